package com.lorvinix.library.flowlayout;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around the items of a list, in pixels: left and right of every item, top and bottom
 * between items, and an own top for the first item and bottom for the last one (null: the same
 * as the others).
 */
public class FlowItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int top;
    private final int bottom;
    private final Integer firstTop;
    private final Integer lastBottom;

    public FlowItemDecoration(int left, int right, int top, int bottom, Integer firstTop, Integer lastBottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.firstTop = firstTop;
        this.lastBottom = lastBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemTop = top;
        int itemBottom = bottom;
        if (position == 0 && firstTop != null) {
            itemTop = firstTop;
        }
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1 && lastBottom != null) {
            itemBottom = lastBottom;
        }
        outRect.set(left, itemTop, right, itemBottom);
    }
}
