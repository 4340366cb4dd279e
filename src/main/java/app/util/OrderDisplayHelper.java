package app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.AnchorInPeriod;
import com.evvilio.zennedor.model.CachePrinterItem;
import com.evvilio.zennedor.model.CacheTableItemCheckable;
import com.evvilio.zennedor.model.PaymentOrderInfo;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.network.api.OrderProfitsharingResponse;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.CacheBillingRecord;
import com.evvilio.network.api.bean.ConsumeStaMchResponse;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.NewPidStaMchResponse;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordStaResponse;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.ProfitsharingStaResponse;
import com.evvilio.network.api.bean.Recharge1StaResponse;
import com.evvilio.network.api.bean.RefundStaResponse;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemConsume;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import support.collection.ArrayMap;
import support.collection.SimpleArrayMap;

import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for order lists, cached prices and printers, settlement dates and request
 * signing.
 */
public class OrderDisplayHelper {
    @SuppressWarnings("unused")
    private static final String TAG = "p0";
    private static final String ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int DEFAULT_LENGTH = 12;
    private static final Random RANDOM = new SecureRandom();

    /**
     * roundWeightDown is applied before formatting. The pattern shows up to three decimals with no
     * grouping and drops trailing zeros, so 3.0 gives "3" and 2.5 gives "2.5".
     */
    public static String formatDecimal(String param,double value){
        DecimalFormat df = new DecimalFormat("####.###");
        df.setRoundingMode(RoundingMode.HALF_UP);
        double rd = OrderDisplayHelper.roundWeightDown(param,value);
        return df.format(rd);
    }

    /**
     * Returns the first item whose name equals tableNo, or null if none does. Item names must be
     * non-null.
     */
    public static ItemConsume findConsumeItem(List<ItemConsume> itemConsumeList, String tableNo) {
        for (ItemConsume itemConsume : itemConsumeList) {
            if (itemConsume.name.equals(tableNo)) {
                return itemConsume;
            }
        }
        return null;
    }

