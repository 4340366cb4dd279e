/*
 * Reads a sheet whose header uses fixed Chinese column titles into order lines, checks them
 * against the local database and groups them into order inputs. groupPendingOrders drives the
 * path: resolveCustomersAndGoods gets rows from parseOrderRows, which finds the header with
 * findHeaderRow and reads each later row with fillRowValues, then attaches the matching
 * ConsumptionDetail and GoodsItem to each line. Lines that already have an effective sort order
 * are dropped, and the rest are grouped by name. The static maxHeaderRow bounds the header search
 * for every caller, while toParsedOrders works on the DeliverySheet stored in a DeliveryData, as
 * ExcelDeliveryParser2.parseWorkbook stores it.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.excel.GridRowParser;
import com.evvilio.zennedor.common.file.excel.RowGroup;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExcelQuotationParser {
    /**
     * This is the last row index checked for a header, so the default covers rows 0 through 5, six
     * rows. It is public and mutable, and changing it affects every later call.
     */
    public static int maxHeaderRow = 5;


    /**
     * Repeated customer and goods values are collected once, so each DAO lookup runs as a single
     * batch query. Results are keyed by username and by goods name, and if the DAO returns two
     * with the same key, the later one wins. Any line whose address or phone value finds no match
     * aborts everything with an IllegalException that names row sequenceNo+1 and says the customer
     * or the goods was not found.
     */
    private static List<DeliveryOrder.GoodsLine> resolveCustomersAndGoods(Long mchId, List<Map<Integer, Object>> resultList) throws IllegalException {
        List<DeliveryOrder> deliveryOrderList = parseOrderRows(resultList);
        List<DeliveryOrder.GoodsLine> goodsLineList = new ArrayList<>();
        for (DeliveryOrder deliveryOrder : deliveryOrderList) {
            goodsLineList.add(new DeliveryOrder.GoodsLine(deliveryOrder));
        }
        List<String> usernameList = new ArrayList<>(), goodsNameList = new ArrayList<>();
        for (DeliveryOrder.GoodsLine goodsLine : goodsLineList) {
            if(!usernameList.contains(goodsLine.address))
                usernameList.add(goodsLine.address);
            if(!goodsNameList.contains(goodsLine.phone))
                goodsNameList.add(goodsLine.phone);
        }
        ArrayMap<String, ConsumptionDetail> detailMap = new ArrayMap<>();
        List<ConsumptionDetail> detailList = DaoHelper.getInstance().findConsumptionDetailsByUsernames(mchId, usernameList);
        for (ConsumptionDetail detail : detailList) {
            detailMap.put(detail.getUsername(), detail);
        }
        ArrayMap<String, GoodsItem> goodsMap = new ArrayMap<>();
        List<GoodsItem> goodsItemList = DaoHelper.getInstance().findGoodsItemsByNames(mchId, goodsNameList);
        for (GoodsItem goodsItem : goodsItemList) {
            goodsMap.put(goodsItem.getName(), goodsItem);
        }
        for (DeliveryOrder.GoodsLine goodsLine : goodsLineList) {
            goodsLine.consumption = detailMap.get(goodsLine.address);
            goodsLine.goodsItem = goodsMap.get(goodsLine.phone);
            if(goodsLine.consumption == null)
                throw new IllegalException(String.format("行%d:%s", (goodsLine.sequenceNo+1), "未查询到对应客户"));
            if(goodsLine.goodsItem == null)
                throw new IllegalException(String.format("行%d:%s", (goodsLine.sequenceNo+1), "未查询到对应商品"));
        }
        return goodsLineList;
    }

    /**
     * Every row must pass both lookups, or nothing is returned. Each line is checked, by its name,
     * for existing sort-type order records in TakeEffect or Checked status, and lines with any are
     * removed. The rest are grouped by name in first-seen order, one OrderInput each, whose detail
     * comes from the group's first line. Example: lines A, B, A, where A already has a checked
     * order, give one OrderInput for B.
     */
    public static List<DeliveryOrder.OrderInput> groupPendingOrders(Long mchId, List<Map<Integer, Object>> resultList) throws IllegalException {
        List<DeliveryOrder.GoodsLine> goodsLineList = resolveCustomersAndGoods(mchId, resultList);

        int orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        List<Integer> checkStatusList = new ArrayList<>();
        checkStatusList.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
        checkStatusList.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());


        for (DeliveryOrder.GoodsLine goodsLine : goodsLineList) {
            List<OrderRecordId> orderRecordIds = DaoHelper.getInstance().findOrderRecordIds(orderType, checkStatusList, goodsLine.name);
            goodsLine.entireZhi = orderRecordIds != null && (orderRecordIds.size() > 0);
        }

        Iterator<DeliveryOrder.GoodsLine> iterator = goodsLineList.iterator();

        // Removing through the iterator lets the list shrink during the loop without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            DeliveryOrder.GoodsLine goodsLine = iterator.next();
            if(goodsLine.entireZhi) iterator.remove();
        }

        List<String> cityList = new ArrayList<>();
        ArrayMap<String, List<DeliveryOrder.GoodsLine>> cityMap = new ArrayMap<>();
        for (DeliveryOrder.GoodsLine goodsLine : goodsLineList) {
            List<DeliveryOrder.GoodsLine> lineList = cityMap.get(goodsLine.name);
            if(lineList == null)
            {
                lineList = new ArrayList<>();
                cityMap.put(goodsLine.name, lineList);
            }
            lineList.add(goodsLine);
            // cityList keeps the first-seen order of names, because ArrayMap iteration follows key
            // hashes, not insertion order.
            if(!cityList.contains(goodsLine.name))
                cityList.add(goodsLine.name);
        }

        List<DeliveryOrder.OrderInput> asslineList = new ArrayList<>();
        for (String name : cityList) {
            List<DeliveryOrder.GoodsLine> lineList = cityMap.get(name);
            if(lineList==null || lineList.size()<=0) continue;
            DeliveryOrder.OrderInput orderInput = new DeliveryOrder.OrderInput(name, lineList);
            orderInput.detail = lineList.get(0).consumption;
            asslineList.add(orderInput);
        }
        return asslineList;
    }



    /**
     * True only when a row within the first maxHeaderRow+1 rows carries the required titles
     * according to hasSortedFields.
     */
    public static boolean hasOrderHeader(List<Map<Integer, Object>> resultList) {
        DeliveryOrder headerInfo = findHeaderRow(resultList);
        return headerInfo!=null && headerInfo.hasSortedFields();
    }


    /**
     * Returns an empty list when no header qualifies. Rows up to and including the header row are
     * skipped, as are empty and blank rows. A row failing validateRequired throws with its 1-based
     * number, so sheet index 4 is reported as row 5, while sequence keeps the 0-based index for
     * later messages.
     */
    private static List<DeliveryOrder> parseOrderRows(List<Map<Integer, Object>> resultList) throws IllegalException {
        List<DeliveryOrder> orderList = new ArrayList<>();
        DeliveryOrder headerInfo = findHeaderRow(resultList);
        if(headerInfo==null || !headerInfo.hasSortedFields()) return orderList;

        for (int j = 0; j < resultList.size(); j++) {
            if(j <= headerInfo.sequence) continue;
            Map<Integer, Object> row = resultList.get(j);
            if (row.isEmpty()) continue;

            DeliveryOrder record = fillRowValues(headerInfo, row);
            if (record.isBlank()) continue;
            if(!record.validateRequired())
                throw new IllegalException(String.format("行%d:%s", (j+1), record.validationError));

            record.sequence = j;
            orderList.add(record);
        }
        return orderList;
    }

    /**
     * Returns the first row in range that has all required titles. If none has them, it returns
     * the last non-empty row parsed, still incomplete, so callers must check hasSortedFields. The
     * result is null only when every row in range is empty or missing.
     */
    public static DeliveryOrder findHeaderRow(List<Map<Integer, Object>> resultList) {
        DeliveryOrder headerInfo = null;
        for (int j = 0; j < resultList.size(); j++) {
            if (j > maxHeaderRow) break;
            Map<Integer, Object> row = resultList.get(j);
            if(row==null || row.size() <= 0) continue;

            headerInfo = parseHeaderMap(row);
            headerInfo.sequence = j;
            if(headerInfo.hasSortedFields()) return headerInfo;
        }
        return headerInfo;
    }

    /**
     * Compares each trimmed string cell exactly against nine fixed titles and records the title
     * and its column index in paired fields; for example, the order-number title goes to nameLabel
     * and kind. Other cells are ignored, and a repeated title keeps the last column.
     */
    private static DeliveryOrder parseHeaderMap(Map<Integer, Object> row) {
        DeliveryOrder headerInfo = new DeliveryOrder();
        for (int index = 0; index < row.size(); index++)
        {
            Object cellValue = row.get(index);
            if(!(cellValue instanceof String)) continue;
            String key = (String)cellValue;
            if(TextUtils.isEmpty(key)) continue;
            key = key.trim();
            if (key.equals("订单号"))
            {
                headerInfo.nameLabel = key;
                headerInfo.kind = index;
            }
            else if (key.equals("客户名称"))
            {
                headerInfo.addressLabel = key;
                headerInfo.zone = index;
            }
            else if (key.equals("商品名称"))
            {
                headerInfo.phoneLabel = key;
                headerInfo.status = index;
            }
            else if (key.equals("商品描述"))
            {
                headerInfo.region = key;
                headerInfo.level = index;
            }
            else if (key.equals("商品备注"))
            {
                headerInfo.email = key;
                headerInfo.flag = index;
            }
            else if (key.equals("下单数量"))
            {
                headerInfo.weightLabel = key;
                headerInfo.groupId = index;
            }
            else if (key.equals("下单单位"))
            {
                headerInfo.contactLabel = key;
                headerInfo.quantity = index;
            }
            else if (key.equals("下单单价"))
            {
                headerInfo.code = key;
                headerInfo.batch = index;
            }
            else if (key.equals("下单小计"))
            {
                headerInfo.note = key;
                headerInfo.version = index;
            }
        }
        return headerInfo;
    }


    /**
     * Starts from a clone of the header so the column indices travel with the record, then puts
     * each non-empty trimmed string into the field whose index equals its column. The numeric
     * fields weight, volume and discount also take Double cells directly. A string there that
     * Double.parseDouble rejects is ignored, leaving the field as cloned. Cells in unmapped
     * columns are ignored.
     */
    public static DeliveryOrder fillRowValues(DeliveryOrder headerInfo, Map<Integer, Object> row) {
        DeliveryOrder record = headerInfo.clone();
        for (int index = 0; index < row.size(); index++) {
            Object cellValue = row.get(index);
            if(cellValue instanceof String)
            {
                String value = (String)row.get(index);
                if(TextUtils.isEmpty(value)) continue;
                value = value.trim();
                if (index == record.kind)
                    record.name = value;
                else if (index == record.zone)
                    record.address = value;
                else if (index == record.status)
                    record.phone = value;
                else if (index == record.level)
                    record.remark = value;
                else if (index == record.flag)
                {
                    record.extra = value;
                }
                else if (index == record.groupId)
                {
                    try {
                        record.weight = Double.parseDouble(value);
                    } catch (Exception e) {
                    }
                }
                else if (index == record.quantity)
                {
                    record.contact = value;
                }
                else if (index == record.batch)
                {
                    try {
                        record.volume = Double.parseDouble(value);
                    } catch (Exception e) {
                    }
                }
                else if (index == record.version)
                {
                    try {
                        record.discount = Double.parseDouble(value);
                    } catch (Exception e) {
                    }
                }
            }
            else if(cellValue instanceof Double)
            {
                Double value = (Double)row.get(index);
                if(value==null) continue;
                if (index == record.groupId)
                    record.weight = value;
                else if (index == record.batch)
                    record.volume = value;
                else if (index == record.version)
                    record.discount = value;
            }
        }
        return record;
    }












    /**
     * Same filter as in ExcelDeliveryParser2: returns null when isQuotationConditionOk fails.
     */
    private static ParsedDeliveryOrder.ParsedDeliveryItem toDeliveryItem(GridRowParser rowParser) {
        ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem = rowParser.toDeliveryItem(true);
        return deliveryItem.isQuotationConditionOk() ? deliveryItem : null;
    }

    /**
     * Needs pickBoxData.sheet already set. Produces at most one ParsedDeliveryOrder, holding every
     * header item that passes, each with its passing location lines as subList. When no header
     * passes, it returns an empty list.
     */
    public static List<ParsedDeliveryOrder> toParsedOrders(DeliveryData pickBoxData, DataSources dataSources) {
        List<ParsedDeliveryOrder> pickBoxList = new ArrayList<>();
        DeliverySheet sheet = pickBoxData.sheet;
        ParsedDeliveryOrder record = new ParsedDeliveryOrder();
        List<ParsedDeliveryOrder.ParsedDeliveryItem> pickBoxItemList = new ArrayList<>();
        record.dataSources = dataSources;
        ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem;
        List<ParsedDeliveryOrder.ParsedDeliveryItem> deliveryItemSubList;
        for (RowGroup rowGroup : sheet.rows) {
            deliveryItem = toDeliveryItem(rowGroup.header);
            if(deliveryItem != null)
            {
                if(rowGroup.rows!=null && rowGroup.rows.size() > 0)
                {
                    deliveryItemSubList = new ArrayList<>();
                    ParsedDeliveryOrder.ParsedDeliveryItem deliveryItemSub;
                    for (GridRowParser rowParser : rowGroup.rows) {
                        deliveryItemSub = toDeliveryItem(rowParser);
                        if(deliveryItemSub!=null)
                            deliveryItemSubList.add(deliveryItemSub);
                    }
                    if(deliveryItemSubList.size() > 0)
                        deliveryItem.subList = deliveryItemSubList;
                }
                pickBoxItemList.add(deliveryItem);
            }
        }
        if(pickBoxItemList.size() > 0)
        {
            record.deliveryItemList = pickBoxItemList;
            pickBoxList.add(record);
        }

        return pickBoxList;
    }
}
