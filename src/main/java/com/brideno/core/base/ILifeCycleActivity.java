package com.brideno.core.base;

/**
 * Receives an activity's lifecycle calls.
 */
public interface ILifeCycleActivity {
    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
