/*
 * Stands in for the bank server's TLS-like handshake: user/hello (ServerHello + Certificate),
 * user/exchange (ClientKeyExchange + Finished in; ServerKeyExchange + ChangeCipherSpec + Finished
 * out), user/handshake (the resume of a saved session at a later start) and the key derivation
 * the client uses (TLS 1.0 PRF, its labels and type codes).
 */
package bankserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Handshake {
  // type codes (TLS handshake numbers; ChangeCipherSpec and InitContent have codes of their own)
  static final int CLIENT_HELLO = 1, SERVER_HELLO = 2, CERTIFICATE = 11, SERVER_KEY_EXCHANGE = 12,
      CHANGE_CIPHER_SPEC = 0x30, CLIENT_KEY_EXCHANGE = 16, FINISHED = 20, INIT_CONTENT = 0x31;
  static final String MASTER_SECRET = "master secret", SECOND_MASTER_SECRET = "second master secret",
      KEY_EXPANSION = "key expansion", CLIENT_FINISHED = "client finished", SERVER_FINISHED = "server finished";
  private static final byte[] CIPHER_SUITE = {0x00, 0x35};

  private final SecureRandom random = new SecureRandom();

  /** Reads the ClientHello; answers ServerHello (new session id) followed by the Certificate. */
  byte[] hello(Session session, byte[] clientHello, byte[] certificateDer) {
    Message hello = Message.read(clientHello, 0);
    if (hello.type != CLIENT_HELLO || hello.body.length < 34 || hello.body[0] != 1 || hello.body[1] != 3) {
      throw new IllegalArgumentException("客户端问候报文无效");
    }
    session.clientHello = clientHello;
    session.clientRandom = Arrays.copyOfRange(hello.body, 2, 34);
    session.serverRandom = randomWithTime();
    byte[] sid = session.id.getBytes(StandardCharsets.UTF_8);
    byte[] serverHello = concat(new byte[] {1, 3}, session.serverRandom, new byte[] {(byte) sid.length}, sid, CIPHER_SUITE);
    session.helloReply = concat(message(SERVER_HELLO, serverHello), message(CERTIFICATE, certificateDer));
    return session.helloReply;
  }

  /**
   * Reads ClientKeyExchange, ChangeCipherSpec and the client's Finished; answers the encrypted
   * ServerKeyExchange, ChangeCipherSpec, the server's Finished and, when given, InitContent.
   * Sets the session keys.
   */
  byte[] exchange(Session session, byte[] request, PrivateKey serverKey, String initContent) throws GeneralSecurityException {
    if (session.helloReply == null) {
      throw new IllegalArgumentException("没有对应的握手会话");
    }
    KeyExchange keys = new KeyExchange(request, 0, serverKey);
    if (!Arrays.equals(keys.random, session.serverRandom)) {
      throw new IllegalArgumentException("密钥交换报文无效");
    }
    byte[] master1 = keys.master(session.clientRandom,
        concat(session.clientHello, session.helloReply, Arrays.copyOf(request, keys.finished.start)));
    return finish(session, master1, concat(session.clientHello, session.helloReply, request), initContent);
  }

  /**
   * user/handshake, the resume a later start sends: ClientHello, then ClientKeyExchange under the
   * stored certificate with the seed the client saved (the last ServerKeyExchange's random) in the
   * server random's place, ChangeCipherSpec and Finished. When the seed is one a saved session gave,
   * checks the Finished as the exchange does and answers ServerHello (the fresh session's id) and
   * Certificate, then what the exchange answers. Null for a seed of no saved session, or a key
   * exchange not under this server's key.
   */
  byte[] resume(Collection<Session> saved, Session fresh, byte[] request, byte[] certificateDer, PrivateKey serverKey,
      String initContent) throws GeneralSecurityException {
    byte[] helloReply = hello(fresh, request, certificateDer);
    KeyExchange keys;
    try {
      keys = new KeyExchange(request, Message.read(request, 0).end, serverKey);
    } catch (GeneralSecurityException e) {
      return null;  // the certificate of another server
    }
    byte[] seed = keys.random;
    if (seed == null || saved.stream().noneMatch(session -> Arrays.equals(seed, session.resumeSeed))) {
      return null;
    }
    byte[] master1 = keys.master(fresh.clientRandom, Arrays.copyOf(request, keys.finished.start));
    return concat(helloReply, finish(fresh, master1, concat(request, helloReply), initContent));
  }

  /**
   * After the client's Finished: ServerKeyExchange under the first master secret, ChangeCipherSpec,
   * the server's Finished over the transcript up to them and, when given, InitContent. Sets the
   * session keys and the seed of a later resume.
   */
  private byte[] finish(Session session, byte[] master1, byte[] transcript, String initContent) throws GeneralSecurityException {
    byte[] randoms = concat(session.clientRandom, session.serverRandom);
    // the server's second random and pre-master secret, sent under the first master secret
    byte[] random2 = randomWithTime();
    byte[] preMaster2 = concat(new byte[] {1, 3}, bytes(46));
    byte[] plain = concat(random2, preMaster2, hmac(Arrays.copyOfRange(master1, 48, 68), concat(random2, preMaster2)));
    session.resumeSeed = random2;
    byte[] serverKeyExchange = message(SERVER_KEY_EXCHANGE,
        aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(master1, 32), Arrays.copyOfRange(master1, 32, 48), plain));
    byte[] serverChange = message(CHANGE_CIPHER_SPEC, new byte[1]);

    byte[] master2 = prf(preMaster2, SECOND_MASTER_SECRET, randoms, 48);
    byte[] block = prf(master2, KEY_EXPANSION, randoms, 136);
    session.serverSecret = preMaster2;
    session.clientKey = Arrays.copyOfRange(block, 0, 32);
    session.clientIv = Arrays.copyOfRange(block, 32, 48);
    session.clientMac = Arrays.copyOfRange(block, 48, 68);
    session.serverKey = Arrays.copyOfRange(block, 68, 100);
    session.serverIv = Arrays.copyOfRange(block, 100, 116);
    session.serverMac = Arrays.copyOfRange(block, 116, 136);
    session.sequences.clear();

    byte[] serverTranscript = concat(transcript, serverKeyExchange, serverChange);
    byte[] serverFinished = message(FINISHED, prf(master2, SERVER_FINISHED, digests(serverTranscript), 12));
    byte[] init = initContent == null ? new byte[0] : message(INIT_CONTENT,
        aes(Cipher.ENCRYPT_MODE, session.serverKey, session.serverIv, initContent.getBytes(StandardCharsets.UTF_8)));
    return concat(serverKeyExchange, serverChange, serverFinished, init);
  }

  // 4 bytes of time, 28 random
  private byte[] randomWithTime() {
    return concat(ByteBuffer.allocate(4).putInt((int) Instant.now().getEpochSecond()).array(), bytes(28));
  }

  byte[] bytes(int n) {
    byte[] out = new byte[n];
    random.nextBytes(out);
    return out;
  }

  private static byte[] digests(byte[] data) throws GeneralSecurityException {
    return concat(MessageDigest.getInstance("MD5").digest(data), MessageDigest.getInstance("SHA-1").digest(data));
  }

  /** TLS 1.0 PRF: P_MD5(first half of secret) xor P_SHA1(second half), over label + seed. */
  static byte[] prf(byte[] secret, String label, byte[] seed, int length) throws GeneralSecurityException {
    int half = (secret.length + 1) / 2;
    byte[] labelSeed = concat(label.getBytes(StandardCharsets.US_ASCII), seed);
    byte[] out = pHash("HmacMD5", Arrays.copyOf(secret, half), labelSeed, length);
    byte[] sha = pHash("HmacSHA1", Arrays.copyOfRange(secret, secret.length - half, secret.length), labelSeed, length);
    for (int i = 0; i < length; i++) {
      out[i] ^= sha[i];
    }
    return out;
  }

  private static byte[] pHash(String algorithm, byte[] secret, byte[] seed, int length) throws GeneralSecurityException {
    Mac mac = Mac.getInstance(algorithm);
    mac.init(new SecretKeySpec(secret, algorithm));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] a = seed;
    while (out.size() < length) {
      a = mac.doFinal(a);
      mac.update(a);
      out.writeBytes(mac.doFinal(seed));
    }
    return Arrays.copyOf(out.toByteArray(), length);
  }

  static byte[] hmac(byte[] key, byte[] data) throws GeneralSecurityException {
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(key, "HmacSHA1"));
    return mac.doFinal(data);
  }

  /** AES-256-CBC with PKCS#7 padding (the JDK's name for it is PKCS5Padding). */
  static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    return cipher.doFinal(data);
  }

  static byte[] message(int type, byte[] body) {
    return concat(new byte[] {(byte) type}, ByteBuffer.allocate(4).putInt(body.length).array(), body);
  }

  static byte[] concat(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] part : parts) {
      out.writeBytes(part);
    }
    return out.toByteArray();
  }

  /** ClientKeyExchange, ChangeCipherSpec and Finished: the secret sent under the server key, and the Finished. */
  private static final class KeyExchange {
    final byte[] preMaster;
    final byte[] random;   // the server random the client used, or null
    final Message finished;

    KeyExchange(byte[] request, int offset, PrivateKey serverKey) throws GeneralSecurityException {
      Message keyExchange = Message.read(request, offset);
      Message changeCipher = Message.read(request, keyExchange.end);
      finished = Message.read(request, changeCipher.end);
      if (keyExchange.type != CLIENT_KEY_EXCHANGE || changeCipher.type != CHANGE_CIPHER_SPEC || finished.type != FINISHED) {
        throw new IllegalArgumentException("密钥交换报文无效");
      }
      Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      rsa.init(Cipher.DECRYPT_MODE, serverKey);
      byte[] secret = rsa.doFinal(keyExchange.body);   // PMS(48) + server random(32) + 00
      preMaster = Arrays.copyOf(secret, 48);
      random = secret.length == 81 ? Arrays.copyOfRange(secret, 48, 80) : null;
    }

    /** The first master secret, once the client's Finished over what it sent before checks out. */
    byte[] master(byte[] clientRandom, byte[] transcript) throws GeneralSecurityException {
      byte[] master1 = prf(preMaster, MASTER_SECRET, concat(clientRandom, random), 68);
      if (!MessageDigest.isEqual(finished.body, prf(master1, CLIENT_FINISHED, digests(transcript), 12))) {
        throw new IllegalArgumentException("握手校验失败");
      }
      return master1;
    }
  }

  /** One message: type(1) length(4, big-endian) body. */
  static final class Message {
    final int type, start, end;
    final byte[] body;

    private Message(int type, int start, byte[] body) {
      this.type = type;
      this.start = start;
      this.body = body;
      this.end = start + 5 + body.length;
    }

    static Message read(byte[] data, int offset) {
      if (offset + 5 > data.length) {
        throw new IllegalArgumentException("握手报文不完整");
      }
      int length = ByteBuffer.wrap(data, offset + 1, 4).getInt();
      if (length < 0 || length > data.length - offset - 5) {
        throw new IllegalArgumentException("握手报文不完整");
      }
      return new Message(data[offset] & 0xFF, offset, Arrays.copyOfRange(data, offset + 5, offset + 5 + length));
    }
  }
}
