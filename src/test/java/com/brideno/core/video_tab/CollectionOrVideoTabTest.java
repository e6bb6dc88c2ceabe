/*
 * Drives the main tabs through their views and checks where each tap leads. A collection row in
 * Library opens a CollectionOrVideoTab that lists its items. A collection with the overview
 * template opens an OverviewWorkoutTab on the full-screen stack. The About tab loads its HTML into
 * a WebView, and a row's preview label opens the video detail screen. Each test starts by
 * selecting a main tab through the TabsTestBase helpers, then reads the resulting fragment back
 * from TabLayoutNavigator or FullScreenNavigator.
 */
package com.brideno.core.video_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.AboutTab;
import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.details_video.VideoDetailScreen;
import com.brideno.refactor.fragment.TabsTestBase;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;

import org.junit.Test;

import java.util.List;

public class CollectionOrVideoTabTest extends TabsTestBase {

    /**
     * Selects the Library tab and lays out its recycler view so its rows exist as views. It then
     * taps the row showing name. The checked InterruptedException comes from
     * tapAfterClickInterval.
     */
    private void tapInLibrary(String name) throws InterruptedException {
        Fragment list = listOf(selectMainTab("Library"));
        tapAfterClickInterval(rowWithText(laidOut(list.getView(), R.id.recyclerView), name));
    }

    @Test
    public void tappingACollectionOpensItsList() throws Exception {
        tapInLibrary("Getting Started");
        LVAFragment shown = TabLayoutNavigator.getCurrentFragment();
        assertTrue(shown instanceof CollectionOrVideoTab);
        // The row "Getting Started" must open the tab whose id is "11", not just any
        // CollectionOrVideoTab.
        assertEquals("11", shown.getTabId());
        // The opened tab's own list is laid out before its row texts are read, so the check sees
        // its real items.
        List<String> titles = texts(laidOut(listOf(shown).getView(), R.id.recyclerView));
        assertTrue(titles.toString(), titles.contains("Welcome") && titles.contains("Guest Talk"));
    }

    @Test
    public void aboutTabShowsTheTabsAboutText() {
        LVAFragment about = selectMainTab("About");
        assertTrue(about instanceof AboutTab);
        // The About tab's view is the WebView itself. Its shadow returns the data last passed to
        // loadDataWithBaseURL, so the HTML is read without rendering it.
        String html = shadowOf((WebView) about.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("About Brideno") && html.contains("Short <b>workouts</b>, talks and guides."));
        // The image is sized to the screen's width (in the page's CSS pixels).
        int width = (int) (about.getResources().getDisplayMetrics().widthPixels / about.getResources().getDisplayMetrics().density);
        // The width is converted to CSS pixels. For example, a 1080-pixel-wide screen at density
        // 3.0 gives 360, so the page must contain img width="360".
        assertTrue(html, html.contains("<img width=\"" + width + "\" src="));
    }

    @Test
    public void templateTwentyFiveCollectionOpensItsOverview() throws Exception {
        tapInLibrary("Workouts");
        // This template opens on the full-screen stack rather than in the tab layout, so the
        // current fragment is read from FullScreenNavigator.
        Fragment overview = FullScreenNavigator.getCurrentFragment();
        assertTrue(String.valueOf(overview), overview instanceof OverviewWorkoutTab);
        View view = overview.getView();
        assertEquals("Workouts", ((TextView) view.findViewById(R.id.overview_title)).getText().toString());
        assertEquals("Two full sessions and a cool down.",
                ((TextView) view.findViewById(R.id.overview_description)).getText().toString().trim());
        List<String> items = texts(laidOut(view, R.id.overview_items));
        assertTrue(items.toString(), items.contains("Full Body Workout") && items.contains("Cool Down"));
    }

    @Test
    public void previewTapPlaysThePreviewVideo() {
        Fragment list = listOf(selectMainTab("Today"));
        View stretch = rowWithText(laidOut(list.getView(), R.id.recyclerView), "Morning Stretch");
        View preview = stretch.findViewById(R.id.previewText);
        // The preview label is clicked directly rather than the row, so it must be visible for
        // this row; idle() then runs the navigation the click posted.
        assertEquals(View.VISIBLE, preview.getVisibility());
        preview.performClick();
        idle();
        Fragment details = FullScreenNavigator.findFragmentByTag(VideoDetailScreen.TAG);
        // The detail screen is found by its tag, and its VIDEO_ID argument must be "111".
        assertEquals("111", details.getArguments().getString(LVAFragment.VIDEO_ID));
    }
}
