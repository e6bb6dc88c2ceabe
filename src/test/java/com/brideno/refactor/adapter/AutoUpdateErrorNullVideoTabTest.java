/*
 * Checks that AutoUpdateErrorNullVideoTab, after onErrorNullVideo reports a row bound with no
 * video, refreshes its adapter once the shared LVATabUtilities.vidAppVideos map has entries. The
 * waiting runs on the main looper, so the test advances that looper's clock instead of sleeping.
 * The anonymous subclass only counts updateAdapter calls, and the map is cleared after each test.
 */
package com.brideno.refactor.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.brideno.core.Feature;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateErrorNullVideoTabTest {
    /**
     * Number of updateAdapter calls made by the list under test.
     */
    private int updates = 0;

    private final AutoUpdateErrorNullVideoTab list = new AutoUpdateErrorNullVideoTab() {
        @Override
        public void updateAdapter() {
            updates++;
        }

        @Override
        public void onPivotShareCarouselItemClick(Feature feature, ViewGroup view, Tab tab) {
        }
    };

    @After
    public void clearVideos() {
        LVATabUtilities.vidAppVideos.clear();
    }

    @Test
    public void rowsBoundBeforeTheVideosLoadRefreshOnceWhenTheyArrive() {
        LVATabUtilities.vidAppVideos.clear();
        list.onErrorNullVideo();
        // A second miss before the videos load must not lead to a second refresh later.
        list.onErrorNullVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While the map stays empty, three seconds of looper time bring no refresh.
        assertEquals("no videos yet", 0, updates);

        LVATabUtilities.vidAppVideos.put("101", new Video());
        // Once one video is present, a refresh follows within three seconds. It comes exactly once
        // despite the two earlier misses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, updates);
        // A later miss waits again.
        list.onErrorNullVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With videos already present, one second is enough for the next refresh.
        assertEquals(2, updates);
    }
}
