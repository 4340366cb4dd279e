package com.evvilio.zennedor.model;

import android.content.Context;

import com.evvilio.zennedor.R;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A print template made of a header (title plus items), detail columns with width ratios, and
 * footer items. The static factories build defaults for the 241 mm width. Each call builds new
 * lists for the header, detail and footer sections.
 */
public class PrintModule implements Cloneable {

    /** ---- table header ---- **/
    public TableHeader tableHeader;

    /**
     * Detail columns for the table body, in print order. Each PairChecked carries a label, a
     * second string and a FieldName key, followed by its flag.
     */
    public List<PairChecked> detailDisplayList;
    /**
     * In every template here this list has one entry per detail column whose flag is true. The
     * entries follow the same order as detailDisplayList, and their default ratios sum to 100.
     * When a column is added, removed or has its flag changed, update both lists together.
     */
    public List<WidthRatio> detailSettingList;

    /** ---- footer ---- **/
    public List<PairChecked> tableFooterList;

    /** ---- paper width ---- **/
    public enum PaperWidth {
        /**
         * Each constant's value equals the millimetre figure in its name. getCommonModule receives
         * this int, not the enum.
         */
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

    /** ---- default 241mm receive payment order ---- **/
    public static PrintModule getDefaultReceivePaymentOrderModule241(Context context, String aid, Long mchId, int side, String uid) {
        // getCommonModule runs first because it supplies the module whose sections are filled in
        // below. Every label comes from context.getString, so the text is fixed in the locale the
        // context resolves at call time, and context must not be null.
        PrintModule module = getCommonModule(context, aid, mchId, side, uid, ModuleType.ReceivePaymentOrder, PaperWidth.Mm241.getPaperWidth());

        {
            // Each brace block limits its locals to one section of the template. This keeps a name
            // like remark from reaching into the footer.
            module.tableHeader = new TableHeader();
            module.tableHeader.title = context.getString(R.string.module_title_receive_payment_order_title);
            List<PairChecked> headers = new ArrayList<>();
            // The boolean at the end of each PairChecked is its value in this template. Merchant
            // address and phone are false here but true in the route template.
            headers.add(new PairChecked(context.getString(R.string.pulse_merchant_address), context.getString(R.string.pulse_content_demo),
                    FieldName.merchantAddress, false));
            headers.add(new PairChecked(context.getString(R.string.pulse_merchant_phone), context.getString(R.string.pulse_phone_demo),
                    FieldName.merchantPhone, false));
            headers.add(new PairChecked(context.getString(R.string.pulse_customer_name), context.getString(R.string.pulse_customer_name_demo),
                    FieldName.clientName, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_receive_payment_sheet_number), context.getString(R.string.pulse_payment_sheet_number_demo),
                    FieldName.receivePaymentOrderId, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_receive_payment_date), context.getString(R.string.pulse_receive_payment_date_demo),
                    FieldName.receivePaymentTime, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_in_payment_amount), context.getString(R.string.pulse_in_payment_amount_demo),
                    FieldName.receivePaymentAmount, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_in_payment_mode), context.getString(R.string.pulse_alipay_demo),
                    FieldName.receivePaymentType, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_serial), context.getString(R.string.pulse_serial_demo),
                    FieldName.serial, false));
            module.tableHeader.itemList = headers;
        }

        {
            // All five detail columns start true, so each one has a width entry below.
            List<PairChecked> values = new ArrayList<>();
            values.add(new PairChecked(context.getString(R.string.pulse_line_number), context.getString(R.string.pulse_line_number),
                    FieldName.lineNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_receipt_order_number), context.getString(R.string.pulse_receipt_order_number),
                    FieldName.orderId, true));
            values.add(new PairChecked(context.getString(R.string.pulse_receipt_order_date), context.getString(R.string.pulse_receipt_order_date),
                    FieldName.orderDate, true));
            values.add(new PairChecked(context.getString(R.string.pulse_payable_amount_column), context.getString(R.string.pulse_payable_amount_header),
                    FieldName.orderAmount, true));
            values.add(new PairChecked(context.getString(R.string.pulse_this_write_off), context.getString(R.string.pulse_amount_write_off),
                    FieldName.writeOffAmount, true));
            module.detailDisplayList = values;

            // The default ratios in this list add up to 100 (6 + 28 + 22 + 22 + 22). Every
            // template in this file keeps that total, so raising one column's number means taking
            // the difference from another.
            List<WidthRatio> widthList = new ArrayList<>();
            // The minimum ratio is measured on the remark, not on the first label. The remark is
            // the same resource as the second string of the matching detail entry. For most
            // columns the label and remark are the same resource, but where they differ the width
            // follows the remark.
            String remark = context.getString(R.string.pulse_line_number);
            // getMinRatio receives the remark's display width plus 2. A remark whose displayWidth
            // is 4 passes 6, so the lower bound is a little wider than the remark text itself. The
            // line number column has a default ratio of 6 in every template.
            widthList.add(new WidthRatio(context.getString(R.string.pulse_line_number), remark, FieldName.lineNumber, 6,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_receipt_order_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_receipt_order_number), remark, FieldName.orderId, 28,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_receipt_order_date);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_receipt_order_date), remark, FieldName.orderDate, 22,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            // The label and the remark come from different resources here. The remark must stay
            // the same string as the second one in the orderAmount detail entry, or the minimum
            // would be measured on text that is never shown.
            remark =  context.getString(R.string.pulse_payable_amount_header);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_payable_amount_column), remark, FieldName.orderAmount, 22,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_amount_write_off);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_this_write_off), remark, FieldName.writeOffAmount, 22,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            module.detailSettingList = widthList;
        }


        /** ---- footer ---- **/
        {
            // Footer items print in list order. Only customer signature and biller start true
            // here.
            List<PairChecked> footers = new ArrayList<>();
            // The first and second strings are the same resource here. The other footer items
            // carry a separate placeholder or demo string.
            footers.add(new PairChecked(context.getString(R.string.pulse_current_debt), context.getString(R.string.pulse_current_debt), FieldName.currentDebtBar, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_remark_bar), context.getString(R.string.pulse_remark_placeholder),
                    FieldName.noteBar, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_signature), context.getString(R.string.pulse_customer_signature_placeholder),
                    FieldName.customerSignature, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_biller), context.getString(R.string.pulse_biller_demo),
                    FieldName.biller, true));

            module.tableFooterList = footers;
        }

        return module;
    }

    /**
     * In the receipt statistic template the header has a single date item. All seven detail
     * columns are flagged true, and the footer has a single total line.
     */
    public static PrintModule getDefaultReceivePaymentStaModule241(Context context, String aid, Long mchId, int side, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, side, uid, ModuleType.ReceivePaymentSta, PaperWidth.Mm241.getPaperWidth());

        {
            module.tableHeader = new TableHeader();
            module.tableHeader.title = context.getString(R.string.pulse_in_payment_table);
            List<PairChecked> headers = new ArrayList<>();
            // This date item is the only header entry for this template.
            headers.add(new PairChecked(context.getString(R.string.pulse_statistical_date), context.getString(R.string.pulse_date_demo), FieldName.staDate, true));

            module.tableHeader.itemList = headers;
        }

        {
            List<PairChecked> values = new ArrayList<>();
            values.add(new PairChecked(context.getString(R.string.pulse_line_number), context.getString(R.string.pulse_line_number),
                    FieldName.lineNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_payment_of_receipts_document), context.getString(R.string.pulse_payment_of_receipts_document),
                    FieldName.receivePaymentDate, true));
            values.add(new PairChecked(context.getString(R.string.pulse_receipt_number), context.getString(R.string.pulse_receipt_number),
                    FieldName.documentNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_customer_number), context.getString(R.string.pulse_customer_number),
                    FieldName.clientNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_customer_name), context.getString(R.string.pulse_customer_name),
                    FieldName.clientName, true));
            values.add(new PairChecked(context.getString(R.string.pulse_in_payment_amount), context.getString(R.string.pulse_payments_header),
                    FieldName.receivePaymentAmount, true));
            values.add(new PairChecked(context.getString(R.string.pulse_in_payment_mode), context.getString(R.string.pulse_in_payment_mode),
                    FieldName.receivePaymentType, true));
            module.detailDisplayList = values;

            // There is one width entry for each of the seven detail columns, in the same order as
            // detailDisplayList. 6 + 16 + 20 + 14 + 14 + 16 + 14 gives 100.
            List<WidthRatio> widthList = new ArrayList<>();
            String remark = context.getString(R.string.pulse_line_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_line_number), remark, FieldName.lineNumber, 6,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_payment_of_receipts_document);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_payment_of_receipts_document), remark, FieldName.receivePaymentDate, 16,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark =  context.getString(R.string.pulse_receipt_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_receipt_number), remark, FieldName.documentNumber, 20,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_customer_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_customer_number), remark, FieldName.clientNumber, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_customer_name);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_customer_name), remark, FieldName.clientName, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_payments_header);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_in_payment_amount), remark, FieldName.receivePaymentAmount, 16,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_in_payment_mode);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_in_payment_mode), remark, FieldName.receivePaymentType, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            module.detailSettingList = widthList;
        }


        /** ---- footer ---- **/
        {
            List<PairChecked> footers = new ArrayList<>();
            // The total line is the only footer entry for this template, flagged true.
            footers.add(new PairChecked(context.getString(R.string.pulse_payment_total), context.getString(R.string.pulse_total_demo), FieldName.totalBar, true));

            module.tableFooterList = footers;
        }

        return module;
    }

    /**
     * In the reconciliation template the header ends with two code items. Six of the twelve detail
     * columns start true, and the footer mixes fixed items with six reserved lines.
     */
    public static PrintModule getDefaultReconciliationOrderModule241(Context context, String aid, Long mchId, int side, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, side, uid, ModuleType.ReconciliationOrder, PaperWidth.Mm241.getPaperWidth());

        {
            module.tableHeader = new TableHeader();
            module.tableHeader.title = context.getString(R.string.module_title_reconciliation_order_title);
            List<PairChecked> headers = new ArrayList<>();
            headers.add(new PairChecked(context.getString(R.string.pulse_merchant_address), context.getString(R.string.pulse_content_demo),
                    FieldName.merchantAddress, false));
            headers.add(new PairChecked(context.getString(R.string.pulse_merchant_phone), context.getString(R.string.pulse_phone_demo),
                    FieldName.merchantPhone, false));
            headers.add(new PairChecked(context.getString(R.string.pulse_customer_name), context.getString(R.string.pulse_customer_name_demo),
                    FieldName.clientName, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_customer_number), context.getString(R.string.pulse_customer_number_demo),
                    FieldName.clientNumber, false));
            headers.add(new PairChecked(context.getString(R.string.pulse_payment_of_receipts_document), context.getString(R.string.pulse_payment_of_receipts_document_demo),
                    FieldName.receivePaymentDate, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_current_payment_voucher), context.getString(R.string.pulse_current_payment_voucher_demo),
                    FieldName.thisReceivePayment, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_this_week_s_collection_of_bills), context.getString(R.string.pulse_this_week_s_collection_of_bills_demo),
                    FieldName.thisReceivePaymentCapital, true));
            // These two code items pass an empty second string, unlike the text items around them.
            // No demo text is supplied for them.
            headers.add(new PairChecked(context.getString(R.string.pulse_bill_code), "", FieldName.documentQrCode, false));
            headers.add(new PairChecked(context.getString(R.string.pulse_receipt_code), "", FieldName.receivePaymentQrCode, false));
            module.tableHeader.itemList = headers;
        }

        {
            // Detail entries flagged false are still listed, so they keep their place in this
            // order but have no default width below.
            List<PairChecked> values = new ArrayList<>();
            values.add(new PairChecked(context.getString(R.string.pulse_line_number), context.getString(R.string.pulse_line_number),
                    FieldName.lineNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_order_type), context.getString(R.string.pulse_order_type),
                    FieldName.orderType, false));
            values.add(new PairChecked(context.getString(R.string.pulse_order_date), context.getString(R.string.pulse_order_date),
                    FieldName.orderDate, false));
            values.add(new PairChecked(context.getString(R.string.pulse_delivery_date), context.getString(R.string.pulse_delivery_date),
                    FieldName.deliveryDate, true));

            values.add(new PairChecked(context.getString(R.string.pulse_source_order_number), context.getString(R.string.pulse_source_order_number),
                    FieldName.sourceOrderNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_cpup),
                    context.getString(R.string.pulse_cpup), FieldName.subShop, false));

            values.add(new PairChecked(context.getString(R.string.pulse_department_used_column), context.getString(R.string.pulse_department_used_column),
                    FieldName.departmentUsed, true));
            values.add(new PairChecked(context.getString(R.string.pulse_payable_amount_column), context.getString(R.string.pulse_payable_amount_header),
                    FieldName.orderAmount, true));
            values.add(new PairChecked(context.getString(R.string.pulse_debt_amount), context.getString(R.string.pa_debt_amount),
                    FieldName.debtAmount, true));
            values.add(new PairChecked(context.getString(R.string.pulse_in_payment_amount), context.getString(R.string.pulse_payments_header),
                    FieldName.receivePaymentAmount, false));
            values.add(new PairChecked(context.getString(R.string.pulse_receivables_balance), context.getString(R.string.pulse_receivables_mock),
                    FieldName.receivableBalance, false));
            values.add(new PairChecked(context.getString(R.string.pulse_remark), context.getString(R.string.pulse_remark),
                    FieldName.note, false));

            module.detailDisplayList = values;
            // Only the six detail columns flagged true above get a width entry. They keep the same
            // order, and 6 + 22 + 30 + 14 + 14 + 14 gives 100. Columns flagged false, such as
            // order type, order date or note, have no default width.
            List<WidthRatio> widthList = new ArrayList<>();

            String remark = context.getString(R.string.pulse_line_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_line_number), remark, FieldName.lineNumber, 6,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_delivery_date);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_delivery_date), remark, FieldName.deliveryDate, 22,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_source_order_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_source_order_number), remark, FieldName.sourceOrderNumber, 30,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_department_used_column);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_department_used_column), remark, FieldName.departmentUsed, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            // As in the receive payment template, the remark is the payable amount header string,
            // not the column label.
            remark =  context.getString(R.string.pulse_payable_amount_header);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_payable_amount_column), remark, FieldName.orderAmount, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            // The remark is pa_debt_amount, the same resource as the second string of the
            // debtAmount detail entry. The label is pulse_debt_amount, so the width is measured on
            // the remark, not the label.
            remark = context.getString(R.string.pa_debt_amount);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_debt_amount), remark, FieldName.debtAmount, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            module.detailSettingList = widthList;

        }

        /** ---- footer ---- **/
        {
            List<PairChecked> footers = new ArrayList<>();
            footers.add(new PairChecked(context.getString(R.string.pulse_payment_total), context.getString(R.string.payment_total_demo), FieldName.totalBar, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_remark_bar), context.getString(R.string.pulse_remark_placeholder),
                    FieldName.noteBar, false));
            // The reserved total lines here pass two extra arguments, true and 100. The route
            // template builds the same FieldNames with false and no number, so these arguments
            // differ from one template to another.
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_1), "", FieldName.customField1TotalLine, false, true, 100));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_2), "", FieldName.customField2TotalLine, false, true, 100));

            footers.add(new PairChecked(context.getString(R.string.pulse_customer_signature), context.getString(R.string.pulse_customer_signature_placeholder),
                    FieldName.customerSignature, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_3),"", FieldName.customField3, false, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_4),"", FieldName.customField4, false, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_5),"", FieldName.customField5, false, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_6),"", FieldName.customField6, false, true));

            module.tableFooterList = footers;
        }

        return module;
    }

    /**
     * In the route statistic template, unlike the other three, merchant address and phone are
     * flagged true in the header.
     */
    public static PrintModule getDefaultRouteStaAllModule241(Context context, String aid, Long mchId, int side, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, side, uid, ModuleType.RouteSta, PaperWidth.Mm241.getPaperWidth());

        {
            module.tableHeader = new TableHeader();
            module.tableHeader.title = context.getString(R.string.pulse_route_sta_sheet);
            List<PairChecked> headers = new ArrayList<>();
            headers.add(new PairChecked(context.getString(R.string.pulse_merchant_address), context.getString(R.string.pulse_content_demo),
                    FieldName.merchantAddress, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_merchant_phone), context.getString(R.string.pulse_phone_demo),
                    FieldName.merchantPhone, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_route_name), context.getString(R.string.pulse_route_mock),
                    FieldName.route, true));
            headers.add(new PairChecked(context.getString(R.string.pulse_delivery_date), context.getString(R.string.pulse_delivery_date_mock),
                    FieldName.deliveryDate, true));
            module.tableHeader.itemList = headers;
        }

        {
            List<PairChecked> values = new ArrayList<>();
            values.add(new PairChecked(context.getString(R.string.pulse_line_number), context.getString(R.string.pulse_line_number),
                    FieldName.lineNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_customer_name), context.getString(R.string.pulse_customer_name),
                    FieldName.clientName, true));
            values.add(new PairChecked(context.getString(R.string.pulse_customer_number), context.getString(R.string.pulse_customer_number),
                    FieldName.clientNumber, false));
            values.add(new PairChecked(context.getString(R.string.pulse_goods_name), context.getString(R.string.pulse_goods_name),
                    FieldName.goodsName, true));
            values.add(new PairChecked(context.getString(R.string.pulse_goods_name2), context.getString(R.string.pulse_goods_name2),
                    FieldName.goodsName2, false));
            values.add(new PairChecked(context.getString(R.string.pulse_goods_des), context.getString(R.string.pulse_goods_des),
                    FieldName.goodsDescription, false));
            values.add(new PairChecked(context.getString(R.string.pulse_goods_unit), context.getString(R.string.pulse_goods_unit),
                    FieldName.unit, false));
            values.add(new PairChecked(context.getString(R.string.pulse_actual_billing_qty), context.getString(R.string.pulse_actual_billing_qty),
                    FieldName.actualBillingQuantity, true));
            values.add(new PairChecked(context.getString(R.string.pulse_sort_number), context.getString(R.string.pulse_sort_number),
                    FieldName.sortNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_zhi_number), context.getString(R.string.pulse_zhi_number),
                    FieldName.zhiNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_box_number), context.getString(R.string.pulse_box_number),
                    FieldName.boxNumber, true));
            values.add(new PairChecked(context.getString(R.string.pulse_specification_note), context.getString(R.string.pulse_specification_note),
                    FieldName.specificationNote, true));
            values.add(new PairChecked(context.getString(R.string.pulse_remark), context.getString(R.string.pulse_remark),
                    FieldName.note, false));
            module.detailDisplayList = values;

            // The width entries match the eight detail columns flagged true above, in the same
            // order. 6 + 14 + 14 + 14 + 12 + 12 + 12 + 16 gives 100.
            List<WidthRatio> widthList = new ArrayList<>();
            String remark = context.getString(R.string.pulse_line_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_line_number), remark, FieldName.lineNumber, 6,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_customer_name);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_customer_name), remark, FieldName.clientName, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark =  context.getString(R.string.pulse_goods_name);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_goods_name), remark, FieldName.goodsName, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_actual_billing_qty);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_actual_billing_qty), remark, FieldName.actualBillingQuantity, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_sort_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_sort_number), remark, FieldName.sortNumber, 12,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_zhi_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_zhi_number), remark, FieldName.zhiNumber, 12,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_box_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_box_number), remark, FieldName.boxNumber, 12,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_specification_note);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_specification_note), remark, FieldName.specificationNote, 16,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            module.detailSettingList = widthList;
        }


        /** ---- footer ---- **/
        {
            List<PairChecked> footers = new ArrayList<>();
            footers.add(new PairChecked(context.getString(R.string.pulse_company_name), context.getString(R.string.pulse_company_name_demo),
                    FieldName.companyName, false));
            // merchantAddress also appears in this template's header. This is a separate
            // PairChecked with its own label and flag: false here, true in the header.
            footers.add(new PairChecked(context.getString(R.string.pulse_address), context.getString(R.string.pulse_content_demo),
                    FieldName.merchantAddress, false));
            // Every reserved line in this template passes false for the fifth argument, where the
            // reconciliation template passes true.
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_1), "", FieldName.customField1TotalLine, false, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_2), "", FieldName.customField2TotalLine, false, false));


            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_3), "", FieldName.customField3, false, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_4), "", FieldName.customField4, false, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_5), "", FieldName.customField5, false, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_6), "", FieldName.customField6, false, false));
            module.tableFooterList = footers;
        }

        return module;
    }
}
