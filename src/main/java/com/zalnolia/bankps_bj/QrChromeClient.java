package com.zalnolia.bankps_bj;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Dismisses the loading progress dialog once the WebView reports 100% progress
 * and marks the page as finished loading.
 */
final class QrChromeClient extends WebChromeClient {
	final LPWebViewQRCode page;

	private QrChromeClient(LPWebViewQRCode page) {
		this.page = page;
	}

	/**
	 * The byte argument is ignored.
	 */
	QrChromeClient(LPWebViewQRCode page, byte marker) {
		this(page);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// onLoadFinished runs only when a progress dialog exists. Nulling waitDialog keeps it from
		// being dismissed twice.
		if (newProgress == 100) {
			this.page.dialogReady = true;
			if (this.page.dialog != null) {
				this.page.dialog.dismiss();
				this.page.onLoadFinished();
				if (this.page.loadingDialog != null) {
					this.page.loadingDialog.dismiss();
					this.page.loadingDialog = null;
				}
			}
		}
	}
}
