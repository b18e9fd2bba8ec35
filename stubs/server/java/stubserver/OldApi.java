// Stand-in for the app's API server (not the real one): the older Java screens' requests to the *.example hosts.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;

/**
 * The older protocol: every request is a POST whose body is Base64(RC4(json)) with the old key, and
 * so is the answer {code (200 = ok), message, data}. Hosts: config-api.example (the URL map),
 * old-api.example (free login, line zip info, languages), score-api.example (sign-in, VIP lines,
 * unlock) and update-api.example (upgrade). State per StubServer, in memory: devices, tokens,
 * scores, sign-ins and unlocked lines.
 */
public final class OldApi {
    static final String KEY = "OLD_API_RC4_KEY";
    static final String API = "http://old-api.example/a/";
    static final int[] DAY_SCORES = {10, 20, 30, 40, 50, 60, 100};
    static final long UNLOCK_MS = 24 * 3600_000L;
    private static final Map<StubServer, OldApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class User {
        String id, token, uuid;
        int score, signedDays;
        LocalDate lastSign;
        final Map<String, Long> unlocked = new HashMap<>(); // line id -> until (epoch millis)
    }

    private final Gson gson = new Gson();
    private final StubServer server;
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byDevice = new HashMap<>();
    private final Set<String> banned = new HashSet<>();
    private final JsonArray vipLines = JsonParser.parseString(StubServer.data("old/vip_lines.json")).getAsJsonArray();
    private String releaseSummary; // null until publishRelease
    private boolean releaseForced;
    private String lineZipName = "line.zip";
    private String lineZipMd5;
    private int nextId = 50001;

    private OldApi(StubServer server) {
        this.server = server;
        byte[] zip = zip("line.json", StubServer.data("old/lines.json"));
        lineZipMd5 = StubServer.md5Hex(zip);
        server.addFile(lineZipName, zip);
    }

    /** The older protocol's state of one server. */
    public static OldApi of(StubServer server) {
        return BY_SERVER.computeIfAbsent(server, OldApi::new);
    }

    static void handle(HttpExchange ex, StubServer server) throws IOException {
        of(server).serve(ex);
    }

    /** Test hook: free login refuses this device id from now on. */
    public synchronized void banDevice(String deviceId) {
        banned.add(deviceId);
    }

    /** Test hook: a newer release exists from now on (its apk served as StubServer.publishRelease does). */
    public synchronized void publishRelease(String summary, boolean forced) {
        server.publishRelease(summary, forced ? "1" : "0");
        releaseSummary = summary;
        releaseForced = forced;
    }

    /** Test hook: from now on the VIP lines (1114) also list this line, unlocked with this many points. */
    public synchronized void addVipLine(String id, String score) {
        JsonObject line = new JsonObject();
        line.addProperty("line_group_id", id);
        line.addProperty("line_group_score", score);
        vipLines.add(line);
    }

    /** Test hook: from now on the line info names a zip that has no line file in it. */
    public synchronized void dropLineFile() {
        byte[] zip = zip("README.txt", "No lines.");
        lineZipName = "line-empty.zip";
        lineZipMd5 = StubServer.md5Hex(zip);
        server.addFile(lineZipName, zip);
    }

