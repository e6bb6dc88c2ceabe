package com.brideno.react;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.helper.GetPropertiesApp;

/**
 * The calendar where the customer schedules an item: the React component "CalendarSchedule" with
 * the standard properties and the item's id. It drives its own React instance manager.
 */
public class CalendarScheduleFragment extends ReactFragment {
    private String itemId = "";

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        view.setClickable(true);
        return view;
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
