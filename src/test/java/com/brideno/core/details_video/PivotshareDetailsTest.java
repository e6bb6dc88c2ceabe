/*
 * Opens the details screen for Pivotshare media 9001 right after launch, while its chapter list is
 * not yet at three. It then waits until three chapters have arrived and reads the screen's tab
 * strip. The Chapters tab must appear and no label may repeat, so the chapters that arrive later
 * must add their tab exactly once.
 */
package com.brideno.core.details_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The details screen of the Pivotshare demo app, whose chapters arrive after the screen is built.
 */
public class PivotshareDetailsTest extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        // Setting the id in this hook puts it in place before the app is launched.
        System.setProperty("brideno.app.id", "brideno-pivot");
    }

    @After
    public void forgetApp() {
        System.clearProperty("brideno.app.id");
    }

    @Test
    public void fetchedChaptersAddTheirTabOnce() {
        final Video video = LVATabUtilities.vidAppVideos.get("9001");
        Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get("1"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.getChapterList().size() == 3;
            }
        }));
        // idle runs the pending main-looper work, so the tab strip is read after any update that
        // the arriving chapters cause.
        idle();
        LVATabLayout tabs = FullScreenNavigator.findFragmentByTag(VideoDetailScreen.TAG).getView().findViewById(R.id.tab_layout);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) labels.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertTrue(labels.toString(), labels.contains(activity.getString(R.string.dv_tab_chapters)));
        // A set drops repeats, so its size equals the list size only when every label is distinct.
        assertEquals(labels.toString(), new HashSet<>(labels).size(), labels.size());
    }
}
