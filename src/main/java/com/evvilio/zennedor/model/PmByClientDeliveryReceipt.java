/*
 * Turns a print template and one client's receipt data into ready-to-print header fields, goods
 * table rows and footer totals. The constructor walks the template's header and footer items. For
 * each checked item it stores the item's print tag joined with the matching value, so unchecked or
 * absent items leave their fields null. Goods rows come from getDataBarList, which converts each
 * sort entry into a DataBar of display strings. The constructor then copies those strings into
 * cells in the title bar's column order. getCellItemList returns the title bar followed by the
 * rows, and this receipt never has a bottom bar.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/*按客户分类送货单*/
public class PmByClientDeliveryReceipt extends PmOrder {

    //head
    public String clientName;
    public String clientNumber;
    public String orderId;
    public String route;
    public String deliveryDate;
    public String billingDate;
    public String department;
    /**
     * Unlike the other header fields, this gets only the item's print tag, with no data value
     * appended.
     */
    public String headerCustomFieldTotalLine;//自定义显示行

    //total
    public String pieceNumberSubtotal; // 件数小计（多少箱）
    public String zhiNumberSubtotal;   // 支数小计
    /**
     * Despite the name, only entries whose unit is a number unit add their actual net amount to
     * this total; the sum is rounded down for the unit and shown with two decimals.
     */
    public String totalWeight; // 总重量

    //footer
    public String footerCompanyName;
    public String biller;
    public String footerMerchantAddress;
    public String footerMerchantPhone;
    public String footerCustomField1TotalLine;//自定义1显示行
    public String footerCustomField2TotalLine;//自定义2显示行
    /**
     * Captured once, when the constructor runs, not when the page is printed.
     */
    public String printTime; // 打印时间


