/*
 * Shows an "up next" card for a video looked up by id in LVATabUtilities.vidAppVideos, with its
 * thumbnail, title and optional running time, plus an 8-second countdown that reports to an
 * AutoPlayCallback. newInstance puts the video id and thumbnail URL in the fragment arguments.
 * onViewCreated reads them, builds the views, starts the timer and then applies
 * configuration-dependent layout through ConfigurationChangedAutoPlayHandler. The host must supply
 * the callback with setAutoPlayCallback; timer and click events are dropped while it is null.
 * onDestroyView cancels the timer and clears the callback, so no event fires after the view is
 * gone.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.DrawableHelper;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class AutoPlayScreen extends LVAFragment implements View.OnClickListener {

    /**
     * Host-supplied receiver of countdown and button events. It is null until setAutoPlayCallback
     * is called and again after onDestroyView, so every use checks for null.
     */
    private AutoPlayCallback autoPlayCallback;
    /**
     * Created lazily in setupCountDownTimer and reused if it already exists. onDestroyView cancels
     * and nulls it, so a recreated view builds a fresh one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept as a field so the timer's onTick can write the remaining seconds into it. It is null
     * until setupCountDownText runs.
     */
    private TextView countDownTimeText;

    /**
     * Countdown length in milliseconds; setupCountDownTimer ticks it once per second.
     */
    public static final int TIME_COUNTDOWN = 8000;
    private static final String THUMBNAIL_BG = "thumbnail_bg";

    /**
     * Both values go into the arguments Bundle, which the framework keeps across fragment
     * recreation. onViewCreated reads "videoId" back under the same key.
     */
    public static AutoPlayScreen newInstance(String videoId, String urlThumbnail){
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        bundle.putString(THUMBNAIL_BG, urlThumbnail);
        AutoPlayScreen autoPlayScreen = new AutoPlayScreen();
        autoPlayScreen.setArguments(bundle);
        return autoPlayScreen;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }
    public void setAutoPlayCallback(AutoPlayCallback autoPlayCallback) {
        this.autoPlayCallback = autoPlayCallback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each early return leaves the inflated layout unfilled and never starts the countdown. A
        // missing, empty or unknown video id therefore never reaches the callback.
        if (getArguments() == null) return;
        String videoId = getArguments().getString("videoId");
        if (TextUtils.isEmpty(videoId)){
            return;
        }
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            return;
        }
        // The views are filled and the timer started first. The configuration handler then adjusts
        // the layout through getView(), which by now returns the view created in onCreateView.
        setupView(view, video);
        setupAttributeUI(view.getResources().getConfiguration());
    }


    private void setupView(View view, Video video){
        handleInfoNextUp(view, video);
        handleCountDown(view);
        setupPlayNowButton(view);
        setupCancelButton(view);
        setupCloseButton(view);
    }

    /**
     * Loads the "medium" thumbnail with corners rounded by the dimension resource. When the video
     * has no entry-time text, the running-time label is set to GONE so it takes no space.
     */
    private void handleInfoNextUp(@NonNull View view, @NonNull Video video) {
        ImageView imageView = view.findViewById(R.id.chapter_image);
        Glide.with(imageView).load(video.getThumbnailURI("medium")).transform(new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal))).into(imageView);

        TextView title = view.findViewById(R.id.chapter_title);
        title.setText(video.getTitle());

        String txtRunningTime = video.getVideoEntryTimeText();
        TextView labelRunningTime = view.findViewById(R.id.labelRunningTime);

        if (!TextUtils.isEmpty(txtRunningTime)) {
            labelRunningTime.setText(txtRunningTime);
            FontHandler.setupFont(labelRunningTime, 11);
            labelRunningTime.setTextColor(Color.WHITE);
            labelRunningTime.setVisibility(View.VISIBLE);
        } else {
            labelRunningTime.setVisibility(View.GONE);
        }
    }

    private void setupCloseButton(View view) {
        ImageView closeImageView = view.findViewById(R.id.close);
        closeImageView.setOnClickListener(this);
        closeImageView.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
    }

    /**
     * The play-now and cancel buttons are styled alike as 5 dp rectangles that differ only in fill
     * colour. Both send clicks to onClick, which tells them apart by view id.
     */
    private void setupPlayNowButton(View view) {
        TextView playNow = view.findViewById(R.id.play_now);
        FontHandler.setupFont(playNow, 8);
        playNow.setTextColor(GetPropertiesApp.getPrimaryItemHEX());
        playNow.setBackground(DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(5.0f), Color.parseColor("#666666")));
        playNow.setOnClickListener(this);
        playNow.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_play_now)));
    }

    private void setupCancelButton(View view) {
        TextView cancel = view.findViewById(R.id.cancel_auto_play);
        FontHandler.setupFont(cancel, 8);
        cancel.setBackground(DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(5.0f), Color.parseColor("#171717")));
        cancel.setTextColor(GetPropertiesApp.getPrimaryItemHEX());
        cancel.setOnClickListener(this);
        cancel.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_cancel)));
    }

    /**
     * The countdown text view is looked up before the timer starts, so onTick has a view to write
     * to.
     */
    private void handleCountDown(View view){
        setupCountDownText(view);
        setupUpNextText(view);
        setupCountDownTimer();
    }

    private void setupUpNextText(View view) {
        TextView upNextText = view.findViewById(R.id.up_next_text);
        upNextText.setTextColor(Color.parseColor("#CECECE"));
        FontHandler.setupFont(upNextText, 14);
        upNextText.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_up_next_text)) + " ");
    }

    /**
     * An existing timer is reused instead of creating a second one, and start() runs it from the
     * full TIME_COUNTDOWN.
     */
    private void setupCountDownTimer(){
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TIME_COUNTDOWN, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Fires onTime(3) on the tick whose remaining time falls within 3000..3999 ms,
                    // which is the tick whose displayed count reads 3. For example, 3450 ms passes
                    // both bounds and shows 3450 / 1000 = 3.
                    if (millisUntilFinished > 2999 && millisUntilFinished < 4000) {
                        if (autoPlayCallback != null)
                            autoPlayCallback.onTime(3);
                    }
                    if (countDownTimeText != null) {
                        // Integer division truncates, so 7999 ms shows as 7.
                        countDownTimeText.setText(String.valueOf(millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    // Timer expiry and the play-now button both end in onCompletedTime, so the
                    // host handles them the same way.
                    if (autoPlayCallback != null) autoPlayCallback.onCompletedTime();
                }
            };
        }
        countDownTimer.start();
    }

    private void setupCountDownText(View view){
        countDownTimeText = view.findViewById(R.id.up_next_time);
        countDownTimeText.setTextColor(GetPropertiesApp.getPrimaryItemHEX());
        FontHandler.setupFont(countDownTimeText, 6);
    }

    /**
     * Clearing the callback and cancelling the timer stops countdown events from reaching the host
     * once the view is destroyed. Nulling the timer lets the next view create a new one.
     */
    @Override
    public void onDestroyView() {
        autoPlayCallback = null;
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }


    /**
     * Maps the three buttons by id to cancel, close and complete. A click does not stop the timer
     * here, so that is left to the host or to onDestroyView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_auto_play) {
            if (autoPlayCallback != null){
                autoPlayCallback.onCancelTime();
            }
        } else if (id == R.id.close) {
            if (autoPlayCallback != null){
                autoPlayCallback.onClose();
            }
        } else if (id == R.id.play_now) {
            if (autoPlayCallback != null){
                autoPlayCallback.onCompletedTime();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupAttributeUI(newConfig);
    }

    /**
     * Package-private. It is created on the first setupAttributeUI call and reused for every later
     * configuration change.
     */
    ConfigurationChangedAutoPlayHandler configurationChangedAutoPlayHandler;

    private void setupAttributeUI(Configuration configuration){
        if (configurationChangedAutoPlayHandler == null){
            configurationChangedAutoPlayHandler = new ConfigurationChangedAutoPlayHandler();
        }
        // getView() can be null if a configuration change arrives while no view exists, and the
        // handler receives that null as is.
        configurationChangedAutoPlayHandler.onConfigurationChanged(configuration, getView());
    }

    /**
     * Protected so a subclass can supply a different layout; onCreateView inflates whatever this
     * returns.
     */
    protected int getLayout() {
        return R.layout.fragment_auto_play_screen;
    }
}
