/*
 * Posted to the UI thread by TaskQueue.runNow. It closes any loading dialog on the view, then
 * opens a new one for the queue's current task, showing the queue's message.
 */
package com.zalnolia.bankps_bj;

final class ResultDisplayRunnable implements Runnable {

    final TaskQueue manager;

    private final BaseView view;

    /**
     * 两个参数的构造函数
     * @param bq TaskQueue
     * @param bv 当前界面
     */
    ResultDisplayRunnable(TaskQueue bq,BaseView bv) {
    	manager = bq;
        view = bv;      
    }

    public final void run() {
        NetworkTask.dismissDialog(view);/*关闭对话框*/
        view.showLoadingDialog(view, manager.current, manager.getMessage(), true);/*显示进度对话框*/
    }
}
