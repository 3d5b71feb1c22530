/*
 * Mutable GeoLocation with integer coordinates, where Integer.MIN_VALUE marks a missing value. It
 * can be parsed from text, written back as "latitude,longitude" and compared by a coarse squared
 * distance.
 */
package com.zalnolia.bankps_bj;

class GeoPoint implements GeoLocation {
    int latitude;
    int longitude;

    /**
     * Starts invalid, because latitude holds the sentinel that isValid checks.
     */
    GeoPoint() {
        this.latitude = Integer.MIN_VALUE;
        this.longitude = Integer.MIN_VALUE;
    }

    GeoPoint(final int longitude, final int latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * n is a longitude and n2 a latitude. Each difference is divided by 1000 before squaring, so a
     * longitude gap of 5000 and a latitude gap of 12000 give 5*5+12*12=169. A sum that overflows
     * to a negative value is clamped to Integer.MAX_VALUE.
     */
    public int distanceSquaredTo(final int n, final int n2) {
        final int n3 = (n - this.longitude) / 1000;
        final int n4 = (n2 - this.latitude) / 1000;
        final int n5;
        return ((n5 = n3 * n3 + n4 * n4) < 0) ? Integer.MAX_VALUE : n5;
    }

    /**
     * Accepts "lat,lon" or "lat lon", and a comma takes precedence. The text before the separator
     * becomes the latitude and the text after it the longitude, each converted by
     * AppUtils.parseVersionCode. A missing separator, or one at position 0, throws
     * NumberFormatException, and so does a result that isValid rejects.
     */
    public final void parse(final String s) {
        final String trim = s.trim();
        int index;
        if ((index = trim.indexOf(",")) == -1) {
            index = trim.indexOf(" ");
        }
        if (index <= 0) {
            throw new NumberFormatException("位置格式错误！");
        }
        final String trim2 = trim.substring(0, index).trim();
        final int parseVersionCode = AppUtils.parseVersionCode(trim.substring(index + 1).trim());
        final int parseVersionCode2 = AppUtils.parseVersionCode(trim2);
        this.setCoordinates(parseVersionCode, parseVersionCode2);
        if (!this.isValid()) {
            throw new NumberFormatException("位置无效！");
        }
    }

    @Override
    public int getLongitude() {
        return this.longitude;
    }

    /**
     * Any value at or below -360000000 is stored as the sentinel. For example, -360000000 becomes
     * missing while -359999999 is kept.
     */
    public final void setCoordinates(final int longitude, final int latitude) {
        if (longitude > -360000000) {
            this.longitude = longitude;
        } else {
            this.longitude = Integer.MIN_VALUE;
        }
        if (latitude > -360000000) {
            this.latitude = latitude;
        } else {
            this.latitude = Integer.MIN_VALUE;
        }
    }

    @Override
    public int getLatitude() {
        return this.latitude;
    }

    @Override
    public boolean isValid() {
        // Validity depends on latitude alone.
        return this.latitude != Integer.MIN_VALUE;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        // Latitude is written first, the same order parse reads.
        sb.append(AppUtils.formatVersion(this.latitude));
        sb.append(',');
        sb.append(AppUtils.formatVersion(this.longitude));
        return sb.toString();
    }
}
