/*
 * Rebuilds the fucai view by adding its type row first and then its content layout.
 */
package com.zalnolia.bankps_bj;

final class FucaiRefreshTask implements Runnable
{
    final LPThreeDFucai fucai;

    FucaiRefreshTask(final LPThreeDFucai fucai) {
        super();
        this.fucai = fucai;
    }

    @Override
    public final void run() {
        this.fucai.addTypeRow();
        this.fucai.addContentLayout();
    }
}
