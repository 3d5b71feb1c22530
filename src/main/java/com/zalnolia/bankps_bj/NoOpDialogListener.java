/*
 * Dialog click listener that holds the share activity but takes no action on any button.
 */
package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
  final ShareActivity activity;

  NoOpDialogListener(ShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int choice) {
    // Nothing to do.
  }
}
