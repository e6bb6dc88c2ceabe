/*
 * A base RecyclerView adapter for grids and lists of tab items such as videos, collections and
 * tabs. The constructor sets the column count and thumbnail width from the screen size and the
 * tab's template. A nested default handler holds back data-set refreshes until the RecyclerView is
 * idle. A nested view holder fills in the title, running-time label, preview badge, coming-soon
 * overlay, lock icon and subtitle, and loads thumbnails with Glide. Clicks go to preview playback,
 * to a "not available" dialog, or to the handler's handleClickItem with the adapter's current tab.
 */
package com.brideno.refactor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.Feature;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DataProvider;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tablet.UtilityTablet;

public abstract class BaseCollectionOrVideoAdapter<T, BH extends BaseHolder>
        extends BaseAdapter<T, BH> {

    /**
     * Horizontal margin in pixels that each holder applies to mainRL. The default of 0 leaves the
     * layout's own margins unchanged.
     */
    protected int padding = 0;
    protected Typeface customFont1;
    protected Typeface customFont2;
    protected int labelFontSize;
    protected int column;
    /**
     * Column width in pixels, computed once in the constructor. showImageItem derives a 16:9
     * thumbnail height from it.
     */
    protected int widthImage = 0;
    protected int heightImage = 0;
    /**
     * Never null after construction, because the constructor falls back to SetupTabItemHandlerImpl
     * when no handler is passed in.
     */
    protected FexiableSetupTabItemHandler setUpTabItem;
    /**
     * getLayout() is called from this class's constructor, so an overriding method runs before the
     * subclass's own field initializers have executed.
     */
    protected int layout;
    protected int roundButtonWidth;
    /**
     * Read once, when the adapter is created.
     */
    protected int textColor = GetPropertiesApp.getTextNormal();
    protected Tab tab;

    /**
     * Null until onAttachedToRecyclerView runs. The refresh logic and the thumbnail sizing both
     * branch on whether it is set.
     */
    protected RecyclerView recyclerView;

    /**
     * Columns come from the screen resources. For the two tile templates, a count below 2 is
     * doubled and anything else gets one more, so 1 becomes 2 and 3 becomes 4. When the first
     * screen dimension is smaller than the second, the width left after (column + 1) gaps is split
     * evenly by integer division. For example, a width of 1080 with a 16 px gap and 2 columns
     * gives (1080 - 48) / 2 = 516. Otherwise each image takes half of the first dimension.
     */
    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab,
                                        int roundButtonWidth,
                                        FexiableSetupTabItemHandler setUpActionInterface) {
        super(inflater);
        this.tab = tab;
        if (setUpActionInterface != null) {
            setUpTabItem = setUpActionInterface;
        } else setUpTabItem = new SetupTabItemHandlerImpl();
        this.roundButtonWidth = roundButtonWidth;
        labelFontSize = 18;
        layout = getLayout();

        customFont1 = LVATabUtilities.getCustomFont1();
        customFont2 = LVATabUtilities.getCustomFont2();

        column = UtilityTablet.calculateNumberOfColumns(LVATabUtilities.mainActivity.getResources());

        // The second if is the whole body of this one, so the template comparison runs only when
        // the tab and its name are non-null.
        if (tab != null && tab.getTemplateName() != null)
            if (tab.getTemplateName().equals("Videos (Tile View)") || tab.getTemplateName().equals("Videos (Tile View - Title Below)")) {
                //tile views: below 2 columns double them, otherwise add one
                column = column < 2 ? column * 2 : column + 1;
            }
        // A calculated count of 0 stays 0 even after the tile rule (0 * 2), and the width formula
        // below divides by column, so at least one column is forced.
        if (column == 0) {
            column = 1;
        }
        int[] screenSize = LVATabUtilities.getScreenSize();
        if (screenSize[0] < screenSize[1]) {
            widthImage = (screenSize[0] - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * (column + 1)) / column;
        } else {
            //set width picture
            widthImage = screenSize[0] / 2;
        }
    }

    /**
     * Passing null selects the default SetupTabItemHandlerImpl.
     */
    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab,
                                        int roundButtonWidth) {
        this(inflater, tab, roundButtonWidth, null);
    }

    @Override
    public int getColumn() {
        return column;
    }

    /**
     * Changing the tab does not recompute column or widthImage. Only getTemplateName and item
     * clicks see the new tab.
     */
    public void setTab(Tab tab) {
        this.tab = tab;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * The single refresh entry point used by the default handler, so a subclass that overrides it
     * changes every deferred refresh too.
     */
    public void customNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * RecyclerView's data observer rejects notifyDataSetChanged while a layout is being computed.
     * This handler refreshes immediately only when the view is neither laying out nor scrolling,
     * and otherwise defers the refresh.
     */
    public class SetupTabItemHandlerImpl extends FexiableSetupTabItemHandler {

        @Override
        public void updateAdapter() {
            if (recyclerView != null) {
                if (!recyclerView.isComputingLayout() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                    customNotifyDataSetChanged();
                else waitRecyclerViewIsIdle();
            } else {
                // With no attached RecyclerView there is no layout in progress, so the refresh can
                // run at once.
                customNotifyDataSetChanged();
            }
        }

        /**
         * A background thread polls the RecyclerView state continuously until layout and scrolling
         * have finished. It then posts the refresh to the UI thread, because adapter notifications
         * must run there.
         */
        private void waitRecyclerViewIsIdle() {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    while (recyclerView != null
                            && (recyclerView.isComputingLayout()
                            ||
                            recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    ) {
                    }
                    // If the main activity is gone, the deferred refresh is dropped.
                    if (LVATabUtilities.mainActivity != null) {
                        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customNotifyDataSetChanged();
                            }
                        });
                    }
                }
            };
            new Thread(r).start();
        }

        @Override
        public void onPivotShareCarouselItemClick(Feature feature, ViewGroup view, Tab tab) {
            super.onPivotShareCarouselItemClick(feature, view, tab);
        }
    }

    /**
     * The holder serves as the Glide request listener, which hides the loading spinner, and as the
     * click listener for the root, mainRL, the coming-soon view and the preview badge.
     */
    public class BaseTabItemViewHolder extends BaseHolder<TabItem>
            implements RequestListener<Drawable>, View.OnClickListener {
        ViewGroup mainRL;
        ImageView thumbnailImage, symbolLock;
        RelativeLayout addGoButtonRL;
        ViewGroup thumbnailRL;
        TextView textView, labelRunningTime, preview, labelSubTitle;
        ProgressBar loadingIcon;
        View comingSoon;

        public BaseTabItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mainRL = itemView.findViewById(R.id.mainRelativeLayout);
            // When padding is positive, mainRL must exist and its layout params must be
            // GridLayoutManager.LayoutParams, or the cast fails.
            if (padding > 0) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mainRL.getLayoutParams();
                params.setMargins(padding, params.topMargin, padding, params.bottomMargin);
            }
            addGoButtonRL = itemView.findViewById(R.id.symbolImage);
            preview = itemView.findViewById(R.id.previewText);
            textView = itemView.findViewById(R.id.labelTextView);
            labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            labelSubTitle = itemView.findViewById(R.id.labelSubTitle);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
            symbolLock = itemView.findViewById(R.id.symbolLock);

            loadingIcon = itemView.findViewById(R.id.loadingIcon);
            thumbnailRL = itemView.findViewById(R.id.thumbnailRL);
            // Child views are optional across item layouts, so most setup methods null-check the
            // view they touch.
            if (textView != null) {
                FontHandler.setupFont(textView, 7);
                textView.setTextColor(GetPropertiesApp.getTextNormal());
            }

            comingSoon = itemView.findViewById(R.id.coming_soon);
            if (comingSoon != null) {
                comingSoon.setOnClickListener(this);
            }
            if (mainRL != null)
                mainRL.setOnClickListener(this);
            // The root view also gets the listener, so a tap outside mainRL still reaches onClick.
            itemView.setOnClickListener(this);
        }

        /**
         * The text size is half of labelFontSize, truncated to an int. The default of 18 gives 9
         * dip.
         */
        public void setupLabelRunningTime() {
            if (labelRunningTime != null) {
                labelRunningTime.setTextColor(Color.WHITE);
                labelRunningTime.setTypeface(customFont2);
                labelRunningTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (labelFontSize * 0.5));
            }
        }

        public void setupNewDesignLabelRunningTime() {
            if (labelRunningTime != null) {
                labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                FontHandler.setupFont(labelRunningTime, 16);
                // This single-argument setTextSize uses scaled-pixel units, unlike the dip size
                // set above.
                labelRunningTime.setTextSize(12);
            }
        }

        /**
         * A "video" item with an empty global video list reports onErrorNullVideo, but binding
         * still continues into setupView.
         */
        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            if (data.getType().equals("video")) {
                if (LVATabUtilities.vidAppVideos.size() == 0) {
                    if (setUpTabItem != null) {
                        setUpTabItem.onErrorNullVideo();
                    }
                }
            }
            setupView(data);
        }

        /**
         * The base view setup only sets the title. Subclasses override this to add the other setup
         * helpers.
         */
        protected void setupView(TabItem data) {
            setupTitleText(data);
        }

        /**
         * textView must be present in the layout, and the title must be non-null. An empty title
         * hides the label so it takes no space.
         */
        protected void setupTitleText(TabItem data) {
            if (data.getItemNameOrTitle().equals("")) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(data.getItemNameOrTitle());
            }
        }

        /**
         * The badge appears only for items whose childId is in previewItems. The "CC" alpha prefix
         * makes the highlight colour about 80% opaque (204/255), and HighlightHEX must be six hex
         * digits or parseColor throws.
         */
        protected void setupPreviewButton(TabItem data) {
            if (preview != null) {
                if (LVATabUtilities.previewItems.size() > 0 && LVATabUtilities.previewItems.contains(data.childId)) {
                    preview.setVisibility(View.VISIBLE);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.parseColor("#CC" + LVATabUtilities.appProperties.get("HighlightHEX")));
                    drawable.setCornerRadius(15f);
                    preview.setBackground(drawable);
                    preview.setOnClickListener(this);
                    preview.setText(LVATabUtilities.getLocalizedString(preview.getResources().getString(R.string.preview)));
                } else {
                    preview.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A preview-badge tap plays the preview. Any other tap while the coming-soon view is
         * visible shows a dialog instead of opening the item. All remaining taps go to
         * handleClickItem with the adapter's current tab.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.previewText) {
                if (LVATabUtilities.vidAppVideos.size() > 0) {
                    Video videoPreview = null;
                    // The preview is looked up in the tab map by childId first, and then in the
                    // video map if that yields nothing.
                    if (getData() != null && LVATabUtilities.vidAppTabs.get(getData().childId) != null)
                        videoPreview = LVATabUtilities.vidAppTabs.get(getData().childId).getPreviewVideo();
                    if (videoPreview == null && getData() != null && LVATabUtilities.vidAppVideos.get(getData().childId) != null)
                        videoPreview = LVATabUtilities.vidAppVideos.get(getData().childId).getPreviewVideo();

                    if (videoPreview != null) {
                        Log.e("VIDAPP", "Preview VideoId is " + videoPreview.getVideoId());
                        Utilities.playVideo(videoPreview, "0");
                    } else {
                        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.video_can_not_preview)), Toast.LENGTH_SHORT).show();
                    }
                } else if (setUpTabItem != null) {
                    setUpTabItem.onErrorNullVideo();
                }
            } else if (comingSoon != null
                    && comingSoon.getVisibility() == View.VISIBLE) {
                // The dialog only informs the user. Its single button cancels it.
                new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.easy_tiger)))
                        .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.this_content_not_available)))
                        .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }
                        )
                        .show();
            } else {
                // The item is passed as it was last bound through getData().
                if (setUpTabItem != null) {
                    setUpTabItem.handleClickItem(getData(), tab);
                }
            }
        }

        /**
         * Every type except "collection" and "tab" may show a running-time label.
         */
        protected boolean hasSetUpLabelRunningTime(@NonNull TabItem tabItem) {
            return !(tabItem.getType().equals("collection") ||
                    tabItem.getType().equals("tab"));
        }

        /**
         * PDF and PNG items show a type label instead of a duration. Other items show the duration
         * in lower case, so "12:30 MIN" becomes "12:30 min", or hide the label when it is empty. A
         * web-view collection is checked last, so it is hidden whatever was set before.
         */
        protected void setupLabelRunningTime(TabItem data, String runningTime) {
            Log.d("VIDAPP", "setupLabelRunningTime: " + runningTime);
            if (labelRunningTime == null) return;
            if (data == null || !hasSetUpLabelRunningTime(data)) {
                labelRunningTime.setVisibility(View.GONE);
            } else {
                if (data.isPdfType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else if (data.isPngType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.png)));
                } else {
                    if (!TextUtils.isEmpty(runningTime)) {
                        labelRunningTime.setText(runningTime.toLowerCase());
                        labelRunningTime.setVisibility(View.VISIBLE);
                    } else labelRunningTime.setVisibility(View.GONE);
                }

                if (data.isWebViewCollection()) {
                    labelRunningTime.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The visibility set here is what onClick checks to choose the coming-soon dialog over a
         * normal item click. This method has to run on bind for that check to match the current
         * item.
         */
        protected void setupShowOrHideComingSoon(TabItem item) {
            TextView comingSoon =
                    itemView.findViewById(R.id.coming_soon);
            if (comingSoon == null) return;
            if (
                    !DataProvider.isEmptySet()
                            && DataProvider.isSetContainItemId(item.getChildId())
            ) {
                comingSoon.setVisibility(View.VISIBLE);
                comingSoon.setTypeface(LVATabUtilities.getCustomFont1());
                comingSoon.setText(
                        LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.coming_soon))
                );
            } else comingSoon.setVisibility(View.GONE);
        }

        protected void setupSymbolLock(TabItem data) {
            if (setUpTabItem != null)
                setUpTabItem.setupLockIcon(data, symbolLock);
        }

        /**
         * The colour follows the app's ColorScheme: white when it is "Dark", black otherwise. When
         * the item has no video, the label's text and visibility are left as they were.
         */
        protected void setupSubTitle(TabItem data) {
            if (labelSubTitle != null) {
                int textColor = Color.BLACK;
                if ("Dark".equals(LVATabUtilities.appProperties.get("ColorScheme"))) {
                    textColor = Color.WHITE;
                }
                labelSubTitle.setTextColor(textColor);
                Video video = data.getVideo();
                if (video != null) {
                    String subtitle = video.getSubtitle();
                    if (!TextUtils.isEmpty(subtitle)) {
                        // The subtitle is parsed as HTML, so markup in it is rendered rather than
                        // shown as text.
                        labelSubTitle.setText(Html.fromHtml(subtitle));
                        labelSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        labelSubTitle.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Returning false lets Glide go on with its default handling of the target, such as
         * setting an error drawable.
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (loadingIcon != null)
                loadingIcon.setVisibility(View.GONE);
            return false;
        }

        /**
         * Returning false lets Glide put the drawable into the ImageView itself. This method only
         * hides the spinner.
         */
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (loadingIcon != null)
                loadingIcon.setVisibility(View.GONE);
            return false;
        }

        /**
         * Sizes the image to 16:9 of widthImage. For example, 516 * 9 / 16 gives 290 by integer
         * division. The local heightImage shadows the field and leaves it unchanged.
         */
        protected void showImageItem(Context ctx, String thumbnail, ImageView thumbnailImage) {
            if (loadingIcon != null)
                loadingIcon.setVisibility(View.VISIBLE);
            thumbnailImage.setBackground(ctx.getResources().getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
            int heightImage = widthImage * 9 / 16;
            thumbnailImage.getLayoutParams().height = heightImage;
            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(LVATabUtilities.context)
                    .load(thumbnail)
                    .transform(new CenterCrop(),
                            new RoundedCorners((int)
                                    LVATabUtilities.context.getResources()
                                            .getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    .listener(this)
                    .into(thumbnailImage);
        }

        /**
         * Height is the larger of a share of the longer screen side and 100 dp in pixels. Tablets
         * use 10% when there is a grid or no RecyclerView yet, and 15% otherwise; phones use
         * 12.5%. Width is 16/9 of the height. For example, a 2400 px side gives 300, then 533. The
         * size goes to layout when one is given, otherwise to the image. The Glide callbacks hide
         * the holder's loadingIcon field, not this parameter.
         */
        protected void showImageItemSmallThumbnail(Context ctx, String thumbnail, ImageView thumbnailImage, ProgressBar loadingIcon, ViewGroup layout) {
            if (loadingIcon != null)
                loadingIcon.setVisibility(View.VISIBLE);
            float height;
            if (UtilityTablet.isTablet(ctx)) {
                if (recyclerView == null
                        || recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    height = Math.max(Math.max(Device.getHeightDevice(ctx), Device.getWidthDevice(ctx)) * 0.1f, LVATabUtilities.dpToPx(100f));
                } else {
                    height = Math.max(Math.max(Device.getHeightDevice(ctx), Device.getWidthDevice(ctx)) * 0.15f, LVATabUtilities.dpToPx(100f));
                }
            }
            else {
                height = Math.max(Math.max(Device.getHeightDevice(ctx), Device.getWidthDevice(ctx)) * 0.125f, LVATabUtilities.dpToPx(100f));
            }

            int heightInt = Math.round(height);
            int widthInt = Math.round(1.7777778f * height);
            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (layout != null) {
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                params.width = widthInt;
                params.height = heightInt;
            } else {
                ViewGroup.LayoutParams params = thumbnailImage.getLayoutParams();
                params.width = widthInt;
                params.height = heightInt;
            }
            Glide.with(LVATabUtilities.context)
                    .load(thumbnail)
                    .transform(new CenterCrop(),
                            new RoundedCorners((int)
                                    LVATabUtilities.context.getResources()
                                            .getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    .listener(this)
                    .into(thumbnailImage);
        }

        /**
         * Unlike showImageItemSmallThumbnail, a tablet with no attached RecyclerView takes the 15%
         * branch here. This method also leaves the scale type unchanged.
         */
        protected void showImageItemSmallThumbnailWithRadius(Context ctx, String thumbnail, ImageView thumbnailImage, ProgressBar loadingIcon, ViewGroup layout, int radius) {
            if (loadingIcon != null)
                loadingIcon.setVisibility(View.VISIBLE);

            float height;
            if (UtilityTablet.isTablet(ctx)) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager)
                    height = Math.max(Math.max(Device.getHeightDevice(ctx), Device.getWidthDevice(ctx)) * 0.1f, LVATabUtilities.dpToPx(100f));
                else height = Math.max(Math.max(Device.getHeightDevice(ctx), Device.getWidthDevice(ctx)) * 0.15f, LVATabUtilities.dpToPx(100f));
            } else {
                height = Math.max(Math.max(Device.getHeightDevice(ctx), Device.getWidthDevice(ctx)) * 0.125f, LVATabUtilities.dpToPx(100f));
            }

            int heightInt = Math.round(height);
            int widthInt = Math.round(1.7777778f * height);

            if (layout != null) {
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                params.width = widthInt;
                params.height = heightInt;
            } else {
                ViewGroup.LayoutParams params = thumbnailImage.getLayoutParams();
                params.width = widthInt;
                params.height = heightInt;
            }

            // A radius of 0 or less loads the image with no crop or rounding transform.
            if (radius > 0)
                Glide.with(LVATabUtilities.context)
                        .load(thumbnail).listener(this)
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                        .into(thumbnailImage);
            else Glide.with(LVATabUtilities.context).load(thumbnail).listener(this)
                    .into(thumbnailImage);
        }

        /**
         * Grid layouts allow two title lines. Lists, and a holder with no attached RecyclerView
         * yet, allow one.
         */
        public void setupLinesForTextView() {
            if (textView == null) return;
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager)
                textView.setLines(2);
            else textView.setLines(1);
        }
    }

    public FexiableSetupTabItemHandler getSetUpTabItem() {
        return setUpTabItem;
    }

    /**
     * Prefers the current tab's template name and falls back to the base adapter's when no tab is
     * set.
     */
    @Override
    public String getTemplateName() {
        if (tab != null) return tab.getTemplateName();
        return super.getTemplateName();
    }
}
