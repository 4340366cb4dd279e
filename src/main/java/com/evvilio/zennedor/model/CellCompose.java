/*
 * The same kind of bundle as CellAndSortItemCompose, but for plain Cell grids with RowTitle row
 * headers; the constructor stores the lists as given and the getters return them unchanged.
 */
package com.evvilio.zennedor.model;

import java.util.List;

public class CellCompose {
    private List<RowTitle> rowTitles;
    private List<ColTitle> colTitles;
    private List<List<Cell>> cells;

    public CellCompose(List<RowTitle> rowTitles, List<ColTitle> colTitles, List<List<Cell>> cells) {
        this.rowTitles = rowTitles;
        this.colTitles = colTitles;
        this.cells = cells;
    }

    public List<List<Cell>> getCells() {
        return cells;
    }

    public List<ColTitle> getColTitles() {
        return colTitles;
    }

    public List<RowTitle> getRowTitles() {
        return rowTitles;
    }
}
