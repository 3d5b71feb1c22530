package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

final class RowEditText extends EditText {
	final ScrollItem row;

	public RowEditText(ScrollItem item, Context context) {
		super(context);
		row = item;
		// The initial text is set before the watcher is attached, so it triggers no filtering.
		setText("");
		setWidth(StyledView.MARGIN_LARGE);
		this.addTextChangedListener(new FilterWatcher(this));
	}


	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		super.onKeyDown(keyCode, event);

		boolean flag;
		switch (keyCode) {
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
			// Back clears the filter text, which restores the full list through FilterWatcher. It
			// also clears popupShowing.
			case KeyEvent.KEYCODE_BACK:
				this.setText("");

				if (SpinnerField.popupShowing) {
					SpinnerField.popupShowing = false;
				}

				flag = super.onKeyDown(keyCode, event);
				break;
		}

		return flag;

	}
}
