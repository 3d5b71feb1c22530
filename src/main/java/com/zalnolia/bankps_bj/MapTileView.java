/*
 * Renders a map built from a grid of square tiles, with point markers, a bottom label strip and a
 * zoom slider, and handles taps, drags and D-pad keys on it. The constructor sizes the grid one or
 * two tiles larger than the screen in each direction and loads the marker and pole bitmaps, and
 * initBitmaps builds the label caps and bubble pieces from a small mask. refreshTiles either
 * rebuilds the grid around the view center when the zoom level changed, or rotates one row or
 * column of tiles when the view box leaves the grid. drawTiles draws the visible parts and queues
 * a TileLoadTask for each visible tile still in its initial state; fetchMapTile then loads it from
 * the cache or the server. The input handlers change modeFlags, zoomLevel, zoomOffset and the view
 * box and post an invalidate, and onDraw reads that shared state.
 */
package com.zalnolia.bankps_bj;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Vector;

/**
 * Each construction stores itself in the static instance field, which onPointerDown hands to the
 * RefreshTask it schedules.
 */
public final class MapTileView extends ImageView implements StyledView {
	static MapTileView instance;
	/**
	 * Left and right halves of one shared image, cut in the constructor and stretched by
	 * BaseView.mirrorBitmap into the large and small pole bitmaps; being static, every new view
	 * overwrites them.
	 */
	static Bitmap poleLeftHalf;
	static Bitmap poleRightHalf;

	/**
	 * Pixel size of one square tile; the grid counts, the tile request size and the tile screen
	 * positions in drawTiles all derive from it.
	 */
	private static final int TILE_PIXELS = 128;
	/**
	 * modeFlags holds the draw mode in its low 30 bits and two flags in the top bits; getDrawMode
	 * masks the flags off, so mode comparisons ignore them.
	 */
	private static final int MODE_MASK = 0x3fffffff;
	/**
	 * Tested by isMoveRequested.
	 */
	private static final int MODE_MOVE = 0x40000000;
	/**
	 * Bit 31, tested by isMoving; setMode recenters the move marker when this bit turns on.
	 */
	private static final int MODE_MOVEREQ = 0x80000000;
	/** Default mode. */
	private static final int DRAW_MODE = 1;
	/** Mode showing a single selected POI. */
	private static final int DRAW_MODE_VIEWACC = 2;
	/**
	 * Set by a tap in the lower left corner; onDraw's switch has no case for it, so only the
	 * tiles, points and marker are drawn.
	 */
	private static final int DRAW_MODE_MOVE = 4;
	/** Mode for scale bar. */
	private static final int DRAW_MODE_SCALE = 6;
	/** Wait period for zoom operation. */
	private static final int SLOT_MS = 2560;

	/**
	 * Index of the last selected point, or -1 after a repeat tap or after a tap that selects
	 * nothing; selectPoint compares against it to tell a first tap from a second.
	 */
	protected int selectedPointId;
	/**
	 * Task scheduled SLOT_MS after each touch in scale mode; resetMode and applyView drop the
	 * reference.
	 */
	RefreshTask refreshTask;
	/**
	 * Read by drawPointMarker, which skips markers while it is true, and by onDraw for the status
	 * text; this class never assigns it.
	 */
	boolean loading;
	/**
	 * Chooses between the two hint texts onDraw shows while moving, and keeps a lower left tap
	 * from setting poiPickRequested.
	 */
	public boolean poiPickMode;
	/** Number of markers actually drawn. */
	int markerCount;
	/**
	 * Tile extent in map coordinate units for the current zoom, set by setZoomLevel together with
	 * lonSpan.
	 */
	int latSpan;
	int lonSpan;
	/** Zoom level the tile grid was last built for. */
	protected int cachedLevel;
	/**
	 * Either flag makes the next onDraw build a scaled preview instead of the plain draw;
	 * onPointerDown sets needsRescale when the level rises and needsRedraw otherwise, and onDraw
	 * clears both.
	 */
	private boolean needsRescale;
	private boolean needsRedraw;
	/**
	 * Zoom preview drawn at offsetX, offsetY; onDraw drops it once no tile is loading, and onDrag
	 * drops it because a pan makes it stale.
	 */
	private Bitmap scaledBitmap;
	/**
	 * Screen-size RGB_565 buffer created by reset; the preview branch of onDraw draws the tiles
	 * into it before scaling.
	 */
	private Bitmap offscreenBitmap;
	/**
	 * Pole cap and one-pixel body bitmaps cut from the shadow mask by initBitmaps; drawPoleRow
	 * assembles a label background from them.
	 */
	private Bitmap poleLeftCap;
	private Bitmap poleBody;
	private Bitmap poleRightCap;
	/**
	 * Bubble end pieces and one-pixel middle column, built in initBitmaps at twice the label text
	 * height and rescaled per use in drawPointMarker.
	 */
	private Bitmap bubbleLeft;
	private Bitmap bubbleMiddle;
	private Bitmap bubbleRight;
	/**
	 * Slider thumb, scaled in initBitmaps and drawn by drawScale at the position of the current
	 * zoom level.
	 */
	private Bitmap northArrow;
	private Bitmap mapIcon;
	/**
	 * Last pointer position; onDrag pans by the difference to it, and onKeyDown resets it to the
	 * screen center in the default mode.
	 */
	private int lastPointerX;
	private int lastPointerY;
	/**
	 * Top left corner where the zoom preview is drawn, chosen in onDraw so the preview is
	 * centered.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * When true and not moving, onDraw puts the current marker at messageX, messageY instead of
	 * the current location.
	 */
	private boolean pendingRepaint;
	private int messageX;
	private int messageY;
	private boolean poiPickRequested;
	/**
	 * gridWidthPx is the grid's latitude extent (latSpan times rows) and gridHeightPx its
	 * longitude extent (lonSpan times columns); refreshTiles uses them to size the grid box and to
	 * move a row or column across it.
	 */
	private int gridWidthPx;
	private int gridHeightPx;
	/**
	 * Restored as zoomLevel when scale mode is left through the lower left corner.
	 */
	private int savedLevel;
	private int moveSteps;
	/**
	 * Point list drawn and hit-tested; onDraw reassigns it every frame, from the loader in
	 * DRAW_MODE_VIEWACC and from the controller otherwise.
	 */
	PoiList points;
	/**
	 * Baseline of the bottom label text, set by initBitmaps.
	 */
	int labelBaseY;
	Bitmap markerNormal;
	Bitmap markerCurrent;
	Bitmap markerHover;
	Bitmap tileShadow;
	Bitmap scaleBitmap;
	int labelHeight;
	/**
	 * Width available to the bottom label, computed in initBitmaps.
	 */
	int textMaxWidth;
	/**
	 * Net slider steps taken since the last plain draw, positive when the level rose; onDraw uses
	 * its absolute value as a power-of-two table index to size the preview and resets it to zero
	 * after a plain draw.
	 */
	private int zoomOffset;
	BaseView mapView;
	/**
	 * The hosting context as a BaseView, used as the owner of the point choice dialog.
	 */
	BaseView activity;
	/** Current virtual display area. */
	protected BoundingBox viewBox;
	/**
	 * Area covered by the whole grid; it is the same object as AppConfig.bounds, and refreshTiles
	 * moves it by one tile span whenever it rotates a row or column.
	 */
	private final BoundingBox gridBox;
	/**
	 * Current location in map coordinates, first taken from AppConfig; fetchMapTile caches only
	 * the tile containing it, and onDraw puts the current marker there.
	 */
	int centerLat;
	int centerLon;
	/**
	 * Grid dimensions in tiles, fixed by the screen size in the constructor.
	 */
	private int tileRows;
	private int tileCols;
	int lastTileY;
	int lastTileX;
	int lastTileRow;
	int lastTileCol;
	/** Zoom 1 .. 15. */
	protected int zoomLevel;
	/**
	 * Progress counters changed under the view's lock by addLoadProgress; pendingCount is the
	 * number of fetches in flight and totalSize the bytes expected.
	 */
	private int totalSize;
	private int pendingCount;
	private int remainingSize;
	private int errorCount;
	/**
	 * Tile grid stored row by row with tileCols entries per row; refreshTiles rotates entries and
	 * reassigns bounds instead of allocating new tiles.
	 */
	private MapTile[] tiles;
	private int modeFlags;
	/**
	 * Set together under the list's lock by selectPoint; while pending, onDraw draws the bubble
	 * and schedules a RepaintTask, and clearPointSelectPending ends it.
	 */
	BankResponse selectedPoint;
	boolean pointSelectPending;
	/**
	 * Map position of the move marker; setMode moves it to the view center whenever moving starts
	 * while it lies outside the view box.
	 */
	int moveX;
	int moveY;
	Bitmap pinBitmap;
	/**
	 * Strip of 16 pixel wide icon cells indexed by getIndex() + 1; drawPointMarker copies one cell
	 * above each marker.
	 */
	Bitmap iconStrip;
	Bitmap markerStrip;
	/**
	 * Copy of iconStrip whose first 16 pixel cell is drawn on the current-location marker.
	 */
	private Bitmap iconCopy;
	Bitmap overlayBitmap;
	Bitmap poleLeftLarge;
	Bitmap poleRightLarge;
	Bitmap poleLeftSmall;
	Bitmap poleRightSmall;

