/*
 * Stand-in for the app's server (http://api.example/client/api/..., which cannot be had): a small HTTP server on
 * com.sun.net.httpserver that computes its answers from the data file it ships, catalog.json beside this file (the
 * apps with their versions, sizes, icons, screenshots, descriptions, ratings, downloads and category; the featured
 * rows, the hot and new order; the fun and video pages; the ad placements; this app's own latest version).
 *
 * Endpoints (parameters are read from the query or, as RequestParams sends them, from the request headers):
 *   GET  /client/api/data/getDataJson       the data version and one URL per tab file (served under /client/files/)
 *   GET  /client/files/<tab>_<version>.json the tab file built from the catalog (Range: bytes=N- answered with 206)
 *   GET  /client/api/data/getAppDetail      the detail of packageName (code 1 for an unknown package)
 *   GET  /client/api/data/getVideoFunUrl    the fun and video pages with their version (pages served under /pages/)
 *   GET  /client/api/data/checkVersion      itemList = Base64 of [{packageName, versionName}]: the ones the catalog
 *                                           has newer (400 when itemList is not Base64 JSON)
 *   POST /client/api/checkUpGrade           the client's cversion against this app's latest version
 *   POST /client/api/ad/adList              the placements for the package, channel and version sent
 *   GET  /img/...                           a plain placeholder PNG for every image URL the catalog names
 *   /sdk/, /log/, /hp/, /track/, /page/, /go/   the YoAds stand-in (yoadsserver.YoAdsServer), on the same base URL
 * Run: main(String[]) starts it on a free local port (or the port given as first argument; a catalog path may follow)
 * and prints its URL; the app's code is pointed at it with -Dstub.base.url=<that URL>.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import yoadsserver.YoAdsServer;

public class AppServer {
    /** The tab files, by the key the app's TabCaches gives them, with the field getDataJson names each under. */
    private static final String[][] TABS = {
            {"home_featured", "homeUrl"}, {"app_featured", "appFeaturedUrl"}, {"app_hot", "appHotUrl"},
            {"app_new", "appNewUrl"}, {"game_featured", "gameFeaturedUrl"}, {"game_hot", "gameHotUrl"},
            {"game_new", "gameNewUrl"}};
    private static final Pattern TAB_FILE = Pattern.compile("/client/files/([a-z_]+)_([^/]+)\\.json");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final JsonObject catalog;
    private final Map<String, JsonObject> apps = new HashMap<>();
    private final HttpServer server;
    private final String url;
    private final YoAdsServer yoAds;

    public AppServer(File catalogFile, int port) throws IOException {
        catalog = JsonParser.parseString(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement app : catalog.getAsJsonArray("apps")) {
            apps.put(str(app.getAsJsonObject(), "packageName"), app.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        yoAds = new YoAdsServer(YoAdsServer.defaultAds(), server);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "appserver");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** The catalog shipped beside this file, found from the project's folder (Maven's basedir, else the current one). */
    public static File defaultCatalog() {
        return new File(System.getProperty("basedir", "."), "stubs/server/appserver/catalog.json");
    }

    /** Starts a server on a free local port with the shipped catalog. */
    public static AppServer start() throws IOException {
        AppServer appServer = new AppServer(defaultCatalog(), 0);
        appServer.server.start();
        return appServer;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File catalogFile = args.length > 1 ? new File(args[1]) : defaultCatalog();
        AppServer appServer = new AppServer(catalogFile, port);
        appServer.server.start();
        System.out.println(appServer.getUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            appServer.stop();
        }
    }

    /** The base URL, e.g. http://127.0.0.1:40123, the value for the stub.base.url property. */
    public String getUrl() {
        return url;
    }

    /** The YoAds stand-in served on this server's URL (what it got: getRecords). */
    public YoAdsServer getYoAds() {
        return yoAds;
    }

    /** Sets the latest version of this app that checkUpGrade answers with (the catalog's self.versionName); returns the one before. */
    public String setLatestVersion(String versionName) {
        String before = str(catalog.getAsJsonObject("self"), "versionName");
        catalog.getAsJsonObject("self").addProperty("versionName", versionName);
        return before;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher tabFile = TAB_FILE.matcher(path);
            switch (path) {
                case "/client/api/data/getDataJson":
                    sendJson(exchange, 200, ok(getDataJson(exchange)));
                    break;
                case "/client/api/data/getAppDetail":
                    sendJson(exchange, 200, getAppDetail(param(exchange, "packageName")));
                    break;
                case "/client/api/data/getVideoFunUrl":
                    sendJson(exchange, 200, ok(getVideoFunUrl()));
                    break;
                case "/client/api/data/checkVersion":
                    sendJson(exchange, 200, ok(checkVersion(param(exchange, "itemList"))));
                    break;
                case "/client/api/checkUpGrade":
                    sendJson(exchange, 200, checkUpGrade(requestBody(exchange)));
                    break;
                case "/client/api/ad/adList":
                    sendJson(exchange, 200, ok(adList(requestBody(exchange))));
                    break;
                default:
                    if (tabFile.matches() && tabFile.group(2).equals(str(catalog, "dataVersion"))
                            && tabFile(tabFile.group(1)) != null) {
                        sendFile(exchange, tabFile(tabFile.group(1)).toString().getBytes(StandardCharsets.UTF_8));
                    } else if (path.startsWith("/img/")) {
                        send(exchange, 200, "image/png", placeholderPng(path.hashCode()));
                    } else if (page(path) != null) {
                        String html = "<html><head><title>" + page(path) + "</title></head><body><h1>" + page(path)
                                + "</h1></body></html>";
                        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    }
            }
        } catch (BadRequest | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- endpoints

    private JsonObject getDataJson(HttpExchange exchange) {
        String dataVersion = str(catalog, "dataVersion");
        JsonObject data = new JsonObject();
        data.addProperty("countryCode", str(catalog, "countryCode"));
        data.addProperty("language", param(exchange, "language"));
        for (String[] tab : TABS) {
            JsonObject item = new JsonObject();
            item.addProperty("dataVersion", dataVersion);
            item.addProperty("url", url + "/client/files/" + tab[0] + "_" + dataVersion + ".json");
            data.add(tab[1], item);
        }
        return data;
    }

    private JsonObject getAppDetail(String packageName) {
        JsonObject app = packageName == null ? null : apps.get(packageName);
        if (app == null) {
            return unknownPackage(packageName);
        }
        JsonObject detail = listItem(app);
        detail.addProperty("versionName", str(app, "versionName"));
        detail.addProperty("desc", str(app, "description"));
        JsonArray screenshots = new JsonArray();
        for (JsonElement shot : app.getAsJsonArray("screenshots")) {
            screenshots.add(url + "/" + shot.getAsString());
        }
        detail.add("screenshorts", screenshots);
        return ok(detail);
    }

    private JsonObject getVideoFunUrl() {
        JsonObject fun = catalog.getAsJsonObject("fun");
        JsonObject data = new JsonObject();
        data.addProperty("version", str(fun, "version"));
        for (String list : new String[]{"funData", "videoData"}) {
            JsonArray items = new JsonArray();
            for (JsonElement page : fun.getAsJsonArray(list)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", str(page.getAsJsonObject(), "name"));
                item.addProperty("url", url + "/" + str(page.getAsJsonObject(), "page"));
                items.add(item);
            }
            data.add(list, items);
        }
        return data;
    }

    private JsonObject checkVersion(String itemList) throws BadRequest {
        JsonArray installed;
        try {
            installed = JsonParser.parseString(new String(Base64.getDecoder().decode(itemList.trim()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new BadRequest("itemList must be Base64 of a JSON list of {packageName, versionName}");
        }
        JsonArray updateList = new JsonArray();
        for (JsonElement element : installed) {
            JsonObject item = element.getAsJsonObject();
            JsonObject app = apps.get(str(item, "packageName"));
            if (app != null && compareVersions(str(app, "versionName"), str(item, "versionName")) > 0) {
                JsonObject update = new JsonObject();
                update.addProperty("name", str(app, "name"));
                update.addProperty("packageName", str(app, "packageName"));
                update.addProperty("iconUrl", url + "/" + str(app, "icon"));
                update.addProperty("size", str(app, "size"));
                update.addProperty("versionName", str(app, "versionName"));
                updateList.add(update);
            }
        }
        JsonObject data = new JsonObject();
        data.add("updateList", updateList);
        return data;
    }

    private JsonObject checkUpGrade(JsonObject request) {
        JsonObject self = catalog.getAsJsonObject("self");
        if (!str(self, "packageName").equals(str(request, "packageName"))) {
            return unknownPackage(str(request, "packageName"));
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"packageName", "updateDesc", "downloadUrl", "startTime", "alertInterval",
                "alertTimes", "everyAlertInterval", "strategyName", "upgradeStrategy", "upgradeChennel"}) {
            data.add(key, self.get(key));
        }
        data.addProperty("code", str(self, "versionCode"));
        data.addProperty("netType", request.has("netType") ? request.get("netType").getAsInt() : 0);
        // An older client is told to upgrade: every version up to its own is at or below the upgrade line.
        String cversion = str(request, "cversion");
        boolean older = compareVersions(str(self, "versionName"), cversion) > 0;
        data.addProperty("publishVersion", "");
        data.addProperty("lowerVersion", older ? cversion : "");
        return ok(data);
    }

    private static JsonObject unknownPackage(String packageName) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("codeDesc", "unknown package " + packageName);
        return answer;
    }

    private JsonArray adList(JsonObject request) {
        JsonArray placements = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("ads")) {
            JsonObject node = element.getAsJsonObject();
            if (str(node, "packageName").equals(str(request, "packageName"))
                    && listed(str(node, "channel"), str(request, "channel"))
                    && (str(node, "versions").isEmpty() || listed(str(node, "versions"), str(request, "cversion")))
                    && !listed(str(node, "unincludeVersions"), str(request, "cversion"))) {
                placements.add(node);
            }
        }
        return placements;
    }

    // ---- the tab files

    private JsonObject tabFile(String tab) {
        String[] parts = tab.split("_");
        if (parts.length != 2 || !Arrays.asList("home", "app", "game").contains(parts[0])) {
            return null;
        }
        JsonArray data = new JsonArray();
        if (parts[1].equals("featured") && catalog.getAsJsonObject("featured").has(parts[0])) {
            for (JsonElement element : catalog.getAsJsonObject("featured").getAsJsonArray(parts[0])) {
                JsonObject row = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("name", str(row, "name"));
                item.addProperty("type", str(row, "type"));
                item.addProperty("value", str(row, "value"));
                JsonArray rowApps = new JsonArray();
                for (JsonElement packageName : row.getAsJsonArray("apps")) {
                    rowApps.add(listItem(apps.get(packageName.getAsString())));
                }
                item.add("data", rowApps);
                data.add(item);
            }
        } else if ((parts[1].equals("hot") || parts[1].equals("new")) && !parts[0].equals("home")) {
            for (JsonElement packageName : catalog.getAsJsonArray(parts[1])) {
                JsonObject app = apps.get(packageName.getAsString());
                if (parts[0].equals(str(app, "category"))) {
                    data.add(listItem(app));
                }
            }
        } else {
            return null;
        }
        JsonObject file = new JsonObject();
        file.add("data", data);
        return file;
    }

    /** An app as the list rows show it (the app's ListDataBean). */
    private JsonObject listItem(JsonObject app) {
        JsonObject item = new JsonObject();
        item.addProperty("name", str(app, "name"));
        item.addProperty("packageName", str(app, "packageName"));
        item.addProperty("iconUrl", url + "/" + str(app, "icon"));
        item.addProperty("size", str(app, "size"));
        item.addProperty("star", str(app, "rating"));
        item.addProperty("download", str(app, "downloads"));
        item.addProperty("downloadPre", str(catalog, "downloadsSuffix"));
        return item;
    }

    /** The name of the fun or video page at this path, or null. */
    private String page(String path) {
        JsonObject fun = catalog.getAsJsonObject("fun");
        for (String list : new String[]{"funData", "videoData"}) {
            for (JsonElement page : fun.getAsJsonArray(list)) {
                if (path.equals("/" + str(page.getAsJsonObject(), "page"))) {
                    return str(page.getAsJsonObject(), "name");
                }
            }
        }
        return null;
    }

    // ---- helpers

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("codeDesc", "ok");
        answer.add("data", data);
        return answer;
    }

    /** A member as a string; "" when absent or null. */
    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean listed(String commaList, String value) {
        return Arrays.asList(commaList.split(",")).contains(value);
    }

    /** Compares dotted versions by the number each part starts with ("1.0.1-google" is 1.0.1). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(number(i < x.length ? x[i] : ""), number(i < y.length ? y[i] : ""));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String part) {
        Matcher digits = Pattern.compile("^\\d+").matcher(part);
        return digits.find() ? Long.parseLong(digits.group()) : 0;
    }

    /** A query parameter, else the request header of that name (RequestParams sends its values as headers). */
    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    try {
                        // Base64 travels unescaped: a '+' stays a '+'.
                        return URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The reqBody of a posted BasePostRequest. */
    private static JsonObject requestBody(HttpExchange exchange) throws IOException, BadRequest {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            JsonObject request = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            if (!request.has("reqBody") || !request.get("reqBody").isJsonObject()) {
                throw new BadRequest("the body must be {\"reqHead\":{...},\"reqBody\":{...}}");
            }
            return request.getAsJsonObject("reqBody");
        } catch (IllegalStateException | JsonParseException e) {
            throw new BadRequest("the body must be JSON");
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A file, from the offset of an open-ended Range request when there is one. */
    private static void sendFile(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher from = range == null ? null : RANGE.matcher(range);
        if (from == null || !from.matches()) {
            send(exchange, 200, "application/json; charset=utf-8", file);
            return;
        }
        int start = (int) Math.min(Long.parseLong(from.group(1)), Integer.MAX_VALUE);
        if (start >= file.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range",
                "bytes " + start + "-" + (file.length - 1) + "/" + file.length);
        send(exchange, 206, "application/json; charset=utf-8", Arrays.copyOfRange(file, start, file.length));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain 64x64 PNG of one colour (taken from the seed). */
    static byte[] placeholderPng(int seed) throws IOException {
        int size = 64;
        byte[] rgb = {(byte) (0x60 + (seed & 0x7f)), (byte) (0x60 + ((seed >> 8) & 0x7f)), (byte) (0x60 + ((seed >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(int32(data.length));
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }
}
