package com.brideno.core;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;

/**
 * Purchase and customer rules, and the screen openers other parts add.
 */
public class Utilities {
    private static final String PREF_CUSTOMER_ID = "ExternalCustomerID";
    private static final String PREF_CUSTOMER_EMAIL = "CustomerEmail";

    /** True when a purchased product includes the item, or the item is a free video (product id "0" or "Free"). */
    public static boolean isItemPurchased(String type, String id) {
        Video video = "video".equals(type) ? LVATabUtilities.vidAppVideos.get(id) : null;
        if (video != null && ("0".equals(video.getProductId()) || "Free".equals(video.getProductId()))) {
            return true;
        }
        for (Product product : LVATabUtilities.vidAppProducts) {
            if (product.getPurchased() && product.includesItem(type, id)) {
                return true;
            }
        }
        return false;
    }

    /** True when a product on sale includes the item. */
    public static boolean isItemPurchasable(String type, String id) {
        return !itemBundleOptions(type, id).isEmpty();
    }

    /** The ids of the products on sale that include the item. */
    public static ArrayList<String> itemBundleOptions(String type, String id) {
        ArrayList<String> productIds = new ArrayList<>();
        for (Product product : LVATabUtilities.vidAppProducts) {
            if (product.isAvailableForSale() && product.includesItem(type, id)) {
                productIds.add(product.getProductId());
            }
        }
        return productIds;
    }

    /** Opens the purchase screen of the item over the whole app. */
    public static void showPurchaseScreen(ItemToPurchase itemToPurchase) {
        com.brideno.refactor.navigator.FullScreenNavigator.open(com.brideno.refactor.purchase.PurchaseScreenFragment.newInstance(itemToPurchase), com.brideno.refactor.purchase.PurchaseScreenFragment.TAG);
    }

    /** Opens the item's details screen over the whole app; the item keeps the tab it is shown from (its up next). */
    public static void showDetailsScreen(Video video, Tab tab) {
        Video item = video == null ? null : LVATabUtilities.vidAppVideos.get(video.getVideoId());
        if (item == null) return;
        if (tab != null) item.setTabId(tab.getTabId());
        com.brideno.core.details_video.VideoDetailScreen screen = new com.brideno.core.details_video.VideoDetailScreen();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putString(LVAFragment.VIDEO_ID, item.getVideoId());
        arguments.putString(LVAFragment.TAB_ID, tab != null ? tab.getTabId() : item.getTabId());
        screen.setArguments(arguments);
        com.brideno.refactor.navigator.FullScreenNavigator.open(screen, com.brideno.core.details_video.VideoDetailScreen.TAG);
    }

    /** Plays the item from startSeconds in its details screen, which opens first when it is not the one shown. */
    public static void playVideo(Video video, String startSeconds) {
        com.brideno.core.details_video.VideoDetailScreen screen = detailsScreenOf(video);
        if (screen == null) {
            showDetailsScreen(video, null);
            LVATabUtilities.mainActivity.getSupportFragmentManager().executePendingTransactions();
            screen = detailsScreenOf(video);
        }
        if (screen != null) {
            screen.playTo(startSeconds, video);
        }
    }

    private static com.brideno.core.details_video.VideoDetailScreen detailsScreenOf(Video video) {
        androidx.fragment.app.Fragment screen = com.brideno.refactor.navigator.FullScreenNavigator.findFragmentByTag(com.brideno.core.details_video.VideoDetailScreen.TAG);
        if (screen instanceof com.brideno.core.details_video.VideoDetailScreen && screen.getView() != null && screen.getArguments() != null
                && TextUtils.equals(video.getVideoId(), screen.getArguments().getString(LVAFragment.VIDEO_ID))) {
            return (com.brideno.core.details_video.VideoDetailScreen) screen;
        }
        return null;
    }

    /** Builds the open details screens again (after what is unlocked changed). */
    public static void refreshDetailsScreen() {
        androidx.fragment.app.Fragment screen = com.brideno.refactor.navigator.FullScreenNavigator.findFragmentByTag(com.brideno.core.details_video.VideoDetailScreen.TAG);
        if (screen instanceof LVAFragment) {
            com.brideno.refactor.navigator.FullScreenNavigator.refreshFragment((LVAFragment) screen);
        }
    }

    /** Full screen again: hides the status and navigation bars until the user swipes them in. */
    public static void hideSystemUI(android.app.Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Shows the login overlay. */
    public static void showLoginScreen() {
        com.brideno.refactor.navigator.TabLayoutNavigator.showLoginScreen(true);
    }

    /** A signed-out customer must sign in (or up) before watching. */
    public static void forceUseSignUpBeforeWatchVideo() {
        showLoginScreen();
    }

    public static boolean userIsSignedIn() {
        return !TextUtils.isEmpty(getExternalCustomerID());
    }

    /** The MIME type of a subtitle file, "" for any other file. */
    public static String getMimeTypes(String url) {
        if (url == null) return "";
        String path = url.toLowerCase();
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        if (path.endsWith(".vtt")) return "text/vtt";
        if (path.endsWith(".srt")) return "application/x-subrip";
        if (path.endsWith(".ttml") || path.endsWith(".dfxp")) return "application/ttml+xml";
        return "";
    }

    public static String getExternalCustomerID() {
        return com.brideno.helper.SharedPreferences.get().getString(PREF_CUSTOMER_ID, "");
    }

    public static void saveExternalCustomerID(String customerId) {
        com.brideno.helper.SharedPreferences.get().edit().putString(PREF_CUSTOMER_ID, customerId).commit();
    }

    public static String getCustomerEmail() {
        return com.brideno.helper.SharedPreferences.get().getString(PREF_CUSTOMER_EMAIL, "");
    }

    public static void saveCustomerEmail(String email) {
        com.brideno.helper.SharedPreferences.get().edit().putString(PREF_CUSTOMER_EMAIL, email).commit();
    }

    public static String getCurrentDateTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
    }

    /** True when the tab and the videos and collections it lists are loaded. */
    public static boolean vidAppVideosAreLoaded(String tabId) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        return tab != null && tab.allVideosAreLoaded();
    }
}
