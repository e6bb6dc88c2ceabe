/*
 * Signed-in tests of the resources tab, where rows sit at fixed positions: 0 pdf, 1 epub, 2 docx,
 * 3 png, 4 jpg, 5 mp3. resources opens a video's details on that tab. openRow taps a row and,
 * because Robolectric only records started activities, builds the requested viewer from the
 * recorded intent. waitForText polls through waitFor until a viewer's status or text shows the
 * expected string, since files arrive from the stub server on other threads. Further tests cover a
 * stored pdf, audio play and pause, a locked item, and a failed download.
 */
package com.brideno.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.masterproject.JPGViewerActivity;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.masterproject.PngViewerActivity;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.watchlistAndFavorites.SignedInTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** The resources of video 101, in the data's order: pdf, epub, docx, png, jpg, mp3. */
public class ResourcesTest extends SignedInTestBase {

    /**
     * The audio player is a single shared instance, so playback started in one test is stopped
     * before the next.
     */
    @After
    public void stopAudio() {
        AudioPlayerImpl.getInstance().stop();
    }

    private RecyclerView resources(String videoId) {
        return showTab(openDetails(videoId), R.string.dv_tab_resources);
    }

    /** Taps the row and starts the viewer activity it asked for. */
    private <T extends Activity> T openRow(RecyclerView list, int position, Class<T> viewer) {
        // Asserting the started class first makes a tap that opened the wrong viewer fail with
        // both class names.
        row(list, position).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(viewer, intent).setup().get();
    }

    private void waitForText(final TextView view, final String text) {
        // The failure message holds the expected text and the text actually shown.
        assertTrue(text + " / " + view.getText(), waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().contains(text);
            }
        }));
    }

    @Test
    public void eachResourceTypeOpensItsViewerOnTheServedFile() throws Exception {
        RecyclerView list = resources("101");

        Activity pdf = openRow(list, 0, PDFViewerActivity.class);
        // The status must carry the file name and the separator, and the stored copy under the key
        // "101-r1" must equal the stub server's file byte for byte.
        waitForText((TextView) pdf.findViewById(R.id.viewer_status), "guide.pdf · ");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/guide.pdf")),
                Files.readAllBytes(Paths.get(Config.getPathStorageDownloadedPdf("101-r1"), "guide.pdf")));

        final EPubViewerActivity epub = openRow(list, 1, EPubViewerActivity.class);
        waitForText((TextView) epub.findViewById(R.id.viewer_status), "book.epub");
        // The epub HTML handed to the WebView must keep the book's order: the first quoted passage
        // comes before the second.
        String html = shadowOf((WebView) epub.findViewById(R.id.epub_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.indexOf("Warm up for five minutes") < html.indexOf("Take one full rest day"));

        // The docx opens as a fragment in FullScreenNavigator rather than as an activity, so there
        // is no intent to read; going back afterwards puts the list on top again for the image
        // rows.
        row(list, 2).performClick();
        idle();
        DocxViewer docx = (DocxViewer) FullScreenNavigator.getCurrentFragment();
        waitForText((TextView) docx.getView().findViewById(R.id.docx_text), "Session notes\n\nDrink water & stretch after each workout.");
        FullScreenNavigator.back();
        idle();

        // png (row 3) and jpg (row 4) share the same checks: a file name in the status and a
        // decoded drawable in the image view.
        for (Class<? extends Activity> viewer : new Class[]{PngViewerActivity.class, JPGViewerActivity.class}) {
            Activity image = openRow(list, viewer == PngViewerActivity.class ? 3 : 4, viewer);
            waitForText((TextView) image.findViewById(R.id.viewer_status), viewer == PngViewerActivity.class ? "chart.png" : "poster.jpg");
            assertNotNull(((ImageView) image.findViewById(R.id.image_main)).getDrawable());
        }
    }

    /**
     * After the first open has saved the pdf, a second tap must send the stored path in "path_pdf"
     * instead of downloading again.
     */
    @Test
    public void aDownloadedResourcePdfOpensFromStorage() {
        RecyclerView list = resources("101");
        Activity first = openRow(list, 0, PDFViewerActivity.class);
        waitForText((TextView) first.findViewById(R.id.viewer_status), "guide.pdf");
        File saved = new File(Config.getPathStorageDownloadedPdf("101-r1"), "guide.pdf");
        assertTrue(saved.exists());

        row(list, 0).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(saved.getPath(), intent.getStringExtra("path_pdf"));
        Activity fromStorage = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
        waitForText((TextView) fromStorage.findViewById(R.id.viewer_status), "guide.pdf · ");
    }

    @Test
    public void anMp3ResourcePlaysAndItsRowFollows() {
        // Every media source reports a 60000 ms duration and zero preparation delay, so the shadow
        // player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        final RecyclerView list = resources("101");
        row(list, 5).performClick();
        // Both the player state and the row label must change; the row is looked up again on every
        // poll because the list may rebind its views.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AudioPlayerImpl.getInstance().isPlaying("101-r6")
                        && ((TextView) row(list, 5).findViewById(R.id.resource_state)).getText().toString().startsWith(activity.getString(R.string.audio_pause));
            }
        }));
        // The playing audio is tied to the video "101", while isPlaying takes the resource key
        // "101-r6".
        assertEquals("101", AudioPlayerImpl.getInstance().getAudio().sourceId);
        assertTrue(new File(activity.getFilesDir(), "audio/101-r6.mp3").length() > 0);

        // A second tap on the same row pauses, and the label returns to the play text.
        row(list, 5).performClick();
        idle();
        assertTrue(!AudioPlayerImpl.getInstance().isPlaying());
        assertTrue(((TextView) row(list, 5).findViewById(R.id.resource_state)).getText().toString().startsWith(activity.getString(R.string.audio_play)));
    }

    /**
     * Video 102 is locked: its first row is labelled locked, and a tap opens the purchase screen
     * instead of a viewer.
     */
    @Test
    public void aLockedItemsResourceOffersThePurchase() {
        RecyclerView list = resources("102");
        View row = row(list, 0);
        assertTrue(((TextView) row.findViewById(R.id.resource_state)).getText().toString().startsWith(activity.getString(R.string.resource_locked)));
        row.performClick();
        idle();
        assertTrue(LVATabUtilities.purchaseScreenAlreadyLoaded());
    }

    @Test
    public void aPdfThatCannotBeDownloadedIsReportedAndNotSaved() {
        // The viewer's auto-download entry is called directly with a file the stub server does not
        // serve; the status must report failure, and no file may be left under the key "101-r9".
        PDFViewerActivity.openPDFViewerWithIntentAutoDownload(activity, "101-r9", Config.getBaseUrl() + "files/missing.pdf");
        Activity viewer = Robolectric.buildActivity(PDFViewerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitForText((TextView) viewer.findViewById(R.id.viewer_status), activity.getString(R.string.viewer_failed));
        assertTrue(!new File(Config.getPathStorageDownloadedPdf("101-r9"), "missing.pdf").exists());
    }
}
