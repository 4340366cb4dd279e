package com.lorvinix.library.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the resulting text is empty, a lone "-" or "." start, or a number
 * within [min, max].
 */
public class RangeInputFilter implements InputFilter {

    private final double min;
    private final double max;

    public RangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals("-") || result.equals(".") || result.equals("-.")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
            // not a number: rejected below
        }
        return "";
    }
}
