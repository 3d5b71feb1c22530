package com.zalnolia.bankps_bj;

import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.bankps_bj.zxing.client.android.CaptureActivity;

/**
 * Opens the capture activity in QR mode with request code 0. The result arrives in the main
 * activity's onActivityResult.
 */
final class QrScanTask extends ProgressListener {
	final ViewClickHandler handler;

	QrScanTask(final ViewClickHandler viewClickHandler) {
		super(0);
		this.handler = viewClickHandler;
	}

	@Override
	public final void execute() {
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		bundle.putString("style", "erweima");
		intent.putExtras(bundle);
		intent.setClass(AppConstants.mainActivity, CaptureActivity.class);
		AppConstants.mainActivity.startActivityForResult(intent, 0);
		// The shared selection index is reset once the scan has been launched.
		ViewState.selectedIndex = 0;
	}

	@Override
	public final void onCancelled(final TaskError error) {
		BaseView.app.showError(AppConstants.mainActivity, getMessage(), true);
		super.onCancelled(error);
	}
}
