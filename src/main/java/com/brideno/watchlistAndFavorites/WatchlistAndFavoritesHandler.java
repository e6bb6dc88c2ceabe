/*
 * One shared instance drives the details screen's watchlist and favourite buttons for whichever
 * video was bound last. getInstance rebinds on every call, and bind runs its steps in order. First
 * it stores the video and buttons. Then setup shows or hides each button by its feature switch,
 * resets it to the "add" state and installs its click handler. Last, it moves the refresh receiver
 * to the current context and reads both lists. A click by a signed-in user toggles the item
 * through BrowseRepository and sends the local "watchlist" broadcast, whose receiver calls
 * refresh, which redraws each button through showState.
 */
package com.brideno.watchlistAndFavorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;

import java.util.List;

/**
 * The details screen's watchlist and favourite buttons: shown per the feature switches, toggled on
 * the server, refreshed on the local "watchlist" broadcast.
 */
public class WatchlistAndFavoritesHandler {
    /**
     * Shared by every details screen: each bind overwrites the video and button fields, so click
     * handlers and callbacks from an earlier screen act on the newest video.
     */
    private static WatchlistAndFavoritesHandler instance;

    private Video video;
    private ViewGroup watchlistButton;
    private ViewGroup favouriteButton;
    private Context receiverContext;
    /**
     * A single receiver object, so the unregister call in bind can remove the one earlier
     * registration before a new one is made.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Either button may be null; setup and showState skip a null button, so a screen can show only
     * one of them.
     */
    public static WatchlistAndFavoritesHandler getInstance(Video video, ViewGroup watchlistButton, ViewGroup favouriteButton) {
        if (instance == null) {
            instance = new WatchlistAndFavoritesHandler();
        }
        instance.bind(video, watchlistButton, favouriteButton);
        return instance;
    }

    /**
     * The fields are set before setup because setup's showState reads watchlistButton and
     * favouriteButton, not its parameters.
     */
    private void bind(Video video, ViewGroup watchlistButton, ViewGroup favouriteButton) {
        this.video = video;
        this.watchlistButton = watchlistButton;
        this.favouriteButton = favouriteButton;
        setup(watchlistButton, ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen(), BrowseRepository.WATCHLIST);
        setup(favouriteButton, ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen(), BrowseRepository.FAVORITES);
        // Registering again without this would stack registrations, and each broadcast would run
        // refresh once per bind.
        if (receiverContext != null) {
            LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(refreshReceiver);
        }
        // The context is kept so that the next bind unregisters from the same context it
        // registered with, even if LVATabUtilities.context has changed since.
        receiverContext = LVATabUtilities.context;
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(refreshReceiver, new IntentFilter("watchlist"));
        refresh();
    }

    private void setup(ViewGroup button, boolean shown, final String list) {
        if (button == null) return;
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Shows "add" until the lists answer, so the previous video's state is not left on a
        // reused button.
        showState(list, false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users get the purchase option and no server call; the field video is
                // read at click time, so the latest bound item is used.
                if (!CheckoutApp.loggedIn()) {
                    LVATabUtilities.showPurchaseOption(video);
                    return;
                }
                // The returned rows are not used here; the broadcast makes refresh re-read both
                // lists and redraw the buttons.
                BrowseRepository.getInstance().toggle(list, video, new BrowseRepository.Callback() {
                    @Override
                    public void onLoaded(List<BrowseResponse> rows) {
                        LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent("watchlist"));
                    }
                });
            }
        });
    }

    /** Reads both lists (cached after the first answer) and shows the item's state. */
    private void refresh() {
        // When signed out, the buttons keep the "add" state that setup gave them.
        if (!CheckoutApp.loggedIn()) return;
        for (final String list : new String[]{BrowseRepository.WATCHLIST, BrowseRepository.FAVORITES}) {
            // Captured per call, so an answer that arrives after a rebind to another video
            // (shownVideo != video) is dropped, as are null rows.
            final Video shownVideo = video;
            BrowseRepository.getInstance().getList(list, new BrowseRepository.Callback() {
                @Override
                public void onLoaded(List<BrowseResponse> rows) {
                    if (shownVideo == video && rows != null) {
                        showState(list, BrowseRepository.contains(rows, video));
                    }
                }
            });
        }
    }

    private void showState(String list, boolean added) {
        // Any list name other than WATCHLIST is drawn on the favourite button.
        boolean watchlist = list.equals(BrowseRepository.WATCHLIST);
        ViewGroup button = watchlist ? watchlistButton : favouriteButton;
        if (button == null) return;
        TextView label = actionView(button, TextView.class);
        ImageView icon = actionView(button, ImageView.class);
        if (label != null) {
            if (watchlist && added) CustomizedAppProperty.setLabelRemoveWatchlist(label);
            else if (watchlist) CustomizedAppProperty.setLabelAddWatchlist(label);
            else if (added) CustomizedAppProperty.setLabelRemoveFavorite(label);
            else CustomizedAppProperty.setLabelAddFavorite(label);
        }
        if (icon != null) {
            if (watchlist && added) CustomizedAppProperty.setIconRemoveWatchlist(icon);
            else if (watchlist) CustomizedAppProperty.setIconAddWatchlist(icon);
            else if (added) CustomizedAppProperty.setIconRemoveFavourite(icon);
            else CustomizedAppProperty.setIconAddFavourite(icon);
        }
    }

    /** The button's icon or label; an empty button first gets the icon and label of R.layout.item_details_action. */
    public static <T extends View> T actionView(ViewGroup button, Class<T> viewClass) {
        // Inflation happens only for an empty button, so the label lookup inflates and the icon
        // lookup then finds the same children; a non-empty button without these ids yields null,
        // which showState tolerates.
        if (button.getChildCount() == 0) {
            LayoutInflater.from(button.getContext()).inflate(R.layout.item_details_action, button, true);
        }
        // Any class other than TextView maps to the icon id, e.g. ImageView.class →
        // R.id.action_icon.
        return button.findViewById(viewClass == TextView.class ? R.id.action_label : R.id.action_icon);
    }
}
