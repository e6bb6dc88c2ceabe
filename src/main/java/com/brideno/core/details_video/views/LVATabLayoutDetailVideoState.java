package com.brideno.core.details_video.views;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * The tabs of the details screen, in the order of their priority, with their labels. COMMENT
 * carries the number of comments (-1: not known, no number shown).
 */
public enum LVATabLayoutDetailVideoState {
    ABOUT(0, R.string.dv_tab_about),
    CHAPTER(1, R.string.dv_tab_chapters),
    RESOURCE(2, R.string.dv_tab_resources),
    UP_NEXT(3, R.string.dv_tab_up_next),
    COMMENT(4, R.string.dv_tab_comments);

    private final int priority;
    private final int label;
    private int count = -1;

    LVATabLayoutDetailVideoState(int priority, int label) {
        this.priority = priority;
        this.label = label;
    }

    public int getPriority() {
        return priority;
    }

    public LVATabLayoutDetailVideoState setText(int count) {
        this.count = count;
        return this;
    }

    public String getText() {
        String text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(label));
        return count >= 0 ? text + " (" + count + ")" : text;
    }
}
