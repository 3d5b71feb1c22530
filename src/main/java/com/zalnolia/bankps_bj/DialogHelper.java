package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows dialogs to guide user
 *
 */
public final class DialogHelper {
    private AppState callback;
    public static boolean confirmEnabled = true;

    /**
     * Display alert dialog.
     *
     * @param text
     * @param useEmptyLayout
     *            : true to only close the dialog on confirm
     */
    final void showAlert(Activity context, AppState state, String text, boolean useEmptyLayout) {
        BaseView.debugMode = true;
        AlertDialog.Builder dialog = null;
        callback = state;
        dialog = new AlertDialog.Builder(context);

        // An empty layout gets a button that only closes the dialog.
        if (useEmptyLayout) {
            dialog.setTitle("提示")
                    .setMessage(text)
                    .setCancelable(true)
                    .setPositiveButton(confirmLabel, new EmptyDialogClickListener(this));
        } else {
            // The listener gets the flag as it was before the reset. A cleared flag therefore
            // suppresses the exit for exactly one alert.
            boolean wasEnabled = confirmEnabled;
            if (!confirmEnabled) {
                confirmEnabled = true;
            }

            dialog.setTitle("提示")
                    .setMessage(text)
                    .setCancelable(true)
                    .setNegativeButton("确定", new ExitOnClickListener(this, context, wasEnabled));
        }

        // show the dialog, make sure this step is inside UI thread
        if (context != null) {
            // The builder may be prepared on any thread, but showing is posted to the UI thread. A
            // null context shows nothing.
            context.runOnUiThread(new ShowDialogTask(this, context, dialog));
        }
    }

    /**
     * This is an instance field initialised at construction, so it is set before showAlert reads
     * it despite its position.
     */
    String confirmLabel = "确定";
}
