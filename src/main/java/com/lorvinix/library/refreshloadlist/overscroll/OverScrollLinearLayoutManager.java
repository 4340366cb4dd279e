/*
 * Linear layout manager that adds vertical over-scroll by sending each vertical scroll to an
 * OverScrollHelper built for the same RecyclerView. The helper calls back into consumeScrollBy for
 * normal scrolling and moves the children by whatever the list couldn't scroll. Only
 * scrollVerticallyBy is overridden, so over-scroll applies only to vertical scrolling.
 */
package com.lorvinix.library.refreshloadlist.overscroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollLinearLayoutManager extends LinearLayoutManager implements OverScrollHelper.OverScrollHost {

    OverScrollHelper overScrollHelper;

    public OverScrollLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        overScrollHelper = new OverScrollHelper(recyclerView);
    }

    /**
     * The recyclerView passed in supplies the context and is the view whose children the helper
     * translates and whose scroll state it watches.
     */
    public OverScrollLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        overScrollHelper = new OverScrollHelper(recyclerView);
    }

    @Override
    public int consumeScrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Must target super.scrollVerticallyBy, because this class's scrollVerticallyBy forwards to the helper, which calls back
        // here.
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
