/*
 * Reads a sheet given as rows of column-indexed cells and turns it into price maintenance tables.
 * parseSheet calls findTitleLayout, which uses findHeaderRow to locate the row carrying the
 * GoodsName, Unit and GoodsInPrice titles and then collectRows to gather the data rows beneath it
 * into a DeliverySheet. toPriceTables converts each gathered row into a price item and keeps those
 * passing their own check. containsPriceTitle is a separate quick test for whether any cell
 * carries the price table title.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.TitleConflictType;
import com.evvilio.zennedor.common.file.excel.GridCell;
import com.evvilio.zennedor.common.file.excel.GridLayout;
import com.evvilio.zennedor.common.file.excel.GridRowParser;
import com.evvilio.zennedor.common.file.excel.RowGroup;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.model.ParsedPriceMaintainTable;
import com.evvilio.zennedor.model.ParsedPriceMaintainTable.ParsedPriceItem;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PriceMaintainExcelParser {

    /**
     * Throws EmptyException when no header row is found, since findTitleLayout then leaves
     * rowItems and rows null, or when a header was found but no row below it qualified.
     */
    public static DeliveryData parseSheet(Context context,
                                          List<Map<Integer, Object>> rawItems) throws EmptyException, IllegalException {
        DeliveryData result = new DeliveryData();
        result.records = rawItems;

        //title layout
        DeliverySheet sheet = findTitleLayout(context, result, null);
        if (sheet == null) {
            throw new IllegalException(context.getString(R.string.msg_price_maintain_excel_not_maintain_table));
        }
        if (sheet.rowItems == null || sheet.rows == null ||
                sheet.rows.isEmpty()) {
            throw new EmptyException(context.getString(R.string.msg_excel_file_no_data, 6));
        }

        result.sheet = sheet;

        return result;
    }

    /**
     * Builds the layout from the records already stored in result; weakHint becomes the layout
     * only when no header row is found. If neither exists, the returned sheet keeps rowItems and
     * rows null instead of throwing.
     */
    public static DeliverySheet findTitleLayout(Context context,
                                          DeliveryData result,
                                          GridLayout weakHint) throws IllegalException {
        DeliverySheet sheet = new DeliverySheet();

        // All three types must appear in a row for it to count as the header, and every kept data
        // row must carry all three as well.
        List<GridItemType> titleTypes = Arrays.asList(GridItemType.GoodsName
                , GridItemType.Unit
                , GridItemType.GoodsInPrice);
        List<GridItemType> allTypes = GridLayout.COST_COLUMNS;

        GridLayout rowTitleItem = findHeaderRow(context, result.records, titleTypes, allTypes);
        sheet.rowItems = rowTitleItem == null && weakHint != null ? weakHint : rowTitleItem;
        if (sheet.rowItems == null) {
            return sheet;
        }

        // An unlocked layout found by findHeaderRow holds its row index in sortMode, so collection
        // starts on the next row; a locked layout scans from the first row. Example: header on row
        // 3 gives forBeginIndex 4.
        int forBeginIndex = 0;
        if (!sheet.rowItems.locked) {
            forBeginIndex = sheet.rowItems.sortMode + 1;
        }


        List<RowGroup> rows = collectRows(result.records, forBeginIndex, sheet.rowItems, titleTypes);

        sheet.rows = rows;

        return sheet;
    }

    /**
     * Picks the header row by matching string cells against the title patterns of allTitleItem and
     * requiring every type in rowTitleItem. Throws IllegalException when two or more columns claim
     * one type and any of them matches no conflict pattern. Returns null if no row qualifies.
     */
    public static GridLayout findHeaderRow(Context context,
                                            List<Map<Integer, Object>> rawItems,
                                            List<GridItemType> rowTitleItem,
                                            List<GridItemType> allTitleItem) throws IllegalException {
        GridLayout result = null;

        for (int i = 0; i < rawItems.size(); i++) {
            Map<Integer, Object> itemMap = rawItems.get(i);
            if (itemMap.size() > 0) {
                // head supplies candidate cells with their patterns; compare collects clones of
                // the ones this row actually matched, each tagged with its column.
                GridLayout head = new GridLayout(allTitleItem);

                // 寻找标题栏元素
                GridLayout compare = new GridLayout(null);
                // Rows with fewer entries than required titles cannot be the header and leave
                // compare empty. Columns are read by keys 0 to size minus one, so a key at or past
                // the map size is never seen.
                if (itemMap.size() >= rowTitleItem.size()) {
                    for (int col = 0; col < itemMap.size(); col++) {
                        Object o = itemMap.get(col);
                        for (GridCell cell : head.cells) {
                            if (o instanceof String) {
                                String sz = (String) o;
                                if (!TextUtils.isEmpty(sz)) {
                                    sz = sz.trim();
                                    // Each column takes the first pattern it matches and stops, so
                                    // one column yields at most one title cell; group 1 of that
                                    // pattern becomes the cell text.
                                    if (sz.matches(cell.getPattern())) {
                                        GridCell clone = cell.clone();
                                        clone.text = sz.replaceFirst(cell.getPattern(), "$1");
                                        clone.index = col;

                                        compare.cells.add(clone);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (compare.countFilled(allTitleItem) > 0) {
                    Map<GridItemType, List<GridCell>> countMap = new ArrayMap<>();
                    for (GridCell cc : compare.cells) {
                        List<GridCell> ccs = countMap.get(cc.type);
                        if (ccs == null) {
                            ccs = new ArrayList<>();
                            countMap.put(cc.type, ccs);
                        }
                        ccs.add(cc);
                    }

                    //validate
                    for (Map.Entry<GridItemType, List<GridCell>> entry : countMap.entrySet()) {
                        // A type claimed by two or more columns is accepted only if each of those
                        // cells is moved to another type by a conflict pattern; one unresolved
                        // cell fails the whole parse.
                        if (entry.getValue().size() >= 2) {
                            boolean foundMatch;

                            List<TitleConflictType.ConflictPair> patternList = TitleConflictType.getPairList(entry.getKey());
                            for (GridCell cc : entry.getValue()) {
                                foundMatch = false;
                                if (patternList != null) {
                                    for (TitleConflictType.ConflictPair conflictPair : patternList) {
                                        if (cc.text.matches(conflictPair.pattern)) {
                                            foundMatch = true;
                                            cc.type = conflictPair.type;
                                            break;
                                        }
                                    }
                                }
                                if (!foundMatch) {
                                    throw new IllegalException(context.getString(R.string.msg_price_maintain_excel_duplicate_title_column, context.getString(R.string.is_xxx_column)));
                                }
                            }
                        }
                    }
                }

                //检测是否满足条件
                if (compare.containsAllTypes(rowTitleItem)) {
                    //此行
                    compare.sortMode = i;

                    // A later match replaces the stored one only when it sits directly below it,
                    // because i only grows and the difference is at least 1. Example: matches on
                    // rows 2, 3 and 4 end at row 4; matches on rows 2 and 5 keep row 2.
                    if (result == null) {
                        result = compare;
                    } else {
                        if (compare.sortMode - result.sortMode <= 1) {
                            result = compare;
                        }
                    }
                }
            }
        }

        return result;

    }

    /**
     * Gathers each non-empty row from forBeginIndex on, mapping its columns to header types
     * through the column index each header cell recorded; columns without a header cell are
     * ignored.
     */
    public static List<RowGroup> collectRows(List<Map<Integer, Object>> rawItems,
                                              int forBeginIndex,
                                              GridLayout rowTitleItem,
                                              List<GridItemType> titleTypes) throws IllegalException {
        List<RowGroup> result = new ArrayList<>();

        for (int i = 0; i < rawItems.size(); i++) {
            Map<Integer, Object> itemMap = rawItems.get(i);
            if (itemMap.size() > 0) {
                //begin 检查是否在标题栏下
                if (i < forBeginIndex) {
                    continue;
                }

                GridRowParser lineItem = new GridRowParser();

                // 从此行寻找所有项目元素
                for (int col = 0; col < itemMap.size(); col++) {
                    Object o = itemMap.get(col);

                    GridCell cellCell = rowTitleItem.getCellByIndex(col);
                    if (cellCell == null) {
                        //暂时没有与之对应的标题
                        continue;
                    }

                    if (o instanceof String) {
                        String sz = (String) o;
                        if (!TextUtils.isEmpty(sz)) {
                            sz = sz.trim();

                            lineItem.addCell(cellCell.type, sz, cellCell.index);
                        }
                    } else if (o instanceof Double) {
                        // Numeric cells count only under number types, stored as String.valueOf
                        // text, so 12 becomes "12.0".
                        if (GridItemType.numberTypes.contains(cellCell.type)) {
                            String sz = String.valueOf((Double) o);

                            lineItem.addCell(cellCell.type, sz, cellCell.index);
                        }
                    }
                }

                // Rows for which hasMatchingTitles holds are skipped whatever their fill.
                if (lineItem.hasMatchingTitles(titleTypes)) {
                    continue;
                }

                // A row is kept only with all required types and at least as many filled cells as
                // required types, three when called from findTitleLayout.
                if (lineItem.hasAllItemTypes(titleTypes)) {
                    if (lineItem.countFilledCells() >= titleTypes.size()) {
                        result.add(new RowGroup(lineItem));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Null marks a row that does not convert or whose item fails isConditionOk, so callers just
     * drop it.
     */
    private static ParsedPriceItem toPriceItem(GridRowParser rowItem) {
        ParsedPriceItem item = rowItem.toPriceItem();
        if (item != null && item.isConditionOk()) {
            return item;
        }
        return null;
    }

    /**
     * Builds at most one table, marked as Excel sourced, holding every row that converts to a
     * valid price item; returns an empty list when none does. data.sheet.rows must be non-null,
     * which parseSheet ensures before returning.
     */
    public static List<ParsedPriceMaintainTable> toPriceTables(DeliveryData data) {
        List<ParsedPriceMaintainTable> result = new ArrayList<>();

        DeliverySheet deliverySheet = data.sheet;

            ParsedPriceMaintainTable priceTable = new ParsedPriceMaintainTable();
            List<ParsedPriceItem> priceItemList = new ArrayList<>();
            priceTable.dataSources = DataSources.EXCEL;
            for (RowGroup group : deliverySheet.rows) {
                ParsedPriceItem item = toPriceItem(group.header);
                if (item != null) {
                    priceItemList.add(item);
                }
            }

            if (priceItemList.size() > 0) {
                priceTable.itemList = priceItemList;
                result.add(priceTable);
            }

        return result;
    }

    /**
     * True as soon as any string cell matches the price table title pattern. Cells are matched
     * untrimmed, unlike in findHeaderRow, and only keys 0 to size minus one of each row are read.
     */
    public static boolean containsPriceTitle(List<Map<Integer, Object>> rawItems) {

        for (int i = 0; i < rawItems.size(); i++) {
            Map<Integer, Object> itemMap = rawItems.get(i);
            if (itemMap.isEmpty()) {
                continue;
            }

            for (int col = 0; col < itemMap.size(); col++) {
                Object o = itemMap.get(col);
                if (o instanceof String) {
                    String sz = (String) o;
                    if (!TextUtils.isEmpty(sz) && sz.matches(GridItemType.PriceMaintainTableType.getTitlePattern())) {
                        return true;
                    }
                }
            }
        }


        return false;
    }
}
