/*
 * Builds all of its content in the constructor: a centred vertical container in the app's colour
 * scheme with 24 dp padding, holding one full-width TextView. That TextView shows the localized
 * no-purchased-content message at 18 sp in the app's text colour.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

/**
 * Shown in place of the list of a purchased-only tab ("OnlyDisplayPurchasedContent" = "1") that
 * has no purchased items.
 */
public class OnlyDisplayPurchasedContentWithNoItemView extends LinearLayout {

    public OnlyDisplayPurchasedContentWithNoItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(GetPropertiesApp.getColorScheme());
        // dpToPx converts 24 dp to pixels, since setPadding takes pixels.
        int padding = LVATabUtilities.dpToPx(24);
        setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(GetPropertiesApp.getColorText());
        message.setTextSize(18);
        message.setText(LVATabUtilities.getLocalizedString(context.getString(R.string.no_purchased_content)));
        // Full width together with centred gravity keeps the message centred even when it wraps
        // onto several lines.
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
