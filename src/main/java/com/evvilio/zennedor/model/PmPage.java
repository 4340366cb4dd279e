/*
 * Turns a printable order into a list of pages, each holding the header bars, a slice of table
 * rows and its own copy of the footer bars. Each order-specific getPmPage overload first builds
 * header and footer bars from whichever fields of the order are non-null, then hands both lists to
 * the general getPmPage(PmOrder, ...). That method measures header and footer in printed lines
 * with calcLineCount and asks getMaxCellBarPerPage how many table rows fit on the paper. It then
 * deals rows out page by page, adding the optional column-title row to every page and the order's
 * bottom bars to the last. Footers are cloned for each page so that every page can write its own
 * "n/total" text into the page-number item.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.common.model.enums.PrintFontSize;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.api.InternalError;

import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One printed page: header bars, blocks of table rows and footer bars. Instances are only filled
 * by the static getPmPage(PmOrder, ...), which assigns the three private fields directly; the
 * other static methods build the header and footer bars it needs.
 */
public class PmPage {

    /**
     * A piece of text placed in one slot of a NormalBar, with a FontSize that decides how many
     * printed lines its bar occupies. An item flagged as page number is created with empty text,
     * and getPmPage writes "page/total" into the copy of it that belongs to each page.
     */
    public static class NormalItem implements Cloneable {

        /**
         * Leaves isPageNumber at its default false, so getPmPage never writes a page number into
         * items built this way.
         */
        public NormalItem(String text, FontSize fontSize) {
            this.text = text;
            this.fontSize = fontSize;
        }


        /**
         * Every caller in this class passes empty text with true, creating the placeholder whose
         * text getPmPage later replaces with the page number.
         */
        public NormalItem(String text, FontSize fontSize, boolean isPageNumber) {
            this.text = text;
            this.fontSize = fontSize;
            this.isPageNumber = isPageNumber;
        }

        /**
         * Read by calcLineCount through the public field rather than this getter; the font's line
         * count sets the height of the whole bar.
         */
        public FontSize getFontSize() {
            return fontSize;
        }

        public boolean isPageNumber() {
            return isPageNumber;
        }


        public String getText() {
            return text;
        }

        /**
         * Public and mutable: getPmPage assigns text directly on the cloned footer item, so code
         * that keeps a reference to an item can see that text change.
         */
        public String text;
        public FontSize fontSize;
        public boolean isPageNumber;

        /**
         * Copies the item through Object.clone. The class implements Cloneable, so the catch
         * branch only satisfies the checked exception and wraps it in InternalError. The copy
         * shares the same String and enum values, which is enough here because getPmPage replaces
         * text with a new String rather than changing the old one.
         */
        @Override
        public NormalItem clone() {
            try {
                return ((NormalItem) super.clone());
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }
    }

    /**
     * One table cell. In this class only cellWidth is read, by the CellBar constructor; ratio,
     * field name, the three text slots, the summary flag and the merge columns are carried for the
     * code that draws the table.
     */
    public static class CellItem {
        /**
         * Sets only width and ratio; all text fields stay null and the merge fields stay at 0 and
         * false.
         */
        public CellItem(int cellWidth, int ratio) {
            this.cellWidth = cellWidth;
            this.ratio = ratio;
        }

        //所有信息
        public CellItem(int cellWidth, int ratio, String fieldName, String midText) {
            // Sets width, ratio, field name and middle text; leftText and rightText stay null.
            this.cellWidth = cellWidth;
            this.ratio = ratio;
            this.fieldName = fieldName;
            this.midText = midText;
        }

        //只有中间一排字
        public CellItem(int cellWidth, int ratio, String midText) {
            // Sets only the middle text, leaving fieldName, leftText and rightText null.
            this.cellWidth = cellWidth;
            this.ratio = ratio;
            this.midText = midText;
        }

        public int cellWidth;
        /**
         * A boxed Boolean that no constructor sets, so it stays null until assigned; unboxing it
         * while null throws NullPointerException.
         */
        public Boolean displaySummary;//是否显示合计
        public String fieldName;//字段名字
        public String leftText;
        public String midText;
        public String rightText;
        public int ratio;
        /**
         * Together with mergeColumnEnd and mergable this is left at 0 and false by every
         * constructor shown, so a cell only spans columns once a caller sets these fields.
         */
        public int mergeColumnStart;//合并开始列
        public int mergeColumnEnd;//合并结束列
        public boolean mergable;//是否合并

        public int getCellWidth() {
            return cellWidth;
        }

        public Boolean getDisplaySummary() {
            return displaySummary;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getLeftText() {
            return leftText;
        }

        public String getMidText() {
            return midText;
        }

        public int getRatio() {
            return ratio;
        }

        public String getRightText() {
            return rightText;
        }
    }

    /**
     * One table row: the cells plus an array of their widths taken once, when the row is built.
     * getPmPage wraps every data row of the order and the optional column-title row in this type.
     */
    public static class CellBar {

        public List<CellItem> items;
        /**
         * A snapshot of each cell's cellWidth in item order; it is filled in the constructor and
         * does not follow later changes to the items.
         */
        public int[] cellWidth;
        public boolean isTitle;//是否表头

        /**
         * Delegates with isTitle false; getPmPage builds both the column-title row and every data
         * row through this constructor.
         */
        public CellBar(List<CellItem> items) {
            this(items, false);
        }

        public int[] getCellWidthArray() {
            return cellWidth;
        }

        /**
         * Walks the items once and stores item i's width at index i. For cells of widths 30, 50
         * and 20 the array is {30, 50, 20}; an empty list gives an empty array, and a null list
         * fails with NullPointerException on size(). The items list itself is stored by reference,
         * not copied.
         */
        public CellBar(List<CellItem> items, boolean isTitle) {
            int[] cellWidth = new int[items.size()];
            for (int i = 0; i < items.size(); i++) {
                CellItem cell = items.get(i);
                cellWidth[i] = cell.getCellWidth();
            }
            this.items = items;
            this.cellWidth = cellWidth;
            this.isTitle = isTitle;
        }
    }

    /**
     * One printed line with up to three slots, left, mid and right, any of which may be null.
     * calcLineCount sizes the line by its tallest non-null item, and getPmPage looks for a
     * page-number item in the last footer bar.
     */
    public static class NormalBar {

        /**
         * Any of the three arguments may be null; addNormalBar passes null for the mid and right
         * slots it cannot fill.
         */
        public NormalBar(NormalItem left, NormalItem mid, NormalItem right) {
            this.left = left;
            this.mid = mid;
            this.right = right;
        }

        /**
         * Leaves all three slots null; clone and getMidNormalBar fill in only the slots they need.
         */
        public NormalBar() {
        }

        public NormalItem left;
        public NormalItem mid;
        public NormalItem right;


        /**
         * Builds a new bar and clones each non-null item, so writing a page number into a cloned
         * footer item leaves the original footer list and the other pages' footers untouched. Null
         * slots stay null in the copy. super.clone is not called, so the class needs no Cloneable.
         */
        @Override
        public NormalBar clone() {
            NormalBar normalBar = new NormalBar();

            if (left != null) {
                normalBar.left = left.clone();
            }
            if (mid != null) {
                normalBar.mid = mid.clone();
            }
            if (right != null) {
                normalBar.right = right.clone();
            }
            return normalBar;
        }


        /**
         * Fills only the middle slot. The headers use it for the title line and for the merchant
         * address and phone line.
         */
        public static NormalBar getMidNormalBar(NormalItem mid) {
            NormalBar normalBar = new NormalBar();
            normalBar.mid = mid;
            return normalBar;
        }
    }

