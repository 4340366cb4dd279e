/*
 * Models one parsed delivery-order table: a header of five order-level fields, a ColumnSet
 * describing typed column groups and their horizontal span, and a list of rows whose typed cells
 * carry extracted text. updateBounds accumulates the row and column-set bounds. The edge and
 * overlap checks then use these bounds and treat a zero bound as unset. toDeliveryItem turns a row
 * into a ParsedDeliveryItem, and isComplete reports whether header identity, columns and at least
 * one row are all present.
 */
package com.evvilio.zennedor.common.file.grid;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;

import app.util.MathUtils;
import app.util.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeliveryGrid {
    public static final int KIND_NONE = 0;
    public static final int KIND_HEADER_ONLY = 1;
    public static final int KIND_ROWS_ONLY = 2;
    public static final int KIND_FULL = 3;

    public Header header;
    public ColumnSet columns;
    public List<Row2> rows;

    /**
     * True only when the header names an order type or order number, a column set exists, and rows
     * is non-null with at least one entry; any missing part makes it false.
     */
    public boolean isComplete() {
        return header != null && header.hasOrderIdentity() && columns != null && rows != null && !rows.isEmpty();
    }

    /**
     * One table row: its cells, one per typed column, plus a horizontal span that updateBounds
     * derives from them. The span fields stay null until then, and the getters report null as 0.
     */
    public static class Row2 {
        public int index;
        public Float left;
        public Float right;
        public List<GridColumn> cells = new ArrayList<>();

        /**
         * Keeps the largest topBound seen in left and the smallest bottomBound in right. Bounds
         * are never reset, so a later call after adding cells can only raise left or lower right;
         * a row with no cells keeps both null.
         */
        public void updateBounds() {
            if (cells != null) {
                for(GridColumn c : cells) {
                    float l = c.getTopBound();   // left mapped to topBound
                    float r = c.getBottomBound(); // right mapped to bottomBound
                    if (left == null || getLeft() < l) {
                        left = l;
                    }
                    if (right == null || getRight() > r) {
                        right = r;
                    }
                }
            }
        }

        /**
         * Compares the line's start against left, allowing a slack of (left - right) *
         * leftToRightEdgeRatio + threshold. For example, left 100, right 40, ratio 0.1 and
         * threshold 5 give a slack of 11, so a line starting at x 108 matches and one at 112 does
         * not. A zero left, right or line start returns false.
         */
        public boolean matchesLeftEdge(TextLine line, float leftToRightEdgeRatio, float threshold) {
            boolean result = false;
            if (getLeft() != 0 && getRight() != 0 && line.getMinXValue() != 0) {
                float maxAllowed = MathUtils.multiplyFloats(
                        MathUtils.subtractFloats(getLeft(), getRight()), leftToRightEdgeRatio) + threshold;
                if (MathUtils.subtractFloats(line.getMinXValue(), getLeft()) <= maxAllowed) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Mirror of matchesLeftEdge with the same slack formula, measuring how far the line's
         * maximum x falls short of right instead.
         */
        public boolean matchesRightEdge(TextLine line, float leftToRightEdgeRatio, float threshold) {
            boolean result = false;
            if (getLeft() != 0 && getRight() != 0 && line.getMaxXValue() != 0) {
                float maxAllowed = MathUtils.multiplyFloats(
                        MathUtils.subtractFloats(getLeft(), getRight()), leftToRightEdgeRatio) + threshold;
                if (MathUtils.subtractFloats(getRight(), line.getMaxXValue()) <= maxAllowed) {
                    result = true;
                }
            }
            return result;
        }

        public int countFilledCells() {
            int count = 0;
            if (cells != null) {
                for(GridColumn c : cells) {
                    if (!TextUtils.isEmpty(c.joinText())) {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Null maps to 0, and the edge and overlap checks treat 0 as an unset bound, so a real
         * coordinate of exactly 0 cannot be told apart from no bound.
         */
        public Float getLeft() {
            return left == null ? Float.valueOf(0F) : left;
        }

        public Float getRight() {
            return right == null ? Float.valueOf(0F) : right;
        }

        public boolean hasValueOfType(GridItemType type) {
            if (cells != null) {
                for(GridColumn c : cells) {
                    String text = c.joinText();
                    if (c.type == type && !TextUtils.isEmpty(text)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Unlike hasValueOfType, also requires the whole cell text to match its type's title
         * pattern, since String.matches anchors at both ends.
         */
        public boolean hasPatternMatchOfType(GridItemType type) {
            if (cells != null) {
                for(GridColumn c : cells) {
                    String text = c.joinText();
                    if (c.type == type && !TextUtils.isEmpty(text) && text.matches(c.type.getTitlePattern())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Truncates right to an int, moves it offset units lower, and matches when that point lies
         * between the column's bottomBound and topBound inclusive. For example, right 50.7 and
         * offset 5 give 45, which falls inside a column spanning bottom 40 to top 60. Zero row
         * bounds or a zero column bottom give false.
         */
        public boolean overlapsRightOffset(GridColumn column, int offset) {
            boolean result = false;
            if (getLeft() != 0 && getRight() != 0 && column.getBottomBound() != 0) {
                int adjustedRight = getRight().intValue() - offset;
                if (column.getTopBound().intValue() >= adjustedRight && column.getBottomBound().intValue() <= adjustedRight) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Allows the column's bottomBound to sit at most (left - right) * widthFraction beyond
         * left; with left 100, right 40 and fraction 0.5 the limit is 30, so a bottom of 125
         * passes. Zero bounds give false.
         */
        public boolean alignsLeftWithin(GridColumn column, float widthFraction) {
            boolean result = false;
            if (getLeft() != 0 && getRight() != 0 && column.getBottomBound() != 0) {
                float maxOffset = MathUtils.multiplyFloats(MathUtils.subtractFloats(getLeft(), getRight()), widthFraction);
                if (MathUtils.subtractFloats(column.getBottomBound(), getLeft()) <= maxOffset) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Same inclusive containment test as overlapsRightOffset, with the point taken as the
         * truncated left moved offset units higher.
         */
        public boolean overlapsLeftOffset(GridColumn column, int offset) {
            boolean result = false;
            if (getLeft() != 0 && getRight() != 0 && column.getBottomBound() != 0) {
                int adjustedLeft = getLeft().intValue() + offset;
                if (column.getBottomBound().intValue() <= adjustedLeft && column.getTopBound().intValue() >= adjustedLeft) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Iterates cells without a null check, so cells must be non-null here, whereas findCell
         * returns null in that case.
         */
        public GridColumn findCellOfType(GridItemType type) {
            for(GridColumn c : cells) {
                if (c.type == type) {
                    return c;
                }
            }
            return null;
        }

        public GridColumn findCell(GridItemType type) {
            if (cells != null) {
                for(GridColumn c : cells) {
                    if (c.type == type) {
                        return c;
                    }
                }
            }
            return null;
        }

        /**
         * Fills a new item from every non-empty cell whose type has a branch here and skips all
         * other types. When several cells share a type, the last one overwrites earlier values. A
         * row with no usable cells yields an item with every field at its default.
         */
        public ParsedDeliveryOrder.ParsedDeliveryItem toDeliveryItem(boolean normalizeUnit) {
            ParsedDeliveryOrder.ParsedDeliveryItem item = new ParsedDeliveryOrder.ParsedDeliveryItem();
            if (cells != null) {
                for(GridColumn c : cells) {
                    String text = c.joinText();
                    if (c.type == GridItemType.No && !TextUtils.isEmpty(text)) {
                        item.no = text;
                    } else if (c.type == GridItemType.HsCode && !TextUtils.isEmpty(text)) {
                        item.hsCode = text;
                    } else if (c.type == GridItemType.GoodsName && !TextUtils.isEmpty(text)) {
                        // Removes runs of Latin letters and their surrounding spaces, passing the
                        // unit words in the last pattern to RegexUtils.replaceAllExcept as
                        // exceptions.
                        String withoutEnglish = RegexUtils.replaceAllExcept(text, "\\s*[A-Za-z]+\\s*", "",
                                "(?i)\\s*(kg|cm|box|each|ea|bag|g)\\s*");
                        // Drops a fixed list of descriptor words plus bracketed text; the greedy
                        // .* removes everything from the first opening bracket to the last closing
                        // one of the same kind.
                        String withoutGibberish = withoutEnglish
                                .replaceAll("餐厅|员工|蔬菜|新鲜|中国|国产|进口|外地|去皮|去根|去头|/盒|切块|洗净|\\(.*\\)|\\[.*\\]", "");
                        // Strips every remaining ASCII letter, digit and whitespace, then common
                        // punctuation, leaving a bare name.
                        String withoutNoise = withoutGibberish
                                .replaceAll("[A-Za-z0-9]|\\s*", "")
                                .replaceAll("!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|/|~|\\.", "");
                        // The cleaned name is used only if it still holds a CJK ideograph. For
                        // instance, 牛肉[冷冻]12 loses the bracket and the digits to become 牛肉, stored
                        // as goodsName with the Latin-stripped text as originalGoodsName. A purely
                        // Latin name ends up empty, so the raw text fills both fields.
                        if (withoutNoise.matches("^.*[\\u4e00-\\u9fa5]+.*$")) {
                            item.originalGoodsName = withoutEnglish;
                            item.goodsName = withoutNoise;
                        } else {
                            item.originalGoodsName = text;
                            item.goodsName = item.originalGoodsName;
                        }
                    } else if (c.type == GridItemType.Quantity && !TextUtils.isEmpty(text)) {
                        item.originalQuantity = text;
                        // A value that does not parse leaves quantity at its default while
                        // originalQuantity keeps the text.
                        try {
                            item.quantity = Double.parseDouble(text);
                        } catch (Exception ignored) {
                        }
                    } else if (c.type == GridItemType.UnitPrice && !TextUtils.isEmpty(text)) {
                        item.originalUnitPrice = text;
                        try {
                            item.unitPrice = Double.parseDouble(text);
                        } catch (Exception ignored) {
                        }
                    } else if (c.type == GridItemType.AfterTaxPrice && !TextUtils.isEmpty(text)) {
                        item.originalAfterTaxPrice = text;
                        try {
                            // The first match of the type's text pattern is replaced by its first
                            // group before parsing. Any failure, including a pattern with no
                            // group, is swallowed and leaves afterTaxPrice unset.
                            item.afterTaxPrice = Double.parseDouble(text.replaceFirst(c.type.getTextPattern(), "$1"));
                        } catch (Exception ignored) {
                        }
                    } else if (c.type == GridItemType.TaxRate && !TextUtils.isEmpty(text)) {
                        // Unlike the price branches, no original text is kept for the tax rate, so
                        // an unparseable rate is lost.
                        try {
                            item.taxRate = Double.parseDouble(text.replaceFirst(c.type.getTextPattern(), "$1"));
                        } catch (Exception ignored) {
                        }
                    } else if (c.type == GridItemType.Unit && !TextUtils.isEmpty(text)) {
                        item.originalUnit = text;
                        if (normalizeUnit) {
                            item.unit = RegexUtils.normalizeKgUnit(text);
                        } else {
                            item.unit = text;
                        }
                    } else if (c.type == GridItemType.Note && !TextUtils.isEmpty(text)) {
                        item.note = text;
                    } else if (c.type == GridItemType.PackSize && !TextUtils.isEmpty(text)) {
                        item.packSize = text;
                    }
                }
            }
            return item;
        }

        /**
         * A cell scores when its type is GoodsName, Quantity, Unit or HsCode and its text is
         * non-empty and does not match the type's title pattern.
         */
        public boolean looksLikeItemRow() {
            boolean result = false;
            boolean hasQuantity = false;
            boolean hasHsCode = false;
            int matchedPatternCount = 0;
            if (cells != null) {
                for(GridColumn c : cells) {
                    String text = c.joinText();
                    // The negated test sends a non-empty, non-title GoodsName cell to the else
                    // branch, where it scores; every other cell goes through the type checks
                    // below.
                    if (c.type != GridItemType.GoodsName || TextUtils.isEmpty(text) ||
                            text.matches(c.type.getTitlePattern())) {
                        if (c.type == GridItemType.Quantity && !TextUtils.isEmpty(text) &&
                                !text.matches(c.type.getTitlePattern())) {
                            matchedPatternCount++;
                            hasQuantity = true;
                        } else if (c.type == GridItemType.Unit && !TextUtils.isEmpty(text) &&
                                !text.matches(c.type.getTitlePattern())) {
                            matchedPatternCount++;
                        } else if (c.type == GridItemType.HsCode && !TextUtils.isEmpty(text) &&
                                !text.matches(c.type.getTitlePattern())) {
                            matchedPatternCount++;
                            hasHsCode = true;
                        }
                    } else {
                        matchedPatternCount++;
                    }
                }
            }
            // Accepts either a Quantity and HsCode pair with at least three filled cells of any
            // type, or three scoring cells. For example, goods name, unit and quantity cells with
            // data score 3 and pass, while quantity and HS code alone score 2 and need a third
            // filled cell.
            if (hasQuantity && hasHsCode && countFilledCells() >= 3) {
                result = true;
            } else if (matchedPatternCount >= 3) {
                result = true;
            }
            return result;
        }
    }

    /**
     * Order-level fields, each a CellStyle2 bound to its own type.
     */
    public static class Header implements Cloneable {
        public int version;
        public CellStyle2 deliveryOrderType = new CellStyle2(true, GridItemType.DeliveryOrderType);
        public CellStyle2 orderNo = new CellStyle2(true, GridItemType.OrderNo);
        public CellStyle2 orderDate = new CellStyle2(true, GridItemType.OrderDate);
        public CellStyle2 deliveryDate = new CellStyle2(true, GridItemType.DeliveryDate);
        public CellStyle2 departments = new CellStyle2(true, GridItemType.Departments);

        /**
         * Counts which of the five fields have non-empty text, giving 0 to 5; each field's text
         * holder must be non-null.
         */
        public int countFilledFields() {
            int count = 0;
            if (!TextUtils.isEmpty(deliveryOrderType.text.text)) {
                count++;
            }
            if (!TextUtils.isEmpty(orderNo.text.text)) {
                count++;
            }
            if (!TextUtils.isEmpty(orderDate.text.text)) {
                count++;
            }
            if (!TextUtils.isEmpty(deliveryDate.text.text)) {
                count++;
            }
            if (!TextUtils.isEmpty(departments.text.text)) {
                count++;
            }
            return count;
        }

        /**
         * An order type or an order number on its own is enough; dates and departments do not
         * count.
         */
        public boolean hasOrderIdentity() {
            return !TextUtils.isEmpty(deliveryOrderType.text.text) ||
                    !TextUtils.isEmpty(orderNo.text.text);
        }

        @Override
        public Header clone() {
            try {
                return (Header) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }
    }

    public static class ColumnSet implements Cloneable {
        public static final int DEFAULT_VARIANT = 2;
        public Float left;
        public Float right;
        public List<CellGroup> columns;
        public int variant;
        public boolean defaultsApplied;

        /**
         * With applyDefaults, seeds 19 groups, one per type, in this fixed order; without it the
         * list starts empty, which clone relies on. Bounds stay null until updateBounds runs.
         */
        public ColumnSet(boolean applyDefaults) {
            columns = new ArrayList<>();
            if (applyDefaults) {
                columns.add(new CellGroup(new CellProperties(true, GridItemType.No)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.HsCode)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.GoodsName)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.Unit)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.Quantity)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.DeliveryQuantity)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.UnitPrice)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.OriginalPrice)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.AfterTaxPrice)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.Amount)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.TaxRate)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.TaxAmount)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.TotalAmount)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.DeliveryDates)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.Department)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.PackSize)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.PrNo)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.Account)));
                columns.add(new CellGroup(new CellProperties(true, GridItemType.Other)));
            }
        }

        public boolean matchesColumnLeft(TextLine line, float leftToRightEdgeRatio, float threshold) {
            boolean result = false;
            if (getLeft() != 0 && getRight() != 0 && line.getMinXValue() != 0) {
                float maxAllowed = MathUtils.multiplyFloats(
                        MathUtils.subtractFloats(getLeft(), getRight()), leftToRightEdgeRatio) + threshold;
                if (MathUtils.subtractFloats(line.getMinXValue(), getLeft()) <= maxAllowed) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Same accumulation as Row2.updateBounds, using each group's main value for left and main
         * max value for right: left keeps the largest value, right the smallest, and neither is
         * ever reset.
         */
        public void updateBounds() {
            if (columns != null) {
                for(CellGroup g : columns) {
                    float l = g.getMainValue();
                    float r = g.getMainMaxValue();
                    if (left == null || getLeft() < l) {
                        left = l;
                    }
                    if (right == null || getRight() > r) {
                        right = r;
                    }
                }
            }
        }

        public Float getLeft() {
            return left == null ? Float.valueOf(0F) : left;
        }

        /**
         * Counts groups holding text of any of the 19 default types; a group counts once however
         * many of them it matches.
         */
        public int countKnownColumns() {
            int count = 0;
            if (columns != null) {
                for(CellGroup g : columns) {
                    if (g.hasTextOfType(GridItemType.No) || g.hasTextOfType(GridItemType.HsCode) ||
                            g.hasTextOfType(GridItemType.GoodsName) || g.hasTextOfType(GridItemType.Unit) ||
                            g.hasTextOfType(GridItemType.Quantity) || g.hasTextOfType(GridItemType.DeliveryQuantity) ||
                            g.hasTextOfType(GridItemType.UnitPrice) || g.hasTextOfType(GridItemType.OriginalPrice) ||
                            g.hasTextOfType(GridItemType.AfterTaxPrice) || g.hasTextOfType(GridItemType.Amount) ||
                            g.hasTextOfType(GridItemType.TaxRate) || g.hasTextOfType(GridItemType.TaxAmount) ||
                            g.hasTextOfType(GridItemType.TotalAmount) || g.hasTextOfType(GridItemType.DeliveryDates) ||
                            g.hasTextOfType(GridItemType.Department) || g.hasTextOfType(GridItemType.PackSize) ||
                            g.hasTextOfType(GridItemType.PrNo) || g.hasTextOfType(GridItemType.Account) ||
                            g.hasTextOfType(GridItemType.Other)) {
                        count++;
                    }
                }
            }
            return count;
        }

        public Float getRight() {
            return right == null ? Float.valueOf(0F) : right;
        }

        /**
         * Counts groups, not distinct types, that hold text of any of the six listed types, and is
         * true only when exactly six do; a seventh matching group makes it false.
         */
        public boolean hasRequiredColumns() {
            int matchCount = 0;
            if (columns != null) {
                for(CellGroup g : columns) {
                    if (g.hasTextOfType(GridItemType.HsCode) || g.hasTextOfType(GridItemType.GoodsName) ||
                            g.hasTextOfType(GridItemType.Unit) || g.hasTextOfType(GridItemType.Quantity) ||
                            g.hasTextOfType(GridItemType.UnitPrice) || g.hasTextOfType(GridItemType.TotalAmount)) {
                        matchCount++;
                    }
                }
            }
            return matchCount == 6;
        }

        @Override
        public ColumnSet clone() {
            // Starts from an empty set so default groups are not duplicated and deep-copies each
            // group through its own clone. left and right stay null, so every edge check on the
            // copy returns false until updateBounds runs again.
            ColumnSet c = new ColumnSet(false);
            c.variant = variant;
            c.defaultsApplied = defaultsApplied;
            if (columns != null) {
                for(CellGroup g : columns) {
                    c.columns.add(g.clone());
                }
            }
            return c;
        }

        /**
         * Walks the groups in list order, adding each group's non-null type and stopping right
         * after stopType is added. If stopType never appears, every type is returned. Repeated
         * types are kept.
         */
        public List<GridItemType> collectTypesUntil(GridItemType stopType) {
            List<GridItemType> types = new ArrayList<>();
            if (columns != null) {
                for(CellGroup g : columns) {
                    GridItemType t = g.getAnyType();
                    if (t != null) {
                        types.add(t);
                        if (t == stopType) {
                            break;
                        }
                    }
                }
            }
            return types;
        }

        public boolean matchesColumnRight(TextLine line, float leftToRightEdgeRatio, float threshold) {
            boolean result = false;
            if (getLeft() != 0 && getRight() != 0 && line.getMaxXValue() != 0) {
                float maxAllowed = MathUtils.multiplyFloats(
                        MathUtils.subtractFloats(getLeft(), getRight()), leftToRightEdgeRatio) + threshold;
                if (MathUtils.subtractFloats(getRight(), line.getMaxXValue()) <= maxAllowed) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * A slot above zero counts as present; columns must be non-null because it is iterated
         * without a check.
         */
        public boolean containsType(GridItemType type) {
            for(CellGroup g : columns) {
                if (g.getTypeSlot(type) > 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True only for a non-empty list in which every group has both threshold and offset set; a
         * null or empty list gives false.
         */
        public boolean hasBoundsForAll() {
            boolean result = false;
            if (columns != null && !columns.isEmpty()) {
                result = true;
                for(CellGroup g : columns) {
                    if (!result || g.threshold == null || g.offset == null) {
                        result = false;
                    }
                }
            }
            return result;
        }

        /**
         * The map acts as a set of types found in any group, so the result is true when every
         * requested type is present. An empty list gives true, and a list that names a type twice
         * can never reach its own size and gives false.
         */
        public boolean containsAllTypes(List<GridItemType> types) {
            Map<GridItemType, Integer> counts = new ArrayMap<>();
            if (columns != null) {
                for(CellGroup g : columns) {
                    for(GridItemType type : types) {
                        if (g.hasTextOfType(type)) {
                            counts.put(type, 1);
                        }
                    }
                }
            }
            return counts.size() >= types.size();
        }
    }
}
