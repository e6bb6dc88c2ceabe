/*
 * Decides, per tab item, whether its lock icon shows and what a click on it does. Items typed
 * "tab" or "collection" go one way and every other type is treated as a video. Tab-like items
 * count as locked only when their child tab in LVATabUtilities.vidAppTabs has the
 * "LockedUntilSignIn" property set to "1" and the item is not purchased. Videos count as locked
 * when their Video is not purchased. Every navigation reached from handleClickItem first passes
 * isClickableValid, which shares one timestamp per instance, so a click within two seconds of the
 * last accepted one does nothing.
 */
package com.brideno.refactor.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brideno.core.AboutTab;
import com.brideno.core.Feature;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.webview.LVAWebTab;

/**
 * Sets up the lock icon and the click handling of a tabItem.
 */
public abstract class FexiableSetupTabItemHandler
        extends AutoUpdateErrorNullVideoTab {
    /**
     * Starts at creation time, so clicks within the first two seconds after the handler is built
     * are also ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();
    /**
     * Milliseconds, compared against differences of System.currentTimeMillis().
     */
    private static final long CLICK_TIME_INTERVAL = 2000;

    public void setupLockIcon(TabItem tabItem, View lockImage) {
        Log.e("BRIDENO", "setUpTabItem");
        // The item and its type must be non-null; any type other than these two is handled as a
        // video.
        if (tabItem.getType().equals("tab") || tabItem.getType().equals("collection")) {
            setupLockIconTab(tabItem,lockImage);
        } else {
            setupLockIconVideo(tabItem,lockImage);
        }
    }

    private void setupLockIconVideo(TabItem tabItem, View lockImage) {
        Log.e("BRIDENO", "addListenter");
        Video video = tabItem.getVideo();
        // A null video is treated like a purchased one, so the icon is hidden.
        if (video != null && !video.isPurchased()) {
            if (lockImage != null) {
                lockImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (lockImage != null) {
                lockImage.setVisibility(View.GONE);
            }
        }
    }

    private void setupLockIconTab(TabItem tabItem, View lockImage) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.childId);
        // The properties null check must come first because isLockedUntilSignIn reads the
        // properties map without checking it.
        if (tab != null && tab.getProperties() != null && isLockedUntilSignIn(tab)) {
            if (tabItem.isPurchased()) {
                if (lockImage!=null)lockImage.setVisibility(View.GONE);
            } else {
                if (lockImage!=null)lockImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (lockImage!=null)lockImage.setVisibility(View.GONE);
        }
    }

    public void handleClickItem(TabItem tabItem, Tab tab) {
        // A null item is logged and ignored rather than routed.
        if (tabItem == null) {
            Log.e("BRIDENO", "setUpTabItem tabItem is null");
            return;
        }
        Log.e("BRIDENO", "setUpTabItem");

        if (tabItem.getType().equals("tab") || tabItem.getType().equals("collection")) {
            handleClickItemIsTab(tabItem);
        } else {
            handleClickItemIsVideo(tabItem, tab);
        }
    }

    @Override
    public void onPivotShareCarouselItemClick(final Feature feature
            , ViewGroup rel
            , final Tab tab) {
        // A click listener is attached only for "media" features; other feature types leave the
        // view's click behaviour unchanged.
        if (feature != null && rel != null) {
            if (feature.getFeatureType().equals("media")) {
                final Video videoBeingDisplayed = new Video();
                // The numeric id is turned into a String to match the String keys used for lookups
                // in vidAppVideos.
                videoBeingDisplayed.setVideoId(String.valueOf(feature.getVideoId()));
                rel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // only open the details when the video is known
                        if (LVATabUtilities.vidAppVideos.get(videoBeingDisplayed.getVideoId()) != null) {
                            Utilities.showDetailsScreen(videoBeingDisplayed, tab);
                        }

                    }
                });
            }
        }
    }

    private void handleClickItemIsVideo(TabItem tabItem, Tab tab) {
        Log.e("BRIDENO", "addListenter");
        Video video = tabItem.getVideo();
        if (video != null && !video.isPurchased()) {
            // A null video falls through to the purchased path, which opens details directly.
            getGoToAnotherViewClickWithNotPurchasedHandler(tabItem, video);
        } else {
            getGoToAnotherViewClickWithPurchasedHandler(tabItem, video);
        }
    }

    private void getGoToAnotherViewClickWithPurchasedHandler(TabItem tabItem, Video video) {
        if (this.isClickableValid()) {
            Log.e("BRIDENO", "on Click collections or tab");
            // Details open against the tab looked up by the item's own tabId, not against the tab
            // passed to handleClickItem.
            Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabItem.getTabId()));
        }
    }

    private void getGoToAnotherViewClickWithNotPurchasedHandler(TabItem tabItem, Video video) {
        // The purchase screen appears when the app property LockVideoDetailsScreen is "1" or the
        // item comes from the "SearchScreen" tab; otherwise an unpurchased video still opens its
        // details.
        if (isLockedVideoScreenUtilAccessed(tabItem)) {
            if (this.isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                ShowPurchaseScreenOnTopForSearchPageHandler.showPurchaseScreenVideo(video);
            }
        } else {
            if (this.isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabItem.getTabId()));
            }
        }
    }

    private boolean isLockedVideoScreenUtilAccessed(TabItem tabItem) {
        return this.isLockVideoDetailScreenProperty() || this.isSearchScreen(tabItem);
    }

    private boolean isSearchScreen(TabItem tabItem) {
        // getTabId must be non-null here.
        return tabItem.getTabId().equals("SearchScreen");
    }

    private boolean isLockVideoDetailScreenProperty() {
        String lockedVideoDetailsScreen = LVATabUtilities
                .getAppProperty("LockVideoDetailsScreen");
        // Only the exact value "1" locks; null, empty or any other value leaves details open.
        return !TextUtils.isEmpty(lockedVideoDetailsScreen) && lockedVideoDetailsScreen.equals("1");
    }

    private boolean isClickableValid() {
        long now = System.currentTimeMillis();
        // ignore clicks that follow the previous one too quickly
        if (now - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        // Only accepted clicks move the timestamp, even if the branch that follows then returns
        // early.
        mLastClickTime = now;
        return true;
    }

    private void handleClickItemIsTab(TabItem tabItem) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.childId);
        // childId names the sub tab; if that tab is unknown, has no properties or is not locked,
        // it opens directly.
        if (tab != null && tab.getProperties() != null && isLockedUntilSignIn(tab)) {
            hanldeLockTabItem(tabItem);
        } else {
            this.setUpTabItemClickHandlerToOpenCollection(tabItem);
        }
    }

    private void hanldeLockTabItem(TabItem tabItem) {
        // Purchased items open. Purchasable items show the purchase screen for the collection.
        // Other items show a dialog if the user is signed in, or the login screen if not.
        if (tabItem.isPurchased()) {
            this.setUpTabItemClickHandlerToOpenCollection(tabItem);
        } else {
            if (tabItem.isPurchasable()) {
                if (this.isClickableValid()) {
                    Utilities.showPurchaseScreen(new ItemToPurchase("collection", tabItem.getChildId()));
                }
            } else {
                if (Utilities.userIsSignedIn()) {
                    if (this.isClickableValid()) {
                        ShowDialogMessage.showDialog(LVATabUtilities.
                                        getLocalizedString(LVATabUtilities.mainActivity
                                                .getString(R.string.sry_you_cant_purchase_this_product)), "",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                } else {
                    if (this.isClickableValid()) {
                        Utilities.showLoginScreen();
                    }
                }
            }
        }
    }

    private boolean isLockedUntilSignIn(Tab tab) {
        // A non-String value under this key would throw a ClassCastException.
        String LockedUntilSignIn = (String) tab.getProperties().get("LockedUntilSignIn");
        return LockedUntilSignIn != null && LockedUntilSignIn.equals("1");
    }

    /**
     * Opens the sub tab of the item according to the template of its tab.
     */
    private void setUpTabItemClickHandlerToOpenCollection(final TabItem tabItem) {
        //go to a sub tab. Check templateID and name
        Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.childId);
        // The About template is matched by name or by template id "4". The tag combines the class
        // name with childId, so each sub tab gets its own entry.
        if (tab != null && (tab.getTemplateName().equals("About") ||
                tab.getTemplateId().equals("4"))) {
            if (this.isClickableValid()) {
                Log.d("BRIDENO", "Go to a subTab!");
                AboutTab aboutTab = AboutTab.newInstance(tabItem.childId);
                TabLayoutNavigator.add(aboutTab, aboutTab.getClass().getName() + tabItem.childId);
            }

        } else if (tab != null && (tab.getTemplateName().equals("Website") ||
                tab.getTemplateId().equals("5"))) {
            if (this.isClickableValid()) {
                Log.d("BRIDENO", "Go to a subTab!");
                TabLayoutNavigator.add(LVAWebTab.newInstance(tabItem.childId), "WebTab" + tabItem.childId);
            }
        } else {

            if (this.isClickableValid()) {
                // Other templates need the child tab's videos to be loaded first; otherwise a
                // toast is shown and nothing opens. The click has already been counted at this
                // point.
                if (!Utilities.vidAppVideosAreLoaded(tabItem.childId)) {
                    //videos of the tab must be loaded

                    if (LVATabUtilities.context != null) {
                        Toast.makeText(LVATabUtilities.context, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
                Log.d("BRIDENO", "Go to a subTab!");
                if (tab != null && tab.isDetailsDescriptionDropdownAdapter()) {
                    // Detail-dropdown tabs open full screen under the fixed tag "OverviewWO"
                    // instead of being added to the tab layout.
                    FullScreenNavigator.open(OverviewWorkoutTab.newInstance(tab.getTabId()), "OverviewWO");
                } else if (tab != null && tab.isModular()) {
                    ModularTab modularTab = ModularTab.newInstance(tab.getTabId());
                    TabLayoutNavigator.add(modularTab, modularTab.getClass().getName() + tabItem.childId);
                } else {
                    // Default for tabs that are neither detail-dropdown nor modular.
                    LVAFragment collectionOrVideoTab = CollectionOrVideoTab.newInstance(tab, false, -1);
                    TabLayoutNavigator.add(collectionOrVideoTab, collectionOrVideoTab.getClass().getName() + tabItem.childId);

                }


            }
        }
    }
}
