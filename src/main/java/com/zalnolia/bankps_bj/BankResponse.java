/*
 * Adapts a PoiEntry to GeoLocation, reading longitude, latitude and validity from the wrapped
 * entry on each call, and adds a mutable index that stays 0 until setIndex.
 */
package com.zalnolia.bankps_bj;

final class BankResponse implements GeoLocation {
    private int index;
    final PoiEntry source;

    public BankResponse(PoiEntry source) {
        this.source = source;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final int getLongitude() {
        return source.getLongitude();
    }

    @Override
    public final int getLatitude() {
        return source.getLatitude();
    }

    @Override
    public final boolean isValid() {
        return source.isValid();
    }
}
