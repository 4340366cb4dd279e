/*
 * Turns sheet rows into delivery items for sheets where a header row names clients across columns
 * and each data row holds goods fields plus one quantity cell per client column. buildClientRows
 * finds the header row, either from the configured start row or by searching for a product
 * keyword. It then maps columns to fields from the setting, resolves each eligible header cell
 * into a ParsedDeliveryItem.ClientNameLR according to the order model, and turns every later
 * non-empty row into a ParsedRow of typed values. parseClientDeliveryItems converts those rows
 * with ParsedDeliveryItem.fromRowWithWeights, and every setup problem surfaces as an
 * IllegalException with a user-facing message.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;

import androidx.collection.ArrayMap;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.ParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ClientNameParser {

    public static List<String> clientNameKeywords = Arrays.asList("下单数量+单位","下单件数","税额","税后金额","税前金额","客户名称","发货时间","使用部门","订单编号");
    /**
     * Fields whose columns are dropped from data rows instead of being parsed; membership is
     * checked only for columns mapped to a field other than orderQuantity.
     */
    public static List<FieldName> excludedClientFields = Arrays.asList(FieldName.orderQuantityUnit, FieldName.orderPieceNumber,
            FieldName.taxAmount, FieldName.afterTaxAmount, FieldName.beforeTaxAmount, FieldName.clientName,
            FieldName.deliveryTime, FieldName.useDepartment, FieldName.orderId);

    /**
     * Any IllegalException from buildClientRows propagates unchanged; each row is converted with
     * ParsedDeliveryItem.fromRowWithWeights and kept only when hasClientNameLRs() is true,
     * preserving sheet row order.
     */
    public static List<ParsedDeliveryItem> parseClientDeliveryItems(OrderFormatSetting setting, List<Map<Integer, Object>> sheetRows)
            throws IllegalException {
        List<ParsedRow> rows = buildClientRows(setting, sheetRows);
        List<ParsedDeliveryItem> result = new ArrayList<>();
        ParsedDeliveryItem item;
        for (ParsedRow row : rows) {
            item = ParsedDeliveryItem.fromRowWithWeights(row);

            if (item.hasClientNameLRs())
                result.add(item);
        }

        return result;
    }


    /**
     * Returns one ParsedRow per non-empty row below the header. Throws unless a header row is
     * found, some column is mapped to orderQuantity, and at least one header cell resolves to a
     * client. Unlike ProductNameParser.buildRows, the configured start row here is the header row
     * itself, not the first data row.
     */
    public static List<ParsedRow> buildClientRows(OrderFormatSetting setting, List<Map<Integer, Object>> sheetRows) throws IllegalException {
        //是否有表头
        boolean isHeadChecked = OrderFormatSetting.isHeadChecked(setting, true);

        int realOrderModel = OrderFormatSetting.getOrderModel(setting, OrderFormatSetting.OrderType.SINGLE_ClIENT_ORDER.getValue());

        // The setting holds a 1-based row number, e.g. start row 3 gives index 2, so index 2 is
        // the header and data begins at index 3; a value of zero or below leaves the index
        // negative and triggers the search.
        int headRowIndex = OrderFormatSetting.getStartRow(setting, OrderFormatSetting.OrderStartLine.DEFAULT.getValue()) - 1;

        if (headRowIndex < 0) {
            // Without the header flag there is no search, so a non-positive start row stays
            // negative and ends in the exception below.
            if (isHeadChecked) {
                //查找表头行
                for (int rowIndex = 0; rowIndex < sheetRows.size() && headRowIndex < 0; rowIndex++) {
                    Map<Integer, Object> rowMap = sheetRows.get(rowIndex);

                    if (rowMap.isEmpty())
                        continue;

                    // Cells are read by column key from 0 to the map's size minus one; non-string
                    // and blank cells are skipped before the trimmed text is compared.
                    for (int columnIndex = 0; columnIndex < rowMap.size(); columnIndex++) {
                        Object cellValue = rowMap.get(columnIndex);
                        if (!(cellValue instanceof String)) {
                            continue;
                        }

                        String cellText = (String) cellValue;
                        if (TextUtils.isEmpty(cellText))
                            continue;

                        cellText = cellText.trim();

                        // Header detection uses the product keyword list; the first row with any
                        // exact trimmed match becomes the header, and the outer loop condition
                        // then stops the search.
                        if (ProductNameParser.productNameKeywords.contains(cellText)) {
                            headRowIndex = rowIndex;
                            break;
                        }
                    }

                }
            }
        }

        // Reached both when the search found nothing and when the header flag was off with a
        // non-positive start row.
        if (headRowIndex < 0)
            throw new IllegalException("未找到表头行,请重新设置！");

        List<OrderFormatSetting.ColumnPair> columnPairList = OrderFormatSetting.getColumnList(setting, OrderFormatSetting.getDefualtColumnList());
        //获取fieldName与用户设置的第几列对应的Map
        Map<Integer, OrderFormatSetting.ColumnPair> columnPairMap = new ArrayMap<>();
        // Keyed by column index; when two pairs share an index, the later one replaces the
        // earlier.
        for (OrderFormatSetting.ColumnPair columnPair : columnPairList) {
            columnPairMap.put(columnPair.getIndex(), columnPair);
        }

        //找下单数量所在列
        OrderFormatSetting.ColumnPair quantityUnitCol = findOrderQuantityPair(columnPairList);

        // The quantity column anchors the client columns, so without it there is nothing to attach
        // client quantities to.
        if (quantityUnitCol == null)
            throw new IllegalException("未找到下单数量列,请重新设置！");

        // findOrderQuantityPair matches on orderQuantity, so this is always
        // FieldName.orderQuantity; columns mapped to it are handled like unmapped ones and may
        // hold client quantities.
        final FieldName quantityUnitFieldName = quantityUnitCol.getFieldName();


        List<CustomerDefinition> customerDefinitions = DaoHelper.getInstance().findCustomerDefinitions(setting.getPid());

        // Keyed by each definition's order text; with duplicate texts the last definition read
        // wins.
        Map<String, CustomerDefinition> customerDefinitionMap = new ArrayMap<>();
        for (CustomerDefinition definition : customerDefinitions) {
            customerDefinitionMap.put(definition.getOrderTxt(), definition);
        }

        // Details are fetched once for the distinct non-empty definition pids, then looked up per
        // header cell by pid plus branch id.
        Map<PidAndBranchId, ConsumptionDetail> consumptionMap = SortOrderUtil.mapPidBranchToDetail( customerDefinitions.stream()
                    .map(CustomerDefinition::getDefinitionPid).filter(pid -> !TextUtils.isEmpty(pid)).distinct().collect(Collectors.toList()));


        //获取表头所有客户信息:key为下标,多出字段ParsedDeliveryItem.ClientNameLR
        Map<Integer, ParsedDeliveryItem.ClientNameLR> clientNameLRMap = new ArrayMap<>();

        Map<Integer, Object> rowMap = sheetRows.get(headRowIndex);
        if (!rowMap.isEmpty()) {

            for (int columnIndex = 0; columnIndex < rowMap.size(); columnIndex++) {
                final Object cellValue = rowMap.get(columnIndex);
                final OrderFormatSetting.ColumnPair columnPair = columnPairMap.get(columnIndex);
                final FieldName fieldName = columnPair != null ? columnPair.getFieldName() : null;

                // Columns mapped to any other field are goods fields, never clients.
                if (fieldName != null && !quantityUnitFieldName.equals(fieldName)) {
                    continue;
                }

                // Client columns must sit at or right of the quantity column, e.g. with the
                // quantity column at index 4, an unmapped header cell at index 2 is ignored.
                if (quantityUnitCol.getIndex() > columnIndex) {
                    continue;
                }


                if (cellValue instanceof String) {
                    String cellText = (String) cellValue;
                    cellText = cellText.trim();
                    if (TextUtils.isEmpty(cellText))
                        continue;

                    // In sorted orders any non-blank header text becomes a client without any
                    // lookup.
                    if (OrderFormatSetting.OrderType.SORTED_ORDER.getValue().equals(realOrderModel)) {

                        ParsedDeliveryItem.ClientNameLR clientNameLR = new ParsedDeliveryItem.ClientNameLR(cellText);
                        clientNameLRMap.put(columnIndex, clientNameLR);

                    } else if (OrderFormatSetting.OrderType.MULTI_CLIENT_ORDER.getValue().equals(realOrderModel)
                            || OrderFormatSetting.OrderType.MULTI_BRANCH_ORDER.getValue().equals(realOrderModel)) {

                        // Multi-client and multi-branch models accept only texts equal to a
                        // definition's order text and skip others silently; any other model,
                        // including the single-client default, adds no clients and so ends in the
                        // exception below.
                        if (customerDefinitionMap.containsKey(cellText)) {
                            CustomerDefinition customerDefinition = customerDefinitionMap.get(cellText);
                            //获取消费记录详情
                            ConsumptionDetail consumptionDetail = consumptionMap.get(new PidAndBranchId(customerDefinition.getDefinitionPid(),
                                    customerDefinition.getDefinitionBranchId()));

                            // A known customer whose pid and branch id have no consumption detail
                            // aborts the whole parse.
                            if (consumptionDetail == null)
                                throw new IllegalException(String.format("未查询到%s客户信息,请重新设置", cellText));

                            ParsedDeliveryItem.ClientNameLR clientNameLR = new ParsedDeliveryItem.ClientNameLR(cellText, customerDefinition, consumptionDetail);
                            clientNameLRMap.put(columnIndex, clientNameLR);
                        }
                    }
                }

            }
        }

        // The message uses the 1-based row, e.g. header index 2 is reported as row 3.
        if (clientNameLRMap.isEmpty())
            throw new IllegalException(String.format("表头行(第%d行)未找到客户信息,请检查", headRowIndex + 1));

        List<ParsedRow> rows = new ArrayList<>();

        // Empty row maps are skipped but indices are not shifted, so each ParsedRow keeps its
        // sheet index.
        for (int rowIndex = headRowIndex + 1; rowIndex < sheetRows.size(); rowIndex++) {
            Map<Integer, Object> rawRowMap = sheetRows.get(rowIndex);

            if (rawRowMap.isEmpty())
                continue;

            ParsedRow row = new ParsedRow(rowIndex);
            for (int columnIndex = 0; columnIndex < rawRowMap.size(); columnIndex++) {
                final Object cellValue = rawRowMap.get(columnIndex);
                final OrderFormatSetting.ColumnPair columnPair = columnPairMap.get(columnIndex);
                final FieldName fieldName = columnPair != null ? columnPair.getFieldName() : null;

                if (fieldName != null && !quantityUnitFieldName.equals(fieldName)) {

                    if (excludedClientFields.contains(fieldName))
                        continue;

                    List<DataTypeEnum> fieldNameList = fieldName.getValueLegalityList();
                    DataTypeEnum fieldValueDataType = fieldName.getValueDataType();

                    FieldValue cell = null;

                    // Each allowed type is tried in order and a later match overwrites an earlier
                    // cell. Only a string cell under StringType or a numeric cell under DoubleType
                    // converts here, so a numeric cell for a field allowing only StringType falls
                    // to the fallback below.
                    for (DataTypeEnum value : fieldNameList) {
                        if (value == DataTypeEnum.StringType && (cellValue instanceof String)) {
                            String cellText = (String) cellValue;
                            cellText = cellText.trim();

                            if (fieldValueDataType == DataTypeEnum.StringType) {
                                cell = new StringFieldValue(fieldName, cellValue, cellText, columnIndex);
                            } else if (fieldValueDataType == DataTypeEnum.DoubleType) {
                                // Text that does not parse yields a NumberCell holding null.
                                Double number = ParseUtil.parseDoubleOrNull(cellText);
                                cell = new NumberCell(fieldName, cellValue, number, columnIndex);
                            }

                        } else if (value == DataTypeEnum.DoubleType && (cellValue instanceof Double)) {
                            Double number = (Double) cellValue;
                            String cellText;

                            if (fieldValueDataType == DataTypeEnum.StringType) {
                                // Numbers become text through String.valueOf, e.g. 12.0 gives
                                // "12.0", not the NumberFormatUtils.formatTwoDecimals call
                                // ProductNameParser uses.
                                cellText = String.valueOf(number);
                                cell = new StringFieldValue(fieldName, cellValue, cellText, columnIndex);
                            } else if (fieldValueDataType == DataTypeEnum.DoubleType) {
                                cell = new NumberCell(fieldName, cellValue, number, columnIndex);
                            }

                        }
                    }

                    // The fallback records the raw value with a null converted value; a field
                    // whose target type is neither String nor Double gets no cell.
                    if (cell == null) {
                        if (fieldValueDataType == DataTypeEnum.StringType)
                            cell = new StringFieldValue(fieldName, cellValue, null, columnIndex);
                        else if (fieldValueDataType == DataTypeEnum.DoubleType)
                            cell = new NumberCell(fieldName, cellValue, null, columnIndex);
                    }

                    if (cell != null) {
                        row.addValue(cell);
                    }

                } else {

                    // Only columns resolved from the header produce cells here, tagged with
                    // FieldName.clientNameLR and that column's ClientNameLR; other unmapped
                    // columns are dropped.
                    ParsedDeliveryItem.ClientNameLR clientNameLR = clientNameLRMap.get(columnIndex);
                    if (clientNameLR != null) {
                        FieldValue cell = null;
                        if (cellValue instanceof String) {
                            String cellText = (String) cellValue;
                            cellText = cellText.trim();
                            // Numeric text becomes a number cell and other text stays ArrayMap string;
                            // both carry the client as clientNameInfo.
                            Double numeric = ParseUtil.parseDoubleOrNull(cellText);
                            if (numeric != null)
                                cell = new NumberCell(FieldName.clientNameLR, cellValue, numeric, columnIndex, clientNameLR);
                            else
                                cell = new StringFieldValue(FieldName.clientNameLR, cellValue, cellText, columnIndex, clientNameLR);
                        } else if (cellValue instanceof Double) {
                            // Numeric cells are kept as read; cells of any other type, such as
                            // null, add nothing for this client.
                            Double number = (Double) cellValue;
                            cell = new NumberCell(FieldName.clientNameLR, cellValue, number, columnIndex, clientNameLR);
                        }

                        if (cell != null) {
                            row.addValue(cell);
                        }
                    }

                }
            }

            // A row is kept even if none of its columns produced a value.
            rows.add(row);
        }

        return rows;
    }


    /**
     * Returns the first pair mapped to numberUnit, or null when there is none.
     */
    private static OrderFormatSetting.ColumnPair findNumberUnitPair(List<OrderFormatSetting.ColumnPair> columnPairList) {
        for (OrderFormatSetting.ColumnPair columnPair : columnPairList) {

            if (columnPair.getFieldName() == FieldName.numberUnit)
                return columnPair;

        }

        return null;
    }

    /**
     * Returns the first pair mapped to orderQuantity, or null; later pairs with the same field are
     * ignored.
     */
    private static OrderFormatSetting.ColumnPair findOrderQuantityPair(List<OrderFormatSetting.ColumnPair> columnPairList) {
        for (OrderFormatSetting.ColumnPair columnPair : columnPairList) {

            if (columnPair.getFieldName() == FieldName.orderQuantity)
                return columnPair;

        }

        return null;
    }
}
