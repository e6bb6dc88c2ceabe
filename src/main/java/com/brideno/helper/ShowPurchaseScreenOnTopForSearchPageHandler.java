package com.brideno.helper;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;

/**
 * A locked video tapped in search (or with LockVideoDetailsScreen) opens its purchase screen on top
 * instead of its details.
 */
public class ShowPurchaseScreenOnTopForSearchPageHandler {

    public static void showPurchaseScreenVideo(Video video) {
        LVATabUtilities.showPurchaseOption(video);
    }
}
