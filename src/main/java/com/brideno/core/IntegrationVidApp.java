/*
 * Loads the app's start data as a chain of asynchronous steps: info, properties, tabs, videos,
 * products and, for a Pivotshare app, the channel. Each step starts only from the previous step's
 * success and fills the shared LVATabUtilities maps along the way. Text answers go through
 * loadRaw, which caches each network answer and falls back to the cache when offline or on error;
 * tabs and videos come through RxJava use cases. Once products are stored, the customer's external
 * purchases are read and matched against them, and a change of purchase state can send the unlock
 * broadcast.
 */
package com.brideno.core;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brideno.helper.Config;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.refactor.usecase.data.GettingVideoData;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;
import com.brideno.refactor.usecase.request.GettingVideoDataUseCase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Loads the app's data from its API (apps/{appId}/info, properties, tabs, videos, products) into
 * LVATabUtilities, and the customer's external purchases, which unlock products.
 */
public class IntegrationVidApp {

    /**
     * The end of the start chain: onLoaded after the last step, or onFailed with a step-prefixed
     * message when a step fails.
     */
    public interface LoadDataListener {
        void onLoaded();

        void onFailed(String message);
    }

    private interface RawListener {
        /**
         * May throw JSONException; deliverRaw turns that into onFailed.
         */
        void onLoaded(String raw) throws JSONException;
    }

    static String getAppUrl(String path) {
        // For example, the base URL + "apps/" + appId + "/tabs".
        return Config.getBaseUrl() + "apps/" + Config.getAppId() + "/" + path;
    }

    /** Loads everything the start needs, in order, then calls the listener on the main thread. */
    public static void loadAppData(final LoadDataListener listener) {
        // The steps are nested, so properties load only after info is stored, and so on; a failure
        // anywhere stops all later steps.
        loadRaw("info", "Info", listener, new RawListener() {
            @Override
            public void onLoaded(String raw) throws JSONException {
                LVATabUtilities.appBasicInfo.clear();
                LVATabUtilities.appBasicInfo.putAll(toMap(new JSONObject(raw)));
                // Stored from the info's "DataSource" key before any later step runs.
                LVATabUtilities.dataSource = LVATabUtilities.appBasicInfo.get("DataSource");
                loadRaw("properties", "Properties", listener, new RawListener() {
                    @Override
                    public void onLoaded(String raw) throws JSONException {
                        LVATabUtilities.appProperties.clear();
                        LVATabUtilities.appProperties.putAll(toMap(new JSONObject(raw)));
                        loadTabs(listener);
                    }
                });
            }
        });
    }

