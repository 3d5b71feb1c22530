/*
 * Runs popup adjustment on the looper of the thread that built the EditField: message 0 calls
 * adjustForKeyboard and any other message is ignored.
 */
package com.zalnolia.bankps_bj;

import android.os.Handler;
import android.os.Message;

final class PopupHandler extends Handler
{
    final EditField owner;

    PopupHandler(final EditField owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 0: {
                this.owner.popup.adjustForKeyboard();
                break;
            }
        }
    }
}
