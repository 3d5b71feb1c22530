package com.zalnolia.bankps_bj;

import android.app.AlertDialog;

final class ShowDialogRunnable implements Runnable {
	private final AlertDialog.Builder builder;
	final BOCMainView mainView;

	ShowDialogRunnable(BOCMainView mainView, AlertDialog.Builder builder) {
		this.mainView = mainView;
		this.builder = builder;
	}

	@Override
  public final void run() {
    // Showing a dialog on a finishing activity can fail with a bad window token, so the show is
    // skipped then.
    if (!AppConfig.rootView.isFinishing()) builder.show();
  }
}
