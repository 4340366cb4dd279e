/*
 * Builds the printable model of a debt carry-forward order from a PmData.PmDebtForwardData record
 * and a PrintModule layout. The constructor reads the order record and its stored consumption
 * detail. It then walks the layout's checked header and footer items, filling labelled strings and
 * the debt and note footer rows; unchecked items leave their fields null. getBottomBarCount,
 * getBottomBar and getCellItemList override PmOrder and expose only the rows the constructor set.
 * The static getDataBarList separately turns order lines and after-sale modifications into
 * numbered rows of formatted strings, converting cent amounts and units.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 欠款转结单
 */
public class PmDebtForwardOrder extends PmOrder {

    /**
     * Footer rows, each a single-cell list. They stay null unless the layout has the matching
     * checked footer item (and, for debtBar, the order has a non-empty pid). Null rows are left
     * out of every list the overrides return.
     */
    public List<PmPage.CellItem> debtBar;
    public List<PmPage.CellItem> noteBar;

    /**
     * Header strings hold the item's print tag followed by the value. Each stays null when its
     * header item is absent or unchecked, so null means the line is not printed.
     */
    public String merchantAddress;
    public String merchantPhone;
    public String clientName;
    public String clientNumber;
    public String orderId;
    public String billingDate;
    public String companyName;
    /**
     * Footer strings, filled the same way from tableFooterList items. The footer address and phone
     * use the raw data values, not the header's tagged strings.
     */
    public String footerMerchantAddress;
    public String footerMerchantPhone;
    public String customerSignature;
    public String biller;
    /**
     * Defaults to true, so page numbering stays on when the layout has no tableTail item; a
     * tableTail item sets it to that item's checked state.
     */
    public boolean pageNumber = true;

    public PmDebtForwardOrder(PrintModule format, PaperFormat paperFormat, int printTimes, PmData.PmDebtForwardData data) {
        super(data, paperFormat, printTimes);
        // Money format with thousands grouping and two decimals, rounding half up; e.g. 12345.678
        // prints as 12,345.68.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        PrintModule.TableHeader tableHeader = format.tableHeader;
        String title = data.merchantName + ((tableHeader != null && tableHeader.getTitle() != null) ? tableHeader.getTitle() : "");
        OrderRecord orderRecord = data.orderRecord;
        String merchantPhone = data.merchantPhone;
        String merchantAddress = data.merchantAddress;
        String clientName = orderRecord.name;

        // Looks up the stored consumption detail by the order's pid with no extra conditions. Its
        // mch_sn becomes the client number; an absent detail or mch_sn gives an empty string.
        ConsumptionDetail detail = DaoHelper
                .getInstance()
                .findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
        String clientNumber = detail != null && detail.getMch_sn() != null ? detail.getMch_sn() : "";
        // The order id prefers customerInfoX.gzh_appid and falls back to orderNo when that is null
        // or empty. It ends as an empty string if both are missing.
        String orderId = (orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().gzh_appid != null) ? orderRecord.getCustomerInfoX().gzh_appid : null;
        if (TextUtils.isEmpty(orderId)) {
            orderId = orderRecord.orderNo != null ? orderRecord.orderNo : "";
        }
        // Formats finishTime as year, month and day, with Chinese unit characters after each part.
        String billingDate = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);


