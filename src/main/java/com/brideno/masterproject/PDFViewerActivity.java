/*
 * Renders every page of a PDF into ImageViews added to a vertical layout, using PdfRenderer. The
 * path variant opens a stored file directly. The URL variant first looks for the file under the
 * item's PDF folder and downloads it there through Mp3Downloader if it is missing. A status line
 * shows loading, then the file name with the page count, or a failure message.
 */
package com.brideno.masterproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brideno.audio.Mp3Downloader;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;

import java.io.File;

/**
 * Shows a PDF's pages with the framework's PdfRenderer. Opened on a stored file, or on a URL that
 * it first downloads into Config.getPathStorageDownloadedPdf(id)/<last URL segment>.
 */
public class PDFViewerActivity extends AppCompatActivity {
    /**
     * These keys tie the static openers to the extras that onCreate reads.
     */
    private static final String EXTRA_ID = "id_video";
    private static final String EXTRA_URL = "url_pdf";
    private static final String EXTRA_PATH = "path_pdf";

    private TextView status;

    public static void openPDFViewerWithIntentAutoDownload(Activity activity, String id, String url) {
        Intent intent = new Intent(activity, PDFViewerActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    public static void openPDRViewerWithIntentExistFile(Activity activity, String path) {
        Intent intent = new Intent(activity, PDFViewerActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        status = findViewById(R.id.viewer_status);
        findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // A given path takes precedence, and the URL and id extras are not read.
        if (path != null) {
            showPages(new File(path));
            return;
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Example: id "42" and URL ".../files/guide.pdf" give filesDir/pdf/42/guide.pdf, and the
        // folder is created by Config. A URL with no path segment yields the name "null".
        File file = new File(Config.getPathStorageDownloadedPdf(getIntent().getStringExtra(EXTRA_ID)), String.valueOf(Uri.parse(url).getLastPathSegment()));
        if (file.exists()) {
            showPages(file);
            return;
        }
        status.setText(LVATabUtilities.getLocalizedString(getString(R.string.viewer_loading)));
        Mp3Downloader.downloadFile(url, file, new Mp3Downloader.DownloadCallback() {
            @Override
            public void onDownloaded(File saved) {
                // The check stops pages from being added to an activity that is already closing.
                if (!isFinishing()) showPages(saved);
            }
        });
    }

    private void showPages(File file) {
        LinearLayout pages = findViewById(R.id.pdf_pages);
        String failed = LVATabUtilities.getLocalizedString(getString(R.string.viewer_failed));
        // A null file shows only the failure text, with no file name.
        if (file == null) {
            status.setText(failed);
            return;
        }
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The bitmap is screen-wide, with the page's aspect ratio kept; a 612×792 page at
                // width 1080 gives 1080·792/612 = 1397 rows. Math.max keeps the height at least 1.
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                // A white fill first, since render only paints what the page draws.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
            // Example status: "guide.pdf · 12" for a 12-page file.
            status.setText(file.getName() + " · " + renderer.getPageCount());
            renderer.close();
        } catch (Throwable e) {
            Log.d("BRIDENO", "pdf " + file + ": " + e);
            status.setText(file.getName() + " · " + failed);
        }
    }
}
