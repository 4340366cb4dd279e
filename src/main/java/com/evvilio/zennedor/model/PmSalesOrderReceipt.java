/*
 * Builds the printable model of a sales receipt from a PmData.PmSalesDataReceipt and a PrintModule
 * layout. The constructor runs in three stages. First it fills the header strings for each ticked
 * header field. Next, when the module has detail settings, it builds the table rows:
 * getDataBarList turns goods notes and damage/repair modifications into DataBar rows, and those
 * rows are laid out against the title bar columns. Last, it fills the footer strings from the
 * order's totals and send items. The PmOrder overrides then hand the title bar plus rows to the
 * page code as one cell list, with no bottom bar.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.PrintModule.FieldName;
import com.evvilio.zennedor.model.PrintModule.PairChecked;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class PmSalesOrderReceipt extends PmOrder {

    //表头
    public String clientName;//客户名称
    /**
     * Every header field stays null unless a ticked PairChecked in the module's header list
     * matches it. A ticked field holds the print tag followed by its value.
     */
    public String clientNumber;//客户编号
    public String orderId;//订单号
    public String route;//路线
    public String deliveryDate;//送货日期
    public String billingDate;//开单日期
    public String department;//部门
    public String settlementMethod;//结算方式
    public String payMethod;//付款方式
    public String qrCodeOrderNo;//二维码内容
    public String headerCustomFieldTotalLine;//自定义
    //底部
    public String pieceNumberSubtotal;//件数小计
    /**
     * Footer fields follow the same rule as the header: they are null unless ticked in
     * tableFooterList, and are set only when that list is non-null.
     */
    public String zhiNumberSubtotal;//支数小计
    public String totalWeight;//总重量
    public String totalMoney;//合计
    public String receivePaymentAmount;//收款
    public String footerPayMethod;//付款方式
    public String footerCompanyName;//公司名称
    public String biller;//开单员
    public String footerMerchantAddress;//地址
    public String footerMerchantPhone;//电话
    public String footerCustomField1TotalLine;//自定义1
    public String footerCustomField2TotalLine;//自定义2
    public String printTime;//打印时间

    public PmSalesOrderReceipt(PrintModule printModule, PaperFormat paperFormat, int printIndex, PmData.PmSalesDataReceipt data) {
        super(data, paperFormat, printIndex);
        // The header may be null. In that case the title becomes an empty string and none of the
        // header fields are filled.
        PrintModule.TableHeader header = printModule.tableHeader;

        //表头
        String title = header != null && header.getTitle() != null ? header.getTitle() : "";
        OrderRecord orderRecord = data.orderRecord;
        String merchantPhone = data.merchantPhone;
        String merchantAddress = data.merchantAddress;
        String clientName = orderRecord.name;
        // The consumption detail is looked up by the order's pid and may be null. Client number,
        // route and settlement method then all fall back to empty strings.
        ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);

        String clientNumber = consumptionDetail != null && consumptionDetail.getMch_sn() != null ? consumptionDetail.getMch_sn() : "";
        String department = orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_appid != null ? orderRecord.getCustomerInfoX().sub_appid : "";
        // The order number shown prefers the customer info's gzh_appid. When that is empty or
        // missing it falls back to orderRecord.orderNo, and then to "". The QR code and orderId
        // both use this resolved value.
        String orderNo = orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().gzh_appid != null ? orderRecord.getCustomerInfoX().gzh_appid : null;
        if (TextUtils.isEmpty(orderNo)) {
            orderNo = orderRecord.orderNo != null ? orderRecord.orderNo : "";
        }
        String settlementMethod = getSettlementMethodText(consumptionDetail);
        String payMethod = CardAddMinusParam.PayType.getDescribe(orderRecord.paytype);
        if (payMethod == null) {
            payMethod = "";
        }
        String route = consumptionDetail != null && consumptionDetail.getMch_auth() != null ? consumptionDetail.getMch_auth() : "";
        Long deliveryTime = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null ? orderRecord.getDeliveryTimeX().time2 : null;
        // The delivery date is formatted only when the delivery time object and its time2 are
        // present. The billing date below is always formatted from finishTime.
        String deliveryDate = deliveryTime != null ? DateUtils.format("yyyy年MM月dd日", deliveryTime) : "";
        String billingDate = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);
        this.title = title;
        this.fileName = getFileName(data.merchantName, "销货单");
        //表头字段
        if (header != null && header.itemList != null) {
            for (PairChecked pairChecked : header.itemList) {
                // The field names are compared with the FieldName enum constant names, so a tag
                // whose name matches no branch is ignored. Only the first matching branch applies
                // per entry.
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.clientName.name())) {
                    this.clientName = pairChecked.getPrintTag() + clientName;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.clientNumber.name())) {
                    this.clientNumber = pairChecked.getPrintTag() + clientNumber;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.orderId.name())) {
                    this.orderId = pairChecked.getPrintTag() + orderNo;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.route.name())) {
                    this.route = pairChecked.getPrintTag() + route;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.deliveryDate.name())) {
                    this.deliveryDate = pairChecked.getPrintTag() + deliveryDate;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.billingDate.name())) {
                    this.billingDate = pairChecked.getPrintTag() + billingDate;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.department.name())) {
                    this.department = pairChecked.getPrintTag() + department;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.settlementMethod.name())) {
                    this.settlementMethod = pairChecked.getPrintTag() + settlementMethod;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.payMethod.name())) {
                    this.payMethod = pairChecked.getPrintTag() + payMethod;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.customFieldTotalLine.name())) {
                    // Custom lines carry only the print tag itself, with no data appended.
                    this.headerCustomFieldTotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.qrCode.name())) {
                    // The QR payload is set only for a non-empty order number, so a ticked QR
                    // field can still leave qrCodeOrderNo null.
                    if (!TextUtils.isEmpty(orderNo)) {
                        this.qrCodeOrderNo = orderNo;
                    }
                }
            }
        }
        //得到纸张宽高信息：一个中文，两个字符
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();

        String printUnit = PrintContentParam.PrintUnit.getUnit(data.printUnit);
        // paperWidth counts single-width characters, and one Chinese character takes two of them.
        // A 48-character paper therefore gives a table 24 Chinese characters wide.
        int tableWidth = paperWidth / 2;
        List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;
        if (detailSettingList != null) {
            this.titleBar = getTitleBar(detailSettingList, tableWidth);//得到表格表头
            this.dataList = new ArrayList<>();
            List<ItemNote> itemNoteList;
            List<OrderModifyMchParam.ModifyItem> itemSubList = null;//修损
            // Damage/repair history is merged into the rows only for these activity modes. For
            // every other mode the notes print as stored and itemSubList stays null, so no
            // modification rows are added.
            if (ActivityBrief.isPoultrySortMode(data.activityMode) || ActivityBrief.isStoreMode(data.activityMode)
                    || ActivityBrief.isSupplyHkMode(data.activityMode) || ActivityBrief.isPorkWholesaleDistributionMode(data.activityMode)
                    || ActivityBrief.isDeliveryMode(data.activityMode)) {
                List<OrderRecordData> recordData = orderRecord.getRecordData();//历史记录
                if (recordData != null && recordData.size() > 0) {
                    ArrayMap<LocalPair, List<OrderModifyMchParam.ModifyItem>> itemModifyListMap = new ArrayMap<>();//残损对应的修损列表
                    List<OrderRecordData> itemRecordModifyList = new ArrayList<>();
                    //残损数据
                    for (OrderRecordData itemRecordData : recordData) {
                        // Only records whose type equals the DamagedAndReturn value are collected.
                        // A record with a null type is skipped.
                        if (itemRecordData.type != null && itemRecordData.type == OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue()) {
                            itemRecordModifyList.add(itemRecordData);
                        }
                    }
                    // The records are sorted with TimeComparator before grouping, so each
                    // per-goods list below receives its modifications in that order.
                    Collections.sort(itemRecordModifyList, new OrderRecordData.TimeComparator());

                    for (OrderRecordData itemRecordData : itemRecordModifyList) {

                        if (itemRecordData.list_modify != null) {
                            // Every modification in one record is stamped with that record's
                            // parsed time, so items from the same record share a generateTime.
                            long generateTime = ParseUtil.parseLong(itemRecordData.time);
                            for (OrderModifyMchParam.ModifyItem subItem : itemRecordData.list_modify) {
                                //找到该残损对应的修损
                                LocalPair mapKey = new LocalPair(subItem.gid, itemRecordData.price1);
                                List<OrderModifyMchParam.ModifyItem> subItemList = itemModifyListMap.get(mapKey);
                                if (subItemList == null) {
                                    subItemList = new ArrayList<>();
                                    itemModifyListMap.put(mapKey, subItemList);
                                }
                                subItem.generateTime = generateTime;
                                subItemList.add(subItem);
                            }
                        }
                    }
                    itemNoteList = new ArrayList<>();
                    itemSubList = new ArrayList<>();
                    List<ItemNote> list_mch = orderRecord.itemNote;//交易商品列表
                    if (list_mch != null && list_mch.size() > 0) {
                        for (ItemNote item : list_mch) {
                            //处理残损
                            ItemNote itemData = item.clone();
                            LocalPair localPair = new LocalPair(itemData.gid, itemData.getMid());
                            List<OrderModifyMchParam.ModifyItem> itemSubs = itemModifyListMap.get(localPair);
                            //处理累计修损
                            if (itemSubs != null) {
                                for (OrderModifyMchParam.ModifyItem itemSub : itemSubs) {
                                    // Each modification in the group is subtracted in turn, with
                                    // null net or wastage counted as 0. For example, a net of 500
                                    // with modifications of 100 and 50 leaves 350, and prices are
                                    // reduced the same way.
                                    itemData.setNet(itemData.getNetX() - (itemSub.net != null ? itemSub.net : 0));
                                    itemData.setZhiNumber(itemData.getZhiNumber() - (itemSub.wastage != null ? itemSub.wastage : 0));
                                    itemData.setPrice(itemData.getPriceX() - itemSub.getPriceX());
                                }
                                // The matched modifications are also kept so they print as their
                                // own rows after the goods rows.
                                itemSubList.addAll(itemSubs);

                            }
                            itemNoteList.add(itemData);
                        }
                    }
                    // ModifyItemComparator fixes the order in which the modification rows print.
                    Collections.sort(itemSubList, new OrderModifyMchParam.ModifyItem.ModifyItemComparator());
                } else {
                    // The history is empty, so the stored notes are used unchanged and itemSubList
                    // stays an empty list.
                    itemNoteList = orderRecord.itemNote;//交易商品列表，直接打印
                }

            } else {
                itemNoteList = orderRecord.itemNote;//交易商品列表，直接打印
            }
            // A null note list is replaced by an empty one so getDataBarList can iterate it
            // safely. Tax is stripped from unit prices only when the title bar contains a tax rate
            // or tax amount column.
            List<DataBar> list = getDataBarList(itemNoteList != null ? itemNoteList : new ArrayList<ItemNote>(), itemSubList, printUnit, hasTaxRateOrTaxAmount(titleBar));
            for (DataBar dataBar : list) {
                List<PmPage.CellItem> item = new ArrayList<>();
                // One cell is built per title-bar column, in title-bar order, and each cell reuses
                // that column's width and ratio. A column whose field name matches no branch adds
                // no cell, so that row ends up shorter than the title bar.
                for (PmPage.CellItem cellItem : titleBar) {//每列
                    if (cellItem.fieldName.equals(FieldName.lineNumber.name())) {
                        String lineNumber = dataBar.lineNumber;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), lineNumber));
                    } else if (cellItem.fieldName.equals(FieldName.goodsName.name())) {
                        String goodsName = dataBar.goodsName;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), goodsName));
                    } else if (cellItem.fieldName.equals(FieldName.goodsCode.name())) {
                        String goodsCode = dataBar.goodsCode;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), goodsCode));
                    } else if (cellItem.fieldName.equals(FieldName.goodsName2.name())) {
                        String goodsAgentNo = dataBar.goodsAgentNo;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), goodsAgentNo));
                    } else if (cellItem.fieldName.equals(FieldName.unit.name())) {
                        String unit = dataBar.unit;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), unit));
                    } else if (cellItem.fieldName.equals(FieldName.number.name())) {
                        String number = dataBar.number;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), number));
                    } else if (cellItem.fieldName.equals(FieldName.zhiNumber.name())) {
                        String zhiNumber = dataBar.zhiNumber;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), zhiNumber));
                    } else if (cellItem.fieldName.equals(FieldName.boxNumber.name())) {
                        String boxNumber = dataBar.boxNumber;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), boxNumber));
                    } else if (cellItem.fieldName.equals(FieldName.unitPrice.name())) {
                        String unitPrice = dataBar.unitPrice;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), unitPrice));
                    } else if (cellItem.fieldName.equals(FieldName.amount.name())) {
                        // The amount column always shows the after-tax amount.
                        String amountAfterTax = dataBar.amountAfterTax;
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), amountAfterTax));
                    } else if (cellItem.fieldName.equals(FieldName.specificationNote.name())) {
                        item.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.specificationNote));
                    }
                }
                this.dataList.add(item);
            }
        }
        // These subtotals are summed from orderRecord.itemNote as stored, not from the adjusted
        // list used for the rows.
        double boxNumberSubTotal = 0, zhiNumberSubTotal = 0, weightSubTotal = 0;
        if (printModule.tableFooterList != null) {
            List<ItemSend> itemSendList = orderRecord.getItemSend();
            double debt = 0, receivables = 0, received = 0, debtTotal = 0, creditUsed = 0;
            Integer receivedNow = null;
            if (itemSendList != null) {
                // Each send item is matched by name. A later item with the same name overwrites
                // the earlier value.
                for (ItemSend item : itemSendList) {
                    if (ItemSend.debt.equals(item.name)) {//欠款
                        debt = item.price;
                    } else if (ItemSend.receivables.equals(item.name)) {//应收款
                        receivables = item.price;
                    } else if (ItemSend.received.equals(item.name)) {//已收款
                        received = item.price;
                    } else if (ItemSend.receivedNow.equals(item.name)) {//本次收款
                        receivedNow = item.price;
                    } else if (ItemSend.debtTotal.equals(item.name)) {//总欠款
                        debtTotal = item.price;
                    } else if (ItemSend.creditUsed.equals(item.name)) {//已用信用额
                        creditUsed = item.price;

                    }
                }
            }
            if (TextUtils.isEmpty(printUnit)) {
                // The default unit is filled in here only after the rows are built, so it affects
                // the footer weight but not the table rows.
                printUnit = UnitUtils.getMeasurementUnit(data.aid, data.psfFree, data.activityMode);
            }
            List<ItemNote> list_mch = orderRecord.itemNote;//交易商品列表
            if (list_mch != null) {
                for (ItemNote item : list_mch) {
                    // Weight is summed only for items whose unit passes isNumberUnit and whose net
                    // is present. Zhi and box counts are summed for every item.
                    if (GoodsItem.NumberUnit.isNumberUnit(item.unit)) {
                        if (item.net != null) {
                            weightSubTotal = weightSubTotal + item.net;
                        }
                    }
                    zhiNumberSubTotal = zhiNumberSubTotal + item.getZhiNumber();
                    boxNumberSubTotal = boxNumberSubTotal + item.getBoxNumber();
                }
            }
            // The received-payment figure defaults to the received item and is replaced by
            // receivedNow when that item exists. For example, received 300 and receivedNow 250
            // print as 250.
            int receivablesResult = (int) received;
            if (receivedNow != null) {
                receivablesResult = (int) receivedNow.doubleValue();
            }

            // The (int) cast drops any fraction before the piece unit is appended, so 12.0 prints
            // as "12" followed by the JIAN text.
            String boxNumberStr = String.valueOf((int) boxNumberSubTotal) + GoodsItem.WeightUnit.JIAN.getValue();

            String zhiNumberStr = String.valueOf((int) zhiNumberSubTotal) + GoodsItem.WeightUnit.ZHI.getValue();

            // The total weight is rounded down for the chosen unit before it is formatted, and the
            // unit text is appended.
            String weightSubTotalStr = NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(printUnit, weightSubTotal)) + printUnit;

            // The total money printed comes from the receivables send item, not from summing the
            // rows.
            String totalPriceStr = NumberFormatUtils.formatPrice(receivables) + "元";

            String receivablesResultStr = NumberFormatUtils.formatIntAmount(receivablesResult) + "元";
            // The print time is the current time at construction, not the time of printing.
            String printTimeStr = DateUtils.format("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime());//打印时间
            for (PairChecked pairChecked : printModule.tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.pieceNumberSubtotal.name())) {
                    this.pieceNumberSubtotal = pairChecked.getPrintTag() + boxNumberStr;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.zhiNumberSubtotal.name())) {
                    this.zhiNumberSubtotal = pairChecked.getPrintTag() + zhiNumberStr;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.totalWeight.name())) {
                    this.totalWeight = pairChecked.getPrintTag() + weightSubTotalStr;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.totalMoney.name())) {
                    this.totalMoney = pairChecked.getPrintTag() + totalPriceStr;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.receivePaymentAmount.name())) {
                    this.receivePaymentAmount = pairChecked.getPrintTag() + receivablesResultStr;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.payMethod.name())) {
                    this.footerPayMethod = pairChecked.getPrintTag() + payMethod;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.companyName.name())) {
                    String merchantName = data.merchantName != null ? data.merchantName : "";
                    this.footerCompanyName = pairChecked.getPrintTag() + merchantName;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.biller.name())) {
                    String note2 = orderRecord.note2 != null ? orderRecord.note2 : "";
                    this.biller = pairChecked.getPrintTag() + note2;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.merchantAddress.name())) {
                    this.footerMerchantAddress = pairChecked.getPrintTag() + merchantAddress;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.merchantPhone.name())) {
                    this.footerMerchantPhone = pairChecked.getPrintTag() + merchantPhone;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.customField1TotalLine.name())) {
                    this.footerCustomField1TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.customField2TotalLine.name())) {
                    this.footerCustomField2TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(FieldName.printTime.name())) {
                    this.printTime = pairChecked.getPrintTag() + printTimeStr;
                }
            }
        }
    }

    /**
     * Converts goods notes, then modification items, into display rows, with line numbers running
     * across both lists. For example, three notes number 1 to 3 and the first modification row
     * gets 4. Every amount is stored as a formatted string, and most zero amounts become blank
     * strings so empty cells print.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> itemNoteList, List<OrderModifyMchParam.ModifyItem> itemSubList, String printUnit, boolean hasTax) {
        // The catalogue items are keyed by getMid() and looked up by each row's gid. A miss only
        // leaves the agent number blank.
        List<GoodsItem> goodsItemList = ConsumptionKeyBuilder.loadGoodsItemsByNotes(itemNoteList);
        ArrayMap<Object, GoodsItem> orderGoodsMap = new ArrayMap<>();
        for (GoodsItem item : goodsItemList) {
            orderGoodsMap.put(item.getMid(), item);
        }
        List<DataBar> list = new ArrayList<>();
        int lineNumber = 1;
        //交易商品
        for (int i = 0; i < itemNoteList.size(); i++) {
            //表格数据获取加工
            ItemNote itemNote = itemNoteList.get(i);
            GoodsItem goodsItem = orderGoodsMap.get(itemNote.getGid());

            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(lineNumber);
            dataBar.goodsName = itemNote.name;
            // The print unit replaces the note's own unit only when one is set and the note's unit
            // is not standard. This chosen unit also drives the unit conversion and the weight
            // rounding below.
            dataBar.unit = !TextUtils.isEmpty(printUnit) && !GoodsItem.NumberUnit.isStandard(itemNote.unit) ? printUnit : itemNote.unit;
            List<CrateOption> crateOptionList = itemNote.getTboxList();
            int weightSub = 0;
            int numberSubInt = 0;
            Double avgWeight = null;
            int boxNumberSubInt = 0;
            if (crateOptionList != null) {
                // Each crate adds its weight to the empty-crate weight, its price field to the zhi
                // count, and getNumberX() to the box count.
                for (CrateOption crateOption : crateOptionList) {
                    weightSub = weightSub + crateOption.weight;
                    numberSubInt = numberSubInt + crateOption.price;
                    boxNumberSubInt = boxNumberSubInt + crateOption.getNumberX();
                }
            }
            // The average weight is computed only when the zhi count is non-zero. This avoids
            // dividing by zero and leaves the cell blank.
            if (numberSubInt != 0) {
                avgWeight = MathUtils.divide2(itemNote.getNetX(), numberSubInt);
            }
            int tboxX = itemNote.getTboxX();
            double unitPrice;
            if (hasTax) {
                //单价（不含税）=单价/（1+税率）
                unitPrice = MathUtils.divide2(itemNote.getUpriceX(), MathUtils.divide2(tboxX, 100) + 1);
            } else {
                unitPrice = itemNote.getUpriceX();
            }
            // The pre-tax amount is computed whatever hasTax is, and the cast truncates it. A
            // price of 565 at rate 13 gives 500, so the tax amount below becomes 65.
            int amountBeforeTax = (int) MathUtils.divide2(itemNote.getPriceX(), MathUtils.divide2(tboxX, 100) + 1);
            int amountAfterTax = itemNote.getPriceX().intValue();
            // The unit price and price are converted from the note's stored unit to the displayed
            // unit, then truncated to int.
            int unitPriceResult = (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit, unitPrice);
            int priceResult = (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit, itemNote.introduceNum != null ? itemNote.introduceNum : 0);
            int unitPriceBeforeTaxResult = (int) UnitUtils.convertUnit(itemNote.unit, dataBar.unit, MathUtils.divide2(itemNote.getUpriceX(), MathUtils.divide2(tboxX, 100) + 1));
            int unitPriceAfterTaxResult = itemNote.getUpriceX().intValue();

            dataBar.unitPrice = unitPriceResult != 0 ? NumberFormatUtils.formatIntAmount(unitPriceResult) : "";
            dataBar.price = priceResult != 0 ? NumberFormatUtils.formatIntAmount(priceResult) : "";
            dataBar.unitPriceBeforeTax = unitPriceBeforeTaxResult != 0 ? NumberFormatUtils.formatIntAmount(unitPriceBeforeTaxResult) : "";
            dataBar.unitPriceAfterTax = unitPriceAfterTaxResult != 0 ? NumberFormatUtils.formatIntAmount(unitPriceAfterTaxResult) : "";
            dataBar.goodsCode = itemNote.hs_code != null ? itemNote.hs_code : "";
            dataBar.goodsAgentNo = goodsItem != null && goodsItem.agentNo != null ? goodsItem.agentNo : "";
            dataBar.goodsDescription = itemNote.specification != null ? itemNote.specification : "";

            // The number column and the net weight column hold the same rounded-down net value.
            // Both are blank when net is null.
            dataBar.number = itemNote.net != null ? NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(dataBar.unit, itemNote.net)) : "";
            dataBar.quantityReceived = "";
            dataBar.netWeight = itemNote.net != null ? NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(dataBar.unit, itemNote.net)) : "";
            // The gross weight adds the summed empty-crate weight to the net weight. A missing net
            // is read through getNetX().
            dataBar.grossWeight = NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(dataBar.unit, itemNote.getNetX() + weightSub));//毛重 = 净重+空框重

            // The zhi count comes from the crate sum, not from the note's own zhi number field.
            dataBar.zhiNumber = String.valueOf(numberSubInt);//支数为整数
            dataBar.averageWeight = avgWeight != null ? NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(dataBar.unit, avgWeight)) : "";
            dataBar.boxNumber = String.valueOf(boxNumberSubInt);

            dataBar.boxWeight = NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(dataBar.unit, weightSub));
            dataBar.taxRate = String.valueOf(tboxX) + "%";
            // The tax amount is the difference of the two truncated amounts, so it is 0 when the
            // rate is 0.
            dataBar.taxAmount = NumberFormatUtils.formatPrice(amountAfterTax - amountBeforeTax);
            dataBar.amountBeforeTax = amountBeforeTax != 0 ? NumberFormatUtils.formatIntAmount(amountBeforeTax) : "";
            dataBar.amountAfterTax = amountAfterTax != 0 ? NumberFormatUtils.formatIntAmount(amountAfterTax) : "";

            dataBar.specificationNote = itemNote.note != null ? itemNote.note : "";//规格
            dataBar.note = "";
            list.add(dataBar);

            lineNumber = lineNumber + 1;
        }
        //修损
        if (itemSubList != null) {
            for (int i = 0; i < itemSubList.size(); i++) {
                OrderModifyMchParam.ModifyItem itemData = itemSubList.get(i);
                GoodsItem goodsItem = orderGoodsMap.get(itemData.getGid());
                // Modification rows pick their unit by the same rule as goods rows, using the
                // modification's unit.
                String unit = !TextUtils.isEmpty(printUnit) && !GoodsItem.NumberUnit.isStandard(itemData.unit) ? printUnit : itemData.unit;
                int zhiNumberInt = itemData.wastage != null ? itemData.wastage : 0;
                int tboxX = itemData.getTbox();
                double uPriceD;
                // The same tax back-out applies to modification prices when the title bar has a
                // tax column.
                if (hasTax) {
                    uPriceD = MathUtils.divide2(itemData.getuPrice(), MathUtils.divide2(tboxX, 100) + 1);
                } else {
                    uPriceD = itemData.getuPrice();
                }

                int uPriceInt = (int) UnitUtils.convertUnit(itemData.unit, unit, uPriceD);
                // A null net leaves the number and net weight cells blank instead of printing
                // zero.
                Integer netInt = itemData.net != null ? itemData.net : null;
                int priceInt = itemData.getPriceX().intValue();

                DataBar dataBar = new DataBar();
                dataBar.lineNumber = String.valueOf(lineNumber);
                dataBar.goodsName = itemData.name;
                dataBar.unit = unit;

                // Unlike goods rows, a zero unit price is still formatted here rather than left
                // blank.
                dataBar.unitPrice = NumberFormatUtils.formatIntAmount(uPriceInt);
                dataBar.price = "";
                dataBar.unitPriceBeforeTax = "";
                dataBar.unitPriceAfterTax = "";

                dataBar.goodsCode = itemData.hsCode != null ? itemData.hsCode : "";
                dataBar.goodsAgentNo = goodsItem != null && goodsItem.agentNo != null ? goodsItem.agentNo : "";
                dataBar.goodsDescription = itemData.specification != null ? itemData.specification : "";

                dataBar.number = netInt != null ? NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(dataBar.unit, netInt)) : "";
                dataBar.quantityReceived = "";
                dataBar.netWeight = netInt != null ? NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(dataBar.unit, netInt)) : "";
                // Crate, tax and weight-breakdown cells are blank on modification rows. Only the
                // name, codes, unit, unit price, net, zhi count and after-tax amount are filled.
                dataBar.grossWeight = "";

                dataBar.zhiNumber = String.valueOf(zhiNumberInt);//支数为整数
                dataBar.averageWeight = "";
                dataBar.boxNumber = "";

                dataBar.boxWeight = "";
                dataBar.taxRate = "";
                dataBar.taxAmount = "";
                dataBar.amountBeforeTax = "";
                dataBar.amountAfterTax = priceInt != 0 ? NumberFormatUtils.formatIntAmount(priceInt) : "";

                dataBar.specificationNote = "";//规格
                dataBar.note = "";
                list.add(dataBar);

                lineNumber = lineNumber + 1;
            }
        }
        return list;
    }

    /**
     * Returns "" when there is no consumption detail. Otherwise the checks run in order and the
     * first match wins: monthDay exactly [1] gives "月结", then weekDay exactly [1] gives "周结".
     * After that, daysAfterIssued from 1 to 10 gives "发货后N日", for example 7 gives "发货后7日".
     * Anything else, including 11 or 0, gives "现结".
     */
    public String getSettlementMethodText(ConsumptionDetail consumptionDetail) {
        String settlementMethod = "";
        if (consumptionDetail != null) {
            if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.monthDay != null && consumptionDetail.paymentDate.monthDay.length == 1 && consumptionDetail.paymentDate.monthDay[0] == 1) {
                return "月结";
            }
            if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.weekDay != null && consumptionDetail.paymentDate.weekDay.length == 1 && consumptionDetail.paymentDate.weekDay[0] == 1) {
                return "周结";
            }
            if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.daysAfterIssued > 0 && consumptionDetail.paymentDate.daysAfterIssued <= 10) {//发货后x天
                return "发货后" + consumptionDetail.paymentDate.daysAfterIssued + "日";
            }
            settlementMethod = "现结";
        }
        return settlementMethod;
    }

    /**
     * The receipt has no bottom bar, so an empty list is returned. getBottomBarCount agrees by
     * returning 0.
     */
    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> result = new ArrayList<>();
        return result;
    }

    /**
     * The title bar goes first, then the data rows in the order built, so the page code sees the
     * header as row 0. Either part is skipped when it was never built.
     */
    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> cellList = new ArrayList<>();
        if (this.titleBar != null) {
            cellList.add(this.titleBar);
        }
        if (this.dataList != null) {
            cellList.addAll(this.dataList);
        }
        return cellList;
    }

    @Override
    public int getBottomBarCount() {
        return 0;
    }

    /**
     * Returns true as soon as any column's field name equals taxRate or taxAmount. This decides
     * whether unit prices are shown without tax.
     */
    private boolean hasTaxRateOrTaxAmount(List<PmPage.CellItem> cellItemList) {
        for (PmPage.CellItem cellItem : cellItemList) {
            if (cellItem.fieldName.equals(FieldName.taxRate.name()) || cellItem.fieldName.equals(FieldName.taxAmount.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one table row as ready-to-print strings, filled by getDataBarList. Blank strings mark
     * cells that should print empty.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsSn;
        public String goodsName;
        public String goodsCode;
        public String goodsAgentNo;
        public String goodsDescription;
        public String unit;
        public String unitPrice;
        public String price;
        public String unitPriceBeforeTax;
        public String unitPriceAfterTax;
        public String number;
        public String zhiNumber;
        public String boxNumber;
        public String quantityReceived;
        public String averageWeight;
        public String boxWeight;
        public String netWeight;
        public String grossWeight;
        public String taxRate;
        public String taxAmount;
        public String amountBeforeTax;
        public String amountAfterTax;
        public String specificationNote;
        public String note;

        public DataBar() {
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsSn() {
            return goodsSn;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsAgentNo() {
            return goodsAgentNo;
        }

        public String getGoodsDescription() {
            return goodsDescription;
        }

        public String getUnit() {
            return unit;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getUnitPriceBeforeTax() {
            return unitPriceBeforeTax;
        }

        public String getUnitPriceAfterTax() {
            return unitPriceAfterTax;
        }

        public String getNumber() {
            return number;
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

        public String getAverageWeight() {
            return averageWeight;
        }

        public String getBoxWeight() {
            return boxWeight;
        }

        public String getNetWeight() {
            return netWeight;
        }

        public String getGrossWeight() {
            return grossWeight;
        }

        public String getTaxRate() {
            return taxRate;
        }

        public String getTaxAmount() {
            return taxAmount;
        }

        public String getAmountBeforeTax() {
            return amountBeforeTax;
        }

        public String getAmountAfterTax() {
            return amountAfterTax;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }

        public String getNote() {
            return note;
        }
    }
}
