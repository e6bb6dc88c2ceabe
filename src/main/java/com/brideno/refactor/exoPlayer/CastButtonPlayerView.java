package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.Device;
import com.brideno.refactor.exoPlayer.actionButton.DoubleActionHandler;

/**
 * Create view player control handler control customer
 */
public class CastButtonPlayerView extends PlayerView implements IPlayerView, View.OnClickListener, PlayerControlView.VisibilityListener, Player.EventListener {

	/** The listener. */
	private FullScreenListener listener;

	/** The fullscreen button. */
	private ImageView fullScreen, fitScreen;

	/** The on cancel listener. */
	private DialogInterface.OnCancelListener onCancelListener;

	/** The on dismiss listener. */
	private DialogInterface.OnDismissListener onDismissListener;

	/** Handle action play video. */
	private DoubleActionHandler handler;

	/**
	 * Handle callback media router
	 **/
	private MediaRouter.Callback routerCallback;

	/** Custom media root chooser dialog. */
	private CustomMediaRouteChooserDialog chooserDialog;

	/** The cast button. */
	private ImageView ivCast;

	/** Whether the player controller is showing. */
	private boolean isControllerShowing;

	/** The callback exo player. */
	private ICallbackExoPlayer callbackExoPlayer;

	/**
	 * Add listener player.
	 *
	 * @param callbackExoPlayer the callback exo player
	 */
	public void setListenerVisible(ICallbackExoPlayer callbackExoPlayer) {
		// Receives controller visibility changes and the end-of-playback event.
		this.callbackExoPlayer = callbackExoPlayer;
	}

	/**
	 * Constructor
	 *
	 * @param context
	 */
	public CastButtonPlayerView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor
	 *
	 * @param context
	 * @param attrs
	 */
	public CastButtonPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Constructor
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CastButtonPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener the new listener
	 */
	public void setListener(FullScreenListener listener) {
		this.listener = listener;
	}

	/**
	 * Add a Callback to be notified of route changes and
	 * other interesting events.
	 *
	 * @param thisCallBack
	 */
	public void setRouterCallback(MediaRouter.Callback thisCallBack) {
		routerCallback = thisCallBack;
	}

	/**
	 * Setup default callback media Router
	 **/
	public void init() {
		// Called from every constructor. It gives the view a default route callback, the
		// double-tap handler and controller visibility tracking.
		initRouterCallback();
		handler = new DoubleActionHandler(this);
		super.setControllerVisibilityListener(this);
	}

	@Override
	public void setPlayer(@Nullable Player player) {
		// Registering this view as a player listener is what lets onPlayerStateChanged report the
		// end of playback; the player it replaces stops reporting to it.
		if (getPlayer() != null) {
			getPlayer().removeListener(this);
		}
		super.setPlayer(player);
		if (player != null) {
			player.addListener(this);
		}
	}

