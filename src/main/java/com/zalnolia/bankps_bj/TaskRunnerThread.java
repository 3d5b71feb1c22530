/*
 * Started by a worker once a task's runTask returns. It sets the shared progress message, marks
 * the queue's current task status as 0 and dispatches an update. It then calls onCancelled if the
 * task recorded an error, or onPost otherwise, and calls neither for a cancelled task.
 */
package com.zalnolia.bankps_bj;

final class TaskRunnerThread extends Thread {
	final TaskWorkerThread worker;

	private final NetworkTask task;

	/**
	 * 两个参数的默认构造函数
	 * 
	 * @param trd
	 *            执行该任务的TaskWorkerThread
	 * @param trd1
	 *            已执行完的任务
	 */
	TaskRunnerThread(TaskWorkerThread trd, NetworkTask trd1) {
		super();
		this.worker = trd;
		this.task = trd1;
	}

	/**
	 * 更新提示并回调任务结果
	 */
	public final void run() {

		TaskQueue queue = worker.owner;
		BaseView.appState.taskQueue.message = AppConfig.rootView
				.getString(R.string.task_progress);
		queue.current.status = 0;
		queue.scheduler.dispatch(queue);

		if (task.cancelled) {
			return;
		}
		if (task.hasError()) {
			task.onCancelled(queue);
			return;
		}
		task.onPost(queue);
	}
}
