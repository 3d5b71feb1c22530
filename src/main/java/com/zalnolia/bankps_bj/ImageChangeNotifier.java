/*
 * Posted to the UI thread by the image download task after each image is handled, so that the
 * owner's cover adapter, when there is one, redraws its items.
 */
package com.zalnolia.bankps_bj;

/**
* Notifies the adapter that the images have changed.
*
*/
final class ImageChangeNotifier implements Runnable {
	
	final ImageDownloadTask2 task;
	

	ImageChangeNotifier(final ImageDownloadTask2 downloadTask) {
		task = downloadTask;
	}
	
	@Override
	public final void run() {
		if ( task.owner.coverAdapter  != null ) {
			System.out.println( "notify the images have changed !" );
			task.owner.coverAdapter.notifyDataSetChanged();
		}
	}
}
