package com.brideno.refactor.toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.refactor.navigator.FixScreenNavigator;

/**
 * What the toolbar of a fix screen does: its back arrow goes back in FixScreenNavigator.
 */
public class FixScreenAction {

    public void onBackClicked() {
        FixScreenNavigator navigator = FixScreenNavigator.getInstance();
        if (navigator.isAdded()) {
            LVAFragment current = navigator.getCurrentFragment();
            navigator.back(current);
        }
    }

    public boolean isRoot() {
        FixScreenNavigator navigator = FixScreenNavigator.getInstance();
        return !navigator.isAdded() || navigator.isRootFragmentVisible();
    }
}
