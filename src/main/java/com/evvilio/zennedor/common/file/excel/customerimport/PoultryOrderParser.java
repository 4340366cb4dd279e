/*
 * Turns spreadsheet rows, given as lists of column-indexed cell maps, into a poultry order, and
 * separately into layout-driven row groups and price tables. parseOrder first runs
 * readGoodsHeader, which finds the goods-name, goods-number and assist-unit title cells in one
 * column, resolves each goods column through DaoHelper, and stores the column map, name column and
 * first data row on the shared ParsedPoultryOrder. fillRowItems then reads those three fields to
 * walk the customer rows. Each row is matched to a customer by parseRowItem, and each goods cell
 * becomes a CellItem through parseCellItem or buildNumericCell. parseExcelRows, toPriceTables and
 * hasPoultryOrderTitle work on their own inputs and do not touch the order path.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.excel.GridCell;
import com.evvilio.zennedor.common.file.excel.GridLayout;
import com.evvilio.zennedor.common.file.excel.GridRowParser;
import com.evvilio.zennedor.common.file.excel.RowGroup;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ParsedPoultryOrder;
import com.evvilio.zennedor.model.ParsedPriceMaintainTable;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

import app.util.StringUtils;

public class PoultryOrderParser {

    /**
     * Any IllegalException from header or row parsing ends the whole parse, so no partly built
     * order is returned.
     */
    public static ParsedPoultryOrder parseOrder(Context context, Long mchId, List<Map<Integer, Object>> rows) throws EmptyException, IllegalException {
        ParsedPoultryOrder entity = new ParsedPoultryOrder();
        // The header must be read first: fillRowItems depends on goodsItemMap, goodsNameColumn and
        // rowItemStartIndex, which only readGoodsHeader sets.
        readGoodsHeader(context, mchId, rows, entity);
        fillRowItems(context, mchId, rows, entity);
        return entity;
    }

    /**
     * Builds rowItemList from every data row that names a known customer and has at least one
     * usable goods cell. Rows yielding no cells are dropped rather than kept empty.
     */
    public static void fillRowItems(Context context, Long mchId, List<Map<Integer, Object>> rows, ParsedPoultryOrder entity) throws IllegalException {
        // Matches one weight entry: an optional leading name, a decimal number and an optional
        // unit from GoodsItem.WeightUnit. parseCellItem reads these as groups $1, $2 and $3. For
        // example "12.5" gives an empty name and weight 12.5.
        final String customerPattern = "(?i)^\\s*(.*?)\\s*(\\d+(?:\\.\\d+)?)\\s*" + GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true) + "?\\s*$";
        // Matches the literal 开 followed by a decimal number, such as "开3.5"; parseCellItem stores
        // the captured number as the cell's unit price.
        final String goodsNoPattern = "(?i)^\\s*开\\s*(\\d+(?:\\.\\d+)?)\\s*$";
        Map<Integer, ParsedPoultryOrder.ParsedGoodsItem> goodsItemMap = entity.goodsItemMap;
        // With no goods map nothing is parsed, and rowItemList keeps whatever value it already
        // had.
        if (null != goodsItemMap) {
            List<ParsedPoultryOrder.ParsedRowItem> rowItems = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                Map<Integer, Object> cellMap = rows.get(i);
                // Rows above rowItemStartIndex hold the header titles and are never read as
                // customers.
                if (i >= entity.rowItemStartIndex) {
                    // A null result means the name cell is blank, not text, or the total row, so
                    // the row is skipped. An unknown customer name throws instead.
                    ParsedPoultryOrder.ParsedRowItem rowItem = parseRowItem(context, mchId, cellMap, entity.goodsNameColumn);
                    if (null != rowItem) {
                        Map<Integer, ParsedPoultryOrder.CellItem> subCellMap = new ArrayMap<>();
                        // Columns are read by index from goodsNameColumn + 1 up to the map size,
                        // so cells are expected under contiguous keys starting at 0. Columns
                        // without a resolved goods item are ignored.
                        for (int j = (entity.goodsNameColumn + 1); j < cellMap.size(); j++) {
                            ParsedPoultryOrder.ParsedGoodsItem goodsItem = goodsItemMap.get(j);
                            if (null != goodsItem) {
                                Object rawData = cellMap.get(j);
                                ParsedPoultryOrder.CellItem cellItem = null;
                                if (rawData instanceof String) {
                                    String s = (String) rawData;
                                    if (!TextUtils.isEmpty(s)) {
                                        // A limit of 3 keeps any further slashes inside the third
                                        // part. For example "10/开3/a/b" gives "10", "开3" and
                                        // "a/b", which parseCellItem treats as weights, price and
                                        // note.
                                        String[] groups = s.trim().split("/", 3);
                                        List<String> groupList = Arrays.asList(groups);
                                        if (groupList.size() > 0) {
                                            cellItem = parseCellItem(mchId, groupList, customerPattern, goodsNoPattern, goodsItem);
                                        }
                                    }
                                } else if (rawData instanceof Double) {
                                    Double d = (Double) rawData;
                                    // A plain positive number is taken as a single weight for this
                                    // column's goods; zero or negative values are left out.
                                    if (d > 0) {
                                        cellItem = buildNumericCell(d, goodsItem);
                                        subCellMap.put(j, cellItem);
                                    }
                                }
                                if (null != cellItem) {
                                    subCellMap.put(j, cellItem);
                                }
                            }
                        }
                        // Cells are collected in subCellMap entry order, and a row contributes a
                        // row item only if some column produced a cell.
                        if (subCellMap.size() > 0) {
                            List<ParsedPoultryOrder.CellItem> cellItemList = new ArrayList<>();
                            Set<Map.Entry<Integer, ParsedPoultryOrder.CellItem>> entries = subCellMap.entrySet();
                            for (Map.Entry<Integer, ParsedPoultryOrder.CellItem> entry : entries) {
                                ParsedPoultryOrder.CellItem cellItem = entry.getValue();
                                if (null == cellItem) {
                                    throw new IllegalException(rowItem.cardName + " column = " + entry.getKey() + " is null");
                                }
                                cellItemList.add(cellItem);
                            }
                            rowItem.cellItemList = cellItemList;
                            rowItems.add(rowItem);
                        }
                    }
                }
            }
            entity.rowItemList = rowItems;
        }
    }

    /**
     * Records the first cell matching each title pattern, checks that all three titles exist in
     * the same column, then reads the goods columns to the right of it. Each goods column is keyed
     * by its column index.
     */
    public static void readGoodsHeader(Context context, Long mchId, List<Map<Integer, Object>> rows, ParsedPoultryOrder entity) throws IllegalException {
        //****** 商品参数读取 ******//
        Map<Integer, ParsedPoultryOrder.ParsedGoodsItem> goodsItemMap = new ArrayMap<>();
        Integer goodsNameRow = null;
        Integer goodsNameColumn = null;
        Integer goodsNoRow = null;
        Integer goodsNoColumn = null;
        Integer assistUnitRow = null;
        Integer assistUnitColumn = null;
        for (int i = 0; i < rows.size(); i++) {
            Map<Integer, Object> cellMap = rows.get(i);
            if (cellMap.size() > 0) {
                // Because of the break statements below, at most one title is recorded per row, so
                // the three titles must sit in different rows.
                for (int j = 0; j < cellMap.size(); j++) {
                    Object cell = cellMap.get(j);
                    if (!(cell instanceof String)) {
                        continue;
                    }

                    String cellStr = (String) cell;
                    if (TextUtils.isEmpty(cellStr)) {
                        continue;
                    }

                    cellStr = cellStr.trim();
                    // The null checks keep the first match of each title; later matching cells are
                    // ignored.
                    if (null == goodsNameRow && null == goodsNameColumn) {
                        if (cellStr.matches(GridItemType.GoodsName.getTitlePattern())) {
                            goodsNameRow = i;
                            goodsNameColumn = j;
                            break;
                        }
                    }
                    if (null == goodsNoRow && null == goodsNoColumn) {
                        if (cellStr.matches(GridItemType.GoodsNo.getTitlePattern())) {
                            goodsNoRow = i;
                            goodsNoColumn = j;
                            break;
                        }
                    }
                    if (null == assistUnitRow && null == assistUnitColumn) {
                        if (cellStr.matches(GridItemType.AssistUnit.getTitlePattern())) {
                            assistUnitRow = i;
                            assistUnitColumn = j;
                            break;
                        }
                    }
                }
            }
        }

        {
            // Each missing title throws with that title's name, checked in the order name, number,
            // unit.
            if (null == goodsNameRow || null == goodsNameColumn) {
                throw new IllegalException(context.getString(R.string.error_ff_template_illegal, context.getString(R.string.title_goods_name)));
            }

            if (null == goodsNoRow || null == goodsNoColumn) {
                throw new IllegalException(context.getString(R.string.error_ff_template_illegal, context.getString(R.string.title_goods_no)));
            }

            if (null == assistUnitRow || null == assistUnitColumn) {
                throw new IllegalException(context.getString(R.string.error_ff_template_illegal, context.getString(R.string.title_assist_unit)));
            }

            // All three titles must share a column, because the goods columns for name, number and
            // unit are all read from goodsNameColumn + 1 onward.
            if (!goodsNoColumn.equals(goodsNameColumn) || !assistUnitColumn.equals(goodsNameColumn)) {
                throw new IllegalException(context.getString(R.string.error_ff_template_illegal, "商品名称,商品序号,辅助单位不在同一列"));
            }
        }

        // Each of the three title rows is distinct, so at most one branch applies per row. A
        // ParsedGoodsItem is created on first sight of its column, whichever row reaches it first.
        for (int i = 0; i < rows.size(); i++) {
            Map<Integer, Object> cellMap = rows.get(i);
            if (i == goodsNameRow) {
                for (int j = goodsNameColumn + 1; j < cellMap.size(); j++) {
                    Object cell = cellMap.get(j);
                    if (!(cell instanceof String)) {
                        continue;
                    }

                    String cellStr = (String) cell;
                    if (TextUtils.isEmpty(cellStr)) {
                        continue;
                    }
                    cellStr = cellStr.trim();

                    ParsedPoultryOrder.ParsedGoodsItem goodsItem = goodsItemMap.get(j);
                    if (null == goodsItem) {
                        goodsItem = new ParsedPoultryOrder.ParsedGoodsItem();
                        goodsItemMap.put(j, goodsItem);
                    }
                    goodsItem.originalGoodsName = cellStr;
                    goodsItem.goodsName = goodsItem.originalGoodsName;
                }
            } else if (i == goodsNoRow) {
                for (int j = goodsNameColumn + 1; j < cellMap.size(); j++) {
                    Object cell = cellMap.get(j);
                    if (!(cell instanceof String)) {
                        continue;
                    }
                    String cellStr = (String) cell;
                    if (TextUtils.isEmpty(cellStr)) {
                        continue;
                    }
                    cellStr = cellStr.trim();
                    if (TextUtils.isEmpty(cellStr)) {
                        continue;
                    }

                    ParsedPoultryOrder.ParsedGoodsItem goodsItem = goodsItemMap.get(j);
                    if (null == goodsItem) {
                        goodsItem = new ParsedPoultryOrder.ParsedGoodsItem();
                        goodsItemMap.put(j, goodsItem);
                    }
                    goodsItem.originalGoodsNo = cellStr;
                    // A non-integer goods number leaves goodsNo null; the lookup below is then
                    // skipped and the check after it throws with the raw text.
                    try {
                        goodsItem.goodsNo = Integer.parseInt(cellStr);
                    } catch (Exception ignored) {
                        // pass
                    }

                    if (null != goodsItem.goodsNo) {
                        // Looks up goods by number with mode 1; when several match, the first one
                        // in the returned list is used.
                        List<GoodsItem> goodsItemList = DaoHelper.getInstance().findGoodsItemsByAdModeAndCount(mchId, 1, goodsItem.goodsNo.intValue());
                        if (goodsItemList.size() > 0) {
                            goodsItem.goodsItem = goodsItemList.get(0);
                        }
                    }

                    // Any non-empty goods-number cell that does not resolve stops the whole
                    // import, naming the original cell text.
                    if (null == goodsItem.goodsItem) {
                        throw new IllegalException(context.getString(R.string.illegal_exception_078a, goodsItem.originalGoodsNo));
                    }
                }
            } else if (i == assistUnitRow) {
                for (int j = goodsNameColumn + 1; j < cellMap.size(); j++) {
                    Object cell = cellMap.get(j);
                    if (!(cell instanceof String)) {
                        continue;
                    }
                    String cellStr = (String) cell;
                    if (TextUtils.isEmpty(cellStr)) {
                        continue;
                    }
                    cellStr = cellStr.trim();
                    if (TextUtils.isEmpty(cellStr)) {
                        continue;
                    }

                    ParsedPoultryOrder.ParsedGoodsItem goodsItem = goodsItemMap.get(j);
                    if (null == goodsItem) {
                        goodsItem = new ParsedPoultryOrder.ParsedGoodsItem();
                        goodsItemMap.put(j, goodsItem);
                    }
                    goodsItem.originalAssistUnit = cellStr;
                    goodsItem.assistUnit = goodsItem.originalAssistUnit;
                }
            }
        }

        // Drops columns with no resolved goods item, for example a column that has a name or unit
        // but an empty number cell. The units of the remaining columns are checked against the
        // defined weight units.
        Iterator<Map.Entry<Integer, ParsedPoultryOrder.ParsedGoodsItem>> iterator = goodsItemMap.entrySet().iterator();
        while (iterator.hasNext()) {
            ParsedPoultryOrder.ParsedGoodsItem goodsItem = iterator.next().getValue();
            if (null == goodsItem.goodsItem) {
                iterator.remove();
            } else if (!TextUtils.isEmpty(goodsItem.assistUnit)) {
                // An empty assist unit is allowed; only a non-empty unit that WeightUnit does not
                // define throws.
                if (!GoodsItem.WeightUnit.isDefinedUnit(goodsItem.assistUnit)) {
                    throw new IllegalException(context.getString(R.string.status_ff_undefine_assist_unit, goodsItem.assistUnit));
                }
            }
        }

        entity.goodsItemMap = goodsItemMap;

        //****** 商品参数相关配置 ******//
        List<Integer> rowIndexList = new ArrayList<>();
        rowIndexList.add(goodsNameRow);
        rowIndexList.add(goodsNoRow);
        rowIndexList.add(assistUnitRow);
        entity.goodsNameColumn = goodsNameColumn;
        // Data starts below the lowest of the three title rows; for example titles in rows 1, 2
        // and 3 give a start index of 4.
        entity.rowItemStartIndex = Collections.max(rowIndexList) + 1;
    }

    /**
     * Reads the trimmed name in the goods-name column and resolves it to a consumption record. It
     * returns null for non-text, blank or total rows, and throws when the name has no match.
     */
    public static ParsedPoultryOrder.ParsedRowItem parseRowItem(Context context, Long mchId, Map<Integer, Object> cellMap, int goodsNameColumn) throws IllegalException {
        Object rawData = cellMap.get(goodsNameColumn);
        if (rawData instanceof String) {
            String s = (String) rawData;
            if (!TextUtils.isEmpty(s)) {
                s = s.trim();
                // A cell reading 合计, with any spaces between the two characters, marks the total
                // row and is not treated as a customer.
                if (!TextUtils.isEmpty(s) && !s.matches("合\\s*计")) {
                    List<WhereCondition> whereConditionList = new ArrayList<>();
                    // Only records whose MchMode is 0 or 1 are searched.
                    whereConditionList.add(ConsumptionDetailDao.Properties.MchMode.in(Integer.valueOf(0), Integer.valueOf(1)));
                    List<ConsumptionDetail> cardList = DaoHelper.getInstance().findConsumptionDetailsByUsername(mchId, s, whereConditionList.toArray(new WhereCondition[0]));
                    // The error message shows the untrimmed cell text.
                    if (cardList.isEmpty() && !TextUtils.isEmpty(s)) {
                        throw new IllegalException(context.getString(R.string.status_ff_customer_data_not_exists, (String) rawData));
                    }
                    ParsedPoultryOrder.ParsedRowItem rowItem = new ParsedPoultryOrder.ParsedRowItem();
                    rowItem.originalCardName = s;
                    rowItem.cardName = rowItem.originalCardName;
                    // When several records share the name, the first one returned is used.
                    rowItem.cardInfo = cardList.get(0);
                    return rowItem;
                }
            }
        }
        return null;
    }

    /**
     * The sub item has no name and no unit, only the weight; for example 8.0 gives one sub item
     * with weight 8.0.
     */
    public static ParsedPoultryOrder.CellItem buildNumericCell(Double d, ParsedPoultryOrder.ParsedGoodsItem goodsItem) {
        List<ParsedPoultryOrder.SubItem> subItemList = new ArrayList<>();
        subItemList.add(new ParsedPoultryOrder.SubItem(null, d, null));
        return new ParsedPoultryOrder.CellItem(goodsItem, subItemList);
    }

    /**
     * The first slash part holds the weights, the second an 开 price or a note, and the third a
     * note. The second and third parts are applied only once the first part has produced a cell.
     * For example "10+5/开3.5/x" gives weights 10 and 5, unit price 3.5 and note "x".
     */
    public static ParsedPoultryOrder.CellItem parseCellItem(Long mchId, List<String> groupList, String customerPattern, String goodsNoPattern, ParsedPoultryOrder.ParsedGoodsItem goodsItem) {
        ParsedPoultryOrder.CellItem cellItem = null;
        for (int j = 0; j < groupList.size(); j++) {
            String groupItem = groupList.get(j);
            if (j == 0) {
                List<ParsedPoultryOrder.SubItem> subItemList = new ArrayList<>();
                // Each plus-separated piece must match customerPattern; a piece that fails to
                // match adds nothing.
                String[] subItemGroups = groupItem.split("\\+");
                List<String> subItemGroupList = Arrays.asList(subItemGroups);
                for (String subItem : subItemGroupList) {
                    if (subItem.matches(customerPattern)) {
                        String customerName = StringUtils.replaceFirstSafe(subItem, customerPattern, "$1");
                        String weightStr = StringUtils.replaceFirstSafe(subItem, customerPattern, "$2");
                        String assistUnit = StringUtils.replaceFirstSafe(subItem, customerPattern, "$3");

                        Double weight = null;
                        if (!TextUtils.isEmpty(weightStr)) {
                            try {
                                weight = Double.parseDouble(weightStr);
                            } catch (Exception ignored) {
                                // pass
                            }
                        }

                        if (null == weight) {
                            continue;
                        }

                        ParsedPoultryOrder.SubItem subItemObj = null;
                        // A named piece needs both a unit and a goods item found by that name with
                        // mode 1, otherwise it is dropped. The first match is attached to the sub
                        // item.
                        if (!TextUtils.isEmpty(customerName)) {
                            if (!TextUtils.isEmpty(assistUnit)) {
                                List<GoodsItem> customerList = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(mchId, 1, customerName);
                                if (customerList.size() > 0) {
                                    subItemObj = new ParsedPoultryOrder.SubItem(customerName, weight, assistUnit);
                                    subItemObj.goodsItem = customerList.get(0);
                                }
                            }
                        } else {
                            // An unnamed piece is kept as is, even with an empty unit.
                            subItemObj = new ParsedPoultryOrder.SubItem(customerName, weight, assistUnit);
                        }

                        if (null != subItemObj) {
                            subItemList.add(subItemObj);
                        }
                    }
                }

                // The cell is built only when every piece produced a sub item. For example
                // "10+abc" yields one sub item for two pieces, so the cell stays null and the
                // column is skipped.
                if (subItemList.size() > 0 && subItemList.size() == subItemGroupList.size()) {
                    cellItem = new ParsedPoultryOrder.CellItem(goodsItem, subItemList);
                }
            } else if (j == 1) {
                if (!TextUtils.isEmpty(groupItem)) {
                    if (null != cellItem) {
                        // If the number after 开 fails to parse, the unit price is set to null and
                        // nothing is added as a note.
                        if (groupItem.matches(goodsNoPattern)) {
                            String unitPriceStr = StringUtils.replaceFirstSafe(groupItem, goodsNoPattern, "$1");

                            Double unitPrice = null;
                            if (!TextUtils.isEmpty(unitPriceStr)) {
                                try {
                                    unitPrice = Double.parseDouble(unitPriceStr);
                                } catch (Exception ignored) {
                                    // pass
                                }
                            }
                            cellItem.unitPrice = unitPrice;
                        } else {
                            // Any other text in the second part is kept as a note on the cell.
                            cellItem.addNote(groupItem);
                        }
                    }
                }
            } else if (j == 2) {
                if (!TextUtils.isEmpty(groupItem)) {
                    if (null != cellItem) {
                        cellItem.addNote(groupItem);
                    }
                }
            }
        }
        return cellItem;
    }

    /**
     * Maps each cell to a GridCell by column index through the layout and collects typed, trimmed
     * values. Only rows at or after startIndex that carry every compared type are returned as row
     * groups.
     */
    public static List<RowGroup> parseExcelRows(List<Map<Integer, Object>> rows, int startIndex, GridLayout gridLayout, List<GridItemType> comparedItemTypeList) throws IllegalException {
        List<RowGroup> rowGroupList = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {

            Map<Integer, Object> cellMap = rows.get(i);
            if (cellMap.size() <= 0) {
                continue;
            }

            // Empty rows and rows before startIndex are skipped.
            if (i < startIndex) {
                continue;
            }

            GridRowParser rowElement = new GridRowParser();
            // Rows with fewer cells than compared types are not scanned, and their parser stays
            // empty.
            if (cellMap.size() >= comparedItemTypeList.size()) {
                for (int j = 0; j < cellMap.size(); j++) {
                    Object cell = cellMap.get(j);
                    GridCell gridCell = gridLayout.getCellByIndex(j);
                    if (null == gridCell) {
                        continue;
                    }

                    if (cell instanceof String) {
                        String stringCell = (String) cell;
                        if (!TextUtils.isEmpty(stringCell)) {
                            stringCell = stringCell.trim();
                            rowElement.addCell(gridCell.type, stringCell, gridCell.index);
                        }
                    } else if (cell instanceof Double) {
                        // Numeric cells count only for numeric grid types and are stored as their
                        // Double text, for example 12 becomes "12.0". Numeric cells in other
                        // columns are ignored.
                        if (GridItemType.numberTypes.contains(gridCell.type)) {
                            String stringCell = String.valueOf((Double) cell);
                            rowElement.addCell(gridCell.type, stringCell, gridCell.index);
                        }
                    }
                }
            }

            // The filled-cell count must be strictly greater than the number of compared types.
            // With three compared types, a row needs at least four filled cells.
            if (rowElement.hasAllItemTypes(comparedItemTypeList) && rowElement.countFilledCells() > comparedItemTypeList.size()) {
                RowGroup rowGroup = new RowGroup(rowElement);
                rowGroupList.add(rowGroup);
            }
        }
        return rowGroupList;
    }

    /**
     * Returns the row's price item only when it exists and passes isConditionOk, otherwise null.
     */
    private static ParsedPriceMaintainTable.ParsedPriceItem toPriceItem(GridRowParser rowElement) {
        ParsedPriceMaintainTable.ParsedPriceItem priceItem = rowElement.toPriceItem();

        if (null != priceItem) {
            if (priceItem.isConditionOk()) {
                return priceItem;
            }
        }

        return null;
    }

    /**
     * Gathers the valid price items from the header of each row group in the delivery sheet into
     * one Excel-sourced table.
     */
    public static List<ParsedPriceMaintainTable> toPriceTables(DeliveryData deliveryData) {
        List<ParsedPriceMaintainTable> tables = new ArrayList<>();

        DeliverySheet itemList = deliveryData.sheet;
        ParsedPriceMaintainTable table = new ParsedPriceMaintainTable();
        List<ParsedPriceMaintainTable.ParsedPriceItem> priceItems = new ArrayList<>();
        table.dataSources = DataSources.EXCEL;
        for (RowGroup item : itemList.rows) {
            ParsedPriceMaintainTable.ParsedPriceItem priceItem = toPriceItem(item.header);
            if (null != priceItem) {
                priceItems.add(priceItem);
            }
        }

        // The result is either empty or holds one table; a table with no valid items is never
        // returned.
        if (priceItems.size() > 0) {
            table.itemList = priceItems;
            tables.add(table);
        }
        return tables;
    }

    /**
     * Returns true on the first text cell, in any row, that matches the poultry order table title
     * pattern. Cells are tested untrimmed, so surrounding spaces must be allowed by the pattern
     * itself.
     */
    public static boolean hasPoultryOrderTitle(List<Map<Integer, Object>> rows) {
        for (int i = 0; i < rows.size(); i++) {
            Map<Integer, Object> cellMap = rows.get(i);
            if (cellMap.isEmpty()) {
                continue;
            }

            for (int j = 0; j < cellMap.size(); j++) {
                Object cell = cellMap.get(j);
                if (!(cell instanceof String)) {
                    continue;
                }

                String cellStr = (String) cell;
                if (TextUtils.isEmpty(cellStr)) {
                    continue;
                }

                if (cellStr.matches(GridItemType.PoultryOrderStaTableType.getTitlePattern())) {
                    return true;
                }
            }
        }
        return false;
    }
}
