/*
 * Stand-in for Google's Cast SDK MediaInfo (the SDK is not served here): the media a sender loads
 * on a cast device. Only the members ChromeCastHandler calls.
 */
package com.google.android.gms.cast;

public class MediaInfo {
    private long streamDuration;

    /** In milliseconds. */
    public long getStreamDuration() {
        return streamDuration;
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo();
        }

        public Builder setStreamDuration(long durationMs) {
            mediaInfo.streamDuration = durationMs;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
