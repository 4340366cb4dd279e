/*
 * Builds the printable model of a sales statistics sheet from an order record and a print
 * template. The constructor reads the template's header, column and footer settings. It turns each
 * item note into a DataBar of display strings through getDataBarList, then lays those strings out
 * as rows of cells aligned with the title bar's columns. Footer rows for the total and the note
 * are built only when the template checks them. getBottomBar, getBottomBarCount and
 * getCellItemList only read the fields the constructor filled, so their results depend on what
 * construction found.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PmSalesStaOrder extends PmOrder {


    /**
     * 表头（客户名）
     */
    public String clientName;

    /**
     * 底部（合计栏）
     */
    public List<PmPage.CellItem> totalBar;
    /**
     * 底部（备注栏）
     */
    public List<PmPage.CellItem> noteBar;


    /**
     * 末尾（制单栏）
     */
    public String biller;


    public PmSalesStaOrder(PrintModule module, PaperFormat paperFormat,
                           int copyNumber, PmData.PmSalesStaData data) {
        super(data, paperFormat, copyNumber);

        DecimalFormat format = new DecimalFormat("#,###.##");
        // FLOOR rounds toward negative infinity at two decimals and the # pattern drops trailing
        // zeros, so 1234.567 prints as 1,234.56 and 12.50 prints as 12.5.
        format.setRoundingMode(RoundingMode.FLOOR);

        // The title stays an empty string when the template has no header or the header has no
        // title.
        String title = "";
        PrintModule.TableHeader tableHeader = module.tableHeader;
        if (tableHeader != null && tableHeader.getTitle() != null) {
            title = tableHeader.getTitle();
        }

        OrderRecord order=data.orderRecord;

        String clientName=order.name;

        this.title = title;
        // The file name uses the raw order name, before any print tag is prepended.
        this.fileName = getFileName(clientName,"销货统计");

        if (tableHeader != null && tableHeader.itemList != null) {
            List<PrintModule.PairChecked> itemList = tableHeader.itemList;
            // Each checked clientName item overwrites the field, so with duplicates the last one
            // wins; getFieldName must be non-null for the equals call.
            for (PrintModule.PairChecked item : itemList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                    this.clientName = item.getPrintTag() + clientName;
                }
            }
        }


        // Rows are converted before the column settings are checked, so itemNote must be non-null
        // even when no columns are configured.
        List<DataBar> list = getDataBarList(data.orderRecord.itemNote);

        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();
        // Half the character width is handed to getTitleBar; paperWidth and paperHeight are
        // inherited fields, set here for later layout.
        int half = paperWidth/2;
        List<PrintModule.WidthRatio> list_ = module.detailSettingList;
        if (list_ != null) {

            // titleBar and dataList are assigned only when column settings exist; without them the
            // constructor leaves both untouched.
            this.titleBar = getTitleBar(list_,half);

            this.dataList = new ArrayList<>();
            //数据
            for(DataBar dataBar : list){
                List<PmPage.CellItem> dataItem = new ArrayList<>();
                // Walking titleBar keeps each data cell in the header's column order, with the
                // header cell's width and ratio; a header whose fieldName matches none of these
                // names adds no cell, so that row has fewer cells than the title bar.
                for(PmPage.CellItem item : titleBar){
                    if(item.fieldName.equals(PrintModule.FieldName.lineNumber.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.lineNumber));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.goodsName.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.goodsName));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.numberUnit.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.numberUnit));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.number.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.number));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.averagePrice.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.averagePrice));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.amount.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.amount));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.note.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.note));
                    }
                }
                dataList.add(dataItem);
            }


        }

        //底部区域
        List<PrintModule.PairChecked> footerItemList = module.tableFooterList;
        if (footerItemList != null) {

            // Checked footer items are handled in list order; a repeated totalBar or noteBar item
            // rebuilds that bar, so only the last one remains.
            for (PrintModule.PairChecked item : footerItemList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.totalBar.name())) {

                    // The figure and the capital form both come from the order price divided by
                    // 100; if divide2 returns 1234.567, the figure reads 1,234.56元.
                    String priceBar = format.format(MathUtils.divide2(order.getPrice(),100d)) + "元";
                    String capital = MathUtils.toChineseCurrency(new BigDecimal(MathUtils.divide2(order.getPrice(),100d)));

                    this.totalBar = new ArrayList<>();
                    // A single cell spans the full paperWidth with ratio 100 and empty main text;
                    // all content goes in leftText after a leading space.
                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, "");
                    cellItem.leftText = " " + item.getPrintTag() + priceBar+" "+capital;
                    totalBar.add(cellItem);
                }
                else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    // A null order note prints as an empty string after the tag.
                    String note12 = order.note == null ? "" :order.note;
                    this.noteBar = new ArrayList<>();
                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, "");
                    cellItem.leftText = " " + item.getPrintTag()+note12;
                    noteBar.add(cellItem);
                }
                else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    String biller_ = order.note2 == null ? "" :order.note2;
                    this.biller=item.getPrintTag()+biller_;
                }
            }

        }
    }

    /**
     * Numbers rows from 1 in list order and turns each ItemNote into display strings; detailList
     * and each note's price must be non-null. Quantity and average price are empty when net is
     * null, while amount is always filled from price divided by 100 with the same FLOOR format as
     * the constructor.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> detailList){

        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);

        List<DataBar> list=new ArrayList<>();
        for(int i=0;i<detailList.size();i++){
            ItemNote note=detailList.get(i);
            DataBar dataBar=new DataBar();
            dataBar.lineNumber=String.valueOf(i+1);
            dataBar.goodsName=note.name;
            dataBar.numberUnit=note.unit;
            // net is narrowed with intValue() before it is formatted for its unit.
            dataBar.number=note.net!=null?OrderDisplayHelper.formatGoodsNumber(dataBar.numberUnit, (long) note.net.intValue()):"";
            if(note.net!=null){
                // Average price is the amount divided by the net quantity after roundWeightDown
                // for the unit; an amount of 10 over a rounded quantity of 3 gives 3.333..., which
                // prints as 3.33.
                dataBar.averagePrice=format.format(MathUtils.divide2(note.price.doubleValue(), 100d) / OrderDisplayHelper.roundWeightDown(note.unit,note.net.intValue()));
            }
            else{
                dataBar.averagePrice="";
            }
            dataBar.amount=format.format(MathUtils.divide2(note.price.doubleValue(), 100d));
            dataBar.note=note.note==null ? "" :note.note;

            list.add(dataBar);
        }

        return list;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // Each present bar becomes its own line, total before note, so an order with both yields
        // two lines holding one CellBar each.
        List<List<PmPage.CellBar>> list = new ArrayList<>();
        {
            List<PmPage.CellBar> lineBars = new ArrayList<>();
            List<PmPage.CellBar> lineBars2 = new ArrayList<>();

            if (totalBar != null) {
                lineBars.add(new PmPage.CellBar(totalBar));
            }

            if (noteBar != null) {
                lineBars2.add(new PmPage.CellBar(noteBar));
            }

            if (lineBars.size() > 0) {
                list.add(lineBars);
            }
            if (lineBars2.size() > 0) {
                list.add(lineBars2);
            }
        }
        return list;
    }
    @Override
    public int getBottomBarCount() {
        // Must stay equal to the number of lines getBottomBar returns, which is one per non-null
        // bar.
        int count = 0;
        if (totalBar != null) {
            count += 1;
        }
        if (noteBar != null) {
            count += 1;
        }
        return count;
    }


    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Rows come in this order: title, data rows, total, then note, skipping any that are null;
        // biller is not part of this list.
        List<List<PmPage.CellItem>> list = new ArrayList<>();

        if (this.titleBar != null) {
            list.add(this.titleBar);
        }
        if (dataList != null) {
            list.addAll(dataList);
        }
        if (this.totalBar != null) {
            list.add(this.totalBar);
        }
        if (this.noteBar != null) {
            list.add(this.noteBar);
        }
        return list;
    }



    /**
     * Holds one item's preformatted strings; getDataBarList fills it and the constructor reads it
     * column by column.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String numberUnit;
        public String number;
        public String averagePrice;
        public String amount;
        public String note;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getNumberUnit() {
            return numberUnit;
        }

        public String getNumber() {
            return number;
        }

        public String getAveragePrice() {
            return averagePrice;
        }

        public String getAmount() {
            return amount;
        }

        public String getNote() {
            return note;
        }

    }


}
