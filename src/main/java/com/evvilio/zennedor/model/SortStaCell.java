/*
 * Holds one table cell: its row and column position, its display text and an optional
 * deltaSortedTime. The shorter constructors leave text and deltaSortedTime null, and toString
 * prints all four fields.
 */
package com.evvilio.zennedor.model;

/**
 * Description:每个单元格数据
 */
public class SortStaCell {
    public int row;
    public int column;
    public String text;
    public Long deltaSortedTime;

    @Override
    public String toString() {
        return "SortStaCell{" +
                "row=" + row +
                ", column=" + column +
                ", text='" + text + '\'' +
                ", deltaSortedTime=" + deltaSortedTime +
                '}';
    }

    public SortStaCell(int r, int c, String t) {
        row = r;
        column = c;
        text = t;
    }

    public SortStaCell(int r, int c) {
        row = r;
        column = c;
    }

    public SortStaCell() {
    }
}
