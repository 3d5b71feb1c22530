/*
 * Declares an empty final class with no fields or methods.
 */
package com.zalnolia.bankps_bj;

public final class Placeholder {
}
