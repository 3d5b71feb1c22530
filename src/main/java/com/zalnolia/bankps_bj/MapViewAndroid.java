/*
 * Shows a city map. After the base class setup it builds a screen-sized MapTileView over
 * appState.mapTileLayer.displayArea, adds it to the page and requests a UI refresh.
 */
package com.zalnolia.bankps_bj;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * 用于显示市区地图
 */
public class MapViewAndroid extends MapRepository {

	/** 地图显示Tile */
	MapTileView mapTileView;

	/** POI标签 */
	private static String poiLabel;

	private boolean ready = false;

	/**
	 * ONCREATE
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BoundingBox startArea = appState.mapTileLayer.displayArea;

		// SCREEN
		this.initLayout(this);

		// poiLabel is static, so every instance overwrites the same label.
		poiLabel = new String("添加Poi");
		mapTileView = new MapTileView(this, this, startArea);
		mapTileView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.screenWidth,
				AppUtils.screenHeight));
		this.addItemToPage(mapTileView);
		AppUtils.runRefreshOnUi(this);
	}
}
