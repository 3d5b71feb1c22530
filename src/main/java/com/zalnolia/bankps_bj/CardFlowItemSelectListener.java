/*
 * On selection, copies the chosen card's label, start and end times, name, index, info and button
 * action into the flow's views, and invalidates each view so it redraws.
 */
package com.zalnolia.bankps_bj;

import android.view.View;
import android.widget.AdapterView;

final class CardFlowItemSelectListener implements AdapterView.OnItemSelectedListener {
	final LPLotteryCardFlow flow;

	CardFlowItemSelectListener(LPLotteryCardFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// With no card list yet, the views keep what they already show.
		if (flow.cards == null) {
			return;
		}

		CardItem cardItem = (CardItem) flow.cards.get(position % flow.cards.size());
		flow.cardView.setLabel(cardItem.getLabel());
		flow.cardView.setStartTime(cardItem.getStartTime());
		flow.cardView.setEndTime(cardItem.getEndTime());
		flow.cardView.invalidate();
		flow.nameLabel.setContent(cardItem.getName());
		flow.nameLabel.invalidate();
		// The index label shows the wrapped position as text, so position 12 with 5 cards shows
		// "2".
		flow.indexLabel.setContent(position % flow.cards.size() + "");
		flow.indexLabel.invalidate();
		flow.infoLabel.setContent(cardItem.getInfo());
		flow.infoLabel.invalidate();
		flow.actionButton.setContent(cardItem.getButtonAction());
		flow.actionButton.invalidate();
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {}
}
