/*
 * Grid layout manager that adds a vertical over-scroll (rubber band) effect by routing every
 * vertical scroll through its own OverScrollHelper. scrollVerticallyBy hands dy to
 * handleOverScroll, which calls back into consumeScrollBy for the grid's normal scrolling and
 * turns the distance left over into a translation of the children. Offset reads and spring-back
 * offset writes go straight to the helper, which holds all over-scroll state.
 */
package com.lorvinix.library.refreshloadlist.overscroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollGridManager extends GridLayoutManager implements OverScrollHelper.OverScrollHost {

    OverScrollHelper overScrollHelper;

    public OverScrollGridManager(RecyclerView recyclerView, int spanCount) {
        super(recyclerView.getContext(), spanCount);
        overScrollHelper = new OverScrollHelper(recyclerView);
    }

    public OverScrollGridManager(RecyclerView recyclerView, int spanCount, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), spanCount, orientation, reverseLayout);
        overScrollHelper = new OverScrollHelper(recyclerView);
    }

    /**
     * Calls super directly so the helper's callback doesn't loop back into handleOverScroll.
     */
    @Override
    public int consumeScrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void setSpringBackOffset(int springBackOffset) {
        overScrollHelper.setSpringBackOffset(springBackOffset);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return overScrollHelper.handleOverScroll(this, dy, recycler, state);
    }

    @Override
    public int getOverScrollOffset() {
        return overScrollHelper.getOverScrollOffset();
    }
}
