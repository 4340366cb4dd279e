/*
 * Turns raw spreadsheet rows, each a map from column index to cell value, into order items grouped
 * by the prize id of the matched customer record. findHeaderRow picks the header row and records
 * which column holds which field. createDataRows converts every later row into typed cells through
 * those matches. createResults looks up the named customers and products in the local database and
 * builds one ParsedRowItem per prize id, with one CellItem per data row. createDataRows needs the
 * matches from findHeaderRow, and createResults reads the inherited dataRows field.
 */
package com.evvilio.zennedor.common.file.excelx;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ParsedPoultryOrder;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;

import app.util.ParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class PoultryOrderParser extends MinFieldImportSheet<ParsedPoultryOrder.ParsedRowItem> {

    /**
     * Sets the field rules: four columns in requiredFields, two in requiredValueFields, and one
     * FieldSpec per column listing the raw cell types it accepts and the type it is converted to.
     * Quantity accepts text or numbers and becomes a Double; remark accepts both and becomes a
     * String.
     */
    public PoultryOrderParser(Context context, Long teamId, String sheetName, List<Map<Integer, Object>> rawRows) {
        super(context, teamId, sheetName, rawRows);
        this.requiredFields = Arrays.asList(HeaderPattern.customerNameTitle, HeaderPattern.productNameTitle, HeaderPattern.auxUnitTitle, HeaderPattern.quantityTitle);
        this.requiredValueFields = Arrays.asList(HeaderPattern.productNameTitle, HeaderPattern.quantityTitle);
        // The order of valueSpecs matters in findHeaderRow, where a header cell takes the first
        // spec whose pattern it matches.
        this.valueSpecs = Arrays.asList(
                new FieldSpec(HeaderPattern.customerNameTitle, Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.productNameTitle, Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.auxUnitTitle, Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.quantityTitle, Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
                new FieldSpec(HeaderPattern.remarkTitle, Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.StringType));
    }

    /**
     * Builds one RowCells per kept row below the header, with a typed cell for every column that
     * has a header match; columns without a match are dropped. The raw value's Java type picks the
     * conversion: a String is trimmed and, for a Double field, parsed, so " 12.5 " is parsed from
     * "12.5". A Double becomes a String through String.valueOf, so 3.0 in the remark column gives
     * "3.0".
     */
    @Override
    protected List<RowCells> createDataRows(RowMatches rowMatches) {
        List<RowCells> dataRows = new ArrayList<>();
        for (int rowIndex = 0; rowIndex < rawRows.size(); rowIndex++) {
            Map<Integer, Object> rawRow = rawRows.get(rowIndex);
            // Empty rows are skipped, and so are rows at or above the header row.
            if (rawRow.size() > 0 && rowIndex > rowMatches.rowIndex) {
                RowCells rowCells = new RowCells();
                // Column keys are read from 0 up to one less than the map's size.
                for (int columnIndex = 0; columnIndex < rawRow.size(); columnIndex++) {
                    Object value = rawRow.get(columnIndex);
                    ColumnMatch firstMatch = rowMatches.findMatch(columnIndex);
                    if (firstMatch != null) {
                        String columnName = firstMatch.text;
                        FieldSpec spec = firstMatch.spec;
                        HeaderPattern column = spec.pattern;
                        DataTypeEnum resultType = spec.resultType;
                        List<DataTypeEnum> acceptedTypes = spec.acceptedTypes;
                        // At most one accepted type can match a given raw value, since it is
                        // either a String or a Double.
                        CellValue cell = null;
                        for (DataTypeEnum type : acceptedTypes) {
                            if (type == DataTypeEnum.StringType && value instanceof String) {
                                String strValue = (String) value;
                                strValue = strValue.trim();
                                if (resultType == DataTypeEnum.StringType) {
                                    cell = new StringCellValue(columnName, column, value, strValue, firstMatch.columnIndex);
                                } else if (resultType == DataTypeEnum.DoubleType) {
                                    // The parsed Double may be null; the cell is still created,
                                    // and a null quantity is rejected later in createResults.
                                    Double dValue = ParseUtil.parseDoubleOrNull(strValue);
                                    cell = new DoubleCell(columnName, column, value, dValue, firstMatch.columnIndex);
                                }
                            } else if (type == DataTypeEnum.DoubleType && value instanceof Double) {
                                Double dValue = (Double) value;
                                if (resultType == DataTypeEnum.StringType) {
                                    String strValue = String.valueOf(dValue);
                                    cell = new StringCellValue(columnName, column, value, strValue, firstMatch.columnIndex);
                                } else if (resultType == DataTypeEnum.DoubleType) {
                                    cell = new DoubleCell(columnName, column, value, dValue, firstMatch.columnIndex);
                                }
                            }
                        }
                        // A raw value of any other type, or null, still yields a cell with a null
                        // value, so later steps see the column as present but empty, e.g. a blank
                        // customer cell that createResults fills from an earlier row.
                        if (cell == null) {
                            if (resultType == DataTypeEnum.StringType) {
                                cell = new StringCellValue(columnName, column, value, null, firstMatch.columnIndex);
                            } else if (resultType == DataTypeEnum.DoubleType) {
                                cell = new DoubleCell(columnName, column, value, null, firstMatch.columnIndex);
                            }
                        }
                        if (cell != null) {
                            rowCells.addCell(cell);
                        }
                    }
                }
                // Whether the row is kept depends on the base-class checks: hasRequiredCells must
                // return false and hasRequiredValueCells must return true. Kept rows remember
                // their sheet row index for error messages.
                if (!hasRequiredCells(rowCells) && hasRequiredValueCells(rowCells)) {
                    rowCells.rowIndex = rowIndex;
                    dataRows.add(rowCells);
                }
            }
        }
        return dataRows;
    }

    /**
     * Returns null for a cell that is null or not a StringCellValue, for an empty name, or for a
     * name with no loaded record; the lookup uses the exact, already trimmed text.
     */
    public ConsumptionDetail findConsumptionDetail(CellValue cell, ArrayMap<String, ConsumptionDetail> consumptionsByUsername) {
        if (cell instanceof StringCellValue) {
            String value = ((StringCellValue) cell).value;
            if (!TextUtils.isEmpty(value)) {
                return consumptionsByUsername.get(value);
            }
        }
        return null;
    }

    /**
     * Same lookup as findConsumptionDetail, keyed by product name.
     */
    public GoodsItem findGoodsItem(CellValue cell, ArrayMap<String, GoodsItem> goodsItemByName) {
        if (cell instanceof StringCellValue) {
            String value = ((StringCellValue) cell).value;
            if (!TextUtils.isEmpty(value)) {
                return goodsItemByName.get(value);
            }
        }
        return null;
    }

    /**
     * Works in two passes over dataRows. The first gathers distinct customer and product names so
     * each table is queried once with an IN condition. The second resolves every row against the
     * loaded records and throws IllegalException at the first cell that cannot be resolved. Rows
     * are grouped by the customer record's prize id in order of first appearance; e.g. rows whose
     * customers have prize ids P1, P2, P1 give two items, P1's holding two CellItems.
     */
    @Override
    protected List<ParsedPoultryOrder.ParsedRowItem> createResults() throws IllegalException {
        List<ParsedPoultryOrder.ParsedRowItem> allRowItems = new ArrayList<>();
        List<String> usernameList = new ArrayList<>();
        List<String> goodsItemNameList = new ArrayList<>();
        StringCellValue cell;
        String value;
        if (dataRows != null) {
            // Names keep their first-seen order and each is listed once.
            for (RowCells rowCells : dataRows) {
                CellValue foundCell = rowCells.findCell(HeaderPattern.customerNameTitle);
                if (foundCell instanceof StringCellValue) {
                    cell = (StringCellValue) foundCell;
                    // summary ("total") rows are not customers
                    if (!TextUtils.isEmpty(cell.value) && !cell.value.matches("合\\s*计")) {
                        if (!usernameList.contains(cell.value)) {
                            usernameList.add(cell.value);
                        }
                    }
                }
                foundCell = rowCells.findCell(HeaderPattern.productNameTitle);
                if (foundCell instanceof StringCellValue) {
                    cell = (StringCellValue) foundCell;
                    if (!TextUtils.isEmpty(cell.value)) {
                        if (!goodsItemNameList.contains(cell.value)) {
                            goodsItemNameList.add(cell.value);
                        }
                    }
                }
            }
        }

        List<WhereCondition> queryConditions = new ArrayList<>();
        // Customer records are limited to MchMode 0 or 1 and to the collected names.
        queryConditions.add(ConsumptionDetailDao.Properties.MchMode.in(Integer.valueOf(0), Integer.valueOf(1)));
        queryConditions.add(ConsumptionDetailDao.Properties.Username.in(usernameList));

        List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(teamId,
                queryConditions.toArray(new WhereCondition[queryConditions.size()]));

        // Only general goods whose names were collected are loaded.
        List<GoodsItem> goodsItemList = DaoHelper.getInstance().queryGoodsItems(teamId,
                GoodsItem.AdModeType.GeneralGoods.getValue(),
                new WhereCondition[]{GoodsItemDao.Properties.Name.in(goodsItemNameList)});

        ArrayMap<String, ConsumptionDetail> consumptionDetailByUsername = new ArrayMap<>();
        ArrayMap<String, GoodsItem> goodsItemByName = new ArrayMap<>();
        // Keyed by the customer record's prize id; allRowItems holds the same items in first-seen
        // order.
        ArrayMap<String, ParsedPoultryOrder.ParsedRowItem> rowItemByPrizeId = new ArrayMap<>();
        List<String> prizeIdList = new ArrayList<>();

        // If two records share a username, or two goods share a name, the later one in the query
        // result wins.
        for (ConsumptionDetail item : consumptionDetails) {
            consumptionDetailByUsername.put(item.getUsername(), item);
        }
        for (GoodsItem item : goodsItemList) {
            goodsItemByName.put(item.getName(), item);
        }

        if (dataRows != null) {
            for (int i = 0; i < dataRows.size(); i++) {
                RowCells rowCellsMinusOne = null;
                if (i > 0) {
                    rowCellsMinusOne = dataRows.get(i - 1);
                }

                RowCells rowCells = dataRows.get(i);
                ConsumptionDetail consumptionDetail = null;
                GoodsItem goodsItem = null;

                // These stay null when their column is absent from the row.
                Double quantity = null;
                String auxUnit = null;
                String remark = null;

                RowCells findRowCells;
                // Cells are in ascending column order, so the leftmost failing cell decides which
                // error is thrown.
                List<CellValue> rowCellList = rowCells.cells;
                if (rowCellList != null) {
                    for (CellValue cellValue : rowCellList) {
                        if (cellValue.column.equals(HeaderPattern.customerNameTitle)) {
                            value = (String) cellValue.value;
                            consumptionDetail = findConsumptionDetail(cellValue, consumptionDetailByUsername);
                            if (consumptionDetail == null) {
                                // an empty customer cell belongs to the customer of the nearest earlier row that names one
                                if (TextUtils.isEmpty(value) && rowCellsMinusOne != null) {
                                    findRowCells = rowCellsMinusOne;
                                    // Walks back from the previous row and stops at the first one
                                    // whose customer cell has text. E.g. at i = 3, with rows 2 and
                                    // 1 blank and row 0 named: j = 2 moves to row 1, j = 1 moves
                                    // to row 0, the loop ends and row 0's name is looked up.
                                    for (int j = i - 1; j > 0; j--) {
                                        CellValue previousCell = findRowCells.findCell(cellValue.column);
                                        if (previousCell != null && !TextUtils.isEmpty((String) previousCell.value)) {
                                            break;
                                        }
                                        findRowCells = dataRows.get(j - 1);
                                    }
                                    // If the row reached has no customer cell, findCell returns
                                    // null, the lookup gives null and the error below is thrown.
                                    consumptionDetail = findConsumptionDetail(findRowCells.findCell(cellValue.column), consumptionDetailByUsername);
                                }
                            }
                            if (consumptionDetail == null) {
                                // The message names the column, adding the cell's text in quotes
                                // when there is one. It gives 1-based row and column numbers:
                                // sheet row index 4 and column index 0 are shown as row 5, column
                                // 1.
                                String columnName = TextUtils.isEmpty(value) ? cellValue.columnName : cellValue.columnName + "\"" + cellValue.value + "\"";
                                throw new IllegalException(context.getString(R.string.import_excel_row_column_value_illegal, columnName, rowCells.rowIndex + 1, cellValue.columnIndex + 1));
                            }
                        } else if (cellValue.column.equals(HeaderPattern.productNameTitle)) {
                            value = (String) cellValue.value;
                            goodsItem = findGoodsItem(cellValue, goodsItemByName);
                            if (goodsItem == null) {
                                String columnName = TextUtils.isEmpty(value) ? cellValue.columnName : cellValue.columnName + "\"" + cellValue.value + "\"";
                                throw new IllegalException(context.getString(R.string.import_excel_row_column_value_illegal, columnName, rowCells.rowIndex + 1, cellValue.columnIndex + 1));
                            }
                        } else if (cellValue.column.equals(HeaderPattern.auxUnitTitle)) {
                            value = auxUnit = (String) cellValue.value;
                            // An empty unit is allowed; any other text must be one of the units
                            // GoodsItem.WeightUnit defines.
                            if (!TextUtils.isEmpty(auxUnit) && !GoodsItem.WeightUnit.isDefinedUnit(auxUnit)) {
                                String columnName = TextUtils.isEmpty(value) ? cellValue.columnName : cellValue.columnName + "\"" + cellValue.value + "\"";
                                throw new IllegalException(context.getString(R.string.import_excel_row_column_value_illegal, columnName, rowCells.rowIndex + 1, cellValue.columnIndex + 1));
                            }
                        } else if (cellValue.column.equals(HeaderPattern.quantityTitle)) {
                            // A quantity that could not be turned into a Double arrives here as
                            // null and stops the import.
                            quantity = (Double) cellValue.value;
                            if (quantity == null) {
                                String columnName = cellValue.columnName;
                                throw new IllegalException(context.getString(R.string.import_excel_row_column_value_illegal, columnName, rowCells.rowIndex + 1, cellValue.columnIndex + 1));
                            }
                        } else if (cellValue.column.equals(HeaderPattern.remarkTitle)) {
                            remark = (String) cellValue.value;
                        }
                    }
                }

                if (!prizeIdList.contains(consumptionDetail.getPrizeId())) {
                    prizeIdList.add(consumptionDetail.getPrizeId());
                }
                // The first row for a prize id creates its ParsedRowItem; later rows with the same
                // prize id only append to it.
                ParsedPoultryOrder.ParsedRowItem rowItem = rowItemByPrizeId.get(consumptionDetail.getPrizeId());
                if (rowItem == null) {
                    rowItem = new ParsedPoultryOrder.ParsedRowItem(consumptionDetail);
                    rowItem.cellItemList = new ArrayList<>();
                    rowItemByPrizeId.put(consumptionDetail.getPrizeId(), rowItem);
                    allRowItems.add(rowItem);
                }

                // Each data row adds exactly one CellItem carrying that row's product, unit,
                // quantity and remark.
                ParsedPoultryOrder.CellItem cellItem = new ParsedPoultryOrder.CellItem(goodsItem, auxUnit, quantity, remark);
                rowItem.cellItemList.add(cellItem);
            }
        }
        return allRowItems;
    }

    /**
     * Scans every row for header cells. Each trimmed text cell of a non-empty row with at least as
     * many cells as requiredFields is tested against the spec patterns. A match records the spec,
     * the pattern's first capture group as column name, and the column index. A row counts as a
     * header when hasRequiredHeaders accepts its matches; null is returned when no row qualifies.
     */
    @Override
    protected RowMatches findHeaderRow() {
        String textValue;
        RowMatches rowMatches;
        Object rawValue;
        RowMatches firstRowMatches = null;
        for (int rowIndex = 0; rowIndex < rawRows.size(); rowIndex++) {
            Map<Integer, Object> rawRow = rawRows.get(rowIndex);
            if (rawRow.size() > 0) {
                rowMatches = new RowMatches();
                // Shorter rows get no matches, so they can never be chosen as the header.
                if (rawRow.size() >= requiredFields.size()) {
                    for (int columnIndex = 0; columnIndex < rawRow.size(); columnIndex++) {
                        rawValue  = rawRow.get(columnIndex);
                        for (FieldSpec spec : valueSpecs) {
                            if (rawValue instanceof String) {
                                String strValue = (String) rawValue;
                                if (!TextUtils.isEmpty(strValue)) {
                                    strValue = strValue.trim();
                                    String pattern = spec.pattern.getPattern();
                                    if (strValue.matches(pattern)) {
                                        // The first capture group becomes the column name used in
                                        // error messages, so every pattern needs at least one
                                        // group for replaceFirst to succeed.
                                        textValue = strValue.replaceFirst(pattern, "$1");
                                        ColumnMatch match = new ColumnMatch(spec);
                                        match.text = textValue;
                                        match.rawValue = rawValue;
                                        match.columnIndex = columnIndex;
                                        rowMatches.addMatch(match);
                                        // A cell is matched to at most one field: the first spec
                                        // in valueSpecs whose pattern it fully matches.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (hasRequiredHeaders(rowMatches)) {
                    rowMatches.rowIndex = rowIndex;
                    // a header row directly following the current one replaces it
                    if (firstRowMatches == null || (rowMatches.rowIndex - firstRowMatches.rowIndex) <= 1) {
                        firstRowMatches = rowMatches;
                    }
                }
            }
        }
        if (firstRowMatches != null) {
            if (firstRowMatches.matches != null) {
                // Puts the chosen header's matches in ascending column order.
                Collections.sort(firstRowMatches.matches, new ColumnMatch.MatchIndexComparator());
            }
        }
        return firstRowMatches;
    }

    /**
     * Returns true as soon as any non-empty text cell in any row matches the title pattern of
     * PoultryClientOrderTableType, and false otherwise. Unlike header matching, the text is not
     * trimmed first.
     */
    public static boolean containsTitleRow(List<Map<Integer, Object>> dataRawList) {
        for (int rowIndex = 0; rowIndex < dataRawList.size(); rowIndex++) {
            Map<Integer, Object> rowDataMap = dataRawList.get(rowIndex);
            if (!rowDataMap.isEmpty()) {
                for (int colIndex = 0; colIndex < rowDataMap.size(); colIndex++) {
                    Object objValue = rowDataMap.get(colIndex);
                    if (objValue instanceof String) {
                        String strValue = (String) objValue;
                        if (!TextUtils.isEmpty(strValue)) {
                            if (strValue.matches(GridItemType.PoultryClientOrderTableType.getTitlePattern())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
