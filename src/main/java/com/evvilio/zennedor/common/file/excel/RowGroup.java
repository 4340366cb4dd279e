/*
 * Pairs a header row parser with the parsers of its rows; rows stays null until set.
 */
package com.evvilio.zennedor.common.file.excel;

import java.util.List;

public class RowGroup {
    public GridRowParser header;
    public List<GridRowParser> rows;

    public RowGroup(GridRowParser header) {
        this.header = header;
    }
}
