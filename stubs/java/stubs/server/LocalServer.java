/*
 * Stand-in for the app's own servers (not reachable here): the pay/VIP server of PayMgr
 * (pro/test.paysdk.example), the tracking server of TraceManager (pro/test.tracker.example),
 * the remote config host of ConfigManager (www.config-host.example) and the download links the
 * config names. One small HTTP server on 127.0.0.1, port 80, from the JDK's com.sun.net.httpserver.
 * It is a billing stand-in: every device is unpaid (the order query fails, no expiry date in the
 * future) unless a test's own call to recordPayment records a payment for it.
 * Attribution: a device is matched (matchStatus 1) when an ad click was recorded for its user agent
 * (a test's own call to recordClick, or the start's -Dstart.attributed) before it reported itself
 * through getInfo; every other device is unattributed (0).
 * The app reaches it through settings only: PayMgr.prodHost/testHost and
 * TraceManager.prodBaseUrl/testBaseUrl/logUrl set to start()'s base URL, and the JVM hosts file
 * stubs/server/hosts (-Djdk.net.hosts.file) for the config and download host names.
 * Data served as given: stubs/server/config/<package>.<channel>.<versionCode>.json and
 * stubs/server/files/<name>.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalServer {

    /** Goods of the catalogue: game 101 (StartActivity's PayMgr.init) sells one ad-free pass. */
    public static final int GAME_ID = 101;
    public static final String GOODS_ID = "1001";
    /** Days one payment keeps the device ad-free (the goods' validityDate). */
    public static final int VALIDITY_DAYS = 30;
    public static final String WX_APP_ID = "wx5c0a1b2c3d4e5f60";

    private static HttpServer server;
    private static String baseUrl;
    private static final Map<String, List<String>> RECEIVED = new HashMap<>();
    private static final Map<String, String> PAID_UNTIL = new HashMap<>();
    /** outTradeNo -> deviceId of the orders created here. */
    private static final Map<String, String> ORDERS = new HashMap<>();
    private static final AtomicInteger ORDER_SEQ = new AtomicInteger();
    /** User agents of the phones an ad click was recorded for. */
    private static final Set<String> CLICKED = new HashSet<>();
    /** Devices that reported themselves after a click on their phone. */
    private static final Set<String> MATCHED = new HashSet<>();

    /**
     * Starts the server once per class loader and returns its base URL, "http://localhost".
     * When port 80 is already held (another test JVM's server, which serves the same files),
     * this one takes a free port and the base URL names it; config and file downloads, which
     * carry no port, are then answered by the holder of port 80.
     */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            InetAddress loopback = InetAddress.getByAddress("localhost", new byte[]{127, 0, 0, 1});
            try {
                server = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            } catch (BindException e) {
                server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            }
            server.createContext("/", LocalServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "LocalServer");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            int port = server.getAddress().getPort();
            baseUrl = port == 80 ? "http://localhost" : "http://localhost:" + port;
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("LocalServer cannot listen on 127.0.0.1", e);
        }
    }

    /** A test's own call: records a payment for the device (the billing side of a WeChat payment). */
    public static synchronized void recordPayment(String deviceId) {
        PAID_UNTIL.put(deviceId, LocalDate.now().plusDays(VALIDITY_DAYS).toString());
    }

    /** A test's own call (or the start's option): records an ad click on the phone with this user agent. */
    public static synchronized void recordClick(String userAgent) {
        CLICKED.add(userAgent);
    }

    /** Bodies received at a path (a GET records its query, or ""), oldest first. */
    public static List<String> received(String path) {
        synchronized (RECEIVED) {
            List<String> list = RECEIVED.get(path);
            return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = "GET".equals(ex.getRequestMethod())
                ? (ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery())
                : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (RECEIVED) {
            List<String> list = RECEIVED.get(path);
            if (list == null) {
                RECEIVED.put(path, list = new ArrayList<>());
            }
            list.add(body);
        }
        try {
            if (path.startsWith("/config/") || path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            JsonObject req = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            JsonObject resp;
            switch (path) {
                case "/pay/goodsList": resp = goodsList(req); break;
                case "/pay/createOrder": resp = createOrder(req); break;
                case "/pay/orderQuery": resp = orderQuery(req); break;
                case "/api/expireDate": resp = expireDate(req); break;
                case "/api/getInfo": resp = getInfo(req); break;
                case "/api/getNeed": resp = ok(obj("need", true)); break;
                case "/api/info":
                case "/api/getDeviceMatchStatus": resp = matchStatus(req); break;
                case "/api/send":
                case "/log/send2": resp = ok(null); break;
                default:
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "application/json; charset=UTF-8", resp.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject goodsList(JsonObject req) {
        if (req.has("gameId") && req.get("gameId").getAsInt() != GAME_ID) {
            return fail("unknown game");
        }
        JsonObject goods = new JsonObject();
        goods.addProperty("id", GOODS_ID);
        goods.addProperty("name", "免广告月卡");
        goods.addProperty("gameId", GAME_ID);
        goods.addProperty("caid", "adfree");
        goods.addProperty("description", "开通后" + VALIDITY_DAYS + "天内不再展示广告");
        goods.addProperty("price", 600);
        goods.addProperty("showPrice", 1800);
        goods.addProperty("validityDate", VALIDITY_DAYS);
        goods.addProperty("status", 1);
        goods.addProperty("sort", 1);
        goods.addProperty("createTime", "2024-01-01 00:00:00");
        goods.addProperty("updateTime", "2024-01-01 00:00:00");
        JsonArray list = new JsonArray();
        list.add(goods);
        JsonObject data = obj("wxAppid", WX_APP_ID);
        data.add("goods", list);
        return ok(data);
    }

    private static JsonObject createOrder(JsonObject req) {
        String deviceId = str(req, "deviceId");
        if (!GOODS_ID.equals(str(req, "goodsId"))) {
            return fail("unknown goods");
        }
        if (deviceId.isEmpty()) {
            return fail("no deviceId");
        }
        String orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String outTradeNo = "LS" + System.currentTimeMillis() + ORDER_SEQ.incrementAndGet();
        synchronized (LocalServer.class) {
            ORDERS.put(outTradeNo, deviceId);
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", WX_APP_ID);
        wx.addProperty("partnerid", "1900000109");
        wx.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        wx.addProperty("timestamp", System.currentTimeMillis() / 1000);
        wx.addProperty("sign", md5(wx.toString()));
        JsonObject data = obj("outTradeNo", outTradeNo);
        data.addProperty("orderTime", orderTime);
        data.add("iwxapi", wx);
        return ok(data);
    }

    /** Paid only when a payment was recorded for the device and the order (if named) is its own. */
    private static synchronized JsonObject orderQuery(JsonObject req) {
        String deviceId = str(req, "deviceId");
        String outTradeNo = str(req, "outTradeNo");
        if (!outTradeNo.isEmpty() && !deviceId.equals(ORDERS.get(outTradeNo))) {
            return fail("unknown order");
        }
        return PAID_UNTIL.containsKey(deviceId) ? ok(null) : fail("unpaid");
    }

    private static synchronized JsonObject expireDate(JsonObject req) {
        JsonObject data = new JsonObject();
        String until = PAID_UNTIL.get(str(req, "a"));
        if (until == null) {
            data.add("expireDate", JsonNull.INSTANCE);
        } else {
            data.addProperty("expireDate", until);
        }
        data.addProperty("currentDate", LocalDate.now().toString());
        return ok(data);
    }

    /** The same device (identifiers and package) always gets the same id; a click on its phone matches it. */
    private static synchronized JsonObject getInfo(JsonObject req) {
        String deviceId = str(req, "a");
        if (deviceId.isEmpty()) {
            String key = str(req, "d") + "|" + str(req, "e") + "|" + str(req, "f") + "|" + str(req, "w");
            deviceId = "dev" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
        if (CLICKED.contains(str(req, "j"))) {
            MATCHED.add(deviceId);
        }
        return ok(obj("deviceId", deviceId));
    }

    private static synchronized JsonObject matchStatus(JsonObject req) {
        return ok(obj("matchStatus", MATCHED.contains(str(req, "a")) ? 1 : 0));
    }

    private static void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        File dir = new File(new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server"),
                path.startsWith("/config/") ? "config" : "files");
        File file = new File(dir, name);
        if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".json") ? "application/json; charset=UTF-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = obj("code", 0);
        o.addProperty("msg", "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = obj("code", 1);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(key, (Boolean) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
