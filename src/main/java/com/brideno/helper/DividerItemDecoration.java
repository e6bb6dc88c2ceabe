/*
 * Computes RecyclerView item offsets from the view holder type, the inset values and a column
 * count. Grid items share left and right insets with their neighbours in a row, and their top gap
 * depends on the adapter position and, for a BaseAdapter, on its modular-header flag. The
 * decoration keeps state across calls: the first section header it lays out sets haveSectionHeader
 * and that header's view type, and nothing resets them, so items laid out before any header are
 * indexed by raw adapter position.
 */
package com.brideno.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.base.BaseAdapter;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;
import com.brideno.refactor.viewHolder.SectionHeaderHolder;

/**
 * Sets item spacing according to the view holder type. Once a section header has been laid out,
 * grid items are indexed from the item after the nearest header above them.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    private final int header;
    private final int footer;
    // column = 0: items are laid out in a single row without column split
    private final int column;
    private boolean haveSectionHeader = false;
    private int sectionHeaderViewType;

    /**
     * Arguments arrive as top, bottom, left, right, column, an order that differs from the field
     * declarations.
     */
    public DividerItemDecoration(int top, int bottom, int left, int right, int column) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.column = column;
        // Derived gaps: with top 10 and bottom 16, header is 18 and footer is 28.
        this.header = top + 8;
        this.footer = bottom + 12;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The footer goes only to the last adapter item when the layout manager is not a
        // GridLayoutManager; no branch below touches bottom.
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1 && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.bottom = footer;
        }

        if (parent.getChildViewHolder(view) instanceof SectionHeaderHolder) {
            if (position == 0) {
                outRect.top = header;
            } else {
                outRect.top = top;
            }
            haveSectionHeader = true;
            // Stored so the backward search below can recognise header rows in the adapter by view
            // type alone.
            sectionHeaderViewType = parent.getChildViewHolder(view).getItemViewType();

        } else if (parent.getChildViewHolder(view) instanceof CollectionOrVideoAdapter.FeatureViewPagerHolder) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;

        } else if (parent.getChildViewHolder(view) instanceof CollectionOrVideoAdapter.HorizontalVerticalScrollViewHolder) {
            outRect.top = header;
            outRect.left = 0;
            outRect.right = 0;
        } else {
            int childPosition = 0;
            if (haveSectionHeader) {
                // Counts from the first item after the nearest header above it, found by its view
                // type. For example, a header at 4 makes the item at 7 child 2.
                int headerAbove = position;
                // If no header is found the loop stops at -1, so childPosition ends up equal to
                // position.
                while (headerAbove >= 0 && parent.getAdapter().getItemViewType(headerAbove) != sectionHeaderViewType) {
                    headerAbove--;
                }
                childPosition = position - (headerAbove + 1);
            } else {
                childPosition = position;
            }

            // A view with no adapter position (-1) reaches here as -1 in either branch and gets no
            // side or top offsets.
            if (childPosition == -1) {
                return;
            }
            // Column 0: every item gets the left inset, only the last item of the whole list gets
            // the right inset, and top is left unset.
            if (column == 0) {
                outRect.left = left;
                if (position == state.getItemCount() - 1) {
                    // position == adapter.itemCount -1 includes section header and different elements
                    outRect.right = right;
                }
                return;
            } else {
                // Slot inside a row: with column 3, child 5 is in row 1 and equals 3*2-1, so it is
                // last; child 3 is first (3 % 3 == 0) and child 4 is mid. Inner edges take half
                // insets so two neighbours together give one full gap.
                int rowIndex = (childPosition / column);
                if (column == 1) {
                    outRect.right = right;
                    outRect.left = left;
                } else if (childPosition == (column * (rowIndex + 1)) - 1) {
                    // last image on the right
                    outRect.right = right;
                    outRect.left = left / 2;
                } else if (childPosition % column == 0) {
                    // first image on the left
                    outRect.left = left;
                    outRect.right = right / 2;
                } else {
                    // mid image
                    outRect.left = left / 2;
                    outRect.right = right / 2;
                }
            }
            // Adapter position 0 gets the larger header gap; any other item uses header when a
            // BaseAdapter reports a modular header, and top otherwise.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = header;
            } else {
                BaseAdapter baseAdapter = null;
                if (parent.getAdapter() instanceof BaseAdapter) {
                    baseAdapter = (BaseAdapter) parent.getAdapter();
                    if (baseAdapter.isModularHeader()) {
                        outRect.top = header;
                    } else {
                        outRect.top = top;
                    }
                } else {
                    outRect.top = top;
                }
            }
        }
    }
}
