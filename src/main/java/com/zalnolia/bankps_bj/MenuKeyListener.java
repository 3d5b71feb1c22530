package com.zalnolia.bankps_bj;

import android.view.KeyEvent;
import android.view.View;

/**
 * Closes the menu popup on BACK or MENU.
 */
final class MenuKeyListener implements View.OnKeyListener {
	private final LPMenuController controller;

	MenuKeyListener(LPMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
				&& this.controller.popupWindow.isShowing()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				this.controller.popupWindow.dismiss();
			}
			return true;
		}
		return false;
	}
}
