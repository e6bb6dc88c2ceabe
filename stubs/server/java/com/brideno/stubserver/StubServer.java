/*
 * Stand-in for the app's API server and for Pivotshare's media API, which cannot be had here.
 * A small plain-JDK HTTP server on 127.0.0.1 (port a setting) that answers from the JSON files in
 * stubs/server/data and keeps the customers' state (logins, devices, progress, watchlist,
 * favourites, events, comments) in memory while it runs. Start: StubServer.start(port) / stop(),
 * or `main` with the port as its argument.
 *
 * Endpoint table. Base URL = Config.getBaseUrl() (ends with "/"). All answers are JSON (UTF-8);
 * string values unless marked (int). {appId} is the app's id (LVATabUtilities.getAppId());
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
 * -- Watchlist and favourites (issue 9; rows read as BrowseResponse) --
 * GET    apps/{appId}/customers/{customerId}/watchlist   -> array of rows
 *          [{itemId, itemType ("video"|"tab"), videoId (int|null), sourceVideoId (int|null),
 *            sourceItemId (int|null), dataSource, dateAdded}]   (videoId/sourceVideoId for videos,
 *            sourceItemId for tabs; numbers parsed from the item's id / SourceId)
 * POST   apps/{appId}/customers/{customerId}/watchlist   body {itemId, itemType} -> the whole list
 * DELETE apps/{appId}/customers/{customerId}/watchlist/{itemType}/{itemId}    -> the whole list
 * GET|POST|DELETE apps/{appId}/customers/{customerId}/favorites[...]  the same for favourites
 *
 * -- Watched and scheduled events (issue 9; rows read as com.brideno.event.Event) --
 * GET    apps/{appId}/customers/{customerId}/events[?month=yyyy-MM]
 *          -> array [{eventId (int), itemId (int), itemType, dataSource, eventType ("watched"|
 *             "scheduled"), eventDate ("yyyy-MM-dd HH:mm:ss")}], by eventDate
 * POST   apps/{appId}/customers/{customerId}/events   body {itemId (int), itemType, dataSource,
 *          eventType, eventDate} -> the stored event (schedule: "scheduled"; mark complete:
 *          "watched"; eventDate defaults to now)
 * DELETE apps/{appId}/customers/{customerId}/events/{eventId}  -> {"deleted": eventId (int)}
 *
 * -- Comments (issue 9; read as CommentsRepository) --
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
 * GET  pivotshare/channels/{channel}/lists?type=collection|author|category
 *        -> array [{id, type, name, mediaCount (int), thumbnail}]
 * GET  pivotshare/channels/{channel}/media/{mediaId}
 *        -> media (as above) + chapters[{id, title, time (int seconds), position (int)}]
 *
 * -- Media files (issue 10) --
 * GET  files/{path}   the file stubs/server/data/files/{path} (Content-Type from the extension:
 *        pdf, png, jpg, epub, docx, mp3, mp4, m3u8, vtt); data URLs are written "{base}files/..."
 *        and the server puts its own base URL in their place.
 */
package com.brideno.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class StubServer {
    private HttpServer http;

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.start();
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
}
