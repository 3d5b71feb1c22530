/*
 * Handles taps on the owner's button by its label: at the fetch label it switches to the enter
 * label, disables the panel and passes the selected option's number to shakeView; at the enter
 * label it submits through the grandparent, which must be LPDoubleBall for index 1 or
 * LPThreeDFucai for index 2.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class RandomNumberClickListener implements View.OnClickListener {

	final LPRandomNumberSelect owner;

	RandomNumberClickListener(LPRandomNumberSelect select) {
		owner = select;
	}

	@Override
	public final void onClick(final View view) {
		if (owner.button.getText() != null && !"".equals(owner.button.getText().toString())) {
		if (owner.activity.getResources().getString(R.string.lottery_number_fetch).equals(owner.button.getText().toString())) {
			owner.button.setText(owner.activity.getResources().getString(R.string.lottery_number_enter));
			owner.panel.setEnabled(false);
			// The selected option's value must be a decimal integer, or parseInt throws.
			final int number = Integer.parseInt(((SpinnerItem) owner.panel.options
					.elementAt(owner.panel.selectedIndex)).value);
			owner.shakeView.setSelectedNumber(number);
			owner.shakeView.refresh(owner.index);
		} else if (owner.activity.getResources().getString(R.string.lottery_number_enter).equals(owner.button.getText().toString())) {
			switch (owner.index) {
			case 1:
				((LPDoubleBall) owner.getParent().getParent())
						.submitSelection();
				break;
			case 2:
				((LPThreeDFucai) owner.getParent().getParent())
						.submitSelection();
				break;
			default:
				break;
			}
		}
		}
	}
}
