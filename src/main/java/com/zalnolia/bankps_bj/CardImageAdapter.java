/*
 * Supplies card images to the card flow, repeating the card list so the strip can be scrolled
 * without reaching an end.
 */
package com.zalnolia.bankps_bj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class CardImageAdapter extends BaseAdapter {
	final LPLotteryCardFlow flow;

	CardImageAdapter(LPLotteryCardFlow card) {
		flow = card;
	}

	@Override
	public int getCount() {
		// The huge count makes the list look endless, and getView wraps each position back onto
		// the real cards.
		return flow.cards != null ? Integer.MAX_VALUE : 0;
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
		ImageHolder2 holder = null;
		// Recycled views carry their ImageHolder2 in the tag, so only new views are built and
		// padded.
		if (view != null) {
			holder = (ImageHolder2) view.getTag();
		} else {
			ImageView image = new ImageView(flow.activity);
			image.setPadding(AppUtils.screenWidth / 11, 0, AppUtils.screenWidth / 11, 0);
			holder = new ImageHolder2();
			holder.setImage(image);
			image.setTag(holder);
			view = image;
		}
		if (flow.cards != null) {
			// Example: with 3 cards, position 7 shows card 7 % 3 = 1.
			holder.getImage().setImageBitmap(flow.cards.get(position % flow.cards.size()).getBitmap());
		}
		return view;
	}
}
