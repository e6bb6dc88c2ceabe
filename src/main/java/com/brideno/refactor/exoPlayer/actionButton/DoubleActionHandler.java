package com.brideno.refactor.exoPlayer.actionButton;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a double tap from the successive ACTION_DOWN events of the player view and gives the
 * position to seek to: back left of centerX, forward right of it.
 */
public class DoubleActionHandler {

	/** The seek step in milliseconds. */
	public static final long STEP_TIME = 10000;

	private final int doubleTapSlop;
	private int centerX;
	private MotionEvent previousDown;

	public DoubleActionHandler(View owner) {
		doubleTapSlop = ViewConfiguration.get(owner.getContext()).getScaledDoubleTapSlop();
		centerX = owner.getWidth() / 2;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	/**
	 * @return the position in ms to seek to, or -1 when the touch is not the second tap of a
	 * double tap. A third tap starts a new pair.
	 */
	public long getValueTimeAction(MotionEvent ev, long currentPosition, long duration, boolean isControllerShowing) {
		MotionEvent previous = previousDown;
		previousDown = MotionEvent.obtain(ev);
		if (previous == null) {
			return -1;
		}
		boolean isDoubleTap = ev.getEventTime() - previous.getEventTime() <= ViewConfiguration.getDoubleTapTimeout()
				&& Math.abs(ev.getX() - previous.getX()) <= doubleTapSlop
				&& Math.abs(ev.getY() - previous.getY()) <= doubleTapSlop;
		previous.recycle();
		if (!isDoubleTap) {
			return -1;
		}
		previousDown.recycle();
		previousDown = null;
		if (ev.getX() < centerX) {
			return Math.max(0, currentPosition - STEP_TIME);
		}
		return currentPosition + STEP_TIME;
	}
}
