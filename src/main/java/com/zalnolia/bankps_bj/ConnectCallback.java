/*
 * Network task queued by ViewState's first menu slot: execute switches the root view to the main
 * view, and cancellation shows an error page with the task's message.
 */
package com.zalnolia.bankps_bj;

 final class ConnectCallback extends NetworkTask {
	final ViewState outer;

	ConnectCallback(ViewState viewState) {
		super(0);
		this.outer = viewState;
	}

	@Override
	public void execute() {
    	BaseView.appState.gotoMainView(AppConfig.rootView, false, AppUtils.isLogoutPrompt);
	}

	@Override
	public void onPost(TaskQueue error) {
		super.onPost(error);
	}

	@Override
	public void onCancelled(TaskQueue error) {
		BaseView.appState.showErrorPage(AppConfig.rootView, getMessage(), true);
		super.onCancelled(error);
	}
}
