/*
 * Sets up the base map screen in onCreate. It sets the viewport defaults and the tile grid counts
 * from the screen size, puts Integer.MIN_VALUE in every cache field, and resets the drag and
 * selection state. It also loads marker and pole icons and splits a banner image into static left
 * and right halves. Those halves are shared by all instances and replaced on each onCreate, then
 * scaled into large and small copies for display.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 地图基础页面
 */
public class MapRepository extends BaseView {
	boolean initialized = false;

	/** 左半位图 */
	static Bitmap bitmapLeftHalf;
	/** 右半位图 */
	static Bitmap bitmapRightHalf;
	/** 同步锁 */
	static final Object LOCK = new Object();
	
	/** 图标 */
	Bitmap markerIcon;
	/** 图标 */
	Bitmap poleLeftIcon;
	/** 图标 */
	Bitmap poleRightIcon;
	/** 图标 副本*/
	private Bitmap tileCopy;
	/** 图标 */
	Bitmap markerBitmap;

	/** 左半大尺寸 */
	Bitmap leftBitmapLarge;
	/** 右半大尺寸 */
	Bitmap rightBitmapLarge;
	/** 左半小尺寸 */
	Bitmap leftBitmapSmall;
	/** 右半小尺寸 */
	Bitmap rightBitmapSmall;

	/** 图块高度 */
	private static final int HEIGHT_IN_PIXELS = 128;
	/** 图块宽度 */
	private static final int WIDTH_IN_PIXELS = 128;
	/** 缩放步长 */
	private static final int ZOOM_SCALE_STEP = 1;

	private int tickCount = 0;
	private boolean pendingReload = false;
	private boolean pendingRedraw = false;
	int cacheX;
	int cacheY;
	int cacheLat;
	int cacheLeft;
	int cacheRight;
	int cacheTop;
	int cacheBottom;
	int cacheZoom;

	/** 输入坐标 */
	BankResponse pointHolder;
	/** 输入坐标个数 */
	int pointCount;
	/** 地点 */
	protected String cityName;
	protected int centerX;
	/** 缩放级别 */
	protected int zoomLevel;
	/** 地图边界 */
	protected BoundingBox viewBox;

	/** 地图集缓存位图A */
	private Bitmap cachedBitmapA = null;
	/** 地图集缓存位图B */
	private Bitmap cachedBitmapB = null;

	int pixelsPerTileX;
	int pixelsPerTileY;
	private int tileWidth;
	private int tileHeight;
	/** 地图集行列数 */
	private int tileCountX;
	private int tileCountY;
	/** 拖动 */
	private int dragX;
	private int dragY;
	private int dragStartX;
	private int dragStartY;
	/** 地图边界 */
	private BoundingBox bounds;
	/** 地图集 */
	private MapTile[] tiles;
	private int scaleStep;

	private boolean dirty;
	protected int selectedIndex;
	private int focusIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化
		cityName = "City";
		centerX = 0;
		
		pointCount = 0;

		// Columns come from screen height and rows from screen width, each with 1 tile added if
		// the size divides exactly by 128, else 2. For example 1920 gives 15 + 1 = 16 and 1000
		// gives 7 + 2 = 9.
		tileCountX = (AppUtils.screenHeight / WIDTH_IN_PIXELS)
				+ (AppUtils.screenHeight % WIDTH_IN_PIXELS == 0 ? 1 : 2);
		tileCountY = (AppUtils.screenWidth / HEIGHT_IN_PIXELS)
				+ (AppUtils.screenWidth % HEIGHT_IN_PIXELS == 0 ? 1 : 2);

		// Every cache field starts at Integer.MIN_VALUE before anything is drawn.
		cacheLat = Integer.MIN_VALUE;
		cacheLeft = Integer.MIN_VALUE;
		cacheRight = Integer.MIN_VALUE;
		cacheBottom = Integer.MIN_VALUE;
		cacheTop = Integer.MIN_VALUE;
		cacheX = Integer.MIN_VALUE;
		cacheY = Integer.MIN_VALUE;
		cacheZoom = Integer.MIN_VALUE;

		zoomLevel = 4;
		// zoomLevel 4 reads index 3 of the table. Both axes use the same integer formula, so they
		// get the same value.
		int power = AppConfig.POWERS_OF_TWO[zoomLevel - 1];
		pixelsPerTileY = 34332 * power / 100;
		pixelsPerTileX = power * 34332 / 100;
		AppUtils.logLongText("baselat=" + this.pixelsPerTileX);
		// The total size in pixels is the tile count times the pixels per tile on that axis.
		tileWidth = tileCountX * pixelsPerTileX;
		tileHeight = tileCountY * pixelsPerTileY;
		scaleStep = ZOOM_SCALE_STEP;
		dragX = 0;
		dragY = 0;
		dragStartX = 0;
		dragStartY = 0;
		bounds = new BoundingBox();
		viewBox = new BoundingBox();
		tiles = null;
		pointHolder = null;
		dirty = false;
		focusIndex = -1;
		selectedIndex = -1;

		markerIcon = ImageHelper.loadBitmap(getResources(),
				R.drawable.lp_jingwei_marker);
		poleLeftIcon = ImageHelper.loadBitmap(getResources(),
				R.drawable.lp_poi_pole_left);
		poleRightIcon = ImageHelper.loadBitmap(getResources(),
				R.drawable.lp_poi_pole_right);
		tileCopy = Bitmap.createBitmap(poleLeftIcon);

		markerBitmap = ImageHelper.loadBitmap(getResources(),
				R.drawable.lp_loading_babloon);

		Bitmap b = ImageHelper.loadBitmap(getResources(),
				R.drawable.lp_first_page_broad_second_left);
		// With no source image, the static halves keep whatever an earlier instance set. An odd
		// width loses its last column: a width of 301 gives two 150-px halves starting at 0 and
		// 150.
		if (b != null) {
			bitmapLeftHalf = Bitmap.createBitmap(b, 0, 0, b.getWidth() / 2,
					b.getHeight());
			bitmapRightHalf = Bitmap.createBitmap(b, b.getWidth() / 2, 0,
					b.getWidth() / 2, b.getHeight());
			if (!b.isRecycled()) {
				b.recycle();
			}
		}

		// 取得显示相关值
		int screenWidth = AppUtils.screenWidth - 14;
		int smallWidth = (screenWidth - 4) / 2;
		// A failure here is only logged, so onCreate finishes and any scaled copies not yet made
		// stay null.
		try {
			leftBitmapLarge = BaseView.mirrorBitmap(bitmapLeftHalf, screenWidth);
			rightBitmapLarge = BaseView.mirrorBitmap(bitmapRightHalf,
					screenWidth);
			leftBitmapSmall = BaseView.mirrorBitmap(bitmapLeftHalf, smallWidth);
			rightBitmapSmall = BaseView.mirrorBitmap(bitmapRightHalf,
					smallWidth);
		} catch (Exception ex) {
			AppUtils.logDebug("LPC", "MapRepository-onCreate-e:" + ex.toString());
		}
	}
}
