package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The media area of the details screen (thumbnail, play button, badges).
 */
public class CustomeFrameLayout extends FrameLayout {

    public CustomeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
