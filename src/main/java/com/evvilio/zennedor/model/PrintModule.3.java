package com.evvilio.zennedor.model;

import android.content.Context;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.param.PaperFormat;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one print layout: a header, the table's columns with their on/off flags, the column width
 * shares and the footer lines. The static builders below each fill all four data fields with a
 * different default layout, keyed by ModuleType.
 */
public class PrintModule implements Cloneable{

    /**
     * Supported paper widths in millimetres. getPaperWidth yields the plain int that
     * getCommonModule and PaperFormat take.
     */
    public enum PaperWidth{
        // 58mm
        Mm58(58),
        // 80mm
        Mm80(80),
        // 139mm
        Mm139(139),
        // 241mm
        Mm241(241);


        private int paperWidth;

        /**
         * The constructor only records the millimetre value. Each constant's number matches its
         * name.
         */
        PaperWidth(int paperWidth){
            this.paperWidth = paperWidth;
        }

        public int getPaperWidth(){
            return this.paperWidth;
        }
    }



    //===========================
    // Data Field
    //===========================
    // 表头（标题、联系人及电话）
    public TableHeader tableHeader;

    // 表格主体内容是否选中显示
    public List<PairChecked> detailDisplayList;

    // 主体宽度比例
    public List<WidthRatio> detailSettingList;

    // 表格合计列表
    public List<PairChecked> tableFooterList;

