/*
 * Resizes the next item's thumbnail on a rotation. Landscape gets 240 dp width and portrait 160
 * dp, with the height kept at 9/16 of the width.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Sizes the next item's thumbnail of the AutoPlayScreen for portrait or landscape (16:9).
 */
class ConfigurationChangedAutoPlayHandler {

    void onConfigurationChanged(Configuration configuration, View rootView) {
        if (rootView == null) {
            return;
        }
        View image = rootView.findViewById(R.id.chapter_image);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = LVATabUtilities.dpToPx(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 240 : 160);
        // Integer math on pixels. At 3x density, 240 dp gives 720 px wide and 405 px high.
        params.height = params.width * 9 / 16;
        image.setLayoutParams(params);
    }
}
