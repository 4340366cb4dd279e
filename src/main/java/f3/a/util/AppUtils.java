/*
 * Static helpers for density-based pixel conversion and null-tolerant list handling.
 */
package f3.a.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {
    
    /**
     * Scales by display density and truncates toward zero: 10 dp at density 2.75 gives 27.5,
     * returned as 27.
     */
    public static int dpToPx(final int dp, final Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static <T> int sizeOf(final List<T> list) {
        return !isNullOrEmpty(list) ? list.size() : 0;
    }

    public static <T> List<T> listOf(T... args) {
        // Copies into a growable ArrayList rather than returning the fixed-size Arrays.asList
        // view; null varargs give null.
        return args == null ? null : new ArrayList<>(Arrays.asList(args));
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean containsItem(T item, List<T> items) {
        return item != null && !isNullOrEmpty(items) && items.contains(item);
    }

    public static <T> void addAll(List<T> list, T... args) {
        list.addAll(Arrays.asList(args));
    }

}
