package com.evvilio.zennedor.model;

import android.content.Context;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.ActivityBrief;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one print layout: a header with title and items, the detail columns with their checked
 * state, the width ratio of each column, and the footer items. Every label is read through
 * Context.getString when the module is built, so the stored text stays in the locale that was
 * active then. A language change takes effect only on modules built afterwards.
 */
public class PrintModule implements Cloneable {
    public List<PairChecked> detailDisplayList; // 明细显示列表
    public List<WidthRatio> detailSettingList; // 明细宽度比列表
    public TableHeader tableHeader;
    public List<PairChecked> tableFooterList; // 表尾列表

    // 纸张宽度（毫米）
    public enum PaperWidth {
        /**
         * The values are in millimetres. Callers pass the number from getPaperWidth, not the
         * constant itself.
         */
        Mm58(58),
        Mm80(80),
        Mm139(139),
        Mm241(241);

        /**
         * Set once by the constructor, and read only through getPaperWidth.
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
     * Default 241 mm layout for a goods-in return order: a header with merchant, supplier and
     * order details, seven detail columns, and a footer with note bar, supplier signature and
     * biller.
     */
    public static PrintModule getDefaultGoodsInReturnOrderModule241(Context mContext, String aid, Long mchId, int spu, String uid){
        // getCommonModule runs first, then its header, detail and footer fields are replaced.
        // Anything it sets that is not reassigned below keeps its value. The paper width goes in
        // as the int 241, not as the enum.
        PrintModule module = PrintModule.getCommonModule(mContext, aid, mchId, spu, uid, ModuleType.GoodsInReturnOrder, PrintModule.PaperWidth.Mm241.getPaperWidth());
        // 表头标题
        module.tableHeader = new PrintModule.TableHeader();
        module.tableHeader.title = mContext.getString(R.string.goods_in_return_title);
        // 表头列表
        List<PrintModule.PairChecked> orderHeaderList = new ArrayList<>();
        // Each entry takes two labels, a field name and the state it starts in. Of the header
        // items, only billingDate starts unchecked.
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.merchant_address), mContext.getString(R.string.save_success), PrintModule.FieldName.merchantAddress, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.merchant_phone), mContext.getString(R.string.password_change), PrintModule.FieldName.merchantPhone, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.supplier_name_p), mContext.getString(R.string.supplier_name_pr), PrintModule.FieldName.supplierName, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.sta_id_p), mContext.getString(R.string.sta_id_pr), PrintModule.FieldName.orderId, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.sta_date_p), mContext.getString(R.string.sta_date_pr), PrintModule.FieldName.billingDate, false));
        module.tableHeader.itemList = orderHeaderList;
        // 表内容列表
        List<PrintModule.PairChecked> orderDetailList = new ArrayList<>();
        // The detail columns appear in the order they are added. goodsCode is listed but starts
        // unchecked.
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_code), mContext.getString(R.string.goods_code), PrintModule.FieldName.goodsCode, false));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.net_weight_h), mContext.getString(R.string.net_weight_h), PrintModule.FieldName.netWeight, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.amount), mContext.getString(R.string.amount), PrintModule.FieldName.amount, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, true));
        module.detailDisplayList = orderDetailList;
        // 表内容设置列表
        List<PrintModule.WidthRatio> widthSettingList = new ArrayList<>();
        // Each minimum ratio comes from the display width of the column label plus 2. A label of
        // display width 4 passes 6 to getMinRatio, so a longer translation widens the floor. The
        // preferred ratios in this list add up to 100: 6+22+10+12+14+12+24.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.line_number_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 22, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.goods_name)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.num_unit_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.net_weight_h), mContext.getString(R.string.net_weight_h), PrintModule.FieldName.netWeight, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.net_weight_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.unit_price)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.amount), mContext.getString(R.string.amount), PrintModule.FieldName.amount, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.amount)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, 24, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.note)) + 2)));
        module.detailSettingList = widthSettingList;
        // 表尾列表
        List<PrintModule.PairChecked> orderFooterList = new ArrayList<>();
        // All three footer items start checked in this layout.
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.rmk_h), mContext.getString(R.string.rmk_h1), PrintModule.FieldName.noteBar, true));
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.print_return_supplier_sign_h), mContext.getString(R.string.print_return_supplier_sign_h1), PrintModule.FieldName.supplierSignature, true));
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.biller_h), mContext.getString(R.string.biller_h1), PrintModule.FieldName.biller, true));
        module.tableFooterList = orderFooterList;
        return module;
    }
    /**
     * Default 241 mm layout for the goods-in statistics sheet. The detail columns depend on spu.
     * Poultry sort, store and pork wholesale distribution modes add zhiNumber, mortalityZhiNumber
     * and freight between number and averagePrice.
     */
    public static PrintModule getDefaultGoodsInStaAllModule241(Context mContext, String aid, Long mchId, int spu, String uid){
        PrintModule module = PrintModule.getCommonModule(mContext, aid, mchId, spu, uid, ModuleType.GoodsInStaAll, PrintModule.PaperWidth.Mm241.getPaperWidth());
        // 表头标题
        module.tableHeader = new PrintModule.TableHeader();
        module.tableHeader.title = mContext.getString(R.string.goods_in_sta_all_title);
        // 表头列表
        List<PrintModule.PairChecked> orderHeaderList = new ArrayList<>();
        // The header here shows staDate instead of billingDate, and it has no merchant items.
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.sta_date), mContext.getString(R.string.sta_date1), PrintModule.FieldName.staDate, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.supplier_name_p), mContext.getString(R.string.supplier_name_pr), PrintModule.FieldName.supplierName, true));
        module.tableHeader.itemList = orderHeaderList;
        // 表内容列表
        List<PrintModule.PairChecked> orderDetailList = new ArrayList<>();
        // This mode test must match the one that picks the widths below. If only one of them
        // changes, the display list and the width list describe different column sets.
        if(ActivityBrief.isPoultrySortMode(spu) || ActivityBrief.isStoreMode(spu) || ActivityBrief.isPorkWholesaleDistributionMode(spu)){
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.zhi_number_h), mContext.getString(R.string.zhi_number_h), PrintModule.FieldName.zhiNumber, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.mortality_number), mContext.getString(R.string.mortality_number), PrintModule.FieldName.mortalityZhiNumber, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.freight_f), mContext.getString(R.string.freight_f), PrintModule.FieldName.freight, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.average_pr), mContext.getString(R.string.average_price), PrintModule.FieldName.averagePrice, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.amount), mContext.getString(R.string.amount1), PrintModule.FieldName.amount, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, true));
        } else {
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.average_pr), mContext.getString(R.string.average_price), PrintModule.FieldName.averagePrice, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.amount), mContext.getString(R.string.amount1), PrintModule.FieldName.amount, true));
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, true));
        }
        module.detailDisplayList = orderDetailList;
        // 表内容设置列表
        List<PrintModule.WidthRatio> widthSettingList = new ArrayList<>();
        // Keep this test identical to the one that builds the display list above. Each branch
        // gives the widths for the columns of the same mode.
        if(ActivityBrief.isPoultrySortMode(spu) || ActivityBrief.isStoreMode(spu) || ActivityBrief.isPorkWholesaleDistributionMode(spu)){
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.line_number_h)) + 2)));
            // In these modes goodsName gets 14 instead of 20, which leaves room for the three
            // extra columns.
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.goods_name)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.num_unit_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.zhi_number_h), mContext.getString(R.string.zhi_number_h), PrintModule.FieldName.zhiNumber, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.zhi_number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.mortality_number), mContext.getString(R.string.mortality_number), PrintModule.FieldName.mortalityZhiNumber, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.mortality_number)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.freight_f), mContext.getString(R.string.freight_f), PrintModule.FieldName.freight, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.freight_f)) + 2)));
            // The minimum here is measured on the second label, average_price, not on the first. A
            // longer second label raises the floor of this column.
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.average_pr), mContext.getString(R.string.average_price), PrintModule.FieldName.averagePrice, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.average_price)) + 2)));
            // Like the average price column, the minimum is measured on the second label, amount1.
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.amount), mContext.getString(R.string.amount1), PrintModule.FieldName.amount, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.amount1)) + 2)));
        } else {
            // Default widths for all other modes. This list has one entry per column in the
            // display list.
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.line_number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 20, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.goods_name)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.num_unit_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.number_h)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.average_pr), mContext.getString(R.string.average_price), PrintModule.FieldName.averagePrice, 18, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.average_price)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.amount), mContext.getString(R.string.amount1), PrintModule.FieldName.amount, 18, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.amount1)) + 2)));
            widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, 16, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.note)) + 2)));
        }
        module.detailSettingList = widthSettingList;
        // 表尾列表
        List<PrintModule.PairChecked> orderFooterList = new ArrayList<>();
        // The footer holds a single item, the totals bar.
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.total_np), mContext.getString(R.string.total_npr), PrintModule.FieldName.totalBar, true));
        module.tableFooterList = orderFooterList;
        return module;
    }

    /**
     * Default 241 mm layout for a customer return order. It follows the same pattern as the
     * goods-in return. Merchant address, merchant phone, client number and serial start unchecked,
     * and the header uses client items in place of the supplier.
     */
    public static PrintModule getDefaultGoodsReturnOrderModule241(Context mContext, String aid, Long mchId, int spu, String uid){
        PrintModule module = PrintModule.getCommonModule(mContext, aid, mchId, spu, uid, ModuleType.GoodsReturnOrder, PrintModule.PaperWidth.Mm241.getPaperWidth());
        // 表头标题
        module.tableHeader = new PrintModule.TableHeader();
        module.tableHeader.title = mContext.getString(R.string.goods_return_title);
        // 表头列表
        List<PrintModule.PairChecked> orderHeaderList = new ArrayList<>();
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.merchant_address), mContext.getString(R.string.save_success), PrintModule.FieldName.merchantAddress, false));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.merchant_phone), mContext.getString(R.string.password_change), PrintModule.FieldName.merchantPhone, false));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.client_name), mContext.getString(R.string.client_name1), PrintModule.FieldName.clientName, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.client_number), mContext.getString(R.string.client_number1), PrintModule.FieldName.clientNumber, false));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.ret_id_p), mContext.getString(R.string.ret_id_pr), PrintModule.FieldName.orderId, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.sta_date_p), mContext.getString(R.string.sta_date_pr), PrintModule.FieldName.billingDate, true));
        orderHeaderList.add(new PrintModule.PairChecked(mContext.getString(R.string.serial_h), mContext.getString(R.string.ser_number), PrintModule.FieldName.serial, false));
        module.tableHeader.itemList = orderHeaderList;
        // 表内容列表
        List<PrintModule.PairChecked> orderDetailList = new ArrayList<>();
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_code), mContext.getString(R.string.goods_code), PrintModule.FieldName.goodsCode, false));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, true));
        // numberReturned takes the place of the plain quantity column used in the goods-in
        // layouts.
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.number_returned_h), mContext.getString(R.string.number_returned_h), PrintModule.FieldName.numberReturned, true));
        // This column is added only in the same three modes and starts unchecked. It sits after
        // numberReturned and before unitPrice, because list order follows add order.
        if(ActivityBrief.isPoultrySortMode(spu) || ActivityBrief.isStoreMode(spu) || ActivityBrief.isPorkWholesaleDistributionMode(spu)){
            orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.zhi_number_rl), mContext.getString(R.string.zhi_number_rl), PrintModule.FieldName.zhiNumberReturned, false));
        }
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.amount), mContext.getString(R.string.amount), PrintModule.FieldName.amount, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, true));
        module.detailDisplayList = orderDetailList;
        // 表内容设置列表
        List<PrintModule.WidthRatio> widthSettingList = new ArrayList<>();
        // The preferred ratios here also add up to 100: 6+22+10+12+14+12+24. Changing one column's
        // share means taking it from another to keep that total.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, 6, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.line_number_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 22, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.goods_name)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.num_unit_h), mContext.getString(R.string.num_unit_h), PrintModule.FieldName.numberUnit, 10, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.num_unit_h)) + 2)));
        // numberReturned gets 12, the same share netWeight has in the goods-in return layout.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.number_returned_h), mContext.getString(R.string.number_returned_h), PrintModule.FieldName.numberReturned, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.number_returned_h)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, 14, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.unit_price)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.amount), mContext.getString(R.string.amount), PrintModule.FieldName.amount, 12, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.amount)) + 2)));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, 24, getMinRatio(StringUtils.displayWidth(mContext.getString(R.string.note)) + 2)));
        module.detailSettingList = widthSettingList;
        // 表尾列表
        List<PrintModule.PairChecked> orderFooterList = new ArrayList<>();
        // The note bar starts unchecked here, unlike the goods-in return. The signature line is
        // the customer's, not the supplier's.
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.rmk_h), mContext.getString(R.string.rmk_h1), PrintModule.FieldName.noteBar, false));
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.customer_sign_h), mContext.getString(R.string.customer_sign_h1), PrintModule.FieldName.customerSignature, true));
        orderFooterList.add(new PrintModule.PairChecked(mContext.getString(R.string.biller_h), mContext.getString(R.string.biller_h1), PrintModule.FieldName.biller, true));
        module.tableFooterList = orderFooterList;
        return module;
    }
    /**
     * Default 241 mm layout for the image parse confirm sheet. It sets only detail columns. Unit
     * price, note and finalUser start unchecked.
     */
    public static PrintModule getDefaultImageAiParseConfirmModule241(Context mContext, String aid, Long mchId, int spu, String uid){
        // No tableHeader or tableFooterList is assigned here. Both keep whatever getCommonModule
        // gave them.
        PrintModule module = PrintModule.getCommonModule(mContext, aid, mchId, spu, uid, ModuleType.ImageAiParseConfirm, PrintModule.PaperWidth.Mm241.getPaperWidth());
        // 表内容列表
        List<PrintModule.PairChecked> orderDetailList = new ArrayList<>();
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.line_number_h), mContext.getString(R.string.line_number_h), PrintModule.FieldName.lineNumber, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.unit_h), mContext.getString(R.string.unit_h), PrintModule.FieldName.unit, true));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.unit_price), mContext.getString(R.string.unit_price), PrintModule.FieldName.unitPrice, false));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, false));
        orderDetailList.add(new PrintModule.PairChecked(mContext.getString(R.string.final_target), mContext.getString(R.string.final_target), PrintModule.FieldName.finalUser, false));
        module.detailDisplayList = orderDetailList;
        // 表内容设置列表
        List<PrintModule.WidthRatio> widthSettingList = new ArrayList<>();
        // Every column gets a fixed minimum of 10 instead of one measured from its label. The
        // preferred ratios add up to 100: 20+20+20+40.
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.goods_name), mContext.getString(R.string.goods_name), PrintModule.FieldName.goodsName, 20, 10));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.number_h), mContext.getString(R.string.number_h), PrintModule.FieldName.number, 20, 10));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.unit_h), mContext.getString(R.string.unit_h), PrintModule.FieldName.unit, 20, 10));
        widthSettingList.add(new PrintModule.WidthRatio(mContext.getString(R.string.note), mContext.getString(R.string.note), PrintModule.FieldName.note, 40, 10));
        module.detailSettingList = widthSettingList;
        return module;
    }
}
