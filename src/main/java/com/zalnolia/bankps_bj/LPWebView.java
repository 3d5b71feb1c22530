/*
 * Shows a fixed home page in a WebView with JavaScript on and file access off. initLayout sets up
 * the page, and setContentView places the WebView in the shared main container.
 */
package com.zalnolia.bankps_bj;

import android.os.Bundle;
import android.webkit.WebView;

/** 全能wap */
public class LPWebView extends BaseView {
	// 首页地址

	final String homeUrl = "http://m.ule.com.cn/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent().getExtras();
		WebView webViewHomePage = new WebView(this);
		webViewHomePage.getSettings().setJavaScriptEnabled(true);
		webViewHomePage.getSettings().setAllowFileAccess(false);
		/* 加载Wap主页 */
		webViewHomePage.loadUrl(homeUrl);
		initLayout(this);
		this.setScreenshotBackground(this);
		mainContainer.setContentView(this, webViewHomePage);
		postIfAlive(this);
	}
}
