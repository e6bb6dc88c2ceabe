/*
 * Serves a flat list of sub-adapters, built by ModularHandler from a Tab, as the items of one
 * flexible adapter, and keeps the RecyclerView it is attached to. The inner handler is passed to
 * every sub-adapter that is built, and its updateAdapter refreshes this whole adapter. The refresh
 * happens at once when the RecyclerView is idle or not yet attached. Otherwise a background thread
 * waits for it to become idle, then posts the refresh to the main activity's UI thread.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.Feature;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.Calendar;
import java.util.List;

public class ModularAdapter extends AbstractBaseFlexibleAdapter<TabItem, BaseAdapter<TabItem, BaseHolder<TabItem>>, BaseHolder<TabItem>> {


    public ModularAdapter(Tab tab, LayoutInflater inflater, int itemsPerRowOrWidthSpecific, int tileColumns) {
        super(inflater);
        setItems(ModularHandler.getListItem(tab, inflater, setUpTabItem, itemsPerRowOrWidthSpecific, tileColumns));
    }

    /**
     * Stays null until onAttachedToRecyclerView runs. It is also read from the waiting thread in
     * waitRecyclerViewIsIdle.
     */
    private RecyclerView recyclerView;

    private FexiableSetupTabItemHandler setUpTabItem = new SetupTabItemHandlerImpl();

    @Override
    public List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getDataSource() {
        return super.getDataSource();
    }

    public void customNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public class SetupTabItemHandlerImpl extends FexiableSetupTabItemHandler {

        @Override
        public void onPivotShareCarouselItemClick(Feature item, ViewGroup vg, Tab tab) {
        }

        @Override
        public void updateAdapter() {

            // With no RecyclerView attached there is no layout pass to collide with, so the
            // adapter is notified directly.
            if (recyclerView != null) {
                // Notifying while the RecyclerView computes a layout makes it throw, so the
                // refresh is deferred whenever a layout is running or a scroll is in progress.
                if (!recyclerView.isComputingLayout() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    customNotifyDataSetChanged();
                } else {
                    waitRecyclerViewIsIdle();
                }
            } else {
                customNotifyDataSetChanged();
            }
        }

        private void waitRecyclerViewIsIdle() {
            // The wait runs off the calling thread, so the caller returns at once and the refresh
            // arrives later.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    long startTime = currentTime;

                    // Busy-wait until the RecyclerView is idle, for at most 60 seconds
                    while ((recyclerView == null || recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) && currentTime <= startTime + 60000) {
                        currentTime = Calendar.getInstance().getTimeInMillis();
                    }

                    // If no main activity is registered, the deferred refresh is dropped and the
                    // list stays stale until the next update.
                    if (LVATabUtilities.mainActivity != null)
                        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ModularAdapter.this.notifyDataSetChanged();
                            }
                        });
                }
            });
            thread.start();
        }
    }
}
