/*
 * Checks how Tab.getItemList chooses and orders a tab's items under different settings, and how
 * TabItem labels a row with a running time or an item count. Each test resets the static state
 * through CoreTestState and registers videos, tabs and products. It then sets properties, a
 * template id or the data source on a tab and compares the resulting child ids. The Pivotshare
 * case fills IntegrationPivotshare's collections and the app properties instead of tab items. The
 * VHX case writes real files into the download folder, so download state comes from comparing file
 * sizes.
 */
package com.brideno.core;

import static com.brideno.core.CoreTestState.item;
import static com.brideno.core.CoreTestState.product;
import static com.brideno.core.CoreTestState.tab;
import static com.brideno.core.CoreTestState.video;
import static org.junit.Assert.assertEquals;

import com.brideno.helper.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tab.getItemList's modes and TabItem's running-time and item-count labels. */
@RunWith(RobolectricTestRunner.class)
public class TabRulesTest {

    @Before
    public void setUp() {
        CoreTestState.reset();
    }

    @After
    public void tearDown() {
        CoreTestState.reset();
    }

    /**
     * Reduces items to their child ids so that order and membership can be compared as strings.
     */
    private static List<String> childIds(List<TabItem> items) {
        List<String> ids = new ArrayList<>();
        for (TabItem item : items) ids.add(item.getChildId());
        return ids;
    }

    /**
     * Builds a one-entry property map, which replaces a tab's whole property set.
     */
    private static Map<String, String> props(String key, String value) {
        Map<String, String> properties = new HashMap<>();
        properties.put(key, value);
        return properties;
    }

    @Test
    public void purchasedOnlyTabListsTheItemsOfPurchasedProducts() {
        video("v1");
        video("v2");
        tab("c1");
        // gold covers v1 and c1 and is bought, while silver covers v2 and is not, so
        // OnlyDisplayPurchasedContent "1" keeps v1 and c1 and drops v2.
        product("gold", "yes", new ProductItem("video", "v1"), new ProductItem("collection", "c1")).setPurchased(true);
        product("silver", "yes", new ProductItem("video", "v2"));
        Tab tab = tab("t", item("video", "v1", "1"), item("video", "v2", "2"), item("collection", "c1", "3"));
        tab.setProperties(props("OnlyDisplayPurchasedContent", "1"));

        List<String> ids = childIds(tab.getItemList());
        assertEquals(2, ids.size());
        assertEquals(true, ids.contains("v1") && ids.contains("c1"));
    }

    @Test
    public void todayTabKeepsOnlyVideosUploadedToday() {
        // Yesterday is one calendar day back, so it is a different date even just after midnight.
        // The undated video is expected to be dropped as well.
        video("today").setSourceDateUploaded(Calendar.getInstance());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        video("yesterday").setSourceDateUploaded(yesterday);
        video("undated");
        Tab tab = tab("t", item("video", "today", "1"), item("video", "yesterday", "2"), item("video", "undated", "3"));
        tab.setProperties(props("AutoCollectionPublishedDate", "TODAY"));

        assertEquals(Arrays.asList("today"), childIds(tab.getItemList()));
    }

    @Test
    public void playlistTabListsItsPlaylistsInOrderOnEveryCall() {
        Tab tab = tab("t");
        // The tab has no tab items; with template id 3 the list comes from the comma-separated
        // PlaylistIds in their given order, and a second call must return the same three ids.
        tab.setTemplateId("3");
        tab.setProperties(props("PlaylistIds", "p2,p1,p3"));

        assertEquals(Arrays.asList("p2", "p1", "p3"), childIds(tab.getItemList()));
        assertEquals(Arrays.asList("p2", "p1", "p3"), childIds(tab.getItemList()));
        assertEquals("collection", tab.getItemList().get(0).getType());
    }

    @Test
    public void pivotshareHomeListsFeaturedMediaCollectionsAndLatestVideosUnderHeaders() {
        LVATabUtilities.dataSource = "Pivotshare";
        // A single featured media entry makes the list start with the featured media row. With top
        // collections on and the plain collections index off, one featured collections section
        // follows.
        IntegrationPivotshare.featureMedia.add(new Feature("media", 7));
        LVATabUtilities.appProperties.put("show_index_top_collections", "true");
        LVATabUtilities.appProperties.put("show_index_collections", "false");
        // col1 is a Pivotshare collection with a thumbnail and a position, and it is expected to
        // end up in the generated featuredCollectionsTab checked at the end.
        Tab collection = tab("col1");
        collection.setPivotshareType("collection");
        collection.setThumbnailSource("col1.jpg");
        collection.setTabItemPosition("1");
        Video latest = video("v9");
        latest.setTabItemPosition("1");
        IntegrationPivotshare.latestMedia.put("v9", latest);
        // home is never put into vidAppTabs; the test gives it the Pivotshare data source and the
        // source id "home" and expects the generated layout.
        Tab home = new Tab();
        home.setTabId("home");
        home.setDataSource("Pivotshare");
        home.setSourceId("home");

        ArrayList<TabItem> list = home.getItemList();
        // Each section has a header row before its content, and the header's text is read with
        // getSectionHeader.
        assertEquals(Arrays.asList("featuredMediaTab", "sectionHeaderFeaturedCollections", "featuredCollectionsTab",
                "sectionHeaderLatestVideos", "v9"), childIds(list));
        assertEquals("Featured Collections", list.get(1).getSectionHeader());
        assertEquals("Latest Videos", list.get(3).getSectionHeader());
        // getItemList is expected to register featuredCollectionsTab in vidAppTabs as it runs,
        // holding only col1.
        assertEquals(Arrays.asList("col1"), childIds(new ArrayList<>(LVATabUtilities.vidAppTabs.get("featuredCollectionsTab").getTabItems().values())));
    }

