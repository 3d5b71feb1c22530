/*
 * Adds a single refresh method to the StyledView contract.
 */
package com.zalnolia.bankps_bj;

public interface Refreshable extends StyledView {
 public abstract void refresh();
}
