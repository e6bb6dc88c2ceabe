package com.brideno.helper;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.Utilities;
import com.brideno.core.Video;

/**
 * A locked video tapped in search (or with LockVideoDetailsScreen) opens its purchase screen on top
 * instead of its details.
 */
public class ShowPurchaseScreenOnTopForSearchPageHandler {

    public static void showPurchaseScreenVideo(Video video) {
        Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
    }
}
