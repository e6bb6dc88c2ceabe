/*
 * Builds the overview screen of one tab, found by its TAB_ID argument in
 * LVATabUtilities.vidAppTabs: a back arrow, the tab name, an HTML description and a vertical list
 * of the tab's items. newInstance is the way to create it, so that getTabId has an id to look up.
 * onCreateView does all of the work in one pass, taking colours and fonts from GetPropertiesApp
 * and LVATabUtilities. The back arrow returns through FullScreenNavigator, and the list's adapter
 * comes from CollectionOrVideoAdapterFactory.
 */
package com.brideno.refactor.tab.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * The full-screen overview of a details-dropdown tab (template id 25): its name, its description
 * folded to three lines (a tap on the arrow drops it down) and its items.
 */
public class OverviewWorkoutTab extends LVAFragment {
    private static final int FOLDED_LINES = 3;

    /**
     * The tab id is kept in the fragment arguments, which Android restores when it recreates the
     * fragment; getTabId from LVAFragment reads it back from there.
     */
    public static OverviewWorkoutTab newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ID, tabId);
        OverviewWorkoutTab fragment = new OverviewWorkoutTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overview_workout_tab, container, false);
        rootView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        ImageView back = rootView.findViewById(R.id.overview_back);
        back.setColorFilter(GetPropertiesApp.getTextNormal());
        // As a main tab's root it is not over anything to go back to.
        back.setVisibility(isParent() ? View.GONE : View.VISIBLE);
        // Back goes through FullScreenNavigator's static back(), so the listener holds no
        // reference to this fragment.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // An id missing from vidAppTabs leaves only the background and the back arrow styled. The
        // title, description and list keep their layout defaults and get no adapter.
        if (tab == null) return rootView;

        TextView title = rootView.findViewById(R.id.overview_title);
        title.setTextColor(GetPropertiesApp.getTextNormal());
        title.setTypeface(LVATabUtilities.getCustomFont1());
        title.setText(tab.getName());

        final TextView description = rootView.findViewById(R.id.overview_description);
        final ImageView dropdown = rootView.findViewById(R.id.overview_dropdown);
        description.setTextColor(GetPropertiesApp.getColorText());
        description.setText(Html.fromHtml(tab.getDescription()));
        // The max-lines value doubles as the folded flag: the click listener compares getMaxLines
        // with FOLDED_LINES instead of keeping a separate boolean.
        description.setMaxLines(FOLDED_LINES);
        dropdown.setColorFilter(GetPropertiesApp.getTextNormal());
        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap sees 3 == FOLDED_LINES, so it unfolds to
                // Integer.MAX_VALUE and shows the up arrow. The second tap sees MAX_VALUE, so it
                // folds back to 3 lines and shows the down arrow again.
                boolean folded = description.getMaxLines() == FOLDED_LINES;
                description.setMaxLines(folded ? Integer.MAX_VALUE : FOLDED_LINES);
                dropdown.setImageResource(folded ? R.drawable.ic_new_dropup : R.drawable.ic_new_dropdown);
            }
        });

        RecyclerView items = rootView.findViewById(R.id.overview_items);
        items.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The factory chooses the adapter type from the tab; the pixel size and the thumbnail
        // constant are passed through to it unchanged.
        BaseAdapter<TabItem, BaseHolder<TabItem>> adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, tab,
                LVATabUtilities.dpToPx(36), LVAConstants.VIDEO_COLLECTION_DETAILS_SMALL_THUMBNAIL);
        items.setAdapter(adapter);
        // The items are handed over after the adapter is attached to the RecyclerView, so the list
        // fills as soon as the adapter takes the data source.
        adapter.setDataSource(tab.getItemList());
        return rootView;
    }
}
