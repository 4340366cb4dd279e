/*
 * Detects soft keyboard show and hide by reading the window's visible display frame on every
 * global layout pass. The first pass records the visible bottom as the closed baseline. Each later
 * pass takes the shortfall from that baseline as the keyboard height and notifies listeners only
 * when the height changes. The context is cast to Activity on each pass.
 */
package com.evvilio.zennedor.ui.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能：监听键盘是弹出还是收起
 *
 */

public class KeyboardStateLayout extends RelativeLayout {


    public interface KeyboardListener{
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

    private Context context;

    protected int fullHeight = 0;
    protected boolean keyboardVisible = false;
    /**
     * Stays -1 until the first layout pass has run, so that pass only records a height and
     * notifies nobody.
     */
    private int lastKeyboardHeight = -1;
    private int keyboardHeight = -1;
    private List<KeyboardListener> keyboardListeners;

    public KeyboardStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                ((Activity)KeyboardStateLayout.this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                if(fullHeight == 0){ // 记录首次布局时可见区域的底部
                    fullHeight = rect.bottom;
                }

                // Example: a baseline of 2000 with a current bottom of 1200 gives 800, reported as
                // onKeyboardShown(800). When the bottom returns to 2000 the height is 0 and
                // onKeyboardHidden fires. Repeated layouts at an unchanged height call no one.
                keyboardHeight = fullHeight - rect.bottom;
                if((KeyboardStateLayout.this.lastKeyboardHeight != -1) && (keyboardHeight != KeyboardStateLayout.this.lastKeyboardHeight)){
                    if(keyboardHeight > 0){
                        keyboardVisible = true;
                        if(keyboardListeners != null){
                            for(KeyboardListener listener : keyboardListeners){
                                listener.onKeyboardShown(keyboardHeight);
                            }
                        }
                    }else{
                        keyboardVisible = false;
                        if(keyboardListeners != null){
                            for(KeyboardListener listener : keyboardListeners){
                                listener.onKeyboardHidden();
                            }
                        }
                    }
                }

                lastKeyboardHeight = keyboardHeight;

            }
        });
    }


    /**
     * The list is created lazily. A listener added twice is called twice, and there is no way to
     * remove one.
     */
    public void addKeyboardListener(KeyboardListener listener){
        if(keyboardListeners == null){
            keyboardListeners = new ArrayList<>();
        }
        keyboardListeners.add(listener);
    }


    public boolean isKeyboardVisible(){
        return keyboardVisible;
    }

}
