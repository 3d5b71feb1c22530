package com.zalnolia.bankps_bj;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests, HMAC and the TLS 1.0 pseudo-random function of the handshake, with its labels.
 */
public final class Hmac {

  private Hmac() {
  }

  // Finished sent by the server
  static byte[] finishedLabel() {
    return label("server finished");
  }

  // Finished sent by the client
  static byte[] verifyLabel() {
    return label("client finished");
  }

  // Key block from the second master secret
  static byte[] keyLabel() {
    return label("key expansion");
  }

  // First master secret from the pre-master secret
  static byte[] masterSeed() {
    return label("master secret");
  }

  // Key of a form's encrypted fields, from the server's second pre-master secret
  static byte[] masterSecretLabel() {
    return masterSeed();
  }

  // Expands the client's 46 random bytes of the pre-master secret
  static byte[] premasterSeed() {
    return label("pre master secret");
  }

  // Second master secret from the secret the server sends in its key exchange
  static byte[] clientRandomBytes() {
    return label("second master secret");
  }

  private static byte[] label(String text) {
    try {
      return text.getBytes("US-ASCII");
    } catch (java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  static byte[] md5(byte[] data) {
    return Md5Digest.digest(data);
  }

  static byte[] sha1(byte[] data) throws NoSuchAlgorithmException {
    return MessageDigest.getInstance("SHA-1").digest(data);
  }

  static byte[] hmac(byte[] data, byte[] key, String algorithm) throws NoSuchAlgorithmException, InvalidKeyException {
    Mac mac = Mac.getInstance(algorithm);
    mac.init(new SecretKeySpec(key, algorithm));
    return mac.doFinal(data);
  }

  // HMAC-SHA1 signature of a request or response body
  static byte[] sign(byte[] data, byte[] key, String algorithm) throws NoSuchAlgorithmException, InvalidKeyException {
    return hmac(data, key, algorithm);
  }

  /**
   * TLS 1.0 PRF: P_MD5 over the first half of the secret xor P_SHA1 over the second half, both
   * over label + seed. An odd-length secret shares its middle byte between the halves.
   */
  static byte[] prf(byte[] secret, byte[] label, byte[] seed, int length) throws NoSuchAlgorithmException, InvalidKeyException {
    int half = (secret.length + 1) / 2;
    byte[] s1 = new byte[half];
    byte[] s2 = new byte[half];
    System.arraycopy(secret, 0, s1, 0, half);
    System.arraycopy(secret, secret.length - half, s2, 0, half);
    byte[] labelSeed = new byte[label.length + seed.length];
    System.arraycopy(label, 0, labelSeed, 0, label.length);
    System.arraycopy(seed, 0, labelSeed, label.length, seed.length);
    byte[] out = expand("HmacMD5", s1, labelSeed, length);
    byte[] sha = expand("HmacSHA1", s2, labelSeed, length);
    for (int i = 0; i < length; i++) {
      out[i] ^= sha[i];
    }
    return out;
  }

  // P_hash: HMAC(secret, A(i) + seed) for A(0) = seed, A(i) = HMAC(secret, A(i-1))
  private static byte[] expand(String algorithm, byte[] secret, byte[] seed, int length)
      throws NoSuchAlgorithmException, InvalidKeyException {
    Mac mac = Mac.getInstance(algorithm);
    mac.init(new SecretKeySpec(secret, algorithm));
    byte[] out = new byte[length];
    byte[] a = seed;
    int done = 0;
    while (done < length) {
      a = mac.doFinal(a);
      mac.update(a);
      byte[] block = mac.doFinal(seed);
      int n = Math.min(block.length, length - done);
      System.arraycopy(block, 0, out, done, n);
      done += n;
    }
    return out;
  }
}
