/*
 * Narrows the collection-or-video adapter to TabItem rows and leaves row creation to subclasses.
 * onCreateViewHolder only forwards its parent and view type to the abstract
 * onCreateViewHolderInsideChild.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;

/**
 * A tab-item adapter whose subclasses make their rows in onCreateViewHolderInsideChild.
 */
public abstract class BaseTabItemCollectionOrVideoAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {

    public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    /**
     * Must return a holder for every view type the subclass reports; this class does not inspect
     * viewType itself.
     */
    public abstract BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolderInsideChild(parent, viewType);
    }
}
