/*
 * Holds one input text's sorted parse result: the original and formatted text, the parsing status,
 * the short text pieces the input was split into and the goods matched to them. equals and
 * hashCode cover the same fields, so instances work as hash keys and in duplicate checks.
 * matchExpectedCount reports whether the pieces rebuild the formatted text and each piece has
 * exactly one matched good.
 */
package com.evvilio.zennedor.model;

import app.util.StringUtils;

import java.util.List;

public class ParsedSortedInputItem {
    public String formatText;
    public String originalText;
    public ParsedInputItem.ParsingStatus status;

    public boolean specialTreatment;
    /**
     * 序列号
     */
    public int serialNumber;
    public List<String> shortTextList;
    public List<ParsedSortedOrder.ParsedGoodsItem> goodsList;

    /**
     * Compares specialTreatment, serialNumber, both texts, status and goodsList; shortTextList is
     * not compared, so two items that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParsedSortedInputItem)) {
            return false;
        }
        ParsedSortedInputItem item = (ParsedSortedInputItem) o;
        if (specialTreatment != item.specialTreatment) {
            return false;
        }
        if (serialNumber != item.serialNumber) {
            return false;
        }
        if (formatText != null ? !formatText.equals(item.formatText) : item.formatText != null) {
            return false;
        }
        if (originalText != null ? !originalText.equals(item.originalText) : item.originalText != null) {
            return false;
        }
        if (status != item.status) {
            return false;
        }
        return goodsList != null ? goodsList.equals(item.goodsList) : item.goodsList == null;

    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, combined with the multiplier 31, so equal
        // items always get equal hashes; a change to one method has to be made to the other.
        int result = formatText != null ? formatText.hashCode() : 0;
        result = 31 * result + (originalText != null ? originalText.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (specialTreatment ? 1 : 0);
        result = 31 * result + serialNumber;
        result = 31 * result + (goodsList != null ? goodsList.hashCode() : 0);
        return result;
    }

    /** 结果个数是否和期望的个数一致 */
    public boolean matchExpectedCount() {
        // Null or empty goods or pieces give false straight away.
        if (goodsList == null || goodsList.isEmpty()) {
            return false;
        }
        if (shortTextList == null || shortTextList.isEmpty()) {
            return false;
        }
        // Joining the pieces with no separator must reproduce formatText exactly: pieces "ab" and
        // "cd" match "abcd" but not "ab cd".
        String text = StringUtils.joinList(shortTextList, "");
        if (!text.equals(formatText)) {
            return false;
        }
        // Example: two pieces need exactly two goods; three goods for two pieces gives false.
        return shortTextList.size() == goodsList.size();
    }

    @Override
    public String toString() {
        return "ParsedInputItem{" +
                "originalText='" + formatText + '\'' +
                ", formatText='" + originalText + '\'' +
                ", status=" + status +
                ", serialNumber=" + serialNumber +
                ", goodsList=" + goodsList +
                '}';
    }
}
