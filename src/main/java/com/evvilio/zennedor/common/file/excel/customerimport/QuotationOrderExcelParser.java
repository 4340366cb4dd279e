/*
 * Parses a quotation order sheet laid out as a matrix: goods run across the columns right of a
 * goods name title, a goods number title row sits in the same columns, and each later row names a
 * consumption record in the title column followed by values per goods. fillGoodsItems finds both
 * title rows, resolves each goods column to a stored goods item and sets startRow and startColumn;
 * fillRows then reads the rows below. Lookups go through DaoHelper scoped by mchId, and an
 * unresolved goods number or row label aborts with IllegalException.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.util.ParseUtil;
import app.util.StringUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.excel.GridCell;
import com.evvilio.zennedor.common.file.excel.GridLayout;
import com.evvilio.zennedor.common.file.excel.GridRowParser;
import com.evvilio.zennedor.common.file.excel.RowGroup;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.common.file.model.ParsedQuotationOrderBatch;
import com.evvilio.zennedor.common.file.model.ParsedQuotationOrderBatch.CellItem;
import com.evvilio.zennedor.common.file.model.ParsedQuotationOrderBatch.ParsedGoodsItem;
import com.evvilio.zennedor.common.file.model.ParsedQuotationOrderBatch.ParsedRowItem;
import com.evvilio.zennedor.common.file.model.ParsedQuotationOrderBatch.SubItem;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ParsedPriceMaintainTable;
import com.evvilio.zennedor.model.ParsedPriceMaintainTable.ParsedPriceItem;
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

import org.greenrobot.greendao.query.WhereCondition;

public class QuotationOrderExcelParser {

    /**
     * Goods columns must be resolved first, because fillRows depends on goodsMap, startRow and
     * startColumn.
     */
    public static ParsedQuotationOrderBatch parseBatch(Context context, Long mchId, List<Map<Integer, Object>> rawItems) throws EmptyException, IllegalException {
        ParsedQuotationOrderBatch result = new ParsedQuotationOrderBatch();

        fillGoodsItems(context, mchId, rawItems, result);
        fillRows(context, mchId, rawItems, result);

        return result;
    }

    /**
     * Does nothing when goodsMap is null, so it must follow fillGoodsItems. Each row from startRow
     * on whose label resolves through parseRowItem keeps a cell for every column right of
     * startColumn that has a resolved goods item and a value above zero; rows with no such cell
     * are dropped, and result.rows is set even when empty.
     */
    public static void fillRows(Context context, Long mchId, List<Map<Integer, Object>> rawItems, ParsedQuotationOrderBatch result) throws IllegalException {
        //step 1
        if (result.goodsMap == null) {
            return;
        }

        List<ParsedRowItem> rows = new ArrayList<>();

        for (int i = 0; i < rawItems.size(); i++) {
            Map<Integer, Object> itemMap = rawItems.get(i);
            if (i < result.startRow) {
                continue;
            }

            // parseRowItem throws for a label that matches no consumption record, so one unknown
            // row label ends the whole parse rather than skipping the row.
            ParsedRowItem row = parseRowItem(context, mchId, itemMap, result.startColumn);
            if (row == null) {
                continue;
            }

            //填充数据
            Map<Integer, CellItem> cells = new ArrayMap<>();
            for (int x = result.startColumn + 1; x < itemMap.size(); x++) {
                ParsedGoodsItem goodsItem = result.goodsMap.get(x);
                if (goodsItem == null) {
                    continue;
                }

                CellItem cell = null;
                Object o = itemMap.get(x);
                if (o instanceof String) {
                    String sz = (String) o;
                    if (!TextUtils.isEmpty(sz)) {
                        // Text is trimmed and parsed with parseDoubleOrZero; only a result above
                        // zero makes a cell, as for numeric cells below.
                        Double value = ParseUtil.parseDoubleOrZero(sz.trim());
                        if (value > 0) {
                            cell = makeCellItem(value, goodsItem);
                            cells.put(x, cell);
                        }
                    }
                } else if (o instanceof Double) {
                    Double value = (Double) o;
                    if (value > 0) {
                        cell = makeCellItem(value, goodsItem);
                        cells.put(x, cell);
                    }
                }

                if (cell != null) {
                    cells.put(x, cell);
                }
            }

            // row.cells maps column index to cell, the same keys used by goodsMap.
            if (cells.size() > 0) {
                row.cells = cells;

                rows.add(row);
            }
        }

        result.rows = rows;
    }

    /**
     * Sets goodsMap keyed by column, together with startColumn and startRow. Only the first cell
     * matching each title is taken. The break means a row records at most one hint, so both titles
     * cannot come from the same row.
     */
    public static void fillGoodsItems(Context context, Long mchId, List<Map<Integer, Object>> rawItems, ParsedQuotationOrderBatch result) throws IllegalException {
        Map<Integer, ParsedGoodsItem> goodsItems = new ArrayMap<>();

        Integer hintRow = null;
        Integer hintColumn = null;

        Integer hintRow2 = null;
        Integer hintColumn2 = null;

        for (int i = 0; i < rawItems.size(); i++) {
            Map<Integer, Object> itemMap = rawItems.get(i);
            if (itemMap.size() > 0) {
                for (int col = 0; col < itemMap.size(); col++) {

                    Object o = itemMap.get(col);

                    if (o instanceof String) {
                        String sz = (String) o;
                        if (!TextUtils.isEmpty(sz)) {
                            sz = sz.trim();

                            if (hintRow == null && hintColumn == null &&
                                    sz.matches(GridItemType.GoodsName.getTitlePattern())) {
                                hintRow = i;
                                hintColumn = col;
                                break;
                            } else if (hintRow2 == null && hintColumn2 == null &&
                                    sz.matches(GridItemType.GoodsNo.getTitlePattern())) {
                                hintRow2 = i;
                                hintColumn2 = col;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Missing either title aborts with IllegalException naming the missing column.
        if (hintRow == null || hintColumn == null) {
            throw new IllegalException(context.getString(R.string.msg_price_maintain_excel_duplicate_title_column, context.getString(R.string.goods_name_column)));
        }
        if (hintRow2 == null || hintColumn2 == null) {
            throw new IllegalException(context.getString(R.string.msg_price_maintain_excel_duplicate_title_column, context.getString(R.string.goods_no_column)));
        }

        // Only the two title rows are read here; because a row records at most one hint, hintRow
        // and hintRow2 differ and at most one branch applies per row. Both rows are read from the
        // column after hintColumn, the goods name title column, so goods number cells must line up
        // under the goods names.
        for (int i = 0; i < rawItems.size(); i++) {
            Map<Integer, Object> itemMap = rawItems.get(i);
            if (i == hintRow) {
            for (int col = hintColumn + 1; col < itemMap.size(); col++) {

                Object o = itemMap.get(col);

                if (o instanceof String) {
                    String sz = (String) o;
                    if (!TextUtils.isEmpty(sz)) {
                        sz = sz.trim();

                        // Name and number cells for one column meet in a single ParsedGoodsItem
                        // keyed by that column, created by whichever row reaches it first.
                        ParsedGoodsItem goodsItem = goodsItems.get(col);
                        if (goodsItem == null) {
                            goodsItem = new ParsedGoodsItem(hintRow, hintRow2, col);
                            goodsItems.put(col, goodsItem);
                        }

                        goodsItem.goodsName = sz;
                    }
                }
            }
            } else if (i == hintRow2) {
                for (int col = hintColumn + 1; col < itemMap.size(); col++) {

                    Object o = itemMap.get(col);

                    if (o instanceof String) {
                        String sz = (String) o;
                        if (!TextUtils.isEmpty(sz)) {
                            sz = sz.trim();

                            // Catches text that is empty only after trimming, such as all spaces.
                            if (TextUtils.isEmpty(sz)) {
                                continue;
                            }

                            ParsedGoodsItem goodsItem = goodsItems.get(col);
                            if (goodsItem == null) {
                                goodsItem = new ParsedGoodsItem(hintRow, hintRow2, col);
                                goodsItems.put(col, goodsItem);
                            }

                            goodsItem.goodsCode = sz;

                            // A code that is not a whole number, or whose number has no stored
                            // goods for mchId, throws IllegalException with the code text; when
                            // several goods share the number the first returned is used.
                            Integer goodsNo = null;
                            try {
                                goodsNo = Integer.parseInt(goodsItem.goodsCode);
                            } catch (Exception e) {
                            }

                            if (goodsNo != null) {
                                final List<GoodsItem> goodsItemList = DaoHelper.getInstance().queryGoodsItemsByNo(mchId, 1, goodsNo);

                                if (goodsItemList.size() > 0) {
                                    goodsItem.goodsItem = goodsItemList.get(0);
                                }
                            }

                            if (goodsItem.goodsItem == null) {
                                throw new IllegalException(context.getString(R.string.msg_import_not_goods_item, goodsItem.goodsCode));
                            }
                        }
                    }
                }
            }
        }

        // Columns that got a name but no number cell still have no goods item here and are
        // removed, so goodsMap holds only resolved columns.
        Iterator<Map.Entry<Integer, ParsedGoodsItem>> iterator = goodsItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ParsedGoodsItem> entry = iterator.next();
            if (entry.getValue().goodsItem == null) {
                iterator.remove();
            }
        }

        result.goodsMap = goodsItems;
        List<Integer> heightNumbers = new ArrayList<>();
        heightNumbers.add(hintRow);
        heightNumbers.add(hintRow2);

        result.startColumn = hintColumn;
        // Data starts below the lower of the two title rows. Example: goods name title at row 0,
        // column 1 and goods number title at row 2 give startRow 3 and startColumn 1, with goods
        // read from column 2.
        result.startRow = Collections.max(heightNumbers) + 1;
    }

    /**
     * Returns null, so the row is skipped, when the startColumn cell is not a non-blank string or
     * is a total row matching 合\s*计. Otherwise the trimmed label must match by username at least
     * one consumption record for mchId with MchMode 0 or 1, or IllegalException is thrown with the
     * raw cell; the first record becomes the row's consumption and the label fills both rowName
     * and rowRemark.
     */
    public static ParsedRowItem parseRowItem(Context context, Long mchId, Map<Integer, Object> itemMap, int startColumn) throws IllegalException {
        Object o1 = itemMap.get(startColumn);

        if (o1 instanceof String) {
            String sz = (String) o1;
            if (!TextUtils.isEmpty(sz)) {
                sz = sz.trim();

                // 跳过合计行
                if (TextUtils.isEmpty(sz) || sz.matches("合\\s*计")) {
                    return null;
                }

                List<WhereCondition> whereConditionList = new ArrayList<>();

                whereConditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

                final List<ConsumptionDetail> consumptionDetailList = DaoHelper.getInstance().findConsumptionDetailsByUsername(mchId, sz, whereConditionList.toArray(new WhereCondition[]{}));

                if (consumptionDetailList.isEmpty() && !TextUtils.isEmpty(sz)) {
                    throw new IllegalException(context.getString(R.string.msg_import_not_consumption_item, o1));
                }

                ParsedRowItem rowItem = new ParsedRowItem();
                rowItem.rowRemark = sz;
                rowItem.rowName = rowItem.rowRemark;

                rowItem.consumption = consumptionDetailList.get(0);

                return rowItem;
            }
        }

        return null;
    }

    /**
     * Wraps a single value in a cell with one SubItem that has no name or remark, tied to the
     * given goods column.
     */
    public static CellItem makeCellItem(Double value, ParsedGoodsItem goodsItem) {
        List<SubItem> subItems = new ArrayList<>();
        subItems.add(new SubItem(null, value, null));

        CellItem cell = new CellItem(goodsItem, subItems);

        return cell;
    }

    /**
     * Reads up to three text entries for one goods column; later entries are ignored. The first is
     * split on '+' into words, each matched against pattern with groups 1, 2 and 3 as name, value
     * and remark, and a cell exists only if every word yields a SubItem. The second sets
     * cell.value when it matches pricePattern and is otherwise added as a message; the third is
     * added as a message. Both are ignored when the first left cell null.
     */
    public static CellItem parseCellItem(Long mchId, List<String> itemList, String pattern, String pricePattern, ParsedGoodsItem goodsItem) {
        CellItem cell = null;

        for (int ii = 0; ii < itemList.size(); ii++) {
            String sz = itemList.get(ii);

            //step 1
            if (ii == 0) {
                List<SubItem> subItems = new ArrayList<>();

                {
                    // String.split drops trailing empty pieces, so "a+b+" gives two words, not
                    // three.
                    List<String> wordList = Arrays.asList(sz.split("\\+"));

                    //check
                    for (String word : wordList) {
                        if (word.matches(pattern)) {
                            String name = StringUtils.replaceFirstSafe(word, pattern, "$1");
                            String valueText = StringUtils.replaceFirstSafe(word, pattern, "$2");
                            String remark = StringUtils.replaceFirstSafe(word, pattern, "$3");
                            Double value = null;
                            try {
                                // A missing or non-numeric value drops the word, which then fails
                                // the all-words check below.
                                value = TextUtils.isEmpty(valueText) ? null : Double.parseDouble(valueText);
                            } catch (Exception e) {
                            }

                            if (value != null) {
                                SubItem subItem = null;

                                // A named word needs a remark and a goods item found by that name
                                // for mchId, taking the first result; without either it is
                                // dropped. An unnamed word is accepted with no lookup.
                                if (!TextUtils.isEmpty(name)) {
                                    if (!TextUtils.isEmpty(remark)) {
                                        List<GoodsItem> goodsItemList = DaoHelper.getInstance().queryGoodsItemsByName(mchId, 1, name);

                                        if (goodsItemList.size() > 0) {
                                            subItem = new SubItem(name, value, remark);
                                            subItem.goodsItem = goodsItemList.get(0);
                                        }
                                    }
                                } else {
                                    subItem = new SubItem(name, value, remark);
                                }

                                if (subItem != null) {
                                    subItems.add(subItem);
                                }
                            }
                        }
                    }


                    // Example: "x+y" gives two words; if both yield a SubItem the cell holds two,
                    // but if y does not match pattern or its goods is unknown the result stays
                    // null.
                    if (subItems.size() > 0 &&
                            subItems.size() == wordList.size()) {
                        cell = new CellItem(goodsItem, subItems);
                    }
                }
            }
            //step 2
            else if (ii == 1) {
                if (!TextUtils.isEmpty(sz) && cell != null) {

                    if (sz.matches(pricePattern)) {
                        String valueText = StringUtils.replaceFirstSafe(sz, pricePattern, "$1");
                        Double value = null;
                        try {
                            value = TextUtils.isEmpty(valueText) ? null : Double.parseDouble(valueText);
                        } catch (Exception e) {
                        }


                        // A matching price whose group 1 is empty or non-numeric sets cell.value
                        // to null.
                        cell.value = value;
                    } else {
                        cell.addMessage(sz);
                    }
                }
            }
            //step 3
            else if (ii == 2) {
                if (!TextUtils.isEmpty(sz) && cell != null) {
                    cell.addMessage(sz);
                }
            }
        }

        return cell;
    }

    /**
     * Collects non-empty rows from forBeginIndex on, mapping columns to header cells by index. A
     * row with fewer entries than titleTypes is not scanned and so is dropped, and a kept row
     * needs all required types and strictly more filled cells than required types; with three
     * types, four.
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
                if (itemMap.size() >= titleTypes.size()) {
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
                            // Numeric cells count only under number types, as String.valueOf text
                            // such as "12.0".
                            if (GridItemType.numberTypes.contains(cellCell.type)) {
                                String sz = String.valueOf((Double) o);

                                lineItem.addCell(cellCell.type, sz, cellCell.index);
                            }
                        }
                    }
                }

                if (lineItem.hasAllItemTypes(titleTypes)
                        && lineItem.countFilledCells() > titleTypes.size()
                ) {
                    result.add(new RowGroup(lineItem));
                }
            }
        }

        return result;
    }

    /**
     * Null marks a row that does not convert or fails isConditionOk.
     */
    private static ParsedPriceItem toPriceItem(GridRowParser rowItem) {
        ParsedPriceItem item = rowItem.toPriceItem();
        if (item != null && item.isConditionOk()) {
            return item;
        }
        return null;
    }

    /**
     * Collects the convertible rows of data.sheet into one table marked as Excel sourced; returns
     * an empty list if none convert. data.sheet and its rows must be non-null.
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
     * True as soon as any untrimmed string cell matches the quotation batch title pattern; only
     * keys 0 to size minus one of each row are read.
     */
    public static boolean containsQuotationTitle(List<Map<Integer, Object>> rawItems) {

        for (int i = 0; i < rawItems.size(); i++) {
            Map<Integer, Object> itemMap = rawItems.get(i);
            if (itemMap.isEmpty()) {
                continue;
            }

            for (int col = 0; col < itemMap.size(); col++) {
                Object o = itemMap.get(col);
                if (o instanceof String) {
                    String sz = (String) o;
                    if (!TextUtils.isEmpty(sz) && sz.matches(GridItemType.QuotationOrderBatchImportType.getTitlePattern())) {
                        return true;
                    }
                }
            }
        }


        return false;
    }
}
