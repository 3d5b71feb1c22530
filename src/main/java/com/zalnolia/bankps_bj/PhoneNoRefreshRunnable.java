/*
 * Lets LPPhoneNoImport.buildRow be posted for a stored instance and run later on another thread.
 */
package com.zalnolia.bankps_bj;

final class PhoneNoRefreshRunnable implements Runnable {
	final LPPhoneNoImport lpPhoneNoImport;
	
	PhoneNoRefreshRunnable(final LPPhoneNoImport phoneNoImport ) {
        lpPhoneNoImport = phoneNoImport;
	}
	
	@Override
	public final void run() {
        LPPhoneNoImport.buildRow(lpPhoneNoImport);
	}
}
