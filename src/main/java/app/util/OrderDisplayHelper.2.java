package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsSummary;

import lib.collection.ArrayBackedMap;
import lib.collection.SimpleMap;

import app.order.print.SortOrderUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Builds SimpleOrderInfo display items for order records.
 */
public class OrderDisplayHelper {

    private final static String TAG = "p0";
    private static final int DEFAULT_SIZE = 12;
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Builds one display item per record, grouped by the day of finishTime or of delivery time2
     * depending on byFinishTime, and returns them flattened group by group. removeTags and
     * grossProfitStaItems may be null.
     */
    public static List<SimpleOrderInfo> buildOrderInfos(Context context, List<OrderRecord> orderRecords,
                                                        List<String> removeTags,
                                                        List<GidGrossProfitStaItem> grossProfitStaItems,
                                                        boolean byFinishTime,
                                                        ActivityBrief activityBrief,
                                                        Long currentMchId) {
        // Amounts are integer cents divided by 100 before formatting. FLOOR rounds toward negative
        // infinity, and the pattern drops trailing zeros: 1234.567 gives "1,234.56", 15.00 gives
        // "15" and -1.235 gives "-1.24".
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        List<String> tags = new ArrayList<>();
        List<SimpleOrderInfo> infos = new ArrayList<>();
        SimpleMap<String, List<SimpleOrderInfo>> map = new ArrayBackedMap<>();
        //第一步，按时间分成了多个组
        for (OrderRecord record : orderRecords) {
            // Without a delivery time2 the time becomes 0, so all such records share the single
            // date that 0 formats to.
            long time = byFinishTime ? record.finishTime :
                    ((record.getDeliveryTimeX() == null || record.getDeliveryTimeX().time2 == null) ?
                            0l : record.getDeliveryTimeX().time2);
            String time_tag = DateUtils.format("yyyy-MM-dd", time);

            List<SimpleOrderInfo> tmp = map.get(time_tag);
            SimpleOrderInfo info = new SimpleOrderInfo();
            if (tmp == null) {
                tmp = new ArrayList<>();
                map.put(time_tag, tmp);
                // Only the first record of each date carries timeTag, so each group gets at most
                // one header. Dates listed in removeTags get none, but their records are still
                // grouped and returned.
                if ((removeTags == null) || (removeTags != null && !removeTags.contains(time_tag))) {
                    info.timeTag = time_tag;
                }
                tags.add(time_tag);
            }
            tmp.add(info);

            // 费用相关
            int deposit = 0;         // 订金
            int creditUsed = 0;      // 赊欠
            int debt = 0;            // 本次产生欠款
            int debtTotal = 0;       // 当前欠款合计
            int received = 0;        // 已收款
            int receivables = 0;     // 应收款

            // Unknown names are ignored, and a repeated name keeps its last value. Any amount that
            // is absent stays 0.
            if (record.getItemSend() != null) {
                for (ItemSend itemSend : record.getItemSend()) {
                    if (ItemSend.deposit.equals(itemSend.name)) {
                        deposit = itemSend.price;
                    } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                        creditUsed = itemSend.price;
                    } else if (ItemSend.debt.equals(itemSend.name)) {
                        debt = itemSend.price;
                    } else if (ItemSend.debtTotal.equals(itemSend.name)) {
                        debtTotal = itemSend.price;
                    } else if (ItemSend.received.equals(itemSend.name)) {
                        received = itemSend.price;
                    } else if (ItemSend.receivables.equals(itemSend.name)) {
                        receivables = itemSend.price;
                    }
                }
            }

            // Amounts are integer cents, and the shown total adds the deposit to the record price.
            // For example, 9000 + 1000 becomes "100".
            double price = record.getPrice() + deposit;
            String orderPrice = df.format(price / 100.0);
            int goodsCount = 0;
            int itemNoteCount;

            // For these types the counts come from the local goods tables by orderId. Other types
            // count from the item notes carried in the record.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {

                goodsCount = (int) DaoHelper.getInstance().countGoodsTypes(record.orderId);
                itemNoteCount = (int) DaoHelper.getInstance().countGoodsSorts(record.orderId);
            } else {
                // goodsCount is the number of distinct gids and itemNoteCount the number of all
                // notes: gids a, a, b give 2 and 3.
                List<String> gids = new ArrayList<>();
                if (record.getItemNote() != null) {
                    for (ItemNote itemNote : record.getItemNote()) {
                        if (!gids.contains(itemNote.getGid())) {
                            gids.add(itemNote.getGid());
                        }
                    }
                }
                goodsCount = gids.size();
                itemNoteCount = record.getItemNote() == null ? 0 : record.getItemNote().size();
            }


