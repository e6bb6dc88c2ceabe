/*
 * Adapts an ExoPlayer, attached and detached from outside, into position and duration in whole
 * seconds, reporting zero while no player is attached.
 */
package com.brideno.scheduleAndTrack;

import com.google.android.exoplayer2.SimpleExoPlayer;

class ExoPlayerTrackingProgressVideo implements BaseTrackingProgressVideo {
    private SimpleExoPlayer exoPlayer;

    public void setExoPlayer(SimpleExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    @Override
    public long getCurrentTimeVideo() {

        // Integer division truncates milliseconds, so 2,999 ms reports 2 seconds.
        return (exoPlayer != null) ? exoPlayer.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public long getTotalTimeVideo() {
        return (exoPlayer != null) ? exoPlayer.getDuration() / 1000 : 0;
    }

    public void removeExoPlayer() {
        exoPlayer = null;
    }
}
