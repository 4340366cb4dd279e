/*
 * Checks the whole text an edit would produce. Returning null keeps the edit and returning an
 * empty string drops it, so the text must stay a non-negative decimal within the digit count and
 * the limit.
 */
package app.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits an input to a non-negative decimal number of at most {@code digits} decimals
 * and not above {@code max} (or below it, when {@code includeMax} is false).
 */
public class DecimalInputFilter implements InputFilter {

    private final double max;
    private final boolean includeMax;
    private final int digits;

    public DecimalInputFilter(double max, boolean includeMax) {
        this(max, includeMax, 2);
    }

    public DecimalInputFilter(double max, boolean includeMax, int digits) {
        this.max = max;
        this.includeMax = includeMax;
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would read after the edit, so the checks see the whole number and not
        // just the typed characters.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d*)?")) {
            return "";
        }
        int point = result.indexOf('.');
        // Any point is dropped when digits is zero or less; with digits 2, "3.456" has three
        // decimals and is dropped.
        if (point >= 0 && (digits <= 0 || result.length() - point - 1 > digits)) {
            return "";
        }
        // A lone point is allowed without parsing, which would otherwise fail.
        if (".".equals(result)) {
            return null;
        }
        double value = Double.parseDouble(result);
        // With max 100, includeMax true keeps "100" and drops "100.5"; false drops "100" too.
        if (includeMax ? value > max : value >= max) {
            return "";
        }
        return null;
    }
}
