package com.zalnolia.bankps_bj;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * X.509 certificates and RSA encryption with their keys.
 */
final class CertificateUtil {

  private CertificateUtil() {
  }

  static X509Certificate loadCertificate(InputStream in) throws CertificateException {
    return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
  }

  static X509Certificate readCertificate(InputStream in) throws CertificateException {
    return loadCertificate(in);
  }

  // True when the certificate's signature verifies with the issuer's public key.
  static boolean verifyCertificate(X509Certificate certificate, PublicKey issuerKey) {
    try {
      certificate.verify(issuerKey);
      return true;
    } catch (GeneralSecurityException e) {
      return false;
    }
  }

  static byte[] rsaEncrypt(byte[] data, RSAPublicKey key, String transformation)
      throws IOException, InvalidKeyException, NoSuchAlgorithmException {
    try {
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.ENCRYPT_MODE, key);
      return cipher.doFinal(data);
    } catch (InvalidKeyException e) {
      throw e;
    } catch (NoSuchAlgorithmException e) {
      throw e;
    } catch (GeneralSecurityException e) {
      throw new IOException(e.toString());
    }
  }

  static byte[] encrypt(byte[] data, RSAPublicKey key, String transformation) throws IOException {
    try {
      return rsaEncrypt(data, key, transformation);
    } catch (GeneralSecurityException e) {
      throw new IOException(e.toString());
    }
  }

  // The server certificate the handshake checked against the root and stored (file cer_).
  static byte[] loadCertificate() throws IOException {
    byte[] certificate = FileStorage.readFile(AppState.getInstance().currentView, "cer_");
    if (certificate == null || certificate.length == 0) {
      throw new IOException("no server certificate");
    }
    return certificate;
  }

  // Encrypts with the stored server certificate's key; Base64 of the result.
  static String encryptRsa(byte[] data, String transformation) throws IOException, CertificateException {
    X509Certificate certificate = loadCertificate(new ByteArrayInputStream(loadCertificate()));
    return Base64.encode(encrypt(data, (RSAPublicKey) certificate.getPublicKey(), transformation));
  }
}
