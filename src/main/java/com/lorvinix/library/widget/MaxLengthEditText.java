/*
 * An EditText that reads android:maxLength from the layout attributes and enforces it with its own
 * input filter. The filter cuts inserted text to fit and shows a toast once no room is left.
 * setFilters(int) installs the same filter from code. Either path replaces the view's whole filter
 * array.
 */
package com.lorvinix.library.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.ToastUtils;

public class MaxLengthEditText extends AppCompatEditText {

    public MaxLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMaxLength(attrs, context);
    }

    public MaxLengthEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyMaxLength(attrs, context);
    }

    private void applyMaxLength(AttributeSet attrs, Context context) {
        String namespace = "http://schemas.android.com/apk/res/android";
        // Returns -1 when the attribute is absent, and then no filter is installed.
        int maxLength = attrs.getAttributeIntValue(namespace, "maxLength", -1);

        if (maxLength > -1) {
            setFilters(new InputFilter[]{
                    new LengthFilter(maxLength, context,this)
            });
        }
    }

    public void setFilters(int maxSize) {
        setFilters(new InputFilter[]{
                new LengthFilter(maxSize, getContext(),this)
        });
    }

    private static class LengthFilter implements InputFilter {
        private final int maxLength;

        private Context context;
        private EditText view;

        public LengthFilter(int maxLength, Context context, EditText view) {
            this.maxLength = maxLength;
            this.context = context;
            this.view = view;
        }

        public int getMaxLength() {
            return maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // Room left after the replaced range is removed. For example, with maxLength 5 and
            // "abcd" in the field and no selection, typing "xyz" gives keep = 5 - 4 = 1.
            int keep = maxLength - (dest.length() - (dend - dstart));

            // 已无剩余长度 不输入
            if (keep <= 0)
            {
                // 根据输入类型显示不同提示
                if ((view.getInputType() & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER)
                {
                    ToastUtils.show("数值长度不能超过" + maxLength + "位");
                } else
                {
                    ToastUtils.show("字数不能超过" + maxLength );
                }
                return "";
            } else if (keep >= end - start)
            {
                // 全部字符可输入
                return null;
            } else
            {
                // Turns the count into an end index; in the example this keeps source[start,
                // start+1), so only "x" is inserted.
                keep += start;

                // Drops a trailing high surrogate so a surrogate pair is never split; if that
                // leaves nothing, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(keep - 1)))
                {
                    --keep;

                    if (keep == start)
                    {
                        return "";
                    }
                }

                return source.subSequence(start, keep);
            }
        }
    }
}
