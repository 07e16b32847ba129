/* Stand-in for the game's account and pay server, which is not rebuilt here: a JDK HttpServer with its
 * state in memory. It answers the paths that the plug-in's DomainUrl classes and GameCatApi use with
 * {code, message, data}, data being AES-encrypted with the game's AES key as AESUtil.decryptAES reverses. */
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each path has one Handler (see handle(path, handler)); the handlers live beside this class, one
 * file per area. A handler returns the reply's data (encrypted here), a Page, or throws a Refusal.
 * Options of main: --port N, --game GAME_ID=AES_KEY (repeatable), --brand none|own|cat,
 * --switches mobile,other,custom (the switches that are on; "none" for none), --so-version VERSION (the
 * newest plug-in version it holds), --menu-pages on|off, --taptap-login on|off, --sliding-validation on|off.
 */
public class GameServer {

    public interface Handler {
        Object handle(Request request) throws Refusal;
    }

    /** A refused request: its code and readable message go out as they are, with empty data. */
    public static class Refusal extends Exception {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not {code, message, data}: a web page or an image. */
    public static class Page {
        final String contentType;
        final byte[] body;

        public Page(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** What a handler sees: path, form and query parameters, headers and cookies. */
    public static class Request {
        final String path;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, String> cookies = new HashMap<String, String>();
        final HttpExchange exchange;

        Request(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            parseForm(body);
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String pair : cookie.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        /** A form parameter, "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A parameter that must be there. */
        public String required(String name) throws Refusal {
            String value = param(name);
            if (value.isEmpty()) {
                throw new Refusal("1001", "缺少参数 " + name);
            }
            return value;
        }

        public String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The session token: the token header, else the token parameter, else the token cookie. */
        public String token() {
            if (!header("token").isEmpty()) {
                return header("token");
            }
            if (!param("token").isEmpty()) {
                return param("token");
            }
            String cookie = cookies.get("token");
            return cookie == null ? "" : cookie;
        }

        /** The game that asks: gameId or outterGameId parameter, else the gameId cookie. */
        public String gameId() {
            if (!param("gameId").isEmpty()) {
                return param("gameId");
            }
            if (!param("outterGameId").isEmpty()) {
                return param("outterGameId");
            }
            String cookie = cookies.get("gameId");
            return cookie == null ? "" : cookie;
        }

        /** Scheme and host the plug-in used, for addresses of this server's own pages. */
        public String baseUrl() {
            return "http://" + header("Host");
        }
    }

    final Store store = new Store();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, String> gameKeys = new ConcurrentHashMap<String, String>();
    volatile String brand = "none";
    volatile boolean mobileSwitch = true;
    volatile boolean otherSwitch = true;
    volatile boolean customSwitch = true;
    volatile String soVersion = "";
    volatile boolean menuPages;
    volatile boolean taptapLoginSwitch;
    volatile boolean slidingValidation;
    private HttpServer http;

    public GameServer() {
        SdkHandlers.register(this);
        AccountHandlers.register(this);
        PayHandlers.register(this);
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The game's AES key, as the real server knows each game's key (16 characters). */
    public void addGame(String gameId, String aesKey) {
        if (aesKey.length() != 16) {
            throw new IllegalArgumentException("AES key must have 16 characters: " + aesKey);
        }
        gameKeys.put(gameId, aesKey);
    }

    /** What /sdk/init/resource says: none (no brand), own (the game's own brand) or cat (a brand id, no own brand). */
    public void setBrand(String brand) {
        if (!brand.equals("none") && !brand.equals("own") && !brand.equals("cat")) {
            throw new IllegalArgumentException("brand is none, own or cat: " + brand);
        }
        this.brand = brand;
    }

    /** What /sdk/getBizSwitch says: phone register, other (QQ) login, account register. */
    public void setSwitches(boolean mobile, boolean other, boolean custom) {
        mobileSwitch = mobile;
        otherSwitch = other;
        customSwitch = custom;
    }

    /** The newest plug-in version it holds: /sdk/checkSdkHotfix offers its file for an older soVersion ("" for none). */
    public void setSoVersion(String soVersion) {
        this.soVersion = soVersion;
    }

    /** Whether /sdk/init/userMenu gives the advert, activity and float-message pages (its own /web/ pages). */
    public void setMenuPages(boolean on) {
        menuPages = on;
    }

    /** What /sdk/init/user says of TapTap login (taptapLoginSwitch). */
    public void setTaptapLoginSwitch(boolean on) {
        taptapLoginSwitch = on;
    }

    /** What /sdk/init/user says of quick register's sliding validation (hasSlidingValidation). */
    public void setSlidingValidation(boolean on) {
        slidingValidation = on;
    }

    /** Starts on the port (0 picks a free one) and gives the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange, readBody(exchange.getRequestBody()));
            Handler handler = handlers.get(request.path);
            if (handler == null) {
                send(exchange, 404, "application/json", reply("404", "没有这个接口 " + request.path, ""));
                return;
            }
            Object result;
            try {
                result = handler.handle(request);
            } catch (Refusal refusal) {
                log(request.path + " -> " + refusal.code + " " + refusal.getMessage());
                send(exchange, 200, "application/json", reply(refusal.code, refusal.getMessage(), ""));
                return;
            }
            if (result instanceof Page) {
                send(exchange, 200, ((Page) result).contentType, ((Page) result).body);
                return;
            }
            String key = gameKeys.get(request.gameId());
            if (key == null) {
                send(exchange, 200, "application/json", reply("1002", "未知的游戏 " + request.gameId(), ""));
                return;
            }
            String data = JSON.toJSONString(result == null ? new JSONObject() : result);
            log(request.path + " -> 000 " + data);
            send(exchange, 200, "application/json", reply("000", "成功", encrypt(data, key)));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static byte[] reply(String code, String message, String data) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** AES/ECB/PKCS5Padding with the key's UTF-8 bytes, Base64 text: what AESUtil.decryptAES reverses. */
    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + (contentType.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void log(String line) {
        System.out.println("[gameserver] " + line);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        int port = 8090;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(value);
                    break;
                case "--game":
                    server.addGame(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
                    break;
                case "--brand":
                    server.setBrand(value);
                    break;
                case "--switches":
                    server.setSwitches(value.contains("mobile"), value.contains("other"), value.contains("custom"));
                    break;
                case "--so-version":
                    server.setSoVersion(value);
                    break;
                case "--menu-pages":
                    server.setMenuPages(value.equals("on"));
                    break;
                case "--taptap-login":
                    server.setTaptapLoginSwitch(value.equals("on"));
                    break;
                case "--sliding-validation":
                    server.setSlidingValidation(value.equals("on"));
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        port = server.start(port);
        log("listening on http://127.0.0.1:" + port + " (plug-in: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
                + ", GCConfig environment 4); games " + server.gameKeys.keySet() + ", brand " + server.brand);
    }
}
