/*
 * Tears down a BaseView's widget trees: every view in viewStack and every layout in builtWidgetMap
 * goes through AppUtils.refreshChildViews and then loses its children, after which both references
 * are set to null. The null checks make a second run do nothing.
 */
package com.zalnolia.bankps_bj;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;

/**
 * 视图清理任务。
 * <p>释放 BaseView 所有子视图和构建的组件。</p>
 */
final class ViewCleanupRunnable implements Runnable {

    /** 需要清理的视图实例 */
    final BaseView view;

    /**
     * 构造清理任务。
     *
     * @param baseView 需要清理的视图实例
     */
    ViewCleanupRunnable(BaseView baseView) {
        this.view = baseView;
    }

    /**
     * 执行视图清理。
     * <p>遍历 viewStack 中的所有子视图并刷新、移除子组件，
     * 然后对 builtWidgetMap 中的组件执行同样操作，
     * 最后将两个集合置空以释放引用。</p>
     */
    @Override
    public final void run() {
        if (this.view.viewStack != null) {
            for (int i = 0, count = this.view.viewStack.size(); i < count; ++i) {
                // Each element is cast to View, so viewStack must hold only views; only
                // LinearLayout and RelativeLayout children are removed, other views are just
                // refreshed.
                View childView = (View) this.view.viewStack.elementAt(i);
                AppUtils.refreshChildViews(childView);
                if (childView instanceof LinearLayout) {
                    ((LinearLayout) childView).removeAllViews();
                } else if (childView instanceof RelativeLayout) {
                    ((RelativeLayout) childView).removeAllViews();
                }
            }
        }
        this.view.viewStack = null;

        if (this.view.builtWidgetMap != null) {
            Iterator<LinearLayout> iter = this.view.builtWidgetMap.values().iterator();
            while (iter.hasNext()) {
                LinearLayout widget = iter.next();
                AppUtils.refreshChildViews(widget);
                widget.removeAllViews();
            }
            // The map is cleared as well as dropped, so any other holder of the same map also sees
            // it empty.
            this.view.builtWidgetMap.clear();
        }
        this.view.builtWidgetMap = null;
    }
}
