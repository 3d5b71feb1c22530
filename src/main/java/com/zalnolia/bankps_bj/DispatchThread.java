/*
 * Loop that sleeps sleepMillis (200 by default) and then blocks on the TaskQueue's monitor until
 * some task is running or the queue shuts down. It then asks the scheduler to dispatch a progress
 * update. TaskWorkerThread wakes it with notify on that same object, and shutdown ends the thread.
 */
package com.zalnolia.bankps_bj;

final class DispatchThread extends Thread {
	final TaskQueue owner;

	private final TaskQueue queue;

	/**
	 * 两个参数的默认构造函数。
	 * 
	 * @param trd
	 *            拥有这个变量的TaskQueue
	 * @param trd1
	 *            当前的TaskQueue
	 */
	public DispatchThread(TaskQueue trd, TaskQueue trd1) {

		owner = trd;
		queue = trd1;
	}

	/**
	 * 每隔 sleepMillis 毫秒，在有任务运行时调度一次，直到队列关闭。
	 */
	public final void run() {
		do {
			try {
				sleep(owner.sleepMillis);
			} catch (InterruptedException interruptedexception) {
			}
			synchronized (queue) {
				try {
					while ((queue.runningCount <= 0) && (!queue.shutdown)) {
						queue.wait();
					}
				} catch (InterruptedException interruptedexception1) {
				}
				if (queue.shutdown) {
					return;
				}
			}
			owner.scheduler.dispatch(queue);
		} while (true);
	}
}
