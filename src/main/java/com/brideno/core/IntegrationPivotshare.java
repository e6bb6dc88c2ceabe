/*
 * Loads a Pivotshare channel into the shared LVATabUtilities maps after the app's own data, and
 * loads one media item's chapters on demand. loadChannel chains three Volley requests on one
 * queue: latest, then featured, then lists. Each starts only from the previous one's success, and
 * onLoaded is called only at the end; any network or parse failure calls onFailed and stops the
 * chain. Latest media become Video objects, featured ids become the items of a synthetic tab, and
 * each list becomes a collection tab whose items point at media ids.
 */
package com.brideno.core;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brideno.helper.Config;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Pivotshare app's channel (pivotshare/channels/{channel}/..., the channel is the app info's
 * SourceId): its featured media, latest media, and its collections, authors and categories as
 * tabs (the featured media as the tab "featuredMediaTab"); and one media item's chapters.
 */
public class IntegrationPivotshare {
    /**
     * Featured ids in answer order, cleared and refilled on each load.
     */
    public static List<Feature> featureMedia = new ArrayList<>();
    /**
     * Insertion order keeps the order of the latest answer; the same videos also go into
     * vidAppVideos.
     */
    public static Map<String, Video> latestMedia = new LinkedHashMap<>();

    public interface ListenerResponse {
        void success(String str);

        void fail(String str);
    }

    private static String getChannelUrl(String path) {
        // For example, the base URL + "pivotshare/channels/" + SourceId + "/latest". appBasicInfo
        // must already hold SourceId, which loadAppData loads first.
        return Config.getBaseUrl() + "pivotshare/channels/" + LVATabUtilities.appBasicInfo.get("SourceId") + "/" + path;
    }

