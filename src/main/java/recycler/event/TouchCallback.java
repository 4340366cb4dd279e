/*
 * Holds the rules for dragging and swiping list items: which item is active, whether it may move,
 * and how fast to auto-scroll as the touch nears an edge. setItem must run first, since onMove,
 * onSwipe and onSelectedChanged use the stored item. Moves go through MultiTypeAdapter, and
 * objects that do not implement Movable may move, be dragged and be swiped. Thresholds and scroll
 * amounts are divided by getSpeedFactor, so one override scales them all.
 */
package recycler.event;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.item.Movable;
import recycler.item.Visible2;

public abstract class TouchCallback {
    protected Visible2 item;
    protected int dragPosition;
    protected int swipePosition;
    /**
     * Defaults give a 200-unit vertical edge zone and a 100-unit horizontal one, with at most 10
     * vertical and 15 horizontal scroll per call.
     */
    protected int maxScroll = 15;
    protected int scrollSpeed = 10;
    protected float swipeDistance = 100;
    protected float dragDistance = 200;

    public void setItem(@NonNull ItemViewHolder holder) {
        Object src = holder.getItemData();
        // Only Visible2 data is accepted, since onSwipe and onSelectedChanged change its
        // visibility; anything else throws.
        if (src instanceof Visible2) {
            this.item = (Visible2) src;
        } else {
            throw new IllegalArgumentException("数据源必须实现ItemData接口");
        }
    }

    public void onSelectedChanged(RecyclerView recyclerView, int actionState, int index) {
        // Undoes the hiding done by onSwipe, both on the data and on the view at index.
        item.setVisibility(View.VISIBLE);
        recyclerView.findViewHolderForAdapterPosition(index).itemView.setVisibility(View.VISIBLE);
    }

    protected int scale(float percent, int scroll) {
        // Percent is capped at 1, so a touch beyond the edge scrolls by the full amount; the
        // product is truncated toward zero.
        if (percent > 1) percent = 1f;
        return (int) (percent * scroll);
    }

    /**
     * With the default factor of 1 this is 200; a factor of 2 halves it to 100.
     */
    public float getDragThreshold() {
        return dragDistance / getSpeedFactor();
    }

    public float getSpeedFactor() {
        return 1;
    }

    public int getScrollDistance() {
        return (int) (scrollSpeed / getSpeedFactor());
    }

    public int getMaxScroll() {
        return (int) (maxScroll / getSpeedFactor());
    }

    public int getVerticalScrollDelta(View itemView, int touchX, int touchY) {
        // With the defaults, touchY 50 gives (200 - 50) / 200 = 0.75 and a delta of -7; height
        // 1000 with touchY 900 gives 0.5 and +5; touchY -100 is capped and gives -10.
        int state = getDragDirection(touchY, itemView.getHeight());
        if (state < 0) {
            float percent = (getDragThreshold() - touchY) / getDragThreshold();
            int distance = scale(percent, getScrollDistance());
            return -distance;
        } else if (state > 0) {
            float percent = (touchY - itemView.getHeight() + getDragThreshold()) / getDragThreshold();
            int distance = scale(percent, getScrollDistance());
            return distance;
        }
        return 0;
    }

    public boolean onMoveStart(RecyclerView recyclerView, int dragIndex) {
        // Records where the drag began and allows it.
        dragPosition = dragIndex;
        return true;
    }

    private boolean isMovable(Object obj) {
        Movable movable = toTouchable(obj);
        // An object that is not Movable, including null, is allowed.
        return (movable == null) || movable.canMove();
    }

    private boolean isDraggable(Object obj) {
        Movable movable = toTouchable(obj);
        return (movable == null) || movable.canDrag();
    }

    private boolean isSwipeable(Object obj) {
        Movable movable = toTouchable(obj);
        return (movable == null) || movable.canSwipe();
    }

    private Movable toTouchable(Object obj) {
        if (obj instanceof Movable) {
            return (Movable) obj;
        } else {
            return null;
        }
    }

