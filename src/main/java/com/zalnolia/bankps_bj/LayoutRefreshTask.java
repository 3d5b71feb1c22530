package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.view.Gravity;

/**
 * Calls postIfAlive, sets the main container's gravity to top, invalidates it,
 * and dismisses the loading dialog.
 */
final class LayoutRefreshTask implements Runnable {
	private final BaseView view;

	LayoutRefreshTask(BaseView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.postIfAlive((Activity) this.view);
		// 48 is Gravity.TOP. The loading dialog is dismissed only after the container is laid out
		// and invalidated.
		this.view.mainContainer.setGravity(Gravity.TOP);
		this.view.mainContainer.setCenterGravity();
		this.view.mainContainer.invalidate();
		NetworkTask.dismissDialog(this.view);
	}
}
