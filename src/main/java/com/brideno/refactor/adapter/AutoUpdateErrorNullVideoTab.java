package com.brideno.refactor.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.brideno.core.Feature;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;

/**
 * A row bound before the videos have loaded reports it with onErrorNullVideo; updateAdapter then
 * runs once, on the main thread, when LVATabUtilities.vidAppVideos is filled.
 */
public abstract class AutoUpdateErrorNullVideoTab {
    private static final long POLL_MILLIS = 500;
    private boolean waitingForVideos = false;

    public void onErrorNullVideo() {
        if (waitingForVideos) return;
        waitingForVideos = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LVATabUtilities.vidAppVideos != null && LVATabUtilities.vidAppVideos.size() > 0) {
                    waitingForVideos = false;
                    updateAdapter();
                } else {
                    handler.postDelayed(this, POLL_MILLIS);
                }
            }
        }, POLL_MILLIS);
    }

    public abstract void updateAdapter();

    public abstract void onPivotShareCarouselItemClick(Feature feature, ViewGroup view, Tab tab);
}
