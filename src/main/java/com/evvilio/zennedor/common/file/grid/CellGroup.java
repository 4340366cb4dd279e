/*
 * Groups up to three cells, left, center and right, each a CellProperties with a GridItemType,
 * plus a threshold and an offset that read as 0 when unset. The static builders recover a group
 * from text lines. buildFromPattern splits one matching line into left and right cells. buildAt
 * takes the unflagged segments on either side of a segment and passes their lines to
 * buildFromPair, which joins a matching pair of lines into one center cell when both parts share a
 * type, or into left and right cells otherwise. The queries look up slots by type, test for text,
 * and take the smallest width or largest height across slots; ScoreComparator orders groups by
 * that smallest width.
 */
package com.evvilio.zennedor.common.file.grid;

import android.text.TextUtils;

import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.TitleLackType;

import com.tom_roush.pdfbox.text.TextPosition;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CellGroup implements Cloneable {

    public CellProperties leftCell;
    public CellProperties centerCell;
    public CellProperties rightCell;

    /**
     * Null counts as 0 through getThreshold and getOffset, and matchesRow reads these values only
     * through those getters.
     */
    public Float threshold;
    public Float offset;

    public CellGroup() {
    }

    /**
     * Returns only the center slot's type; getAnyType falls back to the other slots.
     */
    public GridItemType getType() {
        return centerCell != null ? centerCell.itemType : null;
    }

    /**
     * Both main values fall back to 0 when there is no center cell, even if the left or right slot
     * is set.
     */
    public Float getMainValue() {
        return centerCell == null ? Float.valueOf(0f) : centerCell.getTopValue();
    }

    public Float getMainMaxValue() {
        return centerCell == null ? Float.valueOf(0f) : centerCell.getLeftValue();
    }

    public Float getThreshold() {
        return threshold == null ? 0 : threshold;
    }

    public Float getOffset() {
        return offset == null ? 0 : offset;
    }

    /**
     * Checks center, then left, then right, and returns the type of the first present slot, which
     * may itself be null.
     */
    public GridItemType getAnyType() {
        if (centerCell != null) {
            return centerCell.itemType;
        } else if (leftCell != null) {
            return leftCell.itemType;
        } else if (rightCell != null) {
            return rightCell.itemType;
        }
        return null;
    }

    /**
     * Returns the smallest positive width among the present cells. Null or non-positive widths are
     * skipped, and the result is null if none remain. Example: center 0, left unset and right 5
     * give 5, because result is still null when right is reached.
     */
    public Float getMinValue() {
        Float result = null;
        if (centerCell != null && centerCell.getWidth() != null && centerCell.getWidth() > 0) {
            result = centerCell.getWidth();
        }
        if (leftCell != null && leftCell.getWidth() != null && leftCell.getWidth() > 0) {
            if (result == null || leftCell.getWidthValue() < result) {
                result = leftCell.getWidth();
            }
        }
        if (rightCell != null && rightCell.getWidth() != null && rightCell.getWidth() > 0) {
            if (result == null || rightCell.getWidthValue() < result) {
                result = rightCell.getWidth();
            }
        }
        return result;
    }

    /**
     * Turns a missing width into 0, which ScoreComparator sorts ahead of every positive width.
     */
    public Float getMinValueOrZero() {
        Float minValue = getMinValue();
        return minValue == null ? 0 : minValue;
    }

    /**
     * Returns the largest positive height among the present cells, or null if there is none.
     */
    public Float getMaxValue() {
        Float result = null;
        if (centerCell != null && centerCell.getHeight() != null && centerCell.getHeight() > 0) {
            result = centerCell.getHeight();
        }
        if (leftCell != null && leftCell.getHeight() != null && leftCell.getHeight() > 0) {
            if (result == null || leftCell.getHeight() > result) {
                result = leftCell.getHeight();
            }
        }
        if (rightCell != null && rightCell.getHeight() != null && rightCell.getHeight() > 0) {
            if (result == null || rightCell.getHeight() > result) {
                result = rightCell.getHeight();
            }
        }
        return result;
    }

    public boolean hasCenterCell() {
        return centerCell != null;
    }

    public boolean hasLeftAndRight() {
        return leftCell != null && rightCell != null;
    }

    /**
     * True if any present slot has both a type and non-empty text; a slot with text but no type is
     * ignored.
     */
    public boolean hasText() {
        if (centerCell != null && centerCell.itemType != null && !TextUtils.isEmpty(centerCell.text.text)) {
            return true;
        }
        if (leftCell != null && leftCell.itemType != null && !TextUtils.isEmpty(leftCell.text.text)) {
            return true;
        }
        if (rightCell != null && rightCell.itemType != null && !TextUtils.isEmpty(rightCell.text.text)) {
            return true;
        }
        return false;
    }

    public CellGroup(CellProperties cell) {
        centerCell = cell;
    }

    @Override
    public CellGroup clone() {
        CellGroup cloned = new CellGroup();
        if (centerCell != null) {
            cloned.centerCell = centerCell.clone();
        }
        if (leftCell != null) {
            cloned.leftCell = leftCell.clone();
        }
        if (rightCell != null) {
            cloned.rightCell = rightCell.clone();
        }
        cloned.threshold = this.threshold;
        cloned.offset = this.offset;
        return cloned;
    }

    /**
     * Accepts a row when, after both edges are shifted by offset, the left edge's magnitude
     * exceeds the right edge's by at least 1 and the unshifted right edge reaches threshold.
     * Example: shifted edges −80 and −10 pass (80 ≥ 11), while −10 and −80 fail. A row without
     * bounds never matches.
     */
    public boolean matchesRow(TextLine row) {
        Float rowLeft = row.getMinX();
        Float rowRight = row.getMaxX();
        if (rowLeft == null || rowRight == null) {
            return false;
        }

        float absLeft = MathUtils.subtractFloats(rowLeft, getOffset());
        float absRight = MathUtils.subtractFloats(rowRight, getOffset());
        if (Math.abs(absLeft) >= Math.abs(absRight) + 1 && rowRight >= getThreshold()) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否有指定类型的文本内容
     *
     * @param type
     * @return
     */
    public boolean hasTextOfType(GridItemType type) {
        // Same test as hasText, but limited to one type; any slot holding that type with non-empty
        // text is enough.
        if (centerCell != null && centerCell.itemType == type) {
            if (!TextUtils.isEmpty(centerCell.text.text)) {
                return true;
            }
        }
        if (leftCell != null && leftCell.itemType == type) {
            if (!TextUtils.isEmpty(leftCell.text.text)) {
                return true;
            }
        }
        if (rightCell != null && rightCell.itemType == type) {
            if (!TextUtils.isEmpty(rightCell.text.text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取类型所对应的单元格位置
     *
     * @param type
     * @return 0-因为找不到未赋值，1-左边栏位，2-中间栏位，3-右边栏位
     */
    public int getTypeSlot(GridItemType type) {
        // Center is checked first, so if several slots share the type the answer is 2, and left
        // (1) wins over right (3).
        if (centerCell != null && centerCell.itemType == type) {
            return 2;
        }
        if (leftCell != null && leftCell.itemType == type) {
            return 1;
        }
        if (rightCell != null && rightCell.itemType == type) {
            return 3;
        }
        return 0;
    }

    public static CellGroup buildAt(DeliveryGrid.ColumnSet columnSet, TitleLackType.ShortLackPattern pattern, int segmentIndex, List<Segment> segments) {
        // Needs unflagged segments on both sides of segmentIndex. The first or last segment, or a
        // flagged neighbour, gives null without any search, and the segment at segmentIndex itself
        // is never read.
        Segment prevSegment = (segmentIndex - 1) >= 0 ? segments.get(segmentIndex - 1) : null;
        List<TextLine> prevRows = (prevSegment != null && !prevSegment.flagged) ? prevSegment.lines : null;
        Segment nextSegment = (segmentIndex + 1) < segments.size() ? segments.get(segmentIndex + 1) : null;
        List<TextLine> nextRows = (nextSegment != null && !nextSegment.flagged) ? nextSegment.lines : null;
        if (prevRows == null || nextRows == null) {
            return null;
        }

        return buildFromPair(columnSet, pattern, prevRows, nextRows);
    }

    public static CellGroup buildFromPattern(TitleLackType.LackPattern pattern, List<TextLine> rows) {
        // Uses only the first line whose whole text matches titlePattern; later matches are
        // ignored, and null means no line matched.
        for (int i = 0; i < rows.size(); i++) {
            TextLine textLine = rows.get(i);
            if (textLine.text.matches(pattern.titlePattern)) {
                CellGroup rawGroup = new CellGroup();
                CellProperties cell1 = new CellProperties(true, pattern.primaryType);
                // replaceFirst with $1 keeps the first capture group, so secondPattern and
                // thirdPattern must each define one or the replacement throws. A pattern that
                // finds nothing leaves the whole line as the text.
                cell1.text.text = textLine.text.replaceFirst(pattern.secondPattern, "$1");
                // Both cells receive the same chars list of the whole line, not just their own
                // half.
                cell1.text.chars = textLine.chars;
                cell1.text.computeBounds();
                // width and height take the text's min and max X, top takes its max Y and left its
                // min Y. buildFromPair uses the same X mapping but sets top and left to null.
                cell1.width = cell1.text.getMinX();
                cell1.height = cell1.text.getMaxX();
                cell1.top = cell1.text.getMaxY();
                cell1.left = cell1.text.getMinY();
                rawGroup.leftCell = cell1;
                CellProperties cell2 = new CellProperties(true, pattern.secondaryType);
                cell2.text.text = textLine.text.replaceFirst(pattern.thirdPattern, "$1");
                cell2.text.chars = textLine.chars;
                cell2.text.computeBounds();
                cell2.width = cell2.text.getMinX();
                cell2.height = cell2.text.getMaxX();
                cell2.top = cell2.text.getMaxY();
                cell2.left = cell2.text.getMinY();
                rawGroup.rightCell = cell2;
                return rawGroup;
            }
        }
        return null;
    }

    public static CellGroup buildFromPair(DeliveryGrid.ColumnSet columnSet, TitleLackType.ShortLackPattern pattern, List<TextLine> prevRows, List<TextLine> nextRows) {
        // Tries every pair of a previous-segment line and a next-segment line, and returns the
        // first pair that passes all checks, or null.
        for (int i = 0; i < prevRows.size(); i++) {
            TextLine prevRow = prevRows.get(i);
            // A previous line must fully match secondPattern and pass matchesColumnRight. A next
            // line must fully match thirdPattern, pass matchesColumnLeft and satisfy isSimilarTo
            // against it. Bounds are computed only after the text test passes.
            if (prevRow.text.matches(pattern.secondPattern)) {
                prevRow.computeBounds();
                if (columnSet.matchesColumnRight(prevRow, 1, 2)) {
                    for (int j = 0; j < nextRows.size(); j++) {
                        TextLine nextRow = nextRows.get(j);
                        if (!nextRow.text.matches(pattern.thirdPattern)) {
                            continue;
                        }
                        nextRow.computeBounds();
                        if (!columnSet.matchesColumnLeft(nextRow, 1, 2)) {
                            continue;
                        }
                        if (!prevRow.isSimilarTo(nextRow)) {
                            continue;
                        }
                        // One type split over two lines becomes a single center cell; two
                        // different types become separate left and right cells.
                        if (pattern.primaryType == pattern.secondaryType) {
                            CellGroup rawGroup = new CellGroup();
                            CellProperties centerCell = new CellProperties(true, pattern.primaryType);
                            // Example: captured parts "Goods Na" and "me" join to "Goods Name"
                            // with no separator, and chars holds the previous line's characters
                            // followed by the next line's.
                            String part1 = prevRow.text.replaceFirst(pattern.secondPattern, "$1");
                            String part2 = nextRow.text.replaceFirst(pattern.thirdPattern, "$1");
                            List<TextPosition> chars = new ArrayList<>();
                            chars.addAll(prevRow.chars);
                            chars.addAll(nextRow.chars);
                            centerCell.text.text = part1 + part2;
                            centerCell.text.chars = chars;
                            centerCell.text.computeBounds();
                            centerCell.width = centerCell.text.getMinX();
                            centerCell.height = centerCell.text.getMaxX();
                            centerCell.top = null;
                            centerCell.left = null;
                            rawGroup.centerCell = centerCell;
                            return rawGroup;
                        } else {
                            CellGroup rawGroup = new CellGroup();
                            {
                                CellProperties cell1 = new CellProperties(true, pattern.primaryType);
                                cell1.text.text = prevRow.text.replaceFirst(pattern.secondPattern, "$1");
                                cell1.text.chars = prevRow.chars;
                                cell1.text.computeBounds();
                                cell1.width = cell1.text.getMinX();
                                cell1.height = cell1.text.getMaxX();
                                cell1.top = null;
                                cell1.left = null;
                                rawGroup.leftCell = cell1;
                            }
                            {
                                CellProperties cell2 = new CellProperties(true, pattern.secondaryType);
                                cell2.text.text = nextRow.text.replaceFirst(pattern.thirdPattern, "$1");
                                cell2.text.chars = nextRow.chars;
                                cell2.text.computeBounds();
                                cell2.width = cell2.text.getMinX();
                                cell2.height = cell2.text.getMaxX();
                                cell2.top = null;
                                cell2.left = null;
                                rawGroup.rightCell = cell2;
                            }
                            return rawGroup;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static class ScoreComparator implements Comparator<CellGroup> {
        @Override
        public int compare(CellGroup o1, CellGroup o2) {
            float v1 = o1.getMinValueOrZero();
            float v2 = o2.getMinValueOrZero();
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
