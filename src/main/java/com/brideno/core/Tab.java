/*
 * Models a navigable tab: string metadata, a map of TabItem children, a free-form properties map
 * and size-keyed thumbnails, filled through setters and read by the screens that display it.
 * getItemList turns tabItems into the ordered list to display, choosing a branch by properties,
 * template id and data source; some branches synthesise items and write them back into tabItems
 * before sorting. The loading checks, include checks and child-id collectors resolve each
 * TabItem's childId through the shared static registries LVATabUtilities.vidAppTabs and
 * vidAppVideos, recursing into registered sub-tabs. Most string fields start as "" so the equals
 * calls on them do not throw unless a setter later stores null.
 */
package com.brideno.core;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.api.modules.response.BrowseResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IItem with getItemId returning tabId and isCollection always true, so a Tab can sit
 * in the same lists as video items.
 */
public class Tab implements IItem {
    String tabId = "";
    String appId = "";
    String name = "";
    String templateId = "";
    String icon = "";
    /**
     * Flag held as text: only the exact value "1" marks a main tab in the checks below.
     */
    String isMainTab = "";
    /**
     * An empty position is reported as "0" by getPosition.
     */
    String position = "";
    String thumbnailSource = "";
    String subtitle = "";
    String description = "";
    String previewVideoId = "";
    String type = "";
    String templateName = "";
    String hasSmall = "";
    String hasMedium = "";
    String hasLarge = "";
    /**
     * Unlike the fields above, these three start as null; getDripDays handles a null dripDays as
     * 0.
     */
    String navBarTitleText;
    String dripDays;
    String checksSum;
    boolean isPublished;
    public String getNavBarTitleText() {
        return navBarTitleText;
    }

    public void setNavBarTitleText(String navBarTitleText) { this.navBarTitleText = navBarTitleText; }

    public void setPublished(boolean published) {
        this.isPublished = published;
    }

    public boolean isPublished() {
        return this.isPublished;
    }

    private List<Resource> resources = new ArrayList<>();

