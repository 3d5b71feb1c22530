package com.zalnolia.bankps_bj;

import java.util.TimerTask;

final class SessionCheckTask extends TimerTask {
	final BOCDetailView detailView;

	SessionCheckTask(BOCDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
  public final void run() {
    // When the configured text is "0", goes straight to login. Otherwise runs session-expired
    // handling with the logout-prompt flag.
    if (ClientConfig.zeroText.equals("0")) {
      AppState.gotoLoginView(AppConfig.rootView);
    } else {
      BaseView.appState.gotoMainView(AppConfig.rootView, false, AppUtils.isLogoutPrompt);
    }
  }
}
