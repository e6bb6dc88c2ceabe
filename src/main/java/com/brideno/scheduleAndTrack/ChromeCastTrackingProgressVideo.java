/*
 * Reads position and duration from the ChromeCastHandler singleton on every call, holding no state
 * of its own.
 */
package com.brideno.scheduleAndTrack;

import com.brideno.refactor.exoPlayer.ChromeCastHandler;

class ChromeCastTrackingProgressVideo implements BaseTrackingProgressVideo {

    @Override
    public long getCurrentTimeVideo() {
        return ChromeCastHandler.getInstance().getCurrentTime();
    }

    @Override
    public long getTotalTimeVideo() {
        return ChromeCastHandler.getInstance().getTotalDuration();
    }
}