	/**
	 * Sets state from AppConfig and the screen size, then loads bitmaps; errors while building the
	 * pole or mask bitmaps are logged or ignored so the view is still created.
	 */
	public MapTileView(final Context context, BaseView view,
			final BoundingBox box) {
		super(context);
		zoomOffset = 0;
		mapView = view;
		// The hosting context must be a BaseView, or this cast throws ClassCastException.
		activity = (BaseView) context;
		instance = this;
		this.viewBox = box;
		// create a default view box if none was given
		if (this.viewBox == null)
			this.viewBox = new BoundingBox();

		// Sharing the object means grid moves made here are visible through AppConfig.bounds too.
		gridBox = AppConfig.bounds;
		centerLat = AppConfig.downloadCount;
		centerLon = AppConfig.downloadTotal;
		// Add one on each side for square rendering
		tileRows = AppUtils.screenHeight / TILE_PIXELS
				+ (AppUtils.screenHeight % TILE_PIXELS == 0 ? 1 : 2);
		// Example for both counts: a 240 pixel width gives 240 / 128 = 1 with remainder 112, so 1
		// + 2 = 3 columns; a 256 pixel width gives 2 + 1 = 3.
		tileCols = AppUtils.screenWidth / TILE_PIXELS
				+ (AppUtils.screenWidth % TILE_PIXELS == 0 ? 1 : 2);
		lastTileY = lastTileX = Integer.MIN_VALUE;
		lastTileRow = lastTileCol = Integer.MIN_VALUE;
		zoomLevel = 4;
		// Must follow the row and column counts, since setZoomLevel multiplies the spans by them.
		setZoomLevel(zoomLevel);
		totalSize = pendingCount = 0;
		remainingSize = 0;
		errorCount = 0;
		tiles = null;
		// 1 is DRAW_MODE with neither move flag set.
		modeFlags = 1;
		selectedPoint = null;
		pointSelectPending = false;
		moveX = moveY = Integer.MIN_VALUE;

		pinBitmap = ImageHelper.loadBitmap(getResources(), R.drawable.gps);
		iconStrip = ImageHelper.loadBitmap(getResources(), R.drawable.lpmakermask);
		markerStrip = ImageHelper.loadBitmap(getResources(), R.drawable.lp_map_fill);

		iconCopy = Bitmap.createBitmap(iconStrip);
		overlayBitmap = ImageHelper.loadBitmap(getResources(), R.drawable.gradient_gst);

		Bitmap bigPole = ImageHelper.loadBitmap(getResources(), R.drawable.mapicon2);
		// The halves are cut first and the source is recycled right after; if the image fails to
		// load, the static halves keep what an earlier view set.
		if (bigPole != null) {
			poleLeftHalf = Bitmap.createBitmap(bigPole, 0, 0,
					bigPole.getWidth() / 2, bigPole.getHeight());
			poleRightHalf = Bitmap.createBitmap(bigPole, bigPole.getWidth() / 2,
					0, bigPole.getWidth() / 2, bigPole.getHeight());
			if (!bigPole.isRecycled())
				bigPole.recycle();
		}
		// Target widths for mirrorBitmap: full width less 14 for the large poles, half of that
		// less 4 for the small ones, e.g. 226 and 111 on a 240 pixel screen.
		int wide = AppUtils.screenWidth - 14;
		int halfWide = (wide - 4) / 2;
		try
		{
			poleLeftLarge = BaseView.mirrorBitmap(poleLeftHalf, wide);
			poleRightLarge = BaseView.mirrorBitmap(poleRightHalf, wide);
			poleLeftSmall = BaseView.mirrorBitmap(poleLeftHalf, halfWide);
			poleRightSmall = BaseView.mirrorBitmap(poleRightHalf, halfWide);
		}
		catch (Exception ex)
		{
			// If mirroring throws, the pole bitmaps not yet assigned stay null and the error is
			// only logged.
			AppUtils.logDebug(
					"LPC",
					"MapRepository-onCreate-e:" + ex.toString());
		}

		try
		{
			// Exceptions from initBitmaps are swallowed; fields it did not reach stay null.
			initBitmaps();
		}
		catch (Exception ex)
		{
			AppUtils.noOp();
		}

		// Focus is required for onKeyDown to receive the D-pad keys.
		this.setFocusable(true);
	}

	/**
	 * Snaps a coordinate to the tile grid; with an odd tile count the result
	 * is moved by half a tile towards the original value.
	 */
	private static int tileOffset(int longitude, int base, int delta, int adj) {
		// v rounds (longitude - base) / delta to the nearest step, b truncates it. Example:
		// longitude 250, base 0, delta 100 gives v = 3, b = 2 and result 300; with odd adj, b < v
		// so 50 is taken off, giving 250. Longitude 230 gives v = b = 2, result 200, and with odd
		// adj 250.
		int v = (longitude - base + delta / 2) / delta;
		int b = (longitude - base) / delta;
		int result = v * delta + base;
		if (adj % 2 != 0)
			if (b < v)
				result -= delta / 2;
			else
				result += delta / 2;
		return result;
	}

	/**
	 * Clamps the level to at least 1 and sets spans and grid extents from the table entry for it;
	 * a level beyond the table's length throws ArrayIndexOutOfBoundsException.
	 */
	private void setZoomLevel(int z) {
		if (z <= 0)
			z = 1;

		int scale = AppConfig.POWERS_OF_TWO[z - 1];
		// Both spans are 34332 times the table entry divided by 100 in integer math; an entry of 4
		// gives 137328 / 100 = 1373.
		lonSpan = 34332 * scale / 100;
		latSpan = scale * 34332 / 100;
		AppUtils.logLongText("baselat=" + latSpan);
		// Extents in map units, not pixels: latitude span times rows, longitude span times
		// columns.
		gridWidthPx = latSpan * tileRows;
		gridHeightPx = lonSpan * tileCols;
		zoomLevel = z;
	}

	/**
	 * Grand total loaded for indicator.
	 */
	private final void addLoadProgress(int size, int cnt) {
		// Callers add on start and subtract on finish; fetchMapTile passes (1, 1), then (length,
		// 0), then (-length - 1, -1), so a completed fetch nets zero. Once the total or the count
		// reaches zero the byte counters are reset.
		synchronized (this) {
			totalSize += size;
			pendingCount += cnt;
			if (totalSize <= 0 || pendingCount == 0)
				totalSize = remainingSize = 0;
		}
	}

	/**
	 * Draws the zoom slider: the scale bitmap stretched over the screen width,
	 * its mirrored end, the level ticks and the thumb.
	 */
	private final void drawScale(Canvas c) {
		Paint paint = new Paint();
		// Copies all pixels of the scale bitmap into fetchLine, leftSize values per row.
		int leftSize = scaleBitmap.getWidth();
		int topSize = scaleBitmap.getHeight();
		int[] fetchLine = new int[topSize * leftSize];
		scaleBitmap
				.getPixels(fetchLine, 0, leftSize, 0, 0, leftSize, topSize);
		// Width of the stretched middle part: the screen less twice the bitmap height.
		int xLength = AppUtils.screenWidth - topSize - topSize;
		int[] drawLine = new int[xLength];
		int yTop = AppUtils.screenHeight - topSize - 10;
		c.drawBitmap(scaleBitmap, 0, yTop, paint);
		// Each of the topSize rows of the middle part is one flat color taken from fetchLine and
		// drawn one pixel high right of the left cap.
		for (int y = 0; y < topSize; ++y)
		{
			int pos = y * topSize;
			int endpos = pos + leftSize - 1;
			int color = fetchLine[endpos];
			for (int px = 0; px < xLength; ++px)
				drawLine[px] = color;

			c.drawBitmap(drawLine, 0, xLength, leftSize, yTop + y, xLength, 1,
					false, paint);
		}

		// Reverses each pixel row in place so the same array, drawn at the right edge, forms the
		// mirrored right end.
		for (int y = 0; y < topSize; ++y)
		{
			int pos = y * topSize;
			for (int x = 0; x < leftSize / 2; ++x)
			{
				int temp = fetchLine[pos + x];
				fetchLine[pos + x] = fetchLine[pos + leftSize - 1 - x];
				fetchLine[pos + leftSize - 1 - x] = temp;
			}
		}

		c.drawBitmap(fetchLine, 0, leftSize, AppUtils.screenWidth - leftSize,
				yTop, leftSize, topSize, false, paint);
		// Ticks every screen width / 14 pixels, two pixels wide and 2 pixels past the bar on each
		// side; on a 240 pixel screen xp is 17.
		int xp = AppUtils.screenWidth / 14;
		paint.setColor(fetchLine[(leftSize - 1) * topSize]);
		for (int i = xp; i < AppUtils.screenWidth - leftSize / 2; i += xp)
		{
			c.drawLine(i, yTop + topSize + 2, i, yTop - 2, paint);
			c.drawLine(i + 1, yTop + topSize + 2, i + 1, yTop - 2, paint);
		}

		// The thumb is centered on (zoomLevel - 1) * xp, the same spacing onPointerDown and
		// onKeyDown use to turn an x back into a level; at level 4 on 240 pixels that is x = 51.
		int pos = (zoomLevel - 1) * xp - northArrow.getWidth() / 2;
		c.drawBitmap(northArrow, pos, AppUtils.screenHeight
				- northArrow.getHeight(), paint);
	}

	/**
	 * Label background: left cap, stretched body and right cap.
	 */
	private void drawPoleRow(Canvas label, int ypos, int wid) {
		Paint p = new Paint();
		// Starts 7 pixels left of the centered body so the 7 pixel cap ends where the body begins;
		// the body column is repeated wid times and the right cap follows.
		int xpos = (AppUtils.screenWidth - wid) / 2 - 7;
		label.drawBitmap(poleLeftCap, xpos, ypos, p);
		xpos += 7;
		for (int i = 0; i < wid; ++i)
			label.drawBitmap(poleBody, xpos++, ypos, p);

		label.drawBitmap(poleRightCap, xpos, ypos, p);
	}

