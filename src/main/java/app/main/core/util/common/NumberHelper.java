package app.main.core.util.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.RouteIndex;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.common.model.enums.ClientSortWay;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchMSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.model.ConsumptionEntry;

import support.collection.IndexedMap;
import support.collection.SimpleMap;

import app.order.print.GoodsSortUtils;
import app.main.data.model.GroupKey;

import io.reactivex.annotations.NonNull;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import okhttp3.d0;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Static helpers for building billing lists, repayment and time-gap labels, and colored or
 * clickable text spans.
 */
public class NumberHelper {

    private static final String TAG = "p0";

    private static final String ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final int DEFAULT_LENGTH = 12;

    public static List<ConsumptionEntry> buildBillingRecords(Context context, List<OrderRecord> orderRecords, ActivityBrief activityBrief, Long filterMchId, String clientSortWay) {
        String aid = activityBrief.getAid();
        List<ConsumptionEntry> records = new ArrayList<>();
        for (OrderRecord orderRecord : orderRecords) {
            long timestamp = orderRecord.finishTime;
            ConsumptionEntry billingRecord = new ConsumptionEntry();
            billingRecord.timestamp = timestamp;
            billingRecord.ref = DateUtils.format("MM月dd日 HH:mm:ss", timestamp);
            billingRecord.mchSnBackup = orderRecord.name;
            billingRecord.name = orderRecord.getName();
            // desc is set only when address2 has text; otherwise it keeps the entry's default.
            if (orderRecord.address2 != null && !orderRecord.address2.isEmpty()) {
                billingRecord.desc = context.getString(2131757926) + "\n" + orderRecord.address2;
            }
            billingRecord.remark = orderRecord.note;
            billingRecord.code = orderRecord.getContent();
            billingRecord.note = orderRecord.getPid();
            billingRecord.orderRecord = orderRecord;

            QueryBuilder<GoodsSort> _orQb = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
            // Null counts as not cancelled and not copied. Rows whose flag is unset are still
            // listed.
            WhereCondition _cancelStatus = _orQb.or(GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull());
            WhereCondition _copyStatus = _orQb.or(GoodsSortDao.Properties.CopyStatus.eq(false), GoodsSortDao.Properties.CopyStatus.isNull());
            // The count ignores the cancel and copy filters, so any order with more than 2000
            // goods rows gets no tags at all.
            if ((int) DaoHelper.getInstance().countGoodsSorts(orderRecord.orderId, new WhereCondition[0]) <= 2000) {
                String activityUnit = UnitUtils.getBriefUnit(activityBrief);
                List<GoodsSort> goodsSorts = DaoHelper.getInstance().findGoodsSorts(orderRecord.orderId, new WhereCondition[]{_cancelStatus, _copyStatus});
                if (!goodsSorts.isEmpty()) {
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
        // Only TimeAsc, TimeDesc and ManualSort produce output. Any other clientSortWay, including
        // null, returns an empty list even when records were built.
        if (ClientSortWay.TimeAsc.getDescribe().equals(clientSortWay)) {
            List<String> minimumPrizeIds = records.stream().map(ConsumptionEntry::getNote).distinct().collect(Collectors.toList());
            List<ConsumptionDetail> minimumConsumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(minimumPrizeIds);
            SimpleMap<String, ConsumptionDetail> minimumDetailMap = new IndexedMap<>();
            for (ConsumptionDetail minimumConsumptionDetail : minimumConsumptionDetails) {
                minimumDetailMap.put(minimumConsumptionDetail.getPrizeId(), minimumConsumptionDetail);
            }
            Map<String, List<ConsumptionEntry>> minimumGroupedRecords = new IndexedMap<>();
            // Records are grouped by note, which holds the order's pid. Each group is then emitted
            // contiguously, so one customer's orders stay together.
            for (ConsumptionEntry record : records) {
                minimumGroupedRecords.computeIfAbsent(record.note, k -> new ArrayList<>()).add(record);
            }
            List<GroupKey> groupKeys = new ArrayList<>();
            for (Map.Entry<String, List<ConsumptionEntry>> entry : minimumGroupedRecords.entrySet()) {
                String key = entry.getKey();
                // Each group is ranked by its earliest finish time. Every list here holds at least
                // one record, so orElse(0) is never reached.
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
                        // Only the first row of each group keeps a header label: the detail's
                        // username, or orderRecord.name from above when no detail exists. Later
                        // rows are cleared so the label shows once per group.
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
            List<String> maximumPrizeIds = records.stream().map(ConsumptionEntry::getNote).distinct().collect(Collectors.toList());
            List<ConsumptionDetail> maximumConsumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(maximumPrizeIds);
            SimpleMap<String, ConsumptionDetail> maximumDetailMap = new IndexedMap<>();
            for (ConsumptionDetail maximumConsumptionDetail : maximumConsumptionDetails) {
                maximumDetailMap.put(maximumConsumptionDetail.getPrizeId(), maximumConsumptionDetail);
            }
            Map<String, List<ConsumptionEntry>> maximumGroupedRecords = new IndexedMap<>();
            for (ConsumptionEntry record : records) {
                maximumGroupedRecords.computeIfAbsent(record.note, k -> new ArrayList<>()).add(record);
            }
            List<GroupKey> groupKeys = new ArrayList<>();
            for (Map.Entry<String, List<ConsumptionEntry>> entry : maximumGroupedRecords.entrySet()) {
                String key = entry.getKey();
                // This mirrors the ascending branch, but groups are ranked by their latest finish
                // time and rows run newest first.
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
            List<String> prizeIds = records.stream().map(ConsumptionEntry::getNote).distinct().collect(Collectors.toList());
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);
            SimpleMap<String, ConsumptionDetail> detailMap = new IndexedMap<>();
            for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                detailMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
            // Here category and name are overwritten from the detail. The route lookup below
            // depends on these new values, so this loop must run first.
            for (ConsumptionEntry record : records) {
                ConsumptionDetail consumptionDetail = detailMap.get(record.note);
                if (consumptionDetail != null) {
                    record.category = consumptionDetail.mch_auth;
                    record.mchSn = consumptionDetail.mch_sn;
                    record.name = consumptionDetail.getUsername();
                }
            }
            // These are the distinct non-empty categories, collected as route names for
            // findRouteIndexes.
            List<String> nameList = new ArrayList<>();
            for (ConsumptionEntry record : records) {
                if (!TextUtils.isEmpty(record.getCategory())) {
                    if (!nameList.contains(record.getCategory())) {
                        nameList.add(record.getCategory());
                    }
                }
            }
            List<RouteIndex> routeIndexList = DaoHelper.getInstance().findRouteIndexes(aid, nameList);
            Map<LocalPair<String, String>, Long> indexMap = new ArrayMap<>();
            for (RouteIndex routeIndex : routeIndexList) {
                indexMap.put(new LocalPair<>(routeIndex.getName(), routeIndex.getRoute()), routeIndex.getIndex());
            }
            for (ConsumptionEntry record : records) {
                // The key is (record name, category), matching (RouteIndex name, route). When no
                // RouteIndex matches, amount becomes null.
                record.amount = indexMap.get(new LocalPair<>(record.getName(), record.getCategory()));
            }
            records.sort(new ConsumptionEntry.ConsumptionAmountComparator());
            List<String> prizeIdList = new ArrayList<>();
            // Rows are not grouped in this branch. The label goes to the first row of each pid in
            // amount order, and later rows of the same pid are cleared.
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
     * Both day arrays are sorted in place on the detail, so callers see them reordered. Month days
     * take precedence over week days.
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
            // The first day that is today or later wins. Example: today is the 20th and monthDay
            // is {5, 25}, giving the 25th. With {5, 15} it falls through to the 5th of next month.
            for (int i = 0; i < detail.paymentDate.monthDay.length; i++) {
                if (currentDay <= detail.paymentDate.monthDay[i]) {
                    // Calendar is lenient by default, so day 31 in a 30-day month rolls into the
                    // next month.
                    targetTime.set(Calendar.DAY_OF_MONTH, detail.paymentDate.monthDay[i]);
                    fillRepaymentDays(today, targetTime, detail);
                    return;
                }
            }
            targetTime.add(Calendar.MONTH, 1);
            targetTime.set(Calendar.DAY_OF_MONTH, minDay);
            fillRepaymentDays(today, targetTime, detail);
        } else if (detail.paymentDate != null && detail.paymentDate.weekDay != null && detail.paymentDate.weekDay.length >= 1) {
            int minDay = detail.paymentDate.weekDay[0];
            // DAY_OF_WEEK runs from 1 (Sunday), so weekDay values are taken as 0 for Sunday
            // through 6. Example: on a Wednesday currentDay is 3, and {1, 5} picks 5, which is set
            // as 6 (Friday).
            int currentDay = targetTime.get(Calendar.DAY_OF_WEEK) - 1;
            for (int i = 0; i < detail.paymentDate.weekDay.length; i++) {
                if (currentDay <= detail.paymentDate.weekDay[i]) {
                    targetTime.set(Calendar.DAY_OF_WEEK, detail.paymentDate.weekDay[i] + 1);
                    fillRepaymentDays(today, targetTime, detail);
                    return;
                }
            }
            // No remaining weekday this week, so the smallest one in the following week is used.
            targetTime.add(Calendar.WEEK_OF_YEAR, 1);
            targetTime.set(Calendar.DAY_OF_WEEK, minDay + 1);
            fillRepaymentDays(today, targetTime, detail);
        } else if (detail.paymentDate != null && detail.paymentDate.daysAfterIssued > 0) {
            detail.repaymentDate = "按下单日结算";
            detail.repaymentDateValue = null;
        } else {
            detail.repaymentDate = context.getString(2131755502);
            detail.repaymentDateValue = null;
        }
    }

    /**
     * The raw gap is stored alongside the label. The labels must stay in step with
     * describeRepaymentDate.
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
     * This gives the same wording as fillRepaymentDays but writes nothing.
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

    public static void fillLastOrderInfo(Context context, String aid, Long mchId, ConsumptionDetail detail) {
        WhereCondition whereCondition1 = OrderRecordDao.Properties.Pid.eq(detail.prizeId);
        WhereCondition whereCondition2 = OrderRecordDao.Properties.OrderType.notEq(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
        // Page 0 with size 1 reads a single record and skips debt-forward orders.
        List<OrderRecord> orderRecords = DaoHelper.getInstance().findOrderRecordsPaged(aid, mchId, 0, 1, new WhereCondition[]{whereCondition1, whereCondition2});
        if (orderRecords.isEmpty()) {
            detail.lastOrderInfo = context.getString(2131757625);
        } else {
            OrderRecord orderRecord = orderRecords.get(0);
            List<ItemSend> itemIdArray = orderRecord.getItemSend();
            int debtValue = 0;
            if (itemIdArray != null) {
                // No break is taken, so the last item named debt decides the value. When none
                // exists, the value stays 0.
                for (ItemSend item : itemIdArray) {
                    if (ItemSend.debt.equals(item.name)) {
                        debtValue = item.price;
                    }
                }
            }
            String percentDebtMax = NumberFormatUtils.formatPaddedPercent(debtValue);
            String date = DateUtils.format("yyyy-MM-dd", orderRecord.finishTime);
            // The result has the form "yyyy-MM-dd | 欠" followed by the padded percent.
            detail.lastOrderInfo = date + " | 欠" + percentDebtMax;
        }
    }

    /**
     * Entries with an empty key or a null body are skipped rather than stored.
     */
    public static void putNonEmptyEntry(Map map, String key, d0 body) {
        if (!TextUtils.isEmpty(key) && body != null) {
            map.put(key, body);
        }
    }

    public static boolean hasMchSort13(SubShopInfo subShopInfo) {
        MchMSort mchMSort = subShopInfo.mch_m_sort;
        // subShopInfo itself must be non-null. A missing mch_m_sort counts as false.
        return mchMSort != null && mchMSort.sort_13 > 0;
    }

    public static String describeTimeGap(Context context, long orderTimestamp) {
        Date timePointI = new Date();
        // orderTimestamp is in seconds; it is scaled to milliseconds for Date.
        Date timePointII = new Date(orderTimestamp * 1000);
        int orderGap = DateUtils.getGapCount(timePointI, timePointII);
        if (orderGap == 0) {
            return context.getString(2131759521);
        } else if (orderGap == 1) {
            return context.getString(2131759546);
        } else if (orderGap > 1) {
            // For gaps above one, the count fills the format argument. Negative gaps reach the
            // final branch.
            return context.getString(2131756598, orderGap);
        } else {
            return context.getString(2131758019);
        }
    }

    public static void setColoredText(TextView textView, String text, boolean customPercentStatus, @ColorRes int colorId) {
        SpannableString spannableString = new SpannableString(text);
        if (customPercentStatus) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorId));
            // With EXCLUSIVE_INCLUSIVE, text later inserted at the end takes the color too.
            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannableString);
    }

    public static void setColoredTextPair(TextView textView, String prefix, String desc, boolean percentStatus, @ColorRes int colorId) {
        // prefix must be non-null for its length. A null desc is concatenated as the text "null".
        String text = prefix + desc;
        SpannableString spannableString = new SpannableString(text);
        if (percentStatus) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorId));
            // Only desc is colored. Example: prefix "Due: " and desc "3 days" color characters 5
            // to 11.
            spannableString.setSpan(colorSpan, prefix.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannableString);
    }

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
     * Both spans share colorId. With EXCLUSIVE_EXCLUSIVE, edits at the span edges do not extend
     * the color.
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
            // The second span covers fourth alone, starting after first, second and third.
            spannableString.setSpan(colorSpan, (first + second + third).length(), targetContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    public static void setHighlightedText(TextView tv, String text, String target, Integer textSize, @ColorRes int colorId) {
        if (text != null) {
            SpannableStringBuilder str = new SpannableStringBuilder(text);
            if (!TextUtils.isEmpty(target)) {
                List<StartAndEnd> ranges = RegexUtil.findMatchRanges(text, target);
                if (ranges.size() > 0) {
                    for (StartAndEnd range : ranges) {
                        // Every match is colored, not just the first.
                        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(tv.getContext(), colorId)), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (textSize != null) {
                            // AbsoluteSizeSpan(int) takes pixels, not sp.
                            str.setSpan(new AbsoluteSizeSpan(textSize), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            tv.setText(str);
        } else {
            // A null text passes null to setText, which clears the view.
            tv.setText(text);
        }
    }

    public static void setClickableHighlight(TextView tv, String text, String target, View.OnClickListener clickListener, boolean highlight, @ColorRes int colorId) {
        if (text != null) {
            SpannableString str = new SpannableString(text);
            if (!TextUtils.isEmpty(target) && highlight) {
                List<StartAndEnd> ranges = RegexUtil.findMatchRanges(text, target);
                if (ranges.size() > 0) {
                    // Only the first match becomes clickable.
                    StartAndEnd firstOne = ranges.get(0);
                    str.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View textView) {
                            if (clickListener != null) {
                                clickListener.onClick(textView);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // super applies the link color and underline. The color and underline
                            // must be set after it or they are overridden.
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(tv.getContext(), colorId));
                            ds.setUnderlineText(false);
                        }

                    }, firstOne.start, firstOne.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // LinkMovementMethod is needed for a ClickableSpan to receive taps. It is set even
            // when no span was added.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(str);
        } else {
            tv.setText(text);
        }
    }

    public static void setColoredTrebleText(TextView tv, List<LocalTreble<String, String, String>> partList, @ColorRes int colorId) {
        StringBuilder stringBuilder = new StringBuilder();
        for (LocalTreble<String, String, String> part : partList) {
            stringBuilder.append(part.first + part.second + part.third);
        }
        SpannableString str = new SpannableString(stringBuilder.toString());
        int length = 0;
        // length is the running start offset of each triple. Only its second part is colored.
        // Example: ("a","bc","d") then ("ef","g","") gives "abcdefg" with spans 1..3 and 6..7.
        for (int j = 0; j < partList.size(); j++) {
            LocalTreble<String, String, String> part = partList.get(j);
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(tv.getContext(), colorId)), length + part.first.length(), length + (part.first + part.second).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            length += (part.first + part.second + part.third).length();
        }
        tv.setText(str);
    }

    /**
     * Returns null when text is null. Every match gets the color.
     */
    public static SpannableString buildHighlightedSpannable(Context context, String text, String target, @ColorRes int colorId) {
        SpannableString str = null;
        if (text != null) {
            str = new SpannableString(text);
            if (!TextUtils.isEmpty(target)) {
                List<StartAndEnd> ranges = RegexUtil.findMatchRanges(text, target);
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

    public static long applyBaseOffset(long prizeId) {
        // Sums above Long.MAX_VALUE minus the offset wrap around to negative values.
        return prizeId + 28100100000000L;
    }

    /**
     * Maps 0 to 9 onto A to J. Any other index, including negatives, gives an empty string.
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

}
