/*
 * Network task that sends the payload bytes, Base64-encoded, to the hello URL and runs the server
 * hello and key exchange steps through ClientConfig. It keeps the key exchange response text in
 * result. After a worker runs execute, onPost reads that text. A reply containing "<error" shows
 * an error page with the text of its string attribute. A reply containing 立即更新 goes to
 * returnToLogin. Anything else, including an empty result, clears the status.
 */
package com.zalnolia.bankps_bj;

import android.text.TextUtils;

/**
 * 取出服务数据
 */
final class DataFetchTask extends NetworkTask {
	final ClientConfig owner;
	private final byte[] payload;
	private final BaseView view;
	String result = "";

	DataFetchTask(ClientConfig owner, byte[] clientHello, BaseView view) {
		super(0);
		this.owner = owner;
		this.payload = clientHello;
		this.view = view;
	}

	@Override
	public void execute() {
		try {
			HttpManager conn = owner.appContext.connection;

			String url = AppConfig.helloUrl
					.concat("&clientinfo=").concat("android-")
					.concat("undefine").concat("-")
					.concat(BaseView.appState.version).concat("-")
					.concat("undefine")
					.concat("&is_first=").concat("undefine")
					.concat("undefine");


			owner.clientHello = this.payload;
			String requestData = Base64.encode(this.payload);

			byte[] dataread;
			try {
				dataread = (byte[]) conn.request(url, requestData, this,
						"application/octet-stream");
			} catch (Exception e) {
				// Only a ServerException raised while netType is 0 is retried, once, after
				// switching netType to 1. Any other failure, or a failure when netType is already
				// nonzero, becomes a generic communication exception whose text getMessage later
				// shows.
				if (!(e instanceof ServerException) || conn.netType != 0) {
					throw new Exception("通信异常，请检查您的网络设置及通讯情况!"); // error
				}
				// 自动切换网络再次尝试连接一次
				conn.netType = 1;
				dataread = (byte[]) conn.request(url, requestData, this,
						"application/octet-stream");
			}

			// The order matters: handleServerHello runs first, then exchangeKeys, and
			// its reply feeds the key exchange step.
			ClientConfig.handleServerHello(owner, dataread);

			dataread = ClientConfig.exchangeKeys(owner, this);

			this.result = owner.handleServerKeyExchangeResponse(dataread);
		} catch (Throwable t) {
			// 受检异常原样抛出，由 runTask 统一记录
			throw DataFetchTask.<RuntimeException>rethrowUnchecked(t);
		}
	}

	public void onPost(TaskQueue taskQueue) {
		if ((this.result != null)
				&& (this.result.indexOf("<error") != -1)) {
			NetworkTask.dismissDialog(this.view);
			String message = AppUtils.substringBetween(this.result,
					"string=\"",
					0,
					'"');
			owner.appContext.showErrorPage(this.view, message, false);
		} else if (TextUtils.isEmpty(this.result)
				|| !this.result.contains("立即更新")) {
			ClientConfig.clearStatus(view);
		} else {
			owner.returnToLogin(this.view, this.result);
		}
	}

	@Override
	public void onCancelled(TaskQueue taskQueue) {
		// Failure here reports through showErrorPage, while VersionCheckTask uses showMessage.
		owner.appContext.showErrorPage(view, getMessage(), false);
		super.onCancelled(taskQueue);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
