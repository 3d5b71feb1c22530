package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

/**
 * 对话框取消监听器。
 * <p>对话框被取消时将关联的网络任务标记为已取消，
 * 目标视图为二维码网页界面且需要结束时，清理后关闭该界面。</p>
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

    /** 对话框关联的网络任务 */
    private final NetworkTask task;

    /** 需要在取消时执行清理操作的目标视图 */
    private final BaseView target;

    /** 是否在取消时结束当前 Activity */
    private final boolean finishOnCancel;

    /** 对话框所属的视图 */
    final BaseView view;

    /**
     * 构造监听器。
     *
     * @param ownerView     对话框所属的视图
     * @param networkTask   对话框关联的网络任务
     * @param cleanupTarget 取消时需清理的目标视图
     * @param shouldFinish  是否结束 Activity
     */
    DialogCancelListener(BaseView ownerView, NetworkTask networkTask,
            BaseView cleanupTarget, boolean shouldFinish) {
        this.view = ownerView;
        this.task = networkTask;
        this.target = cleanupTarget;
        this.finishOnCancel = shouldFinish;
    }

    /**
     * 对话框取消回调。
     * <p>标记网络任务为已取消；如果目标视图是二维码网页界面且需要结束，
     * 则先清理再关闭该界面。</p>
     *
     * @param dialog 被取消的对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.task != null) {
            this.task.cancelled = true;
        }
        if (this.target instanceof LPWebViewQRCode) {
            LPWebViewQRCode qrView = (LPWebViewQRCode) this.target;
            if (this.finishOnCancel) {
                qrView.restoreTitleBar();
                this.target.finish();
            }
        }
    }
}
