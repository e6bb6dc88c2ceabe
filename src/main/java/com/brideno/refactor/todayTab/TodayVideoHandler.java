/*
 * Turns a video's upload-date text into a Calendar on the video. Blank text is skipped, and text
 * that cannot be parsed only logs, leaving the video unchanged.
 */
package com.brideno.refactor.todayTab;

import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads a video's upload date ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddTHH:mm:ss" or "yyyy-MM-dd") into
 * Video.setSourceDateUploaded, which the Today tab filters on.
 */
public class TodayVideoHandler {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public void setupTodayTabItem(String tag, String sourceDateUploaded, Video video) {
        if (TextUtils.isEmpty(sourceDateUploaded)) {
            return;
        }
        String text = sourceDateUploaded.replace('T', ' ');
        Calendar calendar = Calendar.getInstance();
        try {
            // Length picks the pattern: "yyyy-MM-dd" is exactly 10 characters, so anything longer
            // is read as date and time. The earlier replace of 'T' with a space lets the single
            // date-time pattern read both date-time forms.
            calendar.setTime(text.length() > 10 ? dateTimeFormat.parse(text) : dateFormat.parse(text));
            video.setSourceDateUploaded(calendar);
        } catch (ParseException e) {
            Log.d("BRIDENO", "setupTodayTabItem: no date in " + sourceDateUploaded + " (" + tag + ")");
        }
    }
}
