package com.zalnolia.bankps_bj;

import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.bankps_bj.zxing.client.android.CaptureActivity;

/**
 * 二维码扫描任务。
 * <p>启动二维码扫描界面。</p>
 */
final class QrScanTask extends NetworkTask {

    /** 创建扫描任务的视图实例 */
    final BaseView view;

    /**
     * 构造二维码扫描任务。
     *
     * @param baseView 所属视图
     */
    QrScanTask(BaseView baseView) {
        super(0);
        this.view = baseView;
    }

    /**
     * 启动二维码扫描界面。
     * <p>创建包含 style=erweima 参数的 Intent，
     * 并通过 startActivityForResult 启动 CaptureActivity，
     * 同时将 selectedIndex 设为 3。</p>
     */
    @Override
    public final void execute() {
        Intent scanIntent = new Intent();
        Bundle args = new Bundle();
        args.putString("style", "erweima");
        scanIntent.putExtras(args);
        scanIntent.setClass(AppConfig.rootView, CaptureActivity.class);
        AppConfig.rootView.startActivityForResult(scanIntent, 0);
        ViewState.selectedIndex = 3;
    }

    /**
     * 任务取消时显示错误提示。
     * <p>展示取消原因的弹窗。</p>
     *
     * @param queue 任务队列
     */
    @Override
    public final void onCancelled(TaskQueue queue) {
        BaseView.appState.showMessageDialog(AppConfig.rootView,
                this.getMessage(), true);
        super.onCancelled(queue);
    }
}
