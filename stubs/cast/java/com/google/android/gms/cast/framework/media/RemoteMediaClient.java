/*
 * Stand-in for Google's Cast SDK RemoteMediaClient and the playback on the cast device: the loaded
 * media plays on from its start position with the clock, up to its duration.
 */
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private long startPosition;
    private long startedAt;
    private boolean playing;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        startPosition = playPosition;
        startedAt = SystemClock.elapsedRealtime();
        playing = autoplay;
    }

    /** In milliseconds. */
    public long getApproximateStreamPosition() {
        if (mediaInfo == null) {
            return 0;
        }
        long position = startPosition + (playing ? SystemClock.elapsedRealtime() - startedAt : 0);
        return Math.min(position, mediaInfo.getStreamDuration());
    }

    /** In milliseconds. */
    public long getStreamDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }
}
