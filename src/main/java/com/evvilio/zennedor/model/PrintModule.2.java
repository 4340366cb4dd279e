package com.evvilio.zennedor.model;

import android.content.Context;

import app.util.StringUtils;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.param.PaperFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印模板
 */
public class PrintModule implements Cloneable {

    // 表头
    public TableHeader tableHeader;
    // 列表
    public List<WidthRatio> detailSettingList;
    /**
     * Only some detail rows have a width entry in detailSettingList. Each factory keeps the two
     * lists in step for its own layout.
     */
    public List<PairChecked> detailDisplayList;
    // 尾
    public List<PairChecked> tableFooterList;

    /**
     * Builds the route delivery receipt. Unlike the 241 factories, the paper width comes from the
     * caller, so the column minimums change with the printer paper.
     */
    public static PrintModule getDefaultByRouteDeliveryReceiptModule(Context context, String shopId, Long merchantId, int
            modeCode, String activityId, int paperWidth) {
        // paperWidth is used twice: to look up the character width here, and again in
        // getCommonModule. Both uses must get the same value.
        int paperWidthOfChar = PaperFormat.getPaperFormatByPaperWidth(paperWidth).getPaperWidthOfChar();
        PrintModule module = getCommonModule(context, shopId, merchantId, modeCode, activityId,
                ModuleType.ByRouteDeliveryReceipt, paperWidth);
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_route_delivery_preview);

