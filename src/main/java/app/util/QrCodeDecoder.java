package app.util;

import android.text.TextUtils;

/**
 * The one-character check suffix that printed order and client codes carry, and the reading of a
 * scanned code back to the number it was printed for.
 */
public class QrCodeDecoder {

    /**
     * A check digit over the characters of value: each character's code weighted by its position
     * (1, 2, 3, ... from the left), summed, mod 10.
     */
    public static String getCheckSuffix(String value) {
        if (value == null) {
            return "";
        }
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            sum += (i + 1) * value.charAt(i);
        }
        return String.valueOf(sum % 10);
    }

    /**
     * The number a scanned code was printed for, or null when the code is empty or its last
     * character is not the check suffix of the rest.
     */
    public static String decode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        String text = code.trim();
        if (text.length() < 2) {
            return null;
        }
        String value = text.substring(0, text.length() - 1);
        String suffix = text.substring(text.length() - 1);
        return getCheckSuffix(value).equals(suffix) ? value : null;
    }
}
