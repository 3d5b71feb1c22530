/*
 * Keeps a label, position and count; setPosition moves the position and zeroes the count.
 */
package com.zalnolia.bankps_bj;

final class ItemCursor {
    private final String label;
    int count;

    public ItemCursor(String txt) {
        this.label = txt;
    }

    public final void setPosition(int pos) {
        this.count = 0;
        this.position = pos;
    }

    int position;
}
