/*
 * Builds the printable layout of a sales statistics report from precomputed report data and a
 * print-module template. Header texts for the period and the client are set first. Each report
 * item is then copied into a DataBar and laid into rows whose cells follow the title row's column
 * order, widths and ratios. Footer figures go into separate tag-prefixed string fields rather than
 * into a table row. The getters return the title and data rows, and they add the total row only
 * when totalBar is non-null, which this constructor leaves untouched.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.param.PaperFormat;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印模型: 销货统计
 */
public class PmSalesStaAllOrder extends PmOrder {

    public PmSalesStaAllOrder(PrintModule module, PaperFormat paperFormat, int displayCount, PmData.PmSalesStaAllData pmData) {
        super(pmData, paperFormat, displayCount);
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        PrintModule.TableHeader tableHeader = module.tableHeader;
        String title = tableHeader != null && tableHeader.getTitle() != null ? tableHeader.getTitle() : "";
        String timePeriod = pmData.staDate;
        String clientName = pmData.clientName;

        this.title = title;
        // The file name is built from the client name and the report label through the inherited
        // getFileName, unlike the sales order, which leaves the file name empty.
        this.fileName = getFileName(clientName, "销货统计");
        /*客户*/
        if (tableHeader != null && tableHeader.itemList != null) {
            for (PrintModule.PairChecked pc : tableHeader.itemList) {
                if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.staDate.name())) {
                    this.staDate = pc.getPrintTag() + timePeriod;
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                    this.clientName = pc.getPrintTag() + clientName;
                }
            }
        }

        // Report values arrive already as strings, so no unit or currency conversion happens here.
        List<DataBar> dataBarList = getDataBarList(pmData.list);

        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // The integer half of the paper width, for example 24 for 48 chars, is the width handed to
        // getTitleBar.
        int channelOneWidth = paperWidth / 2;
        if (module.detailSettingList != null) {
            this.titleBar = getTitleBar(module.detailSettingList, channelOneWidth);
            this.dataList = new ArrayList<>();
            for (DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> cellItemList = new ArrayList<>();
                // Each header cell picks its data value by an exact fieldName match. A header with
                // none of these names adds no cell to the row.
                for (PmPage.CellItem title1 : titleBar) {
                    if (title1.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.lineNumber));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.goodsName));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.numberUnit.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.numberUnit));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.number.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.number));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.goodsInAveragePrice.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.goodsInAveragePrice));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.salesAveragePrice.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.salesAveragePrice));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.zhiNumber.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.zhiNumber));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.boxNumber.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.boxNumber));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.amount));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.cost.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.cost));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.grossProfit.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.grossProfit));
                    } else if (title1.fieldName.equals(PrintModule.FieldName.grossProfitRate.name())) {
                        cellItemList.add(new PmPage.CellItem(title1.getCellWidth(), title1.getRatio(), dataBar.grossProfitRate));
                    }
                }
                this.dataList.add(cellItemList);
            }
        }

        // Footer items only fill string fields, and their figures are taken from pmData as given,
        // not summed from the rows.
        if (module.tableFooterList != null) {
            for (PrintModule.PairChecked pc : module.tableFooterList) {
                if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.salesAmount.name())) {
                    this.salesAmount = pc.getPrintTag() + pmData.salesAmount;
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.goodsInCost.name())) {
                    this.goodsInCost = pc.getPrintTag() + pmData.goodsInCost;
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.salesGrossProfit.name())) {
                    this.salesGrossProfit = pc.getPrintTag() + pmData.salesGrossProfit;
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.grossProfitRate.name())) {
                    // This grossProfitRate is the report-wide figure with its tag, separate from
                    // each row's grossProfitRate in DataBar.
                    this.grossProfitRate = pc.getPrintTag() + pmData.grossProfitRate;
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.paidAmount.name())) {
                    this.paidAmount = pc.getPrintTag() + pmData.paidAmount;
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.debtAmount.name())) {
                    this.debtAmount = pc.getPrintTag() + pmData.debtAmount;
                }
            }
        }
    }

    /**
     * Copies each report item into a DataBar field by field; only the 1-based line number is
     * computed, so the third item gets "3". The list must be non-null. An empty list leaves
     * dataList empty, while titleBar is still built.
     */
    public static List<DataBar> getDataBarList(List<PmData.PmSalesStaAllData.DataItem> itemNoteList) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        List<DataBar> dataBarList = new ArrayList<>();
        for (int i = 0; i < itemNoteList.size(); i++) {
            PmData.PmSalesStaAllData.DataItem dataItem = itemNoteList.get(i);
            DataBar dataBar = new DataBar();

            dataBar.lineNumber = String.valueOf(i + 1);
            dataBar.goodsName = dataItem.goodsName;
            dataBar.numberUnit = dataItem.numberUnit;
            dataBar.number = dataItem.number;
            dataBar.goodsInAveragePrice = dataItem.goodsInAveragePrice;
            dataBar.salesAveragePrice = dataItem.salesAveragePrice;
            dataBar.zhiNumber = dataItem.zhiNumber;
            dataBar.boxNumber = dataItem.boxNumber;
            dataBar.amount = dataItem.amount;
            dataBar.cost = dataItem.cost;
            dataBar.grossProfit = dataItem.grossProfit;
            dataBar.grossProfitRate = dataItem.grossProfitRate;
            dataBarList.add(dataBar);
        }
        return dataBarList;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // An empty result means there is no bottom bar; a non-null totalBar gives one group
        // holding one bar, the same 1 that getBottomBarCount reports.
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
        return totalBar != null ? 1 : 0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Rows come out as the title row, then the data rows, then the total row if it is set.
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
     * Holds per-row display strings keyed by the same names as the title cells' fieldName.
     * zhiNumber and boxNumber have no getters, so only direct field access reads them.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String numberUnit;
        public String number;
        public String goodsInAveragePrice;
        public String salesAveragePrice;
        public String zhiNumber;
        public String boxNumber;
        public String amount;
        public String cost;
        public String grossProfit;
        public String grossProfitRate;

        public String getAmount() {
            return amount;
        }

        public String getCost() {
            return cost;
        }

        public String getGoodsInAveragePrice() {
            return goodsInAveragePrice;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGrossProfit() {
            return grossProfit;
        }

        public String getGrossProfitRate() {
            return grossProfitRate;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getNumber() {
            return number;
        }

        public String getNumberUnit() {
            return numberUnit;
        }

        public String getSalesAveragePrice() {
            return salesAveragePrice;
        }
    }

    /**
     * Cells of a total row; this constructor does not assign it, so it stays null unless set after
     * construction.
     */
    public List<PmPage.CellItem> totalBar;
    /*打印选项*/
    public String staDate;
    /**
     * Each footer field holds the print tag plus pmData's value, and it is null when its item is
     * unchecked or the footer list is null.
     */
    public String clientName;
    public String salesAmount;
    public String goodsInCost;
    public String salesGrossProfit;
    public String grossProfitRate;
    public String paidAmount;
    public String debtAmount;
}
