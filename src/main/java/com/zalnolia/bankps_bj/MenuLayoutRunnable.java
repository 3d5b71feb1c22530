package com.zalnolia.bankps_bj;

/**
 * Builds the menu arrow and its popup on the UI thread.
 */
final class MenuLayoutRunnable implements Runnable {
	private final LPMenuController controller;

	MenuLayoutRunnable(LPMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		LPMenuController.setupArrowView(this.controller);
	}
}
