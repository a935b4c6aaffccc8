/*
 * Stand-in for the event-stat server (not part of this code): takes the statistics upload,
 * a form POST to /EventStatServ/report.do, keeps and prints the events it got, and answers
 * a body containing "0" for good data and "-1" otherwise.
 * The app reaches it through the JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort).
 * Run alone: EventStatServer [port] (default 8080).
 */
package eventstat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventStatServer {

    /** Every event received in a good upload, in order. */
    public final List<JsonObject> events = new ArrayList<>();
    /** The Host of each upload, good or not. */
    public final List<String> hosts = new ArrayList<>();

    private final HttpServer server;

    public EventStatServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/EventStatServ/report.do", this::report);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void report(HttpExchange exchange) throws IOException {
        String answer = "-1";
        synchronized (this) {
            hosts.add(exchange.getRequestHeaders().getFirst("Host"));
        }
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if ("POST".equals(exchange.getRequestMethod()) && "1.0".equals(form.get("statVer"))) {
                String json = new String(Base64.getDecoder().decode(form.get("ENCODE_DATA")), StandardCharsets.UTF_8);
                JsonObject upload = JsonParser.parseString(json).getAsJsonObject();
                if (isGood(upload)) {
                    System.out.println("event-stat: " + upload);
                    synchronized (this) {
                        for (JsonElement event : upload.getAsJsonArray("data")) {
                            events.add(event.getAsJsonObject());
                        }
                    }
                    answer = "0";
                }
            }
        } catch (RuntimeException e) {
            System.out.println("event-stat: bad upload " + e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isGood(JsonObject upload) {
        if (!upload.has("appId") || !upload.has("pkg") || !upload.has("chnl") || !upload.has("data")) {
            return false;
        }
        JsonArray data = upload.getAsJsonArray("data");
        for (JsonElement event : data) {
            if (!event.getAsJsonObject().has("event")) {
                return false;
            }
        }
        return data.size() > 0;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        EventStatServer server = new EventStatServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("event-stat server on 127.0.0.1:" + server.getPort());
    }
}
