/*
 * Turns an order's goods list into numbered receipt rows of display strings and supplies the table
 * parts that the PmOrder base expects. The static getDataBarList pairs each GoodsSort with its
 * GoodsItem by gid and fills one DataBar per entry. The constructor copies the title, text list
 * and paper size from the receipt data after the base constructor has read the font size.
 * getCellItemList returns the header row followed by the data rows, and the bottom bar is always
 * empty with a count of zero.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.PaperFormat;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class PmNormalListReceipt extends PmOrder {

    public List<String> list;

    public static List<DataBar> getDataBarList(
            List<GoodsSort> goodsSortList,
            String departmentGoodsUnit,
            long departmentId,
            int workFlowTypeValue,
            String userUnitScope,
            ArrayMap<Integer, GoodsItem> goodsItemMap
    ) {
        List<DataBar> dataBars = new ArrayList<>();
        // index walks the list while i is the 1-based row number that is printed, so the first
        // DataBar gets lineNumber "1".
        for (int index = 0, i = 1; index < goodsSortList.size(); i++, index++) {
            GoodsSort item = goodsSortList.get(index);
            // The map may have no entry for a gid; a null goodsItem leaves goodsAgentNo empty and
            // sends the row to the net-weight branch.
            GoodsItem goodsItem = goodsItemMap.get(item.getGid());
            boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(item.getUnit());
            String unitName = PrintLabel.getUnit(userUnitScope, item.getUnit(), isNumberUnit, departmentGoodsUnit, departmentId, workFlowTypeValue);
            String note = item.getNumberUnitAndNote().second;

            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(i);
            dataBar.goodsName = item.name;
            dataBar.goodsAgentNo = goodsItem == null || goodsItem.agentNo == null ? "" : goodsItem.agentNo;
            dataBar.unit = unitName;
            //整支商品：支数与件数以“/”连接显示
            if (goodsItem != null && goodsItem.isEntireZhi()) {
                String uZhi = GoodsItem.WeightUnit.ZHI.getValue();
                // For example, numX 3 gives "3" followed by the ZHI unit text; the piece count
                // from pieceNumberPlusZhiNumber is appended after TEXT_SPLITTER only when it is
                // not empty.
                String orderNumber = item.getNumX() + uZhi;
                String number = PrintLabel.pieceNumberPlusZhiNumber(item.getNumX(), goodsItem);
                List<String> numberList = new ArrayList<>();
                numberList.add(orderNumber);
                if (!TextUtils.isEmpty(number)) {
                    numberList.add(number);
                }
                dataBar.orderNumber = TextUtils.join(TEXT_SPLITTER, numberList);
            } else {
                int invalidDigitNetX = item.getOrderNetX();
                // The raw net value is rounded down for the chosen unit, then printed with two
                // padded decimals and the unit appended.
                double orderNetX = OrderDisplayHelper.roundWeightDown(dataBar.unit, invalidDigitNetX);
                dataBar.orderNumber = NumberFormatUtils.formatTwoDecimalsPadded(orderNetX) + dataBar.unit;
            }
            dataBar.specificationNote = note == null ? "" : note;
            dataBars.add(dataBar);
        }
        return dataBars;
    }

    public PmNormalListReceipt(PrintModule printModule, PaperFormat paperFormat, int printerType, PmData.PmNormalListDataReceipt normalListDataReceipt) {
        super(normalListDataReceipt, paperFormat, printerType);
        title = normalListDataReceipt.title;
        list = normalListDataReceipt.list;
        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        return new ArrayList<>();
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // The header row goes first so it prints above the goods rows; either part is skipped when
        // null.
        List<List<PmPage.CellItem>> cellBars = new ArrayList<>();
        if (titleBar != null) {
            cellBars.add(titleBar);
        }
        if (dataList != null) {
            cellBars.addAll(dataList);
        }
        return cellBars;
    }

    @Override
    public int getBottomBarCount() {
        // Kept at zero to match the empty getBottomBar, so getDataCount counts only the data rows.
        return 0;
    }

    public static class DataBar {
        public String goodsName;
        public String lineNumber;
        public String orderNumber;
        public String specificationNote;
        public String unit;
        public String goodsAgentNo;

        public String getGoodsAgentNo() {
            return goodsAgentNo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }

        public String getUnit() {
            return unit;
        }
    }
}
