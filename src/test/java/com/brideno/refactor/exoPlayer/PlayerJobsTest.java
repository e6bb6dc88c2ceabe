/*
 * Plays video 104 on its details screen against the local test server and checks the player's
 * jobs. These are the media URL it loads, full-screen and fit toggling with orientation,
 * double-tap seeking, the end-of-video countdown to the up-next item, progress posts, and handing
 * playback to a cast route. openDetails, screen and play chain from opening the screen to a
 * playing player view. idleFor advances the main looper's clock by whole seconds. progressOf reads
 * the customer's progress rows back from the server, and waitFor polls a condition until it holds.
 */
package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.VideoDetailScreen;
import com.brideno.helper.Device;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.google.android.exoplayer2.Player;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The player's jobs, on the details screen of "Full Body Workout" (104, 1500 s) in the Members tab (up next 105, 108). */
public class PlayerJobsTest extends AppTestBase {

    /** The member 501 (who bought the Workouts) is signed in. */
    @Override
    protected void beforeLaunch() {
        // Runs before the activity starts, so member 501 is already saved when the first screen
        // appears.
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
        Utilities.saveExternalCustomerID("501");
    }

    @After
    public void forgetCastRoute() {
        // Resets the global MediaRouter so a route chosen in the cast test does not carry into the
        // next test.
        MediaRouter.resetGlobalRouter();
    }

