/*
 * Shows tab items as small-thumbnail rows, reusing the base adapter's binding and changing only
 * how each row looks. Each holder binds in a fixed order: base bind, preview button, running time,
 * medium thumbnail, lock symbol, subtitle, coming-soon state, then background colour. The
 * running-time text comes from the loaded video when childId is a known video, and otherwise from
 * the item's running time or sub-tab item count.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class FilterResultsAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {
    public FilterResultsAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<TabItem> holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to parent, because the RecyclerView attaches it
        // itself.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_small_thumbnail;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        TabItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem, position);
            setupPreviewButton(tabItem);
            // The lookup happens twice. If childId is not in vidAppVideos, the item's own running
            // time or the number of items in its sub tabs is shown instead.
            setupLabelRunningTime(tabItem, LVATabUtilities.vidAppVideos.get(tabItem.childId) != null ? LVATabUtilities.
                    vidAppVideos.get(tabItem.childId).getVideoEntryTimeText() : tabItem.getRunningTimeOrNumberOfItemsInSubTabs());
            String thumbnailItem = tabItem.getThumbnailURI("medium");
            showImageItemSmallThumbnail(itemView.getContext(), thumbnailItem, thumbnailImage, loadingIcon, thumbnailRL);
            setupSymbolLock(tabItem);
            setupSubTitle(tabItem);
            setupShowOrHideComingSoon(tabItem);
            if(mainRL!=null){
                mainRL.setBackgroundColor(GetPropertiesApp.getBackGroundColorItemCollection());
            }
        }

        @Override
        protected void setupSubTitle(TabItem tabItem) {
            // The subtitle is always hidden in this list, whatever the item holds.
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem tabItem, String textForRunningTime) {
            super.setupLabelRunningTime(tabItem, textForRunningTime);
            // Keeps the current typeface family and makes it bold.
            labelRunningTime.setTypeface(labelRunningTime.getTypeface(), Typeface.BOLD);
        }

        @Override
        protected void setupTitleText(TabItem tabItem) {
            // Titles use custom font 1 and the highlight colour.
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(tabItem.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getHighlightHEX());

        }

        @Override
        public void event() {
            super.event();
        }
    }
}
