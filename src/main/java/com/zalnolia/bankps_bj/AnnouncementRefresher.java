/*
 * Runnable that refreshes an announcement cell by calling its icon, period, time and chart display
 * steps in that order.
 */
package com.zalnolia.bankps_bj;

final class AnnouncementRefresher implements Runnable {
	final LPLotteryAnnouncementCell cell;
	
	AnnouncementRefresher(LPLotteryAnnouncementCell cell) {
		this.cell = cell;
	}
	
	@Override
	public final void run() {
		cell.showIcon();
		cell.showPeriod();
		cell.showTime();
		cell.showChart();
	}
}
