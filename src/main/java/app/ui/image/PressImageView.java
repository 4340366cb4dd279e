/*
 * An ImageView that, while its press effect is on, tints its drawable gray on touch down and
 * removes the tint on touch up or cancel. Every event is still passed to the ImageView superclass,
 * so normal click handling runs. The drawable is cleared when the view is detached from its
 * window.
 */
package app.ui.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可点击的图片视图 - 按下时显示灰色效果
 */
public class PressImageView extends ImageView {

    private boolean pressEffect = true;

    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清除图片
        setImageDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pressEffect) {
                    Drawable drawable = getDrawable();
                    if (drawable != null) {
                        // 使用ColorFilter来改变drawable的颜色，实现灰色覆盖效果
                        drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressEffect) {
                    Drawable drawable = getDrawable();
                    if (drawable != null) {
                        // Clearing the filter on both UP and CANCEL stops an interrupted gesture
                        // from leaving the gray tint in place.
                        drawable.mutate().clearColorFilter();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setPressEffect(boolean enabled) {
        this.pressEffect = enabled;
    }

}
