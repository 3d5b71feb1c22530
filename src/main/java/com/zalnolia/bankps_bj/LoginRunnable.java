/*
 * Unconditionally posts to the root view through the login view, then refreshes its date views
 * from the container.
 */
package com.zalnolia.bankps_bj;

final class LoginRunnable implements Runnable {
    final LPLoginView loginView;

    LoginRunnable(LPLoginView aView) {
        this.loginView = aView;
    }

    @Override
    public final void run() {
        this.loginView.postIfAlive(AppConfig.rootView);
        this.loginView.refreshDateViewsFromContainer();
    }
}
