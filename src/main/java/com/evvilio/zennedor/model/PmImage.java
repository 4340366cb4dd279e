/*
 * Lays out a printable order as a vertical stack of measured bars: header bars, then one bar per
 * table row, then footer bars. Each bar carries its own width, height and margins in pixels. Every
 * typed constructor first runs initBefore, which sets the inner width and the four page margins.
 * It then calls the matching getHeader and getFooter overloads, which read those values as they
 * size each bar. Last comes initAfter, which builds the table rows, joins all bars into one list
 * and sums the total size. Text sizes come from Android font metrics and StaticLayout wrapping,
 * and the nested item and bar classes hand the results back through getters.
 */
package com.evvilio.zennedor.model;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.qrcode.QrCodeEncoder;
import app.util.MathUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片版面
 */
public class PmImage {

    /**
     * Base text size in pixels that feeds most measurements here. Titles use twice this value, all
     * four page margins are set to it, and table cells get half of it as padding above and below.
     * The inner width is this value times half the paper width. It is a mutable static and is read
     * again on every measurement, so changing it alters every layout and item created afterwards,
     * but not items that were already measured.
     */
    public static int BASE_FONT_SIZE = 20;

    /**
     * Size handed to QrCodeEncoder when a payment QR code is placed in a title bar. The title
     * bar's height then follows the returned bitmap's reported height, not this number directly.
     */
    public static int QR_CODE_SIZE = 80;

    /**
     * Table rows built by initAfter from the order's cell items. Only the first row is flagged as
     * the title row.
     */
    private List<ImageCellBar> cellList;
    /**
     * Bars placed above the table, produced by the getHeader overload that matches the order type
     * passed to the constructor.
     */
    private List<ImageNormalBar> header;
    /**
     * Bars placed below the table, produced by the matching getFooter overload. Several order
     * types return an empty list here, and then the last table row ends the layout.
     */
    private List<ImageNormalBar> footer;

    /**
     * Total layout height: for each bar, its top margin plus its height plus its bottom margin,
     * added up. It is set once by initAfter and stays 0 for the no-argument constructor.
     */
    private int height;
    /**
     * Usable width between the start and end margins. Every bar is given this as its width, and
     * table columns divide it among themselves by ratio.
     */
    private int innerWidth;
    /**
     * Header, table and footer bars in print order, as joined by getBaseBarList, with the page top
     * and bottom margins written onto the first and last bar.
     */
    private List<BaseBar> list;
    /**
     * Page margins, each set to BASE_FONT_SIZE by initBefore. marginStart and marginEnd are copied
     * onto every bar. marginTop goes only to the first bar of the joined list and marginBottom
     * only to the last.
     */
    private int marginBottom;
    private int marginEnd;
    private int marginStart;
    private int marginTop;
    /**
     * Total image width: innerWidth plus both side margins, set by initAfter.
     */
    private int width;

    /**
     * Creates an empty layout in which neither initBefore nor initAfter runs. getList returns
     * null, and getWidth and getHeight return 0.
     */
    public PmImage() {

    }

    /**
     * 添加正常数据行（每行最多三项）
     */
    private void addNormalBar(List<ImageNormalBar> normalBars, List<ImageNormalItem> normalItems) {
        // Walks the items in steps of three and puts each group into the left, middle and right
        // slots of one new bar. For five items the bars hold items 0, 1, 2 and then 3, 4 with the
        // right slot left null. An empty list adds no bar at all. Each bar is sized against
        // innerWidth and the side margins at this point, so this must run after initBefore.
        int count = normalItems.size();
        for (int i = 0; i < count; i = i+3) {
            ImageNormalItem left = normalItems.get(i);
            ImageNormalItem middle = null;
            if (i+1 < count) {
                middle = normalItems.get(i+1);
            }
            ImageNormalItem right = null;
            if (i+2 < count) {
                right = normalItems.get(i+2);
            }
            ImageNormalBar normalBar = new PmImage.ImageNormalBar(left, middle, right);
            normalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            normalBars.add(normalBar);
        }
    }

    /**
     * Reuses the column-width formula with BASE_FONT_SIZE as the column count and half the paper
     * width as the column width, with every other term 0. A paperWidth of 80 gives 20 × 40 = 800
     * pixels. An odd width such as 75 loses its half through integer division, giving 20 × 37 =
     * 740.
     */
    private int caclInnerWidth(PmOrder pmOrder) {
        return calWidth(BASE_FONT_SIZE, pmOrder.paperWidth / 2, 0, 0, 0);
    }

