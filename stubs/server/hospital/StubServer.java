// Stand-in for the hospital's server, written from the app's calls (app.api.HospitalApi, app.clinic.net.ApiClient).
// Serves the app's paths on 127.0.0.1 from one in-memory store loaded from seed.json; see /work/tools/SERVER.md.
package hospital;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final Routes routes;
    private HttpServer http;

    public StubServer(Path seed) throws IOException {
        this.store = Store.load(seed);
        this.routes = new Routes(store);
    }

    /**
     * Loads seed.json from -Dhospital.seed or the working directory (see defaultSeed), else from
     * the classpath root ("/seed.json").
     */
    public StubServer() throws IOException {
        Path seed = defaultSeed();
        java.io.InputStream res = Files.exists(seed) ? null : StubServer.class.getResourceAsStream("/seed.json");
        this.store = res != null
                ? Store.load(new java.io.InputStreamReader(res, StandardCharsets.UTF_8))
                : Store.load(seed);
        this.routes = new Routes(store);
    }

    /** Finds seed.json: -Dhospital.seed, else beside this source tree (stubs/server/seed.json). */
    static Path defaultSeed() {
        String p = System.getProperty("hospital.seed");
        if (p != null) {
            return Paths.get(p);
        }
        for (String c : new String[]{"stubs/server/seed.json", "seed.json", "../seed.json"}) {
            if (Files.exists(Paths.get(c))) {
                return Paths.get(c);
            }
        }
        return Paths.get("stubs/server/seed.json");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        StubServer s = new StubServer(seed);
        s.start(port);
        System.out.println("[stub-server] listening on 127.0.0.1:" + s.port() + " with seed " + seed);
    }

    /** Binds 127.0.0.1 only; port 0 picks a free port (read it back with port()). */
    public synchronized StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ==================== hooks for tests (Java only, no HTTP endpoint) ====================

    /** Marks an order paid, as the payment provider's notice would. False if no unpaid order has that id. */
    public boolean markPaid(String orderId) {
        synchronized (store) {
            return routes.markPaid(orderId);
        }
    }

    /** The last verification code issued to a mobile number, or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            JsonObject c = routes.lastCode(mobile);
            return c == null ? null : Store.str(c, "code");
        }
    }

    /** Stores a file under an attachment id, as an earlier upload would have; served at file/upload/{id}. */
    public void putFile(String id, String contentType, byte[] data) {
        synchronized (store) {
            store.files.put(id, new Req.Part("file", id, contentType, data));
        }
    }

    /** A copy of one stored collection (hidden fields included), e.g. "orders", "users", "codes". */
    public List<JsonObject> collection(String name) {
        synchronized (store) {
            List<JsonObject> copy = new java.util.ArrayList<>();
            for (JsonObject o : store.coll(name)) {
                copy.add(o.deepCopy());
            }
            return copy;
        }
    }

    /** The state ("0" unpaid, "1" paid, "5" cancelled, "6" refunded, as the app reads them) of an order, or null. */
    public String orderStatus(String orderId) {
        synchronized (store) {
            return Store.str(store.byId("orders", orderId), "status");
        }
    }

    // ==================== HTTP ====================

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Routes.Reply reply;
            synchronized (store) {
                reply = routes.dispatch(r);
            }
            if (reply.bytes != null) {
                send(ex, reply.httpCode, reply.contentType, reply.bytes);
            } else {
                System.out.println("[stub-server] " + r.method + " /" + r.path + " -> " + statusOf(reply.json));
                send(ex, reply.httpCode, "application/json;charset=UTF-8",
                        GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("status", "500");
            err.addProperty("code", 500);
            err.addProperty("msg", "服务器错误: " + e);
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String statusOf(JsonElement e) {
        if (e != null && e.isJsonObject() && e.getAsJsonObject().has("status")) {
            return e.getAsJsonObject().get("status").toString();
        }
        return "raw";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