    private static void loadTabs(final LoadDataListener listener) {
        // Only onNext continues the chain; an error ends it through onFailed.
        new GettingTabDataUseCase().execute(getAppUrl("tabs")).subscribe(new Observer<GettingTabData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GettingTabData data) {
                LVATabUtilities.vidAppTabs.clear();
                LVATabUtilities.vidAppTabs.putAll(data.getTabs());
                // previewItems is cleared here and refilled from the tabs, and the videos step
                // then adds its own ids, so this step must come first.
                LVATabUtilities.previewItems.clear();
                LVATabUtilities.previewItems.addAll(data.getPreviewVideoIds());
                // Computed after vidAppTabs is replaced, so it uses the new tabs.
                LVATabUtilities.mainTabs = getMainTabs();
                loadVideos(listener);
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailed("Tabs: " + e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void loadVideos(final LoadDataListener listener) {
        new GettingVideoDataUseCase().execute(getAppUrl("videos")).subscribe(new Observer<GettingVideoData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GettingVideoData data) {
                LVATabUtilities.vidAppVideos.clear();
                // Replaced before the Pivotshare channel adds its latest media to the same map.
                LVATabUtilities.vidAppVideos.putAll(data.getVideos());
                // Adds to the ids from the tabs step rather than replacing them.
                LVATabUtilities.previewItems.addAll(data.getPreviewVideoIds());
                loadRaw("products", "Products", listener, new RawListener() {
                    @Override
                    public void onLoaded(String raw) throws JSONException {
                        LVATabUtilities.vidAppProducts.clear();
                        LVATabUtilities.vidAppProducts.addAll(parseProducts(new JSONArray(raw)));
                        // For a Pivotshare app, the channel load calls the listener itself, after
                        // its own requests finish.
                        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                            IntegrationPivotshare.loadChannel(listener);
                        } else {
                            // Other apps are ready once products are stored.
                            listener.onLoaded();
                        }
                        // Runs after products are stored, because it matches purchases against
                        // vidAppProducts; it does not wait for the channel load.
                        getExternalPurchases();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailed("Videos: " + e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** The main tabs (IsMainTab "1") by Position. */
    private static List<Tab> getMainTabs() {
        List<Tab> mainTabs = new ArrayList<>();
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            // The check works on null, so a tab without IsMainTab is left out.
            if ("1".equals(tab.getIsMainTab())) mainTabs.add(tab);
        }
        Collections.sort(mainTabs, new Comparator<Tab>() {
            @Override
            public int compare(Tab a, Tab b) {
                // Positions are compared as numbers, so "2" comes before "10", which a text sort
                // would reverse.
                return toInt(a.getPosition()) - toInt(b.getPosition());
            }
        });
        return mainTabs;
    }

    private static int toInt(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            // A null or non-numeric Position becomes Integer.MAX_VALUE.
            return Integer.MAX_VALUE;
        }
    }

    private static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is read with getString, so the map holds only text.
            map.put(key, object.getString(key));
        }
        return map;
    }

    /**
     * Builds one Product per array entry, in answer order.
     */
    private static List<Product> parseProducts(JSONArray array) throws JSONException {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Product product = new Product();
            // Every key except PriceFloatUSD is required; one missing key throws and fails the
            // whole products step.
            product.setId(o.getString("Id"));
            product.setAppId(o.getString("AppId"));
            product.setProductId(o.getString("ProductId"));
            product.setReferenceName(o.getString("ReferenceName"));
            product.setProductType(o.getString("ProductType"));
            product.setReadyForSale(o.getString("ReadyForSale"));
            product.setPriceTier(o.getString("PriceTier"));
            product.setDisplayName(o.getString("DisplayName"));
            product.setCustomDisplayName(o.getString("CustomDisplayName"));
            product.setDescription(o.getString("Description"));
            product.setRentalDays(o.getString("RentalDays"));
            product.setSubscriptionDuration(o.getString("SubscriptionDuration"));
            product.setSubscriptionTrial(o.getString("SubscriptionTrial"));
            product.setIsIndividualPurchase(o.getString("IsIndividualPurchase"));
            product.setDataSource(o.getString("DataSource"));
            product.setSourceProductId(o.getString("SourceProductId"));
            product.setSubscriptionDisplay(o.getString("SubscriptionDisplay"));
            product.setTrialDisplay(o.getString("TrialDisplay"));
            product.setSubscriptionGroup(o.getString("SubscriptionGroup"));
            product.setPrice(o.getString("Price"));
            product.setPriceUSD(o.getString("PriceUSD"));
            // Defaults to 0 when absent.
            product.setPriceFloatUSD(o.optDouble("PriceFloatUSD", 0));
            Map<String, ProductItem> items = new HashMap<>();
            JSONArray itemArray = o.getJSONArray("Items");
            for (int j = 0; j < itemArray.length(); j++) {
                JSONObject item = itemArray.getJSONObject(j);
                // Items are keyed by ProductItemId, and each holds its type and child id.
                items.put(item.getString("ProductItemId"), new ProductItem(item.getString("Type"), item.getString("ChildId")));
            }
            product.setProductItems(items);
            products.add(product);
        }
        return products;
    }

    /**
     * GETs apps/{appId}/{path} as text. The answer is cached under cacheKey; offline, or when the
     * request fails, the cached copy is used.
     */
    private static void loadRaw(String path, final String cacheKey, final LoadDataListener listener, final RawListener rawListener) {
        // When offline, no request is made and the cached answer is delivered at once.
        if (!LVATabUtilities.isConnected()) {
            deliverRaw(GettingArrayResponseUseCase.readCache(cacheKey), cacheKey, listener, rawListener);
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, getAppUrl(path), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Saved before parsing, so an answer that fails to parse is still cached.
                GettingArrayResponseUseCase.saveCache(cacheKey, response);
                deliverRaw(response, cacheKey, listener, rawListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BRIDENO", cacheKey + " request failed: " + error);
                // On error, the last saved answer is used instead; if there is none, deliverRaw
                // reports a failure.
                deliverRaw(GettingArrayResponseUseCase.readCache(cacheKey), cacheKey, listener, rawListener);
            }
        });
        // The tag lets the queue cancel these requests by cache key with cancelAll.
        request.setTag(cacheKey);
        GettingArrayResponseUseCase.getRequestQueue().add(request);
    }

    private static void deliverRaw(String raw, String cacheKey, LoadDataListener listener, RawListener rawListener) {
        // Null means there is neither a fresh answer nor a saved copy.
        if (raw == null) {
            listener.onFailed(cacheKey + ": no connection and no saved copy");
            return;
        }
        try {
            rawListener.onLoaded(raw);
        } catch (JSONException e) {
            // A parse error inside a step ends the chain with the step's key, for example
            // "Products: " followed by the JSON message.
            listener.onFailed(cacheKey + ": " + e.getMessage());
        }
    }

    /** Refreshes LVATabUtilities.appProperties. */
    public static void getAppProperties() {
        // The outer listener only logs; on success, the raw listener has already replaced the
        // properties.
        loadRaw("properties", "Properties", new LoadDataListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed(String message) {
                Log.d("BRIDENO", "getAppProperties: " + message);
            }
        }, new RawListener() {
            @Override
            public void onLoaded(String raw) throws JSONException {
                // Parsed before clearing, so a bad answer throws and leaves the previous
                // properties in place.
                Map<String, String> properties = toMap(new JSONObject(raw));
                LVATabUtilities.appProperties.clear();
                LVATabUtilities.appProperties.putAll(properties);
            }
        });
    }

    /** Reads the signed-in customer's external purchases: bought products unlock, dropped ones lock again. */
    public static void getExternalPurchases() {
        // Full mode, which can also lock products whose external purchase is gone.
        fetchExternalPurchases(false);
    }

    /** Reads the customer's external purchases and unlocks the products bought since the last check. */
    public static void getExternalPurchasesToCheckNewPurchase() {
        // New-purchase mode, which only unlocks and never locks.
        fetchExternalPurchases(true);
    }

    private static void fetchExternalPurchases(final boolean onlyNewPurchases) {
        String customerId = Utilities.getExternalCustomerID();
        // Without a customer id, no request is sent.
        if (customerId.isEmpty()) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, getAppUrl("customers/" + customerId + "/purchases"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    applyExternalPurchases(new JSONArray(response), onlyNewPurchases);
                } catch (JSONException e) {
                    // A malformed answer is only logged; no product changes, because every id is
                    // read before any product is touched.
                    Log.d("BRIDENO", "external purchases: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BRIDENO", "external purchases failed: " + error);
            }
        });
        GettingArrayResponseUseCase.getRequestQueue().add(request);
    }

    private static void applyExternalPurchases(JSONArray purchases, boolean onlyNewPurchases) throws JSONException {
        Set<String> productIds = new HashSet<>();
        for (int i = 0; i < purchases.length(); i++) {
            // Ids are lowercased on both sides, so "ABC" matches "abc".
            productIds.add(purchases.getJSONObject(i).getString("ProductId").toLowerCase());
        }
        boolean changed = false;
        // Only known products are checked; purchases that name unknown products are ignored.
        for (Product product : LVATabUtilities.vidAppProducts) {
            boolean bought = productIds.contains(product.getProductId().toLowerCase());
            if (bought) {
                product.setPurchasedExternal(true);
                // Only a product not yet purchased counts as a change, so repeated checks send no
                // broadcast.
                if (!product.getPurchased()) {
                    product.setPurchased(true);
                    changed = true;
                }
            } else if (!onlyNewPurchases && product.getPurchasedExternal()) {
                product.setPurchasedExternal(false);
                product.setPurchased(false);
                changed = true;
            }
        }
        // One broadcast per call, sent only when some product changed and a context is set.
        if (changed && LVATabUtilities.context != null) {
            Log.d("BRIDENO", "external purchases changed: unlocking");
            LVATabUtilities.context.sendBroadcast(new Intent(LVAConstants.ACTION_UNLOCK_VIDEO));
        }
    }
}
