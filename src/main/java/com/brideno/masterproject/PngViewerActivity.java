/*
 * Shows two images whose URLs come from intent extras: a title image and a main image, each
 * downloaded into the app cache and decoded into its ImageView. onCreate wires the close button,
 * shows a localized loading message, then calls load once per image. Only the main image's load
 * gets the status view, so the status line reports the main image's outcome: its file name or a
 * failure message.
 */
package com.brideno.masterproject;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brideno.audio.Mp3Downloader;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

import java.io.File;

/**
 * Shows the image of the "url_main_image" extra full width, under the item's title image
 * ("url_title_image").
 */
public class PngViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView status = findViewById(R.id.viewer_status);
        status.setText(LVATabUtilities.getLocalizedString(getString(R.string.viewer_loading)));
        // The title load passes a null status, so its success or failure changes only the title
        // ImageView.
        load(getIntent().getStringExtra("url_title_image"), (ImageView) findViewById(R.id.image_title), null);
        load(getIntent().getStringExtra("url_main_image"), (ImageView) findViewById(R.id.image_main), status);
    }

    private void load(String url, final ImageView imageView, final TextView status) {
        // A missing or empty extra skips the download, leaving that image blank and, for the main
        // image, the loading text in place.
        if (TextUtils.isEmpty(url)) return;
        final String name = Uri.parse(url).getLastPathSegment();
        // The cache name is the URL's whole path with slashes turned into underscores, so
        // /img/a/b.png becomes _img_a_b.png under cache/images.
        File file = new File(new File(getCacheDir(), "images"), Uri.parse(url).getPath().replace('/', '_'));
        Mp3Downloader.downloadFile(url, file, new Mp3Downloader.DownloadCallback() {
            @Override
            public void onDownloaded(File saved) {
                // A null file means the download failed; the ImageView then keeps whatever it
                // showed before.
                if (saved != null) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(saved.getPath()));
                }
                if (status != null) {
                    status.setText(saved != null ? name : LVATabUtilities.getLocalizedString(getString(R.string.viewer_failed)));
                }
            }
        });
    }
}
