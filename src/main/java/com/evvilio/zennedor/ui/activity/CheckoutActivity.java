/*
 * Runs the checkout screen for a sales order. It starts from a billing record, a customer and
 * optional crate lists passed in by start(). onCreate reads those extras and initViews resolves
 * the shop, and for an order tied to a pid it also reloads the customer. bindBillingRecord then
 * derives totals, deposit, offer and the balance that drives the amount rows. The confirm button
 * rebuilds everything into either a create request (submitOrder) or a modify request
 * (modifyOrder). On success a follow-up receipt order is queued when money was taken, the cached
 * billing record is removed, and the screen moves to the print result or order detail. Amounts are
 * held as doubles in whole currency units and sent multiplied by 100 as integers.
 */
package com.evvilio.zennedor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ycbjie.expandlib.ExpandLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ActionResultParam;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchMixParam;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.PrintOrderHelper;
import app.order.print.SalesOrderHelper;
import app.util.callback.IndexedPredicate;
import app.ui.dialog.NumberInputDialog;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.log.Logger;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements both click and checked-change listeners itself. onClick dispatches on view ids that
 * the layout must route here, and onCheckedChanged handles the credit and print checkboxes.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key for the ConsumptionDetail parcel read in onCreate; start() writes it.
     */
    public static final String cardInfoKey = "key_card_info";

    /**
     * Intent extra key for the BillingRecord parcel that holds the goods lines, edit/copy flags
     * and cached checkout values.
     */
    public static final String billingRecordKey = "key_billing_record";

    /**
     * Intent extra key for the flag that shows the arrowImage back-link to GoodsBillingActivity.
     */
    public static final String fromCacheKey = "key_from_cache";

    /**
     * Key for the per-goods crate map; it is passed with putLocal/getLocal rather than as a
     * parcel, so it is read back with an unchecked cast in onCreate.
     */
    public static final String tboxListMapKey = "key_tbox_list_map";

    private ExpandLayout expandLayout;

    private LinearLayout contentLayout;

    private TextView expandLabelView;

    private ImageView expandImage;

    /**
     * Formatter for the delivery and billing time labels; DateUtils.format is given this instance
     * in bindBillingRecord and the time pickers.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Customer for this checkout; may be replaced by ConsumptionDetail.getFit() when there is no
     * customer and no pid, or by a database copy in loadBillingRecord, so every builder reads it
     * at call time.
     */
    private ConsumptionDetail consumer;

    /**
     * Member card loaded from preferences; supplies aid and the mode checks that decide how crate
     * lists are attached to each item.
     */
    private ActivityBrief activity;

    /**
     * Current shop; its mch_id goes into requests and it is replaced by the matched shop after
     * loading or by a shop-change event.
     */
    private SubShopInfo subShop;

    /**
     * Pending billing record; orderEditMode selects the modify path, and orderRecordSimple carries
     * the original order for edits.
     */
    private BillingRecord billingRecord = null;

    private boolean fromCache;

    /**
     * Crate options keyed by goods gid, used as-is for item tboxList in poultry-sort, store and
     * pork-wholesale modes; may be null.
     */
    private ArrayMap<Integer, List<CrateOption>> tboxListMap;

    /**
     * 内容布局的高度
     */
    private int contentHeight;


    /**
     * 流布局的总高度
     */
    private int flowHeight;

    /**
     * 展开提示布局
     */
    private LinearLayout hintLayout;

    /**
     * 客户名称控件
     */
    private TextView clientNameView;

    /**
     * Shows the settlement-date description; visible only when the customer has a prize id.
     */
    private TextView creditHintView;

    /**
     * Hidden in initViews and not otherwise used by the shown code.
     */
    private Button firstButton;

    /**
     * 打印并出库按钮
     */
    private Button confirmButton;

    /**
     * 内容视图容器
     */
    private View contentView;

    /**
     * 客户信誉度信息行
     */
    private View creditRow;

    /**
     * 出错信息
     */
    private TextView errorView;

    /**
     * 修改键
     */
    private ImageView arrowImage;

    /**
     * 应一共，总额
     */
    private TextView totalView;

    /**
     * 会员编号
     */
    private TextView userIdView;

    /**
     * 应付金额控件
     */
    private TextView payableView;

    /**
     * Looked up in initViews; the shown code does not write to it.
     */
    private TextView discountView;

    /**
     * 毛利
     */
    private TextView grossMarginView;

    /**
     * 找零余额(欠款总额)
     */
    private TextView balanceView;

    /**
     * 实收
     */
    private TextView paidView;

    /**
     * 实收行
     */
    private TextView paidRowView;

    /**
     * 余额
     */
    private AppCompatCheckBox creditCheckBox;

    /**
     * 余额项
     */
    private View creditSection;

    /**
     * 信用余额控件
     */
    private EditText creditEdit;

    /**
     * 信用余额控件
     */
    private TextView creditUsedView;

    /**
     * 支付方式
     */
    private TextView payTypeView;

    /**
     * 送货时间
     */
    private TextView deliveryTimeView;

    /**
     * 计费时间
     */
    private TextView billingTimeView;

    /**
     * 打印勾选
     */
    private AppCompatCheckBox printCheckBox;

    /**
     * 备注字数显示控件
     */
    private TextView remarkCountView;

    /**
     * 备注控件
     */
    private EditText remarkEdit;

    /**
     * 消费总额
     */
    private Double totalMoney = 0.0;

    /**
     * 付款金额
     */
    private Double payableMoney = 0.0;

    /**
     * 毛利
     */
    private int grossMargin = 0;

    /**
     * 优惠金额
     */
    private double offer = 0;

    /**
     * 总退瓶金额
     */
    private int returnMoney = 0;

    /**
     * 总退瓶数量
     */
    private int tboxTotal = 0;

    /**
     * 定金总额
     */
    private double depositTotal = 0;

    /**
     * 找零余额（欠款总额）
     */
    private double balance = 0;

    /**
     * 实收金额
     */
    private Double paidAmount;

    /**
     * 出货时间
     */
    private long deliveryTime = 0;

    /**
     * 结单时间
     */
    private long billingTime = 0;

    /**
     * Payment type sent with every request; starts as WEPAY's value, is replaced by
     * billingRecord.payType when present, and is then changed by the picker under payTypeLayout.
     */
    private int payType = CardAddMinusParam.PayType.WEPAY.getValue();

    /**
     * Message id that updateFlowLayout posts and the handler matches; other what values are
     * ignored.
     */
    private static final int flowMessageWhat = 521;


    /**
     * Runs on the main looper after updateFlowLayout has measured heights: if the flow content is
     * taller than the visible content, it shows the expand hint and collapses the ExpandLayout to
     * contentHeight, otherwise it hides the hint.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == flowMessageWhat) {
                if (flowHeight > contentHeight) {
                    //设置隐藏和显示
                    hintLayout.setVisibility(View.VISIBLE);
                    expandLayout.initExpand(false, contentHeight);
                } else {
                    hintLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Builds the create-order request from the current screen state and billing lines. Money
     * fields are in hundredths: payableMoney 100.00 gives price 10000.0. Call it only after
     * bindBillingRecord has set balance, depositTotal and offer.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam() {
        String memberId = PlatformPreference.INSTANCE.getUserId();

        // 找零或者欠款金额
        double changeMoney = balance >= 0 ? balance - getPaidAmount() : balance + getPaidAmount();
        // Casting truncates toward zero, so 12.349 becomes 1234; a zero result marks the order as
        // paid below.
        int debtMoney = (int) (changeMoney * 100);

        String creditUsedStr = creditEdit.getText().toString();
        int creditUsed = 0;
        // Credit used is read from creditEdit only for customers with a prize id, rounded half-up
        // to hundredths: "15.005" becomes 1501.
        if (!TextUtils.isEmpty(consumer.getPrizeId()) && !TextUtils.isEmpty(creditUsedStr)) {
            creditUsed = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(creditUsedStr), 100), 0);
        }
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        String note = remarkEdit.getText().toString();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = (payableMoney * 100);
        param.note = note;
        if (!TextUtils.isEmpty(consumer.getUid())) {
            param.note1 = consumer.getUid();

        }

        // Shopkeepers get a fixed note2 code; clerks get "name/employeeId" from the logged-in
        // account; any other clerk type leaves note2 unset.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
        }
        param.name = consumer.getUsername();
        param.branchId = consumer.getBranchIdX();
        // Falls back to the logged-in user id when the customer has no uid, for example a
        // temporary customer from getFit().
        if (!TextUtils.isEmpty(consumer.getUid())) {
            param.uid = consumer.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }

        if (!TextUtils.isEmpty(consumer.getPrizeId())) {
            param.pid = consumer.getPrizeId();
        }
        param.aid = activity.getAid();
        // Time and signature are computed before cid, and cid is derived from the member id.
        param.calcTimeAndSign(CheckoutActivity.this);
        param.cid = param.calCid(memberId);
        param.paytype = this.payType;
        param.itemNote = new ArrayList<ItemNote>();

        // 为了数据库里面记录一个总的数值，这里把所有的瓶子数值汇总起来
        ArrayMap<String, CrateOption> totalCrateOptionMap = new ArrayMap<>();
        List<CrateOption> totalCrateOptions = new ArrayList<>();

        List<BillingRecord.BillingGoodRecord> billingGoodRecords = billingRecord.billingGoodRecord;
        if (billingGoodRecords != null) {
            ItemNote tItemNote;
            for (BillingRecord.BillingGoodRecord record : billingGoodRecords) {
                // Weights and counts are converted to integers per the record's unit by
                // toUnitWeightInt before being stored on the item.
                int net = OrderDisplayHelper.toUnitWeightInt(record.unit,
                        record.getNetWeightSimple());
                // Null batch amounts become 0 so introduceNum is never null.
                int introduceNum = record.batchPurchaseAmount != null ? record.batchPurchaseAmount : 0;

                tItemNote = new ItemNote();
                tItemNote.name = record.goodsName;
                tItemNote.type = record.measurementType;
                // 订单里面的数量
                tItemNote.count = OrderDisplayHelper.toUnitWeightInt(record.unit,
                        record.getPurchaseAmountSimple());
                // 实际重量
                tItemNote.net = net;
                // 损耗重量
                tItemNote.wastage = OrderDisplayHelper.toUnitWeightInt(record.unit,
                        record.getLossWeightSimple());

                tItemNote.introduce = record.supplierName;
                tItemNote.introduceNum = introduceNum;
                tItemNote.subMtbp = record.subMtbp;
                tItemNote.note = record.note; // 商品备注
                tItemNote.p_discount = (double) (record.goodsInPrice != null ? record.goodsInPrice : 0);
                tItemNote.m_discount = (double) record.grossProfit;

                tItemNote.price = (double) record.sumMoney;
                tItemNote.uprice = (double) record.normalPrice;

                // 商品编号
                tItemNote.hs_code = record.hs_code;

                // 规格/包装
                tItemNote.specification = record.specification;

                //商品单位
                tItemNote.unit = record.unit;

                // 平台下发的gid
                tItemNote.gid = record.gid;

                // 收货时间
                tItemNote.sort = record.billingGoodsTime;

                // 这些模式下使用传入的瓶子列表，不对商品对应的瓶子进行汇总
                if (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isPorkWholesaleDistributionMode()) {
                    // In these modes each item takes its crate list from the passed map by gid,
                    // and nothing is added to the order-wide totals, so address2 is built from an
                    // empty list.
                    tItemNote.tboxList = tboxListMap != null ? tboxListMap.get(tItemNote.gid) : null;
                }
                // 其他模式在交易明细里面也记录下来
                else {
                    // Other modes keep only crate options with a positive count on the item, and
                    // add each count to the running total for that crate name: "X"×2 on one item
                    // and "X"×3 on another give a total "X" of 5.
                    List<CrateOption> safeList = new ArrayList<>();
                    List<CrateOption> crateOptions = record.crateOptionList;
                    if (crateOptions != null) {
                        for (CrateOption option : crateOptions) {
                            // 数量不大于0的忽略
                            if (option.getNumberX() <= 0) continue;
                            
                            CrateOption totalOption = totalCrateOptionMap.get(option.name);
                            if (totalOption == null) {
                                totalOption = new CrateOption();
                                // The total entry copies everything but the count from the first
                                // option seen under that name, so later options with the same name
                                // only add to number.
                                CrateOption.copyExceptNumber(totalOption, option);
                                // 放到Map里面
                                totalCrateOptionMap.put(option.name, totalOption);
                                // 放到列表里面
                                totalCrateOptions.add(totalOption);
                            }
                            totalOption.number = totalOption.getNumberX() + option.getNumberX();

                            safeList.add(option);
                        }
                    }

                    // tboxList是单个商品自己的瓶子
                    tItemNote.tboxList = safeList;
                }

                param.itemNote.add(tItemNote);
            }
        }

        // 总的瓶子数量汇总
        param.address2 = OrderDisplayHelper.buildCrateOptionSummary(this, totalCrateOptions);

        //分店编号
        param.mchId = subShop.mch_id;
        //订单种类: 应收模式/应付模式
        if (balance >= 0) {
            param.orderType = CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue();
        } else {
            param.orderType = CreateOrderMinusMchParam.OrderType.PayableMode.getValue();
        }
        //收款状态
        if (debtMoney == 0) {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        //订单状态: 已出库
        param.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        //是否可以打印
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();

        param.itemSend = new ArrayList<>();
        //订单交易明细: 定金
        ItemSend itemSend = new ItemSend();
        itemSend.name = ItemSend.deposit;
        // Deposit in hundredths, floored: 20.00 becomes 2000.
        itemSend.price = (int) Math.floor(depositTotal * 100);

        param.itemSend.add(itemSend);
        //应收金额
        itemSend = new ItemSend();
        itemSend.name = ItemSend.receivables;
        // Receivable is the payable price plus the deposit: price 10000 and deposit 20.00 give
        // 12000.
        itemSend.price = (int) Math.floor(param.price + depositTotal * 100);
        param.itemSend.add(itemSend);
        //欠帐
        itemSend = new ItemSend();
        itemSend.name = ItemSend.debt;
        itemSend.price = debtMoney;
        param.itemSend.add(itemSend);
        //实收
        itemSend = new ItemSend();
        itemSend.name = ItemSend.received;
        // The received line takes balance's sign, so payout orders record a negative received
        // amount.
        if (balance >= 0) {
            itemSend.price = (int) (getPaidAmount() * 100);
        } else {
            itemSend.price = (int) -(getPaidAmount() * 100);
        }
        param.itemSend.add(itemSend);
        //优惠，传正数
        itemSend = new ItemSend();
        itemSend.name = ItemSend.benefit;
        itemSend.price = (int) (offer * 100);
        param.itemSend.add(itemSend);
        //余额
        itemSend = new ItemSend();
        itemSend.name = ItemSend.creditUsed;
        itemSend.price = creditUsed;
        param.itemSend.add(itemSend);
        // 更新出库时候找零余额(欠款总额)
        itemSend = new ItemSend();
        itemSend.name = ItemSend.debtTotal;
        // Total debt after checkout is the credit carried in plus what is still owed: 1500 + 2000
        // gives 3500.
        itemSend.price = creditUsed + debtMoney;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        // 瓶子总数
        itemSend.name = ItemSend.tboxAmount;
        itemSend.price = tboxTotal;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        // 还瓶总金额
        itemSend.name = ItemSend.returnText;
        itemSend.price = returnMoney;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        // 毛利总额
        itemSend.name = ItemSend.grossMargin;
        itemSend.price = grossMargin;
        param.itemSend.add(itemSend);

        // For prize-id customers the debt change is sent as a negative float: 2000 owed gives
        // pidMoney -2000.0.
        if (!TextUtils.isEmpty(param.pid)) {
            param.pidMoney = ((float) (-debtMoney));
        }

        param.customerInfo = new CustomerInfo();

        // FLOOR rounding to two decimals: a creditUsed of 12345 hundredths gives "123.45", and 1
        // gives "0.01".
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String creditUsedText = decimalFormat.format(consumer.getCreditUsed() / 100.0);

        // Contact fields are filled only for customers with a prize id; nickname and note fields
        // are always set below.
        if (!TextUtils.isEmpty(consumer.getPrizeId())) {
            param.customerInfo.uid = consumer.getUid();
            param.customerInfo.telephone1 = consumer.getMobile();
            param.customerInfo.address1 = consumer.remark;
            param.customerInfo.gzh_openid = consumer.mch_auth;
            param.customerInfo.sub_openid = consumer.mchName;
        }

        param.customerInfo.nickname = consumer.getUsername();
        param.customerInfo.note1 = creditUsedText + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss",
                DateUtils.getCurrentTime());

        // The next payment time comes from the customer's settlement rules applied to billingTime;
        // time2 carries the chosen delivery time.
        param.deliveryTime = new DeliveryTime(OrderDisplayHelper.nextPaymentTime(consumer,
                billingTime));
        param.deliveryTime.time2 = deliveryTime;
        param.finishTime = billingTime;

        int cashMoney = (int) (getPaidAmount() * 100);
        // Flags whether any non-zero paid amount was taken, truncated to hundredths.
        param.wxCouponUse = cashMoney != 0;

        // 同步叫货中的商品
        param.sortedList = new ArrayList<>();
        // 叫货模式
        param.sortedMode = false;
        // The sorted-goods list is filled only when sortedMode is true; each entry gets nowTime
        // plus its index so order times are distinct and follow item order.
        if (param.itemNote != null && param.sortedMode) {
            final long nowTime = DateUtils.getCurrentNanoTime();
            int index = 0;
            for (ItemNote itemNote : param.itemNote) {
                GoodsSort sort = new GoodsSort(itemNote);
                sort.note1 = param.name;
                sort.pid = param.pid;
                sort.pidName = param.name;
                //创建订单的话，店铺编号从param里得到
                sort.branchId = param.branchId;
                sort.orderNo = sort.calcOrderNo();
                sort.orderTime = nowTime + index;
                sort.status = 0;
                sort.printNum = 0;

                sort.opType = ClerkItem.OP_TYPE_ADD;

                param.sortedList.add(sort);

                index++;
            }
        }

        //打印次数控制
        param.printNum = 0;

        return param;
    }

    /**
     * Builds the edit request for an existing order. Item lines, amount lines and crate handling
     * match buildCreateOrderParam, but identity comes from orderRecordSimple. It also carries the
     * stock change per goods and the sorted-goods add, update and delete commands measured against
     * the original order.
     */
    private OrderModifyMchMixParam buildModifyOrderParam() {
        // 找零或者欠款金额
        double changeMoney = balance >= 0 ? balance - getPaidAmount() : balance + getPaidAmount();
        int debtMoney = (int) (changeMoney * 100);

        // 客户信用额度
        String creditUsedStr = creditEdit.getText().toString();
        int creditUsed = 0;
        if (!TextUtils.isEmpty(consumer.getPrizeId()) && !TextUtils.isEmpty(creditUsedStr)) {
            creditUsed = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(creditUsedStr), 100), 0);
        }

        String note = remarkEdit.getText().toString();
        PlatformPreference.INSTANCE.getUserId();

        OrderModifyMchMixParam param = new OrderModifyMchMixParam();

        // orderRecordSimple is dereferenced without a check, so this builder needs a billing
        // record opened in edit mode.
        BillingRecord.OrderRecordSimple orderRecordSimple = billingRecord.orderRecordSimple;

        param.uid = orderRecordSimple.uid;
        param.aid = orderRecordSimple.aid;
        param.order_id = orderRecordSimple.order_id;

        // 这个是实付的总和
        param.price = payableMoney * 100;
        param.note = note;

        param.calcTimeAndSign(CheckoutActivity.this);
        param.paytype = this.payType;
        param.itemNote = new ArrayList<ItemNote>();

        // 为了数据库里面记录一个总的数值，这里把所有的瓶子数值汇总起来
        ArrayMap<String, CrateOption> totalCrateOptionMap = new ArrayMap<>();
        List<CrateOption> totalCrateOptions = new ArrayList<>();

        List<BillingRecord.BillingGoodRecord> billingGoodRecords = billingRecord.billingGoodRecord;
        if (billingGoodRecords != null) {
            ItemNote tItemNote;
            for (BillingRecord.BillingGoodRecord record : billingGoodRecords) {
                int net = OrderDisplayHelper.toUnitWeightInt(record.unit, record.getNetWeightSimple());
                int introduceNum = record.batchPurchaseAmount != null ? record.batchPurchaseAmount : 0;
                tItemNote = new ItemNote();
                tItemNote.name = record.goodsName;
                tItemNote.type = record.measurementType;
                // 订单里面的数量
                tItemNote.count = OrderDisplayHelper.toUnitWeightInt(record.unit, record.getPurchaseAmountSimple());
                // 实际重量
                tItemNote.net = net;
                // 损耗重量
                tItemNote.wastage = OrderDisplayHelper.toUnitWeightInt(record.unit, record.getLossWeightSimple());
                // Unlike the create path, introduce takes the batch amount unit rather than the
                // supplier name.
                tItemNote.introduce = record.batchPurchaseAmountUnit;
                if (record.batchPurchaseAmount != null) {
                    tItemNote.introduceNum = introduceNum;
                } else {
                    tItemNote.introduceNum = 0;
                }

                tItemNote.subMtbp = record.subMtbp;
                tItemNote.note = record.note; // 商品备注
                tItemNote.p_discount = (double) (record.goodsInPrice != null ? record.goodsInPrice : 0);
                tItemNote.m_discount = (double) record.grossProfit;

                tItemNote.price = (double) record.sumMoney;
                tItemNote.uprice = (double) record.normalPrice;

                // 商品编号
                tItemNote.hs_code = record.hs_code;

                // 规格/包装
                tItemNote.specification = record.specification;

                //商品单位
                tItemNote.unit = record.unit;
                // 平台下发的gid
                tItemNote.gid = record.gid;

                // 收货时间
                tItemNote.sort = record.billingGoodsTime;

                // 这些模式下使用传入的瓶子列表，不对商品对应的瓶子进行汇总
                if (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isPorkWholesaleDistributionMode()) {
                    tItemNote.tboxList = tboxListMap != null ? tboxListMap.get(tItemNote.gid) : null;
                }
                // 其他模式在交易明细里面也记录下来
                else {
                    List<CrateOption> safeList = new ArrayList<>();
                    List<CrateOption> crateOptions = record.crateOptionList;
                    if (crateOptions != null) {
                        for (CrateOption option : crateOptions) {
                            // 数量不大于0的忽略
                            if (option.getNumberX() <= 0) continue;

                            CrateOption totalOption = totalCrateOptionMap.get(option.name);
                            if (totalOption == null) {
                                totalOption = new CrateOption();
                                CrateOption.copyExceptNumber(totalOption, option);
                                // 放到Map里面
                                totalCrateOptionMap.put(option.name, totalOption);
                                // 放到列表里面
                                totalCrateOptions.add(totalOption);
                            }
                            totalOption.number = totalOption.getNumberX() + option.getNumberX();

                            safeList.add(option);
                        }
                    }

                    // 单个商品自己的瓶子
                    tItemNote.tboxList = safeList;
                }

                param.itemNote.add(tItemNote);
            }
        }

        param.address2 = OrderDisplayHelper.buildCrateOptionSummary(this, totalCrateOptions);

        //订单种类: 应收模式/应付模式
        if (balance >= 0) {
            param.orderType = CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue();
        } else {
            param.orderType = CreateOrderMinusMchParam.OrderType.PayableMode.getValue();
        }

        //收款状态
        if (debtMoney == 0) {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        //订单状态: 已出库
        param.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();

        param.itemSend = new ArrayList<>();
        //订单交易明细: 定金
        ItemSend itemSend = new ItemSend();
        itemSend.name = ItemSend.deposit;
        itemSend.price = (int) Math.floor(depositTotal * 100);
        param.itemSend.add(itemSend);

        //应收金额
        itemSend = new ItemSend();
        itemSend.name = ItemSend.receivables;
        itemSend.price = (int) Math.floor(param.price + depositTotal * 100);
        param.itemSend.add(itemSend);
        //欠帐
        itemSend = new ItemSend();
        itemSend.name = ItemSend.debt;
        itemSend.price = debtMoney;
        param.itemSend.add(itemSend);
        //实收
        itemSend = new ItemSend();
        itemSend.name = ItemSend.received;

        if (balance >= 0) {
            // Here the received and benefit lines are floored rather than truncated; for negatives
            // floor rounds down: -12.345 paid becomes -1235.
            itemSend.price = (int) Math.floor(getPaidAmount() * 100);
        } else {
            itemSend.price = (int) Math.floor(-(getPaidAmount() * 100));
        }
        param.itemSend.add(itemSend);
        //优惠，传正数
        itemSend = new ItemSend();
        itemSend.name = ItemSend.benefit;
        itemSend.price = (int) Math.floor(offer * 100);
        param.itemSend.add(itemSend);
        //余额
        itemSend = new ItemSend();
        itemSend.name = ItemSend.creditUsed;
        itemSend.price = creditUsed;
        param.itemSend.add(itemSend);
        // 更新出库时候找零余额(欠款总额)
        itemSend = new ItemSend();
        itemSend.name = ItemSend.debtTotal;
        itemSend.price = creditUsed + debtMoney;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        // 瓶子总数
        itemSend.name = ItemSend.tboxAmount;
        itemSend.price = tboxTotal;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        // 还瓶总金额
        itemSend.name = ItemSend.returnText;
        itemSend.price = returnMoney;
        param.itemSend.add(itemSend);

        itemSend = new ItemSend();
        // 毛利总额
        itemSend.name = ItemSend.grossMargin;
        itemSend.price = grossMargin;
        param.itemSend.add(itemSend);

        param.customerInfo = new CustomerInfo();

        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String creditUsedText = decimalFormat.format(consumer.getCreditUsed() / 100.0);

        if (!TextUtils.isEmpty(consumer.getPrizeId())) {
            param.customerInfo.uid = consumer.getUid();
            param.customerInfo.telephone1 = consumer.getMobile();
            param.customerInfo.address1 = consumer.remark;
        }

        param.customerInfo.nickname = consumer.getUsername();
        param.customerInfo.note1 = creditUsedText + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss",
                DateUtils.getCurrentTime());

        param.deliveryTime = new DeliveryTime(OrderDisplayHelper.nextPaymentTime(consumer,
                billingTime));
        param.deliveryTime.time2 = deliveryTime;

        param.finishTime = billingTime;

        // Sends only the change in debt versus the original order, negated: old debt 3000 and new
        // 5000 give -2000.0.
        param.pidMoney = ((float) (-(debtMoney - billingRecord.orderRecordSimple.debt)));

        // Same delta rule for crates: old tboxAmount 4 and new tboxTotal 6 give -2.0.
        param.pidReward = ((float) (-(tboxTotal - billingRecord.orderRecordSimple.tboxAmount)));
        //-----------------------------------------------

        ArrayMap<Integer, GoodsAddMinusParam.MidNumParam> midNumMap = new ArrayMap<>();

        //本地商品缓存
        for (ItemNote itemNote : param.itemNote) {
            // Stock change per gid is the new lines subtracted and the original lines added back.
            // If a fresh entry's getNum() is 0, new net 5 and old net 3 give -2 (two more units
            // leave stock). Several lines with one gid accumulate into one entry.
            GoodsAddMinusParam.MidNumParam midNumParam = midNumMap.get(itemNote.gid);
            if (midNumParam == null) {
                midNumParam = new GoodsAddMinusParam.MidNumParam();
                midNumMap.put(itemNote.gid, midNumParam);
            }
            // 平台下发的商品Id
            midNumParam.mid = itemNote.gid;
            midNumParam.name = itemNote.name;

            midNumParam.amount = itemNote.price;
            // 注意前面的负号，-itemNote.net，因为出库后商品数量减少
            midNumParam.num = (midNumParam.getNum() - itemNote.net);
            midNumParam.gift = 0;
            midNumParam.price = (itemNote.uprice != null) ? itemNote.uprice.intValue() : 0;
        }


        //再进行远程对应商品缓存
        for (ItemNote itemNote : billingRecord.orderRecordSimple.itemNote) {
            // Goods only in the original order still get an entry, so removing them from the order
            // returns their full net to stock.
            GoodsAddMinusParam.MidNumParam midNumParam = midNumMap.get(itemNote.gid);
            // 这里多个相同Id的商品要合并起来，因为编辑的时候意义是总数
            if (midNumParam == null) {
                midNumParam = new GoodsAddMinusParam.MidNumParam();
                // 平台下发的商品Id
                midNumParam.mid = itemNote.gid;
                midNumParam.name = itemNote.name;
                midNumParam.amount = itemNote.price;
                midNumParam.gift = 0;
                midNumParam.price = (itemNote.uprice != null) ? itemNote.uprice.intValue() : 0;

                midNumMap.put(itemNote.gid, midNumParam);
            }

            //注意前面的加号，+itemNote.net，加回之前的出库数量
            midNumParam.num = (midNumParam.getNum() + itemNote.getNetX());
        }

        param.goodsStocked = new ArrayList<GoodsAddMinusParam.MidNumParam>();
        for (Map.Entry<Integer, GoodsAddMinusParam.MidNumParam> entry : midNumMap.entrySet()) {
            param.goodsStocked.add(entry.getValue());
        }
        //-----------------------------------------------

        int cashMoney = (int) (getPaidAmount() * 100);
        param.wxCouponUse = cashMoney != 0;

        // 同步叫货中的商品
        if (billingRecord.orderRecordSimple.sortedMode != null && billingRecord.orderRecordSimple.sortedMode) {
            param.sortedList = new ArrayList<>();

            // 使用Map缓存当前的商品，方便删除原始的商品
            ArrayMap<Integer, GoodsSort> safeGoodsSortMap = new ArrayMap<>();

            if (param.itemNote != null) {
                // 统一使用纳秒时间
                long nowTime = DateUtils.getCurrentNanoTime();
                for (int index = 0; index < param.itemNote.size(); index++) {
                    ItemNote itemNote = param.itemNote.get(index);
                    GoodsSort sort = new GoodsSort(itemNote);
                    sort.note1 = billingRecord.orderRecordSimple.name;
                    sort.branchId = billingRecord.orderRecordSimple.branchId;
                    sort.status = 0;
                    sort.printNum = 0;
                    // 这里使用订单里面的pid、name
                    sort.pid = billingRecord.orderRecordSimple.pid;
                    sort.pidName = billingRecord.orderRecordSimple.name;
                    sort.orderNo = sort.calcOrderNo();
                    sort.orderTime = nowTime + index;

                    sort.opType = ClerkItem.OP_TYPE_ADD;

                    // Keyed by gid, so if two new lines share a gid only the last one is kept as a
                    // command.
                    safeGoodsSortMap.put(itemNote.gid, sort);
                }
            }

            // 再加载原始的商品，进行删除操作
            List<GoodsSort> orderSorts = billingRecord.orderRecordSimple.sortedList;
            if (orderSorts != null) {
                for (GoodsSort goodsSort : orderSorts) {
                    // A gid in both versions becomes an update: the identity fields are nulled and
                    // mid is copied from the original. A gid only in the original becomes a delete
                    // carrying mid and gid. A gid only in the new lines stays an add.
                    GoodsSort tempGoodsSort = safeGoodsSortMap.get(goodsSort.gid);
                    // 如果当前的商品中有则改为修改命令，否则表示需要清除
                    if (tempGoodsSort != null) {
                        // 这里设置为null，服务器会忽略此属性
                        tempGoodsSort.branchId = null;
                        tempGoodsSort.status = null;
                        tempGoodsSort.printNum = null;
                        tempGoodsSort.pid = null;
                        tempGoodsSort.pidName = null;
                        tempGoodsSort.orderNo = null;
                        tempGoodsSort.orderTime = null;

                        tempGoodsSort.opType = ClerkItem.OP_TYPE_UPDATE;
                        // 这个必须赋值
                        tempGoodsSort.mid = goodsSort.mid;
                    }
                    // 表示需要删除
                    else {
                        GoodsSort delSort = new GoodsSort();
                        delSort.opType = ClerkItem.OP_TYPE_DEL;
                        delSort.mid = goodsSort.mid;
                        delSort.gid = goodsSort.gid;

                        safeGoodsSortMap.put(delSort.gid, delSort);
                    }
                }
            }

            // 最后才正式添加到同步的商品中
            for (Map.Entry<Integer, GoodsSort> entry : safeGoodsSortMap.entrySet()) {
                param.sortedList.add(entry.getValue());
            }
        }

        return param;
    }

    /**
     * Counts lines whose normalPrice is exactly 0, for the extra confirmation in the confirm flow;
     * returns 0 when there are no lines.
     */
    private int countZeroPriceGoods() {
        int count = 0;
        List<BillingRecord.BillingGoodRecord> billingGoodRecords = billingRecord.billingGoodRecord;
        if (billingGoodRecords != null) {
            for (BillingRecord.BillingGoodRecord record : billingGoodRecords) {
                if (record.normalPrice == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A null paidAmount means nothing has been entered yet and is treated as 0 in every
     * calculation.
     */
    private double getPaidAmount() {
        return this.paidAmount == null ? 0.0 : this.paidAmount;
    }

    /**
     * Fills the screen from the billing record after the shop is known. It sums line money and
     * profit, sums crate counts and crate deposits, and picks the offer and payment type. It then
     * sets the credit field and times, runs updateAmounts(true) so a cached paid amount is
     * restored, and finally measures the expandable area.
     */
    private void bindBillingRecord() {
        String memberId = PlatformPreference.INSTANCE.getUserId();

        // 已计费商品
        int totalPrice = 0;
        int grossMargin = 0;
        List<BillingRecord.BillingGoodRecord> billingGoodRecords = billingRecord.billingGoodRecord;
        if (billingGoodRecords != null) {
            for (BillingRecord.BillingGoodRecord record : billingGoodRecords) {
                totalPrice += record.sumMoney;
                grossMargin += record.grossProfit;
            }
        }
        // sumMoney is in hundredths: lines of 4550 and 5000 give totalMoney 95.5.
        this.totalMoney = totalPrice / 100.0;
        this.grossMargin = grossMargin;
        tboxTotal = 0;
        depositTotal = 0;

        List<BillingRecord.BillingGoodRecord> recordList = billingRecord.billingGoodRecord;
        if (recordList != null) {
            for (BillingRecord.BillingGoodRecord record : recordList) {
                if (record.crateOptionList != null) {
                    tboxTotal += OrderDisplayHelper.sumCrateNumbers(record.crateOptionList);
                    depositTotal += OrderDisplayHelper.sumCratePrice(record.crateOptionList);
                }
            }
        }

        if (billingRecord.payType != null) {
            this.payType = billingRecord.payType;
        }
        BillingRecord billingRecord = this.billingRecord;
        String recordNote = billingRecord.note;

        // Edit and copy modes reuse the offer stored on the original order; a fresh checkout uses
        // the offer cached on the checkout page info.
        this.offer = (billingRecord.orderEditMode || billingRecord.orderCopyMode) ? billingRecord.orderRecordSimple.offerValue : billingRecord.checkoutPageInfo.offerValue;

        // 退瓶的费用从定金里面扣除
        depositTotal = (depositTotal - returnMoney) / 100.0;

        creditCheckBox.setEnabled(!TextUtils.isEmpty(consumer.getPrizeId()));


        userIdView.setText(memberId);
        // 姓名
        clientNameView.setText(billingRecord.clientName);

        // 信用字典
        if (!TextUtils.isEmpty(consumer.getPrizeId())) {

            String creditString = OrderDisplayHelper.describeSettlementDate(this, consumer);
            creditHintView.setText(creditString);
            creditHintView.setVisibility(View.VISIBLE);

            // In edit mode the credit box shows the order's stored creditUsed. Otherwise it shows
            // the customer's money negated: money 1500 shows -15.
            if (this.billingRecord.orderEditMode) {
                int creditUsed = this.billingRecord.orderRecordSimple.creditUsed;
                if (Math.abs(creditUsed) > 0) {

                } else {
                    creditUsed = 0;
                }
                showAmount(creditEdit, ((double) creditUsed) / 100.0);
            } else {
                int creditUsed = ((int) consumer.getMoney());
                if (Math.abs(creditUsed) > 0) {
                    creditUsed = -creditUsed;

                } else {
                    creditUsed = 0;
                }
                showAmount(creditEdit, ((double) creditUsed) / 100.0);
            }
            creditSection.setVisibility(View.VISIBLE);
        } else {
            creditHintView.setVisibility(View.GONE);
            creditSection.setVisibility(View.GONE);
        }

        // 信用余额
        creditEdit = findViewById(R.id.creditEdit);
        creditUsedView = findViewById(R.id.creditUsedView);

        // 共
        showAmount(totalView, totalMoney);
        // Payable before any edits is total minus offer: 95.5 - 5.5 gives 90.0.
        payableMoney = totalMoney - offer;

        updateAmounts(true);

        // 支付方式
        payTypeView.setText(CardAddMinusParam.PayType.getDescribe(payType));

        // 备注
        remarkEdit.setText(recordNote);
        // 交货时间
        if (this.billingRecord.deliveryTime != null && this.billingRecord.deliveryTime > 0) {
            deliveryTime = this.billingRecord.deliveryTime;
        } else {
            deliveryTime = DateUtils.getCurrentTime();
        }
        if (this.billingRecord.billingTime != null && this.billingRecord.billingTime > 0) {
            billingTime = this.billingRecord.billingTime;
        } else {
            billingTime = DateUtils.getCurrentTime();
        }

        deliveryTimeView.setText(DateUtils.format(dateFormat, deliveryTime));

        // 出单时间
        billingTimeView.setText(DateUtils.format(dateFormat, billingTime));

        updateFlowLayout();
    }

    /**
     * Heights are read inside post() so the views have been laid out; the handler message then
     * applies the collapse or hint decision.
     */
    private void updateFlowLayout() {
        expandLayout.post(() -> {
            //获取流布局的高度
            flowHeight = expandLayout.getMeasuredHeight();
            contentHeight = contentLayout.getMeasuredHeight();
            Logger.log(tag, "flowView--获取内容布局---" + flowHeight);
            handler.sendEmptyMessage(flowMessageWhat);
        });
    }

    /**
     * Binds views and listeners, sets titles and buttons by edit mode, then starts loading. A
     * record with a pid reloads the customer from the local database and the shop from the
     * network; otherwise only the shop is matched. Both paths end in bindBillingRecord or the
     * error view.
     */
    private void initViews() {
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        expandLayout = findViewById(R.id.expandLayout);
        contentLayout = findViewById(R.id.contentLayout);
        expandLabelView = findViewById(R.id.expandLabelView);
        expandImage = findViewById(R.id.expandImage);

        hintLayout = findViewById(R.id.hintLayout);
        clientNameView = findViewById(R.id.clientNameView);
        creditHintView = findViewById(R.id.creditHintView);

        contentView = findViewById(R.id.contentView);
        creditRow = findViewById(R.id.creditRow);

        firstButton = findViewById(R.id.firstButton);
        confirmButton = findViewById(R.id.confirmButton);
        errorView = findViewById(R.id.errorView);

        arrowImage = findViewById(R.id.arrowImage);
        totalView = findViewById(R.id.totalView);
        userIdView = findViewById(R.id.userIdView);
        payableView = findViewById(R.id.payableView);
        discountView = findViewById(R.id.discountView);
        grossMarginView = findViewById(R.id.grossMarginView);
        balanceView = findViewById(R.id.balanceView);
        paidView = findViewById(R.id.paidView);
        paidRowView = findViewById(R.id.paidRowView);

        creditCheckBox = findViewById(R.id.creditCheckBox);
        creditSection = findViewById(R.id.creditSection);
        creditEdit = findViewById(R.id.creditEdit);
        creditUsedView = findViewById(R.id.creditUsedView);
        payTypeView = findViewById(R.id.payTypeView);
        deliveryTimeView = findViewById(R.id.deliveryTimeView);
        billingTimeView = findViewById(R.id.billingTimeView);

        printCheckBox = findViewById(R.id.printCheckBox);
        remarkCountView = findViewById(R.id.remarkCountView);
        remarkCountView.setText(R.string.goodsBilling_remark_format);

        remarkEdit = findViewById(R.id.remarkEdit);
        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                remarkCountView.setText(getString(R.string.goodsBilling_remark_str,
                        String.valueOf(editable.toString().length())));
            }

        });

        titleView.setText(billingRecord.orderEditMode ? R.string.modifyCheckoutTitle
                : R.string.checkoutTitle);

        firstButton.setVisibility(View.GONE);
        // In edit mode the print checkbox is hidden and the button submits; otherwise it prints
        // and confirms.
        confirmButton.setText(billingRecord.orderEditMode ? R.string.checkoutActivity_submit
                : R.string.checkoutActivity_printAndConfirm);

        creditCheckBox.setOnCheckedChangeListener(this);

        printCheckBox.setVisibility(billingRecord.orderEditMode ? View.GONE : View.VISIBLE);

        // The print choice starts from and is written back to CachePreference, so it persists
        // across checkouts.
        printCheckBox.setChecked(CachePreference.INSTANCE.getPrintReceipt());
        printCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);

        if (fromCache) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }

        expandLayout.setAnimationDuration(300);
        expandLayout.setOnToggleExpandListener(isExpanded -> {
            if (isExpanded) {
                expandImage.setBackgroundResource(R.drawable.orderdetail_arrowup);
                expandLabelView.setText(R.string.moveUp);
            } else {
                expandImage.setBackgroundResource(R.drawable.orderdetail_arrowdown);
                expandLabelView.setText(R.string.seeMore);
            }
        });

        // With no customer and no pid, a temporary customer from getFit() is used so the builders
        // have a customer to read.
        if (consumer == null && TextUtils.isEmpty(billingRecord.pid)) {
            // 使用临时开户的信息
            consumer = ConsumptionDetail.getFit();
        }

        if (!TextUtils.isEmpty(billingRecord.pid)) {
            loadBillingRecord(activity.getAid(), billingRecord.pid, String.valueOf(subShop.mch_id));
        } else {
            loadSubShop(String.valueOf(subShop.mch_id));
        }
    }

    // 监听商户信息变化
    private void registerSubShopListener() {

        // While this activity lives, a shop-change event refreshes subShop from preferences; the
        // subscription ends at DESTROY.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE).setOnNext(next -> {

            // 设置当前的商户信息为当前使用
            subShop = PlatformPreference.INSTANCE.getSubShopInfo();

        }).build();
    }

    /**
     * Shows remaining credit for prize-id customers: creditLtd plus money, minus the unpaid
     * remainder in hundredths. With creditLtd 100000, money -20000 and 50.00 unpaid the view shows
     * 750.
     */
    private void refreshCreditRemain() {

        if (!TextUtils.isEmpty(consumer.getPrizeId())) {
            double changeMoney = balance >= 0 ? balance - getPaidAmount() : balance + getPaidAmount();
            double creditTotal = consumer.creditLtd + consumer.money;
            showAmount(creditUsedView, ((creditTotal - (changeMoney * 100)) / 100.0));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.creditCheckBox:
                // Applies only to payout balances once a paid amount exists: checking puts the
                // whole amount on credit (paid 0); unchecking pays out in full, so balance -20
                // gives paid 20, shown as "-20".
                if (this.paidAmount != null && this.balance < 0) {
                    if (isChecked) {
                        this.paidAmount = 0.0;
                    } else {
                        this.paidAmount = Math.abs(this.balance);
                    }

                    showPaidAmount(this.paidAmount);
                    refreshCreditRemain();
                }
                break;
            case R.id.printCheckBox:
                CachePreference.INSTANCE.setPrintReceipt(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeButton: {
                this.finish();
                break;
            }
            case R.id.hintLayout: {
                expandLayout.toggleExpand();
                break;
            }
            case R.id.arrowImage: {
                GoodsBillingActivity.start(this, billingRecord);
                this.finish();
                break;
            }
            // Drops the fraction from payable and moves it into the offer: total 103.6 gives
            // payable 103 and an offer of about 0.6. intValue truncates toward zero for negatives
            // too.
            case R.id.reset_button:
                payableMoney = (double) payableMoney.intValue();
                this.offer = this.totalMoney - payableMoney;
                updateAmounts(false);
                break;
            // The dialog returns hundredths, capped at totalMoney; the offer is whatever the new
            // payable leaves off the total, and updateAmounts(false) clears any entered paid
            // amount.
            case R.id.payableView: {
                showAmountInput(getString(R.string.CheckoutActivity_received), payableMoney, totalMoney,
                        input -> {
                            this.payableMoney = input / 100.0;
                            this.offer = this.totalMoney - payableMoney;
                            updateAmounts(false);
                        });
                break;
            }
            case R.id.paidView: {
                // A paid amount can be typed only for receivable balances, and is capped at the
                // balance.
                if (this.balance >= 0) {
                    showAmountInput(getString(R.string.CheckoutActivity_paidMoney),
                            getPaidAmount(),
                            this.balance,
                            input -> {
                                this.paidAmount = input / 100.0;
                                showPaidAmount(this.paidAmount);
                                refreshCreditRemain();
                            });
                }

                break;
            }
            // Fills paid with the full balance. For payouts it uses 0 when the visible credit box
            // is checked, otherwise the absolute balance. The row hides itself and reappears on
            // the next updateAmounts.
            case R.id.paidRowView: {
                if (this.balance >= 0) {
                    this.paidAmount = this.balance;
                    paidView.setEnabled(true);
                } else {
                    if (creditRow.getVisibility() == View.VISIBLE
                            && creditCheckBox.isChecked()) {
                        this.paidAmount = 0.0;
                    } else {
                        this.paidAmount = Math.abs(this.balance);
                    }
                }

                showPaidAmount(this.paidAmount);
                refreshCreditRemain();
                view.setVisibility(View.GONE);
                break;
            }
            case R.id.payTypeLayout: {
                // The picker item text is mapped back to a PayType value, and the same text is
                // shown in payTypeView.
                List<String> data = Arrays.asList(CardAddMinusParam.PayType.getDescribeArraySimple());
                requestPermissionsText("请选择支付方式",
                        new ArrayList<String>(data),
                        new IndexedPredicate<String>() {
                            @Override
                            public boolean test(int position, String item) {
                                payType = CardAddMinusParam.PayType.getValue(item);
                                payTypeView.setText(item);
                                return true;
                            }
                        });
                break;
            }
            // Retries the same load path initViews chose, based on whether the record has a pid.
            case R.id.errorView: {
                if (!TextUtils.isEmpty(billingRecord.pid)) {
                    loadBillingRecord(activity.getAid(), billingRecord.pid, String.valueOf(subShop.mch_id));
                    break;
                }
                loadSubShop(String.valueOf(subShop.mch_id));
                break;
            }
            case R.id.deliveryTimeLayout: {
                Calendar calendar = Calendar.getInstance();
                // deliveryTime is treated as seconds here, multiplied by 1000 for Calendar; the
                // type flags enable every field but the last.
                if (deliveryTime > 0) {
                    calendar.setTimeInMillis(deliveryTime * 1000);
                }

                boolean[] type = new boolean[]{true, true, true, true, true, false};
                createTimePicker(calendar,
                        null,
                        null,
                        type,
                        time -> {
                            deliveryTime = time;
                            deliveryTimeView.setText(DateUtils.format(dateFormat, deliveryTime));
                        }).show();
                break;
            }
            case R.id.billingTimeLayout: {
                Calendar calendar = Calendar.getInstance();
                if (billingTime > 0) {
                    calendar.setTimeInMillis(billingTime * 1000);
                }

                boolean[] type = new boolean[]{true, true, true, true, true, false};
                createTimePicker(calendar,
                        null,
                        null,
                        type,
                        time -> {
                            billingTime = time;
                            billingTimeView.setText(DateUtils.format(dateFormat, billingTime));
                        }).show();
                break;
            }
            // Whether money was taken is decided by truncating paid to hundredths, so under 0.01
            // counts as unpaid. When paid, a payment confirmation comes first and a zero-price
            // warning follows only if there are zero-price lines. When unpaid, one dialog shows
            // whichever of the two messages applies.
            case R.id.confirmButton: {
                int countOfZero = countZeroPriceGoods();
                boolean hasPaid = (int) (getPaidAmount() * 100) != 0;
                if (billingRecord.orderEditMode) {
                    if (hasPaid) {
                        showConfirmDialog(getString(R.string.goodsBilling_has_paidTitle),
                                confirmed -> {
                                    if (confirmed) {
                                        if (countOfZero == 0) {
                                            modifyOrder(hasPaid, view);
                                        } else {
                                            showConfirmDialog(getString(R.string.goodsBilling_zeroPriceGoods_confirm_format,
                                                    countOfZero),
                                                    zeroConfirmed -> {
                                                        if (zeroConfirmed) {
                                                            modifyOrder(hasPaid, view);
                                                        }
                                                    });
                                        }
                                    }
                                });
                    } else {
                        String message = countOfZero == 0 ? getString(R.string.checkoutActivity_title_orderConfirm)
                                : getString(R.string.goodsBilling_zeroPriceGoods_confirm_format, countOfZero);
                        showConfirmDialog(message, confirmed -> {
                            if (confirmed) {
                                modifyOrder(hasPaid, view);
                            }
                        });
                    }
                } else {
                    if (hasPaid) {
                        showConfirmDialog(getString(R.string.goodsBilling_has_paidTitle),
                                confirmed -> {
                                    if (confirmed) {
                                        if (countOfZero == 0) {
                                            submitOrder(hasPaid, view);
                                        } else {
                                            showConfirmDialog(getString(R.string.goodsBilling_zeroPriceGoods_confirm_format,
                                                    countOfZero),
                                                    zeroConfirmed -> {
                                                        if (zeroConfirmed) {
                                                            submitOrder(hasPaid, view);
                                                        }
                                                    });
                                        }
                                    }
                                });
                    } else {
                        String message = countOfZero == 0 ? getString(R.string.checkoutActivity_title_orderConfirm)
                                : getString(R.string.goodsBilling_zeroPriceGoods_confirm_format, countOfZero);
                        showConfirmDialog(message, confirmed -> {
                            if (confirmed) {
                                submitOrder(hasPaid, view);
                            }
                        });
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The extras must be read before initViews, which reads billingRecord, subShop, activity and
     * fromCache right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        LocalIntent intent = new LocalIntent(getIntent());
        activity = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();

        consumer = (ConsumptionDetail) intent.getParcelableExtra(cardInfoKey);
        billingRecord = (BillingRecord) intent.getParcelableExtra(billingRecordKey);
        fromCache = intent.getBooleanExtra(fromCacheKey, false);
        tboxListMap = (ArrayMap<Integer, List<CrateOption>>) intent.getLocal(tboxListMapKey);
        initViews();
        registerSubShopListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending flow messages are dropped and the handler is released when the activity is
        // destroyed.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    /**
     * Supplies the shop list for loadSubShop: just the current shop when hasMchSort13 holds,
     * otherwise an exact-match network query for mchId.
     */
    private Flowable<List<SubShopInfo>> queryMatchedShops(String mchId) {

        List<SubShopInfo> matchedShops = new ArrayList<>();
        // 默认就是当前在使用的商户信息
        matchedShops.add(subShop);

        Flowable<List<SubShopInfo>> shopLocalFlowable = Flowable.just(matchedShops);
        Flowable<List<SubShopInfo>> shopNetFlowable =
                IApi.getPlatformService().cMchAccuratematch(IApi.getSharedToken(), mchId)
                        .compose(ApiCompose.handleBasePlatformCode());

        return OrderDisplayHelper.hasMchSort13(subShop) ?
                shopLocalFlowable : shopNetFlowable;
    }

    /**
     * @param billingRecord 结算前的记录信息
     */
    public static void start(Context context,
                             ConsumptionDetail consumer,
                             BillingRecord billingRecord,
                             boolean fromCache,
                             ArrayMap<Integer, List<CrateOption>> tboxListMap) {
        // The crate map goes through putLocal, so it is shared in-process rather than serialized
        // with the other extras.
        LocalIntent intent = new LocalIntent(context, CheckoutActivity.class);
        intent.putExtra(cardInfoKey, consumer);
        intent.putExtra(billingRecordKey, billingRecord);
        intent.putExtra(fromCacheKey, fromCache);
        intent.putLocal(tboxListMapKey, tboxListMap);
        context.startActivity(intent);
    }

    /**
     * Picks the shop whose mch_id equals shopId; no match fails with EmptyException, and its
     * message is shown as a toast. Success replaces subShop and binds the record, while any
     * failure shows the error view, which retries on tap.
     */
    private void loadSubShop(final String shopId) {
        showBlankDialog();
        addDisposable(queryMatchedShops(shopId)
                .flatMap(subShopList -> {
                    SubShopInfo target = null;
                    for (int ii = 0; ii < subShopList.size(); ii++) {
                        SubShopInfo shop = subShopList.get(ii);
                        if (shopId.equals(String.valueOf(shop.mch_id))) {
                            target = shop;
                            break;
                        }
                    }

                    if (target == null) {
                        return Flowable.error(new EmptyException("获取商户信息失败,请联系服务商"));
                    }
                    return Flowable.just(target);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<SubShopInfo>) subShop -> {
                    dismissPauseDialog();

                    this.subShop = subShop;
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    bindBillingRecord();
                }, (Consumer<Throwable>) error -> {
                    dismissPauseDialog();

                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);

                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * Recomputes balance as payable plus deposit (90.0 + 20.0 gives 110.0) and clears the paid
     * amount. When checkoutAmounts is true the cached paid money is restored. A non-negative
     * balance hides the credit row, unchecks credit and disables paid editing until the paid row
     * is tapped.
     */
    private void updateAmounts(boolean checkoutAmounts) {

        this.balance = payableMoney + depositTotal;
        this.paidAmount = null;
        if (checkoutAmounts) {
            if (billingRecord.checkoutPageInfo.paidMoney != null) {
                paidAmount = billingRecord.checkoutPageInfo.paidMoney;
            }
        }

        paidRowView.setVisibility(View.VISIBLE);

        if (balance >= 0) {
            paidView.setEnabled(false);

            creditRow.setVisibility(View.GONE);
            creditCheckBox.setChecked(false);
        } else {
            creditRow.setVisibility(View.VISIBLE);
        }

        showAmount(payableView, payableMoney);
        showAmount(balanceView, balance);
        showPaidAmount(paidAmount);
        refreshCreditRemain();
    }

    /**
     * Disables the button, then checks remaining capacity for the item count before sending the
     * modify request. On success it queues a receipt order when money was taken, removes the
     * cached record and posts refresh events. It then saves the goods prices and opens
     * debt-forward or sales detail by the original order type; on error it re-enables the button.
     */
    private void modifyOrder(boolean hasPaid, View view) {
        // 准备数据
        view.setEnabled(false);

        OrderModifyMchMixParam param = buildModifyOrderParam();

        // The number of item lines is the count passed to the remaining-capacity check.
        int loginLiftNum = param.itemNote.size();

        addDisposable(
                SalesOrderHelper.checkRemainingAsync(this, activity, loginLiftNum)
                        .flatMap(data -> IApi.getPlatformService().cOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param))
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<BasePlatformResponse>) data -> {
                            String agentId = activity.getAid();
                            String mchId = String.valueOf(subShop.mch_id);
                            String memberId = PlatformPreference.INSTANCE.getUserId();

                            List<ContinuousInterface> continuousInterfaces = new ArrayList<>();

                            // 有实收时追加收款单
                            if (hasPaid) {
                                DCreateOrderMchMixParam receivableParam = buildReceivableFromModify(param, memberId);
                                DCreateOrderMchMixCIParam receivableCIParam = new DCreateOrderMchMixCIParam(receivableParam);

                                continuousInterfaces.add(new ContinuousInterface(ContinuousInterface.InterfaceType.DCreateOrder, receivableCIParam, 1));
                            }

                            // 接口请求
                            ContinuousInterface.doCI(continuousInterfaces, null);

                            view.setEnabled(true);
                            if (OrderDisplayHelper.removeBillingRecord(agentId, memberId, billingRecord)) {
                                RxBus.getInstance().postEmpty(EventId.MSG_ID_BILLING_RECORD_REMOVED);
                            }

                            // 订单刷新的标识
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);

                            List<OrderGoodsPriceItem> items = OrderDisplayHelper.buildOrderGoodsPriceItems(agentId,
                                    mchId,
                                    param.itemNote,
                                    consumer.getPrizeId());
                            // 商品价格保存
                            DaoHelper.getInstance().saveOrderGoodsPriceItems(items);

                            ActionResultParam resultParam = new ActionResultParam();
                            resultParam.actionType = 9;

                            // 显示销售单详情
                            if (billingRecord.orderRecordSimple.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                                DebtForwardOrderDetaillActivity.startNewTask(this);
                            } else {
                                SalesOrderDetailActivity.bringToFront(this);
                            }
                        }, (Consumer<Throwable>) error -> {
                            view.setEnabled(true);
                            ToastUtils.showError(this, error);
                        }));
    }

    /**
     * Runs off the main thread: loads the customer by pid from the local database, failing with
     * EmptyException if none is found. In branch mode it clones the customer for the branch whose
     * mid matches the current consumer's branchId, then copies it into consumer and matches the
     * shop over the network.
     */
    private void loadBillingRecord(String agentId, String pid, String shopId) {
        showBlankDialog();
        addDisposable(ApiCompose.create(() -> {
            ConsumptionDetail tConsumer = DaoHelper.getInstance().findConsumptionDetail(pid, new WhereCondition[0]);
            if (tConsumer == null)
                throw new EmptyException("该订单未查询到对应的下单客户信息");
            
            return tConsumer;
        }).flatMap(tConsumer -> {
            
            ConsumptionDetail newConsumer = null;
            
            // 多分店的处理
            if (tConsumer.getBranchModeX())
            {
                List<BranchItem> branchItemList = tConsumer.branch;
                if (branchItemList != null && branchItemList.size() > 0 && consumer != null)
                {
                    for (BranchItem item : tConsumer.branch)
                    {
                        // If several branches match, the last one wins, since the loop does not
                        // stop.
                        if (consumer.branchId != null && consumer.branchId.equals(item.mid))
                        {
                            newConsumer = tConsumer.getClone(item.mid, item.name, item.tel);
                        }
                    }
                }
            }
            
            if (newConsumer == null)
            {
                newConsumer = tConsumer;
            }
            
            consumer = new ConsumptionDetail(newConsumer);
            
            // 查询商户信息
            return IApi.getPlatformService().cMchAccuratematch(IApi.getSharedToken(), shopId);
        })
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) subShopList -> {
                    dismissPauseDialog();

                    SubShopInfo target = null;
                    for (int ii = 0; ii < subShopList.size(); ii++) {
                        SubShopInfo shop = (SubShopInfo) subShopList.get(ii);
                        if (shopId.equals(String.valueOf(shop.mch_id))) {
                            target = shop;
                            break;
                        }
                    }

                    // An empty or non-matching shop list shows the error view instead of binding.
                    if (target == null) {
                        contentView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        this.subShop = target;
                        contentView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        bindBillingRecord();
                    }
                }, (Consumer<Throwable>) error -> {
                    dismissPauseDialog();

                    ToastUtils.showError(this, error);

                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Builds the receipt order that follows a new sale. The payment amount is the sale's
     * "received" line, the target is its "receivables" line, and the receipt is bound to the
     * returned order number. price is 0 because the money is carried in paymentRecord.
     */
    private DCreateOrderMchMixParam buildReceivableParam(DCreateOrderMchMixParam minusParam,
                                                         String memberId,
                                                         CreateorderMinusResponse response) {
        PayChannel payChannel = PayChannel.MANUAL;
        int amountDebt = 0;
        int received = 0;
        int receivables = 0;

        List<ItemSend> itemSendList = minusParam.itemSend;
        if (itemSendList != null) {
            for (ItemSend send : itemSendList) {
                if (ItemSend.debt.equals(send.name)) {
                    amountDebt = send.price;
                } else if (ItemSend.received.equals(send.name)) {
                    received = send.price;
                } else if (ItemSend.receivables.equals(send.name)) {
                    receivables = send.price;
                }
            }
        }

        DCreateOrderMchMixParam receivableParam = new DCreateOrderMchMixParam();
        receivableParam.price = (0.0);

        receivableParam.note1 = minusParam.note1;
        receivableParam.note2 = minusParam.note2;

        receivableParam.name = (minusParam.name);
        receivableParam.uid = (minusParam.uid);
        receivableParam.pid = (minusParam.pid);
        receivableParam.aid = (minusParam.aid);
        receivableParam.calcTimeAndSign(CheckoutActivity.this);
        receivableParam.cid = receivableParam.calCid(memberId);
        receivableParam.paytype = minusParam.paytype;
        receivableParam.paymentRecord = new ArrayList<PaymentRecord>();
        PaymentRecord receipt = new PaymentRecord();
        receipt.paymentList = new ArrayList<>();
        receipt.payacccount = IdUtils.generateFormattedId(memberId, 3);
        receipt.paytype = (long) minusParam.paytype;

        PaymentRecord.PaymentList pList = new PaymentRecord.PaymentList();
        pList.amount = received;
        pList.paytype = minusParam.paytype;
        // 支付渠道
        pList.note = payChannel.getValue();
        receipt.paymentList.add(pList);

        // 汇总
        receipt.debtTotal = receivables;
        for (PaymentRecord.PaymentList item : receipt.paymentList) {
            receipt.amount += item.amount;
        }
        // Verified is capped by the receivable: received 3000 against 5000 verifies 3000 with 0
        // left over; received 6000 verifies 5000 and leaves 1000 unverified.
        if (Math.abs(receipt.amount) <= Math.abs(receipt.debtTotal)) {
            receipt.verified = receipt.amount;
        } else {
            receipt.verified = receipt.debtTotal;
        }
        receipt.unverified = receipt.amount - receipt.verified;

        receipt.orderList = new ArrayList<>();
        PaymentRecord.OrderList orderBindItem = new PaymentRecord.OrderList();
        orderBindItem.orderNo = response.orderNo;
        orderBindItem.verified = receipt.verified;
        orderBindItem.amount = receivables;
        orderBindItem.time = minusParam.finishTime;
        receipt.orderList.add(orderBindItem);

        receivableParam.paymentRecord.add(receipt);

        receivableParam.mchId = (subShop.mch_id);

        //批发单类型: 收款订单
        receivableParam.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();

        //核销状态
        if (receipt.unverified.intValue() == 0) {
            receivableParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (receipt.unverified.intValue() == receipt.amount) {
            receivableParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            receivableParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }

        //订单状态: 已收款
        receivableParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        receivableParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(memberId);
        receivableParam.customerInfo = new CustomerInfo();
        if (!TextUtils.isEmpty(consumer.getPrizeId())) {
            receivableParam.customerInfo.uid = consumer.getUid();
            receivableParam.customerInfo.telephone1 = consumer.getMobile();
            receivableParam.customerInfo.address1 = consumer.remark;
        }
        receivableParam.customerInfo.nickname = consumer.getUsername();
        receivableParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss",
                DateUtils.getCurrentTime());

        receivableParam.finishTime = minusParam.finishTime;

        // 本次有收款，这里就传true
        receivableParam.wxCouponUse = true;

        return receivableParam;
    }

    /**
     * Receipt for an edited order. The amount is the current paid amount in hundredths and the
     * target is the edit's receivables line. Order number, times and identity come from
     * orderRecordSimple when present, and finishTime is now rather than the order's time.
     */
    private DCreateOrderMchMixParam buildReceivableFromModify(OrderModifyMchMixParam modifyParam,
                                                                  String memberId) {
        PayChannel payChannel = PayChannel.MANUAL;
        int amountDebt = 0;
        double paidAmount = getPaidAmount();

        int receivables = 0;

        List<ItemSend> itemSendList = modifyParam.itemSend;
        if (itemSendList != null) {
            for (ItemSend send : itemSendList) {
                if (ItemSend.receivables.equals(send.name)) {
                    receivables = send.price;
                }
            }
        }

        // 实收金额
        amountDebt = (int) (paidAmount * 100);

        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam receivableParam = new DCreateOrderMchMixParam();
        receivableParam.price = (0.0);

        if (this.billingRecord.orderRecordSimple != null) {
            receivableParam.note1 = (this.billingRecord.orderRecordSimple.note1);
        }
        if (clerkType.equals("shopkeeper")) {
            receivableParam.note2 = ("1001");
        } else if (clerkType.equals("clerk")) {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            receivableParam.note2 = (accountLoginItem.name + "/" + accountLoginItem.employeeId);
        }

        if (this.billingRecord.orderRecordSimple != null) {
            receivableParam.name = (this.billingRecord.orderRecordSimple.name);
            receivableParam.uid = (this.billingRecord.orderRecordSimple.uid);
            receivableParam.pid = (this.billingRecord.orderRecordSimple.pid);
            receivableParam.aid = (this.billingRecord.orderRecordSimple.aid);
        }
        receivableParam.calcTimeAndSign(CheckoutActivity.this);
        receivableParam.cid = receivableParam.calCid(memberId);
        receivableParam.paymentRecord = new ArrayList<PaymentRecord>();
        PaymentRecord receipt = new PaymentRecord();
        receipt.paymentList = new ArrayList<>();
        receipt.payacccount = IdUtils.generateFormattedId(memberId, 3);
        receipt.paytype = (long) modifyParam.paytype;

        PaymentRecord.PaymentList pList = new PaymentRecord.PaymentList();
        pList.amount = amountDebt;
        pList.paytype = modifyParam.paytype;
        // 支付渠道
        pList.note = payChannel.getValue();
        receipt.paymentList.add(pList);

        // 汇总
        receipt.debtTotal = receivables;
        for (PaymentRecord.PaymentList item : receipt.paymentList) {
            receipt.amount += item.amount;
        }
        if (Math.abs(receipt.amount) <= Math.abs(receipt.debtTotal)) {
            receipt.verified = receipt.amount;
        } else {
            receipt.verified = receipt.debtTotal;
        }
        receipt.unverified = receipt.amount - receipt.verified;

        receipt.orderList = new ArrayList<>();
        PaymentRecord.OrderList orderBindItem = new PaymentRecord.OrderList();
        if (this.billingRecord.orderRecordSimple != null) {
            orderBindItem.orderNo = this.billingRecord.orderRecordSimple.orderNo;
        }

        orderBindItem.verified = receipt.verified;
        orderBindItem.amount = receivables;
        if (this.billingRecord.orderRecordSimple != null) {
            orderBindItem.time = this.billingRecord.orderRecordSimple.finishTime;
        }
        receipt.orderList.add(orderBindItem);

        receivableParam.paymentRecord.add(receipt);

        receivableParam.mchId = (subShop.mch_id);

        //批发单类型: 收款订单
        receivableParam.orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();

        //核销状态
        if (receipt.unverified.intValue() == 0) {
            receivableParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (receipt.unverified.intValue() == receipt.amount) {
            receivableParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            receivableParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }

        //订单状态: 已收款
        receivableParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        receivableParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(memberId);
        if (this.billingRecord.orderRecordSimple != null) {
            // The order's own customerInfo object is assigned, so note2 below is written onto it;
            // a fresh object is used only when none exists.
            receivableParam.customerInfo = (this.billingRecord.orderRecordSimple.customerInfo);
        }
        if (receivableParam.customerInfo == null) {
            receivableParam.customerInfo = (new CustomerInfo());
        }
        receivableParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss",
                DateUtils.getCurrentTime());

        receivableParam.finishTime = (DateUtils.getCurrentTime());

        // 本次有支付，这里就传true
        receivableParam.wxCouponUse = true;

        return receivableParam;
    }

    /**
     * Builds the create request, checks the order limit for this shop and item count, then creates
     * the order. On success it queues a receipt (when paid) and the billing record's status
     * change. It then removes the cached record, deducts local stock and opens the print result;
     * on error it re-enables the button and logs.
     */
    private void submitOrder(boolean hasPaid, View view) {
        final String agentId = activity.getAid();
        final Long mchId = subShop.mch_id;
        final DCreateOrderMchMixParam param = buildCreateOrderParam();

        view.setEnabled(false);
        int loginLiftNum = param.itemNote.size();
        addDisposable(SalesOrderHelper.checkOrderLimitAsync(this, activity, mchId, loginLiftNum)
                .flatMap(data -> IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)).compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<CreateorderMinusResponse>) response -> {
                    String memberId = PlatformPreference.INSTANCE.getUserId();

                    List<ContinuousInterface> continuousInterfaces = new ArrayList<>();

                    if (hasPaid) {
                        DCreateOrderMchMixParam receivableParam = buildReceivableParam(param, memberId, response);
                        DCreateOrderMchMixCIParam receivableCIParam = new DCreateOrderMchMixCIParam(receivableParam);

                        continuousInterfaces.add(new ContinuousInterface(ContinuousInterface.InterfaceType.DCreateOrder, receivableCIParam, 1));
                    }


                    OrderStatusModifyParam modifyParam = billingRecord.modifyParam;
                    if (modifyParam != null) {
                        OrderStatusModifyCIParam modifyCIParam = new OrderStatusModifyCIParam(modifyParam);
                        modifyCIParam.aid = agentId;
                        modifyCIParam.mchId = String.valueOf(mchId);

                        continuousInterfaces.add(new ContinuousInterface(ContinuousInterface.InterfaceType.OrderStatusModify, modifyCIParam, 3));
                    }

                    // 先执行接口
                    ContinuousInterface.doCI(continuousInterfaces, null);

                    view.setEnabled(true);

                    // 需要把原始的开单记录删除掉
                    if (OrderDisplayHelper.removeBillingRecord(agentId, memberId, billingRecord)) {
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_BILLING_RECORD_REMOVED);
                    }

                    // 扣减本地剩余数量
                    OrderDisplayHelper.saveMinusOrderGoods(param);

                    // 订单结果，然后打印
                    printOrderResult(param.getOrderRecord(response), PrintContentParam.PrintUnit.NONE.getValue().intValue());
                }, (Consumer<Throwable>) error -> {
                    view.setEnabled(true);
                    Logger.log(tag, "checkOut", error);
                    ToastUtils.showError(this, error);
                }));
    }

    /**
     * Builds print data and image data for the created order in parallel, then opens the result
     * screen. The result returns to the main activity and prints on arrival if the print box is
     * checked.
     */
    private void printOrderResult(OrderRecord record,
                                  int pcFlag) {
        addDisposable(Flowable.zip(
                PrintOrderHelper.createSalesData(activity, subShop, record, pcFlag, PmData.DataPurpose.PRINT),
                PrintOrderHelper.createSalesData(activity, subShop, record, pcFlag, PmData.DataPurpose.IMAGE),
                (pmPrintData, pmImageData) -> {
                    CheckoutResultParam resultParam = new CheckoutResultParam((String) null);
                    resultParam.title = getString(R.string.salesOrderDetail_title);

                    resultParam.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;

                    resultParam.pmPrintData = pmPrintData;
                    resultParam.pmImageData = pmImageData;

                    resultParam.buttonList = resultParam.getSalesButtonList(CheckoutActivity.this);
                    resultParam.firstPrint = printCheckBox.isChecked();
                    return resultParam;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<CheckoutResultParam>) resultParam -> {
                    CheckoutResultActivity.start(this, resultParam);
                }, (Consumer<Throwable>) error -> {
                    ToastUtils.showError(this, error);
                }));
    }

    /**
     * Up to two decimals with trailing zeros dropped: 12.0 shows "12" and 3.456 shows "3.46".
     */
    private void showAmount(TextView view, Double amount) {
        DecimalFormat format = new DecimalFormat("####.##");
        view.setText(format.format(amount));
    }

    /**
     * 组合实收金额及相关信息
     */
    private void showPaidAmount(Double paidAmount) {
        // For payout balances the absolute amount is shown with a leading minus, so 20 shows
        // "-20"; null clears the field.
        if (paidAmount != null) {
            DecimalFormat format = new DecimalFormat("####.##");
            if (this.balance >= 0) {
                paidView.setText(format.format(paidAmount));
            } else {
                paidView.setText("-" + format.format(Math.abs(paidAmount)));
            }
        } else {
            paidView.setText(null);
        }
    }

    /**
     * Opens the shared number dialog with a decimal start value and cap; the callback gets an
     * Integer that callers divide by 100.
     */
    private void showAmountInput(String title,
                                 Double value,
                                 Double maxValue,
                                 Consumer<Integer> consumer) {
        final String tagName = NumberInputDialog.TAG;
        NumberInputDialog dialog = NumberInputDialog.newInstance(title, value, maxValue);
        dialog.setResultCallback(consumer);
        dialog.show(getSupportFragmentManager(), tagName);
    }

    /**
     * Same dialog as showAmountInput but seeded with integer start and cap values.
     */
    private void showIntegerInput(String title,
                                  Integer value,
                                  Integer maxValue,
                                  Consumer<Integer> consumer) {
        final String tagName = NumberInputDialog.TAG;
        NumberInputDialog dialog = NumberInputDialog.newInstance(title, value, maxValue);
        dialog.setResultCallback(consumer);
        dialog.show(getSupportFragmentManager(), tagName);
    }
}
