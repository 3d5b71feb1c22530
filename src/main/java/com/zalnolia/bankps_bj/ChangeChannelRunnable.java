package com.zalnolia.bankps_bj;

/**
 * Runnable that shows a task on the UI thread.
 * <p>
 * Posted by {@link ChangeChannelTask} during execution to show the task
 * on the detail view.
 *
 * @see ChangeChannelTask
 */
final class ChangeChannelRunnable implements Runnable {

    final ChangeChannelTask task;
    private final BOCDetailView view;

    ChangeChannelRunnable(ChangeChannelTask task, BOCDetailView view) {
        this.task = task;
        this.view = view;
    }

    @Override
    public final void run() {
        // Runs on the UI thread, where ChangeChannelTask posts it; the task is passed through
        // task.self.
        BaseView.appState.taskQueue.showTask(view, task.self, true);
    }
}
