package net.velsalin.bm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on this machine
 * (port 8765, @string/server) that keeps what the app sends in memory tables, seeded from the
 * seed-*.json files beside it, and answers in the JSON that the app's parsers read.
 * The update host that FirstActivity names reaches it through the JVM's http.proxyHost setting.
 * Each group of calls lives in its own class (AccountCalls, ...), registered in {@link #reset()}.
 * <p>
 * Tables (owner group first): users (Account); news, orgs, subscriptions (News); categories, consultants,
 * hotlines, asks, credits, liars, dues (Service); attestations (My); borrows (Finance). A row holds the
 * fields the app posts, without their "due."/"credit."/... prefix, plus "id", "uid" (the owner's user id)
 * and "createTime" (yyyy-MM-dd); each call answers in the keys its parser reads.
 */
public class Backend {

    public static final int PORT = 8765;

    /** One group of calls: loads its seed tables and registers its paths. */
    public interface Calls {
        void register(Backend backend) throws Exception;
    }

    /** Answers one call: a JSONObject/JSONArray is sent as JSON, a String as an HTML page, a byte[] as an image. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public final Map<String, String> params = new HashMap<String, String>();
        /** uploaded files by part name, in the order sent */
        public final Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
        }
    }

    private static Backend running;

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
    private HttpServer server;
    private int lastId = 1000;

    /** Starts the stand-in once in this class loader; a server already on the port is kept. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            Backend backend = new Backend();
            backend.reset();
            try {
                backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                backend.server.createContext("/", backend::serve);
                backend.server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-stub");
                    t.setDaemon(true);
                    return t;
                }));
                backend.server.start();
            } catch (java.net.BindException e) {
                System.err.println("backend stand-in: port " + PORT + " is in use, using the server there");
            }
            running = backend;
        }
        return running;
    }

    /** The running stand-in (started if needed). */
    public static Backend get() {
        try {
            return start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops everything stored and loads the seed data again. */
    public synchronized void reset() throws Exception {
        handlers.clear();
        tables.clear();
        lastId = 1000;
        Calls[] groups = {new AccountCalls(), new HomeCalls(), new NewsCalls(), new ServiceCalls(), new MyCalls(),
                new FinanceCalls()};
        for (Calls calls : groups) {
            calls.register(this);
        }
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Loads the tables of a seed file that lies beside this class. */
    public void seed(String file) throws Exception {
        InputStream in = Backend.class.getResourceAsStream(file);
        JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        for (String name : iterable(seed.keys())) {
            JSONArray rows = seed.getJSONArray(name);
            table(name);
            for (int i = 0; i < rows.length(); i++) {
                insert(name, rows.getJSONObject(i));
            }
        }
    }

    public synchronized JSONArray table(String name) {
        JSONArray rows = tables.get(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds a row, giving it the next id when it has none. */
    public synchronized JSONObject insert(String table, JSONObject row) throws Exception {
        if (!row.has("id")) {
            row.put("id", ++lastId);
        } else {
            lastId = Math.max(lastId, row.getInt("id"));
        }
        table(table).put(row);
        return row;
    }

    /** The rows of a table whose field equals the value (compared as text). */
    public synchronized List<JSONObject> find(String table, String field, Object value) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (value == null || String.valueOf(value).equals(row.optString(field, null))) {
                found.add(row);
            }
        }
        return found;
    }

    public JSONObject first(String table, String field, Object value) throws Exception {
        List<JSONObject> rows = find(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized boolean delete(String table, JSONObject row) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.opt(i) == row) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    /** {"state":1} plus the given key/value pairs. */
    public static JSONObject ok(Object... pairs) throws Exception {
        JSONObject answer = new JSONObject().put("state", 1);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return answer;
    }

    /** The error answer that the app's PostParse turns into ErrorData. */
    public static JSONObject fail(int state, String msg) throws Exception {
        return new JSONObject().put("state", state).put("msg", msg);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Handler handler;
            synchronized (this) {
                handler = handlers.get(path);
            }
            if (handler == null) {
                status = 404;
                body = ("no call " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Request request = new Request();
                parseForm(exchange.getRequestURI().getRawQuery(), request.params);
                byte[] data = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    parseMultipart(data, contentType.replaceFirst(".*boundary=", "").replaceFirst(";.*", ""), request);
                } else {
                    parseForm(new String(data, StandardCharsets.UTF_8), request.params);
                }
                Object answer;
                synchronized (this) {
                    answer = handler.handle(request);
                }
                if (answer instanceof byte[]) {
                    type = "image/jpeg";
                    body = (byte[]) answer;
                } else {
                    if (answer instanceof String) {
                        type = "text/html; charset=UTF-8";
                    }
                    body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] data, String boundary, Request request) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = head.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                List<byte[]> files = request.files.get(name);
                if (files == null) {
                    files = new ArrayList<byte[]>();
                    request.files.put(name, files);
                }
                files.add(bytes);
            } else {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    static <T> Iterable<T> iterable(java.util.Iterator<T> keys) {
        return () -> keys;
    }

    /** A copy of the row with only the named fields, for answers. */
    public static JSONObject pick(JSONObject row, String... fields) throws Exception {
        JSONObject copy = new JSONObject();
        for (String field : fields) {
            copy.put(field, row.opt(field));
        }
        return copy;
    }

    /** Rows of one page (10 a page, page numbers from 1), and whether it is the last one. */
    public static Map<String, Object> page(List<JSONObject> rows, int page, int size) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.put(rows.get(i));
        }
        result.put("list", list);
        result.put("last", from + size >= rows.size());
        return result;
    }
}
