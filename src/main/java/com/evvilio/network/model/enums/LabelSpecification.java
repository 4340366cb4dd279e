package com.evvilio.network.model.enums;

/**
 * Label paper sizes, in millimetres, with the gap between labels. The display text is what the
 * printer settings store.
 */
public enum LabelSpecification {
    W60X40(60, 40, 2, "60mm*40mm"),
    ;
    private final int width;
    private final int height;
    private final int gap;
    private final String describe;

    LabelSpecification(int width, int height, int gap, String describe) {
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.describe = describe;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGap() { return gap; }
    public String getDescribe() { return describe; }

    /**
     * Null when no specification has this display text.
     */
    public static LabelSpecification getEnum(String describe) {
        for (LabelSpecification spec : values()) {
            if (spec.describe.equals(describe)) return spec;
        }
        return null;
    }

    public static String[] getDescribeArray() {
        LabelSpecification[] specs = values();
        String[] array = new String[specs.length];
        for (int i = 0; i < specs.length; i++)
            array[i] = specs[i].describe;
        return array;
    }
}