    /**
     * Returns the parsed day count, or 0 when dripDays is null, empty or not a plain integer; for
     * example "7" gives 7, while "7d" or " 7" print a stack trace and give 0.
     */
    public int getDripDays() {
        if (TextUtils.isEmpty(this.dripDays) == false) {
            try {
                Integer dripDaysInt = Integer.valueOf(this.dripDays);
                return dripDaysInt;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public void setDripDays(String dripDays) {
        this.dripDays = dripDays;
    }

    public String getChecksSum() {
        return checksSum;
    }

    public void setChecksSum(String checksSum) {
        this.checksSum = checksSum;
    }

    /**
     * Scans children in HashMap order and returns false at the first child that is not yet
     * registered: video children are looked up in vidAppVideos, collection and tab children in
     * vidAppTabs, and children of any other type are not checked. With every child found it still
     * returns false while isPivotshareTabWithVideosStillToBeLoaded reports pending items.
     */
    public Boolean allVideosAreLoaded() {
        for (Map.Entry<String, TabItem> entry : this.tabItems.entrySet()) {
            if (entry.getValue().getType().equals("video")) {
                if (LVATabUtilities.vidAppVideos.get(entry.getValue().getChildId()) == null) {
                    Log.e("BRIDENO", "Checking video - TabId - " + entry.getValue().getTabId());
                    Log.e("BRIDENO", "Checking video - ChildId - " + entry.getValue().getChildId());
                    Log.e("BRIDENO", "Checking video - Video Result - " + LVATabUtilities.vidAppVideos.get(entry.getValue().getChildId()));
                    return false;
                }
            } else if (entry.getValue().getType().equals("collection") || entry.getValue().getType().equals("tab")) {
                if (LVATabUtilities.vidAppTabs.get(entry.getValue().getChildId()) == null) {
                    Log.e("BRIDENO", "Checking collection - ChildId - " + entry.getValue().getChildId());
                    Log.e("BRIDENO", "Checking collection - Tab Result - " + LVATabUtilities.vidAppTabs.get(entry.getValue().getChildId()));
                    return false;
                }
            }
        }
        if (isPivotshareTabWithVideosStillToBeLoaded()) {
            return false;
        }
        return true;
     }

     /**
      * Looks only at whether the global video registry holds anything at all, not at this tab's
      * own children, plus the same pending-items check as allVideosAreLoaded.
      */
     public boolean isAllVideosAreLoaded() {
         if (LVATabUtilities.vidAppVideos.size() == 0) {
             return false;
         } else if (isPivotshareTabWithVideosStillToBeLoaded()) {
             return false;
         }
         return true;
      }


    /**
     * A tab whose own data source is the value tested here and that has no children is still
     * loading.
     */
    public Boolean isVHXTabWithVideosStillToBeLoaded() {
        if (dataSource.equals("VHX") && tabItems.isEmpty()) {
            return true;
        }
        // For template 3 under the same app data source, a child with a non-zero, non-empty item
        // count whose registered sub-tab still has no items means loading is pending; children not
        // yet in vidAppTabs are skipped and count as loaded.
        if (templateId.equals("3") && LVATabUtilities.getDataSource().equals("VHX")) {
            for (Map.Entry<String, TabItem> entry : this.tabItems.entrySet()) {
                if (!entry.getValue().getVhxItemsCount().equals("0") && !entry.getValue().getVhxItemsCount().equals("")) {
                    if (LVATabUtilities.vidAppTabs.get(entry.getValue().getChildId()) != null) {
                        if (LVATabUtilities.vidAppTabs.get(entry.getValue().getChildId()).getTabItems().size() == 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Under the data source tested here, the search-screen tab never waits, and any other tab
     * waits while it has no children unless its template name is the horizontal-scroll videos
     * layout.
     */
    public Boolean isPivotshareTabWithVideosStillToBeLoaded() {
        if (dataSource.equals("Pivotshare") && tabId.equals("SearchScreen") ) {
            return false;
        } else if (dataSource.equals("Pivotshare") && templateName.equals("Videos (Horizontal Scroll)") == false && tabItems.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Only the first entry in HashMap order is examined, along with that entry's own first child.
     * While that first child is not yet registered in vidAppTabs, nothing is loaded.
     */
    public Boolean allYouTubeInformationIsLoaded() {
        // Only template 3 tabs under the two app data sources named here are checked; every other
        // tab reports loaded.
        if (this.templateId.equals("3") && (LVATabUtilities.getDataSource().equals("DAP") || LVATabUtilities.getDataSource().equals("VidApp"))) {
            if (this.tabItems.isEmpty()) {
                return true;
            }
            Map.Entry<String, TabItem> entry = this.tabItems.entrySet().iterator().next();
            Tab videosInfo = LVATabUtilities.vidAppTabs.get(entry.getValue().getChildId());
            if (videosInfo == null) {
                return false;
            }

            // A first child tab that is registered but still empty counts as loaded; only a
            // non-empty one needs its first video registered.
            if (!videosInfo.getTabItems().isEmpty()) {
                Map.Entry<String, TabItem> videosInfoEntry = videosInfo.getTabItems().entrySet().iterator().next();
                Video youTubeVid = LVATabUtilities.vidAppVideos.get(videosInfoEntry.getValue().getChildId());

                if (youTubeVid == null) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Keys are not uniform: server ids, index strings, video ids and fixed synthetic keys such as
     * "FeatureMedia" all appear, and getItemList adds entries to this map as it builds the list.
     */
    Map<String, TabItem> tabItems = new HashMap<>();
    Map<String, String> thumbnails = new HashMap<>();
    /**
     * Returned directly (cast) by getItemList, so callers receive this same list object, which the
     * next general call to getItemList clears and refills.
     */
    private List<TabItem> itemList = new ArrayList<>();
    /**
     * Holds per-tab options as text; the checks below mostly accept only the exact strings "1" or
     * "true".
     */
    Map<String, String> properties = new HashMap<>();
    public String dataSource = "";
    String sourceType = "";
    String sourceId = "";
    String tag = "";
    String pivotShareType;
    String tabItemPosition;

    /**
     * Copied into the synthetic collection items built for registered sub-tabs in getItemList.
     */
    int mediaCount = 0;
    boolean isItems = false;
    boolean isContainVideo = false;
    boolean accessibleInApp = false;

    /**
     * Appends every child to itemList and sorts by numeric position; it never clears itemList
     * first, so the caller must clear it, as getItemList does before reaching this call.
     */
    private void loadItemsIntoList() {
        if (tabItems.size() > 0) {
            this.itemList.addAll(tabItems.values());
            try {
                // Non-numeric positions sort after numeric ones: an unparseable i1 returns 1 (0
                // when i2 is unparseable too) and an unparseable i2 returns -1.
                Collections.sort(this.itemList, new Comparator<TabItem>() {
                    @Override
                    public int compare(TabItem i1, TabItem i2) {
                        int first;
                        try {
                            first = Integer.parseInt(i1.getPosition());
                        } catch (NumberFormatException nfe) {
                            try {
                                Integer.parseInt(i2.getPosition());
                                return 1;
                            } catch (NumberFormatException bothUnparseable) {
                                return 0;
                            }
                        }
                        int second;
                        try {
                            second = Integer.parseInt(i2.getPosition());
                        } catch (NumberFormatException nfe) {
                            return -1;
                        }
                        // Numeric rather than text comparison: positions "2" and "10" give 2 - 10
                        // = -8, so "2" sorts before "10".
                        return first - second;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds itemList by position number: appends the child whose position text equals i exactly,
     * then recurses with i + 1 until itemList holds as many items as tabItems or i exceeds the
     * child count. With positions "1","2","3" and i = 1 it takes three calls; a position such as
     * "01" never matches, and a gap in numbering leaves the list short.
     */
    private void loadItemsIntoList(int i) {
        if (i <= tabItems.size()) {
            for (Map.Entry<String, TabItem> item : tabItems.entrySet()) {
                if (item.getValue().getPosition().equals(String.valueOf(i))) {
                    if (this.itemList.size() < tabItems.size()) {
                        this.itemList.add(item.getValue());
                    }
                    break;
                }
            }

            i = i + 1;
            if (this.itemList.size() < tabItems.size()) {
                loadItemsIntoList(i);
            }
        }
    }

    public ArrayList<TabItem> getItemList() {
    	// Purchased-only tabs return a fresh list of children whose video, or sub-tab for
    	// collection children, is purchased; children whose video or tab is null are dropped and
    	// itemList is left untouched.
    	if (isOnlyDisplayPurchasedContent()) {
			ArrayList<TabItem> itemList = new ArrayList<>();
    		for (TabItem tabItem : tabItems.values()) {
    			if (!tabItem.isCollection()) {
    				Video video = tabItem.getVideo();
    				if (video != null && video.isPurchased()) {
    					itemList.add(tabItem);
    				}
				} else {
					Tab subTab = tabItem.getTab();
					if (subTab != null && subTab.isPurchased()) {
						itemList.add(tabItem);
					}
				}
			}
			// Uses TabItem's own natural ordering rather than the position comparator used
			// elsewhere.
			Collections.sort(itemList);
    		return itemList;
		}

        // Keeps only children whose video was uploaded on the current calendar date, comparing
        // day, month and year fields of the device's default calendar; children without a video or
        // upload date are dropped.
        if (isTodayTab()) {
            ArrayList<TabItem> itemsList = new ArrayList<>();
            Calendar todayCuurentDate = Calendar.getInstance();

            for (TabItem tabItem : tabItems.values()) {
                Video video = tabItem.getVideo();
                if (video != null) {
                    Log.d("BRIDENO", "getItemList: " + video.getSourceDateUploaded());
                    Calendar videouploadedDate = video.getSourceDateUploaded();
                    if (videouploadedDate != null && videouploadedDate.get(Calendar.DAY_OF_MONTH) == todayCuurentDate.get(Calendar.DAY_OF_MONTH) && videouploadedDate.get(Calendar.YEAR) == todayCuurentDate.get(Calendar.YEAR) && videouploadedDate.get(Calendar.MONTH) == todayCuurentDate.get(Calendar.MONTH)) {
                        itemsList.add(tabItem);
                    }
                }
            }

            return itemsList;
        } else if (isTodayTab()) {
            ArrayList<TabItem> itemsList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();

            for (TabItem tabItem : tabItems.values()) {
            	Video video = tabItem.getVideo();
                if (video != null) {
                    Log.d("BRIDENO", "getItemList: " + video.getSourceDateUploaded());
                    Calendar videoDate = video.getSourceDateUploaded();
                    if (videoDate != null && videoDate.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) && videoDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && videoDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                        itemsList.add(tabItem);
                    }
                }
            }

            return itemsList;

        }

        // Cleared because every branch below appends to this list rather than replacing it.
        if (this.itemList != null && this.itemList.size() > 0) {
            this.itemList.clear();
        }

        // Each comma-separated playlist id becomes a collection child keyed by its index; for
        // "a,b" the keys are "0" and "1" with positions "1" and "2". The pieces are not trimmed,
        // so "a, b" yields the child id " b".
        if (this.templateId.equals("3") && this.dataSource.equals("VidApp")) {
            if (properties.get("PlaylistIds") != null) {
                String playlistIds[] = properties.get("PlaylistIds").split(",");
                for (int i = 0; i < playlistIds.length; i++) {
                    TabItem tempItem = new TabItem();
                    tempItem.setChildId(playlistIds[i]);
                    tempItem.setType("collection");
                    tempItem.setPosition(String.valueOf(i + 1));
                    tabItems.put(String.valueOf(i), tempItem);
                }
            }
            loadItemsIntoList();
            return (ArrayList<TabItem>) itemList;
        } else if (this.dataSource.equals("Pivotshare") && this.sourceId.equals("home")) {
            int i = 0;
            if (IntegrationPivotshare.featureMedia.size() > 0) {
                TabItem tabItem = new TabItem();
                tabItem.setDataSource("Pivotshare");
                tabItem.setType("feature");
                tabItem.setTabId(tabId);
                tabItem.setPosition(String.valueOf(i));
                tabItem.setChildId("featuredMediaTab");
                tabItem.setPivotShareCarousel(true);
                tabItems.put("FeatureMedia", tabItem);
                i++;
            }

            String showIndexTopCollections = LVATabUtilities.appProperties.get("show_index_top_collections");
            String showIndexCollections = LVATabUtilities.appProperties.get("show_index_collections");

            // Both app properties must be set, and at least one of them must be something other
            // than "false", for featured collections to be built.
            if (!TextUtils.isEmpty(showIndexCollections) && !TextUtils.isEmpty(showIndexTopCollections)
                    && (!showIndexTopCollections.equals("false") || !showIndexCollections.equals("false"))) {
                Map<String, TabItem> featuredCollection = new HashMap<>();

                // Gathers every registered tab typed "collection" whose thumbnail source is not
                // the text "null", and registers the set as a synthetic tab under the id that the
                // featured-collections entry below points to.
                for (Map.Entry<String, Tab> item : LVATabUtilities.vidAppTabs.entrySet()) {
                    if (item.getValue().getPivotshareType().equals("collection")) {
                        TabItem tabItem = new TabItem();
                        tabItem.setDataSource("Pivotshare");
                        tabItem.setType("collection");
                        tabItem.setChildId(item.getValue().getTabId());
                        tabItem.setPosition(item.getValue().getTabItemPosition());
                        tabItem.mediaCount = item.getValue().mediaCount;
                        if (LVATabUtilities.vidAppTabs.get(item.getValue().getTabId()).getThumbnailSource().equals("null") == false) {
                            featuredCollection.put(item.getKey(), tabItem);
                        }
                    }
                }

                if (featuredCollection.size() > 0) {
                    IntegrationPivotshare.registerTab("featuredCollectionsTab", featuredCollection);

                    TabItem collection_heading = new TabItem();
                    collection_heading.setType("sectionheader");
                    collection_heading.setPosition(String.valueOf(i));
                    i = i + 1;
                    collection_heading.setSectionHeader(LVATabUtilities.context.getString(R.string.featured_collections));
                    collection_heading.setChildId("sectionHeaderFeaturedCollections");
                    tabItems.put("sectionHeaderFeaturedCollections", collection_heading);

                    TabItem tabItem = new TabItem();
                    tabItem.setDataSource("Pivotshare");
                    tabItem.setType("collection");
                    tabItem.setPosition(String.valueOf(i));
                    i = i + 1;
                    tabItem.setChildId("featuredCollectionsTab");
                    tabItem.setPivotShareFeatureCollection(true);
                    tabItems.put("FeaturedCollections", tabItem);
                }
            }

            if (IntegrationPivotshare.latestMedia.size() > 0) {
                TabItem tabItem = new TabItem();
                tabItem.setType("sectionheader");
                tabItem.setPosition(String.valueOf(i));
                i = i + 1;
                tabItem.setSectionHeader(LVATabUtilities.context.getString(R.string.latest_videos));
                tabItem.setChildId("sectionHeaderLatestVideos");
                tabItems.put("sectionHeaderLatestVideos", tabItem);


                for (Map.Entry<String, Video> item : IntegrationPivotshare.latestMedia.entrySet()) {
                    TabItem tempItem = new TabItem();
                    tempItem.setDataSource("Pivotshare");
                    tempItem.setType("video");
                    tempItem.setTabId(tabId);
                    tempItem.setChildId(item.getValue().getVideoId());

                    // Video positions accumulate: each adds its own tab item position to i, so
                    // with i = 3 and positions 1 and 2 the videos get 4 and 6, in HashMap
                    // iteration order. A non-numeric position sets i to Integer.MAX_VALUE.
                    try {
                        i = i + Integer.parseInt(item.getValue().getTabItemPosition());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        i = Integer.MAX_VALUE;
                    }
                    tempItem.setPosition(String.valueOf(i));
                    tabItems.put(item.getValue().getVideoId(), tempItem);
                }
            }

            // Only the latest videos and the fixed synthetic keys are copied into itemList; any
            // other entries already in tabItems are left out of the home list.
            for (Map.Entry<String, TabItem> item : tabItems.entrySet()) {
                if (IntegrationPivotshare.latestMedia.containsKey(item.getKey())) {
                    itemList.add(item.getValue());
                } else if (item.getKey().equals("FeatureMedia")) {
                    itemList.add(item.getValue());
                } else if (item.getKey().equals("FeaturedCollections")) {
                    itemList.add(item.getValue());
                } else if (item.getKey().equals("sectionHeaderFeaturedCollections")) {
                    itemList.add(item.getValue());
                } else if (item.getKey().equals("sectionHeaderLatestVideos")) {
                    itemList.add(item.getValue());
                }
            }

            // Same ordering rules as the comparator in loadItemsIntoList; any exception during
            // sorting is swallowed and the list is returned as it stands.
            try {
                Collections.sort(this.itemList, new Comparator<TabItem>() {
                    @Override
                    public int compare(TabItem i1, TabItem i2) {
                        int first;
                        try {
                            first = Integer.parseInt(i1.getPosition());
                        } catch (NumberFormatException nfe) {
                            try {
                                Integer.parseInt(i2.getPosition());
                                return 1;
                            } catch (NumberFormatException bothUnparseable) {
                                return 0;
                            }
                        }
                        int second;
                        try {
                            second = Integer.parseInt(i2.getPosition());
                        } catch (NumberFormatException nfe) {
                            return -1;
                        }
                        return first - second;
                    }
                });
            } catch (Exception e) {
            }

            return (ArrayList<TabItem>) itemList;

        } else if (this.dataSource.equals("Pivotshare") && this.sourceId.equals("author")) {
            // The authors header goes in first at position "0", and the author collections follow
            // in HashMap order; this list is returned unsorted.
            TabItem author_heading = new TabItem();
            author_heading.setType("sectionheader");
            author_heading.setPosition("0");
            author_heading.setSectionHeader(LVATabUtilities.context.getString(R.string.authors));
            author_heading.setChildId("sectionHeaderAuthors");
            tabItems.put("sectionHeaderAuthors", author_heading);
            itemList.add(author_heading);
            for (Map.Entry<String, Tab> item : LVATabUtilities.vidAppTabs.entrySet()) {
                if (item.getValue().getPivotshareType().equals("author")) {
                    TabItem tabItem = new TabItem();
                    tabItem.setDataSource("Pivotshare");
                    tabItem.setType("collection");
                    tabItem.setChildId(item.getValue().getTabId());
                    tabItem.setPosition(item.getValue().getTabItemPosition());
                    tabItem.mediaCount = item.getValue().mediaCount;
                    tabItems.put(item.getValue().getTabId(), tabItem);
                    itemList.add(tabItem);
                }
            }
            return (ArrayList<TabItem>) itemList;
        } else if (this.dataSource.equals("Pivotshare") && this.sourceId.equals("category")) {
            // Only fills tabItems with category collections; control falls through to the general
            // path, which sorts them by position.
            for (Map.Entry<String, Tab> item : LVATabUtilities.vidAppTabs.entrySet()) {
                if (item.getValue().getPivotshareType().equals("category")) {
                    TabItem tabItem = new TabItem();
                    tabItem.setDataSource("Pivotshare");
                    tabItem.setType("collection");
                    tabItem.setChildId(item.getValue().getTabId());
                    tabItem.setPosition(item.getValue().getTabItemPosition());
                    tabItem.mediaCount = item.getValue().mediaCount;
                    tabItems.put(item.getValue().getTabId(), tabItem);
                }
            }
        }

        // A main tab flagged as downloads, or using template 19, gets one child per downloaded
        // video in the global registry, keyed by video id, with positions 1, 2, 3 and so on in
        // iteration order.
        if (this.dataSource.equals("VHX") && this.isMainTab.equals("1") && ((this.properties.get("VHXTabType") != null && this.properties.get("VHXTabType").equals("Downloads")) || this.templateId.equals("19"))) {
            int i = 1;
            for (Map.Entry<String, Video> item : LVATabUtilities.vidAppVideos.entrySet()) {
                if (item.getValue().isDownloaded() == LVAConstants.VIDEO_DOWNLOADED) {
                    TabItem tabItem = new TabItem();
                    tabItem.setType("video");
                    tabItem.setChildId(item.getValue().getVideoId());
                    tabItem.setPosition(String.valueOf(i));
                    tabItems.put(item.getValue().getVideoId(), tabItem);
                    i++;
                }
            }
        }

        // isVHXTypeDisplay returns false in this class, so this block runs only in a subclass that
        // overrides it. It replaces all children, and orderCount counts the enabled groups so that
        // loadVHXTypeItems knows how many groups to add.
        if (this.dataSource.equals("VHX") && this.isVHXTypeDisplay()) {
            tabItems.clear();
            int orderCount = 0;

            Boolean showCategories = false;
            Boolean showSeries = false;
            Boolean showMovies = false;
            Boolean showPlaylists = false;

            if (this.properties.get("VHXShowCategories") != null && this.properties.get("VHXShowCategories").equals("true")) {
                showCategories = true;
                orderCount += 1;
            }

            if (this.properties.get("VHXShowSeries") != null && this.properties.get("VHXShowSeries").equals("true")) {
                showSeries = true;
                orderCount += 1;
            }

            if (this.properties.get("VHXShowMovies") != null && this.properties.get("VHXShowMovies").equals("true")) {
                showMovies = true;
                orderCount += 1;
            }

            if (this.properties.get("VHXShowPlaylists") != null && this.properties.get("VHXShowPlaylists").equals("true")) {
                showPlaylists = true;
                orderCount += 1;
            }

            loadVHXTypeItems(0, showCategories, showSeries, showMovies, showPlaylists, orderCount);
        }

        loadItemsIntoList();

        return (ArrayList<TabItem>) itemList;
    }

    /**
     * True when a child has the given type and childId. With searchSubtabs set it also descends
     * into children whose type matches "tab" or "collection" exactly. Every such child must
     * already be registered in vidAppTabs, because the lookup result is dereferenced directly.
     */
    boolean includesItem(String type, String childId, Boolean searchSubtabs) {
        for (Map.Entry<String, TabItem> item : this.tabItems.entrySet()) {
            TabItem tabItem = item.getValue();
            if (tabItem.getType().equals(type) && tabItem.getChildId().equals(childId)) {
                return true;
            }
            if (tabItem.getType().matches("tab|collection") && searchSubtabs) {
                if (LVATabUtilities.vidAppTabs.get(tabItem.getChildId()).includesItem(type, childId, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * These getters turn a null stored by a setter into "", so callers can call equals on the
     * result.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplateId() {
        return templateId == null ? "" : templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsMainTab() {
        return isMainTab == null ? "" : isMainTab;
    }

    public void setIsMainTab(String isMainTab) {
        this.isMainTab = isMainTab;
    }

    public String getPosition() {
        return position.isEmpty() ? "0" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getThumbnailSource() {
        return thumbnailSource;
    }

    public void setThumbnailSource(String thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreviewVideoId() {
        return previewVideoId;
    }

    public void setPreviewVideoId(String videoId) {
        this.previewVideoId = videoId;
    }

    @Override
    public String getType() {
        // A null type is reported as "collection".
        return type == null ? "collection" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTemplateName() {
        return templateName == null ? "" : templateName;
    }

    public void setTemplateName(String templateName) {
        // Null is stored as "", keeping templateName safe for the equals checks in
        // isPivotshareTabWithVideosStillToBeLoaded.
        if (templateName == null) {
            templateName = "";
        }
        this.templateName = templateName;
    }

    public String getHasSmall() {
        return hasSmall;
    }

    public void setHasSmall(String hasSmall) {
        this.hasSmall = hasSmall;
    }

    public String getHasMedium() {
        return hasMedium;
    }

    public void setHasMedium(String hasMedium) {
        this.hasMedium = hasMedium;
    }

    public String getHasLarge() {
        return hasLarge;
    }

    public void setHasLarge(String hasLarge) {
        this.hasLarge = hasLarge;
    }

    public Map<String, TabItem> getTabItems() {
        return tabItems;
    }

    /** Returns a set filled with all the childIds this Tab or its sub-Tabs contain **/
    public Set<String> getAllChildIdsRecursive() {
        Set<String> result = new HashSet<>();
        // The tab's own id is part of the result.
        result.add(tabId);

        for(TabItem item : this.tabItems.values()) {
            Tab subTab = LVATabUtilities.vidAppTabs.get(item.childId);
            // A child that is itself a registered tab contributes its whole recursive set rather
            // than just its id.
            if (subTab != null) {
                result.addAll(subTab.getAllChildIdsRecursive());
            } else {
                result.add(item.childId);
            }
        }

        return result;
    }

    /**
     * Depth-first search: null or empty ids never match; then this tab's id, each direct childId,
     * and finally every registered sub-tab in turn are checked.
     */
    public boolean containsChildId(String childId) {
        if (TextUtils.isEmpty(childId)) {
            return false;
        }
        if (childId.equals(this.tabId)) {
            return true;
        }
        for (TabItem tabItem : this.tabItems.values()) {
            if (childId.equals(tabItem.childId)) {
                return true;
            }

            Tab subTab = LVATabUtilities.vidAppTabs.get(tabItem.childId);
            if (subTab != null) {
                if (subTab.containsChildId(childId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stores the given map itself, so later changes made by getItemList are visible to whoever
     * passed it in.
     */
    public void setTabItems(Map<String, TabItem> tabItems) {
        this.tabItems = tabItems;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Map<String, String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    @Override
    public String getDataSource() {
        return dataSource == null ? "" : dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isItems() {
        return isItems;
    }

    public void setItems(boolean items) {
        isItems = items;
    }

    public boolean isContainVideo() {
        return isContainVideo;
    }

    public void setContainVideo(boolean containVideo) {
        isContainVideo = containVideo;
    }

    public String getPivotshareType() {
        return pivotShareType == null ? "" : pivotShareType;
    }

    public void setPivotshareType(String pivotshareType) {
        this.pivotShareType = pivotshareType;
    }

    public String getTabItemPosition() {
        return tabItemPosition;
    }

    public void setTabItemPosition(String tabItemPosition) {
        this.tabItemPosition = tabItemPosition;
    }

    /**
     * Prefers the thumbnail stored for the requested size and falls back to thumbnailSource. A
     * value that does not contain "http" is treated as a bare file name and gets a fixed host
     * prefix, the app id and an images folder.
     */
    public String getThumbnailURI(String size) {
        String thumbnailURI = "";

        if (thumbnails.get(size) != null) {
            thumbnailURI = (thumbnails.get(size));
        } else {
            thumbnailURI = thumbnailSource;
        }

        if (thumbnailURI.isEmpty() == false) {
            if (thumbnailURI.contains("http") == false) {
                thumbnailURI = "http://d7ob2cm097929.cloudfront.net/" + LVATabUtilities.getAppId() + "/images/" + thumbnailURI;
            }
        }
        return thumbnailURI;
    }

    public boolean isPurchased() {
    	// Passes the raw type field rather than getType, so a null type is not replaced with
    	// "collection" here.
    	return Utilities.isItemPurchased(this.type, this.tabId);
	}

	public boolean isOnlyDisplayPurchasedContent() {
    	// Enabled only by the exact value "1".
    	String value = properties.get("OnlyDisplayPurchasedContent");

    	return !TextUtils.isEmpty(value) && value.equals("1");
	}

	public Video getPreviewVideo() {
        // Returns null until the preview video has been registered.
        return LVATabUtilities.vidAppVideos.get(previewVideoId);
    }

    public String getSourceType() {
        return sourceType == null ? "" : sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getItemId() {
        return getTabId();
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public String getSourceId() {
        return this.sourceId;
    }

    /**
     * Null is ignored so sourceId keeps a non-null value, which matchesBrowseRow relies on when
     * calling equals.
     */
    public void setSourceId(String value) {
        if (value == null) {
            return;
        }
        this.sourceId = value;
    }

    public boolean isAccessibleInApp() {
        // When the app's data source is the value tested here, every tab is accessible regardless
        // of the stored flag.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            return true;
        }
        return accessibleInApp;
    }

    public void setAccessibleInApp(boolean accessibleInApp) {
        this.accessibleInApp = accessibleInApp;
    }

    /**
     * Always false here, which keeps the grouped block in getItemList switched off for plain Tab
     * instances.
     */
    public boolean isVHXTypeDisplay() { return false; }

    // Adds the VHX movies, series, categories and playlists in that order, offsetting positions by startPos
    public void loadVHXTypeItems(int startPos, boolean categories, boolean series, boolean movies, boolean playlists, int displayItemsCount) {
        // Each call handles the first still-enabled group in the order movies, series, categories,
        // playlists. It clears that group's flag, adds the group's child count to startPos and
        // recurses with one fewer group left. Example: movies with positions 1 to 3 plus playlists
        // starting at 1 give movies 1 to 3 and playlists 4 onward. Every enabled group must be
        // registered under its fixed key and have numeric positions.
        if (displayItemsCount > 0) {
            if (movies) {
                for (Map.Entry<String, TabItem> item : LVATabUtilities.vidAppTabs.get("VHXMovies").getTabItems().entrySet()) {
                    TabItem tempItem = new TabItem();
                    tempItem.setTabId(item.getValue().getTabId());
                    tempItem.setPosition(String.valueOf(Integer.parseInt(item.getValue().getPosition()) + startPos));
                    tempItem.setChildId(item.getValue().getChildId());
                    tempItem.setType("collection");
                    tempItem.setVhxItemsCount(item.getValue().getVhxItemsCount());
                    // Keys combine the group name with the original position, so items from
                    // different groups do not overwrite each other.
                    tabItems.put("VHXMovies" + item.getValue().getPosition(), tempItem);
                }
                startPos += LVATabUtilities.vidAppTabs.get("VHXMovies").getTabItems().size();
                movies = false;

                displayItemsCount -= 1;
                loadVHXTypeItems(startPos, categories, series, movies, playlists ,  displayItemsCount);
            } else if (series) {
                for (Map.Entry<String, TabItem> item : LVATabUtilities.vidAppTabs.get("VHXSeries").getTabItems().entrySet()) {
                    TabItem tempItem = new TabItem();
                    tempItem.setTabId(item.getValue().getTabId());
                    tempItem.setPosition(String.valueOf(Integer.parseInt(item.getValue().getPosition()) + startPos));
                    tempItem.setChildId(item.getValue().getChildId());
                    tempItem.setType("collection");
                    tempItem.setVhxItemsCount(item.getValue().getVhxItemsCount());
                    tabItems.put("VHXSeries" + item.getValue().getPosition(), tempItem);
                }
                startPos += LVATabUtilities.vidAppTabs.get("VHXSeries").getTabItems().size();
                series = false;

                displayItemsCount -= 1;
                loadVHXTypeItems(startPos, categories, series, movies, playlists ,  displayItemsCount);
            } else if (categories) {
                for (Map.Entry<String, TabItem> item : LVATabUtilities.vidAppTabs.get("VHXCategory").getTabItems().entrySet()) {
                    TabItem tempItem = new TabItem();
                    tempItem.setTabId(item.getValue().getTabId());
                    tempItem.setPosition(String.valueOf(Integer.parseInt(item.getValue().getPosition()) + startPos));
                    tempItem.setChildId(item.getValue().getChildId());
                    tempItem.setType("collection");
                    tempItem.setVhxItemsCount(item.getValue().getVhxItemsCount());
                    tabItems.put("VHXCategory" + item.getValue().getPosition(), tempItem);
                }
                startPos += LVATabUtilities.vidAppTabs.get("VHXCategory").getTabItems().size();
                categories = false;

                displayItemsCount -= 1;
                loadVHXTypeItems(startPos, categories, series, movies, playlists, displayItemsCount);
            } else if (playlists) {
                for (Map.Entry<String, TabItem> item : LVATabUtilities.vidAppTabs.get("VHXPlaylist").getTabItems().entrySet()) {
                    TabItem tempItem = new TabItem();
                    tempItem.setTabId(item.getValue().getTabId());
                    tempItem.setPosition(String.valueOf(Integer.parseInt(item.getValue().getPosition()) + startPos));
                    tempItem.setChildId(item.getValue().getChildId());
                    tempItem.setType("collection");
                    tempItem.setVhxItemsCount(item.getValue().getVhxItemsCount());
                    tabItems.put("VHXPlaylist" + item.getValue().getPosition(), tempItem);
                }
            }
        }
    }

    public Boolean hasPreviewVideo() {
        // A preview id of "0", "" or "-1" means the tab has no preview.
        if (this.previewVideoId.equals("0") == false && this.previewVideoId.equals("") == false && this.previewVideoId.equals("-1") == false) {
            return true;
        }
        return false;
    }

    /**
     * Only defaults that start with "#" mark a color property; for any other key the stored value
     * is returned as is, null included. For colors, a missing or empty value, or one
     * Color.parseColor rejects, falls back to the default, while an accepted value is returned
     * unchanged.
     */
    public String getTabProperty(String key, String defaultValue) {
        String value = this.getProperties().get(key);
        boolean isColorProperty = defaultValue.startsWith("#");

        if (isColorProperty == false) {
            return value;
        }
        if (value == null) {
            return defaultValue;
        }
        if (value.equals("")) {
            return defaultValue;
        }

        try {
            Color.parseColor(value);

        } catch (IllegalArgumentException exception) {
            value = defaultValue;

        } catch (StringIndexOutOfBoundsException exception1) {
            value = defaultValue;
        }

        return value;
    }

    public boolean isBrowerWebTab() {
        // "zoom.us", "m.me"
        String website = null;
        if (this.getProperties() != null) {
            website = this.getProperties().get("Website");
        }

        // Matched as substrings anywhere in the Website property, so any URL containing one of
        // these fragments qualifies.
        if (!TextUtils.isEmpty(website) && (website.contains("zoom.us") || website.contains("//m.me/") || website.contains("tryinteract.com"))) {
            return true;
        }

        return false;

    }

    public boolean isTodayTab() {
        // Matches only the exact upper-case value "TODAY", which also switches getItemList to its
        // same-day filter.
        String publishedDateFilter = this.getProperties().get("AutoCollectionPublishedDate");
        if (publishedDateFilter != null && publishedDateFilter.equals("TODAY")) {
            return true;
        }
        return false;
    }

    public boolean checkDailyVideoContainsInAutoCollectionTag() {
        String tag = this.getProperties().get("AutoCollectionTag");
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        // Lower-cased with the default locale, so "Daily Tips" matches through its "daily"
        // substring.
        tag = tag.toLowerCase();
        if (tag.contains("daily")) {
            return true;
        }

        return false;
    }

    public boolean isLockedUntilSignInTab() {
        // Applies only to main tabs; isLocked below uses the same flag for any tab but also takes
        // purchases into account.
        if (this.getIsMainTab().equals("1") && this.getProperties() != null && this.getProperties().get("LockedUntilSignIn") != null && this.getProperties().get("LockedUntilSignIn").equals("1")) {
            return true;
        }
        return false;
    }

    public boolean isLocked() {
        if (this.getProperties() != null && this.getProperties().get("LockedUntilSignIn") != null && this.getProperties().get("LockedUntilSignIn").equals("1")) {
            // A flagged tab is unlocked once isPurchased reports it bought.
            return isPurchased() == false;
        }

        return false;
    }

    public boolean isModular() {
        boolean modular = false;

        if (this.templateId.equals("30") == true) {
            modular = true;
        }

        return modular;
    }

    public boolean matchesBrowseRow(BrowseResponse item) {
        // Matches on tab id, or on source id against the row's source video id converted to text,
        // so a sourceVideoId of 42 matches a sourceId of "42".
        return this.tabId.equals(item.itemId) || this.sourceId.equals(String.valueOf(item.sourceVideoId));
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public boolean hasAboutTab() {
        return TextUtils.isEmpty(this.description) == false;
    }

    @Override
    public boolean hasComments() {
        boolean result = false;
        // Main tabs never show comments, whatever the app settings.
        if (TextUtils.isEmpty(this.isMainTab) == false) {
            if (this.isMainTab.equals("1")) {
                return false;
            }
        }

        // Otherwise comments appear under one particular app data source, or when the app property
        // "ShowCommentsForItems" is "1".
        if (LVATabUtilities.getDataSource().equals("Uscreen") || LVATabUtilities.getAppProperty("ShowCommentsForItems").equals("1")) {
            result = true;
        }

        return result;

    }

    @Override
    public boolean canWriteComments() {
        // Writing also requires that the app data source is not the one excluded here, unless the
        // app id equals the fixed exception.
        return this.hasComments() && (LVATabUtilities.getDataSource().equals("Kajabi") == false || LVATabUtilities.getAppId().equals("OneCommune"));
    }

    @Override
    public boolean shouldShowMoreOptions() {
        // Main tabs, and apps whose data source matches the tested value in any letter case, never
        // show more options.
        return (!getDataSource().equals("Uscreen") || !getDataSource().equals("Category")) && getIsMainTab().equals("1") == false && LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare") == false;
    }

    public boolean hasResources() {
        // A null or empty resources list both count as having no resources.
        boolean result = false;

        if (resources != null) {
            if (resources.size() > 0) {
                result = true;
            }
        }

        return result;
    }

    public boolean isCollectionDetailTab() {
        // True only when neither this tab nor the app uses the data source tested here.
        boolean itemIsPivotshare = dataSource.equals("Pivotshare");
        boolean appIsPivotshare = LVATabUtilities.getDataSource().equals("Pivotshare");

        return itemIsPivotshare == false && appIsPivotshare == false;
    }

    public boolean displayFilter() {
        // These navigation bar switches are each on only for the exact value "1"; a missing key
        // leaves them off.
        String val = this.properties.get("NavBarFilterView");
        return val != null && val.equals("1");
    }


    public boolean displaySearch() {
        String val = this.properties.get("NavBarSearchView");
        return val != null && val.equals("1");
    }

    public boolean displayNotification() {
        String val = this.properties.get("NavBarNotificationsView");
        return val != null && val.equals("1");
    }

    public boolean isSectionHeader() {
        // Case-insensitive, and a null type counts as "collection" through getType, so it is never
        // a header.
        return getType().equalsIgnoreCase("sectionheader");
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isDetailsDescriptionDropdownAdapter() {
        if (this.templateId.equals("25")) {
            return true;
        }
        return false;
    }

}
