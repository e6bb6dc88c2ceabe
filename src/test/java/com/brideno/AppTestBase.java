package com.brideno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: starts stubs/server on a free port, points the app at it, launches
 * MainActivity and waits until its data has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startApp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("brideno.api.url", "http://127.0.0.1:" + server.getPort() + "/");
        clearAppState();
        beforeLaunch();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue("the app's data did not load", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LVATabUtilities.isDoneLoadData;
            }
        }));
        idle();
    }

    /** Hook run before MainActivity starts (e.g. to store a customer). */
    protected void beforeLaunch() throws Exception {
    }

    public static void clearAppState() {
        LVATabUtilities.isDoneLoadData = false;
        LVATabUtilities.mainActivity = null;
        LVATabUtilities.dataSource = "";
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
        LVATabUtilities.vidAppProducts.clear();
        LVATabUtilities.appProperties.clear();
        LVATabUtilities.appBasicInfo.clear();
        LVATabUtilities.mainTabs.clear();
        LVATabUtilities.previewItems.clear();
        LVATabUtilities.currentMonthEvents.clear();
        LVATabUtilities.videoDownloadTasks.clear();
    }

    @After
    public void stopApp() {
        try {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        } finally {
            if (server != null) {
                server.stop();
            }
            System.clearProperty("brideno.api.url");
        }
    }

    /** Runs what is due on the main looper (advancing its clock a little for posted work). */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Idles the main looper and sleeps briefly until the condition holds (network answers come
     * from other threads), up to about 10 s. Returns whether it held.
     */
    protected boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                // not yet
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
