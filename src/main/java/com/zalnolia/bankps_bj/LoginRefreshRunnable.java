/*
 * When run, and only while AppConfig.hasPermission is false, posts to the root view through the
 * login view and refreshes its date views.
 */
package com.zalnolia.bankps_bj;

final class LoginRefreshRunnable implements Runnable {
    final LPLoginView loginView;

    LoginRefreshRunnable(LPLoginView aView) {
        this.loginView = aView;
    }

    @Override
    public final void run() {
        if(!AppConfig.hasPermission) {
            this.loginView.postIfAlive(AppConfig.rootView);
            this.loginView.refreshDateViewsFromContainer();
        }
    }
}
