package com.zalnolia.bankps_bj;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard Focus Listener.
 *
 */
final class KeyboardFocusListener implements View.OnFocusChangeListener {
    final KeyboardPopup keyboard;

    /**
     * Constructor
     *
     * @param kb
     */
    KeyboardFocusListener(KeyboardPopup kb) {
        keyboard = kb;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, gained or lost, hides the system soft keyboard and shows this popup at
        // the bottom of the window. Gravity 80 is BOTTOM.
        keyboard.imm = (InputMethodManager) keyboard.context.getSystemService("input_method");
        keyboard.imm.hideSoftInputFromWindow(keyboard.inputView.getWindowToken(), 0);
        keyboard.showAtLocation(keyboard.inputView, 80, 0, 0);
    }
}
