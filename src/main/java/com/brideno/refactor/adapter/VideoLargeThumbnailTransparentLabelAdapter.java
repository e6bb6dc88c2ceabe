/*
 * Shows tab items as large thumbnails with white title and running-time labels, plus an arrow
 * button on each row. Every holder's arrow uses one shared oval drawable filled with the highlight
 * colour. On bind, the label text is an item count for one data source, the video's entry time for
 * known videos, and otherwise the item's own running-time text.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideoLargeThumbnailTransparentLabelAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * A single instance serves as the background of every holder's arrow, so any change to it
     * shows on all rows at once.
     */
    private GradientDrawable shapeDrawable = new GradientDrawable();

    public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        // Passes a null setup handler through to the full constructor.
        this(inflater, tab, roundButtonWidth, null);
    }

    public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(GetPropertiesApp.getHighlightHEX());
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnails_transparent_label;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView arrowBtn;

        TabItemViewHolder(View view) {
            super(view);
            arrowBtn = view.findViewById(R.id.arrow_button);
            arrowBtn.setBackground(shapeDrawable);
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, int pos) {
            super.bind(data, pos);
            setupPreviewButton(data);

            String timeText;
            if (data.getDataSource().equals("Pivotshare")) {
                // Only counts above one take the plural, so 2 gives "2 ITEMS" while 1 and 0 give
                // "1 ITEM" and "0 ITEM".
                timeText =
                        data.mediaCount > 1 ? data.mediaCount + " " + "ITEMS" :  data.mediaCount + " " + "ITEM";
            } else {
                Video video = LVATabUtilities.vidAppVideos.get(data.childId);
                if (video != null) {
                    timeText = video.getVideoEntryTimeText();
                } else {
                    timeText = data.getRunningTimeOrNumberOfItemsInSubTabs();
                }
            }

            // Both labels are set to white on every bind, before the running-time setup runs.
            labelRunningTime.setTextColor(Color.WHITE);
            textView.setTextColor(Color.WHITE);
            setupLabelRunningTime(data, timeText);

            String imageURI = data.getThumbnailURI("medium");
            // Uses the plain image loader rather than the small-thumbnail variant, so no loading
            // icon or container is passed.
            showImageItem(itemView.getContext(), imageURI, thumbnailImage);

            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }

        @Override
        public void event() {
            super.event();
        }
    }
}
