/*
 * Runs the client side of a TLS-like handshake over HTTP and keeps the login session and user
 * settings that come out of it. A full handshake sends a ClientHello, reads the server's hello and
 * certificate, then posts a key exchange, change-cipher-spec and Finished in one request and
 * checks the server's encrypted key exchange and Finished. A resumed handshake reuses the server
 * random and certificate saved by an earlier run and sends all client messages at once. The
 * derived keys go into static AesUtil fields, which login later uses to decrypt replies. Login,
 * logout and the stored user code, activation code and mobile number share this object's fields.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.zalnolia.tools.crypto.AppVerify;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Holds the handshake byte arrays and secrets between calls, so the handshake methods must run in
 * order on one instance. Every handshake message is framed as a type byte, a 4-byte big-endian
 * length and a body.
 */
public final class ClientConfig {
  int sessionIndex;
  private int loginStatus;
  private boolean loggedIn;
  private DatabaseSet prefsStore;
  AppState appContext;
  private HttpManager loginState;

  /**
   * Raw handshake messages, kept so that both sides' Finished hashes cover the same bytes.
   */
  byte[] clientHello;
  byte[] serverHello;
  private byte[] clientKeyExchange;
  private byte[] handshakeMessages;

  /**
   * The 32-byte client random, 4 bytes of hour and minute followed by 28 random bytes, set by
   * buildFullClientHello.
   */
  private byte[] clientRandom;
  private byte[] serverRandom;
  /**
   * The first 32 bytes of the decrypted server key exchange; saved to the "rns2" file and used as
   * the server random when a session is resumed.
   */
  private byte[] rnsSeed;
  private X509Certificate serverCertificate;
  byte[] preMasterSecret;
  public byte[] serverSecret;
  /**
   * The 68-byte first key block: 32-byte AES key, 16-byte IV, then a 20-byte HMAC key.
   */
  private byte[] masterSecret;
  /**
   * The 48-byte second secret from which the 136-byte final key block and the server Finished
   * check are derived.
   */
  byte[] sessionSecret;
  byte[] sessionKey;
  byte[] clientMacKey;
  byte[] serverMacKey;
  byte[] reserved;

  String accountName;
  String sessionId;
  String sessionTicket;
  String sessionKeyId;
  Vector cookieList;
  Vector entryList;
  Vector itemList;

  int userId;
  String displayName;

  String deviceId;
  String errorMessage;
  String lastError;
  String statusText;
  String mobileNo;
  String activeCode;
  static String zeroText = "0";
  private final String defaultDeviceId = "00000000";

  String extraInfo;
  String serverName;
  String appVersion;
  String cachedAccount;
  String cachedToken;

  // Read from the phone_identity reply; shortcuts and sections hold the channel strings in order.
  String loginTimes;
  String lastLogin;
  String custMessage;
  String loginCount;
  int serviceType;
  Vector shortcuts;
  Vector sections;
  String downloadCode;
  int hiddenChannelOrder;
  // The main menu keeps its first channel list here and restores it on later starts.
  Vector backupChannels;
  // Cleared before a relogin starts.
  String loginResult;

  String userCode;
  String defaultUserId;

  String defaultHomePage;
  boolean showLaunchScreen;
  String channelRealId;
  private String loginChannel;
  String gogoData;

    /**
     * Only stores its collaborators and sets defaults; no network or handshake work happens here.
     * The default user id is eight zero characters, and the user code is read from its store at
     * once, so screenData must be reachable through app.
     */
    public ClientConfig(AppState app, HttpManager http, DatabaseSet db, Activity activity)
  {
          activity.getSystemService(Context.TELEPHONY_SERVICE);
          sessionIndex = -1;
          loginState = http;
          prefsStore = db;
          appContext = app;

          loggedIn = false;
          showLaunchScreen = true;
          defaultHomePage = "POI List First";
          channelRealId = null;
          cachedToken = null;
          cachedAccount = null;
          userCode = loadUserCode();
          defaultUserId = defaultDeviceId;
  }

