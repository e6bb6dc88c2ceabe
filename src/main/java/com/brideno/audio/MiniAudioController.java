package com.brideno.audio;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * The small audio bar of the main screen (R.id.miniAudioController, where a layout has one); the
 * details screen of the playing item hides it.
 */
public class MiniAudioController {
    private static MiniAudioController instance;

    public static MiniAudioController getInstance() {
        if (instance == null) {
            instance = new MiniAudioController();
        }
        return instance;
    }

    public void hideMiniMp3ControllerForMain(Activity activity) {
        hide(activity);
    }

    public void hideMiniMp3ControllerForVideoDetail(Context context) {
        hide(LVATabUtilities.mainActivity);
    }

    private static void hide(Activity activity) {
        View bar = activity == null ? null : activity.findViewById(R.id.miniAudioController);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
