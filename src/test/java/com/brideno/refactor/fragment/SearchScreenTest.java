/*
 * Tests the search screen opened from the Library tab. The search helper types into the query
 * field and returns the view of the results child fragment. The test checks the empty state, a
 * query that ignores case, which screen a tap on a result opens, and that a third back press
 * closes the search.
 */
package com.brideno.refactor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.details_video.VideoDetailScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.purchase.PurchaseScreenFragment;

import org.junit.Test;

import java.util.List;

public class SearchScreenTest extends TabsTestBase {

    /**
     * Typing alone starts the search. The results are read only after idle() has let the results
     * fragment update.
     */
    private View search(Fragment screen, String text) {
        ((EditText) screen.getView().findViewById(R.id.search_text)).setText(text);
        idle();
        return screen.getChildFragmentManager().findFragmentById(R.id.search_results).getView();
    }

    @Test
    public void theLibrarysSearchButtonFindsVideosByTitleAndOpensThem() throws Exception {
        selectMainTab("Home");
        // The search button is hidden while Home is selected and is expected to appear on Library.
        assertEquals(View.GONE, activity.findViewById(R.id.navBarSearch).getVisibility());
        selectMainTab("Library");
        activity.findViewById(R.id.navBarSearch).performClick();
        idle();
        Fragment screen = FullScreenNavigator.findFragmentByTag("Search");

        // A query that matches no title shows the "no video" text in the results view.
        View none = search(screen, "zzz");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tx_no_video_available).getVisibility());

        // The query "ST" finds "Morning Stretch" through "St" and "Guest Talk" through "st", so
        // matching ignores case. "Welcome" has no "st" and is left out.
        RecyclerView results = laidOut(search(screen, "ST"), R.id.recyclerView);
        List<String> titles = texts(results);
        assertTrue(titles.toString(), titles.contains("Morning Stretch") && titles.contains("Guest Talk") && !titles.contains("Welcome"));

        // A free video opens its details; a locked one its purchase screen.
        tapAfterClickInterval(rowWithText(results, "Guest Talk"));
        // Guest Talk is free, so the tap opens its detail screen, whose arguments carry video id
        // 103.
        assertEquals("103", FullScreenNavigator.findFragmentByTag(VideoDetailScreen.TAG).getArguments().getString(LVAFragment.VIDEO_ID));
        // Going back closes only the detail screen, so the same results list can be tapped again.
        activity.onBackPressed();
        idle();
        tapAfterClickInterval(rowWithText(results, "Morning Stretch"));
        assertNotNull(FullScreenNavigator.findFragmentByTag(PurchaseScreenFragment.TAG));
        activity.onBackPressed();
        idle();

        // After the two opened screens are closed, this third back press closes the search screen
        // itself.
        activity.onBackPressed();
        idle();
        assertNull(FullScreenNavigator.findFragmentByTag("Search"));
    }
}
