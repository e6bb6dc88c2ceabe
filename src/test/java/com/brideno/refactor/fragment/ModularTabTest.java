/*
 * Checks how the Home tab lays out its sections. The tab's ModularAdapter holds one child adapter
 * per shown row. Section headers come from TitleHeaderAdapter entries, and the grid's span lookup
 * decides which rows take the full width. Both tests read the list only after laidOut has bound
 * every row.
 */
package com.brideno.refactor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.flexible.ModularAdapter;
import com.brideno.refactor.adapter.flexible.TitleHeaderAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ModularTabTest extends TabsTestBase {

    @Test
    public void modularTabShowsAHeaderAndTheItemsOfEachSection() {
        LVAFragment home = selectMainTab("Home");
        assertTrue(home instanceof ModularTab);
        // The list is laid out at full height first so that rows far down, such as the tiles, are
        // bound and their texts can be read.
        RecyclerView list = laidOut(home.getView(), R.id.list_item);
        // The data source has one adapter for each row, not one for each section, so a header and
        // each of its items count separately.
        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> sections = ((ModularAdapter) list.getAdapter()).getDataSource();
        // Getting Started: header + 3 videos; Quick Picks: one horizontal row; Workouts: header +
        // 3; Reading and Listening: header + 4 tiles.
        assertEquals(14, sections.size());
        List<String> headers = new ArrayList<>();
        for (BaseAdapter<TabItem, BaseHolder<TabItem>> section : sections) {
            // The first item of a header adapter carries the section's child id. The horizontal
            // Quick Picks row has no header, so it adds no id.
            if (section instanceof TitleHeaderAdapter) headers.add(section.getItem(0).getChildId());
        }
        // Only three ids appear although there are four sections, because the horizontal row has
        // no header.
        assertEquals("[11, 12, 14]", headers.toString());

        List<String> shown = texts(list);
        for (String title : new String[]{"Getting Started", "Welcome", "Guest Talk", "Quick Picks", "Cool Down",
                "Workouts", "Core Workout", "Reading and Listening", "Club News"}) {
            assertTrue(title + " not in " + shown, shown.contains(title));
        }
        // "View all" only on the header of a section with more than three items.
        assertTrue(texts(rowWithText(list, "Reading and Listening")).contains("View all"));
        // Getting Started has exactly three videos, one short of the count that earns "View all".
        assertFalse(texts(rowWithText(list, "Getting Started")).contains("View all"));
    }

    @Test
    public void headersAndHorizontalRowsTakeTheRowAndTilesShareIt() {
        LVAFragment home = selectMainTab("Home");
        RecyclerView list = laidOut(home.getView(), R.id.list_item);
        // The span lookup is taken from the manager the tab set up, so these sizes are the ones
        // the tab itself applies.
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        // One column on a phone; the tile section makes it 1 x (1 + 1) = 2 spans.
        assertEquals(2, grid.getSpanCount());
        // Row positions follow the section order: 0 is the Getting Started header, 1 to 3 its
        // videos, 4 the Quick Picks row, 5 to 8 Workouts, 9 the Reading header and 10 to 13 its
        // tiles.
        assertEquals("header", 2, spans.getSpanSize(0));
        assertEquals("large thumbnail row", 2, spans.getSpanSize(1));
        assertEquals("horizontal scroll", 2, spans.getSpanSize(4));
        assertEquals("tile", 1, spans.getSpanSize(10));
        assertEquals("tile", 1, spans.getSpanSize(13));
    }
}
