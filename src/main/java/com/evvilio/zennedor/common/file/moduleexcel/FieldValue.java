/*
 * Pairs a configured field with one sheet cell: the raw cell object, the converted value of type T
 * (null when conversion failed), the column index and optional client attachments. The parsers
 * fill rows with these, and ParsedRow relies on matchesField to decide which fields are present.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import java.util.Comparator;

public class FieldValue<T> {
    /**
     * Sorts values by ascending column index.
     */
    public static class FieldValueIndexComparator implements Comparator<FieldValue> {
        @Override
        public int compare(FieldValue t1, FieldValue t2) {
            long value1 = t1.index;
            long value2 = t2.index;
            if (value1 > value2) {
                return 1;
            } else if (value1 < value2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public FieldName fieldName;
    public Object rawValue;
    public T value;
    public int index;

    /**
     * Set only through the longer constructors and null otherwise.
     */
    public Object clientNameInfo;
    public Object clientNameDetail;

    public Object getClientNameInfo() {
        return clientNameInfo;
    }

    public Object getClientNameDetail() {
        return clientNameDetail;
    }

    public FieldName getFieldName() {
        return fieldName;
    }

    public Object getRawValue() {
        return rawValue;
    }

    public T getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public FieldValue(FieldName fieldName, Object rawValue, T value, int index) {
        this.fieldName = fieldName;
        this.rawValue = rawValue;
        this.value = value;
        this.index = index;
    }

    public FieldValue(FieldName fieldName, Object rawValue, T value, int index, Object clientNameInfo) {
        this.fieldName = fieldName;
        this.rawValue = rawValue;
        this.value = value;
        this.index = index;
        this.clientNameInfo = clientNameInfo;
    }

    public FieldValue(FieldName fieldName, Object rawValue, T value, int index, Object clientNameInfo, Object clientNameDetail) {
        this.fieldName = fieldName;
        this.rawValue = rawValue;
        this.value = value;
        this.index = index;
        this.clientNameInfo = clientNameInfo;
        this.clientNameDetail = clientNameDetail;
    }

    /**
     * A field counts as present only when the names match and a converted value exists, so a cell
     * whose text failed to convert fails this test; a null fieldName on this value throws
     * NullPointerException.
     */
    public boolean matchesField(FieldName fieldName) {
        return this.fieldName.equals(fieldName) && this.value != null;
    }
}
