/*
 * Keeps one shared instance bound to the details screen set up most recently: getInstance with a
 * video id and buttons overwrites the fields, wires both buttons and starts a fetch of the month's
 * events. A click looks in LVATabUtilities.currentMonthEvents for today's event of the button's
 * type. If one is found it is deleted; otherwise a new one is posted. Every answer re-fetches the
 * month, and that fetch replaces currentMonthEvents and redraws both buttons, so a button shows
 * its new state only after two round trips. currentMonthEvents must be non-null before any button
 * state is worked out.
 */
package com.brideno.scheduleAndTrack;

import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.event.Event;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The customer's watched and scheduled events of the current month (LVATabUtilities.currentMonthEvents),
 * and the details screen's schedule and mark-complete buttons, which add or remove today's event.
 */
public class ScheduleAndTrackHandler {
    /**
     * Eager singleton; the three fields below are overwritten on every bind, so they always
     * describe the last screen set up.
     */
    private static final ScheduleAndTrackHandler instance = new ScheduleAndTrackHandler();

    private String videoId;
    private ViewGroup scheduleButton;
    private ViewGroup completedButton;

    public static ScheduleAndTrackHandler getInstance() {
        return instance;
    }

    public static ScheduleAndTrackHandler getInstance(String videoId, ViewGroup scheduleButton, ViewGroup completedButton) {
        instance.videoId = videoId;
        instance.scheduleButton = scheduleButton;
        instance.completedButton = completedButton;
        // The schedule button shows only when the feature check allows it, while the complete
        // button always does; both are hidden when nobody is signed in.
        instance.setup(scheduleButton, "scheduled", ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen());
        instance.setup(completedButton, "watched", true);
        // Draws from the events already held, before the fetch below refreshes them.
        instance.checkMarkAsCompleteButton();
        getWatchedAndScheduledEvents();
        return instance;
    }

    /** Fetches this month's events of the signed-in customer and refreshes the buttons. */
    public static void getWatchedAndScheduledEvents() {
        if (!Utilities.userIsSignedIn()) return;
        // The month key is a four-digit year, a dash and a two-digit month, so the answer covers
        // the whole current month.
        String month = DateFormat.format("yyyy-MM", new Date()).toString();
        BrowseRepository.send("GET", BrowseRepository.customerUrl("events?month=" + month), null, new BrowseRepository.Listener() {
            @Override
            public void onAnswer(int code, String body) {
                // Any other code, including -1 when the server was not reached, keeps the old list
                // and skips the redraw.
                if (code != 200) return;
                try {
                    // The whole list is replaced, so events deleted on the server also disappear
                    // here.
                    LVATabUtilities.currentMonthEvents = new ArrayList<>(Arrays.asList(new Gson().fromJson(body, Event[].class)));
                } catch (Exception e) {
                    Log.d("BRIDENO", "events: " + e);
                }
                // Also runs after a parse failure, redrawing from the list that was kept.
                instance.checkMarkAsCompleteButton();
            }
        });
    }

    private void setup(ViewGroup button, final String eventType, boolean shown) {
        if (button == null) return;
        button.setVisibility(shown && Utilities.userIsSignedIn() ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEvent(eventType);
            }
        });
    }

    private void toggleEvent(String eventType) {
        // The video is needed only for the POST body's dataSource; a delete needs just the event
        // id.
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        Event today = findTodayEvent(eventType);
        BrowseRepository.Listener reload = new BrowseRepository.Listener() {
            @Override
            public void onAnswer(int code, String body) {
                getWatchedAndScheduledEvents();
            }
        };
        // An event found for today is deleted. Otherwise a new one is posted if the video is
        // known. With neither, no request is sent and the buttons stay as they are.
        if (today != null) {
            BrowseRepository.send("DELETE", BrowseRepository.customerUrl("events/" + today.getEventId()), null, reload);
        } else if (video != null) {
            // For findTodayEvent to match this event later, the eventDate text sent here must
            // begin with today's yyyy-MM-dd.
            String body = "{\"itemId\":" + videoId + ",\"itemType\":\"video\",\"dataSource\":\"" + video.getDataSource()
                    + "\",\"eventType\":\"" + eventType + "\",\"eventDate\":\"" + Utilities.getCurrentDateTime() + "\"}";
            BrowseRepository.send("POST", BrowseRepository.customerUrl("events"), body, reload);
        }
    }

    /** This item's event of the type dated today, or null. */
    private Event findTodayEvent(String eventType) {
        // Matches by prefix, so any eventDate starting with today's "yyyy-MM-dd" counts, whatever
        // time follows. Item ids are compared as strings because videoId is held as a String.
        String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        for (Event event : LVATabUtilities.currentMonthEvents) {
            if (String.valueOf(event.getItemId()).equals(videoId) && "video".equals(event.getItemType())
                    && eventType.equals(event.getEventType()) && event.getEventDate() != null && event.getEventDate().startsWith(today)) {
                return event;
            }
        }
        return null;
    }

    /** Shows the schedule and mark-complete buttons of the open details screen in their state. */
    public void checkMarkAsCompleteButton() {
        showState(completedButton, findTodayEvent("watched") != null, false);
        showState(scheduleButton, findTodayEvent("scheduled") != null, true);
    }

    private void showState(ViewGroup button, boolean added, boolean schedule) {
        // A null videoId means no details screen has been bound yet, so nothing is drawn.
        if (button == null || videoId == null) return;
        TextView label = WatchlistAndFavoritesHandler.actionView(button, TextView.class);
        ImageView icon = WatchlistAndFavoritesHandler.actionView(button, ImageView.class);
        // Four cases: scheduled today → remove-schedule; scheduled button otherwise →
        // add-schedule; watched today → remove-complete; otherwise → add-complete. The icons
        // follow the same order.
        if (label != null) {
            if (schedule && added) CustomizedAppProperty.setLabelRemoveSchedule(label);
            else if (schedule) CustomizedAppProperty.setLabelAddSchedule(label);
            else if (added) CustomizedAppProperty.setLabelRemoveComplete(label);
            else CustomizedAppProperty.setLabelAddComplete(label);
        }
        if (icon != null) {
            if (schedule && added) CustomizedAppProperty.setIconRemoveSchedule(icon);
            else if (schedule) CustomizedAppProperty.setIconAddSchedule(icon);
            else if (added) CustomizedAppProperty.setIconRemoveComplete(icon);
            else CustomizedAppProperty.setIconAddComplete(icon);
        }
    }
}
