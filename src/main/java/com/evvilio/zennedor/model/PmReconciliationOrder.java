/*
 * Builds a printable receivable reconciliation statement from PmReconciliationData and a
 * PrintModule layout. The constructor sums charges, debts and receipts over the order list and
 * turns the outstanding amount into a numeric string and a Chinese capital-currency string. It
 * copies header values prefixed with their checked print tags. It then builds the title row, one
 * data row per order through getDataBarList and getBar, and the footer rows. getCellItemList and
 * getBottomBar return these rows through the PmOrder overrides. createPayIdParam reuses the
 * balance computed in the constructor to build a payment request for the statement's sales orders.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import app.order.print.ApiRequestHelper;
import app.util.MathUtils;
import app.util.NumberFormatUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PmPage.CellBar;
import com.evvilio.zennedor.model.PmPage.CellItem;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.param.PayWithAuthCodeParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.util.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 应收账款对账单
 */
public class PmReconciliationOrder extends PmOrder {

    /**
     * Optional bottom row. When non-null it follows the data rows in getCellItemList and is the
     * first entry returned by getBottomBar.
     */
    public List<PmPage.CellItem> totalBar;
    /**
     * Holds a single full-width cell built from the checked noteBar footer tag. It stays null when
     * that tag is not checked, which removes the note row from both getCellItemList and
     * getBottomBar.
     */
    public List<PmPage.CellItem> noteBar;

    /**
     * These header fields are assigned only when the matching header tag is checked, each as the
     * tag text followed by the value. Unchecked fields stay null rather than empty.
     */
    public String receivePaymentDate;
    public String merchantAddress;
    public String merchantPhone;
    public String clientName;
    public String clientNumber;

    /**
     * Set only when the thisReceivePayment header tag is checked, from the same balance stored in
     * thisReceivePaymentInt.
     */
    public String thisReceivePayment; //价格拼接好
    public String thisReceivePaymentCapital;//人民币大写
    /**
     * Becomes true only when the receivePaymentQrCode header tag is checked. No text is attached
     * to it.
     */
    public boolean receivePaymentQrCodeSwitch;

    /**
     * Outstanding balance in hundredths of a yuan, as the division by 100 before the
     * capital-amount conversion shows. It is the sum of debt item prices minus the last payment
     * amount of each receipt order. createPayIdParam sends it as toPayMoney, so it must be filled
     * by the constructor first.
     */
    private int thisReceivePaymentInt = 0;
    public String receivePaymentQrCodeUrl;

    /**
     * The two total-line custom fields hold the raw tag text. Fields 3 to 6 get twelve trailing
     * spaces appended in the constructor.
     */
    public String footerCustomField1TotalLine;
    public String footerCustomField2TotalLine;
    public String customerSignature;
    public String footerCustomField3;
    public String footerCustomField4;
    public String footerCustomField5;
    public String footerCustomField6;