        super.title = title;
        // The file name comes from the inherited getFileName, using the merchant name and the
        // document label.
        super.fileName = getFileName(data.merchantName, "欠款转结单");
        // The branches are exclusive, so each checked header item fills at most one field. The
        // locals above shadow the fields, so the plain values are read from them and only the
        // tagged results are stored.
        if (tableHeader != null && tableHeader.itemList != null) {
            for (PrintModule.PairChecked item : tableHeader.itemList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    this.merchantAddress = item.getPrintTag() + merchantAddress;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    this.merchantPhone = item.getPrintTag() + merchantPhone;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                    this.clientName = item.getPrintTag() + clientName;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.clientNumber.name())) {
                    this.clientNumber = item.getPrintTag() + clientNumber;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                    this.orderId = item.getPrintTag() + orderId;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                    this.billingDate = item.getPrintTag() + billingDate;
                }
            }
        }

        // The width in characters sizes every CellItem built below, so it must be set before the
        // footer loop.
        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();

        double totalDebt = 0;
        double debtForward = 0;

        // Footer data is read only when the layout lists footer items. Without them, debtBar,
        // noteBar and the footer strings all stay null.
        if (format.tableFooterList != null) {
            // Scans the order's ItemSend entries for the two debt totals, in cents. A later entry
            // with the same name overwrites an earlier one, and a missing entry leaves 0, which
            // prints as 0.00元.
            List<ItemSend> leftSends = orderRecord.getItemSend();
            if (leftSends != null) {
                for (ItemSend send : leftSends) {
                    if (ItemSend.debtTotal.equals(send.name)) {
                        totalDebt = send.price;
                    } else if (ItemSend.debtFoward.equals(send.name)) {
                        debtForward = send.price;
                    }
                }
            }
            // Unlike the other branches, the tableTail branch does not require the item to be
            // checked, because its checked state is itself the value stored in pageNumber.
            for (PrintModule.PairChecked item : format.tableFooterList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.debtBar.name())) {
                    // Without a pid, no debt row is produced even when the debt item is checked.
                    if (!TextUtils.isEmpty(orderRecord.pid)) {
                        // Cent totals are scaled by 100 through MathUtils.divide2 and passed
                        // through the money format; e.g. 123456 cents prints as 1,234.56元.
                        String debtForward_ = decimalFormat.format(MathUtils.divide2(debtForward, 100.0)) + "元";
                        String totalDebt_ = decimalFormat.format(MathUtils.divide2(totalDebt, 100.0)) + "元";
                        String leftTag = "结转上期欠款: " + debtForward_;
                        String rightTag = "累计欠款: " + totalDebt_;

                        // 结转上期欠款: ???元                                                                               累计欠款: ???元
                        PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, "");
                        // The debt row puts the carried-forward amount on the left and the running
                        // total on the right of one cell. The leading and trailing spaces keep
                        // both labels off the cell edges.
                        cellItem.leftText = " " + leftTag;
                        cellItem.rightText = rightTag + " ";

                        this.debtBar = new ArrayList<>();
                        this.debtBar.add(cellItem);
                    }
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    // A null note prints as the tag alone.
                    String note = orderRecord.note != null ? orderRecord.note : "";
                    this.noteBar = new ArrayList<>();

                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, "");
                    cellItem.leftText = " " + item.getPrintTag() + note;
                    this.noteBar.add(cellItem);

                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.companyName.name())) {
                    // The company line repeats the merchant name after its tag, or just the tag
                    // when the name is null.
                    String merchantName = data.merchantName != null ? data.merchantName : "";
                    this.companyName = item.getPrintTag() + merchantName;

                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    this.footerMerchantAddress = item.getPrintTag() + merchantAddress;

                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    this.footerMerchantPhone = item.getPrintTag() + merchantPhone;

                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.customerSignature.name())) {
                    // The signature line holds only the tag; no value is appended.
                    this.customerSignature = item.getPrintTag();

                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    // The biller text comes from the order's note2 field, or is empty when that
                    // field is null.
                    String note2 = orderRecord.note2 != null ? orderRecord.note2 : "";
                    this.biller = item.getPrintTag() + note2;

                } else if (item.getFieldName().equals(PrintModule.FieldName.tableTail.name())) {
                    this.pageNumber = item.isChecked();
                }
            }
        }
    }

    /**
     * One goods row of ready-to-print strings. getDataBarList fills these fields and uses empty
     * strings for many missing or zero values, so the getters below return display text rather
     * than numbers.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String goodsCode;
        public String goodsAgentNo;
        public String unit;
        public String number;
        public String quantityReceived;
        public String netWeight;
        public String grossWeight;
        public String boxNumber;
        public String zhiNumber;
        public String boxWeight;
        public String averageWeight;
        public String price;
        public String unitPrice;
        public String amountBeforeTax;
        public String amountAfterTax;
        public String taxRate;
        public String taxAmount;
        public String unitPriceBeforeTax;
        public String unitPriceAfterTax;
        public String note;
        public String goodsDescription;
        public String specificationNote;
        public String goodsSn;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getUnit() {
            return unit;
        }

        public String getNumber() {
            return number;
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

        public String getBoxWeight() {
            return boxWeight;
        }

        public String getAverageWeight() {
            return averageWeight;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getNote() {
            return note;
        }


        public String getAmountBeforeTax() {
            return amountBeforeTax;
        }

        public String getAmountAfterTax() {
            return amountAfterTax;
        }

        public String getTaxRate() {
            return taxRate;
        }

        public String getTaxAmount() {
            return taxAmount;
        }

        public String getUnitPriceBeforeTax() {
            return unitPriceBeforeTax;
        }

        public String getUnitPriceAfterTax() {
            return unitPriceAfterTax;
        }

        public String getGoodsDescription() {
            return goodsDescription;
        }

        public String getGoodsSn() {
            return goodsSn;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsAgentNo() {
            return goodsAgentNo;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }

        public String getQuantityReceived() {
            return quantityReceived;
        }
    }

    /**
     * Rows are numbered from 1 across both inputs, with order lines first and after-sale items
     * after them. Money inputs are in cents, and unit-dependent values are converted into the
     * row's display unit. list must be non-null; afterSaleList may be null.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> list, List<OrderModifyMchParam.ModifyItem> afterSaleList, String fixedUnit, boolean taxEnabled) {
        // number has no grouping and is used for quantities and weights; amount groups thousands
        // and is used for money. Both round half up.
        DecimalFormat number = new DecimalFormat("###0.00");
        DecimalFormat amount = new DecimalFormat("#,##0.00");

        number.setRoundingMode(RoundingMode.HALF_UP);
        amount.setRoundingMode(RoundingMode.HALF_UP);

        int index = 1;
        // Goods are keyed by mid so each note's gid can find its agent number. A duplicate mid
        // keeps the last goods item, and a miss leaves agentNo empty.
        List<GoodsItem> goodsItemList = ConsumptionKeyBuilder.loadGoodsItemsByNotes(list);
        Map<Object, GoodsItem> goodsItemMap = new ArrayMap<>();
        for (int i = 0; i < goodsItemList.size(); i += 1) {
            GoodsItem goodsItem = goodsItemList.get(i);
            goodsItemMap.put(goodsItem.getMid(), goodsItem);
        }

        List<DataBar> dataBarList = new ArrayList<>();

        for (int i = 0; i < list.size(); i += 1) {
            ItemNote itemNote = list.get(i);
            GoodsItem goodsItem = goodsItemMap.get(itemNote.getGid());

            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(index);
            dataBar.goodsName = itemNote.name;
            // Keeps the note's own unit when no fixed unit is given or when the unit is standard;
            // otherwise the row shows fixedUnit, and the prices below are converted into it.
            dataBar.unit = TextUtils.isEmpty(fixedUnit) || GoodsItem.NumberUnit.isStandard(itemNote.unit) ? itemNote.unit : fixedUnit;

            // Sums the note's tbox list: weight values into totalBox, price values into totalZhi,
            // and getNumberX into totalWeight1. With no list, all three stay 0.
            int totalBox = 0;
            int totalZhi = 0;
            int totalWeight1 = 0;
            List<CrateOption> boxList = itemNote.getTboxList();
            if (boxList != null) {
                for (CrateOption option : boxList) {
                    totalBox = totalBox + option.weight;
                    totalZhi = totalZhi + option.price;
                    totalWeight1 = totalWeight1 + option.getNumberX();
                }
            }

            // The average is net over totalZhi. It is left null when totalZhi is 0, so the field
            // prints empty instead of using a zero divisor.
            Double averageWeight;
            if (totalZhi != 0) {
                averageWeight = MathUtils.divide2(itemNote.getNetX(), totalZhi);
            } else {
                averageWeight = null;
            }

            // Gross weight is net plus the summed box weight; e.g. net 5000 and totalBox 300 give
            // 5300 before unit rounding.
            int grossWeight = itemNote.getNetX() + totalBox;
            // tbox is treated as a percentage rate: it prints with a % sign and scales prices by 1
            // + tbox/100, so 13 gives a divisor of 1.13.
            int tbox = itemNote.getTboxX();

            // The shown unit price has tax removed only when taxEnabled is true. For example, 1130
            // cents at tbox 13 becomes 1000, is converted to the display unit, is truncated to int
            // by the cast, and prints as 10.00. A zero result prints empty.
            double unitPriceBefore = taxEnabled ?
                    MathUtils.divide2(itemNote.getUpriceX(), MathUtils.divide2(tbox, 100.0) + 1.0) : //
                    itemNote.getUpriceX();

            int unitPriceBeforeDecimal = (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit, unitPriceBefore);
            String updateString = unitPriceBeforeDecimal != 0 ? amount.format(MathUtils.divide2(unitPriceBeforeDecimal, 100.0)) : "";

            // The pre-tax amount always removes the rate, whatever taxEnabled is. Price 11300 at
            // tbox 13 gives 10000, and the cast drops any fraction of a cent.
            int amountBeforeTax = (int) MathUtils.divide2(itemNote.getPriceX(), MathUtils.divide2(tbox, 100.0) + 1.0);
            int priceDecimal = itemNote.getPriceX().intValue();

            // introduceNum defaults to 0, is converted to the display unit and is printed in the
            // price column; zero prints empty.
            int introduce = 0;
            if (itemNote.introduceNum != null) {
                introduce = itemNote.introduceNum;
            }
            introduce = (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit, introduce);
            String introduceString = introduce != 0 ? amount.format(MathUtils.divide2(introduce, 100.0)) : "";


            // The pre-tax and tax-inclusive unit price columns are filled regardless of
            // taxEnabled, and each prints empty when zero.
            int unitPriceBeforeTax = (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit, MathUtils.divide2(itemNote.getUpriceX(), MathUtils.divide2(tbox, 100.0) + 1.0));
            String unitPriceBeforeTaxStr = unitPriceBeforeTax != 0 ? amount.format(MathUtils.divide2(unitPriceBeforeTax, 100.0)) : "";

            int unitPriceAfterTax = itemNote.getUpriceX().intValue();
            String unitPriceAfterTaxStr = unitPriceAfterTax != 0 ? amount.format(MathUtils.divide2(unitPriceAfterTax, 100.0)) : "";

            dataBar.unitPrice = updateString; // 单价
            dataBar.price = introduceString;

            dataBar.unitPriceBeforeTax = unitPriceBeforeTaxStr; // 不含税单价
            dataBar.unitPriceAfterTax = unitPriceAfterTaxStr; // 含税单价

            dataBar.goodsCode = itemNote.hs_code != null ? itemNote.hs_code : "";
            dataBar.goodsAgentNo = goodsItem != null && goodsItem.agentNo != null ? goodsItem.agentNo : "";

            dataBar.goodsDescription = itemNote.specification != null ? itemNote.specification : "";

            // number and netWeight carry the same rounded net value; a null net leaves both empty.
            dataBar.number = itemNote.net != null ? number.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, itemNote.net)) : "";
            dataBar.quantityReceived = "";
            dataBar.netWeight = itemNote.net != null ? number.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, itemNote.net)) : "";
            dataBar.grossWeight = number.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, grossWeight));

            dataBar.zhiNumber = String.valueOf(totalZhi);
            dataBar.averageWeight = averageWeight != null ? number.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, averageWeight)) : "";

            dataBar.boxNumber = String.valueOf(totalWeight1);
            dataBar.boxWeight = number.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, totalBox));

            dataBar.taxRate = tbox + "%"; // 税率
            // The tax amount is price minus pre-tax amount in cents, so 11300 and 10000 give
            // 13.00. Unlike the other money columns, it prints 0.00 rather than empty when zero.
            dataBar.taxAmount = amount.format(MathUtils.subtract2(priceDecimal, amountBeforeTax) / 100.0f); // 税额
            dataBar.amountBeforeTax = amountBeforeTax != 0 ? amount.format(MathUtils.divide2(amountBeforeTax, 100.0)) : ""; // 不含税金额
            dataBar.amountAfterTax = priceDecimal != 0 ? amount.format(MathUtils.divide2(priceDecimal, 100.0)) : ""; // 含税金额

            dataBar.specificationNote = itemNote.note != null ? itemNote.note : "";

            dataBar.note = "";
            dataBarList.add(dataBar);
            index++;
        }


        // After-sale items get a reduced row: unit price, net quantities, zhiNumber and
        // tax-inclusive amount. The tax, box, gross-weight and average columns stay empty.
        if (afterSaleList != null) {
            // 追加修改商品
            for (int i = 0; i < afterSaleList.size(); i += 1) {
                OrderModifyMchParam.ModifyItem item = afterSaleList.get(i);

                GoodsItem goodsItem = goodsItemMap.get(item.getGid());
                // Same unit choice as for order lines, written as the negated condition.
                String unit = !TextUtils.isEmpty(fixedUnit) && !GoodsItem.NumberUnit.isStandard(item.unit) ? fixedUnit : item.unit;
                // For these rows, zhiNumber comes from wastage and defaults to 0 when wastage is
                // null.
                Integer weight = item.wastage != null ? item.wastage : 0;

                int tbox = item.getTbox();
                double unitPriceBefore = taxEnabled ?
                        MathUtils.divide2(item.getuPrice(), MathUtils.divide2(tbox, 100.0) + 1.0) : //
                        item.getuPrice();

                int unitPrice = (int) UnitUtils.convertUnit(item.unit, unit, unitPriceBefore);
                Integer net = item.net != null ? item.net : null;
                int amountDecimal = item.getPriceX().intValue();
                DataBar dataBar = new DataBar();

                dataBar.lineNumber = String.valueOf(index);
                dataBar.goodsName = item.name;
                dataBar.unit = unit;
                // Unlike order-line rows, a zero unit price here prints as 0.00.
                dataBar.unitPrice = amount.format(MathUtils.divide2(unitPrice, 100.0));
                dataBar.price = "";

                dataBar.unitPriceBeforeTax = "";
                dataBar.unitPriceAfterTax = "";

                dataBar.goodsCode = item.hsCode != null ? item.hsCode : "";
                dataBar.goodsAgentNo = goodsItem != null && goodsItem.agentNo != null ? goodsItem.agentNo : "";
                dataBar.goodsDescription = item.specification != null ? item.specification : "";

                dataBar.number = net != null ? number.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, net)) : "";
                dataBar.quantityReceived = "";
                dataBar.netWeight = net != null ? number.format(OrderDisplayHelper.roundWeightDown(dataBar.unit, net)) : "";
                dataBar.grossWeight = "";

                dataBar.zhiNumber = String.valueOf(weight);
                dataBar.averageWeight = "";

                dataBar.boxNumber = "";
                dataBar.boxWeight = "";

                dataBar.taxRate = "";
                dataBar.taxAmount = "";
                dataBar.amountBeforeTax = "";
                dataBar.amountAfterTax = amountDecimal != 0 ? amount.format(MathUtils.divide2(amountDecimal, 100.0)) : "";

                dataBar.specificationNote = "";
                dataBar.note = "";
                dataBarList.add(dataBar);

                index++;
            }
        }
        return dataBarList;
    }


    private boolean hasTaxRateOrTaxAmount(List<PmPage.CellItem> dataBar) {
        // 数据中 是否有 税率或者税额字段
        for (PmPage.CellItem item : dataBar) {
            if (item.fieldName.equals(PrintModule.FieldName.taxRate.name()) || item.fieldName.equals(PrintModule.FieldName.taxAmount.name())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getBottomBarCount() {

        int count = 0;
        // Counts exactly the bars getBottomBar places in its footer group, so the two methods must
        // change together.
        if (debtBar != null) {
            count += 1;
        }
        if (noteBar != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> list = new ArrayList<>();
        List<PmPage.CellBar> s1 = new ArrayList<>();
        List<PmPage.CellBar> s2 = new ArrayList<>();

        List<PmPage.CellBar> footers = new ArrayList<>();

        // The debt row comes before the note row, the same order getCellItemList uses.
        if (debtBar != null) {
            footers.add(new PmPage.CellBar(debtBar));
        }
        if (noteBar != null) {
            footers.add(new PmPage.CellBar(noteBar));
        }

        if (s2.size() > 0) {
            list.add(s2);
        }
        if (s1.size() > 0) {
            list.add(s1);
        }
        // The footer group is added only when it has a bar, so an order with neither bar gets an
        // empty list.
        if (footers.size() > 0) {
            list.add(footers);
        }
        return list;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Rows follow print order: the inherited titleBar, then the inherited data rows, then the
        // debt and note bars. Each null part is skipped.
        List<List<PmPage.CellItem>> list = new ArrayList<>();
        if (titleBar != null) {
            list.add(titleBar);
        }

        if (dataList != null) {
            list.addAll(dataList);
        }
        if (debtBar != null) {
            list.add(debtBar);
        }
        if (noteBar != null) {
            list.add(noteBar);
        }

        return list;
    }

    /**
     * Checks the payment schedule in this order. A monthDay list of exactly [1] gives 月结. A
     * weekDay list of exactly [1] gives 周结. daysAfterIssued from 1 to 10 gives a label such as
     * 发货后7日. Anything else, including a null paymentDate, gives 现结. A null detail gives an empty
     * string.
     */
    public String getSettlementMethodText(ConsumptionDetail detail) {
        String settlement = "";
        if (detail != null) {
            if (detail.paymentDate != null && detail.paymentDate.monthDay != null && detail.paymentDate.monthDay.length == 1 && detail.paymentDate.monthDay[0] == 1) {
                settlement = "月结";
            } else if (detail.paymentDate != null && detail.paymentDate.weekDay != null && detail.paymentDate.weekDay.length == 1 && detail.paymentDate.weekDay[0] == 1) {
                settlement = "周结";
            } else if (detail.paymentDate != null && detail.paymentDate.daysAfterIssued > 0 && detail.paymentDate.daysAfterIssued <= 10) {
                settlement = "发货后" + detail.paymentDate.daysAfterIssued + "日";
            } else {
                settlement = "现结";
            }
        }
        return settlement;
    }
}
