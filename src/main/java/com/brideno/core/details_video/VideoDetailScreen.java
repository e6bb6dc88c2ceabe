package com.brideno.core.details_video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Device;
import com.brideno.refactor.exoPlayer.CastButtonPlayerView;
import com.brideno.refactor.exoPlayer.ChromeCastHandler;
import com.brideno.refactor.exoPlayer.ICallbackExoPlayer;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayCallback;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;

import java.util.Collections;

/**
 * The item details screen that Utilities.showDetailsScreen opens: the thumbnail plays the item
 * like the play button, and a chapter plays the item from the chapter's time.
 */
public class VideoDetailScreen extends VideoDetailScreen2 implements ICallbackExoPlayer, CastButtonPlayerView.FullScreenListener, AutoPlayCallback {
    public static final String TAG = "VideoDetailScreen";

    /** Set when autoplay opens the next up-next item: it plays as soon as its screen is built. */
    private boolean playAfterReset;
    private SimpleExoPlayer player;
    private CastButtonPlayerView playerView;
    private ProgressTrackingHandler progressTrackingHandler;
    private AutoPlayScreen autoPlayScreen;
    /** The height of the media area in portrait. */
    private int mediaAreaHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_detail_screen;
    }

    @Override
    protected void setupForVideo(Video video) {
        if (ConditionUsingFeature.allowPlayVideoOnThumbnailDetailVideo()) {
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButton.performClick();
                }
            });
        }
        if (playAfterReset) {
            playAfterReset = false;
            // Played through the play button, once its listener is set, so a locked item asks for a purchase.
            playButton.post(new Runnable() {
                @Override
                public void run() {
                    playButton.performClick();
                }
            });
        }
    }

    /**
     * Plays the item's file (Video's URL choice) from timeToPlay seconds in the player over the
     * thumbnail, made on the first play. Watch progress is tracked while it plays; the cast
     * button hands it to a cast device.
     */
    @Override
    public void playTo(String timeToPlay, Video video) {
        if (player == null) {
            String url = getFileUrl(video);
            player = new SimpleExoPlayer.Builder(getContext()).build();
            CastButtonPlayerView playerView = (CastButtonPlayerView) LayoutInflater.from(getContext()).inflate(R.layout.layout_cast_button_player_view, layoutCollectionDetails, false);
            layoutCollectionDetails.addView(playerView);
            playerView.setPlayer(player);
            playerView.setListener(this);
            playerView.setListenerVisible(this);
            ChromeCastHandler.getInstance().setupCastButton(playerView, video, url);
            progressTrackingHandler = ProgressTrackingHandler.getExoPlayerTrackingProgressHandler(player);
            progressTrackingHandler.setVideoId(video.getVideoId());
            player.addListener(new Player.Listener() {
                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    if (playWhenReady) {
                        progressTrackingHandler.onPlay();
                    } else {
                        progressTrackingHandler.onPause();
                    }
                }
            });
            this.playerView = playerView;
            String subtitleUrl = video.getSubtitleUrl();
            // A downloaded item plays its stored file (where Video.isDownloaded finds it); a cast device gets the URL.
            MediaItem.Builder mediaItem = new MediaItem.Builder().setUri(video.isDownloaded() == LVAConstants.VIDEO_DOWNLOADED ? Uri.fromFile(video.getSavedVideoFile()).toString() : url);
            if (!TextUtils.isEmpty(subtitleUrl)) {
                mediaItem.setSubtitles(Collections.singletonList(new MediaItem.Subtitle(Uri.parse(subtitleUrl), Utilities.getMimeTypes(subtitleUrl), null, C.SELECTION_FLAG_DEFAULT)));
            }
            player.setMediaItem(mediaItem.build());
            showSubtitles();
            player.prepare();
        }
        long seconds;
        try {
            seconds = Long.parseLong(timeToPlay);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        player.seekTo(seconds * 1000);
        player.setPlayWhenReady(true);
    }

    /**
     * The subtitles show while LVATabUtilities.isDisplaySubtitle is set (the subtitle sheet sets it).
     */
    @Override
    public void onSelected(int position, boolean visibility) {
        super.onSelected(position, visibility);
        showSubtitles();
    }

    private void showSubtitles() {
        if (playerView != null && playerView.getSubtitleView() != null) {
            playerView.getSubtitleView().setVisibility(LVATabUtilities.isDisplaySubtitle ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        Log.d("BRIDENO", "Player controller visibility " + visibility);
    }

    /**
     * The end of the item posts it as completed and counts down to the next up-next item.
     */
    @Override
    public void onCompletedPlayer() {
        progressTrackingHandler.onStop();
        if (upNextVideosArray == null || upNextVideosArray.isEmpty() || autoPlayScreen != null) {
            return;
        }
        Video next = upNextVideosArray.get(0);
        autoPlayScreen = AutoPlayScreen.newInstance(next.getVideoId(), next.getThumbnailURI("medium"));
        autoPlayScreen.setAutoPlayCallback(this);
        getChildFragmentManager().beginTransaction().add(R.id.layout_collection_details, autoPlayScreen).commitAllowingStateLoss();
    }

    @Override
    public void onTime(int secondsLeft) {
        Log.d("BRIDENO", "Next item in " + secondsLeft + " s");
    }

    @Override
    public void onCompletedTime() {
        if (autoPlayScreen == null) {
            return;
        }
        closeAutoPlayScreen();
        playAfterReset = true;
        playUpNext(0, false);
    }

    @Override
    public void onCancelTime() {
        closeAutoPlayScreen();
    }

    @Override
    public void onClose() {
        closeAutoPlayScreen();
    }

    private void closeAutoPlayScreen() {
        if (autoPlayScreen != null) {
            getChildFragmentManager().beginTransaction().remove(autoPlayScreen).commitNowAllowingStateLoss();
            autoPlayScreen = null;
        }
    }

    @Override
    public void onFullScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        Utilities.hideSystemUI(getActivity());
    }

    /**
     * The activity runs on through a rotation (configChanges), so the player plays on; in
     * landscape its area fills the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layoutCollectionDetails != null) {
            ViewGroup.LayoutParams params = layoutCollectionDetails.getLayoutParams();
            if (mediaAreaHeight == 0) {
                mediaAreaHeight = params.height;
            }
            params.height = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? Device.getHeightDevice(getContext()) : mediaAreaHeight;
            layoutCollectionDetails.setLayoutParams(params);
        }
    }

    @Override
    public void onFitScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            progressTrackingHandler.onPause();
            player.release();
            player = null;
            playerView = null;
        }
        autoPlayScreen = null;
        super.onDestroyView();
    }

    /**
     * Deletes the downloaded file of the item, and a PDF saved for it.
     */
    @Override
    public void onDeleteVideo(String videoId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            video.deleteVideo(LVATabUtilities.context);
            video.deletePDF();
        }
    }
}
