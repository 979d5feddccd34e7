// Stand-in for the app's backend: an HTTP server on the loopback that reads the app's encrypted requests and answers from in-memory state.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.paths.AuthPaths;
import standin.paths.FacePaths;
import standin.paths.HomePaths;
import standin.paths.LoginPaths;
import standin.paths.MachinePaths;
import standin.paths.MinePaths;
import standin.paths.StartPaths;
import standin.paths.TradePaths;
import standin.paths.WillPaths;

/**
 * Serves POST /&lt;path&gt; with JSON {data, sign} (or multipart for uploads) and answers {code, msg, data}.
 * Code 0 is success; a missing or unknown token on a path that needs log-in answers code 401; a path
 * nobody registered answers HTTP 404.
 */
public class StandInServer {

    /** What a path does with a request; returns the whole answer ({@link #ok} or {@link #fail}). */
    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    /** What a customer's wallet posts, plainly (not the app's encrypted form): the rest of the path and the body. */
    public interface WalletHandler {
        JsonObject handle(String rest, String body) throws Exception;
    }

    /** One area's paths; each registers its own in {@link #register(StandInServer)}. */
    public interface Paths {
        void register(StandInServer server);
    }

    /** Every area's paths, listed once. */
    static final List<Paths> AREAS = Arrays.asList(
            new StartPaths(), new LoginPaths(), new AuthPaths(), new MachinePaths(), new TradePaths(),
            new FacePaths(), new HomePaths(), new MinePaths(), new standin.paths.VipPaths(), new WillPaths());

    static final Gson GSON = new Gson();

    private static StandInServer shared;

    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, Boolean> needsLogin = new LinkedHashMap<>();
    private final Map<String, java.util.function.Function<String, String>> pages = new LinkedHashMap<>();
    private final Map<String, WalletHandler> wallets = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private State state = State.fromSeed();
    private HttpServer http;

    public StandInServer() {
        for (Paths area : AREAS) {
            area.register(this);
        }
    }

    /**
     * The one server of this JVM (class loader), started on first use, its state fresh from the seed
     * on every call: the app's Retrofit clients are built once per process, so the address stays.
     */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            shared = new StandInServer();
            shared.start();
        }
        AppHost.settle();
        shared.reset();
        return shared;
    }

    /** A path that needs a logged-in merchant (valid {@code authtoken} header). */
    public void path(String path, Handler handler) {
        handlers.put(path, handler);
        needsLogin.put(path, true);
    }

    /** A path that needs no log-in. */
    public void open(String path, Handler handler) {
        handlers.put(path, handler);
        needsLogin.put(path, false);
    }

    /** GET pages under a prefix: the function gives the HTML of a name, or null (404). */
    public void page(String prefix, java.util.function.Function<String, String> html) {
        pages.put(prefix, html);
    }

    /** Plain POSTs under a prefix, as a customer's wallet sends them (no log-in, no encryption). */
    public void wallet(String prefix, WalletHandler handler) {
        wallets.put(prefix, handler);
    }

    public StandInServer start() {
        return start(0);
    }

    public StandInServer start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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

    /** Base URL with a trailing slash, as Retrofit wants it. */
    public String url() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    public State state() {
        return state;
    }

    /** Back to the seed. */
    public synchronized void reset() {
        state = State.fromSeed();
        synchronized (log) {
            log.clear();
        }
    }

    /** The paths called so far, in order (e.g. to see that a screen asked for something). */
    public List<String> calls() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "成功");
        answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return answer;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (log) {
                log.add(path);
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                servePage(exchange, path);
                return;
            }
            for (Map.Entry<String, WalletHandler> e : wallets.entrySet()) {
                if ("POST".equals(exchange.getRequestMethod()) && path.startsWith(e.getKey())) {
                    String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                    JsonObject answer;
                    synchronized (this) {
                        answer = e.getValue().handle(path.substring(e.getKey().length()), body);
                    }
                    send(exchange, 200, GSON.toJson(answer));
                    return;
                }
            }
            Handler handler = handlers.get(path);
            if (handler == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "{\"status\":404,\"error\":\"Not Found\",\"path\":\"/" + path + "\"}");
                return;
            }
            byte[] raw = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Call call;
            try {
                call = type != null && type.startsWith("multipart/")
                        ? Call.multipart(this, path, type, raw)
                        : Call.encrypted(this, path, new String(raw, StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 400, "{\"status\":400,\"error\":\"Bad Request\"}");
                return;
            }
            String token = exchange.getRequestHeaders().getFirst("authtoken");
            JsonObject answer;
            synchronized (this) {
                call.merchant = state.merchantByToken(token);
                if (needsLogin.get(path) && call.merchant == null) {
                    answer = fail(401, "登录已失效，请重新登录");
                } else {
                    answer = handler.handle(call);
                }
            }
            send(exchange, 200, GSON.toJson(answer));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "{\"status\":500,\"error\":\"Internal Server Error\"}");
        }
    }

    private void servePage(HttpExchange exchange, String path) throws IOException {
        for (Map.Entry<String, java.util.function.Function<String, String>> e : pages.entrySet()) {
            String html;
            if (path.startsWith(e.getKey()) && (html = e.getValue().apply(path.substring(e.getKey().length()))) != null) {
                byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
        }
        send(exchange, 404, "{\"status\":404,\"error\":\"Not Found\",\"path\":\"/" + path + "\"}");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
