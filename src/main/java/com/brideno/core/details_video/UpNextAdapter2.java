/*
 * Renders each Video as a row and reports taps to an optional listener. The inner holder reads the
 * adapter's text colour and listener, and it exposes its thumbnail so the base adapter can clear
 * the image load on recycling.
 */
package com.brideno.core.details_video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.font.FontHandler;

/**
 * The "Up next" rows of the details screen: thumbnail, title and running time of the items
 * after the shown one. A tap reports the row's position in the list given to setDataSource.
 */
public class UpNextAdapter2 extends BaseAdapter<Video, BaseHolder> {

    private final int textColor;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Video video, int position);
    }

    /**
     * A non-static inner class, so each holder reaches the enclosing adapter's textColor and
     * listener.
     */
    class ViewHolder extends BaseHolder<Video> {
        ImageView thumbnail;
        TextView title;
        TextView runningTime;

        ViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.up_next_thumbnail);
            title = v.findViewById(R.id.up_next_title);
            runningTime = v.findViewById(R.id.up_next_running_time);
        }

        @Override
        public void bind(final Video video, final int position) {
            super.bind(video, position);
            // The colour is applied before the text, and the font is applied after it, on every
            // bind, because a recycled row keeps whatever an earlier item set.
            title.setTextColor(textColor);
            title.setText(video.getTitle());
            FontHandler.setupFontForRest(title);
            runningTime.setText(video.getVideoEntryTimeText());
            // The medium thumbnail is centre-cropped into the view; the load is cancelled when the
            // row is recycled, through getImageView.
            Glide.with(thumbnail.getContext()).load(video.getThumbnailURI("medium")).centerCrop().into(thumbnail);
            // A new listener replaces the previous one on each bind, capturing this bind's video
            // and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps are ignored.
                    if (listener != null) {
                        listener.onItemClick(video, position);
                    }
                }
            });
        }

        @Override
        public View getImageView() {
            return thumbnail;
        }
    }

    public UpNextAdapter2(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
        super(inflater);
        this.textColor = textColor;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type; attachToRoot is false because RecyclerView attaches the row
        // itself.
        return new ViewHolder(inflater.inflate(R.layout.item_up_next, parent, false));
    }
}
