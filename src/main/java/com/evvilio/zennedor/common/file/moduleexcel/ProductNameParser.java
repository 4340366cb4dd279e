/*
 * Turns sheet rows into goods delivery items, each sheet row yielding at most one item. buildRows
 * finds where data starts, maps configured columns to fields and converts each mapped cell into a
 * StringFieldValue or NumberCell. parseDeliveryItems converts those rows with
 * ParsedDeliveryItem.fromRow and keeps the items that pass isValidated for the current order
 * model. ClientNameParser also reads productNameKeywords to detect its header row.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import android.text.TextUtils;

import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.network.api.IllegalException;

import androidx.collection.ArrayMap;

import app.util.NumberFormatUtils;
import app.util.ParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProductNameParser {

    /**
     * Compared against whole trimmed cell text, so a header cell with extra characters around a
     * keyword does not count.
     */
    public static List<String> productNameKeywords = Arrays.asList("资产名称", "商品名称", "名称", "品名", "菜名", "物品","货物名称", "商品标题", "货品描述", "货品", "货品名称", "物料名称", "项目","名称及描述", "客户货品名称", "商品名", "产品名称", "原料名称", "产品描述", "项目名称","物品名称", "物资名称", "编号","序号","单价", "价格", "报价", "零售价", "售价", "数量", "重量");


    /**
     * isValidated receives true only for multi-client and multi-branch models; items keep sheet
     * row order and exceptions from buildRows propagate.
     */
    public static List<ParsedDeliveryItem> parseDeliveryItems(OrderFormatSetting setting, List<Map<Integer, Object>> sheetRows)
            throws IllegalException {
        int realOrderModel = OrderFormatSetting.getOrderModel(setting, OrderFormatSetting.OrderType.SINGLE_ClIENT_ORDER.getValue());
        final boolean isMultiOrder = OrderFormatSetting.OrderType.MULTI_CLIENT_ORDER.getValue() == realOrderModel
                || OrderFormatSetting.OrderType.MULTI_BRANCH_ORDER.getValue() == realOrderModel;
        List<ParsedRow> rows = buildRows(setting, sheetRows);

        List<ParsedDeliveryItem> goodsItems = new ArrayList<>();

        ParsedDeliveryItem parsedDeliveryItem;
        for (ParsedRow row : rows) {
            parsedDeliveryItem = ParsedDeliveryItem.fromRow(row);
            //校验数据所需字段的正确性
            if (parsedDeliveryItem.isValidated(isMultiOrder))
                goodsItems.add(parsedDeliveryItem);
        }

        return goodsItems;
    }


    /**
     * Returns one ParsedRow per non-empty row from the data start on. Here the configured start
     * row is the first data row, e.g. start row 3 gives index 2, read as data. Only when it is not
     * positive is the start found by header search, beginning on the row after the header, or set
     * to row 0 when the header flag is off.
     */
    public static List<ParsedRow> buildRows(OrderFormatSetting setting, List<Map<Integer, Object>> sheetRows)
            throws IllegalException {
        //是否有表头
        boolean isHeadChecked = OrderFormatSetting.isHeadChecked(setting, true);
        OrderFormatSetting.getOrderModel(setting, OrderFormatSetting.OrderType.SINGLE_ClIENT_ORDER.getValue());

        int startRowIndex = OrderFormatSetting.getStartRow(setting, OrderFormatSetting.OrderStartLine.DEFAULT.getValue()) - 1;

        if (startRowIndex < 0) {
            if (isHeadChecked) {
                //查找表头行, 商品信息从其下一行开始
                Integer resultRowIndex = null;

                // The search stops at the first row with a keyword; that row is the header.
                for (int rowIndex = 0; rowIndex < sheetRows.size() && resultRowIndex == null; rowIndex++) {
                    Map<Integer, Object> rowMap = sheetRows.get(rowIndex);

                    if (rowMap.isEmpty())
                        continue;

                    for (int columnIndex = 0; columnIndex < rowMap.size(); columnIndex++) {
                        Object cellValue = rowMap.get(columnIndex);
                        if (!(cellValue instanceof String)) {
                            continue;
                        }

                        String cellText = (String) cellValue;
                        if (TextUtils.isEmpty(cellText))
                            continue;

                        cellText = cellText.trim();

                        if (productNameKeywords.contains(cellText)) {
                            resultRowIndex = rowIndex;
                            break;
                        }
                    }

                }

                // With the header flag set but no keyword anywhere, parsing stops instead of
                // reading from row 0.
                if (resultRowIndex == null)
                    throw new IllegalException("未找到表头,请重新设置！");

                startRowIndex = resultRowIndex + 1;
            } else
                startRowIndex = 0;
        }

        List<OrderFormatSetting.ColumnPair> columnPairList = OrderFormatSetting.getColumnList(setting, OrderFormatSetting.getDefualtColumnList());
        //获取fieldName与用户设置的第几列对应的Map
        Map<Integer, OrderFormatSetting.ColumnPair> columnPairMap = new ArrayMap<>();
        // Later pairs with the same column index overwrite earlier ones.
        for (OrderFormatSetting.ColumnPair columnPair : columnPairList) {
            columnPairMap.put(columnPair.getIndex(), columnPair);
        }

        new ExcelRow();
        ParsedRow goodsRow;
        FieldValue goodsCell;
        OrderFormatSetting.ColumnPair columnPair;
        FieldName fieldName;
        List<DataTypeEnum> fieldNameList;
        DataTypeEnum fieldValueDataType;
        //根据设置，获取对应值
        List<ParsedRow> rows = new ArrayList<>();
        // Empty rows are skipped without shifting indices, so each ParsedRow keeps its sheet
        // index.
        for (int rowIndex = startRowIndex; rowIndex < sheetRows.size(); rowIndex++) {
            Map<Integer, Object> rawRowMap = sheetRows.get(rowIndex);

            if (rawRowMap.isEmpty())
                continue;

            goodsRow = new ParsedRow(rowIndex);
            for (int columnIndex = 0; columnIndex < rawRowMap.size(); columnIndex++) {
                Object cellValue = rawRowMap.get(columnIndex);

                columnPair = columnPairMap.get(columnIndex);
                fieldName = columnPair != null ? columnPair.getFieldName() : null;

                // Unmapped columns carry no field and are ignored; there is no client handling
                // here.
                if (fieldName == null)
                    continue;

                //获取该单元格的值，及类型
                fieldNameList = fieldName.getValueLegalityList();
                fieldValueDataType = fieldName.getValueDataType();

                goodsCell = null;

                // Each allowed type accepts both string and numeric cells, so any String or Double
                // cell converts if the field allows StringType or DoubleType; a later allowed type
                // overwrites the cell built by an earlier one.
                for (DataTypeEnum value : fieldNameList) {
                    if (value == DataTypeEnum.StringType && (cellValue instanceof String)) {
                        String cellText = (String) cellValue;
                        cellText = cellText.trim();

                        if (fieldValueDataType == DataTypeEnum.StringType) {
                            goodsCell = new StringFieldValue(fieldName, cellValue, cellText, columnIndex);
                        } else if (fieldValueDataType == DataTypeEnum.DoubleType) {
                            // Unparseable text yields a NumberCell holding null.
                            goodsCell = new NumberCell(fieldName, cellValue, ParseUtil.parseDoubleOrNull(cellText), columnIndex);
                        }

                    } else if (value == DataTypeEnum.StringType && (cellValue instanceof Double)) {
                        Double number = (Double) cellValue;
                        String cellText;

                        if (fieldValueDataType == DataTypeEnum.StringType) {
                            // Numbers bound for a text field go through
                            // NumberFormatUtils.formatTwoDecimals, not ClientNameParser's
                            // String.valueOf.
                            cellText = NumberFormatUtils.formatTwoDecimals(number);
                            goodsCell = new StringFieldValue(fieldName, cellValue, cellText, columnIndex);
                        } else if (fieldValueDataType == DataTypeEnum.DoubleType) {
                            goodsCell = new NumberCell(fieldName, cellValue, number, columnIndex);
                        }

                    } else if (value == DataTypeEnum.DoubleType && (cellValue instanceof Double)) {

                        Double number = (Double) cellValue;
                        String cellText;

                        if (fieldValueDataType == DataTypeEnum.StringType) {
                            cellText = NumberFormatUtils.formatTwoDecimals(number);
                            goodsCell = new StringFieldValue(fieldName, cellValue, cellText, columnIndex);
                        } else if (fieldValueDataType == DataTypeEnum.DoubleType) {
                            goodsCell = new NumberCell(fieldName, cellValue, number, columnIndex);
                        }

                    } else if (value == DataTypeEnum.DoubleType && (cellValue instanceof String)) {

                        String cellText = (String) cellValue;
                        cellText = cellText.trim();

                        if (fieldValueDataType == DataTypeEnum.StringType) {
                            goodsCell = new StringFieldValue(fieldName, cellValue, cellText, columnIndex);
                        } else if (fieldValueDataType == DataTypeEnum.DoubleType) {
                            // Text such as " 2.5 " is trimmed to "2.5" before
                            // ParseUtil.parseDoubleOrNull.
                            goodsCell = new NumberCell(fieldName, cellValue, ParseUtil.parseDoubleOrNull(cellText), columnIndex);
                        }
                    }
                }

                // Any other cell type, or no usable allowed type, keeps the raw value with a null
                // converted value; a target type other than String or Double adds nothing.
                if (goodsCell == null) {
                    if (fieldValueDataType == DataTypeEnum.StringType)
                        goodsCell = new StringFieldValue(fieldName, cellValue, null, columnIndex);
                    else if (fieldValueDataType == DataTypeEnum.DoubleType)
                        goodsCell = new NumberCell(fieldName, cellValue, null, columnIndex);
                }

                if (goodsCell != null) {
                    goodsRow.addValue(goodsCell);
                }
            }

            // Rows are added even if no mapped column produced a value.
            rows.add(goodsRow);
        }


        return rows;
    }

}
