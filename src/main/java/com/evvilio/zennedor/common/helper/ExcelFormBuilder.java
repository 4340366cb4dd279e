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

import base.core.app.common.util.ExcelHelper;
import base.core.app.common.util.MathUtils;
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

/**
 * Each sheet is a list of row maps keyed by column index from 0, with every column 400 wide. Title
 * rows hold a single cell at key 0 that spans the full width. The ExcelForm carries that width and
 * the summed row heights.
 */
public class ExcelFormBuilder {

    public static final String TAG = "ExcelFormHelper";


    /**
     * 根据订单内容生成订单毛利表ExcelForm
     * @param brief                     活动模式
     * @param orderRecord               订单内容
     * @param forceUnit                 非标准单位时使用的单位
     * @param fillX                     填充空格文本
     */
    public static ExcelForm createOrderProfitForm(Context context, ActivityBrief brief, OrderRecord orderRecord, String forceUnit, boolean fillX) {


        // "####.##" with FLOOR prints at most two decimals and drops trailing zeros. It cuts the
        // extra digits instead of rounding: 12.349 prints as "12.34" and 5.10 as "5.1". Negative
        // values move away from zero, so -1.231 prints as "-1.24".
        DecimalFormat df =new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        // 送货日期
        Long deliveryTime = null;
        // Without a delivery time the second header line shows its label with nothing after it.
        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
            deliveryTime = orderRecord.getDeliveryTimeX().time2;
        }
        String sStartTime = "";
        if (deliveryTime != null) {
            sStartTime = DateUtils.format(formatDate , deliveryTime);
        }

        final String headStatistics1 = context.getString(2131757889) + DateUtils.format(formatDate, orderRecord.finishTime);
        final String headStatistics2 = (context.getString(2131755943) + sStartTime);
        final String headStatistics3 = context.getString(2131755582) +orderRecord.getName();


        List<ItemNote> itemNoteList = orderRecord.getItemNote();
        List<Map<Integer, Object>> dataList = new ArrayList<>();
        Map<Integer, Object> map;

        List<Object> first = new ArrayList<>();
        first.add("行号");
        first.add("商品编码");
        first.add("商品名称");
        first.add("数量单位");
        // The 规格备注 column exists only in food or delivery mode. The row loop tests the same
        // condition; if the two checks differ, every later cell shifts one column.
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
        // columnSize is taken after the optional column, so full-width rows span 400 per column:
        // 4800 with 12 columns, 4400 with 11.
        int columnSize = first.size();
        int labelWidth = 400;


