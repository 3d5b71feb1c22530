package com.zalnolia.bankps_bj;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Map;

/**
 * An extension to PreferenceStore, caches map image tiles
 * and the geographical location boundaries they are at
 */
public final class TileCache extends PreferenceStore {
    /**
     * The map tile image
     */
    private byte[] image = null;
    /**
     * The zoom level of the cached map tile
     */
    private int zoom;
    /**
     * The bounding box representing the area the cached map tile covers
     */
    private final BoundingBox bounds = new BoundingBox();

    /**
     * Constructor
     *
     * @param sectionName the name of the perferenceStore section name to access
     */
    public TileCache(Activity context, String sectionName) {
        super(context, sectionName);
    }

    /**
     * Load the previously cached map tile from PersistantStore
     */
    public final void loadFromStore() {
        /**
         * Read back the stored records. A record starting with 1234 holds
         * the map tile info, any other record is the map image.
         */
        image = null;
        // Stays null if getAll throws, so finally skips clear.
        Map<String, ?> records = null;
        try {
            records = prefs.getAll();
            // Returning here also skips the missing-image log below.
            if (records == null) {
                return;
            }
            // iterate
            int size = records.size();
            Object values[] = records.values().toArray();
            for (int i = 0; i < size; i++) {
                // A value that is not a String throws ClassCastException, which ends the loop
                // through the catch. Records read before it keep their effect.
                String record = (String) values[i];
                if (record != null && record.length() > 0) {
                    ByteArrayInputStream bis = new ByteArrayInputStream(record.getBytes());
                    DataInputStream dis = new DataInputStream(bis);

                    // The marker is the first four bytes read as a big-endian int. A record
                    // shorter than four bytes throws EOFException and likewise ends the loop.
                    if (dis.readInt() == 1234) {
                        bounds.readFrom(dis);
                        // Read only to step past it, so the field order must match the stored
                        // record.
                        int scale = dis.readInt(); // don't care
                        zoom = dis.readInt(); // zoom used
                        AppUtils.logLongText("RMS read zoom " + zoom + " bbox " + bounds.toString());
                    } else {
                        // With several image records, the last one iterated wins.
                        image = record.getBytes();
                        AppUtils.logLongText("RMS loaded image " + image.length);
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.logDebug("LPC", "MapDB-init-ex:" + ex.toString());
        } finally {
            if (records != null) {
                try {
                    records.clear();
                } catch (Exception ee) {
                    AppUtils.logDebug("LPC", "MapDB-init-ignored1:" + ee.toString());
                }
            }
        }
        // Logged whenever no image record was read, including when no info record was read either.
        if (image == null) {
            AppUtils.logLongText("ERROR: have map tile info but no map image!!");
        }
    }

    /**
     * Keep the given map tile and location info in memory
     *
     * @param image  the map tile image.
     * @param bounds the location info of the map tile area.
     */
    final synchronized void put(byte[] image, BoundingBox bounds, int zoom) {
        // A null image leaves the previous image, bounds and zoom in place.
        if (image != null) {
            this.image = image;
            // bounds is final, so new values go through copyFrom rather than replacing the object.
            this.bounds.copyFrom(bounds);
            this.zoom = zoom;
        }
    }

    /**
     * Get the cached map image for the given bounds and zoom
     *
     * @param boundingBox The bounding box representing the area
     * @param zoom        the required zoom level to return
     * @return the map image for the given bounding box or null
     */
    final byte[] get(BoundingBox boundingBox, int zoom) {
        AppUtils.logLongText("cached " +
                bounds.toString() + " zoom " + this.zoom +
                " request " + boundingBox.toString() + " zoom " + zoom +
                " same " + bounds.sameAs(boundingBox) +
                " img " + ((image == null) ? 0 : image.length));
        // Returns the image only when both area and zoom match.
        if ((bounds.sameAs(boundingBox)) && (this.zoom == zoom))
            return image;
        else
            return null;
    }
}
