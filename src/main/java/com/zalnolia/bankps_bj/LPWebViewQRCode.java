/*
 * Shows a QR-code web page, given as the "url" intent extra, in its own WebView. The page has its
 * own title bar with only the back button, and the root view's button states are saved in static
 * fields so restoreTitleBar can put them back. dialogReady and dialog decide the loading dialog:
 * onCreate and onResume show it while the page is not ready, and cancelLoading and onPause dismiss
 * it. The back key runs onPageReady, which finishes the screen, clears the view stack and
 * schedules a QrTimeoutTask.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Timer;

/**
 * 用于访问二维码网页
 * 
 */

public class LPWebViewQRCode extends BaseView {
	private WebView webView;
	
	/** 进入二维码页面前保存的原标题栏按钮显示状态 */
	public static Boolean savedBackButtonShown = false;
	public static Boolean savedRightButtonShown = false;

	/**
	 * Holds the shown loadingDialog; null means this screen has no dialog to dismiss.
	 */
	LoadingDialog dialog;
	/** 页面加载完成后为true，不再显示加载框 */
	Boolean dialogReady = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// Shows the loading task and keeps its dialog while the page is not marked ready.
		if (!dialogReady) {
			appState.taskQueue.showTask(this, null, true);
			dialog = loadingDialog;
		}
		// Raises the static LPLoginView.reloading flag when the root view is a login view.
		if (AppConfig.rootView instanceof LPLoginView) {
			LPLoginView.reloading = true;
		}
		Bundle bundle = this.getIntent().getExtras();
		String urlStr;
		// The intent must carry extras with a "url" entry; without extras, bundle is null and this
		// throws.
		urlStr = bundle.getString("url");
		webView = new WebView(this);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setFocusable(true);
		// -1 is MATCH_PARENT, so the WebView fills the container both ways.
		webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		/* 加载url */
		webView.loadUrl(urlStr);
		/*
		 * 当点击webview中的链接的时候，在当前的webview中跳转
		 */
		webView.setWebViewClient(new com.zalnolia.bankps_bj.QrWebViewClient(this, (byte) 0));
		webView.setWebChromeClient(new com.zalnolia.bankps_bj.QrChromeClient(this, (byte) 0));
		webView.clearHistory();
		this.initLayout(this);
		this.setScreenshotBackground(this);
		// 先记住之前标题栏的特殊格式
		savedBackButtonShown = false;
		savedRightButtonShown = false;
		if (AppConfig.rootView.titleBar != null) {
			if (AppConfig.rootView.titleBar.backButtonShown) {
				savedBackButtonShown = true;
			}
			if (AppConfig.rootView.titleBar.rightButtonShown) {
				savedRightButtonShown = true;
			}
		}
		// 添加自己的标题栏
		super.addTitleBar(this);
		// 调整标题栏显示
		if (titleBar != null) {
			// The QR page shows the back button but not the right button.
			titleBar.rightButtonShown = false;
			titleBar.backButtonShown = true;
			titleBar.setTitle(this.getString(R.string.qrcode_view_title));
		}
		mainContainer.setContentView(this, webView);
		this.postIfAlive(this);
	}

	/**
	 * Stops waiting for the page: its loading dialog closes.
	 */
	final void cancelLoading() {
		// Setting dialogReady stops onResume from showing the dialog again.
		dialogReady = true;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * The page has loaded and its loading dialog is closed.
	 */
	final void onLoadFinished() {
		// Only drops the reference; it does not dismiss anything.
		dialog = null;
	}

	/**
	 * 恢复原标题栏的显示状态
	 */
	public final void restoreTitleBar() {
		// 调整原标题栏的显示
		if (titleBar != null) {
			// Restores one way only: it can turn the right button on and the back button off, and
			// leaves every other state alone.
			if (savedRightButtonShown) {
				titleBar.rightButtonShown = true;
			}
			if (!savedBackButtonShown) {
				titleBar.backButtonShown = false;
			}
		}
	}

	@Override
	final void openQrResult(String accountId, String password) {
		// The root view is read before the view stack is cleared and handed to the result handler
		// with the password and account id.
		BaseView currentView = AppConfig.rootView;
		appState.clearViewStack();
		appState.taskQueue.runNow(AppConfig.rootView, new QrCodeResultHandler(this,
				password, accountId, currentView));

	}

	@Override
	final void onPageReady() {
		/* 注销进入view */
		finish();
		// The screen finishes first; the stack is cleared only if it holds anything.
		if (appState.viewStack.size() > 0) {
			appState.clearViewStack();
		}
		Timer t = new Timer();
		// A delay of 0 runs QrTimeoutTask at once on the Timer's own background thread.
		t.schedule(new QrTimeoutTask(this), 0);
		super.onPageReady();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.isFlagW = true;
		// The non-short-circuit & evaluates both sides. The dialog is shown again only when the
		// page is not ready and none is held.
		if (!dialogReady & dialog == null) {
			appState.taskQueue.showTask(this, null, false);
			dialog = loadingDialog;
		}
	}

	/**
	 * 页面跳转处理
	 */
	private class QrWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AppUtils.logLongText("shouldOverrideUrlLoading:onPageStarted+"
					+ url);
		}

		// 在webview中跳转页面
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AppUtils.logLongText("shouldOverrideUrlLoading:" + url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AppUtils.logLongText("shouldOverrideUrlLoading:onPageFinished+"
					+ url);
		}
	};

	/**
	 * 加载进度处理
	 */
	private class QrChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			AppUtils.logLongText("shouldOverrideUrlLoading:onProgressChanged+"
					+ newProgress);
			if (newProgress == 100) {
				dialogReady = true;
			}
		}
	}

	@Override
	protected void onPause() {
		// Dismisses while the page is still loading or a dialog is held, including the inherited
		// loadingDialog, which is then set to null.
		if (!dialogReady || dialog != null) {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.logLongText("keycode_home:3===" + keyCode);

		switch (keyCode) {
		// Back is consumed and runs the same exit path as onPageReady; other keys go to the base
		// class.
		case KeyEvent.KEYCODE_BACK:
			onPageReady();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
