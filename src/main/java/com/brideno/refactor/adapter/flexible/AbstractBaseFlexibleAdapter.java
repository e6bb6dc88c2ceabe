package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of child adapters (the sections of a modular page) as one list: row N is the first
 * row of child adapter N, created and bound by that child.
 */
public abstract class AbstractBaseFlexibleAdapter<T, A extends BaseAdapter<T, H>, H extends BaseHolder<T>>
        extends RecyclerView.Adapter<H> {
    private List<A> dataSource = new ArrayList<>();

    public AbstractBaseFlexibleAdapter(LayoutInflater inflater) {
    }

    public void setItems(List<A> items) {
        dataSource = items != null ? items : new ArrayList<A>();
        notifyDataSetChanged();
    }

    public List<A> getDataSource() {
        return dataSource;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Each child adapter makes its own kind of row, so the view type is the child's index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        A child = dataSource.get(viewType);
        return child.onCreateViewHolder(parent, child.getItemViewType(0));
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        dataSource.get(position).onBindViewHolder(holder, 0);
    }
}
