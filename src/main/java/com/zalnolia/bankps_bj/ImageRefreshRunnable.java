package com.zalnolia.bankps_bj;

/**
* Refreshes the images and redraws the main container.
*/
final class ImageRefreshRunnable implements Runnable {
	final ImageDownloadTask2 task;
	
	ImageRefreshRunnable( final ImageDownloadTask2 downloadingTask ) {
		task = downloadingTask;
	}
	
	@Override
	public final void run() {
		// Images are refreshed before the container is invalidated, so the redraw shows them.
		task.owner.applyLocalImages();
		task.owner.view. mainContainer. getCurrentPage(). invalidate();
	}
}
