/*
 * Builds a printable payment-statistics document that lists many payment records for a date and
 * supplier, with one table row per record and an optional totals bar. The constructor adds
 * template print tags to the header fields and turns each record into a DataBar by summing its
 * payment amounts. It then lays each row out in the title-bar column order and fills the totals
 * bar from strings already in the statistics data. The overridden getters hand the title row, data
 * rows and totals row to the page layout, and read only what the constructor set.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PmPaymentStaOrder extends PmOrder {
    /**
     * Shared by the constructor and getDataBarList so all payment dates print in one
     * year-month-day form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Both header fields stay null unless their field name is checked in the template header; when
     * set, they are the print tag followed by the value.
     */
    public String staDate;
    public String supplierName;
    /**
     * Single full-width totals row, or null when the footer does not check the total field.
     */
    public List<PmPage.CellItem> totalBar;

    /**
     * staData.list must be non-null, because getDataBarList calls size() on it straight away.
     */
    public PmPaymentStaOrder(PrintModule printModule, PaperFormat paperFormat, int serial, PmData.PmPaymentStaData staData) {
        super(staData, paperFormat, serial);

        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        PrintModule.TableHeader header = printModule.tableHeader;

        // Falls back to an empty title when the header or its title is missing.
        String title = header == null || header.getTitle() == null ? "" : header.getTitle();

        String staDate = staData.staDate;
        String supplierName = staData.supplierName;

        this.title = title;
        this.fileName = super.getFileName(supplierName, "付款统计");

        // Only the date and supplier header pairs are read; any other checked pair is ignored.
        if (header != null) {
            List<PrintModule.PairChecked> itemList = header.itemList;
            if (itemList != null) {
                for (PrintModule.PairChecked pair : itemList) {
                    if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.staDate.name())) {
                        this.staDate = pair.getPrintTag() + staDate;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.supplierName.name())) {
                        this.supplierName = pair.getPrintTag() + supplierName;
                    }
                }
            }
        }

        List<DataBar> dataBarList = getDataBarList(staData.list);

        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // Title-bar column widths are computed from half the paper's character width.
        int paperWidthOfChar = paperWidth / 2;

        List<PrintModule.WidthRatio> settingList = printModule.detailSettingList;
        if (settingList != null) {
            this.titleBar = getTitleBar(settingList, paperWidthOfChar);
            this.dataList = new ArrayList<>();
            for (DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> data = new ArrayList<>();
                // Cells follow the title-bar column order. The eight names handled here map to
                // DataBar fields, and any other column is skipped, which leaves the row shorter.
                for (PmPage.CellItem cell : titleBar) {
                    if (cell.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.lineNumber);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.paymentTime.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.paymentTime);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.paymentOrderId.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.paymentOrderId);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.supplierName.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.supplierName);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.paymentAmount.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.paymentAmount);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.writeOffAmount.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.writeOffAmount);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.notWriteOffAmount.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.notWriteOffAmount);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.paymentType.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.paymentType);
                        data.add(item);
                    }
                }
                this.dataList.add(data);
            }
        }

        List<PrintModule.PairChecked> footerList = printModule.tableFooterList;
        if (footerList != null) {
            for (PrintModule.PairChecked pair : footerList) {
                if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.totalBar.name())) {
                    // The three totals come from staData as given, not from the summed rows.
                    // Write-off goes in the centre, the payment total on the left after a space,
                    // and the unwritten-off total on the right before a space. A repeated checked
                    // total pair replaces the bar.
                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, staData.writeOffAmount);
                    cellItem.leftText = " " + staData.paymentAmount;
                    cellItem.rightText = staData.notWriteOffAmount + " ";

                    this.totalBar = new ArrayList<>();
                    totalBar.add(cellItem);
                }
            }
        }
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> cellBarList = new ArrayList<>();

        List<PmPage.CellBar> sum = new ArrayList<>();

        if (totalBar != null) {
            sum.add(new PmPage.CellBar(totalBar));
        }
        if (sum.size() > 0) {
            cellBarList.add(sum);
        }
        return cellBarList;
    }

    @Override
    public int getBottomBarCount() {
        return (totalBar != null ? 1 : 0);
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> itemList = new ArrayList<>();

        if (titleBar != null) {
            itemList.add(titleBar);
        }
        if (dataList != null) {
            itemList.addAll(dataList);
        }
        if (totalBar != null) {
            itemList.add(totalBar);
        }
        return itemList;
    }

    /**
     * Rows are numbered from 1. Each record's amounts are the sums over all of its payment
     * records, so amounts 10000 and 2550 give 12550, which prints as "125.5" after dividing by 100
     * and rounding down. The pay type is that of the last payment-list entry. A null supplier
     * becomes "", but a null order number is kept as null.
     */
    public List<DataBar> getDataBarList(List<OrderRecord> orderRecords) {
        List<DataBar> dataBarList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#,###.##");
        DecimalFormat df2 = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        df2.setRoundingMode(RoundingMode.FLOOR);

        for (int i = 0; i < orderRecords.size(); i++) {
            OrderRecord orderRecord = orderRecords.get(i);
            // totals are computed per record
            int payAmount = 0, verified = 0, unverified = 0, payTypeSign = 0;
            if (orderRecord.getPaymentRecord() != null) {
                for (PaymentRecord paymentRecord : orderRecord.getPaymentRecord()) {
                    payAmount += paymentRecord.getAmount();
                    verified += paymentRecord.getVerified().intValue();
                    unverified += paymentRecord.getUnverifiedX().intValue();
                    if (paymentRecord.paymentList != null) {
                        for (PaymentRecord.PaymentList order : paymentRecord.paymentList) {
                            payTypeSign = order.getPayTypeX();
                        }
                    }
                }
            }
            String orderId = orderRecord.orderNo;
            String orderDate = DateUtils.format(dateFormat, orderRecord.finishTime);
            String payAmountS = df.format(MathUtils.divide2(payAmount, 100.0));
            String verifiedS = df.format(MathUtils.divide2(verified, 100.0));
            String unverifiedS = df.format(MathUtils.divide2(unverified, 100.0));
            // A code with no description prints as an empty string.
            String payTypeSignS = CardAddMinusParam.PayType.getDescribe(payTypeSign);
            if (TextUtils.isEmpty(payTypeSignS)) {
                payTypeSignS = "";
            }

            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(i + 1);
            dataBar.paymentTime = orderDate;
            dataBar.paymentOrderId= orderId;
            String supplierName = orderRecord.name;
            if (supplierName == null) {
                supplierName = "";
            }
            dataBar.supplierName = supplierName;
            dataBar.paymentAmount = payAmountS;
            dataBar.writeOffAmount = verifiedS;
            dataBar.notWriteOffAmount = unverifiedS;
            dataBar.paymentType = payTypeSignS;

            dataBarList.add(dataBar);
        }
        return dataBarList;
    }

    /**
     * Pre-formatted strings for one statistics row, one field per supported column name.
     */
    public static class DataBar {
        public String lineNumber;
        public String paymentTime;
        public String paymentOrderId;
        public String supplierName;
        public String paymentAmount;
        public String writeOffAmount;
        public String notWriteOffAmount;
        public String paymentType;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getPaymentTime() {
            return paymentTime;
        }

        public String getPaymentOrderId() {
            return paymentOrderId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getPaymentAmount() {
            return paymentAmount;
        }

        public String getWriteOffAmount() {
            return writeOffAmount;
        }

        public String getNotWriteOffAmount() {
            return notWriteOffAmount;
        }

        public String getPaymentType() {
            return paymentType;
        }
    }
}
