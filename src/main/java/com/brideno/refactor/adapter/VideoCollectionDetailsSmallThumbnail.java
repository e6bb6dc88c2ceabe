/*
 * Shows tab items as small-thumbnail rows, each with an optional more-options menu icon. Each
 * holder looks up the item's childId first among the videos and then among the tabs. Whichever
 * object it finds decides whether the menu icon appears and where the running-time text comes
 * from. The medium thumbnail loads through the small-thumbnail loader, and the subtitle is always
 * hidden. Tapping the menu opens an up-next bottom sheet for the child id, and every other click
 * goes to the base holder.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;

public class VideoCollectionDetailsSmallThumbnail extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {

    VideoCollectionDetailsSmallThumbnail(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    VideoCollectionDetailsSmallThumbnail(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, since the RecyclerView attaches the row itself
        // when it lays it out.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getLayout() {
        return R.layout.item_collection_details_small_thumbnail;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView ivMenu;

        TabItemViewHolder(View view) {
            super(view);
            ivMenu = view.findViewById(R.id.ivMenu);
            // Runs the base label setup once per holder, and each bind then fills in the text for
            // its item.
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        public void bind(TabItem data, int pos) {
            super.bind(data, pos);
            setupPreviewButton(data);

            String timeText;
            // Videos are checked first, so a childId present in both maps is treated as a video
            // and its tab entry is ignored.
            Video video = LVATabUtilities.vidAppVideos.get(data.childId);
            if (video != null) {
                timeText = video.getVideoEntryTimeText();
                if (video.shouldShowMoreOptions()) {
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    // The holder is its own listener, and onClick tells the menu apart from other
                    // views by its id.
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the icon on every bind stops a recycled row from keeping a menu shown
                    // for its previous item.
                    ivMenu.setVisibility(View.GONE);
                }
            } else {
                Tab tab = LVATabUtilities.vidAppTabs.get(data.childId);
                if (tab != null && tab.shouldShowMoreOptions()) {
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    ivMenu.setVisibility(View.GONE);
                }
                // Used only when the child is not a video, so the item supplies its own
                // running-time or sub-tab count text.
                timeText = data.getRunningTimeOrNumberOfItemsInSubTabs();
            }
            // Goes through the override below, so the base label setup runs first and the font is
            // applied on top.
            setupLabelRunningTime(data, timeText);

            String imageURI = data.getThumbnailURI("medium");
            showImageItemSmallThumbnail(itemView.getContext(), imageURI, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
            setupSubTitle(data);
        }

        @Override
        protected void setupSubTitle(TabItem data) {
            // Hidden for every item, whatever the data holds, after the base bind has run.
            this.labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem data, String timeText) {
            super.setupLabelRunningTime(data, timeText);
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // Uses the first custom font instead of FontHandler, so the title can differ in
            // typeface from the running-time label.
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivMenu) {
                // The sheet is built before the activity check, and when no main activity exists
                // the tap does nothing.
                BaseActionMoreBottomSheet bottomSheet = UpNextBottomSheet.instanceUpNextSheet(getData().getChildId());
                if (LVATabUtilities.mainActivity != null)
                    bottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), bottomSheet.getTag());
            } else {
                super.onClick(v);
            }
        }
    }
}
