package com.brideno.refactor.exoPlayer;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brideno.core.R;
import com.brideno.core.details_video.views.DownloadProgressBar;

/**
 * The row of item actions under the thumbnail (download, watchlist, favourite, schedule,
 * complete): the shown actions share the screen width.
 */
public class IconGroupHandler {
    private final ViewGroup root;

    public IconGroupHandler(LayoutInflater inflater, @Nullable ViewGroup container, ViewGroup root) {
        this.root = root;
    }

    /**
     * The download button is one of the group's children; hidden children take no room.
     */
    public void setupWidthIconGroupThumbnail(Resources resources, DownloadProgressBar downloadProgressBar) {
        ViewGroup group = root.findViewById(R.id.ln_group_icon);
        if (group == null) return;
        int visible = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) visible++;
        }
        if (visible == 0) return;
        int width = resources.getDisplayMetrics().widthPixels / visible;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.width = width;
            if (params instanceof LinearLayout.LayoutParams) ((LinearLayout.LayoutParams) params).weight = 0;
            child.setLayoutParams(params);
        }
    }
}
