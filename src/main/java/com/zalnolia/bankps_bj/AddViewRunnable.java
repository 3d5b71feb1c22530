/*
 * Adds one view to a PageContainer's current page when run, usually posted to the UI thread.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class AddViewRunnable implements Runnable {
  private final int        index;
  private final View       viewRef;
  final PageContainer      container;
  

  AddViewRunnable (PageContainer pageContainer, int theIndex, View view) {
    container = pageContainer;
    index = theIndex;
    viewRef = view;
  }
  
  @Override
  public final void run() {
    // A negative index, such as the -1 from addView2, appends; otherwise the view is inserted at
    // that position.
    if (index < 0) {
      container.currentPage.addView(viewRef);
      
    }
    else {
      container.currentPage.addView(viewRef, index);
    }
  }
}
