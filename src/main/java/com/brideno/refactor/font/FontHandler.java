/*
 * Maps an integer style code to a typeface from CustomizedFont and a text size in sp, and applies
 * both to a TextView. Codes with no listed size leave the view's current size unchanged.
 * getStringPathBody1 resolves the body font name, using the API-provided name when it is non-empty
 * and the app default otherwise.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class FontHandler {

    /**
     * Both lookups use the same code. For example, 8 gives the semi-bold body font at 14 sp. 13
     * falls to the default body font and, because getTextSize returns -1 for it, keeps the
     * existing size.
     */
    public static void setupFont(TextView textView, int styleHeader){
        if (textView == null) return;
        Typeface typeface = getTypeface(styleHeader);
        textView.setTypeface(typeface);
        int textSize = getTextSize(styleHeader);
        if (textSize > 0){
            textView.setTextSize(textSize);
        }
    }

    /**
     * Unlike setupFont, this skips setting the typeface when getBodyFont returns null, and it
     * never changes the size.
     */
    public static void setupFontForRest(TextView textView) {
        if (textView == null) return;
        Typeface typeface = CustomizedFont.getBodyFont();
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    @NonNull
    private static Typeface getTypeface(int styleHeader) {
        Typeface typeface;
        switch (styleHeader){
            // header
            case 0:
            case 1:
            case 2:
                typeface = CustomizedFont.getHeaderFont();
                break;
            // sub header
            case 3:
            case 4:
                typeface = CustomizedFont.getSubHeaderFont();
                break;
            case 5:
                typeface = CustomizedFont.getBodyBoldFont();
                break;
            case 6:
            case 8:
            case 10:
            case 11:
            case 12:
                typeface = CustomizedFont.getBodySemiBoldFont();
                break;
            // font medium
            case 7:
            case 9:
                typeface = CustomizedFont.getBodyMedium();
                break;
            // default font
            default:
                typeface = CustomizedFont.getBodyFont();
                break;
        }
        return typeface;
    }

    @NonNull
    public static String getStringPathBody1(){
        String text = GettingCustomNameFontFromAPI.getNameFontApi(FontStyle.BODY);
        // A null or empty name from the API falls back to the app's default BODY font name.
        if (!TextUtils.isEmpty(text) && text != null){
            return text;
        }
        return GettingDefaultNameFontApp.getNameFont(FontStyle.BODY);
    }

    /**
     * Returns -1 as a "no size" marker for codes not listed, such as 13 or 17. setupFont applies
     * only positive results.
     */
    private static int getTextSize(int styleHeader) {
        switch (styleHeader){

            case 0:
                return 30;
            case 1:
            case 2:
                return 26;
            case 3:
                return 22;
            case 4:
                return 18;
            case 5:
            case 6:
            case 7:
            case 12:
            case 14:
                return 16;
            case 8:
            case 9:
            case 10:
            case 15:
                return 14;
            case 11:
            case 16:
                return 12;
            case 18:
                return 10;

        }
        return -1;
    }
}
