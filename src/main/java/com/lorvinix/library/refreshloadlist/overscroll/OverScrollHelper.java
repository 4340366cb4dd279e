/*
 * Tracks a vertical over-scroll offset for one RecyclerView and shows it by setting translationY
 * on the attached children. A layout manager implementing OverScrollHost forwards each vertical
 * scroll to handleOverScroll. The helper lets the host consume what it can through
 * consumeScrollBy, then turns the leftover distance into offset: halved while dragging, scaled by
 * a shrinking factor while settling. When scrolling goes idle, or a new spring-back offset is set,
 * springBack scrolls the list by the offset, and those scroll steps come back through
 * handleOverScroll to shrink it.
 */
package com.lorvinix.library.refreshloadlist.overscroll;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollHelper {

    private static final int SPRING_BACK_DURATION = 180; // ms
    /**
     * Time the current settling over-scroll began; 0 means none. It is set on the first settling
     * overflow and cleared by springBack.
     */
    long pullStartTime;
    RecyclerView recyclerView;
    RecyclerView.Adapter observedAdapter;
    private int maxOverScroll = 40;
    /**
     * Positive when content is pulled down past the start, negative when pushed up past the end;
     * it is also the translationY given to each child.
     */
    private int overScrollOffset = 0;
    /**
     * Positive offset that springBack leaves in place; below it, pull-down overflow is applied
     * without damping.
     */
    private int springBackOffset = 0;
    // re-applies the current offset to the children after the adapter data changes
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the offset is re-applied once per data change, after the
                    // new children are laid out.
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setOverScrollOffset(overScrollOffset);
                }
            });
        }
    };

    public OverScrollHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Turns the 40 dp cap into pixels, e.g. 80 px at density 2; the float product is truncated
        // back into the int.
        this.maxOverScroll *= recyclerView.getContext().getResources().getDisplayMetrics().density;
        // spring back once scrolling has stopped
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) { // idle
                    springBack();
                }
            }
        });
    }

    private void springBack() {
        // A positive offset shrinks by springBackOffset, floored at 0. A negative one is passed to
        // smoothScrollBy unchanged.
        int overScrollOffset = this.overScrollOffset;
        if (overScrollOffset > 0) {
            overScrollOffset = Math.max(this.overScrollOffset - springBackOffset, 0);
        }
        // The smooth scroll's steps reach handleOverScroll with dy of the offset's sign, so its
        // first two branches shrink the offset. For example, offset 150 with springBackOffset 100
        // scrolls 50 and leaves 100, while offset 60 gives 0 and nothing moves.
        recyclerView.smoothScrollBy(0, overScrollOffset);
        pullStartTime = 0;
    }

    private void updateAdapterObserver() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Acts only when the adapter differs from the observed one, so repeated calls don't
        // register twice. It is checked here rather than in the constructor, so an adapter set or
        // swapped later is still picked up.
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(adapterObserver);
            }
            if (adapter != null) {
                adapter.registerAdapterDataObserver(adapterObserver);
            }
            observedAdapter = adapter;
        }
    }

    public int handleOverScroll(OverScrollHost host, int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // while over-scrolled, scrolling back towards the content first reduces the offset, never past 0
        if (getOverScrollOffset() > 0 && dy > 0) {
            int resultOffset = getOverScrollOffset() - dy;
            setOverScrollOffset(resultOffset < 0 ? 0 : resultOffset);
            // Reports all of dy as used so the list itself doesn't move; e.g. offset 30 with dy 50
            // ends at 0, and the other 20 is dropped.
            return dy;
        }
        // Mirror case for a negative offset: an upward dy raises it toward 0; e.g. offset -20 with
        // dy -50 gives 30, clamped to 0.
        if (getOverScrollOffset() < 0 && dy < 0) {
            int resultOffset = getOverScrollOffset() - dy;
            setOverScrollOffset(resultOffset > 0 ? 0 : resultOffset);
            return dy;
        }


        // The host scrolls normally and returns what it consumed; e.g. dy -30 at the top consumes
        // 0, leaving -30.
        int unconsumedYBeforeConsume = dy - host.consumeScrollBy(dy, recycler, state);
        int unconsumedY;

        unconsumedY = unconsumedYBeforeConsume;
        if (unconsumedY != 0) {
            // A pull past the start while the offset is below springBackOffset moves the offset
            // 1:1, whatever the scroll state.
            if ((unconsumedY < 0 && overScrollOffset < springBackOffset)) {
                offsetOverScroll(-unconsumedY);
                return dy;
            } else if (recyclerView.getScrollState() == 2) { // settling
                if (pullStartTime <= 0) {
                    pullStartTime = System.currentTimeMillis();
                }
                // Averages how far the offset is from maxOverScroll (weight 1) with how long the
                // settle has run against SPRING_BACK_DURATION (weight 2), so a fling's overflow
                // shrinks as the offset and elapsed time grow.
                float computeFactor = ((maxOverScroll - Math.abs(getOverScrollOffset())) / maxOverScroll + (1 - (System.currentTimeMillis() - pullStartTime) / SPRING_BACK_DURATION) * 2f) / 3;
                computeFactor = computeFactor * computeFactor * computeFactor; // 三次效果
                computeFactor = computeFactor <= 0.05f ? 0 : computeFactor;
                unconsumedY *= computeFactor;            // 橡皮筋效果

                // Once the factor reaches 0, the overflow is dropped and the list springs back,
                // which also resets pullStartTime.
                if (Math.abs(unconsumedY) <= 0) {
                    springBack();               // 还原
                } else {
                    offsetOverScroll(-unconsumedY);
                }
            } else if (recyclerView.getScrollState() == 1) { // dragging
                // Dragging applies half the overflow; e.g. -30 unconsumed adds 15 to the offset.
                offsetOverScroll(-unconsumedY / 2);
            }
        } else {
            // The host consumed the whole scroll, so no edge was reached and any translation is
            // cleared.
            setOverScrollOffset(0);
        }

        // Every path returns dy, so the RecyclerView sees no leftover distance.
        return dy;
    }

    public void setOverScrollOffset(int overScrollOffset) {
        this.overScrollOffset = overScrollOffset;
        if (recyclerView != null) {
            updateAdapterObserver();
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                recyclerView.getChildAt(i).setTranslationY(overScrollOffset);
            }
        }
    }

    public void setSpringBackOffset(int springBackOffset) {
        this.springBackOffset = springBackOffset;
        // Unless a drag is in progress, springs back at once so the new value takes effect; e.g.
        // setting 0 while the offset is 100 scrolls the list back by 100.
        if (recyclerView.getScrollState() != 1) { // not dragging
            springBack();
        }
    }

    public int getOverScrollOffset() {
        return overScrollOffset;
    }

    public void offsetOverScroll(int offset) {
        setOverScrollOffset(overScrollOffset + offset);
    }

    public interface OverScrollHost {
        /**
         * 获取过度滚动的位移
         *
         * @return 位移
         */
        int getOverScrollOffset();

        /**
         * 交给布局管理器原本的滚动处理
         *
         * @param dy       滚动距离
         * @param recycler Recycler
         * @param state    State
         * @return 实际消费掉的距离
         */
        int consumeScrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state);

        /**
         * 设置回弹的大小
         *
         * @param springBackOffset 回弹的位移
         */
        void setSpringBackOffset(int springBackOffset);
    }
}
