package com.zalvono.standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the mail server the app talks to, for the tests and the start command. It speaks
 * the server's web API over HTTP on 127.0.0.1: every request goes to /webapi/&lt;path&gt; (GET
 * query or POST form / multipart) with api, version and method, and is answered
 * {"success":true,"data":...} or {"success":false,"error":{"code":N}}, or with raw bytes for a
 * download. It keeps its mail in memory (Store), seeded from a JSON file, and does the real work.
 *
 * <p>Command line: {@code StandInServer <port> [seed file]} (port 0 = any free port; the seed
 * defaults to stubs/server/seed.json). In-process: {@code StandInServer.start(0, seed)},
 * {@code getPort()}, {@code getStore()}, {@code stop()}.
 */
public final class StandInServer {
    public static final Path DEFAULT_SEED = Paths.get("stubs", "server", "seed.json");
    /** Reads the seed and writes handler data: snake_case keys for camelCase fields, no HTML escaping. */
    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .disableHtmlEscaping()
            .create();

    private final Store store;
    private final Sessions sessions = new Sessions();
    private final LoginCipher cipher = new LoginCipher();
    private final Dispatcher dispatcher = new Dispatcher(sessions);
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private volatile boolean unreachable;

    private StandInServer(int port, Store store) throws IOException {
        this.store = store;
        dispatcher.register(new InfoApi());
        dispatcher.register(new EncryptionApi());
        dispatcher.register(new AuthApi());
        dispatcher.register(new CompoundApi());
        dispatcher.register(new DesktopTimeoutApi());
        for (ApiHandler handler : MailApis.create(store)) dispatcher.register(handler);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) seeded from the file. */
    public static StandInServer start(int port, Path seedFile) throws IOException {
        return new StandInServer(port, Store.load(seedFile == null ? DEFAULT_SEED : seedFile));
    }

    /** Starts a server seeded from stubs/server/seed.json (relative to the working directory). */
    public static StandInServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to type on the login screen, e.g. http://127.0.0.1:5000 . */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store getStore() {
        return store;
    }

    public Sessions getSessions() {
        return sessions;
    }

    /** Adds (or replaces) an API, e.g. a test's own handler. */
    public void register(ApiHandler handler) {
        dispatcher.register(handler);
    }

    /** The served APIs, in registration order. */
    public List<ApiHandler> apis() {
        return dispatcher.handlers();
    }

    /** While set, each request's connection is closed unanswered, as when the server cannot be reached. */
    public void setUnreachable(boolean unreachable) {
        this.unreachable = unreachable;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    LoginCipher cipher() {
        return cipher;
    }

    Dispatcher dispatcher() {
        return dispatcher;
    }

    static JsonObject error(int code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        return error;
    }

    private void exchange(HttpExchange ex) throws IOException {
        if (unreachable) {
            ex.close();
            return;
        }
        try {
            if (!ex.getRequestURI().getPath().startsWith("/webapi/")) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            List<Store.Upload> uploads = new ArrayList<>();
            FormParser.parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = FormParser.boundary(type);
                if (boundary != null) FormParser.parseMultipart(body, boundary, params, uploads);
            } else if (body.length > 0) {
                FormParser.parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }

            List<String> setCookies = new ArrayList<>();
            ApiCall call = ApiCall.fromForm(this, params, uploads, cookie(ex, "id"), setCookies);
            JsonObject envelope = new JsonObject();
            Reply reply = null;
            try {
                reply = dispatcher.dispatch(call);
                envelope.addProperty("success", true);
                if (reply.data != null) envelope.add("data", reply.data);
            } catch (ApiException e) {
                envelope.addProperty("success", false);
                envelope.add("error", error(e.code));
            }
            for (String c : setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            if (reply != null && reply.isRaw()) {
                if (reply.fileName != null) {
                    String ascii = reply.fileName.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_");
                    String utf8 = URLEncoder.encode(reply.fileName, StandardCharsets.UTF_8).replace("+", "%20");
                    ex.getResponseHeaders().add("Content-Disposition",
                            "attachment; filename=\"" + ascii + "\"; filename*=UTF-8''" + utf8);
                }
                send(ex, 200, reply.contentType, reply.bytes);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    String value = part.substring(eq + 1).trim();
                    if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    if (!value.isEmpty()) return value;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <port, 0 = any free> [seed file, default " + DEFAULT_SEED + "]");
            System.exit(2);
        }
        StandInServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : DEFAULT_SEED);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in mail server listening on " + server.getBaseUrl());
        System.out.flush();
        Thread.currentThread().join(); // serve until the process is stopped
    }
}
