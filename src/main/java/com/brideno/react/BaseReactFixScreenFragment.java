/*
 * Lets a React-backed fragment hand its lifecycle to a BaseFixScreenFragment component supplied by
 * the subclass through getFragmentComponent, which is fetched once in onAttach. The flag set in
 * onAttach decides whether the view-related calls (onCreateView, onViewCreated, onDestroyView,
 * onBackPressed) go to the component or fall back to ReactFragment. The remaining lifecycle calls
 * are forwarded whenever a component exists. Teardown and most startup callbacks notify the
 * component before calling super, while onViewCreated calls super first.
 */
package com.brideno.react;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.refactor.navigator.BaseFixScreenFragment;

public abstract class BaseReactFixScreenFragment extends ReactFragment {

    /**
     * Null when the subclass supplies no component; in that case every override here behaves like
     * plain ReactFragment.
     */
    private BaseFixScreenFragment fragmentComponent;
    /**
     * True when there is no component or the component opts out, which routes view creation and
     * back handling to ReactFragment.
     */
    private boolean isDisableFixScreenNavigator;

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subclasses may return null here, so the branch below must handle a missing component.
        fragmentComponent = getFragmentComponent();
        if (null == fragmentComponent) {
            isDisableFixScreenNavigator = true;
        }
        else {
            isDisableFixScreenNavigator = fragmentComponent.disableFixScreenNavigator();
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        if (null != fragmentComponent) {
            fragmentComponent.onDetach();
        }
        super.onDetach();
    }

    @CallSuper
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (null != fragmentComponent) {
            // The component's animation is returned as is, even when it is null, and no fallback
            // applies on this path.
            return fragmentComponent.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        // Fallback: when super gives no animation but a resource was requested, it is loaded
        // directly. For example, nextAnim 0 with a null super result returns null.
        if (null == animation && 0 != nextAnim) {
            return AnimationUtils.loadAnimation(getContext(), nextAnim);
        }
        return animation;
    }

    @CallSuper
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isDisableFixScreenNavigator && null != fragmentComponent) {
            return fragmentComponent.onCreateView(inflater, container, savedInstanceState);
        }
       return super.onCreateView(inflater, container, savedInstanceState);
    }

    @CallSuper
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super runs first so ReactFragment's view handling completes before the component sees
        // the view.
        super.onViewCreated(view, savedInstanceState);
        if (!isDisableFixScreenNavigator && null != fragmentComponent) {
            fragmentComponent.onViewCreated(view, savedInstanceState);
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        if (!isDisableFixScreenNavigator && null != fragmentComponent) {
            fragmentComponent.onDestroyView();
        }
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public boolean onBackPressed() {
        // The component's answer is returned as is, with no fall-through to super.
        if (!isDisableFixScreenNavigator && null != fragmentComponent) {
            return fragmentComponent.onBackPressed();
        }
        return super.onBackPressed();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        if (null != fragmentComponent) {
            fragmentComponent.onDestroy();
        }
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onStart() {
        if (null != fragmentComponent) {
            fragmentComponent.onStart();
        }
        super.onStart();
    }

    @CallSuper
    @Override
    public void onResume() {
        if (null != fragmentComponent) {
            fragmentComponent.onResume();
        }
        super.onResume();
    }

    @CallSuper
    @Override
    public void onPause() {
        if (null != fragmentComponent) {
            fragmentComponent.onPause();
        }
        super.onPause();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Safe to check here because onAttach, which sets fragmentComponent, runs before onCreate
        // in the fragment lifecycle.
        if (null != fragmentComponent) {
            fragmentComponent.onCreate(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * May return null; see onAttach.
     */
    public abstract BaseFixScreenFragment getFragmentComponent();
}
