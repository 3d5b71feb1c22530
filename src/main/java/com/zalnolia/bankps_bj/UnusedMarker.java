/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.zalnolia.bankps_bj;

public final class UnusedMarker {
}
