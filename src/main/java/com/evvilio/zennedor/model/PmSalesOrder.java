/*
 * Builds the printable model of a sales delivery slip from one order record. The constructor reads
 * the order, its consumption detail and the print module settings. It fills the header text fields
 * from the checked header items and turns each item note into a DataBar row, then into a list of
 * cells that follows the title bar's column order. In four activity modes it also folds in
 * damage-and-return records. It then fills the footer bars (totals, weight totals, debt and note)
 * and the footer text fields. getBottomBar, getBottomBarCount and getCellItemList only read what
 * the constructor stored, and createPayIdParam builds a payment request from the order's debt
 * entry. Money is held in hundredths and divided by 100 for display.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PmPage.CellBar;
import com.evvilio.zennedor.model.PmPage.CellItem;
import com.evvilio.zennedor.model.PrintModule.FieldName;
import com.evvilio.zennedor.model.PrintModule.PairChecked;
import com.evvilio.zennedor.model.PrintModule.TableHeader;
import com.evvilio.zennedor.model.PrintModule.WidthRatio;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItem.MeasurementType;
import com.evvilio.network.api.bean.GoodsItem.NumberUnit;
import com.evvilio.network.api.bean.GoodsItem.WeightUnit;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderType;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam.ModifyItem;
import com.evvilio.network.param.OrderModifyMchParam.RecordModifyType;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.param.PayWithAuthCodeParam;
import com.evvilio.network.util.DateUtils;

import app.order.print.ApiRequestHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.UnitUtils;
import app.text.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Every public field below is set, if at all, inside the constructor. Any header or footer field
 * whose print item is unchecked or absent stays null, and the bar getters treat null as "not
 * printed".
 */
public class PmSalesOrder extends PmOrder {
    /**
     * One table row of display text. Each field is a ready-to-print string, and values that cannot
     * be shown are set to an empty string rather than null. The constructor reads most fields
     * through getters, but reads weight and finalUser directly because they have no getter here.
     */
    public static class DataBar {
        public String amountAfterTax;
        public String amountBeforeTax;
        public String averageWeight;
        public String boxNumber;
        public String boxWeight;
        public String clientGoodsCode;
        public String clientGoodsName;
        public String finalUser;
        public String goodsAgentNo;
        public String goodsClientDescription;
        public String goodsCode;
        public String goodsDescription;
        public String goodsName;
        public String goodsOwnCode;
        public String goodsOwnDescription;
        public String goodsOwnName;
        public String goodsSn;
        public String grossWeight;
        public String lineNumber;
        public String netWeight;
        public String note;
        public String note1;
        public String note2;
        public String note3;
        public String note4;
        /**
         * Holds the formatted net quantity of the line; netWeight receives the same value.
         */
        public String number;
        public String orderQuantity;
        /**
         * Despite its name, this holds the note's introduceNum converted to the row unit and
         * formatted as money, not a unit price.
         */
        public String price;
        public String quantityReceived;
        public String specificationNote;
        public String taxAmount;
        public String taxRate;
        public String unit;
        /**
         * For note rows this is the unit price after unit conversion, with tax stripped only when
         * the title bar has a tax column. For modify rows it is the converted sell price.
         */
        public String unitPrice;
        public String unitPriceAfterTax;
        public String unitPriceBeforeTax;
        public String weight;
        /**
         * Count of zhi for the row: the crate option totals plus, for whole-zhi goods, the
         * rounded-down net quantity.
         */
        public String zhiNumber;

        public String getAmountAfterTax() {
            return amountAfterTax;
        }

        public String getAmountBeforeTax() {
            return amountBeforeTax;
        }

        public String getAverageWeight() {
            return averageWeight;
        }

        public String getBoxNumber() {
            return boxNumber;
        }

        public String getBoxWeight() {
            return boxWeight;
        }

        public String getClientGoodsCode() {
            return clientGoodsCode;
        }

        public String getClientGoodsName() {
            return clientGoodsName;
        }

        public String getGoodsAgentNo() {
            return goodsAgentNo;
        }

