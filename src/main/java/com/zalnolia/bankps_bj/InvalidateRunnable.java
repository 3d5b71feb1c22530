package com.zalnolia.bankps_bj;

/**
 * 视图重绘任务。
 * <p>使标题栏和主容器无效并请求重绘。</p>
 */
final class InvalidateRunnable implements Runnable {

    /** 需要重绘的视图实例 */
    final BaseView view;

    /**
     * 构造重绘任务。
     *
     * @param baseView 需要重绘的视图实例
     */
    InvalidateRunnable(BaseView baseView) {
        this.view = baseView;
    }

    /**
     * 执行视图重绘。
     * <p>依次标记标题栏和主容器为无效，触发 UI 更新。</p>
     */
    @Override
    public final void run() {
        if (this.view.titleBar != null) {
            this.view.titleBar.invalidate();
        }
        this.view.mainContainer.invalidate();
    }
}
