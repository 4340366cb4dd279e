/*
 * Builds the printable layout of a single sales order from the order record and a print-module
 * template. The constructor first fills the header texts. It then turns each order item into a
 * DataBar of display strings through getDataBarList and lays those strings into rows whose cells
 * copy width and ratio from the title row. Last, it builds an optional total row from the summed
 * item prices. All state is set once in the constructor; afterwards getCellItemList returns every
 * row top to bottom, while getBottomBar and getBottomBarCount deal only with the total row.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 打印模型: 销货单
 */
public class PmSalesSimpleOrder extends PmOrder {

    public PmSalesSimpleOrder(PrintModule module, PaperFormat paperFormat, int displayCount, PmData.PmSalesSimpleData pmData) {
        super(pmData, paperFormat, displayCount);
        // The billing date is printed in a Chinese long date pattern, which DateUtils.format
        // applies to the order's finishTime.
        SimpleDateFormat datePrinter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        DecimalFormat decimalUnitPrice = new DecimalFormat("#,##0.00");
        // FLOOR truncates instead of rounding, so 12.349 prints as "12.34", not "12.35"; the
        // "#,###.##" pattern also groups thousands and drops trailing zeros, so 1234.50 prints as
        // "1,234.5".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        decimalUnitPrice.setRoundingMode(RoundingMode.FLOOR);

        PrintModule.TableHeader tableHeader = module.tableHeader;
        // A missing header or header title gives an empty title rather than null.
        String title = tableHeader != null && tableHeader.getTitle() != null ? tableHeader.getTitle() : "";
        OrderRecord pmOrder = pmData.orderRecord;

        String orderIdNo = pmOrder.orderNo;
        String billingDate = DateUtils.format(datePrinter, pmOrder.finishTime);

        this.title = title;
        this.fileName = "";
        // Only checked header items are applied, and an unchecked or absent item leaves orderId or
        // billingDate null. Each text is the item's print tag followed by the value, so tag "No: "
        // with order "A001" gives "No: A001".
        if (tableHeader != null && tableHeader.itemList != null) {
            for (PrintModule.PairChecked pc : tableHeader.itemList) {
                if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                    this.orderId = pc.getPrintTag() + orderIdNo;
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                    this.billingDate = pc.getPrintTag() + billingDate;
                }
            }
        }

