/*
 * ConstraintLayout that imposes a width:height ratio, parsed from an XML attribute, during
 * measurement. parseRatio turns the text into a float once, at construction. onMeasure then
 * derives one dimension from the other and measures with both fixed exactly. With no usable ratio
 * it measures as a plain ConstraintLayout.
 */
package com.evvilio.zennedor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evvilio.zennedor.R;

/**
 * 按宽高比由宽度计算高度（宽度为 0 时由高度计算宽度）的约束性布局
 */
public class HRelativeWConstraintLayout extends ConstraintLayout {

    /**
     * Width divided by height. A value of 0 means no ratio and disables the override in onMeasure.
     */
    private float  aspectRatio = 0.0f;
    private String ratioText;

    /**
     * Without attributes no ratio is parsed, so this instance measures as a plain
     * ConstraintLayout.
     */
    public HRelativeWConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public HRelativeWConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public HRelativeWConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    public HRelativeWConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        parseRatio(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (aspectRatio != 0.0f ) {

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Width wins when nonzero. Example: ratio "16:9" is about 1.778, so width 1080 gives
            // height (int)(1080/1.778) = 607; with width 0 and height 900, the width becomes 1600.
            if (width != 0) {
                height = (int) (width / aspectRatio);
            } else {
                width = (int) (height * aspectRatio);
            }
            // Both specs become EXACTLY, so a parent's AT_MOST or UNSPECIFIED constraint is
            // replaced by the computed size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Accepts text of the form "w:h" with both sides positive numbers. Anything else, including
     * text that is not a number, leaves aspectRatio at 0.
     */
    private void parseRatio(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.HRelativeWConstraintLayout);

        ratioText = a.getString(0);

        aspectRatio = 0.0f;
        if (ratioText != null) {

            int end = ratioText.length() - 1;
            int colon = ratioText.indexOf(':');
            // The colon must exist and must not be the last character, so "4:" and "4" are
            // rejected. ":3" passes here but fails the empty-part check below.
            if (colon >= 0 && colon < end) {
                String w = ratioText.substring(0, colon);
                String h = ratioText.substring(colon + 1);

                int wl = w.length();
                int hl = h.length();
                if(wl > 0 && hl > 0){
                    try {
                        float widthRatio = Float.parseFloat(w);
                        float heightRatio = Float.parseFloat(h);
                        // Zero or negative parts give no ratio, e.g. "4:0" leaves 0, while "4:3"
                        // gives about 1.333.
                        if (widthRatio > 0.0f && heightRatio > 0.0f) {
                            aspectRatio = Math.abs(widthRatio / heightRatio);
                        }
                    } catch (NumberFormatException e) {
                        // It's ok, it's not a number
                    }
                }
            }
        }

        a.recycle();
    }
}
