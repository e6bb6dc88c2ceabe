/*
 * Builds the detail screen for one item, found by the "videoId" argument in
 * LVATabUtilities.vidAppVideos. It inflates the subclass layout, styles the header and decides
 * what the play, preview and download controls do, based on purchase state, file type and data
 * source. A tab strip under the header shares one RecyclerView among chapters, up next, comments
 * and resources. Each setup step appends its tab state to listTabTitle, and setUpdateTabLayout
 * then sorts that list and turns it into tabs. Comments arrive later through onUpdateComments,
 * which can add a comment tab and rebuild the strip. Lifecycle callbacks pass on to
 * ItemDetailsViewHandler and CommentHandler and manage screen orientation, the keyboard resize
 * mode and the mini audio controller.
 */
package com.brideno.core.details_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.MiniAudioController;
import com.brideno.audio.Mp3Downloader;
import com.brideno.audio.RefactorResourceAdapter;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.handler.itemDetailView.ItemDetailsViewHandler;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Config;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.JPGViewerActivity;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.masterproject.PngViewerActivity;
import com.brideno.refactor.customView.BottomSheetShowTSubtitleFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.IconGroupHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the delete listener for the download bar, the listener for the subtitle sheet and the
 * receiver of comment results from CommentHandler. Subclasses supply the layout, the
 * video-specific setup and seeking to a time.
 */
public abstract class VideoDetailScreen2 extends BaseVideoDetailScreenFragment implements DownloadProgressBar.DeleteVideo, BottomSheetShowTSubtitleFragment.BottomSheetShowSubtitleListener, CommentCallbackHandler {

    /**
     * True until the first onResume. While true, setupUpNext waits 600 ms before loading its list;
     * afterwards it waits 100 ms.
     */
    private boolean isFirst = true;

    /**
     * Taken from video.getChapterList() while the screen is built, and read again after a
     * successful Pivotshare media fetch. Chapter clicks read this field when they fire, so they
     * use the newest list.
     */
    private ArrayList<Chapter> chapters;
    private ChaptersArrayAdapter2 chapterAdapter;
    private UpNextAdapter2 upNextAdapter;
    private BaseCommentsAdapter commentsAdapter;

    private RecyclerView recyclerView;
    private LVATabLayout tabLayout;
    /**
     * Tab states in the order they were added, until setUpdateTabLayout sorts them by priority.
     * After the sort, index i matches tab position i, and the tab listener and
     * updateAboutAndChaptersButton both rely on that.
     */
    private List<LVATabLayoutDetailVideoState> listTabTitle;
    /**
     * Value of the "ItemDetailsView" app property, or "PlainText" when the property is absent. It
     * is passed to ItemDetailsViewHandler.setupItemDetail.
     */
    private String itemDetailsView;
    private ItemDetailsViewHandler itemDetailsViewHandler;
    private CommentHandler commentHandler;
    /**
     * Starts true and is changed only by setFullScreen. While it is false,
     * setupAfterEndedAnimation never changes the activity orientation.
     */
    private boolean isFullScreen = true;

    /**
     * Both colours are read from GetPropertiesApp at the start of each build, before any adapter
     * is made, so every adapter gets the current text colour.
     */
    private int descriptionFontHEX;
    private int descriptionBackgroundHEX;
    protected RefactorResourceAdapter resourceAdapter;
    /**
     * Created lazily by registerUnlockOrLockVideos, then reused for later registrations and for
     * unregistering.
     */
    private UnlockOrLockVideos broadcastUnlockOrLockVideo;
    private ImageView btnSubTitle;
    /**
     * Created only when setupSubtitle finds a file with a known MIME type; otherwise it stays null
     * and the subtitle button is hidden.
     */
    private BottomSheetShowTSubtitleFragment bottomSheetShowTSubtitleFragment;

    /**
     * Built through createIconGroupHandler during setUpDetailScreen. Later it sizes the icon group
     * next to the download bar.
     */
    protected IconGroupHandler iconGroupHandler;

    @LayoutRes
    protected abstract int getLayoutId();
    /**
     * Called only for items that are not .pdf or .mp3 files and not posts. Those get a static play
     * icon instead.
     */
    protected abstract void setupForVideo(Video video);
    /**
     * Called when a purchased item's chapter is tapped, with that chapter's entry time.
     */
    protected abstract void playTo(String timeToPlay, Video video);

