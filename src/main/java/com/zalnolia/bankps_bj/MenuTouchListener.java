package com.zalnolia.bankps_bj;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the arrow opens the menu popup just above the bar, or closes it when it is showing.
 */
final class MenuTouchListener implements View.OnTouchListener {
	private final LPMenuController controller;

	MenuTouchListener(LPMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (this.controller.popupWindow.isShowing()) {
				this.controller.popupWindow.dismiss();
			} else {
				this.controller.popupWindow.showAtLocation(this.controller.arrowView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, this.controller.getHeight());
			}
		}
		return true;
	}
}
