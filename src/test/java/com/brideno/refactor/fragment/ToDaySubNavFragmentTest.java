/*
 * Tests the Today tab's list, which shows only the videos uploaded on the current day. It then
 * replaces the adapter's data with a one-item list whose video was uploaded yesterday and sends
 * the "today_refresh" broadcast. The list is expected to notice the stale data and rebuild itself
 * from today's videos, which leaves the count at two again.
 */
package com.brideno.refactor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ToDaySubNavFragmentTest extends TabsTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void todayTabListsTodaysVideosAndReloadsAStaleListOnTodayRefresh() {
        // listOf reaches past the Today tab to the list fragment inside its container.
        Fragment list = listOf(selectMainTab("Today"));
        assertTrue(list instanceof ToDaySubNavFragment);
        RecyclerView rows = laidOut(list.getView(), R.id.recyclerView);
        List<String> shown = texts(rows);
        // Of Welcome, Morning Stretch, Full Body Workout and Cool Down only the first two are
        // uploaded today.
        assertTrue(shown.toString(), shown.contains("Welcome") && shown.contains("Morning Stretch"));
        // Checking the adapter count, as well as the texts, rules out extra rows that happen not
        // to be shown.
        assertEquals(2, rows.getAdapter().getItemCount());

        // A list built yesterday: its first video was uploaded the day before.
        Calendar yesterday = Calendar.getInstance();
        // Video 104's upload date is moved one day back, so a list that starts with it looks as if
        // it had been built yesterday.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        LVATabUtilities.vidAppVideos.get("104").setSourceDateUploaded(yesterday);
        // A one-item list with just video 104 stands in for the data a stale list would hold.
        TabItem stale = new TabItem();
        stale.setChildId("104");
        stale.setType("video");
        List<TabItem> staleList = new ArrayList<>();
        staleList.add(stale);
        ((BaseAdapter<TabItem, ?>) rows.getAdapter()).setDataSource(staleList);

        // The refresh broadcast is sent as a plain action string, with no extras.
        activity.sendBroadcast(new Intent("today_refresh"));
        idle();
        shown = texts(laidOut(list.getView(), R.id.recyclerView));
        // Welcome, uploaded today, comes back after the reload, and Full Body Workout is still
        // absent.
        assertTrue(shown.toString(), shown.contains("Welcome") && !shown.contains("Full Body Workout"));
        // The reload replaced the one stale item with today's two videos rather than adding them
        // to it.
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
