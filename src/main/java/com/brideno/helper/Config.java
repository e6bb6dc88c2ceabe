package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * The API server's base URL, the media URLs on it and the local download folders.
 */
public class Config {
    public static final int fileDownloadRequestCode = 1001;

    /** A setting: the system property brideno.api.url, else R.string.api_base_url. */
    public static String getBaseUrl() {
        String url = System.getProperty("brideno.api.url", LVATabUtilities.context.getString(R.string.api_base_url));
        return url.endsWith("/") ? url : url + "/";
    }

    /** A setting: the system property brideno.app.id, else R.string.app_id (the app asked from the API). */
    public static String getAppId() {
        return System.getProperty("brideno.app.id", LVATabUtilities.context.getString(R.string.app_id));
    }

    /** The folder of downloaded videos; a video is saved in it under its id. */
    public static String getNewPathStorageDownloadedVideos(String videoId) {
        return folder("videos");
    }

    /** The file where earlier versions saved a downloaded video. */
    public static String getOldPathStorageDownloadedVideos(String videoId) {
        return LVATabUtilities.context.getFilesDir().getAbsolutePath() + java.io.File.separator + videoId + ".mp4";
    }

    /** The folder of the PDFs downloaded for an item. */
    public static String getPathStorageDownloadedPdf(String id) {
        return folder("pdf" + java.io.File.separator + id);
    }

    /** The URL of a PDF item's file; its last segment is the local file name. */
    public static String getUrlPDF(String originalFilename) {
        return getBaseUrl() + "files/" + originalFilename;
    }

    public static String getUrlMp3(String originalFilename) {
        return getBaseUrl() + "files/" + originalFilename;
    }

    /** A thumbnail: absolute URLs are kept, image names are on the API server. */
    public static String getThumbnailURI(String thumbnail) {
        if (TextUtils.isEmpty(thumbnail) || thumbnail.startsWith("http://") || thumbnail.startsWith("https://")) {
            return thumbnail;
        }
        return getBaseUrl() + "files/images/" + thumbnail;
    }

    private static String folder(String name) {
        java.io.File dir = new java.io.File(LVATabUtilities.context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
