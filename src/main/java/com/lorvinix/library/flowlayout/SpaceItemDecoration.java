package com.lorvinix.library.flowlayout;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts fixed space around every item of a list (left, top, right, bottom, in pixels).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int firstTop;
    private final int lastBottom;

    /** The same space on all four sides. */
    public SpaceItemDecoration(int space) {
        this(space, space, space, space);
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this(left, right, top, bottom, top, bottom);
    }

    /** Side space, space above and below each item, and the space above the first and below the last item. */
    public SpaceItemDecoration(int left, int right, int top, int bottom, int firstTop, int lastBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.firstTop = firstTop;
        this.lastBottom = lastBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(left, position == 0 ? firstTop : top, right, position >= 0 && position == count - 1 ? lastBottom : bottom);
    }
}
