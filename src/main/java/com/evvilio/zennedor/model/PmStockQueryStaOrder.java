/*
 * Builds the printable model of a stock query sheet for a warehouse, stamped with the time this
 * object is created. The constructor reads the template's header and column settings and lays out
 * the data's ready-made DataBar rows as cells aligned with the title bar's columns. No footer rows
 * are built, so getBottomBar returns an empty list and getBottomBarCount returns zero.
 * getCellItemList therefore holds only the title and data rows.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PmStockQueryStaOrder extends PmOrder {


    /**
     * 表头（仓库名）
     */
    public String warehouseName;
    /**
     * 表头（查询时间）
     */
    public String queryTime;



    public PmStockQueryStaOrder(PrintModule module, PaperFormat paperFormat,
                       int copyNumber, PmData.PmStockQueryStaData data) {
        super(data,paperFormat,copyNumber);

        // The pattern gives a four-digit year and two-digit month and day joined by Chinese date
        // characters, then the hour in 24-hour form and the minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

        String title = "";
        PrintModule.TableHeader tableHeader = module.tableHeader;
        if (tableHeader != null && tableHeader.getTitle() != null) {
            title = tableHeader.getTitle();
        }

        String warehouseName=data.warehouseName;
        // The time is read once here, so it is fixed at construction and later calls never refresh
        // it.
        String queryTime=DateUtils.format(sdf,DateUtils.getCurrentTime());

        this.title = title;
        // No client name applies to this sheet, so an empty name is passed to getFileName.
        this.fileName = getFileName("","库存查询统计");

        if (tableHeader != null && tableHeader.itemList != null) {
            List<PrintModule.PairChecked> itemList = tableHeader.itemList;
            for (PrintModule.PairChecked item : itemList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.warehouseName.name())) {
                    this.warehouseName = item.getPrintTag() + warehouseName;
                }
                else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.queryTime.name())) {
                    this.queryTime = item.getPrintTag() + queryTime;
                }
            }
        }

        // Rows arrive already as DataBar objects, so line numbers and values print as supplied; a
        // null list becomes empty, which leaves dataList empty rather than null when columns are
        // configured.
        List<DataBar> list = data.dataList;
        if(list==null){
            list=new ArrayList<>();
        }

        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();
        int half = paperWidth/2;
        List<PrintModule.WidthRatio> list_ = module.detailSettingList;//表内列设置
        if (list_ != null) {

            // titleBar and dataList are assigned only when column settings exist.
            this.titleBar = getTitleBar(list_,half);

            this.dataList = new ArrayList<>();
            //数据
            for(DataBar dataBar : list){
                List<PmPage.CellItem> dataItem = new ArrayList<>();
                // Each data cell copies its header cell's width and ratio; a header whose
                // fieldName matches none of the seven names adds no cell to the row.
                for(PmPage.CellItem item : titleBar){
                    if(item.fieldName.equals(PrintModule.FieldName.lineNumber.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.lineNumber));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.goodsName.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.goodsName));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.goodsCode.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.goodsCode));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.unit.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.unit));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.numberInStock.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.numberInStock));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.zhiNumberInStock.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.zhiNumberInStock));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.pieceNumberInStock.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.pieceNumberInStock));
                    }
                }
                dataList.add(dataItem);
            }

        }

        //底部区域
        List<PrintModule.PairChecked> footerItemList = module.tableFooterList;
    }


    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // Both line lists stay empty, so the result is always an empty list.
        List<List<PmPage.CellBar>> list = new ArrayList<>();
        {
            List<PmPage.CellBar> lineBars = new ArrayList<>();
            List<PmPage.CellBar> lineBars2 = new ArrayList<>();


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
        // Zero, in step with the empty result of getBottomBar.
        int count = 0;
        return count;
    }


    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Rows come as the title and then the data rows, each added only when non-null.
        List<List<PmPage.CellItem>> list = new ArrayList<>();

        if (this.titleBar != null) {
            list.add(this.titleBar);
        }
        if (dataList != null) {
            list.addAll(dataList);
        }
        return list;
    }



    /**
     * Row of display strings supplied whole through PmStockQueryStaData's dataList.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String goodsCode;
        public String unit;
        public String numberInStock;
        public String zhiNumberInStock;
        public String pieceNumberInStock;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getUnit() {
            return unit;
        }

        public String getNumberInStock() {
            return numberInStock;
        }

        public String getZhiNumberInStock() {
            return zhiNumberInStock;
        }

        public String getPieceNumberInStock() {
            return pieceNumberInStock;
        }
    }


}
