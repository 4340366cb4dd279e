/*
 * Static helpers for the order screens: they turn OrderRecord lists into row models, work out
 * settlement and repayment dates, keep small JSON caches, record goods price history, sign request
 * parameters and color parts of TextView text. The row builders walk the records once and keep one
 * list of rows per yyyy-MM-dd key in an ArrayMap. They note each date the first time it is seen in
 * a separate list and flatten the groups in that order, because ArrayMap does not iterate in
 * insertion order. Each cache writer has a reader that must build the same key, usually an id plus
 * a fixed suffix, through CachePreference and JsonUtil. Weight helpers convert between a
 * gram-based value and the unit picked by GoodsItem.NumberUnit.
 */
package app.util;

import android.text.method.LinkMovementMethod;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.inputmethod.InputMethodManager;
import android.view.View;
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
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.ItemSend;
import com.evvilio.poultry.model.GoodsSummary;
import app.order.print.SortOrderUtil;
import org.greenrobot.greendao.query.WhereCondition;

import com.evvilio.zennedor.model.CachePayAccount;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LabelPrint;
import com.evvilio.zennedor.model.LocalSmallMchUpgradeInfo;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.model.ScoreBusinessData;
import com.evvilio.zennedor.model.TableItemCheckable;
import com.evvilio.common.usb.UsbItem;
import com.evvilio.network.api.bean.ConsumeStaResponse;
import com.evvilio.network.api.bean.Recharge1StaMchResponse;
import com.evvilio.network.api.bean.Recharge2StaResponse;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import java.util.Iterator;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import com.evvilio.zennedor.model.CheckableOrderInfo;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderStatus;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderStatusNew;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderType;
import com.evvilio.network.param.CreateOrderMinusMchParam.PaymentTradeType;
import com.evvilio.network.param.CreateOrderMinusMchParam.WriteOffStatus;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.RouteIndex;
import com.evvilio.common.model.enums.ClientSortWay;
import com.evvilio.network.api.bean.MchMSort;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.store.model.ConsumptionEntry;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import app.order.print.GoodsSortUtils;
import app.main.data.model.GroupKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import okhttp3.RequestBody;
import org.greenrobot.greendao.query.QueryBuilder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ProjectOption;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.response.data.AppidItem;
import com.evvilio.network.response.data.TableHeaderCheckable;
import com.evvilio.network.response.data.TableListCheckable;
import com.evvilio.network.response.data.TableTailCheckable;
import androidx.annotation.NonNull;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.MediaType;

/**
 * All members are static and the class keeps no per-object state; the only shared mutable object
 * is the SecureRandom used by randomAlphanumeric.
 */
public class OrderDisplayHelper {
    @SuppressWarnings("unused")
    private static final String TAG = "p0";
    /**
     * Alphabet for randomAlphanumeric: ten digits, 26 lowercase and 26 uppercase letters, 62
     * symbols in all, so each drawn character is one of 62 equally likely values.
     */
    private static final String ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int DEFAULT_LENGTH = 12;
    /**
     * One SecureRandom shared by every call of randomAlphanumeric, so each call does not create
     * and seed a generator of its own.
     */
    private static final Random RANDOM = new SecureRandom();

    /**
     * Passes value through roundWeightDown, which picks a divisor from the unit named by param,
     * then prints the result with at most three fraction digits, rounding half up, dropping
     * trailing zeros and using no grouping separator. For example, a converted 1.2345 prints as
     * 1.235 and 2.0 prints as 2.
     */
    public static String formatDecimal(String param,double value){
        DecimalFormat df = new DecimalFormat("####.###");
        df.setRoundingMode(RoundingMode.HALF_UP);
        double rd = OrderDisplayHelper.roundWeightDown(param,value);
        return df.format(rd);
    }

