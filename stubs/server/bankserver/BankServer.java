/*
 * Stands in for the bank's mobile banking server (the gateway at AppConfig.baseUrl). An
 * in-process HTTP server on 127.0.0.1 that speaks the client's protocol: the handshake, the
 * 12-character sequence prefix, X-Emp-Signature HMACs on requests and replies, AES bodies, and
 * the page, channel-list, identity, help and error replies computed by Bank.
 *
 * Use: new BankServer().start(0); getBaseUrl(); getCaCertificateBase64(); stop().
 */
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public final class BankServer {
  /** Settings the app reads: the server address and the extra trusted root certificate. */
  public static final String URL_PROPERTY = "bankps.server.url", ROOT_CERT_PROPERTY = "bankps.server.rootcert";

  private final Map<String, Session> sessions = new ConcurrentHashMap<>();
  private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();
  private final Handshake handshake = new Handshake();
  private Bank bank;
  private Certificates certificates;
  private HttpServer server;
  private ExecutorService executor;
  private String baseUrl;
  /** A logged-in session idle this long is logged out. */
  public Duration loginTimeout = Duration.ofMinutes(10);
  /** When set, a client whose version (ota_version) is lower gets the update page in the handshake. */
  public String minimumClientVersion;
  /** When set, a client whose version (ota_version) is lower is offered it at login (identity version). */
  public String latestClientVersion;

  /** Starts on 127.0.0.1 at the port given, 0 for a free one; makes fresh keys, certificates and data. */
  public synchronized void start(int port) throws IOException, GeneralSecurityException {
    if (server != null) {
      throw new IllegalStateException("already started");
    }
    certificates = new Certificates("127.0.0.1");
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    bank = new Bank();
    bank.setBase(baseUrl);
    sessions.clear();
    executor = Executors.newFixedThreadPool(4);
    server.setExecutor(executor);
    server.createContext("/", this::serve);
    server.start();
  }

  public synchronized void stop() {
    if (server != null) {
      server.stop(0);
      executor.shutdownNow();
      server = null;
    }
  }

  /** "http://127.0.0.1:PORT/", the value for bankps.server.url. */
  public String getBaseUrl() {
    return baseUrl;
  }

  public X509Certificate getCaCertificate() {
    return certificates.caCertificate;
  }

  /** Base64 of the CA certificate's DER, the value for bankps.server.rootcert. */
  public String getCaCertificateBase64() throws GeneralSecurityException {
    return Base64.getEncoder().encodeToString(certificates.caCertificate.getEncoded());
  }

  /** Sets both settings as system properties; before the app's AppConfig class is loaded. */
  public void pointClientHere() throws GeneralSecurityException {
    System.setProperty(URL_PROPERTY, baseUrl);
    System.setProperty(ROOT_CERT_PROPERTY, getCaCertificateBase64());
  }

  /** How many requests came for the path ("user/hello", "app_s/run", ...) since the start. */
  public int requestCount(String path) {
    return requestCounts.getOrDefault(path, 0);
  }

  /** The in-memory data: users, accounts, bets, orders. */
  public Bank getBank() {
    return bank;
  }

  // ---- HTTP ----

  private void serve(HttpExchange exchange) throws IOException {
    try (InputStream in = exchange.getRequestBody()) {
      byte[] body = in.readAllBytes();
      String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
      Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
      Session session = sessions.get(sessionId(exchange.getRequestHeaders().getFirst("X-Emp-Cookie")));
      requestCounts.merge(path, 1, Integer::sum);
      switch (path) {
        case "user/hello":
        case "user/exchange":
        case "user/handshake":
          handshake(exchange, path, query, session, body);
          break;
        case "qr/web":
          reply(exchange, "text/html; charset=UTF-8", bank.webPage(query.get("order")).getBytes(StandardCharsets.UTF_8), null);
          break;
        case "map/get":
          reply(exchange, "image/png", MapTiles.tile(query), null);
          break;
        case PageParts.GET_PIC:
          reply(exchange, "image/png", PageParts.scaledPicture(query), null);
          break;
        case PageParts.PIC:
          reply(exchange, "image/png", PageParts.picture(query), null);
          break;
        case Packages.PATH:
          reply(exchange, "application/vnd.android.package-archive", Packages.apk(query.get("v")), null);
          break;
        default:
          secure(exchange, path, query, session, body);
      }
    } catch (RuntimeException | GeneralSecurityException e) {
      reply(exchange, "text/xml; charset=UTF-8", Markup.error("服务器内部错误").getBytes(StandardCharsets.UTF_8), null);
    } finally {
      exchange.close();
    }
  }

  private void handshake(HttpExchange exchange, String path, Map<String, String> query, Session session, byte[] body)
      throws IOException, GeneralSecurityException {
    // the client may still check replies with the MAC key of the session it had
    byte[] signKey = session == null ? null : path.equals("user/exchange") ? session.previousServerMac : session.serverMac;
    byte[] reply;
    try {
      String text = new String(body, StandardCharsets.UTF_8).replaceAll("\\s", "");
      if (sequence(text) > 0) {
        text = text.substring(12);
      }
      byte[] messages = Base64.getDecoder().decode(text);
      if (path.equals("user/exchange")) {
        if (session == null) {
          throw new IllegalArgumentException("没有对应的握手会话，请重试");
        }
        session.offeredVersion = offeredVersion(query.get("ota_version"));
        reply = handshake.exchange(session, messages, certificates.serverKeys.getPrivate(), initContent(query.get("ota_version")));
      } else {
        // a session idle two hours is past its time: it is dropped, and a resume of it not taken
        sessions.values().removeIf(old -> Duration.between(old.lastUse, Instant.now()).toHours() >= 2);
        Session fresh = new Session(HexFormat.of().formatHex(handshake.bytes(12)), session == null ? null : session.serverMac);
        if (path.equals("user/hello")) {
          reply = handshake.hello(fresh, messages, certificates.serverCertificateDer);
        } else {
          fresh.offeredVersion = offeredVersion(query.get("ota_version"));
          reply = handshake.resume(sessions.values(), fresh, messages, certificates.serverCertificateDer,
              certificates.serverKeys.getPrivate(), initContent(query.get("ota_version")));
        }
        if (reply == null) {
          reply = new byte[] {1};  // a resume of no session it knows: the client starts a full handshake
        } else {
          sessions.put(fresh.id, fresh);
        }
      }
    } catch (IllegalArgumentException e) {
      reply = Markup.error(e.getMessage() == null ? "握手失败" : e.getMessage()).getBytes(StandardCharsets.UTF_8);
    } catch (GeneralSecurityException e) {
      reply = Markup.error("握手失败").getBytes(StandardCharsets.UTF_8);
    }
    reply(exchange, "application/octet-stream", reply, signKey);
  }

  // the update page when the client's version is below the minimum; else none
  private String initContent(String otaVersion) {
    if (minimumClientVersion == null || otaVersion == null) {
      return null;
    }
    String[] parts = otaVersion.split("-");
    String version = parts.length > 2 ? parts[2] : "";
    if (compareVersions(version, minimumClientVersion) >= 0) {
      return null;
    }
    return Markup.XML + Markup.entry(1, "版本更新", Markup.page("版本更新", "<p>您的客户端版本" + Markup.txt(version)
        + "过低，请立即更新到" + Markup.txt(minimumClientVersion) + "或以上版本。</p>"
        + "<p><a href=\"" + Packages.downloadLink(baseUrl, minimumClientVersion) + "\">下载新版本</a></p>"
        + "<p><a href=\"" + Packages.apkLink(baseUrl, minimumClientVersion) + "\">后台下载新版本</a></p>"
        + "<form name=\"update\" action=\"" + baseUrl + "\">"
        + Markup.input("submit", "no_update", "暂不更新", "") + "</form>"));
  }

  // the version offered at login: the latest when the client's is lower, else none
  private String offeredVersion(String otaVersion) {
    String[] parts = otaVersion == null ? new String[0] : otaVersion.split("-");
    boolean older = latestClientVersion != null && parts.length > 2 && compareVersions(parts[2], latestClientVersion) < 0;
    return older ? latestClientVersion : null;
  }

  private static int compareVersions(String a, String b) {
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int d = Integer.compare(i < x.length ? Bank.number(x[i], 0) : 0, i < y.length ? Bank.number(y[i], 0) : 0);
      if (d != 0) {
        return d;
      }
    }
    return 0;
  }

  /** Everything after the handshake: signed, sequenced, decrypted when encrypted. */
  private void secure(HttpExchange exchange, String path, Map<String, String> query, Session session, byte[] body)
      throws IOException, GeneralSecurityException {
    if (session == null || !session.established()) {
      reply(exchange, "text/xml; charset=UTF-8", Markup.error("会话已失效，请重新启动客户端").getBytes(StandardCharsets.UTF_8), null);
      return;
    }
    String xml;
    boolean encrypt = false;
    synchronized (session) {
      try {
        Map<String, String> params = new LinkedHashMap<>(query);
        if (exchange.getRequestMethod().equals("POST")) {
          params.putAll(form(openBody(exchange, session, body)));
        }
        if (params.containsKey("querystr")) {
          params.putAll(form(params.get("querystr")));
        }
        if (session.user != null && Duration.between(session.lastUse, Instant.now()).compareTo(loginTimeout) > 0) {
          session.user = null;
        }
        session.lastUse = Instant.now();
        decryptFields(session, params);
        boolean secured = path.contains("_s/") || path.equals("ebank/lxwm");
        switch (path) {
          case "collection/list":
            xml = bank.channelList(session, query.get("id"), Bank.number(query.get("p"), 1), Bank.number(query.get("s"), 10));
            break;
          case "m_help.xml":
            xml = help();
            break;
          case "user/dynamickey":
            xml = dynamicKey(session, params.get("clientrandom"));
            break;
          case "phone_s/login":
          case "phone/login":
            xml = bank.login(session, params);
            encrypt = true;
            break;
          case "phone_s/ask_phone":
            xml = bank.forms.askPhone(session);
            encrypt = true;
            break;
          case "phone_s/logout":
          case "phone/logout":
            xml = bank.logout(session);
            encrypt = secured;
            break;
          case "app_s/run": {
            String id = params.get("id");
            Bank.Channel channel = bank.findChannel(id == null ? "" : id);
            xml = bank.handle(session, id, params);
            encrypt = channel == null || channel.secure;
            break;
          }
          case "ebank/lxwm":
            xml = bank.handle(session, "lxwm", params);
            encrypt = true;
            break;
          default: {
            String op = operation(path, params);
            if (op == null) {
              throw new Bank.Refusal("未知的请求：" + Markup.txt(path));
            }
            xml = bank.handle(session, op, params);
            encrypt = secured;
          }
        }
      } catch (Bank.Refusal refusal) {
        xml = refusal.needsLogin ? Markup.timeout(refusal.getMessage(), bank.loginEntry()) : Markup.error(refusal.getMessage());
        encrypt = false;
      }
    }
    byte[] out = (encrypt ? encryptForClient(session, xml) : xml).getBytes(StandardCharsets.UTF_8);
    reply(exchange, "text/xml; charset=UTF-8", out, session.serverMac);
  }

  // atompub[_s]/form?n=OP and channel[_s]/OP
  private static String operation(String path, Map<String, String> params) {
    if (path.equals("atompub/form") || path.equals("atompub_s/form")) {
      String op = params.getOrDefault("n", "");
      op = op.replaceFirst("\\?.*$", "");
      return op.isEmpty() ? null : op.substring(op.lastIndexOf('/') + 1);
    }
    if (path.startsWith("channel/") || path.startsWith("channel_s/")) {
      // channel links: channel/chlink/<id>/ names the channel page "chlink/<id>"
      return path.substring(path.indexOf('/') + 1).replaceFirst("^(chlink/[^/]+)/.*$", "$1");
    }
    return null;
  }

  /** Checks the signature and the sequence, strips the prefix, decrypts when the body is ciphertext. */
  private static String openBody(HttpExchange exchange, Session session, byte[] body) throws GeneralSecurityException {
    String signature = exchange.getRequestHeaders().getFirst("X-Emp-Signature");
    byte[] expected = Base64.getEncoder().encode(Handshake.hmac(session.clientMac, body));
    if (signature == null || !MessageDigest.isEqual(expected, signature.trim().getBytes(StandardCharsets.US_ASCII))) {
      throw new Bank.Refusal("报文签名校验失败");
    }
    String text = new String(body, StandardCharsets.UTF_8);
    long sequence = sequence(text);
    if (sequence == 0) {
      // the client numbers every request body of an established session
      throw new Bank.Refusal("报文序号缺失，请重新登录");
    }
    // a number seen before, or older than every remembered one, is a replay
    if (session.sequences.contains(sequence)
        || (session.sequences.size() >= 64 && sequence < session.sequences.first())) {
      throw new Bank.Refusal("报文序号错误，请重新登录");
    }
    session.sequences.add(sequence);
    if (session.sequences.size() > 64) {
      session.sequences.pollFirst();
    }
    text = text.substring(12);
    byte[] plain = decrypt(session.clientKey, session.clientIv, text);
    return plain == null ? text : new String(plain, StandardCharsets.UTF_8);
  }

  // the request number of the 12-character prefix (Base64 of 8 bytes; an empty body is the prefix alone), or 0 when there is none
  static long sequence(String text) {
    if (text.length() < 12 || text.charAt(11) != '=') {
      return 0;
    }
    try {
      byte[] number = Base64.getDecoder().decode(text.substring(0, 12));
      return number.length == 8 ? ByteBuffer.wrap(number).getLong() : 0;
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  // AES of Base64 text, or null when the text is not that
  private static byte[] decrypt(byte[] key, byte[] iv, String text) {
    try {
      byte[] data = Base64.getDecoder().decode(text.replaceAll("\\s", ""));
      return data.length == 0 || data.length % 16 != 0 ? null : Handshake.aes(Cipher.DECRYPT_MODE, key, iv, data);
    } catch (IllegalArgumentException | GeneralSecurityException e) {
      return null;
    }
  }

  // the fields the pages mark encryptMode 01 are sent encrypted with the dynamic form key
  private static void decryptFields(Session session, Map<String, String> params) {
    String value = params.get("Password");
    byte[] plain = session.formKey == null || value == null ? null : decrypt(session.formKey, session.formIv, value);
    if (plain != null) {
      params.put("Password", new String(plain, StandardCharsets.UTF_8));
    } else if (value != null && !value.isEmpty()) {
      // every page marks its password field encryptMode 01: a value not under the form key is refused
      throw new Bank.Refusal("密码未经安全加密，请重新输入");
    }
  }

  /** user/dynamickey: the server's random; both sides derive the form key from the two randoms. */
  private String dynamicKey(Session session, String clientRandom) throws GeneralSecurityException {
    byte[] client = clientRandom == null ? new byte[0] : Base64.getDecoder().decode(clientRandom.replaceAll("\\s", ""));
    if (client.length != 32) {
      throw new Bank.Refusal("动态密钥请求无效");
    }
    byte[] server = handshake.bytes(32);
    byte[] key = Handshake.prf(session.serverSecret, Handshake.MASTER_SECRET, Handshake.concat(client, server), 48);
    session.formKey = java.util.Arrays.copyOf(key, 32);
    session.formIv = java.util.Arrays.copyOfRange(key, 32, 48);
    return Markup.XML + "<dynamickey serverrandom=\"" + Base64.getEncoder().encodeToString(server) + "\"/>";
  }

  private static String help() {
    // the help text is page markup: its title for the title bar, light text for the help view's dark body
    return Markup.XML + "<catalog><text>" + Markup.esc("<style>.help{color:#FFFFFF}</style><title name=\"帮助\"/><font class=\"help\">手机银行使用帮助\n"
        + "1. 登录：在首页输入用户名和密码，点击登录。\n"
        + "2. 账户查询：查看各账户余额和交易明细。\n"
        + "3. 转账汇款：输入收款账号、户名和金额，确认后即时到账。\n"
        + "4. 彩票投注：选择6个红球和1个蓝球，每注2元。\n"
        + "5. 电影购票：选择座位，每次最多4个。\n"
        + "6. 二维码：扫描商户二维码付款。\n"
        + "客服热线：95580</font>") + "</text></catalog>";
  }

  static String encryptForClient(Session session, String text) {
    try {
      return Base64.getEncoder().encodeToString(
          Handshake.aes(Cipher.ENCRYPT_MODE, session.serverKey, session.serverIv, text.getBytes(StandardCharsets.UTF_8)));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void reply(HttpExchange exchange, String contentType, byte[] body, byte[] signKey)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    if (signKey != null) {
      try {
        exchange.getResponseHeaders().set("X-Emp-Signature", Base64.getEncoder().encodeToString(Handshake.hmac(signKey, body)));
      } catch (GeneralSecurityException e) {
        throw new IOException(e);
      }
    }
    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static String sessionId(String cookie) {
    if (cookie == null) {
      return "";
    }
    int at = cookie.indexOf("_session_id=");
    return at < 0 ? "" : cookie.substring(at + "_session_id=".length()).split(";")[0].trim();
  }

  static Map<String, String> form(String text) {
    Map<String, String> out = new LinkedHashMap<>();
    if (text == null) {
      return out;
    }
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (pair.isEmpty()) {
        continue;
      }
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      try {
        out.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
      } catch (IllegalArgumentException e) {
        out.put(name, value);
      }
    }
    return out;
  }
}
