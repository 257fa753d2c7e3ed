// Stand-in for the app's backend: the REST API behind com.android.mvvm.net.ApiService, answered from
// an in-memory store on the JDK's HTTP server. Every answer is the app's ResponseInfo envelope, except
// the stored files and the policy and help pages (plain HTML).
// Run: java server.BackendServer [port]   (tests: BackendServer.start(0), port(), stop()).
package server;

import dashcam.DashcamServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    private static final String N = "chezai-system/app/";
    private static final String O = "api/";
    /** The policy and help pages that WebViewActivity opens, by file name, with their titles. */
    private static final String POLICY = O + "chezai-bussiness/download/policy/";
    private static final Map<String, String> POLICY_PAGES = Map.of("privacyPolicy.html", "隐私政策",
            "userAgreement.html", "用户协议", "helpCenter.html", "帮助中心");
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The version that version checks report; its APK is served at files/app-<version>.apk. */
    public static String latestVersion = "1.0.0";
    /** When set, stored files are sent without a length (chunked), as a streaming server sends them. */
    public static boolean chunkedFiles;

    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final List<JsonObject> devices = new ArrayList<>();
    private static final List<JsonObject> trips = new ArrayList<>();
    private static final Map<String, JsonArray> tracks = new HashMap<>();
    private static final Map<String, JsonArray> incidents = new HashMap<>();
    private static final List<JsonObject> messages = new ArrayList<>();
    private static final List<JsonObject> feedbacks = new ArrayList<>();
    private static final List<JsonObject> alarms = new ArrayList<>();
    private static final List<JsonObject> media = new ArrayList<>();
    private static final List<JsonObject> points = new ArrayList<>();
    private static final List<JsonObject> fences = new ArrayList<>();
    private static final List<JsonObject> helps = new ArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static int seq;
    private static HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts on the loopback address with an empty store; port 0 takes a free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        for (Map<?, ?> m : List.of(smsCodes, users, tokens, tracks, incidents, files)) m.clear();
        for (List<?> l : List.of(devices, trips, messages, feedbacks, alarms, media, points, fences, helps)) l.clear();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", BackendServer::handle);
        http.start();
        return port();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public static synchronized int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to a phone, or null. */
    public static String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---- seed helpers for tests (ids returned) ----

    public static synchronized String seedAccount(String phone, String password, String nickname) {
        JsonObject u = newUser(phone, password);
        u.addProperty("nickname", nickname);
        return str(u, "id");
    }

    public static synchronized String seedDevice(String phone, String deviceCode, String deviceName) {
        return str(newDevice(byPhone(phone), deviceCode, deviceName), "id");
    }

    /** Incident names by event type, as the app's Incident.getEventName knows them. */
    private static final String[] EVENT_NAMES = {"", "急加速", "急减速", "急转弯", "疲劳驾驶"};

    /** Times as "yyyy-MM-dd HH:mm:ss"; eventTypes 1 sudden acceleration, 2 sudden braking, 3 sharp turn, 4 fatigue. */
    public static synchronized String seedTrip(String phone, String deviceCode, String startTime, String endTime,
                                               double mileage, double score, int... eventTypes) {
        JsonObject u = byPhone(phone);
        JsonObject d = dev(u, deviceCode);
        String code = nextId("T");
        JsonArray events = new JsonArray();
        int[] counts = new int[5];
        for (int type : eventTypes) {
            counts[type]++;
            events.add(obj("score", "2", "eventType", EVENT_NAMES[type], "longitude", 116.40 + events.size() * 0.01, "latitude", 39.90));
        }
        incidents.put(code, events);
        JsonArray track = new JsonArray();
        track.add(obj("address", "Start", "latitude", 39.90, "longitude", 116.40));
        track.add(obj("address", "End", "latitude", 39.95, "longitude", 116.45));
        tracks.put(code, track);
        trips.add(obj("id", code, "tripCode", code, "userId", str(u, "id"), "deviceCode", str(d, "deviceCode"),
                "deviceName", str(d, "deviceName"), "startTime", startTime, "endTime", endTime, "startAddress", "Start",
                "endAddress", "End", "tripMileage", mileage, "tripScore", score, "addSpeedCount", counts[1],
                "downSpeedCount", counts[2], "turnCount", counts[3], "isFatigueDriving", counts[4] > 0 ? 1 : 0,
                "dataType", 1, "delFlag", 0, "status", 1, "fileName", "", "fileSize", 0, "fileUrl", "", "vinCode", "",
                "createBy", str(u, "id"), "createName", str(u, "nickname"), "createTime", startTime,
                "updateBy", str(u, "id"), "updateName", str(u, "nickname"), "updateTime", endTime));
        return code;
    }

    public static synchronized String seedMessage(String phone, String title, String content) {
        String id = nextId("M");
        messages.add(0, obj("id", id, "userId", str(byPhone(phone), "id"), "titile", title, "msgContent", content,
                "msgType", "1", "msgCategory", "system", "readFlag", 0, "delFlag", 0, "createBy", "system",
                "createTime", now(), "updateBy", "system", "updateTime", now()));
        return id;
    }

    /** The alarm's video (a path under the media url) is served as a short H.264 mp4. */
    public static synchronized String seedAlarm(String phone, String deviceCode, int type, String desc, String videoUrl) throws IOException {
        if (!files.containsKey(videoUrl)) files.put(videoUrl, DashcamServer.sampleVideo("mp4"));
        JsonObject d = dev(byPhone(phone), deviceCode);
        String id = nextId("A");
        JsonArray urls = new JsonArray();
        urls.add(videoUrl);
        alarms.add(obj("alarm_id", id, "alarm_device_id", str(d, "id"), "alarm_device_name", str(d, "deviceName"),
                "alarm_car_plate", str(d, "device_car_plate"), "alarm_address", "", "alarm_desc", desc, "alarm_type", type,
                "alarm_date", epoch(), "alarm_read", 0, "alarm_latlng", latlng(116.40, 39.90), "alarm_videourls", urls));
        return id;
    }

    public static synchronized String seedMedia(String phone, String deviceCode, int type, String url) {
        JsonObject d = dev(byPhone(phone), deviceCode);
        String id = nextId("F");
        media.add(obj("media_id", id, "media_device_id", str(d, "id"), "media_device_name", str(d, "deviceName"),
                "media_car_plate", str(d, "device_car_plate"), "media_type", type, "media_date", epoch(),
                "media_image_url", url, "media_video_url", url, "media_video_image", url, "media_video_name", id,
                "media_video_size", 0, "media_video_time", "00:00", "media_address", "", "media_city", "",
                "media_latlng", latlng(116.40, 39.90)));
        return id;
    }

    /** A position of the device at epoch second time (polyline points and the device's last place). */
    public static synchronized void seedPoint(String phone, String deviceCode, int time, double lng, double lat, String address) {
        points.add(obj("device_id", str(dev(byPhone(phone), deviceCode), "id"), "device_acttime", time,
                "device_address", address, "device_latlng", latlng(lng, lat)));
        points.sort(Comparator.comparingInt(x -> x.get("device_acttime").getAsInt()));
    }

    /** The rescue requests received so far. */
    public static synchronized List<JsonObject> helpRequests() {
        return new ArrayList<>(helps);
    }

    // ---- HTTP ----

    private static final class Unauthorized extends RuntimeException {
    }

    private static final class Req {
        String method, path, host;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        final Map<String, String> partNames = new HashMap<>();
        final Map<String, byte[]> parts = new LinkedHashMap<>();
        String token;

        String p(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        int i(String name, int def) {
            String v = p(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        String b(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = read(ex);
            synchronized (BackendServer.class) {
                if (r.path.startsWith("files/")) {
                    out = files.get(r.path.substring(6));
                    type = r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                } else if (r.path.startsWith(POLICY)) {
                    String title = POLICY_PAGES.get(r.path.substring(POLICY.length()));
                    out = title == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                            + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    JsonObject env = route(r);
                    JsonObject u = r.token == null ? null : users.get(tokens.get(r.token));
                    if (env != null) env.add("otherData", obj("unReadCount", u == null ? 0 : unread(u)));
                    out = env == null ? null : GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Unauthorized e) {
            status = 401;
            out = GSON.toJson(envelope(401, false, null, "token invalid or missing")).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(envelope(500, false, null, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        if (status == 200 && out == null) status = 404;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out == null ? -1 : chunkedFiles && ex.getRequestURI().getPath().startsWith("/files/") ? 0 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.body = e.getAsJsonObject();
        } else if (ct.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (ct.contains("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (m.find()) parseMultipart(body, m.group(1), r);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-') break;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "(?<![A-Za-z])name"), filename = attr(head, "filename");
            if (filename != null) {
                r.parts.put(name, data);
                r.partNames.put(name, filename);
            } else {
                r.params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the API ----

    private static JsonObject route(Req r) {
        String p = r.path;
        if (p.startsWith(N + "uer/sendPhoneMessage/")) {
            String[] seg = p.substring((N + "uer/sendPhoneMessage/").length()).split("/");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            smsCodes.put(seg[0], code);
            System.out.println("SMS code for " + seg[0] + " type " + (seg.length > 1 ? seg[1] : r.p("type")) + ": " + code);
            return ok(null);
        }
        switch (p) {
            case N + "uer/login": {
                JsonObject u = byPhone(r.p("mobile"));
                if (u == null) return fail("account not found");
                return codeOk(r.p("mobile"), r.p("code")) ? ok(login(u)) : fail("wrong verification code");
            }
            case N + "uer/loginPwd": {
                JsonObject u = byPhone(r.p("mobile"));
                if (u == null || !str(u, "password").equals(r.p("password"))) return fail("wrong phone or password");
                return ok(login(u));
            }
            case N + "uer/register": {
                if (!codeOk(r.b("uerPhone"), r.b("captcha"))) return fail("wrong verification code");
                if (byPhone(r.b("uerPhone")) != null) return fail("phone already registered");
                newUser(r.b("uerPhone"), r.b("uerPassword"));
                return ok(null);
            }
            case N + "uer/forget": {
                JsonObject u = byPhone(r.b("uerPhone"));
                if (u == null) return fail("account not found");
                if (!codeOk(r.b("uerPhone"), r.b("captcha"))) return fail("wrong verification code");
                u.addProperty("password", r.b("uerPassword"));
                return ok(null);
            }
            case N + "uer/verifyOtp":
                return codeOk(r.b("uerPhone"), r.b("captcha")) ? ok(1) : fail("wrong verification code");
            case N + "version/check":
                return ok(obj("appChannel", r.b("appChannel"), "versionSn", latestVersion, "versionFileUrl", apkUrl(r),
                        "fileSize", String.valueOf(files.get(apkName()).length), "publishTime", now().substring(0, 10)));
            case O + "configurations":
                return ok(obj("media_url", base(r) + "files/", "privacy", "", "description", new JsonArray()));
            case O + "version/check":
                return ok(obj("version_id", latestVersion, "version_type", r.i("version_type", 1), "version_number", latestVersion,
                        "version_server_download", apkUrl(r), "version_app_channel", "Android"));
            default:
        }
        JsonObject u = users.get(tokens.get(r.token == null ? "" : r.token));
        if (u == null) throw new Unauthorized();
        String uid = str(u, "id");
        switch (p) {
            case N + "uer/changePhone": {
                String phone = r.b("uerPhone");
                if (!codeOk(phone, r.b("captcha"))) return fail("wrong verification code");
                JsonObject other = byPhone(phone);
                if (other != null && other != u) return fail("phone already registered");
                u.addProperty("phone", phone);
                return ok(1);
            }
            case N + "uer/modifyPwd":
                if (!codeOk(r.b("uerPhone"), r.b("captcha")) && !str(u, "password").equals(r.b("captcha")))
                    return fail("wrong old password or verification code");
                u.addProperty("password", r.b("uerPassword"));
                return ok(1);
            case N + "uer/modifyBasicInfo":
                for (String[] f : new String[][]{{"fullName", "nickname"}, {"nickName", "nickname"}, {"user_avatar", "avatar"},
                        {"user_mail", "email"}, {"uerPassword", "password"}}) {
                    if (r.b(f[0]) != null) u.addProperty(f[1], r.b(f[0]));
                }
                return ok(null);
            case N + "uer/queryUerUserAvatar":
                return ok(str(u, "avatar"));
            case N + "uer/updateUerUserAvatar":
                u.addProperty("avatar", r.b("url"));
                return ok(r.body);
            case N + "device/addDevice":
            case O + "device/bind": {
                String code = p.startsWith(N) ? r.p("deviceCode") : r.p("device_id");
                if (code == null || code.isEmpty()) return fail("device code missing");
                if (!code.matches("[A-Za-z0-9]{6,32}")) return fail("invalid device code");
                if (devices.stream().anyMatch(d -> code.equals(str(d, "deviceCode")))) return fail("device already bound");
                JsonObject d = newDevice(u, code, p.startsWith(N) ? r.p("deviceName") : r.p("device_name"));
                if (p.startsWith(O)) modify(d, r);
                return ok(p.startsWith(N) ? deviceJson(d) : null);
            }
            case N + "device/list":
                return ok(list(devices, d -> uid.equals(str(d, "userId")), BackendServer::deviceJson));
            case O + "device/list": {
                JsonArray all = list(devices, d -> uid.equals(str(d, "userId")), BackendServer::deviceJson);
                return ok(obj("counts", all.size(), "datas", page(all, r.i("page", 1), 10)));
            }
            case N + "device/detail":
            case O + "device/detail": {
                JsonObject d = dev(u, p.startsWith(N) ? r.p("id") : r.p("device_id"));
                return d == null ? fail("device not found") : ok(deviceJson(d));
            }
            case N + "device/changeDevice": {
                JsonObject d = dev(u, r.p("deviceCode"));
                if (d == null) return fail("device not found");
                devices.stream().filter(x -> uid.equals(str(x, "userId"))).forEach(x -> x.addProperty("isCurrent", x == d ? 1 : 0));
                return ok(deviceJson(d));
            }
            case N + "device/updateDeviceInfo": {
                JsonObject d = dev(u, r.p("deviceCode"));
                if (d == null) return fail("device not found");
                rename(d, r.p("deviceName"));
                return ok(null);
            }
            case O + "device/modify": {
                JsonObject d = dev(u, r.p("device_id"));
                if (d == null) return fail("device not found");
                modify(d, r);
                return ok(null);
            }
            case N + "device/unBind":
            case O + "device/unbind": {
                JsonObject d = dev(u, p.startsWith(N) ? r.p("id") : r.p("device_id"));
                if (d == null) return fail("device not found");
                devices.remove(d);
                if (d.get("isCurrent").getAsInt() == 1) {
                    devices.stream().filter(x -> uid.equals(str(x, "userId"))).findFirst().ifPresent(x -> x.addProperty("isCurrent", 1));
                }
                return ok(null);
            }
            case O + "device/polyline": {
                JsonObject d = dev(u, r.p("device_id"));
                if (d == null) return fail("device not found");
                int from = r.i("start_time", 0), to = r.i("end_time", Integer.MAX_VALUE);
                JsonArray all = list(points, x -> str(x, "device_id").equals(str(d, "id"))
                        && x.get("device_acttime").getAsInt() >= from && x.get("device_acttime").getAsInt() <= to, null);
                return ok(obj("counts", all.size(), "list", page(all, r.i("page", 1), 100)));
            }
            case N + "trip/count": {
                List<JsonObject> ts = trips(u, r.p("deviceCode"));
                JsonObject sums = totals(ts);
                sums.add("tripInfoEntity", ts.isEmpty() ? null : ts.get(0));
                return ok(sums);
            }
            case N + "trip/list": {
                List<String> types = r.params.getOrDefault("eventTypes", List.of());
                String from = r.p("startTime"), to = r.p("endTime");
                List<JsonObject> ts = trips(u, r.p("deviceCode")).stream()
                        .filter(t -> from == null || from.isEmpty() || str(t, "startTime").substring(0, 10).compareTo(from) >= 0)
                        .filter(t -> to == null || to.isEmpty() || str(t, "startTime").substring(0, 10).compareTo(to) <= 0)
                        .filter(t -> types.isEmpty() || types.containsAll(List.of("1", "2", "3", "4")) || incidents.get(str(t, "tripCode")).asList().stream()
                                .anyMatch(e -> types.contains(String.valueOf(Arrays.asList(EVENT_NAMES).indexOf(str(e.getAsJsonObject(), "eventType"))))))
                        .collect(Collectors.toList());
                return ok(page(GSON.toJsonTree(ts).getAsJsonArray(), r.i("pageNumber", 1), r.i("pageSize", 10)));
            }
            case N + "trip/details":
            case N + "trip/track":
            case N + "trip/incidents": {
                String code = r.p("tripCode");
                JsonObject t = trips(u, null).stream().filter(x -> str(x, "tripCode").equals(code)).findFirst().orElse(null);
                if (t == null) return fail("trip not found");
                return ok(p.endsWith("details") ? t : p.endsWith("track") ? tracks.get(code) : incidents.get(code));
            }
            case N + "trip/evaluation": {
                List<JsonObject> ts = trips(u, r.p("deviceCode"));
                JsonObject e = totals(ts);
                e.addProperty("addSpeedCount", ts.stream().mapToInt(t -> t.get("addSpeedCount").getAsInt()).sum());
                e.addProperty("downSpeedCount", ts.stream().mapToInt(t -> t.get("downSpeedCount").getAsInt()).sum());
                e.addProperty("turnCount", ts.stream().mapToInt(t -> t.get("turnCount").getAsInt()).sum());
                e.addProperty("fatigueDrivingCount", ts.stream().mapToInt(t -> t.get("isFatigueDriving").getAsInt()).sum());
                return ok(e);
            }
            case N + "trip/evaluationChart": {
                Map<String, List<Double>> byDay = new TreeMap<>();
                for (JsonObject t : trips(u, r.p("deviceCode"))) {
                    byDay.computeIfAbsent(str(t, "startTime").substring(0, 10), k -> new ArrayList<>()).add(t.get("tripScore").getAsDouble());
                }
                JsonArray chart = new JsonArray();
                byDay.forEach((day, s) -> chart.add(obj("date", day, "score", String.valueOf(round(s.stream().mapToDouble(x -> x).average().orElse(0))))));
                return ok(chart);
            }
            case N + "message/list": {
                int del = "true".equals(r.p("delFlag")) ? 1 : 0;
                JsonArray all = list(messages, m -> uid.equals(str(m, "userId")) && m.get("delFlag").getAsInt() == del, null);
                return envelope(200, true, page(all, r.i("pageNum", 1), r.i("pageSize", 10)), "ok");
            }
            case N + "message/read":
            case N + "message/delete": {
                List<String> ids = Arrays.asList(String.valueOf(p.endsWith("read") ? r.p("annId") : r.p("annIds")).split(","));
                messages.stream().filter(m -> uid.equals(str(m, "userId")) && ids.contains(str(m, "id")))
                        .forEach(m -> m.addProperty(p.endsWith("read") ? "readFlag" : "delFlag", 1));
                return ok(null);
            }
            case O + "msg/list":
                return ok(obj("list", page(list(messages, m -> uid.equals(str(m, "userId")) && m.get("delFlag").getAsInt() == 0,
                        BackendServer::oldMessage), r.i("page_num", 1), r.i("page_size", 10))));
            case O + "msg/detail": {
                JsonObject m = messages.stream().filter(x -> uid.equals(str(x, "userId")) && str(x, "id").equals(r.p("msg_id")))
                        .findFirst().orElse(null);
                if (m == null) return fail("message not found");
                m.addProperty("readFlag", 1);
                return ok(oldMessage(m));
            }
            case N + "feedback/add":
                addFeedback(u, r.b("feedbackType"), r.b("contents"), r.b("imageSrc"), r.b("userName"), r.b("phone"));
                return ok(true);
            case O + "feedback/add":
                addFeedback(u, r.p("feedback_title"), r.p("feedback_contents"), r.p("feedback_images"), str(u, "nickname"), str(u, "phone"));
                return ok(null);
            case N + "feedback/findByUserId":
                return ok(list(feedbacks, f -> str(f, "userId").equals(r.p("userId")), null));
            case N + "feedback/details": {
                JsonObject f = feedbacks.stream().filter(x -> str(x, "id").equals(r.p("id"))).findFirst().orElse(null);
                return f == null ? fail("feedback not found") : ok(f);
            }
            case N + "file/upload": {
                JsonArray out = new JsonArray();
                r.parts.forEach((name, data) -> out.add(obj("fileName", r.partNames.get(name), "fileSize", data.length,
                        "url", store(r, r.partNames.get(name), data))));
                return ok(out);
            }
            case O + "image/upload": {
                byte[] data = r.parts.get("image");
                if (data == null) return fail("image missing");
                String url = store(r, r.partNames.get("image"), data);
                return ok(obj("image_type", r.i("image_type", 0), "image_thumb", url, "image_url", url));
            }
            case N + "rescue/help":
                r.body.addProperty("userId", uid);
                helps.add(r.body);
                return ok(null);
            case O + "alarm/list": {
                JsonObject d = dev(u, r.p("device_id"));
                if (d == null) return fail("device not found");
                return ok(obj("list", page(list(alarms, a -> str(a, "alarm_device_id").equals(str(d, "id")), null),
                        r.i("page_num", 1), r.i("page_size", 10))));
            }
            case O + "alarm/detail": {
                JsonObject a = alarms.stream().filter(x -> str(x, "alarm_id").equals(r.p("alarm_id"))
                        && dev(u, str(x, "alarm_device_id")) != null).findFirst().orElse(null);
                if (a == null) return fail("alarm not found");
                a.addProperty("alarm_read", 1);
                return ok(a);
            }
            case O + "fence/get": {
                JsonObject d = dev(u, r.p("device_id"));
                if (d == null) return fail("device not found");
                return ok(fences.stream().filter(f -> str(f, "device_id").equals(str(d, "id"))).findFirst().orElse(null));
            }
            case O + "fence/setting": {
                JsonObject d = dev(u, r.p("device_id"));
                if (d == null) return fail("device not found");
                JsonArray point = JsonParser.parseString(r.p("pen_point")).getAsJsonArray().get(0).getAsJsonArray();
                fences.removeIf(f -> str(f, "device_id").equals(str(d, "id")));
                JsonObject f = obj("pen_id", nextId("P"), "device_id", str(d, "id"), "pen_name", r.p("pen_name"),
                        "pen_type", r.i("pen_type", 0), "pen_inout", r.i("pen_inout", 0), "pen_enable", true,
                        "pen_radius", Double.parseDouble(r.p("pen_radius")), "pen_point", obj("coordinates", point));
                fences.add(f);
                return ok(f);
            }
            case O + "fence/toggle":
            case O + "fence/unbind": {
                JsonObject f = fences.stream().filter(x -> str(x, "pen_id").equals(r.p("pen_id"))
                        && dev(u, str(x, "device_id")) != null).findFirst().orElse(null);
                if (f == null) return fail("fence not found");
                if (p.endsWith("toggle")) f.addProperty("pen_enable", Boolean.parseBoolean(r.p("pen_enable")));
                else fences.remove(f);
                return ok(null);
            }
            case O + "media/list":
                return ok(obj("list", page(list(media, m -> dev(u, str(m, "media_device_id")) != null, null),
                        r.i("page_num", 1), r.i("page_size", 10))));
            case O + "media/delete":
                return media.removeIf(m -> str(m, "media_id").equals(r.p("media_id")) && dev(u, str(m, "media_device_id")) != null)
                        ? ok(null) : fail("media not found");
            case O + "user/modifyPhone": {
                String phone = r.p("new_mobile");
                if (!str(u, "phone").equals(r.p("old_mobile"))) return fail("old phone does not match");
                if (!codeOk(phone, r.p("code"))) return fail("wrong verification code");
                if (byPhone(phone) != null) return fail("phone already registered");
                u.addProperty("phone", phone);
                return ok(userInfo(u, r.token));
            }
            default:
                return null;
        }
    }

    // ---- store helpers ----

    private static JsonObject newUser(String phone, String password) {
        JsonObject u = obj("id", nextId("U"), "phone", phone, "password", password, "nickname", phone, "avatar", "", "email", "");
        users.put(str(u, "id"), u);
        return u;
    }

    private static JsonObject byPhone(String phone) {
        return users.values().stream().filter(u -> str(u, "phone").equals(phone)).findFirst().orElse(null);
    }

    private static boolean codeOk(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private static JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "id"));
        return obj("token", token, "userInfo", userInfo(u, token));
    }

    private static JsonObject userInfo(JsonObject u, String token) {
        String avatar = str(u, "avatar");
        return obj("id", str(u, "id"), "fullName", str(u, "nickname"), "nickName", str(u, "nickname"), "uerPhone", str(u, "phone"),
                "user_mail", str(u, "email"), "user_avatar", avatar, "user_token", token, "uerPassword", str(u, "password"),
                "user_avatar_image", avatar.isEmpty() ? null : obj("image_type", 1, "image_thumb", avatar, "image_url", avatar));
    }

    private static JsonObject newDevice(JsonObject u, String code, String name) {
        String uid = str(u, "id");
        boolean first = devices.stream().noneMatch(d -> uid.equals(str(d, "userId")));
        String id = nextId("D");
        JsonObject d = obj("id", id, "device_id", code, "deviceCode", code, "userId", uid, "isCurrent", first ? 1 : 0,
                "isOnline", 0, "deviceStatus", 1, "runStatus", 0, "delFlag", 0, "version", "1.0", "createBy", uid,
                "createTime", now(), "deviceBindTime", now(), "deviceLoginTime", now(), "device_car_series", "", "device_car_plate", "", "device_car_buy", 0);
        rename(d, name == null || name.isEmpty() ? code : name);
        devices.add(d);
        return d;
    }

    private static void rename(JsonObject d, String name) {
        d.addProperty("deviceName", name);
        d.addProperty("device_name", name);
        d.addProperty("updateTime", now());
    }

    private static void modify(JsonObject d, Req r) {
        if (r.p("device_name") != null) rename(d, r.p("device_name"));
        for (String f : new String[]{"device_car_series", "device_car_plate"}) {
            if (r.p(f) != null) d.addProperty(f, r.p(f));
        }
        d.addProperty("device_car_buy", r.i("device_car_buy", 0));
        String image = r.p("device_image");
        if (image != null && !image.isEmpty() && !image.equals("{}")) d.add("device_image", JsonParser.parseString(image));
    }

    /** A device of this user by id or device code. */
    private static JsonObject dev(JsonObject u, String key) {
        return devices.stream().filter(d -> str(d, "userId").equals(str(u, "id"))
                && (str(d, "id").equals(key) || str(d, "deviceCode").equals(key))).findFirst().orElse(null);
    }

    private static JsonObject deviceJson(JsonObject d) {
        JsonObject out = d.deepCopy();
        points.stream().filter(x -> str(x, "device_id").equals(str(d, "id")))
                .max(Comparator.comparingInt(x -> x.get("device_acttime").getAsInt())).ifPresent(x -> out.add("device_info", x));
        out.addProperty("device_unread_war", alarms.stream()
                .filter(a -> str(a, "alarm_device_id").equals(str(d, "id")) && a.get("alarm_read").getAsInt() == 0).count());
        return out;
    }

    /** The user's trips, newest first; limited to one device when deviceCode names one of the user's devices. */
    private static List<JsonObject> trips(JsonObject u, String deviceCode) {
        JsonObject d = deviceCode == null ? null : dev(u, deviceCode);
        return trips.stream().filter(t -> str(t, "userId").equals(str(u, "id")) && (d == null || str(t, "deviceCode").equals(str(d, "deviceCode"))))
                .sorted(Comparator.comparing((JsonObject t) -> str(t, "startTime")).reversed()).collect(Collectors.toList());
    }

    private static JsonObject totals(List<JsonObject> ts) {
        double hours = ts.stream().mapToDouble(t -> minutes(str(t, "startTime"), str(t, "endTime"))).sum() / 60;
        return obj("tripCount", ts.size(), "mileageCount", round(ts.stream().mapToDouble(t -> t.get("tripMileage").getAsDouble()).sum()),
                "scoreCount", round(ts.stream().mapToDouble(t -> t.get("tripScore").getAsDouble()).average().orElse(0)),
                "timeCount", round(hours));
    }

    private static void addFeedback(JsonObject u, String type, String contents, String images, String userName, String phone) {
        String id = nextId("B");
        feedbacks.add(obj("id", id, "userId", str(u, "id"), "userName", userName, "phone", phone, "title", type, "feedbackType", type,
                "contents", contents, "imageSrc", images == null ? "" : images, "answer", "", "clientType", "APP", "osType", "ANDROID",
                "isSend", 0, "read", 0, "status", 0, "createBy", str(u, "id"), "createTime", now(), "updateBy", str(u, "id"), "updateTime", now()));
    }

    private static JsonObject oldMessage(JsonObject m) {
        return obj("msg_id", str(m, "id"), "msg_title", str(m, "titile"), "msg_contents", str(m, "msgContent"), "msg_answer", "",
                "msg_date", epoch(), "msg_read", m.get("readFlag").getAsInt() == 1, "msg_from", 0);
    }

    private static int unread(JsonObject u) {
        return (int) messages.stream().filter(m -> str(m, "userId").equals(str(u, "id"))
                && m.get("readFlag").getAsInt() == 0 && m.get("delFlag").getAsInt() == 0).count();
    }

    private static String store(Req r, String filename, byte[] data) {
        String name = nextId("file") + "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, data);
        return base(r) + "files/" + name;
    }

    /**
     * The package built here is a zip holding only META-INF/MANIFEST.MF with the version line, so
     * it is not an installable Android APK, which must contain an AndroidManifest.xml and compiled
     * code; it is built the first time each version is asked for, then reused from the in-memory
     * file store.
     */
    private static String apkName() {
        String name = "app-" + latestVersion + ".apk";
        if (!files.containsKey(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nVersion: " + latestVersion + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(name, bytes.toByteArray());
        }
        return name;
    }

    private static String apkUrl(Req r) {
        return base(r) + "files/" + apkName();
    }

    private static String base(Req r) {
        return "http://" + (r.host != null ? r.host : "127.0.0.1:" + port()) + "/";
    }

    // ---- JSON helpers ----

    private static JsonObject ok(Object data) {
        return envelope(1, true, data, "ok");
    }

    private static JsonObject fail(String msg) {
        return envelope(0, false, null, msg);
    }

    private static JsonObject envelope(int status, boolean success, Object data, String msg) {
        return obj("status", status, "success", success, "data", data, "msg", msg);
    }

    /** Builds an object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject latlng(double lng, double lat) {
        JsonArray c = new JsonArray();
        c.add(lng);
        c.add(lat);
        return obj("coordinates", c);
    }

    private static JsonArray list(List<JsonObject> from, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        from.stream().filter(keep).forEach(x -> out.add(view == null ? x : view.apply(x)));
        return out;
    }

    /** 1-based page of an array. */
    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        long from = (long) Math.max(page - 1, 0) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get((int) i));
        return out;
    }

    private static String nextId(String prefix) {
        return prefix + (++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int epoch() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static double minutes(String start, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return (f.parse(end).getTime() - f.parse(start).getTime()) / 60000.0;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
