/*
 * Key listener that dismisses the container's dialog when Back or Menu is pressed, if a dialog
 * exists.
 */
package com.zalnolia.bankps_bj;

import android.view.KeyEvent;
import android.view.View;

/**
 * 按下返回键或菜单键时关闭对话框
 */
final class BackKeyListener implements View.OnKeyListener {

	final LPLotteryContainer container;

	BackKeyListener(LPLotteryContainer container) {
		this.container = container;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			if (container.dialog != null)
				container.dialog.dismiss();
			// Returns false even after dismissing, so the key event still reaches the view's other
			// handlers.
			return false;
		}
		return false;
	}

}
