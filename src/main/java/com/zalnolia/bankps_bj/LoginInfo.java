package com.zalnolia.bankps_bj;

/**
 * The account and credential kept for a login; cleared before a relogin starts.
 */
final class LoginInfo {
	static String account;
	static String credential;
}
