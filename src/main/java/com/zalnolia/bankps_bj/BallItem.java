/*
 * Per-ball state for a LotteryBallView: tap rectangle, number text, type (0 or 1) and selection
 * flag.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Rect;

final class BallItem {
	Rect bounds;
	final LotteryBallView owner;
	String number;
	int type;
	boolean selected;
	
	public BallItem(LotteryBallView owner) {
		super();
		this.owner = owner;
		number = "0";
		type = 0;
		selected = false;
	}
}