    //===========================================================================
    // Data
    //===========================================================================
    public static PrintModule getDefaultDistributionReceiptModule(Context context, String aid, Long mchId, int activeMode,
                                                                  String uid, int paperWidth){
        // 每张纸张占用的中文长度（字符，非字节）
        int CHARS_PER_LINE = PaperFormat.getPaperFormatByPaperWidth(paperWidth).getPaperWidthOfChar();

        // getCommonModule gets the same paperWidth that CHARS_PER_LINE was derived from. Keep the
        // two in step, or the minimum ratios will be computed for a different paper than the
        // module claims. tableHeader and the three lists are all assigned after this call, so the
        // values below are what the returned module carries.
        PrintModule moudle = getCommonModule(context, aid, mchId, activeMode, uid, ModuleType.DistributionReceipt, paperWidth);

        //=================================================
        // 表头内容
        //=================================================
        moudle.tableHeader = new TableHeader();
        moudle.tableHeader.title = context.getString(R.string.distribution_receipt);


        //********************************
        // 显示的静态标题
        //********************************
        List<PairChecked> headerItemList = new ArrayList<>();
        // 合计：总量
        String  printTotalName = context.getString(R.string.total);
        FieldName fieldName = FieldName.customFieldTotalLine;
        // One value is shared by the header total here and by both custom total lines in the
        // footer. Changing it changes all three.
        Integer decimalPlacesForTotal = 100;
        // Added before any mode-dependent item, so the total is always the first header entry.
        // This is the six-argument form with an empty demo text.
        headerItemList.add(new PairChecked(printTotalName, "", fieldName, false, true, decimalPlacesForTotal));

        // 线路排序号
        if (ActivityBrief.isPoultrySortMode(activeMode)
                || ActivityBrief.isStoreMode(activeMode)
                || ActivityBrief.isAquaticProductDistributionMode(activeMode)
                || ActivityBrief.isSupplyHkMode(activeMode)
                || ActivityBrief.isPorkWholesaleDistributionMode(activeMode)
                || ActivityBrief.isDeliveryMode(activeMode)
                || ActivityBrief.isLiveChickenMode(activeMode)){
            // This seven-mode condition is repeated word for word before the route item below.
            // Route sort number and route appear together only while both copies stay identical.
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
            // Same mode check as for the route sort number. Change both together.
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


        // Added unconditionally and last, so the QR code stays at the end of the header whether or
        // not the route items were inserted.
        headerItemList.add(new PairChecked(context.getString(R.string.print_qr_code_name),
                "", FieldName.qrCode, true));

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

        // Includes unchecked columns too. The flags are the defaults, and detailSettingList holds
        // widths only for the checked ones.
        moudle.detailDisplayList = displayList;

        // Width entries exist only for the columns passed true in displayList (goodsName,
        // orderNumber, specificationNote), in the same order. goodsName2, lineNumber and the other
        // unchecked columns get no width. The percentages sum to 40 + 30 + 30 = 100, so a column
        // added here or a changed ratio means adjusting the others to keep that total.
        List<WidthRatio> detailList = new ArrayList<>();
        // Reassigned for each column. Every add receives a new WidthRatio instance, so the list
        // entries are independent objects.
        WidthRatio widthRatio = null;
        // The printed name and the base field come from the same resource. The minimum ratio is
        // measured on the base field, so a longer translation of this label raises the column's
        // minimum share.
        String baseField = context.getString(R.string.goods_name);
        String fieldName1 = context.getString(R.string.goods_name);
        FieldName field1 = FieldName.goodsName;
        int ratioPercent = 40;
        // The minimum share is derived from the label's display width together with the characters
        // per line of the chosen paper. The same label can therefore get a different minimum on 58
        // mm and 80 mm paper.
        int minRatioPercent = getMinRatio(StringUtils.displayWidth(baseField), CHARS_PER_LINE);
        widthRatio = new WidthRatio(fieldName1, baseField,
                field1, ratioPercent, minRatioPercent);
        detailList.add(widthRatio);

        String baseField3 = context.getString(R.string.order_number);
        String fieldName3 = context.getString(R.string.order_number);
        FieldName field3 = FieldName.orderNumber;
        int ratioPercent3 = 30;
        int minRatioPercent3 = getMinRatio(StringUtils.displayWidth(baseField3), CHARS_PER_LINE);
        widthRatio = new WidthRatio(fieldName3, baseField3,
                field3, ratioPercent3, minRatioPercent3);
        detailList.add(widthRatio);

        String baseField5 = context.getString(R.string.specification_note);
        String fieldName5 = context.getString(R.string.specification_note);
        FieldName field5 = FieldName.specificationNote;
        int ratioPercent5 = 30;
        int minRatioPercent5 = getMinRatio(StringUtils.displayWidth(baseField5), CHARS_PER_LINE);
        widthRatio = new WidthRatio(fieldName5, baseField5,
                field5, ratioPercent5, minRatioPercent5);
        detailList.add(widthRatio);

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
        // Custom total lines reuse decimalPlacesForTotal declared in the header section. Moving or
        // removing that declaration breaks these two entries.
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_1_name),
                "", customField1TotalLine, false, true, decimalPlacesForTotal));

        // 自定义字段合计2
        FieldName customField2TotalLine = FieldName.customField2TotalLine;
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_2_name),
                "", customField2TotalLine, false, true, decimalPlacesForTotal));

        // 打印时间
        tableFooterList.add(new PairChecked(context.getString(R.string.print_time),
                context.getString(R.string.date), FieldName.printTime, true));

        // Print time is appended last, after the two custom total lines.
        moudle.tableFooterList = tableFooterList;

        return moudle;
    }

    //===========================================================================
    // FOLLOW_CAR_ORDER 随车订单表
    //===========================================================================
    public static PrintModule getDefaultFollowCardOrderModule241(Context context, String aid, Long mchId, int activeMode,
                                                                 String uid){
        // This builder is fixed to 241 mm and ignores any caller paper choice. That is why it has
        // no paperWidth parameter.
        PaperWidth paperWidth = PaperWidth.Mm241;

        // ModuleType.FollowCarOrder tags this layout. The width passed is 241 from the enum.
        PrintModule moudle = getCommonModule(context, aid, mchId, activeMode, uid, ModuleType.FollowCarOrder,
                paperWidth.getPaperWidth());

        //=================================================
        // 表头内容
        //=================================================
        moudle.tableHeader = new TableHeader();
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

        // merchantAddress and merchantPhone are in this header, and merchantAddress appears again
        // in the footer. The same FieldName can sit in more than one section.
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

        // Eleven columns are listed, nine of them checked. Those nine are exactly the ones that
        // get a width entry below.
        moudle.detailDisplayList = displayList;


        // As in the receipt builder, this list mirrors only the columns passed true in
        // displayList, in their order. correspondenceUnit and averageWeight are left out. Ratios:
        // 6 + 14 + 14 + 18 + 8 + 10 + 10 + 10 + 10 = 100. Keep that total when adding a column or
        // changing a share.
        List<WidthRatio> detailList = new ArrayList<>();
        WidthRatio widthRatio = null;
        String baseField = context.getString(R.string.line_number);
        String fieldName1 = context.getString(R.string.line_number);
        FieldName field1 = FieldName.lineNumber;
        int ratioPercent = 6;
        // The 241 mm builders use the one-argument overload. It passes the label's display width
        // plus 2 and no characters per line. Every column in both 241 mm builders follows this
        // form, so a new column should too.
        int minRatioPercent = getMinRatio(StringUtils.displayWidth(baseField) + 2);
        widthRatio = new WidthRatio(fieldName1, baseField,
                field1, ratioPercent, minRatioPercent);
        detailList.add(widthRatio);

        String baseField2 = context.getString(R.string.car_number);
        String fieldName2 = context.getString(R.string.car_number);
        FieldName field2 = FieldName.carNumber;
        int ratioPercent2 = 14;
        int minRatioPercent2 = getMinRatio(StringUtils.displayWidth(baseField2) + 2);
        widthRatio = new WidthRatio(fieldName2, baseField2,
                field2, ratioPercent2, minRatioPercent2);
        detailList.add(widthRatio);

        String baseField3 = context.getString(R.string.client_name);
        String fieldName3 = context.getString(R.string.client_name);
        FieldName field3 = FieldName.clientName;
        int ratioPercent3 = 14;
        int minRatioPercent3 = getMinRatio(StringUtils.displayWidth(baseField3) + 2);
        widthRatio = new WidthRatio(fieldName3, baseField3,
                field3, ratioPercent3, minRatioPercent3);
        detailList.add(widthRatio);

        String baseField4 = context.getString(R.string.goods_name);
        String fieldName4 = context.getString(R.string.goods_name);
        FieldName field4 = FieldName.goodsName;
        int ratioPercent4 = 18;
        int minRatioPercent4 = getMinRatio(StringUtils.displayWidth(baseField4) + 2);
        widthRatio = new WidthRatio(fieldName4, baseField4,
                field4, ratioPercent4, minRatioPercent4);
        detailList.add(widthRatio);

        String baseField5 = context.getString(R.string.unit);
        String fieldName5 = context.getString(R.string.unit);
        FieldName field5 = FieldName.unit;
        int ratioPercent5 = 8;
        int minRatioPercent5 = getMinRatio(StringUtils.displayWidth(baseField5) + 2);
        widthRatio = new WidthRatio(fieldName5, baseField5,
                field5, ratioPercent5, minRatioPercent5);
        detailList.add(widthRatio);

        String baseField6 = context.getString(R.string.number);
        String fieldName6 = context.getString(R.string.number);
        FieldName field6 = FieldName.number;
        int ratioPercent6 = 10;
        int minRatioPercent6 = getMinRatio(StringUtils.displayWidth(baseField6) + 2);
        widthRatio = new WidthRatio(fieldName6, baseField6,
                field6, ratioPercent6, minRatioPercent6);
        detailList.add(widthRatio);

        String baseField7 = context.getString(R.string.zhi_number);
        String fieldName7 = context.getString(R.string.zhi_number);
        FieldName field7 = FieldName.zhiNumber;
        int ratioPercent7 = 10;
        int minRatioPercent7 = getMinRatio(StringUtils.displayWidth(baseField7) + 2);
        widthRatio = new WidthRatio(fieldName7, baseField7,
                field7, ratioPercent7, minRatioPercent7);
        detailList.add(widthRatio);

        String baseField8 = context.getString(R.string.box_number);
        String fieldName8 = context.getString(R.string.box_number);
        FieldName field8 = FieldName.boxNumber;
        int ratioPercent8 = 10;
        int minRatioPercent8 = getMinRatio(StringUtils.displayWidth(baseField8) + 2);
        widthRatio = new WidthRatio(fieldName8, baseField8,
                field8, ratioPercent8, minRatioPercent8);
        detailList.add(widthRatio);

        String baseField9 = context.getString(R.string.print_note);
        String fieldName9 = context.getString(R.string.print_note);
        FieldName field9 = FieldName.note;
        int ratioPercent9 = 10;
        int minRatioPercent9 = getMinRatio(StringUtils.displayWidth(baseField9) + 2);
        widthRatio = new WidthRatio(fieldName9, baseField9,
                field9, ratioPercent9, minRatioPercent9);
        detailList.add(widthRatio);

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
        // Declared locally here with the same 100 that the receipt builder uses. The two builders
        // do not share the variable, so keep the values aligned by hand if they must match.
        Integer decimalPlacesForTotal = 100;
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_1_name),
                "", customField1TotalLine, false, true, decimalPlacesForTotal));

        // 自定义字段合计 2
        FieldName customField2TotalLine = FieldName.customField2TotalLine;
        tableFooterList.add(new PairChecked(context.getString(R.string.custom_field_total_line_2_name),
                "", customField2TotalLine, false, true, decimalPlacesForTotal));

        // 自定义字段 3
        FieldName customField3 = FieldName.customField3;
        // Custom fields 3 to 6 use the five-argument form without the value passed to the total
        // lines. Only entries 1 and 2 carry it.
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


        // Footer order is insertion order: quantity subtotal, company and address, two total
        // lines, then custom fields 3 to 6.
        moudle.tableFooterList = tableFooterList;

        return moudle;
    }

    
    //===========================================================================
    // GOODS_IN_ORDER 入货单
    //===========================================================================
    public static PrintModule getDefaultGoodsInOrderModule241(Context context, String aid, Long mchId, int activeMode,
                                                              String uid){
        // Fixed to 241 mm like the follow-car builder. Column minimums use the one-argument
        // getMinRatio.
        PaperWidth paperWidth = PaperWidth.Mm241;

        // ModuleType.GoodsInOrder tags this layout. The width passed is 241 from the enum.
        PrintModule moudle = getCommonModule(context, aid, mchId, activeMode, uid, ModuleType.GoodsInOrder,
                paperWidth.getPaperWidth());

        //=================================================
        // 表头内容
        //=================================================
        moudle.tableHeader = new TableHeader();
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

        // Uses FieldName.orderId, the same field as the receipt's order number, but with the
        // stock-order label. The field id is shared and only the label differs per module.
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

        // Eight columns are listed, seven of them checked. goodsCode has no width entry.
        moudle.detailDisplayList = displayList;


        // Again only the checked columns, in display order. goodsCode is left out. Ratios: 6 + 22
        // + 10 + 12 + 14 + 12 + 24 = 100. Keep that total when adding a column or changing a
        // share.
        List<WidthRatio> detailList = new ArrayList<>();
        WidthRatio widthRatio = null;
        String baseField = context.getString(R.string.line_number);
        String fieldName1 = context.getString(R.string.line_number);
        FieldName field1 = FieldName.lineNumber;
        int ratioPercent = 6;
        int minRatioPercent = getMinRatio(StringUtils.displayWidth(baseField) + 2);
        widthRatio = new WidthRatio(fieldName1, baseField,
                field1, ratioPercent, minRatioPercent);
        detailList.add(widthRatio);

        String baseField2 = context.getString(R.string.goods_name);
        String fieldName2 = context.getString(R.string.goods_name);
        FieldName field2 = FieldName.goodsName;
        int ratioPercent2 = 22;
        int minRatioPercent2 = getMinRatio(StringUtils.displayWidth(baseField2) + 2);
        widthRatio = new WidthRatio(fieldName2, baseField2,
                field2, ratioPercent2, minRatioPercent2);
        detailList.add(widthRatio);

        String baseField4 = context.getString(R.string.number_bottle);
        String fieldName4 = context.getString(R.string.number_bottle);
        FieldName field4 = FieldName.numberUnit;
        int ratioPercent4 = 10;
        int minRatioPercent4 = getMinRatio(StringUtils.displayWidth(baseField4) + 2);
        widthRatio = new WidthRatio(fieldName4, baseField4,
                field4, ratioPercent4, minRatioPercent4);
        detailList.add(widthRatio);

        String baseField5 = context.getString(R.string.number);
        String fieldName5 = context.getString(R.string.number);
        FieldName field5 = FieldName.number;
        int ratioPercent5 = 12;
        int minRatioPercent5 = getMinRatio(StringUtils.displayWidth(baseField5) + 2);
        widthRatio = new WidthRatio(fieldName5, baseField5,
                field5, ratioPercent5, minRatioPercent5);
        detailList.add(widthRatio);

        String baseField6 = context.getString(R.string.listing_price);
        String fieldName6 = context.getString(R.string.listing_price);
        FieldName field6 = FieldName.unitPrice;
        int ratioPercent6 = 14;
        int minRatioPercent6 = getMinRatio(StringUtils.displayWidth(baseField6) + 2);
        widthRatio = new WidthRatio(fieldName6, baseField6,
                field6, ratioPercent6, minRatioPercent6);
        detailList.add(widthRatio);

        String baseField7 = context.getString(R.string.amount);
        String fieldName7 = context.getString(R.string.amount);
        FieldName field7 = FieldName.amount;
        int ratioPercent7 = 12;
        int minRatioPercent7 = getMinRatio(StringUtils.displayWidth(baseField7) + 2);
        widthRatio = new WidthRatio(fieldName7, baseField7,
                field7, ratioPercent7, minRatioPercent7);
        detailList.add(widthRatio);

        String baseField8 = context.getString(R.string.print_note);
        String fieldName8 = context.getString(R.string.print_note);
        FieldName field8 = FieldName.note;
        int ratioPercent8 = 24;
        int minRatioPercent8 = getMinRatio(StringUtils.displayWidth(baseField8) + 2);
        widthRatio = new WidthRatio(fieldName8, baseField8,
                field8, ratioPercent8, minRatioPercent8);
        detailList.add(widthRatio);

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


        // Only totalBar, noteBar, supplierSignature and biller are checked. debtBar is listed but
        // unchecked.
        moudle.tableFooterList = tableFooterList;

        return moudle;
    }
}
