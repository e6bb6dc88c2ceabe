/*
 * Opens ShowListVideosFilterFragment on a list of video ids and checks the result count in its bar
 * and the order of its rows. The count is the number of ids passed in, while rows are made only
 * for known videos and sorted by title.
 */
package com.brideno.refactor.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.R;
import com.brideno.refactor.adapter.FilterResultsAdapter;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowListVideosFilterFragmentTest extends TabsTestBase {

    @Test
    public void filterResultsListTheChosenVideosSortedByTitleUnderTheirCount() {
        // The ids are passed out of title order, and one of them, 999, matches no video.
        FullScreenNavigator.open(ShowListVideosFilterFragment.newInstance(
                new ArrayList<>(Arrays.asList("101", "105", "999", "104"))), "ShowListVideosFilter");
        idle();
        // The screen is taken from the navigator rather than kept from newInstance, so the test
        // reads the instance the navigator actually shows.
        ShowListVideosFilterFragment screen = (ShowListVideosFilterFragment) FullScreenNavigator.getCurrentFragment();
        // The count is of the ids passed; the unknown id 999 has no row.
        assertEquals("4 results found", ((TextView) screen.getView().findViewById(R.id.filter_nav_bar_tv)).getText().toString());
        RecyclerView rows = laidOut(screen.getView(), R.id.list_videos);
        FilterResultsAdapter adapter = (FilterResultsAdapter) rows.getAdapter();
        List<String> titles = new ArrayList<>();
        // The list is tall enough after laidOut for all three rows to be children, so reading
        // getChildCount covers every row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.labelTextView)).getText().toString());
        }
        // Three rows for four ids: the count text still says 4 because it counts ids, not rows.
        assertEquals(3, adapter.getItemCount());
        // The order is alphabetical and ignores the order in which the ids were passed.
        assertEquals("[Core Workout, Full Body Workout, Welcome]", titles.toString());
    }
}
