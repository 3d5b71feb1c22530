/*
 * Gallery whose constructor sizes it to the flow's full width and 0.394 of the flow's height, so a
 * flow 1000 pixels high gets a 394-pixel gallery.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.widget.Gallery;
import android.widget.LinearLayout;

public final class CardFlowGallery extends Gallery {
	final LPLotteryCardFlow flow;

	public CardFlowGallery(LPLotteryCardFlow flow, Context context) {
		super(context);
		this.flow = flow;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(this.flow.flowWidth, (int) (this.flow.flowHeight * 0.394f));
		setLayoutParams(param);
	}
}
