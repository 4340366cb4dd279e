/*
 * Collects the cells of one sheet row and finds a cell by its column.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import java.util.ArrayList;
import java.util.List;

public class ExcelRow {
    protected List<ExcelCell> cells;

    public ExcelRow() {
        cells = new ArrayList<>();
    }

    public void addCell(ExcelCell cell) {
        cells.add(cell);
    }

    /**
     * Linear scan returning the first cell at that column, or null when none matches.
     */
    public ExcelCell getCellByColumn(int columnIndex) {
        if (cells != null) {
            for (ExcelCell cell : cells) {
                if (cell.columnIndex == columnIndex) {
                    return cell;
                }
            }
        }

        return null;
    }

}
