/*
 * Holds the header matches found in one row together with that row's index; data rows below it are
 * read through these matches.
 */
package com.evvilio.zennedor.common.file.excelx;

import java.util.ArrayList;
import java.util.List;

public class RowMatches {
    protected int rowIndex;
    protected List<ColumnMatch> matches = new ArrayList<>();

    public void addMatch(ColumnMatch match) {
        matches.add(match);
    }

    /**
     * Returns the first match at the given column index, or null when that column had no
     * recognised header, in which case createDataRows drops the column.
     */
    public ColumnMatch findMatch(int columnIndex) {
        if (matches != null) {
            for (ColumnMatch match : matches) {
                if (match.columnIndex == columnIndex) {
                    return match;
                }
            }
        }
        return null;
    }
}
