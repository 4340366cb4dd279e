/*
 * Serves as the base of the print models, holding a table's title, header row, data rows, font
 * size, paper format and printer type, and laying text out with space padding or with wrapped
 * extra rows. Each width helper runs in one of two modes picked by calcInPixel: character display
 * widths against paperWidth, or measured pixels against the paper's content width.
 * getSplitTextByWidth wraps text that getCellTextAndRowList turns into a cell text plus full-width
 * rows, while getCenterText, both getLeftText methods and getSpaceCount build padded lines.
 * Subclasses supply the table and the bottom bar.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.common.model.enums.PrintFontSize;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class PmOrder {

    public String fileName;

    public String title;

    /**
     * May stay null; getTitleBarColumnSize then reports zero columns.
     */
    public List<PmPage.CellItem> titleBar;

    /**
     * One list of cells per printed row; a null value counts as zero rows in getDataCount.
     */
    public List<List<PmPage.CellItem>> dataList;

    public List<List<PmPage.CellItem>> totalLineTitleTopBarList;

    public List<List<PmPage.CellItem>> totalLineTitleBottomBarList;

    /**
     * Boxed, so it can be null; getFontSizeX falls back to the default size in that case, while
     * the other helpers use it directly.
     */
    public Integer fontSize;

    /**
     * Total width in character columns, set by subclasses; getTitleBar, getTotalLineBar and
     * getTagWidthPair split or scale it.
     */
    public int paperWidth;

    public double paperHeight;

    public PmData pmData;

    public static final String FOUR_SPACE = "    ";
    public static final String CUSTOM_END_TAG = "            ";
    public static final String TEXT_SPLITTER = "/";

    public PaperFormat paperFormat;
    public int printerType;

    public abstract int getBottomBarCount();

    public abstract List<List<PmPage.CellBar>> getBottomBar();

    /**
     * 获取表格
     */
    public abstract List<List<PmPage.CellItem>> getCellItemList();

    public PmOrder(PmData pmData, PaperFormat paperFormat, int printerType) {
        // The size comes from the settings stored for pmData.aid, with PrintFontSize.Default's
        // value passed as the fallback, so pmData must not be null.
        this.fontSize = AidSomeThing.getPrintFontSize(DaoHelper.getInstance().findAidSomeThing(pmData.aid), PrintFontSize.Default.getValue());
        this.pmData = pmData;
        this.paperFormat = paperFormat;
        this.printerType = printerType;
    }

    /**
     * 是否根据像素进行内容长度计算
     */
    protected boolean calcInPixel() {
        // Because && binds tighter than ||, pixel mode applies to print data at the four size, or
        // to any data when the printer is the local print service.
        return pmData.dataPurpose == PmData.DataPurpose.PRINT
                && fontSize == PrintFontSize.FourSize.getValue() || printerType == PrinterType.LocalPrintService.getValue();
    }

    /**
     * Wraps text to fit a cell and returns the first line as the cell's text, plus one extra
     * single-cell row for each further line, each spanning orgCellWidth at ratio 100. In character
     * mode the first line fits cellWidth - 2 and later lines fit orgCellWidth - 4. For example,
     * cell width 6 and orgCellWidth 32 with "ab,cd,ef" split on "," give the cell text "ab," and
     * one row " cd,ef".
     */
    public LocalPair<String, List<List<PmPage.CellItem>>> getCellTextAndRowList(PmPage.CellItem cellItem,
                                                                                int orgCellWidth,
                                                                                String text,
                                                                                String splitText) {
        List<List<PmPage.CellItem>> rowList = new ArrayList<>();
        String cellText = "";
        if (calcInPixel()) {
            PrintFontSize printFontSize = PrintFontSize.getEnum(fontSize);
            float realWidth = PmPrint.getPaperContentWidthPixel(paperFormat, printerType);
            int paddingPixel = PmPrint.getPixel(printFontSize.getCellTagPaddingLeftRight(), printerType);
            String useText = text == null ? "" : text;
            // In pixel mode the first line gets the cell's ratio share of the content width and
            // later lines get the full width, each less the tag padding.
            float firstLineWidth = PmPrint.getCellContentWidth(cellItem.getRatio(), realWidth, paddingPixel, true);
            float nextLineWidth = PmPrint.getCellContentWidth(100, realWidth, paddingPixel, true);
            List<SplitTextByWidth> subTexts = getSplitTextByWidth(useText, splitText, firstLineWidth, nextLineWidth, true);
            for (int i = 0; i < subTexts.size(); i++) {
                SplitTextByWidth splitTextByWidth = subTexts.get(i);
                String subCellText = splitTextByWidth.getText();
                if (i == 0) {
                    cellText = subCellText;
                } else {
                    PmPage.CellItem addCellItem = new PmPage.CellItem(orgCellWidth, 100, "");
                    addCellItem.leftText = subCellText;
                    List<PmPage.CellItem> addRow = new ArrayList<>();
                    addRow.add(addCellItem);
                    rowList.add(addRow);
                }
            }
        } else {
            int maxCellWidth = cellItem.getCellWidth() - 2;
            String useText = text == null ? "" : text;
            List<SplitTextByWidth> subTexts = getSplitTextByWidth(useText, splitText, maxCellWidth, orgCellWidth - 4, false);
            for (int i = 0; i < subTexts.size(); i++) {
                SplitTextByWidth splitTextByWidth = subTexts.get(i);
                String subCellText = splitTextByWidth.getText();
                if (i == 0) {
                    cellText = subCellText;
                } else {
                    PmPage.CellItem addCellItem = new PmPage.CellItem(orgCellWidth, 100, "");
                    // Continuation lines in character mode start with one space.
                    addCellItem.leftText = " " + subCellText;
                    List<PmPage.CellItem> addRow = new ArrayList<>();
                    addRow.add(addCellItem);
                    rowList.add(addRow);
                }
            }
        }
        return new LocalPair<>(cellText, rowList);
    }

    /**
     * 获取居中文字
     *
     * @param cellItem
     * @param orderString
     * @param breakLine 是否在文字后面补齐空格
     */
    protected String getCenterText(PmPage.CellItem cellItem, String orderString, boolean breakLine) {
        // Centers orderString by padding spaces on the left and, when breakLine is true, an equal
        // count on the right, in either width mode.
        int cellWidth = 0;
        float calcCellWidth = 0;
        StringBuffer cellString = new StringBuffer();
        if (calcInPixel()) {
            float orderStringPixel = PmPrint.getDesiredWidth(orderString, fontSize, printerType);
            float paperWidthPixel = PmPrint.getPaperContentWidthPixel(paperFormat, printerType);
            if (cellItem != null) {
                // The cell's share of the content width in pixels, minus the text width and then
                // halved, gives the padding pixels per side, which are converted to a space count.
                calcCellWidth = cellItem.getRatio() * paperWidthPixel / 100;
            }
            calcCellWidth = calcCellWidth - orderStringPixel;
            calcCellWidth = calcCellWidth / 2;
            cellWidth = PmPrint.getSpaceCount(calcCellWidth, fontSize, printerType);
            for (int i = 0; i < cellWidth; i++) {
                cellString.append(" ");
            }
            cellString.append(orderString);
            if (breakLine) {
                for (int i = 0; i < cellWidth; i++) {
                    cellString.append(" ");
                }
            }
        } else {
            int orderStringLength = StringUtils.displayWidth(orderString);
            // The cell width is used only when it is wider than the text, so an overlong text gets
            // zero padding rather than a negative count.
            if (cellItem != null && cellItem.getCellWidth() > orderStringLength) {
                cellWidth = cellItem.getCellWidth();
            } else {
                cellWidth = orderStringLength;
            }
            // For a cell width of 10 and a text width of 5 the gap is 5: two spaces go on the
            // left, two on the right only with breakLine, and the odd spare space is appended in
            // both cases, giving a width of 10 or 8.
            int spaceLength = cellWidth - orderStringLength;
            int maxCellSpaceLength = spaceLength / 2;
            boolean isEven = spaceLength % 2 == 0;

            for (int i = 0; i < maxCellSpaceLength; i++) {
                cellString.append(" ");
            }
            cellString.append(orderString);
            if (breakLine) {
                for (int i = 0; i < maxCellSpaceLength; i++) {
                    cellString.append(" ");
                }
            }
            if (!isEven) {
                cellString.append(" ");
            }
        }
        return cellString.toString();
    }

    public int getDataCount() {
        int count = 0;
        if (dataList != null) {
            count += dataList.size();
        }
        count += getBottomBarCount();
        return count;
    }

    protected String getFileName(String companyName, String type) {
        // Builds companyName_type_yyyyMMdd.xlsx from the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String date = DateUtils.format(sdf, DateUtils.getCurrentTime());
        return String.format("%s_%s_%s.xlsx", companyName, type, date);
    }

    protected List<PmPage.CellItem> getTotalLineBar(String line) {
        List<PmPage.CellItem> totalCellItemList = new ArrayList<>();
        int total = paperWidth;
        PmPage.CellItem oddColumnCell = new PmPage.CellItem(total, 100, line);
        totalCellItemList.add(oddColumnCell);
        return totalCellItemList;
    }

    protected List<PmPage.CellItem> getTotalLineTitleBar(PrintModule.PairChecked totalTitlePairCheckedList) {
        List<PmPage.CellItem> totalCellItemList = new ArrayList<>();
        int total = paperWidth;
        PmPage.CellItem oddColumnCell = new PmPage.CellItem(total, 100, totalTitlePairCheckedList.getFieldName(), totalTitlePairCheckedList.getPrintTag());
        totalCellItemList.add(oddColumnCell);
        return totalCellItemList;
    }

    /**
     * Builds the header row by sharing cellWidthPadding among the columns by ratio; the row is
     * empty when the list is null or the ratios sum to zero or less.
     */
    protected List<PmPage.CellItem> getTitleBar(List<PrintModule.WidthRatio> printTitleList, int cellWidthPadding) {
        List<PmPage.CellItem> totalCellItemList = new ArrayList<>();
        if (printTitleList != null) {
            int totalRatio = 0;
            for (PrintModule.WidthRatio wr : printTitleList) {
                totalRatio += wr.getRatio();
            }
            if (totalRatio > 0) {
                int total = paperWidth;
                int columnWidth = total;
                for (int i = 0; i < printTitleList.size(); i++) {
                    PrintModule.WidthRatio wr = printTitleList.get(i);
                    double cellWidth = MathUtils.multiply2(MathUtils.divide2(wr.getRatio(), totalRatio), cellWidthPadding);
                    // The cast applies before the doubling, so each share is truncated and then
                    // doubled. Ratios 1 and 1 with cellWidthPadding 15 give 7.5, hence 14 each;
                    // with paperWidth 32 the last column takes 14 plus the leftover 4, so the
                    // widths are 14 and 18.
                    int showCellWidth = (int) cellWidth * 2;
                    columnWidth -= showCellWidth;
                    // 最后一列补齐剩余宽度
                    if (i == printTitleList.size() - 1) {
                        showCellWidth += columnWidth;
                    }
                    PmPage.CellItem cellItem = new PmPage.CellItem(showCellWidth, wr.getRatio(), wr.getFieldName(), wr.getPrintTag());
                    cellItem.displaySummary = wr.getDisplaySummary();
                    totalCellItemList.add(cellItem);
                }
            }
        }
        return totalCellItemList;
    }

    /**
     * 获取表头列数
     */
    protected int getTitleBarColumnSize() {
        return titleBar != null ? titleBar.size() : 0;
    }

    /**
     * One wrapped line: its width limit, the running width of the pieces added so far, and the
     * pieces themselves, which getText joins with no separator.
     */
    @SuppressWarnings("all")
    public static class SplitTextByWidth {
        public float width;
        public float subListWidth;

        /**
         * Set once a piece fails to fit; getSplitTextByWidth then opens a new line and never adds
         * to this one again.
         */
        public boolean complete;

        public List<String> subList;

        public SplitTextByWidth(float width) {
            this.width = width;
            this.subList = new ArrayList<>();
        }

        public void add(String subString, float measureWidth) {
            subListWidth += measureWidth;
            subList.add(subString);
        }

        public String getText() {
            return TextUtils.join("", subList);
        }

        public boolean testSatisfied(float width) {
            // A piece fits when the new total is at most the limit, so filling a line exactly is
            // allowed.
            return width + subListWidth <= this.width;
        }
    }

    /**
     * 按宽度分割字符串
     *
     * @param text
     * @param splitText
     * @param width     第一行宽度
     * @param width2    后续行宽度
     * @param usePixel
     */
    public List<SplitTextByWidth> getSplitTextByWidth(String text, String splitText, float width, float width2, boolean usePixel) {
        // Greedy wrap: text is split right after each match of splitText, which is used inside a
        // regex lookbehind so the separator stays at the end of its piece. Each piece joins the
        // current line if it fits and otherwise starts a new line. A piece wider than its line is
        // never cut further and overflows the new line it starts.
        List<SplitTextByWidth> subSplitTextList = new ArrayList<>();
        String[] subSplitTexts = text.split("(?<=" + splitText + ")");
        boolean seekLast = false;
        for (String subText : subSplitTexts) {
            SplitTextByWidth lastSplitText = null;
            if (subSplitTextList.size() > 0) {
                lastSplitText = subSplitTextList.get(subSplitTextList.size() - 1);
            }
            float widthSize;
            if (usePixel) {
                widthSize = PmPrint.getDesiredWidth(subText, fontSize, printerType);
            } else {
                widthSize = StringUtils.displayWidth(subText);
            }
            boolean fitsLast = false;
            if (lastSplitText != null && !lastSplitText.complete) {
                if (lastSplitText.testSatisfied(widthSize)) {
                    fitsLast = true;
                } else {
                    lastSplitText.complete = true;
                }
            }
            if (!fitsLast) {
                if (!seekLast) {
                    subSplitTextList.add(new SplitTextByWidth(width));
                    // seekLast records that the first line exists, so every later line takes
                    // width2 instead of width.
                    seekLast = true;
                } else {
                    subSplitTextList.add(new SplitTextByWidth(width2));
                }
            }
            subSplitTextList.get(subSplitTextList.size() - 1).add(subText, widthSize);
        }
        return subSplitTextList;
    }

    protected LocalPair<Integer, Integer> getTagWidthPair(String printTagText) {
        float paperContentWidthPixel = PmPrint.getPaperContentWidthPixel(paperFormat, printerType);
        int width, ratio;
        if (calcInPixel()) {
            // Pixel mode turns the tag's measured width plus padding on both sides into a
            // truncated percentage of the content width, then takes that share of paperWidth by
            // integer division. For example, 100 px of text, 10 px of padding and a 400 px content
            // width give ratio 30, and with paperWidth 48 a width of 14.
            int paddingPixel = PmPrint.getPixel(PrintFontSize.getEnum(fontSize.intValue()).getCellTagPaddingLeftRight(), printerType);
            double cellWidth = PmPrint.getDesiredWidth(printTagText, fontSize, printerType) + paddingPixel * 2;
            ratio = (int) MathUtils.multiply2(MathUtils.divide2(cellWidth, paperContentWidthPixel), 100.0);
            width = paperWidth * ratio / 100;
        } else {
            // Character mode adds 2 columns to the display width and leaves the ratio to
            // PrintModule.getMinRatio.
            int printTagTextSize = StringUtils.displayWidth(printTagText);
            width = printTagTextSize + 2;
            ratio = PrintModule.getMinRatio(width, paperWidth);
        }
        return new LocalPair<>(width, ratio);
    }

    /**
     * Puts prefixText and then leftText at the horizontal position of the fieldName cell, padding
     * with spaces for the columns before it, less x (or the ratio less y in pixel mode) and less
     * the prefix width. When the prefix does not fit that gap, the two texts are returned
     * unpadded. leftText is centered in the matching cell with breakLine off.
     */
    protected String getLeftText(int x, int y, List<PmPage.CellItem> cellItemList, PrintModule.FieldName fieldName, String prefixText, String leftText) {
        // Stays null when no cell matches; in character mode getCenterText then adds no centering
        // padding.
        PmPage.CellItem cellItem = null;
        if (cellItemList != null) {
            for (PmPage.CellItem cellItem2 : cellItemList) {
                if (fieldName.name().equals(cellItem2.fieldName)) {
                    cellItem = cellItem2;
                    break;
                }
            }
        }
        if (calcInPixel()) {
            float prefixTextLength = PmPrint.getDesiredWidth(prefixText, fontSize, printerType);
            LocalPair<Integer, Integer> distance = getDistanceFromLeftEnd(x, y, cellItemList, fieldName);
            float paperWidthPixel = PmPrint.getPaperContentWidthPixel(paperFormat, printerType);
            float cellWidth = distance.second * paperWidthPixel / 100;
            cellWidth = cellWidth - prefixTextLength;
            if (cellWidth < 0) {
                return prefixText + leftText;
            }
            StringBuffer stringBuffer = new StringBuffer();
            int count = PmPrint.getSpaceCount(cellWidth, fontSize, printerType);
            for (int i = 0; i < count; i++) {
                stringBuffer.append(" ");
            }
            String text = getCenterText(cellItem, leftText, false);
            return stringBuffer.append(prefixText).append(text).toString();
        } else {
            int prefixTextLength = StringUtils.displayWidth(prefixText);
            int distance = getDistanceFromLeftEnd(x, cellItemList, fieldName);
            int cellWidth = distance - prefixTextLength;
            if (cellWidth < 0) {
                return prefixText + leftText;
            }
            StringBuffer stringBuffer = new StringBuffer();
            int count = getSpaceCount(cellWidth);
            for (int i = 0; i < count; i++) {
                stringBuffer.append(" ");
            }
            String text = getCenterText(cellItem, leftText, false);
            return stringBuffer.append(prefixText).append(text).toString();
        }
    }

    protected int getSpaceCount(int width) {
        float paperContentWidthPixel = PmPrint.getPaperContentWidthPixel(paperFormat, printerType);
        // Character mode returns the column count unchanged; pixel mode converts the columns to
        // pixels against paperWidth and then to the number of spaces of the current font that fill
        // them.
        return calcInPixel()
                ? PmPrint.getSpaceCount(PrintModule.getPixel(width, paperWidth, paperContentWidthPixel), fontSize.intValue(), printerType)
                : width;
    }

    /**
     * Sums the widths of the cells before the first cell named fieldName, then subtracts
     * deleteSpaceX; if no cell matches, every cell's width is summed. Widths 10 and 8 before the
     * field with deleteSpaceX 2 give 16.
     */
    protected int getDistanceFromLeftEnd(int deleteSpaceX, List<PmPage.CellItem> cellItemList, PrintModule.FieldName fieldName) {
        int distance = 0;
        if (cellItemList != null) {
            for (PmPage.CellItem cellItem : cellItemList) {
                if (fieldName.name().equals(cellItem.fieldName)) {
                    break;
                }
                distance += cellItem.getCellWidth();
            }
        }
        return distance - deleteSpaceX;
    }

    /**
     * Follows the same walk but also sums the ratios, less deleteSpaceY, for pixel positioning.
     */
    protected LocalPair<Integer, Integer> getDistanceFromLeftEnd(int deleteSpaceX, int deleteSpaceY, List<PmPage.CellItem> cellItemList, PrintModule.FieldName fieldName) {
        int distance = 0;
        int ratioSum = 0;
        if (cellItemList != null) {
            for (PmPage.CellItem cellItem : cellItemList) {
                if (fieldName.name().equals(cellItem.fieldName)) {
                    break;
                }
                distance += cellItem.getCellWidth();
                ratioSum += cellItem.getRatio();
            }
        }
        return new LocalPair<>(distance - deleteSpaceX, ratioSum - deleteSpaceY);
    }

    /**
     * Lays several texts on one line. cellList is sorted in place by its comparator, then each
     * text is preceded by the spaces from the end of the previous cell to its own start and is
     * centered in its cell, with right padding on all but the last.
     */
    protected String getLeftText(List<PmCellDistanceAndText> cellList) {
        float paperWidthPixel = PmPrint.getPaperContentWidthPixel(paperFormat, printerType);
        Collections.sort(cellList, new PmCellDistanceAndText.DistanceComparator());
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < cellList.size(); i++) {
            PmCellDistanceAndText cd = cellList.get(i);
            boolean isLastCd = i == cellList.size() - 1;
            int count;
            if (calcInPixel()) {
                int distance = 0;
                if (i >= 1) {
                    PmCellDistanceAndText lastCd = cellList.get(i - 1);
                    // Pixel mode measures positions in ratio percent, so the gap is this cell's
                    // offset minus the previous cell's offset plus its ratio.
                    distance = lastCd.ratio + lastCd.cellItem.getRatio();
                }
                int maxDistance = cd.ratio - distance;
                float cellWidth = maxDistance * paperWidthPixel / 100;
                count = PmPrint.getSpaceCount(cellWidth, fontSize, printerType);
            } else {
                int distance = 0;
                if (i >= 1) {
                    PmCellDistanceAndText lastCd = cellList.get(i - 1);
                    // In character mode the previous cell ends at its distance plus its width; a
                    // cell at 0 with width 10 followed by one at 14 leaves a gap of 4 spaces, and
                    // overlapping cells give a negative count and no spaces.
                    distance = lastCd.distance + lastCd.cellItem.getCellWidth();
                }
                int maxDistance = cd.distance - distance;
                count = getSpaceCount(maxDistance);
            }
            for (int j = 0; j < count; j++) {
                stringBuffer.append(" ");
            }
            String text = getCenterText(cd.cellItem, cd.text, !isLastCd);
            stringBuffer.append(text);
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the index of the first cell named fieldName, or -1 when none matches or the list is
     * null.
     */
    public int getFieldIndex(List<PmPage.CellItem> cellItemList, PrintModule.FieldName fieldName) {
        int index = 0;
        if (cellItemList != null) {
            for (int i = 0; i < cellItemList.size(); i++) {
                PmPage.CellItem cellItem = cellItemList.get(i);
                if (fieldName.name().equals(cellItem.fieldName)) {
                    index = i;
                    return index;
                }
            }
        }
        return -1;
    }

    public Integer getFieldIndexX(List<PmPage.CellItem> cellItemList, PrintModule.FieldName fieldName) {
        Integer fieldIndex = null;
        // Null means that the field is absent or that its cell has summary display turned off.
        if (isFieldDisplaySummary(cellItemList, fieldName)) {
            fieldIndex = getFieldIndex(cellItemList, fieldName);
        }
        return fieldIndex;
    }

    public boolean hasField(List<PmPage.CellItem> cellItemList, PrintModule.FieldName fieldName) {
        if (cellItemList != null) {
            for (int i = 0; i < cellItemList.size(); i++) {
                PmPage.CellItem cellItem = cellItemList.get(i);
                if (fieldName.name().equals(cellItem.fieldName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFieldDisplaySummary(List<PmPage.CellItem> cellItemList, PrintModule.FieldName fieldName) {
        if (cellItemList != null) {
            for (int i = 0; i < cellItemList.size(); i++) {
                PmPage.CellItem cellItem = cellItemList.get(i);
                if (fieldName.name().equals(cellItem.fieldName)) {
                    // A null displaySummary counts as shown; only the first matching cell is
                    // checked.
                    return cellItem.getDisplaySummary() == null || cellItem.getDisplaySummary();
                }
            }
        }
        return false;
    }

    public Integer getFontSizeX() {
        Integer fontSizeX = fontSize;
        if (fontSizeX == null) {
            fontSizeX = PrintFontSize.Default.getValue();
        }
        return fontSizeX;
    }
}
