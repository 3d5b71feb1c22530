package com.zalnolia.bankps_bj;

import java.io.IOException;

/**
 * The server could not be reached or the exchange with it failed. Unlike a cancelled transfer
 * (ProtocolIOException), the handshake tasks retry once through the proxy on it.
 */
final class ServerException extends IOException {
    public ServerException(String message) {
        super(message);
    }
}
