/*
 * Drives the demo app's video details screen through its views while a customer is signed in. Most
 * tests open an item with Utilities.showDetailsScreen, run the main looper and fetch the screen
 * fragment from FullScreenNavigator by tag. One test opens it the way a user does, by tapping the
 * first row of the Today main tab. Actions are clicks on the screen's views; results are read from
 * those views, from the ExoPlayer behind the player view, or from fragments and intents found
 * afterwards. Download tests poll with waitFor until LVATabUtilities.videoDownloadTasks is empty,
 * and the cast router is reset after each test.
 */
package com.brideno.core.details_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.refactor.customView.BottomSheetShowTSubtitleFragment;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.purchase.PurchaseScreenFragment;
import com.brideno.watchlistAndFavorites.SignedInTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The details screen's jobs, with the demo app's customer 501 signed in (owns the workouts).
 */
public class VideoDetailScreenTest extends SignedInTestBase {

    private View open(String videoId, String tabId) {
        // Both ids are looked up in the static maps, so they must exist in the loaded demo app.
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), LVATabUtilities.vidAppTabs.get(tabId));
        idle();
        return shown();
    }

    private View shown() {
        idle();
        // The lookup by VideoDetailScreen.TAG runs on every call, so after a navigation it returns
        // the details screen shown at that point.
        return FullScreenNavigator.findFragmentByTag(VideoDetailScreen.TAG).getView();
    }

    private String title(View details) {
        return ((TextView) details.findViewById(R.id.fullScreenPreviewVideoTitle)).getText().toString();
    }

    /** The up-next rows are filled after a short delay. */
    private RecyclerView showUpNext(View details) {
        RecyclerView list = showTab(details, R.string.dv_tab_up_next);
        // Moves the main looper's clock 700 ms ahead, past the delay before the rows are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return list;
    }

    private PlayerView player(View details) {
        return details.findViewById(R.id.player_view);
    }

    /** The cast router outlives a test; the next one starts without it. */
    @After
    public void forgetCastRouter() {
        MediaRouter.resetGlobalRouter();
    }

    private List<String> rowTitles(RecyclerView list, int title) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is read through row at its adapter position, and its text comes from the
            // given view id.
            titles.add(((TextView) row(list, i).findViewById(title)).getText().toString());
        }
        return titles;
    }

    /** Taps the first item of the Today tab, as a user opens an item (the list takes one tap per 2 s). */
    private View openFirstItemOfToday() throws InterruptedException {
        List<Tab> mainTabs = LVATabUtilities.mainTabs;
        for (int i = 0; i < mainTabs.size(); i++) {
            // Selects the main tab named Today; if no tab has that name the selection stays, and
            // the row lookup below fails.
            if (mainTabs.get(i).getName().equals("Today")) activity.selectMainTab(i);
        }
        idle();
        // The list fragment lives in the current main tab's child fragment manager, in
        // collection_or_video_container.
        Fragment list = TabLayoutNavigator.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.collection_or_video_container);
        View first = row((RecyclerView) list.getView().findViewById(R.id.recyclerView), 0);
        // Thread.sleep waits in real time, 100 ms past the 2 s limit.
        Thread.sleep(2100);
        first.performClick();
        return shown();
    }

    @Test
    public void openingAVideoShowsItsTitleDescriptionAndTabs() throws Exception {
        View details = openFirstItemOfToday();
        assertEquals("Welcome", title(details));
        TextView description = details.findViewById(R.id.tv_item_description);
        assertEquals("How the programme works.", description.getText().toString());

        LVATabLayout tabs = details.findViewById(R.id.tab_layout);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) labels.add(String.valueOf(tabs.getTabAt(i).getText()));
        // Only the first three labels are checked, in order; more tabs may follow.
        assertEquals("[Chapters, Resources, Up Next]", labels.subList(0, 3).toString());

        assertEquals("[Hello, The plan, Getting ready]", rowTitles(showTab(details, R.string.dv_tab_chapters), R.id.label).toString());
        // The resources tab is expected to hold six rows for this item.
        assertEquals(6, showTab(details, R.string.dv_tab_resources).getAdapter().getItemCount());
        // Up next: the rest of the Today tab, which lists today's items (101, 102).
        assertEquals("[Morning Stretch]", rowTitles(showUpNext(details), R.id.up_next_title).toString());

        // A tap on the title shows the whole description.
        assertEquals(3, description.getMaxLines());
        // The tap lifts the three-line limit to Integer.MAX_VALUE.
        details.findViewById(R.id.fullScreenPreviewVideoTitle).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
    }

    @Test
    public void theSegmentedStyleShowsTheDescriptionInAnAboutTab() {
        // Setting ItemDetailsView to Segmented before opening puts an About tab first. The
        // description then moves into the web_about_tab WebView and the list stays hidden until
        // another tab is picked.
        LVATabUtilities.appProperties.put("ItemDetailsView", "Segmented");
        View details = open("101", "11");
        View about = details.findViewById(R.id.web_about_tab);
        LVATabLayout tabs = details.findViewById(R.id.tab_layout);
        assertEquals(activity.getString(R.string.dv_tab_about), String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals(View.GONE, details.findViewById(R.id.tv_item_description).getVisibility());
        assertEquals(View.VISIBLE, about.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.recyclerView).getVisibility());
        // The shadow returns the HTML last passed to loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) about).getLastLoadDataWithBaseURL().data.contains("How the programme works."));

        showTab(details, R.string.dv_tab_chapters);
        // Switching to Chapters hides the web view and shows the list again.
        assertEquals(View.GONE, about.getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void aChapterTapPlaysTheItemFromTheChaptersTime() {
        // "Welcome" is free (product id "0"): no purchase, the chapter seeks.
        View details = open("101", "11");
        // Row 1 is the second chapter, "The plan".
        row(showTab(details, R.string.dv_tab_chapters), 1).performClick();
        idle();
        // A null lookup by tag shows that no purchase screen was pushed.
        assertEquals(null, FullScreenNavigator.findFragmentByTag(PurchaseScreenFragment.TAG));
        Player player = player(details).getPlayer();
        // The chapter "The plan" starts at 30 s (the player may have run on a little).
        assertTrue(player.getCurrentPosition() >= 30000 && player.getCurrentPosition() < 32000);
        assertTrue(player.getPlayWhenReady());
        // The chapter plays from the item's 360 file.
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("files/video/intro-360.mp4"));
    }

    @Test
    public void anUpNextTapOpensThatItem() {
        View details = open("101", "11");
        row(showUpNext(details), 0).performClick();
        View next = shown();
        assertEquals("Morning Stretch", title(next));
        // The list now holds what followed the opened item.
        assertEquals("[Guest Talk]", rowTitles(showUpNext(next), R.id.up_next_title).toString());
    }

    @Test
    public void aLockedItemOffersThePurchaseAndItsPreviewPlays() {
        // Item 102 is locked for the signed-in customer, so the preview area is shown.
        View details = open("102", "11");
        View preview = details.findViewById(R.id.previewRL);
        assertEquals(View.VISIBLE, preview.getVisibility());

        preview.performClick();
        // Robolectric records the started intent instead of starting it. The test checks it
        // targets PreviewVideoActivity with preview video "111" and then builds that activity from
        // the intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("111", intent.getStringExtra("videoId"));
        PreviewVideoActivity previewActivity = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        Player previewPlayer = ((PlayerView) previewActivity.findViewById(R.id.preview_player_view)).getPlayer();
        assertTrue(previewPlayer.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("files/video/intro-360.mp4"));
        // The preview activity is finished before the locked item's play button is tested.
        previewActivity.finish();

        details.findViewById(R.id.play_button2).performClick();
        idle();
        // Play on the locked item pushes the purchase screen instead of playing.
        assertNotNull(FullScreenNavigator.findFragmentByTag(PurchaseScreenFragment.TAG));
    }

    private void pickSubtitleRow(View details, int row) {
        details.findViewById(R.id.btn_subtitle).performClick();
        idle();
        // The sheet is found by its tag in the activity's fragment manager, and its rows are the
        // direct children of its root view.
        BottomSheetShowTSubtitleFragment sheet = (BottomSheetShowTSubtitleFragment) activity.getSupportFragmentManager().findFragmentByTag("Show Subtitle list");
        ((ViewGroup) sheet.getView()).getChildAt(row).performClick();
        idle();
    }

    @Test
    public void subtitlesCanBePickedAndTurnedOff() {
        View details = open("101", "11");
        details.findViewById(R.id.play_button2).performClick();
        idle();
        PlayerView playerView = player(details);
        // The item's media carries one subtitle track, and the subtitle button is shown for it.
        assertEquals(1, playerView.getPlayer().getCurrentMediaItem().playbackProperties.subtitles.size());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_subtitle).getVisibility());

        // Row 0 turns subtitles on through the static isDisplaySubtitle flag and the player's
        // subtitle view; row 1 turns them off.
        pickSubtitleRow(details, 0);
        assertTrue(LVATabUtilities.isDisplaySubtitle);
        assertEquals(View.VISIBLE, playerView.getSubtitleView().getVisibility());

        pickSubtitleRow(details, 1);
        assertFalse(LVATabUtilities.isDisplaySubtitle);
        assertEquals(View.GONE, playerView.getSubtitleView().getVisibility());
    }

    @Test
    public void aDownloadRunsToCompletionAndCanBeDeleted() {
        View details = open("104", "12");
        final Video video = LVATabUtilities.vidAppVideos.get("104");
        DownloadProgressBar download = details.findViewById(R.id.ivDownload);
        TextView label = download.findViewById(R.id.tv_download_label);
        assertEquals(activity.getString(R.string.dv_add_download), label.getText().toString());

        // The click starts a download of the file. waitFor needs both the downloaded state and an
        // empty task list before the label is read.
        download.getBtnDownload().performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.isDownloaded() == LVAConstants.VIDEO_DOWNLOADED && LVATabUtilities.videoDownloadTasks.isEmpty();
            }
        }));
        assertEquals(activity.getString(R.string.dv_remove_download), label.getText().toString());
        // Play now plays the stored file.
        details.findViewById(R.id.play_button2).performClick();
        idle();
        java.io.File stored = new java.io.File(com.brideno.helper.Config.getNewPathStorageDownloadedVideos("104"), "104");
        // After the download, playback uses a file URI for the stored file instead of the remote
        // URL.
        assertEquals(android.net.Uri.fromFile(stored), player(details).getPlayer().getCurrentMediaItem().playbackProperties.uri);

        // A second click on the same button deletes the file, so the state goes back to 3, the
        // value for a video with no stored file.
        download.getBtnDownload().performClick();
        assertEquals(3, video.isDownloaded());
        assertEquals(activity.getString(R.string.dv_add_download), label.getText().toString());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndOffersTheDownloadAgain() {
        final Video video = LVATabUtilities.vidAppVideos.get("104");
        for (com.brideno.core.File file : video.getFiles().values()) {
            // Every file URL is rewritten from intro- to missing- before the screen opens, so the
            // download fails.
            file.setUrl(file.getUrl().replace("intro-", "missing-"));
        }
        DownloadProgressBar download = open("104", "12").findViewById(R.id.ivDownload);
        download.getBtnDownload().performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LVATabUtilities.videoDownloadTasks.isEmpty();
            }
        }));
        // After the failed task ends, the state is 3 and the label again offers the download.
        assertEquals(3, video.isDownloaded());
        assertEquals(activity.getString(R.string.dv_add_download), ((TextView) download.findViewById(R.id.tv_download_label)).getText().toString());
    }

    @Test
    public void aYouTubeItemOpensItsPlayer() {
        View details = open("103", "11");
        details.findViewById(R.id.play_button2).performClick();
        idle();
        YouTubeFragment youTube = (YouTubeFragment) FullScreenNavigator.findFragmentByTag("YouTubeFragment");
        WebView webView = (WebView) ((ViewGroup) youTube.getView()).getChildAt(0);
        // The YouTube fragment's WebView loads the embed URL followed by the item's YouTube id,
        // yt-guest-01.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(YouTubeFragment.YOUTUBE_EMBED_URL + "yt-guest-01"));
    }

    @Test
    public void anUnlockBroadcastRefreshesTheScreen() {
        View details = open("102", "11");
        assertEquals(View.VISIBLE, details.findViewById(R.id.previewRL).getVisibility());
        // Only the in-memory flag of the premium product changes; the broadcast then makes the
        // screen rebuild, so shown finds a view with the preview hidden.
        for (Product product : LVATabUtilities.vidAppProducts) {
            if (product.getProductId().equals("premium")) product.setPurchased(true);
        }
        activity.sendBroadcast(new Intent("com.brideno.core.UNLOCKVIDEOS"));
        View refreshed = shown();
        assertEquals(View.GONE, refreshed.findViewById(R.id.previewRL).getVisibility());
    }
}
