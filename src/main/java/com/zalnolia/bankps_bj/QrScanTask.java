package com.zalnolia.bankps_bj;

import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.bankps_bj.zxing.client.android.CaptureActivity;

/**
 * Opens the capture activity in QR mode with request code 0. The result arrives in the main
 * activity's onActivityResult.
 */
final class QrScanTask extends NetworkTask {
	final ViewClickHandler handler;
	final BaseView view;

	QrScanTask(final ViewClickHandler viewClickHandler) {
		super(0);
		this.handler = viewClickHandler;
		this.view = null;
	}

	QrScanTask(final BaseView baseView) {
		super(0);
		this.handler = null;
		this.view = baseView;
	}

	@Override
	public final void execute() {
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		bundle.putString("style", "erweima");
		intent.putExtras(bundle);
		intent.setClass(AppConfig.rootView, CaptureActivity.class);
		AppConfig.rootView.startActivityForResult(intent, 0);
		// The shared selection index is reset once the scan has been launched; a scan started from
		// a view (the bottom bar's QR item) keeps that item, index 3, selected.
		ViewState.selectedIndex = (handler != null) ? 0 : 3;
	}

	@Override
	public final void onCancelled(final TaskQueue error) {
		BaseView.appState.showErrorPage(AppConfig.rootView, getMessage(), true);
		super.onCancelled(error);
	}
}
