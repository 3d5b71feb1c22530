/*
 * Rebuilds the flow's gallery, card view, labels and button, then starts one CardFlowTicker on a
 * new Handler once cards exist.
 */
package com.zalnolia.bankps_bj;

import android.os.Handler;

final class CardFlowRefresher implements Runnable {
	final LPLotteryCardFlow flow;
	
	CardFlowRefresher(LPLotteryCardFlow flow) {
		this.flow = flow;
	}
	
	@Override
	public final void run() {
		flow.initGallery();
		flow.initCardView();
		flow.initNameLabel();
		flow.initIndexLabel();
		flow.initInfoLabel();
		flow.initActionButton();
		// A null handler and a null ticker mean no tick loop is running yet, so repeated refreshes
		// start at most one loop.
		if (flow.handler == null && flow.ticker == null && flow.cards != null) {
			flow.handler = new Handler();
			flow.ticker = new CardFlowTicker(this);
			flow.handler.removeCallbacks(flow.ticker);
			flow.handler.post(flow.ticker);
		}
	}
}
