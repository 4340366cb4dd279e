/*
 * Builds spreadsheet rows from the bar list that the PmImage superclass constructor prepares from
 * an order, reading it back through getList(). Each order constructor copies the order's fileName
 * and fills excelList, a list of rows mapping column index to cell value. Only the PmSalesOrder
 * constructor also builds excelExport, which adds per-cell alignment, a trailing empty row and
 * merge ranges. An ImageNormalBar yields one cell at column 0, an ImageCellBar yields one cell per
 * item, and any other bar yields an empty row. Every row is then padded to the widest row's column
 * count.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import app.util.ExcelWriter;
import app.util.NumberFormatUtils;

import com.evvilio.zennedor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.util.CellRangeAddress;

public class PmExcel extends PmImage {

    private String fileName;
    /**
     * Row maps are keyed 0..n-1, so a row's size is its column count.
     */
    private List<Map<Integer, Object>> excelList;// 列表

    /**
     * Stays null unless the PmSalesOrder constructor runs.
     */
    private ExcelExport excelExport;

    /**
     * Leaves fileName, excelList and excelExport null.
     */
    public PmExcel() {

    }

    /**
     * Rows come out in bar order, then one empty row is appended, then merge ranges are computed
     * from the unpadded row sizes. Example: a normal bar and a three-item cell bar give maxRowSize
     * 3; row 0 has size 1, so it gets a merge over row 0, columns 0..2, while row 1 is already
     * full and gets none.
     */
    private ExcelExport generateExcelExport() {
        List<LocalCellRangeAddress> localMergeList = new ArrayList<>();
        List<Map<Integer, ExcelValue>> rowList = new ArrayList<>();
        int maxRowSize = 0;
        List<BaseBar> baseBarList = getList();
        if (baseBarList != null) {
            for (BaseBar baseBar : baseBarList) {
                Map<Integer, ExcelValue> map = new ArrayMap<>();
                if (baseBar instanceof ImageNormalBar) {
                    ImageNormalBar imageNormalBar = (ImageNormalBar) baseBar;
                    // Only normal bars carry an alignment; cell items get a value with a null
                    // alignment.
                    ExcelValue excelValue = new ExcelValue(imageNormalBar.getMapText(), imageNormalBar.getExcelAlign());
                    map.put(0, excelValue);
                } else if (baseBar instanceof ImageCellBar) {
                    ImageCellBar imageCellBar = (ImageCellBar) baseBar;
                    // Keys follow item positions, so the first item is column 0 and the map size
                    // equals the item count.
                    for (int i = 0; i < imageCellBar.getList().size(); i++) {
                        ImageCellItem imageCellItem = imageCellBar.getList().get(i);
                        ExcelValue excelValue = new ExcelValue(imageCellItem.getMapText());
                        map.put(i, excelValue);
                    }
                }
                // The widest row sets the column count used for padding and for the merge end
                // column.
                if (maxRowSize < map.size()) {
                    maxRowSize = map.size();
                }
                rowList.add(map);
            }
        }
        // 末尾追加一行空值行，列数按最大列数补齐
        rowList.add(ExcelWriter.newFilledValueRow(maxRowSize, new ExcelValue(null)));

        // 列数不足的行，从最后一个有值的列合并到最后一列
        for (int r = 0; r < rowList.size(); r++) {
            Map<Integer, ExcelValue> map = rowList.get(r);
            if (map.size() < maxRowSize) {
                // startCol is the last filled column, so that cell stretches to the right edge. An
                // empty row gives -1, which is clamped to 0. Example: 2 cells with maxRowSize 5
                // give startCol 1 and a merge over columns 1..4.
                int startCol = Math.max(map.size() - 1, 0);
                // Here size is at most maxRowSize - 1, so startCol is below the last column except
                // when an empty row meets maxRowSize 1. That would be a single-cell range, and it
                // is skipped.
                if (startCol < maxRowSize - 1) {
                    // Row indices count from the first bar row and include the appended row;
                    // getCellRangeAddress later shifts them by a sheet offset.
                    LocalCellRangeAddress cellRangeAddress = new LocalCellRangeAddress(r, r, startCol, maxRowSize - 1);
                    localMergeList.add(cellRangeAddress);
                }
            }
        }
        // Padding must come after the merge pass, because padding makes every size equal
        // maxRowSize and would hide which rows were short.
        for (Map<Integer, ExcelValue> map : rowList) {
            ExcelWriter.fillMissingValues(map, maxRowSize, new ExcelValue(null));
        }

        ExcelExport excelExport = new ExcelExport(rowList);
        // mergeList is left unset; only the relative ranges are filled here.
        excelExport.localMergeList = localMergeList;
        return excelExport;
    }

    /**
     * Builds the same rows as generateExcelExport, but with raw values instead of ExcelValue, no
     * alignment, no trailing empty row and no merges.
     */
    private List<Map<Integer, Object>> generateExcelList() {
        List<Map<Integer, Object>> excelList = new ArrayList<>();
        int maxRowSize = 0;
        List<BaseBar> baseBarList = getList();
        if (baseBarList != null) {
            for (BaseBar baseBar : baseBarList) {
                Map<Integer, Object> map = new ArrayMap<>();
                if (baseBar instanceof PmImage.ImageNormalBar) {
                    PmImage.ImageNormalBar imageNormalBar = (PmImage.ImageNormalBar) baseBar;
                    map.put(0, imageNormalBar.getMapText());
                } else if (baseBar instanceof PmImage.ImageCellBar) {
                    PmImage.ImageCellBar imageCellBar = (PmImage.ImageCellBar) baseBar;
                    for (int i = 0; i < imageCellBar.getList().size(); i++) {
                        PmImage.ImageCellItem imageCellItem = imageCellBar.getList().get(i);
                        map.put(i, imageCellItem.getMapText());
                    }
                }
                if (maxRowSize < map.size()) {
                    maxRowSize = map.size();
                }
                excelList.add(map);
            }
        }
        // Padding runs only after every row is seen, because maxRowSize is not final until then.
        for (Map<Integer, Object> map : excelList) {
            ExcelWriter.fillBlankCells(map, maxRowSize);
        }
        return excelList;
    }

    /**
     * getItemText uses Double2 and Double3 to pick two or three decimals for Double items; other
     * types print as-is.
     */
    public enum DataType {
        Integer, String, Double2, Double3
    }

    /**
     * One table row of ExcelCellItem; title marks the header row built by getTitleBar.
     */
    public static class ExcelCellBar extends BaseBar {
        public List<ExcelCellItem> list;
        protected boolean title;
        public String uuid;

        /**
         * Returns the largest textSize among non-null items, or 0 when the list is null, empty or
         * all null.
         */
        public int getMaxFontSize() {
            int fontSize = 0;
            if (list != null) {
                for (ExcelCellItem item : list) {
                    if (item != null) {
                        if (item.getTextSize() > fontSize) {
                            fontSize = item.getTextSize();
                        }
                    }
                }
            }
            return fontSize;
        }

        /**
         * Linear search that compares each item's fieldName with the enum constant's name and
         * returns the first match's raw item, or null when none match. It expects list and each
         * item's fieldName to be non-null.
         */
        public Object getExcelCellItem(PrintModule.FieldName fieldName) {
            for (ExcelCellItem excelCellItem : list) {
                if (excelCellItem.fieldName.equals(fieldName.name())) {
                    return excelCellItem.getItem();
                }
            }
            return null;
        }

        /**
         * Same search as getExcelCellItem, but returns the formatted text from getItemText.
         */
        public String getExcelCellItemText(PrintModule.FieldName fieldName) {
            for (ExcelCellItem excelCellItem : list) {
                if (excelCellItem.fieldName.equals(fieldName.name())) {
                    return excelCellItem.getItemText();
                }
            }
            return null;
        }

        public List<ExcelCellItem> getList() {
            return list;
        }

        /**
         * Half the largest font size by integer division, so 25 gives 12 and an empty row gives 0.
         */
        public int getMargin() {
            return getMaxFontSize() / 2;
        }

        public boolean isTitle() {
            return title;
        }

        public String getUuid() {
            return uuid;
        }

        public ExcelCellBar(boolean title, String uuid, List<ExcelCellItem> list) {
            this.title = title;
            this.uuid = uuid;
            this.list = list;
        }

        /**
         * One header cell per WidthRatio, in list order, labelled with the print tag and carrying
         * its fieldName and ratio. Header cells are bold String cells that cannot be edited, and
         * their color is resolved from resources through the given context. uuid stays null.
         */
        public static ExcelCellBar getTitleBar(Context context, List<PrintModule.WidthRatio> widthRatioList) {
            ExcelCellBar imageCellBar = new ExcelCellBar(true, null, new ArrayList<ExcelCellItem>());
            for (PrintModule.WidthRatio widthRatio : widthRatioList) {
                ExcelCellItem excelCellItem = new ExcelCellItem();
                excelCellItem.item = widthRatio.getPrintTag();
                excelCellItem.fieldName = widthRatio.getFieldName();
                excelCellItem.ratio = widthRatio.getRatio();
                excelCellItem.bold = true;
                excelCellItem.editable = false;
                excelCellItem.textColor = ContextCompat.getColor(context, R.color.textColor);
                excelCellItem.dataType = DataType.String;
                imageCellBar.list.add(excelCellItem);
            }
            return imageCellBar;
        }
    }


    /**
     * A merge range whose rows are relative to a block; getCellRangeAddress places it on the
     * sheet.
     */
    public static class LocalCellRangeAddress {
        public int firstRow; //起始行
        public int lastRow; //结束行
        public int firstCol; //起始列
        public int lastCol; //结束列

        public LocalCellRangeAddress(int firstRow, int lastRow, int firstCol, int lastCol) {
            this.firstRow = firstRow;
            this.lastRow = lastRow;
            this.firstCol = firstCol;
            this.lastCol = lastCol;
        }

        /**
         * Shifts both rows by curRow and keeps the columns. Example: rows 0..0 and columns 0..2
         * with curRow 10 become rows 10..10 and columns 0..2.
         */
        public CellRangeAddress getCellRangeAddress(int curRow) {
            return new CellRangeAddress(curRow + firstRow, curRow + lastRow, firstCol, lastCol);
        }
    }

    /**
     * Bundles padded rows with their relative merge ranges; mergeList is never assigned in this
     * file.
     */
    public static class ExcelExport {
        public List<Map<Integer, ExcelValue>> excelList;
        public List<LocalCellRangeAddress> localMergeList;
        public List<CellRangeAddress> mergeList;

        public ExcelExport() {

        }

        public ExcelExport(List<Map<Integer, ExcelValue>> excelList) {
            this.excelList = excelList;
        }
    }

    /**
     * A cell value with an optional alignment; the one-argument constructor leaves Alignment null.
     */
    public static class ExcelValue {
        public Object value;
        public Short Alignment;

        public ExcelValue(Object value) {
            this.value = value;
        }

        public Short getAlignment() {
            return Alignment;
        }

        public Object getValue() {
            return value;
        }

        public ExcelValue(Object value, Short alignment) {
            this.value = value;
            this.Alignment = alignment;
        }
    }

    /**
     * An editable table cell: fieldName keys lookups, dataType controls text formatting, ratio
     * comes from the header's width ratio.
     */
    public static class ExcelCellItem implements Cloneable {
        @IdRes
        public int id;
        public String fieldName;
        public Object item;
        public int ratio;
        public boolean bold;
        public boolean editable;
        public DataType dataType;
        public Integer integerMax;
        public Double doubleMax;
        public Integer stringMax;
        @ColorInt
        public int textColor;
        public int textSize;

        public DataType getDataType() {
            return dataType;
        }

        public Object getItem() {
            return item;
        }

        /**
         * Integer and any other non-null, non-Double object use toString, and a String is returned
         * unchanged. A Double is formatted to two or three decimals for Double2 or Double3 and
         * uses toString otherwise. A null item returns null.
         */
        public String getItemText() {
            if (item instanceof Integer) {
                return item.toString();
            } else if (item instanceof String) {
                return (String) item;
            } else if (item instanceof Double) {
                if (getDataType() == DataType.Double2) {
                    return NumberFormatUtils.formatTwoDecimals((Double) item);
                } else if (getDataType() == DataType.Double3) {
                    return NumberFormatUtils.formatThreeDecimals((Double) item);
                } else {
                    return item.toString();
                }
            } else if (item != null) {
                return item.toString();
            } else {
                return null;
            }
        }

        public int getRatio() {
            return ratio;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getTextSize() {
            return textSize;
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isEditable() {
            return editable;
        }

    }

    /**
     * Null for every construction path except PmSalesOrder.
     */
    public ExcelExport getExcelExport() {
        return excelExport;
    }

    public List<Map<Integer, Object>> getExcelList() {
        return excelList;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Stores the given rows as passed, with no padding; excelExport stays null.
     */
    public PmExcel(String fileName, List<Map<Integer, Object>> excelList) {
        this.fileName = fileName;
        this.excelList = excelList;
    }

    /**
     * The only constructor that builds both outputs. excelList is built before excelExport, and
     * both read the bars the super constructor just prepared.
     */
    public PmExcel(PmSalesOrder pmSalesOrder) throws Exception {
        super(pmSalesOrder);
        this.fileName = pmSalesOrder.fileName;
        this.excelList = generateExcelList();
        this.excelExport = generateExcelExport();
    }

    /**
     * From here on, each constructor builds only excelList, so getExcelExport returns null for
     * these orders.
     */
    public PmExcel(PmSortOrder pmSortOrder) {
        super(pmSortOrder);
        this.fileName = pmSortOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmPurchaseOrder pmPurchaseOrder) {
        super(pmPurchaseOrder);
        this.fileName = pmPurchaseOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmQuotationOrder pmQuotationOrder) {
        super(pmQuotationOrder);
        this.fileName = pmQuotationOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmSalesStaOrder pmSalesStaOrder) {
        super(pmSalesStaOrder);
        this.fileName = pmSalesStaOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmSalesStaAllOrder pmSalesStaAllOrder) {
        super(pmSalesStaAllOrder);
        this.fileName = pmSalesStaAllOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmPrTestOrder pmPrTestOrder) {
        super(pmPrTestOrder);
        this.fileName = pmPrTestOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmGoodsReturnOrder pmGoodsReturnOrder) {
        super(pmGoodsReturnOrder);
        this.fileName = pmGoodsReturnOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmReceivePaymentOrder pmReceivePaymentOrder) {
        super(pmReceivePaymentOrder);
        this.fileName = pmReceivePaymentOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmReceivePaymentStaOrder pmReceivePaymentStaOrder) {
        super(pmReceivePaymentStaOrder);
        this.fileName = pmReceivePaymentStaOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmGoodsInOrder pmGoodsInOrder) {
        super(pmGoodsInOrder);
        this.fileName = pmGoodsInOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmGoodsInReturnOrder pmGoodsInReturnOrder) {
        super(pmGoodsInReturnOrder);
        this.fileName = pmGoodsInReturnOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmPaymentStaOrder pmPaymentStaOrder) {
        super(pmPaymentStaOrder);
        this.fileName = pmPaymentStaOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmGoodsInStaAllOrder pmGoodsInStaAllOrder) {
        super(pmGoodsInStaAllOrder);
        this.fileName = pmGoodsInStaAllOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmInventoryOrder pmInventoryOrder) {
        super(pmInventoryOrder);
        this.fileName = pmInventoryOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmPaymentOrder pmPaymentOrder) {
        super(pmPaymentOrder);
        this.fileName = pmPaymentOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmSortStaAllOrder pmSortStaAllOrder) {
        super(pmSortStaAllOrder);
        this.fileName = pmSortStaAllOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmSalesSimpleOrder pmSalesSimpleOrder) {
        super(pmSalesSimpleOrder);
        this.fileName = pmSalesSimpleOrder.fileName;
        this.excelList = generateExcelList();
    }

    /**
     * Declares Exception like the PmSalesOrder constructor, yet builds only excelList.
     */
    public PmExcel(PmReconciliationOrder pmReconciliationOrder) throws Exception {
        super(pmReconciliationOrder);
        this.fileName = pmReconciliationOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmInStockOrder pmInStockOrder) {
        super(pmInStockOrder);
        this.fileName = pmInStockOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmOutStockOrder pmOutStockOrder) {
        super(pmOutStockOrder);
        this.fileName = pmOutStockOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmFollowCarOrder pmFollowCarOrder) {
        super(pmFollowCarOrder);
        this.fileName = pmFollowCarOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmDebtForwardOrder pmDebtForwardOrder) {
        super(pmDebtForwardOrder);
        this.fileName = pmDebtForwardOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmRouteSta pmRouteSta) {
        super(pmRouteSta);
        this.fileName = pmRouteSta.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmPoultryInventoryOrder pmPoultryInventoryOrder) {
        super(pmPoultryInventoryOrder);
        this.fileName = pmPoultryInventoryOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmStockQueryStaOrder pmStockQueryStaOrder) {
        super(pmStockQueryStaOrder);
        this.fileName = pmStockQueryStaOrder.fileName;
        this.excelList = generateExcelList();
    }

    public PmExcel(PmInventorySummaryStaOrder pmInventorySummaryStaOrder) {
        super(pmInventorySummaryStaOrder);
        this.fileName = pmInventorySummaryStaOrder.fileName;
        this.excelList = generateExcelList();
    }

    /**
     * Same pattern as the others: fileName from the order, then padded plain rows.
     */
    public PmExcel(PmBatchPurchaseOrder pmBatchPurchaseOrder) {
        super(pmBatchPurchaseOrder);
        this.fileName = pmBatchPurchaseOrder.fileName;
        this.excelList = generateExcelList();
    }
}
