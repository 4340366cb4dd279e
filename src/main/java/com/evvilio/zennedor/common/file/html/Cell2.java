/*
 * Records one table cell's row and column position, its text and whether it is merged. text stays
 * null and merged stays false until a caller sets the public fields.
 */
package com.evvilio.zennedor.common.file.html;

public class Cell2 {
    public Cell2(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    public String getText() {
        return text;
    }

    public boolean isMerged() {
        return merged;
    }

    public int row;
    public int col;
    public String text;
    public boolean merged;
}
