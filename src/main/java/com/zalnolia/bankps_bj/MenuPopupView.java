package com.zalnolia.bankps_bj;

import android.widget.LinearLayout;

/**
 * Content of the menu popup: the controller's entries in rows as wide as the screen allows.
 */
final class MenuPopupView extends LinearLayout {
	private final int popupWidth;
	private final int popupHeight;

	MenuPopupView(LPMenuController controller, BaseView activity) {
		super(activity);
		this.setOrientation(VERTICAL);
		int side = (int) (AppUtils.screenWidth * 0.171875F);
		int perRow = Math.max(1, AppUtils.screenWidth / side);
		int count = controller.entries.size();
		LinearLayout row = null;
		for (int i = 0; i < count; i++) {
			if (i % perRow == 0) {
				row = new LinearLayout(activity);
				row.setOrientation(HORIZONTAL);
				this.addView(row);
			}
			row.addView((MenuEntry) controller.entries.get(i));
		}
		this.popupWidth = Math.min(count, perRow) * side;
		this.popupHeight = ((count + perRow - 1) / perRow) * side;
	}

	final int getPopupWidth() {
		return this.popupWidth;
	}

	final int getPopupHeight() {
		return this.popupHeight;
	}
}
