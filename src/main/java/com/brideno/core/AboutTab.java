/*
 * Shows a tab's description as HTML in a WebView on the app's background colour. The HTML is first
 * sized to the screen width in dp, then set in the body font at size 16.
 */
package com.brideno.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.helper.Device;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * A tab's About page: its description (HTML) in a web view, images and iframes sized to the screen, in the body font.
 */
public class AboutTab extends LVAFragment {

    public static AboutTab newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ID, tabId);
        AboutTab fragment = new AboutTab();
        // The tab id travels in the fragment arguments under TAB_ID, so it survives the fragment
        // being recreated.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView rootView = (WebView) inflater.inflate(R.layout.fragment_about_tab, container, false);
        rootView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // An unknown tab id leaves the view empty, showing only the background colour.
        if (tab != null) {
            // Pixels divided by density gives dp; for example, 1080 px at density 3.0 is 360.
            int widthDevice = (int) (Device.getWidthDevice(inflater.getContext()) / inflater.getContext().getResources().getDisplayMetrics().density);
            String html = EditContentHtmlSpannableString.finalHtml(tab.getDescription(), widthDevice).toString();
            rootView.loadDataWithBaseURL(null, EditContentHtmlSpannableString.finalHtml(html, FontHandler.getStringPathBody1(), 16).toString(), "text/html", "UTF-8", null);
        }
        return rootView;
    }
}
