/*
 * Styles the detail-screen action labels and icons for watchlist, favorite, download, complete and
 * schedule, each in an add and a remove state. Label setters take their text from an app property
 * key, falling back to a string resource. Add labels get the default filter color and remove
 * labels the highlight color, and a DetectingAddedOrNotAFeatureImageView is also told which state
 * it shows. Icon setters load a property-supplied icon path with Glide when it is non-empty, or
 * else a bundled drawable, then tint it. Add icons are tinted through getColorFilterForDefault and
 * remove icons with the highlight color.
 */
package com.brideno.core.details_video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.DetectingAddedOrNotAFeatureImageView;

public class CustomizedAppProperty {

    /**
     * The CustomVideoAddListLabel property overrides the dv_add_watchlist string, which is passed
     * to getAppProperty as the default. The other add label setters follow the same steps with
     * their own key and string.
     */
    public final static void setLabelAddWatchlist(TextView view)
    {
        Context context = view.getContext();
        String label = LVATabUtilities.getAppProperty("CustomVideoAddListLabel", context.getResources().getString(R.string.dv_add_watchlist));
        int colorFilter = getColorFilterDefaultForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    /**
     * Marks a DetectingAddedOrNotAFeatureImageView as not added before returning the plain filter
     * color, so that view's state and color change together. Any other TextView only gets the
     * color.
     */
    private static int getColorFilterDefaultForText(TextView view) {
        if (view instanceof DetectingAddedOrNotAFeatureImageView) {
            ((DetectingAddedOrNotAFeatureImageView) view).setAdd(false);
        }
        return GetPropertiesApp.getColorFilter();
    }

    /**
     * Uses getFilterColorAddedForText, so the text turns highlight colored and a state-aware view
     * is marked as added. Calling the add and remove setters in turn on one view flips text, color
     * and state together.
     */
    public final static void setLabelRemoveWatchlist(TextView view)
    {
        Context context = view.getContext();
        String label = LVATabUtilities.getAppProperty("CustomVideoRemoveListLabel", context.getResources().getString(R.string.dv_remove_watchlist));
        int colorFilter = getFilterColorAddedForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    /**
     * Same steps as the watchlist add label, with key CustomVideoAddFavoriteLabel and the
     * dv_add_favorite string as the default.
     */
    public final static void setLabelAddFavorite(TextView view)
    {
        Context context = view.getContext();
        String label = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteLabel", context.getResources().getString(R.string.dv_add_favorite));
        int colorFilter = getColorFilterDefaultForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    public final static void setLabelRemoveFavorite(TextView view)
    {
        Context context = view.getContext();
        String label = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteLabel", context.getResources().getString(R.string.dv_remove_favorite));
        int colorFilter = getFilterColorAddedForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    public final static void setLabelAddDownload(TextView view)
    {
        Context context = view.getContext();
        // The key for the add download label is CustomVideoDownloadLabel, and its remove
        // counterpart uses CustomVideoDeleteLabel.
        String label = LVATabUtilities.getAppProperty("CustomVideoDownloadLabel"
                , context.getResources().getString(R.string.dv_add_download));
        int colorFilter = getColorFilterDefaultForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    public final static void setLabelRemoveDownload(TextView view)
    {
        Context context = view.getContext();
        String label = LVATabUtilities.getAppProperty("CustomVideoDeleteLabel", context.getResources().getString(R.string.dv_remove_download));
        int colorFilter = getFilterColorAddedForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    /**
     * Counterpart to getColorFilterDefaultForText: it marks a state-aware view as added and
     * returns the highlight color from GetPropertiesApp instead of the filter color.
     */
    private static int getFilterColorAddedForText(TextView view) {
        if (view instanceof DetectingAddedOrNotAFeatureImageView) {
            ((DetectingAddedOrNotAFeatureImageView) view).setAdd(true);
        }
        return GetPropertiesApp.getHighlightHEX();
    }

    public final static void setLabelAddComplete(TextView view)
    {
        Context context = view.getContext();
        // Complete and uncomplete labels pair the keys CustomVideoCompleteLabel and
        // CustomVideoUncompleteLabel with the dv_add_complete and dv_remove_complete strings.
        String label = LVATabUtilities.getAppProperty("CustomVideoCompleteLabel", context.getResources().getString(R.string.dv_add_complete));
        int colorFilter = getColorFilterDefaultForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    public final static void setLabelRemoveComplete(TextView view)
    {
        Context context = view.getContext();
        String label = LVATabUtilities.getAppProperty("CustomVideoUncompleteLabel", context.getResources().getString(R.string.dv_remove_complete));
        int colorFilter = getFilterColorAddedForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    public final static void setLabelAddSchedule(TextView view)
    {
        Context context = view.getContext();
        // Schedule labels read CustomVideoScheduleLabel or CustomVideoUnscheduleLabel, with the
        // matching dv_ strings as defaults.
        String label = LVATabUtilities.getAppProperty("CustomVideoScheduleLabel", context.getResources().getString(R.string.dv_add_schedule));
        int colorFilter = getColorFilterDefaultForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    public final static void setLabelRemoveSchedule(TextView view)
    {
        Context context = view.getContext();
        String label = LVATabUtilities.getAppProperty("CustomVideoUnscheduleLabel", context.getResources().getString(R.string.dv_remove_schedule));
        int colorFilter = getFilterColorAddedForText(view);
        view.setTextColor(colorFilter);
        view.setText(label);
    }

    /**
     * Both branches apply the same tint, so the icon's color does not depend on whether it came
     * from the property path or the bundled drawable. Only the image source differs.
     */
    public final static void setIconAddWatchlist(ImageView view)
    {
        // The one-argument getAppProperty is used here with no default. A null or empty result
        // selects the bundled drawable.
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoAddListIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            // Glide loads the path asynchronously, but the color filter set on the ImageView also
            // applies to the image once it arrives.
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_add_watchlist));
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * Remove icons skip getColorFilterForDefault and always use the highlight color, whatever the
     * orientation or button layout.
     */
    public final static void setIconRemoveWatchlist(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoRemoveListIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_remove_watchlist));
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * Same pattern as the watchlist add icon, with key CustomVideoAddFavoriteIcon and the
     * icon_add_favourite drawable as the fallback.
     */
    public final static void setIconAddFavourite(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_add_favourite));
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * Favorite removal uses key CustomVideoRemoveFavoriteIcon and a highlight tint in both
     * branches.
     */
    public final static void setIconRemoveFavourite(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = GetPropertiesApp.getHighlightHEX();

            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_remove_favourite));
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * The add download icon comes from key CustomVideoDownloadIcon, and its tint follows
     * orientation and layout through getColorFilterForDefault.
     */
    public final static void setIconAddDownload(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoDownloadIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);

            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_add_download));
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * Download removal reads CustomVideoDeleteIcon, matching the CustomVideoDeleteLabel key used
     * by the remove download label.
     */
    public final static void setIconRemoveDownload(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoDeleteIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_remove_download));
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * The complete icon uses key CustomVideoCompleteIcon, with icon_add_complete as the fallback
     * drawable.
     */
    public final static void setIconAddComplete(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoCompleteIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_add_complete));
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * The uncomplete icon uses key CustomVideoUncompleteIcon and, like every remove icon, a
     * highlight tint.
     */
    public final static void setIconRemoveComplete(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoUncompleteIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_remove_complete));
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * The schedule icon uses key CustomVideoScheduleIcon, with the same default tint rule as the
     * other add icons.
     */
    public final static void setIconAddSchedule(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoScheduleIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_add_schedule));
            int colorFilter = getColorFilterForDefault(view);
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * Returns white unless buttons are shown below the image and the view's resources report
     * portrait, in which case the property filter color is used. Example: buttons below the image
     * in landscape gives white, and the same in portrait gives GetPropertiesApp.getColorFilter().
     */
    public static int getColorFilterForDefault(View view) {
        if(ConditionUsingFeature.isDisplayButtonsBellowImage()==false){
            return Color.WHITE;
        }
        else if(view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return GetPropertiesApp.getColorFilter();
        else
            return Color.WHITE;
    }

    /**
     * Uses key CustomVideoUnscheduleIcon and the icon_remove_schedule fallback, tinted with the
     * highlight color like the other remove icons.
     */
    public final static void setIconRemoveSchedule(ImageView view)
    {
        String iconPath = LVATabUtilities.getAppProperty("CustomVideoUnscheduleIcon");
        if ( !TextUtils.isEmpty(iconPath) )
        {
            Glide.with(view.getContext()).load(iconPath).into(view);
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
        else
        {
            view.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_remove_schedule));
            int colorFilter = GetPropertiesApp.getHighlightHEX();
            view.setColorFilter(colorFilter);
        }
    }

    /**
     * Loads through LVATabUtilities.context rather than the view's own context, and sets no tint.
     * true shows the drop-up arrow and false the drop-down arrow.
     */
    public final static void setIconExpand(ImageView view, boolean isExpand)
    {
        if(isExpand){
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_dropup).into(view);
        }else {
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_new_dropdown).into(view);
        }
    }

}
