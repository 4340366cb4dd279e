/*
 * Holds one spreadsheet cell: its text, raw value, the FieldSpec it came from and its column
 * index, with a comparator that sorts cells left to right.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import com.evvilio.zennedor.common.file.excelx.FieldSpec;

import java.util.Comparator;

public class ExcelCell {
    // 单元格数据
    public String text;
    public Object value;

    // 单元格数据来源信息
    public FieldSpec source;
    public int columnIndex;

    /**
     * Leaves value and text null and columnIndex at 0.
     */
    public ExcelCell(FieldSpec source) {
        this.source = source;
    }

    public ExcelCell(FieldSpec source, Object value, String text, int columnIndex) {
        this.source = source;
        this.value = value;
        this.text = text;
        this.columnIndex = columnIndex;
    }

    /**
     * Orders cells by ascending columnIndex, returning 0 for equal columns.
     */
    public static class ExcelCellIndexComparator implements Comparator<ExcelCell> {
        @Override
        public int compare(ExcelCell t1, ExcelCell t2) {
            long value1 = t1.columnIndex;
            long value2 = t2.columnIndex;
            if (value1 > value2) {
                return 1;
            } else if (value1 < value2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
