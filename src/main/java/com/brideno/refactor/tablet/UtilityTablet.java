package com.brideno.refactor.tablet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class UtilityTablet {
    /** A large or wider screen; false for a null context (LVAConstants' static fields may see one). */
    public static boolean isTablet(Context context) {
        return context != null && isLarge(context.getResources());
    }

    /** Grid columns of a list: 1 on phones, 3 on tablets. */
    public static int calculateNumberOfColumns(Resources resources) {
        return isLarge(resources) ? 3 : 1;
    }

    private static boolean isLarge(Resources resources) {
        return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
