/*
 * Turns goods-in statistics data into a printable table for one paper layout. The constructor
 * reads the print module's header, column settings and footer. Checked header items become
 * labelled strings, and each data item becomes a DataBar through getDataBarList. Each DataBar is
 * then laid out as a row of cells against the title row's widths and ratios, and a checked
 * totalBar footer item yields a single full-width summary row. getCellItemList, getBottomBar and
 * getBottomBarCount only expose what the constructor stored, so they reflect nothing beyond its
 * choices.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.param.PaperFormat;

import java.util.ArrayList;
import java.util.List;

public class PmGoodsInStaAllOrder extends PmOrder {
    /**
     * These two stay null unless a checked header item with the matching field name is found. In
     * that case each holds that item's print tag followed by the value from the data.
     */
    public String staDate;
    public String supplierName;

    /**
     * Single-cell summary row. It is null when no checked totalBar footer item exists, and
     * getBottomBar, getBottomBarCount and getCellItemList all test for that.
     */
    public List<PmPage.CellItem> totalBar;

    public PmGoodsInStaAllOrder(PrintModule printModule,
                                PaperFormat paperFormat,
                                int pageNumber,
                                PmData.PmGoodsInStaAllData data) {

        super(data, paperFormat, pageNumber);

        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        // A missing header or a missing header title gives an empty title rather than null.
        String printTitle = tableHeader == null || tableHeader.getTitle() == null ? "" : tableHeader.getTitle();
        String startDate = data.staDate;
        String supplierName = data.supplierName;

        this.title = printTitle;
        this.fileName = getFileName(supplierName, "进货统计");

        // Header items are matched by field name, and unchecked items or other field names are
        // ignored. A later matching item overwrites an earlier one.
        if (tableHeader != null && tableHeader.itemList != null) {
            for (PrintModule.PairChecked field : tableHeader.itemList) {
                if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.staDate.name())) {
                    this.staDate = field.getPrintTag() + startDate;
                } else if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.supplierName.name())) {
                    this.supplierName = field.getPrintTag() + supplierName;
                }
            }
        }

        // Rows are numbered from 1 in list order before the column layout is known.
        List<DataBar> dataBarList = getDataBarList(data.list);

        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        final int halfWidth = this.paperWidth / 2;

        // Without column settings, neither the title row nor the data rows are built here, so
        // getCellItemList only adds them when they are not null.
        if (printModule.detailSettingList != null) {
            List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;

            this.titleBar = getTitleBar(detailSettingList, halfWidth);

            this.dataList = new ArrayList<>();
            for (DataBar item : dataBarList) {
                List<PmPage.CellItem> cellItemList = new ArrayList<>();
                // Each data row follows the title row's column order and copies each title cell's
                // width and ratio, so values line up under their headings. A title cell whose
                // field name matches none of these branches gets no cell, which leaves that row
                // shorter than the title row.
                for (PmPage.CellItem cellBar : this.titleBar) {
                    if (cellBar.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.lineNumber);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.goodsName);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.numberUnit.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.numberUnit);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.number.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.number);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.zhiNumber.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.zhiNumber);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.mortalityZhiNumber.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.mortalityZhiNumber);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.freight.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.freight);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.averagePrice.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.averagePrice);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.amount);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.note.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.note);
                        cellItemList.add(cellItem);
                    }
                }
                this.dataList.add(cellItemList);
            }
        }

        if (printModule.tableFooterList != null) {
            for (PrintModule.PairChecked tableFooter : printModule.tableFooterList) {
                // The paid amount is the cell's main text, the sales amount goes on the left and
                // the debt amount on the right, each padded by one space on its outer side. Full
                // paper width with ratio 100 makes the cell span the row. A second checked
                // totalBar item would replace the list with a new one.
                if (tableFooter.isChecked() && tableFooter.getFieldName().equals(PrintModule.FieldName.totalBar.name())) {
                    PmPage.CellItem cellItem = new PmPage.CellItem(this.paperWidth, 100, data.paidAmount);
                    cellItem.leftText = " " + data.salesAmount;
                    cellItem.rightText = data.debtAmount + " ";
                    this.totalBar = new ArrayList<>();
                    totalBar.add(cellItem);
                }
            }
        }
    }

    /**
     * Copies each item's fields unchanged into a DataBar and adds a running line number, so three
     * items get "1", "2" and "3". An empty list gives an empty result, and a null list throws
     * NullPointerException in the for-each.
     */
    public static List<DataBar> getDataBarList(List<PmData.PmGoodsInStaAllData.DataItem> dataList) {
        List<DataBar> barList = new ArrayList<>();

        int lineNumber = 0;

        for (PmData.PmGoodsInStaAllData.DataItem item : dataList) {
            DataBar bar = new DataBar();
            bar.lineNumber = String.valueOf(++lineNumber);
            bar.goodsName = item.goodsName;
            bar.numberUnit = item.numberUnit;
            bar.number = item.number;
            bar.zhiNumber = item.zhiNumber;
            bar.mortalityZhiNumber = item.mortalityZhiNumber;
            bar.freight = item.freight;
            bar.averagePrice = item.averagePrice;
            bar.amount = item.amount;
            bar.note = item.note;

            barList.add(bar);
        }

        return barList;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {

        // Returns one group holding the total bar when it exists, otherwise an empty list,
        // matching the count from getBottomBarCount.
        List<List<PmPage.CellBar>> cellItemList = new ArrayList<>();
        List<PmPage.CellBar> barList = new ArrayList<>();

        if (this.totalBar != null) {
            barList.add(new PmPage.CellBar(totalBar));
        }
        if (barList.size() > 0) {
            cellItemList.add(barList);
        }

        return cellItemList;
    }

    @Override
    public int getBottomBarCount() {
        return this.totalBar != null ? 1 : 0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // The order is title row, data rows, then the total bar, so the summary also appears as
        // the last table row.
        List<List<PmPage.CellItem>> itemCellList = new ArrayList<>();
        
        if (this.titleBar != null) {
            itemCellList.add(this.titleBar);
        }
        
        if (this.dataList != null) {
            itemCellList.addAll(this.dataList);
        }

        if (this.totalBar != null) {
            itemCellList.add(this.totalBar);
        }

        return itemCellList;
    }

    /**
     * One row's display strings. Every field except the line number comes straight from the data
     * item.
     */
    public static class DataBar {

        public String lineNumber;
        public String goodsName;
        public String numberUnit;
        public String number;
        public String zhiNumber;
        public String mortalityZhiNumber;
        public String freight;
        public String averagePrice;

        public String getAmount() {
            return amount;
        }

        public String amount;
        public String note;

        public String getAveragePrice() {
            return averagePrice;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getNote() {
            return note;
        }

        public String getNumber() {
            return number;
        }

        public String getNumberUnit() {
            return numberUnit;
        }
    }
}
