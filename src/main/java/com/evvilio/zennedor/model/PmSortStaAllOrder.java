/*
 * Builds the printable model of a sorting statistics sheet for one client and delivery date. The
 * constructor reads the template's header, column and footer settings. It turns the data's item
 * list into DataBar rows through getDataBarList and lays them out as cells aligned with the title
 * bar's columns. One optional total row carries the order and sort totals already held by the data
 * object. getBottomBar, getBottomBarCount and getCellItemList only read the fields the constructor
 * filled.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.param.PaperFormat;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PmSortStaAllOrder extends PmOrder {


    /**
     * 表头（送货日期）
     */
    public String deliveryDate;
    /**
     * 表头（客户名）
     */
    public String clientName;

    /**
     * 底部（合计栏）
     */
    public List<PmPage.CellItem> totalBar;



    public PmSortStaAllOrder(PrintModule module, PaperFormat paperFormat,
                             int copyNumber, PmData.PmSortStaAllData data) {
        super(data,paperFormat,copyNumber);

        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);

        // The title stays an empty string when the template has no header or the header has no
        // title.
        String title = "";
        PrintModule.TableHeader tableHeader = module.tableHeader;
        if (tableHeader != null && tableHeader.getTitle() != null) {
            title = tableHeader.getTitle();
        }

        String deliveryDate=data.deliveryDate;
        String clientName=data.clientName;

        this.title = title;
        // The file name uses the raw client name, without any print tag.
        this.fileName = getFileName(clientName,"分拣统计");

        if (tableHeader != null && tableHeader.itemList != null) {
            List<PrintModule.PairChecked> itemList = tableHeader.itemList;
            // One loop fills both header fields; a later checked duplicate overwrites an earlier
            // one.
            for (PrintModule.PairChecked item : itemList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.deliveryDate.name())) {
                    this.deliveryDate = item.getPrintTag() + deliveryDate;
                }
                else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                    this.clientName = item.getPrintTag() + clientName;
                }
            }
        }

        // data.list must be non-null, because rows are built even when no column settings follow.
        List<DataBar> list = getDataBarList(data.list);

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
                // fieldName matches none of the six names adds no cell to the row.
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
                    else if(item.fieldName.equals(PrintModule.FieldName.orderNumber.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.orderNumber));
                    }
                    else if(item.fieldName.equals(PrintModule.FieldName.sortNumber.name())){
                        dataItem.add(new PmPage.CellItem(item.getCellWidth(),item.getRatio(),dataBar.sortNumber));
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

            for (PrintModule.PairChecked item : footerItemList) {
                // Unlike the header fields, the total bar uses no print tag and shows the data's
                // totals exactly as given.
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.totalBar.name())) {

                    this.totalBar = new ArrayList<>();
                    // The main text is the sort total, leftText is the order total after a space,
                    // and rightText is a single space.
                    PmPage.CellItem cellItem = new PmPage.CellItem(paperWidth, 100, data.sortTotalWeight);
                    cellItem.leftText = " "+ data.orderTotalWeight;
                    cellItem.rightText = " ";
                    totalBar.add(cellItem);
                }

            }

        }
    }

    /**
     * Copies each DataItem's strings unchanged and numbers rows from 1; unlike the sales sheet, a
     * null note is not replaced with an empty string.
     */
    public static List<DataBar> getDataBarList(List<PmData.PmSortStaAllData.DataItem> detailList){

        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);

        List<DataBar> list=new ArrayList<>();
        for(int i=0;i<detailList.size();i++){
            PmData.PmSortStaAllData.DataItem item=detailList.get(i);
            DataBar dataBar=new DataBar();
            dataBar.lineNumber=String.valueOf(i+1);
            dataBar.goodsName=item.goodsName;
            dataBar.numberUnit=item.numberUnit;
            dataBar.orderNumber=item.orderNumber;
            dataBar.sortNumber=item.sortNumber;
            dataBar.note=item.note;

            list.add(dataBar);
        }

        return list;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> list = new ArrayList<>();
        {
            List<PmPage.CellBar> lineBars = new ArrayList<>();

            // There is at most one line, and it holds the total bar when that bar exists.
            if (totalBar != null) {
                lineBars.add(new PmPage.CellBar(totalBar));
            }

            if (lineBars.size() > 0) {
                list.add(lineBars);
            }
        }
        return list;
    }
    @Override
    public int getBottomBarCount() {
        // Matches getBottomBar: the count is one when totalBar is set and zero otherwise.
        int count = 0;
        if (totalBar != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Rows come as title, data rows, then total, each added only when non-null.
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
        return list;
    }



    /**
     * Plain string holder for one row; its values come straight from the data item.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String numberUnit;
        public String orderNumber;
        public String sortNumber;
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

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getSortNumber() {
            return sortNumber;
        }

        public String getNote() {
            return note;
        }

    }


}
