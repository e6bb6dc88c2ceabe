/*
 * Maps each text style to the app property that names its font file. CustomizedFont reads these
 * names only when the feature flag allows API fonts.
 */
package com.brideno.refactor.font;

import com.brideno.core.LVATabUtilities;

/**
 * The font file names the app properties set (HeaderFont, SubHeaderFont, BodyFont, BodyBoldFont,
 * BodySemiBoldFont, BodyMediumFont); "" when unset.
 */
public class GettingCustomNameFontFromAPI {
    public static String getNameFontApi(FontStyle style) {
        switch (style) {
            case HEADER:
                return LVATabUtilities.getAppProperty("HeaderFont");
            case SUB_HEADER:
                return LVATabUtilities.getAppProperty("SubHeaderFont");
            case BODY_BOLD:
                return LVATabUtilities.getAppProperty("BodyBoldFont");
            case BODY_SEMI_BOLD:
                return LVATabUtilities.getAppProperty("BodySemiBoldFont");
            case BODY_MEDIUM:
                return LVATabUtilities.getAppProperty("BodyMediumFont");
            // BODY lands here, as would any style without its own case.
            default:
                return LVATabUtilities.getAppProperty("BodyFont");
        }
    }
}
