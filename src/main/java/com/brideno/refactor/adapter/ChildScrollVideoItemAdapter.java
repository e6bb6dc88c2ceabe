/*
 * Builds the small card rows of a horizontal list. Every holder is a CardViewHolder inflated from
 * the layout field, whatever the view type. Binding a card fills, in order, the base tab-item
 * fields, the preview button, the running-time label, the medium thumbnail, the lock symbol and
 * the coming-soon state.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;

/**
 * The nested horizontal row of a collection: one small card per item (video or collection). All
 * cards use view type 0, so rows can share one RecycledViewPool.
 */
public class ChildScrollVideoItemAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public ChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // viewType is ignored here, so every position gets the same card holder.
        return new CardViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_child_scroll_video;
    }

    class CardViewHolder extends BaseTabItemViewHolder {
        CardViewHolder(View view) {
            // The label setup is called once, when the holder is created; the per-item label
            // content is set later in bind.
            super(view);
            setupNewDesignLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, int position) {
            // The base bind runs first, so the card-specific steps below work on an item whose
            // common fields are already set.
            super.bind(data, position);
            setupPreviewButton(data);
            setupLabelRunningTime(data, data.getRunningTimeOrNumberOfItemsInSubTabs());
            // Loads the "medium" thumbnail URI into thumbnailImage, passing the loading icon and
            // its container along.
            showImageItemSmallThumbnail(itemView.getContext(), data.getThumbnailURI("medium"), thumbnailImage, loadingIcon, thumbnailRL);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }
    }
}
