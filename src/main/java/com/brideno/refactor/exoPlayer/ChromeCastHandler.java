/*
 * Plays the current video on a cast device through the shared CastContext's current session, and
 * reads back its position and duration. There is one shared instance. setupCastButton gives the
 * player view a MediaRouter callback and removes the one made for an earlier player. When a route
 * is selected, castVideo loads the URL on the device from the local player's position, pauses the
 * local player, marks the button as connected and starts the cast progress tracker for the video.
 */
package com.brideno.refactor.exoPlayer;

import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;

/**
 * Playback on the cast device. Position and duration are in seconds.
 */
public class ChromeCastHandler {

	/**
	 * Made lazily on the first getInstance call and then shared, so routerCallback belongs to
	 * whichever player view was set up last.
	 */
	private static ChromeCastHandler chromeCastHandler;

	/** The route callback of the current player; the one of a closed player leaves the router. */
	private MediaRouter.Callback routerCallback;

	public static ChromeCastHandler getInstance() {
		if (chromeCastHandler == null) {
			chromeCastHandler = new ChromeCastHandler();
		}
		return chromeCastHandler;
	}

	private RemoteMediaClient getRemoteMediaClient() {
		CastSession castSession = CastContext.getSharedInstance(LVATabUtilities.context).getSessionManager().getCurrentCastSession();
		// Null when no cast session is open, and every reader below treats that as nothing cast.
		return castSession != null ? castSession.getRemoteMediaClient() : null;
	}

	public long getCurrentTime() {
		RemoteMediaClient client = getRemoteMediaClient();
		// The client reports milliseconds, so 95500 gives 95 seconds. With no session the result
		// is 0.
		return client != null ? client.getApproximateStreamPosition() / 1000 : 0;
	}

	public long getTotalDuration() {
		RemoteMediaClient client = getRemoteMediaClient();
		return client != null ? client.getStreamDuration() / 1000 : 0;
	}

	/**
	 * Joins the player's cast button: when a cast route is chosen, the video goes on from the
	 * player's position on the device, the player pauses and progress tracking follows the device.
	 */
	public void setupCastButton(final CastButtonPlayerView playerView, final Video video, final String url) {
		// The previous player's callback leaves the router first, so only one callback at a time
		// starts a cast.
		if (routerCallback != null) {
			MediaRouter.getInstance(playerView.getContext()).removeCallback(routerCallback);
		}
		routerCallback = new MediaRouter.Callback() {
			@Override
			public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
				super.onRouteSelected(router, route);
				castVideo(playerView, video, url);
			}

			@Override
			public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
				super.onRouteUnselected(router, route);
				playerView.setCastButtonAction(true, false);
			}
		};
		playerView.setRouterCallback(routerCallback);
		// The button is shown, and it shows as connected if a session already exists.
		playerView.setCastButtonAction(true, getRemoteMediaClient() != null);
	}

	private void castVideo(CastButtonPlayerView playerView, Video video, String url) {
		RemoteMediaClient client = getRemoteMediaClient();
		Player player = playerView.getPlayer();
		if (client == null || player == null) {
			return;
		}
		long durationMs;
		try {
			// The video's duration string is in seconds, so "95" gives 95000 ms. A missing or
			// non-numeric value falls back to the player's own duration, clamped at 0 because the
			// player reports a negative value when it does not know it.
			durationMs = Long.parseLong(video.getDurationSeconds()) * 1000;
		} catch (NumberFormatException e) {
			durationMs = Math.max(0, player.getDuration());
		}
		long position = player.getCurrentPosition();
		player.setPlayWhenReady(false);
		// Loads with autoplay on, starting at the local position in ms, so the device picks up
		// where the phone paused.
		client.load(new MediaInfo.Builder(url).setStreamDuration(durationMs).build(), true, position);
		Log.d("BRIDENO", "Cast " + url + " from " + position);
		playerView.setCastButtonAction(true, true);
		// From here the cast tracker, not the local player, reports progress for this video.
		ProgressTrackingHandler progressTrackingHandler = ProgressTrackingHandler.getChromeCastTrackingProgressHandler();
		progressTrackingHandler.setVideoId(video.getVideoId());
		progressTrackingHandler.onPlay();
	}
}
