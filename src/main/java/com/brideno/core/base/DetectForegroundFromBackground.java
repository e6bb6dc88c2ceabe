/*
 * Detects when the app comes back to the foreground after a spell in the background. Each
 * lifecycle callback records a timestamp and a status, and onResume compares against them. Both
 * fields are static, so every instance and activity shares one clock and one status. onCreate
 * marks CREATE_STATUS so the first resume after creation is not treated as a return, while pause,
 * stop and destroy mark OTHER_STATUS. A resume more than a second after the last recorded
 * callback, while connected, runs onForegroundFromBackground, which reloads app properties and
 * purchases and asks the main screen to refresh.
 */
package com.brideno.core.base;

import android.content.Intent;
import android.util.Log;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;

import java.util.Calendar;

public class DetectForegroundFromBackground implements ILifeCycleActivity {
    private static final int CREATE_STATUS = 1;
    private static final int OTHER_STATUS = 2;
    private static final int DEFAULT_TIME_ON_BACKGROUND = 1000;
    private static long actionTime;
    private static int status;

    @Override
    public void onPause() {
        actionTime = Calendar.getInstance().getTimeInMillis();
        status = OTHER_STATUS;
        Log.d("BaseActivity", "onPause: ");
    }

    @Override
    public void onResume() {
        // Example: a pause at 10000 ms and a resume at 11500 ms gives 1500 > 1000, so the return
        // handler runs unless the last callback was onCreate. A resume at 10800 ms does not run
        // it.
        if ((Calendar.getInstance().getTimeInMillis() - actionTime) > DEFAULT_TIME_ON_BACKGROUND && status != CREATE_STATUS) {
            //resume application from background
            if (LVATabUtilities.isConnected()) {
                onForegroundFromBackground();
            }
        }
        // Stamping the resume itself means a second resume with no callback in between is timed
        // from this one, not from the earlier pause.
        status = OTHER_STATUS;
        actionTime = Calendar.getInstance().getTimeInMillis();
        Log.d("BaseActivity", "onResume: ");
    }

    @Override
    public void onCreate() {
        actionTime = Calendar.getInstance().getTimeInMillis();
        status = CREATE_STATUS;
        Log.d("BaseActivity", "onCreate: ");
    }

    @Override
    public void onDestroy() {
        actionTime = Calendar.getInstance().getTimeInMillis();
        status = OTHER_STATUS;
        Log.d("BaseActivity", "onDestroy: ");
    }

    @Override
    public void onStop() {
        actionTime = Calendar.getInstance().getTimeInMillis();
        status = OTHER_STATUS;
        Log.d("BaseActivity", "onStop: ");
    }

    /**
     * Protected, so a subclass can replace what a return from the background triggers.
     */
    protected void onForegroundFromBackground() {
        Log.d("BaseActivity", "onForegroundFromBackground: ");
        // The connection is checked a second time here, and nothing reloads while isDoneLoadData
        // is false.
        if (LVATabUtilities.isDoneLoadData && LVATabUtilities.isConnected()) {
            IntegrationVidApp.getAppProperties();
            IntegrationVidApp.getExternalPurchasesToCheckNewPurchase();
            // Sending the broadcast needs an activity. Without one the refresh broadcast is
            // skipped, but both reload calls above have already run.
            if (LVATabUtilities.mainActivity != null) {
                LVATabUtilities.mainActivity.sendBroadcast(new Intent("today_refresh"));
            }
        }
    }
}