    public enum Align {
        LEFT,//左对齐
        CENTER,//居中
        RIGHT,//右对齐
    }

    /**
     * Printed size of a NormalItem. lineCount is how many printed lines an item in that size
     * takes, and calcLineCount uses it to size header and footer bars; width is only exposed
     * through getWidth. Four and DoubleHeight count 2 lines, every other size counts 1.
     */
    public enum FontSize {
        /*4倍字*/
        Four(2, 2f),
        DoubleWidth(1, 2f),
        DoubleHeight(2, 1),//double line
        Normal(1, 1f),//single line
        HalfWidth(1, 0.5f),//single line
        HalfHeight(1, 1f);

        /**
         * Both values are set once by the constructor and only read through the getters.
         */
        private int lineCount;
        private double width;

        FontSize(int lineCount, double width) {
            this.lineCount = lineCount;
            this.width = width;
        }

        public int getLineCount() {
            return lineCount;
        }

        public double getWidth() {
            return width;
        }
    }

    /**
     * The same list object is assigned to every page that one getPmPage call returns, so a change
     * made through one page's header shows on all of them.
     */
    private List<NormalBar> header;
    /**
     * Blocks of table rows for this page: the data block (title row plus data rows) when it is not
     * empty, followed on the last page only by the order's bottom bars.
     */
    private List<List<CellBar>> cellList;
    /**
     * A per-page deep copy of the footer bars, so that each page's page-number text stays its own.
     */
    private List<NormalBar> footer;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<NormalBar> getHeader() {
        return header;
    }

    public List<List<CellBar>> getCellList() {
        return cellList;
    }

    public List<NormalBar> getFooter() {
        return footer;
    }

    /**
     * Packs items three to a bar in list order: left, then mid, then right. Seven items give bars
     * (0,1,2), (3,4,5) and (6, null, null); an empty list adds nothing. Because footers add their
     * page-number placeholder last, its slot is fixed by its index modulo 3, which is why
     * getPmPage searches all three slots of the last bar.
     */
    private static void addNormalBar(List<NormalBar> list, List<NormalItem> normalItems) {
        int size = normalItems.size();
        // Steps by three so that each pass starts a new bar; the last pass may find only one or
        // two items left.
        for (int i = 0; i < size; i += 3) {
            NormalItem left = normalItems.get(i);
            int midIndex = i + 1;
            NormalItem mid = null;
            // With fewer than two items left, the mid slot stays null; the right slot gets the
            // same check below.
            if (midIndex < size) {
                mid = normalItems.get(midIndex);
            }
            int rightIndex = i + 2;
            NormalItem right = null;
            if (rightIndex < size) {
                right = normalItems.get(rightIndex);
            }
            NormalBar normalBar = new NormalBar(left, mid, right);
            list.add(normalBar);
        }
    }

    /**
     * Sums, over all bars, the line count of the tallest non-null item in each bar. A bar holding
     * a DoubleHeight item and a Normal item counts 2, the title bar in Four counts 2, and a bar
     * whose slots are all null counts 0. An empty list gives 0.
     */
    private static int calcLineCount(List<NormalBar> normalBars) {
        int sumLineCount = 0;
        for (NormalBar normalBar : normalBars) {
            int rowLineCount = 0;
            // The left item starts the running maximum; the mid and right checks below only
            // replace it with a strictly larger count.
            if (normalBar.left != null && normalBar.left.fontSize.getLineCount() > 0) {
                rowLineCount = normalBar.left.fontSize.getLineCount();
            }
            if (normalBar.mid != null && normalBar.mid.fontSize.getLineCount() > rowLineCount) {
                rowLineCount = normalBar.mid.fontSize.getLineCount();
            }
            if (normalBar.right != null && normalBar.right.fontSize.getLineCount() > rowLineCount) {
                rowLineCount = normalBar.right.fontSize.getLineCount();
            }
            sumLineCount += rowLineCount;
        }
        return sumLineCount;
    }

    /**
     * Returns how many table rows fit on one page once the header and footer lines and the margins
     * are taken out of pmOrder.paperHeight. LocalPrintService printers and the four-size font use
     * a cell height derived from the font size and padding; the default font uses a fixed cell
     * height and halves the result. Any other combination falls through to 0, which getPmPage
     * later raises to 1.
     */
    private static int getMaxCellBarPerPage(PmOrder pmOrder, int headerAndFooterLineCount) {
        // Looked up before the branches; only the first branch uses it, for the cell padding and
        // the table margin.
        PrintFontSize printFontSize = PrintFontSize.getEnum(pmOrder.getFontSizeX());
        //LocalPrintService 或 4倍字
        if (pmOrder.printerType == PrinterType.LocalPrintService.getValue()
                || pmOrder.getFontSizeX() == PrintFontSize.FourSize.getValue()) {

            // Each header or footer line is taken as one sixth of PmPrint.INCH_UNIT.
            double lineHeight = MathUtils.divide2(PmPrint.INCH_UNIT, 6.0);
            // Row height is the font size plus top and bottom cell padding, turned into printer
            // pixels for this printer type and then into the unit returned by PmPrint.getMM.
            double cellHeight =
                    PmPrint.getMM(PmPrint.getTransformPixel(pmOrder.getFontSizeX()
                                    + printFontSize.getCellPaddingTopBottomPixel() * 2,
                            pmOrder.printerType), pmOrder.printerType);
            //上下边距
            double margin = MathUtils.multiply2(3.0, lineHeight);
            // Room kept for the table's top and bottom margins, twice the value PrintFontSize
            // reports for one side.
            double columnHeaderHeight = printFontSize.getTableMarginTopBottom() * 2.0;
            // Height left for rows: paper height minus table margins, minus header and footer
            // lines at lineHeight each, minus three lines of page margin.
            double totalHeight = (pmOrder.paperHeight - columnHeaderHeight
                    - MathUtils.multiply2(headerAndFooterLineCount, lineHeight) - margin);
            // The int cast drops the fraction, so a quotient of 14.7 gives 14 rows and one of -0.5
            // gives 0; a negative count stays negative here and is lifted to 1 by getPmPage.
            int ix = (int) MathUtils.divide2(totalHeight
                    , cellHeight);
            return ix;
        }

        //默认字体
        if (pmOrder.getFontSizeX() == PrintFontSize.Default.getValue()) {
            // Same line height as the first branch, but the row height below is a fixed eighth of
            // PmPrint.INCH_UNIT instead of one derived from the font.
            double lineHeight = MathUtils.divide2(PmPrint.INCH_UNIT, 6.0);
            double cellHeight = MathUtils.divide2(PmPrint.INCH_UNIT, 8.0);
            //上下边距
            double margin = MathUtils.multiply2(3.0, lineHeight);
            // Height left after header and footer lines and three lines of margin, measured in
            // rows of cellHeight.
            double totaHeight = MathUtils.divide2(pmOrder.paperHeight
                    - MathUtils.multiply2(headerAndFooterLineCount, lineHeight) - margin
                    , cellHeight);
            int ix = (int) totaHeight;
            // Integer division rounds toward zero: a count of 21 gives 10 rows, 20 gives 9, and 1
            // or 0 both give 0, which getPmPage raises to 1.
            return (ix - 1 )/2;
        }
        // Reached when the printer is not LocalPrintService and the font size is neither four-size
        // nor default.
        return 0;
    }

