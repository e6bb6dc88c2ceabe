/*
 * Builds the ViewPager pages of a carousel of tab items. Each page shows a rounded thumbnail, a
 * title and a running-time label, and carries its item's childId as its tag. A click rebuilds a
 * minimal TabItem from that tag, takes its type from the loaded videos or tabs, and hands it to
 * the shared FexiableSetupTabItemHandler. Lock and navigation rules therefore live in that
 * handler, not here. The item list is stored as given, and the page count follows its size.
 */
package com.brideno.refactor.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

public class PageAdapter extends PagerAdapter implements View.OnClickListener {
    private List<TabItem> dataTabItems;
    private Tab tab;
    protected FexiableSetupTabItemHandler setUpTabItem;

    public PageAdapter(Tab tab, List<TabItem> dataTabItems, FexiableSetupTabItemHandler viewHandler) {
        this.tab = tab;
        this.setUpTabItem = viewHandler;
        this.dataTabItems = dataTabItems;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The position must lie within dataTabItems.
        final TabItem itemTab = dataTabItems.get(position);
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_child_feature_view_pager, container, false);
        View relativeLayoutThumbnail = view.findViewById(R.id.parent_feature_thumb);
        // Horizontal padding only, which gives the gap between neighbouring pages.
        relativeLayoutThumbnail.setPadding(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0);
        ImageView featureImage = view.findViewById(R.id.img_feature);
        TextView featureTextView = view.findViewById(R.id.txt_feature_title);
        FontHandler.setupFont(featureTextView, 6);
        featureTextView.setTextColor(GetPropertiesApp.getColorText());
        TextView labelRunningTime = view.findViewById(R.id.labelRunningTime);
        // The large thumbnail is preferred, and medium is used when large is null or empty. Either
        // one is then passed through Config.getThumbnailURI.
        String thumbnailURI = itemTab.getThumbnailURI("large");

        if (TextUtils.isEmpty(thumbnailURI)) {
            thumbnailURI = itemTab.getThumbnailURI("medium");
        }
        thumbnailURI = Config.getThumbnailURI(thumbnailURI);
        featureImage.setBackground(LVATabUtilities.context.getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
        // No progress bar is used for carousel pages.
        showImageItem(thumbnailURI, featureImage, null);
        setUpLabelRunningTime(labelRunningTime, dataTabItems.get(position));
        featureTextView.setText(itemTab.getItemNameOrTitle());
        container.addView(view);
        // The tag is the only item data that onClick can read back.
        view.setTag(itemTab.getChildId());
        view.setOnClickListener(this);
        // Returning the view itself lets isViewFromObject match pages by identity.
        return view;
    }



    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return dataTabItems.size();
    }

    public void showImageItem(String urlImage, final ImageView imageView, final ProgressBar loadingIcon) {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }

        // Corners are rounded using the radius_thumbnail dimension.
        Glide.with(LVATabUtilities.context)
                .load(urlImage)
                .transform(new RoundedCorners(LVATabUtilities.context.getResources().getDimensionPixelSize(R.dimen.radius_thumbnail)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadingIcon != null) {
                            loadingIcon.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide carry on with its default handling of the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                            dataSource, boolean isFirstResource) {
                        if (loadingIcon != null) {
                            loadingIcon.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).into(imageView);
    }


    @Override
    public void onClick(View view) {
        // Without a handler, clicks are ignored.
        if (setUpTabItem == null) {
            return;
        }
        if (view.getTag() != null) {
            String videoChildId = view.getTag().toString();
            // Videos are checked first, so a childId found among videos is typed "video" even if a
            // tab has the same id.
            Video currentVideo = LVATabUtilities.vidAppVideos.get(videoChildId);
            TabItem carouselTabItem = new TabItem();
            carouselTabItem.setChildId(view.getTag().toString());
            // The tabId comes from this carousel's tab, so details open against it.
            carouselTabItem.setTabId(tab.getTabId());
            if (currentVideo != null) {
                carouselTabItem.setType("video");
            } else {
                Tab currentTab = LVATabUtilities.vidAppTabs.get(videoChildId);
                // If the id is neither a known video nor a known tab, the type is left unset.
                if (currentTab != null) {
                    carouselTabItem.setType(currentTab.getType());
                }
            }
            setUpTabItem.handleClickItem(carouselTabItem, tab);
        }
    }

    /**
     * SetUP text for label
     */
    private void setUpLabelRunningTime(TextView labelRunningTime, TabItem item) {
        if (labelRunningTime != null && item != null) {
            FontHandler.setupFont(labelRunningTime, 16);
            labelRunningTime.setTextColor( GetPropertiesApp.getTextColorLabelRunningTime());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
            gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(2.0F));
            labelRunningTime.setBackground(gradientDrawable);
            Video video = item.getVideo();
            if (video != null) {
                // PDF items show a localized "pdf" label instead of a time.
                if (item.isPdfType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else {
                    // The time label is hidden when the text is empty or exactly "00:00".
                    if (!TextUtils.isEmpty(video.getVideoEntryTimeText()) && !video.getVideoEntryTimeText().equals("00:00")) {
                        labelRunningTime.setText(video.getVideoEntryTimeText());
                        labelRunningTime.setVisibility(View.VISIBLE);
                    } else {
                        labelRunningTime.setVisibility(View.GONE);
                    }
                }

            } else {
                // Items without a Video show no label.
                labelRunningTime.setVisibility(View.GONE);
            }
        }
    }

}
