/*
 * Shows a bottom sheet of up to four action rows (favorite, watchlist, download, schedule) for one
 * item id. The static factories pick a concrete subclass and put the id in the arguments Bundle.
 * onCreateView reads the id and inflates a shared layout. onViewCreated then styles the rows and
 * resolves the id, first among videos and then among tabs, to decide which rows appear. Subclasses
 * supply the favorite and watchlist labels and click actions, and can use the protected text
 * helpers at the bottom. Every click on a row dismisses the sheet.
 */
package com.brideno.refactor.customView;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.IItem;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseActionMoreBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

	/** Video matching the item id, if any. */
	protected Video video;

	/** Tab matching the item id, if no video matches. */
	protected Tab tab;

	/** Id of the item. */
	protected String id;

	/** TextView favorites. */
	protected TextView favorites;

	/** TextView watchList. */
	protected TextView watchlist;

	/**
	 * Created in initUI only for a video whose download row is shown; it stays null for tabs and
	 * hidden rows, which is why onClick checks it.
	 */
	protected DownloadBottomSheetHandler downloadHandler;

	/** TextView download. */
	protected TextView download;

	/** TextView schedule. */
	protected TextView schedule;

	/**
	 * Returns the video when one matched, otherwise the tab, which may also be null when the id
	 * matched neither.
	 */
	public IItem getItem() {
		return video != null ? video : tab;
	}

	/**
	 * Instance favorite bottom sheet.
	 *
	 * @param id the id
	 * @return the base action more bottom sheet
	 */
	public static BaseActionMoreBottomSheet instanceFavoriteBottomSheet(String id) {
		// Each factory stores the id under the same key, and onCreateView reads it back from the
		// fragment arguments.
		Bundle bundle           = new Bundle();
		bundle.putString(TAB_ITEM_ID, id);
		BaseActionMoreBottomSheet sheet = new FavoriteBottomSheet();
		sheet.setArguments(bundle);
		return sheet;
	}

	/**
	 * Instance watchlist sheet.
	 *
	 * @param id the id
	 * @return the base action more bottom sheet
	 */
	public static BaseActionMoreBottomSheet instanceWatchlistSheet(String id) {
		Bundle bundle = new Bundle();
		bundle.putString(TAB_ITEM_ID, id);
		BaseActionMoreBottomSheet sheet = new WatchListBottomSheet();
		sheet.setArguments(bundle);
		return sheet;
	}

	/**
	 * Instance up next sheet.
	 *
	 * @param id the id
	 * @return the base action more bottom sheet
	 */
	public static BaseActionMoreBottomSheet instanceUpNextSheet(String id) {
		Bundle bundle = new Bundle();
		bundle.putString(TAB_ITEM_ID, id);
		BaseActionMoreBottomSheet sheet = new UpNextBottomSheet();
		sheet.setArguments(bundle);
		return sheet;
	}

	/**
	 * Instance collection sheet.
	 *
	 * @param id the id
	 * @return the base action more bottom sheet
	 */
	public static BaseActionMoreBottomSheet instanceCollectionSheet(String id) {
		Bundle bundle = new Bundle();
		bundle.putString(TAB_ITEM_ID, id);
		BaseActionMoreBottomSheet sheet = new CollectionBottomSheet();
		sheet.setArguments(bundle);
		return sheet;
	}

	/** Definition tag id item. */
	private static final String TAB_ITEM_ID = "tab_item_id";

	/**
	 * Gets layout.
	 *
	 * @return the layout
	 */
	@LayoutRes
	protected abstract int getLayout();

	/**
	 * Override method onCreateView
	 * Create layout fragment_bottom_sheet_dialog
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no arguments the id becomes an empty string; it must be set here because initUI
		// later uses it as the lookup key.
		id = getArguments() != null ? getArguments().getString(TAB_ITEM_ID) : "";
		return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
	}

	/**
	 * Override method onClick
	 * Implementation method onClick of view.OnClick
	 * On Click one of button fragment_bottom_sheet_dialog
	 */
	@Override
	public void onClick(View view) {
		// Rows without a case still reach the dismiss call below.
		switch (view.getId()) {
			case R.id.txt_row_first:
				// Signed-out users are shown the purchase option instead of a toggle; at most one
				// of video or tab is non-null, because initUI looks up the tab only when no video
				// matched.
				if (!CheckoutApp.loggedIn()) {
					if (video != null) {
						LVATabUtilities.showPurchaseOption(video);
					}
					if (tab != null) {
						LVATabUtilities.showPurchaseOption(tab);
					}
				} else {
					clickFavourite();
				}
				break;
			case R.id.txt_row_second:
				if (!CheckoutApp.loggedIn()) {
					if (video != null) {
						LVATabUtilities.showPurchaseOption(video);
					}
					if (tab != null) {
						LVATabUtilities.showPurchaseOption(tab);
					}
				} else {
					clickWatchlist();
				}
				break;
			case R.id.txt_row_third:
				// Null whenever the download row was hidden, so a click here does nothing.
				if (null != downloadHandler) {
					downloadHandler.click(video);
				}
				break;
			case R.id.txt_row_fourth:
				if (video != null) {
					openSchedule(video);
				} else if (tab != null) {
					openSchedule(tab);
				}
				break;
		}
		// Runs after every click, so the sheet closes whatever action was taken.
		dismiss();
	}

	/**
	 * Checks sign-in through Utilities.userIsSignedIn, unlike the favorite and watchlist rows,
	 * which use CheckoutApp.loggedIn; signed-out users get a purchase screen for the item's type
	 * and id.
	 */
	private static void openSchedule(IItem item) {
		if (!Utilities.userIsSignedIn()) {
            Utilities.showPurchaseScreen(new ItemToPurchase(item.getType(), item.getItemId()));
		} else {
			CalendarScheduleFragment frm = new CalendarScheduleFragment();
			frm.setItemId(item.getItemId());
			FullScreenNavigator.open(frm, "CalendarScheduleFragment");
		}
	}

	/**
	 * Called from initUI only when the favorites row is visible; the implementation sets the row's
	 * label.
	 */
	protected abstract void updateFavouriteText();

	protected abstract void updateWatchlistText();

	/**
	 * Reached from onClick only for logged-in users.
	 */
	protected abstract void clickFavourite();

	protected abstract void clickWatchlist();

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initUI reads the TextView fields that initUIBottomSheet assigns, so
		// swapping the calls would cause a NullPointerException.
		initUIBottomSheet(view);
		initUI();
	}

	/**
	 * Every row gets the underline background and normal text colour, including rows that initUI
	 * hides later.
	 */
	private void initUIBottomSheet(View view) {
		favorites = view.findViewById(R.id.txt_row_first);
		favorites.setBackground(getUnderLineBackground());
		favorites.setTextColor(GetPropertiesApp.getTextNormal());
		watchlist = view.findViewById(R.id.txt_row_second);
		watchlist.setBackground(getUnderLineBackground());
		watchlist.setTextColor(GetPropertiesApp.getTextNormal());
		download = view.findViewById(R.id.txt_row_third);
		download.setBackground(getUnderLineBackground());
		download.setTextColor(GetPropertiesApp.getTextNormal());
		schedule = view.findViewById(R.id.txt_row_fourth);
		schedule.setBackground(getUnderLineBackground());
		schedule.setTextColor(GetPropertiesApp.getTextNormal());
	}

	private void initUI() {
		// Videos take priority; the tab map is consulted only when this lookup returns null.
		video = LVATabUtilities.vidAppVideos.get(id);
		if (video != null) {
			// The schedule row for a video needs both the scheduling support flag and the
			// detail-screen schedule flag.
			if (GetPropertiesApp.supportsSchedulingAndTracking() && ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {
				schedule.setVisibility(View.VISIBLE);
				FontHandler.setupFontForRest(schedule);
				schedule.setOnClickListener(this);
			} else {
				schedule.setVisibility(View.GONE);
			}

			if (ConditionUsingFeature.isShowDownloadIconInSideDetailVideoScreen()) {
				// The handler created here provides the download row's label, so the text reflects
				// its state at the moment the sheet opens.
				if (DownloadHandler.canDownloadType(video)) {
					downloadHandler = new DownloadBottomSheetHandler(video);
					download.setText(downloadHandler.getText());
					download.setVisibility(View.VISIBLE);
					FontHandler.setupFontForRest(download);
					download.setOnClickListener(this);
				} else {
					download.setVisibility(View.GONE);
				}
			} else {
				download.setVisibility(View.GONE);
			}
		} else {
			// On the tab path, schedule shows only for a tab with a template id that uses the
			// details dropdown adapter; no font setup is applied here, and download is always
			// hidden.
			tab = LVATabUtilities.vidAppTabs.get(id);
			if (tab != null && tab.getTemplateId() != null && tab.isDetailsDescriptionDropdownAdapter()) {
				schedule.setVisibility(View.VISIBLE);
				schedule.setOnClickListener(this);
			} else {
				schedule.setVisibility(View.GONE);
			}

			download.setVisibility(View.GONE);
		}

		// Favorites and watchlist visibility depend only on feature flags, so these rows can
		// appear even when neither a video nor a tab matched.
		if (ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()) {
			favorites.setVisibility(View.VISIBLE);
			FontHandler.setupFontForRest(favorites);
			favorites.setOnClickListener(this);
			updateFavouriteText();
		} else {
			favorites.setVisibility(View.GONE);
		}

		if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
			watchlist.setVisibility(View.VISIBLE);
			FontHandler.setupFontForRest(watchlist);
			watchlist.setOnClickListener(this);
			updateWatchlistText();
		} else {
			watchlist.setVisibility(View.GONE);
		}
	}

	/**
	 * Refresh data whatchlist and favourite.
	 * <p>
	 * Refresh data
	 **/
	protected void refreshDataWatchlistAndFavourite() {
		// Sends a local broadcast with action "watchlist" so registered receivers can refresh;
		// nothing is sent while the shared context is null.
		if (LVATabUtilities.context != null) {
			LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent("watchlist"));
		}
	}

	private Drawable getUnderLineBackground() {
		// The dark theme selects the dark underline drawable, and each call loads a new Drawable.
		if (GetPropertiesApp.isDark) {
			return getResources().getDrawable(R.drawable.bg_textview_bottomsheet_for_dark);
		}
		return getResources().getDrawable(R.drawable.bg_textview_bottomsheet);
	}

	protected void updateTextAddToWatchlist() {
		String localizedAdd = LVATabUtilities.getLocalizedString(getString(R.string.add_to));
		String watchlistLabel = GetPropertiesApp.getWatchlistLabel();

		// Japanese puts the label first with no space; otherwise, for example, "Add to" and
		// "Watchlist" become "Add to Watchlist".
		String watchList = GetPropertiesApp.isJapaneseLanguage()
				? String.format("%s%s", watchlistLabel, localizedAdd)
				: String.format("%s %s", localizedAdd, watchlistLabel);

		watchlist.setText(watchList);
	}

	protected void updateTextRemoveFromWatchList() {
		String localizedRemove = LVATabUtilities.getLocalizedString(getString(R.string.remove_from));
		String watchlistLabel = GetPropertiesApp.getWatchlistLabel();

		String watchList = GetPropertiesApp.isJapaneseLanguage()
				? String.format("%s%s", watchlistLabel, localizedRemove)
				: String.format("%s %s", localizedRemove, watchlistLabel);

		watchlist.setText(watchList);
	}

	protected void updateTextAddToFavorite() {
		String localizedAdd = LVATabUtilities.getLocalizedString(getString(R.string.add_to));
		String favoritesLabel = GetPropertiesApp.getFavoritesLabel();

		String favoritesText = GetPropertiesApp.isJapaneseLanguage()
				? String.format("%s%s", favoritesLabel, localizedAdd)
				: String.format("%s %s", localizedAdd, favoritesLabel);

		favorites.setText(favoritesText);
	}

	protected void updateTextRemoveFromFavorite() {
		String localizedRemove = LVATabUtilities.getLocalizedString(getString(R.string.remove_from));
		String favoriteLabel   = GetPropertiesApp.getFavoritesLabel();

		// This local shadows the favorites field, so the field is reached through this.favorites
		// below.
		String favorites = GetPropertiesApp.isJapaneseLanguage()
				? String.format("%s%s", favoriteLabel, localizedRemove)
				: String.format("%s %s", localizedRemove, favoriteLabel);

		this.favorites.setText(favorites);
	}
}
