/*
 * Holds one cell's layout as nullable position and size numbers, plus its item type, title flag,
 * index and text block. The *Value getters turn a missing number into 0. getPattern picks the item
 * type's title pattern or text pattern according to the title flag.
 */
package com.evvilio.zennedor.common.file.grid;

import com.evvilio.zennedor.common.file.GridItemType;

public class CellProperties implements Cloneable {
    public boolean title;
    public GridItemType itemType;
    public Float width;
    public Float height;
    public Float top;
    public Float left;
    public TextBlock text = new TextBlock();
    public int index;

    public CellProperties() {
    }

    public CellProperties(boolean title, GridItemType column) {
        this.title = title;
        this.itemType = column;
    }

    public GridItemType getItemType() {
        return itemType;
    }

    /**
     * itemType must be set first; a null type makes this throw NullPointerException.
     */
    public String getPattern() {
        String pattern = this.title ? this.itemType.getTitlePattern() : this.itemType.getTextPattern();
        return pattern;
    }

    public Float getWidth() {
        return width;
    }

    public Float getWidthValue() {
        return this.width == null ? 0 : this.width;
    }

    public Float getHeight() {
        return height;
    }

    public Float getHeightValue() {
        return this.height == null ? 0 : this.height;
    }

    public Float getTopValue() {
        return this.top == null ? 0 : this.top;
    }

    public Float getLeftValue() {
        return this.left == null ? 0 : this.left;
    }

    @Override
    public CellProperties clone()  {
        // Builds the copy field by field. The new text block is a separate object but shares its
        // glyph list with this one.
        CellProperties cp = new CellProperties();
        cp.text = this.text.clone();
        cp.title = title;
        cp.index = index;
        cp.itemType = itemType;
        cp.width = width;
        cp.height = height;
        cp.top = top;
        cp.left = left;
        return cp;
    }
}
