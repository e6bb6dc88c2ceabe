/*
 * Builds the progress body for one video and posts it to the customer's "progress" call through
 * BaseCustomerUseCase.
 */
package com.brideno.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;

/** Posts how far the customer watched a video (POST .../customers/{customerId}/progress). */
public class ProgressTrackingUseCase extends BaseCustomerUseCase {

    public ProgressTrackingUseCase(Params params) {
        super(params);
    }

    public static Params getDefaultParams(String videoId, long currentSeconds, int percentComplete) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        // A video missing from vidAppVideos still posts, with an empty SourceId. CurrentSeconds
        // and PercentComplete are sent exactly as given, without range checks.
        return new Params().put("VideoId", videoId)
                .put("SourceId", video != null ? video.getSourceId() : "")
                .put("CurrentSeconds", currentSeconds)
                .put("PercentComplete", percentComplete)
                .put("Date", Utilities.getCurrentDateTime());
    }

    @Override
    protected String getCall() {
        return "progress";
    }
}
