/*
 * A TimerTask that calls LPSplashScreen.onTimer each time the timer fires it.
 */
package com.zalnolia.bankps_bj;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	final LPSplashScreen screen;

	SplashTimerTask(LPSplashScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.onTimer();
	}
}
