/*
 * Renders tab items as small-thumbnail rows, each with a more-options menu icon shown only when
 * the item allows it. Binding resolves the childId against the video map and then the tab map. The
 * result sets both the menu icon's visibility and the running-time text. The medium thumbnail
 * loads with a loading icon, and the subtitle is always hidden. A menu tap opens an up-next bottom
 * sheet for that child, and other taps go to the base holder.
 */
package com.brideno.refactor.adapter;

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
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;

public class VideoSmallThumbnailsAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {

    public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated detached from the parent, and RecyclerView attaches it when the row
        // is laid out.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getLayout() {
        return R.layout.item_new_video_small_thumbnails;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView ivMenu;

        TabItemViewHolder(View view) {
            super(view);
            // The base label setup runs once before the menu view is looked up, and later binds
            // only change the text.
            setupLabelRunningTime();
            ivMenu = view.findViewById(R.id.ivMenu);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, int pos) {
            // Unlike the collection-details small-thumbnail holder, this bind sets up no preview
            // button.
            super.bind(data, pos);
            String timeText;
            // A childId that is a video takes this branch even if a tab with the same id exists.
            Video video = LVATabUtilities.vidAppVideos.get(data.childId);
            if (video != null) {
                timeText = video.getVideoEntryTimeText();
                if (video.shouldShowMoreOptions()) {
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    // Registering the holder as listener routes menu taps to onClick, which checks
                    // the view id.
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    // Set on each bind so a recycled row never keeps the menu icon from an earlier
                    // item.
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
                // Only non-video children read their time text from the item, for example a
                // sub-tab item count.
                timeText = data.getRunningTimeOrNumberOfItemsInSubTabs();
            }
            setupLabelRunningTime(data, timeText);

            String imageURI = data.getThumbnailURI("medium");
            // Passes the loading icon and the thumbnail container along with the image view to the
            // small-thumbnail loader.
            showImageItemSmallThumbnail(itemView.getContext(), imageURI, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
            setupSubTitle(data);
        }

        @Override
        protected void setupSubTitle(TabItem data) {
            // The subtitle stays hidden for every item in this layout.
            this.labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem data, String timeText) {
            super.setupLabelRunningTime(data, timeText);
            // Applied after the base setup so this font wins over whatever the base set.
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // The title uses the same FontHandler rest font as the running-time label.
            FontHandler.setupFontForRest(textView);
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivMenu) {
                // If no main activity is set, the sheet is created but never shown.
                BaseActionMoreBottomSheet bottomSheet = UpNextBottomSheet.instanceUpNextSheet(getData().getChildId());
                if (LVATabUtilities.mainActivity != null)
                    bottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), bottomSheet.getTag());
            } else {
                super.onClick(v);
            }
        }

        @Override
        public void event() {
            super.event();
        }
    }
}
