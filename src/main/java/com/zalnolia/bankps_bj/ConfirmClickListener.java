/*
 * Confirm handler for the number panel. It counts the chosen numbers and shows a minimum message
 * for the play type when too few are chosen. Otherwise it applies the selection to the container,
 * notifies listeners and closes the dialog.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

/**
 * 选号键盘的确定点击事件
 */
final class ConfirmClickListener implements View.OnClickListener {
	final SelectionPanel panel;

	ConfirmClickListener(SelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		int count = 0;
		for (int i = 0; i < panel.selected.length; i++) {
			if (panel.selected[i]) {
				count++;
			}
		}
		// Too few numbers keeps the dialog open; the message names the part being picked, with
		// types 6 to 14 mapped to hundreds, tens and units digits.
		if (count < panel.container.requiredCount) {
			switch (panel.container.playType) {
			case 1:
				BaseView.appState.showMessage(panel.activity, "红球至少选择"
						+ panel.container.requiredCount + "个", false);
				break;
			case 2:
				BaseView.appState.showMessage(panel.activity, "蓝球至少选择"
						+ panel.container.requiredCount + "个", false);
				break;
			case 3:
				BaseView.appState.showMessage(panel.activity, "胆码至少选择"
						+ panel.container.requiredCount + "个", false);
				break;
			case 4:
				BaseView.appState.showMessage(panel.activity, "拖码至少选择"
						+ panel.container.requiredCount + "个", false);
				break;
			case 5:
				BaseView.appState.showMessage(panel.activity, "蓝球至少选择"
						+ panel.container.requiredCount + "个", false);
				break;
			case 6:
			case 9:
			case 12:
				BaseView.appState.showMessage(panel.activity, "百位至少选择"
						+ panel.container.requiredCount + "个", false);
				break;
			case 7:
			case 10:
			case 13:
				BaseView.appState.showMessage(panel.activity, "十位至少选择"
						+ panel.container.requiredCount + "个", false);
				break;
			case 8:
			case 11:
			case 14:
				BaseView.appState.showMessage(panel.activity, "个位至少选择"
						+ panel.container.requiredCount + "个", false);
				break;
			}
			return;
		} else if (count <= panel.container.maxCount) {
			// Reached only for counts from requiredCount to maxCount. A count above maxCount
			// matches neither branch, so the click does nothing, but the grid listener reverts any
			// tap that would exceed maxCount.
			panel.container.applySelection(panel.selected);
			LPLotteryContainer.notifySelectionChanged(panel.container);
			panel.container.dialog.dismiss();
		}
	}
}