    /**
     * The code dereferences printModule, paperFormat, dataReceipt.byClientDeliveryPage and its
     * gridItem without null checks, so all of them must be present.
     */
    public PmByClientDeliveryReceipt(PrintModule printModule, PaperFormat paperFormat, int copies,
                                     PmData.PmByClientDeliveryDataReceipt dataReceipt) {
        super(dataReceipt, paperFormat, copies);
        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        // Falls back to an empty title when the template has no table header or the header has no
        // title.
        String headerTitle = tableHeader != null ? (tableHeader.getTitle() != null ? tableHeader.getTitle() : "") : "";

        String merchantPhone = dataReceipt.merchantPhone;
        String merchantAddress = dataReceipt.merchantAddress;
        String _clientName = dataReceipt.byClientDeliveryPage.gridItem.pidName == null ? "" : dataReceipt.byClientDeliveryPage.gridItem.pidName;
        ConsumptionDetail _cardInfo = dataReceipt.byClientDeliveryPage.gridItem.cardInfo;
        String _clientNumber = dataReceipt.byClientDeliveryPage.gridItem.mchSn == null ? "" : dataReceipt.byClientDeliveryPage.gridItem.mchSn;
        // An order is used only when the list holds exactly one. With zero or several orders,
        // department, order id and biller all fall back to empty text.
        OrderRecord order = dataReceipt.byClientDeliveryPage.orderList != null &&
                dataReceipt.byClientDeliveryPage.orderList.size() == 1 ? dataReceipt.byClientDeliveryPage.orderList.get(0) : null;//订单info
        String _goodsDepartment = order != null && order.getCustomerInfoX() != null && order.getCustomerInfoX().sub_appid != null ? order.getCustomerInfoX().sub_appid : "";//部门
        // The customer's gzh_appid is preferred as the order id. If it is null or empty, the order
        // number is used instead, and with no order the id is "".
        String _orderId = order != null && order.getCustomerInfoX() != null && order.getCustomerInfoX().gzh_appid != null ? order.getCustomerInfoX().gzh_appid : null;
        if (TextUtils.isEmpty(_orderId)) {
            _orderId = order != null ? (order.orderNo == null ? "" : order.orderNo) : "";
        }
        String route = dataReceipt.byClientDeliveryPage.route == null ? "" : dataReceipt.byClientDeliveryPage.route;//线路
        String deliveryDate = dataReceipt.byClientDeliveryPage.deliveryDate == null ? "" : dataReceipt.byClientDeliveryPage.deliveryDate;//送货日期
        String billingDate = dataReceipt.byClientDeliveryPage.billingDate == null ? "" : dataReceipt.byClientDeliveryPage.billingDate;//开单日期
        this.title = headerTitle;
        // The file name is built from the merchant name and the fixed label for a delivery note.
        this.fileName = getFileName(dataReceipt.merchantName, "出货单");

        List<GoodsSort> sortList = dataReceipt.byClientDeliveryPage.gridItem.sortList;
        // Checked items whose field name matches nothing here are ignored. If two checked items
        // share a field name, the later one overwrites the earlier.
        if (tableHeader != null) {//自定义打印的项目名称
            List<PrintModule.PairChecked> itemList = tableHeader.itemList;
            if (itemList != null) {
                for (PrintModule.PairChecked item : itemList) {
                    if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.customFieldTotalLine.name())) {
                        this.headerCustomFieldTotalLine = item.getPrintTag();
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                        this.clientName = item.getPrintTag() + _clientName;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.clientNumber.name())) {
                        this.clientNumber = item.getPrintTag() + _clientNumber;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                        this.orderId = item.getPrintTag() + _orderId;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.route.name())) {
                        this.route = item.getPrintTag() + route;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.deliveryDate.name())) {
                        this.deliveryDate = item.getPrintTag() + deliveryDate;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                        this.billingDate = item.getPrintTag() + billingDate;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.department.name())) {
                        this.department = item.getPrintTag() + _goodsDepartment;
                    }
                }
            }
        }

        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();

        // The receipt's print unit code is turned into a unit label. An empty label is replaced
        // further down, when the footer weight total is built.
        String measurementUnit = PrintContentParam.PrintUnit.getUnit(Integer.valueOf(dataReceipt.printUnit));
        // For example, a 48-character-wide paper gives 24 wide characters, and getTitleBar uses
        // that figure to size the columns.
        int halfOfChars = paperWidth / 2;//纸张有多少个宽字符（一个宽字符，ASCII宽度为2）
        //商品
        ArrayMap<Integer, GoodsItem> goodsAidMap = new ArrayMap<>();
        // Rows and title bar are built only when the template has detail settings. Otherwise both
        // keep their inherited values, which getCellItemList tolerates being null.
        if (printModule.detailSettingList != null) {
            titleBar = getTitleBar(printModule.detailSettingList, halfOfChars);
            dataList = new ArrayList<>();
            // sortList must be non-null here, because getDataBarList calls size() on it directly.
            List<GoodsItem> goodsList = ConsumptionKeyBuilder.loadGoodsItemsBySorts(sortList);
            for (GoodsItem gi : goodsList) {
                goodsAidMap.put(gi.getMid(), gi);
            }
            /****本单数据****/
            List<DataBar> datBars = getDataBarList(sortList, dataReceipt.aid, dataReceipt.psfFree, dataReceipt.activityMode, measurementUnit, goodsAidMap);//商品数据数据
            // Each row follows the title bar's column order. A column whose field name matches
            // none of the listed fields gets no cell, so that row ends up shorter than the title
            // bar.
            for (DataBar bar : datBars) {
                List<PmPage.CellItem> cellItemList = new ArrayList<>();
                for (PmPage.CellItem cell : titleBar) {
                    if (cell.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        cellItemList.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), bar.lineNumber));//序号
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        cellItemList.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), bar.goodsName));//品名
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                        cellItemList.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), bar.goodsAgentNo));//商品代码
                    } else if (cell.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        cellItemList.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), bar.unit));//单位
                    } else if (cell.fieldName.equals(PrintModule.FieldName.orderNumber.name())) {
                        cellItemList.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), bar.orderNumber));//订货数
                    } else if (cell.fieldName.equals(PrintModule.FieldName.sortNumber.name())) {
                        cellItemList.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), bar.sortNumber));//实发数
                    } else if (cell.fieldName.equals(PrintModule.FieldName.specificationNote.name())) {
                        cellItemList.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), bar.specificationNote));//规格
                    }
                }
                dataList.add(cellItemList);
            }
        }
        //合计
        List<PrintModule.PairChecked> itemList = printModule.tableFooterList;
        if (itemList != null) {
            // When the print unit gives no label, the unit is derived from the account id,
            // free-shipping value and activity mode instead.
            String unit = measurementUnit;
            if (TextUtils.isEmpty(unit)) {
                unit = UnitUtils.getMeasurementUnit(dataReceipt.aid, dataReceipt.psfFree, dataReceipt.activityMode);//单位
            }

            int boxesTotal = 0;//箱
            int zhiTotal = 0;//支
            int netum = 0;// 计数单位商品的实发总量
            // Example: two entries with box counts 3 and 2 and zhi counts 10 and 0 give "5" plus
            // JIAN and "10" plus ZHI. Only number-unit entries add to netum.
            if (sortList != null) {
                for (GoodsSort goodsSort : sortList) {//本次单据数据
                    if (GoodsItem.NumberUnit.isNumberUnit(goodsSort.unit)) {
                        netum += goodsSort.getActualNetX();
                    }
                    zhiTotal += goodsSort.getZhiNumber();//支-实发
                    boxesTotal += goodsSort.getBoxNumber();//箱-实发
                }
            }
            String boxSummaryX = String.valueOf(boxesTotal) + GoodsItem.WeightUnit.JIAN.getValue();
            String zhiSummaryX = String.valueOf(zhiTotal) + GoodsItem.WeightUnit.ZHI.getValue();
            // The total is rounded down for the chosen unit, formatted with two padded decimals,
            // and then the unit text is appended.
            String totalWeightS = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit,(netum))) + unit;
            String nowTimeS = DateUtils.format("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime());
            // Same rule as the header loop: only checked items set a field, and a later duplicate
            // field name wins.
            for (PrintModule.PairChecked item : itemList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.pieceNumberSubtotal.name())) {
                    this.pieceNumberSubtotal = item.getPrintTag() + boxSummaryX;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.zhiNumberSubtotal.name())) {
                    this.zhiNumberSubtotal = item.getPrintTag() + zhiSummaryX;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.totalWeight.name())) {
                    this.totalWeight = item.getPrintTag() + totalWeightS;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.companyName.name())) {
                    this.footerCompanyName = item.getPrintTag() + (dataReceipt.merchantName == null ? "" : dataReceipt.merchantName);//商户名称
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    // The biller comes from the single order's note2, or "" when there is no
                    // single order.
                    this.biller = item.getPrintTag() + (order != null ? (order.note2 == null ? "" : order.note2) : "");//开单员
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    this.footerMerchantAddress = item.getPrintTag() + merchantAddress;//商户地址
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    this.footerMerchantPhone = item.getPrintTag() + merchantPhone;//商户电话
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    // The custom footer lines, like the header one, carry only their print tag.
                    this.footerCustomField1TotalLine = item.getPrintTag();
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    this.footerCustomField2TotalLine = item.getPrintTag();
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.printTime.name())) {
                    this.printTime = item.getPrintTag() + nowTimeS;
                }
            }
        }
    }


    /**
     * Builds one DataBar per sort entry, in list order, numbered from 1. Each bar's unit is
     * resolved per row, and that row unit is used for the rounding and the suffix of its order and
     * actual amounts.
     */
    public static List<DataBar> getDataBarList(List<GoodsSort> goodsForSaleList, String aid, long psfFree, int activityMode, String unit, ArrayMap<Integer, GoodsItem> goodsAidMap) {
        List<DataBar> dataBarList = new ArrayList<>();//多个商品信息集合
        int barOrder = 1;//序号
        for (int i = 0; i < goodsForSaleList.size(); i++) {
            GoodsSort goodsSort = goodsForSaleList.get(i);
            // If no goods item matches the entry's gid, the agent number is empty and the row
            // takes the non-entire-zhi path for both amounts.
            GoodsItem _goodsAidAll = goodsAidMap.get(goodsSort.getGid());
            boolean isX = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit());
            // The row unit combines the receipt-wide unit, the entry's own unit and whether that
            // unit is a number unit.
            String unit_ = PrintLabel.getUnit(unit, goodsSort.getUnit(), isX, aid, psfFree, activityMode);
            // The specification text is the second part of the pair returned by
            // getNumberUnitAndNote. A null value becomes "" in the bar.
            String specialNote = goodsSort.getNumberUnitAndNote().second;

            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(barOrder);//序号
            dataBar.goodsName = goodsSort.name;//品名
            dataBar.goodsAgentNo = _goodsAidAll == null ? "" : (_goodsAidAll.agentNo == null ? "" : _goodsAidAll.agentNo);//商品代码
            dataBar.unit = unit_;//单位

            // Entire-zhi example: an order quantity of 25 gives "25" plus ZHI. If
            // pieceNumberPlusZhiNumber returns non-empty text, that text is added after a "/".
            if (_goodsAidAll != null && _goodsAidAll.isEntireZhi()) {//整支商品
                //支-订货, 件/零散数-订货
                String orderNum = goodsSort.getNumX() + GoodsItem.WeightUnit.ZHI.getValue();//订货数
                String orderBoxNum = PrintLabel.pieceNumberPlusZhiNumber(goodsSort.getNumX(), _goodsAidAll);//订货件/零散支
                List<String> orderJoinList = new ArrayList<>();
                orderJoinList.add(orderNum);
                if (!TextUtils.isEmpty(orderBoxNum)) {
                    orderJoinList.add(orderBoxNum);
                }
                dataBar.orderNumber = TextUtils.join("/", orderJoinList);//订货数
            } else {
                // Other goods show the ordered net amount, rounded down for the row unit, with two
                // decimals and the unit appended.
                dataBar.orderNumber = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(dataBar.unit,(goodsSort.getOrderNetX()))) + dataBar.unit;//订货数
            }
            //实发数
            String actNum = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit_,(goodsSort.getActualNetX()))) + unit_;//实发数
            List<String> stringList = new ArrayList<>();
            stringList.add(actNum);
            String orderType = unit_;
            // Entire-zhi goods add both the zhi count and the box count, giving three parts joined
            // by "/". This branch takes priority over the number-unit check below.
            if (_goodsAidAll != null && _goodsAidAll.isEntireZhi()) {//整支商品
                String zhiNum = goodsSort.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue();//支-实发
                String boxesNum = goodsSort.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue();//件/零散数-实发
                stringList.add(zhiNum);
                stringList.add(boxesNum);
            } else if (GoodsItem.NumberUnit.isNumberUnit(orderType)) {
                String boxesNum = goodsSort.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue();//件/零散数-实发
                stringList.add(boxesNum);
            }
            dataBar.sortNumber = TextUtils.join("/", stringList);//实发数
            dataBar.specificationNote = specialNote != null ? specialNote : "";// 规格
            dataBarList.add(dataBar);
            // Advanced once per entry, so the line number always equals the list index plus one.
            barOrder += 1;
        }
        return dataBarList;
    }

    @Override
    public int getBottomBarCount() {
        // Zero, consistent with getBottomBar returning an empty list.
        return 0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // The title bar is added first, so it prints above the data rows. Either part is skipped
        // when it is null.
        List<List<PmPage.CellItem>> list = new ArrayList<>();
        if (titleBar != null) {
            list.add(titleBar);
        }
        if (dataList != null) {
            list.addAll(dataList);
        }
        return list;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        return new ArrayList<>();
    }

    //数据
    public static class DataBar {
        public String lineNumber;//序号
        public String goodsName;//品名
        public String goodsAgentNo; // 商品代码
        public String unit;//单位
        public String orderNumber;//订货数
        public String sortNumber;//实发数
        public String specificationNote;//规格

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

        public String getSortNumber() {
            return sortNumber;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }

        public String getUnit() {
            return unit;
        }

    }
}
