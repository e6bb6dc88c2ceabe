/*
 * Each getter passes a light and a dark hex to pick, which reads GetPropertiesApp.isDark on every
 * call. Nothing is cached, so a change of the flag affects the next call.
 */
package com.brideno.helper;

import android.graphics.Color;

/**
 * The theme's default colours, light or dark after GetPropertiesApp.isDark.
 */
public class GetPropertiesDefault {

    /**
     * Color.parseColor on "#RRGGBB" gives an opaque colour; for example, "#141414" becomes
     * 0xFF141414.
     */
    private static int pick(String light, String dark) {
        return Color.parseColor(GetPropertiesApp.isDark ? dark : light);
    }

    public static int getBackgroundHex() {
        return pick("#FEFEFE", "#141414");
    }

    /** The tint of icons and labels in their "not added" state. */
    public static int getColorFilter() {
        return pick("#484848", "#CECECE");
    }

    public static int getPrimaryItemHEX() {
        return pick("#484848", "#FEFEFE");
    }

    public static int getSecondaryItemHEX() {
        return pick("#7A7A7A", "#A1A1A1");
    }

    public static int getPrimaryElevationHEX() {
        return pick("#F2F2F2", "#1E1E1E");
    }

    public static int getSecondaryElevationHEX() {
        return pick("#E7E7E7", "#2A2A2A");
    }

    public static int getBgTabBarColor() {
        return pick("#FFFFFF", "#0A0A0A");
    }

    public static int getBgWorkoutButton() {
        // The button colour is the same in both themes.
        return pick("#2B8CCC", "#2B8CCC");
    }

    public static int getTabBarTintHEX() {
        return pick("#2B8CCC", "#FEFEFE");
    }
}
