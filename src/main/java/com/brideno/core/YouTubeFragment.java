/*
 * Builds its whole view in code: a black frame with a full-size WebView that loads YouTube's embed
 * page, and a close button in the top end corner. The YouTube id travels in the fragment
 * arguments, which setVideoId writes and onCreateView reads, so the id is still there when the
 * system recreates the fragment. The WebView is paused, resumed and destroyed along with the
 * fragment.
 */
package com.brideno.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Plays a YouTube item (its source id) in the framework WebView, with YouTube's embedded player.
 */
public class YouTubeFragment extends LVAFragment {
    public static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";
    private static final String YOUTUBE_ID = "youtubeId";

    private WebView webView;

    /**
     * Call before the fragment is shown; this replaces any arguments already set.
     */
    public void setVideoId(String youtubeId) {
        Bundle arguments = new Bundle();
        arguments.putString(YOUTUBE_ID, youtubeId);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        // A clickable root takes the touches, so views under this full-screen layer get none.
        root.setClickable(true);
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView close = new ImageView(inflater.getContext());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setColorFilter(Color.WHITE);
        // 48 dp becomes 96 px at density 2.0.
        int size = LVATabUtilities.dpToPx(48);
        root.addView(close, new FrameLayout.LayoutParams(size, size, android.view.Gravity.TOP | android.view.Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });

        String youtubeId = getArguments() != null ? getArguments().getString(YOUTUBE_ID) : null;
        // autoplay=1 starts playback at once, and playsinline=1 asks the player to stay inside the
        // page.
        webView.loadUrl(YOUTUBE_EMBED_URL + youtubeId + "?autoplay=1&playsinline=1");
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroyView() {
        // Releases the WebView's resources while the view still exists; the field must not be used
        // after this.
        webView.destroy();
        super.onDestroyView();
    }
}
