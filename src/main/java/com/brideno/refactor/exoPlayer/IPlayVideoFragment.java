/*
 * Contract for reading a long video time and playing a URL.
 */
package com.brideno.refactor.exoPlayer;

public interface IPlayVideoFragment {
	long getVideoInTime();

	void playTo(String url);
}
