/*
 * Bundles row titles, column titles and a list of rows of cells into one value. The constructor
 * keeps the given lists by reference and the getters return those same lists, so a change made
 * through either side is seen by both.
 */
package com.evvilio.zennedor.model;

import java.util.List;

public class SortStaCellCompose {

    private List<RowTitle> rowTitles;
    private List<ColTitle> colTitles;
    private List<List<SortStaCell>> cells;

    /**
     * 构造函数
     */
    public SortStaCellCompose(List<RowTitle> rowTitles,List<ColTitle> colTitles, List<List<SortStaCell>> cells) {
        this.rowTitles = rowTitles;
        this.colTitles = colTitles;
        this.cells = cells;
    }

    public List<List<SortStaCell>> getCells() {
        return cells;
    }

    public List<ColTitle> getColTitles() {
        return colTitles;
    }

    /**
     * 获取行标题数据
     */
    public List<RowTitle> getRowTitles() {
        return rowTitles;
    }
}
