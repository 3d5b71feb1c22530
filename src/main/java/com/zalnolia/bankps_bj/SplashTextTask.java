/*
 * A Runnable that appends LPSplashScreen's textParts from index 1 onward to textBuilder, one every
 * 300 ms, and shows the growing text in textLabel. After one more 300 ms pause it calls
 * splashListener.onFinish.
 */
package com.zalnolia.bankps_bj;

final class SplashTextTask implements Runnable {
	final LPSplashScreen screen;

	SplashTextTask(LPSplashScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		for (int i = 1; i < screen.textParts.length; i++) {
			try {
				Thread.sleep(300L);
				screen.textBuilder.append(screen.textParts[i]);
				screen.textLabel.setText(screen.textBuilder.toString());
				// postInvalidate, unlike invalidate, may be called from any thread.
				screen.textLabel.postInvalidate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		screen.splashListener.onFinish();
	}
}
