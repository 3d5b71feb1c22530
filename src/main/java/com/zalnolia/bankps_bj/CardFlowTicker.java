/*
 * Self-rescheduling 100 ms tick that pushes the selected card's label and times into the card view
 * and adds 100 to the flow's elapsed time.
 */
package com.zalnolia.bankps_bj;

final class CardFlowTicker implements Runnable {
	final CardFlowRefresher refresher;
	
	CardFlowTicker(CardFlowRefresher refresher) {
		this.refresher = refresher;
	}

	@Override
	public final void run() {
		CardItem cardItem = (CardItem) refresher.flow.cards.get(refresher.flow.gallery.getSelectedItemPosition() % refresher.flow.cards.size());
		refresher.flow.cardView.setLabel(cardItem.getLabel());
		refresher.flow.cardView.setStartTime(cardItem.getStartTime());
		refresher.flow.cardView.setEndTime(cardItem.getEndTime());
		refresher.flow.cardView.invalidate();
		refresher.flow.elapsedMillis += 100;
		// Reposting keeps the loop going, and each pass advances elapsedMillis by the same 100 ms
		// as the delay.
		refresher.flow.handler.postDelayed(refresher.flow.ticker, 100);
	}
}
