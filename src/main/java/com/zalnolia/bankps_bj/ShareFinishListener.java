/*
 * View click listener that finishes the share activity it was built with, closing that screen on
 * any click.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

/**
 * Finishes the share activity on click.
 * 
 */
final class ShareFinishListener implements View.OnClickListener {

  final ShareActivity activity;

  ShareFinishListener(ShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }

}