    /**
     * Linear scan that returns the first ItemConsume whose name equals tableNo, or null when none
     * does. Every item's name must be non-null because equals is called on it; a null tableNo
     * simply never matches.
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
     * Builds a 32-character string, since DEFAULT_LENGTH × 2 + 8 = 12 × 2 + 8, by drawing each
     * character on its own from the 62-symbol alphabet with the shared SecureRandom.
     */
    public static String randomAlphanumeric() {
        char[] chars = new char[DEFAULT_LENGTH * 2 + 8];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = ALPHANUMERIC_CHARS.charAt(RANDOM.nextInt(ALPHANUMERIC_CHARS.length()));
        }
        return new String(chars);
    }


    /**
     * Returns the next settlement moment as epoch seconds, starting from start, which is also in
     * epoch seconds. Month days take priority over week days, which take priority over
     * daysAfterIssued. A configured day must be strictly after the start day, so a settlement day
     * equal to the start day moves on to the next one. The day arrays of paymentDate are sorted in
     * place, so the caller's ConsumptionDetail is changed.
     */
    public static long nextPaymentTime(ConsumptionDetail consumptionDetail, long start) {
        Calendar calendarNext = Calendar.getInstance();
        // Seconds are scaled to milliseconds for Calendar, and the time of day is then pinned to
        // 01:00:00.000 in the default time zone, so every result this method returns falls at that
        // hour.
        calendarNext.setTimeInMillis(start * 1000L);
        calendarNext.set(Calendar.HOUR_OF_DAY, 1);
        calendarNext.set(Calendar.MINUTE, 0);
        calendarNext.set(Calendar.SECOND, 0);
        calendarNext.set(Calendar.MILLISECOND, 0);
        // Sorting is needed because the loops below take the first configured day later than the
        // current one and wrap around to element 0 as the smallest day; unsorted input would pick
        // the wrong day.
        if (consumptionDetail.paymentDate != null) {
            if (consumptionDetail.paymentDate.monthDay != null) {
                Arrays.sort(consumptionDetail.paymentDate.monthDay);
            }
            if (consumptionDetail.paymentDate.weekDay != null) {
                Arrays.sort(consumptionDetail.paymentDate.weekDay);
            }
        }

        // Both a non-empty prize id and a paymentDate are needed for any schedule; without either,
        // control falls to the final return, which gives the start day at 01:00.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId()) && consumptionDetail.paymentDate != null) {
            // 没有有效的月结日、周结日和下单后天数时，直接使用起始时间
            if (((consumptionDetail.paymentDate.monthDay == null
                    || consumptionDetail.paymentDate.monthDay.length == 0 || consumptionDetail.paymentDate.monthDay[consumptionDetail.paymentDate.monthDay.length-1]>28)
                    && (consumptionDetail.paymentDate.weekDay == null
                    || consumptionDetail.paymentDate.weekDay.length == 0 || consumptionDetail.paymentDate.weekDay[consumptionDetail.paymentDate.weekDay.length-1]>6)
                    && consumptionDetail.paymentDate.daysAfterIssued == 0)) {
                // Reached when month days are missing or end above 28, week days are missing or
                // end above 6, and daysAfterIssued is 0. Because the arrays are sorted, the last
                // element is the largest, so one comparison checks each whole list.
                return calendarNext.getTimeInMillis() / 1000L;
            }

            // Month days win whenever the array is non-empty, even if weekDay is set too. Example:
            // a start on the 15th with days {1, 15, 25} returns the 25th at 01:00, because 15 is
            // not strictly greater than 15.
            if (consumptionDetail.paymentDate.monthDay != null && consumptionDetail.paymentDate.monthDay.length >= 1) {
                int first = consumptionDetail.paymentDate.monthDay[0];
                int date = calendarNext.get(Calendar.DATE);
                for (int i = 0; i < consumptionDetail.paymentDate.monthDay.length; i++) {
                    if (date < consumptionDetail.paymentDate.monthDay[i]) {
                        calendarNext.set(Calendar.DATE, consumptionDetail.paymentDate.monthDay[i]);
                        return calendarNext.getTimeInMillis() / 1000L;
                    }
                }
                // No configured day lies after the current date, so move one month ahead and then
                // overwrite the date with the smallest configured day; a start on the 26th with
                // {1, 15, 25} gives the 1st of next month.
                calendarNext.add(Calendar.MONTH, +1);
                calendarNext.set(Calendar.DATE, first);
                return calendarNext.getTimeInMillis() / 1000L;
            }

            // Week days are used only when no month day is set. They are numbered 0 for Sunday
            // through 6 for Saturday, one less than Calendar's DAY_OF_WEEK constants, which is why
            // 1 is subtracted from the current value and added back when setting.
            if (consumptionDetail.paymentDate.weekDay != null && consumptionDetail.paymentDate.weekDay.length >= 1) {
                int first = consumptionDetail.paymentDate.weekDay[0];
                int weekDate = calendarNext.get(Calendar.DAY_OF_WEEK) - 1;
                for (int i = 0; i < consumptionDetail.paymentDate.weekDay.length; i++) {
                    if (weekDate < consumptionDetail.paymentDate.weekDay[i]) {
                        // Example: a start on Wednesday, weekDate 3, with week days {1, 5} sets
                        // DAY_OF_WEEK to 6, the Friday of the same calendar week, at 01:00.
                        calendarNext.set(Calendar.DAY_OF_WEEK, consumptionDetail.paymentDate.weekDay[i] + 1);
                        return calendarNext.getTimeInMillis() / 1000L;
                    }
                }
                // No later week day this week, so move one week ahead and set the smallest
                // configured day; days {1, 2} from a Wednesday give the following Monday.
                calendarNext.add(Calendar.WEEK_OF_YEAR, +1);
                calendarNext.set(Calendar.DAY_OF_WEEK, first + 1);
                return calendarNext.getTimeInMillis() / 1000L;
            }

            // Reached only when both day lists are null or empty and daysAfterIssued is not 0, so
            // the result is the start day at 01:00 plus that many days; 3 turns a Monday start
            // into Thursday.
            calendarNext.add(Calendar.DAY_OF_YEAR, consumptionDetail.paymentDate.daysAfterIssued);
            return calendarNext.getTimeInMillis() / 1000L;
        }
        // Fallback for a missing prize id or paymentDate: the start day with its time pinned to
        // 01:00.
        return calendarNext.getTimeInMillis() / 1000L;
    }

    /**
     * Reads the billing-record list cached for one pair of ids. The key is the two ids joined
     * directly with a fixed suffix, the same layout saveBillingRecord and removeBillingRecord
     * build, so all three must change together. An absent or empty string gives null; otherwise
     * the JSON is parsed into CacheBillingRecord.
     */
    public static CacheBillingRecord loadBillingRecordCache(String mchId, String goodsId) {
        String cacheKey = mchId + goodsId + "billing_record_2021_1_6";
        String cacheValue = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(cacheValue)) {
            return JsonUtil.parseJStr2Object(CacheBillingRecord.class, cacheValue);
        }
        return null;
    }

    /**
     * Reads a cached column configuration stored under mchId followed directly by tableNo.
     * saveTableItemCheckables writes this key, and the getTable…Items methods read it with their
     * fixed table names. Returns null when nothing is stored.
     */
    public static CacheTableItemCheckable loadTableItemCache(String mchId, String tableNo) {
        String key = mchId+ tableNo;
        String cacheValue = CachePreference.INSTANCE.getString(key);
        if (!TextUtils.isEmpty(cacheValue)) {
            return JsonUtil.parseJStr2Object(CacheTableItemCheckable.class, cacheValue);
        }
        return null;
    }

    /**
     * Looks up billingRecord by id in the cached list for mchId and goods_id and returns the
     * cached instance, not the argument. Returns null when the cache is missing or empty or holds
     * no record with that id. Cached ids must be non-null because equals is called on them.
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
     * Turns each ItemNote into a purchase-type price-history row tagged with aid, mchIdStr and
     * pid. The unit decides which price is stored: for the JIAN unit the box price tboxPrice,
     * otherwise uprice truncated to int. When the chosen price is null the row keeps
     * OrderGoodsPriceItem's default price. The rows are returned, not saved.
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
            // Each row is stamped with the wall-clock time in milliseconds at the moment it is
            // built, so rows of one call can differ by a few milliseconds.
            orderGoodsPriceItem.orderTime = System.currentTimeMillis();
            // An empty or null pid is stored as an empty string, so a row never carries a null
            // pid.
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
        // The key is snpid plus a fixed suffix, and getSnPrinter builds the same key. The list is
        // wrapped in CachePrinterItem and stored as JSON, replacing any earlier value under that
        // key.
        String cacheKey = snpid + "sn_printer";
        CachePrinterItem cachePrinterItem = new CachePrinterItem();
        cachePrinterItem.dataList = dataList;
        String cacheValue = JsonUtil.parseObject2Str(cachePrinterItem);
        CachePreference.INSTANCE.setString(cacheKey, cacheValue);
    }

    /**
     * Chooses between the requested span and the cached sortedSyncQueryTime. The span endTime −
     * startTime is returned with false when it is at least the cached value; otherwise the cached
     * value is returned with true. Example: start 100, end 400 and a cached 500 give (500, true).
     * A null cache counts as 0, so any non-negative span is kept.
     */
    public static AnchorInPeriod buildAnchorInPeriod(long startTime, long endTime, SomeCache someCache) {
        long sortedSyncQueryTime = someCache == null ? 0 : someCache.sortedSyncQueryTime;
        long logicAnchorTime = endTime - startTime;
        if (logicAnchorTime >= sortedSyncQueryTime) {
            return new AnchorInPeriod(logicAnchorTime, false);
        }
        return new AnchorInPeriod(sortedSyncQueryTime, true);
    }

    /**
     * Records the unit prices of a modified order's sorted goods as order-type price history. Only
     * sorts with a positive getUpriceX produce rows, and a null sortedList leads to saving an
     * empty list.
     */
    public static void saveModifiedOrderPrices(EOrderModifyMchMixParam orderModifyMchMixParam) {
        List<OrderGoodsPriceItem> modifiedGoodsPriceItems = new ArrayList<>();
        if (orderModifyMchMixParam.sortedList != null) {
            for (GoodsSort goodsSort : orderModifyMchMixParam.sortedList) {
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

        // The HashSet collapses rows that OrderGoodsPriceItem's equals and hashCode treat as the
        // same. The list built from it follows the set's order, not sortedList's.
        Set<OrderGoodsPriceItem> tempSet = new HashSet<>(modifiedGoodsPriceItems);
        List<OrderGoodsPriceItem> distinctGoods = new ArrayList<>(tempSet);
        // Timestamps are assigned only after de-duplication, so each row that is saved is stamped
        // once, in the order of the de-duplicated list.
        for (OrderGoodsPriceItem item : distinctGoods) {
            item.orderTime = System.currentTimeMillis();
        }

        DaoHelper.getInstance().saveOrderGoodsPriceItems(distinctGoods);
    }

    /**
     * Stores the sub-shop printer list under mchIdStr plus a fixed suffix as JSON;
     * getSubShopMchPrinter reads the same key.
     */
    public static void saveSubShopPrinters(String mchIdStr, List<PrinterItem> dataList) {
        String cacheKey = mchIdStr + "sub_shop_mch_id_printer";
        CachePrinterItem cachePrinterItem = new CachePrinterItem();
        cachePrinterItem.dataList = dataList;
        String cacheValue = JsonUtil.parseObject2Str(cachePrinterItem);
        CachePreference.INSTANCE.setString(cacheKey, cacheValue);
    }

    /**
     * Builds a settlement label from month days first, then week days, then daysAfterIssued, and
     * otherwise uses the text of R.string.cancel. Unlike nextPaymentTime, a configured day equal
     * to today counts, so today can be the settlement day. A dated label is a fixed prefix, a
     * space and describeRepaymentDate's wording for the gap between now and that day. The day
     * arrays are sorted in place.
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
                // Inclusive comparison: on the 20th with days {5, 20} the 20th is chosen, and
                // describeRepaymentDate then reports a gap of 0.
                if (date <= consumptionDetail.paymentDate.monthDay[i]) {
                    // A month day past the current month's length, such as 31 in a 30-day month,
                    // rolls into the following month, because Calendar is lenient by default.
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
                // Today's week day matches too. On Friday, 5, with {1, 5} Friday is chosen; on
                // Saturday, 6, nothing matches and the next week's Monday is used.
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
            // Order-day settlement has no fixed target date, so a fixed text is returned and no
            // gap is computed.
            dateDescribe = "按下单日结算";
        } else {
            // Neither a day schedule nor a positive daysAfterIssued exists, so the text of
            // R.string.cancel is returned.
            dateDescribe = context.getString(R.string.cancel);
        }
        return dateDescribe;
    }

    /**
     * Like buildPurchasePriceItems, but always stores uprice as the price and sets no unit. Every
     * ItemNote must have a non-null uprice, because intValue is called on it. The rows are
     * returned, not saved.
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
        // Builds the string to sign from every entry except sign. Keys go in ascending String
        // order, values are trimmed, empty values are skipped, each pair is written as k=v&, and
        // key=<key> comes last. Example: {b:" 2 ", a:"1", c:"", sign:"x"} with key K gives
        // a=1&b=2&key=K. MD5 returns md5Hex, HMAC-SHA256 returns hmacSha256Hex keyed with the same
        // key, and any other signType throws.
        Set<String> keySet = param.keySet();
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        // Sorting makes the string independent of the map's iteration order, so the same
        // parameters always produce the same signature on every device.
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String k : keyArray) {
            if (k.equals("sign")) {
                continue;
            }
            // The value is trimmed before the length test, so a value of only spaces counts as
            // empty and is left out. A null value throws here.
            String v = param.get(k).trim();
            if (v.length() > 0) {
                sb.append(k).append("=").append(v.trim()).append("&");
            }
        }
        // The key goes after the trailing ampersand of the last pair; with no non-empty pairs the
        // whole string is just key=<key>.
        sb.append("key=").append(key);
        if ("MD5".equals(signType)) {
            return md5Hex(sb.toString()).toUpperCase();
        } else if ("HMAC-SHA256".equals(signType)) {
            return hmacSha256Hex(sb.toString(), key);
        } else {
            throw new Exception(String.format("Invalid sign_type: %s", signType));
        }
    }

    /**
     * Builds the payment-order rows grouped by finish date. It sorts orderRecords in place with
     * OrderRecord.FinishTimeComparator, so the caller's list order changes. The first row of each
     * date carries that date as its header unless automationTimeDescribes contains the date; that
     * list must be non-null. Amounts are divided by 100 and shown with grouping and at most two
     * decimals, rounded down.
     */
    public static List<PaymentOrderInfo> buildPaymentOrderInfos(Context context,
                                                                List<OrderRecord> orderRecords,
                                                                List<String> automationTimeDescribes) {
        // Example: 123456 becomes 1,234.56 and 100 becomes 1, because the optional digits drop
        // trailing zeros.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final List<String> orderedTimeTag = new ArrayList<>();   // 保证有序
        final List<PaymentOrderInfo> orderInfoList = new ArrayList<>();

        Collections.sort(orderRecords, new OrderRecord.FinishTimeComparator());  // 按完成时间排序
        // ArrayMap does not keep insertion order, so orderedTimeTag records the dates as first
        // seen and drives the final flattening.
        SimpleArrayMap<String, List<PaymentOrderInfo>> perTimeTagMapToOrderRecords = new ArrayMap<>();

        for (OrderRecord orderRecord : orderRecords) {  // 已经排好序了
            String timeTag = DateUtils.format(simpleDateFormat, orderRecord.finishTime);
            List<PaymentOrderInfo> perDayPaymentOrderInfos = perTimeTagMapToOrderRecords.get(timeTag);
            // A new row is made for each record; only the first row of a newly seen date can get
            // timeTag.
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
            // orderTime shows the group date through the template, not the full finish time.
            paymentOrderInfo.orderTime = context.getString(R.string.template_action_to_target, timeTag);
            paymentOrderInfo.orderNumber = TextUtils.isEmpty(orderRecord.getOrderNo()) ? "" :
                    context.getString(R.string.pattern_order_amount, orderRecord.getOrderNo(), String.valueOf(orderRecord.getSerial()));

            // When getDescribe returns null, tradeType stays unset. Pre-received and prepaid types
            // are drawn fully in red.
            String describe = CreateOrderMinusMchParam.PaymentTradeType.getDescribe(orderRecord.tag);
            if (describe != null) {
                SpannableString spannableString = new SpannableString(describe);
                if (orderRecord.tag == CreateOrderMinusMchParam.PaymentTradeType.PreReceived.getValue() ||
                        orderRecord.tag == CreateOrderMinusMchParam.PaymentTradeType.Prepaid.getValue()) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_text_color)),
                            0,spannableString.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                paymentOrderInfo.tradeType = spannableString;
            }

            // The loop overwrites paymentAmount for each payment record, so the last record's
            // amount is shown; a record with no payment records shows 0.
            int paymentAmount = 0;
            if (orderRecord.getPaymentRecord() != null) {
                for (PaymentRecord paymentRecord : orderRecord.getPaymentRecord()) {
                    paymentAmount = paymentRecord.amount;
                }
            }
            paymentOrderInfo.paymentAmount = context.getString(R.string.template_payment_order_amount,
                    decimalFormat.format(paymentAmount / 100.0));
            paymentOrderInfo.orderRecord = orderRecord;  // 保证底层数据不丢失

            String orderStatus = CreateOrderMinusMchParam.WriteOffStatus.getDescribe(orderRecord.orderStatus);
            // Status chips are added in order: a local-order chip first when getLocalX is true,
            // then the write-off status, which gets the complete background only for WrittenOff.
            if (orderRecord.getLocalX()) {
                paymentOrderInfo.addOrderStatus(context.getString(R.string.local_order), R.drawable.shape_payment_order_status_complete);
            }
            if (!TextUtils.isEmpty(orderStatus)) {
                if (orderStatus.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe())) {
                    paymentOrderInfo.addOrderStatus(orderStatus, R.drawable.shape_payment_order_status_complete);
                } else {
                    paymentOrderInfo.addOrderStatus(orderStatus, R.drawable.shape_payment_order_status_normal);
                }
            }
        }

        // Concatenates the date groups in first-seen order; because the records were sorted, this
        // also follows the comparator's order.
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
        // The text is encoded as UTF-8 before hashing, so non-ASCII parameters hash the same
        // whatever the device's default charset.
        byte[] b = messageDigest.digest(src.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        String temp;
        for (byte aB : b) {
            // OR-ing 0x100 forces a three-digit hex string, so substring(1, 3) keeps a leading
            // zero: byte 0x0A becomes 0x10A, then 10a, then 0a. A negative byte is first masked
            // into 0..255. Each byte gives two digits, so an MD5 digest yields 32 characters.
            temp = Integer.toHexString(((int) aB) & 0xFF | 0x100);
            sb.append(temp.substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }

    // 大写HMAC-SHA256
    public static String hmacSha256Hex(String src, String key)
            throws Exception {
        // The key's UTF-8 bytes become the HMAC key. The 32-byte result is hex-encoded with the
        // same zero-padding trick as md5Hex, giving 64 uppercase characters.
        Mac sha256 = Mac.getInstance("HmacSHA256");
        sha256.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        byte[] b = sha256.doFinal(src.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        String temp;
        for (byte aB : b) {
            temp = Integer.toHexString(((int) aB) & 0xFF | 0x100);
            sb.append(temp.substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Colors only the first occurrence of keyword, found with indexOf, and only when isContains is
     * true and keyword is non-empty; later occurrences stay plain. A null originText is passed to
     * setText as it is, which empties the view.
     */
    public static void highlightText(TextView textView, String originText, String keyword, boolean isContains, @ColorRes int colorRes) {
        if (originText != null) {
            SpannableString spanText = new SpannableString(originText);
            if (!TextUtils.isEmpty(keyword) && isContains) {
                int index = originText.indexOf(keyword);
                if (index >= 0) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto text inserted
                    // at either edge of the match.
                    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorRes)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spanText);
        } else {
            textView.setText(originText);
        }
    }

    /**
     * Like highlightText, and the highlighted keyword also answers taps with the listener.
     */
    public static void setClickableHighlight(TextView textView, String originText, String keyword, View.OnClickListener listener, boolean isContains, @ColorRes int colorRes) {
        // originText must be non-null here, unlike in highlightText, since it is wrapped in a
        // SpannableString and searched with indexOf without a check.
        SpannableString spanText = new SpannableString(originText);
        // -1 stands for no highlight: keyword is empty, isContains is false, or the keyword does
        // not occur in the text.
        int index = TextUtils.isEmpty(keyword) || !isContains ? -1 : originText.indexOf(keyword);
        if (index >= 0) {
            int color = ContextCompat.getColor(textView.getContext(), colorRes);
            // The span forwards taps to listener and paints the keyword in the resolved color,
            // without the underline that clickable spans draw by default.
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes touch events to a ClickableSpan. It is installed
            // only when a span exists, so views without a match keep their current movement
            // method.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spanText);
    }

    /**
     * Same effect as highlightPattern: both forward to setHighlightedText, where regex is matched
     * through RegexUtils.findMatchRanges and the flag named bold only decides whether matches are
     * colored; no bold style is added.
     */
    public static void highlightMatches(TextView v, String text, String regex, boolean bold, @ColorRes int idColor) {
        setHighlightedText(v, text, regex, bold, idColor);
    }

    /**
     * Forwards to setHighlightedText with the same arguments that highlightMatches passes.
     */
    public static void highlightPattern(TextView v, String text, String regex, boolean bold, @ColorRes int idColor) {
        setHighlightedText(v, text, regex, bold, idColor);
    }

    /**
     * Keeps highlightText's argument order and behavior: only the first keyword occurrence is
     * colored.
     */
    public static void setColoredText(TextView textView, String originText, String keyword, boolean isContains, @ColorRes int colorRes) {
        highlightText(textView, originText, keyword, isContains, colorRes);
    }

    /**
     * Shows the text, all of it in the color when colored is true.
     */
    public static void setColoredText(TextView textView, String text, boolean colored, @ColorRes int colorRes) {
        // Passing text as its own keyword makes indexOf return 0, so the whole string is colored
        // when colored is true. An empty text gets no span, because the keyword check needs a
        // non-empty value.
        highlightText(textView, text, text, colored, colorRes);
    }

    /**
     * Same as the four-argument setColoredText.
     */
    public static void setColorText(TextView textView, String text, boolean colored, @ColorRes int colorRes) {
        setColoredText(textView, text, colored, colorRes);
    }

    /**
     * Delegates to formatGoodsNumber, which widens amount to double for roundWeightDown.
     */
    public static String formatWeight(String unit, long amount) {
        return formatGoodsNumber(unit, amount);
    }

    /**
     * Joins appKey, goodsId, timestamp and action with no separator, hashes the result with
     * MathUtils.md5 and keeps the first ten characters. The string form of timestamp is used, so a
     * null Long adds the four letters null to the input.
     */
    public static String shortDigest(String appKey, String goodsId, Long timestamp, String action) {
        String first10Hex = MathUtils.md5(appKey + goodsId + timestamp + action).substring(0, 10);
        return first10Hex;
    }

    /**
     * True only when param is non-null, carries the expected version string and has exactly the
     * requested startTime and endTime. Boxed Longs are compared with equals, so a null startTime
     * or endTime argument never matches.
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
     * Same test for Recharge1StaResponse with its own version string; a response with any other
     * version fails even when the time window matches.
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

    /**
     * Version and window check for OrderProfitsharingResponse. Its expected version differs from
     * the one ProfitsharingStaResponse expects, so neither response passes the other's test.
     */
    public static boolean isMatchingOrderProfitsharing(OrderProfitsharingResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202004170708") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Version and window check for ProfitsharingStaResponse.
     */
    public static boolean isMatchingProfitsharingSta(ProfitsharingStaResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202004180708") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Version and window check for ConsumeStaMchResponse; its expected version differs from the
     * one ConsumeStaResponse is checked against.
     */
    public static boolean isMatchingConsumeStaMch(ConsumeStaMchResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202002111201") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Version and window check for NewPidStaMchResponse, following the same rule as the checks
     * above.
     */
    public static boolean isMatchingNewPidStaMch(NewPidStaMchResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("202003121701") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Version and window check for RefundStaResponse; its version string is shorter than the
     * others but is still compared whole with equals.
     */
    public static boolean isMatchingRefundSta(RefundStaResponse param, Long startTime, Long endTime) {
        if (param != null && param.version != null &&
                param.version.equals("2019091808") &&
                param.startTime != null && param.endTime != null &&
                param.startTime.equals(startTime) && param.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }


    private static final int DEFAULT_SIZE = 12;
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Builds the order list rows for most order types. Rows are grouped by a yyyy-MM-dd key from
     * finishTime when byFinishTime is true, else from delivery time2, or 0 when that is missing.
     * Each row's fields, status chips and counts depend on orderType. Goods counts and sort states
     * for sort-based types come from DaoHelper, so each such record costs several local queries.
     * Gross profit is filled only when grossProfitStaItems is given, and only for receivable and
     * payable records.
     */
    public static List<SimpleOrderInfo> buildOrderInfos(Context context, List<OrderRecord> orderRecords,
                                                        List<String> removeTags,
                                                        List<GidGrossProfitStaItem> grossProfitStaItems,
                                                        boolean byFinishTime,
                                                        ActivityBrief activityBrief,
                                                        Long currentMchId) {
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        List<String> tags = new ArrayList<>();
        List<SimpleOrderInfo> infos = new ArrayList<>();
        SimpleArrayMap<String, List<SimpleOrderInfo>> map = new ArrayMap<>();
        //第一步，按时间分成了多个组
        for (OrderRecord record : orderRecords) {
            // With byFinishTime false and no delivery time2, the time is 0, and the record joins
            // whatever date group DateUtils.format gives for 0.
            long time = byFinishTime ? record.finishTime :
                    ((record.getDeliveryTimeX() == null || record.getDeliveryTimeX().time2 == null) ?
                            0l : record.getDeliveryTimeX().time2);
            String time_tag = DateUtils.format("yyyy-MM-dd", time);

            List<SimpleOrderInfo> tmp = map.get(time_tag);
            SimpleOrderInfo info = new SimpleOrderInfo();
            if (tmp == null) {
                tmp = new ArrayList<>();
                map.put(time_tag, tmp);
                // A null removeTags gives every newly seen date a header; a date listed in
                // removeTags gets none, though its rows are still grouped.
                if ((removeTags == null) || (removeTags != null && !removeTags.contains(time_tag))) {
                    info.timeTag = time_tag;
                }
                // tags holds each date once in first-seen order, which the final concatenation
                // needs since the ArrayMap does not keep that order.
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

            // ItemSend amounts are matched by name; if a name repeats, the later entry wins, and
            // names not listed here are ignored.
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

            // The displayed total adds the deposit to the record price, both in hundredths; price
            // 9800 with deposit 200 shows 100.
            double price = record.getPrice() + deposit;
            String orderPrice = df.format(price / 100.0);
            int goodsCount = 0;
            int itemNoteCount;

            // For these types the goods lines are local GoodsSort rows, so counts come from the
            // database: distinct goods through countGoodsTypes and sort rows through
            // countGoodsSorts. Other types count their own ItemNote list.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {

                goodsCount = (int) DaoHelper.getInstance().countGoodsTypes(record.orderId);
                itemNoteCount = (int) DaoHelper.getInstance().countGoodsSorts(record.orderId);
            } else {
                // Distinct gids are collected with List.contains; gids 3, 3 and 7 give goodsCount
                // 2 and itemNoteCount 3.
                List<Integer> gids = new ArrayList<>();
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


            // Out-stock orders show their order number where other rows show the customer name.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()){
                info.name = record.getOrderNo();
            }else{
                info.name = record.name;
            }
            info.note = record.note;

            // Order-time text: these types show a relative time in blue. Receivable, payable,
            // invalid, sort and batch orders show the delivery date only when time2 exists,
            // otherwise orderTime stays unset. Quotations show the finish time to the minute, and
            // stock orders show their stock type. The rest show the group date, which is the
            // delivery date when byFinishTime is false.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() ) {

                String relativeTime = NumberFormatUtils.formatRelativeTime(context, record.finishTime);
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

                if (record.getDeliveryTimeX() != null && record.getDeliveryTimeX().time2 != null) {
                    String deliveryTime = DateUtils.format("yyyy-MM-dd", record.getDeliveryTimeX().time2);
                    info.orderTime = new SpannableString(context.getString(R.string.delivery_time, deliveryTime));
                }
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                info.orderTime = new SpannableString(context.getString(R.string.p0_order_time, DateUtils.format("yyyy-MM-dd HH:mm",record.finishTime)));
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()){
                String type = OutStockType.getDescribe(record.getPaytype());
                info.orderTime = new SpannableString(context.getString(R.string.describle, type == null? "" : type));
            }else if (record.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()){
                String type = InStockType.getDescribe(record.getPaytype());
                info.orderTime = new SpannableString(context.getString(R.string.instockcontent, type == null? "" : type));
            } else {
                info.orderTime = new SpannableString(context.getString(R.string.p0_order_time, time_tag));
            }


            // Out-stock rows put the address in the order-number slot; a null address becomes an
            // empty string inside the template.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()){
                String address = "";//地址
                if (record.getAddress() != null){
                    address = record.getAddress();
                }
                info.orderNumber = context.getString(R.string.p0_address, address);
            }else {

                String wxAppId = "";
                // For these types a non-empty gzh_appid takes priority. Otherwise the order number
                // with its serial is used, and a record with neither shows an empty string.
                if ((record.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                        record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue())
                        && record.getCustomerInfoX() != null) {

                    wxAppId = !TextUtils.isEmpty(record.getCustomerInfoX().gzh_appid) ? context.getString(R.string.p0_gzh_order_number, record.getCustomerInfoX().gzh_appid) : "";
                }

                if (TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(record.getOrderNo())) {
                    wxAppId = context.getString(R.string.p0_order_number, record.getOrderNo(), String.valueOf(record.getSerial()));
                }
                info.orderNumber = wxAppId;
            }

            // Validity runs from time3 to time4 minus one, so an end at exactly the start of a day
            // prints as the previous date. A missing value prints the date for 0.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                long time3 = 0;
                long time4 = 0;
                if (record.getDeliveryTimeX() != null) {
                    time3 = record.getDeliveryTimeX().time3 == null ? 0 : record.getDeliveryTimeX().time3;

                    // 有效期结束时间减去1毫秒
                    if (record.getDeliveryTimeX().time4 != null && record.getDeliveryTimeX().time4  > 0) {
                        time4 = record.getDeliveryTimeX().time4 - 1;
                    }
                }
                info.validity = context.getString(R.string.validity, DateUtils.format("yyyy-MM-dd", time3), DateUtils.format("yyyy-MM-dd", time4));
            }

            // The icon before the name shows whether a coupon was used, for these four types only;
            // other rows keep the model's default.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                info.drawableIdBeforeName = record.wxCouponUse ? R.drawable.csb_coupon : R.drawable.csb_no_coupon;
            }

            // In sorted-mode purchase orders the appended tag is green. The span ends at length −
            // 1, so for text of the form X(tag) it covers tag and the character before it but
            // leaves the closing parenthesis uncolored.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() && record.getSortedModeX()) {
                String tag = context.getString(R.string.sort_goods);
                String content = context.getString(R.string.p0_goods_types_count, goodsCount, itemNoteCount) + "(" + tag + ")";
                Spannable spannable = new SpannableString(content);
                int blue = ContextCompat.getColor(context, R.color.csb_green);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(blue);
                spannable.setSpan(colorSpan, content.indexOf(tag), spannable.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                info.goodsTypeNumber = spannable;
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                info.goodsTypeNumber = new SpannableString(context.getString(R.string.out_stock_order_inoder, record.getName()));
            } else if (record.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                info.goodsTypeNumber = new SpannableString(context.getString(R.string.in_stock_order_inoder, record.getName()));
            } else {
                info.goodsTypeNumber = new SpannableString(context.getString(R.string.p0_goods_types_count,goodsCount, itemNoteCount));
            }

            // Only sort and batch orders expose the record content as their data source.
            if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    record.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()){
                info.dataSource = record.getContent();
            }

            // These types show no amount in the price slot, so the view gets null there.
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

                // Sort and batch orders show a large bold label instead of a price when delivery
                // falls today or tomorrow; any other day, or a missing time2, shows nothing.
                if (record.getDeliveryTimeX() == null || record.getDeliveryTimeX().time2 == null){

                    info.orderTotalPrice = null;
                } else if (DateUtils.inToday(record.getDeliveryTimeX().time2)){

                    String todayOrder = context.getString(R.string.today_order);
                    SpannableStringBuilder builder = new SpannableStringBuilder(todayOrder);

                    int blue = ContextCompat.getColor(context, R.color.csb_red);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(blue);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    // 18 dp is converted to pixels because the one-argument AbsoluteSizeSpan
                    // constructor takes pixels.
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

                // Inventory orders show a gain with an explicit plus sign and a loss with the
                // minus sign the formatter already prints; zero shows a fixed text. A loss of −250
                // hundredths is shown as −2.5 in the loss template.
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

                // Every remaining type shows the deposit-inclusive total computed above.
                info.orderTotalPrice = new SpannableStringBuilder(orderPrice);
            }

            info.orderRecord = record;
            // Chips are added in order: first the order type, then payment or processing state,
            // then an optional due or write-off chip. Receivable and payable share one type label,
            // and the three invalid kinds share the cancelled label.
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

                // Partial payment means unpaid status with a received amount above zero but below
                // receivables, compared by magnitude, so received −300 against receivables −1000
                // also counts as partial.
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

                // Goods-in orders use payer wording, and the Unpaid value of OrderStatus is
                // treated the same as UnReceivedPayment.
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

                // These four types show Untreated or AlreadyProcessed; any other status value adds
                // no processing chip.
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

                    // Matches sort rows whose CancelStatus is false or null, that is, not
                    // cancelled. The same condition filters the counts and the rows fetched for
                    // the breakdown below.
                    WhereCondition whereCondition = DaoHelper.getInstance().getGoodsSortDao()
                            .queryBuilder()
                            .or(GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull());

                    int total = (int) DaoHelper.getInstance().countGoodsSorts(record.orderId);
                    // total counts every sort row, cancelled ones included, while the next two
                    // counts only see rows that are not cancelled.
                    int goodsSortCount = (int) DaoHelper.getInstance().countGoodsSorts(record.orderId, whereCondition);
                    int completedSortCount = (int) DaoHelper.getInstance().countGoodsSorts(record.orderId, whereCondition, GoodsSortDao.Properties.SortedStatus.eq(true));

                    // goodsSortCount == goodsSortCount − completedSortCount holds exactly when
                    // completedSortCount is 0, so Unsorted means no active rows or none sorted.
                    // All sorted gives Sorted, and anything in between gives Started; five rows
                    // with two sorted show Started.
                    if (goodsSortCount == 0 || goodsSortCount == (goodsSortCount - completedSortCount)){
                        info.addOrderStatus(GoodsSort.SortStatus.Unsorted.getDescribe(), R.drawable.csb_order_status_grey_bg);
                    } else if (goodsSortCount == completedSortCount){
                        info.addOrderStatus(GoodsSort.SortStatus.Sorted.getDescribe(), R.drawable.csb_order_status_sorted_bg);
                    } else {
                        info.addOrderStatus(GoodsSort.SortStatus.Started.getDescribe(), R.drawable.csb_order_status_blue_bg);
                    }

                    // The breakdown is built only when the order has at most 2000 sort rows in
                    // total, the activity and merchant id are both known, and the activity is in
                    // one of the listed modes.
                    if (total <= 2000 && activityBrief != null && currentMchId != null && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() ||
                    activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode())){

                        String unit = UnitUtils.getPrintUnit(activityBrief, record.getPid());
                        List<GoodsSort> sorts = DaoHelper.getInstance().findGoodsSorts(record.orderId, whereCondition);
                        if (sorts.size() > 0) {

                            List<String> staList = new ArrayList<>();
                            // MultiPieceMode is passed as the default to getPieceMode. Only
                            // SinglePieceMode combined with poultry, store or pork modes lists one
                            // print line per piece; every other case lists grouped summaries.
                            int psfFree = ActivityBrief.PsfFreeField.getPieceMode(activityBrief.getPsfFree(), PieceMode.MultiPieceMode.getValue());
                            boolean isSinglePieceMode = PieceMode.SinglePieceMode.getValue().intValue() == psfFree;
                            // 单件模式下的禽畜、门店、猪肉批发模式按打印行展示，其余按汇总项展示
                            if (isSinglePieceMode && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode())){

                                // buildPrintLines gets the unit UnitUtils.getPrintUnit chose for
                                // the record's pid, along with the activity and merchant id.
                                staList.addAll(SortOrderUtil.buildPrintLines(sorts, unit, activityBrief, currentMchId));
                            } else {

                                // Summaries are grouped per merchant, and each becomes one label
                                // joined with a single space separator.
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

                // A quotation counts as valid while the current time is before time4; here time4
                // is used as stored, not reduced by one as in the validity text.
                long validUntil = record.getDeliveryTimeX() != null && record.getDeliveryTimeX().time4 != null
                        ? record.getDeliveryTimeX().time4 : 0L;
                if (DateUtils.getCurrentTime() < validUntil) {
                    info.addOrderStatus(context.getString(R.string.p0_valid), R.drawable.csb_order_status_red_bg);
                } else {
                    info.addOrderStatus(context.getString(R.string.p0_expired), R.drawable.csb_order_status_bg);
                }
            }

            // Receipt and payment orders replace the goods-count text with the trade type and the
            // price with the last payment record's amount, then add the local and write-off chips.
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

                // Other unpaid orders, apart from invalid and sort orders, get a due chip built
                // from time1, or 0. A label containing a plus sign gets the red background.
                String timeGap = describeTimeGap(context,
                        record.getDeliveryTimeX() != null && record.getDeliveryTimeX().time1 != null
                                ? record.getDeliveryTimeX().time1 : 0L);
                if (timeGap.contains("+")) {
                    info.addOrderStatus(timeGap, R.drawable.csb_order_status_red_bg);
                } else {
                    info.addOrderStatus(timeGap, R.drawable.csb_order_status_due_bg);
                }
            }

            // rate stays 0 unless gross profit is computed further down.
            int rate = 0;
            // Unpaid receivable, payable, debt-forward and return orders show three lines: credit
            // used, debt from this order and total debt, each divided by 100.
            if (record.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() &&
                    (record.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                            record.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                            record.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue() ||
                            record.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue())) {
                info.debtOne = context.getString(R.string.p0_chu_du, df.format(creditUsed / 100.0));
                info.debtTwo = context.getString(R.string.p0_this_produce, df.format(debt / 100.0));
                info.debtThree = context.getString(R.string.p0_current_arrear, df.format(debtTotal / 100.0));
            }

            if (grossProfitStaItems != null) {
                // Lookup from gid to profit item; a later item with the same gid replaces an
                // earlier one.
                SimpleArrayMap<Integer, GidGrossProfitStaItem> staItemMap = new ArrayMap<>();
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
                            // Lines whose gid has no profit item use salesNumber 0, so no cost is
                            // subtracted for them.
                            GidGrossProfitStaItem staItem = staItemMap.get(itemNote.getGid());
                            int salesNumber = staItem != null ? staItem.salesNumber : 0;
                            int goodsInAmount = staItem != null ? (int) staItem.goodsInAmount : 0;
                            // Profit per line is the line price minus goodsInAmount scaled by net
                            // over salesNumber, cast to int each time. Example: price 1000,
                            // goodsInAmount 600, net 2 and salesNumber 4 give 1000 − 600 × 2 ⁄ 4 =
                            // 700.
                            profit += (int) (itemNote.getPriceX() - goodsInAmount * (salesNumber != 0
                                    ? MathUtils.divide2((double) itemNote.getNetX().intValue(), (double) salesNumber) : 0.0));
                            totalPrice = (int) (totalPrice + itemNote.getPriceX());
                        }
                    }
                    if (totalPrice != 0) {
                        // Rate is profit over total price times 100, truncated to int, so 700 of
                        // 1000 gives 70; a total of 0 leaves it at 0.
                        rate = (int) MathUtils.multiply2(MathUtils.divide2((double) profit, (double) totalPrice), 100.0);
                    }
                    info.grossProfit = profit;
                    info.grossProfitRate = rate;
                }
            }
        }

        // Flattens the groups in first-seen date order.
        for (String tag : tags) {
            infos.addAll(map.get(tag));
        }
        return infos;
    }




    /**
     * Version and window check for Recharge2StaResponse: non-null, expected version, identical
     * start and end.
     */
    public static boolean isRecharge2StaMatch(Recharge2StaResponse entity, Long startTime, Long endTime) {
        if (entity != null && entity.version != null && entity.version.equals("2019091805") &&
                entity.startTime != null && entity.endTime != null
                && entity.startTime.equals(startTime) && entity.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Version and window check for Recharge1StaMchResponse, with a version string of its own.
     */
    public static boolean isRecharge1StaMchMatch(Recharge1StaMchResponse entity, Long startTime, Long endTime) {
        if (entity != null && entity.version != null && entity.version.equals("202002110708") &&
                entity.startTime != null && entity.endTime != null
                && entity.startTime.equals(startTime) && entity.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Version and window check for ConsumeStaResponse.
     */
    public static boolean isConsumeStaMatch(ConsumeStaResponse entity, Long startTime, Long endTime) {
        if (entity != null && entity.version != null && entity.version.equals("2019091806") &&
                entity.startTime != null && entity.endTime != null
                && entity.startTime.equals(startTime) && entity.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Same version string and window rule as isConsumeStaMatch, applied to ScoreBusinessData.
     */
    public static boolean isScoreBusinessDataMatch(ScoreBusinessData entity, Long startTime, Long endTime) {
        if (entity != null && entity.version != null && entity.version.equals("2019091806") &&
                entity.startTime != null && entity.endTime != null
                && entity.startTime.equals(startTime) && entity.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Summarises the chosen crates, first sorting crateOptionList in place with
     * ClassCrateOptionComparator. Each crate adds specification,NxPrice=Money元; with price and
     * money divided by 100, then the total count follows. Example: specification A, number 2 and
     * price 150 give A,2x1.5=3元;总数量=2个. A null list gives an empty string; an empty list gives
     * only the total of 0.
     */
    public static String buildCrateOptionSummary(Context mContext, List<CrateOption> crateOptionList) {
        String addedChooseItemContent = "";
        if (crateOptionList != null) {
            int quantity = 0;
            Collections.sort(crateOptionList, new CrateOption.ClassCrateOptionComparator());
            DecimalFormat df = new DecimalFormat("###.##");
            df.setRoundingMode(RoundingMode.FLOOR);

            for (int i = 0; i < crateOptionList.size(); i++) {
                String price = df.format(crateOptionList.get(i).price / 100.00);
                // Money is number times price, then divided by 100 in floating point and printed
                // with at most two decimals rounded down.
                String money = df.format(crateOptionList.get(i).getNumberX() * crateOptionList.get(i).price / 100.00);
                quantity = quantity + crateOptionList.get(i).getNumberX();
                addedChooseItemContent = String.format(Locale.CHINESE,"%s%s,%dx%s=%s元;",
                        addedChooseItemContent, crateOptionList.get(i).specification, crateOptionList.get(i).getNumberX(), price, money);
            }
            addedChooseItemContent = addedChooseItemContent + "总数量=" + quantity + "个";
        }
        return addedChooseItemContent;
    }

    /**
     * 根据不同的单位，转换库存
     */
    public static double convertNumberByUnit(String unit, double amount, int preciseNum) {
        // Divides the amount by the unit's size in the base that toUnitWeightInt multiplies by: 1
        // for isG or isKe units, 500 for isJin, 604.796 for isSiMaJin, and 1000 for isGeneralKg
        // and any other unit. preciseNum is handed to divideScaled as the number of decimals.
        if (GoodsItem.NumberUnit.isG(unit) || GoodsItem.NumberUnit.isKe(unit)){
            return MathUtils.divideScaled(amount, 1.0, preciseNum);
        }else if (GoodsItem.NumberUnit.isJin(unit)) {
            return MathUtils.divideScaled(amount, 500.0, preciseNum);
        } else if (GoodsItem.NumberUnit.isSiMaJin(unit)) {
            return MathUtils.divideScaled(amount, 604.796, preciseNum);
        } else if (GoodsItem.NumberUnit.isGeneralKg(unit)) {
            return MathUtils.divideScaled(amount, 1000.0, preciseNum);
        } else
            return MathUtils.divideScaled(amount, 1000.0, preciseNum);
    }

    /**
     * Same formatting as formatDecimal for a long amount: convert through roundWeightDown, then
     * print up to three decimals rounded half up.
     */
    public static String formatGoodsNumber(String unit, long amount) {
        DecimalFormat df = new DecimalFormat("####.###");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(roundWeightDown(unit, amount));
    }

    /**
     * The number of decimals comes from ActivityBrief.getGoodsNumberReserveDecimalsWei applied to
     * decimals, and NumberFormatUtils prints the converted amount with it.
     */
    public static String formatGoodsNumberWithReserve(String unit, long amount, long decimals) {
        int reserve = ActivityBrief.getGoodsNumberReserveDecimalsWei(decimals);
        return NumberFormatUtils.formatWithDecimals(roundWeightDown(unit, amount), reserve);
    }

    /**
     * roundWeight's divisor for a unit equals 100 × 1000 ÷ roundWeightDown's divisor, for example
     * 100 × 1000 ÷ 500 = 200 for jin. The result is printed with at most two decimals, rounded
     * down.
     */
    public static String formatAmount(String unit, double amount) {
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(roundWeight(unit, amount));
    }

    /**
     * Same conversion with a caller-supplied DecimalFormat, so rounding mode and grouping come
     * from the caller.
     */
    public static String formatAmountWithFormat(String unit, double amount, DecimalFormat df) {
        return df.format(roundWeight(unit, amount));
    }

    /**
     * Overwrites the single stored upgrade record; getSmallMchUpgradeInfo reads it back.
     */
    public static void saveSmallMchUpgradeInfo(LocalSmallMchUpgradeInfo entity) {
        String json = JsonUtil.parseObject2Str(entity);
        CachePreference.INSTANCE.setSmallMchUpgradeInfo(json);
    }

    /**
     * Stored with CachePreference.writeObject under aid plus a fixed suffix; getLabelPrint reads
     * it with readObject and the same suffix.
     */
    public static void saveLabelPrint(String aid, LabelPrint entity) {
        String key = aid + "label_print";
        CachePreference.INSTANCE.writeObject(key, entity);
    }

    /**
     * Moves entity to the front of the cached list for aid and shopId. An existing record with the
     * same id is removed first, only the first match, then entity is inserted at index 0 and the
     * whole list is written back, so the list stays most-recent-first with no repeated id.
     */
    public static void saveBillingRecord(String aid, String shopId, BillingRecord entity) {
        String key = aid + shopId + "billing_record_2021_1_6";
        CacheBillingRecord cacheBillingRecord = loadBillingRecordCache(aid, shopId);
        // A missing cache or a missing list starts a fresh empty list.
        if (cacheBillingRecord == null || cacheBillingRecord.billingRecordList == null) {
            cacheBillingRecord = new CacheBillingRecord();
            cacheBillingRecord.billingRecordList = new ArrayList<>();
        } else {
            for (Iterator<BillingRecord> it = cacheBillingRecord.billingRecordList.iterator(); it.hasNext(); ) {
                BillingRecord record = it.next();
                if (record.id.equals(entity.id)) {
                    it.remove();
                    break;
                }
            }
        }
        cacheBillingRecord.billingRecordList.add(0, entity);
        String json = JsonUtil.parseObject2Str(cacheBillingRecord);
        CachePreference.INSTANCE.setString(key, json);
    }

    /**
     * Key is aid plus a fixed suffix; getPayAccount reads the same key.
     */
    public static void savePayAccount(String aid, CachePayAccount account) {
        String key = aid + "pay_account";
        String json = JsonUtil.parseObject2Str(account);
        CachePreference.INSTANCE.setString(key, json);
    }

    /**
     * Writes the column configuration under aid followed directly by editTablePosition, the key
     * loadTableItemCache builds.
     */
    public static void saveTableItemCheckables(String aid, String editTablePosition, List<TableItemCheckable> dataList) {
        String key = aid + editTablePosition;
        CacheTableItemCheckable cache = new CacheTableItemCheckable();
        cache.dataList = dataList;
        String json = JsonUtil.parseObject2Str(cache);
        CachePreference.INSTANCE.setString(key, json);
    }

    /**
     * Same rule as buildAnchorInPeriod, compared against orderRecordQueryTime instead; a tie keeps
     * the interval with false.
     */
    public static AnchorInPeriod computeAnchorInPeriod(long startTime, long endTime, SomeCache some) {
        long anchor = 0;
        if (some != null) {
            anchor = some.orderRecordQueryTime;
        }
        long interval = endTime - startTime;
        if (interval < anchor) {
            return new AnchorInPeriod(anchor, true);
        } else {
            return new AnchorInPeriod(interval, false);
        }
    }

    /**
     * Builds order-type price rows for each ItemNote that has a gid; notes without one are
     * skipped, and a null uprice is stored as 0. The rows are returned, not saved.
     */
    public static List<OrderGoodsPriceItem> buildOrderGoodsPriceItems(String aid, String mchId, List<ItemNote> itemNoteList, String pid) {
        List<OrderGoodsPriceItem> priceItems = new ArrayList<OrderGoodsPriceItem>();
        for (ItemNote itemNote : itemNoteList) {
            if (itemNote.gid == null) {
                continue;
            }
            OrderGoodsPriceItem item = new OrderGoodsPriceItem();
            item.aid = aid;
            item.mchId = mchId;
            item.type = OrderGoodsPriceItem.TYPE_ORDER;
            item.gid = itemNote.gid;
            item.price = itemNote.uprice != null ? itemNote.uprice.intValue() : 0;
            item.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(pid)){
                item.pid = pid;
            }else
                item.pid = "";
            priceItems.add(item);
        }
        return priceItems;
    }

    /**
     * Saves one order-type price row for every ItemNote of a modified order, using the mchId and
     * pid arguments rather than the entity's fields. No filter is applied, so every uprice must be
     * non-null.
     */
    public static void saveModifiedOrderGoods(String mchId, EOrderModifyMchMixParam entity, String pid) {
        List<OrderGoodsPriceItem> priceItems = new ArrayList<OrderGoodsPriceItem>();
        for (ItemNote itemNote : entity.itemNote) {
            OrderGoodsPriceItem item = new OrderGoodsPriceItem();
            item.aid = entity.aid;
            item.mchId = mchId;
            item.type = OrderGoodsPriceItem.TYPE_ORDER;
            item.gid = itemNote.gid;
            item.price = itemNote.uprice.intValue();
            item.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(pid)){
                item.pid = pid;
            }else
                item.pid = "";
            priceItems.add(item);
        }
        DaoHelper.getInstance().saveOrderGoodsPriceItems(priceItems);
    }

    /**
     * Saves the create-order prices as order-type history through saveMinusOrderGoodsWithType.
     */
    public static void saveMinusOrderGoods(CreateOrderMinusMchParam entity) {
        saveMinusOrderGoodsWithType(entity, OrderGoodsPriceItem.TYPE_ORDER);
    }

    /**
     * Skips lines with no price or a price of zero or less, so only positive prices enter history;
     * type is stored as given.
     */
    public static void saveMinusOrderGoodsWithType(CreateOrderMinusMchParam entity, int type) {
        List<OrderGoodsPriceItem> priceItems = new ArrayList<OrderGoodsPriceItem>();
        for (ItemNote itemNote : entity.itemNote) {
            if (itemNote.uprice == null || itemNote.uprice <= 0) {
                continue;
            }
            OrderGoodsPriceItem item = new OrderGoodsPriceItem();
            item.aid = entity.aid;
            item.mchId = String.valueOf(entity.mchId);
            item.type = type;
            item.gid = itemNote.gid;
            item.price = itemNote.uprice.intValue();
            item.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(entity.pid)){
                item.pid = entity.pid;
            }else
                item.pid = "";
            priceItems.add(item);
        }
        DaoHelper.getInstance().saveOrderGoodsPriceItems(priceItems);
    }

    /**
     * Same filter as saveMinusOrderGoodsWithType, taking the merchant from the entity's mch_id.
     */
    public static void saveOrderModifyGoods(EOrderModifyMchMixParam entity) {
        List<OrderGoodsPriceItem> priceItems = new ArrayList<OrderGoodsPriceItem>();
        for (ItemNote itemNote : entity.itemNote) {
            if (itemNote.uprice == null || itemNote.uprice <= 0) {
                continue;
            }
            OrderGoodsPriceItem item = new OrderGoodsPriceItem();
            item.aid = entity.aid;
            item.mchId = String.valueOf(entity.mch_id);
            item.type = OrderGoodsPriceItem.TYPE_ORDER;
            item.gid = itemNote.gid;
            item.price = itemNote.uprice.intValue();
            item.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(entity.pid)){
                item.pid = entity.pid;
            }else
                item.pid = "";
            priceItems.add(item);
        }
        DaoHelper.getInstance().saveOrderGoodsPriceItems(priceItems);
    }

    /**
     * Price rows from sorted goods with a positive unit price, de-duplicated through a HashSet and
     * stamped after de-duplication; the same flow as saveModifiedOrderPrices for a create
     * parameter.
     */
    public static void saveSortedOrderGoods(DCreateOrderMchMixParam entity) {
        Set<OrderGoodsPriceItem> temp = new HashSet<OrderGoodsPriceItem>();
        if (entity.sortedList != null) {
            for (GoodsSort goodsSort : entity.sortedList) {
                if (goodsSort.getUpriceX() > 0) {
                    OrderGoodsPriceItem item = new OrderGoodsPriceItem();
                    item.aid = entity.aid;
                    item.mchId = String.valueOf(entity.mchId);
                    item.type = OrderGoodsPriceItem.TYPE_ORDER;
                    item.gid = goodsSort.gid;
                    item.price = goodsSort.getUpriceX();
                    if (!TextUtils.isEmpty(entity.pid)){
                        item.pid = entity.pid;
                    }else
                        item.pid = "";
                    temp.add(item);
                }
            }
        }
        List<OrderGoodsPriceItem> priceItems = new ArrayList<>(temp);
        for (OrderGoodsPriceItem item : priceItems) {
            item.orderTime = System.currentTimeMillis();
        }
        DaoHelper.getInstance().saveOrderGoodsPriceItems(priceItems);
    }

    /**
     * 保存商家云打印机缓存信息
     *
     * @param aid         主体的ID
     * @param dataList    打印机列表
     */
    public static void saveCloudPrinters(String aid, List<PrinterItem> dataList) {
        // Key is aid plus a fixed suffix; getCloudPrinter reads it.
        String key = aid + "cache_cloud_printer";
        CachePrinterItem cache = new CachePrinterItem();
        cache.dataList = dataList;
        String json = JsonUtil.parseObject2Str(cache);
        CachePreference.INSTANCE.setString(key, json);
    }

    /**
     * 保存本地网络打印机缓存
     * @param aid 缓存键
     * @param printerItems 本地网络打印机信息
     */
    public static void saveNetworkPrinterInfo(String aid, NetworkPrinterInfo printerItems) {
        // The key is aid exactly as given, with no suffix; getCachedNetworkPrinter reads the same
        // key.
        String json = JsonUtil.parseObject2Str(printerItems);
        CachePreference.INSTANCE.setString(aid, json);
    }

    /**
     * 保存usb线打印机的信息
     */
    public static void saveUsbItem(String aid, UsbItem usbItems) {
        // Also stored under the bare aid; getCachedUsbItem reads the same key.
        String json = JsonUtil.parseObject2Str(usbItems);
        CachePreference.INSTANCE.setString(aid, json);
    }

    /**
     * 根据选中的店铺（商户）信息
     * 构建可选的筐，用作展示
     */
    public static ArrayList<CrateOption> buildCrateOptions(Context mContext, SubShopInfo subShopInfo) {
        // Seven crate slots are read, each from three fields giving specification, weight and
        // price in that order. A slot is listed only when its price is above zero, and list order
        // follows slot order. A null mch_m_sort gives an empty list; subShopInfo itself must be
        // non-null.
        ArrayList<CrateOption> crates = new ArrayList<>();
        if (subShopInfo.mch_m_sort != null){
            if (subShopInfo.mch_m_sort.sort_13 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(R.string.crate_option_name_11fd);
                crateOption.specification = subShopInfo.mch_m_sort.sort_11;
                crateOption.weight = subShopInfo.mch_m_sort.sort_12;
                crateOption.price = subShopInfo.mch_m_sort.sort_13;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_16 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(R.string.crate_option_name_11fe);
                crateOption.specification = subShopInfo.mch_m_sort.sort_14;
                crateOption.weight = subShopInfo.mch_m_sort.sort_15;
                crateOption.price = subShopInfo.mch_m_sort.sort_16;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_19 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(R.string.crate_option_name_11ff);
                crateOption.specification = subShopInfo.mch_m_sort.sort_17;
                crateOption.weight = subShopInfo.mch_m_sort.sort_18;
                crateOption.price = subShopInfo.mch_m_sort.sort_19;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_28 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(R.string.crate_option_name_1200);
                crateOption.specification = subShopInfo.mch_m_sort.sort_26;
                crateOption.weight = subShopInfo.mch_m_sort.sort_27;
                crateOption.price = subShopInfo.mch_m_sort.sort_28;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_31 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(R.string.crate_option_name_1203);
                crateOption.specification = subShopInfo.mch_m_sort.sort_29;
                crateOption.weight = subShopInfo.mch_m_sort.sort_30;
                crateOption.price = subShopInfo.mch_m_sort.sort_31;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_34 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(R.string.crate_option_name_1204);
                crateOption.specification = subShopInfo.mch_m_sort.sort_32;
                crateOption.weight = subShopInfo.mch_m_sort.sort_33;
                crateOption.price = subShopInfo.mch_m_sort.sort_34;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_37 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(R.string.crate_option_name_1205);
                crateOption.specification = subShopInfo.mch_m_sort.sort_35;
                crateOption.weight = subShopInfo.mch_m_sort.sort_36;
                crateOption.price = subShopInfo.mch_m_sort.sort_37;
                crates.add(crateOption);
            }
        }
        return crates;
    }


    public static final String SIGN = "sign";

    /**
     * Writes settlementType and simpleRepaymentDate into consumptionDetail instead of returning
     * text, after sorting its day arrays in place. Month days win over week days, which win over
     * daysAfterIssued.
     */
    public static void describePaymentDate(Context context, ConsumptionDetail consumptionDetail) {
        if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.monthDay != null) {
            Arrays.sort(consumptionDetail.paymentDate.monthDay);
        }

        if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.weekDay != null) {
            Arrays.sort(consumptionDetail.paymentDate.weekDay);
        }

        String date = "";
        if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.monthDay != null && consumptionDetail.paymentDate.monthDay.length >= 1) {
            for (int i = 0; i < consumptionDetail.paymentDate.monthDay.length; i++) {
                // Month days {20, 5} are sorted and joined with two spaces as 5日  20日.
                date += consumptionDetail.paymentDate.monthDay[i] + "日";
                if (i != consumptionDetail.paymentDate.monthDay.length - 1) {
                    date += "  ";
                }
            }
            consumptionDetail.settlementType = context.getString(R.string.consumption_detail_settlement_type_09e5);
            consumptionDetail.simpleRepaymentDate = date;
        } else if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.weekDay != null && consumptionDetail.paymentDate.weekDay.length >= 1) {
            for (int i = 0; i < consumptionDetail.paymentDate.weekDay.length; i++) {
                // Week days are turned into text by ConsumptionDetail.WeekDay.getDescribe and
                // joined with the same two spaces.
                date += ConsumptionDetail.WeekDay.getDescribe(consumptionDetail.paymentDate.weekDay[i]);
                if (i != consumptionDetail.paymentDate.weekDay.length - 1) {
                    date += "  ";
                }
            }

            consumptionDetail.settlementType = context.getString(R.string.consumption_detail_settlement_type_1285);
            consumptionDetail.simpleRepaymentDate = date;
        } else if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.daysAfterIssued > 0) {
            consumptionDetail.settlementType = context.getString(R.string.consumption_detail_settlement_type_036d);
            consumptionDetail.simpleRepaymentDate = context.getString(R.string.consumption_detail_simple_repayment_date_0554, String.valueOf(consumptionDetail.paymentDate.daysAfterIssued));
        } else {
            // With no schedule only settlementType is set; simpleRepaymentDate keeps whatever
            // value it already held.
            consumptionDetail.settlementType = context.getString(R.string.consumption_detail_settlement_type_01ee);
        }
    }

    /**
     * Builds selectable rows for the given orders. With flag true it sorts orderList in place by
     * finish time and returns rows grouped by date in first-seen order. With flag false rows
     * follow the input order, yet each date's first row still gets a header, which need not start
     * a run of the same date. Branch names come from one DaoHelper query for all branch ids.
     */
    public static List<CheckableOrderInfo> buildCheckableOrderInfos(Context mContext, List<OrderRecord> orderList, boolean flag) {
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        List<String> tempList = new ArrayList<>();
        List<CheckableOrderInfo> memberCheckoutInfoList = new ArrayList<>();
        if (flag) {
            orderList.sort(new OrderRecord.FinishTimeComparator());
        }

        // Distinct positive branch ids are collected so that a single query can fetch every
        // branch.
        List<Long> branchMidList = new ArrayList<>();
        for (OrderRecord item : orderList) {
            if (item.getBranchIdX() > 0 && !branchMidList.contains(item.getBranchIdX())) {
                branchMidList.add(item.getBranchIdX());
            }
        }
        List<BranchItem> branchItemList = DaoHelper.getInstance().findBranchItemsByMids(branchMidList);
        ArrayMap<Long, BranchItem> branchItemArrayMap = new ArrayMap<>();
        for (BranchItem item : branchItemList) {
            branchItemArrayMap.put(item.getMid(), item);
        }
        ArrayMap<String, List<CheckableOrderInfo>> dataMap = new ArrayMap<>();

        for (OrderRecord item : orderList) {
            String date = DateUtils.format(simpleDateFormat, item.finishTime);
            List<CheckableOrderInfo> infoList = dataMap.get(date);
            CheckableOrderInfo checkoutInfo = new CheckableOrderInfo();

            if (infoList == null) {
                infoList = new ArrayList<>();
                dataMap.put(date, infoList);
                checkoutInfo.timeTag = date;
                tempList.add(date);
            }
            infoList.add(checkoutInfo);

            if (!flag) {
                memberCheckoutInfoList.add(checkoutInfo);
            }

            // Here the ItemSend amount named received is kept in the variable debt, and it drives
            // the partial-payment test below.
            int depositMoney = 0;
            int debtDeposit = 0;
            int debtMoney = 0;
            int debtTotalMoney = 0;
            int debt = 0;
            int receivables = 0;
            if (item.getItemSend() != null) {
                for (ItemSend itemSend : item.getItemSend()) {
                    if (ItemSend.deposit.equals(itemSend.name)) {
                        depositMoney = itemSend.price;
                    } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                        debtDeposit = itemSend.price;
                    } else if (ItemSend.debt.equals(itemSend.name)) {
                        debtMoney = itemSend.price;
                    } else if (ItemSend.debtTotal.equals(itemSend.name)) {
                        debtTotalMoney = itemSend.price;
                    } else if (ItemSend.received.equals(itemSend.name)) {
                        debt = itemSend.price;
                    } else if (ItemSend.receivables.equals(itemSend.name)) {
                        receivables = itemSend.price;
                    }
                }
            }

            // formatDebt defaults to the ItemSend debt amount; receipt and payment rows replace it
            // with the payment amount.
            String formatMoney = df.format(debtMoney / 100.0d);

            int num = 0;
            if (item.getItemNote() != null) {
                num = item.getItemNote().size();
            }

            // A row without a matching branch keeps a null branch name.
            BranchItem branchItem = branchItemArrayMap.get(item.getBranchId());
            String branchName = null;
            if (branchItem != null) {
                branchName = branchItem.getName();
            }

            checkoutInfo.name = item.name;
            checkoutInfo.branchName = branchName;
            // Receivable, payable and invalid orders show the delivery date only when time2
            // exists; every other type shows its finish date.
            if (item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue() || item.orderType == OrderType.InvalidMode.getValue()) {
                if (item.getDeliveryTimeX() != null && item.getDeliveryTimeX().time2 != null) {
                    checkoutInfo.orderTime = mContext.getString(R.string.checkout_info_order_time_055d, DateUtils.format(simpleDateFormat, item.getDeliveryTimeX().time2));
                }
            } else {
                checkoutInfo.orderTime = mContext.getString(R.string.order_time_text_054f, date);
            }

            String tempGzhId = "";
            if ((item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue() || item.orderType == OrderType.DebtForwardMode.getValue() || item.orderType == OrderType.InvalidMode.getValue() || item.orderType == OrderType.ReturnGoodsMode.getValue() || item.orderType == OrderType.SortOrder.getValue() || item.orderType == OrderType.BatchPurchaseOrder.getValue()) && item.getCustomerInfoX() != null && !TextUtils.isEmpty(item.getCustomerInfoX().gzh_appid)) {
                tempGzhId = mContext.getString(R.string.order_number_060c, item.getCustomerInfoX().gzh_appid);
            }
            if (TextUtils.isEmpty(tempGzhId) && !TextUtils.isEmpty(item.getOrderNo())) {
                tempGzhId = mContext.getString(R.string.order_number_060e, item.getOrderNo(), String.valueOf(item.getSerial()));
            }
            checkoutInfo.orderNumber = tempGzhId;
            checkoutInfo.goodsTypeNumber = mContext.getString(R.string.checkout_info_goods_type_number_05be, String.valueOf(num));
            checkoutInfo.orderType = item.orderType;
            checkoutInfo.formatDebt = formatMoney;
            checkoutInfo.debt = debtMoney;
            checkoutInfo.orderRecord = item;

            if (item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0e98), R.drawable.add_order_status_00a7);
            } else if (item.orderType == OrderType.DebtForwardMode.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0376), R.drawable.add_order_status_00a7);
            } else if (item.orderType == OrderType.InvalidMode.getValue() || item.orderType == OrderType.GoodsInInvalidOrder.getValue() || item.orderType == OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0893), R.drawable.add_order_status_00a7);
            } else if (item.orderType == OrderType.ReturnGoodsMode.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0e4d), R.drawable.add_order_status_00a7);
            } else if (item.orderType == OrderType.SortOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0ff9), R.drawable.add_order_status_00aa);
            } else if (item.orderType == OrderType.BatchPurchaseOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0162), R.drawable.add_order_status_00aa);
            } else if (item.orderType == OrderType.GoodsInOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0756), R.drawable.add_order_status_00a7);
            } else if (item.orderType == OrderType.GoodsInReturnOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0767), R.drawable.add_order_status_00a7);
            } else if (item.orderType == OrderType.ReceiptOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0dd5), R.drawable.add_order_status_00a7);
            } else if (item.orderType == OrderType.PaymentOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0c06), R.drawable.add_order_status_00a7);
            }

            if (item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue() || item.orderType == OrderType.DebtForwardMode.getValue() || item.orderType == OrderType.ReturnGoodsMode.getValue()) {
                // Partial payment compares the received amount, held in debt, with receivables by
                // magnitude, as in the other builders.
                if (item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(debt) > 0 && Math.abs(debt) < Math.abs(receivables)) {
                    checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0bda), R.drawable.add_order_status_00a4);
                } else if (item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()) {
                    checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_1222), R.drawable.add_order_status_00a4);
                } else if (item.orderStatus == OrderStatusNew.ReceivedPayment.getValue()) {
                    checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0de4), R.drawable.add_order_status_00a7);
                }
            } else if (item.orderType == OrderType.GoodsInOrder.getValue() || item.orderType == OrderType.GoodsInInvalidOrder.getValue() || item.orderType == OrderType.GoodsInReturnOrder.getValue() || item.orderType == OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                if (item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(debt) > 0 && Math.abs(debt) < Math.abs(receivables)) {
                    checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0bd8), R.drawable.add_order_status_00a4);
                } else if (item.orderStatus == OrderStatus.Unpaid.getValue() || item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()) {
                    checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_1220), R.drawable.add_order_status_00a4);
                } else if (item.orderStatus == OrderStatusNew.ReceivedPayment.getValue()) {
                    checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_00dc), R.drawable.add_order_status_00a7);
                }
            }

            if (item.orderType == OrderType.ReceiptOrder.getValue() || item.orderType == OrderType.PaymentOrder.getValue()) {
                String verificationStatus = WriteOffStatus.getDescribe(item.orderStatus);
                if (item.getLocalX()) {
                    checkoutInfo.addOrderStatus(mContext.getString(R.string.add_order_status_0ab2), R.drawable.add_order_status_00a7);
                }

                if (!TextUtils.isEmpty(verificationStatus)) {
                    if (verificationStatus.equals(WriteOffStatus.WrittenOff.getDescribe())) {
                        checkoutInfo.addOrderStatus(verificationStatus, R.drawable.add_order_status_00a7);
                    } else {
                        checkoutInfo.addOrderStatus(verificationStatus, R.drawable.add_order_status_00a4);
                    }
                }

                // The last payment record's amount is kept both as formatted text and as the raw
                // amount.
                int paymentAmount = 0;
                List<PaymentRecord> recordList = item.getPaymentRecord();
                if (recordList != null) {
                    for (PaymentRecord paymentRecord : recordList) {
                        paymentAmount = paymentRecord.amount;
                    }
                }

                checkoutInfo.goodsTypeNumber = PaymentTradeType.getDescribe(item.tag);
                checkoutInfo.formatDebt = df.format(paymentAmount / 100.0d);
                checkoutInfo.amount = paymentAmount;

            } else if (item.orderType != OrderType.InvalidMode.getValue() && item.orderType != OrderType.SortOrder.getValue() && item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()) {
                long deliveryTime = 0;
                if (item.getDeliveryTimeX() != null && item.getDeliveryTimeX().time1 != null) {
                    deliveryTime = item.getDeliveryTimeX().time1;
                }
                String remind = describeTimeGap(mContext, deliveryTime);
                if (remind.contains("+")) {
                    checkoutInfo.addOrderStatus(remind, R.drawable.add_order_status_00a4);
                } else {
                    checkoutInfo.addOrderStatus(remind, R.drawable.add_order_status_00a5);
                }
            }
            if (item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue() && (item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue() || item.orderType == OrderType.DebtForwardMode.getValue() || item.orderType == OrderType.ReturnGoodsMode.getValue())) {
                checkoutInfo.debtOne = mContext.getString(R.string.checkout_info_debt_one_0594, df.format(debtDeposit / 100.0d));
                checkoutInfo.debtTwo = mContext.getString(R.string.checkout_info_debt_two_0548, df.format(debtMoney / 100.0d));
                checkoutInfo.debtThree = mContext.getString(R.string.checkout_info_debt_three_06c2, df.format(debtTotalMoney / 100.0d));
            }
        }

        // Grouped output is assembled only when flag is true; with flag false the rows were
        // already added in input order.
        if (flag) {
            for (String item : tempList) {
                memberCheckoutInfoList.addAll(dataMap.get(item));
            }
        }

        return memberCheckoutInfoList;
    }

    /**
     * Wraps value in a form-data body, with null becoming empty text, and stores it only when key
     * is non-empty. Since the body is never null, the key alone decides.
     */
    public static void putSignParam(Map map, String key, String value) {
        putNonEmptyEntry(map, key, toFormDataBody(value));
    }

    /**
     * Colors every range RegexUtils.findMatchRanges reports for searchText, so searchText is
     * treated as a pattern, not a literal. bold only switches the coloring on; no style is
     * applied. A null text empties the view.
     */
    public static void setHighlightedText(TextView v, String text, String searchText, boolean bold, @ColorRes int idColor) {
        if (text != null) {
            SpannableString spannableString = new SpannableString(text);
            if (!TextUtils.isEmpty(searchText) && bold) {
                List<StartAndEnd> result = RegexUtils.findMatchRanges(text, searchText);
                if (result.size() > 0) {
                    for (StartAndEnd item : result) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(), idColor)),
                                item.start, item.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            v.setText(spannableString);
        } else {
            v.setText(text);
        }
    }

    /**
     * Returns n spaces; zero or a negative n gives an empty string.
     */
    public static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Groups by finish time with no activity, so sort orders get their status chips but never the
     * breakdown list.
     */
    public static List<SimpleOrderInfo> buildSimpleOrderInfos(Context context, List<OrderRecord> records, List<String> terminals) {
        return buildOrderInfoList(context, records, terminals, true, null, null);
    }

    /**
     * Groups by finish time and passes stockUnitPrice through as the mchId argument used for sort
     * summaries.
     */
    public static List<SimpleOrderInfo> buildSimpleOrderInfosWithActivity(Context context, List<OrderRecord> records, List<String> terminals, ActivityBrief activityBrief, Long stockUnitPrice) {
        return buildOrderInfoList(context, records, terminals, true, activityBrief, stockUnitPrice);
    }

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
        SimpleArrayMap<String, List<SimpleOrderInfo>> timeTagGroup = new ArrayMap<>();
        // Each record becomes one row in its date group, taken from finishTime when setFinishTime
        // is true, else from delivery time2 or 0. The per-type rules match buildOrderInfos with
        // other resources, plus a type chip for purchase orders and an audit chip for sort orders,
        // and without gross profit.
        for (OrderRecord orderRecord : orderList) {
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
                // A null hasTimeTagIds gives every newly seen date a header.
                if (hasTimeTagIds == null || !hasTimeTagIds.contains(headerDate)) {
                    //放立日期标签
                    orderInfo.timeTag = headerDate;
                }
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
                // An empty condition array counts all of the order's sort rows, cancelled ones
                // included.
                goodsKindNumber = (int) DaoHelper.getInstance().countGoodsTypes(orderRecord.orderId);
                goodsQuantity = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]);
            } else {
                //获取所有的ItemNote
                List<Integer> goodsIdList = new ArrayList<>();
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
            // These types show a relative time in a single color across the whole text.
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                String relativeTime = NumberFormatUtils.formatRelativeTime(context, orderRecord.finishTime);
                SpannableString span = new SpannableString(relativeTime);
                //颜色
                int colorRed = ContextCompat.getColor(context, R.color.button_text_0205);
                span.setSpan(new ForegroundColorSpan(colorRed), 0, span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                orderInfo.orderTime = span;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                // Without time2 these types leave orderTime unset.
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    String format = DateUtils.format("yyyy-MM-dd", orderRecord.getDeliveryTimeX().time2);
                    String deliverTime = context.getString(R.string.checkout_info_order_time_055d, format);
                    orderInfo.orderTime = new SpannableString(deliverTime);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                //订单时间(创建时间)
                String orderTimeText = context.getString(R.string.order_time_text_054f, DateUtils.format("yyyy-MM-dd HH:mm", orderRecord.finishTime));
                orderInfo.orderTime = new SpannableString(orderTimeText);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                String paytypeName = OutStockType.getDescribe(orderRecord.getPaytype());
                String orderTimeText = context.getString(R.string.order_time_text_0620, paytypeName == null ? "" : paytypeName);
                orderInfo.orderTime = new SpannableString(orderTimeText);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                String paytypeName = InStockType.getDescribe(orderRecord.getPaytype());
                String orderTimeText = context.getString(R.string.order_time_text_05a0, paytypeName == null ? "" : paytypeName);
                orderInfo.orderTime = new SpannableString(orderTimeText);
            } else {
                String orderTimeText = context.getString(R.string.order_time_text_054f, headerDate);
                orderInfo.orderTime = new SpannableString(orderTimeText);
            }
            String orderNumber = "";
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                //地址
                if (orderRecord.getAddress() != null) {
                    orderNumber = orderRecord.getAddress();
                }
                orderInfo.orderNumber = context.getString(R.string.order_info_order_number_0541, orderNumber);
            } else {
                // A non-empty gzh_appid wins for these types; otherwise the order number and
                // serial are used, and a record with neither keeps an empty string.
                if ((orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue())
                        && orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                    orderNumber = context.getString(R.string.order_number_060c, orderRecord.getCustomerInfoX().gzh_appid);
                }
                //没有其它内容时，显示单号
                if (TextUtils.isEmpty(orderNumber) && !TextUtils.isEmpty(orderRecord.getOrderNo())) {
                    //订单编号
                    orderNumber = context.getString(R.string.order_number_060e, orderRecord.getOrderNo(), String.valueOf(orderRecord.getSerial()));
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
                    // Only a positive time4 is used, and one is subtracted so an end at the start
                    // of a day shows the previous date.
                    if (orderRecord.getDeliveryTimeX().time4 != null && orderRecord.getDeliveryTimeX().time4 > 0) {
                        //结束时间
                        endTime = orderRecord.getDeliveryTimeX().time4 - 1;
                    }
                }
                orderInfo.validity = context.getString(R.string.order_info_validity_1251, DateUtils.format("yyyy-MM-dd", startTime), DateUtils.format("yyyy-MM-dd", endTime));
            }
            //名称前的图标取决于是否使用了优惠券
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                orderInfo.drawableIdBeforeName = orderRecord.wxCouponUse ? R.drawable.order_info_drawable_id_before_name_0193 : R.drawable.order_info_drawable_id_before_name_0178;
            }

            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() && orderRecord.getSortedModeX()) {
                //拼接文字和颜色
                final String phrase = context.getString(R.string.phrase_0a24);
                final String phrasePrefix = context.getString(R.string.phrase_prefix_0584, goodsKindNumber, goodsQuantity);
                final String orderType = phrasePrefix + "(" + phrase + ")";

                final SpannableString spannable = new SpannableString(orderType);
                int colorPurplish = ContextCompat.getColor(context, R.color.highlight_matches_019a);
                int index = orderType.indexOf(phrase);
                // The span ends at length − 1, leaving the closing parenthesis after the phrase
                // uncolored.
                spannable.setSpan(new ForegroundColorSpan(colorPurplish), index, spannable.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                //显示种类和货品件数
                orderInfo.goodsTypeNumber = spannable;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                String orderTypeText = context.getString(R.string.order_type_text_0623, orderRecord.getName());
                orderInfo.goodsTypeNumber = new SpannableString(orderTypeText);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                String orderTypeText = context.getString(R.string.order_type_text_05a3, orderRecord.getName());
                orderInfo.goodsTypeNumber = new SpannableString(orderTypeText);
            } else {
                //显示种类和货品件数
                String orderTypeText = context.getString(R.string.phrase_prefix_0584, goodsKindNumber, goodsQuantity);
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
                orderInfo.orderTotalPrice = null;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                //只有今日或明日才显示
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    // Today and tomorrow get different colors but the same bold 18 dp style.
                    if (DateUtils.inToday(orderRecord.getDeliveryTimeX().time2)) {
                        //今日
                        String text = context.getString(R.string.text_11a7);
                        SpannableStringBuilder today = new SpannableStringBuilder(text);
                        int color = ContextCompat.getColor(context, R.color.set_text_color_0223);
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
                        String text = context.getString(R.string.text_11bd);
                        SpannableStringBuilder tommorrow = new SpannableStringBuilder(text);
                        int color = ContextCompat.getColor(context, R.color.button_text_00ee);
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
                // Positive amounts get an explicit plus sign; negatives already carry the minus
                // the formatter prints.
                if (priceInt > 0) {
                    price = context.getString(R.string.highlight_matches_05b9,
                            "+" + priceFormat.format(MathUtils.divide2(priceInt, 100d))) + "元";
                } else if (priceInt < 0) {
                    price = context.getString(R.string.highlight_matches_05b3, priceFormat.format(MathUtils.divide2(priceInt, 100d))) + "元";
                } else {
                    price = context.getString(R.string.price_08be);
                }
                orderInfo.orderTotalPrice = new SpannableStringBuilder(price);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                //出库单无总金额
                orderInfo.orderTotalPrice = null;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                //入库单无总金额
                orderInfo.orderTotalPrice = null;
            } else {
                orderInfo.orderTotalPrice = new SpannableStringBuilder(orderTotalPrice);
            }
            //订单的相关数据
            orderInfo.orderRecord = orderRecord;
            //按订单类型添加类型标签
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                // First chip names the order type; receivable and payable share one label.
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0e98), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0376), R.drawable.add_order_status_00a7);
                //作废订单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0893), R.drawable.add_order_status_00a7);
                //退货模式
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0e4d), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0ff9), R.drawable.add_order_status_00aa);
                //采购单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                // Unlike buildOrderInfos, purchase orders get a type chip here.
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0d70), R.drawable.add_order_status_00aa);
                //批量采购单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0162), R.drawable.add_order_status_00aa);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_09af), R.drawable.add_order_status_00a8);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_085c), R.drawable.add_order_status_00a8);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_1001), R.drawable.add_order_status_00a8);
                //入库单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0756), R.drawable.add_order_status_00a7);
                //入库退货单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0767), R.drawable.add_order_status_00a7);
                //回单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0dd5), R.drawable.add_order_status_00a7);
                //付款单
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0c06), R.drawable.add_order_status_00a7);
            }
            //按订单类型添加订单状态
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                //已收部分款项
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    // In this builder the partial-payment test covers receivable, payable and
                    // debt-forward records; invalid records are not in this group.
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0bda), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_1222), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0de4), R.drawable.add_order_status_00a7);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                //已付部分款项
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0bd8), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() || orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatus.Unpaid.getValue()) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_1220), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_00dc), R.drawable.add_order_status_00a7);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                //添加处理状态
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue()) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_1227), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_00dd), R.drawable.add_order_status_00a7);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                    orderInfo.addOrderStatus(context.getString(R.string.icon_and_text_label_00d8), R.drawable.add_order_status_00a7);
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
                    // Unsorted when no active rows exist or none is sorted, Sorted when all active
                    // rows are sorted, Started otherwise.
                    if (validQuantity == 0 || (validQuantity == validQuantity - soldQuantity)) {
                        orderInfo.addOrderStatus(GoodsSort.SortStatus.Unsorted.getDescribe(), R.drawable.add_order_status_00ab);
                    } else if (validQuantity == soldQuantity) {
                        orderInfo.addOrderStatus(GoodsSort.SortStatus.Sorted.getDescribe(), R.drawable.add_order_status_00a9);
                    } else {
                        orderInfo.addOrderStatus(GoodsSort.SortStatus.Started.getDescribe(), R.drawable.add_order_status_00ac);
                    }

                    // quantity counts cancelled rows too, so an order with more than 2000 sort
                    // rows gets no breakdown even when fewer of them are active.
                    if (quantity <= 2000 && activity != null && mchId != null && (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode() || activity.isPorkWholesaleDistributionMode())) {
                        String printUnit = UnitUtils.getPrintUnit(activity, orderRecord.getPid());
                        List<GoodsSort> goodsSorts = DaoHelper.getInstance().findGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition});
                        if (goodsSorts.size() > 0) {
                            //逐件展开显示或者显示汇总信息
                            List<String> sortStaList = new ArrayList<>();
                            // The piece mode is checked first. Within single-piece mode,
                            // activities other than poultry, store or pork get summaries, the same
                            // result as in other piece modes.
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
                    // Sort orders also get an audit chip: TakeEffect and Checked share one label,
                    // Pending gets another, and any other status adds none.
                    if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue() ||
                            orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()) {
                        orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0121), R.drawable.add_order_status_00a7);
                    } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Pending.getValue()) {
                        orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0c15), R.drawable.add_order_status_00a9);
                    }
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                long endTime = 0;
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time4 != null) {
                    //结束时间
                    endTime = orderRecord.getDeliveryTimeX().time4;
                }
                // A quotation is valid while the current time is before time4 as stored; a missing
                // time4 counts as 0, so the quotation shows as expired.
                long cuttentTime = DateUtils.getCurrentTime();
                //判断是否结束
                if (cuttentTime < endTime) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_1250), R.drawable.add_order_status_00a4);
                } else {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0476), R.drawable.add_order_status_00a7);
                }
            }

            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue() ||
                    orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                //付款或回单
                List<PaymentRecord> paymentRecords = orderRecord.getPaymentRecord();
                // The last payment record's amount is shown; no records give 0.
                int paymentPrice = 0;
                if (paymentRecords != null) {
                    for (PaymentRecord paymentRecord : paymentRecords) {
                        paymentPrice = paymentRecord.amount;
                    }
                }
                //设置支付标签
                String tag = CreateOrderMinusMchParam.PaymentTradeType.getDescribe(orderRecord.tag);
                if (tag != null) {
                    orderInfo.goodsTypeNumber = new SpannableString(tag);
                }
                //设置付款金额
                String payCount = priceFormat.format(paymentPrice / 100.00);
                orderInfo.orderTotalPrice = new SpannableStringBuilder(payCount);
                //核销状态
                String status = CreateOrderMinusMchParam.WriteOffStatus.getDescribe(orderRecord.orderStatus);

                if (orderRecord.getLocalX()) {
                    orderInfo.addOrderStatus(context.getString(R.string.add_order_status_0ab2), R.drawable.add_order_status_00a7);
                }
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe())) {
                        orderInfo.addOrderStatus(status, R.drawable.add_order_status_00a7);
                    } else {
                        orderInfo.addOrderStatus(status, R.drawable.add_order_status_00a4);
                    }
                }
            } else {
                if (orderRecord.orderType != CreateOrderMinusMchParam.OrderType.InvalidMode.getValue() && orderRecord.orderType != CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                    // Unpaid orders other than invalid and sort orders get a due chip from time1;
                    // text containing a plus sign gets the red background.
                    if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                        long deliveryTime = 0;
                        if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null) {
                            deliveryTime = orderRecord.getDeliveryTimeX().time1;
                        }
                        //描述时间状态
                        final String timeGap = describeTimeGap(context, deliveryTime);
                        if (timeGap.contains("+")) {
                            orderInfo.addOrderStatus(timeGap, R.drawable.add_order_status_00a4);
                        } else {
                            orderInfo.addOrderStatus(timeGap, R.drawable.add_order_status_00a5);
                        }

                    }
                }
            }

            //未收款时显示赊账、欠款和总欠款
            if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue())) {
                // Three debt lines, each amount divided by 100 with at most two decimals rounded
                // down.
                orderInfo.debtOne = context.getString(R.string.checkout_info_debt_one_0594, priceFormat.format((creditUsed / 100.0)));
                orderInfo.debtTwo = context.getString(R.string.checkout_info_debt_two_0548, priceFormat.format((debt / 100.0)));
                orderInfo.debtThree = context.getString(R.string.checkout_info_debt_three_06c2, priceFormat.format((debtTotal / 100.0)));
            }
        }

        //按日期顺序合并数据
        for (String timeStamp : timeTags) {
            // Flattens the groups in first-seen date order.
            List<SimpleOrderInfo> orders = timeTagGroup.get(timeStamp);
            infoList.addAll(orders);
        }
        return infoList;
    }

    private static final int TWELVE = 12;

    /**
     * Groups the order records by day and builds the list items shown for them.
     */
    public static List<SimpleOrderInfo> buildSimpleOrderInfos(Context context, List<OrderRecord> orderRecords, List<String> dateSpaceList, List<com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem> gidGrossProfitStaItems, boolean checkDay, ActivityBrief activityBrief, Long tid) {
        // Row builder like buildOrderInfoList, with gross profit from a different item type keyed
        // by goodsMid and the aquatic distribution mode also allowed for sort breakdowns.
        List<SimpleOrderInfo> list = new ArrayList<>();
        List<String> dateList = new ArrayList<>();
        SimpleArrayMap<String, List<SimpleOrderInfo>> map = new ArrayMap<>();
        final DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // Grouping uses finishTime when checkDay is true, otherwise delivery time2 or 0; dates in
        // dateSpaceList get no header, and a null list means every date gets one.
        for (OrderRecord orderRecord : orderRecords) {
            long time = checkDay ? orderRecord.finishTime : ((orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) ? orderRecord.getDeliveryTimeX().time2 : 0l);
            String day = DateUtils.format("yyyy-MM-dd", time);
            List<SimpleOrderInfo> sentSimpleOrderInfoList = map.get(day);
            SimpleOrderInfo sentSimpleOrderInfo = new SimpleOrderInfo();
            if (sentSimpleOrderInfoList == null) {
                sentSimpleOrderInfoList = new ArrayList<>();
                map.put(day, sentSimpleOrderInfoList);
                if (dateSpaceList == null || !dateSpaceList.contains(day)) {
                    //没找到间距的日期设为分割头
                    sentSimpleOrderInfo.timeTag = day;
                }
                dateList.add(day);
            }
            sentSimpleOrderInfoList.add(sentSimpleOrderInfo);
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
            // Each branch adds the deposit to the record price and formats the sum divided by 100.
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

                goodsTypeCount = (int) DaoHelper.getInstance().countGoodsTypes(orderRecord.orderId);
                goodsCount = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]);
            } else {
                List<Integer> gidList = new ArrayList<>();
                List<ItemNote> itemNotes = orderRecord.getItemNote();
                if (itemNotes != null) {
                    for (ItemNote itemNote : itemNotes) {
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
                String timeUrgency = NumberFormatUtils.formatRelativeTime(context, orderRecord.finishTime);
                SpannableString spannableString0 = new SpannableString(
                        timeUrgency);
                int colorLable = ContextCompat.getColor(context, R.color.button_text_0205);
                spannableString0.setSpan(new ForegroundColorSpan(colorLable),
                        0, spannableString0.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sentSimpleOrderInfo.orderTime = spannableString0;
            } else if (!(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue())) {
                // Types outside the delivery-date group take their time text here. Delivery-date
                // types reach the last branch and show time2 only when it exists.
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                    //报价时间
                    SpannableString spannableString1 = new SpannableString(
                            context.getString(R.string.order_time_text_054f, DateUtils.format("yyyy-MM-dd HH:mm", orderRecord.finishTime)));
                    sentSimpleOrderInfo.orderTime = spannableString1;
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                    String outStockType = OutStockType.getDescribe(orderRecord.getPaytype());

                    SpannableString spannableString1 = new SpannableString(
                            context.getString(R.string.order_time_text_0620, outStockType == null ? "" : outStockType));
                    sentSimpleOrderInfo.orderTime = spannableString1;
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
                    String inStockType = InStockType.getDescribe(orderRecord.getPaytype());

                    SpannableString spannableString1 = new SpannableString(
                            context.getString(R.string.order_time_text_05a0, inStockType == null ? "" : inStockType));
                    sentSimpleOrderInfo.orderTime = spannableString1;
                } else {

                    SpannableString spannableString1 = new SpannableString(
                            context.getString(R.string.order_time_text_054f, day));
                    sentSimpleOrderInfo.orderTime = spannableString1;
                }
            } else if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                //送货时间
                String deliveryText = context.getString(R.string.checkout_info_order_time_055d, DateUtils.format("yyyy-MM-dd", orderRecord.getDeliveryTimeX().time2.longValue()));
                SpannableString spannableString0 = new SpannableString(
                        deliveryText);
                sentSimpleOrderInfo.orderTime = spannableString0;
            }
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {

                String addressDesc = orderRecord.getAddress() == null ? "" : orderRecord.getAddress();
                sentSimpleOrderInfo.orderNumber = context.getString(R.string.order_info_order_number_0541, addressDesc);//地址
            } else {

                //如果是应收账款订单有公众号--取公众号---微信下单
                String orderNumber = "";
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                    if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                        orderNumber = context.getString(R.string.order_number_060c
                                , orderRecord.getCustomerInfoX().gzh_appid);
                    }
                }
                if (TextUtils.isEmpty(orderNumber) && !TextUtils.isEmpty(orderRecord.getOrderNo())) {//系统订单
                    orderNumber = context.getString(R.string.order_number_060e, orderRecord.getOrderNo(), String.valueOf(orderRecord.getSerial()));//系统序号 后台订单号
                }
                sentSimpleOrderInfo.orderNumber = orderNumber;//订单号 后台订单号
            }

            // The quotation validity text runs from time3 to time4 minus one, with 0 standing in
            // for missing values.
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                //报价时间
                long quotationTimeTimeBegin = 0;
                long quotationTimeTimeEnd = 0;
                if (orderRecord.getDeliveryTimeX() != null) {
                    quotationTimeTimeBegin = orderRecord.getDeliveryTimeX().time3 != null ? orderRecord.getDeliveryTimeX().time3 : 0;
                    quotationTimeTimeEnd = orderRecord.getDeliveryTimeX().time4 != null && orderRecord.getDeliveryTimeX().time4 > 0 ? (orderRecord.getDeliveryTimeX().time4 - 1) : 0;
                }
                sentSimpleOrderInfo.validity = context.getString(R.string.order_info_validity_1251, DateUtils.format("yyyy-MM-dd", quotationTimeTimeBegin), DateUtils.format("yyyy-MM-dd", quotationTimeTimeEnd));

            }
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
                sentSimpleOrderInfo.drawableIdBeforeName = orderRecord.wxCouponUse
                        ? R.drawable.order_info_drawable_id_before_name_0193
                        : R.drawable.order_info_drawable_id_before_name_0178;
            }
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue() && orderRecord.getSortedModeX()) {

                String beizhu = context.getString(R.string.phrase_0a24);
                String goodsTypeCountValue = context.getString(R.string.phrase_prefix_0584, goodsTypeCount, goodsCount);

                goodsTypeCountValue = goodsTypeCountValue + "(" + beizhu + ")";
                SpannableString spannableString2 = new SpannableString(
                        goodsTypeCountValue);
                int colorLable_green = ContextCompat.getColor(context, R.color.highlight_matches_019a);
                spannableString2.setSpan(new ForegroundColorSpan(colorLable_green),
                        goodsTypeCountValue.indexOf(beizhu), spannableString2.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                //商品种类数量
                sentSimpleOrderInfo.goodsTypeNumber = spannableString2;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {

                SpannableString spannableString1 = new SpannableString(
                        context.getString(R.string.order_type_text_0623, orderRecord.getName()));
                sentSimpleOrderInfo.goodsTypeNumber = spannableString1;
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {

                SpannableString spannableString1 = new SpannableString(
                        context.getString(R.string.order_type_text_05a3, orderRecord.getName()));
                sentSimpleOrderInfo.goodsTypeNumber = spannableString1;
            } else {
                //商品种类数量
                sentSimpleOrderInfo.goodsTypeNumber = new SpannableString(context.getString(R.string.phrase_prefix_0584, goodsTypeCount, goodsCount));
            }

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
                    String todaySentText = context.getString(R.string.text_11a7);
                    SpannableStringBuilder todaySentSsB = new SpannableStringBuilder(todaySentText);
                    int todayColor = ContextCompat.getColor(context, R.color.set_text_color_0223);
                    ForegroundColorSpan todaysentColorSpan = new ForegroundColorSpan(todayColor);
                    StyleSpan todaysentSpan = new StyleSpan(Typeface.BOLD);
                    int textSize = DensityUtils.dpToPx(context, 18.0F);
                    AbsoluteSizeSpan todaysentSizeSpan = new AbsoluteSizeSpan(textSize);
                    todaySentSsB.setSpan(todaysentColorSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    todaySentSsB.setSpan(todaysentSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    todaySentSsB.setSpan(todaysentSizeSpan, 0, todaySentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sentSimpleOrderInfo.orderTotalPrice = todaySentSsB;
                } else if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null && DateUtils.inTomorrow(orderRecord.getDeliveryTimeX().time2)) {
                    String todaySentText = context.getString(R.string.text_11bd);
                    SpannableStringBuilder todaySentSsB = new SpannableStringBuilder(todaySentText);

                    int todayColor = ContextCompat.getColor(context, R.color.button_text_00ee);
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
                int price = (int) orderRecord.getPrice();
                String inventoryPriceString = "";
                if (price > 0) {
                    String amount = decimalFormat.format(MathUtils.divide2(price, 100.0));
                    inventoryPriceString = context.getString(R.string.highlight_matches_05b9, "+" + amount) + "元";
                } else if (price < 0) {
                    inventoryPriceString = context.getString(R.string.highlight_matches_05b3, decimalFormat.format(MathUtils.divide2(price, 100.0))) + "元";
                } else {
                    inventoryPriceString = context.getString(R.string.price_08be);
                }
                sentSimpleOrderInfo.orderTotalPrice = new SpannableStringBuilder(inventoryPriceString);
            } else {
                sentSimpleOrderInfo.orderTotalPrice = new SpannableStringBuilder(totalPrice);
            }
            sentSimpleOrderInfo.orderRecord = orderRecord;
            //状态
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0e98), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0376), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0893), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0e4d), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0ff9), R.drawable.add_order_status_00aa);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0162), R.drawable.add_order_status_00aa);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()) {//微信小程序下单
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_09af), R.drawable.add_order_status_00a8);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_085c), R.drawable.add_order_status_00a8);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_1001), R.drawable.add_order_status_00a8);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0756), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()) {
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0767), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {// 收款
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0dd5), R.drawable.add_order_status_00a7);
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {// 付款
                sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0c06), R.drawable.add_order_status_00a7);
            }


            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0bda), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_1222), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0de4), R.drawable.add_order_status_00a7);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivables)) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0bd8), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue() || orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatus.Unpaid.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_1220), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_00dc), R.drawable.add_order_status_00a7);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {

                if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_1227), R.drawable.add_order_status_00a4);
                } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.ProcessedOrderStatus.AlreadyProcessed.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_00dd), R.drawable.add_order_status_00a7);
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                if (orderRecord.orderStatus == CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.icon_and_text_label_00d8), R.drawable.add_order_status_00a7);
                } else {
                    WhereCondition whereCondition = DaoHelper.getInstance().getGoodsSortDao().queryBuilder().or
                            (GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull());

                    int sortCount = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]);
                    int total = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition});
                    int sorted = (int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition, GoodsSortDao.Properties.SortedStatus.eq(true)});
                    if (total == 0 || total == total - sorted) {
                        sentSimpleOrderInfo.addOrderStatus(GoodsSort.SortStatus.Unsorted.getDescribe(), R.drawable.add_order_status_00ab);
                    } else if (total == sorted) {
                        sentSimpleOrderInfo.addOrderStatus(GoodsSort.SortStatus.Sorted.getDescribe(), R.drawable.add_order_status_00a9);
                    } else {
                        sentSimpleOrderInfo.addOrderStatus(GoodsSort.SortStatus.Started.getDescribe(), R.drawable.add_order_status_00ac);
                    }

                    // sortCount includes cancelled rows, so the 2000-row limit applies to every
                    // row the order holds.
                    if (sortCount <= 2000) {
                        // This builder also accepts the aquatic distribution mode for the
                        // breakdown, and that mode is among those shown as one print line per
                        // piece.
                        if (activityBrief != null && tid != null && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isAquaticProductDistributionMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode())) {
                            String unit = UnitUtils.getPrintUnit(activityBrief, orderRecord.getPid());
                            List<GoodsSort> goodsSorts = DaoHelper.getInstance().findGoodsSorts(orderRecord.orderId, new WhereCondition[]{whereCondition});
                            if (goodsSorts.size() > 0) {
                                List<String> sortStaList = new ArrayList<>();
                                int sorting = ActivityBrief.PsfFreeField.getPieceMode(activityBrief.getPsfFree(), PieceMode.MultiPieceMode.getValue());
                                boolean sortedByWeight = PieceMode.SinglePieceMode.getValue().intValue() == sorting;
                                if (sortedByWeight && (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isAquaticProductDistributionMode() || activityBrief.isPorkWholesaleDistributionMode())) {
                                    sortStaList.addAll(SortOrderUtil.buildPrintLines(goodsSorts, unit, activityBrief, tid));
                                } else {
                                    for (GoodsSummary statistic : SortOrderUtil.buildSummaryByMch(goodsSorts, tid)) {
                                        sortStaList.add(statistic.formatLabel(activityBrief.getActivityMode(), unit, " "));
                                    }
                                }
                                sentSimpleOrderInfo.sortStaList = sortStaList;
                            }
                        }
                    }
                }
            } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()) {
                long quotationTimeTimeEnd = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time4 != null ? orderRecord.getDeliveryTimeX().time4 : 0;
                if (DateUtils.getCurrentTime() < quotationTimeTimeEnd) {//报价有效
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_1250), R.drawable.add_order_status_00a4);
                } else {//报价过期
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0476), R.drawable.add_order_status_00a7);
                }
            }

            //订单交易记录
            if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                int paymentRecordAmount = 0;
                List<PaymentRecord> paymentRecords = orderRecord.getPaymentRecord();
                if (paymentRecords != null) {
                    for (PaymentRecord paymentRecord : paymentRecords) {
                        paymentRecordAmount = paymentRecord.amount;
                    }
                }

                String paymentTradeType = CreateOrderMinusMchParam.PaymentTradeType.getDescribe(
                        orderRecord.tag);
                if (paymentTradeType != null) {
                    sentSimpleOrderInfo.goodsTypeNumber = new SpannableString(paymentTradeType);
                }
                String orderTotalPrice = decimalFormat.format(paymentRecordAmount / 100.0);
                sentSimpleOrderInfo.orderTotalPrice = new SpannableStringBuilder(orderTotalPrice);
                String outStockType = CreateOrderMinusMchParam.WriteOffStatus.getDescribe(
                        orderRecord.orderStatus);
                //本地客户
                if (orderRecord.getLocalX()) {
                    sentSimpleOrderInfo.addOrderStatus(context.getString(R.string.add_order_status_0ab2), R.drawable.add_order_status_00a7);
                }
                if (!TextUtils.isEmpty(outStockType)) {
                    if (outStockType.equals(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getDescribe())) {
                        sentSimpleOrderInfo.addOrderStatus(outStockType, R.drawable.add_order_status_00a7);
                    } else {
                        sentSimpleOrderInfo.addOrderStatus(outStockType, R.drawable.add_order_status_00a4);
                    }
                }
            } else {
                if (!(orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()
                        || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue())) {
                    if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                        // time is reused for the due chip, now holding time1 or 0 instead of the
                        // grouping time.
                        time = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null ? orderRecord.getDeliveryTimeX().time1 : 0;
                        String sendTimeDateToday = describeTimeGap(context, time);
                        if (sendTimeDateToday.contains("+")) {
                            sentSimpleOrderInfo.addOrderStatus(sendTimeDateToday, R.drawable.add_order_status_00a4);
                        } else {
                            sentSimpleOrderInfo.addOrderStatus(sendTimeDateToday, R.drawable.add_order_status_00a5);
                        }
                    }
                }
            }

            if (orderRecord.orderStatus == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
                    && (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()
                    || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue())) {
                sentSimpleOrderInfo.debtOne = context.getString(R.string.checkout_info_debt_one_0594, decimalFormat.format(creditUsed / 100.0));
                //未付款_  挂账欠款
                sentSimpleOrderInfo.debtTwo = context.getString(R.string.checkout_info_debt_two_0548, decimalFormat.format(debt / 100.0));
                //未付款_  欠款总额
                sentSimpleOrderInfo.debtThree = context.getString(R.string.checkout_info_debt_three_06c2, decimalFormat.format(debtTotal / 100.0));
            }
            if (gidGrossProfitStaItems != null) {
                // Profit items are keyed by goodsMid and looked up with each line's gid; a later
                // item with the same key replaces an earlier one.
                SimpleArrayMap<Integer, com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem> goodsMidGidGrossProfitGroupMap = new ArrayMap<>();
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
                            // Per line, rat is net over saleCount, or 0 when saleCount is 0. Sales
                            // adds sourceType × rat and cost adds period × rat, using the item's
                            // fields as named. Example: net 3, saleCount 6, sourceType 1000 and
                            // period 600 add 500 to sales and 300 to cost.
                            int grossProfitSum = gidGrossProfit != null ? gidGrossProfit.saleCount : 0;
                            int sourceType = gidGrossProfit != null ? gidGrossProfit.sourceType : 0;
                            int period = gidGrossProfit != null ? gidGrossProfit.period : 0;

                            double rat = 0;
                            if (grossProfitSum != 0) {
                                rat = MathUtils.divide2((double) itemNote.getNetX().intValue(), (double) grossProfitSum);
                            }

                            salesAmount = salesAmount + MathUtils.multiply2(sourceType, rat);
                            costAmount = costAmount + MathUtils.multiply2(period, rat);
                        }
                    }

                    // Profit is sales minus cost, truncated to int. Rate is profit over sales
                    // times 100, truncated, and 0 when sales is 0; sales 500 and cost 300 give 40.
                    int profitSubtract = (int) MathUtils.subtract2(salesAmount, costAmount);
                    int comGrossProfitRate = salesAmount == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2(profitSubtract, salesAmount), 100.0);

                    sentSimpleOrderInfo.salesAmount = (int) salesAmount;
                    sentSimpleOrderInfo.costAmount = (int) costAmount;
                    sentSimpleOrderInfo.grossProfit = profitSubtract;
                    sentSimpleOrderInfo.grossProfitRate = comGrossProfitRate;
                }
            }
        }
        // Flattens the groups in first-seen date order.
        for (String dt : dateList) {
            list.addAll(map.get(dt));
        }
        return list;
    }



    /**
     * Focuses the view and shows the soft keyboard for it.
     */
    public static void showKeyboard(Context context, View view) {
        // Focus is requested first so the input method has a focused view. SHOW_IMPLICIT marks the
        // request as not made directly by the user, and the system may choose not to show the
        // keyboard then.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds one ConsumptionEntry per order record, then orders them by clientSortWay. Time sorts
     * group entries by pid, held in note, order the groups by their earliest or latest time, and
     * show the customer name only on each group's first entry. Manual sort orders entries by a
     * route index found through category and name. Any other clientSortWay returns an empty list,
     * since nothing is added to sortedList.
     */
    public static List<ConsumptionEntry> buildBillingRecords(Context context, List<OrderRecord> orderRecords, ActivityBrief activityBrief, Long filterMchId, String clientSortWay) {
        String aid = activityBrief.getAid();
        List<ConsumptionEntry> records = new ArrayList<>();
        for (OrderRecord orderRecord : orderRecords) {
            long timestamp = orderRecord.finishTime;
            ConsumptionEntry billingRecord = new ConsumptionEntry();
            billingRecord.timestamp = timestamp;
            // ref shows month, day and time without the year.
            billingRecord.ref = DateUtils.format("MM月dd日 HH:mm:ss", timestamp);
            billingRecord.mchSnBackup = orderRecord.name;
            billingRecord.name = orderRecord.getName();
            // The description gets a fixed label and a line break before address2, and only when
            // address2 is non-empty.
            if (orderRecord.address2 != null && !orderRecord.address2.isEmpty()) {
                billingRecord.desc = context.getString(R.string.billing_record_desc_0b66) + "\n" + orderRecord.address2;
            }
            billingRecord.remark = orderRecord.note;
            billingRecord.code = orderRecord.getContent();
            billingRecord.note = orderRecord.getPid();
            billingRecord.orderRecord = orderRecord;

            // Both conditions come from one QueryBuilder and keep rows that are neither cancelled
            // nor copies, treating null flags as false.
            QueryBuilder<GoodsSort> _orQb = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
            WhereCondition _cancelStatus = _orQb.or(GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull());
            WhereCondition _copyStatus = _orQb.or(GoodsSortDao.Properties.CopyStatus.eq(false), GoodsSortDao.Properties.CopyStatus.isNull());
            // Tags are built only when the order has at most 2000 sort rows, counting every row
            // including cancelled ones.
            if ((int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]) <= 2000) {
                String activityUnit = UnitUtils.getBriefUnit(activityBrief);
                List<GoodsSort> goodsSorts = DaoHelper.getInstance().findGoodsSorts(orderRecord.orderId, new WhereCondition[]{_cancelStatus, _copyStatus});
                if (!goodsSorts.isEmpty()) {
                    // Rows are merged by gid and note, sorted with EasyMidComparator, and each
                    // merged row becomes one label in the activity's unit.
                    List<GoodsSort> sortList = GoodsSortUtils.groupByGidAndNote(goodsSorts);
                    sortList.sort(new GoodsSort.EasyMidComparator());
                    List<String> tagStrings = new ArrayList<>();
                    for (GoodsSort sort : sortList) {
                        String desc = GoodsSortUtils.buildSortLabel(sort, activityUnit);
                        tagStrings.add(desc);
                    }
                    billingRecord.tags = tagStrings;
                }
            }
            records.add(billingRecord);
        }
        List<ConsumptionEntry> sortedList = new ArrayList<>();
        // Ascending: each pid group is keyed by its earliest timestamp, groups sort by that key,
        // and entries inside a group sort by time, so one customer's orders stay together. pid A
        // at 10 and 30 with pid B at 20 gives A10, A30, B20.
        if (ClientSortWay.TimeAsc.getDescribe().equals(clientSortWay)) {
            // Customer details are fetched once for all distinct pids instead of once per entry.
            List<String> minimumPrizeIds = records.stream().map(ConsumptionEntry::getNote).distinct().collect(Collectors.toList());
            List<ConsumptionDetail> minimumConsumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(minimumPrizeIds);
            SimpleArrayMap<String, ConsumptionDetail> minimumDetailMap = new ArrayMap<>();
            for (ConsumptionDetail minimumConsumptionDetail : minimumConsumptionDetails) {
                minimumDetailMap.put(minimumConsumptionDetail.getPrizeId(), minimumConsumptionDetail);
            }
            Map<String, List<ConsumptionEntry>> minimumGroupedRecords = new ArrayMap<>();
            for (ConsumptionEntry record : records) {
                minimumGroupedRecords.computeIfAbsent(record.note, k -> new ArrayList<>()).add(record);
            }
            List<GroupKey> groupKeys = new ArrayList<>();
            for (Map.Entry<String, List<ConsumptionEntry>> entry : minimumGroupedRecords.entrySet()) {
                String key = entry.getKey();
                long timestamp = entry.getValue().stream().mapToLong(ConsumptionEntry::getTimestamp).min().orElse(0);
                groupKeys.add(new GroupKey(key, timestamp));
            }
            groupKeys.sort(new GroupKey.GroupKeyAscComparator());
            for (GroupKey groupKey : groupKeys) {
                List<ConsumptionEntry> groupRecords = minimumGroupedRecords.get(groupKey.key);
                if (groupRecords != null && !groupRecords.isEmpty()) {
                    groupRecords.sort(new ConsumptionEntry.TimeAscComparator());
                    for (int i = 0; i < groupRecords.size(); i++) {
                        ConsumptionEntry record = groupRecords.get(i);
                        // Only the first entry of each group carries the customer name; later
                        // entries get null, so the name shows once per group.
                        if (i == 0) {
                            ConsumptionDetail detail = minimumDetailMap.get(record.note);
                            if (detail != null) {
                                record.mchSnBackup = detail.getUsername();
                            }
                        } else {
                            record.mchSnBackup = null;
                        }
                        sortedList.add(record);
                    }
                }
            }
        } else if (ClientSortWay.TimeDesc.getDescribe().equals(clientSortWay)) {
            // Mirror of the ascending case: groups are keyed by their latest timestamp and both
            // levels sort descending, so A at 10 and 30 with B at 20 gives A30, A10, B20.
            List<String> maximumPrizeIds = records.stream().map(ConsumptionEntry::getNote).distinct().collect(Collectors.toList());
            List<ConsumptionDetail> maximumConsumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(maximumPrizeIds);
            SimpleArrayMap<String, ConsumptionDetail> maximumDetailMap = new ArrayMap<>();
            for (ConsumptionDetail maximumConsumptionDetail : maximumConsumptionDetails) {
                maximumDetailMap.put(maximumConsumptionDetail.getPrizeId(), maximumConsumptionDetail);
            }
            Map<String, List<ConsumptionEntry>> maximumGroupedRecords = new ArrayMap<>();
            for (ConsumptionEntry record : records) {
                maximumGroupedRecords.computeIfAbsent(record.note, k -> new ArrayList<>()).add(record);
            }
            List<GroupKey> groupKeys = new ArrayList<>();
            for (Map.Entry<String, List<ConsumptionEntry>> entry : maximumGroupedRecords.entrySet()) {
                String key = entry.getKey();
                long timestamp = entry.getValue().stream().mapToLong(ConsumptionEntry::getTimestamp).max().orElse(0);
                groupKeys.add(new GroupKey(key, timestamp));
            }
            groupKeys.sort(new GroupKey.GroupKeyDescComparator());
            for (GroupKey groupKey : groupKeys) {
                List<ConsumptionEntry> groupRecords = maximumGroupedRecords.get(groupKey.key);
                if (groupRecords != null && !groupRecords.isEmpty()) {
                    groupRecords.sort(new ConsumptionEntry.TimeDescComparator());
                    for (int i = 0; i < groupRecords.size(); i++) {
                        ConsumptionEntry record = groupRecords.get(i);
                        if (i == 0) {
                            ConsumptionDetail detail = maximumDetailMap.get(record.note);
                            if (detail != null) {
                                record.mchSnBackup = detail.getUsername();
                            }
                        } else {
                            record.mchSnBackup = null;
                        }
                        sortedList.add(record);
                    }
                }
            }
        } else if (ClientSortWay.ManualSort.getDescribe().equals(clientSortWay)) {
            // Manual sort fills category, mchSn and name from each entry's customer detail, then
            // orders by route index.
            List<String> prizeIds = records.stream().map(ConsumptionEntry::getNote).distinct().collect(Collectors.toList());
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);
            SimpleArrayMap<String, ConsumptionDetail> detailMap = new ArrayMap<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                detailMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
            for (ConsumptionEntry record : records) {
                ConsumptionDetail consumptionDetail = detailMap.get(record.note);
                if (consumptionDetail != null) {
                    record.category = consumptionDetail.mch_auth;
                    record.mchSn = consumptionDetail.mch_sn;
                    record.name = consumptionDetail.getUsername();
                }
            }
            List<String> nameList = new ArrayList<>();
            for (ConsumptionEntry record : records) {
                if (!TextUtils.isEmpty(record.getCategory())) {
                    if (!nameList.contains(record.getCategory())) {
                        nameList.add(record.getCategory());
                    }
                }
            }
            // Route indexes for aid are fetched for the distinct categories and looked up by the
            // pair of entry name and category. An entry with no match gets a null amount, and
            // ConsumptionAmountComparator decides where such entries go.
            List<RouteIndex> routeIndexList = DaoHelper.getInstance().findRouteIndexes(aid, nameList);
            Map<LocalPair<String, String>, Long> indexMap = new ArrayMap<>();
            for (RouteIndex routeIndex : routeIndexList) {
                indexMap.put(new LocalPair<>(routeIndex.getName(), routeIndex.getRoute()), routeIndex.getIndex());
            }
            for (ConsumptionEntry record : records) {
                record.amount = indexMap.get(new LocalPair<>(record.getName(), record.getCategory()));
            }
            records.sort(new ConsumptionEntry.ConsumptionAmountComparator());
            List<String> prizeIdList = new ArrayList<>();
            // After sorting, the first entry for each pid carries the customer name and later ones
            // get null.
            for (ConsumptionEntry record : records) {
                if (!prizeIdList.contains(record.getNote())) {
                    ConsumptionDetail consumptionDetail = detailMap.get(record.note);
                    if (consumptionDetail != null) {
                        record.mchSnBackup = consumptionDetail.getUsername();
                    }
                    prizeIdList.add(record.getNote());
                } else {
                    record.mchSnBackup = null;
                }
                sortedList.add(record);
            }
        }
        return sortedList;
    }

    /**
     * Fills a repayment text and the day gap into detail, choosing the target day as
     * describeSettlementDate does: month days first, including today, then week days, then
     * daysAfterIssued. Without a fixed target date the gap value is null. The day arrays are
     * sorted in place.
     */
    public static void fillRepaymentDate(Context context, ConsumptionDetail detail) {
        Calendar today = Calendar.getInstance();
        Calendar targetTime = (Calendar) today.clone();
        if (detail.paymentDate != null) {
            if (detail.paymentDate.monthDay != null) {
                Arrays.sort(detail.paymentDate.monthDay);
            }
            if (detail.paymentDate.weekDay != null) {
                Arrays.sort(detail.paymentDate.weekDay);
            }
        }
        if (detail.paymentDate != null && detail.paymentDate.monthDay != null && detail.paymentDate.monthDay.length >= 1) {
            int minDay = detail.paymentDate.monthDay[0];
            int currentDay = today.get(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < detail.paymentDate.monthDay.length; i++) {
                // On the 28th with days {10, 28} the 28th is chosen, a gap of 0, so the text is
                // the today wording.
                if (currentDay <= detail.paymentDate.monthDay[i]) {
                    targetTime.set(Calendar.DAY_OF_MONTH, detail.paymentDate.monthDay[i]);
                    fillRepaymentDays(today, targetTime, detail);
                    return;
                }
            }
            // No day is left this month, so the smallest day of next month is used.
            targetTime.add(Calendar.MONTH, 1);
            targetTime.set(Calendar.DAY_OF_MONTH, minDay);
            fillRepaymentDays(today, targetTime, detail);
        } else if (detail.paymentDate != null && detail.paymentDate.weekDay != null && detail.paymentDate.weekDay.length >= 1) {
            int minDay = detail.paymentDate.weekDay[0];
            // The week day is read from the clone, which still equals today here, numbered 0 for
            // Sunday through 6.
            int currentDay = targetTime.get(Calendar.DAY_OF_WEEK) - 1;
            for (int i = 0; i < detail.paymentDate.weekDay.length; i++) {
                if (currentDay <= detail.paymentDate.weekDay[i]) {
                    targetTime.set(Calendar.DAY_OF_WEEK, detail.paymentDate.weekDay[i] + 1);
                    fillRepaymentDays(today, targetTime, detail);
                    return;
                }
            }
            targetTime.add(Calendar.WEEK_OF_YEAR, 1);
            targetTime.set(Calendar.DAY_OF_WEEK, minDay + 1);
            fillRepaymentDays(today, targetTime, detail);
        } else if (detail.paymentDate != null && detail.paymentDate.daysAfterIssued > 0) {
            detail.repaymentDate = "按下单日结算";
            detail.repaymentDateValue = null;
        } else {
            detail.repaymentDate = context.getString(R.string.consumption_detail_settlement_type_01ee);
            detail.repaymentDateValue = null;
        }
    }

    /**
     * Stores the day gap from DateUtils.getGapCount and puts it into words: 0, 1 and 2 get fixed
     * words, and larger gaps get the number followed by a suffix, so 5 gives 5日后还款.
     */
    public static void fillRepaymentDays(Calendar today, Calendar targetTime, ConsumptionDetail detail) {
        int gapCount = DateUtils.getGapCount(today, targetTime);
        detail.repaymentDateValue = gapCount;
        if (gapCount == 0) {
            detail.repaymentDate = "今日还款";
        } else if (gapCount == 1) {
            detail.repaymentDate = "明日还款";
        } else if (gapCount == 2) {
            detail.repaymentDate = "后日还款";
        } else {
            detail.repaymentDate = gapCount + "日后还款";
        }
    }

    /**
     * Same wording as fillRepaymentDays, returned instead of stored.
     */
    public static String describeRepaymentDate(Calendar today, Calendar targetTime) {
        int gapCount = DateUtils.getGapCount(today, targetTime);
        if (gapCount == 0) {
            return "今日还款";
        } else if (gapCount == 1) {
            return "明日还款";
        } else if (gapCount == 2) {
            return "后日还款";
        } else {
            return gapCount + "日后还款";
        }
    }

    /**
     * Fetches one order record for aid and mchId whose pid equals detail.prizeId, excluding
     * debt-forward records, and describes it as its finish date and debt. Which record comes first
     * is decided by findOrderRecordsPaged. With no record, a fixed resource text is used.
     */
    public static void fillLastOrderInfo(Context context, String aid, Long mchId, ConsumptionDetail detail) {
        WhereCondition whereCondition1 = OrderRecordDao.Properties.Pid.eq(detail.prizeId);
        WhereCondition whereCondition2 = OrderRecordDao.Properties.OrderType.notEq(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
        List<OrderRecord> orderRecords = DaoHelper.getInstance().findOrderRecordsPaged(aid, mchId, 0, 1, new WhereCondition[]{whereCondition1, whereCondition2});
        if (orderRecords.isEmpty()) {
            detail.lastOrderInfo = context.getString(R.string.detail_last_order_info_0a39);
        } else {
            OrderRecord orderRecord = orderRecords.get(0);
            List<ItemSend> itemIdArray = orderRecord.getItemSend();
            int debtValue = 0;
            if (itemIdArray != null) {
                // The last ItemSend named debt wins; with no such entry the debt stays 0.
                for (ItemSend item : itemIdArray) {
                    if (ItemSend.debt.equals(item.name)) {
                        debtValue = item.price;
                    }
                }
            }
            // The debt is formatted by NumberFormatUtils.formatPaddedPercent, and the text reads
            // the date, a bar and the debt.
            String percentDebtMax = NumberFormatUtils.formatPaddedPercent(debtValue);
            String date = DateUtils.format("yyyy-MM-dd", orderRecord.finishTime);
            detail.lastOrderInfo = date + " | 欠" + percentDebtMax;
        }
    }

    /**
     * Puts body under key only when key is non-empty and body is non-null, so an existing entry is
     * never replaced by nothing.
     */
    public static void putNonEmptyEntry(Map map, String key, RequestBody body) {
        if (!TextUtils.isEmpty(key) && body != null) {
            map.put(key, body);
        }
    }

    /**
     * True only when the sub-shop has sort settings with a positive sort_13, the field
     * buildCrateOptions tests for its first slot; subShopInfo must be non-null.
     */
    public static boolean hasMchSort13(SubShopInfo subShopInfo) {
        MchMSort mchMSort = subShopInfo.mch_m_sort;
        return mchMSort != null && mchMSort.sort_13 > 0;
    }

    /**
     * orderTimestamp is in seconds and is scaled to milliseconds. The day gap from now selects one
     * of four texts: 0, 1, above 1 with the count filled in, and a fourth text for a negative gap.
     */
    public static String describeTimeGap(Context context, long orderTimestamp) {
        Date timePointI = new Date();
        Date timePointII = new Date(orderTimestamp * 1000);
        int orderGap = DateUtils.getGapCount(timePointI, timePointII);
        if (orderGap == 0) {
            return context.getString(R.string.today_nm_11a1);
        } else if (orderGap == 1) {
            return context.getString(R.string.today_nm_11ba);
        } else if (orderGap > 1) {
            return context.getString(R.string.string_0636, orderGap);
        } else {
            return context.getString(R.string.string_0bc3);
        }
    }

    /**
     * Colors desc, from the end of prefix to the end of the text, when percentStatus is true.
     * SPAN_EXCLUSIVE_INCLUSIVE lets text appended later inherit the color.
     */
    public static void setColoredTextPair(TextView textView, String prefix, String desc, boolean percentStatus, @ColorRes int colorId) {
        String text = prefix + desc;
        SpannableString spannableString = new SpannableString(text);
        if (percentStatus) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorId));
            spannableString.setSpan(colorSpan, prefix.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * Colors only description, the part between prefix and suffix.
     */
    public static void setColoredTextTriple(TextView textView, String prefix, String description, String suffix, boolean percentStatus, @ColorRes int colorId) {
        String itemCardContent = prefix + description + suffix;
        SpannableString spannableString = new SpannableString(itemCardContent);
        if (percentStatus) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorId));
            spannableString.setSpan(colorSpan, prefix.length(), (prefix + description).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * Colors second and fourth independently. Example: A:, 12, a comma with a space and B:, then 3
     * give spans 2 to 4 over 12 and 8 to 9 over 3.
     */
    public static void setColoredTextQuad(TextView textView, String first, String second, String third, String fourth, boolean aPercentStatus, boolean callPercentStatus, @ColorRes int colorId) {
        String targetContent = first + second + third + fourth;
        SpannableString spannableString = new SpannableString(targetContent);
        if (aPercentStatus) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorId));
            spannableString.setSpan(colorSpan, first.length(), (first + second).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (callPercentStatus) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorId));
            spannableString.setSpan(colorSpan, (first + second + third).length(), targetContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * Variant that also applies textSize, in pixels, to every match when it is given. Coloring
     * happens whenever target is non-empty, with no flag to switch it off.
     */
    public static void setHighlightedText(TextView tv, String text, String target, Integer textSize, @ColorRes int colorId) {
        if (text != null) {
            SpannableStringBuilder str = new SpannableStringBuilder(text);
            if (!TextUtils.isEmpty(target)) {
                List<StartAndEnd> ranges = RegexUtils.findMatchRanges(text, target);
                if (ranges.size() > 0) {
                    for (StartAndEnd range : ranges) {
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(tv.getContext(), colorId)), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (textSize != null) {
                            str.setSpan(new AbsoluteSizeSpan(textSize), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            tv.setText(str);
        } else {
            tv.setText(text);
        }
    }

    /**
     * Concatenates each part's three strings and colors each middle string, keeping a running
     * offset. Example: parts (a, bb, c) and (dd, e, empty) give abbcdde, with spans 1 to 3 over bb
     * and 6 to 7 over e.
     */
    public static void setColoredTrebleText(TextView tv, List<LocalTreble<String, String, String>> partList, @ColorRes int colorId) {
        StringBuilder stringBuilder = new StringBuilder();
        for (LocalTreble<String, String, String> part : partList) {
            stringBuilder.append(part.first + part.second + part.third);
        }
        SpannableString str = new SpannableString(stringBuilder.toString());
        int length = 0;
        for (int j = 0; j < partList.size(); j++) {
            LocalTreble<String, String, String> part = partList.get(j);
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(tv.getContext(), colorId)), length + part.first.length(), length + (part.first + part.second).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            length += (part.first + part.second + part.third).length();
        }
        tv.setText(str);
    }

    /**
     * Returns null for null text; otherwise every match of target is colored, with no view
     * involved.
     */
    public static SpannableString buildHighlightedSpannable(Context context, String text, String target, @ColorRes int colorId) {
        SpannableString str = null;
        if (text != null) {
            str = new SpannableString(text);
            if (!TextUtils.isEmpty(target)) {
                List<StartAndEnd> ranges = RegexUtils.findMatchRanges(text, target);
                if (ranges.size() > 0) {
                    for (StartAndEnd range : ranges) {
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return str;
    }

    private static byte[] encryptRsa(PublicKey publicKey, byte[] plainTextData) throws Exception {
        // 使用RSA算法加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainTextData);
    }

    /**
     * Adds a fixed offset, so 5 becomes 28100100000005.
     */
    public static long applyBaseOffset(long prizeId) {
        return prizeId + 28100100000000L;
    }

    /**
     * Maps 0 through 9 to A through J; any other index gives an empty string.
     */
    public static String indexToLetter(int index) {
        switch (index) {
            case 0:
                return "A";
            case 1:
                return "B";
            case 2:
                return "C";
            case 3:
                return "D";
            case 4:
                return "E";
            case 5:
                return "F";
            case 6:
                return "G";
            case 7:
                return "H";
            case 8:
                return "I";
            case 9:
                return "J";
            default:
                return "";
        }
    }

    private static final String TOKEN_PREFIX = "eyJhbGciOiJIUzI1NiIsImV4cCI6MTU3";

    private static final String JCE_PROVIDER_NAME = "SunJCE";

    private static final int GCM_TAG_LENGTH = 128;

    private static final int GCM_IV_LENGTH = 12;

    public static final String HMAC_SHA256 = "HMAC-SHA256";

    //算法
    public static final String MD5_ALGORITHM = "MD5";

    private static final String AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding";




    //签名参数的key值

    public static void playDefaultRingtone(Context ctx){
        // Plays the default notification sound once. Any exception, including one from a null
        // Ringtone, is printed and swallowed, so the caller carries on.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ctx, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static double roundDouble(double value, int scale) {
        // Going through Double.toString starts from the short decimal form rather than the exact
        // binary value: 2.675 with scale 2 and HALF_UP becomes 2.68, where new BigDecimal(2.675)
        // would give 2.67.
        BigDecimal bigDecimal = new BigDecimal(new Double(value).toString());
        BigDecimal roundedDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return roundedDecimal.doubleValue();
    }

    /**
     * 是否是有效的支付授权码
     * 16到24位数字，以25、26、27、28、29、30开头
     */
    public static boolean isPayAuthCode(String payAuthorCode) {
        // An 18-digit code starting with 28 passes; 15 digits, any non-digit or a leading 31
        // fails.
        return !TextUtils.isEmpty(payAuthorCode)
                && payAuthorCode.length() >= 16
                && payAuthorCode.length() <= 24
                && TextUtils.isDigitsOnly(payAuthorCode)
                && (payAuthorCode.startsWith("25") || payAuthorCode.startsWith("26") ||
                payAuthorCode.startsWith("27") || payAuthorCode.startsWith("28") || payAuthorCode.startsWith("29") || payAuthorCode.startsWith("30"))
                ;

    }

    /**
     * Sums the crate counts; every getNumberX must be non-null, and a null list gives 0.
     */
    public static int sumCrateNumbers(List<CrateOption> crateOptions) {
        if (crateOptions != null) {
            int sum = 0;
            for (CrateOption co : crateOptions) {
                sum += co.getNumberX().intValue();
            }
            return sum;
        }

        return 0;
    }

    /**
     * Total price: number times price for each crate, summed.
     */
    public static int sumCratePrice(List<CrateOption> crateOptions){
        if (crateOptions!=null){
            int sum = 0;
            for (CrateOption co : crateOptions) {
                sum += co.getNumberX().intValue() * co.price;
            }
            return sum;
        }
        return 0;
    }

    /**
     * Total weight: weight times number for each crate; both getters must return non-null values.
     */
    public static int sumCrateWeight(List<CrateOption> crateOptions) {
        if (crateOptions != null) {
            int sum = 0;
            for (CrateOption co : crateOptions) {
                sum += co.getWeight().intValue() * co.getNumberX().intValue();
            }
            return sum;
        }

        return 0;
    }

    /**
     * 是否是店主或者店员身份
     */
    public static boolean isClerkRole() {
        // getClerkType must return non-null, because equals is called on it; only the two fixed
        // role strings qualify.
        String clerk_type = PlatformPreference.INSTANCE.getClerkType();
        return clerk_type.equals("shopkeeper") || clerk_type.equals("clerk");
    }

    /**
     * Decodes Base64 text and builds a String from the bytes with the platform default charset,
     * UTF-8 on Android. Malformed input makes Base64.decode throw IllegalArgumentException, which
     * is not caught; the empty string is returned only on UnsupportedEncodingException.
     */
    public static String base64Decode(String src) {
        try {
            return new String(Base64.decode(src.getBytes(UTF8_CHARSET_NAME), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Base64.DEFAULT wraps output at 76 characters and ends it with a newline, so long output
     * spans several lines.
     */
    public static String base64Encode(String src) {
        try {
            return Base64.encodeToString(src.getBytes(UTF8_CHARSET_NAME), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    private static final String UTF8_CHARSET_NAME = "UTF-8";


    /**
     * Reads the JSON that saveNetworkPrinterInfo stored under the same bare key; null when absent
     * or empty.
     */
    public static NetworkPrinterInfo getCachedNetworkPrinter(String cacheKey) {
        String networkPrinterInfoStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(networkPrinterInfoStr) ){
            return JsonUtil.parseJStr2Object(NetworkPrinterInfo.class, networkPrinterInfoStr);
        }
        return null;
    }

    /**
     * Reads the JSON that saveUsbItem stored under the same bare key; null when absent or empty.
     */
    public static UsbItem getCachedUsbItem(String cacheKey) {
        String usbItemStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(usbItemStr) ){
            return JsonUtil.parseJStr2Object(UsbItem.class, usbItemStr);
        }
        return null;
    }

    /**
     * Never returns null: a missing object yields a new default LabelPrint, which is not saved.
     */
    public static LabelPrint getLabelPrint(String prefix) {
        String cacheKey = prefix + "label_print";
        LabelPrint lp = (LabelPrint) CachePreference.INSTANCE.readObject(cacheKey);
        if (lp == null) {
            return new LabelPrint();
        }
        return lp;
    }

    /**
     * Flags 0 asks for the keyboard without the SHOW_IMPLICIT hint that showKeyboard uses.
     */
    public static void showSoftInput(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 表格头部选项
     */
    public static List<TableItemCheckable> getTableHeaderItems(String aid) {
        // A non-empty cached list wins; otherwise three default header columns are built fresh on
        // each call and not saved.
        String key = "table_header_12_07";
        CacheTableItemCheckable cti = loadTableItemCache(aid, key);
        if (cti != null && cti.dataList != null && cti.dataList.size() > 0) {
            return cti.dataList;
        }else{
            List<TableItemCheckable> headerItems = new ArrayList<>();
            headerItems.add(new TableItemCheckable("clientName","客户名称"));
            headerItems.add(new TableItemCheckable("orderTime","下单时间"));
            headerItems.add(new TableItemCheckable("orderId","订单号"));

            return headerItems;
        }
    }


    /**
     * 表格头部选项
     */
    public static TableHeaderCheckable getTableHeaderCheckable(String aid){
        // Copies each column's checked flag into the matching field. Unknown names are ignored,
        // and columns absent from the list keep TableHeaderCheckable's defaults.
        TableHeaderCheckable thc = new TableHeaderCheckable();
        List<TableItemCheckable> items = getTableHeaderItems(aid);
        Iterator<TableItemCheckable> iterator = items.iterator();
        while (iterator.hasNext()) {
            TableItemCheckable tic = iterator.next();
            if ("clientName".equals(tic.name)) {
                thc.clientName = tic.checked;
            }else if ("orderTime".equals(tic.name)){
                thc.orderTime = tic.checked;
            }else if ("orderId".equals(tic.name)){
                thc.orderId = tic.checked;
            }
        }
        return thc;
    }



    /**
     * 获取表格中部选项
     */
    public static List<TableItemCheckable> getTableListItems(String aid) {
        // Ten default columns are returned when nothing is cached.
        String key = "table_list_05_17";
        CacheTableItemCheckable cti = loadTableItemCache(aid,key);
        if (cti != null && cti.dataList != null && cti.dataList.size() > 0) {
            return cti.dataList;
        }else{
            List<TableItemCheckable> headerItems = new ArrayList<>();
            headerItems.add(new TableItemCheckable("goodsName","品名"));
            headerItems.add(new TableItemCheckable("boxNumber","周转框数量"));
            headerItems.add(new TableItemCheckable("specification","规格"));
            headerItems.add(new TableItemCheckable("price","单价"));
            headerItems.add(new TableItemCheckable("unit","单位"));
            headerItems.add(new TableItemCheckable("number","数量"));
            headerItems.add(new TableItemCheckable("boxWeight","周转框重量"));
            headerItems.add(new TableItemCheckable("netWeight","净重"));
            headerItems.add(new TableItemCheckable("amount","金额"));
            headerItems.add(new TableItemCheckable("orderAmount","订单金额"));

            return headerItems;
        }
    }


    /**
     * 表格中部选项
     */
    public static TableListCheckable getTableListCheckable(String aid){
        TableListCheckable thc = new TableListCheckable();
        List<TableItemCheckable> items = getTableListItems(aid);
        Iterator<TableItemCheckable> iterator = items.iterator();
        while (iterator.hasNext()) {
            TableItemCheckable tic = iterator.next();
            // barCode is handled here but is not in the default list, so it can only be set from a
            // cached configuration.
            if ("barCode".equals(tic.name)){
                thc.barCode = tic.checked;
            }else if ("goodsName".equals(tic.name)){
                thc.goodsName = tic.checked;
            }else if ("boxNumber".equals(tic.name)){
                thc.boxNumber = tic.checked;
            }else if ("specification".equals(tic.name)){
                thc.specification = tic.checked;
            }else if ("price".equals(tic.name)){
                thc.price = tic.checked;
            }else if ("unit".equals(tic.name)){
                thc.unit = tic.checked;
            }else if ("number".equals(tic.name)){
                thc.number = tic.checked;
            }else if ("boxWeight".equals(tic.name)){
                thc.boxWeight = tic.checked;
            }else if ("netWeight".equals(tic.name)){
                thc.netWeight = tic.checked;
            }else if ("amount".equals(tic.name)){
                thc.amount = tic.checked;
            }else if ("orderAmount".equals(tic.name)){
                thc.orderAmount = tic.checked;
            }
        }
        return thc;
    }

    /**
     * 表格尾部选项
     */
    public static List<TableItemCheckable> getTableTailItems(String aid){
        // Seven default footer entries are returned when nothing is cached.
        String key = "table_tail_12_08";
        CacheTableItemCheckable cti = loadTableItemCache(aid,key);
        if (cti != null && cti.dataList != null && cti.dataList.size() > 0) {
            return cti.dataList;
        }else{
            List<TableItemCheckable> headerItems = new ArrayList<>();
            headerItems.add(new TableItemCheckable("totalReceivable","合计应收"));
            headerItems.add(new TableItemCheckable("historicalDebt","历史欠款"));
            headerItems.add(new TableItemCheckable("debt","本单欠款"));
            headerItems.add(new TableItemCheckable("debtReturn","归还欠款"));
            headerItems.add(new TableItemCheckable("actualPaid","实际付款"));
            headerItems.add(new TableItemCheckable("debtFoward","结转上期欠款"));
            headerItems.add(new TableItemCheckable("debtTotal","合计欠款"));
            return headerItems;
        }

    }

    /**
     * 表格尾部选项
     */
    public static TableTailCheckable getTableTailCheckable(String aid){
        // Same name-to-field copy for the footer flags; unknown names are ignored.
        TableTailCheckable thc = new TableTailCheckable();
        List<TableItemCheckable> items = getTableTailItems(aid);
        Iterator<TableItemCheckable> iterator = items.iterator();
        while (iterator.hasNext()) {
            TableItemCheckable tic = iterator.next();
            if ("totalReceivable".equals(tic.name)){
                thc.totalReceivable = tic.checked;
            }else if ("historicalDebt".equals(tic.name)){
                thc.historicalDebt = tic.checked;
            }else if ("debt".equals(tic.name)){
                thc.debt = tic.checked;
            }else if ("debtFoward".equals(tic.name)){
                thc.debtFoward = tic.checked;
            }else if ("debtReturn".equals(tic.name)){
                thc.debtReturn = tic.checked;
            }else if ("actualPaid".equals(tic.name)){
                thc.actualPaid = tic.checked;
            }else if ("debtTotal".equals(tic.name)){
                thc.debtTotal = tic.checked;
            }
        }
        return thc;
    }



    /**
     * Reads what saveCloudPrinters stored under the same prefix and suffix.
     */
    public static CachePrinterItem getCloudPrinter(String platformPrefix) {
        String cacheKey = platformPrefix + "cache_cloud_printer";
        String cloudPrinterItemStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(cloudPrinterItemStr) ){
            return JsonUtil.parseJStr2Object(CachePrinterItem.class, cloudPrinterItemStr);
        }
        return null;
    }

    /**
     * Reads what savePayAccount stored under the same prefix and suffix.
     */
    public static CachePayAccount getPayAccount(String prefix) {
        String cacheKey = prefix + "pay_account";
        String cachePayAccountStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(cachePayAccountStr) ){
            return JsonUtil.parseJStr2Object(CachePayAccount.class, cachePayAccountStr);
        }
        return null;
    }

    /**
     * Reads what saveSnPrinters stored under the same prefix and suffix.
     */
    public static CachePrinterItem getSnPrinter(String platformPrefix) {
        String cacheKey = platformPrefix + "sn_printer";
        String networkPrinterInfoStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(networkPrinterInfoStr) ){
            return JsonUtil.parseJStr2Object(CachePrinterItem.class, networkPrinterInfoStr);
        }
        return null;
    }

    /**
     * Reads what saveSubShopPrinters stored under the same prefix and suffix.
     */
    public static CachePrinterItem getSubShopMchPrinter(String prefix) {
        String cacheKey = prefix + "sub_shop_mch_id_printer";
        String networkPrinterInfoStr = CachePreference.INSTANCE.getString(cacheKey);
        if (!TextUtils.isEmpty(networkPrinterInfoStr) ){
            return JsonUtil.parseJStr2Object(CachePrinterItem.class, networkPrinterInfoStr);
        }
        return null;
    }



    /**
     * True when at least one character from U+4E00 to U+9FBF appears; trimming does not change
     * what find reports, and null gives false.
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
        Matcher matcher = pattern.matcher(str.trim());
        return matcher.find();
    }


    /**
     * Accepts 7-, 8- or 13-digit codes, and 8- and 13-digit codes must also pass the check-digit
     * test. A code starting with 2 is cut to its first seven characters, and any other code is
     * returned whole. A bad length or check digit shows a toast and returns null. barcode must be
     * non-null and all digits, or parseInt throws.
     */
    public static String normalizeBarCode(String barcode) {
        if (barcode.length() == 7 || barcode.length() == 8 || barcode.length() == 13) {
            //验证最后一位校验是否能通过

            if (barcode.length() == 8 || barcode.length() == 13) {
                int sum = 0;
                String sumStr = barcode.substring(0, barcode.length() - 1);
                String checkNumberStr = barcode.substring(barcode.length() - 1);
                int checkNumber = Integer.parseInt(checkNumberStr);

                int singleBit =0;
                int doubleBit = 0;
                // Walks the payload from the right, weighting even positions by 3 and odd
                // positions by 1. For 4006381333931 the payload 400638133393 gives 3 × 23 + 20 =
                // 89.
                for (int i = sumStr.length() - 1, bit = 0; i >= 0; i--, bit++) {
                    int code = Integer.parseInt(String.valueOf(sumStr.charAt(i)));
                    if (bit % 2 == 0) {
                        singleBit += code;
                    } else {
                        doubleBit +=code;
                    }
                }

                sum = singleBit*3 + doubleBit;


                // If roundUpToTen raises 89 to 90, then 90 − 89 = 1, which matches the final digit
                // 1.
                int standardCheckNumber = MathUtils.roundUpToTen(sum);
                if (standardCheckNumber - sum != checkNumber) {
                    ToastUtils.showResource(R.string.show_resource_0739);
                    return null;
                }
            }

            // 提取前缀
            if (barcode.startsWith("2")) {
                return barcode.substring(0, 7);
            } else {
                return barcode;
            }
        } else {
            ToastUtils.showResource(R.string.show_resource_0739);

            return null;
        }
    }

    /**
     * Counts display columns: 2 for each character isChineseChar accepts, 1 for any other, so ab中
     * gives 4. A character outside the Basic Multilingual Plane is two chars and counts 1 each.
     */
    public static int getDisplayWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (isChineseChar(ch)) {
                width += 2; // 中文字符占2个字符的宽度
            } else {
                width += 1; // 其他字符占1个字符的宽度
            }
        }
        return width;
    }

    /**
     * Besides ideographs, CJK punctuation, full-width forms and the General Punctuation block
     * count as wide, so an em dash or curly quotes also count as 2.
     */
    public static boolean isChineseChar(char ch) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Inverse of roundWeightDown: the weight in the given unit is multiplied by 1 for grams, 500
     * for jin, 604.796 for isSiMaJin units and 1000 otherwise, then rounded half up to a whole
     * number; 1.5 jin gives 750.
     */
    public static int toUnitWeightInt(String numberUnit, double weight) {
        Double singleWeight = 0.0;
        if (GoodsItem.NumberUnit.isG(numberUnit) || GoodsItem.NumberUnit.isKe(numberUnit)) {
            singleWeight = weight;
        } else if (GoodsItem.NumberUnit.isJin(numberUnit)) {//X斤	1斤=500克
            singleWeight = MathUtils.multiply2(weight, 500);
        } else if (GoodsItem.NumberUnit.isSiMaJin(numberUnit)) {//X司马斤=0.604796(千克)
            singleWeight = MathUtils.multiply2(weight, 604.796);
        }else if (GoodsItem.NumberUnit.isGeneralKg(numberUnit)) {
            singleWeight = MathUtils.multiply2(weight, 1000);
        }else{//千克
            singleWeight = MathUtils.multiply2(weight, 1000);
        }
        return (int) MathUtils.roundHalfUp(singleWeight, 0);
    }

    /**
     * Divides by 100000 for grams, 200 for jin, 165.345 for isSiMaJin units and 100 for kilograms
     * and unknown units. Each is 100 × 1000 ÷ roundWeightDown's divisor, with 100000 ÷ 604.796
     * rounded to 165.345.
     */
    public static double roundWeight(String numberUnit, double weight) {
        if (GoodsItem.NumberUnit.isG(numberUnit) || GoodsItem.NumberUnit.isKe(numberUnit)) {//X克
            return MathUtils.divide2(weight, 100000);
        } else if (GoodsItem.NumberUnit.isJin(numberUnit)) {//X斤	1斤=500克
            return MathUtils.divide2(weight, 200);
        } else if (GoodsItem.NumberUnit.isSiMaJin(numberUnit)) {//X司马斤=0.604796(千克)
            return MathUtils.divide2(weight, 165.345);
        } else if (GoodsItem.NumberUnit.isGeneralKg(numberUnit)) {//X千克
            return MathUtils.divide2(weight, 100);
        } else {
            return MathUtils.divide2(weight, 100);
        }
    }


    /**
     * Multiplies by the same factors roundWeight divides by, so it undoes roundWeight apart from
     * rounding.
     */
    public static double roundWeightUp(String numberUnit, double weight) {
        if (GoodsItem.NumberUnit.isG(numberUnit) || GoodsItem.NumberUnit.isKe(numberUnit)) {//X克
            return MathUtils.multiply2(weight, 100000);
        } else if (GoodsItem.NumberUnit.isJin(numberUnit)) {//X斤	1斤=500克
            return MathUtils.multiply2(weight, 200);
        } else if (GoodsItem.NumberUnit.isSiMaJin(numberUnit)) {//X司马斤=0.604796(千克)
            return MathUtils.multiply2(weight, 165.345);
        } else if (GoodsItem.NumberUnit.isGeneralKg(numberUnit)) {//X千克
            return MathUtils.multiply2(weight, 100);
        } else {
            return MathUtils.multiply2(weight, 100);
        }
    }

    /**
     * Divides by the unit's size in the gram-based value toUnitWeightInt produces; a gram unit
     * returns the weight unchanged.
     */
    public static double roundWeightDown(String numberUnit, double weight) {
        if (GoodsItem.NumberUnit.isG(numberUnit) || GoodsItem.NumberUnit.isKe(numberUnit)) {//X克
            return weight;
        } else if (GoodsItem.NumberUnit.isJin(numberUnit)) {//X斤	1斤=500克
            return MathUtils.divide2(weight, 500);
        } else if (GoodsItem.NumberUnit.isSiMaJin(numberUnit)) {//X司马斤=0.604796(千克)
            return MathUtils.divide2(weight, 604.796);
        } else if (GoodsItem.NumberUnit.isGeneralKg(numberUnit)) {//X千克
            return MathUtils.divide2(weight, 1000);
        } else {
            return MathUtils.divide2(weight, 1000);
        }
    }


    /**
     * Flattens items. A type 1 item yields one copy per option, named name(option name) and priced
     * at the option's price, with count, id, discount, pictures, type and unit copied. Other items
     * pass through as the same objects. A type 1 item with no options is dropped, and null or
     * empty input gives an empty list.
     */
    public static List<ItemInfo> expandOptionItems(List<ItemInfo> originItemInfos) {
        List<ItemInfo> items = new ArrayList<>();
        if (originItemInfos != null && originItemInfos.size() > 0) {
            for (ItemInfo itemInfo : originItemInfos) {
                if (itemInfo.type == 1) {
                    List<ProjectOption> options = itemInfo.option;
                    if (options != null && options.size() > 0) {
                        for (ProjectOption option : itemInfo.option) {
                            ItemInfo item = new ItemInfo();
                            item.count = itemInfo.count;
                            item.itemId = itemInfo.itemId;
                            item.m_discount = itemInfo.m_discount;
                            item.name = itemInfo.name+"("+option.name+")";
                            item.price = option.price;
                            item.pics = itemInfo.pics;
                            item.type = itemInfo.type;
                            item.unit = itemInfo.unit;
                            items.add(item);
                        }
                    }
                } else {
                    items.add(itemInfo);
                }
            }
        }
        return items;
    }


    /**
     * Truncates toward zero at scale digits and keeps trailing zeros: 1.5 at scale 2 gives 1.50,
     * and −1.239 gives −1.23.
     */
    public static String formatDoubleDown(double decimal, int scale) {
        BigDecimal bigDecimal = new BigDecimal(new Double(decimal).toString());
        BigDecimal roundedDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_DOWN);
        return roundedDecimal.toString();
    }


    /**
     * 按宽度拆分成两个字符串
     */
    public static String[] splitByWidth(String description, int width) {
        // Splits where the display width reaches width: the first part is the longest prefix no
        // wider than width, the second is the rest. For ab中文 with width 3, 中 would reach 4, giving
        // ab and 中文; width 4 gives ab中 and 文. Text narrower than width leaves both entries null.
        String[] ret = new String[2];
        int actualWidth = 0;
        int i = 0;
        for (i = 0; i < description.length(); i++) {
            char ch = description.charAt(i);
            if (isChineseChar(ch)) {
                actualWidth += 2; // 中文字符占2个字符的宽度
            } else {
                actualWidth += 1; // 其他字符占1个字符的宽度
            }
            if (width == actualWidth) {
                ret[0] = description.substring(0, i + 1);
                ret[1] = description.substring(i + 1, description.length());
                break;
            } else if (width < actualWidth) {
                ret[0] = description.substring(0, i < 0 ? 0 : i);
                ret[1] = description.substring(i, description.length());
                break;
            }
        }

        return ret;
    }

    /**
     * 在一个商品列表中找出名称相同的商品
     */
    public static  ItemInfo findItemByName(List<ItemInfo> itemInfos, String goodsName) {
        // Returns the first item whose name equals goodsName, or null; every item name must be
        // non-null.
        for (ItemInfo item : itemInfos) {
            if ((item.name).equals(goodsName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first non-loopback IPv4 address across interfaces in enumeration order, or null
     * when none exists or listing the interfaces fails.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress inetAddress = addresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();

        }
        return null;
    }

    /**
     * 把文本包装成 multipart/form-data 的请求体，null 当作空串
     */
    @NonNull
    public static RequestBody toFormDataBody(String value) {
        String content = value == null ? "" : value;
        return RequestBody.create(MediaType.parse("multipart/form-data"), content);
    }


    /**
     * Reads the record stored by saveSmallMchUpgradeInfo; null when nothing is stored.
     */
    public static LocalSmallMchUpgradeInfo getSmallMchUpgradeInfo() {
        String localSmallUpgradeMachInfoStr = CachePreference.INSTANCE.getSmallMchUpgradeInfo();
        if (!TextUtils.isEmpty(localSmallUpgradeMachInfoStr) ){
            return JsonUtil.parseJStr2Object(LocalSmallMchUpgradeInfo.class, localSmallUpgradeMachInfoStr);
        }
        return null;
    }


    /**
     * Only the first AppidItem is inspected; its aliAppid, note1 and note2 must all be non-empty.
     */
    public static boolean hasAliAppid(List<AppidItem> items) {
        return items!=null&&items.size()>0&&
                !TextUtils.isEmpty(items.get(0).aliAppid)
                &&!TextUtils.isEmpty(items.get(0).note1)
                &&!TextUtils.isEmpty(items.get(0).note2);
    }

    /**
     * Only the first AppidItem is inspected; weAppid, weMchid, weSubMchid and note3 must all be
     * non-empty.
     */
    public static boolean hasWeChatAppid(List<AppidItem> items) {
        return items!=null&&items.size()>0&&
                !TextUtils.isEmpty(items.get(0).weAppid)
                &&!TextUtils.isEmpty(items.get(0).weMchid)
                &&!TextUtils.isEmpty(items.get(0).weSubMchid)
                &&!TextUtils.isEmpty(items.get(0).note3);
    }

    /**
     * Removes the first cached record with billingRecord's id, writes the list back and returns
     * true. Without a match the cache is still written back unchanged, or created empty when none
     * existed, and false is returned.
     */
    public static boolean removeBillingRecord(String uid, String aid, BillingRecord  billingRecord) {
        final String billingRecordCache = uid + aid + "billing_record_2021_1_6";
        CacheBillingRecord cacheBillingRecord = loadBillingRecordCache(uid,aid);
        if (cacheBillingRecord != null && cacheBillingRecord.billingRecordList != null) {
            Iterator<BillingRecord> iterator = cacheBillingRecord.billingRecordList.iterator();
            while (iterator.hasNext()){
                BillingRecord br = iterator.next();
                if (br.id.equals(billingRecord.id)) {
                    iterator.remove();

                    String cacheBillingRecordStr = JsonUtil.parseObject2Str(cacheBillingRecord);
                    CachePreference.INSTANCE.setString(billingRecordCache, cacheBillingRecordStr);

                    return true;
                }
            }

        } else {
            cacheBillingRecord = new CacheBillingRecord();
            cacheBillingRecord.billingRecordList = new ArrayList<>();
        }

        String cacheBillingRecordStr = JsonUtil.parseObject2Str(cacheBillingRecord);
        CachePreference.INSTANCE.setString(billingRecordCache, cacheBillingRecordStr);
        return false;
    }

    /**
     * 支付接口的随机字符串：32位不带连字符的随机UUID
     */
    public static String nonceStr() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
