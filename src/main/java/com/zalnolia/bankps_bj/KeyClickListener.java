package com.zalnolia.bankps_bj;

import android.view.View;
import android.widget.Button;

/**
 * Key Click Listener
 *
 */
final class KeyClickListener implements View.OnClickListener {
    final PasswordKeyboard keyboard;
    String lastKey;

    /**
     * Constructor
     *
     * @param pk
     */
    KeyClickListener(PasswordKeyboard pk) {
        keyboard = pk;
    }

    @Override
    public final void onClick(View v) {

        // The last character is shown in plain text until the next key press. Here it is turned
        // into "*" after a 100 ms pause on the calling thread. This relies on both buffers having
        // equal length.
        if (keyboard.maskedBuffer.length() != 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            keyboard.maskedBuffer = keyboard.maskedBuffer.deleteCharAt(keyboard.plainBuffer.length() - 1);
            keyboard.maskedBuffer.append("*");
            keyboard.passwordField.setText(keyboard.maskedBuffer.toString().trim());
            keyboard.passwordField.postInvalidate();
        }

        Button button = (Button) v;
        lastKey = button.getText().toString().trim();
        if (button.getId() == 1001) {
            // Delete removes one character from both buffers together, only when both are
            // non-empty.
            if (keyboard.plainBuffer.length() > 0
                    && keyboard.maskedBuffer.length() > 0) {
                keyboard.plainBuffer.deleteCharAt(keyboard.plainBuffer.length() - 1);
                keyboard.maskedBuffer.deleteCharAt(keyboard.maskedBuffer.length() - 1);

                keyboard.passwordField.setText(keyboard.maskedBuffer.toString().trim());
                keyboard.inputText = keyboard.plainBuffer.toString().trim();
            }
        } else if (button.getId() == 1000) {

            // The case key is ignored on a "str" keyboard.
            if (!keyboard.keyboardType.equals("str")) {
                if (PasswordKeyboard.caseMode.equals("abc")) {
                    PasswordKeyboard.caseMode = "ABC";
                } else {
                    PasswordKeyboard.caseMode = "abc";
                }

                keyboard.rebuildKeys();
            }
        } else if (lastKey.equals("OK") || button.getId() == 301) {
            keyboard.dismiss();

            // Mask the last shown character
            if (keyboard.passwordField.getText() != null && keyboard.passwordField.getText().length() != 0) {
                String temp = keyboard.passwordField.getText().toString();
                StringBuffer sb = new StringBuffer(temp);
                sb.deleteCharAt(temp.length() - 1);
                sb.append("*");
                keyboard.passwordField.setText(sb.toString());
            }

        } else if (button.getId() == 302
                && !keyboard.keyboardType.equals("num")) {
            if (PasswordKeyboard.caseMode.equals("123".trim())) {
                keyboard.modeButton.setBackgroundResource(R.drawable.abc);
                PasswordKeyboard.caseMode = "abc";
                keyboard.rebuildKeys();
            } else {
                keyboard.modeButton.setBackgroundResource(R.drawable.abc123);
                PasswordKeyboard.caseMode = "123";
                PasswordKeyboard.shuffleNumbers();
                keyboard.rebuildKeys();
            }
        }

        // The label is typed only if one of two conditions holds: the key is id 19, or
        // EditField.firstFocus is set and the key is not id 12 in "123" mode. In every case, id 11
        // in "123" mode, id 26, id 301 and the labels "ABC", "Clear" and "OK" are never typed.
        if ((EditField.firstFocus && (!PasswordKeyboard.caseMode.equals("123") || button.getId() != 12) || button.getId() == 19)
                && (!PasswordKeyboard.caseMode.equals("123") || button.getId() != 11)
                && button.getId() != 26 && !lastKey.equals("ABC".trim()) && !lastKey.equals("Clear".trim())
                && !lastKey.equals("OK".trim()) && button.getId() != 301) {
            if (keyboard.plainBuffer.length() < keyboard.maxLength) {
                // The same label goes into both buffers so their lengths stay equal. It is masked
                // on the next click.
                keyboard.plainBuffer.append(lastKey);
                keyboard.maskedBuffer.append(lastKey);
            }

            keyboard.inputText = keyboard.plainBuffer.toString().trim();
            keyboard.passwordField.setText(keyboard.maskedBuffer.toString().trim());
            keyboard.passwordField.postInvalidate();
        }

    }
}
