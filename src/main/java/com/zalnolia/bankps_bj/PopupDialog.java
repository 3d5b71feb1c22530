package com.zalnolia.bankps_bj;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * Overrides BACK key event inside PopupDialog
 *
 */
public final class PopupDialog extends Dialog {
    /**
     * Constructor
     *
     * @param context
     */
    protected PopupDialog(Context context) {
        super(context, R.style.PopupDialogTheme);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        switch (keyCode) {
            default:
                result = super.onKeyDown(keyCode, event);
                break;
            // Back clears SpinnerField.popupShowing while the dialog shows, then still goes to
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                if (this.isShowing()) {
                    SpinnerField.popupShowing = false;
                }

                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
