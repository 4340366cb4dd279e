package com.evvilio.zennedor.model;

import android.content.Context;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One print template configuration: header title and rows, detail display fields, detail column
 * width ratios, and footer rows. All fields except id are public and mutable.
 */
public class PrintModule implements Cloneable
{
    private static final String TAG = PrintModule.class.getSimpleName();

    public static final int DISPLAY_SETTING_MIN_RATIO = 10;

    public static final String SUB_NAME_DEFAULT = "DEFAULT";

    private Long id;
    public String aid;
    // 商户ID
    public Long mchId;
    // 用户ID
    public String uid;
    // 打印模版的类型Value @see ModuleType.getValue
    public int moduleType;
    // 纸张宽度枚举value @see PaperWidth
    public int paperWidth;
    // 打印子模版名称 @see SUB_NAME_DEFAULT
    public String subName;
    // 模版名称
    public String moduleName;
    // 打印模版创建时间
    public long createTime;
    // 活动模式
    public Integer activityMode;
    // 是否合并打印
    public Boolean mergePrint;
    // 明细排序
    public Integer sortType;
    // 打印表头配置
    public TableHeader tableHeader;
    // 明细展示字段配置
    public List<PairChecked> detailDisplayList;
    // 明细宽度配置
    public List<WidthRatio> detailSettingList;
    // 表尾配置
    public List<PairChecked> tableFooterList;