	/**
	 * Setup media route callback.
	 **/
	protected void initRouterCallback() {
		// Placeholder that only forwards to the base class. A callback set through
		// setRouterCallback must be set before the first cast click, because the chooser dialog
		// takes the callback once, when it is created.
		routerCallback = new MediaRouter.Callback() {
			@Override
			public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
				super.onRouteSelected(router, route);
			}
		};
	}

	/**
	 * Override method onAttachedToWindow
	 * Setup resource for player
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The buttons are looked up only on the first attach. The controller layout must contain
		// fullScreen and fitScreen.
		if (fullScreen == null) {
			fullScreen = findViewById(R.id.fullScreen);
			fullScreen.setOnClickListener(this);
		}
		if (fitScreen == null) {
			fitScreen = findViewById(R.id.fitScreen);
			fitScreen.setOnClickListener(this);
		}
		if (getResources() != null) {
			updateFullScreenButton(getResources().getConfiguration().orientation);
		}
		// Every attach resets the resize mode to fit.
		setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
	}

	/**
	 * Init button cast.
	 *
	 * @param visibility if normal visible set true if not set false
	 * @param isConnect if connect set true if not set false.
	 */
	@Override
	public void setCastButtonAction(boolean visibility, boolean isConnect) {
		// The cast button is found once. If the controller layout lacks cast_btn, this throws
		// instead of failing silently later.
		if (ivCast == null) {
			ivCast = findViewById(R.id.cast_btn);
			if (ivCast != null) {
				ivCast.setImageResource(R.drawable.ic_cast_white);
				ivCast.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is created on the first click and reused afterwards.
						// Dismissing it hides the system UI again.
						if (chooserDialog == null) {
							chooserDialog = new CustomMediaRouteChooserDialog(getContext());
							chooserDialog.setmCallback(routerCallback);
							onCancelListener = new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {

								}
							};
							onDismissListener = new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									Utilities.hideSystemUI(LVATabUtilities.mainActivity);
								}
							};
							chooserDialog.setOnDismissListener(onDismissListener);

							onCancelListener = new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {

								}
							};
							chooserDialog.setOnCancelListener(onCancelListener);
						}

						if (!chooserDialog.isShowing()) {
							chooserDialog.show();
						}
					}
				});
			} else {
				throw new NullPointerException("call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
			}
		}
		// Visibility and the connected icon are refreshed on every call, not just the first.
		if (ivCast != null) {
			ivCast.setVisibility(visibility ? VISIBLE : GONE);
		}
		if (ivCast != null) {
			ivCast.setImageResource(isConnect ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white);
		}
	}

	/**
	 * Implementation method onClick of view.OnClick
	 * <p>
	 * Handle click event.
	 *
	 * @param view the view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fullScreen : {
				if (listener != null) {
					listener.onFullScreen();
				}
			}
			break;
			case R.id.fitScreen : {
				if (listener != null) {
					listener.onFitScreen();
				}
			}
			break;
		}
	}

	/**
	 * Override method onConfigurationChanged view player.
	 * <p>
	 * Change event.
	 *
	 * @param newConfig the new config.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateFullScreenButton(newConfig.orientation);
	}

	/**
	 * Only landscape and portrait change the buttons, and any other value leaves them as they
	 * were. The double-tap centre is half the current screen width, e.g. 1080 px gives 540, so it
	 * is recomputed on rotation.
	 */
	private void updateFullScreenButton(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreen.setVisibility(View.GONE);
			fitScreen.setVisibility(View.VISIBLE);
			if (handler != null) {
				handler.setCenterX(Device.getWidthDevice(getContext()) / 2);
			}
		}

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			fullScreen.setVisibility(View.VISIBLE);
			fitScreen.setVisibility(View.GONE);
			if (handler != null) {
				handler.setCenterX(Device.getWidthDevice(getContext()) / 2);
			}
		}
	}

	/**
	 * Override method onDetachedFromWindow
	 * Control action when back screen
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The fullscreen listener is dropped on detach and must be set again after reattaching. An
		// open chooser dialog is closed with the view.
		listener = null;
		if (chooserDialog != null && chooserDialog.isShowing()) {
			chooserDialog.dismiss();
		}
	}

	/**
	 * Override method onTouchEvent
	 * Implementation method Handle and implementation touch event player controller.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Player player = getPlayer();
		// Only ACTION_DOWN is inspected. The handler returns a target position, or a negative
		// value when the touch is not a seek.
		if (player != null && MotionEvent.ACTION_DOWN == ev.getActionMasked()) {
			long durationValues = player.getDuration();
			long seek = handler.getValueTimeAction(ev, player.getCurrentPosition(), durationValues, isControllerShowing);
			if (seek >= 0) {
				// Targets at or past the end are clamped to the duration.
				if (seek >= durationValues) {
					player.seekTo(durationValues);
				} else {
					player.seekTo(seek);
					// After a seek the controller stays up for 2400 ms instead of hiding on the
					// touch. A non-seek touch restores hide-on-touch.
					setControllerHideOnTouch(false);
					setControllerShowTimeoutMs(2400);
				}
			} else {
				setControllerHideOnTouch(true);
			}
		}
		// Always passed to the base view, so the normal controller toggling still happens.
		return super.onTouchEvent(ev);
	}

	/**
	 * Implementation interface PlayerControlView.VisibilityListener
	 * Change visible of button.
	 *
	 * @param visibility
	 */
	@Override
	public void onVisibilityChange(int visibility) {
		if (callbackExoPlayer != null) {
			callbackExoPlayer.onVisibilityChange(visibility);
		}
		// Stored after the callback runs. The next touch passes it to the double-tap handler.
		isControllerShowing = visibility == View.VISIBLE;
	}

	/**
	 * Implementation interface Player.EventListener
	 * onPlayerStateChanged
	 *
	 * @param playWhenReady
	 * @param playbackState
	 */
	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// The end of playback is reported whatever playWhenReady is.
		if (playbackState == Player.STATE_ENDED) {
			if (callbackExoPlayer != null) {
				callbackExoPlayer.onCompletedPlayer();
			}
		}
	}

	/**
	 * The listener interface for receiving fullScreen events,
	 * registered with setListener.
	 */
	public interface FullScreenListener {

		/**
		 * Defined fullscreen
		 */
		void onFullScreen();

		/**
		 * Defined fit screen
		 */
		void onFitScreen();
	}
}
