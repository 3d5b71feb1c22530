/*
 * Network task queued by TextButton's relogin action. On execution it resumes the app session on
 * the root view and resets the shared ViewState selection to the first entry; if cancelled, it
 * shows an error page with the task's message.
 */
package com.zalnolia.bankps_bj;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

final class ReloginCallback extends NetworkTask {
	final TextButton owner;
	ReloginCallback(TextButton owner) {
		super(0);
		this.owner = owner;
	}
	@Override
	public final void execute() throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException {
		BaseView.appState.session.resumeSession(AppConfig.rootView);
		ViewState.selectedIndex = 0;
	}

	@Override
	public final void onCancelled(final TaskQueue queue) {
		super.onCancelled(queue);
		BaseView.appState.showErrorPage(AppConfig.rootView, getMessage(), true);
	}
}
