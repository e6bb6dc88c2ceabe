package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip of the details screen; it knows which position is the comments tab.
 */
public class LVATabLayout extends TabLayout {
    private int positionSpecialTab = -1;

    public LVATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPositionSpecialTab(int positionSpecialTab) {
        this.positionSpecialTab = positionSpecialTab;
    }
}
