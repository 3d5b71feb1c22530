package com.zalnolia.bankps_bj;

final class ResponseException extends Exception {
    public ResponseException(String message) {
        super(message);
    }
}
