/*
 * Splits raw bytes from a scale into frames and turns them into readings; both USB classes inherit
 * it. A frame starts at byte 0x2B or 0x2D, or at a two-byte prefix from
 * ScaleReadValue.VALUE_PREFIXES. It ends at byte 0x67. Each complete frame becomes a
 * ScaleReadValue and is kept only if it parses. A 0x45 byte followed by 0x52 adds an ER
 * ScaleFrame.
 */
package app.usb;

import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.common.scale.model.ParseResult;
import com.evvilio.common.scale.model.ScaleFrame;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.network.api.bean.ActivityBrief;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsbWeightParser {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    protected static final int DEFAULT_TIMEOUT_MS = 1000;
    protected static final int DEFAULT_DELAY_MS = 1000;

    protected ParseResult parseItems(ActivityBrief activity, byte[] byteValues) {
        StartAndEnd startAndEnd = null;

        List<byte[]> ls_get = new ArrayList<>();
        List<ScaleFrame> scaleFrames = null;

        // 区分包
        for (int i = 0; i < byteValues.length; i++) {

            // A new start replaces any open frame, so bytes 0x2B, then 0x2D, then 0x67 give one
            // frame that begins at the 0x2D.
            if (byteValues[i] == 0x2B || byteValues[i] == 0x2D) {
                startAndEnd = new StartAndEnd(i, -1);
            } else if ((i + 1) <= byteValues.length - 1
                    && ScaleReadValue.VALUE_PREFIXES.contains(new String(Arrays.copyOfRange(byteValues, i, i + 2)))) {
                startAndEnd = new StartAndEnd(i, -1);
                // Skips the prefix's second byte so it is not checked again as a start or end
                // marker.
                i++;
            } else if (byteValues[i] == 0x67) {
                // An end byte with no open frame is ignored. A frame still open when the buffer
                // ends is dropped, so frames split across two reads are lost.
                if (startAndEnd != null) {
                    startAndEnd.end = i;
                    if (startAndEnd.start >= 0 && startAndEnd.end > startAndEnd.start) {
                        // copyOfRange excludes its end index, so the +1 keeps the end byte: start
                        // 3 and end 10 give 8 bytes.
                        ls_get.add(Arrays.copyOfRange(byteValues, startAndEnd.start, startAndEnd.end + 1));
                    }
                    startAndEnd = null;
                }
            } else if (byteValues[i] == 0x45 && i + 1 < byteValues.length) {
                // The 0x52 is not skipped, so it is still examined on the next pass of the loop.
                if(byteValues[i + 1] == 0x52){
                    if(scaleFrames == null) scaleFrames = new ArrayList<>();

                    scaleFrames.add(new ScaleFrame("ER"));
                }
            }
        }

        List<ScaleReadValue> scaleReadValueList = new ArrayList<>();

        for (byte bytes[] : ls_get) {
            // The activity mode is passed when an activity is given; the detector passes null.
            ScaleReadValue value = new ScaleReadValue(bytes, activity != null ? activity.getActivityMode() : null, false);

            if (value.isParseOk()) {
                scaleReadValueList.add(value);
            }
        }

        // scaleFrames stays null unless an error pair was seen, while the sample list is never
        // null.
        return new ParseResult(scaleFrames, scaleReadValueList);
    }

    public static String bytesToString(byte[] a) {
        if (a == null)
            return "null";
        int iMax = a.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            // Each byte is cast straight to a char, with no charset. Negative bytes are
            // sign-extended, so they become high char values rather than Latin-1 characters.
            b.append((char) (a[i]));
            if (i == iMax)
                return b.append(']').toString();
            b.append(", ");
        }
    }

}
