// Stand-in for the app's API server (not the real one): the Kotlin app's JSON API, files and pages.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs on 127.0.0.1 at a free port. POST api/... takes and answers the interceptors' wire format
 * (Base64(RC4(Base64(json)))); GET files/NAME, page/NAME and pay/ORDER_NO serve downloads and HTML
 * pages. A request for any other host (the app's fixed *.example hosts, sent here as to an HTTP
 * proxy) goes to OldApi. State lives in memory: accounts, orders, files and the latest release.
 */
public final class StubServer {
    static final String RC4_KEY = "YOUR_RC4_KEY";
    static final long FREE_TIME_MS = 2 * 3600_000L;
    static final String[] APIS = {"url_list", "lang_package", "login", "register", "line_list",
            "connect_info", "user_info", "change_password", "promotion", "package", "order_check",
            "order_create", "upgrade", "receive", "pay_type", "buy_list", "user_bind"};
    static final String[] PAGES = {"register", "privacy", "auto_login", "changepassword", "help", "customer"};

    private static final class Account {
        String id, username, password, token, usertype, received = "0";
        long expiry; // epoch millis, 0 = none
    }

    private static final class Order {
        String no, payTypeId;
        Account account;
        JsonObject goods;
        boolean paid;
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> refused = ConcurrentHashMap.newKeySet();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final JsonArray lines = JsonParser.parseString(data("lines.json")).getAsJsonArray();
    private final JsonArray goods = JsonParser.parseString(data("packages.json")).getAsJsonArray();
    private final JsonArray payTypes = JsonParser.parseString(data("pay_types.json")).getAsJsonArray();
    private final String langMd5;
    private int nextId = 10001;
    private String releaseSummary, releaseForce; // null until publishRelease

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        byte[] zip = langZip();
        langMd5 = md5Hex(zip);
        files.put("lang.zip", zip);
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Test hook: the order is paid; its account gets the package's days and becomes paid ("2"). */
    public synchronized void markOrderPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) throw new IllegalArgumentException("no order " + orderNo);
        if (order.paid) return;
        order.paid = true;
        Account a = order.account;
        long days = Long.parseLong(order.goods.get("duration").getAsString());
        a.expiry = Math.max(a.expiry, System.currentTimeMillis()) + days * 24 * 3600_000L;
        a.usertype = "2";
    }

    /** Test hook: a newer release exists from now on; force is "1" or "0". */
    public synchronized void publishRelease(String summary, String force) {
        addFile("app-release.apk", placeholderApk(summary));
        releaseSummary = summary;
        releaseForce = force;
    }

    public void addFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** Test hook: the file is gone (its download answers 404) until added again; gives its bytes. */
    public byte[] removeFile(String name) {
        return files.remove(name);
    }

    /** Test hook: the API answers with a plain 503 error page from now on. */
    public void refuse(String api) {
        refused.add(api);
    }

    public String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    // ---- helpers, also for OldApi ----

    /** A data file from stubs/server/data (the class path's /stubdata/), leading // lines dropped. */
    public static String data(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file " + name);
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            while (text.startsWith("//")) {
                int nl = text.indexOf('\n');
                text = nl < 0 ? "" : text.substring(nl + 1);
            }
            return text;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] readBody(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.getResponseBody().close();
    }

    /** Request body of the Kotlin API to its JSON text: Base64, RC4, Base64. */
    public static String decode(String body) {
        byte[] b64 = rc4(RC4_KEY, Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(body.trim()));
        return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    /** JSON text to an answer body of the Kotlin API: Base64, RC4, Base64. */
    public static String encode(String json) {
        byte[] b64 = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(rc4(RC4_KEY, Cipher.ENCRYPT_MODE, b64));
    }

    static byte[] rc4(String key, int mode, byte[] in) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "RC4"));
            return cipher.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routing ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestURI().getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            }
            if (!host.equals("127.0.0.1") && !host.equals("localhost")) {
                OldApi.handle(ex, this);
                return;
            }
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("POST") && refused.contains(path.replaceFirst("^/api/", ""))) {
                send(ex, 503, "text/html", "<html><body><h1>503 Service Unavailable</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.startsWith("/api/")) {
                String body = new String(readBody(ex), StandardCharsets.UTF_8);
                JsonObject req = body.isBlank() ? new JsonObject()
                        : JsonParser.parseString(decode(body)).getAsJsonObject();
                JsonObject answer;
                synchronized (this) {
                    answer = api(path.substring("/api/".length()), req);
                }
                send(ex, 200, "text/plain; charset=utf-8", encode(gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, "application/octet-stream", files.get(path.substring(7)));
            } else if (method.equals("GET") && path.startsWith("/page/") && List.of(PAGES).contains(path.substring(6))) {
                String query = ex.getRequestURI().getQuery();
                html(ex, path.substring(6), "Stand-in page '" + path.substring(6) + "'"
                        + (query != null ? " for " + query.replaceAll("[<>&]", "") : "") + ".");
            } else if (method.equals("GET") && path.startsWith("/pay/")) {
                payPage(ex, path.substring(5));
            } else {
                send(ex, 404, "text/plain", ("not found: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String name, JsonObject req) {
        String token = str(req, "token");
        Account me = byToken.get(token);
        switch (name) {
            case "url_list": {
                JsonObject api = new JsonObject();
                JsonArray domain = new JsonArray();
                domain.add(baseUrl());
                api.add("domain", domain);
                api.add("path", paths());
                return ok(api);
            }
            case "lang_package": {
                JsonObject locale = new JsonObject();
                locale.addProperty("md5", langMd5);
                locale.addProperty("zip", fileUrl("lang.zip"));
                return ok(locale);
            }
            case "login": {
                String username = str(req, "username"), password = str(req, "password");
                if (!token.isEmpty()) {
                    return me == null ? fail(401, "Login expired, please log in again") : ok(user(me));
                }
                if (username.isEmpty() && password.isEmpty()) {
                    Account guest = newAccount(null, UUID.randomUUID().toString(), "0");
                    return ok(user(guest));
                }
                Account a = byName.get(username);
                if (a == null || !a.password.equals(password)) return fail(1, "Wrong username or password");
                return ok(user(a));
            }
            case "register": {
                String username = str(req, "username"), password = str(req, "password");
                if (username.isEmpty() || password.isEmpty()) return fail(1, "Username and password are required");
                if (byName.containsKey(username)) return fail(1, "The username is already taken");
                return ok(user(newAccount(username, password, "1")));
            }
            case "line_list": {
                JsonArray out = new JsonArray();
                for (JsonElement e : lines) {
                    JsonObject line = e.getAsJsonObject().deepCopy();
                    line.remove("server_ip");
                    line.remove("server_port");
                    out.add(line);
                }
                return ok(out);
            }
            case "promotion": {
                JsonObject promotion = JsonParser.parseString(data("promotion.json")).getAsJsonObject();
                for (JsonElement e : promotion.getAsJsonArray("marquee")) {
                    String link = str(e.getAsJsonObject(), "link_url");
                    if (!link.isEmpty() && !link.startsWith("http")) {
                        e.getAsJsonObject().addProperty("link_url", baseUrl() + link);
                    }
                }
                return ok(promotion);
            }
            case "upgrade": {
                JsonObject up = new JsonObject();
                up.addProperty("up", releaseSummary == null ? 0 : 1);
                up.addProperty("summary", releaseSummary == null ? "" : releaseSummary);
                up.addProperty("force", releaseSummary == null ? "0" : releaseForce);
                up.addProperty("down_load_url", releaseSummary == null ? "" : fileUrl("app-release.apk"));
                return ok(up);
            }
            default:
                break;
        }
        if (!List.of(APIS).contains(name)) return fail(404, "Unknown API " + name);
        if (me == null) return fail(401, "Please log in first");
        switch (name) {
            case "user_info":
                return ok(user(me));
            case "change_password": {
                if (!me.password.equals(str(req, "old_password"))) return fail(1, "The current password is wrong");
                if (str(req, "new_password").isEmpty()) return fail(1, "The new password is empty");
                me.password = str(req, "new_password");
                JsonObject operate = new JsonObject();
                operate.addProperty("result", "ok");
                return ok(operate);
            }
            case "receive": {
                if ("1".equals(me.received)) return fail(1, "You have already received your free time");
                me.received = "1";
                me.expiry = Math.max(me.expiry, System.currentTimeMillis()) + FREE_TIME_MS;
                return ok(user(me));
            }
            case "connect_info":
                return connectInfo(me, req);
            case "package":
            case "buy_list":
                return ok(goods.deepCopy());
            case "pay_type": {
                JsonObject list = new JsonObject();
                list.add("list", payTypes.deepCopy());
                return ok(list);
            }
            case "order_create": {
                JsonObject g = find(goods, str(req, "package_id"));
                if (g == null) return fail(1, "Unknown package");
                if (find(payTypes, str(req, "pay_type_id")) == null) return fail(1, "Unknown payment method");
                Order order = new Order();
                order.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1001);
                order.account = me;
                order.goods = g;
                order.payTypeId = str(req, "pay_type_id");
                orders.put(order.no, order);
                JsonObject out = simpleOrder(order);
                out.addProperty("username", me.username);
                JsonObject param = new JsonObject();
                param.addProperty("url", baseUrl() + "pay/" + order.no);
                out.add("param", param);
                out.addProperty("call_type", "webview");
                return ok(out);
            }
            case "order_check": {
                Order order = orders.get(str(req, "order_no"));
                if (order == null || order.account != me) return fail(1, "Order not found");
                if (!order.paid) return fail(1, "Order not paid");
                JsonObject check = new JsonObject();
                check.add("userInfo", user(me));
                check.add("orderInfo", simpleOrder(order));
                return ok(check);
            }
            default:
                return fail(1, "The API " + name + " is not offered");
        }
    }

    private JsonObject connectInfo(Account me, JsonObject req) {
        JsonObject line = find(lines, str(req, "line_id"));
        if (line == null) return fail(1, "Unknown line");
        String mode = str(req, "mode");
        if (!mode.equals("0") && !mode.equals("1")) return fail(1, "Unknown mode " + mode);
        boolean paid = me.usertype != null && me.usertype.matches("\\d+") && Integer.parseInt(me.usertype) >= 2;
        if (str(line, "is_free").equals("0") && !(paid && me.expiry > System.currentTimeMillis())) {
            return fail(1, "This line is for VIP members only. Buy VIP to use it.");
        }
        String ip = str(line, "server_ip");
        int port = line.get("server_port").getAsInt();
        int localPort = 1080;
        // A proxy core config: local SOCKS inbound, the line's server as outbound, and the routing.
        JsonObject proxy = JsonParser.parseString("{\"inbound\":{\"type\":\"socks\",\"listen\":\"127.0.0.1\"},"
                + "\"outbound\":{\"type\":\"shadowsocks\",\"method\":\"chacha20-ietf-poly1305\"},\"route\":{}}").getAsJsonObject();
        proxy.getAsJsonObject("inbound").addProperty("port", localPort);
        JsonObject out = proxy.getAsJsonObject("outbound");
        out.addProperty("tag", "line-" + str(line, "id"));
        out.addProperty("server", ip);
        out.addProperty("server_port", port);
        out.addProperty("password", "line-" + str(line, "id") + "-" + me.id);
        JsonObject route = proxy.getAsJsonObject("route");
        route.addProperty("mode", mode.equals("0") ? "global" : "rule");
        if (mode.equals("1")) {
            route.add("rules", JsonParser.parseString("[{\"ip_is_private\":true,\"outbound\":\"direct\"},"
                    + "{\"domain_suffix\":[\"cn\",\"local\"],\"outbound\":\"direct\"}]"));
        }
        route.addProperty("final", "proxy");

        JsonObject test = new JsonObject();
        test.addProperty("server_ip", ip);
        test.addProperty("server_port", port);
        JsonObject dict = new JsonObject();
        dict.addProperty("local_port", localPort);
        dict.addProperty("server_ip", ip);
        dict.addProperty("server_port", String.valueOf(port));
        dict.addProperty("config", gson.toJson(proxy));
        JsonObject cfg = new JsonObject();
        cfg.addProperty("type", "shadowsocks");
        cfg.addProperty("title", str(line, "title"));
        cfg.addProperty("content", str(line, "summary"));
        cfg.addProperty("ignore_server_ids", str(req, "ignore_server_ids"));
        cfg.add("test", test);
        cfg.add("config", dict);
        return ok(cfg);
    }

    // ---- model pieces ----

    private Account newAccount(String username, String password, String usertype) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.username = username != null ? username : "guest" + a.id;
        a.password = password;
        a.usertype = usertype;
        a.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(a.token, a);
        if (username != null) byName.put(username, a);
        return a;
    }

    private static JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("user", a.id);
        u.addProperty("username", a.username);
        u.addProperty("token", a.token);
        u.addProperty("usertype", a.usertype);
        u.addProperty("left_time", Math.max(0, (a.expiry - System.currentTimeMillis()) / 1000));
        u.addProperty("vip_time_", a.expiry == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.expiry)));
        u.addProperty("received", a.received);
        return u;
    }

    private static JsonObject simpleOrder(Order o) {
        JsonObject s = new JsonObject();
        s.addProperty("order_no", o.no);
        s.addProperty("money", str(o.goods, "money"));
        s.addProperty("currency", str(o.goods, "currency"));
        s.addProperty("package", str(o.goods, "name"));
        return s;
    }

    private JsonObject paths() {
        JsonObject path = new JsonObject();
        for (String api : APIS) {
            JsonObject url = new JsonObject();
            url.addProperty("url", "api/" + api);
            path.add(api, url);
        }
        path.remove("url_list");
        JsonObject link = new JsonObject();
        for (String page : PAGES) link.addProperty(page, baseUrl() + "page/" + page);
        path.add("link", link);
        return path;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "ok");
        r.add("data", data);
        return r;
    }

    static JsonObject fail(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    // ---- files and pages ----

    /** The language package: lang_config.txt and one lang_CODE.txt per language it lists. */
    private byte[] langZip() throws IOException {
        String config = data("lang/lang_config.txt");
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put("lang_config.txt", config);
        for (JsonElement e : JsonParser.parseString(config).getAsJsonArray()) {
            String name = "lang_" + str(e.getAsJsonObject(), "code") + ".txt";
            entries.put(name, data("lang/" + name));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(1_700_000_000_000L); // fixed, so the md5 stays the same between starts
                zip.putNextEntry(entry);
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A placeholder for the release's apk: a zip holding a note (no installable app). */
    private static byte[] placeholderApk(String summary) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Placeholder release from the stand-in server: " + summary).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private void payPage(HttpExchange ex, String orderNo) throws IOException {
        Order o;
        boolean paid;
        synchronized (this) {
            o = orders.get(orderNo);
            paid = o != null && o.paid;
        }
        if (o == null) {
            send(ex, 404, "text/plain", ("no order " + orderNo).getBytes(StandardCharsets.UTF_8));
            return;
        }
        html(ex, "Order " + o.no, str(o.goods, "name") + ": " + str(o.goods, "money") + " "
                + str(o.goods, "currency") + " (pay type " + o.payTypeId + "). "
                + (paid ? "Paid." : "Waiting for payment."));
    }

    private static void html(HttpExchange ex, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
