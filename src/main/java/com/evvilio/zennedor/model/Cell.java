/*
 * Mutable holder for one grid cell: its row and column position, a source code, the order ids
 * behind it, a numeric value and a note.
 */
package com.evvilio.zennedor.model;

import java.util.ArrayList;

public class Cell {
    public int column;
    public int row;
    public Integer source;
    public ArrayList<String> orderIdList;
    public Double value;
    public String note;

    public Cell() {
    }

    /**
     * The int source is boxed into the Integer field; orderIdList, value and note stay null until
     * assigned directly.
     */
    public Cell(int row, int column, int source) {
        this.row = row;
        this.column = column;
        this.source = source;
    }

    public int getColumn() {
        return column;
    }

    public String getNote() {
        return note;
    }

    public int getRow() {
        return row;
    }

    public Double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Cell{" +
                "row=" + row +
                ", column=" + column +
                ", source=" + source +
                ", orderIdList=" + orderIdList +
                ", value=" + value +
                ", note='" + note + '\'' +
                '}';
    }
}