        // Items are converted before the layout because the row loop below reads only prepared
        // strings.
        List<DataBar> dataBarList = getDataBarList(pmOrder.itemNote, pmData.printUnit);

        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // Half the paper width, using integer division (47 chars gives 23), is handed to
        // getTitleBar, which builds the header cells.
        int channelOneWidth = paperWidth / 2;
        if (module.detailSettingList != null) {
            this.titleBar = getTitleBar(module.detailSettingList, channelOneWidth);
            this.dataList = new ArrayList<>();
            for (DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> cellItemList = new ArrayList<>();
                // Walking the title row keeps each data cell in the same column order, width and
                // ratio as its header. A header whose fieldName matches none of these names adds
                // no cell, which leaves that data row shorter than the title row.
                for (PmPage.CellItem title1 : titleBar) {
                    if (title1.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.lineNumber));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.goodsName));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.goodsCode));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.goodsSn.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.goodsSn));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.numberUnit.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.numberUnit));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.netWeight.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.netWeight));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.unitPrice.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.unitPrice));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.amount));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.note.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.note));
                    }
                }
                this.dataList.add(cellItemList);
            }
        }

        // The raw item prices are summed first and divided by 100 once through MathUtils.divide2,
        // so prices 1050 and 2000 give 30.5. It prints as "30.5", then four spaces, then the
        // Chinese currency wording of the same value.
        if (module.tableFooterList != null) {
            double totalAmount = 0;
            for (ItemNote item : pmOrder.itemNote) {
                totalAmount += item.price;
            }
            String totalAmountStr = decimalFormat.format(MathUtils.divide2(totalAmount,100)) + "    " + MathUtils.toChineseCurrency(new BigDecimal(MathUtils.divide2(totalAmount,100)));
            for (PrintModule.PairChecked pc : module.tableFooterList) {
                if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.totalBar.name())) {
                    // The label cell's width and ratio come from measuring the "合计" tag, and the
                    // value cell takes the rest of the paper width and of the 100 ratio. For
                    // example, a 48-char paper with a 6-char, ratio 12 label leaves 42 chars at
                    // ratio 88.
                    LocalPair<Integer, Integer> tagWidthPair = getTagWidthPair("合计");
                    int fieldNameWidth = tagWidthPair.first;
                    int fieldNameRatio = tagWidthPair.second;
                    int fieldValueWidth = paperWidth - fieldNameWidth;
                    this.totalBar = new ArrayList<>();
                    totalBar.add(new PmPage.CellItem(fieldNameWidth, fieldNameRatio, "合计"));
                    totalBar.add(new PmPage.CellItem(fieldValueWidth, 100 - fieldNameRatio, totalAmountStr));
                }
            }
        }
    }

    /**
     * Converts order items into display strings, one DataBar per item, each with a 1-based line
     * number. Integer prices are divided by 100 and floor-formatted. When the requested print unit
     * and the item unit form the JIN/GJ pair, the unit price and net are rescaled by two in
     * opposite directions, so their product stays the same. itemNoteList must be non-null.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> itemNoteList, int printUnit) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        List<DataBar> dataBarList = new ArrayList<>();
        for (int i = 0; i < itemNoteList.size(); i++) {
            ItemNote itemNote = itemNoteList.get(i);
            DataBar dataBar = new DataBar();

            dataBar.lineNumber = String.valueOf(i + 1);
            dataBar.goodsName = itemNote.name;

            // Print unit JIN with item unit GJ halves the price and doubles the net: uprice 1000
            // and net 3 give "5" and net 6. formatGoodsNumber still receives the item's own unit.
            if (printUnit == PrintContentParam.PrintUnit.JIN.getValue() && PrintContentParam.PrintUnit.GJ.getDescribe().equals(itemNote.unit)) {
                dataBar.unitPrice = decimalFormat.format(((double) itemNote.uprice / 100) / 2);
                dataBar.numberUnit = PrintContentParam.PrintUnit.JIN.getDescribe();
                // A null hs_code, note or net prints as an empty cell instead of failing.
                String hs = itemNote.hs_code == null ? "" : itemNote.hs_code;
                dataBar.goodsCode = hs;
                dataBar.netWeight = itemNote.net != null ? OrderDisplayHelper.formatGoodsNumber(itemNote.unit, itemNote.net * 2) : "";
            } else if (printUnit == PrintContentParam.PrintUnit.GJ.getValue() && PrintContentParam.PrintUnit.JIN.getDescribe().equals(itemNote.unit)) {
                dataBar.unitPrice = decimalFormat.format(((double) itemNote.uprice / 100) * 2);
                dataBar.numberUnit = PrintContentParam.PrintUnit.GJ.getDescribe();
                String hs = itemNote.hs_code == null ? "" : itemNote.hs_code;
                dataBar.goodsCode = hs;
                dataBar.netWeight = itemNote.net != null ? OrderDisplayHelper.formatGoodsNumber(itemNote.unit, itemNote.net / 2) : "";
            } else {
                dataBar.unitPrice = decimalFormat.format((double) itemNote.uprice / 100);
                dataBar.numberUnit = itemNote.unit;
                String hs = itemNote.hs_code == null ? "" : itemNote.hs_code;
                dataBar.goodsCode = hs;
                dataBar.netWeight = itemNote.net != null ? OrderDisplayHelper.formatGoodsNumber(itemNote.unit, itemNote.net) : "";
            }

            // Amount comes from the item's stored price, not from the converted price times net,
            // so unit conversion never changes it.
            dataBar.amount = decimalFormat.format((double) itemNote.price / 100);
            dataBar.note = itemNote.note == null ? "" : itemNote.note;

            dataBarList.add(dataBar);
        }
        return dataBarList;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // An empty outer list means there is no bottom bar; otherwise it holds one group with the
        // total row, matching the count from getBottomBarCount.
        List<List<PmPage.CellBar>> cellBarListList = new ArrayList<>();
        List<PmPage.CellBar> cellBarList = new ArrayList<>();
        if (totalBar != null) {
            cellBarList.add(new PmPage.CellBar(totalBar));
        }
        if (cellBarList.size() > 0) {
            cellBarListList.add(cellBarList);
        }
        return cellBarListList;
    }

    @Override
    public int getBottomBarCount() {
        return totalBar != null ? 1 :0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Rows come out as the title row, then the data rows, then the total row, which
        // getBottomBar also returns.
        List<List<PmPage.CellItem>> cellItemListList = new ArrayList<>();
        if (titleBar != null) {
            cellItemListList.add(titleBar);
        }
        if (dataList != null) {
            cellItemListList.addAll(dataList);
        }
        if (totalBar != null) {
            cellItemListList.add(totalBar);
        }
        return cellItemListList;
    }

    /**
     * Holds one item's values as pre-formatted text, keyed by the same names the title cells carry
     * as fieldName.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String goodsCode;
        public String goodsSn;
        public String numberUnit;
        public String netWeight;
        public String unitPrice;
        public String amount;
        public String note;

        public String getAmount() {
            return amount;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsSn() {
            return goodsSn;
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

        public String getNumberUnit() {
            return numberUnit;
        }

        public String getUnitPrice() {
            return unitPrice;
        }
    }

    /**
     * Header text for the order number with its tag prefix; it stays null when that header item is
     * unchecked.
     */
    public String orderId;
    public String billingDate;
    /**
     * Label and value cells of the total row; this stays null unless the footer list has a checked
     * totalBar item.
     */
    public List<PmPage.CellItem> totalBar;
}
