/*
 * Builds the parameter objects that submit sales, checkout and sort orders, and checks per-account
 * quota limits before any order is created. The asynchronous checks first get a deadline flag from
 * ConsumptionKeyBuilder. validateOrderLimits then compares the serial of a record from today, the
 * goods count and the order count against one of two stored limit sets, and throws
 * IllegalException at the first breach. createSalesOrderAsync runs that check before
 * buildSalesSupplyOrder. checkoutAndPrintOrders runs the same chain over a batch of orders, stores
 * the results as local actions and opens the result screen, with print data when there is a single
 * order. The sales and checkout builders write the same money bookkeeping as a fixed sequence of
 * ItemSend entries.
 */
package app.order.print;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.model.param.SalesSupplyCheckOutParam;
import com.evvilio.zennedor.ui.activity.CheckoutResultActivity;
import com.evvilio.zennedor.ui.activity.SalesOrderDetailActivity;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.store.model.IBOrder;

import app.util.IdUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.PrinterDeviceUtil;
import app.util.RegexUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so each result depends on the arguments, the stored
 * user id, the local database and the current time.
 */
public class SalesOrderHelper {

    // 判断文本是否为数字后跟“日/号/件/只”
    public static boolean isCountText(String spec){
        // The inner pattern is a whole or decimal number followed by one of the four characters,
        // for example "12件" or "2.5日". What may surround it depends on the pattern that
        // containsPattern builds.
        String regex = RegexUtils.containsPattern("(\\d+(?:\\.\\d+)?)(日|号|件|只)");
        // String.matches must fit the whole of spec, not just a part of it. A null spec throws
        // NullPointerException.
        return spec.matches(regex);
    }

    // 销售单
    public static Flowable<DCreateOrderMchMixParam> createSalesOrderAsync(
            Context context, ActivityBrief aBrief, Long mchId, SalesSupplyCheckOutParam orderParam, List<ParsedGoodsItem> parsedGoodsList
    ) {
        // The count given to the limit check comes from orderParam.dataList, with null counting as
        // zero. The item notes are built from the separate parsedGoodsList argument.
        List<ParsedGoodsItem> goodsList = orderParam.dataList;
        int listSize = goodsList != null ? goodsList.size() : 0;
        // The limit check reports a breach by throwing IllegalException, which turns the stream
        // into an error. Reaching this map therefore means every limit held, so the pass value
        // itself is not inspected.
        return checkOrderLimitAsync(context, aBrief, mchId, listSize).map(pass -> {
            return buildSalesSupplyOrder(context, aBrief, mchId, orderParam, parsedGoodsList);
        });
    }

