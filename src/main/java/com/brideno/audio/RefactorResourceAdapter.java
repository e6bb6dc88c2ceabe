/*
 * Binds each resource row with its title and a state label, and turns taps into file opening,
 * purchase prompts, or audio play and pause. The adapter registers itself as the audio player's
 * only listener, so every play, pause or stop redraws all rows and the labels follow the player.
 * Playing first goes through Mp3Downloader, which reuses a stored file or downloads it while the
 * row's label shows progress.
 */
package com.brideno.audio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Video;

import java.io.File;

/**
 * The resources tab of the details screen: one row per file (title and type); an audio row plays
 * or pauses the mp3 and shows whether it is playing.
 */
public class RefactorResourceAdapter extends BaseResourceAdapter {

    public RefactorResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener, Video video) {
        super(inflater, textColor, listener, video);
        // Replaces whichever listener was registered before, so the player redraws only the
        // adapter created last.
        AudioPlayerImpl.getInstance().setFeedBackAudio(new AudioPlayerImpl.FeedBackAudio() {
            @Override
            public void onAudioStateChanged(AudioPlayerImpl.Audio audio, boolean playing) {
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_resource, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final Resource resource = resources.get(position);
        TextView title = holder.itemView.findViewById(R.id.resource_title);
        final TextView state = holder.itemView.findViewById(R.id.resource_state);
        title.setText(resource.getTitle());
        title.setTextColor(textColor);
        state.setTextColor(textColor);
        boolean audio = resource.getType().equalsIgnoreCase("mp3");
        // Locked wins over everything else. After that, an mp3 that is playing shows pause, any
        // other mp3 shows play, and other types show open.
        int stateText = isLocked() ? R.string.resource_locked
                : audio && AudioPlayerImpl.getInstance().isPlaying(resource.getResourceId()) ? R.string.audio_pause
                : audio ? R.string.audio_play : R.string.resource_open;
        // Shows the label and then the type, for example the localized play text followed by " ·
        // MP3".
        state.setText(LVATabUtilities.getLocalizedString(state.getContext().getString(stateText)) + " · " + resource.getType().toUpperCase());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because rows may have moved since they were
                // bound.
                onResourceClick(holder.getAdapterPosition(), new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when the base class finds the type is mp3 and the item is not
                        // locked.
                        playOrPause(resource, state);
                    }
                });
            }
        });
    }

    private void playOrPause(final Resource resource, TextView state) {
        final AudioPlayerImpl player = AudioPlayerImpl.getInstance();
        // Only the resource that is playing gets paused; a different one goes on to download and
        // play, which stops the current audio.
        if (player.isPlaying(resource.getResourceId())) {
            player.pause();
            return;
        }
        Mp3Downloader.getInstance().download(resource, state, new Mp3Downloader.DownloadCallback() {
            @Override
            public void onDownloaded(File file) {
                // A null file means the download failed, so nothing plays.
                if (file != null) {
                    player.play(video.getVideoId(), resource.getResourceId(), file.getPath());
                }
            }
        });
    }
}
