/*
 * Builds the static app state that the core rule tests read, and adds fixtures to it. reset goes
 * through AppTestBase.clearAppState, then points LVATabUtilities at the Robolectric application
 * and a MainActivity, picks the "VidApp" data source and empties both Pivotshare media
 * collections. The rule tests call it before and after every test. video, tab and product each
 * build a published object and register it in LVATabUtilities, so code that looks items up by id
 * finds them; item only builds a TabItem and registers nothing.
 */
package com.brideno.core;

import com.brideno.AppTestBase;
import com.brideno.refactor.navigator.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Sets the app state the rule tests run on: the context, an attached (not started) MainActivity, empty data. */
public class CoreTestState {
    public static void reset() {
        AppTestBase.clearAppState();
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
        // get() on the controller returns the activity without running onCreate or any later
        // lifecycle step.
        LVATabUtilities.mainActivity = Robolectric.buildActivity(MainActivity.class).get();
        LVATabUtilities.dataSource = "VidApp";
        IntegrationPivotshare.featureMedia.clear();
        IntegrationPivotshare.latestMedia.clear();
    }

    public static Video video(String id) {
        Video video = new Video();
        video.setVideoId(id);
        video.setTitle("Video " + id);
        video.setDataSource("VidApp");
        video.setPublished(true);
        // put replaces any earlier video with the same id, so the last call for an id wins.
        LVATabUtilities.vidAppVideos.put(id, video);
        return video;
    }

    public static TabItem item(String type, String childId, String position) {
        TabItem item = new TabItem();
        item.setType(type);
        item.setChildId(childId);
        item.setPosition(position);
        return item;
    }

    public static Tab tab(String id, TabItem... items) {
        Tab tab = new Tab();
        tab.setTabId(id);
        tab.setType("collection");
        tab.setDataSource("VidApp");
        tab.setPublished(true);
        Map<String, TabItem> tabItems = new HashMap<>();
        for (TabItem item : items) {
            // Items are keyed by child id, so two items with the same child id leave only the last
            // one in the tab.
            tabItems.put(item.getChildId(), item);
        }
        tab.setTabItems(tabItems);
        LVATabUtilities.vidAppTabs.put(id, tab);
        return tab;
    }

    public static Product product(String productId, String readyForSale, ProductItem... items) {
        Product product = new Product();
        product.setProductId(productId);
        product.setProductType("purchase");
        product.setReadyForSale(readyForSale);
        Map<String, ProductItem> productItems = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Keys are the argument positions as strings ("0", "1", ...); a call with no items
            // gives the product an empty map.
            productItems.put(String.valueOf(i), items[i]);
        }
        product.setProductItems(productItems);
        // vidAppProducts is a list, so two calls with the same product id register two entries.
        LVATabUtilities.vidAppProducts.add(product);
        return product;
    }
}
