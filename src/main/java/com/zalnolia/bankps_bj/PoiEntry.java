/*
 * Holds one point of interest as a GeoPoint with text fields, list fields and counters. compareBy
 * orders two entries by a named field or by distance, updateIconSize picks an icon size from
 * popularity and screen width, and addOccurrence keeps a sorted list of times.
 */
package com.zalnolia.bankps_bj;

import java.util.Vector;

public final class PoiEntry extends GeoPoint {

    int priority;
    String name, address, code, category, phone;
    String note;
    String hours;
    String rating;
    String website;
    Vector reviews, tags, comments;
    boolean verified;
    Vector photos;
    long createdAt;
    int count;
    Vector images;
    Vector links;
    Vector badges;
    String time;
    String imageUrl;

    private Vector timestamps;
    int iconSize;
    int popularity;
    /**
     * Reference point for sorting by distance.
     */
    static int sortField;
    static int sortDirection;

    /**
     * All list fields start as empty Vectors and the creation time is taken at construction.
     */
    public PoiEntry() {
        this.verified = false;
        this.timestamps = new Vector();
        this.createdAt = System.currentTimeMillis();
        this.reviews = new Vector();
        this.tags = new Vector();
        this.comments = new Vector();
        this.images = new Vector();
        this.links = new Vector();
        this.badges = new Vector();
        this.iconSize = 0;
        this.popularity = 0;
    }

    /**
     * Nulls sort after non-null values; Name ignores case, and Rating and Time are string
     * comparisons reversed, so "9" against "10" gives a negative result and "9" comes first.
     */
    public int compareBy(PoiEntry b, String mode) {
        int ret = 0;
        if (mode.equals("Phone")) {
            if (this.phone == null) {
                ret = (b.phone == null ? 0 : 1);
            } else {
                ret = (b.phone == null ? -1
                        : this.phone.compareTo(b.phone));
            }
        } else if (mode.equals("Name")) {
            if (this.name == null) {
                ret = (b.name == null ? 0 : 1);
            } else {
                ret = (b.name == null ? -1 : this.name.toUpperCase()
                        .compareTo(b.name.toUpperCase()));
            }
        } else if (mode.equals("Address")) {
            if (this.address == null) {
                ret = (b.address == null ? 0 : 1);
            } else {
                ret = (b.address == null ? -1 : this.address
                        .compareTo(b.address));
            }
        } else if (mode.equals("Rating")) {
            if (this.rating == null) {
                ret = (b.rating == null ? 0 : 1);
            } else {
                ret = (b.rating == null ? -1 : -this.rating.compareTo(b.rating));
            }
        } else if (mode.equals("Time")) {
            if (this.time == null) {
                ret = (b.time == null ? 0 : 1);
            } else {
                ret = (b.time == null ? -1 : -this.time.compareTo(b.time));
            }
        } else {
            // Any mode name not listed sorts by squared distance to the static reference fields;
            // an invalid receiver returns Integer.MAX_VALUE, and b's validity is not checked.
            if (!super.isValid()) {
                return Integer.MAX_VALUE;
            }
            int a = super.distanceSquaredTo(sortField, sortDirection);
            int c = b.distanceSquaredTo(sortField, sortDirection);
            ret = (a < c ? -1 : (a == c ? 0 : 1));
        }
        return ret;
    }

    /**
     * Popularity 3 on a 240-pixel screen gives 3, on a 160-pixel screen 2, and on a 128-pixel
     * screen 1.
     */
    final void updateIconSize() {
        if (this.popularity > 2 && AppUtils.screenWidth > 192) {
            this.iconSize = 3;
        } else if (this.popularity > 1 && AppUtils.screenWidth > 128) {
            this.iconSize = 2;
        } else {
            this.iconSize = 1;
        }
    }

    /**
     * True when the entry carries page text to show.
     */
    final boolean hasCategory() {
        return this.category != null && this.category.length() > 0;
    }

    /**
     * Inserts an occurrence time keeping the list sorted ascending.
     */
    final void addOccurrence(long occurrence) {
        // Inserts before the first strictly greater time, so equal times go after existing ones:
        // [10,20,30] with 20 becomes [10,20,20,30]; with no greater time it appends.
        int i;
        for (i = 0; i < this.timestamps.size(); i++) {
            if ((Long) this.timestamps.elementAt(i) > occurrence) {
                this.timestamps.insertElementAt(new Long(occurrence), i);
                break;
            }
        }
        if (i >= this.timestamps.size()) {
            this.timestamps.addElement(new Long(occurrence));
        }
        StringBuffer buffer = new StringBuffer();
        AppUtils.appendShortDateTime(occurrence, buffer);
        AppUtils.logLongText("added occurrence " + occurrence + " time "
                + buffer.toString());
    }

}
