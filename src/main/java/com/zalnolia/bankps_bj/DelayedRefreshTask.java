package com.zalnolia.bankps_bj;

import java.util.TimerTask;

final class DelayedRefreshTask extends TimerTask {
    private final BaseView page;

    DelayedRefreshTask(BaseView page) {
        this.page = page;
    }

    @Override
    public final void run() {
        AppUtils.runRefreshOnUi(page);
    }
}
