package com.zalnolia.bankps_bj;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final DialogHelper owner;
    EmptyDialogClickListener(DialogHelper dialogHelper) {
        this.owner = dialogHelper;
    }

    /**
     * The button closes the dialog on its own. There is nothing more to do.
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // do nothing
    }
}
