/*
 * Adds a text label to the circular progress drawing. The text comes from the text attribute or
 * the setters, and drawContent paints it, then the unit, each only when non-null.
 */
package g3.u.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import g3.v.d.R;

public class TextCircleProgress extends OverScrollHelper {
    private static final String TAG = TextCircleProgress.class.getSimpleName();

    private CharSequence text;

    public TextCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.TextCircleProgress);
        text = tArray.getString(R.styleable.TextCircleProgress_text);

        // The view starts at full percent until a caller changes it.
        setPercent(1f);
    }

    /**
     * No invalidate is needed here because the overridden setUnit triggers the redraw for both
     * values.
     */
    public void setTextAndUnit(CharSequence textSeq, CharSequence unit) {
        this.text = textSeq;
        setUnit(unit);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (text != null) {
            drawText(canvas, text.toString());
        }

        CharSequence unit = getUnit();
        if (unit != null) {
            drawUnit(canvas, unit.toString());
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
        this.invalidate();
    }

    @Override
    public void setUnit(CharSequence value) {
        super.setUnit(value);
        // Redraws so the unit drawn by drawContent matches the new value.
        this.invalidate();
    }
}
