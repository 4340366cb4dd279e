package com.lorvinix.library.refreshloadlist.overscroll;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OverScrollStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements OverScrollHelper.OverScrollHost {

    OverScrollHelper overScrollHelper;

    public OverScrollStaggeredGridLayoutManager(RecyclerView recyclerView, int spanCount, int orientation) {
        // This superclass takes no context, so the RecyclerView is kept only for the helper, which
        // registers a scroll listener on it.
        super(spanCount, orientation);
        overScrollHelper = new OverScrollHelper(recyclerView);
    }

    @Override
    public int consumeScrollBy(int dy, RecyclerView.v recycler, RecyclerView.a0 state) {
        // Uses super.c rather than c, or handleOverScroll would call itself again.
        return super.c(dy, recycler, state);
    }

    @Override
    public void setSpringBackOffset(int springBackOffset) {
        overScrollHelper.setSpringBackOffset(springBackOffset);
    }

    @Override
    public int c(int dy, RecyclerView.v recycler, RecyclerView.a0 state) {
        return overScrollHelper.handleOverScroll(this, dy, recycler, state);
    }

    @Override
    public int getOverScrollOffset() {
        return overScrollHelper.getOverScrollOffset();
    }
}
