/*
 * Shows download progress in a horizontal ProgressDialog and starts a DownloadThread given this
 * object, which holds the activity, url, callback and view for the download. Worker threads report
 * through sendMessage, whose message codes reach a handler bound to the main looper.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DownloadDialog {

	public DownloadDialog(Activity activity, String url, AppState callback,
			BaseView view) {
		this.activity = activity;
		this.url = url;
		System.out.println(this.url);
		this.callback = callback;
		this.view = view;
	}

	Activity activity;

	String url;

	Handler handler = new UpdateMessageHandler(this, Looper.getMainLooper());

	ProgressDialog progressDialog;
	int downloadedBytes, totalBytes;
	String cacheDir = "/download_cache";
	AppState callback;
	BaseView view;

	/**
	 * Callable from any thread; the message is handled on the main thread.
	 */
	static void sendMessage(DownloadDialog dialog, int what) {
		Message message = new Message();
		message.what = what;
		dialog.handler.sendMessage(message);
	}

	public void startDownload() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("提示");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在下载中，请稍后");
		progressDialog.setCancelable(true);
		progressDialog.setProgress(0);
		progressDialog.show();
		// progressDialog is assigned and shown before the thread starts.
		DownloadThread d = new DownloadThread(DownloadDialog.this);
		d.start();
	}
}
