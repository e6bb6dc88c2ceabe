/*
 * Stand-in for the app's API server and for Pivotshare's media API, which cannot be had here.
 * A small plain-JDK HTTP server on 127.0.0.1 (port a setting) that answers from the JSON files in
 * stubs/server/data and keeps the customers' state (logins, devices, progress, watchlist,
 * favourites, events, comments) in memory while it runs. Start: StubServer.start(port) / stop(),
 * or `main` with the port as its argument.
 *
 * Endpoint table. Base URL = Config.getBaseUrl() (ends with "/"). All answers are JSON (UTF-8);
 * string values unless marked (int). {appId} is the app's id (Config.getAppId(): the setting
 * brideno.app.id / R.string.app_id; then LVATabUtilities.getAppId() from info);
 * {customerId} is the SourceCustomerId that login returns. Unknown app/customer/item -> 404
 * {"error":"..."}; bad body -> 400 {"error":"..."}. Bodies are JSON objects.
 *
 * -- App data (Volley; GettingArrayResponseUseCase / IntegrationVidApp) --
 * GET  apps/{appId}/info         -> object (LVATabUtilities.appBasicInfo): AppId, Name, DataSource
 *                                   ("VidApp"|"Pivotshare"), Language, SourceId (Pivotshare channel id)
 * GET  apps/{appId}/properties   -> object {key: "value"} (LVATabUtilities.appProperties), all strings
 * GET  apps/{appId}/tabs         -> array of tabs, the keys GettingTabDataUseCase parses: TabId, AppId,
 *        Name, TemplateId, TemplateName, Icon, IsMainTab, Position, ThumbnailSource, Subtitle,
 *        Description, PreviewVideoId, Type, DataSource, SourceType, SourceId, HasSmall, HasMedium,
 *        HasLarge, Published, NavBarTitleText, Checksum, AccessibleInApp (int), DripDays, Tag,
 *        Properties{}, Thumbnails{}, Items[{TabItemId, AppId, TabId, ChildId, Type, Position,
 *        Category, DataSource}], Resources[{ResourceId, AppId, BuildVersion, OriginalUrl, ParentId,
 *        ParentType, Title, Type, Url}]
 * GET  apps/{appId}/videos       -> array of videos, the keys GettingVideoDataUseCase parses: VideoId,
 *        Tag, AppId, OriginalFilename, Title, Subtitle, Description, ThumbnailSource, PreviewVideoId,
 *        DurationSeconds, ProductId, VimeoId, HasSmall, HasMedium, HasLarge, Status, DataSource,
 *        SourceId, Type, InstructionalVideoId, Published, AccessibleInApp (int), SourceDateUploaded
 *        ("yyyy-MM-dd HH:mm:ss"; the server writes today's date where the data says "TODAY"),
 *        Thumbnails{}, Files[{VideoFileId, AppId, OriginalFilename, VideoId, Type ("360"|"720"|"HLS"
 *        |"vtt"...), URL, Size}], Chapters[{ChapterId, AppId, VideoId, Title, VideoEntryTime,
 *        Position}], Resources[{...as tabs}]
 * GET  apps/{appId}/products     -> array: Id, AppId, ProductId, ReferenceName, ProductType
 *        ("subscription"|"purchase"|"email-capture"), ReadyForSale ("yes"|"no"), PriceTier,
 *        DisplayName, CustomDisplayName, Description, RentalDays, SubscriptionDuration,
 *        SubscriptionTrial, IsIndividualPurchase, DataSource, SourceProductId, SubscriptionDisplay,
 *        TrialDisplay, SubscriptionGroup, Price, PriceUSD, PriceFloatUSD (number),
 *        Items[{ProductItemId, Type ("video"|"tab"|"collection"|"all"), ChildId}]
 *
 * -- Login (Retrofit; LoginRequest, LoginBody, LoginResponse) --
 * POST apps/{appId}/login   body {Email, Secret}
 *        -> 200 {CustomerId (int), SourceCustomerId, Email, Name, ImageSource, AccessToken, DataSource,
 *                Products[ purchase rows as below ]}
 *        -> 401 {"error": {"message": "Login failed", "error": "The email or password is incorrect."}}
 *           (wrong or missing email/password)
 *
 * -- The customer's calls (Retrofit) --
 * GET  apps/{appId}/customers/{customerId}/purchases  -> array of the customer's external purchases:
 *        [{ProductId, SourceProductId, DataSource, PurchaseDate}]
 * POST apps/{appId}/customers/{customerId}/logins     body {DeviceId, Platform}
 *        -> {LoginId (int), CustomerId, DeviceId, Platform, Date}      (SaveLoginToServerUseCase)
 * GET  apps/{appId}/customers/{customerId}/logins     -> array of those login records
 * POST apps/{appId}/customers/{customerId}/devices    body {DeviceId, DeviceName, Platform}
 *        -> {DeviceId, DeviceName, Platform, CustomerId, LastLogin}; one row per DeviceId
 *           (AddLoggedInDeviceUseCase)
 * GET  apps/{appId}/customers/{customerId}/devices    -> array of those device rows
 * POST apps/{appId}/customers/{customerId}/progress   body {VideoId, SourceId, CurrentSeconds (int),
 *        PercentComplete (int), Date} -> the stored row; one row per VideoId (ProgressTrackingUseCase)
 * GET  apps/{appId}/customers/{customerId}/progress   -> array of those rows
 *
 * -- Watchlist and favourites (rows read as BrowseResponse) --
 * GET    apps/{appId}/customers/{customerId}/watchlist   -> array of rows
 *          [{itemId, itemType ("video"|"tab"), videoId (int|null), sourceVideoId (int|null),
 *            sourceItemId (int|null)}]   (videoId/sourceVideoId for videos,
 *            sourceItemId for tabs; numbers parsed from the item's id / SourceId)
 * POST   apps/{appId}/customers/{customerId}/watchlist   body {itemId, itemType} -> the whole list
 * DELETE apps/{appId}/customers/{customerId}/watchlist/{itemType}/{itemId}    -> the whole list
 * GET|POST|DELETE apps/{appId}/customers/{customerId}/favorites[...]  the same for favourites
 *
 * -- Watched and scheduled events (rows read as com.brideno.event.Event) --
 * GET    apps/{appId}/customers/{customerId}/events[?month=yyyy-MM]
 *          -> array [{eventId (int), itemId (int), itemType, dataSource, eventType ("watched"|
 *             "scheduled"), eventDate ("yyyy-MM-dd HH:mm:ss")}], by eventDate
 * POST   apps/{appId}/customers/{customerId}/events   body {itemId (int), itemType, dataSource,
 *          eventType, eventDate} -> the stored event (schedule: "scheduled"; mark complete:
 *          "watched")
 * DELETE apps/{appId}/customers/{customerId}/events/{eventId}  -> {"deleted": eventId (int)}
 *
 * -- Comments (read as CommentsRepository) --
 * GET  apps/{appId}/items/{itemType}/{itemId}/comments
 *        -> {totalComments (int), comments[{commentId (int), itemId, itemType, customerId, name,
 *            imageSource, content, date}]}  newest first
 * POST apps/{appId}/items/{itemType}/{itemId}/comments  body {customerId, content}
 *        -> the same object as GET, with the new comment (name/imageSource from the customer)
 *
 * -- Pivotshare's media API (IntegrationPivotshare; channel = info's SourceId) --
 * GET  pivotshare/channels/{channel}/featured   -> array of media [{id, title, description,
 *        duration (int seconds), thumbnail, url}]
 * GET  pivotshare/channels/{channel}/latest     -> array of media (as above), newest first
 * GET  pivotshare/channels/{channel}/lists
 *        -> array [{id, type, name, mediaCount (int), mediaIds[], thumbnail}]
 * GET  pivotshare/channels/{channel}/media/{mediaId}
 *        -> media (as above) + chapters[{id, title, time (int seconds), position (int)}]
 *
 * -- Media files --
 * GET  files/{path}   the file stubs/server/data/files/{path} (Content-Type from the extension:
 *        pdf, png, jpg, epub, docx, mp3, mp4, m3u8, vtt, html); data URLs are written "{base}files/..."
 *        and the server puts its own base URL in their place. Files: guide.pdf, talk.mp3, chart.png
 *        (a PDF / mp3 / image item's file is files/{OriginalFilename}: Config.getUrlPDF/getUrlMp3),
 *        video/ (intro-360.mp4, intro-720.mp4, intro.m3u8, intro.vtt), images/ (thumb.png,
 *        poster.jpg, avatar.png), docs/ (book.epub, notes.docx), pages/community.html.
 *
 * Data: apps/{appId}.json (info, properties, compact tabs/videos/products that the server
 * completes: items written "video:101", ids, defaults), customers.json (with Secret and
 * Purchases), events.json and comments.json ("TODAY" in a date = the day the server runs).
 * Test data: app "brideno-demo" (VidApp), customer member@example.com / brideno123 (id 501,
 * owns "workouts"); app "brideno-pivot" (Pivotshare, channel demo-channel). Null values are
 * left out of answers.
 */