    /**
     * 32 characters (12 * 2 + 8) drawn uniformly from the 62-character alphabet using
     * SecureRandom.
     */
    public static String randomAlphanumeric() {
        char[] chars = new char[DEFAULT_LENGTH * 2 + 8];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = ALPHANUMERIC_CHARS.charAt(RANDOM.nextInt(ALPHANUMERIC_CHARS.length()));
        }
        return new String(chars);
    }


    /**
     * start is in epoch seconds and so is the result. The base time is 01:00:00.000 on the start
     * day in the default time zone. The monthDay and weekDay arrays are sorted in place, so the
     * caller's ConsumptionDetail is changed.
     */
    public static long nextPaymentTime(ConsumptionDetail consumptionDetail, long start) {
        Calendar calendarNext = Calendar.getInstance();
        calendarNext.setTimeInMillis(start * 1000L);
        calendarNext.set(Calendar.HOUR_OF_DAY, 1);
        calendarNext.set(Calendar.MINUTE, 0);
        calendarNext.set(Calendar.SECOND, 0);
        calendarNext.set(Calendar.MILLISECOND, 0);
        if (consumptionDetail.paymentDate != null) {
            if (consumptionDetail.paymentDate.monthDay != null) {
                Arrays.sort(consumptionDetail.paymentDate.monthDay);
            }
            if (consumptionDetail.paymentDate.weekDay != null) {
                Arrays.sort(consumptionDetail.paymentDate.weekDay);
            }
        }

        // With no prize id or no paymentDate, the start day at 01:00 is returned unchanged.
        // Otherwise monthDay takes precedence over weekDay, which takes precedence over
        // daysAfterIssued.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId()) && consumptionDetail.paymentDate != null) {
            // 没有有效的月结日、周结日和下单后天数时，直接使用起始时间
            if (((consumptionDetail.paymentDate.monthDay == null
                    || consumptionDetail.paymentDate.monthDay.length == 0 || consumptionDetail.paymentDate.monthDay[consumptionDetail.paymentDate.monthDay.length-1]>28)
                    && (consumptionDetail.paymentDate.weekDay == null
                    || consumptionDetail.paymentDate.weekDay.length == 0 || consumptionDetail.paymentDate.weekDay[consumptionDetail.paymentDate.weekDay.length-1]>6)
                    && consumptionDetail.paymentDate.daysAfterIssued == 0)) {
                return calendarNext.getTimeInMillis() / 1000L;
            }

            if (consumptionDetail.paymentDate.monthDay != null && consumptionDetail.paymentDate.monthDay.length >= 1) {
                int first = consumptionDetail.paymentDate.monthDay[0];
                int date = calendarNext.get(Calendar.DATE);
                // The comparison is strict, so a settlement day equal to today rolls forward. With
                // monthDay {5, 20}, a start on the 10th gives the 20th, and a start on the 20th
                // gives the 5th of next month.
                for (int i = 0; i < consumptionDetail.paymentDate.monthDay.length; i++) {
                    if (date < consumptionDetail.paymentDate.monthDay[i]) {
                        calendarNext.set(Calendar.DATE, consumptionDetail.paymentDate.monthDay[i]);
                        return calendarNext.getTimeInMillis() / 1000L;
                    }
                }
                // The month is advanced before the day is set, so the result falls in the
                // following month on its earliest listed day.
                calendarNext.add(Calendar.MONTH, +1);
                calendarNext.set(Calendar.DATE, first);
                return calendarNext.getTimeInMillis() / 1000L;
            }

            if (consumptionDetail.paymentDate.weekDay != null && consumptionDetail.paymentDate.weekDay.length >= 1) {
                int first = consumptionDetail.paymentDate.weekDay[0];
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 maps it onto the
                // 0..6 scale used by weekDay, and adding 1 maps it back.
                int weekDate = calendarNext.get(Calendar.DAY_OF_WEEK) - 1;
                for (int i = 0; i < consumptionDetail.paymentDate.weekDay.length; i++) {
                    if (weekDate < consumptionDetail.paymentDate.weekDay[i]) {
                        calendarNext.set(Calendar.DAY_OF_WEEK, consumptionDetail.paymentDate.weekDay[i] + 1);
                        return calendarNext.getTimeInMillis() / 1000L;
                    }
                }
                calendarNext.add(Calendar.WEEK_OF_YEAR, +1);
                calendarNext.set(Calendar.DAY_OF_WEEK, first + 1);
                return calendarNext.getTimeInMillis() / 1000L;
            }

            // Counted in whole days from the 01:00 base time, not from the exact start instant.
            calendarNext.add(Calendar.DAY_OF_YEAR, consumptionDetail.paymentDate.daysAfterIssued);
            return calendarNext.getTimeInMillis() / 1000L;
        }
        return calendarNext.getTimeInMillis() / 1000L;
    }

    public static CacheBillingRecord loadBillingRecordCache(String mchId, String goodsId) {
        // The key is the ids joined with a fixed suffix and no separator. It must match whatever
        // writes this entry, and changing the suffix makes previously stored records unreachable.
        String cacheKey = mchId + goodsId + "billing_record_2021_1_6";
        String cacheValue = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(cacheValue)) {
            return JsonUtil.parseJStr2Object(CacheBillingRecord.class, cacheValue);
        }
        return null;
    }

    public static CacheTableItemCheckable loadTableItemCache(String mchId, String tableNo) {
        // Must match the key under which the table item was written.
        String key = mchId+ tableNo;
        String cacheValue = CachePreference.INSTANCE.getString(key);
        if (!TextUtils.isEmpty(cacheValue)) {
            return JsonUtil.parseJStr2Object(CacheTableItemCheckable.class, cacheValue);
        }
        return null;
    }

    /**
     * Matches on id alone and returns the cached copy, not the argument. Returns null when nothing
     * is cached or no id matches. Cached items need non-null ids.
     */
    public static BillingRecord findBillingRecord(String mchId, String goods_id, BillingRecord billingRecord) {
        CacheBillingRecord cacheBillingRecord = loadBillingRecordCache(mchId, goods_id);
        if (cacheBillingRecord != null && cacheBillingRecord.billingRecordList != null && cacheBillingRecord.billingRecordList.size() > 0) {
            int i=0;
            for (;i<cacheBillingRecord.billingRecordList.size();i++){
                BillingRecord item = cacheBillingRecord.billingRecordList.get(i);
                if (item.id.equals(billingRecord.id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * For the JIAN unit the box price is used, otherwise uprice truncated to an int. When the
     * chosen source is null, price keeps its default. A null or empty pid is stored as "".
     */
    public static List<OrderGoodsPriceItem> buildPurchasePriceItems(String aid, String mchIdStr, List<ItemNote> itemNoteList, String pid) {
        List<OrderGoodsPriceItem>  orderGoodsPriceItems = new ArrayList<>();
        for (ItemNote itemNote : itemNoteList) {
            OrderGoodsPriceItem orderGoodsPriceItem = new OrderGoodsPriceItem();
            orderGoodsPriceItem.aid = aid;
            orderGoodsPriceItem.mchId = mchIdStr;
            orderGoodsPriceItem.type = OrderGoodsPriceItem.TYPE_PURCHASE;
            orderGoodsPriceItem.gid = itemNote.gid;

            if (GoodsItem.WeightUnit.JIAN.getValue().equals(itemNote.introduce)) {
                if (itemNote.tboxPrice != null) {
                    orderGoodsPriceItem.price = itemNote.tboxPrice;
                }
            } else {
                if (itemNote.uprice != null) {
                    orderGoodsPriceItem.price = itemNote.uprice.intValue();
                }
            }
            orderGoodsPriceItem.unit = itemNote.introduce;
            orderGoodsPriceItem.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(pid)) {
                orderGoodsPriceItem.pid = pid;
            } else {
                orderGoodsPriceItem.pid = "";
            }
            orderGoodsPriceItems.add(orderGoodsPriceItem);
        }
        return orderGoodsPriceItems;
    }

    /**
     * 保存 sn 打印机
     */
    public static void saveSnPrinters(String snpid, List<PrinterItem> dataList) {
        // Replaces the whole stored list for this snpid.
        String cacheKey = snpid + "sn_printer";
        CachePrinterItem cachePrinterItem = new CachePrinterItem();
        cachePrinterItem.dataList = dataList;
        String cacheValue = JsonUtil.parseObject2Str(cachePrinterItem);
        CachePreference.INSTANCE.setString(cacheKey, cacheValue);
    }

    /**
     * The period length is compared with the cached sortedSyncQueryTime, which is 0 without a
     * cache. Start 100 and end 400 with cache 250 gives (300, false). With cache 500 it gives
     * (500, true).
     */
    public static AnchorInPeriod buildAnchorInPeriod(long startTime, long endTime, SomeCache someCache) {
        long sortedSyncQueryTime = someCache == null ? 0 : someCache.sortedSyncQueryTime;
        long logicAnchorTime = endTime - startTime;
        if (logicAnchorTime >= sortedSyncQueryTime) {
            return new AnchorInPeriod(logicAnchorTime, false);
        }
        return new AnchorInPeriod(sortedSyncQueryTime, true);
    }

    public static void saveModifiedOrderPrices(EOrderModifyMchMixParam orderModifyMchMixParam) {
        List<OrderGoodsPriceItem> modifiedGoodsPriceItems = new ArrayList<>();
        if (orderModifyMchMixParam.sortedList != null) {
            for (GoodsSort goodsSort : orderModifyMchMixParam.sortedList) {
                // Only goods with a positive modified unit price are saved.
                if (goodsSort.getUpriceX() > 0) {
                    OrderGoodsPriceItem orderGoodsPriceItem = new OrderGoodsPriceItem();
                    orderGoodsPriceItem.aid = orderModifyMchMixParam.aid;
                    orderGoodsPriceItem.mchId = String.valueOf(orderModifyMchMixParam.mch_id);
                    orderGoodsPriceItem.type = OrderGoodsPriceItem.TYPE_ORDER;
                    orderGoodsPriceItem.gid = goodsSort.gid;
                    orderGoodsPriceItem.price = goodsSort.getUpriceX();
                    orderGoodsPriceItem.pid = TextUtils.isEmpty(orderModifyMchMixParam.pid) ? "" : orderModifyMchMixParam.pid;
                    modifiedGoodsPriceItems.add(orderGoodsPriceItem);
                }
            }
        }

        // Deduplication follows OrderGoodsPriceItem's equals and hashCode, and list order is not
        // kept.
        Set<OrderGoodsPriceItem> tempSet = new HashSet<>(modifiedGoodsPriceItems);
        List<OrderGoodsPriceItem> distinctGoods = new ArrayList<>(tempSet);
        // Stamped after deduplication, so timestamps taken at different milliseconds play no part
        // in which items count as equal.
        for (OrderGoodsPriceItem item : distinctGoods) {
            item.orderTime = System.currentTimeMillis();
        }

        DaoHelper.getInstance().saveOrderGoodsPriceItems(distinctGoods);
    }

    public static void saveSubShopPrinters(String mchIdStr, List<PrinterItem> dataList) {
        // Replaces the whole stored list for this shop id, under a suffix distinct from the sn
        // printer key.
        String cacheKey = mchIdStr + "sub_shop_mch_id_printer";
        CachePrinterItem cachePrinterItem = new CachePrinterItem();
        cachePrinterItem.dataList = dataList;
        String cacheValue = JsonUtil.parseObject2Str(cachePrinterItem);
        CachePreference.INSTANCE.setString(cacheKey, cacheValue);
    }

    /**
     * Unlike nextPaymentTime, this uses <=, so a settlement day equal to today counts as today.
     * monthDay wins over weekDay, and a positive daysAfterIssued gives a fixed text. With none of
     * these, the R.string.cancel text is returned. The arrays are sorted in place here too.
     */
    public static String describeSettlementDate(Context context, ConsumptionDetail consumptionDetail) {
        Calendar calendarToday = Calendar.getInstance();
        Calendar calendarPayment = (Calendar) calendarToday.clone();
        String dateDescribe = "";

        if (consumptionDetail.paymentDate != null) {
            if (consumptionDetail.paymentDate.monthDay != null) {
                Arrays.sort(consumptionDetail.paymentDate.monthDay);
            }
            if (consumptionDetail.paymentDate.weekDay != null) {
                Arrays.sort(consumptionDetail.paymentDate.weekDay);
            }
        }

        if (consumptionDetail.paymentDate != null
                && consumptionDetail.paymentDate.monthDay != null
                && consumptionDetail.paymentDate.monthDay.length >= 1) {
            int first = consumptionDetail.paymentDate.monthDay[0];
            int date = calendarToday.get(Calendar.DATE);
            boolean success = false;
            final String SPACE = " ";
            for (int i = 0; i < consumptionDetail.paymentDate.monthDay.length; i++) {
                if (date <= consumptionDetail.paymentDate.monthDay[i]) {
                    calendarPayment.set(Calendar.DATE, consumptionDetail.paymentDate.monthDay[i]);
                    success = true;
                    break;
                }
            }

            if (!success) {
                // 顺延一整个月
                calendarPayment.add(Calendar.MONTH, +1);
                calendarPayment.set(Calendar.DATE, first);
            }

            dateDescribe = "月结" + SPACE + describeRepaymentDate(calendarToday, calendarPayment);
        } else if (consumptionDetail.paymentDate != null
                && consumptionDetail.paymentDate.weekDay != null
                && consumptionDetail.paymentDate.weekDay.length >= 1) {
            int first = consumptionDetail.paymentDate.weekDay[0];
            //Sun  0 Mon 1 Tue 2 Wed 3 Thu 4 Fri 5 Sat 6
            int weekDate = calendarToday.get(Calendar.DAY_OF_WEEK) - 1;
            boolean success = false;
            final String SPACE = " ";

            for (int i = 0; i < consumptionDetail.paymentDate.weekDay.length; i++) {
                if (weekDate <= consumptionDetail.paymentDate.weekDay[i]) {
                    // 已经按星期排序了
                    calendarPayment.set(Calendar.DAY_OF_WEEK, consumptionDetail.paymentDate.weekDay[i] + 1);
                    success = true;
                    break;
                }
            }

            if (!success) {
                // 顺延一周
                calendarPayment.add(Calendar.WEEK_OF_YEAR, +1);
                calendarPayment.set(Calendar.DAY_OF_WEEK, first + 1);
            }
            dateDescribe = "周结" + SPACE + describeRepaymentDate(calendarToday, calendarPayment);
        } else if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.daysAfterIssued > 0) {
            dateDescribe = "按下单日结算";
        } else {
            dateDescribe = context.getString(R.string.cancel);
        }
        return dateDescribe;
    }

    /**
     * Every ItemNote here must carry a non-null uprice. Its fraction is dropped by intValue, and
     * the unit is not set.
     */
    public static List<OrderGoodsPriceItem> buildBasicPriceItems(String aid, String mchIdStr,
                                                                 List<ItemNote> itemNoteList, String pid) {
        List<OrderGoodsPriceItem>  orderGoodsPriceItems = new ArrayList<>();
        for (ItemNote itemNote : itemNoteList) {
            OrderGoodsPriceItem orderGoodsPriceItem = new OrderGoodsPriceItem();
            orderGoodsPriceItem.aid = aid;
            orderGoodsPriceItem.mchId = mchIdStr;
            orderGoodsPriceItem.type = OrderGoodsPriceItem.TYPE_PURCHASE;
            orderGoodsPriceItem.gid = itemNote.gid;
            orderGoodsPriceItem.price = itemNote.uprice.intValue();
            orderGoodsPriceItem.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(pid)) {
                orderGoodsPriceItem.pid = pid;
            } else {
                orderGoodsPriceItem.pid = "";
            }
            orderGoodsPriceItems.add(orderGoodsPriceItem);
        }
        return orderGoodsPriceItems;
    }

    // 生成签名，参数为内容参数
    public static String generateSign(Map<String, String> param, String key, String signType) throws Exception {
        // The signed string takes keys in natural String order and skips "sign" itself. Values are
        // trimmed, pairs with empty values are dropped, and "key=<key>" always comes last.
        // Example: {b:"2", a:" 1 ", c:""} with key K signs "a=1&b=2&key=K".
        Set<String> keySet = param.keySet();
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String k : keyArray) {
            if (k.equals("sign")) {
                continue;
            }
            String v = param.get(k).trim();
            if (v.length() > 0) {
                sb.append(k).append("=").append(v.trim()).append("&");
            }
        }
        sb.append("key=").append(key);
        // Both branches return uppercase hex. For HMAC-SHA256 the same key is both appended to the
        // string and used as the MAC key. Any other signType throws, so callers must pass exactly
        // "MD5" or "HMAC-SHA256".
        if ("MD5".equals(signType)) {
            return md5Hex(sb.toString()).toUpperCase();
        } else if ("HMAC-SHA256".equals(signType)) {
            return hmacSha256Hex(sb.toString(), key);
        } else {
            throw new Exception(String.format("Invalid sign_type: %s", signType));
        }
    }

    /**
     * orderRecords is sorted in place by finish time, then grouped by the yyyy-MM-dd day of
     * finishTime. Only the first entry of each day carries the day as timeTag, and even that is
     * left unset when the day is listed in automationTimeDescribes.
     */
    public static List<PaymentOrderInfo> buildPaymentOrderInfos(Context context,
                                                                List<OrderRecord> orderRecords,
                                                                List<String> automationTimeDescribes) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Records the days in first-seen, finish-time order, so the flattened result follows that
        // order rather than the map's iteration order.
        final List<String> orderedTimeTag = new ArrayList<>();   // 保证有序
        final List<PaymentOrderInfo> orderInfoList = new ArrayList<>();

        Collections.sort(orderRecords, new OrderRecord.FinishTimeComparator());  // 按完成时间排序
        SimpleArrayMap<String, List<PaymentOrderInfo>> perTimeTagMapToOrderRecords = new ArrayMap<>();

        for (OrderRecord orderRecord : orderRecords) {  // 已经排好序了
            String timeTag = DateUtils.format(simpleDateFormat, orderRecord.finishTime);
            List<PaymentOrderInfo> perDayPaymentOrderInfos = perTimeTagMapToOrderRecords.get(timeTag);
            PaymentOrderInfo paymentOrderInfo = new PaymentOrderInfo();
            if (perDayPaymentOrderInfos == null) {
                perDayPaymentOrderInfos = new ArrayList<>();
                perTimeTagMapToOrderRecords.put(timeTag, perDayPaymentOrderInfos);
                if (!automationTimeDescribes.contains(timeTag)) {
                    paymentOrderInfo.timeTag = timeTag;
                }
                orderedTimeTag.add(timeTag);
            }
            perDayPaymentOrderInfos.add(paymentOrderInfo);
            // 初始化数据
            paymentOrderInfo.name = orderRecord.name;
            paymentOrderInfo.orderTime = context.getString(R.string.template_action_to_target, timeTag);
            paymentOrderInfo.orderNumber = TextUtils.isEmpty(orderRecord.getOrderNo()) ? "" :
                    context.getString(R.string.pattern_order_amount, orderRecord.getOrderNo(), String.valueOf(orderRecord.getSerial()));

            String describe = CreateOrderMinusMchParam.PaymentTradeType.getDescribe(orderRecord.tag);
            if (describe != null) {
                SpannableString spannableString = new SpannableString(describe);
                // Only pre-received and prepaid trade types are drawn in red. Other known types
                // keep the plain text, and unknown types leave tradeType unset.
                if (orderRecord.tag == CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getValue() ||
                        orderRecord.tag == CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getValue()) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_text_color)),
                            0,spannableString.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                paymentOrderInfo.tradeType = spannableString;
            }

            // Each payment record overwrites the previous one, so the last record's amount is
            // shown, not a sum.
            int paymentAmount = 0;
            if (orderRecord.getPaymentRecord() != null) {
                for (PaymentRecord paymentRecord : orderRecord.getPaymentRecord()) {
                    paymentAmount = paymentRecord.amount;
                }
            }
            // The amount is divided by 100 and formatted with grouping and at most two decimals:
            // 123456 gives "1,234.56" and 150000 gives "1,500".
            paymentOrderInfo.paymentAmount = context.getString(R.string.template_payment_order_amount,
                    decimalFormat.format(paymentAmount / 100.0));
            paymentOrderInfo.orderRecord = orderRecord;  // 保证底层数据不丢失

            String orderStatus = CreateOrderMinusMchParam.WriteOffStatus.getDescribe(orderRecord.orderStatus);
            // The local-order badge is added before the write-off status.
            if (orderRecord.getLocalX()) {
                paymentOrderInfo.addOrderStatus(context.getString(R.string.local_order), R.drawable.shape_payment_order_status_complete);
            }
            if (!TextUtils.isEmpty(orderStatus)) {
                // Statuses are told apart by comparing description strings, so the written-off
                // badge depends on getDescribe returning the same text for both.
                if (orderStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe())) {
                    paymentOrderInfo.addOrderStatus(orderStatus, R.drawable.shape_payment_order_status_complete);
                } else {
                    paymentOrderInfo.addOrderStatus(orderStatus, R.drawable.shape_payment_order_status_normal);
                }
            }
        }

        for (String dateTag : orderedTimeTag) {
            List<PaymentOrderInfo> list = perTimeTagMapToOrderRecords.get(dateTag);
            orderInfoList.addAll(list);
        }

        return orderInfoList;
    }

    // 大写MD5
    public static String md5Hex(String src)
            throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] b = messageDigest.digest(src.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        String temp;
        for (byte aB : b) {
            // OR-ing 0x100 onto the masked byte always yields three hex digits, and substring(1,
            // 3) keeps the low two, so each byte becomes exactly two characters with its leading
            // zero kept: 0x0A gives "10a", then "0a".
            temp = Integer.toHexString(((int) aB) & 0xFF | 0x100);
            sb.append(temp.substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }

    // 大写HMAC-SHA256
    public static String hmacSha256Hex(String src, String key)
            throws Exception {
        Mac sha256 = Mac.getInstance("HmacSHA256");
        sha256.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        byte[] b = sha256.doFinal(src.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        String temp;
        for (byte aB : b) {
            // Same two-digit zero-padded encoding as md5Hex.
            temp = Integer.toHexString(((int) aB) & 0xFF | 0x100);
            sb.append(temp.substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Only the first occurrence of keyword is coloured. When isContains is false or keyword is
     * empty, the text is set without spans, and null text is passed straight through.
     */
    public static void highlightText(TextView textView, String originText, String keyword, boolean isContains, @ColorRes int colorRes) {
        if (originText != null) {
            SpannableString spanText = new SpannableString(originText);
            if (!TextUtils.isEmpty(keyword) && isContains) {
                int index = originText.indexOf(keyword);
                if (index >= 0) {
                    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorRes)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spanText);
        } else {
            textView.setText(originText);
        }
    }

    public static String shortDigest(String appKey, String goodsId, Long timestamp, String action) {
        // The parts are concatenated without separators, and a null timestamp becomes the text
        // "null". Only the first 10 characters are kept.
        String first10Hex = MathUtils.md5(appKey + goodsId + timestamp + action).substring(0, 10);
        return first10Hex;
    }

    /**
     * A cached response is reused only when its version stamp matches exactly and both times are
     * equal. Long.equals means a null startTime or endTime argument never matches.
     */
    public static boolean isMatchingOrderRecordSta(OrderRecordStaResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202011220708") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isMatchingOrderRecordSta, with this response's own version stamp.
     */
    public static boolean isMatchingRecharge1Sta(Recharge1StaResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("201909180708")
                && param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isMatchingOrderProfitsharing(OrderProfitsharingResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202004170708") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isMatchingProfitsharingSta(ProfitsharingStaResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202004180708") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isMatchingConsumeStaMch(ConsumeStaMchResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202002111201") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isMatchingNewPidStaMch(NewPidStaMchResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202003121701") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isMatchingRefundSta(RefundStaResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("2019091808") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }
}