    /**
     * Fills a receivable-mode order from checkout values. Amounts are plain ints that are copied
     * into price fields and ItemSend entries. The card must be non-null because its fields are
     * read without any check.
     */
    public static DCreateOrderMchMixParam buildSalesSupplyOrder(
            Context context, ActivityBrief aBrief, Long mchId, SalesSupplyCheckOutParam orderParam, List<ParsedGoodsItem> parsedGoodsList
    ) {
        ConsumptionDetail card = orderParam.cardInfo;
        boolean wxBalanceUse = orderParam.autoWriteOff;
        int payType = orderParam.payType;
        int preferential = orderParam.preferentialDiscount;
        List<LocalPair<Integer, Integer>> hybridPaymentAmountList = orderParam.hybridPaymentAmountList;
        // debt is computed before any clamping. For example, receivables 1000 and received 300
        // give debt 700; with preferential 50, debtAfterDiscount is 650. If received were 1200,
        // debt would be -200, debtAfterDiscount -250, and debt would then be clamped to 0.
        int money = orderParam.receivables, received = orderParam.receivePaymentAmount, debt = money - received;
        // 扣除优惠后的欠款（可为负数）
        int debtAfterDiscount = debt - preferential;
        // 欠款金额不小于 0
        if (debt < 0) debt = 0;
        // The card money is cast to int and negated into creditUsed, and zero stays zero. For
        // example, money 200 gives creditUsed -200, so with debtAfterDiscount 650 the debtTotal is
        // 450.
        int cashMoney = (int) (card.getMoney());
        // 余额使用
        int creditUsed = Math.abs(cashMoney) > 0 ? -cashMoney : 0;
        // 欠款合计
        int debtTotal = creditUsed + debtAfterDiscount;
        String cid = PlatformPreference.INSTANCE.getUserId();
        String note = orderParam.note;
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        // The order price is the full receivable amount, unaffected by discount or payments.
        param.price = (double) money;
        param.note = note;
        // note1 takes the card uid even when it is empty, unlike buildCheckoutOrder, which sets it
        // only for a non-empty uid.
        param.note1 = card.getUid();
        param.note2 = SortOrderUtil.getOperatorLabel();
        param.name = card.getUsername();
        param.branchId = card.getBranchIdX();
        param.uid = card.getUid();
        param.pid = card.getPrizeId();
        param.aid = aBrief.getAid();
        param.calcTimeAndSign(context);
        param.cid = param.calCid(cid);
        // 商户的微信分账id
        param.wxProfitsharingId = orderParam.content;
        param.wxTransactionId = DCreateOrderMchMixParam.calcWxTransactionId(cid);
        // 支付方式
        param.paytype = payType;
        // 上传的 itemNote
        param.itemNote = new ArrayList<>();
        // A null parsedGoodsList leaves itemNote as an empty list rather than null.
        if (parsedGoodsList != null) for (ParsedGoodsItem parsedGoods : parsedGoodsList) {
            GoodsItem goods = parsedGoods.goodsItem;
            String name = goods != null ? goods.getName() : parsedGoods.getName();
            String unit = parsedGoods.getInUnit();
            String hs_code = goods != null ? goods.getHsCode() : null;
            // 书写了规格则取书写的，反之则取设定的规格
            String specification = !TextUtils.isEmpty(parsedGoods.getSpecification()) ? parsedGoods.getSpecification() : goods != null ? goods.getSpecification() : null;
            // When the entry has no matching goods item, the measurement type is derived from the
            // unit the user entered.
            int type = goods != null ? goods.getType() : GoodsItem.MeasurementType.getMeasurementType(unit);
            // intValue truncates the quotation. For example, 1234.9 becomes 1234.0 as the unit
            // price.
            double uprice = parsedGoods.getSalesQuotationX().intValue();
            double valueX = parsedGoods.getInValueX();
            // count and net both get the entered quantity turned into an integer by unit. Wastage
            // is zero, so net equals count.
            int count = OrderDisplayHelper.toUnitWeightInt(unit, valueX);
            ItemNote itemNote = new ItemNote();
            itemNote.name = name;
            itemNote.type = type;
            itemNote.tbox = 0;
            itemNote.tboxPrice = 0;
            itemNote.hs_code = hs_code;
            itemNote.specification = specification;
            itemNote.unit = unit;
            itemNote.count = count;
            itemNote.net = count;
            itemNote.wastage = 0;
            // The line amount comes straight from the parsed sales sum, not from unit price times
            // count. Crate count and crate price are fixed at zero here.
            itemNote.price = (double) parsedGoods.salesSumMoney;
            itemNote.uprice = uprice;
            itemNote.introduceNum = null;
            itemNote.gid = goods != null ? goods.getMid() : null;
            // 备注
            itemNote.note = StringUtils.joinList(parsedGoods.noteList, " ");
            // The sort key is the wall-clock milliseconds at the moment each item is built.
            itemNote.sort = System.currentTimeMillis();
            // zhiCount
            Integer zhi = null;
            // A zhi count is recorded only for goods flagged entire-zhi whose own unit is ZHI and
            // whose entered value is positive. The value is truncated, so 12.7 becomes 12.
            if (goods != null && goods.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(goods.getUnit()) && valueX > 0) {
                zhi = (int) valueX;
            }
            if (zhi != null) {
                // Whenever a zhi count exists, a single CrateOption with a time-based name carries
                // it as its price in a new tboxList.
                CrateOption option = new CrateOption();
                option.name = IdUtils.generateTimeId();
                if (goods.isEntireZhi() && zhi != null) {
                    option.price = zhi;
                }
                itemNote.tboxList = new ArrayList<>();
                itemNote.tboxList.add(option);
            }
            param.itemNote.add(itemNote);
        }
        param.mchId = mchId;
        // 订单类型
        param.orderType = CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue();
        // 订单状态
        if (money <= 0 || debt > 0) {
            // The order counts as unpaid when nothing is receivable or debt remains after
            // clamping. For example, receivables 0 is unpaid even with nothing owed, while 1000
            // received in full is paid.
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        }
        param.content = orderParam.content;
        // 已出库
        param.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        // 打印信号
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        // itemSend
        param.itemSend = new ArrayList<>();
        // 押金
        ItemSend depositItem = new ItemSend();
        // The ItemSend list has a fixed order: deposit, receivables, debt, received, the optional
        // receivedNow, benefit, creditUsed, debtTotal, tboxAmount and return. That makes ten
        // entries without auto write-off and nine with it. Deposit is always zero here.
        depositItem.name = ItemSend.deposit;
        depositItem.price = 0;
        param.itemSend.add(depositItem);
        // 应收金额
        ItemSend moneyItem = new ItemSend();
        moneyItem.name = ItemSend.receivables;
        moneyItem.price = money;
        param.itemSend.add(moneyItem);
        // 欠款
        ItemSend debtItem = new ItemSend();
        debtItem.name = ItemSend.debt;
        debtItem.price = debt;
        param.itemSend.add(debtItem);
        // 已付款
        ItemSend receivedItem = new ItemSend();
        receivedItem.name = ItemSend.received;
        receivedItem.price = received;
        param.itemSend.add(receivedItem);
        // 如果是自动核销，则不给核销金额
        if (!wxBalanceUse) {
            // 现在已付款
            ItemSend receivedNowItem = new ItemSend();
            // With auto write-off on, this entry is left out, so no amount is reported as received
            // now.
            receivedNowItem.name = ItemSend.receivedNow;
            receivedNowItem.price = received;
            param.itemSend.add(receivedNowItem);
        }

        // 优惠
        ItemSend benefitItem = new ItemSend();
        benefitItem.name = ItemSend.benefit;
        benefitItem.price = preferential;
        param.itemSend.add(benefitItem);

        // 余额使用
        ItemSend creditUsedItem = new ItemSend();
        creditUsedItem.name = ItemSend.creditUsed;
        creditUsedItem.price = creditUsed;
        param.itemSend.add(creditUsedItem);

        // 欠款合计
        ItemSend debtTotalItem = new ItemSend();
        debtTotalItem.name = ItemSend.debtTotal;
        debtTotalItem.price = debtTotal;
        param.itemSend.add(debtTotalItem);

        // Crate amount and return are always written as zero by this builder.
        ItemSend tboxAmountItem = new ItemSend();
        tboxAmountItem.name = ItemSend.tboxAmount;
        tboxAmountItem.price = 0;
        param.itemSend.add(tboxAmountItem);

        // 退货
        ItemSend returnItem = new ItemSend();
        returnItem.name = ItemSend.returnText;
        returnItem.price = 0;
        param.itemSend.add(returnItem);
        if (!TextUtils.isEmpty(param.pid)) {
            // pidMoney is set only when a prize id exists, as the negated debt after discount. For
            // example, 650 gives -650.0, and an overpayment of -250 gives 250.0.
            param.pidMoney = (float) -debtAfterDiscount;
        }
        param.customerInfo = new CustomerInfo();
        // The card's creditUsed is divided by 100 and shown with two decimals. Extra digits are
        // cut toward negative infinity rather than rounded, so 150 becomes "1.50" before "元" is
        // appended.
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR); //采取直接舍去法
        String creditBalance = decimalFormat.format(card.getCreditUsed() / 100.0);
        param.customerInfo.uid = card.getUid();
        param.customerInfo.telephone1 = card.getMobile();
        param.customerInfo.address1 = card.remark;
        param.customerInfo.nickname = card.getUsername();
        param.customerInfo.note1 = creditBalance + "元";
        // note2 stamps the moment of building, not the billing time.
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // 部门
        if (!TextUtils.isEmpty(orderParam.departmentUsed))
            param.customerInfo.sub_appid = orderParam.departmentUsed;
        // 单据编号
        if (!TextUtils.isEmpty(orderParam.documentNumber))
            param.customerInfo.gzh_appid = orderParam.documentNumber;

        // The card's mch_auth and mchName are copied into the customer info regardless of prize
        // id.
        param.customerInfo.gzh_openid = card.mch_auth;
        param.customerInfo.sub_openid = card.mchName;

