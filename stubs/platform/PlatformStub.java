// Stand-in for the SDK's platform server, which can't be had: it answers from its own state.
// Start from the project root: java stubs/platform/PlatformStub.java [port]  (stubs/platform.properties, port 8080)
package platform;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformStub {
    public final Properties settings;
    public final Map<String, KeyPair> keys = new HashMap<>();
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final Map<String, String> sessions = new HashMap<>();
    final Map<String, Integer> uids = new HashMap<>();
    HttpServer server;

    public PlatformStub(Properties settings) {
        this.settings = settings;
    }

    public static PlatformStub load() throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(Files.readString(Path.of("stubs/platform.properties"))));
        return new PlatformStub(p);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public static void main(String[] a) throws IOException {
        System.out.println(load().start(a.length > 0 ? Integer.parseInt(a[0]) : 8080));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), q);
        String body;
        int code = 200;
        try {
            body = switch (ex.getRequestURI().getPath()) {
                case "/face/sdk.php" -> sdk(q);
                case "/face/andUserInfo.php" -> role(q);
                case "/face/gift.php" -> gift(q);
                default -> {
                    code = 404;
                    yield err("接口不存在");
                }
            };
        } catch (Exception e) {
            code = 500;
            body = err("出错: " + e);
        }
        byte[] out = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    String sdk(Map<String, String> q) throws Exception {
        String app = q.getOrDefault("appid", ""), d = q.getOrDefault("do", "");
        if (d.equals("login")) {
            String name = q.getOrDefault("uname", "");
            String[] acc = get("account." + name).split(",");
            if (acc.length < 2) return err("账号不存在");
            if (!("2".equals(q.get("type")) ? md5(acc[0]) : acc[0]).equals(q.get("pwd"))) return err("密码错误");
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, name);
            boolean real = "1".equals(acc[1].trim());
            return "{\"ret\":1,\"uname\":" + s(name) + ",\"sessionid\":" + s(sid) + ",\"uid\":" + s("" + uids.computeIfAbsent(name, k -> 10001 + uids.size()))
                    + ",\"bindPhone\":\"\",\"adult\":" + (real ? 1 : 0) + ",\"fcm\":" + s(real ? "1" : "0")
                    + ",\"sm_s\":{\"login\":" + Integer.parseInt(get("realname_at_login")) + "}}";
        }
        if (d.equals("loginInitConfig"))
            return "{\"ret\":1,\"data\":{\"red_tip\":" + (list("gifts." + app).isEmpty() ? 0 : 1) + ",\"internal_imeis\":["
                    + String.join(",", list("imeis").stream().map(PlatformStub::s).toList()) + "]}}";
        if (d.equals("unlogin"))
            return sessions.remove(q.get("sessionid")) == null ? err("会话不存在") : "{\"ret\":1}";
        if (d.equals("getPrivateKey")) {
            if (app.isEmpty()) return err("缺少appid");
            if (!keys.containsKey(app)) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                keys.put(app, g.generateKeyPair());
            }
            return "{\"ret\":1,\"privateKey\":" + s(Base64.getEncoder().encodeToString(keys.get(app).getPrivate().getEncoded())) + "}";
        }
        if (d.equals("checkVersion")) {
            String v = q.getOrDefault("version", ""), latest = get("latest");
            String t = cmp(v, get("lowest")) < 0 ? "3" : cmp(v, latest) < 0 ? "2" : "1";
            return "{\"ret\":1,\"type\":" + s(t) + ",\"tip\":" + s(get("tip")) + ",\"url\":"
                    + s(get("url")) + ",\"versionName\":" + s(latest) + "}";
        }
        return err("未知操作");
    }

    String role(Map<String, String> q) throws Exception {
        if (!md5(q.getOrDefault("appid", "") + q.getOrDefault("time", "")).equals(q.get("sign"))) return err("签名错误");
        roles.add(q);
        return "{\"ret\":1}";
    }

    String gift(Map<String, String> q) {
        return "<html><head><link rel=\"stylesheet\" href=\"http://api.example/xinxin_h5/gift.css\"></head><body><h1>"
                + html(q.getOrDefault("uname", "")) + " 的礼包</h1><ul>"
                + String.join("", list("gifts." + q.getOrDefault("appid", "")).stream().map(g -> "<li>" + html(g) + "</li>").toList())
                + "</ul></body></html>";
    }

    List<String> list(String key) {
        return Arrays.stream(get(key).split(",")).map(String::trim).filter(x -> !x.isEmpty()).toList();
    }

    String get(String k) {
        return settings.getProperty(k, "").trim();
    }

    static int cmp(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0, c; i < Math.max(x.length, y.length); i++)
            if ((c = Long.compare(part(x, i), part(y, i))) != 0) return c;
        return 0;
    }

    static long part(String[] p, int i) {
        return i < p.length && p[i].matches("\\d+") ? Long.parseLong(p[i]) : 0;
    }

    static void parse(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
    }

    static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
    }

    static String s(String v) {
        return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String err(String msg) {
        return "{\"ret\":0,\"msg\":" + s(msg) + "}";
    }

    static String html(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;");
    }
}
