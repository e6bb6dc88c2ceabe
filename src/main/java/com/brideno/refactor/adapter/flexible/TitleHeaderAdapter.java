/*
 * Supplies the one-row header placed above a modular section. It inflates a TitleHeaderViewHolder
 * from item_title_header_modular, reports the TITLE_HEADER_MODULAR template name, and answers true
 * to isModularHeader. ModularDividerItemDecoration reads that flag to give this row the full top
 * gap instead of half.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.LVAConstants;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.BaseCollectionOrVideoAdapter;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

/**
 * The one-row header of a modular section: the child tab's name and its "View all" label.
 */
public class TitleHeaderAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {

    public TitleHeaderAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same header holder.
        return new TitleHeaderViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_title_header_modular;
    }

    /**
     * ModularTab gives this name the full row.
     */
    @Override
    public String getTemplateName() {
        return LVAConstants.TITLE_HEADER_MODULAR;
    }

    @Override
    public boolean isModularHeader() {
        // If this returned false, the decoration would treat the header as an inner row and give
        // it only half the top spacing.
        return true;
    }
}
