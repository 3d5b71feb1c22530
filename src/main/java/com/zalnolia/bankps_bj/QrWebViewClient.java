package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebView client for the QR payment page: on a {@code psbcpay.client} URL it
 * builds the order request carrying the scanned URL and the current session,
 * finishes the page and submits it; on a host lookup error it shows an alert dialog.
 */
final class QrWebViewClient extends WebViewClient {
	final LPWebViewQRCode page;

	private QrWebViewClient(LPWebViewQRCode page) {
		this.page = page;
	}

	QrWebViewClient(LPWebViewQRCode page, byte marker) {
		this(page);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			String base = null;
			String decoded = URLDecoder.decode(url, "UTF-8");
			if (decoded.contains("psbcpay.client")) {
				// The scanned URL and the session fields are URL-encoded, so each stays one query
				// value. The session fields are joined by "-".
				String prefix = AppConfig.baseUrl.concat(AppConfig.appRunPath).concat("id=order&quickmark=" + AppUtils.urlEncode(decoded) + "&querystr=");
				String redirectUrl = prefix.concat(AppUtils.urlEncode("login=" + ClientConfig.zeroText + "-isactive=" + LPWebViewQRCode.appState.session.activeCode + "-mobileNo="
						+ LPWebViewQRCode.appState.session.mobileNo));
				// Split at the first "?": "a?b=c" gives base "a" and query "b=c". With no "?",
				// both stay null.
				int qIndex = redirectUrl.indexOf("?");
				String query;
				if (qIndex != -1) {
					query = redirectUrl.substring(qIndex + 1);
					base = redirectUrl.substring(0, qIndex);
				} else {
					query = null;
				}
				// Loading is cancelled and the page finished before the query is submitted.
				this.page.cancelLoading();
				if (AppConfig.rootView.titleBar != null && AppConfig.rootView instanceof BOCMainView) {
					AppConfig.rootView.titleBar.mainShown = false;
				}
				this.page.finish();
				this.page.openQrResult(query, base);
			}
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is always supported, so this is not reached in practice.
			AppUtils.noOp();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// -2 is ERROR_HOST_LOOKUP. Other load errors are ignored here.
		if (errorCode == -2) {
			this.page.finish();
			this.page.cancelLoading();
			if (AppConfig.rootView.titleBar != null && AppConfig.rootView instanceof BOCMainView) {
				AppConfig.rootView.titleBar.mainShown = false;
			}
			DialogHelper dialog = new DialogHelper();
			dialog.showAlert(AppConfig.rootView, BaseView.appState, "网络或网页加载错误，" + description, false);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link loads in this same WebView. Returning true stops the default handling.
		view.loadUrl(url);
		return true;
	}
}