            if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()){
                // Out-stock orders show the order number where other types show the record name.
                info.name = record.getOrderNo();
            }else{
                info.name = record.name;
            }
            info.note = record.note;

            if (record.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() ) {

                String relativeTime = TimeFormatUtils.formatRelativeTime(context, record.finishTime);
                Spannable spannable = new SpannableString(relativeTime);
                int blue = ContextCompat.getColor(context, R.color.csb_bee);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(blue);
                spannable.setSpan(colorSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                info.orderTime = spannable;
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {

                // Without a delivery time2, orderTime is not assigned for these types.
                if (record.getDeliveryTimeX() != null && record.getDeliveryTimeX().time2 != null) {
                    String deliveryTime = DateUtils.format("yyyy-MM-dd", record.getDeliveryTimeX().time2);
                    info.orderTime = new SpannableString(context.getString(R.string.delivery_time, deliveryTime));
                }
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                info.orderTime = new SpannableString(context.getString(R.string.p0_order_time, DateUtils.format("yyyy-MM-dd HH:mm",record.finishTime)));
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()){
                // A pay type without a description shows as empty.
                String type = OutStockType.getDescribe(record.getPaytype());
                info.orderTime = new SpannableString(context.getString(R.string.describle, type == null? "" : type));
            }else if (record.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()){
                String type = InStockType.getDescribe(record.getPaytype());
                info.orderTime = new SpannableString(context.getString(R.string.instockcontent, type == null? "" : type));
            } else {
                // Other types fall back to the group's date tag.
                info.orderTime = new SpannableString(context.getString(R.string.p0_order_time, time_tag));
            }


            if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()){
                String address = "";//地址
                if (record.getAddress() != null){
                    address = record.getAddress();
                }
                // Out-stock orders reuse orderNumber for the address, and a null address prints as
                // empty.
                info.orderNumber = context.getString(R.string.p0_address, address);
            }else {

                String wxAppId = "";
                if ((record.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue())
                        && record.getCustomerInfoX() != null) {

                    // The customer's official-account app id takes precedence. Only when it is
                    // absent does the order number with serial fill in, and with neither the field
                    // is "".
                    wxAppId = !TextUtils.isEmpty(record.getCustomerInfoX().gzh_appid) ? context.getString(R.string.p0_gzh_order_number, record.getCustomerInfoX().gzh_appid) : "";
                }

                if (TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(record.getOrderNo())) {
                    wxAppId = context.getString(R.string.p0_order_number, record.getOrderNo(), String.valueOf(record.getSerial()));
                }
                info.orderNumber = wxAppId;
            }

            if (record.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                long time3 = 0;
                long time4 = 0;
                if (record.getDeliveryTimeX() != null) {
                    time3 = record.getDeliveryTimeX().time3 == null ? 0 : record.getDeliveryTimeX().time3;

                    // 有效期结束时间减去1毫秒
                    if (record.getDeliveryTimeX().time4 != null && record.getDeliveryTimeX().time4  > 0) {
                        // The end bound is one millisecond past the last valid moment, so stepping
                        // back 1 ms makes the shown end date the last valid day. An end at
                        // midnight starting the 11th prints the 10th. A missing or non-positive
                        // end stays 0.
                        time4 = record.getDeliveryTimeX().time4 - 1;
                    }
                }
                info.validity = context.getString(R.string.validity, DateUtils.format("yyyy-MM-dd", time3), DateUtils.format("yyyy-MM-dd", time4));
            }

            if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                info.drawableIdBeforeName = record.wxCouponUse ? R.drawable.csb_coupon : R.drawable.csb_no_coupon;
            }

            if (record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() && record.getSortedModeX()) {
                String tag = context.getString(R.string.sort_goods);
                String content = context.getString(R.string.p0_goods_types_count, goodsCount, itemNoteCount) + "(" + tag + ")";
                Spannable spannable = new SpannableString(content);
                int blue = ContextCompat.getColor(context, R.color.csb_green);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(blue);
                // The span starts at the tag and ends one character short of the string, so the
                // closing parenthesis stays uncoloured.
                spannable.setSpan(colorSpan, content.indexOf(tag), spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                info.goodsTypeNumber = spannable;
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                info.goodsTypeNumber = new SpannableString(context.getString(R.string.out_stock_order_inoder, record.getName()));
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                info.goodsTypeNumber = new SpannableString(context.getString(R.string.in_stock_order_inoder, record.getName()));
            } else {
                info.goodsTypeNumber = new SpannableString(context.getString(R.string.p0_goods_types_count,goodsCount, itemNoteCount));
            }

            if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()){
                info.dataSource = record.getContent();
            }

            if (record.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.PrTestReportOrder.getValue()) {

                info.orderTotalPrice = null;
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()){

                // Only a delivery today or tomorrow gets a label, red or blue, bold at 18 dp.
                // Other dates, or a missing date, set the field to null.
                if (record.getDeliveryTimeX() == null || record.getDeliveryTimeX().time2 == null){

                    info.orderTotalPrice = null;
                } else if (DateUtils.inToday(record.getDeliveryTimeX().time2)){

                    String todayOrder = context.getString(R.string.today_order);
                    SpannableStringBuilder builder = new SpannableStringBuilder(todayOrder);

                    int blue = ContextCompat.getColor(context, R.color.csb_red);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(blue);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    int size = DensityUtils.dpToPx(context, 18.0F);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);

                    builder.setSpan(colorSpan, 0, todayOrder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(styleSpan, 0, todayOrder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(sizeSpan, 0, todayOrder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    info.orderTotalPrice = builder;

                } else if (DateUtils.inTomorrow(record.getDeliveryTimeX().time2)){

                    String todayOrder = context.getString(R.string.tomorrow_order);
                    SpannableStringBuilder builder = new SpannableStringBuilder(todayOrder);

                    int blue = ContextCompat.getColor(context, R.color.blue_09);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(blue);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    int size = DensityUtils.dpToPx(context, 18.0F);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);

                    builder.setSpan(colorSpan, 0, todayOrder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(styleSpan, 0, todayOrder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(sizeSpan, 0, todayOrder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    info.orderTotalPrice = builder;
                } else {

                    info.orderTotalPrice = null;
                }
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue()) {

                // The price is cast to int before the sign test. The loss text gets its minus sign
                // from the formatter, while the income text gets an explicit "+". Zero shows the
                // plain inventory label.
                int priceInt = (int) record.getPrice();
                String inventoryOrderText;
                if (priceInt > 0) {
                    inventoryOrderText = context.getString(R.string.p0_income,
                            "+"+ df.format(MathUtils.divide2(priceInt, 100.0))) + "元";
                } else if (priceInt < 0) {
                    inventoryOrderText = context.getString(R.string.p0_loss, df.format(MathUtils.divide2(priceInt, 100.0))) + "元";
                } else {
                    inventoryOrderText = context.getString(R.string.p0_inventory_order);
                }
                info.orderTotalPrice = new SpannableStringBuilder(inventoryOrderText);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()){

                info.orderTotalPrice = null;
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()){

                info.orderTotalPrice = null;
            }else {

                info.orderTotalPrice = new SpannableStringBuilder(orderPrice);
            }

            info.orderRecord = record;
            // Badges accumulate in call order. This type badge comes first, then the payment,
            // processing, sort or validity badge below, then the local, write-off or time-gap
            // badges.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()) {
                info.addOrderStatus(context.getString(R.string.p0_rec), R.drawable.csb_order_status_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                info.addOrderStatus(context.getString(R.string.p0_rec), R.drawable.csb_order_status_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                info.addOrderStatus(context.getString(R.string.p0_occur_debt), R.drawable.csb_order_status_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                info.addOrderStatus(context.getString(R.string.p0_canceled), R.drawable.csb_order_status_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                info.addOrderStatus(context.getString(R.string.return_order), R.drawable.csb_order_status_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                info.addOrderStatus(context.getString(R.string.vegetable), R.drawable.csb_order_status_green_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                info.addOrderStatus(context.getString(R.string.p0_batch_purchase), R.drawable.csb_order_status_green_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {
                info.addOrderStatus(context.getString(R.string.wx_order), R.drawable.csb_order_status_yellow_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
                info.addOrderStatus(context.getString(R.string.supply_order), R.drawable.csb_order_status_yellow_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()){
                info.addOrderStatus(context.getString(R.string.outsourcing_order), R.drawable.csb_order_status_yellow_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()) {
                info.addOrderStatus(context.getString(R.string.goods_in_order), R.drawable.csb_order_status_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()) {
                info.addOrderStatus(context.getString(R.string.goods_back_order_inoder), R.drawable.csb_order_status_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                info.addOrderStatus(context.getString(R.string.receipt_order), R.drawable.csb_order_status_bg);
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()){
                info.addOrderStatus(context.getString(R.string.payment_order), R.drawable.csb_order_status_bg);
            }

            if (record.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {

                // This is a partial payment: something received, but less than the receivable. The
                // comparison is by magnitude, so the sign of the amounts does not matter. Received
                // 3000 against receivables 10000 picks the partial text.
                if (record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() &&
                        Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    info.addOrderStatus(context.getString(R.string.p0_didnt_receive_payments), R.drawable.csb_order_status_red_bg);
                } else if (record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                    info.addOrderStatus(context.getString(R.string.p0_didnt_receive_payment), R.drawable.csb_order_status_red_bg);
                } else if (record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()){
                    info.addOrderStatus(context.getString(R.string.p0_received2), R.drawable.csb_order_status_bg);
                }
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()
                    || record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {

                if (record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() &&
                        Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    info.addOrderStatus(context.getString(R.string.didnt_receive_payment_credit), R.drawable.csb_order_status_red_bg);
                } else if (record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() ||
                        record.orderStatus == CreateOrderMinusMchParam.OrderStatus.Unpaid.getValue()) {
                    info.addOrderStatus(context.getString(R.string.unpaid), R.drawable.csb_order_status_red_bg);
                } else if (record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()){
                    info.addOrderStatus(context.getString(R.string.has_paid), R.drawable.csb_order_status_bg);
                }

            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() ) {

                if (record.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue()) {
                    info.addOrderStatus(context.getString(R.string.p0_untreated), R.drawable.csb_order_status_red_bg);
                } else if (record.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {
                    info.addOrderStatus(context.getString(R.string.p0_dealed), R.drawable.csb_order_status_bg);
                }
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()){

                if (record.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                    info.addOrderStatus(context.getString(R.string.already_cancelled), R.drawable.csb_order_status_bg);
                } else {

                    // This matches sorts that are not cancelled, counting a null CancelStatus as
                    // not cancelled. The same condition is reused by the counts and the list query
                    // below.
                    WhereCondition whereCondition = DaoHelper.getInstance().getGoodsSortDao()
                            .queryBuilder()
                            .or(GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull());

                    // total includes cancelled sorts and only gates the summary below. The two
                    // filtered counts cover sorts whose CancelStatus is false or null.
                    int total = (int) DaoHelper.getInstance().countGoodsSorts(record.orderId);
                    int goodsSortCount = (int) DaoHelper.getInstance().countGoodsSorts(record.orderId, whereCondition);
                    int completedSortCount = (int) DaoHelper.getInstance().countGoodsSorts(record.orderId, whereCondition, GoodsSortDao.Properties.SortedStatus.eq(true));

                    // This equals completedSortCount being 0. With 5 uncancelled sorts, 0 done is
                    // Unsorted, 5 done is Sorted and 2 done is Started. An order with no
                    // uncancelled sorts also counts as Unsorted.
                    if (goodsSortCount == 0 || goodsSortCount == (goodsSortCount - completedSortCount)){
                        info.addOrderStatus(GoodsSort.SortStatus.Unsorted.getDescribe(), R.drawable.csb_order_status_grey_bg);
                    } else if (goodsSortCount == completedSortCount){
                        info.addOrderStatus(GoodsSort.SortStatus.Sorted.getDescribe(), R.drawable.csb_order_status_sorted_bg);
                    } else {
                        info.addOrderStatus(GoodsSort.SortStatus.Started.getDescribe(), R.drawable.csb_order_status_blue_bg);
                    }

                    // Summary lines are built only for orders with at most 2000 sorts, only when
                    // both activityBrief and currentMchId are present, and only in the listed
                    // modes.
                    if (total <= 2000 && activityBrief != null && currentMchId != null && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() ||
                    activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode())){

                        String unit = UnitUtils.getPrintUnit(activityBrief, record.getPid());
                        List<GoodsSort> sorts = DaoHelper.getInstance().findGoodsSorts(record.orderId, whereCondition);
                        if (sorts.size() > 0) {

                            List<String> staList = new ArrayList<>();
                            // MultiPieceMode is passed as the default, so the print-line branch
                            // needs psfFree to resolve to SinglePieceMode.
                            int psfFree = ActivityBrief.PsfFreeField.getPieceMode(activityBrief.getPsfFree(), PieceMode.MultiPieceMode.getValue());
                            boolean isSinglePieceMode = PieceMode.SinglePieceMode.getValue().intValue() == psfFree;
                            // 单件模式下的禽畜、门店、猪肉批发模式按打印行展示，其余按汇总项展示
                            if (isSinglePieceMode && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode())){

                                staList.addAll(SortOrderUtil.buildPrintLines(sorts, unit, activityBrief, currentMchId));
                            } else {

                                List<GoodsSummary> goodsSummaries = SortOrderUtil.buildSummaryByMch(sorts, currentMchId);
                                for (GoodsSummary goodsSummary : goodsSummaries) {

                                    staList.add(goodsSummary.formatLabel(activityBrief.getActivityMode(), unit, " "));
                                }
                            }

                            info.sortStaList = staList;
                        }
                    }
                }
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {

                long validUntil = record.getDeliveryTimeX() != null && record.getDeliveryTimeX().time4 != null
                        ? record.getDeliveryTimeX().time4 : 0L;
                // This compares against the unadjusted end, so the quotation is valid strictly
                // before time4. A missing end (0) always shows as expired.
                if (DateUtils.getCurrentTime() < validUntil) {
                    info.addOrderStatus(context.getString(R.string.p0_valid), R.drawable.csb_order_status_red_bg);
                } else {
                    info.addOrderStatus(context.getString(R.string.p0_expired), R.drawable.csb_order_status_bg);
                }
            }

            if (record.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {

                List<PaymentRecord> paymentRecords = record.getPaymentRecord();
                int amount = 0;
                if (paymentRecords != null) {
                    for (PaymentRecord paymentRecord : paymentRecords) {
                        amount = paymentRecord.amount;
                    }
                }
                String tradeType = CreateOrderMinusMchParam.PaymentTradeType.getDescribe(record.tag);
                if (tradeType != null) {
                    info.goodsTypeNumber = new SpannableString(tradeType);
                }
                // This block runs after the generic total and goods-type steps and replaces them
                // for receipt and payment orders. goodsTypeNumber keeps the earlier count text
                // when the trade type has no description. An amount of 12345 shows as "123.45".
                info.orderTotalPrice = new SpannableStringBuilder(df.format(amount / 100.0));
                String writeOffStatus = CreateOrderMinusMchParam.WriteOffStatus.getDescribe(record.orderStatus);
                if (record.getLocalX()) {
                    info.addOrderStatus(context.getString(R.string.p0_local_order), R.drawable.csb_order_status_bg);
                }
                if (!TextUtils.isEmpty(writeOffStatus)) {
                    if (writeOffStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe())) {
                        info.addOrderStatus(writeOffStatus, R.drawable.csb_order_status_bg);
                    } else {
                        info.addOrderStatus(writeOffStatus, R.drawable.csb_order_status_red_bg);
                    }
                }
            } else if (record.orderType != CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() &&
                    record.orderType != CreateOrderMinusMchParam.OrderType.SortOrder.getValue() &&
                    record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {

                // A missing time1 passes 0. A gap text containing "+" gets the red background;
                // anything else gets the due background.
                String timeGap = describeTimeGap(context,
                        record.getDeliveryTimeX() != null && record.getDeliveryTimeX().time1 != null
                                ? record.getDeliveryTimeX().time1 : 0L);
                if (timeGap.contains("+")) {
                    info.addOrderStatus(timeGap, R.drawable.csb_order_status_red_bg);
                } else {
                    info.addOrderStatus(timeGap, R.drawable.csb_order_status_due_bg);
                }
            }

            // This stays 0 unless the profit step below finds a non-zero total.
            int rate = 0;
            if (record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() &&
                    (record.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                            record.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                            record.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue() ||
                            record.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue())) {
                // Debt lines are filled only for unpaid receivable, payable, debt-forward and
                // return records. They are cents formatted the same way as the total.
                info.debtOne = context.getString(R.string.p0_chu_du, df.format(creditUsed / 100.0));
                info.debtTwo = context.getString(R.string.p0_this_produce, df.format(debt / 100.0));
                info.debtThree = context.getString(R.string.p0_current_arrear, df.format(debtTotal / 100.0));
            }

            // A null grossProfitStaItems skips the profit step entirely and leaves the grossProfit
            // fields unassigned.
            if (grossProfitStaItems != null) {
                // A gid listed twice keeps its last item.
                SimpleMap<String, GidGrossProfitStaItem> staItemMap = new ArrayBackedMap<>();
                for (GidGrossProfitStaItem item : grossProfitStaItems) {
                    staItemMap.put(item.gid, item);
                }
                if (record.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {

                    List<ItemNote> itemNotes = record.itemNote;
                    int totalPrice = 0;
                    int profit = 0;
                    if (itemNotes != null) {
                        for (ItemNote itemNote : itemNotes) {
                            GidGrossProfitStaItem staItem = staItemMap.get(itemNote.getGid());
                            int salesNumber = staItem != null ? staItem.salesNumber : 0;
                            int goodsInAmount = staItem != null ? (int) staItem.goodsInAmount : 0;
                            // Each line's profit is its price minus a cost share of goodsInAmount
                            // × net / salesNumber, truncated to int. For example, price 1000,
                            // goodsInAmount 6000, net 1 and salesNumber 10 give 1000 − 600 = 400.
                            // With no matching statistic or a zero salesNumber the cost share is
                            // 0, so the whole price counts as profit.
                            profit += (int) (itemNote.getPriceX() - goodsInAmount * (salesNumber != 0
                                    ? MathUtils.divide2((double) itemNote.getNetX().intValue(), (double) salesNumber) : 0.0));
                            totalPrice = (int) (totalPrice + itemNote.getPriceX());
                        }
                    }
                    if (totalPrice != 0) {
                        // The rate is a truncated whole percentage: profit 400 over totalPrice
                        // 1000 gives 40. A zero total skips the division and leaves rate at 0.
                        rate = (int) MathUtils.multiply2(MathUtils.divide2((double) profit, (double) totalPrice), 100.0);
                    }
                    info.grossProfit = profit;
                    info.grossProfitRate = rate;
                }
            }
        }

        // Output keeps the order in which each date first appeared, with all records of a date
        // together even if they were not adjacent in the input. Dates A, B, A come out as A, A, B.
        for (String tag : tags) {
            infos.addAll(map.get(tag));
        }
        return infos;
    }
}