    /**
     * Height of one unwrapped line at the given size, taken as the font's descent minus its ascent
     * and rounded up. Android reports the ascent as a negative number, so the subtraction adds the
     * space above and below the baseline. Bold switches to the default bold typeface before the
     * metrics are read.
     */
    public static int calHeight(int fontSize, boolean isBold) {
        TextPaint p = new TextPaint();
        p.setAntiAlias(true);
        p.setTextSize((float) fontSize);
        if (isBold) {
            p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Measures the width of the rectangle that encloses the drawn text at the given size and
     * weight. A null text is measured as the empty string, so the result is 0 instead of an
     * exception.
     */
    public static int calWidth(String text, int fontSize, boolean isBold) {
        if (text == null) {
            text = "";
        }
        TextPaint p = new TextPaint();
        p.setAntiAlias(true);
        p.setTextSize((float) fontSize);
        if (isBold) {
            p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        Rect r = new Rect();
        p.getTextBounds(text, 0, text.length(), r);
        return r.width();
    }

    // 文本高度，按给定宽度换行，至少为一行的高度
    public static int calHeight(String text, int fontSize, boolean isBold, float width) {
        // Uses the same paint setup as the single-line version, then wraps the text with
        // StaticLayout at the given width without extra font padding. It returns whichever is
        // larger, the wrapped height or one line's height, so an empty text still counts as one
        // line tall. The float width is cast to whole pixels before wrapping.
        TextPaint p = new TextPaint();
        p.setAntiAlias(true);
        p.setTextSize((float) fontSize);
        if (isBold) {
            p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        Paint.FontMetrics fm = p.getFontMetrics();
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        if (text == null) {
            text = "";
        }
        // By this point null has been replaced with the empty string, so the builder always
        // receives a non-null text and a valid end index.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), p, (int) width);
        builder.setIncludePad(false);
        return Math.max(lineHeight, builder.build().getHeight());
    }

    /**
     * Adds marginTop, height and marginBottom for each bar in list, and returns 0 when there is no
     * list. Only the first and last bars carry the page margins, and getBaseBarList writes those,
     * so this must run after that list is built.
     */
    private int calcHeight() {
        int sum = 0;
        if (list != null) {
            for (BaseBar bar : list) {
                sum += bar.marginTop + bar.getHeight() + bar.marginBottom;
            }
        }
        return sum;
    }

    /**
     * Adds both side margins to the inner width. With the default margins of 20 and an inner width
     * of 800, the image is 840 pixels wide.
     */
    private int calcWidth() {
        int width = innerWidth + this.marginStart + this.marginEnd;
        return width;
    }

    /**
     * Concatenates header, table rows and footer in that order, skipping any part that is null.
     * The page top margin replaces whatever the first bar already had, such as the half-font
     * margin set by setWidthAndHeight or by getCellList. When the list holds a single bar, the
     * else branch is never reached for it, so that bar gets the top margin but not the bottom one.
     */
    private List<BaseBar> getBaseBarList() {
        List<BaseBar> baseBarList = new ArrayList<>();
        if (header != null) {
            baseBarList.addAll(header);
        }
        if (cellList != null) {
            baseBarList.addAll(cellList);
        }
        if (footer != null) {
            baseBarList.addAll(footer);
        }
        // 设置首行上边距、末行下边距
        if (baseBarList.size() > 0) {
            for (int i = 0; i< baseBarList.size();i++) {
                BaseBar baseBar = baseBarList.get(i);
                if (i == 0) {
                    baseBar.marginTop = this.marginTop;
                } else if (i == baseBarList.size() - 1) {
                    baseBar.marginBottom = this.marginBottom;
                }
            }
        }
        return baseBarList;
    }

    /**
     * Places the supplier signature and the biller, whichever are non-null, side by side in a
     * single footer bar. With neither present the footer list is empty.
     */
    private List<ImageNormalBar> getFooter(PmGoodsInOrder pmGoodsInOrder) {

        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 供应商签字
        String supplierSignature = pmGoodsInOrder.supplierSignature;
        if (supplierSignature != null) {
            columnList2.add(new ImageNormalItem(supplierSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmGoodsInOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Each non-null total line comes first and gets a bar of its own, with its text in the left
     * slot. After that, the inventory clerk, print time and custom fields 3 to 6 that are present
     * are packed three to a bar in that order. With all six present they fill exactly two bars
     * after the total lines.
     */
    private List<ImageNormalBar> getFooter(PmInventoryOrder pmInventoryOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 备注总行 1
        if (pmInventoryOrder.footerCustomField1TotalLine != null) {
            // A fresh one-item list for each line keeps addNormalBar from grouping this line with
            // the next one into a shared bar.
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmInventoryOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmInventoryOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmInventoryOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 盘点人
        String inventoryClerk = pmInventoryOrder.inventoryClerk;
        if (inventoryClerk != null) {
            columnList2.add(new ImageNormalItem(inventoryClerk, BASE_FONT_SIZE));
        }
        // 打印时间
        String printTime = pmInventoryOrder.printTime;
        if (printTime != null) {
            columnList2.add(new ImageNormalItem(printTime, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmInventoryOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmInventoryOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmInventoryOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmInventoryOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Same footer shape as the goods-in order. The supplier signature and biller share at most one
     * bar, and a missing value simply leaves its slot unused.
     */
    private List<ImageNormalBar> getFooter(PmGoodsInReturnOrder pmGoodsInReturnOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 供应商签字
        String supplierSignature = pmGoodsInReturnOrder.supplierSignature;
        if (supplierSignature != null) {
            columnList2.add(new ImageNormalItem(supplierSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmGoodsInReturnOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    private List<ImageNormalBar> getFooter(PmReconciliationOrder pmReconciliationOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 备注总行 1
        if (pmReconciliationOrder.footerCustomField1TotalLine != null) {
            // Creating a new list here keeps this total line on its own row instead of sharing a
            // bar with the fields packed below.
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmReconciliationOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmReconciliationOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmReconciliationOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户签字
        String customerSignature = pmReconciliationOrder.customerSignature;
        if (customerSignature != null) {
            columnList2.add(new ImageNormalItem(customerSignature, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmReconciliationOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmReconciliationOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmReconciliationOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmReconciliationOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Receive-payment statistics print no footer. The empty list means the last table row becomes
     * the final bar and receives the page bottom margin.
     */
    private List<ImageNormalBar> getFooter(PmReceivePaymentStaOrder pmReceivePaymentStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        return imageNormalBars;
    }

    /**
     * Company name, merchant address and the two total lines each take a bar of their own, in that
     * order. Merchant phone, customer signature, biller and custom fields 3 to 6 are then packed
     * three per bar. With all seven present, that makes bars of three, three and one.
     */
    private List<ImageNormalBar> getFooter(PmOutStockOrder pmOutStockOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 企业名称
        if (pmOutStockOrder.companyName != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmOutStockOrder.companyName, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 商号地址
        if (pmOutStockOrder.footerMerchantAddress != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmOutStockOrder.footerMerchantAddress, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 1
        if (pmOutStockOrder.footerCustomField1TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmOutStockOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmOutStockOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmOutStockOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 商号电话
        String footerMerchantPhone = pmOutStockOrder.footerMerchantPhone;
        if (footerMerchantPhone != null) {
            columnList2.add(new ImageNormalItem(footerMerchantPhone, BASE_FONT_SIZE));
        }
        // 客户签字
        String customerSignature = pmOutStockOrder.customerSignature;
        if (customerSignature != null) {
            columnList2.add(new ImageNormalItem(customerSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmOutStockOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmOutStockOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmOutStockOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmOutStockOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmOutStockOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * The pricing offer, when present, is the only footer item and sits alone in the left slot of
     * one bar.
     */
    private List<ImageNormalBar> getFooter(PmQuotationOrder pmQuotationOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 报价
        String pricingOffer = pmQuotationOrder.pricingOffer;
        if (pricingOffer != null) {
            columnList2.add(new ImageNormalItem(pricingOffer, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Builds its bars directly instead of through addNormalBar. The client name and the note each
     * get their own bar with the text in the left slot, and a null value skips its bar. Each bar
     * is sized on creation, so this also depends on initBefore having run.
     */
    private List<ImageNormalBar> getFooter(PmPrTestOrder pmPrTestOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 购货单位
        String clientName = pmPrTestOrder.clientName;
        if (clientName != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(clientName, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        String note = pmPrTestOrder.note;
        if (note != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(note, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * Only the biller is printed below the table, alone in the left slot when present. Otherwise
     * the footer is empty.
     */
    private List<ImageNormalBar> getFooter(PmPurchaseOrder pmPurchaseOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 制单
        String biller = pmPurchaseOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Simple sales orders have no footer. The table's last row becomes the last bar and so
     * receives the page bottom margin.
     */
    private List<ImageNormalBar> getFooter(PmSalesSimpleOrder pmSalesSimpleOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        return imageNormalBars;
    }

    /**
     * Each non-null figure gets a separate one-item bar, so the six figures print as a single
     * column in a fixed order. That order is sales amount, goods-in cost, gross profit, gross
     * profit rate, paid amount and debt, and they are never packed three to a row.
     */
    private List<ImageNormalBar> getFooter(PmSalesStaAllOrder pmSalesStaAllOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList2 = null;

        // 销售额
        if (pmSalesStaAllOrder.salesAmount != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(pmSalesStaAllOrder.salesAmount, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 进货成本
        if (pmSalesStaAllOrder.goodsInCost != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(pmSalesStaAllOrder.goodsInCost, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 销售毛利
        if (pmSalesStaAllOrder.salesGrossProfit != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(pmSalesStaAllOrder.salesGrossProfit, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 毛利率
        if (pmSalesStaAllOrder.grossProfitRate != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(pmSalesStaAllOrder.grossProfitRate, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 已收金额
        if (pmSalesStaAllOrder.paidAmount != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(pmSalesStaAllOrder.paidAmount, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 欠款
        if (pmSalesStaAllOrder.debtAmount != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(pmSalesStaAllOrder.debtAmount, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }

        return imageNormalBars;
    }

    /**
     * Same single-item footer as the purchase order: the biller alone, when present.
     */
    private List<ImageNormalBar> getFooter(PmSalesStaOrder pmSalesStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 制单
        String biller = pmSalesStaOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    private List<ImageNormalBar> getFooter(PmSortOrder pmSortOrder) {
        ArrayList<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = new ArrayList<>();
        List<ImageNormalItem> columnList2 = null;

        // 预览备注1
        if (pmSortOrder.footerCustomField1TotalLine != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(pmSortOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 预览备注2
        if (pmSortOrder.footerCustomField2TotalLine != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(pmSortOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 客户签字
        String customerSignature = pmSortOrder.customerSignature;
        if (customerSignature != null) {
            columnList.add(new ImageNormalItem(customerSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmSortOrder.biller;
        if (biller != null) {
            columnList.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmSortOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmSortOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmSortOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmSortOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList);

        return imageNormalBars;
    }

    /**
     * Sort statistics return no footer bars, so the table's last row ends the layout and takes the
     * bottom margin.
     */
    private List<ImageNormalBar> getFooter(PmSortStaAllOrder pmSortStaAllOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        return imageNormalBars;
    }

    /**
     * The customer signature and biller, when present, share one bar, filling its left and middle
     * slots in that order.
     */
    private List<ImageNormalBar> getFooter(PmReceivePaymentOrder pmReceivePaymentOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户签字
        String customerSignature = pmReceivePaymentOrder.customerSignature;
        if (customerSignature != null) {
            columnList2.add(new ImageNormalItem(customerSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmReceivePaymentOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);
        return imageNormalBars;
    }

    private List<ImageNormalBar> getFooter(PmRouteSta pmRouteSta) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 企业名称
        if (pmRouteSta.companyName != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmRouteSta.companyName, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 商号地址
        if (pmRouteSta.footerMerchantAddress != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmRouteSta.footerMerchantAddress, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 1
        if (pmRouteSta.footerCustomField1TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmRouteSta.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmRouteSta.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmRouteSta.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 预览备注3
        String footerCustomField3 = pmRouteSta.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmRouteSta.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmRouteSta.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmRouteSta.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Payment statistics have no footer. The empty list leaves the last table row as the final
     * bar.
     */
    private List<ImageNormalBar> getFooter(PmPaymentStaOrder pmPaymentStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        return imageNormalBars;
    }

    /**
     * Goods-in summary statistics return an empty footer list, just like the other statistics
     * types without totals.
     */
    private List<ImageNormalBar> getFooter(PmGoodsInStaAllOrder pmGoodsInStaAllOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        return imageNormalBars;
    }

    /**
     * An empty item list goes through addNormalBar, whose loop then runs zero times, so this
     * footer is always empty.
     */
    private List<ImageNormalBar> getFooter(PmStockQueryStaOrder pmStockQueryStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * The supplier signature and biller, when present, share one bar. This matches the goods-in
     * footer.
     */
    private List<ImageNormalBar> getFooter(PmPaymentOrder pmPaymentOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 供应商签字
        String supplierSignature = pmPaymentOrder.supplierSignature;
        if (supplierSignature != null) {
            columnList2.add(new ImageNormalItem(supplierSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmPaymentOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    private List<ImageNormalBar> getFooter(PmInventorySummaryStaOrder pmInventorySummaryStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 备注总行 1
        if (pmInventorySummaryStaOrder.footerCustomField1TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmInventorySummaryStaOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmInventorySummaryStaOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmInventorySummaryStaOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 打印时间
        String printTime = pmInventorySummaryStaOrder.printTime;
        if (printTime != null) {
            columnList2.add(new ImageNormalItem(printTime, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmInventorySummaryStaOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmInventorySummaryStaOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmInventorySummaryStaOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmInventorySummaryStaOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Each total line takes its own bar. The biller, print time and custom fields 3 to 6 are then
     * packed three per bar, and six present items fill exactly two bars.
     */
    private List<ImageNormalBar> getFooter(PmBatchPurchaseOrder pmBatchPurchaseOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 备注总行 1
        if (pmBatchPurchaseOrder.footerCustomField1TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmBatchPurchaseOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmBatchPurchaseOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmBatchPurchaseOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 制单
        String biller = pmBatchPurchaseOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }
        // 打印时间
        String printTime = pmBatchPurchaseOrder.printTime;
        if (printTime != null) {
            columnList2.add(new ImageNormalItem(printTime, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmBatchPurchaseOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmBatchPurchaseOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmBatchPurchaseOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmBatchPurchaseOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Follows the inventory footer: each total line gets its own bar. The clerk, print time and
     * custom fields 3 to 6 that are present are then packed three per bar.
     */
    private List<ImageNormalBar> getFooter(PmPoultryInventoryOrder pmPoultryInventoryOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 备注总行 1
        if (pmPoultryInventoryOrder.footerCustomField1TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmPoultryInventoryOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmPoultryInventoryOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmPoultryInventoryOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 盘点人
        String inventoryClerk = pmPoultryInventoryOrder.inventoryClerk;
        if (inventoryClerk != null) {
            columnList2.add(new ImageNormalItem(inventoryClerk, BASE_FONT_SIZE));
        }
        // 打印时间
        String printTime = pmPoultryInventoryOrder.printTime;
        if (printTime != null) {
            columnList2.add(new ImageNormalItem(printTime, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmPoultryInventoryOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmPoultryInventoryOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmPoultryInventoryOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmPoultryInventoryOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Company name, merchant address and the two total lines each take their own bar. Merchant
     * phone, customer signature, biller and custom fields 3 to 6 then share bars of three in that
     * order, giving bars of three, three and one when all are present.
     */
    private List<ImageNormalBar> getFooter(PmInStockOrder pmInStockOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 企业名称
        if (pmInStockOrder.companyName != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmInStockOrder.companyName, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 商号地址
        if (pmInStockOrder.footerMerchantAddress != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmInStockOrder.footerMerchantAddress, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 1
        if (pmInStockOrder.footerCustomField1TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmInStockOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmInStockOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmInStockOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 商号电话
        String footerMerchantPhone = pmInStockOrder.footerMerchantPhone;
        if (footerMerchantPhone != null) {
            columnList2.add(new ImageNormalItem(footerMerchantPhone, BASE_FONT_SIZE));
        }
        // 客户签字
        String customerSignature = pmInStockOrder.customerSignature;
        if (customerSignature != null) {
            columnList2.add(new ImageNormalItem(customerSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmInStockOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmInStockOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmInStockOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmInStockOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmInStockOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Company name, merchant address and the two total lines each get a bar. Only custom fields 3
     * to 6 are packed afterwards, and four present items give a bar of three and a bar of one.
     */
    private List<ImageNormalBar> getFooter(PmFollowCarOrder pmFollowCarOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 企业名称
        if (pmFollowCarOrder.companyName != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmFollowCarOrder.companyName, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 商号地址
        if (pmFollowCarOrder.footerMerchantAddress != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmFollowCarOrder.footerMerchantAddress, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 1
        if (pmFollowCarOrder.footerCustomField1TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmFollowCarOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmFollowCarOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmFollowCarOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 预览备注3
        String footerCustomField3 = pmFollowCarOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmFollowCarOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmFollowCarOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmFollowCarOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Company name and merchant address each get their own bar. The merchant phone, customer
     * signature and biller then fit together in a single bar when all three are present.
     */
    private List<ImageNormalBar> getFooter(PmDebtForwardOrder pmDebtForwardOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 企业名称
        if (pmDebtForwardOrder.companyName != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmDebtForwardOrder.companyName, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 商号地址
        if (pmDebtForwardOrder.footerMerchantAddress != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmDebtForwardOrder.footerMerchantAddress, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 商号电话
        String footerMerchantPhone = pmDebtForwardOrder.footerMerchantPhone;
        if (footerMerchantPhone != null) {
            columnList2.add(new ImageNormalItem(footerMerchantPhone, BASE_FONT_SIZE));
        }
        // 客户签字
        String customerSignature = pmDebtForwardOrder.customerSignature;
        if (customerSignature != null) {
            columnList2.add(new ImageNormalItem(customerSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmDebtForwardOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Company name, merchant address and the two total lines each get their own bar. Merchant
     * phone, customer signature, biller and custom fields 3 to 6 follow, three per bar. Unlike the
     * sales header, no footer bar sets an alignment, so getExcelAlign returns null for all of
     * them.
     */
    private List<ImageNormalBar> getFooter(PmSalesOrder pmSalesOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        List<ImageNormalItem> columnList = null;

        // 企业名称
        if (pmSalesOrder.companyName != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmSalesOrder.companyName, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 商号地址
        if (pmSalesOrder.footerMerchantAddress != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmSalesOrder.footerMerchantAddress, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 1
        if (pmSalesOrder.footerCustomField1TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmSalesOrder.footerCustomField1TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }
        // 备注总行 2
        if (pmSalesOrder.footerCustomField2TotalLine != null) {
            columnList = new ArrayList<>();
            columnList.add(new ImageNormalItem(pmSalesOrder.footerCustomField2TotalLine, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 商号电话
        String footerMerchantPhone = pmSalesOrder.footerMerchantPhone;
        if (footerMerchantPhone != null) {
            columnList2.add(new ImageNormalItem(footerMerchantPhone, BASE_FONT_SIZE));
        }
        // 客户签字
        String customerSignature = pmSalesOrder.customerSignature;
        if (customerSignature != null) {
            columnList2.add(new ImageNormalItem(customerSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmSalesOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }
        // 预览备注3
        String footerCustomField3 = pmSalesOrder.footerCustomField3;
        if (footerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField3, BASE_FONT_SIZE));
        }
        // 预览备注4
        String footerCustomField4 = pmSalesOrder.footerCustomField4;
        if (footerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField4, BASE_FONT_SIZE));
        }
        // 预览备注5
        String footerCustomField5 = pmSalesOrder.footerCustomField5;
        if (footerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField5, BASE_FONT_SIZE));
        }
        // 预览备注6
        String footerCustomField6 = pmSalesOrder.footerCustomField6;
        if (footerCustomField6 != null) {
            columnList2.add(new ImageNormalItem(footerCustomField6, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * The customer signature and biller share one bar when present. The footer is empty when both
     * are null.
     */
    private List<ImageNormalBar> getFooter(PmGoodsReturnOrder pmGoodsReturnOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户签字
        String customerSignature = pmGoodsReturnOrder.customerSignature;
        if (customerSignature != null) {
            columnList2.add(new ImageNormalItem(customerSignature, BASE_FONT_SIZE));
        }
        // 制单
        String biller = pmGoodsReturnOrder.biller;
        if (biller != null) {
            columnList2.add(new ImageNormalItem(biller, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Starts with the title in the middle slot, bold and at twice the base size. Next comes an
     * optional address and phone line, then supplier name, order id and billing date packed into
     * one bar of up to three. The title bar is added even when the title is null; a null title
     * measures as zero width but still takes one bold line of height.
     */
    private List<ImageNormalBar> getHeader(PmGoodsInOrder pmGoodsInOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 入库单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmGoodsInOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmGoodsInOrder.merchantAddress != null || pmGoodsInOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmGoodsInOrder.merchantAddress)) {
                text += pmGoodsInOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmGoodsInOrder.merchantPhone)) {
                text += pmGoodsInOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 供应商名称
        String supplierName = pmGoodsInOrder.supplierName;
        if (supplierName != null) {
            columnList2.add(new ImageNormalItem(supplierName, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmGoodsInOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 入库日期
        String billingDate = pmGoodsInOrder.billingDate;
        if (billingDate != null) {
            columnList2.add(new ImageNormalItem(billingDate, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Same layout as the goods-in header: a bold double-size title, an optional address and phone
     * line, then supplier name, order id and return date sharing one bar.
     */
    private List<ImageNormalBar> getHeader(PmGoodsInReturnOrder pmGoodsInReturnOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 入库退货单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmGoodsInReturnOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmGoodsInReturnOrder.merchantAddress != null || pmGoodsInReturnOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmGoodsInReturnOrder.merchantAddress)) {
                text += pmGoodsInReturnOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmGoodsInReturnOrder.merchantPhone)) {
                text += pmGoodsInReturnOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 供应商名称
        String supplierName = pmGoodsInReturnOrder.supplierName;
        if (supplierName != null) {
            columnList2.add(new ImageNormalItem(supplierName, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmGoodsInReturnOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 退货日期
        String billingDate = pmGoodsInReturnOrder.billingDate;
        if (billingDate != null) {
            columnList2.add(new ImageNormalItem(billingDate, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * When the payment QR switch is on and the URL is non-empty, this encodes the URL as a bitmap
     * and puts it in the right slot of the title bar. The title bar is then as tall as the larger
     * of the bitmap and the title line. A null bitmap throws, and the exception leaves the
     * constructor. Client name and number, date and the two payment amounts then pack into bars of
     * three and two.
     */
    private List<ImageNormalBar> getHeader(PmReconciliationOrder pmReconciliationOrder) throws Exception {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        String qrCodeUrl = null;
        Bitmap qrCodeBitmap = null;
        ImageNormalItem qrCode = null;

        // 商号收款二维码
        qrCodeUrl = pmReconciliationOrder.receivePaymentQrCodeUrl;
        // Both conditions must hold. With the switch off or the URL empty, qrCode stays null and
        // the title bar has nothing in its right slot.
        if (pmReconciliationOrder.receivePaymentQrCodeSwitch && !TextUtils.isEmpty(qrCodeUrl)) {
            qrCodeBitmap = QrCodeEncoder.encodeToBitmap(qrCodeUrl, QR_CODE_SIZE);
            if (qrCodeBitmap == null) {
                throw new Exception("create qrCodeBitmap failed");
            }
            // The item keeps the URL as its text but takes its size from the bitmap. Its font size
            // stays 0, so it has no effect on the bar's half-font top margin.
            qrCode = new ImageNormalItem(qrCodeUrl, qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight());
            qrCode.qrCodeBitmap = qrCodeBitmap;
            qrCode.isQrCode = true;
        }
        ImageNormalBar imageNormalBar = null;

        // 标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmReconciliationOrder.title, BASE_FONT_SIZE * 2, true), qrCode);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmReconciliationOrder.merchantAddress != null || pmReconciliationOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmReconciliationOrder.merchantAddress)) {
                text += pmReconciliationOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmReconciliationOrder.merchantPhone)) {
                text += pmReconciliationOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户名称
        String clientName = pmReconciliationOrder.clientName;
        if (clientName != null) {
            columnList2.add(new ImageNormalItem(clientName, BASE_FONT_SIZE));
        }
        // 客户编号
        String clientNumber = pmReconciliationOrder.clientNumber;
        if (clientNumber != null) {
            columnList2.add(new ImageNormalItem(clientNumber, BASE_FONT_SIZE));
        }
        // 对账日期
        String receivePaymentDate = pmReconciliationOrder.receivePaymentDate;
        if (receivePaymentDate != null) {
            columnList2.add(new ImageNormalItem(receivePaymentDate, BASE_FONT_SIZE));
        }
        // 本次收款
        String thisReceivePayment = pmReconciliationOrder.thisReceivePayment;
        if (thisReceivePayment != null) {
            columnList2.add(new ImageNormalItem(thisReceivePayment, BASE_FONT_SIZE));
        }
        // 本次收款(大写)
        String thisReceivePaymentCapital = pmReconciliationOrder.thisReceivePaymentCapital;
        if (thisReceivePaymentCapital != null) {
            columnList2.add(new ImageNormalItem(thisReceivePaymentCapital, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then an optional address and phone line, then up to eight fields. These are
     * correspondence unit name and number, warehouse name and number, document number, type, date
     * and amount. They are packed three per bar, giving bars of three, three and two when all are
     * present.
     */
    private List<ImageNormalBar> getHeader(PmInStockOrder pmInStockOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 入库调拨标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmInStockOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmInStockOrder.merchantAddress != null || pmInStockOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmInStockOrder.merchantAddress)) {
                text += pmInStockOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmInStockOrder.merchantPhone)) {
                text += pmInStockOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 对应单位名称
        String correspondenceUnitName = pmInStockOrder.correspondenceUnitName;
        if (correspondenceUnitName != null) {
            columnList2.add(new ImageNormalItem(correspondenceUnitName, BASE_FONT_SIZE));
        }
        // 对应单位编号
        String correspondenceUnitNumber = pmInStockOrder.correspondenceUnitNumber;
        if (correspondenceUnitNumber != null) {
            columnList2.add(new ImageNormalItem(correspondenceUnitNumber, BASE_FONT_SIZE));
        }
        // 仓库名称
        String warehouseName = pmInStockOrder.warehouseName;
        if (warehouseName != null) {
            columnList2.add(new ImageNormalItem(warehouseName, BASE_FONT_SIZE));
        }
        // 仓库编号
        String warehouseNumber = pmInStockOrder.warehouseNumber;
        if (warehouseNumber != null) {
            columnList2.add(new ImageNormalItem(warehouseNumber, BASE_FONT_SIZE));
        }
        // 单据号
        String documentNumber = pmInStockOrder.documentNumber;
        if (documentNumber != null) {
            columnList2.add(new ImageNormalItem(documentNumber, BASE_FONT_SIZE));
        }
        // 入库类型
        String inStockType = pmInStockOrder.inStockType;
        if (inStockType != null) {
            columnList2.add(new ImageNormalItem(inStockType, BASE_FONT_SIZE));
        }
        // 入库日期
        String inStockDate = pmInStockOrder.inStockDate;
        if (inStockDate != null) {
            columnList2.add(new ImageNormalItem(inStockDate, BASE_FONT_SIZE));
        }
        // 入库金额
        String inStockAmount = pmInStockOrder.inStockAmount;
        if (inStockAmount != null) {
            columnList2.add(new ImageNormalItem(inStockAmount, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * Same structure as the in-stock header, using the outbound warehouse, type, date and amount.
     * Eight present fields give bars of three, three and two.
     */
    private List<ImageNormalBar> getHeader(PmOutStockOrder pmOutStockOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 出库单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmOutStockOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmOutStockOrder.merchantAddress != null || pmOutStockOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmOutStockOrder.merchantAddress)) {
                text += pmOutStockOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmOutStockOrder.merchantPhone)) {
                text += pmOutStockOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 对应单位名称
        String correspondenceUnitName = pmOutStockOrder.correspondenceUnitName;
        if (correspondenceUnitName != null) {
            columnList2.add(new ImageNormalItem(correspondenceUnitName, BASE_FONT_SIZE));
        }
        // 对应单位编号
        String correspondenceUnitNumber = pmOutStockOrder.correspondenceUnitNumber;
        if (correspondenceUnitNumber != null) {
            columnList2.add(new ImageNormalItem(correspondenceUnitNumber, BASE_FONT_SIZE));
        }
        // 出库仓库名称
        String warehouseName = pmOutStockOrder.warehouseName;
        if (warehouseName != null) {
            columnList2.add(new ImageNormalItem(warehouseName, BASE_FONT_SIZE));
        }
        // 出库仓库编号
        String warehouseNumber = pmOutStockOrder.warehouseNumber;
        if (warehouseNumber != null) {
            columnList2.add(new ImageNormalItem(warehouseNumber, BASE_FONT_SIZE));
        }
        // 单据号
        String documentNumber = pmOutStockOrder.documentNumber;
        if (documentNumber != null) {
            columnList2.add(new ImageNormalItem(documentNumber, BASE_FONT_SIZE));
        }
        // 出库类型
        String outStockType = pmOutStockOrder.outStockType;
        if (outStockType != null) {
            columnList2.add(new ImageNormalItem(outStockType, BASE_FONT_SIZE));
        }
        // 出库日期
        String outStockDate = pmOutStockOrder.outStockDate;
        if (outStockDate != null) {
            columnList2.add(new ImageNormalItem(outStockDate, BASE_FONT_SIZE));
        }
        // 出库金额
        String outStockAmount = pmOutStockOrder.outStockAmount;
        if (outStockAmount != null) {
            columnList2.add(new ImageNormalItem(outStockAmount, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then an optional address and phone line, then the print date alone in the left slot
     * of one bar when present.
     */
    private List<ImageNormalBar> getHeader(PmFollowCarOrder pmFollowCarOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 发货清单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmFollowCarOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmFollowCarOrder.merchantAddress != null || pmFollowCarOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmFollowCarOrder.merchantAddress)) {
                text += pmFollowCarOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmFollowCarOrder.merchantPhone)) {
                text += pmFollowCarOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 打印日期
        String printDate = pmFollowCarOrder.printDate;
        if (printDate != null) {
            columnList2.add(new ImageNormalItem(printDate, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }
    /**
     * A title, then an optional address and phone line, then client name, client number, order id
     * and billing date. With all four present these fill one bar of three and one bar with the
     * date alone.
     */
    private List<ImageNormalBar> getHeader(PmDebtForwardOrder pmDebtForwardOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 结转标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmDebtForwardOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmDebtForwardOrder.merchantAddress != null || pmDebtForwardOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmDebtForwardOrder.merchantAddress)) {
                text += pmDebtForwardOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmDebtForwardOrder.merchantPhone)) {
                text += pmDebtForwardOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户名称
        String clientName = pmDebtForwardOrder.clientName;
        if (clientName != null) {
            columnList2.add(new ImageNormalItem(clientName, BASE_FONT_SIZE));
        }
        // 客户编号
        String clientNumber = pmDebtForwardOrder.clientNumber;
        if (clientNumber != null) {
            columnList2.add(new ImageNormalItem(clientNumber, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmDebtForwardOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 结转日期
        String billingDate = pmDebtForwardOrder.billingDate;
        if (billingDate != null) {
            columnList2.add(new ImageNormalItem(billingDate, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then an optional address and phone line, then the route and the delivery date side
     * by side in one bar.
     */
    private List<ImageNormalBar> getHeader(PmRouteSta pmRouteSta) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 路线管理统计表标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmRouteSta.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmRouteSta.merchantAddress != null || pmRouteSta.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmRouteSta.merchantAddress)) {
                text += pmRouteSta.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmRouteSta.merchantPhone)) {
                text += pmRouteSta.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 路线
        String route = pmRouteSta.route;
        if (route != null) {
            columnList2.add(new ImageNormalItem(route, BASE_FONT_SIZE));
        }
        // 统计日期
        String deliveryDate = pmRouteSta.deliveryDate;
        if (deliveryDate != null) {
            columnList2.add(new ImageNormalItem(deliveryDate, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then the statistics date and the supplier name, each on its own bar in the left
     * slot and built directly without addNormalBar. There is no address line.
     */
    private List<ImageNormalBar> getHeader(PmPaymentStaOrder pmPaymentStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 付款统计单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmPaymentStaOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 统计日期
        String staDate = pmPaymentStaOrder.staDate;
        if (staDate != null) {
            // Single values here go in the left slot, while titles and the combined address line
            // use the middle slot.
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(staDate, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 供应商名称
        String supplierName = pmPaymentStaOrder.supplierName;
        if (supplierName != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(supplierName, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * Same as the payment statistics header: a title, then the statistics date and the supplier
     * name on separate bars in the left slot.
     */
    private List<ImageNormalBar> getHeader(PmGoodsInStaAllOrder pmGoodsInStaAllOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 进货汇总统计表标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmGoodsInStaAllOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 统计日期
        String staDate = pmGoodsInStaAllOrder.staDate;
        if (staDate != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(staDate, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 供应商名称
        String supplierName = pmGoodsInStaAllOrder.supplierName;
        if (supplierName != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(supplierName, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * A title followed by the statistics date alone on its own bar. A null date leaves only the
     * title bar.
     */
    private List<ImageNormalBar> getHeader(PmReceivePaymentStaOrder pmReceivePaymentStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 收款统计单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmReceivePaymentStaOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 统计日期
        String staDate = pmReceivePaymentStaOrder.staDate;
        if (staDate != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(staDate, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        return imageNormalBars;
    }

    /**
     * A title with no address line. Warehouse, order id, inventory date, method and amount then
     * pack into bars of three and two.
     */
    private List<ImageNormalBar> getHeader(PmInventoryOrder pmInventoryOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 盘点标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmInventoryOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 仓库名称
        String warehouseName = pmInventoryOrder.warehouseName;
        if (warehouseName != null) {
            columnList2.add(new ImageNormalItem(warehouseName, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmInventoryOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 盘点日期
        String inventoryDate = pmInventoryOrder.inventoryDate;
        if (inventoryDate != null) {
            columnList2.add(new ImageNormalItem(inventoryDate, BASE_FONT_SIZE));
        }
        // 盘点方式
        String inventoryMethod = pmInventoryOrder.inventoryMethod;
        if (inventoryMethod != null) {
            columnList2.add(new ImageNormalItem(inventoryMethod, BASE_FONT_SIZE));
        }
        // 盘点金额
        String inventoryAmount = pmInventoryOrder.inventoryAmount;
        if (inventoryAmount != null) {
            columnList2.add(new ImageNormalItem(inventoryAmount, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then the header total line, warehouse, order id and inventory date packed three per
     * bar. Here the total line shares a bar with the following fields rather than taking a full
     * bar, so four present items give bars of three and one.
     */
    private List<ImageNormalBar> getHeader(PmPoultryInventoryOrder pmPoultryInventoryOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 盘点标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmPoultryInventoryOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 总行
        String headerCustomFieldTotalLine = pmPoultryInventoryOrder.headerCustomFieldTotalLine;
        if (headerCustomFieldTotalLine != null) {
            columnList2.add(new ImageNormalItem(headerCustomFieldTotalLine, BASE_FONT_SIZE));
        }
        // 仓库名称
        String warehouseName = pmPoultryInventoryOrder.warehouseName;
        if (warehouseName != null) {
            columnList2.add(new ImageNormalItem(warehouseName, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmPoultryInventoryOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 盘点日期
        String inventoryDate = pmPoultryInventoryOrder.inventoryDate;
        if (inventoryDate != null) {
            columnList2.add(new ImageNormalItem(inventoryDate, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title and an optional address and phone line. Client name, quotation unit and quotation
     * date each go through addNormalBar in their own one-item list, so each lands on a separate
     * bar.
     */
    private List<ImageNormalBar> getHeader(PmQuotationOrder pmQuotationOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 报价单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmQuotationOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmQuotationOrder.merchantAddress != null || pmQuotationOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmQuotationOrder.merchantAddress)) {
                text += pmQuotationOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmQuotationOrder.merchantPhone)) {
                text += pmQuotationOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        // Starts as null because each field below builds a fresh one-item list.
        List<ImageNormalItem> columnList2 = null;

        // 客户名称
        String clientName = pmQuotationOrder.clientName;
        if (clientName != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(clientName, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 报价单位
        String quotationUnit = pmQuotationOrder.quotationUnit;
        if (quotationUnit != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(quotationUnit, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }
        // 报价日期
        String quotationDate = pmQuotationOrder.quotationDate;
        if (quotationDate != null) {
            columnList2 = new ArrayList<>();
            columnList2.add(new ImageNormalItem(quotationDate, BASE_FONT_SIZE));
            addNormalBar(imageNormalBars, columnList2);
        }

        return imageNormalBars;
    }

    /**
     * A title, then the total line, warehouse name and statistics date, sharing one bar when all
     * three are present. There is no address line.
     */
    private List<ImageNormalBar> getHeader(PmInventorySummaryStaOrder pmInventorySummaryStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 盘点汇总统计表标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmInventorySummaryStaOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 总行
        String headerCustomFieldTotalLine = pmInventorySummaryStaOrder.headerCustomFieldTotalLine;
        if (headerCustomFieldTotalLine != null) {
            columnList2.add(new ImageNormalItem(headerCustomFieldTotalLine, BASE_FONT_SIZE));
        }
        // 仓库名称
        String warehouseName = pmInventorySummaryStaOrder.warehouseName;
        if (warehouseName != null) {
            columnList2.add(new ImageNormalItem(warehouseName, BASE_FONT_SIZE));
        }
        // 盘点汇总统计日期
        String inventoryStaDate = pmInventorySummaryStaOrder.inventoryStaDate;
        if (inventoryStaDate != null) {
            columnList2.add(new ImageNormalItem(inventoryStaDate, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then an optional address and phone line, then supplier name and code, order id,
     * delivery date and billing date. These are packed into bars of three and two.
     */
    private List<ImageNormalBar> getHeader(PmBatchPurchaseOrder pmBatchPurchaseOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmBatchPurchaseOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmBatchPurchaseOrder.merchantAddress != null || pmBatchPurchaseOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmBatchPurchaseOrder.merchantAddress)) {
                text += pmBatchPurchaseOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmBatchPurchaseOrder.merchantPhone)) {
                text += pmBatchPurchaseOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 供应商名称
        String supplierName = pmBatchPurchaseOrder.supplierName;
        if (supplierName != null) {
            columnList2.add(new ImageNormalItem(supplierName, BASE_FONT_SIZE));
        }
        // 供应商编号
        String supplierCode = pmBatchPurchaseOrder.supplierCode;
        if (supplierCode != null) {
            columnList2.add(new ImageNormalItem(supplierCode, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmBatchPurchaseOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 进货日期
        String deliveryDate = pmBatchPurchaseOrder.deliveryDate;
        if (deliveryDate != null) {
            columnList2.add(new ImageNormalItem(deliveryDate, BASE_FONT_SIZE));
        }
        // 制单日期
        String billingDate = pmBatchPurchaseOrder.billingDate;
        if (billingDate != null) {
            columnList2.add(new ImageNormalItem(billingDate, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title and an optional address and phone line. Then come supplier name, payment order id,
     * payment time, amount, type and serial; with all six present they fill two bars.
     */
    private List<ImageNormalBar> getHeader(PmPaymentOrder pmPaymentOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 付款单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmPaymentOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmPaymentOrder.merchantAddress != null || pmPaymentOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmPaymentOrder.merchantAddress)) {
                text += pmPaymentOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmPaymentOrder.merchantPhone)) {
                text += pmPaymentOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 供应商名称
        String supplierName = pmPaymentOrder.supplierName;
        if (supplierName != null) {
            columnList2.add(new ImageNormalItem(supplierName, BASE_FONT_SIZE));
        }
        // 单据号
        String paymentOrderId = pmPaymentOrder.paymentOrderId;
        if (paymentOrderId != null) {
            columnList2.add(new ImageNormalItem(paymentOrderId, BASE_FONT_SIZE));
        }
        // 付款日期
        String paymentTime = pmPaymentOrder.paymentTime;
        if (paymentTime != null) {
            columnList2.add(new ImageNormalItem(paymentTime, BASE_FONT_SIZE));
        }
        // 付款金额
        String paymentAmount = pmPaymentOrder.paymentAmount;
        if (paymentAmount != null) {
            columnList2.add(new ImageNormalItem(paymentAmount, BASE_FONT_SIZE));
        }
        // 付款方式
        String paymentType = pmPaymentOrder.paymentType;
        if (paymentType != null) {
            columnList2.add(new ImageNormalItem(paymentType, BASE_FONT_SIZE));
        }
        // 备注
        String serial = pmPaymentOrder.serial;
        if (serial != null) {
            columnList2.add(new ImageNormalItem(serial, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then test unit, sampling date, detection method, test project and inspector. Each
     * non-null value gets its own bar in the left slot, and there is no address line.
     */
    private List<ImageNormalBar> getHeader(PmPrTestOrder pmPrTestOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 质检标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmPrTestOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 质检单位
        String testUnit = pmPrTestOrder.testUnit;
        if (testUnit != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(testUnit, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 取样日期
        String sampleTestDate = pmPrTestOrder.sampleTestDate;
        if (sampleTestDate != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(sampleTestDate, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 检验方法
        String detectionMethod = pmPrTestOrder.detectionMethod;
        if (detectionMethod != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(detectionMethod, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 检验项目
        String testProject = pmPrTestOrder.testProject;
        if (testProject != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(testProject, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 检验人员
        String inspector = pmPrTestOrder.inspector;
        if (inspector != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(inspector, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * The fullest header. It has an optional QR code beside the title, a centred total line, a
     * centred address and phone line, up to sixteen fields packed three per bar, and a final
     * left-aligned custom total line. Among the shown builders, only this header sets align.
     * Sixteen present fields give five full bars and a sixth bar with one item.
     */
    private List<ImageNormalBar> getHeader(PmSalesOrder pmSalesOrder) throws Exception {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        String qrCodeUrl = null;
        Bitmap qrCodeBitmap = null;
        ImageNormalItem qrCode = null;

        // 商号收款二维码
        qrCodeUrl = pmSalesOrder.receivePaymentQrCodeUrl;
        // The QR code is built only when its switch is on and the URL is non-empty. A failed
        // encoding throws before any header bar has been added.
        if (pmSalesOrder.receivePaymentQrCodeSwitch && !TextUtils.isEmpty(qrCodeUrl)) {
            qrCodeBitmap = QrCodeEncoder.encodeToBitmap(qrCodeUrl, QR_CODE_SIZE);
            if (qrCodeBitmap == null) {
                throw new Exception("create qrCodeBitmap failed");
            }
            qrCode = new ImageNormalItem(qrCodeUrl, qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight());
            qrCode.qrCodeBitmap = qrCodeBitmap;
            qrCode.isQrCode = true;
        }

        ImageNormalBar imageNormalBar = null;

        // 销售单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmSalesOrder.title, BASE_FONT_SIZE * 2, true), qrCode);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        // setWidthAndHeight never touches align, so this can be set before or after sizing with
        // the same result.
        imageNormalBar.align = PmPage.Align.CENTER;
        imageNormalBars.add(imageNormalBar);

        // 表头自定义总行
        String headerCustomFieldTotalLine = pmSalesOrder.headerCustomFieldTotalLine;
        if (headerCustomFieldTotalLine != null) {
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(headerCustomFieldTotalLine, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBar.align = PmPage.Align.CENTER;
            imageNormalBars.add(imageNormalBar);
        }

        // 商号地址 + 商号电话
        if (pmSalesOrder.merchantAddress != null || pmSalesOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmSalesOrder.merchantAddress)) {
                text += pmSalesOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmSalesOrder.merchantPhone)) {
                text += pmSalesOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBar.align = PmPage.Align.CENTER;
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户名称
        String clientName = pmSalesOrder.clientName;
        if (clientName != null) {
            columnList2.add(new ImageNormalItem(clientName, BASE_FONT_SIZE));
        }
        // 客户编号
        String clientNumber = pmSalesOrder.clientNumber;
        if (clientNumber != null) {
            columnList2.add(new ImageNormalItem(clientNumber, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmSalesOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 配送路线
        String route = pmSalesOrder.route;
        if (route != null) {
            columnList2.add(new ImageNormalItem(route, BASE_FONT_SIZE));
        }
        // 配送日期
        String deliveryDate = pmSalesOrder.deliveryDate;
        if (deliveryDate != null) {
            columnList2.add(new ImageNormalItem(deliveryDate, BASE_FONT_SIZE));
        }
        // 制单日期
        String billingDate = pmSalesOrder.billingDate;
        if (billingDate != null) {
            columnList2.add(new ImageNormalItem(billingDate, BASE_FONT_SIZE));
        }
        // 打印日期
        String printDate = pmSalesOrder.printDate;
        if (printDate != null) {
            columnList2.add(new ImageNormalItem(printDate, BASE_FONT_SIZE));
        }
        // 所属部门
        String department = pmSalesOrder.department;
        if (department != null) {
            columnList2.add(new ImageNormalItem(department, BASE_FONT_SIZE));
        }
        // 件数
        String pieceNumberText = pmSalesOrder.pieceNumberText;
        if (pieceNumberText != null) {
            columnList2.add(new ImageNormalItem(pieceNumberText, BASE_FONT_SIZE));
        }
        // 结款方式
        String settlementMethod = pmSalesOrder.settlementMethod;
        if (settlementMethod != null) {
            columnList2.add(new ImageNormalItem(settlementMethod, BASE_FONT_SIZE));
        }
        // 支付方式
        String payMethod = pmSalesOrder.payMethod;
        if (payMethod != null) {
            columnList2.add(new ImageNormalItem(payMethod, BASE_FONT_SIZE));
        }
        // 自定义1
        String headerCustomField1 = pmSalesOrder.headerCustomField1;
        if (headerCustomField1 != null) {
            columnList2.add(new ImageNormalItem(headerCustomField1, BASE_FONT_SIZE));
        }
        // 自定义2
        String headerCustomField2 = pmSalesOrder.headerCustomField2;
        if (headerCustomField2 != null) {
            columnList2.add(new ImageNormalItem(headerCustomField2, BASE_FONT_SIZE));
        }
        // 自定义3
        String headerCustomField3 = pmSalesOrder.headerCustomField3;
        if (headerCustomField3 != null) {
            columnList2.add(new ImageNormalItem(headerCustomField3, BASE_FONT_SIZE));
        }
        // 自定义4
        String headerCustomField4 = pmSalesOrder.headerCustomField4;
        if (headerCustomField4 != null) {
            columnList2.add(new ImageNormalItem(headerCustomField4, BASE_FONT_SIZE));
        }
        // 自定义5
        String headerCustomField5 = pmSalesOrder.headerCustomField5;
        if (headerCustomField5 != null) {
            columnList2.add(new ImageNormalItem(headerCustomField5, BASE_FONT_SIZE));
        }

        // Packing runs before the last custom total line is added, so that line always follows the
        // packed fields on a bar of its own.
        addNormalBar(imageNormalBars, columnList2);

        // 自定义6-总行
        String headerCustomField6TotalLine = pmSalesOrder.headerCustomField6TotalLine;
        if (headerCustomField6TotalLine != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(headerCustomField6TotalLine, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBar.align = PmPage.Align.LEFT;
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * A title, then an optional address and phone line, then client name and number, order id,
     * return date and serial, packed into bars of three and two.
     */
    private List<ImageNormalBar> getHeader(PmGoodsReturnOrder pmGoodsReturnOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 退货单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmGoodsReturnOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmGoodsReturnOrder.merchantAddress != null || pmGoodsReturnOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmGoodsReturnOrder.merchantAddress)) {
                text += pmGoodsReturnOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmGoodsReturnOrder.merchantPhone)) {
                text += pmGoodsReturnOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户名称
        String clientName = pmGoodsReturnOrder.clientName;
        if (clientName != null) {
            columnList2.add(new ImageNormalItem(clientName, BASE_FONT_SIZE));
        }
        // 客户编号
        String clientNumber = pmGoodsReturnOrder.clientNumber;
        if (clientNumber != null) {
            columnList2.add(new ImageNormalItem(clientNumber, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmGoodsReturnOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 退货日期
        String billingDate = pmGoodsReturnOrder.billingDate;
        if (billingDate != null) {
            columnList2.add(new ImageNormalItem(billingDate, BASE_FONT_SIZE));
        }
        // 备注
        String serial = pmGoodsReturnOrder.serial;
        if (serial != null) {
            columnList2.add(new ImageNormalItem(serial, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title and an optional address and phone line. Then client name, order id, receive time,
     * amount, type and serial fill two bars of three when all are present.
     */
    private List<ImageNormalBar> getHeader(PmReceivePaymentOrder pmReceivePaymentOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();
        ImageNormalBar imageNormalBar = null;

        // 收款单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmReceivePaymentOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmReceivePaymentOrder.merchantAddress != null || pmReceivePaymentOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmReceivePaymentOrder.merchantAddress)) {
                text += pmReceivePaymentOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmReceivePaymentOrder.merchantPhone)) {
                text += pmReceivePaymentOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户名称
        String clientName = pmReceivePaymentOrder.clientName;
        if (clientName != null) {
            columnList2.add(new ImageNormalItem(clientName, BASE_FONT_SIZE));
        }
        // 单据号
        String receivePaymentOrderId = pmReceivePaymentOrder.receivePaymentOrderId;
        if (receivePaymentOrderId != null) {
            columnList2.add(new ImageNormalItem(receivePaymentOrderId, BASE_FONT_SIZE));
        }
        // 收款日期
        String receivePaymentTime = pmReceivePaymentOrder.receivePaymentTime;
        if (receivePaymentTime != null) {
            columnList2.add(new ImageNormalItem(receivePaymentTime, BASE_FONT_SIZE));
        }
        // 收款金额
        String receivePaymentAmount = pmReceivePaymentOrder.receivePaymentAmount;
        if (receivePaymentAmount != null) {
            columnList2.add(new ImageNormalItem(receivePaymentAmount, BASE_FONT_SIZE));
        }
        // 收款方式
        String receivePaymentType = pmReceivePaymentOrder.receivePaymentType;
        if (receivePaymentType != null) {
            columnList2.add(new ImageNormalItem(receivePaymentType, BASE_FONT_SIZE));
        }
        // 备注
        String serial = pmReceivePaymentOrder.serial;
        if (serial != null) {
            columnList2.add(new ImageNormalItem(serial, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then the warehouse name and query time side by side in one bar. There is no address
     * line.
     */
    private List<ImageNormalBar> getHeader(PmStockQueryStaOrder pmStockQueryStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 商品库存查询导出标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmStockQueryStaOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 仓库
        String warehouseName = pmStockQueryStaOrder.warehouseName;
        if (warehouseName != null) {
            columnList2.add(new ImageNormalItem(warehouseName, BASE_FONT_SIZE));
        }
        // 查询日期
        String queryTime = pmStockQueryStaOrder.queryTime;
        if (queryTime != null) {
            columnList2.add(new ImageNormalItem(queryTime, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * There is no title bar here. The order id and the billing date each get their own bar with
     * the text in the middle slot. If both are null the header is empty, and the first table row
     * becomes the first bar of the layout.
     */
    private List<ImageNormalBar> getHeader(PmSalesSimpleOrder pmSalesSimpleOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 单据号
        String orderId = pmSalesSimpleOrder.orderId;
        if (orderId != null) {
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(orderId, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 制单日期
        String billingDate = pmSalesSimpleOrder.billingDate;
        if (billingDate != null) {
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(billingDate, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        return imageNormalBars;
    }

    /**
     * A title, then the client name alone in the left slot of one bar when present.
     */
    private List<ImageNormalBar> getHeader(PmSalesStaOrder pmSalesStaOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 销售统计表标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmSalesStaOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 客户名称
        String clientName = pmSalesStaOrder.clientName;
        if (clientName != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(clientName, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * A title, then the statistics date and the client name, each on its own bar in the left slot.
     */
    private List<ImageNormalBar> getHeader(PmSalesStaAllOrder pmSalesStaAllOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 销售汇总统计表标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmSalesStaAllOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 统计日期
        String staDate = pmSalesStaAllOrder.staDate;
        if (staDate != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(staDate, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 客户名称
        String clientName = pmSalesStaAllOrder.clientName;
        if (clientName != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(clientName, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * A title, then address and phone combined under the same rules as the other headers. Up to
     * eight fields follow, packed three per bar: client name and number, order id, delivery and
     * billing dates, serial, department and piece count.
     */
    private List<ImageNormalBar> getHeader(PmSortOrder pmSortOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 分拣标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmSortOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址
        String merchantAddress = pmSortOrder.merchantAddress;
        // 商号电话
        String merchantPhone = pmSortOrder.merchantPhone;
        // Reads both values into locals first. The empty-string and spacing rules are the same as
        // in the other headers.
        if (merchantAddress != null || merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(merchantAddress)) {
                text += merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(merchantPhone)) {
                text += merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        List<ImageNormalItem> columnList2 = new ArrayList<>();

        // 客户名称
        String clientName = pmSortOrder.clientName;
        if (clientName != null) {
            columnList2.add(new ImageNormalItem(clientName, BASE_FONT_SIZE));
        }
        // 客户编号
        String clientNumber = pmSortOrder.clientNumber;
        if (clientNumber != null) {
            columnList2.add(new ImageNormalItem(clientNumber, BASE_FONT_SIZE));
        }
        // 单据号
        String orderId = pmSortOrder.orderId;
        if (orderId != null) {
            columnList2.add(new ImageNormalItem(orderId, BASE_FONT_SIZE));
        }
        // 配送日期
        String deliveryDate = pmSortOrder.deliveryDate;
        if (deliveryDate != null) {
            columnList2.add(new ImageNormalItem(deliveryDate, BASE_FONT_SIZE));
        }
        // 制单日期
        String billingDate = pmSortOrder.billingDate;
        if (billingDate != null) {
            columnList2.add(new ImageNormalItem(billingDate, BASE_FONT_SIZE));
        }
        // 备注
        String serial = pmSortOrder.serial;
        if (serial != null) {
            columnList2.add(new ImageNormalItem(serial, BASE_FONT_SIZE));
        }
        // 所属部门
        String department = pmSortOrder.department;
        if (department != null) {
            columnList2.add(new ImageNormalItem(department, BASE_FONT_SIZE));
        }
        // 件数
        String pieceNumberText = pmSortOrder.pieceNumberText;
        if (pieceNumberText != null) {
            columnList2.add(new ImageNormalItem(pieceNumberText, BASE_FONT_SIZE));
        }

        addNormalBar(imageNormalBars, columnList2);

        return imageNormalBars;
    }

    /**
     * A title, then the delivery date and the client name on separate bars in the left slot.
     */
    private List<ImageNormalBar> getHeader(PmSortStaAllOrder pmSortStaAllOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 分拣汇总统计表标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmSortStaAllOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 配送日期
        String deliveryDate = pmSortStaAllOrder.deliveryDate;
        if (deliveryDate != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(deliveryDate, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        // 客户名称
        String clientName = pmSortStaAllOrder.clientName;
        if (clientName != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(clientName, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * A title and an optional address and phone line. Supplier, buyer and delivery date each get a
     * bar of their own in the left slot instead of sharing one.
     */
    private List<ImageNormalBar> getHeader(PmPurchaseOrder pmPurchaseOrder) {
        List<ImageNormalBar> imageNormalBars = new ArrayList<>();

        ImageNormalBar imageNormalBar = null;

        // 采购单标题
        imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(pmPurchaseOrder.title, BASE_FONT_SIZE * 2, true), null);
        imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
        imageNormalBars.add(imageNormalBar);

        // 商号地址 + 商号电话
        if (pmPurchaseOrder.merchantAddress != null || pmPurchaseOrder.merchantPhone != null) {
            String text = "";
            if (!TextUtils.isEmpty(pmPurchaseOrder.merchantAddress)) {
                text += pmPurchaseOrder.merchantAddress;
            }
            if (!TextUtils.isEmpty(text)) {
                text += "       ";
            }
            if (!TextUtils.isEmpty(pmPurchaseOrder.merchantPhone)) {
                text += pmPurchaseOrder.merchantPhone;
            }
            imageNormalBar = new ImageNormalBar(null, new ImageNormalItem(text, BASE_FONT_SIZE), null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        // 供应商
        String supplier = pmPurchaseOrder.supplier;
        if (supplier != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(supplier, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 采购员
        String buyer = pmPurchaseOrder.buyer;
        if (buyer != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(buyer, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }
        // 配送日期
        String deliveryDate = pmPurchaseOrder.deliveryDate;
        if (deliveryDate != null) {
            imageNormalBar = new ImageNormalBar(new ImageNormalItem(deliveryDate, BASE_FONT_SIZE), null, null);
            imageNormalBar.setWidthAndHeight(this.innerWidth, this.marginStart, this.marginEnd);
            imageNormalBars.add(imageNormalBar);
        }

        return imageNormalBars;
    }

    /**
     * Adds a content height to padding, item spacing and logo height. Table cells call it with the
     * wrapped text height and half the base font twice, so a 24-pixel text becomes 24 + 10 + 10 =
     * 44.
     */
    public static int calHeight(int itemHeight, int itemHeightPadding, int orderItemSpacing, int logoHeight) {
        return itemHeight + itemHeightPadding + orderItemSpacing + logoHeight;
    }

    /**
     * Width of columnCount equal columns of contentWidth, plus fixed margin, spacing and padding
     * terms. caclInnerWidth calls it with BASE_FONT_SIZE as the count, half the paper width as the
     * column width and every other term 0.
     */
    public static int calWidth(int columnCount, int contentWidth, int orderItemMargin,
                               int columnSpacing, int paperPadding) {
        return columnCount * contentWidth + orderItemMargin + columnSpacing + paperPadding;
    }

    /**
     * Turns each row of the order's cell items into a measured ImageCellBar without any column
     * merging. initAfter uses this overload.
     */
    public List<ImageCellBar> getCellList(PmOrder pmOrder) {
        List<List<PmPage.CellItem>> entityList = pmOrder.getCellItemList();
        List<ImageCellBar> cellBarList = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            ImageCellBar imageCellBar = getImageCellBar(entityList.get(i));
            // Only the first row is flagged as the title row. Its top margin is half its largest
            // font, 10 pixels at the default base size, and other rows keep a top margin of 0.
            // When the header is empty, getBaseBarList later replaces this margin with the page
            // top margin.
            if (i == 0) {
                imageCellBar.title = true;
                imageCellBar.marginTop = imageCellBar.getMargin();
            }
            cellBarList.add(imageCellBar);
        }
        return cellBarList;
    }

    /**
     * Works like the plain overload, but first scans every row for the largest column count,
     * counting a null row as 0. That count is passed on so that a short row's last cell can be
     * marked to span to the final column. For rows of 4, 2 and 4 cells the count is 4, and the
     * middle row's second cell spans columns 1 to 3.
     */
    public List<ImageCellBar> getCellList(PmOrder pmOrder, boolean cellMergable) {
        List<List<PmPage.CellItem>> entityList = pmOrder.getCellItemList();
        // 获取列数
        int columnSize = 0;
        for (List<PmPage.CellItem> entity : entityList) {
            int curColumnSize = 0;
            if (entity != null) {
                curColumnSize = entity.size();
            }
            if (curColumnSize > columnSize) {
                columnSize = curColumnSize;
            }
        }
        List<ImageCellBar> cellBarList = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            ImageCellBar imageCellBar = getImageCellBar(entityList.get(i), columnSize, cellMergable);
            if (i == 0) {
                imageCellBar.title = true;
                imageCellBar.marginTop = imageCellBar.getMargin();
            }
            cellBarList.add(imageCellBar);
        }
        return cellBarList;
    }

    public int getHeight() {
        return this.height;
    }

    // 生成CellBar（每行数据）
    protected ImageCellBar getImageCellBar(List<PmPage.CellItem> cellItemList) {
        // Splits innerWidth among the row's cells in proportion to each cell's ratio and measures
        // each cell's text wrapped at its column width. Each cell is its wrapped height plus half
        // the base font above and below, and the bar is as tall as its tallest cell. A row with no
        // cells, or with ratios summing to 0 or less, yields a bar with no items and height 0.
        List<ImageCellItem> cellItemList2 = new ArrayList<>();

        int ratioSum = 0;
        for (PmPage.CellItem cellItem: cellItemList) {
            ratioSum += cellItem.getRatio();
        }
        int itemHeight = 0;
        if (ratioSum > 0) {
            ImageCellItem imageCellItem = null;
            int leftWidth = this.innerWidth;
            int indexStart, columnWidth, tempHeight;
            // Padding added above and below each cell's wrapped text: 10 pixels at the default
            // base size.
            indexStart = BASE_FONT_SIZE / 2;
            for (int i = 0; i < cellItemList.size(); i++) {
                PmPage.CellItem cellItem = cellItemList.get(i);
                // 按各列比例分配宽度，直接向下取整，余下宽度给最后一列
                columnWidth = (int) MathUtils.multiply2(MathUtils.divide2(cellItem.getRatio(), ratioSum), this.innerWidth);
                leftWidth -= columnWidth;
                if (i == cellItemList.size() - 1) {
                    columnWidth += leftWidth;
                }
                String text = cellItem.getMidText();
                // Only the middle text is wrapped and measured. The left and right texts are
                // copied onto the item below but add nothing to its height.
                tempHeight = calHeight(calHeight(text, BASE_FONT_SIZE, false, columnWidth), indexStart, indexStart, 0);
                if (tempHeight > itemHeight) {
                    // 最终行高为该行中高度最大的列的高度
                    itemHeight = tempHeight;
                }
                // This item's getWidth and getHeight report the column width and the padded cell
                // height, not the text's own measured size.
                imageCellItem = new ImageCellItem(text, BASE_FONT_SIZE, columnWidth, tempHeight);
                imageCellItem.leftText = cellItem.leftText;
                imageCellItem.rightText = cellItem.rightText;
                cellItemList2.add(imageCellItem);
            }
        }

        ImageCellBar imageCellBar = new ImageCellBar(cellItemList2);
        imageCellBar.width = this.innerWidth;
        imageCellBar.height = itemHeight;
        imageCellBar.marginStart = this.marginStart;
        imageCellBar.marginEnd = this.marginEnd;
        // Top and bottom margins stay 0 here; getCellList sets the first row's top margin and
        // getBaseBarList sets the page margins.
        return imageCellBar;
    }

    // 生成CellBar（每行数据），可将末列合并到最大列数
    protected ImageCellBar getImageCellBar(List<PmPage.CellItem> cellItemList, int columnSize, boolean cellMergable) {
        // Sizes cells exactly like the overload without merging. The only extra step marks the
        // last cell of a row that has fewer cells than columnSize.
        List<ImageCellItem> cellItemList2 = new ArrayList<>();

        int ratioSum = 0;
        for (PmPage.CellItem cellItem: cellItemList) {
            ratioSum += cellItem.getRatio();
        }
        int itemHeight = 0;
        if (ratioSum > 0) {
            ImageCellItem imageCellItem = null;
            int leftWidth = this.innerWidth;
            int indexStart, columnWidth, tempHeight;
            indexStart = BASE_FONT_SIZE / 2;
            for (int i = 0; i < cellItemList.size(); i++) {
                PmPage.CellItem cellItem = cellItemList.get(i);
                // 按各列比例分配宽度，直接向下取整，余下宽度给最后一列
                columnWidth = (int) MathUtils.multiply2(MathUtils.divide2(cellItem.getRatio(), ratioSum), this.innerWidth);
                leftWidth -= columnWidth;
                if (i == cellItemList.size() - 1) {
                    columnWidth += leftWidth;
                }
                String text = cellItem.getMidText();
                tempHeight = calHeight(calHeight(text, BASE_FONT_SIZE, false, columnWidth), indexStart, indexStart, 0);
                if (tempHeight > itemHeight) {
                    // 最终行高为该行中高度最大的列的高度
                    itemHeight = tempHeight;
                }
                imageCellItem = new ImageCellItem(text, BASE_FONT_SIZE, columnWidth, tempHeight);
                imageCellItem.leftText = cellItem.leftText;
                imageCellItem.rightText = cellItem.rightText;
                // 本行列数不足时，末列合并到最后一列
                if (cellMergable && i == cellItemList.size() - 1) {
                    int lastColumn = columnSize - 1;
                    if (i < lastColumn) {
                        imageCellItem.mergable = true;
                        imageCellItem.mergeColumnStart = i;
                        imageCellItem.mergeColumnEnd = lastColumn;
                    }
                }
                cellItemList2.add(imageCellItem);
            }
        }

        ImageCellBar imageCellBar = new ImageCellBar(cellItemList2);
        imageCellBar.width = this.innerWidth;
        imageCellBar.height = itemHeight;
        imageCellBar.marginStart = this.marginStart;
        imageCellBar.marginEnd = this.marginEnd;
        return imageCellBar;
    }

    public List<BaseBar> getList() {
        return this.list;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Each typed constructor runs the same three steps in the same order. initBefore sets
     * innerWidth and the margins, which getHeader and getFooter copy onto every bar they build.
     * initAfter then reads the assigned header and footer to build the joined list and the totals.
     * Running the builders first would size their bars against a zero width, and assigning header
     * or footer after initAfter would leave them out of the list.
     */
    public PmImage(PmGoodsInOrder pmGoodsInOrder) {
        initBefore(pmGoodsInOrder);
        this.header = getHeader(pmGoodsInOrder);
        this.footer = getFooter(pmGoodsInOrder);
        initAfter(pmGoodsInOrder);
    }

    public PmImage(PmGoodsInReturnOrder pmGoodsInReturnOrder) {
        initBefore(pmGoodsInReturnOrder);
        this.header = getHeader(pmGoodsInReturnOrder);
        this.footer = getFooter(pmGoodsInReturnOrder);
        initAfter(pmGoodsInReturnOrder);
    }

    /**
     * Throws when the payment QR bitmap cannot be created inside getHeader. No instance is
     * produced in that case.
     */
    public PmImage(PmReconciliationOrder pmReconciliationOrder) throws Exception {
        initBefore(pmReconciliationOrder);
        this.header = getHeader(pmReconciliationOrder);
        this.footer = getFooter(pmReconciliationOrder);
        initAfter(pmReconciliationOrder);
    }

    /**
     * Throws for the same QR failure as the reconciliation constructor. The exception comes from
     * getHeader before the footer is built.
     */
    public PmImage(PmSalesOrder pmSalesOrder) throws Exception {
        initBefore(pmSalesOrder);
        this.header = getHeader(pmSalesOrder);
        this.footer = getFooter(pmSalesOrder);
        initAfter(pmSalesOrder);
    }

    public PmImage(PmSortOrder pmSortOrder) {
        initBefore(pmSortOrder);
        this.header = getHeader(pmSortOrder);
        this.footer = getFooter(pmSortOrder);
        initAfter(pmSortOrder);
    }

    public PmImage(PmPurchaseOrder pmPurchaseOrder) {
        initBefore(pmPurchaseOrder);
        this.header = getHeader(pmPurchaseOrder);
        this.footer = getFooter(pmPurchaseOrder);
        initAfter(pmPurchaseOrder);
    }

    public PmImage(PmQuotationOrder pmQuotationOrder) {
        initBefore(pmQuotationOrder);
        this.header = getHeader(pmQuotationOrder);
        this.footer = getFooter(pmQuotationOrder);
        initAfter(pmQuotationOrder);
    }

    public PmImage(PmSalesStaOrder pmSalesStaOrder) {
        initBefore(pmSalesStaOrder);
        this.header = getHeader(pmSalesStaOrder);
        this.footer = getFooter(pmSalesStaOrder);
        initAfter(pmSalesStaOrder);
    }

    public PmImage(PmSalesStaAllOrder pmSalesStaAllOrder) {
        initBefore(pmSalesStaAllOrder);
        this.header = getHeader(pmSalesStaAllOrder);
        this.footer = getFooter(pmSalesStaAllOrder);
        initAfter(pmSalesStaAllOrder);
    }

    public PmImage(PmPrTestOrder pmPrTestOrder) {
        initBefore(pmPrTestOrder);
        this.header = getHeader(pmPrTestOrder);
        this.footer = getFooter(pmPrTestOrder);
        initAfter(pmPrTestOrder);
    }

    public PmImage(PmGoodsReturnOrder pmGoodsReturnOrder) {
        initBefore(pmGoodsReturnOrder);
        this.header = getHeader(pmGoodsReturnOrder);
        this.footer = getFooter(pmGoodsReturnOrder);
        initAfter(pmGoodsReturnOrder);
    }

    public PmImage(PmReceivePaymentOrder pmReceivePaymentOrder) {
        initBefore(pmReceivePaymentOrder);
        this.header = getHeader(pmReceivePaymentOrder);
        this.footer = getFooter(pmReceivePaymentOrder);
        initAfter(pmReceivePaymentOrder);
    }

    /**
     * The footer for this type is empty, so the last table row receives the page bottom margin.
     */
    public PmImage(PmReceivePaymentStaOrder pmReceivePaymentStaOrder) {
        initBefore(pmReceivePaymentStaOrder);
        this.header = getHeader(pmReceivePaymentStaOrder);
        this.footer = getFooter(pmReceivePaymentStaOrder);
        initAfter(pmReceivePaymentStaOrder);
    }

    /**
     * Empty footer here too; the layout ends with the last table row.
     */
    public PmImage(PmPaymentStaOrder pmPaymentStaOrder) {
        initBefore(pmPaymentStaOrder);
        this.header = getHeader(pmPaymentStaOrder);
        this.footer = getFooter(pmPaymentStaOrder);
        initAfter(pmPaymentStaOrder);
    }

    /**
     * Empty footer, so the bar list is the header followed by the table rows.
     */
    public PmImage(PmGoodsInStaAllOrder pmGoodsInStaAllOrder) {
        initBefore(pmGoodsInStaAllOrder);
        this.header = getHeader(pmGoodsInStaAllOrder);
        this.footer = getFooter(pmGoodsInStaAllOrder);
        initAfter(pmGoodsInStaAllOrder);
    }

    public PmImage(PmInventoryOrder pmInventoryOrder) {
        initBefore(pmInventoryOrder);
        this.header = getHeader(pmInventoryOrder);
        this.footer = getFooter(pmInventoryOrder);
        initAfter(pmInventoryOrder);
    }

    public PmImage(PmPaymentOrder pmPaymentOrder) {
        initBefore(pmPaymentOrder);
        this.header = getHeader(pmPaymentOrder);
        this.footer = getFooter(pmPaymentOrder);
        initAfter(pmPaymentOrder);
    }

    /**
     * Empty footer; only the header bars and table rows make up the list.
     */
    public PmImage(PmSortStaAllOrder pmSortStaAllOrder) {
        initBefore(pmSortStaAllOrder);
        this.header = getHeader(pmSortStaAllOrder);
        this.footer = getFooter(pmSortStaAllOrder);
        initAfter(pmSortStaAllOrder);
    }

    /**
     * Neither a title bar nor a footer is produced for this type, so the layout can begin with the
     * order id bar or directly with the first table row.
     */
    public PmImage(PmSalesSimpleOrder pmSalesSimpleOrder) {
        initBefore(pmSalesSimpleOrder);
        this.header = getHeader(pmSalesSimpleOrder);
        this.footer = getFooter(pmSalesSimpleOrder);
        initAfter(pmSalesSimpleOrder);
    }

    public PmImage(PmInStockOrder pmInStockOrder) {
        initBefore(pmInStockOrder);
        this.header = getHeader(pmInStockOrder);
        this.footer = getFooter(pmInStockOrder);
        initAfter(pmInStockOrder);
    }

    public PmImage(PmOutStockOrder pmOutStockOrder) {
        initBefore(pmOutStockOrder);
        this.header = getHeader(pmOutStockOrder);
        this.footer = getFooter(pmOutStockOrder);
        initAfter(pmOutStockOrder);
    }

    public PmImage(PmFollowCarOrder pmFollowCarOrder) {
        initBefore(pmFollowCarOrder);
        this.header = getHeader(pmFollowCarOrder);
        this.footer = getFooter(pmFollowCarOrder);
        initAfter(pmFollowCarOrder);
    }

    public PmImage(PmDebtForwardOrder pmDebtForwardOrder) {
        initBefore(pmDebtForwardOrder);
        this.header = getHeader(pmDebtForwardOrder);
        this.footer = getFooter(pmDebtForwardOrder);
        initAfter(pmDebtForwardOrder);
    }

    public PmImage(PmRouteSta pmRouteSta) {
        initBefore(pmRouteSta);
        this.header = getHeader(pmRouteSta);
        this.footer = getFooter(pmRouteSta);
        initAfter(pmRouteSta);
    }

    public PmImage(PmPoultryInventoryOrder pmPoultryInventoryOrder) {
        initBefore(pmPoultryInventoryOrder);
        this.header = getHeader(pmPoultryInventoryOrder);
        this.footer = getFooter(pmPoultryInventoryOrder);
        initAfter(pmPoultryInventoryOrder);
    }

    public PmImage(PmStockQueryStaOrder pmStockQueryStaOrder) {
        initBefore(pmStockQueryStaOrder);
        this.header = getHeader(pmStockQueryStaOrder);
        this.footer = getFooter(pmStockQueryStaOrder);
        initAfter(pmStockQueryStaOrder);
    }

    public PmImage(PmInventorySummaryStaOrder pmInventorySummaryStaOrder) {
        initBefore(pmInventorySummaryStaOrder);
        this.header = getHeader(pmInventorySummaryStaOrder);
        this.footer = getFooter(pmInventorySummaryStaOrder);
        initAfter(pmInventorySummaryStaOrder);
    }

    public PmImage(PmBatchPurchaseOrder pmBatchPurchaseOrder) {
        initBefore(pmBatchPurchaseOrder);
        this.header = getHeader(pmBatchPurchaseOrder);
        this.footer = getFooter(pmBatchPurchaseOrder);
        initAfter(pmBatchPurchaseOrder);
    }

    // 需在首个数据行、尾个数据行添加上下边距
    private void initAfter(PmOrder pmOrder) {
        // Builds the table rows with the overload that never merges cells, then the joined bar
        // list, then width and height. calcHeight reads the margins that getBaseBarList writes
        // onto the first and last bar, so the list must exist before the height is summed.
        this.cellList = this.getCellList(pmOrder);
        this.list = this.getBaseBarList();
        this.width = calcWidth();
        this.height = calcHeight();
    }

    private void initBefore(PmOrder pmOrder) {
        // The inner width comes from the order's paper width, and all four margins are set to
        // BASE_FONT_SIZE. This must run before getHeader and getFooter, because every bar copies
        // innerWidth and the side margins when it is sized.
        this.innerWidth = caclInnerWidth(pmOrder);
        this.marginStart = BASE_FONT_SIZE;
        this.marginEnd = BASE_FONT_SIZE;
        this.marginTop = BASE_FONT_SIZE;
        this.marginBottom = BASE_FONT_SIZE;
    }

    /**
     * A table cell holding the middle text, optional left and right texts and a merge span. The
     * private width and height hold the column width and padded height given by getImageCellBar.
     * They are returned in place of the sizes the superclass constructor measured.
     */
    public static class ImageCellItem extends ImageNormalItem implements Cloneable {
        protected String leftText;
        /**
         * These merge fields hide the same-named fields in ImageNormalItem. Reads through an
         * ImageCellItem reference see the values getImageCellBar sets; reads through an
         * ImageNormalItem reference see the parent's separate copies.
         */
        public boolean mergable;
        public int mergeColumnEnd;
        public int mergeColumnStart;
        protected String rightText;
        private int width;
        private int height;

        /**
         * The superclass constructor still measures the text at fontSize, but the overridden
         * getWidth and getHeight return the values passed here instead.
         */
        public ImageCellItem(String text, int fontSize, int width, int height) {
            super(text, fontSize);
            this.width = width;
            this.height = height;
        }

        @Override
        public int getHeight() {
            return height;
        }

        public String getLeftText() {
            return leftText;
        }

        // 左文本、文本、右文本以空格拼接
        public String getMapText() {
            // Empty or null parts are dropped before joining. A cell with only middle text returns
            // that text unchanged, and a cell with no text at all returns an empty string.
            List<String> textList = new ArrayList<>();
            if (!TextUtils.isEmpty(leftText)) {
                textList.add(leftText);
            }
            if (!TextUtils.isEmpty(getText())) {
                textList.add(getText());
            }
            if (!TextUtils.isEmpty(rightText)) {
                textList.add(rightText);
            }
            return android.text.TextUtils.join(" ", textList);
        }

        public String getRightText() {
            return rightText;
        }

        @Override
        public int getWidth() {
            return width;
        }
    }

    /**
     * One piece of header, footer or cell text, or a QR code, with its size measured once at
     * construction. A later change to BASE_FONT_SIZE does not re-measure items that already exist.
     */
    public static class ImageNormalItem implements Cloneable {
        private boolean isQrCode;
        public boolean mergable;
        public int mergeColumnEnd;
        public int mergeColumnStart;
        private Bitmap qrCodeBitmap;
        private String text;
        private int fontSize;
        private int width;
        private int height;
        private boolean bold;

        /**
         * Stores only the text. Font size, width and height stay 0, so a bar holding only such
         * items has height 0.
         */
        public ImageNormalItem(String text) {
            this.text = text;
        }

        /**
         * Measures at regular weight, because bold is still false when the width and height are
         * computed.
         */
        public ImageNormalItem(String text, int fontSize) {
            this.text = text;
            this.fontSize = fontSize;
            this.width = PmImage.calWidth(text, fontSize, bold);
            this.height = PmImage.calHeight(fontSize, bold);
        }

        /**
         * Sets bold before measuring, so titles get the bold typeface's width and line height.
         */
        public ImageNormalItem(String text, int fontSize, boolean bold) {
            this.text = text;
            this.fontSize = fontSize;
            this.bold = bold;
            this.width = PmImage.calWidth(text, fontSize, this.bold);
            this.height = PmImage.calHeight(fontSize, this.bold);
        }

        /**
         * Takes the size as given without measuring any text. The QR code item uses it, with the
         * URL as text and the bitmap's dimensions as size, and its font size stays 0.
         */
        public ImageNormalItem(String text, int width, int height) {
            this.text = text;
            this.width = width;
            this.height = height;
        }

        public int getFontSize() {
            return fontSize;
        }

        public int getHeight() {
            return height;
        }

        public Bitmap getQrCodeBitmap() {
            return qrCodeBitmap;
        }

        public String getText() {
            return text;
        }

        public int getWidth() {
            return width;
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isQrCode() {
            return isQrCode;
        }
    }

    /**
     * One table row: its cells plus a flag for the first row. Width, height and side margins are
     * assigned directly by getImageCellBar, since the row has no setter for them.
     */
    public static class ImageCellBar extends BaseBar {
        protected boolean title;
        private List<ImageCellItem> list;

        public ImageCellBar(List<ImageCellItem> list) {
            this.list = list;
        }

        public List<ImageCellItem> getList() {
            return list;
        }

        /**
         * Half the largest cell font size, which getCellList uses as the first row's top margin.
         * This is 10 pixels when every cell uses the default base size, and 0 for a row with no
         * cells.
         */
        public int getMargin() {
            return getMaxFontSize() / 2;
        }

        /**
         * Starts from 0 and skips null entries, so an empty or null list yields 0.
         */
        public int getMaxFontSize() {
            int maxFontSize = 0;
            if (list != null) {
                Iterator<ImageCellItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    ImageNormalItem item = iterator.next();
                    if (item != null && item.getFontSize() > maxFontSize) {
                        maxFontSize = item.getFontSize();
                    }
                }
            }
            return maxFontSize;
        }

        public boolean isTitle() {
            return title;
        }
    }

    /**
     * A header or footer line with up to three slots. As an inner class it can only be created
     * through a PmImage instance. Its size is fixed by setWidthAndHeight, which every builder
     * above calls right after construction.
     */
    public class ImageNormalBar extends BaseBar {
        public ImageNormalItem left;
        public ImageNormalItem mid;
        public ImageNormalItem right;

        public ImageNormalBar(ImageNormalItem left, ImageNormalItem mid, ImageNormalItem right) {
            this.left = left;
            this.mid = mid;
            this.right = right;
        }

        /**
         * Half the largest font among the three slots: 20 for a title at double base size and 10
         * for a regular line. A QR item adds nothing because its font size is 0.
         */
        private int getMargin() {
            return getMaxFontSize() / 2;
        }

        /**
         * Null slots and slots with a font size of 0 or less count as 0, so a bar with no measured
         * text returns 0.
         */
        private int getMaxFontSize() {
            int maxFontSize;
            if (left != null && left.fontSize > 0) {
                maxFontSize = left.fontSize;
            } else {
                maxFontSize = 0;
            }
            if (mid != null && mid.fontSize > maxFontSize) {
                maxFontSize = mid.fontSize;
            }
            return right != null && right.fontSize > maxFontSize ? right.fontSize : maxFontSize;
        }

        /**
         * The tallest item among the three slots. For a title bar with a QR code, the larger of
         * the bitmap height and the bold title's line height wins.
         */
        private int getMaxHeight() {
            int maxHeight;
            if (left != null && left.getHeight() > 0) {
                maxHeight = left.getHeight();
            } else {
                maxHeight = 0;
            }
            if (mid != null && mid.getHeight() > maxHeight) {
                maxHeight = mid.getHeight();
            }
            return right != null && right.getHeight() > maxHeight ? right.getHeight() : maxHeight;
        }

        /**
         * Passes the tallest item height through the shared sum with every other term 0, so the
         * bar is exactly as tall as its tallest item, with no padding.
         */
        public int calHeight() {
            return PmImage.calHeight(getMaxHeight(), 0, 0, 0);
        }

        // 左、中、右文本以空格拼接
        public String getMapText() {
            // Null slots and empty texts are skipped. A title bar with only its middle slot filled
            // returns the title alone.
            List<String> textList = new ArrayList<>();
            if (left != null && !TextUtils.isEmpty(left.getText())) {
                textList.add(left.getText());
            }
            if (mid != null && !TextUtils.isEmpty(mid.getText())) {
                textList.add(mid.getText());
            }
            if (right != null && !TextUtils.isEmpty(right.getText())) {
                textList.add(right.getText());
            }
            return android.text.TextUtils.join(" ", textList);
        }

        /**
         * Width becomes the given inner width, height the tallest item, and the top margin half
         * the largest font. The bottom margin stays 0 unless getBaseBarList later makes this the
         * last bar. Item sizes must already be final, because nothing recalculates the bar
         * afterwards.
         */
        public void setWidthAndHeight(int width, int marginStart, int marginEnd) {
            this.width = width;
            this.height = calHeight();
            this.marginTop = getMargin();
            this.marginStart = marginStart;
            this.marginEnd = marginEnd;
        }
    }

    /**
     * Shared geometry for header, footer and table bars: a width, a height and four margins in
     * pixels, plus an optional alignment. PmImage code writes the fields directly, and this class
     * exposes them only through getters.
     */
    public static class BaseBar {
        protected PmPage.Align align;
        protected int height;
        protected int marginBottom;
        protected int marginEnd;
        protected int marginStart;
        protected int marginTop;
        protected int width;

        public PmPage.Align getAlign() {
            return align;
        }

        // Excel 对齐方式：1 左，2 居中，3 右
        public Short getExcelAlign() {
            // Only the three listed alignments map to a code, and an unset align returns null.
            // Among the shown builders only the PmSalesOrder header sets align, so every other bar
            // returns null here.
            if (align == PmPage.Align.LEFT) {
                return (short) 1;
            }
            if (align == PmPage.Align.CENTER) {
                return (short) 2;
            }
            if (align == PmPage.Align.RIGHT) {
                return (short) 3;
            }
            return null;
        }

        public int getHeight() {
            return height;
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public int getMarginEnd() {
            return marginEnd;
        }

        public int getMarginStart() {
            return marginStart;
        }

        public int getMarginTop() {
            return marginTop;
        }

        public int getWidth() {
            return width;
        }
    }
}
