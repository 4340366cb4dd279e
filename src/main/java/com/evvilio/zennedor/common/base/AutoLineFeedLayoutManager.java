/*
 * Lays out every adapter item left to right in rows, wrapping to a new row when the next item
 * would pass the parent's width. Each pass scraps all attached views, then gets, adds and measures
 * every item again from the recycler, so positions come only from the running cursors below.
 */
package com.evvilio.zennedor.common.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动换行布局
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //首先回收之前的view
        detachAndScrapAttachedViews(recycler);
        //获取父view的最大可用宽度
        int maxWidth = getWidth();
        // cursorH is the top of the current row, cursorLeft the right edge of the last placed
        // item, and lineHeight the tallest item so far in the current row.
        int cursorH = 0;
        int cursorLeft = 0;
        int lineHeight = 0;

        for (int i = 0; i < getItemCount(); i++) {
            //从回收池中获取复用的view
            View child = recycler.getViewForPosition(i);
            //将试图添加到RecyclerView中
            addView(child);
            //对子View进行测量
            measureChildWithMargins(child, 0, 0);
            //获取测量后的宽高
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            //动态设置每个子View的位置信息
            cursorLeft += width;
            //是否需要换行
            if (cursorLeft <= maxWidth) {
                //不需要换行
                layoutDecorated(child, cursorLeft - width, cursorH, cursorLeft, cursorH + height);
                //测量动态获取最大行高
                lineHeight = Math.max(lineHeight, height);
            } else {
                //需要换行
                cursorLeft = width;
                // With maxWidth 300 and widths 200 then 150, cursorLeft reaches 350, so the second
                // item starts a new row at x 0 and the top moves down by the first row's height.
                // If the very first item is wider than the parent, lineHeight is still 0, so the
                // top moves down by that item's own height before it is placed.
                lineHeight = lineHeight == 0 ? height : lineHeight;
                cursorH += lineHeight;
                layoutDecorated(child, 0, cursorH, cursorLeft, cursorH + height);
                lineHeight = height;
            }
        }
    }
}
