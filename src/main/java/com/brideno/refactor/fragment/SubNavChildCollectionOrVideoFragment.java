/*
 * Shows the items of one tab, looked up by id in LVATabUtilities.vidAppTabs, in a RecyclerView.
 * The template name and the screen's column count choose between a grid and a linear list. The
 * template name normally comes from the tab, but a non-empty "template_name" argument overrides
 * it. From attach to detach the fragment listens for the "com.brideno.core.UNLOCKVIDEOS"
 * broadcast. When it arrives, the fragment is rebuilt for purchased-only tabs and only rebound
 * otherwise; the rebind waits until the list is idle. Subclasses such as ToDaySubNavFragment reuse
 * the protected recyclerView, adapter and txNoVideo that setUpView fills in.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.Helper;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.List;

public class SubNavChildCollectionOrVideoFragment extends LVAFragment {
    /**
     * recyclerView, adapter and txNoVideo stay null until setUpView runs, and they stay null when
     * onCreateView returns early because the tab is missing or because of the purchased-only
     * placeholder.
     */
    protected RecyclerView recyclerView;
    protected BaseAdapter adapter;
    protected TextView txNoVideo;
    /**
     * Column count chosen in setUpView; the span lookup reads it later to make full-width items
     * span every column.
     */
    private int column;
    /**
     * Created lazily and reused, so repeated attaches register the same receiver instance.
     */
    private UnlockOrLockVideos notificationUnlockVideos;

    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);
        SubNavChildCollectionOrVideoFragment fragment = new SubNavChildCollectionOrVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * newInstance always sets arguments, so getArguments() is non-null here; the override is read
     * later by getTemplateName.
     */
    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId, String templateName) {
        SubNavChildCollectionOrVideoFragment fragment = newInstance(tabId);
        fragment.getArguments().putString("template_name", templateName);
        return fragment;
    }

    /**
     * Registering on attach rather than on view creation means broadcasts can arrive before the
     * adapter exists; updateAdapter tolerates that by returning early.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // An unknown tab id yields the bare inflated layout with nothing bound, leaving the view
        // fields null.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        View rootView = inflater.inflate(R.layout.fragment_child_sub_nav, container, false);
        if (tab == null) {
            return rootView;
        }
        final List<TabItem> tabItems = Helper.removeInValidTab(tab.getItemList());
        // Nothing purchased to show: display the placeholder view instead of the list
        if (tabItems.size() == 0 && tab.isOnlyDisplayPurchasedContent()) {
            // fillViewport lets the placeholder stretch to the full height even though its content
            // is short.
            NestedScrollView nestedScrollView = new NestedScrollView(container.getContext());
            nestedScrollView.setFillViewport(true);
            OnlyDisplayPurchasedContentWithNoItemView onlyDisplayPurchasedContentWithNoItemView =
                    new OnlyDisplayPurchasedContentWithNoItemView(container.getContext());

            //set layout params
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            onlyDisplayPurchasedContentWithNoItemView.setLayoutParams(params);

            //add view to scroll view
            nestedScrollView.addView(onlyDisplayPurchasedContentWithNoItemView);
            return nestedScrollView;
        }

        return setUpView(inflater, rootView, tab, tabItems);

    }

    private View setUpView(LayoutInflater inflater, View rootView, final Tab tab, final List<TabItem> tabItems) {
        txNoVideo = rootView.findViewById(R.id.tx_no_video_available);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        txNoVideo.setTextColor(GetPropertiesApp.getColorText());
        txNoVideo.setTypeface(LVATabUtilities.getCustomFont1());
        // A tab with no items that is not purchased-only still goes through this path and shows
        // the "no video" message instead of the list.
        if (tabItems.size() == 0) {
            txNoVideo.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txNoVideo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Background colour: black in the dark theme, white when the data source is "Pivotshare",
        // and #EEEEEE otherwise.
        int color = GetPropertiesApp.isDark ? Color.BLACK : (LVATabUtilities.getDataSource().equals("Pivotshare") ? Color.WHITE : Color.parseColor("#EEEEEE"));
        recyclerView.setBackgroundColor(color);

        // The adapter gets a width of 30dp for the small-thumbnail template and 36dp for any
        // other, converted to pixels by screen density; at density 2.0 that is 60 or 72 pixels.
        int width = (getTemplateName(tab).equals("Videos (Small Thumbnails)")) ? (int) (30 * LVATabUtilities.getScreenDensity()) : (int) (36 * LVATabUtilities.getScreenDensity());
        adapter = getCollectionOrVideoAdapter(inflater, width, tab);
        column = UtilityTablet.calculateNumberOfColumns(rootView.getResources());
        // Tile templates get denser grids: 1 column becomes 2 and any larger count gains one more,
        // so 3 becomes 4.
        if (getTemplateName(tab).equals("Videos (Tile View)") || getTemplateName(tab).equals("Videos (Tile View - Title Below)")) {
            column = column < 2 ? column * 2 : column + 1;
        }
        // A grid is used only when there is more than one column and the template is not one of
        // the three horizontal or carousel templates; every other case falls through to a vertical
        // linear list.
        if (column > 1 && !getTemplateName(tab).equals("Videos (Horizontal Scroll)")
                && !getTemplateName(tab).equals("Videos (Collection Details Horizontal Scroll)")
                && !getTemplateName(tab).equals("Videos (Large Thumbnail Carousel)")
        ) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), column);
            // The lookup indexes tabItems by adapter position, which holds because the same list
            // is given to the adapter below. Section headers span a whole row. For the template
            // whose name matches this literal exactly, carousel and feature-collection items also
            // span the full grid width (column and getSpanCount() are equal here).
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    //if current item is section header, item needs to span all columns
                    if (!tabItems.isEmpty() && tabItems.get(pos).isSectionHeader()) {
                        return column;
                    } else if (getTemplateName(tab).equals("Videos (Horizontal &amp; Vertical Scroll)")
                            && ((!tabItems.isEmpty() && tabItems.get(pos).isPivotShareCarousel())
                            || (tabItems.get(pos).isPivotShareFeatureCollection()))) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });

            // The grid gets equal padding in all four spacing arguments, plus the column count.
            recyclerView.setLayoutManager(gridLayoutManager);
            // Set decoration and its size
            DividerItemDecoration decoration = new DividerItemDecoration(
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column);
            recyclerView.addItemDecoration(decoration);

        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            // Set decoration and its size
            DividerItemDecoration decoration = new DividerItemDecoration(
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column);
            // The two horizontal-scroll templates replace the default decoration with one that has
            // zero in its third and fourth spacing arguments.
            if (getTemplateName(tab).equals("Videos (Horizontal Scroll)")
                    || getTemplateName(tab).equals("Videos (Collection Details Horizontal Scroll)")
            ) {
                decoration = new DividerItemDecoration(
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        0,
                        0, column);

            }
            recyclerView.addItemDecoration(decoration);
        }

        recyclerView.setAdapter(adapter);
        adapter.setDataSource(tabItems);
        return rootView;
    }

    /**
     * An override is used only when it is non-empty; otherwise the tab's own template is used, and
     * a null tab gives "" so the equals checks in setUpView never meet null.
     */
    protected String getTemplateName(Tab tab) {
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return templateName;
            }
        }
        return tab != null ? tab.getTemplateName() : "";
    }

    /**
     * Protected so subclasses can supply a different adapter; the factory gets the resolved
     * template name, so any argument override affects which adapter is built.
     */
    protected BaseAdapter<TabItem, BaseHolder<TabItem>>
    getCollectionOrVideoAdapter(LayoutInflater inflater, int width, Tab tab) {
        return CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, width,
                getTemplateName(tab));
    }

    /**
     * A signed-in user never gets the login screen; a signed-out user gets it only when the tab is
     * locked until sign-in.
     */
    @Override
    public boolean isShowLoginScreen() {
        if (!CheckoutApp.loggedIn())
            return isLockedUntilSignInTab(getTabId());
        return false;
    }

    /**
     * The empty body means visibility hints never reach the superclass handling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null context skips registration, which leaves nothing for unregisterUnlockOrLockVideos to
     * remove; the catch there absorbs that.
     */
    private void registerUnlockOrLockVideos(Context context) {
        if (context == null) {
            return;
        }
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        context.registerReceiver(notificationUnlockVideos, filter);
    }

    /**
     * Any exception from unregistering is swallowed, including the one Android throws for a
     * receiver that is not registered.
     */
    private void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {
            }
        }
    }

    /**
     * RecyclerView rejects data-change notifications while it is computing layout, so a busy or
     * scrolling list defers the refresh to waitRecyclerViewIsIdle. With no list view, the adapter
     * is notified at once.
     */
    private void updateAdapter() {
        if (adapter == null) {
            return;
        }

        if (recyclerView != null) {
            if (recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                waitRecyclerViewIsIdle();
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A background thread polls continuously, without sleeping, until the list exists and is idle.
     * It then posts the notify back to the UI thread, because adapter updates must run there. If
     * the activity is gone by then, no notify happens.
     */
    private void waitRecyclerViewIsIdle() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recyclerView == null || recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Other actions, missing arguments and unknown tabs are ignored. A purchased-only tab is
     * rebuilt through TabLayoutNavigator because onCreateView decides between the placeholder and
     * the list. Other tabs only rebind their current data.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                if (getArguments() == null) {
                    return;
                }
                Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());

                if (tab == null)
                    return;

                if (tab.isOnlyDisplayPurchasedContent()) {
                    TabLayoutNavigator.refreshFragment(SubNavChildCollectionOrVideoFragment.this);
                } else {
                    updateAdapter();
                }
            }

        }
    }
}
