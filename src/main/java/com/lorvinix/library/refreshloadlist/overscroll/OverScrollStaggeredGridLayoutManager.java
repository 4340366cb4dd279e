/*
 * Staggered grid layout manager with vertical over-scroll: scrollVerticallyBy goes through an
 * OverScrollHelper, which calls back into consumeScrollBy for normal scrolling. Offset and
 * spring-back calls go straight to that helper, which keeps all over-scroll state.
 */
package com.lorvinix.library.refreshloadlist.overscroll;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OverScrollStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements OverScrollHelper.OverScrollHost {

    OverScrollHelper overScrollHelper;

    /**
     * The superclass needs no context, so recyclerView is used only to build the helper that
     * translates its children.
     */
    public OverScrollStaggeredGridLayoutManager(RecyclerView recyclerView, int spanCount, int orientation) {
        super(spanCount, orientation);
        overScrollHelper = new OverScrollHelper(recyclerView);
    }

    @Override
    public int consumeScrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Uses super.scrollVerticallyBy rather than scrollVerticallyBy, or handleOverScroll would call itself again.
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
