/*
 * Adapter that feeds the number grid of a SelectionPanel with one BallView per number, taking each
 * ball's checked state from the panel's selected array.
 */
package com.zalnolia.bankps_bj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class BallGridAdapter extends BaseAdapter {
	final SelectionPanel panel;

	BallGridAdapter(SelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public int getCount() {
		return panel.container.ballCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new BallView is built on every call, with no recycling, so notifyDataSetChanged fully
		// rebuilds the balls; width/6 matches the grid's six columns, and the label is offset from
		// the position, e.g. startNumber 1 and position 0 give "1".
		BallView rst = new BallView(panel, panel.activity, panel.width / 6, panel.container.cellSize,
				String.valueOf(panel.container.startNumber + position));
		if (panel.selected[position]) {
			rst.setChecked(true);
		} else {
			rst.setChecked(false);
		}
		rst.invalidate();
		return rst;
	}

}
