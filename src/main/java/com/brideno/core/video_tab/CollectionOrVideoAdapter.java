/*
 * A RecyclerView adapter for a tab's items that picks a row type per item: plain thumbnail rows,
 * section headers, a ViewPager carousel, or a nested horizontal list for a featured collection.
 * Under the carousel template the whole list becomes one carousel row, which pages through every
 * item of the data source. Carousel and featured-collection rows find their pages or items in the
 * tab named by the item's childId, through LVATabUtilities.vidAppTabs. Holders share the adapter's
 * inflater, tab, roundButtonWidth and setUpTabItem.
 */
package com.brideno.core.video_tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.BaseTabItemCollectionOrVideoAdapter;
import com.brideno.refactor.adapter.ChildScrollVideoItemAdapter;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.adapter.PageAdapter;
import com.brideno.refactor.viewHolder.SectionHeaderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a collection or video tab for the templates without an adapter of their own: a
 * thumbnail row per item, plus section headers, the carousel (all items as pages of one row) and
 * featured collections (a nested horizontal list).
 */
public class CollectionOrVideoAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * A Pivotshare carousel item and the whole carousel template both map to TYPE_CAROUSEL, so
     * they use the same holder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION_HEADER = 1;
    private static final int TYPE_CAROUSEL = 2;
    private static final int TYPE_HORIZONTAL_VERTICAL_SCROLL = 3;

    private final String templateName;

    public CollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem, String templateName) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
        // Mapping null to "" lets isCarouselTemplate call equals without a null check.
        this.templateName = templateName == null ? "" : templateName;
    }

    private boolean isCarouselTemplate() {
        return templateName.equals(LVAConstants.VIDEOS_CAROUSEL);
    }

    /**
     * A carousel shows all its items as pages of a single row.
     */
    @Override
    public int getItemCount() {
        // Example: a carousel template with 12 items gives a count of 1 (one pager row), and with
        // 0 items a count of 0, so no empty pager is shown.
        if (isCarouselTemplate()) return super.getItemCount() > 0 ? 1 : 0;
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Under the carousel template only position 0 exists, and it is answered before getItem is
        // reached.
        if (isCarouselTemplate()) return TYPE_CAROUSEL;
        TabItem item = getItem(position);
        // Checks run in this order, so an item flagged as a section header is never treated as a
        // carousel or a collection.
        if (item.isSectionHeader()) return TYPE_SECTION_HEADER;
        if (item.isPivotShareCarousel()) return TYPE_CAROUSEL;
        if (item.isPivotShareFeatureCollection()) return TYPE_HORIZONTAL_VERTICAL_SCROLL;
        return TYPE_ITEM;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SECTION_HEADER:
                return new SectionHeaderHolder(inflater.inflate(R.layout.item_section_header, parent, false), templateName, setUpTabItem);
            case TYPE_CAROUSEL:
                return new FeatureViewPagerHolder(inflater.inflate(R.layout.item_feature_view_pager, parent, false));
            case TYPE_HORIZONTAL_VERTICAL_SCROLL:
                return new HorizontalVerticalScrollViewHolder(inflater.inflate(R.layout.item_horizontal_vertical_scroll, parent, false));
            default:
                return new ItemViewHolder(inflater.inflate(layout, parent, false));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_collection_or_video;
    }

    class ItemViewHolder extends BaseTabItemViewHolder {
        private final ImageView thumbnail;

        ItemViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnailImage);
            // Runs once per holder, in the constructor, rather than on every bind.
            setupNewDesignLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnail;
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            setupPreviewButton(data);
            setupLabelRunningTime(data, data.getRunningTimeOrNumberOfItemsInSubTabs());
            showImageItem(itemView.getContext(), data.getThumbnailURI("medium"), thumbnail);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
            setupSubTitle(data);
            setupLinesForTextView();
        }
    }

    /**
     * The carousel row: a ViewPager whose pages are the carousel's items (PageAdapter); the
     * Pivotshare home's carousel pages through its featured media.
     */
    public class FeatureViewPagerHolder extends BaseHolder<TabItem> {
        private final ViewPager viewPager;

        FeatureViewPagerHolder(View view) {
            super(view);
            viewPager = view.findViewById(R.id.view_pager);
            // The pager is 9/16 as tall as the first value from getScreenSize(); for 1080 that is
            // 9720 / 16 = 607 in integer division.
            viewPager.getLayoutParams().height = LVATabUtilities.getScreenSize()[0] * 9 / 16;
        }

        @Override
        public void bind(final TabItem data, int position) {
            super.bind(data, position);
            // A new list on each bind; when the child tab is not in vidAppTabs, the list stays
            // empty and the pager shows no pages.
            List<TabItem> pages = new ArrayList<>();
            if (isCarouselTemplate()) {
                pages.addAll(getDataSource());
            } else {
                Tab carouselTab = LVATabUtilities.vidAppTabs.get(data.childId);
                if (carouselTab != null) pages.addAll(carouselTab.getItemList());
            }
            viewPager.setAdapter(new PageAdapter(tab, pages, setUpTabItem) {
                /** A page of the Pivotshare carousel opens its featured media. */
                @Override
                public Object instantiateItem(ViewGroup container, int page) {
                    Object view = super.instantiateItem(container, page);
                    // Only pages with an index below the size of featureMedia get the Pivotshare
                    // handler; the other pages keep PageAdapter's plain view.
                    if (data.isPivotShareCarousel() && page < IntegrationPivotshare.featureMedia.size()) {
                        setUpTabItem.onPivotShareCarouselItemClick(IntegrationPivotshare.featureMedia.get(page), (ViewGroup) view, tab);
                    }
                    return view;
                }
            });
        }
    }

    /**
     * A featured collection: its items in a nested horizontal list.
     */
    public class HorizontalVerticalScrollViewHolder extends BaseHolder<TabItem> {
        private final ChildScrollVideoItemAdapter adapter;

        HorizontalVerticalScrollViewHolder(View view) {
            super(view);
            RecyclerView itemRecyclerView = view.findViewById(R.id.itemRecyclerView);
            // One child adapter per holder; each bind swaps its tab and items rather than creating
            // a new adapter.
            adapter = new ChildScrollVideoItemAdapter(inflater, tab, roundButtonWidth, setUpTabItem);
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            itemRecyclerView.setAdapter(adapter);
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            Tab collection = LVATabUtilities.vidAppTabs.get(data.childId);
            // When the child tab is not in vidAppTabs, the adapter keeps whatever tab and items it
            // held before.
            if (collection != null) {
                adapter.setTab(collection);
                adapter.setDataSource(collection.getItemList());
            }
        }
    }
}
