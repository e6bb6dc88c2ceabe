/*
 * Opens website sub tabs for tabs 16 and 17 and checks, through the WebView shadow, which URL was
 * last loaded. It covers a plain load and back navigation, the offline view and its reload, and a
 * page download handed to DownloadManager. It also covers the auto-login tab reloading with the
 * customer's details after a sign-in through the drawer.
 */
package com.brideno.refactor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class WebTabTest extends AppTestBase {
    /**
     * Tab ids from the demo app data. newInstance is expected to give a plain LVAWebTab for 16 and
     * an AutoLoginWebview for 17.
     */
    private static final String COMMUNITY = "16";
    private static final String MEMBERS_FORUM = "17";

    private LVAWebTab openWebTab(String tabId) {
        // As FexiableSetupTabItemHandler opens a Website sub tab.
        LVAWebTab webTab = LVAWebTab.newInstance(tabId);
        // Callers read getView() straight after, so the add is settled with idle() first.
        TabLayoutNavigator.add(webTab, "WebTab" + tabId);
        idle();
        return webTab;
    }

    private String website() {
        // The Website property of tab 16. The auto-login test compares tab 17's URL against it
        // too, so both tabs are expected to share this address.
        return LVATabUtilities.vidAppTabs.get(COMMUNITY).getProperties().get("Website");
    }

    private static String loadedUrl(LVAWebTab webTab) {
        WebView webView = webTab.getView().findViewById(R.id.webview);
        // Gives null when nothing has been loaded, which the offline test relies on.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aWebsiteTabLoadsItsUrl() {
        // The data's {base} placeholder must have been replaced by the stub server's own address.
        // The message shows the actual value if it was not.
        assertTrue(website(), website().startsWith("http://127.0.0.1:" + server.getPort() + "/"));
        LVAWebTab webTab = openWebTab(COMMUNITY);
        assertFalse(webTab instanceof AutoLoginWebview);
        assertEquals(website(), loadedUrl(webTab));
        assertEquals(View.GONE, webTab.getView().findViewById(R.id.content_no_internet).getVisibility());

        // Back leaves the sub tab for the main tab's root.
        activity.onBackPressed();
        idle();
        assertEquals("1", TabLayoutNavigator.getCurrentFragment().getTabId());
        // isAdded being false shows the web fragment was removed, not just hidden.
        assertFalse(webTab.isAdded());
    }

    @Test
    public void offlineItShowsTheNoInternetViewAndReloadLoadsTheUrl() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored for the reload below.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the tab treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LVAWebTab webTab = openWebTab(COMMUNITY);
        View noInternet = webTab.getView().findViewById(R.id.content_no_internet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        // No URL is loaded while offline.
        assertEquals(null, loadedUrl(webTab));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, reload hides the no-internet view and loads the site at once; no
        // idle is needed before the checks.
        noInternet.findViewById(R.id.reload).performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(website(), loadedUrl(webTab));
    }

    @Test
    public void aPageDownloadIsHandedToTheDownloadManager() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LVAWebTab webTab = openWebTab(COMMUNITY);
        WebView webView = webTab.getView().findViewById(R.id.webview);
        String file = "http://127.0.0.1:" + server.getPort() + "/files/docs/guide.pdf";
        // Calls the listener the WebView registered, as a download link in a page would. The file
        // is one the stub server serves under files/docs.
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "test", "attachment; filename=guide.pdf", "application/pdf", 100);
        idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request for the same URI, plus the download_file toast, confirms the
        // handoff.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(file, shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals(activity.getString(R.string.download_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAutoLoginWebTabReloadsSignedInAfterALogin() {
        final LVAWebTab webTab = openWebTab(MEMBERS_FORUM);
        assertTrue(webTab instanceof AutoLoginWebview);
        assertEquals(website(), loadedUrl(webTab));

        // Signs in as the stub server's test customer 501 through the drawer's login form.
        activity.findViewById(R.id.drawerSignIn).performClick();
        ((EditText) activity.findViewById(R.id.loginEmail)).setText("member@example.com");
        ((EditText) activity.findViewById(R.id.loginPassword)).setText("brideno123");
        activity.findViewById(R.id.loginButton).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the reload; the signed-in URL carries the customer id that login
                // returns.
                return loadedUrl(webTab).contains("customerId=501");
            }
        }));
        // The reloaded URL is the website plus a query starting with the URL-encoded email (@
        // becomes %40).
        assertTrue(loadedUrl(webTab), loadedUrl(webTab).startsWith(website() + "?email=member%40example.com"));
        assertFalse(activity.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
    }
}
