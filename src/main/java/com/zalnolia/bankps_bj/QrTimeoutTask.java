package com.zalnolia.bankps_bj;

import java.util.TimerTask;

/**
 * Timer task for the QR page: goes to the login view when the session's login
 * flag is "0", otherwise shows the login error, then resets the menu selection.
 */
final class QrTimeoutTask extends TimerTask {
	final LPWebViewQRCode page;

	QrTimeoutTask(LPWebViewQRCode page) {
		this.page = page;
	}

	@Override
	public final void run() {
		// Same login-flag branch as SessionCheckTask.
		if (ClientConfig.zeroText.equals("0")) {
			BaseView.appState.gotoLoginView(AppConfig.rootView);
		} else {
			BaseView.appState.gotoMainView(AppConfig.rootView, false, AppUtils.isLogoutPrompt);
		}
		// The menu selection resets to the first item on both branches.
		ViewState.selectedIndex = 0;
	}
}
