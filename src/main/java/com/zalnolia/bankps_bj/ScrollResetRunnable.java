package com.zalnolia.bankps_bj;

/**
 * 滚动位置重置任务。
 * <p>将主容器的 ScrollView 滚动到顶部。</p>
 */
final class ScrollResetRunnable implements Runnable {

    /** 需要重置滚动位置的视图实例 */
    final BaseView view;

    /**
     * 构造滚动重置任务。
     *
     * @param baseView 需要重置滚动位置的视图实例
     */
    ScrollResetRunnable(BaseView baseView) {
        this.view = baseView;
    }

    /**
     * 滚动到顶部。
     * <p>先将 ScrollView 滚动到 (0, 0)，再交由 BaseView 做后续处理。</p>
     */
    @Override
    public final void run() {
        // A BOCMainView has no ScrollView (PageContainer), yet a channel page opened from its menu
        // is parsed into it before the detail view starts.
        if (this.view.mainContainer.scrollView != null) {
            this.view.mainContainer.scrollView.scrollTo(0, 0);
        }
        BaseView.fitFullHeightTable(this.view);
    }
}
