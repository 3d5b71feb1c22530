/*
 * Handles taps on a number in the selection grid. It toggles the number unless the number is
 * disabled, and limits play types 9 to 14 to a single choice. It enforces the container's maximum
 * and then refreshes the grid.
 */
package com.zalnolia.bankps_bj;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener2 implements AdapterView.OnItemClickListener {
	final SelectionPanel panel;

	GridItemClickListener2(SelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (!panel.disabled[pos]) {
			panel.selected[pos] = !panel.selected[pos];
			// 这些玩法每一位只能选一个号码
			switch (panel.container.playType) {
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				// Only a new selection clears the others, so tapping the chosen number again
				// leaves nothing selected.
				if (panel.selected[pos]) {
					for (int i = 0; i < panel.selected.length; i++) {
						panel.selected[i] = false;
					}
					panel.selected[pos] = true;
				}
				break;
			}
		}
		int count = 0;
		for (int i = 0; i < panel.selected.length; i++) {
			if (panel.selected[i]) {
				count++;
			}
		}
		// An over-limit tap is undone, e.g. with maxCount 2 and two numbers chosen, a third tap
		// makes 3 and is reset; types 9 to 14 show no message here.
		if (count > panel.container.maxCount) {
			panel.selected[pos] = false;
			switch (panel.container.playType) {
			case 1:
				BaseView.appState.showMessage(panel.activity, "红球至多选择"
						+ panel.container.maxCount + "个", false);
				break;
			case 2:
				BaseView.appState.showMessage(panel.activity, "蓝球至多选择"
						+ panel.container.maxCount + "个", false);
				break;
			case 3:
				BaseView.appState.showMessage(panel.activity, "胆码至多选择"
						+ panel.container.maxCount + "个", false);
				break;
			case 4:
				BaseView.appState.showMessage(panel.activity, "拖码至多选择"
						+ panel.container.maxCount + "个", false);
				break;
			case 5:
				BaseView.appState.showMessage(panel.activity, "蓝球至多选择"
						+ panel.container.maxCount + "个", false);
				break;
			case 6:
				BaseView.appState.showMessage(panel.activity, "百位至多选择"
						+ panel.container.maxCount + "个", false);
				break;
			case 7:
				BaseView.appState.showMessage(panel.activity, "十位至多选择"
						+ panel.container.maxCount + "个", false);
				break;
			case 8:
				BaseView.appState.showMessage(panel.activity, "个位至多选择"
						+ panel.container.maxCount + "个", false);
				break;
			}
		}
		// Each tap rebuilds every ball, since the adapter creates new BallViews in getView.
		panel.adapter.notifyDataSetChanged();
	}
}
