/*
 * An EditText like MaxLengthEditText whose length limit grows by one when either the typed text or
 * the current content contains '-', so a minus sign does not use up the limit. Each filter call is
 * logged. The filter is an inner class, so it reads the input type of its enclosing view.
 */
package com.lorvinix.library.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.log.Logger;
import app.util.ToastUtils;

/**
 * 允许负号的限长输入框, 负号不计入长度
 */
public class NegativeMaxLengthEditText extends AppCompatEditText
{
    public static String TAG = NegativeMaxLengthEditText.class.getSimpleName();

    public NegativeMaxLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMaxLength(attrs, context);
    }

    public NegativeMaxLengthEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyMaxLength(attrs, context);
    }

    private void applyMaxLength(AttributeSet attrs, Context context) {
        String namespace = "http://schemas.android.com/apk/res/android";
        // A missing attribute yields -1 and no filter is installed.
        int maxLength = attrs.getAttributeIntValue(namespace, "maxLength", -1);

        if (maxLength > -1) {
            setFilters(new InputFilter[]{
                    new NegativeLengthFilter(maxLength, context)
            });
        }
    }

    class NegativeLengthFilter implements InputFilter
    {
        private final int maxLength;
        private Context context;

        public NegativeLengthFilter(int maxLength, Context context) {
            this.maxLength = maxLength;
            this.context = context;
        }

        public int getMaxLength() {
            return maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Logger.log(TAG," source = " + source +
                            " start = "
                    + start + " end = " + end + " dest = " + dest + " dstart =" + dstart + " dend = " + dend);

            // The length of the content that remains once the replaced range is removed.
            int destLen = dest.length() - (dend - dstart);

            // The check looks for '-' anywhere in either string, not only at the start. For
            // example, with maxLength 3 and "-12" in the field, typing "3" gives 3 + 1 - 3 = 1, so
            // "-123" is allowed. With "123" in the field, typing "4" gives 0 and shows the toast.
            int offset = source.toString().contains("-") || dest.toString().contains("-") ? 1 : 0;

            int sourceEnable = maxLength + offset - destLen;
            if (sourceEnable <= 0)
            {
                // 根据输入类型显示不同提示
                if ((getInputType() & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER)
                {
                    ToastUtils.show("数值长度不能超过" + maxLength + "位");
                } else
                {
                    ToastUtils.show("字数不能超过" + maxLength );
                }
                // Returning an empty string rejects the whole insertion.
                return "";
            } else if (sourceEnable >= end - start)
            {
                // 全部字符可输入
                return source.subSequence(start, end);
            } else
            {
                // Converts the allowed count into an end index within source.
                sourceEnable += start;

                // Same surrogate rule as MaxLengthEditText: never keep half of a pair.
                if (Character.isHighSurrogate(source.charAt(sourceEnable - 1)))
                {
                    --sourceEnable;

                    if (sourceEnable == start)
                    {
                        return "";
                    }
                }
                return source.subSequence(start, sourceEnable);
            }
        }
    }
}