package com.brideno.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    private static final String[] TAB_KEYS = {"TabId", "AppId", "Name", "TemplateId", "TemplateName", "Icon", "IsMainTab",
            "Position", "ThumbnailSource", "Subtitle", "Description", "PreviewVideoId", "Type", "DataSource", "SourceType",
            "SourceId", "HasSmall", "HasMedium", "HasLarge", "Published", "NavBarTitleText", "Tag"};
    private static final String[] VIDEO_KEYS = {"VideoId", "Tag", "AppId", "OriginalFilename", "Title", "Subtitle",
            "Description", "ThumbnailSource", "PreviewVideoId", "DurationSeconds", "ProductId", "VimeoId", "HasSmall",
            "HasMedium", "HasLarge", "Status", "DataSource", "SourceId", "Type", "InstructionalVideoId", "Published"};
    private static final String[] PRODUCT_KEYS = {"Id", "AppId", "ProductId", "ReferenceName", "ProductType", "ReadyForSale",
            "PriceTier", "DisplayName", "CustomDisplayName", "Description", "RentalDays", "SubscriptionDuration",
            "SubscriptionTrial", "IsIndividualPurchase", "DataSource", "SourceProductId", "SubscriptionDisplay",
            "TrialDisplay", "SubscriptionGroup", "Price", "PriceUSD"};

    private final Gson gson = new Gson();
    private final File dataDir;
    private final Map<String, JsonObject> apps = new HashMap<>();
    private final JsonArray customers;
    private final JsonArray events;
    private final JsonArray comments;
    private final Map<String, JsonArray> customerLists = new HashMap<>();
    private int nextId = 1000;
    private HttpServer http;
    private String base;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File[] appFiles = new File(dataDir, "apps").listFiles();
        if (appFiles != null) {
            for (File f : appFiles) {
                JsonObject app = read(f).getAsJsonObject();
                apps.put(app.getAsJsonObject("info").get("AppId").getAsString(), app);
            }
        }
        customers = read(new File(dataDir, "customers.json")).getAsJsonArray();
        events = read(new File(dataDir, "events.json")).getAsJsonArray();
        comments = read(new File(dataDir, "comments.json")).getAsJsonArray();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement e : events) {
            JsonObject ev = e.getAsJsonObject();
            ev.addProperty("eventDate", str(ev, "eventDate").replace("TODAY", today));
        }
    }

    private static JsonElement read(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with the data folder stubs/server/data
     *  (or the system property brideno.stub.data). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(new File(System.getProperty("brideno.stub.data", "stubs/server/data")));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.base = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        server.http.start();
        System.out.println("StubServer: listening on " + server.base);
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private static class Answer {
        final int code;
        final JsonElement json;

        Answer(int code, JsonElement json) {
            this.code = code;
            this.json = json;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Answer answer;
            synchronized (this) {
                answer = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), body(ex));
            }
            byte[] out = gson.toJson(answer.json).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(answer.code, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            byte[] out = gson.toJson(error("Bad request: " + e)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static Answer notFound(String what) {
        return new Answer(404, error("Not found: " + what));
    }

    private Answer route(String method, String path, Map<String, String> q, JsonObject body) {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        if (p.length >= 4 && p[0].equals("pivotshare") && p[1].equals("channels")) {
            return pivotshare(p);
        }
        if (p.length < 3 || !p[0].equals("apps")) return notFound(path);
        JsonObject app = apps.get(p[1]);
        if (app == null) return notFound("app " + p[1]);
        String appId = p[1];
        if (p.length == 3 && method.equals("GET")) {
            switch (p[2]) {
                case "info":
                    return new Answer(200, app.get("info"));
                case "properties":
                    return new Answer(200, app.get("properties"));
                case "tabs":
                    return new Answer(200, tabs(app));
                case "videos":
                    return new Answer(200, videos(app));
                case "products":
                    return new Answer(200, products(app));
            }
        }
        if (p.length == 3 && p[2].equals("login") && method.equals("POST")) return login(appId, body);
        if (p.length >= 6 && p[2].equals("items") && p[5].equals("comments")) return comments(app, p[3], p[4], method, body);
        if (p.length >= 5 && p[2].equals("customers")) {
            JsonObject customer = customer(appId, p[3]);
            if (customer == null) return notFound("customer " + p[3]);
            return customerCall(app, customer, method, p, q, body);
        }
        return notFound(method + " " + path);
    }

    // ---- app data ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void defaults(JsonObject o, String[] keys) {
        for (String key : keys) {
            if (!o.has(key)) o.addProperty(key, "");
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject object(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonObject(key) : new JsonObject();
    }

    private JsonArray tabs(JsonObject app) {
        String appId = str(app.getAsJsonObject("info"), "AppId");
        String dataSource = str(app.getAsJsonObject("info"), "DataSource");
        JsonArray out = new JsonArray();
        for (JsonElement e : array(app, "tabs")) {
            JsonObject tab = e.getAsJsonObject().deepCopy();
            tab.addProperty("AppId", appId);
            if (!tab.has("DataSource")) tab.addProperty("DataSource", dataSource);
            if (!tab.has("Published")) tab.addProperty("Published", "Published");
            defaults(tab, TAB_KEYS);
            tab.add("Properties", object(tab, "Properties"));
            tab.add("Thumbnails", object(tab, "Thumbnails"));
            String tabId = str(tab, "TabId");
            JsonArray items = new JsonArray();
            int position = 1;
            for (JsonElement i : array(tab, "Items")) {
                // Items are written "video:101" / "tab:12" in the data.
                String[] typeAndId = i.getAsString().split(":", 2);
                JsonObject item = new JsonObject();
                item.addProperty("TabItemId", tabId + "-" + position);
                item.addProperty("AppId", appId);
                item.addProperty("TabId", tabId);
                item.addProperty("ChildId", typeAndId[1]);
                item.addProperty("Type", typeAndId[0]);
                item.addProperty("Position", String.valueOf(position++));
                item.addProperty("Category", "");
                item.addProperty("DataSource", str(tab, "DataSource"));
                items.add(item);
            }
            tab.add("Items", items);
            tab.add("Resources", resources(appId, tabId, "tab", array(tab, "Resources")));
            out.add(tab);
        }
        return out;
    }

    private JsonArray resources(String appId, String parentId, String parentType, JsonArray data) {
        JsonArray out = new JsonArray();
        int n = 1;
        for (JsonElement e : data) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("ResourceId", parentId + "-r" + n++);
            r.addProperty("AppId", appId);
            r.addProperty("BuildVersion", "1");
            r.addProperty("ParentId", parentId);
            r.addProperty("ParentType", parentType);
            if (!r.has("OriginalUrl")) r.addProperty("OriginalUrl", str(r, "Url"));
            defaults(r, new String[]{"Title", "Type", "Url"});
            out.add(r);
        }
        return out;
    }

    private JsonArray videos(JsonObject app) {
        String appId = str(app.getAsJsonObject("info"), "AppId");
        String dataSource = str(app.getAsJsonObject("info"), "DataSource");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray out = new JsonArray();
        for (JsonElement e : array(app, "videos")) {
            JsonObject video = e.getAsJsonObject().deepCopy();
            String videoId = str(video, "VideoId");
            video.addProperty("AppId", appId);
            if (!video.has("DataSource")) video.addProperty("DataSource", dataSource);
            if (!video.has("SourceId")) video.addProperty("SourceId", videoId);
            if (!video.has("Status")) video.addProperty("Status", "Active");
            if (!video.has("Published")) video.addProperty("Published", "Published");
            defaults(video, VIDEO_KEYS);
            if (str(video, "SourceDateUploaded").startsWith("TODAY")) {
                video.addProperty("SourceDateUploaded", str(video, "SourceDateUploaded").replace("TODAY", today));
            }
            video.add("Thumbnails", object(video, "Thumbnails"));
            JsonArray files = new JsonArray();
            int n = 1;
            for (JsonElement f : array(video, "Files")) {
                JsonObject file = f.getAsJsonObject().deepCopy();
                String url = str(file, "URL");
                file.addProperty("VideoFileId", videoId + "-f" + n++);
                file.addProperty("AppId", appId);
                file.addProperty("VideoId", videoId);
                file.addProperty("OriginalFilename", url.substring(url.lastIndexOf('/') + 1));
                file.addProperty("Size", fileSize(url));
                defaults(file, new String[]{"Type"});
                files.add(file);
            }
            video.add("Files", files);
            JsonArray chapters = new JsonArray();
            n = 1;
            for (JsonElement c : array(video, "Chapters")) {
                JsonObject chapter = c.getAsJsonObject().deepCopy();
                chapter.addProperty("ChapterId", videoId + "-c" + n);
                chapter.addProperty("AppId", appId);
                chapter.addProperty("VideoId", videoId);
                chapter.addProperty("Position", String.valueOf(n++));
                defaults(chapter, new String[]{"Title", "VideoEntryTime"});
                chapters.add(chapter);
            }
            video.add("Chapters", chapters);
            video.add("Resources", resources(appId, videoId, "video", array(video, "Resources")));
            out.add(video);
        }
        return out;
    }

    private String fileSize(String url) {
        if (!url.startsWith("{base}files/")) return "0";
        return String.valueOf(new File(new File(dataDir, "files"), url.substring("{base}files/".length())).length());
    }

    private JsonArray products(JsonObject app) {
        String appId = str(app.getAsJsonObject("info"), "AppId");
        JsonArray out = new JsonArray();
        for (JsonElement e : array(app, "products")) {
            JsonObject product = e.getAsJsonObject().deepCopy();
            product.addProperty("AppId", appId);
            if (!product.has("DataSource")) product.addProperty("DataSource", str(app.getAsJsonObject("info"), "DataSource"));
            if (!product.has("SourceProductId")) product.addProperty("SourceProductId", str(product, "ProductId"));
            defaults(product, PRODUCT_KEYS);
            JsonArray items = new JsonArray();
            int n = 1;
            for (JsonElement i : array(product, "Items")) {
                String[] typeAndId = i.getAsString().split(":", 2);
                JsonObject item = new JsonObject();
                item.addProperty("ProductItemId", str(product, "Id") + "-" + n++);
                item.addProperty("Type", typeAndId[0]);
                item.addProperty("ChildId", typeAndId.length > 1 ? typeAndId[1] : "");
                items.add(item);
            }
            product.add("Items", items);
            out.add(product);
        }
        return out;
    }

    // ---- login and the customer's calls ----

    private JsonObject customer(String appId, String sourceCustomerId) {
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "AppId").equals(appId) && str(c, "SourceCustomerId").equals(sourceCustomerId)) return c;
        }
        return null;
    }

    private Answer login(String appId, JsonObject body) {
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "AppId").equals(appId) && str(c, "Email").equalsIgnoreCase(str(body, "Email"))
                    && !str(body, "Secret").isEmpty() && str(c, "Secret").equals(str(body, "Secret"))) {
                JsonObject answer = new JsonObject();
                for (String key : new String[]{"CustomerId", "SourceCustomerId", "Email", "Name", "ImageSource", "DataSource"}) {
                    answer.add(key, c.get(key));
                }
                answer.addProperty("AccessToken", UUID.randomUUID().toString());
                answer.add("Products", array(c, "Purchases"));
                return new Answer(200, answer);
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("message", "Login failed");
        detail.addProperty("error", "The email or password is incorrect.");
        JsonObject answer = new JsonObject();
        answer.add("error", detail);
        return new Answer(401, answer);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonArray list(JsonObject customer, String name) {
        String key = str(customer, "AppId") + "/" + str(customer, "SourceCustomerId") + "/" + name;
        JsonArray list = customerLists.get(key);
        if (list == null) {
            list = new JsonArray();
            customerLists.put(key, list);
        }
        return list;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private Answer customerCall(JsonObject app, JsonObject customer, String method, String[] p, Map<String, String> q, JsonObject body) {
        String call = p[4];
        String customerId = str(customer, "SourceCustomerId");
        if (call.equals("purchases") && method.equals("GET")) return new Answer(200, array(customer, "Purchases"));
        if (call.equals("logins") || call.equals("devices") || call.equals("progress")) {
            JsonArray list = list(customer, call);
            if (method.equals("GET")) return new Answer(200, list);
            JsonObject row = body.deepCopy();
            row.addProperty("CustomerId", customerId);
            if (call.equals("logins")) {
                row.addProperty("LoginId", nextId++);
                row.addProperty("Date", now());
            } else {
                String key = call.equals("devices") ? "DeviceId" : "VideoId";
                if (call.equals("devices")) row.addProperty("LastLogin", now());
                JsonObject old = find(list, key, str(row, key));
                if (old != null) list.remove(old);
            }
            list.add(row);
            return new Answer(200, row);
        }
        if (call.equals("watchlist") || call.equals("favorites")) {
            JsonArray list = list(customer, call);
            if (method.equals("POST")) {
                String itemId = str(body, "itemId");
                String itemType = str(body, "itemType");
                if (browseRow(app, itemType, itemId) == null) return notFound(itemType + " " + itemId);
                if (findItem(list, itemType, itemId) == null) list.add(browseRow(app, itemType, itemId));
            } else if (method.equals("DELETE") && p.length >= 7) {
                JsonObject old = findItem(list, p[5], p[6]);
                if (old != null) list.remove(old);
            }
            return new Answer(200, list);
        }
        if (call.equals("events")) {
            if (method.equals("GET")) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : events) {
                    JsonObject ev = e.getAsJsonObject();
                    if (str(ev, "customerId").equals(customerId) && str(ev, "appId").equals(str(customer, "AppId"))
                            && (!q.containsKey("month") || str(ev, "eventDate").startsWith(q.get("month")))) {
                        rows.add(ev);
                    }
                }
                sortBy(rows, "eventDate", false);
                JsonArray out = new JsonArray();
                for (JsonObject ev : rows) {
                    JsonObject copy = ev.deepCopy();
                    copy.remove("customerId");
                    copy.remove("appId");
                    out.add(copy);
                }
                return new Answer(200, out);
            }
            if (method.equals("POST")) {
                JsonObject ev = new JsonObject();
                ev.addProperty("eventId", nextId++);
                ev.addProperty("itemId", body.get("itemId").getAsInt());
                ev.addProperty("itemType", str(body, "itemType"));
                ev.addProperty("dataSource", str(body, "dataSource").isEmpty() ? str(app.getAsJsonObject("info"), "DataSource") : str(body, "dataSource"));
                ev.addProperty("eventType", str(body, "eventType"));
                ev.addProperty("eventDate", str(body, "eventDate"));
                JsonObject stored = ev.deepCopy();
                stored.addProperty("customerId", customerId);
                stored.addProperty("appId", str(customer, "AppId"));
                events.add(stored);
                return new Answer(200, ev);
            }
            if (method.equals("DELETE") && p.length >= 6) {
                for (JsonElement e : events) {
                    JsonObject ev = e.getAsJsonObject();
                    if (str(ev, "customerId").equals(customerId) && str(ev, "eventId").equals(p[5])) {
                        events.remove(e);
                        JsonObject answer = new JsonObject();
                        answer.addProperty("deleted", Integer.parseInt(p[5]));
                        return new Answer(200, answer);
                    }
                }
                return notFound("event " + p[5]);
            }
        }
        return notFound(method + " customers/.../" + call);
    }

    /** Sorts rows by a date key ("yyyy-MM-dd ..." sorts as text), oldest or newest first. */
    private static void sortBy(List<JsonObject> rows, final String key, final boolean newestFirst) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return newestFirst ? str(b, key).compareTo(str(a, key)) : str(a, key).compareTo(str(b, key));
            }
        });
    }

    private static JsonObject findItem(JsonArray list, String itemType, String itemId) {
        for (JsonElement e : list) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "itemType").equals(itemType) && str(row, "itemId").equals(itemId)) return row;
        }
        return null;
    }

    private static JsonElement number(String s) {
        try {
            return new com.google.gson.JsonPrimitive(Long.parseLong(s));
        } catch (NumberFormatException e) {
            return JsonNull.INSTANCE;
        }
    }

    /** A watchlist / favourites row for an item of the app, or null when the app has no such item. */
    private JsonObject browseRow(JsonObject app, String itemType, String itemId) {
        JsonObject item = null;
        for (JsonElement e : array(app, itemType.equals("video") ? "videos" : "tabs")) {
            if (str(e.getAsJsonObject(), itemType.equals("video") ? "VideoId" : "TabId").equals(itemId)) item = e.getAsJsonObject();
        }
        if (item == null) return null;
        String sourceId = str(item, "SourceId").isEmpty() ? itemId : str(item, "SourceId");
        JsonObject row = new JsonObject();
        row.addProperty("itemId", itemId);
        row.addProperty("itemType", itemType);
        row.add("videoId", itemType.equals("video") ? number(itemId) : JsonNull.INSTANCE);
        row.add("sourceVideoId", itemType.equals("video") ? number(sourceId) : JsonNull.INSTANCE);
        row.add("sourceItemId", itemType.equals("video") ? JsonNull.INSTANCE : number(sourceId));
        return row;
    }

    // ---- comments ----

    private Answer comments(JsonObject app, String itemType, String itemId, String method, JsonObject body) {
        String appId = str(app.getAsJsonObject("info"), "AppId");
        if (method.equals("POST")) {
            JsonObject customer = customer(appId, str(body, "customerId"));
            if (customer == null) return notFound("customer " + str(body, "customerId"));
            JsonObject c = new JsonObject();
            c.addProperty("commentId", nextId++);
            c.addProperty("appId", appId);
            c.addProperty("itemId", itemId);
            c.addProperty("itemType", itemType);
            c.addProperty("customerId", str(customer, "SourceCustomerId"));
            c.addProperty("name", str(customer, "Name"));
            c.addProperty("imageSource", str(customer, "ImageSource"));
            c.addProperty("content", str(body, "content").trim());
            c.addProperty("date", now());
            comments.add(c);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "appId").equals(appId) && str(c, "itemType").equals(itemType) && str(c, "itemId").equals(itemId)) rows.add(c);
        }
        sortBy(rows, "date", true);
        JsonArray list = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject copy = c.deepCopy();
            copy.remove("appId");
            list.add(copy);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalComments", rows.size());
        answer.add("comments", list);
        return new Answer(200, answer);
    }

    // ---- Pivotshare ----

    private Answer pivotshare(String[] p) {
        JsonObject ps = null;
        for (JsonObject app : apps.values()) {
            if (app.has("pivotshare") && str(app.getAsJsonObject("info"), "SourceId").equals(p[2])) ps = app.getAsJsonObject("pivotshare");
        }
        if (ps == null) return notFound("channel " + p[2]);
        JsonArray media = array(ps, "media");
        switch (p[3]) {
            case "featured": {
                JsonArray out = new JsonArray();
                for (JsonElement id : array(ps, "featured")) {
                    JsonObject m = find(media, "id", id.getAsString());
                    if (m != null) out.add(mediaRow(m));
                }
                return new Answer(200, out);
            }
            case "latest": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement m : media) rows.add(m.getAsJsonObject());
                sortBy(rows, "published", true);
                JsonArray out = new JsonArray();
                for (JsonObject m : rows) out.add(mediaRow(m));
                return new Answer(200, out);
            }
            case "lists": {
                JsonArray out = new JsonArray();
                for (JsonElement e : array(ps, "lists")) {
                    JsonObject l = e.getAsJsonObject().deepCopy();
                    l.addProperty("mediaCount", array(l, "mediaIds").size());
                    out.add(l);
                }
                return new Answer(200, out);
            }
            case "media": {
                JsonObject m = p.length > 4 ? find(media, "id", p[4]) : null;
                if (m == null) return notFound("media");
                JsonObject out = mediaRow(m);
                JsonArray chapters = new JsonArray();
                int n = 1;
                for (JsonElement c : array(m, "chapters")) {
                    JsonObject chapter = c.getAsJsonObject().deepCopy();
                    chapter.addProperty("id", p[4] + "-c" + n);
                    chapter.addProperty("position", n++);
                    chapters.add(chapter);
                }
                out.add("chapters", chapters);
                return new Answer(200, out);
            }
        }
        return notFound(p[3]);
    }

    private static JsonObject mediaRow(JsonObject m) {
        JsonObject row = m.deepCopy();
        row.remove("chapters");
        return row;
    }

    // ---- media files ----

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File f = new File(root, URLDecoder.decode(relative, "UTF-8")).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            byte[] out = gson.toJson(error("Not found: files/" + relative)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            return;
        }
        String name = f.getName().toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String[][] types = {{"pdf", "application/pdf"}, {"png", "image/png"}, {"jpg", "image/jpeg"},
                {"epub", "application/epub+zip"}, {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"mp3", "audio/mpeg"}, {"mp4", "video/mp4"}, {"m3u8", "application/vnd.apple.mpegurl"}, {"vtt", "text/vtt"},
                {"html", "text/html; charset=utf-8"}};
        String type = "application/octet-stream";
        for (String[] t : types) {
            if (t[0].equals(ext)) type = t[1];
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        if (ext.equals("m3u8")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        ex.close();
    }
}
