package com.brideno.core.details_video;

import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;

/**
 * The item details screen that Utilities.showDetailsScreen opens: the thumbnail plays the item
 * like the play button, and a chapter plays the item from the chapter's time.
 */
public class VideoDetailScreen extends VideoDetailScreen2 {
    public static final String TAG = "VideoDetailScreen";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_detail_screen;
    }

    @Override
    protected void setupForVideo(Video video) {
        if (ConditionUsingFeature.allowPlayVideoOnThumbnailDetailVideo()) {
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButton.performClick();
                }
            });
        }
    }

    @Override
    protected void playTo(String timeToPlay, Video video) {
        playVideo(video, timeToPlay);
    }

    /**
     * Deletes the downloaded file of the item, and a PDF saved for it.
     */
    @Override
    public void onDeleteVideo(String videoId) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            video.deleteVideo(LVATabUtilities.context);
            video.deletePDF();
        }
    }
}
