/*
 * Stand-in for React Native's ReactInstanceManager (the React Native runtime needs Android-only
 * native libraries and cannot run here). It only keeps whether it was destroyed; the host's resume
 * and pause are accepted and change nothing. It runs no JavaScript.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {
    private boolean destroyed;

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostPause() {
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
