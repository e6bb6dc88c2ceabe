package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brideno.core.LVAFragment;

/**
 * Base of the item details screens: listens for unlocked items while attached, and keeps the
 * shown item's id in the "videoId" argument.
 */
public abstract class BaseVideoDetailScreenFragment extends LVAFragment {

    public abstract void setFullScreen(boolean isFullScreen);

    public abstract void registerUnlockOrLockVideos();

    public abstract void unregisterUnlockOrLockVideos();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        unregisterUnlockOrLockVideos();
        super.onDetach();
    }

    public void updateVideoId(String videoId) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        arguments.putString(VIDEO_ID, videoId);
        if (getArguments() == null) {
            setArguments(arguments);
        }
    }
}
