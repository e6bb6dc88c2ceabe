package com.brideno.refactor.customView;

/**
 * The ⋮ sheet opened from the watchlist; same rows and actions as UpNextBottomSheet.
 */
public class WatchListBottomSheet extends UpNextBottomSheet {
}
