package com.zalnolia.bankps_bj;

import java.util.TimerTask;

/**
 * Ends the map's zoom mode SLOT_MS after a touch on the zoom slider. Only the task the map still
 * holds acts; one replaced by a later touch, or dropped by resetMode/applyView, does nothing.
 */
final class RefreshTask extends TimerTask {
	private final MapTileView map;

	RefreshTask(MapTileView map) {
		this.map = map;
	}

	@Override
	public final void run() {
		if (map != null && map.refreshTask == this) {
			map.resetMode();
		}
	}
}
