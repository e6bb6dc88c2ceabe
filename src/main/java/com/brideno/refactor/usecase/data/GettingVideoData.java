package com.brideno.refactor.usecase.data;

import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.Map;

/** The videos of one answer, keyed by video id, and the ids of the videos that have a preview. */
public class GettingVideoData {
    private final Map<String, Video> videos;
    private final ArrayList<String> previewVideoIds;

    public GettingVideoData(Map<String, Video> videos, ArrayList<String> previewVideoIds) {
        this.videos = videos;
        this.previewVideoIds = previewVideoIds;
    }

    public Map<String, Video> getVideos() {
        return videos;
    }

    public ArrayList<String> getPreviewVideoIds() {
        return previewVideoIds;
    }
}
