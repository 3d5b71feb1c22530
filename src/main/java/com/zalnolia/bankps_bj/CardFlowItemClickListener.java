/*
 * On an item tap, opens that card's item action URL, wrapping the position modulo the card count,
 * so position 7 with 5 cards opens card 2.
 */
package com.zalnolia.bankps_bj;

import android.view.View;
import android.widget.AdapterView;

final class CardFlowItemClickListener implements AdapterView.OnItemClickListener {
	final LPLotteryCardFlow flow;

	CardFlowItemClickListener(LPLotteryCardFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		flow.activity.openUrl(((CardItem) flow.cards.get(position % flow.cards.size())).getItemAction(), flow.activity);
	}
}
