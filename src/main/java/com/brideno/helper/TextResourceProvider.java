package com.brideno.helper;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class TextResourceProvider {
    /** The label that follows a collection's video count, with its leading space. */
    public static String getLabelCollectionVideos(boolean plural) {
        int label = plural ? R.string.videos_count_label : R.string.video_count_label;
        return " " + LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(label));
    }
}
