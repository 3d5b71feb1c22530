package com.zalnolia.bankps_bj;

import java.util.TimerTask;

/**
 * Same as SessionCheckTask, scheduled separately, with the same branching on
 * the session's login flag.
 */
final class SessionCheckRetryTask extends TimerTask {
	final BOCDetailView owner;

	SessionCheckRetryTask(BOCDetailView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Same branch as SessionCheckTask: "0" goes to the login view, anything else shows the
		// error.
		if (ClientConfig.zeroText.equals("0")) {
			BaseView.appState.gotoLoginView(AppConfig.rootView);
		} else {
			BaseView.appState.gotoMainView(AppConfig.rootView, false, AppUtils.isLogoutPrompt);
		}
	}
}
