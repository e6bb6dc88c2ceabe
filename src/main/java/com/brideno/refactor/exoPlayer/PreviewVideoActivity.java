/*
 * Plays the downloadable file of a preview video full screen with its own ExoPlayer, starting as
 * soon as it is ready. getIntent checks that the preview exists in the loaded videos and has a
 * file URL, and returns null otherwise. onCreate looks the video up again by the id extra and
 * closes the screen if it is gone. The player lives from onCreate to onDestroy, where it is
 * released.
 */
package com.brideno.refactor.exoPlayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;

/**
 * Plays the preview video of a locked item, full screen, from its start.
 */
public class PreviewVideoActivity extends AppCompatActivity {
    /**
     * The caller's title. When it is empty, the preview's own title is shown.
     */
    private static final String EXTRA_TITLE = "title";

    private SimpleExoPlayer player;

    /**
     * Null when the preview video is unknown or has no file to play.
     */
    public static Intent getIntent(Activity activity, String title, String previewVideoId, String tabId) {
        // Callers must check for null before starting the activity, since an unknown id or an
        // empty file URL yields no intent.
        Video preview = LVATabUtilities.vidAppVideos.get(previewVideoId);
        if (preview == null || TextUtils.isEmpty(preview.getDownloadFileUrl())) {
            return null;
        }
        Intent intent = new Intent(activity, PreviewVideoActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(LVAFragment.VIDEO_ID, previewVideoId);
        intent.putExtra(LVAFragment.TAB_ID, tabId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        Video preview = LVATabUtilities.vidAppVideos.get(getIntent().getStringExtra(LVAFragment.VIDEO_ID));
        if (preview == null) {
            // The video map may no longer hold the id when the screen is recreated, so the screen
            // closes instead of playing nothing.
            finish();
            return;
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.preview_title)).setText(TextUtils.isEmpty(title) ? preview.getTitle() : title);
        // Each screen builds its own player, which is why onDestroy must release it.
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.preview_player_view)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(preview.getDownloadFileUrl()));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Clearing the field makes a second release impossible.
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
