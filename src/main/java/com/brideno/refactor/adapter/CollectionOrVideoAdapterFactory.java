/*
 * Maps a template name to the adapter that lays out a tab's items. The two shorter overloads
 * forward with adaptive false, and the first also passes a null item handler. Three named
 * templates get their own adapters, and the two horizontal-scroll templates share one adapter,
 * which alone receives the adaptive flag. Every other name, null included, falls back to
 * CollectionOrVideoAdapter.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.LVAConstants;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;

/**
 * Chooses the list adapter of a template name (the template labels of LVAConstants). A null
 * handler gives the adapter its own click handler.
 */
public class CollectionOrVideoAdapterFactory {

    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab tab, int width, String templateName) {
        // Same as the full call with no item handler and adaptive false.
        return getAdapter(inflater, tab, width, null, templateName, false);
    }

    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab tab, int width, FexiableSetupTabItemHandler setUpTabItem, String templateName) {
        return getAdapter(inflater, tab, width, setUpTabItem, templateName, false);
    }

    /**
     * adaptive: a horizontal-scroll row opens its collection with the fixed template
     * "Videos (Collection Details Large Thumbnail No Button)".
     */
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab tab, int width, FexiableSetupTabItemHandler setUpTabItem, String templateName, boolean adaptive) {
        // A null name is switched as the empty string, because a switch on a null String throws
        // NullPointerException; the empty string then reaches default.
        switch (templateName == null ? "" : templateName) {
            case LVAConstants.VIDEOS_SMALL_THUMBNAILS:
                return new VideoSmallThumbnailsAdapter(inflater, tab, width, setUpTabItem);
            case LVAConstants.VIDEOS_LARGE_THUMBNAILS_TRANSPARENT_LABEL:
                return new VideoLargeThumbnailTransparentLabelAdapter(inflater, tab, width, setUpTabItem);
            case LVAConstants.VIDEO_COLLECTION_DETAILS_SMALL_THUMBNAIL:
                return new VideoCollectionDetailsSmallThumbnail(inflater, tab, width, setUpTabItem);
            case LVAConstants.VIDEOS_HORIZONTAL_SCROLL:
            // Both horizontal-scroll templates map to the same adapter, and adaptive is applied
            // only here, so it has no effect for any other template.
            case LVAConstants.VIDEO_COLLECTION_DETAILS_HORIZONTAL_SCROLL: {
                VideosCollectionDetailsHorizontalScrollAdapter adapter =
                        new VideosCollectionDetailsHorizontalScrollAdapter(inflater, tab, width, setUpTabItem);
                adapter.setAdaptive(adaptive);
                return adapter;
            }
            default:
                // This is the only branch that passes templateName on to the adapter it creates.
                return new CollectionOrVideoAdapter(inflater, tab, width, setUpTabItem, templateName);
        }
    }
}
