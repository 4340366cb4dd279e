/*
 * Models one export table cell with content, size, padding and column span, and turns lists of
 * values into maps keyed by index that the report builders use as rows. Height is fixed when the
 * cell is built, and width comes from the caller.
 */
package app.export.report;

import android.content.Context;
import android.util.ArrayMap;

import com.evvilio.zennedor.app.App;

import app.util.DensityUtils;

import java.util.List;
import java.util.Map;

public class ReportCell {

    public Object content;

    public int width;
    public int height;

    public int fontSize;
    public int colSpan;

    public int leftPadding;
    public int rightPadding;

    public int topPadding;
    public int bottomPadding;

    public boolean visible;

    /**
     * The width used when none is given; ActivityReportTable passes it for every header and data
     * cell.
     */
    public static final int DEFAULT_WIDTH = 400;

    public ReportCell() {}

    public ReportCell(Context context, Object content) {
        this(context, content, DEFAULT_WIDTH);
    }

    public ReportCell(Context context, Object content, int wei) {

        this(context, content, wei, 1);

    }

    /**
     * Every constructor that takes content ends here. Height is computed once from the default
     * font size 21 and the 10-pixel paddings, so later changes to those fields do not update it
     * unless setHeight is called.
     */
    public ReportCell(Context context, Object content, int wei, int spaned) {

        this.content = content;

        this.colSpan = spaned;

        visible = true;

        fontSize = 21;

        leftPadding = 10;

        topPadding = 10;

        rightPadding = 10;

        bottomPadding = 10;

        this.width = wei;

        // Height = 30 + dpToPx(21) + 10 + 10; at a density factor of 1 that is 71.
        this.height = computeHeight(context, fontSize, topPadding,
                bottomPadding, 30);

    }

    public void setWidth(int w) {
        this.width = w;
    }

    public Object getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {

        // Null content renders as an empty string, which getTextLength counts as 0.
        return content != null ? content.toString() : "";
    }

    public int getTextLength() {

        String contentText = toString();

        return contentText.length();
    }

    public int computeTextWidth() {
        // Width grows with the character count: a 3-character text gives 20 + 3 × spToPx(21). It
        // uses App.getInstance() rather than a Context argument.
        return leftPadding + rightPadding + getTextLength() * DensityUtils.spToPx(App.getInstance(), fontSize);
    }

    public int computeHeight(Context context, int font, int top,
                             int bottom, int base) {
        return base + DensityUtils.dpToPx(context, font) + top + bottom;
    }

    public int computeScaledSize(Context context, int base, int scale,
                                 int space1, int space2, int space3) {
        return DensityUtils.dpToPx(context, base) * scale + space1 + space2 + space3;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    /**
     * Each element becomes a cell keyed by its list index, all with the same width and span; the
     * list must not be null, because size() is called on it.
     */
    public static Map<Integer, Object> cellsFrom(Context context, List<Object> tags, int width, int colspan) {
        Map<Integer, Object> cells = new ArrayMap<>();
        for (int c=0; c<tags.size(); c++) {
            Object o = tags.get(c);
            ReportCell cell = new ReportCell(context, o, width, colspan);
            cells.put(c, cell);
        }
        return cells;
    }

    public static Map<Integer, Object> singleCellMap(Context context, String tag, int width, int colspan) {
        ReportCell cell = new ReportCell(context, tag, width, colspan);
        Map<Integer, Object> cells = new ArrayMap<>();
        cells.put(0, cell);
        return cells;
    }

    public static Map<Integer, Object> mapOf(ReportCell... cells) {
        Map<Integer, Object> cellMap = new ArrayMap<>();
        for (int c=0; c<cells.length; c++) {
            ReportCell cell = cells[c];
            cellMap.put(c, cell);
        }
        return cellMap;
    }
}
