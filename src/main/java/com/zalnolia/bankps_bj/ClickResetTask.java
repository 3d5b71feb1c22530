/*
 * Timer task that clears its button's click lock when it fires, so handleAction accepts clicks
 * again.
 */
package com.zalnolia.bankps_bj;

import java.util.TimerTask;

final class ClickResetTask extends TimerTask {
	final TextButton owner;
	ClickResetTask(TextButton owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		owner.clickLocked = false;
	}
}
