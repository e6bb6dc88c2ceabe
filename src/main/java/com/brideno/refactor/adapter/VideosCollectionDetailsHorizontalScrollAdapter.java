/*
 * Shows a vertical list in which each row is one collection, with a horizontal nested list of that
 * collection's items. setDataSource keeps only collections. Each holder owns a
 * ChildScrollVideoItemAdapter in a horizontal LinearLayoutManager, and all rows share one view
 * pool and one divider decoration. On bind, the collection's Tab is looked up by childId and its
 * items are fed to the nested adapter, and the label becomes an item count, a localized "view all"
 * text, or is hidden. Tapping the row content opens a CollectionOrVideoTab for the item through
 * TabLayoutNavigator, and isAdaptive chooses which variant.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import java.util.ArrayList;
import java.util.List;

public class VideosCollectionDetailsHorizontalScrollAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * Shared by every nested list, so item views scrolled out of one row can be reused by another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Read at click time, so changing it affects later taps on rows already on screen.
     */
    private boolean isAdaptive;
    private DividerItemDecoration dividerItemDecoration;

    VideosCollectionDetailsHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
        // Reads the item padding once, and the one decoration built from it is added to every
        // row's nested list.
        int paddingItem = (int) LVATabUtilities.context.getResources().getDimension(R.dimen.horizontal_padding_item);
        dividerItemDecoration = new DividerItemDecoration(0, 0, paddingItem, paddingItem, 0);
        // Lets the shared pool keep up to 25 spare views of view type 0 across all rows.
        recycledViewPool.setMaxRecycledViews(0, 25);
    }

    VideosCollectionDetailsHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        this(inflater, tab, roundButtonWidth, null);
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // A null list is ignored and the current data stays as it is.
        if (dataSource == null) return;
        List<TabItem> newDataSource = new ArrayList<>();
        // Non-collection items are dropped, so a list of five items holding two collections shows
        // two rows.
        for (TabItem tabItem : dataSource) {
            if (tabItem.isCollection()) newDataSource.add(tabItem);
        }
        super.setDataSource(newDataSource);
    }

    public void setAdaptive(boolean adaptive) {
        isAdaptive = adaptive;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Prefetch is set only for linear layout managers, and any other manager is left
        // unchanged.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.getLayoutManager().setItemPrefetchEnabled(true);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setInitialPrefetchItemCount(4);
        }
    }

    /**
     * No base cleanup runs on recycle. The nested adapter drops its items, so a row next bound to
     * a collection without items shows none of the old ones.
     */
    @Override
    public void onViewRecycled(@NonNull BaseHolder<TabItem> holder) {
        ((TabItemViewHolder) holder).adapter.setDataSource(new ArrayList<TabItem>());
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        TabItemViewHolder tabItemViewHolder = new TabItemViewHolder(inflater.inflate(layout, parent, false));
        // Must be set before the holder is used so its nested list draws from the shared pool.
        tabItemViewHolder.itemRecyclerView.setRecycledViewPool(recycledViewPool);
        return tabItemViewHolder;
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getLayout() {
        return R.layout.item_collection_details_horizontal_scroll;
    }

    @Override
    public boolean isModularHeader() {
        return true;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private RecyclerView itemRecyclerView;
        private View lineSeparator;
        /**
         * Created with a null tab, and each bind assigns the collection's Tab before setting
         * items.
         */
        private ChildScrollVideoItemAdapter adapter;

        TabItemViewHolder(View view) {
            super(view);
            itemRecyclerView = view.findViewById(R.id.itemRecyclerView);
            itemRecyclerView.addItemDecoration(dividerItemDecoration);
            lineSeparator = view.findViewById(R.id.line_separator);

            // Each row gets its own nested adapter but shares the outer adapter's setup handler
            // and button width.
            adapter = new ChildScrollVideoItemAdapter(inflater, null, roundButtonWidth, setUpTabItem);

            // Fixed size lets the nested list skip resizing itself when its items change.
            itemRecyclerView.setHasFixedSize(true);
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            itemRecyclerView.setAdapter(adapter);
            View content = view.findViewById(com.brideno.core.R.id.content);
            // The content view may be absent from the layout, and the null check keeps such rows
            // from crashing.
            if (content != null) content.setOnClickListener(this);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        public void bind(TabItem data, int pos) {
            super.bind(data, pos);
            String description;

            if (data.getDataSource().equals("Pivotshare")) {
                description =
                        data.mediaCount > 1 ? data.mediaCount + " " + "ITEMS" :  data.mediaCount + " " + "ITEM";
            } else {
                description = LVATabUtilities.getAppId().equals("ExampleCustomerApp") ? "" : "";
            }
            // With no matching tab, the nested list and label keep whatever they showed before.
            Tab tab = LVATabUtilities.vidAppTabs.get(data.childId);
            if (tab != null) {
                ArrayList<TabItem> items = tab.getItemList();
                adapter.setTab(tab);
                // An empty or null item list leaves the nested adapter's previous data and the
                // loading icon as they were.
                if (items != null && items.size() > 0) {
                    adapter.setDataSource(items);
                    loadingIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(description)) {
                    labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                    FontHandler.setupFontForRest(labelRunningTime);
                    labelRunningTime.setTextSize(12);
                    // A count text is lowercased, so "3 ITEMS" shows as "3 items" in size 12.
                    labelRunningTime.setText(description.toLowerCase());
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    // "View all" appears only for three or more items, so a collection with 2
                    // items hides the label.
                    if (items != null && items.size() >= 3) {
                        labelRunningTime.setTextColor(textColor);
                        FontHandler.setupFont(labelRunningTime, 15);
                        String viewAllString = labelRunningTime.getResources().getString(R.string.view_all_horizontal_scoll);
                        viewAllString = LVATabUtilities.getLocalizedString(viewAllString);
                        labelRunningTime.setText(viewAllString);
                        labelRunningTime.setVisibility(View.VISIBLE);
                    } else {
                        labelRunningTime.setVisibility(View.GONE);
                    }
                }
                // Web-view collections hide the label even after the branches above have set it.
                if (data.isWebViewCollection()) {
                    labelRunningTime.setVisibility(View.GONE);
                }
            }

            // The separator is only made visible here, and no branch sets it back to visible for
            // other sources.
            if (LVATabUtilities.dataSource.equals("Pivotshare")) {
                lineSeparator.setVisibility(View.VISIBLE);
            }
            // The last row always loses its separator, whichever source is in use.
            if (pos == getItemCount() - 1) {
                lineSeparator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == com.brideno.core.R.id.content) {
                // Ignores taps that arrive before the holder has data.
                if (getData() != null) {
                    LVAFragment fragment;
                    if (isAdaptive) {
                        fragment = CollectionOrVideoTab.newInstance(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                    } else {
                        fragment = CollectionOrVideoTab.newInstance(getData());
                    }
                    String tabItemId = getData().childId;
                    // The tag joins the fragment class name with the childId, so each collection
                    // gets its own navigation entry.
                    TabLayoutNavigator.add(fragment, fragment.getClass().getName() + tabItemId);
                }
            } else {
                super.onClick(v);
            }
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // Runs the base title setup first, then replaces its colour, text and font when the
            // view exists.
            super.setupTitleText(data);
            if (textView == null) return;
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            textView.setText(data.getItemNameOrTitle());
            FontHandler.setupFont(textView, 4);
        }
    }
}
