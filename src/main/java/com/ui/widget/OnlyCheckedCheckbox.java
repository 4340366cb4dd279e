/*
 * Checkbox that a tap can check but never uncheck, while setChecked(false) still unchecks it from
 * code.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class OnlyCheckedCheckbox extends AppCompatCheckBox {
    public OnlyCheckedCheckbox(Context context) {
        super(context);
    }

    public OnlyCheckedCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlyCheckedCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    public void toggle() {
        // CompoundButton's click handling calls toggle, so returning here makes a tap on a checked
        // box do nothing.
        if (isChecked())
            return;
        super.toggle();
    }
}
