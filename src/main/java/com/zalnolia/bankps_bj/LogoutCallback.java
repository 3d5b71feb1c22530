/*
 * Network task whose execute sends the root view back to the login view.
 */
package com.zalnolia.bankps_bj;

 final class LogoutCallback extends NetworkTask {
	final ViewState outer;

	LogoutCallback(ViewState viewState) {
		super(0);
		this.outer = viewState;
	}

	@Override
	public void execute() {
		BaseView.appState.gotoLoginView(AppConfig.rootView);
	}
}
