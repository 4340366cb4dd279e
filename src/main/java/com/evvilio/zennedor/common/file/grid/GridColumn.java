/*
 * Collects the text blocks that belong to one item type inside a table row, together with numeric
 * vertical bounds and extra groups of blocks. The static add methods find or create the row's
 * column for a type and append blocks to it; they differ in whether they refuse a second block and
 * in how they set the bounds. The pairing helpers search neighbouring segments for unselected
 * lines that match a title group and a row edge, then combine them through mergeLines. Of these
 * helpers, only mergeMatches marks what it merges as selected, so later searches skip those lines.
 */
package com.evvilio.zennedor.common.file.grid;

import android.text.TextUtils;

import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.grid.DeliveryGrid.Row2;

import app.util.StringUtils;
import com.tom_roush.pdfbox.text.TextPosition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GridColumn {

    /**
     * Blocks in insertion order; joinText joins their texts with single spaces.
     */
    public List<TextBlock> cells = new ArrayList<>();
    public GridItemType type;

    public Float topBound2;
    public Float bottomBound;

    public Float leftBound;
    public Float rightBound;

    public List<List<TextBlock>> topBound;
    /**
     * Sort key for ColumnIndexComparator; the add methods set it only when they create the column.
     */
    public int index;

    public GridColumn(GridItemType type) {
        this.type = type;
    }

    /**
     * Joins the main cells first, then each topBound group, and concatenates the pieces with an
     * empty separator. Null or empty pieces are dropped.
     */
    public String joinText() {

        List<String> texts = new ArrayList<>();
        if (this.cells != null && this.cells.size() > 0) {
            String joinedText = this.joinCellTexts(this.cells);
            if (!TextUtils.isEmpty(joinedText)) {
                texts.add(joinedText);
            }
        }

        if (this.topBound != null && this.topBound.size() > 0) {
            for (List<TextBlock> tempCells : this.topBound) {
                if (tempCells != null && tempCells.size() > 0) {
                    String joinedText = this.joinCellTexts(tempCells);
                    if (!TextUtils.isEmpty(joinedText)) {
                        texts.add(joinedText);
                    }
                }
            }
        }

        return StringUtils.joinList(texts, "");
    }

    /**
     * Null reads as 0, which addCell treats as a bound it may replace.
     */
    public Float getTopBound() {
        return this.topBound2 == null ? 0 : this.topBound2;
    }

    public Float getBottomBound() {
        return this.bottomBound == null ? 0 : bottomBound;
    }

    public String joinCellTexts(List<TextBlock> cells) {
        List<String> texts = new ArrayList<>();
        for (TextBlock cell : cells) {
            texts.add(cell.text);
        }
        return StringUtils.joinList(texts, " ");
    }

    /**
     * Takes the first unselected line in currentLines that matches the title group and the row's
     * right edge, and the first in nextLines that matches the left edge. Returns both in a
     * two-element array, where one side is null if nothing matched there, or returns null when
     * neither side matched. No line is marked selected.
     */
    public static TextLine[] findBestPair(Row2 row2, CellGroup titleGroup,
                                          List<TextLine> currentLines, List<TextLine> nextLines) {
        List<TextLine> currentLines2 = new ArrayList<>();
        List<TextLine> nextLines2 = new ArrayList<>();

        int threeLastDescW = 2;

        //找到第一个
        for (TextLine line : currentLines) {
            if (!line.selected) {

                // Bounds must be filled in before the row and edge checks read them. computeBounds
                // only widens existing bounds, so repeating it on the same glyphs changes nothing.
                line.computeBounds();

                if (titleGroup.matchesRow(line) && row2.matchesRightEdge(line, 1, threeLastDescW)) {
                    currentLines2.add(line);
                    break;
                }
            }
        }

        //找到第二个
        for (TextLine line : nextLines) {
            if (!line.selected) {

                line.computeBounds();

                if (titleGroup.matchesRow(line) && row2.matchesLeftEdge(line, 1, threeLastDescW)) {
                    nextLines2.add(line);
                    break;
                }
            }
        }


        if (currentLines2.size() > 0 || nextLines2.size() > 0) {
            TextLine tl1 = mergeLines(currentLines2);
            TextLine tl2 = mergeLines(nextLines2);
            return new TextLine[] {tl1, tl2};
        }

        return null;
    }

    /**
     * Looks at the segments just before and after index i. Both must exist and be unflagged,
     * otherwise null is returned and no line is touched. Example: with i = 0 there is no previous
     * segment, so the result is null.
     */
    public static TextLine findAdjacentMerge(Row2 row2, CellGroup titleGroup,
                                                 int i, List<Segment> segList) {

        Segment adjacentLastSeg = null;
        if ((i - 1) >= 0) {
            adjacentLastSeg = segList.get(i - 1);
        }

        List<TextLine> adjacentFirstLines = null;
        if (adjacentLastSeg != null && !adjacentLastSeg.flagged) {
            adjacentFirstLines = adjacentLastSeg.lines;
        }

        Segment adjacentFirstSeg = null;
        if ((i + 1) < segList.size()) {
            adjacentFirstSeg = segList.get(i + 1);
        }

        List<TextLine> adjacentLastLines = null;
        if (adjacentFirstSeg != null && !adjacentFirstSeg.flagged) {
            adjacentLastLines = adjacentFirstSeg.lines;
        }

        if (adjacentFirstLines != null && adjacentLastLines != null) {
            return mergeMatches(row2, titleGroup, adjacentFirstLines, adjacentLastLines);
        }

        return null;
    }



    /**
     * Returns null for an empty list, and the single line itself (not a copy) for one element. For
     * several lines it builds a new line from the concatenated texts and glyph lists, with no
     * separator, and records the inputs in parts so that setSelected reaches them. The bounds of
     * the new line are left unset.
     */
    private static TextLine mergeLines(List<TextLine> textLines) {

        TextLine tl = null;

        if (textLines.size() > 0) {
            if (textLines.size() == 1) {
                tl = textLines.get(0);
            } else {
                StringBuilder sb = new StringBuilder();
                List<TextPosition> chars = new ArrayList<>();
                for (TextLine line : textLines) {
                    sb.append(line.text);
                    chars.addAll(line.chars);
                }

                tl = new TextLine(sb.toString(), chars);
                tl.parts = textLines;
            }
        }

        return tl;
    }

    /**
     * Collects every unselected matching line on both sides and merges them into one selected line.
     */
    public static TextLine mergeMatches(Row2 row2, CellGroup titleGroup,
                                        List<TextLine> currentLines, List<TextLine> nextLines) {
        List<TextLine> currentLines2 = new ArrayList<>();
        List<TextLine> nextLines2 = new ArrayList<>();

        for (TextLine line : currentLines) {
            if (!line.selected) {

                line.computeBounds();

                if (titleGroup.matchesRow(line) && row2.matchesRightEdge(line, 1, 2)) {
                    currentLines2.add(line);
                }
            }
        }

        for (TextLine line : nextLines) {
            if (!line.selected) {

                line.computeBounds();

                if (titleGroup.matchesRow(line) && row2.matchesLeftEdge(line, 1, 2)) {
                    nextLines2.add(line);
                }
            }
        }

        // Right-edge matches from currentLines come before left-edge matches from nextLines, so
        // the merged text reads in that order.
        List<TextLine> allLines = new ArrayList<>();
        if (currentLines2.size() > 0) {
            allLines.addAll(currentLines2);
        }
        if (nextLines2.size() > 0) {
            allLines.addAll(nextLines2);
        }

        if (allLines.size() > 0) {
            TextLine tl = mergeLines(allLines);
            // Marks the merged line and, through parts, each source line. With a single match, the
            // source line itself is marked.
            tl.setSelected(true);
            return tl;
        }

        return null;
    }


    /**
     * Here i and j are the segment indexes themselves, and index k is exempt from the flagged
     * check, so the segment being processed can take part even when it is flagged. Returns null
     * unless both segments are usable; otherwise returns whatever findBestPair gives.
     */
    public static TextLine[] findAdjacentPair(Row2 row2, CellGroup titleGroup,
                                              int i, int j, int k,
                                              List<Segment> segList) {

        Segment adjacentLastSeg = null;
        if (i >= 0) {
            adjacentLastSeg = segList.get(i);
        }

        List<TextLine> adjacentFirstLines = null;
        if (adjacentLastSeg != null && (i == k || !adjacentLastSeg.flagged)) {
            adjacentFirstLines = adjacentLastSeg.lines;
        }

        Segment adjacentFirstSeg = null;
        if (j < segList.size()) {
            adjacentFirstSeg = segList.get(j);
        }

        List<TextLine> adjacentLastLines = null;
        if (adjacentFirstSeg != null && (j == k || !adjacentFirstSeg.flagged)) {
            adjacentLastLines = adjacentFirstSeg.lines;
        }

        TextLine[] resultLines = null;

        if (adjacentFirstLines != null && adjacentLastLines != null) {
            return findBestPair(row2, titleGroup, adjacentFirstLines, adjacentLastLines);
        }

        return resultLines;
    }


    /**
     * A column that already holds a block accepts more only for GoodsName; for any other type the
     * method returns false and changes nothing. Unset or non-positive bounds are copied from the
     * row's left and right values, so the first block sets them and later blocks keep them.
     */
    public static boolean addCell(Row2 row, GridItemType type,
                               TextBlock text, int index) {
        GridColumn cell = row.findCellOfType(type);
        if (cell == null) {
            cell = new GridColumn(type);
            cell.index = index;
            row.cells.add(cell);
        }

        if (!cell.cells.isEmpty()) {
            if (type == GridItemType.GoodsName) {

            } else {
                return false;
            }
        }

        if (cell.getTopBound() <= 0) {
            cell.topBound2 = row.left;
        }
        if (cell.getBottomBound() <= 0) {
            cell.bottomBound = row.right;
        }

        cell.cells.add(text);
        return true;
    }



    /**
     * Uses the same acceptance rule as addCell, but takes the bounds from the block's own glyphs:
     * topBound2 keeps the largest maxY seen and bottomBound the smallest minY. Example: bounds 10
     * and 6 with a block spanning 8 to 14 become 14 and 6. The block needs at least one glyph, or
     * its maxY stays null and unboxing it throws NullPointerException.
     */
    public static boolean addMeasuredCell(Row2 row, GridItemType type,
                                          TextBlock text, int index) {
        GridColumn cell = row.findCellOfType(type);
        if (cell == null) {
            cell = new GridColumn(type);
            cell.index = index;
            row.cells.add(cell);
        }

        if (!cell.cells.isEmpty()) {
            if (type == GridItemType.GoodsName) {

            } else {
                return false;
            }
        }

        text.computeBounds();

        float tmpTopBound = text.getMaxY();
        float tmpBottomBound = text.getMinY();

        if (cell.topBound2 == null || cell.getTopBound() < tmpTopBound) {
            cell.topBound2 = tmpTopBound;
        }
        if (cell.bottomBound == null || cell.getBottomBound() > tmpBottomBound) {
            cell.bottomBound = tmpBottomBound;
        }

        cell.cells.add(text);
        return true;
    }

    /**
     * Appends every block, with no GoodsName restriction and no change to the bounds.
     */
    public static void addCells(Row2 row, GridItemType type,
                                List<TextBlock> texts, int index) {
        GridColumn cell = row.findCellOfType(type);
        if (cell == null) {
            cell = new GridColumn(type);
            cell.index = index;
            row.cells.add(cell);
        }
        cell.cells.addAll(texts);
    }

    /**
     * Orders columns by ascending index; equal indexes compare as 0.
     */
    public static class ColumnIndexComparator implements Comparator<GridColumn> {

        @Override
        public int compare(GridColumn o1, GridColumn o2) {
            int firstValue = o1.index;
            int secondValue = o2.index;
            if (firstValue > secondValue) {
                return 1;
            } else if (firstValue < secondValue) {
                return -1;
            }
            return 0;
        }
    }
}
