package com.zalnolia.bankps_bj;

/**
 * 不带消息的受检异常。
 */
final class PlaceholderException extends Exception {
}
