package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    final DialogHelper owner;
    private final Activity activity;
    private final boolean exitFlag;

    ExitOnClickListener(DialogHelper dialogHelper,
                        Activity act,
                        boolean flag) {
        this.owner = dialogHelper;
        activity = act;
        exitFlag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The process exits only for a dialog on LPSplashScreen with the flag set. The floating
        // window is stopped first, and only if it is running.
        if (activity instanceof LPSplashScreen && exitFlag) {
            if (AppUtils.isFloatingWindowRunning()) {
                AppUtils.stopFloatingWindow();
                AppUtils.finishCurrentActivity();
            }

            System.exit(0);
        }
    }
}