  /**
   * Checks the server Finished message that starts at offset and returns the offset just past it.
   * The expected 12 bytes are a PRF over the MD5 and SHA-1 hashes of the recorded handshake, keyed
   * by sessionSecret. With hasFacility the hash covers ClientHello, ServerHello, the client key
   * exchange and the server messages; otherwise it covers only the client hello and the server
   * messages. If the type byte is not finished, verifyData stays null and the comparison throws;
   * any mismatch throws too.
   */
  private int verifyFinished(byte[] raw, int offset, boolean hasFacility) {
    try {
      byte msgType = raw[offset];
      offset += 1;
      byte[] msgLenBytes = readLength(raw, offset);
      offset = offset + 4;
      int msgLength = AppUtils.readBigEndianInt(msgLenBytes);
      byte[] verifyData = null;
      if (msgType == HandshakeConstants.typeCodes[HandshakeType.finished.ordinal()]) {
        checkLength(raw, offset, msgLength);
        verifyData = new byte[msgLength];
        System.arraycopy(raw, offset, verifyData, 0, verifyData.length);
        offset += msgLength;
        AppUtils.logLongText("handleFinish() verifyData ---->");
      }
      byte[] label = Hmac.finishedLabel();
      AppUtils.logLongText("verifyFinishData() label ---->");
      AppUtils.logLongText("getHandshakeMessage2() ClientHelloBody ---->");
      AppUtils.logLongText("getHandshakeMessage2() ServerHelloBody ---->");
      AppUtils.logLongText("getHandshakeMessage2() ClientKeyExchangeBody ---->");
      AppUtils.logLongText("getHandshakeMessage2() ServerKeyExchangeBody_ ---->");

      byte[] handshakeMessage;
      if (hasFacility) {
        handshakeMessage = AppUtils.concatBytes(this.clientHello, this.serverHello, this.clientKeyExchange, this.handshakeMessages);
      } else {
        handshakeMessage = AppUtils.concatBytes(this.clientHello, this.handshakeMessages);
      }

      AppUtils.logLongText("getHandshakeMessage2() handshakeMessage 2 ---->");

      byte[] encryptedMd5 = Hmac.md5(handshakeMessage);
      AppUtils.logLongText("verifyFinishData() encryptedMd5 ---->");
      byte[] encryptedSha1 = Hmac.sha1(handshakeMessage);
      AppUtils.logLongText("verifyFinishData() encryptedSha1 ---->");
      byte[] seed_ = AppUtils.concatBytes(encryptedMd5, encryptedSha1);
      AppUtils.logLongText("verifyFinishData() seed ---->");
      // Needs sessionSecret, which handleServerKeyExchange2 sets, so this check has to follow that
      // step.
      byte[] verifyData2 = Hmac.prf(this.sessionSecret, label, seed_, 12);
      AppUtils.logLongText("verifyFinishData() verifyData ---->");
      if (verifyData2 == null) {
        throw new Exception("HMac verify finish failed!");
      }

      for (int i = 0; i < verifyData2.length; ++i) {
        if (verifyData2[i] != verifyData[i]) {
          throw new Exception("HMac verify finish failed!");
        }
      }

      AppUtils.logLongText("verifyFinishData() verify passed! ---->");
      return offset;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Returns null when the store read fails, so callers treat a failed read the same as a missing
   * value.
   */
  private static String decryptString(RecentRecordStore db, String key) {
    String value = null;

    try {
      value = db.readString(key);
    } catch (Exception ex) {
      AppUtils.noOp();
    }

    return value;
  }

  /**
   * Fresh SecureRandom bytes; used for the 28 random bytes of the client random and the 46 bytes
   * that seed the pre-master secret.
   */
  static byte[] randomBytes(int n) {
    byte[] random = new byte[n];
    new SecureRandom().nextBytes(random);
    return random;
  }

  // Entry point for the server hello task to send the key exchange request.
  static byte[] exchangeKeys(ClientConfig config, NetworkTask listener) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
    return config.sendRequest(listener);
  }

  /**
   * Builds the client key exchange, change-cipher-spec and Finished, records them in
   * clientKeyExchange for the later Finished check, and posts them Base64-encoded. Needs
   * serverCertificate, clientRandom and serverRandom already set by the server hello step. The
   * Finished step also sets masterSecret, which handleServerKeyExchange2 needs to decrypt the
   * server's answer.
   */
  private final byte[] sendRequest(NetworkTask listener) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
    HttpManager http = AppState.getInstance().connection;

    byte[] sessionKeyBody = this.buildClientKeyExchange();
    byte[] keyVerify;

    try {
      // buildCertificateVerify ends in an exception, so keyVerify falls back to null here.
      keyVerify = buildCertificateVerify();
    } catch (Exception e) {
      keyVerify = null;
      AppUtils.noOp();
    }

    byte[] changeCipherSpecBody = buildChangeCipherSpec();
    byte[] messages = AppUtils.concatBytes(sessionKeyBody, null, keyVerify, changeCipherSpecBody);
    AppUtils.logLongText("getHandshakeMessage() ClientHelloBody ---->");
    AppUtils.logLongText("getHandshakeMessage() ServerHelloBody ---->");
    AppUtils.logLongText("getHandshakeMessage() request3Body ---->");
    // The Finished hash covers ClientHello, ServerHello and the messages built above, in that
    // order; the server must hash the same bytes.
    byte[] handshakeMessage = AppUtils.concatBytes(this.clientHello, this.serverHello, messages);
    AppUtils.logLongText("getHandshakeMessage() handshakeMessage ---->");

    clientKeyExchange = AppUtils.concatBytes(sessionKeyBody, null, keyVerify, changeCipherSpecBody, buildFinishedMessage(handshakeMessage));
    String localKeyBody = Base64.encode(this.clientKeyExchange);

    // A null or empty signature is sent as "0" so the sign parameter is never empty.
    String sign = AppVerify.a(preMasterSecret, AppConfig.rootView);
    sign = AppUtils.urlEncode(sign == null || sign.equals("") ? "0" : sign);

    // The query has the form ota_version=ADJ-UMP-<version>-000000&sign=<sign>, appended to the
    // exchange URL.
    String q = AppConfig.exchangeUrl.concat("ota_version=").concat("ADJ-UMP-").concat(BaseView.appState.version)
        .concat("-000000").concat("&sign=").concat(sign);

    return (byte[]) http.request(q, localKeyBody, listener, "application/octet-stream");
  }

  /**
   * Bytes 32 to 47 of a key block, the 16-byte IV that follows the 32-byte key.
   */
  public static byte[] extractIv(byte[] raw) {
    byte[] iv = new byte[16];

    System.arraycopy(raw, 32, iv, 0, iv.length);
    return iv;
  }

  /**
   * Returns the 4 length bytes that follow a message type byte. Only the start offset is checked;
   * an offset at or past the end throws a RuntimeException with a user-facing message.
   */
  private static byte[] readLength(byte[] data, int offset) {
    if (offset >= data.length) {
      throw new RuntimeException("获取数据失败，请检查您的网络连接并重试!");
    }

    byte[] messageLength = new byte[4];
    System.arraycopy(data, offset, messageLength, 0, messageLength.length);
    return messageLength;
  }

  // Ensures that a message of the given length fits in the data at the given offset.
  private static void checkLength(byte[] data, int offset, int length) {
    // Negative lengths come from a type or length byte read as signed, so they fail here instead
    // of in array allocation.
    if (length < 0 || offset < 0 || offset > data.length || length > data.length - offset) {
      throw new RuntimeException("获取数据失败，请检查您的网络连接并重试!");
    }
  }

  /**
   * Derives 48 bytes with the PRF keyed by pms2, passing the value from Hmac.clientRandomBytes as
   * the second argument and both randoms as the seed.
   */
  private static byte[] createSecondMasterSecret(byte[] pms2, byte[] rns2) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
    byte[] RNC = Hmac.clientRandomBytes();
    AppUtils.logLongText("createMS2() client Random ---->");
    AppUtils.logLongText("createMS2() server Random ---->");
    AppUtils.logLongText("createMS2() ms2 pms2 ---->");
    AppUtils.logLongText("createMS2() ms2 Label ---->");
    AppUtils.logLongText("createMS2() ms2 RNC+RNS Seed ---->");
    byte[] ms2 = Hmac.prf(pms2, RNC, rns2, 48);
    AppUtils.logLongText("createMS2() ms2 ---->");
    AppUtils.logLongText("createMS2() ms2 key ---->");
    AppUtils.logLongText("createMS2() ms2 iv ---->");

