/*
 * Turns prepared inventory-summary data into the printable parts that a PmOrder page layout reads:
 * a title, labelled header and footer strings, a table title row and data rows. The rows arrive as
 * ready-made DataBar text in pmData.dataList. The constructor therefore only filters checked
 * header and footer entries, sizes the columns from the template and copies each DataBar field
 * into the column with the matching name. getCellItemList then returns the title row followed by
 * the data rows, and no bottom-bar rows are produced.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PmInventorySummaryStaOrder extends PmOrder {

    /**
     * Reports zero bottom-bar rows, matching the empty list that getBottomBar returns.
     */
    @Override
    public int getBottomBarCount() {
        return 0;
    }

    //============表头区域============
    public String headerCustomFieldTotalLine; //自定义字段
    /**
     * Header fields stay null unless a checked template entry sets them to its tag followed by the
     * value.
     */
    public String warehouseName; //仓库名称
    public String inventoryStaDate;  //盘点时间段
    //============表头区域【结束】============

    //============表尾区域============
    public String footerCustomField1TotalLine; //自定义字段
    /**
     * Footer fields are set the same way, from checked entries in the template footer.
     */
    public String footerCustomField2TotalLine; //自定义字段
    public String printTime; //打印时间
    /**
     * These hold only the print tag followed by twelve spaces; no data value is appended.
     */
    public String footerCustomField3, footerCustomField4, footerCustomField5, footerCustomField6; //自定义字段
    //============表尾区域【结束】============

    public static class DataBar implements Serializable {
        /**
         * One summary row whose values the caller has already formatted as text; nothing here
         * computes or changes them. It implements Serializable so the rows can be serialized along
         * with the data that carries them.
         */
        public String lineNumber;         //序号
        public String goodsName;          //商品名称
        public String goodsName2;         //商品名称2
        public String unit;               //单位
        public String numberInStock;      //库存数量
        public String zhiNumberInStock;  //库存支数
        public String pieceNumberInStock;  //库存件数
        public String numberDiff;         //差异数量
        public String zhiNumberDiff;      //差异支数
        public String pieceNumberDiff;      //差异件数

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsName2() {
            return goodsName2;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getNumberDiff() {
            return numberDiff;
        }

        public String getNumberInStock() {
            return numberInStock;
        }

        public String getPieceNumberDiff() {
            return pieceNumberDiff;
        }

        public String getPieceNumberInStock() {
            return pieceNumberInStock;
        }

        public String getUnit() {
            return unit;
        }

        public String getZhiNumberDiff() {
            return zhiNumberDiff;
        }

        public String getZhiNumberInStock() {
            return zhiNumberInStock;
        }
    }

    /**
     * Expects non-null printModule, paperFormat and pmData, because all three are dereferenced
     * without checks. The PmOrder constructor runs first, so the title, fileName and paper fields
     * set below overwrite whatever it leaves.
     */
    public PmInventorySummaryStaOrder(PrintModule printModule, PaperFormat paperFormat, int maxItemCntOfOnePage, PmData.PmInventorySummaryStaOrderData pmData) {
        super(pmData, paperFormat, maxItemCntOfOnePage);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        title = tableHeader != null && tableHeader.getTitle() != null?tableHeader.getTitle():"";
        // Null warehouse name and period become empty text, so a checked label never prints
        // "null".
        String vWarehouseName = pmData.warehouseName == null?"":pmData.warehouseName;
        String vInventoryStaDate = pmData.inventoryStaDate == null?"":pmData.inventoryStaDate;
        fileName = getFileName("", "盘点汇总统计单");//设置保存到本地的文件名称

        if (tableHeader != null) {
            List<PrintModule.PairChecked> itemList = tableHeader.itemList;
            if (itemList != null) {
                // Only checked entries with a recognised field name are used, and a later
                // duplicate overwrites an earlier one.
                for(PrintModule.PairChecked pairChecked : itemList) {
                    if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customFieldTotalLine.name())) {
                        headerCustomFieldTotalLine = pairChecked.getPrintTag();
                    }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.warehouseName.name())) {
                        warehouseName = pairChecked.getPrintTag() + vWarehouseName;
                    }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inventoryStaDate.name())) {
                        inventoryStaDate = pairChecked.getPrintTag() + vInventoryStaDate;
                    }

                }
            }
        }

        // A null data list prints as a table with no rows rather than failing.
        List<DataBar> dataBarList = pmData.dataList == null?new ArrayList<>():pmData.dataList;


        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();

        // Integer half of the paper width in characters, so 48 gives 24 and 33 gives 16.
        int splitableWidth = paperWidth/2;//供表格分段使用的总宽度

        List<PrintModule.WidthRatio> widthRatioList = printModule.detailSettingList;

        // Without detail settings, titleBar and dataList are not assigned here, and
        // getCellItemList skips whichever is null.
        if (widthRatioList != null) {//获得表格标题列，传递每项的最大字符数，以及标题字符串
            titleBar = getTitleBar(widthRatioList, splitableWidth);
            dataList = new ArrayList<>();

            //逐行添加格式化行数据
            for(DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> rowItemList = new ArrayList<>();

                // Cells follow the title bar's order and reuse each column's width and ratio. A
                // column name with no matching branch adds no cell to the row.
                for(PmPage.CellItem titleItem : titleBar) {
                        if (titleItem.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.lineNumber));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.goodsName));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.goodsName2));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.unit.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.unit));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.numberInStock.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.numberInStock));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.zhiNumberInStock.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.zhiNumberInStock));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.pieceNumberInStock.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.pieceNumberInStock));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.numberDiff.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.numberDiff));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.zhiNumberDiff.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.zhiNumberDiff));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.pieceNumberDiff.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.pieceNumberDiff));
                        }
                }

                dataList.add(rowItemList);
            }//逐行添加格式化行数据

        }

        //获取当前时间
        String vPrintTime = DateUtils.format("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime());
        // The footer uses the same checked-and-named matching as the header. The print time was
        // read once above, so it does not vary across entries.
        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;
        if (tableFooterList != null) {
            for(PrintModule.PairChecked pairChecked : tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    footerCustomField1TotalLine = pairChecked.getPrintTag();
                }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    footerCustomField2TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.printTime.name())) {
                    printTime = pairChecked.getPrintTag() + vPrintTime;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                    footerCustomField3 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                    footerCustomField4 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                    footerCustomField5 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                    footerCustomField6 = pairChecked.getPrintTag() + "            ";
                }
            }
        }
    }

    /**
     * Both lists stay empty, so the size checks skip them and an empty list is returned.
     */
    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> bottomBarList = new ArrayList<>();
        List<PmPage.CellBar> bottomBar1 = new ArrayList<>();
        List<PmPage.CellBar> bottomBar2 = new ArrayList<>();
        if (bottomBar1.size() > 0) {
            bottomBarList.add(bottomBar1);
        }
        if (bottomBar2.size() > 0) {
            bottomBarList.add(bottomBar2);
        }
        return bottomBarList;
    }

    /**
     * Returns the title row first, then the data rows in input order. Either part is skipped when
     * null, so the result can be empty.
     */
    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> lineList = new ArrayList<>();
        if (titleBar != null) {
            lineList.add(titleBar);
        }
        if (dataList != null) {
            lineList.addAll(dataList);
        }
        return lineList;
    }


}
