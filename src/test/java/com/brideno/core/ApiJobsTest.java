/*
 * Tests the app's API jobs against the stub server, starting signed out. customerRows reads
 * customer 501's records straight from the server, and rowsOf wraps that in a condition that
 * waitFor retries until the count matches. receive collects broadcasts of one action on the
 * application context. backgroundAndBack pauses the activity and resumes it after more than a
 * second. relaunchLoads rebuilds MainActivity from cleared static state to prove where the data
 * comes from. The cases cover data load from the server and from the saved copy, login success and
 * failure, the refresh on return, and a purchase found on return.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.AppTestBase;
import com.brideno.refactor.navigator.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The jobs of the app's API: data load (online and from the cache), login, refresh on return, purchases, progress. */
public class ApiJobsTest extends AppTestBase {

    private JSONArray customerRows(String call) throws Exception {
        // Customer 501 is the id the login in these tests saves.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/apps/brideno-demo/customers/501/" + call);
        // The "\\A" delimiter makes the Scanner return the whole response as one token; an empty
        // body throws, which waitFor treats as not yet.
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return new JSONArray(scanner.next());
        }
    }

    private Callable<Boolean> rowsOf(final String call, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A failing request throws out of call, and waitFor keeps polling until its time
                // runs out.
                return customerRows(call).length() == count;
            }
        };
    }

    /**
     * Registered before the step that sends the action, so nothing is missed; the list fills as
     * the main looper is idled.
     */
    private List<Intent> receive(String action) {
        final List<Intent> received = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    private boolean waitForNotEmpty(final List<?> list) {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !list.isEmpty();
            }
        });
    }

    /** The app goes to the background for more than a second and comes back. */
    private void backgroundAndBack() throws InterruptedException {
        // The sleep of 1100 ms keeps the app away for just over one second, the time after which a
        // return triggers the refresh.
        controller.pause().stop();
        Thread.sleep(1100);
        controller.restart().resume();
        idle();
    }

    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Child ids in the tab's item order.
     */
    private List<String> childIds(Tab tab) {
        List<String> ids = new ArrayList<>();
        for (TabItem item : tab.getItemList()) {
            ids.add(item.getChildId());
        }
        return ids;
    }

    @Test
    public void appDataLoadsIntoTheAppState() {
        assertEquals("VidApp", LVATabUtilities.getDataSource());
        assertEquals("brideno-demo", LVATabUtilities.getAppId());
        List<String> mainTabNames = new ArrayList<>();
        for (Tab tab : LVATabUtilities.mainTabs) {
            mainTabNames.add(tab.getName());
        }
        // Main tab names must load in this exact order.
        assertEquals("[Home, Today, Library, Members, About]", mainTabNames.toString());
        assertTrue(LVATabUtilities.vidAppTabs.containsKey("SearchScreen"));
        // Counts must match the stub data: 11 videos and 2 products.
        assertEquals(11, LVATabUtilities.vidAppVideos.size());
        assertEquals(2, LVATabUtilities.vidAppProducts.size());
        assertEquals("1", LVATabUtilities.getAppProperty("ShowCommentsForItems"));

        Video welcome = LVATabUtilities.vidAppVideos.get("101");
        assertTrue(welcome.getHlsFileUrl().endsWith("/files/video/intro.m3u8"));
        assertTrue(welcome.getSubtitleUrl().endsWith("/files/video/intro.vtt"));
        assertEquals("The plan", welcome.getChapterList().get(1).getTitle());
        // Only the videos uploaded today are on the Today tab.
        List<String> today = childIds(LVATabUtilities.vidAppTabs.get("2"));
        // Tab "2" is Today: exactly the two videos uploaded today, 101 and 102, with 102 also a
        // preview item.
        assertEquals(2, today.size());
        assertTrue(today.contains("101") && today.contains("102"));
        assertTrue(LVATabUtilities.previewItems.contains("102"));
    }

    @Test
    public void savedCopyLoadsWhenTheServerIsDownAndWhenOffline() {
        // With the server stopped, relaunching must still load every video from the saved copy.
        server.stop();
        assertTrue(relaunchLoads());
        assertEquals(11, LVATabUtilities.vidAppVideos.size());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isConnected false; the saved copy must still supply tab "12"
        // and both products.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(LVATabUtilities.isConnected());
        assertTrue(relaunchLoads());
        assertEquals("Workouts", LVATabUtilities.vidAppTabs.get("12").getName());
        assertEquals(2, LVATabUtilities.vidAppProducts.size());
    }

    private boolean relaunchLoads() {
        // Unlike startApp, this keeps the current server and skips beforeLaunch; clearing static
        // state ensures the loaded data comes from this launch.
        controller.pause().stop().destroy();
        clearAppState();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LVATabUtilities.isDoneLoadData;
            }
        });
    }

    @Test
    public void loginSavesTheCustomerAndRecordsLoginAndDevice() throws Exception {
        // A good login saves the customer's id, name, avatar and access token and hides the login
        // form; the server then records one login and one Android device.
        logIn("member@example.com", "brideno123");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Utilities.getExternalCustomerID().equals("501");
            }
        }));
        android.content.SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        assertEquals("Alex Member", preferences.getString("UserName", ""));
        assertTrue(preferences.getString("UserAvatar", "").endsWith("/files/images/avatar.png"));
        assertFalse(com.brideno.helper.SharedPreferences.getAccessToken().isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loginContainer).getVisibility());

        assertTrue(waitFor(rowsOf("logins", 1)));
        assertTrue(waitFor(rowsOf("devices", 1)));
        assertEquals("Android", customerRows("devices").getJSONObject(0).getString("Platform"));
        // The customer's purchase ("workouts") unlocks its collection.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Utilities.isItemPurchased("video", "104");
            }
        }));
        assertFalse(Utilities.isItemPurchased("video", "102"));
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        // A wrong password shows the server's error text and saves no customer id.
        logIn("member@example.com", "wrong");
        final TextView error = activity.findViewById(R.id.loginError);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        }));
        assertTrue(error.getText().toString(), error.getText().toString().contains("The email or password is incorrect."));
        assertEquals("", Utilities.getExternalCustomerID());
    }

    @Test
    public void comingBackFromBackgroundRefreshesPropertiesAndToday() throws Exception {
        List<Intent> todayRefresh = receive("today_refresh");
        // Properties are emptied first, so finding them again proves the return reloaded them.
        LVATabUtilities.appProperties.clear();
        backgroundAndBack();
        assertTrue(waitForNotEmpty(todayRefresh));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LVATabUtilities.getAppProperty("ShowCommentsForItems").equals("1");
            }
        }));
    }

    @Test
    public void newPurchaseFoundOnReturnUnlocksItsItems() throws Exception {
        assertFalse(Utilities.isItemPurchased("video", "104"));
        List<Intent> unlocks = receive(LVAConstants.ACTION_UNLOCK_VIDEO);
        // The customer signed in and bought "workouts" elsewhere.
        Utilities.saveExternalCustomerID("501");
        backgroundAndBack();
        assertTrue(waitForNotEmpty(unlocks));
        assertTrue(Utilities.isItemPurchased("video", "104"));
        assertTrue(Utilities.isItemPurchased("tab", "12"));
        assertFalse(Utilities.isItemPurchased("video", "102"));
    }
}
