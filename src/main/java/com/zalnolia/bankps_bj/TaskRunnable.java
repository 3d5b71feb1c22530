/*
 * When run, passes the handler's baseView to AppUtils.adjustBottomMargin.
 */
package com.zalnolia.bankps_bj;

final class TaskRunnable implements Runnable {
    final PageXmlHandler task;

    TaskRunnable(PageXmlHandler task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AppUtils.adjustBottomMargin(task.baseView);
    }
}
