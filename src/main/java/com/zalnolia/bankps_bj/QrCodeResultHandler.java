package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

final class QrCodeResultHandler extends NetworkTask {  // submits the scanned QR code and navigates to the result
	final LPWebViewQRCode page;       // the owning QR scan result activity
	private final String accessory;   // the submit endpoint
	private final String content;     // the plaintext content to encrypt and submit
	private final Activity activity;  // the activity used to launch the detail view

	QrCodeResultHandler(LPWebViewQRCode page, String accessory, String content, Activity activity) {
		super(0);
		this.page = page;
		this.accessory = accessory;
		this.content = content;
		this.activity = activity;
	}

	@Override
	public final void execute() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SAXException, java.io.IOException {
		// The content is AES-encrypted with the cached key and data and Base64-encoded before
		// sending. The response is decrypted before parsing.
		String response = (String)BaseView.appState.connection.request(this.accessory, AesUtil.encryptToBase64(this.content.toString(), AesUtil.cachedKey, AesUtil.cachedData), this, null);
		// A null response skips parsing and leaves the handler's previous state.
		if (response != null) {
			String xml = AppState.decrypt(response);
			// The handler is created lazily and pointed at the current root view before each
			// parse.
			if (BaseView.appState.pageXmlHandler == null) {
				BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
			}
			BaseView.appState.pageXmlHandler.initPoi(AppConfig.rootView);
			Xml.parse(xml, BaseView.appState.pageXmlHandler);
		}
	}

	@Override
	public final void onPost(TaskQueue _actions) {
		AppUtils.logLongText("lpwebviewqrcode success ConfigManager.currentView_==" + AppConfig.rootView);
		if (AppConfig.rootView.titleBar != null) {
			String title = AppConfig.rootView.titleBar.title;
			AppUtils.logLongText("title:====" + title + "===" + SessionState.mainShown);
		}
		// An existing detail view is reused in place. Otherwise a new BOCDetailView activity is
		// started and this one finishes.
		if (AppConfig.rootView instanceof BOCDetailView) {
			BOCDetailView detail = (BOCDetailView)AppConfig.rootView;
			detail.detailType = 2;
			detail.needsRefresh = false;
			detail.accessory = "guanyu";
			// The parsed entry is queued before the view refreshes.
			BaseView.appState.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
			detail.setShowTab(false);
			detail.setPreTitleEnabled(false);
			AppUtils.runRefreshOnUi(detail);
		} else {
			if (LPWebViewQRCode.appState.channelList.getSelectedChannel() == null) {
				BaseView.showQrCode();
			}
			Intent intent = new Intent(AppConfig.rootView, BOCDetailView.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("getPreTitle", false);
			bundle.putBoolean("showTab", false);
			bundle.putBoolean("isRunChangeChannel", false);
			bundle.putBoolean("isAddChannelHistory", false);
			bundle.putBoolean("isSecret", true);
			bundle.putString("accessory", this.accessory);
			bundle.putInt("detailType", 2);
			intent.putExtras(bundle);
			// The dialog is dismissed and the entry queued before the new activity starts.
			NetworkTask.dismissDialog(AppConfig.rootView);
			BaseView.appState.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
			this.activity.startActivity(intent);
			this.activity.finish();
		}
	}

	@Override
	public final void onCancelled(TaskQueue _actions) {
		// The literal "iv == null" message is replaced with a fixed parse-failure text. Other
		// messages are shown as they are.
		if ("iv == null".equals(this.getMessage())) {
			BaseView.appState.showErrorPage(AppConfig.rootView, "解析报文失败，请重试。", true);
		} else {
			BaseView.appState.showErrorPage(AppConfig.rootView, this.getMessage(), true);
		}
		super.onCancelled(_actions);
	}
}
