package com.brideno.refactor.customView;

/**
 * The ⋮ sheet opened from a collection; same rows and actions as UpNextBottomSheet.
 */
public class CollectionBottomSheet extends UpNextBottomSheet {
}
