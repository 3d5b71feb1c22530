/*
 * Worker loop that takes tasks from the front of the TaskQueue's priority-ordered vector, runs
 * each one on this thread and passes its callbacks to a new TaskRunnerThread. A worker only takes
 * a head task whose priority is at most its maxPriority. TaskQueue starts one worker with limit 0
 * and two with 100000.
 */
package com.zalnolia.bankps_bj;

final class TaskWorkerThread extends Thread {
	final TaskQueue owner;
	private int maxPriority;

	/**
	 * 2个参数的默认构造函数
	 * 
	 * @param trd
	 *            当前线程队列
	 * @param maxP
	 *            最大优先级
	 */
	TaskWorkerThread(TaskQueue trd, int maxP) {
		this.owner = trd;
		maxPriority = maxP;
	}

	/**
	 * 循环取出队列中的任务并执行
	 */
	public final void run() {

		while (true) {
			try {
				sleep(50L);
			} catch (InterruptedException e) {

			}

			NetworkTask nextTask;
			synchronized (owner.queue) {

				try {
					while ((!owner.stopped) && (owner.queue.isEmpty())) {
						owner.queue.wait();
					}
				} catch (InterruptedException e) {

				}

				if (owner.stopped) {
					break;
				}
				if (owner.queue.isEmpty()) {
					continue;
				}
				nextTask = (NetworkTask) owner.queue.firstElement();

				// A head task above this worker's limit stays in place. notifyAll wakes the other
				// waiting workers, which may accept it, and this worker retries after its 50 ms
				// sleep.
				if (nextTask.priority > maxPriority) {
					owner.queue.notifyAll();

					continue;
				}
				owner.queue.removeElementAt(0);
				if (nextTask.cancelled) {
					continue;
				}
			}
			boolean bInc = false;
			synchronized (owner) {

				bInc = true;
				// runningCount counts tasks inside runTask. While it is above zero, the
				// DispatchThread woken or started below keeps dispatching progress updates.
				owner.runningCount += 1;
			}
			try {
				synchronized (owner) {
					if ((owner.dispatcher != null)
							&& (owner.dispatcher.isAlive())) {
						owner.notify();
					} else {
						owner.dispatcher = new DispatchThread(owner, owner);
						owner.dispatcher.start();
					}
				}

				nextTask.runTask();

				new TaskRunnerThread(this, nextTask).start();
			} catch (Throwable t) {

				// If anything here throws, the count is restored and a new worker with the same
				// limit replaces this one before it exits, so the pool keeps its size.
				synchronized (owner) {
					if (bInc) {
						owner.runningCount -= 1;
					}
				}
				new TaskWorkerThread(owner, maxPriority).start();
				break;
			}
			synchronized (owner) {
				if (bInc) {
					owner.runningCount -= 1;
				}

			}
		}
	}
}
