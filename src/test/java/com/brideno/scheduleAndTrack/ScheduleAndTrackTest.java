/*
 * Schedules video 105 and marks it complete from its details screen. After each click it checks
 * that the stub server's events gain or lose the matching event and that the button label flips.
 * It then un-marks completion, which must leave the scheduled event in place.
 */
package com.brideno.scheduleAndTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.watchlistAndFavorites.SignedInTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

public class ScheduleAndTrackTest extends SignedInTestBase {

    /** Whether the server holds an event of the type for video 105. */
    private boolean hasEvent(String eventType) throws Exception {
        // serverGet sends no month filter, so all of the customer's events are searched.
        JSONArray events = new JSONArray(serverGet("events"));
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            // The server answers itemId as an int, hence getInt.
            if (event.getInt("itemId") == 105 && event.getString("eventType").equals(eventType)) return true;
        }
        return false;
    }

    /**
     * Fails the test unless both the server's events and the label reach the expected state after
     * the click.
     */
    private void clickUntil(View button, final String eventType, final boolean present, final TextView label, final int labelText) {
        button.performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return hasEvent(eventType) == present
                        && label.getText().toString().equals(activity.getString(labelText));
            }
        }));
    }

    @Test
    public void scheduleAndMarkCompleteReachTheServerAndTheButtonsFollow() throws Exception {
        View details = openDetails("105");
        View schedule = details.findViewById(R.id.contentSchedule);
        View complete = details.findViewById(R.id.content_completed);
        TextView scheduleLabel = schedule.findViewById(R.id.action_label);
        TextView completeLabel = complete.findViewById(R.id.action_label);
        assertEquals(View.VISIBLE, schedule.getVisibility());
        assertEquals(activity.getString(R.string.dv_add_schedule), scheduleLabel.getText().toString());

        clickUntil(schedule, "scheduled", true, scheduleLabel, R.string.dv_remove_schedule);
        clickUntil(complete, "watched", true, completeLabel, R.string.dv_remove_complete);
        // Marking complete updates the local video model as well as the server.
        assertTrue(LVATabUtilities.vidAppVideos.get("105").isWatchedToday());

        clickUntil(complete, "watched", false, completeLabel, R.string.dv_add_complete);
        // Un-marking removes only the watched event, so the schedule survives.
        assertTrue(hasEvent("scheduled"));
    }
}
