/*
 * Runnable that empties a PageContainer's page, either by swapping in a new page or by removing
 * children from the page and top content.
 */
package com.zalnolia.bankps_bj;

final class ResetPageRunnable implements Runnable {
  final PageContainer   container;

  ResetPageRunnable (PageContainer pageContainer) {
    container = pageContainer;
  }
  
  @Override
  public final void run() {
    if (container.currentPage == container.baseView.currentWidget) {
      container.scrollView.removeAllViews();
      container.currentPage = PageContainer.createPage(container.baseView);
      container.scrollView.addView(container.currentPage);
    }
    else {
      // refreshChildViews is applied while the children are still attached, before both
      // removeAllViews calls.
      AppUtils.refreshChildViews(container.currentPage);
      AppUtils.refreshChildViews(container.contentLayout);
      container.currentPage.removeAllViews();
      container.contentLayout.removeAllViews();
    }
  }
}
