/*
 * Holds one description and, once setupItemDetail has looked up the views under root, shows it
 * either as plain collapsible text or as HTML in a WebView. Expand taps, back presses, scrolling
 * and the lifecycle calls act only on the views that mode uses, and they are null-safe before
 * setup. The expanded flag survives state saving, and it is restored by toggling after setup.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

/**
 * The description of the details screen, in the style the ItemDetailsView property names:
 * "PlainText" (the default) shows it under the title, collapsed to a few lines until the title
 * is tapped; "Segmented" shows it as HTML in the About tab.
 */
public class ItemDetailsViewHandler {
    public static final String SEGMENTED = "Segmented";
    private static final String KEY_EXPANDED = "item_details_expanded";
    /**
     * The maximum number of lines shown while the plain description is collapsed.
     */
    private static final int COLLAPSED_LINES = 3;

    private final String description;
    private boolean segment;
    private boolean expanded;
    private TextView descriptionView;
    private ImageView ivExpand;
    private WebView aboutView;

    private ItemDetailsViewHandler(String description) {
        // A null description becomes "", so the emptiness checks and Html.fromHtml always receive
        // a string.
        this.description = description == null ? "" : description;
    }

    public static ItemDetailsViewHandler instance(ViewGroup root, String description) {
        return new ItemDetailsViewHandler(description);
    }

    public void setupItemDetail(ViewGroup root, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> tabs) {
        // Segmented needs both a case-insensitive match (e.g. "segmented") and a non-empty
        // description; any other value, or an empty description, falls back to plain text.
        segment = SEGMENTED.equalsIgnoreCase(itemDetailsView) && !TextUtils.isEmpty(description);
        descriptionView = root.findViewById(R.id.tv_item_description);
        ivExpand = root.findViewById(R.id.iv_expand);
        aboutView = root.findViewById(R.id.web_about_tab);
        if (segment) {
            descriptionView.setVisibility(View.GONE);
            ivExpand.setVisibility(View.GONE);
            // This is the font size handed to finalHtml along with the body font path.
            int fontSize = 16;
            aboutView.setBackgroundColor(GetPropertiesApp.getBackgroundDescription());
            // The base URL is null, and the built HTML is loaded as UTF-8 text/html.
            aboutView.loadDataWithBaseURL(null, EditContentHtmlSpannableString.finalHtml(description, FontHandler.getStringPathBody1(), fontSize).toString(), "text/html", "UTF-8", null);
        } else {
            descriptionView.setTextColor(GetPropertiesApp.getTextNormal());
            // Markup is rendered and then flattened to plain text and trimmed; e.g. "<p>Hi</p>"
            // shows as "Hi".
            descriptionView.setText(Html.fromHtml(description).toString().trim());
            FontHandler.setupFontForRest(descriptionView);
            // An empty description hides both the text and its expand icon.
            descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            ivExpand.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatusIvExpand();
                }
            });
            // Every setup starts collapsed, which resets expanded to false.
            showExpanded(false);
        }
    }

    /**
     * This is false until setupItemDetail has run.
     */
    public boolean isSegmentItemDetail() {
        return segment;
    }

    public void displayAboutTab(boolean display) {
        if (aboutView != null) {
            aboutView.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Expands or collapses the description under the title.
     */
    public void updateStatusIvExpand() {
        // This is ignored in segmented mode and before setup, since there is then no plain
        // description to toggle.
        if (!segment && descriptionView != null) {
            showExpanded(!expanded);
        }
    }

    private void showExpanded(boolean expand) {
        expanded = expand;
        // Integer.MAX_VALUE lifts the line limit.
        descriptionView.setMaxLines(expand ? Integer.MAX_VALUE : COLLAPSED_LINES);
        CustomizedAppProperty.setIconExpand(ivExpand, expand);
    }

    /**
     * A link followed in the About tab goes back first.
     */
    public boolean goBack() {
        // Returns true when the WebView consumed the back press, so the caller can skip its own
        // handling.
        if (segment && aboutView != null && aboutView.canGoBack()) {
            aboutView.goBack();
            return true;
        }
        return false;
    }

    public void handleScroll(boolean frozen) {
        if (aboutView != null) {
            // A frozen handler stops the About WebView from taking part in nested scrolling.
            aboutView.setNestedScrollingEnabled(!frozen);
        }
    }

    public void onPause() {
        // Forwards to the WebView's own pause so it can halt its processing while hidden.
        if (aboutView != null) aboutView.onPause();
    }

    public void onResume() {
        if (aboutView != null) aboutView.onResume();
    }

    public void onDestroy() {
        // Stops any page load still in progress.
        if (aboutView != null) aboutView.stopLoading();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_EXPANDED, expanded);
    }

    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Since setup always starts collapsed, only a saved true toggles; this must run after
        // setupItemDetail, or the toggle does nothing, and a missing key reads as false.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_EXPANDED) != expanded) {
            updateStatusIvExpand();
        }
    }
}
