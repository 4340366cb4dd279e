package com.evvilio.zennedor.model;

import android.content.Context;

import base.utils.app.common.text.StringUtil;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ActivityBrief;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults are built by static factories. Each of the four sections is a separate list, filled and
 * assigned once per factory call.
 */
public class PrintModule implements Cloneable {
    /**
     * 单据表头设置
     */
    public TableHeader tableHeader;
    /**
     * 详情设置
     */
    public List<WidthRatio> detailSettingList;
    /**
     * 详情显示项目
     */
    public List<PairChecked> detailDisplayList;
    /**
     * 汇总数据设置
     */
    public List<PairChecked> tableFooterList;

    /**
     * 支持的纸张宽度
     */
    public enum PaperWidth {
        /**
         * Widths in millimetres. getPaperWidth passes the bare number, for example 241 for this
         * template.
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

    /**
     * 获取241纸宽的默认销售单打印模板
     *
     * @param context        Context 上下文
     * @param aid            企业id
     * @param storeMchId     商户号
     * @param activityModel  活动模式
     * @param uid            用户id
     * @return 打印模板
     */
    public static PrintModule getDefaultSalesOrderModule241(Context context, String aid,
                                                            Long storeMchId, int activityModel, String uid) {
        // Common fields come from getCommonModule with the sales order type and the 241 mm width.
        // tableHeader is then replaced below, so any header set there is dropped.
        PrintModule module = getCommonModule(context, aid, storeMchId, activityModel, uid,
                ModuleType.SalesOrder, PaperWidth.Mm241.getPaperWidth());

        // Reused for the header, detail and footer lists. It is given a new ArrayList before each
        // refill, so the lists already stored on the module keep their contents; clear() here
        // would empty them.
        ArrayList<PairChecked> arrayList = null;

        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.print_module_sales_order);
        arrayList = new ArrayList<PairChecked>();
        // One boxed 100 is shared by every full-line item in the header and footer, so all of them
        // get the same width value.
        Integer fullLineWidth = Integer.valueOf(100);
        // The first header entry is an unchecked full-line custom field with an empty title.
        // Custom fields are the only entries given the extra true argument.
        arrayList.add(new PairChecked(context.getString(R.string.field), "",
                FieldName.customFieldTotalLine, false, true, fullLineWidth));
        arrayList.add(new PairChecked(
                context.getString(R.string.header_merchant_address),
                context.getString(R.string.print_module_merchant_address), FieldName.merchantAddress,
                true));
        arrayList.add(new PairChecked(context.getString(R.string.header_merchant_phone),
                context.getString(R.string.print_module_merchant_phone), FieldName.merchantPhone, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_client_name), context
                .getString(R.string.print_module_client_name), FieldName.clientName, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_client_number), context
                .getString(R.string.print_module_client_number), FieldName.clientNumber, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_order_id), context
                .getString(R.string.print_module_order_id), FieldName.orderId, true));
        // 路线只在这几种模式下提供
        if (ActivityBrief.isPoultrySortMode(activityModel) || ActivityBrief.isStoreMode(activityModel)
                || ActivityBrief.isSupplyHkMode(activityModel)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityModel)) {
            // Route is added unchecked, so it only prints once a user enables it.
            arrayList.add(new PairChecked(context.getString(R.string.field_route), context
                    .getString(R.string.print_module_route), FieldName.route, false));
        }
        arrayList.add(new PairChecked(context.getString(R.string.field_delivery_date), context
                .getString(R.string.print_module_delivery_date), FieldName.deliveryDate, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_billing_date), context
                .getString(R.string.print_module_billing_date), FieldName.billingDate, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_print_date), context
                .getString(R.string.print_module_print_date), FieldName.printDate, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_department),
                context.getString(R.string.print_module_department), FieldName.department, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_piece_number), context
                .getString(R.string.print_module_piece_number), FieldName.pieceNumber, false));
        if (ActivityBrief.isPoultrySortMode(activityModel) || ActivityBrief.isStoreMode(activityModel)
                || ActivityBrief.isSupplyHkMode(activityModel)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityModel)) {
            arrayList.add(new PairChecked(context.getString(R.string.field_settlement_method),
                    context.getString(R.string.print_module_settlement_method),
                    FieldName.settlementMethod, false));
        }
        arrayList.add(new PairChecked(context.getString(R.string.field_pay_method), context
                .getString(R.string.print_module_pay_method), FieldName.payMethod, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_1), "",
                FieldName.customField1, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_2), "",
                FieldName.customField2, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_3), "",
                FieldName.customField3, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_4), "",
                FieldName.customField4, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_5), "",
                FieldName.customField5, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_6_total_line), "",
                FieldName.customField6TotalLine, false, true, fullLineWidth));
        arrayList.add(new PairChecked(context.getString(R.string.field_document_qr_code), "",
                FieldName.documentQrCode, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_receive_payment_qr_code), "",
                FieldName.receivePaymentQrCode, false));
        module.tableHeader.itemList = arrayList;

        arrayList = new ArrayList<PairChecked>();
        arrayList.add(new PairChecked(context.getString(R.string.field_line_number), context
                .getString(R.string.field_line_number), FieldName.lineNumber, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_goods_name), context
                .getString(R.string.field_goods_name), FieldName.goodsName, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_goods_own_name), context
                .getString(R.string.field_goods_own_name), FieldName.goodsOwnName, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_client_goods_name), context
                .getString(R.string.field_client_goods_name), FieldName.clientGoodsName, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_goods_code), context
                .getString(R.string.field_goods_code), FieldName.goodsCode, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_goods_own_code), context
                .getString(R.string.field_goods_own_code), FieldName.goodsOwnCode, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_client_goods_code), context
                .getString(R.string.field_client_goods_code), FieldName.clientGoodsCode, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_goods_name2), context
                .getString(R.string.field_goods_name2), FieldName.goodsName2, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_goods_description), context
                .getString(R.string.field_goods_description), FieldName.goodsDescription, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_goods_own_description), context
                .getString(R.string.field_goods_own_description), FieldName.goodsOwnDescription,
                false));
        arrayList.add(new PairChecked(context.getString(R.string.field_goods_client_description), context
                .getString(R.string.field_goods_client_description), FieldName.goodsClientDescription,
                false));
        arrayList.add(new PairChecked(context.getString(R.string.field_unit), context
                .getString(R.string.field_unit), FieldName.unit, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_order_quantity), context
                .getString(R.string.field_order_quantity), FieldName.orderQuantity, false));
        // Number is checked by default. Weight, net weight, zhi number and box number use the
        // other three-flag pattern (false, false, true).
        arrayList.add(new PairChecked(context.getString(R.string.field_number), context
                .getString(R.string.field_number), FieldName.number, true, false, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_weight), context
                .getString(R.string.field_weight), FieldName.weight, false, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_quantity_received), context
                .getString(R.string.field_quantity_received), FieldName.quantityReceived, false));
        // Net weight, gross weight, zhi number, average weight, box number and box weight exist
        // only in these modes. In other modes the detail list has none of them.
        if (ActivityBrief.isPoultrySortMode(activityModel) || ActivityBrief.isStoreMode(activityModel)
                || ActivityBrief.isSupplyHkMode(activityModel)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityModel)) {
            arrayList.add(new PairChecked(context.getString(R.string.field_net_weight), context
                    .getString(R.string.field_net_weight), FieldName.netWeight, false, false, true));
            arrayList.add(new PairChecked(context.getString(R.string.field_gross_weight), context
                    .getString(R.string.field_gross_weight), FieldName.grossWeight, false));
            arrayList.add(new PairChecked(context.getString(R.string.field_zhi_number), context
                    .getString(R.string.field_zhi_number), FieldName.zhiNumber, false, false, true));
            arrayList.add(new PairChecked(context.getString(R.string.field_average_weight), context
                    .getString(R.string.field_average_weight), FieldName.averageWeight, false));
            arrayList.add(new PairChecked(context.getString(R.string.field_box_number), context
                    .getString(R.string.field_box_number), FieldName.boxNumber, false, false, true));
            arrayList.add(new PairChecked(context.getString(R.string.field_box_weight), context
                    .getString(R.string.field_box_weight), FieldName.boxWeight, false));
        }
        arrayList.add(new PairChecked(context.getString(R.string.field_unit_price), context
                .getString(R.string.field_unit_price), FieldName.unitPrice, true));
        // Both name and title are fixed literals, not resources, so this label does not follow the
        // device language.
        arrayList.add(new PairChecked("\u4ef7\u683c", "\u4ef7\u683c", FieldName.price, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_unit_price_before_tax), context
                .getString(R.string.field_unit_price_before_tax), FieldName.unitPriceBeforeTax, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_unit_price_after_tax), context
                .getString(R.string.field_unit_price_after_tax), FieldName.unitPriceAfterTax, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_tax_rate), context
                .getString(R.string.field_tax_rate), FieldName.taxRate, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_tax_amount), context
                .getString(R.string.field_tax_amount), FieldName.taxAmount, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_amount_before_tax), context
                .getString(R.string.field_amount_before_tax), FieldName.amountBeforeTax, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_amount_after_tax), context
                .getString(R.string.field_amount_after_tax), FieldName.amountAfterTax, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_amount), context
                .getString(R.string.field_amount), FieldName.amount, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_specification_note), context
                .getString(R.string.field_specification_note), FieldName.specificationNote, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_final_user), context
                .getString(R.string.field_final_user), FieldName.finalUser, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_note), context
                .getString(R.string.field_note), FieldName.note, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_note_1), context
                .getString(R.string.field_note_1), FieldName.note1, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_note_2), context
                .getString(R.string.field_note_2), FieldName.note2, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_note_3), context
                .getString(R.string.field_note_3), FieldName.note3, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_note_4), context
                .getString(R.string.field_note_4), FieldName.note4, false));
        // Detail display items. The name and the title here both use the same resource string.
        module.detailDisplayList = arrayList;

        // 最小比例按标题显示宽度加2计算
        ArrayList<WidthRatio> detailRatioList = new ArrayList<WidthRatio>();
        // Each default width entry here matches a detail item that is checked by default (line
        // number, goods name, unit, number, unit price, amount after tax, specification note).
        // Adding a default-checked detail column needs a matching entry here.
        String title = context.getString(R.string.field_line_number);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_line_number), title,
                FieldName.lineNumber, 6,
                getMinRatio(StringUtil.displayWidth(title) + 2)));
        title = context.getString(R.string.field_goods_name);
        // The default ratios add to 100: 6 + 22 + 10 + 12 + 14 + 12 + 24. That equals
        // fullLineWidth, which is used for the full-line items.
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_goods_name), title,
                FieldName.goodsName, 22,
                getMinRatio(StringUtil.displayWidth(title) + 2)));
        title = context.getString(R.string.field_unit);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_unit), title,
                FieldName.unit, 10,
                getMinRatio(StringUtil.displayWidth(title) + 2)));
        title = context.getString(R.string.field_number);
        // Only the number column passes the extra false to WidthRatio.
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_number), title,
                FieldName.number, 12,
                getMinRatio(StringUtil.displayWidth(title) + 2), false));
        title = context.getString(R.string.field_unit_price);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_unit_price), title,
                FieldName.unitPrice, 14,
                getMinRatio(StringUtil.displayWidth(title) + 2)));
        title = context.getString(R.string.field_amount_after_tax);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_amount_after_tax), title,
                FieldName.amountAfterTax, 12,
                getMinRatio(StringUtil.displayWidth(title) + 2)));
        title = context.getString(R.string.field_specification_note);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_specification_note), title,
                FieldName.specificationNote, 24,
                getMinRatio(StringUtil.displayWidth(title) + 2)));
        module.detailSettingList = detailRatioList;

        // Footer list. Entries are added in order; customer signature, biller and the table tail
        // are checked by default.
        arrayList = new ArrayList<PairChecked>();
        arrayList.add(new PairChecked(context.getString(R.string.field_total_weight), context
                .getString(R.string.field_total_weight), FieldName.totalWeight, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_total_bar), context
                .getString(R.string.field_total_bar), FieldName.totalBar, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_debt_bar), context
                .getString(R.string.field_debt_bar), FieldName.debtBar, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_current_debt_bar),
                context.getString(R.string.field_current_debt_bar),
                FieldName.currentDebtBar, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_note_bar), context
                .getString(R.string.print_module_note), FieldName.noteBar, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_company_name), context
                .getString(R.string.print_module_company_name), FieldName.companyName, false));
        // Merchant address and phone also appear in the header, where they are checked. Here they
        // are unchecked by default, so the same FieldName can hold a different state in each
        // section.
        arrayList.add(new PairChecked(context.getString(R.string.field_merchant_address),
                context.getString(R.string.print_module_merchant_address),
                FieldName.merchantAddress, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_1_total_line), "",
                FieldName.customField1TotalLine, false, true, fullLineWidth));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_2_total_line), "",
                FieldName.customField2TotalLine, false, true, fullLineWidth));
        arrayList.add(new PairChecked(context.getString(R.string.field_merchant_phone), context
                .getString(R.string.print_module_merchant_phone), FieldName.merchantPhone, false));
        arrayList.add(new PairChecked(context.getString(R.string.field_customer_signature),
                context.getString(R.string.print_module_customer_signature),
                FieldName.customerSignature, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_biller), context
                .getString(R.string.print_module_biller), FieldName.biller, true));
        // customField3 to customField5 are also in the header list. The footer adds plain
        // customField6, while the header has customField6TotalLine.
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_3), "",
                FieldName.customField3, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_4), "",
                FieldName.customField4, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_5), "",
                FieldName.customField5, false, true));
        arrayList.add(new PairChecked(context.getString(R.string.field_custom_6), "",
                FieldName.customField6, false, true));
        // Same as the price entry: a fixed literal label. It is checked by default and has an
        // empty title.
        arrayList.add(new PairChecked("\u8868\u5c3e", "",
                FieldName.tableTail, true));
        module.tableFooterList = arrayList;

        return module;
    }
}
