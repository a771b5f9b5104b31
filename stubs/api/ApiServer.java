// Stand-in for the VPN service's API server.
package api;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final AtomicInteger sessions = new AtomicInteger();
    private final JsonObject data;
    private final HttpServer server;

    private ApiServer(int port) throws IOException {
        data = new Gson().fromJson(Files.readString(Path.of("stubs/api/api-data.json")), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        return api;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        JsonObject o = new JsonObject();
        JsonElement out = o;
        byte[] body = null;
        if (call.equals("GET /v2/vpn-server/list")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("locations")) {
                JsonObject loc = e.getAsJsonObject().deepCopy();
                loc.addProperty("icon", url() + "flags/" + loc.get("name").getAsString() + ".png");
                list.add(loc);
            }
            out = list;
        } else if (call.startsWith("GET /v2/session/")) {
            o.addProperty("username", "vpn-" + sessions.incrementAndGet());
            o.addProperty("password", String.format("%016x", ThreadLocalRandom.current().nextLong()));
        } else if (call.equals("GET /v2/static/ip")) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            JsonObject geo = data.getAsJsonObject("ip").getAsJsonObject(ip);
            if (geo != null) out = o = geo.deepCopy();
            o.addProperty("ip", ip);
        } else if (call.equals("POST /v2/feedback")) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (!pair.isEmpty()) {
                    fields.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
                }
            }
            boolean ok = !fields.getOrDefault("content", "").isEmpty();
            if (ok) feedback.add(fields);
            o.addProperty("success", ok);
        } else if (call.matches("GET /v2/flags/\\w+\\.png") && Files.exists(Path.of("stubs/api" + call.substring(7)))) {
            body = Files.readAllBytes(Path.of("stubs/api" + call.substring(7)));
            out = null;
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        if (out != null) body = new Gson().toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", out == null ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }
}
