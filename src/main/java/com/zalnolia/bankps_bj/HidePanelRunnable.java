package com.zalnolia.bankps_bj;

import android.view.View;

final class HidePanelRunnable implements Runnable {
	final BOCDetailView detailView;

	HidePanelRunnable(BOCDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
  public final void run() {
    // Shows the status bar and clears the shared menu controller, so the bar receives null.
    detailView.statusBar.setVisibility(View.VISIBLE);
    BOCDetailView.menuController = null;
    detailView.statusBar.setMenuController(BOCDetailView.menuController);
  }
}
