package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.common.helper.DbHelper;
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
import com.evvilio.poultry.model.SortStatistic;

import lib.collection.ArrayKeyValueMap;
import lib.collection.KeyValueMap;

import app.sort.GoodsSortStatHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.WhereCondition;

public class OrderDisplayHelper {
    private static final String TAG = "p0";
    private static final int TWELVE = 12;
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Groups the order records by day and builds the list items shown for them.
     */
    public static List<SimpleOrderInfo> buildSimpleOrderInfos(Context context, List<OrderRecord> orderRecords, List<String> dateSpaceList, List<com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem> gidGrossProfitStaItems, boolean checkDay, ActivityBrief activityBrief, Long tid) {
        // Builds one list item per record and returns them grouped by day. Days keep the order in
        // which they first appear in orderRecords, and records within a day keep their input
        // order. An empty input gives an empty list.
        List<SimpleOrderInfo> list = new ArrayList<>();
        List<String> dateList = new ArrayList<>();
        // Keyed by the formatted day. dateList records each key once, in first-seen order, so the
        // final pass can emit the groups in that order.
        KeyValueMap<String, List<SimpleOrderInfo>> map = new ArrayKeyValueMap<>();
        // Amounts are kept in cents and divided by 100 before formatting. FLOOR truncates instead
        // of rounding, so 124456 cents formats as "1,244.56" and never rounds up a cent.
        final DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        for (OrderRecord orderRecord : orderRecords) {
            // checkDay groups by finish time; otherwise records are grouped by delivery time2. A
            // record with no delivery time falls back to time 0, so all such records share one
            // group.
            long time = checkDay ? orderRecord.finishTime : ((orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) ? orderRecord.getDeliveryTimeX().time2 : 0l);
            String day = DateUtils.format("yyyy-MM-dd", time);
            List<SimpleOrderInfo> sentSimpleOrderInfoList = map.get(day);
            SimpleOrderInfo sentSimpleOrderInfo = new SimpleOrderInfo();
            if (sentSimpleOrderInfoList == null) {
                sentSimpleOrderInfoList = new ArrayList<>();
                map.put(day, sentSimpleOrderInfoList);
                // Only the first record of a day that is not already listed in dateSpaceList
                // carries the timeTag, making it the header of its group. Later records of the
                // same day get no tag.
                if (dateSpaceList == null || !dateSpaceList.contains(day)) {
                    //没找到间距的日期设为分割头
                    sentSimpleOrderInfo.timeTag = day;
                }
                dateList.add(day);
            }
            sentSimpleOrderInfoList.add(sentSimpleOrderInfo);
            // Each value defaults to 0 when the matching ItemSend entry is absent. If a name
            // repeats, the last entry wins.
            int deposit = 0;//定金
            int creditUsed = 0;//挂账使用
            int debt = 0;//欠款
            int debtTotal = 0;//当前挂账总欠款
            int received = 0;//实收金额
            int receivables = 0;//应收金额
            if (orderRecord.getItemSend() != null) {
                for (ItemSend send : orderRecord.getItemSend()) {
                    if (ItemSend.deposit.equals(send.name)) {
                        deposit = send.price;
                    } else if (ItemSend.creditUsed.equals(send.name)) {
                        creditUsed = send.price;
                    } else if (ItemSend.debt.equals(send.name)) {
                        debt = send.price;
                    } else if (ItemSend.debtTotal.equals(send.name)) {
                        debtTotal = send.price;
                    } else if (ItemSend.received.equals(send.name)) {
                        received = send.price;
                    } else if (ItemSend.receivables.equals(send.name)) {
                        receivables = send.price;
                    }
                }
            }
            String totalPrice;
            // All three order-type branches apply the same formula: deposit plus price, in cents.
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                totalPrice = decimalFormat.format(((deposit + orderRecord.getPrice()) / 100.0));
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                totalPrice = decimalFormat.format(((deposit + orderRecord.getPrice()) / 100.0));
            } else {
                totalPrice = decimalFormat.format(((deposit + orderRecord.getPrice()) / 100.0));
            }
            int goodsTypeCount = 0;
            int goodsCount = 0;
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {

                // These order types count goods from the local database by orderId. The other
                // types count from the record's item notes.
                goodsTypeCount = (int) DbHelper.getInstance().countGoodsTypes(orderRecord.orderId);
                goodsCount = (int) DbHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]);
            } else {
                List<String> gidList = new ArrayList<>();
                List<ItemNote> itemNotes = orderRecord.getItemNote();
                if (itemNotes != null) {
                    for (ItemNote itemNote : itemNotes) {
                        // The type count ignores repeated gids, while goodsCount counts every
                        // note. For example, notes with gids A, A, B give 2 types and 3 goods.
                        if (!gidList.contains(itemNote.getGid())) {
                            gidList.add(itemNote.getGid());
                        }
                    }
                }
                goodsTypeCount = gidList.size();
                goodsCount = itemNotes == null ? 0 : itemNotes.size();
            }
            //客户名称

            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                // Out-stock orders show the order number where other types show the customer name.
                sentSimpleOrderInfo.name = orderRecord.getOrderNo();
            } else {
                sentSimpleOrderInfo.name = orderRecord.name;
            }
            sentSimpleOrderInfo.note = orderRecord.note;
            //下单时间
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                // These order types show a relative time built from finishTime, coloured over the
                // whole text.
                String timeUrgency = NumberFormatUtils.formatRelativeTime(context, orderRecord.finishTime);
                SpannableString spannableString0 = new SpannableString(
                        timeUrgency);
                int colorLable = ContextCompat.getColor(context, 2131100165);
                spannableString0.setSpan(new ForegroundColorSpan(colorLable),
                        0, spannableString0.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sentSimpleOrderInfo.orderTime = spannableString0;
            } else if (!(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue())) {
                // This branch is reached only by types outside both the list above and the five
                // excluded ones. Quotation, out-stock and in-stock orders get their own text; any
                // other type shows the grouping day.
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                    //报价时间
                    SpannableString spannableString1 = new SpannableString(
                            context.getString(2131756367, DateUtils.format("yyyy-MM-dd HH:mm", orderRecord.finishTime)));
                    sentSimpleOrderInfo.orderTime = spannableString1;
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                    // An unknown paytype yields no description, and it is replaced by "" so the
                    // format argument is never null.
                    String outStockType = OutStockType.getDescribe(orderRecord.getPaytype());

                    SpannableString spannableString1 = new SpannableString(
                            context.getString(2131756576, outStockType == null ? "" : outStockType));
                    sentSimpleOrderInfo.orderTime = spannableString1;
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                    String inStockType = InStockType.getDescribe(orderRecord.getPaytype());

                    SpannableString spannableString1 = new SpannableString(
                            context.getString(2131756448, inStockType == null ? "" : inStockType));
                    sentSimpleOrderInfo.orderTime = spannableString1;
                } else {

                    SpannableString spannableString1 = new SpannableString(
                            context.getString(2131756367, day));
                    sentSimpleOrderInfo.orderTime = spannableString1;
                }
            } else if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                //送货时间
                String deliveryText = context.getString(2131756381, DateUtils.format("yyyy-MM-dd", orderRecord.getDeliveryTimeX().time2.longValue()));
                SpannableString spannableString0 = new SpannableString(
                        deliveryText);
                sentSimpleOrderInfo.orderTime = spannableString0;
            }
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {

                // A missing address is shown as an empty value rather than passed as null.
                String addressDesc = orderRecord.getAddress() == null ? "" : orderRecord.getAddress();
                sentSimpleOrderInfo.orderNumber = context.getString(2131756353, addressDesc);//地址
            } else {

                //如果是应收账款订单有公众号--取公众号---微信下单
                String orderNumber = "";
                // For these types, a customer gzh_appid takes precedence as the displayed number.
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                    if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                        orderNumber = context.getString(2131756556
                                , orderRecord.getCustomerInfoX().gzh_appid);
                    }
                }
                // This is the fallback when no appid text was set: order number plus serial. If
                // the order number is empty too, orderNumber stays "".
                if (TextUtils.isEmpty(orderNumber) && !TextUtils.isEmpty(orderRecord.getOrderNo())) {//系统订单
                    orderNumber = context.getString(2131756558, orderRecord.getOrderNo(), String.valueOf(orderRecord.getSerial()));//系统序号 后台订单号
                }
                sentSimpleOrderInfo.orderNumber = orderNumber;//订单号 后台订单号
            }

            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                //报价时间
                long quotationTimeTimeBegin = 0;
                long quotationTimeTimeEnd = 0;
                if (orderRecord.getDeliveryTimeX() != null) {
                    quotationTimeTimeBegin = orderRecord.getDeliveryTimeX().time3 != null ? orderRecord.getDeliveryTimeX().time3 : 0;
                    // time4 acts as an exclusive end. One millisecond is subtracted so that an end
                    // at midnight displays as the previous day. A missing or non-positive time4
                    // shows time 0.
                    quotationTimeTimeEnd = orderRecord.getDeliveryTimeX().time4 != null && orderRecord.getDeliveryTimeX().time4 > 0 ? (orderRecord.getDeliveryTimeX().time4 - 1) : 0;
                }
                sentSimpleOrderInfo.validity = context.getString(2131759697, DateUtils.format("yyyy-MM-dd", quotationTimeTimeBegin), DateUtils.format("yyyy-MM-dd", quotationTimeTimeEnd));

            }
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                // Only these four types get an icon before the name, and which icon depends on
                // wxCouponUse.
                sentSimpleOrderInfo.drawableIdBeforeName = orderRecord.wxCouponUse
                        ? 2131231123
                        : 2131231096;
            }
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() && orderRecord.getSortedModeX()) {

                String beizhu = context.getString(2131757604);
                String goodsTypeCountValue = context.getString(2131756420, goodsTypeCount, goodsCount);

                goodsTypeCountValue = goodsTypeCountValue + "(" + beizhu + ")";
                SpannableString spannableString2 = new SpannableString(
                        goodsTypeCountValue);
                int colorLable_green = ContextCompat.getColor(context, 2131100058);
                // The colour runs from the start of the note text to one character before the end,
                // so the closing ")" added above stays uncoloured.
                spannableString2.setSpan(new ForegroundColorSpan(colorLable_green),
                        goodsTypeCountValue.indexOf(beizhu), spannableString2.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                //商品种类数量
                sentSimpleOrderInfo.goodsTypeNumber = spannableString2;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {

                SpannableString spannableString1 = new SpannableString(
                        context.getString(2131756579, orderRecord.getName()));
                sentSimpleOrderInfo.goodsTypeNumber = spannableString1;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {

                SpannableString spannableString1 = new SpannableString(
                        context.getString(2131756451, orderRecord.getName()));
                sentSimpleOrderInfo.goodsTypeNumber = spannableString1;
            } else {
                //商品种类数量
                sentSimpleOrderInfo.goodsTypeNumber = new SpannableString(context.getString(2131756420, goodsTypeCount, goodsCount));
            }

            // Only sort and batch-purchase orders carry the record content as their data source.
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                sentSimpleOrderInfo.dataSource = orderRecord.getContent();
            }

            //总金额
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PrTestReportOrder.getValue()
            ) {
                sentSimpleOrderInfo.orderTotalPrice = null;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                //送货时间
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null && DateUtils.inToday(orderRecord.getDeliveryTimeX().time2)) {
                    String todaySentText = context.getString(2131759527);
                    SpannableStringBuilder todaySentSsB = new SpannableStringBuilder(todaySentText);
                    int todayColor = ContextCompat.getColor(context, 2131100195);
                    ForegroundColorSpan todaysentColorSpan = new ForegroundColorSpan(todayColor);
                    StyleSpan todaysentSpan = new StyleSpan(Typeface.BOLD);
                    int textSize = DensityUtils.dpToPx(context, 18.0F);
                    AbsoluteSizeSpan todaysentSizeSpan = new AbsoluteSizeSpan(textSize);
                    todaySentSsB.setSpan(todaysentColorSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    todaySentSsB.setSpan(todaysentSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    todaySentSsB.setSpan(todaysentSizeSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sentSimpleOrderInfo.orderTotalPrice = todaySentSsB;
                } else if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null && DateUtils.inTomorrow(orderRecord.getDeliveryTimeX().time2)) {
                    String todaySentText = context.getString(2131759549);
                    SpannableStringBuilder todaySentSsB = new SpannableStringBuilder(todaySentText);

                    int todayColor = ContextCompat.getColor(context, 2131099886);
                    ForegroundColorSpan todaysentColorSpan = new ForegroundColorSpan(todayColor);
                    StyleSpan todaysentSpan = new StyleSpan(Typeface.BOLD);
                    int textSize = DensityUtils.dpToPx(context, 18.0F);
                    AbsoluteSizeSpan todaysentSizeSpan = new AbsoluteSizeSpan(textSize);
                    todaySentSsB.setSpan(todaysentColorSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    todaySentSsB.setSpan(todaysentSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    todaySentSsB.setSpan(todaysentSizeSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sentSimpleOrderInfo.orderTotalPrice = todaySentSsB;
                } else {
                    sentSimpleOrderInfo.orderTotalPrice = null;
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                sentSimpleOrderInfo.orderTotalPrice = null;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                sentSimpleOrderInfo.orderTotalPrice = null;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue()) {
                // The inventory price sign selects the text. A positive value gets an explicit
                // "+", a negative one keeps the minus from the formatter, and zero has its own
                // text. For example, 1250 formats as "+12.5".
                int price = (int) orderRecord.getPrice();
                String inventoryPriceString = "";
                if (price > 0) {
                    String amount = decimalFormat.format(MathUtils.divide2(price, 100.0));
                    inventoryPriceString = context.getString(2131756473, "+" + amount) + "元";
                } else if (price < 0) {
                    inventoryPriceString = context.getString(2131756467, decimalFormat.format(MathUtils.divide2(price, 100.0))) + "元";
                } else {
                    inventoryPriceString = context.getString(2131757246);
                }
                sentSimpleOrderInfo.orderTotalPrice = new SpannableStringBuilder(inventoryPriceString);
            } else {
                sentSimpleOrderInfo.orderTotalPrice = new SpannableStringBuilder(totalPrice);
            }
            // The raw record stays attached to the item along with the derived display fields.
            sentSimpleOrderInfo.orderRecord = orderRecord;
            //状态
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131758744), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131755894), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131757203), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131758669), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131759097), 2131230890);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131755362), 2131230890);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {//微信小程序下单
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131757487), 2131230888);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131757148), 2131230888);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131759105), 2131230888);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131756886), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131756903), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {// 收款
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131758549), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {// 付款
                sentSimpleOrderInfo.addOrderStatus(context.getString(2131758086), 2131230887);
            }


            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
                // A status counts as partly paid only when something was received but less than
                // the amount due. Absolute values let negative amounts compare the same way:
                // received -3000 against receivables -10000 is partial.
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131758042), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131759650), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131758564), 2131230887);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131758040), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() || orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatus.Unpaid.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131759648), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131755228), 2131230887);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {

                if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131759655), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131755229), 2131230887);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131755224), 2131230887);
                } else {
                    // This condition matches sorts that are not cancelled, treating a null cancel
                    // flag as not cancelled.
                    WhereCondition whereCondition = DbHelper.getInstance().getGoodsSortDao().queryBuilder().or
                            (GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull());

                    // sortCount includes cancelled sorts. total and sorted exclude them, and
                    // sorted also requires SortedStatus true.
                    int sortCount = (int) DbHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]);
                    int total = (int) DbHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition});
                    int sorted = (int) DbHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition, GoodsSortDao.Properties.SortedStatus.eq(true)});
                    // total == total - sorted holds exactly when sorted is 0. So no live sorts or
                    // none sorted means unsorted, all sorted means sorted, and anything between
                    // means started. For example, 5 live with 2 sorted shows started.
                    if (total == 0 || total == total - sorted) {
                        sentSimpleOrderInfo.addOrderStatus(GoodsSort.SortStatus.Unsorted.getDescribe(), 2131230891);
                    } else if (total == sorted) {
                        sentSimpleOrderInfo.addOrderStatus(GoodsSort.SortStatus.Sorted.getDescribe(), 2131230889);
                    } else {
                        sentSimpleOrderInfo.addOrderStatus(GoodsSort.SortStatus.Started.getDescribe(), 2131230892);
                    }

                    // Per-goods statistics are built only for orders with at most 2000 sort rows,
                    // which bounds how many rows are loaded here.
                    if (sortCount <= 2000) {
                        if (activityBrief != null && tid != null && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isAquaticProductDistributionMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode())) {
                            String unit = UnitUtils.getUnit(activityBrief, orderRecord.getPid());
                            List<GoodsSort> goodsSorts = DbHelper.getInstance().findGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition});
                            if (goodsSorts.size() > 0) {
                                List<String> sortStaList = new ArrayList<>();
                                // When psfFree sets no piece mode, multi-piece mode is assumed.
                                int sorting = ActivityBrief.PsfFreeField.getPieceMode(activityBrief.getPsfFree(), PieceMode.MultiPieceMode.getValue());
                                boolean sortedByWeight = PieceMode.SinglePieceMode.getValue().intValue() == sorting;
                                // Single-piece statistics apply only in these four modes.
                                // Supply-HK mode always uses the general statistics.
                                if (sortedByWeight && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isAquaticProductDistributionMode() || activityBrief.isPorkWholesaleDistributionMode())) {
                                    sortStaList.addAll(GoodsSortStatHelper.buildSinglePieceStats(goodsSorts, unit, activityBrief, tid));
                                } else {
                                    for (SortStatistic statistic : GoodsSortStatHelper.buildStats(goodsSorts, tid)) {
                                        sortStaList.add(statistic.toDisplayText(activityBrief.getActivityMode(), unit, " "));
                                    }
                                }
                                // sortStaList is set only when at least one non-cancelled sort
                                // exists; otherwise it keeps its previous value.
                                sentSimpleOrderInfo.sortStaList = sortStaList;
                            }
                        }
                    }
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                // A quotation is valid while the current time is strictly before time4. A missing
                // time4 is treated as 0, so the quotation shows as expired.
                long quotationTimeTimeEnd = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time4 != null ? orderRecord.getDeliveryTimeX().time4 : 0;
                if (DateUtils.getCurrentTime() < quotationTimeTimeEnd) {//报价有效
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131759696), 2131230884);
                } else {//报价过期
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131756150), 2131230887);
                }
            }

            //订单交易记录
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                int paymentRecordAmount = 0;
                List<PaymentRecord> paymentRecords = orderRecord.getPaymentRecord();
                if (paymentRecords != null) {
                    // Only the last record's amount survives the loop. With no records the shown
                    // amount is 0.
                    for (PaymentRecord paymentRecord : paymentRecords) {
                        paymentRecordAmount = paymentRecord.amount;
                    }
                }

                String paymentTradeType = CreateOrderMinusMchParam.PaymentTradeType.getDescribe(
                        orderRecord.tag);
                if (paymentTradeType != null) {
                    // This replaces the goods text set earlier, but only when the trade type is
                    // known. This block must stay after the goods-text branches or they would
                    // overwrite it.
                    sentSimpleOrderInfo.goodsTypeNumber = new SpannableString(paymentTradeType);
                }
                String orderTotalPrice = decimalFormat.format(paymentRecordAmount / 100.0);
                // This replaces whatever total the order-type branches set above.
                sentSimpleOrderInfo.orderTotalPrice = new SpannableStringBuilder(orderTotalPrice);
                String outStockType = CreateOrderMinusMchParam.WriteOffStatus.getDescribe(
                        orderRecord.orderStatus);
                //本地客户
                if (orderRecord.getLocalX()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(2131757746), 2131230887);
                }
                if (!TextUtils.isEmpty(outStockType)) {
                    // Only the written-off status uses the settled drawable; every other write-off
                    // description uses the pending one.
                    if (outStockType.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe())) {
                        sentSimpleOrderInfo.addOrderStatus(outStockType, 2131230887);
                    } else {
                        sentSimpleOrderInfo.addOrderStatus(outStockType, 2131230884);
                    }
                }
            } else {
                if (!(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue())) {
                    // This applies to unpaid orders other than invalid and sort orders.
                    if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                        // time is reused for the delivery time1 here. Grouping already used its
                        // earlier value, so this does not move the record to another day.
                        time = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null ? orderRecord.getDeliveryTimeX().time1 : 0;
                        String sendTimeDateToday = formatDeliveryDay(context, time);
                        // Whether the formatted day contains "+" selects which of the two
                        // drawables the chip uses.
                        if (sendTimeDateToday.contains("+")) {
                            sentSimpleOrderInfo.addOrderStatus(sendTimeDateToday, 2131230884);
                        } else {
                            sentSimpleOrderInfo.addOrderStatus(sendTimeDateToday, 2131230885);
                        }
                    }
                }
            }

            // The three debt lines are filled only for unpaid orders of these four types. All
            // three are cents divided by 100, e.g. 150050 shows as "1,500.5".
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
                    && (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue())) {
                sentSimpleOrderInfo.debtOne = context.getString(2131756436, decimalFormat.format(creditUsed / 100.0));
                //未付款_  挂账欠款
                sentSimpleOrderInfo.debtTwo = context.getString(2131756360, decimalFormat.format(debt / 100.0));
                //未付款_  欠款总额
                sentSimpleOrderInfo.debtThree = context.getString(2131756738, decimalFormat.format(debtTotal / 100.0));
            }
            // The lookup is rebuilt for every record. Items sharing a goodsMid keep the last one,
            // and it is looked up by the item note's gid.
            if (gidGrossProfitStaItems != null) {
                KeyValueMap<String, com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem> goodsMidGidGrossProfitGroupMap = new ArrayKeyValueMap<>();
                for (com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem item : gidGrossProfitStaItems) {
                    goodsMidGidGrossProfitGroupMap.put(item.goodsMid, item);
                }

                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {//显示销售金额,成本,毛利润,毛利率
                    List<ItemNote> itemNotes = orderRecord.itemNote;
                    double salesAmount = 0, costAmount = 0;
                    if (itemNotes != null) {
                        salesAmount = 0;
                        costAmount = 0;

                        for (ItemNote itemNote : itemNotes) {
                            com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem gidGrossProfit = goodsMidGidGrossProfitGroupMap.get(itemNote.getGid());
                            // A note whose gid has no entry contributes 0. A zero saleCount leaves
                            // the share at 0, which avoids dividing by zero.
                            int grossProfitSum = gidGrossProfit != null ? gidGrossProfit.saleCount : 0;
                            int sourceType = gidGrossProfit != null ? gidGrossProfit.sourceType : 0;
                            int period = gidGrossProfit != null ? gidGrossProfit.period : 0;

                            double rat = 0;
                            if (grossProfitSum != 0) {
                                // The share is this note's net over saleCount. Sales accumulate
                                // sourceType times the share, and cost accumulates period times
                                // the share. For example, net 3 of saleCount 10 gives 0.3; with
                                // sourceType 5000 and period 4000 that adds 1500 to sales and 1200
                                // to cost.
                                rat = MathUtils.divide2((double) itemNote.getNetX().intValue(), (double) grossProfitSum);
                            }

                            salesAmount = salesAmount + MathUtils.multiply2(sourceType, rat);
                            costAmount = costAmount + MathUtils.multiply2(period, rat);
                        }
                    }

                    // Profit is truncated to int before the rate is computed. The rate is a whole
                    // percent and is 0 when sales are 0. For example, sales 1500 and cost 1200
                    // give profit 300 and rate 20.
                    int profitSubtract = (int) MathUtils.subtract2(salesAmount, costAmount);
                    int comGrossProfitRate = salesAmount == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2(profitSubtract, salesAmount), 100.0);

                    // The casts truncate toward zero, so fractions of a cent are dropped.
                    sentSimpleOrderInfo.salesAmount = (int) salesAmount;
                    sentSimpleOrderInfo.costAmount = (int) costAmount;
                    sentSimpleOrderInfo.grossProfit = profitSubtract;
                    sentSimpleOrderInfo.grossProfitRate = comGrossProfitRate;
                }
            }
        }
        // Groups are emitted in first-seen day order, with no sorting by date.
        for (String dt : dateList) {
            list.addAll(map.get(dt));
        }
        return list;
    }

}
