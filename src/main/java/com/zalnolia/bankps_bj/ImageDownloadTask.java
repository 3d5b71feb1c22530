/*
 * Network task that downloads each URL in the owner builder's imageUrls, passing its index and the
 * builder's bitmaps vector. When done, onPost queues RefreshTask3 on the UI thread to attach the
 * images.
 */
package com.zalnolia.bankps_bj;

final class ImageDownloadTask extends NetworkTask {

    ImageDownloadTask(ViewBuilder viewbuilder) {
        super(2);
        owner = viewbuilder;
    }

    public final void execute() {

    	for (int i = 0; i < owner.imageUrls.size(); i++) {

    		// Each URL has its own try, so a failed download is logged and the later ones still
    		// run.
    		try {

    			AppState loader = BaseView.appState;
    			loader.downloadImage(

    					(String) owner.imageUrls.elementAt(i),
    					i,
    					owner.view.getThreeQuartersWidth(),
    					owner.view.calcTextLineHeight(), 
    					owner.bitmaps);	

    		} catch (Exception exception) {
    			AppUtils.logDebug("LPC", "LPParseHtml-downloadImageFromServer-ex:"
    					+ exception.toString());
    		}
    	}
    }

    public final void onPost(TaskQueue taskerror) {
        owner.view.runOnUiThread(new RefreshTask3(this));
    }

    final ViewBuilder owner;
}
