/*
 * A fragment that hosts one child list fragment for a tab. The newInstance variants store the tab
 * id and an optional template name in the arguments. onViewCreated adds a ToDaySubNavFragment for
 * a Today tab, and otherwise a SubNavChildCollectionOrVideoFragment that receives the template
 * name. isShowLoginScreen asks for sign-in when no access token is stored and the tab is locked
 * until sign-in.
 */
package com.brideno.core.video_tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.fragment.ToDaySubNavFragment;

/**
 * The screen of a collection or video tab: its items by template, in a child
 * SubNavChildCollectionOrVideoFragment (ToDaySubNavFragment for a Today tab). An optional template
 * name replaces the tab's own.
 */
public class CollectionOrVideoTab extends LVAFragment {

    public static CollectionOrVideoTab newInstance(Tab tab, boolean isParent, int subNavPosition) {
        // The tab variant stores no template name; isParent is set on the fragment after its
        // arguments are in place.
        CollectionOrVideoTab fragment = newInstance(tab.getTabId(), null);
        fragment.setParent(isParent);
        return fragment;
    }

    public static CollectionOrVideoTab newInstance(TabItem tabItem) {
        return newInstance(tabItem.getChildId(), null);
    }

    public static CollectionOrVideoTab newInstance(TabItem tabItem, String templateName) {
        return newInstance(tabItem.getChildId(), templateName);
    }

    private static CollectionOrVideoTab newInstance(String tabId, String templateName) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ID, tabId);
        bundle.putString(TEAMPLATE_NAME, templateName);
        CollectionOrVideoTab fragment = new CollectionOrVideoTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_or_video_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the earlier child, and adding
        // another would stack two lists in the container.
        if (getChildFragmentManager().findFragmentById(R.id.collection_or_video_container) != null) return;
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        LVAFragment list;
        // When the tab is not in vidAppTabs, the general sub-nav list is used.
        if (tab != null && tab.isTodayTab()) {
            list = ToDaySubNavFragment.newInstance(getTabId());
        } else {
            list = SubNavChildCollectionOrVideoFragment.newInstance(getTabId(), getArguments().getString(TEAMPLATE_NAME));
        }
        getChildFragmentManager().beginTransaction().add(R.id.collection_or_video_container, list).commit();
    }

    @Override
    public boolean isShowLoginScreen() {
        return !CheckoutApp.loggedIn() && isLockedUntilSignInTab(getTabId());
    }
}
