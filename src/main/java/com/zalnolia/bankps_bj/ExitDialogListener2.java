package com.zalnolia.bankps_bj;

import android.content.DialogInterface;
import android.os.Process;

/**
 * Confirms app exit: dismisses dialogs, clears the task queue when isFlagT is set,
 * finishes all activities, and kills the process.
 */
final class ExitDialogListener2 implements DialogInterface.OnClickListener {
	private final BaseView view;

	ExitDialogListener2(BaseView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dialogs are dismissed and the queue cleared before this activity and all tracked
		// activities finish and the process exits.
		NetworkTask.dismissDialog(this.view);
		if (AppUtils.isFlagT) {
			BaseView.appState.taskQueue.clear();
		}
		this.view.releaseResources();
		this.view.finish();
		ExitApplication.getInstance().finishAll();
		System.exit(0);
		Process.killProcess(Process.myPid());
	}
}
