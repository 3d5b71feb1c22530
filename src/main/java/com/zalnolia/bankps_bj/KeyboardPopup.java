package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Secure keyboard of a PasswordText, inflated from R.layout.keyboard. The field shows one "*" per
 * typed key; the typed keys and their labels stay here, and PasswordText.getText2 reads them.
 */
final class KeyboardPopup extends PopupWindow {
	private static final String NUMBER_KEYS = "1234567890";
	private static final String[] LETTER_ROWS = { "qwertyuiop", "asdfghjkl", "zxcvbnm" };

	Context context;
	/** "num", "abc" or "ABC". */
	String mode;
	PasswordText inputView;
	/** One "*" per typed key, as shown in inputView. */
	StringBuffer inputBuffer;
	/** The typed keys, in order. */
	ArrayList<KeyboardButton> typedKeys;
	/** The label of every key built so far. */
	Map<KeyboardButton, String> labels;
	View toggleButton;
	int maxLength;
	InputMethodManager imm;
	private final LinearLayout keyRows;

	KeyboardPopup(Context context, String mode, PasswordText input, int maxLength) {
		super(context);
		this.context = context;
		this.mode = mode;
		this.inputView = input;
		this.maxLength = maxLength;
		this.inputBuffer = new StringBuffer();
		this.typedKeys = new ArrayList<KeyboardButton>();
		this.labels = new HashMap<KeyboardButton, String>();
		View content = LayoutInflater.from(context).inflate(R.layout.keyboard, null);
		this.toggleButton = content.findViewById(R.id.button_mode);
		this.toggleButton.setOnClickListener(new KeyboardClickListener(this));
		content.findViewById(R.id.key_done).setOnClickListener(new KeyboardClickListener(this));
		this.keyRows = (LinearLayout) content.findViewById(R.id.key_rows);
		this.setContentView(content);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		input.setOnFocusChangeListener(new KeyboardFocusListener(this));
		refreshKeys();
	}

	/**
	 * Builds the keys for the current mode: a number pad with delete (1002) and close (1001), or
	 * three letter rows in the mode's case with the case key (1000), delete (1002) and close (1001).
	 */
	final void refreshKeys() {
		this.keyRows.removeAllViews();
		if (this.mode.equals("num")) {
			this.toggleButton.setBackgroundResource(R.drawable.abc);
			int width = AppUtils.screenWidth / 3;
			for (int row = 0; row < 4; row++) {
				LinearLayout line = new LinearLayout(this.context);
				line.setOrientation(LinearLayout.HORIZONTAL);
				if (row < 3) {
					for (int col = 0; col < 3; col++) {
						line.addView(createKey(NUMBER_KEYS.substring(row * 3 + col, row * 3 + col + 1), 0,
								R.drawable.num_style), width, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
				} else {
					line.addView(createKey(null, 1002, R.drawable.num_del_style), width, LinearLayout.LayoutParams.WRAP_CONTENT);
					line.addView(createKey(NUMBER_KEYS.substring(9), 0, R.drawable.num_style), width,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					line.addView(createKey(null, 1001, R.drawable.num_ok_style), width, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				this.keyRows.addView(line);
			}
		} else {
			this.toggleButton.setBackgroundResource(R.drawable.abc123);
			int width = AppUtils.screenWidth / 10;
			for (int row = 0; row < LETTER_ROWS.length; row++) {
				LinearLayout line = new LinearLayout(this.context);
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				if (row == 2) {
					line.addView(createKey(null, 1000, R.drawable.str_up_style), width, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				String letters = this.mode.equals("ABC") ? LETTER_ROWS[row].toUpperCase() : LETTER_ROWS[row];
				for (int i = 0; i < letters.length(); i++) {
					line.addView(createKey(letters.substring(i, i + 1), 0, R.drawable.str_style), width,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				if (row == 2) {
					line.addView(createKey(null, 1002, R.drawable.str_del_style), width, LinearLayout.LayoutParams.WRAP_CONTENT);
					line.addView(createKey(null, 1001, R.drawable.str_ok_style), width, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				this.keyRows.addView(line);
			}
		}
	}

	/** A key typing label, or a control key with the given id when label is null. */
	private KeyboardButton createKey(String label, int id, int background) {
		KeyboardButton key = new KeyboardButton(this.context);
		key.setBackgroundResource(background);
		if (label != null) {
			key.setLabel(label);
			this.labels.put(key, label);
		} else {
			key.setId(id);
		}
		key.setOnClickListener(new KeyboardClickListener(this));
		return key;
	}
}
