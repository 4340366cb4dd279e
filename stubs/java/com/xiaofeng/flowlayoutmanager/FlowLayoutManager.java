/*
 * Stand-in for com.xiaofeng.android:flowlayoutmanager (FlowLayoutManager), which no registry
 * serves: lays the items out left to right, starting a new row when an item does not fit the
 * width, and scrolls the rows vertically. Only the members the app calls.
 */
package com.xiaofeng.flowlayoutmanager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /** Where each item sits, in content coordinates (before scrolling). */
    private final List<Rect> frames = new ArrayList<>();
    private int contentHeight;
    private int scrollOffset;

    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /**
     * On every layout pass this stub binds, attaches and places a view for every item, including
     * rows far outside the viewport, and scrolling only shifts those views. The library's layout
     * manager instead fills and recycles just the rows around the visible area.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        frames.clear();
        int itemCount = getItemCount();
        if (itemCount == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (x + w > right && x > left) {
                // does not fit: start the next row
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            frames.add(new Rect(x + lp.leftMargin, y + lp.topMargin, x + w - lp.rightMargin, y + h - lp.bottomMargin));
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        placeChildren();
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    private void placeChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Rect frame = frames.get(getPosition(view));
            layoutDecorated(view, frame.left, frame.top - scrollOffset, frame.right, frame.bottom - scrollOffset);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }
}
