package com.brideno.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves audio resources (and the viewers' files) to the app's storage before they are used; the
 * row being loaded shows the state.
 */
public class Mp3Downloader {

    public interface DownloadCallback {
        /** The saved file, or null when the download failed. */
        void onDownloaded(File file);
    }

    private static Mp3Downloader instance;
    private TextView statusView;

    public static Mp3Downloader getInstance() {
        if (instance == null) {
            instance = new Mp3Downloader();
        }
        return instance;
    }

    /** Hands on the stored mp3 of the resource, downloading it first when missing. */
    public void download(Resource resource, TextView statusView, final DownloadCallback callback) {
        File file = new File(new File(LVATabUtilities.context.getFilesDir(), "audio"), resource.getResourceId() + ".mp3");
        if (file.length() > 0) {
            callback.onDownloaded(file);
            return;
        }
        this.statusView = statusView;
        statusView.setText(LVATabUtilities.getLocalizedString(statusView.getContext().getString(R.string.audio_downloading)));
        downloadFile(LVATabUtilities.getUrlPDF(resource.getUrl()), file, new DownloadCallback() {
            @Override
            public void onDownloaded(File saved) {
                if (Mp3Downloader.this.statusView != null) {
                    Mp3Downloader.this.statusView.setText("");
                }
                Mp3Downloader.this.statusView = null;
                callback.onDownloaded(saved);
            }
        });
    }

    /** Forgets the row of the screen being left, so a finished download does not write to it. */
    public void resetLayout() {
        statusView = null;
    }

    /** Downloads url into target on a worker thread; the callback runs on the main thread. */
    public static void downloadFile(final String url, final File target, final DownloadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    target.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == 200) {
                        File partial = new File(target.getPath() + ".part");
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(partial);
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                        out.close();
                        in.close();
                        if (partial.renameTo(target)) result = target;
                    }
                } catch (Exception e) {
                    Log.d("BRIDENO", "download " + url + ": " + e);
                }
                final File finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloaded(finalResult);
                    }
                });
            }
        }).start();
    }
}