    @Test
    public void vhxDownloadsTabListsTheFullyDownloadedVideos() throws Exception {
        LVATabUtilities.dataSource = "VHX";
        Video done = video("d1");
        Video partial = video("d2");
        video("d3");
        // d1's file holds 100 bytes against an expected 100, d2's file holds 40 of 100, and d3 has
        // no file, so only d1 should be listed.
        writeDownload("d1", 100);
        done.setFileSize(100);
        writeDownload("d2", 40);
        partial.setFileSize(100);
        Tab tab = tab("downloads");
        tab.setDataSource("VHX");
        tab.setIsMainTab("1");
        tab.setTemplateId("19");

        assertEquals(Arrays.asList("d1"), childIds(tab.getItemList()));
        // A full file gives 2, a partial one 4 and no file 3; after deleteVideo, d1 gives 3 as
        // well.
        assertEquals(2, done.isDownloaded());
        assertEquals(4, partial.isDownloaded());
        assertEquals(3, LVATabUtilities.vidAppVideos.get("d3").isDownloaded());
        done.deleteVideo(LVATabUtilities.context);
        assertEquals(3, done.isDownloaded());
    }

    private static void writeDownload(String videoId, int bytes) throws Exception {
        // The file sits in the id's folder from Config.getNewPathStorageDownloadedVideos and is
        // named by the id, the same path the details screen test plays from.
        FileOutputStream out = new FileOutputStream(Config.getNewPathStorageDownloadedVideos(videoId) + java.io.File.separator + videoId);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void videoItemShowsRunningTimeInWholeMinutes() {
        // Plain-second durations show as whole minutes: 59 s as "1 min", and 150 s, 2.5 minutes,
        // as "3 mins".
        video("short").setDurationSeconds("59");
        video("long").setDurationSeconds("150");
        // The upper-case .PDF extension still gives this item an empty label.
        video("doc").setOriginalFilename("notes.PDF");

        assertEquals("1 min", item("video", "short", "1").getRunningTimeOrNumberOfItemsInSubTabs());
        assertEquals("3 mins", item("video", "long", "2").getRunningTimeOrNumberOfItemsInSubTabs());
        // A child id with no registered video gives "0 mins" rather than failing.
        assertEquals("0 mins", item("video", "missing", "3").getRunningTimeOrNumberOfItemsInSubTabs());
        assertEquals("", item("video", "doc", "4").getRunningTimeOrNumberOfItemsInSubTabs());
    }

    @Test
    public void collectionItemCountsItsItemsWithTheRightLabel() {
        video("a");
        video("b");
        video("p").setOriginalFilename("guide.pdf");
        tab("videos", item("video", "a", "1"), item("video", "b", "2"));
        tab("single", item("video", "a", "1"));
        // One PDF among the videos turns "videos" into "items"; a VHX tab says "items" even though
        // it holds only videos, and an empty tab gives "".
        tab("withPdf", item("video", "a", "1"), item("video", "p", "2"));
        tab("empty");
        tab("vhx", item("video", "a", "1"), item("video", "b", "2")).setDataSource("VHX");
        // With setItems(true) and collection children, the count is labelled as collections.
        tab("groups", item("collection", "videos", "1"), item("collection", "single", "2")).setItems(true);

        assertEquals("2 videos", item("collection", "videos", "1").getRunningTimeOrNumberOfItemsInSubTabs());
        // A count of one uses the singular "video".
        assertEquals("1 video", item("collection", "single", "1").getRunningTimeOrNumberOfItemsInSubTabs());
        assertEquals("2 items", item("collection", "withPdf", "1").getRunningTimeOrNumberOfItemsInSubTabs());
        assertEquals("", item("collection", "empty", "1").getRunningTimeOrNumberOfItemsInSubTabs());
        assertEquals("2 items", item("collection", "vhx", "1").getRunningTimeOrNumberOfItemsInSubTabs());
        assertEquals("2 collections", item("collection", "groups", "1").getRunningTimeOrNumberOfItemsInSubTabs());
    }

    @Test
    public void youTubeInformationIsNotLoadedWhileTheFirstChildTabIsMissing() {
        // notYetLoaded is not registered in vidAppTabs, so the first child tab cannot be found.
        Tab tab = tab("t", item("collection", "notYetLoaded", "1"));
        tab.setTemplateId("3");
        assertEquals(false, tab.allYouTubeInformationIsLoaded());
    }
}
