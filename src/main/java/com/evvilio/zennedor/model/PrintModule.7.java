package com.evvilio.zennedor.model;

import android.content.Context;

import com.evvilio.zennedor.R;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Print template for one document type: a header with a title and items, detail columns with their
 * default checked state and width ratios, and footer items. Each static getDefault...241 factory
 * builds new lists on every call, so a caller may edit the result without changing any other
 * template.
 */
public class PrintModule implements Cloneable {

    /**
     * 打印纸宽度
     */
    public enum PaperWidth {
        /**
         * 58mm打印纸宽度
         */
        Mm58(58),
        /**
         * 80mm打印纸宽度
         */
        Mm80(80),
        /**
         * 139mm打印纸宽度
         */
        Mm139(139),
        /**
         * 241mm打印纸宽度
         */
        Mm241(241);

        /**
         * Paper width in millimetres; for example, Mm241 holds 241.
         */
        private int paperWidth;

        private PaperWidth(int paperWidth) {
            this.paperWidth = paperWidth;
        }

        /**
         * Returns millimetres, not characters or dots. The factories below pass this value, 241,
         * to getCommonModule.
         */
        public int getPaperWidth() {
            return this.paperWidth;
        }
    }

    /**
     * 单据头
     */
    public TableHeader tableHeader;

    /**
     * 明细表打印项显示设置列表
     */
    public List<PairChecked> detailDisplayList;

    /**
     * 明细表宽度比例设置列表
     */
    public List<WidthRatio> detailSettingList;

    /**
     * 单据脚
     */
    public List<PairChecked> tableFooterList;

    /**
     * Default payment statistics template for 241mm paper. Five of the eight detail items start
     * checked, and only those five get width entries. Their ratios, 6+28+22+22+22, add up to 100.
     */
    public static PrintModule getDefaultPaymentStaModule241(Context context, String aid, Long mchId, int mode, String uid) {
        // Builds the shared part from the caller's ids and mode. The header, detail and footer
        // lists are all set below.
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.PaymentSta, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        // The header is assigned after getCommonModule returns, so this title and the item list
        // below are the ones this module keeps.
        printModule.tableHeader.title = context.getString(R.string.payment_sta);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        headerView.add(new PairChecked(
                context.getString(R.string.searchStartDate), context.getString(R.string.sta_Date),
                FieldName.staDate, true));
        headerView.add(new PairChecked(
                context.getString(R.string.supplierNumberPicker), context.getString(R.string.supplierNumber), FieldName.supplierName, true));
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
        // Each PairChecked takes two labels, a FieldName and the item's default checked state.
        // Items that start unchecked, such as payment time here, have no width entry below.
        detailDisplay.add(new PairChecked(
                context.getString(R.string.line_number), context.getString(R.string.line_number),
                FieldName.lineNumber, true));
        detailDisplay.add(new PairChecked(
                context.getString(R.string.payment_time), context.getString(R.string.payment_time),
                FieldName.paymentTime, false));
        detailDisplay.add(new PairChecked(
                context.getString(R.string.payment_order_id), context.getString(R.string.payment_order_id),
                FieldName.paymentOrderId, true));
        detailDisplay.add(new PairChecked(
                context.getString(R.string.supplierNumberPicker), context.getString(R.string.supplierNumberPicker),
                FieldName.supplierName, false));
        detailDisplay.add(new PairChecked(
                context.getString(R.string.payment_amount), context.getString(R.string.amount),
                FieldName.paymentAmount, true));
        detailDisplay.add(new PairChecked(
                context.getString(R.string.amount_already_write_off), context.getString(R.string.amount_write_off),
                FieldName.writeOffAmount, true));
        detailDisplay.add(new PairChecked(
                context.getString(R.string.amount_not_yet_write_off), context.getString(R.string.amount_not_write_off),
                FieldName.notWriteOffAmount, false));
        detailDisplay.add(new PairChecked(
                context.getString(R.string.payment_type), context.getString(R.string.payment_type),
                FieldName.paymentType, true));
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
        // Width entries keep the same relative order as their display items. Each minimum ratio is
        // computed from the second label plus 2, the same label the display list gives that field.
        // For example, a label of display width 4 gives getMinRatio(6).
        String lineNumber = context.getString(R.string.line_number);
        detailSet.add(new WidthRatio(
                context.getString(R.string.line_number),
                lineNumber,
                FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(lineNumber)+2)));
        String payment_order_id = context.getString(R.string.payment_order_id);
        detailSet.add(new WidthRatio(
                context.getString(R.string.payment_order_id),
                payment_order_id,
                FieldName.paymentOrderId, 28, getMinRatio(StringUtils.displayWidth(payment_order_id)+2)));
        // The minimum is measured from amount, the second label, not from payment_amount, which is
        // only the first label here.
        String amount = context.getString(R.string.amount);
        detailSet.add(new WidthRatio(
                context.getString(R.string.payment_amount),
                amount,
                FieldName.paymentAmount, 22, getMinRatio(StringUtils.displayWidth(amount)+2)));
        String amount_write_off = context.getString(R.string.amount_write_off);
        detailSet.add(new WidthRatio(
                context.getString(R.string.amount_already_write_off),
                amount_write_off,
                FieldName.writeOffAmount, 22, getMinRatio(StringUtils.displayWidth(amount_write_off)+2)));
        String payment_type = context.getString(R.string.payment_type);
        detailSet.add(new WidthRatio(
                context.getString(R.string.payment_type),
                payment_type,
                FieldName.paymentType, 22, getMinRatio(StringUtils.displayWidth(payment_type)+2)));
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        // The footer holds only the total bar, checked by default.
        footer.add(new PairChecked(context.getString(R.string.totalBar), context.getString(R.string.total), FieldName.totalBar, true));
        printModule.tableFooterList = footer;