	/**
	 * Draws a point's marker and icon when it is valid, in view and not loading, and when selected
	 * also a full-width bubble with the wrapped name and address.
	 */
	private final void drawPointMarker(Canvas c, BankResponse poi,
			boolean selected) {
		BoundingBox v = viewBox;
		int provID = poi.getIndex();
		boolean inView = false;
		int picY = 0;
		Paint paint;
		if (poi.isValid()) {
			// Map position is converted to screen pixels even when outside the view, because the
			// bubble placement below needs picY.
			inView = v.contains(poi.getLongitude(), poi.getLatitude());
			int picX = v.scaleX(poi.getLongitude(), AppUtils.screenWidth);
			picY = v.scaleY(poi.getLatitude(), AppUtils.screenHeight);
			if (inView && !loading) {
				// Marker choice: the first photo name equal to one of three fixed names picks an
				// arrow from the tile layer; otherwise a cached image with that name whose ready
				// flag equals selected is used.
				Vector photoList = poi.source.photos;

				paint = new Paint();

				Bitmap marker = null;
				CachedImage img = null;

				if (photoList != null && photoList.size() > 0) {
					for (int pn = 0; pn < photoList.size()
							&& img == null; ++pn) {
						String photoName = (String) photoList.elementAt(pn);
						if (photoName.equals("lightpole-red")) {
							marker = BaseView.appState.mapTileLayer.arrowLeft;
							break;
						} else if (photoName.equals("lightpole-blue")) {
							marker = BaseView.appState.mapTileLayer.arrowCenter;
							break;
						} else if (photoName.equals("lightpole-green")) {
							marker = BaseView.appState.mapTileLayer.arrowRight;
							break;
						}

						if (PoiRepository.imageCache != null) {
							int ic = PoiRepository.imageCache.size();
							for (int i = 0; i < ic; i++) {
								CachedImage cac = (CachedImage) PoiRepository.imageCache
										.elementAt(i);
								if (!photoName.equals(cac.name)
										|| selected != cac.ready || cac == null
										|| cac.bitmap == null)
									continue;

								img = cac;
								break;
							}
						}
					}
				}

				// Without a cached image the arrow is centered on the point with its bottom 3
				// pixels below it; with no name match, selected points get the left arrow and
				// others the center one.
				if (img == null) {
					if (marker == null) {
						if (selected)
							marker = BaseView.appState.mapTileLayer.arrowLeft;
						else
							marker = BaseView.appState.mapTileLayer.arrowCenter;
					}

					c.drawBitmap(marker, picX - marker.getWidth() / 2, picY
							- marker.getHeight() + 3, paint);
				} else {
					// A cached image whose size still equals the screen size gets an anchor from
					// its bitmap, half the width and height minus 3; the values are stored on the
					// shared CachedImage, so later draws reuse them.
					if (img.width == AppUtils.screenWidth)
						img.width = img.bitmap.getWidth() / 2;

					if (img.height == AppUtils.screenHeight)
						img.height = img.bitmap.getHeight() - 3;

					c.drawBitmap(img.bitmap, picX - img.width, picY - img.height,
							paint);
				}

				// Icon cell x is (getIndex() + 1) * 16, e.g. 48 for index 2; indexes 2 and 9 are
				// placed one pixel further right than the rest.
				if (provID == 2 || provID == 9)
					AppUtils.drawBitmapPart(c, iconStrip, (provID + 1) * 16, 0,
							16, 16, picX - 6, picY - 24);
				else
					AppUtils.drawBitmapPart(c, iconStrip, (provID + 1) * 16, 0,
							16, 16, picX - 7, picY - 24);
			}
		}
		// name and address bubble for the selected point
		if (selected && poi.isValid()) {
			paint = createLabelPaint();
			int left = 0;
			int right = 0;
			if (bubbleLeft != null)
				left = bubbleLeft.getWidth();
			if (bubbleRight != null)
				right = bubbleRight.getWidth();
			int wid = AppUtils.screenWidth - 8;
			String[] lines = AppUtils.wrapText(poi.source.name, paint, wid,
					"");
			String[] lines2 = AppUtils.wrapText(poi.source.address, paint, wid,
					"");
			// Height covers all wrapped lines at the text size plus 8 pixels; two name lines and
			// one address line at 16 pixels give 56.
			int hi = (int) ((lines.length + lines2.length) * paint.getTextSize()) + 8;
			Bitmap bLeft = Bitmap.createScaledBitmap(bubbleLeft, left, hi,
					true);
			Bitmap bRight = Bitmap.createScaledBitmap(bubbleRight, left, hi,
					true);
			Bitmap bMiddle = Bitmap.createScaledBitmap(bubbleMiddle, left,
					hi, true);
			int topY;
			// The bubble goes to the top when the point is visible and too close to the bottom for
			// it; otherwise its top sits hi - 3 pixels above the screen bottom.
			if (inView && AppUtils.screenHeight - picY < hi + 0)
				topY = 0;
			else
				topY = AppUtils.screenHeight - hi + 3;

			// The one-pixel middle column is repeated across the width between the end pieces.
			int middleWid = AppUtils.screenWidth - left - right;
			c.drawBitmap(bLeft, 0, topY, paint);
			int xx = left + 0;
			for (int i = 0; i < middleWid; ++i)
				c.drawBitmap(bMiddle, xx++, topY, paint);

			c.drawBitmap(bRight, xx, topY, paint);
			// draw text over tag
			int offset = (int) paint.getTextSize();
			paint.setColor(Color.BLACK);
			int yPos = 0;
			int lcount = lines.length;
			int lcount2 = lines2.length;

			// Lines are drawn one text size apart, starting one line below topY, name lines before
			// address lines.
			for (int i = 0; i < lcount; ++i)
				c.drawText(lines[i], 4, topY + ++yPos * offset, paint);

			for (int i = 0; i < lcount2; ++i)
				c.drawText(lines2[i], 4, topY + ++yPos * offset, paint);
		}
	}

	/**
	 * Draws a line centered if it fits, and hands it to the scroller.
	 */
	private final void drawCenteredText(Canvas c, String line, Paint foreground,
			int wid) {
		foreground.setColor(Color.BLACK);
		int textLen = (int) foreground.measureText(line);
		int leftX;
		// A line narrower than wid is drawn centered here; a wider one only gets the left edge of
		// a centered wid box, and the scroller draws it within that width.
		if (textLen < wid) {
			leftX = (AppUtils.screenWidth - textLen) / 2;
			c.drawText(line, leftX, labelBaseY, foreground);
		} else
			leftX = (AppUtils.screenWidth - wid) / 2;

		MarqueeScroller.getInstance().drawScrollingText(this, c, wid,
				foreground, line, leftX, labelBaseY);
	}

	/**
	 * Loads one tile, from the tile cache when possible, else from the map
	 * server; a tile at the current location is written to the cache.
	 */
	static void fetchMapTile(MapTileView view, MapTile tile) {
		TileCache cache = null;
		// Snapshot of the bounds; comparing it with the live bounds before the cache read and
		// before connecting skips the work if the tile was given new bounds in the meantime.
		BoundingBox box = tile.getBounds().copy();
		// Only the tile containing the current location goes through the database cache; other
		// tiles are fetched from the server.
		if (tile.getBounds().contains(view.centerLon, view.centerLat)) {
			AppUtils.logLongText("tile " + tile + " bbox " + tile.getBounds().toString()
					+ " has cur loc.");
			cache = BaseView.appState.screenData.mapDb;
			try {
				if (box.sameAs(tile.getBounds())) {
					byte[] data = cache.get(tile.getBounds(), view.zoomLevel);
					if (data != null) {
						AppUtils.logLongText("found cached tile.");
						tile.setImage(data);
						return;
					}
				}
				// A miss or a failed lookup falls through to the download with cache still set, so
				// the downloaded bytes are stored afterwards.
				AppUtils.logLongText("No cached tile; cache it.");
			} catch (Exception e) {
				AppUtils.logDebug("LPC", "LPManViewField-fetchMapTile-ignored:" + e.toString());
			}
		}
		// Query: tile width and height in pixels, the bounds as left, top, right and bottom, and
		// the zoom level minus one.
		StringBuffer buffer = new StringBuffer();
		buffer.append(AppConfig.baseUrl);
		buffer.append(AppConfig.mapGetPath);
		buffer.append("w=");
		buffer.append(TILE_PIXELS);
		buffer.append("&h=");
		buffer.append(TILE_PIXELS);
		buffer.append("&l=");
		buffer.append(tile.getBounds().getLeft());
		buffer.append(",");
		buffer.append(tile.getBounds().getTop());
		buffer.append(",");
		buffer.append(tile.getBounds().getRight());
		buffer.append(",");
		buffer.append(tile.getBounds().getBottom());
		buffer.append("&s=");
		buffer.append(view.zoomLevel - 1);
		// Counts one fetch in flight plus one unit of size; the finally block or the outer catch
		// removes both again.
		view.addLoadProgress(1, 1);
		try {
			HttpURLConnection connection;
			int contentLength;
			// With unchanged bounds at most two requests are made; a push to the string ring
			// buffer marks each retry.
			if (box.sameAs(tile.getBounds())) {
				connection = null;
				int attempts = 2;
				while (true) {
					if (attempts != 2) {
						StringRingBuffer.getInstance();
						StringRingBuffer.push("\u5f97\u5230\u6536\u8d39\u63d0\u793a\u9875");
					}
					attempts--;
					if (connection != null)
						connection.disconnect();
					connection = BaseView.appState.connection.openConnection2(buffer.toString(), "GET");
					int responseCode = connection.getResponseCode();
					AppUtils.logLongText("ResponseCode--->" + responseCode);
					// Any status but 200 closes the connection and throws, which the outer catch
					// turns into markError.
					if (responseCode != 200) {
						connection.disconnect();
						throw new IOException("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff01");
					}
					String contentType = connection.getHeaderField("Content-Type");
					// a WAP page instead of the tile: try once more
					if (attempts > 0 && contentType != null
							&& (contentType.indexOf("text/vnd.wap.wml") != -1
									|| contentType.indexOf("application/vnd.wap.wmlc") != -1))
						continue;
					contentLength = connection.getContentLength();
					break;
				}
			} else {
				// With changed bounds nothing is requested; the null connection makes the read
				// below fail, and the inner catch turns that into markError.
				connection = null;
				contentLength = 0;
			}
			// A length of -1 from getContentLength is replaced by 71680, so progress and loadImage
			// get a positive size.
			if (contentLength < 0)
				contentLength = 71680;
			try {
				try {
					view.addLoadProgress(contentLength, 0);
					// loadImage reads the stream with the expected length and the snapshot box and
					// returns the bytes, which are then stored for the current-location tile.
					byte[] data = tile.loadImage(connection.getInputStream(), contentLength, box);
					if (cache != null) {
						try {
							cache.put(data, tile.getBounds(), view.zoomLevel);
						} catch (Exception e) {
							// A failed cache write marks the tile as failed even though its image
							// was loaded.
							tile.markError();
							AppUtils.logDebug("LPC", "LPMapViewField-fetchMapTile-ex:" + e.toString());
						}
					}
				} catch (Exception e) {
					AppUtils.logDebug("LPC", "LPMapViewField-fetchMapTile-ex:" + e.toString());
					tile.markError();
				}
			} finally {
				// Runs on success and failure alike: closes the connection and removes the size
				// and count added above.
				try {
					HttpManager.disconnect(connection);
				} catch (Exception ignored) {
				}
				view.addLoadProgress(-contentLength - 1, -1);
			}
		} catch (Exception e) {
			// Reached when connecting or reading the status fails before the inner block; only the
			// initial (1, 1) was added, so only that is removed.
			StringRingBuffer.getInstance();
			StringRingBuffer.push("map conn: " + e.toString());
			tile.markError();
			view.addLoadProgress(-1, -1);
		}
	}

