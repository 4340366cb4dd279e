/*
 * Builds a printable poultry inventory count sheet from a print template and an order record. The
 * constructor does all the work in one pass. It reads the template header to fill tagged header
 * lines, turns each DataBar into a row of cells aligned to the template's columns, and reads the
 * template footer to fill tagged footer lines. A header or footer field stays null unless the
 * template lists it as checked. getCellItemList then returns the title row and the data rows, and
 * the bottom bar is always empty.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PmPoultryInventoryOrder extends PmOrder {
    /*
     * 表头自定义字段一行
     */
    public String headerCustomFieldTotalLine;

    /*
     * 仓库名
     */
    public String warehouseName;

    /*
     * 订单单号
     */
    public String orderId;

    /*
     * 盘点时间一行
     */
    public String inventoryDate;

    /**
     * 页脚自定义字段一行
     */
    public String footerCustomField1TotalLine;

    /**
     * 页脚自定义字段二行
     */
    public String footerCustomField2TotalLine;

    /**
     * 盘点人员
     */
    public String inventoryClerk;

    /**
     * 打印时间
     */
    public String printTime;

    /**
     * 自定义字段三
     */
    public String footerCustomField3;

    /**
     * 自定义字段四
     */
    public String footerCustomField4;

    /**
     * 自定义字段五
     */
    public String footerCustomField5;

    /**
     * 自定义字段六
     */
    public String footerCustomField6;

    /**
     * Precondition: printModule, paperFormat and data.orderRecord must be non-null, because they
     * are dereferenced before any check. The header, footer and column lists are each optional.
     */
    public PmPoultryInventoryOrder(PrintModule printModule, PaperFormat paperFormat, int printCount, PmData.PmPoultryInventoryOrderData data) {
        super(data, paperFormat, printCount);
        // Chinese-locale pattern giving year, month and day with unit characters. It is used only
        // for the finish time that is shown as the inventory date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        PrintModule.TableHeader header = printModule.tableHeader;
        // Falls back to an empty title when the template has no header or the header has no title,
        // so title is never null.
        String demoTitle = "";
        if (header != null && header.getTitle() != null)
            demoTitle = header.getTitle();

        OrderRecord orderRecord = data.orderRecord;
        String warehouseNameStr = orderRecord.getName();
        String orderNo = orderRecord.orderNo;
        String inventoryDateStr = DateUtils.format(sdf, orderRecord.finishTime);

        this.title = demoTitle;
        // Passes an empty prefix and a fixed label instead of the template title, so the file name
        // does not depend on the title text.
        this.fileName = getFileName("", "盘点单");
        if (header != null) {
            List<PrintModule.PairChecked> itemList = header.itemList;
            if (itemList != null) {
                for (PrintModule.PairChecked pairChecked : itemList) {
                    // Only checked items set a field. Each field gets the item's print tag
                    // followed by the order value; for example, a tag 'Warehouse: ' and a name
                    // 'North' give 'Warehouse: North'. The custom total line keeps the tag alone.
                    // If the same field name appears twice as checked, the later item overwrites
                    // the earlier one.
                    if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customFieldTotalLine.name())) {
                        this.headerCustomFieldTotalLine = pairChecked.getPrintTag();
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.warehouseName.name())) {
                        this.warehouseName = pairChecked.getPrintTag() + warehouseNameStr;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                        this.orderId = pairChecked.getPrintTag() + orderNo;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inventoryDate.name())) {
                        this.inventoryDate = pairChecked.getPrintTag() + inventoryDateStr;
                    }
                }
            }
        }


        //用来获取普通表格的列表
        List<DataBar> dataBars = data.dataList;
        // A missing data list is treated as empty, so the row loop below produces no rows instead
        // of failing.
        if (dataBars == null) {
            dataBars = new ArrayList<>();
        }
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // Integer division halves the character width, so 33 characters gives 16. This value is
        // the width budget passed to getTitleBar.
        int totalWidth = paperWidth / 2;
        List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;
        // Without a column list, neither titleBar nor dataList is assigned here, and
        // getCellItemList skips whichever of them is null.
        if (detailSettingList != null) {
            this.titleBar = getTitleBar(detailSettingList, totalWidth);
            this.dataList = new ArrayList<>();
            for (DataBar dataBar : dataBars) {
                List<PmPage.CellItem> barList = new ArrayList<>();
                // Each data row walks the title cells in order and copies their width and ratio,
                // so each value lines up under its column. A title cell whose field name matches
                // none of the branches adds no cell, which leaves that row shorter than the title
                // row.
                for (PmPage.CellItem cellItem : this.titleBar) {
                    if (cellItem.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.lineNumber));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.goodsName));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.getGoodsName2()));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.unit));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.numberInStock.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.numberInStock));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.zhiNumberInStock.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.zhiNumberInStock));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.pieceNumberInStock.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.pieceNumberInStock));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.numberDiff.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.numberDiff));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.zhiNumberDiff.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.zhiNumberDiff));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.pieceNumberDiff.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.pieceNumberDiff));
                    }
                }
                this.dataList.add(barList);
            }
        }

        //--页脚--
        String printTimeStr = DateUtils.format("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime());
        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;
        if (tableFooterList != null) {
            for (PrintModule.PairChecked pairChecked : tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    this.footerCustomField1TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    this.footerCustomField2TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inventoryClerk.name())) {
                    String note2 = orderRecord.note2;
                    // The clerk value comes from note2. A null becomes empty, so the line shows
                    // only the tag rather than the text 'null' that string concatenation would
                    // insert.
                    if (note2 == null) {
                        note2 = "";
                    }
                    this.inventoryClerk = pairChecked.getPrintTag() + note2;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.printTime.name())) {
                    // Uses the time captured once when this object was built, in year-month-day
                    // hour:minute:second form, not the time each copy is printed.
                    this.printTime = pairChecked.getPrintTag() + printTimeStr;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                    // Custom fields three to six carry no order data. Their tag is followed by
                    // twelve spaces, which leaves a fixed blank after it on the sheet.
                    this.footerCustomField3 = pairChecked.getPrintTag() + "            ";

                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                    this.footerCustomField4 = pairChecked.getPrintTag() + "            ";

                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                    this.footerCustomField5 = pairChecked.getPrintTag() + "            ";

                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                    this.footerCustomField6 = pairChecked.getPrintTag() + "            ";
                }
            }
        }

    }


    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // Both row lists are created empty and nothing adds to them, so the size checks fail and
        // the result is always an empty list, consistent with getBottomBarCount returning 0.
        List<List<PmPage.CellBar>> bottomBars = new ArrayList<>();

        List<PmPage.CellBar> cellBarList2 = new ArrayList<>();

        List<PmPage.CellBar> cellBarList3 = new ArrayList<>();

        if (cellBarList2.size() > 0)
            bottomBars.add(cellBarList2);

        if (cellBarList3.size() > 0)
            bottomBars.add(cellBarList3);

        return bottomBars;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Returns the title row first, then the data rows in input order. For example, a template
        // with columns and three DataBar items yields four rows.
        List<List<PmPage.CellItem>> cellScope = new ArrayList<>();

        if (this.titleBar != null)
            cellScope.add(this.titleBar);

        if (this.dataList != null)
            cellScope.addAll(this.dataList);

        return cellScope;
    }

    @Override
    public int getBottomBarCount() {
        return 0;
    }

    /**
     * One table row of already formatted text. The constructor reads these fields directly, except
     * goodsName2 which it reads through its getter, and applies no null checks, so a null value
     * goes straight into its cell.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String goodsName2;
        public String unit;
        public String numberInStock;
        public String zhiNumberInStock;
        public String pieceNumberInStock;
        public String numberDiff;
        public String zhiNumberDiff;
        public String pieceNumberDiff;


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

}
