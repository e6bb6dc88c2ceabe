/*
 * Turns a JSON array of tab records into a GettingTabData that holds Tab objects keyed by tab id,
 * plus the ids of the tabs that have a preview video. The online and offline response handlers
 * both run the same getTabData parse. They emit its result, or an error when the parse failed, and
 * network errors are passed on unchanged. Before any record is read, the map is seeded with a
 * search tab and a library tab, and a bare "today" entry may be added while tab properties are
 * scanned. Each Tab is filled from its record's scalar fields and from nested Items, Thumbnails
 * and Resources.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingTabData;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GettingTabDataUseCase extends GettingArrayResponseUseCase<GettingTabData> {

    @Override
    protected void handleResponseOnBackgroundForOnline(final JSONArray jsonArray, ObservableEmitter<GettingTabData> emitter) {
        // getTabData returns null only after a JSONException, so a null here means the whole array
        // was rejected and no partial map is emitted.
        GettingTabData tabs = getTabData(jsonArray);
        if (null != tabs) emitter.onNext(tabs);
        else emitter.onError(new NullPointerException("try/catch"));
    }

    private GettingTabData getTabData(JSONArray jsonArray) {
        try {
            // Keyed by tab id, and a later put replaces an earlier one. A JSON tab whose id is
            // "SearchScreen", "BrowseTab" or "today" therefore replaces the entry added for that
            // key.
            Map<String, Tab> tabsMap = new HashMap<>();
            // Holds tab ids, not preview video ids: the id of each tab whose PreviewVideoId passes
            // the check below.
            ArrayList<String> previewVideoIds = new ArrayList<>();
            int tabsLength = jsonArray.length();
            // Seeding runs before the loop, so an empty array still yields a map with these two
            // entries.
            setUpSearchScreenTab(tabsMap);
            setUpBrowseTab(tabsMap);
            for (int i = 0; i < tabsLength; i++) {
                Tab tab = new Tab();
                // getString throws JSONException when a key is missing, which aborts the parse of
                // the whole array, not just this tab.
                String tabId = jsonArray.getJSONObject(i).getString("TabId");
                String previewVideoId = jsonArray.getJSONObject(i).getString("PreviewVideoId");
                // An empty value, "0" and "-1" all count as no preview. For example,
                // PreviewVideoId "42" adds this tab's id, while "0" does not.
                if (!TextUtils.isEmpty(previewVideoId) && !previewVideoId.equals("0") && !previewVideoId.equals("-1")) {
                    previewVideoIds.add(tabId);
                }
                tab.setTabId(tabId);
                tab.setAppId(jsonArray.getJSONObject(i).getString("AppId"));
                tab.setName(jsonArray.getJSONObject(i).getString("Name"));
                tab.setTemplateId(jsonArray.getJSONObject(i).getString("TemplateId"));
                tab.setIcon(jsonArray.getJSONObject(i).getString("Icon"));
                tab.setIsMainTab(jsonArray.getJSONObject(i).getString("IsMainTab"));
                tab.setPosition(jsonArray.getJSONObject(i).getString("Position"));
                tab.setThumbnailSource(jsonArray.getJSONObject(i).getString("ThumbnailSource"));
                tab.setSubtitle(jsonArray.getJSONObject(i).getString("Subtitle"));
                tab.setDescription(jsonArray.getJSONObject(i).getString("Description"));
                tab.setPreviewVideoId(previewVideoId);
                tab.setType(jsonArray.getJSONObject(i).getString("Type"));
                tab.setDataSource(jsonArray.getJSONObject(i).getString("DataSource"));
                tab.setSourceType(jsonArray.getJSONObject(i).getString("SourceType"));
                tab.setSourceId(jsonArray.getJSONObject(i).getString("SourceId"));
                tab.setTemplateName(jsonArray.getJSONObject(i).getString("TemplateName"));
                // optString gives "" for a missing key, so a tab counts as published only when the
                // value is exactly "Published".
                tab.setPublished(jsonArray.getJSONObject(i).optString("Published").equals("Published"));
                tab.setNavBarTitleText(jsonArray.getJSONObject(i).optString("NavBarTitleText"));
                // A missing or unreadable Checksum is swallowed and leaves the checksum unset
                // instead of failing the parse.
                try {
                    tab.setChecksSum(jsonArray.getJSONObject(i).getString("Checksum"));
                } catch (Exception ignored) {
                }
                // A missing or non-numeric AccessibleInApp makes the tab accessible. Only 0 turns
                // access off, and any other number, for example 2, gives true.
                try {
                    tab.setAccessibleInApp(jsonArray.getJSONObject(i).getInt("AccessibleInApp") != 0);
                } catch (Exception ignored) {
                    tab.setAccessibleInApp(true);
                }

                // A missing DripDays is stored explicitly as null.
                try {
                    tab.setDripDays(jsonArray.getJSONObject(i).getString("DripDays"));
                } catch (Exception ignored) {
                    tab.setDripDays(null);
                }
                tab.setHasSmall(jsonArray.getJSONObject(i).getString("HasSmall"));
                tab.setHasMedium(jsonArray.getJSONObject(i).getString("HasMedium"));
                tab.setHasLarge(jsonArray.getJSONObject(i).getString("HasLarge"));

                // One-based index of the record within the array, so the first tab gets "1". It
                // does not depend on the record's own Position field.
                int tabItemPosition = i + 1;
                tab.setTabItemPosition(String.valueOf(tabItemPosition));
                tab.setTag(jsonArray.getJSONObject(i).optString("Tag"));
                // Every property value is read with getString, so all of them are stored as
                // strings.
                Iterator<String> properObjectKeys = jsonArray.getJSONObject(i).getJSONObject("Properties").keys();
                Map<String, String> tabProperties = new HashMap<>();
                while (properObjectKeys.hasNext()) {
                    String key = properObjectKeys.next();
                    String value = jsonArray.getJSONObject(i).getJSONObject("Properties").getString(key);
                    tabProperties.put(key, value);
                    // The first tab whose AutoCollectionPublishedDate is "today", in any letter
                    // case, creates a bare "today" Tab carrying only that tab's id. Later matching
                    // tabs leave it unchanged.
                    if (key.equals("AutoCollectionPublishedDate") && value.toLowerCase().equals("today")) {
                        if (tabsMap.get("today") == null) {
                            Tab tabTodays = new Tab();
                            tabTodays.setTabId(tabId);
                            tabsMap.put("today", tabTodays);
                        }
                    }
                }
                tab.setProperties(tabProperties);


                JSONArray items = jsonArray.getJSONObject(i).getJSONArray("Items");
                Map<String, TabItem> tabItemMap = new HashMap<>();
                // items_ becomes true if any item has type "collection" or "tab", and
                // containVideo_ if any item has type "video". An empty Items array leaves both
                // false.
                boolean items_ = false;
                boolean containVideo_ = false;
                for (int j = 0; j < items.length(); j++) {
                    TabItem tabItem = new TabItem();
                    String tabItemId = items.getJSONObject(j).getString("TabItemId");
                    tabItem.setTabItemId(tabItemId);
                    tabItem.setAppId(items.getJSONObject(j).getString("AppId"));
                    tabItem.setTabId(items.getJSONObject(j).getString("TabId"));
                    tabItem.setChildId(items.getJSONObject(j).getString("ChildId"));
                    tabItem.setType(items.getJSONObject(j).getString("Type"));
                    tabItem.setPosition(items.getJSONObject(j).getString("Position"));
                    tabItem.setCategory(items.getJSONObject(j).getString("Category"));
                    tabItem.setDataSource(items.getJSONObject(j).getString("DataSource"));

                    if (tabItem.getType().equals("collection") || tabItem.getType().equals("tab")) {
                        items_ = true;
                    }

                    if (tabItem.getType().equals("video")) {
                        containVideo_ = true;
                    }
                    // Items are keyed by TabItemId, so of two items with the same id only the last
                    // one is kept.
                    tabItemMap.put(tabItemId, tabItem);
                }
                tab.setContainVideo(containVideo_);
                tab.setItems(items_);
                tab.setTabItems(tabItemMap);

                Iterator<String> thumbnailKeys = jsonArray.getJSONObject(i).getJSONObject("Thumbnails").keys();
                Map<String, String> tabThumbnailsMap = new HashMap<>();
                while (thumbnailKeys.hasNext()) {
                    String key = thumbnailKeys.next();
                    String value = jsonArray.getJSONObject(i).getJSONObject("Thumbnails").getString(key);
                    tabThumbnailsMap.put(key, value);
                }
                tab.setThumbnails(tabThumbnailsMap);


                // Resources keep their array order in a list, unlike items and thumbnails, which
                // go into maps.
                JSONArray resources = jsonArray.getJSONObject(i).getJSONArray("Resources");
                List<Resource> resourcesObjects = new ArrayList<>();
                for (int j = 0; j < resources.length(); j++) {
                    Resource resource = new Resource();
                    resource.setAppId(resources.getJSONObject(j).getString("AppId"));
                    resource.setBuildVersion(resources.getJSONObject(j).getString("BuildVersion"));
                    resource.setOriginalUrl(resources.getJSONObject(j).getString("OriginalUrl"));
                    resource.setParentId(resources.getJSONObject(j).getString("ParentId"));
                    resource.setParentType(resources.getJSONObject(j).getString("ParentType"));
                    resource.setResourceId(resources.getJSONObject(j).getString("ResourceId"));
                    resource.setTitle(resources.getJSONObject(j).getString("Title"));
                    resource.setType(resources.getJSONObject(j).getString("Type"));
                    resource.setUrl(resources.getJSONObject(j).getString("Url"));
                    resourcesObjects.add(resource);
                }
                tab.setResources(resourcesObjects);
                tabsMap.put(tabId, tab);
            }
            return new GettingTabData(tabsMap, previewVideoIds);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError volleyError, ObservableEmitter<GettingTabData> emitter) {
        // Network failures reach the subscriber as-is, without any fallback to parsed data.
        emitter.onError(volleyError);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONArray jsonArray, ObservableEmitter<GettingTabData> emitter) {
        // Runs the same parse and null check as the online path, so offline data must have the
        // same JSON shape.
        GettingTabData tabs = getTabData(jsonArray);
        if (null != tabs) emitter.onNext(tabs);
        else emitter.onError(new NullPointerException("try/catch"));
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError volleyError, ObservableEmitter<GettingTabData> emitter) {
        emitter.onError(volleyError);
    }

    @Override
    protected Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getNameCacheKey() {
        // The same literal "Tab" is used for both the cache key name and the tag.
        return "Tab";
    }

    @Override
    protected String getTag() {
        return "Tab";
    }

    /**
     * Creates the search tab only when the map has no "SearchScreen" entry and returns whichever
     * entry is present. Repeated calls add nothing and keep the first instance.
     */
    public static Tab setUpSearchScreenTab(Map<String, Tab> tabsMap) {
        Tab tab = tabsMap.get("SearchScreen");
        if (tab == null) {
            tab = new Tab();
            tab.setTabId("SearchScreen");
            // The data source and app id are read from LVATabUtilities at call time, while the
            // template, type and name are fixed values.
            tab.setDataSource(LVATabUtilities.getDataSource());
            tab.setAppId(LVATabUtilities.getAppId());
            tab.setTemplateId("2");
            tab.setTemplateName("Videos (Small Thumbnails)");
            tab.setType("collection");
            tab.setSourceId("");
            tab.setIsMainTab("0");
            tab.setName("Search");
            tab.setIcon("");
            tabsMap.put("SearchScreen", tab);
        }
        return tab;
    }

    /**
     * Uses the same create-if-absent rule as the search tab, but this tab gets only an id and a
     * name.
     */
    private static Tab setUpBrowseTab(Map<String, Tab> tabsMap) {
        Tab tab = tabsMap.get("BrowseTab");
        if (tab == null) {
            tab = new Tab();
            tab.setTabId("BrowseTab");
            tab.setName("My Library");
            tabsMap.put("BrowseTab", tab);
        }
        return tab;
    }

}
