package com.zalnolia.bankps_bj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Acts on ACTION_CLOSE_SYSTEM_DIALOGS with any non-null reason, not only the home key. It starts
 * the floating window only while armed and when the window is not already running.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	final String reasonKey = "reason";
	final String homeKeyValue = "homekey";
	public boolean armed = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, including one from a null action, is swallowed.
		try {
			String intentStr = intent.getAction();
			if (intentStr.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String homeKey = intent.getStringExtra("reason");
				if (homeKey != null) {
					AppUtils.logLongText("reason====" + homeKey);
					if (this.armed) {
						if (!AppUtils.isFloatingWindowRunning()) {
							AppUtils.logLongText("第一执行======");
							AppUtils.startFloatingWindowCompact();
						} else
							AppUtils.logLongText("第二执行======"
									+ AppUtils.isFloatingWindowRunning());
					}
				}
			}
		} catch (Exception ex) {
			AppUtils.noOp();
		}
	}

}
