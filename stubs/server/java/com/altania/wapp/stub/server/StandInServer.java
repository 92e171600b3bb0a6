/*
 * Stand-in backend server: a plain stand-in of the backend that commands the plants' devices and
 * signs users in. It is NOT that server: it answers each path from a JSON file of a data folder
 * (<data>/<path>.json) so that the app's own code can run on this machine, and it checks nothing
 * but the login and password change against the accounts of the data folder.
 *
 * File format (README.md, "Stand-in server"): plain JSON in the shape the app's parsers read, with
 * - placeholders in string values: {{BASE}} = http://127.0.0.1:PORT/, {{ADDRESS}} =
 *   127.0.0.1:PORT, {{HOST}}, {{PORT}}, {{TOKEN}} (the caller's token), {{USER}} (its account),
 *   and those set with fill() (e.g. {{MQTT_PORT}}: the port of the MQTT broker the tests start);
 * - {"$select": "<parameter>", "cases": {"<value>": answer, ...}, "default": answer} anywhere,
 *   replaced by the case named by the request parameter (query, form or JSON body field; "" when
 *   absent), or "default";
 * - {"$download": {"name": "<file name>", "file": "<path in the data folder>" | "text": "...",
 *   "headers": {...}}} at the top: raw bytes with "Content-Disposition: attachment;filename=name";
 * - {"$path": "<network file>"} at the top: the shortest way through the request's "nodes" over
 *   that GIS network (NavNetwork).
 * The GIS setting points at a second port (getGisAddress), a RequestLineRelay in front of this one.
 * A file in <data>/accounts/<user>/ overrides the one in <data>/ for requests of that account
 * (known from the token in the body or Cookie, or the userName field). A path with no file of its
 * own is answered by the file of its longest leading part (areaInfo/12 -> areaInfo.json; the rest
 * is the parameter $rest). $host is the host name the request was sent to (127.0.0.1, or localhost
 * where an answer hands out "localhost" to tell a second server apart). app/login and
 * app/modifyUser set the parameter $auth (Accounts).
 * A second listener (any free port, getStationAddress) plays a station's own server: a file in
 * <data>/station/ comes first there, then the same data; {{BASE}}, {{ADDRESS}}, {{PORT}} name it.
 *
 * Run alone: java -cp target/classes com.altania.wapp.stub.server.StandInServer PORT DATA_DIR [NAME=VALUE...]
 * (each NAME=VALUE a fill, e.g. MQTT_PORT=1883 for the broker push/register hands out)
 */
