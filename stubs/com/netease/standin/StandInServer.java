package com.netease.standin;

import com.example.appkey.AppKey;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ne.sh.utils.commom.misc.CipherUtil;

/**
 * Stands in for the app's backend: the game-data API (wowapp), the account and friends API
 * (hosapp), the storage and CDN files (NOS), the battle.net login and logout pages and the image
 * hosts. A JDK HTTP server on a free localhost port answers from the JSON files in
 * {@code stubs/standin-data} as routed by {@code routes.json} there.
 *
 * <p>{@link #start()} sets the system property {@value #SETTING} to its base URL;
 * {@code ServerUrls.setEnvironment} then points every host of the app at it.
 */
public final class StandInServer {

    /** The system property that {@code ServerUrls.setEnvironment} reads. */
    public static final String SETTING = "standin.url";
    /** The system property that names the data folder (default: stubs/standin-data). */
    public static final String DATA_SETTING = "standin.data";
    /** The token the login page hands over and that signin accepts. */
    public static final String TOKEN = "standin-token";

    private static HttpServer server;
    /** The port the app calls: it passes each request on to {@link #server}. */
    private static ServerSocket front;
    private static volatile int innerPort;
    private static String baseUrl;
    private static File dataDir;
    private static List<Route> routes;
    /** What the app wrote (follows, posts, feedback, reports, settings), by store name. */
    private static final Map<String, List<JsonObject>> stored = new HashMap<>();
    private static final Gson gson = new Gson();

    private StandInServer() {
    }

