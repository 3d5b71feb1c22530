package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Password Keyboard.
 *
 */
public final class PasswordKeyboard extends PopupWindow {
    int maxLength;
    PasswordText passwordField;
    private Context context;
    private RelativeLayout keyRoot;
    Button modeButton;
    String keyboardType;
    StringBuffer plainBuffer;
    StringBuffer maskedBuffer;
    private final static String[] lowerLetters = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"};
    private final static String[] upperLetters = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M"};
    /**
     * Digit order for the number pad. It is static, so every keyboard instance shares it.
     */
    private static int[] numberOrder = new int[10];
    /**
     * Static and shared by all instances. It holds "abc", "ABC" or "123".
     */
    static String caseMode = "abc";
    private boolean adjusted;
    private LinearLayout anchorLayout;
    private LinearLayout.LayoutParams anchorParams;
    public static boolean enabledFlag = false;
    public String inputText;

    /**
     * Shuffle the keys on the number pad
     */
    public static void shuffleNumbers() {
        // nums[9] keeps its default 0, so the pool is the digits 1 to 9 plus 0.
        int nums[] = new int[10];
        nums[0] = 1;
        nums[1] = 2;
        nums[2] = 3;
        nums[3] = 4;
        nums[4] = 5;
        nums[5] = 6;
        nums[6] = 7;
        nums[7] = 8;
        nums[8] = 9;

        Random r = new Random();

        // Each of the 10 rounds swaps slot 0 with a random slot, so the result is always a
        // permutation of 0 to 9.
        for (int i = 0; i < 10; i++) {
            int des = Math.abs(r.nextInt()) % 10;
            if (des < nums.length) {
                int temp = nums[des];
                nums[des] = nums[0];
                nums[0] = temp;
            }
        }

        // A new array replaces the old one. Pads already built keep their labels until rebuilt.
        numberOrder = nums;
    }

    /**
     * Set keys
     */
    final void rebuildKeys() {
        // Type "num" builds the number pad. Type "str" builds the letter pad. Type "none" builds
        // the number pad in "123" mode and the letter pad otherwise. Any other type leaves the pad
        // empty.
        PasswordKeyboard.this.keyRoot.removeAllViews();
        if (keyboardType.equals("num".trim())) {
            buildNumberPad();
        } else {
            if (!keyboardType.equals("str".trim())) {
                if (!keyboardType.equals("none".trim())) {
                    return;
                }
                if (caseMode.equals("123".trim())) {
                    buildNumberPad();
                    return;
                }
            }

            // Qwerty keyboard
            this.modeButton.setBackgroundResource(R.drawable.abc123);
            // Keys per row. Rows 0 and 1 get 10 keys each; it drops to 9 only after row 1 is
            // built.
            byte m = 10;

            // Add 3 rows of buttons
            for (int i = 0; i < 3; i++) {
                LinearLayout layout = new LinearLayout(this.context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setId(i + 100);
                layout.setPadding(AppUtils.scaleDimension(5), 0, 0, 0);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-1, -2);

                for (int j = 0; j < m; j++) {
                    Button key = new Button(this.context);
                    // Each key is a tenth of the screen width minus the scaled side padding.
                    // Example: a width of 720 with 10 px of padding gives 71.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
                            ((AppUtils.screenWidth - AppUtils.scaleDimension(10))
                                    / 10, -2);
                    int defaultWidth = p.width;
                    if (i != 0 && i != 1) {
                        if (i == 2) {
                            if (i == 2 && j == 0) {
                                key.setId(1000);
                                key.setBackgroundResource(R.drawable.str_up_style);
                                p.width = defaultWidth;
                            } else if (i == 2 && j == m - 1) {
                                key.setText("OK");
                                p.width = 2 * defaultWidth;
                                key.setBackgroundResource(R.drawable.str_ok_style);
                            } else if (i == 2 && j == m - 2) {
                                p.width = defaultWidth;
                                key.setId(1001);
                                key.setBackgroundResource(R.drawable.str_del_style);
                            } else if (i * m + j < lowerLetters.length) {
                                if (PasswordKeyboard.caseMode.equals("abc".trim
                                        ())) {
                                    key.setText(String.valueOf
                                            (lowerLetters[i * m + j + 1]));
                                } else {
                                    key.setText(String.valueOf
                                            (upperLetters[i * m + j + 1]));
                                }

                                key.setBackgroundResource(R.drawable.str_style);
                                p.width = defaultWidth;
                            }
                        }
                    } else {
                        if (PasswordKeyboard.caseMode.equals("abc".trim())) {
                            key.setText(String.valueOf(lowerLetters[i * m + j]));
                        } else {
                            key.setText(String.valueOf(upperLetters[i * m + j]));
                        }

                        key.setBackgroundResource(R.drawable.str_style);
                    }

                    key.setTextColor(-16777216);
                    key.setOnClickListener(new KeyClickListener(this));
                    // Only keys without a control id get a position id, i*m+j+1. Example: row 1,
                    // key 0 gets 11.
                    if (key.getId() < 0) {
                        key.setId(i * m + j + 1);
                    }

                    layout.addView(key, p);
                }

                if (i == 0) {
                    rlp.setMargins(0, AppUtils.scaleDimension(20), 0, 0);
                    rlp.addRule(6);
                } else if (i == 1) {
                    // Rows carry ids 100 + row index, and each row is placed below the previous
                    // one.
                    rlp.addRule(3, i + 100 - 1);
                    m = 9;
                } else if (i == 2) {
                    rlp.addRule(3, i + 100 - 1);
                }
                keyRoot.addView(layout, rlp);
            }
        }
    }

