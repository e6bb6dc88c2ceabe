package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

public class ConditionUsingFeature {

    /**
     * Returns true only on the very first call, because the call itself saves the shown flag. A
     * second check in the same flow therefore returns false, so read it once and keep the result.
     */
    public static boolean allowOnBoardScreen() {
        if (SharedPreferences.isShowedOnBoardScreenFirstTime()) {
            return false;
        } else {
            SharedPreferences.setShowedOnBoardScreenFirstTime(true);
            return true;
        }
    }

    /**
     * Fixed switches: these return the same constant no matter what the app properties hold.
     */
    public static boolean isCreaseNumberMainTabUp8WithTablet() {
        return true;
    }

    public static boolean allowUseDrip() {
        return true;
    }

    public static boolean allowUseLocalTerms() {
        return true;
    }

    public static boolean isOpenSupportOrFAQViaBrowser() {
        return true;
    }

    public static boolean checkFavouritesIconIsHeart() {
        // The property value is matched case-insensitively, so "Heart" also counts. A missing
        // property means the icon is not a heart.
        String favouritesIconSource = LVATabUtilities.appProperties.get("FavouritesIcon");
        if (favouritesIconSource != null) {
            return favouritesIconSource.toLowerCase()
                    .equals("heart");
        } else {
            return false;
        }
    }

    /**
     * situation app doesn't need show watch list button inside sidebar menu of
     * detail video.
     */
    public static boolean isShowWatchListIconInSideDetailVideoScreen() {
        // The Pivotshare data source always hides this icon, whatever the property says. Otherwise
        // the icon is hidden only when the property is exactly "1"; an empty or missing property
        // shows it.
        String hideSideBarWatchList = LVATabUtilities.getAppProperty("HideSidebarWatchlist");
        return LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")
                ? false
                : (TextUtils.isEmpty(hideSideBarWatchList))
                ? true
                : !hideSideBarWatchList.equals("1");
    }

    /**
     * situation app doesn't need show favorite button inside sidebar menu of
     * detail video.
     */
    public static boolean isShowFavoriteIconInSideDetailVideoScreen() {
        String hideSideBarFavorites = LVATabUtilities.getAppProperty("HideSidebarFavorites");
        return LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")
                ? false
                : (TextUtils.isEmpty(hideSideBarFavorites))
                ? true
                : !hideSideBarFavorites.equals("1");
    }

    /**
     * situation app doesn't need show download button inside sidebar menu of
     * detail video.
     */
    public static boolean isShowDownloadIconInSideDetailVideoScreen() {
        String hideSideBarDownloads = LVATabUtilities.getAppProperty("HideSidebarDownloads");
        return LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")
                ? false
                : (TextUtils.isEmpty(hideSideBarDownloads))
                ? true
                : !hideSideBarDownloads.equals("1");
    }

    /**
     * situation app doesn't need show profile button inside sidebar menu of
     * detail video.
     */
    public static boolean isShowProfileIconInSideDetailVideoScreen() {
        String hideSideBarProfile = LVATabUtilities.getAppProperty("HideSidebarProfile");
        // Unlike the other sidebar icons, this one does not depend on the data source.
        return (TextUtils.isEmpty(hideSideBarProfile)) ? true : !hideSideBarProfile.equals("1");
    }

    /**
     * show schedule icon inside daily detail video menu
     */
    public static boolean isShowScheduleIconInSideDetailVideoScreen() {
        String hideVideoSchedulingButton = LVATabUtilities.getAppProperty("HideVideoSchedulingButton");
        return LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")
                ? false
                : (TextUtils.isEmpty(hideVideoSchedulingButton))
                ? true
                : !hideVideoSchedulingButton.equals("1");
    }

    /**
     * some APP not using tab audio in main screen , but they still using logic
     * audio for any elements or option in Browse like (Follow + menu )
     */
    public static boolean isDisplayAudioTabInsideBrowseFragment() {
        // The tab is hidden only when the property is exactly "1".
        return !LVATabUtilities.getAppProperty("HideSidebarAudioDownloads").equals("1");

    }

    /**
     * The log in screen: the "Email Address" field also accepts a username
     * for the MemberPress data source.
     */
    public static boolean allowInputUserNameOrEmailIntoEmailBoxForLogInScreen() {
        return LVATabUtilities.getDataSource().equalsIgnoreCase("MemberPress") ? true : false;
    }

    /**
     * check allow and block screen input terms
     */
    public static boolean allowUseTermsScreen() {
        String checkTer = LVATabUtilities.getAppProperty("ShowTermsBeforePurchase");
        if (!TextUtils.isEmpty(checkTer)) {
            // All three must hold: the property is "1", no user is logged in, and custom terms
            // have not been accepted yet. An empty or missing property never shows the screen.
            if (checkTer.equals("1") && !CheckoutApp.loggedIn() && !SharedPreferences.isCustomTermsAccepted()) {
                return true;
            }
        }
        return false;


    }

    /**
     * Mux is set up only for the Pivotshare data source.
     */
    public static boolean isSetupMux() {
        // This is an exact, case-sensitive match on the data source name.
        return (LVATabUtilities.getDataSource().equals("Pivotshare")) ? true : false;
    }

    /**
     * Some apps version need to show play button if has videos.
     */
    public static boolean allowPlayVideoOnThumbnailDetailVideo() {

        return true;
    }

    public static boolean isTrackingProgressVideo() {
        return false;
    }

    /**
     * Reset password is available only when a reset URL is set.
     */
    public static boolean allowResetPassword() {

        // An empty or missing URL disables reset password.
        return (TextUtils.isEmpty(LVATabUtilities.getAppProperty("ResetPasswordURL"))) ? false : true;
    }

    public static boolean isUsingFontFromAPI() {
        return true;
    }

    /*
     * display buttons below image when the API sets ItemDetailsDesign
     * to ButtonsBelowPlayerDropdown
     */
    public static boolean isDisplayButtonsBellowImage() {


        // Only this exact value enables the layout; any other value falls back to the default
        // design.
        return (LVATabUtilities.getAppProperty("ItemDetailsDesign").equals("ButtonsBelowPlayerDropdown")) ? true : false;

    }

    public static boolean allowFilterMatchAllTagsSelected() {
        // Only the exact string "1" turns on matching all selected tags.
        return (LVATabUtilities.getAppProperty("FilterMatchAllTagsSelected").equals("1")) ? true : false;
    }

}
