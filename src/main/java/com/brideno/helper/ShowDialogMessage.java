/*
 * Builds an AlertDialog on LVATabUtilities.mainActivity with one localized OK button, then shows
 * it and returns it. That activity must be set before any call.
 */
package com.brideno.helper;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * A message dialog with one OK button over the main activity.
 */
public class ShowDialogMessage {

    public static AlertDialog showDialog(String message, String title, DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity)
                .setMessage(message)
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), onOk);
        // A null or empty title leaves the dialog without a title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The dialog is returned, so the caller can dismiss it.
        return builder.show();
    }
}
