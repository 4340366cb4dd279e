/*
 * Links one header cell to the FieldSpec it matched, keeping the raw value, the column name taken
 * from the header text and the zero-based column index. The one-argument constructor leaves the
 * other fields at null and 0 for the caller to fill, as findHeaderRow does.
 */
package com.evvilio.zennedor.common.file.excelx;

import java.util.Comparator;

public class ColumnMatch {
    public FieldSpec spec;
    public Object rawValue;
    public String text;
    public int columnIndex;

    public ColumnMatch(FieldSpec spec) {
        this.spec = spec;
    }

    public ColumnMatch(FieldSpec spec, Object rawValue, String text, int columnIndex) {
        this.spec = spec;
        this.rawValue = rawValue;
        this.text = text;
        this.columnIndex = columnIndex;
    }

    /**
     * Orders matches by ascending column index; findHeaderRow uses it to sort the chosen header
     * row.
     */
    public static class MatchIndexComparator implements Comparator<ColumnMatch> {
        @Override
        public int compare(ColumnMatch lhs, ColumnMatch rhs) {
            long indexLeft = lhs.columnIndex;
            long indexRight = rhs.columnIndex;
            if (indexLeft > indexRight) {
                return 1;
            } else if (indexLeft < indexRight) {
                return -1;
            }
            return 0;
        }
    }
}
