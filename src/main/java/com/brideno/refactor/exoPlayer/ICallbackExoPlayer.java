package com.brideno.refactor.exoPlayer;

/**
 * The listener interface for receiving player controller visibility
 * and playback completion events.
 */
public interface ICallbackExoPlayer {

	/**
	 * On visibility change.
	 *
	 * @param visibility the visibility
	 */
	void onVisibilityChange(int visibility);

	/**
	 * On completed player.
	 */
	void onCompletedPlayer();
}
