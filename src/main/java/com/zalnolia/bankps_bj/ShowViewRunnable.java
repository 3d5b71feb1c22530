package com.zalnolia.bankps_bj;

import android.view.View;

final class ShowViewRunnable implements Runnable {
	final BOCDetailView detailView;
	private final View view;

	ShowViewRunnable(BOCDetailView detailView, View view) {
		this.detailView = detailView;
		this.view = view;
	}

	@Override
  public final void run() {
    // Makes the view visible when run. Post it to the UI thread, since views may only be changed
    // there.
    view.setVisibility(View.VISIBLE);
  }
}
