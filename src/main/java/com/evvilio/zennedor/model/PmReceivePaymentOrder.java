/*
 * Turns one collection order record into the printable layout of a receipt page, driven by a
 * PrintModule template. The constructor merges the record's payment entries, formats dates and
 * amounts, and reads the accumulated debt from the stored ConsumptionDetail. It then fills the
 * header strings, a column title row, one row per settled order and the optional debt and note
 * footer bars, acting only on template items that are checked. getDataBarList supplies the rows,
 * while getCellItemList, getBottomBar and getBottomBarCount read whichever bars the constructor
 * left non-null.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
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
 * 收款单
 */
public class PmReceivePaymentOrder extends PmOrder {
    /**
     * 商家地址
     */
    public String merchantAddress;
    /**
     * 商家电话
     */
    public String merchantPhone;
    /**
     * 客户名称
     */
    public String clientName;
    /**
     * 收款单号
     */
    public String receivePaymentOrderId;
    /**
     * 收款日期
     */
    public String receivePaymentTime;
    /**
     * 收款金额
     */
    public String receivePaymentAmount;
    /**
     * 收款类型
     */
    public String receivePaymentType;
    /**
     * 流水号
     */
    public String serial;
    /**
     * 当前欠款栏
     */
    public List<PmPage.CellItem> currentDebtBar;
    /**
     * 收款备注
     */
    public List<PmPage.CellItem> noteBar;
    /**
     * 客户签名
     */
    public String customerSignature;

    /**
     * Billing line: the checked biller item's print tag followed by record.note2, or the tag alone
     * when note2 is null; stays null when no such footer item is checked.
     */
    public String biller;

