/*
 * Stand-in for the YoAds ad service (its hosts cannot be had): a small HTTP server on com.sun.net.httpserver that
 * answers the SDK from the data file it ships, ads.json beside this file (the channels it serves, one campaign per
 * ad type, the ad pages, the latest SDK version), and records every request it gets.
 *
 * Endpoints (the SDK keeps the path of each of its hosts when pointed here with -Dstub.base.url=<URL>):
 *   POST /sdk/campaign/getCampaign        {"code":0,"msg":"ok","data":{campaign}} for the adType sent; code 1001
 *                                         "no fill" for a channel the file does not list or an adType it has no
 *                                         campaign for
 *   POST /sdk/campaign/analysisShowTimes  show-times report
 *   POST /log/show, /log/click, /log/request   the SDK's event logs
 *   POST /hp/sendSdkInitLog               the init log
 *   POST /sdk/hot-update/pull             {"code":0,"data":{sdkName, version (the latest), update (newer than sent)}}
 *   GET  /track/<adId>                    impression tracking (204)
 *   GET  /page/<name>                     the ad pages of the file (HTML)
 *   GET  /img/<name>.png                  a plain PNG for every image the campaigns name
 *   GET  /go/<name>                       the ads' links: a small HTML page
 * The reports answer {"code":0,"msg":"ok"}. "{base}" in the file stands for this server's URL.
 * Run: main(String[]) starts it on a free local port (or the port given as first argument; a data file path may
 * follow) and prints its URL.
 */
package yoadsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class YoAdsServer {

    /** One request the server got. */
    public static class Record {
        public final String method;
        public final String path;
        public final String body;

        Record(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** The body as JSON (the SDK's POSTs). */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final JsonObject ads;
    private final HttpServer server;
    private final String url;
    private final List<Record> records = new CopyOnWriteArrayList<>();

    public YoAdsServer(File adsFile, int port) throws IOException {
        this(adsFile, HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "yoadsserver");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** Serves on another local server's base URL, under the paths above but /img/ (which that server answers). */
    public YoAdsServer(File adsFile, HttpServer server) throws IOException {
        this.server = server;
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(adsFile.toPath()), StandardCharsets.UTF_8);
        ads = JsonParser.parseString(text.replace("{base}", url)).getAsJsonObject();
        for (String path : new String[]{"/sdk/", "/log/", "/hp/", "/track/", "/page/", "/go/"}) {
            server.createContext(path, this::handle);
        }
    }

    /** The data file shipped beside this file, found from the project's folder (Maven's basedir, else the current one). */
    public static File defaultAds() {
        return new File(System.getProperty("basedir", "."), "stubs/server/yoadsserver/ads.json");
    }

    /** Starts a server on a free local port with the shipped data file. */
    public static YoAdsServer start() throws IOException {
        YoAdsServer yoAdsServer = new YoAdsServer(defaultAds(), 0);
        yoAdsServer.server.start();
        return yoAdsServer;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File adsFile = args.length > 1 ? new File(args[1]) : defaultAds();
        YoAdsServer yoAdsServer = new YoAdsServer(adsFile, port);
        yoAdsServer.server.start();
        System.out.println(yoAdsServer.getUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            yoAdsServer.stop();
        }
    }

    /** The base URL, e.g. http://127.0.0.1:40123, the value for the stub.base.url property. */
    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request got so far, oldest first. */
    public List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    /** The requests got so far on one path, e.g. "/log/show". */
    public List<Record> getRecords(String path) {
        List<Record> list = new ArrayList<>();
        for (Record record : records) {
            if (record.path.equals(path)) list.add(record);
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        records.add(new Record(exchange.getRequestMethod(), path, body));
        try {
            switch (path) {
                case "/sdk/campaign/getCampaign":
                    sendJson(exchange, getCampaign(JsonParser.parseString(body).getAsJsonObject()));
                    return;
                case "/sdk/hot-update/pull":
                    sendJson(exchange, hotUpdate(JsonParser.parseString(body).getAsJsonObject()));
                    return;
                case "/sdk/campaign/analysisShowTimes":
                case "/log/show":
                case "/log/click":
                case "/log/request":
                case "/hp/sendSdkInitLog":
                    sendJson(exchange, answer(0, "ok"));
                    return;
                default:
            }
            if (path.startsWith("/track/")) {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            } else if (path.startsWith("/page/") && ads.getAsJsonObject("pages").has(path.substring(6))) {
                String html = ads.getAsJsonObject("pages").get(path.substring(6)).getAsString();
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", PNG);
            } else if (path.startsWith("/go/")) {
                String html = "<html><body><h1>" + path.substring(4) + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject getCampaign(JsonObject request) {
        String channel = request.has("channel") ? request.get("channel").getAsString() : "";
        String adType = request.get("adType").getAsString();
        JsonObject campaigns = ads.getAsJsonObject("campaigns");
        boolean served = false;
        for (JsonElement known : ads.getAsJsonArray("channels")) {
            served |= known.getAsString().equals(channel);
        }
        if (!served || !campaigns.has(adType)) {
            return answer(1001, "no fill");
        }
        JsonObject answer = answer(0, "ok");
        answer.add("data", campaigns.getAsJsonObject(adType));
        return answer;
    }

    private JsonObject hotUpdate(JsonObject request) {
        JsonObject latest = ads.getAsJsonObject("hotUpdate");
        JsonObject data = new JsonObject();
        data.addProperty("sdkName", latest.get("sdkName").getAsString());
        data.addProperty("version", latest.get("version").getAsString());
        data.addProperty("update", !latest.get("version").getAsString().equals(request.get("version").getAsString()));
        JsonObject answer = answer(0, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
