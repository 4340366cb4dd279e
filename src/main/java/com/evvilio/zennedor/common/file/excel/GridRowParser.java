/*
 * Holds one spreadsheet row as a list of typed cells, each with a GridItemType, a text and a
 * column index, and turns it into parsed order, delivery or price models. The check methods scan
 * the cells to decide whether a row has enough typed columns or title text matching each type's
 * title pattern. Each conversion method walks the cells once, branches on the cell type, and
 * copies or parses non-empty text into one fresh result object. The setters add or update cells in
 * the same list. The copy constructor clones every cell so that two parsers never share cell
 * objects.
 */
package com.evvilio.zennedor.common.file.excel;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.model.ParsedDeliveryOrder.ParsedDeliveryItem;
import com.evvilio.zennedor.model.ParsedPriceMaintainTable.ParsedPriceItem;
import com.evvilio.zennedor.model.ParsedSortedOrder;
import com.evvilio.zennedor.model.ParsedSortedOrder.ParsedSortedItem;

import app.util.RegexUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GridRowParser {

    private static final String TAG = "com.evvilio.zennedor.common.file.excel.c";

    /**
     * The single piece of state every method reads or writes. It is public and assignable, which
     * is why the read paths check it for null before iterating.
     */
    public List<DeliverySheet.ExcelCell> rows = new ArrayList<>();

    public GridRowParser() {
    }

    /**
     * 检测给定所有类型的字段是否全部存在（仅类型存在，并不要求数据）
     */
    public boolean hasAllItemTypes(List<GridItemType> types) {
        // Used as a set: the value 1 is ignored, and only the number of distinct keys matters.
        ArrayMap<GridItemType, Integer> foundTypes = new ArrayMap<>();
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                for(GridItemType t : types) {
                    if (c.matchesType(t)) {
                        foundTypes.put(t, 1);
                    }
                }
            }
        }

        // Passes when the distinct types found reach the requested count, so an empty list passes
        // even on an empty row, and a null row fails for any non-empty list. Matching goes through
        // ExcelCell.matchesType, not through a comparison of cell.type.
        if (foundTypes.size() < types.size() ) {
            return false;
        }
        return true;
    }

    /**
     * 检测给定所有类型的字段中，标题是否均匹配（但不要求数据）
     */
    public boolean hasMatchingTitles(List<GridItemType> types) {

        // Counts matching cells, not distinct types, so two matching cells of one type add two to
        // the total.
        int matchingCount = 0;
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                // Only cells whose own type is in the list and that have text are tested, each
                // against its own type's title pattern with a whole-string String.matches.
                if (types.contains(c.type) && !TextUtils.isEmpty(c.text)) {
                    if (value.matches(c.type.getTitlePattern())) {
                        matchingCount++;
                    }
                    continue;
                }
            }
        }
        // Example: for types [GoodsName, Unit], one matching GoodsName cell and one matching Unit
        // cell give 2, which is not below 2, so the method returns true.
        if (matchingCount < types.size()) {
            return false;
        }

        return true;
    }

    /**
     * Builds a sorted item from a row whose SortedMode3 cell lists names with whole-number counts.
     * Simple fields take the text of the last non-empty cell of their type.
     */
    public ParsedSortedItem toSortedItemMode3() {
        ParsedSortedItem result = new ParsedSortedItem();

        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                if (c.type == GridItemType.No) {
                    if (!TextUtils.isEmpty(value)) {
                        result.no = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.HsCode) {
                    if (!TextUtils.isEmpty(value)) {
                        result.hsCode = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.GoodsName) {
                    if (!TextUtils.isEmpty(value)) {
                        result.goodsName = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.PackSize) {
                    if (!TextUtils.isEmpty(value)) {
                        result.packSize = value;
                        continue;
                    }
                }

                // Cells of other types and empty SortedMode3 cells add nothing to the list.
                if (c.type == GridItemType.SortedMode3) {
                    if (!TextUtils.isEmpty(value)) {
                        // Line breaks are removed first so that an entry split across lines inside
                        // one cell can still match as a single name(count) unit.
                        String cleanedValue = value.replaceAll("\r\n|\n|\r", "");

                        // The list is created as soon as a non-empty SortedMode3 cell is seen, so
                        // it may stay empty if nothing in the text matches.
                        if (result.pidNameQuantityList == null) {
                            result.pidNameQuantityList = new ArrayList<ParsedSortedOrder.PidNameQuantity>();
                        }

                        //严格匹配版本
                        List<String> matchParts = RegexUtils.findAllMatches(cleanedValue, "\\s*(\\S+?)\\s*\\(\\s*(\\d+)\\s*\\)\\s*[,，]?");

                        if (matchParts.size() > 0) {
                            for (String part : matchParts) {
                                // Each part is run through the same pattern again: $1 is the name
                                // and $2 the digits inside the parentheses. Example: the part
                                // "A(2)，" gives name "A" and quantity text "2".
                                String name = part.replaceFirst("\\s*(\\S+?)\\s*\\(\\s*(\\d+)\\s*\\)\\s*[,，]?",
                                        "$1");
                                String quantityText = part.replaceFirst("\\s*(\\S+?)\\s*\\(\\s*(\\d+)\\s*\\)\\s*[,，]?",
                                        "$2");

                                if (!TextUtils.isEmpty(quantityText)) {
                                    try {
                                        // A digit string too long for int throws
                                        // NumberFormatException, which is caught and printed, so
                                        // that part adds nothing.
                                        int quantity = Integer.parseInt(quantityText);
                                        // Each unit of quantity becomes a separate entry with only
                                        // pidName set. "A(2)，" therefore adds two entries named
                                        // "A", and a count of 0 adds none.
                                        if (quantity > 0) {
                                            for (int i=0; i<quantity; i++) {
                                                ParsedSortedOrder.PidNameQuantity pidNameQuantity = new ParsedSortedOrder.PidNameQuantity();
                                                pidNameQuantity.pidName = name;
                                                result.pidNameQuantityList.add(pidNameQuantity);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a sorted item with goods, price and tax fields plus one client entry. Each scalar
     * field ends up with the last non-empty cell of its type that parses.
     */
    public ParsedSortedItem toSortedItemWithPrices() {
        ParsedSortedItem result = new ParsedSortedItem();
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                if (c.type == GridItemType.GoodsName) {
                    if (!TextUtils.isEmpty(value)) {
                        result.goodsName = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.Unit) {
                    if (!TextUtils.isEmpty(value)) {
                        // The "kg/公斤" alternative comes first so that text such as "kg/公斤" becomes
                        // "公斤" in one replacement and not "公斤/公斤". Any of the listed kilogram
                        // spellings becomes "公斤".
                        result.unit = value.replaceAll("kg/公斤|千克|Kilogram|KiloGram|kg|KG|Kg",
                                "公斤");
                        continue;
                    }
                }

                if (c.type == GridItemType.UnitPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // Group 1 of the type's text pattern is taken out before parsing. A
                            // parse failure is swallowed and leaves the field unchanged. With no
                            // continue, control falls through the later checks, none of which
                            // match a price type.
                            result.unitPrice = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                        } catch (Exception ex) {}
                    }
                } else if (c.type == GridItemType.AfterTaxPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            result.afterTaxPrice = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                        } catch (Exception ex) {}
                    }
                } else if (c.type == GridItemType.TaxRate) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            result.taxRate = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                            // 小于0.5的税率视为小数，换算为百分比
                            if (result.taxRate < 0.5 && result.taxRate >= 0.0) {
                                // Example: "0.13" parses to 0.13, which is below 0.5, so it
                                // becomes 13.0. "13" stays 13.0, and "0.5" stays 0.5 because it is
                                // not below the bound.
                                result.taxRate = result.taxRate * 100.0;
                            }
                        } catch (Exception ex) {}
                    }
                }

                if (c.type == GridItemType.PackSize) {
                    if (!TextUtils.isEmpty(value)) {
                        result.packSize = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.ClientName) {
                    if (!TextUtils.isEmpty(value)) {
                        // ClientName, Quantity and Note cells all set fields on the entry returned
                        // by getDefaultPidNameQuantity() instead of creating list entries here.
                        result.getDefaultPidNameQuantity().pidName = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.Quantity) {
                    if (!TextUtils.isEmpty(value)) {
                        ParsedSortedOrder.PidNameQuantity pidNameQuantity = result.getDefaultPidNameQuantity();
                        try {
                            // Unlike the price fields, the quantity text is parsed as it stands,
                            // with no pattern extraction. A failure is printed, and the method
                            // then moves on to the next cell.
                            pidNameQuantity.quantity = Double.parseDouble(value);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        continue;
                    }
                }

                if (c.type == GridItemType.Note) {
                    if (!TextUtils.isEmpty(value)) {
                        ParsedSortedOrder.PidNameQuantity pidNameQuantity = result.getDefaultPidNameQuantity();
                        pidNameQuantity.note = value;
                        continue;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts the cells with non-null, non-empty text, whatever their type. A null row gives 0.
     */
    public int countFilledCells() {
        int cellCount = 0;
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                if (!TextUtils.isEmpty(value)) {
                    cellCount++;
                }
            }
        }
        return cellCount;
    }

    /**
     * Counts non-empty cells of the four types GoodsName, Quantity, Unit and HsCode. Repeated
     * cells of one type each add to the count.
     */
    public boolean hasMinimalColumns() {
        int columnCount = 0;
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                if (c.type == GridItemType.GoodsName) {
                    if (!TextUtils.isEmpty(value)) {
                        columnCount++;
                        continue;
                    }
                }

                if (c.type == GridItemType.Quantity) {
                    if (!TextUtils.isEmpty(value)) {
                        columnCount++;
                        continue;
                    }
                }

                if (c.type == GridItemType.Unit) {
                    if (!TextUtils.isEmpty(value)) {
                        columnCount++;
                        continue;
                    }
                }

                if (c.type == GridItemType.HsCode) {
                    if (!TextUtils.isEmpty(value)) {
                        columnCount++;
                        continue;
                    }
                }
            }
        }

        // At least three such cells are required. Example: name, quantity and unit filled with
        // HsCode empty gives 3 and passes, while name and unit alone give 2 and fail.
        if (columnCount < 3) {
            return false;
        }

        return true;
    }

    /**
     * True only when GoodsName, Quantity and Unit each have at least one non-empty cell whose
     * whole text matches that type's title pattern. Other types are ignored.
     */
    public boolean hasRequiredTitles() {
        boolean hasName = false;
        boolean hasQuantity = false;
        boolean hasUnit = false;
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                if (c.type == GridItemType.GoodsName) {
                    if (!TextUtils.isEmpty(value)) {
                        if (value.matches(c.type.getTitlePattern())) {
                            hasName = true;
                        }
                        continue;
                    }
                }

                if (c.type == GridItemType.Quantity) {
                    if (!TextUtils.isEmpty(value)) {
                        if (value.matches(c.type.getTitlePattern())) {
                            hasQuantity = true;
                        }
                        continue;
                    }
                }

                if (c.type == GridItemType.Unit) {
                    if (!TextUtils.isEmpty(value)) {
                        if (value.matches(c.type.getTitlePattern())) {
                            hasUnit = true;
                        }
                        continue;
                    }
                }
            }
        }

        // One missing title among the three is enough to fail, and a null row always fails.
        if (!hasName || !hasQuantity || !hasUnit) {
            return false;
        }
        return true;
    }

    /**
     * Copy constructor. Clones each cell into this parser's own list, so later changes to either
     * parser's cells do not show in the other. A null source list gives an empty row.
     */
    public GridRowParser(GridRowParser r) {
        if (r.rows != null) {
            for (DeliverySheet.ExcelCell c : r.rows) {
                rows.add(c.clone());
            }
        }
    }

    /**
     * True when any cell of the given type has text that fully matches the pattern, since
     * String.matches anchors both ends. Cells with null text are skipped, but empty text is still
     * tested.
     */
    public boolean matchesValue(GridItemType type, String pattern) {
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                if (c.type == type) {
                    String value = c.text;
                    if (value != null) {
                        if (value.matches(pattern)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first cell of the type in list order, or null when there is none or the row is
     * null. The setters below rely on this first-match rule.
     */
    public DeliverySheet.ExcelCell findCell(GridItemType type) {
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                if (c.type == type) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * True when any cell of the type has non-empty text. A cell with empty text counts as absent
     * here, unlike in findCell.
     */
    public boolean hasNonEmptyValue(GridItemType type) {
        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                if (c.type == type) {
                    if (!TextUtils.isEmpty(c.text)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Updates the text of the first cell of the type in place. If none exists, it appends a new
     * cell of that type. The return value is always true.
     */
    public boolean setCellValue(GridItemType type, String value) {
        DeliverySheet.ExcelCell cell = this.findCell(type);

        if (cell == null) {
            cell = new DeliverySheet.ExcelCell(false, type);
            // The new cell's column is the current list size. Example: with four cells, the
            // appended cell gets index 4.
            cell.columnIndex = this.rows.size();
            this.rows.add(cell);
        }

        cell.text = value;
        return true;
    }

    /**
     * Always appends, even when a cell of the type already exists. findCell and the setters then
     * still see the earlier cell first. The return value is always true.
     */
    public boolean addCell(GridItemType type, String value, int index) {
        DeliverySheet.ExcelCell cell;

        cell = new DeliverySheet.ExcelCell(false, type);
        cell.columnIndex = index;
        cell.text = value;
        this.rows.add(cell);
        return true;
    }

    /**
     * The index is used only when a new cell is created. An existing cell of the type keeps its
     * column index and gets only the new text.
     */
    public boolean setCellValueAt(GridItemType type, String value, int index) {
        DeliverySheet.ExcelCell cell = this.findCell(type);

        if (cell == null) {
            cell = new DeliverySheet.ExcelCell(false, type);
            cell.columnIndex = index;
            this.rows.add(cell);
        }

        cell.text = value;
        return true;
    }

    /**
     * Builds a sorted item from a row whose SortedMode1 cell holds entries such as
     * "(name-note)quantity unit" joined by "+". Simple fields take the last non-empty cell of
     * their type.
     */
    public ParsedSortedItem toSortedItemMode1() {
        ParsedSortedItem result = new ParsedSortedItem();

        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                if (c.type == GridItemType.No) {
                    if (!TextUtils.isEmpty(value)) {
                        result.no = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.HsCode) {
                    if (!TextUtils.isEmpty(value)) {
                        result.hsCode = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.GoodsName) {
                    if (!TextUtils.isEmpty(value)) {
                        result.goodsName = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.PackSize) {
                    if (!TextUtils.isEmpty(value)) {
                        result.packSize = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.SortedMode1) {
                    if (!TextUtils.isEmpty(value)) {
                        // Line breaks are removed so that entries wrapped inside the cell join
                        // into one string before matching.
                        String cleaned_value = value.replaceAll("\r\n|\n|\r", "");

                        //严格匹配版本
                        List<String> match_parts = RegexUtils.findAllMatches(cleaned_value,
                                "\\(\\s*(\\S+?)\\s*(?:-\\s*(\\S*?))?\\s*\\)\\s*(\\d+(?:\\.\\d+)?)\\s*([\\u4e00-\\u9fa5/_a-zA-Z0-9]*)\\s*\\+?");

                        // Each matched part is run through the same pattern several times to pull
                        // out its groups. Example: "(P1-hot)2.5kg+" gives name P1, note hot,
                        // quantity 2.5 and unit kg.
                        if (match_parts.size() > 0) {
                            for (String part : match_parts) {
                                ParsedSortedOrder.PidNameQuantity pidNameQuantity = new ParsedSortedOrder.PidNameQuantity();
                                pidNameQuantity.pidName = part.replaceFirst("\\(\\s*(\\S+?)\\s*(?:-\\s*(\\S*?))?\\s*\\)\\s*(\\d+(?:\\.\\d+)?)\\s*([\\u4e00-\\u9fa5/_a-zA-Z0-9]*)\\s*\\+?",
                                        "$1");
                                // Group 2, the note after the dash, is optional, so an entry like
                                // "(P1)3" has no note group to insert.
                                pidNameQuantity.note = StringUtils.replaceFirstSafe(part,
                                        "\\(\\s*(\\S+?)\\s*(?:-\\s*(\\S*?))?\\s*\\)\\s*(\\d+(?:\\.\\d+)?)\\s*([\\u4e00-\\u9fa5/_a-zA-Z0-9]*)\\s*\\+?",
                                        "$2"
                                        );
                                // Keeps the number and unit as written, for example "2.5kg",
                                // before the unit is normalised.
                                pidNameQuantity.originalQuantity = part.replaceFirst("\\(\\s*(\\S+?)\\s*(?:-\\s*(\\S*?))?\\s*\\)\\s*(\\d+(?:\\.\\d+)?)\\s*([\\u4e00-\\u9fa5/_a-zA-Z0-9]*)\\s*\\+?",
                                        "$3$4");

                                String quantity_text = part.replaceFirst("\\(\\s*(\\S+?)\\s*(?:-\\s*(\\S*?))?\\s*\\)\\s*(\\d+(?:\\.\\d+)?)\\s*([\\u4e00-\\u9fa5/_a-zA-Z0-9]*)\\s*\\+?",
                                        "$3");
                                String unit_text = part.replaceFirst("\\(\\s*(\\S+?)\\s*(?:-\\s*(\\S*?))?\\s*\\)\\s*(\\d+(?:\\.\\d+)?)\\s*([\\u4e00-\\u9fa5/_a-zA-Z0-9]*)\\s*\\+?",
                                        "$4");

                                try {
                                    // A parse failure is printed and leaves quantity as it was,
                                    // and the filter below then drops the entry unless quantity is
                                    // set and positive.
                                    pidNameQuantity.quantity = Double.parseDouble(quantity_text);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                if (!TextUtils.isEmpty(unit_text)) {
                                    // The same kilogram normalisation as elsewhere, so "kg"
                                    // becomes "公斤". Units such as "箱" pass through unchanged.
                                    pidNameQuantity.unit = unit_text.replaceAll("kg/公斤|千克|Kilogram|KiloGram|kg|KG|Kg",
                                            "公斤");
                                }

                                // Only entries with a positive quantity are kept. The list is
                                // created on the first kept entry, so it stays null when no entry
                                // qualifies.
                                if (pidNameQuantity.quantity != null && pidNameQuantity.quantity > 0) {
                                    if (result.pidNameQuantityList == null) {
                                        result.pidNameQuantityList = new ArrayList<ParsedSortedOrder.PidNameQuantity>();
                                    }

                                    result.pidNameQuantityList.add(pidNameQuantity);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a delivery item from the row. Every cell type seen is recorded, and each known type
     * fills its fields. Text fields keep the last non-empty cell of their type, while each parsed
     * number keeps the last value that parsed.
     */
    public ParsedDeliveryItem toDeliveryItem(boolean saveOriginalGoodsName) {
        ParsedDeliveryItem r = new ParsedDeliveryItem();

        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                // Types are recorded for every cell, including empty ones, once each and in the
                // order first seen.
                if (!r.getItemTypeList().contains(c.type)) {
                    r.getItemTypeList().add(c.type);
                }

                if (c.type == GridItemType.No) {
                    if (!TextUtils.isEmpty(value)) {
                        r.no = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.HsCode) {
                    if (!TextUtils.isEmpty(value)) {
                        r.hsCode = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.GoodsName) {
                    // The goods name is split into a Chinese-only name and a filtered original
                    // name, with a fallback to the raw text.
                    if (!TextUtils.isEmpty(value)) {
                        // 检测混合在一起的字符，英文+数字+符号+中文，使它们分别存在
                        // 1、另英文部分排除
                        String value_tmp = RegexUtils.replaceAllExcept(value,
                                "\\s*[A-Za-z]+\\s*",
                                "",
                                "(?i)\\s*(kg|cm|box|each|ea|bag|g)\\s*");

                        // 2、另纯中文部分排除
                        // 3、只留下中文
                        String zh_value = value_tmp
                                .replaceAll("餐厅|员工|蔬菜|新鲜|中国|国产|进口|外地|去皮|去根|去头|/盒|切块|洗净|\\(.*\\)|\\[.*\\]", "")
                                .replaceAll("[A-Za-z0-9]|\\s*", "")
                                .replaceAll("!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|/|~|\\.", "");

                        // zh_value removes the listed descriptor words and any bracketed span
                        // (greedy, from the first bracket to the last), then all ASCII letters,
                        // digits and whitespace, then the listed symbols. Example: "新鲜番茄(大)2kg"
                        // becomes "番茄". If no Chinese character is left, both names keep the raw
                        // text.
                        if (!zh_value.matches("^.*[\\u4e00-\\u9fa5]+.*$")) {
                            r.originalGoodsName = value;
                            // 失去了中文品名的，采用原样的品名
                            r.goodsName = value;
                        } else {
                            // When Chinese remains, the original name stores the text after the
                            // first letter-filtering step, not the raw cell text.
                            r.originalGoodsName = value_tmp;
                            r.goodsName = zh_value;
                        }
                        continue;
                    }
                }

                if (c.type == GridItemType.Quantity) {
                    if (!TextUtils.isEmpty(value)) {
                        r.originalQuantity = value;
                        try {
                            // originalQuantity always keeps the raw text. quantity is set only
                            // when the whole text parses as a double, so a value like "3kg" leaves
                            // it unset.
                            r.quantity = Double.parseDouble(value);
                        } catch (Exception ex) {}
                        continue;
                    }
                }

                if (c.type == GridItemType.UnitPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        r.originalUnitPrice = value;
                        try {
                            // Group 1 of the type's text pattern is taken out before parsing, as
                            // in the sorted-item path. The raw text is kept in originalUnitPrice
                            // either way.
                            r.unitPrice = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                        } catch (Exception ex) {}
                        continue;
                    }
                } else if (c.type == GridItemType.AfterTaxPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        r.originalAfterTaxPrice = value;
                        try {
                            r.afterTaxPrice = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                        } catch (Exception ex) {}
                        continue;
                    }
                } else if (c.type == GridItemType.TaxRate) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            r.taxRate = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                            // 小于0.5的税率视为小数，换算为百分比
                            if (r.taxRate < 0.5 && r.taxRate >= 0.0) {
                                // Example: "0.06" parses to 0.06 and becomes 6.0. Values of 0.5 or
                                // more, or below zero, are kept as parsed.
                                r.taxRate = r.taxRate * 100.0;
                            }
                        } catch (Exception ex) {}
                        continue;
                    }
                }

                if (c.type == GridItemType.Unit) {
                    if (!TextUtils.isEmpty(value)) {
                        r.originalUnit = value;

                        // The flag chooses the unit: when true, the unit goes through
                        // UnitUtils.normalizeUnit, and otherwise it is copied as written.
                        // originalUnit always holds the raw text.
                        if (saveOriginalGoodsName) {
                            r.unit = app.util.UnitUtils.normalizeUnit(value);
                        } else {
                            r.unit = value;
                        }
                        continue;
                    }
                }

                if (c.type == GridItemType.Note) {
                    if (!TextUtils.isEmpty(value)) {
                        r.note = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.Locations) {
                    if (!TextUtils.isEmpty(value)) {
                        r.location = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.Departments) {
                    if (!TextUtils.isEmpty(value)) {
                        r.department = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.PackSize) {
                    if (!TextUtils.isEmpty(value)) {
                        r.packSize = value;
                        continue;
                    }
                }

            }
        }

        return r;
    }

    /**
     * Builds a sorted item in which each Anything cell becomes an entry named by the header cell
     * at the same column index in notes. Goods, unit and price fields are handled as in the priced
     * variant.
     */
    public ParsedSortedItem toSortedItemFromAnything(GridLayout notes) {
        ParsedSortedItem result = new ParsedSortedItem();

        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                if (c.type == GridItemType.GoodsName) {
                    if (!TextUtils.isEmpty(value)) {
                        result.goodsName = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.Unit) {
                    if (!TextUtils.isEmpty(value)) {
                        result.unit = value.replaceAll("kg/公斤|千克|Kilogram|KiloGram|kg|KG|Kg",
                                "公斤");
                        continue;
                    }
                }

                if (c.type == GridItemType.UnitPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            result.unitPrice = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                        } catch (Exception ex) {}
                    }
                } else if (c.type == GridItemType.AfterTaxPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            result.afterTaxPrice = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                        } catch (Exception ex) {}
                    }
                } else if (c.type == GridItemType.TaxRate) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            result.taxRate = Double.parseDouble(value.replaceFirst(c.type.getTextPattern(),
                                    "$1"));
                            // 小于0.5的税率视为小数，换算为百分比
                            if (result.taxRate < 0.5 && result.taxRate >= 0.0) {
                                result.taxRate = result.taxRate * 100.0;
                            }
                        } catch (Exception ex) {}
                    }
                }

                if (c.type == GridItemType.Anything) {
                    if (!TextUtils.isEmpty(value)) {
                        // 需要表头部分给予支持

                        GridCell header = notes.getCellByIndex(c.columnIndex);

                        // An Anything cell with no header cell, or with a header that has no text,
                        // is skipped because the entry would have no name.
                        if (header == null || TextUtils.isEmpty(header.text)) {
                            continue;
                        }

                        // The value must be a number, optionally followed by one token without
                        // spaces. Example: "3 箱" matches with quantity 3 and unit 箱, while "about
                        // 3" does not match and is skipped.
                        if (value.matches("^\\s*(\\d+(?:\\.\\d+)?)\\s*(\\S*)?\\s*$")) {
                            ParsedSortedOrder.PidNameQuantity pidNameQuantity = new ParsedSortedOrder.PidNameQuantity();
                            pidNameQuantity.pidName = header.text;
                            pidNameQuantity.originalQuantity = value;
                            // The column index is stored so each entry can be linked back to its
                            // header column.
                            pidNameQuantity.index = c.columnIndex;

                            String quantity_text = pidNameQuantity.originalQuantity.replaceFirst("^\\s*(\\d+(?:\\.\\d+)?)\\s*(\\S*)?\\s*$",
                                    "$1");
                            String unit_text = pidNameQuantity.originalQuantity.replaceFirst("^\\s*(\\d+(?:\\.\\d+)?)\\s*(\\S*)?\\s*$",
                                    "$2");

                            try {
                                pidNameQuantity.quantity = Double.parseDouble(quantity_text);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (!TextUtils.isEmpty(unit_text)) {
                                // A unit written as kg, KG, Kg, 千克 or Kilogram becomes "公斤", so
                                // "2kg" gives quantity 2 and unit 公斤.
                                pidNameQuantity.unit = unit_text.replaceAll("kg/公斤|千克|Kilogram|KiloGram|kg|KG|Kg",
                                        "公斤");
                            }

                            // Entries with a zero or unparsed quantity are dropped. The list
                            // exists only once an entry is kept.
                            if (pidNameQuantity.quantity != null && pidNameQuantity.quantity > 0) {
                                if (result.pidNameQuantityList == null) {
                                    result.pidNameQuantityList = new ArrayList<ParsedSortedOrder.PidNameQuantity>();
                                }

                                result.pidNameQuantityList.add(pidNameQuantity);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a price item from the goods name, the unit and five price columns. Each price is
     * parsed as a plain double with no pattern extraction.
     */
    public ParsedPriceItem toPriceItem() {
        ParsedPriceItem r = new ParsedPriceItem();

        if (this.rows != null) {
            for (DeliverySheet.ExcelCell c : this.rows) {
                String value = c.text;

                if (c.type == GridItemType.GoodsName) {
                    if (!TextUtils.isEmpty(value)) {
                        r.goodsName = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.Unit) {
                    if (!TextUtils.isEmpty(value)) {
                        r.unit = value;
                        continue;
                    }
                }

                if (c.type == GridItemType.GoodsInPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            r.goodsInPrice = Double.parseDouble(value);
                        } catch (Exception exception) {
                            // A failed parse leaves the price field unchanged and moves on to the
                            // next cell, so a non-numeric cell never clears a value set by an
                            // earlier cell.
                            continue;
                        }
                    }
                }

                if (c.type == GridItemType.FitCustomerSalesPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            r.fitCustomerSalesPrice = Double.parseDouble(value);
                        } catch (Exception exception) {
                            continue;
                        }
                    }
                }

                if (c.type == GridItemType.OrdinaryCustomerSalesPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            r.ordinaryCustomerSalesPrice = Double.parseDouble(value);
                        } catch (Exception exception) {
                            continue;
                        }
                    }
                }

                if (c.type == GridItemType.SilverCustomerSalesPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            r.silverCustomerSalesPrice = Double.parseDouble(value);
                        } catch (Exception exception) {
                            continue;
                        }
                    }
                }

                if (c.type == GridItemType.GoldCustomerSalesPrice) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            r.goldCustomerSalesPrice = Double.parseDouble(value);
                        } catch (Exception exception) {
                            continue;
                        }
                    }
                }
            }
        }
        return r;
    }

}
