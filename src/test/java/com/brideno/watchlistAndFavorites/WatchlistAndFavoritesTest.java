/*
 * Adds video 104 to favourites and the watchlist and removes it again. This is done once from the
 * more-actions bottom sheet and once from the details screen buttons. After each click it waits
 * for the customer's list on the stub server to contain or lack the item and for a local
 * "watchlist" broadcast. It then waits for the row or button text to switch between add and
 * remove.
 */
package com.brideno.watchlistAndFavorites;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brideno.core.R;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;

import org.junit.Test;

import java.util.concurrent.Callable;

public class WatchlistAndFavoritesTest extends SignedInTestBase {
    /**
     * Counts "watchlist" broadcasts; each wait only compares against the value taken before its
     * click.
     */
    private int refreshes;

    private TextView sheetRow(int row) {
        // A fresh sheet is built and shown on each call, so its rows reflect the state after the
        // previous action.
        BaseActionMoreBottomSheet sheet = UpNextBottomSheet.instanceUpNextSheet("104");
        sheet.show(activity.getSupportFragmentManager(), "more");
        idle();
        return sheet.getView().findViewById(row);
    }

    /** Clicks, then waits for the server's list and for the "watchlist" broadcast that follows its answer. */
    private void clickAndWait(View view, final String list, final boolean has) {
        // Each call registers another receiver, so one broadcast can raise the count more than
        // once; only a rise past before matters.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes++;
            }
        }, new IntentFilter("watchlist"));
        // Taken before the click so a broadcast from an earlier action cannot satisfy this wait.
        final int before = refreshes;
        view.performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The server writes itemId as a string, so the quoted "104" is searched for.
                return refreshes > before && serverGet(list).contains("\"itemId\":\"104\"") == has;
            }
        }));
    }

    /** Waits for the row or label to show the text: the sheet and the buttons ask the lists of the server first. */
    private void assertShows(final TextView view, final int text) {
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // startsWith lets the text carry more after the expected string.
                return view.getText().toString().startsWith(activity.getString(text));
            }
        }));
    }

    @Test
    public void moreSheetAddsAndRemovesFavouritesAndWatchlist() throws Exception {
        // Row one acts on favourites and row two on the watchlist, as the list names passed to
        // clickAndWait show.
        assertShows(sheetRow(R.id.txt_row_first), R.string.add_to);
        clickAndWait(sheetRow(R.id.txt_row_first), "favorites", true);
        assertShows(sheetRow(R.id.txt_row_first), R.string.remove_from);
        clickAndWait(sheetRow(R.id.txt_row_first), "favorites", false);
        assertShows(sheetRow(R.id.txt_row_first), R.string.add_to);

        clickAndWait(sheetRow(R.id.txt_row_second), "watchlist", true);
        assertShows(sheetRow(R.id.txt_row_second), R.string.remove_from);
    }

    @Test
    public void detailsButtonsAddAndRemoveWatchlistAndFavourites() throws Exception {
        View details = openDetails("104");
        TextView watchlistLabel = details.findViewById(R.id.content_watchlist).findViewById(R.id.action_label);
        TextView favouriteLabel = details.findViewById(R.id.content_favourite).findViewById(R.id.action_label);
        // Both labels are read from the same details view throughout, so they must update in
        // place.
        assertShows(watchlistLabel, R.string.dv_add_watchlist);

        clickAndWait(details.findViewById(R.id.content_watchlist), "watchlist", true);
        assertShows(watchlistLabel, R.string.dv_remove_watchlist);
        clickAndWait(details.findViewById(R.id.content_favourite), "favorites", true);
        assertShows(favouriteLabel, R.string.dv_remove_favorite);
        clickAndWait(details.findViewById(R.id.content_watchlist), "watchlist", false);
        assertShows(watchlistLabel, R.string.dv_add_watchlist);
    }
}
