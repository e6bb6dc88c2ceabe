/*
 * Holds app-wide constants: intent action and extra keys, view ids, video state codes, layout
 * label strings and tab-count limits. Most members are static finals fixed at compile time. The
 * tab-count fields are plain statics, and two of them are computed from a tablet check on
 * LVATabUtilities.context once, when this class is first initialized. The bottom tab limit is
 * instead decided on every call to its method, which combines a feature flag with a tablet check
 * on LVATabUtilities.mainActivity.
 */
package com.brideno.core;

import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.tablet.UtilityTablet;

public class LVAConstants {

    public static final String DefaultButtonHEX = "#2B8CCC";
    /**
     * Not final, so other code may assign it at run time; readers see whatever value was stored
     * last.
     */
    public static String PACKAGE = "";

    /**
     * Evaluated once, at class initialization, so it reflects the tablet check on the context held
     * at that moment: 4 on a tablet, 3 otherwise. Later changes to the context do not recompute
     * it.
     */
    public static int NUMBER_TAB_VISIABLE_IN_SUB_NAV_VIEW = UtilityTablet.isTablet(LVATabUtilities.context) ? 4 : 3;
    /**
     * Phone and tablet caps are not final; the getter below reads them on each call, so
     * reassigning them changes its result.
     */
    public static int MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_PHONE = 5;
    public static int MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_TABLET = 8;
    public static int PADDING_BETWEEN_THE_ITEMS= 16;

    /**
     * Written with a negated test, but it yields the same values as the sub-nav count above: 4 on
     * a tablet, 3 otherwise, also fixed at class initialization.
     */
    public static int MAX_NUMBER_TAB_FIXED_IN_TAB_LAYOUT = !UtilityTablet.isTablet(LVATabUtilities.context) ? 3 : 4;

    //确定底部tab展示个数
    public static int getMaxNumberOfTabIconsDisplaydAlongBottom(){
        // Both conditions must hold to get the tablet cap. With the feature flag on and a tablet,
        // the result is 8. With the flag off, or on a phone, the result is 5. The check uses
        // mainActivity, not the context the fields above use, and it runs on every call.
        if(ConditionUsingFeature.isCreaseNumberMainTabUp8WithTablet()){
            if(UtilityTablet.isTablet(LVATabUtilities.mainActivity)){
                return MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_TABLET;
            }
        }
        return MAX_NUMBER_OF_TAB_ICONS_DISPLAYED_ALONG_BOTTOM_PHONE;
    }
    public static final String ACTION_SEARCH = "com.brideno.core.ACTION_SEARCH";
    public static final int FRAGMENT_CONTAINER = 999991000;
    /**
     * Timeout value in milliseconds.
     */
    public static final int TIMEOUT_REQUEST = 40000; // 40 seconds

    public static final String ACTION_UNLOCK_VIDEO = "com.brideno.core.UNLOCKVIDEOS";
    public static final String ACTION_AUTO_LOGIN_WEBVIEW = "com.brideno.core.AUTOLOGINWV";

    /* Action values */
    public static final String ACTION_FAVORITES = "action_favorites";
    /**
     * These action values are plain lowercase strings, unlike the package-qualified broadcast
     * actions above them, so the two sets cannot be mixed up by value.
     */
    public static final String ACTION_WATCHLIST = "action_watchlist";
    public static final String ACTION_DOWNLOAD = "action_download";
    public static final String ACTION_DOWNLOAD_AUDIO = "action_download_audio";

    /* Variables for OVERLAY_PERMISSION */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1;

    /* General views */
    public static final int BACKGROUND_IMAGE = 0x3B9AC9F0;
    public static final int VIDEO_VIEW_BACKGROUND_ID = 0x3B9AC9FF;
    public static final int HIGHLIGHTED_EXTRA_ITEM = 0x3B9AC9F1;
    public static final int GRID_VIEW = 0x3B9AC9F2;
    public static final int LIST_VIEW = 0x3B9AC9F3;
    public static final int MEDIA_CONTROLLER = 0x3B9AC9F4;
    public static final int PREVIEW_IMAGE = 0x3B9AC9F5;
    public static final int CANCEL_BUTTON = 0x3B9AC9F6;
    public static final int DOWNLOADING_LABEL = 0x3B9AC9F8;
    public static final int PROGRESS_BAR = 0x3B9AC9F9;
    public static final int PROGRESS_VIEW = 0x3B9AC9FA;
    public static final int PREVIEW_INDICATOR_VIEW = 0x3B9AC9FB;
    public static final int PANE_ID =  0x3B9AC9FC;
    public static final int BOTTOM_BUTTON = 0x3B9AC5A5;
    public static final int BUTTON_GROUP_LINEAR_LAYOUT_ID = 0x3B9AC9FD;
    public static final int BUTTON_GROUP_RELATIVE_LAYOUT_ID = 0x3B9AC9FE;
    /**
     * Orientation codes for a button group; the two values are distinct small integers, separate
     * from the view ids above.
     */
    public static final int HORIZONTAL_GROUP = 1;
    public static final int VERTICAL_GROUP =2;

