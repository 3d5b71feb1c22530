package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Wrap alert dialog into a Runnable to run it on UI thread
 *
 */
final class ShowDialogTask implements Runnable {
    final DialogHelper owner;
    private final Activity activity;
    private final AlertDialog.Builder dialogBuilder;

    /**
     * Constructor
     *
     * @param helper
     * @param context
     * @param dialog
     */
    ShowDialogTask(DialogHelper helper, Activity context, AlertDialog.Builder dialog) {
        owner = helper;
        activity = context;
        dialogBuilder = dialog;
    }

    @Override
    public final void run() {
        // A finishing activity has no live window for the dialog, so nothing is shown then.
        if (!activity.isFinishing()) {
            dialogBuilder.show();
        }
    }
}
