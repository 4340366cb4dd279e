package com.evvilio.zennedor.model;

import android.content.Context;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.param.PaperFormat;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one print template in four parts: header fields, detail columns to show, detail column
 * widths, and footer fields. The static factories fill every part for their template type.
 */
public class PrintModule implements Cloneable {
    public TableHeader tableHeader;
    public List<PairChecked> detailDisplayList;//详情显示样式
    public List<WidthRatio> detailSettingList;//详情设置样式
    public List<PairChecked> tableFooterList;

    /**
     * Supported paper widths in millimetres.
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
     * Builds the default sales order receipt template. pageWidth is in millimetres and goes both
     * to the PaperFormat lookup and to getCommonModule. activityMode decides which optional header
     * and detail fields are added.
     */
    public static PrintModule getDefaultSalesOrderReceiptModule(Context context, String aid, Long mchId, int activityMode, String uid, int pageWidth) {
        // This is the paper width in characters for the chosen paper, not millimetres. The minimum
        // ratios below measure each title against it, so the same title gives a different minimum
        // on 58 mm and 80 mm paper.
        int displayWidth = PaperFormat.getPaperFormatByPaperWidth(pageWidth).getPaperWidthOfChar();
        PrintModule module = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType.SalesOrderReceipt, pageWidth);
        TableHeader tableHeader = new TableHeader();
        tableHeader.title = context.getString(R.string.order_details);
        module.tableHeader = tableHeader;
        List<PairChecked> tableHeaderList = new ArrayList<>();
        tableHeaderList.add(new PairChecked(context.getString(R.string.custom_field_total_line_header), "", FieldName.customFieldTotalLine, false, true, 100));
        tableHeaderList.add(new PairChecked(context.getString(R.string.client_name), context.getString(R.string.client_name_hint), FieldName.clientName, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.client_number), context.getString(R.string.barcode_hint), FieldName.clientNumber, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.order_num), context.getString(R.string.qr_code_hint), FieldName.orderId, true));
        // The same seven-mode condition guards route here, settlement method below, and
        // zhiNumber/boxNumber in the detail list. Keep the three checks identical, or a mode will
        // show some of these fields and not others. Outside these modes the lists are shorter, so
        // positions after the guarded entries shift.
        if (ActivityBrief.isPoultrySortMode(activityMode)
                || ActivityBrief.isStoreMode(activityMode)
                || ActivityBrief.isAquaticProductDistributionMode(activityMode)
                || ActivityBrief.isSupplyHkMode(activityMode)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityMode)
                || ActivityBrief.isDeliveryMode(activityMode)
                || ActivityBrief.isLiveChickenMode(activityMode)
        ) {
            tableHeaderList.add(new PairChecked(context.getString(R.string.route), context.getString(R.string.route_hint), FieldName.route, false));
        }
        tableHeaderList.add(new PairChecked(context.getString(R.string.delivery_date), context.getString(R.string.delivery_date_hint), FieldName.deliveryDate, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.bill_date), context.getString(R.string.bill_date_hint), FieldName.billingDate, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.department_title), context.getString(R.string.department_hint), FieldName.department, false));
        if (ActivityBrief.isPoultrySortMode(activityMode)
                || ActivityBrief.isStoreMode(activityMode)
                || ActivityBrief.isAquaticProductDistributionMode(activityMode)
                || ActivityBrief.isSupplyHkMode(activityMode)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityMode)
                || ActivityBrief.isDeliveryMode(activityMode)
                || ActivityBrief.isLiveChickenMode(activityMode)
        ) {
            tableHeaderList.add(new PairChecked(context.getString(R.string.settlement_method), context.getString(R.string.settlement_method_hint), FieldName.settlementMethod, false));
        }
        tableHeaderList.add(new PairChecked(context.getString(R.string.pay_method), context.getString(R.string.pay_method_hint), FieldName.payMethod, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.qr_code), "", FieldName.qrCode, false));
        tableHeader.itemList = tableHeaderList;

        // The list order here is the column order in the template. Entries with the flag false are
        // still listed, so they can be switched on later without rebuilding the list.
        List<PairChecked> detailDisplayList = new ArrayList<>();
        detailDisplayList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.goods_name2), context.getString(R.string.goods_name2), FieldName.goodsName2, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.unit), context.getString(R.string.unit), FieldName.unit, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.number_net2), context.getString(R.string.number_net2), FieldName.number, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.price_unit), context.getString(R.string.price_unit), FieldName.unitPrice, true));
        if (ActivityBrief.isPoultrySortMode(activityMode)
                || ActivityBrief.isStoreMode(activityMode)
                || ActivityBrief.isAquaticProductDistributionMode(activityMode)
                || ActivityBrief.isSupplyHkMode(activityMode)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityMode)
                || ActivityBrief.isDeliveryMode(activityMode)
                || ActivityBrief.isLiveChickenMode(activityMode)
        ) {
            detailDisplayList.add(new PairChecked(context.getString(R.string.number_total2), context.getString(R.string.number_total2), FieldName.zhiNumber, false));
            detailDisplayList.add(new PairChecked(context.getString(R.string.piece_count), context.getString(R.string.piece_count), FieldName.boxNumber, false));
        }
        detailDisplayList.add(new PairChecked(context.getString(R.string.be_amount_unit), context.getString(R.string.be_amount_unit), FieldName.amount, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.specification_note), context.getString(R.string.specification_note), FieldName.specificationNote, false));
        module.detailDisplayList = detailDisplayList;

        // Column widths in percent; minimum ratio derived from the printed width of the column title
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // Only goodsName, number, unitPrice and amount get a width entry here, and their defaults
        // sum to 100 (40 + 20 + 20 + 20). Other detail columns shown in the display list have no
        // width setting.
        detailSettingList.add(new WidthRatio(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, 40
                , getMinRatio(StringUtils.displayWidth(context.getString(R.string.goods_name)), displayWidth)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.number_net2), context.getString(R.string.number_net2), FieldName.number, 20
                , getMinRatio(StringUtils.displayWidth(context.getString(R.string.number_net2)), displayWidth)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.price_unit), context.getString(R.string.price_unit), FieldName.unitPrice, 20
                , getMinRatio(StringUtils.displayWidth(context.getString(R.string.price_unit)), displayWidth)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.be_amount_unit), context.getString(R.string.be_amount_unit), FieldName.amount, 20
                , getMinRatio(StringUtils.displayWidth(context.getString(R.string.be_amount_unit)), displayWidth)));
        module.detailSettingList = detailSettingList;

        // Footer entries keep the same order rule as the header. Subtotals come first, then
        // totals, payment, company and merchant details, custom lines, and print time last.
        List<PairChecked> tableFooterList = new ArrayList<>();
        tableFooterList.add(new PairChecked(context.getString(R.string.piece_number_subtotal), context.getString(R.string.piece_number_subtotal_hint), FieldName.pieceNumberSubtotal, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.number_total2_subtotal), context.getString(R.string.number_total2_subtotal_hint), FieldName.zhiNumberSubtotal, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.total_weight2), context.getString(R.string.total_weight2_hint), FieldName.totalWeight, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.amount_unit), context.getString(R.string.amount_unit_hint), FieldName.totalMoney, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.order_pay_title), context.getString(R.string.order_pay_hint), FieldName.receivePaymentAmount, true));
        // payMethod appears twice. It is in the header with the flag false (see above) and here in
        // the footer with the flag true.
        tableFooterList.add(new PairChecked(context.getString(R.string.pay_method), context.getString(R.string.pay_method_hint), FieldName.payMethod, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.company_title), context.getString(R.string.company_hint), FieldName.companyName, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.biller), context.getString(R.string.biller_hint), FieldName.biller, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.merchant_address), context.getString(R.string.merchant_address_hint), FieldName.merchantAddress, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.merchant_phone), context.getString(R.string.merchant_phone_hint), FieldName.merchantPhone, false));
        // The custom total lines use the six-argument constructor with an empty second string,
        // like the header line at the top of the table header list.
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_1), "", FieldName.customField1TotalLine, false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_2), "", FieldName.customField2TotalLine, false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.print_time_title), context.getString(R.string.print_time_hint), FieldName.printTime, true));
        module.tableFooterList = tableFooterList;

        return module;
    }

    /**
     * Builds the default simple sales order template for 241 mm paper. It has a two-field header,
     * seven detail columns that all have width settings, and a footer that holds only the total
     * bar code.
     */
    public static PrintModule getDefaultSalesSimpleOrderModule241(Context context, String aid, Long mchId, int activityMode, String uid) {
        // The paper is fixed at 241 mm, so no character width is looked up, and the minimum ratios
        // below use the single-argument getMinRatio.
        PrintModule module = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType.SalesSimpleOrder, PaperWidth.Mm241.getPaperWidth());

        TableHeader tableHeader = new TableHeader();
        tableHeader.title = context.getString(R.string.order_details);
        module.tableHeader = tableHeader;
        List<PairChecked> tableHeaderList = new ArrayList<>();
        tableHeaderList.add(new PairChecked(context.getString(R.string.order_num), context.getString(R.string.qr_code_hint), FieldName.orderId, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.bill_date), context.getString(R.string.order_time2), FieldName.billingDate, true));
        tableHeader.itemList = tableHeaderList;

        List<PairChecked> detailDisplayList = new ArrayList<>();
        detailDisplayList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.number_unit), context.getString(R.string.number_unit), FieldName.numberUnit, true));
        // Here the number_net2 label is bound to netWeight, where the receipt template binds the
        // same label to number.
        detailDisplayList.add(new PairChecked(context.getString(R.string.number_net2), context.getString(R.string.number_net2), FieldName.netWeight, true));
        // The display list gives this column two different strings (price_unit and price_unit2).
        // The width entry below measures the second.
        detailDisplayList.add(new PairChecked(context.getString(R.string.price_unit), context.getString(R.string.price_unit2), FieldName.unitPrice, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.be_amount_unit), context.getString(R.string.be_amount_unit2), FieldName.amount, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.note), context.getString(R.string.note), FieldName.note, true));
        module.detailDisplayList = detailDisplayList;

        // Minimum ratio leaves two extra characters beside the printed width of the column title
        List<WidthRatio> detailSettingList = new ArrayList<>();
        String str = context.getString(R.string.line_number);
        // The seven default ratios sum to 100 (6 + 22 + 10 + 12 + 14 + 12 + 24), one per detail
        // column, so any new column or changed ratio must keep that total.
        detailSettingList.add(new WidthRatio(context.getString(R.string.line_number), str, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(str) + 2)));
        str = context.getString(R.string.goods_name);
        detailSettingList.add(new WidthRatio(context.getString(R.string.goods_name), str, FieldName.goodsName, 22, getMinRatio(StringUtils.displayWidth(str) + 2)));
        str = context.getString(R.string.number_unit);
        detailSettingList.add(new WidthRatio(context.getString(R.string.number_unit), str, FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(str) + 2)));
        // The netWeight width entry uses number_net for both strings, while the display list
        // labels the same field with number_net2. Its minimum is measured on the number_net text.
        str = context.getString(R.string.number_net);
        detailSettingList.add(new WidthRatio(context.getString(R.string.number_net), str, FieldName.netWeight, 12, getMinRatio(StringUtils.displayWidth(str) + 2)));
        str = context.getString(R.string.price_unit2);
        // The minimum is measured on the second string (price_unit2), which matches the label that
        // the display list gives unitPrice. It is not measured on the title.
        detailSettingList.add(new WidthRatio(context.getString(R.string.price_unit), str, FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(str) + 2)));
        str = context.getString(R.string.be_amount_unit2);
        detailSettingList.add(new WidthRatio(context.getString(R.string.be_amount_unit), str, FieldName.amount, 12, getMinRatio(StringUtils.displayWidth(str) + 2)));
        str = context.getString(R.string.note);
        detailSettingList.add(new WidthRatio(context.getString(R.string.note), str, FieldName.note, 24, getMinRatio(StringUtils.displayWidth(str) + 2)));
        module.detailSettingList = detailSettingList;

        List<PairChecked> tableFooterList = new ArrayList<>();
        tableFooterList.add(new PairChecked(context.getString(R.string.print_total_bar_code), context.getString(R.string.print_total_bar_code), FieldName.totalBar, true));
        module.tableFooterList = tableFooterList;

        return module;
    }
}