	/**
	 * A first tap on a point selects it and starts the bubble; a second tap on the same point
	 * clears the id, returns to DRAW_MODE and shows dialog 3 with the popNowDial string.
	 */
	private final void selectPoint(PoiList controller, BankResponse poi) {
		int provID = poi.getIndex();
		controller.setSelectedIndex(provID);
		if (selectedPointId != provID) {
			selectedPointId = provID;

			// points is still null before the first onDraw; the controller stands in so the lock
			// below has an object.
			if (points == null)
				points = controller;

			// selectedPoint and pointSelectPending are written as a pair under the list's lock.
			synchronized (points) {
				selectedPoint = poi;
				pointSelectPending = true;
			}

			postInvalidate();
		} else {
			selectedPointId = -1;
			setMode(DRAW_MODE);

			BaseView.appState.showDialog(3, null, mapView
					.getString(R.string.popNowDial));

			ChannelManager.noop();
		}
	}

	/**
	 * Draws up to ten visible points, newest on top; the selected point last.
	 */
	private int drawPoints(Canvas c) {
		// Without a channel no points are drawn and 0 is returned.
		if (BaseView.appState.poiRepository.channel == null)
			return 0;

		int s = points.size();
		int picVisible = 0;
		boolean selectedSeen = false;
		// Walks from the end of the list, so later entries are drawn first and end up under
		// earlier ones; after ten markers the loop stops at the next point that is not the
		// selected one, and a selected point past that cut-off is not drawn.
		for (int i = s - 1; i >= 0; --i) {
			BankResponse poi = points.getItem(i);
			if (poi == selectedPoint)
				selectedSeen = true;
			else if (picVisible > 9)
				break;
			else if (poi.isValid()
					&& viewBox.contains(poi.getLongitude(), poi.getLatitude())) {
				++picVisible;
				drawPointMarker(c, poi, false);
			}
		}
		if (selectedSeen && selectedPoint != null)
			drawPointMarker(c, selectedPoint, false);

		// The count excludes the selected point.
		return picVisible;
	}

	/**
	 * Stores the whole mode word and, only on the switch into moving, resets moveSteps and
	 * recenters the move marker if it lies outside the view.
	 */
	private void setMode(int m) {
		boolean was_moving = isMoving();
		modeFlags = m;
		// If moving was just activated, position starting coordinate at map center
		if (!was_moving && isMoving())
		{
			moveSteps = 0;
			if (!viewBox.contains(moveX, moveY))
			{
				moveX = viewBox.getCenterX();
				moveY = viewBox.getCenterY();
			}
		}
	}

	/**
	 * Dispatches a tap by mode and position: in scale mode a slider tap changes the level, the
	 * lower left corner switches modes, the lower right corner restarts location, and any other
	 * tap above the bottom 16 pixels hit-tests points.
	 */
	private void onPointerDown(int x, int y) {
		if (MarqueeScroller.instance != null)
			MarqueeScroller.instance.resetScroll();

		AppUtils.logLongText("pointer x=" + x + "  ponint y=" + y);
		lastPointerX = x;
		lastPointerY = y;
		int mode = getDrawMode();
		AppUtils.logLongText("DRAW_MODE = " + mode);
		if (mode == DRAW_MODE_SCALE) {
			// Each touch in scale mode schedules another RefreshTask after SLOT_MS; the field
			// keeps only the latest one.
			BaseView.appState.getTimer().schedule(
					refreshTask = new RefreshTask(instance), SLOT_MS);
			int height = scaleBitmap.getHeight();
			int yTop = AppUtils.screenHeight - height - 10;
			// The touch band reaches 2 pixels above and 7 below the drawn bar.
			if (y <= height + yTop + 7 && y >= yTop - 2) {
				// touch on the slider: move the zoom level by the nearest number of ticks
				int xp = AppUtils.screenWidth / 14;
				// Example at 240 pixels, xp = 17, level 4 (thumb at 51): a tap at x = 95 gives xd
				// = 44 and rest = 10, above 8, so round = 1 and steps = 44 / 17 + 1 = 3. A tap at
				// x = 20 gives xd = -31, rest = -14, round = -1 and steps = -1 - 1 = -2.
				int xd = x - (zoomLevel - 1) * xp;
				if (xd == 0)
					return;
				int sign;
				if (xd > 0)
					sign = 1;
				else
					sign = -1;
				int rest = sign * xd % xp * sign;
				int round = rest > xp / 2 || rest < -xp / 2 ? sign : 0;
				int steps = xd / xp + round;
				if (steps > 0) {
					// Above 15 the level is clamped and zoomOffset gets only the applied steps:
					// level 14 plus 3 gives 17, so zoomOffset grows by 3 + (15 - 17) = 1.
					zoomLevel += steps;
					if (zoomLevel < 15) {
						zoomOffset = steps + zoomOffset;
					} else {
						int previous = zoomOffset;
						zoomOffset = steps + (15 - zoomLevel) + previous;
						zoomLevel = 15;
					}
					// The grid itself changes only when refreshTiles next runs and finds
					// cachedLevel different from zoomLevel.
					needsRescale = true;
					return;
				}
				// steps is zero or negative here; below 1 the level is clamped, e.g. level 2 with
				// steps -3 gives -1, and zoomOffset grows by -3 + 1 + 1 = -1.
				zoomLevel += steps;
				if (zoomLevel > 1) {
					zoomOffset = steps + zoomOffset;
				} else {
					zoomOffset += steps + 1 - zoomLevel;
					zoomLevel = 1;
				}
				needsRedraw = true;
				return;
			}
		}
		// Lower left corner: leaves scale mode, toggles moving or enters DRAW_MODE_MOVE, depending
		// on the current mode.
		if (lastPointerX < 40 && lastPointerY > AppUtils.screenHeight - 16) {
			if (mode != DRAW_MODE_MOVE) {
				if (mode == DRAW_MODE_SCALE) {
					zoomLevel = savedLevel;
					resetMode();
				} else if (isMoving()) {
					if (isMoveRequested()) {
						setMode(DRAW_MODE);
					} else if (!poiPickMode) {
						poiPickRequested = true;
						postInvalidate();
						return;
					}
				} else {
					setMode(DRAW_MODE_MOVE);
				}
				postInvalidate();
			}
		} else if (lastPointerX > AppUtils.screenWidth - 40
				&& lastPointerY > AppUtils.screenHeight - 16) {
			if (!BaseView.appState.locationManager.isRunning()) {
				LocationManager.promptEnableLocation(mapView);
			} else {
				String[] status = BaseView.appState.locationManager.getLocationStatus();
				// status[0] is parsed as an integer, so a non-numeric value throws
				// NumberFormatException; a value of 3 stops location before it is started again.
				if (status != null && Integer.parseInt(status[0]) == 3)
					BaseView.appState.locationManager.stopLocation();
				BaseView.appState.locationManager.startLocation(mapView);
			}
			postInvalidate();
		} else if (lastPointerX < AppUtils.screenWidth
				&& lastPointerY < AppUtils.screenHeight - 16) {
			// Taps above the bottom strip are ignored while moving; otherwise they return to
			// DRAW_MODE and look for a point under the pointer.
			if (isMoving())
				return;
			setMode(DRAW_MODE);
			postInvalidate();
			BankResponse found = findPointAt(lastPointerX, lastPointerY);
			if (found != null && found.isValid()) {
				selectPoint(BaseView.appState.getController(mapView), found);
				return;
			}
			// No hit, or several hits handed to the choice dialog, clears the selected point.
			selectedPoint = null;
		}
		// Reached after corner taps, scale-mode taps off the slider and taps without a single hit.
		selectedPointId = -1;
		postInvalidate();
	}

