/*
 * Runnable that makes one view the sole child of the container's top content layout, removing
 * whatever was there first.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class SetContentRunnable implements Runnable {
  private final View     contentView;
  final PageContainer   container;

  SetContentRunnable (PageContainer pageContainer, View view) {
    container = pageContainer;
    contentView = view;
  }

  @Override
  public final void run() {
    container.contentLayout.removeAllViews();
    container.contentLayout.addView(contentView);
  }
}
