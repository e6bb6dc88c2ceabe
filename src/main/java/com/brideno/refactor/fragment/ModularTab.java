/*
 * Shows a tab's items, found by the "tabId" argument in LVATabUtilities.vidAppTabs, in a
 * RecyclerView backed by ModularAdapter. It picks a grid or a list from the device's column count
 * and from whether any child tab uses a tile-view template. A tab that shows only purchased
 * content and has no items gets a placeholder view instead of the list. While the fragment is
 * attached, a broadcast receiver listens for the unlock action. It then either refreshes the
 * fragment through TabLayoutNavigator or redraws the adapter, deferring the redraw until the list
 * is idle. When the fragment becomes visible, it tells the navigator whether to show the login
 * screen.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.flexible.ModularAdapter;
import com.brideno.refactor.adapter.flexible.ModularDividerItemDecoration;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.Calendar;

public class ModularTab extends LVAFragment {
    /**
     * Created in setupRecyclerView. It stays null when the tab is missing or the placeholder is
     * shown, and updateAdapter then does nothing.
     */
    protected ModularAdapter adapter;
    private RecyclerView recyclerVideo;
    /**
     * True when at least one child tab uses one of the two tile-view templates; it switches the
     * grid to a finer span count.
     */
    private boolean isTileView = false;
    /**
     * Per-device column count from UtilityTablet.
     */
    private int columnNormal;
    /**
     * columnNormal + 1, assigned only in tile view.
     */
    private int columnTileView;
    /**
     * Total span count given to the GridLayoutManager.
     */
    private int column;
    /**
     * Created on the first registration and reused on later attach cycles.
     */
    private UnlockOrLockVideos notificationUnlockVideos;

    public static ModularTab newInstance(String tabId){
        Bundle argument = new Bundle();
        argument.putString("tabId", tabId);
        ModularTab fragment = new ModularTab();
        fragment.setArguments(argument);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Throws instead of returning, so a fragment built without newInstance fails at once.
        if (getArguments() == null) {
            throw new NullPointerException("please create this fragment by newInstance and input an tabId param is not null");
        }

        String tabId = getArguments().getString("tabId");

        Log.e("BRIDENO", "CollectionOrVideoTab onCreateView TabId - " + tabId);

        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);

        View rootView = inflater.inflate(R.layout.fragment_modular, container, false);
        // With no matching tab, the empty layout is returned and no adapter is created.
        if (tab == null) {
            return rootView;
        }

        isTileView = containType(tab, "Videos (Tile View)", "Videos (Tile View - Title Below)");

        // The placeholder is returned in place of rootView, so recyclerVideo and adapter both stay
        // null.
        if (tab.getItemList().size() == 0 && tab.isOnlyDisplayPurchasedContent()){
            OnlyDisplayPurchasedContentWithNoItemView noItemView = new OnlyDisplayPurchasedContentWithNoItemView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            noItemView.setLayoutParams(params);
            return noItemView;
        }
        recyclerVideo = rootView.findViewById(com.brideno.core.R.id.list_item);
        int color;
        // Dark mode uses black; otherwise the background colour depends on the data source name.
        if (GetPropertiesApp.isDark) {
            color = Color.BLACK;
        } else {
            if (LVATabUtilities.getDataSource().equals("Pivotshare")){
                color = Color.WHITE;
            }else {
                color = Color.parseColor("#EEEEEE");
            }

        }
        rootView.setBackgroundColor(color);
        setupRecyclerView(tab);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The receiver is registered after attach and unregistered before detach, so it only runs
        // while the fragment has a context.
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        unregisterUnlockOrLockVideos();
        super.onDetach();
    }

    /**
     * If the RecyclerView is computing layout or scrolling, the notify is deferred to
     * waitRecyclerViewIsIdle. Without a list view, the adapter is notified directly.
     */
    private void updateAdapter() {
        if (adapter == null) return;
        if (recyclerVideo != null){
            if (recyclerVideo.isComputingLayout() || recyclerVideo.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                waitRecyclerViewIsIdle();
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the page becoming visible updates the login screen; becoming hidden changes
        // nothing.
        if (isVisibleToUser) {
            TabLayoutNavigator.showLoginScreen(isShowLoginScreen());
        }
    }

    /**
     * Polls on a background thread until the list exists, is not laying out and is idle, or until
     * 60 seconds pass. It then posts notifyDataSetChanged to the UI thread, and posts nothing if
     * the activity is gone by then.
     */
    private void waitRecyclerViewIsIdle() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long timeStart = Calendar.getInstance().getTimeInMillis();
                long timeEnd = timeStart;
                // wait at most 60 seconds for the list to become idle
                while ((recyclerVideo == null || recyclerVideo.isComputingLayout() || recyclerVideo.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    && timeEnd <= timeStart + 60000) {
                    timeEnd = Calendar.getInstance().getTimeInMillis();
                }
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }).start();

    }

    /**
     * Reuses the same receiver instance, but each call registers it again, so calls should be
     * paired with unregisterUnlockOrLockVideos.
     */
    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        getContext().registerReceiver(notificationUnlockVideos, filter);
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null){
            // Exceptions from unregistering are ignored, for example the IllegalArgumentException
            // thrown for a receiver that is not registered.
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception ignore){

            }
        }
    }

    /**
     * An inner class, so it can reach the fragment's tab id, adapter and refresh methods.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
           if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")){
                // Purchased-only tabs are passed to TabLayoutNavigator.refreshFragment. Other tabs
                // keep their view and only redraw their rows through updateAdapter.
                if (tab.isOnlyDisplayPurchasedContent()){
                    TabLayoutNavigator.refreshFragment(ModularTab.this);
                } else {
                    updateAdapter();
                }
            }
        }
    }
    @Override
    public boolean isShowLoginScreen() {
        // Signed-in users never get the login screen. Otherwise it is shown only for a main tab
        // (flag "1") whose LockedUntilSignIn property is "1"; a missing tab or missing properties
        // gives false.
        if (CheckoutApp.loggedIn()) return false;
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        return ( tab != null && tab.getIsMainTab().equals("1")) &&
                (tab.getProperties() != null &&
                tab.getProperties().get("LockedUntilSignIn") != null
                && tab.getProperties().get("LockedUntilSignIn").equals("1"));
    }

    /**
     * Worked example with columnNormal = 2. In tile view, columnTileView becomes 3 and column 6.
     * Tile rows then span 6 / 3 = 2, so three fit per row; other templates span 6 / 2 = 3, so two
     * fit; full-width templates span all 6. Without tile view, column stays 2 and other templates
     * span 1.
     */
    private void setupRecyclerView(Tab tab) {
        columnNormal = UtilityTablet.calculateNumberOfColumns(getResources());
        column = columnNormal;
        if (isTileView){
            columnTileView = columnNormal + 1;
            column = columnNormal * columnTileView;
        }
        // A single column uses a plain LinearLayoutManager, so the span lookup applies only to
        // grids.
        if (column > 1) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(LVATabUtilities.context, column);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // An empty adapter returns span 1 before the data source is indexed by
                    // position.
                    if (adapter.getItemCount() == 0) return 1;
                    // 0 - Tile View
                    // 1 - Tile View - Title Below
                    // 2 - title modular (full span)
                    // 3 - Videos (Horizontal Scroll)
                    // 4 - Videos (Collection Details Horizontal Scroll)
                    // 5 - Videos (Large Thumbnail Carousel)
                    int templateType;
                    String templateName = adapter.getDataSource().get(position).getTemplateName();
                    switch (templateName) {
                        case "Videos (Tile View)":
                            templateType = 0;
                            break;
                        case "Videos (Tile View - Title Below)":
                            templateType = 1;
                            break;
                        case "title modular":
                            templateType = 2;
                            break;
                        case "Videos (Horizontal Scroll)":
                            templateType = 3;
                            break;
                        case "Videos (Collection Details Horizontal Scroll)":
                            templateType = 4;
                            break;
                        case "Videos (Large Thumbnail Carousel)":
                            templateType = 5;
                            break;
                        default:
                            templateType = -1;
                            break;

                    }
                    // Tile templates get one tile-column share of the row, and the title,
                    // horizontal-scroll and carousel templates take the whole row.
                    switch (templateType) {
                        case 0:
                        case 1:
                            return column / columnTileView;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            return column;
                        default:
                            if (isTileView) {
                                return column / columnNormal;
                            } else {
                                return 1;
                            }
                    }
                }
            });

            recyclerVideo.setLayoutManager(gridLayoutManager);

        } else {
            recyclerVideo.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
        }
        LayoutInflater inflater = (LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter receives both column counts. columnTileView is assigned only in tile view.
        adapter = new ModularAdapter(tab, inflater, columnNormal, columnTileView);
        recyclerVideo.setAdapter(adapter);
        // The same padding applies on all four sides, and the decoration also receives the
        // adapter's data source.
        recyclerVideo.addItemDecoration(new ModularDividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                adapter.getDataSource()));

    }

    /**
     * Returns true as soon as any item's child tab has one of the given template names. Items
     * whose child tab is not found are skipped.
     */
    private boolean containType(Tab tab, String... name) {
        for (TabItem item : tab.getItemList()) {
            Tab childTab = LVATabUtilities.vidAppTabs.get(item.getChildId());
            for (String n : name) {
                if (childTab != null && childTab.getTemplateName().equals(n)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isParent() {
        Tab mainTab = LVATabUtilities.vidAppTabs.get(getTabId());
        // Falls back to the superclass result when the tab is not found.
        return mainTab != null ? mainTab.getIsMainTab().equals("1") : super.isParent();
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }
}
