/*
 * Opens the React Native screens and checks what they show and how they close: the notifications
 * screen opens from the nav bar bell, and the calendar schedule opens from an item's more sheet.
 * Each screen's ReactRootView has a TextView as its first child. Its text starts with the screen
 * name on its own line, followed by launch properties such as AppId, CustomerId and ItemId.
 * shownText reads that text, so the tests can check which properties a screen received, whether a
 * broadcast reloaded them, and that back removes the screen.
 */
package com.brideno.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brideno.AppTestBase;
import com.brideno.core.LVAConstants;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.navigator.FixScreenNavigator;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.notification.NotificationFullScreen;
import com.facebook.react.ReactRootView;

import org.junit.Test;

public class ReactScreensTest extends AppTestBase {

    /**
     * Depth-first search that returns the first ReactRootView found in pre-order, or null when the
     * tree has none.
     */
    private static ReactRootView findRootView(View view) {
        if (view instanceof ReactRootView) return (ReactRootView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = findRootView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private Fragment openNotifications() {
        // Main tab 0 is selected first so that the nav bar bell is present and visible before it
        // is clicked.
        activity.selectMainTab(0);
        View bell = activity.findViewById(R.id.navBarNotification);
        assertEquals(View.VISIBLE, bell.getVisibility());
        bell.performClick();
        idle();
        // Returns null if the bell click did not add a fragment tagged "Notification".
        return FullScreenNavigator.findFragmentByTag("Notification");
    }

    @Test
    public void theNotificationsScreenOpensFromTheNavBarAndBackClosesIt() {
        Fragment screen = openNotifications();
        assertTrue(screen instanceof NotificationFullScreen);
        ReactRootView rootView = findRootView(screen.getView());
        String shown = shownText(rootView);
        assertTrue(shown, shown.startsWith("Notifications\n") && shown.contains("AppId: brideno-demo"));
        // Its view made again keeps the one notification list.
        FullScreenNavigator.refreshFragment((NotificationFullScreen) screen);
        idle();
        // Refreshing recreates the screen's view, and the child fragment manager must still hold
        // exactly one fragment, not a second copy.
        assertEquals(1, screen.getChildFragmentManager().getFragments().size());

        screen.getView().findViewById(R.id.icon_back).performClick();
        idle();
        assertNull(FullScreenNavigator.findFragmentByTag("Notification"));
    }

    @Test
    public void anUnlockBroadcastReloadsTheReactScreensProperties() {
        ReactRootView rootView = findRootView(openNotifications().getView());
        // Before any customer id is saved, the CustomerId line is empty.
        assertTrue(shownText(rootView).contains("CustomerId: \n"));
        Utilities.saveExternalCustomerID("501");
        activity.sendBroadcast(new Intent(LVAConstants.ACTION_UNLOCK_VIDEO));
        idle();
        // The same root view now shows 501. The unlock broadcast reloads the properties of the
        // existing view rather than opening a new one.
        assertTrue(shownText(rootView).contains("CustomerId: 501"));
    }

    @Test
    public void theCalendarFixScreenOpensFromTheMoreSheetForTheItemAndBackClosesIt() {
        // The customer id is saved before the sheet opens, so the schedule screen is launched with
        // it.
        Utilities.saveExternalCustomerID("501");
        // "Workouts" is a details-dropdown collection: its sheet offers to schedule it.
        BaseActionMoreBottomSheet sheet = BaseActionMoreBottomSheet.instanceFavoriteBottomSheet("12");
        sheet.show(activity.getSupportFragmentManager(), "more");
        idle();
        // On this sheet the fourth row is the schedule action.
        sheet.getView().findViewById(R.id.txt_row_fourth).performClick();
        idle();
        Fragment screen = FullScreenNavigator.findFragmentByTag("CalendarScheduleFragment");
        assertTrue(screen instanceof CalendarScheduleFragment);
        Toolbar toolbar = screen.getView().findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Workouts", toolbar.getTitle().toString());
        // The schedule's React root sits inside R.id.fix_sreen of the full-screen fragment.
        ReactRootView rootView = findRootView(screen.getView().findViewById(R.id.fix_sreen));
        String shown = shownText(rootView);
        assertTrue(shown, shown.startsWith("CalendarSchedule\n") && shown.contains("ItemId: 12\n") && shown.contains("CustomerId: 501"));

        activity.onBackPressed();
        idle();
        assertNull(FullScreenNavigator.findFragmentByTag("CalendarScheduleFragment"));
        // Back removes both the full-screen fragment and the fragment held by FixScreenNavigator.
        assertFalse(FixScreenNavigator.getInstance().isAdded());
    }

    /** The text the stand-in root view shows. */
    private static String shownText(ReactRootView rootView) {
        return ((TextView) rootView.getChildAt(0)).getText().toString();
    }
}
