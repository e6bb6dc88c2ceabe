package com.brideno.core.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseAdapter: bind keeps the row's data for getData.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {
    private T data;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(T data, int position) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * The thumbnail whose image load is cleared when the row is recycled; null when the row has
     * none.
     */
    public View getImageView() {
        return null;
    }

    /**
     * Called after every bind.
     */
    public void event() {
    }
}
