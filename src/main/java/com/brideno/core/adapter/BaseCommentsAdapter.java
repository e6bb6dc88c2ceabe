package com.brideno.core.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.api.modules.response.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of comments; with a listener set, its first row is the input for a new comment.
 */
public abstract class BaseCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCommentListener {
        void onSendComment(String content);
    }

    protected List<Comment> comments = new ArrayList<>();
    protected OnCommentListener listener;

    public void setListener(OnCommentListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void updateData(List<Comment> comments) {
        this.comments = comments != null ? comments : new ArrayList<Comment>();
        notifyDataSetChanged();
    }
}