    private VideoDetailScreen openDetails() {
        // Opens video 104 from tab "4", then lets the navigation run.
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("104"), LVATabUtilities.vidAppTabs.get("4"));
        idle();
        return screen();
    }

    private VideoDetailScreen screen() {
        // Returns null if no detail screen is showing.
        return (VideoDetailScreen) FullScreenNavigator.findFragmentByTag(VideoDetailScreen.TAG);
    }

    private CastButtonPlayerView play(VideoDetailScreen screen) {
        screen.getView().findViewById(R.id.play_button2).performClick();
        idle();
        // The player view is looked up after the click so that it is the one playback started in.
        return screen.getView().findViewById(R.id.player_view);
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/files/video/" + name;
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private JSONObject progressOf(String videoId) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/apps/brideno-demo/customers/501/progress");
        // The delimiter "\\A" matches only at the start of input, so next() returns the whole
        // response body.
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            JSONArray rows = new JSONArray(scanner.next());
            for (int i = 0; i < rows.length(); i++) {
                // Returns the first row whose VideoId matches, or null when none does.
                if (videoId.equals(rows.getJSONObject(i).getString("VideoId"))) {
                    return rows.getJSONObject(i);
                }
            }
            return null;
        }
    }

    private boolean waitForProgress(final String videoId, final int percent) {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject row = progressOf(videoId);
                return row != null && row.getInt("PercentComplete") == percent;
            }
        });
    }

    /** A post of at least minSeconds reached the server, with the percent of the 1500 s it makes. */
    private void assertProgressFrom(final String videoId, final int minSeconds) throws Exception {
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject row = progressOf(videoId);
                return row != null && row.getInt("CurrentSeconds") >= minSeconds;
            }
        }));
        JSONObject row = progressOf(videoId);
        // PercentComplete must equal the whole-number percent of 1500 s. For example, 301 s gives
        // 30100 / 1500 = 20.
        assertEquals(row.getInt("CurrentSeconds") * 100 / 1500, row.getInt("PercentComplete"));
    }

    private Callable<Boolean> durationKnown(final CastButtonPlayerView playerView) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The duration is in milliseconds: 1500 s is 1500000. It is known only after the
                // media has loaded.
                return playerView.getPlayer().getDuration() == 1500000;
            }
        };
    }

    /** Plays 104 from five seconds before its end until the player has ended. */
    private void playToTheEnd(final CastButtonPlayerView playerView) {
        // Seeks to 1495 s. Six seconds of looper time then carry playback past the 1500 s end.
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("104"), "1495");
        idleFor(6);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return playerView.getPlayer().getPlaybackState() == Player.STATE_ENDED;
            }
        }));
    }

    private void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up are 10 ms apart at y = 50. Two calls in a row make a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 50, 0));
        // idleFor(0) runs the tasks the touch posted without moving the clock.
        idleFor(0);
    }

    @Test
    public void playingStartsThePlayerOnTheItemsFile() {
        Player player = play(openDetails()).getPlayer();
        assertEquals(Uri.parse(fileUrl("intro-360.mp4")), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        assertEquals(0, player.getCurrentPosition(), 500);
    }

    @Test
    public void anAudioItemPlaysItsMp3() {
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("108"), LVATabUtilities.vidAppTabs.get("4"));
        idle();
        Player player = play(screen()).getPlayer();
        assertEquals(Uri.parse("http://127.0.0.1:" + server.getPort() + "/files/talk.mp3"), player.getCurrentMediaItem().playbackProperties.uri);
    }

    @Test
    public void fullScreenAndFitToggle() {
        VideoDetailScreen screen = openDetails();
        CastButtonPlayerView playerView = play(screen);
        Player player = playerView.getPlayer();
        View fullScreen = playerView.findViewById(R.id.fullScreen);
        View fitScreen = playerView.findViewById(R.id.fitScreen);
        assertEquals(View.GONE, fitScreen.getVisibility());

        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertEquals(View.VISIBLE, fitScreen.getVisibility());
        assertEquals(Device.getHeightDevice(activity), screen.getView().findViewById(R.id.layout_collection_details).getLayoutParams().height);
        assertSame(player, playerView.getPlayer());
        assertTrue(player.getPlayWhenReady());

        fitScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void doubleTapSeeksBackLeftOfCentreAndForwardRightOfIt() {
        CastButtonPlayerView playerView = play(openDetails());
        Player player = playerView.getPlayer();
        assertTrue(waitFor(durationKnown(playerView)));
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("104"), "300");
        // The tap points are the middle of the right half and the middle of the left half.
        int right = playerView.getWidth() * 3 / 4;
        int left = playerView.getWidth() / 4;

        tap(playerView, right);
        // One tap alone does not seek.
        assertEquals(300000, player.getCurrentPosition(), 500);
        tap(playerView, right);
        // The second tap completes a double tap on the right, which seeks 10 s forward: 300000 to
        // 310000.
        assertEquals(310000, player.getCurrentPosition(), 500);
        tap(playerView, left);
        tap(playerView, left);
        // A double tap on the left seeks 10 s back to 300000.
        assertEquals(300000, player.getCurrentPosition(), 500);

        // A seek past the end stops at the end.
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("104"), "1495");
        tap(playerView, right);
        tap(playerView, right);
        // A forward seek from 1495 s stops at 1500000 instead of going past the duration.
        assertEquals(1500000, player.getCurrentPosition(), 500);
    }

    @Test
    public void endOfVideoCountsDownToTheNextItemAndCancelStopsIt() {
        VideoDetailScreen screen = openDetails();
        CastButtonPlayerView playerView = play(screen);
        assertTrue(waitFor(durationKnown(playerView)));
        playToTheEnd(playerView);
        TextView nextTitle = screen.getView().findViewById(R.id.chapter_title);
        // At the end, the countdown shows the next up-next item's title.
        assertEquals("Core Workout", nextTitle.getText().toString());
        screen.getView().findViewById(R.id.cancel_auto_play).performClick();
        idleFor(10);
        assertNull(screen.getView().findViewById(R.id.chapter_title));
        // Ten seconds after cancel, the countdown view is gone and the screen still shows 104.
        assertEquals("104", screen.getArguments().getString("videoId"));

        playToTheEnd(playerView);
        // Without a cancel, nine seconds are enough for the countdown to open the next item.
        idleFor(9);
        idle();
        assertEquals("105", screen().getArguments().getString("videoId"));
        CastButtonPlayerView nextPlayer = screen().getView().findViewById(R.id.player_view);
        // The next item, 105, loads its own file and starts playing at once.
        assertEquals(Uri.parse(fileUrl("intro-720.mp4")), nextPlayer.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertTrue(nextPlayer.getPlayer().getPlayWhenReady());
    }

    @Test
    public void playNowOpensTheNextItemAtOnce() {
        VideoDetailScreen screen = openDetails();
        CastButtonPlayerView playerView = play(screen);
        assertTrue(waitFor(durationKnown(playerView)));
        playToTheEnd(playerView);
        screen.getView().findViewById(R.id.play_now).performClick();
        idle();
        // play_now opens 105 straight away, without waiting for the countdown.
        assertEquals("105", screen().getArguments().getString("videoId"));
        // The countdown that was running opens nothing more.
        idleFor(9);
        assertEquals("105", screen().getArguments().getString("videoId"));
    }

    @Test
    public void watchProgressReachesTheServerWhilePlayingAndAtTheEnd() throws Exception {
        CastButtonPlayerView playerView = play(openDetails());
        assertTrue(waitFor(durationKnown(playerView)));
        // 31 seconds of playback give the player time to post progress at least once.
        idleFor(31);
        assertProgressFrom("104", 1);
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("104"), "1495");
        idleFor(6);
        // Reaching the end must be posted as 100 percent.
        assertTrue(waitForProgress("104", 100));
    }

    @Test
    public void choosingACastRouteHandsPlaybackToTheDeviceAndTrackingFollowsIt() throws Exception {
        CastButtonPlayerView playerView = play(openDetails());
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("104"), "300");
        View castButton = playerView.findViewById(R.id.cast_btn);
        assertEquals(View.VISIBLE, castButton.getVisibility());
        castButton.performClick();
        idleFor(1);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView routes = chooser.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        // Stays -1 if the route is missing. The loop keeps the last matching position.
        int position = -1;
        for (int i = 0; i < routes.getAdapter().getCount(); i++) {
            if ("Living Room TV".equals(((MediaRouter.RouteInfo) routes.getAdapter().getItem(i)).getName())) {
                position = i;
            }
        }
        // Clicks the route as a list item, the way a user tap in the chooser dialog would.
        routes.performItemClick(routes.getAdapter().getView(position, null, routes), position, position);
        idle();

        assertFalse(chooser.isShowing());
        // The cast side picks up at 300 s, within 1 s, and the local player is paused.
        assertEquals(300, ChromeCastHandler.getInstance().getCurrentTime(), 1);
        assertFalse(playerView.getPlayer().getPlayWhenReady());

        idleFor(31);
        // Progress keeps being posted from the cast position, so after 31 s it must be at least
        // 301 s.
        assertProgressFrom("104", 301);
    }
}
