/*
 * Groups the app's named stores, ten record stores and one tile cache, all created together from
 * one activity. It also offers a helper that writes a string only when it is non-null, and a
 * method that reloads part of the stores.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;

public final class DatabaseSet {
    private String lastKey = null;
    private boolean dirty = false;
    /**
     * Becomes true once flushAll has run; nothing in this class resets it.
     */
    boolean flushed = false;
    final RecentRecordStore lightPoleDb;
    final RecentRecordStore messageListDb;
    final RecentRecordStore sessionDb;
    final RecentRecordStore poiDb;
    final TileCache mapDb;
    final RecentRecordStore channelHistoryDb;
    final RecentRecordStore userCodeDb;
    final RecentRecordStore activeCodeDb;
    final RecentRecordStore mobileNoDb;
    final RecentRecordStore autoTextDb;
    final RecentRecordStore propertyDb;

    /**
     * Each final field is bound to its fixed store name at construction, so the set of stores is
     * fixed for the object's life.
     */
    DatabaseSet(Activity context) {
        this.lightPoleDb = new RecentRecordStore(context, "LightPole_DB");
        this.messageListDb = new RecentRecordStore(context, "LP_MESSAGE_LIST");
        this.sessionDb = new RecentRecordStore(context, "LP_SESSION");
        this.poiDb = new RecentRecordStore(context, "LP_POI");
        this.mapDb = new TileCache(context, "LP_MAP_DB");
        this.channelHistoryDb = new RecentRecordStore(context, "LP_CHANNEL_HISTORY");
        this.userCodeDb = new RecentRecordStore(context, "UserCode_DB");
        this.activeCodeDb = new RecentRecordStore(context, "ACTIVE_CODE");
        this.mobileNoDb = new RecentRecordStore(context, "MOBILE_NO");
        this.autoTextDb = new RecentRecordStore(context, "AutoText_DB");
        this.propertyDb = new RecentRecordStore(context, "SAVEPROPERTY_DB");
    }

    /**
     * When s2 is null no write happens, so whatever is stored under key s stays as it was.
     */
    static void putIfNotNull(final RecentRecordStore recentRecordStore, final String s, final String s2) {
        if (s2 != null) {
            recentRecordStore.writeString(s, s2);
        }
    }

    /**
     * Sets flushed, then reloads only the message list, session, POI, map and channel history
     * stores. The light pole, user code, active code, mobile number, auto text and property stores
     * are not touched.
     */
    final void flushAll() {
        this.flushed = true;
        this.messageListDb.loadRecords();
        this.sessionDb.loadRecords();
        this.poiDb.loadRecords();
        this.mapDb.loadFromStore();
        this.channelHistoryDb.loadRecords();
    }
}
