/*
 * Each dispatch hands slot to setMaxRunning, advances slot and posts a progress update to the UI
 * thread.
 */
package com.zalnolia.bankps_bj;

/**
 * TaskQueue 调度
 */
public final class TaskScheduler {
	protected int slot = 0;

	/**
	 * 更新进度框的内容
	 * 
	 * @param taskQueue
	 *            要调度的队列
	 */
	public final void dispatch(TaskQueue taskQueue) {
		taskQueue.setMaxRunning(slot);
		// The post-increment tests the old value, so when slot is 6 the test passes and slot
		// resets. setMaxRunning therefore sees 0 through 6 in turn.
		if (slot++ > 5) {
			slot = 0;
		}
		AppConfig.rootView.runOnUiThread(new ProgressUpdateRunnable(this,
				taskQueue));
	}
}
