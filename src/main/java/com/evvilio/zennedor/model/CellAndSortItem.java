/*
 * Mutable holder for one grid cell tied to a GoodsSort, with its position, an editable flag, a
 * numeric value and a note.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsSort;

public class CellAndSortItem {
    public int column;
    public int row;
    public boolean editable;
    public GoodsSort goodsSort;
    public Double value;
    public String note;

    public CellAndSortItem() {
    }

    /**
     * goodsSort, value and note stay null until assigned directly; the no-argument constructor
     * also leaves editable false and the position at 0.
     */
    public CellAndSortItem(int row, int column, boolean editable) {
        this.row = row;
        this.column = column;
        this.editable = editable;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public Double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "CellAndSortItem{" +
                "row=" + row +
                ", column=" + column +
                ", editable=" + editable +
                ", goodsSort=" + goodsSort +
                ", value=" + value +
                ", note='" + note + '\'' +
                '}';
    }
}