	/**
	 * Draws each tile's visible part and returns how many tiles are loading, queueing a load for
	 * each visible tile still in its initial state.
	 */
	private int drawTiles(Canvas c)
	{
		AppUtils.logLongText("paint: display area " + viewBox.toString()
				+ " yBase: " + labelBaseY);
		// Screen position of the grid's left and bottom edges; each tile is offset from them in
		// whole TILE_PIXELS steps by its 1-based column and row origin.
		int xSplit = viewBox.scaleX(gridBox.getLeft(), AppUtils.screenWidth);
		int ySplit = viewBox.scaleY(gridBox.getBottom(), AppUtils.screenHeight);
		int loading = 0;
		for (int i = 0; i < tiles.length; i++) {
			MapTile tile = tiles[i];
			BoundingBox vis = tile.intersectBounds(viewBox);
			// For loading, a tile must overlap the view by more than 4 screen pixels in height;
			// the long cast keeps height times screen height from overflowing int.
			boolean visible = !vis.isEmpty()
					&& (int) ((long) vis.getHeight() * AppUtils.screenHeight / viewBox.getHeight()) > 4;
			AppUtils.logLongText("tile " + tile + " bbox "
					+ tile.getBounds().toString() + " state " + tile.getState());
			if (!vis.isEmpty()) {
				// Positions left of or above the screen are clamped to 0.
				int left = xSplit + (tile.getOriginY() - 1) * TILE_PIXELS;
				if (left < 0)
					left = 0;

				int top = ySplit + (tile.getOriginX() - 1) * TILE_PIXELS;
				if (top < 0)
					top = 0;
				tile.draw(c, vis, scaledBitmap, left, top);
			}

			if (tile.isInit() && visible) {
				AppUtils.logLongText("loading " + tile.toString());
				// Marking the tile before enqueueing keeps the next draw from queueing it again;
				// the task key is the bounds string that refreshTiles checks with
				// taskQueue.contains.
				tile.markLoading();
				BaseView.appState.taskQueue.enqueue(new TileLoadTask(this, tile
						.getBounds().toString(), tile));
			}
			if (tile.isLoading())
				++loading;
		}

		return loading;
	}

	/**
	 * A point matches when it is less than 8 pixels away horizontally and either less than 6
	 * vertically or 1 to 29 pixels below the tap, the area where its marker is drawn. One match is
	 * returned; several open a choice dialog and give null.
	 */
	private BankResponse findPointAt(int x, int y) {
		if (BaseView.appState.poiRepository.channel == null)
			return null;

		int s = points.size();
		// lpSelect[i] holds i for a hit and -1 otherwise.
		int[] lpSelect = new int[s];
		int lpCount = 0;
		// record all points near the pointer
		for (int i = 0; i < s; ++i) {
			lpSelect[i] = -1;
			BankResponse p = points.getItem(i);
			int vx = viewBox.scaleX(p.getLongitude(), AppUtils.screenWidth);
			int vy = viewBox.scaleY(p.getLatitude(), AppUtils.screenHeight);
			if (Math.abs(vx - x) < 8 && (Math.abs(vy - y) < 6 || (vy - y > 0 && vy - y < 30))) {
				lpCount++;
				lpSelect[i] = i;
			}
		}

		if (lpCount == 1) {
			for (int i = 0; i < s; ++i) {
				if (lpSelect[i] == i)
					return points.getItem(i);
			}
			return null;
		}
		if (lpCount > 1) {
			// Multiple hits, so let the user choose
			String[] names = new String[lpCount];
			int kk = 0;
			for (int i = 0; i < s; ++i) {
				if (lpSelect[i] == i) {
					// Each choice starts with the 1-based list index and a space; onItemChosen
					// parses that prefix back.
					names[kk++] = new StringBuilder(String.valueOf(i + 1))
							.append(" ")
							.append(points.getItem(i).source.name).toString();
				}
			}

			// PointChoiceListener gets this view and the names array to call onItemChosen with.
			new AlertDialog.Builder(activity).setTitle(
					"\u8bf7\u9009\u62e9\u5730\u6807\uff1a").setItems(names,
					new PointChoiceListener(this, names)).show();
			return null;
		}

		return null;
	}

	/**
	 * Ends the pending bubble so onDraw stops drawing it and scheduling RepaintTask.
	 */
	static void clearPointSelectPending(MapTileView view) {
		view.pointSelectPending = false;
	}

	/**
	 * Pans the view box by the pointer movement in map units, then refreshes the grid; ignored
	 * while moving. With a view 2000 units wide on 240 pixels, a 12 pixel drag to the right shifts
	 * it left by 12 * 2000 / 240 = 100.
	 */
	private void onDrag(int x, int y) {
		if (!isMoving())
		{
			AppUtils.logLongText("dragged x=" + x + "  dragged y=" + y);
			int xd = x - lastPointerX;
			int yd = y - lastPointerY;
			if (xd > 0)
				viewBox.shiftLeft(xd * viewBox.getWidth() / AppUtils.screenWidth);
			else if (xd < 0)
				viewBox.shiftRight((-xd) * viewBox.getWidth() / AppUtils.screenWidth);

			if (yd > 0)
				viewBox.shiftDown(yd
						* viewBox.getHeight() / AppUtils.screenHeight);
			else if (yd < 0)
				viewBox.shiftUp((-yd) * viewBox.getHeight() / AppUtils.screenHeight);
			// The zoom preview no longer matches the panned view, so it is dropped.
			scaledBitmap = null;
			// In scale mode only a repaint is posted and the grid is not adjusted.
			if (getDrawMode() != DRAW_MODE_SCALE)
				refreshTiles();
			else
				this.postInvalidate();
			lastPointerX = x;
			lastPointerY = y;
		}
	}

	/**
	 * Builds the tile array and the marker, pole cap and bubble bitmaps; the early return makes
	 * later calls do nothing once the array exists.
	 */
	private void initBitmaps() {
		if (tiles != null)
			return;

		tiles = new MapTile[tileRows * tileCols];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new MapTile();
		}

		tiles = AppConfig.segments;

