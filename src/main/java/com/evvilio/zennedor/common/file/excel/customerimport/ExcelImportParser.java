/*
 * Turns spreadsheet rows into customer price items and delivery orders. For prices, a header row
 * is found among the first rows by matching product-name, unit and client-type column titles. Each
 * later row is parsed against that header into an item. Items are then matched to stored goods by
 * name and unit, and unmatched rows are dropped. For deliveries, each row group's header row and
 * child rows are converted and filtered by the quotation check, and everything goes into a single
 * order.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.excel.RowGroup;
import com.evvilio.zennedor.common.file.excel.GridRowParser;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ImportHistoryPriceItem;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;

import androidx.core.util.Pair;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExcelImportParser {
    private static final String LOG_TAG = "h0";

    /**
     * Title search covers row indexes 0 through 5 inclusive, which is six rows. The field is
     * public and non-final, so changing it affects every later call.
     */
    public static int maxTitleRowIndex = 5;

    //生成用户价格条目
    public static List<ImportHistoryPriceItem.RowItem> buildPriceItems(Long priceTableId, List<Map<Integer, Object>> dataRows, List<ItemInfo> clientTypes)
            throws IllegalException {
        // This is empty when no complete title row is found, so the whole method then returns an
        // empty list.
        List<ImportHistoryPriceItem> items = parsePriceRows(dataRows, clientTypes);
        List<ImportHistoryPriceItem.RowItem> rowItems = new ArrayList<>();
        for (ImportHistoryPriceItem importHistoryPriceItem : items) {
            rowItems.add(new ImportHistoryPriceItem.RowItem(importHistoryPriceItem));
        }

        // Names are collected once each so the database lookup gets a distinct list.
        List<String> nameList = new ArrayList<>();
        for (ImportHistoryPriceItem.RowItem rowItem : rowItems) {
            if (!nameList.contains(rowItem.goodsName)) {
                nameList.add(rowItem.goodsName);
            }
        }

        List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByNames(priceTableId, nameList);
        Map<Pair<String, String>, GoodsItem> goodsItemsMap = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItems) {
            // Goods are keyed by name plus unit. When two stored goods share a key, the first one
            // returned is kept and later ones are ignored.
            Pair<String, String> key = new Pair<>(goodsItem.getName(), goodsItem.getUnit());
            if (goodsItemsMap.get(key) == null) {
                goodsItemsMap.put(key, goodsItem);
            }
        }

        // An explicit iterator lets unmatched rows be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<ImportHistoryPriceItem.RowItem> iterator = rowItems.iterator();
        while (iterator.hasNext()) {
            ImportHistoryPriceItem.RowItem rowItem = iterator.next();
            GoodsItem goodsItem = goodsItemsMap.get(new Pair<>(rowItem.getGoodsName(), rowItem.getUnit()));
            rowItem.goodsItem = goodsItem;
            if (goodsItem == null) {
                iterator.remove();
                // The log uses 1-based row numbers, so a row stored with index 4 is reported as
                // 行5.
                Logger.d(LOG_TAG, String.format(Locale.CHINA, "行%d:%s", rowItem.row + 1, "未查询到对应商品"));
            }
        }
        return rowItems;
    }

    //解析Sheet行
    private static List<ImportHistoryPriceItem> parsePriceRows(List<Map<Integer, Object>> dataRows, List<ItemInfo> clientTypes) throws IllegalException {
        List<ImportHistoryPriceItem> items = new ArrayList<>();
        // findTitleRow can return an incomplete candidate, so completeness is checked again here
        // before any data row is read.
        ImportHistoryPriceItem titleRow = findTitleRow(dataRows,clientTypes);
        if (titleRow != null && titleRow.isTitleCompleted()) {
            for (int i = 0; i < dataRows.size(); i++) {
                // Only rows below the title row are data rows. Rows above it and the title row
                // itself are skipped.
                if (i > titleRow.row) {
                    Map<Integer, Object> rows = dataRows.get(i);
                    if (!rows.isEmpty()) {
                        ImportHistoryPriceItem item = parseDataRow(titleRow, rows);
                        if (item.isDataOk()) {
                            // The 0-based sheet index is recorded only for kept items;
                            // buildPriceItems uses it in its log message.
                            item.row = i;
                            items.add(item);
                        } else {
                            Logger.d(LOG_TAG, String.format(Locale.CHINA, "行%d:%s", i + 1, item.errMsg));
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Stops at the first complete title row within the allowed range. If none is complete, it
     * returns the last non-empty row examined, which may be incomplete. It returns null when every
     * examined row is null or empty.
     */
    public static ImportHistoryPriceItem findTitleRow(List<Map<Integer, Object>> dataRows, List<ItemInfo> clientTypes) {
        ImportHistoryPriceItem titleItem = null;
        for (int i = 0; i < dataRows.size(); i++) {
            if (i <= maxTitleRowIndex) {
                Map<Integer, Object> cells = dataRows.get(i);
                if (cells != null && cells.size() > 0) {
                    titleItem = parseTitleRow(cells,clientTypes);
                    // The row index tells parsePriceRows where the data rows begin.
                    titleItem.row = i;
                    if (titleItem.isTitleCompleted()) {
                        break;
                    }
                }
            }
        }
        return titleItem;
    }

    /**
     * Client types are looked up by exact name. If two client types share a name, the later one in
     * the list replaces the earlier one in the mapping.
     */
    private static ImportHistoryPriceItem parseTitleRow(Map<Integer, Object> cells,List<ItemInfo> clientTypes) {
        //构造价格类型映射
        ArrayMap<String, ItemInfo> clientTypeMappings = new ArrayMap<>();
        for (ItemInfo itemInfo : clientTypes) {
            clientTypeMappings.put(itemInfo.name, itemInfo);
        }
        ImportHistoryPriceItem titleRow = new ImportHistoryPriceItem();
        // Cells are read by key from 0 to cells.size()-1. A title stored under a key at or above
        // the map size is not seen.
        for (int i = 0; i < cells.size(); i++) {
            String value = cells.get(i) instanceof String ? (String) cells.get(i) : null;
            if (TextUtils.isEmpty(value)) continue;
            String text = value.trim();
            // The pattern accepts an optional asterisk before the title, so both "商品名称" and
            // "*商品名称" mark the name column.
            if (text.matches("\\s*\\*?\\s*商品名称\\s*")) {
                titleRow.goodsNameTitle = text;
                titleRow.goodsNameIndex = i;
            } else if (text.matches("\\s*\\*?\\s*单位\\s*")) {
                titleRow.unitTitle = text;
                titleRow.unitIndex = i;
            } else {
                // Any other title must equal a client type name exactly after trimming. For
                // example, a column titled "VIP" becomes a price column only if a client type is
                // named "VIP".
                ItemInfo clientType = clientTypeMappings.get(text);
                if (clientType != null) {
                    ImportHistoryPriceItem.ClientTypeItem typeItem = new ImportHistoryPriceItem.ClientTypeItem(text, i, clientType);
                    if (titleRow.clientTypeList == null) {
                        titleRow.clientTypeList = new ArrayList<>();
                    }
                    titleRow.clientTypeList.add(typeItem);
                }
            }
        }
        return titleRow;
    }

    //解析数据行
    public static ImportHistoryPriceItem parseDataRow(ImportHistoryPriceItem priceRowData, Map<Integer, Object> dataCells) {
        // The clone of the header supplies the column indexes and client-type entries that this
        // row's values are written into.
        ImportHistoryPriceItem dataRow = priceRowData.clone();
        for (int i = 0; i < dataCells.size(); i++) {
            Object cellValue = dataCells.get(i);
            // Text cells can fill the name, the unit or a price. Numeric cells below only fill
            // prices, so a numeric name or unit cell is ignored.
            if (cellValue instanceof String) {
                String value = (String) dataCells.get(i);
                if (TextUtils.isEmpty(value)) continue;
                String text = value.trim();
                if (i == dataRow.goodsNameIndex) {
                    dataRow.goodsName = text;
                } else if (i == dataRow.unitIndex) {
                    dataRow.unit = text;
                } else {
                    //判断是否是价格类型列
                    List<ImportHistoryPriceItem.ClientTypeItem> list = dataRow.clientTypeList;
                    if (list != null) {
                        for (ImportHistoryPriceItem.ClientTypeItem clientType : list) {
                            if (i == clientType.priceIndex) {
                                // Text that is not a number, such as "abc", leaves the price
                                // unset. That column is then removed in the cleanup step below.
                                try {
                                    clientType.price = Double.parseDouble(text);
                                } catch (Exception error) {
                                }
                            }
                        }
                    }
                }
            } else if (cellValue instanceof Double) {
                // A Double cell is written directly into every client-type entry whose column
                // index matches this cell.
                Double value = (Double) dataCells.get(i);
                if (value == null) continue;
                //判断是否是价格类型列
                List<ImportHistoryPriceItem.ClientTypeItem> list = dataRow.clientTypeList;
                if (list != null) {
                    for (ImportHistoryPriceItem.ClientTypeItem clientType : list) {
                        if (i == clientType.priceIndex) {
                            try {
                                clientType.price = value;
                            } catch (Exception error) {
                            }
                        }

                    }
                }
            }
        }
        //删除价格空值
        List<ImportHistoryPriceItem.ClientTypeItem> list = dataRow.clientTypeList;
        // Client-type entries with no price are removed, so the item keeps only the price columns
        // that actually had values in this row.
        if (list != null) {
            Iterator<ImportHistoryPriceItem.ClientTypeItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                ImportHistoryPriceItem.ClientTypeItem clientType = iterator.next();
                if (clientType.price == null) {
                    iterator.remove();
                }
            }
        }
        return dataRow;
    }

    //解析行
    private static ParsedDeliveryOrder.ParsedDeliveryItem parseDeliveryItem(GridRowParser rows) {
        // The group row is converted and returned only if it passes the quotation condition;
        // otherwise the caller gets null.
        ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem = rows.toDeliveryItem(true);
        if (deliveryItem.isQuotationConditionOk()) {
            return deliveryItem;
        } else {
            return null;
        }
    }

    /**
     * All accepted items go into one order. The result therefore holds either that single order or
     * nothing.
     */
    public static List<ParsedDeliveryOrder> parseDeliveryOrders(DeliveryData deliveryData, DataSources dataSources) {
        List<ParsedDeliveryOrder> resultList = new ArrayList<>();
        DeliverySheet deliverySheet = deliveryData.sheet;
        ParsedDeliveryOrder one = new ParsedDeliveryOrder();
        List<ParsedDeliveryOrder.ParsedDeliveryItem> deliveryItems = new ArrayList<>();
        one.dataSources = dataSources;
        for (RowGroup rowGroup : deliverySheet.rows) {
            ParsedDeliveryOrder.ParsedDeliveryItem item = parseDeliveryItem(rowGroup.header);
            // Child rows are examined only when the group's header row passes. A group whose
            // header fails is dropped with all its children.
            if (item != null) {
                List<GridRowParser> rows = rowGroup.rows;
                //判断是否有子集
                if (rows != null && rows.size() > 0) {
                    List<ParsedDeliveryOrder.ParsedDeliveryItem> subList = new ArrayList<>();
                    for (GridRowParser row : rowGroup.rows) {
                        ParsedDeliveryOrder.ParsedDeliveryItem subItem = parseDeliveryItem(row);
                        if (subItem != null) {
                            subList.add(subItem);
                        }
                    }
                    // subList stays unset when no child row passes, rather than being set to an
                    // empty list.
                    if (subList.size() > 0) {
                        item.subList = subList;
                    }
                }
                deliveryItems.add(item);
            }
        }
        // If no group produced an item, no order is added and an empty list is returned.
        if (deliveryItems.size() > 0) {
            one.deliveryItemList = deliveryItems;
            resultList.add(one);
        }
        return resultList;
    }
}
