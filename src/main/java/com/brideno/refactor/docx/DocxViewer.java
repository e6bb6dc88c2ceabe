/*
 * Shows the plain text of a Word document. onCreateView downloads the URL argument into
 * files/docx/<video id>/<last path segment>. When the download callback runs, readText unzips
 * word/document.xml and gathers the w:t text runs of each paragraph, joining paragraphs with a
 * blank line. The status line shows a loading message, then the file's name or a localized failure
 * message. The close button leaves through FullScreenNavigator.back.
 */
package com.brideno.refactor.docx;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.audio.Mp3Downloader;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * Downloads a DOCX and shows its text, one paragraph per paragraph of the document.
 */
public class DocxViewer extends LVAFragment {
    private static final String ARG_URL = "url_docx";

    /**
     * Stores the URL and video id as arguments; onCreateView reads both to build the local file
     * path.
     */
    public static DocxViewer newInstance(String url, String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        bundle.putString(VIDEO_ID, videoId);
        DocxViewer viewer = new DocxViewer();
        viewer.setArguments(bundle);
        return viewer;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_docx_viewer, container, false);
        view.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        view.findViewById(R.id.viewer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });
        final TextView status = view.findViewById(R.id.viewer_status);
        final TextView text = view.findViewById(R.id.docx_text);
        text.setTextColor(GetPropertiesApp.getTextNormal());
        status.setText(LVATabUtilities.getLocalizedString(getString(R.string.viewer_loading)));
        String url = getArguments().getString(ARG_URL);
        File file = new File(new File(LVATabUtilities.context.getFilesDir(), "docx" + File.separator + getArguments().getString(VIDEO_ID)), String.valueOf(Uri.parse(url).getLastPathSegment()));
        Mp3Downloader.downloadFile(url, file, new Mp3Downloader.DownloadCallback() {
            @Override
            public void onDownloaded(File saved) {
                // A failed download gives a null file, and new ZipFile then throws, so a failed
                // download and an unreadable document both end in the catch below.
                try {
                    text.setText(readText(saved));
                    status.setText(saved.getName());
                } catch (Exception e) {
                    Log.d("BRIDENO", "docx: " + e);
                    status.setText(LVATabUtilities.getLocalizedString(text.getContext().getString(R.string.viewer_failed)));
                }
            }
        });
        return view;
    }

    /** The text runs (w:t) of word/document.xml, a blank line between paragraphs. */
    static String readText(File docx) throws Exception {
        ZipFile zip = new ZipFile(docx);
        InputStream in = zip.getInputStream(zip.getEntry("word/document.xml"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which stops the loop; the entry is copied fully into
        // memory before the zip is closed.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        zip.close();
        StringBuilder text = new StringBuilder();
        // Splitting on the paragraph close tag gives one chunk per paragraph; for
        // <w:p><w:r><w:t>Hi</w:t></w:r></w:p>, the first chunk yields "Hi".
        for (String paragraph : out.toString("UTF-8").split("</w:p>")) {
            // Matches <w:t> and <w:t xml:space="preserve">, but not tags such as <w:tab/>, because
            // attributes must follow a whitespace character after the name.
            Matcher run = Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>").matcher(paragraph);
            StringBuilder line = new StringBuilder();
            while (run.find()) line.append(run.group(1));
            // Empty paragraphs are skipped, and the separator is added only once text is present,
            // so the result never starts with a blank line; Html.fromHtml decodes entities,
            // turning &amp; into &.
            if (line.length() > 0) text.append(text.length() > 0 ? "\n\n" : "").append(Html.fromHtml(line.toString()).toString());
        }
        return text.toString();
    }
}
