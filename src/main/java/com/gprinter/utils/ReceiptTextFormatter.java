package com.gprinter.utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds fixed-width receipt lines for a 48-byte paper row. Widths are counted in GB18030 bytes,
 * so ASCII takes one column and a common Chinese character takes two.
 */
public class ReceiptTextFormatter {
    public static String TAG = "k";

    // 配置数据
    private static final int LINE_WIDTH = 48; // 纸宽度
    /**
     * The three-column widths add up to the line width: 30 + 8 + 10 = 48.
     */
    private static final int COLUMN1_WIDTH_3 = 30;
    private static final int COLUMN2_WIDTH_3 = 8;
    private static final int COLUMN3_WIDTH_3 = 10;
    /**
     * The four-column widths add up to the line width: 24 + 8 + 7 + 9 = 48.
     */
    private static final int COLUMN1_WIDTH_4 = 24;
    private static final int COLUMN2_WIDTH_4 = 8;
    private static final int COLUMN3_WIDTH_4 = 7;
    private static final int COLUMN4_WIDTH_4 = 9;

    /**
     * Formats two columns to fit the line width
     */
    // 两列，第一列左对齐，第二列右对齐，宽度按 GB18030 字节数计算
    public static String formatTwoColumns(String lWidthChinese, String rWidth) {
        // Everything between the two texts is padding. For example, "合计" (4 bytes) and "12.50" (5
        // bytes) get 48 - 4 - 5 = 39 spaces. When the texts together exceed 48 bytes, the count is
        // negative and no space is added, so the row runs past the paper width.
        StringBuilder sb = new StringBuilder();

        int len1 = textByteLength(lWidthChinese);
        int len3 = textByteLength(rWidth);
        sb.append(lWidthChinese);

        // 左列右对齐空格
        int spaces = LINE_WIDTH - len1 - len3;
        for (int i = 0; i < spaces; i++) {
            sb.append(" ");
        }

        sb.append(rWidth);

        return sb.toString() + "\n";

    }

    /**
     * Returns null when start is past the end; start equal to the length gives "". An end beyond
     * the string is clamped to its length.
     */
    public static String safeSubstring(String s, int start, int end) {
        if (start > s.length()) {
            return null;
        }
        if (end > s.length()) {
            return s.substring(start, s.length());
        } else {
            return s.substring(start, end);
        }
    }

    /**
     * Format three columns to fit LINE_WIDTH
     */
    // 三列：左列左对齐（每 15 个字符拆分，其余部分放在后续行），中列和右列右对齐
    public static String formatThreeColumns(String lWidthChinese, String cWidth, String rWidth) {
        StringBuilder sb = new StringBuilder();

        // Handle left column wrapping
        List<String> lWidthChineses = splitByLength(lWidthChinese, 15); // for wrapping
        String lWidthChineseStr = lWidthChinese; // This is the first line
        String lWidthChineseWrapped = ""; // This will hold the wrapped lines

        // Only the first chunk shares the row with the other columns. Later chunks go on their own
        // lines below it, unpadded, each ending in "\n". An empty left text yields no chunks, so
        // the first line stays "".
        for (int i = 0; i < lWidthChineses.size(); i++) {
            if (i == 0) {
                lWidthChineseStr = lWidthChineses.get(i);
            } else {
                lWidthChineseWrapped += lWidthChineses.get(i) + "\n";
            }
        }

        int len1 = textByteLength(lWidthChineseStr);
        int len2 = textByteLength(cWidth);
        int len3 = textByteLength(rWidth);

        // Append the first line of the left column
        sb.append(lWidthChineseStr);

        // Add space for padding
        int spaces1 = COLUMN1_WIDTH_3 - len1;
        for (int i = 0; i < spaces1; i++) {
            sb.append(" ");
        }

        // The middle text is right-aligned: all of its padding comes before it.
        int spaces2 = COLUMN2_WIDTH_3 - len2;
        for (int i = 0; i < spaces2; i++) {
            sb.append(" ");
        }
        // Append the middle column
        sb.append(cWidth);


        // Right column padding (if needed)
        int spaces3 = COLUMN3_WIDTH_3 - len3;
        for (int i = 0; i < spaces3; i++) {
            sb.append(" ");
        }

        // Append the right column
        sb.append(rWidth);

        return sb.toString() + "\n" + lWidthChineseWrapped; // Append the wrapped text if any

    }

