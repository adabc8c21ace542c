// Part of the stub server, a stand-in for the app's backend: the HTTP side, pages, log upload and the log.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small working replacement for the app's backend, bound to the loopback address. */
public final class StubServer {
    private static final int MAX_BODY = 20 * 1024 * 1024;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /** Set only by test code: when true the billing stand-in completes payments. */
    public volatile boolean billingPays;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Path logFile;
    private final Api api;

    private StubServer(HttpServer http, ExecutorService executor, Path dataDir) {
        this.http = http;
        this.executor = executor;
        this.dataDir = dataDir;
        this.logFile = dataDir.resolve("server.log");
        this.api = new Api(this);
    }

    /** Starts a server on the port (0 = any free port), keeping its log and uploads under dataDir. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        Files.createDirectories(dataDir.resolve("uploads"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        StubServer server = new StubServer(http, executor, dataDir);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        server.log("started at " + server.baseUrl() + ", data in " + dataDir.toAbsolutePath());
        return server;
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public Path logFile() {
        return logFile;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        Path dir = Paths.get(args.length > 1 ? args[1] : "target/stub-server");
        start(port, dir);
    }

    int port() {
        return http.getAddress().getPort();
    }

    /** Appends one line to the log file and prints it. */
    synchronized void log(String event) {
        String line = LocalDateTime.now().format(TIME) + " " + event;
        System.out.println(line);
        try {
            Files.writeString(logFile, line + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("cannot write " + logFile + ": " + e);
        }
    }

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String outcome;
        try {
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (method.equals("POST") && path.equals("/entity/uploadLog")) {
                outcome = upload(ex, query);
            } else if (method.equals("POST") && path.startsWith("/entity/")) {
                outcome = entity(ex, path.substring("/entity/".length()), query);
            } else if (method.equals("GET")) {
                outcome = page(ex, path, query);
            } else {
                outcome = send(ex, 405, "text/plain", "method not allowed");
            }
        } catch (Exception e) {
            outcome = "failed: " + e;
            try {
                send(ex, 500, "text/plain", "server error");
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
        log(method + " " + path + " -> " + outcome);
    }

    /** An encrypted entity call: the body and the answer are ciphered with the nonce n. */
    private String entity(HttpExchange ex, String name, Map<String, String> query) throws IOException {
        String n = ex.getRequestHeaders().getFirst("n");
        if (n == null || n.isEmpty()) {
            n = query.get("n");
        }
        if (!Api.CALLS.contains(name)) {
            return send(ex, 404, "text/plain", "no such call");
        }
        if (n == null || n.isEmpty()) {
            return send(ex, 400, "text/plain", "missing n");
        }
        byte[] nonce = n.getBytes(StandardCharsets.US_ASCII);
        byte[] body = readBody(ex);
        Map<String, Object> reply;
        Map<String, String> params = body == null ? null : decodeParams(StandInCipher.apply(nonce, body));
        if (params == null) {
            reply = Api.reply(Api.BAD_INPUT, "Unreadable request", null);
        } else {
            reply = api.call(name, params);
        }
        byte[] out = StandInCipher.apply(nonce, Json.write(reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        String who = params == null ? "" : params.getOrDefault("username", "");
        return ("200 code=" + reply.get("code") + (who.isEmpty() ? "" : " user=" + who) + " " + reply.get("message"))
                .strip();
    }

    private static Map<String, String> decodeParams(byte[] json) {
        try {
            return Json.parseFlat(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The plain multipart log upload: saves part "file" under uploads/. */
    private String upload(HttpExchange ex, Map<String, String> query) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        byte[] body = readBody(ex);
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !boundary.find()
                || body == null) {
            return send(ex, 400, "text/plain", "expected multipart/form-data");
        }
        // ISO-8859-1 maps each byte to one char, so the file content comes back byte for byte.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        Map<String, String> fields = new HashMap<>();
        String saved = null;
        int pos = text.indexOf(delimiter);
        // A delimiter counts only when CRLF follows it at once. White space after the boundary,
        // which MIME allows as transport padding, ends the loop, and the check after it then
        // refuses the body as malformed.
        while (pos >= 0 && text.startsWith("\r\n", pos + delimiter.length())) {
            int start = pos + delimiter.length() + 2;
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int end = headerEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headerEnd + 4);
            if (end < 0) {
                return send(ex, 400, "text/plain", "malformed multipart body");
            }
            String headers = text.substring(start, headerEnd);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            byte[] content = text.substring(headerEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            if ("file".equals(name) && filename != null) {
                String safe = filename.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
                saved = System.currentTimeMillis() + "-" + (safe.isEmpty() || safe.length() > 100 ? "log.txt" : safe);
                Files.write(dataDir.resolve("uploads").resolve(saved), content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
        if (pos < 0 || !text.startsWith(delimiter + "--", pos) || saved == null) {
            return send(ex, 400, "text/plain", "malformed multipart body or no part file");
        }
        send(ex, 200, "application/json", Json.write(Api.reply(Api.OK, "OK", Api.map("data", List.of(saved)))));
        String uuid = fields.getOrDefault("uuid", query.getOrDefault("uuid", ""));
        return "200 saved uploads/" + saved + " (uuid " + uuid + ")";
    }

    private static String attribute(String headers, String name) {
        // Only quoted parameters such as name="x" are found. An unquoted value or a filename*
        // parameter gives null here, though both are allowed in multipart/form-data.
        Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** The GET side: health check, billing page, share page, the menu pages and the public IP lookup. */
    private String page(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "/healthcheck/howareyou.txt":
                return send(ex, 200, "text/plain", "OK");
            case "/pay":
                Api.Page page = api.pay(query.get("product"), query.get("token"), billingPays);
                send(ex, page.status(), "text/html; charset=utf-8", html(page.title(), page.text()));
                return page.status() + " " + page.title();
            case "/share":
                String code = query.getOrDefault("code", "");
                if (code.isEmpty()) {
                    return send(ex, 200, "text/html; charset=utf-8", html("Join us",
                            "Install the app and sign up to get free time."));
                }
                if (!api.isShareCode(code)) {
                    return send(ex, 404, "text/html; charset=utf-8", html("Unknown invite code",
                            "The invite code " + code + " does not exist."));
                }
                return send(ex, 200, "text/html; charset=utf-8", html("You are invited",
                        "Install the app and enter the invite code " + code + " when you sign up."));
            case "/", "/home":
                return send(ex, 200, "text/html; charset=utf-8", html("Home",
                        "This is the test server standing in for the app's backend."));
            case "/json":
                // the network test's public IP lookup: the address this request came from
                return send(ex, 200, "application/json", Json.write(Api.map("status", "success",
                        "query", ex.getRemoteAddress().getAddress().getHostAddress(),
                        "regionName", "Local network", "isp", "Stub server")));
            case "/help":
                return send(ex, 200, "text/html; charset=utf-8", html("Help",
                        "Sign up, claim the daily reward for free time, or buy a plan for the VIP and SVIP lines."));
            default:
                return send(ex, 404, "text/plain", "not found");
        }
    }

    private static String html(String title, String text) {
        String t = escape(title);
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head>"
                + "<body><h1>" + t + "</h1><p>" + escape(text) + "</p></body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        return String.valueOf(status);
    }

    /** The request body, or null when it is larger than MAX_BODY. */
    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readNBytes(MAX_BODY + 1);
            return body.length > MAX_BODY ? null : body;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // the app does not encode its query values
        }
    }
}
