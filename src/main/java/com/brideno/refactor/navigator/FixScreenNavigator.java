/*
 * Process-wide singleton that stacks LVAFragment screens in one container and keeps a
 * ToolbarHandler in step with the top screen. attach must run before open, back,
 * isRootFragmentVisible and getCurrentFragment, since they use the fragment manager it stores;
 * detach clears it, and isAdded reports whether one is set. open adds each screen on top of the
 * container with a back-stack entry and a tag-chosen animation; back pops one entry and tells the
 * toolbar which fragment now shows.
 */
package com.brideno.refactor.navigator;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.refactor.toolbar.FixScreenAction;
import com.brideno.refactor.toolbar.ToolbarHandler;

public class FixScreenNavigator implements INavigator {
    private FragmentManager fragmentManager;
    @IdRes
    private int idContent;
    /**
     * Shared by every fix screen, so its fields always reflect the most recent attach.
     */
    private static FixScreenNavigator instance;
    private ToolbarHandler toolbarHandler;

    public static FixScreenNavigator getInstance() {
        if (instance == null) {
            instance = new FixScreenNavigator();
        }
        return instance;
    }

    private FixScreenNavigator() {
    }

    @Override
    public void open(LVAFragment fragment, String tag) {
        // Ignoring null or already-added fragments keeps one instance from being added twice.
        if (fragment == null || fragment.isAdded())
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Switching on a null tag throws NullPointerException, so tag must be non-null;
        // "NewScreen" keeps default transitions, unknown tags slide in from the right, and
        // "PurchaseScreen" and "Login" slide and fade.
        switch (tag) {
            case "BrowseTab":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "DetailsScreen":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "Profile":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "Search":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "PurchaseScreen":
                transaction.setCustomAnimations(R.anim.slide_in_down_and_fade_in, R.anim.fade_out, R.anim.slide_in_down_and_fade_in, R.anim.fade_out);
                break;
            case "StartFreeTrial":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "Login":
                transaction.setCustomAnimations(R.anim.slide_in_down_and_fade_in, R.anim.fade_out, R.anim.slide_in_down_and_fade_in, R.anim.fade_out);
                break;
            case "PurchaseScreenWithoutFadeIn":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "LoginWithoutFadeIn":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
            case "Notification":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "NewScreen":
                break;
            default:
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
        // add, not replace, keeps earlier screens under the new one, and each open pushes one
        // unnamed back-stack entry; the commit is asynchronous, so the toolbar is told about the
        // fragment before it is actually added.
        transaction
                .add(idContent, fragment, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        toolbarHandler.onAddedNewTab(fragment);
    }

    @Override
    public boolean back(LVAFragment fragment) {
        try {
            // The immediate pop runs synchronously, so getCurrentFragment below already sees the
            // new top; any exception it throws is printed and swallowed.
            fragmentManager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toolbar gets the fragment now in the container, or the passed one if the container
        // is empty; every path returns false.
        if (getCurrentFragment() != null) {
            toolbarHandler.onBackPressedTab(getCurrentFragment());
            return false;
        }
        if (fragment != null) {
            toolbarHandler.onBackPressedTab(fragment);
            return false;
        }
        return false;
    }

    @Override
    public void attach(FragmentManager fragmentManager, @IdRes int idContent, Toolbar toolbar) {
        this.fragmentManager = fragmentManager;
        this.idContent = idContent;
        // Each attach builds a fresh handler for the given toolbar.
        toolbarHandler = new ToolbarHandler(toolbar, new FixScreenAction());
    }

    @Override
    public void detach() {
        fragmentManager = null;
        // toolbarHandler is kept, so getToolbarHandler still returns the last one after detach.
        idContent = 0;
    }

    @Override
    public boolean isAdded() {
        return fragmentManager != null;
    }

    public ToolbarHandler getToolbarHandler() {
        return toolbarHandler;
    }

    @Override
    public boolean isRootFragmentVisible() {
        // Root means no back-stack entries: after two opens the count is 2, and only after both
        // are popped does this return true.
        return fragmentManager.getBackStackEntryCount() <= 0;
    }

    @Override
    public LVAFragment getCurrentFragment() {
        // Returns the fragment most recently added to the container, or null if it is not added or
        // not an LVAFragment.
        Fragment fragment = fragmentManager.findFragmentById(idContent);
        if (fragment == null || !fragment.isAdded()) {
            return null;
        }
        if (!(fragment instanceof LVAFragment)) {
            return null;
        }
        return (LVAFragment) fragment;
    }
}
