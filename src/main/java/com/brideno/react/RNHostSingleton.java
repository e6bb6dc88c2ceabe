/*
 * Keeps one holder per Application; asking with a different Application replaces the holder, and
 * the old one's manager is no longer returned. The manager is created lazily and created again
 * whenever the held one reports it is destroyed.
 */
package com.brideno.react;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;

/**
 * Holds the app's React instance manager; a destroyed one is replaced by a fresh one.
 */
public class RNHostSingleton {
    private static RNHostSingleton instance;
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    private RNHostSingleton(Application application) {
        this.application = application;
    }

    public static RNHostSingleton getInstance(Application application) {
        if (instance == null || instance.application != application) {
            instance = new RNHostSingleton(application);
        }
        return instance;
    }

    public ReactInstanceManager getAndCreateReactInstanceManager() {
        // Because of this check, callers get a manager that was not destroyed at the time of the
        // call.
        if (reactInstanceManager == null || reactInstanceManager.isDestroyed()) {
            reactInstanceManager = new ReactInstanceManager();
        }
        return reactInstanceManager;
    }
}
