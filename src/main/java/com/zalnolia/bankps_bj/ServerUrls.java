package com.zalnolia.bankps_bj;

/**
 * The two server addresses a phone_identity reply names (attributes url1 and url2). The primary
 * one carries the client version as "?version=".
 */
final class ServerUrls {
	static String primaryUrl;
	static String secondaryUrl;
}
