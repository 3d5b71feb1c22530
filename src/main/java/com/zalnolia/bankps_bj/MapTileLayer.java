/*
 * Keeps a grid of map tiles, in microdegrees, that covers the screen plus a margin, and the
 * display box shown through that grid. The zoom level sets the span of one tile through
 * setZoomLevel. refreshTiles then either rebuilds the whole grid around a snapped center, or moves
 * one row or column of tiles to the opposite side when the display scrolls past the grid edge, and
 * publishes the grid and tiles to AppConfig. setCenterPoint, onSelect, attachView and loadState
 * move or zoom the display and call refreshTiles. initTilesAndIcons must run before any rebuild,
 * because the rebuild walks the tile array.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

public final class MapTileLayer {

    /**
     * A view that all this data can be rendered into.
     */
    BaseView view;
    /**
     * Extent of one tile in microdegrees along each axis, set by setZoomLevel; refreshTiles treats
     * one tile as 128 screen pixels when it sizes the display box.
     */
    int tileLonSpan, tileLatSpan;
    boolean ready = false;
    int panOffset;
    /**
     * Top and bottom edges of the display in datum
     */
    int topY, maxY;
    /**
     * Last requested center, set by setCenterPoint and setCenterFromPoint and read by updateEdges;
     * it can differ from the display box center that getCenterX and getCenterY return, and it is
     * Integer.MIN_VALUE until first set.
     */
    int centerX, centerY;
    /**
     * Left and right edges of the display in datum
     */
    int minX, maxX;
    /**
     * Tiles that fill the current screen.
     */
    private MapTile tiles[];
    /**
     * The grid tiles span. This should always be slightly larger than the
     * display.
     */
    private final BoundingBox gridBounds;
    /**
     * Box currently viewed; a rebuild in refreshTiles resizes it to one screen, and the scroll
     * path compares its edges with gridBounds to decide which tiles to move.
     */
    protected final BoundingBox displayArea;
    /**
     * Zoom level for the displayed map tiles.
     */
    protected int zoomLevel;
    protected String levelName;
    private int lastLevel = 0;
    private boolean busy = false;
    private boolean pending = false;
    private int totalCount;
    /**
     * Changed only through addOutstanding, which holds the lock on this layer.
     */
    private int outstandingCount;
    private int scrollX;
    private int loadedCount;
    /**
     * Grid dimensions in tiles.
     */
    private final int rowCount, columnCount;
    /**
     * Full grid extent: tile span times column or row count; a tile that leaves one side is moved
     * by exactly this amount to reappear on the other side.
     */
    private int spanWidth, spanHeight;
    /**
     * Zoom level the grid was last built at; when it differs from zoomLevel, refreshTiles rebuilds
     * even if the call is not a new pan.
     */
    protected int renderedLevel;
    private Bitmap blankTile;
    private Bitmap glyphsNarrow, glyphsEdge, glyphsLarge, glyphsLargeEdge,
            glyphsMirror, glyphsLargeMirror;
    /**
     * Written in onSelect while holding the PoiList lock; null after a select with no valid
     * response.
     */
    BankResponse selection;
    private boolean selectionPending;
    /**
     * Index of the selected entry, or -1 when none is selected.
     */
    protected int selectedId;
    int savedCenterX = Integer.MIN_VALUE;
    int savedCenterY = Integer.MIN_VALUE;
    private int resetFlag;
    /**
     * isStateFlagSet tests only the top (sign) bit, so the value 1 leaves it clear.
     */
    private int stateFlags;
    final Bitmap iconHome, iconWork, iconSheet;
    Bitmap iconGps;
    Bitmap arrowRight, arrowCenter, arrowLeft, badgeIcon;
    int labelHeight;
    private Bitmap closeButton;
    final static Object monitor = new Object();
    Bitmap iconScaled;
    static Bitmap scaledCallout;
    static Bitmap calloutRight;
    /**
     * PoiList from the app controller, set by attachView or, if still null, on the first onSelect.
     */
    private PoiList poiLayer;
    private Bitmap bitmapCacheA = null, bitmapCacheB = null;
    Activity activity;

    public MapTileLayer(Activity activity) {
        this.activity = activity;
        // Integer.MIN_VALUE marks the center and edge fields as not yet set.
        centerX = centerY = minX = maxX = minX = topY = maxY = Integer.MIN_VALUE;

        totalCount = scrollX = outstandingCount = loadedCount = 0;
        selection = null;
        selectedId = -1;

        // One tile is 128 pixels; one extra tile is added when the size divides evenly and two
        // when it does not, e.g. height 480 gives 3+2 = 5 rows and height 512 gives 4+1 = 5.
        rowCount = AppUtils.screenHeight / 128 + (AppUtils.screenHeight % 128 == 0 ? 1
                : 2);
        columnCount = AppUtils.screenWidth / 128 + (AppUtils.screenWidth % 128 == 0 ? 1
                : 2);

        gridBounds = new BoundingBox();
        displayArea = new BoundingBox();
        tiles = null;
        stateFlags = 1;
        levelName = "City";
        zoomLevel = 4;
        renderedLevel = 0;
        panOffset = 0;
        // Must stay after the row and column counts are assigned, since setZoomLevel multiplies
        // the tile spans by them.
        this.setZoomLevel(this.zoomLevel);

        selectionPending = false;

        resetFlag = -1;

        this.iconHome = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.ic_menu_home);
        this.iconWork = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.ic_menu_edit);
        this.iconSheet = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.arrow_horizontal);
        this.iconGps = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.ic_menu_mylocation);
        markerPin = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.marker_pin);

        // Static field, so each new instance replaces the bitmap shared by all instances.
        MapTileLayer.scaledCallout = ImageHelper.loadBitmap(
                this.activity.getResources(),
                R.drawable.map_blue_flamebkgn);
        // Rescaled using (screenWidth>>2)*0.625; for a 480-pixel-wide screen that is 120*0.625 =
        // 75.
        MapTileLayer.scaledCallout = AppUtils.scaleBitmap(
                MapTileLayer.scaledCallout, MapTileLayer.scaledCallout.getWidth(),
                (int) ((AppUtils.screenWidth >> 2) * 0.625f), 0);
        calloutBackground = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.map_blue_flamebkgn);
        calloutLeft = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.map_callout_left);
        markerShadow = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.marker_shadow);
        final int screenWidth = AppUtils.screenWidth;
        this.iconScaled = ImageHelper.loadBitmap(this.activity.getResources(),
                R.drawable.map_locator);
        // Widens the locator to the full screen width; each row comes out exactly that wide only
        // if the screen is at least twice the icon width.
        this.iconScaled = mirrorBitmap(this.iconScaled, AppUtils.screenWidth);
        MapTileLayer.calloutRight = ImageHelper.loadBitmap(
                this.activity.getResources(), R.drawable.map_callout_right);

    }

    /**
     * Snaps a coordinate to the tile grid.
     *
     * @param location  Coordinate in microdegrees.
     * @param minimum   Minimum of the range.
     * @param column    Span of one tile along this axis.
     * @param dimension Number of tiles along this axis; an odd count shifts
     *                  the result by half a tile.
     * @return Grid coordinate the value is in.
     */
    private static int snapToGrid(int location, int minimum, int column,
                                  int dimension) {
        // Trace with minimum 0 and column 100: location 260 rounds to index 3 with floor 2, giving
        // 300; location 230 rounds to 2 with floor 2, giving 200.
        int rowIndex = (location - minimum + column / 2) / column;
        int originalIndex = (location - minimum) / column;
        rowIndex = minimum + rowIndex * column;
        // With an odd tile count the result moves half a tile toward the containing tile's middle:
        // 300 becomes 250 and 200 becomes 250, so both land on the center of tile [200,300); an
        // even count keeps the nearest grid line.
        if ((dimension % 2 != 0)) {
            if (originalIndex < (rowIndex - minimum) / column) {
                rowIndex -= column / 2;
            } else {
                rowIndex += column / 2;
            }
        }
        return rowIndex;
    }

    /**
     * Builds a bitmap of the given width: each source row is copied, padded
     * with its last pixel and ended with the row mirrored. Retries once after
     * a garbage collection on low memory.
     */
    private static Bitmap mirrorBitmap(Bitmap src, int newWidth) {
        // Row layout for source width n=3 and newWidth=8: p0 p1 p2, then p2 p2 as padding, then p2
        // p1 p0 mirrored, which gives 8 pixels.
        int srcPix[] = null, destPix[] = null;
        int i, j, n, m;
        n = src.getWidth();
        m = src.getHeight();
        srcPix = new int[n * m];
        destPix = new int[newWidth * m];
        src.getPixels(srcPix, 0, n, 0, 0, n, m);
        i = 0;
        j = 0;
        int end = newWidth - n;
        for (int k = 0; k < m; k++) {
            if (k > 0) {
                // The mirror loop leaves i one before the row start, so i is reset to the start of
                // row k.
                i = k * n;
            }
            for (int _i = 0; _i < n; _i++) {
                destPix[j] = srcPix[i];
                i++;
                j++;
            }
            // i is now the last pixel of the row
            i--;
            // Pads newWidth - 2n pixels, repeating the row's last pixel.
            for (int _i = n; _i < end; _i++) {
                destPix[j] = srcPix[i];
                j++;
            }
            // Writes the last n pixels by walking i backward from the row's last pixel, so the row
            // ends with its own mirror image.
            for (int _i = end; _i < newWidth; _i++) {
                destPix[j] = srcPix[i];
                j++;
                i--;
            }
        }
        Bitmap ret = null;
        // RGB_565 drops any alpha. The second attempt after a collection is not guarded, so a
        // repeated OutOfMemoryError propagates to the caller.
        try {
            ret = Bitmap.createBitmap(destPix, newWidth, m, Config.RGB_565);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
            ret = Bitmap.createBitmap(destPix, newWidth, m, Config.RGB_565);
        }
        return ret;
    }

    /**
     * Rebuilds only when the requested point differs exactly from the display center; it collapses
     * the display to that point and lets refreshTiles size it again.
     */
    private void recenter(int longitude, int latitude) {
        if (this.displayArea.getCenterY() != latitude
                || this.displayArea.getCenterX() != longitude) {
            this.displayArea
                    .setBounds(longitude, latitude, longitude, latitude);
            this.refreshTiles(true);
        }
    }

    /**
     * Rebuilds the tile grid around the display on a new pan or zoom level,
     * otherwise moves the row or column scrolled offscreen to the other side.
     */
    private void refreshTiles(boolean newPan) {
        // Tiles that stopped or failed have their load cancelled before any bounds change.
        if (this.tiles != null) {
            for (int index = 0; index < this.tiles.length; index++) {
                if (this.tiles[index].isStopped()
                        || this.tiles[index].isError()) {
                    this.tiles[index].cancelLoad();
                }
            }
        }
        // A new pan or a changed zoom rebuilds the whole grid; otherwise only one row and one
        // column can be scrolled.
        if (newPan || this.renderedLevel != this.zoomLevel) {
            int centerX = this.displayArea.getCenterX(), centerY = this.displayArea
                    .getCenterY();
            AppUtils.logLongText("span " + this.tileLatSpan
                    + " compute base on center: " + centerX + "," + centerY);
            // Recomputes spans because loadState and the zoom-out loops may change zoomLevel
            // directly.
            this.setZoomLevel(this.zoomLevel);
            // Snapping both axes aligns tile edges with multiples of the tile span counted from
            // -180 and -90 degrees, whatever the requested center.
            final int baseX = MapTileLayer.snapToGrid(centerX, -180000000,
                    this.tileLonSpan, this.columnCount), baseY = MapTileLayer
                    .snapToGrid(centerY, -90000000, this.tileLatSpan,
                            this.rowCount);
            AppUtils.logLongText("level " + this.zoomLevel
                    + " compute base on center: " + baseX + "," + baseY);
            final int halfWidth = this.spanWidth / 2, halfHeight = this.spanHeight / 2;
            // Tiles are laid out row-major from the grid's left edge and highest latitude, with
            // rows descending in latitude.
            int startX = baseX - halfWidth, endY = baseY + halfHeight;
            this.gridBounds.setBounds(startX, baseY - halfHeight, baseX
                    + halfWidth, endY);
            // These equal tileLonSpan and tileLatSpan, because the spans were built as tile span
            // times count.
            int tileWidth = this.spanWidth / this.columnCount, tileHeight = this.spanHeight
                    / this.rowCount;
            int row = 1, col = 0;
            this.renderedLevel = this.zoomLevel;
            for (int index = 0; index < this.tiles.length; index++) {
                MapTile tile = this.tiles[index];
                // The queue lookup uses the tile's old bounds string, before the tile is
                // reassigned.
                if (BaseView.appState.taskQueue.contains(
                        tile.getBounds().toString())) {
                    tile.markLoaded();
                }
                tile.setBounds(startX, endY - tileHeight, startX + tileWidth,
                        endY);
                // The column is incremented before setOrigin, so origins are 1-based (row
                // 1..rowCount, column 1..columnCount).
                col++;
                tile.setOrigin(row, col);
                tile.cancelLoad();
                if (col < this.columnCount) {
                    startX += tileWidth;
                } else {
                    endY -= tileHeight;
                    startX = this.gridBounds.getLeft();
                    col = 0;
                    row++;
                }
            }
            // Computed in long so that span times screen width cannot overflow int. Example: span
            // 1373 and width 480 gives 1373*480/128/2 = 2574.
            int halfLon = (int) ((long) this.tileLonSpan * AppUtils.screenWidth
                    / 128 / 2);
            int halfLan = (int) ((long) this.tileLatSpan * AppUtils.screenHeight
                    / 128 / 2);
            this.displayArea.setBounds(baseX - halfLon, baseY - halfLan, baseX
                    + halfLon, baseY + halfLan);
            // Moves the screen-sized box by the snapping offset so it sits on the requested center
            // rather than the snapped one. The recursive call takes the scroll path, since
            // renderedLevel now matches, and moves tiles if that offset crossed a grid edge.
            if (newPan && (baseX != centerX || baseY != centerY)) {
                this.displayArea.shiftLeft(baseX - centerX);
                this.displayArea.shiftUp(baseY - centerY);
                this.refreshTiles(false);
            }
        } else {
            // Each axis moves at most one row or column per call, so a jump of more than one tile
            // needs the rebuild path.
            if (this.displayArea.getBottom() > this.gridBounds.getBottom()) {
                for (int index = this.tiles.length - this.columnCount; index < this.tiles.length; index++) {
                    MapTile tile = this.tiles[index];
                    AppUtils.logLongText("emptying top " + tile.toString());
                    if (BaseView.appState.taskQueue.contains(
                            tile.getBounds().toString())) {
                        tile.markLoaded();
                    }
                    // Adds spanHeight to both vertical edges, placing the tile one tile beyond the
                    // grid row at array index 0.
                    tile.setBounds(tile.getBounds().getLeft(), tile.getBounds()
                            .getTop()
                            + this.spanHeight, tile.getBounds().getRight(), tile
                            .getBounds().getBottom()
                            + this.spanHeight);
                    tile.cancelLoad();
                }
                // Shifts each column one array row down, updating row origins, and puts the moved
                // tile into row 0.
                for (int index = 0; index < this.columnCount; index++) {
                    int currentIndex = (this.rowCount - 1) * this.columnCount
                            + index;
                    MapTile tile = this.tiles[currentIndex];
                    for (int _index = 0; _index < this.rowCount - 1; _index++) {
                        int next = currentIndex - this.columnCount;
                        this.tiles[currentIndex] = this.tiles[next];
                        this.tiles[currentIndex].setOrigin(
                                this.tiles[currentIndex].getOriginX() + 1,
                                index + 1);
                        currentIndex = next;
                    }
                    this.tiles[index] = tile;
                    this.tiles[currentIndex].setOrigin(1, index + 1);
                }
                this.gridBounds.shiftDown(this.tileLatSpan);
            } else if (this.displayArea.getTop() < this.gridBounds.getTop()) {
                for (int index = 0; index < this.columnCount; index++) {
                    MapTile tile = this.tiles[index];
                    AppUtils.logLongText("emptying lower " + tile);
                    if (BaseView.appState.taskQueue.contains(tile
                            .getBounds().toString())) {
                        tile.markLoaded();
                    }

                    tile.setBounds(tile.getBounds().getLeft(), tile.getBounds()
                            .getTop()
                            - this.spanHeight, tile.getBounds().getRight(), tile
                            .getBounds().getBottom()
                            - this.spanHeight);
                    tile.cancelLoad();
                }
                for (int index = 0; index < this.columnCount; index++) {
                    int exitView = index;
                    MapTile tile = this.tiles[exitView];
                    for (int _index = 0; _index < this.rowCount - 1; _index++) {
                        int next = exitView + this.columnCount;
                        this.tiles[exitView] = this.tiles[next];
                        this.tiles[exitView].setOrigin(
                                this.tiles[exitView].getOriginX() - 1, index + 1);
                        exitView = next;
                    }
                    this.tiles[exitView] = tile;
                    this.tiles[exitView].setOrigin(this.rowCount, index + 1);
                }
                this.gridBounds.shiftUp(this.tileLatSpan);
            }
            // Handled separately from the vertical check, so a diagonal move can shift one row and
            // one column in the same call.
            if (this.displayArea.getLeft() < this.gridBounds.getLeft()) {
                int index = this.columnCount - 1;
                for (int _index = 0; _index < this.rowCount; _index++) {
                    MapTile tile = this.tiles[index];
                    AppUtils.logLongText("emptying left " + tile);
                    if (BaseView.appState.taskQueue.contains(
                            tile.getBounds().toString())) {
                        tile.markLoaded();
                    }
                    // The last column moves by -spanWidth and is rotated into column 0, while the
                    // other columns shift one place right.
                    tile.setBounds(
                            tile.getBounds().getLeft() - this.spanWidth,
                            tile.getBounds().getTop(),
                            tile.getBounds().getRight() - this.spanWidth,
                            tile.getBounds().getBottom());
                    tile.cancelLoad();
                    index += this.columnCount;
                }
                index = this.columnCount - 1;
                for (int _index = 0; _index < this.rowCount; _index++) {
                    MapTile tile = this.tiles[index];
                    int currentIndex = index - 1;
                    for (int indexIndex = 0; indexIndex < this.columnCount - 1; indexIndex++) {
                        this.tiles[currentIndex + 1] = this.tiles[currentIndex];
                        this.tiles[currentIndex + 1].setOrigin(_index + 1,
                                this.tiles[currentIndex + 1].getOriginY() + 1);
                        currentIndex--;
                    }
                    this.tiles[currentIndex + 1] = tile;
                    this.tiles[currentIndex + 1].setOrigin(_index + 1, 1);
                    index += this.columnCount;
                }
                this.gridBounds.shiftLeft(this.tileLonSpan);
            } else if (this.displayArea.getRight() > this.gridBounds.getRight()) {
                int index = 0;
                for (int _index = 0; _index < this.rowCount; _index++) {
                    MapTile tile = this.tiles[index];
                    AppUtils.logLongText("emptying right " + tile);
                    if (BaseView.appState.taskQueue.contains(
                            tile.getBounds().toString())) {
                        tile.markLoaded();
                    }
                    // The first column moves by +spanWidth and is rotated into the last column.
                    tile.setBounds(
                            tile.getBounds().getLeft() + this.spanWidth,
                            tile.getBounds().getTop(),
                            tile.getBounds().getRight() + this.spanWidth,
                            tile.getBounds().getBottom());
                    tile.cancelLoad();
                    index += this.columnCount;
                }
                index = 0;
                for (int _index = 0; _index < this.rowCount; _index++) {
                    MapTile tile = this.tiles[index];
                    int currentIndex = index;
                    for (int indexIndex = 0; indexIndex < this.columnCount - 1; indexIndex++) {
                        this.tiles[currentIndex] = this.tiles[currentIndex + 1];
                        this.tiles[currentIndex].setOrigin(_index + 1,
                                this.tiles[currentIndex].getOriginY() - 1);
                        currentIndex++;
                    }
                    this.tiles[currentIndex] = tile;
                    this.tiles[currentIndex].setOrigin(_index + 1,
                            this.columnCount);
                    index += this.columnCount;
                }
                this.gridBounds.shiftRight(this.tileLonSpan);
            }
        }

        // Publishes the grid box and tile array by reference, so later changes here are seen
        // through AppConfig.
        AppConfig.bounds = this.gridBounds;
        AppConfig.segments = this.tiles;
    }

    /**
     * Sets the zoom level and recomputes the tile and grid spans for it.
     */
    private void setZoomLevel(int desiredZoom) {
        // desiredZoom must be between 1 and the POWERS_OF_TWO length. Example: an entry of 8 gives
        // 34332*8/100 = 2746 microdegrees per tile.
        int div = AppConfig.POWERS_OF_TWO[desiredZoom - 1];

        int gridMicroDegrees = 34332;
        this.tileLonSpan = gridMicroDegrees * div / 100;
        this.tileLatSpan = div * gridMicroDegrees / 100;

        AppUtils.logLongText("baselat=" + tileLatSpan);

        this.spanHeight = this.tileLatSpan * this.rowCount;
        this.spanWidth = this.tileLonSpan * this.columnCount;
        this.zoomLevel = desiredZoom;
    }

    /**
     * Sets only the center fields and does not move the display or rebuild tiles.
     */
    private void setCenterFromPoint(GeoPoint point) {
        this.centerX = point.getLongitude();
        this.centerY = point.getLatitude();
    }

    static Bitmap markerShadow, calloutBackground, calloutLeft, markerPin;

    static void initStatics() {

    }

    private boolean isStateFlagSet() {
        return (this.stateFlags & 0x80000000) != 0;
    }

    public final int getCenterX() {
        return this.displayArea.getCenterX();
    }

    /**
     * The argument may be negative to decrement; the log line reads the counts outside the lock.
     */
    public final void addOutstanding(int my) {
        synchronized (this) {
            this.outstandingCount += my;
        }
        AppUtils.logLongText("outstanding " + this.outstandingCount
                + " total " + this.totalCount);
    }

    /**
     * Maps the stored name to a level ("Country" 12, "State" 8, "City" 5, "Street" 2; any other
     * name keeps 5). It rebuilds only if the level changes: "Street" at zoom 4 sets zoom 2, and
     * the changed level sends refreshTiles(false) down the rebuild path. Any Exception is logged
     * and swallowed.
     */
    final void loadState(DatabaseSet database) {
        String str;
        int level;
        try {
            level = 5;
            if ((str = database.lightPoleDb.readString("defZoomL")) != null) {
                if (str.equals("Country")) {
                    level = 12;
                } else if (str.equals("State")) {
                    level = 8;
                } else if (str.equals("City")) {
                    level = 5;
                } else if (str.equals("Street")) {
                    level = 2;
                }

                if (this.zoomLevel != level) {
                    this.zoomLevel = level;
                    this.levelName = str;
                    this.refreshTiles(false);
                }
            }

        } catch (Exception o) {
            AppUtils.logDebug("LPC", "MapRepository-loadState-ex:"
                    + o.toString());
        }
    }

    /**
     * Moves the display only when the point lies outside it; otherwise only the center fields
     * change.
     */
    public final void setCenterPoint(GeoPoint point) {
        this.centerX = point.getLongitude();
        this.centerY = point.getLatitude();
        if (!this.displayArea.contains(this.centerX, this.centerY)) {
            this.displayArea.setBounds(this.centerX, this.centerY,
                    this.centerX, this.centerY);
            this.refreshTiles(true);
        }
    }

    public final int getCenterY() {
        return this.displayArea.getCenterY();
    }

    /**
     * Runs its body once, while tiles is null. Any Exception during asset loading leaves the
     * remaining assets null, but OutOfMemoryError is not an Exception and is handled only by the
     * inner retries.
     */
    public final void initTilesAndIcons() {
        if (this.tiles == null) {
            this.tiles = new MapTile[this.rowCount * this.columnCount];
            for (int i = 0; i < this.tiles.length; i++) {
                this.tiles[i] = new MapTile(this);
            }
            int selWidth, pixelIndex;
            try {
                Bitmap temp = ImageHelper.loadBitmap(
                        this.activity.getResources(),
                        R.drawable.map_black_back);
                this.blankTile = AppUtils.toLegacyColorBitmap(temp);
                if (temp != null && !temp.isRecycled()) {
                    temp.recycle();
                }
                // Cuts the sheet into three 23x33 pieces at x offsets 0, 23 and 46.
                this.arrowLeft = Bitmap.createBitmap(this.iconSheet, 0, 0, 23,
                        33);
                this.arrowCenter = Bitmap.createBitmap(this.iconSheet, 23, 0,
                        23, 33);
                this.arrowRight = Bitmap.createBitmap(this.iconSheet, 46, 0,
                        23, 33);
                // Template is 8 pixels wide and 16 rows tall, 128 values in all.
                int templ[] = new int[128];
                selWidth = 7;
                pixelIndex = 0;
                int pixelPos = 0;
                temp = ImageHelper.loadBitmap(activity.getResources(),
                        R.drawable.map_glyph_slim);
                temp.getPixels(templ, 0, selWidth + 1, 0, 0, selWidth + 1,
                        selWidth + 9);
                if (temp != null && !temp.isRecycled()) {
                    temp.recycle();
                }
                // Each template row is 7 glyph pixels followed by 1 edge pixel.
                int glyphBits[] = new int[selWidth * (8 + 8)];
                int glyphEdges[] = new int[8 + 8];
                for (int i = 0; i < 8 + 8; i++) {
                    for (int _i = 0; _i < selWidth; _i++) {
                        glyphBits[pixelIndex] = AppUtils
                                .toLegacyColor(templ[pixelPos]);
                        pixelIndex++;
                        pixelPos++;
                    }
                    glyphEdges[i] = AppUtils.toLegacyColor(templ[pixelPos]);
                    pixelPos++;
                }
                try {
                    this.glyphsNarrow = Bitmap.createBitmap(glyphBits,
                            selWidth, 8 + 8, Config.ALPHA_8);
                    this.glyphsEdge = Bitmap.createBitmap(glyphEdges, 1,
                            8 + 8, Config.ALPHA_8);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    System.runFinalization();
                    this.glyphsNarrow = Bitmap.createBitmap(glyphBits,
                            selWidth, 8 + 8, Config.ALPHA_8);
                    this.glyphsEdge = Bitmap.createBitmap(glyphEdges, 1,
                            8 + 8, Config.ALPHA_8);
                }
                // Reverses each 7-pixel row by swapping columns j and 6-j for j 0 to 2, leaving
                // column 3 fixed.
                pixelIndex = 0;
                for (int i = 0; i < 8 + 8; i++) {
                    for (int j = 0; j < 3; j++) {
                        int jih = glyphBits[pixelIndex + j];
                        glyphBits[pixelIndex + j] = glyphBits[pixelIndex + 6
                                - j];
                        glyphBits[pixelIndex + 6 - j] = jih;
                    }
                    pixelIndex += selWidth;
                }
                try {
                    this.glyphsMirror = Bitmap.createBitmap(glyphBits,
                            selWidth, 8 + 8, Config.ALPHA_8);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    System.runFinalization();
                    this.glyphsMirror = Bitmap.createBitmap(glyphBits,
                            selWidth, 8 + 8, Config.ALPHA_8);
                }
                Paint paint = new Paint();
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Height of the large glyph is twice the default bold text size; e.g. text size 12
                // gives 24 rows.
                selWidth = (int) (paint.getTextSize() * 2);
                glyphBits = new int[selWidth * 7];
                glyphEdges = new int[selWidth];
                int lowerEdge = selWidth - 7;
                pixelIndex = 0;
                pixelPos = 0;
                int lowerEdge2 = 8 + 8;
                // The first 7 rows come from template rows 0-6, the middle
                // repeats row 7 and the last 7 come from rows 9-15.
                int row = 0;
                for (; row < 7; row++) {
                    for (int j = 0; j < 7; j++) {
                        glyphBits[pixelIndex] = AppUtils
                                .toLegacyColor(templ[pixelPos]);
                        pixelIndex++;
                        pixelPos++;
                    }
                    glyphEdges[row] = AppUtils.toLegacyColor(templ[pixelPos]);
                    pixelPos++;
                }
                // pixelPos steps back 8 after each row, so every middle row rereads template row
                // 7; with 24 rows that is rows 7 to 16.
                for (; row < lowerEdge; row++) {
                    for (int j = 0; j < 7; j++) {
                        glyphBits[pixelIndex] = AppUtils
                                .toLegacyColor(templ[pixelPos]);
                        pixelIndex++;
                        pixelPos++;
                    }
                    glyphEdges[row] = AppUtils.toLegacyColor(templ[pixelPos]);
                    pixelPos = pixelPos + 1 - 8;
                }
                // Skips template rows 7 and 8, so the last 7 rows come from template rows 9 to 15.
                pixelPos += lowerEdge2;
                for (; row < selWidth; row++) {
                    for (int j = 0; j < 7; j++) {
                        glyphBits[pixelIndex] = AppUtils
                                .toLegacyColor(templ[pixelPos]);
                        pixelIndex++;
                        pixelPos++;
                    }
                    glyphEdges[row] = AppUtils.toLegacyColor(templ[pixelPos]);
                    pixelPos++;
                }
                try {
                    this.glyphsLarge = Bitmap.createBitmap(glyphBits, 7,
                            selWidth, Config.ALPHA_8);
                    this.glyphsLargeEdge = Bitmap.createBitmap(glyphEdges, 1,
                            selWidth, Config.ALPHA_8);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    System.runFinalization();
                    this.glyphsLarge = Bitmap.createBitmap(glyphBits, 7,
                            selWidth, Config.ALPHA_8);
                    this.glyphsLargeEdge = Bitmap.createBitmap(glyphEdges, 1,
                            selWidth, Config.ALPHA_8);
                }
                pixelIndex = 0;
                for (int i = 0; i < selWidth; i++) {
                    for (int j = 0; j < 3; j++) {
                        int jih = glyphBits[pixelIndex + j];
                        glyphBits[pixelIndex + j] = glyphBits[pixelIndex + 6
                                - j];
                        glyphBits[pixelIndex + 6 - j] = jih;
                    }
                    pixelIndex += 7;
                }
                try {
                    this.glyphsLargeMirror = Bitmap.createBitmap(glyphBits, 7,
                            selWidth, Config.ALPHA_8);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    System.runFinalization();
                    this.glyphsLargeMirror = Bitmap.createBitmap(glyphBits, 7,
                            selWidth, Config.ALPHA_8);
                }
                this.badgeIcon = ImageHelper
                        .loadBitmap(this.activity.getResources(),
                                R.drawable.map_word_bbbackground);
                this.closeButton = ImageHelper.loadBitmap(
                        this.activity.getResources(), R.drawable.multi_close);

            } catch (Exception e) {
                Log.d("LPC", "MapRepository-init-ex:" + e.toString());
            }
            // Set even when asset loading threw.
            this.labelHeight = 26;
        }
        ChannelItem loadMatrix = BaseView.appState.poiRepository.channel;
        int cCount = (loadMatrix != null ? loadMatrix.children.size() : 0);

    }

    /**
     * Uses the center fields, not the display box center. Example: centerY 1000 and display height
     * 400 give topY 1200 and maxY 800.
     */
    public final void updateEdges() {
        this.topY = this.centerY + this.displayArea.getHeight() / 2;
        this.maxY = this.centerY - this.displayArea.getHeight() / 2;
        this.maxX = this.centerX + this.displayArea.getWidth() / 2;
        this.minX = this.centerX - this.displayArea.getWidth() / 2;
    }

    /**
     * Always returns true. A valid response is centered and selected; selecting the same index
     * again clears the selection; a null response clears selection.
     */
    public final boolean onSelect(BankResponse d, BaseView view) {
        boolean ge = false;
        GeoPoint location = null;
        if (BaseView.appState.poiRepository != null
                && BaseView.appState.poiRepository.channel != null) {
            location = BaseView.appState.poiRepository.channel.extra;
        }
        // A valid location on the channel takes priority; only without one does an invalid
        // response recenter on its source point.
        if (location != null && location.isValid()) {
            this.setCenterFromPoint(location);
            this.recenter(location.longitude, location.latitude);
        } else if (d != null && !d.isValid()) {
            this.recenter(d.source.longitude, d.source.latitude);
        }
        // Zooms out one level at a time, rebuilding each time, until the point fits or the next
        // level would pass the table's end.
        if (ge = (d != null && d.isValid())) {
            while (!this.displayArea.contains(d.getLongitude(),
                    d.getLatitude())
                    && this.zoomLevel + 1 < AppConfig.POWERS_OF_TWO.length) {
                AppUtils.logLongText("Enlarged display area for all POIs.");
                this.zoomLevel++;
                this.setZoomLevel(this.zoomLevel);
                this.refreshTiles(true);
            }
            PoiList crackers = BaseView.appState.getController(view);
            int index = d.getIndex();
            crackers.setSelectedIndex(index);
            // A new index is recorded as a pending selection under the PoiList lock, so a reader
            // holding that lock sees selection and flag together.
            if (this.selectedId != index) {
                this.selectedId = index;
                PoiList antt = this.poiLayer;
                if (antt == null) {
                    antt = crackers;
                    this.poiLayer = antt;
                }
                synchronized (antt) {
                    this.selection = d;
                    this.selectionPending = true;
                }
            } else {
                // Same index chosen again: clears the selection and pushes an info bar entry.
                this.selectedId = -1;
                boolean instanceOf = isStateFlagSet();
                this.stateFlags = 1;
                if (!instanceOf && isStateFlagSet()) {
                    this.resetFlag = 0;
                    if (!this.displayArea.contains(this.savedCenterX,
                            this.savedCenterY)) {
                        this.savedCenterX = this.displayArea.getCenterX();
                        this.savedCenterY = this.displayArea.getCenterY();
                    }
                }

                BaseView.appState.pushDisplayable2(3, null, activity
                        .getString(R.string.infobar_res_name_text));
                ChannelManager.noop();
            }
        } else {
            this.selection = null;
        }
        return true;
    }

    /**
     * Binds the view and its PoiList, then refits the display when called by the view or when the
     * POI box is not strictly inside the display.
     */
    public final void attachView(boolean _calledByView, BaseView _view) {
        this.view = _view;
        this.poiLayer = BaseView.appState.getController(view);
        BoundingBox views = this.poiLayer.getBoundingBox();

        AppUtils.logLongText("displayArea_                " + displayArea.toString());
        if (_calledByView
                || (views != null && !this.displayArea
                .containsStrictly(views))) {
            if (_calledByView) {
                GeoPoint location = null;
                if (BaseView.appState.poiRepository != null
                        && BaseView.appState.poiRepository.channel != null) {
                    location = BaseView.appState.poiRepository.channel.extra;
                }
                // Without a valid channel location it falls back to fitting the POI box.
                if (location == null || !location.isValid()) {
                    _calledByView = false;
                } else {
                    this.setCenterFromPoint(location);
                    this.recenter(location.longitude, location.latitude);
                }
            }
            if (!_calledByView && views != null) {
                // A ready list whose box center is under 67*67 squared distance from the display
                // center is merged into the display; otherwise the display takes the POI box.
                if (this.poiLayer.isReady()) {
                    GeoPoint pov = new GeoPoint(this.displayArea.getCenterX(),
                            this.displayArea.getCenterY());
                    int distanceSquared = pov.distanceSquaredTo(views.getCenterX(), views
                            .getCenterY());
                    if (distanceSquared < (67 * 67)) {
                        this.displayArea.union(views);
                    } else {
                        this.displayArea.copyFrom(views);
                    }
                } else {
                    this.displayArea.copyFrom(views);
                }
            }
            // The rebuild replaces the display with a screen-sized box, so the union or copy above
            // contributes only its center. Zoom restarts at 4 before zooming out.
            this.setZoomLevel(4);
            this.refreshTiles(true);
            while (views != null && !this.displayArea.containsStrictly(views)
                    && this.zoomLevel + 1 < AppConfig.POWERS_OF_TWO.length) {
                AppUtils.logLongText("Enlarged display area for all POIs.");
                this.zoomLevel++;
                this.setZoomLevel(this.zoomLevel);
                this.refreshTiles(true);
            }
        }
        // Stores the center fields and this layer in AppConfig statics.
        AppConfig.downloadTotal = this.centerY;
        AppConfig.downloadCount = this.centerX;
        AppConfig.cacheStore = this;
    }

}