    /**
     * Splits the order's rows over pages. Rows per page come from getMaxCellBarPerPage, reduced by
     * one when a column-title row is printed and never below 1. Each page gets the shared header
     * list, the title row plus its share of data rows, the bottom bars on the last page only, and
     * a footer clone whose page-number item reads "page/total". The footer list must hold at least
     * one bar, since its last bar is read by index.
     */
    public static List<PmPage> getPmPage(PmOrder pmOrder, List<NormalBar> header, List<NormalBar> footer) {
        // Header and footer are measured in printed lines, not in bars, so a bar with a
        // DoubleHeight or Four item counts as two lines.
        int headerLineCount = calcLineCount(header);
        int footerLineCount = calcLineCount(footer);

        int MaxCellPerPage = getMaxCellBarPerPage(pmOrder, headerLineCount + footerLineCount);
        // The column-title row is repeated on every page, so it takes one of that page's row
        // slots.
        if (pmOrder.titleBar != null) {
            MaxCellPerPage = MaxCellPerPage - 1;
        }
        // A page holds at least one data row, even when header, footer and title fill it.
        MaxCellPerPage = Math.max(MaxCellPerPage, 1);
        /*计算行数*/
        int dataSize = pmOrder.getDataCount();

        // Built once; the same CellBar instance is added at the top of every page.
        CellBar titleBar = pmOrder.titleBar != null ? new CellBar(pmOrder.titleBar) : null;

        // The page count comes from the order's reported row count. With dataSize 25, 10 rows per
        // page and a page count of 3, the loop below gives pages of 10, 10 and 5 rows. If the page
        // count is 0 the loop never runs and the result is an empty list.
        int pageCount = MathUtils.ceilDiv(dataSize, MaxCellPerPage);
        List<PmPage> pmPageList = new ArrayList<>();
        // Shared across pages so that each page continues from the row where the previous page
        // stopped.
        int index = 0;
        for (int i = 0; i < pageCount; i++) {
            PmPage pmPage = new PmPage();
            /*表格内容*/
            List<List<CellBar>> cellPageList = new ArrayList<>();
            List<CellBar> cellList = new ArrayList<>();
            // 添加表头
            if (titleBar != null) {
                cellList.add(titleBar);
            }
            /*添加数据*/

            if (pmOrder.dataList != null)
                for (int j = 0; j < MaxCellPerPage; j++) {
                    // Ends a page early once dataList is used up, so the last page, or any page
                    // after it, may hold fewer rows than the maximum.
                    if (index >= pmOrder.dataList.size()) {
                        break;
                    }
                    // Each data row is a list of cells wrapped in a new CellBar with isTitle
                    // false.
                    cellList.add(new PmPage.CellBar(pmOrder.dataList.get(index)));
                    index++;
                }

            // A page with neither a title row nor data rows gets no data block at all.
            if (cellList.size() > 0) {
                cellPageList.add(cellList);
            }

            /*合计等尾部 只展示在最后一页*/
            if (i == pageCount - 1) {
                // Totals and other bottom bars go only after the last page's rows, appended as
                // further blocks of rows.
                cellPageList.addAll(pmOrder.getBottomBar());
            }
            // For the second of five pages this is "2/5".
            String pageNumberContent = (i + 1) + "/" + pageCount;

            /*页尾添加页码*/
            List<NormalBar> footerClone = new ArrayList<>();
            // Each page gets fresh item copies, because the page-number text written below would
            // otherwise show up on every page.
            for (NormalBar normalBar : footer) {
                footerClone.add(normalBar.clone());
            }
            // Only the last footer bar is searched for the placeholder, which is where the footer
            // builders put it.
            NormalBar lastFooter = footerClone.get(footerClone.size() - 1);
            // Checks right, then mid, then left, and fills only the first page-number item found.
            // A footer of biller plus placeholder packs as (biller, placeholder, null), so the mid
            // branch fires; when the bar holds no placeholder, the footer prints unchanged.
            if (lastFooter.right != null && lastFooter.right.isPageNumber()) {
                lastFooter.right.text = pageNumberContent;
            } else if (lastFooter.mid != null && lastFooter.mid.isPageNumber()) {
                lastFooter.mid.text = pageNumberContent;
            } else if (lastFooter.left != null && lastFooter.left.isPageNumber()) {
                lastFooter.left.text = pageNumberContent;
            }

            // Every page gets the same header list object; only the footer is copied per page.
            pmPage.header = header;
            pmPage.cellList = cellPageList;
            pmPage.footer = footerClone;

            pmPageList.add(pmPage);

        }
        return pmPageList;
    }

    /**
     * Builds header and footer bars from the sales order, then paginates with the shared logic;
     * the order must be a PmOrder for that call to accept it.
     */
    public static List<PmPage> getPmPage(PmSalesOrder pmSalesOrder) {
        return getPmPage(pmSalesOrder, getHeader(pmSalesOrder), getFooter(pmSalesOrder));
    }

