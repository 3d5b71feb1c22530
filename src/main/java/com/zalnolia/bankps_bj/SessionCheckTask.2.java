package com.zalnolia.bankps_bj;

import java.util.TimerTask;

/**
 * Timer task: goes to the login view when the session's login flag is "0",
 * otherwise shows the login error.
 */
final class SessionCheckTask extends TimerTask {
	final AppState2 owner;

	SessionCheckTask(AppState2 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// "0" selects the login view; any other value shows the login error. zeroText must not be
		// null.
		if (HandshakeSession.zeroText.equals("0")) {
			BaseView.appState.gotoLoginView(AppConfig.rootView);
		} else {
			BaseView.appState.showLoginError(AppConfig.rootView, false, LpUtils.isLogoutPrompt);
		}
	}
}
