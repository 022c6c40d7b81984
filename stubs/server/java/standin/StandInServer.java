/*
 * Stand-in for the app's servers: the API (device_bind, get_config, action, is_enabled,
 * data_status, metadata and the service check), the document server (pp.html, tou.html) and the
 * helpdesk (requests/mobile_api/create.json). JDK HTTP server on 127.0.0.1 only. Every answer is
 * computed from the request and the settings below; the CA and client certificates are issued
 * for real (BouncyCastle builds the X.509 certificates, the JDK's KeyStore packs the PKCS#12).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class StandInServer {
  public static final String API = "/2014-07-16/";
  public static final String CA_ALIAS = "Stand-in VPN CA";

  /** Country assigned to callers of is_enabled. */
  public volatile String country = "US";
  public final Set<String> supportedCountries = ConcurrentHashMap.newKeySet();
  /** Answered as "app" by metadata; null answers the appVersion the device sent. */
  public volatile String latestVersion = null;
  /** metadata adds {"alert": {title, message}} when alertTitle is not null. */
  public volatile String alertTitle = null;
  public volatile String alertMessage = null;
  /** The service-check URL answers 200 while true, else 503. */
  public volatile boolean serviceUp = true;
  public volatile String vpnHost = "localhost";
  public volatile String vpnType = "ikev2-cert";
  public volatile String packageName = "com.fenbevia.vpndefender";

  /** What the server keeps about a bound device. */
  public static final class Device {
    public final String did;
    public final String id = UUID.randomUUID().toString();
    public volatile String lastAction; // null, "pause" or "resume"
    public volatile boolean paused;
    public volatile boolean deleted;
    public volatile X509Certificate certificate; // last one issued

    Device(String did) {
      this.did = did;
    }
  }

  private final Map<String, Device> devices = new ConcurrentHashMap<>();
  private final Map<String, int[]> failures = new ConcurrentHashMap<>();
  private final List<Map<String, String>> helpdesk = Collections.synchronizedList(new ArrayList<>());
  private final List<String> log = Collections.synchronizedList(new ArrayList<>());
  private final SecureRandom random = new SecureRandom();
  private HttpServer server;
  private ExecutorService executor;
  private KeyPair caKeys;
  private X509Certificate ca;

  public static StandInServer start(int port) throws IOException {
    StandInServer s = new StandInServer();
    s.supportedCountries.addAll(List.of("US", "GB", "DE"));
    s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    s.executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stand-in-server");
      t.setDaemon(true);
      return t;
    });
    s.server.setExecutor(s.executor);
    s.server.createContext("/", s::handle);
    s.server.start();
    return s;
  }

  public static void main(String[] args) throws IOException {
    StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(s.url());
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  /** Registers a device (as device_bind does) and answers the server's id for it. */
  public String bind(String did) {
    return devices.computeIfAbsent(did, Device::new).id;
  }

  public Device device(String did) {
    return devices.get(did);
  }

  public synchronized X509Certificate ca() {
    return ca;
  }

  /** The filed helpdesk requests (form fields plus "id"), oldest first. */
  public List<Map<String, String>> helpdeskRequests() {
    synchronized (helpdesk) {
      return new ArrayList<>(helpdesk);
    }
  }

  /** "METHOD path" of every request received, oldest first. */
  public List<String> requests() {
    synchronized (log) {
      return new ArrayList<>(log);
    }
  }

  /**
   * Makes requests whose last path segment is {@code name} (e.g. "get_config", "pp.html",
   * "create.json", "service_check") answer {@code status} (204 with no body), {@code times} times
   * (0 = until cleared).
   */
  public void fail(String name, int status, int times) {
    failures.put(name, new int[] {status, times <= 0 ? -1 : times});
  }

  public void clearFailures() {
    failures.clear();
  }

  /** A non-200 answer, thrown from anywhere in the handling. */
  @SuppressWarnings("serial")
  private static final class Answer extends Exception {
    final int status;
    final Map<String, Object> body;

    Answer(int status, Map<String, Object> body) {
      super(null, null, false, false);
      this.status = status;
      this.body = body;
    }
  }

  private static Answer refuse(int status, String message) {
    return new Answer(status, obj("error", message));
  }

  private void handle(HttpExchange ex) throws IOException {
    int status = 200;
    Map<String, Object> answer;
    try {
      String path = ex.getRequestURI().getPath(), m = ex.getRequestMethod();
      log.add(m + " " + path);
      String name = path.substring(path.lastIndexOf('/') + 1);
      int[] f = failures.get(name);
      if (f != null && f[1] != 0) {
        if (f[1] > 0 && --f[1] == 0) failures.remove(name, f);
        throw refuse(f[0], "failure set for " + name);
      } else if (path.startsWith(API)) {
        answer = api(ex, m, name);
      } else if (path.equals("/service_check")) {
        if (!serviceUp) throw new Answer(503, obj("up", false));
        answer = obj("up", true);
      } else if (m.equals("GET") && (path.equals("/pp.html") || path.equals("/tou.html"))) {
        document(ex, path);
        answer = null;
      } else if (m.equals("POST") && path.equals("/requests/mobile_api/create.json")) {
        answer = feedback(ex);
        status = 201;
      } else {
        throw refuse(404, "no such resource: " + path);
      }
    } catch (Answer e) {
      status = e.status;
      answer = e.body;
    } catch (Exception e) {
      status = e instanceof IllegalArgumentException ? 400 : 500;
      answer = obj("error", String.valueOf(e));
    }
    try {
      if (answer != null) reply(ex, status, answer);
    } finally {
      ex.close();
    }
  }

  private Map<String, Object> api(HttpExchange ex, String m, String name) throws Exception {
    String authDid = authorizedDevice(ex.getRequestHeaders().getFirst("Authorization"));
    if (authDid == null) throw refuse(401, "bad Authorization");
    Map<String, String> q = form(ex.getRequestURI().getRawQuery());
    Map<String, Object> body = m.equals("POST") ? Json.object(read(ex)) : Map.of();
    Object didValue = m.equals("POST") ? body.get("did") : q.get("did");
    String did = didValue == null ? null : didValue.toString();
    if (did != null && !did.equals(authDid)) throw refuse(401, "Authorization is for another device");
    if (did == null && !name.equals("is_enabled") && !name.equals("metadata")) {
      throw refuse(400, "did missing");
    }
    Device d = did == null ? null : devices.get(did);
    String key = m + " " + name;
    if (d == null && List.of("GET get_config", "POST action", "GET data_status", "POST data_status").contains(key)) {
      throw refuse(404, "unknown device: " + did);
    }
    switch (key) {
      case "POST device_bind":
        return obj("did", bind(did));
      case "GET get_config":
        return config(d);
      case "POST action": {
        Object method = body.get("method");
        if (!"pause".equals(method) && !"resume".equals(method)) throw refuse(400, "unknown method: " + method);
        d.lastAction = (String) method;
        d.paused = method.equals("pause");
        return obj("did", d.id, "paused", d.paused);
      }
      case "GET is_enabled": {
        if (q.get("time") == null || !q.get("time").matches("\\d+") || q.get("platform") == null) {
          throw refuse(400, "time and platform required");
        }
        if (!supportedCountries.contains(country)) throw new Answer(403, obj("country", country));
        return obj("enabled", true, "country", country);
      }
      case "GET data_status":
        return obj("deleted", d.deleted);
      case "POST data_status": {
        String v = String.valueOf(body.get("deleted"));
        if (!v.equals("true") && !v.equals("false")) throw refuse(400, "deleted must be true or false");
        d.deleted = Boolean.parseBoolean(v);
        return obj("deleted", d.deleted);
      }
      case "POST metadata": {
        Map<String, Object> a =
            obj("app", latestVersion != null ? latestVersion : String.valueOf(body.get("appVersion")));
        if (alertTitle != null) a.put("alert", obj("title", alertTitle, "message", alertMessage));
        return a;
      }
      default:
        throw refuse(404, "no such call: " + key);
    }
  }

  /** Answers the device id of a valid Authorization header, else null. */
  private String authorizedDevice(String h) throws Exception {
    String prefix = "P10E Android:";
    if (h == null || !h.startsWith(prefix)) return null;
    String rest = h.substring(prefix.length());
    int b = rest.lastIndexOf(':'), a = rest.lastIndexOf(':', b - 1);
    if (a <= 0) return null;
    String did = rest.substring(0, a), digest = rest.substring(a + 1, b), nonce = rest.substring(b + 1);
    if (!nonce.matches("\\d+")) return null;
    String p10e = sha256("3141592653589793" + sha256("2718281828459045" + packageName));
    return digest.equals(sha256("Android" + did + p10e + nonce)) ? did : null;
  }

  static String sha256(String s) throws Exception {
    byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    return String.format("%064x", new BigInteger(1, h));
  }

  private Map<String, Object> config(Device d) throws Exception {
    KeyPair keys = rsa();
    X509Certificate cert;
    synchronized (this) {
      if (ca == null) {
        caKeys = rsa();
        ca = issue(CA_ALIAS, caKeys, true);
      }
      cert = issue(d.id, keys, false);
    }
    byte[] pw = new byte[12];
    random.nextBytes(pw);
    String password = Base64.getUrlEncoder().withoutPadding().encodeToString(pw);
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    ks.setKeyEntry("client", keys.getPrivate(), password.toCharArray(), new Certificate[] {cert, ca});
    ks.setCertificateEntry(CA_ALIAS, ca);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ks.store(out, password.toCharArray());
    d.certificate = cert;
    return obj("vpnHost", vpnHost, "password", password, "vpnType", vpnType,
        "serviceCheckUrls", List.of(url() + "service_check"),
        "clientCertificate", Base64.getEncoder().encodeToString(out.toByteArray()),
        "proxyConfigUrl", url() + "proxy.pac");
  }

  private static KeyPair rsa() throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    return g.generateKeyPair();
  }

  /** A certificate for cn and keys, signed by the CA's key (self-signed when isCa). */
  private X509Certificate issue(String cn, KeyPair keys, boolean isCa) throws Exception {
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(
        new X500Name("CN=" + CA_ALIAS + ",O=Stand-in"), new BigInteger(64, random).add(BigInteger.ONE),
        new Date(now - 86_400_000L), new Date(now + 3650L * 86_400_000L),
        new X500Name("CN=" + cn + ",O=Stand-in"), keys.getPublic());
    b.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
    b.addExtension(Extension.keyUsage, true, new KeyUsage(isCa ? KeyUsage.keyCertSign | KeyUsage.cRLSign
        : KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
    if (!isCa) {
      b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth));
    }
    return new JcaX509CertificateConverter()
        .getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
  }

  private void document(HttpExchange ex, String path) throws Exception {
    byte[] html;
    try (InputStream in = StandInServer.class.getResourceAsStream(path)) {
      if (in == null) throw refuse(404, "missing document " + path);
      html = in.readAllBytes();
    }
    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    ex.sendResponseHeaders(200, html.length);
    ex.getResponseBody().write(html);
  }

  private Map<String, Object> feedback(HttpExchange ex) throws Exception {
    Map<String, String> f = form(read(ex));
    for (String k : new String[] {"description", "subject", "email", "name", "set_tags"}) {
      if (f.get(k) == null || f.get(k).isBlank()) {
        throw new Answer(422, obj("error", "RecordInvalid", "description", "missing field: " + k));
      }
    }
    synchronized (helpdesk) {
      f.put("id", String.valueOf(helpdesk.size() + 1));
      helpdesk.add(f);
      return obj("request", obj("id", helpdesk.size()));
    }
  }

  private static String read(HttpExchange ex) throws IOException {
    return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
  }

  private static Map<String, String> form(String s) {
    Map<String, String> m = new LinkedHashMap<>();
    if (s == null || s.isEmpty()) return m;
    for (String kv : s.split("&")) {
      int i = kv.indexOf('=');
      String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
      m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
    return m;
  }

  private static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  private static void reply(HttpExchange ex, int status, Map<String, Object> json) throws IOException {
    byte[] b = Json.write(json).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    if (status == 204) {
      ex.sendResponseHeaders(status, -1);
      return;
    }
    ex.sendResponseHeaders(status, b.length);
    try (OutputStream o = ex.getResponseBody()) {
      o.write(b);
    }
  }
}
