/*
 * Persisted values are kept in one private preferences file named after the app package. The
 * Context overloads and the no-argument ones reach the same file; the latter use
 * LVATabUtilities.context, so they need it set first. Writes use commit, which writes at once; the
 * boolean it returns is not checked.
 */
package com.brideno.helper;

import android.content.Context;

import com.brideno.core.LVATabUtilities;

/**
 * The app's own persisted values, in the app's preferences file.
 */
public class SharedPreferences {
    /**
     * These strings are the stored keys; renaming one makes values saved under the old key
     * unreadable.
     */
    private static final String PASSWORD = "Password";
    private static final String USER_NAME = "UserName";
    private static final String USER_AVATAR = "UserAvatar";
    private static final String ACCESS_TOKEN = "AccessToken";
    private static final String ID_VIDEO = "IdVideoTracking";
    private static final String SHOWED_ON_BOARD = "ShowedOnBoardScreenFirstTime";
    private static final String CUSTOM_TERMS_ACCEPTED = "CustomTermsAccepted";

    /** The app's preferences file. */
    public static android.content.SharedPreferences get(Context context) {
        // The file name is the package name, so both get variants return the same preferences.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static android.content.SharedPreferences get() {
        return get(LVATabUtilities.context);
    }

    public static String getPassword(Context context) {
        return get(context).getString(PASSWORD, "");
    }

    public static void storePassword(Context context, String password) {
        get(context).edit().putString(PASSWORD, password).commit();
    }

    public static void saveUserName(Context context, String name) {
        get(context).edit().putString(USER_NAME, name).commit();
    }

    public static void saveUserAvatar(Context context, String avatarUrl) {
        get(context).edit().putString(USER_AVATAR, avatarUrl).commit();
    }

    public static void saveAccessToken(String token) {
        get().edit().putString(ACCESS_TOKEN, token).commit();
    }

    public static String getAccessToken() {
        // An empty default means that before any save, CheckoutApp.loggedIn() is false.
        return get().getString(ACCESS_TOKEN, "");
    }

    /** The id of the video whose progress is tracked, "" when unset. */
    public static String getIdVideo() {
        return get().getString(ID_VIDEO, "");
    }

    public static boolean isShowedOnBoardScreenFirstTime() {
        // Stays false until setShowedOnBoardScreenFirstTime(true) is committed.
        return get().getBoolean(SHOWED_ON_BOARD, false);
    }

    public static void setShowedOnBoardScreenFirstTime(boolean showed) {
        get().edit().putBoolean(SHOWED_ON_BOARD, showed).commit();
    }

    public static boolean isCustomTermsAccepted() {
        return get().getBoolean(CUSTOM_TERMS_ACCEPTED, false);
    }
}
