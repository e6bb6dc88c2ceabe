/*
 * Runs each download on its own thread and hands every report to the main thread through a
 * Handler. start registers the task before the thread begins, run streams the response into the
 * file and posts only rising percentages, and post updates progress, unregisters a finished task
 * and dispatches to whichever callback is set at that moment. A failure deletes the partial file
 * and marks the size as -1.
 */
package com.brideno.core.details_video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.Config;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an item's file into Config's video folder (saved under the item's id), reporting
 * progress on the main thread. The running tasks are kept in LVATabUtilities.videoDownloadTasks,
 * so a reopened details screen can follow one.
 */
public class VideoDownloadTask implements Runnable {

    public interface DownloadCallback {
        void onProgress(int percent);

        void onCompleted();

        void onFailed();
    }

    private final String videoId;
    private final String url;
    /**
     * Bound explicitly to the main looper, so it works even though the task is built and run off
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * It can be swapped by setDownloadCallback; each post reads it when it runs, so the latest
     * callback gets the update, and a null one drops it.
     */
    private DownloadCallback downloadCallback;
    /**
     * Only written inside posted runnables; a failure (-1) never overwrites it, so it keeps the
     * last percentage reached.
     */
    private int progress;

    public VideoDownloadTask(String videoId, String url) {
        this.videoId = videoId;
        this.url = url;
    }

    public static VideoDownloadTask start(String videoId, String url, DownloadCallback callback) {
        VideoDownloadTask task = new VideoDownloadTask(videoId, url);
        task.setDownloadCallback(callback);
        // The task is registered before the thread starts, so the map holds it once start returns;
        // a second start for the same id replaces the entry.
        LVATabUtilities.videoDownloadTasks.put(videoId, task);
        new Thread(task, "download-" + videoId).start();
        return task;
    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void run() {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        java.io.File file = new java.io.File(Config.getNewPathStorageDownloadedVideos(videoId), videoId);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 is thrown into the catch: the file is deleted, the size is
            // set to -1 and a failure is posted.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; percent then stays 0 and only the final
            // 100 is reported.
            int total = connection.getContentLength();
            // The size is stored first, so a file still being written counts as partial.
            if (video != null) video.setFileSize(total);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            long written = 0;
            int posted = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                // written is a long, so written*100 cannot overflow; e.g. total 1,000,000 after 15
                // reads of 8192 gives 122,880*100/1,000,000 = 12.
                int percent = total > 0 ? (int) (written * 100 / total) : 0;
                // Posting only when the value rises caps progress posts at 100, however many reads
                // there are.
                if (percent > posted) {
                    posted = percent;
                    post(percent, false);
                }
            }
            out.close();
            in.close();
            // The final size is the count of bytes actually written, replacing the header value.
            if (video != null) video.setFileSize((int) written);
            post(100, true);
        } catch (Exception e) {
            Log.d("BRIDENO", "VideoDownloadTask failed: " + e);
            // The partial file is removed so it is never taken as a finished download.
            file.delete();
            if (video != null) video.setFileSize(-1);
            post(-1, true);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void post(final int percent, final boolean finished) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The handler runs posts in order, so removal happens only after all earlier
                // progress updates have been delivered.
                if (finished) LVATabUtilities.videoDownloadTasks.remove(videoId);
                if (percent >= 0) progress = percent;
                DownloadCallback callback = downloadCallback;
                if (callback == null) return;
                // -1 means failure, the finished flag means completion, and anything else is
                // progress.
                if (percent < 0) {
                    callback.onFailed();
                } else if (finished) {
                    callback.onCompleted();
                } else {
                    callback.onProgress(percent);
                }
            }
        });
    }
}