    /**
     * Company name, footer address and the two total-line custom fields each get a bar of their
     * own, left slot only. Phone, signature, biller, custom fields 3 to 6 and the page-number
     * placeholder are then packed three to a bar. With phone, biller, field 3 and page number set,
     * the bars are (phone, biller, field 3) and (page number, null, null).
     */
    private static List<NormalBar> getFooter(PmSalesOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*公司名称*/
        if (pmOrder.companyName != null) {
            // A one-item list passed to addNormalBar gives one bar with the text in the left slot
            // and the other two slots null.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.companyName, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*公司地址*/
        if (pmOrder.footerMerchantAddress != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerMerchantAddress, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*其他字段*/
        if (pmOrder.footerMerchantPhone != null) {
            // Items from here on share bars, three to a bar, in the order they are added.
            normalItems.add(new NormalItem(pmOrder.footerMerchantPhone, FontSize.Normal));
        }
        if (pmOrder.customerSignature != null) {
            normalItems.add(new NormalItem(pmOrder.customerSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // The placeholder is added only when the order asks for page numbers; without it getPmPage
        // finds no page-number item and writes nothing.
        if (pmOrder.pageNumber) {
            normalItems.add(new NormalItem("", FontSize.Normal, true));
        }
        addNormalBar(list, normalItems);

        return list;
    }

    /**
     * Title in four-size font, centered, then an optional centered total-line custom field and an
     * optional centered address-and-phone line. Client name, number, order id, route, dates,
     * department, piece count, settlement, payment and custom fields 1 to 5 are packed three to a
     * bar. The sixth custom field, when present, goes last in a bar of its own.
     */
    private static List<NormalBar> getHeader(PmSalesOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));

        // Gets its own centered bar under the title instead of joining the packed items.
        if (pmOrder.headerCustomFieldTotalLine != null) {
            list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.headerCustomFieldTotalLine, FontSize.Normal)));
        }
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            // With address "A" and phone "P" the text becomes "A", then seven spaces, then "P";
            // with only the address it is "A" followed by seven spaces; with only the phone it is
            // "P".
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.clientName != null) {
            // DoubleHeight makes the bar holding the client name count 2 lines in calcLineCount,
            // which lowers the rows that fit on a page.
            normalItems.add(new NormalItem(pmOrder.clientName, FontSize.DoubleHeight));
        }
        if (pmOrder.clientNumber != null) {
            normalItems.add(new NormalItem(pmOrder.clientNumber, FontSize.Normal));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.route != null) {
            normalItems.add(new NormalItem(pmOrder.route, FontSize.Normal));
        }
        if (pmOrder.deliveryDate != null) {
            normalItems.add(new NormalItem(pmOrder.deliveryDate, FontSize.Normal));
        }
        if (pmOrder.billingDate != null) {
            normalItems.add(new NormalItem(pmOrder.billingDate, FontSize.Normal));
        }
        if (pmOrder.printDate != null) {
            normalItems.add(new NormalItem(pmOrder.printDate, FontSize.Normal));
        }
        if (pmOrder.department != null) {
            normalItems.add(new NormalItem(pmOrder.department, FontSize.Normal));
        }
        if (pmOrder.pieceNumberText != null) {
            normalItems.add(new NormalItem(pmOrder.pieceNumberText, FontSize.Normal));
        }
        if (pmOrder.settlementMethod != null) {
            normalItems.add(new NormalItem(pmOrder.settlementMethod, FontSize.Normal));
        }
        if (pmOrder.payMethod != null) {
            normalItems.add(new NormalItem(pmOrder.payMethod, FontSize.Normal));
        }
        if (pmOrder.headerCustomField1 != null) {
            normalItems.add(new NormalItem(pmOrder.headerCustomField1, FontSize.Normal));
        }
        if (pmOrder.headerCustomField2 != null) {
            normalItems.add(new NormalItem(pmOrder.headerCustomField2, FontSize.Normal));
        }
        if (pmOrder.headerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.headerCustomField3, FontSize.Normal));
        }
        if (pmOrder.headerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.headerCustomField4, FontSize.Normal));
        }
        if (pmOrder.headerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.headerCustomField5, FontSize.Normal));
        }
        addNormalBar(list, normalItems);
        // Added after the packed items, left slot only, so it always prints on its own line below
        // them.
        if (pmOrder.headerCustomField6TotalLine != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.headerCustomField6TotalLine, FontSize.Normal), null, null));
        }

        return list;
    }

    public static List<PmPage> getPmPage(PmPurchaseOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Biller and the page-number placeholder pack into one bar. With a biller it is (biller,
     * placeholder, null) and the page number lands in the mid slot; without one it is
     * (placeholder, null, null) and it lands in the left slot.
     */
    private static List<NormalBar> getFooter(PmPurchaseOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, then the optional address-and-phone line, then supplier, buyer and delivery date,
     * each on its own left-aligned line rather than packed three to a bar.
     */
    private static List<NormalBar> getHeader(PmPurchaseOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }

        // Passing the item as left with null mid and right keeps it on a line of its own, unlike
        // the addNormalBar packing.
        if (pmOrder.supplier != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.supplier, FontSize.Normal), null, null));
        }
        if (pmOrder.buyer != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.buyer, FontSize.Normal), null, null));
        }
        if (pmOrder.deliveryDate != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.deliveryDate, FontSize.Normal), null, null));
        }
        return list;
    }

    /**
     * Quotation orders go through the same pagination, with the header and footer built below.
     */
    public static List<PmPage> getPmPage(PmQuotationOrder pmOrder) {//报价单
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Title, optional address-and-phone line, then client name, quotation unit and quotation date,
     * each on its own left-aligned line.
     */
    private static List<NormalBar> getHeader(PmQuotationOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        if (pmOrder.clientName != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.clientName, FontSize.Normal), null, null));
        }
        if (pmOrder.quotationUnit != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.quotationUnit, FontSize.Normal), null, null));
        }
        if (pmOrder.quotationDate != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.quotationDate, FontSize.Normal), null, null));
        } return list;
    }

    /**
     * The pricing offer, when present, shares one bar with the page-number placeholder, which then
     * sits in the mid slot; otherwise the placeholder is alone in the left slot.
     */
    private static List<NormalBar> getFooter(PmQuotationOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.pricingOffer != null) {
            normalItems.add(new NormalItem(pmOrder.pricingOffer, FontSize.Normal));
        }
        // Added unconditionally, so every quotation footer has at least one bar and a placeholder
        // for getPmPage to fill.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmSortOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * The two total-line custom fields get bars of their own first. Signature, biller, custom
     * fields 3 to 6 and the page-number placeholder are then packed three to a bar; with all six
     * text fields set, the placeholder is the seventh item and sits alone in the left slot of the
     * third bar.
     */
    private static List<NormalBar> getFooter(PmSortOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            // One-item list, so addNormalBar creates a single left-only bar for this field.
            List<NormalItem> customFieldsNormal = new ArrayList<>();
            customFieldsNormal.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, customFieldsNormal);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> customFieldsNormal = new ArrayList<>();
            customFieldsNormal.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, customFieldsNormal);
        }
        if (pmOrder.customerSignature != null) {
            normalItems.add(new NormalItem(pmOrder.customerSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }

        // Always added last, so the page number lands in the last bar, where getPmPage looks for
        // it.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, optional address-and-phone line, then client name in DoubleHeight followed by client
     * number, order id, delivery and billing dates, serial, department and piece count, packed
     * three to a bar. With all eight set, the bars are (name, number, id), (delivery, billing,
     * serial) and (department, pieces, null); the first counts 2 lines.
     */
    private static List<NormalBar> getHeader(PmSortOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.clientName != null) {
            normalItems.add(new NormalItem(pmOrder.clientName, FontSize.DoubleHeight));
        }
        if (pmOrder.clientNumber != null) {
            normalItems.add(new NormalItem(pmOrder.clientNumber, FontSize.Normal));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.deliveryDate != null) {
            normalItems.add(new NormalItem(pmOrder.deliveryDate, FontSize.Normal));
        }
        if (pmOrder.billingDate != null) {
            normalItems.add(new NormalItem(pmOrder.billingDate, FontSize.Normal));
        }
        if (pmOrder.serial != null) {
            normalItems.add(new NormalItem(pmOrder.serial, FontSize.Normal));
        }
        if (pmOrder.department != null) {
            normalItems.add(new NormalItem(pmOrder.department, FontSize.Normal));
        }
        if (pmOrder.pieceNumberText != null) {
            normalItems.add(new NormalItem(pmOrder.pieceNumberText, FontSize.Normal));
        }
        addNormalBar(list, normalItems);

        return list;
    }

    /**
     * Biller and placeholder share one bar; the page number goes to the mid slot with a biller and
     * to the left slot without one.
     */
    private static List<NormalBar> getFooter(PmSalesStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }

        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Four-size title plus an optional client-name line; there is no address-and-phone line in
     * this header.
     */
    private static List<NormalBar> getHeader(PmSalesStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        if (pmOrder.clientName != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.clientName, FontSize.Normal), null, null));
        }

        return list;
    }

    public static List<PmPage> getPmPage(PmSalesStaOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Sales amount, goods-in cost, gross profit, profit rate, paid amount and debt amount each get
     * a left-only bar when present. The page-number placeholder follows in its own bar, so
     * getPmPage always finds it in the left slot of the last bar.
     */
    private static List<NormalBar> getFooter(PmSalesStaAllOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        if (pmOrder.salesAmount != null) {
            List<NormalItem> normalItems = new ArrayList<>();
            normalItems.add(new NormalItem(pmOrder.salesAmount, FontSize.Normal));
            addNormalBar(list, normalItems);
        }
        if (pmOrder.goodsInCost != null) {
            List<NormalItem> normalItems = new ArrayList<>();
            normalItems.add(new NormalItem(pmOrder.goodsInCost, FontSize.Normal));
            addNormalBar(list, normalItems);
        }
        if (pmOrder.salesGrossProfit != null) {
            List<NormalItem> normalItems = new ArrayList<>();
            normalItems.add(new NormalItem(pmOrder.salesGrossProfit, FontSize.Normal));
            addNormalBar(list, normalItems);
        }
        if (pmOrder.grossProfitRate != null) {
            List<NormalItem> normalItems = new ArrayList<>();
            normalItems.add(new NormalItem(pmOrder.grossProfitRate, FontSize.Normal));
            addNormalBar(list, normalItems);
        }
        if (pmOrder.paidAmount != null) {
            List<NormalItem> normalItems = new ArrayList<>();
            normalItems.add(new NormalItem(pmOrder.paidAmount, FontSize.Normal));
            addNormalBar(list, normalItems);
        }
        if (pmOrder.debtAmount != null) {
            List<NormalItem> normalItems = new ArrayList<>();
            normalItems.add(new NormalItem(pmOrder.debtAmount, FontSize.Normal));
            addNormalBar(list, normalItems);
        }
        // Declared after the if-blocks above, whose local lists of the same name have already gone
        // out of scope.
        List<NormalItem> normalItems = new ArrayList<>();
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, then the statistics date and the client name, each on its own left-aligned line when
     * present.
     */
    private static List<NormalBar> getHeader(PmSalesStaAllOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        if (pmOrder.staDate != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.staDate, FontSize.Normal), null, null));
        }
        if (pmOrder.clientName != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.clientName, FontSize.Normal), null, null));
        }

        return list;
    }

    public static List<PmPage> getPmPage(PmSalesStaAllOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Client name gets a left-only bar. The note bar carries the page-number placeholder in its
     * right slot, so the page number is printed only when a note exists and is the last bar. With
     * neither field set the footer is empty, and getPmPage needs at least one footer bar.
     */
    private static List<NormalBar> getFooter(PmPrTestOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*备注*/
        if (pmOrder.clientName != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.clientName, FontSize.Normal), null, null));
        }
        if (pmOrder.note != null) {
            // Here the placeholder is placed directly in the right slot instead of being appended
            // to a packed list.
            list.add(new NormalBar(new NormalItem(pmOrder.note, FontSize.Normal),
                    null,
                    new NormalItem("", FontSize.Normal, true)));
        }

        return list;
    }

    /**
     * Title, then test unit, sample test date, detection method, test project and inspector, each
     * on its own left-aligned line when present.
     */
    private static List<NormalBar> getHeader(PmPrTestOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));

        if (pmOrder.testUnit != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.testUnit, FontSize.Normal), null, null));
        }
        if (pmOrder.sampleTestDate != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.sampleTestDate, FontSize.Normal), null, null));
        }
        if (pmOrder.detectionMethod != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.detectionMethod, FontSize.Normal), null, null));
        }
        if (pmOrder.testProject != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.testProject, FontSize.Normal), null, null));
        }
        if (pmOrder.inspector != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.inspector, FontSize.Normal), null, null));
        }

        return list;
    }

    public static List<PmPage> getPmPage(PmPrTestOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Signature, biller and the placeholder are packed in that order; with both names the bar is
     * (signature, biller, placeholder) and the page number lands in the right slot, with one name
     * it lands in the mid slot.
     */
    private static List<NormalBar> getFooter(PmGoodsReturnOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.customerSignature != null) {
            normalItems.add(new NormalItem(pmOrder.customerSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }

        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;

    }

    /**
     * Title, optional address-and-phone line, then client name in DoubleHeight with client number,
     * order id, billing date and serial, packed three to a bar.
     */
    private static List<NormalBar> getHeader(PmGoodsReturnOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        // The bar that starts with the DoubleHeight client name counts 2 lines when the page
        // capacity is computed.
        if (pmOrder.clientName != null) {
            normalItems.add(new NormalItem(pmOrder.clientName, FontSize.DoubleHeight));
        }
        if (pmOrder.clientNumber != null) {
            normalItems.add(new NormalItem(pmOrder.clientNumber, FontSize.Normal));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.billingDate != null) {
            normalItems.add(new NormalItem(pmOrder.billingDate, FontSize.Normal));
        }
        if (pmOrder.serial != null) {
            normalItems.add(new NormalItem(pmOrder.serial, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmGoodsReturnOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Title, optional address-and-phone line, then client name in DoubleHeight followed by the
     * receipt id, time, amount, type and serial, packed three to a bar. With all six set the bars
     * are (name, id, time) and (amount, type, serial).
     */
    private static List<NormalBar> getHeader(PmReceivePaymentOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.clientName != null) {
            normalItems.add(new NormalItem(pmOrder.clientName, FontSize.DoubleHeight));
        }
        if (pmOrder.receivePaymentOrderId != null) {
            normalItems.add(new NormalItem(pmOrder.receivePaymentOrderId, FontSize.Normal));
        }
        if (pmOrder.receivePaymentTime != null) {
            normalItems.add(new NormalItem(pmOrder.receivePaymentTime, FontSize.Normal));
        }
        if (pmOrder.receivePaymentAmount != null) {
            normalItems.add(new NormalItem(pmOrder.receivePaymentAmount, FontSize.Normal));
        }
        if (pmOrder.receivePaymentType != null) {
            normalItems.add(new NormalItem(pmOrder.receivePaymentType, FontSize.Normal));
        }
        if (pmOrder.serial != null) {
            normalItems.add(new NormalItem(pmOrder.serial, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Signature and biller share a bar with the placeholder that follows them; the page number
     * ends up right, mid or left depending on how many of the two names are present.
     */
    private static List<NormalBar> getFooter(PmReceivePaymentOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.customerSignature != null) {
            normalItems.add(new NormalItem(pmOrder.customerSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }

        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmReceivePaymentOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Footer holding only the page-number placeholder, alone in one bar, so the page number always
     * prints in the left slot.
     */
    private static List<NormalBar> getFooter(PmReceivePaymentStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        List<NormalItem> normalItemList = new ArrayList<>();
        normalItemList.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItemList);
        return list;
    }

    /**
     * Title plus an optional left-aligned statistics-date line.
     */
    private static List<NormalBar> getHeader(PmReceivePaymentStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));

        if (pmOrder.staDate != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.staDate, FontSize.Normal), null, null));
        }
        return list;
    }

    public static List<PmPage> getPmPage(PmReceivePaymentStaOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Supplier signature, biller and placeholder are packed in that order; the page number's slot
     * follows from how many of the two names are present.
     */
    private static List<NormalBar> getFooter(PmGoodsInOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.supplierSignature != null) {
            normalItems.add(new NormalItem(pmOrder.supplierSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }

        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, optional address-and-phone line, then supplier name in DoubleHeight with order id and
     * billing date, which fit in a single packed bar counting 2 lines.
     */
    private static List<NormalBar> getHeader(PmGoodsInOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.supplierName != null) {
            normalItems.add(new NormalItem(pmOrder.supplierName, FontSize.DoubleHeight));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.billingDate != null) {
            normalItems.add(new NormalItem(pmOrder.billingDate, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }


    public static List<PmPage> getPmPage(PmGoodsInOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Same footer shape as the goods-in order: supplier signature, biller, then the placeholder.
     */
    private static List<NormalBar> getFooter(PmGoodsInReturnOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.supplierSignature != null) {
            normalItems.add(new NormalItem(pmOrder.supplierSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }

        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Same fields and layout as the goods-in header: supplier name in DoubleHeight, order id and
     * billing date in one packed bar.
     */
    private static List<NormalBar> getHeader(PmGoodsInReturnOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.supplierName != null) {
            normalItems.add(new NormalItem(pmOrder.supplierName, FontSize.DoubleHeight));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.billingDate != null) {
            normalItems.add(new NormalItem(pmOrder.billingDate, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;

    }

    public static List<PmPage> getPmPage(PmGoodsInReturnOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Company name, footer address and the two total-line custom fields each get their own
     * left-only bar; phone, signature, biller, custom fields 3 to 6 and the placeholder are packed
     * three to a bar. Unlike the sales order footer, the page-number placeholder is always added.
     */
    private static List<NormalBar> getFooter(PmInStockOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*公司名称*/
        if (pmOrder.companyName != null) {
            // A single item becomes a bar with only its left slot filled.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.companyName, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*公司地址*/
        if (pmOrder.footerMerchantAddress != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerMerchantAddress, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*其他字段*/
        if (pmOrder.footerMerchantPhone != null) {
            normalItems.add(new NormalItem(pmOrder.footerMerchantPhone, FontSize.Normal));
        }
        if (pmOrder.customerSignature != null) {
            normalItems.add(new NormalItem(pmOrder.customerSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // Unconditional, so the last footer bar always carries a page-number item.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);

        return list;
    }

    /**
     * Title, optional address-and-phone line, then the counterpart unit name in DoubleHeight with
     * its number, warehouse name and number, document number, in-stock type, date and amount,
     * packed three to a bar. Eight items give two full bars and a third of two items.
     */
    private static List<NormalBar> getHeader(PmInStockOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.correspondenceUnitName != null) {
            normalItems.add(new NormalItem(pmOrder.correspondenceUnitName, FontSize.DoubleHeight));
        }
        if (pmOrder.correspondenceUnitNumber != null) {
            normalItems.add(new NormalItem(pmOrder.correspondenceUnitNumber, FontSize.Normal));
        }
        if (pmOrder.warehouseName != null) {
            normalItems.add(new NormalItem(pmOrder.warehouseName, FontSize.Normal));
        }
        if (pmOrder.warehouseNumber != null) {
            normalItems.add(new NormalItem(pmOrder.warehouseNumber, FontSize.Normal));
        }
        if (pmOrder.documentNumber != null) {
            normalItems.add(new NormalItem(pmOrder.documentNumber, FontSize.Normal));
        }
        if (pmOrder.inStockType != null) {
            normalItems.add(new NormalItem(pmOrder.inStockType, FontSize.Normal));
        }
        if (pmOrder.inStockDate != null) {
            normalItems.add(new NormalItem(pmOrder.inStockDate, FontSize.Normal));
        }
        if (pmOrder.inStockAmount != null) {
            normalItems.add(new NormalItem(pmOrder.inStockAmount, FontSize.Normal));
        }


        addNormalBar(list, normalItems);
        return list;
    }


    public static List<PmPage> getPmPage(PmInStockOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Same layout as the in-stock footer: separate bars for company, address and the two
     * total-line fields, then the packed fields with the page-number placeholder last.
     */
    private static List<NormalBar> getFooter(PmOutStockOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*公司名称*/
        if (pmOrder.companyName != null) {
            // One item, so addNormalBar yields a left-only bar.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.companyName, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*公司地址*/
        if (pmOrder.footerMerchantAddress != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerMerchantAddress, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*其他字段*/
        if (pmOrder.footerMerchantPhone != null) {
            normalItems.add(new NormalItem(pmOrder.footerMerchantPhone, FontSize.Normal));
        }
        if (pmOrder.customerSignature != null) {
            normalItems.add(new NormalItem(pmOrder.customerSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // Always appended, so getPmPage finds a page-number item in the last bar.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);

        return list;
    }

    /**
     * Mirrors the in-stock header with out-stock type, date and amount; the counterpart unit name
     * is DoubleHeight, so its bar counts 2 lines.
     */
    private static List<NormalBar> getHeader(PmOutStockOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.correspondenceUnitName != null) {
            normalItems.add(new NormalItem(pmOrder.correspondenceUnitName, FontSize.DoubleHeight));
        }
        if (pmOrder.correspondenceUnitNumber != null) {
            normalItems.add(new NormalItem(pmOrder.correspondenceUnitNumber, FontSize.Normal));
        }
        if (pmOrder.warehouseName != null) {
            normalItems.add(new NormalItem(pmOrder.warehouseName, FontSize.Normal));
        }
        if (pmOrder.warehouseNumber != null) {
            normalItems.add(new NormalItem(pmOrder.warehouseNumber, FontSize.Normal));
        }
        if (pmOrder.documentNumber != null) {
            normalItems.add(new NormalItem(pmOrder.documentNumber, FontSize.Normal));
        }
        if (pmOrder.outStockType != null) {
            normalItems.add(new NormalItem(pmOrder.outStockType, FontSize.Normal));
        }
        if (pmOrder.outStockDate != null) {
            normalItems.add(new NormalItem(pmOrder.outStockDate, FontSize.Normal));
        }
        if (pmOrder.outStockAmount != null) {
            normalItems.add(new NormalItem(pmOrder.outStockAmount, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmOutStockOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Supplier signature, biller and placeholder are packed together, so the page number sits
     * right, mid or left depending on how many names are present.
     */
    private static List<NormalBar> getFooter(PmPaymentOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.supplierSignature != null) {
            normalItems.add(new NormalItem(pmOrder.supplierSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }

        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, optional address-and-phone line, then supplier name in DoubleHeight followed by
     * payment id, time, amount, type and serial, packed three to a bar.
     */
    private static List<NormalBar> getHeader(PmPaymentOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.supplierName != null) {
            normalItems.add(new NormalItem(pmOrder.supplierName, FontSize.DoubleHeight));
        }
        if (pmOrder.paymentOrderId != null) {
            normalItems.add(new NormalItem(pmOrder.paymentOrderId, FontSize.Normal));
        }
        if (pmOrder.paymentTime != null) {
            normalItems.add(new NormalItem(pmOrder.paymentTime, FontSize.Normal));
        }
        if (pmOrder.paymentAmount != null) {
            normalItems.add(new NormalItem(pmOrder.paymentAmount, FontSize.Normal));
        }
        if (pmOrder.paymentType != null) {
            normalItems.add(new NormalItem(pmOrder.paymentType, FontSize.Normal));
        }
        if (pmOrder.serial != null) {
            normalItems.add(new NormalItem(pmOrder.serial, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmPaymentOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * The two total-line custom fields get bars of their own; inventory clerk, print time, custom
     * fields 3 to 6 and the page-number placeholder are then packed three to a bar.
     */
    private static List<NormalBar> getFooter(PmInventoryOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            // One-item list, giving a bar with only the left slot filled.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        if (pmOrder.inventoryClerk != null) {
            normalItems.add(new NormalItem(pmOrder.inventoryClerk, FontSize.Normal));
        }
        if (pmOrder.printTime != null) {
            normalItems.add(new NormalItem(pmOrder.printTime, FontSize.Normal));
        }
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // Added last and unconditionally, so the last bar always holds the page-number item.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, then warehouse name, order id, inventory date, method and amount packed three to a
     * bar; there is no address-and-phone line. Five items give (warehouse, id, date) and (method,
     * amount, null).
     */
    private static List<NormalBar> getHeader(PmInventoryOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.warehouseName != null) {
            normalItems.add(new NormalItem(pmOrder.warehouseName, FontSize.Normal));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.inventoryDate != null) {
            normalItems.add(new NormalItem(pmOrder.inventoryDate, FontSize.Normal));
        }
        if (pmOrder.inventoryMethod != null) {
            normalItems.add(new NormalItem(pmOrder.inventoryMethod, FontSize.Normal));
        }
        if (pmOrder.inventoryAmount != null) {
            normalItems.add(new NormalItem(pmOrder.inventoryAmount, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmInventoryOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Footer holding only the page-number placeholder, which always lands in the left slot.
     */
    private static List<NormalBar> getFooter(PmGoodsInStaAllOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        List<NormalItem> normalItemList = new ArrayList<>();
        normalItemList.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItemList);
        return list;
    }

    /**
     * Title, then statistics date and supplier name, each on its own left-aligned line when
     * present.
     */
    private static List<NormalBar> getHeader(PmGoodsInStaAllOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        if (pmOrder.staDate != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.staDate, FontSize.Normal), null, null));
        }
        if (pmOrder.supplierName != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.supplierName, FontSize.Normal), null, null));
        }

        return list;
    }

    public static List<PmPage> getPmPage(PmGoodsInStaAllOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Footer holding only the page-number placeholder, alone in one bar.
     */
    private static List<NormalBar> getFooter(PmPaymentStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        List<NormalItem> normalItemList = new ArrayList<>();
        normalItemList.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItemList);
        return list;
    }

    /**
     * Title, then statistics date and supplier name on separate left-aligned lines.
     */
    private static List<NormalBar> getHeader(PmPaymentStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));

        if (pmOrder.staDate != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.staDate, FontSize.Normal), null, null));
        }
        if (pmOrder.supplierName != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.supplierName, FontSize.Normal), null, null));
        }

        return list;
    }

    public static List<PmPage> getPmPage(PmPaymentStaOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Company name, footer address and the two total-line custom fields get bars of their own;
     * custom fields 3 to 6 and the placeholder are packed three to a bar. With fields 3 to 6 all
     * set, the placeholder is the fifth item and lands in the mid slot of the second bar.
     */
    private static List<NormalBar> getFooter(PmFollowCarOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        List<NormalItem> normalItems = new ArrayList<>();
        /*公司名称*/
        if (pmOrder.companyName != null) {
            // One item per list keeps this field on a line of its own.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.companyName, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*公司地址*/
        if (pmOrder.footerMerchantAddress != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerMerchantAddress, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }

        /*其他字段*/
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // Unconditional, so every footer built here ends with a page-number item.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, optional address-and-phone line, then the print date, which addNormalBar puts alone
     * in the left slot of a bar.
     */
    private static List<NormalBar> getHeader(PmFollowCarOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.printDate != null) {
            normalItems.add(new NormalItem(pmOrder.printDate, FontSize.Normal));
        }
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, optional address-and-phone line, then client name in DoubleHeight with client number,
     * receipt date, amount received and its capital-form text, packed three to a bar.
     */
    private static List<NormalBar> getHeader(PmReconciliationOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*表头  公司地址*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        /*基础信息*/
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.clientName != null) {
            normalItems.add(new NormalItem(pmOrder.clientName, FontSize.DoubleHeight));
        }
        if (pmOrder.clientNumber != null) {
            normalItems.add(new NormalItem(pmOrder.clientNumber, FontSize.Normal));
        }
        if (pmOrder.receivePaymentDate != null) {
            normalItems.add(new NormalItem(pmOrder.receivePaymentDate, FontSize.Normal));
        }
        if (pmOrder.thisReceivePayment != null) {
            normalItems.add(new NormalItem(pmOrder.thisReceivePayment, FontSize.Normal));
        }
        if (pmOrder.thisReceivePaymentCapital != null) {
            normalItems.add(new NormalItem(pmOrder.thisReceivePaymentCapital, FontSize.Normal));
        }
        addNormalBar(list, normalItems);

        return list;
    }

    /**
     * The two total-line custom fields get their own bars; signature, custom fields 3 to 6 and the
     * placeholder are then packed three to a bar. No biller is printed in this footer.
     */
    private static List<NormalBar> getFooter(PmReconciliationOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            // A single item gives a left-only bar.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        if (pmOrder.customerSignature != null) {
            normalItems.add(new NormalItem(pmOrder.customerSignature, FontSize.Normal));
        }
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // Always appended, so the page number is always printed for this order type.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmReconciliationOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Delegates to the shared pagination with the follow-car header and footer built above.
     */
    public static List<PmPage> getPmPage(PmFollowCarOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Company name and footer address get their own bars; phone, signature, biller and, when the
     * order asks for it, the page-number placeholder are packed three to a bar. With no
     * page-number item, getPmPage leaves the footer text as built.
     */
    private static List<NormalBar> getFooter(PmDebtForwardOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*公司名称*/
        if (pmOrder.companyName != null) {
            // One item per list, so this field gets a left-only bar.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.companyName, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*公司地址*/
        if (pmOrder.footerMerchantAddress != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerMerchantAddress, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }

        /*其他字段*/
        if (pmOrder.footerMerchantPhone != null) {
            normalItems.add(new NormalItem(pmOrder.footerMerchantPhone, FontSize.Normal));
        }
        if (pmOrder.customerSignature != null) {
            normalItems.add(new NormalItem(pmOrder.customerSignature, FontSize.Normal));
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }

        // Like the sales order footer, the placeholder depends on the order's pageNumber flag.
        if (pmOrder.pageNumber) {
            normalItems.add(new NormalItem("", FontSize.Normal, true));
        }
        addNormalBar(list, normalItems);

        return list;
    }

    /**
     * Title, optional address-and-phone line, then client name in DoubleHeight with client number,
     * order id and billing date. Four items pack as (name, number, id) and (date, null, null).
     */
    private static List<NormalBar> getHeader(PmDebtForwardOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.clientName != null) {
            normalItems.add(new NormalItem(pmOrder.clientName, FontSize.DoubleHeight));
        }
        if (pmOrder.clientNumber != null) {
            normalItems.add(new NormalItem(pmOrder.clientNumber, FontSize.Normal));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.billingDate != null) {
            normalItems.add(new NormalItem(pmOrder.billingDate, FontSize.Normal));
        }
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, optional address-and-phone line, then supplier name in DoubleHeight with supplier
     * code, order id, delivery and billing dates, packed three to a bar.
     */
    private static List<NormalBar> getHeader(PmBatchPurchaseOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.supplierName != null) {
            normalItems.add(new NormalItem(pmOrder.supplierName, FontSize.DoubleHeight));
        }
        if (pmOrder.supplierCode != null) {
            normalItems.add(new NormalItem(pmOrder.supplierCode, FontSize.Normal));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.deliveryDate != null) {
            normalItems.add(new NormalItem(pmOrder.deliveryDate, FontSize.Normal));
        }
        if (pmOrder.billingDate != null) {
            normalItems.add(new NormalItem(pmOrder.billingDate, FontSize.Normal));
        }
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * The two total-line custom fields get their own bars; biller, print time, custom fields 3 to
     * 6 and the placeholder are packed three to a bar, the placeholder always last.
     */
    private static List<NormalBar> getFooter(PmBatchPurchaseOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            // One-item list, giving a left-only bar.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        if (pmOrder.biller != null) {
            normalItems.add(new NormalItem(pmOrder.biller, FontSize.Normal));
        }
        if (pmOrder.printTime != null) {
            normalItems.add(new NormalItem(pmOrder.printTime, FontSize.Normal));
        }
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmBatchPurchaseOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Delegates to the shared pagination with the debt-forward header and footer built above.
     */
    public static List<PmPage> getPmPage(PmDebtForwardOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Company name, footer address and the two total-line custom fields get bars of their own;
     * custom fields 3 to 6 and the placeholder are packed three to a bar.
     */
    private static List<NormalBar> getFooter(PmRouteSta pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*公司名称*/
        if (pmOrder.companyName != null) {
            // A single item yields a bar with only the left slot filled.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.companyName, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*公司地址*/
        if (pmOrder.footerMerchantAddress != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerMerchantAddress, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }

        /*其他字段*/
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // Unconditional, so the last footer bar always carries the page-number item.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Title, optional address-and-phone line, then route and delivery date, which pack into one
     * bar as (route, date, null) when both are set.
     */
    private static List<NormalBar> getHeader(PmRouteSta pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        /*公司地址 电话*/
        if (pmOrder.merchantAddress != null || pmOrder.merchantPhone != null) {
            String merchantWithPhone = "";
            if (!TextUtils.isEmpty(pmOrder.merchantAddress)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(merchantWithPhone)) {
                merchantWithPhone = merchantWithPhone + "       ";
            }
            if (!TextUtils.isEmpty(pmOrder.merchantPhone)) {
                merchantWithPhone = merchantWithPhone + pmOrder.merchantPhone;
            }
            list.add(NormalBar.getMidNormalBar(new NormalItem(merchantWithPhone, FontSize.Normal)));
        }
        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.route != null) {
            normalItems.add(new NormalItem(pmOrder.route, FontSize.Normal));
        }
        if (pmOrder.deliveryDate != null) {
            normalItems.add(new NormalItem(pmOrder.deliveryDate, FontSize.Normal));
        }
        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmRouteSta pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Title, then delivery date and client name, each on its own left-aligned line when present.
     */
    private static List<NormalBar> getHeader(PmSortStaAllOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));

        if (pmOrder.deliveryDate != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.deliveryDate, FontSize.Normal), null, null));
        }
        if (pmOrder.clientName != null) {
            list.add(new NormalBar(new NormalItem(pmOrder.clientName, FontSize.Normal), null, null));
        }
        return list;
    }

    public static List<PmPage> getPmPage(PmSortStaAllOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Footer holding only the page-number placeholder, in the left slot of its single bar.
     */
    private static List<NormalBar> getFooter(PmSortStaAllOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        List<NormalItem> normalItemList = new ArrayList<>();
        normalItemList.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItemList);
        return list;
    }

    /**
     * Title, then the header total-line custom field, warehouse name, order id and inventory date,
     * all packed three to a bar. Unlike the sales order header, the total-line field shares a bar:
     * with all four set the bars are (total line, warehouse, id) and (date, null, null).
     */
    private static List<NormalBar> getHeader(PmPoultryInventoryOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));

        List<NormalItem> normalItems = new ArrayList<>();
        if (pmOrder.headerCustomFieldTotalLine!=null){
            normalItems.add(new NormalItem(pmOrder.headerCustomFieldTotalLine, FontSize.Normal));
        }
        if (pmOrder.warehouseName != null) {
            normalItems.add(new NormalItem(pmOrder.warehouseName, FontSize.Normal));
        }
        if (pmOrder.orderId != null) {
            normalItems.add(new NormalItem(pmOrder.orderId, FontSize.Normal));
        }
        if (pmOrder.inventoryDate != null) {
            normalItems.add(new NormalItem(pmOrder.inventoryDate, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * The two total-line custom fields get their own bars; inventory clerk, print time, custom
     * fields 3 to 6 and the placeholder are then packed three to a bar.
     */
    private static List<NormalBar> getFooter(PmPoultryInventoryOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            // One item per list keeps the field on a left-only line.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        if (pmOrder.inventoryClerk != null) {
            normalItems.add(new NormalItem(pmOrder.inventoryClerk, FontSize.Normal));
        }
        if (pmOrder.printTime != null) {
            normalItems.add(new NormalItem(pmOrder.printTime, FontSize.Normal));
        }
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // Always added, so the last bar holds a page-number item.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    public static List<PmPage> getPmPage(PmPoultryInventoryOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Title, then warehouse name and query time packed into one bar as (warehouse, time, null).
     */
    private static List<NormalBar> getHeader(PmStockQueryStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));
        List<NormalItem> normalItems = new ArrayList<>();

        if (pmOrder.warehouseName != null) {
            normalItems.add(new NormalItem(pmOrder.warehouseName, FontSize.Normal));
        }
        if (pmOrder.queryTime != null) {
            normalItems.add(new NormalItem(pmOrder.queryTime, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Footer holding only the page-number placeholder, alone in one bar.
     */
    private static List<NormalBar> getFooter(PmStockQueryStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        List<NormalItem> normalItemList = new ArrayList<>();
        normalItemList.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItemList);
        return list;
    }

    public static List<PmPage> getPmPage(PmStockQueryStaOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

    /**
     * Title, then the header total-line custom field, warehouse name and statistics date packed
     * three to a bar; with all three set they share one line.
     */
    private static List<NormalBar> getHeader(PmInventorySummaryStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();
        /*title*/
        list.add(NormalBar.getMidNormalBar(new NormalItem(pmOrder.title, FontSize.Four)));

        List<NormalItem> normalItems = new ArrayList<>();

        if (pmOrder.headerCustomFieldTotalLine!=null){
            normalItems.add(new NormalItem(pmOrder.headerCustomFieldTotalLine, FontSize.Normal));
        }
        if (pmOrder.warehouseName != null) {
            normalItems.add(new NormalItem(pmOrder.warehouseName, FontSize.Normal));
        }

        if (pmOrder.inventoryStaDate != null) {
            normalItems.add(new NormalItem(pmOrder.inventoryStaDate, FontSize.Normal));
        }

        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * The two total-line custom fields get their own bars; print time, custom fields 3 to 6 and
     * the placeholder are packed three to a bar. With all five text fields set, the placeholder is
     * the sixth item and fills the right slot of the second bar.
     */
    private static List<NormalBar> getFooter(PmInventorySummaryStaOrder pmOrder) {
        List<NormalBar> list = new ArrayList<>();

        List<NormalItem> normalItems = new ArrayList<>();
        /*自定义字段1*/
        if (pmOrder.footerCustomField1TotalLine != null) {
            // A single item gives a left-only bar.
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField1TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        /*自定义字段2*/
        if (pmOrder.footerCustomField2TotalLine != null) {
            List<NormalItem> normalItemList = new ArrayList<>();
            normalItemList.add(new NormalItem(pmOrder.footerCustomField2TotalLine, FontSize.Normal));
            addNormalBar(list, normalItemList);
        }
        if (pmOrder.printTime != null) {
            normalItems.add(new NormalItem(pmOrder.printTime, FontSize.Normal));
        }
        //自定义字段3
        if (pmOrder.footerCustomField3 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField3, FontSize.Normal));
        }
        //自定义字段4
        if (pmOrder.footerCustomField4 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField4, FontSize.Normal));
        }
        //自定义字段5
        if (pmOrder.footerCustomField5 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField5, FontSize.Normal));
        }
        //自定义字段6
        if (pmOrder.footerCustomField6 != null) {
            normalItems.add(new NormalItem(pmOrder.footerCustomField6, FontSize.Normal));
        }
        // Unconditional, so getPmPage always finds a page-number item here.
        normalItems.add(new NormalItem("", FontSize.Normal, true));
        addNormalBar(list, normalItems);
        return list;
    }

    /**
     * Delegates to the shared pagination with the inventory summary header and footer built above.
     */
    public static List<PmPage> getPmPage(PmInventorySummaryStaOrder pmOrder) {
        return getPmPage(pmOrder, getHeader(pmOrder), getFooter(pmOrder));
    }

}
