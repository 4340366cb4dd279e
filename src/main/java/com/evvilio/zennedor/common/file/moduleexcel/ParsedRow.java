/*
 * Collects the typed values parsed from one sheet row and tells whether they cover one of three
 * field sets: goodsName, numberUnit and orderQuantity; goodsName and orderQuantityUnit; or
 * goodsName and orderPieceNumber. Each check counts distinct fields that pass
 * FieldValue.matchesField, so empty or unconverted values do not count.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 一行解析后的字段值, 用来判断是否已收集齐商品名及数量相关的字段
 */
public class ParsedRow {

    /**
     * Zero-based sheet index as the parsers pass it.
     */
    protected int rowIndex;
    protected List<FieldValue> values;

    public static List<FieldName> quantityRequiredFields =  Arrays.asList(FieldName.goodsName, FieldName.numberUnit, FieldName.orderQuantity);
    public static List<FieldName> quantityUnitRequiredFields =  Arrays.asList(FieldName.goodsName, FieldName.orderQuantityUnit);
    public static List<FieldName> pieceRequiredFields = Arrays.asList(FieldName.goodsName, FieldName.orderPieceNumber);

    public ParsedRow(int rowIndex) {
        this.rowIndex = rowIndex;
        values = new ArrayList<>();
    }

    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * True when any one set is complete, e.g. a non-empty goodsName plus a non-null
     * orderPieceNumber value suffices without orderQuantity.
     */
    public boolean isComplete() {
        return hasQuantityFields() || hasQuantityUnitFields() || hasPieceFields();
    }

    public boolean hasQuantityFields() {
        // The map deduplicates, so two goodsName cells count once; reaching the list size means
        // every required field matched.
        Map<FieldName, Integer> count = new ArrayMap<>();
        if (values != null) {
            for (FieldValue val : values) {
                for (FieldName field : quantityRequiredFields) {
                    if (val.matchesField(field)) {
                        count.put(field, 1);
                    }
                }
            }
        }

        return count.size() >= quantityRequiredFields.size() ? true : false;
    }

    public boolean hasQuantityUnitFields() {
        Map<FieldName, Integer> count = new ArrayMap<>();
        if (values != null) {
            for (FieldValue val : values) {
                for (FieldName field : quantityUnitRequiredFields) {
                    if (val.matchesField(field)) {
                        count.put(field, 1);
                    }
                }
            }
        }

        return count.size() >= quantityUnitRequiredFields.size() ? true : false;
    }

    public boolean hasPieceFields() {
        Map<FieldName, Integer> count = new ArrayMap<>();
        if (values != null) {
            for (FieldValue val : values) {
                for (FieldName field : pieceRequiredFields) {
                    if (val.matchesField(field)) {
                        count.put(field, 1);
                    }
                }
            }
        }

        return count.size() >= pieceRequiredFields.size() ? true : false;
    }

    public void addValue(FieldValue val) {
        values.add(val);
    }

    /**
     * Returns the first value for the field even when its converted value is null, unlike the
     * completeness checks; null when the field is absent.
     */
    public FieldValue getValueByField(FieldName fieldName) {
        if (values != null) {
            for (FieldValue val : values) {
                if (val.fieldName.equals(fieldName)) {
                    return val;
                }
            }
        }

        return null;
    }

}
