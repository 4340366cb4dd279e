/*
 * Builds the printable model of a quotation from a print-module layout and the quotation data. The
 * constructor fills the checked header fields and builds rows with getDataBarList. It then places
 * each row's values under the title-bar columns and adds an optional note row and a quoting-person
 * line. The inherited titleBar and dataList, together with noteBar, are read back by
 * getCellItemList and getBottomBar.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//报价单数据实体类
public class PmQuotationOrder extends PmOrder {
    /**
     * Full-width footer row holding the order note; stays null unless the noteBar footer item is
     * checked.
     */
    public List<PmPage.CellItem> noteBar;//备注行

    public String merchantPhone;//商户电话
    public String merchantAddress;//商户地址
    public String clientName;//客户名称
    public String quotationUnit;//报价单位
    public String quotationDate;//报价日期
    /**
     * Header strings are assigned only when their header item is checked and otherwise stay null.
     */
    public String pricingOffer;//备注（报价人）

    /**
     * Fills the fields. The locals declared below shadow the same-named fields, so each field is
     * set only inside the header or footer loop.
     */
    public PmQuotationOrder(PrintModule printModule, PaperFormat paperFormat, int sumPage, PmData.PmQuotationData pmData) {
        super(pmData, paperFormat, sumPage);

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        PrintModule.TableHeader header = printModule.tableHeader;
        String title = (header != null && header.getTitle() != null) ? header.getTitle() : "";//单据名称

        OrderRecord record = pmData.orderRecord;
        String merchantPhone = pmData.merchantPhone;
        String merchantAddress = pmData.merchantAddress;
        String clientName = record.name;
        String quotationUnit = pmData.quotationUnit;
        String quotationDate = DateUtils.format(format, record.getFinishTime());
        this.title = title;
        // A record with an empty pid is named "通用" in the file name; otherwise the raw client name
        // is used.
        this.fileName = getFileName(TextUtils.isEmpty(record.getPid()) ? "通用" : clientName, "报价单");

        // Each checked header item prefixes its print tag to the raw value that was read above.
        if (header != null && header.itemList != null) {
            for (PrintModule.PairChecked item : header.itemList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    this.merchantAddress = item.getPrintTag() + merchantAddress;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    this.merchantPhone = item.getPrintTag() + merchantPhone;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                    this.clientName = item.getPrintTag() + clientName;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.quotationUnit.name())) {
                    this.quotationUnit = item.getPrintTag() + quotationUnit;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.quotationDate.name())) {
                    this.quotationDate = item.getPrintTag() + quotationDate;
                }
            }
        }

        List<DataBar> records = getDataBarList(pmData.list);//报价单数据
        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();

        // Each Chinese character takes two character widths, so half of paperWidth is the column
        // budget given to getTitleBar.
        int outputSumOfChar = paperWidth / 2;//字符汉字总数
        List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;

        if (detailSettingList != null) {
            titleBar = getTitleBar(detailSettingList, outputSumOfChar);
            dataList = new ArrayList<>();

            // Each cell copies its width and ratio from the title cell with the same field name.
            // Title fields with no branch here add no cell to the row.
            for (DataBar d : records) {
                List<PmPage.CellItem> row = new ArrayList<>();
                for (PmPage.CellItem item : titleBar) {
                    if (item.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getLineNumber()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.goodsKind.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getGoodsKind()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getGoodsName()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getGoodsCode()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.numberUnit.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getNumberUnit()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.unitPrice.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getUnitPrice()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.comparison.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getComparison()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.note.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getNote()));
                    }
                }
                dataList.add(row);
            }
        }

        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;

        if (tableFooterList != null) {
            for (PrintModule.PairChecked item : tableFooterList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    String note = record.note != null ? record.note : "";
                    this.noteBar = new ArrayList<>();
                    // The note spans the full paper width at ratio 100. Its text goes in leftText
                    // with a leading space.
                    PmPage.CellItem cell = new PmPage.CellItem(paperWidth, 100, "");
                    cell.leftText = " " + item.getPrintTag() + note;
                    this.noteBar.add(cell);

                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.pricingOffer.name())) {
                    // The quoting-person line is built from the record's note2.
                    String no2 = record.note2 != null ? record.note2 : "";
                    pricingOffer = item.getPrintTag() + no2;
                }
            }
        }
    }

    /**
     * Prices are divided by 100 and floored to two decimals with a grouping separator, so a uprice
     * of 123456 shows as "1,234.56".
     */
    public static List<DataBar> getDataBarList(List<PmData.PmQuotationData.DataItem> list) {
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);//去尾法

        List<DataBar> barList = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PmData.PmQuotationData.DataItem item = list.get(i);
                DataBar dataBar = new DataBar();
                dataBar.lineNumber = String.valueOf(i + 1);
                dataBar.goodsKind = item.goodsKind != null ? item.goodsKind : "";
                dataBar.goodsName = item.goodsName != null ? item.goodsName : "";
                dataBar.goodsCode = item.goodsCode != null ? item.goodsCode : "";
                dataBar.numberUnit = item.unit != null ? item.unit : "";//单位
                dataBar.unitPrice = item.uprice != null ? df.format(MathUtils.divide2(item.uprice, 100.0)) : "";
                // The difference is computed only when both prices exist and the reference price
                // is positive. Below, differences under 1 in either direction show as "--". For
                // example, 1250 against 1000 gives "+2.5元", and 900 against 1000 gives "-1元".
                if (item.uprice != null && item.price != null && item.price > 0.0) {
                    Double comparison = MathUtils.subtract2(item.uprice, item.price);
                    if (comparison >= 1.0d) {
                        dataBar.comparison = "+" + df.format(MathUtils.divide2(comparison, 100.0)) + "元";
                    } else if (Math.abs(comparison) >= 1.0) {
                        // 负差价取绝对值，避免出现双重负号
                        dataBar.comparison = "-" + df.format(MathUtils.divide2(Math.abs(comparison), 100.0)) + "元";
                    } else {
                        dataBar.comparison = "--";
                    }
                }
                // Rows that skipped the comparison because a price was missing or non-positive
                // also show "--", so the column is never blank.
                if (TextUtils.isEmpty(dataBar.comparison)) {
                    dataBar.comparison = "--";
                }
                dataBar.note = item.note != null ? item.note : "";
                barList.add(dataBar);
            }
        }
        return barList;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> bottomList = new ArrayList<>();
        List<PmPage.CellBar> row = new ArrayList<>();

        //备注信息
        if (noteBar != null) {
            row.add(new PmPage.CellBar(noteBar));
        }
        if (row.size() > 0) {
            bottomList.add(row);
        }
        return bottomList;
    }

    @Override
    public int getBottomBarCount() {
        return noteBar != null ? 1 : 0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> list = new ArrayList<>();
        if (titleBar != null) {
            list.add(titleBar);
        }
        if (dataList != null) {
            list.addAll(dataList);
        }
        if (noteBar != null) {
            list.add(noteBar);
        }
        return list;
    }

    /**
     * Holds one quotation row as display-ready strings. The constructor reads it through the
     * getters, matched by field name.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsKind;
        public String goodsName;
        public String goodsCode;
        public String numberUnit;
        public String unitPrice;
        public String comparison;
        public String note;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsKind() {
            return goodsKind;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getNumberUnit() {
            return numberUnit;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getComparison() {
            return comparison;
        }

        public String getNote() {
            return note;
        }
    }
}