    /**
     * May be null when the layout has no ln_group_icon view, so every use checks for null first.
     */
    protected LinearLayout group_icon_menu;

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
        }

        if (anim != null && enter) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setupAfterEndedAnimation(getActivity() != null, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return anim;
    }

    /**
     * Changes orientation only when both the isFullScreen field and the caller's flag are true.
     * Callers pass their own reason as that flag: an attached activity, or a non-empty video id.
     */
    protected void setupAfterEndedAnimation(boolean isOpenedFromVideo, int orientation) {
        if (isFullScreen && isOpenedFromVideo)
            getActivity().setRequestedOrientation(orientation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores sensor portrait on destroy, but only for a screen opened with a video id.
        // getVideoId can be null when the arguments lack the key, hence the two checks.
        setupAfterEndedAnimation(getVideoId() != null && !TextUtils.isEmpty(getVideoId()), ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    protected String getVideoId() {
        // Returns "" when there are no arguments at all. Bundle.getString returns null when the
        // bundle exists but has no "videoId".
        return getArguments() != null ? getArguments().getString("videoId") : "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the details view pause whatever it is showing.
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onPause();
        }
    }

    /**
     * All of these views are looked up in setUpDetailScreen and stay null until it runs past the
     * missing-video return.
     */
    protected ViewGroup fullScreenPreview;
    protected CustomeFrameLayout layoutCollectionDetails;
    protected LinearLayout mainLayout;
    protected ImageView ivClose;
    protected ImageView playButton;

    protected DownloadProgressBar ivDownload;
    protected TextView labelRunningTime;
    protected ImageView thumbnail;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("BRIDENO", "VideoDetailScreen2 onCreateView");
        return setUpDetailScreen(inflater, container, savedInstanceState);
    }
    /**
     * Null means the up next list has not been built. setUpDetailScreen builds it only while it is
     * null, so a list trimmed by playUpNext survives a rebuild of this fragment. playUpNext sets
     * it back to null so the next build starts again from the tab.
     */
    protected List<Video> upNextVideosArray = null;

    /**
     * Keeps at most one URL: the loop stops at the first file whose URL gives a non-empty MIME
     * type. Which file that is depends on the iteration order of the files map. The subtitle
     * button appears only when such a file exists.
     */
    private void setupSubtitle(Video video) {
        btnSubTitle = fullScreenPreview.findViewById(R.id.btn_subtitle);
        urlFiles = new ArrayList<>();
        Map<String, File> map = video.getFiles();
        if (map != null && !map.isEmpty()) {
            for (File file : map.values()) {
                if (!TextUtils.isEmpty(Utilities.getMimeTypes(file.getUrl()))) {
                    urlFiles.add(file.getUrl());
                    break;
                }
            }

            if (urlFiles.size() > 0) {
                btnSubTitle.setVisibility(View.VISIBLE);
                bottomSheetShowTSubtitleFragment = new BottomSheetShowTSubtitleFragment();
                bottomSheetShowTSubtitleFragment.setItem(urlFiles);
                bottomSheetShowTSubtitleFragment.setListener(this);
                btnSubTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The isAdded check stops a second tap from showing the same sheet twice
                        // while it is already open.
                        if (!bottomSheetShowTSubtitleFragment.isAdded())
                            bottomSheetShowTSubtitleFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "Show Subtitle list");
                    }
                });
            } else {
                btnSubTitle.setVisibility(View.GONE);
            }
        } else {
            btnSubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the item up, inflates the layout and returns the bare layout if the item is unknown.
     * Otherwise it builds, in order: the up next list, the header styling, the close and download
     * controls, the tab data, the tab strip and the play button behaviour. ivDownload must be set
     * before the downloaded check and the icon group sizing that follow.
     */
    public ViewGroup setUpDetailScreen(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        fullScreenPreview = (ViewGroup) inflater.inflate(getLayoutId(), container, false);

        if (video == null) return fullScreenPreview;


        String videoId = getVideoId();
        Tab curTab = LVATabUtilities.vidAppTabs.get(video.getTabId());

        // ArrayList that holds the videos that will be shown in the up next section
        if (curTab != null && upNextVideosArray == null) {
            upNextVideosArray = new ArrayList<>();
            ArrayList<TabItem> tabItems = curTab.getItemList();
            if (tabItems != null && tabItems.size() > 0) {
                boolean currentVideoFound = false;
                for (TabItem item : tabItems) {

                    // Add all videos after the current video
                    if (currentVideoFound && !videoId.equals(item.getChildId())) {
                        Video videoToAdd = item.getVideo();
                        if (videoToAdd != null) {
                            upNextVideosArray.add(videoToAdd);
                        }
                    }

                    if (videoId.equals(item.getChildId())) {
                        currentVideoFound = true;
                    }
                }
            }
        }

        // Guarantees a non-null, possibly empty list when the tab is missing or empty, so later
        // size checks need no null check.
        if (upNextVideosArray == null) {
            upNextVideosArray = new ArrayList<>();
        }

        chapters = video.getChapterList();
        descriptionBackgroundHEX = GetPropertiesApp.getBackgroundDescription();
        descriptionFontHEX = GetPropertiesApp.getTextNormal();

        // Index 1 is the screen height, which is passed on to the chapter adapter.
        int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int screenHeight = screenSize[1];
        itemDetailsView = LVATabUtilities.appProperties.get("ItemDetailsView");

        if (itemDetailsView == null) {
            itemDetailsView = "PlainText";
        }

        layoutCollectionDetails = fullScreenPreview.findViewById(R.id.layout_collection_details);
        mainLayout = fullScreenPreview.findViewById(R.id.mainLinearLayout);
        iconGroupHandler = createIconGroupHandler(inflater, container);
        group_icon_menu = fullScreenPreview.findViewById(R.id.ln_group_icon);

        labelRunningTime = fullScreenPreview.findViewById(R.id.labelRunningTime);
        FontHandler.setupFontForRest(labelRunningTime);
        // Gives the running-time label a filled background with corners of 2 dp, in the configured
        // label colours.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
        shape.setCornerRadius(LVATabUtilities.dpToPx(2));
        labelRunningTime.setTextSize(12);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
        labelRunningTime.setBackground(shape);

        // Hides the label for a time of "00:00" or "", for .pdf and .mp3 files (ignoring case) and
        // for posts. For example, "LESSON.MP3" is hidden whatever its time text.
        if (video.getVideoEntryTimeText().equals("00:00") ||
                video.getVideoEntryTimeText().equals("") ||
                video.getOriginalFilename().toLowerCase().endsWith(".pdf") ||
                video.getOriginalFilename().toLowerCase().endsWith(".mp3") ||
                video.getType().equals("post")) {
            labelRunningTime.setVisibility(View.GONE);
        } else {
            labelRunningTime.setText(video.getVideoEntryTimeText());
            labelRunningTime.setVisibility(View.VISIBLE);
        }

        thumbnail = fullScreenPreview.findViewById(R.id.thumbnail);

        RelativeLayout previewLayout = fullScreenPreview.findViewById(R.id.previewRL);
        // Rounded rectangle in the highlight colour behind the preview badge.
        GradientDrawable shapePreview = new GradientDrawable(); //create shape
        shapePreview.setShape(GradientDrawable.RECTANGLE);
        shapePreview.setColor(GetPropertiesApp.getHighlightHEX());
        shapePreview.setCornerRadius(9);
        previewLayout.setBackground(shapePreview);

        TextView text = fullScreenPreview.findViewById(R.id.previewText);
        text.setText(LVATabUtilities.getLocalizedString(text.getResources().getString(R.string.preview)));

        // Both must run before the downloaded check and the play callbacks below, which use
        // ivClose's neighbours and ivDownload.
        handleCloseButton();
        handleDownloadButton(video);

        // Loads the "medium" thumbnail with the app-wide context, centre-cropped into the header
        // image.
        Glide.with(LVATabUtilities.context).load(video.getThumbnailURI("medium")).centerCrop().into(thumbnail);

        mainLayout.setBackgroundColor(descriptionBackgroundHEX);
        fullScreenPreview.findViewById(R.id.collapsing_toolbar_layout).setBackgroundColor(descriptionBackgroundHEX);

        TextView title = fullScreenPreview.findViewById(R.id.fullScreenPreviewVideoTitle);
        title.setTextColor(descriptionFontHEX);
        title.setText(video.getTitle().trim());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDetailsViewHandler != null) {
                    // Tapping the title asks the details view to update its expand indicator.
                    itemDetailsViewHandler.updateStatusIvExpand();
                }
            }
        });
        FontHandler.setupFont(title, 4);

        playButton = fullScreenPreview.findViewById(R.id.play_button2);
        playButton.setColorFilter(GetPropertiesApp.getCustomPlayButtonColor());
         // Documents, audio and posts get a static icon and skip setupForVideo. ".pdf" and ".mp3"
         // are matched ignoring case. An .mp3 gets the volume icon and everything else the book
         // icon.
         if (video.getOriginalFilename().toLowerCase().endsWith(".pdf") || video.getOriginalFilename().toLowerCase().endsWith(".mp3")  || video.getType().equals("post")) {
             if(!video.getOriginalFilename().toLowerCase().endsWith(".mp3"))
                 playButton.setImageResource(R.drawable.ic_book_outlines);
             else
                 playButton.setImageResource(R.drawable.ic_volume);
        } else {
             setupForVideo(video);
        }

        tabLayout = fullScreenPreview.findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        tabLayout.setTabTextColors(GetPropertiesApp.getTextNormal(), GetPropertiesApp.getHighlightHEX());
        fullScreenPreview.setBackgroundColor(GetPropertiesApp.getColorScheme());

        recyclerView = fullScreenPreview.findViewById(R.id.recyclerView);
        // A vertical list. The decoration adds the same item padding, converted from dp, on all
        // four sides.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 1));


        // Rebuilt on every call. The steps below may add RESOURCE, CHAPTER, UP_NEXT, COMMENT and
        // ABOUT, and the order they are added in does not matter because setUpdateTabLayout sorts
        // the list.
        listTabTitle = new ArrayList<>();
        setupSubtitle(video);
        setupResourcesAdapter(video);
        setUpdateChapters(screenHeight, video);
        // For Pivotshare, chapters are fetched again asynchronously. A success with chapters
        // rebuilds the chapter adapter and then the tabs; a failure leaves the screen as first
        // built.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            IntegrationPivotshare.getMedia(getVideoId(), new IntegrationPivotshare.ListenerResponse() {
                @Override
                public void success(String str) {
                    chapters = video.getChapterList();
                    if (chapters != null && chapters.size() > 0) {
                        // setUpdateChapters adds CHAPTER only if it is missing, so the refresh
                        // does not produce a second chapter tab.
                        setUpdateChapters(screenHeight, video);
                        // setUpdateTabLayout only appends tabs, so the old ones must be removed
                        // first or every tab would appear twice.
                        tabLayout.removeAllTabs();
                        setUpdateTabLayout(tabLayout);
                    }
                }

                @Override
                public void fail(String str) {

                }
            });
        }
        setupUpNext(video);
        setupCommentData(video);

        setupItemDetailsView(video);

        setUpdateTabLayout(tabLayout);

        Log.d("VIDAPP", "VideoDetailScreen - Preview video is available.");

        //check downloaded video
        boolean isDownloaded = video.isDownloaded() == LVAConstants.VIDEO_DOWNLOADED || isFileExists(getVideoId(), video);
        if (isDownloaded) {
            ivDownload.updateCompleted();
        }
        View.OnClickListener playButtonCallback;

        // && binds tighter than ||, so this reads as (not purchased and product id is neither "0"
        // nor "Free") or not playable. An unpurchased item with product "123" enters this branch,
        // and so does a purchased post, because posts are never playable.
        if (!video.isPurchased() && !video.getProductId().equals("0") && !video.getProductId().equals("Free") || !isPlayable(video)) {
            // Without any preview, the icon group is shown. An unplayable item loses its preview
            // badge, play button and download bar, and its play callback does nothing. A playable
            // locked item sends both the play and download taps to purchaseButtonClicked.
            if (!video.hasPreviewVideo() && video.getPivotsharePreviewVideoUrl().isEmpty()) {
                if (group_icon_menu != null) {
                    group_icon_menu.setVisibility(View.VISIBLE);
                }
                if (!isPlayable(video)) {
                    previewLayout.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    ivDownload.setVisibility(View.GONE);
                    playButtonCallback = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    };
                } else {
                    playButtonCallback = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseButtonClicked(video);
                        }
                    };
                    ivDownload.getBtnDownload().setOnClickListener(playButtonCallback);
                }

            } else {
                // With a preview, the icon group is hidden and the badge opens the preview. On
                // Pivotshare, that plays the item itself from "0"; elsewhere it opens
                // PreviewVideoActivity with the preview id and tab id.
                if (group_icon_menu != null) {
                    group_icon_menu.setVisibility(View.GONE);
                }
                previewLayout.setVisibility(View.VISIBLE);
                previewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                            playVideo(video, "0");
                        } else {
                            Log.e("VIDAPP", "Preview VideoId is " + video.getPreviewVideo().getVideoId());
                            if (getActivity() != null) {
                                Intent intent = PreviewVideoActivity.getIntent(getActivity(), "", video.getPreviewVideoId(), getTabId());
                                if (intent != null) {
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    }
                });
                // The play button here goes straight to the purchase screen, without the product
                // checks in purchaseButtonClicked.
                playButtonCallback = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemToPurchase itemToPurchase = new ItemToPurchase("video", video.getVideoId());
                        Utilities.showPurchaseScreen(itemToPurchase);
                    }
                };
            }

        } else {
            // An unlocked item: the preview badge is hidden and the play button opens the content.
            previewLayout.setVisibility(View.GONE);
            Log.e("BRIDENO", "isDownloaded - " + video.isDownloaded());
            Log.e("BRIDENO", "VIDEO_DOWNLOADED - 2");
            if (isDownloaded) {
                playButtonCallback = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("BRIDENO", "playButton Main Video Clicked!");

                        // PDFs open in the PDF viewer, which downloads if needed, even when marked
                        // downloaded. Everything else plays from time "0".
                        if (video.getOriginalFilename().toLowerCase().endsWith(".pdf")) {
                            PDFViewerActivity.openPDFViewerWithIntentAutoDownload(LVATabUtilities.mainActivity, video.getVideoId(), Config.getUrlPDF(video.getOriginalFilename()));
                        } else {
                            playVideo(video, "0");
                        }
                    }
                };
            } else {
                playButtonCallback = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("BRIDENO", "playButton Main Video Clicked!");
                        if (video.getOriginalFilename().toLowerCase().endsWith(".pdf")) {
                            PDFViewerActivity.openPDFViewerWithIntentAutoDownload(LVATabUtilities.mainActivity, video.getVideoId(), Config.getUrlPDF(video.getOriginalFilename()));
                        } else if (video.getDataSource().equals("YouTube")) {
                            YouTubeFragment youTubeFragment = new YouTubeFragment();
                            youTubeFragment.setVideoId(video.getSourceId());
                            FullScreenNavigator.open(youTubeFragment, "YouTubeFragment");
                        } else {
                            playVideo(video, "0");
                        }
                    }
                };
            }

        }

        // On Pivotshare, a signed-out user viewing a purchased item gets the sign-up prompt. This
        // replaces whichever callback was chosen above.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            if (!Utilities.userIsSignedIn() && video.isPurchased()) {
                playButtonCallback = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utilities.forceUseSignUpBeforeWatchVideo();
                    }
                };
            }
        }

        playButton.setOnClickListener(playButtonCallback);

        fullScreenPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                fullScreenPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Runs last, after ivDownload exists, because the icon group width is measured against the
        // download bar.
        handleIconGroup(video);
        iconGroupHandler.setupWidthIconGroupThumbnail(getResources(), ivDownload);
        return fullScreenPreview;
    }


    /**
     * False for posts and for files ending in .png, ignoring case. For example, "Cover.PNG" is not
     * playable.
     */
    private boolean isPlayable(Video video) {
        return !video.getType().equals("post") && !video.getOriginalFilename().toLowerCase().endsWith(".png");
    }

    /**
     * Adds the UP_NEXT tab only when the list has items. The adapter's data is filled after a
     * delay, and the delayed step checks the list again because playUpNext may have cleared it
     * meanwhile.
     */
    private void setupUpNext(final Video video) {
        if (upNextVideosArray != null && upNextVideosArray.size() > 0) {
            upNextAdapter = new UpNextAdapter2(LVATabUtilities.mainActivity.getLayoutInflater(), descriptionFontHEX, new UpNextAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(Video videoItem, int position) {
                    // A tap passes the row position, which indexes upNextVideosArray directly.
                    playUpNext(position, false);
                }
            });
            listTabTitle.add(LVATabLayoutDetailVideoState.UP_NEXT);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (upNextVideosArray != null && upNextVideosArray.size() > 0)
                        upNextAdapter.setDataSource(upNextVideosArray);
                }
            }, isFirst ? 600 : 100);

        }
    }

    /**
     * Switches to the item at the given position. Positions past the end and a null list are
     * ignored. The app bar is expanded without animation, and resetFragment rebuilds the screen
     * for the new id.
     */
    protected void playUpNext(int position, boolean isFromCancelPlayVideo) {
        if (upNextVideosArray == null)
            return;
        if (position >= upNextVideosArray.size())
            return;

        AppBarLayout appBarLayout = fullScreenPreview.findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, false);
        }

        updateVideoId(upNextVideosArray.get(position).getVideoId());

        // Remove played videos and videos before it
        if (upNextVideosArray.size() - 1 > position) {
            upNextVideosArray = upNextVideosArray.subList(position + 1, upNextVideosArray.size());
        } else {
            // The last video to show is the current video.
            upNextVideosArray = null;
        }

        resetFragment(isFromCancelPlayVideo);
    }

    /**
     * A CommentHandler is created whenever the item has comments. The COMMENT tab, with count -1,
     * and an empty adapter are created only when comments can be written. Otherwise the adapter
     * stays null until onUpdateComments brings a non-empty result.
     */
    private void setupCommentData(final Video video) {
        if (video != null && video.hasComments()) {
            Log.d("VIDAPP", "setUpDetailScreen: " + video.getVideoId());
            commentHandler = new CommentHandler(fullScreenPreview, video, tabLayout, this);
            if (video.canWriteComments()) {
                listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(-1));
                commentsAdapter = new CommentAdapter(null, video);
                commentsAdapter.setListener(commentHandler);
            }
        }
    }

    /**
     * Replaces the adapter with the fetched comments. It adds the COMMENT tab with the total count
     * only if it is missing, then rebuilds the whole tab strip.
     */
    private void setupComments(final CommentsRepository commentsRepository, final LVATabLayout tabLayout, final Video video) {

        Log.d("BRIDENO", "setupComments: ");
        commentsAdapter = new CommentAdapter(commentsRepository.getComments(), video);
        if (!listTabTitle.contains(LVATabLayoutDetailVideoState.COMMENT)) {
            listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(commentsRepository.getTotalComments()));
        }
        tabLayout.removeAllTabs();
        setUpdateTabLayout(tabLayout);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Walks the item's non-zip resources and stops at the first one the shared player reports
        // as playing.
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null) {
            List<Resource> resources = video.getResourcesWithoutZipType();
            if (resources != null) {
                for (Resource resource : resources) {
                    if (AudioPlayerImpl.getInstance().isPlaying(resource.getResourceId()))
                        break;
                }
            }
        }
    }

    private void handleCloseButton() {
        ivClose = fullScreenPreview.findViewById(R.id.ivClose);
        // Tints the close icon white. A tap goes back through FullScreenNavigator.
        ivClose.setColorFilter(Color.WHITE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });
    }

    /**
     * An overridable factory. It must run after fullScreenPreview is inflated, since the handler
     * receives that view.
     */
    protected IconGroupHandler createIconGroupHandler(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return new IconGroupHandler(inflater, container, fullScreenPreview);
    }

    private void handleIconGroup(Video video) {
        handleWatchlistAndFavouriteButton(video);
        handleScheduleButton(video);
    }

    /**
     * The URL of the item's file, downloaded and played: a filename containing "mp3" anywhere gets
     * its URL from Config.getUrlMp3. Other items use the download file URL.
     */
    protected String getFileUrl(Video video) {
        if (!TextUtils.isEmpty(video.getOriginalFilename()) && video.getOriginalFilename().contains("mp3")) {
            return Config.getUrlMp3(video.getOriginalFilename());
        }
        return video.getDownloadFileUrl();
    }

    /**
     * Gives the download bar the id, title and file URL, and starts it in the pending state. The
     * checks that follow can only hide it: for Pivotshare (ignoring case), when the feature flag
     * is off, or for YouTube items.
     */
    private void handleDownloadButton(Video video) {
        ivDownload = fullScreenPreview.findViewById(R.id.ivDownload);
        ivDownload.setDeleteVideo(this);
        ivDownload.setSourceData(video.getVideoId(), video.getTitle(), getFileUrl(video));
        ivDownload.updatePending();

        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            ivDownload.setVisibility(View.GONE);
        }

        if (!ConditionUsingFeature.isShowDownloadIconInSideDetailVideoScreen()) {
            ivDownload.setVisibility(View.GONE);
        }

        if (video.getDataSource().equals("YouTube")) {
            ivDownload.setVisibility(View.GONE);
        }
    }

    private void handleScheduleButton(Video video) {
        ViewGroup contentScheduleButton = fullScreenPreview.findViewById(R.id.contentSchedule);
        ViewGroup completedButton = fullScreenPreview.findViewById(R.id.content_completed);
        // The schedule and completed containers are passed to the shared handler keyed by this
        // item's id.
        ScheduleAndTrackHandler.getInstance(video.getVideoId(), contentScheduleButton, completedButton);
    }

    private void handleWatchlistAndFavouriteButton(Video video) {
        ViewGroup contentWatchlistButton = fullScreenPreview.findViewById(R.id.content_watchlist);
        ViewGroup contentFavouriteButton = fullScreenPreview.findViewById(R.id.content_favourite);
        // Watchlist and favourite containers are passed to the shared handler together with the
        // item.
        WatchlistAndFavoritesHandler.getInstance(video, contentWatchlistButton, contentFavouriteButton);
    }

    // for pdf
    private int positionPDF = -1;
    /**
     * Holds the single subtitle URL found by setupSubtitle, if any. onSelected compares positions
     * against its size.
     */
    private List<String> urlFiles = new ArrayList<>();

    /**
     * Adds the RESOURCE tab and adapter when the item has non-zip resources; the list itself must
     * not be null. Each click handler looks up the tapped resource by position in
     * getResourcesWithoutZipType() again, so the adapter order must match that list.
     */
    public void setupResourcesAdapter(final Video video) {
        List<Resource> resources = video.getResourcesWithoutZipType();
        if (resources.size() > 0) {
            listTabTitle.add(LVATabLayoutDetailVideoState.RESOURCE);
            BaseResourceAdapter.OnItemClickListener resourceListener = new BaseResourceAdapter.OnItemClickListener() {
                @Override
                public void onPurchaseVideo() {
                    purchaseButtonClicked(video);
                }

                @Override
                public void onClickPDFListener(int position) {
                    // Opens a PDF resource from disk when it is already downloaded, and downloads
                    // it otherwise. The file name is the last path segment of the URL from
                    // getUrlPDF, stored under the resource's own folder.
                    String resourceId = video.getResourcesWithoutZipType().get(position).getResourceId();
                    if (resourceId != null) {
                        String[] data = LVATabUtilities.getUrlPDF(video.getResourcesWithoutZipType().get(position).getUrl()).split("/");
                        java.io.File pdf = new java.io.File(Config.getPathStorageDownloadedPdf(resourceId) + java.io.File.separator + data[data.length - 1]);
                        if (pdf.exists()) {
                            PDFViewerActivity.openPDRViewerWithIntentExistFile(getActivity(), pdf.getPath());
                        } else {
                            downloadPDF(position, video);
                        }
                    }
                }

                @Override
                public void onClickPNGListener(int position) {
                    // Opens the image viewer with the item id, the resource's full URL and the
                    // medium thumbnail as the title image.
                    Intent intent = new Intent(LVATabUtilities.mainActivity, PngViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id_video", video.getVideoId());
                    bundle.putString("url_main_image", video.getResourcesWithoutZipType().get(position).getFullUrl());
                    bundle.putString("url_title_image", video.getThumbnailURI("medium"));
                    intent.putExtras(bundle);
                    LVATabUtilities.mainActivity.startActivity(intent);

                }

                @Override
                public void onClickEPubListener(int position) {
                    // The EPUB viewer gets the URL converted by getUrlPDF and downloads it as
                    // needed.
                    EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), video.getVideoId(), LVATabUtilities.getUrlPDF(video.getResourcesWithoutZipType().get(position).getUrl()));
                }

                @Override
                public void onClickJPGListener(int position) {
                    // Same extras as the PNG case, sent to the JPG viewer instead.
                    Intent intent = new Intent(LVATabUtilities.mainActivity, JPGViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id_video", video.getVideoId());
                    bundle.putString("url_main_image", video.getResourcesWithoutZipType().get(position).getFullUrl());
                    Log.e("onClickJPGListener", "onClickJPGListener: " + video.getResourcesWithoutZipType().get(position).getFullUrl());
                    bundle.putString("url_title_image", video.getThumbnailURI("medium"));
                    intent.putExtras(bundle);
                    LVATabUtilities.mainActivity.startActivity(intent);
                }

                @Override
                public void onClickDOCListener(int position) {
                    // The document viewer is opened full screen with the resource URL and this
                    // screen's video id.
                    DocxViewer docxViewer = DocxViewer.newInstance(video.getResourcesWithoutZipType().get(position).getFullUrl(), getVideoId());
                    FullScreenNavigator.open(docxViewer);
                }
            };
            resourceAdapter = new RefactorResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(), descriptionFontHEX, resourceListener, video);
            resourceAdapter.setDataSource(resources);
        }
    }

    /**
     * Adds a listener that maps the selected tab's position to listTabTitle. ABOUT shows the about
     * view and hides the list; any other tab shows the list and swaps in that tab's adapter. With
     * no tabs, the strip is hidden and, except on Pivotshare, the collapsing header stops
     * scrolling.
     */
    private void setUpdateTabLayout(LVATabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Ignores positions outside listTabTitle, so a tab with no matching state does
                // nothing.
                if (position >= 0 && position < listTabTitle.size()) {
                    if (listTabTitle.get(position) == LVATabLayoutDetailVideoState.ABOUT) {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(true);
                        }

                        recyclerView.setVisibility(View.GONE);

                    } else {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(false);
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        updateAboutAndChaptersButton(tab.getPosition());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (listTabTitle.size() == 0) {
            // Hide tabs tab
            tabLayout.setVisibility(View.GONE);
            if (!LVATabUtilities.getDataSource().equals("Pivotshare")) {
                turnOffCollapsingToolbarLayoutScrolling(fullScreenPreview);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);

            // Lower priority values come first, so a tab's position depends only on its priority,
            // not on when it was added.
            Collections.sort(listTabTitle, new Comparator<LVATabLayoutDetailVideoState>() {
                @Override
                public int compare(LVATabLayoutDetailVideoState o1, LVATabLayoutDetailVideoState o2) {
                    return o1.getPriority() - o2.getPriority();
                }
            });

            for (int i = 0; i < listTabTitle.size(); i++) {
                if (listTabTitle.get(i) == LVATabLayoutDetailVideoState.COMMENT) {
                    // The COMMENT index is taken after sorting, so the special position matches
                    // the tab the user sees.
                    tabLayout.setPositionSpecialTab(i);
                }
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(listTabTitle.get(i).getText());
                tabLayout.addTab(tab);
                // Selecting the first tab triggers the listener above, which fills the list with
                // that tab's adapter.
                if (i == 0) {
                    tab.select();
                }
            }
        }
    }

    private void setupItemDetailsView(Video video) {

        // Uses the description unless it is empty or the literal text "null", and falls back to
        // the subtitle in both cases.
        String description = !TextUtils.isEmpty(video.getDescription()) && !video.getDescription().equals("null") ? video.getDescription() : video.getSubtitle();
        itemDetailsViewHandler = ItemDetailsViewHandler.instance(fullScreenPreview, description);

        // The handler receives listTabTitle. ABOUT is added at the front only in segment mode;
        // otherwise the web about view is hidden.
        itemDetailsViewHandler.setupItemDetail(fullScreenPreview, video, itemDetailsView, listTabTitle);

        if (itemDetailsViewHandler.isSegmentItemDetail()) {
            listTabTitle.add(0, LVATabLayoutDetailVideoState.ABOUT);
        } else {
            View aboutViewTab = fullScreenPreview.findViewById(R.id.web_about_tab);
            if (aboutViewTab != null) {
                aboutViewTab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when there are no chapters. The chapter colour comes from the "HighlightHEX"
     * property with "#" put in front.
     */
    private void setUpdateChapters(int screenHeight, Video video) {
        if (chapters != null && chapters.size() > 0) {
            if (!listTabTitle.contains(LVATabLayoutDetailVideoState.CHAPTER)) {
                listTabTitle.add(0, LVATabLayoutDetailVideoState.CHAPTER);
            }
            int color = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
            chapterAdapter = new ChaptersArrayAdapter2(LVATabUtilities.mainActivity.getLayoutInflater(), LVATabUtilities.mainActivity, screenHeight, color, descriptionFontHEX, false, new ChaptersArrayAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(Chapter item, int position) {
                    // An unpurchased item sends chapter taps to the purchase flow; a purchased one
                    // seeks to the chapter's entry time through playTo.
                    if (!video.isPurchased()) {
                        purchaseButtonClicked(video);
                    } else {
                        Log.d("BRIDENO", "videoStatus - " + video.isDownloaded());

                        playTo(chapters.get(position).getVideoEntryTime(), video);
                    }
                }
            });
            chapterAdapter.setDataSource(chapters);
        }
    }

    protected void playVideo(Video video, String videoEntryTime) {
        // A hook for subclasses; by default it hands off to Utilities.playVideo.
        Utilities.playVideo(video, videoEntryTime);
    }

    /**
     * The flag is ignored here. The whole fragment is refreshed, which runs setUpDetailScreen
     * again.
     */
    protected void resetFragment(boolean isFromCancelPlayVideo) {
        FullScreenNavigator.refreshFragment(this);
    }

    /**
     * Sets the adapter that belongs to the tab at this position and refreshes it. ABOUT has no
     * case here, because the tab listener handles it. Any exception is printed, and the list's
     * visibility is then left unchanged.
     */
    public void updateAboutAndChaptersButton(int position) {

        // Update data
        LVATabLayoutDetailVideoState tabType = listTabTitle.get(position);
        try {
            switch (tabType) {
                case CHAPTER:
                    recyclerView.setAdapter(chapterAdapter);
                    chapterAdapter.notifyDataSetChanged();
                    break;
                case UP_NEXT:
                    recyclerView.setAdapter(upNextAdapter);
                    upNextAdapter.notifyDataSetChanged();
                    break;
                case COMMENT:
                    recyclerView.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                    break;
                case RESOURCE:
                    recyclerView.setAdapter(resourceAdapter);
                    resourceAdapter.notifyDataSetChanged();
                    break;
            }
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Checks again for a PDF on disk each time the screen resumes, so a download that finished
        // elsewhere shows as completed.
        if (isFileExists(getVideoId(), LVATabUtilities.vidAppVideos.get(getVideoId()))) {
            ivDownload.updateCompleted();
        }
        // From now on, up next data loads after 100 ms instead of 600 ms.
        isFirst = false;
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onResume();
        }
    }

    public void purchaseButtonClicked(Video video) {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        Log.d("BRIDENO", "Product ID " + video.getProductId());
        // If a purchase screen is already open, this goes back instead of opening another one.
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        } else {
            // The "no products" dialog appears only outside Pivotshare. Because && binds tighter
            // than ||, it shows for an empty product id whatever the source. A product id made of
            // two quote characters triggers it only when the DataSource is not Kajabi. Any other
            // id opens the purchase screen.
            if ((!LVATabUtilities.getDataSource().equals("Pivotshare") && (TextUtils.isEmpty(video.getProductId()) || video.getProductId().equals("\"\"") && !LVATabUtilities.appBasicInfo.get("DataSource").equals("Kajabi")))) {
                new AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle).setMessage("Sorry, there are no products for this video").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
            } else {
                ItemToPurchase itemToPurchase = new ItemToPurchase("video", video.getVideoId());
                Utilities.showPurchaseScreen(itemToPurchase);
            }
        }
    }

    public void downloadPDF(int position, Video video) {

        String urlPDF = "";
        // The URL is converted only when the raw resource URL ends in ".pdf", matching case.
        // Otherwise the viewer gets an empty URL. The resource id, not the item id, keys the
        // download.
        if (video.getResourcesWithoutZipType().get(position).getUrl().endsWith(".pdf")) {
            urlPDF = LVATabUtilities.getUrlPDF(video.getResourcesWithoutZipType().get(position).getUrl());
            Log.d("DEBUG", "PDF Download : " + urlPDF);
        }

        PDFViewerActivity.openPDFViewerWithIntentAutoDownload(getActivity(), video.getResourcesWithoutZipType().get(position).getResourceId(), urlPDF);
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        // Read by setupAfterEndedAnimation. False keeps the orientation unchanged.
        this.isFullScreen = isFullScreen;
    }

    @Override
    public void onDetach() {
        // Hides the main mini player while audio is playing.
        if (AudioPlayerImpl.getInstance().isPlaying() && LVATabUtilities.context != null) {
            MiniAudioController.getInstance().hideMiniMp3ControllerForMain(getActivity());
        }
        // Clears only the ADJUST_RESIZE bit and keeps the other soft input bits, undoing the mode
        // set in onAttach.
        LVATabUtilities.mainActivity.getWindow().setSoftInputMode(LVATabUtilities.mainActivity.getWindow().getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Remove the callback from the download task
        VideoDownloadTask videoDownloadTask = LVATabUtilities.videoDownloadTasks.get(getVideoId());
        // Stops a running download for this id from reporting to this screen's bar after its views
        // are gone.
        if (videoDownloadTask != null)
            videoDownloadTask.setDownloadCallback(null);

        // Reset the mp3 download layout
        Mp3Downloader.getInstance().resetLayout();
        AudioPlayerImpl.getInstance().setFeedBackAudio(null);
        if (commentHandler != null) {
            commentHandler.onDestroyView();
        }

        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * The file name is the last path segment of the PDF URL built from the item's original
     * filename. videoId selects only the storage folder. For example, a URL ending in "/docs/a.pdf"
     * is looked up as "a.pdf" under getPathStorageDownloadedPdf(videoId).
     */
    private boolean isFileExists(String videoId, Video video) {
        if (video == null) {
            return false;

        }

        String urlPDF = Config.getUrlPDF(video.getOriginalFilename());
        String[] data = urlPDF.split("/");
        String file = data[data.length - 1];
        java.io.File pdfFile = new java.io.File(Config.getPathStorageDownloadedPdf(videoId) + java.io.File.separator + file);
        return pdfFile.exists();
    }

    private java.io.File getDownloadedPdfFile(String videoId, Video video) {
        if (video == null) {
            return null;
        }
        String urlPDF = Config.getUrlPDF(video.getOriginalFilename());
        String[] data = urlPDF.split("/");
        String file = data[data.length - 1];
        return new java.io.File(Config.getPathStorageDownloadedPdf(videoId) + java.io.File.separator + file);
    }

    @Override
    public boolean onBackPressed() {
        // When the screen was opened from the browse screen, a local "watchlist" broadcast is sent
        // on back.
        if (getArguments() != null && getArguments().getBoolean("open_detail_video_from_browse_screen")) {
            LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent("watchlist"));
        }

        if (itemDetailsViewHandler != null) {
            // The details view decides whether the back press is consumed; without a handler, it
            // never is.
            return itemDetailsViewHandler.goBack();
        } else {
            return false;
        }
    }

    @Override
    public void onSelected(int position, boolean visibility) {
        // Position urlFiles.size() is the entry after the last file and turns subtitles off; every
        // other position turns them on. With one file, position 0 turns them on and position 1
        // turns them off.
        if (position != urlFiles.size())
            LVATabUtilities.isDisplaySubtitle = true;
        else
            LVATabUtilities.isDisplaySubtitle = false;
    }

    @Override
    public void registerUnlockOrLockVideos() {
        // The receiver is registered for the unlock action on the fragment's context when
        // attached, and on the app-wide context otherwise.
        if (broadcastUnlockOrLockVideo == null) {
            broadcastUnlockOrLockVideo = new UnlockOrLockVideos();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        if (getContext() != null) {
            getContext().registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
        } else if (LVATabUtilities.context != null) {
            LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
        }
    }

    @Override
    public void unregisterUnlockOrLockVideos() {
        // Unregisters with the same preference: the fragment context first, then the app-wide
        // context.
        if (broadcastUnlockOrLockVideo != null) {
            if (getContext() != null) {
                getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
            } else if (LVATabUtilities.context != null) {
                LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
            }
        }
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again before refreshing, so any other intent delivered here is
            // ignored.
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                Utilities.refreshDetailsScreen();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the video id in the saved state, together with the details view's own state.
        outState.putString("videoId", getVideoId());

        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (itemDetailsViewHandler != null) {
            // The details view restores its state once the view hierarchy state is back.
            itemDetailsViewHandler.onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While audio plays, the mini controller is hidden for the detail screen when the audio's
        // source id is a known tab or this item's id.
        if (AudioPlayerImpl.getInstance().isPlaying() && LVATabUtilities.context != null && (LVATabUtilities.vidAppTabs.get(AudioPlayerImpl.getInstance().getAudio().sourceId) != null || AudioPlayerImpl.getInstance().getAudio().sourceId.equals(getVideoId()))) {
            MiniAudioController.getInstance().hideMiniMp3ControllerForVideoDetail(LVATabUtilities.context);
        }
    }

    @Override
    public void onUpdatePaddingBottomForListComment(int pixel) {
        // Sets the list's bottom padding to the given pixels and keeps the other three sides.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), pixel);
    }

    @Override
    public void onUpdateComments(@Nullable CommentsRepository response, int heightTabLayout) {
        if (response == null || response.getComments() == null) return;
        Log.d("VIDAPP", "onResponse: " + response.getComments().toString());
        if (commentsAdapter != null) {
            commentsAdapter.updateData(response.getComments());
        } else {
            if (response.getComments().size() > 0) {
                // An empty tab list means the header scrolling was turned off during the build,
                // except on Pivotshare, so it is turned back on before the first tab appears.
                if (listTabTitle.size() == 0) {
                    if (!LVATabUtilities.getDataSource().equals("Pivotshare")) {
                        turnOnCollapsingToolbarLayoutScrolling(fullScreenPreview);
                    }
                }
                Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
                setupComments(response, tabLayout, video);
            }
        }
    }

    @Override
    public void onRevertPaddingBottomForListComment(int currentHeight) {
        // The height passed in is ignored; the bottom padding always returns to 0.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), 0);
    }

    /**
     * When the app bar has not been laid out yet (height 0), this waits for its first layout,
     * tells the details view that scrolling is off and then applies the change. Otherwise it
     * applies the change at once, without calling handleScroll. Both paths act on getView(), not
     * on the view passed in.
     */
    private void turnOffCollapsingToolbarLayoutScrolling(@Nullable View view) {
        if (view == null) {
            return;
        }
        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (itemDetailsViewHandler != null) {
                        itemDetailsViewHandler.handleScroll(true);
                    }
                    turnOffCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOffCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    private void turnOffCollapsingToolbarLayoutScrollingHandle(@Nullable View view) {
        if (view == null) {
            return;
        }
        View collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // NO_SCROLL pins the collapsing header, and removing the app bar's behaviour stops it from
        // reacting to list scrolls.
        appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        collapsingToolbarLayout.setLayoutParams(appBarLayoutParams);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(null);
        appBarLayout.setLayoutParams(layoutParams);
    }

    /**
     * The reverse of the turning-off method, with the same wait for the first layout. Here the
     * details view is told that scrolling is on.
     */
    private void turnOnCollapsingToolbarLayoutScrolling(View view) {
        if (view == null) {
            return;
        }

        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (itemDetailsViewHandler != null) {
                        itemDetailsViewHandler.handleScroll(false);
                    }
                    turnOnCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOnCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    private void turnOnCollapsingToolbarLayoutScrollingHandle(View view) {
        if (view == null) {
            return;
        }
        View collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // The header collapses when scrolling down and comes back as soon as scrolling reverses. A
        // new Behavior makes the app bar follow scrolls again.
        appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        collapsingToolbarLayout.setLayoutParams(appBarLayoutParams);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Replaces the whole soft input mode with ADJUST_RESIZE so that the keyboard resizes the
        // screen while this fragment is attached; onDetach clears that bit again.
        super.onAttach(context);
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
