/*
 * Holds one cell's style: nullable left, right, top, width and height numbers, an item type with a
 * title flag, an index and a text block. Every number getter returns 0 for a missing value, so
 * callers cannot tell an unset field from a real 0.
 */
package com.evvilio.zennedor.common.file.grid;

import com.evvilio.zennedor.common.file.GridItemType;

public class CellStyle2  {
    public Float left;
    public Float right;
    public boolean title;
    public GridItemType itemType;
    public Float height;
    public TextBlock text = new TextBlock();
    public Float top;
    public Float width;
    public int index;

    public CellStyle2() {
    }

    public CellStyle2(boolean title, GridItemType column) {
        this.title = title;
        this.itemType = column;
    }

    public Float getLeft() {
        return left == null ? 0 : left;
    }

    public Float getRight() {
        return right == null ? 0 : right;
    }

    /**
     * Needs a non-null itemType. The title flag chooses between the title pattern and the text
     * pattern.
     */
    public String getPattern() {
        String pattern = this.title ? this.itemType.getTitlePattern() : this.itemType.getTextPattern();
        return pattern;
    }

    public Float getWidth() {
        return this.width == null ? 0 : this.width;
    }

    public Float getHeight() {
        return this.height == null ? 0 : this.height;
    }

    public Float getTop() {
        return this.top == null ? 0 : this.top;
    }

    /**
     * Copies every field. The text clone shares its glyph list with this text.
     */
    @Override
    public CellStyle2 clone() {
        CellStyle2 copy = new CellStyle2();
        copy.text = this.text.clone();
        copy.index = index;
        copy.right = right;
        copy.left = left;
        copy.title = title;
        copy.itemType = itemType;
        copy.height = height;
        copy.width = width;
        copy.top = top;
        return copy;
    }
}
