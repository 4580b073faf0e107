// Stand-in for the match-feed server (the host the app's playsight_server_url setting points at).
// Loopback only. It stores every body it receives per path, answers a POST with what it stored for
// that path, and a GET with the latest body stored there (404 when nothing was stored).
// Start it by hand: java stubs/feed/FeedServer.java [port]   (default 8089, the app's default address)
package feed;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeedServer {
    private final HttpServer server;
    private final Map<String, List<String>> bodies = new HashMap<>();
    private final Map<String, List<String>> keys = new HashMap<>();

    private FeedServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at port (0 = a free port). */
    public static FeedServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        FeedServer feed = new FeedServer(http);
        http.createContext("/", feed::handle);
        http.start();
        return feed;
    }

    /** The base address to put in the app's playsight_server_url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies received at path (without the leading slash), oldest first. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(bodies.getOrDefault(path, new ArrayList<>()));
    }

    /** X-Api-Key headers received at path, oldest first. */
    public synchronized List<String> keys(String path) {
        return new ArrayList<>(keys.getOrDefault(path, new ArrayList<>()));
    }

    /** Waits up to millis until count bodies were received at path, then returns them. */
    public synchronized List<String> await(String path, int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (bodies.getOrDefault(path, new ArrayList<>()).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return received(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String answer;
        int status = 200;
        synchronized (this) {
            if ("POST".equals(exchange.getRequestMethod()) || "PUT".equals(exchange.getRequestMethod())) {
                bodies.computeIfAbsent(path, p -> new ArrayList<>()).add(read(exchange.getRequestBody()));
                String key = exchange.getRequestHeaders().getFirst("X-Api-Key");
                if (key != null) {
                    keys.computeIfAbsent(path, p -> new ArrayList<>()).add(key);
                }
                notifyAll();
            }
            List<String> stored = bodies.get(path);
            if (stored == null) {
                status = 404;
                answer = "";
            } else {
                answer = stored.get(stored.size() - 1);
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        FeedServer feed = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Match-feed stand-in listening at " + feed.url());
    }
}
