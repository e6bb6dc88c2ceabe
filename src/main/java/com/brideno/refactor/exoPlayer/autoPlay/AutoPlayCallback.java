package com.brideno.refactor.exoPlayer.autoPlay;

/**
 * What the AutoPlayScreen asks of its host.
 */
public interface AutoPlayCallback {

    /** A few seconds are left in the countdown. */
    void onTime(int secondsLeft);

    /** The countdown ended or Play now was tapped: play the next item. */
    void onCompletedTime();

    /** Cancel was tapped: stop autoplay. */
    void onCancelTime();

    /** Close was tapped. */
    void onClose();
}
