/*
 * Fills in the favourite and watchlist rows of the base action sheet through BrowseRepository.
 * Each label is first set to its add text, then switched to the remove text if the list loaded
 * later contains the item. A tap toggles the item in the matching list, and when the repository
 * calls back, the base sheet is asked to refresh both rows.
 */
package com.brideno.refactor.customView;

import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.List;

/**
 * The ⋮ sheet of a list row: its favourite and watchlist rows add the item to the customer's list
 * on the server or remove it, then send the local "watchlist" broadcast.
 */
public class UpNextBottomSheet extends BaseActionMoreBottomSheet {

    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }

    @Override
    protected void updateFavouriteText() {
        // The add text is shown at once, so the row has a label while the list loads.
        updateTextAddToFavorite();
        BrowseRepository.getInstance().getList(BrowseRepository.FAVORITES, new BrowseRepository.Callback() {
            @Override
            public void onLoaded(List<BrowseResponse> rows) {
                // isAdded guards the late callback: if the sheet was closed in the meantime, its
                // text is not touched.
                if (isAdded() && BrowseRepository.contains(rows, getItem())) {
                    updateTextRemoveFromFavorite();
                }
            }
        });
    }

    @Override
    protected void updateWatchlistText() {
        updateTextAddToWatchlist();
        BrowseRepository.getInstance().getList(BrowseRepository.WATCHLIST, new BrowseRepository.Callback() {
            @Override
            public void onLoaded(List<BrowseResponse> rows) {
                if (isAdded() && BrowseRepository.contains(rows, getItem())) {
                    updateTextRemoveFromWatchList();
                }
            }
        });
    }

    @Override
    protected void clickFavourite() {
        toggle(BrowseRepository.FAVORITES);
    }

    @Override
    protected void clickWatchlist() {
        toggle(BrowseRepository.WATCHLIST);
    }

    private void toggle(String list) {
        BrowseRepository.getInstance().toggle(list, getItem(), new BrowseRepository.Callback() {
            @Override
            public void onLoaded(List<BrowseResponse> rows) {
                // The rows passed back are not used here; the refresh call handles the update.
                refreshDataWatchlistAndFavourite();
            }
        });
    }
}
