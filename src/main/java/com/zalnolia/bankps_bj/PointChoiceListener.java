package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

/**
 * Handles the choice among several points under the pointer; the labels are the ones
 * findPointAt built ("<1-based index> <name>").
 */
final class PointChoiceListener implements DialogInterface.OnClickListener {
	private final MapTileView view;
	private final String[] names;

	PointChoiceListener(MapTileView view, String[] names) {
		this.view = view;
		this.names = names;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		view.onItemChosen(which, names);
	}
}
