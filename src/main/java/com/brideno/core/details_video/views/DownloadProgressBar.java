/*
 * A download button that moves between three looks: ready to download (add icon and label),
 * downloading (icon hidden, progress bar with a percent label), and downloaded (remove icon and
 * label). setSourceData must run first, since a tap needs its videoId and url. A tap starts a
 * VideoDownloadTask, which then reports back through onProgress, onCompleted and onFailed. Running
 * tasks are looked up by videoId in LVATabUtilities.videoDownloadTasks, so a new view of the same
 * item can pick up a download begun elsewhere. Deleting is handed to the DeleteVideo listener.
 */
package com.brideno.core.details_video.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.VideoDownloadTask;
import com.brideno.refactor.exoPlayer.DetectingAddedOrNotAFeatureImageView;

/**
 * The download button of the details screen: a tap downloads the item's file with a progress
 * bar; once downloaded, a tap deletes it through DeleteVideo.
 */
public class DownloadProgressBar extends FrameLayout implements VideoDownloadTask.DownloadCallback {

    public interface DeleteVideo {
        void onDeleteVideo(String videoId);
    }

    /**
     * videoId and url stay null until setSourceData; with a null or empty url a tap in the ready
     * state does nothing.
     */
    private View btnDownload;
    private ImageView icon;
    private DetectingAddedOrNotAFeatureImageView label;
    private ProgressBar progressBar;
    private DeleteVideo deleteVideo;
    private String videoId;
    private String url;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_download_progress_bar, this, true);
        btnDownload = findViewById(R.id.btn_download);
        icon = findViewById(R.id.iv_download_icon);
        label = findViewById(R.id.tv_download_label);
        progressBar = findViewById(R.id.pb_download);
        btnDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar shows while a download runs.
                if (progressBar.getVisibility() == View.VISIBLE) return;
                // The label is "added" while the downloaded file is there.
                if (label.isAdd()) {
                    // With no listener set, nothing is deleted, yet the button still goes back to
                    // the ready look.
                    if (deleteVideo != null) deleteVideo.onDeleteVideo(videoId);
                    // If a task for this id is still in the map, updatePending shows that task's
                    // progress instead of the ready look.
                    updatePending();
                } else if (!TextUtils.isEmpty(url)) {
                    VideoDownloadTask.start(videoId, url, DownloadProgressBar.this);
                    // Showing 0% at once makes the progress bar visible, so a second tap is
                    // ignored before the first callback arrives.
                    onProgress(0);
                }
            }
        });
    }

    public void setDeleteVideo(DeleteVideo deleteVideo) {
        this.deleteVideo = deleteVideo;
    }

    /**
     * A download of this item that is still running is followed again.
     */
    public void setSourceData(String videoId, String title, String url) {
        this.videoId = videoId;
        btnDownload.setContentDescription(title);
        this.url = url;
        // The shown state is left unchanged here; the caller picks it with updatePending or
        // updateCompleted.
        VideoDownloadTask task = LVATabUtilities.videoDownloadTasks.get(videoId);
        if (task != null) {
            task.setDownloadCallback(this);
        }
    }

    /**
     * The ready look is used only when no task for this id is in the map.
     */
    public void updatePending() {
        VideoDownloadTask task = LVATabUtilities.videoDownloadTasks.get(videoId);
        if (task != null) {
            onProgress(task.getProgress());
            return;
        }
        progressBar.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        CustomizedAppProperty.setIconAddDownload(icon);
        CustomizedAppProperty.setLabelAddDownload(label);
    }

    public void updateCompleted() {
        progressBar.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        CustomizedAppProperty.setIconRemoveDownload(icon);
        CustomizedAppProperty.setLabelRemoveDownload(label);
    }

    public View getBtnDownload() {
        return btnDownload;
    }

    /**
     * A percent of 37 shows the bar at 37 and the label "37%"; the icon is hidden until a
     * completed or failed callback.
     */
    @Override
    public void onProgress(int percent) {
        icon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
        label.setText(percent + "%");
    }

    @Override
    public void onCompleted() {
        updateCompleted();
    }

    /**
     * The button returns to the ready look, or to the progress of a task for this id that is still
     * listed.
     */
    @Override
    public void onFailed() {
        updatePending();
    }
}
