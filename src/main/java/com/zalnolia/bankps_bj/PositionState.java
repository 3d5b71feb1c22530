/*
 * Three page counters, all starting at 1. setCurrent moves current and previous together, and
 * PoiRepository sends previous as p.
 */
package com.zalnolia.bankps_bj;

final class PositionState {
    int current;
    int initial;
    int previous;

    public PositionState() {
        this.previous = (this.current = 1);
        this.initial = 1;
    }

    final void setCurrent(final int current) {
        this.current = current;
        this.previous = this.current;
    }
}
