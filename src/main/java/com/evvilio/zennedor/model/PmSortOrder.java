/*
 * Turns one order record and a print-module layout into the rows of a printable delivery note. The
 * constructor builds the whole note in one pass. First it fills the header strings from the record
 * and the checked header items. It then normalises and optionally merges the goods sort lines and
 * builds one table row per line, laid out along the title-bar columns. Last, it derives the footer
 * totals and texts from the checked footer items. getDataBarList computes each line's display
 * strings, and the three overrides hand the finished rows and footer bars to the PmOrder base in a
 * fixed order.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.order.print.GoodsSortUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * A delivery-note page model whose header, table and footer fields are all set in the constructor.
 * The getters and overrides only read those fields afterwards.
 */
public class PmSortOrder extends PmOrder {
    /**
     * One table row held as display-ready strings. getDataBarList fills it, and the constructor
     * copies only the fields whose column name appears in the title bar.
     */
    public static class DataBar {
        //序号
        public String lineNumber;
        //品名
        public String goodsName;
        //商品编码
        public String goodsCode;
        //商品自编码
        public String goodsOwnCode;
        //商品二字码（代理商商品编号）
        public String goodsAgentNo;
        //规格
        public String goodsDescription;
        public String goodsSn;
        //单位
        public String unit;
        //单价
        public String unitPrice;
        //订单数
        public String orderNet;
        //实发数
        public String actualNet;
        //净重
        public String netWeight;
        //毛重
        public String grossWeight;
        //支数
        public String zhiNumber;
        //箱数
        public String boxNumber;
        //实收数
        public String quantityReceived;
        //税率
        public String taxRate;
        //税额
        public String taxAmount;
        //订单金额
        public String amountCalcByOrder;
        //实发金额
        public String amountCalcByActualQuantity;
        //备注
        public String note;
        //配送明细
        public String deliveryDetail;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsOwnCode() {
            return goodsOwnCode;
        }

        public String getGoodsAgentNo() {
            return goodsAgentNo;
        }

        public String getGoodsDescription() {
            return goodsDescription;
        }

        public String getGoodsSn() {
            return goodsSn;
        }

        public String getUnit() {
            return unit;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getOrderNet() {
            return orderNet;
        }

        public String getActualNet() {
            return actualNet;
        }

        public String getNetWeight() {
            return netWeight;
        }

        public String getGrossWeight() {
            return grossWeight;
        }

        public String getZhiNumber() {
            return zhiNumber;
        }

        public String getBoxNumber() {
            return boxNumber;
        }

        public String getQuantityReceived() {
            return quantityReceived;
        }

        public String getTaxRate() {
            return taxRate;
        }

        public String getTaxAmount() {
            return taxAmount;
        }

        public String getAmountCalcByOrder() {
            return amountCalcByOrder;
        }

        public String getAmountCalcByActualQuantity() {
            return amountCalcByActualQuantity;
        }

        public String getNote() {
            return note;
        }

        public String getDeliveryDetail() {
            return deliveryDetail;
        }
    }


    //订单号
    public String orderId;
    //合计重量
    public List<PmPage.CellItem> totalWeight;
    //备注行
    public List<PmPage.CellItem> noteBar;
    //自定义字段1合计行
    public String footerCustomField1TotalLine;
    //自定义字段2合计行
    public String footerCustomField2TotalLine;
    //客户签字
    public String customerSignature;
    //客户标识
    public String clientNumber;
    //商家电话
    public String merchantPhone;
    //商家地址
    public String merchantAddress;
    //二维码
    public String orderQrCode;
    //部门
    public String department;
    //客户名称
    public String clientName;
    //流水号
    public String serial;
    //件数
    public String pieceNumberText;
    //开单日期
    public String billingDate;
    //送货日期
    public String deliveryDate;
    //制单员
    public String biller;
    //扩展字段尾行
    public String footerCustomField3;
    public String footerCustomField4;
    public String footerCustomField5;
    public String footerCustomField6;

