package com.zalnolia.bankps_bj;

import android.view.View;

/**
 * Keyboard Button Click Listener
 *
 */
final class KeyboardClickListener implements View.OnClickListener {
    final KeyboardPopup keyboard;

    /**
     * Constructor
     *
     * @param kb
     */
    KeyboardClickListener(KeyboardPopup kb) {
        keyboard = kb;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Keys with ids 1000 to 1002 are control keys. Any other view id falls through to the
            // default branch and is typed as a character.
            case 1000:
                // Switch character case mode.
                if (keyboard.mode.equals("abc")) {
                    keyboard.mode = "ABC";
                } else {
                    keyboard.mode = "abc";
                }

                keyboard.refreshKeys();
                break;

            case 1001:
                keyboard.dismiss();
                break;

            case 1002:
                // Delete button.
                if (keyboard.typedKeys != null && keyboard.typedKeys.size() != 0) {
                    keyboard.typedKeys.remove(keyboard.typedKeys.size() - 1);
                    keyboard.inputBuffer.deleteCharAt(keyboard.inputBuffer.length() - 1);
                    keyboard.inputView.setText(keyboard.inputBuffer.toString().trim());
                    keyboard.inputView.postInvalidate();
                }
                break;

            case R.id.button_mode:
                // Switch number mode
                if (keyboard.mode.equals("num")) {
                    keyboard.mode = "abc";
                    // Switching mode also swaps the toggle button's picture to match the new mode.
                    keyboard.toggleButton.setBackgroundResource(R.drawable.abc123);
                } else {
                    keyboard.mode = "num";
                    keyboard.toggleButton.setBackgroundResource(R.drawable.abc);
                }

                // Reset layout of keys.
                keyboard.refreshKeys();
                break;

            case R.id.key_done:
                keyboard.dismiss();
                break;

            default:
                // Only a "*" mask is stored for each typed key. The limit is checked against the
                // length of the text shown.
                if (keyboard.inputView.length() < keyboard.maxLength) {
                    keyboard.typedKeys.add((KeyboardButton) v);
                    keyboard.inputBuffer.append("*");
                }

                // The text is refreshed even when the key was ignored because the field was full.
                keyboard.inputView.setText(keyboard.inputBuffer.toString().trim());
                keyboard.inputView.postInvalidate();
                break;
        }

        // Keeps the caret after the last character. This is skipped on an empty buffer.
        if (keyboard.inputBuffer != null && keyboard.inputBuffer.length() != 0) {
            keyboard.inputView.setSelection(keyboard.inputBuffer.length());
        }
    }
}