    /**
     * Format four columns to fit LINE_WIDTH
     */
    // 四列：左列左对齐（每 12 个字符拆分，其余部分放在后续行），其余三列右对齐
    public static String formatFourColumns(String lWidthChinese, String cWidth, String cdWidth, String rWidth) {
        StringBuilder sb = new StringBuilder();

        // Handle left column wrapping
        List<String> lWidthChineses = splitByLength(lWidthChinese, 12); // for wrapping
        String lWidthChineseStr = lWidthChinese; // This is the first line
        String lWidthChineseWrapped = ""; // This will hold the wrapped lines
        for (int i = 0; i < lWidthChineses.size(); i++) {
            if (i == 0) {
                lWidthChineseStr = lWidthChineses.get(i);
            } else {
                lWidthChineseWrapped += lWidthChineses.get(i) + "\n";
            }
        }

        int len1 = textByteLength(lWidthChineseStr);
        int len2 = textByteLength(cWidth);
        int len3 = textByteLength(cdWidth);
        int len4 = textByteLength(rWidth);

        // Append the first line of the left column
        sb.append(lWidthChineseStr);

        // Add space for padding
        int spaces1 = COLUMN1_WIDTH_4 - len1;
        for (int i = 0; i < spaces1; i++) {
            sb.append(" ");
        }

        int spaces2 = COLUMN2_WIDTH_4 - len2;
        for (int i = 0; i < spaces2; i++) {
            sb.append(" ");
        }
        // Append the middle column
        sb.append(cWidth);

        int spaces3 = COLUMN3_WIDTH_4 - len3;
        for (int i = 0; i < spaces3; i++) {
            sb.append(" ");
        }
        // Append the second middle column
        sb.append(cdWidth);

        // Right column padding (if needed)
        int spaces4 = COLUMN4_WIDTH_4 - len4;
        for (int i = 0; i < spaces4; i++) {
            sb.append(" ");
        }

        // Append the right column
        sb.append(rWidth);

        return sb.toString() + "\n" + lWidthChineseWrapped; // Append the wrapped text if any
    }

    // 按 GB18030 编码计算字节长度
    private static int textByteLength(String text) {
        // Throws on a null text, so every column argument must be non-null.
        return text.getBytes(Charset.forName("GB18030")).length;
    }

    /**
     * 按固定长度拆分字符串，确保所有文本都显示出来
     */
    public static List<String> splitByLength(String str, int maxLength) {
        // This is ceiling division. A 31-character text at 15 per chunk gives 2 full chunks plus 1
        // remainder, so 3 chunks. An empty text gives none, and maxLength 0 throws
        // ArithmeticException.
        int rSize = str.length() / maxLength;
        int lSize = str.length() % maxLength;
        int strGetNums = rSize;

        if (lSize != 0) {
            strGetNums = rSize + 1;
        }

        return splitByLengthCount(str, maxLength, strGetNums);
    }

    /**
     * Chunk i covers characters [i*maxLength, (i+1)*maxLength), and the last chunk may be shorter.
     * Asking for more chunks than the text holds adds "" or null entries.
     */
    public static List<String> splitByLengthCount(String str, int maxLength, int strGetNums) {
        List<String> result = new ArrayList<>();

        for (int i = 0; i < strGetNums; i++) {
            String chunk = ReceiptTextFormatter.safeSubstring(str, i * maxLength, (i + 1) * maxLength);

            result.add(chunk);
        }

        return result;
    }
}
