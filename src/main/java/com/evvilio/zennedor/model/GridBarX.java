/*
 * Holds a line count and a list of lines, each a TextAndId list.
 */
package com.evvilio.zennedor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridBarX {
    public int lineCount;
    public List<List<TextAndId>> list;

    /**
     * Starts with an empty ArrayList, so lines can be appended through addLineList.
     */
    public GridBarX(int lineCount) {
        this.lineCount = lineCount;
        this.list = new ArrayList<>();
    }

    /**
     * Stores the caller's list as it is, so addLineList only works if that list accepts adds.
     */
    public GridBarX(List<List<TextAndId>> list, int lineCount) {
        this.list = list;
        this.lineCount = lineCount;
    }

    public GridBarX(int lineCount, List<TextAndId>... args) {
        this.lineCount = lineCount;
        // Copied into an ArrayList so addLineList can grow it.
        this.list = new ArrayList<>(Arrays.asList(args));
    }

    public void addLineList(List<TextAndId> lineList) {
        list.add(lineList);
    }

}
