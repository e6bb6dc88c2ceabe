/*
 * Checks purchase rules and media-file choice directly on model objects, without any screen. Each
 * test starts and ends with CoreTestState.reset, then builds videos, tabs and products through its
 * helpers. The helpers register these objects in LVATabUtilities, so Product.includesItem and
 * Utilities' purchase checks can resolve ids. Purchase state is expected to outlive the object: a
 * flag set on one Product is read back by a new Product with the same id, and saving a customer id
 * changes what an email-capture product reports. The file tests give Video a map of typed File
 * objects and check which URL each getter picks.
 */
package com.brideno.core;

import static com.brideno.core.CoreTestState.item;
import static com.brideno.core.CoreTestState.product;
import static com.brideno.core.CoreTestState.tab;
import static com.brideno.core.CoreTestState.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Product.includesItem and its stored purchased flag, Utilities' purchase rules, Video's file choice. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAndVideoRulesTest {

    @Before
    public void setUp() {
        CoreTestState.reset();
    }

    @After
    public void tearDown() {
        // Resetting after the test as well replaces the static state a test leaves behind before
        // the next one runs.
        CoreTestState.reset();
    }

    @Test
    public void productIncludesItemsByProductIdTypeAllAndNesting() {
        // v1 is linked to the product only through its own product id "GOLD", while the product is
        // "gold", so the match is expected to ignore case.
        video("v1").setProductId("GOLD");
        video("v2");
        tab("c1", item("video", "v2", "1"));
        Product gold = product("gold", "yes");
        // col holds c1 and c1 holds v2, so v2 is expected to count as included through that
        // nesting; the type "tab" is also expected to match a "collection" item.
        Product collection = product("col", "yes", new ProductItem("collection", "c1"));
        Product all = product("all", "yes", new ProductItem("All", "x"));

        assertTrue(gold.includesItem("video", "v1"));
        assertFalse(gold.includesItem("video", "v2"));
        assertTrue(collection.includesItem("tab", "c1"));
        assertTrue(collection.includesItem("video", "v2"));
        // A product that lists video v2 does not include a collection with the same id, so both
        // the type and the id must match.
        assertFalse(product("v2only", "yes", new ProductItem("video", "v2")).includesItem("collection", "v2"));
        assertFalse(collection.includesItem("collection", "other"));
        // An "All" item is expected to include any type and any id, whatever its own child id is.
        assertTrue(all.includesItem("collection", "anything"));
    }

    @Test
    public void purchasedFlagIsStoredPerProductAndEmailCaptureNeedsASignedInUser() {
        product("gold", "yes").setPurchased(true);
        // reloaded never had setPurchased called, so a true result must come from stored state
        // keyed by the product id "gold".
        Product reloaded = new Product();
        reloaded.setProductId("gold");
        reloaded.setProductType("purchase");
        assertTrue(reloaded.getPurchased());

        Product email = new Product();
        email.setProductId("newsletter");
        email.setProductType("email-capture");
        // No customer id is saved yet, so nobody is signed in and the email-capture product reads
        // as not purchased; saving "42" flips the same object to purchased.
        assertFalse(email.getPurchased());
        Utilities.saveExternalCustomerID("42");
        assertTrue(Utilities.userIsSignedIn());
        assertTrue(email.getPurchased());
    }

    @Test
    public void itemIsPurchasedOnlyThroughAPurchasedProductAndPurchasableThroughOneOnSale() {
        video("v1");
        video("v2");
        video("v3");
        // Only gold is bought; silver is on sale but not bought, and draft has readyForSale "no".
        product("gold", "yes", new ProductItem("video", "v1")).setPurchased(true);
        product("silver", "yes", new ProductItem("video", "v2"));
        product("draft", "no", new ProductItem("video", "v3"));

        assertTrue(Utilities.isItemPurchased("video", "v1"));
        assertTrue(LVATabUtilities.vidAppVideos.get("v1").isPurchased());
        assertFalse(Utilities.isItemPurchased("video", "v2"));
        // v2 is purchasable through silver, which is on sale, and its bundle options are exactly
        // that product id; v3's only product is draft, which is not ready for sale, so v3 is not
        // purchasable.
        assertTrue(item("video", "v2", "1").isPurchasable());
        assertEquals(Arrays.asList("silver"), LVATabUtilities.vidAppVideos.get("v2").getBundleOptions());
        assertFalse(Utilities.isItemPurchasable("video", "v3"));
    }

    /**
     * Builds a File with only a type label and a URL, the two fields the file getters choose by.
     */
    private static File file(String type, String url) {
        File file = new File();
        file.setType(type);
        file.setUrl(url);
        return file;
    }

    @Test
    public void videoChoosesDownloadStreamQualityAndSubtitleFiles() {
        Video video = video("v1");
        Map<String, File> files = new HashMap<>();
        files.put("a", file("240", "http://h/240.mp4"));
        files.put("b", file("360", "http://h/360.mp4"));
        files.put("c", file("720", "http://h/720.mp4"));
        files.put("d", file("HLS", "http://h/master.m3u8"));
        files.put("e", file("subtitle", "http://h/en.vtt"));
        video.setFiles(files);

        // With 240, 360 and 720 files present, the download takes the 360 file, which is also the
        // SD choice, while LD and HD take 240 and 720.
        assertEquals("http://h/360.mp4", video.getDownloadFileUrl());
        assertEquals("http://h/master.m3u8", video.getHlsFileUrl());
        assertEquals("http://h/240.mp4", video.getLDFileUrl());
        assertEquals("http://h/360.mp4", video.getSDFileUrl());
        assertEquals("http://h/720.mp4", video.getHDFileUrl());
        assertEquals("http://h/en.vtt", video.getSubtitleUrl());

        files.remove("b");
        files.remove("e");
        // This replaces key "a" with a Vimeo URL. With 360 removed, the download falls to it and
        // is expected to gain https and a download=1 parameter. With the subtitle file removed,
        // the subtitle URL is "" rather than null.
        files.put("a", file("240", "http://vimeo.com/v?id=1"));
        assertEquals("https://vimeo.com/v?id=1&download=1", video.getDownloadFileUrl());
        assertEquals("", video.getSubtitleUrl());
    }

    @Test
    public void runningTimeTextsTakeIsoBlankAndUnknownDurations() {
        Video video = video("v1");
        video.setDurationSeconds("PT1H2M3S");
        // One hour, two minutes and three seconds format as two-digit fields: 01:02:03.
        assertEquals("01:02:03", video.getVideoEntryTimeText());
        video.setDurationSeconds("PT1M2.5S");
        // A duration with fractional seconds gives "0", as does text that is not a duration at
        // all.
        assertEquals("0", video.getRunningTime());
        video.setDurationSeconds("blank");
        assertEquals("0", video.getRunningTime());
    }
}
