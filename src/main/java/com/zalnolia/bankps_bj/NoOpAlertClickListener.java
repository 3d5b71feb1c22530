package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

final class NoOpAlertClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // dismissed
    }
}
