/*
 * Ordered list of BankResponse wrappers around PoiEntry objects, with a selection marker, a count
 * of valid entries and links to the repository and channel it was filled from. Entries arrive one
 * at a time through add and are cleared by reset. They are read back by position, by their own
 * stored index, or as the underlying PoiEntry array, and getBoundingBox spans the valid geographic
 * items.
 */
package com.zalnolia.bankps_bj;

import java.util.Vector;

public class PoiList {
    private Vector items;
    /**
     * -1 means nothing is selected. The value is compared with each item's getIndex, not with its
     * position in items.
     */
    private int selectedIndex = -1;
    /**
     * Counts entries whose PoiEntry was valid when added; reset zeroes it and nothing here
     * decrements it.
     */
    private int validCount;
    private boolean ready;
    PoiRepository repository;
    BaseView view;
    AppState engine;
    ChannelItem channel;

    public PoiList(final AppState engine) {
        this.items = new Vector();
        this.validCount = 0;
        this.ready = true;
        this.engine = engine;
    }

    public final int size() {
        return (this.items == null) ? 0 : this.items.size();
    }

    /**
     * Returns null instead of throwing for a negative or out-of-range position.
     */
    public final BankResponse getItem(final int n) {
        return (this.items != null && n >= 0 && this.items.size() > n) ? ((BankResponse) this.items.elementAt(n)) : null;
    }

    /**
     * Returns the new wrapper so the caller can set its index, as PoiListLoader does.
     */
    public final BankResponse add(final PoiEntry poiEntry) {
        final BankResponse poiItem = new BankResponse(poiEntry);
        this.items.addElement(poiItem);
        if (poiEntry.isValid()) {
            ++this.validCount;
        }
        return poiItem;
    }

    /**
     * Copies the repository's channel at call time; a later channel change in the repository
     * reaches this list only through another attach.
     */
    public void attach(final PoiRepository repository) {
        this.repository = repository;
        this.channel = repository.channel;
    }

    /**
     * Matches on the index stored in each item, not on its position, and returns the first match.
     * Returns null when the list is empty or no item carries selectedIndex.
     */
    public final BankResponse getSelected() {
        if (!this.items.isEmpty()) {
            for (int size = this.size(), i = 0; i < size; ++i) {
                final BankResponse poiItem = (BankResponse) this.items.elementAt(i);
                if (poiItem.getIndex() == this.selectedIndex) {
                    return poiItem;
                }
            }
        }
        return null;
    }

    /**
     * Accepts values from 0 to size inclusive and otherwise keeps the old selection. With 3 items,
     * 0 to 3 are taken while -1 and 4 are ignored.
     */
    public final void setSelectedIndex(final int selectedIndex) {
        if (selectedIndex >= 0 && selectedIndex <= this.items.size()) {
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * Reads the channel from the engine's repository rather than the attached channel field, and
     * returns null when that channel is unset.
     */
    final PositionState getSettings() {
        final ChannelItem channel = this.engine.poiRepository.channel;
        return (channel == null) ? null : channel.cache;
    }

    /**
     * Returns null, not an empty array, when there are no items; otherwise the array holds each
     * wrapper's source in list order.
     */
    final PoiEntry[] getPois() {
        PoiEntry[] array = null;
        if (this.items != null && this.items.size() > 0) {
            array = new PoiEntry[this.items.size()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = (((BankResponse) this.items.elementAt(i))).source;
            }
        }
        return array;
    }

    final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Returns the position of the first item whose stored index is 0, or -1 if there is none.
     */
    public final int findEmptySlot() {
        for (int n = (this.items == null) ? 0 : this.items.size(), i = 0; i < n; ++i) {
            if (((BankResponse) this.items.elementAt(i)).getIndex() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears items, selection and the valid count, but keeps the repository, channel and view
     * links.
     */
    final void reset() {
        this.items.removeAllElements();
        this.selectedIndex = -1;
        this.validCount = 0;
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * Only elements that implement GeoLocation and report themselves valid count. The min and max
     * start at opposite extremes, so the first valid point sets all four. Points (lon 10, lat 20)
     * and (lon 30, lat 5) give BoundingBox(10, 5, 30, 20), that is min longitude, min latitude,
     * max longitude, max latitude. The result is null when the list is empty or has no valid
     * point.
     */
    public final BoundingBox getBoundingBox() {
        int a = Integer.MAX_VALUE;
        int a2 = Integer.MIN_VALUE;
        int a3 = Integer.MAX_VALUE;
        int a4 = Integer.MIN_VALUE;
        boolean b = false;
        final Vector vector;
        if ((vector = this.items).size() == 0) {
            return null;
        }
        for (int size = vector.size(), i = 0; i < size; ++i) {
            final Object elementAt;
            if ((elementAt = vector.elementAt(i)) instanceof GeoLocation) {
                final GeoLocation geoLocation;
                if ((geoLocation = (GeoLocation) elementAt).isValid()) {
                    if (geoLocation.getLatitude() < a) {
                        a = geoLocation.getLatitude();
                    }
                    if (geoLocation.getLongitude() < a3) {
                        a3 = geoLocation.getLongitude();
                    }
                    if (geoLocation.getLatitude() > a2) {
                        a2 = geoLocation.getLatitude();
                    }
                    if (geoLocation.getLongitude() > a4) {
                        a4 = geoLocation.getLongitude();
                    }
                    b = true;
                }
            }
        }
        return (b ? new BoundingBox(a3, a, a4, a2) : null);
    }
}
