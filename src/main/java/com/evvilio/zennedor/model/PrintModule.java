/*
 * Holds one printable document template and builds the default template for each document kind and
 * paper width. Each factory calls getCommonModule for the identity fields. It then fills a header
 * title and header items, the detail columns with on/off flags, per-column width ratios and the
 * footer items. getDefaultOrderModule picks a factory from a type value and a width, or returns
 * null. Lists are matched on fieldName, the name() of a FieldName constant, and
 * calcDetailSettingList uses that key to rebuild widths from the checked columns. TableHeader,
 * PairChecked and WidthRatio can be parcelled, and the module, header and lists are stored as JSON
 * through greenDAO converters.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import com.evvilio.zennedor.R;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.List;
import com.evvilio.network.api.bean.ActivityBrief;
import android.util.ArrayMap;
import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;
import app.util.MathUtils;
import java.util.Objects;
import org.greenrobot.greendao.converter.PropertyConverter;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Template fields are public and also have getters and setters, so the factories below assign them
 * directly. Cloneable is backed by an override further down that copies the header and the three
 * lists item by item, so a copy can be edited without touching the source template.
 */
public class PrintModule implements Cloneable
{
    private static final String TAG = PrintModule.class.getSimpleName();

    public static final int DISPLAY_SETTING_MIN_RATIO = 10;

    /**
     * Sub-template name that getCommonModule writes into every freshly built template, so any
     * module produced by a factory in this class starts with subName equal to this value until a
     * caller changes it.
     */
    public static final String SUB_NAME_DEFAULT = "DEFAULT";

    /**
     * Record key. getCommonModule leaves it null, and equals and hashCode both include it, so a
     * stored template with an id and an unsaved copy with identical content and a null id compare
     * unequal.
     */
    private Long id;
    /**
     * Identifier carried unchanged from the factory arguments. equals compares it with
     * Objects.equals, so two templates whose aid is null on both sides count as matching on this
     * field.
     */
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
     * Full-field constructor that assigns each argument as given with no checks. The header and
     * the three lists are stored by reference, so the caller and this template share the same
     * objects until one side assigns a new list.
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
         * Widths the code works with. getDefaultOrderModule compares a requested width against
         * getPaperWidth() of Mm58, Mm80 and Mm241 only, so a width of 139, or any value other than
         * 58, 80 and 241, makes it return null.
         */
        Mm58(58), Mm80(80), Mm139(139), Mm241(241);

        /**
         * The plain number the factories copy into PrintModule.paperWidth. Templates keep only
         * this int, not the enum constant, so a stored template is compared against these numbers
         * rather than against the enum.
         */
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
        // Built with the no-argument constructor, so id, mergePrint, sortType, tableHeader and all
        // three lists are still null when this returns. Each factory that calls this must assign
        // the header and the lists itself; getDefaultNormalListReceiptModule returns the module
        // without doing so.
        PrintModule configcommon = new PrintModule();
        configcommon.aid = aid;
        configcommon.mchId = mchId;
        configcommon.activityMode = activityMode;
        configcommon.uid = uid;
        // Stores the enum's numeric value, not the enum. For example, BatchPurchaseOrder becomes
        // 30. getDefaultOrderModule compares incoming type values against the same getValue()
        // numbers.
        configcommon.moduleType = moduleType.getValue();
        // Taken as given with no check, so a width outside the PaperWidth values is stored
        // unchanged and later code sees it as is.
        configcommon.paperWidth = paperWidth;
        configcommon.subName = SUB_NAME_DEFAULT;
        // The default name is a format string resource filled with the type's describe text. The
        // resource can vary with the device language, but the inserted describe text is a fixed
        // literal inside ModuleType.
        configcommon.moduleName = context.getString(R.string.print_module_default_module_name, moduleType.getDescribe());
        // Creation time comes from DateUtils. Because equals and hashCode include createTime, two
        // templates built by the same factory at different moments do not compare equal.
        configcommon.createTime = DateUtils.getCurrentTime();

