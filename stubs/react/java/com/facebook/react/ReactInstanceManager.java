/*
 * Stand-in for React Native's ReactInstanceManager (the React Native runtime needs Android-only
 * native libraries and cannot run here). It only keeps the host state that the app drives: the
 * resumed activity and whether it was destroyed. It runs no JavaScript.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {
    private Activity currentActivity;
    private boolean destroyed;

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    public void onHostPause() {
        currentActivity = null;
    }

    public void destroy() {
        currentActivity = null;
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