		try
		{
			Bitmap bitmap = ImageHelper.loadBitmap(getResources(), R.drawable.mapiconfill);
			mapIcon = AppUtils.toLegacyColorBitmap(bitmap);
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();

			// Three 23 by 33 frames side by side in markerStrip, at x 0, 23 and 46.
			markerNormal = Bitmap.createBitmap(markerStrip, 0, 0, 23, 33);
			markerHover = Bitmap.createBitmap(markerStrip, 23, 0, 23, 33);
			markerCurrent = Bitmap.createBitmap(markerStrip, 46, 0, 23, 33);
			Bitmap lpmask = ImageHelper.loadBitmap(getResources(), R.drawable.lpshadow);
			int[] src = new int[128];
			// Reads the 8 by 16 shadow mask into src, 8 pixels per row.
			lpmask.getPixels(src, 0, 8, 0, 0, 8, 16);
			if (lpmask != null && !lpmask.isRecycled())
				lpmask.recycle();

			// 8x16 mask: the first 7 columns form the cap, the last column the stretchable body
			int[] posts = new int[112];
			int[] knees = new int[16];
			int ploc = 0;
			int srcPos = 0;
			for (int row = 0; row < 16; ++row) {
				for (int col = 0; col < 7; ++col)
					posts[ploc++] = AppUtils.toLegacyColor(src[srcPos++]);
				knees[row] = AppUtils.toLegacyColor(src[srcPos++]);
			}

			// Each bitmap is tried as ARGB_8888 first; on OutOfMemoryError the heap is collected
			// and ARGB_4444 is used, at two bytes per pixel instead of four.
			try
			{
				poleLeftCap = Bitmap.createBitmap(posts, 7, 16,
						Bitmap.Config.ARGB_8888);
				poleBody = Bitmap.createBitmap(knees, 1, 16,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError ex) {
				System.gc();
				System.runFinalization();
				poleLeftCap = Bitmap.createBitmap(posts, 7, 16,
						Bitmap.Config.ARGB_4444);
				poleBody = Bitmap.createBitmap(knees, 1, 16,
						Bitmap.Config.ARGB_4444);
			}

			// mirror the cap for the right end
			int left = 0;
			// Swapping columns 0 and 6, 1 and 5, 2 and 4 of each 7 pixel row mirrors it; column 3
			// stays.
			for (int row = 0; row < 16; row++) {
				for (int ii = 0; ii < 3; ++ii) {
					int t = posts[left + ii];
					posts[left + ii] = posts[left + 6 - ii];
					posts[left + 6 - ii] = t;
				}
				left += 7;
			}

			try
			{
				poleRightCap = Bitmap.createBitmap(posts, 7, 16,
						Bitmap.Config.ARGB_8888);
			}
			catch (OutOfMemoryError ex)
			{
				System.gc();
				System.runFinalization();
				poleRightCap = Bitmap.createBitmap(posts, 7, 16,
						Bitmap.Config.ARGB_4444);
			}

			// bubble of two text lines: top and bottom 7 rows from the mask,
			// the rows between repeat the eighth mask row
			int smallSize = (int) (createLabelPaint().getTextSize() * 2.0F);
			// smallSize is twice the label text size; a 14 pixel font gives 28 rows of 7 pixels
			// for the ends and 28 single pixels for the middle.
			int[] bubblePixels = new int[smallSize * 7];
			int[] bubbleBody = new int[smallSize];
			int dst = 0;
			srcPos = 0;
			int row = 0;
			while (row < 7) {
				for (int col = 0; col < 7; ++col)
					bubblePixels[dst++] = AppUtils.toLegacyColor(src[srcPos++]);
				bubbleBody[row] = AppUtils.toLegacyColor(src[srcPos]);
				row++;
				srcPos++;
			}
			// Middle rows all reread mask row 7: srcPos ends each row 8 further on and steps back
			// 8, e.g. from 56 to 63 and back to 56.
			for (; row < smallSize - 7; row++) {
				for (int col = 0; col < 7; ++col)
					bubblePixels[dst++] = AppUtils.toLegacyColor(src[srcPos++]);
				bubbleBody[row] = AppUtils.toLegacyColor(src[srcPos]);
				srcPos = srcPos + 1 - 8;
			}
			// Jumps from the start of row 7 to row 9 (56 + 16 = 72), so the last 7 bubble rows
			// come from mask rows 9 to 15.
			srcPos += 16;
			while (row < smallSize) {
				for (int col = 0; col < 7; ++col)
					bubblePixels[dst++] = AppUtils.toLegacyColor(src[srcPos++]);
				bubbleBody[row] = AppUtils.toLegacyColor(src[srcPos]);
				row++;
				srcPos++;
			}

			try
			{
				bubbleLeft = Bitmap.createBitmap(bubblePixels, 7, smallSize,
						Bitmap.Config.ARGB_8888);
				bubbleMiddle = Bitmap.createBitmap(bubbleBody, 1, smallSize,
						Bitmap.Config.ARGB_8888);
			}
			catch (OutOfMemoryError ex) {
				System.gc();
				System.runFinalization();
				bubbleLeft = Bitmap.createBitmap(bubblePixels, 7, smallSize,
						Bitmap.Config.ARGB_4444);
				bubbleMiddle = Bitmap.createBitmap(bubbleBody, 1, smallSize,
						Bitmap.Config.ARGB_4444);
			}

			// mirror image for the right end
			int x = 0;
			// Same three swaps per 7 pixel row, here over smallSize rows, for the right end.
			for (int ii = 0; ii < smallSize; ++ii) {
				for (int iii = 0; iii < 3; ++iii) {
					int t = bubblePixels[x + iii];
					bubblePixels[x + iii] = bubblePixels[x + 6 - iii];
					bubblePixels[x + 6 - iii] = t;
				}
				x += 7;
			}

			try
			{
				bubbleRight = Bitmap.createBitmap(bubblePixels, 7, smallSize,
						Bitmap.Config.ARGB_8888);
			}
			catch (OutOfMemoryError ex)
			{
				System.gc();
				System.runFinalization();
				bubbleRight = Bitmap.createBitmap(bubblePixels, 7, smallSize,
						Bitmap.Config.ARGB_4444);
			}
			scaleBitmap = ImageHelper.loadBitmap(getResources(), R.drawable.scale5);
			northArrow = ImageHelper.loadBitmap(getResources(), R.drawable.na5);
			// scale from the 240x320 layout to the screen
			northArrow = Bitmap
					.createScaledBitmap(northArrow,
							(northArrow.getWidth() * AppUtils.screenWidth) / 240,
							(northArrow.getHeight() * AppUtils.screenHeight) / 320,
							true);
		}
		catch (Exception e)
		{
			Log.d("LPC", "MapRepository-init-ex:" + e.toString());
		}
		// labelBaseY is 16 pixels above the bottom, the height of the corner tap zones in
		// onPointerDown.
		labelHeight = 26;
		labelBaseY = AppUtils.screenHeight - Math.max(16, 16);
		// Screen width minus two 40 pixel corner zones and two 7 pixel caps, e.g. 146 on a 240
		// pixel screen.
		textMaxWidth = AppUtils.screenWidth + 0 - 40 - 40 - 7 - 7;
	}

	private final String getLoadingText() {
		String ret;
		// A fixed text while remainingSize is 0, otherwise 100 - remaining * 100 / total percent;
		// 3000 of 12000 remaining gives 75.
		if (remainingSize == 0)
			ret = "\u8fde\u63a5\u4e2d...";
		else {
			int percent = 100 - remainingSize * 100 / totalSize;
			ret = new StringBuffer().append(percent).append("% \u5df2\u52a0\u8f7d.").toString();
		}

		return ret;
	}

	private boolean isMoving() {
		return (modeFlags & MODE_MOVEREQ) != 0;
	}

	private boolean isMoveRequested() {
		return (modeFlags & MODE_MOVE) != 0;
	}

