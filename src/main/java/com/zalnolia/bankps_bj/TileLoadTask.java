package com.zalnolia.bankps_bj;

/**
 * Loads one map tile in the background. The tag is the tile's bounds string, by which
 * the task queue tells whether the tile is still queued.
 */
final class TileLoadTask extends NetworkTask {
	private final MapTileView view;
	private final MapTile tile;

	TileLoadTask(MapTileView view, String bounds, MapTile tile) {
		super(bounds, 2);
		this.view = view;
		this.tile = tile;
	}

	@Override
	public final void execute() {
		MapTileView.fetchMapTile(view, tile);
	}

	/**
	 * Repaints the map so the loaded or failed tile shows.
	 */
	@Override
	public final void onPost(TaskQueue taskQueue) {
		view.postInvalidate();
	}
}
