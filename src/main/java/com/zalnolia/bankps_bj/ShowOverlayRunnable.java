package com.zalnolia.bankps_bj;

import android.view.View;

final class ShowOverlayRunnable implements Runnable {
	final BOCDetailView detailView;
	private final View view;

	ShowOverlayRunnable(BOCDetailView detailView, View view) {
		this.detailView = detailView;
		this.view = view;
	}

	@Override
  public final void run() {
    // Shows the overlay view when run. It must run on the UI thread like any view change.
    view.setVisibility(View.VISIBLE);
  }
}
