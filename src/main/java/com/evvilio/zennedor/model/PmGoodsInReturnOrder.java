/*
 * Builds the printable form of a goods-return order from its record and a print-layout
 * configuration, following the same steps as the goods-in order. It uses a net-weight column
 * instead of a count and has no totals or debt. The constructor fills header strings from checked
 * header settings, converts items into DataBar strings with getDataBarList, then builds one cell
 * row per item aligned with the title bar. The override methods read only what the constructor
 * set, with noteBar as the single possible bottom bar.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 进货退货单
 */
public class PmGoodsInReturnOrder extends PmOrder {

    /**
     * Header strings, each the print tag plus the order value, null unless the field is checked in
     * the header settings.
     */
    public String merchantAddress;
    public String merchantPhone;
    public String supplierName;
    public String orderId;
    public String billingDate;
    /**
     * Footer outputs: noteBar is one full-width cell with tag and note in leftText; biller appends
     * note2, or "" when null, to its tag; supplierSignature is the tag alone. Each stays null when
     * unchecked.
     */
    public List<PmPage.CellItem> noteBar;
    public String supplierSignature;
    public String biller;

    /**
     * Record fields such as name and orderNo are read before any layout check, so the order record
     * must be present even when none of it is printed.
     */
    public PmGoodsInReturnOrder(PrintModule moduleField, PaperFormat paperFormat, int printCount, PmData
            .PmGoodsInReturnData order) {
        super(order, paperFormat, printCount);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        DecimalFormat df = new DecimalFormat("#,###.##");
        DecimalFormat df2 = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        df2.setRoundingMode(RoundingMode.FLOOR);
        // 标题
        String title = "";
        // Title defaults to the empty string when the header or its title is missing.
        if (moduleField.tableHeader!=null&&moduleField.tableHeader.getTitle() != null) {
            title = moduleField.tableHeader.getTitle();
        }
        OrderRecord record = order.orderRecord;
        String phone = order.merchantPhone;
        String address = order.merchantAddress;
        String supplierName = record.name;
        String orderId = record.orderNo;
        String billingDate = DateUtils.format(simpleDateFormat, record.finishTime);
        this.title = title;
        this.fileName = getFileName(supplierName, "进货退货单");
        // 表头
        if (moduleField.tableHeader != null) {
            List<PrintModule.PairChecked> pairChecked = moduleField.tableHeader.itemList;
            if (pairChecked != null) {
                // For a repeated field name the last checked entry wins; unchecked or unknown
                // entries are ignored.
                for (PrintModule.PairChecked pair : pairChecked) {
                    if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        this.merchantAddress = pair.getPrintTag() + address;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.merchantPhone.name
                            ())) {
                        this.merchantPhone = pair.getPrintTag() + phone;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.supplierName.name
                            ())) {
                        this.supplierName = pair.getPrintTag() + supplierName;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                        this.orderId = pair.getPrintTag() + orderId;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                        this.billingDate = pair.getPrintTag() + billingDate;
                    }
                }
            }
        }
        // 数据
        List<DataBar> dataBarList = getDataBarList(record.itemNote);
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // 半个纸宽
        int columnWidth = paperWidth / 2;
        // columnWidth is the integer half of the character width, e.g. 48 gives 24 and 33 gives
        // 16, and getTitleBar receives it for column sizing.
        List<PrintModule.WidthRatio> detailSettingList = moduleField.detailSettingList;
        // Without detail settings no title bar or rows are built here; no print unit is applied,
        // so items keep their own units.
        if (detailSettingList != null) {
            this.titleBar = getTitleBar(detailSettingList, columnWidth);
            this.dataList = new ArrayList<>();
            // 添加明细
            for (DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> cellItems = new ArrayList<>();
                // Each cell copies width and ratio from its title cell; a field not listed here,
                // such as the count column, gets no cell, so such a row has fewer cells than the
                // title bar.
                for (PmPage.CellItem cell : titleBar) {
                    if (cell.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.lineNumber));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.goodsName));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.goodsCode));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.numberUnit.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.numberUnit));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.netWeight.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.netWeight));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.unitPrice.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.unitPrice));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.amount));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.note.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.note));
                    }
                }
                dataList.add(cellItems);
            }
        }
        // 表尾
        List<PrintModule.PairChecked> pairChecked = moduleField.tableFooterList;
        // Only the note, signature and handler settings are read from the footer; a later checked
        // duplicate overwrites an earlier one.
        if (pairChecked != null) {
            for (PrintModule.PairChecked pair : pairChecked) {
                if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    // 备注
                    String note = record.note == null ? "" : record.note;
                    this.noteBar = new ArrayList<>();
                    PmPage.CellItem item = new PmPage.CellItem(paperWidth, 100, "");
                    item.leftText = " " + pair.getPrintTag() + note;
                    this.noteBar.add(item);
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.supplierSignature.name
                        ())) {
                    // 供应商签字
                    this.supplierSignature = pair.getPrintTag();
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    // 经手人
                    String note = record.note2 == null ? "" : record.note2;
                    this.biller = pair.getPrintTag() + note;
                }
            }
        }
    }

    /**
     * Produces one DataBar per item with 1-based line numbers; the list must not be null. Prices
     * are divided by 100 and floored to at most two grouped decimals: uprice 123456 prints
     * "1,234.56", price 150 prints "1.5", and 2000 prints "20".
     */
    public static List<DataBar> getDataBarList(List<ItemNote> itemNoteList) {
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        List<DataBar> dataBarList = new ArrayList<>();

        for (int i = 0; i < itemNoteList.size(); i++) {
            ItemNote record = itemNoteList.get(i);
            // The unit is copied from the item as is and also picks the net-weight format; uprice
            // and price are unboxed without a null check, so every item must carry both, while
            // net, hs_code and note fall back to blank.
            DataBar dataBar = new DataBar();
            // 序号
            dataBar.lineNumber = String.valueOf(i + 1);
            // 商品名称
            dataBar.goodsName = record.name;
            // 单位
            dataBar.numberUnit = record.unit;
            // hsCode 商品编号（国际）
            dataBar.goodsCode = record.hs_code == null ? "" : record.hs_code;
            // 重量
            dataBar.netWeight = record.net == null ? "" : OrderDisplayHelper.formatGoodsNumber(record.unit, record.net);
            // 商品单价
            dataBar.unitPrice = df.format(record.uprice / 100d);
            // 商品金额
            dataBar.amount = df.format(record.price / 100d);
            // 备注
            dataBar.note = record.note == null ? "" : record.note;

            dataBarList.add(dataBar);
        }
        return dataBarList;
    }

    /**
     * Per-item cell texts, already formatted; the getters return the public fields unchanged.
     */
    public static class DataBar {
        // 序号
        public String lineNumber;
        // 商品名称
        public String goodsName;
        // 商品编码，国际标准
        public String goodsCode;
        // 数量单位
        public String numberUnit;
        // 净重
        public String netWeight;
        // 单价
        public String unitPrice;
        // 金额
        public String amount;
        // 备注
        public String note;

        public String getLineNumber() {
            return lineNumber;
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

        public String getNetWeight() {
            return netWeight;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getAmount() {
            return amount;
        }

        public String getNote() {
            return note;
        }
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // bottomBarItemList1 is never filled here, so the result is either empty or one group
        // holding the note bar.
        List<List<PmPage.CellBar>> bottomBarItems = new ArrayList<>();
        List<PmPage.CellBar> bottomBarItemList1 = new ArrayList<>();
        List<PmPage.CellBar> bottomBarItemList2 = new ArrayList<>();
        if (noteBar != null) {
            bottomBarItemList2.add(new PmPage.CellBar(noteBar));
        }
        if (bottomBarItemList1.size() > 0) {
            bottomBarItems.add(bottomBarItemList1);
        }
        if (bottomBarItemList2.size() > 0) {
            bottomBarItems.add(bottomBarItemList2);
        }
        return bottomBarItems;
    }

    @Override
    public int getBottomBarCount() {
        // Agrees with getBottomBar: one bar when a note bar exists, otherwise none.
        return noteBar != null ? 1 : 0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Print order is the title bar, then item rows, then the note bar, skipping any that is
        // null.
        List<List<PmPage.CellItem>> cellItemList = new ArrayList<>();
        if (titleBar != null) {
            cellItemList.add(titleBar);
        }
        if (dataList != null) {
            cellItemList.addAll(dataList);
        }
        if (noteBar != null) {
            cellItemList.add(noteBar);
        }
        return cellItemList;
    }
}
