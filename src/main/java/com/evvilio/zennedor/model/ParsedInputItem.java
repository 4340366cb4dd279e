/*
 * Describes one line of input text after parsing: the raw and cleaned text, a parse status, a
 * serial number and the goods candidates matched to it. ParsedOrder groups these lines with the
 * order notes and the line that names the client. Equality covers every field, and comparing
 * goodsList relies on ParsedGoodsItem.equals, which looks at only part of each item.
 */
package com.evvilio.zennedor.model;

import java.util.List;
import java.util.Objects;

public class ParsedInputItem {

    /**
     * Each status carries a Chinese label, returned by getDescribe, for display.
     */
    public enum ParsingStatus {
        NORMAL("正常"),
        SpecialTreatment("特殊"),
        WARN("警告"),
        WarnLackUnit("缺少单位"),
        ERROR("错误");
        private String describe;

        ParsingStatus(String describe) {
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }
    }

    /**
     * 原文信息
     */
    public String originalText;

    /**
     * 清洗后的文本信息
     */
    public String formatText;

    /**
     * 解析状态
     */
    public ParsingStatus status;

    /**
     * 是否为特殊处理
     */
    public boolean specialTreatment;

    /**
     * When true, the line names the client, and getSerialNumberText shows "客户" in place of the
     * number.
     */
    public boolean clientText;

    /**
     * 序号
     */
    public int serialNumber;

    /**
     * 同一解析行可以对应多个货品匹配
     */
    public List<ParsedGoodsItem> goodsList;

    public ParsedInputItem() {

    }

    public String getSerialNumberText() {
        // For example, a non-client line with serialNumber 3 gives "3".
        return clientText ? "客户" : String.valueOf(serialNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Compares exact classes, so an instance of a subclass is never equal to a
        // ParsedInputItem.
        if (o == null || ParsedInputItem.class != o.getClass())
            return false;
        ParsedInputItem that = (ParsedInputItem) o;
        return specialTreatment == that.specialTreatment
                && clientText == that.clientText
                && serialNumber == that.serialNumber
                && Objects.equals(originalText, that.originalText)
                && Objects.equals(formatText, that.formatText)
                && status == that.status
                && Objects.equals(goodsList, that.goodsList);
    }

    @Override
    public int hashCode() {
        int result = originalText != null ? originalText.hashCode() : 0;
        result = 31 * result + (formatText != null ? formatText.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (specialTreatment ? 1 : 0);
        result = 31 * result + (clientText ? 1 : 0);
        result = 31 * result + serialNumber;
        result = 31 * result + (goodsList != null ? goodsList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out specialTreatment and clientText, so two lines that print alike may still be
        // unequal.
        return "ParsedInputItem{originalText='" + originalText + "'" +
                ", formatText='" + formatText + "'" +
                ", status=" + status + "" +
                ", serialNumber=" + serialNumber + "" +
                ", goodsList=" + goodsList + "" +
                "}";
    }

    /**
     * Holds the result of parsing a whole order: the note lines, the client-name line, and the
     * parsed goods lines.
     */
    public static class ParsedOrder {
        public List<String> orderNoteList;
        public ParsedInputItem clientNameItem;
        public List<ParsedInputItem> parsedItemList;
    }
}
