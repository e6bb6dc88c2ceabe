/*
 * Fetches an item's comments as soon as the handler is built and posts new ones to the same URL.
 * Both requests share one answer listener, which passes a parsed CommentsRepository on status 200,
 * or null otherwise, to the callback together with the tab layout's height at that moment.
 * onDestroyView clears the callback so later answers are dropped.
 */
package com.brideno.refactor.tab.module;

import android.util.Log;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.Config;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Loads an item's comments from the server for the details screen, and posts the customer's new
 * comment from the comment list's input row.
 */
public class CommentHandler implements BaseCommentsAdapter.OnCommentListener {
    private final Video video;
    private final LVATabLayout tabLayout;
    private CommentCallbackHandler callback;

    public CommentHandler(ViewGroup root, Video video, LVATabLayout tabLayout, CommentCallbackHandler callback) {
        this.video = video;
        this.tabLayout = tabLayout;
        this.callback = callback;
        BrowseRepository.send("GET", commentsUrl(), null, answerListener());
    }

    private String commentsUrl() {
        // With app id 12 and video id 345 this gives the base URL followed by
        // "apps/12/items/video/345/comments".
        return Config.getBaseUrl() + "apps/" + LVATabUtilities.getAppId() + "/items/video/" + video.getVideoId() + "/comments";
    }

    @Override
    public void onSendComment(String content) {
        // Blank or whitespace-only input sends nothing.
        if (content.trim().isEmpty()) return;
        try {
            JSONObject body = new JSONObject();
            body.put("customerId", Utilities.getExternalCustomerID());
            body.put("content", content.trim());
            // The POST answer goes through the same listener, so its body is parsed as a comment
            // list and handed to onUpdateComments.
            BrowseRepository.send("POST", commentsUrl(), body.toString(), answerListener());
        } catch (Exception e) {
            Log.d("BRIDENO", "comment: " + e);
        }
    }

    private BrowseRepository.Listener answerListener() {
        return new BrowseRepository.Listener() {
            @Override
            public void onAnswer(int code, String body) {
                if (callback == null) return;
                // Any status other than 200 still reaches the callback, with null comments.
                CommentsRepository comments = code == 200 ? new Gson().fromJson(body, CommentsRepository.class) : null;
                callback.onUpdateComments(comments, tabLayout.getHeight());
            }
        };
    }

    public void onDestroyView() {
        callback = null;
    }
}
