package app.text;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;

public class StringUtils {

    /**
     * return if the input string is null or empty.
     */
    public static boolean isEmpty(@Nullable CharSequence input) {
        return input == null || input.length() == 0;
    }

    public static String emptyToNull(@Nullable String string) {
        // Both null and "" come back as null; any other string is returned unchanged.
        return isEmpty(string) ? null : string;
    }

    public static String nullToEmpty(@Nullable String string) {
        return string == null ? "" : string;
    }

    /**
     * Join an array of objects using the given separator.
     */
    public static String joinArray(@NonNull CharSequence separator, @NonNull Object[] parts) {
        int partCount = parts.length;

        if (partCount == 0) {
            // If there is no parts to join, the result should be empty string rather than null.
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Appending the first part before the loop puts separators only between parts:
        // ["a","b","c"] with ", " gives "a, b, c". Null parts are appended as "null".
        sb.append(parts[0]);

        for (int i = 1; i < partCount; i++) {
            sb.append(separator);
            sb.append(parts[i]);
        }

        return sb.toString();
    }

    /**
     * Join an iterable of objects using the given separator.
     */
    public static String joinIterable(@NonNull CharSequence separator, @NonNull Iterable parts) {
        // Same scheme as joinArray; iterator() is called once, so a single-pass Iterable works.
        Iterator iterator = parts.iterator();

        if (!iterator.hasNext()) {
            // If there is no parts to join, the result should be empty string rather than null.
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(iterator.next());

        while (iterator.hasNext()) {
            sb.append(separator);
            sb.append(iterator.next());
        }

        return sb.toString();
    }

    /**
     * Replaces the first occurrence of the given literal substring with the given replacement.
     */
    public static String replaceFirst(String input, String regex, String replacement) {
        // Short cuts
        if (input == null || regex == null || replacement == null) {
            // If any argument is null, input is returned unchanged, which is null when input
            // itself is null.
            return input;
        }

        // The search uses indexOf, so regex is matched as plain text, not as a pattern. An empty
        // regex is found at index 0, and the replacement is then prepended.
        final int startIndexOfPretext = input.indexOf(regex);
        if (startIndexOfPretext == -1) {
            // Substring not found
            return input;
        }

        // Example: input "a-b-c", regex "-", replacement "+" gives "a+b-c"; later occurrences
        // stay.
        return input.substring(0, startIndexOfPretext) + replacement
                + input.substring(startIndexOfPretext + regex.length());
    }


    /**
     * Text read from an imported file, tidied for the input: null gives "", a byte-order mark
     * and zero-width characters are dropped, line ends become "\n", trailing blanks of each line
     * and blank lines are removed.
     */
    public static String cleanText(@Nullable String text) {
        if (text == null) {
            return "";
        }
        String[] lines = text.replaceAll("[\\uFEFF\\u200B-\\u200D]", "").split("\\r\\n|\\r|\\n");
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            String trimmed = line.replaceAll("\\s+$", "");
            if (trimmed.trim().isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(trimmed);
        }
        return builder.toString();
    }
}