package com.altania.wapp.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final String HOST = "127.0.0.1";

    private final File dataDir;
    private final Accounts accounts;
    private final HttpServer http;
    private final RequestLineRelay gis;
    private final HttpServer station;
    private final ExecutorService pool;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, String> extraFills = Collections.synchronizedMap(new HashMap<String, String>());

    /** One request as the app sent it; toString is its log line. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /** The account the request was answered for, or null. */
        public final String user;
        /** Whether it came to the station server's listener. */
        public final boolean station;

        Request(String method, String path, String query, String body, String user, boolean station) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.user = user;
            this.station = station;
        }

        @Override
        public String toString() {
            String b = body.length() > 2000 ? body.substring(0, 2000) + "..." : body;
            return (station ? "station " : "") + method + " /" + path + (query == null ? "" : "?" + query)
                    + (user == null ? "" : " [" + user + "]") + " "
                    + b.replaceAll("[\\r\\n]+", " ");
        }
    }

    /**
     * Listens on 127.0.0.1:port (0 = any free port), and as a station's own server on another free
     * port of 127.0.0.1, once started; data from dataDir.
     */
    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        File accountsFile = new File(dataDir, "accounts.json");
        Object accountsJson = accountsFile.isFile() ? Json.parse(read(accountsFile))
                : Json.parse("{\"accounts\":{}}");
        this.accounts = new Accounts(accountsJson);
        this.pool = Executors.newCachedThreadPool();
        this.http = listen(port, false);
        this.station = listen(0, true);
        this.gis = new RequestLineRelay(InetAddress.getByName(HOST), getPort(), pool);
    }

    private HttpServer listen(int port, final boolean asStation) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, asStation);
                } catch (RuntimeException e) {
                    System.err.println("[stand-in] error: " + e.getMessage());
                    reply(exchange, 500, error("stand-in server: " + e.getMessage(), 500));
                } finally {
                    exchange.close();
                }
            }
        });
        return server;
    }

    public StandInServer start() {
        http.start();
        gis.start();
        station.start();
        return this;
    }

    public void stop() {
        gis.stop();
        http.stop(0);
        station.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** From now on "{{name}}" in string values stands for value (e.g. a push server's port). */
    public StandInServer fill(String name, String value) {
        extraFills.put("{{" + name + "}}", value);
        return this;
    }

    /** "127.0.0.1:PORT", as the login screen's server address setting takes it. */
    public String getAddress() {
        return HOST + ":" + getPort();
    }

    /** "127.0.0.1:PORT" of the GIS setting: this server behind a relay that takes the GIS route query. */
    public String getGisAddress() {
        return HOST + ":" + gis.getPort();
    }

    public String getBaseUrl() {
        return "http://" + getAddress() + "/";
    }

    /** "127.0.0.1:PORT" of the listener that plays a station's own server. */
    public String getStationAddress() {
        return HOST + ":" + station.getAddress().getPort();
    }

    /** Every request so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The requests to one path (no leading '/', e.g. "app/login"), oldest first. */
    public List<Request> requestsTo(String path) {
        List<Request> out = new ArrayList<Request>();
        for (Request r : requests()) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    private void answer(HttpExchange ex, boolean asStation) throws IOException {
        URI uri = ex.getRequestURI();
        // A path that begins with "//x/" reads as a URI with authority x: put x back.
        String rawPath = (uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
        String path = rawPath.replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
        String query = uri.getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<String, String>();
        putQuery(query, params);
        if (!putJsonFields(body, params)) {
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
                putQuery(body, params);
            }
        }

        String token = params.get("token");
        if (accounts.userOf(token) == null) {
            token = cookieToken(ex.getRequestHeaders().get("Cookie"));
        }
        String user = accounts.userOf(token);
        if (user == null && accounts.exists(params.get("userName"))) {
            user = params.get("userName");
        }
        if ("app/login".equals(path)) {
            String auth = accounts.login(params.get("userName"), params.get("password"),
                    params.get("token"));
            params.put("$auth", auth);
            user = Accounts.REFUSED.equals(auth) ? null : params.get("userName");
            token = Accounts.PASSWORD.equals(auth) ? accounts.issueToken(user) : params.get("token");
        } else if ("app/modifyUser".equals(path)) {
            params.put("$auth", accounts.checkPassword(user, params.get("oldPassword")));
        }
        Request request = new Request(ex.getRequestMethod(), path, query, body, user, asStation);
        requests.add(request);
        System.err.println("[stand-in] " + request);

        File file = null;
        String rest = "";
        for (String part = path; file == null && !part.isEmpty();
                part = part.contains("/") ? part.substring(0, part.lastIndexOf('/')) : "") {
            file = dataFile(user, part, asStation);
            rest = path.substring(part.length()).replaceAll("^/", "");
        }
        if (file == null) {
            String message = "stand-in server: no data file for path '" + path + "' in " + dataDir;
            System.err.println("[stand-in] " + message);
            reply(ex, 404, error(message, 404));
            return;
        }
        params.put("$rest", rest);
        String host = ex.getRequestHeaders().getFirst("Host");
        params.put("$host", host == null ? "" : host.replaceAll(":\\d+$", ""));
        String address = asStation ? getStationAddress() : getAddress();
        Map<String, String> fills = new HashMap<String, String>();
        fills.put("{{BASE}}", "http://" + address + "/");
        fills.put("{{ADDRESS}}", address);
        fills.put("{{HOST}}", HOST);
        fills.put("{{PORT}}", address.substring(address.lastIndexOf(':') + 1));
        fills.put("{{TOKEN}}", token == null ? "" : token);
        fills.put("{{USER}}", user == null ? "" : user);
        fills.putAll(extraFills);
        Object json;
        try {
            json = Json.parse(read(file));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(file + ": " + e.getMessage(), e);
        }
        Object answer = resolve(json, params, fills, file);
        Object network = answer instanceof Map ? ((Map<?, ?>) answer).get("$path") : null;
        if (network != null) {
            answer = new NavNetwork(Json.parse(read(new File(dataDir, String.valueOf(network)))))
                    .path(params.get("nodes"));
        }

        Object download = answer instanceof Map ? ((Map<?, ?>) answer).get("$download") : null;
        if (download instanceof Map) {
            sendDownload(ex, (Map<?, ?>) download);
        } else {
            reply(ex, 200, Json.write(answer));
        }
    }

    private File dataFile(String user, String path, boolean asStation) {
        File station = new File(dataDir, "station/" + path + ".json");
        if (asStation && station.isFile()) {
            return station;
        }
        if (user != null) {
            File own = new File(dataDir, "accounts/" + user + "/" + path + ".json");
            if (own.isFile()) {
                return own;
            }
        }
        File common = new File(dataDir, path + ".json");
        return common.isFile() ? common : null;
    }

    /** Picks the $select cases and fills the placeholders, all through the value. */
    private static Object resolve(Object value, Map<String, String> params,
            Map<String, String> fills, File file) {
        if (value instanceof String) {
            String s = (String) value;
            for (Map.Entry<String, String> fill : fills.entrySet()) {
                s = s.replace(fill.getKey(), fill.getValue());
            }
            return s;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                out.add(resolve(item, params, fills, file));
            }
            return out;
        }
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        if (map.containsKey("$select")) {
            String name = String.valueOf(map.get("$select"));
            String key = params.containsKey(name) ? params.get(name) : "";
            Map<?, ?> cases = (Map<?, ?>) map.get("cases");
            if (cases != null && cases.containsKey(key)) {
                return resolve(cases.get(key), params, fills, file);
            }
            if (map.containsKey("default")) {
                return resolve(map.get("default"), params, fills, file);
            }
            throw new IllegalArgumentException("no case for " + name + "=" + key + " in " + file);
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put(String.valueOf(e.getKey()), resolve(e.getValue(), params, fills, file));
        }
        return out;
    }

    private void sendDownload(HttpExchange ex, Map<?, ?> download) throws IOException {
        byte[] bytes = download.containsKey("file")
                ? Files.readAllBytes(new File(dataDir, String.valueOf(download.get("file"))).toPath())
                : String.valueOf(download.get("text")).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Content-Disposition",
                "attachment;filename=" + download.get("name"));
        Object headers = download.get("headers");
        if (headers instanceof Map) {
            for (Map.Entry<?, ?> h : ((Map<?, ?>) headers).entrySet()) {
                ex.getResponseHeaders().set(String.valueOf(h.getKey()), String.valueOf(h.getValue()));
            }
        }
        send(ex, 200, bytes);
    }

    private static String error(String message, int code) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("code", code);
        data.put("retCode", String.valueOf(code));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("success", false);
        reply.put("message", message);
        reply.put("data", data);
        return Json.write(reply);
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void putQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Puts the top-level fields of a JSON object body, each as text; false for other bodies. */
    private static boolean putJsonFields(String body, Map<String, String> params) {
        if (!body.trim().startsWith("{")) {
            return false;
        }
        Object json;
        try {
            json = Json.parse(body);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
            Object v = e.getValue();
            params.put(String.valueOf(e.getKey()), v instanceof String ? (String) v
                    : v instanceof Map || v instanceof List ? Json.write(v) : Json.scalar(v));
        }
        return true;
    }

    /** The token of the Cookie headers ("loginType=..;token=..;..", or one header per pair). */
    private static String cookieToken(List<String> cookies) {
        if (cookies != null) {
            for (String cookie : cookies) {
                for (String pair : cookie.split(";")) {
                    if (pair.trim().startsWith("token=")) {
                        return pair.trim().substring("token=".length());
                    }
                }
            }
        }
        return null;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Args: port (0 = any free port; default 8080), data folder (default stubs/server/data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer server = new StandInServer(port, data).start();
        for (int i = 2; i < args.length; i++) {
            server.fill(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        System.err.println("[stand-in] serving " + data + " at " + server.getBaseUrl()
                + " (set the app's server address to " + server.getAddress()
                + ", its GIS server address to " + server.getGisAddress() + "; a station's own"
                + " server: " + server.getStationAddress() + ")");
    }
}