    /* Video */
    public static final int VIDEO_EMBEDDED = 1;
    public static final int VIDEO_DOWNLOADED = 2;
    public static final int VIDEO_NEVER_DOWNLOADED = 3;
    public static final int VIDEO_DOWNLOADING = 4;
    public static final int VIDEO_NOT_EMBEDDED = 5;

    /* Extras */
    public static final String EXTRA_VIDEO_ID = "com.brideno.EXTRA_VIDEO_ID";
    public static final String EXTRA_TAB_ID = "com.brideno.EXTRA_TAB_ID";
    public static final String EXTRA_TAB = "com.brideno.EXTRA_TAB";
    public static final String EXTRA_IS_VIDEO_PREVIEW = "com.brideno.EXTRA_IS_VIDEO_PREVIEW";
    public static final String EXTRA_VIDEO_IN_TIME = "com.brideno.EXTRA_VIDEO_IN_TIME";
    public static final String EXTRA_RESOURCE_ID = "com.brideno.EXTRA_RESOURCE_ID";
    public static final String EXTRA_PRODUCT_ID = "com.brideno.EXTRA_PRODUCT_ID";
    public static final String EXTRA_VIDEO_TITLE = "com.brideno.EXTRA_VIDEO_TITLE";
    public static final String EXTRA_VIDEO_TITLE_LD = "com.brideno.EXTRA_VIDEO_TITLE_LD";
    public static final String EXTRA_VIDEO_TITLE_HD = "com.brideno.EXTRA_VIDEO_TITLE_HD";
    public static final String EXTRA_VIDEO_TITLE_SD = "com.brideno.EXTRA_VIDEO_TITLE_SD";
    public static final String EXTRA_VIDEO_SUB_TITLE = "com.brideno.EXTRA_VIDEO_SUB_TITLE";
    public static final String EXTRA_VIDEO_THUMBNAIL = "com.brideno.EXTRA_VIDEO_THUMBNAIL";
    public static final String EXTRA_CALLING_CLASS = "com.brideno.EXTRA_CALLING_CLASS";
    public static final String EXTRA_PACKAGE = "com.brideno.EXTRA_PACKAGE";
    /**
     * The key text is spelled differently from the constant name, so any code that reads this
     * extra must use this constant or that exact text.
     */
    public static final String EXTRA_TYPE_OF_SECONDARY_SCREEN = "com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN";
    public static final String EXTRA_URL_EXOPLAYER = "com.brideno.EXTRA_URL_EXOPLAYER";

    /* Fragment labels */
    public static final String TITLE_HEADER_MODULAR = "title modular";
    /**
     * Labels are matched as exact text, including case, spaces and parentheses.
     */
    public static final String CALENDAR_VIEW = "Calendar View";
    public static final String VIDEOS_MODULAR = "Videos (Modular)";
    public static final String VIDEOS_HORIZONTAL_SCROLL = "Videos (Horizontal Scroll)";
    /**
     * The text holds the literal characters "&amp;", not a bare ampersand, so any label compared
     * against it must contain them too.
     */
    public static final String VIDEOS_HORIZONTAL_VERTICAL = "Videos (Horizontal &amp; Vertical Scroll)";
    public static final String VIDEOS_BASIC_THUMBNAILS = "Videos (Basic Thumbnails)";
    public static final String VIDEOS_BASIC_THUMBNAILS_WITH_BUTTON = "Videos (Basic Thumbnails With Button)";
    public static final String VIDEOS_LARGE_THUMBNAILS_TOP_TITLE = "Videos (Large Thumbnails Top Title)";
    public static final String VIDEOS_LARGE_THUMBNAILS_TRANSPARENT_LABEL = "Videos (Large Thumbnails Transparent Label)";
    public static final String VIDEOS_LARGE_THUMBNAILS = "Videos (Large Thumbnails)";
    public static final String VIDEOS_LARGE_THUMBNAILS_NO_BUTTON = "Videos (Large Thumbnails No Button)";
    public static final String VIDEOS_LARGE_THUMBNAILS_WITH_BUTTON = "Videos (Large Thumbnails With Button)";
    public static final String VIDEOS_SMALL_THUMBNAILS = "Videos (Small Thumbnails)";
    public static final String VIDEOS_CAROUSEL = "Videos (Large Thumbnail Carousel)";
    public static final String VIDEO_TILE_VIEW = "Videos (Tile View)";


    /* Videos (Collection Details) */
    public static final String VIDEO_COLLECTION_DETAILS_HORIZONTAL_SCROLL = "Videos (Collection Details Horizontal Scroll)";
    /**
     * These collection-details labels are a separate set from the general video labels above, even
     * where the layout words look alike.
     */
    public static final String VIDEO_COLLECTION_DETAILS_SMALL_THUMBNAIL = "Videos (Collection Details Small Thumbnail)";
    public static final String VIDEO_COLLECTION_DETAILS_LARGE_THUMBNAIL_NO_BUTTON = "Videos (Collection Details Large Thumbnail No Button)";
    public static final String VIDEOS_COLLECTION_DETAILS_LARGE_THUMBNAIL_WITH_BUTTON = "Videos (Collection Details Large Thumbnail With Button)";
    /**
     * Grouped with the collection-details labels, but its text carries no "Collection Details"
     * marker.
     */
    public static final String VIDEOS_TILE_BELOW = "Videos (Tile View - Title Below)";



}
