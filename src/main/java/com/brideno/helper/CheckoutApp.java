package com.brideno.helper;

import android.text.TextUtils;

/**
 * The customer's session: logged in while the login's access token is stored.
 */
public class CheckoutApp {
    public static boolean loggedIn() {
        return !TextUtils.isEmpty(SharedPreferences.getAccessToken());
    }
}
