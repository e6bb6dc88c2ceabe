/*
 * Builds a bottom sheet in code, without a layout file: a vertical LinearLayout with one TextView
 * per subtitle entry, numbered from 1, then an Off row. Callers set the entries with setItem and
 * the listener with setListener before showing it. Highlighting follows the global
 * LVATabUtilities.isDisplaySubtitle flag: when it is on, every subtitle row is highlighted; when
 * it is off, only Off is.
 */
package com.brideno.refactor.customView;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists an item's subtitle files and a last "Off" row. A tap reports the row's position (the
 * list's size for "Off") and closes the sheet.
 */
public class BottomSheetShowTSubtitleFragment extends BottomSheetDialogFragment {

    public interface BottomSheetShowSubtitleListener {
        /**
         * position is the tapped row's index; visibility is false only for the Off row.
         */
        void onSelected(int position, boolean visibility);
    }

    /**
     * Starts empty, so a sheet shown without setItem has just the Off row.
     */
    private List<String> items = new ArrayList<>();
    private BottomSheetShowSubtitleListener listener;

    public void setItem(List<String> items) {
        // Stored as given and read again in onCreateView and on each tap, so it must not be null.
        this.items = items;
    }

    public void setListener(BottomSheetShowSubtitleListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        // The loop uses <= to add one row past the last entry: with 2 entries, i runs 0, 1, 2, and
        // i == 2 becomes the Off row.
        for (int i = 0; i <= items.size(); i++) {
            String text = i < items.size() ? getString(R.string.dv_subtitle_item, i + 1) : getString(R.string.dv_subtitle_off);
            // The row in use is shown in the highlight colour.
            boolean selected = i < items.size() ? LVATabUtilities.isDisplaySubtitle : !LVATabUtilities.isDisplaySubtitle;
            list.addView(createRow(list, LVATabUtilities.getLocalizedString(text), selected, i));
        }
        return list;
    }

    private TextView createRow(LinearLayout parent, String text, boolean selected, final int position) {
        TextView row = new TextView(parent.getContext());
        // 16 dp of padding on every side, converted to pixels because setPadding takes pixels.
        int padding = LVATabUtilities.dpToPx(16);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(16);
        row.setText(text);
        row.setTextColor(selected ? GetPropertiesApp.getHighlightHEX() : GetPropertiesApp.getTextNormal());
        FontHandler.setupFontForRest(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For 2 entries, taps on rows 0 and 1 send true and the Off row (2) sends
                    // false; items is read at tap time.
                    listener.onSelected(position, position != items.size());
                }
                // Dismisses even without a listener; allowing state loss avoids the exception a
                // normal dismiss raises after the fragment's state is saved.
                dismissAllowingStateLoss();
            }
        });
        return row;
    }
}
