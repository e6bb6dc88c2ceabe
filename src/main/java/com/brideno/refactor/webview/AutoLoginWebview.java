package com.brideno.refactor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.brideno.core.LVAConstants;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;

/**
 * The web tab of a tab with property WebTabAutoLogin = "1": it opens the site signed in with the
 * stored customer (email, customer id and access token as query parameters), and loads it again
 * when a login sends com.brideno.core.AUTOLOGINWV.
 */
public class AutoLoginWebview extends LVAWebTab {
    private final BroadcastReceiver autoLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUrl(url);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        context.registerReceiver(autoLoginReceiver, new IntentFilter(LVAConstants.ACTION_AUTO_LOGIN_WEBVIEW));
    }

    @Override
    public void onDetach() {
        try {
            getContext().unregisterReceiver(autoLoginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    protected void loadUrl(String url) {
        super.loadUrl(getAutoLoginUrl(url));
    }

    /**
     * The URL with the stored customer's sign-in, or the URL itself when nobody is signed in.
     */
    public static String getAutoLoginUrl(String url) {
        if (TextUtils.isEmpty(url) || !Utilities.userIsSignedIn()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("email", Utilities.getCustomerEmail())
                .appendQueryParameter("customerId", Utilities.getExternalCustomerID());
        if (!TextUtils.isEmpty(SharedPreferences.getAccessToken())) {
            builder.appendQueryParameter("accessToken", SharedPreferences.getAccessToken());
        }
        return builder.build().toString();
    }
}
