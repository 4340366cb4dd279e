package com.evvilio.network.param;

/**
 * Print paper formats. value is what the print settings store; paperWidth and paperHeight are in
 * millimetres (0 height for roll paper); paperWidthOfChar is the line width in characters (one
 * Chinese character takes two); localPrintServicePaperType is the paper type sent to the local
 * print service, null where that service has none.
 */
public enum PaperFormat {
    MM58(1, "58mm", 58, 0, 32, null),
    MM80(2, "80mm", 80, 0, 48, null),
    MM241ONE(3, "241mm一等分", 241, 280, 96, 1),
    MM241TWO(4, "241mm二等分", 241, 140, 96, 2),
    MM241THREE(5, "241mm三等分", 241, 93, 96, 3),
    A4VERTICAL(6, "A4竖版", 210, 297, 96, 4),
    ;

    private final Integer value;
    private final String describe;
    private final int paperWidth;
    private final int paperHeight;
    private final int paperWidthOfChar;
    private final Integer localPrintServicePaperType;

    PaperFormat(Integer value, String describe, int paperWidth, int paperHeight, int paperWidthOfChar,
                Integer localPrintServicePaperType) {
        this.value = value;
        this.describe = describe;
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
        this.paperWidthOfChar = paperWidthOfChar;
        this.localPrintServicePaperType = localPrintServicePaperType;
    }

    public Integer getValue() {
        return value;
    }

    public String getDescribe() {
        return describe;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public int getPaperWidthOfChar() {
        return paperWidthOfChar;
    }

    public Integer getLocalPrintServicePaperType() {
        return localPrintServicePaperType;
    }

    /** The format stored under value; null when none is. */
    public static PaperFormat getPaperFormat(int value) {
        for (PaperFormat format : values()) {
            if (format.value == value) {
                return format;
            }
        }
        return null;
    }

    /** The first format of a paper width in millimetres; MM58 when none has it. */
    public static PaperFormat getPaperFormatByPaperWidth(int paperWidth) {
        for (PaperFormat format : values()) {
            if (format.paperWidth == paperWidth) {
                return format;
            }
        }
        return MM58;
    }

    /** The value of the format with that description; 0 when none has it. */
    public static int getValue(String describe) {
        for (PaperFormat format : values()) {
            if (format.describe.equals(describe)) {
                return format.value;
            }
        }
        return 0;
    }

    /** The description of the format stored under value; "" when none is. */
    public static String getDescribe(int value) {
        PaperFormat format = getPaperFormat(value);
        return format == null ? "" : format.describe;
    }
}