    /**
     * Build number pad layout
     */
    private void buildNumberPad() {
        // This is a 3x4 grid. Cell (2,2) is delete (id 1001) and cell (2,3) is OK. The other 10
        // cells show numberOrder[0..9] in order.
        modeButton.setBackgroundResource(R.drawable.abc);
        int k = 0;

        // Parse the number array
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-2, -2);
                Button key = new Button(context);
                if (i == 2 && j == 3) {
                    key.setText("OK");
                    key.setBackgroundResource(R.drawable.num_ok_style);
                } else if (i == 2 && j == 2) {
                    key.setId(1001);
                    key.setBackgroundResource(R.drawable.num_del_style);
                } else {
                    if (k < 10) {
                        key.setText(String.valueOf(numberOrder[k]));
                    }

                    key.setBackgroundResource(R.drawable.num_style);
                }

                key.setTextColor(-16777216);
                key.setTextSize(AppUtils.scaleDimension(18));
                key.setOnClickListener(new KeyClickListener(this));
                if (key.getId() < 0) {
                    // Digit keys get ids 1 to 10 and OK gets 12. Lower rows anchor to these ids.
                    key.setId(k + 1);
                }

                if (i == 0) {
                    key.setWidth((AppUtils.screenWidth - AppUtils.scaleDimension(40)) / 4);
                    rlp.setMargins(0, AppUtils.scaleDimension(20), 0, 0);
                    if (j == 0) {
                        rlp.addRule(6);
                        rlp.setMargins(AppUtils.scaleDimension(20), AppUtils.scaleDimension(20), 0, 0);
                    } else {
                        // Each top-row key sits to the right of the key before it, whose id is j.
                        rlp.addRule(1, j);
                    }
                } else {
                    // A lower-row key goes below the key in the cell above and aligns to both its
                    // edges, so it takes that key's width. Example: cell (2,1) anchors to id 6.
                    rlp.addRule(3, (i - 1) * 4 + j + 1);
                    rlp.addRule(7, (i - 1) * 4 + j + 1);
                    rlp.addRule(5, (i - 1) * 4 + j + 1);
                }

                keyRoot.addView(key, rlp);
                ++k;
            }
        }
    }

    public final void attachAnchor(LinearLayout layout) {
        this.anchorLayout = layout;
    }

    /**
     * Move layout up to avoid hidden by keyboard
     */
    public final void adjustForKeyboard() {
        // The anchor layout is pulled up by popupHeight - touchOffset + 30. Example: 400 and 100
        // give a top margin of -330. The flag is set even without an anchor.
        if (EditField.touchOffset < EditField.popupHeight) {
            this.adjusted = true;
            if (this.anchorLayout != null) {
                this.anchorParams = (LinearLayout.LayoutParams) this.anchorLayout.getLayoutParams();
                this.anchorParams.topMargin = -(EditField.popupHeight - EditField.touchOffset + 30);
            }
        }
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        // Keys are rebuilt on every show, so they follow the current caseMode and numberOrder.
        rebuildKeys();
        if (EditField.heightReady > 0) {
            adjustForKeyboard();
        }

        super.showAtLocation(parent, gravity, x, y);
    }
}
