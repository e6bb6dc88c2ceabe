/*
 * Subclasses supply the four handlers, the headers, the cache key and the tag. execute returns a
 * cold Observable whose subscription first checks connectivity, then either sends a
 * JsonArrayRequest on one shared Volley queue or goes straight to the cached copy. Successful
 * answers are stored raw in the "ApiCache" SharedPreferences before the online handler runs.
 * Handlers receive the emitter, so they alone decide what to emit and when to complete.
 * LVATabUtilities.context must be set before any cache read or write.
 */
package com.brideno.refactor.usecase.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.brideno.core.LVATabUtilities;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a JSON array with Volley as an RxJava Observable. A good answer is cached under
 * getNameCacheKey() and handed to the online handlers; offline, or when the request fails, the
 * cached copy goes to the offline handlers. The handlers run on a background thread; the
 * observer is called back on the main thread.
 */
public abstract class GettingArrayResponseUseCase<T> {
    private static final String CACHE = "ApiCache";
    /**
     * One queue is shared by every subclass; getRequestQueue creates and starts it lazily under
     * the class lock.
     */
    private static RequestQueue requestQueue;

    protected abstract void handleResponseOnBackgroundForOnline(JSONArray jsonArray, ObservableEmitter<T> emitter);

    protected abstract void handleErrorOnBackgroundForOnline(VolleyError volleyError, ObservableEmitter<T> emitter);

    protected abstract void handleResponseOnBackgroundForOffline(JSONArray jsonArray, ObservableEmitter<T> emitter);

    protected abstract void handleErrorOnBackgroundForOffline(VolleyError volleyError, ObservableEmitter<T> emitter);

    /** Extra request headers, null for none. */
    protected abstract Map<String, String> getHeaders();

    protected abstract String getNameCacheKey();

    /** The Volley tag of the request. */
    protected abstract String getTag();

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built by hand: Volley.newRequestQueue also links the old Apache HTTP client.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static String readCache(String key) {
        // Returns null when the key was never saved, which the callers treat as having no offline
        // copy.
        return LVATabUtilities.context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveCache(String key, String raw) {
        // apply writes to disk in the background, but the in-memory preferences are updated at
        // once, so a readCache right after sees the new value.
        LVATabUtilities.context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().putString(key, raw).apply();
    }

    public Observable<T> execute(final String url) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                if (!LVATabUtilities.isConnected()) {
                    handleOffline(new NoConnectionError(), emitter);
                    return;
                }
                JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        // Saved before any parsing, so the cache holds the last array that arrived
                        // even if the subclass handler later fails on it.
                        saveCache(getNameCacheKey(), response.toString());
                        // Moved to the computation pool so the subclass's handling runs off
                        // Volley's delivery thread.
                        Schedulers.computation().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                handleResponseOnBackgroundForOnline(response, emitter);
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("BRIDENO", getTag() + " request failed: " + error);
                        // On a failed request, a cached copy is served through the offline path;
                        // with no cached copy, the error goes to the online error handler.
                        if (readCache(getNameCacheKey()) != null) {
                            handleOffline(error, emitter);
                        } else {
                            handleErrorOnBackgroundForOnline(error, emitter);
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = GettingArrayResponseUseCase.this.getHeaders();
                        // Subclass headers replace Volley's defaults completely; null falls back
                        // to the request's own headers.
                        return headers != null ? headers : super.getHeaders();
                    }
                };
                // The tag lets a caller cancel these requests on the shared queue with
                // cancelAll(tag).
                request.setTag(getTag());
                getRequestQueue().add(request);
            }
        }).observeOn(Schedulers.from(new Executor() {
            private final Handler main = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable runnable) {
                main.post(runnable);
            }
        }));
    }

    private void handleOffline(final VolleyError error, final ObservableEmitter<T> emitter) {
        // The cache is read on the subscribing thread and parsed on the computation pool. A stored
        // string that is not a JSON array reaches the offline error handler wrapped in a
        // VolleyError.
        final String raw = readCache(getNameCacheKey());
        Schedulers.computation().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (raw == null) {
                    handleErrorOnBackgroundForOffline(error, emitter);
                    return;
                }
                try {
                    handleResponseOnBackgroundForOffline(new JSONArray(raw), emitter);
                } catch (JSONException e) {
                    handleErrorOnBackgroundForOffline(new VolleyError(e), emitter);
                }
            }
        });
    }
}
