package com.zalnolia.bankps_bj;

import java.util.TimerTask;

final class ResultDisplayTask extends TimerTask {
	final BOCDetailView detailView;
	private final BankResponse bankResponse;

	ResultDisplayTask(BOCDetailView detailView, BankResponse bankResponse) {
		this.detailView = detailView;
		this.bankResponse = bankResponse;
	}

	@Override
  public final void run() {
    // Runs on the Timer thread. It resumes the channel from the response source, then requests a
    // UI refresh.
    detailView.resumeChannel(bankResponse.source);
    AppUtils.runRefreshOnUi(detailView);
  }
}
