/*
 * Runs the app under the "brideno-pivot" id, which is set as a system property in the beforeLaunch
 * hook and cleared after each test, and checks what a Pivotshare channel puts into the app state
 * and onto the screen. The first test reads the loaded state directly, then fetches one media
 * item's chapters through IntegrationPivotshare.getMedia and polls with waitFor until the listener
 * has answered. The other tests select main tabs by name and read their views: Home's list and
 * carousel, whose page tap opens the details screen, and a Calendar tab.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.details_video.VideoDetailScreen;
import com.brideno.react.CalendarFragment;
import com.brideno.refactor.fragment.TabsTestBase;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A Pivotshare app: its channel loads into the app state and its home, and a media item's chapters arrive on demand. */
public class PivotshareTest extends TabsTestBase {

    @Override
    protected void beforeLaunch() {
        // Setting the id in this hook puts it in place before the app is launched.
        System.setProperty("brideno.app.id", "brideno-pivot");
    }

    @After
    public void clearAppId() {
        // Clearing the property stops later test classes from launching as this app.
        System.clearProperty("brideno.app.id");
    }

    @Test
    public void channelLoadsAndMediaChaptersArrive() {
        assertEquals("Pivotshare", LVATabUtilities.getDataSource());
        assertEquals(3, IntegrationPivotshare.latestMedia.size());
        assertEquals(1, IntegrationPivotshare.featureMedia.size());
        // The feature's video id is compared as the long 9001L, while the same media is looked up
        // below by the string "9001".
        assertEquals(9001L, IntegrationPivotshare.featureMedia.get(0).getVideoId());
        assertEquals("author", LVATabUtilities.vidAppTabs.get("pivotshare-a1").getPivotshareType());

        List<String> home = new ArrayList<>();
        // Collects the child ids of tab "1" in list order, so the first entry and the presence of
        // both section rows and media 9003 can be checked.
        for (TabItem item : LVATabUtilities.vidAppTabs.get("1").getItemList()) {
            home.add(item.getChildId());
        }
        assertEquals("featuredMediaTab", home.get(0));
        assertTrue(home.toString(), home.contains("featuredCollectionsTab") && home.contains("sectionHeaderLatestVideos") && home.contains("9003"));

        final Video video = LVATabUtilities.vidAppVideos.get("9001");
        // The chapter list is empty after the channel loads and is filled only by the getMedia
        // call below.
        assertTrue(video.getChapterList().isEmpty());
        final List<String> answers = new ArrayList<>();
        // success stores the response string and fail stores it with a "fail " prefix, so a
        // failure shows up in the assertion message instead of as a timeout.
        IntegrationPivotshare.getMedia("9001", new IntegrationPivotshare.ListenerResponse() {
            @Override
            public void success(String str) {
                answers.add(str);
            }

            @Override
            public void fail(String str) {
                answers.add("fail " + str);
            }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        }));
        // Exactly one success answer is expected, carrying the title, and getMedia is expected to
        // have filled the same Video object with three chapters, the second titled "Flow".
        assertEquals("[Sun Salutation]", answers.toString());
        assertEquals(3, video.getChapterList().size());
        assertEquals("Flow", video.getChapterList().get(1).getTitle());
    }

    @Test
    public void homeShowsTheCarouselTheCollectionsAndTheLatestMedia() {
        // Laying out the Home tab's recycler view creates its rows, so their texts and the
        // carousel inside them can be read.
        RecyclerView list = laidOut(listOf(selectMainTab("Home")).getView(), R.id.recyclerView);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("Beginner Series") && texts.contains("Evening Yoga"));
        ViewPager carousel = list.findViewById(R.id.view_pager);
        // The first carousel page is the featured media 9001: its duration text and then its
        // title.
        View page = carousel.getChildAt(0);
        assertEquals("[10:00, Sun Salutation]", texts(page).toString());
        page.performClick();
        // idle runs the pending main-looper work, so the details fragment is in place before it is
        // looked up by tag.
        idle();
        assertEquals("9001", FullScreenNavigator.findFragmentByTag(VideoDetailScreen.TAG).getArguments().getString(LVAFragment.VIDEO_ID));
    }

    @Test
    public void aCalendarViewMainTabShowsTheReactCalendar() {
        LVAFragment calendar = selectMainTab("Calendar");
        assertTrue(calendar instanceof CalendarFragment);
        // The React stand-in's root view shows the component and its properties.
        String shown = ((TextView) ((ViewGroup) ((ViewGroup) calendar.getView()).getChildAt(0)).getChildAt(0)).getText().toString();
        // The text starts with the component name on its own line and lists the view type and the
        // app id set in beforeLaunch.
        assertTrue(shown, shown.startsWith("Calendar\n") && shown.contains("ViewType: CalendarView") && shown.contains("AppId: brideno-pivot"));
    }
}
