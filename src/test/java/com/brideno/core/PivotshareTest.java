package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brideno.AppTestBase;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A Pivotshare app: its channel loads into the app state, and a media item's chapters arrive on demand. */
public class PivotshareTest extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        System.setProperty("brideno.app.id", "brideno-pivot");
    }

    @After
    public void clearAppId() {
        System.clearProperty("brideno.app.id");
    }

    @Test
    public void channelLoadsAndMediaChaptersArrive() {
        assertEquals("Pivotshare", LVATabUtilities.getDataSource());
        assertEquals(3, IntegrationPivotshare.latestMedia.size());
        assertEquals(1, IntegrationPivotshare.featureMedia.size());
        assertEquals(9001L, IntegrationPivotshare.featureMedia.get(0).getVideoId());
        assertEquals("author", LVATabUtilities.vidAppTabs.get("pivotshare-a1").getPivotshareType());

        List<String> home = new ArrayList<>();
        for (TabItem item : LVATabUtilities.vidAppTabs.get("1").getItemList()) {
            home.add(item.getChildId());
        }
        assertEquals("featuredMediaTab", home.get(0));
        assertTrue(home.toString(), home.contains("featuredCollectionsTab") && home.contains("sectionHeaderLatestVideos") && home.contains("9003"));

        final Video video = LVATabUtilities.vidAppVideos.get("9001");
        assertTrue(video.getChapterList().isEmpty());
        final List<String> answers = new ArrayList<>();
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
        assertEquals("[Sun Salutation]", answers.toString());
        assertEquals(3, video.getChapterList().size());
        assertEquals("Flow", video.getChapterList().get(1).getTitle());
    }
}