        // Title, three header lines, the column header, the item rows and four footer lines are
        // added in this order; the read order of dataList is the sheet's row order.
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, "订单毛利表", labelWidth * columnSize, 8388611));
        dataList.add(map);

        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, headStatistics1, labelWidth * columnSize, 8388611));
        dataList.add(map);
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, headStatistics2, labelWidth * columnSize, 8388611));
        dataList.add(map);
        map = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, headStatistics3, labelWidth * columnSize, 8388611));
        dataList.add(map);


        String num, hsCode;

        dataList.add(ExcelPrintItemX.getMap(context, first, labelWidth, 1));
        double dTotalAmount = 0, dTotalProfit = 0, dTotalCost = 0;
        if (itemNoteList != null) {

            for (int i = 0; i < itemNoteList.size(); i++) {
                ItemNote item = itemNoteList.get(i);

                // 数量单位
                String goodsUnit = item.unit;
                // forceUnit replaces only non-standard units. The unit price, profit and purchase
                // price below are converted from item.unit to goodsUnit, so each row's figures
                // match its unit label.
                if (!TextUtils.isEmpty(forceUnit) && !GoodsItem.NumberUnit.isStandard(item.unit)) {
                    goodsUnit = forceUnit;
                }
                // 商品编码
                hsCode = item.hs_code != null ? item.hs_code : "";
                // 重量
                double dWeight = item.net.intValue();
                dWeight = OrderDisplayHelper.roundWeightDown(goodsUnit, (int) dWeight);

                // 销售单价
                double dUnitPrice = item.getUpriceX();
                dUnitPrice = UnitUtils.convertUnit(item.unit, goodsUnit, dUnitPrice);
                // 金额
                double dAmount = dWeight * dUnitPrice;
                // 毛利
                double dProfit = item.getM_discount() != null ? item.getM_discount() : 0;
                dProfit = UnitUtils.convertUnit(item.unit, goodsUnit, dProfit);

                // 进货单价
                double dInUnitPrice = item.getP_discount() != null ? item.getP_discount() : 0;
                dInUnitPrice = UnitUtils.convertUnit(item.unit, goodsUnit, dInUnitPrice);
                // 进货成本
                double dCost = dInUnitPrice * dWeight;

                // Cost is unit cost times weight, but profit is the item's m_discount used as a
                // row total and not multiplied by weight. The totals sum these values as they are.
                dTotalAmount += dAmount;
                dTotalCost += dCost;
                dTotalProfit += dProfit;

                num = df.format(dWeight);
                // Money values are divided by 100 for the 元 columns, so an amount of 1234 prints
                // as "12.34".
                String sInUnitPrice = df.format(MathUtils.divide2(dInUnitPrice, 100));
                String sUnitPrice = df.format(MathUtils.divide2(dUnitPrice, 100));
                String sAmount = df.format(MathUtils.divide2(dAmount, 100));
                String sCost = df.format(MathUtils.divide2(dCost, 100));
                String sProfit = df.format(MathUtils.divide2(dProfit, 100));
                // Margin is profit over amount times 100, so 250 over 1000 prints as "25". A zero
                // amount leaves the cell blank instead of dividing by zero.
                String sProfit4 = dAmount == 0 ? "" : df.format(MathUtils.multiply2(MathUtils.divide2(dProfit, dAmount), 100));

                List<Object> row = new ArrayList<>();
                row.add(i + 1);
                row.add(hsCode);
                row.add(item.getName() != null ? item.getName() : "");
                row.add(goodsUnit != null ? goodsUnit : "");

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

                dataList.add(ExcelPrintItemX.getMap(context, row, labelWidth, 1));
            }
        }
        String sOrderAmount = "销售金额: " + df.format(MathUtils.divide2(dTotalAmount, 100)) + "元";
        String sInAmount = "进货成本: " + df.format(MathUtils.divide2(dTotalCost, 100)) + "元";
        String sOrderProfit = "销售毛利: " + df.format(MathUtils.divide2(dTotalProfit, 100)) + "元";
        // With a zero total amount the margin footer text is empty, but the row is still added so
        // the footer keeps four rows.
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
            for (Map<Integer, Object> rowMap : dataList) {
                ExcelHelper.fillBlankCells(rowMap, columnSize);
            }
        }

        // Each row adds only the height of its first ExcelPrintItem, found by probing keys 0 to
        // size-1; a row with no such cell under those keys adds nothing. This runs after the blank
        // fill because filling can change the cells a row holds.
        int mHeight = 0;
        for (Map<Integer, Object> dMap : dataList){
            for (int i=0; i<dMap.size(); i++) {
                Object obj = dMap.get(i);
                if (obj instanceof ExcelPrintItem) {
                    mHeight = mHeight + ((ExcelPrintItem) obj).getItemHeight();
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
     * Builds the pre-purchase statistics sheet: four fixed columns and then one column per
     * distinct sub-sort name, one row per statList entry, and a closing 小计 row. statList and each
     * item's sortList must be non-null.
     */
    public static ExcelForm createPrePurchaseStatForm(Context context, List<PrePurchaseFormItem>
            statList, String priceUnit, String head, final boolean fillX) {

        // 所有子分类名称
        List<String> subSortNameList = new ArrayList<>();
        // Names are collected across all items and kept once each, so a sub-sort shared by several
        // goods gets a single column.
        for (PrePurchaseFormItem stat : statList) {
            for (GoodsSort gs : stat.sortList) {
                if (!subSortNameList.contains(gs.getNote1())) {
                    subSortNameList.add(gs.getNote1());
                }
            }
        }

        // 子分类按拼音排序
        Collections.sort(subSortNameList, new PinYinComparator());
        // Column k from 4 up maps to subSortNameList.get(k - 4) in the header, data and total
        // rows. The list must not change between those loops, because the pinyin sort fixes the
        // column order.
        int listSize = 4 + subSortNameList.size();

        Map<String, List<NumberUnitText>> subSortSubTotalUnitsMap = new ArrayMap<>();

        List<Map<Integer, Object>> oMapList = new ArrayList<>();
        Map<Integer, Object> row;
        // 标题
        Map<Integer, Object> firstMap = new ArrayMap<>();
        Map<Integer, Object> secondMap = new ArrayMap<>();
        Map<Integer, Object> thirdMap = new ArrayMap<>();

        // Width is 400 per column, so two sub-sorts give 6 columns and 2400.
        int width = 400 * listSize;
        ExcelPrintItem exItem = new ExcelPrintItem(context, "预采购单统计", 400 * listSize, 8388611);
        firstMap.put(0, exItem);
        exItem = new ExcelPrintItem(context, head, 400 * listSize, 8388611);
        secondMap.put(0, exItem);

        // 表头, 子分类列在固定列之后
        for (int j = 0; j < listSize; j++) {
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

        oMapList.add(firstMap);
        oMapList.add(secondMap);
        oMapList.add(thirdMap);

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
                    text = stat.getSubTotal(priceUnit);
                    text = text == null ? "" : text;
                    exItem = new ExcelPrintItem(context, text, 400, 1);
                } else if (k == 3) {
                    List<String> clientList = stat.getClientNameList();
                    // The client count is the size of getClientNameList, so that list must be
                    // non-null.
                    text = String.valueOf(clientList.size());
                    exItem = new ExcelPrintItem(context, text, 400, 1);
                } else {
                    String subSortName = subSortNameList.get(k - 4);
                    List<NumberUnitText> subSortUnitList = stat.getSubTotalNumberUnitList(subSortName, priceUnit);
                    text = NumberUnitText.getSubTotal(subSortUnitList);
                    text = text == null ? "" : text;
                    exItem = new ExcelPrintItem(context, text, 400, 1);

                    // Each row's unit list for this sub-sort is also gathered per sub-sort name,
                    // so the 小计 row can combine all rows through composeAndGetSubTotal with
                    // priceUnit.
                    List<NumberUnitText> hgl = subSortSubTotalUnitsMap.get(subSortName);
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

        // Padding uses listSize, which includes the sub-sort columns.
        if(fillX) {// 填充空格文本
            for (Map<Integer, Object> rowMap : oMapList) {
                ExcelHelper.fillBlankCells(rowMap, listSize);
            }
        }

        // 计算总高度
        int mHeight = 0;
        for (Map<Integer, Object> dMap : oMapList){
            for (int i=0; i<dMap.size(); i++) {
                Object obj = dMap.get(i);
                if (obj instanceof ExcelPrintItem) {
                    mHeight = mHeight + ((ExcelPrintItem) obj).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = oMapList;
        excelForm.totalHeight = mHeight;
        excelForm.totalWidth = width;
        return excelForm;
    }


    /**
     * One row per ExcelItem, flattened from every GoodsSortStaItem for the activity mode. A null
     * sumUp yields only the title, the header line and the column header.
     */
    public static ExcelForm createGoodsSortStatForm(Context context, ActivityBrief brief, List<GoodsSortStaItem> sumUp, String headStatistics3, boolean fillX) {
        DecimalFormat df =new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        List<Map<Integer, Object>> dataList = new ArrayList<>();
        Map<Integer, Object> map;


        List<String> firstList = new ArrayList<>();

        firstList.add("行号");
        firstList.add("商品名称");
        firstList.add("客户名称");
        firstList.add("数量单位");
        firstList.add("订单数量");
        firstList.add("分拣数量");
        // These optional columns must be tested with the same conditions when filling rows;
        // otherwise the cells misalign with the header.
        if(brief.isPoultrySortMode() || brief.isStoreMode() || brief.isSupplyHkMode()) {
            firstList.add("分拣只数");
        }
        if (brief.isPoultrySortMode()) {
            firstList.add("去水重量");
        }
        int columnSize = firstList.size();
        int labelWidth = 400;
        ExcelPrintItem exItem;


        map = new ArrayMap<>();
        exItem = new ExcelPrintItem(context, "按商品分拣统计表", labelWidth * columnSize, 8388611);
        map.put(0, exItem);
        dataList.add(map);

        map = new ArrayMap<>();
        exItem = new ExcelPrintItem(context, headStatistics3, labelWidth * columnSize, 8388611);
        map.put(0, exItem);
        dataList.add(map);

        dataList.add(ExcelPrintItem.getMap(context, firstList, labelWidth, 1));

        int idx = 0;
        String gName, cName, unit;
        String sNumber, sActualNet, sNet, sZhi;
        List<ClientSortStaItem.ExcelItem> eItemList = new ArrayList<>();
        if (sumUp != null) {
            for (GoodsSortStaItem gs : sumUp) {
                eItemList.addAll(gs.getExcelItems(brief.getActivityMode()));
            }
        }
        for (ClientSortStaItem.ExcelItem eItem : eItemList) {
            cName = eItem.pidName != null ? eItem.pidName : "";
            gName = eItem.goodsName != null ? eItem.goodsName : "";
            unit = eItem.unit != null ? eItem.unit : "";

            List<NumberUnitText> subSortUnitList = NumberUnitText.getSubTotalNumberUnitList(unit, eItem.sortList);
            sNumber = NumberUnitText.getSubTotal(subSortUnitList);

            // Casting actualNet to long drops any fraction before formatting.
            sActualNet = OrderDisplayHelper.formatGoodsNumber(unit, (long) eItem.actualNet);
            sNet = OrderDisplayHelper.formatGoodsNumber(unit, eItem.singleZhiRemoveWaterWeight);
            sZhi = String.valueOf(eItem.sortZhiNumber);

            List<String> sList = new ArrayList<>();

            // idx is not reset per goods item, so numbering runs 1 to n over the whole flattened
            // list.
            sList.add(String.valueOf(++idx));
            sList.add(gName);
            sList.add(cName);
            sList.add(unit);

            sList.add(sNumber != null ? sNumber : "");

            sList.add(sActualNet);
            if (brief.isPoultrySortMode() || brief.isStoreMode() || brief.isSupplyHkMode()) {
                sList.add(sZhi);
            }
            if (brief.isPoultrySortMode()) {
                sList.add(sNet);
            }
            map = ExcelPrintItem.getMap(context, sList, labelWidth, 1);
            dataList.add(map);

        }

        // 填充空格文本
        if(fillX) {
            for (Map<Integer, Object> rowMap : dataList) {
                ExcelHelper.fillBlankCells(rowMap, columnSize);
            }
        }

        int mHeight = 0;
        for (Map<Integer, Object> dMap : dataList){
            for (int i=0; i<dMap.size(); i++) {
                Object obj = dMap.get(i);
                if (obj instanceof ExcelPrintItem) {
                    mHeight = mHeight + ((ExcelPrintItem) obj).getItemHeight();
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
        List<Map<Integer, Object>> dataList = new ArrayList<>();
        Map<Integer, Object> map;

        List<String> firstList = new ArrayList<String>();
        firstList.add("序号");
        firstList.add("一级分类");
        firstList.add("二级分类");
        firstList.add("商品名称");
        firstList.add("数量");
        firstList.add("只数");

        int columnSize = firstList.size();
        int labelWidth = 400;


        map = ExcelPrintItem.getMap(context, "预采购单统计", labelWidth * columnSize, 8388611);
        dataList.add(map);

        map = ExcelPrintItem.getMap(context, head, labelWidth * columnSize, 8388611);
        dataList.add(map);

        map = ExcelPrintItem.getMap(context, firstList, labelWidth, 1);
        dataList.add(map);

        for (int i=0; i<rows.size(); i++) {
            StorePrePurchaseItem row = rows.get(i);

            String sF = row.firstSortName != null ? row.firstSortName : "";
            String sS = row.secondSortName != null ? row.secondSortName : "";
            String sN = row.getGoodsName() != null ? row.getGoodsName() : "";

            // 数量
            String sTotal = "";
            // Quantity is shown only when positive, as the formatted number followed by its unit;
            // zero or negative leaves the cell blank.
            if (row.totalNumber > 0) {
                sTotal = OrderDisplayHelper.formatGoodsNumber(row.getNumberUnit(), (long) row.totalNumber);
                sTotal = sTotal + row.getNumberUnit();
            }
            // 只数
            String sZhi = "";
            // The zhi count is shown only for whole-zhi goods with a positive count, as the number
            // followed by the ZHI unit text.
            if (row.goods.isEntireZhi()) {
                if (row.zhiNumber > 0) {
                    sZhi = row.zhiNumber+GoodsItem.WeightUnit.ZHI.getValue();
                }
            }

            List<String> sList = new ArrayList<>();
            sList.add(String.valueOf(i+1));
            sList.add(sF);
            sList.add(sS);
            sList.add(sN);
            sList.add(sTotal);
            sList.add(sZhi);

            map = ExcelPrintItem.getMap(context, sList, labelWidth, 1);
            dataList.add(map);
        }

        // 填充空格文本
        if(fillX) {
            for (Map<Integer, Object> rowMap : dataList) {
                ExcelHelper.fillBlankCells(rowMap, columnSize);
            }
        }

        int mHeight = 0;
        for (Map<Integer, Object> dMap : dataList){
            for (int i=0; i<dMap.size(); i++) {
                Object obj = dMap.get(i);
                if (obj instanceof ExcelPrintItem) {
                    mHeight = mHeight + ((ExcelPrintItem) obj).getItemHeight();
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



}
