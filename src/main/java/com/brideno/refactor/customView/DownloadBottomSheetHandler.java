/*
 * Decides the label and tap action of the download row from two sources: a running task for the
 * video's id in LVATabUtilities.videoDownloadTasks, and the video's downloaded state. getText and
 * click check them in the same order: a running download comes first, then a downloaded file, and
 * otherwise a new download.
 */
package com.brideno.refactor.customView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDownloadTask;

/**
 * The download row of the ⋮ sheet: "Download", "Downloading…" or "Remove download"; a tap starts
 * the download or removes the saved file.
 */
public class DownloadBottomSheetHandler {
    private final Video video;

    public DownloadBottomSheetHandler(Video video) {
        this.video = video;
    }

    private boolean isDownloading() {
        // Always checks the constructor's video, including in click, which otherwise acts on its
        // argument.
        return LVATabUtilities.videoDownloadTasks.containsKey(video.getVideoId());
    }

    public String getText() {
        int text = isDownloading() ? R.string.downloading
                : video.isDownloaded() == LVAConstants.VIDEO_DOWNLOADED ? R.string.dv_remove_download : R.string.dv_add_download;
        return LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(text));
    }

    public void click(Video video) {
        // Taps during a download do nothing, so this method starts no second task for the same id.
        if (isDownloading()) {
            return;
        }
        if (video.isDownloaded() == LVAConstants.VIDEO_DOWNLOADED) {
            video.deleteVideo(LVATabUtilities.context);
        } else {
            VideoDownloadTask.start(video.getVideoId(), video.getDownloadFileUrl(), null);
        }
    }
}
