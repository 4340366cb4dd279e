/*
 * A RecyclerView that takes no touch input at all: dispatchTouchEvent never calls the superclass,
 * so touches reach neither the list nor its items.
 */
package com.lorvinix.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 不响应任何触摸事件的RecyclerView
 */

public class NoneClickRecyclerView extends RecyclerView {
    public NoneClickRecyclerView(Context context) {
        super(context);
    }

    public NoneClickRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoneClickRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 拦截所有触摸事件, 不滚动也不分发给子项
        return false;
    }

}
