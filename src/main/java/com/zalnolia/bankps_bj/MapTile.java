package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An map tile image and its geographical location bounding box
 */
public final class MapTile {
    /**
     * Reference to the owning MapTileLayer
     */
    private MapTileLayer loader;
    /**
     * Flag set while request is cancelled
     */
    private boolean cancelled;
    /**
     * The location bounding box this map tile represents
     */
    private BoundingBox bounds;
    /**
     * This tile bitmap image
     */
    private Bitmap bitmap;

    /**
     * This tile has no loader, and loadImage reports to the loader, so loadImage must not be
     * called on it.
     */
    public MapTile() {
        state = IDLE;
        bitmap = null;
        cancelled = false;
        bounds = new BoundingBox();
    }

    /**
     * Constructor
     *
     * @param loader the parent MapTileLayer managing this tile
     */
    public MapTile(MapTileLayer loader) {
        state = IDLE;
        bitmap = null;
        cancelled = false;
        this.loader = loader;
        this.bounds = new BoundingBox();
    }

    final int getState() {
        return state;
    }

    /**
     * Intersect this tile's bounds with the given bounds
     *
     * @param boundingBox the bounding box to check
     * @return a bounding box representing the overlaping regions
     */
    public final BoundingBox intersectBounds(BoundingBox boundingBox) {
        return bounds.intersect(boundingBox);
    }

    /**
     * Set the origin offset of this tile bitmap so the tile can be
     * lined up in a grid
     *
     * @param _oX the offset X
     * @param _oY the offset Y
     */
    public final void setOrigin(int _oX, int _oY) {
        originX = _oX;
        originY = _oY;
    }

    /**
     * Set the bounding values for this tile
     *
     * @param left   longitude
     * @param bottom latitude
     * @param right  longitude
     * @param top    latitude
     */
    public final void setBounds(int left, int bottom, int right, int top) {
        this.bounds.setBounds(left, bottom, right, top);
    }

