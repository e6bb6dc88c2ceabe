package com.brideno.react;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.navigator.BaseFixScreenFragment;

/**
 * The calendar where the customer schedules an item: the React component "CalendarSchedule" with
 * the standard properties and the item's id, in a fix screen titled with the item's tab. It drives
 * its own React instance manager.
 */
public class CalendarScheduleFragment extends BaseReactFixScreenFragment {
    private String itemId = "";

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getTabId() {
        Video video = LVATabUtilities.vidAppVideos.get(itemId);
        return video != null ? video.getTabId() : itemId;
    }

    @Override
    public BaseFixScreenFragment getFragmentComponent() {
        return new CalendarScheduleFixScreen(this);
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle properties = getStandardProperties();
        properties.putString("ItemId", itemId);
        return properties;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarSchedule";
    }

    @Override
    protected boolean isDependentComponent() {
        return true;
    }
}
