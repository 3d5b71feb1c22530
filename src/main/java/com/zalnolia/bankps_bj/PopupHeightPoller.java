/*
 * Runs on its own thread: after 500 ms it stores the popup's content height and, when the touch
 * offset is smaller, posts message 0 to PopupHandler, then sets heightReady to end the loop. An
 * interrupted sleep skips all of this, so the loop tries again.
 */
package com.zalnolia.bankps_bj;

final class PopupHeightPoller implements Runnable
{
    final EditField owner;
    
    PopupHeightPoller(final EditField owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        while (EditField.heightReady == 0) {
            try {
                Thread.sleep(500L);
                EditField.popupHeight = this.owner.popup.getContentView().getHeight();
                if (EditField.touchOffset < EditField.popupHeight) {
                    this.owner.handler.obtainMessage(0).sendToTarget();
                }
                EditField.heightReady = 1;
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
