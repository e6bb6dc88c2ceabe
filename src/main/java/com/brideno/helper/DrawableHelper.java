/*
 * Builds a solid rectangle with rounded corners; for example, 8 and an opaque colour give that
 * fill with 8 px corners.
 */
package com.brideno.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableHelper {
    /** A filled rectangle with rounded corners. */
    public static Drawable getRectangleDrawable(int cornerRadiusPx, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadiusPx);
        drawable.setColor(color);
        return drawable;
    }
}
