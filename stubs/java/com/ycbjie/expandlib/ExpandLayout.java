/*
 * Stand-in for com.ycbjie.expandlib.ExpandLayout (YCExpandView, not served by Maven Central): a
 * FrameLayout that folds its content to a given collapsed height and expands it back to its full
 * height, reporting each toggle to the listener.
 */
package com.ycbjie.expandlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpandLayout extends FrameLayout {

    public interface OnToggleExpandListener {
        void onToggleExpand(boolean isExpand);
    }

    private boolean expanded = true;
    private int collapsedHeight;
    private long animationDuration = 300;
    private OnToggleExpandListener listener;

    public ExpandLayout(Context context) {
        super(context);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the starting state; collapsed shows only collapsedHeight pixels. */
    public void initExpand(boolean isExpand, int collapsedHeight) {
        this.expanded = isExpand;
        this.collapsedHeight = collapsedHeight;
        setViewHeight(isExpand ? ViewGroup.LayoutParams.WRAP_CONTENT : collapsedHeight);
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setOnToggleExpandListener(OnToggleExpandListener listener) {
        this.listener = listener;
    }

    public boolean isExpand() {
        return expanded;
    }

    public void toggleExpand() {
        expanded = !expanded;
        int from = getHeight();
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int to = expanded ? getMeasuredHeight() : collapsedHeight;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(a -> setViewHeight((int) a.getAnimatedValue()));
        animator.start();
        if (listener != null) {
            listener.onToggleExpand(expanded);
        }
    }

    private void setViewHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
