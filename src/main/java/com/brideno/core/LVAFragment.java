/*
 * Base fragment for the app's tab screens. It reads its tab id from the argument bundle, keeps its
 * instance across configuration changes, and hides the keyboard when it is created. When it
 * becomes visible to the user, it asks TabLayoutNavigator to show or hide the login screen
 * according to the isShowLoginScreen hook. Subclasses override the boolean hooks, which all
 * default to false here.
 */
package com.brideno.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brideno.refactor.navigator.TabLayoutNavigator;

public class LVAFragment extends Fragment {

    public static final String TAB_ID = "tabId";
    public static final String IS_PARENT = "isParent";
    public static final String TEAMPLATE_NAME = "template_name";//范本名
    public static final String VIDEO_ID = "videoId";
    protected boolean isParent = false;

    public String getTabId() {
        String tabID = "";
        if (getArguments() != null) {
            // Bundle.getString returns null when the key is absent, so the result is "" only when
            // there are no arguments at all.
            tabID = getArguments().getString(TAB_ID);
        }
        return tabID;
    }

    @Override
    public void onDestroyView() {
        Log.d("BRIDENO", "onDestroyView: ");
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        Log.d("BRIDENO", "onDestroyView: ");
        super.onDestroy();
    }


    protected boolean isLockedUntilSignInTab(String tab) {
        boolean isLockedUntilSigInTab = false;
        // TextUtils.isEmpty covers both null and "", so neither one reaches the tab lookup.
        if (TextUtils.isEmpty(tab)) {
            return isLockedUntilSigInTab;
        }
        // An id with no entry in the tab map also yields false.
        Tab oTab = LVATabUtilities.vidAppTabs.get(tab);
        if (oTab != null) {
            isLockedUntilSigInTab = oTab.isLockedUntilSignInTab();
        }
        return isLockedUntilSigInTab;
    }

    public boolean isFixScreenFragment() {
        return false;
    }

    public boolean isCollectionTab() {
        return false;
    }

    public boolean isReactFragment() {
        return false;
    }

    public void reloadReact() {

    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps field state such as isParent when the activity is
        // recreated.
        this.setRetainInstance(true);
        Log.d("BRIDENO", "onCreate: " + this.getClass().getName());
        // Any failure while hiding the keyboard is only printed, so fragment creation still
        // completes.
        try {
            LVATabUtilities.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowLoginScreen() {
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public boolean isParent() {
        return isParent;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible is reported; becoming hidden leaves the login screen as the
        // last visible fragment set it.
        if (isVisibleToUser) {
            TabLayoutNavigator.showLoginScreen(isShowLoginScreen());
        }
    }
}