    public PmReconciliationOrder(PrintModule printModule, PaperFormat paperFormat, int recordPos, PmData.PmReconciliationData pmData) {
        super(pmData, paperFormat, recordPos);
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        //region 用户设置的凭证单抬头
        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        // An absent header or title gives an empty title rather than null.
        if (tableHeader != null && tableHeader.getTitle() != null) {
            this.title = tableHeader.getTitle();
        } else {
            this.title = "";
        }
        //endregion

        //region 聚合凭证单表格内容相关
        String merchantName = pmData.merchantName;
        // Nulls are replaced by empty strings so the tag concatenations below never print the word
        // "null".
        String merchantPhone = pmData.merchantPhone;
        String merchantAddress = pmData.merchantAddress;
        String clientName = pmData.clientName;
        String clientNumber = pmData.clientNumber;
        long pmSubmitTime = pmData.receivePaymentDate;

        if (merchantName == null) {
            merchantName = "";
        }
        if (merchantPhone == null) {
            merchantPhone = "";
        }
        if (merchantAddress == null) {
            merchantAddress = "";
        }
        if (clientName == null) {
            clientName = "";
        }
        if (clientNumber == null) {
            clientNumber = "";
        }
        // pmData.receivePaymentDate is a timestamp that becomes the statement date shown in the
        // header.
        String receivePaymentDate = DateUtils.format("yyyy年MM月dd日", pmSubmitTime);
        //endregion

        //region 计算受益相关
        int costSum = 0;
        //欠款
        int debtSum = 0;
        //收款金额
        int orderPaySum = 0;

        // Reset explicitly so the balance is built only from this statement's orders.
        thisReceivePaymentInt = 0;


        // An absent order list leaves every sum at zero. The statement then shows zero totals and
        // a zero balance.
        if (pmData.orderList != null) {

            for (int i = 0; i < pmData.orderList.size(); i++) {
                OrderRecord orderRecord = pmData.orderList.get(i);

                // The cast truncates the running total after each addition. For example, costSum
                // 100 plus price 50.7 gives 150.
                costSum = (int) (costSum + orderRecord.price);

                if (orderRecord.getItemSend() != null) {
                    for (ItemSend itemSend : orderRecord.getItemSend()) {
                        // Deposit items count as extra cost. Debt items raise both the debt total
                        // and the balance. Received items count as payments only on ReceivableMode
                        // or PayableMode orders.
                        if (ItemSend.deposit.equals(itemSend.name)) {
                            costSum = costSum + itemSend.price;
                        } else if (ItemSend.debt.equals(itemSend.name)) {
                            debtSum = debtSum + itemSend.price;

                            thisReceivePaymentInt = thisReceivePaymentInt + itemSend.price;
                        } else if (ItemSend.received.equals(itemSend.name)) {
                            int orderType = orderRecord.getOrderType();
                            if (orderType== CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()||orderType== CreateOrderMinusMchParam.OrderType.PayableMode.getValue()){
                                orderPaySum = orderPaySum + itemSend.price;
                            }
                        }
                    }
                }

                // 收款单只取最后一条收款记录的金额
                int paySum = 0;
                // Each pass of the loop overwrites paySum, so only the last payment record's
                // amount is used. With records 1000 and 3000 the result is 3000, not 4000.
                if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                    if (orderRecord.getPaymentRecord() != null) {
                        for (PaymentRecord pr : orderRecord.getPaymentRecord()) {
                            paySum = pr.amount;
                        }
                    }
                }

                orderPaySum = orderPaySum + paySum;

                // Receipt payments reduce the balance. For example, debts of 5000 and 2000 and one
                // receipt whose last payment is 3000 leave 4000, which prints as 40 yuan in
                // capital form.
                thisReceivePaymentInt = thisReceivePaymentInt - paySum;
            }
        }

        String receivePayment = NumberFormatUtils.formatPaddedPercent(thisReceivePaymentInt);


        // The balance is divided by 100 before conversion, so the capital amount is in yuan while
        // the stored integer is not.
        String receivePaymentCapital =  MathUtils.toChineseCurrency(new BigDecimal(MathUtils.divide2(thisReceivePaymentInt,100.0)));


        // The file name is derived from the merchant name, even though the name is not a header
        // field of this class.
        this.fileName = getFileName(merchantName, "对账单");
        //endregion

