/*
 * Downloads an EPUB into app storage and shows all of its chapters as one HTML page in a WebView,
 * with a status line over it. openEPUBViewerWithIntentAutoDownload passes the item id and the URL
 * as extras, and onCreate reads them back to choose the local file. When Mp3Downloader reports the
 * saved file, readChapters opens it as a zip. It finds the package document through
 * META-INF/container.xml, maps manifest ids to hrefs, and then appends the body of each document
 * the spine's itemrefs name, in spine order.
 */
package com.brideno.refactor.epub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brideno.audio.Mp3Downloader;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads an EPUB and shows its chapters (the XHTML files of its spine, in order) in a WebView.
 */
public class EPubViewerActivity extends AppCompatActivity {
    private static final String EXTRA_ID = "id_video";
    private static final String EXTRA_URL = "url_epub";

    public static void openEPUBViewerWithIntentAutoDownload(Activity activity, String videoId, String url) {
        Intent intent = new Intent(activity, EPubViewerActivity.class);
        intent.putExtra(EXTRA_ID, videoId);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_viewer);
        findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView status = findViewById(R.id.viewer_status);
        status.setText(LVATabUtilities.getLocalizedString(getString(R.string.viewer_loading)));
        String url = getIntent().getStringExtra(EXTRA_URL);
        // The file goes in a folder per item id under filesDir/epub, named after the URL's last
        // path segment. For example, item 7 and a URL ending in /books/a.epub give epub/7/a.epub.
        File file = new File(new File(getFilesDir(), "epub" + File.separator + getIntent().getStringExtra(EXTRA_ID)), String.valueOf(Uri.parse(url).getLastPathSegment()));
        Mp3Downloader.downloadFile(url, file, new Mp3Downloader.DownloadCallback() {
            @Override
            public void onDownloaded(File saved) {
                try {
                    ((WebView) findViewById(R.id.epub_web)).loadDataWithBaseURL(null, readChapters(saved), "text/html", "UTF-8", null);
                    status.setText(saved.getName());
                } catch (Exception e) {
                    Log.d("BRIDENO", "epub: " + e);
                    status.setText(LVATabUtilities.getLocalizedString(getString(R.string.viewer_failed)));
                }
            }
        });
    }

    /** The bodies of the spine's documents, joined into one page. */
    static String readChapters(File epub) throws Exception {
        ZipFile zip = new ZipFile(epub);
        try {
            // The container lists the package (OPF) path in its first full-path attribute.
            String opfPath = find(read(zip, "META-INF/container.xml"), "full-path=\"([^\"]+)\"");
            String opf = read(zip, opfPath);
            // Spine hrefs are relative to the OPF's folder. "OEBPS/content.opf" gives "OEBPS/",
            // and "content.opf" at the zip root gives no prefix.
            String folder = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Map<String, String> manifest = new LinkedHashMap<>();
            Matcher item = Pattern.compile("<item\\s[^>]*>").matcher(opf);
            while (item.find()) {
                // Each manifest item's id maps to its href, taken from the first id and href
                // attributes in the tag text. A repeated id keeps the last href.
                manifest.put(find(item.group(), "id=\"([^\"]+)\""), find(item.group(), "href=\"([^\"]+)\""));
            }
            StringBuilder html = new StringBuilder("<html><body>");
            // Every itemref carrying an idref is taken in the order it appears in the OPF text,
            // which sets the chapter order of the page.
            Matcher itemref = Pattern.compile("<itemref\\s[^>]*idref=\"([^\"]+)\"").matcher(opf);
            while (itemref.find()) {
                String chapter = read(zip, folder + manifest.get(itemref.group(1)));
                // DOTALL lets the body span lines, and the greedy group runs to the last </body>.
                // A chapter with no body tag is appended whole.
                Matcher body = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.DOTALL).matcher(chapter);
                html.append(body.find() ? body.group(1) : chapter);
            }
            return html.append("</body></html>").toString();
        } finally {
            // The zip is closed whether the page was built or an exception left the try.
            zip.close();
        }
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Returns the first capture group of the first match, or an empty string when the pattern
        // is not found.
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String read(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        InputStream in = zip.getInputStream(entry);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns no more bytes. The whole entry is then decoded
        // as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
