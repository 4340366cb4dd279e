/*
 * Builds in-memory spreadsheet tables (ExcelForm) for order, sales, profit, stock, sorting,
 * transfer, inventory and quotation reports, each from its own input lists and display flags.
 * Every public static builder makes a list of rows, and each row is a map from column index to a
 * cell object or raw value. The usual order is title banners, then a header row, then data rows,
 * sometimes a totals row, then an optional ExcelWriter.fillBlankCells pass, and last a height
 * pass. The form's width is the column count times the cell width, and its height is the sum of
 * one cell height per row. The builders share no state, so each call stands alone.
 */
package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItem;
import com.evvilio.zennedor.model.ExcelPrintItemX;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.comparator.PinYinComparator;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.util.ExcelWriter;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import android.view.Gravity;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.poultry.model.ShelfGoods;
import java.util.Iterator;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.poultry.model.GoodsStock;
import app.log.Logger;
import app.order.print.PrintOrderHelper;
import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import com.evvilio.zennedor.model.SimpleFoodOrderInfo;
import com.evvilio.network.param.ItemSend;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import com.evvilio.zennedor.model.BillingStaItem;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import app.order.print.SortOrderUtil;
import com.evvilio.zennedor.model.SortCrateOption;
import app.util.ParseUtil;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.poultry.model.GoodsCatalog;
import com.evvilio.poultry.model.GoodsEntry;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.aquaticproductdistribution.ui.model.DailyProfitTableItemNote;
import com.evvilio.poultry.model.InventoryCountGidItem;
import com.evvilio.poultry.model.InventoryCountGidStaItem;
import app.text.StringUtils;

/**
 * Holds only static builders and one constant. In every builder the header list and every data row
 * must add cells in the same order and under the same mode flags, because a cell's column is its
 * position in the list passed to getMap.
 */
public class ExcelFormBuilder {

    /**
     * Log tag constant; the one log call in this class passes its own literal with the same text
     * instead of this field.
     */
    public static final String TAG = "ExcelFormHelper";


    /**
     * 根据订单内容生成订单毛利表ExcelForm
     * @param brief                     活动模式
     * @param orderRecord               订单内容
     * @param forceUnit                 非标准单位时使用的单位
     * @param fillX                     填充空格文本
     */
    public static ExcelForm createOrderProfitForm(Context context, ActivityBrief brief, OrderRecord orderRecord, String forceUnit, boolean fillX) {


        // Quantity and money cells share this format: at most two decimals, cut with FLOOR, so
        // 12.349 prints "12.34", 3.0 prints "3", and a negative -1.231 goes down to "-1.24".
        DecimalFormat df =new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        // The date-only pattern with Locale.CHINA feeds the finish-date and delivery-date head
        // lines.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        // 送货日期
        Long deliveryTime = null;
        // The delivery time comes from time2 of getDeliveryTimeX(); when the holder or time2 is
        // null, sStartTime stays empty and the second head line ends just after its label.
        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
            deliveryTime = orderRecord.getDeliveryTimeX().time2;
        }
        String sStartTime = "";
        if (deliveryTime != null) {
            sStartTime = DateUtils.format(formatDate , deliveryTime);
        }

        // The three head lines each join a string resource label with a value: the finish date,
        // the delivery date and the order name. finishTime is formatted without a null check here.
        final String headStatistics1 = context.getString(R.string.head_statistics1_0b41) + DateUtils.format(formatDate, orderRecord.finishTime);
        final String headStatistics2 = (context.getString(R.string.head_statistics2_03a7) + sStartTime);
        final String headStatistics3 = context.getString(R.string.head_statistics3_023e) +orderRecord.getName();


        // When the item list is null no item rows are built, all three totals stay 0 and the
        // margin summary line becomes empty text.
        List<ItemNote> itemNoteList = orderRecord.getItemNote();
        List<Map<Integer, Object>> dataList = new ArrayList<>();
        Map<Integer, Object> map;

        // The header row decides the column layout. The spec-note column is added only in food or
        // delivery mode, and the item rows must add their note cell under the same condition, or
        // every later value moves one column.
        List<Object> first = new ArrayList<>();
        first.add("行号");
        first.add("商品编码");
        first.add("商品名称");
        first.add("数量单位");
        if (brief.isFoodMode() || brief.isDeliveryMode()) {
            first.add("规格备注");
        }

        first.add("数量");
        first.add("进货价(元)");
        first.add("销售价(元)");
        first.add("金额(元)");
        first.add("成本(元)");
        first.add("毛利(元)");
        first.add("毛利率(%)");
        // columnSize is 11 cells, or 12 with the note column. With 400 per column the banners span
        // 4400 or 4800, and the fill step gets the same count.
        int columnSize = first.size();
        // Each column has a fixed width of 400; banner cells span labelWidth * columnSize so they
        // cover the whole table.
        int labelWidth = 400;


