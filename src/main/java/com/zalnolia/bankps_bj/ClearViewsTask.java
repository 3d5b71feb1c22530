package com.zalnolia.bankps_bj;

/**
 * Clears the title bar holder, resets hasPermission, and invalidates the top bar.
 */
final class ClearViewsTask implements Runnable {
	@Override
	public final void run() {
		AppConfig.rootView.titleHolder.removeAllViews();
		// Cleared between emptying the title holder and redrawing the top bar.
		AppConfig.hasPermission = false;
		AppConfig.rootView.topBar.invalidate();
	}
}
