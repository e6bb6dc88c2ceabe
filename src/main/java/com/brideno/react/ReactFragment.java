/*
 * Hosts a React Native component inside an app fragment. onCreateView inflates a layout containing
 * a gesture-handler root view and, once app tabs are loaded, starts the React application named by
 * getMainComponentName with the bundle from getInitialProperties. The ReactInstanceManager comes
 * either from MainActivity's current manager or, for dependent components, from RNHostSingleton;
 * only in the dependent case does this fragment drive the host's resume, pause and destroy. A
 * broadcast receiver, registered on attach and unregistered on detach, listens for the
 * UNLOCKVIDEOS action and pushes fresh properties to the root view. getStandardProperties builds
 * the shared design, app and customer bundle.
 */
package com.brideno.react;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.MainActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.Map;

public abstract class ReactFragment extends LVAFragment {

    /**
     * Set in setupReactView and null before that; it is also null when a dependent component's
     * activity is not a MainActivity.
     */
    private ReactInstanceManager reactInstanceManager;
    /**
     * Null when setupReactView never ran, which reloadReact, updateUser and onDetach all check
     * for.
     */
    protected RNGestureHandlerEnabledRootView reactRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach so that the receiver stays active until onDetach unregisters it.
        registerUnlockOrLockVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_react_fragment, container, false);
        // The React app starts only when the tab list exists and is non-empty; otherwise the bare
        // layout is returned and reactRootView stays null.
        if (null != LVATabUtilities.vidAppTabs && 0 != LVATabUtilities.vidAppTabs.size()) {
            setupReactView(view);
        }
        return view;
    }


    protected void setupReactView(@NonNull View view) {
        reactInstanceManager = createReactInstanceManager();
        reactRootView = view.findViewById(R.id.react_root_view);
        reactRootView.removeAllViews();
        // After this line the root view no longer carries the R.id.react_root_view id, so a later
        // lookup by that id will not find it.
        reactRootView.setId(View.NO_ID);
        reactRootView.startReactApplication(reactInstanceManager,
                getMainComponentName(),
                getInitialProperties());
    }


    protected ReactInstanceManager createReactInstanceManager() {
        // Dependent components take their manager from RNHostSingleton. Outside MainActivity the
        // result is null, and that null is passed on to startReactApplication.
        if (isDependentComponent()) {
            if (getActivity() instanceof MainActivity) {
                return RNHostSingleton
                        .getInstance(getActivity().getApplication())
                        .getAndCreateReactInstanceManager();
            }
            else {
                return null;
            }
        }
        // Non-dependent fragments reuse MainActivity's current manager and fail fast if it is
        // missing or if the host activity is another class.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            ReactInstanceManager reactInstanceManager = mainActivity.getCurrentReactInstanceManager();
            if (null == reactInstanceManager) {
                throw new NullPointerException("mReactInstanceManager has not been created");
            }
            return reactInstanceManager;
        }
        else {
            throw new IllegalArgumentException("All of ReactFragment is just only created from MainActivity");
        }
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    @Override
    public void onResume() {
        Log.e("VIDAPP", "CalendarFragment onResume");
        // The manager's host lifecycle is driven only for dependent components; a manager taken
        // from MainActivity is never resumed, paused or destroyed here.
        if (isDependentComponent() && reactInstanceManager != null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DefaultHardwareBackBtnHandler) {
                try {
                    // Throwable is caught so a React host failure does not stop the fragment's own
                    // resume.
                    reactInstanceManager.onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isDependentComponent() && reactInstanceManager != null && getActivity() != null) {
            try {
                reactInstanceManager.onHostPause(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
                // If the activity-specific pause throws, the no-argument overload is tried as a
                // fallback.
                reactInstanceManager.onHostPause();
            }
        }
        Log.e("VIDAPP", "CalendarFragment onPause" + getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isDependentComponent() && null != reactInstanceManager) {
            try {
                // Runs only for dependent components, and after super.onDestroy.
                reactInstanceManager.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reloadReact() {
        if (null == reactRootView) {
            return;
        }
        // Sends two property updates, reloadReact true and then false, so the React side sees the
        // flag toggle. The second update gets a fresh bundle rather than changing the one already
        // handed to the root view.
        Bundle initialProperties = getInitialProperties();
        initialProperties.putBoolean("reloadReact", true);
        reactRootView.setAppProperties(initialProperties);
        initialProperties = getInitialProperties();
        initialProperties.putBoolean("reloadReact", false);
        reactRootView.setAppProperties(initialProperties);
    }

    /**
     * Pushes freshly built initial properties so the React side picks up changed user data; does
     * nothing before the React view exists.
     */
    public void updateUser() {
        if (null != reactRootView) {
            reactRootView.setAppProperties(getInitialProperties());
        }
    }

    /**
     * Subclasses return true to get their own manager and manage its host lifecycle.
     */
    protected boolean isDependentComponent() {
        return false;
    }

    public abstract Bundle getInitialProperties();

    public abstract String getMainComponentName();


    /**
     * Color keys use the stored app property or the given default, and ContainerHEX is fixed.
     * HighlightHEX has "#" prepended to the stored value, so a stored "ff0000" becomes "#ff0000".
     * ViewType is always "CalendarView".
     */
    public static Bundle getStandardProperties() {
        Bundle design = new Bundle();
        design.putString("ColorScheme", LVATabUtilities.getAppProperty("ColorScheme"));
        design.putString("ScheduledHEX", LVATabUtilities.getAppProperty("ScheduledHEX", "#c0768f"));
        design.putString("JournalHEX", LVATabUtilities.getAppProperty("JournalHEX", "#33B5E5"));
        design.putString("WatchedHEX", LVATabUtilities.getAppProperty("WatchedHEX", "#2BBBAD"));
        design.putString("HighlightHEX", "#" + LVATabUtilities.getAppProperty("HighlightHEX"));
        design.putString("MissedHEX", LVATabUtilities.getAppProperty("MissedHEX", "#E75561"));
        design.putString("ContainerHEX", "#BBBBBB");

        Bundle appProperties = new Bundle();
        // Copies every entry of the global app properties map into a nested bundle as strings.
        for (Map.Entry<String, String> entry : LVATabUtilities.appProperties.entrySet()) {
            appProperties.putString(entry.getKey(), entry.getValue());
        }
        Bundle bundle = new Bundle();
        bundle.putBundle("Design", design);
        bundle.putString("AppId", LVATabUtilities.getAppId());
        bundle.putString("CustomerId", Utilities.getExternalCustomerID());
        bundle.putString("ViewType", "CalendarView");
        bundle.putBundle("appProperties", appProperties);
        return bundle;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the receiver before unmounting the React app, so no broadcast can trigger a
        // property update during teardown.
        unregisterUnlockOrLockVideos();
        if (null != reactRootView) {
            reactRootView.unmountReactApplication();
        }
    }

    /**
     * Override point for broadcast handling; the default refreshes the properties through
     * updateUser.
     */
    protected void onUnlockOrLockVideos() {
        updateUser();
    }

    /**
     * Created lazily on the first registration and reused by later ones.
     */
    private UnlockOrLockVideos notificationUnlockVideos;

    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter filterReload = new IntentFilter();
        filterReload.addAction("com.brideno.core.UNLOCKVIDEOS");
        // Registration is skipped when there is no context, so the unregister call later may
        // target a receiver that was never registered.
        if (null != getContext()) {
            getContext().registerReceiver(notificationUnlockVideos, filterReload);
        }
    }

    /**
     * Exceptions are swallowed because unregisterReceiver throws for a receiver that is not
     * registered, and getContext may be null here.
     */
    public void unregisterUnlockOrLockVideos() {
        if (null != notificationUnlockVideos) {
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception exc) {

            }
        }
    }

    /**
     * A non-static inner class, so onReceive can call the enclosing fragment's
     * onUnlockOrLockVideos.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {

        public UnlockOrLockVideos() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onUnlockOrLockVideos();
        }
    }
}
