/*
 * On click, opens the button action URL of the card at the gallery's selected position, wrapped
 * modulo the card count.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class CardFlowButtonClickListener implements View.OnClickListener {
	final LPLotteryCardFlow flow;

	CardFlowButtonClickListener(LPLotteryCardFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void onClick(View v) {
		flow.activity.openUrl(((CardItem) flow.cards.get(flow.gallery.getSelectedItemPosition() % flow.cards.size())).getButtonAction(), flow.activity);
	}
}
