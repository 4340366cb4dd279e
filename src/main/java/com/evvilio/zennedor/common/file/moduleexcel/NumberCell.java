/*
 * Specializes FieldValue for cells holding a Double, passing the field name, column name, value,
 * cell index and optional client-name info and detail straight to the matching FieldValue
 * constructors.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

public class NumberCell extends FieldValue<Double> {
    public NumberCell(FieldName fieldName, Object colName, Double value, int cellIndex) {
        super(fieldName, colName, value, cellIndex);
    }

    public NumberCell(FieldName fieldName, Object colName, Double value, int cellIndex, Object clientNameInfo) {
        super(fieldName, colName, value, cellIndex, clientNameInfo);
    }

    public NumberCell(FieldName fieldName, Object colName, Double value, int cellIndex, Object clientNameInfo, Object clientNameDetail) {
        super(fieldName, colName, value, cellIndex, clientNameInfo, clientNameDetail);
    }
}
