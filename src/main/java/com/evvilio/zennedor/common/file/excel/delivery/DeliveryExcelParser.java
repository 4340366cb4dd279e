/*
 * Turns spreadsheet rows, each a map from column index to cell value, into per-client order
 * bundles and into parsed delivery orders. A header row is found among the first rows by matching
 * cell text against column title patterns, and its column positions are cloned into every data row
 * below it, which is then filled from its own cells. buildOrderGroups runs parseDataRows and
 * buildDetailRows, which look up clients and goods through DaoHelper and throw IllegalException on
 * the first unknown name. attachOrderRecords then adds effective sort-order records from a 24-hour
 * window, matched by record name to each bundle's orderId. buildDeliveryOrders is a separate path
 * over a prepared DeliverySheet, and maxHeaderRow is a mutable static read by every findHeaderRow
 * call.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.excel.GridRowParser;
import com.evvilio.zennedor.common.file.excel.RowGroup;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class DeliveryExcelParser {

    //highest row index searched for the header row
    public static int maxHeaderRow = 5;

    //step 1 - read excel-rows & validate customer/goods
    public static List<ImportSupplyItem.OrderBundle> buildOrderGroups(
            Context context, String aid, Long mchId, List<Map<Integer, Object>> rows)
            throws IllegalException {
        // Any row whose client or goods name is not found makes buildDetailRows throw, so either
        // all rows are grouped or no bundle is returned.
        List<ImportSupplyItem.ImportRow> importRowList = buildDetailRows(mchId, rows);

        //按客户分组
        List<String> clientNames = new ArrayList<>();
        // ArrayMap iterates by key hash, so the separate clientNames list is what keeps bundles in
        // the order each client first appears in the sheet.
        ArrayMap<String, List<ImportSupplyItem.ImportRow>> rowPartitions = new ArrayMap<>();
        for (ImportSupplyItem.ImportRow importRow : importRowList) {
            List<ImportSupplyItem.ImportRow> partition = rowPartitions.get(importRow.clientName);
            if (partition == null) {
                partition = new ArrayList<>();
                rowPartitions.put(importRow.clientName, partition);
            }
            partition.add(importRow);

            if (!clientNames.contains(importRow.clientName)) {
                clientNames.add(importRow.clientName);
            }
        }

        //按客户生成OrderBundle列表
        List<ImportSupplyItem.OrderBundle> orderBundles = new ArrayList<>();
        for (String clientName : clientNames) {
            List<ImportSupplyItem.ImportRow> partition = rowPartitions.get(clientName);
            if (partition == null || partition.size() <= 0) {
                continue;
            }
            ImportSupplyItem.OrderBundle orderBundle = new ImportSupplyItem.OrderBundle(
                    clientName, partition);
            // Every row in a partition shares one clientName, and buildDetailRows looked each
            // row's detail up by that name, so the first row's detail stands for the whole bundle.
            orderBundle.detail = partition.get(0).detail;
            orderBundles.add(orderBundle);
        }

        return orderBundles;
    }

    //parse the rows below the header row; an empty client name takes the one from the rows above
    private static List<ImportSupplyItem> parseDataRows(List<Map<Integer, Object>> rows)
            throws IllegalException {
        List<ImportSupplyItem> results = new ArrayList<>();
        // A null header (no non-empty row within maxHeaderRow) and a found but incomplete header
        // both end in the same exception.
        ImportSupplyItem header = findHeaderRow(rows);
        if (header == null || !header.isComplete()) {
            throw new IllegalException("供港磅码单:请确认标题行是否正确");
        }
        int index = -1;
        for (Map<Integer, Object> cells : rows) {
            index++;
            // Skips the header row itself and every row above it, since only rows after the header
            // hold data.
            if (index <= header.row) {
                continue;
            }
            if (cells.isEmpty()) {
                continue;
            }
            // Each data row starts as a clone of the header, so it carries the header's column
            // indexes and is then filled from this row's cells.
            ImportSupplyItem item = mergeRowValues(header, cells);
            if (item.isEmptyRow() || !item.validate()) {
                continue;
            }
            // row is the 0-based index into the rows list; error messages in buildDetailRows add 1
            // to it.
            item.row = index;
            results.add(item);
        }
        // Fills empty client names downward from the nearest named row above. Client cells A,
        // empty, empty, B, empty become A, A, A, B, B. Rows before the first named row stay empty
        // and are dropped below.
        String lastReqId = null;
        for (ImportSupplyItem item : results) {
            if (!TextUtils.isEmpty(item.clientName)) {
                lastReqId = item.clientName;
            } else if (!TextUtils.isEmpty(lastReqId)) {
                item.clientName = lastReqId;
            }
        }
        //客户名仍为空的行跳过
        List<ImportSupplyItem> tmpResults = new ArrayList<>();
        for (ImportSupplyItem item : results) {
            if (!TextUtils.isEmpty(item.clientName)) {
                tmpResults.add(item);
            }
        }
        return tmpResults;
    }

    /**
     * Returns effective sort orders whose delivery time falls in one 24-hour window. The window
     * starts brief.getBptmX() hours after the start of the searched day. With bptmX = 6 the period
     * runs from dayStart + 21600 to dayStart + 107999, with the end kept inclusive by the -1.
     */
    public static List<OrderRecord> queryEffectiveOrders(Context context, ActivityBrief brief, Long mchId,
                                                         long searchTimeSeconds) {
        //step 1 - query effective order-records
        String aid = brief.getAid();
        long startHr = brief.getBptmX();
        long dayStart = DateUtils.getTimeStartTime(searchTimeSeconds * 1000);
        long timeStart = dayStart + startHr * 3600;
        long timeEnd = dayStart + (startHr + 24) * 3600;
        PeriodTime periodTime = new PeriodTime(timeStart, timeEnd - 1);
        List<WhereCondition> recordConditions = new ArrayList<>();
        // Only records of the sort-order type with take-effect status qualify; both conditions are
        // passed to the DAO together with the period.
        recordConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        recordConditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()));
        List<PeriodTime> periodTimeList = new ArrayList<>();
        periodTimeList.add(periodTime);
        return DaoHelper.getInstance().listFinishedOrdersByDeliveryTime2(
                aid, mchId, periodTimeList, recordConditions.toArray(new WhereCondition[0]));
    }

    /**
     * Uses the same day window and type and status filters as queryEffectiveOrders, and also
     * limits records to names equal to a bundle's orderId. A bundle with no matching record keeps
     * whatever records and firstRecord it already had.
     */
    public static void attachOrderRecords(
            Context context, ActivityBrief brief, Long mchId,
            long searchTimeSeconds, List<ImportSupplyItem.OrderBundle> bundleList)
            throws IllegalException {
        //step 1 - query effective order-records
        String aid = brief.getAid();
        long startHr = brief.getBptmX();
        // Collects distinct order ids so the name IN condition lists each id once, even when
        // several bundles share an id.
        List<String> orderIds = new ArrayList<>();
        for (ImportSupplyItem.OrderBundle bundle : bundleList) {
            if (!orderIds.contains(bundle.orderId)) {
                orderIds.add(bundle.orderId);
            }
        }
        long dayStart = DateUtils.getTimeStartTime(searchTimeSeconds * 1000);
        long timeStart = dayStart + startHr * 3600;
        long timeEnd = dayStart + (startHr + 24) * 3600;
        PeriodTime periodTime = new PeriodTime(timeStart, timeEnd - 1);
        List<WhereCondition> recordConditions = new ArrayList<>();
        recordConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        recordConditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()));
        recordConditions.add(OrderRecordDao.Properties.Name.in(orderIds));
        List<PeriodTime> periodTimeList = new ArrayList<>();
        periodTimeList.add(periodTime);
        List<OrderRecord> recordList = DaoHelper.getInstance().findOrderRecordsByPeriod(
                aid, mchId, periodTimeList, recordConditions.toArray(new WhereCondition[0]));

        //step 2 - partitions order-records by name
        ArrayMap<String, List<OrderRecord>> recordPartitions = new ArrayMap<>();
        // Several records may share one name. They are grouped in the order the DAO returns them,
        // and that order decides which record becomes firstRecord.
        for (OrderRecord orderRecord : recordList) {
            List<OrderRecord> recordPartition = recordPartitions.get(orderRecord.name);
            if (recordPartition == null) {
                recordPartition = new ArrayList<>();
                recordPartitions.put(orderRecord.name, recordPartition);
            }
            recordPartition.add(orderRecord);
        }

        //step 3 - attach records to order-bundle
        for (ImportSupplyItem.OrderBundle bundle : bundleList) {
            // Matching is an exact string comparison between the bundle's orderId and the record
            // name.
            List<OrderRecord> consumers = recordPartitions.get(bundle.orderId);
            if (consumers != null && consumers.size() > 0) {
                bundle.records = consumers;
                bundle.firstRecord = consumers.get(0);
            }
        }
    }

    /**
     * Parses the data rows, then resolves every client and goods name with two batched DAO queries
     * rather than one query per row, and attaches the results to the rows.
     */
    private static List<ImportSupplyItem.ImportRow> buildDetailRows(
            Long mchId, List<Map<Integer, Object>> rows)
            throws IllegalException {
        //step 1 - parse raw-rows
        List<ImportSupplyItem> results = parseDataRows(rows);
        List<ImportSupplyItem.ImportRow> importRowList = new ArrayList<>();
        for (ImportSupplyItem item : results) {
            importRowList.add(new ImportSupplyItem.ImportRow(item));
        }

        //step 2 - collect distinct clientName & goodsName
        List<String> clientNames = new ArrayList<>();
        List<String> goodsNames = new ArrayList<>();
        for (ImportSupplyItem.ImportRow importRow : importRowList) {
            if (!clientNames.contains(importRow.clientName)) {
                clientNames.add(importRow.clientName);
            }
            if (!goodsNames.contains(importRow.goodsName)) {
                goodsNames.add(importRow.goodsName);
            }
        }

        //step 3 - query [clients, goods] by names
        List<ConsumptionDetail> detailList = DaoHelper.getInstance()
                .findConsumptionDetailsByUsernames(mchId, clientNames);
        // If two details share a username, the later one replaces the earlier one in the map.
        // Goods with the same name are handled the same way below.
        ArrayMap<String, ConsumptionDetail> clientPartitions = new ArrayMap<>();
        for (ConsumptionDetail detail : detailList) {
            clientPartitions.put(detail.getUsername(), detail);
        }
        List<GoodsItem> itemList = DaoHelper.getInstance().findGoodsItemsByNames(
                mchId, goodsNames);
        ArrayMap<String, GoodsItem> goodsPartitions = new ArrayMap<>();
        for (GoodsItem goods : itemList) {
            goodsPartitions.put(goods.getName(), goods);
        }

        //step 4 - attach [client, goods] to row
        for (ImportSupplyItem.ImportRow importRow : importRowList) {
            // Rows are checked in sheet order and the first failure aborts. The client is checked
            // before the goods, so a row missing both reports only the client. A row at index 4 is
            // reported as 行5.
            importRow.detail = clientPartitions.get(importRow.clientName);
            importRow.item = goodsPartitions.get(importRow.goodsName);
            if (importRow.detail == null) {
                throw new IllegalException(String.format("行%d:%s(%s)",
                        importRow.row + 1, "未查询到对应客户", importRow.toString()));
            } else if (importRow.item == null) {
                throw new IllegalException(String.format("行%d:%s(%s)",
                        importRow.row + 1, "未查询到对应商品", importRow.toString()));
            } else {
                // weighed is set only once both lookups have succeeded, taking the goods'
                // isEntireZhi flag.
                importRow.weighed = importRow.item.isEntireZhi();
            }
        }

        return importRowList;
    }

    /**
     * Returns the first complete header among row indexes 0..maxHeaderRow. If none is complete, it
     * returns the last non-empty row it parsed, which parseDataRows then rejects. It returns null
     * when every inspected row is null or empty.
     */
    public static ImportSupplyItem findHeaderRow(List<Map<Integer, Object>> rows) {
        ImportSupplyItem result = null;
        int index = -1;
        for (Map<Integer, Object> cells : rows) {
            index++;
            if (index > maxHeaderRow) {
                break;
            }
            if (cells == null || cells.size() <= 0) {
                continue;
            }
            ImportSupplyItem headerRow = parseHeaderRow(cells);
            headerRow.row = index;
            // result is replaced before the completeness test, which is how the last incomplete
            // candidate is still returned when no complete header is found.
            result = headerRow;
            if (headerRow.isComplete()) {
                result = headerRow;
                break;
            }
        }
        return result;
    }

    /**
     * Columns are read by index from 0 to cells.size() - 1. Each trimmed, non-empty string is
     * tested against the title patterns in the order client, goods, piece, quantity, note, and
     * only the first match counts. If two columns match the same pattern, the later column's index
     * and title overwrite the earlier ones.
     */
    private static ImportSupplyItem parseHeaderRow(Map<Integer, Object> cells) {
        GridItemType clientNameType = GridItemType.ClientName;
        GridItemType goodsNameType = GridItemType.GoodsName;
        GridItemType zhiType = GridItemType.PieceNumber;
        GridItemType qtyType = GridItemType.Quantity;
        GridItemType noteType = GridItemType.Note;
        ImportSupplyItem importRow = new ImportSupplyItem();
        for (int row = 0; row < cells.size(); row++) {
            Object value = cells.get(row);
            if (!(value instanceof String)) {
                continue;
            }
            String sValue = (String) value;
            if (TextUtils.isEmpty(sValue)) {
                continue;
            }
            sValue = sValue.trim();
            if (sValue.matches(clientNameType.getTitlePattern())) {
                // customerCode and sequence keep the client column's title and index.
                // mergeRowValues reads sequence as the client-name column.
                importRow.customerCode = sValue;
                importRow.sequence = row;
            } else if (sValue.matches(goodsNameType.getTitlePattern())) {
                importRow.goodsLabel = sValue;
                importRow.rowNumber = row;
            } else if (sValue.matches(zhiType.getTitlePattern())) {
                importRow.pieceLabel = sValue;
                importRow.serial = row;
            } else if (sValue.matches(qtyType.getTitlePattern())) {
                importRow.quantityLabel = sValue;
                importRow.pageNo = row;
            } else if (sValue.matches(noteType.getTitlePattern())) {
                importRow.remarkCode = sValue;
                importRow.extraCount = row;
            }
        }
        return importRow;
    }

    /**
     * String cells can fill any of the five columns. Double cells only fill the piece and quantity
     * columns, and cells of any other type are ignored. A cell whose index matches no header
     * column is skipped.
     */
    public static ImportSupplyItem mergeRowValues(ImportSupplyItem header, Map<Integer, Object> cells) {
        ImportSupplyItem newRow = header.clone();
        for (int i = 0; i < cells.size(); i++) {
            Object value = cells.get(i);
            if (value instanceof String) {
                String sValue = (String) cells.get(i);
                if (TextUtils.isEmpty(sValue)) {
                    continue;
                }
                sValue = sValue.trim();
                // Text cells are trimmed before being stored, so " Acme " and "Acme" group under
                // the same client later on.
                if (i == newRow.sequence) {
                    newRow.clientName = sValue;
                } else if (i == newRow.rowNumber) {
                    newRow.goodsName = sValue;
                } else if (i == newRow.serial) {
                    try {
                        // A value such as "123.00" fails parseInt and is then parsed as a double
                        // and truncated; text that parses as neither keeps the cloned value.
                        newRow.pieceNumber = Integer.parseInt(sValue);
                    } catch (Exception ignore) { //123.00
                        try {
                            newRow.pieceNumber = (int) Double.parseDouble(sValue);
                        } catch (Exception ignored) {
                        }
                    }
                } else if (i == newRow.pageNo) {
                    Integer iValue = null;
                    try {
                        iValue = Integer.parseInt(sValue);
                    } catch (Exception ignore) { //1.00
                    }
                    // Like pieceNumber, quantity falls back to double parsing and truncates
                    // toward zero, so "1.00" gives 1 and "2.7" gives 2. Text that parses as
                    // neither sets quantity to null.
                    if (iValue == null) {
                        try {
                            double doubleValue = Double.parseDouble(sValue);
                            iValue = (int) doubleValue;
                        } catch (Exception ignore) {
                        }
                    }
                    newRow.quantity = iValue;
                } else if (i == newRow.extraCount) {
                    newRow.note = sValue;
                }
            } else if (value instanceof Double) {
                Double d = (Double) cells.get(i);
                if (d == null) {
                    continue;
                }

                if (i == newRow.serial) {
                    try {
                        // intValue truncates toward zero, so a numeric cell of 3.9 gives 3 pieces,
                        // just like the text fallback above.
                        newRow.pieceNumber = d.intValue();
                    } catch (Exception ignore) {
                    }
                } else if (i == newRow.pageNo) {
                    try {
                        newRow.quantity = d.intValue();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return newRow;
    }

    /**
     * Builds the item with toDeliveryItem(true) and keeps it only when isQuotationConditionOk
     * passes; otherwise it returns null so callers can skip it.
     */
    private static ParsedDeliveryOrder.ParsedDeliveryItem toDeliveryItemIfValid(GridRowParser rowParser) {
        ParsedDeliveryOrder.ParsedDeliveryItem result = rowParser.toDeliveryItem(true);
        if (result.isQuotationConditionOk()) {
            return result;
        }
        return null;
    }

    //parse data-rows to delivery-orders
    public static List<ParsedDeliveryOrder> buildDeliveryOrders(DeliveryData data, DataSources dataSources) {
        List<ParsedDeliveryOrder> results = new ArrayList<>();
        DeliverySheet sheet = data.sheet;
        ParsedDeliveryOrder order = new ParsedDeliveryOrder();
        List<ParsedDeliveryOrder.ParsedDeliveryItem> itemList = new ArrayList<>();
        order.dataSources = dataSources;
        for (RowGroup groupRow : sheet.rows) {
            // Sub-rows are parsed only when the group's header row yields a valid item. An invalid
            // header drops its whole group, valid sub-rows included.
            ParsedDeliveryOrder.ParsedDeliveryItem item = toDeliveryItemIfValid(groupRow.header);
            if (item != null) {
                if (groupRow.rows != null && groupRow.rows.size() > 0) {
                    List<ParsedDeliveryOrder.ParsedDeliveryItem> subList = new ArrayList<>();
                    for (GridRowParser rowParser : groupRow.rows) {
                        ParsedDeliveryOrder.ParsedDeliveryItem item2 = toDeliveryItemIfValid(rowParser);
                        if (item2 != null) {
                            subList.add(item2);
                        }
                    }
                    // subList is assigned only when at least one sub-row is valid, so a group with
                    // no valid sub-rows keeps the item's default subList.
                    if (subList.size() > 0) {
                        item.subList = subList;
                    }
                }
                itemList.add(item);
            }
        }
        // When no group produced a valid item, an empty list is returned rather than an order with
        // no items.
        if (itemList.size() > 0) {
            order.deliveryItemList = itemList;
            results.add(order);
        }
        return results;
    }
}
