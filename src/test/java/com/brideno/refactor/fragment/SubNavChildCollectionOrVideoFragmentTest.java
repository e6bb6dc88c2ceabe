/*
 * Tests the list fragment that a CollectionOrVideoTab shows for sub-navigation items. One test
 * reads the Library tab's rows. Another pushes a purchased-only collection (child 15) and expects
 * a placeholder while nothing is bought. A third marks a product as bought, sends the unlock
 * broadcast and checks that both the purchases list and the Home list refresh. openMyPurchases is
 * the shared setup: it pushes the collection tab onto TabLayoutNavigator and returns its inner
 * list.
 */
package com.brideno.refactor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.refactor.adapter.VideoSmallThumbnailsAdapter;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Test;

import java.util.List;

public class SubNavChildCollectionOrVideoFragmentTest extends TabsTestBase {

    /**
     * Builds a collection tab item for child 15 by hand, so the tab can be opened without going
     * through a main tab.
     */
    private Fragment openMyPurchases() {
        TabItem item = new TabItem();
        item.setChildId("15");
        item.setType("collection");
        // The tab is pushed onto the tab navigator's stack, which later lets
        // TabLayoutNavigator.back() return to the main tab below it.
        TabLayoutNavigator.add(CollectionOrVideoTab.newInstance(item), "MyPurchases");
        idle();
        // listOf finds the inner list in the tab's child container. It exists only after idle()
        // has run the fragment transaction.
        return listOf(TabLayoutNavigator.getCurrentFragment());
    }

    @Test
    public void subNavTabListsItsItemsWithItsTemplatesAdapter() {
        LVAFragment library = selectMainTab("Library");
        Fragment list = listOf(library);
        // Library's list is expected to be the sub-navigation fragment, and its adapter depends on
        // the tab's template.
        assertTrue(list instanceof SubNavChildCollectionOrVideoFragment);
        RecyclerView rows = laidOut(list.getView(), R.id.recyclerView);
        assertTrue(rows.getAdapter() instanceof VideoSmallThumbnailsAdapter);
        List<String> shown = texts(rows);
        // All four child names must be on screen, including "My Purchases", the collection opened
        // by openMyPurchases.
        for (String name : new String[]{"Getting Started", "Workouts", "Reading and Listening", "My Purchases"}) {
            assertTrue(name + " not in " + shown, shown.contains(name));
        }
    }

    @Test
    public void purchasedOnlyTabWithNothingBoughtShowsThePlaceholder() {
        Fragment list = openMyPurchases();
        // With nothing bought the list's root holds the placeholder view as its first child
        // instead of a list.
        View placeholder = ((android.view.ViewGroup) list.getView()).getChildAt(0);
        assertTrue(placeholder instanceof OnlyDisplayPurchasedContentWithNoItemView);
        assertEquals("[You have no purchased content yet.]", texts(placeholder).toString());
    }

    @Test
    public void unlockBroadcastRefreshesTheOpenLists() {
        LVAFragment home = selectMainTab("Home");
        RecyclerView homeRows = laidOut(home.getView(), R.id.list_item);
        // Before any purchase, Morning Stretch on Home shows its lock symbol.
        View stretchLock = rowWithText(homeRows, "Morning Stretch").findViewById(R.id.symbolLock);
        assertEquals(View.VISIBLE, stretchLock.getVisibility());
        Fragment purchases = openMyPurchases();
        // The purchases list starts with no RecyclerView at all, so the view checked after the
        // unlock must be created by the refresh.
        assertNull(purchases.getView().findViewById(R.id.recyclerView));

        // Test code only: the customer now owns "premium" (video 102 and the reading room, tab 14).
        for (Product product : LVATabUtilities.vidAppProducts) {
            if (product.getProductId().equals("premium")) product.setPurchased(true);
        }
        // The broadcast is the only signal given. The open lists pick up the changed products only
        // through it.
        activity.sendBroadcast(new Intent(LVAConstants.ACTION_UNLOCK_VIDEO));
        idle();

        // The purchases list now holds a RecyclerView, and it shows both the premium video and the
        // premium tab.
        List<String> bought = texts(laidOut(purchases.getView(), R.id.recyclerView));
        assertTrue(bought.toString(), bought.contains("Morning Stretch") && bought.contains("Reading and Listening"));
        // Popping the purchases tab brings Home back. Its rows are laid out again before the lock
        // symbol is read.
        TabLayoutNavigator.back();
        idle();
        homeRows = laidOut(home.getView(), R.id.list_item);
        assertEquals(View.GONE, rowWithText(homeRows, "Morning Stretch").findViewById(R.id.symbolLock).getVisibility());
    }
}
