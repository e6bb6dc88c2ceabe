/*
 * Decides, for each navigation in the WebView, whether the page loads there or goes to the system.
 * Both framework callbacks end in the String overload, so one scheme check serves them.
 */
package com.brideno.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https pages in the WebView and hands other schemes (mailto:, tel:, intent
 * links, ...) to the system.
 */
public class LVAWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The scheme is compared without regard to case, so "HTTPS" also stays. A URL with no
        // scheme matches neither string and goes to the system.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed when the WebView's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to open it, the result is still true, so the WebView stays on the
            // current page.
            Log.d("BRIDENO", "No app for " + url);
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