        //region 用户设置的顶部标签:赋值到对应的控件
        if (tableHeader != null && tableHeader.itemList != null) {

            // Each checked tag whose field name matches writes one header field as tag text plus
            // value. Unchecked or unknown tags change nothing. A field that appears twice keeps
            // the later value.
            for (PrintModule.PairChecked tagItem : tableHeader.itemList) {
                if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    this.merchantAddress = tagItem.getPrintTag() + merchantAddress;
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    this.merchantPhone = tagItem.getPrintTag() + merchantPhone;
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                    this.clientName = tagItem.getPrintTag() + clientName;
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.clientNumber.name())) {
                    this.clientNumber = tagItem.getPrintTag() + clientNumber;
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.receivePaymentDate.name())) {
                    this.receivePaymentDate = tagItem.getPrintTag() + receivePaymentDate;
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.thisReceivePayment.name())) {
                    this.thisReceivePayment = tagItem.getPrintTag() + receivePayment;
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.thisReceivePaymentCapital.name())) {
                    this.thisReceivePaymentCapital = tagItem.getPrintTag() + receivePaymentCapital;
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.receivePaymentQrCode.name())) {
                    this.receivePaymentQrCodeSwitch = true;
                }
            }

        }
        //endregion
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();

        // Half the paper's character width is passed as the cell width for the title row.
        int cellWidth = this.paperWidth / 2;
        this.titleBar = getTitleBar(printModule.detailSettingList, cellWidth);

        // getDataBarList yields one DataBar per order in list order. getBar then lays each one out
        // against the title columns, so data cells line up with the title cells.
        List<DataBar> dataBarList = getDataBarList(pmData.orderList);
        //创建表格数据行,赋值到控件
        this.dataList = new ArrayList<>();
        for (DataBar dataBar : dataBarList) {
            dataList.add(getBar(titleBar, dataBar));
        }


        // Without a footer list there is no totals row, no note row and no footer text.
        if (printModule.tableFooterList != null) {

            // Each total gets thousands grouping and the yuan unit suffix. allSettlement reuses
            // the same balance that is shown in the header.
            String allCost =  NumberFormatUtils.formatGroupedPercent(costSum)+ GoodsItem.WeightUnit.YUAN.getValue();
            String allDebt =  NumberFormatUtils.formatGroupedPercent(debtSum)+ GoodsItem.WeightUnit.YUAN.getValue();
            String allReceive =  NumberFormatUtils.formatGroupedPercent(orderPaySum)+ GoodsItem.WeightUnit.YUAN.getValue();
            String allSettlement =  NumberFormatUtils.formatGroupedPercent(thisReceivePaymentInt) +GoodsItem.WeightUnit.YUAN.getValue();



            // Footer tags are handled in list order. Each checked totalBar tag appends another
            // totals row to dataList.
            for (PrintModule.PairChecked tagItem : printModule.tableFooterList) {
                if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.totalBar.name())) {
                    String totalText = tagItem.getPrintTag();

                    // The totals row is a DataBar whose line-number column carries the tag text.
                    // Its descriptive columns are empty and only the four amount columns are
                    // filled.
                    DataBar dataBar = new DataBar();
                    dataBar.lineNumber = totalText;
                    dataBar.orderType = "";
                    dataBar.orderDate = "";
                    dataBar.deliveryDate = "";
                    dataBar.sourceOrderNumber = "";
                    dataBar.subShop = "";
                    dataBar.departmentUsed = "";
                    dataBar.orderAmount = allCost;
                    dataBar.debtAmount = allDebt;
                    dataBar.receivePaymentAmount = allReceive;
                    dataBar.receivableBalance = allSettlement;
                    dataBar.note = "";

                    dataList.add(getBar(titleBar, dataBar));

                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {

                    // The list is rebuilt each time, so if the tag repeats only the last checked
                    // noteBar tag survives. The cell spans the full paper width with ratio 100,
                    // and the leading space indents the text.
                    this.noteBar = new ArrayList<>();
                    CellItem cellItem = new CellItem(this.paperWidth, 100, "");
                    cellItem.leftText = " " + tagItem.getPrintTag();
                    this.noteBar.add(cellItem);

                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    this.footerCustomField1TotalLine = tagItem.getPrintTag();
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    this.footerCustomField2TotalLine = tagItem.getPrintTag();
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.customerSignature.name())) {
                    this.customerSignature = tagItem.getPrintTag();
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                    this.footerCustomField3 = tagItem.getPrintTag() + "            ";
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                    this.footerCustomField4 = tagItem.getPrintTag() + "            ";
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                    this.footerCustomField5 = tagItem.getPrintTag() + "            ";
                } else if (tagItem.isChecked() && tagItem.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                    this.footerCustomField6 = tagItem.getPrintTag() + "            ";
                }
            }
        }
    }

    /**
     * Converts each order into one row of preformatted strings. Unlike the constructor's totals,
     * the amounts here are per order, and a null list yields an empty list.
     */
    public static List<DataBar> getDataBarList(List<OrderRecord> orderList) {
        List<DataBar> dataBarList = new ArrayList<>();
        if (orderList != null) {

            for (int i = 0; i < orderList.size(); i++) {
                OrderRecord orderRecord = orderList.get(i);

                // Cost starts from the order price and keeps its fraction here, unlike the
                // truncating sum in the constructor.
                double cost = orderRecord.price;

                List<ItemSend> itemSendList = orderRecord.getItemSend();

                //收款金额
                int orderPaySum = 0;

                //欠款
                int debtSum = 0;


                //是否是月结
                boolean monthly = orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue();
                // Within one order, the debt and received amounts are assigned, not added. If
                // several such items exist, the last one wins.
                if (itemSendList != null) {

                    for (ItemSend itemSend : itemSendList) {
                        if (ItemSend.deposit.equals(itemSend.name)) {
                            cost += itemSend.price;
                        } else if (ItemSend.debt.equals(itemSend.name)) {
                            debtSum = itemSend.price;
                        } else if (ItemSend.received.equals(itemSend.name)) {
                            int orderType = orderRecord.getOrderType();
                            if (orderType== CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()||orderType== CreateOrderMinusMchParam.OrderType.PayableMode.getValue()){
                                orderPaySum = itemSend.price;
                            }
                        }
                    }
                }
               // The balance column is filled only for DebtForwardMode orders, where it shows that
               // order's debt. Every other order leaves it empty.
               Integer monthlyInt = null;
                if (monthly) {
                    monthlyInt = debtSum;
                }
                // For receipt orders the last payment record's amount replaces any received item
                // amount found above.
                if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                    if (orderRecord.getPaymentRecord() != null) {
                        for (PaymentRecord pr : orderRecord.getPaymentRecord()) {
                            orderPaySum = pr.amount;
                        }
                    }
                }



                // The source number is the customer's gzh_appid. It falls back to the order number
                // when that is null or empty.
                String appid = null;

                CustomerInfo customerInfoX = orderRecord.getCustomerInfoX();
                if (customerInfoX != null) {
                    appid = customerInfoX.gzh_appid;
                }
                if (TextUtils.isEmpty(appid)) {
                    appid = orderRecord.orderNo;
                }
                String warehouse = "";
                // Only positive branch ids trigger a lookup through DaoHelper. A missing branch or
                // a missing name leaves the column empty.
                if (orderRecord.getBranchIdX() > 0) {
                    BranchItem branchItem = DaoHelper.getInstance().findBranchItem(orderRecord.getBranchIdX());
                    if (branchItem != null && branchItem.getName() != null) {
                        warehouse = branchItem.getName();
                    }
                }

                String subMchId = "";
                if (customerInfoX != null && customerInfoX.sub_appid != null) {
                    subMchId = customerInfoX.sub_appid;
                }

                // The line number is 1-based and follows the order's position in the list.
                DataBar dataBar = new DataBar();
                dataBar.lineNumber = String.valueOf(i + 1);
                // Both ReceivableMode and PayableMode orders are labelled 销货单. Other types use the
                // type's description, and a null description becomes empty.
                if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()||orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                    dataBar.orderType ="销货单";
                }else {
                    dataBar.orderType = CreateOrderMinusMchParam.OrderType.getDescribe(orderRecord.getOrderType());
                }
                if (dataBar.orderType == null) {
                    dataBar.orderType = "";
                }
                dataBar.orderDate = DateUtils.format("yyyy-MM-dd", orderRecord.finishTime);
                // The delivery date is shown only when time2 exists and is positive. Otherwise the
                // column is blank.
                Long deliveryTime =(orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) ?
                        orderRecord.getDeliveryTimeX().time2 : null;
                dataBar.deliveryDate = (deliveryTime != null && deliveryTime > 0) ? DateUtils.format("yyyy-MM-dd", deliveryTime) : "";
                dataBar.sourceOrderNumber = appid;
                dataBar.subShop = warehouse;
                dataBar.departmentUsed = subMchId;
                dataBar.orderAmount = NumberFormatUtils.formatGroupedPercent(cost);
                dataBar.debtAmount = NumberFormatUtils.formatGroupedPercent(debtSum);
                dataBar.receivePaymentAmount = NumberFormatUtils.formatGroupedPercent(orderPaySum);
                dataBar.receivableBalance = (monthlyInt != null)?NumberFormatUtils.formatGroupedPercent(monthlyInt):"";
                dataBar.note = "";
                dataBarList.add(dataBar);
            }
        }
        return dataBarList;
    }


    /**
     * Builds a payment request covering every ReceivableMode or PayableMode order on the
     * statement. The order ids are joined with commas. The amount is the balance from the
     * constructor, not a total of those orders.
     */
    public PayWithAuthCodeParam createPayIdParam(){

        List<String> idList = new ArrayList<>();
        // The cast relies on the constructor having passed a PmReconciliationData to the
        // superclass.
        PmData.PmReconciliationData pmData = ((PmData.PmReconciliationData)this.pmData);
        if (pmData.orderList != null) {
            for (int i = 0; i < pmData.orderList.size(); i++) {
                OrderRecord orderRecord = pmData.orderList.get(i);
                if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()||orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()){
                    String id = orderRecord.getOrderId();
                    idList.add(id);
                }
            }
        }
        PayWithAuthCodeParam payWithAuthCodeParam  = new PayWithAuthCodeParam();
        // The token comes from the platform preference and the uid from the clerk account at call
        // time. Neither is stored on this object.
        payWithAuthCodeParam.token = PlatformPreference.INSTANCE.getToken();
        payWithAuthCodeParam.toPayMoney = thisReceivePaymentInt;
        payWithAuthCodeParam.oidList = TextUtils.join(",",idList);
        payWithAuthCodeParam.aid = pmData.getAid();
        payWithAuthCodeParam.mchId = String.valueOf(pmData.getMchId());
        payWithAuthCodeParam.uid = ApiRequestHelper.getClerkAccount();

        return payWithAuthCodeParam;
    }


    /**
     * Produces one cell per title cell whose field name is recognised, reusing that title cell's
     * width and ratio. Unrecognised columns are skipped, so the row can hold fewer cells than the
     * title. Each title cell's fieldName must be non-null.
     */
    public List<CellItem> getBar(List<CellItem> titleBar, DataBar dataBar) {
        List<CellItem> dataBarList = new ArrayList<>();
        for (CellItem title : titleBar) {

            if (title.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.lineNumber));
            } else if (title.fieldName.equals(PrintModule.FieldName.orderDate.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.orderDate));
            } else if (title.fieldName.equals(PrintModule.FieldName.orderType.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.orderType));
            } else if (title.fieldName.equals(PrintModule.FieldName.deliveryDate.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.deliveryDate));
            } else if (title.fieldName.equals(PrintModule.FieldName.sourceOrderNumber.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.sourceOrderNumber));
            } else if (title.fieldName.equals(PrintModule.FieldName.subShop.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.subShop));
            } else if (title.fieldName.equals(PrintModule.FieldName.departmentUsed.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.departmentUsed));
            } else if (title.fieldName.equals(PrintModule.FieldName.orderAmount.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.orderAmount));
            } else if (title.fieldName.equals(PrintModule.FieldName.debtAmount.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.debtAmount));
            } else if (title.fieldName.equals(PrintModule.FieldName.receivePaymentAmount.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.receivePaymentAmount));
            } else if (title.fieldName.equals(PrintModule.FieldName.receivableBalance.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.receivableBalance));
            } else if (title.fieldName.equals(PrintModule.FieldName.note.name())) {
                dataBarList.add(new CellItem(title.getCellWidth(), title.getRatio(), dataBar.note));
            }
        }
        return dataBarList;
    }

    @Override
    public List<List<CellBar>> getBottomBar() {
        // Yields at most two rows, each holding one CellBar: the total row first, then the note
        // row. Empty rows are left out.
        List<List<CellBar>> bottomBars = new ArrayList<>();

        List<CellBar> scoreAndScoreBar = new ArrayList<>();
        List<CellBar> cashAndDepositBar = new ArrayList<>();

        if (totalBar != null) {
            scoreAndScoreBar.add(new CellBar(totalBar));
        }

        if (noteBar != null) {
            cashAndDepositBar.add(new CellBar(noteBar));
        }

        if (scoreAndScoreBar.size() > 0) {
            bottomBars.add(scoreAndScoreBar);
        }
        if (cashAndDepositBar.size() > 0) {
            bottomBars.add(cashAndDepositBar);
        }
        return bottomBars;
    }

    @Override
    public int getBottomBarCount() {

        // The count matches the number of rows getBottomBar returns, because each row exists
        // exactly when its field is non-null.
        int count = 0;
        if (totalBar != null)
            count++;
        if (noteBar != null)
            count++;
        return count;
    }

    @Override
    public List<List<CellItem>> getCellItemList() {
        // Rows are returned in print order: the title, then the order rows and any totals rows
        // from the footer, then totalBar and noteBar when set.
        List<List<CellItem>> cellItemList = new ArrayList<>();
        if (titleBar != null) {
            cellItemList.add(titleBar);
        }
        if (dataList != null) {
            cellItemList.addAll(dataList);
        }
        if (totalBar != null) {
            cellItemList.add(totalBar);
        }
        if (noteBar != null) {
            cellItemList.add(noteBar);
        }
        return cellItemList;
    }


    /**
     * A row of display-ready strings with one field per column that getBar can place. Amounts are
     * already formatted, and empty strings stand for blank cells.
     */
    public static class DataBar {

        /**
         * 行号
         */
        public String lineNumber;

        /**
         * 订单类型
         */
        public String orderType;

        /**
         * 下单日期
         */
        public String orderDate;

        /**
         * 送货日期
         */
        public String deliveryDate;

        /**
         * 来源订单号
         */
        public String sourceOrderNumber;


        /**
         * 顾客所属分店
         */
        public String subShop;


        /**
         * 经销部使用
         */
        public String departmentUsed;

        /**
         * 销售金额
         */
        public String orderAmount;

        /**
         * 收取欠款
         */
        public String debtAmount;

        /**
         * 收取货款
         */
        public String receivePaymentAmount;

        /**
         * 应收余额
         */
        public String receivableBalance;

        /**
         * 备注
         */
        public String note;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }

        public String getSourceOrderNumber() {
            return sourceOrderNumber;
        }

        public String getSubShop() {
            return subShop;
        }

        public String getDepartmentUsed() {
            return departmentUsed;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getDebtAmount() {
            return debtAmount;
        }

        public String getReceivePaymentAmount() {
            return receivePaymentAmount;
        }

        public String getReceivableBalance() {
            return receivableBalance;
        }

        public String getNote() {
            return note;
        }
    }
}
