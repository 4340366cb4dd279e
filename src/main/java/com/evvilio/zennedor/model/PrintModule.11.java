package com.evvilio.zennedor.model;

import android.content.Context;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ActivityBrief;

import java.util.ArrayList;
import java.util.List;

import lib.common.core.base.util.ArithUtils;
import app.util.StringUtils;

/**
 * A print template holding header fields, detail columns, their width ratios and footer fields.
 * The add methods and calcDetailSettingList change these lists in place. Width settings are
 * matched to displayed columns by field name, not by position.
 */
public class PrintModule implements Cloneable {

    // 表头
    public TableHeader tableHeader;
    // 底部字段
    public List<PairChecked> tableFooterList;
    // 每一行的商品字段
    public List<PairChecked> detailDisplayList;
    // 每一行的商品字段宽度设置
    public List<WidthRatio> detailSettingList;

    /**
     * Each constant carries the number in its name. The 241 factories pass that int to
     * getCommonModule.
     */
    public enum PaperWidth {

        Mm58(58),
        Mm80(80),
        Mm139(139),
        Mm241(241);

        private int paperWidth;

        PaperWidth(int paperWidth) {
            this.paperWidth = paperWidth;
        }

        public int getPaperWidth() {
            return paperWidth;
        }

    }

    /**
     * Default 241 mm sales summary template. mode picks the columns. In the four listed modes, zhi
     * and box numbers replace the two average prices, and the cost and profit columns and footer
     * items are left out. The header, display, width and footer lists are set here, after
     * getCommonModule.
     */
    public static PrintModule getDefaultSalesStaAllModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, mode, uid, ModuleType.SalesStaAll, PaperWidth.Mm241.getPaperWidth());

        // 表头
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_module_sales_sta_all);
        List<PairChecked> headerItemList = new ArrayList<>();
        headerItemList.add(new PairChecked(context.getString(R.string.sta_date), context.getString(R.string.sta_date_colon), FieldName.staDate, true));
        headerItemList.add(new PairChecked(context.getString(R.string.client), context.getString(R.string.client_name), FieldName.clientName, true));
        module.tableHeader.itemList = headerItemList;

        // 详情表格的字段
        List<PairChecked> pairCheckedList = new ArrayList<>();
        pairCheckedList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.number_unit), context.getString(R.string.number_unit), FieldName.numberUnit, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.number), context.getString(R.string.number), FieldName.number, true));
        // These four mode checks recur in the width and footer lists. The later checks are their
        // exact negation. Changing one without the others makes the display list and width list
        // carry different fields.
        if (ActivityBrief.isPoultrySortMode(mode) || ActivityBrief.isSupplyHkMode(mode) || ActivityBrief.isStoreMode(mode) || ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            pairCheckedList.add(new PairChecked(context.getString(R.string.zhi_number), context.getString(R.string.zhi_number), FieldName.zhiNumber, true));
            pairCheckedList.add(new PairChecked(context.getString(R.string.box_number), context.getString(R.string.box_number), FieldName.boxNumber, true));
        } else {
            pairCheckedList.add(new PairChecked(context.getString(R.string.goods_in_average_price), context.getString(R.string.goods_in_average_price), FieldName.goodsInAveragePrice, true));
            pairCheckedList.add(new PairChecked(context.getString(R.string.sales_average_price), context.getString(R.string.sales_average_price), FieldName.salesAveragePrice, true));
        }
        pairCheckedList.add(new PairChecked(context.getString(R.string.amount), context.getString(R.string.amount_print), FieldName.amount, true));
        // Cost and profit columns appear only outside the four modes above. This is the same split
        // as for the average-price columns.
        if (!ActivityBrief.isPoultrySortMode(mode) && !ActivityBrief.isSupplyHkMode(mode) && !ActivityBrief.isStoreMode(mode) && !ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            pairCheckedList.add(new PairChecked(context.getString(R.string.cost), context.getString(R.string.cost_print), FieldName.cost, true));
            pairCheckedList.add(new PairChecked(context.getString(R.string.gross_profit), context.getString(R.string.gross_profit_print), FieldName.grossProfit, true));
            pairCheckedList.add(new PairChecked(context.getString(R.string.gross_profit_rate), context.getString(R.string.gross_profit_rate_print), FieldName.grossProfitRate, true));
        }

        module.detailDisplayList = pairCheckedList;

        List<WidthRatio> widthRatioList = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        // In the branch without the four modes, the default ratios add to 104
        // (4+18+10+10+10+10+10+10+10+12). In the four-mode branch they add to 80
        // (4+18+10+10+14+14+10).
        widthRatioList.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 4, getMinRatio(StringUtils.displayWidth(lineNumber) + 2)));
        String goodsName = context.getString(R.string.goods_name);
        widthRatioList.add(new WidthRatio(context.getString(R.string.goods_name), goodsName, FieldName.goodsName, 18, getMinRatio(StringUtils.displayWidth(goodsName) + 2)));
        String numberUnit = context.getString(R.string.number_unit);
        widthRatioList.add(new WidthRatio(context.getString(R.string.number_unit), numberUnit, FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(numberUnit) + 2)));
        String number = context.getString(R.string.number);
        widthRatioList.add(new WidthRatio(context.getString(R.string.number), number, FieldName.number, 10, getMinRatio(StringUtils.displayWidth(number) + 2)));
        if (ActivityBrief.isPoultrySortMode(mode) || ActivityBrief.isSupplyHkMode(mode) || ActivityBrief.isStoreMode(mode) || ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            String zhiNumber2 = context.getString(R.string.zhi_number);
            widthRatioList.add(new WidthRatio(context.getString(R.string.zhi_number), zhiNumber2, FieldName.zhiNumber, 14, getMinRatio(StringUtils.displayWidth(zhiNumber2) + 2)));
            String boxNumber = context.getString(R.string.box_number);
            widthRatioList.add(new WidthRatio(context.getString(R.string.box_number), boxNumber, FieldName.boxNumber, 14, getMinRatio(StringUtils.displayWidth(boxNumber) + 2)));
        } else {
            String goodsInAveragePrice = context.getString(R.string.goods_in_average_price);
            widthRatioList.add(new WidthRatio(context.getString(R.string.goods_in_average_price), goodsInAveragePrice, FieldName.goodsInAveragePrice, 10, getMinRatio(StringUtils.displayWidth(goodsInAveragePrice) + 2)));
            String salesAveragePrice = context.getString(R.string.sales_average_price);
            widthRatioList.add(new WidthRatio(context.getString(R.string.sales_average_price), salesAveragePrice, FieldName.salesAveragePrice, 10, getMinRatio(StringUtils.displayWidth(salesAveragePrice) + 2)));
        }
        // The print tag here is amount_print, matching the display entry's print tag rather than
        // the amount label.
        String amount = context.getString(R.string.amount_print);
        widthRatioList.add(new WidthRatio(context.getString(R.string.amount), amount, FieldName.amount, 10, getMinRatio(StringUtils.displayWidth(amount) + 2)));
        if (!ActivityBrief.isPoultrySortMode(mode) && !ActivityBrief.isSupplyHkMode(mode) && !ActivityBrief.isStoreMode(mode) && !ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            String cost = context.getString(R.string.cost_print);
            widthRatioList.add(new WidthRatio(context.getString(R.string.cost), cost, FieldName.cost, 10, getMinRatio(StringUtils.displayWidth(cost) + 2)));
            String grossProfit = context.getString(R.string.gross_profit_print);
            widthRatioList.add(new WidthRatio(context.getString(R.string.gross_profit), grossProfit, FieldName.grossProfit, 10, getMinRatio(StringUtils.displayWidth(grossProfit) + 2)));
            String grossProfitRate = context.getString(R.string.gross_profit_rate_print);
            widthRatioList.add(new WidthRatio(context.getString(R.string.gross_profit_rate), grossProfitRate, FieldName.grossProfitRate, 12, getMinRatio(StringUtils.displayWidth(grossProfitRate) + 2)));
        }

        module.detailSettingList = widthRatioList;

        // 底部
        List<PairChecked> footerItemList = new ArrayList<>();
        footerItemList.add(new PairChecked(context.getString(R.string.sales_amount), context.getString(R.string.sales_amount_colon), FieldName.salesAmount, true));
        // Outside the four modes, the footer also carries cost, gross profit and rate. Paid and
        // debt amounts always come last.
        if (!ActivityBrief.isPoultrySortMode(mode) && !ActivityBrief.isSupplyHkMode(mode) && !ActivityBrief.isStoreMode(mode) && !ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            footerItemList.add(new PairChecked(context.getString(R.string.goods_in_cost), context.getString(R.string.goods_in_cost_colon), FieldName.goodsInCost, true));
            footerItemList.add(new PairChecked(context.getString(R.string.sales_gross_profit), context.getString(R.string.sales_gross_profit_colon), FieldName.salesGrossProfit, true));
            footerItemList.add(new PairChecked(context.getString(R.string.gross_profit_rate), context.getString(R.string.gross_profit_rate_colon), FieldName.grossProfitRate, true));
        }
        footerItemList.add(new PairChecked(context.getString(R.string.paid_amount), context.getString(R.string.paid_amount_colon), FieldName.paidAmount, true));
        footerItemList.add(new PairChecked(context.getString(R.string.debt_amount), context.getString(R.string.debt_amount_colon), FieldName.debtAmount, true));
        module.tableFooterList = footerItemList;

        return module;
    }

    /**
     * Default 241 mm sales-by-order template. Unlike the summary, its columns and footer do not
     * depend on mode, which only goes to getCommonModule.
     */
    public static PrintModule getDefaultSalesStaOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, mode, uid, ModuleType.SalesStaOrder, PaperWidth.Mm241.getPaperWidth());

        // 表头
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_module_sales_sta_all);
        List<PairChecked> headerItemList = new ArrayList<>();

        headerItemList.add(new PairChecked(context.getString(R.string.client), context.getString(R.string.client_name), FieldName.clientName, true));
        module.tableHeader.itemList = headerItemList;

        // 详情表格的字段
        List<PairChecked> pairCheckedList = new ArrayList<>();
        pairCheckedList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.number_unit), context.getString(R.string.number_unit), FieldName.numberUnit, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.number), context.getString(R.string.number), FieldName.number, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.average_price), context.getString(R.string.average_price_print), FieldName.averagePrice, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.amount), context.getString(R.string.amount_print), FieldName.amount, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.note), context.getString(R.string.note), FieldName.note, true));

        module.detailDisplayList = pairCheckedList;

        // The default ratios here add to 102 (6+20+10+14+18+18+16).
        List<WidthRatio> widthRatioList = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        widthRatioList.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(lineNumber) + 2)));
        String goodsName = context.getString(R.string.goods_name);
        widthRatioList.add(new WidthRatio(context.getString(R.string.goods_name), goodsName, FieldName.goodsName, 20, getMinRatio(StringUtils.displayWidth(goodsName) + 2)));
        String numberUnit = context.getString(R.string.number_unit);
        widthRatioList.add(new WidthRatio(context.getString(R.string.number_unit), numberUnit, FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(numberUnit) + 2)));
        String number = context.getString(R.string.number);
        widthRatioList.add(new WidthRatio(context.getString(R.string.number), number, FieldName.number, 14, getMinRatio(StringUtils.displayWidth(number) + 2)));
        String averagePrice = context.getString(R.string.average_price_print);
        widthRatioList.add(new WidthRatio(context.getString(R.string.average_price), averagePrice, FieldName.averagePrice, 18, getMinRatio(StringUtils.displayWidth(averagePrice) + 2)));
        String amount = context.getString(R.string.amount_print);
        widthRatioList.add(new WidthRatio(context.getString(R.string.amount), amount, FieldName.amount, 18, getMinRatio(StringUtils.displayWidth(amount) + 2)));
        String note = context.getString(R.string.note);
        widthRatioList.add(new WidthRatio(context.getString(R.string.note), note, FieldName.note, 16, getMinRatio(StringUtils.displayWidth(note) + 2)));

        module.detailSettingList = widthRatioList;

        // 底部
        List<PairChecked> footerItemList = new ArrayList<>();
        footerItemList.add(new PairChecked(context.getString(R.string.total_bar), context.getString(R.string.total_bar_print), FieldName.totalBar, true));
        footerItemList.add(new PairChecked(context.getString(R.string.note_bar), context.getString(R.string.note_bar_print), FieldName.noteBar, true));
        footerItemList.add(new PairChecked(context.getString(R.string.biller), context.getString(R.string.biller_print), FieldName.biller, true));
        module.tableFooterList = footerItemList;

        return module;
    }

    /**
     * Default 241 mm sorting summary template. Its columns do not depend on mode, and the footer
     * holds only the total bar.
     */
    public static PrintModule getDefaultSortStaAllModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, mode, uid, ModuleType.SortStaAll, PaperWidth.Mm241.getPaperWidth());

        // 表头
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_module_sort_sta_all);
        List<PairChecked> headerItemList = new ArrayList<>();

        headerItemList.add(new PairChecked(context.getString(R.string.delivery_date), context.getString(R.string.delivery_date_colon), FieldName.deliveryDate, true));
        headerItemList.add(new PairChecked(context.getString(R.string.client), context.getString(R.string.client_name), FieldName.clientName, true));
        module.tableHeader.itemList = headerItemList;

        // 详情表格的字段
        List<PairChecked> pairCheckedList = new ArrayList<>();
        pairCheckedList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.number_unit), context.getString(R.string.number_unit), FieldName.numberUnit, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.order_number), context.getString(R.string.order_number), FieldName.orderNumber, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.sort_number), context.getString(R.string.sort_number), FieldName.sortNumber, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.note), context.getString(R.string.note), FieldName.note, true));
        module.detailDisplayList = pairCheckedList;

        // The default ratios here add to 102 (6+20+10+20+20+26).
        List<WidthRatio> widthRatioList = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        widthRatioList.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(lineNumber) + 2)));
        String goodsName = context.getString(R.string.goods_name);
        widthRatioList.add(new WidthRatio(context.getString(R.string.goods_name), goodsName, FieldName.goodsName, 20, getMinRatio(StringUtils.displayWidth(goodsName) + 2)));
        String numberUnit = context.getString(R.string.number_unit);
        widthRatioList.add(new WidthRatio(context.getString(R.string.number_unit), numberUnit, FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(numberUnit) + 2)));
        String orderNumber = context.getString(R.string.order_number);
        widthRatioList.add(new WidthRatio(context.getString(R.string.order_number), orderNumber, FieldName.orderNumber, 20, getMinRatio(StringUtils.displayWidth(orderNumber) + 2)));
        String sortNumber = context.getString(R.string.sort_number);
        widthRatioList.add(new WidthRatio(context.getString(R.string.sort_number), sortNumber, FieldName.sortNumber, 20, getMinRatio(StringUtils.displayWidth(sortNumber) + 2)));
        String note = context.getString(R.string.note);
        widthRatioList.add(new WidthRatio(context.getString(R.string.note), note, FieldName.note, 26, getMinRatio(StringUtils.displayWidth(note) + 2)));
        module.detailSettingList = widthRatioList;

        // 底部
        List<PairChecked> footerItemList = new ArrayList<>();
        footerItemList.add(new PairChecked(context.getString(R.string.total_bar), context.getString(R.string.total_bar_print), FieldName.totalBar, true));
        module.tableFooterList = footerItemList;

        return module;
    }

    /**
     * Default 241 mm stock query template. Tag and print tag are the same string for every width
     * entry, and the footer is empty.
     */
    public static PrintModule getDefaultStockQueryStaModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, mode, uid, ModuleType.StockQuerySta, PaperWidth.Mm241.getPaperWidth());

        // 表头
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_module_stock_query_sta);
        List<PairChecked> headerItemList = new ArrayList<>();
        headerItemList.add(new PairChecked(context.getString(R.string.warehouse_name), context.getString(R.string.warehouse_name_colon), FieldName.warehouseName, true));
        headerItemList.add(new PairChecked(context.getString(R.string.query_time), context.getString(R.string.query_time_colon), FieldName.queryTime, true));
        module.tableHeader.itemList = headerItemList;

        // 详情表格的字段
        List<PairChecked> pairCheckedList = new ArrayList<>();
        pairCheckedList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.goods_code), context.getString(R.string.goods_code), FieldName.goodsCode, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.unit), context.getString(R.string.unit), FieldName.unit, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.number_in_stock), context.getString(R.string.number_in_stock), FieldName.numberInStock, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.zhi_number_in_stock), context.getString(R.string.zhi_number_in_stock), FieldName.zhiNumberInStock, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.piece_number_in_stock), context.getString(R.string.piece_number_in_stock), FieldName.pieceNumberInStock, true));
        module.detailDisplayList = pairCheckedList;

        // The default ratios here add to 100 (10+16+18+14+14+14+14).
        List<WidthRatio> widthRatioList = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        widthRatioList.add(new WidthRatio(lineNumber, lineNumber, FieldName.lineNumber, 10, getMinRatio(StringUtils.displayWidth(lineNumber) + 2)));
        String goodsName = context.getString(R.string.goods_name);
        widthRatioList.add(new WidthRatio(goodsName, goodsName, FieldName.goodsName, 16, getMinRatio(StringUtils.displayWidth(goodsName) + 2)));
        String goodsCode = context.getString(R.string.goods_code);
        widthRatioList.add(new WidthRatio(goodsCode, goodsCode, FieldName.goodsCode, 18, getMinRatio(StringUtils.displayWidth(goodsCode) + 2)));
        String unit = context.getString(R.string.unit);
        widthRatioList.add(new WidthRatio(unit, unit, FieldName.unit, 14, getMinRatio(StringUtils.displayWidth(unit) + 2)));
        String numberInStock = context.getString(R.string.number_in_stock);
        widthRatioList.add(new WidthRatio(numberInStock, numberInStock, FieldName.numberInStock, 14, getMinRatio(StringUtils.displayWidth(numberInStock) + 2)));
        String zhiNumberInStock = context.getString(R.string.zhi_number_in_stock);
        widthRatioList.add(new WidthRatio(zhiNumberInStock, zhiNumberInStock, FieldName.zhiNumberInStock, 14, getMinRatio(StringUtils.displayWidth(zhiNumberInStock) + 2)));
        String pieceNumberInStock = context.getString(R.string.piece_number_in_stock);
        widthRatioList.add(new WidthRatio(pieceNumberInStock, pieceNumberInStock, FieldName.pieceNumberInStock, 14, getMinRatio(StringUtils.displayWidth(pieceNumberInStock) + 2)));
        module.detailSettingList = widthRatioList;

        // The footer is empty rather than null, so the footer add methods still operate on this
        // template.
        module.tableFooterList = new ArrayList<>();

        return module;
    }

    /**
     * 按列标题的显示宽度求最小占比（第二个参数固定为 104）
     *
     * @param width 显示宽度
     * @return 最小占比
     */
    public static int getMinRatio(int width) {
        // Every caller in this class passes a label display width plus 2.
        return getMinRatio(width, 104);
    }

    // 占比换算为像素：ratio / totalRatio * totalPixel
    public static int getPixel(int ratio, int totalRatio, float totalPixel) {
        return (int) ArithUtils.mul(ArithUtils.div((double) ratio, (double) totalRatio), totalPixel);
    }

    /**
     * Inserts freshPair right after the field named fieldName. Returns false when the list is
     * null, the anchor field is absent, or freshPair's field is already present. That includes the
     * case where fieldName is freshPair's own field. fieldName and freshPair.getFieldName() must
     * be non-null. detailSettingList is left as it is; calcDetailSettingList gives the new field
     * its width entry.
     */
    public boolean addFieldInDetailDisplayList(String fieldName, PairChecked freshPair) {
        if (detailDisplayList != null) {
            // 是否需要添加
            int beforeIndex = -1;
            boolean need = true;
            // The loop never breaks, because the duplicate check must see the whole list. With
            // repeated anchors, insertion goes after the last one.
            for (int i = 0; i < detailDisplayList.size(); i++) {
                PairChecked pair = detailDisplayList.get(i);
                if (fieldName.equals(pair.getFieldName())) {
                    // 找到插入位置的前一个字段
                    beforeIndex = i;
                }
                if (freshPair.getFieldName().equals(pair.getFieldName())) {
                    // 已经存在该字段
                    need = false;
                }
            }
            if (beforeIndex < 0 || !need) {
                return false;
            }
            detailDisplayList.add(beforeIndex + 1, freshPair);
            return true;
        }
        return false;
    }

    /**
     * Same rules as addFieldInDetailDisplayList, applied to tableFooterList.
     */
    public boolean addFieldInTableFooterList(String fieldName, PairChecked freshPair) {
        if (tableFooterList != null) {
            // 是否需要添加
            int beforeIndex = -1;
            boolean need = true;
            for (int i = 0; i < tableFooterList.size(); i++) {
                PairChecked pair = tableFooterList.get(i);
                if (fieldName.equals(pair.getFieldName())) {
                    // 找到插入位置的前一个字段
                    beforeIndex = i;
                }
                if (freshPair.getFieldName().equals(pair.getFieldName())) {
                    // 已经存在该字段
                    need = false;
                }
            }
            if (beforeIndex < 0 || !need) {
                return false;
            }
            tableFooterList.add(beforeIndex + 1, freshPair);
            return true;
        }
        return false;
    }

    /**
     * Appends freshPair unless the list is null or already holds its field name.
     * freshPair.getFieldName() must be non-null.
     */
    public boolean addFieldTailInDetailDisplayList(PairChecked freshPair) {
        if (detailDisplayList != null) {
            // 是否需要添加
            boolean need = true;
            for (int i = 0; i < detailDisplayList.size(); i++) {
                PairChecked pair = detailDisplayList.get(i);
                if (freshPair.getFieldName().equals(pair.getFieldName())) {
                    // 已经存在该字段
                    need = false;
                }
            }
            if (!need) {
                return false;
            }
            detailDisplayList.add(freshPair);
            return true;
        }
        return false;
    }

    /**
     * Footer counterpart of addFieldTailInDetailDisplayList. The stock-query template starts with
     * an empty footer, so addFieldInTableFooterList finds no anchor there and only this method can
     * add to it.
     */
    public boolean addFieldTailInTableFooterList(PairChecked freshPair) {
        if (tableFooterList != null) {
            // 是否需要添加
            boolean need = true;
            for (int i = 0; i < tableFooterList.size(); i++) {
                PairChecked pair = tableFooterList.get(i);
                if (freshPair.getFieldName().equals(pair.getFieldName())) {
                    // 已经存在该字段
                    need = false;
                }
            }
            if (!need) {
                return false;
            }
            tableFooterList.add(freshPair);
            return true;
        }
        return false;
    }

    /**
     * 按显示的字段重算列的宽度设置
     */
    public void calcDetailSettingList() {
        // Existing WidthRatio objects are reused, so a ratio already set for a field survives the
        // rebuild. The new list follows detailDisplayList order, not the old settings order. If
        // detailDisplayList is null, the result is an empty list, never null.
        List<WidthRatio> widthRatioList = new ArrayList<>();
        // 通过字段名快速匹配
        ArrayMap<String, WidthRatio> fieldNameWidthRatio = new ArrayMap<>();
        if (detailSettingList != null) {
            for (WidthRatio item : detailSettingList) {
                // If two settings share a field name, the later one wins. A field listed twice in
                // detailDisplayList adds the same WidthRatio instance twice.
                fieldNameWidthRatio.put(item.fieldName, item);
            }
        }
        if (detailDisplayList != null) {
            for (PairChecked item : detailDisplayList) {
                // Unchecked fields and total-line items get no column, so any width setting they
                // had is dropped from the rebuilt list.
                if (!item.isChecked() || item.isTotalLine()) {
                    continue;
                }
                // 没有该字段的宽度设置时新建
                WidthRatio withRatio = fieldNameWidthRatio.get(item.getFieldName());
                String printTag = item.getPrintTag();
                // This is the same floor the factory defaults use: the label's display width plus
                // 2, passed to getMinRatio. It is recomputed on every call because the print tag
                // can change.
                int minRatio = getMinRatio(StringUtils.displayWidth(printTag) + 2);
                // A field shown with no prior setting starts with ratio 0 and only its computed
                // minRatio. The factory methods keep the display and width lists in step so that
                // their defaults are not lost this way.
                if (withRatio == null) {
                    withRatio = new WidthRatio(item.getTag(), printTag, item.getFieldName(), 0, minRatio, item.getDisplaySummary());
                } else {
                    // 更新标签，因为后台设置存在更改标签的情况
                    withRatio.printTag = printTag;
                    withRatio.minRatio = minRatio;
                    withRatio.displaySummary  = item.getDisplaySummary();
                }
                widthRatioList.add(withRatio);
            }
        }
        detailSettingList = widthRatioList;
    }

}
