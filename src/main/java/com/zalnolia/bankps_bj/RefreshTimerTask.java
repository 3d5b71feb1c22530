package com.zalnolia.bankps_bj;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	final BOCDetailView detailView;

	RefreshTimerTask(BOCDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
  public final void run() {
    // Runs on the Timer thread every second; the countdown label is changed on the UI thread.
    detailView.runOnUiThread(detailView::tickCursorBlink);
  }
}
