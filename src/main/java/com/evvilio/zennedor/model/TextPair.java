/*
 * Holds two strings for display, a bold flag and an optional source object, and compares pairs by
 * value over all four fields.
 */
package com.evvilio.zennedor.model;

public class TextPair {
    public String text1;
    public String text2;
    /**
     * No constructor sets originalObject, so callers assign the public field directly; once set,
     * it takes part in equals and hashCode.
     */
    public Object originalObject;
    public boolean bold;

    public TextPair(String text1, String text2) {
        this.text1 = text1;
        this.text2 = text2;
    }

    public TextPair(String text1, String text2, boolean bold) {
        this.text1 = text1;
        this.text2 = text2;
        this.bold = bold;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    /**
     * Two pairs are equal only when text1, text2, bold and originalObject all match, with null
     * counting as equal to null in each field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TextPair.class != o.getClass()) return false;

        TextPair textPair = (TextPair) o;

        if (bold != textPair.bold) return false;
        if (text1 != null ? !text1.equals(textPair.text1) : textPair.text1 != null) return false;
        if (text2 != null ? !text2.equals(textPair.text2) : textPair.text2 != null) return false;
        return originalObject != null ? originalObject.equals(textPair.originalObject) : textPair.originalObject == null;

    }

    /**
     * Combines the same four fields that equals compares, so equal pairs get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = text1 != null ? text1.hashCode() : 0;
        result = 31 * result + (text2 != null ? text2.hashCode() : 0);
        result = 31 * result + (originalObject != null ? originalObject.hashCode() : 0);
        result = 31 * result + (bold ? 1 : 0);
        return result;
    }
}
