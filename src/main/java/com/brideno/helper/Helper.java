/*
 * Static helpers: one turns a Drawable into a Bitmap, the other filters tab items down to those
 * whose target tab or video exists and may be shown. removeInValidTab reads the shared vidAppTabs
 * and vidAppVideos maps and the data source from LVATabUtilities, so its result depends on what
 * has been loaded there, and it keeps the input order.
 */
package com.brideno.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.List;

public class Helper {
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's bitmap is returned directly, without drawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are drawn at their intrinsic size, which must be positive because
        // createBitmap rejects zero or negative dimensions.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static List<TabItem> removeInValidTab(List<TabItem> tabItems) {
        List<TabItem> tabItemsValid = new ArrayList<>();
        for (TabItem item: tabItems) {
            boolean isPivotshare = LVATabUtilities.getDataSource().equals("Pivotshare");
            Tab tab =  LVATabUtilities.vidAppTabs.get(item.childId);
            // For Pivotshare a known tab, or below a known video, is kept regardless of its
            // published flag.
            if (tab != null && (isPivotshare || tab.isPublished() )) {
                tabItemsValid.add(item);
            } else {
                // With no videos loaded, any item not matched to a tab is kept; otherwise
                // unmatched items survive only as Pivotshare carousels or as one of the three
                // named section headers.
                if (LVATabUtilities.vidAppVideos.size() > 0) {
                    Video video = LVATabUtilities.vidAppVideos.get(item.childId);
                    if (video != null && (isPivotshare || video.isPublished())) {
                        tabItemsValid.add(item);
                    } else {
                        if((item.isPivotShareCarousel())){// keep pivotshare carousel
                            tabItemsValid.add(item);
                        }
                        // for LVA don't remove  sectionHeaderLatestVideos and sectionHeaderFeaturedCollections and sectionHeaderAuthors
                        if(item.getChildId().equals("sectionHeaderLatestVideos") || item.getChildId().equals("sectionHeaderFeaturedCollections") || item.getChildId().equals("sectionHeaderAuthors")){
                            tabItemsValid.add(item);
                        }
                    }
                } else {
                    tabItemsValid.add(item);
                }
            }
        }
        return tabItemsValid;

    }
}
