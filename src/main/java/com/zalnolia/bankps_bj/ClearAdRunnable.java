/*
 * Runnable that, when run, removes every child view from the login view's title holder.
 */
package com.zalnolia.bankps_bj;

final class ClearAdRunnable implements Runnable {
    final LPLoginView loginView;

    ClearAdRunnable(LPLoginView aView) {
        this.loginView = aView;
    }

    @Override
    public final void run() {
        this.loginView.titleHolder.removeAllViews();
    }
}