        return printModule;
    }

    /**
     * Default inventory order template for 241mm paper. The seven detail items checked by default
     * each get a width entry, and their ratios add up to 100 (20+20+12*5). Line number, the second
     * goods name and unit start unchecked and have no width entry.
     */
    public static PrintModule getDefaultPoultryInventoryOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.PoultryInventoryOrder, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        printModule.tableHeader.title = context.getString(R.string.inventory_order);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        // Custom field lines have an empty second label, start unchecked and use the longer
        // constructor, here with true and 100 as the extra arguments.
        headerView.add(new PairChecked(context.getString(R.string.custom_field_total_line), "", FieldName.customFieldTotalLine, false, true, 100));
        headerView.add(new PairChecked(context.getString(R.string.warehouse_name2), context.getString(R.string.warehouse_name), FieldName.warehouseName, true));
        headerView.add(new PairChecked(context.getString(R.string.inventory_order_id), context.getString(R.string.inventory_order_number), FieldName.orderId, true));
        headerView.add(new PairChecked(context.getString(R.string.inventory_order_date2), context.getString(R.string.inventory_order_date), FieldName.inventoryDate, true));
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
        detailDisplay.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, false));
        detailDisplay.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.goods_name2), context.getString(R.string.goods_name2), FieldName.goodsName2, false));
        detailDisplay.add(new PairChecked(context.getString(R.string.unit), context.getString(R.string.unit), FieldName.unit, false));
        detailDisplay.add(new PairChecked(context.getString(R.string.numberInStock1), context.getString(R.string.numberInStock1), FieldName.numberInStock, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.zhi_number_in_stock), context.getString(R.string.zhi_number_in_stock), FieldName.zhiNumberInStock, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.piece_number_in_stock), context.getString(R.string.piece_number_in_stock), FieldName.pieceNumberInStock, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.number_diff2), context.getString(R.string.number_diff2), FieldName.numberDiff, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.zhi_number_diff), context.getString(R.string.zhi_number_diff), FieldName.zhiNumberDiff, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.piece_number_diff), context.getString(R.string.piece_number_diff), FieldName.pieceNumberDiff, true));
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
        String goods_name = context.getString(R.string.goods_name);
        // Both WidthRatio labels are the same string because each detail item in this template
        // uses one label for both.
        detailSet.add(new WidthRatio(goods_name, goods_name, FieldName.goodsName, 20, getMinRatio(StringUtils.displayWidth(goods_name)+2)));
        String numberInStock = context.getString(R.string.numberInStock1);
        detailSet.add(new WidthRatio(numberInStock, numberInStock, FieldName.numberInStock, 20, getMinRatio(StringUtils.displayWidth(numberInStock)+2)));
        String zhiNumberInStock = context.getString(R.string.zhi_number_in_stock);
        detailSet.add(new WidthRatio(zhiNumberInStock, zhiNumberInStock, FieldName.zhiNumberInStock, 12, getMinRatio(StringUtils.displayWidth(zhiNumberInStock)+2)));
        String pieceNumberInStock = context.getString(R.string.piece_number_in_stock);
        detailSet.add(new WidthRatio(pieceNumberInStock, pieceNumberInStock, FieldName.pieceNumberInStock, 12, getMinRatio(StringUtils.displayWidth(pieceNumberInStock)+2)));
        String numberDiff = context.getString(R.string.number_diff2);
        detailSet.add(new WidthRatio(numberDiff, numberDiff, FieldName.numberDiff, 12, getMinRatio(StringUtils.displayWidth(numberDiff)+2)));
        String zhiNumberDiff = context.getString(R.string.zhi_number_diff);
        detailSet.add(new WidthRatio(zhiNumberDiff, zhiNumberDiff, FieldName.zhiNumberDiff, 12, getMinRatio(StringUtils.displayWidth(zhiNumberDiff)+2)));
        String pieceNumberDiff = context.getString(R.string.piece_number_diff);
        detailSet.add(new WidthRatio(pieceNumberDiff, pieceNumberDiff, FieldName.pieceNumberDiff, 12, getMinRatio(StringUtils.displayWidth(pieceNumberDiff)+2)));
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        // The customField1 and customField2 lines pass 100 as the last argument, as the header's
        // custom line does. customField3 to customField6 below use the five-argument form without
        // it.
        footer.add(new PairChecked(context.getString(R.string.custom_field1_total_line), "", FieldName.customField1TotalLine, false, true, 100));
        footer.add(new PairChecked(context.getString(R.string.custom_field2_total_line), "", FieldName.customField2TotalLine, false, true, 100));
        footer.add(new PairChecked(context.getString(R.string.inventory_clerk2), context.getString(R.string.inventory_clerk), FieldName.inventoryClerk, true));
        footer.add(new PairChecked(context.getString(R.string.print_time), context.getString(R.string.print_time2), FieldName.printTime, true));
        footer.add(new PairChecked(context.getString(R.string.custom_field3_total_line), "", FieldName.customField3, false, true));
        footer.add(new PairChecked(context.getString(R.string.custom_field4_total_line), "", FieldName.customField4, false, true));
        footer.add(new PairChecked(context.getString(R.string.custom_field5_total_line), "", FieldName.customField5, false, true));
        footer.add(new PairChecked(context.getString(R.string.custom_field6_total_line), "", FieldName.customField6, false, true));
        printModule.tableFooterList = footer;

        return printModule;
    }

    /**
     * Default purchase order template for 241mm paper. In the header, merchant address and phone
     * start unchecked. The remark column starts unchecked and has no width entry, and both footer
     * items start unchecked.
     */
    public static PrintModule getDefaultPurchaseOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.PurchaseOrder, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        printModule.tableHeader.title = context.getString(R.string.purchase_order);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        headerView.add(new PairChecked(context.getString(R.string.merchant_address2), context.getString(R.string.address), FieldName.merchantAddress, false));
        headerView.add(new PairChecked(context.getString(R.string.merchant_phone2), context.getString(R.string.phone_number), FieldName.merchantPhone, false));
        headerView.add(new PairChecked(context.getString(R.string.supplier2), context.getString(R.string.supplier), FieldName.supplier, true));
        headerView.add(new PairChecked(context.getString(R.string.buyer), context.getString(R.string.buyer2), FieldName.buyer, true));
        headerView.add(new PairChecked(context.getString(R.string.delivery_date), context.getString(R.string.delivery_date2), FieldName.deliveryDate, true));
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
        detailDisplay.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.clientNumberPicker), context.getString(R.string.clientNumberPicker), FieldName.clientName, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.unit), context.getString(R.string.unit), FieldName.unit, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.number), context.getString(R.string.number), FieldName.number, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.price_column), context.getString(R.string.unit_price), FieldName.unitPrice, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.amount_tips), context.getString(R.string.amount_tips), FieldName.amount, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.remark), context.getString(R.string.remark), FieldName.note, false));
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        detailSet.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(lineNumber)+2)));
        String client_name = context.getString(R.string.clientNumberPicker);
        detailSet.add(new WidthRatio(context.getString(R.string.clientNumberPicker), client_name, FieldName.clientName, 16, getMinRatio(StringUtils.displayWidth(client_name)+2)));
        String goods_name = context.getString(R.string.goods_name);
        detailSet.add(new WidthRatio(context.getString(R.string.goods_name), goods_name, FieldName.goodsName, 16, getMinRatio(StringUtils.displayWidth(goods_name)+2)));
        String goodsUnitPicker = context.getString(R.string.unit);
        detailSet.add(new WidthRatio(context.getString(R.string.unit), goodsUnitPicker, FieldName.unit, 14, getMinRatio(StringUtils.displayWidth(goodsUnitPicker)+2)));
        String number = context.getString(R.string.number);
        detailSet.add(new WidthRatio(context.getString(R.string.number), number, FieldName.number, 16, getMinRatio(StringUtils.displayWidth(number)+2)));
        // Holds unit_price, the second label the display list gives unitPrice, so the minimum is
        // measured from that label and not from price_column.
        String price_column = context.getString(R.string.unit_price);
        detailSet.add(new WidthRatio(context.getString(R.string.price_column), price_column, FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(price_column)+2)));
        String amount_tips = context.getString(R.string.amount_tips);
        detailSet.add(new WidthRatio(context.getString(R.string.amount_tips), amount_tips, FieldName.amount, 16, getMinRatio(StringUtils.displayWidth(amount_tips)+2)));
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        footer.add(new PairChecked(context.getString(R.string.note_bar), context.getString(R.string.remark2), FieldName.noteBar, false));
        footer.add(new PairChecked(context.getString(R.string.biller2), context.getString(R.string.biller), FieldName.biller, false));
        printModule.tableFooterList = footer;

        return printModule;
    }

    /**
     * Default sample test order template for 241mm paper. All four detail items start checked, and
     * each has a width entry in the same order.
     */
    public static PrintModule getDefaultPrTestOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.PrTestOrder, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        printModule.tableHeader.title = context.getString(R.string.sample_order);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        headerView.add(new PairChecked(context.getString(R.string.test_unit), context.getString(R.string.test_unit2), FieldName.testUnit, true));
        headerView.add(new PairChecked(context.getString(R.string.sample_test_date), context.getString(R.string.sample_test_date2), FieldName.sampleTestDate, true));
        headerView.add(new PairChecked(context.getString(R.string.detection_method), context.getString(R.string.detection_method2), FieldName.detectionMethod, true));
        headerView.add(new PairChecked(context.getString(R.string.test_project), context.getString(R.string.test_project2), FieldName.testProject, true));
        headerView.add(new PairChecked(context.getString(R.string.inspector), context.getString(R.string.inspector2), FieldName.inspector, true));
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
        detailDisplay.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));

        detailDisplay.add(new PairChecked(context.getString(R.string.sample_name), context.getString(R.string.sample_name), FieldName.sampleName, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.test_result), context.getString(R.string.test_result), FieldName.testResult, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.result_judgment), context.getString(R.string.result_judgment), FieldName.resultJudgment, true));
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        detailSet.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(lineNumber)+2)));
        String sample_name = context.getString(R.string.sample_name);
        detailSet.add(new WidthRatio(context.getString(R.string.sample_name), sample_name, FieldName.sampleName, 36, getMinRatio(StringUtils.displayWidth(sample_name)+2)));

        String test_result = context.getString(R.string.test_result);
        detailSet.add(new WidthRatio(context.getString(R.string.test_result), test_result, FieldName.testResult, 40, getMinRatio(StringUtils.displayWidth(test_result)+2)));
        String result_judgment = context.getString(R.string.result_judgment);
        detailSet.add(new WidthRatio(context.getString(R.string.result_judgment), result_judgment, FieldName.resultJudgment, 22, getMinRatio(StringUtils.displayWidth(result_judgment)+2)));
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        footer.add(new PairChecked(context.getString(R.string.client_name2), context.getString(R.string.client_name), FieldName.clientNameBar, true));
        footer.add(new PairChecked(context.getString(R.string.note_bar), context.getString(R.string.remark2), FieldName.noteBar, true));
        printModule.tableFooterList = footer;

        return printModule;
    }

    /**
     * Default quotation template for 241mm paper. Goods code is the only detail item unchecked by
     * default and the only one without a width entry.
     */
    public static PrintModule getDefaultQuotationOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.QuotationOrder, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        printModule.tableHeader.title = context.getString(R.string.quotation_order);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        headerView.add(new PairChecked(context.getString(R.string.merchant_address2), context.getString(R.string.address), FieldName.merchantAddress, false));
        headerView.add(new PairChecked(context.getString(R.string.merchant_phone2), context.getString(R.string.phone_number), FieldName.merchantPhone, false));
        headerView.add(new PairChecked(context.getString(R.string.clientNumberPicker), context.getString(R.string.client_name), FieldName.clientName, true));
        // The valid-time item is stored under FieldName.quotationUnit, so code that looks this
        // item up must use that key.
        headerView.add(new PairChecked(context.getString(R.string.valid_time), context.getString(R.string.valid_time1), FieldName.quotationUnit, true));
        headerView.add(new PairChecked(context.getString(R.string.quotation_date2), context.getString(R.string.quotation_date), FieldName.quotationDate, true));
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
        detailDisplay.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.goods_class_column), context.getString(R.string.goods_class_column), FieldName.goodsKind, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.code_column), context.getString(R.string.code_column), FieldName.goodsCode, false));
        detailDisplay.add(new PairChecked(context.getString(R.string.number_and_unit), context.getString(R.string.number_and_unit), FieldName.numberUnit, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.price_column), context.getString(R.string.unit_price), FieldName.unitPrice, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.comparison), context.getString(R.string.comparison), FieldName.comparison, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.remark), context.getString(R.string.remark), FieldName.note, true));
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        detailSet.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(lineNumber)+2)));
        String goodsKindName = context.getString(R.string.goods_class_column);
        detailSet.add(new WidthRatio(context.getString(R.string.goods_class_column), goodsKindName, FieldName.goodsKind, 16, getMinRatio(StringUtils.displayWidth(goodsKindName)+2)));
        String goods_name = context.getString(R.string.goods_name);
        detailSet.add(new WidthRatio(context.getString(R.string.goods_name), goods_name, FieldName.goodsName, 16, getMinRatio(StringUtils.displayWidth(goods_name)+2)));
        String number_and_unit = context.getString(R.string.number_and_unit);
        detailSet.add(new WidthRatio(context.getString(R.string.number_and_unit), number_and_unit, FieldName.numberUnit, 14, getMinRatio(StringUtils.displayWidth(number_and_unit)+2)));
        // Holds unit_price to match the second label of the unitPrice display item, as in the
        // purchase order template.
        String price_column = context.getString(R.string.unit_price);
        detailSet.add(new WidthRatio(context.getString(R.string.price_column), price_column, FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(price_column)+2)));
        String comparison = context.getString(R.string.comparison);
        detailSet.add(new WidthRatio(context.getString(R.string.comparison), comparison, FieldName.comparison, 16, getMinRatio(StringUtils.displayWidth(comparison)+2)));
        String remark = context.getString(R.string.remark);
        detailSet.add(new WidthRatio(context.getString(R.string.remark), remark, FieldName.note, 16, getMinRatio(StringUtils.displayWidth(remark)+2)));
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        footer.add(new PairChecked(context.getString(R.string.note_bar), context.getString(R.string.remark2), FieldName.noteBar, true));
        // The other-terms item is stored under FieldName.pricingOffer.
        footer.add(new PairChecked(context.getString(R.string.other_terms), context.getString(R.string.other_terms1), FieldName.pricingOffer, true));
        printModule.tableFooterList = footer;

        return printModule;
    }
}