    /**
     * The lists and the table header are stored as the same references the caller passed, so later
     * changes to them by the caller show up in this module.
     */
    public PrintModule(Long id, String aid, Long mchId, String uid, int moduleType, int paperWidth, String subName
            , String moduleName, long createTime, Integer activityMode, Boolean mergePrint, Integer sortType
            , TableHeader tableHeader, List<PairChecked> detailDisplayList, List<WidthRatio> detailSettingList
            , List<PairChecked> tableFooterList) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.uid = uid;
        this.moduleType = moduleType;
        this.paperWidth = paperWidth;
        this.subName = subName;
        this.moduleName = moduleName;
        this.createTime = createTime;
        this.activityMode = activityMode;
        this.mergePrint = mergePrint;
        this.sortType = sortType;
        this.tableHeader = tableHeader;
        this.detailDisplayList = detailDisplayList;
        this.detailSettingList = detailSettingList;
        this.tableFooterList = tableFooterList;
    }

    /**
     * 纸张宽度
     */
    public enum PaperWidth {
        /**
         * Widths are paper widths in millimetres. The int stored in paperWidth is the number
         * returned by getPaperWidth.
         */
        Mm58(58), Mm80(80), Mm139(139), Mm241(241);

        private int paperWidth;

        PaperWidth(int paperWidth) {
            this.paperWidth = paperWidth;
        }

        public int getPaperWidth() {
            return paperWidth;
        }
    }

    /**
     * 客户端创建初始配置
     *
     * @param moduleType 模版类型
     * @param paperWidth 纸宽
     */
    public static PrintModule getCommonModule(Context context, String aid, Long mchId, int activityMode,
                                              String uid, ModuleType moduleType, int paperWidth) {
        // Only the identity and naming fields are filled here. id, mergePrint, sortType, the
        // header and the three lists are not assigned, so callers must fill in the sections they
        // need.
        PrintModule configcommon = new PrintModule();
        configcommon.aid = aid;
        configcommon.mchId = mchId;
        configcommon.activityMode = activityMode;
        configcommon.uid = uid;
        // The module type is stored as its int value, not as the ModuleType enum.
        configcommon.moduleType = moduleType.getValue();
        // This stores the paper width in millimetres (for example 241 for Mm241), not the enum
        // ordinal. It is stored as given and not checked against PaperWidth.
        configcommon.paperWidth = paperWidth;
        // New client-side templates always start as the default sub-template.
        configcommon.subName = SUB_NAME_DEFAULT;
        // The default name is built by formatting the module type's description into a string
        // resource.
        configcommon.moduleName = context.getString(R.string.print_module_default_module_name, moduleType.getDescribe());
        // The creation time is taken when the module is built, not when it is saved.
        configcommon.createTime = DateUtils.getCurrentTime();

        return configcommon;
    }

    /**
     * 创建批量采购单模版配置
     */
    public static PrintModule getDefaultBatchPurchaseOrder241(Context context, String aid, Long
            mchId, int activityMode, String uid) {

        // This template always uses 241 mm paper, whatever width the caller might want. The
        // delivery receipt template instead takes the width as a parameter.
        PrintModule batchPurchaseOrder = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType
                .BatchPurchaseOrder, PaperWidth.Mm241.getPaperWidth());

        // 表头标题生成
        batchPurchaseOrder.tableHeader = new TableHeader();
        // The batch purchase order title comes from a resource, not from the module name.
        batchPurchaseOrder.tableHeader.title = context.getString(R.string.print_print_list);

        // 表头配置列表
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // 总行
        tableHeaderList.add(new PairChecked(context.getString(R.string.please_input), "", FieldName
                .customFieldTotalLine, false, true, 100));
        // 供应商地址
        tableHeaderList.add(new PairChecked(context.getString(R.string.order_success_vendor_address), context
                .getString(R.string.company_address_content), FieldName.merchantAddress, true));
        // 供应商电话
        tableHeaderList.add(new PairChecked(context.getString(R.string.batch_purchase_order_merchant_phone), context
                .getString(R.string.contact_information_content), FieldName.merchantPhone, true));
        // 供应商名称、编号
        tableHeaderList.add(new PairChecked(context.getString(R.string.zb_supplier_name), context.getString(R
                .string.zb_supplier_name_content), FieldName.supplierName, true));
        // The supplier code row is offered but unchecked by default. The supplier name row above
        // it is checked.
        tableHeaderList.add(new PairChecked(context.getString(R.string.zb_supplier_code), context.getString(R
                .string.zb_supplier_code_content), FieldName.supplierCode, false));
        // 编号
        tableHeaderList.add(new PairChecked(context.getString(R.string.zb_order_id), context.getString(R.string
                .zb_please_input_the_order_id), FieldName.orderId, true));
        // 日期/到货日期
        tableHeaderList.add(new PairChecked(context.getString(R.string.zb_arrive_date), context.getString(R.string
                .zb_choice_arrive_date), FieldName.deliveryDate, true));
        // 单据日期
        tableHeaderList.add(new PairChecked(context.getString(R.string.zb_bill_date), context.getString(R.string
                .zb_set_bill_date), FieldName.billingDate, false));
        // The header rows are held in the order they are added here. Custom total-line rows are
        // unchecked and have empty content.
        batchPurchaseOrder.tableHeader.itemList = tableHeaderList;

        // 明细展示字段
        List<PairChecked> detailDisplayList = new ArrayList<>();
        // 行号 >> 序号
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_line_number), context
                .getString(R.string.set_display_line_number), FieldName.lineNumber, true));
        // 客户名
        detailDisplayList.add(new PairChecked(context.getString(R.string.detail_item_name_of_client_name),
                context.getString(R.string.detail_item_name_of_client_name), FieldName.clientName, false));
        // 商品名称
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_goods_name), context.getString
                (R.string.set_display_goods_name), FieldName.goodsName, true));
        // 商品编码
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_goods_code), context.getString
                (R.string.set_display_goods_code), FieldName.goodsCode, false));
        // 规格
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_goods_spec), context
                .getString(R.string.set_display_goods_spec), FieldName.goodsSpecification, false));
        // 单位
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_unit_name), context.getString
                (R.string.set_display_unit_name), FieldName.unit, true));
        // 件数
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_number), context.getString(R
                .string.set_display_number), FieldName.number, true));
        // 支数
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_zhi_number), context.getString
                (R.string.set_display_zhi_number), FieldName.zhiNumber, true));
        // 单价
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_unit_price), context.getString
                (R.string.set_display_unit_price), FieldName.unitPrice, false));
        // 金额
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_amount), context.getString(R
                .string.set_display_amount), FieldName.amount, false));
        // Order note column, checked by default, with a width entry below.
        detailDisplayList.add(new PairChecked(context.getString(R.string.note_of_order), context.getString(R.string
                .note_of_order), FieldName.note, true));
        // Of these detail fields, only the checked ones also appear in detailSettingList.
        batchPurchaseOrder.detailDisplayList = detailDisplayList;

        // 明细宽度比例（最小比例按显示宽度加2计算）
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // These six default ratios add up to 100 (6+28+10+16+16+24). Changing one without
        // adjusting another changes that total.
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_line_number), context.getString(R
                .string.set_display_line_number), FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_line_number)) + 2)));
        // The minimum ratio comes from the rendered label, so translated or longer label text
        // changes the minimum at runtime.
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_goods_name), context.getString(R
                .string.set_display_goods_name), FieldName.goodsName, 28, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_goods_name)) + 2)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_unit_name), context.getString(R
                .string.set_display_unit_name), FieldName.unit, 10, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_unit_name)) + 2)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_number), context.getString(R
                .string.set_display_number), FieldName.number, 16, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_number)) + 2)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_zhi_number), context.getString(R
                .string.set_display_zhi_number), FieldName.zhiNumber, 16, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_zhi_number)) + 2)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.note_of_order), context.getString(R.string
                .note_of_order), FieldName.note, 24, getMinRatio(StringUtils.displayWidth(context.getString(R.string
                .note_of_order)) + 2)));
        // Keep this list aligned with the checked detail fields when adding or removing columns.
        batchPurchaseOrder.detailSettingList = detailSettingList;

        // 订单配置(表尾配置)
        List<PairChecked> tableFooterList = new ArrayList<>();
        // 自定义字段1总计
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_custom_field_1_totalling), "", FieldName
                .customField1TotalLine, false, true, 100));
        // 自定义字段2总计
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_custom_field_2_totalling), "", FieldName
                .customField2TotalLine, false, true, 100));
        // 制单人
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_bill_creator), context.getString(R.string
                .placeholder_comment), FieldName.biller, true));
        // 打印时间
        tableFooterList.add(new PairChecked(context.getString(R.string.set_display_print_time), context.getString(R
                .string.set_display_print_time_content), FieldName.printTime, true));
        // 自定义字段3
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_custom_field_3), "", FieldName.customField3,
                false, true));
        // 自定义字段4
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_custom_field_4), "", FieldName.customField4,
                false, true));
        // 自定义字段5
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_custom_field_5), "", FieldName.customField5,
                false, true));
        // 自定义字段6
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_custom_field_6), "", FieldName.customField6,
                false, true));
        // The custom-field footer rows have empty content and start unchecked. Only the biller and
        // print time rows are checked by default.
        batchPurchaseOrder.tableFooterList = tableFooterList;

        return batchPurchaseOrder;
    }

    /**
     * 创建按客户发货单模版配置
     */
    public static PrintModule getDefaultByClientDeliveryReceiptModule(Context context, String aid,
                                                                      Long mchId, int activityMode, String uid,
                                                                      int paperWidth) {

        // 纸宽对应的字符数，作为最小比例计算的上限
        int maxRatio = PaperFormat.getPaperFormatByPaperWidth(paperWidth).getPaperWidthOfChar();

        PrintModule configByDelivery = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType
                .ByClientDeliveryReceipt, paperWidth);

        // 表头标题生成
        configByDelivery.tableHeader = new TableHeader();
        // The delivery receipt title comes from a resource, not from the module name.
        configByDelivery.tableHeader.title = context.getString(R.string.pos_delivery_by_merchant);

        // 表头配置列表
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // 总行
        tableHeaderList.add(new PairChecked(context.getString(R.string.please_input), "", FieldName
                .customFieldTotalLine, false, true, 100));
        // 客户
        tableHeaderList.add(new PairChecked(context.getString(R.string.detail_item_name_of_client_name), context
                .getString(R.string.detail_item_name_of_client_name_content), FieldName.clientName, true));
        // 客户编号
        tableHeaderList.add(new PairChecked(context.getString(R.string.client_number), context.getString(R.string
                .client_number_content), FieldName.clientNumber, false));
        // 单号
        tableHeaderList.add(new PairChecked(context.getString(R.string.zb_order_id), context.getString(R.string
                .zb_please_input_the_order_id), FieldName.orderId, true));
        // 配送路线
        tableHeaderList.add(new PairChecked(context.getString(R.string.delivery_route_name), context.getString(R
                .string.delivery_route_name_content), FieldName.route, false));
        // 到货日期
        tableHeaderList.add(new PairChecked(context.getString(R.string.zb_arrive_date), context.getString(R.string
                .zb_choice_arrive_date), FieldName.deliveryDate, true));
        // 制单日期
        tableHeaderList.add(new PairChecked(context.getString(R.string.zb_bill_date), context.getString(R.string
                .zb_set_bill_date), FieldName.billingDate, false));
        // 部门
        tableHeaderList.add(new PairChecked(context.getString(R.string.department), context.getString(R.string
                .department_content), FieldName.department, false));
        // Order note header row, offered but unchecked by default.
        tableHeaderList.add(new PairChecked(context.getString(R.string.order_note), context.getString(R.string
                .order_note_content), FieldName.orderNote, false));
        // The header rows are held in the order they are added here.
        configByDelivery.tableHeader.itemList = tableHeaderList;

        // 明细展示字段
        List<PairChecked> detailDisplayList = new ArrayList<>();
        // 行号 >> 序号
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_line_number), context
                .getString(R.string.set_display_line_number), FieldName.lineNumber, false));
        // 品名
        detailDisplayList.add(new PairChecked(context.getString(R.string.set_display_goods_name),
                context.getString(R.string.set_display_goods_name), FieldName.goodsName, true));
        // 商品名称2
        detailDisplayList.add(new PairChecked(context.getString(R.string.detail_item_name_of_goods_name),
                context.getString(R.string.detail_item_name_of_goods_name), FieldName.goodsName2, false));
        // 订单号
        detailDisplayList.add(new PairChecked(context.getString(R.string.order_number), context.getString(R.string
                .order_number), FieldName.orderNumber, false));
        // Sort number column, checked by default, with a width entry below.
        detailDisplayList.add(new PairChecked(context.getString(R.string.sort_number), context.getString(R.string
                .sort_number), FieldName.sortNumber, true));
        // 规格备注
        detailDisplayList.add(new PairChecked(context.getString(R.string.specification_note), context.getString(R
                .string.specification_note), FieldName.specificationNote, true));
        // Only goods name, sort number and specification note are checked by default here.
        configByDelivery.detailDisplayList = detailDisplayList;

        // 明细宽度比例
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // Only goods name, sort number and specification note get width entries. These are the
        // three detail fields checked by default above, and their defaults add up to 100
        // (40+30+30).
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_goods_name),
                context.getString(R.string.set_display_goods_name), FieldName.goodsName, 40,
                getMinRatio(StringUtils.displayWidth(context.getString(R.string.set_display_goods_name)),
                        maxRatio)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.sort_number), context.getString(R.string
                .sort_number), FieldName.sortNumber, 30, getMinRatio(StringUtils.displayWidth(context.getString(R
                .string.sort_number)), maxRatio)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.specification_note), context.getString(R
                .string.specification_note), FieldName.specificationNote, 30, getMinRatio(StringUtils.displayWidth
                (context.getString(R.string.specification_note)), maxRatio)));
        // Keep this list aligned with the checked detail fields when adding or removing columns.
        configByDelivery.detailSettingList = detailSettingList;

        // 订单配置(表尾配置)
        List<PairChecked> tableFooterList = new ArrayList<>();
        // 件数合计
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_number_total), context.getString(R.string
                .pos_number_total_content), FieldName.pieceNumberSubtotal, false));
        // 支数合计
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_zhi_number_total), context.getString(R
                .string.pos_zhi_number_total_content), FieldName.zhiNumberSubtotal, false));
        // 总重量
        tableFooterList.add(new PairChecked(context.getString(R.string.flow_card_title_total_weight), context
                .getString(R.string.flow_card_title_total_weight_content), FieldName.totalWeight, false));
        // 公司名称
        tableFooterList.add(new PairChecked(context.getString(R.string.company), context.getString(R.string
                .company_content), FieldName.companyName, false));
        // 制单人
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_bill_creator), context.getString(R
                .string.placeholder_comment), FieldName.biller, true));
        // 公司联系地址
        tableFooterList.add(new PairChecked(context.getString(R.string.company_address), context.getString(R.string
                .company_address_content), FieldName.merchantAddress, false));
        // 公司电话
        tableFooterList.add(new PairChecked(context.getString(R.string.contact_information), context.getString(R
                .string.contact_information_content), FieldName.merchantPhone, false));
        // 自定义字段1总计
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_custom_field_1_totalling), "", FieldName
                .customField1TotalLine, false, true, 100));
        // 自定义字段2总计
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_custom_field_2_totalling), "", FieldName
                .customField2TotalLine, false, true, 100));
        // 打印时间
        tableFooterList.add(new PairChecked(context.getString(R.string.pos_print_time), context.getString(R.string
                .examples_2017_09_08_17_30), FieldName.printTime, true));
        // The biller and print time rows are the only footer rows checked by default. Company,
        // contact and total rows start unchecked.
        configByDelivery.tableFooterList = tableFooterList;

        // The returned module holds freshly built lists that are not shared with any other
        // template.
        return configByDelivery;
    }

}
