package com.zalnolia.bankps_bj;

final class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
