package com.brideno.refactor.exoPlayer;

/**
 * The listener interface for receiving player controller visibility
 * and playback completion events.
 */
public interface ICallbackExoPlayer {

	/**
	 * On visibility change.
	 *
	 * @param visible the visible
	 */
	void onVisibilityChange(int visible);

	/**
	 * On completed player.
	 */
	void onCompletedPlayer();
}