    /**
     * A success goes to next; a Volley error ends the chain with onFailed, prefixed "Pivotshare:
     * ".
     */
    private static void getArray(String path, final IntegrationVidApp.LoadDataListener listener, final Response.Listener<JSONArray> next) {
        GettingArrayResponseUseCase.getRequestQueue().add(new JsonArrayRequest(getChannelUrl(path), next, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailed("Pivotshare: " + error);
            }
        }));
    }

    /** Loads the latest media (as videos), the featured media and the lists, then calls the listener. */
    static void loadChannel(final IntegrationVidApp.LoadDataListener listener) {
        // Tab.getItemList reads every tab's Pivotshare type; tabs of the app's API have none.
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            // Every existing tab gets "" before the lists answer adds the channel's typed tabs.
            tab.setPivotshareType("");
        }
        getArray("latest", listener, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray latest) {
                try {
                    // Only this map is cleared; vidAppVideos keeps its entries, and these videos
                    // are added or replaced by id.
                    latestMedia.clear();
                    for (int i = 0; i < latest.length(); i++) {
                        // Positions count from 1, so the first media gets "1".
                        Video video = toVideo(latest.getJSONObject(i), i + 1);
                        latestMedia.put(video.getVideoId(), video);
                        LVATabUtilities.vidAppVideos.put(video.getVideoId(), video);
                    }
                } catch (JSONException e) {
                    // Videos parsed before the bad entry stay stored.
                    listener.onFailed("Pivotshare: " + e.getMessage());
                    return;
                }
                getArray("featured", listener, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray featured) {
                        featureMedia.clear();
                        // The home tab's carousel row (childId "featuredMediaTab") pages through this tab.
                        Map<String, TabItem> pages = new HashMap<>();
                        for (int i = 0; i < featured.length(); i++) {
                            // A missing id reads as 0 through optLong.
                            featureMedia.add(new Feature("media", featured.optJSONObject(i).optLong("id")));
                            // Item ids run "featuredMediaTab-1", "featuredMediaTab-2" and so on,
                            // each pointing at its media id.
                            TabItem page = toVideoItem("featuredMediaTab", String.valueOf(featureMedia.get(i).getVideoId()), i + 1);
                            pages.put(page.getTabItemId(), page);
                        }
                        // Replaces the whole tab on each load.
                        registerTab("featuredMediaTab", pages);
                        getArray("lists", listener, new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray lists) {
                                try {
                                    for (int i = 0; i < lists.length(); i++) {
                                        // Put under the id "pivotshare-{id}", replacing a tab with
                                        // the same id from an earlier load.
                                        Tab tab = toTab(lists.getJSONObject(i), i + 1);
                                        LVATabUtilities.vidAppTabs.put(tab.getTabId(), tab);
                                    }
                                } catch (JSONException e) {
                                    listener.onFailed("Pivotshare: " + e.getMessage());
                                    return;
                                }
                                // Reached only when all three answers were parsed.
                                listener.onLoaded();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * id, title and url are required and throw JSONException when missing. description and
     * thumbnail default to "", and duration defaults to 0.
     */
    private static Video toVideo(JSONObject media, int position) throws JSONException {
        Video video = new Video();
        String id = media.getString("id");
        video.setVideoId(id);
        video.setSourceId(id);
        video.setAppId(LVATabUtilities.getAppId());
        video.setDataSource("Pivotshare");
        video.setType("video");
        video.setTitle(media.getString("title"));
        video.setDescription(media.optString("description"));
        video.setDurationSeconds(String.valueOf(media.optInt("duration")));
        video.setThumbnailSource(media.optString("thumbnail"));
        video.setTabItemPosition(String.valueOf(position));
        video.setPublished(true);
        video.setAccessibleInApp(true);
        File file = new File();
        // Creates one file per video, with the id "{id}-f1", the type "720" and the media URL.
        file.setVideoFileId(id + "-f1");
        file.setVideoId(id);
        file.setType("720");
        file.setUrl(media.getString("url"));
        // Keeps the text after the last slash; for example, ".../v/clip.mp4" gives "clip.mp4".
        // With no slash, lastIndexOf returns -1 and the whole URL is kept.
        file.setOriginalFilename(media.getString("url").substring(media.getString("url").lastIndexOf('/') + 1));
        Map<String, File> files = new HashMap<>();
        files.put(id + "-f1", file);
        video.setFiles(files);
        return video;
    }

    /**
     * id, name, type and mediaIds are required; if one is missing, this throws and fails the lists
     * step.
     */
    private static Tab toTab(JSONObject list, int position) throws JSONException {
        Tab tab = new Tab();
        String tabId = "pivotshare-" + list.getString("id");
        tab.setTabId(tabId);
        tab.setAppId(LVATabUtilities.getAppId());
        tab.setName(list.getString("name"));
        tab.setDataSource("Pivotshare");
        tab.setType("collection");
        tab.setIsMainTab("0");
        tab.setTemplateId("2");
        tab.setTemplateName("Videos (Small Thumbnails)");
        // A missing thumbnail becomes the text "null", not a null reference.
        tab.setThumbnailSource(list.optString("thumbnail", "null"));
        tab.setPivotshareType(list.getString("type"));
        tab.setTabItemPosition(String.valueOf(position));
        tab.mediaCount = list.optInt("mediaCount");
        Map<String, TabItem> items = new HashMap<>();
        JSONArray mediaIds = list.getJSONArray("mediaIds");
        for (int i = 0; i < mediaIds.length(); i++) {
            TabItem item = toVideoItem(tabId, mediaIds.getString(i), i + 1);
            items.put(item.getTabItemId(), item);
        }
        tab.setTabItems(items);
        // True when the list names at least one media id.
        tab.setContainVideo(items.size() > 0);
        return tab;
    }

    /** Registers a synthetic Pivotshare collection tab of the given items in vidAppTabs, replacing the one before. */
    static void registerTab(String tabId, Map<String, TabItem> items) {
        // Sets only the data source, type, id and items; the name, position and template stay
        // unset.
        Tab tab = new Tab();
        tab.setDataSource("Pivotshare");
        tab.setType("collection");
        tab.setTabId(tabId);
        tab.setTabItems(items);
        LVATabUtilities.vidAppTabs.put(tabId, tab);
    }

    /** The item at position (from 1) of a tab's media list. */
    private static TabItem toVideoItem(String tabId, String mediaId, int position) {
        TabItem item = new TabItem();
        // For example, tab "pivotshare-7" at position 3 gives "pivotshare-7-3".
        item.setTabItemId(tabId + "-" + position);
        item.setTabId(tabId);
        item.setChildId(mediaId);
        item.setType("video");
        item.setDataSource("Pivotshare");
        item.setPosition(String.valueOf(position));
        return item;
    }

    /** Loads a media item's chapters into the Video held in vidAppVideos. */
    public static void getMedia(final String videoId, final ListenerResponse listener) {
        GettingArrayResponseUseCase.getRequestQueue().add(new JsonObjectRequest(getChannelUrl("media/" + videoId), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject media) {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                // The video must already be in vidAppVideos, for example from the latest media;
                // otherwise the answer is dropped.
                if (video == null) {
                    listener.fail("No video " + videoId);
                    return;
                }
                try {
                    // Keyed by chapter id; the HashMap keeps no order, and each chapter's position
                    // field holds it.
                    Map<String, Chapter> chapters = new HashMap<>();
                    JSONArray array = media.getJSONArray("chapters");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        Chapter chapter = new Chapter();
                        String chapterId = c.getString("id");
                        chapter.setChapterId(chapterId);
                        chapter.setAppId(LVATabUtilities.getAppId());
                        chapter.setVideoId(videoId);
                        chapter.setTitle(c.getString("title"));
                        // time is an integer number of seconds, kept as text for
                        // Chapter.getVideoEntryTimeText.
                        chapter.setVideoEntryTime(String.valueOf(c.getInt("time")));
                        chapter.setPosition(String.valueOf(c.getInt("position")));
                        chapters.put(chapterId, chapter);
                    }
                    // Set only after every chapter has parsed, so a parse error leaves the earlier
                    // chapters in place.
                    video.setChapters(chapters);
                    listener.success(media.getString("title"));
                } catch (JSONException e) {
                    listener.fail(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BRIDENO", "getMedia failed: " + error);
                listener.fail(String.valueOf(error));
            }
        }));
    }
}
