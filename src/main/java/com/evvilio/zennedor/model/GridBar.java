/*
 * Pairs a list of TextAndId entries with a line count.
 */
package com.evvilio.zennedor.model;

import java.util.List;

public class GridBar {
    public List<TextAndId> list;
    public int lineCount;

    public GridBar(List<TextAndId> list, int lineCount) {
        this.list = list;
        this.lineCount = lineCount;
    }
}
