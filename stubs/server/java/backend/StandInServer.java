package backend;

/*
 * Stands in for the app's backend server, which is not available here. It is not part of the app:
 * a small HTTP server on 127.0.0.1 that answers the app's protocol (POST /api/request and
 * POST /api/navigation, Gson JSON) from data held in memory and seeded at start from
 * stubs/server/seed.json (override with -Dseed.file=...).
 *
 * Module contract: a module is a class in this package with
 *     public static void register(StandInServer server)
 * that calls server.on("INTENT-NAME", handler) for each intent it answers (the app's spelling).
 * A handler reads the request through its Call (slot, user, token), reads and writes data through
 * the server (list, add, find, nextId, now) and answers through the Call (text, html, list, rows,
 * put, context, error). Unless it calls error(..), the answer's message is "success". Every
 * answer also carries the slots total_request_served and total_users. Modules are registered in
 * registerModules() below, one line each.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

    /** Answers one intent. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    /** The handler key of POST /api/navigation (request intents are keyed by their name). */
    public static final String NAVIGATION = "/api/navigation";

    public static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    private final int requestedPort;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, List<Map<String, Object>>> lists = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Map<String, Long> lastIds = new HashMap<String, Long>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private long served;
    private HttpServer http;

    public StandInServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty("seed.file", "stubs/server/seed.json")));
    }

    public StandInServer(int port, Path seedFile) throws IOException {
        this.requestedPort = port;
        load(seedFile);
        registerModules();
    }

    /** The known modules, one line each. */
    private void registerModules() {
        AccountIntents.register(this);
        HomeIntents.register(this);
        UnitIntents.register(this);
        NoticeIntents.register(this);
        TicketIntents.register(this);
        ComplaintIntents.register(this);
        VisitorIntents.register(this);
        CollectionIntents.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
        StandInServer server = new StandInServer(port).start();
        System.out.println("Stand-in server listening on " + server.url());
    }

    public StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** How many requests the server has answered. */
    public synchronized long served() {
        return served;
    }

    public void on(String key, Handler handler) {
        handlers.put(key, handler);
    }

    // ---- data ----

    @SuppressWarnings("unchecked")
    private void load(Path seedFile) throws IOException {
        String json = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        Map<String, Object> seed = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
                for (Object o : (List<Object>) e.getValue()) {
                    records.add((Map<String, Object>) o);
                }
                lists.put(e.getKey(), records);
                for (Map<String, Object> r : records) {
                    noteId(e.getKey(), str(r.get("id")));
                }
            } else {
                values.put(e.getKey(), e.getValue());
            }
        }
    }

    private void noteId(String kind, String id) {
        if (id != null && id.matches("\\d{1,18}")) {
            long n = Long.parseLong(id);
            Long last = lastIds.get(kind);
            if (last == null || n > last) {
                lastIds.put(kind, n);
            }
        }
    }

    /** The stored records of a kind (seeded or added), live; an empty list is created when absent. */
    public synchronized List<Map<String, Object>> list(String kind) {
        List<Map<String, Object>> l = lists.get(kind);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            lists.put(kind, l);
        }
        return l;
    }

    /** Stores a record, giving it the next id of its kind when it has none; returns it. */
    public synchronized Map<String, Object> add(String kind, Map<String, Object> record) {
        if (record.get("id") == null) {
            record.put("id", nextId(kind));
        }
        list(kind).add(record);
        return record;
    }

    /** The first record of a kind whose field equals value (compared as strings), or null. */
    public synchronized Map<String, Object> find(String kind, String field, Object value) {
        for (Map<String, Object> r : list(kind)) {
            if (value != null && String.valueOf(value).equals(str(r.get(field)))) {
                return r;
            }
        }
        return null;
    }

    /** All records of a kind whose field equals value (compared as strings). */
    public synchronized List<Map<String, Object>> findAll(String kind, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : list(kind)) {
            if (value != null && String.valueOf(value).equals(str(r.get(field)))) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized String nextId(String kind) {
        Long last = lastIds.get(kind);
        long next = last == null ? 1 : last + 1;
        lastIds.put(kind, next);
        return String.valueOf(next);
    }

    /** A seeded value that is not a list (an object or a plain value), or null. */
    public synchronized Object value(String key) {
        return values.get(key);
    }

    public synchronized void setValue(String key, Object value) {
        values.put(key, value);
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** Starts a session for a user record and returns its token. */
    public synchronized String login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, str(user.get("id")));
        return token;
    }

    /** The user record of a session token, or null. */
    public synchronized Map<String, Object> userOf(String token) {
        return token == null ? null : find("users", "id", sessions.get(token));
    }

    // ---- small shared helpers ----

    public static String str(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && !((Double) o).isInfinite()) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    public static double num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return o == null || String.valueOf(o).isEmpty() ? 0 : Double.parseDouble(String.valueOf(o));
    }

    /** A number rounded to two decimals, without trailing zeros: 12.50 gives "12.5", 3.0 gives "3". */
    public static String fmt(double d) {
        return BigDecimal.valueOf(Math.round(d * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean navigation = NAVIGATION.equals(path);
            if (!"POST".equals(exchange.getRequestMethod()) || !(navigation || "/api/request".equals(path))) {
                send(exchange, 404, "{\"message\":\"not found\"}");
                return;
            }
            String body = read(exchange.getRequestBody());
            String answer;
            synchronized (this) {
                served++;
                Call call = new Call(this, body);
                String key = navigation ? NAVIGATION : call.intent();
                Handler handler = key == null ? null : handlers.get(key);
                if (call.bad != null) {
                    call.error("Bad request: " + call.bad);
                } else if (handler == null) {
                    call.error("Unknown request: " + key);
                } else {
                    try {
                        handler.handle(call);
                    } catch (Exception e) {
                        e.printStackTrace();
                        call.error("Server error: " + e.getMessage());
                    }
                }
                call.put("total_request_served", served);
                call.put("total_users", list("users").size());
                answer = GSON.toJson(call.answer());
            }
            send(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** One request and the answer being built for it. */
    public static final class Call {
        private final StandInServer server;
        private Map<String, Object> intent = new HashMap<String, Object>();
        private String token;
        private String bad;
        private String message = "success";
        private String text;
        private String html;
        private String htmlHint;
        private final Map<String, Object> context = new LinkedHashMap<String, Object>();
        private final List<Map<String, String>> slots = new ArrayList<Map<String, String>>();
        private final List<List<Map<String, String>>> rows = new ArrayList<List<Map<String, String>>>();

        @SuppressWarnings("unchecked")
        Call(StandInServer server, String body) {
            this.server = server;
            try {
                Map<String, Object> request = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
                if (request != null) {
                    if (request.get("intent") instanceof Map) {
                        intent = (Map<String, Object>) request.get("intent");
                    }
                    if (request.get("context") instanceof Map) {
                        token = str(((Map<String, Object>) request.get("context")).get("access_token"));
                    }
                }
            } catch (RuntimeException e) {
                bad = e.getMessage();
            }
        }

        public StandInServer server() {
            return server;
        }

        /** The request's intent name, or null (navigation requests have none). */
        public String intent() {
            return str(intent.get("intent"));
        }

        /** A slot value of the request (name ignoring case), or null when absent or sent without value. */
        @SuppressWarnings("unchecked")
        public String slot(String name) {
            Object list = intent.get("slots");
            if (list instanceof List) {
                for (Object o : (List<Object>) list) {
                    Map<String, Object> s = (Map<String, Object>) o;
                    if (name.equalsIgnoreCase(str(s.get("name")))) {
                        return str(s.get("value"));
                    }
                }
            }
            return null;
        }

        /** The session token the request came with, or null. */
        public String token() {
            return token;
        }

        /** The user of the request's session, or null when it has no valid session. */
        public Map<String, Object> user() {
            return server.userOf(token);
        }

        public void error(String message) {
            this.message = message;
        }

        public boolean failed() {
            return !"success".equals(message);
        }

        public void text(String text) {
            this.text = text;
        }

        public void html(String html, String hint) {
            this.html = html;
            this.htmlHint = hint;
        }

        /** Answers a list as a JSON array string in response_text ("[]" when empty). */
        public void list(List<?> items) {
            this.text = GSON.toJson(items == null ? new ArrayList<Object>() : items);
        }

        /** Answers each object as a row of response_array: a slot "data" holding Base64 of its JSON. */
        public void rows(List<?> objects) {
            for (Object o : objects) {
                List<Map<String, String>> row = new ArrayList<Map<String, String>>();
                row.add(slotOf("data", Base64.getEncoder().encodeToString(GSON.toJson(o).getBytes(StandardCharsets.UTF_8))));
                rows.add(row);
            }
        }

        /** Adds an answer slot. */
        public void put(String name, Object value) {
            slots.add(slotOf(name, value == null ? null : str(value)));
        }

        /** Puts a user's access token (when given), user_id, mobile_no and user_type into the answer's context. */
        public void context(Map<String, Object> user, String accessToken) {
            if (accessToken != null) {
                context.put("access_token", accessToken);
            }
            context.put("user_id", str(user.get("id")));
            context.put("mobile_no", str(user.get("mobile_no")));
            context.put("user_type", str(user.get("user_type")));
        }

        private static Map<String, String> slotOf(String name, String value) {
            Map<String, String> s = new LinkedHashMap<String, String>();
            s.put("name", name);
            s.put("value", value);
            return s;
        }

        Map<String, Object> answer() {
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            a.put("code", failed() ? "1" : "0");
            a.put("message", message);
            a.put("response_text", text);
            a.put("response_html", html);
            a.put("response_html_hint", htmlHint);
            a.put("intent", intent());
            a.put("context", context);
            a.put("slots", slots);
            a.put("response_array", rows);
            return a;
        }
    }
}