    /** Starts the server once, sets {@value #SETTING} and returns the base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                dataDir = findDataDir();
                routes = loadRoutes();
                InetAddress local = InetAddress.getLoopbackAddress();
                server = HttpServer.create(new InetSocketAddress(local, 0), 0);
                server.createContext("/", StandInServer::handle);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-server");
                    t.setDaemon(true);
                    return t;
                });
                server.setExecutor(pool);
                // The dispatcher thread takes the daemon flag of the thread that starts it, so the
                // server never keeps the JVM alive.
                Thread starter = new Thread(server::start, "standin-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                innerPort = server.getAddress().getPort();
                if (front == null) {
                    // The port the app calls stays open over stop() and start(), so URLs the app
                    // built from the setting (some classes keep them in static fields) reach the
                    // server of the run after a restart too.
                    front = new ServerSocket(0, 50, local);
                    Thread acceptor = new Thread(() -> {
                        while (true) {
                            try {
                                Socket client = front.accept();
                                pool.execute(() -> relay(client, innerPort));
                            } catch (IOException closed) {
                                return;
                            }
                        }
                    }, "standin-front");
                    acceptor.setDaemon(true);
                    acceptor.start();
                    baseUrl = "http://127.0.0.1:" + front.getLocalPort();
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty(SETTING, baseUrl);
        return baseUrl;
    }

    /** The values of one param over what is stored under a store now, in the order they came. */
    public static List<String> storedValues(String store, String param) {
        List<String> values = new ArrayList<>();
        synchronized (stored) {
            for (JsonObject o : stored.getOrDefault(store, new ArrayList<>())) {
                if (o.has(param) && !values.contains(o.get(param).getAsString())) {
                    values.add(o.get(param).getAsString());
                }
            }
        }
        return values;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            synchronized (stored) {
                stored.clear();
            }
        }
    }

    /**
     * The app writes query values such as {@code ext={"characterGroups":[...]}} into its URLs
     * unencoded (a phone's HTTP stack escapes them on the way out); the JDK server refuses such a
     * request line. The front port escapes the request target, asks for one request per
     * connection and passes the bytes on to the server.
     */
    private static void relay(Socket client, int innerPort) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), innerPort)) {
            InputStream in = c.getInputStream();
            OutputStream toInner = inner.getOutputStream();
            String line = readLine(in);
            int first = line.indexOf(' ');
            int last = line.lastIndexOf(' ');
            if (first > 0 && last > first) {
                line = line.substring(0, first + 1) + escapeTarget(line.substring(first + 1, last)) + line.substring(last);
            }
            StringBuilder head = new StringBuilder(line).append("\r\n");
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                if (!h.regionMatches(true, 0, "Connection:", 0, 11)) {
                    head.append(h).append("\r\n");
                }
            }
            head.append("Connection: close\r\n\r\n");
            toInner.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            toInner.flush();
            Thread body = new Thread(() -> {
                try {
                    in.transferTo(toInner);
                } catch (IOException ignored) {
                    // the exchange is over
                }
            }, "standin-body");
            body.setDaemon(true);
            body.start();
            inner.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** One header line in ISO-8859-1 (bytes as they came), without its line end. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    /** Percent-escapes the bytes a URI may not hold raw; a valid %XX escape stays as it is. */
    static String escapeTarget(String target) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            boolean escape = ch <= 0x20 || ch >= 0x7f || "\"<>\\^`{|}".indexOf(ch) >= 0
                    || (ch == '%' && !(i + 2 < target.length() && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2))));
            if (escape) {
                sb.append('%').append(String.format("%02X", ch & 0xff));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static File findDataDir() {
        String configured = System.getProperty(DATA_SETTING);
        if (configured != null) {
            return new File(configured);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/standin-data");
            if (candidate.isDirectory()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/standin-data not found; set -D" + DATA_SETTING);
    }

    // ---- routing ----

    private static final class Route {
        String method;
        Pattern pattern;
        List<String> vars = new ArrayList<>();
        JsonObject spec;
    }

    private static List<Route> loadRoutes() throws IOException {
        List<Route> list = new ArrayList<>();
        JsonArray arr = JsonParser.parseString(read("routes.json")).getAsJsonArray();
        for (JsonElement e : arr) {
            JsonObject spec = e.getAsJsonObject();
            Route r = new Route();
            r.spec = spec;
            r.method = spec.has("method") ? spec.get("method").getAsString() : null;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}|\\*").matcher(spec.get("path").getAsString());
            int last = 0;
            String path = spec.get("path").getAsString();
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start())));
                if (m.group(1) != null) {
                    r.vars.add(m.group(1));
                    re.append("([^/]*)");
                } else {
                    re.append(".*");
                }
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last))).append("/?");
            r.pattern = Pattern.compile(re.toString());
            list.add(r);
        }
        return list;
    }

    /** The test and debug hosts add a folder in front of the same paths. */
    static String normalize(String path) {
        path = path.replaceAll("/{2,}", "/");
        if (path.startsWith("/hosappotts/")) {
            path = path.substring("/hosappotts".length());
        }
        if (path.startsWith("/blzapptest/cms/")) {
            path = path.substring("/blzapptest".length());
        }
        return path;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = normalize(URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8"));
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (text.trim().startsWith("{")) {
                    try {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                            params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                        }
                    } catch (RuntimeException ignored) {
                        // not JSON after all
                    }
                } else if (type == null || !type.startsWith("multipart/")) {
                    parseForm(text, params);
                }
            }

            if (isImage(path)) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir, "placeholder.png").toPath()), null);
                return;
            }
            if (path.endsWith(".html")) {
                // the web pages the data links to (guides, news, ads, help)
                sendHtml(ex, "<html><body><h3>" + escapeHtml(path.substring(path.lastIndexOf('/') + 1)) + "</h3><p>Stand-in page.</p></body></html>");
                return;
            }
            if (path.equals("/battlenet/login")) {
                sendLoginPage(ex, params);
                return;
            }
            if (path.startsWith("/battlenet/logout") || path.startsWith("/login/zh/")) {
                // the logout pages pass on to the page they were given (ref, inner_ref), ending
                // at the account service's logout, whose text the logout web view reads
                String next = params.containsKey("inner_ref") ? params.get("inner_ref") : params.get("ref");
                if (next != null && next.startsWith("http")) {
                    ex.getResponseHeaders().set("Location", next);
                    send(ex, 302, "text/html", new byte[0], null);
                } else {
                    sendHtml(ex, "<html><body><p>Signed out.</p></body></html>");
                }
                return;
            }
            for (Route r : routes) {
                if (r.method != null && !r.method.equalsIgnoreCase(method)) {
                    continue;
                }
                Matcher m = r.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                for (int i = 0; i < r.vars.size(); i++) {
                    params.put(r.vars.get(i), m.group(i + 1));
                }
                answer(ex, r.spec, params);
                return;
            }
            System.err.println("stand-in: no route for " + method + " " + path);
            send(ex, 404, "application/json", "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8), null);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static boolean isImage(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".webp") || p.startsWith("/img/") || p.startsWith("/blzapp/")
                || p.startsWith("/blzapptest/") || p.startsWith("/app/icon/") || p.startsWith("/app/gicon/")
                || p.startsWith("/nos/");
    }

    /**
     * Route spec keys (routes.json): path (with {var} segments and *), method, file (data file,
     * or inline "body"), by (a param whose value picks the entry of the file's object; "*" is the
     * default entry), list (dotted name of the array that the next keys work on), page/size
     * (param names, or size as a number), skip (param name), match (param name to dotted item
     * field: keeps items whose field contains the value), in (param name to dotted item field: keeps
     * items whose field is one of the comma-separated values), sort (dotted field, descending numbers),
     * store (a POST/GET that writes: saves its params under that name; with unstore and key, the
     * same key leaves that other store), add (stores whose items join the list, as their catalog
     * entry by key or as the template), remove (store whose items leave the list where their key
     * param, or removeKey param, equals the item's itemKey field),
     * from (fills ${name} with the latest stored value: {name: {store, param, default, key}}),
     * cookie (sets a session cookie), encrypt (a field sent encrypted as the app decrypts it).
     * ${name} in a data file is replaced by that param; ${BASE} by the server's base URL.
     * all (param name to the value of it that means no "in" filter, such as 0 for all classes),
     * count (dotted field to the path of another route: set to the number of items in that
     * route's list, as that route answers now).
     */
    private static void answer(HttpExchange ex, JsonObject spec, Map<String, String> params) throws IOException {
        if (spec.has("store")) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> p : params.entrySet()) {
                item.addProperty(p.getKey(), p.getValue());
            }
            synchronized (stored) {
                stored.computeIfAbsent(spec.get("store").getAsString(), k -> new ArrayList<>()).add(item);
                if (spec.has("unstore")) {
                    String key = spec.get("key").getAsString();
                    String value = params.get(key);
                    List<JsonObject> other = stored.getOrDefault(spec.get("unstore").getAsString(), new ArrayList<>());
                    other.removeIf(o -> o.has(key) && o.get(key).getAsString().equals(value));
                }
            }
        }
        String text = spec.has("file") ? read(spec.get("file").getAsString()) : spec.get("body").toString();
        JsonElement json = JsonParser.parseString(text);
        if (spec.has("by")) {
            JsonObject all = json.getAsJsonObject();
            String key = params.get(spec.get("by").getAsString());
            json = key != null && all.has(key) ? all.get(key) : all.get("*");
        }
        if (spec.has("from")) {
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject("from").entrySet()) {
                params.put(e.getKey(), latest(e.getValue().getAsJsonObject(), params));
            }
        }
        params.put("BASE", baseUrl);
        text = substitute(json.toString(), params);
        json = JsonParser.parseString(text);
        if (spec.has("list")) {
            if (json.isJsonArray()) {
                // a bare array answer: "list" names it "$"
                JsonObject holder = new JsonObject();
                holder.add("$", json);
                shapeList(holder, spec, params);
                json = holder.get("$");
            } else {
                shapeList(json, spec, params);
            }
        }
        if (spec.has("count")) {
            for (Map.Entry<String, JsonElement> c : spec.getAsJsonObject("count").entrySet()) {
                String[] names = c.getKey().split("\\.");
                JsonObject parent = json.getAsJsonObject();
                for (int i = 0; i < names.length - 1; i++) {
                    parent = parent.getAsJsonObject(names[i]);
                }
                parent.addProperty(names[names.length - 1], countOf(c.getValue().getAsString(), params));
            }
        }
        if (spec.has("encrypt") && json.isJsonObject()) {
            JsonObject obj = json.getAsJsonObject();
            String field = spec.get("encrypt").getAsString();
            if (obj.has(field)) {
                obj.addProperty(field, encrypt(obj.get(field).toString()));
            }
        }
        String cookie = spec.has("cookie") ? "JSESSIONID=standin-session; Path=/" : null;
        String type = json.isJsonPrimitive() ? "text/plain" : "application/json";
        String out = json.isJsonPrimitive() ? json.getAsString() : json.toString();
        send(ex, 200, type + "; charset=utf-8", out.getBytes(StandardCharsets.UTF_8), cookie);
    }

    /**
     * The number of items in the list of the route with that path, as it answers now (stored
     * items added and removed, filters applied, no paging).
     */
    private static int countOf(String routePath, Map<String, String> params) throws IOException {
        for (Route r : routes) {
            if (r.spec.get("path").getAsString().equals(routePath)) {
                JsonObject spec = r.spec.deepCopy();
                spec.remove("page");
                spec.remove("size");
                spec.remove("skip");
                spec.addProperty("list", "$." + spec.get("list").getAsString());
                JsonObject holder = new JsonObject();
                holder.add("$", JsonParser.parseString(spec.has("file") ? read(spec.get("file").getAsString()) : spec.get("body").toString()));
                shapeList(holder, spec, params);
                JsonElement list = holder;
                for (String name : spec.get("list").getAsString().split("\\.")) {
                    list = list.isJsonArray() ? list.getAsJsonArray().get(parseInt(name, 0)) : list.getAsJsonObject().get(name);
                }
                return list.getAsJsonArray().size();
            }
        }
        return 0;
    }

    /**
     * The param of the last item stored under "store" (where "key" is given: the last one whose
     * key param equals the request's), or "default".
     */
    private static String latest(JsonObject from, Map<String, String> params) {
        String key = from.has("key") ? from.get("key").getAsString() : null;
        String param = from.get("param").getAsString();
        String value = from.has("default") ? from.get("default").getAsString() : "";
        synchronized (stored) {
            for (JsonObject o : stored.getOrDefault(from.get("store").getAsString(), new ArrayList<>())) {
                boolean same = key == null || (o.has(key) && o.get(key).getAsString().equals(params.get(key)));
                if (same && o.has(param)) {
                    value = o.get(param).getAsString();
                }
            }
        }
        return value;
    }

    private static void shapeList(JsonElement json, JsonObject spec, Map<String, String> params) {
        String[] names = spec.get("list").getAsString().split("\\.");
        JsonElement parent = json;
        for (int i = 0; i < names.length - 1 && parent != null; i++) {
            parent = parent.isJsonArray() ? parent.getAsJsonArray().get(parseInt(names[i], 0))
                    : parent.isJsonObject() ? parent.getAsJsonObject().get(names[i]) : null;
        }
        if (parent == null || !parent.isJsonObject()) {
            return;
        }
        JsonObject holder = parent.getAsJsonObject();
        String name = names[names.length - 1];
        JsonArray list = holder.has(name) && holder.get(name).isJsonArray() ? holder.getAsJsonArray(name) : new JsonArray();
        List<JsonElement> items = new ArrayList<>();
        list.forEach(items::add);
        synchronized (stored) {
            if (spec.has("add")) {
                for (JsonElement s : spec.getAsJsonArray("add")) {
                    for (JsonObject o : stored.getOrDefault(s.getAsString(), new ArrayList<>())) {
                        items.add(0, asItem(o, spec));
                    }
                }
            }
            if (spec.has("remove")) {
                String key = spec.has("removeKey") ? spec.get("removeKey").getAsString() : spec.get("key").getAsString();
                String itemKey = spec.has("itemKey") ? spec.get("itemKey").getAsString() : key;
                for (JsonObject o : stored.getOrDefault(spec.get("remove").getAsString(), new ArrayList<>())) {
                    String gone = o.has(key) ? o.get(key).getAsString() : null;
                    items.removeIf(it -> gone != null && gone.equals(path(it, itemKey)));
                }
            }
        }
        if (spec.has("match")) {
            for (Map.Entry<String, JsonElement> m : spec.getAsJsonObject("match").entrySet()) {
                String want = params.get(m.getKey());
                if (want == null || want.isEmpty()) {
                    continue;
                }
                String field = m.getValue().getAsString();
                items.removeIf(it -> !fieldContains(it, field, want));
            }
        }
        if (spec.has("in")) {
            for (Map.Entry<String, JsonElement> m : spec.getAsJsonObject("in").entrySet()) {
                String want = params.get(m.getKey());
                if (want == null || want.replace(",", "").trim().isEmpty()) {
                    continue;
                }
                if (spec.has("all") && spec.getAsJsonObject("all").has(m.getKey())
                        && spec.getAsJsonObject("all").get(m.getKey()).getAsString().equals(want)) {
                    continue;
                }
                List<String> values = java.util.Arrays.asList(want.split(","));
                String field = m.getValue().getAsString();
                items.removeIf(it -> !values.contains(path(it, field)));
            }
        }
        if (spec.has("sort")) {
            String field = spec.get("sort").getAsString();
            items.sort((a, b) -> Double.compare(number(b, field), number(a, field)));
        }
        int from = 0;
        int size = items.size();
        if (spec.has("size")) {
            JsonPrimitive s = spec.getAsJsonPrimitive("size");
            size = s.isNumber() ? s.getAsInt() : parseInt(params.get(s.getAsString()), size);
        }
        if (spec.has("page")) {
            int page = parseInt(params.get(spec.get("page").getAsString()), 1);
            from = Math.max(0, page - 1) * size;
        }
        if (spec.has("skip")) {
            from = parseInt(params.get(spec.get("skip").getAsString()), 0);
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            out.add(items.get(i));
        }
        holder.add(name, out);
    }

    /**
     * A stored item joins a list as the entry of the "catalog" file (an object keyed by the
     * stored "key" param) or else as the "template" object filled with its params.
     */
    private static JsonElement asItem(JsonObject stored, JsonObject spec) {
        if (spec.has("catalog") && stored.has(spec.get("key").getAsString())) {
            try {
                JsonObject catalog = JsonParser.parseString(read(spec.get("catalog").getAsString())).getAsJsonObject();
                JsonElement hit = catalog.get(stored.get(spec.get("key").getAsString()).getAsString());
                if (hit != null) {
                    return JsonParser.parseString(substitute(hit.toString(), java.util.Collections.singletonMap("BASE", baseUrl)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!spec.has("template")) {
            return stored;
        }
        Map<String, String> values = new HashMap<>();
        values.put("BASE", baseUrl);
        for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
            values.put(e.getKey(), e.getValue().getAsString());
        }
        return JsonParser.parseString(substitute(spec.get("template").toString(), values));
    }

    /**
     * The "data" of some answers is read through CryptoUtil.decryptParam, that is
     * CipherUtil.decrypt(data, CipherUtil.toKey(CryptoUtil.decryptDes(AppKey.b()))). The stand-in
     * encrypts with CipherUtil.encrypt under the same key and sends the Base64 text.
     */
    static String encrypt(String plain) {
        try {
            Key key = CipherUtil.toKey(CryptoUtil.decryptDes(AppKey.b()));
            return java.util.Base64.getEncoder().encodeToString(CipherUtil.encrypt(plain.getBytes(StandardCharsets.UTF_8), key));
        } catch (Exception e) {
            // a key the cipher refuses: the JSON text goes as it is
            return plain;
        }
    }

    /** The primitive at a dotted field path of an item, as text, or null. */
    private static String path(JsonElement item, String field) {
        JsonElement v = item;
        for (String part : field.split("\\.")) {
            if (v == null || !v.isJsonObject()) {
                return null;
            }
            v = v.getAsJsonObject().get(part);
        }
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    private static boolean fieldContains(JsonElement item, String field, String want) {
        if (!item.isJsonObject()) {
            return item.toString().toLowerCase().contains(want.toLowerCase());
        }
        String v = path(item, field);
        return v != null && v.toLowerCase().contains(want.toLowerCase());
    }

    private static double number(JsonElement item, String field) {
        try {
            return Double.parseDouble(path(item, field));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Replaces ${name} with the JSON-escaped param value (or "" when the request has none). */
    private static String substitute(String text, Map<String, String> params) {
        Matcher m = Pattern.compile("\\$\\{(\\w+)}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = params.getOrDefault(m.group(1), "");
            String escaped = gson.toJson(v);
            m.appendReplacement(sb, Matcher.quoteReplacement(escaped.substring(1, escaped.length() - 1)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- login pages ----

    /**
     * The battle.net login page: its form goes to the inner redirect (the app's nebnlogin URL,
     * which the login web view waits for) with the stand-in's token.
     */
    private static void sendLoginPage(HttpExchange ex, Map<String, String> params) throws IOException {
        String redirect = params.getOrDefault("inner_redirect_uri", baseUrl + "/hosapp-1.0/nebnlogin?fromapp=wow");
        String target = redirect + (redirect.contains("?") ? "&" : "?") + "token=" + TOKEN;
        sendHtml(ex, "<html><body><h3>Sign in</h3>"
                + "<form method=\"get\" action=\"" + escapeHtml(redirect.contains("?") ? redirect.substring(0, redirect.indexOf('?')) : redirect) + "\">"
                + hiddenFields(target)
                + "<input name=\"account\" value=\"player@example.com\"/>"
                + "<input type=\"submit\" value=\"Sign in\"/></form>"
                + "<a id=\"signin\" href=\"" + escapeHtml(target) + "\">Sign in</a></body></html>");
    }

    private static String hiddenFields(String url) {
        StringBuilder sb = new StringBuilder();
        int q = url.indexOf('?');
        if (q < 0) {
            return "";
        }
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(url.substring(q + 1), p);
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append("<input type=\"hidden\" name=\"").append(escapeHtml(e.getKey())).append("\" value=\"")
                    .append(escapeHtml(e.getValue())).append("\"/>");
        }
        return sb.toString();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    // ---- plumbing ----

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | IOException e) {
                into.put(pair, "");
            }
        }
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String cookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
