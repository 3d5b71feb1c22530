/*
 * Rebuilds a BaseView's layout: topBar is emptied and refilled with the title holder, the main
 * container and, unless AppConfig.isLoggedIn is set, the bottom bar; then rootLayout becomes the
 * activity's content view.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.view.Gravity;

/**
 * 视图初始化任务。
 * <p>将标题、主容器以及（未登录时）底栏依次添加到
 * topBar 布局中，然后将根布局设置为 Activity 的内容视图。</p>
 */
final class ViewSetupRunnable implements Runnable {

    /** 需要初始化布局的视图实例 */
    final BaseView view;

    /** 用于设置内容视图的 Activity */
    private final Activity activity;

    /**
     * 构造初始化任务。
     *
     * @param baseView      视图实例
     * @param parentActivity 所属 Activity
     */
    ViewSetupRunnable(BaseView baseView, Activity parentActivity) {
        this.view = baseView;
        this.activity = parentActivity;
    }

    /**
     * 执行视图初始化。
     * <p>先清空 topBar 后重新组装子视图的层次结构，
     * 随后将根布局设置为 Activity 的内容视图。</p>
     */
    @Override
    public final void run() {
        if (this.view.topBar != null) {
            // Clearing first lets the same children be added again on a rerun, since Android
            // rejects adding a view that already has a parent.
            this.view.topBar.removeAllViews();
            this.view.topBar.setGravity(Gravity.CENTER);
            this.view.topBar.addView(this.view.titleHolder);

            this.view.mainContainer.setGravity(Gravity.CENTER);
            this.view.topBar.addView(this.view.mainContainer);

            if (!AppConfig.isLoggedIn) {
                this.view.topBar.addView(this.view.bottomBar);
            }
            // The flag is reset after use, so it suppresses the bottom bar for one setup only;
            // when topBar is null the flag is left as it was.
            AppConfig.isLoggedIn = false;
        }
        // A null activity or a null rootLayout skips setContentView.
        if (this.activity != null && this.view.rootLayout != null) {
            this.activity.setContentView(this.view.rootLayout);
        }
    }
}