    /**
     * Can move an item between two lists: the item is inserted into target's adapter at
     * toPosition, then removed from recyclerView's adapter at fromPosition. Both adapters must be
     * MultiTypeAdapter or the casts fail.
     */
    public boolean onMove(RecyclerView recyclerView, RecyclerView target, int fromPosition, int toPosition, int index, int moveFlags) {
        if (!isDraggable(this.item)) {
            return false;
        } else {
            MultiTypeAdapter adapter = (MultiTypeAdapter) target.getAdapter();
            Object toItem = adapter.getItem(toPosition);
            // A null item at the target does not block the move; an item that refuses moves does.
            if (toItem != null && !isMovable(toItem)) {
                return false;
            } else {
                adapter.addItem(toPosition, this.item);
                ((MultiTypeAdapter) recyclerView.getAdapter()).removeItem(fromPosition);
                return true;
            }
        }
    }

    public void reset() {
    }

    protected int getDragDirection(int y, int height) {
        // The top zone is tested first, so on a view shorter than twice the threshold, such as
        // height 300 with threshold 200, y 150 counts as the top.
        if (y < getDragThreshold()) {
            return -1;
        } else if (y > height - getDragThreshold()) {
            return 1;
        }
        return 0;
    }

    protected int getSwipeDirection(int x, int width) {
        if (x < getSwipeDistance()) {
            return -1;
        } else if (x > width - getSwipeDistance()) {
            return 1;
        }
        return 0;
    }

    public float getSwipeDistance() {
        return swipeDistance / getSpeedFactor();
    }

    public boolean onSwipe(View itemView, int direction) {
        // Stores the direction in swipePosition and hides both the data and the view, which
        // onSelectedChanged shows again; the return value repeats the swipe check.
        if (isSwipeable(this.item)) {
            swipePosition = direction;
            this.item.setVisibility(View.INVISIBLE);
            itemView.setVisibility(View.INVISIBLE);
        }
        return isSwipeable(this.item);
    }

    public boolean onMoveTo(RecyclerView recyclerView, int originIndex, int targetIndex, int moveFlags) {
        // Reorders within one adapter unless the item at targetIndex is Movable and refuses moves.
        MultiTypeAdapter adapter = (MultiTypeAdapter) recyclerView.getAdapter();
        Object toItem = adapter.getItem(targetIndex);
        if (isMovable(toItem)) {
            adapter.moveItem(originIndex, targetIndex);
            return true;
        }
        return false;
    }

    public float getSwipeThreshold() {
        return 0.5F;
    }

    public void applyShrinkStyle(View itemView) {
        // Shrinks the view to 95%, tilts it by 0.9 degrees and fades it to 0.8 alpha; reset in
        // this class does nothing, so nothing here restores these.
        itemView.setScaleX(0.95F);
        itemView.setScaleY(0.95F);
        itemView.setRotation(0.9F);
        itemView.setAlpha(0.8F);
    }

    public int getHorizontalScrollDelta(View itemView, int touchX, int touchY) {
        // Mirrors the vertical case using swipeDistance and getMaxScroll: touchX 25 gives (100 -
        // 25) / 100 = 0.75 and (int)(0.75 * 15) = 11, returned as -11.
        int direction = getSwipeDirection(touchX, itemView.getWidth());
        if (direction < 0) {
            float percent = (getSwipeDistance() - touchX) / getSwipeDistance();
            int distance = scale(percent, getMaxScroll());
            return -distance;
        } else if (direction > 0) {
            float percent = (touchX - itemView.getWidth() + getSwipeDistance()) / getSwipeDistance();
            int distance = scale(percent, getMaxScroll());
            return distance;
        }
        return 0;
    }

    /**
     * These flag hooks return the given flags unchanged.
     */
    public int getSwipeFlags(RecyclerView recyclerView, int index, int swipeFlags, int flags) {
        return swipeFlags;
    }
    public int getMoveFlags(RecyclerView recyclerView, RecyclerView target, int index, int moveFlags, int position, int flags) {
        return moveFlags;
    }

    public int getDragFlags(RecyclerView recyclerView, RecyclerView target, int index, int position, int viewType, int dragFlags) {
        return dragFlags;
    }

}
