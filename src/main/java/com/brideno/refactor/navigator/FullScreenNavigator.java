/*
 * Opens screens in the main activity's full-screen container, above the tabs, through the
 * activity's fragment manager. Each open adds the fragment with a back-stack entry named by its
 * tag, and back pops the top entry. Opening a screen while a tab's login overlay is up hides the
 * overlay and sets coveredLoginScreen. MainActivity's back-stack listener reads that flag to bring
 * the overlay back once the stack is empty. Every method does nothing, or returns null, 0 or
 * false, while no main activity is set.
 */
package com.brideno.refactor.navigator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * Opens screens over the whole main activity (above the tabs) in its full-screen container, one
 * back-stack entry per screen.
 */
public class FullScreenNavigator {
    /**
     * Set by open when it hides the overlay. MainActivity clears it when the stack empties, and
     * again in its onCreate.
     */
    static boolean coveredLoginScreen;

    private static FragmentManager getFragmentManager() {
        if (LVATabUtilities.mainActivity == null) return null;
        return LVATabUtilities.mainActivity.getSupportFragmentManager();
    }

    public static void open(LVAFragment fragment) {
        // The class name is the default tag, so findFragmentByTag can find the screen by its
        // class.
        open(fragment, fragment.getClass().getName());
    }

    public static void open(LVAFragment fragment, String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        // A fragment that is already added is not added a second time.
        if (fragmentManager == null || fragment == null || fragment.isAdded()) return;
        // A tab's login overlay does not cover the screens opened over it; it comes back when
        // they are all closed (MainActivity).
        if (TabLayoutNavigator.isLoginScreenShown()) {
            coveredLoginScreen = true;
            TabLayoutNavigator.showLoginScreen(false);
        }
        // add, not replace, keeps the screens below in place. commitAllowingStateLoss lets a
        // screen open even after the activity saved its state.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right)
                .add(R.id.fullScreenContainer, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Closes the top full-screen screen. False when none is open.
     */
    public static boolean back() {
        FragmentManager fragmentManager = getFragmentManager();
        // Returns false when the stack is empty, so the caller goes on to the tab's own back
        // handling.
        if (fragmentManager == null || fragmentManager.getBackStackEntryCount() == 0) return false;
        fragmentManager.popBackStack();
        return true;
    }

    public static int count() {
        FragmentManager fragmentManager = getFragmentManager();
        return fragmentManager == null ? 0 : fragmentManager.getBackStackEntryCount();
    }

    public static Fragment findFragmentByTag(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return null;
        return fragmentManager.findFragmentByTag(tag);
    }

    public static Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return null;
        // The container's current fragment is the most recently added screen.
        return fragmentManager.findFragmentById(R.id.fullScreenContainer);
    }

    public static void refreshFragment(LVAFragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null || fragment == null || !fragment.isAdded()) return;
        // Detaching and then attaching the same fragment rebuilds its view from scratch.
        fragmentManager.beginTransaction().detach(fragment).commitAllowingStateLoss();
        fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
    }
}
