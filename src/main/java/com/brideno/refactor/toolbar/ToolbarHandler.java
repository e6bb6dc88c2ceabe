/*
 * Styles a fix screen's toolbar once and wires its navigation click to FixScreenAction. After
 * that, each navigation event retitles the toolbar with the shown fragment's tab name and shows or
 * hides the back arrow. The three events differ only in the arrow: hidden on select, shown on add,
 * and on back shown only while FixScreenAction.isRoot is false.
 */
package com.brideno.refactor.toolbar;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;

/**
 * Drives the toolbar of a fix screen: the title is the name of the shown fragment's tab, and a
 * back arrow shows while the fragment is not the root one.
 */
public class ToolbarHandler {
    private final Toolbar toolbar;
    private final FixScreenAction action;

    public ToolbarHandler(Toolbar toolbar, FixScreenAction action) {
        this.toolbar = toolbar;
        this.action = action;
    }

    public void setUpActionBar() {
        // A null toolbar makes this method and update no-ops.
        if (toolbar == null) return;
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        toolbar.setTitleTextColor(GetPropertiesApp.getNavBarHighlight());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onBackClicked();
            }
        });
    }

    public void onSelectedTab(LVAFragment fragment) {
        update(fragment, false);
    }

    public void onAddedNewTab(LVAFragment fragment) {
        update(fragment, true);
    }

    public void onBackPressedTab(LVAFragment fragment) {
        // Going back may land on the root fragment, so the arrow follows FixScreenAction.isRoot
        // rather than a fixed value.
        update(fragment, !action.isRoot());
    }

    private void update(LVAFragment fragment, boolean showBack) {
        if (toolbar == null) return;
        // The empty default covers a null fragment, a null tab map, a blank tab id and an unknown
        // tab, so the previous title is always replaced.
        String title = "";
        if (fragment != null && LVATabUtilities.vidAppTabs != null && !TextUtils.isEmpty(fragment.getTabId())) {
            Tab tab = LVATabUtilities.vidAppTabs.get(fragment.getTabId());
            if (tab != null) {
                title = tab.getName();
            }
        }
        toolbar.setTitle(title);
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_start);
            // getNavigationIcon is non-null here because it was set on the line before; the tint
            // recolours the drawable to the nav-bar highlight.
            toolbar.getNavigationIcon().setTint(GetPropertiesApp.getNavBarHighlight());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }
}
