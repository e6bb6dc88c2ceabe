package com.brideno.refactor.customView;

/**
 * The ⋮ sheet opened from a favourites list; same rows and actions as UpNextBottomSheet.
 */
public class FavoriteBottomSheet extends UpNextBottomSheet {
}
