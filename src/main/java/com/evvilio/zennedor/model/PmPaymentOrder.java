/*
 * Builds a printable payment-order document from one payment's data and the print-template
 * settings in PrintModule. The constructor does all the work: it pulls the supplier, order number,
 * date, amount and pay type from the order record, and adds template print tags to the header
 * fields that are checked. It then turns each linked order into a table row whose cells follow the
 * title-bar columns, and builds the footer note, signature and biller text. The overridden getters
 * only read the fields the constructor set, so they are valid once construction has finished.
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

// 付款单打印单据
public class PmPaymentOrder extends PmOrder {
    /**
     * One formatter per document, shared by the constructor and getDataBarList, so every date
     * prints as year-month-day with Chinese unit characters.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Each header string stays null unless the template has a checked pair with the matching field
     * name; when set, it is the pair's print tag followed by the value.
     */
    public String merchantAddress;
    public String merchantPhone;

    public String supplierName;
    public String paymentOrderId;
    public String paymentTime;
    public String paymentAmount;
    public String paymentType;
    public String serial;

    /**
     * A one-cell row spanning the full paper width, or null when the template's footer does not
     * check the note field.
     */
    public List<PmPage.CellItem> noteBar;
    public String supplierSignature;
    public String biller;

    /**
     * paymentData.orderRecord is dereferenced with no null check, so it must be present; every
     * other value read from it is guarded or formatted.
     */
    public PmPaymentOrder(PrintModule printModule, PaperFormat paperFormat, int serial, PmData.PmPaymentData paymentData) {
        super(paymentData, paperFormat, serial);

        // df rounds down and drops trailing zeros, so a quotient of 1234.567 prints as "1,234.56"
        // and 1500.0 as "1,500".
        DecimalFormat df = new DecimalFormat("#,###.##");
        DecimalFormat df2 = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        df2.setRoundingMode(RoundingMode.FLOOR);

        PrintModule.TableHeader header = printModule.tableHeader;

        // A missing header or a missing title both give an empty title rather than null.
        String title = header == null || header.getTitle() == null ? "" : header.getTitle();

        OrderRecord orderRecord = paymentData.orderRecord;

        // Across all payment records, payAmount ends as the amount of the last record, not a sum.
        // tableNumber ends as the pay type of the last payment-list entry seen. orderList gathers
        // the linked orders of every record. With no records, both numbers stay 0.
        int payAmount = 0, tableNumber = 0;
        List<PaymentRecord.OrderList> orderList = new ArrayList<>();
        if (orderRecord.getPaymentRecord() != null) {
            for (PaymentRecord paymentRecord : orderRecord.getPaymentRecord()) {
                payAmount = paymentRecord.getAmount();
                if (paymentRecord.paymentList != null) {
                    for (PaymentRecord.PaymentList paymentList : paymentRecord.paymentList) {
                        tableNumber = paymentList.getPayTypeX();
                    }
                }
                if (paymentRecord.orderList != null) {
                    orderList.addAll(paymentRecord.orderList);
                }
            }
        }

        String merchantPhone = paymentData.merchantPhone;
        String merchantAddress = paymentData.merchantAddress;
        String supplierName = orderRecord.name;
        String paymentOrderId = orderRecord.orderNo;
        String paymentTime = DateUtils.format(dateFormat, orderRecord.finishTime);
        // Amounts are held in hundredths, so 123450 becomes 1234.5 and prints as "1,234.5元".
        String paymentAmount = df.format(MathUtils.divide2(payAmount, 100.0)) + "元";
        // A pay type with no description prints as an empty string instead of null.
        String tableCheckeValue = CardAddMinusParam.PayType.getDescribe(tableNumber);
        if (TextUtils.isEmpty(tableCheckeValue)) {
            tableCheckeValue = "";
        }
        String paymentSerial = String.valueOf(orderRecord.serial);

        this.title = title;
        this.fileName = super.getFileName(supplierName, "付款单");

        // Pairs that are unchecked, or whose field name matches none of these eight names, leave
        // their field null. A later checked pair with the same name overwrites an earlier one.
        if (header != null) {
            List<PrintModule.PairChecked> itemList = header.itemList;
            if (itemList != null) {
                for (PrintModule.PairChecked pair : itemList) {
                    if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        this.merchantAddress = pair.getPrintTag() + merchantAddress;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                        this.merchantPhone = pair.getPrintTag() + merchantPhone;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.supplierName.name())) {
                        this.supplierName = pair.getPrintTag() + supplierName;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.paymentOrderId.name())) {
                        this.paymentOrderId = pair.getPrintTag() + paymentOrderId;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.paymentTime.name())) {
                        this.paymentTime = pair.getPrintTag() + paymentTime;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.paymentAmount.name())) {
                        this.paymentAmount = pair.getPrintTag() + paymentAmount;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.paymentType.name())) {
                        this.paymentType = pair.getPrintTag() + tableCheckeValue;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.serial.name())) {
                        this.serial = pair.getPrintTag() + paymentSerial;
                    }
                }
            }
        }

        // Rows are built from the order data alone; the paper width read next only affects the
        // column layout.
        List<DataBar> dataBarList = getDataBarList(orderList);

        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // Column widths for the title bar are computed against half the paper's character width.
        int paperWidthOfChar = paperWidth / 2;

        // Without detail settings, no title bar or data rows are set here, and the document prints
        // header and footer only.
        List<PrintModule.WidthRatio> settingList = printModule.detailSettingList;
        if (settingList != null) {
            this.titleBar = getTitleBar(settingList, paperWidthOfChar);
            this.dataList = new ArrayList<>();
            for (DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> data = new ArrayList<>();
                // Each row takes its cells in titleBar column order, reusing that column's width
                // and ratio. A column whose field name is none of these five gets no cell, so a
                // row can be shorter than the title bar. Every title cell must have a non-null
                // fieldName.
                for (PmPage.CellItem cell : titleBar) {
                    if (cell.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.lineNumber);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.orderId.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.orderId);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.orderDate.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.orderDate);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.orderAmount.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.orderAmount);
                        data.add(item);
                    } else if (cell.fieldName.equals(PrintModule.FieldName.writeOffAmount.name())) {
                        PmPage.CellItem item = new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.writeOffAmount);
                        data.add(item);
                    }
                }
                this.dataList.add(data);
            }
        }

        List<PrintModule.PairChecked> footerList = printModule.tableFooterList;
        if (footerList != null) {
            for (PrintModule.PairChecked pair : footerList) {
                // A second checked note pair replaces the first note row rather than adding
                // another.
                if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    String note = orderRecord.note;
                    if (note == null) {
                        note = "";
                    }
                    this.noteBar = new ArrayList<>();
                    // The cell spans the whole paper width at ratio 100 with empty centre text;
                    // the note goes into leftText behind a leading space.
                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, "");
                    cellItem.leftText = " " + pair.getPrintTag() + note;
                    noteBar.add(cellItem);
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.supplierSignature.name())) {
                    // The signature line carries only the print tag, leaving blank space to sign.
                    this.supplierSignature = pair.getPrintTag();
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    String note2 = orderRecord.note2;
                    if (note2 == null) {
                        note2 = "";
                    }
                    // The biller text comes from the record's second note, with null treated as
                    // empty.
                    this.biller = pair.getPrintTag() + note2;
                }
            }
        }
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> cellBarList = new ArrayList<>();

        List<PmPage.CellBar> sum = new ArrayList<>();

        if (noteBar != null) {
            sum.add(new PmPage.CellBar(noteBar));
        }
        if (sum.size() > 0) {
            cellBarList.add(sum);
        }
        return cellBarList;
    }

    @Override
    public int getBottomBarCount() {
        return (noteBar != null ? 1 : 0);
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
        if (noteBar != null) {
            itemList.add(noteBar);
        }
        return itemList;
    }

    /**
     * Rows are numbered from 1 in list order, and a null order number becomes "". Order and
     * write-off amounts are taken as ints, divided by 100 and formatted with the rounding-down df,
     * so 250075 prints as "2,500.75".
     */
    public List<DataBar> getDataBarList(List<PaymentRecord.OrderList> orderList) {
        List<DataBar> dataBarList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);

        for (int i = 0; i < orderList.size(); i++) {
            PaymentRecord.OrderList order = orderList.get(i);
            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(i + 1);

            String orderId = order.orderNo;
            if (orderId == null) {
                orderId = "";
            }
            dataBar.orderId = orderId;
            dataBar.orderDate = DateUtils.format(dateFormat, order.time);
            dataBar.orderAmount = df.format(MathUtils.divide2(order.getAmountX().intValue(), 100.0));
            dataBar.writeOffAmount = df.format(MathUtils.divide2(order.getVerifiedX().intValue(), 100.0));
            dataBarList.add(dataBar);
        }
        return dataBarList;
    }

    /**
     * Plain holder for one detail row's pre-formatted strings, keyed to the title-bar column
     * names.
     */
    public static class DataBar {
        public String lineNumber;
        public String orderId;
        public String orderDate;
        public String orderAmount;
        public String writeOffAmount;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getWriteOffAmount() {
            return writeOffAmount;
        }
    }
}
