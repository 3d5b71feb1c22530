/*
 * Stands in for the bank server's PKI: the root CA the client pins and the server certificate the
 * handshake sends. Both key pairs are made at start; the X.509 v3 certificates are written with a
 * small DER writer (the JDK has no public certificate builder) and signed SHA256withRSA.
 */
package bankserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

final class Certificates {
  private static final byte[] SHA256_WITH_RSA = {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 11};
  private static final byte[] COMMON_NAME = {0x55, 0x04, 0x03};
  private static final byte[] BASIC_CONSTRAINTS = {0x55, 0x1D, 0x13};

  final KeyPair caKeys;
  final KeyPair serverKeys;
  final X509Certificate caCertificate;
  final byte[] serverCertificateDer;

  Certificates(String serverName) throws GeneralSecurityException {
    SecureRandom random = new SecureRandom();
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048, random);
    caKeys = generator.generateKeyPair();
    serverKeys = generator.generateKeyPair();
    byte[] caDer = build("Bank Stand-in Root CA", "Bank Stand-in Root CA", caKeys.getPublic().getEncoded(),
        caKeys.getPrivate(), true, random);
    caCertificate = parse(caDer);
    serverCertificateDer = build(serverName, "Bank Stand-in Root CA", serverKeys.getPublic().getEncoded(),
        caKeys.getPrivate(), false, random);
    parse(serverCertificateDer).verify(caKeys.getPublic());
  }

  static X509Certificate parse(byte[] der) throws GeneralSecurityException {
    return (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(der));
  }

  private static byte[] build(String subject, String issuer, byte[] publicKeyInfo, PrivateKey signer,
      boolean ca, SecureRandom random) throws GeneralSecurityException {
    byte[] serial = new byte[8];
    random.nextBytes(serial);
    serial[0] &= 0x3F;
    serial[0] |= 0x10;
    Instant now = Instant.now();
    byte[] algorithm = seq(tlv(0x06, SHA256_WITH_RSA), tlv(0x05));
    byte[] tbs = seq(
        tlv(0xA0, tlv(0x02, new byte[] {2})),
        tlv(0x02, new BigInteger(1, serial).toByteArray()),
        algorithm,
        name(issuer),
        seq(time(now.minus(1, ChronoUnit.DAYS)), time(now.plus(3650, ChronoUnit.DAYS))),
        name(subject),
        publicKeyInfo,
        tlv(0xA3, seq(seq(tlv(0x06, BASIC_CONSTRAINTS), tlv(0x01, new byte[] {(byte) 0xFF}),
            tlv(0x04, ca ? seq(tlv(0x01, new byte[] {(byte) 0xFF})) : seq())))));
    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initSign(signer);
    signature.update(tbs);
    byte[] value = signature.sign();
    byte[] bits = new byte[value.length + 1];
    System.arraycopy(value, 0, bits, 1, value.length);
    return seq(tbs, algorithm, tlv(0x03, bits));
  }

  private static byte[] name(String commonName) {
    return seq(tlv(0x31, seq(tlv(0x06, COMMON_NAME), tlv(0x0C, commonName.getBytes(StandardCharsets.UTF_8)))));
  }

  private static byte[] time(Instant instant) {
    String text = DateTimeFormatter.ofPattern("yyMMddHHmmss'Z'").withZone(ZoneOffset.UTC).format(instant);
    return tlv(0x17, text.getBytes(StandardCharsets.US_ASCII));
  }

  private static byte[] seq(byte[]... parts) {
    return tlv(0x30, parts);
  }

  // DER tag-length-value; the definite length in short or long form
  static byte[] tlv(int tag, byte[]... parts) {
    ByteArrayOutputStream content = new ByteArrayOutputStream();
    for (byte[] part : parts) {
      content.writeBytes(part);
    }
    int length = content.size();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(tag);
    if (length < 0x80) {
      out.write(length);
    } else {
      int bytes = length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
      out.write(0x80 | bytes);
      for (int i = bytes - 1; i >= 0; i--) {
        out.write(length >> (8 * i));
      }
    }
    out.writeBytes(content.toByteArray());
    return out.toByteArray();
  }
}
