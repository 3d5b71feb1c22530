/*
 * Posted to the UI thread by TaskScheduler.dispatch. It copies the queue's message into the
 * loading dialog, and does nothing when the root view has no dialog.
 */
package com.zalnolia.bankps_bj;

final class ProgressUpdateRunnable implements Runnable {
	final TaskScheduler scheduler;

	private final TaskQueue task;

	/**
	 * 两个参数的默认构造函数
	 * 
	 * @param scheduler
	 *            TaskQueue调度对象
	 * @param task
	 *            当前的TaskQueue对象
	 */
	ProgressUpdateRunnable(TaskScheduler scheduler, TaskQueue task) {
		this.scheduler = scheduler;
		this.task = task;
	}

	/**
	 * 更新进度框的提示信息
	 */
	public final void run() {
	
		if (AppConfig.rootView.loadingDialog != null) {
			LoadingDialog.setMessage(task.getMessage());
		}
	}
}
