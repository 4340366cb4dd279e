/*
 * Lets the user drag the layout around inside its parent while small touches still go to its
 * children. onInterceptTouchEvent records the down point and caches the parent's measured size,
 * then takes over the gesture once a move passes the touch slop. onTouchEvent moves the view with
 * the finger, clamped to that size, and keeps the parent from intercepting until the finger lifts.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DragFrameLayout extends FrameLayout {
    private static final String TAG = DragFrameLayout.class.getSimpleName();
    private float downX;
    private float downY;
    private int touchSlop;
    private Context context;
    /**
     * Set on the first down with a parent and never refreshed; until then both sizes stay 0.
     */
    private boolean parentMeasured;
    private int parentWidth = 0;
    private int parentHeight = 0;


    public DragFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ViewConfiguration conf = ViewConfiguration.get(this.context);
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only set here; the framework calls onInterceptTouchEvent on every down, so
                // onTouchEvent relies on these values.
                downX = ev.getX();
                downY = ev.getY();
                if (!parentMeasured) {
                    ViewGroup vg = (ViewGroup) getParent();
                    if (vg != null) {
                        parentHeight = vg.getMeasuredHeight();
                        parentWidth = vg.getMeasuredWidth();
                        parentMeasured = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // A 10 px sideways move with slop 8 intercepts; smaller moves stay with the
                // children.
                if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                    shouldIntercept = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                break;
        }

        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; stops the parent from stealing the
                // drag.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                // Compares local touch coordinates with the cached parent size; while both sizes
                // are still 0, any touch with x above 0 fails, so the view stays put.
                if (downX >= 0 && downX <= parentWidth && downY <= parentHeight) {
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    // Local positions return to the down point as the view follows the finger:
                    // grabbing at (20, 30) and moving to local (25, 30) shifts the view 5 px
                    // right, putting the finger back at local x 20.
                    float distanceX = moveX - downX;
                    float distanceY = moveY - downY;
                    final float viewX = getX();
                    final float viewY = getY();
                    float destX = viewX + distanceX;
                    float destY = viewY + distanceY;
                    // With a parent 1000 wide and a view 200 wide, maxWidth is 800, so destX 850
                    // becomes 800.
                    final float maxWidth = parentWidth - getWidth();
                    final float maxHeight = parentHeight - getHeight();
                    // keep the view inside the parent's bounds
                    if (destX < 0) {
                        destX = 0;
                    } else {
                        destX = Math.min(destX, maxWidth);
                    }

                    if (destY < 0) {
                        destY = 0;
                    } else {
                        destY = Math.min(destY, maxHeight);
                    }


                    setX(destX);
                    setY(destY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The parent may intercept again once the finger lifts.
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        // Keeps press and click handling; returning true claims the rest of the gesture.
        super.onTouchEvent(ev);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
