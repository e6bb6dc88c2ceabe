/*
 * Turns a Tab into the ordered list of sub-adapters shown by ModularAdapter. For each TabItem it
 * looks up the child Tab by childId in LVATabUtilities.vidAppTabs and picks a layout by that
 * child's template name. Horizontal-scroll children give one adapter. Carousel children give a
 * title header plus one adapter over all of the child's items. Every other child gives a header
 * plus one adapter per item. setLeftAndRightItem then sets left and right flags on each adapter
 * from its position within its group.
 */
package com.brideno.refactor.adapter.flexible;

import android.util.Log;
import android.view.LayoutInflater;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ModularHandler {

    /**
     * Throws if tab is null. The result keeps the order of tab.getItemList(), and each item
     * contributes zero or more adapters.
     */
    static List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getListItem(Tab tab, LayoutInflater inflater, FexiableSetupTabItemHandler setupTabItem, int itemsPerRowOrWidthSpecific, int tileColumns) {
        if (tab == null) {
            throw new NullPointerException("tab is null");
        }

        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> list = new ArrayList<>();

        for (TabItem tabItem : tab.getItemList()) {
            list.addAll(getListItem(tabItem, inflater, setupTabItem, itemsPerRowOrWidthSpecific, tileColumns));
        }

        return list;

    }

    @SuppressWarnings("unchecked")
    private static List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getListItem(TabItem tabItem, LayoutInflater inflater, FexiableSetupTabItemHandler setupTabItem, int itemsPerRowOrWidthSpecific, int tileColumns) {
        // An item that is null, or whose child tab is not in vidAppTabs, contributes nothing to
        // the list.
        if (tabItem == null) {
            return Collections.emptyList();
        }

        Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());

        if (tab == null) {
            return Collections.emptyList();
        }

        // Horizontal scroll: one adapter whose data is the outer tabItem itself, wrapped in a
        // one-entry Tab that carries the child's template and id. Both of its flags are false.
        if (tab.getTemplateName().equals("Videos (Horizontal Scroll)") || tab.getTemplateName().equals("Videos (Horizontal Scroll)")) {
            Tab subTab = new Tab();
            subTab.setTemplateName(tab.getTemplateName());
            subTab.setTabId(tab.getTabId());
            Map<String, TabItem> mapTabItem = new HashMap<>(1);
            mapTabItem.put(tabItem.getTabItemId(), tabItem);
            subTab.setTabItems(mapTabItem);
            subTab.setContainVideo(false);
            BaseAdapter<TabItem, BaseHolder<TabItem>> bigThumbViewAdapter = CollectionOrVideoAdapterFactory
                    .getAdapter(inflater, subTab, 0, setupTabItem, subTab.getTemplateName(), true);

            List<BaseAdapter<TabItem, BaseHolder<TabItem>>> list = new ArrayList<>(1);
            List<TabItem> listTab = new ArrayList<>(1);
            listTab.add(tabItem);
            bigThumbViewAdapter.setDataSource(listTab);
            list.add(bigThumbViewAdapter);
            bigThumbViewAdapter.setRightItem(false);
            bigThumbViewAdapter.setLeftItem(false);
            return list;
        }

        // Carousel: a header row for the child tab, followed by one adapter holding all of the
        // child's items. That adapter's Tab takes its id from the outer tabItem.
        if (tab.getTemplateName().equals("Videos (Large Thumbnail Carousel)")) {
            List<BaseAdapter<TabItem, BaseHolder<TabItem>>> list = new ArrayList<>(2);
            @SuppressWarnings("unchecked")
            TitleHeaderAdapter bigThumbViewAdapter = new TitleHeaderAdapter(inflater, tab, 0, setupTabItem);
            List<TabItem> listTabItem = tab.getItemList();
            Log.d("BRIDENO", "TitleHeaderViewHolder: " + listTabItem.size());
            List<TabItem> listTab = new ArrayList<>(1);
            listTab.add(parse(tab));
            bigThumbViewAdapter.setDataSource(listTab);
            list.add(bigThumbViewAdapter);
            bigThumbViewAdapter.setLeftItem(true);
            bigThumbViewAdapter.setRightItem(true);

            Tab newTab1 = new Tab();
            newTab1.setTemplateName(tab.getTemplateName());
            newTab1.setTabId(tabItem.getTabId());
            BaseAdapter<TabItem, BaseHolder<TabItem>> adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, newTab1, 0, setupTabItem, newTab1.getTemplateName());
            adapter.setDataSource(listTabItem);
            list.add(adapter);
            adapter.setLeftItem(false);
            adapter.setRightItem(false);
            return list;
        }


        // Default: a header plus one adapter per child item, hence the capacity of size + 1. Each
        // item gets its own one-entry Tab from parse.
        List<TabItem> listTabItem = tab.getItemList();
        int size = listTabItem.size();
        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> list = new ArrayList<>(size + 1);
        @SuppressWarnings("unchecked")
        TitleHeaderAdapter bigThumbViewAdapter = new TitleHeaderAdapter(inflater, tab, 0, setupTabItem);
        List<TabItem> listTab = new ArrayList<>(1);
        listTab.add(parse(tab));
        bigThumbViewAdapter.setDataSource(listTab);
        list.add(bigThumbViewAdapter);
        // The header is at position 0, so it is always flagged both left and right.
        setLeftAndRightItem(tab, 0, bigThumbViewAdapter, itemsPerRowOrWidthSpecific, tileColumns);

        for (int i = 0; i < size; i++) {
            Tab newTab = parse(listTabItem.get(i), tab.getTemplateName());
            BaseAdapter<TabItem, BaseHolder<TabItem>> adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, newTab, 0, setupTabItem, newTab.getTemplateName());
            List<TabItem> subListTabItem = newTab.getItemList();
            adapter.setDataSourceWithoutNotify(subListTabItem);
            list.add(adapter);
            // Item adapters start at position 1 because the header takes position 0.
            setLeftAndRightItem(tab, i + 1, adapter, itemsPerRowOrWidthSpecific, tileColumns);
        }

        return list;

    }

    /**
     * Builds a Tab that holds only tabItem, keyed by its tab item id, so the adapter sees a
     * single-item tab with the parent's template.
     */
    private static Tab parse(TabItem tabItem, String templateName) {
        Tab newTab = new Tab();
        newTab.setTemplateName(templateName);
        Map<String, TabItem> mapTabItem = new HashMap<>(1);
        mapTabItem.put(tabItem.getTabItemId(), tabItem);
        newTab.setTabItems(mapTabItem);
        return newTab;
    }

    /**
     * Builds a synthetic "collection" item whose childId is the tab's id, so TitleHeaderViewHolder
     * can look the tab up again.
     */
    private static TabItem parse(Tab tab) {
        TabItem tabItem = new TabItem();
        tabItem.setType("collection");
        tabItem.setChildId(tab.getTabId());
        return tabItem;
    }

    /**
     * Left defaults to true, and position 0 is flagged both left and right. Other positions depend
     * on the parent template.
     */
    private static void setLeftAndRightItem(Tab tab, int position, BaseAdapter adapter, int itemsPerRowOrWidthSpecific, int tileColumns) {
        adapter.setLeftItem(true);
        if (position == 0) {
            adapter.setRightItem(true);
            return;
        }
        boolean isRight = false;
        switch (tab.getTemplateName()) {
            case "Videos (Horizontal Scroll)":
            case "Videos (Collection Details Horizontal Scroll)":
                isRight = false;
                adapter.setLeftItem(false);
                break;
            case "Videos (Tile View)":
            case "Videos (Tile View - Title Below)": {
                // A tileColumns of 0 is treated as 2. With 2 columns, position 1 has column 1, so
                // it is left and not right, and position 2 has column 0, so it is right and not
                // left. With 3 columns, position 2 has column 2, so it is neither.
                tileColumns = tileColumns == 0 ? 2 : tileColumns;
                int column = position % tileColumns;
                isRight = column == 0;
                adapter.setLeftItem(column == 1);
                break;
            }
            default: {
                // A value of 0 is treated as 1, which makes every position right. With 3 per row,
                // positions 3 and 6 are right, and left stays true for all.
                itemsPerRowOrWidthSpecific = itemsPerRowOrWidthSpecific == 0 ? 1 : itemsPerRowOrWidthSpecific;
                isRight = position % itemsPerRowOrWidthSpecific == 0;
                break;
            }
        }
        adapter.setRightItem(isRight);
    }
}
