/*
 * Supplies the list bookkeeping and binding order for RecyclerView adapters, leaving subclasses to
 * create holders and override the layout and template hooks. Each bind is followed by the holder's
 * event call, and a recycled row has its Glide load cleared. The left and right flags are plain
 * state that the adapter itself never reads.
 */
package com.brideno.core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: each row is bound through BaseHolder.bind. The left and right
 * flags tell a modular list whether the row gets its outer left or right margin.
 */
public abstract class BaseAdapter<T, BH extends BaseHolder> extends RecyclerView.Adapter<BH> {
    protected LayoutInflater inflater;
    /**
     * Never null: setDataSourceWithoutNotify swaps a null list for an empty one, so getItemCount
     * returns 0 rather than throwing.
     */
    private List<T> dataSource = new ArrayList<>();
    private boolean leftItem;
    private boolean rightItem;

    public BaseAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setDataSource(List<T> dataSource) {
        setDataSourceWithoutNotify(dataSource);
        notifyDataSetChanged();
    }

    /**
     * The given list is stored itself, so later changes to it show up only after a notify call;
     * this variant suits callers that notify ranges themselves.
     */
    public void setDataSourceWithoutNotify(List<T> dataSource) {
        this.dataSource = dataSource != null ? dataSource : new ArrayList<T>();
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public T getItem(int position) {
        // A position outside 0..size-1 throws, as List.get does.
        return dataSource.get(position);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BH holder, int position) {
        // bind runs before event, so event already sees the new data through getData.
        holder.bind(getItem(position), position);
        holder.event();
    }

    @Override
    public void onViewRecycled(@NonNull BH holder) {
        super.onViewRecycled(holder);
        View imageView = holder.getImageView();
        // A holder without a thumbnail returns null, which fails instanceof, so nothing is
        // cleared; clearing stops a pending load from landing in a reused row.
        if (imageView instanceof ImageView) {
            Glide.with(imageView.getContext()).clear(imageView);
        }
    }

    @LayoutRes
    public int getLayout() {
        // 0 means no layout; subclasses override this and the following hooks, and setPadding does
        // nothing by default.
        return 0;
    }

    public int getColumn() {
        return 1;
    }

    /**
     * The template this adapter renders; "" when it has none.
     */
    public String getTemplateName() {
        return "";
    }

    public void setPadding(int padding) {
    }

    public boolean isModularHeader() {
        return false;
    }

    public boolean isLeftItem() {
        return leftItem;
    }

    public void setLeftItem(boolean leftItem) {
        this.leftItem = leftItem;
    }

    public boolean isRightItem() {
        return rightItem;
    }

    public void setRightItem(boolean rightItem) {
        this.rightItem = rightItem;
    }
}
