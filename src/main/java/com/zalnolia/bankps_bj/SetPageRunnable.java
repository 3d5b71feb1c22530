/*
 * Runnable that puts a page into the container's ScrollView as its only child, full-size and
 * transparent, and scrolls back to the top.
 */
package com.zalnolia.bankps_bj;

import android.widget.LinearLayout;

final class SetPageRunnable implements Runnable {
  private final PageLayout       pageRef;
  final PageContainer   container;

  SetPageRunnable (PageContainer pageContainer, PageLayout page) {
    container = pageContainer;
    pageRef = page;
  }
  
  @Override
  public final void run() {
        container.scrollView.removeAllViews();
        pageRef.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT));
        // 页面背景设为透明
        pageRef.setBackgroundColor(0);
        container.scrollView.addView(pageRef);
        // 设置主页面滚动轴起始位置
        container.scrollView.scrollTo(0, 0);
        // currentPage is updated last, so later posted adds and removals target this page.
        container.currentPage = pageRef;

  }
}
