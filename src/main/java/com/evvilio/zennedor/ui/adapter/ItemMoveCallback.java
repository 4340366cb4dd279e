/*
 * Adapts ItemTouchHelper to drag reordering: a long press starts the drag, automatic swiping is
 * off, and each move step is forwarded to OnItemMoveListener with the dragged and target adapter
 * positions. The listener must swap its own data and notify the adapter itself.
 */
package com.evvilio.zennedor.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description 滑动拖动实现类
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    OnItemMoveListener listener;

    public ItemMoveCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    public interface OnItemMoveListener {

        /**
         * @param from 初始位置
         * @param to   最终位置
         * @Description 实现该接口调换数据源中数据的条目
         */
        void onItemMove(int from, int to);
    }

    /**
     * @Description 指定可移动方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // The first argument gives the allowed drag directions and the second the swipe
        // directions; swiping is not started automatically because isItemViewSwipeEnabled returns
        // false.
        return ItemTouchHelper.Callback.makeMovementFlags(2, 3);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                     RecyclerView.ViewHolder viewHolder,
                     RecyclerView.ViewHolder target) {
        // 通知监听者交换条目位置
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move happened, whatever the listener did
        // with it.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Left empty because swiping is never started automatically here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