        // Each banner row is a single ExcelPrintItemX wrapped into a row map by getMap. The report
        // title comes first, then the three head lines in the order they were built.
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, "订单毛利表", labelWidth * columnSize, 8388611));
        dataList.add(map);

        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, headStatistics1, labelWidth * columnSize, 8388611));
        dataList.add(map);
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, headStatistics2, labelWidth * columnSize, 8388611));
        dataList.add(map);
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, headStatistics3, labelWidth * columnSize, 8388611));
        dataList.add(map);


        String num, hsCode;

        // The header row becomes one cell per title, each labelWidth wide and using alignment
        // value 1, the same as the item rows.
        dataList.add(ExcelPrintItemX.getMap(context, first, labelWidth, 1));
        // Totals build up in the stored integer scale, in which 100 stands for one yuan of the
        // header. They are divided by 100 only when formatted, so rounding happens once, at print
        // time.
        double dTotalAmount = 0, dTotalProfit = 0, dTotalCost = 0;
        // Row numbers come from the loop index, so they run 1..n in the same order as
        // getItemNote().
        if (itemNoteList != null) {

            for (int i = 0; i < itemNoteList.size(); i++) {
                ItemNote item = itemNoteList.get(i);

                // 数量单位
                String goodsUnit = item.unit;
                // forceUnit replaces the item's unit only when forceUnit is non-empty and the
                // item's unit is not standard by GoodsItem.NumberUnit.isStandard. Prices and
                // profit are then converted from item.unit to that unit, so unit price times
                // weight stays in one unit.
                if (!TextUtils.isEmpty(forceUnit) && !GoodsItem.NumberUnit.isStandard(item.unit)) {
                    goodsUnit = forceUnit;
                }
                // 商品编码
                hsCode = item.hs_code != null ? item.hs_code : "";
                // 重量
                double dWeight = item.net.intValue();
                // The weight is the int value of item.net, rounded down by OrderDisplayHelper for
                // the display unit. Amount and cost are both built on this rounded weight, so the
                // printed quantity and the printed money agree.
                dWeight = OrderDisplayHelper.roundWeightDown(goodsUnit, (int) dWeight);

                // 销售单价
                double dUnitPrice = item.getUpriceX();
                // The sale unit price starts as getUpriceX() in the item's own unit and is
                // converted to goodsUnit, which leaves it unchanged when no forced unit applies.
                dUnitPrice = UnitUtils.convertUnit(item.unit, goodsUnit, dUnitPrice);
                // 金额
                double dAmount = dWeight * dUnitPrice;
                // 毛利
                double dProfit = item.getM_discount() != null ? item.getM_discount() : 0;
                // getM_discount() is taken as the line's profit as it stands, with 0 for null, and
                // is not multiplied by weight. Cost, by contrast, is the unit purchase price times
                // weight, so the two come from different fields.
                dProfit = UnitUtils.convertUnit(item.unit, goodsUnit, dProfit);

                // 进货单价
                double dInUnitPrice = item.getP_discount() != null ? item.getP_discount() : 0;
                // getP_discount() is read as a per-unit purchase price, with 0 for null, and
                // converted to the display unit before being multiplied by the weight.
                dInUnitPrice = UnitUtils.convertUnit(item.unit, goodsUnit, dInUnitPrice);
                // 进货成本
                double dCost = dInUnitPrice * dWeight;

                // The running totals add the unrounded doubles, so the summary lines can differ by
                // a few hundredths from the sum of the floor-formatted row cells.
                dTotalAmount += dAmount;
                dTotalCost += dCost;
                dTotalProfit += dProfit;

                // Each money cell is divided by 100 and then floor-formatted; a stored amount of
                // 12345 prints "123.45", and 12000 prints "120".
                num = df.format(dWeight);
                String sInUnitPrice = df.format(MathUtils.divide2(dInUnitPrice, 100));
                String sUnitPrice = df.format(MathUtils.divide2(dUnitPrice, 100));
                String sAmount = df.format(MathUtils.divide2(dAmount, 100));
                String sCost = df.format(MathUtils.divide2(dCost, 100));
                String sProfit = df.format(MathUtils.divide2(dProfit, 100));
                // The margin percent is profit / amount * 100. With profit 300 and amount 1200 it
                // is 25, printed "25". A zero amount gives an empty cell, so there is no division
                // by zero.
                String sProfit4 = dAmount == 0 ? "" : df.format(MathUtils.multiply2(MathUtils.divide2(dProfit, dAmount), 100));

                List<Object> row = new ArrayList<>();
                // The row starts with an Integer row number, 1-based, followed by the text cells;
                // getMap receives mixed Object values.
                row.add(i + 1);
                row.add(hsCode);
                row.add(item.getName() != null ? item.getName() : "");
                // goodsUnit can only be null here if item.unit was null and no forced unit
                // applied; the cell then shows empty text.
                row.add(goodsUnit != null ? goodsUnit : "");

                // Same mode test as the header, so the note cell lines up under the spec-note
                // title.
                if (brief.isFoodMode() || brief.isDeliveryMode()) {
                    row.add(item.note == null ? "" : item.note);
                }

                row.add(num);
                row.add(sInUnitPrice);
                row.add(sUnitPrice);
                row.add(sAmount);
                row.add(sCost);
                row.add(sProfit);
                row.add(sProfit4);

                // Item rows go straight after the header row in item order, with no grouping or
                // sorting.
                dataList.add(ExcelPrintItemX.getMap(context, row, labelWidth, 1));
            }
        }
        // The four summary lines are full-width banners, not cells under the columns. Amounts are
        // divided by 100 and floor-formatted. The margin line is empty text when the total amount
        // is 0.
        String sOrderAmount = "销售金额: " + df.format(MathUtils.divide2(dTotalAmount, 100)) + "元";
        String sInAmount = "进货成本: " + df.format(MathUtils.divide2(dTotalCost, 100)) + "元";
        String sOrderProfit = "销售毛利: " + df.format(MathUtils.divide2(dTotalProfit, 100)) + "元";
        // The total margin is total profit / total amount * 100, worked out from the raw totals
        // and not from the rounded row margins; with profit 450 and amount 1800 it prints "25".
        String sOrderProfit4 = dTotalAmount == 0 ? "" : ("毛利率(%): " + df.format(MathUtils.multiply2(MathUtils.divide2(dTotalProfit, dTotalAmount), 100)));

        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, sOrderAmount, labelWidth * columnSize, 8388611));
        dataList.add(map);
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, sInAmount, labelWidth * columnSize, 8388611));
        dataList.add(map);
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, sOrderProfit, labelWidth * columnSize, 8388611));
        dataList.add(map);
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, sOrderProfit4, labelWidth * columnSize, 8388611));
        dataList.add(map);

        // 填充空格文本
        if (fillX) {
            // When fillX is set, every row, banners and summary lines included, goes through
            // ExcelWriter.fillBlankCells with columnSize. This runs before the height pass, so any
            // cells it adds are seen there.
            for (Map<Integer, Object> rowMap : dataList) {
                ExcelWriter.fillBlankCells(rowMap, columnSize);
            }
        }

        // The height pass reads keys 0..size()-1 of each row, takes the first ExcelPrintItem it
        // meets, adds that cell's height and stops. Each row therefore counts once, and a row with
        // no ExcelPrintItem at those keys adds 0.
        int mHeight = 0;
        for (Map<Integer, Object> dMap : dataList){
            for (int i=0; i<dMap.size(); i++) {
                Object cell = dMap.get(i);
                if (cell instanceof ExcelPrintItem) {
                    mHeight = mHeight + ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }

        // Only the row list, total width and total height are set on the returned form.
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = dataList;
        excelForm.totalWidth = labelWidth * columnSize;
        excelForm.totalHeight = mHeight;

        return excelForm;
    }





    /**
     * Builds a pre-purchase summary with four fixed columns plus one column per distinct sub-sort
     * name. Each stat row fills every column, and a closing row combines each sub-sort column
     * across all stats.
     */
    public static ExcelForm createPrePurchaseStatForm(Context context, List<PrePurchaseFormItem>
            statList, String priceUnit, String head, final boolean fillX) {

        // 所有子分类名称
        List<String> subSortNameList = new ArrayList<>();
        // Collects the distinct getNote1() names of every GoodsSort in every stat, in first-seen
        // order; the contains check stops duplicates. statList and each stat's sortList are used
        // without null checks.
        for (PrePurchaseFormItem stat : statList) {
            for (GoodsSort gs : stat.sortList) {
                if (!subSortNameList.contains(gs.getNote1())) {
                    subSortNameList.add(gs.getNote1());
                }
            }
        }

        // 子分类按拼音排序
        Collections.sort(subSortNameList, new PinYinComparator());
        // With 3 distinct sub-sort names, listSize is 4 + 3 = 7 columns, and the width is 7 * 400
        // = 2800.
        int listSize = 4 + subSortNameList.size();

        // For each sub-sort name, this gathers the NumberUnitText lists of every stat row, so the
        // closing row can combine them across all goods.
        Map<String, List<NumberUnitText>> subSortSubTotalUnitsMap = new ArrayMap<>();

        List<Map<Integer, Object>> oMapList = new ArrayList<>();
        Map<Integer, Object> row;
        // 标题
        Map<Integer, Object> firstMap = new ArrayMap<>();
        // The three header maps are built by hand: a title banner, the caller's head text as a
        // banner, and the column titles.
        Map<Integer, Object> secondMap = new ArrayMap<>();
        Map<Integer, Object> thirdMap = new ArrayMap<>();

        // width is worked out once and used both for the two banners and for the form's
        // totalWidth.
        int width = 400 * listSize;
        // The title banner spans every column, the sub-sort columns included.
        ExcelPrintItem exItem = new ExcelPrintItem(context, "预采购单统计", 400 * listSize, 8388611);
        firstMap.put(0, exItem);
        exItem = new ExcelPrintItem(context, head, 400 * listSize, 8388611);
        secondMap.put(0, exItem);

        // 表头, 子分类列在固定列之后
        for (int j = 0; j < listSize; j++) {
            // Columns 0..3 hold the fixed titles; column j from 4 up shows subSortNameList.get(j -
            // 4), in the sorted order, and the data loop below uses the same index offset.
            if (j == 0) {
                exItem = new ExcelPrintItem(context, "序号", 400, 1);
            } else if (j == 1) {
                exItem = new ExcelPrintItem(context, "品名", 400, 1);
            } else if (j == 2) {
                exItem = new ExcelPrintItem(context, "小计", 400, 1);
            } else if (j == 3) {
                exItem = new ExcelPrintItem(context, "下单客户数", 400, 1);
            } else {
                String subSortName = subSortNameList.get(j - 4);
                exItem = new ExcelPrintItem(context, subSortName, 400, 1);
            }
            thirdMap.put(j, exItem);
        }

        // The three header rows are added only after all three are built, so the order is title,
        // head text, column titles.
        oMapList.add(firstMap);
        oMapList.add(secondMap);
        oMapList.add(thirdMap);

        // One row per stat in statList order; the first cell is the 1-based position of the stat,
        // and k runs over the same columns as the header.
        for (int i = 0; i < statList.size(); i++) {
            row = new ArrayMap<>();
            PrePurchaseFormItem stat = statList.get(i);
            for (int k = 0; k < listSize; k++) {
                String text;
                if (k == 0) {
                    text = String.valueOf(i + 1);
                    exItem = new ExcelPrintItem(context, text, 400, 1);
                } else if (k == 1) {
                    text = stat.goodsName;
                    exItem = new ExcelPrintItem(context, text, 400, 1);
                } else if (k == 2) {
                    // The subtotal column shows stat.getSubTotal(priceUnit); a null result becomes
                    // empty text, so no null cell text is built.
                    text = stat.getSubTotal(priceUnit);
                    text = text == null ? "" : text;
                    exItem = new ExcelPrintItem(context, text, 400, 1);
                } else if (k == 3) {
                    // The client column shows how many names getClientNameList() returns, not the
                    // names themselves.
                    List<String> clientList = stat.getClientNameList();
                    text = String.valueOf(clientList.size());
                    exItem = new ExcelPrintItem(context, text, 400, 1);
                } else {
                    // Each sub-sort cell shows the stat's own NumberUnitText list for that name as
                    // text. The same list is then appended into subSortSubTotalUnitsMap, so the
                    // closing row sums every stat.
                    String subSortName = subSortNameList.get(k - 4);
                    List<NumberUnitText> subSortUnitList = stat.getSubTotalNumberUnitList(subSortName, priceUnit);
                    text = NumberUnitText.getSubTotal(subSortUnitList);
                    text = text == null ? "" : text;
                    exItem = new ExcelPrintItem(context, text, 400, 1);

                    List<NumberUnitText> hgl = subSortSubTotalUnitsMap.get(subSortName);
                    // The gathering list for a sub-sort is created the first time that name is
                    // met; later stats append to the same list.
                    if (hgl == null) {
                        hgl = new ArrayList<>();
                        subSortSubTotalUnitsMap.put(subSortName, hgl);
                    }
                    hgl.addAll(subSortUnitList);
                }

                row.put(k, exItem);
            }
            oMapList.add(row);
        }

        // 计算所有子分类的总计
        row = new ArrayMap<>();
        // Closing row: column 1 has the label, columns 0, 2 and 3 are empty, and each sub-sort
        // column gives the gathered lists to composeAndGetSubTotal with priceUnit. Every sub-sort
        // name has an entry by now, because the names came from the stats and each stat row visits
        // every sub-sort column.
        for (int k = 0; k < listSize; k++) {
            if (k == 0) {
                String text = "";
                exItem = new ExcelPrintItem(context, text, 400, 1);
            } else if (k == 1) {
                String text = "小计";
                exItem = new ExcelPrintItem(context, text, 400, 1);
            } else if (k == 2) {
                String text = "";
                exItem = new ExcelPrintItem(context, text, 400, 1);
            } else if (k == 3) {
                String text = "";
                exItem = new ExcelPrintItem(context, text, 400, 1);
            } else {
                String subSortName = subSortNameList.get(k - 4);
                List<NumberUnitText> subSortUnitList = subSortSubTotalUnitsMap.get(subSortName);
                String text = NumberUnitText.composeAndGetSubTotal(subSortUnitList, priceUnit);
                text = text == null ? "" : text;
                exItem = new ExcelPrintItem(context, text, 400, 1);
            }
            row.put(k, exItem);
        }
        oMapList.add(row);

        // Fill runs over every row with listSize before the height pass.
        if(fillX) {// 填充空格文本
            for (Map<Integer, Object> rowMap : oMapList) {
                ExcelWriter.fillBlankCells(rowMap, listSize);
            }
        }

        // 计算总高度
        int mHeight = 0;
        // Each row adds the height of the first ExcelPrintItem found at keys 0..size()-1.
        for (Map<Integer, Object> dMap : oMapList){
            for (int i=0; i<dMap.size(); i++) {
                Object cell = dMap.get(i);
                if (cell instanceof ExcelPrintItem) {
                    mHeight = mHeight + ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = oMapList;
        excelForm.totalHeight = mHeight;
        // totalWidth reuses the width worked out from listSize, so it matches the banners.
        excelForm.totalWidth = width;
        return excelForm;
    }


    /**
     * Builds a sorting statistics table by goods. Every GoodsSortStaItem is expanded into
     * ExcelItems for the activity mode, and each ExcelItem becomes one row, with the mode deciding
     * the extra count and weight columns.
     */
    public static ExcelForm createGoodsSortStatForm(Context context, ActivityBrief brief, List<GoodsSortStaItem> sumUp, String headStatistics3, boolean fillX) {
        DecimalFormat df =new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        List<Map<Integer, Object>> dataList = new ArrayList<>();
        Map<Integer, Object> map;


        // There are six base columns. The zhi-count column is added for poultry sort, store or
        // supply-HK mode, and the water-removed weight column only for poultry sort mode, so
        // columnSize is 6, 7 or 8.
        List<String> firstList = new ArrayList<>();

        firstList.add("行号");
        firstList.add("商品名称");
        firstList.add("客户名称");
        firstList.add("数量单位");
        firstList.add("订单数量");
        firstList.add("分拣数量");
        if(brief.isPoultrySortMode() || brief.isStoreMode() || brief.isSupplyHkMode()) {
            firstList.add("分拣只数");
        }
        if (brief.isPoultrySortMode()) {
            firstList.add("去水重量");
        }
        int columnSize = firstList.size();
        int labelWidth = 400;
        ExcelPrintItem exItem;


        // The title and the head text are single full-width ExcelPrintItem cells put by hand at
        // key 0.
        map = new ArrayMap<>();
        exItem = new ExcelPrintItem(context, "按商品分拣统计表", labelWidth * columnSize, 8388611);
        map.put(0, exItem);
        dataList.add(map);

        map = new ArrayMap<>();
        exItem = new ExcelPrintItem(context, headStatistics3, labelWidth * columnSize, 8388611);
        map.put(0, exItem);
        dataList.add(map);

        // Header cells are labelWidth wide with alignment 1.
        dataList.add(ExcelPrintItem.getMap(context, firstList, labelWidth, 1));

        // idx is pre-incremented per row, so row numbers run 1..n over the flattened items, across
        // all goods.
        int idx = 0;
        String gName, cName, unit;
        String sNumber, sActualNet, sNet, sZhi;
        List<ClientSortStaItem.ExcelItem> eItemList = new ArrayList<>();
        // Every goods item is expanded with getExcelItems(brief.getActivityMode()) and the results
        // joined in input order; a null sumUp gives an empty list and so no data rows.
        if (sumUp != null) {
            for (GoodsSortStaItem gs : sumUp) {
                eItemList.addAll(gs.getExcelItems(brief.getActivityMode()));
            }
        }
        for (ClientSortStaItem.ExcelItem eItem : eItemList) {
            // Null names and units become empty text before they are used for both display and
            // unit-based formatting.
            cName = eItem.pidName != null ? eItem.pidName : "";
            gName = eItem.goodsName != null ? eItem.goodsName : "";
            unit = eItem.unit != null ? eItem.unit : "";

            // The order quantity is the ExcelItem's sortList turned into NumberUnitText subtotals
            // for this unit and joined by getSubTotal; a null result shows as empty text.
            List<NumberUnitText> subSortUnitList = NumberUnitText.getSubTotalNumberUnitList(unit, eItem.sortList);
            sNumber = NumberUnitText.getSubTotal(subSortUnitList);

            // The sorted quantity is actualNet cast to long and formatted by OrderDisplayHelper
            // for the row's unit; the water-removed weight is formatted the same way from
            // singleZhiRemoveWaterWeight.
            sActualNet = OrderDisplayHelper.formatGoodsNumber(unit, (long) eItem.actualNet);
            sNet = OrderDisplayHelper.formatGoodsNumber(unit, eItem.singleZhiRemoveWaterWeight);
            sZhi = String.valueOf(eItem.sortZhiNumber);

            List<String> sList = new ArrayList<>();

            // Cell order must match firstList: number, goods, client, unit, order quantity, sorted
            // quantity, then the mode-dependent cells.
            sList.add(String.valueOf(++idx));
            sList.add(gName);
            sList.add(cName);
            sList.add(unit);

            sList.add(sNumber != null ? sNumber : "");

            sList.add(sActualNet);
            // Same mode tests as the header; if they drift apart, the zhi and weight values land
            // under the wrong titles.
            if (brief.isPoultrySortMode() || brief.isStoreMode() || brief.isSupplyHkMode()) {
                sList.add(sZhi);
            }
            if (brief.isPoultrySortMode()) {
                sList.add(sNet);
            }
            // Data rows use ExcelPrintItem.getMap with String cells, so every value is already
            // text here.
            map = ExcelPrintItem.getMap(context, sList, labelWidth, 1);
            dataList.add(map);

        }

        // 填充空格文本
        if(fillX) {
            // Fill covers banners, header and data rows with columnSize before heights are summed.
            for (Map<Integer, Object> rowMap : dataList) {
                ExcelWriter.fillBlankCells(rowMap, columnSize);
            }
        }

        // One height per row, taken from its first ExcelPrintItem cell.
        int mHeight = 0;
        for (Map<Integer, Object> dMap : dataList){
            for (int i=0; i<dMap.size(); i++) {
                Object cell = dMap.get(i);
                if (cell instanceof ExcelPrintItem) {
                    mHeight = mHeight + ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = dataList;
        excelForm.totalWidth = labelWidth * columnSize;
        excelForm.totalHeight = mHeight;

        return excelForm;
    }


    /**
     * 生成预采购单excel
     * @param rows
     * @param head
     * @param fillX  输出空格文本
     */
    public static ExcelForm createStorePrePurchaseForm(Context context,
                                                       List<StorePrePurchaseItem> rows,
                                                       String head, boolean fillX) {
        // The rows form a six-column table: number, first and second category, name, quantity and
        // zhi count.
        List<Map<Integer, Object>> dataList = new ArrayList<>();
        Map<Integer, Object> map;

        List<String> firstList = new ArrayList<String>();
        firstList.add("序号");
        firstList.add("一级分类");
        firstList.add("二级分类");
        firstList.add("商品名称");
        firstList.add("数量");
        firstList.add("只数");

        // columnSize is 6, so the banners span 2400 and fill uses 6.
        int columnSize = firstList.size();
        int labelWidth = 400;


        // Banner rows come from the text overload of ExcelPrintItem.getMap, one cell spanning the
        // whole table.
        map = ExcelPrintItem.getMap(context, "预采购单统计", labelWidth * columnSize, 8388611);
        dataList.add(map);

        map = ExcelPrintItem.getMap(context, head, labelWidth * columnSize, 8388611);
        dataList.add(map);

        map = ExcelPrintItem.getMap(context, firstList, labelWidth, 1);
        dataList.add(map);

        // rows is used without a null check, and each row's goodsItem is read directly, so both
        // must be non-null.
        for (int i=0; i<rows.size(); i++) {
            StorePrePurchaseItem row = rows.get(i);

            // Category and goods names fall back to empty text so no null reaches the cell.
            String sF = row.goodsItem.mainKindName != null ? row.goodsItem.mainKindName : "";
            String sS = row.goodsItem.subKindName != null ? row.goodsItem.subKindName : "";
            String sN = row.getGoodsName() != null ? row.getGoodsName() : "";

            // 数量
            String sTotal = "";
            // The quantity shows only when sortNetTotal is positive, so zero or negative totals
            // leave the cell blank. The value is cast to long, formatted for the unit, and the
            // unit name is appended after the number.
            if (row.sortNetTotal > 0) {
                sTotal = OrderDisplayHelper.formatGoodsNumber(row.getUnitName(), (long) row.sortNetTotal);
                sTotal = sTotal + row.getUnitName();
            }
            // 只数
            String sZhi = "";
            // The zhi count shows only for goods where isEntireZhi() holds and the count is
            // positive; the text is the number followed by the WeightUnit.ZHI value.
            if (row.goodsItem.isEntireZhi()) {
                if (row.zhiNumber > 0) {
                    sZhi = row.zhiNumber+GoodsItem.WeightUnit.ZHI.getValue();
                }
            }

            List<String> sList = new ArrayList<>();
            // The first cell is the 1-based position in rows, so numbering follows the caller's
            // order.
            sList.add(String.valueOf(i+1));
            sList.add(sF);
            sList.add(sS);
            sList.add(sN);
            sList.add(sTotal);
            sList.add(sZhi);

            // Each data row's cells are 400 wide with alignment 1, matching the header.
            map = ExcelPrintItem.getMap(context, sList, labelWidth, 1);
            dataList.add(map);
        }

        // 填充空格文本
        if(fillX) {
            // The fill pass handles all rows, banners included, with the six-column count.
            for (Map<Integer, Object> rowMap : dataList) {
                ExcelWriter.fillBlankCells(rowMap, columnSize);
            }
        }

        // Sums the first ExcelPrintItem height of every row into the form height.
        int mHeight = 0;
        for (Map<Integer, Object> dMap : dataList){
            for (int i=0; i<dMap.size(); i++) {
                Object cell = dMap.get(i);
                if (cell instanceof ExcelPrintItem) {
                    mHeight = mHeight + ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = dataList;
        excelForm.totalWidth = labelWidth * columnSize;
        excelForm.totalHeight = mHeight;

        return excelForm;
    }

    /**
     * 构造 报损明细
     */
    public static ExcelForm buildReturnLossForm(Context ctx, ActivityBrief oneAct, List<OrderRecord> records, String title, boolean isShowColor)
    {
        // Builds a return-and-loss detail table: for each order it keeps only record entries of
        // the DamagedAndReturn type, then writes one row per modified item in those entries.
        DecimalFormat mDf;
        SimpleDateFormat mSdf;

        // Money and quantity cells are cut to at most two decimals with FLOOR, for example 7.456
        // becomes "7.45".
        mDf = new DecimalFormat("####.##");
        mDf.setRoundingMode(RoundingMode.FLOOR);

        // The date-only pattern is used for the order date, the delivery date and the operation
        // date.
        mSdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        ArrayMap<Integer, Object> titleMap = new ArrayMap<>();     //excel标题

        // There are 17 header titles, or 18 when the zhi column is added in poultry sort or store
        // mode; the rows add their wastage cell under the same condition.
        List<String> tlis = new ArrayList<>();
        tlis.add("序号");
        tlis.add("客户名称");
        tlis.add("客户部门");
        tlis.add("单据编号");
        tlis.add("下单日期");
        tlis.add("发货日期");
        tlis.add("商品名称");
        tlis.add("单位");
        tlis.add("进货单价");
        tlis.add("销售单价");
        tlis.add("数量");
        if (oneAct.isPoultrySortMode() || oneAct.isStoreMode())
        {
            tlis.add("只数");
        }
        tlis.add("金额");
        tlis.add("操作类型");
        tlis.add("操作原因");
        tlis.add("操作日期");
        tlis.add("操作员编号");
        tlis.add("操作员账号");
        tlis.add("操作员姓名");

        // TITLE_COUNT sizes the table (17 * 400 = 6800 or 18 * 400 = 7200) and is the fill count.
        int TITLE_COUNT = tlis.size();
        int itemWidth = 400;
        int totalWidth = TITLE_COUNT * itemWidth;

        // The title banner uses Gravity.START and spans the full width.
        ExcelPrintItem titleItem = new ExcelPrintItem(ctx, "客户退货报损记录表", totalWidth, Gravity.START);
        titleMap.put(0, titleItem);
        readExcelList.add(titleMap);

        // Header cells are itemWidth wide with alignment 1.
        Map<Integer, Object> ttmap = ExcelPrintItem.getMap(ctx, tlis, itemWidth, 1);
        readExcelList.add(ttmap);

        // With null records the form holds only the title and header rows.
        if (records != null)
        {
            // index is declared outside the order loop, so row numbers keep running across all
            // orders and are not restarted per order.
            long index = 0;
            for (OrderRecord order : records)
            {
                List<OrderRecordData> recordDataList = order.getRecordData();
                if (recordDataList != null)
                {
                    // Goes through each order's record data and removes, through the iterator,
                    // every entry whose type is null or differs from DamagedAndReturn. Removing
                    // through it.remove() is what lets the list shrink during the walk without a
                    // ConcurrentModificationException.
                    for (Iterator<OrderRecordData> it = recordDataList.iterator(); it.hasNext(); )
                    {//移除非报损类型的对象
                        OrderRecordData data = it.next();
                        Integer Otype = data.type;
                        if (Otype != null && Otype == OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue())
                        {
                            continue;
                        }
                        else
                        {
                            it.remove();
                        }
                    }

                    // time2 is the delivery time; when it is missing the delivery-date cell stays
                    // empty.
                    Long time2 = (order.getDeliveryTimeX() != null && order.getDeliveryTimeX().time2 != null) ? order.getDeliveryTimeX().time2 : null;
                    CustomerInfo customerInfo = order.getCustomerInfoX();
                    String name = order.name != null ? order.name : "";
                    // The department comes from sub_appid. The document number prefers a non-empty
                    // gzh_appid and otherwise falls back to orderNo.
                    String departName = (customerInfo != null && customerInfo.sub_appid != null) ? customerInfo.sub_appid : "";
                    String number = (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_appid)) ? customerInfo.gzh_appid : order.orderNo;
                    // The order date comes from finishTime and is the same for every row of this
                    // order.
                    String createTimeStr = DateUtils.format(mSdf, order.finishTime);
                    String deliveryTime2Str = (time2 != null) ? DateUtils.format(mSdf, time2.longValue()) : "";
                    for (int k = 0; k < recordDataList.size(); k++)
                    {
                        OrderRecordData data = recordDataList.get(k);
                        // Null entries and entries with no list_modify are skipped, so they add no
                        // rows.
                        if (data == null || data.list_modify == null)
                        {
                            continue;
                        }
                        String opeTimeStr;
                        try
                        {
                            // data.time is parsed as a long before formatting. An empty string
                            // gives empty text, and a non-numeric string throws
                            // NumberFormatException, which is caught so the cell is simply left
                            // empty.
                            opeTimeStr = !TextUtils.isEmpty(data.time) ? DateUtils.format(mSdf, Long.parseLong(data.time)) : "";
                        }
                        catch (Exception e)
                        {
                            opeTimeStr = "";
                        }
                        // operator goes through String.valueOf and fills the operator-number
                        // column; note1 and note2 of the entry fill the account and name columns.
                        String note1 = data.operator != null ? String.valueOf(data.operator) : "";
                        String note21 = data.note1 != null ? data.note1 : "";
                        String note22 = data.note2 != null ? data.note2 : "";

                        for (OrderModifyMchParam.ModifyItem item : data.list_modify)
                        {
                            String unit = item.unit != null ? item.unit : "";
                            String modNote = item.note != null ? item.note : "";
                            // requestUnit is the title argument when title is non-empty and the
                            // item's unit is not standard; otherwise it is the item's own unit.
                            // Prices are converted into it, and the quantity is rounded for it.
                            String requestUnit = !TextUtils.isEmpty(title) && !GoodsItem.NumberUnit.isStandard(unit) ? title : unit;//单位
                            String goodsName = item.name != null ? item.name : "";//商品名称
                            // The purchase price is converted from the item unit to requestUnit,
                            // then divided by 100 and floor-formatted; 1550 stored prints "15.5".
                            double p_discount = MathUtils.divide2(UnitUtils.convertUnit(unit, requestUnit, item.p_discount != null ? item.p_discount : 0), 100);//进货单价
                            String unitPriceStr = mDf.format(p_discount);
                            // The sale price uses the int value of uprice, with 0.0 when it is
                            // null, and is then converted and divided the same way as the purchase
                            // price.
                            double uprice = MathUtils.divide2(UnitUtils.convertUnit(unit, requestUnit, item.uprice != null ? item.uprice.intValue() : 0.0), 100);//销售单价
                            String uuPriceStr = mDf.format(uprice);
                            // The quantity is net's int value rounded down for requestUnit.
                            double newNet = OrderDisplayHelper.roundWeightDown(requestUnit, item.net != null ? item.net.intValue() : 0.0);//数量
                            String newNetStr = mDf.format(newNet);
                            // The amount is item.price divided by 100 with no unit conversion, so
                            // it is read as a line total.
                            double price = MathUtils.divide2(item.price != null ? item.price : 0, 100);//金额
                            String priceStr = mDf.format(price);

                            // The type description may be null for an unknown type; the row then
                            // shows empty text.
                            String typeStr = OrderModifyMchParam.ItemModifyType.getDescribes(item.type);//操作类型

                            List<String> tlist = new ArrayList<>();
                            // index grows once per modify item, so an entry with three items makes
                            // three numbered rows.
                            index += 1;
                            tlist.add(String.valueOf(index));             //序号
                            tlist.add(name);        //客户名称
                            tlist.add(departName);  //客户部门
                            tlist.add(number);      //单据编号
                            tlist.add(createTimeStr);     //下单日期
                            tlist.add(deliveryTime2Str);  //发货日期
                            tlist.add(goodsName);          //商品名称
                            tlist.add(requestUnit);         //单位
                            tlist.add(unitPriceStr);        //进货单价
                            tlist.add(uuPriceStr);     //销售单价
                            tlist.add(newNetStr);         //数量
                            // The wastage cell follows the header's mode test, so it sits under
                            // the zhi column.
                            if (oneAct.isPoultrySortMode() || oneAct.isStoreMode())
                            {
                                tlist.add(item.wastage != null ? String.valueOf(item.wastage) : "");//只数
                            }
                            tlist.add(priceStr);            //金额
                            tlist.add(typeStr != null ? typeStr : "");  //操作类型
                            tlist.add(modNote);          //操作原因
                            tlist.add(opeTimeStr);        //操作日期
                            tlist.add(note1);         //操作员编号
                            tlist.add(note21);        //操作员账号
                            tlist.add(note22);        //操作员姓名

                            readExcelList.add(ExcelPrintItem.getMap(ctx, tlist, itemWidth, 1));
                        }
                    }
                }
            }
        }

        // isShowColor decides whether every row goes through fillBlankCells with TITLE_COUNT
        // before the height pass.
        if (isShowColor)
        {
            for (Map<Integer, Object> row : readExcelList)
            {
                ExcelWriter.fillBlankCells(row, TITLE_COUNT);
            }
        }
        // === 计算表格总高度 ===
        int totalHeight = 0;
        // Adds one height per row, from the first ExcelPrintItem at keys 0..size()-1.
        for (Map<Integer, Object> rowMap : readExcelList)
        {
            for (int i = 0; i < rowMap.size(); i++)
            {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItem)
                {
                    totalHeight += ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm oneExcelForm = new ExcelForm(); // 新表
        oneExcelForm.readExcelList = readExcelList;
        oneExcelForm.totalWidth = totalWidth;
        oneExcelForm.totalHeight = totalHeight;

        return oneExcelForm;
    }


    /**
     * 构造 批次库存列表
     */
    public static ExcelForm buildBatchStockForm(Context ctx, List<ShelfGoods> list, String title, boolean isShowColor)
    {
        // The date pattern includes hours and minutes for the production-time column.
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        // The header has 16 fixed titles, so the table is 6400 wide.
        List<String> tlis = new ArrayList<>();
        tlis.add("批次号");
        tlis.add("产品名称");
        tlis.add("产品编码");
        tlis.add("产品规格");
        tlis.add("产品品级");
        tlis.add("产品分类");
        tlis.add("单位");
        tlis.add("只数");
        tlis.add("件数");
        tlis.add("数量");
        tlis.add("状态");
        tlis.add("仓库");
        tlis.add("客户名称");
        tlis.add("发货往来单位");
        tlis.add("产品条码");
        tlis.add("生产时间");
        int TITLE_COUNT = tlis.size();
        int itemWidth = 400;
        int totalWidth = TITLE_COUNT * itemWidth;

        // The title banner shows the caller's title text, spanning the full width.
        Map<Integer, Object> titleMap = new ArrayMap<>();    //excel标题
        ExcelPrintItem titleItem = new ExcelPrintItem(ctx, title, totalWidth, Gravity.START);
        titleMap.put(0, titleItem);
        readExcelList.add(titleMap);

        Map<Integer, Object> ttmap = ExcelPrintItem.getMap(ctx, tlis, itemWidth, 1);
        readExcelList.add(ttmap);

        // A null list gives only the title and header rows.
        if (list != null)
        {
            for (ShelfGoods one : list)
            {
                // One row per GoodsSort of each ShelfGoods; goods with a null sortList add
                // nothing.
                List<GoodsSort> sortList = one.sortList;
                if (sortList != null)
                {
                    for (GoodsSort sort : sortList)
                    {
                        // one.name fills the unit column, and it is also the unit given to
                        // formatGoodsNumber for the quantity.
                        String gName = one.name != null ? one.name : "";       //单位
                        String batchNumber = sort.getExp() != null ? sort.getExp() : "";//批次号
                        String sName = sort.getName() != null ? sort.getName() : "";//产品名称
                        String hsCode = (one.goods != null && one.goods.getHsCode() != null) ? one.goods.getHsCode() : "";
                        String rex = sort.getSpecification() != null ? sort.getSpecification() : "";//规格
                        // The grade is the GoodsGrade description of goods.subMtbp; when goods or
                        // subMtbp is null it falls back to the Genuine description, and a null
                        // description becomes empty text in the row.
                        String gradeStr = (one.goods != null && one.goods.subMtbp != null) ? GoodsItem.GoodsGrade.getDescribe(one.goods.subMtbp) : GoodsItem.GoodsGrade.Genuine.getDescribe();//品级
                        String goodsType = one.shortName != null ? one.shortName : "";//分类
                        int zhiNumber = sort.getZhiNumber();                           //只数
                        int boxNumber = sort.getBoxNumber();                           //件数
                        // getActualNetX() is cast to long before formatting, so any fraction is
                        // dropped before the unit formatting.
                        long num = (long) sort.getActualNetX();                                  //数量
                        String numStr = OrderDisplayHelper.formatGoodsNumber(gName, num);
                        // The sort status becomes its description, with null shown as empty text.
                        String sstatus = GoodsSort.SortStatus.getDescribe(sort.getStatus());
                        String barcode = one.getBarcode() != null ? one.getBarcode() : "";//仓库
                        String outbound = sort.note1 != null ? sort.note1 : "";//客户名称
                        // The production time shows only when getFinishTimeX() is positive; zero
                        // or less leaves it empty.
                        String produceTime = (sort.getFinishTimeX() > 0) ? DateUtils.format(mSdf, sort.getFinishTimeX()) : "";//生产时间
                        // origincountry from the trace list fills the trading-partner column when
                        // it is present.
                        String countryStr = (sort.getTraceList() != null && sort.getTraceList().origincountry != null) ? sort.getTraceList().origincountry : "";
                        String hexiaoStr = sort.orderNo != null ? sort.orderNo : "";
                        List<String> tlist = new ArrayList<>();
                        // Cells are placed by list position; the inline labels give the column
                        // each one lands under.
                        tlist.add(batchNumber);                         //批次号
                        tlist.add(sName);                              //产品名称
                        tlist.add(hsCode);                             //产品编码
                        tlist.add(rex);                                //产品规格
                        tlist.add(gradeStr != null ? gradeStr : "");    //产品品级
                        tlist.add(goodsType);                          //产品分类
                        tlist.add(gName);                              //单位
                        tlist.add(String.valueOf(zhiNumber));          //只数
                        tlist.add(String.valueOf(boxNumber));          //件数
                        tlist.add(numStr);                             //数量
                        tlist.add(sstatus != null ? sstatus : "");      //状态
                        tlist.add(barcode);                            //仓库
                        tlist.add(outbound);                           //客户名称
                        tlist.add(countryStr);                           //发货往来单位
                        tlist.add(hexiaoStr);                           //产品条码
                        tlist.add(produceTime);                        //生产时间
                        // Each row's cells are 400 wide with alignment 1.
                        readExcelList.add(ExcelPrintItem.getMap(ctx, tlist, itemWidth, 1));
                    }
                }
            }
        }

        // Fill runs over every row with TITLE_COUNT when isShowColor is set.
        if (isShowColor)
        {
            for (Map<Integer, Object> row : readExcelList)
            {
                ExcelWriter.fillBlankCells(row, TITLE_COUNT);
            }
        }
        // === 计算表格总高度 ===
        int totalHeight = 0;
        // The height pass takes one ExcelPrintItem height per row.
        for (Map<Integer, Object> rowMap : readExcelList)
        {
            for (int i = 0; i < rowMap.size(); i++)
            {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItem)
                {
                    totalHeight += ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }


        ExcelForm oneExcelForm = new ExcelForm(); // 新表
        oneExcelForm.readExcelList = readExcelList;
        oneExcelForm.totalWidth = totalWidth;
        oneExcelForm.totalHeight = totalHeight;

        return oneExcelForm;
    }


    /**
     * 构造 消耗明细清单表
     */
    public static ExcelForm buildConsumptionForm(final Context ctx, final String title, ActivityBrief oneAct, List<OrderRecord> records, List<ConsumptionDetail> details, boolean isShowColor)
    {
        // Money cells are rounded to the TwoWei number of decimals with RoundHalfUp; 123.455 would
        // become 123.46.
        int decimalPlaces = ReserveDecimals.TwoWei.getValue();//统一保留几位小数
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();//四舍五入

        // 按 prizeId 索引消耗明细
        Map<Object, ConsumptionDetail> detailMap = new ArrayMap<>();
        // The consumption details are indexed by getPrizeId(); a later detail with the same id
        // replaces an earlier one. Orders then look up their detail by getPid().
        if (details != null)
        {
            for (ConsumptionDetail detail : details)
            {
                detailMap.put(detail.getPrizeId(), detail);
            }
        }

        // There are 12 titles, or 13 with the zhi column in poultry sort, store or supply-HK mode.
        List<Object> ctlist = new ArrayList<>();
        ctlist.add("开单日期");
        ctlist.add("发货日期");
        ctlist.add("单据编号");
        ctlist.add("客户名称");
        ctlist.add("使用部门");
        if (oneAct.isPoultrySortMode() || oneAct.isStoreMode() || oneAct.isSupplyHkMode())
        {
            ctlist.add("只数");
        }
        ctlist.add("销售金额");
        ctlist.add("线路名称");
        ctlist.add("区域");
        ctlist.add("客户地址");
        ctlist.add("客户类型");
        ctlist.add("客户备注");
        ctlist.add("业务员");
        // TITLE_COUNT gives a width of 4800 or 5200 and is the fill count.
        int TITLE_COUNT = ctlist.size();
        int itemWidth = 400;
        int totalWidth = TITLE_COUNT * itemWidth;

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        Map<Integer, Object> titleMap = new ArrayMap<>();    //excel标题
        // This builder uses ExcelPrintItemX for every cell, and the height pass below checks for
        // that class.
        ExcelPrintItemX titleItem = new ExcelPrintItemX(ctx, title, totalWidth, Gravity.START);
        titleMap.put(0, titleItem);
        readExcelList.add(titleMap);

        Map<Integer, Object> ttmap = ExcelPrintItemX.getMap(ctx, ctlist, itemWidth, 1);
        readExcelList.add(ttmap);

        // The money total stays in the stored scale and the zhi total is a plain count; both are
        // shown in the footer.
        double totalMoneyPrice = 0;
        int totalPiece = 0;
        if (records != null)
        {
            for (OrderRecord eachRecord : records)
            {
                String buildDate = "";
                // The delivery date is formatted from time2 only when it is present; otherwise the
                // cell is empty.
                Long deliveryTimeLong = (eachRecord.getDeliveryTimeX() != null && eachRecord.getDeliveryTimeX().time2 != null) ? eachRecord.getDeliveryTimeX().time2 : null;
                if (deliveryTimeLong != null)
                {
                    buildDate = DateUtils.format("yyyy年MM月dd日", deliveryTimeLong.longValue());
                }
                // The order date is finishTime in the same date-only pattern.
                String finishDate = DateUtils.format("yyyy年MM月dd日", eachRecord.finishTime);             //开单日期
                // The document number prefers a non-empty gzh_appid over orderNo.
                String orderIDX = (eachRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(eachRecord.getCustomerInfoX().gzh_appid)) ? eachRecord.getCustomerInfoX().gzh_appid : eachRecord.orderNo;
                // sub_openid fills the last column of the row.
                String XDY = (eachRecord.getCustomerInfoX() != null && eachRecord.getCustomerInfoX().sub_openid != null) ? eachRecord.getCustomerInfoX().sub_openid : "";

                String menDianValue = eachRecord.name != null ? eachRecord.name : "";//客户名称
                // An order with no matching detail gets empty text in the four detail-based
                // columns.
                ConsumptionDetail oneDetail = detailMap.get(eachRecord.getPid());
                String guanwangshenqingbumen = (eachRecord.getCustomerInfoX() != null && eachRecord.getCustomerInfoX().sub_appid != null) ? eachRecord.getCustomerInfoX().sub_appid : "";
                String guanwangshenqingName = (eachRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(eachRecord.getCustomerInfoX().gzh_openid)) ? eachRecord.getCustomerInfoX().gzh_openid : "";
                String guanwangCP = (oneDetail != null && oneDetail.remark != null) ? oneDetail.remark : "";
                String areaName = (oneDetail != null && oneDetail.address1 != null) ? oneDetail.address1 : "";
                String storeT = (oneDetail != null && oneDetail.address2 != null) ? oneDetail.address2 : "";
                String storePG = (oneDetail != null && oneDetail.note != null) ? oneDetail.note : "";
                // getPrice() is the order's stored amount, summed raw into the total and divided
                // by 100 for the cell.
                double xiaoJiPrice = eachRecord.getPrice();
                // The zhi count sums getZhiNumber() of every item note; a null list counts 0.
                List<ItemNote> itemNoteList = eachRecord.getItemNote();//只数
                int zhi = 0;
                if (itemNoteList != null)
                {
                    for (int i = 0; i < itemNoteList.size(); i++)
                    {
                        zhi += itemNoteList.get(i).getZhiNumber();
                    }
                }
                // Both totals grow in every mode; the zhi total is printed only in the three modes
                // that have its column.
                totalPiece += zhi;

                totalMoneyPrice += xiaoJiPrice;

                // Outside the three modes this is null, and the row then skips the 只数 cell, as the
                // header does.
                Double zhiValue = (oneAct.isPoultrySortMode() || oneAct.isStoreMode() || oneAct.isSupplyHkMode()) ? Double.valueOf(zhi) : null;
                // The stored price is divided by 100, then rounded to two decimals half-up; 12345
                // becomes 123.45.
                double yuanwang_xiao = MathUtils.divide2(xiaoJiPrice, 100);
                Double xiaojiStr = LocalDecimalFormat.getDecimalFormat(yuanwang_xiao, decimalPlaces, carryType);

                // The row list holds Objects, so numbers go to getMap as Double values and not as
                // text.
                List<Object> ctlis = new ArrayList<>();
                ctlis.add(finishDate);
                ctlis.add(buildDate);
                ctlis.add(orderIDX);
                ctlis.add(menDianValue);
                ctlis.add(guanwangshenqingbumen);
                if (zhiValue != null) ctlis.add(zhiValue);//只数
                ctlis.add(xiaojiStr);
                ctlis.add(guanwangshenqingName);//线路名称
                ctlis.add(storeT);//区域
                ctlis.add(guanwangCP);//客户地址
                ctlis.add(areaName);//客户类型
                ctlis.add(storePG);//客户备注
                ctlis.add(XDY);//业务员
                readExcelList.add(ExcelPrintItemX.getMap(ctx, ctlis, itemWidth, 1));
            }
        }


        // The footer zhi value is null outside the three modes, but it is added only inside them,
        // so the null never becomes a cell.
        Double piece = (oneAct.isPoultrySortMode() || oneAct.isStoreMode() || oneAct.isSupplyHkMode()) ? Double.valueOf(totalPiece) : null;
        // The footer amount divides the stored total by 100 and rounds it the same way as each
        // row.
        Double moneyPriceStr = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalMoneyPrice, 100), decimalPlaces, carryType);//小计

        /*最后一层 总计*/
        List<Object> count = new ArrayList<>();
        // The label plus four blanks line the totals up with the zhi column (index 5) and the
        // amount column (index 5 or 6); six blanks after the amount finish the row.
        count.add("小计");
        count.add("");
        count.add("");
        count.add("");
        count.add("");
        if (oneAct.isPoultrySortMode() || oneAct.isStoreMode() || oneAct.isSupplyHkMode())
        {
            count.add(piece);//只数
        }
        count.add(moneyPriceStr);
        count.add("");
        count.add("");
        count.add("");
        count.add("");
        count.add("");
        count.add("");
        // The footer row is added after all order rows and before the fill pass.
        readExcelList.add(ExcelPrintItemX.getMap(ctx, count, itemWidth, 1));

        // Fill covers every row, title and footer included, with TITLE_COUNT.
        if (isShowColor)
        {
            for (Map<Integer, Object> row : readExcelList)
            {
                ExcelWriter.fillBlankCells(row, TITLE_COUNT);
            }
        }
        // === 计算表格总高度 ===
        int totalHeight = 0;
        // This height pass counts the first ExcelPrintItemX cell in each row.
        for (Map<Integer, Object> rowMap : readExcelList)
        {
            for (int i = 0; i < rowMap.size(); i++)
            {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItemX)
                {
                    totalHeight += ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm oneExcelForm = new ExcelForm(); // 新表
        oneExcelForm.readExcelList = readExcelList;
        oneExcelForm.totalWidth = totalWidth;
        oneExcelForm.totalHeight = totalHeight;
        return oneExcelForm;
    }

    
    /**
     * 构建销售明细表格
     */
    public static ExcelForm createSalesDetailForm(Context context,
                                                  ActivityBrief brief,
                                                  SubShopInfo subShopInfo,
                                                  List<OrderRecord> orderRecordList,
                                                  List<GoodsItem> goodsItemList,
                                                  List<ConsumptionDetail> consumptionList,
                                                  String order_unit,
                                                  boolean enableFactoryNote) {
        // Builds a sales detail sheet with one row per item note of each order, in the order
        // PrintOrderHelper sorts them, and a totals row at the end.
        ExcelForm excelForm = new ExcelForm();
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        // Every number cell is rounded with the TwoWei decimals and the RoundHalfUp carry type.
        int ACCURACY = ReserveDecimals.TwoWei.getValue();
        int ROUNDTYPE = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        
        // 生成商品map
        ArrayMap<Integer, GoodsItem> goodsItemArrayMap = new ArrayMap<>();
        // The goods are indexed by getMid(), so each item note can find its first-level category
        // through its gid.
        if (goodsItemList != null) {
            for (GoodsItem goodsItem : goodsItemList) {
                goodsItemArrayMap.put(goodsItem.getMid(), goodsItem);
            }
        }
        
        // 生成consumption-map
        ArrayMap<String, ConsumptionDetail> consumptionDetailArrayMap = new ArrayMap<>();
        // The consumption details are keyed by prize id and looked up with the order's getPid(); a
        // later duplicate id wins.
        if (consumptionList != null) {
            for (ConsumptionDetail consumptionDetail : consumptionList) {
                consumptionDetailArrayMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
        }
        
        // 列标题
        List<Object> columnList = new ArrayList<>();
        // The 25 fixed titles decide the column order of every data row and of the summary row.
        columnList.add("开单日期");
        columnList.add("发货日期");
        columnList.add("单据编号");
        columnList.add("客户名称");
        columnList.add("使用部门");
        columnList.add("产品名称");
        columnList.add("商品编码");
        columnList.add("商品分类");
        columnList.add("单位");
        columnList.add("只数");
        columnList.add("框数");
        columnList.add("发货数量");
        columnList.add("税率");
        columnList.add("税额");
        columnList.add("未税单价");
        columnList.add("含税单价");
        columnList.add("销售金额");
        columnList.add("规格备注");
        columnList.add("线路名称");
        columnList.add("区域");
        columnList.add("客户地址");
        columnList.add("客户类型");
        columnList.add("客户备注");
        columnList.add("业务员");
        columnList.add("供货商");
        
        // The total width is 400 * 25 = 10000 and is used for the title banner and the form width.
        int columnWidth = 1 * 400;
        columnWidth *= columnList.size();
        
        // 添加标题
        Map<Integer, Object> valueMap0 = new ArrayMap<>();
        // The title banner is one ExcelPrintItemX cell starting at column 0.
        valueMap0.put(0, new ExcelPrintItemX(context, "销货单明细", columnWidth, Gravity.START));
        readExcelList.add(valueMap0);
        
        // Header cells are 400 wide and centered horizontally, the same as the data rows.
        Map<Integer, Object> valueMap1 = ExcelPrintItemX.getMap(context, columnList, 400, Gravity.CENTER_HORIZONTAL);
        readExcelList.add(valueMap1);
        
        // The running totals are cash (a double in the stored scale), the summed crate price, the
        // crate count, and the number total for count-unit items.
        double totalCash = 0.0D;
        int total_tbox_price = 0;
        int total_tbox = 0;
        double total_number = 0.0D;
        // Orders are processed in list order; a null list gives only the title, header and a zero
        // summary row.
        if (orderRecordList != null) {
            for (OrderRecord orderRecord : orderRecordList) {
                // Only getDeliveryTimeX() is null-checked here; a null time2 still gives empty
                // text through the ternary below.
                Long deliverytime = orderRecord.getDeliveryTimeX() != null ?
                        orderRecord.getDeliveryTimeX().time2 : null;
                String deliverydate = deliverytime != null ?
                        DateUtils.format("yyyy年MM月dd日", deliverytime) : "";
                String complete_time = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);
                // 单据编号 -- 优先取公众号appid再取orderNo
                String order_id;
                // The document number is gzh_appid when it is non-empty, otherwise orderNo.
                if (orderRecord.getCustomerInfoX() != null &&
                        !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                    order_id = orderRecord.getCustomerInfoX().gzh_appid;
                } else {
                    order_id = orderRecord.orderNo;
                }
                String sub_openid = "";
                if (orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_openid != null) {
                    sub_openid = orderRecord.getCustomerInfoX().sub_openid;
                }
                // 客户名称
                String client_name = orderRecord.name;
                if (client_name == null) {
                    client_name = "";
                }
                // A missing detail leaves the address, type, area and note cells empty.
                ConsumptionDetail consumptionDetail = consumptionDetailArrayMap.get(orderRecord.getPid());
                // 客户子商户
                String subAppId = "";
                CustomerInfo customerInfo = orderRecord.getCustomerInfoX();
                if (customerInfo != null && customerInfo.sub_appid != null) {
                    subAppId = customerInfo.sub_appid;
                }
                // 客户公众号openid
                String gzhOpenId = "";
                if (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid)) {
                    gzhOpenId = orderRecord.getCustomerInfoX().gzh_openid;
                }
                // 客户地址列
                String dept = consumptionDetail != null ? consumptionDetail.remark : null;
                if (dept == null) {
                    dept = "";
                }
                // 客户类型列
                String area = consumptionDetail != null ? consumptionDetail.address1 : null;
                if (area == null) {
                    area = "";
                }
                // 区域列
                String address = consumptionDetail != null ? consumptionDetail.address2 : null;
                if (address == null) {
                    address = "";
                }
                // 客户备注列
                String note = consumptionDetail != null ? consumptionDetail.note : null;
                if (note == null) {
                    note = "";
                }
                // The item notes come from PrintOrderHelper.sortItemNotes with subShopInfo.mch_id
                // and SortType.EITHER, so subShopInfo must be non-null. An order with no notes
                // adds no rows and is only logged.
                List<ItemNote> itemNoteList = PrintOrderHelper.sortItemNotes(orderRecord, subShopInfo.mch_id, SortType.EITHER);
                if (itemNoteList != null && itemNoteList.size() > 0) {
                    for (int j = 0; j < itemNoteList.size(); j++) {
                        ItemNote itemNote = itemNoteList.get(j);
                        // 产品名称
                        String item_name = itemNote.getName();
                        // 计量单位
                        String unit = !TextUtils.isEmpty(order_unit) && !GoodsItem.NumberUnit.isStandard(itemNote.unit) ?
                                order_unit : itemNote.unit;
                        // 商品编码
                        String hs_code = itemNote.hs_code;
                        // A missing hs_code becomes empty text.
                        if (hs_code == null) {
                            hs_code = "";
                        }
                        // 品类1级
                        String goodsKind = "";
                        // Notes whose gid has no match in the goods map get an empty category.
                        GoodsItem goodsItem = goodsItemArrayMap.get(itemNote.gid);
                        if (goodsItem != null && goodsItem.mainKindName != null) {
                            goodsKind = goodsItem.mainKindName;
                        }
                        // The note's tbox is used as the tax rate in percent, and tboxPrice as the
                        // tax amount; null becomes 0.
                        int singleTbox = itemNote.tbox != null ? itemNote.tbox : 0;
                        int singleTboxPrice = itemNote.tboxPrice != null ? itemNote.tboxPrice : 0;
                        // The shipped quantity is net's int value, rounded down for the chosen
                        // unit.
                        double singleNet = OrderDisplayHelper.roundWeightDown(unit, itemNote.net.intValue());
                        // 计算出只数
                        if (GoodsItem.NumberUnit.isNumberUnit(itemNote.unit)) {
                            // Only items in a count unit add to total_number, using the raw
                            // getNetX() int value; the total is rounded once, with order_unit, in
                            // the summary.
                            total_number += itemNote.getNetX().intValue();
                        }
                        // 单价、税价
                        double singlePrice = itemNote.getUpriceX();
                        // The unit price is converted from the note's unit to the display unit
                        // before the tax and cash are worked out.
                        singlePrice = UnitUtils.convertUnit(itemNote.unit, unit, singlePrice);
                        // The untaxed price is price / (1 + rate / 100). At price 1130 and rate 13
                        // it is 1130 / 1.13 = 1000, shown as 10.0 after dividing by 100.
                        double singleNoTaxPrice = MathUtils.divide2(singlePrice, 1.0D + MathUtils.divide2(singleTbox, 100.0D));
                        // The line cash is the converted unit price times the rounded quantity, so
                        // both use the same unit.
                        double singleCash = singlePrice * singleNet;
                        // 汇总框的价格与数量
                        int singleTboxPriceLocal = 0;
                        int totalQuantity = 0;
                        // Crate options add their price into singleTboxPriceLocal and their
                        // getNumberX() into totalQuantity; a null crate list leaves both at 0.
                        if (itemNote.getTboxList() != null) {
                            for (CrateOption crateOption : itemNote.getTboxList()) {
                                int weight = crateOption.weight;
                                singleTboxPriceLocal = singleTboxPriceLocal + crateOption.price;
                                totalQuantity = totalQuantity + crateOption.getNumberX();
                            }
                        }
                        // All three totals grow for every row, whatever the mode; the summary
                        // hides the crate totals outside poultry sort and store mode.
                        total_tbox_price += singleTboxPriceLocal;
                        total_tbox += totalQuantity;
                        totalCash += singleCash;
                        // The quantity cell is the rounded quantity, cut to two decimals half-up.
                        Double singleNet_Double = (Double) LocalDecimalFormat.getDecimalFormat(singleNet, ACCURACY, ROUNDTYPE);
                        // 只有分拣或门店模式才显示只数和框数
                        Double singleQuantity_Double = brief.isPoultrySortMode() || brief.isStoreMode() ? singleTboxPriceLocal * 1.0d : null;
                        // In poultry sort or store mode the zhi column gets the summed crate price
                        // and the crate column the summed crate count; in other modes both are
                        // null cells.
                        Double totalQuantity_Double = brief.isPoultrySortMode() || brief.isStoreMode() ? totalQuantity * 1.0d : null;
                        // The tax amount, unit prices and cash are each divided by 100 and rounded
                        // to two decimals half-up.
                        Double singleTbox_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(singleTboxPrice, 100D), ACCURACY, ROUNDTYPE);
                        Double singlePrice_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(singlePrice, 100D), ACCURACY, ROUNDTYPE);
                        Double singleNoTaxPrice_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(singleNoTaxPrice, 100D), ACCURACY, ROUNDTYPE);
                        Double singleCash_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(singleCash, 100D), ACCURACY, ROUNDTYPE);
                        // 规格备注
                        String specification = itemNote.note;
                        if (specification == null) {
                            specification = "";
                        }
                        // 供货商备注
                        String factoryNote = itemNote.introduce != null ? itemNote.introduce : "";
                        List<Object> itemList = new ArrayList<>();
                        itemList.add(complete_time);
                        itemList.add(deliverydate);
                        itemList.add(order_id);
                        itemList.add(client_name);
                        itemList.add(subAppId);
                        itemList.add(item_name);
                        itemList.add(hs_code);
                        itemList.add(goodsKind);
                        itemList.add(unit);
                        itemList.add(singleQuantity_Double);
                        itemList.add(totalQuantity_Double);
                        itemList.add(singleNet_Double);
                        // The tax rate cell is the int with a percent sign, so 13 shows as "13%".
                        itemList.add(singleTbox + "%");
                        itemList.add(singleTbox_Double);
                        itemList.add(singleNoTaxPrice_Double);
                        itemList.add(singlePrice_Double);
                        itemList.add(singleCash_Double);
                        itemList.add(specification);
                        itemList.add(gzhOpenId);
                        itemList.add(address);
                        itemList.add(dept);
                        itemList.add(area);
                        itemList.add(note);
                        itemList.add(sub_openid);
                        itemList.add(factoryNote);
                        // Each row's 25 Objects, matching the header positions, become one row
                        // map.
                        Map<Integer, Object> valueMapI = ExcelPrintItemX.getMap(context, itemList, 400, Gravity.CENTER_HORIZONTAL);
                        readExcelList.add(valueMapI);
                    }
                } else {
                    // The log names the order id for orders that produce no rows.
                    Logger.log("ExcelFormHelper", "order_id = " + orderRecord.getOrderId() + " item_note size = 0");
                }
            }
        }
        
        // The summary's crate totals are null outside poultry sort and store mode, the same as the
        // per-row cells.
        Double total_tbox_price_Double = brief.isPoultrySortMode() || brief.isStoreMode() ? total_tbox_price * 1.0d : null;
        Double total_number_Double = brief.isPoultrySortMode() || brief.isStoreMode() ? total_tbox * 1.0d : null;
        // The count-unit total is rounded down with order_unit and then to two decimals; an
        // order_unit that differs from the items' units still applies here.
        Double total_number_Double_local = (Double) LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(order_unit, total_number), ACCURACY, ROUNDTYPE);
        // The total cash is divided by 100 once and rounded, so it can differ by a cent from the
        // sum of the rounded row cells.
        Double totalCash_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalCash, 100D), ACCURACY, ROUNDTYPE);
        
        List<Object> summaryList = new ArrayList<>();
        // There are 25 summary entries, so the totals sit at index 9 (zhi), 10 (crates), 11
        // (quantity) and 16 (sales amount), under the matching titles.
        summaryList.add("小计");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add(total_tbox_price_Double);
        summaryList.add(total_number_Double);
        summaryList.add(total_number_Double_local);
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add(totalCash_Double);
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        
        Map<Integer, Object> valueMapX = ExcelPrintItemX.getMap(context, summaryList, 400, Gravity.CENTER_HORIZONTAL);
        readExcelList.add(valueMapX);
        
        // 根据 readExcelList 计算 totalHeight
        int totalHeight = 0;
        
        // Fill and height share one loop: when enableFactoryNote is set, a row is filled to 25
        // columns just before its height is read.
        for (Map<Integer, Object> map : readExcelList) {
            if (enableFactoryNote) {
                ExcelWriter.fillBlankCells(map, columnList.size());
            }
            for (int i = 0; i < map.size(); i++) {
                Object cell = map.get(i);
                if (cell instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }
        
        // The width is the 10000 worked out from the title count.
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = columnWidth;
        excelForm.totalHeight = totalHeight;
        
        return excelForm;
    }


    /**
     * 构建出库清单表格
     */
    public static ExcelForm createDeliveryListForm(Context context,
                                                   List<GoodsStock> goodsStockList,
                                                   boolean enableFactoryNote) {
        // Builds a delivery list with one row per primary sort of each stock entry.
        ExcelForm excelForm = new ExcelForm();
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        // 列标题
        List<String> columnList = new ArrayList<>();
        // There are 13 fixed titles, so the table is 5200 wide.
        columnList.add("批次号");
        columnList.add("产品名称");
        columnList.add("品名");
        columnList.add("产品规格");
        columnList.add("产品品级");
        columnList.add("产品分类");
        columnList.add("单位");
        columnList.add("只数");
        columnList.add("件数");
        columnList.add("数量");
        columnList.add("客户名称");
        columnList.add("发货往来单位");
        columnList.add("产品条码");

        int columnWidth = 1 * 400;
        columnWidth *= columnList.size();

        // 添加标题
        Map<Integer, Object> valueMap0 = new ArrayMap<>();
        // The title banner is a single ExcelPrintItem at column 0.
        valueMap0.put(0, new ExcelPrintItem(context, "出货清单", columnWidth, Gravity.START));
        readExcelList.add(valueMap0);

        Map<Integer, Object> valueMap1 = ExcelPrintItem.getMap(context, columnList, 400, Gravity.CENTER_HORIZONTAL);
        readExcelList.add(valueMap1);

        // A stock whose primarySorts is null is skipped; a null stock list gives only the title
        // and header.
        if (goodsStockList != null) {
            for (GoodsStock goodsStock : goodsStockList) {
                List<GoodsSort> goodsSortList = goodsStock.primarySorts;
                if (goodsSortList == null) {
                    continue;
                }
                for (GoodsSort goodsSort : goodsSortList) {
                    // stockName is the unit passed to formatGoodsNumber for the quantity, and it
                    // fills the seventh column.
                    String expno = goodsStock.stockName != null ? goodsStock.stockName : "";
                    String barcode = goodsSort.getExp() != null ? goodsSort.getExp() : "";
                    String sortName = goodsSort.getName() != null ? goodsSort.getName() : "";
                    String unit = goodsStock.stockUnit != null ? goodsStock.stockUnit : "";
                    String specification = goodsSort.getSpecification() != null ? goodsSort.getSpecification() : "";
                    // The grade is the description of stockGroupId, or Genuine's description when
                    // it is null; a null description becomes empty text.
                    String group = goodsStock.stockGroupId != null ? GoodsItem.GoodsGrade.getDescribe(goodsStock.stockGroupId) : GoodsItem.GoodsGrade.Genuine.getDescribe();
                    String outKind = goodsStock.stockBrand != null ? goodsStock.stockBrand : "";
                    int boxnum = goodsSort.getZhiNumber();
                    int chestnum = goodsSort.getBoxNumber();
                    // The actual net is cast to long before formatting, dropping any fraction.
                    long net = (long) goodsSort.getActualNetX();
                    String net_str = OrderDisplayHelper.formatGoodsNumber(expno, net);
                    String specification_note = goodsSort.getNote1() != null ? goodsSort.getNote1() : "";
                    String bizHouse1 = "";
                    // origincountry from getTraceListX() fills the twelfth column when it is
                    // present.
                    TraceList traceList = goodsSort.getTraceListX();
                    if (traceList != null && traceList.origincountry != null) {
                        bizHouse1 = traceList.origincountry;
                    }
                    String bizHouse2 = goodsSort.orderNo != null ? goodsSort.orderNo : "";

                    // Cells follow list position: the getExp() value goes first, stockUnit third
                    // and stockBrand sixth, each landing under the title at the same index.
                    List<String> itemList = new ArrayList<>();
                    itemList.add(barcode);
                    itemList.add(sortName);
                    itemList.add(unit);
                    itemList.add(specification);
                    itemList.add(group != null ? group : "");
                    itemList.add(outKind);
                    itemList.add(expno);
                    itemList.add(String.valueOf(boxnum));
                    itemList.add(String.valueOf(chestnum));
                    itemList.add(net_str);
                    itemList.add(specification_note);
                    itemList.add(bizHouse1);
                    itemList.add(bizHouse2);
                    Map<Integer, Object> valueMapI = ExcelPrintItem.getMap(context, itemList, 400, Gravity.CENTER_HORIZONTAL);
                    readExcelList.add(valueMapI);
                }
            }
        }

        // 根据 readExcelList 计算 totalHeight
        int totalHeight = 0;

        // When enableFactoryNote is set each row is filled to 13 columns before its height is
        // read.
        for (Map<Integer, Object> map : readExcelList) {
            if (enableFactoryNote) {
                ExcelWriter.fillBlankCells(map, columnList.size());
            }
            for (int i = 0; i < map.size(); i++) {
                Object cell = map.get(i);
                if (cell instanceof ExcelPrintItem) {
                    totalHeight += ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }

        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = columnWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

    /*===============================================待收款单据明细表导出=================================*/
    public static ExcelForm buildReceivableDetailForm(Context context, ActivityBrief activityBrief, List<OrderRecord> orderRecordList, List<ConsumptionDetail> consumptionDetails, boolean outExcel) {
        // The title and the fifteen header texts are written as Unicode escapes; titleLine1 to
        // titleLine15 fill header columns 0 to 14 in order.
        String title = "\u5f85\u6536\u6b3e\u5355\u636e\u660e\u7ec6";
        String titleLine1 = "\u4e0b\u5355\u65e5\u671f";
        String titleLine2 = "\u53d1\u8d27\u65e5\u671f";
        String titleLine3 = "\u7ea6\u5b9a\u6536\u6b3e\u65f6\u95f4";
        String titleLine4 = "\u5355\u636e\u7f16\u53f7";
        String titleLine5 = "\u5ba2\u6237\u540d\u79f0";
        String titleLine6 = "\u4f7f\u7528\u90e8\u95e8";
        String titleLine7 = "\u9500\u552e\u91d1\u989d";
        String titleLine8 = "\u5e94\u6536\u91d1\u989d";
        String titleLine9 = "\u5b9e\u6536\u91d1\u989d";
        String titleLine10 = "\u6b20\u6b3e\u91d1\u989d";
        String titleLine11 = "\u7ebf\u8def\u540d\u79f0";
        String titleLine12 = "\u5ba2\u6237\u5730\u5740";
        String titleLine13 = "\u5ba2\u6237\u7c7b\u578b";
        String titleLine14 = "\u5ba2\u6237\u5907\u6ce8";
        String titleLine15 = "\u4e1a\u52a1\u5458";

        // Money cells are cut to at most two decimals with FLOOR.
        DecimalFormat jewelryFormat = new DecimalFormat("####.##");
        jewelryFormat.setRoundingMode(RoundingMode.FLOOR);

        // The date pattern is written with escaped characters and Locale.CHINA, and is used for
        // all three date columns.
        SimpleDateFormat localDateFormat3 = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA);

        // 按奖品id索引消费明细
        ArrayMap<Object, ConsumptionDetail> detailMap = new ArrayMap<>();
        // Details keyed by prize id; each order looks up its own by getPid().
        if (consumptionDetails != null) {
            for (ConsumptionDetail item : consumptionDetails) {
                detailMap.put(item.getPrizeId(), item);
            }
        }

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        //表格标题
        Map<Integer, Object> titleItemMapTitle = new ArrayMap<>();
        // The title is fixed at 8000 wide, the same value used for the form width, not one worked
        // out from the column count.
        ExcelPrintItem printItemPrintTitle = new ExcelPrintItem(context, title, 8000, Gravity.START);
        // columns (20) bounds the row loops and is the fill count; only indexes with a branch get
        // a cell.
        int columns = 20;
        for (int j = 0; j < columns; j++) {
            if (j == 0) {
                titleItemMapTitle.put(j, printItemPrintTitle);
            } else {
                break;
            }
        }
        readExcelList.add(titleItemMapTitle);

        //标题
        Map<Integer, Object> titleItemMap = new ArrayMap<>();
        // Header keys 0 to 14 get cells; 15 to 19 have no branch and stay absent unless the fill
        // pass adds them.
        for (int index = 0; index < columns; index++) {
            if (index == 0) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine1, 400, 1));
            } else if (index == 1) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine2, 400, 1));
            } else if (index == 2) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine3, 400, 1));
            } else if (index == 3) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine4, 400, 1));
            } else if (index == 4) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine5, 400, 1));
            } else if (index == 5) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine6, 400, 1));
            } else if (index == 6) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine7, 400, 1));
            } else if (index == 7) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine8, 400, 1));
            } else if (index == 8) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine9, 400, 1));
            } else if (index == 9) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine10, 400, 1));
            } else if (index == 10) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine11, 400, 1));
            } else if (index == 11) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine12, 400, 1));
            } else if (index == 12) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine13, 400, 1));
            } else if (index == 13) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine14, 400, 1));
            } else if (index == 14) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine15, 400, 1));
            }

        }

        readExcelList.add(titleItemMap);

        //统计变量
        double itemTotalAmount = 0;
        // The totals are kept as stored integers and divided by 100 only in the summary row.
        int itemTotalReceivables = 0;
        int itemTotalDebt = 0;
        int itemTotalRecall = 0;

        if (orderRecordList != null) {
            for (OrderRecord orderRecord : orderRecordList) {
                // The receivable, debt and received amounts start at 0 for each order, so an order
                // without a matching send item shows 0.
                int itemReceivables = 0;
                int itemDebt = 0;
                int itemRecall = 0;

                // Each ItemSend is matched by name against the receivables, debt and received
                // constants; if a name repeats, the last matching entry's price wins.
                if (orderRecord.getItemSend() != null) {
                    for (ItemSend itemSend : orderRecord.getItemSend()) {
                        if (ItemSend.receivables.equals(itemSend.name)) {
                            itemReceivables = itemSend.price;
                        } else if (ItemSend.debt.equals(itemSend.name)) {
                            itemDebt = itemSend.price;
                        } else if (ItemSend.received.equals(itemSend.name)) {
                            itemRecall = itemSend.price;
                        }
                    }
                }

                // The order amount is added with MathUtils.add2, while the send amounts are added
                // with plain int sums.
                itemTotalAmount = MathUtils.add2(orderRecord.getPrice(), itemTotalAmount);
                itemTotalReceivables = itemTotalReceivables + itemReceivables;
                itemTotalDebt = itemTotalDebt + itemDebt;
                itemTotalRecall = itemTotalRecall + itemRecall;

                //内容
                String itemColumn1 = "";
                String itemColumn2 = "";
                String itemColumn3 = "";
                String itemColumn4 = "";
                String itemColumn5 = "";

                // time2 gives the delivery date column and time1 the agreed payment date column;
                // either one missing leaves its cell empty.
                Long dateFinish = null;
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    dateFinish = orderRecord.getDeliveryTimeX().time2;
                }

                Long dateReceived = null;
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null) {
                    dateReceived = orderRecord.getDeliveryTimeX().time1;
                }

                // Customer info gives the department, the line name and the last column, and the
                // detail gives the three address-like columns.
                ConsumptionDetail detail = detailMap.get(orderRecord.getPid());

                CustomerInfo customerInfo = orderRecord.getCustomerInfoX();
                String openId = "";
                String subAppId = "";
                String subOpenId = "";

                if (customerInfo != null) {
                    if (customerInfo.sub_appid != null) {
                        subAppId = customerInfo.sub_appid;
                    }
                    if (!TextUtils.isEmpty(customerInfo.gzh_openid)) {
                        openId = customerInfo.gzh_openid;
                    }
                    if (customerInfo.sub_openid != null) {
                        subOpenId = customerInfo.sub_openid;
                    }
                }

                String street = detail != null ? detail.remark : null;
                if (street == null) {
                    street = "";
                }

                String address = detail != null ? detail.address1 : null;
                if (address == null) {
                    address = "";
                }

                String custometTag = detail != null ? detail.note : null;
                if (custometTag == null) {
                    custometTag = "";
                }

                // The document number starts as orderNo and is replaced by a non-empty gzh_appid.
                String orderNo = orderRecord.orderNo;
                if (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_appid)) {
                    orderNo = customerInfo.gzh_appid;
                }

                // The order date is always formatted from finishTime, while the other two dates
                // depend on the delivery-time fields.
                itemColumn1 = DateUtils.format(localDateFormat3, orderRecord.finishTime);
                if (dateFinish != null) {
                    itemColumn2 = DateUtils.format(localDateFormat3, dateFinish.longValue());
                }

                if (dateReceived != null) {
                    itemColumn3 = DateUtils.format(localDateFormat3, dateReceived.longValue());
                }

                itemColumn4 = orderNo;
                itemColumn5 = orderRecord.name;
                if (itemColumn5 == null) {
                    itemColumn5 = "";
                }

                // Each amount is divided by 100 and floor-formatted, so 10050 prints "100.5".
                final String itemColumnX1 = jewelryFormat.format(MathUtils.divide2(orderRecord.getPrice(), 100.0));
                final String itemColumnX = jewelryFormat.format(MathUtils.divide2(itemReceivables, 100.0));
                final String itemColumnX2 = jewelryFormat.format(MathUtils.divide2(itemRecall, 100.0));
                final String itemColumnX3 = jewelryFormat.format(MathUtils.divide2(itemDebt, 100.0));

                Map<Integer, Object> itemMap = new ArrayMap<>();
                // The row map fills keys 0 to 14 in the same order as the header titles.
                for (int index = 0; index < columns; index++) {
                    if (index == 0) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn1, 400, 1));
                    } else if (index == 1) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn2, 400, 1));
                    } else if (index == 2) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn3, 400, 1));
                    } else if (index == 3) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn4, 400, 1));
                    } else if (index == 4) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn5, 400, 1));
                    } else if (index == 5) {
                        itemMap.put(index, new ExcelPrintItem(context, subAppId, 400, 1));
                    } else if (index == 6) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumnX1, 400, 1));
                    } else if (index == 7) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumnX, 400, 1));
                    } else if (index == 8) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumnX2, 400, 1));
                    } else if (index == 9) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumnX3, 400, 1));
                    } else if (index == 10) {
                        itemMap.put(index, new ExcelPrintItem(context, openId, 400, 1));
                    } else if (index == 11) {
                        itemMap.put(index, new ExcelPrintItem(context, street, 400, 1));
                    } else if (index == 12) {
                        itemMap.put(index, new ExcelPrintItem(context, address, 400, 1));
                    } else if (index == 13) {
                        itemMap.put(index, new ExcelPrintItem(context, custometTag, 400, 1));
                    } else if (index == 14) {
                        itemMap.put(index, new ExcelPrintItem(context, subOpenId, 400, 1));
                    }
                }

                readExcelList.add(itemMap);
            }
        }

        //小计
        Map<Integer, Object> titleItemMapTotal = new ArrayMap<>();
        // The summary row puts the label at 0, blanks at 1 to 5 and 10 to 13, and the four totals
        // at 6 to 9, so it has no key 14.
        for (int index = 0; index < columns; index++) {
            if (index == 0) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "\u5c0f\u8ba1", 400, 1));
            } else if (index == 1) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 2) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 3) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 4) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 5) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 6) {
                // Each total is divided by 100 and floor-formatted like the per-order cells.
                String amount = jewelryFormat.format(MathUtils.divide2(itemTotalAmount, 100.0));
                titleItemMapTotal.put(index, new ExcelPrintItem(context, amount, 400, 1));
            } else if (index == 7) {
                String amount = jewelryFormat.format(MathUtils.divide2(itemTotalReceivables, 100.0));
                titleItemMapTotal.put(index, new ExcelPrintItem(context, amount, 400, 1));
            } else if (index == 8) {
                String amount = jewelryFormat.format(MathUtils.divide2(itemTotalRecall, 100.0));
                titleItemMapTotal.put(index, new ExcelPrintItem(context, amount, 400, 1));
            } else if (index == 9) {
                String amount = jewelryFormat.format(MathUtils.divide2(itemTotalDebt, 100.0));
                titleItemMapTotal.put(index, new ExcelPrintItem(context, amount, 400, 1));
            } else if (index == 10) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 11) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 12) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 13) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            }
        }

        readExcelList.add(titleItemMapTotal);

        //检查空缺项
        if (outExcel) {
            // When outExcel is set each row is filled with columns, which is 20.
            for (int index = 0; index < readExcelList.size(); index++) {
                Map<Integer, Object> columnItem = readExcelList.get(index);
                ExcelWriter.fillBlankCells(columnItem, columns);
            }
        }

        int totalHeight = 0;
        // The height pass adds the first ExcelPrintItem height of every row.
        for (int index = 0; index < readExcelList.size(); index++) {
            Map<Integer, Object> columnItem = readExcelList.get(index);
            for (int index2 = 0; index2 < columnItem.size(); index2++) {
                Object object = columnItem.get(index2);
                if (object instanceof ExcelPrintItem) {
                    ExcelPrintItem object2 = (ExcelPrintItem) object;
                    totalHeight = totalHeight + object2.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        // The form width matches the fixed 8000 title width.
        excelForm.totalWidth = 8000;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }


    /*===============================================订单毛利明细表导出=================================*/
    public static ExcelForm buildOrderGrossProfitForm(Context context, String title, ActivityBrief activityBrief, List<SimpleFoodOrderInfo> result, List<ConsumptionDetail> consumptionDetails, boolean outExcel) {
        // Money is rounded to two decimals half-up; the margin rate is passed through unchanged.
        int numberType = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        // 按奖品id索引消费明细
        ArrayMap<Object, ConsumptionDetail> detailMap = new ArrayMap<>();
        // Details keyed by prize id; orders look theirs up by getPid().
        if (consumptionDetails != null) {
            for (ConsumptionDetail item1 : consumptionDetails) {
                detailMap.put(item1.getPrizeId(), item1);
            }
        }

        List<Object> stringList = new ArrayList<>();
        // The 14 fixed titles decide the column order; the header is added as a List<Object>.
        stringList.add("\u884c\u53f7");
        stringList.add("\u5f00\u5355\u65e5\u671f");
        stringList.add("\u53d1\u8d27\u65e5\u671f");
        stringList.add("\u5355\u636e\u7f16\u53f7");
        stringList.add("\u5ba2\u6237\u540d\u79f0");
        stringList.add("\u4f7f\u7528\u90e8\u95e8");
        stringList.add("\u9500\u552e\u91d1\u989d");
        stringList.add("\u6210\u672c\u91d1\u989d");
        stringList.add("\u6bdb\u5229");
        stringList.add("\u6bdb\u5229\u7387(%)");
        stringList.add("\u7ebf\u8def\u540d\u79f0");
        stringList.add("\u533a\u57df");
        stringList.add("\u5ba2\u6237\u7c7b\u578b");
        stringList.add("\u4e1a\u52a1\u5458");

        int columns = stringList.size();

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        // The title banner spans columns * 400 = 5600, using the text overload of
        // ExcelPrintItemX.getMap.
        readExcelList.add(ExcelPrintItemX.getMap(context, title, columns * 400, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(context, stringList, 400, 1));

        // lineNumber counts only the orders that are processed and starts at 1.
        if (result != null) {
            int lineNumber = 0;
            for (SimpleFoodOrderInfo item : result) {
                // Each item's orderRecord is read directly, so it must be non-null.
                OrderRecord orderRecord = item.orderRecord;

                //发货日期
                Long dateFinish = null;
                // The delivery date comes from time2 and is empty when it is absent.
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    dateFinish = orderRecord.getDeliveryTimeX().time2;
                }

                // column1 holds the delivery date and column2 the order date; the row adds column2
                // first, under the order-date title.
                String column1 = "";
                if (dateFinish != null) {
                    column1 = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", dateFinish.longValue());
                }

                //开单日期
                String column2 = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", orderRecord.finishTime);

                //单据编号
                String column3 = orderRecord.orderNo;
                // The document number prefers a non-empty gzh_appid over orderNo.
                if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                    column3 = orderRecord.getCustomerInfoX().gzh_appid;
                }

                //业务员
                String column4 = "";
                if (orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_openid != null) {
                    column4 = orderRecord.getCustomerInfoX().sub_openid;
                }

                //客户名称
                String column5 = orderRecord.name;
                if (column5 == null) {
                    column5 = "";
                }

                ConsumptionDetail detail = detailMap.get(orderRecord.getPid());

                //使用部门
                String column6 = "";

                CustomerInfo customerInfo = orderRecord.getCustomerInfoX();
                if (customerInfo != null && customerInfo.sub_appid != null) {
                    column6 = customerInfo.sub_appid;
                }

                //线路名称
                String column7 = "";
                if (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid)) {
                    column7 = orderRecord.getCustomerInfoX().gzh_openid;
                }

                //客户类型
                String column8 = detail != null ? detail.address1 : null;
                if (column8 == null) {
                    column8 = "";
                }

                //所属区域
                String column9 = detail != null ? detail.address2 : null;
                if (column9 == null) {
                    column9 = "";
                }

                // The four values are already worked out on each item; the builder only scales and
                // rounds them.
                final int valueSales = item.salesAmount;
                final int valueCost = item.costAmount;
                final int valueProfit = item.grossProfit;
                final int valueProfitRate = item.grossProfitRate;

                // Each stored amount is divided by 100 and rounded half-up to two decimals; 98765
                // becomes 987.65.
                final Double column10 = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(valueSales, 100.0), numberType, carryType);//销售金额
                final Double column11 = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(valueCost, 100.0), numberType, carryType);//成本金额
                final Double column12 = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(valueProfit, 100.0), numberType, carryType);//毛利
                // The margin rate int goes into the cell as it stands, with no scaling.
                final int column13 = valueProfitRate;//毛利率

                //行号
                List<Object> lineItemX = new ArrayList<>();
                // Cells follow the header order: number, order date, delivery date, document
                // number, client, department, three amounts, rate, line, area, type, salesperson.
                lineNumber = lineNumber + 1;
                lineItemX.add(lineNumber);
                lineItemX.add(column2);
                lineItemX.add(column1);
                lineItemX.add(column3);
                lineItemX.add(column5);
                lineItemX.add(column6);
                lineItemX.add(column10);
                lineItemX.add(column11);
                lineItemX.add(column12);
                lineItemX.add(column13);
                lineItemX.add(column7);
                lineItemX.add(column9);
                lineItemX.add(column8);
                lineItemX.add(column4);

                readExcelList.add(ExcelPrintItemX.getMap(context, lineItemX, 400, 1));
            }
        }

        //检查空缺项
        if (outExcel) {
            // The fill pass uses columns (14) for every row when outExcel is set.
            for (int index = 0; index < readExcelList.size(); index++) {
                Map<Integer, Object> columnItem = readExcelList.get(index);
                ExcelWriter.fillBlankCells(columnItem, columns);
            }
        }

        // The height pass counts the first ExcelPrintItemX in each row.
        int totalHeight = 0;
        for (int index = 0; index < readExcelList.size(); index++) {
            Map<Integer, Object> columnItem = readExcelList.get(index);
            for (int index2 = 0; index2 < columnItem.size(); index2++) {
                Object object = columnItem.get(index2);
                if (object instanceof ExcelPrintItemX) {
                    ExcelPrintItemX object2 = (ExcelPrintItemX) object;
                    totalHeight = totalHeight + object2.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        // The width is columns * 400, matching the title banner.
        excelForm.totalWidth = columns * 400;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }


    /*===============================================成本明细表导出=================================*/
    public static ExcelForm buildCostDetailForm(Context context, List<GidGrossProfitStaItem> gidGrossProfitStaItems, String title, boolean outExcel) {
        // The three quantity cells use two-decimal half-up rounding after unit rounding.
        int numberType = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        // gidGrossProfitStaItems is iterated below without a null check, so it must be non-null.
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<Object> stringList = new ArrayList<>();
        // The 11 titles give a width of 4400.
        stringList.add("\u884c\u53f7");
        stringList.add("\u5546\u54c1\u540d\u79f0");
        stringList.add("\u5546\u54c1\u7f16\u7801");
        stringList.add("\u4e00\u7ea7\u5206\u7c7b");
        stringList.add("\u4e8c\u7ea7\u5206\u7c7b");
        stringList.add("\u5355\u4f4d");
        stringList.add("\u9500\u8d27\u6570\u91cf");
        stringList.add("\u8fdb\u8d27\u6570\u91cf");
        stringList.add("\u8fdb\u8d27\u5355\u4ef7");
        stringList.add("\u8fdb\u8d27\u91d1\u989d");
        stringList.add("\u6570\u91cf\u5dee\u5f02");

        int columns = stringList.size();

        // Three banner rows: a fixed report name, the caller's title, then the header.
        readExcelList.add(ExcelPrintItemX.getMap(context, "\u6210\u672c\u660e\u7ec6\u8868", columns * 400, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(context, title, columns * 400, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(context, stringList, 400, 1));

        int lineNumber = 0;
        // One row per item in list order, numbered from 1.
        for (GidGrossProfitStaItem item : gidGrossProfitStaItems) {
            String column1 = "";
            if (item.getName() != null) {
                column1 = item.getName();
            }

            String column2 = "";
            // The goods code comes from the attached goodsItem and is empty when goodsItem or its
            // code is missing.
            if (item.goodsItem != null && item.goodsItem.getHsCode() != null) {
                column2 = item.goodsItem.getHsCode();
            }

            String column3 = item.mainKindName;
            if (column3 == null) {
                column3 = "";
            }

            String column4 = item.subKindName;
            if (column4 == null) {
                column4 = "";
            }

            String column5 = "";
            if (item.getUnit() != null) {
                column5 = item.getUnit();
            }

            // The sales quantity is rounded down for the item's unit, then rounded to two decimals
            // half-up.
            double zhanngD = OrderDisplayHelper.roundWeightDown(item.getUnit(), item.salesNumber);

            double column6 = LocalDecimalFormat.getDecimalFormat(zhanngD, numberType, carryType);//销货数量

            double column7 = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(item.getUnit(), item.goodsInNumber), numberType, carryType);//进货数量

            // The average purchase price and purchase amount go through NumberFormatUtils into
            // text cells, unlike the numeric quantity cells.
            String column8 = NumberFormatUtils.formatPercent(item.goodsInAveragePrice);

            String column9 = NumberFormatUtils.formatPaddedPercent2(item.goodsInAmount);


            // The quantity difference is rounded the same way as the two quantity cells.
            double column10 = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(item.getUnit(), item.numberDiff), numberType, carryType);//数量差异

            List<Object> lineItemX = new ArrayList<>();
            lineNumber = lineNumber + 1;
            // Cells follow the 11 header titles in order.
            lineItemX.add(lineNumber);
            lineItemX.add(column1);
            lineItemX.add(column2);
            lineItemX.add(column3);
            lineItemX.add(column4);
            lineItemX.add(column5);
            lineItemX.add(column6);
            lineItemX.add(column7);
            lineItemX.add(column8);
            lineItemX.add(column9);
            lineItemX.add(column10);

            readExcelList.add(ExcelPrintItemX.getMap(context, lineItemX, 400, 1));
        }


        //检查空缺项
        if (outExcel) {
            // When outExcel is set, every row is filled to the 11 columns.
            for (int index = 0; index < readExcelList.size(); index++) {
                Map<Integer, Object> columnItem = readExcelList.get(index);
                ExcelWriter.fillBlankCells(columnItem, columns);
            }
        }

        // This pass adds a row's height only when its cell is an ExcelPrintItem instance.
        int totalHeight = 0;
        for (int index = 0; index < readExcelList.size(); index++) {
            Map<Integer, Object> columnItem = readExcelList.get(index);
            for (int index2 = 0; index2 < columnItem.size(); index2++) {
                Object object = columnItem.get(index2);
                if (object instanceof ExcelPrintItem) {
                    ExcelPrintItem object2 = (ExcelPrintItem) object;
                    totalHeight = totalHeight + object2.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = columns * 400;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

    //开单统计表
    public static ExcelForm buildOrderExcelForm(Context context, ActivityBrief activity, List<OrderRecord> recordList, List<GoodsItem> goodsList, boolean isTable) {
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        // The date-only pattern formats each row's order date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        // The table has ten fixed columns of 400, so it is 4000 wide; the data loop gets its
        // column count from totalWidth / columnWidth.
        int columnWidth = 400;
        int totalWidth = 10 * columnWidth;
        int readHeight = 0;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        Map<Integer, Object> map;
        ExcelPrintItem last;
        String number;
        Map<Object, GoodsItem> goodsAttrMap = new ArrayMap<>();
        // The goods are indexed by getMid() so each sort can find its category through gid.
        if (goodsList != null) {
            for (GoodsItem item : goodsList) {
                goodsAttrMap.put(item.getMid(), item);
            }
        }

        // The title banner spans all ten columns.
        map = new ArrayMap<>();
        last = new ExcelPrintItem(context, "开单统计表", totalWidth, Gravity.START);
        map.put(0, last);
        readExcelList.add(map);

        map = new ArrayMap<>();
        // Header keys 0 to 9 are filled one by one, each centered horizontally.
        for (int i = 0; i < 10; i++) {
            if (i == 0) {
                last = new ExcelPrintItem(context, "序号", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 1) {
                last = new ExcelPrintItem(context, "日期", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 2) {
                last = new ExcelPrintItem(context, "单据编号", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 3) {
                last = new ExcelPrintItem(context, "客户名称", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 4) {
                last = new ExcelPrintItem(context, "产品名称", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 5) {
                last = new ExcelPrintItem(context, "商品分类", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 6) {
                last = new ExcelPrintItem(context, "单位", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 7) {
                last = new ExcelPrintItem(context, "数量", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 8) {
                last = new ExcelPrintItem(context, "线路名称", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 9) {
                last = new ExcelPrintItem(context, "业务员", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            }
        }
        readExcelList.add(map);

        // index runs across all orders, so numbering continues from one order to the next.
        if (recordList != null) {
            int index = 0;
            for(OrderRecord record : recordList){
                // Orders with a null getSortedList() add no rows; every GoodsSort of the others
                // adds one row.
                List<GoodsSort> sortedList = record.getSortedList();
                if(sortedList == null) continue;
                for (int j = 0; j < sortedList.size(); j++) {
                    GoodsSort sort = sortedList.get(j);

                    index = index + 1;
                    map = new ArrayMap<>();
                    // The loop bound totalWidth / columnWidth is 10, the same as the header.
                    for (int i = 0; i < totalWidth / columnWidth; i++) {
                        if (i == 0) {
                            last = new ExcelPrintItem(context, String.valueOf(index), columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 1) {
                            // The order date is finishTime formatted with the date-only pattern,
                            // repeated on every row of that order.
                            String time_str = DateUtils.format(sdf, record.finishTime);
                            last = new ExcelPrintItem(context, time_str, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 2) {
                            // The document number prefers a non-empty gzh_appid and otherwise uses
                            // orderNo.
                            String order_no;
                            if(record.getCustomerInfoX() != null && !TextUtils.isEmpty(record.getCustomerInfoX().gzh_appid)) {
                                order_no = record.getCustomerInfoX().gzh_appid;
                            }
                            else {
                                order_no = record.orderNo;
                            }
                            last = new ExcelPrintItem(context, order_no, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 3) {
                            last = new ExcelPrintItem(context, record.name == null ? "" : record.name, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 4) {
                            last = new ExcelPrintItem(context, sort.getName(), columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 5) {
                            // A sort whose gid has no match in the goods map, or whose goods has
                            // no mainKindName, gets an empty category.
                            GoodsItem attr = goodsAttrMap.get(sort.gid);
                            String content;
                            if(attr == null) content = "";
                            else content = attr.mainKindName == null ? "" : attr.mainKindName;
                            last = new ExcelPrintItem(context, content, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 6) {
                            last = new ExcelPrintItem(context, sort.unit, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 7) {
                            // The quantity text comes from the sort's own
                            // getFormatBillingNumber().
                            String countNum = sort.getFormatBillingNumber();
                            last = new ExcelPrintItem(context, countNum, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 8) {
                            // number is reused for the line name (gzh_openid) and then the
                            // salesperson (sub_openid); each becomes empty text when the customer
                            // info or the field is missing.
                            number = record.getCustomerInfoX() == null || TextUtils.isEmpty(record.getCustomerInfoX().gzh_openid) ? "" : record.getCustomerInfoX().gzh_openid;
                            last = new ExcelPrintItem(context, number, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 9) {
                            number = record.getCustomerInfoX() == null || record.getCustomerInfoX().sub_openid == null ? "" : record.getCustomerInfoX().sub_openid;
                            last = new ExcelPrintItem(context, number, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        }
                    }
                    readExcelList.add(map);
                }
            }
        }
        // When isTable is set each row is filled to 10 columns.
        if(isTable) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelWriter.fillBlankCells(row, 10);
            }
        }

        // readHeight sums the first ExcelPrintItem height of each row.
        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }


    //价格维护表
    public static ExcelForm buildPriceTableForm(Context context, List<GoodsItem> goodsList, boolean isExcel) {
        // The table has 11 columns of 400, so it is 4400 wide.
        int columnWidth = 400;
        int totalWidth = 11 * 400;
        int readHeight = 0;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        Map<Integer, Object> map;
        ExcelPrintItem last;
        String tag;

        // A single title banner is followed by the 11-column header.
        map = new ArrayMap<>();
        last = new ExcelPrintItem(context, "价格维护表", totalWidth, Gravity.START);
        map.put(0, last);
        readExcelList.add(map);

        map = new ArrayMap<>();
        // Header keys 0 to 10 are set one by one with centered cells.
        for (int i = 0; i < 11; i++) {
            if (i == 0) {
                last = new ExcelPrintItem(context, "商品ID", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 1) {
                last = new ExcelPrintItem(context, "一级分类", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 2) {
                last = new ExcelPrintItem(context, "二级分类", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 3) {
                last = new ExcelPrintItem(context, "商品编码", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 4) {
                last = new ExcelPrintItem(context, "商品名称", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 5) {
                last = new ExcelPrintItem(context, "单位", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 6) {
                last = new ExcelPrintItem(context, "进货价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 7) {
                last = new ExcelPrintItem(context, "散户售价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 8) {
                last = new ExcelPrintItem(context, "普通客户售价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 9) {
                last = new ExcelPrintItem(context, "白银客户售价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 10) {
                last = new ExcelPrintItem(context, "黄金客户售价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            }
        }
        readExcelList.add(map);

        if (goodsList != null) {

            // One row per goods in list order; a null list gives the title and header only.
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsItem bean = goodsList.get(i);
                // The purchase price is getPPrice(), or 0 when it is null, formatted by
                // OrderDisplayHelper.formatAmount for the goods unit.
                double pprice = bean.getPPrice() == null ? 0.0D : bean.getPPrice();
                String jinHuoJia = OrderDisplayHelper.formatAmount(bean.unit, pprice);
                // The four tier prices start as "0", so goods without a matching option still show
                // a value.
                String sanhuShouJia = "0";
                String putongClientSoujia = "0";
                String yinFengClientSoujia = "0";
                String jinFengClientSoujia = "0";
                List<GoodsOption> optionList = bean.option;
                // Options with a null price or empty formatted text are skipped. LEVEL1 to LEVEL4
                // fill the four tier columns in order, and a later option with the same name
                // replaces an earlier one.
                if (optionList != null && optionList.size() > 0) {
                    for (GoodsOption option : bean.option) {
                        if (option.price == null) continue;
                        String priceText = OrderDisplayHelper.formatAmount(bean.unit, option.price);
                        if (TextUtils.isEmpty(priceText))
                            continue;
                        if("LEVEL1".equals(option.name)){
                            sanhuShouJia = priceText;
                        }
                        else if("LEVEL2".equals(option.name)){
                            putongClientSoujia = priceText;
                        }
                        else if("LEVEL3".equals(option.name)){
                            yinFengClientSoujia = priceText;
                        }
                        else if("LEVEL4".equals(option.name)){
                            jinFengClientSoujia = priceText;
                        }
                    }
                }
                map = new ArrayMap<>();
                // Columns 0 to 10 again, following the header order.
                for (int j = 0; j < totalWidth / columnWidth; j++) {
                    if (j == 0) {
                        // The first cell is the 1-based position in goodsList, not a field of the
                        // goods.
                        tag = String.valueOf(i + 1);
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 1) {
                        tag = bean.getMainKindName() == null ? "" : bean.getMainKindName();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 2) {
                        // The second-level category shows only when both the name and subKindMid
                        // are non-null.
                        tag = bean.getSubKindName() == null || bean.subKindMid == null ? "" : bean.getSubKindName();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 3) {
                        tag = bean.getHsCode() == null ? "" : bean.getHsCode();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 4) {
                        tag = bean.getName() == null ? "" : bean.getName();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 5) {
                        tag = bean.getUnit() == null ? "" : bean.getUnit();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 6) {
                        last = new ExcelPrintItem(context, jinHuoJia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 7) {
                        last = new ExcelPrintItem(context, sanhuShouJia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 8) {
                        last = new ExcelPrintItem(context, putongClientSoujia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 9) {
                        last = new ExcelPrintItem(context, yinFengClientSoujia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 10) {
                        last = new ExcelPrintItem(context, jinFengClientSoujia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    }
                }
                readExcelList.add(map);
            }
        }
        // When isExcel is set each row is filled to 11 columns.
        if(isExcel) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelWriter.fillBlankCells(row, 11);
            }
        }

        // readHeight sums one ExcelPrintItem height per row.
        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }


    //开单统计表：行号、商品名称、开单数量
    public static ExcelForm buildBillingStaForm(Context context, List<Object> dataList, String title, boolean isTable) {
        // Three columns: row number, goods name and billed quantity text.
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<String> columns = new ArrayList<>();//从左到右列标题
        columns.add("行号");
        columns.add("商品名称");
        columns.add("开单数量");

        // The width is 3 * 400 = 1200, shared by both banners.
        int columnWidth = 400;
        int size = columns.size();
        int totalWidth = size * columnWidth;
        int readHeight = 0;
        // Two banners, a fixed title and the caller's title, come before the header.
        readExcelList.add(ExcelPrintItem.getMap(context, "开单统计", totalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItem.getMap(context, title, totalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItem.getMap(context, columns, columnWidth, Gravity.CENTER_HORIZONTAL));

        if (dataList != null) {
            int index = 0;
            // Only BillingStaItem objects become rows; other objects in dataList are skipped and
            // do not move the row number on.
            for (Object object : dataList) {
                if(object instanceof BillingStaItem){
                    BillingStaItem item = (BillingStaItem) object;
                    List<String> line = new ArrayList<>();
                    index = index + 1;
                    line.add(String.valueOf(index));
                    line.add(item.name == null ? "" : item.name);
                    // A null quantity text becomes empty text.
                    line.add(item.billingNumberTextAndUnit == null? "" : item.billingNumberTextAndUnit);
                    readExcelList.add(ExcelPrintItem.getMap(context, line, columnWidth, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        // When isTable is set each row is filled with the three-column count.
        if(isTable) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelWriter.fillBlankCells(row, size);
            }
        }

        // One ExcelPrintItem height per row is added into readHeight.
        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }


    //按客户分拣统计表
    public static ExcelForm buildClientSortStaForm(Context context, ActivityBrief activity, List<ClientSortStaItem> dataList, String title, boolean isTable) {
        // Builds the per-client sorting table: each client expands into a group of ExcelItems, and
        // the row number and client name appear only on the first row of each group.
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<String> columns = new ArrayList<>();//从左到右列标题
        // Nine base columns; poultry sort, store or supply-HK mode adds zhi and average weight,
        // and supply-HK adds the converted quantity column, giving 9, 11 or 12 columns.
        columns.add("行号");
        columns.add("线路");
        columns.add("客户名称");
        columns.add("编号");
        columns.add("商品名称");
        columns.add("数量单位");
        columns.add("订单数量");
        columns.add("分拣数量");
        if (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode()) {
            columns.add("分拣只数");
            columns.add("均重");
        }
        if(activity.isSupplyHkMode()) {
            columns.add("数量(司马斤)");
        }
        columns.add("备注");

        // The width is size * 400; for supply-HK mode that is 12 * 400 = 4800.
        int columnWidth = 400;
        int size = columns.size();
        int totalWidth = size * columnWidth;
        int readHeight = 0;
        // The two banners are single ExcelPrintItem cells wrapped by the single-item getMap
        // overload.
        readExcelList.add(ExcelPrintItem.getMap(new ExcelPrintItem(context, "按客户分拣统计表", totalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItem.getMap(new ExcelPrintItem(context, title, totalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItem.getMap(context, columns, columnWidth, Gravity.CENTER_HORIZONTAL));

        if (dataList != null) {
            for (int index = 0; index < dataList.size(); index++) {
                // Each ClientSortStaItem is expanded with the activity mode; index counts clients,
                // not rows.
                List<ClientSortStaItem.ExcelItem> group = dataList.get(index).getExcelItems(activity.getActivityMode());
                for (int index2 = 0; index2 < group.size(); index2++) {
                    ClientSortStaItem.ExcelItem item = group.get(index2);
                    List<String> line = new ArrayList<>();

                    String indexText = "";
                    // Only the first row of a group shows the client number and name; the rest
                    // leave both empty so the group reads as one block.
                    if(index2 == 0){
                        indexText = String.valueOf(index + 1);
                    }

                    String line_name = item.pidName == null ? "" : item.pidName;//客户名称

                    // mchAuth and mchSn are added as they are, without a null fallback.
                    String serial = item.mchAuth;//线路
                    String kehao = item.mchSn;//编号
                    String client_name = index2 == 0 ? line_name : "";//客户名称只在组内首行显示

                    String goods_name = item.goodsName == null? "" : item.goodsName;//商品名称
                    String mainUnit = item.unit == null? "" : item.unit;//数量单位
                    String remark = item.note == null? "" : item.note;//备注

                    String sortStr;
                    List<NumberUnitText> sortList;
                    // Food and delivery modes build the order quantity with getNumberUnitList;
                    // other modes use getSubTotalNumberUnitList. Both join it with getSubTotal,
                    // and null shows as empty.
                    if (activity.isFoodMode() || activity.isDeliveryMode()) {
                        sortList = NumberUnitText.getNumberUnitList(mainUnit, item.sortList);
                        sortStr = NumberUnitText.getSubTotal(sortList);
                    } else {
                        sortList = NumberUnitText.getSubTotalNumberUnitList(mainUnit, item.sortList);
                        sortStr = NumberUnitText.getSubTotal(sortList);
                    }

                    // The sorted quantity is actualNet cast to long and formatted for the main
                    // unit.
                    String showNumber = OrderDisplayHelper.formatGoodsNumber(mainUnit, (long) item.actualNet);
                    int sortRealNumber = item.sortZhiNumber;
                    String jun = "";
                    // The average weight is actualNet / zhi count, cast to long and formatted.
                    // With actualNet 1000 and 4 zhi it is 250 before formatting. A zero count
                    // leaves it empty, so there is no division by zero.
                    if(sortRealNumber != 0){
                        jun = OrderDisplayHelper.formatGoodsNumber(mainUnit, (long) (item.actualNet / sortRealNumber));
                    }

                    line.add(indexText);
                    line.add(serial);
                    line.add(client_name);
                    line.add(kehao);
                    line.add(goods_name);
                    line.add(mainUnit);
                    line.add(sortStr == null? "" : sortStr);
                    line.add(showNumber);
                    // The same mode tests as the header keep the zhi and average cells in line.
                    if (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode()) {
                        line.add(String.valueOf(item.sortZhiNumber));
                        line.add(jun);
                    }
                    if (activity.isSupplyHkMode()) {
                        // The converted quantity uses the SIMAJIN unit value unless that value is
                        // empty or the main unit is standard; in those cases it falls back to the
                        // main unit.
                        String siweiStanded = GoodsItem.WeightUnit.SIMAJIN.getValue();
                        if(TextUtils.isEmpty(siweiStanded) || GoodsItem.NumberUnit.isStandard(mainUnit)){
                            //未配置司马斤 || 主数量是标准单位
                            siweiStanded = mainUnit;
                        }
                        String siweijin = OrderDisplayHelper.formatGoodsNumber(siweiStanded, (long) item.actualNet);
                        line.add(siweijin);
                    }
                    // The remark is always the last cell, matching the last header title.
                    line.add(remark);
                    readExcelList.add(ExcelPrintItem.getMap(context,line, columnWidth, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        // When isTable is set each row is filled with size columns.
        if(isTable) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelWriter.fillBlankCells(row, size);
            }
        }

        // readHeight adds one ExcelPrintItem height per row.
        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }


    //开单汇总表
    public static ExcelForm buildBillingSummaryForm(Context context, ActivityBrief activity, List<Object> dataList, boolean isTable) {
        // Three fixed columns: number, name and remark, and billed quantity.
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<String> columns = new ArrayList<>();//从左到右列标题
        columns.add("行号");
        columns.add("商品名称及备注");
        columns.add("开单数量");

        int columnWidth = 400;
        // The width is 3 * 400 = 1200.
        int totalWidth = 3 * columnWidth;
        int readHeight = 0;
        // A single title banner is followed by the header; there is no subtitle here.
        readExcelList.add(ExcelPrintItem.getMap(context, "开单汇总", totalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItem.getMap(context, columns, columnWidth, Gravity.CENTER_HORIZONTAL));

        if (dataList != null) {
            // indexKind is shared by kind rows and item rows, so both get consecutive numbers in
            // list order.
            int indexKind = 0;
            for (Object object : dataList) {
                // The kind check comes first, so an object that is a BillingKindStaItem never
                // reaches the BillingStaItem branch; objects of neither type are skipped.
                if(object instanceof BillingStaItem.BillingKindStaItem) {
                    indexKind++;
                    BillingStaItem.BillingKindStaItem kind = (BillingStaItem.BillingKindStaItem) object;
                    List<String> line1 = new ArrayList<>();
                    line1.add(String.valueOf(indexKind));
                    line1.add(kind.name == null? "" : kind.name);
                    line1.add(kind.billingNumberTextAndUnit == null? "" : kind.billingNumberTextAndUnit);
                    readExcelList.add(ExcelPrintItem.getMap(context, line1, columnWidth, Gravity.CENTER_HORIZONTAL));
                }else if(object instanceof BillingStaItem) {
                    BillingStaItem item = (BillingStaItem) object;
                    List<String> line = new ArrayList<>();
                    indexKind++;
                    line.add(String.valueOf(indexKind));
                    line.add(item.name == null? "" : item.name);
                    line.add(item.billingNumberTextAndUnit == null? "" : item.billingNumberTextAndUnit);
                    readExcelList.add(ExcelPrintItem.getMap(context, line, columnWidth, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        if(isTable) {
            for (Map<Integer, Object> row : readExcelList) {
                // When isTable is set each row is filled with 3 columns.
                ExcelWriter.fillBlankCells(row, 3);
            }
        }

        // One ExcelPrintItem height per row goes into readHeight.
        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }


    /**
     * 构建按客户分拣明细 ExcelForm
     */
    public static ExcelForm buildCustomerSortForm(Context ctx, ActivityBrief ab,
                                                   List<ClientSortStaItem> sortList,
                                                   String customerName,
                                                   boolean hasBorder) {
        // Each cell is 400 wide; the table has 13 columns, so it is 5200 wide.
        final int width = 400;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<String> headerStrList = new ArrayList<>();
        // The header titles come in the same order as rowList below.
        headerStrList.add("客户名称");
        headerStrList.add("批次号");
        headerStrList.add("产品名称");
        headerStrList.add("品名");
        headerStrList.add("产品规格");
        headerStrList.add("单位");
        headerStrList.add("只数");
        headerStrList.add("件数");
        headerStrList.add("数量");
        headerStrList.add("均重");
        headerStrList.add("数量(司马斤)");
        headerStrList.add("备注");
        headerStrList.add("产品条码");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;
        // Two banners: the fixed report name and the customer name passed in.
        readExcelList.add(ExcelPrintItem.getMap(new ExcelPrintItem(ctx, "按客户分拣明细表", tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItem.getMap(new ExcelPrintItem(ctx, customerName, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItem.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        if (sortList != null) {
            // Sorts from every client are gathered first, so SortOrderUtil.mapGidToGoodsFromSorts
            // builds the gid-to-goods map once for the whole table.
            List<GoodsSort> allGoodsSorts = new ArrayList<>();
            for (ClientSortStaItem item : sortList) {
                if (item.goodsSortList != null) {
                    allGoodsSorts.addAll(item.goodsSortList);
                }
            }
            Map<Integer, GoodsItem> gidGoods = SortOrderUtil.mapGidToGoodsFromSorts(allGoodsSorts);

            for (int i = 0; i < sortList.size(); i++) {
                ClientSortStaItem sortItem = sortList.get(i);
                // A client with a null goodsSortList adds no rows.
                if (sortItem.goodsSortList == null) continue;
                for (int j = 0; j < sortItem.goodsSortList.size(); j++) {
                    GoodsSort sort = sortItem.goodsSortList.get(j);
                    // A sort whose gid is not in the map gets an empty agent number.
                    GoodsItem goodsItem = gidGoods.get(sort.getGid());

                    // 客户名称只在该客户的第一行显示
                    String tbFirstColumn = sortItem.pidName == null ? "" : sortItem.pidName;
                    if (j != 0) tbFirstColumn = "";
                    String unit = sort.unit == null ? "" : sort.unit;
                    String exp = sort.getExp() != null ? sort.getExp() : "";
                    String name = sort.getName() != null ? sort.getName() : "";
                    String agentNo = goodsItem == null || goodsItem.agentNo == null ? "" : goodsItem.agentNo;
                    String goodsAttribute = sort.getSpecification() != null ? sort.getSpecification() : "";
                    int zhiCount = sort.getZhiNumber();
                    int jianCount = sort.getBoxNumber();
                    // The quantity is getActualNetX() cast to long and formatted for the sort's
                    // unit.
                    String tbSum = OrderDisplayHelper.formatGoodsNumber(unit, (long) sort.getActualNetX());
                    String tbJuns;
                    // The average weight is net / zhi count through MathUtils.divide2, rounded
                    // down for the unit and shown with two decimals. With net 900 and 3 zhi the
                    // quotient is 300 before unit rounding. A zero count leaves the cell empty.
                    if (zhiCount != 0) {
                        double juns = MathUtils.divide2((double) sort.getActualNetX(), (double) zhiCount);
                        juns = OrderDisplayHelper.roundWeightDown(unit, juns);
                        tbJuns = NumberFormatUtils.formatTwoDecimals(juns);
                    } else {
                        tbJuns = "";
                    }
                    // The converted total uses the sort's unit when it is standard and otherwise
                    // the SIMAJIN unit value, then rounds down and shows two decimals.
                    String standardUnit = GoodsItem.NumberUnit.isStandard(unit)
                            ? unit : GoodsItem.WeightUnit.SIMAJIN.getValue();
                    String tbTotal = NumberFormatUtils.formatTwoDecimals(
                            OrderDisplayHelper.roundWeightDown(standardUnit, sort.getActualNetX()));
                    // The remark is the second element returned by getNumberUnitAndNote(), shown
                    // as empty text when it is null.
                    String tbNum = sort.getNumberUnitAndNote().second;
                    String orderNo = sort.orderNo == null ? "" : sort.orderNo;

                    List<String> rowList = new ArrayList<>();
                    rowList.add(tbFirstColumn);
                    rowList.add(exp);
                    rowList.add(name);
                    rowList.add(agentNo);
                    rowList.add(goodsAttribute);
                    rowList.add(unit);
                    rowList.add(String.valueOf(zhiCount));
                    rowList.add(String.valueOf(jianCount));
                    rowList.add(tbSum);
                    rowList.add(tbJuns);
                    rowList.add(tbTotal);
                    rowList.add(tbNum != null ? tbNum : "");
                    rowList.add(orderNo);
                    readExcelList.add(ExcelPrintItem.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
                }
            }
        }

        // hasBorder decides whether every row is filled to 13 columns.
        if (hasBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, fillNum);
            }
        }

        // Adds each row's first ExcelPrintItem height.
        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object cell = readMap.get(i);
                if (cell instanceof ExcelPrintItem) {
                    totalHeight += ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }


    /**
     * 调用带额外标志的重载，该标志固定为 false
     */
    public static ExcelForm buildPoultryForm(Context ctx,
                                              String strTitle,
                                              List<GoodsStock> listGoodsStock,
                                              String strNumber,
                                              String strUnit,
                                              boolean isCheckGrade,
                                              boolean hasBorder,
                                              boolean hasNote,
                                              boolean unitIsNumber) {
        // The arguments are passed by position: strNumber becomes defaultUnit, strUnit becomes
        // orderNo, isCheckGrade becomes showGrade, hasBorder becomes showBatch, hasNote becomes
        // showTime, unitIsNumber becomes fillBlank, and showTare is false.
        return buildSortNetWeightForm(ctx, strTitle, listGoodsStock, strNumber,
                strUnit, isCheckGrade, hasBorder, hasNote, unitIsNumber, false);
    }


    /**
     * 构建出入库订单明细 ExcelForm
     */
    public static ExcelForm buildOrderForm(Context ctx,
                                            List<GoodsStock> listGoodsStock,
                                            OrderRecord orderRecord,
                                            String strTitle,
                                            boolean readerBorder) {
        // The quantity cells use two decimals with RoundHalfUp.
        final int reserverWei = ReserveDecimals.TwoWei.getValue();
        final int reserverSi = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        final int width = 400;
        // The sale-date banner is a string resource label plus finishTime with hours and minutes.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        String strDate = ctx.getString(R.string.print_sale_date) + DateUtils.format(simpleDateFormat, orderRecord.finishTime);

        // The type banner depends on orderType: out-stock orders describe getPaytype() with
        // OutStockType, in-stock orders with InStockType, and any other type leaves the banner
        // text empty.
        String strType = "";
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
            String miText = OutStockType.getDescribe(orderRecord.getPaytype());
            strType = ctx.getString(R.string.print_sale_out_type, miText != null ? miText : "");
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
            String miText = InStockType.getDescribe(orderRecord.getPaytype());
            strType = ctx.getString(R.string.print_sale_in_type, miText != null ? miText : "");
        }

        // The customer banner formats the order name into a string resource.
        String strCustomer = ctx.getString(R.string.print_sale_custom, orderRecord.getName());
        // The order address is repeated in the trading-partner column of every row, with an
        // empty-text fallback.
        String strAddress = orderRecord.getAddress() != null ? orderRecord.getAddress() : "";

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<Object> headerStrList = new ArrayList<>();
        // There are 11 fixed titles, so the table is 4400 wide.
        headerStrList.add("批次号");
        headerStrList.add("产品名称");
        headerStrList.add("产品规格");
        headerStrList.add("产品品级");
        headerStrList.add("产品分类");
        headerStrList.add("单位");
        headerStrList.add("只数");
        headerStrList.add("件数");
        headerStrList.add("数量");
        headerStrList.add("发货往来单位");
        headerStrList.add("产品条码");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;

        // Four banners (title, date, type, customer) come before the header.
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strTitle, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strDate, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strType, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strCustomer, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        if (listGoodsStock != null) {
            // Stocks with null primarySorts are skipped; every sort of the others adds one row.
            for (GoodsStock stock : listGoodsStock) {
                List<GoodsSort> listGoodsSort = stock.primarySorts;
                if (listGoodsSort == null) {
                    continue;
                }
                for (GoodsSort goodsSort : listGoodsSort) {
                    // stockName is the unit here; it fills the unit column and is the unit used to
                    // round the quantity.
                    String unit = stock.stockName;//单位
                    if (unit == null) unit = "";
                    String exp = goodsSort.getExp();//批次号
                    if (exp == null) exp = "";
                    String name = goodsSort.getName();//产品名称
                    if (name == null) name = "";
                    String goodsAttribute = goodsSort.getSpecification();//产品规格
                    if (goodsAttribute == null) goodsAttribute = "";
                    // The grade describes stockGroupId, or falls back to Genuine's description; a
                    // null description becomes empty text.
                    String type = stock.stockGroupId != null
                            ? GoodsItem.GoodsGrade.getDescribe(stock.stockGroupId)
                            : GoodsItem.GoodsGrade.Genuine.getDescribe();
                    String categories = stock.stockBrand;//产品分类
                    if (categories == null) categories = "";
                    int zhiCount = goodsSort.getZhiNumber();//只数
                    int boxCount = goodsSort.getBoxNumber();//件数
                    // The quantity is getActualNetX() rounded down for the unit, then to two
                    // decimals half-up.
                    double tbForm = LocalDecimalFormat.getDecimalFormat(
                            OrderDisplayHelper.roundWeightDown(unit, goodsSort.getActualNetX()),
                            reserverWei, reserverSi);
                    goodsSort.getTraceList();
                    String orderNo = goodsSort.orderNo == null ? "" : goodsSort.orderNo;

                    List<Object> rowList = new ArrayList<>();
                    rowList.add(exp);
                    rowList.add(name);
                    rowList.add(goodsAttribute);
                    rowList.add(type != null ? type : "");
                    rowList.add(categories);
                    rowList.add(unit);
                    // The zhi and box counts go in as Integer objects, so the sheet gets numbers,
                    // not text.
                    rowList.add(zhiCount);
                    rowList.add(boxCount);
                    rowList.add(tbForm);
                    rowList.add(strAddress);
                    rowList.add(orderNo);
                    readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
                }
            }
        }

        // readerBorder decides whether every row is filled to 11 columns.
        if (readerBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, fillNum);
            }
        }

        // Each row adds the height of its first ExcelPrintItemX.
        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object cell = readMap.get(i);
                if (cell instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }


    /**
     * 构建分拣汇总表格 ExcelForm
     */
    public static ExcelForm buildLineItemForm(Context ctx,
                                               String strTitle,
                                               List<GoodsStock> listGoodsStock,
                                               String strNumber,
                                               String strUnit,
                                               boolean isCheckGrade,
                                               boolean hasBorder) {
        // Rounding settings for the sorted quantity cell.
        final int reserverWei = ReserveDecimals.TwoWei.getValue();//小数点后两位有效
        final int reserverSi = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();//四舍五入

        final int width = 400;
        // The second banner is a string resource followed by strUnit.
        String formatStr = ctx.getString(R.string.goods_stock_message) + strUnit;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<Object> headerStrList = new ArrayList<>();
        // Seven titles, plus a grade column when isCheckGrade is set.
        headerStrList.add("行号");
        headerStrList.add("商品分类");
        headerStrList.add("商品名称");
        headerStrList.add("数量单位");
        headerStrList.add("分拣数量");
        headerStrList.add("分拣件数");
        headerStrList.add("分拣只数");
        if (isCheckGrade) headerStrList.add("品级");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;

        // The title, the unit banner and the header come before the stock rows.
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strTitle, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, formatStr, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        if (listGoodsStock != null) {
            // count numbers the stock rows from 1.
            int count = 0;
            for (GoodsStock stock : listGoodsStock) {
                // Stocks whose stockName is a count unit display strNumber as their unit; others
                // show stockName. The same unit rounds the quantity.
                String numberUnit = GoodsItem.NumberUnit.isNumberUnit(stock.stockName)
                        ? strNumber : stock.stockName;
                List<Object> rowList = new ArrayList<>();
                rowList.add(++count);//行号
                // a is reused for the category and then the name, each with an empty-text
                // fallback.
                String a = stock.stockBrand;//商品分类
                if (a == null) a = "";
                rowList.add(a);
                a = stock.stockCode;//商品名称
                if (a == null) a = "";
                rowList.add(a);
                rowList.add(numberUnit != null ? numberUnit : "");//数量单位
                // inCount is rounded down for numberUnit and then to two decimals half-up.
                rowList.add(LocalDecimalFormat.getDecimalFormat(
                        OrderDisplayHelper.roundWeightDown(numberUnit, stock.inCount),
                        reserverWei, reserverSi));//分拣数量
                rowList.add(stock.outCount);//分拣件数
                rowList.add(stock.remainCount);//分拣只数
                // The grade cell follows the same isCheckGrade test as the header.
                if (isCheckGrade) rowList.add(stock.getStockCategory() != null ? stock.getStockCategory() : "");
                readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
            }
        }

        // hasBorder decides whether every row is filled to fillNum columns.
        if (hasBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, fillNum);
            }
        }

        // The height pass counts the first ExcelPrintItemX in each row.
        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object cell = readMap.get(i);
                if (cell instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }


    /**
     * 构建采购汇总表格 ExcelForm
     */
    public static ExcelForm buildPurchaseSummaryForm(Context ctx,
                                                      String title,
                                                      String date,
                                                      List<SalesStaItem> itemList,
                                                      String strTitleUnit,
                                                      boolean hasBorder) {
        // Builds a purchase summary: one row per item note of each SalesStaItem, followed by a
        // total row for count-unit goods.
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<Object> headerStrList = new ArrayList<>();
        final int width = 400;
        // There are 8 fixed titles, so the table is 3200 wide.
        headerStrList.add("行号");
        headerStrList.add("一级分类");
        headerStrList.add("二级分类");
        headerStrList.add("商品名称");
        headerStrList.add("数量单位");
        headerStrList.add("采购数量");
        headerStrList.add("供应商名称");
        headerStrList.add("开单日期");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;

        // Banners: the title, then the date formatted into a string resource.
        readExcelList.add(ExcelPrintItemX.getMap(ctx, title, tableTotalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, ctx.getString(R.string.activity_date_txt, date), tableTotalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        // totalNumber sums item.getNet() only for items in a count unit, as the existing note
        // says.
        int totalNumber = 0;
        if (itemList != null) {
            int count = 0;
            for (SalesStaItem item : itemList) {
                // bNumber decides whether the item's net joins the total; the rows are written in
                // every case.
                boolean bNumber = GoodsItem.NumberUnit.isNumberUnit(item.getUnit());
                item.getGoodsItem();
                String unit = item.getUnit();
                String mainName = item.getMainKindName();
                String childName = item.getSubKindName();
                String goodsName = item.getName();
                // 合计只累加数量单位的商品
                if (bNumber) totalNumber += item.getNet();
                // Each ItemNote of the item becomes one row, with getItemNoteList() read without a
                // null check, and all rows share the item's category, name and unit.
                for (ItemNote itemNote : item.getItemNoteList()) {
                    // The note's net int value is converted for the item's unit with 2 decimals.
                    double number = OrderDisplayHelper.convertNumberByUnit(
                            unit, itemNote.getNet().intValue(), 2);
                    // The supplier name and the order date come from the note; a date of 0 or less
                    // leaves the cell empty.
                    String to = itemNote.getTOName();
                    String toFinishTime = itemNote.getTOFinishTimeX() > 0
                            ? DateUtils.format("yyyy年MM月dd日", itemNote.getTOFinishTimeX()) : "";
                    List<Object> rowList = new ArrayList<>();
                    // count is pre-incremented, so rows are numbered 1..n across all items.
                    rowList.add(++count);
                    rowList.add(mainName);
                    rowList.add(childName);
                    rowList.add(goodsName);
                    rowList.add(unit);
                    rowList.add(number);
                    rowList.add(to);
                    rowList.add(toFinishTime);
                    readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
                }
            }
        }

        // The total is converted with strTitleUnit, not with each item's unit.
        double total = OrderDisplayHelper.convertNumberByUnit(strTitleUnit, totalNumber, 2);
        List<Object> headerStrLists = new ArrayList<>();
        // The footer puts null in the blank columns, the label in column 3, then the unit and the
        // total under the unit and quantity titles.
        headerStrLists.add(null);
        headerStrLists.add(null);
        headerStrLists.add(null);
        headerStrLists.add("合计");
        headerStrLists.add(strTitleUnit);
        headerStrLists.add(total);
        headerStrLists.add(null);
        headerStrLists.add(null);
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrLists, width, Gravity.CENTER_HORIZONTAL));

        // hasBorder decides whether every row is filled to 8 columns.
        if (hasBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, fillNum);
            }
        }

        // totalHeight adds the first ExcelPrintItemX height per row.
        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object cell = readMap.get(i);
                if (cell instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }


    /**
     * 构建转序单表格 ExcelForm（含转出/转入库存）
     */
    public static ExcelForm buildTransferForm(Context ctx,
                                               String strTitle,
                                               ConsumptionDetail consumptionDetail,
                                               List<GoodsStock> listInStock,
                                               List<GoodsStock> listOutStock,
                                               String strNumber,
                                               String strUnit,
                                               boolean isCheckGrade,
                                               boolean hasBorder) {
        // Rounding settings for the transfer quantity.
        final int reserverWei = ReserveDecimals.TwoWei.getValue();
        final int reserverSi = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        final int width = 400;
        // The second banner is a string resource followed by strUnit.
        String formatStr = ctx.getString(R.string.goods_stock_message) + strUnit;
        // The department is the detail's username, or empty text when no detail is given.
        String bumenName = consumptionDetail != null ? consumptionDetail.getUsername() : "";
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<Object> headerStrList = new ArrayList<>();
        // Nine titles, plus grade when isCheckGrade is set.
        headerStrList.add("行号");
        headerStrList.add("部门");
        headerStrList.add("转序方式");
        headerStrList.add("商品分类");
        headerStrList.add("商品名称");
        headerStrList.add("数量单位");
        headerStrList.add("转序数量");
        headerStrList.add("件数");
        headerStrList.add("只数");
        if (isCheckGrade) headerStrList.add("品级");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;

        // The title, the unit banner and the header come before the rows.
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strTitle, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, formatStr, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        // count is shared by both loops, so outgoing rows come first and incoming rows continue
        // the numbering.
        int count = 0;
        if (listOutStock != null) {
            for (GoodsStock stock : listOutStock) {
                // Count-unit stocks show strNumber as their unit; others show stockName.
                String numberUnit = GoodsItem.NumberUnit.isNumberUnit(stock.stockName)
                        ? strNumber : stock.stockName;
                List<Object> rowList = new ArrayList<>();
                rowList.add(++count);//行号
                rowList.add(bumenName);//部门
                // Outgoing rows are labeled "转出" in the transfer-mode column.
                rowList.add("转出");//转序方式
                String a = stock.stockBrand;
                if (a == null) a = "";
                rowList.add(a);//商品分类
                a = stock.stockCode;
                if (a == null) a = "";
                rowList.add(a);//商品名称
                rowList.add(numberUnit != null ? numberUnit : "");//数量单位
                // The quantity is inCount rounded down for the display unit, then to two decimals
                // half-up.
                rowList.add(LocalDecimalFormat.getDecimalFormat(
                        OrderDisplayHelper.roundWeightDown(numberUnit, stock.inCount),
                        reserverWei, reserverSi));//转序数量
                rowList.add(stock.outCount);//件数
                rowList.add(stock.remainCount);//只数
                if (isCheckGrade) rowList.add(stock.getStockCategory() != null ? stock.getStockCategory() : "");
                readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
            }
        }
        // Incoming stocks follow, using the same cell layout with the "转入" label.
        if (listInStock != null) {
            for (GoodsStock stock : listInStock) {
                String numberUnit = GoodsItem.NumberUnit.isNumberUnit(stock.stockName)
                        ? strNumber : stock.stockName;
                List<Object> rowList = new ArrayList<>();
                rowList.add(++count);//行号
                rowList.add(bumenName);//部门
                rowList.add("转入");
                String a = stock.stockBrand;
                if (a == null) a = "";
                rowList.add(a);//商品分类
                a = stock.stockCode;
                if (a == null) a = "";
                rowList.add(a);//商品名称
                rowList.add(numberUnit != null ? numberUnit : "");//数量单位
                rowList.add(LocalDecimalFormat.getDecimalFormat(
                        OrderDisplayHelper.roundWeightDown(numberUnit, stock.inCount),
                        reserverWei, reserverSi));//转序数量
                rowList.add(stock.outCount);//件数
                rowList.add(stock.remainCount);//只数
                if (isCheckGrade) rowList.add(stock.getStockCategory() != null ? stock.getStockCategory() : "");
                readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
            }
        }

        // hasBorder decides whether every row is filled to fillNum columns.
        if (hasBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, fillNum);
            }
        }

        // One ExcelPrintItemX height per row makes up the height.
        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object cell = readMap.get(i);
                if (cell instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }


    /**
     * Builds a transfer table with one row per crate option of each primary sort. Outgoing stocks
     * come first, then incoming, with optional grade, batch and time columns.
     */
    public static ExcelForm buildTransferForm(Context context, String title,
                                              ConsumptionDetail detail, List<GoodsStock> inStocks,
                                              List<GoodsStock> outStocks, String defaultUnit, String orderNo,
                                              boolean showGrade, boolean showBatch, boolean showTime,
                                              boolean fillBlank) {
        // Quantity and average cells use two decimals with RoundHalfUp.
        int precisionLength2 = ReserveDecimals.TwoWei.getValue();
        int decimalFormatType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        // The subtitle is a string resource followed by orderNo.
        String titleAtribute1 = context.getString(R.string.manager_company_name) + orderNo;

        // applyer is the detail's username, or empty text without a detail.
        String applyer = "";
        if (detail != null) {
            applyer = detail.getUsername();
        }

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        // serialNum starts at 1 and is shared by both loops, so incoming rows continue after
        // outgoing ones.
        int serialNum = 1;
        int n;
        List<Object> excelDataList = new ArrayList<>();
        // There are 11 base titles and up to 3 optional ones, so n is 11 to 14 and the width is
        // 4400 to 5600.
        excelDataList.add("行号");
        excelDataList.add("部门");
        excelDataList.add("转序方式");
        excelDataList.add("商品分类");
        excelDataList.add("商品名称");
        excelDataList.add("数量单位");
        excelDataList.add("转序数量");
        excelDataList.add("只数");
        excelDataList.add("均重");
        if (showGrade) {
            excelDataList.add("品级");
        }
        if (showBatch) {
            excelDataList.add("批次号");
        }
        if (showTime) {
            excelDataList.add("分拣时间");
        }
        excelDataList.add("客户名称");
        excelDataList.add("标签编号");

        n = excelDataList.size();
        int maxN = n * 400;


        // The title and subtitle banners each span maxN.
        ExcelPrintItemX item = new ExcelPrintItemX(context, title, maxN,
                Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(item));

        ExcelPrintItemX atributeItem1 = new ExcelPrintItemX(context,
                titleAtribute1, maxN, Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(atributeItem1));


        readExcelList.add(ExcelPrintItemX.getMap(context, excelDataList, 400,
                Gravity.CENTER_HORIZONTAL));
        // Stocks with null primarySorts are skipped.
        if (outStocks != null) {
            for (GoodsStock stock : outStocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }
                for (GoodsSort goodsSort : sorts) {
                    // 判断是否数量单位
                    String tempUnit = defaultUnit;
                    // The display unit is defaultUnit for count-unit sorts and the sort's own unit
                    // otherwise; null becomes empty text further down.
                    if (!GoodsItem.NumberUnit
                            .isNumberUnit(goodsSort.getUnit())) {
                        tempUnit = goodsSort.getUnit();
                    }

                    // getNote1() fills the client-name column.
                    String orderNo1 = goodsSort.getNote1() != null ? goodsSort
                            .getNote1() : "";
                    // stockCategory fills the category column and stockCode the goods-name column,
                    // each with an empty-text fallback.
                    String category = stock.stockCategory;
                    if (category == null) {
                        category = "";
                    }
                    String packingStyle = stock.stockCode;
                    if (packingStyle == null) {
                        packingStyle = "";
                    }

                    if (tempUnit == null) {
                        tempUnit = "";
                    }

                    // The grade column uses getStockCategory() and is only added when showGrade is
                    // set.
                    String stockCategory = stock.getStockCategory() != null ? stock
                            .getStockCategory() : "";
                    String exp = goodsSort.getExp() != null ? goodsSort.getExp()
                            : "";
                    // The sorting time is formatted from getFinishTime() with hours and minutes,
                    // and is empty when it is null.
                    String finishTime = goodsSort.getFinishTime() != null ? DateUtils
                            .format("yyyy/MM/dd HH:mm",
                                    goodsSort.getFinishTime().longValue())
                            : "";

                    // Every SortCrateOption becomes its own row; a sort with a null crate list
                    // adds no rows.
                    List<SortCrateOption> tBoxList = goodsSort.getTboxList();
                    if (tBoxList != null) {
                        for (SortCrateOption sortCrateOption : tBoxList) {
                            // The crate specification is parsed with parseIntOrZero and taken as
                            // the quantity, rounded down for the unit and then to two decimals.
                            double specification = ParseUtil
                                    .parseIntOrZero(sortCrateOption.specification).intValue();
                            double orderNetX = LocalDecimalFormat.getDecimalFormat(
                                    OrderDisplayHelper.roundWeightDown(tempUnit,
                                            specification), precisionLength2,
                                    decimalFormatType);
                            // The crate's getPrice() fills the zhi column. The average is quantity
                            // / zhi, for example 1200 / 4 = 300 before unit rounding, and it stays
                            // null when zhi is 0.
                            int zhiNumber = sortCrateOption.getPrice();
                            Double actualNetX2 = null;
                            if (zhiNumber != 0) {
                                actualNetX2 = LocalDecimalFormat
                                        .getDecimalFormat(OrderDisplayHelper.roundWeightDown(
                                                tempUnit,
                                                MathUtils.divide2(specification, zhiNumber)),
                                                precisionLength2, decimalFormatType);
                            }

                            List<Object> readExcelItem = new ArrayList<>();
                            // Cells follow the header: number, department, direction, category,
                            // name, unit, quantity, zhi, average, the optional columns, client
                            // name, tag number.
                            readExcelItem.add(serialNum++);
                            readExcelItem.add(applyer);
                            readExcelItem.add("转出");
                            readExcelItem.add(category);
                            readExcelItem.add(packingStyle);
                            readExcelItem.add(tempUnit);
                            readExcelItem.add(orderNetX);
                            readExcelItem.add(zhiNumber);
                            readExcelItem.add(actualNetX2);
                            if (showGrade) {
                                readExcelItem.add(stockCategory);
                            }
                            if (showBatch) {
                                readExcelItem.add(exp);
                            }
                            if (showTime) {
                                readExcelItem.add(finishTime);
                            }
                            readExcelItem.add(orderNo1);
                            // goodsSort.orderNo fills the tag-number column as it is, without a
                            // null fallback.
                            readExcelItem.add(goodsSort.orderNo);
                            readExcelList.add(ExcelPrintItemX
                                    .getMap(context, readExcelItem, 400,
                                            Gravity.CENTER_HORIZONTAL));
                        }
                    }
                }
            }
        }
        // The incoming loop repeats the outgoing layout with the "转入" label.
        if (inStocks != null) {
            for (GoodsStock stock : inStocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }
                for (GoodsSort goodsSort : sorts) {
                    // 判断是否数量单位
                    String tempUnit = defaultUnit;
                    if (!GoodsItem.NumberUnit
                            .isNumberUnit(goodsSort.getUnit())) {
                        tempUnit = goodsSort.getUnit();
                    }
                    String orderNo1 = goodsSort.getNote1() != null ? goodsSort
                            .getNote1() : "";
                    String category = stock.stockCategory;
                    if (category == null) {
                        category = "";
                    }
                    String packingStyle = stock.stockCode;
                    if (packingStyle == null) {
                        packingStyle = "";
                    }

                    if (tempUnit == null) {
                        tempUnit = "";
                    }

                    String stockCategory = stock.getStockCategory() != null ? stock
                            .getStockCategory() : "";
                    String exp = goodsSort.getExp() != null ? goodsSort.getExp()
                            : "";
                    String finishTime = goodsSort.getFinishTime() != null ? DateUtils
                            .format("yyyy/MM/dd HH:mm",
                                    goodsSort.getFinishTime().longValue())
                            : "";

                    List<SortCrateOption> tBoxList = goodsSort.getTboxList();
                    if (tBoxList != null) {
                        for (SortCrateOption sortCrateOption : tBoxList) {
                            double specification = ParseUtil
                                    .parseIntOrZero(sortCrateOption.specification).intValue();
                            double orderNetX = LocalDecimalFormat.getDecimalFormat(
                                    OrderDisplayHelper.roundWeightDown(tempUnit,
                                            specification), precisionLength2,
                                    decimalFormatType);
                            // The same zhi and average rules as the outgoing rows: null average
                            // when zhi is 0.
                            int zhiNumber = sortCrateOption.getPrice();
                            Double actualNetX2 = null;
                            if (zhiNumber != 0) {
                                actualNetX2 = LocalDecimalFormat
                                        .getDecimalFormat(OrderDisplayHelper.roundWeightDown(
                                                tempUnit,
                                                MathUtils.divide2(specification,
                                                        zhiNumber)),
                                                precisionLength2, decimalFormatType);
                            }
                            List<Object> readExcelItem = new ArrayList<>();
                            readExcelItem.add(serialNum++);
                            readExcelItem.add(applyer);
                            readExcelItem.add("转入");
                            readExcelItem.add(category);
                            readExcelItem.add(packingStyle);
                            readExcelItem.add(tempUnit);
                            readExcelItem.add(orderNetX);
                            readExcelItem.add(zhiNumber);
                            readExcelItem.add(actualNetX2);
                            if (showGrade) {
                                readExcelItem.add(stockCategory);
                            }
                            if (showBatch) {
                                readExcelItem.add(exp);
                            }
                            if (showTime) {
                                readExcelItem.add(finishTime);
                            }
                            readExcelItem.add(orderNo1);
                            readExcelItem.add(goodsSort.orderNo);
                            readExcelList.add(ExcelPrintItemX
                                    .getMap(context, readExcelItem, 400,
                                            Gravity.CENTER_HORIZONTAL));
                        }

                    }

                }
            }
        }
        // fillBlank decides whether every row is filled to n columns.
        if (fillBlank) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, n);
            }
        }

        // Each row adds its first ExcelPrintItemX height.
        int totalHeight1 = 0;
        for (int i = 0; i < readExcelList.size(); i++) {
            Map<Integer, Object> map = readExcelList.get(i);
            for (int j = 0; j < map.size(); j++) {
                Object cell = map.get(j);
                if (cell instanceof ExcelPrintItemX) {
                    totalHeight1 = totalHeight1
                            + ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = maxN;
        excelForm.totalHeight = totalHeight1;

        return excelForm;
    }


    /**
     * Builds a sorting net-weight table with one row per primary sort, showing sorted quantity,
     * box and zhi counts, average, optional tare, real weight and difference.
     */
    public static ExcelForm buildSortNetWeightForm(Context context,
                                                   String title, List<GoodsStock> stocks, String defaultUnit,
                                                   String orderNo, boolean showGrade, boolean showBatch,
                                                   boolean showTime, boolean fillBlank, boolean showTare) {
        int precisionLength2 = ReserveDecimals.TwoWei.getValue();
        int decimalFormatType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        // The subtitle is a string resource followed by orderNo.
        String titleAtribute1 = context.getString(R.string.manager_company_name) + orderNo;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        // serialNum numbers rows from 1 across all stocks.
        int serialNum = 1;
        int n;
        List<Object> excelDataList = new ArrayList<>();
        // There are 11 base titles; tare, grade, batch and time each add one, so n is 11 to 15.
        excelDataList.add("行号");
        excelDataList.add("商品分类");
        excelDataList.add("商品名称");
        excelDataList.add("数量单位");
        excelDataList.add("分拣数量");
        excelDataList.add("分拣件数");
        excelDataList.add("分拣只数");
        excelDataList.add("均重");
        if (showTare) {
            excelDataList.add("筐重");
        }
        excelDataList.add("实重");
        excelDataList.add("差异");
        if (showGrade) {
            excelDataList.add("品级");
        }
        if (showBatch) {
            excelDataList.add("批次号");
        }
        if (showTime) {
            excelDataList.add("分拣时间");
        }
        excelDataList.add("客户名称");
        n = excelDataList.size();
        int maxN = n * 400;


        // The title and subtitle banners span maxN.
        ExcelPrintItemX item = new ExcelPrintItemX(context, title, maxN,
                Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(item));
        ExcelPrintItemX atributeItem1 = new ExcelPrintItemX(context,
                titleAtribute1, maxN, Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(atributeItem1));
        readExcelList.add(ExcelPrintItemX.getMap(context, excelDataList, 400,
                Gravity.CENTER_HORIZONTAL));
        // Stocks with null primarySorts are skipped.
        if (stocks != null) {
            for (GoodsStock stock : stocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }


                // Unlike the crate-based builders, this one writes one row per sort, not per crate
                // option.
                for (GoodsSort goodsSort : sorts) {
                    // 判断是否数量单位
                    String tempUnit = defaultUnit;
                    if (!GoodsItem.NumberUnit
                            .isNumberUnit(goodsSort.getUnit())) {
                        tempUnit = goodsSort.getUnit();
                    }
                    // getNote1() fills the client-name column at the end of the row.
                    String note1 = goodsSort.getNote1() != null ? goodsSort
                            .getNote1() : "";

                    // The average is actualNet / zhi rounded down for the display unit, then to
                    // two decimals; with zhi 0 it stays null.
                    double actualNetX = goodsSort.getActualNetX();
                    int zhiNumber = goodsSort.getZhiNumber();
                    Double actualNetX2 = null;
                    if (zhiNumber != 0) {
                        actualNetX2 = LocalDecimalFormat
                                .getDecimalFormat(OrderDisplayHelper.roundWeightDown(tempUnit,
                                                MathUtils.divide2(actualNetX, zhiNumber)),
                                        precisionLength2, decimalFormatType);
                    }

                    // The tare weight is getBoxWeight() rounded down using defaultUnit, not the
                    // per-sort display unit.
                    Double subNetWeight = LocalDecimalFormat
                            .getDecimalFormat(OrderDisplayHelper.roundWeightDown(defaultUnit,
                                            goodsSort.getBoxWeight()),
                                    precisionLength2, decimalFormatType);

                    List<Object> dataList = new ArrayList<>();
                    dataList.add(serialNum++);

                    String stockCategory = stock.stockCategory;
                    if (stockCategory == null) {
                        stockCategory = "";
                    }
                    dataList.add(stockCategory);
                    String stockCode = stock.stockCode;
                    if (stockCode == null) {
                        stockCode = "";
                    }
                    dataList.add(stockCode);
                    dataList.add(tempUnit != null ? tempUnit : "");
                    // The sorted quantity is getActualNetX() rounded down for the display unit and
                    // then half-up to two decimals.
                    dataList.add(LocalDecimalFormat.getDecimalFormat(
                            OrderDisplayHelper.roundWeightDown(tempUnit,
                                    goodsSort.getActualNetX()),
                            precisionLength2, decimalFormatType));
                    dataList.add(goodsSort.getBoxNumber());
                    dataList.add(zhiNumber);
                    dataList.add(actualNetX2);

                    // The tare cell is added only with showTare, matching the header.
                    if (showTare) {
                        dataList.add(subNetWeight);
                    }
                    // The real weight comes from getOrderNetX(), and the difference from getTaxX()
                    // as a long, both rounded the same way as the quantity.
                    dataList.add(LocalDecimalFormat.getDecimalFormat(
                            OrderDisplayHelper.roundWeightDown(tempUnit,
                                    goodsSort.getOrderNetX()), precisionLength2,
                            decimalFormatType));
                    dataList.add(LocalDecimalFormat.getDecimalFormat(
                            OrderDisplayHelper.roundWeightDown(tempUnit,
                                    goodsSort.getTaxX().longValue()), precisionLength2,
                            decimalFormatType));


                    // The grade, batch and time cells follow the same flags as the header titles.
                    if (showGrade) {
                        dataList.add(stock.getStockCategory() != null ? stock
                                .getStockCategory() : "");
                    }
                    if (showBatch) {
                        dataList.add(goodsSort.getExp() != null ? goodsSort
                                .getExp() : "");
                    }
                    if (showTime) {
                        String finishTime = goodsSort.getFinishTime() != null ? DateUtils
                                .format("yyyy/MM/dd HH:mm",
                                        goodsSort.getFinishTime().longValue()) : "";
                        dataList.add(finishTime);
                    }
                    dataList.add(note1);
                    readExcelList.add(ExcelPrintItemX.getMap(context, dataList,
                            400, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        // fillBlank decides whether every row is filled to n columns.
        if (fillBlank) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, n);
            }
        }

        // totalHeight1 adds each row's first ExcelPrintItemX height.
        int totalHeight1 = 0;
        for (int i = 0; i < readExcelList.size(); i++) {
            Map<Integer, Object> map = readExcelList.get(i);
            for (int j = 0; j < map.size(); j++) {
                Object cell = map.get(j);
                if (cell instanceof ExcelPrintItemX) {
                    totalHeight1 = totalHeight1
                            + ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = maxN;
        excelForm.totalHeight = totalHeight1;

        return excelForm;
    }



    /**
     * Builds a sorting table with one row per crate option of each sort, with optional grade,
     * batch and time columns; it has no department or direction columns.
     */
    public static ExcelForm buildSortForm(Context context, String title, List<GoodsStock> stocks,
                                          String defaultUnit, String orderNo, boolean showGrade,
                                          boolean showBatch, boolean showTime, boolean fillBlank) {
        // Quantity and average cells use two decimals with RoundHalfUp.
        int precisionLength2 = ReserveDecimals.TwoWei.getValue();
        int decimalFormatType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        // The subtitle is a string resource followed by orderNo.
        String titleAtribute1 = context.getString(R.string.manager_company_name) + orderNo;

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        int serialNum = 1;
        int n;
        List<Object> excelDataList = new ArrayList<>();
        // There are 9 base titles and up to 3 optional ones, so n is 9 to 12.
        excelDataList.add("行号");
        excelDataList.add("商品分类");
        excelDataList.add("商品名称");
        excelDataList.add("数量单位");
        excelDataList.add("分拣数量");
        excelDataList.add("分拣只数");
        excelDataList.add("均重");
        if (showGrade) {
            excelDataList.add("品级");
        }
        if (showBatch) {
            excelDataList.add("批次号");
        }
        if (showTime) {
            excelDataList.add("分拣时间");
        }
        excelDataList.add("客户名称");
        excelDataList.add("标签编号");

        n = excelDataList.size();
        int maxN = n * 400;

        // The title and subtitle banners each span maxN.
        ExcelPrintItemX item = new ExcelPrintItemX(context, title, maxN, Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(item));

        ExcelPrintItemX atributeItem1 = new ExcelPrintItemX(context, titleAtribute1, maxN, Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(atributeItem1));


        readExcelList.add(ExcelPrintItemX.getMap(context, excelDataList, 400, Gravity.CENTER_HORIZONTAL));
        // Stocks with null primarySorts are skipped.
        if (stocks != null) {
            for (GoodsStock stock : stocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }

                for (GoodsSort goodsSort : sorts) {
                    // 判断是否数量单位
                    String tempUnit = defaultUnit;
                    // The display unit is defaultUnit for count-unit sorts and the sort's own unit
                    // otherwise, and empty text when it ends up null.
                    if (!GoodsItem.NumberUnit
                            .isNumberUnit(goodsSort.getUnit())) {
                        tempUnit = goodsSort.getUnit();
                    }
                    String orderNo1 = goodsSort.getNote1() != null ? goodsSort.getNote1() : "";
                    String category = stock.stockCategory;
                    if (category == null) {
                        category = "";
                    }
                    String packingStyle = stock.stockCode;
                    if (packingStyle == null) {
                        packingStyle = "";
                    }

                    if (tempUnit == null) {
                        tempUnit = "";
                    }

                    String stockCategory = stock.getStockCategory() != null ? stock.getStockCategory() : "";
                    String exp = goodsSort.getExp() != null ? goodsSort
                            .getExp() : "";
                    String finishTime = goodsSort.getFinishTime() != null ? DateUtils
                            .format("yyyy/MM/dd HH:mm",
                                    goodsSort.getFinishTime().longValue()) : "";

                    // Every crate option becomes a row; a null crate list adds none.
                    List<SortCrateOption> tBoxList = goodsSort.getTboxList();
                    if (tBoxList != null) {
                        for (SortCrateOption sortCrateOption : tBoxList) {
                            // The crate specification is parsed as an int (0 when it does not
                            // parse) and used as the sorted quantity.
                            double specification = ParseUtil
                                    .parseIntOrZero(sortCrateOption.specification)
                                    .intValue();
                            double orderNetX = LocalDecimalFormat.getDecimalFormat(
                                    OrderDisplayHelper.roundWeightDown(tempUnit,
                                            specification), precisionLength2,
                                    decimalFormatType);

                            // getPrice() of the crate fills the zhi column; the average is
                            // quantity / zhi and stays null when zhi is 0.
                            int zhiNumber = sortCrateOption.getPrice();
                            Double actualNetX2 = null;
                            if (zhiNumber != 0) {
                                actualNetX2 = LocalDecimalFormat
                                        .getDecimalFormat(OrderDisplayHelper.roundWeightDown(
                                                tempUnit,
                                                MathUtils.divide2(specification,
                                                        zhiNumber)),
                                                precisionLength2, decimalFormatType);
                            }

                            List<Object> readExcelItem = new ArrayList<>();
                            // Cells follow the header: number, category, name, unit, quantity,
                            // zhi, average, optional columns, client name, tag number.
                            readExcelItem.add(serialNum++);
                            readExcelItem.add(category);
                            readExcelItem.add(packingStyle);
                            readExcelItem.add(tempUnit);
                            readExcelItem.add(orderNetX);
                            readExcelItem.add(zhiNumber);
                            readExcelItem.add(actualNetX2);
                            if (showGrade) {
                                readExcelItem.add(stockCategory);
                            }
                            if (showBatch) {
                                readExcelItem.add(exp);
                            }
                            if (showTime) {
                                readExcelItem.add(finishTime);
                            }
                            readExcelItem.add(orderNo1);
                            readExcelItem.add(goodsSort.orderNo);
                            readExcelList.add(ExcelPrintItemX
                                    .getMap(context, readExcelItem, 400,
                                            Gravity.CENTER_HORIZONTAL));
                        }
                    }
                }
            }
        }
        // fillBlank decides whether every row is filled to n columns.
        if (fillBlank) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, n);
            }
        }

        // The height is one ExcelPrintItemX height per row.
        int totalHeight1 = 0;
        for (int i = 0; i < readExcelList.size(); i++) {
            Map<Integer, Object> map = readExcelList.get(i);
            for (int j = 0; j < map.size(); j++) {
                Object cell = map.get(j);
                if (cell instanceof ExcelPrintItemX) {
                    totalHeight1 = totalHeight1
                            + ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = maxN;
        excelForm.totalHeight = totalHeight1;

        return excelForm;
    }


    /**
     * Builds a batch query table of 14 fixed columns, one row per primary sort of each stock.
     */
    public static ExcelForm buildBatchQueryForm(Context context, List<GoodsStock> stocks, boolean fillBlank) {
        // The production-time pattern includes hours and minutes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        String titleA = "批次号查询";
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        int n;

        List<String> excelDataList = new ArrayList<>();
        excelDataList.add("批次号");
        excelDataList.add("产品名称");
        excelDataList.add("产品规格");
        excelDataList.add("产品品级");
        excelDataList.add("产品分类");
        excelDataList.add("单位");
        excelDataList.add("只数");
        excelDataList.add("件数");
        excelDataList.add("数量");
        excelDataList.add("状态");
        excelDataList.add("客户名称");
        excelDataList.add("发货往来单位");
        excelDataList.add("产品条码");
        excelDataList.add("生产时间");
        // n is 14, giving a width of 5600.
        n = excelDataList.size();
        int maxN = n * 400;

        Map<Integer, Object> items = new ArrayMap<>();
        // The title banner is a single ExcelPrintItem with the fixed query title.
        items.put(0, new ExcelPrintItem(context, titleA, maxN, Gravity.START));
        readExcelList.add(items);

        readExcelList.add(ExcelPrintItem.getMap(context, excelDataList, 400, Gravity.CENTER_HORIZONTAL));

        // Stocks with null primarySorts are skipped.
        if (stocks != null) {
            for (GoodsStock stock : stocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }
                for (GoodsSort goodsSort : sorts) {
                    // stockName fills the unit column and is the unit for formatting the quantity.
                    String stockName = stock.stockName;
                    if (stockName == null) {
                        stockName = "";
                    }
                    String exp = goodsSort.getExp() != null ? goodsSort
                            .getExp() : "";
                    String goodsSortName = goodsSort.getName() != null ?
                            goodsSort.getName() : "";
                    String goodsSort_specification = goodsSort.getSpecification() != null ?
                            goodsSort.getSpecification() : "";
                    String goodsSort_grade;
                    // The grade describes stockGroupId, or Genuine's description when it is null.
                    Integer group_id = stock.stockGroupId;
                    if (group_id != null) {
                        goodsSort_grade = GoodsItem.GoodsGrade
                                .getDescribe(group_id);
                    } else {
                        goodsSort_grade = GoodsItem.GoodsGrade.Genuine
                                .getDescribe();
                    }
                    String category = stock.stockCategory;
                    if (category == null) {
                        category = "";
                    }
                    int zhiNumber = goodsSort.getZhiNumber();
                    int boxNumber = goodsSort.getBoxNumber();
                    // The actual net is formatted through the overload that takes getActualNetX()
                    // directly, without a long cast.
                    String orderNetX = OrderDisplayHelper.formatGoodsNumber(
                            stockName, goodsSort.getActualNetX());

                    String status = GoodsSort.SortStatus.getDescribe(goodsSort
                            .getStatus());
                    // note1 fills the client-name column.
                    String countryName = goodsSort.note1 != null ? goodsSort.note1
                            : "";
                    String finishTime = "";
                    // The production time shows only when getFinishTimeX() is positive.
                    if (goodsSort.getFinishTimeX() > 0) {
                        finishTime = DateUtils.format(format,
                                goodsSort.getFinishTimeX());
                    }

                    // origincountry from the trace list fills the trading-partner column, with
                    // empty text when the list or the field is missing.
                    String goodsCode = null;
                    TraceList traceList = goodsSort.getTraceList();
                    if (traceList != null) {
                        goodsCode = traceList.origincountry;
                    }
                    if (goodsCode == null) {
                        goodsCode = "";
                    }
                    // The sort's orderNo fills the barcode column.
                    String orderNo = goodsSort.orderNo;
                    if (orderNo == null) {
                        orderNo = "";
                    }


                    // Cells follow the 14 header titles in order.
                    List<String> readExcelItem = new ArrayList<>();
                    readExcelItem.add(exp);
                    readExcelItem.add(goodsSortName);
                    readExcelItem.add(goodsSort_specification);
                    readExcelItem.add(goodsSort_grade != null ? goodsSort_grade : "");
                    readExcelItem.add(category);
                    readExcelItem.add(stockName);
                    readExcelItem.add(String.valueOf(zhiNumber));
                    readExcelItem.add(String.valueOf(boxNumber));
                    readExcelItem.add(orderNetX);
                    readExcelItem.add(status != null ? status : "");
                    readExcelItem.add(countryName);
                    readExcelItem.add(goodsCode);
                    readExcelItem.add(orderNo);
                    readExcelItem.add(finishTime);
                    readExcelList.add(ExcelPrintItem.getMap(context, readExcelItem, 400, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        // fillBlank decides whether every row is filled to 14 columns.
        if (fillBlank) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelWriter.fillBlankCells(map, n);
            }
        }

        // totalHeight1 adds each row's first ExcelPrintItem height.
        int totalHeight1 = 0;
        for (Map<Integer, Object> map : readExcelList) {
            for (int j = 0; j < map.size(); j++) {
                Object cell = map.get(j);
                if (cell instanceof ExcelPrintItem) {
                    totalHeight1 = totalHeight1 + ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = maxN;
        excelForm.totalHeight = totalHeight1;

        return excelForm;
    }


    /**
     * 构建导出Excel表格参数(产品)
     *
     * @param context 上下文对象
     * @param title 标题
     * @param list 产品列表
     *
     * @return
     */
    public static ExcelForm buildProductExcelForm(Context context, String title, List<GoodsCatalog> list, boolean setCellBlank) {
        // Each column is 400 wide; the 12 titles make 4800.
        final int normalWidth = 400;

        // The quantity uses two decimals with RoundHalfUp.
        int reserveDecimals = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<Object> createList = new ArrayList<>();

        // The header order decides where each record value lands.
        createList.add("产品名称");
        createList.add("产品编码");
        createList.add("品名");
        createList.add("产品规格");
        createList.add("产品品级");
        createList.add("产品分类");
        createList.add("二级分类");
        createList.add("单位");
        createList.add("只数");
        createList.add("件数");
        createList.add("数量");
        createList.add("客户名称");

        int totalWidth = normalWidth * createList.size();

        // 标题行
        Map<Integer, Object> titleMap = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, title, totalWidth, Gravity.START));
        // The title row comes first, then the header row.
        readExcelList.add(titleMap);

        // 表头行
        Map<Integer, Object> cellMap = ExcelPrintItemX.getMap(context, createList, normalWidth, 1);
        readExcelList.add(cellMap);

        if (list!=null) {
            for (GoodsCatalog catalog : list) {
                // Catalogs with null records are skipped; each record of the others adds one row.
                if (catalog.records==null) {
                    continue;
                }
                for (GoodsCatalog.GoodsRecord record : catalog.records) {
                    // goodsItem may be null, in which case the product code is empty text.
                    GoodsItem goodsItem = record.goodsItem;

                    String unit = record.unit != null ? record.unit : ""; // 单位
                    String serialCode = record.getProductName() != null ? record.getProductName() : ""; // 产品名称
                    String versionCode = goodsItem!=null && goodsItem.getHsCode()!=null ? goodsItem.getHsCode() : ""; // 产品编码
                    String breedCode = record.getBreedName() != null ? record.getBreedName() : ""; // 品名
                    String exp = record.getSpec()!=null ? record.getSpec() : ""; // 产品规格

                    // 品级
                    String grade = "";
                    // The grade describes record.grade, or Genuine's description when it is null.
                    if (record.grade!=null) {
                        grade = GoodsItem.GoodsGrade.getDescribe(record.grade);
                    } else {
                        grade = GoodsItem.GoodsGrade.Genuine.getDescribe();
                    }

                    String firCategory = record.category != null ? record.category : ""; // 产品分类
                    String secCategory = record.subCategory != null ? record.subCategory : ""; // 二级分类

                    int zhiNumber = record.getZhiNumber(); // 只数
                    int boxNumber = record.getBoxCount(); // 件数
                    // The quantity is getWeight() rounded down for the record's unit, then to two
                    // decimals half-up.
                    double quantity = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(unit, record.getWeight()), reserveDecimals, carryType); // 数量

                    // The client name is the catalog's name, so every record of one catalog shows
                    // the same client.
                    String clientName = catalog.getCatalogName() != null ? catalog.getCatalogName() : ""; // 客户名称

                    // createList is reused for each row; since every row has 12 cells, its final
                    // size still equals the header count when the fill step reads it.
                    createList = new ArrayList<>();
                    createList.add(serialCode);
                    createList.add(versionCode);
                    createList.add(breedCode);
                    createList.add(exp);
                    createList.add(grade != null ? grade : "");
                    createList.add(firCategory);
                    createList.add(secCategory);
                    createList.add(unit);
                    createList.add(zhiNumber);
                    createList.add(boxNumber);
                    createList.add(quantity);
                    createList.add(clientName);

                    cellMap = ExcelPrintItemX.getMap(context, createList, normalWidth, 1);
                    readExcelList.add(cellMap);
                }
            }
        }

        if (setCellBlank) {
            for (Map<Integer, Object> rowMap : readExcelList) {
                // The fill count comes from createList.size(), which is 12 either way: from the
                // last data row, or from the header list when there were no rows.
                ExcelWriter.fillBlankCells(rowMap, createList.size());
            }
        }

        // 统计总高度: 每行取第一个单元格的高度
        int totalHeight = 0;
        // Each row's first ExcelPrintItemX adds its height.
        for (Map<Integer, Object> rowMap : readExcelList) {
            for (int i = 0; i < rowMap.size(); i++) {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItemX) {
                    ExcelPrintItemX item = (ExcelPrintItemX) cell;
                    totalHeight += item.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }


    /**
     * 构建导出Excel表格参数(产品详情: 订单明细)
     *
     * @param context 上下文对象
     * @param title 标题
     * @param orderType 订单类型描述
     * @param list 产品详情列表
     *
     * @return
     */
    public static ExcelForm buildProductDetailExcelForm(Context context, String title, String orderType, List<GoodsCatalog> list, boolean setCellBlank) {
        // Each column is 400 wide; the count depends on orderType.
        final int normalWidth = 400;

        // The quantity uses two decimals with RoundHalfUp.
        int reserveDecimals = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<Object> createList = new ArrayList<>();

        // There are 14 base titles, then an out-type or in-type column when orderType matches one
        // of the two descriptions, then 2 more, so 16 or 17 columns.
        createList.add("批次号");
        createList.add("产品名称");
        createList.add("产品编码");
        createList.add("品名");
        createList.add("产品规格");
        createList.add("产品品级");
        createList.add("产品分类");
        createList.add("二级分类");
        createList.add("单位");
        createList.add("只数");
        createList.add("件数");
        createList.add("数量");
        createList.add("备注");
        createList.add("客户名称");

        // orderType is matched by string equality against each order type's description; any other
        // text adds no type column.
        if (CreateOrderMinusMchParam.OrderType.OutStockOrder.getDescribe().equals(orderType)) {
            createList.add("出库类型"); //出库单类型
        } else if (CreateOrderMinusMchParam.OrderType.InStockOrder.getDescribe().equals(orderType)) {
            createList.add("入库类型"); //入库单类型
        }
        createList.add("发货往来单位"); //发货往来单位
        createList.add("产品条码");

        int totalWidth = normalWidth * createList.size();

        // 标题行
        Map<Integer, Object> titleMap = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, title, totalWidth, Gravity.START));
        // The title row comes first, then the header row.
        readExcelList.add(titleMap);

        // 表头行
        Map<Integer, Object> cellMap = ExcelPrintItemX.getMap(context, createList, normalWidth, 1);
        readExcelList.add(cellMap);

        if (list!=null) {
            for (GoodsCatalog catalog : list) {
                // Catalogs with null records are skipped.
                if (catalog.records==null) {
                    continue;
                }
                for (GoodsCatalog.GoodsRecord record : catalog.records) {

                    // record.sorts is iterated without a null check, so it must be non-null; each
                    // sort adds one row.
                    for (GoodsSort sort : record.sorts) {

                        GoodsItem goodsItem = record.goodsItem;

                        // The product code comes from the record's goodsItem and is empty when it
                        // is missing.
                        String versionCode = goodsItem!=null && goodsItem.getHsCode()!=null ? goodsItem.getHsCode() : ""; // 产品编码
                        String unit = sort.unit!=null ? sort.unit : ""; // 单位
                        String batchNo = sort.getExp() != null ? sort.getExp() : ""; // 产品批次号
                        String goodsName = sort.getName()!=null ? sort.getName() : ""; // 产品名称
                        String breedCode = record.varietyName!=null ? record.varietyName : ""; // 品名
                        String specification = sort.getSpecification()!=null ? sort.getSpecification() : ""; // 产品规格

                        // 品级
                        String grade = "";
                        if (record.grade!=null) {
                            grade = GoodsItem.GoodsGrade.getDescribe(record.grade);
                        } else {
                            grade = GoodsItem.GoodsGrade.Genuine.getDescribe();
                        }

                        String firCategory = record.category != null ? record.category : ""; // 产品分类
                        String secCategory = record.subCategory != null ? record.subCategory : ""; // 二级分类
                        int zhiNumber = sort.getZhiNumber(); // 只数
                        int boxNumber = sort.getBoxNumber(); // 件数
                        // The quantity is the sort's actual net rounded down for its unit, then to
                        // two decimals half-up.
                        double quantity = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(unit, sort.getActualNetX()), reserveDecimals, carryType); // 数量

                        // The remark is the second part of getNumberUnitAndNote(), shown as empty
                        // text when it is null.
                        String note = (sort.getNumberUnitAndNote()).second; // 备注

                        String clientName = sort.getNote1()!=null ? sort.getNote1() : ""; // 客户名称

                        String arrivalUnit = "";
                        // origincountry fills the trading-partner column when the trace list has
                        // it.
                        TraceList traceList = sort.getTraceListX();
                        if (traceList != null) {
                            arrivalUnit = traceList.origincountry != null ? traceList.origincountry : ""; // 发货往来单位:origincountry
                        }
                        String productBarcode = sort.getOrderNo() != null ? sort.getOrderNo() : ""; // 产品条码

                        createList = new ArrayList<>();
                        createList.add(batchNo);
                        createList.add(goodsName);
                        createList.add(versionCode);
                        createList.add(breedCode);
                        createList.add(specification);
                        createList.add(grade != null ? grade : "");
                        createList.add(firCategory);
                        createList.add(secCategory);
                        createList.add(unit);
                        createList.add(zhiNumber);
                        createList.add(boxNumber);
                        createList.add(quantity);
                        createList.add(note != null ? note : "");
                        createList.add(clientName);

                        // The type cell uses the same orderType test as the header; a null type
                        // code or a null description gives empty text.
                        if (CreateOrderMinusMchParam.OrderType.OutStockOrder.getDescribe().equals(orderType)) {
                            String outType = "";
                            if (sort.outType != null) {
                                outType = OutStockType.getDescribe(sort.outType.intValue());
                            }
                            createList.add(outType != null ? outType : "");
                        } else if (CreateOrderMinusMchParam.OrderType.InStockOrder.getDescribe().equals(orderType)) {
                            String inType = "";
                            if (sort.inType != null) {
                                inType = InStockType.getDescribe(sort.inType.intValue());
                            }
                            createList.add(inType != null ? inType : "");
                        }

                        createList.add(arrivalUnit);
                        createList.add(productBarcode);

                        cellMap = ExcelPrintItemX.getMap(context, createList, normalWidth, 1);
                        readExcelList.add(cellMap);
                    }
                }
            }
        }

        if (setCellBlank) {
            for (Map<Integer, Object> rowMap : readExcelList) {
                // createList.size() equals the header count, because each row is built with the
                // same conditional cells.
                ExcelWriter.fillBlankCells(rowMap, createList.size());
            }
        }

        // 统计总高度: 每行取第一个单元格的高度
        int totalHeight = 0;
        // The height pass adds one ExcelPrintItemX height per row.
        for (Map<Integer, Object> rowMap : readExcelList) {
            for (int i = 0; i < rowMap.size(); i++) {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItemX) {
                    ExcelPrintItemX item = (ExcelPrintItemX) cell;
                    totalHeight += item.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }


    /**
     * 构建导出Excel表格参数(盘点/商品盘点详情)
     *
     * @param context 上下文对象
     * @param list 盘点/商品盘点详情列表
     * @param orderRecord 订单记录
     * @param title 标题
     *
     * @return
     */
    public static ExcelForm buildStockCheckExcelForm(Context context, List<GoodsEntry> list, OrderRecord orderRecord, String title, boolean setCellBlank) {
        // Each column is 400 wide; 11 titles make 4400.
        final int normalWidth = 400;

        // The check-time banner joins a string resource with finishTime, including hours and
        // minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        String checkTime = context.getString(R.string.check_time_0362) + DateUtils.format(sdf, orderRecord.finishTime);
        // The order banner formats the order name into a string resource.
        String orderStr = context.getString(R.string.order_str_06dd, orderRecord.getName());

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<String> bottomList = new ArrayList<>();

        // The column order here must match contentList below.
        bottomList.add("批次号");
        bottomList.add("产品名称");
        bottomList.add("产品规格");
        bottomList.add("产品品级");
        bottomList.add("产品分类");
        bottomList.add("单位");
        bottomList.add("只数");
        bottomList.add("件数");
        bottomList.add("数量");
        bottomList.add("盘点状态");
        bottomList.add("产品条码");

        int totalWidth = normalWidth * bottomList.size();

        // 构造标题栏数据
        Map<Integer, Object> titleMap = new ArrayMap<>();
        // The three banner maps each hold one full-width ExcelPrintItem at key 0.
        Map<Integer, Object> timeMap = new ArrayMap<>();
        Map<Integer, Object> orderMap = new ArrayMap<>();

        titleMap.put(0, new ExcelPrintItem(context, title, totalWidth, Gravity.START));
        timeMap.put(0, new ExcelPrintItem(context, checkTime, totalWidth, Gravity.START));
        orderMap.put(0, new ExcelPrintItem(context, orderStr, totalWidth, Gravity.START));

        // Banners go first, then the header.
        readExcelList.add(titleMap);
        readExcelList.add(timeMap);
        readExcelList.add(orderMap);

        // 构造标题行数据
        Map<Integer, Object> headMap = ExcelPrintItem.getMap(context, bottomList, normalWidth, 1);

        // 构造正文内容数据
        readExcelList.add(headMap);
        if (list!=null) {
            // Each GoodsEntry adds one row; entry.note is read directly, so it must be non-null.
            for (GoodsEntry entry : list) {

                ItemNote item = entry.note; // 商品描述

                // The unit comes from the note and is the unit used for formatting the quantity.
                String unit = item.getUnit() != null ? item.getUnit() : ""; // 产品单位,例如: 公斤
                // getIntroduce() fills the batch-number column.
                String batchNo = item.getIntroduce() != null ? item.getIntroduce() : ""; // 产品批次号
                String goodsName = item.getName() != null ? item.getName() : ""; // 产品名称
                String specification = item.getSpecification() != null ? item.getSpecification() : ""; // 产品规格

                // 品级
                String grade = "";
                // The grade describes entry.rank, or Genuine's description when it is null.
                if (entry.rank!=null) {
                    grade = GoodsItem.GoodsGrade.getDescribe(entry.rank);
                } else {
                    grade = GoodsItem.GoodsGrade.Genuine.getDescribe();
                }

                // entry.unit fills the category column.
                String category = entry.unit!=null ? entry.unit : ""; // 产品分类
                int zhiNumber = item.getZhiNumber(); // 只数
                int boxNumber = item.getBoxNumber(); // 件数
                // The quantity is getNetX()'s int value widened to long and formatted for the
                // unit.
                String number = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getNetX().intValue()); // 数量

                // The check status describes getWastageX()'s int value; an unknown value gives
                // empty text.
                String inventoryStatus = InventoryStatus.getDescribe(item.getWastageX().intValue()); // 盘点状态
                if (inventoryStatus == null) {
                    inventoryStatus = "";
                }

                // getTboxNote() fills the barcode column.
                String productBarcode = item.getTboxNote() != null ? item.getTboxNote() : ""; // 产品条码

                List<String> contentList = new ArrayList<>();
                contentList.add(batchNo);
                contentList.add(goodsName);
                contentList.add(specification);
                contentList.add(grade != null ? grade : "");
                contentList.add(category);
                contentList.add(unit);
                contentList.add(String.valueOf(zhiNumber));
                contentList.add(String.valueOf(boxNumber));
                contentList.add(number);
                contentList.add(inventoryStatus);
                contentList.add(productBarcode);

                Map<Integer, Object> cellMap = ExcelPrintItem.getMap(context, contentList, normalWidth, 1);
                readExcelList.add(cellMap);
            }
        }

        // setCellBlank decides whether every row is filled to the 11 columns.
        if (setCellBlank) {
            for (Map<Integer, Object> rowMap : readExcelList) {
                ExcelWriter.fillBlankCells(rowMap, bottomList.size());
            }
        }

        // 统计总高度: 每行取第一个单元格的高度
        int totalHeight = 0;
        // The height is one ExcelPrintItem height per row.
        for (Map<Integer, Object> rowMap : readExcelList) {
            for (int i = 0; i < rowMap.size(); i++) {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItem) {
                    ExcelPrintItem item = (ExcelPrintItem) cell;
                    totalHeight += item.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }


    /**
     * 构建导出Excel表格参数(商品销售毛利表)
     *
     * @param context 上下文对象
     * @param list 商品销售毛利列表
     * @param title 副标题中显示的文本
     * @param semiName 小计行的单位
     *
     * @return
     */
    public static ExcelForm buildGrossProfitExcelForm(Context context, List<com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem> list, String title, String semiName, boolean setCellBlank) {
        // Each column is 400 wide; 12 titles make 4800.
        final int normalWidth = 400;

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<Object> cellList = new ArrayList<>();

        // The header order here is the order of each data row's cells.
        cellList.add("行号");
        cellList.add("主分类");
        cellList.add("子分类");
        cellList.add("商品名称");
        cellList.add("单位");
        cellList.add("销售数量");
        cellList.add("销售金额");
        cellList.add("销售均价");
        cellList.add("成本金额");
        cellList.add("成本均价");
        cellList.add("销售毛利");
        cellList.add("销售毛利率");

        int totalWidth = normalWidth * cellList.size();

        // 标题
        readExcelList.add(ExcelPrintItemX.getMap(context, "商品销售毛利表", totalWidth, Gravity.START));

        // 副标题
        readExcelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.check_time_0362) + " " + title, totalWidth, Gravity.START));

        // 表头行
        readExcelList.add(ExcelPrintItemX.getMap(context, cellList, normalWidth, 1));

        // 内容详情行
        int totalNumber = 0, totalCost = 0, total1 = 0;
        // The totals are ints: quantity only for count units, sales and cost for every item.
        if (list!=null) {
            int index = 0;
            for (com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem item : list) {
                // The inline labels give the column each getter's value fills.
                String remark = item.getRemark(); // 单位
                String batchNo = item.getBatchNo(); // 主分类
                String parentCategory = item.getLabel(); // 子分类
                String goodsCode = item.getGoodsCode(); // 商品名称

                // The sales quantity is converted with the item's own unit to 2 decimals.
                double saleCount = OrderDisplayHelper.convertNumberByUnit(item.remark, item.saleCount,2); // 销售数量
                // Each money field, and both averages, go through
                // NumberFormatUtils.roundPercentTwoDecimals.
                double salesAmount = NumberFormatUtils.roundPercentTwoDecimals(item.sourceType); // 销售金额
                double salesAvgPrice = NumberFormatUtils.roundPercentTwoDecimals(item.status); // 销售均价
                double costAmount = NumberFormatUtils.roundPercentTwoDecimals(item.period); // 成本金额
                double costAvgPrice = NumberFormatUtils.roundPercentTwoDecimals(item.year); // 成本均价
                double grossProfit = NumberFormatUtils.roundPercentTwoDecimals(item.amount); // 销售毛利
                // The margin is weight / 100 rounded to two decimals, so a weight of 2550 shows as
                // 25.5.
                double grossMargin = NumberFormatUtils.roundTwoDecimals(item.weight/100.0D); // 毛利率

                // 只累计按件计数单位的销售数量
                if (GoodsItem.NumberUnit.isNumberUnit(remark)) {
                    // Only items in a count unit add their raw saleCount to the footer quantity.
                    totalNumber += item.saleCount;
                }

                // 销售金额
                total1 += item.sourceType;

                // 成本金额
                totalCost += item.period;

                // index is pre-incremented, so rows are numbered 1..n.
                int rowNo = ++index; // 行号
                cellList = new ArrayList<>();
                cellList.add(rowNo);
                cellList.add(batchNo);
                cellList.add(parentCategory);
                cellList.add(goodsCode);
                cellList.add(remark);
                cellList.add(saleCount);
                cellList.add(salesAmount);
                cellList.add(salesAvgPrice);
                cellList.add(costAmount);
                cellList.add(costAvgPrice);
                cellList.add(grossProfit);
                cellList.add(grossMargin);

                Map<Integer, Object> cellMap = ExcelPrintItemX.getMap(context, cellList, normalWidth, 1);
                readExcelList.add(cellMap);
            }
        }

        // 统计行
        String remark = semiName;
        // The footer quantity is converted with semiName, which also fills the footer unit cell.
        double saleCount = OrderDisplayHelper.convertNumberByUnit(remark, (double)totalNumber,2); // 销售数量

        // The footer amounts come from the int totals, not from the rounded row cells.
        double salesTotal = total1*1.0d;
        double salesAmount = NumberFormatUtils.roundPercentTwoDecimals(salesTotal); // 销售金额
        double costAmount = NumberFormatUtils.roundPercentTwoDecimals(totalCost); // 成本金额

        // Profit is sales minus cost. The rate is profit / sales * 100 cut to an int, then divided
        // by 100. With sales 10000 and cost 7550 that is 2450, then 24.5, then 24, shown as 0.24.
        // Zero sales gives 0.
        int increaseNo = total1 - totalCost;
        int increaseRate = (int) (total1==0 ? 0 : MathUtils.multiply2(MathUtils.divide2(increaseNo, salesTotal), 100.0));

        double grossProfit = NumberFormatUtils.roundPercentTwoDecimals(increaseNo); // 销售毛利
        double grossMargin = NumberFormatUtils.roundTwoDecimals(increaseRate/100.0D); // 毛利率

        // The footer leaves nulls under number, sub-category, name and both average-price columns.
        cellList = new ArrayList<>();
        cellList.add(null);
        cellList.add("小计");
        cellList.add(null);
        cellList.add(null);

        cellList.add(remark); // 单位

        cellList.add(saleCount); // 销售数量
        cellList.add(salesAmount); // 销售金额
        cellList.add(null);
        cellList.add(costAmount); // 成本金额
        cellList.add(null);
        cellList.add(grossProfit);
        cellList.add(grossMargin);

        Map<Integer, Object> cellMap = ExcelPrintItemX.getMap(context, cellList, normalWidth, 1);
        readExcelList.add(cellMap);

        if (setCellBlank) {
            for (Map<Integer, Object> rowMap : readExcelList) {
                // The fill count is cellList.size(), the 12-cell footer.
                ExcelWriter.fillBlankCells(rowMap, cellList.size());
            }
        }

        // 统计总高度
        int totalHeight = 0;
        // The height pass adds one ExcelPrintItemX height per row.
        for (Map<Integer, Object> rowMap : readExcelList) {
            for (int i = 0; i < rowMap.size(); i++) {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItemX) {
                    ExcelPrintItemX item = (ExcelPrintItemX) cell;
                    totalHeight += item.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

    /**
     * Builds an order-level gross profit table with one row per SimpleOrderInfo, followed by a
     * footer that recomputes total profit and margin from the summed sales and cost.
     */
    public static ExcelForm buildGrossProfitForm(Context context, List<SimpleOrderInfo> infoList,
                                                 List<ConsumptionDetail> salesDetailList, String title,
                                                 boolean isAddedFormHeader) {
        int reserveDecimal = ReserveDecimals.TwoWei.getValue();
        int decimalCarry = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();


        // Details keyed by prize id; each order looks up its own by getPid().
        ArrayMap<String, ConsumptionDetail> detailArray = new ArrayMap<>();
        if (salesDetailList != null) {
            for (ConsumptionDetail consumptionDetail : salesDetailList) {
                detailArray.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
        }

        List<Map<Integer, Object>> excelList = new ArrayList<>();

        // Set Head
        List<Object> orderHead = new ArrayList<>();
        // There are 15 titles, so the table is 6000 wide.
        orderHead.add("行号");
        orderHead.add("开单日期");
        orderHead.add("发货日期");
        orderHead.add("单据编号");
        orderHead.add("客户名称");
        orderHead.add("使用部门");
        orderHead.add("销售金额");
        orderHead.add("成本金额");
        orderHead.add("毛利");
        orderHead.add("毛利率(%)");
        orderHead.add("单据备注");
        orderHead.add("线路名称");
        orderHead.add("区域");
        orderHead.add("客户类型");
        orderHead.add("业务员");

        // 单元格个数
        int cellCount = orderHead.size();

        // The sales and cost totals are ints; the double values are added with +=, which casts the
        // result back to int.
        int _sales_amount = 0; //销售金额
        int _cose_amount = 0; //成本金额

        String finishRecordDate;
        String _dlr_number;
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;


        // The title banner and then the header.
        excelList.add(ExcelPrintItemX.getMap(context, "销货单毛利表", totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, orderHead, cellWidth, Gravity.CENTER_HORIZONTAL));

        int _no = 0;
        if (infoList != null) {
            String _customer_appid;
            String _customer_name;
            String _wxc_category;
            String _order_number;
            String _bizuser;

            double sales_amount;
            double cost_amount;
            int profit;
            int profitRate;

            List<Object> one;
            for (SimpleOrderInfo simpleOrderInfo : infoList) {
                // _no numbers the orders from 1.
                _no++;

                OrderRecord orderRecord = simpleOrderInfo.orderRecord;
                //  发货日期 & 开单日期
                Long tempLong = orderRecord.getDeliveryTimeX() != null
                        && orderRecord.getDeliveryTimeX().time2 != null
                        ? orderRecord.getDeliveryTimeX().time2 : null;
                // The delivery date comes from time2 and is empty when it is absent; the order
                // date comes from finishTime.
                _dlr_number = (tempLong != null
                        ? DateUtils.format("yyyy年MM月dd日", tempLong) : "");
                finishRecordDate = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);
                //  单据编号
                _order_number = (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid) ? orderRecord.getCustomerInfoX().gzh_appid : orderRecord.orderNo);
                // The document number prefers a non-empty gzh_appid; the salesperson comes from
                // sub_openid.
                _bizuser = (orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_openid != null ? orderRecord.getCustomerInfoX().sub_openid : "");
                //  客户名称
                _customer_name = (orderRecord.name != null ? orderRecord.name : "");
                // Detail lookup by pid; a missing detail leaves the area and type cells empty.
                ConsumptionDetail consumptionDetail = detailArray.get(orderRecord.getPid());

                //  使用部门
                CustomerInfo customerInfo = orderRecord.getCustomerInfoX();
                _customer_appid = customerInfo != null && customerInfo.sub_appid != null ? customerInfo.sub_appid : "";

                _wxc_category = (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid) ? orderRecord.getCustomerInfoX().gzh_openid : "");


                // address1 goes under the type title and address2 under the area title, as the row
                // order below shows.
                String _province = consumptionDetail != null && consumptionDetail.address1 != null ? consumptionDetail.address1 : "";
                String _city = consumptionDetail != null && consumptionDetail.address2 != null ? consumptionDetail.address2 : "";
                //  销售金额
                sales_amount = simpleOrderInfo.salesAmount;
                //  成本金额
                cost_amount = simpleOrderInfo.costAmount;
                //  毛利 与 毛利率
                profit = simpleOrderInfo.grossProfit;
                profitRate = simpleOrderInfo.grossProfitRate;


                // The three amounts are divided by 100 and rounded half-up to two decimals; the
                // rate int is added as it stands.
                Double customerSalesAmount = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(sales_amount, 100.0), reserveDecimal, decimalCarry);
                Double customerCostAmount = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(cost_amount, 100.0), reserveDecimal, decimalCarry);
                Double customerProfitAmount = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(profit, 100.0), reserveDecimal, decimalCarry);

                one = new ArrayList<>();
                one.add(_no);
                one.add(finishRecordDate);
                one.add(_dlr_number);
                one.add(_order_number);
                one.add(_customer_name);
                one.add(_customer_appid);
                one.add(customerSalesAmount); //  销售金额
                one.add(customerCostAmount); //  成本金额
                one.add(customerProfitAmount); //  毛利
                one.add(profitRate); //  毛利率
                // The document-remark column is always empty text.
                one.add(""); //  单据备注
                one.add(_wxc_category);
                one.add(_city);
                one.add(_province);
                one.add(_bizuser);

                excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));

                //  合计
                _sales_amount += sales_amount;
                _cose_amount += cost_amount;
            }
        }

        // The footer sales and cost go through roundPercentTwoDecimals from the int totals.
        double totalSales = NumberFormatUtils.roundPercentTwoDecimals(_sales_amount);
        double totalCose = NumberFormatUtils.roundPercentTwoDecimals(_cose_amount);
        // 合计毛利 = 销售金额 - 成本金额
        int _profit = _sales_amount - _cose_amount;
        // With sales 20000 and cost 15000 the profit is 5000 and the rate 25, shown as 0.25; zero
        // sales gives 0.
        int totalRate = _sales_amount == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2(_profit, (double) _sales_amount), 100.0);
        double totalProfit = NumberFormatUtils.roundPercentTwoDecimals(_profit);
        double finishProfitRate = NumberFormatUtils.roundTwoDecimals((double) totalRate / 100);

        // The footer leaves nulls in the first six and last four columns.
        List<Object> footer = new ArrayList<>();
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(totalSales); //  销售金额
        footer.add(totalCose); //  成本金额
        footer.add(totalProfit); //  毛利
        footer.add(finishProfitRate); //  毛利率
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(null);
        excelList.add(ExcelPrintItemX.getMap(context, footer, cellWidth, Gravity.CENTER_HORIZONTAL));

        // isAddedFormHeader decides whether every row is filled to 15 columns.
        if (isAddedFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelWriter.fillBlankCells(stringObjectMap, cellCount);
            }
        }

        // -- 计算表格高度
        int totalHeight = 0;
        // Reads keys 0..size()-1, so it relies on each row's keys being consecutive from 0. As in
        // the other builders, the break counts only the first ExcelPrintItemX cell in each row.
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }




    /**
     * Builds a daily profit table per goods with a footer that adds up only count-unit rows and
     * derives the unit prices and margin from those sums.
     */
    public static ExcelForm buildDailyProfitForm(Context context, String title, List<DailyProfitTableItemNote> tableItemList,
                                                 String moduleName, String customUnit, boolean isAddedFormHeader) {
        int reserveDecimal = ReserveDecimals.TwoWei.getValue();
        int decimalCarry = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        // The subtitle is a string resource followed by moduleName.
        String subTitle = context.getString(R.string.module_name_prefix) + moduleName;



        List<Map<Integer, Object>> excelList = new ArrayList<>();

        List<Object> orderHead = new ArrayList<>();
        // There are 12 titles, so the table is 4800 wide.
        orderHead.add("行号");
        orderHead.add("主分类");
        orderHead.add("子分类");
        orderHead.add("商品名称");
        orderHead.add("单位");
        orderHead.add("销售数量");
        orderHead.add("销售金额");
        orderHead.add("销售均价");
        orderHead.add("出库金额");
        orderHead.add("成本均价");
        orderHead.add("销售毛利");
        orderHead.add("销售毛利率");

        int cellCount = orderHead.size();
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;

        // The title, the subtitle and then the header.
        excelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(context, title, totalWidth, Gravity.START)));
        excelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(context, subTitle, totalWidth, Gravity.START)));
        excelList.add(ExcelPrintItemX.getMap(context, orderHead, cellWidth, Gravity.CENTER_HORIZONTAL));

        // The footer totals start at 0 and grow only for count-unit rows.
        int _totalGrossProfit = 0; //销售毛利
        int _totalNumber = 0; //销售数量
        int _totalCostAmount = 0; //出库金额
        int _totalSalesAmount = 0; //销售金额

        int _curNo = 0;
        if (tableItemList != null) {
            for (DailyProfitTableItemNote tableItemNote : tableItemList) {
                _curNo++;
                //  主分类 & 子分类 & 商品名称 & 单位
                String classifyName = tableItemNote.serialNo != null ? tableItemNote.serialNo : "";
                String subClassifyName = tableItemNote.batchNo != null ? tableItemNote.batchNo : "";
                String productName = tableItemNote.orderNo != null ? tableItemNote.orderNo : "";
                String unitName = tableItemNote.memo != null ? tableItemNote.memo : "";
                //  销售数量 & 销售金额 & 销售均价 & 出库金额 & 成本均价 & 销售毛利 & 销售毛利率
                int nNumber = tableItemNote.getBizType(); //销售数量
                int nSalesAmount = tableItemNote.getRank(); // 销售金额
                int nBuyPrice = tableItemNote.getPrintCount(); //销售均价
                int nCostAmount = tableItemNote.getSourceType(); //出库金额
                int nCostPrice = tableItemNote.getPeriod();  //成本均价
                int nGrossProfit = tableItemNote.getYear(); //销售毛利
                int nGrossProfitRate = tableItemNote.getMonth(); //销售毛利率

                // Rows in other units are still printed but add nothing to the footer quantity,
                // amounts or profit.
                if (GoodsItem.NumberUnit.isNumberUnit(unitName)) {
                    _totalNumber += nNumber; //合计销售数量
                    _totalSalesAmount += nSalesAmount; //合计销售金额

                    _totalCostAmount += nCostAmount; //合计出库金额
                    _totalGrossProfit += nGrossProfit; //合计销售毛利

                }

                // The sales quantity is rounded down for the row's unit, then to two decimals
                // half-up.
                Double customerSalesNumber = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(unitName, nNumber), reserveDecimal, decimalCarry);
                Double customerSalesAmount = NumberFormatUtils.roundPercentTwoDecimals(nSalesAmount);
                Double customerBuyPrice = NumberFormatUtils.roundPercentTwoDecimals(nBuyPrice);
                Double customerCostAmount = NumberFormatUtils.roundPercentTwoDecimals(nCostAmount);
                Double customerCostPrice = NumberFormatUtils.roundPercentTwoDecimals(nCostPrice);
                Double customerGrossProfit = NumberFormatUtils.roundPercentTwoDecimals(nGrossProfit);
                // The margin rate is divided by 100 and rounded to two decimals, so 2550 shows as
                // 25.5.
                Double customerGrossProfitRate = NumberFormatUtils.roundTwoDecimals((double) nGrossProfitRate / 100);

                List<Object> one = new ArrayList<>();
                one.add(_curNo);
                one.add(classifyName);
                one.add(subClassifyName);
                one.add(productName);
                one.add(unitName);
                one.add(customerSalesNumber); //  销售数量
                one.add(customerSalesAmount); //  销售金额
                one.add(customerBuyPrice); //  销售均价
                one.add(customerCostAmount); //  出库金额
                one.add(customerCostPrice); // 成本均价
                one.add(customerGrossProfit); //销售毛利
                one.add(customerGrossProfitRate); //销售毛利率

                excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));
            }
        }


        // 销售均价 & 成本均价
        int unitSalesPrice = UnitUtils.convertToInt(_totalNumber, _totalSalesAmount, customUnit);
        // The footer unit prices come from UnitUtils.convertToInt with the summed count-unit
        // quantity, each amount and customUnit.
        int unitCostPrice = UnitUtils.convertToInt(_totalNumber, _totalCostAmount, customUnit);
        // A null scaled value gives a 0 footer rate; otherwise it is multiplied by 100 and cut to
        // an int before the final divide by 100.
        Double percentGrossProfit = NumberFormatUtils.computeScaledValue(_totalGrossProfit, _totalSalesAmount);
        int totalGrossProfitRate = percentGrossProfit != null ? (int) MathUtils.multiply2(percentGrossProfit, 100.0) : 0;


        // The footer quantity is rounded down with customUnit, then to two decimals half-up.
        double finishNumber = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(customUnit, _totalNumber), reserveDecimal, decimalCarry);
        double finishSalesAmount = NumberFormatUtils.roundPercentTwoDecimals(_totalSalesAmount);
        double finishSalesPrice = NumberFormatUtils.roundPercentTwoDecimals(unitSalesPrice);
        double finishCostAmount = NumberFormatUtils.roundPercentTwoDecimals(_totalCostAmount);
        double finishCostPrice = NumberFormatUtils.roundPercentTwoDecimals(unitCostPrice);
        double finishGrossProfit = NumberFormatUtils.roundPercentTwoDecimals(_totalGrossProfit);
        double finishGrossProfitRate = NumberFormatUtils.roundTwoDecimals((double) totalGrossProfitRate / 100);

        // The footer puts the label in column 1 and the unit in column 4, with every computed
        // total under its title.
        List<Object> footer = new ArrayList<>();
        footer.add(null);
        footer.add("小计");
        footer.add(null);
        footer.add(null);
        footer.add(customUnit);
        footer.add(finishNumber);
        footer.add(finishSalesAmount);
        footer.add(finishSalesPrice);
        footer.add(finishCostAmount);
        footer.add(finishCostPrice);
        footer.add(finishGrossProfit);
        footer.add(finishGrossProfitRate);

        excelList.add(ExcelPrintItemX.getMap(context, footer, cellWidth, Gravity.CENTER_HORIZONTAL));

        // isAddedFormHeader decides whether every row is filled to 12 columns.
        if (isAddedFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelWriter.fillBlankCells(stringObjectMap, cellCount);
            }
        }


        // -- 计算表格高度
        int totalHeight = 0;
        // totalHeight adds one ExcelPrintItemX height per row.
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;
        return excelForm;
    }




    /**
     * Builds an inventory count table for one order: three banners, a header, one row per counted
     * goods item, and a footer with a converted quantity total and zhi and box totals.
     */
    public static ExcelForm buildStockCheckExcelForm(Context context, OrderRecord curOrder, List<InventoryCountGidItem> inventoryCountList,
                                                     String customUnit, boolean isAddFormHeader) {

        List<Map<Integer, Object>> excelList = new ArrayList<>();
        // totalNumber sums the quantity only for count units; the zhi and box totals cover every
        // item.
        int totalNumber = 0; //总数量
        int totalBoxes = 0; //总只数
        int totalTimes = 0; //总件数

        List<Object> titleHead = new ArrayList<>();
        // There are 11 titles, so the table is 4400 wide.
        titleHead.add("行号");
        titleHead.add("一级分类");
        titleHead.add("二级分类");
        titleHead.add("商品名称");
        titleHead.add("规格");
        titleHead.add("商品编码");
        titleHead.add("单位");
        titleHead.add("数量");
        titleHead.add("件数");
        titleHead.add("只数");
        titleHead.add("日期");

        int cellCount = titleHead.size();
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;


        // The shop name falls back to empty text, and the date uses a dash pattern with hours and
        // minutes.
        String shopName = StringUtils.nullToEmpty(curOrder.getName());
        String dateString = DateUtils.format("yyyy-MM-dd HH:mm", curOrder.getFinishTime());
        // Banners are the fixed title, the shop line and the date line, each formatted into a
        // string resource.
        excelList.add(ExcelPrintItemX.getMap(context, "库存清点表", totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.inventory_count_history_detail_shop_name, shopName), totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.inventory_count_history_detail_date, dateString), totalWidth, Gravity.START));

        excelList.add(ExcelPrintItemX.getMap(context, titleHead, cellWidth, Gravity.CENTER_HORIZONTAL));

        if (inventoryCountList != null) {
            int _No = 0;
            for (InventoryCountGidItem countGidItem : inventoryCountList) {

                // getCode() is the unit; a count unit sends the raw stock into the footer total.
                boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(countGidItem.getCode());
                GoodsItem itemX = countGidItem.getGoods();

                //  单位
                String _customUnit = countGidItem.getCode();
                // 一级分类 & 二级分类 & 商品名称
                String _location = countGidItem.getLocation();
                String _remark = countGidItem.getRemark();
                String _kind = countGidItem.getKind();
                //  规格 & 商品编码
                String _spec = countGidItem.getSpec();
                String _hs_code = itemX != null ? itemX.getHsCode() : null;
                // getNote() must be non-null; its note text fills the date column, and is null
                // when it has none.
                String _tempNote = countGidItem.getNote().getNote() != null ? countGidItem.getNote().getNote() : null;
                //  只数 & 件数 & 数量
                int _zhiCount = countGidItem.getZhiCount();
                int _jianCount = countGidItem.getJianCount();
                // The stock is converted with the item's unit to 2 decimals for the cell, while
                // the footer adds the raw value.
                double _stock = countGidItem.getStock();
                _stock = OrderDisplayHelper.convertNumberByUnit(_customUnit, _stock, 2);

                if (isNumberUnit) {
                    // totalNumber is an int, so += casts the double stock back to int.
                    totalNumber += countGidItem.getStock(); //合计数量
                }


                // Zhi and box totals add every item, whatever its unit.
                totalBoxes += _zhiCount; //合计只数
                totalTimes += _jianCount; //合计件数

                List<Object> one = new ArrayList<>();
                _No++;
                one.add(_No);
                one.add(_location);
                one.add(_remark);
                one.add(_kind);
                one.add(_spec);
                one.add(_hs_code);
                one.add(_customUnit);
                one.add(_stock);
                one.add(_jianCount);
                one.add(_zhiCount);
                one.add(_tempNote);

                excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));
            }

        }


        // The footer quantity is converted with customUnit, which also fills the footer unit cell.
        double finishStock = OrderDisplayHelper.convertNumberByUnit(customUnit, (double) totalNumber, 2);

        // The footer puts the label under the goods-name title and the totals under quantity, box
        // and zhi.
        List<Object> footer = new ArrayList<>();
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add("合计");
        footer.add(null);
        footer.add(null);
        footer.add(customUnit);
        footer.add(finishStock);
        footer.add(totalTimes);
        footer.add(totalBoxes);
        footer.add(null);
        excelList.add(ExcelPrintItemX.getMap(context, footer, cellWidth, Gravity.CENTER_HORIZONTAL));

        // isAddFormHeader decides whether every row is filled to 11 columns.
        if (isAddFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelWriter.fillBlankCells(stringObjectMap, cellCount);
            }
        }

        // -- 计算表格高度
        int totalHeight = 0;
        // The height pass adds one ExcelPrintItemX height per row.
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;
        return excelForm;
    }



    /**
     * 库存查询汇总转为ExcelForm
     */
    public static ExcelForm buildInventoryCountSummaryForm(Context context, String title,
                                                           String listTitle,
                                                           List<InventoryCountGidStaItem> allStaList,
                                                           String customUnit, boolean isAddFormHeader) {
        // The rows form a 10-column inventory summary with a converted quantity total in the
        // footer.
        List<Map<Integer, Object>> excelList = new ArrayList<>();

        List<Object> titleHead = new ArrayList<>();
        // 10 titles, so the table is 4000 wide.
        titleHead.add("行号");
        titleHead.add("一级分类");
        titleHead.add("二级分类");
        titleHead.add("商品名称");
        titleHead.add("规格");
        titleHead.add("商品编码");
        titleHead.add("单位");
        titleHead.add("数量");
        titleHead.add("件数");
        titleHead.add("只数");

        int cellCount = titleHead.size();
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;

        // Banners: the caller's title and the list title formatted into a string resource.
        excelList.add(ExcelPrintItemX.getMap(context, title, totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.inventory_count_history_detail_date, listTitle), totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, titleHead, cellWidth, Gravity.CENTER_HORIZONTAL));

        // The count total covers only count units; the box and per-item totals cover every row.
        int totalCount = 0, totalBoxAmount = 0, totalPerAmount = 0;
        if (allStaList != null) {
            double count;
            int _No = 0, boxAmount, perAmount;
            String customUnitX;
            GoodsItem goodsItem;
            for (InventoryCountGidStaItem temp : allStaList) {
                // getCode() is the row's unit; a count unit adds the raw quantity to the footer
                // total.
                boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(temp.getCode());

                goodsItem = temp.getGoods();
                customUnitX = temp.getCode();
                count = temp.getQuantity();
                boxAmount = temp.getZhiCount();
                perAmount = temp.getJianCount();

                // The cell quantity is converted with the row's unit to 2 decimals.
                count = OrderDisplayHelper.convertNumberByUnit(customUnitX, count, 2);
                if (isNumberUnit) {
                    // totalCount is an int, so += casts the double quantity back to int.
                    totalCount += temp.getQuantity(); //合计数量
                }

                totalBoxAmount += boxAmount;
                totalPerAmount += perAmount;

                List<Object> one = new ArrayList<>();
                _No++;
                // The getters fill the category, sub-category, name and spec columns in header
                // order; the goods code comes from the attached goods and is null when there is
                // none.
                one.add(_No);
                one.add(temp.getNote());
                one.add(temp.getUnitName());
                one.add(temp.getBatchNo());
                one.add(temp.getRemark());
                one.add(goodsItem != null ? goodsItem.getHsCode() : null);
                one.add(customUnitX);
                one.add(count);
                one.add(perAmount);
                one.add(boxAmount);

                excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));
            }

        }
        // The footer quantity is converted with customUnit and placed under the quantity title.
        double finishCount = OrderDisplayHelper.convertNumberByUnit(customUnit, (double) totalCount, 2);

        List<Object> footer = new ArrayList<>();
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add("合计");
        footer.add(null);
        footer.add(null);
        footer.add(customUnit);
        footer.add(finishCount);
        footer.add(totalPerAmount);
        footer.add(totalBoxAmount);
        excelList.add(ExcelPrintItemX.getMap(context, footer, cellWidth, Gravity.CENTER_HORIZONTAL));

        // isAddFormHeader decides whether every row is filled to 10 columns.
        if (isAddFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelWriter.fillBlankCells(stringObjectMap, cellCount);
            }
        }

        // -- 计算表格高度
        int totalHeight = 0;
        // Each row adds its first ExcelPrintItemX height.
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;
        return excelForm;
    }


    /**
     * 报价单转为ExcelForm
     */
    public static ExcelForm buildQuotationForm(Context context, ConsumptionDetail consumptionDetail,
                                               ClientAiQuotationTable mainX,
                                               List<AiQuotationTable.QuotationPGoodsItem> childXList,
                                               boolean isAddFormHeader) {

        // Builds a quotation sheet: four banners, a three-column header, and one row per quoted
        // goods item.
        List<Map<Integer, Object>> excelList = new ArrayList<>();


        // There are 3 titles, so the table is 1200 wide.
        List<Object> one = new ArrayList<>();
        one.add("商品名称");
        one.add("单位");
        one.add("单价");

        int cellCount = one.size();
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;

        // mainX and consumptionDetail are read without null checks; the time and the name each
        // fall back to empty text.
        String dateTime = mainX.getTime() != null ? DateUtils.format("yyyy年MM月dd日 HH:mm", mainX.getTime()) : "";
        String quotationName = mainX.getName() != null ? mainX.getName() : "";

        // The banners are a fixed title, then the customer, the date and the quotation name, each
        // formatted into a string resource.
        excelList.add(ExcelPrintItemX.getMap(context, "报价单", totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.ordering_choose_customer_name, consumptionDetail.getUsername()), totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.printer_template_quotation_export_date, dateTime), totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.printer_template_quotation_export_name, quotationName), totalWidth, Gravity.START));

        excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));

        List<Object> childOne;
        if (childXList != null) {
            String name;
            String unit;
            Double unitPrice;
            // Each child goes in as it is: name, unit and unit price, with null values passed
            // through to getMap.
            for (AiQuotationTable.QuotationPGoodsItem child : childXList) {
                // 商品名称
                name = child.getGoodsName();
                // 单位
                unit = child.getUnit();
                //  单价
                unitPrice = child.getUnitPrice();

                childOne = new ArrayList<>();
                childOne.add(name);
                childOne.add(unit);
                childOne.add(unitPrice);

                excelList.add(ExcelPrintItemX.getMap(context, childOne, cellWidth, Gravity.CENTER_HORIZONTAL));
            }
        }

        // isAddFormHeader decides whether every row is filled to 3 columns.
        if (isAddFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelWriter.fillBlankCells(stringObjectMap, cellCount);
            }
        }

        // -- 计算表格高度
        int totalHeight = 0;
        // The height pass adds one ExcelPrintItemX height per row.
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;
        return excelForm;
    }

}
