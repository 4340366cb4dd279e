/*
 * A single output-grid cell holding its GridItemType, whether it is titled, its text and a
 * sortable index; GridLayout builds its rows from these cells, and IndexComparator orders them by
 * index.
 */
package com.evvilio.zennedor.common.file.excel;

import android.text.TextUtils;

import com.evvilio.zennedor.common.file.GridItemType;

import java.util.Comparator;

public class GridCell implements Cloneable {
    public boolean titled;
    public GridItemType type;
    public String text;
    public int index;

    public GridCell(boolean titled, GridItemType type) {
        this.titled = titled;
        this.type = type;
    }

    /**
     * Titled cells use the type's title pattern, and all other cells use its text pattern.
     */
    public String getPattern() {
        return titled ? type.getTitlePattern() : type.getTextPattern();
    }

    public int getIndex() {
        return index;
    }

    /**
     * True only when the type matches by identity and the text is neither null nor empty, so a
     * typed but blank cell counts as absent.
     */
    public boolean hasTextOfType(GridItemType type) {
        if (this.type == type) {
            if (!TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public GridCell clone() {
        try {
            return (GridCell) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public static class IndexComparator implements Comparator<GridCell> {
        @Override
        public int compare(GridCell o1, GridCell o2) {
            // The int indices are widened to float before comparing, which gives ascending order
            // by index.
            float v1 = o1.getIndex();
            float v2 = o2.getIndex();
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
