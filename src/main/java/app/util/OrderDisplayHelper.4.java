package app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.CheckableOrderInfo;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderStatus;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderStatusNew;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderType;
import com.evvilio.network.param.CreateOrderMinusMchParam.PaymentTradeType;
import com.evvilio.network.param.CreateOrderMinusMchParam.WriteOffStatus;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// Helpers for building order display lists, describing payment dates and highlighting text.
public class OrderDisplayHelper {

    public static final String SIGN = "sign";
    private static final int DEFAULT_LENGTH = 12;
    private static final String TAG = "p0";

    /**
     * Sets settlementType and simpleRepaymentDate from paymentDate. Month days win over week days,
     * then a positive daysAfterIssued, then a fallback type. The fallback leaves
     * simpleRepaymentDate unchanged. monthDay and weekDay are sorted in place on the caller's
     * object.
     */
    public static void describePaymentDate(Context context, ConsumptionDetail consumptionDetail) {
        // Sorting first makes the joined text ascending, so {15, 1, 28} becomes "1日  15日  28日",
        // with no separator after the last entry.
        if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.monthDay != null) {
            Arrays.sort(consumptionDetail.paymentDate.monthDay);
        }

        if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.weekDay != null) {
            Arrays.sort(consumptionDetail.paymentDate.weekDay);
        }

        String date = "";
        if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.monthDay != null && consumptionDetail.paymentDate.monthDay.length >= 1) {
            for (int i = 0; i < consumptionDetail.paymentDate.monthDay.length; i++) {
                date += consumptionDetail.paymentDate.monthDay[i] + "日";
                if (i != consumptionDetail.paymentDate.monthDay.length - 1) {
                    date += "  ";
                }
            }
            consumptionDetail.settlementType = context.getString(2131757541);
            consumptionDetail.simpleRepaymentDate = date;
        } else if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.weekDay != null && consumptionDetail.paymentDate.weekDay.length >= 1) {
            for (int i = 0; i < consumptionDetail.paymentDate.weekDay.length; i++) {
                date += ConsumptionDetail.WeekDay.getDescribe(consumptionDetail.paymentDate.weekDay[i]);
                if (i != consumptionDetail.paymentDate.weekDay.length - 1) {
                    date += "  ";
                }
            }

            consumptionDetail.settlementType = context.getString(2131759749);
            consumptionDetail.simpleRepaymentDate = date;
        } else if (consumptionDetail.paymentDate != null && consumptionDetail.paymentDate.daysAfterIssued > 0) {
            consumptionDetail.settlementType = context.getString(2131755885);
            consumptionDetail.simpleRepaymentDate = context.getString(2131756372, String.valueOf(consumptionDetail.paymentDate.daysAfterIssued));
        } else {
            consumptionDetail.settlementType = context.getString(2131755502);
        }
    }

    /**
     * Builds one row per order, grouped by finish date (yyyy-MM-dd). When flag is true, the
     * caller's orderList is sorted in place and the result is regrouped date by date. When flag is
     * false, rows keep input order.
     */
    public static List<CheckableOrderInfo> buildCheckableOrderInfos(Context mContext, List<OrderRecord> orderList, boolean flag) {
        // Amounts are cents, divided by 100.0 before formatting. For example, 123456 shows as
        // "1,234.56". FLOOR cuts extra digits toward negative infinity instead of rounding half
        // up.
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        List<String> tempList = new ArrayList<>();
        List<CheckableOrderInfo> memberCheckoutInfoList = new ArrayList<>();
        if (flag) {
            orderList.sort(new OrderRecord.FinishTimeComparator());
        }

        // Distinct positive branch ids are collected so the DAO is queried once for the whole
        // list, not once per order.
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

            // Only the first row of each date gets timeTag. tempList keeps the dates in first-seen
            // order for the regrouping at the end.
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

            int depositMoney = 0;
            int debtDeposit = 0;
            int debtMoney = 0;
            int debtTotalMoney = 0;
            int debt = 0;
            int receivables = 0;
            // For each known ItemSend name, the last matching entry wins. Unknown names are
            // ignored, and absent names stay 0.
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

            String formatMoney = df.format(debtMoney / 100.0d);

            int num = 0;
            if (item.getItemNote() != null) {
                num = item.getItemNote().size();
            }

            // branchName stays null when no branch matches.
            BranchItem branchItem = branchItemArrayMap.get(item.getBranchId());
            String branchName = null;
            if (branchItem != null) {
                branchName = branchItem.getName();
            }

            checkoutInfo.name = item.name;
            checkoutInfo.branchName = branchName;
            // These three types show the delivery time2 date and leave orderTime unset when it is
            // missing. All other types show the finish date.
            if (item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue() || item.orderType == OrderType.InvalidMode.getValue()) {
                if (item.getDeliveryTimeX() != null && item.getDeliveryTimeX().time2 != null) {
                    checkoutInfo.orderTime = mContext.getString(2131756381, DateUtils.format(simpleDateFormat, item.getDeliveryTimeX().time2));
                }
            } else {
                checkoutInfo.orderTime = mContext.getString(2131756367, date);
            }

            String tempGzhId = "";
            // For these types, the customer's gzh_appid text is preferred. Otherwise the order
            // number plus serial is used. If both are empty, orderNumber is "".
            if ((item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue() || item.orderType == OrderType.DebtForwardMode.getValue() || item.orderType == OrderType.InvalidMode.getValue() || item.orderType == OrderType.ReturnGoodsMode.getValue() || item.orderType == OrderType.SortOrder.getValue() || item.orderType == OrderType.BatchPurchaseOrder.getValue()) && item.getCustomerInfoX() != null && !TextUtils.isEmpty(item.getCustomerInfoX().gzh_appid)) {
                tempGzhId = mContext.getString(2131756556, item.getCustomerInfoX().gzh_appid);
            }
            if (TextUtils.isEmpty(tempGzhId) && !TextUtils.isEmpty(item.getOrderNo())) {
                tempGzhId = mContext.getString(2131756558, item.getOrderNo(), String.valueOf(item.getSerial()));
            }
            checkoutInfo.orderNumber = tempGzhId;
            checkoutInfo.goodsTypeNumber = mContext.getString(2131756478, String.valueOf(num));
            checkoutInfo.orderType = item.orderType;
            checkoutInfo.formatDebt = formatMoney;
            checkoutInfo.debt = debtMoney;
            checkoutInfo.orderRecord = item;

            // The type tag is added before any status tag for the same order.
            if (item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131758744), 2131230887);
            } else if (item.orderType == OrderType.DebtForwardMode.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131755894), 2131230887);
            } else if (item.orderType == OrderType.InvalidMode.getValue() || item.orderType == OrderType.GoodsInInvalidOrder.getValue() || item.orderType == OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131757203), 2131230887);
            } else if (item.orderType == OrderType.ReturnGoodsMode.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131758669), 2131230887);
            } else if (item.orderType == OrderType.SortOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131759097), 2131230890);
            } else if (item.orderType == OrderType.BatchPurchaseOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131755362), 2131230890);
            } else if (item.orderType == OrderType.GoodsInOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131756886), 2131230887);
            } else if (item.orderType == OrderType.GoodsInReturnOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131756903), 2131230887);
            } else if (item.orderType == OrderType.ReceiptOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131758549), 2131230887);
            } else if (item.orderType == OrderType.PaymentOrder.getValue()) {
                checkoutInfo.addOrderStatus(mContext.getString(2131758086), 2131230887);
            }

            if (item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue() || item.orderType == OrderType.DebtForwardMode.getValue() || item.orderType == OrderType.ReturnGoodsMode.getValue()) {
                // The partial tag needs a nonzero received amount strictly smaller in size than
                // receivables. Math.abs compares sizes, so negative amounts work the same way. For
                // example, received 3000 against receivables 10000 gives the partial tag, while
                // received 0 falls to the plain unpaid tag.
                if (item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(debt) > 0 && Math.abs(debt) < Math.abs(receivables)) {
                    checkoutInfo.addOrderStatus(mContext.getString(2131758042), 2131230884);
                } else if (item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()) {
                    checkoutInfo.addOrderStatus(mContext.getString(2131759650), 2131230884);
                } else if (item.orderStatus == OrderStatusNew.ReceivedPayment.getValue()) {
                    checkoutInfo.addOrderStatus(mContext.getString(2131758564), 2131230887);
                }
            } else if (item.orderType == OrderType.GoodsInOrder.getValue() || item.orderType == OrderType.GoodsInInvalidOrder.getValue() || item.orderType == OrderType.GoodsInReturnOrder.getValue() || item.orderType == OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                if (item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue() && Math.abs(debt) > 0 && Math.abs(debt) < Math.abs(receivables)) {
                    checkoutInfo.addOrderStatus(mContext.getString(2131758040), 2131230884);
                } else if (item.orderStatus == OrderStatus.Unpaid.getValue() || item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()) {
                    checkoutInfo.addOrderStatus(mContext.getString(2131759648), 2131230884);
                } else if (item.orderStatus == OrderStatusNew.ReceivedPayment.getValue()) {
                    checkoutInfo.addOrderStatus(mContext.getString(2131755228), 2131230887);
                }
            }

            // Receipt and payment orders overwrite goodsTypeNumber and formatDebt, which were set
            // above, with the trade type and payment amount.
            if (item.orderType == OrderType.ReceiptOrder.getValue() || item.orderType == OrderType.PaymentOrder.getValue()) {
                String verificationStatus = WriteOffStatus.getDescribe(item.orderStatus);
                if (item.getLocalX()) {
                    checkoutInfo.addOrderStatus(mContext.getString(2131757746), 2131230887);
                }

                if (!TextUtils.isEmpty(verificationStatus)) {
                    // Only WrittenOff uses the same resource as the settled tags. Every other
                    // non-empty write-off status uses the one given to unpaid tags.
                    if (verificationStatus.equals(WriteOffStatus.WrittenOff.getDescribe())) {
                        checkoutInfo.addOrderStatus(verificationStatus, 2131230887);
                    } else {
                        checkoutInfo.addOrderStatus(verificationStatus, 2131230884);
                    }
                }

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
                    checkoutInfo.addOrderStatus(remind, 2131230884);
                } else {
                    checkoutInfo.addOrderStatus(remind, 2131230885);
                }
            }
            // The debt breakdown is filled only for unpaid orders of the four receivable-style
            // types. Elsewhere debtOne to debtThree stay unset.
            if (item.orderStatus == OrderStatusNew.UnReceivedPayment.getValue() && (item.orderType == OrderType.ReceivableMode.getValue() || item.orderType == OrderType.PayableMode.getValue() || item.orderType == OrderType.DebtForwardMode.getValue() || item.orderType == OrderType.ReturnGoodsMode.getValue())) {
                checkoutInfo.debtOne = mContext.getString(2131756436, df.format(debtDeposit / 100.0d));
                checkoutInfo.debtTwo = mContext.getString(2131756360, df.format(debtMoney / 100.0d));
                checkoutInfo.debtThree = mContext.getString(2131756738, df.format(debtTotalMoney / 100.0d));
            }
        }

        // Rows are appended group by group, so rows with the same date sit after the row carrying
        // that date's timeTag.
        if (flag) {
            for (String item : tempList) {
                memberCheckoutInfoList.addAll(dataMap.get(item));
            }
        }

        return memberCheckoutInfoList;
    }

    public static void putSignParam(Map map, String key, String value) {
        putNonEmptyEntry(map, key, buildFormDataBody(value));
    }

    /**
     * Colors every range found for searchText. bold only decides whether coloring happens, and no
     * bold style is applied. Null text goes straight to setText.
     */
    public static void setHighlightedText(TextView v, String text, String searchText, boolean bold, @ColorRes int idColor) {
        if (text != null) {
            SpannableString spannableString = new SpannableString(text);
            if (!TextUtils.isEmpty(searchText) && bold) {
                List<StartAndEnd> result = RegexUtils.findMatchRanges(text, searchText);
                if (result.size() > 0) {
                    for (StartAndEnd item : result) {
                        // A separate span per range is required, because setting one span object
                        // again moves it instead of adding it. EXCLUSIVE_EXCLUSIVE keeps text
                        // typed at a range's edge uncolored.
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
     * Returns "" when n is zero or negative.
     */
    public static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public static List<SimpleOrderInfo> buildSimpleOrderInfos(Context context, List<OrderRecord> records, List<String> terminals) {
        return buildOrderInfoList(context, records, terminals, true, null, null);
    }

    public static List<SimpleOrderInfo> buildSimpleOrderInfosWithActivity(Context context, List<OrderRecord> records, List<String> terminals, ActivityBrief activityBrief, Long stockUnitPrice) {
        return buildOrderInfoList(context, records, terminals, true, activityBrief, stockUnitPrice);
    }
}
