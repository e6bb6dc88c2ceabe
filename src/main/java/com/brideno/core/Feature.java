package com.brideno.core;

/**
 * An entry of a Pivotshare featured carousel: type "media" (a video) or another kind.
 */
public class Feature {
    private String featureType;
    private long videoId;

    public Feature(String featureType, long videoId) {
        this.featureType = featureType;
        this.videoId = videoId;
    }

    public String getFeatureType() {
        return featureType;
    }

    public long getVideoId() {
        return videoId;
    }
}
