package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the app's backend server and its billing server, which can't be had: a small HTTP server
 * (JDK com.sun.net.httpserver) answering every path of the app's ApiService (ResultData envelopes, code 0 =
 * success, 700 = session unknown) and AppApi (BaseBean envelopes, code 1 = success), keeping its state in
 * memory, seeded from stubs/server/data.json. SMS codes are printed to System.out and readable via
 * lastCode(phone). The billing strategy always answers "not subscribed". Start alone with
 * {@code main [port]}; tests use start(port)/url()/stop().
 */
public class StubServer {
    private static final Set<String> SESSION = new LinkedHashSet<>(List.of(
            "getUserInfo", "modifyUserInfo", "collectVideo", "videoCollectList", "userVideoList", "userVideoDelete",
            "produceVideo", "changeMusic", "userMessageList", "unMessageRead", "addFeedback", "loginoutAuth",
            "loginOutAccount", "settingUserSet", "settingUserSetclick", "saveIndividuationSet", "userShieldSet",
            "bindingPhoneAuth", "upload"));
    private static final Set<String> LOGS = new LinkedHashSet<>(List.of(
            "appLogins", "uploadCrashLog", "performHour", "videoMusicPlay", "videoPercentRate", "operationLog",
            "settingUserSetclick"));

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Random random = new Random();
    private HttpServer http;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<String, Integer> hotSearch = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> collects = new HashMap<>();
    private final Map<Integer, Set<Integer>> readMessages = new HashMap<>();
    private final Map<Integer, List<JsonObject>> callSettings = new HashMap<>();
    private final Map<Integer, Set<String>> shields = new HashMap<>();
    private final Map<Integer, Map<String, String>> individuation = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, List<Map<String, String>>> logs = new HashMap<>();
    private int nextUserId = 1;
    private int nextVideoId = 1000;

