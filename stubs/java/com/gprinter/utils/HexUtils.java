// Stand-in for the Gprinter printer SDK's com.gprinter.utils.HexUtils (vendor SDK, not served):
// bytes as upper-case hex pairs separated by spaces, for log lines.
package com.gprinter.utils;

public class HexUtils {
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
