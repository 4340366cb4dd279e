/*
 * Collects the typed cells of one data row with its zero-based sheet row index, which error
 * messages show as a 1-based number.
 */
package com.evvilio.zennedor.common.file.excelx;

import java.util.ArrayList;
import java.util.List;

public class RowCells {
    protected int rowIndex;
    protected List<CellValue> cells = new ArrayList<>();

    public void addCell(CellValue cell) {
        cells.add(cell);
    }

    /**
     * Returns the first cell whose column equals the given pattern, or null when the row has none.
     */
    public CellValue findCell(HeaderPattern column) {
        if (cells != null) {
            for (CellValue cell : cells) {
                if (cell.column.equals(column)) {
                    return cell;
                }
            }
        }
        return null;
    }
}
