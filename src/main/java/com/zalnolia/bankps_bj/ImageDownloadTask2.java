package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/*
 * Task that downloads the images of a page and refreshes the display.
 */
final class ImageDownloadTask2 extends NetworkTask {

	/**
	 * View builder whose localImageUrls are downloaded and whose localBitmaps, adapter and view are
	 * updated.
	 */
	final ViewBuilder owner;

	/**
	 * Task executed to attempt to download and store all the missing images.
	 * 
	 * @param viewBuilder
	 */
	ImageDownloadTask2( ViewBuilder viewBuilder ) {
		super( 2 );
		
		owner = viewBuilder;
	}

	@Override
	public final void execute() {
		if (owner.localImageUrls != null) {
			int i = 0;
			// Each index is handled on its own. A failure on one image is logged by the outer
			// catch, and the loop goes on with the next.
			for (; i < owner.localImageUrls.size(); ++i) {
				try {
					AppState appState = BaseView.appState;
					String imageUrl = (String) owner.localImageUrls.elementAt(i);
					Vector bitmaps = owner.localBitmaps;
					if (imageUrl != null) {
						try {
							AppUtils.logLongText("imgUrl = " + imageUrl);
							String host;
							if (appState.connection.netType == 1) {
								// Go through the proxy, keeping the original host for the X-Online-Host header.
								int hostStart = imageUrl.indexOf("//") + 2;
								int hostEnd = imageUrl.indexOf('/', hostStart);
								host = hostEnd > 0 ? imageUrl.substring(hostStart, hostEnd) : imageUrl;
								imageUrl = "http://10.0.0.172:80".concat(imageUrl.substring(imageUrl.indexOf('/', hostStart)));
								AppUtils.logLongText("fuck fuck fuck urlPath - -\uff01 = " + imageUrl);
							} else {
								host = null;
							}
							HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
							connection.setRequestMethod("GET");
							if (appState.connection.netType == 1) {
								connection.setRequestProperty("X-Online-Host", host);
							}
							connection.setConnectTimeout(20000);
							Bitmap bitmap;
							if (connection.getResponseCode() == 200) {
								byte[] data = AppState.readStream(connection.getInputStream());
								bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							} else {
								bitmap = null;
							}
							// insertElementAt shifts the later entries up. Entry i is null when
							// the response is not 200.
							bitmaps.insertElementAt(bitmap, i);
						} catch (Exception e) {
							AppUtils.logDebug("LPC", "LPMid-downloadImage-e:" + e.toString());
							// Rethrown, so the outer catch skips the update and notify for this
							// index.
							throw e;
						} catch (OutOfMemoryError e) {
							AppUtils.logDebug("LPC", "LPMid-downloadImage-oe:" + e.toString());
							// An OutOfMemoryError is not an Exception, so the outer catch does not
							// take it and it leaves execute.
							throw e;
						}
					}
					
					// This also runs when the URL at i is null.
					owner.bindLocalImage(i);
					
					owner.view.runOnUiThread(new ImageChangeNotifier(this) );
				}catch (Exception e) {
					AppUtils.logDebug("LPC",
							"LPParseHtml-downloadImageFromServer-ex:" + e.toString());
				}
			}
		}
	}

	@Override
	public final void onPost(TaskQueue errors) {
		// Runs on the UI thread so that views can be touched.
		owner.view.runOnUiThread(new ImageRefreshRunnable(this));
		
	}

}
