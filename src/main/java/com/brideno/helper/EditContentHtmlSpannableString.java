/*
 * Builds HTML for rich-text content in three overloads. One formats a centred div that loads an
 * asset font by file name and sets size and colour; one inserts a device width into every iframe
 * and the first img; one wraps the content in a viewport meta tag, an asset @font-face style, a
 * styled span and a script that, as each iframe or image loads, adds the full-width class to any
 * wider than the window.
 */
package com.brideno.helper;

import android.text.SpannableString;
import android.util.Log;

import androidx.annotation.NonNull;

public class EditContentHtmlSpannableString {
    /**
     * Length of "<img", so the width attribute is inserted right after the tag name.
     */
    public static final int LENGTH_TAG_IMG = 4;
    public static final int LENGTH_TAG_STYLE = 24;
    private static final String TAG = "EditContentHtml";
    /**
     * Fixed when the class is initialised, so it reflects isDark at that moment and ignores later
     * theme changes.
     */
    public static final String color = GetPropertiesApp.isDark ? "#FEFEFE" : "#484848";

    public static String finalHtml(String html, String fontLink, String fontSize, String color) {
        // %% yields a literal percent sign; the arguments fill font file, pixel size, colour and
        // content in that order.
        return String.format(
                "<div style =' -webkit-text-size-adjust: 100%%; @font-face { font-family: spqr; " +
                        "src: url(\"file:///android_asset/fonts/%s\");} font-family: spqr; text-align: center; '>" +
                        "<span style ='font-size: %spx;" +
                        "color: %s;" +
                        "'>" +
                        "%s</span>"
                , fontLink, fontSize, color, html);

    }

    public static SpannableString finalHtml(@NonNull String html, int widthDevice) {
        StringBuilder stringBuilder = new StringBuilder(html);
        int index_iframe = 0;
        int index = 0;
        // Each search starts past the previous tag name, so an inserted attribute is never
        // rescanned; it lands before any existing width, e.g. <iframe width="360" width="854".
        while ((index_iframe = stringBuilder.indexOf("<iframe", index)) >= 0) {
            //<iframe width="854" height="480"
            index = index_iframe + "<iframe".length();
            stringBuilder.insert(index, " width=\"" + widthDevice + "\"");
        }
        index = stringBuilder.indexOf("<img");
        // Only the first img is changed, and only when characters follow its tag name.
        if (index >= 0 && stringBuilder.length() > index + LENGTH_TAG_IMG)
            stringBuilder.insert(index + LENGTH_TAG_IMG, " width=\"" + widthDevice + "\"");
        return new SpannableString(stringBuilder);
    }

    public static SpannableString finalHtml(String html, String fontLink, int fontSize) {
        Log.d(TAG, "html: " + html);
        String styleFont = "<style type='text/css'>@font-face { font-family: spqr; " +
                "src: url(\"file:///android_asset/fonts/" + fontLink + "\"); " +
                "} body p {font-family: spqr;}" +
                "</style>";
        // Uses the static color field rather than a parameter, so the text colour follows the
        // theme captured at class load.
        String span = "<span style ='-webkit-text-size-adjust: 100%; " +
                "font-family: spqr, HelveticaNeue; " +
                "font-size: " + fontSize + "px; "
                + "color: " + color + "; font-weight: normal;" + "'>"
                + html +
                "</span>";
        String headerMeta = "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></header>";
        String script = "<script>let widthDevice = (window.innerWidth > 0) ? window.innerWidth : screen.width;" +
                "console.log(widthDevice);" +
                "let alle = document.getElementsByTagName(\"iframe\");" +
                "for (i = 0; i < alle.length; i++) {" +
                "alle[i].onload = function() {" +
                "if (this.width > widthDevice) {" +
                "this.classList.add(\"mystyle\");}" +
                "}}" +
                "let alleImg = document.getElementsByTagName(\"img\");" +
                "for (i = 0; i < alleImg.length; i++) {" +
                "alleImg[i].onload = function() {" +
                "if (this.width > widthDevice) {" +
                "this.classList.add(\"mystyle\");}" +
                "}}</script>";
        // The script goes last so the iframe and img elements already exist when it runs.
        String finalHTML = headerMeta + "<style> .mystyle {width: 100%;} </style>" + styleFont + span + script;
        Log.d(TAG, "finalHtml: " + finalHTML);
        return new SpannableString(finalHTML);
    }
}
