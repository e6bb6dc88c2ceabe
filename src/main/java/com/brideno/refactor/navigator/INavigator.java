package com.brideno.refactor.navigator;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVAFragment;

/**
 * A navigator that stacks fragments in one container of a fragment manager, with a toolbar.
 */
public interface INavigator {
    void open(LVAFragment fragment, String tag);

    boolean back(LVAFragment fragment);

    void attach(FragmentManager fragmentManager, @IdRes int idContent, Toolbar toolbar);

    void detach();

    boolean isAdded();

    boolean isRootFragmentVisible();

    LVAFragment getCurrentFragment();
}
