package com.brideno.refactor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;
import com.brideno.refactor.fragment.TabsTestBase;

import org.junit.Test;

public class CollectionOrVideoAdapterFactoryTest extends TabsTestBase {

    private Class<?> adapterFor(String template) {
        return CollectionOrVideoAdapterFactory.getAdapter(LayoutInflater.from(activity),
                LVATabUtilities.vidAppTabs.get("11"), 0, template).getClass();
    }

    @Test
    public void eachTemplateGetsItsAdapter() {
        assertSame(VideoSmallThumbnailsAdapter.class, adapterFor(LVAConstants.VIDEOS_SMALL_THUMBNAILS));
        assertSame(VideoLargeThumbnailTransparentLabelAdapter.class, adapterFor(LVAConstants.VIDEOS_LARGE_THUMBNAILS_TRANSPARENT_LABEL));
        assertSame(VideoCollectionDetailsSmallThumbnail.class, adapterFor(LVAConstants.VIDEO_COLLECTION_DETAILS_SMALL_THUMBNAIL));
        assertSame(VideosCollectionDetailsHorizontalScrollAdapter.class, adapterFor(LVAConstants.VIDEOS_HORIZONTAL_SCROLL));
        assertSame(VideosCollectionDetailsHorizontalScrollAdapter.class, adapterFor(LVAConstants.VIDEO_COLLECTION_DETAILS_HORIZONTAL_SCROLL));
        // The templates without an adapter of their own, and a tab with no template.
        assertSame(CollectionOrVideoAdapter.class, adapterFor(LVAConstants.VIDEO_TILE_VIEW));
        assertSame(CollectionOrVideoAdapter.class, adapterFor(LVAConstants.VIDEOS_LARGE_THUMBNAILS));
        assertSame(CollectionOrVideoAdapter.class, adapterFor(null));
    }

    @Test
    public void aCarouselShowsAllItsItemsInOneRow() {
        BaseAdapter<TabItem, BaseHolder<TabItem>> carousel = CollectionOrVideoAdapterFactory.getAdapter(
                LayoutInflater.from(activity), LVATabUtilities.vidAppTabs.get("11"), 0, LVAConstants.VIDEOS_CAROUSEL);
        carousel.setDataSource(LVATabUtilities.vidAppTabs.get("11").getItemList());
        assertEquals(1, carousel.getItemCount());
        BaseHolder<TabItem> row = carousel.onCreateViewHolder(new FrameLayout(activity), carousel.getItemViewType(0));
        carousel.onBindViewHolder(row, 0);
        ViewPager pager = row.itemView.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("Morning Stretch", ((TextView) page.findViewById(R.id.txt_feature_title)).getText().toString());
        carousel.setDataSource(new java.util.ArrayList<TabItem>());
        assertEquals(0, carousel.getItemCount());
    }
}
