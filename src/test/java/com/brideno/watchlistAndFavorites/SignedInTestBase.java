package com.brideno.watchlistAndFavorites;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.VideoDetailScreen;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The app started with the stored customer 501 of the demo app, and the helpers the action and
 * resource tests share.
 */
public abstract class SignedInTestBase extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
        Utilities.saveExternalCustomerID("501");
        SharedPreferences.saveAccessToken("token-501");
        ((CacheBrowseRepository) BrowseRepository.getInstance()).resetCache();
    }

    /** The customer's purchases answer after the data loads; their unlock comes before the test. */
    @Before
    public void waitForPurchases() {
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Utilities.isItemPurchased("tab", "4");
            }
        }));
    }

    /** What the server now answers to GET on the customer's path (e.g. "watchlist"). */
    protected String serverGet(String customerPath) throws Exception {
        InputStream in = new URL(BrowseRepository.customerUrl(customerPath)).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    protected View openDetails(String videoId) {
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), null);
        idle();
        View view = FullScreenNavigator.findFragmentByTag(VideoDetailScreen.TAG).getView();
        assertNotNull(view);
        return view;
    }

    /** Selects the details tab with the label and returns its laid-out list. */
    protected RecyclerView showTab(View details, int label) {
        LVATabLayout tabs = details.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (String.valueOf(tabs.getTabAt(i).getText()).startsWith(activity.getString(label))) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        return details.findViewById(R.id.recyclerView);
    }

    protected View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
