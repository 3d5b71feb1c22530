package com.zalnolia.bankps_bj;

import java.util.Vector;

/**
 * 网络任务队列：按优先级保存待执行的 NetworkTask，由工作线程 TaskWorkerThread
 * 取出执行。<br>
 * 主要的方法有 enqueue 和 runNow。
 */

public final class TaskQueue {
	protected final AppState host;
	protected int sleepMillis;

	private int maxRunning;
	int runningCount;

	/**
	 * Raw Vector of NetworkTask, kept in ascending priority order. Its monitor guards insertion,
	 * removal and the workers' wait.
	 */
	final Vector queue;

	private final String cancelText = "取消";
	boolean stopped;
	boolean shutdown;

	NetworkTask current;
	String message;

	boolean dialogShown;

	DispatchThread dispatcher;
	TaskScheduler scheduler;
	private boolean busy = false;

	/**
	 * 构造函数。 调用 startWorkers
	 * 
	 * @param app
	 *            TaskQueue 的管理者
	 */
	public TaskQueue(AppState app) {
		queue = new Vector();
		stopped = shutdown = false;

		dialogShown = false;

		this.host = app;

		this.sleepMillis = 200;
		this.maxRunning = 0;
		this.runningCount = 0;

		this.scheduler = new TaskScheduler();

		startWorkers();
	}

	/*
	 * 启动工作线程 TaskWorkerThread
	 */
	private void startWorkers() {
		// Three workers. This one only takes tasks with priority at most 0; the other two accept
		// up to 100000.
		new TaskWorkerThread(this, 0).start();

		int worker = 0;
		while (worker < 2) {
			new TaskWorkerThread(this, 100000).start();
			worker++;
		}
	}

	/**
	 * 获取当前的提示信息
	 * 
	 * @return 提示信息
	 */
	final String getMessage() {
		// current must be non-null here. Only message is returned.
		if ((this.current.status == 0)
				|| (this.current.status == -1)) {
		}
		return this.message;
	}

	/**
	 * 设置 maxRunning 的值
	 * 
	 * @param total
	 *            调度计数
	 */
	final void setMaxRunning(int total) {
		this.maxRunning = total;
	}

	/**
	 * 任务入队。 按优先级将 NetworkTask 插入队列，如果 task 是 null 或者 TaskQueue 已经是
	 * stopped 则不进入队列。如果 baseview 是 LPSplashScreen，则先把任务交给它。
	 * 
	 * @param baseview
	 *            当前界面
	 * 
	 * @param task
	 *            要入队的 NetworkTask
	 */
	final void enqueue(BaseView baseview, NetworkTask task) {
		if (baseview instanceof LPSplashScreen) {
			((LPSplashScreen) baseview).setTask(task);
		}

		// current is replaced even when task is null or the queue is stopped.
		this.current = task;
		if (task == null) {
			return;
		}

		synchronized (queue) {
			if (stopped) {
				return;
			}
			boolean needProcess = true;
			// Scans from the tail and inserts after the last task with priority <= the new one, so
			// equal priorities stay first-in first-out. For example, with [0,5,5], a new 5 goes to
			// index 3 and a new -1 goes to index 0.
			for (int i = queue.size() - 1; i >= 0; --i) {
				NetworkTask current = (NetworkTask) queue.elementAt(i);

				if (task.priority >= current.priority) {
					queue.insertElementAt(task, i + 1);
					needProcess = false;
					break;
				}
			}
			if (needProcess) {
				queue.insertElementAt(task, 0);
			}

			// Wakes a single waiting worker.
			queue.notify();
		}
	}

	/**
	 * 设置当前的任务和是否显示进度框 调用runNow
	 * 
	 * @param view
	 *            当前界面
	 * 
	 * @param ebsTask
	 *            設置當前的任務
	 * 
	 * @param b
	 *            是否显示进度框
	 */
	final void runWithDialog(BaseView view, NetworkTask ebsTask,
			boolean b) {
		// runNow resets dialogShown to false, so it must be assigned afterwards.
		runNow(view, ebsTask);
		this.dialogShown = b;
	}

	/**
	 * 任务入队。 按优先级将 NetworkTask 插入队列，如果 task 是 null 或者 TaskQueue 已经是
	 * stopped 则不进入队列。
	 * 
	 * @param task
	 *            要入队的 NetworkTask
	 */
	final void enqueue(NetworkTask task) {
		this.current = task;
		if (task == null) {
			return;
		}

		synchronized (queue) {
			if (stopped) {
				return;
			}
			boolean needProcess = true;
			for (int i = queue.size() - 1; i >= 0; --i) {
				NetworkTask current = (NetworkTask) queue.elementAt(i);

				if (task.priority >= current.priority) {
					queue.insertElementAt(task, i + 1);
					needProcess = false;
					break;
				}
			}
			if (needProcess) {
				queue.insertElementAt(task, 0);
			}

			queue.notify();
		}
	}

	/**
	 * 删除指定的任务（队列中的任务不被工作线程执行）
	 * 
	 * @param tag
	 *            网络任务标签
	 * @return 删除成功
	 */
	public final boolean removeByTag(String tag) {
		// Removes only the first match. A null tag never matches, and a task a worker has already
		// taken is unaffected.
		synchronized (queue) {
			// 遍历队列查找标签相同的任务
			for (int i = 0; i < queue.size(); i++) {
				NetworkTask task = (NetworkTask) queue.elementAt(i);

				if (task.tag != null && task.tag.equals(tag)) {
					// 根据标签删除任务
					queue.removeElementAt(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 队列中是否有指定标签的任务（地图图块按范围字符串查询）
	 * 
	 * @param tag
	 *            网络任务标签
	 * @return 有则返回 true
	 */
	public final boolean contains(String tag) {
		synchronized (queue) {
			for (int i = 0; i < queue.size(); i++) {
				NetworkTask task = (NetworkTask) queue.elementAt(i);
				if (task.tag != null && task.tag.equals(tag)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 运行一个 NetworkTask。 重置任务状态，在界面上显示进度框，然后将任务入队。<br>
	 * 
	 * @param baseview
	 *            当前界面——显示进度提示时用到
	 * 
	 * @param task
	 *            要运行的 NetworkTask
	 */
	final void runNow(BaseView baseview, NetworkTask task) {
		dialogShown = false;

		current = task;
		// setStatus(-1) also resets progress to 0. task must be non-null here, unlike in enqueue.
		current.setStatus(-1);
		// The progress dialog is posted only while the view is alive, but the task is enqueued
		// either way.
		if (!baseview.isFinishing()) {
			baseview.runOnUiThread(new ResultDisplayRunnable(this, baseview));
		}

		busy = true;

		enqueue(task);
	}

	/**
	 * 显示任务
	 * 
	 * @param baseview
	 *            当前界面——显示进度提示时用到
	 * 
	 * @param task
	 *            要运行的 NetworkTask
	 * 
	 * @param showDialog
	 *            是否显示进度条
	 */
	final void showTask(BaseView baseview, NetworkTask task, boolean showDialog) {
		// Any existing dialog is closed before a new one opens.
		NetworkTask.dismissDialog(baseview);
		if (!baseview.isFinishing()) {
			baseview.showLoadingDialog(baseview, task, getMessage(), showDialog);
		}
	}

	/**
	 * Drops every task still waiting in the queue; a task a worker has already taken runs on.
	 */
	final void clear() {
		synchronized (queue) {
			queue.removeAllElements();
		}
	}

	public final void setMessage(String message) {

		this.message = message;
	}
}