        return configcommon;
    }

    /**
     * 创建批量采购单模版配置
     */
    public static PrintModule getDefaultBatchPurchaseOrder241(Context context, String aid, Long
            mchId, int activityMode, String uid) {

        // The width is fixed at 241 whatever the caller wants, and the activityMode argument is
        // only stored: nothing in this factory branches on it, unlike several other factories that
        // add or drop columns by mode.
        PrintModule batchPurchaseOrder = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType
                .BatchPurchaseOrder, PaperWidth.Mm241.getPaperWidth());

        // 表头标题生成
        batchPurchaseOrder.tableHeader = new TableHeader();
        // The title text comes from a string resource, so it follows the device language. It is
        // set on the same TableHeader object that receives the item list further down.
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
        // Supplier code is created unchecked, so it is not selected for display by default. Header
        // items keep the order in which they are added here.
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
        // The item list is attached only after all eight header items are in it. Of the eight,
        // supplier address, phone, name, order id and arrival date start checked.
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
        // Last of eleven detail columns. Six of them are checked by default: line number, goods
        // name, unit, number, zhi number and this note column.
        detailDisplayList.add(new PairChecked(context.getString(R.string.note_of_order), context.getString(R.string
                .note_of_order), FieldName.note, true));
        // Detail columns keep this order. The width list built next has one entry for each of the
        // six checked columns and none for the unchecked ones.
        batchPurchaseOrder.detailDisplayList = detailDisplayList;

        // 明细宽度比例（最小比例按显示宽度加2计算）
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // Default share 6. The minimum is the title's display width plus 2, passed to the
        // one-argument getMinRatio, which divides by 104 and scales by 100. A padded width of 52
        // would give exactly 50.
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_line_number), context.getString(R
                .string.set_display_line_number), FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_line_number)) + 2)));
        // Goods name takes the largest default share in this template, 28, with its minimum
        // derived from its own title the same way as the line number above.
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_goods_name), context.getString(R
                .string.set_display_goods_name), FieldName.goodsName, 28, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_goods_name)) + 2)));
        // Unit column, default share 10. The tag, the printTag and the measured title all read the
        // same resource, so the minimum matches the printed title.
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_unit_name), context.getString(R
                .string.set_display_unit_name), FieldName.unit, 10, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_unit_name)) + 2)));
        // Number column, share 16. It uses the same title-plus-2 minimum as the other columns in
        // this 241 layout.
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_number), context.getString(R
                .string.set_display_number), FieldName.number, 16, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_number)) + 2)));
        // Zhi number column, share 16, matching the checked zhi number item in the detail list.
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_zhi_number), context.getString(R
                .string.set_display_zhi_number), FieldName.zhiNumber, 16, getMinRatio(StringUtils.displayWidth(context
                .getString(R.string.set_display_zhi_number)) + 2)));
        // Note column, share 24. It is the last entry, matching the position of the note in the
        // detail list.
        detailSettingList.add(new WidthRatio(context.getString(R.string.note_of_order), context.getString(R.string
                .note_of_order), FieldName.note, 24, getMinRatio(StringUtils.displayWidth(context.getString(R.string
                .note_of_order)) + 2)));
        // The six default ratios, 6 + 28 + 10 + 16 + 16 + 24, add up to exactly 100.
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
        // Footer holds two total-line custom fields with a length limit of 100, then biller and
        // print time, which are checked, then custom fields 3 to 6, which are marked custom but
        // start unchecked.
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

        // Unlike the 241 factories, this one keeps the caller's paperWidth. getDefaultOrderModule
        // only routes 58 and 80 here, so the same layout serves both receipt sizes.
        PrintModule configByDelivery = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType
                .ByClientDeliveryReceipt, paperWidth);

        // 表头标题生成
        configByDelivery.tableHeader = new TableHeader();
        // Header title for this receipt. It comes from a string resource and is stored on the new
        // TableHeader before the items are attached.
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
        // Order note is the last of nine header items and starts unchecked. Only client name,
        // order id and arrival date start checked.
        tableHeaderList.add(new PairChecked(context.getString(R.string.order_note), context.getString(R.string
                .order_note_content), FieldName.orderNote, false));
        // The header list is attached after all nine items are added.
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
        // Sort number column is checked. Together with goods name and specification note it forms
        // the three checked detail columns that the width list below covers.
        detailDisplayList.add(new PairChecked(context.getString(R.string.sort_number), context.getString(R.string
                .sort_number), FieldName.sortNumber, true));
        // 规格备注
        detailDisplayList.add(new PairChecked(context.getString(R.string.specification_note), context.getString(R
                .string.specification_note), FieldName.specificationNote, true));
        // Six detail columns. Line number, second goods name and order number start unchecked and
        // get no width entry.
        configByDelivery.detailDisplayList = detailDisplayList;

        // 明细宽度比例
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // The minimum here is the title width alone, with no +2, divided by the paper's character
        // count instead of 104. If maxRatio were 32, a title of display width 8 would give 8 / 32
        // × 100 = 25.
        detailSettingList.add(new WidthRatio(context.getString(R.string.set_display_goods_name),
                context.getString(R.string.set_display_goods_name), FieldName.goodsName, 40,
                getMinRatio(StringUtils.displayWidth(context.getString(R.string.set_display_goods_name)),
                        maxRatio)));
        // Sort number share 30, minimum measured against the same character count.
        detailSettingList.add(new WidthRatio(context.getString(R.string.sort_number), context.getString(R.string
                .sort_number), FieldName.sortNumber, 30, getMinRatio(StringUtils.displayWidth(context.getString(R
                .string.sort_number)), maxRatio)));
        // Specification note share 30. With goods name at 40 the three shares add to 100.
        detailSettingList.add(new WidthRatio(context.getString(R.string.specification_note), context.getString(R
                .string.specification_note), FieldName.specificationNote, 30, getMinRatio(StringUtils.displayWidth
                (context.getString(R.string.specification_note)), maxRatio)));
        // Width list attached after all three entries are in it.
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
        // Ten footer items. Only biller and print time start checked; the two total-line custom
        // fields carry a length limit of 100.
        configByDelivery.tableFooterList = tableFooterList;

        return configByDelivery;
    }

    /**
     * Builds the by-route receipt for a given width. Client and order-note rows are flagged as
     * title-top and title-bottom total lines, and those rows get no width entry.
     */
    public static PrintModule getDefaultByRouteDeliveryReceiptModule(Context context, String shopId, Long merchantId, int
            modeCode, String activityId, int paperWidth) {
        // Character count of the paper format. Each column's minimum ratio below is measured
        // against it rather than against 104.
        int paperWidthOfChar = PaperFormat.getPaperFormatByPaperWidth(paperWidth).getPaperWidthOfChar();
        // The parameter names differ from other factories but fill the same slots: shopId is
        // stored as aid, merchantId as mchId, modeCode as activityMode and activityId as uid.
        PrintModule module = getCommonModule(context, shopId, merchantId, modeCode, activityId,
                ModuleType.ByRouteDeliveryReceipt, paperWidth);
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_route_delivery_preview);

        // 表头
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // First header item is an unchecked total-line custom entry. The literal 100 picks the
        // Integer overload of PairChecked and so becomes maxLength.
        tableHeaderList.add(new PairChecked(context.getString(R.string.page1_2), "", FieldName.customFieldTotalLine, false, true,
                100));
        // Route is checked by default in this receipt, next to delivery date. Billing date starts
        // unchecked.
        tableHeaderList.add(new PairChecked(context.getString(R.string.select_route), context.getString(R.string
                .value_default_route),
                FieldName.route, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.delivery_date),
                context.getString(R.string.value_delivery_date), FieldName.deliveryDate, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.billing_date), context.getString(R.string
                .value_billing_date),
                FieldName.billingDate, false));
        // Four header items in all: the total-line entry, route, delivery date and billing date.
        module.tableHeader.itemList = tableHeaderList;

        // 表身/内容
        Long lineTop = TotalLineField.getTitleTopTotalLine();
        // lineTop is IsTotalLine | IsTitleTop = 1 | 2 = 3, and lineBottom is IsTotalLine |
        // IsTitleBottom = 1 | 4 = 5. isTotalLine is true for both values, so calcDetailSettingList
        // skips items that carry either.
        Long lineBottom = TotalLineField.getTitleBottomTotalLine();
        List<PairChecked> detailDisplayList = new ArrayList<>();
        // Client name uses the seven-argument constructor with custom false, no length limit and
        // the title-top marker 3.
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_client_name), context.getString(R
                .string
                .column_title_client_name),
                FieldName.clientName, true, false, null, lineTop));
        // Client number gets the same title-top marker 3 as client name and is also checked.
        detailDisplayList.add(new PairChecked(context.getString(R.string.column_title_client_number), context
                .getString(R.string.column_title_client_number),
                FieldName.clientNumber, true, false, null, lineTop));
        // Line number starts unchecked, so it gets no width entry below.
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
        // Order note closes the detail list with marker 5, so isTitleBottom and isTotalLine are
        // true for it and isTitleTop is false.
        detailDisplayList.add(new PairChecked(context.getString(R.string.order_note), context.getString(R.string.order_note),
                FieldName.orderNote, true, false, null, lineBottom));
        // Nine detail columns, three of them flagged as total lines.
        module.detailDisplayList = detailDisplayList;

        // Width entries exist only for goods name, sort number and specification note: the checked
        // columns that are not total-line items.
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // Each title is read once into a local and reused as tag, printTag and width source, so
        // all three always hold the same text.
        String goodsNameTitle = context.getString(R.string.column_title_goods_name);
        // Goods name share 40. Its minimum is the title width over paperWidthOfChar, with no +2
        // margin.
        detailSettingList.add(new WidthRatio(goodsNameTitle, goodsNameTitle, FieldName.goodsName, 40,
                getMinRatio(StringUtils.displayWidth(goodsNameTitle), paperWidthOfChar)));
        String sortTitle = context.getString(R.string.sort_number);
        // Sort number share 30, measured the same way.
        detailSettingList.add(new WidthRatio(sortTitle, sortTitle, FieldName.sortNumber, 30,
                getMinRatio(StringUtils.displayWidth(sortTitle), paperWidthOfChar)));
        String noteTitle = context.getString(R.string.keyword_title_specification_note);
        // Specification note share 30. The three shares add to 100.
        detailSettingList.add(new WidthRatio(noteTitle, noteTitle, FieldName.specificationNote, 30,
                getMinRatio(StringUtils.displayWidth(noteTitle), paperWidthOfChar)));
        // Width list attached after all three entries.
        module.detailSettingList = detailSettingList;

        // 表脚
        List<PairChecked> tableFooterList = new ArrayList<>();
        // Footer begins with piece and sort subtotals, total weight, company name, address and
        // phone, all unchecked.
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
        // The two total-line custom footer entries carry the length limit 100 through the Integer
        // overload and start unchecked.
        tableFooterList.add(new PairChecked(context.getString(R.string.page1_1), "", FieldName.customField1TotalLine,
                false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.page1_3), "", FieldName.customField2TotalLine,
                false, true, 100));
        // Print time is the only checked footer item in this receipt.
        tableFooterList.add(new PairChecked(context.getString(R.string.keyword_calculate_time), context.getString(R
                        .string.value_calculate_time),
                FieldName.printTime, true));
        module.tableFooterList = tableFooterList;
        return module;
    }

    /**
     * Builds the 241 debt-forward template. It has header and footer items but no detail columns
     * or width settings.
     */
    public static PrintModule getDefaultDebtForwardOrderModule241(Context context, String shopId, Long merchantId,
                                                                  int modeCode, String activityId) {
        // Fixed 241 width. modeCode is stored as activityMode but does not change any item here.
        PrintModule module = getCommonModule(context, shopId, merchantId, modeCode, activityId, ModuleType
                .DebtForwardOrder,
                PaperWidth.Mm241.getPaperWidth());
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.print_delivery_page_debt_table_title);

        // 表头
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // Six header items. Merchant address and phone start checked here, unlike the
        // delivery-order layout where they start unchecked.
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
        // Header list attached; only client number starts unchecked.
        module.tableHeader.itemList = tableHeaderList;
        // Detail columns and widths are empty lists rather than null, so loops over them simply do
        // nothing, and calcDetailSettingList would keep the width list empty.
        module.detailDisplayList = new ArrayList<>();
        module.detailSettingList = new ArrayList<>();

        // 表脚
        List<PairChecked> tableFooterList = new ArrayList<>();
        // Footer opens with the debt bar and the memorandum note bar, both checked.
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
        // Customer signature and biller follow, both checked; company name, address and phone
        // above them start unchecked.
        tableFooterList.add(new PairChecked(context.getString(R.string.column_title_client_signature),
                context.getString(R.string.column_title_client_signature_value),
                FieldName.customerSignature, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.print_delivery_page_biller),
                context.getString(R.string.print_delivery_page_biller_value),
                FieldName.biller, true));
        // The tableTail tag is a fixed literal instead of a string resource, so it does not change
        // with the locale. Its printTag is an empty string, and it starts checked.
        tableFooterList.add(new PairChecked("表尾", "", FieldName.tableTail, true));
        module.tableFooterList = tableFooterList;
        return module;
    }

    /**
     * Builds the 241 delivery-order template. Extra columns depend on the mode: some appear only
     * when modeCode is exactly 1100, and one depends on the four mode checks below.
     */
    public static PrintModule getDefaultDeliveryOrderModule241(Context context, String shopId, Long merchantId, int
            modeCode, String activityId) {
        // Computed up front so that the delivery-detail column at the end of the detail list is
        // added only when at least one of the four mode checks is true.
        boolean isDeliveryDetail = ActivityBrief.isPoultrySortMode(modeCode) || ActivityBrief.isStoreMode(modeCode)
                || ActivityBrief.isSupplyHkMode(modeCode) || ActivityBrief.isPorkWholesaleDistributionMode(modeCode);

        PrintModule module = getCommonModule(context, shopId, merchantId, modeCode, activityId, ModuleType.DeliveryOrder,
                PaperWidth.Mm241.getPaperWidth());
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.print_delivery_page_delivery_table_title);

        // 表头
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // Merchant address and phone start unchecked in this layout.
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
        // The serial header item is checked by default, next to client name, order id and delivery
        // date.
        tableHeaderList.add(new PairChecked(context.getString(R.string.salesman_start_work_delivery_order), context
                .getString(R.string.salesman_start_work_delivery_order_summary),
                FieldName.serial, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.mine_department_title),
                context.getString(R.string.value_default_mine_department), FieldName.department, false));

        // This header item is built with a null printTag, not an empty string, so readers of its
        // printTag get null.
        tableHeaderList.add(new PairChecked(context.getString(R.string.goods_car_volume_measure_title), null,
                FieldName.pieceNumber, false));
        // Ten header items attached in the order added.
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
        // Order net weight is checked. Its width entry below has share 16.
        detailDisplayList.add(new PairChecked(context.getString(R.string.header_order_net), context.getString(R.string
                        .header_order_net),
                FieldName.orderNet, true));
        // Actual net weight, checked, is paired with the adjusted-weight label resource.
        detailDisplayList.add(new PairChecked(context.getString(R.string.adjusted_weight), context.getString(R.string
                        .adjusted_weight),
                FieldName.actualNet, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.actually_received_quantity), context
                .getString(R.string.actually_received_quantity),
                FieldName.quantityReceived, false));
        // Net weight, gross weight, zhi number and box number are added only when modeCode equals
        // 1100 exactly. All four start unchecked and get no width entry.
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
        // Price and the tax and amount columns that follow all start unchecked.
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
        // Only added when isDeliveryDetail is true. It starts unchecked and is always the last
        // detail column when present.
        if (isDeliveryDetail) {
            detailDisplayList.add(new PairChecked(context.getString(R.string.print_delivery_page_delivery_table_detail),
                    context.getString(R.string.print_delivery_page_delivery_table_detail), FieldName.deliveryDetail,
                    false));
        }
        // The detail list is attached after the optional columns are decided.
        module.detailDisplayList = detailDisplayList;

        // One width entry for each column checked by default: line number, goods name, unit, order
        // net, actual net and note.
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // Each title is fetched once and reused as tag, printTag and width source.
        String titleLineNumber = context.getString(R.string.column_title_order_line_number);
        // The minimum is the display width plus 2, over 104, times 100, cast to int.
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
        // Note share 24. The six shares 6 + 28 + 10 + 16 + 16 + 24 add to 100.
        detailSettingList.add(new WidthRatio(titleNote, titleNote, FieldName.note, 24,
                getMinRatio(StringUtils.displayWidth(titleNote) + 2)));

        // Width list attached after all six entries.
        module.detailSettingList = detailSettingList;

        // 表脚
        List<PairChecked> tableFooterList = new ArrayList<>();
        // Every footer item in this template starts unchecked, from total weight through custom
        // field 6.
        tableFooterList.add(new PairChecked(context.getString(R.string.print_keyword_total_weight), context.getString
                (R.string.print_keyword_total_weight),
                FieldName.totalWeight, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.memorandum),
                context.getString(R.string.value_memorandum),
                FieldName.noteBar, false));
        // The two total-line custom fields keep the length limit of 100 through the Integer
        // overload.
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
        // Custom fields 3 to 6 are marked custom with no length limit.
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_3), "", FieldName.customField3,
                false, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_4), "", FieldName.customField4,
                false, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_5), "", FieldName.customField5,
                false, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_6), "", FieldName.customField6,
                false, true));
        // Twelve footer items attached.
        module.tableFooterList = tableFooterList;
        return module;
    }

    //===========================================================================
    // Data
    //===========================================================================
    public static PrintModule getDefaultDistributionReceiptModule(Context context, String aid, Long mchId, int activeMode,
                                                                  String uid, int paperWidth){
        // 每张纸张占用的中文长度（字符，非字节）
        int CHARS_PER_LINE = PaperFormat.getPaperFormatByPaperWidth(paperWidth).getPaperWidthOfChar();

        // Keeps the caller's paperWidth. The local named moudle is the template that is returned.
        PrintModule moudle = getCommonModule(context, aid, mchId, activeMode, uid, ModuleType.DistributionReceipt, paperWidth);

        //=================================================
        // 表头内容
        //=================================================
        moudle.tableHeader = new TableHeader();
        // Title from a string resource, set on the new header.
        moudle.tableHeader.title = context.getString(R.string.distribution_receipt);


        //********************************
        // 显示的静态标题
        //********************************
        List<PairChecked> headerItemList = new ArrayList<>();
        // 合计：总量
        String  printTotalName = context.getString(R.string.total);
        // The first header item is the total-line custom entry, as in the other receipts.
        FieldName fieldName = FieldName.customFieldTotalLine;
        // This value is passed as the maxLength argument of the six-argument Integer constructor,
        // and it is reused for the two footer total lines below.
        Integer decimalPlacesForTotal = 100;
        // Unchecked, with an empty printTag.
        headerItemList.add(new PairChecked(printTotalName, "", fieldName, false, true, decimalPlacesForTotal));

        // 线路排序号
        if (ActivityBrief.isPoultrySortMode(activeMode)
                || ActivityBrief.isStoreMode(activeMode)
                || ActivityBrief.isAquaticProductDistributionMode(activeMode)
                || ActivityBrief.isSupplyHkMode(activeMode)
                || ActivityBrief.isPorkWholesaleDistributionMode(activeMode)
                || ActivityBrief.isDeliveryMode(activeMode)
                || ActivityBrief.isLiveChickenMode(activeMode)){
            // Route sort number is added only under the seven mode checks. The same seven checks
            // guard the route item below, so both items appear together or neither does.
            headerItemList.add(new PairChecked(context.getString(R.string.route_sort_number),
                    context.getString(R.string.route_sort_number_for_demo), FieldName.routeSortNumber, false));
        }

        // 客户名称
        headerItemList.add(new PairChecked(context.getString(R.string.client_name),
                context.getString(R.string.client_name_for_demo), FieldName.clientName, true));
        // 客户编号
        headerItemList.add(new PairChecked(context.getString(R.string.client_number),
                context.getString(R.string.client_number_for_demo), FieldName.clientNumber, false));
        // 配货单号
        headerItemList.add(new PairChecked(context.getString(R.string.order_id_for_header),
                context.getString(R.string.order_id_for_header_for_demo), FieldName.orderId, true));
        // 线路
        if (ActivityBrief.isPoultrySortMode(activeMode)
                || ActivityBrief.isStoreMode(activeMode)
                || ActivityBrief.isAquaticProductDistributionMode(activeMode)
                || ActivityBrief.isSupplyHkMode(activeMode)
                || ActivityBrief.isPorkWholesaleDistributionMode(activeMode)
                || ActivityBrief.isDeliveryMode(activeMode)
                || ActivityBrief.isLiveChickenMode(activeMode)){
            // Route, unchecked, sits between order id and delivery date when the mode allows it.
            headerItemList.add(new PairChecked(context.getString(R.string.route),
                    context.getString(R.string.route_for_demo), FieldName.route, false));
        }
        // 配货日期
        headerItemList.add(new PairChecked(context.getString(R.string.delivery_date),
                context.getString(R.string.delivery_date_for_demo), FieldName.deliveryDate, true));
        // 开单日期
        headerItemList.add(new PairChecked(context.getString(R.string.billing_date),
                context.getString(R.string.billing_date_for_demo), FieldName.billingDate, false));

        // 部门
        headerItemList.add(new PairChecked(context.getString(R.string.department),
                context.getString(R.string.department_for_demo), FieldName.department, false));


        // QR code item with an empty printTag, checked by default, closes the header list.
        headerItemList.add(new PairChecked(context.getString(R.string.print_qr_code_name),
                "", FieldName.qrCode, true));

        // Header list attached; seven items, or nine when the mode checks pass.
        moudle.tableHeader.itemList = headerItemList;


        //=================================================
        // 表格内容
        //=================================================
        List<PairChecked> displayList = new ArrayList<>();
        //********************************
        // 显示的静态表头
        //********************************
        // 行号
        displayList.add(new PairChecked(context.getString(R.string.line_number),
                context.getString(R.string.line_number), FieldName.lineNumber, false));
        // 货品名称
        displayList.add(new PairChecked(context.getString(R.string.goods_name),
                context.getString(R.string.goods_name), FieldName.goodsName, true));
        // 二级名称
        displayList.add(new PairChecked(context.getString(R.string.goods_name2),
                context.getString(R.string.goods_name2), FieldName.goodsName2, false));
        // 订单号
        displayList.add(new PairChecked(context.getString(R.string.order_number),
                context.getString(R.string.order_number), FieldName.orderNumber, true));
        // 规格备注
        displayList.add(new PairChecked(context.getString(R.string.specification_note),
                context.getString(R.string.specification_note), FieldName.specificationNote, true));

        // Five detail columns. Line number and second goods name start unchecked.
        moudle.detailDisplayList = displayList;

        // Width entries cover the three checked columns: goods name, order number and
        // specification note.
        List<WidthRatio> detailList = new ArrayList<>();
        // Holder reused for each new WidthRatio. Every assignment is added to the list before the
        // next one replaces it, so no entry is lost.
        WidthRatio widthRatio = null;
        String baseField = context.getString(R.string.goods_name);
        String fieldName1 = context.getString(R.string.goods_name);
        FieldName field1 = FieldName.goodsName;
        int ratioPercent = 40;
        // The minimum is the title width alone over CHARS_PER_LINE, with no +2 margin, unlike the
        // 241 layouts.
        int minRatioPercent = getMinRatio(StringUtils.displayWidth(baseField), CHARS_PER_LINE);
        widthRatio = new WidthRatio(fieldName1, baseField,
                field1, ratioPercent, minRatioPercent);
        // Goods name entry, share 40.
        detailList.add(widthRatio);

        String baseField3 = context.getString(R.string.order_number);
        String fieldName3 = context.getString(R.string.order_number);
        FieldName field3 = FieldName.orderNumber;
        int ratioPercent3 = 30;
        // Order number minimum, measured against the same character count.
        int minRatioPercent3 = getMinRatio(StringUtils.displayWidth(baseField3), CHARS_PER_LINE);
        widthRatio = new WidthRatio(fieldName3, baseField3,
                field3, ratioPercent3, minRatioPercent3);
        // Order number entry, share 30.
        detailList.add(widthRatio);

        String baseField5 = context.getString(R.string.specification_note);
        String fieldName5 = context.getString(R.string.specification_note);
        FieldName field5 = FieldName.specificationNote;
        int ratioPercent5 = 30;
        // Specification note minimum, measured the same way.
        int minRatioPercent5 = getMinRatio(StringUtils.displayWidth(baseField5), CHARS_PER_LINE);
        widthRatio = new WidthRatio(fieldName5, baseField5,
                field5, ratioPercent5, minRatioPercent5);
        // Specification note entry, share 30. The three shares add to 100.
        detailList.add(widthRatio);

        // Width list attached to the template.
        moudle.detailSettingList = detailList;



        //=================================================
        // 表尾内容
        //=================================================
        List<PairChecked> tableFooterList = new ArrayList<>();
        // 笔数合计
        tableFooterList.add(new PairChecked(context.getString(R.string.piece_number_subtotal),
                context.getString(R.string.piece_number_subtotal_for_demo), FieldName.pieceNumberSubtotal, false));
        // 指数合计
        tableFooterList.add(new PairChecked(context.getString(R.string.zhi_number_subtotal),
                context.getString(R.string.zhi_number_subtotal_for_demo), FieldName.zhiNumberSubtotal, false));
        // 总毛重
        tableFooterList.add(new PairChecked(context.getString(R.string.total_weight),
                context.getString(R.string.total_weight_for_demo), FieldName.totalWeight, false));
        // 公司名称
        tableFooterList.add(new PairChecked(context.getString(R.string.company_name),
                context.getString(R.string.company_name_for_demo), FieldName.companyName, false));
        // 制单人
        tableFooterList.add(new PairChecked(context.getString(R.string.biller),
                context.getString(R.string.biller_for_demo), FieldName.biller, true));
        // 地址
        tableFooterList.add(new PairChecked(context.getString(R.string.merchant_address),
                context.getString(R.string.local_address_for_demo), FieldName.merchantAddress, false));
        // 电话
        tableFooterList.add(new PairChecked(context.getString(R.string.merchant_phone),
                context.getString(R.string.local_contact_for_demo), FieldName.merchantPhone, false));

        // ****************
        // 自定义字段合计
        // ****************
        // 自定义字段合计1
        FieldName customField1TotalLine = FieldName.customField1TotalLine;
        // Total-line custom footer field that reuses the header's length limit of 100.
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_1_name),
                "", customField1TotalLine, false, true, decimalPlacesForTotal));

        // 自定义字段合计2
        FieldName customField2TotalLine = FieldName.customField2TotalLine;
        // Second total-line custom field, same limit, unchecked.
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_2_name),
                "", customField2TotalLine, false, true, decimalPlacesForTotal));

        // 打印时间
        tableFooterList.add(new PairChecked(context.getString(R.string.print_time),
                context.getString(R.string.date), FieldName.printTime, true));

        // Ten footer items. Biller and print time are the only checked ones.
        moudle.tableFooterList = tableFooterList;

        return moudle;
    }

    //===========================================================================
    // FOLLOW_CAR_ORDER 随车订单表
    //===========================================================================
    public static PrintModule getDefaultFollowCardOrderModule241(Context context, String aid, Long mchId, int activeMode,
                                                                 String uid){
        // The local enum is used only for its number, so the template stores 241.
        PaperWidth paperWidth = PaperWidth.Mm241;

        PrintModule moudle = getCommonModule(context, aid, mchId, activeMode, uid, ModuleType.FollowCarOrder,
                paperWidth.getPaperWidth());

        //=================================================
        // 表头内容
        //=================================================
        moudle.tableHeader = new TableHeader();
        // Header title for this 241 layout.
        moudle.tableHeader.title = context.getString(R.string.print_follow_car_order);


        //********************************
        // 显示的静态标题
        //********************************
        List<PairChecked> headerItemList = new ArrayList<>();

        // 地址
        headerItemList.add(new PairChecked(context.getString(R.string.local_address),
                context.getString(R.string.local_address_for_demo), FieldName.merchantAddress, false));
        // 电话
        headerItemList.add(new PairChecked(context.getString(R.string.local_contact),
                context.getString(R.string.local_contact_for_demo), FieldName.merchantPhone, false));

        // 打印日期
        headerItemList.add(new PairChecked(context.getString(R.string.print_date),
                context.getString(R.string.date_for_demo), FieldName.printDate, true));

        // Three header items: address and phone unchecked, print date checked.
        moudle.tableHeader.itemList = headerItemList;


        //=================================================
        // 表格内容
        //=================================================
        List<PairChecked> displayList = new ArrayList<>();
        //********************************
        // 显示的静态表头
        //********************************
        // 行号
        displayList.add(new PairChecked(context.getString(R.string.line_number),
                context.getString(R.string.line_number), FieldName.lineNumber, true));
        // 车号
        displayList.add(new PairChecked(context.getString(R.string.car_number),
                context.getString(R.string.car_number), FieldName.carNumber, true));
        // 对应单位（班次、配送批次）
        displayList.add(new PairChecked(context.getString(R.string.correspondence_unit_for_display),
                context.getString(R.string.correspondence_unit_for_display), FieldName.correspondenceUnit, false));
        // 客户名称
        displayList.add(new PairChecked(context.getString(R.string.client_name),
                context.getString(R.string.client_name), FieldName.clientName, true));

        // 货品名称
        displayList.add(new PairChecked(context.getString(R.string.goods_name),
                context.getString(R.string.goods_name), FieldName.goodsName, true));

        // 单位
        displayList.add(new PairChecked(context.getString(R.string.unit),
                context.getString(R.string.unit), FieldName.unit, true));
        // 数量
        displayList.add(new PairChecked(context.getString(R.string.number),
                context.getString(R.string.number), FieldName.number, true));
        // 指数
        displayList.add(new PairChecked(context.getString(R.string.zhi_number),
                context.getString(R.string.zhi_number), FieldName.zhiNumber, true));
        // 估重
        displayList.add(new PairChecked(context.getString(R.string.average_weight),
                context.getString(R.string.average_weight), FieldName.averageWeight, false));
        // 箱号
        displayList.add(new PairChecked(context.getString(R.string.box_number),
                context.getString(R.string.box_number), FieldName.boxNumber, true));
        // 备注
        displayList.add(new PairChecked(context.getString(R.string.print_note),
                context.getString(R.string.print_note), FieldName.note, true));

        // Eleven detail columns, nine checked. Correspondence unit and average weight start
        // unchecked and get no width entry.
        moudle.detailDisplayList = displayList;


        // One width entry for each of the nine checked columns, in display order.
        List<WidthRatio> detailList = new ArrayList<>();
        WidthRatio widthRatio = null;
        String baseField = context.getString(R.string.line_number);
        String fieldName1 = context.getString(R.string.line_number);
        FieldName field1 = FieldName.lineNumber;
        int ratioPercent = 6;
        // The minimum is the display width plus 2 over 104, scaled to 100 and truncated.
        int minRatioPercent = getMinRatio(StringUtils.displayWidth(baseField) + 2);
        widthRatio = new WidthRatio(fieldName1, baseField,
                field1, ratioPercent, minRatioPercent);
        // Line number entry, share 6.
        detailList.add(widthRatio);

        String baseField2 = context.getString(R.string.car_number);
        String fieldName2 = context.getString(R.string.car_number);
        FieldName field2 = FieldName.carNumber;
        int ratioPercent2 = 14;
        // Car number minimum, measured the same way.
        int minRatioPercent2 = getMinRatio(StringUtils.displayWidth(baseField2) + 2);
        widthRatio = new WidthRatio(fieldName2, baseField2,
                field2, ratioPercent2, minRatioPercent2);
        // Car number entry, share 14.
        detailList.add(widthRatio);

        String baseField3 = context.getString(R.string.client_name);
        String fieldName3 = context.getString(R.string.client_name);
        FieldName field3 = FieldName.clientName;
        int ratioPercent3 = 14;
        int minRatioPercent3 = getMinRatio(StringUtils.displayWidth(baseField3) + 2);
        widthRatio = new WidthRatio(fieldName3, baseField3,
                field3, ratioPercent3, minRatioPercent3);
        // Client name entry, share 14.
        detailList.add(widthRatio);

        String baseField4 = context.getString(R.string.goods_name);
        String fieldName4 = context.getString(R.string.goods_name);
        FieldName field4 = FieldName.goodsName;
        int ratioPercent4 = 18;
        int minRatioPercent4 = getMinRatio(StringUtils.displayWidth(baseField4) + 2);
        widthRatio = new WidthRatio(fieldName4, baseField4,
                field4, ratioPercent4, minRatioPercent4);
        // Goods name entry, share 18, the largest in this layout.
        detailList.add(widthRatio);

        String baseField5 = context.getString(R.string.unit);
        String fieldName5 = context.getString(R.string.unit);
        FieldName field5 = FieldName.unit;
        int ratioPercent5 = 8;
        int minRatioPercent5 = getMinRatio(StringUtils.displayWidth(baseField5) + 2);
        widthRatio = new WidthRatio(fieldName5, baseField5,
                field5, ratioPercent5, minRatioPercent5);
        // Unit entry, share 8.
        detailList.add(widthRatio);

        String baseField6 = context.getString(R.string.number);
        String fieldName6 = context.getString(R.string.number);
        FieldName field6 = FieldName.number;
        int ratioPercent6 = 10;
        int minRatioPercent6 = getMinRatio(StringUtils.displayWidth(baseField6) + 2);
        widthRatio = new WidthRatio(fieldName6, baseField6,
                field6, ratioPercent6, minRatioPercent6);
        // Number entry, share 10.
        detailList.add(widthRatio);

        String baseField7 = context.getString(R.string.zhi_number);
        String fieldName7 = context.getString(R.string.zhi_number);
        FieldName field7 = FieldName.zhiNumber;
        int ratioPercent7 = 10;
        int minRatioPercent7 = getMinRatio(StringUtils.displayWidth(baseField7) + 2);
        widthRatio = new WidthRatio(fieldName7, baseField7,
                field7, ratioPercent7, minRatioPercent7);
        // Zhi number entry, share 10.
        detailList.add(widthRatio);

        String baseField8 = context.getString(R.string.box_number);
        String fieldName8 = context.getString(R.string.box_number);
        FieldName field8 = FieldName.boxNumber;
        int ratioPercent8 = 10;
        int minRatioPercent8 = getMinRatio(StringUtils.displayWidth(baseField8) + 2);
        widthRatio = new WidthRatio(fieldName8, baseField8,
                field8, ratioPercent8, minRatioPercent8);
        // Box number entry, share 10.
        detailList.add(widthRatio);

        String baseField9 = context.getString(R.string.print_note);
        String fieldName9 = context.getString(R.string.print_note);
        FieldName field9 = FieldName.note;
        int ratioPercent9 = 10;
        int minRatioPercent9 = getMinRatio(StringUtils.displayWidth(baseField9) + 2);
        widthRatio = new WidthRatio(fieldName9, baseField9,
                field9, ratioPercent9, minRatioPercent9);
        // Note entry, share 10.
        detailList.add(widthRatio);

        // The nine shares 6 + 14 + 14 + 18 + 8 + 10 + 10 + 10 + 10 add to 100.
        moudle.detailSettingList = detailList;



        //=================================================
        // 表尾内容
        //=================================================
        List<PairChecked> tableFooterList = new ArrayList<>();
        // 数量合计
        tableFooterList.add(new PairChecked(context.getString(R.string.number_subtotal),
                context.getString(R.string.number_subtotal), FieldName.quantitySubtotal, true));
        // 公司名称
        tableFooterList.add(new PairChecked(context.getString(R.string.company_name),
                context.getString(R.string.company_name_for_demo), FieldName.companyName, false));
        // 地址
        tableFooterList.add(new PairChecked(context.getString(R.string.merchant_address),
                context.getString(R.string.local_address_for_demo), FieldName.merchantAddress, false));

        // 自定义字段合计 1
        FieldName customField1TotalLine = FieldName.customField1TotalLine;
        // Length limit for the two total-line footer fields, declared locally in this method.
        Integer decimalPlacesForTotal = 100;
        // First total-line custom field, unchecked, limited to 100.
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_1_name),
                "", customField1TotalLine, false, true, decimalPlacesForTotal));

        // 自定义字段合计 2
        FieldName customField2TotalLine = FieldName.customField2TotalLine;
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_2_name),
                "", customField2TotalLine, false, true, decimalPlacesForTotal));

        // 自定义字段 3
        FieldName customField3 = FieldName.customField3;
        // Custom fields 3 to 6 are marked custom with no limit and start unchecked.
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_3_name),
                "", customField3, false, true));

        // 自定义字段 4
        FieldName customField4 = FieldName.customField4;
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_4_name),
                "", customField4, false, true));

        // 自定义字段 5
        FieldName customField5 = FieldName.customField5;
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_5_name),
                "", customField5, false, true));

        // 自定义字段 6
        FieldName customField6 = FieldName.customField6;
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_6_name),
                "", customField6, false, true));


        // Footer has ten items; only the quantity subtotal starts checked.
        moudle.tableFooterList = tableFooterList;

        return moudle;
    }

    
    //===========================================================================
    // GOODS_IN_ORDER 入货单
    //===========================================================================
    public static PrintModule getDefaultGoodsInOrderModule241(Context context, String aid, Long mchId, int activeMode,
                                                              String uid){
        // The enum is used only for its number; the template stores 241.
        PaperWidth paperWidth = PaperWidth.Mm241;

        PrintModule moudle = getCommonModule(context, aid, mchId, activeMode, uid, ModuleType.GoodsInOrder,
                paperWidth.getPaperWidth());

        //=================================================
        // 表头内容
        //=================================================
        moudle.tableHeader = new TableHeader();
        // Title for the goods-in layout.
        moudle.tableHeader.title = context.getString(R.string.print_goods_in_order);


        //********************************
        // 显示的静态标题
        //********************************
        List<PairChecked> headerItemList = new ArrayList<>();

        // 地址
        headerItemList.add(new PairChecked(context.getString(R.string.local_address),
                context.getString(R.string.local_address_for_demo), FieldName.merchantAddress, true));
        // 电话
        headerItemList.add(new PairChecked(context.getString(R.string.local_contact),
                context.getString(R.string.local_contact_for_demo), FieldName.merchantPhone, true));

        // 供货商名称
        headerItemList.add(new PairChecked(context.getString(R.string.supplier_name),
                context.getString(R.string.supplier_name_for_demo), FieldName.supplierName, true));
        // 单据号
        headerItemList.add(new PairChecked(context.getString(R.string.stock_order_id),
                context.getString(R.string.stock_order_id_for_demo), FieldName.orderId, true));
        // 制单日期
        headerItemList.add(new PairChecked(context.getString(R.string.billing_date),
                context.getString(R.string.billing_date_for_demo), FieldName.billingDate, false));

        // Five header items. All but billing date start checked.
        moudle.tableHeader.itemList = headerItemList;


        //=================================================
        // 表格内容
        //=================================================
        List<PairChecked> displayList = new ArrayList<>();
        //********************************
        // 显示的静态表头
        //********************************
        // 行号
        displayList.add(new PairChecked(context.getString(R.string.line_number),
                context.getString(R.string.line_number), FieldName.lineNumber, true));

        // 货品名称
        displayList.add(new PairChecked(context.getString(R.string.goods_name),
                context.getString(R.string.goods_name), FieldName.goodsName, true));
        // 货号
        displayList.add(new PairChecked(context.getString(R.string.goods_code),
                context.getString(R.string.goods_code), FieldName.goodsCode, false));
        // 数量（件）
        displayList.add(new PairChecked(context.getString(R.string.number_bottle),
                context.getString(R.string.number_bottle), FieldName.numberUnit, true));
        // 数量
        displayList.add(new PairChecked(context.getString(R.string.number),
                context.getString(R.string.number), FieldName.number, true));
        // 单价
        displayList.add(new PairChecked(context.getString(R.string.listing_price),
                context.getString(R.string.listing_price), FieldName.unitPrice, true));
        // 金额
        displayList.add(new PairChecked(context.getString(R.string.amount),
                context.getString(R.string.amount), FieldName.amount, true));
        // 备注
        displayList.add(new PairChecked(context.getString(R.string.print_note),
                context.getString(R.string.print_note), FieldName.note, true));

        // Eight detail columns. Goods code is the only unchecked one and gets no width entry.
        moudle.detailDisplayList = displayList;


        // One width entry for each of the seven checked columns.
        List<WidthRatio> detailList = new ArrayList<>();
        WidthRatio widthRatio = null;
        String baseField = context.getString(R.string.line_number);
        String fieldName1 = context.getString(R.string.line_number);
        FieldName field1 = FieldName.lineNumber;
        int ratioPercent = 6;
        // Minimum is the padded display width over 104, scaled to 100.
        int minRatioPercent = getMinRatio(StringUtils.displayWidth(baseField) + 2);
        widthRatio = new WidthRatio(fieldName1, baseField,
                field1, ratioPercent, minRatioPercent);
        // Line number entry, share 6.
        detailList.add(widthRatio);

        String baseField2 = context.getString(R.string.goods_name);
        String fieldName2 = context.getString(R.string.goods_name);
        FieldName field2 = FieldName.goodsName;
        int ratioPercent2 = 22;
        int minRatioPercent2 = getMinRatio(StringUtils.displayWidth(baseField2) + 2);
        widthRatio = new WidthRatio(fieldName2, baseField2,
                field2, ratioPercent2, minRatioPercent2);
        // Goods name entry, share 22.
        detailList.add(widthRatio);

        String baseField4 = context.getString(R.string.number_bottle);
        String fieldName4 = context.getString(R.string.number_bottle);
        FieldName field4 = FieldName.numberUnit;
        int ratioPercent4 = 10;
        int minRatioPercent4 = getMinRatio(StringUtils.displayWidth(baseField4) + 2);
        widthRatio = new WidthRatio(fieldName4, baseField4,
                field4, ratioPercent4, minRatioPercent4);
        // Number-with-unit entry, share 10.
        detailList.add(widthRatio);

        String baseField5 = context.getString(R.string.number);
        String fieldName5 = context.getString(R.string.number);
        FieldName field5 = FieldName.number;
        int ratioPercent5 = 12;
        int minRatioPercent5 = getMinRatio(StringUtils.displayWidth(baseField5) + 2);
        widthRatio = new WidthRatio(fieldName5, baseField5,
                field5, ratioPercent5, minRatioPercent5);
        // Number entry, share 12.
        detailList.add(widthRatio);

        String baseField6 = context.getString(R.string.listing_price);
        String fieldName6 = context.getString(R.string.listing_price);
        FieldName field6 = FieldName.unitPrice;
        int ratioPercent6 = 14;
        int minRatioPercent6 = getMinRatio(StringUtils.displayWidth(baseField6) + 2);
        widthRatio = new WidthRatio(fieldName6, baseField6,
                field6, ratioPercent6, minRatioPercent6);
        // Unit price entry, share 14.
        detailList.add(widthRatio);

        String baseField7 = context.getString(R.string.amount);
        String fieldName7 = context.getString(R.string.amount);
        FieldName field7 = FieldName.amount;
        int ratioPercent7 = 12;
        int minRatioPercent7 = getMinRatio(StringUtils.displayWidth(baseField7) + 2);
        widthRatio = new WidthRatio(fieldName7, baseField7,
                field7, ratioPercent7, minRatioPercent7);
        // Amount entry, share 12.
        detailList.add(widthRatio);

        String baseField8 = context.getString(R.string.print_note);
        String fieldName8 = context.getString(R.string.print_note);
        FieldName field8 = FieldName.note;
        int ratioPercent8 = 24;
        int minRatioPercent8 = getMinRatio(StringUtils.displayWidth(baseField8) + 2);
        widthRatio = new WidthRatio(fieldName8, baseField8,
                field8, ratioPercent8, minRatioPercent8);
        // Note entry, share 24.
        detailList.add(widthRatio);

        // The seven shares 6 + 22 + 10 + 12 + 14 + 12 + 24 add to 100.
        moudle.detailSettingList = detailList;


        
        //=================================================
        // 表尾内容
        //=================================================
        List<PairChecked> tableFooterList = new ArrayList<>();
        // 合计
        tableFooterList.add(new PairChecked(context.getString(R.string.bar_total),
                context.getString(R.string.bar_total), FieldName.totalBar, true));
        // 应付欠款
        tableFooterList.add(new PairChecked(context.getString(R.string.bar_debt),
                context.getString(R.string.bar_debt), FieldName.debtBar, false));
        // 备注
        tableFooterList.add(new PairChecked(context.getString(R.string.bar_note),
                context.getString(R.string.bar_note_for_demo), FieldName.noteBar, true));

        // 供货人
        tableFooterList.add(new PairChecked(context.getString(R.string.supplier_signature),
                context.getString(R.string.supplier_signature_for_demo), FieldName.supplierSignature, true));
        // 制单人
        tableFooterList.add(new PairChecked(context.getString(R.string.biller),
                context.getString(R.string.biller_for_demo), FieldName.biller, true));


        // Five footer items. Debt bar is the only one that starts unchecked.
        moudle.tableFooterList = tableFooterList;

        return moudle;
    }

    /**
     * The int named spu is stored as activityMode. Nothing in this factory branches on it.
     */
    public static PrintModule getDefaultGoodsInReturnOrderModule241(Context mContext, String aid, Long mchId, int spu, String uid){
        PrintModule module = PrintModule.getCommonModule(mContext, aid, mchId, spu, uid, ModuleType.GoodsInReturnOrder, PrintModule.PaperWidth.Mm241.getPaperWidth());
        // 表头标题
        module.tableHeader = new PrintModule.TableHeader();
        // Title for the purchase-return layout.
        module.tableHeader.title = mContext.getString(R.string.goods_in_return_title);
        // 表头列表
        List<PrintModule.PairChecked> orderHeaderList = new ArrayList<>();
        // Merchant address and phone start checked here, unlike the sales-return layout further
        // down.
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.merchant_address), mContext.getString(R.string.save_success), PrintModule.FieldName.merchantAddress, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.merchant_phone), mContext.getString(R.string.password_change), PrintModule.FieldName.merchantPhone, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.supplier_name_p), mContext.getString(R.string.supplier_name_pr), PrintModule.FieldName.supplierName, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.sta_id_p), mContext.getString(R.string.sta_id_pr), PrintModule.FieldName.orderId, true));
        // Billing date is the only unchecked header item.
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.sta_date_p), mContext.getString(R.string.sta_date_pr), PrintModule.FieldName.billingDate, false));
        // Five header items attached.
        module.tableHeader.itemList = orderHeaderList;
        // 表内容列表
        List<PrintModule.PairChecked> orderDetailList = new ArrayList<>();
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
        // Goods code, the only unchecked detail column, gets no width entry.
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_code), mContext.getString(R.string.goods_code), PrintModule.FieldName.goodsCode, false));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.net_weight_h), mContext.getString(R.string.net_weight_h), PrintModule.FieldName.netWeight, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.amount), mContext.getString(R.string.amount), PrintModule.FieldName.amount, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, true));
        // Eight detail columns attached.
        module.detailDisplayList = orderDetailList;
        // 表内容设置列表
        List<PrintModule.WidthRatio> widthSettingList = new ArrayList<>();
        // Minimum is the padded title width over 104. There is one entry for each of the seven
        // checked columns.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.line_number_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 22, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.goods_name)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.num_unit_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.net_weight_h), mContext.getString(R.string.net_weight_h), PrintModule.FieldName.netWeight, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.net_weight_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.unit_price)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.amount), mContext.getString(R.string.amount), PrintModule.FieldName.amount, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.amount)) + 2)));
        // Note share 24. The seven shares add to 100.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, 24, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.note)) + 2)));
        // Width list attached.
        module.detailSettingList = widthSettingList;
        // 表尾列表
        List<PrintModule.PairChecked> orderFooterList = new ArrayList<>();
        // Footer has three checked items: note bar, supplier signature and biller.
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.rmk_h), mContext.getString(R.string.rmk_h1), PrintModule.FieldName.noteBar, true));
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.print_return_supplier_sign_h), mContext.getString(R.string.print_return_supplier_sign_h1), PrintModule.FieldName.supplierSignature, true));
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.biller_h), mContext.getString(R.string.biller_h1), PrintModule.FieldName.biller, true));
        module.tableFooterList = orderFooterList;
        return module;
    }
    public static PrintModule getDefaultGoodsInStaAllModule241(Context mContext, String aid, Long mchId, int spu, String uid){
        // The int spu is stored as activityMode and selects the column set below.
        PrintModule module = PrintModule.getCommonModule(mContext, aid, mchId, spu, uid, ModuleType.GoodsInStaAll, PrintModule.PaperWidth.Mm241.getPaperWidth());
        // 表头标题
        module.tableHeader = new PrintModule.TableHeader();
        // Title for the goods-in statistics layout.
        module.tableHeader.title = mContext.getString(R.string.goods_in_sta_all_title);
        // 表头列表
        List<PrintModule.PairChecked> orderHeaderList = new ArrayList<>();
        // Statistic date and supplier name are the only header items, and both are checked.
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.sta_date), mContext.getString(R.string.sta_date1), PrintModule.FieldName.staDate, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.supplier_name_p), mContext.getString(R.string.supplier_name_pr), PrintModule.FieldName.supplierName, true));
        module.tableHeader.itemList = orderHeaderList;
        // 表内容列表
        List<PrintModule.PairChecked> orderDetailList = new ArrayList<>();
        // Poultry-sort, store and pork-wholesale modes get ten columns, including zhi number,
        // mortality and freight. Every other mode gets seven. All columns in both sets start
        // checked.
        if(ActivityBrief.isPoultrySortMode(spu) || ActivityBrief.isStoreMode(spu) || ActivityBrief.isPorkWholesaleDistributionMode(spu)){
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.zhi_number_h), mContext.getString(R.string.zhi_number_h), PrintModule.FieldName.zhiNumber, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.mortality_number), mContext.getString(R.string.mortality_number), PrintModule.FieldName.mortalityZhiNumber, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.freight_f), mContext.getString(R.string.freight_f), PrintModule.FieldName.freight, true));
            // Average price uses different resources for tag and printTag.
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.average_pr), mContext.getString(R.string.average_price), PrintModule.FieldName.averagePrice, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.amount), mContext.getString(R.string.amount1), PrintModule.FieldName.amount, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, true));
        } else {
            // Seven-column set used for every mode that fails the three checks.
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.average_pr), mContext.getString(R.string.average_price), PrintModule.FieldName.averagePrice, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.amount), mContext.getString(R.string.amount1), PrintModule.FieldName.amount, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, true));
        }
        // Detail list attached once the mode branch is chosen.
        module.detailDisplayList = orderDetailList;
        // 表内容设置列表
        List<PrintModule.WidthRatio> widthSettingList = new ArrayList<>();
        // The same three-mode test picks the width set. The first branch adds nine entries and the
        // second adds seven.
        if(ActivityBrief.isPoultrySortMode(spu) || ActivityBrief.isStoreMode(spu) || ActivityBrief.isPorkWholesaleDistributionMode(spu)){
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.line_number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.goods_name)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.num_unit_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.zhi_number_h), mContext.getString(R.string.zhi_number_h), PrintModule.FieldName.zhiNumber, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.zhi_number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.mortality_number), mContext.getString(R.string.mortality_number), PrintModule.FieldName.mortalityZhiNumber, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.mortality_number)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.freight_f), mContext.getString(R.string.freight_f), PrintModule.FieldName.freight, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.freight_f)) + 2)));
            // The average price width takes its tag from average_pr, while its printTag and
            // minimum come from average_price, matching the display item.
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.average_pr), mContext.getString(R.string.average_price), PrintModule.FieldName.averagePrice, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.average_price)) + 2)));
            // The amount width takes its tag from amount and its printTag and minimum from
            // amount1.
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.amount), mContext.getString(R.string.amount1), PrintModule.FieldName.amount, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.amount1)) + 2)));
        } else {
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.line_number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 20, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.goods_name)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.num_unit_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.average_pr), mContext.getString(R.string.average_price), PrintModule.FieldName.averagePrice, 18, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.average_price)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.amount), mContext.getString(R.string.amount1), PrintModule.FieldName.amount, 18, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.amount1)) + 2)));
            // Note share 16, the last entry of the seven-entry set.
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, 16, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.note)) + 2)));
        }
        // Width list attached.
        module.detailSettingList = widthSettingList;
        // 表尾列表
        List<PrintModule.PairChecked> orderFooterList = new ArrayList<>();
        // Only one footer item, the checked total bar.
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.total_np), mContext.getString(R.string.total_npr), PrintModule.FieldName.totalBar, true));
        module.tableFooterList = orderFooterList;
        return module;
    }

    public static PrintModule getDefaultGoodsReturnOrderModule241(Context mContext, String aid, Long mchId, int spu, String uid){
        // The int spu is stored as activityMode and also decides one extra detail column.
        PrintModule module = PrintModule.getCommonModule(mContext, aid, mchId, spu, uid, ModuleType.GoodsReturnOrder, PrintModule.PaperWidth.Mm241.getPaperWidth());
        // 表头标题
        module.tableHeader = new PrintModule.TableHeader();
        module.tableHeader.title = mContext.getString(R.string.goods_return_title);
        // 表头列表
        List<PrintModule.PairChecked> orderHeaderList = new ArrayList<>();
        // Merchant address and phone start unchecked in this layout.
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.merchant_address), mContext.getString(R.string.save_success), PrintModule.FieldName.merchantAddress, false));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.merchant_phone), mContext.getString(R.string.password_change), PrintModule.FieldName.merchantPhone, false));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.client_name), mContext.getString(R.string.client_name1), PrintModule.FieldName.clientName, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.client_number), mContext.getString(R.string.client_number1), PrintModule.FieldName.clientNumber, false));
        // Return id and billing date are checked; serial at the end starts unchecked.
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.ret_id_p), mContext.getString(R.string.ret_id_pr), PrintModule.FieldName.orderId, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.sta_date_p), mContext.getString(R.string.sta_date_pr), PrintModule.FieldName.billingDate, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.serial_h), mContext.getString(R.string.ser_number), PrintModule.FieldName.serial, false));
        // Seven header items attached.
        module.tableHeader.itemList = orderHeaderList;
        // 表内容列表
        List<PrintModule.PairChecked> orderDetailList = new ArrayList<>();
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_code), mContext.getString(R.string.goods_code), PrintModule.FieldName.goodsCode, false));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.number_returned_h), mContext.getString(R.string.number_returned_h), PrintModule.FieldName.numberReturned, true));
        // Zhi-number-returned is added only for the three modes, unchecked, and gets no width
        // entry.
        if(ActivityBrief.isPoultrySortMode(spu) || ActivityBrief.isStoreMode(spu) || ActivityBrief.isPorkWholesaleDistributionMode(spu)){
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.zhi_number_rl), mContext.getString(R.string.zhi_number_rl), PrintModule.FieldName.zhiNumberReturned, false));
        }
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.amount), mContext.getString(R.string.amount), PrintModule.FieldName.amount, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, true));
        // Eight or nine detail columns, depending on mode.
        module.detailDisplayList = orderDetailList;
        // 表内容设置列表
        List<PrintModule.WidthRatio> widthSettingList = new ArrayList<>();
        // One width entry for each default-checked column, which does not depend on mode.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.line_number_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 22, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.goods_name)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.num_unit_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.number_returned_h), mContext.getString(R.string.number_returned_h), PrintModule.FieldName.numberReturned, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.number_returned_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.unit_price)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.amount), mContext.getString(R.string.amount), PrintModule.FieldName.amount, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.amount)) + 2)));
        // Note share 24. The seven shares add to 100.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, 24, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.note)) + 2)));
        module.detailSettingList = widthSettingList;
        // 表尾列表
        List<PrintModule.PairChecked> orderFooterList = new ArrayList<>();
        // Note bar starts unchecked. Customer signature and biller start checked.
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.rmk_h), mContext.getString(R.string.rmk_h1), PrintModule.FieldName.noteBar, false));
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.customer_sign_h), mContext.getString(R.string.customer_sign_h1), PrintModule.FieldName.customerSignature, true));
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.biller_h), mContext.getString(R.string.biller_h1), PrintModule.FieldName.biller, true));
        module.tableFooterList = orderFooterList;
        return module;
    }
    public static PrintModule getDefaultImageAiParseConfirmModule241(Context mContext, String aid, Long mchId, int spu, String uid){
        // No tableHeader or footer list is assigned, so both stay null from getCommonModule. Code
        // reading those parts of this template receives null.
        PrintModule module = PrintModule.getCommonModule(mContext, aid, mchId, spu, uid, ModuleType.ImageAiParseConfirm, PrintModule.PaperWidth.Mm241.getPaperWidth());
        // 表内容列表
        List<PrintModule.PairChecked> orderDetailList = new ArrayList<>();
        // Line number, goods name, number and unit start checked; the remaining three start
        // unchecked.
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.unit_h), mContext.getString(R.string.unit_h), PrintModule.FieldName.unit, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, false));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, false));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.final_target), mContext.getString(R.string.final_target), PrintModule.FieldName.finalUser, false));
        // Seven detail columns attached.
        module.detailDisplayList = orderDetailList;
        // 表内容设置列表
        List<PrintModule.WidthRatio> widthSettingList = new ArrayList<>();
        // Minimums here are a fixed 10 instead of values derived from title widths. The shares 20
        // + 20 + 20 + 40 add to 100.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 20, 10));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, 20, 10));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.unit_h), mContext.getString(R.string.unit_h), PrintModule.FieldName.unit, 20, 10));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, 40, 10));
        // Width list attached; it is the last part set before returning.
        module.detailSettingList = widthSettingList;
        return module;
    }

    /**
     * Default 241 mm layout for in-stock orders.
     */
    public static PrintModule getDefaultInStockOrderModule241(Context context, String aid, Long mchId, int activityMode,
            String uid) {
        // The caller's aid, mchId, activityMode and uid pass through unchanged. Only the module type and the
        // 241 mm width are fixed here.
        PrintModule commonModule = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType.InStockOrder,
                PaperWidth.Mm241.getPaperWidth());
        // Header title from a string resource, then ten header items.
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(R.string.table_header_title_0842);
        // Six of the ten header items start checked: correspondence unit name, warehouse name,
        // document number, and in-stock type, date and amount.
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1178), context.getString(R.string.pair_checked_009c),
                FieldName.merchantAddress, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1179), context.getString(R.string.pair_checked_0c2e),
                FieldName.merchantPhone, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_02bb), context.getString(R.string.pair_checked_02bc),
                FieldName.correspondenceUnitName, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_02bd), context.getString(R.string.pair_checked_02be),
                FieldName.correspondenceUnitNumber, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1274), context.getString(R.string.pair_checked_1275),
                FieldName.warehouseName, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1276), context.getString(R.string.pair_checked_1277),
                FieldName.warehouseNumber, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_03f5), context.getString(R.string.pair_checked_03f6),
                FieldName.documentNumber, true));
        headerItems.add(new PairChecked(context.getString(R.string.text_084f), context.getString(R.string.pair_checked_0850),
                FieldName.inStockType, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_084d), context.getString(R.string.pair_checked_083a),
                FieldName.inStockDate, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0837), context.getString(R.string.pair_checked_0838),
                FieldName.inStockAmount, true));
        // Header list attached.
        commonModule.tableHeader.itemList = headerItems;

        // Nine detail columns. Goods code, second goods name and description start unchecked and
        // get no width entry.
        ArrayList<PairChecked> detailItems = new ArrayList<>();
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_08fd), context.getString(R.string.pair_checked_08fd),
                FieldName.lineNumber, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0785), context.getString(R.string.pair_checked_0785),
                FieldName.goodsName, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0738), context.getString(R.string.pair_checked_0738),
                FieldName.goodsCode, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0786), context.getString(R.string.pair_checked_0786),
                FieldName.goodsName2, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_073f), context.getString(R.string.pair_checked_073f),
                FieldName.goodsDescription, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_1214), context.getString(R.string.pair_checked_1214),
                FieldName.unit, true));
        // Number and amount use the boolean overload, so displaySummary is true for them and stays
        // null for the other columns. calcDetailSettingList copies this flag into the width
        // entries.
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0ac8), context.getString(R.string.pair_checked_0ac8),
                FieldName.number, true, false, true));
        // Amount, like number, is checked and summarised.
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_00e8), context.getString(R.string.pair_checked_00e8),
                FieldName.amount, true, false, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_101f), context.getString(R.string.pair_checked_101f),
                FieldName.specificationNote, true));
        // Detail list attached.
        commonModule.detailDisplayList = detailItems;

        // minimum ratio of each column: the title's display width plus two
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        // Each tag is fetched again from the same resource id as the local title, which serves as
        // printTag and width source, so tag and printTag hold equal text.
        String lineNumberTitle = context.getString(R.string.pair_checked_08fd);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_08fd), lineNumberTitle, FieldName.lineNumber, 6,
                getMinRatio(StringUtils.displayWidth(lineNumberTitle) + 2)));
        String goodsNameTitle = context.getString(R.string.pair_checked_0785);
        // Goods name share 36, the widest column in this layout.
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0785), goodsNameTitle, FieldName.goodsName, 36,
                getMinRatio(StringUtils.displayWidth(goodsNameTitle) + 2)));
        String unitTitle = context.getString(R.string.pair_checked_1214);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_1214), unitTitle, FieldName.unit, 10,
                getMinRatio(StringUtils.displayWidth(unitTitle) + 2)));
        String numberTitle = context.getString(R.string.pair_checked_0ac8);
        // Number width entry uses the five-argument constructor, so its displaySummary is null
        // even though the detail item's is true.
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0ac8), numberTitle, FieldName.number, 14,
                getMinRatio(StringUtils.displayWidth(numberTitle) + 2)));
        String amountTitle = context.getString(R.string.pair_checked_00e8);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_00e8), amountTitle, FieldName.amount, 14,
                getMinRatio(StringUtils.displayWidth(amountTitle) + 2)));
        String specificationNoteTitle = context.getString(R.string.pair_checked_101f);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_101f), specificationNoteTitle,
                FieldName.specificationNote, 20,
                getMinRatio(StringUtils.displayWidth(specificationNoteTitle) + 2)));
        // The six shares 6 + 36 + 10 + 14 + 14 + 20 add to 100.
        commonModule.detailSettingList = widthRatios;

        // Twelve footer items. Quantity subtotal, customer signature and biller start checked.
        ArrayList<PairChecked> footerItems = new ArrayList<>();
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0d88), context.getString(R.string.pair_checked_0d88),
                FieldName.quantitySubtotal, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_027a), context.getString(R.string.pair_checked_027b),
                FieldName.companyName, false));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_009b), context.getString(R.string.pair_checked_009c),
                FieldName.merchantAddress, false));
        // The total-line custom fields carry a length limit of 100 through the Integer overload.
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0318), "", FieldName.customField1TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031a), "", FieldName.customField2TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0c2d), context.getString(R.string.pair_checked_0c2e),
                FieldName.merchantPhone, false));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_033f), context.getString(R.string.pair_checked_0340),
                FieldName.customerSignature, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0172), context.getString(R.string.pair_checked_0173),
                FieldName.biller, true));
        // Custom fields 3 to 6 are marked custom and start unchecked.
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031b), "", FieldName.customField3, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031c), "", FieldName.customField4, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031d), "", FieldName.customField5, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031e), "", FieldName.customField6, false, true));
        // Footer attached; the template is complete.
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }

    /**
     * Default 241 mm layout for inventory orders.
     */
    public static PrintModule getDefaultInventoryOrderModule241(Context context, String aid, Long mchId, int activityMode,
            String uid) {
        // Same build order as the other 241 factories. activityMode is only stored.
        PrintModule commonModule = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType.InventoryOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(R.string.text_and_id_08ad);
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        // Unchecked total-line header entry limited to 100, first in the header.
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0320), "", FieldName.customFieldTotalLine, false,
                true, 100));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1274), context.getString(R.string.pair_checked_1275),
                FieldName.warehouseName, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_08af), context.getString(R.string.pair_checked_08b0),
                FieldName.orderId, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_08a4), context.getString(R.string.pair_checked_08a5),
                FieldName.inventoryDate, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_08aa), context.getString(R.string.pair_checked_08ab),
                FieldName.inventoryMethod, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_089b), context.getString(R.string.pair_checked_089c),
                FieldName.inventoryAmount, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_00f0), context.getString(R.string.pair_checked_00f1),
                FieldName.amountDiff, false));
        // Seven header items. Inventory amount and amount difference start unchecked.
        commonModule.tableHeader.itemList = headerItems;

        // Fourteen detail columns. Seven are checked, and those seven get width entries.
        ArrayList<PairChecked> detailItems = new ArrayList<>();
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_08fd), context.getString(R.string.pair_checked_08fd),
                FieldName.lineNumber, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0785), context.getString(R.string.pair_checked_0785),
                FieldName.goodsName, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_07b3), context.getString(R.string.pair_checked_07b3),
                FieldName.goodsSpecification, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0786), context.getString(R.string.pair_checked_0786),
                FieldName.goodsName2, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_1214), context.getString(R.string.pair_checked_1214),
                FieldName.unit, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_08ac), context.getString(R.string.pair_checked_08ac),
                FieldName.inventoryNumber, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_08c0), context.getString(R.string.pair_checked_08c0),
                FieldName.inventoryZhiNumber, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_08b4), context.getString(R.string.pair_checked_08b4),
                FieldName.inventoryPieceNumber, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_089b), context.getString(R.string.pair_checked_089b),
                FieldName.inventoryAmount, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_03d4), context.getString(R.string.pair_checked_03d4),
                FieldName.diffNumber, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_03d6), context.getString(R.string.pair_checked_03d6),
                FieldName.diffZhiNumber, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_03d5), context.getString(R.string.pair_checked_03d5),
                FieldName.diffPieceNumber, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_03d2), context.getString(R.string.pair_checked_03d2),
                FieldName.diffAmount, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0abd), context.getString(R.string.pair_checked_0abd),
                FieldName.note, true));
        // Detail list attached.
        commonModule.detailDisplayList = detailItems;

        // minimum ratio of each column: the title's display width plus two
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        // Minimum is the padded title width over 104.
        String lineNumberTitle = context.getString(R.string.pair_checked_08fd);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_08fd), lineNumberTitle, FieldName.lineNumber, 6,
                getMinRatio(StringUtils.displayWidth(lineNumberTitle) + 2)));
        String goodsNameTitle = context.getString(R.string.pair_checked_0785);
        // Goods name share 30.
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0785), goodsNameTitle, FieldName.goodsName, 30,
                getMinRatio(StringUtils.displayWidth(goodsNameTitle) + 2)));
        String inventoryNumberTitle = context.getString(R.string.pair_checked_08ac);
        // Inventory number share 12.
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_08ac), inventoryNumberTitle,
                FieldName.inventoryNumber, 12,
                getMinRatio(StringUtils.displayWidth(inventoryNumberTitle) + 2)));
        String inventoryPieceNumberTitle = context.getString(R.string.pair_checked_08b4);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_08b4), inventoryPieceNumberTitle,
                FieldName.inventoryPieceNumber, 12,
                getMinRatio(StringUtils.displayWidth(inventoryPieceNumberTitle) + 2)));
        String diffNumberTitle = context.getString(R.string.pair_checked_03d4);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_03d4), diffNumberTitle, FieldName.diffNumber, 12,
                getMinRatio(StringUtils.displayWidth(diffNumberTitle) + 2)));
        String diffPieceNumberTitle = context.getString(R.string.pair_checked_03d5);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_03d5), diffPieceNumberTitle,
                FieldName.diffPieceNumber, 12,
                getMinRatio(StringUtils.displayWidth(diffPieceNumberTitle) + 2)));
        String noteTitle = context.getString(R.string.pair_checked_0abd);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0abd), noteTitle, FieldName.note, 16,
                getMinRatio(StringUtils.displayWidth(noteTitle) + 2)));
        // The seven shares 6 + 30 + 12 + 12 + 12 + 12 + 16 add to 100.
        commonModule.detailSettingList = widthRatios;

        // Footer: two total-line fields, inventory clerk and print time, then four custom fields.
        ArrayList<PairChecked> footerItems = new ArrayList<>();
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0318), "", FieldName.customField1TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031a), "", FieldName.customField2TotalLine, false,
                true, 100));
        // Inventory clerk and print time are the only checked footer items.
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_089e), context.getString(R.string.pair_checked_089f),
                FieldName.inventoryClerk, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0d0b), context.getString(R.string.pair_checked_0d0c),
                FieldName.printTime, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031b), "", FieldName.customField3, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031c), "", FieldName.customField4, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031d), "", FieldName.customField5, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031e), "", FieldName.customField6, false, true));
        // Eight footer items attached.
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }

    /**
     * Default 241 mm layout for warehouse inventory summary orders.
     */
    public static PrintModule getDefaultInventorySummaryStaOrderModule241(Context context, String aid, Long mchId,
            int activityMode, String uid) {
        // Same build pattern. The header has the total-line entry, warehouse name and statistics
        // date.
        PrintModule commonModule = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType.InventorySummaryStaOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(R.string.table_header_title_08bb);
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0320), "", FieldName.customFieldTotalLine, false,
                true, 100));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1274), context.getString(R.string.pair_checked_1275),
                FieldName.warehouseName, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_08b8), context.getString(R.string.pair_checked_08b9),
                FieldName.inventoryStaDate, true));
        // Three header items attached.
        commonModule.tableHeader.itemList = headerItems;

        ArrayList<PairChecked> detailItems = new ArrayList<>();
        // Line number starts unchecked here, so the width list begins at goods name.
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_08fd), context.getString(R.string.pair_checked_08fd),
                FieldName.lineNumber, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0785), context.getString(R.string.pair_checked_0785),
                FieldName.goodsName, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0786), context.getString(R.string.pair_checked_0786),
                FieldName.goodsName2, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_1214), context.getString(R.string.pair_checked_1214),
                FieldName.unit, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0ace), context.getString(R.string.pair_checked_0ace),
                FieldName.numberInStock, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_12f3), context.getString(R.string.pair_checked_12f3),
                FieldName.zhiNumberInStock, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0c48), context.getString(R.string.pair_checked_0c48),
                FieldName.pieceNumberInStock, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_03d4), context.getString(R.string.pair_checked_03d4),
                FieldName.numberDiff, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_12f2), context.getString(R.string.pair_checked_12f2),
                FieldName.zhiNumberDiff, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0c47), context.getString(R.string.pair_checked_0c47),
                FieldName.pieceNumberDiff, true));
        // Ten detail columns. Seven checked columns get width entries.
        commonModule.detailDisplayList = detailItems;

        // minimum ratio of each column: the title's display width plus two
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        // Tag and printTag are the same local string for every entry in this list.
        String goodsNameTitle = context.getString(R.string.pair_checked_0785);
        widthRatios.add(new WidthRatio(goodsNameTitle, goodsNameTitle, FieldName.goodsName, 20,
                getMinRatio(StringUtils.displayWidth(goodsNameTitle) + 2)));
        String numberInStockTitle = context.getString(R.string.pair_checked_0ace);
        widthRatios.add(new WidthRatio(numberInStockTitle, numberInStockTitle, FieldName.numberInStock, 20,
                getMinRatio(StringUtils.displayWidth(numberInStockTitle) + 2)));
        String zhiNumberInStockTitle = context.getString(R.string.pair_checked_12f3);
        widthRatios.add(new WidthRatio(zhiNumberInStockTitle, zhiNumberInStockTitle, FieldName.zhiNumberInStock, 12,
                getMinRatio(StringUtils.displayWidth(zhiNumberInStockTitle) + 2)));
        String pieceNumberInStockTitle = context.getString(R.string.pair_checked_0c48);
        widthRatios.add(new WidthRatio(pieceNumberInStockTitle, pieceNumberInStockTitle,
                FieldName.pieceNumberInStock, 12,
                getMinRatio(StringUtils.displayWidth(pieceNumberInStockTitle) + 2)));
        String numberDiffTitle = context.getString(R.string.pair_checked_03d4);
        widthRatios.add(new WidthRatio(numberDiffTitle, numberDiffTitle, FieldName.numberDiff, 12,
                getMinRatio(StringUtils.displayWidth(numberDiffTitle) + 2)));
        String zhiNumberDiffTitle = context.getString(R.string.pair_checked_12f2);
        widthRatios.add(new WidthRatio(zhiNumberDiffTitle, zhiNumberDiffTitle, FieldName.zhiNumberDiff, 12,
                getMinRatio(StringUtils.displayWidth(zhiNumberDiffTitle) + 2)));
        String pieceNumberDiffTitle = context.getString(R.string.pair_checked_0c47);
        widthRatios.add(new WidthRatio(pieceNumberDiffTitle, pieceNumberDiffTitle, FieldName.pieceNumberDiff, 12,
                getMinRatio(StringUtils.displayWidth(pieceNumberDiffTitle) + 2)));
        // The shares 20 + 20 + 12 × 5 add to 100.
        commonModule.detailSettingList = widthRatios;

        ArrayList<PairChecked> footerItems = new ArrayList<>();
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0318), "", FieldName.customField1TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031a), "", FieldName.customField2TotalLine, false,
                true, 100));
        // Print time, checked, is the only non-custom footer item.
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0d0b), context.getString(R.string.pair_checked_0d0c),
                FieldName.printTime, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031b), "", FieldName.customField3, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031c), "", FieldName.customField4, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031d), "", FieldName.customField5, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031e), "", FieldName.customField6, false, true));
        // Seven footer items attached.
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }

    /**
     * Builds the plain list receipt as nothing more than the common module.
     */
    public static PrintModule getDefaultNormalListReceiptModule(Context context, String aid, Long mchId, int option,
            String uid, int paperWidth) {
        // Returns the bare common module. Header, detail, width and footer lists are all null.
        // option is stored as activityMode.
        return getCommonModule(context, aid, mchId, option, uid, ModuleType.NormalListReceipt, paperWidth);
    }

    /**
     * 根据模板类型和纸张宽度得到默认打印板块，没有对应的板块时返回 null
     */
    public static PrintModule getDefaultOrderModule(Context context, String aid, Long mchId, int option, String uid,
            int moduleType, int paperWidth) {
        // Each branch first matches the type value and then checks the width. A matching type with
        // an unsupported width skips every other branch and reaches the final return null.
        if (moduleType == ModuleType.SalesOrder.getValue()) {
            // For 241-only types, any width other than 241 yields null.
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSalesOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.DeliveryOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultDeliveryOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PurchaseOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                // option is passed through to every factory as its mode argument.
                return getDefaultPurchaseOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.QuotationOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultQuotationOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SalesStaOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSalesStaOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SalesStaAll.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSalesStaAllModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PrTestOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPrTestOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.GoodsReturnOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultGoodsReturnOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.ReceivePaymentOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultReceivePaymentOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.ReceivePaymentSta.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultReceivePaymentStaModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.GoodsInOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultGoodsInOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.GoodsInReturnOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultGoodsInReturnOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PaymentSta.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPaymentStaModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.GoodsInStaAll.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultGoodsInStaAllModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.InventoryOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultInventoryOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PaymentOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPaymentOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SortStaAll.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSortStaAllModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SalesSimpleOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultSalesSimpleOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.ReconciliationOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultReconciliationOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.InStockOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultInStockOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.OutStockOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultOutStockOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.FollowCarOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultFollowCardOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.DebtForwardOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultDebtForwardOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.RouteSta.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultRouteStaAllModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.PoultryInventoryOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultPoultryInventoryOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.StockQuerySta.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultStockQueryStaModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.InventorySummaryStaOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultInventorySummaryStaOrderModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.BatchPurchaseOrder.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                return getDefaultBatchPurchaseOrder241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.SalesOrderReceipt.getValue()) {
            // Receipt types accept 58 and 80 and pass the width on, so one factory builds both
            // sizes.
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultSalesOrderReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            // The 80 width goes to the same factory as 58.
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultSalesOrderReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        } else if (moduleType == ModuleType.DistributionReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultDistributionReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultDistributionReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        } else if (moduleType == ModuleType.ByClientDeliveryReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultByClientDeliveryReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultByClientDeliveryReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        } else if (moduleType == ModuleType.ByRouteDeliveryReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultByRouteDeliveryReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                return getDefaultByRouteDeliveryReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        } else if (moduleType == ModuleType.ImageAiParseConfirm.getValue()) {
            if (paperWidth == PaperWidth.Mm241.getPaperWidth()) {
                // The image-recognition template is only offered at 241.
                return getDefaultImageAiParseConfirmModule241(context, aid, mchId, option, uid);
            }
        } else if (moduleType == ModuleType.NormalListReceipt.getValue()) {
            if (paperWidth == PaperWidth.Mm58.getPaperWidth()) {
                return getDefaultNormalListReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
            if (paperWidth == PaperWidth.Mm80.getPaperWidth()) {
                // The normal list receipt, at 58 or 80, returns the bare common module.
                return getDefaultNormalListReceiptModule(context, aid, mchId, option, uid, paperWidth);
            }
        }
        // Reached for unknown type values, for MultiClientDistributionReceipt, which has no branch
        // above, and for any unsupported width. Callers get null in all these cases.
        return null;
    }

    /**
     * Builds the 241 out-stock template, shaped like the in-stock one, with out-stock type, date
     * and amount in the header.
     */
    public static PrintModule getDefaultOutStockOrderModule241(Context context, String aid, Long mchId, int option,
            String uid) {
        // option is stored as activityMode. Nothing here branches on it.
        PrintModule commonModule = getCommonModule(context, aid, mchId, option, uid, ModuleType.OutStockOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        commonModule.tableHeader.title = context.getString(R.string.table_header_title_0baa);

        // 表格布局：头部
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1178), context.getString(R.string.pair_checked_009c),
                FieldName.merchantAddress, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1179), context.getString(R.string.pair_checked_0c2e),
                FieldName.merchantPhone, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_02bb), context.getString(R.string.pair_checked_02bc),
                FieldName.correspondenceUnitName, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_02bd), context.getString(R.string.pair_checked_02be),
                FieldName.correspondenceUnitNumber, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1274), context.getString(R.string.pair_checked_1275),
                FieldName.warehouseName, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1276), context.getString(R.string.pair_checked_1277),
                FieldName.warehouseNumber, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_03f5), context.getString(R.string.pair_checked_03f6),
                FieldName.documentNumber, true));
        headerItems.add(new PairChecked(context.getString(R.string.text_0bb7), context.getString(R.string.pair_checked_0bb8),
                FieldName.outStockType, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0bb2), context.getString(R.string.pair_checked_0ba1),
                FieldName.outStockDate, true));
        headerItems.add(new PairChecked(context.getString(R.string.set_tag_text_0b9d), context.getString(R.string.pair_checked_0b9e),
                FieldName.outStockAmount, true));
        // Ten header items attached. The same six as the in-stock layout start checked.
        commonModule.tableHeader.itemList = headerItems;

        // 表格布局：明细
        ArrayList<PairChecked> detailItems = new ArrayList<>();
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_08fd), context.getString(R.string.pair_checked_08fd),
                FieldName.lineNumber, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0785), context.getString(R.string.pair_checked_0785),
                FieldName.goodsName, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0738), context.getString(R.string.pair_checked_0738),
                FieldName.goodsCode, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0786), context.getString(R.string.pair_checked_0786),
                FieldName.goodsName2, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_073f), context.getString(R.string.pair_checked_073f),
                FieldName.goodsDescription, false));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_1214), context.getString(R.string.pair_checked_1214),
                FieldName.unit, true));
        // Number and amount use the boolean overload, so displaySummary is true for them.
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0ac8), context.getString(R.string.pair_checked_0ac8),
                FieldName.number, true, false, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_00e8), context.getString(R.string.pair_checked_00e8),
                FieldName.amount, true, false, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_101f), context.getString(R.string.pair_checked_101f),
                FieldName.specificationNote, true));
        // Nine detail columns attached.
        commonModule.detailDisplayList = detailItems;

        // 明细列宽：最小宽度按打印名称长度计算
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        String lineNumberTitle = context.getString(R.string.pair_checked_08fd);
        // Width entries use the five-argument constructor, so their displaySummary stays null.
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_08fd), lineNumberTitle, FieldName.lineNumber, 6,
                getMinRatio(StringUtils.displayWidth(lineNumberTitle) + 2)));
        String goodsNameTitle = context.getString(R.string.pair_checked_0785);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0785), goodsNameTitle, FieldName.goodsName, 36,
                getMinRatio(StringUtils.displayWidth(goodsNameTitle) + 2)));
        String unitTitle = context.getString(R.string.pair_checked_1214);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_1214), unitTitle, FieldName.unit, 10,
                getMinRatio(StringUtils.displayWidth(unitTitle) + 2)));
        String numberTitle = context.getString(R.string.pair_checked_0ac8);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0ac8), numberTitle, FieldName.number, 14,
                getMinRatio(StringUtils.displayWidth(numberTitle) + 2)));
        String amountTitle = context.getString(R.string.pair_checked_00e8);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_00e8), amountTitle, FieldName.amount, 14,
                getMinRatio(StringUtils.displayWidth(amountTitle) + 2)));
        String specificationNoteTitle = context.getString(R.string.pair_checked_101f);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_101f), specificationNoteTitle,
                FieldName.specificationNote, 20,
                getMinRatio(StringUtils.displayWidth(specificationNoteTitle) + 2)));
        // The six shares 6 + 36 + 10 + 14 + 14 + 20 add to 100.
        commonModule.detailSettingList = widthRatios;

        // 表格布局：结算及备注
        ArrayList<PairChecked> footerItems = new ArrayList<>();
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0d88), context.getString(R.string.pair_checked_0d88),
                FieldName.quantitySubtotal, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_027a), context.getString(R.string.pair_checked_027b),
                FieldName.companyName, false));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_009b), context.getString(R.string.pair_checked_009c),
                FieldName.merchantAddress, false));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0318), "", FieldName.customField1TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031a), "", FieldName.customField2TotalLine, false,
                true, 100));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0c2d), context.getString(R.string.pair_checked_0c2e),
                FieldName.merchantPhone, false));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_033f), context.getString(R.string.pair_checked_0340),
                FieldName.customerSignature, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0172), context.getString(R.string.pair_checked_0173),
                FieldName.biller, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031b), "", FieldName.customField3, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031c), "", FieldName.customField4, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031d), "", FieldName.customField5, false, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_031e), "", FieldName.customField6, false, true));
        // Twelve footer items attached, as in the in-stock template.
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }

    /**
     * Builds the 241 payment-order template: supplier and payment header, one detail row per
     * written-off order.
     */
    public static PrintModule getDefaultPaymentOrderModule241(Context context, String aid, Long mchId, int option,
            String uid) {
        PrintModule commonModule = getCommonModule(context, aid, mchId, option, uid, ModuleType.PaymentOrder,
                PaperWidth.Mm241.getPaperWidth());
        commonModule.tableHeader = new TableHeader();
        // Title from a string resource.
        commonModule.tableHeader.title = context.getString(R.string.add_order_status_0c06);

        // 表格布局：头部
        ArrayList<PairChecked> headerItems = new ArrayList<>();
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1178), context.getString(R.string.pair_checked_009c),
                FieldName.merchantAddress, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_1179), context.getString(R.string.pair_checked_0c2e),
                FieldName.merchantPhone, false));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_10b4), context.getString(R.string.pair_checked_10b5),
                FieldName.supplierName, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0c09), context.getString(R.string.pair_checked_0c0a),
                FieldName.paymentOrderId, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0c10), context.getString(R.string.pair_checked_0c11),
                FieldName.paymentTime, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0bfa), context.getString(R.string.pair_checked_0bfc),
                FieldName.paymentAmount, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0de2), context.getString(R.string.pair_checked_0c13),
                FieldName.paymentType, true));
        headerItems.add(new PairChecked(context.getString(R.string.pair_checked_0f6c), context.getString(R.string.pair_checked_0f6d),
                FieldName.serial, false));
        // Eight header items. Address, phone and serial start unchecked.
        commonModule.tableHeader.itemList = headerItems;

        // 表格布局：明细
        ArrayList<PairChecked> detailItems = new ArrayList<>();
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_08fd), context.getString(R.string.pair_checked_08fd),
                FieldName.lineNumber, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0b54), context.getString(R.string.pair_checked_0b54),
                FieldName.orderId, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0b3f), context.getString(R.string.pair_checked_0b3f),
                FieldName.orderDate, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_0b2c), context.getString(R.string.pair_checked_0b2f),
                FieldName.orderAmount, true));
        detailItems.add(new PairChecked(context.getString(R.string.pair_checked_12c3), context.getString(R.string.pair_checked_12c5),
                FieldName.writeOffAmount, true));
        // Five detail columns, all checked, each with a width entry.
        commonModule.detailDisplayList = detailItems;

        // 明细列宽：最小宽度按打印名称长度计算
        ArrayList<WidthRatio> widthRatios = new ArrayList<>();
        String lineNumberTitle = context.getString(R.string.pair_checked_08fd);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_08fd), lineNumberTitle, FieldName.lineNumber, 6,
                getMinRatio(StringUtils.displayWidth(lineNumberTitle) + 2)));
        String orderIdTitle = context.getString(R.string.pair_checked_0b54);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0b54), orderIdTitle, FieldName.orderId, 28,
                getMinRatio(StringUtils.displayWidth(orderIdTitle) + 2)));
        String orderDateTitle = context.getString(R.string.pair_checked_0b3f);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0b3f), orderDateTitle, FieldName.orderDate, 22,
                getMinRatio(StringUtils.displayWidth(orderDateTitle) + 2)));
        // For order amount the tag comes from 0b2c, while printTag and the minimum come from 0b2f,
        // the same pairing as the detail item.
        String orderAmountTitle = context.getString(R.string.pair_checked_0b2f);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_0b2c), orderAmountTitle, FieldName.orderAmount, 22,
                getMinRatio(StringUtils.displayWidth(orderAmountTitle) + 2)));
        String writeOffAmountTitle = context.getString(R.string.pair_checked_12c5);
        widthRatios.add(new WidthRatio(context.getString(R.string.pair_checked_12c3), writeOffAmountTitle, FieldName.writeOffAmount,
                22, getMinRatio(StringUtils.displayWidth(writeOffAmountTitle) + 2)));
        // The five shares 6 + 28 + 22 + 22 + 22 add to 100.
        commonModule.detailSettingList = widthRatios;

        // 表格布局：结算及备注
        ArrayList<PairChecked> footerItems = new ArrayList<>();
        // The note bar starts unchecked; supplier signature and biller start checked.
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0ac2), context.getString(R.string.pair_checked_0ac4),
                FieldName.noteBar, false));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_033f), context.getString(R.string.pair_checked_10b7),
                FieldName.supplierSignature, true));
        footerItems.add(new PairChecked(context.getString(R.string.pair_checked_0172), context.getString(R.string.pair_checked_0173),
                FieldName.biller, true));
        // Three footer items attached.
        commonModule.tableFooterList = footerItems;
        return commonModule;
    }

    /**
     * Builds the 241 payment statistics template. mode is only stored.
     */
    public static PrintModule getDefaultPaymentStaModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.PaymentSta, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        printModule.tableHeader.title = context.getString(R.string.payment_sta);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        // Statistic date header item, checked.
        headerView.add(new PairChecked(
                context.getString(R.string.searchStartDate), context.getString(R.string.sta_Date),
                FieldName.staDate, true));
        headerView.add(new PairChecked(
                context.getString(R.string.supplierNumberPicker), context.getString(R.string.supplierNumber), FieldName.supplierName, true));
        // Two header items attached.
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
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
        // Payment amount prints with the shorter amount text.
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
        // Eight detail columns. Payment time, supplier name and not-written-off amount start
        // unchecked and get no width entry.
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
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
        String amount = context.getString(R.string.amount);
        // The tag is payment_amount, but printTag and the minimum use the shorter amount text,
        // matching the detail item.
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
        // The five shares 6 + 28 + 22 + 22 + 22 add to 100.
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        // A single footer item, the checked total bar.
        footer.add(new PairChecked(context.getString(R.string.totalBar), context.getString(R.string.total), FieldName.totalBar, true));
        printModule.tableFooterList = footer;

        return printModule;
    }

    /**
     * Builds the 241 poultry inventory template. Its detail and width layout is the same as the
     * inventory summary one.
     */
    public static PrintModule getDefaultPoultryInventoryOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.PoultryInventoryOrder, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        printModule.tableHeader.title = context.getString(R.string.inventory_order);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        // Unchecked total-line header entry with a limit of 100.
        headerView.add(new PairChecked(context.getString(R.string.custom_field_total_line), "", FieldName.customFieldTotalLine, false, true, 100));
        headerView.add(new PairChecked(context.getString(R.string.warehouse_name2), context.getString(R.string.warehouse_name), FieldName.warehouseName, true));
        headerView.add(new PairChecked(context.getString(R.string.inventory_order_id), context.getString(R.string.inventory_order_number), FieldName.orderId, true));
        headerView.add(new PairChecked(context.getString(R.string.inventory_order_date2), context.getString(R.string.inventory_order_date), FieldName.inventoryDate, true));
        // Four header items attached.
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
        // Line number starts unchecked, so no width entry is made for it.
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
        // Ten detail columns attached.
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
        String goods_name = context.getString(R.string.goods_name);
        // Tag and printTag share one local string.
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
        // The shares 20 + 20 + 12 × 5 add to 100.
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        footer.add(new PairChecked(context.getString(R.string.custom_field1_total_line), "", FieldName.customField1TotalLine, false, true, 100));
        footer.add(new PairChecked(context.getString(R.string.custom_field2_total_line), "", FieldName.customField2TotalLine, false, true, 100));
        // Inventory clerk and print time are the checked footer items.
        footer.add(new PairChecked(context.getString(R.string.inventory_clerk2), context.getString(R.string.inventory_clerk), FieldName.inventoryClerk, true));
        footer.add(new PairChecked(context.getString(R.string.print_time), context.getString(R.string.print_time2), FieldName.printTime, true));
        footer.add(new PairChecked(context.getString(R.string.custom_field3_total_line), "", FieldName.customField3, false, true));
        footer.add(new PairChecked(context.getString(R.string.custom_field4_total_line), "", FieldName.customField4, false, true));
        footer.add(new PairChecked(context.getString(R.string.custom_field5_total_line), "", FieldName.customField5, false, true));
        footer.add(new PairChecked(context.getString(R.string.custom_field6_total_line), "", FieldName.customField6, false, true));
        // Eight footer items attached.
        printModule.tableFooterList = footer;

        return printModule;
    }

    /**
     * Builds the 241 purchase-order template. mode is only stored.
     */
    public static PrintModule getDefaultPurchaseOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.PurchaseOrder, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        printModule.tableHeader.title = context.getString(R.string.purchase_order);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        headerView.add(new PairChecked(context.getString(R.string.merchant_address2), context.getString(R.string.address), FieldName.merchantAddress, false));
        headerView.add(new PairChecked(context.getString(R.string.merchant_phone2), context.getString(R.string.phone_number), FieldName.merchantPhone, false));
        // The supplier header uses FieldName.supplier, not supplierName.
        headerView.add(new PairChecked(context.getString(R.string.supplier2), context.getString(R.string.supplier), FieldName.supplier, true));
        headerView.add(new PairChecked(context.getString(R.string.buyer), context.getString(R.string.buyer2), FieldName.buyer, true));
        headerView.add(new PairChecked(context.getString(R.string.delivery_date), context.getString(R.string.delivery_date2), FieldName.deliveryDate, true));
        // Five header items. Address and phone start unchecked.
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
        detailDisplay.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        // A client column appears in the purchase detail list, checked, with a width entry.
        detailDisplay.add(new PairChecked(context.getString(R.string.clientNumberPicker), context.getString(R.string.clientNumberPicker), FieldName.clientName, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.unit), context.getString(R.string.unit), FieldName.unit, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.number), context.getString(R.string.number), FieldName.number, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.price_column), context.getString(R.string.unit_price), FieldName.unitPrice, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.amount_tips), context.getString(R.string.amount_tips), FieldName.amount, true));
        // Note starts unchecked, so it is the one detail column without a width entry.
        detailDisplay.add(new PairChecked(context.getString(R.string.remark), context.getString(R.string.remark), FieldName.note, false));
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        // Minimum is the padded title width over 104.
        detailSet.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(lineNumber)+2)));
        String client_name = context.getString(R.string.clientNumberPicker);
        detailSet.add(new WidthRatio(context.getString(R.string.clientNumberPicker), client_name, FieldName.clientName, 16, getMinRatio(StringUtils.displayWidth(client_name)+2)));
        String goods_name = context.getString(R.string.goods_name);
        detailSet.add(new WidthRatio(context.getString(R.string.goods_name), goods_name, FieldName.goodsName, 16, getMinRatio(StringUtils.displayWidth(goods_name)+2)));
        String goodsUnitPicker = context.getString(R.string.unit);
        detailSet.add(new WidthRatio(context.getString(R.string.unit), goodsUnitPicker, FieldName.unit, 14, getMinRatio(StringUtils.displayWidth(goodsUnitPicker)+2)));
        String number = context.getString(R.string.number);
        detailSet.add(new WidthRatio(context.getString(R.string.number), number, FieldName.number, 16, getMinRatio(StringUtils.displayWidth(number)+2)));
        String price_column = context.getString(R.string.unit_price);
        // The unit price entry's tag is price_column, while its printTag and minimum use
        // unit_price.
        detailSet.add(new WidthRatio(context.getString(R.string.price_column), price_column, FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(price_column)+2)));
        String amount_tips = context.getString(R.string.amount_tips);
        detailSet.add(new WidthRatio(context.getString(R.string.amount_tips), amount_tips, FieldName.amount, 16, getMinRatio(StringUtils.displayWidth(amount_tips)+2)));
        // Seven width entries attached.
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        // Both footer items, note bar and biller, start unchecked.
        footer.add(new PairChecked(context.getString(R.string.note_bar), context.getString(R.string.remark2), FieldName.noteBar, false));
        footer.add(new PairChecked(context.getString(R.string.biller2), context.getString(R.string.biller), FieldName.biller, false));
        printModule.tableFooterList = footer;

        return printModule;
    }

    /**
     * Builds the 241 sample-test template: test details in the header, one row per sample.
     */
    public static PrintModule getDefaultPrTestOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule printModule = getCommonModule(context, aid, mchId, mode, uid, ModuleType.PrTestOrder, PaperWidth.Mm241.getPaperWidth());

        //单据头部打印项显示设置
        printModule.tableHeader = new TableHeader();
        printModule.tableHeader.title = context.getString(R.string.sample_order);
        ArrayList<PairChecked> headerView = new ArrayList<>();
        // All five header items start checked.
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
        // Four detail columns, all checked.
        printModule.detailDisplayList = detailDisplay;

        //明细表宽度比例设置
        ArrayList<WidthRatio> detailSet = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        detailSet.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(lineNumber)+2)));
        String sample_name = context.getString(R.string.sample_name);
        // Sample name share 36.
        detailSet.add(new WidthRatio(context.getString(R.string.sample_name), sample_name, FieldName.sampleName, 36, getMinRatio(StringUtils.displayWidth(sample_name)+2)));

        String test_result = context.getString(R.string.test_result);
        detailSet.add(new WidthRatio(context.getString(R.string.test_result), test_result, FieldName.testResult, 40, getMinRatio(StringUtils.displayWidth(test_result)+2)));
        String result_judgment = context.getString(R.string.result_judgment);
        detailSet.add(new WidthRatio(context.getString(R.string.result_judgment), result_judgment, FieldName.resultJudgment, 22, getMinRatio(StringUtils.displayWidth(result_judgment)+2)));
        // Four width entries attached.
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        // The footer uses clientNameBar for the client line, checked.
        footer.add(new PairChecked(context.getString(R.string.client_name2), context.getString(R.string.client_name), FieldName.clientNameBar, true));
        footer.add(new PairChecked(context.getString(R.string.note_bar), context.getString(R.string.remark2), FieldName.noteBar, true));
        printModule.tableFooterList = footer;

        return printModule;
    }

    /**
     * Builds the 241 quotation template. mode is only stored.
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
        // The valid-time label is stored under the quotationUnit field.
        headerView.add(new PairChecked(context.getString(R.string.valid_time), context.getString(R.string.valid_time1), FieldName.quotationUnit, true));
        headerView.add(new PairChecked(context.getString(R.string.quotation_date2), context.getString(R.string.quotation_date), FieldName.quotationDate, true));
        // Five header items. Address and phone start unchecked.
        printModule.tableHeader.itemList = headerView;

        //明细表打印项显示设置
        ArrayList<PairChecked> detailDisplay = new ArrayList<>();
        detailDisplay.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.goods_class_column), context.getString(R.string.goods_class_column), FieldName.goodsKind, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        // Goods code is the only unchecked detail column and has no width entry.
        detailDisplay.add(new PairChecked(context.getString(R.string.code_column), context.getString(R.string.code_column), FieldName.goodsCode, false));
        detailDisplay.add(new PairChecked(context.getString(R.string.number_and_unit), context.getString(R.string.number_and_unit), FieldName.numberUnit, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.price_column), context.getString(R.string.unit_price), FieldName.unitPrice, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.comparison), context.getString(R.string.comparison), FieldName.comparison, true));
        detailDisplay.add(new PairChecked(context.getString(R.string.remark), context.getString(R.string.remark), FieldName.note, true));
        // Eight detail columns attached.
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
        String price_column = context.getString(R.string.unit_price);
        detailSet.add(new WidthRatio(context.getString(R.string.price_column), price_column, FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(price_column)+2)));
        String comparison = context.getString(R.string.comparison);
        detailSet.add(new WidthRatio(context.getString(R.string.comparison), comparison, FieldName.comparison, 16, getMinRatio(StringUtils.displayWidth(comparison)+2)));
        String remark = context.getString(R.string.remark);
        detailSet.add(new WidthRatio(context.getString(R.string.remark), remark, FieldName.note, 16, getMinRatio(StringUtils.displayWidth(remark)+2)));
        // Seven width entries attached.
        printModule.detailSettingList = detailSet;

        ArrayList<PairChecked> footer = new ArrayList<>();
        footer.add(new PairChecked(context.getString(R.string.note_bar), context.getString(R.string.remark2), FieldName.noteBar, true));
        // The other-terms footer item is stored under pricingOffer and is checked.
        footer.add(new PairChecked(context.getString(R.string.other_terms), context.getString(R.string.other_terms1), FieldName.pricingOffer, true));
        printModule.tableFooterList = footer;

        return printModule;
    }

    /** ---- default 241mm receive payment order ---- **/
    public static PrintModule getDefaultReceivePaymentOrderModule241(Context context, String aid, Long mchId, int side, String uid) {
        // side is stored as activityMode. The braced blocks below keep each section's local lists
        // out of the others' scope.
        PrintModule module = getCommonModule(context, aid, mchId, side, uid, ModuleType.ReceivePaymentOrder, PaperWidth.Mm241.getPaperWidth());

        {
            module.tableHeader = new TableHeader();
            // Title from a string resource.
            module.tableHeader.title = context.getString(R.string.module_title_receive_payment_order_title);
            List<PairChecked> headers = new ArrayList<>();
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
            // Eight header items. Address, phone and serial start unchecked.
            module.tableHeader.itemList = headers;
        }

        {
            // Five detail columns, all checked, each matched by a width entry below.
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
            // Detail list attached inside the same block that builds the widths.
            module.detailDisplayList = values;

            List<WidthRatio> widthList = new ArrayList<>();
            // remark is reassigned for each column and serves as printTag and width source for
            // that column only.
            String remark = context.getString(R.string.pulse_line_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_line_number), remark, FieldName.lineNumber, 6,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_receipt_order_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_receipt_order_number), remark, FieldName.orderId, 28,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_receipt_order_date);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_receipt_order_date), remark, FieldName.orderDate, 22,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            // The order amount entry's tag is the column resource, while its printTag is the
            // header resource.
            remark =  context.getString(R.string.pulse_payable_amount_header);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_payable_amount_column), remark, FieldName.orderAmount, 22,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_amount_write_off);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_this_write_off), remark, FieldName.writeOffAmount, 22,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            // The five shares 6 + 28 + 22 + 22 + 22 add to 100.
            module.detailSettingList = widthList;
        }


        /** ---- footer ---- **/
        {
            List<PairChecked> footers = new ArrayList<>();
            // Current debt bar and note bar start unchecked; customer signature and biller start
            // checked.
            footers.add(new PairChecked(context.getString(R.string.pulse_current_debt), context.getString(R.string.pulse_current_debt), FieldName.currentDebtBar, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_remark_bar), context.getString(R.string.pulse_remark_placeholder),
                    FieldName.noteBar, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_signature), context.getString(R.string.pulse_customer_signature_placeholder),
                    FieldName.customerSignature, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_biller), context.getString(R.string.pulse_biller_demo),
                    FieldName.biller, true));

            // Four footer items attached.
            module.tableFooterList = footers;
        }

        return module;
    }

    /**
     * Builds the 241 receive-payment statistics template with a single date header item.
     */
    public static PrintModule getDefaultReceivePaymentStaModule241(Context context, String aid, Long mchId, int side, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, side, uid, ModuleType.ReceivePaymentSta, PaperWidth.Mm241.getPaperWidth());

        {
            module.tableHeader = new TableHeader();
            module.tableHeader.title = context.getString(R.string.pulse_in_payment_table);
            List<PairChecked> headers = new ArrayList<>();
            // The statistics date is the only header item, and it is checked.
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
            // Seven detail columns, all checked.
            module.detailDisplayList = values;

            List<WidthRatio> widthList = new ArrayList<>();
            String remark = context.getString(R.string.pulse_line_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_line_number), remark, FieldName.lineNumber, 6,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_payment_of_receipts_document);
            // The receipt date column has share 16.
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
            // The seven shares 6 + 16 + 20 + 14 + 14 + 16 + 14 add to 100.
            module.detailSettingList = widthList;
        }


        /** ---- footer ---- **/
        {
            List<PairChecked> footers = new ArrayList<>();
            // A single footer item, the checked total bar.
            footers.add(new PairChecked(context.getString(R.string.pulse_payment_total), context.getString(R.string.pulse_total_demo), FieldName.totalBar, true));

            module.tableFooterList = footers;
        }

        return module;
    }

    /**
     * Builds the 241 reconciliation template. side is stored as activityMode.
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
            // The two QR code items have empty printTags and start unchecked.
            headers.add(new PairChecked(context.getString(R.string.pulse_bill_code), "", FieldName.documentQrCode, false));
            headers.add(new PairChecked(context.getString(R.string.pulse_receipt_code), "", FieldName.receivePaymentQrCode, false));
            // Nine header items attached.
            module.tableHeader.itemList = headers;
        }

        {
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
            // The subShop column starts unchecked.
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

            // Twelve detail columns. Six are checked, and those six get width entries.
            module.detailDisplayList = values;
            List<WidthRatio> widthList = new ArrayList<>();

            String remark = context.getString(R.string.pulse_line_number);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_line_number), remark, FieldName.lineNumber, 6,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_delivery_date);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_delivery_date), remark, FieldName.deliveryDate, 22,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_source_order_number);
            // The source order number share of 30 is the widest in this layout.
            widthList.add(new WidthRatio(context.getString(R.string.pulse_source_order_number), remark, FieldName.sourceOrderNumber, 30,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pulse_department_used_column);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_department_used_column), remark, FieldName.departmentUsed, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark =  context.getString(R.string.pulse_payable_amount_header);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_payable_amount_column), remark, FieldName.orderAmount, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            remark = context.getString(R.string.pa_debt_amount);
            widthList.add(new WidthRatio(context.getString(R.string.pulse_debt_amount), remark, FieldName.debtAmount, 14,
                    getMinRatio(StringUtils.displayWidth(remark) + 2)));
            // The six shares 6 + 22 + 30 + 14 + 14 + 14 add to 100.
            module.detailSettingList = widthList;

        }

        /** ---- footer ---- **/
        {
            List<PairChecked> footers = new ArrayList<>();
            footers.add(new PairChecked(context.getString(R.string.pulse_payment_total), context.getString(R.string.payment_total_demo), FieldName.totalBar, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_remark_bar), context.getString(R.string.pulse_remark_placeholder),
                    FieldName.noteBar, false));
            // The total-line custom fields carry a limit of 100 through the Integer overload.
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_1), "", FieldName.customField1TotalLine, false, true, 100));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_2), "", FieldName.customField2TotalLine, false, true, 100));

            footers.add(new PairChecked(context.getString(R.string.pulse_customer_signature), context.getString(R.string.pulse_customer_signature_placeholder),
                    FieldName.customerSignature, false));
            // Custom fields 3 to 6 are marked custom and start unchecked.
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_3),"", FieldName.customField3, false, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_4),"", FieldName.customField4, false, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_5),"", FieldName.customField5, false, true));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_6),"", FieldName.customField6, false, true));

            // Nine footer items. The total bar is the only checked one.
            module.tableFooterList = footers;
        }

        return module;
    }

    /**
     * Builds the 241 route statistics template. side is stored as activityMode.
     */
    public static PrintModule getDefaultRouteStaAllModule241(Context context, String aid, Long mchId, int side, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, side, uid, ModuleType.RouteSta, PaperWidth.Mm241.getPaperWidth());

        {
            module.tableHeader = new TableHeader();
            module.tableHeader.title = context.getString(R.string.pulse_route_sta_sheet);
            List<PairChecked> headers = new ArrayList<>();
            // All four header items start checked.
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
            // Thirteen detail columns. Eight are checked, and each of those has a width entry.
            module.detailDisplayList = values;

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
            // The eight shares 6 + 14 + 14 + 14 + 12 + 12 + 12 + 16 add to 100.
            module.detailSettingList = widthList;
        }


        /** ---- footer ---- **/
        {
            List<PairChecked> footers = new ArrayList<>();
            footers.add(new PairChecked(context.getString(R.string.pulse_company_name), context.getString(R.string.pulse_company_name_demo),
                    FieldName.companyName, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_address), context.getString(R.string.pulse_content_demo),
                    FieldName.merchantAddress, false));
            // These custom and total-line footer entries use the five-argument constructor with
            // custom false and no length limit.
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_1), "", FieldName.customField1TotalLine, false, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_2), "", FieldName.customField2TotalLine, false, false));


            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_3), "", FieldName.customField3, false, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_4), "", FieldName.customField4, false, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_5), "", FieldName.customField5, false, false));
            footers.add(new PairChecked(context.getString(R.string.pulse_customer_reserved_line_6), "", FieldName.customField6, false, false));
            // Eight footer items attached, all unchecked.
            module.tableFooterList = footers;
        }

        return module;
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
        // activityModel is stored and also decides which optional items are added below.
        PrintModule module = getCommonModule(context, aid, storeMchId, activityModel, uid,
                ModuleType.SalesOrder, PaperWidth.Mm241.getPaperWidth());

        // One variable is refilled three times. Each assignment points at a new ArrayList, so the
        // header, detail and footer lists stay separate objects.
        ArrayList<PairChecked> pairs = null;

        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.print_module_sales_order);
        pairs = new ArrayList<PairChecked>();
        // Length limit shared by the total-line entries in the header and the footer.
        Integer fullLineWidth = Integer.valueOf(100);
        // First header item, the unchecked total-line entry.
        pairs.add(new PairChecked(context.getString(R.string.field), "",
                FieldName.customFieldTotalLine, false, true, fullLineWidth));
        pairs.add(new PairChecked(
                context.getString(R.string.header_merchant_address),
                context.getString(R.string.print_module_merchant_address), FieldName.merchantAddress,
                true));
        pairs.add(new PairChecked(context.getString(R.string.header_merchant_phone),
                context.getString(R.string.print_module_merchant_phone), FieldName.merchantPhone, true));
        pairs.add(new PairChecked(context.getString(R.string.field_client_name), context
                .getString(R.string.print_module_client_name), FieldName.clientName, true));
        pairs.add(new PairChecked(context.getString(R.string.field_client_number), context
                .getString(R.string.print_module_client_number), FieldName.clientNumber, false));
        pairs.add(new PairChecked(context.getString(R.string.field_order_id), context
                .getString(R.string.print_module_order_id), FieldName.orderId, true));
        // 路线只在这几种模式下提供
        if (ActivityBrief.isPoultrySortMode(activityModel) || ActivityBrief.isStoreMode(activityModel)
                || ActivityBrief.isSupplyHkMode(activityModel)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityModel)) {
            // Route, and settlement method further on, are added only for the four modes tested
            // here. Both start unchecked.
            pairs.add(new PairChecked(context.getString(R.string.field_route), context
                    .getString(R.string.print_module_route), FieldName.route, false));
        }
        pairs.add(new PairChecked(context.getString(R.string.field_delivery_date), context
                .getString(R.string.print_module_delivery_date), FieldName.deliveryDate, true));
        pairs.add(new PairChecked(context.getString(R.string.field_billing_date), context
                .getString(R.string.print_module_billing_date), FieldName.billingDate, false));
        pairs.add(new PairChecked(context.getString(R.string.field_print_date), context
                .getString(R.string.print_module_print_date), FieldName.printDate, false));
        pairs.add(new PairChecked(context.getString(R.string.field_department),
                context.getString(R.string.print_module_department), FieldName.department, false));
        pairs.add(new PairChecked(context.getString(R.string.field_piece_number), context
                .getString(R.string.print_module_piece_number), FieldName.pieceNumber, false));
        if (ActivityBrief.isPoultrySortMode(activityModel) || ActivityBrief.isStoreMode(activityModel)
                || ActivityBrief.isSupplyHkMode(activityModel)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityModel)) {
            // Settlement method, guarded by the same four mode checks as route.
            pairs.add(new PairChecked(context.getString(R.string.field_settlement_method),
                    context.getString(R.string.print_module_settlement_method),
                    FieldName.settlementMethod, false));
        }
        pairs.add(new PairChecked(context.getString(R.string.field_pay_method), context
                .getString(R.string.print_module_pay_method), FieldName.payMethod, false));
        // Custom fields 1 to 5 are marked custom and start unchecked.
        pairs.add(new PairChecked(context.getString(R.string.field_custom_1), "",
                FieldName.customField1, false, true));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_2), "",
                FieldName.customField2, false, true));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_3), "",
                FieldName.customField3, false, true));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_4), "",
                FieldName.customField4, false, true));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_5), "",
                FieldName.customField5, false, true));
        // This header uses customField6TotalLine with the shared limit, while the footer uses the
        // plain customField6.
        pairs.add(new PairChecked(context.getString(R.string.field_custom_6_total_line), "",
                FieldName.customField6TotalLine, false, true, fullLineWidth));
        // The two QR code items have empty printTags and start unchecked.
        pairs.add(new PairChecked(context.getString(R.string.field_document_qr_code), "",
                FieldName.documentQrCode, false));
        pairs.add(new PairChecked(context.getString(R.string.field_receive_payment_qr_code), "",
                FieldName.receivePaymentQrCode, false));
        // Header list attached before the variable is reused.
        module.tableHeader.itemList = pairs;

        // A new list for the detail columns.
        pairs = new ArrayList<PairChecked>();
        pairs.add(new PairChecked(context.getString(R.string.field_line_number), context
                .getString(R.string.field_line_number), FieldName.lineNumber, true));
        pairs.add(new PairChecked(context.getString(R.string.field_goods_name), context
                .getString(R.string.field_goods_name), FieldName.goodsName, true));
        pairs.add(new PairChecked(context.getString(R.string.field_goods_own_name), context
                .getString(R.string.field_goods_own_name), FieldName.goodsOwnName, false));
        pairs.add(new PairChecked(context.getString(R.string.field_client_goods_name), context
                .getString(R.string.field_client_goods_name), FieldName.clientGoodsName, false));
        pairs.add(new PairChecked(context.getString(R.string.field_goods_code), context
                .getString(R.string.field_goods_code), FieldName.goodsCode, false));
        pairs.add(new PairChecked(context.getString(R.string.field_goods_own_code), context
                .getString(R.string.field_goods_own_code), FieldName.goodsOwnCode, false));
        pairs.add(new PairChecked(context.getString(R.string.field_client_goods_code), context
                .getString(R.string.field_client_goods_code), FieldName.clientGoodsCode, false));
        pairs.add(new PairChecked(context.getString(R.string.field_goods_name2), context
                .getString(R.string.field_goods_name2), FieldName.goodsName2, false));
        pairs.add(new PairChecked(context.getString(R.string.field_goods_description), context
                .getString(R.string.field_goods_description), FieldName.goodsDescription, false));
        pairs.add(new PairChecked(context.getString(R.string.field_goods_own_description), context
                .getString(R.string.field_goods_own_description), FieldName.goodsOwnDescription,
                false));
        pairs.add(new PairChecked(context.getString(R.string.field_goods_client_description), context
                .getString(R.string.field_goods_client_description), FieldName.goodsClientDescription,
                false));
        pairs.add(new PairChecked(context.getString(R.string.field_unit), context
                .getString(R.string.field_unit), FieldName.unit, true));
        pairs.add(new PairChecked(context.getString(R.string.field_order_quantity), context
                .getString(R.string.field_order_quantity), FieldName.orderQuantity, false));
        // Number uses the boolean overload with displaySummary false, while weight below gets
        // true.
        pairs.add(new PairChecked(context.getString(R.string.field_number), context
                .getString(R.string.field_number), FieldName.number, true, false, false));
        pairs.add(new PairChecked(context.getString(R.string.field_weight), context
                .getString(R.string.field_weight), FieldName.weight, false, false, true));
        pairs.add(new PairChecked(context.getString(R.string.field_quantity_received), context
                .getString(R.string.field_quantity_received), FieldName.quantityReceived, false));
        // Net weight, gross weight, zhi number, average weight, box number and box weight are
        // added only for the four modes, all unchecked.
        if (ActivityBrief.isPoultrySortMode(activityModel) || ActivityBrief.isStoreMode(activityModel)
                || ActivityBrief.isSupplyHkMode(activityModel)
                || ActivityBrief.isPorkWholesaleDistributionMode(activityModel)) {
            pairs.add(new PairChecked(context.getString(R.string.field_net_weight), context
                    .getString(R.string.field_net_weight), FieldName.netWeight, false, false, true));
            pairs.add(new PairChecked(context.getString(R.string.field_gross_weight), context
                    .getString(R.string.field_gross_weight), FieldName.grossWeight, false));
            pairs.add(new PairChecked(context.getString(R.string.field_zhi_number), context
                    .getString(R.string.field_zhi_number), FieldName.zhiNumber, false, false, true));
            pairs.add(new PairChecked(context.getString(R.string.field_average_weight), context
                    .getString(R.string.field_average_weight), FieldName.averageWeight, false));
            pairs.add(new PairChecked(context.getString(R.string.field_box_number), context
                    .getString(R.string.field_box_number), FieldName.boxNumber, false, false, true));
            pairs.add(new PairChecked(context.getString(R.string.field_box_weight), context
                    .getString(R.string.field_box_weight), FieldName.boxWeight, false));
        }
        pairs.add(new PairChecked(context.getString(R.string.field_unit_price), context
                .getString(R.string.field_unit_price), FieldName.unitPrice, true));
        // The price column's tag and printTag are hard-coded escaped literals rather than a
        // resource. It starts unchecked.
        pairs.add(new PairChecked("\u4ef7\u683c", "\u4ef7\u683c", FieldName.price, false));
        pairs.add(new PairChecked(context.getString(R.string.field_unit_price_before_tax), context
                .getString(R.string.field_unit_price_before_tax), FieldName.unitPriceBeforeTax, false));
        pairs.add(new PairChecked(context.getString(R.string.field_unit_price_after_tax), context
                .getString(R.string.field_unit_price_after_tax), FieldName.unitPriceAfterTax, false));
        pairs.add(new PairChecked(context.getString(R.string.field_tax_rate), context
                .getString(R.string.field_tax_rate), FieldName.taxRate, false));
        pairs.add(new PairChecked(context.getString(R.string.field_tax_amount), context
                .getString(R.string.field_tax_amount), FieldName.taxAmount, false));
        pairs.add(new PairChecked(context.getString(R.string.field_amount_before_tax), context
                .getString(R.string.field_amount_before_tax), FieldName.amountBeforeTax, false));
        // Amount after tax is checked and plain amount is not, so the width list uses amount after
        // tax.
        pairs.add(new PairChecked(context.getString(R.string.field_amount_after_tax), context
                .getString(R.string.field_amount_after_tax), FieldName.amountAfterTax, true));
        pairs.add(new PairChecked(context.getString(R.string.field_amount), context
                .getString(R.string.field_amount), FieldName.amount, false));
        pairs.add(new PairChecked(context.getString(R.string.field_specification_note), context
                .getString(R.string.field_specification_note), FieldName.specificationNote, true));
        pairs.add(new PairChecked(context.getString(R.string.field_final_user), context
                .getString(R.string.field_final_user), FieldName.finalUser, false));
        pairs.add(new PairChecked(context.getString(R.string.field_note), context
                .getString(R.string.field_note), FieldName.note, false));
        pairs.add(new PairChecked(context.getString(R.string.field_note_1), context
                .getString(R.string.field_note_1), FieldName.note1, false));
        pairs.add(new PairChecked(context.getString(R.string.field_note_2), context
                .getString(R.string.field_note_2), FieldName.note2, false));
        pairs.add(new PairChecked(context.getString(R.string.field_note_3), context
                .getString(R.string.field_note_3), FieldName.note3, false));
        pairs.add(new PairChecked(context.getString(R.string.field_note_4), context
                .getString(R.string.field_note_4), FieldName.note4, false));
        // Detail list attached.
        module.detailDisplayList = pairs;

        // 最小比例按标题显示宽度加2计算
        ArrayList<WidthRatio> detailRatioList = new ArrayList<WidthRatio>();
        // title is reassigned per column and serves as printTag and width source.
        String title = context.getString(R.string.field_line_number);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_line_number), title,
                FieldName.lineNumber, 6,
                getMinRatio(StringUtils.displayWidth(title) + 2)));
        title = context.getString(R.string.field_goods_name);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_goods_name), title,
                FieldName.goodsName, 22,
                getMinRatio(StringUtils.displayWidth(title) + 2)));
        title = context.getString(R.string.field_unit);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_unit), title,
                FieldName.unit, 10,
                getMinRatio(StringUtils.displayWidth(title) + 2)));
        title = context.getString(R.string.field_number);
        // Only the number entry passes displaySummary false explicitly, matching its detail item.
        // The others leave it null.
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_number), title,
                FieldName.number, 12,
                getMinRatio(StringUtils.displayWidth(title) + 2), false));
        title = context.getString(R.string.field_unit_price);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_unit_price), title,
                FieldName.unitPrice, 14,
                getMinRatio(StringUtils.displayWidth(title) + 2)));
        title = context.getString(R.string.field_amount_after_tax);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_amount_after_tax), title,
                FieldName.amountAfterTax, 12,
                getMinRatio(StringUtils.displayWidth(title) + 2)));
        title = context.getString(R.string.field_specification_note);
        detailRatioList.add(new WidthRatio(context.getString(R.string.field_specification_note), title,
                FieldName.specificationNote, 24,
                getMinRatio(StringUtils.displayWidth(title) + 2)));
        // The seven shares 6 + 22 + 10 + 12 + 14 + 12 + 24 add to 100.
        module.detailSettingList = detailRatioList;

        // A new list for the footer.
        pairs = new ArrayList<PairChecked>();
        pairs.add(new PairChecked(context.getString(R.string.field_total_weight), context
                .getString(R.string.field_total_weight), FieldName.totalWeight, false));
        pairs.add(new PairChecked(context.getString(R.string.field_total_bar), context
                .getString(R.string.field_total_bar), FieldName.totalBar, true));
        pairs.add(new PairChecked(context.getString(R.string.field_debt_bar), context
                .getString(R.string.field_debt_bar), FieldName.debtBar, true));
        pairs.add(new PairChecked(context.getString(R.string.field_current_debt_bar),
                context.getString(R.string.field_current_debt_bar),
                FieldName.currentDebtBar, false));
        pairs.add(new PairChecked(context.getString(R.string.field_note_bar), context
                .getString(R.string.print_module_note), FieldName.noteBar, true));
        pairs.add(new PairChecked(context.getString(R.string.field_company_name), context
                .getString(R.string.print_module_company_name), FieldName.companyName, false));
        pairs.add(new PairChecked(context.getString(R.string.field_merchant_address),
                context.getString(R.string.print_module_merchant_address),
                FieldName.merchantAddress, false));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_1_total_line), "",
                FieldName.customField1TotalLine, false, true, fullLineWidth));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_2_total_line), "",
                FieldName.customField2TotalLine, false, true, fullLineWidth));
        pairs.add(new PairChecked(context.getString(R.string.field_merchant_phone), context
                .getString(R.string.print_module_merchant_phone), FieldName.merchantPhone, false));
        pairs.add(new PairChecked(context.getString(R.string.field_customer_signature),
                context.getString(R.string.print_module_customer_signature),
                FieldName.customerSignature, true));
        pairs.add(new PairChecked(context.getString(R.string.field_biller), context
                .getString(R.string.print_module_biller), FieldName.biller, true));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_3), "",
                FieldName.customField3, false, true));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_4), "",
                FieldName.customField4, false, true));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_5), "",
                FieldName.customField5, false, true));
        pairs.add(new PairChecked(context.getString(R.string.field_custom_6), "",
                FieldName.customField6, false, true));
        // The tableTail tag is an escaped literal with an empty printTag, and it starts checked.
        pairs.add(new PairChecked("\u8868\u5c3e", "",
                FieldName.tableTail, true));
        // Nineteen footer items attached.
        module.tableFooterList = pairs;

        return module;
    }

    /**
     * Builds the sales receipt for a 58 or 80 width. Header items and columns depend on the same
     * seven mode checks used by the distribution receipt.
     */
    public static PrintModule getDefaultSalesOrderReceiptModule(Context context, String aid, Long mchId, int activityMode, String uid, int pageWidth) {
        // Character count of the paper format, the base for each column's minimum.
        int displayWidth = PaperFormat.getPaperFormatByPaperWidth(pageWidth).getPaperWidthOfChar();
        PrintModule module = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType.SalesOrderReceipt, pageWidth);
        // The header is built in a local and attached right away. Its list is filled later and set
        // on the same object.
        TableHeader tableHeader = new TableHeader();
        tableHeader.title = context.getString(R.string.order_details);
        module.tableHeader = tableHeader;
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // First header item, the unchecked total-line entry limited to 100.
        tableHeaderList.add(new PairChecked(context.getString(R.string.custom_field_total_line_header), "", FieldName.customFieldTotalLine, false, true, 100));
        tableHeaderList.add(new PairChecked(context.getString(R.string.client_name), context.getString(R.string.client_name_hint), FieldName.clientName, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.client_number), context.getString(R.string.barcode_hint), FieldName.clientNumber, false));
        tableHeaderList.add(new PairChecked(context.getString(R.string.order_num), context.getString(R.string.qr_code_hint), FieldName.orderId, true));
        // Route is added only under these seven mode checks, unchecked.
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
        // Settlement method is guarded by the same seven checks.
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
        // QR code header item, unchecked, with an empty printTag.
        tableHeaderList.add(new PairChecked(context.getString(R.string.qr_code), "", FieldName.qrCode, false));
        // The header list is set on the header already attached to the module.
        tableHeader.itemList = tableHeaderList;

        List<PairChecked> detailDisplayList = new ArrayList<>();
        detailDisplayList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.goods_name2), context.getString(R.string.goods_name2), FieldName.goodsName2, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.unit), context.getString(R.string.unit), FieldName.unit, false));
        detailDisplayList.add(new PairChecked(context.getString(R.string.number_net2), context.getString(R.string.number_net2), FieldName.number, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.price_unit), context.getString(R.string.price_unit), FieldName.unitPrice, true));
        // Zhi number and box number columns are added only for the seven modes, unchecked.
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
        // Detail list attached.
        module.detailDisplayList = detailDisplayList;

        // Column widths in percent; minimum ratio derived from the printed width of the column title
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // No +2 margin here: the minimum is the title width over the character count.
        detailSettingList.add(new WidthRatio(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, 40
                , getMinRatio(StringUtils.displayWidth(context.getString(R.string.goods_name)), displayWidth)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.number_net2), context.getString(R.string.number_net2), FieldName.number, 20
                , getMinRatio(StringUtils.displayWidth(context.getString(R.string.number_net2)), displayWidth)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.price_unit), context.getString(R.string.price_unit), FieldName.unitPrice, 20
                , getMinRatio(StringUtils.displayWidth(context.getString(R.string.price_unit)), displayWidth)));
        detailSettingList.add(new WidthRatio(context.getString(R.string.be_amount_unit), context.getString(R.string.be_amount_unit), FieldName.amount, 20
                , getMinRatio(StringUtils.displayWidth(context.getString(R.string.be_amount_unit)), displayWidth)));
        // The four shares 40 + 20 + 20 + 20 add to 100.
        module.detailSettingList = detailSettingList;

        List<PairChecked> tableFooterList = new ArrayList<>();
        tableFooterList.add(new PairChecked(context.getString(R.string.piece_number_subtotal), context.getString(R.string.piece_number_subtotal_hint), FieldName.pieceNumberSubtotal, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.number_total2_subtotal), context.getString(R.string.number_total2_subtotal_hint), FieldName.zhiNumberSubtotal, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.total_weight2), context.getString(R.string.total_weight2_hint), FieldName.totalWeight, false));
        // Total money and the payment items after it start checked.
        tableFooterList.add(new PairChecked(context.getString(R.string.amount_unit), context.getString(R.string.amount_unit_hint), FieldName.totalMoney, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.order_pay_title), context.getString(R.string.order_pay_hint), FieldName.receivePaymentAmount, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.pay_method), context.getString(R.string.pay_method_hint), FieldName.payMethod, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.company_title), context.getString(R.string.company_hint), FieldName.companyName, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.biller), context.getString(R.string.biller_hint), FieldName.biller, true));
        tableFooterList.add(new PairChecked(context.getString(R.string.merchant_address), context.getString(R.string.merchant_address_hint), FieldName.merchantAddress, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.merchant_phone), context.getString(R.string.merchant_phone_hint), FieldName.merchantPhone, false));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_1), "", FieldName.customField1TotalLine, false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_2), "", FieldName.customField2TotalLine, false, true, 100));
        tableFooterList.add(new PairChecked(context.getString(R.string.print_time_title), context.getString(R.string.print_time_hint), FieldName.printTime, true));
        // Thirteen footer items attached.
        module.tableFooterList = tableFooterList;

        return module;
    }

    /**
     * Builds the 241 simple sales template with a two-item header.
     */
    public static PrintModule getDefaultSalesSimpleOrderModule241(Context context, String aid, Long mchId, int activityMode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, activityMode, uid, ModuleType.SalesSimpleOrder, PaperWidth.Mm241.getPaperWidth());

        // Header built in a local, then attached.
        TableHeader tableHeader = new TableHeader();
        tableHeader.title = context.getString(R.string.order_details);
        module.tableHeader = tableHeader;
        List<PairChecked> tableHeaderList = new ArrayList<>();
        // Order number and billing date, both checked, are the only header items.
        tableHeaderList.add(new PairChecked(context.getString(R.string.order_num), context.getString(R.string.qr_code_hint), FieldName.orderId, true));
        tableHeaderList.add(new PairChecked(context.getString(R.string.bill_date), context.getString(R.string.order_time2), FieldName.billingDate, true));
        tableHeader.itemList = tableHeaderList;

        List<PairChecked> detailDisplayList = new ArrayList<>();
        detailDisplayList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.number_unit), context.getString(R.string.number_unit), FieldName.numberUnit, true));
        // The column titled number_net2 carries FieldName.netWeight.
        detailDisplayList.add(new PairChecked(context.getString(R.string.number_net2), context.getString(R.string.number_net2), FieldName.netWeight, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.price_unit), context.getString(R.string.price_unit2), FieldName.unitPrice, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.be_amount_unit), context.getString(R.string.be_amount_unit2), FieldName.amount, true));
        detailDisplayList.add(new PairChecked(context.getString(R.string.note), context.getString(R.string.note), FieldName.note, true));
        // Seven detail columns, all checked.
        module.detailDisplayList = detailDisplayList;

        // Minimum ratio leaves two extra characters beside the printed width of the column title
        List<WidthRatio> detailSettingList = new ArrayList<>();
        // columnTitle is reassigned per column and serves as printTag and width source.
        String columnTitle = context.getString(R.string.line_number);
        detailSettingList.add(new WidthRatio(context.getString(R.string.line_number), columnTitle, FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(columnTitle) + 2)));
        columnTitle = context.getString(R.string.goods_name);
        detailSettingList.add(new WidthRatio(context.getString(R.string.goods_name), columnTitle, FieldName.goodsName, 22, getMinRatio(StringUtils.displayWidth(columnTitle) + 2)));
        columnTitle = context.getString(R.string.number_unit);
        detailSettingList.add(new WidthRatio(context.getString(R.string.number_unit), columnTitle, FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(columnTitle) + 2)));
        columnTitle = context.getString(R.string.number_net);
        detailSettingList.add(new WidthRatio(context.getString(R.string.number_net), columnTitle, FieldName.netWeight, 12, getMinRatio(StringUtils.displayWidth(columnTitle) + 2)));
        columnTitle = context.getString(R.string.price_unit2);
        detailSettingList.add(new WidthRatio(context.getString(R.string.price_unit), columnTitle, FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(columnTitle) + 2)));
        columnTitle = context.getString(R.string.be_amount_unit2);
        detailSettingList.add(new WidthRatio(context.getString(R.string.be_amount_unit), columnTitle, FieldName.amount, 12, getMinRatio(StringUtils.displayWidth(columnTitle) + 2)));
        columnTitle = context.getString(R.string.note);
        detailSettingList.add(new WidthRatio(context.getString(R.string.note), columnTitle, FieldName.note, 24, getMinRatio(StringUtils.displayWidth(columnTitle) + 2)));
        // The seven shares add to 100.
        module.detailSettingList = detailSettingList;

        List<PairChecked> tableFooterList = new ArrayList<>();
        // A single footer item, the checked total bar.
        tableFooterList.add(new PairChecked(context.getString(R.string.print_total_bar_code), context.getString(R.string.print_total_bar_code), FieldName.totalBar, true));
        module.tableFooterList = tableFooterList;

        return module;
    }

    /**
     * Builds the 241 sales statistics template. The mode picks between quantity columns and cost
     * and profit columns.
     */
    public static PrintModule getDefaultSalesStaAllModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, mode, uid, ModuleType.SalesStaAll, PaperWidth.Mm241.getPaperWidth());

        // 表头
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_module_sales_sta_all);
        List<PairChecked> headerItemList = new ArrayList<>();
        // Statistics date and client, both checked.
        headerItemList.add(new PairChecked(context.getString(R.string.sta_date), context.getString(R.string.sta_date_colon), FieldName.staDate, true));
        headerItemList.add(new PairChecked(context.getString(R.string.client), context.getString(R.string.client_name), FieldName.clientName, true));
        module.tableHeader.itemList = headerItemList;

        // 详情表格的字段
        List<PairChecked> pairCheckedList = new ArrayList<>();
        pairCheckedList.add(new PairChecked(context.getString(R.string.line_number), context.getString(R.string.line_number), FieldName.lineNumber, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.goods_name), context.getString(R.string.goods_name), FieldName.goodsName, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.number_unit), context.getString(R.string.number_unit), FieldName.numberUnit, true));
        pairCheckedList.add(new PairChecked(context.getString(R.string.number), context.getString(R.string.number), FieldName.number, true));
        // The four modes get zhi and box numbers. Every other mode gets purchase and sales average
        // prices, and later cost and gross profit columns.
        if (ActivityBrief.isPoultrySortMode(mode) || ActivityBrief.isSupplyHkMode(mode) || ActivityBrief.isStoreMode(mode) || ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            pairCheckedList.add(new PairChecked(context.getString(R.string.zhi_number), context.getString(R.string.zhi_number), FieldName.zhiNumber, true));
            pairCheckedList.add(new PairChecked(context.getString(R.string.box_number), context.getString(R.string.box_number), FieldName.boxNumber, true));
        } else {
            pairCheckedList.add(new PairChecked(context.getString(R.string.goods_in_average_price), context.getString(R.string.goods_in_average_price), FieldName.goodsInAveragePrice, true));
            pairCheckedList.add(new PairChecked(context.getString(R.string.sales_average_price), context.getString(R.string.sales_average_price), FieldName.salesAveragePrice, true));
        }
        pairCheckedList.add(new PairChecked(context.getString(R.string.amount), context.getString(R.string.amount_print), FieldName.amount, true));
        // The negated form of the same test, so cost, gross profit and rate appear exactly when
        // the average-price pair does.
        if (!ActivityBrief.isPoultrySortMode(mode) && !ActivityBrief.isSupplyHkMode(mode) && !ActivityBrief.isStoreMode(mode) && !ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            pairCheckedList.add(new PairChecked(context.getString(R.string.cost), context.getString(R.string.cost_print), FieldName.cost, true));
            pairCheckedList.add(new PairChecked(context.getString(R.string.gross_profit), context.getString(R.string.gross_profit_print), FieldName.grossProfit, true));
            pairCheckedList.add(new PairChecked(context.getString(R.string.gross_profit_rate), context.getString(R.string.gross_profit_rate_print), FieldName.grossProfitRate, true));
        }

        // All detail columns start checked in both branches.
        module.detailDisplayList = pairCheckedList;

        List<WidthRatio> widthRatioList = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        // Line number's default share is 4 here, smaller than in other layouts.
        widthRatioList.add(new WidthRatio(context.getString(R.string.line_number), lineNumber, FieldName.lineNumber, 4, getMinRatio(StringUtils.displayWidth(lineNumber) + 2)));
        String goodsName = context.getString(R.string.goods_name);
        widthRatioList.add(new WidthRatio(context.getString(R.string.goods_name), goodsName, FieldName.goodsName, 18, getMinRatio(StringUtils.displayWidth(goodsName) + 2)));
        String numberUnit = context.getString(R.string.number_unit);
        widthRatioList.add(new WidthRatio(context.getString(R.string.number_unit), numberUnit, FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(numberUnit) + 2)));
        String number = context.getString(R.string.number);
        widthRatioList.add(new WidthRatio(context.getString(R.string.number), number, FieldName.number, 10, getMinRatio(StringUtils.displayWidth(number) + 2)));
        // The width branch mirrors the detail branch, so every column gets an entry.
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
        String amount = context.getString(R.string.amount_print);
        widthRatioList.add(new WidthRatio(context.getString(R.string.amount), amount, FieldName.amount, 10, getMinRatio(StringUtils.displayWidth(amount) + 2)));
        // Cost, gross profit and rate widths are guarded by the same negated test.
        if (!ActivityBrief.isPoultrySortMode(mode) && !ActivityBrief.isSupplyHkMode(mode) && !ActivityBrief.isStoreMode(mode) && !ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            String cost = context.getString(R.string.cost_print);
            widthRatioList.add(new WidthRatio(context.getString(R.string.cost), cost, FieldName.cost, 10, getMinRatio(StringUtils.displayWidth(cost) + 2)));
            String grossProfit = context.getString(R.string.gross_profit_print);
            widthRatioList.add(new WidthRatio(context.getString(R.string.gross_profit), grossProfit, FieldName.grossProfit, 10, getMinRatio(StringUtils.displayWidth(grossProfit) + 2)));
            String grossProfitRate = context.getString(R.string.gross_profit_rate_print);
            widthRatioList.add(new WidthRatio(context.getString(R.string.gross_profit_rate), grossProfitRate, FieldName.grossProfitRate, 12, getMinRatio(StringUtils.displayWidth(grossProfitRate) + 2)));
        }

        // Width list attached.
        module.detailSettingList = widthRatioList;

        // 底部
        List<PairChecked> footerItemList = new ArrayList<>();
        // The footer starts with sales amount; cost and profit items follow only for other modes.
        footerItemList.add(new PairChecked(context.getString(R.string.sales_amount), context.getString(R.string.sales_amount_colon), FieldName.salesAmount, true));
        if (!ActivityBrief.isPoultrySortMode(mode) && !ActivityBrief.isSupplyHkMode(mode) && !ActivityBrief.isStoreMode(mode) && !ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
            footerItemList.add(new PairChecked(context.getString(R.string.goods_in_cost), context.getString(R.string.goods_in_cost_colon), FieldName.goodsInCost, true));
            footerItemList.add(new PairChecked(context.getString(R.string.sales_gross_profit), context.getString(R.string.sales_gross_profit_colon), FieldName.salesGrossProfit, true));
            footerItemList.add(new PairChecked(context.getString(R.string.gross_profit_rate), context.getString(R.string.gross_profit_rate_colon), FieldName.grossProfitRate, true));
        }
        // Paid and debt amounts close the footer in every mode.
        footerItemList.add(new PairChecked(context.getString(R.string.paid_amount), context.getString(R.string.paid_amount_colon), FieldName.paidAmount, true));
        footerItemList.add(new PairChecked(context.getString(R.string.debt_amount), context.getString(R.string.debt_amount_colon), FieldName.debtAmount, true));
        module.tableFooterList = footerItemList;

        return module;
    }

    /**
     * Builds the 241 sales statistics order template: client header, seven checked columns.
     */
    public static PrintModule getDefaultSalesStaOrderModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, mode, uid, ModuleType.SalesStaOrder, PaperWidth.Mm241.getPaperWidth());

        // 表头
        module.tableHeader = new TableHeader();
        // Uses the same title resource as the sales statistics template.
        module.tableHeader.title = context.getString(R.string.title_module_sales_sta_all);
        List<PairChecked> headerItemList = new ArrayList<>();

        // Client is the only header item.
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

        // Seven detail columns, all checked.
        module.detailDisplayList = pairCheckedList;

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
        // The average price entry's tag is average_price, while its printTag and minimum use
        // average_price_print.
        widthRatioList.add(new WidthRatio(context.getString(R.string.average_price), averagePrice, FieldName.averagePrice, 18, getMinRatio(StringUtils.displayWidth(averagePrice) + 2)));
        String amount = context.getString(R.string.amount_print);
        widthRatioList.add(new WidthRatio(context.getString(R.string.amount), amount, FieldName.amount, 18, getMinRatio(StringUtils.displayWidth(amount) + 2)));
        String note = context.getString(R.string.note);
        widthRatioList.add(new WidthRatio(context.getString(R.string.note), note, FieldName.note, 16, getMinRatio(StringUtils.displayWidth(note) + 2)));

        // Seven width entries, one for each column.
        module.detailSettingList = widthRatioList;

        // 底部
        List<PairChecked> footerItemList = new ArrayList<>();
        // Total bar, note bar and biller, all checked.
        footerItemList.add(new PairChecked(context.getString(R.string.total_bar), context.getString(R.string.total_bar_print), FieldName.totalBar, true));
        footerItemList.add(new PairChecked(context.getString(R.string.note_bar), context.getString(R.string.note_bar_print), FieldName.noteBar, true));
        footerItemList.add(new PairChecked(context.getString(R.string.biller), context.getString(R.string.biller_print), FieldName.biller, true));
        module.tableFooterList = footerItemList;

        return module;
    }

    /**
     * Builds the 241 sort statistics template.
     */
    public static PrintModule getDefaultSortStaAllModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, mode, uid, ModuleType.SortStaAll, PaperWidth.Mm241.getPaperWidth());

        // 表头
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_module_sort_sta_all);
        List<PairChecked> headerItemList = new ArrayList<>();

        // Delivery date and client, both checked.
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
        // Six detail columns, all checked.
        module.detailDisplayList = pairCheckedList;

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
        // Six width entries attached.
        module.detailSettingList = widthRatioList;

        // 底部
        List<PairChecked> footerItemList = new ArrayList<>();
        // A single footer item, the checked total bar.
        footerItemList.add(new PairChecked(context.getString(R.string.total_bar), context.getString(R.string.total_bar_print), FieldName.totalBar, true));
        module.tableFooterList = footerItemList;

        return module;
    }

    /**
     * Builds the 241 stock query template. It has no footer items.
     */
    public static PrintModule getDefaultStockQueryStaModule241(Context context, String aid, Long mchId, int mode, String uid) {
        PrintModule module = getCommonModule(context, aid, mchId, mode, uid, ModuleType.StockQuerySta, PaperWidth.Mm241.getPaperWidth());

        // 表头
        module.tableHeader = new TableHeader();
        module.tableHeader.title = context.getString(R.string.title_module_stock_query_sta);
        List<PairChecked> headerItemList = new ArrayList<>();
        // Warehouse name and query time, both checked.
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
        // Seven detail columns, all checked.
        module.detailDisplayList = pairCheckedList;

        List<WidthRatio> widthRatioList = new ArrayList<>();
        String lineNumber = context.getString(R.string.line_number);
        // Line number share is 10 in this layout.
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
        // The seven shares 10 + 16 + 18 + 14 × 4 add to 100.
        module.detailSettingList = widthRatioList;

        // The footer is an empty list, not null.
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
        // Delegates to the two-argument form. A padded width of 52 gives 52 / 104 × 100 = 50. The
        // 241 factories and calcDetailSettingList() reach this through getMinRatio(width + 2).
        return getMinRatio(width, 104);
    }

    // 占比换算为像素：ratio / totalRatio * totalPixel
    public static int getPixel(int ratio, int totalRatio, float totalPixel) {
        // Divides first, then scales, then casts to int, which drops any fraction. For example,
        // ratio 25 of 100 across 576 pixels gives 144. A zero totalRatio is passed straight to
        // MathUtils.divide2.
        return (int) MathUtils.multiply2(MathUtils.divide2((double) ratio, (double) totalRatio), totalPixel);
    }

    /**
     * Inserts freshPair right after the entry whose fieldName equals fieldName, unless freshPair's
     * field is already present. Returns whether the list changed. fieldName and freshPair's field
     * name must be non-null, because equals is called on them.
     */
    public boolean addFieldInDetailDisplayList(String fieldName, PairChecked freshPair) {
        if (detailDisplayList != null) {
            // 是否需要添加
            int beforeIndex = -1;
            boolean need = true;
            // Scans the whole list without stopping, so if the anchor occurs twice the insertion
            // lands after the last occurrence.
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
            // False when no anchor matched or when the field already exists. The duplicate check
            // applies even when the anchor is present.
            if (beforeIndex < 0 || !need) {
                return false;
            }
            // Example: [lineNumber, goodsName, unit] with anchor goodsName gives beforeIndex 1, so
            // the new pair goes in at index 2 and unit moves to 3.
            detailDisplayList.add(beforeIndex + 1, freshPair);
            return true;
        }
        // A null list stays null; nothing is created.
        return false;
    }

    /**
     * The same insert-after-anchor rule as the detail version, applied to tableFooterList.
     */
    public boolean addFieldInTableFooterList(String fieldName, PairChecked freshPair) {
        if (tableFooterList != null) {
            // 是否需要添加
            int beforeIndex = -1;
            boolean need = true;
            for (int i = 0; i < tableFooterList.size(); i++) {
                PairChecked pair = tableFooterList.get(i);
                // The last matching anchor wins, as in the detail version.
                if (fieldName.equals(pair.getFieldName())) {
                    // 找到插入位置的前一个字段
                    beforeIndex = i;
                }
                if (freshPair.getFieldName().equals(pair.getFieldName())) {
                    // 已经存在该字段
                    need = false;
                }
            }
            // Returns false without changes when the anchor is absent or the field is already in
            // the footer.
            if (beforeIndex < 0 || !need) {
                return false;
            }
            tableFooterList.add(beforeIndex + 1, freshPair);
            return true;
        }
        // A null footer list is left null.
        return false;
    }

    /**
     * Appends freshPair at the end of the detail list unless an entry with the same fieldName is
     * already there.
     */
    public boolean addFieldTailInDetailDisplayList(PairChecked freshPair) {
        if (detailDisplayList != null) {
            // 是否需要添加
            boolean need = true;
            for (int i = 0; i < detailDisplayList.size(); i++) {
                PairChecked pair = detailDisplayList.get(i);
                // Only fieldName is compared, so a pair with different tags but the same field
                // counts as a duplicate.
                if (freshPair.getFieldName().equals(pair.getFieldName())) {
                    // 已经存在该字段
                    need = false;
                }
            }
            if (!need) {
                return false;
            }
            // Appended after every existing column.
            detailDisplayList.add(freshPair);
            return true;
        }
        return false;
    }

    /**
     * Footer counterpart of the tail append. It returns false for a null list or a duplicate
     * field.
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
            // Appended after every existing footer item.
            tableFooterList.add(freshPair);
            return true;
        }
        return false;
    }

    /**
     * 按显示的字段重算列的宽度设置
     */
    public void calcDetailSettingList() {
        // The result is a fresh list, so every entry whose field is no longer a checked,
        // non-total-line column is dropped.
        List<WidthRatio> widthRatioList = new ArrayList<>();
        // 通过字段名快速匹配
        ArrayMap<String, WidthRatio> fieldNameWidthRatio = new ArrayMap<>();
        // ArrayMap.put replaces on a repeated key, so if two old entries share a fieldName only
        // the later one can be reused.
        if (detailSettingList != null) {
            for (WidthRatio item : detailSettingList) {
                fieldNameWidthRatio.put(item.fieldName, item);
            }
        }
        // A null display list yields an empty width list, not null.
        if (detailDisplayList != null) {
            for (PairChecked item : detailDisplayList) {
                // Unchecked and total-line columns, such as the title-top and title-bottom rows of
                // the route receipt, get no width entry.
                if (!item.isChecked() || item.isTotalLine()) {
                    continue;
                }
                // 没有该字段的宽度设置时新建
                WidthRatio withRatio = fieldNameWidthRatio.get(item.getFieldName());
                String printTag = item.getPrintTag();
                // The minimum is recomputed from the current printTag, as its display width plus 2
                // over 104.
                int minRatio = getMinRatio(StringUtils.displayWidth(printTag) + 2);
                // New columns start with ratio 0, and their tag comes from the display item.
                if (withRatio == null) {
                    withRatio = new WidthRatio(item.getTag(), printTag, item.getFieldName(), 0, minRatio, item.getDisplaySummary());
                } else {
                    // 更新标签，因为后台设置存在更改标签的情况
                    withRatio.printTag = printTag;
                    // Existing entries are the same objects as in the old list and are changed in
                    // place. They keep their ratio, while printTag, minRatio and displaySummary
                    // follow the display item, so holders of the old list see these changes.
                    withRatio.minRatio = minRatio;
                    withRatio.displaySummary  = item.getDisplaySummary();
                }
                // Order follows detailDisplayList, not the old width list.
                widthRatioList.add(withRatio);
            }
        }
        // The previous list object is dropped, while its reused entries live on in the new one.
        detailSettingList = widthRatioList;
    }

	/**
	 * Stores the given list by reference, with no copy.
	 */
	public void setDetailSettingList(List<WidthRatio> detailSettingList) {
		this.detailSettingList = detailSettingList;
	}

	/**
	 * Returns the live list; changes to it change this template.
	 */
	public List<WidthRatio> getDetailSettingList() {
		return detailSettingList;
	}

	/**
	 * 根据已勾选的明细项重建宽度配置，已有的配置按字段名复用
	 */
	public void calcDetailSettingList(int minRatio) {
		// The same rebuild as the no-argument version, except every entry gets the caller's
		// minRatio instead of one derived from its title.
		ArrayMap<String, WidthRatio> map = new ArrayMap<>();
		List<WidthRatio> list = new ArrayList<>();
		if (detailSettingList != null) {
			for (WidthRatio widthRatio : detailSettingList) {
				map.put(widthRatio.fieldName, widthRatio);
			}
		}
		if (detailDisplayList != null) {
			for (PairChecked pairChecked : detailDisplayList) {
				// Only checked, non-total-line columns get entries.
				if (pairChecked.isChecked() && !pairChecked.isTotalLine()) {
					WidthRatio ratio = map.get(pairChecked.getFieldName());
					String printTag = pairChecked.getPrintTag();
					if (ratio == null) {
						// New entries start with ratio 0 and the given minimum.
						ratio = new WidthRatio(pairChecked.getTag(), printTag,
								pairChecked.getFieldName(), 0, minRatio,
								pairChecked.getDisplaySummary());
					} else {
						// A reused entry keeps its ratio; its printTag, minimum and summary flag
						// are overwritten.
						ratio.printTag = (printTag);
						ratio.minRatio = (minRatio);
						ratio.displaySummary = pairChecked.getDisplaySummary();
					}
					list.add(ratio);
				}
			}
		}
		// The display list's order decides the new order.
		this.detailSettingList = list;
	}

	/**
	 * greenDAO calls convertToEntityProperty when reading the column and convertToDatabaseValue
	 * when writing it. The whole list is stored as one JSON string.
	 */
	public static class PrintModuleConverterL implements PropertyConverter<List<PrintModule>, String> {

		@Override
		public List<PrintModule> convertToEntityProperty(String databaseValue) {
			// The anonymous TypeToken captures ArrayList<PrintModule>, so the parser knows the
			// element type. The raw List cast bridges the generic return type.
			return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrintModule>>() {
			}.getType(), databaseValue);
		}

		@Override
		public String convertToDatabaseValue(List<PrintModule> entityProperty) {
			// The list is serialised as one string in a single call.
			return JsonUtil.parseObject2Str(entityProperty);
		}
	}

	/**
	 * Single-template counterpart of the list converter, using the same JSON utility.
	 */
	public static class PrintModuleConverter implements PropertyConverter<PrintModule, String> {
		@Override
		public PrintModule convertToEntityProperty(String databaseValue) {
			// TypeToken supplies the PrintModule type to the parser.
			return (PrintModule) JsonUtil.parseJStr2Object(new TypeToken<PrintModule>() {
			}.getType(), databaseValue);
		}

		@Override
		public String convertToDatabaseValue(PrintModule entityProperty) {
			return JsonUtil.parseObject2Str(entityProperty);
		}
	}

	/**
	 * Leaves every field at its Java default: null references, and 0 for moduleType, paperWidth
	 * and createTime. getCommonModule builds on this.
	 */
	public PrintModule() {
	}

	/**
	 * super.clone copies the scalar and reference fields. The header and each list are then
	 * rebuilt with cloned items, so changing the copy's items or lists leaves this template
	 * untouched.
	 */
	@Override
	public PrintModule clone() {
		try {
			PrintModule clone = (PrintModule) super.clone();
			// A null header stays null in the copy.
			if (tableHeader != null) {
				clone.tableHeader = new TableHeader();
				clone.tableHeader.title = tableHeader.title;
				// The copy's item list is created even when the source's is null, so a header with
				// a null list clones to one with an empty list, and equals then reports the two
				// templates as different.
				clone.tableHeader.itemList = new ArrayList<>();
				if (tableHeader.itemList != null) {
					for (PairChecked pairChecked : tableHeader.itemList) {
						clone.tableHeader.itemList.add(pairChecked.clone());
					}
				}
			}

			// A null detail list stays null in the copy.
			if (detailDisplayList != null) {
				clone.detailDisplayList = new ArrayList<>();
				for (PairChecked pairChecked : detailDisplayList) {
					clone.detailDisplayList.add(pairChecked.clone());
				}
			}

			// Width entries are cloned one by one, so changing a ratio in the copy does not change
			// the source.
			if (detailSettingList != null) {
				clone.detailSettingList = new ArrayList<>();
				for (WidthRatio widthRatio : detailSettingList) {
					clone.detailSettingList.add(widthRatio.clone());
				}
			}

			// The footer is copied the same way as the detail list.
			if (tableFooterList != null) {
				clone.tableFooterList = new ArrayList<>();
				for (PairChecked pairChecked : tableFooterList) {
					clone.tableFooterList.add(pairChecked.clone());
				}
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			// Not reached while the class implements Cloneable. Any such exception is rethrown
			// wrapped in the project's InternalError.
			throw new com.evvilio.network.api.InternalError(e);
		}
	}

	/**
	 * Templates store the numeric value in moduleType, and describe is the text inserted into the
	 * default module name. SalesOrder and SalesSimpleOrder share one describe text, as do
	 * InventoryOrder and PoultryInventoryOrder, so the text cannot identify a type.
	 */
	public enum ModuleType {
		SalesOrder(0, "销货单模板"),
		DeliveryOrder(1, "送货单模板"),
		PurchaseOrder(2, "采购单模板"),
		QuotationOrder(3, "报价单模板"),
		SalesStaOrder(4, "销货统计单模板"),
		SalesStaAll(5, "销货统计模板"),
		PrTestOrder(6, "农残检测报告模板"),
		GoodsReturnOrder(7, "退货单模板"),
		ReceivePaymentOrder(8, "收款单模板"),
		ReceivePaymentSta(9, "收款统计模板"),

		GoodsInOrder(10, "进货单模板"),
		GoodsInReturnOrder(11, "进货退货单模板"),
		PaymentSta(12, "付款统计模板"),
		GoodsInStaAll(13, "进货统计模板"),
		InventoryOrder(14, "盘点单模板"),
		PaymentOrder(15, "付款单模板"),
		SortStaAll(16, "分拣统计模板"),
		/**
		 * Shares its describe text with SalesOrder but has its own value, 17.
		 */
		SalesSimpleOrder(17, "销货单模板"),

		ReconciliationOrder(18, "对账单模板"),
		OutStockOrder(19, "出库单模板"),
		FollowCarOrder(20, "跟车单模板"),
		DebtForwardOrder(21, "欠款转结单模板"),
		RouteSta(22, "线路统计模板"),
		/**
		 * Shares its describe text with InventoryOrder but has its own value, 23.
		 */
		PoultryInventoryOrder(23, "盘点单模板"),

		StockQuerySta(24, "库存查询统计模板"),

		InventorySummaryStaOrder(25, "盘点汇总统计单模板"),
		//商户模板
		SalesOrderReceipt(26, "销售小票模板"),//销售小票
		/**
		 * These receipt types and NormalListReceipt are the ones getDefaultOrderModule builds for
		 * the 58 and 80 widths instead of 241.
		 */
		DistributionReceipt(27, "配货小票模板"),//配货小票
		ByClientDeliveryReceipt(28, "按客户出货小票模板"),//按客户出货小票
		ByRouteDeliveryReceipt(29, "按线路出货小票模板"),//按线路出货小票

		BatchPurchaseOrder(30, "批量采购单模板"),

		InStockOrder(31, "入库单模板"),

		ImageAiParseConfirm(35, "图片识别确认模板"),
		/**
		 * getDefaultOrderModule has no branch for this value, so asking it for a default returns
		 * null.
		 */
		MultiClientDistributionReceipt(36, "多客户配货小票模板"),

		NormalListReceipt(37, "普通清单小票模板"),
		;

		private int value;
		private String describe;

		ModuleType(int value, String describe) {
			this.value = value;
			this.describe = describe;
		}

		public String getDescribe() {
			return describe;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Linear scan over all constants. Returns null for a value no constant uses, for example
		 * 32.
		 */
		public static String getDescribe(int value) {
			for (ModuleType type : values()) {
				if (type.value == value) return type.getDescribe();
			}
			return null;
		}
	}

	//进销报价退
	public enum FieldName {
		//公共字段
		merchantAddress,
		/**
		 * Templates store name() of these constants as the fieldName string, and lists are matched
		 * on that string, so renaming or removing a constant stops templates already saved as JSON
		 * from matching it.
		 */
		merchantPhone,
		orderQrCode,
		staDate,


		//客户基础信息字段
		clientName,  //客户名称
		clientNumber,  //客户编号
		orderId,  //单据编号
		deliveryDate,  //送货日期
		billingDate,  //开单日期
		serial,  //单据序号 自增序号，不是SortNumber
		//商品字段
		lineNumber,  //行号 (详情中的)
		/**
		 * Only goodsName and number carry a describe text. Every other constant uses the
		 * no-argument constructor, so its getDescribe returns null.
		 */
		goodsName("商品名称"),  //商品名称
		goodsOwnName,  //商品条目内容
		clientGoodsName,//客商名称
		clientGoodsCode,  //商品条目内容
		goodsCode,  //商品条目内容
		goodsSn,//货号
		numberUnit,//数量单位
		netWeight,//单位重量
		unitPrice,//单价
		numberReturned,//退货数量
		amount, //金额
		orderNet,//订单净重
		actualNet,//实际净重
		note,//备注
		//底部统计条目
		clientNameBar,  //客户名称
		totalBar,  //合计
		debtBar,   //累计欠款
		noteBar,  //注释
		customerSignature,  //客户/供应商签名
		biller,  //制单人
		supplier,  //供应商

		buyer, //购货单位 收货单位
		unit,  // 单位
		number("数量"),  // 数量
		quotationUnit, //报价单位
		quotationDate,  //报价日期
		goodsKind,  //商品种类
		comparison,  //同比
		pricingOffer,  //定价优惠

		testUnit,  //检测单位
		sampleTestDate,  //送检日期
		detectionMethod,  //检测方法
		testProject,  //检测项目
		inspector,  //检测员
		sampleName,  //送检样品
		testResult,  //检测结果
		resultJudgment,  //结果判定

		receivePaymentOrderId,//收款单号
		paymentOrderId,//付款单号
		receivePaymentTime,  // 收款时间
		receivePaymentAmount,  // 收款金额
		paymentAmount,//付款金额
		receivePaymentType,  // 收款方式
		paymentType,//付款方式
		orderDate, //单据日期
		orderAmount, //单据金额

		writeOffAmount, //核销金额
		notWriteOffAmount,//未核销金额
		averagePrice, //均价
		supplierName, //供应商名称
		supplierSignature,  // 供应商签名
		paymentTime, //付款时间

		//标准盘点单
		inventoryDate, //盘点日期
		amountOfProfitAndLoss, //盘损金额
		inventoryNumber, //盘点数量
		inventoryDelta, //盘点差量
		profitAndLoss, //盘损
		inventoryClerk,//盘点员

		orderNumber,
		sortNumber,//分拣序号

		//发票相关
		taxRate,//税率
		taxAmount,//税额
		amountCalcByOrder,//按订单单位余量
		amountCalcByActualQuantity,//按实际数量

		department, //部门
		goodsDescription, //商品描述
		goodsOwnDescription, //商品描述
		goodsClientDescription,
		goodsSpecification, //规格描述
		quantityReceived, //收货数量
		unitPriceBeforeTax, //税前单价
		unitPriceAfterTax, //税后单价
		amountBeforeTax, //不含税金额
		amountAfterTax, //含税金额
		specificationNote, //规格备注

		companyName, //公司名称
		totalWeight, //合计重量
		grossWeight, //毛重
		zhiNumber,//支数
		boxNumber,//箱数
		boxWeight, //单箱重量

		customField1TotalLine,
		customField2TotalLine,
		/**
		 * The sales header uses this total-line variant, while footers use the plain customField6.
		 */
		customField6TotalLine,

		customField1, //自定义字段
		customField2,
		customField3,
		customField4,
		customField5,
		customField6,//全局自定义字段6

		salesAveragePrice,  //销售均价
		goodsInAveragePrice,  //进货均价
		cost,  //商品成本
		grossProfit,  //销售毛利
		grossProfitRate,  //销售毛利率
		salesAmount,  //销售金额
		goodsInCost,  //进货成本

		salesGrossProfit,  //销售毛利

		paidAmount,  //付款金额
		debtAmount,  //欠款金额
		offerAmount,  //报价金额
		payee,  //收款单位

		routeName, // 线路名称
		seller, //销售人员

		receivePaymentNote,  // 收款备注
		zhiNumberReturned,  //支数（退货）
		price,  //单价（原）
		tableTail,  //退单表尾

		goodsName2,
		quantitySubtotal,
		averageWeight,

		route, //线路

		receivePaymentDate,
		thisReceivePayment,
		thisReceivePaymentCapital,

		sourceOrderNumber, //应出源单

		departmentUsed,
		correspondenceUnitName,
		correspondenceUnitNumber,
		documentNumber,
		outStockType,
		date,
		carNumber,
		printDate,
		correspondenceUnit,//往来单位
		settlementMethod,

		mortalityZhiNumber,
		freight,//运费
		deliveryDetail,//配货详情

		orderType,//订单类型
		/**
		 * In every template that uses it, this field is the first header item, starts unchecked
		 * and has a length limit of 100.
		 */
		customFieldTotalLine,//自定义项 合计
		receivableBalance,//应收单据结余
		actualBillingQuantity,//实开数量
		currentDebtBar,//当前欠款
		payMethod,  //付款方式
		pieceNumberSubtotal,//散总
		zhiNumberSubtotal,//支总
		totalMoney,//总金额
		printTime,//打印时间
		qrCode,//二维码

		orderNote,//单据备注
		shipNumber,//发货数量
		warehouseName,//仓库名称
		numberInStock,//库存数量
		zhiNumberInStock,//库存支数
		pieceNumberInStock,//库存散数
		numberDiff,//数量差异
		zhiNumberDiff,//支数差异
		pieceNumberDiff,//散数差异

		queryTime,//查询时间
		inventoryStaDate,

		quantityTotal,
		subShop,

		documentQrCode,  //单据二维码
		receivePaymentQrCode,  //红色收款码

		supplierCode,  //供应商编号
		pieceNumber,
		goodsOwnCode,  //自家条目内容

		orderQuantity,  //订货数量
		weight,  //重量
		note1,  //备注1
		note2,
		note3,
		note4,//备注2，3，4

		inventoryMethod,  //盘点方式
		inventoryAmount,  //盘点金额
		stockNumber,  //盘存数量
		stockAmount,  //盘存金额
		diffNumber,  //盘点差异
		diffAmount,  //差异金额
		inStockType, //入库类型
		inStockDate,  //入库日期
		inStockAmount, //入库金额
		outStockDate,  //出库日期
		outStockAmount,   //出库金额
		amountDiff,  //盘点差异 盘点的差异金额
		inventoryZhiNumber,  //盘点数量(支数)
		inventoryPieceNumber,  //盘点数量(散数)
		diffZhiNumber,  //差异支数
		diffPieceNumber,  //差异散数

		singleBoxWeight, //单箱重量
		singleBoxStandardWeight, //单箱标准重量

		orderMaker, //制单人
		routeSortNumber, //线路分拣号
		finalUser, //终端客户

		/**
		 * The last constant. The semicolon on the next line ends the constant list, so a new
		 * constant needs a comma added here.
		 */
		warehouseNumber //仓库编号
		;

		/**
		 * Null unless set through the one-argument constructor.
		 */
		private String describe;

		public String getDescribe() {
			return describe;
		}

		FieldName(String describe) {
			this.describe = describe;
		}

		FieldName() {
		}
	}

	/**
	 * 获取设定的商品排列方式
	 */
	public int getSortType(int defaultValue) {
		// Falls back to the caller's default only while sortType is null. A stored 0 is returned
		// as 0.
		if (sortType != null) return sortType;
		return defaultValue;
	}

	/**
	 * 获得指定单位下的 noMin 占比
	 *
	 * @param noMinUnit 比较的单位
	 * @param baseUnit  最小单位
	 * @return 返回占比
	 */
	public static int getMinRatio(int noMinUnit, int baseUnit) {
		// Divides first, then multiplies by 100 and truncates to int. For example, 8 over 32 gives
		// 25. Because division comes first, the result depends on the precision divide2 keeps.
		return (int) MathUtils.multiply2(MathUtils.divide2(noMinUnit, baseUnit), 100);
	}

	public Long getId() {
		return id;
	}

	public String getAid() {
		return aid;
	}

	public Long getMchId() {
		return mchId;
	}

	public String getUid() {
		return uid;
	}

	public int getModuleType() {
		return moduleType;
	}

	public int getPaperWidth() {
		return paperWidth;
	}

	public String getSubName() {
		return subName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public Integer getActivityMode() {
		return activityMode;
	}

	public Boolean getMergePrint() {
		return mergePrint;
	}

	/**
	 * Raw value, possibly null. getSortType(int) supplies a default instead.
	 */
	public Integer getSortType() {
		return sortType;
	}

	/**
	 * May be null, for example for the normal list receipt and the image-recognition templates,
	 * which never set a header.
	 */
	public TableHeader getTableHeader() {
		return tableHeader;
	}

	/**
	 * Returns the live list, so adding to it changes this template.
	 */
	public List<PairChecked> getDetailDisplayList() {
		return detailDisplayList;
	}

	/**
	 * Returns the live footer list, which is null for templates that never set one.
	 */
	public List<PairChecked> getTableFooterList() {
		return tableFooterList;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setMchId(Long mchId) {
		this.mchId = mchId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public void setPaperWidth(int paperWidth) {
		this.paperWidth = paperWidth;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setActivityMode(Integer activityMode) {
		this.activityMode = activityMode;
	}

	public void setMergePrint(Boolean mergePrint) {
		this.mergePrint = mergePrint;
	}

	public void setSortType(Integer sortType) {
		this.sortType = sortType;
	}

	/**
	 * Stored by reference, so the caller and this template share the header.
	 */
	public void setTableHeader(TableHeader tableHeader) {
		this.tableHeader = tableHeader;
	}

	/**
	 * Stored by reference. The width list is not rebuilt here; calcDetailSettingList does that.
	 */
	public void setDetailDisplayList(List<PairChecked> detailDisplayList) {
		this.detailDisplayList = detailDisplayList;
	}

	public void setTableFooterList(List<PairChecked> tableFooterList) {
		this.tableFooterList = tableFooterList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Requires the exact class, so an instance of a subclass never equals a PrintModule. All
		// sixteen fields must match, and lists compare element by element in order.
		if (obj != null && obj.getClass() == PrintModule.class) {
			PrintModule other = (PrintModule) obj;
			// Because id and createTime are compared, a clone equals its source, but two templates
			// built separately by one factory differ.
			return moduleType == other.moduleType
					&& paperWidth == other.paperWidth
					&& createTime == other.createTime
					&& Objects.equals(id, other.id)
					&& Objects.equals(aid, other.aid)
					&& Objects.equals(mchId, other.mchId)
					&& Objects.equals(uid, other.uid)
					&& Objects.equals(subName, other.subName)
					&& Objects.equals(moduleName, other.moduleName)
					&& Objects.equals(activityMode, other.activityMode)
					&& Objects.equals(mergePrint, other.mergePrint)
					&& Objects.equals(sortType, other.sortType)
					&& Objects.equals(tableHeader, other.tableHeader)
					&& Objects.equals(detailDisplayList, other.detailDisplayList)
					&& Objects.equals(detailSettingList, other.detailSettingList)
					&& Objects.equals(tableFooterList, other.tableFooterList);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Folds the same sixteen fields as equals with multiplier 31, so equal templates hash
		// alike.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (aid != null ? aid.hashCode() : 0);
		result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
		result = 31 * result + (uid != null ? uid.hashCode() : 0);
		result = 31 * result + moduleType;
		result = 31 * result + paperWidth;
		result = 31 * result + (subName != null ? subName.hashCode() : 0);
		result = 31 * result + (moduleName != null ? moduleName.hashCode() : 0);
		// Mixes the high and low halves of createTime the way Long.hashCode does. For example, a
		// createTime of 1 contributes 1.
		result = 31 * result + (int) (createTime ^ (createTime >>> 32));
		result = 31 * result + (activityMode != null ? activityMode.hashCode() : 0);
		result = 31 * result + (mergePrint != null ? mergePrint.hashCode() : 0);
		result = 31 * result + (sortType != null ? sortType.hashCode() : 0);
		result = 31 * result + (tableHeader != null ? tableHeader.hashCode() : 0);
		result = 31 * result + (detailDisplayList != null ? detailDisplayList.hashCode() : 0);
		result = 31 * result + (detailSettingList != null ? detailSettingList.hashCode() : 0);
		result = 31 * result + (tableFooterList != null ? tableFooterList.hashCode() : 0);
		return result;
	}

    /**
     * Header title plus its item list. It is parcelled as the title string followed by a typed
     * list of PairChecked, and read back in the same order.
     */
    public static class TableHeader implements Parcelable {
        /**
         // 表格名称
         */
        public String title;
        /**
         // 表体列表
         */
        public List<PrintModule.PairChecked> itemList;

        /**
         * Reads in exactly the order writeToParcel writes: the title first, then the list through
         * PairChecked.CREATOR.
         */
        protected TableHeader(Parcel in) {
            this.title = in.readString();
            this.itemList = in.createTypedArrayList(PrintModule.PairChecked.CREATOR);
        }

        public TableHeader() {
        }

        public String getTitle() {
            return title;
        }

        public List<PrintModule.PairChecked> getItemList() {
            return itemList;
        }

        /**
         * Uses instanceof, unlike PrintModule.equals. It compares the title, then the item lists
         * element by element.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PrintModule.TableHeader)) {
                return false;
            }

            PrintModule.TableHeader that = (PrintModule.TableHeader) o;

            // Two null titles match; a null title never matches a non-null one.
            if (title != null ? !title.equals(that.title) : that.title != null) {
                return false;
            }
            // A null list and an empty list are not equal.
            return itemList != null ? itemList.equals(that.itemList) : that.itemList == null;

        }

        /**
         * Uses the same two fields as equals.
         */
        @Override
        public int hashCode() {
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (itemList != null ? itemList.hashCode() : 0);
            return result;
        }

        /**
         * Android uses this to rebuild headers from a Parcel through the protected constructor.
         */
        public static final Creator<PrintModule.TableHeader> CREATOR = new Creator<PrintModule.TableHeader>() {
            @Override
            public PrintModule.TableHeader createFromParcel(Parcel in) {
                return new PrintModule.TableHeader(in);
            }

            @Override
            public PrintModule.TableHeader[] newArray(int size) {
                return new PrintModule.TableHeader[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must stay in step with the Parcel constructor.
            dest.writeString(this.title);
            dest.writeTypedList(this.itemList);
        }

        /**
         * Stores a header as one JSON string in a database column.
         */
        public static class TableHeaderConverter implements PropertyConverter<PrintModule.TableHeader, String> {
            @Override
            public PrintModule.TableHeader convertToEntityProperty(String databaseValue) {
                return (PrintModule.TableHeader) JsonUtil.parseJStr2Object(new TypeToken<PrintModule.TableHeader>() {
                }.getType(), databaseValue);
            }

            @Override
            public String convertToDatabaseValue(PrintModule.TableHeader entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * One switchable item of a header, detail or footer list. tag is the label, printTag the
     * printed text, fieldName the FieldName name(), and checked whether it is shown. The
     * constructors differ only in which optional fields they set.
     */
    public static class PairChecked implements Cloneable, Parcelable {
        /**
         // 标记
         */
        public String tag;
        /**
         // 打印的标记
         */
        public String printTag;
        /**
         // 展示的字段名称
         */
        public String fieldName;
        /**
         * 是否选择显示 设计展示: true false
         */
        public boolean checked;
        /**
         * 是否是自定义字段
         */
        public boolean custom;
        /**
         * item文本内容的最长限制
         */
        public Integer maxLength;

        /**
         * 是否作为汇总行数据 {@link PrintModule.TotalLineField}
         */
        public Long totalLine;

        /**
         * 是否统计
         */
        public Boolean displaySummary;

        /**
         * All fields left at their defaults; fieldName is null.
         */
        public PairChecked() {
        }

        /**
         * fieldName is taken from name.name(), so a null FieldName throws NullPointerException
         * here.
         */
        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
        }

        /**
         * Adds the custom flag; maxLength, totalLine and displaySummary stay null.
         */
        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked, final boolean custom) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
            this.custom = custom;
        }

        /**
         * A boolean sixth argument sets displaySummary. A call with an int literal such as 100
         * resolves to the Integer overload below instead, because int cannot convert to boolean.
         */
        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked, final boolean custom, final boolean displaySummary) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
            this.custom = custom;
            this.displaySummary = displaySummary;
        }

        /**
         * Sets the length limit; the factories pass 100 for total-line items.
         */
        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked, final boolean custom, final Integer maxLength) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
            this.custom = custom;
            this.maxLength = maxLength;
        }

        /**
         * Used for the route receipt rows, with totalLine 3 or 5 and maxLength null.
         */
        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked, final boolean custom, final Integer maxLength, final Long totalLine) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
            this.custom = custom;
            this.maxLength = maxLength;
            this.totalLine = totalLine;
        }

        public String getTag() {
            return tag;
        }

        public String getPrintTag() {
            return printTag;
        }

        public String getFieldName() {
            return fieldName;
        }

        public boolean isChecked() {
            return checked;
        }

        public Long getTotalLine() {
            return totalLine;
        }

        public Boolean getDisplaySummary() {
            return displaySummary;
        }

        /**
         * True when totalLine has the IsTotalLine bit; null counts as false. Both route-receipt
         * markers, 3 and 5, have that bit.
         */
        public boolean isTotalLine() {
            return TotalLineField.isTotalLine(totalLine);
        }

        /**
         * True for 5, false for 3 and for null.
         */
        public boolean isTitleBottom() {
            return TotalLineField.isTitleBottom(totalLine);
        }

        /**
         * True for 3, false for 5 and for null.
         */
        public boolean isTitleTop() {
            return TotalLineField.isTitleTop(totalLine);
        }

        /**
         * A shallow copy is enough: every field is a String, a boolean or an immutable boxed
         * value.
         */
        @Override
        public PrintModule.PairChecked clone() {
            try {
                return (PrintModule.PairChecked) super.clone();
            } catch (CloneNotSupportedException e) {
                // Not reached while the class implements Cloneable.
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        /**
         * Requires the exact class and compares all eight fields, treating two nulls as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || PrintModule.PairChecked.class != o.getClass()) {
                return false;
            }

            PrintModule.PairChecked that = (PrintModule.PairChecked) o;

            if (checked != that.checked) {
                return false;
            }
            if (custom != that.custom) {
                return false;
            }
            if (!Objects.equals(tag, that.tag)) {
                return false;
            }
            if (!Objects.equals(printTag, that.printTag)) {
                return false;
            }
            if (!Objects.equals(fieldName, that.fieldName)) {
                return false;
            }
            if (!Objects.equals(maxLength, that.maxLength)) {
                return false;
            }
            if (!Objects.equals(totalLine, that.totalLine)) {
                return false;
            }
            return Objects.equals(displaySummary, that.displaySummary);
        }

        /**
         * Uses the same eight fields as equals.
         */
        @Override
        public int hashCode() {
            int result = tag != null ? tag.hashCode() : 0;
            result = 31 * result + (printTag != null ? printTag.hashCode() : 0);
            result = 31 * result + (fieldName != null ? fieldName.hashCode() : 0);
            result = 31 * result + (checked ? 1 : 0);
            result = 31 * result + (custom ? 1 : 0);
            result = 31 * result + (maxLength != null ? maxLength.hashCode() : 0);
            result = 31 * result + (totalLine != null ? totalLine.hashCode() : 0);
            result = 31 * result + (displaySummary != null ? displaySummary.hashCode() : 0);
            return result;
        }

        /**
         * Must read fields in writeToParcel's order. maxLength and totalLine are preceded by a
         * presence byte, 0 meaning null.
         */
        protected PairChecked(Parcel in) {
            this.tag = in.readString();
            this.printTag = in.readString();
            this.fieldName = in.readString();
            this.checked = in.readByte() != 0;
            this.custom = in.readByte() != 0;
            // A presence byte of 0 skips the int, because the writer wrote no value.
            if (in.readByte() == 0) {
                this.maxLength = null;
            } else {
                this.maxLength = in.readInt();
            }
            if (in.readByte() == 0) {
                this.totalLine = null;
            } else {
                this.totalLine = in.readLong();
            }
            // Byte 0 becomes null, 1 becomes true, and any other value becomes false, matching the
            // writer's 0, 1 and 2.
            byte tmpDisplaySummary = in.readByte();
            this.displaySummary = tmpDisplaySummary == 0 ? null : tmpDisplaySummary == 1;
        }


        public static final Creator<PrintModule.PairChecked> CREATOR = new Creator<PrintModule.PairChecked>() {
            @Override
            public PrintModule.PairChecked createFromParcel(Parcel in) {
                // Builds each item through the protected Parcel constructor.
                return new PrintModule.PairChecked(in);
            }

            @Override
            public PrintModule.PairChecked[] newArray(int size) {
                return new PrintModule.PairChecked[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The three strings go first, then the two flags, then the optional values.
            dest.writeString(this.tag);
            dest.writeString(this.printTag);
            dest.writeString(this.fieldName);
            dest.writeByte((byte) (this.checked ? 1 : 0));
            dest.writeByte((byte) (this.custom ? 1 : 0));
            // A 0 byte marks a null length limit; otherwise 1 is written followed by the int.
            if (this.maxLength == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.maxLength);
            }
            // The same presence-byte scheme, for the long totalLine.
            if (this.totalLine == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.totalLine);
            }
            // Encodes the three states of displaySummary as 0 for null, 1 for true and 2 for
            // false.
            dest.writeByte((byte) (this.displaySummary == null ? 0 : this.displaySummary ? 1 : 2));
        }

        public static class PairCheckedConverterL implements PropertyConverter<List<PrintModule.PairChecked>, String> {
            /**
             // 从数据库获取数据时，执行该函数.
             */
            @Override
            public List<PrintModule.PairChecked> convertToEntityProperty(String databaseValue) {
                // The TypeToken carries ArrayList<PairChecked> so the parser builds typed items.
                return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrintModule.PairChecked>>() {
                }.getType(), databaseValue);
            }

            /**
             // 插入数据到数据库时，执行该函数.
             */
            @Override
            public String convertToDatabaseValue(List<PrintModule.PairChecked> entityProperty) {
                // Writes the whole list as one JSON string.
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }

    }

    /**
     * Width setting for one detail column. ratio is its share and minRatio the minimum computed by
     * getMinRatio; fieldName links it to the PairChecked with the same name.
     */
    public static class WidthRatio implements Cloneable, Parcelable {
        /**
         // 标记
         */
        public String tag;
        /**
         * 打印的标记
         */
        public String printTag;
        /**
         // 展示的字段名称
         */
        public String fieldName;
        /**
         * 宽度占比值
         */
        public int ratio;
        /**
         * Set by the factories and overwritten by calcDetailSettingList on every rebuild, so a
         * stored value does not survive a rebuild.
         */
        public int minRatio;
        /**
         * 是否统计
         */
        public Boolean displaySummary;

        /**
         * All fields left at their defaults.
         */
        public WidthRatio() {
        }

        /**
         * String overload, used where the field name is already a string.
         */
        public WidthRatio(final String tag, final String printTag, String fieldName,
                          final int ratio, final int minRatio) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = fieldName;
            this.ratio = ratio;
            this.minRatio = minRatio;
        }

        /**
         * FieldName overload used by the factories. name.name() throws NullPointerException on
         * null.
         */
        public WidthRatio(final String tag, final String printTag, final PrintModule.FieldName name,
                          final int ratio, final int minRatio) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.ratio = ratio;
            this.minRatio = minRatio;
        }

        /**
         * Used by calcDetailSettingList with the name and summary flag taken from a PairChecked.
         */
        public WidthRatio(final String tag, final String printTag, String fieldName,
                          final int ratio, final int minRatio, final Boolean displaySummary) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = fieldName;
            this.ratio = ratio;
            this.minRatio = minRatio;
            this.displaySummary = displaySummary;
        }

        /**
         * Used where a factory sets the summary flag explicitly, as for the sales-order number
         * column.
         */
        public WidthRatio(final String tag, final String printTag, final PrintModule.FieldName name,
                          final int ratio, final int minRatio, final Boolean displaySummary) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.ratio = ratio;
            this.minRatio = minRatio;
            this.displaySummary = displaySummary;
        }

        public String getTag() {
            return tag;
        }

        public String getPrintTag() {
            return printTag;
        }

        public String getFieldName() {
            return fieldName;
        }

        public int getRatio() {
            return ratio;
        }

        public int getMinRatio() {
            return minRatio;
        }

        public Boolean getDisplaySummary() {
            return displaySummary;
        }

        /**
         * A shallow copy is enough, because every field is immutable or primitive.
         */
        @Override
        public PrintModule.WidthRatio clone() {
            try {
                return (PrintModule.WidthRatio) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        /**
         * Requires the exact class and compares all six fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || PrintModule.WidthRatio.class != o.getClass()) {
                return false;
            }

            PrintModule.WidthRatio that = (PrintModule.WidthRatio) o;

            if (ratio != that.ratio) {
                return false;
            }
            if (minRatio != that.minRatio) {
                return false;
            }
            if (!Objects.equals(tag, that.tag)) {
                return false;
            }
            if (!Objects.equals(printTag, that.printTag)) {
                return false;
            }
            if (!Objects.equals(fieldName, that.fieldName)) {
                return false;
            }
            return Objects.equals(displaySummary, that.displaySummary);
        }

        /**
         * Uses the same six fields as equals.
         */
        @Override
        public int hashCode() {
            int result = tag != null ? tag.hashCode() : 0;
            result = 31 * result + (printTag != null ? printTag.hashCode() : 0);
            result = 31 * result + (fieldName != null ? fieldName.hashCode() : 0);
            result = 31 * result + ratio;
            result = 31 * result + minRatio;
            result = 31 * result + (displaySummary != null ? displaySummary.hashCode() : 0);
            return result;
        }

        public static class WidthRatioConverterL implements PropertyConverter<List<PrintModule.WidthRatio>, String> {
            /**
             // 从数据库获取数据时，执行该函数.
             */
            @Override
            public List<PrintModule.WidthRatio> convertToEntityProperty(final String databaseValue) {
                // The TypeToken carries ArrayList<WidthRatio> so the parser builds typed items.
                return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrintModule.WidthRatio>>() {
                }.getType(), databaseValue);
            }

            /**
             // 插入数据到数据库时，执行该函数.
             */
            @Override
            public String convertToDatabaseValue(final List<PrintModule.WidthRatio> entityProperty) {
                // Writes the list as one JSON string.
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0.
            return 0;
        }

        /**
         * Writes tag, printTag, fieldName, ratio, minRatio and the summary byte, in the order the
         * Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.tag);
            dest.writeString(this.printTag);
            dest.writeString(this.fieldName);
            dest.writeInt(this.ratio);
            dest.writeInt(this.minRatio);
            // 0 for null, 1 for true, 2 for false.
            dest.writeByte((byte) (this.displaySummary == null ? 0 : this.displaySummary ? 1 : 2));
        }

        /**
         * Reads in writeToParcel's order.
         */
        protected WidthRatio(final Parcel in) {
            this.tag = in.readString();
            this.printTag = in.readString();
            this.fieldName = in.readString();
            this.ratio = in.readInt();
            this.minRatio = in.readInt();
            byte tmpDisplaySummary = in.readByte();
            // Byte 0 becomes null, 1 becomes true, and anything else becomes false.
            this.displaySummary = tmpDisplaySummary == 0 ? null : tmpDisplaySummary == 1;
        }

        public static final Creator<PrintModule.WidthRatio> CREATOR = new Creator<PrintModule.WidthRatio>() {
            @Override
            public PrintModule.WidthRatio createFromParcel(final Parcel source) {
                // Builds each entry through the protected Parcel constructor.
                return new PrintModule.WidthRatio(source);
            }

            @Override
            public PrintModule.WidthRatio[] newArray(final int size) {
                return new PrintModule.WidthRatio[size];
            }
        };
    }

    /**
     * Bit flags combined into PairChecked.totalLine: 0x1 marks a total line, and 0x2 and 0x4 the
     * two title positions tested by isTitleTop and isTitleBottom.
     */
    public enum TotalLineField {
        IsTotalLine(0x1, "整行"), IsTitleTop(0x2, "title上"), IsTitleBottom(0x4, "title下") //
        ;

        /**
         * 用long表示，通过对0x1,0x2,0x4的组合，算出最终值 也可以说是用二进制记录的数，每一个二进制位的1、0取值
         */
        private long value;

        /**
         * Human-readable label returned by getDescribe and matched by getValue(String).
         */
        private String describe;

        private TotalLineField(long value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public long getValue() {
            return this.value;
        }

        /**
         * 获得某字段支持的结果值
         */
        public static long getData(TotalLineField... data) {
            // ORs the given flags together. No arguments give 0, and repeating a flag changes
            // nothing. For example, IsTotalLine with IsTitleTop gives 1 | 2 = 3.
            long result = 0;
            for (TotalLineField column : data) {
                result |= column.getValue();
            }
            return result;
        }

        /**
         * 根据组合值判断某一位是否被设置，例如 ((0x1|0x2)&0x2)!=0，效验成功
         */
        public static boolean isTitleTop(Long value) {
            // Null means no flags are set.
            if (value == null) {
                return false;
            }
            // Example: 3 & 2 = 2, so 3 counts as title-top, while 5 & 2 = 0.
            return (value & IsTitleTop.getValue()) != 0;
        }

        public static boolean isTitleBottom(Long value) {
            if (value == null) {
                return false;
            }
            // Example: 5 & 4 = 4, so 5 counts as title-bottom.
            return (value & IsTitleBottom.getValue()) != 0;
        }

        public static boolean isTotalLine(Long value) {
            if (value == null) {
                return false;
            }
            // 3 and 5 both have bit 0x1, so either marker makes this true.
            return (value & IsTotalLine.getValue()) != 0;
        }

        /**
         * 获得某字段支持的结果值
         */
        public static long getData(List<TotalLineField> list) {
            // Same as the varargs form. A null list throws NullPointerException when iterated.
            long result = 0;
            for (TotalLineField column : list) {
                result |= column.getValue();
            }
            return result;
        }

        public static long getTitleTopTotalLine() {
            // Returns 3.
            return getData(IsTotalLine, IsTitleTop);
        }

        public static long getTitleBottomTotalLine() {
            // Returns 5.
            return getData(IsTotalLine, IsTitleBottom);
        }

        static public String getDescribe(int value) {
            // Matches single flags only, so a combined value such as 3 or 5 returns null. The int
            // argument is widened to long for the comparison.
            if (IsTotalLine.value == value) {
                return IsTotalLine.describe;
            } else if (IsTitleTop.value == value) {
                return IsTitleTop.describe;
            } else if (IsTitleBottom.value == value) {
                return IsTitleBottom.describe;
            } else {
                return null;
            }
        }

        static public Long getValue(String describe) {
            // Compares from the constant's side, so a null describe returns null instead of
            // throwing. The result is a single flag boxed as a Long.
            if (IsTotalLine.describe.equals(describe)) {
                return IsTotalLine.getValue();
            } else if (IsTitleTop.describe.equals(describe)) {
                return IsTitleTop.getValue();
            } else if (IsTitleBottom.describe.equals(describe)) {
                return IsTitleBottom.getValue();
            } else {
                return null;
            }
        }
    }

}