    /**
     * Shared by the constructor and getDataBarList to render times as year-month-day text. Field
     * initializers run right after super(...) returns, so it is already set when the constructor
     * body calls getDataBarList.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Everything is computed here once; fields left null mark parts the template did not enable,
     * and the overridden bar methods below test exactly those nulls. entity.orderRecord must not
     * be null, since its payment list, name and pid are read without a check.
     */
    public PmReceivePaymentOrder(PrintModule printModule, PaperFormat paperFormat, int linesPerPage, PmData.PmReceivePaymentData entity) {
        super(entity, paperFormat, linesPerPage);

        // FLOOR truncates instead of rounding, so 12.349 prints as 12.34, and the # pattern drops
        // trailing zeros, so 1234.5 prints as 1,234.5.
        DecimalFormat decimalFormat1 = new DecimalFormat("#,###.##");
        DecimalFormat decimalFormat2 = new DecimalFormat("#,##0.00");
        decimalFormat1.setRoundingMode(RoundingMode.FLOOR);
        decimalFormat2.setRoundingMode(RoundingMode.FLOOR);

        // 表头
        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        // Stays empty when the template has no header or the header has no title, so this.title is
        // never null.
        String tableHeaderTitle = "";
        if (tableHeader != null) {
            if (tableHeader.getTitle() != null) {
                tableHeaderTitle = tableHeader.getTitle();
            }
        }

        // 第一栏
        OrderRecord record = entity.orderRecord;

        // Payment entries are walked in order: payAmount and payType are overwritten each time and
        // end up holding the last entry's values, while the order lists of all entries are
        // appended into one list. With no entries, the amount stays 0 and the type null.
        int payAmount = 0;
        Integer payType = null;
        final List<PaymentRecord.OrderList> orderLists = new ArrayList<>();
        if (record.getPaymentRecord() != null) {
            final List<PaymentRecord> paymentRecord = record.getPaymentRecord();
            for (PaymentRecord item : paymentRecord) {
                payAmount = item.getAmount();
                payType = item.getPaytype() != null ? item.getPaytype().intValue() : null;
                List<PaymentRecord.OrderList> orderListsX = item.orderList;
                if (orderListsX != null)
                    orderLists.addAll(orderListsX);
            }
        }

        final String merchantPhone2 = entity.merchantPhone;
        final String merchantAddress2 = entity.merchantAddress;
        final String clientName2 = record.name;
        final String receivePaymentOrderId2 = record.orderNo;
        final String receivePaymentTime2 = DateUtils.format(dateFormat, record.finishTime);
        // The amount is passed with 100d to MathUtils.divide2, floor-formatted and given the 元
        // suffix; the same text is reused later in the debt bar.
        final String receivePaymentAmount2 = decimalFormat1.format(MathUtils.divide2(payAmount, 100d)) + "元";
        // An empty or null description is normalised to "" so the printed tag has no stray text
        // after it.
        String receivePaymentType2 = CardAddMinusParam.PayType.getDescribe(payType);
        if (TextUtils.isEmpty(receivePaymentType2)) {
            receivePaymentType2 = "";
        }
        final String serial2 = String.valueOf(record.serial);

        // Looks up the stored consumption detail for the record's pid with no extra conditions.
        // Its money is cast to int, which drops any fraction, and then negated, so -2500.0 becomes
        // a debt of 2500. No match leaves the debt null, which later prints as a blank value.
        ConsumptionDetail unique = DaoHelper.getInstance().findConsumptionDetail(record.getPid(), new WhereCondition[0]);
        Integer currentDebtValue = unique != null ? -(int) unique.getMoney() : null;

        // Page基本属性
        this.title = tableHeaderTitle;

        // 第二栏
        this.fileName = getFileName(clientName2, "收款单");

        // 第三栏
        // 行明细
        final List<DataBar> srcDataList = this.getDataBarList(orderLists);

        // Width is counted in characters; the half-width title base and the full-width footer
        // cells are both derived from it below.
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();

        // 表头字段
        int cellWidth;
        String cellText;
        if (tableHeader != null) {
            List<PrintModule.PairChecked> itemList = tableHeader.itemList;
            if (itemList != null) {
                // Each checked header item sets at most one field, as its print tag followed by
                // the matching value. Unchecked or unmatched items leave the field null, so the
                // page omits it. A null value is appended by Java string concatenation as the text
                // null.
                for (PrintModule.PairChecked item : itemList) {
                    if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        cellText = item.getPrintTag() + merchantAddress2;
                        this.merchantAddress = cellText;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                        cellText = item.getPrintTag() + merchantPhone2;
                        this.merchantPhone = cellText;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                        cellText = item.getPrintTag() + clientName2;
                        this.clientName = cellText;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.receivePaymentOrderId.name())) {
                        cellText = item.getPrintTag() + receivePaymentOrderId2;
                        this.receivePaymentOrderId = cellText;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.receivePaymentTime.name())) {
                        cellText = item.getPrintTag() + receivePaymentTime2;
                        this.receivePaymentTime = cellText;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.receivePaymentAmount.name())) {
                        cellText = item.getPrintTag() + receivePaymentAmount2;
                        this.receivePaymentAmount = cellText;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.receivePaymentType.name())) {
                        cellText = item.getPrintTag() + receivePaymentType2;
                        this.receivePaymentType = cellText;
                    } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.serial.name())) {
                        cellText = item.getPrintTag() + serial2;
                        this.serial = cellText;
                    }
                }
            }
        }

        // 表头栏
        // 行宽: 半列
        final int cellWidth2 = paperWidth / 2;
        // Integer division rounds down, so a 33-character paper hands getTitleBar a base of 16.
        // Without detail settings, neither titleBar nor dataList is assigned here and no data rows
        // are built.
        List<PrintModule.WidthRatio> srcTitleBar = printModule.detailSettingList;
        if (srcTitleBar != null) {
            this.titleBar = this.getTitleBar(srcTitleBar, cellWidth2);

            // 数据
            dataList = new ArrayList<>();
            List<PmPage.CellItem> itemList = null;
            // Each row follows the column order of titleBar and takes its width and ratio from
            // that column. A column whose field name matches none of the five below gets no cell,
            // so a row can hold fewer cells than the title row.
            for (DataBar item : srcDataList) {
                itemList = new ArrayList<>();
                for (PmPage.CellItem item2 : this.titleBar) {
                    cellWidth = item2.getCellWidth();
                    if (item2.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        cellText = item.lineNumber;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.orderId.name())) {
                        cellText = item.orderId;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.orderDate.name())) {
                        cellText = item.orderDate;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.orderAmount.name())) {
                        cellText = item.orderAmount;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    } else if (item2.fieldName.equals(PrintModule.FieldName.writeOffAmount.name())) {
                        cellText = item.writeOffAmount;
                        itemList.add(new PmPage.CellItem(cellWidth, item2.getRatio(), cellText));
                    }
                }
                dataList.add(itemList);
            }
        }

        // 表尾字段
        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;
        if (tableFooterList != null) {
            // Footer items are handled in template order; a second checked item of the same kind
            // replaces the bar built by the first.
            for (PrintModule.PairChecked item : tableFooterList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.currentDebtBar.name())) {
                    // No debt bar is built for a record without a pid.
                    if (TextUtils.isEmpty(record.pid))
                        continue;
                    String currentDebtValue2 = "";
                    // A null debt leaves the right-hand amount blank, so the text ends right after
                    // 累计欠款: .
                    if (currentDebtValue != null) {
                        currentDebtValue2 = NumberFormatUtils.formatPaddedPercent(currentDebtValue) + "元";
                    }
                    String leftText = "本单收款: " + receivePaymentAmount2;
                    String rightText = "累计欠款: " + currentDebtValue2;

                    // One full-width cell with ratio 100 carries both texts: the received amount
                    // on the left and the debt on the right, each kept one space from the edge.
                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, "");
                    cellItem.leftText = " " + leftText;
                    cellItem.rightText = rightText + " ";
                    currentDebtBar = new ArrayList<>();
                    currentDebtBar.add(cellItem);
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    // Note bar: the print tag plus the order note, with a null note treated as
                    // empty, placed left-aligned in one full-width cell.
                    String noteTag = item.getPrintTag();
                    String note = record.note;
                    if (note == null) {
                        note = "";
                    }
                    String noteBar2 = noteTag + note;
                    String leftText = noteBar2;

                    noteBar = new ArrayList<>();
                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, "");
                    cellItem.leftText = " " + leftText;
                    noteBar.add(cellItem);
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.customerSignature.name())) {
                    // Only the print tag is kept, because the signature line carries no data
                    // value.
                    customerSignature = item.getPrintTag();
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    String biller2 = item.getPrintTag();
                    String note2 = record.note2;
                    if (note2 == null) {
                        note2 = "";
                    }
                    biller2 += note2;
                    biller = biller2;
                }
            }
        }
    }

    /**
     * Builds one display row per settled order, numbered from 1 in list order. An empty list still
     * yields a single row numbered 1 with -- in every other column, so the data section has at
     * least one row. A null list is not accepted, since isEmpty is called on it directly.
     */
    public List<DataBar> getDataBarList(List<PaymentRecord.OrderList> orderLists) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        List<DataBar> srcDataList = new ArrayList<>();
        DataBar dataBar = null;

        if (orderLists.isEmpty()) {
            dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(1);
            dataBar.orderId = "--";
            dataBar.orderDate = "--";
            dataBar.orderAmount = "--";
            dataBar.writeOffAmount = "--";
            srcDataList.add(dataBar);
        } else {
            for (int i = 0; i < orderLists.size(); i++) {
                PaymentRecord.OrderList item = orderLists.get(i);

                dataBar = new DataBar();

                String lineNumber = String.valueOf(i + 1);
                // A missing order number prints as empty. The date goes through the shared
                // dateFormat, and both amounts are floor-formatted after MathUtils.divide2 with
                // 100d, so a quotient of 1999.999 shows as 1,999.99.
                String orderId = item.orderNo == null ? "" : item.orderNo;
                String orderDate = DateUtils.format(dateFormat, item.time);
                String orderAmount = decimalFormat.format(MathUtils.divide2(item.getAmountX(), 100d));
                String writeOffAmount = decimalFormat.format(MathUtils.divide2(item.getVerifiedX(), 100d));

                dataBar.lineNumber = lineNumber;
                dataBar.orderId = orderId;
                dataBar.orderDate = orderDate;
                dataBar.orderAmount = orderAmount;
                dataBar.writeOffAmount = writeOffAmount;

                srcDataList.add(dataBar);
            }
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
         * 订单编号
         */
        public String orderId;
        /**
         * 订单日期
         */
        public String orderDate;
        /**
         * 订单金额
         */
        public String orderAmount;
        /**
         * 核销金额
         */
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

    /**
     * Counts the footer bars that were built, from 0 to 2; getBottomBar packs these same bars into
     * a single row list.
     */
    @Override
    public int getBottomBarCount() {
        int count = 0;
        if (currentDebtBar != null)
            ++count;
        if (noteBar != null)
            ++count;
        return count;
    }

    /**
     * Returns at most one row, holding the debt bar and then the note bar. When neither bar
     * exists, the outer list is empty rather than holding an empty row.
     */
    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> bottomBar = new ArrayList<>();
        // 当前行
        List<PmPage.CellBar> toBottomBar = new ArrayList<>();

        // 当前欠款栏
        if (currentDebtBar != null) {
            PmPage.CellBar cellBar = new PmPage.CellBar(currentDebtBar);

            toBottomBar.add(cellBar);
        }
        // 备注栏
        if (noteBar != null) {
            PmPage.CellBar cellBar = new PmPage.CellBar(noteBar);

            toBottomBar.add(cellBar);
        }

        if (toBottomBar.size() > 0) {
            bottomBar.add(toBottomBar);
        }

        return bottomBar;
    }

    /**
     * Flattens the page from top to bottom: the title row, then every data row, then the debt and
     * note bars. Parts the constructor left null are omitted, so a template with none of them
     * configured yields an empty list.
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

        // 当前欠款栏
        if (this.currentDebtBar != null) {
            srcCellItemList.add(this.currentDebtBar);
        }

        // 备注栏
        if (this.noteBar != null) {
            srcCellItemList.add(this.noteBar);
        }

        return srcCellItemList;
    }
}