    return ms2;
  }

  /**
   * Skips a change-cipher-spec message and returns the offset after it. On another type byte only
   * the 5-byte header is consumed.
   */
  private static int handleChangeCipherSpec2(byte[] body2, int startPoint2) {
    byte messageType2 = body2[startPoint2];
    byte[] messageLenth2 = readLength(body2, startPoint2 = startPoint2 + 1);
    startPoint2 += 4;
    int length = AppUtils.readBigEndianInt(messageLenth2);
    if (messageType2 == HandshakeConstants.typeCodes[HandshakeType.ChangeCipherSpec.ordinal()]) {
      checkLength(body2, startPoint2, length);
      startPoint2 += length;
      AppUtils.logLongText("handleChangeCipherSpec() cipherSpec ---->");
    }

    return startPoint2;
  }

  /**
   * Bytes 0 to 31 of a key block, the AES key part.
   */
  public static byte[] firstRandomBytes(byte[] keyMaterial) {
    byte[] key = new byte[32];
    System.arraycopy(keyMaterial, 0, key, 0, key.length);
    return key;
  }

  /**
   * Decrypts the init-content message with the server-side key and IV that
   * handleServerKeyExchange2 stores in AesUtil, and returns it as text. Any failure, or a
   * different type byte, yields an empty string.
   */
  private static String parseInitContent(byte[] data, int startPoint) {
    String keyData = "";

    try {
      byte messageType = data[startPoint];
      byte[] messageLenth = readLength(data, startPoint + 1);
      startPoint = startPoint + 5;
      int length = AppUtils.readBigEndianInt(messageLenth);
      if (messageType == HandshakeConstants.typeCodes[HandshakeType.InitContent.ordinal()]) {
        checkLength(data, startPoint, length);
        byte[] encryptedData = new byte[length];
        System.arraycopy(data, startPoint, encryptedData, 0, encryptedData.length);
        byte[] dd1 = AesUtil.decrypt(encryptedData, AesUtil.cachedIv, AesUtil.cachedResult);
        keyData = new String(dd1);
        AppUtils.logLongText("initContent-------->" + keyData);
      }
    } catch (Exception ex) {
      AppUtils.noOp();
    }

    return keyData;
  }

  private static final X509Certificate parseCertificate(byte[] rawCertificate) throws IOException, CertificateException {
    ByteArrayInputStream crtInputStream = new ByteArrayInputStream(rawCertificate);
    X509Certificate x509cer = CertificateUtil.loadCertificate(crtInputStream);
    crtInputStream.close();
    return x509cer;
  }

  // Called by the server hello task to update the view.
  static void clearStatus(BaseView view) {
    view.navigateTo((String) null);
  }

  // Handles a server hello response: header, certificate and a possible certificate request.
  static void handleServerHello(ClientConfig config, byte[] body) throws IOException {
    config.serverHello = body;
    AppUtils.logLongText("ServerHelloResponse ---->");
    int startPoint = config.handleCertificate(body, config.parseServerHelloHeader(body));
    if (startPoint <= body.length - 2) {
      startPoint++;
      AppUtils.readBigEndianInt(readLength(body, startPoint));
      // a certificate request is not handled
      HandshakeType.certificate_request.ordinal();
    }
  }

  /**
   * Decrypts the server key exchange with the key and IV from masterSecret and returns the offset
   * after the message. Decrypted layout: 4-byte time and 28-byte random (together rnsSeed), 2-byte
   * version, 46-byte secret, then a 20-byte HMAC-SHA1 over the first 80 bytes, keyed by the last
   * 20 bytes of masterSecret. After the MAC matches, it derives sessionSecret and splits a
   * 136-byte PRF output into a 68-byte client block and a 68-byte server block.
   */
  private int handleServerKeyExchange2(byte[] body, int startPoint) {
    try {
      byte messageType = body[startPoint];
      byte[] messageLenth = readLength(body, startPoint + 1);
      startPoint = startPoint + 5;
      int length = AppUtils.readBigEndianInt(messageLenth);
      if (messageType == HandshakeConstants.typeCodes[HandshakeType.server_key_exchange.ordinal()]) {
        checkLength(body, startPoint, length);
        byte[] encryptedServerKeyExchange = new byte[length];
        System.arraycopy(body, startPoint, encryptedServerKeyExchange, 0, encryptedServerKeyExchange.length);
        AppUtils.logLongText("handlerServerKeyExchange() encryptedServerKeyExchange ---->");
        byte[] masterSecret = this.masterSecret;
        byte[] decryptedSKE = AesUtil.decrypt(encryptedServerKeyExchange, firstRandomBytes(masterSecret), extractIv(masterSecret));
        AppUtils.logLongText("handleServerKeyExchange() decryptedSKE ---->");
        byte[] gmtUnixTimeByts = new byte[4];
        System.arraycopy(decryptedSKE, 0, gmtUnixTimeByts, 0, gmtUnixTimeByts.length);
        AppUtils.logLongText("handleServerKeyExchange() gmtUnixTimeByts ---->");
        byte[] serverRandom2_ = new byte[28];
        System.arraycopy(decryptedSKE, 4, serverRandom2_, 0, serverRandom2_.length);
        AppUtils.logLongText("handleServerKeyExchange() serverRandom2_ ---->");
        this.rnsSeed = AppUtils.concatBytes(gmtUnixTimeByts, serverRandom2_);
        byte[] versionServer = new byte[2];
        System.arraycopy(decryptedSKE, 32, versionServer, 0, versionServer.length);
        AppUtils.logLongText("handleServerKeyExchange() serverVersion ---->");
        byte[] preMSRandom2 = new byte[46];
        System.arraycopy(decryptedSKE, 34, preMSRandom2, 0, preMSRandom2.length);
        AppUtils.logLongText("handleServerKeyExchange() preMSRandom 2 ---->");
        byte[] hmacSha1 = new byte[20];
        System.arraycopy(decryptedSKE, 80, hmacSha1, 0, hmacSha1.length);
        AppUtils.logLongText("handleServerKeyExchange() hmacSha1 ---->");
        byte[] content = AppUtils.concatBytes(this.rnsSeed, versionServer, preMSRandom2);
        AppUtils.logLongText("handleServerKeyExchange() client hmacsha1 content ---->");
        byte[] hmacKey = macKey(masterSecret);
        AppUtils.logLongText("verifyHMacSha1() hmacKey ---->");
        byte[] encrypt = Hmac.hmac(content, hmacKey, "HmacSHA1");
        AppUtils.logLongText("verifyHMacSha1() encrypt ---->");
        if (encrypt == null) {
          throw new Exception("HMac verify failed!");
        }

        for (int i = 0; i < encrypt.length; ++i) {
          if (encrypt[i] != hmacSha1[i]) {
            throw new Exception("HMac verify failed!");
          }
        }

        AppUtils.logLongText("verifyHMacSha1() verify passed! ---->");
        // 2 version bytes plus 46 secret bytes give the 48-byte input for the second secret.
        this.serverSecret = AppUtils.concatBytes(versionServer, preMSRandom2);
        byte[] randoms = AppUtils.concatBytes(this.clientRandom, this.serverRandom);
        createSecondMasterSecret(this.serverSecret, randoms);
        this.sessionSecret = createSecondMasterSecret(this.serverSecret, randoms);
        byte[] sessionKey_ = Hmac.prf(sessionSecret, Hmac.keyLabel(), randoms, 136);
        byte[] keyMaterial = new byte[68];
        System.arraycopy(sessionKey_, 0, keyMaterial, 0, keyMaterial.length);
        this.sessionKey = keyMaterial;
        AppUtils.logLongText("getFinalKey() sessionKey_ ---->");
        AppUtils.logLongText("getFinalKey() sessionKey_ key ---->");
        AppUtils.logLongText("getFinalKey() sessionKey_ iv ---->");
        AppUtils.logLongText("getFinalKey() sessionKey_ hmac ---->");

        // Bytes 68 to 135 of the PRF output form the server block, laid out like the client block:
        // 32-byte key, 16-byte IV, 20-byte MAC key.
        byte[] serverKey = new byte[68];
        System.arraycopy(sessionKey_, 68, serverKey, 0, serverKey.length);
        AppUtils.logLongText("getFinalKey() serverKey ---->");
        AppUtils.logLongText("getFinalKey() serverKey key ---->");
        AppUtils.logLongText("getFinalKey() serverKey iv ---->");
        AppUtils.logLongText("getFinalKey() serverKey hmac ---->");
        // The server block's key and IV go into cachedIv and cachedResult, the pair
        // parseInitContent and login use to decrypt server data.
        AesUtil.cachedKey = firstRandomBytes(keyMaterial);
        AesUtil.cachedData = extractIv(keyMaterial);
        AesUtil.cachedIv = firstRandomBytes(serverKey);
        AesUtil.cachedResult = extractIv(serverKey);
        this.clientMacKey = macKey(keyMaterial);
        this.serverMacKey = macKey(serverKey);
        return startPoint + length;
      }
      return startPoint;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // The 20-byte HMAC key that follows the 32-byte key and 16-byte IV.
  private static byte[] macKey(byte[] keyBlock) {
    byte[] macKey = new byte[20];
    System.arraycopy(keyBlock, 48, macKey, 0, macKey.length);
    return macKey;
  }

  /**
   * Parses a certificate message if at least 2 bytes remain and checks its signature against a
   * root public key. The root is one of two embedded certificates, chosen by AppConfig.offline.
   * When the bankps.server.rootcert property names a root that also verifies the server
   * certificate, that root's key is used instead. On success the raw certificate is saved as the
   * "cer_" file, which resumeSession and buildFullClientHello read back.
   */
  final int handleCertificate(byte[] body, int startPoint) {
    try {
      if (startPoint <= body.length - 2) {
        byte messageType = body[startPoint];
        byte[] b = readLength(body, ++startPoint);
        startPoint += 4;
        int messageLength = AppUtils.readBigEndianInt(b);
        if (messageType == HandshakeConstants.typeCodes[HandshakeType.certificate.ordinal()]) {
          checkLength(body, startPoint, messageLength);
          byte[] certificateData = new byte[messageLength];
          System.arraycopy(body, startPoint, certificateData, 0, certificateData.length);
          startPoint += messageLength;
          X509Certificate crt = parseCertificate(certificateData);
          AppUtils.logLongText("serverCer issuer name ---> " + crt.getIssuerDN().getName());
          BaseView myView = AppState.getInstance().currentView;
          InputStream ctIns;

          if (!AppConfig.offline) {
            ctIns = new ByteArrayInputStream(Base64.decode("MIICZTCCAc6gAwIBAgIQMDAwMDAwMDAwMDAwMDAwMTANBgkqhkiG9w0BAQUFADAlMQswCQYDVQQGEwJDTjEKMAgGA1UEAxMBczEKMAgGA1UEChMBczAeFw0xMTEyMTUxMzI0MzBaFw0xNjEyMTUxMzI0MzBaMCUxCzAJBgNVBAYTAkNOMQowCAYDVQQDEwFzMQowCAYDVQQKEwFzMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC56s0Yh/cItkptdI4WXFmg3JNK8+13cXLWPGvT/Am42vLNTUCiaViL0PrCQnn28KT/YisFuMvGBollJkOpGjQurSxyeT+4TbfwBOHnwEt//9Agthz35Se3UwiN4SsBs1oENShabrqP9AdGcDobN4riWhA/2O16qY8LdBLU9416gwIDAQABo4GVMIGSMBsGA1UdIwQUMBKAEDAwMDAwMDAwMDAwMDAwMDEwGQYDVR0OBBIEEDAwMDAwMDAwMDAwMDAwMDEwIgYDVR0gBBswGTAXBgNVHRcwEDAOBggrBgEFBQcCARYCZGEwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAYYwEwYDVR0fBAwwCjAIoAagBIYCZGEwDQYJKoZIhvcNAQEFBQADgYEASsjjRY5udJQwIPwiwrEmo6f7m6zzjemTFtr60QgwZfe/g65ry1Fj/7zRbq+6TmXwfHJEYCJZSAN6+15FeERCyie/5F8v1UIDwAlK1cswuI/VAtmwdg4o9rck6mkZF9Cwv+60EXP7aELdADB+Vcn0T0azfhZB/5uV9sbUBnsQR/s="));
          } else {
            ctIns = new ByteArrayInputStream(Base64.decode("MIIDCTCCAnKgAwIBAgIQMDAwMDAwMDAwMDAwMDAwMTANBgkqhkiG9w0BAQUFADBuMQswCQYDVQQGEwJDTjELMAkGA1UEAxMCY2ExCzAJBgNVBAgTAnNkMQswCQYDVQQHEwJqbjEOMAwGA1UEChMFZGF0Y2gxDDAKBgNVBAsTA3BraTEaMBgGCSqGSIb3DQEJARYLMTIzQDEyMy4xMjMwHhcNMTEwODE4MDcxMTEzWhcNMTMwODE4MDcxMTEzWjBuMQswCQYDVQQGEwJDTjELMAkGA1UEAxMCY2ExCzAJBgNVBAgTAnNkMQswCQYDVQQHEwJqbjEOMAwGA1UEChMFZGF0Y2gxDDAKBgNVBAsTA3BraTEaMBgGCSqGSIb3DQEJARYLMTIzQDEyMy4xMjMwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAPUVOKypEJbqKlE1vXqPUZE50UxC0l5AaT8E4r8x1oj0S9RFLNY/kchZN5DS0GUkSPimEdC0RCvpVJdtsgKeLWDg52Yc/e0GM+W/uJG36lL0a2dJcG3Qa+iQC2YOFY3Za2gV+pdVyabQsAnXSYFrxCrbKnDCXVlDKELCtkRwBpUJAgMBAAGjgacwgaQwGwYDVR0jBBQwEoAQMDAwMDAwMDAwMDAwMDAwMTAZBgNVHQ4EEgQQMDAwMDAwMDAwMDAwMDAwMTArBgNVHSAEJDAiMCAGA1UdFzAZMBcGCCsGAQUFBwIBFgt3d3cuMTIzLmNvbTAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB/wQEAwIBhjAcBgNVHR8EFTATMBGgD6ANhgt3d3cuMTIzLmNvbTANBgkqhkiG9w0BAQUFAAOBgQARr4O/8jHVYvC/fxOEEbJpy1XGSAoHtwNh50/RxzWzgzfk+Nd1fm5U6MhQBQT2AYqCi/7j3ZNGy6HHWlweFqUzVFlOaAPHUNeu2J5RgpsdHGI/AFD++kHZP9zUrzprR3AOLsLcwSonDLLNCyb7d9kST9M7Dw/z1QQQb/MMbqUodQ=="));
          }

          X509Certificate rootCrt = CertificateUtil.loadCertificate(ctIns);
          AppUtils.logLongText("rootCA issuer name ---> " + rootCrt.getIssuerDN().getName());
          PublicKey rootPublicKey = rootCrt.getPublicKey();
          // Setting: system property bankps.server.rootcert (Base64 DER or a file path) names one more
          // trusted root, the test server's CA; unset, only the embedded root above is trusted.
          String rootSetting = System.getProperty("bankps.server.rootcert");
          if (rootSetting != null && rootSetting.length() > 0) {
            InputStream settingIns = new java.io.File(rootSetting).isFile()
                ? new java.io.FileInputStream(rootSetting) : new ByteArrayInputStream(Base64.decode(rootSetting));
            X509Certificate settingRoot = CertificateUtil.loadCertificate(settingIns);
            settingIns.close();
            if (CertificateUtil.verifyCertificate(crt, settingRoot.getPublicKey())) {
              rootPublicKey = settingRoot.getPublicKey();
            }
          }
          this.serverCertificate = crt;
          // the server certificate must be signed by the root CA
          if (!CertificateUtil.verifyCertificate(crt, rootPublicKey)) {
            // Throws with a user-facing message when the signature check fails; rethrow passes it
            // on unchecked.
            throw new Exception("\u8bc1\u4e66\u8f83\u9a8c\u51fa\u9519\uff0c\u4e0d\u53ef\u4fe1\u4efb\u3002");
          }

          this.serverCertificate = crt;

          try {
            String fileName = "cer_";
            FileStorage.writeFile(AppState.getInstance().currentView, fileName, certificateData);
          } catch (Exception ex) {
            AppUtils.noOp();
          }

          ctIns.close();
        }
      }

      return startPoint;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Stores the seed in the "rns2" file so a later start can resume; write errors are ignored and
   * only cost the resume.
   */
  private static final void saveRnsSeed(byte[] rnsSeed) {
    try {
      FileStorage.writeFile(AppState.getInstance().currentView, "rns2", rnsSeed);
    } catch (Exception ee) {
      AppUtils.noOp();
    }
  }

  /**
   * Packs hour and minute as two 2-byte big-endian values; at 14:05 the bytes are {0, 14, 0, 5}.
   * These 4 bytes take the place of the usual timestamp at the front of the client random.
   */
  static final byte[] currentHourMinute() {
    Date customData = Calendar.getInstance().getTime();
    int hour = customData.getHours();
    byte[] hourBytes = new byte[4];
    hourBytes[0] = ((byte) ((65280 & hour) >> 8));
    hourBytes[1] = ((byte) (255 & hour));
    hour = customData.getMinutes();
    hourBytes[2] = ((byte) ((65280 & hour) >> 8));
    hourBytes[3] = ((byte) (255 & hour));
    return hourBytes;
  }

  /**
   * Reads the saved certificate from the file "cer_" plus the given suffix; returns null if it
   * cannot be read.
   */
  private static byte[] loadCertificateBytes(String caServer) {
    byte[] cb2 = null;

    try {
      String fileName = "cer_" + caServer;
      cb2 = FileStorage.readFile(AppState.getInstance().currentView, fileName);
    } catch (Exception ex) {
      AppUtils.noOp();
    }

    return cb2;
  }

  private static byte[] loadRnsSeed() {
    byte[] rnsSeed = null;

    try {
      rnsSeed = FileStorage.readFile(AppState.getInstance().currentView, "rns2");
    } catch (Exception ex) {
      AppUtils.noOp();
    }

    return rnsSeed;
  }

  /**
   * Builds the client Finished message and, as a side effect, derives the 68-byte masterSecret
   * from preMasterSecret and both randoms. The 12 bytes of verify data are a PRF keyed by
   * masterSecret over the MD5 and SHA-1 hashes of messages.
   */
  private final byte[] buildFinishedMessage(byte[] messages) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
    byte[] label = Hmac.verifyLabel();
    AppUtils.logLongText("getVerifyData() label ---->");
    byte[] encryptedMd5 = Hmac.md5(messages);
    AppUtils.logLongText("getVerifyData() encryptedMd5 ---->");
    byte[] encryptedSha1 = Hmac.sha1(messages);
    AppUtils.logLongText("getVerifyData() encryptedSha1 ---->");
    byte[] seed = AppUtils.concatBytes(encryptedMd5, encryptedSha1);
    AppUtils.logLongText("getVerifyData() seed ---->");
    byte[] preMasterSecret = this.preMasterSecret;
    byte[] masterSecretLabel = Hmac.masterSeed();
    byte[] tempSeed = AppUtils.concatBytes(this.clientRandom, this.serverRandom);
    AppUtils.logLongText("createMasterSecret() client Random ---->");
    AppUtils.logLongText("createMasterSecret() server Random ---->");
    byte[] ms1 = this.masterSecret = Hmac.prf(preMasterSecret, masterSecretLabel, tempSeed, 68);
    AppUtils.logLongText("getVerifyData() MasterSecret ---->");
    byte[] verifyData = Hmac.prf(ms1, label, seed, 12);
    AppUtils.logLongText("getVerifyData() verifyData ---->");
    byte[] finishType = new byte[]{HandshakeConstants.typeCodes[HandshakeType.finished.ordinal()]};
    byte[] verifyDataLength = AppUtils.intToBytes(verifyData.length);
    byte[] finishBody = AppUtils.concatBytes(finishType, verifyDataLength, verifyData);

    AppUtils.logLongText("FinishBody ---> ");
    return finishBody;
  }

  /**
   * Parses a reply that carries, in order, server hello, certificate, key exchange,
   * change-cipher-spec, Finished and init content. Everything before the Finished is stored as
   * handshakeMessages for the hash, then the Finished is checked without the facility messages,
   * and the new seed is saved.
   */
  final String parseServerHello(byte[] body2) throws IOException {
    AppUtils.logLongText("ServerHelloResponse ---->");
    int startPoint = parseServerHelloHeader(body2);
    startPoint = handleCertificate(body2, startPoint);
    startPoint = handleServerKeyExchange2(body2, startPoint);
    startPoint = handleChangeCipherSpec2(body2, startPoint);
    byte[] serverHandshakeMessage = new byte[startPoint];
    System.arraycopy(body2, 0, serverHandshakeMessage, 0, serverHandshakeMessage.length);
    this.handshakeMessages = serverHandshakeMessage;
    String data = parseInitContent(body2, verifyFinished(body2, startPoint, false));
    saveRnsSeed(rnsSeed);
    return data;
  }

  /**
   * Builds the resumed-session message: ClientHello, key exchange, change-cipher-spec and Finished
   * together in one body. It reuses the saved certificate and server random, so no server hello
   * round trip is needed first.
   */
  private final byte[] buildFacilityClientHello() throws IOException, InvalidKeyException, NoSuchAlgorithmException {
    byte[] clientHelloBody = buildFullClientHello();
    byte[] sessionKeyBody = this.buildClientKeyExchange();
    byte[] keyVerify;

    try {
      keyVerify = buildCertificateVerify();
    } catch (Exception e) {
      keyVerify = null;
      AppUtils.noOp();
    }

    byte[] handshakeMsg = AppUtils.concatBytes(clientHelloBody, sessionKeyBody, null, keyVerify, buildChangeCipherSpec());
    AppUtils.logLongText("createFacilityClientHelloBody() handshakeMsg ---->");
    // The Finished hash covers every message built just above.
    byte[] clientFinishBody = buildFinishedMessage(handshakeMsg);
    byte[] messageData2 = AppUtils.concatBytes(handshakeMsg, clientFinishBody);
    AppUtils.logLongText("createFacilityClientHelloBody() clientHelloBody ---->");
    return messageData2;
  }

  /**
   * Parses the reply to the key exchange request, which starts directly with the server key
   * exchange at offset 0. The Finished check includes the client key exchange recorded by
   * sendRequest.
   */
  final String handleServerKeyExchangeResponse(byte[] body2) {
    AppUtils.logLongText("ServerKeyExchangeResponse ---->");
    int startPoint = handleServerKeyExchange2(body2, 0);
    startPoint = handleChangeCipherSpec2(body2, startPoint);
    byte[] serverKeyExchangeBody = new byte[startPoint];
    System.arraycopy(body2, 0, serverKeyExchangeBody, 0, serverKeyExchangeBody.length);
    this.handshakeMessages = serverKeyExchangeBody;
    AppUtils.logLongText("handleChangeCipherSpec() serverKeyExchangeBody_ ---->");
    String data = parseInitContent(body2, verifyFinished(body2, startPoint, true));
    saveRnsSeed(rnsSeed);
    return data;
  }

  /**
   * Builds ClientHello: version, the new 32-byte client random, an empty session id, cipher suites
   * with compression methods, and the serial number of any saved certificate. Sets clientRandom,
   * which every later key derivation reads.
   */
  private byte[] buildFullClientHello() throws IOException {
    byte[] protocolVersion = protocolVersionBytes();
    AppUtils.logLongText("createFullClientHelloBody() protocolVersion ---->");
    byte[] clientGmtUnixTime = currentHourMinute();
    AppUtils.logLongText("createFullClientHelloBody() clientGmtUnixTime ---->");
    byte[] clientRandom2 = randomBytes(28);
    AppUtils.logLongText("createFullClientHelloBody() clientRandom ---->");
    this.clientRandom =  AppUtils.concatBytes(clientGmtUnixTime, clientRandom2);
    byte[] sessionIdInfor = new byte[]{0};
    AppUtils.logLongText("createFullClientHelloBody() sessionIdInfor ---->");
    byte[] cipherSuites = HandshakeConstants.cipherSuites;
    byte[] compressionMethods = HandshakeConstants.compressionMethods;
    byte[] tempLenth = new byte[]{0, 4};
    byte[] cipherSuiteInfor = AppUtils.concatBytes(tempLenth, cipherSuites, compressionMethods);
    AppUtils.logLongText("createFullClientHelloBody() cipherSuiteInfor ---->");
    byte[] certificateSerialNumberInfor = null;
    byte[] certificateSerialNumber = loadCertificateBytes("");
    byte DER_PREFIX;
    DER_PREFIX = (byte) 0xa0;
    int offset = 0;
    boolean skip = false;
    // locate the DER serial number that follows the version field of the stored certificate
    if (certificateSerialNumber != null) {
      for (int n = certificateSerialNumber.length, i = 0; i < n; ++i) {
        // In DER, a0 03 02 01 02 is the explicit version field for v3, and the next 02 is the
        // INTEGER tag of the serial number, so the byte after the match is the serial's length.
        if (certificateSerialNumber[i] == DER_PREFIX
                && certificateSerialNumber[i + 1] == 3
                && certificateSerialNumber[i + 2] == 2
                && certificateSerialNumber[i + 3] == 1
                && certificateSerialNumber[i + 4] == 2
                && certificateSerialNumber[i + 5] == 2) {
          offset = i + 6;
          skip = true;
          break;
        }
      }
    }
    // With a 16-byte serial the field is 17 bytes: the length byte then the serial; without a
    // saved certificate it is a single zero byte.
    if (skip) {
      byte serialNumberLength = certificateSerialNumber[offset];
      certificateSerialNumberInfor = new byte[serialNumberLength + 1];
      certificateSerialNumberInfor[0] = serialNumberLength;
      System.arraycopy(certificateSerialNumber, offset + 1, certificateSerialNumberInfor, 1, serialNumberLength);
    } else {
      certificateSerialNumberInfor = new byte[1];
      certificateSerialNumberInfor[0] = 0;
    }

    AppUtils.logLongText("createFullClientHelloBody() certificateSerialNumberInfor ---->");
    byte[] messageData = AppUtils.concatBytes(protocolVersion, clientRandom, sessionIdInfor, cipherSuiteInfor,  certificateSerialNumberInfor);
    byte[] types = new byte[]{HandshakeConstants.typeCodes[HandshakeType.client_hello.ordinal()]};
    byte[] messageSize = AppUtils.intToBytes(messageData.length);
    AppUtils.logLongText("createFullClientHelloBody() messageLength ---->");
    byte[] messageData2 = AppUtils.concatBytes(types,messageSize, messageData);
    AppUtils.logLongText("createFullClientHelloBody() clientHelloBody ---->");
    return messageData2;
  }

  /**
   * Parses the server hello and returns the offset after it. Layout: type at 0, length at 1 to 4,
   * version at 5, 4-byte time at 7, 28-byte random at 11, session id length at 39, session id from
   * 40, then a 2-byte cipher suite. With an 8-byte session id it returns 50; on another type byte
   * it returns 5.
   */
  final int parseServerHelloHeader(byte[] body) throws IOException {
    int startPoint = 5;
    byte messageType = body[0];
    AppUtils.readBigEndianInt(readLength(body, 1));
    if (messageType == HandshakeConstants.typeCodes[HandshakeType.server_hello.ordinal()]) {
      byte[] protocolVersion = new byte[2];
      System.arraycopy(body, 5, protocolVersion, 0, protocolVersion.length);
      byte[] tempData = new byte[4];
      System.arraycopy(body, 7, tempData, 0, tempData.length);
      byte[] randomData = new byte[28];
      System.arraycopy(body, 11, randomData, 0, randomData.length);
      this.serverRandom = AppUtils.concatBytes(tempData, randomData);
      int index = body[39];
      checkLength(body, 40, index);
      byte[] session_id = new byte[index];
      System.arraycopy(body, 40, session_id, 0, session_id.length);
      startPoint = 40 + session_id.length;
      AppUtils.logLongText("session id ----> " + session_id);
      // The session id becomes the HTTP cookie for the rest of the session.
      this.setSessionId("_session_id=" + new String(session_id, "UTF-8"));
      AppUtils.logLongText("session id ----> ");
      byte[] cipherSuite = new byte[]{body[startPoint++], body[startPoint++]};
    }

    return startPoint;
  }

  // No signature is produced, so this always fails and callers fall back to null.
  private static byte[] buildCertificateVerify() throws IOException {
    byte[] encryptSignature = null;
    byte[] encryptSignature2 = null;

    byte[] messageType = new byte[]{HandshakeConstants.typeCodes[HandshakeType.certificate_verify.ordinal()]};
    int y = encryptSignature.length;
    int z = encryptSignature2.length;
    return AppUtils.concatBytes(messageType, AppUtils.intToBytes(y + z), encryptSignature, encryptSignature2);
  }

  /**
   * A change-cipher-spec message with a 1-byte zero body.
   */
  private static byte[] buildChangeCipherSpec() throws IOException {
    byte[] finishType = new byte[]{HandshakeConstants.typeCodes[HandshakeType.ChangeCipherSpec.ordinal()]};
    byte[] changeCipherSpec = new byte[1];
    return AppUtils.concatBytes(finishType, AppUtils.intToBytes(changeCipherSpec.length), changeCipherSpec);
  }

  /**
   * Builds the RSA-encrypted key exchange: 46 random bytes run through the PRF with both randoms
   * give 46 bytes, and the 2 version bytes in front make the 48-byte preMasterSecret. The
   * plaintext is that secret, the server random and one zero byte, 81 bytes in all, encrypted with
   * the server certificate's key.
   */
  private final byte[] buildClientKeyExchange() throws IOException, InvalidKeyException, NoSuchAlgorithmException {
    byte[] version = protocolVersionBytes();
    AppUtils.logLongText("ProtocolVersion ---> ");
    byte[] pms1r = randomBytes(46);
    AppUtils.logLongText("ClientRandom(46) ---> ");
    byte[] premasterSecretLabel = Hmac.premasterSeed();
    new ByteArrayOutputStream();
    byte[] extendedRandom = Hmac.prf(pms1r, premasterSecretLabel, AppUtils.concatBytes(this.clientRandom, this.serverRandom), 46);
    this.preMasterSecret = AppUtils.concatBytes(version, extendedRandom);
    AppUtils.logLongText("PreMasterSecret ---->");
    byte[] serverRandom = this.serverRandom;
    AppUtils.logLongText("server random ---->");
    byte[] encryptData = AppUtils.concatBytes(this.preMasterSecret, serverRandom, new byte[1], null);
    AppUtils.logLongText("ClientKeyExchangeBody BEFORE RSA encrypt ---->");
    byte[] clientKeyExchangeBody = CertificateUtil.rsaEncrypt(encryptData, (RSAPublicKey) this.serverCertificate.getPublicKey(), "RSA/ECB/PKCS1Padding");

    AppUtils.logLongText("ClientKeyExchangeBody AFTER RSA encrypt ---->");
    byte[] finishType = new byte[]{HandshakeConstants.typeCodes[HandshakeType.client_key_exchange.ordinal()]};
    byte[] lenth = AppUtils.intToBytes(clientKeyExchangeBody.length);
    byte[] messageBody = AppUtils.concatBytes(finishType, lenth, clientKeyExchangeBody);
    return messageBody;
  }

  private static byte[] protocolVersionBytes() {
    return new byte[]{1, 3};
  }

    /**
     * Posts a login request and returns 4 when the reply holds an error element, 3 for a major
     * update, 5 for a minor update and 0 otherwise. A ServerException on the first try switches
     * netType from 0 to 1 and retries once; if netType was already changed, an empty reply is
     * used. The reply is decrypted with the server key from the handshake; if that fails, the text
     * is used as received.
     */
    public final int login(String url, String body, boolean checkIdentity, BaseView view, NetworkTask task) throws SAXException, IOException {
      this.appContext.taskQueue.setMessage("\u6b63\u5728\u767b\u5f55");
      String response;
      try {
          response = (String)BaseView.appState.connection.request(url, body, task, null);
      } catch (Exception ex) {
          if(!(ex instanceof ServerException)) {
              throw ex;
          }

          if(this.loginState.netType == 0) {
              this.loginState.netType = 1;
              response = (String)BaseView.appState.connection.request(url, body, task, null);
          } else {
              response = "";
          }
      }

      if(response == null) {
          throw new NullPointerException("\u65e0\u6cd5\u83b7\u53d6\u670d\u52a1\u5668\u7684\u767b\u5f55\u54cd\u5e94\u3002");
      }

      int result;
      if(response.indexOf("<error") != -1) {
          String message = AppUtils.substringBetween(response, "string=\"", 0, '\"');
          if(task != null) {
              task.setMessage(message);
          }

          result = 4;
      } else {
          try {
              response = AesUtil.decryptFromBase64(response, AesUtil.cachedIv, AesUtil.cachedResult);
          } catch (Exception ex) {
              AppUtils.noOp();
          }

          if(this.appContext.pageXmlHandler == null) {
              this.appContext.pageXmlHandler = new PageXmlHandler(BaseView.appState);
          }

          // A reply without phone_identity turns on debug output and is handled as a plain page
          // instead.
          if(checkIdentity && response.indexOf("<phone_identity ") < 0) {
              AppConfig.showDebug = true;
              checkIdentity = false;
          }

          if(checkIdentity) {
              if(response.indexOf("<phone_identity ") < 0) {
                  return -1;
              }

              this.appContext.pageXmlHandler.initIdentity(this, this.appContext.channelList);
              Xml.parse(response, this.appContext.pageXmlHandler);
          } else {
              AppState.parseResponse(view, response);
          }

          AppUtils.logLongText("\u8fd4\u56de\u7684:" + response);
          this.appContext.channelList.finishLoad();
          // 0: up to date, 1: minor update, 2: major update
          int updateLevel;
          if(this.appContext.initialLoad) {
              // The version becomes major*10000 + minor*100 + patch; "1.2.3" gives 10203, which is
              // over 1 and still 100 or more after the decrement, so the level is 2. "0.0.2" gives
              // 2, decremented to 1, so level 1; "0.0.1" gives level 0.
              if(this.appVersion != null && this.appVersion.length() != 0) {
                  String version = this.appVersion;
                  String patch = "0";
                  int firstDot = version.indexOf('.');
                  int secondDot = version.indexOf('.', firstDot + 1);
                  String major;
                  String minor;
                  if(firstDot != -1) {
                      major = version.substring(0, firstDot);
                      if(secondDot != -1) {
                          minor = version.substring(firstDot + 1, secondDot);
                          patch = version.substring(secondDot + 1);
                      } else {
                          minor = "0";
                      }
                  } else {
                      minor = "0";
                      major = "0";
                  }

                  int versionNumber = Integer.parseInt(major) * 10000 + Integer.parseInt(minor) * 100 + Integer.parseInt(patch);
                  if(versionNumber > 0 && versionNumber > 1) {
                      if(--versionNumber < 100) {
                          updateLevel = 1;
                      } else {
                          updateLevel = 2;
                      }
                  } else {
                      updateLevel = 0;
                  }
              } else {
                  this.appVersion = "0.0.0";
                  updateLevel = 0;
              }
          } else {
              updateLevel = 0;
          }

          result = updateLevel == 2 ? 3 : updateLevel == 1 ? 5 : 0;
          this.loggedIn = true;
      }

      return result;
  }

    /**
     * Starts a full handshake: builds ClientHello, which sets clientRandom, and hands it to
     * DataFetchTask on the task queue.
     */
    final void startHandshake(BaseView view) throws IOException {
      byte[] clientHelloBody = this.buildFullClientHello();
      this.appContext.taskQueue.runNow(view, new DataFetchTask(this, clientHelloBody, view));
      BaseView.appState.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
  }

  /**
   * Applies the response to the current view, opens the login screen and closes the current
   * activity; errors are only printed.
   */
  final void returnToLogin(BaseView view, String response) {
      Intent intent;
      try {
          AppState.parseResponse(view, response);
          intent = new Intent();
          intent.setClass(view, LPLoginView.class);
          view.startActivity(intent);
          NetworkTask.dismissDialog(view);
          view.finish();
      } catch (Exception ex) {
          ex.printStackTrace();
          AppUtils.noOp();
      }
  }

    /**
     * Null or empty codes are ignored; otherwise the code is kept and written to the user code
     * store, and write errors are ignored.
     */
    public final void setUserCode(String code) {
        if(code != null && !code.equals("")) {
            this.userCode = code;

            try {
                DatabaseSet.putIfNotNull(this.appContext.screenData.userCodeDb, "UserCode_DB", code);
            } catch (Exception ex) {
                AppUtils.noOp();
            }

        }
    }

    final boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * Reloads saved settings from the store, giving each value its default when its read fails. A
     * stored gogo_data value sets loginStatus to 1, a missing or unreadable userid becomes -1 and
     * clears loggedIn, and the activation code and mobile number are decrypted with the same
     * default AES key and IV that setActiveCode and setMobileNo use.
     */
    final void loadState() {
        try {
            DatabaseSet store = this.prefsStore;
            this.channelRealId = store.lightPoleDb.removeValue("channeRealId");
        } catch (Exception ex) {
            AppUtils.logDebug("LPC", "UserManager-loadState-ex1:" + ex.toString());
            this.channelRealId = null;
        }

        this.loginChannel = this.channelRealId;

        String value;
        try {
            DatabaseSet store = this.prefsStore;
            this.gogoData = store.lightPoleDb.removeValue("gogo_data");
        } catch (Exception ex) {
            AppUtils.logDebug("LPC", "UserManager-loadState-ex2:" + ex.toString());
            this.gogoData = null;
        }

        if(this.gogoData != null) {
            this.loginStatus = 1;
        } else {
            this.loginStatus = 0;
        }

        try {
            DatabaseSet store = this.prefsStore;
            value = store.lightPoleDb.removeValue("userid");
            if(value == null) {
                this.userId = -1;
            } else {
                this.userId = Integer.parseInt(value);
            }

            AppUtils.logLongText("Userid " + this.userId);
        } catch (Exception ex) {
            AppUtils.logDebug("LPC", "UserManager-loadState-ex3:" + ex.toString());
            this.userId = -1;
        }

        if(this.userId == -1) {
            this.loggedIn = false;
        }

        try {
            DatabaseSet store = this.prefsStore;
            value = store.lightPoleDb.removeValue("isShowLS");
            if(value != null) {
                // Any stored text other than "true" turns the launch screen off.
                this.showLaunchScreen = value.equals("true");
            }

            AppUtils.logLongText("isShowLaunchS " + value);
        } catch (Exception ex) {
            this.showLaunchScreen = true;
        }

        try {
            DatabaseSet store = this.prefsStore;
            value = store.lightPoleDb.removeValue("chDefShows");
            if(value != null) {
                this.defaultHomePage = value;
            }
        } catch (Exception ex) {
            this.defaultHomePage = "POI List First";
        }

        try {
            this.activeCode = decryptString(this.prefsStore.activeCodeDb, "ACTIVE_CODE");
            if(this.activeCode != null) {
                this.activeCode = AesUtil.decryptFromBase64(this.activeCode, AesUtil.defaultKey, AesUtil.defaultIv);
            }
        } catch (Exception ex) {
            this.activeCode = "";
        }

        try {
            this.mobileNo = decryptString(this.prefsStore.mobileNoDb, "MOBILE_NO");
            if(this.mobileNo != null) {
                this.mobileNo = AesUtil.decryptFromBase64(this.mobileNo, AesUtil.defaultKey, AesUtil.defaultIv);
            }
        } catch (Exception ex) {
            this.mobileNo = "";
        }

    }

  /**
   * Resets the request sequence, then resumes when both the saved server seed and the saved
   * certificate are present and non-empty; otherwise it falls back to a full handshake. The saved
   * seed serves as the server random, so buildFacilityClientHello derives keys from it.
   */
  final void resumeSession(BaseView myView) throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException {
    appContext.connection.sequence = 0L;
    byte[] rnsSeed = loadRnsSeed();
    byte[] certificateBytes = loadCertificateBytes("");
    if (rnsSeed == null || rnsSeed.length <= 0 || certificateBytes == null || certificateBytes.length <= 0) {
      startHandshake(myView);
    } else {
      this.serverCertificate = parseCertificate(certificateBytes);
      this.serverRandom = rnsSeed;
      this.rnsSeed = rnsSeed;
      byte[] facilityClientHello = buildFacilityClientHello();
      appContext.taskQueue.runNow(myView, new VersionCheckTask(this, myView, facilityClientHello));
      BaseView.appState.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
    }
  }

    /**
     * Stores a non-empty activation code in the store after AES encryption with the default key
     * and IV; loadState reverses this.
     */
    public final void setActiveCode(String code) {
        if(code != null && !code.equals("")) {
            this.activeCode = code;

            try {
                String encrypted = AesUtil.encryptToBase64(code, AesUtil.defaultKey, AesUtil.defaultIv);
                DatabaseSet.putIfNotNull(this.appContext.screenData.activeCodeDb, "ACTIVE_CODE", encrypted);
            } catch (Exception ex) {
                AppUtils.noOp();
            }

        }
    }

    /**
     * Hands the session's token to the server's push registration (getuiUrl) once the main menu
     * shows. A session that was handed no token sends nothing.
     */
    final void send(String token) throws PlaceholderException, ValidationException {
        if (token != null) {
            this.loginState.getString(AppConfig.getuiUrl + "token=" + AppUtils.urlEncode(token), null);
        }
    }

    /**
     * Clears the session fields and the connection cookie; the saved user code, activation code
     * and mobile number stay.
     */
    public final void logout() {
        this.sessionId = null;
        this.errorMessage = null;
        this.loggedIn = false;
        this.loginState.setCookie((String)null);
        this.displayName = null;
        this.showLaunchScreen = true;
        this.channelRealId = null;
        this.loginChannel = null;
    }

    /**
     * Stores a non-empty mobile number the same way setActiveCode stores its code.
     */
    public final void setMobileNo(String number) {
        if(number != null && !number.equals("")) {
            this.mobileNo = number;

            try {
                String encrypted = AesUtil.encryptToBase64(number, AesUtil.defaultKey, AesUtil.defaultIv);
                DatabaseSet.putIfNotNull(this.appContext.screenData.mobileNoDb, "MOBILE_NO", encrypted);
            } catch (Exception ex) {
                AppUtils.noOp();
            }

        }
    }

    public final String loadUserCode() {
        String code = null;

        try {
           code = this.appContext.screenData.userCodeDb.readString("UserCode_DB");
        } catch (Exception ex) {
           AppUtils.noOp();
        }

        return code;
    }

    /**
     * Null or empty ids are ignored, so an existing cookie survives them.
     */
    public final void setSessionId(String id) {
        if(id != null && !id.equals("")) {
           this.sessionId = id;
           BaseView.appState.connection.setCookie(id);
        }
    }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked, so any checked exception leaves the calling method without being
    // declared; callers write "throw rethrow(e)" only to satisfy the compiler.
    throw (T) thrown;
  }
}
