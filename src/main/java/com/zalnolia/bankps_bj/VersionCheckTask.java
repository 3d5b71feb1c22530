/*
 * Network task that gets a signature from AppVerify, sends the payload to the handshake URL with
 * that signature and reads the reply. A single-byte reply of 1 makes onPost restart the handshake
 * through owner.startHandshake. A longer reply is parsed by parseServerHello into result, which
 * onPost routes three ways: an error page, returnToLogin when it contains 立即更新, or clearStatus.
 * When the task fails, it shows a message rather than an error page.
 */
package com.zalnolia.bankps_bj;

import android.text.TextUtils;

import com.zalnolia.tools.crypto.AppVerify;

import java.io.IOException;

/**
 * 显示用户是否需要升级
 */
final class VersionCheckTask extends NetworkTask {
	final ClientConfig owner;
	private final byte[] payload;
	private final BaseView view;
	String result = "";

	boolean updated = false;

	VersionCheckTask(ClientConfig owner, BaseView view, byte[] clientHello) {
		super(0);
		this.owner = owner;
		this.view = view;
		this.payload = clientHello;
	}

	@Override
	public void execute() throws IOException {
		HttpManager conn = owner.appContext.connection;
		String sign = AppVerify.getSignature(owner.preMasterSecret, view);
		// A null or empty signature is sent as "0", and the value is URL-encoded in either case
		// before it goes into the sign parameter.
		String signedResult = AppUtils
				.urlEncode(sign == null || sign.equals("") ? "0" : sign);
		String url = AppConfig.handshakeUrl
				.concat("ota_version=")
				.concat("ADJ-UMP-")
				.concat(BaseView.appState.version)
				.concat("-080901")
				.concat("&clientinfo=").concat("android-")
				.concat("undefine").concat("-")
				.concat(BaseView.appState.version).concat("-")
				.concat("undefine")
				.concat("&is_first=").concat("undefine")
				.concat("undefine").concat("&sign=")
				.concat(signedResult);


		owner.clientHello = this.payload;
		String requestData = Base64.encode(this.payload);

		byte[] dataread;

		try {
			dataread = (byte[]) conn.request(url, requestData, this,
					"application/octet-stream");
		} catch (Exception e) {
			// Any exception other than a ServerException raised while netType is 0 is rethrown
			// unchanged, so its own text reaches getMessage. That one case retries once with
			// netType set to 1.
			if (!(e instanceof ServerException) || conn.netType != 0) {
				throw e;
			}
			// 自动切换网络再次尝试连接一次
			conn.netType = 1;
			dataread = (byte[]) conn.request(url, requestData, this,
					"application/octet-stream");
		}

		// A one-byte reply is a flag. Only the value 1 sets updated. Any other single byte leaves
		// result empty, which later leads to clearStatus. A null or longer reply goes to
		// parseServerHello.
		if ((dataread != null) && (dataread.length == 1)) {
			if (dataread[0] == 1) {
				updated = true;
			}
			return;
		} else {
			this.result = owner.parseServerHello(dataread);
		}
	}

	public void onPost(TaskQueue taskQueue) {
		if (updated) {
			try {
				owner.startHandshake(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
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
		owner.appContext.showMessage(view, getMessage(), true);
		super.onCancelled(taskQueue);
	}
}
