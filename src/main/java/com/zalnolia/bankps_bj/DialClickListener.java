package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

/**
 * Dials the phone number offered in the map's dial dialog, through the same link path as a
 * page's tel: link.
 */
final class DialClickListener implements DialogInterface.OnClickListener {
    private final BaseView view;
    private final String phone;

    DialClickListener(BaseView view, String phone) {
        this.view = view;
        this.phone = phone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppState.openLink("tel:" + phone, view);
    }
}
