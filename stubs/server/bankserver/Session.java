/*
 * Stands in for the bank server's per-client session state (keyed by the _session_id cookie):
 * the handshake transcript and secrets, the six session keys, the request sequence, the dynamic
 * form key and who is logged in.
 */
package bankserver;

import java.time.Instant;
import java.util.TreeSet;

final class Session {
  final String id;
  // server MAC key of the session the client came from: it still checks this session's handshake replies with it
  final byte[] previousServerMac;

  byte[] clientHello;
  byte[] helloReply;
  byte[] clientRandom;
  byte[] serverRandom;
  byte[] serverSecret;   // pms2, the base of the dynamic form keys
  byte[] resumeSeed;     // the random of the last ServerKeyExchange: a later start resumes with it
  byte[] clientKey, clientIv, clientMac;
  byte[] serverKey, serverIv, serverMac;

  final TreeSet<Long> sequences = new TreeSet<>();  // recent request numbers
  byte[] formKey, formIv;

  String user;           // logged-in user name, or null
  String offeredVersion; // the newer client version offered at login, or null
  Instant lastUse = Instant.now();

  Session(String id, byte[] previousServerMac) {
    this.id = id;
    this.previousServerMac = previousServerMac;
  }

  boolean established() {
    return clientKey != null;
  }
}
