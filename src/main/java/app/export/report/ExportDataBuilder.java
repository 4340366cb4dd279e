/*
 * Collects report rows as maps from column index to cell value and writes them to a spreadsheet
 * file, while subclasses supply the data, extra, header and footer rows. Callers feed pages
 * through addRecords, may add extra rows and the footer, then call fitColumns and export.
 * headerTags is set only by prepareHeader, which appendFooter runs, so columnCount() and the
 * default total width read 0 until the footer is appended. fitColumns rewrites ReportCell widths
 * in place, and fitColumns, recalcSubtotal and writeFile all read the shared rows list.
 */
package app.export.report;

import android.content.Context;
import android.util.ArrayMap;

import com.evvilio.zennedor.model.exportmodule.BaseExportParam;

import app.util.ExcelWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ExportDataBuilder<T> {

    /**
     * Each map is one row keyed by zero-based column index; a value may be a ReportCell or a plain
     * object, and only ReportCell values count toward widths and heights.
     */
    protected List<Map<Integer,Object>> rows;               // excel props -> values
    protected List<Object> headerTags;                      // 表头
    protected Context context;
    protected String fileName;
    /**
     * Sum of row heights as left by recalcSubtotal; adding rows does not update it.
     */
    protected int subtotal;
    protected boolean showHeader;
    /**
     * Null until set; getTotalWidth then falls back to 400 per header column, so 5 columns give
     * 2000.
     */
    protected Integer totalWidth;
    protected BaseExportParam<T> exportParam;

    public ExportDataBuilder(Context context, String fileName, boolean showHeader) {
        this.context = context;
        this.fileName = fileName;
        this.showHeader = showHeader;
        this.rows = new ArrayList<>();
    }

    protected abstract List<Map<Integer,Object>> buildRows(List<T> page);

    protected abstract void prepareHeader();

    protected abstract List<Map<Integer,Object>> buildAppendRows();

    protected abstract List<Map<Integer,Object>> buildFooterRows();

    /**
     * 拼接构建好的数据
     * @param page 数据页
     */
    public void addRecords(List<T> page) {
        // A null result from the subclass is skipped, so a page may add no rows.
        List<Map<Integer,Object>> builtRows = buildRows(page);
        if(builtRows != null) {
            rows.addAll(builtRows);
        }
    }

    /**
     * 使每一列所有row中的最大内容可以完全展示
     * PS: 当同一列中各个cell的宽度都不一样时，取最宽的那个作为此列cell的宽度
     */
    public void fitColumns() {
        if(rows != null) {
            // key是列的索引，value是此列cell的最大宽度
            Map<Integer,Integer> fitWidth = new ArrayMap<>();
            for(Map<Integer,Object> row : rows) {
                // Only rows with exactly one entry per header column decide widths, so single-cell
                // spacer rows never widen a column.
                if(row.size() == columnCount()) {
                    for(int columnIndex = 0; columnIndex < row.size(); columnIndex++) {
                        Object cell = row.get(columnIndex);
                        if(cell instanceof ReportCell) {
                            ReportCell rc = (ReportCell) cell;
                            Integer width = fitWidth.get(columnIndex);
                            // Keeps the widest text per column: cell widths 120 and 200 in column
                            // 0 leave 200.
                            if(width == null || width < rc.computeTextWidth()) {
                                fitWidth.put(columnIndex, rc.computeTextWidth());
                            }
                        }
                    }
                }
            }

            // Widths are applied only when every column got at least one ReportCell; otherwise no
            // cell is resized and totalWidth stays as it was.
            if(fitWidth.size() == columnCount()) {
                // Read before setTotalWidth below, so single-cell rows are matched against the old
                // total.
                int totalWidth = getTotalWidth();
                int totalFitWidth = fitWidth.values().stream().mapToInt(v -> v).sum();
                for(Map<Integer,Object> row : rows) {
                    if(row.size() == columnCount()) {
                        for(int columnIndex = 0; columnIndex < row.size(); columnIndex++) {
                            Integer width = fitWidth.get(columnIndex);
                            Object cell = row.get(columnIndex);
                            if(cell instanceof ReportCell) {
                                ReportCell rc = (ReportCell) cell;
                                rc.setWidth(width);
                            }
                        }
                    } else if(row.size() == 1 && row.containsKey(0)) { // singleCellRow cells
                        Object cell = row.get(0);
                        if(cell instanceof ReportCell) {
                            ReportCell rc = (ReportCell) cell;
                            // A single cell that spanned the old total is shrunk to the fitted
                            // total: with two columns fitted to 200 and 300, a spacer created at
                            // the default 800 becomes 500, while single cells of any other width
                            // keep it.
                            if(rc.getWidth() == totalWidth) {
                                rc.setWidth(totalFitWidth);
                            }
                        }
                    }
                }
                setTotalWidth(totalFitWidth);
            }
        }
        // 重新计算宽度加载完成后的subtotal
        recalcSubtotal();
    }

    public void recalcSubtotal() {
        // Each row adds the height of its first ReportCell found at keys 0, 1, and so on; rows
        // without one add nothing. Unlike getTotalHeight, the other cells of a row are ignored.
        subtotal = 0;
        if(rows != null) {
            for(Map<Integer,Object> row : rows) {
                for(int columnIndex = 0; columnIndex < row.size(); columnIndex++) {
                    Object cell = row.get(columnIndex);
                    if(cell instanceof ReportCell) {
                        ReportCell rc = (ReportCell) cell;
                        subtotal += rc.getHeight();
                        break;
                    }
                }
            }
        }
    }

    public void addExtraRows() {
        List<Map<Integer,Object>> rows = buildAppendRows();
        if(rows != null) {
            this.rows.addAll(rows);
        }
    }

    /**
     * 添加尾部行
     */
    public void appendFooter() {
        // Rebuilds headerTags before the footer is built, so the footer rows see the current
        // column count and header labels.
        prepareHeader();
        List<Map<Integer,Object>> rows = buildFooterRows();
        if(rows != null) {
            this.rows.addAll(rows);
        }
    }

    public List<Map<Integer,Object>> getRows() {
        return rows;
    }

    /**
     * 表头的列数
     * @return 列数
     */
    protected int columnCount() {
        return headerTags != null ? headerTags.size() : 0;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public int getTotalWidth() {
        return totalWidth != null ? totalWidth : columnCount() * 400;
    }

    /**
     * The rows' heights summed, each row as tall as its tallest cell.
     */
    public int getTotalHeight() {
        int total = 0;
        List<Map<Integer,Object>> rows = getRows();
        if (rows != null) {
            for (Map<Integer,Object> row : rows) {
                int rowHeight = 0;
                for (Object cell : row.values()) {
                    if (cell instanceof ReportCell) {
                        rowHeight = Math.max(rowHeight, ((ReportCell) cell).getHeight());
                    }
                }
                total += rowHeight;
            }
        }
        return total;
    }

    public void export(File file) throws IOException {
        final List<Map<Integer,Object>> rows = getRows();
        writeFile(file, rows);
    }

    public void setTotalWidth(Integer totalWidth) {
        this.totalWidth = totalWidth;
    }

    protected void writeFile(File file, List<Map<Integer,Object>> rows) throws IOException {
        if(rows != null) {
            for(Map<Integer,Object> row : rows) {
                // Pads each row up to the header column count before writing, so short rows still
                // cover the sheet width.
                ExcelWriter.fillBlankCells(row, columnCount());
            }
        }
        ExcelWriter.exportToFileSheet(rows, file, fileName, showHeader);
    }

}
