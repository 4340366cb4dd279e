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

import com.evvilio.zennedor.common.helper.DaoHelper;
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

import d3.f.a;
import d3.f.i;

import app.order.print.SortOrderUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Builds the list rows for order records, merging them into date groups and attaching time tags,
 * amounts and status tags according to order type and status.
 */
public class OrderDisplayHelper {
    private static final String TAG = "p0";
    private static final int DEFAULT_LENGTH = 12;
    //RSA 填充方式
    private static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 创建订单数据
     * hasTimeTagIds:已经显示过时间标签的日期，这些日期不再设置时间标签
     */
    public static List<SimpleOrderInfo> buildOrderInfoList(Context context, List<OrderRecord> orderList, List<String> hasTimeTagIds, boolean setFinishTime, ActivityBrief activity, Long mchId) {
        //价格的显示格式是结尾不是0，则显示结尾不是零的数字，否则不显示
        DecimalFormat priceFormat = new DecimalFormat("#,###.##");
        //设置舍入模式为向下舍入
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
        //按出现顺序记录的日期
        List<String> timeTags = new ArrayList<>();
        //结果列表
        List<SimpleOrderInfo> infoList = new ArrayList<>();
        //按日期分组的数据
        i<String, List<SimpleOrderInfo>> timeTagGroup = new a<>();
        for (OrderRecord orderRecord : orderList) {
            // The grouping date is finishTime when setFinishTime is true. Otherwise it is the
            // delivery time2, or 0 when that is absent. All orders without a delivery time then
            // share the date formatted from 0.
            long timestamp = orderRecord.finishTime;
            final long time2;
            if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                time2 = orderRecord.getDeliveryTimeX().time2;
            } else {
                time2 = 0;
            }
            if (!setFinishTime) {
                timestamp = time2;
            }
            final String headerDate = DateUtils.format("yyyy-MM-dd", timestamp);
            List<SimpleOrderInfo> dateGroup = timeTagGroup.get(headerDate);
            //将数据放入集合
            SimpleOrderInfo orderInfo = new SimpleOrderInfo();
            //如果没有相应的日期分组，则创建
            if (dateGroup == null) {
                dateGroup = new ArrayList<>();
                timeTagGroup.put(headerDate, dateGroup);
                // A date listed in hasTimeTagIds gets its group but no tag. hasTimeTagIds is only
                // read here, never updated. A null list means every new date is tagged.
                if (hasTimeTagIds == null || !hasTimeTagIds.contains(headerDate)) {
                    //放立日期标签
                    orderInfo.timeTag = headerDate;
                }
                // timeTags keeps dates in order of first appearance. The final merge uses this
                // order.
                timeTags.add(headerDate);
            }
            dateGroup.add(orderInfo);
            int receivables = 0;
            int received = 0;
            int debt = 0;
            int creditUsed = 0;
            //定金数额
            int deposit = 0;
            int debtTotal = 0;
            //分类读取价格信息
            List<ItemSend> itemSends = orderRecord.getItemSend();
            if (itemSends != null) {

                for (ItemSend itemSend : itemSends) {
                    // All amounts are in cents. If a name appears more than once, the last entry
                    // wins. Names that match nothing are ignored, and unlisted amounts stay 0.
                    if (ItemSend.deposit.equals(itemSend.name)) {
                        //定金数额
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
            //订单总价钱
            String orderTotalPrice = priceFormat.format((orderRecord.getPrice() + deposit) / 100.00);
            //种类数量
            int goodsKindNumber;
            //商品件数数量
            int goodsQuantity;
            //代售单据从本地数据库统计
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                // For these types the counts come from the local database, not from itemNote. The
                // long counts are cast to int.
                goodsKindNumber = (int) DaoHelper.getInstance().countGoodsKinds(orderRecord.orderId);
                goodsQuantity = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]);
            } else {
                //获取所有的ItemNote
                List<String> goodsIdList = new ArrayList<>();
                List<ItemNote> itemNotes = orderRecord.getItemNote();
                if (itemNotes != null) {
                    for (ItemNote itemNote : itemNotes) {
                        //计算商品类别，去除重复的商品标识
                        if (!goodsIdList.contains(itemNote.getGid())) {
                            goodsIdList.add(itemNote.getGid());
                        }
                    }
                }
                //商品类别数量
                goodsKindNumber = goodsIdList.size();
                //商品数量
                goodsQuantity = itemNotes == null ? 0 : itemNotes.size();
            }

            //出库单的名称是订单单号
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                //订单名称
                orderInfo.name = orderRecord.getOrderNo();
            } else {
                //订单名称
                orderInfo.name = orderRecord.name;
            }
            //备注
            orderInfo.note = orderRecord.note;
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                String relativeTime = FormatHelper.formatRelativeTime(context, orderRecord.finishTime);
                SpannableString span = new SpannableString(relativeTime);
                //颜色
                int colorRed = ContextCompat.getColor(context, 2131100165);
                span.setSpan(new ForegroundColorSpan(colorRed), 0, span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                orderInfo.orderTime = span;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                // Without a delivery time2, orderTime is not set for these types.
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    String format = DateUtils.format("yyyy-MM-dd", orderRecord.getDeliveryTimeX().time2);
                    String deliverTime = context.getString(2131756381, format);
                    orderInfo.orderTime = new SpannableString(deliverTime);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                //订单时间(创建时间)
                String orderTimeText = context.getString(2131756367, DateUtils.format("yyyy-MM-dd HH:mm", orderRecord.finishTime));
                orderInfo.orderTime = new SpannableString(orderTimeText);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                String paytypeName = OutStockType.getDescribe(orderRecord.getPaytype());
                String orderTimeText = context.getString(2131756576, paytypeName == null ? "" : paytypeName);
                orderInfo.orderTime = new SpannableString(orderTimeText);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                String paytypeName = InStockType.getDescribe(orderRecord.getPaytype());
                String orderTimeText = context.getString(2131756448, paytypeName == null ? "" : paytypeName);
                orderInfo.orderTime = new SpannableString(orderTimeText);
            } else {
                // headerDate here is the delivery date when setFinishTime is false, not the finish
                // date.
                String orderTimeText = context.getString(2131756367, headerDate);
                orderInfo.orderTime = new SpannableString(orderTimeText);
            }
            String orderNumber = "";
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                //地址
                if (orderRecord.getAddress() != null) {
                    // Out-stock orders show the address in the order-number slot. A null address
                    // is formatted as an empty string.
                    orderNumber = orderRecord.getAddress();
                }
                orderInfo.orderNumber = context.getString(2131756353, orderNumber);
            } else {
                if ((orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue())
                        && orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                    // The gzh_appid text takes precedence. The order number and serial are used
                    // only when it yields nothing and orderNo is non-empty. Otherwise orderNumber
                    // stays "".
                    orderNumber = context.getString(2131756556, orderRecord.getCustomerInfoX().gzh_appid);
                }
                //没有其它内容时，显示单号
                if (TextUtils.isEmpty(orderNumber) && !TextUtils.isEmpty(orderRecord.getOrderNo())) {
                    //订单编号
                    orderNumber = context.getString(2131756558, orderRecord.getOrderNo(), String.valueOf(orderRecord.getSerial()));
                }
                orderInfo.orderNumber = orderNumber;
            }
            //显示报价单有效期时间
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                long startTime = 0;
                long endTime = 0;
                if (orderRecord.getDeliveryTimeX() != null) {
                    if (orderRecord.getDeliveryTimeX().time3 != null) {
                        //开始时间
                        startTime = orderRecord.getDeliveryTimeX().time3;
                    }
                    if (orderRecord.getDeliveryTimeX().time4 != null && orderRecord.getDeliveryTimeX().time4 > 0) {
                        //结束时间
                        endTime = orderRecord.getDeliveryTimeX().time4 - 1;
                    }
                }
                // A missing start or end is formatted from timestamp 0. The validity text is built
                // even when neither bound is set.
                orderInfo.validity = context.getString(2131759697, DateUtils.format("yyyy-MM-dd", startTime), DateUtils.format("yyyy-MM-dd", endTime));
            }
            //名称前的图标取决于是否使用了优惠券
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                orderInfo.drawableIdBeforeName = orderRecord.wxCouponUse ? 2131231123 : 2131231096;
            }

            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() && orderRecord.getSortedModeX()) {
                //拼接文字和颜色
                final String phrase = context.getString(2131757604);
                final String phrasePrefix = context.getString(2131756420, goodsKindNumber, goodsQuantity);
                final String orderType = phrasePrefix + "(" + phrase + ")";

                final SpannableString spannable = new SpannableString(orderType);
                int colorPurplish = ContextCompat.getColor(context, 2131100058);
                int index = orderType.indexOf(phrase);
                // The colour span stops at length - 1, so the closing ")" keeps the default
                // colour. indexOf takes the first occurrence of the phrase in the whole text.
                spannable.setSpan(new ForegroundColorSpan(colorPurplish), index, spannable.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                //显示种类和货品件数
                orderInfo.goodsTypeNumber = spannable;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                String orderTypeText = context.getString(2131756579, orderRecord.getName());
                orderInfo.goodsTypeNumber = new SpannableString(orderTypeText);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                String orderTypeText = context.getString(2131756451, orderRecord.getName());
                orderInfo.goodsTypeNumber = new SpannableString(orderTypeText);
            } else {
                //显示种类和货品件数
                String orderTypeText = context.getString(2131756420, goodsKindNumber, goodsQuantity);
                orderInfo.goodsTypeNumber = new SpannableString(orderTypeText);
            }
            //代售数据源
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                orderInfo.dataSource = orderRecord.getContent();
            }

            //中间区域显示文字信息
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PrTestReportOrder.getValue()) {
                // These types show no amount in the middle area.
                orderInfo.orderTotalPrice = null;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                //只有今日或明日才显示
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    if (DateUtils.inToday(orderRecord.getDeliveryTimeX().time2)) {
                        //今日
                        String text = context.getString(2131759527);
                        SpannableStringBuilder today = new SpannableStringBuilder(text);
                        int color = ContextCompat.getColor(context, 2131100195);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        int size = DensityUtils.dpToPx(context, 18);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);

                        today.setSpan(foregroundColorSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        today.setSpan(styleSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        today.setSpan(absoluteSizeSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        orderInfo.orderTotalPrice = today;
                    } else if (DateUtils.inTomorrow(orderRecord.getDeliveryTimeX().time2)) {
                        //明日
                        String text = context.getString(2131759549);
                        SpannableStringBuilder tommorrow = new SpannableStringBuilder(text);
                        int color = ContextCompat.getColor(context, 2131099886);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        int size = DensityUtils.dpToPx(context, 18);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);

                        tommorrow.setSpan(foregroundColorSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tommorrow.setSpan(styleSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tommorrow.setSpan(absoluteSizeSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        orderInfo.orderTotalPrice = tommorrow;
                    } else {
                        orderInfo.orderTotalPrice = null;
                    }
                } else {
                    orderInfo.orderTotalPrice = null;
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue()) {
                //大于0、小于0和等于0分别显示不同的文字
                final int priceInt = (int) orderRecord.getPrice();
                final String price;
                if (priceInt > 0) {
                    price = context.getString(2131756473,
                            "+" + priceFormat.format(MathUtils.divide2(priceInt, 100d))) + "元";
                } else if (priceInt < 0) {
                    price = context.getString(2131756467, priceFormat.format(MathUtils.divide2(priceInt, 100d))) + "元";
                } else {
                    price = context.getString(2131757246);
                }
                orderInfo.orderTotalPrice = new SpannableStringBuilder(price);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                //出库单无总金额
                orderInfo.orderTotalPrice = null;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                //入库单无总金额
                orderInfo.orderTotalPrice = null;
            } else {
                // Every type not listed above shows the floored total including the deposit.
                orderInfo.orderTotalPrice = new SpannableStringBuilder(orderTotalPrice);
            }
            //订单的相关数据
            orderInfo.orderRecord = orderRecord;
            //按订单类型添加类型标签
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131758744), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131755894), 2131230887);
                //作废订单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131757203), 2131230887);
                //退货模式
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131758669), 2131230887);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131759097), 2131230890);
                //采购单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131758448), 2131230890);
                //批量采购单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131755362), 2131230890);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131757487), 2131230888);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131757148), 2131230888);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131759105), 2131230888);
                //入库单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131756886), 2131230887);
                //入库退货单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131756903), 2131230887);
                //回单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131758549), 2131230887);
                //付款单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(2131758086), 2131230887);
            }
            //按订单类型添加订单状态
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                //已收部分款项
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    orderInfo.addOrderStatus(context.getString(2131758042), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                    orderInfo.addOrderStatus(context.getString(2131759650), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                    orderInfo.addOrderStatus(context.getString(2131758564), 2131230887);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                //已付部分款项
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    orderInfo.addOrderStatus(context.getString(2131758040), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() || orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatus.Unpaid.getValue()) {
                    orderInfo.addOrderStatus(context.getString(2131759648), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                    orderInfo.addOrderStatus(context.getString(2131755228), 2131230887);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                //添加处理状态
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue()) {
                    orderInfo.addOrderStatus(context.getString(2131759655), 2131230884);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {
                    orderInfo.addOrderStatus(context.getString(2131755229), 2131230887);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                    orderInfo.addOrderStatus(context.getString(2131755224), 2131230887);
                } else {
                    //筛选没有取消的商品
                    WhereCondition whereCondition = DaoHelper.getInstance().getGoodsSortDao().queryBuilder().or(GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull());
                    //代售单所有商品的数量
                    final int quantity = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]);
                    //没有取消的商品的数量
                    final int validQuantity = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition});
                    //没有取消并且已分拣的商品的数量
                    final WhereCondition sortedWhereCondition = GoodsSortDao.Properties.SortedStatus.eq(true);
                    final int soldQuantity = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition, sortedWhereCondition});
                    // validQuantity == validQuantity - soldQuantity holds only when soldQuantity
                    // is 0. validQuantity == 0 is tested first, so an order whose goods are all
                    // cancelled shows Unsorted rather than Sorted, even though 0 == 0 would also
                    // match the next branch.
                    if (validQuantity == 0 || (validQuantity == validQuantity - soldQuantity)) {
                        orderInfo.addOrderStatus(GoodsSort.SortStatus.Unsorted.getDescribe(), 2131230891);
                    } else if (validQuantity == soldQuantity) {
                        orderInfo.addOrderStatus(GoodsSort.SortStatus.Sorted.getDescribe(), 2131230889);
                    } else {
                        orderInfo.addOrderStatus(GoodsSort.SortStatus.Started.getDescribe(), 2131230892);
                    }

                    // quantity includes cancelled goods, so the 2000 limit applies to all sort
                    // records of the order. Above it, or without activity or mchId, sortStaList is
                    // left unset and no per-goods query runs for this row.
                    if (quantity <= 2000 && activity != null && mchId != null && (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode() || activity.isPorkWholesaleDistributionMode())) {
                        String printUnit = UnitUtils.getPrintUnit(activity, orderRecord.getPid());
                        List<GoodsSort> goodsSorts = DaoHelper.getInstance().findGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition});
                        if (goodsSorts.size() > 0) {
                            //逐件展开显示或者显示汇总信息
                            List<String> sortStaList = new ArrayList<>();
                            // When psfFree carries no piece mode, MultiPieceMode is assumed. In
                            // that case the summary branch is taken.
                            if (PieceMode.SinglePieceMode.getValue().equals(ActivityBrief.PsfFreeField.getPieceMode(activity.getPsfFree(), PieceMode.MultiPieceMode.getValue()))) {
                                //单件模式下按单个进行数据的展示
                                if ((activity.isPoultrySortMode() || activity.isStoreMode()
                                        || activity.isPorkWholesaleDistributionMode())) {
                                    sortStaList.addAll(SortOrderUtil.buildPrintLines(goodsSorts, printUnit, activity, mchId));
                                } else {
                                    List<GoodsSummary> goodsSummaries = SortOrderUtil.buildSummaryByMch(goodsSorts, mchId);
                                    for (GoodsSummary summary : goodsSummaries) {
                                        sortStaList.add(summary.formatLabel(activity.getActivityMode(), printUnit, " "));
                                    }
                                }
                            } else {
                                //其它模式显示汇总信息
                                List<GoodsSummary> goodsSummaries = SortOrderUtil.buildSummaryByMch(goodsSorts, mchId);
                                for (GoodsSummary summary : goodsSummaries) {
                                    sortStaList.add(summary.formatLabel(activity.getActivityMode(), printUnit, " "));
                                }
                            }

                            orderInfo.sortStaList = sortStaList;
                        }
                    }
                }
                //代售单审核状态
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                    if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue() ||
                            orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()) {
                        orderInfo.addOrderStatus(context.getString(2131755297), 2131230887);
                    } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Pending.getValue()) {
                        orderInfo.addOrderStatus(context.getString(2131758101), 2131230889);
                    }
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                long endTime = 0;
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time4 != null) {
                    //结束时间
                    endTime = orderRecord.getDeliveryTimeX().time4;
                }
                long cuttentTime = DateUtils.getCurrentTime();
                //判断是否结束
                if (cuttentTime < endTime) {
                    orderInfo.addOrderStatus(context.getString(2131759696), 2131230884);
                } else {
                    orderInfo.addOrderStatus(context.getString(2131756150), 2131230887);
                }
            }

            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                //付款或回单
                List<PaymentRecord> paymentRecords = orderRecord.getPaymentRecord();
                // paymentPrice ends with the amount of the last record in the list; earlier
                // records are overwritten, not added. A null or empty list shows "0".
                int paymentPrice = 0;
                if (paymentRecords != null) {
                    for (PaymentRecord paymentRecord : paymentRecords) {
                        paymentPrice = paymentRecord.amount;
                    }
                }
                //设置支付标签
                String tag = CreateOrderMinusMchParam.PaymentTradeType.getDescribe(orderRecord.tag);
                if (tag != null) {
                    // This replaces the kinds/quantity text set above, but only when the tag has a
                    // description. Otherwise the earlier text stays.
                    orderInfo.goodsTypeNumber = new SpannableString(tag);
                }
                //设置付款金额
                String payCount = priceFormat.format(paymentPrice / 100.00);
                // This replaces whatever orderTotalPrice the earlier type checks set for this
                // order.
                orderInfo.orderTotalPrice = new SpannableStringBuilder(payCount);
                //核销状态
                String status = CreateOrderMinusMchParam.WriteOffStatus.getDescribe(orderRecord.orderStatus);

                // The local tag is added before the write-off tag, so it appears first.
                if (orderRecord.getLocalX()) {
                    orderInfo.addOrderStatus(context.getString(2131757746), 2131230887);
                }
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe())) {
                        orderInfo.addOrderStatus(status, 2131230887);
                    } else {
                        orderInfo.addOrderStatus(status, 2131230884);
                    }
                }
            } else {
                // InvalidMode and SortOrder never get the time-gap tag. A missing time1 is passed
                // as 0.
                if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() && orderRecord.orderType != CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                    if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                        long deliveryTime = 0;
                        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null) {
                            deliveryTime = orderRecord.getDeliveryTimeX().time1;
                        }
                        //描述时间状态
                        final String timeGap = describeTimeGap(context, deliveryTime);
                        // The background depends only on whether the text contains "+".
                        if (timeGap.contains("+")) {
                            orderInfo.addOrderStatus(timeGap, 2131230884);
                        } else {
                            orderInfo.addOrderStatus(timeGap, 2131230885);
                        }

                    }
                }
            }

            //未收款时显示赊账、欠款和总欠款
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue())) {
                orderInfo.debtOne = context.getString(2131756436, priceFormat.format((creditUsed / 100.0)));
                orderInfo.debtTwo = context.getString(2131756360, priceFormat.format((debt / 100.0)));
                orderInfo.debtThree = context.getString(2131756738, priceFormat.format((debtTotal / 100.0)));
            }
        }

        //按日期顺序合并数据
        for (String timeStamp : timeTags) {
            List<SimpleOrderInfo> orders = timeTagGroup.get(timeStamp);
            infoList.addAll(orders);
        }
        return infoList;
    }

}