        // 表头
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // Custom total-line rows, here and in the footers, have an empty sample value and take the
        // extra true and 100 arguments, unlike the ordinary rows.
        tableHeaderList.add(new PairChecked(context.getString(R.string.page1_2), "", FieldName.customFieldTotalLine, false, true,
                100));
        tableHeaderList.add(new PairChecked(context.getString(R.string.select_route), context.getString(R.string
                .value_default_route),
                FieldName.route, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.delivery_date),
                context.getString(R.string.value_delivery_date), FieldName.deliveryDate, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.billing_date), context.getString(R.string
                .value_billing_date),
                FieldName.billingDate, false));
        module.tableHeader.itemList = tableHeaderList;

        // 表身/内容
        Long lineTop = TotalLineField.getTitleTopTotalLine();
        Long lineBottom = TotalLineField.getTitleBottomTotalLine();
        List<PairChecked> detailDisplayList = new ArrayList<>();
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_client_name), context.getString(R
                .string
                .column_title_client_name),
                FieldName.clientName, true, false, null, lineTop));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_client_number), context
                .getString(R.string.column_title_client_number),
                FieldName.clientNumber, true, false, null, lineTop));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_order_line_number), context
                .getString(R.string.column_title_order_line_number),
                FieldName.lineNumber, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_goods_name), context.getString(R
                .string.column_title_goods_name),
                FieldName.goodsName, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_goods_name_2),
                context.getString(R.string.column_title_goods_name_2),
                FieldName.goodsName2, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_order_summary), context
                .getString(R.string.column_title_order_summary),
                FieldName.orderNumber, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.sort_number), context.getString(R.string
                        .sort_number),
                FieldName.sortNumber, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.keyword_title_specification_note),
                context.getString(R.string.keyword_title_specification_note),
                FieldName.specificationNote, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.order_note), context.getString(R.string.order_note),
                FieldName.orderNote, true, false, null, lineBottom));
        module.detailDisplayList = detailDisplayList;

        // Width entries exist only for goodsName, sortNumber and specificationNote. These are the
        // rows built with true that take no line argument. clientName, clientNumber and orderNote
        // get no width entry.
        List<WidthRatio> detailSettingList = new ArrayList<>();
        String goodsNameTitle = context.getString(R.string.column_title_goods_name);
        // The default ratios 40 + 30 + 30 add up to 100. If a column is added or removed here,
        // rebalance the others so the sum stays 100.
        detailSettingList.add(new WidthRatio(goodsNameTitle, goodsNameTitle, FieldName.goodsName, 40,
                getMinRatio(StringUtils.displayWidth(goodsNameTitle), paperWidthOfChar)));
        String sortTitle = context.getString(R.string.sort_number);
        detailSettingList.add(new WidthRatio(sortTitle, sortTitle, FieldName.sortNumber, 30,
                getMinRatio(StringUtils.displayWidth(sortTitle), paperWidthOfChar)));
        String noteTitle = context.getString(R.string.keyword_title_specification_note);
        detailSettingList.add(new WidthRatio(noteTitle, noteTitle, FieldName.specificationNote, 30,
                getMinRatio(StringUtils.displayWidth(noteTitle), paperWidthOfChar)));
        module.detailSettingList = detailSettingList;

        // 表脚
        List<PairChecked> tableFooterList = new ArrayList<>();
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_pieces_subtotal), context.getString(R
                .string.value_pieces_subtotal),
                FieldName.pieceNumberSubtotal, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_sort_subtotal), context.getString(R
                        .string.value_sort_subtotal),
                FieldName.zhiNumberSubtotal, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.total_weight), context.getString(R.string
                .value_total_weight),
                FieldName.totalWeight, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_company_name), context.getString(R
                        .string.value_company_name),
                FieldName.companyName, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_address), context.getString(R.string
                        .value_address),
                FieldName.merchantAddress, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_phone), context.getString(R.string
                        .value_phone),
                FieldName.merchantPhone, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.page1_1), "", FieldName.customField1TotalLine,
                false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.page1_3), "", FieldName.customField2TotalLine,
                false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_calculate_time), context.getString(R
                        .string.value_calculate_time),
                FieldName.printTime, true));
        module.tableFooterList = tableFooterList;
        return module;
    }

    /**
     * Always uses the 241 paper width, whatever printer is in use. The body is empty, so the
     * header and footer carry all the content.
     */
    public static PrintModule getDefaultDebtForwardOrderModule241(Context context, String shopId, Long merchantId,
                                                                  int modeCode, String activityId) {
        PrintModule module = getCommonModule(context, shopId, merchantId, modeCode, activityId, ModuleType
                .DebtForwardOrder,
                PaperWidth.Mm241.getPaperWidth());
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.print_delivery_page_debt_table_title);

        // 表头
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // Merchant address and phone appear both in this header and in the footer below. The
        // header copies are built with true and the footer copies with false.
        tableHeaderList.add(new PairChecked(context.getString(R.string.personal_center_merchant_address),
                context.getString(R.string.value_address), FieldName.merchantAddress, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.personal_center_merchant_order_contact_number),
                context.getString(R.string.value_phone), FieldName.merchantPhone, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.column_title_client_name),
                context.getString(R.string.column_title_client_name_value),
                FieldName.clientName, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.column_title_client_number),
                context.getString(R.string.column_title_client_number_value), FieldName.clientNumber, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.order_number), context.getString(R.string
                        .debt_forward_page_order_id_value),
                FieldName.orderId, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.billing_date), context.getString(R.string
                        .value_billing_date),
                FieldName.billingDate, true));
        module.tableHeader.itemList = tableHeaderList;
        // The debt forward order has no detail rows or column widths. Both lists are left empty,
        // not null, so callers can loop over them without a null check.
        module.detailDisplayList = new ArrayList<>();
        module.detailSettingList = new ArrayList<>();

        // 表脚
        List<PairChecked> tableFooterList = new ArrayList<>();
        tableFooterList.add(new PairChecked(context.getString(R.string.column_title_debt),
                context.getString(R.string.column_title_debt),
                FieldName.debtBar, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.memorandum),
                context.getString(R.string.value_memorandum),
                FieldName.noteBar, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_company_name),
                context.getString(R.string.value_company_name),
                FieldName.companyName, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_address),
                context.getString(R.string.value_address), FieldName.merchantAddress, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_phone),
                context.getString(R.string.value_phone), FieldName.merchantPhone, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.column_title_client_signature),
                context.getString(R.string.column_title_client_signature_value),
                FieldName.customerSignature, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.print_delivery_page_biller),
                context.getString(R.string.print_delivery_page_biller_value),
                FieldName.biller, true));
        // This row's label is a fixed string, not a string resource. It does not change with the
        // device language.
        tableFooterList.add(new PairChecked("表尾", "", FieldName.tableTail, true));
        module.tableFooterList = tableFooterList;
        return module;
    }

    /**
     * Always uses the 241 paper width. The detail columns depend on modeCode: some are added only
     * for specific modes.
     */
    public static PrintModule getDefaultDeliveryOrderModule241(Context context, String shopId, Long merchantId, int
            modeCode, String activityId) {
        // Computed before the module is built. It decides whether the deliveryDetail column is
        // appended as the last detail row.
        boolean isDeliveryDetail = ActivityBrief.isPoultrySortMode(modeCode) || ActivityBrief.isStoreMode(modeCode)
                || ActivityBrief.isSupplyHkMode(modeCode) || ActivityBrief.isPorkWholesaleDistributionMode(modeCode);

        PrintModule module = getCommonModule(context, shopId, merchantId, modeCode, activityId, ModuleType.DeliveryOrder,
                PaperWidth.Mm241.getPaperWidth());
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.print_delivery_page_delivery_table_title);

        // 表头
        List<PairChecked> tableHeaderList = new ArrayList<>();
        tableHeaderList.add(new PairChecked(context.getString(R.string.personal_center_merchant_address),
                context.getString(R.string.value_address), FieldName.merchantAddress, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.personal_center_merchant_order_contact_number),
                context.getString(R.string.value_phone), FieldName.merchantPhone, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.column_title_client_name),
                context.getString(R.string.column_title_client_name_value),
                FieldName.clientName, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.column_title_client_number),
                context.getString(R.string.column_title_client_number_value), FieldName.clientNumber, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.delivery_order_id), context.getString(R.string
                        .title_sales_order_number),
                FieldName.orderId, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.delivery_date),
                context.getString(R.string.value_delivery_date), FieldName.deliveryDate, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.billing_date), context.getString(R.string
                        .value_billing_date),
                FieldName.billingDate, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.salesman_start_work_delivery_order), context
                .getString(R.string.salesman_start_work_delivery_order_summary),
                FieldName.serial, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.mine_department_title),
                context.getString(R.string.value_default_mine_department), FieldName.department, false));

        // This is the only header row here whose sample value is null, not an empty string. Code
        // that reads these values must handle both.
        tableHeaderList.add(new PairChecked(context.getString(R.string.goods_car_volume_measure_title), null,
                FieldName.pieceNumber, false));
        module.tableHeader.itemList = tableHeaderList;

        // 表身/内容
        List<PairChecked> detailDisplayList = new ArrayList<>();
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_order_line_number), context
                .getString(R.string.column_title_order_line_number),
                FieldName.lineNumber, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_goods_name), context.getString(R
                        .string.column_title_goods_name),
                FieldName.goodsName, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.keyword_goods_code), context.getString(R
                        .string.keyword_goods_code),
                FieldName.goodsCode, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.title_own_code), context.getString(R.string
                        .title_own_code),
                FieldName.goodsOwnCode, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_goods_name_2), context.getString(R
                        .string.column_title_goods_name_2),
                FieldName.goodsName2, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_specification), context
                .getString(R.string.column_title_specification),
                FieldName.goodsDescription, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_unit), context.getString(R
                        .string.column_title_unit),
                FieldName.unit, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.header_order_net), context.getString(R.string
                        .header_order_net),
                FieldName.orderNet, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.adjusted_weight), context.getString(R.string
                        .adjusted_weight),
                FieldName.actualNet, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.actually_received_quantity), context
                .getString(R.string.actually_received_quantity),
                FieldName.quantityReceived, false));
        // These four weight, sorting and box columns are added only when modeCode is exactly 1100.
        // They sit between quantityReceived and unitPrice, so for that mode every later column
        // moves back four places.
        if (modeCode == 1100) {
            detailDisplayList.add(new PairChecked(context.getString(R.string.net_weight), context.getString(R.string
                            .net_weight),
                    FieldName.netWeight, false));
            detailDisplayList.add(new PairChecked(context.getString(R.string.gross_weight), context.getString(R.string
                            .gross_weight),
                    FieldName.grossWeight, false));
            detailDisplayList.add(new PairChecked(context.getString(R.string.sorting_number_title), context.getString(R
                            .string.sorting_number_title),
                    FieldName.zhiNumber, false));
            detailDisplayList.add(new PairChecked(context.getString(R.string.case_number), context.getString(R.string
                            .case_number),
                    FieldName.boxNumber, false));
        }
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_price), context.getString(R
                        .string.column_title_price),
                FieldName.unitPrice, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.adjusted_price), context.getString(R.string
                        .adjusted_price),
                FieldName.taxRate, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.adjusted_amount), context.getString(R.string
                        .adjusted_amount),
                FieldName.taxAmount, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.order_amount), context.getString(R.string
                .order_complete),
                FieldName.amountCalcByOrder, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.print_settlement_amount), context.getString(R
                .string.order_complete),
                FieldName.amountCalcByActualQuantity, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.item_note),
                context.getString(R.string.item_note), FieldName.note, true));
        // Only the four mode checks above turn this on. For every other mode the detail list ends
        // at note.
        if (isDeliveryDetail) {
            detailDisplayList.add(new PairChecked(context.getString(R.string.print_delivery_page_delivery_table_detail),
                    context.getString(R.string.print_delivery_page_delivery_table_detail), FieldName.deliveryDetail,
                    false));
        }
        module.detailDisplayList = detailDisplayList;

        // This list holds exactly the six detail rows above that are built with true: lineNumber,
        // goodsName, unit, orderNet, actualNet and note. When one of those flags changes, add or
        // remove the matching width entry.
        List<WidthRatio> detailSettingList = new ArrayList<>();
        String titleLineNumber = context.getString(R.string.column_title_order_line_number);
        // The six default ratios here are 6 + 28 + 10 + 16 + 16 + 24, which add up to 100. Keep
        // that total when a column's share changes.
        detailSettingList.add(new WidthRatio(titleLineNumber, titleLineNumber, FieldName.lineNumber, 6,
                getMinRatio(StringUtils.displayWidth(titleLineNumber) + 2)));
        String titleGoodsName = context.getString(R.string.column_title_goods_name);
        detailSettingList.add(new WidthRatio(titleGoodsName, titleGoodsName, FieldName.goodsName, 28,
                getMinRatio(StringUtils.displayWidth(titleGoodsName) + 2)));
        String titleUnit = context.getString(R.string.column_title_unit);
        detailSettingList.add(new WidthRatio(titleUnit, titleUnit, FieldName.unit, 10,
                getMinRatio(StringUtils.displayWidth(titleUnit) + 2)));
        String titleOrderNet = context.getString(R.string.header_order_net);
        detailSettingList.add(new WidthRatio(titleOrderNet, titleOrderNet, FieldName.orderNet, 16,
                getMinRatio(StringUtils.displayWidth(titleOrderNet) + 2)));
        String titleActualNet = context.getString(R.string.adjusted_weight);
        detailSettingList.add(new WidthRatio(titleActualNet, titleActualNet, FieldName.actualNet, 16,
                getMinRatio(StringUtils.displayWidth(titleActualNet) + 2)));
        String titleNote = context.getString(R.string.item_note);
        detailSettingList.add(new WidthRatio(titleNote, titleNote, FieldName.note, 24,
                getMinRatio(StringUtils.displayWidth(titleNote) + 2)));

        module.detailSettingList = detailSettingList;

        // 表脚
        List<PairChecked> tableFooterList = new ArrayList<>();
        tableFooterList.add(new PairChecked(context.getString(R.string.print_keyword_total_weight), context.getString
                (R.string.print_keyword_total_weight),
                FieldName.totalWeight, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.memorandum),
                context.getString(R.string.value_memorandum),
                FieldName.noteBar, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.page1_1), "", FieldName.customField1TotalLine,
                false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.page1_3), "", FieldName.customField2TotalLine,
                false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.column_title_client_signature),
                context.getString(R.string.column_title_client_signature_value),
                FieldName.customerSignature, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.print_delivery_page_biller),
                context.getString(R.string.print_delivery_page_biller_value),
                FieldName.biller, false));
        // Custom fields 3 to 6 have an empty sample value and take the true argument but no
        // trailing number, unlike the custom total-line rows above.
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_3), "", FieldName.customField3,
                false, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_4), "", FieldName.customField4,
                false, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_5), "", FieldName.customField5,
                false, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_6), "", FieldName.customField6,
                false, true));
        module.tableFooterList = tableFooterList;
        return module;
    }


    /**
     * The 241 factories use Mm241. The route receipt factory takes a raw int width instead of one
     * of these constants.
     */
    public enum PaperWidth {
        Mm58(58),
        Mm80(80),
        Mm139(139),
        Mm241(241);

        /**
         * Set only in the constructor and never changed afterwards.
         */
        private int paperWidth;

        PaperWidth(int paperWidth) {
            this.paperWidth = paperWidth;
        }

        public int getPaperWidth() {
            return paperWidth;
        }
    }


}
