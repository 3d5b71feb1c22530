package com.zalnolia.bankps_bj;

import java.util.TimerTask;

/**
 * Scheduled while a selected point is pending: clears the pending flag and repaints the map, so
 * the selection bubble is drawn once more without scheduling again.
 */
final class RepaintTask extends TimerTask {
	private final MapTileView view;
	private final MapRepository page;

	RepaintTask(MapTileView view, MapRepository page) {
		this.view = view;
		this.page = page;
	}

	@Override
	public final void run() {
		MapTileView.clearPointSelectPending(view);
		if (!page.isFinishing()) {
			view.postInvalidate();
		}
	}
}
