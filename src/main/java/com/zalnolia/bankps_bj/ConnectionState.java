package com.zalnolia.bankps_bj;

/**
 * Raised when a channel request goes out on the session (PoiRepository).
 */
final class ConnectionState {
	static boolean sessionActive;
}
