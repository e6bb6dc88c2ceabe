package com.brideno.core;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.helper.GetPropertiesApp;

/**
 * A tab's About page: its description (HTML) as text.
 */
public class AboutTab extends LVAFragment {

    public static AboutTab newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ID, tabId);
        AboutTab fragment = new AboutTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_tab, container, false);
        rootView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        TextView aboutText = rootView.findViewById(R.id.about_text);
        aboutText.setTextColor(GetPropertiesApp.getColorText());
        aboutText.setTypeface(LVATabUtilities.getCustomFont1());
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab != null) {
            aboutText.setText(Html.fromHtml(tab.getDescription()));
        }
        return rootView;
    }
}
