/*
 * Drives MainActivity through its on-screen controls: the tab bar, the login overlay on a locked
 * tab, the notification screen opened over that tab, the tag filter dialog, and the app-properties
 * refresh after the app returns from the background. Helpers read the visible texts and find a tab
 * by its label. Loaded content and the result of a login are checked with waitFor instead of a
 * single read. One test calls MainActivity.filterVideoIds directly and changes the
 * FilterMatchAllTagsSelected property between calls to compare matching any picked tag with
 * matching all of them.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.refactor.fragment.ShowListVideosFilterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppTestBase {

    /**
     * Collects the text of every visible TextView under the view, depth first, in the order the
     * views appear on screen.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with all of its children, so text inside
        // hidden views never counts as shown.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Finds the tab by its label. Every child of the tab bar is cast to TextView.
     */
    private void clickTab(String name) {
        ViewGroup tabBar = activity.findViewById(R.id.tabBar);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            if (((TextView) tabBar.getChildAt(i)).getText().toString().equals(name)) {
                tabBar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // An unknown label fails the test here instead of doing nothing.
        throw new AssertionError("no tab " + name);
    }

    /**
     * The overlay counts as shown only when its container is VISIBLE. GONE and INVISIBLE both read
     * as hidden.
     */
    private boolean overlayShown() {
        return activity.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE;
    }

    /**
     * The helper does not idle after the click, so callers wait for the outcome with waitFor.
     */
    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void startsAndShowsTheMainTabsAndTheFirstTabsItems() {
        // The tab bar lists the main tabs in this order, and Home is selected at start.
        assertEquals("[Home, Today, Library, Members, About]", texts(activity.findViewById(R.id.tabBar)).toString());
        assertEquals("Home", ((TextView) activity.findViewById(R.id.navBarTitle)).getText().toString());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = texts(activity.findViewById(R.id.tabContainer));
                return shown.contains("Getting Started") && shown.contains("Welcome");
            }
        }));
        assertFalse(overlayShown());
    }

    @Test
    public void switchingTabsShowsTheOtherTabAndTheLoginOverlayOnALockedTab() {
        clickTab("Library");
        assertEquals("Library", ((TextView) activity.findViewById(R.id.navBarTitle)).getText().toString());
        // The Library tab has id 3, the same key used later with vidAppTabs.
        assertEquals("3", TabLayoutNavigator.getCurrentFragment().getTabId());
        assertTrue(TabLayoutNavigator.getCurrentFragment().isVisible());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.findViewById(R.id.tabContainer)).contains("Reading and Listening");
            }
        }));
        // Home's items are gone from the tab container once Library is shown.
        assertFalse(texts(activity.findViewById(R.id.tabContainer)).contains("Welcome"));
        assertFalse(overlayShown());

        // Members is a locked tab, so selecting it while signed out shows the login overlay.
        clickTab("Members");
        assertTrue(overlayShown());
        clickTab("Home");
        assertFalse(overlayShown());
    }

    @Test
    public void loggingInThroughTheOverlayHidesItAndUnlocks() {
        clickTab("Members");
        assertTrue(overlayShown());
        signIn("member@example.com", "brideno123");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !overlayShown();
            }
        }));
        // A successful sign-in stores the customer id returned for this account, 501.
        assertEquals("501", Utilities.getExternalCustomerID());
        // Signed in, the locked tab no longer asks for it.
        clickTab("Home");
        clickTab("Members");
        assertFalse(overlayShown());
    }

    @Test
    public void aScreenOpenedOverALockedTabHidesTheOverlayUntilItCloses() {
        clickTab("Members");
        assertTrue(overlayShown());
        // The notification screen opens full screen over the locked tab. The overlay hides while
        // it is open and returns once FullScreenNavigator.back() closes it.
        activity.findViewById(R.id.navBarNotification).performClick();
        idle();
        assertFalse(overlayShown());
        FullScreenNavigator.back();
        idle();
        assertTrue(overlayShown());
    }

    @Test
    public void aWrongPasswordLeavesTheOverlay() {
        clickTab("Members");
        signIn("member@example.com", "wrong");
        // The error view is final so the anonymous Callable can read it.
        final TextView error = activity.findViewById(R.id.loginError);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        }));
        // The message is passed as the assertion text, so a failure shows what the login actually
        // reported.
        assertTrue(error.getText().toString(), error.getText().toString().contains("Login failed"));
        assertTrue(overlayShown());
        // A failed login leaves the user signed out as well as leaving the overlay up.
        assertFalse(Utilities.userIsSignedIn());
    }

    @Test
    public void theFilterOpensTheVideosWithThePickedTag() {
        clickTab("Library");
        activity.findViewById(R.id.navBarFilter).performClick();
        idle();
        // The filter button opens an AlertDialog listing the tags, and the test takes it as the
        // latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView tags = dialog.getListView();
        int workout = -1;
        for (int i = 0; i < tags.getCount(); i++) {
            // The loop keeps the last position whose item is "workout".
            if ("workout".equals(tags.getItemAtPosition(i))) workout = i;
        }
        // Clicking the item only picks the tag. The positive button then applies the filter and
        // opens the results screen.
        tags.performItemClick(tags.getChildAt(workout), workout, workout);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof ShowListVideosFilterFragment);
        List<String> shown = texts(activity.findViewById(R.id.fullScreenContainer));
        // Three videos carry the workout tag. Welcome does not and is absent.
        assertTrue(shown.toString(), shown.contains("3 results found"));
        assertTrue(shown.toString(), shown.contains("Core Workout"));
        assertFalse(shown.toString(), shown.contains("Welcome"));
    }

    @Test
    public void theFilterMatchesAnyPickedTagUnlessAllMustMatch() {
        Tab library = LVATabUtilities.vidAppTabs.get("3");
        List<String> picked = Arrays.asList("daily", "start");
        // With "0", a video matches if it has any picked tag, so "daily" or "start" finds 101 and
        // 102.
        LVATabUtilities.appProperties.put("FilterMatchAllTagsSelected", "0");
        // The result is sorted before the comparison because the order of matches is not part of
        // the check.
        assertEquals(Arrays.asList("101", "102"), sorted(MainActivity.filterVideoIds(library, picked)));
        LVATabUtilities.appProperties.put("FilterMatchAllTagsSelected", "1");
        // With "1", a video must have both tags, which leaves only 101.
        assertEquals(Arrays.asList("101"), MainActivity.filterVideoIds(library, picked));
    }

    /**
     * Sorts in place and returns the same list, so the list given must be mutable.
     */
    private static List<String> sorted(List<String> ids) {
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void returningFromTheBackgroundRefreshesTheAppProperties() throws Exception {
        // Removing the key is what lets a reload be seen: it can only come back if the properties
        // are fetched again.
        final String highlight = LVATabUtilities.appProperties.remove("HighlightHEX");
        assertTrue(highlight != null);
        // The activity goes through pause and stop, waits over a second, then restarts and
        // resumes, as it would when the app comes back from the background.
        controller.pause().stop();
        Thread.sleep(1100);
        controller.restart().resume();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refreshed properties bring back the same highlight value that was removed.
                return highlight.equals(LVATabUtilities.appProperties.get("HighlightHEX"));
            }
        }));
    }
}
