/*
 * Checks how CollectionOrVideoAdapterFactory.getAdapter chooses an adapter class from a template
 * string. It also checks how those adapters build rows when holders are created and bound
 * directly: a carousel row, rows rebound with a different item, a nested horizontal list, and grid
 * decoration offsets. The tab and video data come from the maps filled by TabsTestBase, where tab
 * "11" lists three items.
 */
package com.brideno.refactor.adapter;

import static com.brideno.core.CoreTestState.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.TabsTestBase;

import org.junit.Test;

import java.util.Arrays;

public class CollectionOrVideoAdapterFactoryTest extends TabsTestBase {

    /**
     * Only the class of the returned adapter is compared. The tab is always "11" and the int
     * argument is always 0.
     */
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
        // A null template falls back to CollectionOrVideoAdapter just as the unlisted templates
        // do.
        assertSame(CollectionOrVideoAdapter.class, adapterFor(null));
    }

    @Test
    public void aCarouselShowsAllItsItemsInOneRow() {
        BaseAdapter<TabItem, BaseHolder<TabItem>> carousel = CollectionOrVideoAdapterFactory.getAdapter(
                LayoutInflater.from(activity), LVATabUtilities.vidAppTabs.get("11"), 0, LVAConstants.VIDEOS_CAROUSEL);
        carousel.setDataSource(LVATabUtilities.vidAppTabs.get("11").getItemList());
        // The carousel template wraps all of the tab's items into a single row.
        assertEquals(1, carousel.getItemCount());
        BaseHolder<TabItem> row = carousel.onCreateViewHolder(new FrameLayout(activity), carousel.getItemViewType(0));
        carousel.onBindViewHolder(row, 0);
        ViewPager pager = row.itemView.findViewById(R.id.view_pager);
        // The row's ViewPager has one page per item: 3 here.
        assertEquals(3, pager.getAdapter().getCount());
        // Page index 1, the second item, is expected to be "Morning Stretch".
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("Morning Stretch", ((TextView) page.findViewById(R.id.txt_feature_title)).getText().toString());
        carousel.setDataSource(new java.util.ArrayList<TabItem>());
        // An empty data source gives no rows at all, not one empty carousel.
        assertEquals(0, carousel.getItemCount());
    }

    /**
     * Linear search by child id. It throws AssertionError so that a missing id fails the test with
     * that id in the message.
     */
    private static int indexOf(BaseAdapter<TabItem, BaseHolder<TabItem>> rows, String childId) {
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).getChildId().equals(childId)) return i;
        }
        throw new AssertionError("no row for " + childId);
    }

    @Test
    public void aRowBoundAgainKeepsNothingOfItsEarlierItem() {
        FrameLayout parent = new FrameLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // A video row: an empty subtitle hides the label, the next video's subtitle shows again.
        LVATabUtilities.vidAppVideos.get("103").setSubtitle("");
        BaseAdapter<TabItem, BaseHolder<TabItem>> videos = CollectionOrVideoAdapterFactory.getAdapter(inflater,
                LVATabUtilities.vidAppTabs.get("11"), 0, LVAConstants.VIDEOS_LARGE_THUMBNAILS);
        videos.setDataSource(LVATabUtilities.vidAppTabs.get("11").getItemList());
        // One holder is reused for every bind below, so any state left over from the previous item
        // would show.
        BaseHolder<TabItem> row = videos.onCreateViewHolder(parent, 0);
        videos.onBindViewHolder(row, indexOf(videos, "103"));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.labelSubTitle).getVisibility());
        videos.onBindViewHolder(row, indexOf(videos, "101"));
        // Rebinding to 101, which has a subtitle, must make the label visible again after 103 hid
        // it.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.labelSubTitle).getVisibility());

        // A header row: a video's colour subtitle colours it, a section header after it has the scheme's colour.
        LVATabUtilities.vidAppVideos.get("101").setSubtitle("#FF0000");
        // Both items are section headers. The first has a video's id as its child id, so that
        // video's subtitle "#FF0000" becomes the header colour.
        videos.setDataSource(Arrays.asList(item("sectionheader", "101", "1"), item("sectionheader", "sectionHeaderLatestVideos", "1")));
        BaseHolder<TabItem> header = videos.onCreateViewHolder(parent, videos.getItemViewType(0));
        videos.onBindViewHolder(header, 0);
        WebView webView = header.itemView.findViewById(R.id.webView);
        assertEquals(Color.RED, shadowOf(webView).getBackgroundColor());
        videos.onBindViewHolder(header, 1);
        // The second header, bound into the same holder, must not keep the red. It takes
        // GetPropertiesApp.getColorScheme().
        assertEquals(GetPropertiesApp.getColorScheme(), shadowOf(webView).getBackgroundColor());

        // A horizontal-scroll collection row, recycled and bound to a collection with no tab, lists nothing.
        BaseAdapter<TabItem, BaseHolder<TabItem>> collections = CollectionOrVideoAdapterFactory.getAdapter(inflater,
                LVATabUtilities.vidAppTabs.get("3"), 0, LVAConstants.VIDEOS_HORIZONTAL_SCROLL);
        // No tab is registered under "99", so the second collection has no items to list.
        collections.setDataSource(Arrays.asList(item("collection", "11", "1"), item("collection", "99", "1")));
        BaseHolder<TabItem> collection = collections.onCreateViewHolder(parent, 0);
        collections.onBindViewHolder(collection, 0);
        RecyclerView nested = collection.itemView.findViewById(R.id.itemRecyclerView);
        // The first collection, tab "11", fills the nested list with its 3 items.
        assertEquals(3, nested.getAdapter().getItemCount());
        collections.onViewRecycled(collection);
        collections.onBindViewHolder(collection, 1);
        // After recycling and binding to "99", the nested adapter holds 0 items rather than tab
        // 11's three.
        assertEquals(0, nested.getAdapter().getItemCount());
    }

    @Test
    public void gridRowsTakeTheirColumnFromTheNearestHeaderAbove() {
        BaseAdapter<TabItem, BaseHolder<TabItem>> rows = CollectionOrVideoAdapterFactory.getAdapter(LayoutInflater.from(activity),
                LVATabUtilities.vidAppTabs.get("11"), 0, LVAConstants.VIDEOS_LARGE_THUMBNAILS);
        // Positions: header 0, videos 101–103 at 1–3, a second header at 4, video 104 at 5.
        rows.setDataSource(Arrays.asList(item("sectionheader", "sectionHeaderLatestVideos", "1"), item("video", "101", "1"),
                item("video", "102", "1"), item("video", "103", "1"), item("sectionheader", "sectionHeaderAuthors", "1"), item("video", "104", "1")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        DividerItemDecoration decoration = new DividerItemDecoration(10, 10, 30, 30, 3);
        list.addItemDecoration(decoration);
        list.setAdapter(rows);
        // The list is 1080 px wide and 20000 px tall, so every row is laid out and
        // findViewByPosition(3) returns a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        // Laid out again after the later header: 103 is still the third of the first header's row.
        Rect offsets = new Rect();
        // Position 3 is video 103. Its offsets depend on its column under the first header,
        // counted from that header rather than from the adapter position.
        decoration.getItemOffsets(offsets, list.getLayoutManager().findViewByPosition(3), list, new RecyclerView.State());
        assertEquals(new Rect(15, 10, 30, 0), offsets);
    }
}
