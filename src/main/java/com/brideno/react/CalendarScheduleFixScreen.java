package com.brideno.react;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.refactor.navigator.BaseFixScreenFragment;

/**
 * The fix-screen component of CalendarScheduleFragment: its React root view in the fix-screen
 * frame, under the toolbar of FixScreenNavigator.
 */
public class CalendarScheduleFixScreen extends BaseFixScreenFragment {
    private final CalendarScheduleFragment fragment;

    public CalendarScheduleFixScreen(CalendarScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Never added to a fragment manager: the calendar fragment is the one created; this
        // component only builds its view and handles back.
    }

    @Override
    protected Context getOweContext() {
        return fragment.getContext();
    }

    @Override
    protected LVAFragment getOwnFragment() {
        return fragment;
    }

    @Override
    protected FragmentManager getMyFragmentManager() {
        return fragment.getChildFragmentManager();
    }

    @Override
    protected boolean onCustomBackPressed() {
        return false;
    }

    @Override
    protected void setupView() {
    }

    @Override
    protected void setupContentView(View view) {
        view.setClickable(true);
        fragment.setupReactView(view);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_react_fragment;
    }

    @Override
    public boolean disableFixScreenNavigator() {
        return false;
    }
}
