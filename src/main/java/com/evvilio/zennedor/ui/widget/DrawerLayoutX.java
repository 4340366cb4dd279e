/*
 * DrawerLayout that manages one drawer edge taken from a layout attribute, keeping that drawer
 * locked closed except between unlockDrawer and the next close. While the drawer slides, the first
 * child is shifted sideways by the drawer's visible width, so the content moves with it. The edge
 * name is matched against each drawer view's tag to decide which drawer drives that shift.
 */
package com.evvilio.zennedor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.view.helper.ViewTranslator;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;

import org.jetbrains.annotations.NotNull;

public class DrawerLayoutX extends DrawerLayout {

    private static final String TAG = DrawerLayoutX.class.getSimpleName();

    /**
     * Gravity of the managed drawer, read from the DrawerLayoutX attribute with RIGHT as the
     * default.
     */
    private int gravity;
    /**
     * Tag string a drawer view must carry for the content to follow it. It stays null for any
     * gravity other than the four matched below.
     */
    private String edge;

    public DrawerLayoutX(@NonNull @NotNull Context context) {
        super(context);
        initListener();
    }

    public DrawerLayoutX(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initListener();
    }

    public DrawerLayoutX(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        initListener();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerLayoutX);

        gravity = a.getInt(0, Gravity.RIGHT);
        if (gravity == Gravity.LEFT) {
            edge = "left";
        } else if (gravity == Gravity.RIGHT){
            edge = "right";
        } else  if( gravity == Gravity.START) {
            edge = "start";
        } else if (gravity == Gravity.END){
            edge = "end";
         }

        a.recycle();
    }
    /**
     * Closes first, then locks, so the drawer ends closed and cannot be swiped open.
     */
    public void lockDrawer() {
        closeDrawer(gravity);
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
    }
    /**
     * Opens and then unlocks. Once the drawer closes again, onDrawerClosed locks it.
     */
    public void unlockDrawer() {
        openDrawer(gravity);
        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);
    }

    /**
     * The two- and three-argument constructors call this after reading attributes, so the initial
     * lock uses the parsed gravity.
     */
    public void initListener() {
        // 锁定
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, gravity);

        addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = getChildAt(0);

                // Example: a 300 px drawer at slideOffset 0.5 moves the content by -150 px, that
                // is, to the left.
                if (drawerView.getTag().equals(edge)) {
                    // 内容随抽屉滑动平移
                    ViewTranslator.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();

                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after every close, so an unlocked drawer stays usable only until it
                // shuts.
                DrawerLayoutX.this.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
            }

        });
    }

    /**
     * Opens the drawer on the edge read from the layout (gravity).
     */
    public void openDrawer() {
        openDrawer(gravity);
    }

    public void closeDrawer() {
        closeDrawer(gravity);
    }
}
