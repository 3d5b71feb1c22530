package com.zalnolia.bankps_bj;

/**
 * Rebuilds a detail page on the UI thread for a caller on another thread, which waits on this
 * object until done is set.
 */
final class ShowChannelRunnable implements Runnable {
    private final BOCDetailView detailView;
    private final PoiEntry node;
    boolean done;

    ShowChannelRunnable(BOCDetailView detailView, PoiEntry node) {
        this.detailView = detailView;
        this.node = node;
    }

    @Override
    public final void run() {
        try {
            detailView.showChannel(node);
        } finally {
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }
    }
}
