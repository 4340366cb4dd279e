/*
 * Builds string IDs in one of two ways. The first is a random UUID with its dashes stripped. The
 * second is the current time formatted with SimpleDateFormat in Locale.CHINA, followed by
 * MathUtils.randomNumericString characters. The time-based helpers differ only in the prefix,
 * pattern and random length they pass down to formatTimeWithRandom.
 */
package app.util;

import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public class IdUtils {

    public static String generateTimeId() {
        return formatTimeWithRandom("", System.currentTimeMillis(), 12);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static String generatePrefixedId(String prefix, String timeFormat) {
        return prefix + generateFormattedId(timeFormat, 12);
    }

    /**
     * A null prefix returns the bare 32-character UUID hex.
     */
    public static String generateUuidWithPrefix(String prefix) {
        String uuid = generateUuid();
        return prefix == null ? uuid : prefix + uuid;
    }

    public static String generateTimestampId(String suffix) {
        // Seconds since the epoch come first, then suffix, then four random characters; seconds
        // 1000 with suffix X gives 1000X followed by the four.
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime + suffix + MathUtils.randomNumericString(4);
    }

    public static String generateFormattedId(String timeFormat, int randomLength) {
        return timeFormat + formatTimeWithRandom("", System.currentTimeMillis(), randomLength);
    }

    public static String formatTimeWithRandom(String timeFormat,
                                       long timeMillis,
                                       int randomLength)
    {
        return DateUtils.formatTimeInMillis(new SimpleDateFormat(timeFormat, Locale.CHINA), timeMillis) + MathUtils.randomNumericString(randomLength);
    }

}
