package com.brideno.refactor.adapter.flexible;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

import java.util.List;

/**
 * Spacing of a modular page: row N belongs to section adapter N. A side marked as the section's
 * outer edge (setLeftItem / setRightItem) gets the full gap, an inner side half of it, so two
 * neighbours add up to one gap.
 */
public class ModularDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;
    private final int left;
    private final int right;
    private final List<BaseAdapter<TabItem, BaseHolder<TabItem>>> dataSource;

    public ModularDividerItemDecoration(int top, int bottom, int left, int right, List<BaseAdapter<TabItem, BaseHolder<TabItem>>> dataSource) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.dataSource = dataSource;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || position >= dataSource.size()) return;
        BaseAdapter<TabItem, BaseHolder<TabItem>> section = dataSource.get(position);
        outRect.left = section.isLeftItem() ? left : left / 2;
        outRect.right = section.isRightItem() ? right : right / 2;
        outRect.top = section.isModularHeader() ? top : top / 2;
        outRect.bottom = position == dataSource.size() - 1 ? bottom : 0;
    }
}
