/*
 * Adds an optional input row at position 0, shown only while a listener is set and the video
 * accepts comments. Every position-based method asks hasInput, so the count, the view types and
 * the comment indexes all shift by one together. Rows use plain ViewHolders, and each bind looks
 * its views up by id.
 */
package com.brideno.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.helper.GetPropertiesApp;

import java.util.List;

/**
 * The item's comments: author, date and text; an input row first where the item takes comments.
 */
public class CommentAdapter extends BaseCommentsAdapter {
    private static final int TYPE_INPUT = 1;
    private static final int TYPE_COMMENT = 0;
    private final Video video;

    public CommentAdapter(List<Comment> comments, Video video) {
        this.video = video;
        updateData(comments);
    }

    /**
     * Checked again on each call; video must not be null, since canWriteComments is called on it.
     */
    private boolean hasInput() {
        return listener != null && video.canWriteComments();
    }

    @Override
    public int getItemViewType(int position) {
        return hasInput() && position == 0 ? TYPE_INPUT : TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        // With 3 comments and the input row this gives 4 rows; without it, 3.
        return comments.size() + (hasInput() ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == TYPE_INPUT ? R.layout.item_comment_input : R.layout.item_comment, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_INPUT) {
            final EditText input = view.findViewById(R.id.comment_input);
            // The click listener is set again on each bind, so it uses the EditText of the row
            // being bound.
            view.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the text as typed and then clears the field for the next comment.
                    listener.onSendComment(input.getText().toString());
                    input.setText("");
                }
            });
            return;
        }
        // Skips the input row: with it, position 1 shows comments[0]; without it, position 1 shows
        // comments[1].
        Comment comment = comments.get(position - (hasInput() ? 1 : 0));
        TextView name = view.findViewById(R.id.comment_name);
        TextView date = view.findViewById(R.id.comment_date);
        TextView content = view.findViewById(R.id.comment_content);
        name.setText(comment.getName());
        date.setText(comment.getDate());
        content.setText(comment.getContent());
        // Colors are set on every bind, so recycled rows also take the app's highlight and text
        // colors.
        name.setTextColor(GetPropertiesApp.getHighlightHEX());
        content.setTextColor(GetPropertiesApp.getTextNormal());
        date.setTextColor(GetPropertiesApp.getTextNormal());
    }
}
