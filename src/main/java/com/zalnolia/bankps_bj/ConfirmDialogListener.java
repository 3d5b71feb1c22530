package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final BOCMainView mainView;

	ConfirmDialogListener(BOCMainView mainView) {
		this.mainView = mainView;
	}

	@Override
  public final void onClick(final DialogInterface arg0, final int arg1) {
    // Navigation is reset before going back, so the back step starts from a cleared state.
    BaseView.appState.poiRepository.clearHistory();
    BaseView.appState.runPage(mainView, true);
  }
}