        // 如果有支付方式的信息，则获取并通过 customerInfo 上传
        if (hybridPaymentAmountList != null && hybridPaymentAmountList.size() > 0) {
            List<String> payTypeTextList = new ArrayList<>();
            for (LocalPair<Integer, Integer> hybrid : hybridPaymentAmountList) {
                int paymentAmount = hybrid.first, payType2 = hybrid.second;
                // Each mixed-payment pair is (amount, pay type). Its text is the pay type
                // abbreviation followed by the formatted amount, and all texts are joined with no
                // separator into address3.
                String payTypeText = CardAddMinusParam.PayType.getAbbreviation(payType2) + NumberFormatUtils.formatPercent(paymentAmount);
                payTypeTextList.add(payTypeText);
            }
            String joinPayText = TextUtils.join("", payTypeTextList);
            param.customerInfo.address3 = joinPayText;
        }
        // The delivery time's main value comes from OrderDisplayHelper.nextPaymentTime, using the
        // card and the billing time.
        long paymentTime = OrderDisplayHelper.nextPaymentTime(card, orderParam.billingTime);
        param.deliveryTime = new DeliveryTime(paymentTime);
        // 用户已设定配送时间
        param.deliveryTime.time2 = orderParam.deliveryTime;
        // 完成时间为开单时间
        param.finishTime = orderParam.billingTime;
        // The coupon flag is true only when something was received and auto write-off is on.
        param.wxCouponUse = received != 0 && wxBalanceUse;
        // 排序列表
        param.sortedList = new ArrayList<>();
        // 不使用排序模式
        param.sortedMode = false;
        // The print count starts at zero on every new order.
        param.printNum = 0;
        return param;
    }

    public static Flowable<Boolean> checkVoteDeadlineAsync(Context context, ActivityBrief aBrief, Long mchId, Integer orderCount, int goodsCount, String goodsName) {
        // Runs validateOrderLimits after the deadline flag arrives, and passes the flag as pass. A
        // breach surfaces as a stream error, not as false.
        return ConsumptionKeyBuilder.observeDeadlinePassedCached(aBrief.getVoteDeadlineX()).map(pass -> {
            return validateOrderLimits(context, aBrief, mchId, pass, orderCount, goodsCount, goodsName);
        });
    }

    /**
     * Builds a sort order with zero price and one GoodsSort per input line. No item notes or
     * ItemSend entries are written. preParam must be non-null because its content is read first
     * and its wxCouponUse last.
     */
    public static DCreateOrderMchMixParam buildSortOrder(Context context, String aid, Long mchId, IntelliBillingPreParam preParam, ConsumptionDetail card, ArrayList<InputDoubleGoodsItem> inputList) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        // The same value fills note1 and, when a prize id exists, the customer's gzh_openid.
        String note1 = ConsumptionKeyBuilder.getBranchNoteOrAuth(card);
        String content = preParam.content;
        long opTime = DateUtils.getCurrentTime();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        param.note1 = note1;
        param.note2 = SortOrderUtil.getOperatorLabel();
        // 如果预导入有用户自定义的备注则使用
        if (preParam != null && !TextUtils.isEmpty(preParam.note)) {
            param.note = preParam.note;
        }
        param.name = card.getUsername();
        param.branchId = card.getBranchIdX();
        if (!TextUtils.isEmpty(card.getUid())) {
            param.uid = card.getUid();
        } else {
            // Without a card uid, the order is attributed to the current user's id.
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            param.pid = card.getPrizeId();
        }
        param.aid = aid;
        param.calcTimeAndSign(context);
        param.cid = param.calCid(cid);
        param.wxTransactionId = DCreateOrderMchMixParam.calcWxTransactionId(cid);
        param.mchId = mchId;
        param.content = content;
        param.orderType = DCreateOrderMchMixParam.OrderType.SortOrder.getValue();
        param.orderStatus = DCreateOrderMchMixParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR); //采取直接舍去法
        String creditBalance = decimalFormat.format(card.getCreditUsed() / 100.0);
        // Phone, address and openid fields are copied only when the card has a prize id. Nickname,
        // balance text and timestamp are always written.
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            param.customerInfo.uid = card.getUid();
            param.customerInfo.telephone1 = card.getMobile();
            param.customerInfo.address1 = card.remark;
            param.customerInfo.gzh_openid = note1;
            param.customerInfo.sub_openid = card.mchName;
        }
        // 部门
        if (preParam != null && !TextUtils.isEmpty(preParam.departmentUsed))
            param.customerInfo.sub_appid = preParam.departmentUsed;
        // 单据编号
        if (preParam != null && !TextUtils.isEmpty(preParam.documentNumber))
            param.customerInfo.gzh_appid = preParam.documentNumber;
        param.customerInfo.nickname = card.getUsername();
        param.customerInfo.note1 = creditBalance + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // finishTime is the moment the order is built, not a billing time supplied by the caller.
        param.finishTime = opTime;
        // 只有配送时间
        param.deliveryTime = new DeliveryTime();
        // Only time2 is filled. The main delivery time keeps whatever the no-argument DeliveryTime
        // constructor gives.
        param.deliveryTime.time2 = preParam != null ? preParam.deliveryTime : null;
        // 排序单
        param.sortedList = new ArrayList<>();
        if (inputList != null) {
            // One nanosecond base is read per order, and each line adds its index. Base T
            // therefore gives T, T+1, T+2, which keeps the order times distinct and in input
            // order.
            long orderTime = DateUtils.getCurrentNanoTime();
            for (int i = 0; i < inputList.size(); i++) {
                InputDoubleGoodsItem item = inputList.get(i);
                // The value typed in the input unit is converted back to the item's own unit, then
                // made an integer by unit to become the ordered net.
                double unitValue = UnitUtils.convertUnitBack(item.getInputUnit(), item.getUnit(), item.getInputSimpleValue());
                int orderNet = OrderDisplayHelper.toUnitWeightInt(item.unit, unitValue);
                GoodsSort sort = new GoodsSort();
                sort.name = item.name;
                sort.setOrderNet(orderNet);
                // Actual net, unit price and amount start at zero.
                sort.setActualNet(0);
                sort.setUprice(0);
                sort.unit = item.unit;
                // Second unit and number are set only when present, so null input leaves the
                // GoodsSort defaults in place.
                if (item.getSecondUnit() != null) {
                    sort.setSecondUnit(item.getSecondUnit());
                }
                if (item.getNum() != null) {
                    sort.setNum(item.getNum());
                }
                sort.specification = item.specification;
                sort.hsCode = item.hsCode;
                sort.setAmount(0);
                sort.gid = item.mid;
                sort.note1 = param.name;
                sort.note2 = card.cardLevel;
                sort.note3 = item.getSortedNote();
                sort.pid = param.pid;
                sort.pidName = param.name;
                sort.branchId = param.branchId;
                sort.orderNo = sort.calcOrderNo();
                // The order time is made distinct per line, as traced above.
                sort.orderTime = orderTime + i;
                sort.status = 0;
                sort.printNum = 0;
                // Called after the line's own fields are filled, and passes the finished order
                // param together with the current user id.
                sort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                sort.opType = ClerkItem.OP_TYPE_ADD;
                param.sortedList.add(sort);
            }
        }
        param.wxCouponUse = preParam.wxCouponUse;
        // 不使用排序模式
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * Creates one sales order per IBOrder, stores them as local actions and opens the checkout
     * result screen. While running, it shows a preparing message and disables mTopButton. The
     * button is enabled again only on error.
     */
    public static void checkoutAndPrintOrders(BaseActivity activity, ActivityBrief aBrief, SubShopInfo shopInfo, CentralizedBilling.BillingSetting billingSetting, List<IBOrder> orderList, Class<?> activityCls, Runnable callback, View mTopButton) {
        aBrief.getAid();
        Long mchId = shopInfo.mch_id;
        PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
        String msg = activity.getString(R.string.bill_order_prepare_print);
        activity.showEmptyMessage((CharSequence) msg);
        mTopButton.setEnabled(false);
        // Every order in the batch shares the setting's start time as billing time and its end
        // time as delivery time.
        long billingTime = billingSetting.startTime;
        long deliveryTime = billingSetting.endTime;
        // 批量处理多个订单
        activity.addDisposable(
                Flowable.fromIterable(orderList).concatMap(order -> {
                    // 每个订单的货物
                    List<ParsedGoodsItem> parsedGoodsList = order.goodsItems;
                    // The receivable is the summed goods money. Nothing is marked received, and
                    // there is no discount, so every order starts fully owed in cash with no auto
                    // write-off.
                    int money = ParsedGoodsItem.getSumMoney(parsedGoodsList);
                    SalesSupplyCheckOutParam param = new SalesSupplyCheckOutParam();
                    param.cardInfo = order.cardInfo.consumer;
                    param.receivables = money;
                    param.receivePaymentAmount = 0;
                    // 优惠
                    param.preferentialDiscount = 0;
                    // 支付类型
                    param.payType = CardAddMinusParam.PayType.CASH.getValue();
                    // 不自动核销
                    param.autoWriteOff = false;
                    param.billingTime = billingTime;
                    param.deliveryTime = deliveryTime;
                    param.departmentUsed = order.aiParse.department;
                    param.documentNumber = order.aiParse.po;
                    // The content field records which data source the order came from. Department,
                    // document number and note come from the order's parsed fields.
                    param.content = order.dataSources.getValue();
                    // 用户自定义的备注
                    param.note = order.aiParse.oidRemark;
                    // concatMap handles orders one at a time in list order. Each one runs the
                    // limit check and then the builder, so a breach on any order ends the whole
                    // chain as an error.
                    return createSalesOrderAsync(activity, aBrief, mchId, param, parsedGoodsList).map(orderParam -> new DCreateOrderMchMixCIParam(orderParam));
                }).toList().toFlowable().map(ArrayList::new).map(ciParamList -> recordLocalActions(activity, ciParamList)).flatMap(ciParam -> {
                    // The orders are recorded as local actions only after all of them have been
                    // built, so a failure on any order stops the batch before anything is saved.
                    // Several orders lead to a summary result without print data.
                    CheckoutResultParam crParam;
                    // 多个订单则给予一个汇总打印按钮
                    if (ciParam.size() > 1) {
                        crParam = new CheckoutResultParam(activityCls);
                        crParam.title = activity.getString(R.string.ActivityResultPrintPage_checkout_completed);
                        crParam.seeOrderCls = SalesOrderDetailActivity.class;
                        crParam.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                        crParam.buttonList = crParam.getMultiBillingButtonList(activity);
                        crParam.firstPrint = false;
                        return Flowable.just(crParam);
                    } else {
                        // With a single order, the first receivable-mode create param supplies the
                        // record to print. buildSalesSupplyOrder always sets that type, so one is
                        // found whenever an order was built.
                        OrderRecord record = null;
                        for (CIParam<?> param : ciParam) {
                            if (!(param instanceof DCreateOrderMchMixCIParam)) continue;
                            DCreateOrderMchMixParam p = (DCreateOrderMchMixParam) param.param;
                            if (p.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()) {
                                record = p.getOrderRecord();
                                break;
                            }
                        }
                        int printUnit = PrintContentParam.PrintUnit.NONE.getValue();
                        // Receipt printers get data from createOrderDataByType, and other printers
                        // get it from createDataByOrderType. Both use no print unit and the print
                        // purpose.
                        return (PrinterDeviceUtil.isReceiptPrinterType() ? PrintOrderHelper.createOrderDataByType(aBrief, shopInfo, record, printUnit, purpose) : PrintOrderHelper.createDataByOrderType(aBrief, shopInfo, record, printUnit, purpose)).map(pmPrintData -> {
                            CheckoutResultParam param = new CheckoutResultParam(activityCls);
                            param.title = activity.getString(R.string.ActivityResultPrintPage_checkout_completed);
                            param.seeOrderCls = SalesOrderDetailActivity.class;
                            param.wxTransactionId = pmPrintData.orderRecord.wxTransactionId;
                            param.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                            param.pmPrintData = pmPrintData;
                            param.buttonList = param.getBillingButtonList(activity);
                            param.firstPrint = false;
                            return param;
                        });
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(param -> {
                    // On success the callback runs first, then the dialog closes.
                    // LocalTodo.loadAndCheckout runs with the same message before the result
                    // screen is opened.
                    if (callback != null) callback.run();
                    activity.dismissPauseDialog();
                    LocalTodo.loadAndCheckout(activity, msg, () -> {
                        CheckoutResultActivity.start(activity.self(), param);
                    });
                }, e -> {
                    // The button is enabled again so the user can retry.
                    mTopButton.setEnabled(true);
                    activity.dismissPauseDialog();
                    // Limit breaches from validateOrderLimits are IllegalException, so their own
                    // message is shown. Other errors get the generic prompt together with the
                    // error.
                    if (e instanceof IllegalException || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(activity, activity.getString(R.string.SubmitOrderFunction_prompt), e);
                    }
                })
        );
    }

    // 将已生成的订单参数记录为本地操作
    private static <T> List<T> recordLocalActions(BaseActivity activity, List<T> list) throws Exception {
        // The list is cast without checks to CIParam elements, so callers must pass only CIParam
        // items. Each becomes a LocalAction tagged with the screen's class name and user id, and
        // is saved before the same list is returned for the next stage.
        List<LocalAction> actionList = LocalAction.getActionList(activity.getSimpleClassName(), PlatformPreference.INSTANCE.getUserId(), (List<CIParam<?>>) (List<?>) list);
        DaoHelper.getInstance().saveLocalActions(actionList);
        return list;
    }

    // 校验批量订单的订单数量与单个订单的商品数量上限
    public static Flowable<List<CIParam<?>>> buildBatchOrderParams(
            Context context, ActivityBrief aBrief, Long mchId, List<CIParam<?>> ciParams
    ) {
        // sortCount counts only create and modify mixes, and other param types are skipped without
        // being counted. maxNet is the largest line count of any single order.
        int sortCount = 0;
        int maxNet = 0;
        int tmpNet, tmpSize;
        for (CIParam<?> param : ciParams) {
            if (param instanceof DCreateOrderMchMixCIParam) {
                DCreateOrderMchMixParam p = (DCreateOrderMchMixParam) param.param;
                tmpSize = p.sortedList != null ? p.sortedList.size() : 0;
                tmpNet = p.itemNote != null ? p.itemNote.size() : 0;
                // A line count is the larger of the sorted list and the item notes. Orders with (3
                // sorted, 5 notes) and (7, 0) give maxNet 7 and sortCount 2.
                tmpNet = Math.max(tmpSize, tmpNet);
                if (tmpNet > maxNet) {
                    maxNet = tmpNet;
                }
            } else if (param instanceof EOrderModifyMchMixCIParam) {
                EOrderModifyMchMixParam p = (EOrderModifyMchMixParam) param.param;
                tmpSize = p.sortedList != null ? p.sortedList.size() : 0;
                tmpNet = p.itemNote != null ? p.itemNote.size() : 0;
                tmpNet = Math.max(tmpSize, tmpNet);
                if (tmpNet > maxNet) {
                    maxNet = tmpNet;
                }
            } else {
                continue;
            }
            ++sortCount;
        }
        // Checks the batch with the order count and the largest line count, with no goods name,
        // and returns the input list unchanged when the check passes.
        return checkVoteDeadlineAsync(context, aBrief, mchId, sortCount, maxNet, null).map(pass -> ciParams);
    }

    public static Flowable<Boolean> checkOrderLimitAsync(Context context, ActivityBrief aBrief, Long mchId, int count) {
        // Checks only a goods count. orderCount is null, so the order-count limit is skipped.
        return checkVoteDeadlineAsync(context, aBrief, mchId, null, count, null);
    }

    public static boolean checkOrderLimit(Context context, ActivityBrief aBrief, Long mchId, Integer orderCount, int goodsCount, String goodsName) throws IllegalException {
        // Synchronous form of the check: the flag comes from ConsumptionKeyBuilder.isBeforeNow on
        // the deadline instead of the cached stream.
        return validateOrderLimits(context, aBrief, mchId, ConsumptionKeyBuilder.isBeforeNow(aBrief.getVoteDeadlineX()), orderCount, goodsCount, goodsName);
    }

    public static boolean validateOrderLimits(Context context, ActivityBrief aBrief, Long mchId, boolean pass, Integer orderCount, int goodsCount, String goodsName) throws IllegalException {
        // Limits are read from the AidSomeThing stored for this aid. When pass is true the first
        // three limits apply; otherwise the last three apply.
        String aid = aBrief.getAid();
        AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
        long oidSerialValueLimit = ConsumptionKeyBuilder.getOidSerialValueLimit(aidSomeThing);
        long sortCountLimit = ConsumptionKeyBuilder.getSortCountLimit(aidSomeThing);
        long createOrderCountLimit = ConsumptionKeyBuilder.getCreateOrderCountLimit(aidSomeThing);
        long oidSerialLimit = ConsumptionKeyBuilder.getOidSerialLimit(aidSomeThing);
        long expiredSortCountLimit = ConsumptionKeyBuilder.getExpiredSortCountLimit(aidSomeThing);
        long createOrderCountLimit2 = ConsumptionKeyBuilder.getCreateOrderCountLimit2(aidSomeThing);
        PeriodTime p = DateUtils.getTodayPeriodTime();
        // Collects today's order ids for this account and merchant by finish time. After sorting
        // with OrderIdComparator, the first id's record is the one whose serial is checked.
        List<OrderRecordId> items = DaoHelper.getInstance().findOrderRecordIds(aid, mchId, OrderRecordIdDao.Properties.FinishTime.between(p.getStart(), p.getEnd()));
        items.sort(new OrderRecordId.OrderIdComparator());
        OrderRecord latest = null;
        // With no orders today there is no record, so the serial check is skipped.
        if (items.size() > 0) {
            latest = DaoHelper.getInstance().getOrderRecordByOrderId(items.get(0).orderId);
        }
        if (pass) {
            // A serial equal to the limit already fails. For example, limit 500 rejects a record
            // with serial 500.
            if (latest != null && latest.getSerial() >= oidSerialValueLimit) {
                throw new IllegalException(context.getString(R.string.PreConstructData_order_numbers_problem));
            }
            // The goods check is strict. For example, with limit 50, a count of 50 passes and 51
            // throws. The message names the goods when goodsName is given; otherwise it is a
            // generic quantity message.
            if (goodsCount > sortCountLimit) {
                String errorMessage;
                if (goodsName != null) {
                    errorMessage = context.getString(R.string.EndtryPurchaseOrder_goods_range_exceeded, goodsName);
                } else {
                    errorMessage = context.getString(R.string.LoadDataFunction_order_quantity_exceeded);
                }
                throw new IllegalException(errorMessage);
            }
            // A null orderCount skips this check entirely.
            if (orderCount != null && orderCount > createOrderCountLimit) {
                throw new IllegalException(context.getString(R.string.SortOrderEntryPage_beyond_the_scope));
            }
        } else {
            // Same three checks as above, against the second limit set.
            if (latest != null && latest.getSerial() >= oidSerialLimit) {
                throw new IllegalException(context.getString(R.string.PreConstructData_order_numbers_problem));
            }
            if (goodsCount > expiredSortCountLimit) {
                String errorMessage;
                if (goodsName != null) {
                    errorMessage = context.getString(R.string.EndtryPurchaseOrder_goods_range_exceeded, goodsName);
                } else {
                    errorMessage = context.getString(R.string.LoadDataFunction_order_quantity_exceeded);
                }
                throw new IllegalException(errorMessage);
            }
            if (orderCount != null && orderCount > createOrderCountLimit2) {
                throw new IllegalException(context.getString(R.string.SortOrderEntryPage_beyond_the_scope));
            }
        }
        // Returns true only when no check has thrown. A breach always throws and never returns
        // false.
        return true;
    }

    public static Flowable<Boolean> checkItemLimitAsync(Context context, String aid, int count) {
        return ApiCompose.create(() -> {
            // Runs the count check inside ApiCompose.create. A count above the limit for this aid
            // throws IllegalException, which becomes a stream error.
            if (count > ConsumptionKeyBuilder.getCheckedOrderCountLimitByAid(aid)) {
                throw new IllegalException(context.getString(R.string.DimensionImportPage_variety_or_quantity_beyond_range));
            }
            return true;
        });
    }

    public static Flowable<Boolean> checkRemainingAsync(Context context, ActivityBrief aBrief, int count) {
        String aid = aBrief.getAid();
        // Checks only the goods-count limit. The deadline flag picks between the sort-count limit
        // and the expired sort-count limit, and both breaches use the same message.
        return ConsumptionKeyBuilder.observeDeadlinePassedCached(aBrief.getVoteDeadlineX()).map(pass -> {
            AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
            long sortCountLimit = ConsumptionKeyBuilder.getSortCountLimit(aidSomeThing);
            long expiredSortCountLimit = ConsumptionKeyBuilder.getExpiredSortCountLimit(aidSomeThing);
            if (pass) {
                if (count > sortCountLimit) {
                    throw new IllegalException(context.getString(R.string.LoadDataFunction_order_quantity_exceeded));
                }
            } else {
                if (count > expiredSortCountLimit) {
                    throw new IllegalException(context.getString(R.string.LoadDataFunction_order_quantity_exceeded));
                }
            }
            return true;
        });
    }

    public static UnitConversion.UnitConversionPair convertUnitPair(String in, String secondUnit, double inputValue, GoodsItem goods, String unit) {
        // Returns null when no conversion is found for the two units and the goods. goods must be
        // non-null when a conversion exists, because its type is read.
        UnitConversion conv = ConsumptionKeyBuilder.findUnitConversion(in, secondUnit, goods);
        UnitConversion.UnitConversionPair pair = null;
        if (conv != null) {
            // 计数类商品使用默认比例，其余按单位取比例
            double rate = GoodsItem.MeasurementType.Count.getValue().equals(goods.getType()) ? conv.rateToDouble() : conv.rateToDouble(unit);
            // Count-type goods use the conversion's default rate, and other types use the rate for
            // the given unit. The converted value, not the typed one, is stored as inputValue.
            double convertedValue = MathUtils.multiply2(inputValue, rate);
            pair = new UnitConversion.UnitConversionPair();
            pair.inputValue = convertedValue;
            pair.secondUnit = secondUnit;
            // num keeps the original input scaled by 1000 and truncated to int. For example, 2.5
            // becomes 2500.
            pair.num = (int) (MathUtils.multiply2(inputValue, 1000.0));
        }
        return pair;
    }

    /**
     * Builds the same sort order as buildSortOrder, field for field, from the same inputs, with
     * the same rule that preParam must be non-null.
     */
    public static DCreateOrderMchMixParam buildSortOrderDetail(Context context, String aid, Long mchId, IntelliBillingPreParam preParam, ConsumptionDetail card, ArrayList<InputDoubleGoodsItem> inputList) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        String note1 = ConsumptionKeyBuilder.getBranchNoteOrAuth(card);
        String content = preParam.content;
        long opTime = DateUtils.getCurrentTime();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        param.note1 = note1;
        param.note2 = SortOrderUtil.getOperatorLabel();
        // 如果预导入有用户自定义的备注则使用
        if (preParam != null && !TextUtils.isEmpty(preParam.note)) {
            param.note = preParam.note;
        }
        param.name = card.getUsername();
        param.branchId = card.getBranchIdX();
        if (!TextUtils.isEmpty(card.getUid())) {
            param.uid = card.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            param.pid = card.getPrizeId();
        }
        param.aid = aid;
        param.calcTimeAndSign(context);
        param.cid = param.calCid(cid);
        param.wxTransactionId = DCreateOrderMchMixParam.calcWxTransactionId(cid);
        param.mchId = mchId;
        param.content = content;
        param.orderType = DCreateOrderMchMixParam.OrderType.SortOrder.getValue();
        param.orderStatus = DCreateOrderMchMixParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR); //采取直接舍去法
        String creditBalance = decimalFormat.format(card.getCreditUsed() / 100.0);
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            param.customerInfo.uid = card.getUid();
            param.customerInfo.telephone1 = card.getMobile();
            param.customerInfo.address1 = card.remark;
            param.customerInfo.gzh_openid = note1;
            param.customerInfo.sub_openid = card.mchName;
        }
        // 部门
        if (preParam != null && !TextUtils.isEmpty(preParam.departmentUsed))
            param.customerInfo.sub_appid = preParam.departmentUsed;
        // 单据编号
        if (preParam != null && !TextUtils.isEmpty(preParam.documentNumber))
            param.customerInfo.gzh_appid = preParam.documentNumber;
        param.customerInfo.nickname = card.getUsername();
        param.customerInfo.note1 = creditBalance + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.finishTime = opTime;
        // 只有配送时间
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = preParam != null ? preParam.deliveryTime : null;
        // 排序单
        param.sortedList = new ArrayList<>();
        if (inputList != null) {
            // One nanosecond base per order, plus the line index, so line i gets base+i.
            long orderTime = DateUtils.getCurrentNanoTime();
            for (int i = 0; i < inputList.size(); i++) {
                InputDoubleGoodsItem item = inputList.get(i);
                double unitValue = UnitUtils.convertUnitBack(item.getInputUnit(), item.getUnit(), item.getInputSimpleValue());
                int orderNet = OrderDisplayHelper.toUnitWeightInt(item.unit, unitValue);
                GoodsSort sort = new GoodsSort();
                sort.name = item.name;
                sort.setOrderNet(orderNet);
                sort.setActualNet(0);
                sort.setUprice(0);
                sort.unit = item.unit;
                if (item.getSecondUnit() != null) {
                    sort.setSecondUnit(item.getSecondUnit());
                }
                if (item.getNum() != null) {
                    sort.setNum(item.getNum());
                }
                sort.specification = item.specification;
                sort.hsCode = item.hsCode;
                sort.setAmount(0);
                sort.gid = item.mid;
                sort.note1 = param.name;
                sort.note2 = card.cardLevel;
                sort.note3 = item.getSortedNote();
                sort.pid = param.pid;
                sort.pidName = param.name;
                sort.branchId = param.branchId;
                sort.orderNo = sort.calcOrderNo();
                sort.orderTime = orderTime + i;
                sort.status = 0;
                sort.printNum = 0;
                sort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                sort.opType = ClerkItem.OP_TYPE_ADD;
                param.sortedList.add(sort);
            }
        }
        // Copies the coupon flag from preParam unchanged.
        param.wxCouponUse = preParam.wxCouponUse;
        // 不使用排序模式
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    // 根据收银参数生成销售补给单
    public static DCreateOrderMchMixParam buildCheckoutOrder(Context context, String aid, Long mchId, SalesOrderCheckoutParam param) {
        // Builds a receivable-mode sales-supply order from checkout values. The content is always
        // the sales-supply source, and each item note is built from dataList with crate pricing.
        // The card must be non-null.
        List<LocalPair<Integer, Integer>> hybridPaymentAmountList = param.hybridPaymentAmountList;
        String cid = PlatformPreference.INSTANCE.getUserId();
        int payType = param.payType;
        boolean wxBalanceUse = param.autoWriteOff;
        int preferential = param.preferentialDiscount;
        ConsumptionDetail card = param.cardInfo;
        // Same debt steps as buildSalesSupplyOrder: 1000 receivable and 300 received give debt
        // 700, then debtAfterDiscount is 700 minus the discount, and debt is clamped at 0.
        int money = param.receivables, received = param.receivePaymentAmount, debt = money - received;
        // 扣除优惠后的欠款（可为负数）
        int debtAfterDiscount = debt - preferential;
        // 欠款金额不小于 0
        if (debt < 0) debt = 0;
        // Balance use is taken as given, not derived from the card. For example, creditUsed -200
        // with debtAfterDiscount 650 gives debtTotal 450.
        int creditUsed = param.creditUsed;
        // 欠款合计
        int debtTotal = creditUsed + debtAfterDiscount;
        String note = param.note;
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = (double) money;
        orderParam.note = note;
        // note1 is written only for a non-empty card uid and otherwise keeps its default.
        if (!TextUtils.isEmpty(card.getUid())) {
            orderParam.note1 = card.getUid();
        }
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.name = card.getUsername();
        orderParam.branchId = card.getBranchIdX();
        if (!TextUtils.isEmpty(card.getUid())) {
            orderParam.uid = card.getUid();
        } else {
            orderParam.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            orderParam.pid = card.getPrizeId();
        }
        orderParam.aid = aid;
        orderParam.calcTimeAndSign(context);
        orderParam.cid = orderParam.calCid(cid);
        // 优先使用传入的 wxTransactionId
        orderParam.wxTransactionId = !TextUtils.isEmpty(param.wxTransactionId) ? param.wxTransactionId : DCreateOrderMchMixParam.calcWxTransactionId(cid);
        // 支付方式
        orderParam.paytype = payType;
        // 上传的 itemNote
        orderParam.itemNote = new ArrayList<>();
        List<SalesSupplyItem.SalesSupplyData> dataList = param.dataList;
        if (dataList != null) for (SalesSupplyItem.SalesSupplyData data : dataList) {
            GoodsItem goods = data.goods;
            String unit = data.getUnitLabel();
            Integer pieces = data.pieces;
            // A missing piece count is treated as 0, so crate pricing then adds nothing.
            pieces = pieces != null ? pieces : 0;
            double salesQuotationX = data.position;
            // data.position is the unit price. The crate unit price divides it by 1 plus
            // pieces/100; with pieces 20 and price 1200, the divisor is 1.2 and the result is
            // 1000.
            double tboxUprice = MathUtils.divide2(salesQuotationX, MathUtils.divide2(pieces, 100) + 1);
            Integer weight = data.weight;
            double valueX = weight != null ? weight : 0;
            double rawPrice = OrderDisplayHelper.roundWeightDown(unit, valueX);
            // The crate price multiplies the weight rounded down by unit, the crate unit price and
            // pieces/100, then truncates to int. Continuing the example, that is rounded weight
            // times 1000 times 0.2. With pieces 0 it is 0.
            int tboxPrice = (int) MathUtils.multiplyThree(rawPrice, tboxUprice, MathUtils.divide2(pieces, 100));
            ItemNote itemNote = new ItemNote();
            itemNote.name = goods.getName();
            itemNote.type = goods.getType();
            itemNote.tbox = pieces;
            itemNote.tboxPrice = tboxPrice;
            itemNote.hs_code = data.extra;
            itemNote.specification = data.note;
            itemNote.unit = unit;
            // count keeps the raw weight as a double, while net truncates it to int.
            itemNote.count = valueX;
            itemNote.net = (int) valueX;
            itemNote.wastage = 0;
            itemNote.price = (double) data.amount;
            itemNote.uprice = salesQuotationX;
            itemNote.introduceNum = null;
            itemNote.gid = goods.getMid();
            // 备注
            itemNote.note = data.remark;
            itemNote.sort = System.currentTimeMillis();
            // 有只数或件数时添加 CrateOption
            if (data.zhiCount != null || data.jianCount != null) {
                // A zhi count or a crate count adds one CrateOption. Its price holds the zhi count
                // only for entire-zhi goods, and its number holds the crate count.
                CrateOption option = new CrateOption();
                option.name = IdUtils.generateTimeId();
                if (goods.isEntireZhi() && data.zhiCount != null) {
                    option.price = data.zhiCount;
                }
                if (data.jianCount != null) {
                    option.number = data.jianCount;
                }
                itemNote.tboxList = new ArrayList<>();
                itemNote.tboxList.add(option);
            }
            orderParam.itemNote.add(itemNote);
        }
        orderParam.mchId = mchId;
        // 订单类型
        orderParam.orderType = CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue();
        // 订单状态
        if (debt <= 0) {
            // Paid exactly when debt, already clamped, is 0. Unlike buildSalesSupplyOrder, a zero
            // receivable with nothing owed counts as paid here.
            orderParam.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            orderParam.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        // 数据来源为销售补给
        orderParam.content = DataSources.SALES_SUPPLY.getValue();
        // 已出库
        orderParam.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        // 打印信号
        orderParam.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        // itemSend
        orderParam.itemSend = new ArrayList<>();
        // 押金
        ItemSend depositItem = new ItemSend();
        // Writes the same ten or nine ItemSend entries in the same order as buildSalesSupplyOrder.
        // Deposit, crate amount and return are zero.
        depositItem.name = ItemSend.deposit;
        depositItem.price = 0;
        orderParam.itemSend.add(depositItem);
        // 应收金额
        ItemSend moneyItem = new ItemSend();
        moneyItem.name = ItemSend.receivables;
        moneyItem.price = money;
        orderParam.itemSend.add(moneyItem);
        // 欠款
        ItemSend debtItem = new ItemSend();
        debtItem.name = ItemSend.debt;
        debtItem.price = debt;
        orderParam.itemSend.add(debtItem);
        // 已付款
        ItemSend receivedItem = new ItemSend();
        receivedItem.name = ItemSend.received;
        receivedItem.price = received;
        orderParam.itemSend.add(receivedItem);
        // 如果是自动核销，则不给核销金额
        if (!wxBalanceUse) {
            // 现在已付款
            ItemSend receivedNowItem = new ItemSend();
            receivedNowItem.name = ItemSend.receivedNow;
            receivedNowItem.price = received;
            orderParam.itemSend.add(receivedNowItem);
        }

        // 优惠
        ItemSend benefitItem = new ItemSend();
        benefitItem.name = ItemSend.benefit;
        benefitItem.price = preferential;
        orderParam.itemSend.add(benefitItem);

        // 余额使用
        ItemSend creditUsedItem = new ItemSend();
        creditUsedItem.name = ItemSend.creditUsed;
        creditUsedItem.price = creditUsed;
        orderParam.itemSend.add(creditUsedItem);

        // 欠款合计
        ItemSend debtTotalItem = new ItemSend();
        debtTotalItem.name = ItemSend.debtTotal;
        debtTotalItem.price = debtTotal;
        orderParam.itemSend.add(debtTotalItem);

        ItemSend tboxAmountItem = new ItemSend();
        tboxAmountItem.name = ItemSend.tboxAmount;
        tboxAmountItem.price = 0;
        orderParam.itemSend.add(tboxAmountItem);

        // 退货
        ItemSend returnItem = new ItemSend();
        returnItem.name = ItemSend.returnText;
        returnItem.price = 0;
        orderParam.itemSend.add(returnItem);
        if (!TextUtils.isEmpty(orderParam.pid)) {
            // Set only with a prize id, as the negated debt after discount. For example, 650
            // becomes -650.0.
            orderParam.pidMoney = (float) -debtAfterDiscount;
        }
        orderParam.customerInfo = new CustomerInfo();
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR); //采取直接舍去法
        String creditBalance = decimalFormat.format(card.getCreditUsed() / 100.0);
        // Uid, phone and address are copied only with a prize id. Nickname, balance text and
        // timestamp are always written.
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            orderParam.customerInfo.uid = card.getUid();
            orderParam.customerInfo.telephone1 = card.getMobile();
            orderParam.customerInfo.address1 = card.remark;
        }
        orderParam.customerInfo.nickname = card.getUsername();
        orderParam.customerInfo.note1 = creditBalance + "元";
        orderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // 部门
        if (param != null && !TextUtils.isEmpty(param.departmentUsed))
            orderParam.customerInfo.sub_appid = param.departmentUsed;
        // 单据编号
        if (param != null && !TextUtils.isEmpty(param.documentNumber))
            orderParam.customerInfo.gzh_appid = param.documentNumber;

        orderParam.customerInfo.gzh_openid = card.mch_auth;
        orderParam.customerInfo.sub_openid = card.mchName;

        // 如果有支付方式的信息，则获取并通过 customerInfo 上传
        if (hybridPaymentAmountList != null && hybridPaymentAmountList.size() > 0) {
            List<String> payTypeTextList = new ArrayList<>();
            for (LocalPair<Integer, Integer> hybrid : hybridPaymentAmountList) {
                int paymentAmount = hybrid.first, payType2 = hybrid.second;
                String payTypeText = CardAddMinusParam.PayType.getAbbreviation(payType2) + NumberFormatUtils.formatPercent(paymentAmount);
                payTypeTextList.add(payTypeText);
            }
            String joinPayText = TextUtils.join("", payTypeTextList);
            orderParam.customerInfo.address3 = joinPayText;
        }
        // Delivery time comes from the card and the billing time, time2 from the user's chosen
        // delivery time, and finishTime is the billing time.
        long paymentTime = OrderDisplayHelper.nextPaymentTime(card, param.billingTime);
        orderParam.deliveryTime = new DeliveryTime(paymentTime);
        // 用户已设定配送时间
        orderParam.deliveryTime.time2 = param.deliveryTime;
        // 完成时间为开单时间
        orderParam.finishTime = param.billingTime;
        // True only when an amount was received and auto write-off is on.
        orderParam.wxCouponUse = received != 0 && wxBalanceUse;
        // 排序列表
        orderParam.sortedList = new ArrayList<>();
        // 不使用排序模式
        orderParam.sortedMode = false;
        if (orderParam.itemNote != null && orderParam.sortedMode) {
            int sortIndex = 0;
            long now = DateUtils.getCurrentNanoTime();
            for (ItemNote itemNote : orderParam.itemNote) {
                GoodsSort sort = new GoodsSort(itemNote);
                sort.note1 = orderParam.name;
                sort.pid = orderParam.pid;
                sort.pidName = orderParam.name;
                sort.branchId = orderParam.branchId;
                sort.orderNo = sort.calcOrderNo();
                sort.orderTime = now + sortIndex++;
                sort.status = 0;
                sort.printNum = 0;
                sort.opType = ClerkItem.OP_TYPE_ADD;
                orderParam.sortedList.add(sort);
            }
        }
        // Every order built here starts with a print count of zero.
        orderParam.printNum = 0;
        return orderParam;
    }
}
