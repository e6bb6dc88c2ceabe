/*
 * Extends the sub-nav tab list for a tab whose items change from day to day. It replaces the
 * empty-list message with the tab's "AutoCollectionNoItemsFoundMessage" property. It also listens
 * for the "today_refresh" broadcast from attach to detach, alongside the parent's unlock receiver.
 * On that broadcast, refreshData reloads the adapter from the tab's item list when the adapter is
 * empty or when the first item was not uploaded today. Otherwise the current list is kept.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.Calendar;
import java.util.List;

public class ToDaySubNavFragment extends SubNavChildCollectionOrVideoFragment {

    /**
     * The one action both the intent filter and RefreshBroadcast accept.
     */
    private static final String ACTION_TODAY_REFRESH = "today_refresh";

    private RefreshBroadcast refreshBroadcast;
    /**
     * Unlike the parent, no overload takes a template name, so the tab's own template is always
     * used.
     */
    public static ToDaySubNavFragment newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);
        ToDaySubNavFragment fragment = new ToDaySubNavFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if(tab == null) {
            return;
        }
        // Literal backslash-n sequences in the property become real line breaks; for example, "No
        // videos\ntoday" shows on two lines.
        String noItemsFoundMessage = tab.getProperties().get("AutoCollectionNoItemsFoundMessage");
        if(noItemsFoundMessage != null && !noItemsFoundMessage.isEmpty()) {
            txNoVideo.setText(noItemsFoundMessage.replace("\\n", "\n"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerTodayTabRefresh(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterTodayTabRefresh();
    }

    /**
     * Nothing happens until the tab exists, the adapter has been built and at least one video is
     * loaded. An empty adapter is filled from tab.getItemList() as is, without the parent's
     * removeInValidTab filtering. When that list is also empty, the "no video" message is shown
     * instead.
     */
    private void refreshData() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if(tab == null || adapter == null || LVATabUtilities.vidAppVideos.size() <= 0) {
            return;
        }
        if(adapter.getItemCount() == 0) {
            List<TabItem> tabItems = tab.getItemList();
            if(tabItems != null && tabItems.size() > 0) {
                adapter.setDataSource(tab.getItemList());
                if(recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txNoVideo.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                txNoVideo.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The date check needs the first item to be a TabItem whose childId resolves to a video
        // with an upload date; otherwise the list is left unchanged.
        if(!(adapter.getItem(0) instanceof TabItem)) {
            return;
        }
        TabItem tabItem = (TabItem) adapter.getItem(0);
        String childId = tabItem.childId;
        if(TextUtils.isEmpty(childId)) {
            return;
        }

        Video video = LVATabUtilities.vidAppVideos.get(childId);
        if(video == null || video.getSourceDateUploaded() == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar firstVideoCal = video.getSourceDateUploaded();
        if(firstVideoCal == null) {
            return;
        }
        // The list reloads when the first item's upload day is not today's.
        if(firstVideoCal.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)
                || firstVideoCal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            List<TabItem> tabItems = tab.getItemList();
            if(tabItems != null && tabItems.size() > 0) {
                adapter.setDataSource(tab.getItemList());
                if(recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txNoVideo.setVisibility(View.GONE);
                }
            } else if(recyclerView != null){
                recyclerView.setVisibility(View.GONE);
                txNoVideo.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Called on every attach, reusing the same receiver instance.
     */
    private void registerTodayTabRefresh(Context context) {
        if(refreshBroadcast == null) {
            refreshBroadcast = new RefreshBroadcast();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TODAY_REFRESH);
        context.registerReceiver(refreshBroadcast, intentFilter);
    }

    /**
     * Skipped when the fragment no longer has a context; any exception from unregistering is
     * swallowed.
     */
    private void unregisterTodayTabRefresh() {
        if(refreshBroadcast != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(refreshBroadcast);
            }catch (Exception e) {}
        }
    }

    /**
     * Ignores every action except ACTION_TODAY_REFRESH.
     */
    class RefreshBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() == null || !intent.getAction().equals(ACTION_TODAY_REFRESH)) {
                return;
            }
            refreshData();
        }
    }
}
