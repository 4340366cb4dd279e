/*
 * Image view whose width follows the height it is offered, scaled by its current drawable's aspect
 * ratio, so the picture keeps its proportions at any height. Without a drawable it measures like a
 * plain image view.
 */
package com.evvilio.zennedor.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DrawableRatioImageView extends AppCompatImageView {
    public DrawableRatioImageView(Context context) {
        super(context);
    }

    public DrawableRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // width follows the given height scaled by the drawable's aspect ratio
            float ratio = (float)drawable.getMinimumWidth() / (float)drawable.getMinimumHeight();
            // A 200x100 drawable gives a ratio of 2.0, so a height size of 300 px yields a width
            // of 600; the cast drops any fraction.
            int width = (int)((float) MeasureSpec.getSize(heightMeasureSpec) * ratio);
            // EXACTLY makes the superclass keep the derived width, and the height spec is passed
            // on unchanged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
