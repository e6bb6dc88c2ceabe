/*
 * Abstract base for screens shown inside a shared fix-screen container. onCreateView wraps the
 * subclass layout in a common frame with a toolbar and, unless disableFixScreenNavigator returns
 * true, points the singleton FixScreenNavigator at the subclass's fragment manager and that frame
 * so later screens stack inside it. setupContentView runs while the view is built, but setupView
 * waits until the enter animation ends plus 50 ms. Back presses go to onCustomBackPressed when
 * navigation is disabled; otherwise they pop the navigator's stack until its root is visible.
 * onDestroyView detaches the navigator.
 */
package com.brideno.refactor.navigator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;

public abstract class BaseFixScreenFragment extends LVAFragment {
    /**
     * Used only to load the enter animation when the framework returns none.
     */
    protected abstract Context getOweContext();
    protected abstract LVAFragment getOwnFragment();
    protected abstract FragmentManager getMyFragmentManager();

    /**
     * Runs on every back press while the navigator is attached, before the root check, so it also
     * runs when the press then returns false.
     */
    protected void onHandleBackPressed() {
        // Override this method if you want to special handle Back press for your Screen
    }

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }

    protected abstract boolean onCustomBackPressed();
    protected abstract void setupView();
    protected abstract void setupContentView(View view);

    @LayoutRes
    protected abstract int getLayoutRes();


    public abstract boolean disableFixScreenNavigator();

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fix_screen, container, false);

        // With no tabs or no container the bare wrapper is returned: no content, no toolbar, no
        // navigator attach, and setupContentView is not called.
        if (LVATabUtilities.vidAppTabs == null || LVATabUtilities.vidAppTabs.size() == 0) {
            return view;
        }

        if(container == null){
            return view;
        }
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // The container only supplies layout params; with attachToRoot false the content view is
        // added to the frame below instead.
        View contentView = inflater.inflate(getLayoutRes(), container, false);

        FrameLayout frameLayoutFixScreen = view.findViewById(R.id.fix_sreen);
        ViewParent parent = contentView.getParent();
        // addView rejects a view that already has a parent, so any existing parent is emptied
        // first.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        frameLayoutFixScreen.addView(contentView);
        // Each fix screen that builds its view re-points the shared navigator at its own fragment
        // manager and frame.
        setupToolbar(view);
        String tabId = getTabId();
        Tab ownTabModel = LVATabUtilities.vidAppTabs.get(tabId);
        if (ownTabModel == null && !TextUtils.isEmpty(tabId)) {
            Tab tab = new Tab();
            tab.setName(getTabId());
            tab.setTabId(getTabId());
        }

        // Receives the whole wrapper, not contentView, so subclasses can find both toolbar and
        // content ids in it.
        setupContentView(view);

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        // Loading nextAnim here lets the listener below be attached even when super returns null;
        // a nextAnim of 0 means no animation, and then setupView is not called from this method.
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getOweContext(), nextAnim);
        }
        // Only entering animations get the listener; exit animations never call setupView.
        if (animation != null && enter) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The Handler posts to the current thread's looper; the tab list is checked
                    // again when the delayed task runs, as it may have been cleared during the 50
                    // ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (LVATabUtilities.vidAppTabs != null && LVATabUtilities.vidAppTabs.size() != 0) {
                                setupView();
                            }
                        }
                    }, 50);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return animation;
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The same flag gates the detach in onDestroyView and the back path, so a value that
        // changes between calls leaves attach and detach out of step.
        if (disableFixScreenNavigator()) {
            toolbar.setVisibility(View.GONE);
            return;
        }
        // attach stores the fragment manager and frame id and builds a new ToolbarHandler, which
        // the next two calls use.
        FixScreenNavigator.getInstance().attach(getMyFragmentManager(), R.id.fix_sreen, toolbar);
        FixScreenNavigator.getInstance().getToolbarHandler().setUpActionBar();
        FixScreenNavigator.getInstance().getToolbarHandler().onSelectedTab(getOwnFragment());
    }

    @Override
    public void onDestroyView() {
        // After detach, isAdded is false, so onBackPressed returns false until a fix screen
        // attaches again.
        if (!disableFixScreenNavigator()) {
            FixScreenNavigator.getInstance()
                    .detach();
        }

        super.onDestroyView();
    }

    @Override
    @Nullable
    @Deprecated
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public final boolean onBackPressed() {
        if (disableFixScreenNavigator()) {
            return onCustomBackPressed();
        }
        // Returns false (caller handles back) when detached or at root, and true after one
        // back-stack entry is popped.
        if (FixScreenNavigator.getInstance().isAdded()) {
            onHandleBackPressed();
            if (FixScreenNavigator.getInstance().isRootFragmentVisible()) {
                return false;
            }
            //If you are not at root, go back further
            FixScreenNavigator.getInstance().back(getOwnFragment());
            return true;
        }
        return false;
    }
}