    private void serve(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        String where = host + ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("POST")) {
            StubServer.send(ex, 405, "text/plain", ("POST only: " + where).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(StubServer.readBody(ex), StandardCharsets.UTF_8).trim();
        JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(decode(body)).getAsJsonObject();
        JsonObject answer;
        synchronized (this) {
            answer = answer(where, req);
        }
        if (answer == null) {
            StubServer.send(ex, 404, "text/plain", ("not found: " + where).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(ex, 200, "text/plain; charset=utf-8", encode(gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String where, JsonObject req) {
        User me = byToken.get(StubServer.str(req, "TOKEN"));
        switch (where) {
            case "config-api.example/a/config/api_url_.php": {
                JsonObject urls = new JsonObject();
                for (String key : new String[]{"ip_info", "free_login", "line", "update_app", "lang_package", "lang"}) {
                    JsonObject url = new JsonObject();
                    url.addProperty("url", API + key + ".php");
                    url.addProperty("timeout", "10");
                    urls.add(key, url);
                }
                return ok(urls);
            }
            case "old-api.example/a/free_login.php":
                return freeLogin(StubServer.str(req, "free_id"));
            case "old-api.example/a/line.php": {
                JsonObject info = new JsonObject();
                info.addProperty("line_zip_md5", lineZipMd5);
                info.addProperty("line_zip_url", server.fileUrl(lineZipName));
                JsonObject data = new JsonObject();
                data.add("line_zip_info", info);
                return ok(data);
            }
            case "old-api.example/a/lang.php":
                return ok(JsonParser.parseString(StubServer.data("old/lang_config.json")));
            case "old-api.example/a/lang_package.php": {
                String lang = StubServer.str(req, "langkey").isEmpty() ? StubServer.str(req, "LANG") : StubServer.str(req, "langkey");
                for (JsonElement e : JsonParser.parseString(StubServer.data("old/lang_config.json")).getAsJsonArray()) {
                    if (StubServer.str(e.getAsJsonObject(), "langKey").equalsIgnoreCase(lang)) {
                        return ok(JsonParser.parseString(StubServer.data("old/lang_" + lang.toLowerCase() + ".json")));
                    }
                }
                return StubServer.fail(404, "Unknown language " + lang);
            }
            case "update-api.example/api/upgrade.php": {
                JsonObject up = new JsonObject();
                up.addProperty("methodtype", releaseSummary == null ? 1 : releaseForced ? 3 : 2);
                up.addProperty("downurl", releaseSummary == null ? "" : server.fileUrl("app-release.apk"));
                up.addProperty("updesc", releaseSummary == null ? "" : releaseSummary);
                return ok(up);
            }
            case "score-api.example/api/vip_lines.php":
                return ok(vipLines(me));
            case "score-api.example/api/sign_list.php":
            case "score-api.example/api/sign_in.php":
            case "score-api.example/api/unlock_line.php":
                if (me == null) return StubServer.fail(401, "Please log in first");
                break;
            default:
                return null;
        }
        switch (where) {
            case "score-api.example/api/sign_list.php":
                return ok(signList(me));
            case "score-api.example/api/sign_in.php": {
                LocalDate today = LocalDate.now();
                if (today.equals(me.lastSign)) return StubServer.fail(400, "You have already signed in today");
                me.signedDays = me.signedDays % DAY_SCORES.length + 1;
                int points = DAY_SCORES[me.signedDays - 1];
                me.score += points;
                me.lastSign = today;
                return ok(new JsonPrimitive(String.valueOf(points)));
            }
            default: { // unlock_line.php
                String id = StubServer.str(req, "id");
                JsonObject line = null;
                for (JsonElement e : vipLines) {
                    if (StubServer.str(e.getAsJsonObject(), "line_group_id").equals(id)) line = e.getAsJsonObject();
                }
                if (line == null) return StubServer.fail(404, "Unknown VIP line " + id);
                int cost = Integer.parseInt(StubServer.str(line, "line_group_score"));
                if (me.score < cost) return StubServer.fail(400, "Not enough points: " + cost + " needed");
                me.score -= cost;
                me.unlocked.put(id, System.currentTimeMillis() + UNLOCK_MS);
                return ok(vipLines(me));
            }
        }
    }

    private JsonObject freeLogin(String deviceId) {
        if (deviceId.isEmpty()) return StubServer.fail(400, "No device id");
        if (banned.contains(deviceId)) return StubServer.fail(403, "This device is not allowed to log in");
        User u = byDevice.get(deviceId);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextId++);
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.uuid = UUID.randomUUID().toString();
            byDevice.put(deviceId, u);
            byToken.put(u.token, u);
        }
        JsonObject info = new JsonObject();
        info.addProperty("userId", u.id);
        info.addProperty("userType", "0");
        info.addProperty("userTime", "0");
        info.addProperty("userTimeStr", "");
        info.addProperty("uuid", u.uuid);
        info.addProperty("user_email", "");
        JsonObject data = new JsonObject();
        data.addProperty("token", u.token);
        data.add("user_info", info);
        return ok(data);
    }

    /** The VIP lines with this user's unlocks (all locked for an unknown token). */
    private JsonArray vipLines(User me) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : vipLines) {
            String id = StubServer.str(e.getAsJsonObject(), "line_group_id");
            Long until = me == null ? null : me.unlocked.get(id);
            boolean open = until != null && until > now;
            JsonObject line = new JsonObject();
            line.addProperty("line_group_id", id);
            line.addProperty("line_group_type", 2);
            line.addProperty("isunlock", open ? 1 : 2);
            line.addProperty("unlock_time", open ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(until)) : "");
            line.addProperty("line_group_score", StubServer.str(e.getAsJsonObject(), "line_group_score"));
            out.add(line);
        }
        return out;
    }

    /** The week of sign-in rewards: the first signedDays are done (isok 1), the rest open (2). */
    private JsonObject signList(User me) {
        JsonArray list = new JsonArray();
        for (int day = 1; day <= DAY_SCORES.length; day++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", day);
            r.addProperty("brandid", 20);
            r.addProperty("channelid", 1);
            r.addProperty("setnum", day);
            r.addProperty("scroe", DAY_SCORES[day - 1]);
            r.addProperty("timeinterval", 24);
            r.addProperty("adtabid", 0);
            r.addProperty("type", 1);
            r.addProperty("isok", day <= me.signedDays ? 1 : 2);
            list.add(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userscore", String.valueOf(me.score));
        data.add("rewardlist", list);
        return data;
    }

    /** A zip of one text file. */
    private static byte[] zip(String name, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(1_700_000_000_000L); // fixed, so the md5 stays the same between starts
            zip.putNextEntry(entry);
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("message", "ok");
        r.add("data", data);
        return r;
    }

    /** Request body to JSON text: Base64, then RC4 with the old key. */
    public static String decode(String body) {
        return new String(StubServer.rc4(KEY, Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
    }

    /** JSON text to an answer body: RC4 with the old key, then Base64. */
    public static String encode(String json) {
        return Base64.getEncoder().encodeToString(StubServer.rc4(KEY, Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8)));
    }
}
