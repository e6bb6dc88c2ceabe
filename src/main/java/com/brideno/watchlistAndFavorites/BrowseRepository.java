/*
 * toggle loads the list first, then deletes or posts the item depending on whether a row matches
 * it. Both the load and the write hand the rows of their answer on through rowsListener. Each
 * write increments a per-list counter; rowsListener remembers the counter at send time and calls
 * onListChanged only if no later write has started. All HTTP goes through send, which uses one
 * thread per request and posts the answer to the main thread. getInstance creates a
 * CacheBrowseRepository on first use.
 */
package com.brideno.watchlistAndFavorites;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.Config;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer's watchlist and favourites on the API server. Rows are BrowseResponse and are
 * matched with Video/Tab.matchesBrowseRow.
 */
public class BrowseRepository {
    public static final String WATCHLIST = "watchlist";
    public static final String FAVORITES = "favorites";

    public interface Callback {
        void onLoaded(List<BrowseResponse> rows);
    }

    /** An HTTP answer, delivered on the main thread; code is -1 when the server was not reached. */
    public interface Listener {
        void onAnswer(int code, String body);
    }

    private static BrowseRepository instance;
    /** The changes sent per list: an answer to a request sent before the last change is not stored. */
    private final Map<String, Integer> changes = new HashMap<>();

    public static BrowseRepository getInstance() {
        if (instance == null) {
            instance = new CacheBrowseRepository();
        }
        return instance;
    }

    /** Base URL of the signed-in customer's calls. */
    public static String customerUrl(String path) {
        // Example: for path "watchlist" this gives the base URL + "apps/" + app id + "/customers/"
        // + customer id + "/watchlist".
        return Config.getBaseUrl() + "apps/" + LVATabUtilities.getAppId() + "/customers/" + Utilities.getExternalCustomerID() + "/" + path;
    }

    public void getList(String list, final Callback callback) {
        // A plain read carries the current count, so its rows are stored unless a write starts
        // before the read answers.
        send("GET", customerUrl(list), null, rowsListener(list, changesOf(list), callback));
    }

    /** Adds the item to the list, or removes it when it is there, and hands on the new list. */
    public void toggle(final String list, final IItem item, final Callback callback) {
        getList(list, new Callback() {
            @Override
            public void onLoaded(List<BrowseResponse> rows) {
                String itemType = item instanceof Video ? "video" : "tab";
                // Incremented before sending, so answers to reads or writes sent earlier no longer
                // match the count and are not stored.
                changes.put(list, changesOf(list) + 1);
                if (contains(rows, item)) {
                    // The delete path is list/itemType/itemId, for example "favorites/video/42".
                    send("DELETE", customerUrl(list + "/" + itemType + "/" + item.getItemId()), null, rowsListener(list, changesOf(list), callback));
                } else {
                    send("POST", customerUrl(list), "{\"itemId\":\"" + item.getItemId() + "\",\"itemType\":\"" + itemType + "\"}", rowsListener(list, changesOf(list), callback));
                }
            }
        });
    }

    public static boolean contains(List<BrowseResponse> rows, IItem item) {
        // Null rows, which a failed load hands on, count as not containing the item, so toggle
        // then adds it.
        if (rows == null || item == null) return false;
        for (BrowseResponse row : rows) {
            // Items are expected to be Video or Tab; anything that is not a Video is cast to Tab.
            if (item instanceof Video ? ((Video) item).matchesBrowseRow(row) : ((Tab) item).matchesBrowseRow(row)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing by default. It is called on the main thread with each 200 answer that no later
     * write has overtaken.
     */
    protected void onListChanged(String list, List<BrowseResponse> rows) {
    }

    private int changesOf(String list) {
        Integer count = changes.get(list);
        return count == null ? 0 : count;
    }

    private Listener rowsListener(final String list, final int sentAfterChanges, final Callback callback) {
        return new Listener() {
            @Override
            public void onAnswer(int code, String body) {
                List<BrowseResponse> rows = null;
                if (code == 200) {
                    // Only a 200 answer is parsed; any other code, including -1, hands the
                    // callback null rows.
                    rows = new ArrayList<>(Arrays.asList(new Gson().fromJson(body, BrowseResponse[].class)));
                    if (changesOf(list) == sentAfterChanges) {
                        onListChanged(list, rows);
                    }
                }
                if (callback != null) callback.onLoaded(rows);
            }
        };
    }

    /** Sends one JSON request on a worker thread. */
    public static void send(final String method, final String url, final String jsonBody, final Listener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("Content-Type", "application/json");
                    if (jsonBody != null) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(jsonBody.getBytes("UTF-8"));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // Codes of 400 and above are read from the error stream, so the error body
                    // still reaches the listener; a null stream leaves the body empty.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, and the loop also stops if a read
                    // returns 0.
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    body = bytes.toString("UTF-8");
                } catch (Exception e) {
                    Log.d("BRIDENO", "send " + method + " " + url + ": " + e);
                }
                final int finalCode = code;
                final String finalBody = body;
                // The Handler is bound to the main looper, so the listener runs on the main thread
                // whichever thread called send.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAnswer(finalCode, finalBody);
                    }
                });
            }
        }).start();
    }
}
