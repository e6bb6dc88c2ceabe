/*
 * Renders one tab item into a WebView as HTML. Section header rows show their header text in black
 * or white to match the theme. Video rows show the video's description, on a background taken from
 * the subtitle when it parses as a colour. A video row with no video reports through the error
 * callback, but only while the shared video list is empty and no earlier bind has cleared the
 * callback.
 */
package com.brideno.refactor.viewHolder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;

public class SectionHeaderHolder extends BaseHolder<TabItem> {

    private WebView webView;
    /**
     * Error callback, cleared for good by the first bind that finds a video or a non-empty shared
     * list; after that, null-video rows stay silent.
     */
    private AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab;

    public SectionHeaderHolder(View itemView, String layoutStyle, AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab) {
        super(itemView);
        webView = itemView.findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // Exact string match on the style name. Only this style gets params with zero margins,
        // full width and wrap-content height, replacing those from the layout.
        if (layoutStyle.equals("Videos (Large Thumbnails Top Title)")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            webView.setLayoutParams(layoutParams);
        }
        this.autoUpdateErrorNullVideoTab = autoUpdateErrorNullVideoTab;
    }

    @Override
    public void bind(TabItem item, int position) {
        super.bind(item, position);
        String description = "";
        // Reset to the scheme colour on every bind so a subtitle colour from an earlier bind of
        // this holder does not carry over.
        webView.setBackgroundColor(GetPropertiesApp.getColorScheme());

        // These three ids mark header rows, which never read a video; their text is wrapped in a
        // span coloured white in dark mode and black otherwise.
        if (item.getChildId().equals("sectionHeaderLatestVideos")
                || item.getChildId().equals("sectionHeaderFeaturedCollections")
                || item.getChildId().equals("sectionHeaderAuthors")) {
            String fontColorScheme = "black";
            if (GetPropertiesApp.isDark) fontColorScheme = "white";
            description = "<span style=\"color:" + fontColorScheme + "\">" + item.getSectionHeader() + "</span>";
        } else {
            Video video = item.getVideo();
            if (video == null) {
                // No video and an empty shared list fires the callback; a non-empty list means
                // videos exist, so the callback is dropped instead.
                if (LVATabUtilities.vidAppVideos.size() == 0) {
                    if (null != autoUpdateErrorNullVideoTab)
                        autoUpdateErrorNullVideoTab.onErrorNullVideo();
                } else {
                    autoUpdateErrorNullVideoTab = null;
                }
            } else {
                autoUpdateErrorNullVideoTab = null;
                description = video.getDescription();

                if (!TextUtils.isEmpty(video.getSubtitle())) {
                    try {
                        // Subtitle is read as a colour string. Color.parseColor throws
                        // IllegalArgumentException on anything it cannot parse, and the scheme
                        // colour set at the start of bind stays.
                        webView.setBackgroundColor(Color.parseColor(video.getSubtitle()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        SpannableString spanTxt = new SpannableString(description);
        Linkify.addLinks(spanTxt, Linkify.ALL);
        // An empty description, as on a row with no video, is replaced with the fallback text
        // before loading.
        if (description.equals("")) {
            spanTxt = new SpannableString("No description.");
        }
        // The drawable base URL lets the HTML refer to app drawables by relative file name.
        webView.loadDataWithBaseURL("file:///android_res/drawable/", "<body>" + spanTxt + "</body>", "text/html", "UTF-8", null);
    }

}