	/**
	 * initBitmaps sizes the bubble from this paint and drawPointMarker wraps text with it, so both
	 * use the same text size.
	 */
	private static Paint createLabelPaint()
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(AppUtils
				.scaleDimension(AppConfig.fontSizeMedium));
		return paint;
	}

	/**
	 * Returns to DRAW_MODE and refreshes the grid, rebuilding it if the level changed, then
	 * forgets the scheduled task.
	 */
	final void resetMode() {
		setMode(DRAW_MODE);
		refreshTiles();
		refreshTask = null;
	}

	@Override
	public final String getText2() {
		return null;
	}

	final void onItemChosen(int which, String[] names) {
		// The text before the first space is the 1-based index findPointAt put there, so a choice
		// starting with "3 " selects item 2.
		String where = names[which];
		int pos = Integer.parseInt(where.substring(0, where.indexOf(' '))) - 1;
		selectPoint(BaseView.appState.getController(mapView), points.getItem(pos));
	}

	@Override
	public final void applyView(View v)
	{
		// Recycles the instance's bitmaps, not the static pole halves, and nulls the fields;
		// onDraw, drawScale and onKeyDown use several of them without null checks, so the view
		// must not be drawn or keyed afterwards.
		if (scaledBitmap != null && !scaledBitmap.isRecycled())
			scaledBitmap.recycle();

		scaledBitmap = null;

		if (offscreenBitmap != null && !offscreenBitmap.isRecycled())
			offscreenBitmap.recycle();

		offscreenBitmap = null;

		if (pinBitmap != null && !pinBitmap.isRecycled())
			pinBitmap.recycle();

		pinBitmap = null;

		if (iconStrip != null && !iconStrip.isRecycled())
			iconStrip.recycle();

		iconStrip = null;

		if (markerStrip != null && !markerStrip.isRecycled())
			markerStrip.recycle();

		markerStrip = null;

		if (markerNormal != null && !markerNormal.isRecycled())
			markerNormal.recycle();

		markerNormal = null;

		if (markerCurrent != null && !markerCurrent.isRecycled())
			markerCurrent.recycle();

		markerCurrent = null;

		if (markerHover != null && !markerHover.isRecycled())
			markerHover.recycle();

		markerHover = null;

		if (tileShadow != null && !tileShadow.isRecycled())
			tileShadow.recycle();

		tileShadow = null;

		if (overlayBitmap != null && !overlayBitmap.isRecycled())
			overlayBitmap.recycle();

		overlayBitmap = null;

		if (poleLeftLarge != null && !poleLeftLarge.isRecycled())
			poleLeftLarge.recycle();

		poleLeftLarge = null;

		if (poleRightLarge != null && !poleRightLarge.isRecycled())
			poleRightLarge.recycle();

		poleRightLarge = null;

		if (poleLeftSmall != null && !poleLeftSmall.isRecycled())
			poleLeftSmall.recycle();

		poleLeftSmall = null;

		if (poleRightSmall != null && !poleRightSmall.isRecycled())
			poleRightSmall.recycle();

		poleRightSmall = null;

		if (poleLeftCap != null && !poleLeftCap.isRecycled())
			poleLeftCap.recycle();

		poleLeftCap = null;

		if (poleBody != null && !poleBody.isRecycled())
			poleBody.recycle();

		poleBody = null;

		if (poleRightCap != null && !poleRightCap.isRecycled())
			poleRightCap.recycle();

		poleRightCap = null;

		if (bubbleLeft != null && !bubbleLeft.isRecycled())
			bubbleLeft.recycle();

		bubbleLeft = null;

		if (bubbleMiddle != null && !bubbleMiddle.isRecycled())
			bubbleMiddle.recycle();

		bubbleMiddle = null;

		if (bubbleRight != null && !bubbleRight.isRecycled())
			bubbleRight.recycle();

		bubbleRight = null;

		if (scaleBitmap != null && !scaleBitmap.isRecycled())
			scaleBitmap.recycle();

		scaleBitmap = null;

		if (northArrow != null && !northArrow.isRecycled())
			northArrow.recycle();

		northArrow = null;

		if (mapIcon != null && !mapIcon.isRecycled())
			mapIcon.recycle();

		mapIcon = null;

		refreshTask = null;

		if (iconCopy != null && !iconCopy.isRecycled())
			iconCopy.recycle();

		iconCopy = null;
	}

	@Override
	public final void setStyle(CssStyle style) {
	}

	@Override
	public final void setHandler(BallContainerLayout handler) {
	}

	@Override
	public final void setTitle2(String s) {
	}

	@Override
	public final void setEnabled2(boolean b) {
	}

	/**
	 * Creates the offscreen bitmap if needed.
	 */
	@Override
	public final void reset()
	{
		// onDraw sets offscreenBitmap to null once no tile is loading, so this must run again
		// before the next preview draw, which draws into it.
		if (offscreenBitmap == null)
			try {
				offscreenBitmap = Bitmap.createBitmap(AppUtils.screenWidth, AppUtils.screenHeight,
						Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
				offscreenBitmap = Bitmap.createBitmap(AppUtils.screenWidth, AppUtils.screenHeight,
						Bitmap.Config.RGB_565);
			}
	}

	@Override
	public final int getWidth2() {
		return 0;
	}

	@Override
	public final int getHeight2() {
		return 0;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final CssStyle getStyle() {
		return null;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}

	public final int getDrawMode() {
		return modeFlags & MODE_MASK;
	}

	public final void refreshTiles() {
		// Stopped or failed tiles get cancelLoad before the grid is checked.
		if (tiles != null) {
			for (int i = 0; i < tiles.length; i++)
				if (tiles[i].isStopped() || tiles[i].isError())
					tiles[i].cancelLoad();
		}

		// A different level rebuilds the whole grid; otherwise at most one row and one column are
		// rotated per call, so a pan wider than a tile needs several calls to catch up.
		if (cachedLevel != zoomLevel) {
			// Need a new base grid constructed around the center
			int centerX = viewBox.getCenterX();
			int centerY = viewBox.getCenterY();
			AppUtils.logLongText("span " + latSpan
					+ " compute base on center: " + centerX + "," + centerY);
			// Spans and extents must be current before the snapping and layout below.
			setZoomLevel(zoomLevel);
			// The center snaps to tile spans counted from -180000000 and -90000000; with an odd
			// tile count tileOffset shifts it by half a span so one tile is centered on it.
			int baseLon = tileOffset(centerX, -180000000, lonSpan, tileCols);
			int baseLat = tileOffset(centerY, -90000000, latSpan, tileRows);

			AppUtils.logLongText("level " + zoomLevel
					+ " compute base on center: " + baseLon + "," + baseLat);
			// halfWidth is half the longitude extent and halfHeight half the latitude extent; the
			// grid box is set as left, bottom, right, top around the snapped center.
			int halfWidth = gridHeightPx / 2;
			int halfHeight = gridWidthPx / 2;
			int curX = baseLon - halfWidth;
			int curY = baseLat + halfHeight;
			gridBox.setBounds(curX, baseLat - halfHeight, halfWidth + baseLon, curY);
			int tileW = gridHeightPx / tileCols;
			int tileH = gridWidthPx / tileRows;
			// Tiles are laid out from the top left corner row by row, with 1-based row and column
			// origins.
			int row = 1;
			int col = 0;
			cachedLevel = zoomLevel;
			for (int i = 0; i < tiles.length; i++) {
				MapTile tile = tiles[i];
				// A tile whose old bounds key is still queued is marked loaded before it gets new
				// bounds and is cancelled.
				if (BaseView.appState.taskQueue.contains(tile.getBounds()
						.toString()))
					tile.markLoaded();

				tile.setBounds(curX, curY - tileH, curX + tileW, curY);
				++col;
				tile.setOrigin(row, col);
				tile.cancelLoad();
				// Each row starts at the left edge again
				if (col < tileCols)
					curX += tileW;
				else
				{
					curY -= tileH;
					curX = gridBox.getLeft();
					col = 0;
					++row;
				}
			}
			// The view box gets the screen's size in map units around the snapped center; lonSpan
			// 1373 on 240 pixels gives w = 1373 * 240 / 128 / 2 = 1287.
			int w = (int) ((long) lonSpan * AppUtils.screenWidth
					/ TILE_PIXELS / 2);
			int h = (int) ((long) latSpan * AppUtils.screenHeight
					/ TILE_PIXELS / 2);
			viewBox.setBounds(baseLon - w, baseLat - h, w + baseLon, h
					+ baseLat);
		} else {
			// Offset the grid by one row or column where the view left it
			if (viewBox.getBottom() > gridBox.getBottom()) {
				for (int i = tiles.length - tileCols; i < tiles.length; i++) {
					MapTile tile = tiles[i];
					AppUtils.logLongText("emptying top " + tile.toString());
					if (BaseView.appState.taskQueue.contains(tile.getBounds()
							.toString()))
						tile.markLoaded();

					tile.setBounds(tile.getBounds().getLeft(), tile.getBounds()
							.getTop()
							+ gridWidthPx, tile.getBounds().getRight(),
							tile.getBounds().getBottom() + gridWidthPx);
					tile.cancelLoad();
				}

				// Per column, entries move one row toward the end with their row origin raised by
				// one, and the moved tile lands in row 0 with origin row 1.
				for (int col = 0; col < tileCols; col++) {
					int colPos = (tileRows - 1) * tileCols + col;
					MapTile t = tiles[colPos];
					for (int row = 0; row < tileRows - 1; row++) {
						int prev = colPos - tileCols;
						this.tiles[colPos] = this.tiles[prev];
						this.tiles[colPos].setOrigin(
								this.tiles[colPos].getOriginX() + 1, col + 1);
						colPos = prev;
					}
					this.tiles[col] = t;
					this.tiles[colPos].setOrigin(1, col + 1);
				}

				gridBox.shiftDown(latSpan);
			} else if (viewBox.getTop() < gridBox.getTop()) {
				// Opposite case: the first array row is moved by the full latitude extent the
				// other way and rotated to the end.
				for (int i = 0; i < tileCols; i++) {
					MapTile tile = tiles[i];
					AppUtils.logLongText("emptying lower " + tile);
					if (BaseView.appState.taskQueue.contains(tile.getBounds()
							.toString()))
						tile.markLoaded();

					tile.setBounds(tile.getBounds().getLeft(), tile.getBounds()
							.getTop()
							- gridWidthPx, tile.getBounds().getRight(), tile
							.getBounds().getBottom()
							- gridWidthPx);
					tile.cancelLoad();
				}

				for (int col = 0; col < tileCols; col++) {
					MapTile t = tiles[col];
					int colPos = col;
					for (int row = 0; row < tileRows - 1; row++) {
						int next = tileCols + colPos;
						this.tiles[colPos] = this.tiles[next];
						this.tiles[colPos].setOrigin(this.tiles[colPos]
								.getOriginX() - 1, col + 1);
						colPos = next;
					}

					this.tiles[colPos] = t;
					this.tiles[colPos].setOrigin(tileRows, col + 1);
				}

				gridBox.shiftUp(latSpan);
			}

			if (viewBox.getLeft() < gridBox.getLeft()) {
				// The view's left edge passed the grid's: the last entry of each row is moved left
				// by the longitude extent and rotated to the front of its row.
				for (int i = tileCols - 1, ii = 0; ii < tileRows; i += tileCols, ++ii) {
					MapTile tile = tiles[i];
					AppUtils.logLongText("emptying left " + tile);
					if (BaseView.appState.taskQueue.contains(tile.getBounds()
							.toString()))
						tile.markLoaded();

					tile.setBounds(tile.getBounds().getLeft()
							- gridHeightPx, tile.getBounds().getTop(), tile
							.getBounds().getRight()
							- gridHeightPx, tile.getBounds().getBottom());
					tile.cancelLoad();
				}

				for (int pos = tileCols - 1, ii = 0; ii < tileRows; pos += tileCols, ++ii) {
					MapTile t = tiles[pos];
					int j = pos - 1;
					for (int jj = 0; jj < tileCols - 1; ++jj) {
						tiles[j + 1] = tiles[j];
						tiles[j + 1].setOrigin(ii + 1, tiles[j + 1]
								.getOriginY() + 1);
						j--;
					}

					tiles[j + 1] = t;
					j++;
					tiles[j].setOrigin(ii + 1, 1);
				}
				gridBox.shiftLeft(lonSpan);
			} else if (viewBox.getRight() > gridBox.getRight()) {
				// The view's right edge passed the grid's: the first entry of each row is moved
				// right by the longitude extent and rotated to the end of its row.
				for (int i = 0, ii = 0; ii < tileRows; i += tileCols, ++ii) {
					MapTile tile = tiles[i];
					AppUtils.logLongText("emptying right " + tile);
					if (BaseView.appState.taskQueue.contains(tile.getBounds()
							.toString()))
						tile.markLoaded();

					tile.setBounds(tile.getBounds().getLeft()
							+ gridHeightPx, tile.getBounds().getTop(), tile
							.getBounds().getRight()
							+ gridHeightPx, tile.getBounds().getBottom());
					tile.cancelLoad();
				}

				for (int pos = 0, ii = 0; ii < tileRows; pos += tileCols, ++ii) {
					MapTile t = tiles[pos];
					int j = pos;
					for (int jj = 0; jj < tileCols - 1; ++jj) {
						tiles[j] = tiles[j + 1];
						tiles[j].setOrigin(ii + 1,
								tiles[j].getOriginY() - 1);
						j++;
					}

					tiles[j] = t;
					tiles[j].setOrigin(ii + 1, tileCols);
				}
				gridBox.shiftRight(lonSpan);
			}
		}

		postInvalidate();
	}

	/**
	 * Paints the tiles or a zoom preview, then points, the current or move marker, the mode's
	 * label and the move hints, in that order so later items lie on top.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// Plain draw: any remaining preview is drawn over a background fill first, and the tiles
		// are drawn over it.
		if (!needsRedraw && !needsRescale)
		{
			if (scaledBitmap != null)
			{
				paint.setColor(0xFFA2B5CD);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 0, AppUtils.screenWidth, AppUtils.screenHeight, paint);
				canvas.drawBitmap(scaledBitmap, offsetX, offsetY, paint);
			}

			// drop the zoom preview once no tile is loading
			if (drawTiles(canvas) == 0) {
				offscreenBitmap = null;
				scaledBitmap = null;
			}

			// Reset after a plain draw so the next slider change counts from the drawn level.
			zoomOffset = 0;
		}
		else
		{
			// Zoom preview: scale the current tiles while the new level loads
			drawTiles(new Canvas(offscreenBitmap));
			int w;
			int h;
			// A positive offset shrinks the picture by the table entry for it; with an entry of 2
			// on 240 by 320 the preview is 120 by 160, drawn at 60, 80.
			if (zoomOffset >= 0)
			{
				w = AppUtils.screenWidth / AppConfig.POWERS_OF_TWO[zoomOffset];
				h = AppUtils.screenHeight / AppConfig.POWERS_OF_TWO[zoomOffset];
			}
			else
			{
				h = 0;
				w = 0;
			}

			// A negative offset makes w exceed the screen, which sends it to the crop branch
			// below.
			if (zoomOffset < 0)
			{
				w = AppConfig.POWERS_OF_TWO[Math.abs(zoomOffset)]
						* AppUtils.screenWidth;
				h = AppUtils.screenWidth
						* AppConfig.POWERS_OF_TWO[Math.abs(zoomOffset)];
			}
			if (w <= AppUtils.screenWidth && h <= AppUtils.screenHeight) {
				if ((h > 1) & (w > 1))
					scaledBitmap = Bitmap.createScaledBitmap(offscreenBitmap, w, h,
							true);
			} else {
				// crop the center part and scale it up to the screen
				w = AppUtils.screenWidth;
				h = AppUtils.screenHeight;
				// With an entry of 2 on 240 by 320, the 120 by 160 region at 60, 80 is cut out and
				// scaled to full screen.
				int x0 = AppUtils.screenWidth / 2
						- AppUtils.screenWidth / AppConfig.POWERS_OF_TWO[Math.abs(zoomOffset)] / 2;
				int y0 = AppUtils.screenHeight / 2
						- AppUtils.screenHeight / AppConfig.POWERS_OF_TWO[Math.abs(zoomOffset)] / 2;
				int width = AppUtils.screenWidth
						/ AppConfig.POWERS_OF_TWO[Math.abs(zoomOffset)];
				int height = AppUtils.screenHeight
						/ AppConfig.POWERS_OF_TWO[Math.abs(zoomOffset)];
				if ((height > 1) & (width > 1))
					scaledBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(
							offscreenBitmap, x0, y0, width, height), w, h, true);
			}

			offsetX = AppUtils.screenWidth / 2 - w / 2;
			offsetY = AppUtils.screenHeight / 2 - h / 2;
			paint.setColor(0xFFA2B5CD);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, AppUtils.screenWidth, AppUtils.screenHeight, paint);
			if (w > 1 && h > 1 && scaledBitmap != null)
				canvas.drawBitmap(scaledBitmap, offsetX, offsetY, paint);

			needsRescale = false;
			needsRedraw = false;
		}

		// Markers are drawn only when no slider offset is left over from this frame.
		int mode = getDrawMode();
		if (mode == DRAW_MODE_VIEWACC) {
			try {
				points = BaseView.appState.poiListLoader;
			} catch (Exception e) {
				points = null;
				AppUtils.logDebug("LPC",
						"LPMapViewField-onDraw-ex:" + e.toString());
			}
		} else {
			points = BaseView.appState.getController(mapView);
			if (zoomOffset == 0)
				markerCount = drawPoints(canvas);
		}

		int x;
		int y;
		AppUtils.logLongText("lon=" + centerLon + " lat=" + centerLat);
		// The large marker goes to the move position while moving, to messageX, messageY when a
		// repaint is pending, and to the current location otherwise.
		if (isMoving())
		{
			x = viewBox.scaleX(moveX, AppUtils.screenWidth);
			y = viewBox.scaleY(moveY, AppUtils.screenHeight);
			AppUtils.logLongText("draw move marker at (" + x + "," + y + ")");
		}
		else if (pendingRepaint)
		{
			x = viewBox.scaleX(messageX, AppUtils.screenWidth);
			y = viewBox.scaleY(messageY, AppUtils.screenHeight);
			AppUtils.logLongText("draw message marker x= " + x + " y=" + y);
		}
		else
		{
			x = viewBox.scaleX(centerLon, AppUtils.screenWidth);
			y = viewBox.scaleY(centerLat, AppUtils.screenHeight);
			AppUtils.logLongText("draw current marker at (" + x + "," + y + ")");
		}

		// The 23 by 33 frame is drawn 11 pixels left of and 30 above the position, with the first
		// icon cell on top of it.
		canvas.drawBitmap(markerCurrent, x - 11, y - 30, new Paint());
		AppUtils.drawBitmapPart(canvas, iconCopy, 0, 0, 16, 16, x - 7, y - 24);
		Paint overlay = new Paint();
		overlay.setTextSize(AppUtils
				.scaleDimension(AppConfig.fontSizeMedium));
		overlay.setTypeface(Typeface.DEFAULT_BOLD);
		overlay.setAntiAlias(true);
		switch (mode) {
		case DRAW_MODE: {
			// A pending selection draws the bubble, schedules a RepaintTask in 5 seconds on each
			// such draw, and skips the status text.
			if (selectedPoint != null && pointSelectPending) {
				drawPointMarker(canvas, selectedPoint, true);
				BaseView.appState.getTimer().schedule(
						new RepaintTask(this, (MapRepository) mapView), 5000L);
				break;
			}
			String msg;
			if (pendingCount > 0)
				msg = getLoadingText();
			else if (loading)
				msg = "\u52a0\u8f7d\u4e2d...";
			else if (BaseView.appState.poiRepository.channel != null)
			{
				ChannelItem ch = BaseView.appState.poiRepository.channel;
				String q = ch.query;
				// For a single item whose query has '=', the group tag is the channel id with the
				// URL-decoded text after the first '=' in parentheses; otherwise just the channel
				// id.
				if (ch.getItemCount() == 1 && q != null) {
					int pos = q.indexOf("=");
					if (pos != -1)
						ch.setGroupTag(new StringBuilder(String.valueOf(ch
								.getChannelId())).append("(").append(
								AppUtils.urlDecode(q.substring(pos + 1)))
								.append(")").toString());
					else
						ch.setGroupTag(ch.getChannelId());
				} else
					ch.setGroupTag(ch.getChannelId());
				msg = "";
			}
			else
				msg = "";

			drawCenteredText(canvas, msg, overlay, textMaxWidth);
			break;
		}
		case DRAW_MODE_VIEWACC:
			drawPointMarker(canvas, points.getSelected(), false);
			drawCenteredText(canvas, pendingCount > 0 ? getLoadingText()
					: loading ? "\u52a0\u8f7d\u4e2d..." : "\u663e\u793a\u4e00\u4e2aPOI",
					overlay, textMaxWidth);
			break;
		case DRAW_MODE_SCALE:
			drawScale(canvas);
			break;
		default:
			break;
		}

		// Hints appear only while moving without the move request bit; with poiPickMode a pole
		// background as wide as the shorter text is drawn behind it.
		if (isMoving() && !isMoveRequested() && !poiPickMode) {
			drawCenteredText(canvas, "\u8bbe\u5b9a\u4f4d\u7f6e: *    \u8bbe\u7f6ePOI: \u786e\u5b9a\u952e",
					overlay, textMaxWidth);
		} else if (isMoving() && !isMoveRequested() && poiPickMode) {
			int w = (int) overlay.measureText("\u8bbe\u7f6ePOI: \u786e\u5b9a\u952e");
			drawPoleRow(canvas, labelBaseY, w);
			drawCenteredText(canvas, "\u8bbe\u7f6ePOI: \u786e\u5b9a\u952e", overlay, w);
		}
	}

	/**
	 * D-pad keys pan by screen width / 14 pixels in DRAW_MODE and move the slider by one tick in
	 * scale mode; other keys go to ImageView.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		int step = AppUtils.screenWidth / 14;
		int thumbX = (zoomLevel - 1) * step;
		int mode = getDrawMode();
		int sliderY = AppUtils.screenHeight - scaleBitmap.getHeight();
		if (mode == DRAW_MODE) {
			// The pointer is set to the screen center first, so onDrag pans by exactly one step.
			lastPointerX = AppUtils.screenWidth >> 1;
			lastPointerY = AppUtils.screenHeight >> 1;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Each key passes onDrag the opposite drag: UP drags down by one step, DOWN up, LEFT
			// right and RIGHT left.
			if (mode == DRAW_MODE)
				onDrag(lastPointerX, step + lastPointerY);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (mode == DRAW_MODE)
				onDrag(lastPointerX, lastPointerY - step);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mode == DRAW_MODE_SCALE) {
				// A simulated tap one tick left of the thumb at the slider's top edge;
				// onPointerDown turns xd = -step into exactly one step down.
				onPointerDown(thumbX - step, sliderY);
				postInvalidate();
				break;
			}
			if (mode == DRAW_MODE)
				onDrag(step + lastPointerX, lastPointerY);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mode == DRAW_MODE_SCALE) {
				onPointerDown(step + thumbX, sliderY);
				postInvalidate();
				break;
			}
			if (mode == DRAW_MODE)
				onDrag(lastPointerX - step, lastPointerY);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Down events go to onPointerDown and moves to onDrag; every event is consumed by
		// returning true.
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onPointerDown(x, y);
			postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			onDrag(x, y);
			break;
		default:
			break;
		}
		return true;
	}
}
