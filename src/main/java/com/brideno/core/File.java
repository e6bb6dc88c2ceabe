/*
 * A plain holder of one file's fields as strings; only the type and the URL are read back, and the
 * other fields are only set.
 */
package com.brideno.core;

/**
 * One rendition (type "360", "720", "HLS", ...) or subtitle file of a video.
 */
public class File {
    private String videoFileId;
    private String appId;
    private String originalFilename;
    private String videoId;
    /**
     * The Pivotshare loader always sets "720" for the single file it creates.
     */
    private String type;
    private String url;
    private String size;

    public void setVideoFileId(String videoFileId) {
        this.videoFileId = videoFileId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