    /**
     * Draw this map tile at the specified geographical location
     * onto the given graphics context, or a placeholder with the
     * current state while the tile is not loaded
     *
     * @param g           the Graphics context to draw to
     * @param boundingBox The bounding box representing the area needed to draw
     * @param map         when not null, the placeholder only gets a small label bar
     * @param x           the X position to draw the map tile
     * @param y           the Y position to draw the map tile
     */
    public final void draw(Canvas g,
                           BoundingBox boundingBox,
                           Bitmap map, int x, int y) {
        Paint paint = new Paint();

        // The requested area's edges are scaled against this tile's bounds over a 128 by 128 tile.
        // These values also size the placeholder.
        int left = bounds.scaleX(boundingBox.getLeft(), MAP_WIDTH);
        int bottom = bounds.scaleY(boundingBox.getBottom(), MAP_HEIGHT);
        int right = bounds.scaleX(boundingBox.getRight(), MAP_WIDTH);
        int top = bounds.scaleY(boundingBox.getTop(), MAP_HEIGHT);
        String message;
        switch (state) {
            case MapTile.IDLE:
                message = "Init...";
                break;
            case MapTile.LOADING:
                message = "Loading...";
                break;
            // Only a loaded tile draws its bitmap. Every other state falls through to a
            // placeholder with a label.
            case MapTile.MARKED:
                AppUtils.logLongText("At " + x + "," + y + " map:" + bitmap.toString() + "," + left + "," + bottom + "," + right + "," + top);
                AppUtils.drawBitmapPart(g, bitmap, left, bottom, right - left, top - bottom, x, y);
                return;
            case MapTile.DISABLED:
                message = "Stopped.";
                break;
            // DEAD and any unknown state show "Error.".
            default:
                message = "Error.";
                break;
        }
        int width = right - left;
        int height = top - bottom;
        paint.setColor(0xFFB0B0B0);
        // With no map behind it, the whole area is filled gray. With a map, only a bar a third
        // wide and 16 pixels tall is filled so the map stays visible. Both cases get a black
        // outline over the full area.
        if (map == null) {
            paint.setStyle(Paint.Style.FILL);
            g.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.STROKE);
            g.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(0xFFF5385F);
            g.drawText(message, x, y + (height / 2), paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            g.drawRect(x, y, (width / 3) + x, y + 16, paint);
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.STROKE);
            g.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(0xFFF5385F);
            g.drawText(message, x + 2, y, paint);
        }
    }

    /**
     * Set the bitmap of this map tile
     */
    public final void setImage(byte[] image) {
        // Null is ignored and the state is kept. Non-null marks the tile loaded, whatever the
        // decode yields.
        if (image != null) {
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            markLoaded();
        }
    }

    /**
     * Load the image from the network connection
     *
     * @param input       the inputstream to load the image from
     * @param contentLen  the length of the image, or -1 to read
     *                    the inputstream
     * @param boundingBox The bounding box representing the area needed to draw
     * @return the loaded image bytes, or null if nothing usable was loaded
     * @see TileCache
     */
    public final byte[] loadImage(InputStream input,
                                  int contentLen,
                                  BoundingBox boundingBox) throws IOException {
        byte[] image = null;
        final int BUFFER = 0x200;
        byte[] buffer = new byte[BUFFER];
        ByteArrayOutputStream baos;

        /**
         * Using resizeable byte array output stream so don't know
         * the buffer size since using it for reading from the inputstream
         */
        baos = new ByteArrayOutputStream(BUFFER * 2);
        // Adds the expected length to the loader's outstanding count. Each chunk read takes its
        // size back off, and finally removes what was never read, so for a known length the count
        // nets to zero.
        loader.addOutstanding(contentLen);
        try {
            int readLen = 0;
            if (contentLen != -1) {
                // Stops early once this tile's bounds no longer match the requested area, e.g.
                // after the tile was set to another area.
                while ((contentLen > 0) && (boundingBox.sameAs(bounds))) {
                    // Reads at most 512 bytes, fewer for the last part of a known length.
                    readLen = input.read(buffer, 0, (int) (contentLen < BUFFER ? contentLen : BUFFER));
                    if (readLen == -1)
                        break;
                    baos.write(buffer, 0, readLen);
                    loader.addOutstanding(-readLen);
                    contentLen -= readLen;
                    if (cancelled) {
                        input.close();
                        // Clears the flag so it does not cancel a later load of this tile.
                        cancelled = false;
                        loader.addOutstanding(-contentLen);
                        // outstanding count already settled
                        contentLen = 0;
                        return null;
                    }
                }
            } else {
                // The read comes before the bounds check, so one chunk is consumed even when the
                // area has changed.
                while ((readLen = input.read(buffer, 0, BUFFER)) != -1 && (boundingBox.sameAs(bounds))) {
                    baos.write(buffer, 0, readLen);
                    loader.addOutstanding(-readLen);
                    contentLen -= readLen;
                    if (cancelled) {
                        input.close();
                        cancelled = false;
                        loader.addOutstanding(-contentLen);
                        // outstanding count already settled
                        contentLen = 0;
                        return null;
                    }
                }

            }
        } finally {
            // Settles bytes left unread after an early stop or an exception. The stream is always
            // closed here.
            if (contentLen > 0)
                loader.addOutstanding(-contentLen);
            input.close();
        }

        // An empty result marks the tile DEAD and returns null.
        if (baos.size() == 0) {
            AppUtils.logDebug("LPC", "MapTile-loadImage-Zero-length image.");
            markError();
        } else {
            image = baos.toByteArray();
            baos.close();
            try {
                // Bounds are checked again because they may have changed while reading. In that
                // case the bytes are dropped, null is returned and the state is left as it was.
                if ((boundingBox.sameAs(bounds)) && (image != null)) {
                    bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    markLoaded();
                } else {
                    image = null;
                }
            } catch (Exception ee) {
                AppUtils.logDebug("LPC", "MapTile-loadImage-e:" + ee.toString());
                markError();
                image = null;
            } catch (Error err) {
                AppUtils.logDebug("LPC", "MapTile-loadImage-err:" + err.toString());
                image = null;
            } catch (Throwable tab) {
                AppUtils.logDebug("LPC", "MapTile-loadImage-tab:" + tab.toString());
                image = null;
            }
        }
        return image;
    }

    /**
     * Constants
     */
    public final static int IDLE = 0;
    public final static int LOADING = 1;
    public final static int MARKED = 2;
    public final static int DEAD = 3;
    public final static int DISABLED = 4;
    /**
     * Current map tile state (Constant)
     */
    private int state = IDLE;
    /**
     * Default map tile height
     */
    public final static int MAP_HEIGHT = 128;
    /**
     * Default map tile width
     */
    public final static int MAP_WIDTH = 128;
    /**
     * The drawing origin X
     */
    private int originX;
    /**
     * The drawing origin Y
     */
    private int originY;

    /**
     * Convenient methods
     */
    public final boolean isStopped() {
        return (state == DISABLED);
    }

    public final boolean isLoading() {
        return (state == LOADING);
    }

    public final boolean isInit() {
        return (state == IDLE);
    }

    public final boolean isError() {
        return (state == DEAD);
    }

    /**
     * Get this tile drawing origin X
     *
     * @return the x origin
     */
    public final int getOriginX() {
        return originX;
    }

    /**
     * Get this tile drawing origin Y
     *
     * @return the y origin
     */
    public final int getOriginY() {
        return originY;
    }

    /**
     * Sets the loading state to be cancelled
     */
    public final void cancelLoad() {
        // Always puts the tile back to IDLE. The flag is set only while a load runs, and loadImage
        // checks it after each chunk.
        synchronized (this) {
            if (isLoading()) {
                cancelled = true;
            }
            this.state = IDLE;
        }
    }

    /**
     * Change the state of the tile to "loaded"
     */
    public final void markLoaded() {
        synchronized (this) {
            this.state = MARKED;
        }
    }

    /**
     * Get this tile's bounds
     *
     * @return the bounding box
     */
    public final BoundingBox getBounds() {
        return bounds;
    }

    /**
     * Change the state of the tile to "loading"
     */
    public final void markLoading() {
        synchronized (this) {
            this.state = LOADING;
        }
    }

    /**
     * Change the state of the tile to "error"
     */
    public final void markError() {
        synchronized (this) {
            this.state = DEAD;
        }
    }
}