    private StubServer(JsonObject data) {
        this.data = data;
        for (JsonElement v : data.getAsJsonArray("videos")) videos.add(v.getAsJsonObject().deepCopy());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("hotSearch").entrySet())
            hotSearch.put(e.getKey(), e.getValue().getAsInt());
    }

    /** Starts a server on the port (0 = a free one) with the data file (property laidianxiu.server.data). */
    public static StubServer start(int port) throws IOException {
        File file = new File(System.getProperty("laidianxiu.server.data", "stubs/server/data.json"));
        StubServer server = new StubServer(JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code "sent" to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The requests kept for a logged path (appLogins, operationLog, addFeedback, settingUserSet, ...), oldest first. */
    public synchronized List<Map<String, String>> log(String path) {
        return new ArrayList<>(logs.getOrDefault(path, List.of()));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080);
        System.out.println("stub server at " + start(port).url());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/media/") || path.startsWith("/laidiandaren/")) {
                serveFile(ex, path);
                return;
            }
            if (path.equals("/billing/pay")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><p>订购页面（替身）：本服务器不提供订购。</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = params(ex, body);
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object answer;
            synchronized (this) {
                if (path.equals("/billing/strategy")) answer = strategy(p);
                else if (!path.startsWith("/api/")) answer = null;
                else {
                    Integer uid = tokens.get(ex.getRequestHeaders().getFirst("token"));
                    if (SESSION.contains(name) && uid == null) answer = error(700, "登录已失效,请重新登录");
                    else {
                        if (LOGS.contains(name)) keep(name, uid, p);
                        answer = api(name, p, uid, body);
                    }
                }
            }
            if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("x-www-form-urlencoded")) parseForm(text, p);
        else if (type.contains("json") && !text.isBlank()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Placeholder media made in code (a solid PNG, a bare MP4 header, a bare MP3 frame header) and uploaded files. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = path.startsWith("/laidiandaren/") ? uploads.get(path.substring("/laidiandaren/".length())) : null;
        }
        if (path.startsWith("/laidiandaren/") && bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = "application/octet-stream";
        if (path.endsWith(".png")) {
            type = "image/png";
            if (bytes == null) bytes = png();
        } else if (path.endsWith(".mp4")) {
            type = "video/mp4";
            if (bytes == null) bytes = new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        } else if (path.endsWith(".mp3")) {
            type = "audio/mpeg";
            if (bytes == null) bytes = new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64};
        } else if (bytes == null) bytes = new byte[]{0};
        send(ex, 200, type, bytes);
    }

    private static byte[] png() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, 0x3F7FBF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- envelopes and helpers ----

    private static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.add("data", new Gson().toJsonTree(data));
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private void keep(String name, Integer uid, Map<String, String> p) {
        Map<String, String> entry = new TreeMap<>(p);
        if (uid != null) entry.put("userId", String.valueOf(uid));
        logs.computeIfAbsent(name, k -> new ArrayList<>()).add(entry);
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return (int) Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int size = Math.max(1, num(p, "size", 20)), current = Math.max(1, num(p, "current", 1));
        int from = Math.min(list.size(), (current - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Seeded media paths are relative to this server. */
    private String abs(String url) {
        return url == null || url.isEmpty() || url.startsWith("http") ? url : url() + url;
    }

    private JsonArray seed(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String f : new String[]{"url", "img"}) if (o.has(f)) o.addProperty(f, abs(o.get(f).getAsString()));
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> seedList(String key, String typeKey, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed(key))
            if (typeKey == null || e.getAsJsonObject().get(typeKey).getAsInt() == type) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject video(int id) {
        for (JsonObject v : videos) if (v.get("id").getAsInt() == id) return v;
        return null;
    }

    /** A video as the app reads it (VideoBean), with this user's collect state. */
    private JsonObject videoOut(JsonObject v, Integer uid) {
        JsonObject o = v.deepCopy();
        o.addProperty("url", abs(v.get("url").getAsString()));
        o.addProperty("img", abs(v.has("img") ? v.get("img").getAsString() : ""));
        o.addProperty("type", v.has("type") ? v.get("type").getAsInt() : 1);
        o.addProperty("videoID", v.has("videoID") ? v.get("videoID").getAsString() : "V" + v.get("id").getAsInt());
        o.addProperty("isCollect", uid != null && collects.getOrDefault(uid, Set.of()).contains(v.get("id").getAsInt()) ? 2 : 1);
        return o;
    }

    private List<JsonObject> videosOut(List<JsonObject> list, Integer uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list) out.add(videoOut(v, uid));
        return out;
    }

    private boolean ownedBy(JsonObject v, int uid) {
        return v.has("ownerId") && v.get("ownerId").getAsInt() == uid;
    }

    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextUserId++);
        u.addProperty("nickName", "用户" + (u.get("id").getAsInt() + 10000));
        u.addProperty("headImg", "");
        users.put(u.get("id").getAsInt(), u);
        return u;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (u.has("phone") && u.get("phone").getAsString().equals(phone)) return u;
        return null;
    }

    private String issueToken(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.get("id").getAsInt());
        return token;
    }

    /** The answer of a login: id, token, phone, headImg (LoginByPhoneRespBean). */
    private JsonObject session(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.get("id").getAsInt());
        o.addProperty("token", issueToken(u));
        o.addProperty("phone", u.has("phone") ? u.get("phone").getAsString() : "");
        o.addProperty("headImg", u.get("headImg").getAsString());
        return o;
    }

    private JsonObject userInfo(int uid) {
        JsonObject u = users.get(uid).deepCopy();
        int unread = 0;
        for (JsonElement m : data.getAsJsonArray("messages"))
            if (!readMessages.getOrDefault(uid, Set.of()).contains(m.getAsJsonObject().get("id").getAsInt())) unread++;
        int produced = 0;
        for (JsonObject v : videos) if (ownedBy(v, uid)) produced++;
        u.addProperty("messageCount", unread);
        u.addProperty("productionCount", produced);
        u.addProperty("likesCount", collects.getOrDefault(uid, Set.of()).size());
        u.remove("password");
        u.remove("deviceId");
        return u;
    }

    /** A code is good once: it must be the last one sent to the phone. */
    private boolean takeCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        codes.remove(phone);
        return true;
    }

    // ---- the billing server ----

    private JsonObject strategy(Map<String, String> p) {
        TreeMap<String, String> signed = new TreeMap<>();
        for (String k : new String[]{"phone", "nonce_str", "timespan"}) signed.put(k, str(p, k));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet())
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        if (!md5(sb.toString()).equals(str(p, "sign"))) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "签名错误");
            return o;
        }
        JsonObject strategy = new JsonObject();
        strategy.addProperty("method", 2);
        strategy.addProperty("methodImpl", url() + "billing/pay");
        JsonObject d = new JsonObject();
        d.add("strategy", strategy);
        if (!str(p, "phone").isEmpty()) { // a known phone has a subscription status: never subscribed
            JsonObject status = new JsonObject();
            status.addProperty("nowStatus", 0);
            d.add("userStatus", status);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "成功");
        o.add("data", d);
        return o;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the app's server ----

    private Object api(String name, Map<String, String> p, Integer uid, byte[] body) {
        switch (name) {
            case "loginByAppStart": {
                // phone = device brand-model, code = the device id
                JsonObject u = null;
                for (JsonObject x : users.values())
                    if (x.has("deviceId") && x.get("deviceId").getAsString().equals(str(p, "code"))) u = x;
                if (u == null) {
                    u = newUser();
                    u.addProperty("deviceId", str(p, "code"));
                }
                return ok(session(u));
            }
            case "getCode": {
                String phone = str(p, "phone");
                if (!phone.matches("1\\d{10}")) return error(1, "手机号格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[stub server] SMS to " + phone + ": 验证码 " + code);
                return ok("发送成功");
            }
            case "register": {
                if (userByPhone(str(p, "phone")) != null) return error(1, "该手机号已注册");
                if (!takeCode(str(p, "phone"), str(p, "code"))) return error(1, "验证码错误");
                JsonObject u = newUser();
                u.addProperty("phone", str(p, "phone"));
                u.addProperty("password", str(p, "pwd"));
                return ok(null);
            }
            case "userLogin": {
                JsonObject u = userByPhone(str(p, "phone"));
                if (u == null || !u.has("password") || !u.get("password").getAsString().equals(str(p, "password")))
                    return error(1, "手机号或密码错误");
                return ok(session(u));
            }
            case "captchaLogin": {
                String phone = str(p, "phone");
                if (!takeCode(phone, str(p, "code"))) return error(1, "验证码错误");
                JsonObject u = userByPhone(phone);
                if (u == null) {
                    JsonObject device = users.get(num(p, "userId", 0));
                    u = device != null && !device.has("phone") ? device : newUser();
                    u.addProperty("phone", phone);
                }
                return ok(session(u));
            }
            case "completeInfo": {
                JsonObject u = userByPhone(str(p, "phone"));
                if (u == null || !takeCode(str(p, "phone"), str(p, "code"))) return error(1, "验证码错误");
                if (!str(p, "nickname").isEmpty()) u.addProperty("nickName", str(p, "nickname"));
                if (!str(p, "avatar").isEmpty()) u.addProperty("headImg", str(p, "avatar"));
                if (!str(p, "password").isEmpty()) u.addProperty("password", str(p, "password"));
                return ok(session(u));
            }
            case "iemilogin": {
                Integer id = tokens.get(str(p, "token"));
                if (id == null) return error(1, "登录失败");
                JsonObject o = session(users.get(id));
                return ok(o);
            }
            case "loginByCardNumber":
            case "getphone":
            case "loginByThirdParty":
                return error(1, "该登录方式不可用，请使用验证码登录");
            case "bindingPhoneAuth": {
                if (userByPhone(str(p, "phone")) != null) return error(1, "该手机号已绑定");
                if (!takeCode(str(p, "phone"), str(p, "code"))) return error(1, "验证码错误");
                users.get(uid).addProperty("phone", str(p, "phone"));
                return ok(userInfo(uid));
            }
            case "loginoutAuth":
                tokens.values().removeIf(id -> id.equals(uid));
                return ok("退出成功");
            case "loginOutAccount": {
                JsonObject u = users.get(uid);
                if (!u.has("phone") || !takeCode(u.get("phone").getAsString(), str(p, "code"))) return error(1, "验证码错误");
                users.remove(uid);
                tokens.values().removeIf(id -> id.equals(uid));
                return ok("注销成功");
            }
            case "getUserInfo":
                return ok(userInfo(uid));
            case "modifyUserInfo": {
                JsonObject u = users.get(uid);
                if (!str(p, "nickName").isEmpty()) u.addProperty("nickName", str(p, "nickName"));
                if (!str(p, "headImg").isEmpty()) u.addProperty("headImg", str(p, "headImg"));
                return ok(userInfo(uid));
            }
            case "upload": {
                String file = UUID.randomUUID().toString().replace("-", "") + str(p, "name").replaceAll("^[^.]*", "");
                uploads.put(file, body);
                return ok(url() + "laidiandaren/" + file);
            }
            case "getH5": {
                JsonObject o = new JsonObject();
                JsonElement text = data.getAsJsonObject("h5").get(str(p, "type"));
                o.addProperty("content", text == null ? "" : text.getAsString());
                return ok(o);
            }
            case "getBanner":
                return ok(seedList("banners", "type", num(p, "type", 0)));
            case "redirectConfig":
                return ok(data.get("redirectConfig"));
            case "updateVersion": {
                JsonObject v = data.getAsJsonObject("version").deepCopy();
                v.addProperty("url", abs(v.get("url").getAsString()));
                return ok(v);
            }
            case "getCustomUserInfo":
                return ok(data.get("customService"));
            case "getoperator": {
                String phone = str(p, "phone");
                JsonObject o = new JsonObject();
                o.addProperty("isp", data.get("defaultOperator").getAsString());
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("operators").entrySet())
                    for (JsonElement prefix : e.getValue().getAsJsonArray())
                        if (phone.startsWith(prefix.getAsString())) o.addProperty("isp", e.getKey());
                return ok(o);
            }
            case "getVideoClassList":
                return ok(data.get("classes"));
            case "taskList":
                return ok(data.get("tasks"));
            case "taskWithdrawConfigList":
                return ok(data.get("taskWithdrawConfigs"));
            case "getVideoList": {
                // type 1: featured (精选 tab), 2: all (推荐 tab); a classId picks one category
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : videos) {
                    if (v.has("ownerId")) continue;
                    if (!str(p, "classId").isEmpty()) {
                        if (v.get("classId").getAsInt() != num(p, "classId", -1)) continue;
                    } else if (str(p, "type").equals("1") && !v.get("featured").getAsBoolean()) continue;
                    list.add(v);
                }
                return ok(videosOut(page(list, p), uid));
            }
            case "searchVideoList": {
                String content = str(p, "content").trim();
                if (!content.isEmpty()) hotSearch.merge(content, 1, Integer::sum);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : videos)
                    if (!v.has("ownerId") && (v.get("name").getAsString().contains(content)
                            || v.get("musicName").getAsString().contains(content))) list.add(v);
                return ok(videosOut(page(list, p), uid));
            }
            case "hotSearchRank": {
                List<Map.Entry<String, Integer>> entries = new ArrayList<>(hotSearch.entrySet());
                entries.sort((a, b) -> b.getValue() - a.getValue());
                List<JsonObject> out = new ArrayList<>();
                for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(10, entries.size()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("contentName", e.getKey());
                    o.addProperty("number", e.getValue());
                    out.add(o);
                }
                return ok(out);
            }
            case "collectVideo": {
                JsonObject v = video(num(p, "videoId", -1));
                if (v == null) return error(1, "视频不存在");
                Set<Integer> mine = collects.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                boolean now = mine.add(v.get("id").getAsInt()) || !mine.remove(v.get("id").getAsInt());
                v.addProperty("collectNumber", v.get("collectNumber").getAsInt() + (now ? 1 : -1));
                return ok(now ? "2" : "1");
            }
            case "videoCollectList": {
                List<JsonObject> list = new ArrayList<>();
                List<Integer> ids = new ArrayList<>(collects.getOrDefault(uid, Set.of()));
                for (int i = ids.size() - 1; i >= 0; i--) if (video(ids.get(i)) != null) list.add(video(ids.get(i)));
                return ok(videosOut(page(list, p), uid));
            }
            case "produceVideo": {
                JsonObject v = video(num(p, "videoId", 0));
                if (v == null || !ownedBy(v, uid)) {
                    JsonObject source = v;
                    v = new JsonObject();
                    v.addProperty("id", nextVideoId++);
                    v.addProperty("ownerId", uid);
                    v.addProperty("classId", 0);
                    v.addProperty("featured", false);
                    v.addProperty("collectNumber", 0);
                    v.addProperty("musicName", source != null ? source.get("musicName").getAsString() : "");
                    v.addProperty("img", source != null ? source.get("img").getAsString() : "");
                    videos.add(v);
                }
                v.addProperty("url", str(p, "videoUrl"));
                if (!str(p, "videoImg").isEmpty()) v.addProperty("img", str(p, "videoImg"));
                v.addProperty("name", str(p, "videoName"));
                v.addProperty("type", num(p, "videoType", 1));
                if (p.containsKey("musicId")) setMusic(v, num(p, "musicId", 0));
                return ok(v.get("id").getAsInt());
            }
            case "changeMusic": {
                JsonObject v = video(num(p, "videoId", -1));
                if (v == null) return error(1, "作品不存在");
                // someone else's video (from the feed) keeps its music: the change lands with the production (produceVideo)
                if (!setMusic(ownedBy(v, uid) ? v : v.deepCopy(), num(p, "musicId", 0))) return error(1, "音乐不存在");
                return ok("更换成功");
            }
            case "userVideoList": {
                List<JsonObject> list = new ArrayList<>();
                for (int i = videos.size() - 1; i >= 0; i--) if (ownedBy(videos.get(i), uid)) list.add(videos.get(i));
                return ok(videosOut(page(list, p), uid));
            }
            case "userVideoDelete": {
                for (String id : str(p, "videoId").split(","))
                    videos.removeIf(v -> ownedBy(v, uid) && String.valueOf(v.get("id").getAsInt()).equals(id.trim()));
                return ok("删除成功");
            }
            case "musicList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : seedList("music", null, 0))
                    if (m.get("name").getAsString().contains(str(p, "content"))) list.add(m);
                return ok(page(list, p));
            }
            case "pictureTemplate":
                return ok(seed("pictureTemplates"));
            case "userIconSetList":
                return ok(page(seedList("icons", "type", num(p, "type", 0)), p));
            case "saveIndividuationSet":
                individuation.computeIfAbsent(uid, k -> new HashMap<>()).putAll(p);
                keep(name, uid, p);
                return ok("设置成功");
            case "settingUserSet": {
                JsonObject s = new JsonObject();
                for (String k : new String[]{"videoId", "setType", "type", "videoType"}) s.addProperty(k, num(p, k, 0));
                s.addProperty("phones", str(p, "phones"));
                callSettings.computeIfAbsent(uid, k -> new ArrayList<>()).add(s);
                keep(name, uid, p);
                return ok("设置成功");
            }
            case "settingUserSetclick":
                return ok("成功");
            case "getUserSettings": {
                // the call show the user last set (type 1), for each caller's number
                int owner = num(p, "userId", uid == null ? -1 : uid);
                JsonObject last = null;
                for (JsonObject s : callSettings.getOrDefault(owner, List.of())) if (s.get("type").getAsInt() == 1) last = s;
                List<JsonObject> out = new ArrayList<>();
                for (String phone : str(p, "phones").split(",")) {
                    if (phone.isBlank()) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("phone", phone.trim());
                    JsonObject v = last == null ? null : video(last.get("videoId").getAsInt());
                    o.addProperty("videoId", v == null ? 0 : v.get("id").getAsInt());
                    o.addProperty("videoUrl", v == null ? "" : abs(v.get("url").getAsString()));
                    o.addProperty("isShield", shields.getOrDefault(owner, Set.of()).contains(phone.trim()) ? 1 : 0);
                    out.add(o);
                }
                return ok(out);
            }
            case "userShieldSet": {
                Set<String> mine = shields.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                String phone = str(p, "phone");
                boolean now = mine.add(phone) || !mine.remove(phone);
                JsonObject o = new JsonObject();
                o.addProperty("phone", phone);
                o.addProperty("isShield", now ? 1 : 0);
                return ok(o);
            }
            case "userMessageList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("isRead", readMessages.getOrDefault(uid, Set.of()).contains(m.get("id").getAsInt()) ? 1 : 0);
                    list.add(m);
                }
                return ok(page(list, p));
            }
            case "unMessageRead":
                readMessages.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(num(p, "messageId", 0));
                return ok("成功");
            case "customQuestionList":
                return ok(page(seedList("questions", null, 0), p));
            case "addFeedback":
                if (str(p, "content").isBlank()) return error(1, "请输入反馈内容");
                keep(name, uid, p);
                return ok("提交成功");
            case "appLogins":
            case "uploadCrashLog":
            case "performHour":
            case "videoMusicPlay":
            case "videoPercentRate":
            case "operationLog":
                return ok("成功");
            default:
                return null;
        }
    }

    private boolean setMusic(JsonObject v, int musicId) {
        for (JsonObject m : seedList("music", null, 0))
            if (m.get("id").getAsInt() == musicId) {
                v.addProperty("musicId", musicId);
                v.addProperty("musicName", m.get("name").getAsString());
                return true;
            }
        return false;
    }
}
