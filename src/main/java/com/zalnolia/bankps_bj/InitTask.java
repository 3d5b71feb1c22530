/*
 * Runs the startup step started by AppState.runCommand with action 2: it restores saved state when
 * the session is logged in, then runs checkUpdate for its view when done, or passes its message to
 * handleErrorCode if cancelled.
 */
package com.zalnolia.bankps_bj;

final class InitTask extends NetworkTask {
	final AppState owner;
	private final BaseView view;

	InitTask(final AppState appState, final BaseView targetView) {
		super(0);
		this.owner = appState;
		this.view = targetView;
	}

	@Override
	public final void execute() {
		if (this.owner.session.isLoggedIn())
			this.owner.restoreState();
	}

	@Override
	public final void onPost(final TaskQueue queue)
	{
		this.owner.checkUpdate(this.view);
		super.onPost(queue);
	}

	@Override
	public final void onCancelled(final TaskQueue queue)
	{
		this.owner.handleErrorCode(this.getMessage());
		super.onCancelled(queue);
	}
}
