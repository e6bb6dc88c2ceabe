/*
 * Maps each text style to one of the app's two bundled files, used when no property font loads.
 */
package com.brideno.refactor.font;

/**
 * The app's own font files, in assets/fonts.
 */
public class GettingDefaultNameFontApp {
    public static String getNameFont(FontStyle style) {
        switch (style) {
            case HEADER:
            case SUB_HEADER:
            case BODY_BOLD:
            case BODY_SEMI_BOLD:
                // Headers and the bold and semi-bold bodies all use the bold file.
                return "DejaVuSans-Bold.ttf";
            default:
                // BODY and BODY_MEDIUM use the regular file.
                return "DejaVuSans.ttf";
        }
    }
}
