/*
 * Builds a printable batch purchase order from a print template (PrintModule) and an order record.
 * The constructor fills the header strings and the table rows in one pass, then the footer
 * strings. Header and footer fields are set only for template options that are checked, and each
 * one is prefixed with that option's print tag. Table rows come from getDataBarList, which turns
 * each GoodsSort into a DataBar of formatted strings. Each row is then laid out cell by cell in
 * the order of the title bar, so data columns line up with their headers. getCellItemList returns
 * the header row followed by the data rows to the page renderer.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Each header and footer field stays null unless its option is checked in the template.
 */
public class PmBatchPurchaseOrder extends PmOrder {
    public String billingDate;
    public String supplierName;
    public String supplierCode;
    public String orderId;
    public String deliveryDate;
    public String biller;
    public String printTime;
    public String merchantPhone;
    public String merchantAddress;
    public String footerCustomField1TotalLine;
    public String footerCustomField2TotalLine;
    public String footerCustomField3;
    public String footerCustomField4;
    public String footerCustomField5;
    public String footerCustomField6;

    /**
     * The order data comes entirely from jsonData.orderRecord. The template supplies the title,
     * the header and footer options, and the column layout.
     */
    public PmBatchPurchaseOrder(PrintModule tableModule, PaperFormat paperFormat, int size, PmData.PmBatchPurchaseData jsonData) {
        super(jsonData, paperFormat, size);
        PrintModule.TableHeader printOption = tableModule.tableHeader;
        // With no table header or no title, the title is the empty string rather than null.
        String orderTitle = (printOption != null && printOption.getTitle() != null) ? printOption.getTitle() : "";
        OrderRecord orders = jsonData.orderRecord;
        String merchantPhone = jsonData.merchantPhone;
        String merchantAddress = jsonData.merchantAddress;
        String supplierName = orders.name;
        // Looks up the supplier code by the order's pid with no extra conditions. If there is no
        // record, or its code is null, supplierCode stays "".
        ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orders.getPid(), new WhereCondition[0]);
        String supplierCode = "";
        if (consumptionDetail != null && consumptionDetail.getMch_sn() != null) {
            supplierCode = consumptionDetail.getMch_sn();
        }
        String orderId = null;
        CustomerInfo customerInfo = orders.getCustomerInfoX();
        // The customer's gzh_appid takes priority as the displayed order id.
        if (customerInfo != null && orders.getCustomerInfoX().gzh_appid != null) {
            orderId = orders.getCustomerInfoX().gzh_appid;
        }
        // Falls back to orderNo when no gzh_appid was found or it was empty; for example, a
        // customer with gzh_appid "" still shows orderNo.
        if (TextUtils.isEmpty(orderId)) {
            orderId = orders.orderNo;
        }
        Long deliveryTime = null;
        if (orders.getDeliveryTimeX() != null && orders.getDeliveryTimeX().time2 != null) {
            deliveryTime = orders.getDeliveryTimeX().time2;
        }
        // Without a delivery time the date prints as an empty string, but the tag is still added
        // if the option is checked.
        String deliveryDate = deliveryTime != null ? DateUtils.format("yyyy年MM月dd日", deliveryTime)  : "";
        // Unlike the delivery date, the billing date is always formatted, from the order's
        // finishTime.
        String billingDate = DateUtils.format("yyyy年MM月dd日", orders.finishTime);
        title = orderTitle;
        fileName = getFileName(orders.getName(), "批量采购单");
        if (printOption != null) {
            List<PrintModule.PairChecked> headerOptions = printOption.itemList;
            if (headerOptions != null) {
                for (PrintModule.PairChecked option : headerOptions) {
                    // The locals declared above have the same names as the fields, so the "this."
                    // prefix is what stores the text in the field. If the tag is "Tel:" and the
                    // phone is "123", merchantPhone becomes "Tel:123".
                    if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        this.merchantAddress = option.getPrintTag() + merchantAddress;
                    } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                        this.merchantPhone = option.getPrintTag() + merchantPhone;
                    } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.supplierName.name())) {
                        this.supplierName = option.getPrintTag() + supplierName;
                    } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.supplierCode.name())) {
                        this.supplierCode = option.getPrintTag() + supplierCode;
                    } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                        this.orderId = option.getPrintTag() + orderId;
                    } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.deliveryDate.name())) {
                        this.deliveryDate = option.getPrintTag() + deliveryDate;
                    } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                        this.billingDate = option.getPrintTag() + billingDate;
                    }
                }
            }
        }

        //2.组合表格标题栏
        paperWidth = paperFormat.getPaperWidthOfChar();
        // Paper width is measured in characters, and mid is half of it; on 48-character paper, mid
        // is 24. getTitleBar uses mid to size the columns.
        paperHeight = paperFormat.getPaperHeight();
        // An empty result means no unit is forced, and each goods item keeps its own unit.
        String forceGoodsUnit = PrintContentParam.PrintUnit.getUnit(jsonData.printUnit);
        int mid = paperWidth / 2;
        if (!ActivityBrief.isPoultrySortMode(jsonData.activityMode)
                && !ActivityBrief.isStoreMode(jsonData.activityMode)
                && !ActivityBrief.isSupplyHkMode(jsonData.activityMode)) {
            ActivityBrief.isPorkWholesaleDistributionMode(jsonData.activityMode);
        }
        List<GoodsSort> goodsList = orders.sortedList;
        List<PrintModule.WidthRatio> goodsOptions = tableModule.detailSettingList;
        // Without column settings, titleBar and dataList stay unset and the table prints nothing.
        if (goodsOptions != null) {
            titleBar = getTitleBar(goodsOptions, mid);
            dataList = new ArrayList<>();
            List<DataBar> dataBarList = getDataBarList(goodsList, jsonData, forceGoodsUnit);
            for (DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> contentList = new ArrayList<>();
                // Each cell copies its width and ratio from the matching header cell. A header
                // whose field name matches none of these branches gets no cell in this row.
                for (PmPage.CellItem title : titleBar) {
                    if (title.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.lineNumber);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.clientName.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.clientName);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.goodsName);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.goodsCode);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.goodsDescription.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.goodsSpecification);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.unit);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.number.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.number);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.zhiNumber.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.zhiNumber);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.unitPrice.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.unitPrice);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.taxAmount.name())) {
                        // The taxAmount column shows the row amount computed in getDataBarList.
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.amount);
                        contentList.add(con);
                    } else if (title.fieldName.equals(PrintModule.FieldName.note.name())) {
                        PmPage.CellItem con = new PmPage.CellItem(title.getCellWidth(), title.getRatio(), dataBar.note);
                        contentList.add(con);
                    }
                }
                dataList.add(contentList);
            }
        }

        //4.打印时间
        String printTime = DateUtils.format("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime());

        //7.追加表格尾
        List<PrintModule.PairChecked> bottomOptions = tableModule.tableFooterList;
        if (bottomOptions != null) {
            if (TextUtils.isEmpty(forceGoodsUnit)) {
                GoodsItem.WeightUnit.getPublicWeightUnit();
            }
            if (goodsList != null) {
                for (GoodsSort sort : goodsList) {
                    if (GoodsItem.NumberUnit.isNumberUnit(sort.unit)) {
                        sort.getActualNetX();
                    }
                    sort.getZhiNumber();
                    sort.getBoxNumber();
                }
            }
            // Footer options follow the same rule as header options: only checked options are
            // used, and each value starts with its tag.
            for (PrintModule.PairChecked option : bottomOptions) {
                if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    // The two total-line fields hold only the tag, with no value appended.
                    this.footerCustomField1TotalLine = option.getPrintTag() ;
                } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    this.footerCustomField2TotalLine = option.getPrintTag() ;
                } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    // The biller name comes from note2 and is "" when note2 is null.
                    String billerName = orders.note2 != null ? orders.note2 : "";
                    this.biller = option.getPrintTag() + billerName;
                } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.printTime.name())) {
                    this.printTime = option.getPrintTag() + printTime;
                } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                    // Custom fields 3 to 6 get the tag followed by twelve spaces, leaving blank
                    // space after the label on the printout.
                    this.footerCustomField3 = option.getPrintTag() + "            ";
                } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                    this.footerCustomField4 = option.getPrintTag() + "            ";
                } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                    this.footerCustomField5 = option.getPrintTag() + "            ";
                } else if (option.isChecked() && option.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                    this.footerCustomField6 = option.getPrintTag() + "            ";
                }
            }
        }
    }

    /**
     * Builds one DataBar per goods item, in list order, with every value already formatted as a
     * string.
     */
    public static List<DataBar> getDataBarList(List<GoodsSort> goodsList, PmData.PmBatchPurchaseData jsonData, String forceGoodsUnit) {
        if (!ActivityBrief.isPoultrySortMode(jsonData.activityMode)
                && !ActivityBrief.isStoreMode(jsonData.activityMode)
                && !ActivityBrief.isSupplyHkMode(jsonData.activityMode)) {
            ActivityBrief.isPorkWholesaleDistributionMode(jsonData.activityMode);
        }
        Double orderGoodsUpriceX;
        Double amountForFive;
        // df has no grouping and is used for quantities (1234.5 becomes "1234.50"). df1 adds
        // thousands separators and is used for money (1234.5 becomes "1,234.50"). With HALF_UP,
        // 2.125 becomes "2.13".
        DecimalFormat df = new DecimalFormat("###0.00");
        DecimalFormat df1 = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        df1.setRoundingMode(RoundingMode.HALF_UP);
        List<DataBar> dataBarList = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            GoodsSort goods = goodsList.get(i);
            DataBar dataBar = new DataBar();
            // Line numbers start at 1.
            dataBar.lineNumber = String.valueOf(i + 1);
            dataBar.clientName = goods.getNote1()!= null ?goods.getNote1() : "";
            dataBar.goodsName = goods.name;
            // The forced unit replaces the item's unit only when one is forced and the item's unit
            // is not a standard number unit; otherwise goods.unit is used.
            dataBar.unit = !TextUtils.isEmpty(forceGoodsUnit) && !GoodsItem.NumberUnit.isStandard(goods.unit) ? forceGoodsUnit : goods.unit;
            int number = goods.getNumX();
            double unitPrice = goods.getUpriceX();
            // The unit price is converted from the item's own unit into the displayed unit, so
            // price and unit agree on the printout.
            orderGoodsUpriceX = UnitUtils.convertUnit(goods.unit, dataBar.unit, unitPrice);
            dataBar.goodsCode = goods.hsCode != null ? goods.hsCode : "";
            dataBar.goodsSpecification = goods.specification != null ? goods.specification : "";
            // When the order net is zero or negative, the quantity is blank. Otherwise it is
            // rounded down for the displayed unit, then formatted with two decimals.
            dataBar.number = goods.getOrderNetX() > 0 ? df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit , goods.getOrderNetX())) : "";
            dataBar.zhiNumber = String.valueOf(number);
            // The converted price is divided by 100 before formatting; for example, 1250 becomes
            // "12.50".
            dataBar.unitPrice = df1.format(orderGoodsUpriceX / 100);
            // The amount is the unit price times the order net rounded down in the item's own
            // unit. It stays null, and prints blank, when the net is not positive.
            amountForFive = goods.getOrderNetX() > 0 ? MathUtils.multiply2(goods.getUpriceX(), OrderDisplayHelper.roundWeightDown(goods.unit , goods.getOrderNetX())) : null;
            dataBar.amount = amountForFive != null ? df1.format(amountForFive) : "";
            dataBar.note = goods.getNote3()!=null? goods.getNote3(): "";
            dataBarList.add(dataBar);
        }
        return dataBarList;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> bottomBar = new ArrayList<>();
        List<PmPage.CellBar> leftBottomBarContentList = new ArrayList<>();
        List<PmPage.CellBar> rightBottomBarContentList = new ArrayList<>();
        if (leftBottomBarContentList.size() > 0) bottomBar.add(leftBottomBarContentList);
        if (rightBottomBarContentList.size() > 0) bottomBar.add(rightBottomBarContentList);

        return bottomBar;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> cellItemList = new ArrayList<>();
        if (titleBar != null) cellItemList.add(titleBar);
        if (dataList != null) cellItemList.addAll(dataList);
        return cellItemList;
    }

    @Override
    public int getBottomBarCount() {
        return 0;
    }

    /**
     * One table row of display-ready strings. Each field feeds the column with the matching field
     * name in the constructor's layout loop.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String clientName;
        public String unit;
        public String number;
        public String zhiNumber;
        public String unitPrice;
        public String amount;
        public String goodsCode;
        public String goodsSpecification;
        public String note;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getClientName() {
            return clientName;
        }

        public String getUnit() {
            return unit;
        }

        public String getNumber() {
            return number;
        }

        public String getZhiNumber() {
            return zhiNumber;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getAmount() {
            return amount;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsSpecification() {
            return goodsSpecification;
        }

        public String getNote() {
            return note;
        }
    }
}
