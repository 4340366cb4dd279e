/*
 * Holds one typed spreadsheet cell: the header text and HeaderPattern of its column, the raw value
 * read from the sheet, the converted value of type T and the zero-based column index. A nested
 * comparator puts cells in column order.
 */
package com.evvilio.zennedor.common.file.excelx;

import java.util.Comparator;

public class CellValue<T> {
    public String columnName;
    public HeaderPattern column;
    public Object rawValue;
    public T value;
    public int columnIndex;

    public CellValue(String columnName, HeaderPattern column, Object rawValue, T value, int columnIndex) {
        this.columnName = columnName;
        this.column = column;
        this.rawValue = rawValue;
        this.value = value;
        this.columnIndex = columnIndex;
    }

    /**
     * True only when the cell belongs to the given column and its converted value is non-null;
     * this.column must be set, since equals is called on it.
     */
    public boolean isFilledFor(HeaderPattern column) {
        return this.column.equals(column) && this.value != null;
    }

    /**
     * Orders cells by ascending column index, so a cell in column 2 sorts before one in column 5.
     */
    public static class CellIndexComparator implements Comparator<CellValue> {
        @Override
        public int compare(CellValue lhs, CellValue rhs) {
            long indexLeft = lhs.columnIndex;
            long indexRight = rhs.columnIndex;
            if (indexLeft > indexRight) {
                return 1;
            } else if (indexLeft < indexRight) {
                return -1;
            }
            return 0;
        }
    }

}
