package com.zalnolia.bankps_bj;

/**
 * Re-adds the title bar and then, if it exists and a page title is currently set,
 * applies the page title to it.
 */
final class RefreshViewTask implements Runnable {
	@Override
	public final void run() {
		AppConfig.rootView.addTitleBar(AppConfig.rootView);
		// Checked after addTitleBar, so a title bar that is still null is skipped.
		if (AppConfig.rootView.titleBar != null) {
			if (PageXmlHandler.pageTitleName != null) {
				AppConfig.rootView.titleBar.setTitle(PageXmlHandler.pageTitleName);
			}
		}
	}
}
