package com.zalnolia.bankps_bj;

import java.io.IOException;

final class ProtocolIOException extends IOException {
    public ProtocolIOException(String message) {
        super(message);
    }
}