    /**
     * Builds the full note eagerly. It reads the record, the consumption detail looked up by the
     * record's pid, and the layout settings. After it returns, titleBar, dataList, totalWeight and
     * noteBar are final inputs for getCellItemList, getBottomBar and getBottomBarCount.
     */
    public PmSortOrder(PrintModule printModule, PaperFormat paperFormat, int duplicateCount, PmData.PmSortData data) {
        super(data, paperFormat, duplicateCount);
        final PrintModule.TableHeader tableHeader = printModule.tableHeader;
        // A missing table header or a null title both give an empty title rather than null.
        final String title = tableHeader != null && tableHeader.getTitle() != null ? tableHeader.getTitle() : "";
        OrderRecord orderRecord = data.orderRecord;
        final String merchantPhone = data.merchantPhone;
        final String merchantAddress = data.merchantAddress;
        //订单号
        final String orderId = orderRecord.orderNo;
        //客户名称
        final String clientName = orderRecord.name;
        // A print count of 3 gives "3件". Zero or a negative count gives null, so nothing is shown
        // even if the pieceNumber item is checked.
        final String pieceNumberText = orderRecord.getPrintNumX() > 0 ? (orderRecord.getPrintNumX() + "件") : null;
        ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
        // The client number comes from the consumption detail stored for the record's pid. It
        // becomes an empty string when no detail is found or the detail has no mch_sn.
        String clientNumber = consumptionDetail != null && consumptionDetail.getMch_sn() != null ? consumptionDetail.getMch_sn() : "";
        final String department = orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_appid != null ? orderRecord.getCustomerInfoX().sub_appid : "";
        // The QR code text comes from the customer info's gzh_appid. When that is null or empty it
        // falls back to the order number.
        String orderQrCode = orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().gzh_appid != null ? orderRecord.getCustomerInfoX().gzh_appid : null;
        if (TextUtils.isEmpty(orderQrCode)) {
            orderQrCode = orderRecord.orderNo;
        }
        // The delivery date only exists when the delivery time and its time2 value are both
        // present. Otherwise the local value is an empty string.
        final Long timestamp = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null ? orderRecord.getDeliveryTimeX().time2 : null;
        final String deliveryDate = timestamp != null ? DateUtils.format("yyyy年MM月dd日", timestamp) : "";
        // The billing date is always formatted from finishTime, with no null check on the record
        // side.
        final String billingDate = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);
        final String serial = String.valueOf(orderRecord.serial);
        this.title = title;
        this.fileName = getFileName(orderRecord.getName(), "送货单");

