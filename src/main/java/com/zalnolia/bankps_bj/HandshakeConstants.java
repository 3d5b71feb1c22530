package com.zalnolia.bankps_bj;

/**
 * Wire values of the handshake: message type codes, offered cipher suites and compression methods.
 */
final class HandshakeConstants {

  /**
   * Type byte of each message, indexed by HandshakeType.ordinal(): the TLS handshake type numbers;
   * ChangeCipherSpec and InitContent, which TLS numbers otherwise, get codes of their own.
   */
  static byte[] typeCodes = {
      0,    // hello_request
      1,    // client_hello
      2,    // server_hello
      11,   // certificate
      12,   // server_key_exchange
      13,   // certificate_request
      0x30, // ChangeCipherSpec
      15,   // certificate_verify
      16,   // client_key_exchange
      20,   // finished
      0x31  // InitContent
  };

  // TLS_RSA_WITH_AES_256_CBC_SHA, TLS_RSA_WITH_AES_128_CBC_SHA
  static byte[] cipherSuites = {0x00, 0x35, 0x00, 0x2F};

  // one method: null
  static byte[] compressionMethods = {0x01, 0x00};

  private HandshakeConstants() {
  }
}
