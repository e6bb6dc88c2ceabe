package com.brideno.react;

import android.os.Bundle;

/**
 * A "Calendar View" main tab: the React component "Calendar" with the standard properties
 * (ViewType "CalendarView").
 */
public class CalendarFragment extends ReactFragment {

    public static CalendarFragment newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ID, tabId);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public String getMainComponentName() {
        return "Calendar";
    }
}
