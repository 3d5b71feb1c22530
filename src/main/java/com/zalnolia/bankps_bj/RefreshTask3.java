/*
 * Runs after ImageDownloadTask: attaches the downloaded bitmaps through the builder, then
 * invalidates the current page so it redraws.
 */
package com.zalnolia.bankps_bj;

final class RefreshTask3 implements Runnable {

    RefreshTask3(ImageDownloadTask imagedownloadtask) {
        task = imagedownloadtask;
    }

    public final void run() {
        task.owner.applyDownloadedImages();

        task.owner.view.mainContainer.getCurrentPage().invalidate();
    }

    final ImageDownloadTask task;
}
