/*
 * Lays out the first child at the row's full width and places any further children to its right,
 * then reveals them by scrolling the whole group sideways. The scroll offset is the open state: 0
 * is closed, and the summed width of those further children is fully open. A horizontal drag past
 * the touch slop is taken from the children and the parent and followed with clamping. On release,
 * a Scroller that computeScroll steps each frame settles the row open or closed. The static helper
 * and the item touch listener close open rows across a RecyclerView.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child is the content and whose other children are menu views laid out
 * to its right; dragging the row left opens the menu, dragging right or a tap elsewhere closes it.
 */
public class SwipeItemLayout extends ViewGroup {

    /** Told when an open row closes. */
    public interface OnCloseListener {
        void onClose(SwipeItemLayout layout);
    }

    /**
     * Driven by startScroll in smoothScrollTo and advanced frame by frame in computeScroll.
     */
    private final Scroller scroller;
    /**
     * Pixels the finger must travel from the down point before the row takes the gesture.
     */
    private final int touchSlop;
    private OnCloseListener onCloseListener;
    /**
     * downX is kept for the slop test; lastX is the previous event's x, used for each move's
     * delta.
     */
    private float downX;
    private float lastX;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    /** Width of the menu views, which is how far the row opens. */
    private int menuWidth() {
        // Measured widths are 0 before the first measure pass and there are none with a single
        // child, so open does nothing and a drag stays clamped at 0.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // Any positive offset counts, so a partly dragged or still animating row is open.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(menuWidth());
    }

    public void close() {
        // Read before scrolling, so closing a row that was already closed is silent; the listener
        // fires when the close animation starts, not when it ends.
        boolean wasOpen = isOpen();
        smoothScrollTo(0);
        if (wasOpen && onCloseListener != null) {
            onCloseListener.onClose(this);
        }
    }

    private void smoothScrollTo(int x) {
        // startScroll takes a delta, so going from 120 back to 0 passes -120, animated over 250
        // ms; invalidate leads to computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame applies the new x and requests another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is forced to exactly the given width so it fills the row.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        // The other children keep their natural width but are made exactly as tall as the content.
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit side by side from x 0, so everything after the content starts past the
        // right edge until scrolled in.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false keeps taps going to the children.
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel is tested; once past the slop, the parent may no longer
                // intercept, and returning true sends the rest of the gesture to onTouchEvent.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps move and up events coming when no child took the down.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the offset: scrollX 40, lastX 300, x 280 gives 60,
                // which is then clamped to 0..menuWidth.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a menu width of 200, a release at 101 opens and one at 100 closes.
                if (getScrollX() > menuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Closes every open row of the list. */
    public static void closeAllItems(RecyclerView recyclerView) {
        // Only rows currently attached to the list are visited.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                ((SwipeItemLayout) child).close();
            }
        }
    }

    /**
     * Added to a RecyclerView: a touch on any row closes the rows that are open, other than the
     * touched one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A touch between rows gives null, so every open row closes.
                View touched = rv.findChildViewUnder(e.getX(), e.getY());
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View child = rv.getChildAt(i);
                    if (child != touched && child instanceof SwipeItemLayout
                            && ((SwipeItemLayout) child).isOpen()) {
                        ((SwipeItemLayout) child).close();
                    }
                }
            }
            // The touch is never taken, so the touched row and the list still handle it.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
