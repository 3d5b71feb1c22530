package com.zalnolia.bankps_bj;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	final BOCDetailView detailView;

	ButtonClickListener(BOCDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
  public final void onClick(final View view) {
    // Delegates to the bottom button's own action, passing the detail view as context.
    detailView.bottomButton.handleAction(detailView);
  }
}
