/*
 * Abstracts a playback source that reports its current position and total duration.
 */
package com.brideno.scheduleAndTrack;

public interface BaseTrackingProgressVideo {
    long getCurrentTimeVideo();
    long getTotalTimeVideo();
}
