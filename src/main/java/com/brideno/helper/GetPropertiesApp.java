/*
 * Resolves theme colours, sidebar labels, help URLs and app-version thresholds from the app
 * properties held by LVATabUtilities. init() reads ColorScheme into the shared static isDark,
 * which the theme-based getters read, so they match the configured scheme only after init() has
 * run with properties loaded. Several colour getters try GetPropertiesFromAPI first and fall back
 * to GetPropertiesDefault on any exception. Label getters prefer a non-empty custom property and
 * otherwise localise a string resource obtained through mainActivity.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;

public class GetPropertiesApp {
    /**
     * Light theme until init() runs.
     */
    public static boolean isDark = false;

    public static void init() {
        String theme = "Light";
        // Null properties or a missing ColorScheme keep the "Light" default.
        if (LVATabUtilities.appProperties != null) {
            if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
                theme = LVATabUtilities.appProperties.get("ColorScheme");
            }
        }
        // The match is exact and case-sensitive: "Dark" gives dark, while "dark" or any other
        // value gives light.
        if (theme != null && theme.equals("Dark")) {
            isDark = true;
        }else {
            isDark = false;
        }
    }

    /**
     * Dark gives black; light gives pure white for the Pivotshare data source and #FEFEFE
     * otherwise.
     */
    @ColorInt
    public static int getColorScheme() {
        // Color.BLACK , Color.WHITE
        return (isDark) ? (Color.BLACK) : (LVATabUtilities.getDataSource().equals("Pivotshare")) ? (Color.WHITE) : (Color.parseColor("#FEFEFE"));
    }

    /**
     * Light theme gets the lighter grey, dark theme the darker one.
     */
    public static int getDisabledItemHEX() {
        return !isDark ? Color.parseColor("#CECECE") : Color.parseColor("#666666");
    }

    //section 2
    @ColorInt
    public static int getBackgroundHex() {
        // Any exception from the API getter, not only a parse error, selects the default colour;
        // the primary, secondary and elevation getters below follow the same pattern.
        try {
            return GetPropertiesFromAPI.getBackgroundHexFromAPI();
        } catch (Exception ex) {
            return GetPropertiesDefault.getBackgroundHex();
        }
    }

    //section 3
    @ColorInt
    public static int getColorFilter() {
        // Always the default filter; no property is consulted.
        return GetPropertiesDefault.getColorFilter();
    }

    //section 4
    @ColorInt
    public static int getHighlightHEX() {
        // The property holds hex digits without '#'. A missing value returns 0, fully transparent
        // black, and so does any exception, including null appProperties or an unparseable value.
        try {
            if (LVATabUtilities.appProperties.get("HighlightHEX") != null)
                return Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    //section5
    @ColorInt
    public static int getNavBarHighlight() {
        //FFFFFF replace with text and icons of NAvBars
        try {
            // Both a missing value and "FFFFFF" give white. A parse failure gives black.
            return ((LVATabUtilities.getAppProperty("NavBarTitleHEX") == null) || (LVATabUtilities.getAppProperty("NavBarTitleHEX").equals("FFFFFF")))
                    ? Color.WHITE
                    : Color.parseColor("#" + LVATabUtilities.appProperties.get("NavBarTitleHEX"));
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    @ColorInt
    public static int getBackgroundNavBar() {
        int color = Color.WHITE;
        // A missing property concatenates to "#null". That fails to parse, so the color stays
        // white.
        String str = "#" + LVATabUtilities.getAppProperty("NavBarBackgroundHEX");
        try {
            // Only IllegalArgumentException is caught; any malformed hex, not just "#null", leaves
            // the colour white.
            color = Color.parseColor(str);
        } catch (IllegalArgumentException iaex) {

        }
        return color;
    }

    //section6
    @ColorInt
    public static int getTextNormal() {
        // Same two values as the static color in EditContentHtmlSpannableString, but read on every
        // call.
        return Color.parseColor(isDark ? "#FEFEFE" : "#484848");
    }

    @ColorInt
    public static int getColorText() {
        return isDark ? Color.WHITE : Color.BLACK;
    }

    //section 7
    @ColorInt
    public static int getPrimaryItemHEX() {
        try {
            return GetPropertiesFromAPI.getPrimaryItemHEX();
        } catch (Exception ex) {
            return GetPropertiesDefault.getPrimaryItemHEX();
        }

    }

    //section8
    @ColorInt
    public static int getSecondaryItemHEX() {
        try {
            return GetPropertiesFromAPI.getSecondaryItemHEX();
        } catch (Exception ex) {
            return GetPropertiesDefault.getSecondaryItemHEX();
        }
    }

    //section9
    @ColorInt
    public static int getPrimaryElevationHEX() {
        try {
            return GetPropertiesFromAPI.getPrimaryElevationHEX();
        } catch (Exception ex) {
            return GetPropertiesDefault.getPrimaryElevationHEX();
        }
    }

    //section10
    @ColorInt
    public static int getSecondaryElevationHEX() {
        try {
            return GetPropertiesFromAPI.getSecondaryElevationHEX();
        } catch (Exception ex) {
            return GetPropertiesDefault.getSecondaryElevationHEX();
        }
    }

    @ColorInt
    public static int getSelectedText() {
        return (isDark ? Color.parseColor("#3E3E3E") : Color.parseColor("#E7E7E7"));
    }

    @ColorInt
    public static int getLindSeparate() {
        return (isDark) ? (Color.parseColor("#0a0a0a")) : (Color.parseColor("#FEFEFE"));
    }

    public static int getBackGroundColorItemCollection() {
        return (isDark) ? (Color.parseColor("#141414")) : (Color.parseColor("#ffffff"));
    }

    public static String getAndroidFeatureGraphicImage() {
        String androidFeatureGraphic = LVATabUtilities.appProperties.get("AndroidFeatureGraphic");
        if (androidFeatureGraphic != null) {
            // Any value containing "http" anywhere, https URLs included, is returned as is; a bare
            // file name such as "art.png" becomes a path under the app id's images folder. A
            // missing property returns null.
            if (!androidFeatureGraphic.contains("http")) {
                androidFeatureGraphic = "http://media.example/" + LVATabUtilities.getAppId() + "/images/" + androidFeatureGraphic;
            }
        }
        return androidFeatureGraphic;
    }

    public static String getUrlFags() {
        String link = LVATabUtilities.getAppProperty("SidebarFAQURL");
        // A null or empty property selects the built-in help URL; getUrlSupport follows the same
        // rule.
        return TextUtils.isEmpty(link) ? "https://help.example/user-faq/" : link;
    }

    public static String getUrlSupport() {
        String link = LVATabUtilities.getAppProperty("SidebarSupportURL");
        return TextUtils.isEmpty(link) ? "https://help.example/user-support/" : link;
    }

    public static String getFavoritesLabel() {
        String name = LVATabUtilities.getAppProperty("CustomFavoritesLabel");
        // The fallback string is read through mainActivity, so it must be set whenever the custom
        // label is empty; the other label getters work the same way.
        return !TextUtils.isEmpty(name) ? name : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.favourites));
    }

    public static String getWatchlistLabel() {
        String name = LVATabUtilities.getAppProperty("CustomWatchlistLabel");
        return !TextUtils.isEmpty(name) ? name : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.my_list));
    }

    public static String getDownloadsLabel() {
        String name = LVATabUtilities.getAppProperty("CustomDownloadsLabel");
        return !TextUtils.isEmpty(name) ? name : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.downloads));
    }

    public static String getAudioDownloadLabel() {
        String name = LVATabUtilities.getAppProperty("CustomAudioDownloadsLabel");
        return !TextUtils.isEmpty(name) ? name : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.audio_download_label));
    }

    public static String getProfileLabel() {
        String name = LVATabUtilities.getAppProperty("CustomProfileLabel");
        return !TextUtils.isEmpty(name) ? name : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.profile));
    }

    public static String getFAQLabel() {
        String name = LVATabUtilities.getAppProperty("CustomFAQLabel");
        return !TextUtils.isEmpty(name) ? name : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.faqs));
    }

    public static String getSupportLabel() {
        String name = LVATabUtilities.getAppProperty("CustomSupportLabel");
        return !TextUtils.isEmpty(name) ? name : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.support));
    }

    public static Integer getCurrentVersionApp() {
        // Hard-coded; no property is read.
        return 225;
    }

    public static Boolean sendProgressTrackingUpdates() {
        // True only for exactly "1".
        return LVATabUtilities.getAppProperty("SendProgressTrackingUpdates").equals("1") ? true : false;
    }

    public static Boolean supportsSchedulingAndTracking() {
        // hide section User Schedule inside page Profile in some situation
        for (Tab tab : LVATabUtilities.mainTabs) {
            if (tab.getTemplateName().equals("Calendar View")) {
                return true;
            }
        }
        return false;
    }

    // force user to update app
    public static float getMinimumRequiredAppVersion() {
        // A missing property defaults to "0". The value must be a single float: "2.5" gives 2.5,
        // while "2.5.1" fails to parse and gives 0, as does any other bad value.
        String appMinVersion = LVATabUtilities.getAppProperty("MinimumRequiredAndroidAppVersion", "0");
        try {
            return Float.valueOf(appMinVersion);
        } catch (NumberFormatException nbfe) {
            return 0;
        }
    }

    // advise the user that a new version is available.
    public static float getMinimumSuggestedAppVersion() {
        // Same parsing and fallback to 0 as the required version.
        String appMinVersion = LVATabUtilities.getAppProperty("MinimumSuggestedAndroidAppVersion", "0");
        try {
            return Float.valueOf(appMinVersion);
        } catch (NumberFormatException nbfe) {
            return 0;
        }
    }

    public static boolean isColorDark(int color) {
        // Relative luminance runs from 0 to 1; below 0.5 counts as dark, so black (0) is dark and
        // white (1) is not.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static int getTextColorNoVideo() {
        return Color.parseColor("#A1A1A1");
    }

    public static int getIconColor() {
        if (isDark) {
            // Reads through LVATabUtilities.context, which must be set; which colour resource is
            // used depends on isDark.
            return LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty_dark);
        } else {
            return LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty);
        }
    }

    public static int getBackgroundLeftMenu() {
        return (isDark) ? (Color.parseColor("#141414")) : (Color.parseColor("#FEFEFE"));
    }

    public static String getUrlResetPassword() {
        return LVATabUtilities.getAppProperty("ResetPasswordURL");
    }

    @ColorInt
    public static int getTextColorLabelRunningTime() {
        return Color.parseColor("#FEFEFE");
    }

    @ColorInt
    public static int getBackgroundColorLabelRunningTime() {
        // ARGB: alpha 0x99 (153 of 255, about 60%) over black.
        return Color.parseColor("#99000000");
    }

    public static int getCustomPlayButtonColor() {
        String color = LVATabUtilities.getAppProperty("CustomPlayButtonColor");
        // The property holds hex digits without '#', e.g. "FF0000" for red; an empty or missing
        // value gives white.
        return !TextUtils.isEmpty(color) ? Color.parseColor("#" + LVATabUtilities.getAppProperty("CustomPlayButtonColor")) : Color.WHITE;
    }

    public static int getBgTabBarColor() {
        try {
            return GetPropertiesFromAPI.getBgTabBarColor();
        } catch (Exception ex) {
            return GetPropertiesDefault.getBgTabBarColor();
        }
    }

    @ColorInt
    public static int getBackgroundDescription() {
        //use for background description of item collection
        return isDark ? (Color.parseColor("#101010")) : Color.WHITE;
    }

    public static int getBgWorkoutButton() {
        try {
            return GetPropertiesFromAPI.getBgWorkoutButton();
        } catch (Exception ex) {
            return GetPropertiesDefault.getBgWorkoutButton();
        }
    }

    public static int getTabBarTintHEX() {
        try {
            return GetPropertiesFromAPI.getTabBarTintHEX();
        } catch (Exception ex) {
            return GetPropertiesDefault.getTabBarTintHEX();
        }
    }

    public static boolean isJapaneseLanguage() {
        String appLanguage = LVATabUtilities.getAppProperty("AppLanguage");
        // A non-empty AppLanguage property wins; otherwise the Language entry of appBasicInfo is
        // used.
        if (TextUtils.isEmpty(appLanguage)) {
            appLanguage = LVATabUtilities.appBasicInfo.get("Language");
        }
        // Case-insensitive, so "japanese" matches; null or empty gives false.
        return !TextUtils.isEmpty(appLanguage) && appLanguage.equalsIgnoreCase("Japanese");
    }
}
