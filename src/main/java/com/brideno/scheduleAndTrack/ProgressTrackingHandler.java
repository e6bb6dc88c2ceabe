/*
 * Keeps one shared tracker that periodically posts a video's watch progress while it plays. The
 * static getters pause any running timer and switch the playback source between Chromecast and an
 * ExoPlayer before returning the same instance. onPlay starts a CountDownTimer that posts progress
 * every 30 seconds. The remaining time is kept in count, so a pause followed by a replay resumes
 * the interval. onStop posts a final completed report, and a negative count marks a missing video
 * id and suppresses the timer until onPlay resets it.
 */
package com.brideno.scheduleAndTrack;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.ProgressTrackingUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressTrackingHandler<T extends BaseTrackingProgressVideo> {
    /**
     * Interval between progress posts, in milliseconds.
     */
    protected static final int DEFAULT_TIMER = 30000;
    private static ProgressTrackingHandler progressTrackingHandler = new ProgressTrackingHandler();
    /**
     * Milliseconds left in the current interval, updated on each tick so a restarted timer
     * continues where it paused; -1 makes startCountDownTimer return without scheduling.
     */
    protected long count = DEFAULT_TIMER;
    protected CountDownTimer countDownTimer;
    private String videoId = "FIRST";
    private ChromeCastTrackingProgressVideo chromeCastTrackingProgressVideo = new ChromeCastTrackingProgressVideo();
    private ExoPlayerTrackingProgressVideo exoPlayerTrackingProgressVideo = new ExoPlayerTrackingProgressVideo();
    /**
     * Source asked for position and duration; one of the static getters must set it before any
     * post.
     */
    private T trackingProgressVideo;
    private ProgressTrackingUseCase progressTrackingUseCase;
    private Callback<Object> callback;

    private ProgressTrackingHandler() {
    }

    public void setVideoId(String videoId) {
        if (videoId == null) {
            throw new NullPointerException("videoId must not be null");
        }
        this.videoId = videoId;
    }

    /**
     * Pauses rather than stops, so count keeps the time left and the next onPlay resumes the
     * interval against the new source; the ExoPlayer reference is dropped from the previous
     * source.
     */
    public static ProgressTrackingHandler getChromeCastTrackingProgressHandler() {
        progressTrackingHandler.onPause();
        if (progressTrackingHandler.trackingProgressVideo instanceof ExoPlayerTrackingProgressVideo)
            ((ExoPlayerTrackingProgressVideo) progressTrackingHandler.trackingProgressVideo).removeExoPlayer();
        progressTrackingHandler.trackingProgressVideo = new ChromeCastTrackingProgressVideo();
        return progressTrackingHandler;
    }

    /**
     * Reuses the single ExoPlayer adapter and only swaps the player it reads.
     */
    public static ProgressTrackingHandler getExoPlayerTrackingProgressHandler(SimpleExoPlayer exoPlayer) {
        progressTrackingHandler.onPause();
        progressTrackingHandler.exoPlayerTrackingProgressVideo.setExoPlayer(exoPlayer);
        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.exoPlayerTrackingProgressVideo;
        return progressTrackingHandler;
    }

    private void startCountDownTimer() {
        // A null timer means tracking has not started or was stopped, so the first play posts at
        // once; otherwise the old timer is cancelled so two never run together.
        if (countDownTimer == null) {
            postProgressTracking(false);
        } else {
            countDownTimer.cancel();
        }
        // Checked after the post because postProgressTracking or getVideoId may set count to -1
        // when there is no id.
        if (count < 0)
            return;
        // Ticks each second only to record the remaining time.
        countDownTimer = new CountDownTimer(count, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                count = millisUntilFinished;
                Log.e("tracking", "onTick: " + count);
            }

            @Override
            public void onFinish() {
                // Starts a full new interval; startCountDownTimer then finds the old timer
                // non-null and does not post a second time.
                count = DEFAULT_TIMER;
                postProgressTracking(false);
                startCountDownTimer();
            }
        };
        countDownTimer.start();
    }

    /**
     * Builds the report from the active source, or for a completed video from the catalog duration
     * at 100 percent, and sends it through the use case with a callback that only logs.
     */
    private void postProgressTracking(Boolean isCompleted) {
        if (TextUtils.isEmpty(getVideoId())) {
            count = -1;
            return;
        }
        // Videos missing from vidAppVideos are not reported, but count is left alone so the timer
        // keeps running.
        if (LVATabUtilities.vidAppVideos.get(getVideoId()) == null)
            return;


        long totalTimeSeconds = trackingProgressVideo.getTotalTimeVideo();
        long currentSeconds;
        int percentComplete;
        if (isCompleted) {
            try {
                currentSeconds = Long.parseLong(LVATabUtilities.vidAppVideos.get(videoId).getDurationSeconds());
            } catch (NumberFormatException e) {
                // A non-numeric catalog duration is reported as 0 seconds.
                currentSeconds = 0;
            }
            percentComplete = 100;
        } else {
            currentSeconds = trackingProgressVideo.getCurrentTimeVideo();
            // Float division, e.g. 45 of 180 seconds gives 25; with a zero total, 0 casts to 0 and
            // a positive position casts to Integer.MAX_VALUE.
            percentComplete = (int) ((float) currentSeconds / totalTimeSeconds * 100f);
        }
        Log.d("tracking", "videoId: " + getVideoId());
        Log.d("tracking", "Current date: " + Utilities.getCurrentDateTime());
        Log.d("tracking", "totalTimeSeconds: " + totalTimeSeconds);
        Log.d("tracking", "currentSeconds: " + currentSeconds);
        Log.d("tracking", "percentComplete: " + percentComplete);
        Log.d("tracking", "sourceId: " + LVATabUtilities.vidAppVideos.get(getVideoId()).getSourceId());
        // The use case and callback are built once and reused; later posts only replace the
        // parameters.
        if (progressTrackingUseCase == null)
            progressTrackingUseCase = new ProgressTrackingUseCase(ProgressTrackingUseCase.getDefaultParams(getVideoId(), currentSeconds, percentComplete));
        else
            progressTrackingUseCase.setParams(ProgressTrackingUseCase.getDefaultParams(getVideoId(), currentSeconds, percentComplete));
        if (callback == null)
            callback = new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("tracking", "onResponse: " + response);
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.e("tracking", "onFailure: " + t);
                }
            };
        progressTrackingUseCase.execute(callback);
    }

    public String getVideoId() {
        // "FIRST" means the id has not been loaded from preferences yet
        if (videoId.equals("FIRST")) {
            videoId = SharedPreferences.getIdVideo();
            if (TextUtils.isEmpty(videoId))
                count = -1;
        }
        return videoId;
    }

    public void onPlay() {
        // Restores a full interval after a missing id disabled tracking; the timer disables itself
        // again if the id is still empty.
        if (count < 0)
            count = DEFAULT_TIMER;
        startCountDownTimer();
    }

    public void onPause() {
        // Leaves countDownTimer non-null, so the next start resumes without posting immediately.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public void onStop() {
        // Only a running or paused tracker sends a completed report; repeated calls do nothing
        // once the timer is cleared.
        if (countDownTimer == null)
            return;
        stopCountdownTimer();
    }

    private void stopCountdownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing it makes the next onPlay count as a fresh start that posts immediately.
            countDownTimer = null;
            postProgressTracking(true);
            // Set after the post, undoing any -1 that postProgressTracking set for an empty id.
            count = DEFAULT_TIMER;
        }
    }
}
