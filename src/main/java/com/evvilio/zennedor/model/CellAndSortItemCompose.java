/*
 * Bundles the row titles, column titles and the nested list of CellAndSortItem cells that together
 * describe one table, and hands back the same list references it was given.
 */
package com.evvilio.zennedor.model;

import java.util.List;

public class CellAndSortItemCompose {

    private List<RowAndOrderRecordTitle> rowTitles;
    private List<ColTitle> colTitles;
    private List<List<CellAndSortItem>> cells;

    /**
     * The sizes of the three lists are not cross-checked here.
     */
    public CellAndSortItemCompose(List<RowAndOrderRecordTitle> rowTitles, List<ColTitle> colTitles, List<List<CellAndSortItem>> cells) {
        this.rowTitles = rowTitles;
        this.colTitles = colTitles;
        this.cells = cells;
    }

    public List<List<CellAndSortItem>> getCells() {
        return cells;
    }

    public List<ColTitle> getColTitles() {
        return colTitles;
    }

    public List<RowAndOrderRecordTitle> getRowTitles() {
        return rowTitles;
    }
}
