/*
 * Turns possibly null boxed Long and Integer values into primitives, with null read as 0, so these
 * calls never throw on null.
 */
package app.boxing;

import androidx.annotation.Nullable;

public class NumberUnboxer {
    public static long unboxLong(@Nullable Long value) {
        if (value == null) {
            return 0;
        }
        return value;
    }

    public static int unboxInteger(@Nullable Integer value) {
        if (value == null) {
            return 0;
        }
        return value;
    }
}
