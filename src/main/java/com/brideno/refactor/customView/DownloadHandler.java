package com.brideno.refactor.customView;

import android.text.TextUtils;

import com.brideno.core.Video;

/**
 * Which items can be saved for offline viewing.
 */
public class DownloadHandler {

    /** A video with a file of a numbered resolution (not a post, a web or a YouTube item). */
    public static boolean canDownloadType(Video video) {
        return !video.getType().equals("post") && !video.getDataSource().equals("YouTube")
                && !TextUtils.isEmpty(video.getDownloadFileUrl());
    }
}
