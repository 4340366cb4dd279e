/*
 * Builds the printable layout of a collection statistics page from a list of order records and a
 * PrintModule template. The constructor sets the period header if it is checked, derives a column
 * title row from the template's detail settings, turns each record into a row through
 * getDataBarList and adds a total bar whose text comes preformatted from the entity. The amounts
 * for each record come from its last payment entry, and a client code comes from the stored
 * ConsumptionDetail. getCellItemList, getBottomBar and getBottomBarCount then expose whichever
 * parts the constructor left non-null.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import app.util.MathUtils;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 收款统计单
 */
public class PmReceivePaymentStaOrder extends PmOrder {
    /**
     * 起讫日期
     */
    public String staDate;
    /**
     * 合计栏
     */
    public List<PmPage.CellItem> totalBar;

    /**
     * Shared with getDataBarList for the receipt date. It is initialised right after super(...)
     * returns, before the constructor body uses it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * entity.list must be non-null, because getDataBarList calls size on it directly; the file
     * name is derived from entity.clientName.
     */
    public PmReceivePaymentStaOrder(PrintModule printModule, PaperFormat paperFormat, int linesPerPage, PmData.PmReceivePaymentStaData entity) {
        super(entity, paperFormat, linesPerPage);

        DecimalFormat decimalFormat1 = new DecimalFormat("#,###.##");
        decimalFormat1.setRoundingMode(RoundingMode.FLOOR);

        // 表头
        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        // Empty rather than null when no title is configured.
        String tableHeaderTitle = "";
        if (tableHeader != null) {
            if (tableHeader.getTitle() != null) {
                tableHeaderTitle = tableHeader.getTitle();
            }
        }

        // 第一栏
        final String staDate2 = entity.staDate;

        // Page基本属性
        this.title = tableHeaderTitle;

        // 第二栏
        final String clientName2 = entity.clientName;
        this.fileName = getFileName(clientName2, "收款统计");

        // 第三栏
        // 行明细
        final List<DataBar> srcDataList = this.getDataBarList(entity.list);

        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();

        // 表头字段
        int cellWidth;
        String cellText;
        if (tableHeader != null) {
            List<PrintModule.PairChecked> itemList = tableHeader.itemList;
            if (itemList != null) {
                for (PrintModule.PairChecked item : itemList) {
                    // Only the period field is read from the header. It gets the print-tag prefix
                    // and stays null when unchecked.
                    if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.staDate.name())) {
                        cellText = item.getPrintTag() + staDate2;
                        this.staDate = cellText;
                    }

                }
            }
        }

        // 表头栏
        // 表格属性
        final int cellWidth2 = paperWidth / 2;
        // Half the character width, rounded down, is the base for the title cells. Without detail
        // settings, no title row and no data rows are built.
        List<PrintModule.WidthRatio> srcTitleBar = printModule.detailSettingList;
        if (srcTitleBar != null) {
            this.titleBar = this.getTitleBar(srcTitleBar, cellWidth2);

            // 数据
            dataList = new ArrayList<>();
            List<PmPage.CellItem> itemList = null;
            for (DataBar item : srcDataList) {
                itemList = new ArrayList<>();
                // Cells follow titleBar order, and only seven fields can fill them: line number,
                // date, document number, client number, client name, amount and pay type. The
                // other DataBar fields have no column here, and unmatched columns get no cell.
                for (PmPage.CellItem item2 : this.titleBar) {
                    cellWidth = item2.getCellWidth();
                    if (item2.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        cellText = item.lineNumber;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.receivePaymentDate.name())) {
                        cellText = item.receivePaymentDate;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.documentNumber.name())) {
                        cellText = item.documentNumber;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.clientNumber.name())) {
                        cellText = item.clientNumber;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.clientName.name())) {
                        cellText = item.clientName;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.receivePaymentAmount.name())) {
                        cellText = item.receivePaymentAmount;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.receivePaymentType.name())) {
                        cellText = item.receivePaymentType;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    }
                }
                dataList.add(itemList);
            }
        }

        // 合计栏
        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;
        if (tableFooterList != null) {
            for (PrintModule.PairChecked item : tableFooterList) {
                // Total bar: the entity's preformatted amount in one full-width cell with a
                // leading space; a later checked duplicate replaces it.
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.totalBar.name())) {
                    String leftText = entity.receivePaymentAmount;

                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, "");
                    cellItem.leftText = " " + leftText;
                    totalBar = new ArrayList<>();
                    totalBar.add(cellItem);
                }
            }
        }
    }

    /**
     * Produces one row per record, numbered from 1. Unlike the receipt page, an empty list gives
     * no rows at all, not a placeholder row.
     */
    public List<DataBar> getDataBarList(List<OrderRecord> records) {
        DecimalFormat decimalFormat1 = new DecimalFormat("#,###.##");
        DecimalFormat decimalFormat2 = new DecimalFormat("#,##0.00");
        decimalFormat1.setRoundingMode(RoundingMode.FLOOR);
        decimalFormat2.setRoundingMode(RoundingMode.FLOOR);

        List<DataBar> srcDataList = new ArrayList<>();
        DataBar dataBar = null;

        for (int i = 0; i < records.size(); i++) {
            OrderRecord item = records.get(i);

            dataBar = new DataBar();

            // Only the last payment entry is read. The totals start at 0 and add that single
            // entry, so with no entries every amount is 0. The pay type is the last paymentList
            // item's type, or 0 when that list is null or empty.
            int paytype = 0;
            int payAmount = 0, verified = 0, unverified = 0;
            // paymentList
            List<PaymentRecord> paymentRecord = item.getPaymentRecord();
            if (paymentRecord != null && paymentRecord.size() > 0) {
                PaymentRecord paymentRecord2 = paymentRecord.get(paymentRecord.size() - 1);
                payAmount = payAmount + paymentRecord2.getAmount();
                verified = verified + paymentRecord2.getVerified();
                unverified = unverified + paymentRecord2.getUnverifiedX();
                if (paymentRecord2.paymentList != null) {
                    paytype = 0;
                    for (PaymentRecord.PaymentList paymentList : paymentRecord2.paymentList) {
                        paytype = paymentList.getPayTypeX();
                    }
                }
            }

            // mch_sn
            String mch_sn = "";
            // The client number is the mch_sn of the stored consumption detail for this pid, or
            // empty when no detail is stored or its mch_sn is null.
            ConsumptionDetail unique = DaoHelper.getInstance().findConsumptionDetail(item.getPid(), new WhereCondition[0]);
            if (unique != null && unique.getMch_sn() != null) {
                mch_sn = unique.getMch_sn();
            }

            String orderNo = item.orderNo;
            String receivePaymentDate = DateUtils.format(dateFormat, item.finishTime);
            // The paid, written-off and unwritten-off amounts are each floor-formatted after
            // MathUtils.divide2 with 100d. A null or empty pay-type description becomes "".
            String receivePaymentAmount = decimalFormat1.format(MathUtils.divide2(payAmount, 100d));
            String writeOffAmount = decimalFormat1.format(MathUtils.divide2(verified, 100d));
            String offerAmount = decimalFormat1.format(MathUtils.divide2(unverified, 100d));
            String receivePaymentType = CardAddMinusParam.PayType.getDescribe(paytype);
            if (TextUtils.isEmpty(receivePaymentType)) {
                receivePaymentType = "";
            }
            // Three text columns come from fields of the customer info, each empty when the info
            // or the field is null; getCustomerInfoX is called again for every check.
            String payee = item.getCustomerInfoX() != null && item.getCustomerInfoX().minipro_openid != null ? item.getCustomerInfoX().minipro_openid : "";
            String routeName = item.getCustomerInfoX() != null && item.getCustomerInfoX().gzh_openid != null ? item.getCustomerInfoX().gzh_openid : "";
            String seller = item.getCustomerInfoX() != null && item.getCustomerInfoX().sub_openid != null ? item.getCustomerInfoX().sub_openid : "";
            String receivePaymentNote = item.note == null ? "" : item.note;

            dataBar.lineNumber = String.valueOf(i + 1);
            dataBar.receivePaymentDate = receivePaymentDate;
            // The order number is copied as is and may be null, unlike the client name, which
            // defaults to empty.
            dataBar.documentNumber = orderNo;
            dataBar.clientNumber = mch_sn;
            dataBar.clientName = item.name == null ? "" : item.name;
            dataBar.receivePaymentAmount = receivePaymentAmount;
            dataBar.writeOffAmount = writeOffAmount;
            dataBar.offerAmount = offerAmount;
            dataBar.receivePaymentType = receivePaymentType;
            dataBar.payee = payee;
            dataBar.routeName = routeName;
            dataBar.seller = seller;
            dataBar.receivePaymentNote = receivePaymentNote;

            srcDataList.add(dataBar);
        }

        return srcDataList;
    }

    // 数据单元格(数据栏)
    public static class DataBar {
        /**
         * 行次
         */
        public String lineNumber;
        /**
         * 收款日期
         */
        public String receivePaymentDate;
        /**
         * 单据编号
         */
        public String documentNumber;
        /**
         * 客户编号
         */
        public String clientNumber;
        /**
         * 客户名称
         */
        public String clientName;
        /**
         * 收款金额
         */
        public String receivePaymentAmount;
        /**
         * 收款类型
         */
        public String receivePaymentType;
        /**
         * 核销
         */
        public String writeOffAmount;
        /**
         * 报价
         */
        public String offerAmount;
        /**
         * 经办人
         */
        public String payee;
        /**
         * 长途
         */
        public String routeName;
        /**
         * 业务员
         */
        public String seller;
        /**
         * 备注
         */
        public String receivePaymentNote;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getReceivePaymentDate() {
            return receivePaymentDate;
        }

        public String getDocumentNumber() {
            return documentNumber;
        }

        public String getClientNumber() {
            return clientNumber;
        }

        public String getClientName() {
            return clientName;
        }

        public String getReceivePaymentAmount() {
            return receivePaymentAmount;
        }

        public String getReceivePaymentType() {
            return receivePaymentType;
        }

        public String getWriteOffAmount() {
            return writeOffAmount;
        }

        public String getOfferAmount() {
            return offerAmount;
        }

        public String getPayee() {
            return payee;
        }

        public String getRouteName() {
            return routeName;
        }

        public String getSeller() {
            return seller;
        }

        public String getReceivePaymentNote() {
            return receivePaymentNote;
        }
    }

    /**
     * Returns 1 when a total bar was built and 0 otherwise, matching the single cell row that
     * getBottomBar returns.
     */
    @Override
    public int getBottomBarCount() {
        int count = 0;
        if (totalBar != null)
            ++count;
        return count;
    }

    /**
     * Returns at most one row, holding the total bar, and an empty outer list when there is no
     * total bar.
     */
    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> bottomBar = new ArrayList<>();
        // 当前行
        List<PmPage.CellBar> toBottomBar = new ArrayList<>();

        // 合计栏
        if (totalBar != null) {
            PmPage.CellBar cellBar = new PmPage.CellBar(totalBar);

            toBottomBar.add(cellBar);
        }

        if (toBottomBar.size() > 0) {
            bottomBar.add(toBottomBar);
        }

        return bottomBar;
    }

    /**
     * Lists the title row, then all data rows, then the total bar, skipping any part that is null.
     */
    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> srcCellItemList = new ArrayList<>();

        if (this.titleBar != null) {
            // 表头栏
            srcCellItemList.add(this.titleBar);
        }

        // 数据栏
        if (this.dataList != null) {
            srcCellItemList.addAll(this.dataList);
        }

        // 合计栏
        if (this.totalBar != null) {
            srcCellItemList.add(this.totalBar);
        }

        return srcCellItemList;
    }
}
