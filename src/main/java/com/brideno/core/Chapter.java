/*
 * Holds one chapter's data as strings and formats its entry time, given in whole seconds, as clock
 * text; the video is looked up by id in the shared video map.
 */
package com.brideno.core;

import android.text.TextUtils;

/**
 * A chapter (entry time) of a video.
 */
public class Chapter {
    private String chapterId;
    private String appId;
    private String videoId;
    private String title;
    /**
     * Whole seconds as text; the Pivotshare loader writes it from an integer.
     */
    private String videoEntryTime;
    private String position;

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Seconds from the start of the video. */
    public String getVideoEntryTime() {
        return videoEntryTime;
    }

    public void setVideoEntryTime(String videoEntryTime) {
        this.videoEntryTime = videoEntryTime;
    }

    /** "mm:ss", or "hh:mm:ss" from one hour; "" when unset. */
    public String getVideoEntryTimeText() {
        if (TextUtils.isEmpty(videoEntryTime)) return "";
        // A non-numeric time throws NumberFormatException here.
        int second = (int) Long.parseLong(videoEntryTime);
        // For 3725 this gives hours 1, mins 2 and seconds 5, so "01:02:05"; 125 gives "02:05".
        int hours = second / 3600;
        int mins = (second % 3600) / 60;
        second = second % 60;
        if (hours == 0) {
            return String.format("%02d:%02d", mins, second);
        }
        return String.format("%02d:%02d:%02d", hours, mins, second);
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Null when that id is not in vidAppVideos.
     */
    public Video getVideo() {
        return LVATabUtilities.vidAppVideos.get(videoId);
    }
}
