/*
 * Stand-in for the hunting-map app's backend, which cannot be had: the REST API the app's
 * IRestService/RequestExecutor call (script/..., db/globals, auth/refresh), the file root that
 * serves GeoJSON layers, icons and uploaded pictures, a payment page, and the socket.io endpoint
 * that UsersLocationController opens. It does the real work of each request as the app's classes
 * send and parse it: envelopes ({"data": ...}, raw objects and arrays), HTTP status as the only
 * error signal, Bearer tokens for users and Basic app credentials plus X-Api-Factory-Application-Id.
 * State is kept in memory; regions, layers and GeoJSON come from stubs/server/seed.json.
 * No purchase is ever paid here: Play receipts cannot be verified and the payment page takes no
 * payment, so access to a region's layers comes only from a granted demo.
 * Listens on 127.0.0.1 only.
 */
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {

    // ---- Addresses and app credentials: the app's settings point here. ----
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 8089;
    public static final int SOCKET_PORT = 8090;
    /** API base path; the app's Retrofit base URL is BASE_URL (with the trailing slash). */
    public static final String API_PATH = "/api/";
    /** File root path; the app's file root URL is FILE_URL (with the trailing slash). */
    public static final String FILE_PATH = "/files/";
    public static final String PAY_PATH = "/pay/";
    public static final String APP_ID = "huntermap-local";
    public static final String APP_SECRET = "huntermap-local-secret";
    public static final String BASE_URL = "http://" + HOST + ":" + HTTP_PORT + API_PATH;
    public static final String FILE_URL = "http://" + HOST + ":" + HTTP_PORT + FILE_PATH;
    public static final String SOCKET_URL = "http://" + HOST + ":" + SOCKET_PORT;
    /** Read relative to the working directory, the project root. */
    public static final String SEED_FILE = "stubs/server/seed.json";
    static final long ACCESS_TOKEN_TTL_MS = 24L * 60 * 60 * 1000;
    static final String HEALTH_TEXT = "hunting-map backend stand-in";

    private static final String BASIC = "Basic " + Base64.getEncoder()
            .encodeToString((APP_ID + ":" + APP_SECRET).getBytes(StandardCharsets.UTF_8));
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static BackendServer running;

    /** Thrown by handlers; the status is the only error signal the app reads. */
    static final class Http extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Http(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static final class Account {
        String id, email = "", password, name = "", phone = "", imagePath, thumbPath, photoId, resetCode;
        boolean visible = true, hideContacts, canUseDemo = true, social;
        long createdAt;
        double[] position; // [lng, lat]
        long positionAt;
        final Map<String, JsonObject> marks = new LinkedHashMap<>();
        final Map<String, JsonObject> tracks = new LinkedHashMap<>();
        final Map<String, JsonObject> lines = new LinkedHashMap<>();
        final Map<String, Subscription> subs = new HashMap<>(); // by IAP region id
    }

    static final class Subscription {
        long createdAt, expire;
        boolean demo, renewing;
        String method;
    }

    static final class Session {
        final Account account;
        final long expires;

        Session(Account account, long expires) {
            this.account = account;
            this.expires = expires;
        }
    }

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong counter = new AtomicLong();
    private final int demoDays;
    private final Map<String, JsonObject> regions = new LinkedHashMap<>();
    private final List<JsonObject> iapRegions = new ArrayList<>();
    private final List<JsonObject> commonSubs = new ArrayList<>();
    private final List<JsonObject> layoutTypes = new ArrayList<>();
    private final List<JsonObject> layouts = new ArrayList<>();
    private final List<JsonObject> globals = new ArrayList<>();
    private final Map<String, Raw> files = new HashMap<>();
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> logins = new HashMap<>(); // "mail:<email>" or "<network>:<token>"
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<UUID, String> sockets = new HashMap<>(); // socket session -> account id

    private BackendServer(JsonObject seed) throws IOException {
        demoDays = seed.get("demo_days").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            regions.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        addAll(iapRegions, seed.getAsJsonArray("iap_regions"));
        addAll(commonSubs, seed.getAsJsonArray("common_subscriptions"));
        addAll(layoutTypes, seed.getAsJsonArray("layout_types"));
        addAll(layouts, seed.getAsJsonArray("layouts"));
        addAll(globals, seed.getAsJsonArray("globals"));
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            boolean text = f.getValue().isJsonPrimitive();
            files.put(f.getKey(), new Raw((text ? f.getValue().getAsString() : f.getValue().toString())
                    .getBytes(StandardCharsets.UTF_8), text ? "text/html; charset=utf-8" : "application/json; charset=utf-8"));
        }
        for (Map.Entry<String, JsonElement> i : seed.getAsJsonObject("images").entrySet()) {
            files.put(i.getKey(), new Raw(drawIcon(Color.decode(i.getValue().getAsString())), "image/png"));
        }
    }

    // ------------------------------------------------------------------ start

    /** Starts the server once per JVM; returns quietly if it runs here or in another process. */
    public static synchronized void start() {
        if (running != null) {
            return;
        }
        BackendServer server;
        HttpServer http;
        try {
            String seed = new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
            server = new BackendServer(JsonParser.parseString(seed.replace("${files}", FILE_URL)).getAsJsonObject());
            http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        } catch (BindException e) {
            if (isRunningElsewhere()) {
                System.out.println("[server] already running at " + BASE_URL);
                return;
            }
            throw new IllegalStateException("port " + HTTP_PORT + " is taken by another program", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        try {
            server.startSocket();
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        running = server;
        System.out.println("[server] API " + BASE_URL + ", files " + FILE_URL + ", socket.io " + SOCKET_URL);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (running != null) {
            new CountDownLatch(1).await();
        }
    }

    private static boolean isRunningElsewhere() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + HTTP_PORT + "/health").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8).contains(HEALTH_TEXT);
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** socket.io: UsersLocationController connects with ?Authorization=<access token>. */
    private void startSocket() {
        Configuration config = new Configuration();
        config.setHostname(HOST);
        config.setPort(SOCKET_PORT);
        config.getSocketConfig().setReuseAddress(true);
        config.setAuthorizationListener(data -> {
            synchronized (lock) {
                return userOf(data.getSingleUrlParam("Authorization")) != null;
            }
        });
        SocketIOServer io = new SocketIOServer(config);
        io.addConnectListener(client -> {
            synchronized (lock) {
                Account a = userOf(client.getHandshakeData().getSingleUrlParam("Authorization"));
                if (a == null) {
                    client.disconnect();
                } else {
                    sockets.put(client.getSessionId(), a.id);
                }
            }
        });
        io.addDisconnectListener(client -> {
            synchronized (lock) {
                sockets.remove(client.getSessionId());
            }
        });
        io.start();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        int code = 200;
        Raw out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Object result;
            synchronized (lock) {
                if (path.startsWith(API_PATH)) {
                    result = api(ex, path.substring(API_PATH.length()), body);
                } else if (path.startsWith(FILE_PATH) && ex.getRequestMethod().equals("GET")) {
                    result = files.get(URLDecoder.decode(path.substring(FILE_PATH.length()), "UTF-8"));
                    if (result == null) {
                        throw new Http(404, "no such file");
                    }
                } else if (path.startsWith(PAY_PATH)) {
                    result = paymentPage(path.substring(PAY_PATH.length()));
                } else if (path.equals("/health")) {
                    result = new Raw(HEALTH_TEXT.getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    throw new Http(404, "no such path");
                }
            }
            out = result instanceof Raw ? (Raw) result
                    : new Raw(result.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Http e) {
            code = e.code;
            out = new Raw(obj("error", e.getMessage(), "status", code).toString().getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            code = e instanceof JsonParseException || e instanceof IllegalStateException
                    || e instanceof ClassCastException || e instanceof NumberFormatException ? 400 : 500;
            out = new Raw(obj("error", String.valueOf(e), "status", code).toString().getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        }
        System.out.println("[server] " + ex.getRequestMethod() + " " + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(code, out.bytes.length == 0 ? -1 : out.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.bytes);
        }
    }

    private JsonElement api(HttpExchange ex, String route, byte[] body) {
        Headers h = ex.getRequestHeaders();
        if (!APP_ID.equals(h.getFirst("X-Api-Factory-Application-Id"))) {
            throw new Http(403, "unknown application id");
        }
        String auth = h.getFirst("Authorization");
        Account me = null;
        if (auth != null && auth.startsWith("Bearer ")) {
            me = userOf(auth.substring(7));
        } else if (!BASIC.equals(auth)) {
            // Never 401 here: the app answers a 401 with auth/refresh, which would come back 401 again.
            throw new Http(403, "wrong application credentials");
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (ex.getRequestMethod() + " " + route) {
            // accounts and profile
            case "POST script/check_unique_mobile": return checkUnique(json(body), me);
            case "POST script/reg_mobile": return register(json(body));
            case "POST script/login_mobile": return login(json(body));
            case "POST script/login_mobile_social": return socialLogin(json(body));
            case "POST auth/refresh": return refresh(json(body));
            case "POST script/reset_password": return resetPassword(json(body));
            case "GET script/load_profile": return profile(need(me));
            case "POST script/edit_profile_mobile": return editProfile(need(me), json(body));
            case "POST script/image_factory_start": return upload(need(me), h.getFirst("Content-Type"), body);
            // regions and purchases
            case "POST script/get_iap_regions": return iapRegions(me);
            case "POST script/check_purchase_region": return checkPurchaseRegion(need(me), json(body));
            case "POST script/purchase_android_region_start": return playPurchases(need(me), json(body));
            case "GET script/purchase/global": return commonSubscriptions(q.get("platform"));
            case "POST script/purchase/create": return paymentLink(need(me), iapId(q));
            case "POST script/purchase/demo": return demo(need(me), iapId(q));
            case "POST script/purchase/cancel": return cancel(need(me), iapId(q));
            // layers and hunters
            case "POST script/get_layout_types": return layoutTypes(first(str(json(body), "region_id"), q.get("layout_type_id")));
            case "POST script/get_layouts_by_region_id": return regionLayouts(need(me), json(body));
            case "GET db/globals": need(me); return globalLayouts(q.get("timestamp"));
            case "POST script/detect_hunters": return hunters(need(me), json(body));
            case "POST script/": return hunters(need(me), null);
            // marks, tracks and lines
            case "POST script/get_marks_list": return copies(need(me).marks.values());
            case "POST script/create_mark": return saveMark(need(me), json(body), null);
            case "POST script/syncronize_marks": return sync(need(me), json(body), "marks");
            case "POST script/get_tracks_and_lines": return tracksAndLines(need(me));
            case "POST script/syncronize_tracks": return sync(need(me), json(body), "tracks");
            case "POST script/syncronize_lines": return sync(need(me), json(body), "lines");
            default: throw new Http(404, "no such endpoint: " + route);
        }
    }

    // ------------------------------------------------------------------ accounts and tokens

    private Account userOf(String accessToken) {
        Session s = accessToken == null ? null : accessTokens.get(accessToken);
        return s != null && s.expires > System.currentTimeMillis() ? s.account : null;
    }

    private static Account need(Account me) {
        if (me == null) {
            throw new Http(401, "access token missing, unknown or expired");
        }
        return me;
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = newId();
        a.createdAt = System.currentTimeMillis();
        accounts.put(a.id, a);
        return a;
    }

    private JsonElement checkUnique(JsonObject b, Account me) {
        String email = email(str(b, "username", "email"));
        if (email.isEmpty()) {
            throw new Http(400, "e-mail required");
        }
        Account owner = logins.get("mail:" + email);
        if (owner != null && owner != me) {
            throw new Http(409, "e-mail already taken");
        }
        return obj("data", obj("unique", true));
    }

    private JsonElement register(JsonObject b) {
        String email = email(str(b, "username"));
        String password = str(b, "password");
        if (email.isEmpty() || password == null || password.isEmpty()) {
            throw new Http(400, "e-mail and password required");
        }
        JsonElement licence = b.get("is_license_checked");
        if (licence != null && licence.isJsonPrimitive() && !licence.getAsBoolean()) {
            throw new Http(400, "licence agreement not accepted");
        }
        if (logins.containsKey("mail:" + email)) {
            throw new Http(409, "e-mail already registered");
        }
        Account a = newAccount();
        a.email = email;
        a.password = password;
        a.name = first(str(b, "name"), "");
        logins.put("mail:" + email, a);
        return obj("data", obj("id", a.id, "username", a.email));
    }

    /** Wrong credentials are a 400: the app takes any 401 for an expired session and starts over. */
    private JsonElement login(JsonObject b) {
        Account a = logins.get("mail:" + email(str(b, "username")));
        if (a == null || a.password == null || !a.password.equals(str(b, "password"))) {
            throw new Http(400, "wrong e-mail or password");
        }
        return authResponse(a);
    }

    /**
     * A sign-in service's access token stands for one identity: the account is keyed by
     * (network, token); UserCredentials sends no network, so it defaults to "social".
     */
    private JsonElement socialLogin(JsonObject b) {
        String token = str(b, "access_token");
        if (token == null || token.trim().isEmpty()) {
            throw new Http(401, "sign-in token missing");
        }
        String key = first(str(b, "network"), "social") + ":" + token.trim();
        Account a = logins.get(key);
        String name = first(str(b, "name"), "").trim();
        if (a == null) {
            a = newAccount();
            a.social = true;
            a.name = name;
            logins.put(key, a);
        } else if (a.name.isEmpty()) {
            a.name = name;
        }
        return authResponse(a);
    }

    private JsonObject issueTokens(Account a, String refreshToken) {
        String access = token();
        accessTokens.put(access, new Session(a, System.currentTimeMillis() + ACCESS_TOKEN_TTL_MS));
        if (refreshToken == null) {
            refreshToken = token();
            refreshTokens.put(refreshToken, a);
        }
        return obj("access_token", access, "refresh_token", refreshToken, "user_id", a.id,
                "expires_in", ACCESS_TOKEN_TTL_MS / 1000);
    }

    private JsonObject authResponse(Account a) {
        return obj("data", profileJson(a), "token", issueTokens(a, null));
    }

    /** A new access token for a known refresh token; 400 (not 401) for an unknown one. */
    private JsonElement refresh(JsonObject b) {
        String refreshToken = str(b, "refresh_token");
        Account a = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (a == null) {
            throw new Http(400, "unknown refresh token");
        }
        return issueTokens(a, refreshToken);
    }

    /** Step 1 {email}: makes a code (no mail here: it goes to the log). Step 2 {email, code, newPassword}. */
    private JsonElement resetPassword(JsonObject b) {
        String email = email(str(b, "email"));
        Account a = logins.get("mail:" + email);
        if (a == null) {
            throw new Http(404, "no account with this e-mail");
        }
        String code = str(b, "code");
        if (code == null) {
            a.resetCode = String.format("%04d", random.nextInt(10000));
            System.out.println("[server] password reset code for " + email + ": " + a.resetCode);
            return obj("data", obj("sent", true));
        }
        String newPassword = str(b, "newPassword");
        if (a.resetCode == null || !a.resetCode.equals(code.trim())) {
            throw new Http(400, "wrong reset code");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            throw new Http(400, "new password required");
        }
        a.password = newPassword;
        a.resetCode = null;
        return obj("data", obj("changed", true));
    }

    private JsonObject profileJson(Account a) {
        return obj("id", a.id, "user_id", a.id, "name", a.name, "email", a.email, "phone", a.phone,
                "is_visible", a.visible, "is_hide_contact_data", a.hideContacts, "image_path", a.imagePath,
                "thumb_path", a.thumbPath, "can_use_demo", a.canUseDemo, "isSocial", a.social);
    }

    private JsonElement profile(Account a) {
        return profileJson(a);
    }

    private JsonElement editProfile(Account a, JsonObject b) {
        String email = b.has("email") ? email(str(b, "email")) : null;
        if (email != null && !email.equals(a.email)) {
            Account owner = logins.get("mail:" + email);
            if (email.isEmpty() || owner != null && owner != a) {
                throw new Http(409, "e-mail already taken");
            }
        }
        String password = str(b, "password");
        if (password != null && a.password != null && !a.password.equals(password)) {
            throw new Http(403, "password is wrong");
        }
        String photoId = str(b, "profile_photo");
        JsonObject photo = photoId == null ? null : uploads.get(photoId);
        if (photoId != null && photo == null) {
            throw new Http(400, "unknown photo id");
        }
        if (email != null && !email.equals(a.email)) {
            logins.remove("mail:" + a.email);
            logins.put("mail:" + email, a);
            a.email = email;
        }
        String newPassword = str(b, "newPassword");
        if (password != null && newPassword != null && !newPassword.isEmpty()) {
            a.password = newPassword;
        }
        a.name = first(str(b, "name"), a.name);
        a.phone = first(str(b, "phone"), a.phone);
        if (b.has("is_visible")) {
            a.visible = b.get("is_visible").getAsBoolean();
        }
        if (b.has("is_hide_contact_data")) {
            a.hideContacts = b.get("is_hide_contact_data").getAsBoolean();
        }
        if (photo != null) {
            a.photoId = photoId;
            a.imagePath = str(photo.getAsJsonObject("image"), "path");
            a.thumbPath = str(photo.getAsJsonObject("thumb"), "path");
        }
        if (!a.visible) {
            a.position = null;
        }
        return obj("data", profileJson(a));
    }

    /** One multipart part "image" (avatar or mark photo); stored and served under the file root. */
    private JsonElement upload(Account a, String contentType, byte[] body) {
        String[] part = new String[1];
        byte[] bytes = multipartPart(contentType, body, "image", part);
        String id = newId();
        String[] kind = imageKind(bytes);
        String path = "uploads/" + id + "." + kind[1];
        files.put(path, new Raw(bytes, kind[0]));
        String thumbPath = thumbnail(id, bytes);
        JsonObject image = obj("id", id, "path", path, "mimetype", kind[0], "originalname", part[0],
                "size", String.valueOf(bytes.length));
        JsonObject thumb = thumbPath == null ? image.deepCopy()
                : obj("id", id + "-thumb", "path", thumbPath, "mimetype", "image/jpeg", "originalname", part[0],
                "size", String.valueOf(files.get(thumbPath).bytes.length));
        JsonObject data = obj("id", id, "image", image, "thumb", thumb, "user_id", a.id);
        uploads.put(id, data);
        return obj("data", data);
    }

    // ------------------------------------------------------------------ regions and purchases

    private JsonObject regionJson(String regionId) {
        JsonObject r = regions.get(regionId);
        return r == null ? null : r.deepCopy();
    }

    /** One catalog entry as this user sees it: is_subscribe while a granted subscription lasts. */
    private JsonObject iapRegionJson(JsonObject offer, Account me) {
        JsonObject r = offer.deepCopy();
        r.add("region", regionJson(str(r, "region_id")));
        r.remove("region_id");
        Subscription s = me == null ? null : me.subs.get(str(offer, "id"));
        boolean active = s != null && s.expire >= System.currentTimeMillis();
        r.addProperty("is_subscribe", active);
        r.addProperty("expire_date", s == null ? 0 : s.expire);
        r.addProperty("is_demo_subscribe", active && s.demo);
        r.addProperty("is_bank_subscribe", active && s.renewing);
        if (active) {
            r.addProperty("purchase_method", s.method);
        }
        return r;
    }

    private JsonElement iapRegions(Account me) {
        JsonArray out = new JsonArray();
        for (JsonObject offer : iapRegions) {
            out.add(iapRegionJson(offer, me));
        }
        return out;
    }

    /** The user's running subscriptions for one region (RegionEntity id); empty when none. */
    private JsonElement checkPurchaseRegion(Account me, JsonObject b) {
        String regionId = str(b, "region_id");
        JsonArray out = new JsonArray();
        for (JsonObject offer : iapRegions) {
            JsonObject r = iapRegionJson(offer, me);
            if (str(offer, "region_id").equals(regionId) && r.get("is_subscribe").getAsBoolean()) {
                out.add(r);
            }
        }
        return out;
    }

    private boolean hasRegion(Account me, String regionId) {
        for (JsonObject offer : iapRegions) {
            Subscription s = me.subs.get(str(offer, "id"));
            if (str(offer, "region_id").equals(regionId) && s != null && s.expire >= System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /** Play receipts: there is no store here to verify them with, so nothing is granted. */
    private JsonElement playPurchases(Account me, JsonObject b) {
        System.out.println("[server] " + arr(b, "purchases").size() + " Play receipt(s) from " + me.id
                + " not verifiable here; nothing granted");
        return iapRegions(me);
    }

    private JsonElement commonSubscriptions(String platform) {
        JsonArray out = new JsonArray();
        for (JsonObject c : commonSubs) {
            if (platform == null || platform.equals(str(c, "platform"))) {
                JsonObject r = c.deepCopy();
                // Nothing is ever paid here, so no user holds the common subscription.
                r.addProperty("is_active", 1);
                r.addProperty("is_global", 1);
                r.addProperty("is_subscribe", false);
                r.addProperty("is_subscribe_bank", false);
                r.addProperty("expire_at", 0);
                out.add(r);
            }
        }
        return out;
    }

    private static int iapId(Map<String, String> q) {
        String id = q.get("iap_id");
        if (id == null) {
            throw new Http(400, "iap_id required");
        }
        return Integer.parseInt(id);
    }

    /** The IAP region whose month or year IAP entity has this id, or null. */
    private JsonObject offerOf(int iapId) {
        for (JsonObject offer : iapRegions) {
            if (String.valueOf(iapId).equals(str(offer.getAsJsonObject("one_month_iap_id"), "id"))
                    || String.valueOf(iapId).equals(str(offer.getAsJsonObject("one_year_iap_id"), "id"))) {
                return offer;
            }
        }
        return null;
    }

    private JsonObject commonOf(int iapId) {
        for (JsonObject c : commonSubs) {
            if (c.get("id").getAsInt() == iapId) {
                return c;
            }
        }
        return null;
    }

    private JsonElement paymentLink(Account me, int iapId) {
        if (offerOf(iapId) == null && commonOf(iapId) == null) {
            throw new Http(404, "unknown iap_id");
        }
        return obj("url", "http://" + HOST + ":" + HTTP_PORT + PAY_PATH + iapId, "error", false);
    }

    private Raw paymentPage(String item) {
        String html = "<html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
                + "<h1>Payment is not available here</h1><p>This local server takes no payments (item "
                + item.replaceAll("[^0-9]", "") + "). Access to a region comes only from a granted demo.</p></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Grants a region's demo once, while the profile's can_use_demo allows it. */
    private JsonElement demo(Account me, int iapId) {
        JsonObject offer = offerOf(iapId);
        if (offer == null) {
            throw new Http(404, "unknown iap_id");
        }
        if (!me.canUseDemo) {
            throw new Http(403, "demo already used");
        }
        Subscription s = new Subscription();
        s.createdAt = System.currentTimeMillis();
        s.expire = s.createdAt + demoDays * 24L * 60 * 60 * 1000;
        s.demo = true;
        s.method = "demo";
        me.subs.put(str(offer, "id"), s);
        me.canUseDemo = false;
        return obj("result", "Demo granted until " + new Date(s.expire));
    }

    /** Stops the renewal of a running subscription; a demo does not renew, so only the flag changes. */
    private JsonElement cancel(Account me, int iapId) {
        JsonObject offer = offerOf(iapId);
        Subscription s = offer == null ? null : me.subs.get(str(offer, "id"));
        if (s == null || s.expire < System.currentTimeMillis()) {
            throw new Http(404, "no running subscription for this iap_id");
        }
        s.renewing = false;
        return obj("result", "Canceled");
    }

    // ------------------------------------------------------------------ layers and hunters

    private JsonElement layoutTypes(String regionId) {
        Set<String> used = new HashSet<>();
        for (JsonObject l : layouts) {
            if (str(l, "region_id").equals(regionId)) {
                used.add(str(l, "layout_type_id"));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : layoutTypes) {
            if (used.contains(str(t, "id"))) {
                out.add(t.deepCopy());
            }
        }
        return out;
    }

    /** Layouts of a subscribed region updated after the given timestamp. */
    private JsonElement regionLayouts(Account me, JsonObject b) {
        String regionId = str(b, "region_id");
        long since = b.has("timestamp") ? b.get("timestamp").getAsLong() : 0;
        if (!hasRegion(me, regionId)) {
            throw new Http(403, "region not subscribed");
        }
        JsonArray out = new JsonArray();
        for (JsonObject l : layouts) {
            if (str(l, "region_id").equals(regionId) && l.get("updatedAt").getAsLong() > since) {
                out.add(l.deepCopy());
            }
        }
        return out;
    }

    /** Global layouts updated after the timestamp the app sends (all without one). */
    private JsonElement globalLayouts(String timestamp) {
        long since = timestamp != null ? Long.parseLong(timestamp) : 0;
        JsonArray out = new JsonArray();
        for (JsonObject l : globals) {
            if (l.get("updatedAt").getAsLong() > since) {
                out.add(l.deepCopy());
            }
        }
        return out;
    }

    /** detect_hunters records the caller's position; the empty script (caller hidden) drops it. */
    private JsonElement hunters(Account me, JsonObject b) {
        if (b != null && me.visible && b.has("longtitude") && b.has("latitude")) {
            me.position = new double[]{b.get("longtitude").getAsDouble(), b.get("latitude").getAsDouble()};
            me.positionAt = System.currentTimeMillis();
        } else if (b == null) {
            me.position = null;
        }
        Set<String> online = new HashSet<>(sockets.values());
        JsonArray out = new JsonArray();
        for (Account a : accounts.values()) {
            if (a == me || !a.visible || a.position == null) {
                continue;
            }
            JsonArray geo = new JsonArray();
            geo.add(a.position[0]);
            geo.add(a.position[1]);
            JsonObject photo = a.photoId == null ? null : uploads.get(a.photoId).deepCopy();
            out.add(obj("id", a.id, "user_id", a.id, "updatedAt", a.positionAt, "createdAt", a.createdAt,
                    "name", a.name, "email", a.hideContacts ? "" : a.email, "phone", a.hideContacts ? "" : a.phone,
                    "is_hide_contact_data", a.hideContacts, "is_visible", true, "is_online", online.contains(a.id),
                    "geo_position", geo, "profile_photo", photo, "can_use_demo", a.canUseDemo));
        }
        return out;
    }

    // ------------------------------------------------------------------ marks, tracks and lines

    /** Stores a mark under a new id (a track's marks carry its track_id); an upload id becomes its path. */
    private JsonObject saveMark(Account a, JsonObject in, String trackId) {
        JsonObject m = stamp(a, in);
        if (trackId != null) {
            m.addProperty("track_id", trackId);
        }
        String image = str(m, "image");
        if (image != null && uploads.containsKey(image)) {
            m.addProperty("image", str(uploads.get(image).getAsJsonObject("image"), "path"));
        }
        a.marks.put(str(m, "id"), m);
        return m.deepCopy();
    }

    private JsonObject stamp(Account a, JsonObject in) {
        JsonObject o = in.deepCopy();
        String now = String.valueOf(System.currentTimeMillis());
        o.addProperty("id", newId());
        o.addProperty("user_id", a.id);
        o.addProperty("createdAt", now);
        o.addProperty("updatedAt", now);
        return o;
    }

    private JsonObject trackJson(Account a, JsonObject track) {
        JsonObject out = track.deepCopy();
        JsonArray marks = new JsonArray();
        for (JsonObject m : a.marks.values()) {
            if (str(track, "id").equals(str(m, "track_id"))) {
                marks.add(m.deepCopy());
            }
        }
        out.add("marks", marks);
        return out;
    }

    private JsonElement tracksAndLines(Account a) {
        JsonArray tracks = new JsonArray();
        for (JsonObject t : a.tracks.values()) {
            tracks.add(trackJson(a, t));
        }
        return obj("tracks", tracks, "lines", copies(a.lines.values()));
    }

    /**
     * {"remove":[id...], "new":[item...]}: data[i] answers new[i], deleted[i] answers remove[i]
     * ("Done" for marks and tracks, "OK!" for lines, "Not found" otherwise).
     */
    private JsonElement sync(Account a, JsonObject b, String kind) {
        JsonArray deleted = new JsonArray();
        for (JsonElement e : arr(b, "remove")) {
            String id = e.isJsonNull() ? null : e.getAsString();
            boolean removed;
            if (kind.equals("marks")) {
                removed = a.marks.remove(id) != null;
            } else if (kind.equals("tracks")) {
                removed = a.tracks.remove(id) != null;
                a.marks.values().removeIf(m -> id != null && id.equals(str(m, "track_id")));
            } else {
                removed = a.lines.remove(id) != null;
            }
            deleted.add(!removed ? "Not found" : kind.equals("lines") ? "OK!" : "Done");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : arr(b, "new")) {
            JsonObject item = e.getAsJsonObject();
            if (kind.equals("marks")) {
                data.add(saveMark(a, item, null));
            } else if (kind.equals("tracks")) {
                JsonObject t = stamp(a, item);
                t.remove("marks");
                a.tracks.put(str(t, "id"), t);
                for (JsonElement m : arr(item, "marks")) {
                    saveMark(a, m.getAsJsonObject(), str(t, "id"));
                }
                data.add(trackJson(a, t));
            } else {
                JsonObject l = stamp(a, item);
                a.lines.put(str(l, "id"), l);
                data.add(l.deepCopy());
            }
        }
        return obj(kind.equals("marks") ? "id" : "_id", newId(), "data", data, "deleted", deleted);
    }

    // ------------------------------------------------------------------ helpers

    /** The bytes of the part named name; names[0] receives its filename. */
    private static byte[] multipartPart(String contentType, byte[] body, String name, String[] names) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Http(400, "multipart/form-data body expected");
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] end = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int start = pos + boundary.length() + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, end, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (Pattern.compile("[;\\s]name=\"" + Pattern.quote(name) + "\"").matcher(head).find()) {
                Matcher f = FILENAME.matcher(head);
                names[0] = f.find() ? f.group(1) : name;
                return Arrays.copyOfRange(body, headEnd + 4, next);
            }
            pos = next + 2;
        }
        throw new Http(400, "no multipart part named " + name);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** {mimetype, extension} from the picture's first bytes (the part is sent as multipart/form-data). */
    private static String[] imageKind(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return new String[]{"image/jpeg", "jpg"};
        } else if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new String[]{"image/png", "png"};
        } else if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return new String[]{"image/gif", "gif"};
        } else if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') {
            return new String[]{"image/webp", "webp"};
        }
        return new String[]{"application/octet-stream", "bin"};
    }

    /** A JPEG at most 160 px on its longer side, or null when the bytes are no readable picture. */
    private String thumbnail(String id, byte[] bytes) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
            if (src == null) {
                return null;
            }
            double k = Math.min(1.0, 160.0 / Math.max(src.getWidth(), src.getHeight()));
            int w = Math.max(1, (int) Math.round(src.getWidth() * k));
            int h = Math.max(1, (int) Math.round(src.getHeight() * k));
            BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, Color.WHITE, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "jpg", out);
            String path = "uploads/" + id + "-thumb.jpg";
            files.put(path, new Raw(out.toByteArray(), "image/jpeg"));
            return path;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A 48 px round marker icon of the given colour (point icons and seed photos). */
    private static byte[] drawIcon(Color color) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillOval(2, 2, 44, 44);
        g.setColor(color);
        g.fillOval(6, 6, 36, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, counter.incrementAndGet());
    }

    private String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The first of keys holding a JSON string/number, as text; null when none does. */
    private static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString();
            }
        }
        return null;
    }

    private static <T> T first(T a, T b) {
        return a != null ? a : b;
    }

    private static String email(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray copies(Iterable<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            out.add(o.deepCopy());
        }
        return out;
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        for (JsonElement e : from) {
            to.add(e.getAsJsonObject());
        }
    }

    /** A JSON object from key/value pairs; null values are left out, as the app's Gson does. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null || v instanceof JsonNull) {
                continue;
            }
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
