package com.brideno.refactor.navigator;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.webview.LVAWebTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator of the main tabs: one stack of fragments per main tab in the main activity's tab
 * container. Only the top fragment of the selected tab is shown; it gets setUserVisibleHint(true).
 */
public class TabLayoutNavigator {
    private static FragmentManager fragmentManager;
    @IdRes
    private static int idContent;
    private static final List<ArrayList<LVAFragment>> stacks = new ArrayList<>();
    private static int currentTab = -1;

    public static void attach(FragmentManager manager, @IdRes int containerId, List<LVAFragment> rootFragments) {
        fragmentManager = manager;
        idContent = containerId;
        stacks.clear();
        currentTab = -1;
        for (int i = 0; i < rootFragments.size(); i++) {
            LVAFragment root = rootFragments.get(i);
            root.setParent(true);
            ArrayList<LVAFragment> stack = new ArrayList<>();
            stack.add(root);
            stacks.add(stack);
        }
    }

    public static void detach() {
        fragmentManager = null;
        stacks.clear();
        currentTab = -1;
    }

    public static int getCurrentTab() {
        return currentTab;
    }

    public static LVAFragment getCurrentFragment() {
        if (currentTab < 0 || currentTab >= stacks.size()) return null;
        ArrayList<LVAFragment> stack = stacks.get(currentTab);
        return stack.get(stack.size() - 1);
    }

    /**
     * Shows the top fragment of the main tab at the index. Selecting the shown tab again goes back
     * to its root.
     */
    public static void selectTab(int index) {
        if (fragmentManager == null || index < 0 || index >= stacks.size()) return;
        if (index == currentTab) {
            while (stacks.get(currentTab).size() > 1) {
                back();
            }
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LVAFragment previous = getCurrentFragment();
        if (previous != null) {
            transaction.hide(previous);
            previous.setUserVisibleHint(false);
        }
        currentTab = index;
        LVAFragment top = getCurrentFragment();
        show(transaction, top, "MainTab" + index);
        transaction.commitAllowingStateLoss();
        top.setUserVisibleHint(true);
        if (top instanceof LVAWebTab) {
            ((LVAWebTab) top).reloadUrl();
        }
    }

    private static void show(FragmentTransaction transaction, LVAFragment fragment, String tag) {
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(idContent, fragment, tag);
        }
    }

    /**
     * Pushes the fragment on the selected main tab's stack.
     */
    public static void add(LVAFragment fragment, String tag) {
        if (fragmentManager == null || currentTab < 0 || fragment == null) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        LVAFragment previous = getCurrentFragment();
        if (previous != null) {
            transaction.hide(previous);
            previous.setUserVisibleHint(false);
        }
        stacks.get(currentTab).add(fragment);
        transaction.add(idContent, fragment, tag).commitAllowingStateLoss();
        fragment.setUserVisibleHint(true);
    }

    /**
     * Pops the top fragment of the selected main tab. False at the root.
     */
    public static boolean back() {
        if (fragmentManager == null || currentTab < 0) return false;
        ArrayList<LVAFragment> stack = stacks.get(currentTab);
        if (stack.size() <= 1) return false;
        LVAFragment top = stack.remove(stack.size() - 1);
        LVAFragment shown = stack.get(stack.size() - 1);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                .remove(top)
                .show(shown)
                .commitAllowingStateLoss();
        shown.setUserVisibleHint(true);
        return true;
    }

    /**
     * Makes the fragment build its view again (detach and attach).
     */
    public static void refreshFragment(LVAFragment fragment) {
        if (fragmentManager == null || fragment == null || !fragment.isAdded()) return;
        // A list inside a tab's screen is a child fragment: its own manager rebuilds it.
        FragmentManager manager = fragment.getParentFragmentManager();
        manager.beginTransaction().detach(fragment).commitAllowingStateLoss();
        manager.beginTransaction().attach(fragment).commitAllowingStateLoss();
    }

    public static boolean isLoginScreenShown() {
        if (LVATabUtilities.mainActivity == null) return false;
        View loginContainer = LVATabUtilities.mainActivity.findViewById(R.id.loginContainer);
        return loginContainer != null && loginContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the login overlay of the main activity over the tabs.
     */
    public static void showLoginScreen(boolean show) {
        if (LVATabUtilities.mainActivity == null) return;
        View loginContainer = LVATabUtilities.mainActivity.findViewById(R.id.loginContainer);
        if (loginContainer != null) {
            loginContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
