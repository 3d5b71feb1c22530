/*
 * Read-only contract for a point with integer longitude, latitude and a validity check.
 */
package com.zalnolia.bankps_bj;

interface GeoLocation {
    int getLongitude();

    int getLatitude();

    boolean isValid();
}
