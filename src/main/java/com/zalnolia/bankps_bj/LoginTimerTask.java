/*
 * TimerTask that, on the Timer's thread, sends the shared app state to the login view when
 * ClientConfig.zeroText is "0" and to the main view otherwise, then resets ViewState.selectedIndex
 * to 0.
 */
package com.zalnolia.bankps_bj;

import java.util.TimerTask;

final class LoginTimerTask extends TimerTask {
    final LPLoginView loginView;

    LoginTimerTask(LPLoginView aView) {
        super();
        this.loginView = aView;
    }

    @Override
    public final void run() {
        if(ClientConfig.zeroText.equals("0")) {
            BaseView.appState.gotoLoginView(AppConfig.rootView);
        }
        else {
            BaseView.appState.gotoMainView(AppConfig.rootView, false, AppUtils.isLogoutPrompt);
        }

        ViewState.selectedIndex = 0;
    }
}
