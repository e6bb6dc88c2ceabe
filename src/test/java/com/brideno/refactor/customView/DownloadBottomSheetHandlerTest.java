/*
 * Toggles video 104's download from the third row of an up-next more sheet while a member is
 * signed in. After each tap the test checks the row's label and the video's download state. The
 * download finishes asynchronously, so waitFor polls until the video counts as downloaded and its
 * task has left videoDownloadTasks. Removal is checked right after idle(), without waiting.
 */
package com.brideno.refactor.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.watchlistAndFavorites.SignedInTestBase;

import org.junit.Test;

import java.util.concurrent.Callable;

public class DownloadBottomSheetHandlerTest extends SignedInTestBase {

    /**
     * Shows a new sheet on each call, so the returned row's label reflects the state at that
     * moment.
     */
    private TextView downloadRow() {
        BaseActionMoreBottomSheet sheet = UpNextBottomSheet.instanceUpNextSheet("104");
        sheet.show(activity.getSupportFragmentManager(), "more");
        idle();
        return sheet.getView().findViewById(R.id.txt_row_third);
    }

    @Test
    public void theSheetsDownloadRowSavesAndRemovesTheVideo() {
        final Video video = LVATabUtilities.vidAppVideos.get("104");
        assertEquals(activity.getString(R.string.dv_add_download), downloadRow().getText().toString());
        downloadRow().performClick();
        idle();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the video is marked downloaded, and its entry in
                // videoDownloadTasks is gone.
                return video.isDownloaded() == LVAConstants.VIDEO_DOWNLOADED
                        && !LVATabUtilities.videoDownloadTasks.containsKey("104");
            }
        }));
        assertEquals(activity.getString(R.string.dv_remove_download), downloadRow().getText().toString());
        downloadRow().performClick();
        idle();
        // Removal takes effect by the time idle() returns, so the state is checked at once.
        assertEquals(LVAConstants.VIDEO_NEVER_DOWNLOADED, video.isDownloaded());
        assertEquals(activity.getString(R.string.dv_add_download), downloadRow().getText().toString());
    }
}
