/*
 * Cell value holding a Double, which is null when conversion yielded nothing.
 */
package com.evvilio.zennedor.common.file.excelx;

public class DoubleCell extends CellValue<Double> {

    public DoubleCell(String columnName, HeaderPattern column, Object rawValue, Double value, int columnIndex) {
        super(columnName, column, rawValue, value, columnIndex);
    }
}
