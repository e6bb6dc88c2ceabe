/*
 * Gives each text style's typeface from assets/fonts. When the feature flag allows it, the file
 * named in the app properties is tried first, and the app's own file is the fallback. Loaded
 * typefaces are cached by file name, and a file that fails to load is cached as null, so it is not
 * read again.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.ConditionUsingFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's typefaces, loaded from assets/fonts: the file the app properties name, else the
 * app's default file. Null when neither loads.
 */
public class CustomizedFont {
    /**
     * Shared by all styles, so two styles naming the same file share one Typeface.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface getHeaderFont() {
        return get(FontStyle.HEADER);
    }

    public static Typeface getSubHeaderFont() {
        return get(FontStyle.SUB_HEADER);
    }

    public static Typeface getBodyFont() {
        return get(FontStyle.BODY);
    }

    public static Typeface getBodyBoldFont() {
        return get(FontStyle.BODY_BOLD);
    }

    public static Typeface getBodySemiBoldFont() {
        return get(FontStyle.BODY_SEMI_BOLD);
    }

    public static Typeface getBodyMedium() {
        return get(FontStyle.BODY_MEDIUM);
    }

    private static Typeface get(FontStyle style) {
        Typeface typeface = null;
        if (ConditionUsingFeature.isUsingFontFromAPI()) {
            typeface = load(GettingCustomNameFontFromAPI.getNameFontApi(style));
        }
        // A property naming a missing file also falls back, because load returns null for it.
        return typeface != null ? typeface : load(GettingDefaultNameFontApp.getNameFont(style));
    }

    private static Typeface load(String name) {
        // An empty name, or no application context yet, gives null without touching the cache.
        if (TextUtils.isEmpty(name) || LVATabUtilities.context == null) return null;
        if (cache.containsKey(name)) return cache.get(name);
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(LVATabUtilities.context.getAssets(), "fonts/" + name);
        } catch (RuntimeException e) {
            Log.d("BRIDENO", "font not loaded: " + name);
        }
        // Null is stored too, so containsKey above stops repeated attempts on a bad file.
        cache.put(name, typeface);
        return typeface;
    }
}
