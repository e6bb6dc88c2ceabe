package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Label of an item action (download, watchlist, ...) that remembers whether the action is added.
 * CustomizedAppProperty sets the state with the label.
 */
public class DetectingAddedOrNotAFeatureImageView extends AppCompatTextView {
    private boolean add;

    public DetectingAddedOrNotAFeatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isAdd() {
        return add;
    }
}
