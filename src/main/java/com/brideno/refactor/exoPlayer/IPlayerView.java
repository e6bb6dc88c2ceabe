package com.brideno.refactor.exoPlayer;

/**
 * A player view with a cast button.
 */
public interface IPlayerView {

	/**
	 * Shows or hides the cast button and shows whether a cast device is connected.
	 */
	void setCastButtonAction(boolean visibility, boolean isConnect);
}
