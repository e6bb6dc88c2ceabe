/*
 * Each getter reads one app property through LVATabUtilities.getAppProperty and parses it as a
 * colour. An empty or missing value throws IllegalArgumentException before any parsing.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.brideno.core.LVATabUtilities;

/**
 * Colours from app properties (hex without "#"). Each throws when its property is missing or
 * malformed, so that GetPropertiesApp falls back to GetPropertiesDefault.
 */
public class GetPropertiesFromAPI {

    @ColorInt
    private static int parse(String key) {
        String value = LVATabUtilities.getAppProperty(key);
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("No app property " + key);
        }
        // Example: "2B8CCC" gives 0xFF2B8CCC. A value that already starts with "#" becomes "##…",
        // and parseColor rejects it with IllegalArgumentException.
        return Color.parseColor("#" + value);
    }

    public static int getBackgroundHexFromAPI() {
        return parse("BackgroundHEX");
    }

    public static int getPrimaryItemHEX() {
        return parse("PrimaryItemHEX");
    }

    public static int getSecondaryItemHEX() {
        return parse("SecondaryItemHEX");
    }

    public static int getPrimaryElevationHEX() {
        return parse("PrimaryElevationHEX");
    }

    public static int getSecondaryElevationHEX() {
        return parse("SecondaryElevationHEX");
    }

    public static int getBgTabBarColor() {
        // The property key differs from the method name: the tab bar background comes from
        // TabBarBackgroundHEX.
        return parse("TabBarBackgroundHEX");
    }

    public static int getBgWorkoutButton() {
        return parse("WorkoutButtonHEX");
    }

    public static int getTabBarTintHEX() {
        return parse("TabBarTintHEX");
    }
}
