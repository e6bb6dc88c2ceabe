/*
 * Keeps one shared MediaPlayer and the Audio it plays, and reports every change of the playing
 * flag to a single registered listener. play either resumes the current player when the same
 * resource is asked for again, or releases the old player and prepares a new one asynchronously,
 * starting it once preparation ends. pause and stop both end in setPlaying(false), so the listener
 * hears each change; stop also releases the player and clears the audio.
 */
package com.brideno.audio;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one audio resource at a time with the framework MediaPlayer and tells the screen showing
 * it when its state changes.
 */
public class AudioPlayerImpl {

    /** The audio being played: the item it belongs to (sourceId) and its resource. */
    public static class Audio {
        public String sourceId;
        public String resourceId;
    }

    public interface FeedBackAudio {
        void onAudioStateChanged(Audio audio, boolean playing);
    }

    /**
     * Created on the first getInstance call and reused by every caller after that.
     */
    private static AudioPlayerImpl instance;
    private MediaPlayer mediaPlayer;
    private Audio audio;
    private boolean playing;
    private FeedBackAudio feedBackAudio;

    public static AudioPlayerImpl getInstance() {
        if (instance == null) {
            instance = new AudioPlayerImpl();
        }
        return instance;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPlaying(String resourceId) {
        // False while a new file is still preparing, since playing becomes true only in
        // onPrepared.
        return playing && audio != null && audio.resourceId.equals(resourceId);
    }

    public Audio getAudio() {
        return audio;
    }

    public void setFeedBackAudio(FeedBackAudio feedBackAudio) {
        this.feedBackAudio = feedBackAudio;
    }

    /** Plays the file from the start, or resumes it when it is the paused audio. */
    public void play(String sourceId, String resourceId, String path) {
        // For the same resource with a live player, this resumes instead of reloading; after
        // completion, start plays it again from the beginning.
        if (audio != null && audio.resourceId.equals(resourceId) && mediaPlayer != null) {
            mediaPlayer.start();
            setPlaying(true);
            return;
        }
        // Releases any previous player and tells the listener it stopped, with null audio, before
        // the new Audio is set.
        stop();
        audio = new Audio();
        audio.sourceId = sourceId;
        audio.resourceId = resourceId;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    setPlaying(true);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Keeps the player and the audio, so asking for the same resource next goes
                    // through the resume branch.
                    setPlaying(false);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.d("BRIDENO", "audio " + path + ": " + e);
            stop();
        }
    }

    public void pause() {
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
        }
        setPlaying(false);
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared before setPlaying, so the listener receives null audio after a stop.
        audio = null;
        setPlaying(false);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (feedBackAudio != null) {
            feedBackAudio.onAudioStateChanged(audio, playing);
        }
    }
}
