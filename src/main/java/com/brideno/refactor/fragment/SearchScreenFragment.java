/*
 * Runs a title search as the user types and shows the results in the shared "SearchScreen" tab.
 * Each change of the trimmed text rebuilds that tab's items from all loaded videos whose title
 * contains the text, ignoring case. It then swaps a fresh list fragment for that tab into the
 * results container. The list reads the tab's items, so they are set before the transaction
 * commits.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The search screen the nav bar's search button opens: a text field over the "SearchScreen"
 * tab's list, which a typed text fills with the videos whose title holds it (case ignored).
 */
public class SearchScreenFragment extends LVAFragment {
    /**
     * This id must name a tab in the loaded tabs, since search writes its items there.
     */
    public static final String SEARCH_TAB_ID = "SearchScreen";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_screen, container, false);
        rootView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        EditText searchText = rootView.findViewById(R.id.search_text);
        searchText.setTextColor(GetPropertiesApp.getColorText());
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with surrounding spaces removed, so "  yoga " searches for
                // "yoga".
                search(s.toString().trim());
            }
        });
        return rootView;
    }

    /** Fills the search tab with the matching videos and shows its list; an empty text shows none. */
    private void search(String text) {
        Tab tab = LVATabUtilities.vidAppTabs.get(SEARCH_TAB_ID);
        Map<String, TabItem> items = new HashMap<>();
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            // Both sides are lowercased with the root locale. "yoga" matches the title "Morning
            // Yoga Flow". An empty text matches nothing.
            if (!text.isEmpty() && video.getTitle().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                TabItem item = new TabItem();
                // Item ids are "SearchScreen-" plus the video id, so each video appears once.
                item.setTabItemId(SEARCH_TAB_ID + "-" + video.getVideoId());
                item.setTabId(SEARCH_TAB_ID);
                item.setChildId(video.getVideoId());
                item.setType("video");
                item.setDataSource(video.getDataSource());
                // Positions are 1-based, counting matches in the order the video map yields them.
                item.setPosition(String.valueOf(items.size() + 1));
                items.put(item.getTabItemId(), item);
            }
        }
        // The tab's previous results are replaced, not merged.
        tab.setTabItems(items);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The old list is removed and a new one added, because the list fragment reads the tab's
        // items when it is created.
        Fragment list = getChildFragmentManager().findFragmentById(R.id.search_results);
        if (list != null) {
            transaction.remove(list);
        }
        if (!text.isEmpty()) {
            transaction.add(R.id.search_results, SubNavChildCollectionOrVideoFragment.newInstance(SEARCH_TAB_ID));
        }
        // commitNow applies the swap before the next keystroke looks for the list in the
        // container.
        transaction.commitNow();
    }
}
