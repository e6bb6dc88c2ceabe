package com.brideno.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brideno.core.details_video.VideoDownloadTask;
import com.brideno.event.Event;
import com.brideno.helper.Config;
import com.brideno.refactor.font.CustomizedFont;
import com.brideno.refactor.navigator.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's global state (what the API loads) and plain helpers.
 */
public class LVATabUtilities {
    public static Context context;
    public static MainActivity mainActivity;

    public static Map<String, Tab> vidAppTabs = new LinkedHashMap<>();
    public static Map<String, Video> vidAppVideos = new LinkedHashMap<>();
    public static List<Product> vidAppProducts = new ArrayList<>();
    public static Map<String, String> appProperties = new HashMap<>();
    public static Map<String, String> appBasicInfo = new HashMap<>();
    public static List<Tab> mainTabs = new ArrayList<>();
    public static List<String> previewItems = new ArrayList<>();
    public static List<Event> currentMonthEvents = new ArrayList<>();
    public static Map<String, VideoDownloadTask> videoDownloadTasks = new HashMap<>();
    public static boolean isDoneLoadData = false;
    public static boolean isDisplaySubtitle = false;
    /** "VidApp", "Pivotshare", "VHX", "Uscreen", "Kajabi", "MemberPress", "DAP" (basic info "DataSource"). */
    public static String dataSource = "";

    public static String getDataSource() {
        if (!TextUtils.isEmpty(dataSource)) return dataSource;
        String fromInfo = appBasicInfo == null ? null : appBasicInfo.get("DataSource");
        return fromInfo == null ? "" : fromInfo;
    }

    public static String getAppId() {
        String appId = appBasicInfo == null ? null : appBasicInfo.get("AppId");
        return appId == null ? "" : appId;
    }

    /** The app property, "" when absent. */
    public static String getAppProperty(String key) {
        return getAppProperty(key, "");
    }

    public static String getAppProperty(String key, String defaultValue) {
        String value = appProperties == null ? null : appProperties.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * The UI text in the app's language. The texts come from the app's string resources, which
     * Android already picks by locale, so the text is returned as it is.
     */
    public static String getLocalizedString(String text) {
        return text == null ? "" : text;
    }

    /** The full URL of a resource file: absolute URLs are kept, names are on the API server. */
    public static String getUrlPDF(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) return url;
        return Config.getUrlPDF(url);
    }

    /** The purchase screen of a video or a collection (signed-out customers sign in there). */
    public static void showPurchaseOption(IItem item) {
        Utilities.showPurchaseScreen(new ItemToPurchase(item.isCollection() ? "collection" : "video", item.getItemId()));
    }

    public static boolean purchaseScreenAlreadyLoaded() {
        return com.brideno.refactor.navigator.FullScreenNavigator.findFragmentByTag(com.brideno.refactor.purchase.PurchaseScreenFragment.TAG) != null;
    }

    public static float getScreenDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * getScreenDensity());
    }

    /** {width, height} in px. */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = (mainActivity != null ? mainActivity : context).getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard() {
        Activity activity = mainActivity;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The title font. */
    public static Typeface getCustomFont1() {
        return CustomizedFont.getHeaderFont();
    }

    /** The body font. */
    public static Typeface getCustomFont2() {
        return CustomizedFont.getBodyFont();
    }
}