        public String getGoodsClientDescription() {
            return goodsClientDescription;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsDescription() {
            return goodsDescription;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsOwnCode() {
            return goodsOwnCode;
        }

        public String getGoodsOwnDescription() {
            return goodsOwnDescription;
        }

        public String getGoodsOwnName() {
            return goodsOwnName;
        }

        public String getGoodsSn() {
            return goodsSn;
        }

        public String getGrossWeight() {
            return grossWeight;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getNetWeight() {
            return netWeight;
        }

        public String getNote() {
            return note;
        }

        public String getNote1() {
            return note1;
        }

        public String getNote2() {
            return note2;
        }

        public String getNote3() {
            return note3;
        }

        public String getNote4() {
            return note4;
        }

        public String getNumber() {
            return number;
        }

        public String getOrderQuantity() {
            return orderQuantity;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantityReceived() {
            return quantityReceived;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }

        public String getTaxAmount() {
            return taxAmount;
        }

        public String getTaxRate() {
            return taxRate;
        }

        public String getUnit() {
            return unit;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getUnitPriceAfterTax() {
            return unitPriceAfterTax;
        }

        public String getUnitPriceBeforeTax() {
            return unitPriceBeforeTax;
        }

        public String getZhiNumber() {
            return zhiNumber;
        }
    }

    /**
     * Defaults to true and is overwritten only by a tableTail footer item, which copies that
     * item's checked flag whether it is checked or not.
     */
    public boolean pageNumber = true;
    /**
     * Header texts are built as the item's print tag followed by the value. The total-line
     * variants hold only the tag.
     */
    public String headerCustomFieldTotalLine;
    public String merchantAddress;
    public String merchantPhone;
    public String clientName;
    public String clientNumber;
    public String orderId;
    public String route;
    public String deliveryDate;
    public String billingDate;
    public String printDate;
    public String department;
    public String pieceNumberText;
    public String settlementMethod;
    public String headerCustomField1;
    public String headerCustomField2;
    public String headerCustomField3;
    public String headerCustomField4;
    public String headerCustomField5;
    public String headerCustomField6TotalLine;
    public String payMethod;
    /**
     * Footer bars: each stays null unless its footer item is checked (and, for the debt bars, the
     * order has a pid). The getters below skip null bars.
     */
    public List<CellItem> totalBar;
    public List<CellItem> totalWeight;
    public List<CellItem> debtBar;
    public List<CellItem> currentDebtBar;
    public List<CellItem> noteBar;

    public String receivePaymentQrCodeUrl;
    /**
     * Set to true only when a checked receivePaymentQrCode item appears in the header list.
     */
    public boolean receivePaymentQrCodeSwitch;
    public String companyName;
    public String footerMerchantAddress;
    public String footerMerchantPhone;
    public String footerCustomField1TotalLine;
    public String footerCustomField2TotalLine;
    public String customerSignature;
    public String biller;
    public String footerCustomField3;
    public String footerCustomField4;
    public String footerCustomField5;
    public String footerCustomField6;

    /**
     * The constructor does all the work in a fixed order: it derives the header values, applies
     * the checked header items, builds the title bar and data rows, and then builds the footer
     * bars. It dereferences data.orderRecord and printModule without checks, so both must be
     * non-null. Several locals share names with fields: a plain name reads the computed local
     * value, and "this." writes the field that gets printed.
     */
    public PmSalesOrder(PrintModule printModule, PaperFormat format, int width, PmData.PmSalesData data) {
        super(data, format, width);
        // Money formatter with thousands grouping, two decimals and half-up rounding. For example,
        // 123456 hundredths divided by 100 gives 1234.56, which prints as "1,234.56".
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        TableHeader tableHeader = printModule.tableHeader;
        // An absent header or title gives an empty title rather than null.
        title = (tableHeader != null && tableHeader.getTitle() != null) ? tableHeader.getTitle() : "";
        OrderRecord orderRecord = data.orderRecord;
        String companyPhone = data.merchantPhone;
        String companyAddress = data.merchantAddress;
        String clientName = orderRecord.name;
        // A print count of 3 gives "3件". A count of zero or less gives an empty string, so the
        // piece-number field then shows only its tag.
        String pieceNumber =
                (orderRecord.getPrintNumX() > 0) ? (orderRecord.getPrintNumX() + "件") : "";

        // The detail is looked up by the order's pid and may be null. Every later use checks for
        // null and falls back to an empty string, or, for balanceAmount, to null.
        ConsumptionDetail consumptionDetail =
                DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
        String clientNumber = (consumptionDetail != null && consumptionDetail.getMch_sn() != null) ?
                consumptionDetail.getMch_sn() : "";
        // Customer info and its sub_appid may each be missing, and both cases yield an empty
        // department.
        String department =
                (orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_appid != null) ?
                        orderRecord.getCustomerInfoX().sub_appid : "";
        String orderId = StringUtils.nullToEmpty(orderRecord.getOrderNoX());
        String settlementMethod = getSettlementMethodText(consumptionDetail);

        // For hybrid payments the text stored in the customer info's address3 is preferred.
        // Otherwise, or when that text is missing, the pay type's own description is used. If that
        // is also null, the result is an empty string, so payMethod is never null after these
        // steps.
        String payMethod = null;
        if (orderRecord.paytype == CardAddMinusParam.PayType.HYBRID_PAYMENT.getValue().intValue()) {
            if (orderRecord.getCustomerInfoX() != null
                    && orderRecord.getCustomerInfoX().address3 != null) {
                payMethod = orderRecord.getCustomerInfoX().address3;
            }
        }

        if (payMethod == null) {
            payMethod = CardAddMinusParam.PayType.getDescribe(orderRecord.paytype);
        }

        if (payMethod == null) {
            payMethod = "";
        }

        String route = (consumptionDetail != null && consumptionDetail.getMch_auth() != null) ?
                consumptionDetail.getMch_auth() : "";
        // The detail's money is truncated to int and negated. For example, 1500.0 becomes -1500.
        // The value is null when there is no detail, and currentDebtBar then prints empty
        // previous-debt and cumulative-debt amounts.
        Integer balanceAmount = consumptionDetail != null ?
                -(int) consumptionDetail.getMoney() : null;

        // Only time2 of the delivery time is used. When it is missing, the delivery date text is
        // empty.
        Long deliveryDate = null;
        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
            deliveryDate = orderRecord.getDeliveryTimeX().time2;
        }

        String deliveryDateText = deliveryDate != null ?
                DateUtils.format("yyyy年MM月dd日", deliveryDate) : "";
        // The billing date keeps the seconds and uses a two-digit year, while the delivery and
        // print dates use a full date with no time.
        String billingDateText = DateUtils.format("yy/MM/dd日 HH:mm:ss", orderRecord.finishTime);
        // backHourNumber * 3600 is subtracted from the current time before formatting. For
        // example, a value of 2 subtracts 7200, which moves the printed date back by a day
        // whenever the shift crosses midnight.
        String printDate = DateUtils.format("yyyy年MM月dd日",
                DateUtils.getCurrentTime() - data.backHourNumber * 3600);
        fileName = getFileName(data.merchantName, "销货单");
        // Each checked header item is matched against the field names in turn, and only the first
        // matching branch runs. Unchecked items are ignored. If the same field name appears twice,
        // the later item overwrites the earlier one.
        if (tableHeader != null) {
            List<PairChecked> pairCheckedList = tableHeader.itemList;
            if (pairCheckedList != null) {
                for (PairChecked pairChecked : pairCheckedList) {
                    if (pairChecked.isChecked() && pairChecked.getFieldName()
                            .equals(FieldName.customFieldTotalLine.name())) {
                        headerCustomFieldTotalLine = pairChecked.getPrintTag();
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.merchantAddress.name())) {
                        // Prefixes the configured tag to the raw merchant value. A null address or
                        // phone would be appended as the text "null".
                        this.merchantAddress = pairChecked.getPrintTag() + companyAddress;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.merchantPhone.name())) {
                        this.merchantPhone = pairChecked.getPrintTag() + companyPhone;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.clientName.name())) {
                        this.clientName = pairChecked.getPrintTag() + clientName;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.clientNumber.name())) {
                        this.clientNumber = pairChecked.getPrintTag() + clientNumber;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.orderId.name())) {
                        this.orderId = pairChecked.getPrintTag() + orderId;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.route.name())) {
                        this.route = pairChecked.getPrintTag() + route;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.deliveryDate.name())) {
                        this.deliveryDate = pairChecked.getPrintTag() + deliveryDateText;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.billingDate.name())) {
                        this.billingDate = pairChecked.getPrintTag() + billingDateText;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.printDate.name())) {
                        this.printDate = pairChecked.getPrintTag() + printDate;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.department.name())) {
                        this.department = pairChecked.getPrintTag() + department;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.pieceNumber.name())) {
                        this.pieceNumberText = pairChecked.getPrintTag() + pieceNumber;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.settlementMethod.name())) {
                        this.settlementMethod = pairChecked.getPrintTag() + settlementMethod;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.customField1.name())) {
                        // Custom fields 1 to 5 print the tag followed by twelve spaces, which
                        // leaves a blank area after the label.
                        this.headerCustomField1 =
                                pairChecked.getPrintTag() + "            ";
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.customField2.name())) {
                        this.headerCustomField2 =
                                pairChecked.getPrintTag() + "            ";
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.customField3.name())) {
                        this.headerCustomField3 =
                                pairChecked.getPrintTag() + "            ";
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.customField4.name())) {
                        this.headerCustomField4 =
                                pairChecked.getPrintTag() + "            ";
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.customField5.name())) {
                        this.headerCustomField5 =
                                pairChecked.getPrintTag() + "            ";
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName()
                            .equals(FieldName.customField6TotalLine.name())) {
                        // Total-line header fields carry only the tag, with no value appended.
                        this.headerCustomField6TotalLine = pairChecked.getPrintTag();
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName().equals(FieldName.payMethod.name())) {
                        this.payMethod = pairChecked.getPrintTag() + payMethod;
                    } else if (pairChecked.isChecked()
                            && pairChecked.getFieldName()
                            .equals(FieldName.receivePaymentQrCode.name())) {
                        this.receivePaymentQrCodeSwitch = true;
                    }
                }
            }
        }

        // The paper width is measured in characters. All cell widths and the footer split below
        // are computed against it.
        this.paperWidth = format.getPaperWidthOfChar();
        this.paperHeight = format.getPaperHeight();
        // An empty packing unit means each row keeps its own unit. A non-empty one replaces every
        // non-standard unit in the rows and in the footer totals.
        String packingUnit = PrintContentParam.PrintUnit.getUnit(data.printUnit);
        // Half the paper width is passed to getTitleBar as the base width for the columns.
        int width1 = paperWidth / 2;
        // Kept as Integer so that "no receivedNow entry" (null) can be told apart from "received
        // zero". The debt bars fall back to receivedMoney only in the null case.
        Integer receivedNowAmount = null;
        double debtMoney = 0.0;
        double receivableMoney = 0.0;
        double receivedMoney = 0.0;
        double usedCreditMoney = 0.0;
        double debtRemainingMoney = 0.0;
        // Filled only when detailSettingList is non-null. It is keyed by each goods item's
        // getMid(). Without detail settings it stays empty, so the footer totals treat no item as
        // whole-zhi goods.
        ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
        List<WidthRatio> detailSettingList = printModule.detailSettingList;

        // The title bar and data rows are built only when detail settings exist. Otherwise
        // titleBar and dataList keep whatever the superclass set.
        if (detailSettingList != null) {
            this.titleBar = getTitleBar(detailSettingList, width1);
            this.dataList = new ArrayList<>();
            List<ItemNote> itemNoteList = null;
            List<ModifyItem> modifyItemList = null;
            // In these four activity modes, damage-and-return records are merged into the item
            // notes. Each adjustment reduces its note and also prints as an extra row after the
            // notes.
            if (ActivityBrief.isPoultrySortMode(data.activityMode)
                    || ActivityBrief.isStoreMode(data.activityMode)
                    || ActivityBrief.isSupplyHkMode(data.activityMode)
                    || ActivityBrief.isPorkWholesaleDistributionMode(data.activityMode)) {
                List<OrderRecordData> listRecordData = orderRecord.getRecordData();
                if (listRecordData != null && listRecordData.size() > 0) {
                    //处理扣减拼接
                    ArrayMap<LocalPair, List<ModifyItem>> recordMap = new ArrayMap<>();
                    //过滤修改记录
                    List<OrderRecordData> recordModifyList = new ArrayList<>();
                    // Keeps only the records whose type equals DamagedAndReturn. Records with a
                    // null type are skipped.
                    for (OrderRecordData recordData : listRecordData) {
                        if (recordData.type != null
                                && recordData.type
                                == RecordModifyType.DamagedAndReturn.getValue()) {
                            recordModifyList.add(recordData);
                        }
                    }

                    //升序排列
                    recordModifyList.sort(new OrderRecordData.TimeComparator());
                    for (OrderRecordData recordData : recordModifyList) {
                        if (recordData.list_modify != null) {
                            //包含有修改商品
                            //时间映射
                            long generateTime = ParseUtil.parseLong(recordData.time);

                            for (ModifyItem modifyItem : recordData.list_modify) {
                                // Groups the modify items by goods id paired with the record's
                                // price1. The notes below look up a pair of their gid and mid, so
                                // a modify item reaches a note only through that pair.
                                LocalPair localPair = new LocalPair<>(modifyItem.gid, recordData.price1);

                                List<ModifyItem> list = recordMap.get(localPair);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    recordMap.put(localPair, list);
                                }
                                // This writes into the modify item objects held by the order
                                // record's data, not into copies.
                                modifyItem.generateTime = generateTime;
                                list.add(modifyItem);
                            }
                        }
                    }

                    // The notes are cloned so that the subtractions below act on the copies. The
                    // footer totals later read orderRecord.itemNote directly, so they show the
                    // values before adjustment.
                    itemNoteList = new ArrayList<>();
                    modifyItemList = new ArrayList<>();
                    List<ItemNote> originItemNoteList = orderRecord.itemNote;
                    if (originItemNoteList != null) {
                        for (ItemNote itemNote : originItemNoteList) {
                            ItemNote clonedItemNote = itemNote.clone();
                            List<ModifyItem> list =
                                    recordMap.get(new LocalPair<>(clonedItemNote.gid,
                                            clonedItemNote.getMid()));
                            if (list != null) {
                                for (ModifyItem modifyItem : list) {
                                    //更新修改
                                    clonedItemNote.setNet(
                                            clonedItemNote.getNetX() - (modifyItem.net != null ?
                                                    modifyItem.net : 0));
                                    clonedItemNote.setZhiNumber(
                                            clonedItemNote.getZhiNumber() - (modifyItem.wastage !=
                                                    null ?
                                                    modifyItem.wastage : 0));
                                    clonedItemNote.setPrice(
                                            clonedItemNote.getPriceX() - modifyItem.getPriceX());
                                }
                                // Every matched modify item is kept for display as its own row.
                                // Modify items that match no note are neither applied nor printed.
                                modifyItemList.addAll(list);
                            }
                            itemNoteList.add(clonedItemNote);
                        }
                    }
                    // Sets the final order in which the modify rows print after the note rows.
                    modifyItemList.sort(new ModifyItem.ModifyItemComparator());
                } else {
                    // With no record data, the original notes are used and modifyItemList stays
                    // null, so no extra rows are produced.
                    itemNoteList = orderRecord.itemNote;
                }
            } else {
                itemNoteList = orderRecord.itemNote;
            }


            // Loads the goods catalogue entries for these notes. The map built from them supplies
            // own names, codes, descriptions and the whole-zhi flag.
            List<GoodsItem> goodsItemList = ConsumptionKeyBuilder.loadGoodsItemsByNotes(itemNoteList);
            for (GoodsItem goodsItem : goodsItemList) {
                goodsItemMap.put(goodsItem.getMid(), goodsItem);
            }

            // The tax flag decides whether unit prices have tax stripped. It is true only if the
            // title bar shows a taxRate or taxAmount column.
            List<DataBar> dataBarList =
                    getDataBarList(itemNoteList, goodsItemMap, modifyItemList, consumptionDetail, packingUnit,
                            data.systemUnit, hasTaxRateOrTaxAmount(titleBar));
            // Each DataBar becomes a list of cells in the title bar's column order, and each cell
            // copies its column's width and ratio. A column whose field name matches no branch
            // adds no cell, so such a row is shorter than the title bar.
            for (DataBar dataBar : dataBarList) {
                List<CellItem> cellItemList = new ArrayList<>();
                for (CellItem cellItem : titleBar) {
                    if (cellItem.fieldName.equals(FieldName.lineNumber.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getLineNumber()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsName.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsName()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsOwnName.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsOwnName()));
                    } else if (cellItem.fieldName.equals(FieldName.clientGoodsName.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getClientGoodsName()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsCode.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsCode()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsOwnCode.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsOwnCode()));
                    } else if (cellItem.fieldName.equals(FieldName.clientGoodsCode.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getClientGoodsCode()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsName2.name())) {
                        // The goodsName2 column shows the goods agent number.
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsAgentNo()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsDescription.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsDescription()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsOwnDescription.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsOwnDescription()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsClientDescription.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsClientDescription()));
                    } else if (cellItem.fieldName.equals(FieldName.goodsSn.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGoodsSn()));
                    } else if (cellItem.fieldName.equals(FieldName.unit.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getUnit()));
                    } else if (cellItem.fieldName.equals(FieldName.number.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getNumber()));
                    } else if (cellItem.fieldName.equals(FieldName.weight.name())) {
                        // The weight column shows the positive crate weight total of the note,
                        // formatted in the packing weight unit.
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.weight));
                    } else if (cellItem.fieldName.equals(FieldName.orderQuantity.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getOrderQuantity()));
                    } else if (cellItem.fieldName.equals(FieldName.quantityReceived.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getQuantityReceived()));
                    } else if (cellItem.fieldName.equals(FieldName.netWeight.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getNetWeight()));
                    } else if (cellItem.fieldName.equals(FieldName.grossWeight.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getGrossWeight()));
                    } else if (cellItem.fieldName.equals(FieldName.zhiNumber.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getZhiNumber()));
                    } else if (cellItem.fieldName.equals(FieldName.averageWeight.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getAverageWeight()));
                    } else if (cellItem.fieldName.equals(FieldName.boxNumber.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getBoxNumber()));
                    } else if (cellItem.fieldName.equals(FieldName.boxWeight.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getBoxWeight()));
                    } else if (cellItem.fieldName.equals(FieldName.unitPrice.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getUnitPrice()));
                    } else if (cellItem.fieldName.equals(FieldName.price.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getPrice()));
                    } else if (cellItem.fieldName.equals(FieldName.unitPriceBeforeTax.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getUnitPriceBeforeTax()));
                    } else if (cellItem.fieldName.equals(FieldName.unitPriceAfterTax.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getUnitPriceAfterTax()));
                    } else if (cellItem.fieldName.equals(FieldName.taxRate.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getTaxRate()));
                    } else if (cellItem.fieldName.equals(FieldName.taxAmount.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getTaxAmount()));
                    } else if (cellItem.fieldName.equals(FieldName.amountBeforeTax.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getAmountBeforeTax()));
                    } else if (cellItem.fieldName.equals(FieldName.amountAfterTax.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getAmountAfterTax()));
                    } else if (cellItem.fieldName.equals(FieldName.amount.name())) {
                        // The generic amount column shows the same after-tax amount as the
                        // amountAfterTax column.
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getAmountAfterTax()));
                    } else if (cellItem.fieldName.equals(FieldName.specificationNote.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getSpecificationNote()));
                    } else if (cellItem.fieldName.equals(FieldName.finalUser.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.finalUser));
                    } else if (cellItem.fieldName.equals(FieldName.note.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getNote()));
                    } else if (cellItem.fieldName.equals(FieldName.note1.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getNote1()));
                    } else if (cellItem.fieldName.equals(FieldName.note2.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getNote2()));
                    } else if (cellItem.fieldName.equals(FieldName.note3.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getNote3()));
                    } else if (cellItem.fieldName.equals(FieldName.note4.name())) {
                        cellItemList.add(new CellItem(cellItem.getCellWidth(), cellItem.getRatio(),
                                dataBar.getNote4()));
                    }
                }
                dataList.add(cellItemList);
            }
        }


        // The footer is built only when a footer list exists. The money and weight totals below
        // are computed only here, for use by the checked footer items.
        if (printModule.tableFooterList != null) {
            // Copies the order's summary entries by name. If a name repeats, the last entry wins,
            // and a name that is absent leaves its default of 0 (or null for receivedNow).
            List<ItemSend> itemSendList = orderRecord.getItemSend();
            if (itemSendList != null) {
                for (ItemSend itemSend : itemSendList) {
                    if (ItemSend.debt.equals(itemSend.name)) {
                        debtMoney = itemSend.price;
                    } else if (ItemSend.receivables.equals(itemSend.name)) {
                        receivableMoney = itemSend.price;
                    } else if (ItemSend.received.equals(itemSend.name)) {
                        receivedMoney = itemSend.price;
                    } else if (ItemSend.receivedNow.equals(itemSend.name)) {
                        receivedNowAmount = itemSend.price;
                    } else if (ItemSend.debtTotal.equals(itemSend.name)) {
                        debtRemainingMoney = itemSend.price;
                    } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                        usedCreditMoney = itemSend.price;
                    }
                }
            }


            // Footer weight totals are shown in the packing unit when one is set, and otherwise in
            // the system unit.
            String systemUnit;
            if (TextUtils.isEmpty(packingUnit)) {
                systemUnit = data.systemUnit;
            } else {
                systemUnit = packingUnit;
            }

            int zhiNumber = 0;
            double fixedWeight = 0;
            double floatWeight = 0;
            int boxNumber = 0;

            double countWeight = 0;

            List<ItemNote> itemNoteList = orderRecord.itemNote;
            if (itemNoteList != null) {
                for (ItemNote itemNote : itemNoteList) {
                    String weightUnit;
                    // Each note's net is converted into the packing unit when that unit is set and
                    // the note's own unit is non-standard. Otherwise its own unit is kept.
                    if (!TextUtils.isEmpty(packingUnit) && !NumberUnit.isStandard(itemNote.unit)) {
                        weightUnit = packingUnit;
                    } else {
                        weightUnit = itemNote.unit;
                    }
                    // Only positive crate weights are added to the weight total. A null or
                    // non-positive value contributes nothing.
                    if (itemNote.tboxWeight != null && itemNote.tboxWeight > 0) {
                        fixedWeight += itemNote.tboxWeight;
                    }

                    // countWeight sums the raw net of notes whose unit is a number unit. It feeds
                    // the footer's netWeight total, which is then formatted in the system unit.
                    if (NumberUnit.isNumberUnit(itemNote.unit) && itemNote.net != null) {
                        countWeight += itemNote.net;
                    }

                    // floatWeight sums each net converted to that note's weight unit at two
                    // decimals, using add2. It becomes the total printed under the number column.
                    if (itemNote.net != null) {
                        floatWeight =
                                MathUtils.add2(floatWeight, OrderDisplayHelper.convertNumberByUnit(weightUnit,
                                        itemNote.net, 2));
                    }
                    zhiNumber += itemNote.getZhiNumber();
                    boxNumber += itemNote.getBoxNumber();

                    GoodsItem googItem = goodsItemMap.get(itemNote.getGid());
                    // Counted goods sold as whole zhi in the zhi unit also add their rounded-down
                    // net to the zhi total, the same rule getDataBarList applies per row.
                    boolean isWholeZhi = googItem != null
                            && googItem.isDistributionEntireZhi()
                            && MeasurementType.Count.getValue().equals(googItem.getType())
                            && WeightUnit.ZHI.getValue().equals(itemNote.getUnit());

                    if (isWholeZhi) {
                        zhiNumber += (int) OrderDisplayHelper.roundWeightDown(itemNote.getUnit(), itemNote.getNetX());
                    }
                }
            }

            // The zhi total is printed with the zhi unit appended, while the box total is printed
            // as a bare number.
            String number = zhiNumber + WeightUnit.ZHI.getValue();
            String weight = NumberFormatUtils.formatTwoDecimalsPadded(
                    OrderDisplayHelper.roundWeightDown(systemUnit, fixedWeight)) + systemUnit;
            String netWeight = NumberFormatUtils.formatTwoDecimalsPadded(
                    OrderDisplayHelper.roundWeightDown(systemUnit, countWeight)) + systemUnit;
            String quantityReceived = NumberFormatUtils.formatTwoDecimalsPadded(floatWeight);

            // The label switches between payable and receivable according to the order type. Only
            // the totalBar uses it.
            String orderSymbol = "";
            if (orderRecord.orderType == OrderType.PayableMode.getValue()) {
                orderSymbol = "合计应付";
            } else {
                orderSymbol = "合计应收";
            }

            // The receivable amount in hundredths is shown in grouped format. For example, 123456
            // becomes "1,234.56".
            String paymentAmount = df.format(MathUtils.divide2(receivableMoney, 100));
            // Each checked footer item fills one bar or text field. As in the header, only the
            // first matching branch runs for each item. tableTail is the only branch that does not
            // require the item to be checked.
            for (PairChecked pairChecked : printModule.tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.totalBar.name())) {
                    // The amount is also written as Chinese currency text, followed by four spaces
                    // that separate it from the numeric amount.
                    String chineseMoney =
                            MathUtils.toChineseCurrency(
                                    new BigDecimal(MathUtils.divide2(receivableMoney, 100))) + "    ";
                    // The label cell takes the tag's width and ratio, and the value cell gets the
                    // rest. For example, on 48-character paper a 10-character label leaves 38, and
                    // the ratios add up to 100.
                    LocalPair<Integer, Integer> localPair1 = getTagWidthPair(orderSymbol);
                    int width1FromLeft = localPair1.first;
                    int ratioLeft = localPair1.second;
                    int width2FromRight = paperWidth - width1FromLeft;
                    totalBar = new ArrayList<>();
                    totalBar.add(new CellItem(width1FromLeft, ratioLeft, orderSymbol));
                    CellItem cellItem = new CellItem(width2FromRight, 100 - ratioLeft, "");
                    // When printing, the amount is aligned under the amountAfterTax column if
                    // present, otherwise under the amount column. In any other case it is centered
                    // as the Chinese amount followed by the numeric amount.
                    if (data.dataPurpose == PmData.DataPurpose.PRINT
                            && hasField(titleBar, FieldName.amountAfterTax)) {
                        cellItem.leftText = getLeftText(width1FromLeft, ratioLeft, titleBar,
                                FieldName.amountAfterTax, chineseMoney, paymentAmount);
                    } else if (data.dataPurpose == PmData.DataPurpose.PRINT
                            && hasField(titleBar, FieldName.amount)) {
                        cellItem.leftText = getLeftText(width1FromLeft, ratioLeft, titleBar,
                                FieldName.amount, chineseMoney, paymentAmount);
                    } else {
                        cellItem.midText = chineseMoney + paymentAmount;
                    }
                    totalBar.add(cellItem);
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.totalWeight.name())) {
                    String totalWeight = pairChecked.getPrintTag();
                    LocalPair<Integer, Integer> localPair2 = getTagWidthPair(totalWeight);
                    int width1FromLeft = localPair2.first;
                    int ratioLeft = localPair2.second;
                    int width2FromRight = paperWidth - width1FromLeft;
                    this.totalWeight = new ArrayList<>();
                    this.totalWeight.add(new CellItem(width1FromLeft, ratioLeft, totalWeight));
                    CellItem cellItem = (new CellItem(width2FromRight, 100 - ratioLeft, ""));
                    // A null or negative index means the column is not on the title bar, and its
                    // total is then left out.
                    Integer indexNumber = getFieldIndexX(titleBar, FieldName.number);
                    Integer indexWeight = getFieldIndexX(titleBar, FieldName.weight);
                    Integer indexNetWeight = getFieldIndexX(titleBar, FieldName.netWeight);
                    Integer indexZhiNumber = getFieldIndexX(titleBar, FieldName.zhiNumber);
                    Integer indexBoxNumber = getFieldIndexX(titleBar, FieldName.boxNumber);
                    // When printing, each total is placed at its column's distance from the left
                    // end, so it sits under that column. For other purposes the totals are joined
                    // by four spaces in column order. For example, a weight column at index 2 and
                    // a zhi column at index 5 give the weight followed by the zhi text.
                    if (data.dataPurpose == PmData.DataPurpose.PRINT) {
                        List<PmCellDistanceAndText> cellDistanceAndTextList = new ArrayList<>();
                        if (indexNumber != null && indexNumber >= 0) {
                            LocalPair<Integer, Integer> localDistance =
                                    getDistanceFromLeftEnd(width1FromLeft, ratioLeft, titleBar, FieldName.number);
                            // The number column's footer shows the summed converted net
                            // (floatWeight), not a count.
                            cellDistanceAndTextList.add(
                                    new PmCellDistanceAndText(titleBar.get(indexNumber), localDistance,
                                            quantityReceived));
                        }
                        if (indexWeight != null && indexWeight >= 0) {
                            LocalPair<Integer, Integer> localDistance =
                                    getDistanceFromLeftEnd(width1FromLeft, ratioLeft, titleBar, FieldName.weight);
                            cellDistanceAndTextList.add(
                                    new PmCellDistanceAndText(titleBar.get(indexWeight), localDistance,
                                            weight));
                        }
                        if (indexNetWeight != null && indexNetWeight >= 0) {
                            LocalPair<Integer, Integer> localDistance =
                                    getDistanceFromLeftEnd(width1FromLeft, ratioLeft, titleBar, FieldName.netWeight);
                            cellDistanceAndTextList.add(
                                    new PmCellDistanceAndText(titleBar.get(indexNetWeight), localDistance,
                                            netWeight));
                        }
                        if (indexZhiNumber != null && indexZhiNumber >= 0) {
                            LocalPair<Integer, Integer> localDistance =
                                    getDistanceFromLeftEnd(width1FromLeft, ratioLeft, titleBar, FieldName.zhiNumber);
                            cellDistanceAndTextList.add(
                                    new PmCellDistanceAndText(titleBar.get(indexZhiNumber), localDistance,
                                            number));
                        }
                        if (indexBoxNumber != null && indexBoxNumber >= 0) {
                            LocalPair<Integer, Integer> localDistance =
                                    getDistanceFromLeftEnd(width1FromLeft, ratioLeft, titleBar, FieldName.boxNumber);
                            cellDistanceAndTextList.add(
                                    new PmCellDistanceAndText(titleBar.get(indexBoxNumber), localDistance,
                                            "" + boxNumber));
                        }
                        cellItem.leftText = getLeftText(cellDistanceAndTextList);
                    } else {
                        List<String> textList = new ArrayList<>();
                        ArrayMap<Integer, String> map = new ArrayMap<>();
                        if (indexNumber != null && indexNumber >= 0) {
                            map.put(indexNumber, quantityReceived);
                        }
                        if (indexWeight != null && indexWeight >= 0) {
                            map.put(indexWeight, weight);
                        }
                        if (indexNetWeight != null && indexNetWeight >= 0) {
                            map.put(indexNetWeight, netWeight);
                        }
                        if (indexZhiNumber != null && indexZhiNumber >= 0) {
                            map.put(indexZhiNumber, number);
                        }
                        if (indexBoxNumber != null && indexBoxNumber >= 0) {
                            map.put(indexBoxNumber, "" + boxNumber);
                        }
                        List<Integer> mapKeys = new ArrayList<>(map.keySet());
                        // Sorting the keys makes the joined text follow the left-to-right column
                        // order.
                        Collections.sort(mapKeys);
                        for (int key : mapKeys) {
                            textList.add(map.get(key));
                        }
                        cellItem.midText = TextUtils.join("    ", textList);
                    }
                    this.totalWeight.add(cellItem);
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.debtBar.name())) {
                    // The debt bar is built only for orders with a pid. The amount received on
                    // this order prefers receivedNow and otherwise uses the truncated received
                    // total. A zero amount prints with no figure after its label.
                    if (!TextUtils.isEmpty(orderRecord.pid)) {
                        int paidAmount;
                        if (receivedNowAmount != null) {
                            paidAmount = receivedNowAmount;
                        } else {
                            paidAmount = (int) receivedMoney;
                        }

                        String creditUsedText =
                                df.format(MathUtils.divide2(usedCreditMoney, 100)) + "元";
                        String receivedText =
                                paidAmount != 0 ? (df.format(MathUtils.divide2(paidAmount, 100)) + "元") :
                                        "";
                        String debtRemainingText =
                                df.format(MathUtils.divide2(debtRemainingMoney, 100)) + "元";
                        String creditUsedTitle = "上期末欠款: " + creditUsedText;
                        String receivedTitle = "本单收款: " + receivedText;
                        String debtRemainingTitle = "累计欠款: " + debtRemainingText;
                        this.debtBar = new ArrayList<>();
                        // The centered text shows this order's receipt, the left shows the
                        // previous debt (the creditUsed entry) and the right shows the cumulative
                        // debt (the debtTotal entry). A space pads each edge.
                        CellItem debtBarCellItem = new CellItem(paperWidth, 100, receivedTitle);
                        debtBarCellItem.leftText = " " + creditUsedTitle;
                        debtBarCellItem.rightText = debtRemainingTitle + " ";
                        this.debtBar.add(debtBarCellItem);
                    }
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(
                        FieldName.currentDebtBar.name())) {
                    if (!TextUtils.isEmpty(orderRecord.pid)) {
                        int paidAmount;
                        if (receivedNowAmount != null) {
                            paidAmount = receivedNowAmount;
                        } else {
                            paidAmount = (int) receivedMoney;
                        }
                        // The previous debt is derived from the negated detail money minus this
                        // order's debt. For example, money 1500.0 gives -1500, and a debt of 300
                        // gives -1800, which prints as "-18.00元". It is null without a detail.
                        Integer usedCredit = balanceAmount != null ?
                                (balanceAmount - (int) (debtMoney)) : null;
                        String creditUsedText =
                                usedCredit != null ?
                                        (df.format(MathUtils.divide2(usedCredit, 100)) + "元") : "";
                        String receivedText =
                                paidAmount != 0 ? (df.format(MathUtils.divide2(paidAmount, 100)) + "元") :
                                        "";
                        String balanceAmountText = balanceAmount != null ?
                                (df.format(MathUtils.divide2(balanceAmount, 100)) + "元") : "";
                        String creditUsedTitle = "上期末欠款: " + creditUsedText;
                        String receivedTitle = "本单收款: " + receivedText;
                        String debtRemainingTitle = "累计欠款: " + balanceAmountText;
                        this.currentDebtBar = new ArrayList<>();
                        // Unlike debtBar, the previous debt is centered here and the receipt goes
                        // on the left. The cumulative figure is the negated detail money itself.
                        CellItem currentDebtBarCellItem = new CellItem(paperWidth, 100,
                                creditUsedTitle);
                        currentDebtBarCellItem.leftText = " " + receivedTitle;
                        currentDebtBarCellItem.rightText = debtRemainingTitle + " ";
                        this.currentDebtBar.add(currentDebtBarCellItem);
                    }
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.noteBar.name())) {
                    // A null order note prints as an empty string after the tag.
                    String orderNote1 = orderRecord.note;
                    orderNote1 = orderNote1 != null ? orderNote1 : "";
                    this.noteBar = new ArrayList<>();
                    CellItem noteBarCellItem = new CellItem(paperWidth, 100, "");
                    noteBarCellItem.leftText = " " + pairChecked.getPrintTag() + orderNote1;
                    this.noteBar.add(noteBarCellItem);
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.companyName.name())) {
                    String merchantName = data.merchantName;
                    merchantName = merchantName != null ? merchantName : "";
                    this.companyName = pairChecked.getPrintTag() + merchantName;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.merchantAddress.name())) {
                    this.footerMerchantAddress = pairChecked.getPrintTag() + companyAddress;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.merchantPhone.name())) {
                    footerMerchantPhone = pairChecked.getPrintTag() + companyPhone;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.customField1TotalLine.name())) {
                    // Footer total-line and signature fields hold only the tag, which leaves room
                    // to write by hand.
                    footerCustomField1TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.customField2TotalLine.name())) {
                    footerCustomField2TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.customerSignature.name())) {
                    customerSignature = pairChecked.getPrintTag();

                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.biller.name())) {
                    // The biller is taken from the order's note2, with null shown as empty.
                    String note2 = orderRecord.note2;
                    note2 = note2 != null ? note2 : "";
                    this.biller = pairChecked.getPrintTag() + note2;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.customField3.name())) {
                    this.footerCustomField3 =
                            pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.customField4.name())) {
                    this.footerCustomField4 =
                            pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.customField5.name())) {
                    this.footerCustomField5 =
                            pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName()
                        .equals(FieldName.customField6.name())) {
                    this.footerCustomField6 =
                            pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.getFieldName().equals(FieldName.tableTail.name())) {
                    this.pageNumber = pairChecked.isChecked();
                }
            }
        }
    }

    /**
     * Builds one row per item note, in list order, followed by one row per modify item. Line
     * numbers run on across both parts, starting at 1. itemNoteList must be non-null because its
     * size is read directly. goodsItemMap and the card goods map are looked up by goods id, and a
     * missing entry gives empty name, code and description cells.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> itemNoteList,
                                               ArrayMap<Integer, GoodsItem> goodsItemMap,
                                               List<ModifyItem> modifyItemList,
                                               ConsumptionDetail consumptionDetail,
                                               String packingUnit, String systemUnit,
                                               boolean hasTaxRateOrAmount) {
        // df formats quantities and weights with two decimals and no grouping, and df2 formats
        // money with grouping. Both round half-up.
        DecimalFormat df = new DecimalFormat("###0.00");
        DecimalFormat df2 = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        df2.setRoundingMode(RoundingMode.HALF_UP);
        List<DataBar> dataBarList = new ArrayList<>();
        // Customer card goods are keyed by pgid so that each note can find the customer's own
        // name, code and specification through its gid.
        List<CardGoods> cardGoodsList = SortOrderUtil.getCardGoodsOf(consumptionDetail);
        ArrayMap<Object, CardGoods> cardGoodsMap = new ArrayMap<>();
        for (CardGoods cardGoods : cardGoodsList) {
            cardGoodsMap.put(cardGoods.getPgid(), cardGoods);
        }
        int index = 0;
        int lineNumber = 1;

        while (index < itemNoteList.size()) {
            ItemNote itemNote = itemNoteList.get(index++);
            GoodsItem goodsItem = goodsItemMap.get(itemNote.getGid());
            CardGoods cardGoods = cardGoodsMap.get(itemNote.getGid());
            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(lineNumber);
            dataBar.goodsName = itemNote.name;
            dataBar.goodsOwnName =
                    (goodsItem != null && goodsItem.getName() != null) ? goodsItem.getName() : "";
            dataBar.clientGoodsName =
                    (cardGoods != null && cardGoods.getName() != null) ? cardGoods.getName() : "";
            // The row unit becomes the packing unit only for non-standard units, and all quantity
            // cells below are rounded in this unit.
            dataBar.unit = (!TextUtils.isEmpty(packingUnit) && !NumberUnit.isStandard(
                    itemNote.unit)) ? packingUnit : itemNote.unit;
            int zhiNumber = 0;
            int boxWeight = 0;
            int boxNumber = 0;
            // Crate options are totalled per note: weight into box weight, price into the zhi
            // count and number into the box count.
            List<CrateOption> crateOptionList = itemNote.getTboxList();
            if (crateOptionList != null) {
                for (CrateOption crateOption : crateOptionList) {
                    boxWeight += crateOption.weight;
                    zhiNumber += crateOption.price;
                    boxNumber += crateOption.getNumberX();
                }
            }

            // Whole-zhi means counted goods with the whole-zhi distribution flag, sold in the zhi
            // unit. Their net is itself a zhi count and is added to it.
            boolean isWholeZhi = goodsItem != null
                    && goodsItem.isDistributionEntireZhi()
                    && MeasurementType.Count.getValue().equals(goodsItem.getType())
                    && WeightUnit.ZHI.getValue().equals(itemNote.getUnit());

            if (isWholeZhi) {
                zhiNumber += (int) OrderDisplayHelper.roundWeightDown(itemNote.getUnit(), itemNote.getNetX());
            }

            String packWeightUnit;
            if (TextUtils.isEmpty(packingUnit)) {
                packWeightUnit = systemUnit;
            } else {
                packWeightUnit = packingUnit;
            }
            // The average weight is net divided by the zhi count. For example, net 1200 over 4 zhi
            // gives 300. It is skipped when the count is zero, which avoids dividing by zero, and
            // for whole-zhi goods, whose net is already a count.
            Double averageWeight =
                    zhiNumber != 0 && !isWholeZhi ? MathUtils.divide2(itemNote.getNetX(),
                            zhiNumber) : null;

            // Gross is net plus crate weight. For example, 1200 + 150 gives 1350.
            int grossWeight = itemNote.getNetX() + boxWeight;
            // The tax rate is a whole percentage taken from getTboxX. For example, 13 means 13%.
            int taxRate = itemNote.getTboxX();
            // With a tax column shown, the unit price has tax stripped. For example, 1130 / (1 +
            // 0.13) gives 1000. Without one, the raw unit price is used.
            double price = hasTaxRateOrAmount ? MathUtils.divide2(itemNote.getUpriceX(),
                    1 + MathUtils.divide2(taxRate, 100)) : itemNote.getUpriceX();
            int amountAfterTax = itemNote.getPriceX().intValue();
            // Despite its name, this is the line amount before tax. For example, 11300 / 1.13
            // gives 10000, and the cast truncates any fraction.
            int beforeTaxUnitPrice =
                    (int) MathUtils.divide2(amountAfterTax, 1 + MathUtils.divide2(taxRate, 100));
            int unitPriceBeforeTaxConverted =
                    (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit, price);
            // introduceNum (0 when null) is converted from the note's unit to the row unit. It
            // fills the price column.
            int amountBeforeTaxConverted =
                    (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit,
                            itemNote.introduceNum != null ? itemNote.introduceNum : 0);
            // Unlike unitPriceBeforeTaxConverted, this always strips tax, whether or not a tax
            // column is shown.
            int salesUnitPriceBeforeTaxConverted =
                    (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit,
                            MathUtils.divide2(itemNote.getUpriceX(), 1 + MathUtils.divide2(taxRate, 100)));
            int salesUnitPriceAfterTaxConverted = itemNote.getUpriceX().intValue();

            // The crate note text is used as the order-quantity fallback when no count is
            // available.
            String priceOrRemark = StringUtils.nullToEmpty(itemNote.tboxNote);

            // Every money cell divides hundredths by 100, and a zero value prints as an empty cell
            // rather than "0.00".
            dataBar.unitPrice =
                    unitPriceBeforeTaxConverted != 0 ? df2.format(MathUtils.divide2(unitPriceBeforeTaxConverted,
                            100)) : "";
            dataBar.price = amountBeforeTaxConverted != 0 ?
                    df2.format(MathUtils.divide2(amountBeforeTaxConverted, 100)) : "";
            dataBar.unitPriceBeforeTax =
                    salesUnitPriceBeforeTaxConverted != 0 ? df2.format(MathUtils.divide2(salesUnitPriceBeforeTaxConverted,
                            100)) : "";
            dataBar.unitPriceAfterTax =
                    salesUnitPriceAfterTaxConverted != 0 ? df2.format(MathUtils.divide2(salesUnitPriceAfterTaxConverted,
                            100)) :
                            "";

            dataBar.goodsCode = itemNote.hs_code == null ? "" : itemNote.hs_code;
            dataBar.goodsOwnCode = (goodsItem != null && goodsItem.getHsCode() != null) ?
                    goodsItem.getHsCode() : "";
            dataBar.clientGoodsCode = (cardGoods != null && cardGoods.getHsCode() != null) ?
                    cardGoods.getHsCode() : "";
            dataBar.goodsAgentNo = (goodsItem != null && goodsItem.agentNo != null) ?
                    goodsItem.agentNo : "";
            dataBar.goodsDescription =
                    itemNote.specification == null ? "" : itemNote.specification;
            dataBar.goodsOwnDescription =
                    (goodsItem != null && goodsItem.getSpecification() != null) ?
                            goodsItem.getSpecification() : "";
            dataBar.goodsClientDescription =
                    (cardGoods != null && cardGoods.getSpecification() != null) ?
                            cardGoods.getSpecification() : "";

            // The order quantity depends on the goods type. Counted goods show the count in the
            // row unit. Weighed goods show the count in the packing weight unit, else the num with
            // the zhi unit, else the crate note. Other or unknown goods show the crate note.
            if (goodsItem != null && MeasurementType.Count.getValue().equals(goodsItem.getType())) {
                dataBar.orderQuantity =
                        itemNote.count != 0 ? df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, itemNote.count)) : priceOrRemark;
            } else if (goodsItem != null && MeasurementType.Weighing.getValue()
                    .equals(goodsItem.getType())) {
                if (itemNote.count != 0) {
                    dataBar.orderQuantity = df.format(OrderDisplayHelper.roundWeightDown(packWeightUnit, itemNote.count));
                } else if (itemNote.num != null && itemNote.num > 0) {
                    dataBar.orderQuantity = itemNote.num + WeightUnit.ZHI.getValue();
                } else {
                    dataBar.orderQuantity = priceOrRemark;
                }
            } else {
                dataBar.orderQuantity = priceOrRemark;
            }
            // The number and netWeight columns both show the note's net, rounded in the row unit.
            // A null net gives empty cells.
            dataBar.number = itemNote.net != null ? df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, itemNote.net)) : "";
            dataBar.weight = itemNote.tboxWeight != null && itemNote.tboxWeight > 0 ?
                    df.format(OrderDisplayHelper.roundWeightDown(packWeightUnit, itemNote.tboxWeight)) :
                    "";
            dataBar.quantityReceived = "";
            dataBar.netWeight = itemNote.net != null ? df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, itemNote.net)) : "";
            dataBar.grossWeight = df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, grossWeight));
            dataBar.zhiNumber = String.valueOf(zhiNumber);
            dataBar.averageWeight =
                    averageWeight != null ? df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, averageWeight)) : "";
            dataBar.boxNumber = String.valueOf(boxNumber);
            dataBar.boxWeight = df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, boxWeight));
            // For example, a rate of 13 prints as "13%".
            dataBar.taxRate = taxRate + "%";
            // The tax amount is the after-tax amount minus the before-tax amount. For example,
            // 11300 - 10000 gives 1300, which prints as "13.00". Unlike the other money cells, a
            // zero value still prints.
            dataBar.taxAmount = df2.format(MathUtils.divide2(amountAfterTax - beforeTaxUnitPrice, 100));
            dataBar.amountBeforeTax =
                    beforeTaxUnitPrice != 0 ? df2.format(MathUtils.divide2(beforeTaxUnitPrice, 100)) : "";
            dataBar.amountAfterTax =
                    amountAfterTax != 0 ? df2.format(MathUtils.divide2(amountAfterTax, 100)) : "";
            dataBar.specificationNote = itemNote.note == null ? "" : itemNote.note;
            dataBar.finalUser = StringUtils.nullToEmpty(itemNote.getPidName());
            // The note columns are always blank, which leaves space to write by hand.
            dataBar.note = "";
            dataBar.note1 = "";
            dataBar.note2 = "";
            dataBar.note3 = "";
            dataBar.note4 = "";
            dataBarList.add(dataBar);
            lineNumber += 1;
        }
        // Modify rows fill only the name, code, description, unit, unit price, net quantity, zhi
        // count and after-tax amount. Every other cell is empty.
        if (modifyItemList != null) {
            for (int i = 0; i < modifyItemList.size(); i++) {
                ModifyItem modifyItem = modifyItemList.get(i);
                GoodsItem goodsItem = goodsItemMap.get(modifyItem.getGid());
                CardGoods cardGoods = cardGoodsMap.get(modifyItem.getGid());
                String unit = (!TextUtils.isEmpty(packingUnit) && !NumberUnit.isStandard(
                        modifyItem.unit)) ? packingUnit : modifyItem.unit;
                // The zhi cell shows the wastage (0 when null), plus the rounded-down net for
                // whole-zhi goods.
                int wastage = modifyItem.wastage != null ? modifyItem.wastage : 0;
                boolean isWholeZhi = goodsItem != null
                        && goodsItem.isDistributionEntireZhi()
                        && MeasurementType.Count.getValue().equals(goodsItem.getType())
                        && WeightUnit.ZHI.getValue().equals(modifyItem.getUnit());
                if (isWholeZhi) {
                    wastage += (int) OrderDisplayHelper.roundWeightDown(modifyItem.getUnit(), modifyItem.getNetX());
                }
                String sellUnit = modifyItem.unit;
                int taxRate = modifyItem.getTbox();
                // Tax is stripped from the unit price only when a tax column is shown, the same
                // rule the note rows follow.
                double sellPrice = hasTaxRateOrAmount ? MathUtils.divide2(modifyItem.getuPrice(),
                        1 + MathUtils.divide2(taxRate, 100)) :
                        modifyItem.getuPrice();
                // The price is converted from the sell unit to the row unit and truncated. It is
                // always formatted, so a zero price prints as "0.00".
                int price = (int) UnitUtils.convertUnit(sellUnit, unit, sellPrice);
                Integer net = modifyItem.net;
                int amountAfterTax = modifyItem.getPriceX().intValue();
                DataBar dataBar = new DataBar();
                dataBar.lineNumber = String.valueOf(lineNumber);
                dataBar.goodsName = modifyItem.name;
                dataBar.goodsOwnName =
                        (goodsItem != null && goodsItem.getName() != null) ? goodsItem.getName() : "";
                dataBar.clientGoodsName =
                        (cardGoods != null && cardGoods.getName() != null) ? cardGoods.getName() : "";
                dataBar.unit = unit;
                dataBar.unitPrice = df2.format(MathUtils.divide2(price, 100));
                dataBar.price = "";
                dataBar.unitPriceBeforeTax = "";
                dataBar.unitPriceAfterTax = "";
                dataBar.goodsCode = modifyItem.hsCode == null ? "" : modifyItem.hsCode;
                dataBar.goodsOwnCode = (goodsItem != null && goodsItem.getHsCode() != null) ?
                        goodsItem.getHsCode() : "";
                dataBar.clientGoodsCode = (cardGoods != null && cardGoods.getHsCode() != null) ?
                        cardGoods.getHsCode() : "";
                dataBar.goodsAgentNo = (goodsItem != null && goodsItem.agentNo != null) ?
                        goodsItem.agentNo : "";
                dataBar.goodsDescription = modifyItem.specification == null ? "" :
                        modifyItem.specification;
                dataBar.goodsOwnDescription =
                        (goodsItem != null && goodsItem.getSpecification() != null) ?
                                goodsItem.getSpecification() : "";
                dataBar.goodsClientDescription =
                        (cardGoods != null && cardGoods.getSpecification() != null) ?
                                cardGoods.getSpecification() : "";
                dataBar.orderQuantity = "";
                dataBar.number = net != null ? df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, net)) : "";
                dataBar.weight = "";
                dataBar.quantityReceived = "";
                dataBar.netWeight = net != null ? (df.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, net))) :
                        "";
                dataBar.grossWeight = "";
                dataBar.zhiNumber = String.valueOf(wastage);
                dataBar.averageWeight = "";
                dataBar.boxNumber = "";
                dataBar.boxWeight = "";
                dataBar.taxRate = "";
                dataBar.taxAmount = "";
                dataBar.amountBeforeTax = "";
                dataBar.amountAfterTax = amountAfterTax != 0 ?
                        df2.format(MathUtils.divide2(amountAfterTax, 100)) : "";
                dataBar.specificationNote = "";
                dataBar.finalUser = "";
                dataBar.note = "";
                dataBar.note1 = "";
                dataBar.note2 = "";
                dataBar.note3 = "";
                dataBar.note4 = "";
                dataBarList.add(dataBar);
                lineNumber += 1;
            }
        }

        return dataBarList;
    }


    /**
     * Returns true as soon as any title bar column is a taxRate or taxAmount column. titleBar must
     * be non-null, and the constructor calls this only right after building it.
     */
    private boolean hasTaxRateOrTaxAmount(List<CellItem> titleBar) {
        for (CellItem cellItem : titleBar) {
            if (cellItem.fieldName.equals(FieldName.taxRate.name())
                    || cellItem.fieldName.equals(FieldName.taxAmount.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups the bars into at most three rows in a fixed order: the weight total, then the money
     * total, then the debt, current debt and note bars together. Empty groups are left out. For
     * example, only totalBar and noteBar give two groups.
     */
    @Override
    public List<List<CellBar>> getBottomBar() {
        List<List<CellBar>> bottomBarList = new ArrayList<>();
        List<CellBar> cellBarList1 = new ArrayList<>();
        List<CellBar> cellBarList2 = new ArrayList<>();
        List<CellBar> cellBarList3 = new ArrayList<>();
        if (totalWeight != null) {
            cellBarList2.add(new CellBar(totalWeight));
        }
        if (totalBar != null) {
            cellBarList1.add(new CellBar(totalBar));
        }

        if (debtBar != null) {
            cellBarList3.add(new CellBar(debtBar));
        }
        if (currentDebtBar != null) {
            cellBarList3.add(new CellBar(currentDebtBar));
        }
        if (noteBar != null) {
            cellBarList3.add(new CellBar(noteBar));
        }
        if (cellBarList2.size() > 0) {
            bottomBarList.add(cellBarList2);
        }
        if (cellBarList1.size() > 0) {
            bottomBarList.add(cellBarList1);
        }
        if (cellBarList3.size() > 0) {
            bottomBarList.add(cellBarList3);
        }
        return bottomBarList;
    }

    /**
     * Counts the individual non-null bars, not the groups. With debtBar and noteBar present it
     * returns 2, while getBottomBar returns one group.
     */
    @Override
    public int getBottomBarCount() {
        int result = 0;
        if (this.totalWeight != null) {
            result++;
        }
        if (this.totalBar != null) {
            result++;
        }

        if (this.debtBar != null) {
            result++;
        }
        if (this.currentDebtBar != null) {
            result++;
        }
        if (this.noteBar != null) {
            result++;
        }

        return result;
    }

    /**
     * Lists the title bar, every data row, and then each non-null bar in the order weight, money,
     * debt, current debt and note. For example, three data rows plus totalBar give five lists
     * after the title bar.
     */
    @Override
    public List<List<CellItem>> getCellItemList() {
        List<List<CellItem>> cellItemList1 = new ArrayList<>();
        if (titleBar != null) {
            cellItemList1.add(titleBar);
        }
        if (dataList != null) {
            cellItemList1.addAll(dataList);
        }
        if (totalWeight != null) {
            cellItemList1.add(totalWeight);
        }
        if (totalBar != null) {
            cellItemList1.add(totalBar);
        }

        if (debtBar != null) {
            cellItemList1.add(debtBar);
        }
        if (currentDebtBar != null) {
            cellItemList1.add(currentDebtBar);
        }
        if (noteBar != null) {
            cellItemList1.add(noteBar);
        }
        return cellItemList1;
    }

    /**
     * The checks are tried in order. A monthDay array of exactly one value equal to 1 means
     * monthly settlement, and the same rule on weekDay means weekly. A daysAfterIssued from 1 to
     * 10 gives "发货后N日", so 7 gives "发货后7日" while 15 falls through to cash settlement. Any other
     * existing detail means cash, and a null detail gives an empty string.
     */
    public String getSettlementMethodText(ConsumptionDetail consumptionDetail) {
        String settlementText;
        if (consumptionDetail != null && consumptionDetail.paymentDate != null
                && consumptionDetail.paymentDate.monthDay != null
                && consumptionDetail.paymentDate.monthDay.length == 1
                && consumptionDetail.paymentDate.monthDay[0] == 1) {
            settlementText = "月结";
        } else if (consumptionDetail != null && consumptionDetail.paymentDate != null
                && consumptionDetail.paymentDate.weekDay != null
                && consumptionDetail.paymentDate.weekDay.length == 1
                && consumptionDetail.paymentDate.weekDay[0] == 1) {
            settlementText = "周结";
        } else if (consumptionDetail != null && consumptionDetail.paymentDate != null
                && consumptionDetail.paymentDate.daysAfterIssued > 0
                && consumptionDetail.paymentDate.daysAfterIssued <= 10) {
            settlementText = "发货后" + consumptionDetail.paymentDate.daysAfterIssued + "日";
        } else if (consumptionDetail != null) {
            settlementText = "现结";
        } else {
            settlementText = "";
        }
        return settlementText;
    }

    /**
     * The amount to pay is the price of the order's debt entry. If that entry repeats, the last
     * one wins, and with no entry or no order the amount is 0. The remaining fields come from
     * pmData, the stored platform token and the current clerk account.
     */
    public PayWithAuthCodeParam createPayIdParam() {
        int toPayMoney = 0;
        OrderRecord orderRecord = pmData.orderRecord;
        if (orderRecord != null && orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.debt.equals(itemSend.name)) {
                    toPayMoney = itemSend.price;
                }
            }
        }
        PayWithAuthCodeParam param = new PayWithAuthCodeParam();
        param.token = PlatformPreference.INSTANCE.getToken();
        param.toPayMoney = toPayMoney;
        param.oidList = this.pmData.getOrderId();
        param.aid = this.pmData.getAid();
        param.mchId = String.valueOf(this.pmData.getMchId());
        param.uid = ApiRequestHelper.getClerkAccount();

        return param;
    }


}
