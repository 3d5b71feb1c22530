/*
 * Lists handshake message kinds as enum constants, ending with InitContent.
 */
package com.zalnolia.bankps_bj;

public enum HandshakeType {
    hello_request, client_hello, server_hello, certificate, server_key_exchange, certificate_request, ChangeCipherSpec, certificate_verify, client_key_exchange, finished, InitContent
}
