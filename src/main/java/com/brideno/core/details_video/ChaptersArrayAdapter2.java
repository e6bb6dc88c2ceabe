/*
 * Binds a list of Chapter items to rows of a grid layout. Each row shows a title, an optional
 * entry-time text and a round play button tinted with the highlight color. The button's icon and
 * tag depend on whether the content is purchased and, for purchased content, on each chapter
 * video's download state. The tag carries the row position and an action word. Row clicks go to
 * the OnItemClickListener passed in. Colors, screen height and the purchased flag are fixed at
 * construction and read on every bind.
 */
package com.brideno.core.details_video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.Chapter;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

public class ChaptersArrayAdapter2 extends BaseAdapter<Chapter, BaseHolder> {

    private final Context context;

    /**
     * Used only to derive the title's left padding, as about one percent of this height doubled.
     */
    private int screenHeight;

    private int highlightHEX;
    private int textColor;
    private OnItemClickListener listener;
    private Boolean purchased;

    /**
     * An inner class, so bind reads the adapter's colors, purchased flag and listener directly.
     */
    class ViewHolder extends BaseHolder<Chapter> {
        TextView textView;
        TextView durationVideo;
        ImageButton playSymbol;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.label);
            durationVideo = (TextView) v.findViewById(R.id.durationVideo);
            playSymbol = (ImageButton) v.findViewById(R.id.playSymbol);
        }

        @Override
        public void bind(final Chapter chapter, int position) {
            super.bind(chapter, position);

            textView.setTextColor(textColor);
            textView.setText(chapter.getTitle());
            durationVideo.setVisibility(View.VISIBLE);
            durationVideo.setTextColor(Color.rgb(153, 153, 153));
            durationVideo.setTypeface(LVATabUtilities.getCustomFont2());
            String text;
            // When the entry-time text is empty, the view is cleared of an earlier chapter's text.
            if(!TextUtils.isEmpty(chapter.getVideoEntryTimeText())){
                 text=chapter.getVideoEntryTimeText() ;
                 durationVideo.setText(text);
             } else {
                 durationVideo.setText("");
             }
            // Example: a screenHeight of 1920 gives round(19.2) = 19 as the spacing and 38 px of
            // left padding for the title.
            final int spacingTitle = (int) Math.round(screenHeight * 0.01);
            int padding  = spacingTitle * 2;

            textView.setPadding(padding, 2, 0, 2);
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            playSymbol.setVisibility(View.VISIBLE);
            // A new oval, 25 dp square and filled with highlightHEX, is built on each bind, so the
            // button shows as a colored circle behind its icon.
            ShapeDrawable drawable = new ShapeDrawable (new OvalShape());
            drawable.setIntrinsicWidth(LVATabUtilities.dpToPx(25));
            drawable.setIntrinsicHeight(LVATabUtilities.dpToPx(25));
            drawable.getPaint().setColor(highlightHEX);
            playSymbol.setBackground(drawable);
            playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
            playSymbol.setFocusable(false);
            playSymbol.setFocusableInTouchMode(false); // to disable change button selection
            // Only the download icon is padded; a row reused from a download row drops it.
            playSymbol.setPadding(0,0,0,0);

            // Tags are strings of the form position|action. For example, the row at position 3 of
            // an unpurchased list gets "3|purchase", and the same row when purchased and
            // downloaded gets "3|playfromfile".
            if(purchased){
                int isDownloaded=chapter.getVideo().isDownloaded();
                // Downloading and every state other than downloaded share the download icon and
                // the download tag, so only a finished download gets the play icon and the
                // playfromfile tag.
                if(isDownloaded == LVAConstants.VIDEO_DOWNLOADING){
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_action_download_no_transparency).into(playSymbol);
                    playSymbol.setTag(position + "|download");
                    playSymbol.setPadding(10,0,0,0);
                }
               else if(isDownloaded == LVAConstants.VIDEO_DOWNLOADED){
                    playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
                    playSymbol.setTag(position + "|playfromfile");
                }
                else {
                    Glide.with(LVATabUtilities.context).load(R.drawable.ic_action_download_no_transparency).into(playSymbol);
                    playSymbol.setTag(position + "|download");
                    playSymbol.setPadding(10,0,0,0);
                }
            }else {
                playSymbol.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_play));
                playSymbol.setTag(position + "|purchase");
            }
            // A fresh listener is set on each bind, so the chapter and position it captures are
            // those of the row's latest bind. With a null listener, clicks do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(chapter, position);
                    }
                }
            });
        }
    }

    /**
     * purchased must be non-null, because bind branches on it for every row. The listener may be
     * null.
     */
    public ChaptersArrayAdapter2(LayoutInflater inflater, Context context, int screenHeight, int highlightHEX,int textColor,Boolean purchased, OnItemClickListener listener) {
        super(inflater);
        this.context = context;
        this.screenHeight = screenHeight;
        this.purchased=purchased;
        this.highlightHEX = highlightHEX;
        this.textColor = textColor;
        this.listener = listener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType. It is not attached to the
        // parent, so the list can attach the row itself.
        return new ViewHolder(inflater.inflate(R.layout.grid_chapters_item_no_image2, parent, false));
    }



    /**
     * Receives the tapped row's chapter and its position at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(Chapter chapter, int position);
    }
}