        // Only checked header items are copied into the instance fields, each prefixed with its
        // print tag. For example, a tag "电话:" and phone 123 give "电话:123". Fields with no checked
        // item stay null, and the unprefixed locals above are never stored on their own.
        if (tableHeader != null) {
            List<PrintModule.PairChecked> pairCheckedList = tableHeader.itemList;
            if (pairCheckedList != null) {
                for (PrintModule.PairChecked pairChecked : pairCheckedList) {
                    if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        this.merchantAddress = pairChecked.getPrintTag() + merchantAddress;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                        this.merchantPhone = pairChecked.getPrintTag() + merchantPhone;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.orderQrCode.name())) {
                        this.orderQrCode = pairChecked.getPrintTag() + orderId;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                        this.clientName = pairChecked.getPrintTag() + clientName;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.clientNumber.name())) {
                        this.clientNumber = pairChecked.getPrintTag() + clientNumber;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                        this.orderId = pairChecked.getPrintTag() + orderQrCode;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.deliveryDate.name())) {
                        this.deliveryDate = pairChecked.getPrintTag() + deliveryDate;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                        this.billingDate = pairChecked.getPrintTag() + billingDate;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.serial.name())) {
                        this.serial = pairChecked.getPrintTag() + serial;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.department.name())) {
                        this.department = pairChecked.getPrintTag() + department;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.pieceNumber.name())) {
                        // The piece count is stored as computed above, with no print tag in front.
                        this.pieceNumberText = pieceNumberText;
                    }
                }
            }
        }

        // paperWidth is measured in characters. The cell widths of the title bar, the total-weight
        // row and the note row are all derived from it.
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // An empty print unit means each goods line keeps its own unit. A non-empty one replaces
        // every non-standard unit.
        final String unit = PrintContentParam.PrintUnit.getUnit(data.printUnit);
        //标题栏按半幅纸宽计算
        final int halfWidth = paperWidth / 2;
        if (!ActivityBrief.isPoultrySortMode(data.activityMode)
                && !ActivityBrief.isStoreMode(data.activityMode)
                && !ActivityBrief.isSupplyHkMode(data.activityMode)) {
            ActivityBrief.isPorkWholesaleDistributionMode(data.activityMode);
        }

        // A null sorted list on the record leaves sortedList empty, so the table has a title bar
        // but no data rows and every footer total is zero.
        List<GoodsSort> originSortList = orderRecord.sortedList;
        List<GoodsSort> sortedList = new ArrayList<>();
        if (originSortList != null) {
            for (GoodsSort originSort : originSortList) {
                // Each entry is cloned before setActualNet is applied. The rounded value is
                // therefore written to the clone that goes into sortedList.
                GoodsSort sort = originSort.clone();
                //打印单位为空或商品单位为标准单位时，使用商品本身的单位
                final String netUnitText = (!TextUtils.isEmpty(unit) && !GoodsItem.NumberUnit.isStandard(originSort.unit))
                        ? unit : originSort.unit;
                //实发数保留一位小数
                final int decimalPlace = 1;
                // The actual quantity is rounded down for the chosen unit, rounded to one decimal,
                // and converted back to the integer storage form. Later code only sees this
                // normalised value.
                final int newActualNet = OrderDisplayHelper.toUnitWeightInt(
                        netUnitText,
                        NumberFormatUtils.round(OrderDisplayHelper.roundWeightDown(netUnitText,
                                sort.getActualNetX()), decimalPlace)
                );
                sort.setActualNet(newActualNet);
                sortedList.add(sort);
            }
        }
        // Merging happens when the module's merge flag is true or the data is a summary. A null
        // merge flag counts as false.
        final boolean mergePrint = (printModule.getMergePrint() != null && printModule.getMergePrint())
                || data.summary;
        // When merging, lines are grouped by goods id and note. Otherwise the per-line list is
        // used unchanged, and getDataBarList also switches its order-quantity rules on the same
        // flag.
        final List<GoodsSort> processedSortList = mergePrint
                ? GoodsSortUtils.groupByGidAndNote(sortedList)
                : sortedList;
        List<GoodsItem> goodsItems = ConsumptionKeyBuilder.loadGoodsItemsBySorts(processedSortList);
        // The map is keyed by getMid(), but it is read with goodsSort.getGid(). A goods item is
        // only found when the two ids match, and a miss yields null, which each later lookup
        // checks before use.
        ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItems) {
            goodsItemMap.put(goodsItem.getMid(), goodsItem);
        }

        //标题行
        List<PrintModule.WidthRatio> widthRatioList = printModule.detailSettingList;
        // Without detail settings, neither titleBar nor dataList is assigned here. The table part
        // of getCellItemList then contributes nothing.
        if (widthRatioList != null) {
            this.titleBar = getTitleBar(widthRatioList, halfWidth);
            this.dataList = new ArrayList<>();
            // The tax and amount flags come from the columns actually present in the title bar.
            // getDataBarList uses them for the tax-exclusive unit price and to decide which amount
            // the tax is taken from.
            List<DataBar> dataBarList = getDataBarList(
                    processedSortList, goodsItemMap, data,
                    unit,
                    //头部栏字段要开启税率展示
                    hasField(titleBar, PrintModule.FieldName.taxRate),
                    hasField(titleBar, PrintModule.FieldName.amountCalcByOrder),
                    hasField(titleBar, PrintModule.FieldName.amountCalcByActualQuantity),
                    mergePrint
            );
            // For each row, the title-bar columns are walked in order, so the cells line up with
            // their headers and reuse each header's width and ratio. A column whose field name
            // matches no branch gets no cell in that row.
            for (int i = 0; i < dataBarList.size(); i++) {
                DataBar dataBar = dataBarList.get(i);
                List<PmPage.CellItem> barList = new ArrayList<>();
                LocalPair cellPair = null;
                for (PmPage.CellItem cellItem : this.titleBar) {
                    if (cellItem.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        //序号
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getLineNumber()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        //品名
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getGoodsName()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        //商品编码
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getGoodsCode()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.goodsOwnCode.name())) {
                        //商品自编码
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getGoodsOwnCode()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                        //商品二字码（代理商商品编号）
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getGoodsAgentNo()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.goodsDescription.name())) {
                        //规格
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getGoodsDescription()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.goodsSn.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getGoodsSn()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        //单位
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getUnit()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.orderNet.name())) {
                        //订单数
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getOrderNet()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.actualNet.name())) {
                        //实发数
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getActualNet()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.quantityReceived.name())) {
                        //实收数
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getQuantityReceived()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.netWeight.name())) {
                        //净重
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getNetWeight()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.grossWeight.name())) {
                        //毛重
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getGrossWeight()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.zhiNumber.name())) {
                        //支数
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getZhiNumber()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.boxNumber.name())) {
                        //箱数
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getBoxNumber()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.unitPrice.name())) {
                        //单价
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getUnitPrice()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.taxRate.name())) {
                        //税率
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getTaxRate()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.taxAmount.name())) {
                        //税额
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getTaxAmount()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.amountCalcByOrder.name())) {
                        //按订单金额
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getAmountCalcByOrder()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.amountCalcByActualQuantity.name())) {
                        //按实发金额
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getAmountCalcByActualQuantity()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.note.name())) {
                        //备注
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getNote()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.deliveryDetail.name())) {
                        //配送明细
                        cellPair = getCellTextAndRowList(cellItem, paperWidth, dataBar.getDeliveryDetail(), "/");
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), (String) cellPair.first));
                    }
                }

                // The row is added before its overflow rows, so wrapped delivery-detail lines
                // print directly under the row they belong to.
                dataList.add(barList);

                // Only the pair from the last delivery-detail column handled in this row is used.
                // A row with no such column adds no extra rows.
                if (cellPair != null && cellPair.second != null && ((List) cellPair.second).size() > 0) {
                    dataList.addAll((Collection) cellPair.second);
                }
            }
        }

        //尾行合计
        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;
        if (tableFooterList != null) {
            // With no print unit, the footer total uses the public weight unit instead.
            final String goodsUnit = TextUtils.isEmpty(unit) ? GoodsItem.WeightUnit.getPublicWeightUnit() : unit;
            double totalActualNet = 0.0;
            int totalZhi = 0;
            int totalBox = 0;
            if (processedSortList != null) {
                for (GoodsSort goodsSort : processedSortList) {
                    // Only lines whose unit is a number unit add to the total quantity. The zhi
                    // and box totals include every line.
                    if (GoodsItem.NumberUnit.isNumberUnit(goodsSort.unit)) {
                        totalActualNet += goodsSort.getActualNetX();
                    }
                    totalZhi += goodsSort.getZhiNumber();
                    totalBox += goodsSort.getBoxNumber();

                    //是否整支销售
                    GoodsItem goodsItem = goodsItemMap.get(goodsSort.getGid());
                    // This is the same entire-zhi test as in getDataBarList. For such lines, the
                    // rounded actual quantity is added to the zhi count, so the footer zhi total
                    // matches the per-row zhi values.
                    boolean isEntireZhiForSale = goodsItem != null
                            && goodsItem.isDistributionEntireZhi()
                            && GoodsItem.MeasurementType.Count.getValue()
                            .equals(goodsItem.getType())
                            && GoodsItem.WeightUnit.ZHI.getValue().equals(goodsSort.getUnit());
                    if (isEntireZhiForSale) {
                        //按单位换算实发数后计入支数
                        totalZhi += (int) OrderDisplayHelper.roundWeightDown(goodsSort.getUnit(), goodsSort.getActualNetX());
                    }
                }
            }
            //按打印单位换算合计实发数
            final String convertedTotalActualNetText = NumberFormatUtils.formatTotal(OrderDisplayHelper.roundWeightDown(goodsUnit, totalActualNet)) + goodsUnit;
            for (PrintModule.PairChecked pairChecked : tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.totalWeight.name())) {
                    String totalActualNetTag = pairChecked.getPrintTag();
                    // The tag cell takes its own width and ratio. The value cell gets the rest of
                    // the paper width and 100 minus the tag ratio, so a tag ratio of 20 leaves 80.
                    final LocalPair totalActualNetTagWidthPair = getTagWidthPair(totalActualNetTag);
                    final int totalActualNetTagWidth = (Integer) totalActualNetTagWidthPair.first;
                    final int totalActualNetTagRatio = (Integer) totalActualNetTagWidthPair.second;
                    final int totalActualNetAndUnitColumnWidth = paperWidth - totalActualNetTagWidth;
                    totalWeight = new ArrayList<>();
                    totalWeight.add(new PmPage.CellItem(totalActualNetTagWidth, totalActualNetTagRatio, totalActualNetTag));
                    //总重量 + 支数 + 箱数
                    PmPage.CellItem totalActualNetAndUnitCell = new PmPage.CellItem(totalActualNetAndUnitColumnWidth, 100 - totalActualNetTagRatio, "");
                    // When a zhi or box column exists, each total is placed under its own column.
                    // Otherwise, the quantity total alone is centred in the value cell.
                    if (hasField(titleBar, PrintModule.FieldName.zhiNumber) || hasField(titleBar, PrintModule.FieldName.boxNumber)) {
                        int totalActualNetIndex = getFieldIndex(titleBar, PrintModule.FieldName.actualNet);//实发数（未设置时小于0）
                        int totalActualNetAddZhiIndex = getFieldIndex(titleBar, PrintModule.FieldName.zhiNumber);//支数
                        int totalActualNetAddZhiIndexWhenSplitIsTrue = getFieldIndex(titleBar, PrintModule.FieldName.boxNumber);//箱数
                        // For printing, each total carries its offset from the left edge, measured
                        // past the tag cell, and getLeftText builds one left-aligned line from
                        // those offsets. For other purposes the texts are simply joined.
                        if (data.dataPurpose == PmData.DataPurpose.PRINT) {
                            List<PmCellDistanceAndText> cellDistanceAndTextList = new ArrayList<>();
                            if (totalActualNetIndex >= 0) {
                                final LocalPair<Integer, Integer> distanceFromLeftEndInfo = getDistanceFromLeftEnd(totalActualNetTagWidth, totalActualNetTagRatio, titleBar, PrintModule.FieldName.actualNet);
                                final PmCellDistanceAndText cellDistanceAndText = new PmCellDistanceAndText(titleBar.get(totalActualNetIndex), distanceFromLeftEndInfo, convertedTotalActualNetText);
                                cellDistanceAndTextList.add(cellDistanceAndText);
                            }
                            if (totalActualNetAddZhiIndex >= 0) {
                                final LocalPair<Integer, Integer> distanceFromLeftEndInfo = getDistanceFromLeftEnd(totalActualNetTagWidth, totalActualNetTagRatio, titleBar, PrintModule.FieldName.zhiNumber);
                                final PmCellDistanceAndText cellDistanceAndText = new PmCellDistanceAndText(titleBar.get(totalActualNetAddZhiIndex), distanceFromLeftEndInfo, String.valueOf(totalZhi));
                                cellDistanceAndTextList.add(cellDistanceAndText);
                            }
                            if (totalActualNetAddZhiIndexWhenSplitIsTrue >= 0) {
                                final LocalPair<Integer, Integer> distanceFromLeftEndInfo = getDistanceFromLeftEnd(totalActualNetTagWidth, totalActualNetTagRatio, titleBar, PrintModule.FieldName.boxNumber);
                                final PmCellDistanceAndText cellDistanceAndText = new PmCellDistanceAndText(titleBar.get(totalActualNetAddZhiIndexWhenSplitIsTrue), distanceFromLeftEndInfo, String.valueOf(totalBox));
                                cellDistanceAndTextList.add(cellDistanceAndText);
                            }
                            totalActualNetAndUnitCell.leftText = getLeftText(cellDistanceAndTextList);
                        } else {
                            List<String> cellTextList = new ArrayList<>();
                            final ArrayMap<Integer, String> cellIndexAndTextMap = new ArrayMap<>();
                            if (totalActualNetIndex >= 0) {
                                cellIndexAndTextMap.put(totalActualNetIndex, convertedTotalActualNetText);
                            }
                            if (totalActualNetAddZhiIndex >= 0) {
                                cellIndexAndTextMap.put(totalActualNetAddZhiIndex, String.valueOf(totalZhi));
                            }
                            if (totalActualNetAddZhiIndexWhenSplitIsTrue >= 0) {
                                cellIndexAndTextMap.put(totalActualNetAddZhiIndexWhenSplitIsTrue, String.valueOf(totalBox));
                            }
                            // The totals are ordered by their column index so the joined text
                            // follows column order. With box at index 3 and quantity at index 5,
                            // the box count comes first, and the texts are separated by four
                            // spaces.
                            List<Integer> cellIndexList = new ArrayList<>(cellIndexAndTextMap.keySet());
                            Collections.sort(cellIndexList);
                            for (Integer cellIndex : cellIndexList) {
                                cellTextList.add(cellIndexAndTextMap.get(cellIndex));
                            }
                            totalActualNetAndUnitCell.midText = TextUtils.join("    ", cellTextList);
                        }
                    } else {
                        totalActualNetAndUnitCell.midText = convertedTotalActualNetText;
                    }
                    totalWeight.add(totalActualNetAndUnitCell);
                }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    // The note row spans the full paper width at ratio 100. Its text is a leading
                    // space, the tag, then the order note, or nothing when the note is null.
                    String note = orderRecord.note != null ? orderRecord.note : "";
                    noteBar = new ArrayList<>();
                    final PmPage.CellItem noteCell = new PmPage.CellItem(paperWidth, 100, "");
                    noteCell.leftText = " " + pairChecked.getPrintTag() + note;
                    noteBar.add(noteCell);
                }
                else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    footerCustomField1TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    footerCustomField2TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customerSignature.name())) {
                    customerSignature = pairChecked.getPrintTag();
                }
                else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    // The biller line shows the tag followed by the record's note2, or the tag
                    // alone when note2 is null.
                    final String note2 = orderRecord.note2 != null ? orderRecord.note2 : "";
                    biller = pairChecked.getPrintTag() + note2;
                }
                else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                    // Custom fields 3 to 6 hold only their tag followed by twelve spaces. Fields
                    // that are not checked stay null.
                    footerCustomField3 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                    footerCustomField4 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                    footerCustomField5 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                    footerCustomField6 = pairChecked.getPrintTag() + "            ";
                }
            }
        }
    }

    /**
     * Builds one DataBar per goods sort, in list order, with line numbers starting at 1. The list
     * must not be null, and an empty list gives an empty result. Quantities are shown in the
     * target unit. The amounts use the sort's own unit and a unit price stored in hundredths.
     */
    public static List<PmSortOrder.DataBar> getDataBarList(
            List<GoodsSort> goodsSortList,
            ArrayMap<Integer, GoodsItem> goodsItemMap,
            PmData.PmSortData data,
            String printUnitText,
            boolean hasTaxRate,
            boolean hasAmountCalcByOrder,
            boolean hasAmountCalcByActualQuantity,
            boolean mergePrint) {

        if (!ActivityBrief.isPoultrySortMode(data.activityMode)
                && !ActivityBrief.isStoreMode(data.activityMode)
                && !ActivityBrief.isSupplyHkMode(data.activityMode)) {
            ActivityBrief.isPorkWholesaleDistributionMode(data.activityMode);
        }

        // Both formats always show two decimals and round half up. For 1234.5, the first gives
        // "1234.50" and the second "1,234.50".
        DecimalFormat decimalWithDot = new DecimalFormat("###0.00");
        DecimalFormat decimalWithDotAndComma = new DecimalFormat("#,##0.00");
        decimalWithDot.setRoundingMode(RoundingMode.HALF_UP);
        decimalWithDotAndComma.setRoundingMode(RoundingMode.HALF_UP);

        List<DataBar> dataBarList = new ArrayList<>();
        for (int i = 0; i < goodsSortList.size(); i++) {
            GoodsSort goodsSort = goodsSortList.get(i);
            GoodsItem goodsItem = goodsItemMap.get(goodsSort.getGid());
            // The unit text and the note both come from getNumberUnitAndNote. A null unit part
            // makes the fallback order unit an empty string.
            final NumberUnitText originNumberUnitText = goodsSort.getNumberUnitAndNote().first;
            //订单单位
            final String originOrderUnit = originNumberUnitText != null ? originNumberUnitText.numberUnit : "";
            final DataBar dataBar = new DataBar();

            //自设订单单位和配送单位
            final String targetUnit;
            // This is the same rule as in the constructor. A non-empty print unit replaces the
            // unit unless the sort's unit is a standard one.
            if (!TextUtils.isEmpty(printUnitText) && !GoodsItem.NumberUnit.isStandard(goodsSort.unit)) {
                targetUnit = printUnitText;
            } else {
                targetUnit = goodsSort.unit;
            }

            dataBar.lineNumber = String.valueOf(i + 1);
            //商品名称
            dataBar.goodsName = goodsSort.name;
            //订单单位
            dataBar.unit = targetUnit;
            //筐选项合计：重量、支数、箱数
            List<SortCrateOption> tboxList = goodsSort.getTboxList();
            int totalWeight = 0;
            int totalZhi = 0;
            int totalCount = 0;
            // The crate options are summed into weight, zhi and count totals. A null list leaves
            // all three at zero.
            if (tboxList != null) {
                for (SortCrateOption option : tboxList) {
                    totalWeight = totalWeight + option.weight;
                    totalZhi = totalZhi + option.price;
                    totalCount = totalCount + option.num;
                }
            }

            //是否整支销售
            boolean isEntireZhiForSale = goodsItem != null
                    && goodsItem.isDistributionEntireZhi()
                    && GoodsItem.MeasurementType.Count.getValue()
                    .equals(goodsItem.getType())
                    && GoodsItem.WeightUnit.ZHI.getValue().equals(goodsSort.getUnit());
            if (isEntireZhiForSale) {
                //按单位换算实发数后计入支数
                totalZhi += (int) OrderDisplayHelper.roundWeightDown(goodsSort.getUnit(), goodsSort.getActualNetX());
            }

            //毛重
            int grossWeight = goodsSort.getActualNetX()+ totalWeight;

            //税率
            int nuprice = goodsSort.getPrintNum() != null
                    ? goodsSort.getPrintNum()
                    : 0;
            //有税率列时单价不含税：单价/(1+税率)
            final double requiredOriginUpriceForTax;
            // With a tax-rate column, the price is made tax-exclusive. A price of 1130 at 13%
            // becomes 1130 / (0.13 + 1.0) = 1000, which prints as 10.00 after the division by 100
            // below.
            if (hasTaxRate) {
                final double unitPrice = goodsSort.getUpriceX();
                requiredOriginUpriceForTax = MathUtils.divide2(unitPrice,MathUtils.divide2(nuprice,100.0) + 1.0);
            } else {
                requiredOriginUpriceForTax = goodsSort.getUpriceX();
            }

            //配送明细：拆分的实发数
            List<String> composedStrList = new ArrayList<>();
            // Only positive parts of number-unit lines enter the delivery detail. Each part is
            // rounded for the target unit and the parts are later joined with "/". Weight-unit
            // lines therefore always get an empty detail.
            if (goodsSort.getComposedActualNetList() != null) {
                for (Integer composedActualNetCell : goodsSort.getComposedActualNetList()) {
                    //数量类型商品多单位
                    final boolean hasOrderMultipleUnit = GoodsItem.NumberUnit.isNumberUnit(goodsSort.unit) && composedActualNetCell != null && composedActualNetCell > 0;
                    if (hasOrderMultipleUnit) {
                        final int actualNet = composedActualNetCell.intValue();
                        //实发数按打印单位换算
                        composedStrList.add(NumberFormatUtils.formatQuantity(
                                OrderDisplayHelper.roundWeightDown(
                                        dataBar.unit,
                                        actualNet)));
                    }
                }
            }

            //单价
            final double requiredSingleJinPriceAndConvert = UnitUtils.convertUnit(goodsSort.unit, dataBar.unit,
                    requiredOriginUpriceForTax);
            dataBar.unitPrice = decimalWithDotAndComma.format(requiredSingleJinPriceAndConvert / 100.00);
            dataBar.goodsCode = goodsSort.hsCode != null ? goodsSort.hsCode : "";
            dataBar.goodsOwnCode = goodsItem != null && goodsItem.getHsCode() != null ? goodsItem.getHsCode() : "";
            dataBar.goodsAgentNo = goodsItem != null && goodsItem.agentNo != null ? goodsItem.agentNo : "";
            dataBar.goodsDescription = goodsSort.specification != null ? goodsSort.specification : "";
            // Merged and unmerged rows differ only when the order quantity is zero. Merged rows
            // format the zero, while unmerged rows show the original order unit text instead.
            // Goods items that are not general goods, or that are not found, get an empty order
            // quantity in both cases.
            if (mergePrint) {
                //普通商品且按数量计
                if (goodsItem != null && (GoodsItem.AdModeType.GeneralGoods.getValue().equals(goodsItem.getAdMode())) && goodsItem.isCount()) {
                    //订单数
                    dataBar.orderNet = NumberFormatUtils.formatOrderQuantity(OrderDisplayHelper.roundWeightDown(dataBar.unit, goodsSort.getOrderNetX()));
                }
                //普通商品且按重量计
                else if (goodsItem != null && (GoodsItem.AdModeType.GeneralGoods.getValue().equals(goodsItem.getAdMode())) && goodsItem.isWeight()) {
                    //整支、活鸡特殊处理
                    final boolean isEntireZhi = PoultryGoodsDistribution.EntireZhi.getValue().equals(goodsItem.getDistributionX());
                    final boolean isLiveChicken = PoultryGoodsDistribution.LiveChicken.getValue().equals(goodsItem.getDistributionX());
                    // Entire-zhi and live-chicken goods show their piece count followed by the zhi
                    // unit, for example "5" plus that unit. A piece count of zero falls back to
                    // the rounded order quantity.
                    if (isEntireZhi || isLiveChicken) {
                        //数量，0则换成重量
                        dataBar.orderNet = goodsSort.getNumX() != 0 ? goodsSort.getNumX() + GoodsItem.WeightUnit.ZHI.getValue() : NumberFormatUtils.formatOrderQuantity(OrderDisplayHelper.roundWeightDown(dataBar.unit, goodsSort.getOrderNetX()));
                    } else {
                        //订单数
                        dataBar.orderNet = NumberFormatUtils.formatOrderQuantity(OrderDisplayHelper.roundWeightDown(dataBar.unit, goodsSort.getOrderNetX()));
                    }
                } else {
                    dataBar.orderNet = "";
                }
            } else {
                if (goodsItem != null && (GoodsItem.AdModeType.GeneralGoods.getValue().equals(goodsItem.getAdMode())) && goodsItem.isCount()) {
                    dataBar.orderNet = goodsSort.getOrderNetX() != 0 ? NumberFormatUtils.formatOrderQuantity(OrderDisplayHelper.roundWeightDown(dataBar.unit, goodsSort.getOrderNetX())) : originOrderUnit;
                } else if (goodsItem != null && (GoodsItem.AdModeType.GeneralGoods.getValue().equals(goodsItem.getAdMode())) && goodsItem.isWeight()) {
                    final boolean isEntireZhi = PoultryGoodsDistribution.EntireZhi.getValue().equals(goodsItem.getDistributionX());
                    final boolean isLiveChicken = PoultryGoodsDistribution.LiveChicken.getValue().equals(goodsItem.getDistributionX());
                    if (isEntireZhi || isLiveChicken) {
                        dataBar.orderNet = goodsSort.getNumX() != 0 ? goodsSort.getNumX() + GoodsItem.WeightUnit.ZHI.getValue() : NumberFormatUtils.formatOrderQuantity(OrderDisplayHelper.roundWeightDown(dataBar.unit, goodsSort.getOrderNetX()));
                    } else {
                        dataBar.orderNet = goodsSort.getOrderNetX() != 0 ? NumberFormatUtils.formatOrderQuantity(OrderDisplayHelper.roundWeightDown(dataBar.unit, goodsSort.getOrderNetX())) : originOrderUnit;
                    }
                } else {
                    dataBar.orderNet = "";
                }
            }
            //实发数
            dataBar.actualNet = goodsSort.getActualNetX() > 0 ? NumberFormatUtils.formatQuantity(OrderDisplayHelper.roundWeightDown(dataBar.unit, goodsSort.getActualNetX())) : "";
            //净重
            dataBar.netWeight = goodsSort.getActualNetX() > 0 ? NumberFormatUtils.formatQuantity(OrderDisplayHelper.roundWeightDown(dataBar.unit, goodsSort.getActualNetX())) : "";
            //毛重
            dataBar.grossWeight = decimalWithDot.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, grossWeight));
            //支数
            dataBar.zhiNumber = String.valueOf(totalZhi);
            //箱数
            dataBar.boxNumber = String.valueOf(totalCount);
            //实收数
            dataBar.quantityReceived = "";
            //税率
            dataBar.taxRate = nuprice + "%";
            // Each amount is price / 100 times the quantity rounded in the sort's own unit. For
            // example, 1250 and 2.0 give 25.00. A non-positive quantity leaves the amount null and
            // its text empty.
            Double orderMultiplyPrices = null;
            if (goodsSort.getOrderNetX() > 0) {
                //订单金额
                orderMultiplyPrices = MathUtils.multiply2(
                        MathUtils.divide2(goodsSort.getUpriceX(), 100),
                        OrderDisplayHelper.roundWeightDown(goodsSort.unit, goodsSort.getOrderNetX())
                );
                dataBar.amountCalcByOrder = decimalWithDotAndComma.format(orderMultiplyPrices);
            } else {
                dataBar.amountCalcByOrder = "";
            }
            Double actualMultiplyPrices = null;
            if (goodsSort.getActualNetX() > 0) {
                //实发金额
                actualMultiplyPrices = MathUtils.multiply2(
                        MathUtils.divide2(goodsSort.getUpriceX(), 100),
                        OrderDisplayHelper.roundWeightDown(goodsSort.unit, goodsSort.getActualNetX())
                );
                dataBar.amountCalcByActualQuantity = decimalWithDotAndComma.format(actualMultiplyPrices);
            } else {
                dataBar.amountCalcByActualQuantity = "";
            }
            //税额=金额-金额/(1+税率)
            if (hasAmountCalcByOrder && !hasAmountCalcByActualQuantity && orderMultiplyPrices != null) {
                final double taxAmount = MathUtils.subtract2(
                        orderMultiplyPrices,
                        MathUtils.divide2(orderMultiplyPrices,MathUtils.divide2(nuprice,100.0) + 1.0)
                );
                dataBar.taxAmount = decimalWithDotAndComma.format(taxAmount);
            } else if (!hasAmountCalcByOrder && hasAmountCalcByActualQuantity && actualMultiplyPrices != null) {
                final double taxAmount = MathUtils.subtract2(
                        actualMultiplyPrices,
                        MathUtils.divide2(actualMultiplyPrices,MathUtils.divide2(nuprice,100.0) + 1.0)
                );
                dataBar.taxAmount = decimalWithDotAndComma.format(taxAmount);
            } else {
                dataBar.taxAmount = "";
            }
            //备注
            final String orderNoteText = goodsSort.getNumberUnitAndNote().second;
            dataBar.note = orderNoteText != null ? orderNoteText : "";
            //配送明细
            dataBar.deliveryDetail = TextUtils.join("/", composedStrList);
            dataBarList.add(dataBar);
        }
        return dataBarList;
    }

    /**
     * Returns rows in print order: the title bar, every data row including wrapped delivery-detail
     * rows, then the total-weight row and the note row. Each part is skipped when the constructor
     * did not build it.
     */
    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> barList = new ArrayList<>();
        if (titleBar != null) {
            barList.add(titleBar);
        }
        if (dataList != null) {
            List<PmPage.CellItem> dataBarList;
            for (int i = 0; i < dataList.size(); i++) {
                dataBarList = dataList.get(i);
                barList.add(dataBarList);
            }
        }
        if (totalWeight != null) {
            barList.add(totalWeight);
        }
        if (noteBar != null) {
            barList.add(noteBar);
        }
        return barList;
    }

    /**
     * Wraps the total-weight row and the note row, each as a single-bar list, in that order. A
     * part that was not built adds no entry, so the result holds zero to two lists.
     */
    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        final List<List<PmPage.CellBar>> bottomBarList = new ArrayList<>();
        final List<PmPage.CellBar> totalWeightBarList = new ArrayList<>();
        final List<PmPage.CellBar> noteCaptionBarList = new ArrayList<>();
        if (totalWeight != null) {
            //合计重量
            totalWeightBarList.add(new PmPage.CellBar(totalWeight));
        }
        if (noteBar != null) {
            noteCaptionBarList.add(new PmPage.CellBar(noteBar));
        }
        if (totalWeightBarList.size() > 0) {
            bottomBarList.add(totalWeightBarList);
        }
        if (noteCaptionBarList.size() > 0) {
            bottomBarList.add(noteCaptionBarList);
        }
        return bottomBarList;

    }


    /**
     * Counts the same two optional parts that getBottomBar returns, so the count always equals the
     * size of that list.
     */
    @Override
    public int getBottomBarCount() {
        int bottomBarCount = 0;
        if (totalWeight != null) {
            bottomBarCount += 1;
        }
        if (noteBar != null) {
            bottomBarCount += 1;
        }
        return bottomBarCount;
    }

}
