/*
 * Records a repayment against an existing order by saving it as local actions; the shown code
 * makes no direct server call. The OrderRecord arrives through LocalIntent. When
 * LocalTodo.loadAndCheckout calls back, the order's named price items are parsed into int fields,
 * the matching ConsumptionDetail is loaded from the local database, and the outstanding debt is
 * offered as the default amount. On a confirmed submit an order-modify parameter is built first,
 * then a payment-order parameter that reads the new received total from it. Both are saved as
 * LocalAction rows numbered in that order, then LocalTodo.loadAndCheckout runs again and success
 * is posted on RxBus.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.lorvinix.library.widget.RangeInputFilter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.PayChannel;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import app.ui.dialog.ConfirmDialog;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The int price fields below hold the order's values from before this payment; the build methods
 * compare them with freshly computed totals to work out what this payment changes.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key under which start stores the OrderRecord and onCreate reads it back with
	 * LocalIntent.getLocal.
	 */
	public static final String ORDER_RECORD_KEY = "key_order_record";

	/**
	 * 顶部订单信息
	 */
	private TextView nameView;//下单客户
	private TextView dateView;//交付时间
	private View detailLayout;
	private TextView emptyView;
	private TextView priceView;
	/**
	 * 底部支付信息
	 */
	private EditText amountEdit;//本次回款
	private EditText operatorEdit;//经手人
	private TextView payTypeView;//支付类型
	private Button submitButton;//提交
	private TextView debtInfoView;

	/**
	 * Read once in onCreate and dereferenced by bindOrder and every builder, so the activity has
	 * to be opened through start with a non-null record.
	 */
	private OrderRecord orderRecord;//上个页面进入后传递
	/**
	 * Replaced whenever MSG_ID_SUB_SHOP_CHANGE arrives, so buildCreateOrderParam takes mch_id from
	 * the latest stored sub-shop.
	 */
	private SubShopInfo subShopInfo;
	private ActivityBrief memberCard;
	/**
	 * Null until loadConsumptionDetail succeeds; bindOrder hides the debt line while it is null,
	 * and buildCreateOrderParam copies its mch_auth and mchName into the customer info.
	 */
	private ConsumptionDetail consumptionDetail;
	//以下为附加价格项
	private int benefit = 0;//优惠减免金额
	private int deposit = 0;//上次预付款
	/**
	 * Like the other price fields, filled by bindItemSends from the order item of the same name,
	 * keeping the last one if a name repeats and staying 0 if none matches. It caps and prefills
	 * the amount input.
	 */
	private int debt = 0;//上次拖欠款
	private int receivables = 0;//应收账款
	/**
	 * Baseline before this payment: buildModifyParam adds the entered amount to it, and both
	 * builders subtract it from the new total to get this payment's share.
	 */
	private int received = 0;//当前订单已收总金额
	private int receivedNow = 0;//历史已回款
	/**
	 * Passed through unchanged by buildModifyParam, which also adds it to the remaining debt for
	 * the debtTotal item.
	 */
	private int creditUsed = 0;
	private int tboxAmount = 0;

	/**
	 * Set to the current time by bindItemSends, replaced from the date picker, and sent as the
	 * payment order's finishTime.
	 */
	private long finishTime = 0;//交付时间
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

	/**
	 * Numeric pay type sent by both builders; setPayType derives it from the chosen display name,
	 * and bindItemSends resets it to WEPAY.
	 */
	private int payType = CardAddMinusParam.PayType.WEPAY.getValue();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment);

		LocalIntent intent = new LocalIntent(getIntent());
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		orderRecord = (OrderRecord) intent.getLocal(ORDER_RECORD_KEY);
		bindViews();
		subscribeSubShopChange();
		// bindItemSends is passed as the callback, so price parsing and the detail load start only
		// when LocalTodo.loadAndCheckout invokes it, not directly here.
		LocalTodo.loadAndCheckout(this, this::bindItemSends);
	}

	/**
	 * Launch helper paired with onCreate: the order goes in under ORDER_RECORD_KEY via putLocal
	 * and comes back out with getLocal.
	 */
	public static void start(Context context, OrderRecord orderRecord) {
		LocalIntent i = new LocalIntent(context, PaymentActivity.class);
		i.putLocal(ORDER_RECORD_KEY, orderRecord);
		context.startActivity(i);
	}

	private void bindViews() {
		nameView = findViewById(R.id.nameView);
		debtInfoView = findViewById(R.id.debtInfoView);
		detailLayout = findViewById(R.id.detailLayout);
		emptyView = findViewById(R.id.emptyView);
		priceView = findViewById(R.id.priceView);
		amountEdit = findViewById(R.id.amountEdit);
		operatorEdit = findViewById(R.id.operatorEdit);
		submitButton = findViewById(R.id.submitButton);
		// Re-evaluates the submit button on every edit, including the programmatic setText in
		// bindOrder.
		amountEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});

		payTypeView = findViewById(R.id.payTypeView);
		dateView = findViewById(R.id.dateView);

		// getClerkType must not return null here, since equals is called on it. A shopkeeper gets
		// the user id as operator, a clerk gets the stored account name when one exists, and any
		// other type leaves the field empty.
		String clerkType = PlatformPreference.INSTANCE.getClerkType();
		if (clerkType.equals("shopkeeper")) {
			operatorEdit.setText(PlatformPreference.INSTANCE.getUserId());
		} else if (clerkType.equals("clerk")) {
			AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
			if (accountItem != null) operatorEdit.setText(accountItem.name);
		}
		// The operator field stays editable only when neither branch filled it, for example a
		// clerk with no stored account item.
		operatorEdit.setEnabled(TextUtils.isEmpty(operatorEdit.getText().toString()));
	}

	private void subscribeSubShopChange() {
		// Bound to the DESTROY lifecycle event, so the subscription ends with the activity.
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
				.setOnNext(new Consumer<RxEvent<?>>() {
					@Override
					public void accept(RxEvent<?> o) throws Exception {
						subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
					}
				})
				.build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backButton:
			case R.id.headerSupportView:
				finish();
				break;

			case R.id.dateLayout:
				// The flag array is passed straight to createTimePicker; the picked time goes
				// through setFinishTime, which stores it and refreshes dateView.
				createTimePicker(null,
						null, null,
						new boolean[]{true, true, true, true, true, false},
						new Consumer<Long>() {
							@Override
							public void accept(Long time) throws Exception {
								setFinishTime(time);
							}
						}).show();
				break;

			case R.id.emptyView:
				// The empty view works as a retry: tapping it repeats the local lookup that
				// failed.
				loadConsumptionDetail(orderRecord.pid);
				break;

			case R.id.payTypeLayout: {
				String permission = getString(R.string.permission_commit_payment, getString(R.string.one_paper_function));
				// Choices come from CardAddMinusParam.PayType for PageName.Payment and are shown
				// behind a permission text; the callback gets the chosen name, not its numeric
				// value.
				List<String> list = CardAddMinusParam.PayType.getList(PageName.Payment);
				requestPermissionsText(permission,
						new ArrayList<String>(list),
						(index, name) -> {
							// setPayType converts the name back into the numeric pay type.
							setPayType(name);
							return true;
						});
				break;
			}

			case R.id.submitButton: {
				ConfirmDialog.ConfirmCallback callback = new ConfirmDialog.ConfirmCallback() {
					@Override
					public void onResult(boolean confirmed) {
						if (confirmed) {
							//回款记录
							int amount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(amountEdit.getText().toString()), 100.0), 0);
							// The amount above is the typed text scaled by 100 and rounded to an
							// int, matching the 分 units of the price fields.
							String message = getString(R.string.submit);
							// This screen never applies a discount or a mixed payment, so
							// submitPayment always gets 0 and null for them; the clicked view is
							// passed so it can be disabled while the submit runs.
							int discount = 0;
							submitPayment(message, amount, discount, null, v);
						}
					}
				};
				ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_add_payment));
				dialog.setResultCallback(callback);
				dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
				break;
			}
		}
	}

	/**
	 * Builds the one payment record attached to the payment order. Prior debt and receivables come
	 * from orderRecord, and the new received total from modifyParam, so buildModifyParam has to
	 * run first. The payment list uses the mix pairs (amount, pay type) when given, otherwise a
	 * single entry of enterAmount and payType, each noted as MANUAL.
	 */
	private PaymentRecord buildPaymentRecord(int enterAmount, int discount, EOrderModifyMchMixParam modifyParam, int payType,
	                                         String payAccount, List<LocalPair<Integer, Integer>> mix) {

		PayChannel payChannel = PayChannel.MANUAL;
		int debt = 0;
		int receivables = 0;
		// Every item named debt adds to debt, while for receivables the last matching item is
		// kept.
		if (orderRecord.getItemSend() != null) {
			for (ItemSend item : orderRecord.getItemSend()) {
				if (ItemSend.debt.equals(item.name)) {
					debt += item.price;
				} else if (ItemSend.receivables.equals(item.name)) {
					receivables = item.price;
				}
			}
		}

		int received = 0;
		if (modifyParam != null && modifyParam.itemSend != null) {
			for (ItemSend itemSend : modifyParam.itemSend) {
				if (ItemSend.received.equals(itemSend.name)) {
					received = itemSend.price;
				}
			}
		}

		PaymentRecord record = new PaymentRecord();

		//记录支付信息
		record.paymentList = new ArrayList<>();
		if (mix != null && mix.size() > 0) {
			for (LocalPair<Integer, Integer> pair : mix) {
				PaymentRecord.PaymentList pList = new PaymentRecord.PaymentList();
				pList.amount = pair.first;
				pList.paytype = pair.second;
				pList.note = payChannel.getValue();
				record.paymentList.add(pList);
			}
		} else {
			PaymentRecord.PaymentList pList = new PaymentRecord.PaymentList();
			pList.amount = enterAmount;
			pList.paytype = payType;
			pList.note = payChannel.getValue();
			record.paymentList.add(pList);
		}

		record.payacccount = IdUtils.generateFormattedId(payAccount, 3);//支付流水号
		record.paytype = (long) payType;//支付类型
		record.debtTotal = debt;//拖欠款总计,单位为分
		// The record amount is the sum over the payment list just built.
		int sum = record.sumAmountInPaymentList();//计算传入的所有支付类型金额总和
		//处理核销金额
		if (payType == CardAddMinusParam.PayType.MANUAL_WRITE_OFF.getValue()) {
			// For manual write-off nothing counts as paid: the whole sum is recorded as verified.
			record.amount = 0;//实付金额
			record.verified = sum;//核销金额
		} else {
			record.amount = sum;
			// Otherwise verification is capped at the prior debt, compared by absolute value. With
			// debt 3000, a 2000 payment verifies 2000 and a 5000 payment verifies only 3000.
			if (Math.abs(record.amount) <= Math.abs(record.debtTotal)) {
				record.verified = record.amount;
			} else {
				record.verified = record.debtTotal;
			}
		}
		record.unverified = discount;//优惠金额

		String note = null;
		record.note = TextUtils.isEmpty(note) ? null : note;
		//记录订单信息
		record.orderList = new ArrayList<>();
		PaymentRecord.OrderList order = new PaymentRecord.OrderList();
		order.orderNo = orderRecord.orderNo;//唯一订单号
		order.orderId = orderRecord.orderId;//本次回款涉及的订单信息
		// Here received minus this.received is the amount of this payment and debt is the debt
		// before this payment, so the lower of the two is recorded.
		order.verified = (received - this.received) > debt ? debt : (received - this.received);//核销金额,不超过拖欠款
		// Receivables come from the order as it was before this payment.
		order.amount = receivables;//此次回款关联的订单总的应收款
		order.time = orderRecord.finishTime;
		record.orderList.add(order);
		return record;
	}

	/**
	 * Computes the order's price items after this payment. Example: receivables 10000,
	 * this.received 4000, entered 3000, no discount gives received 7000, debt 3000 and status
	 * UnReceivedPayment. Entering 6000 or more brings debt to 0 (a negative result is clamped),
	 * giving ReceivedPayment.
	 */
	private EOrderModifyMchMixParam buildModifyParam(int enterAmount,
	                                                 int discount) {
		int total = enterAmount + discount;
		int receivables = this.receivables;
		int received = this.received + enterAmount;//以前的订单已收款与当前订单已收款
		int debt = this.receivables - received - discount;//此次回款后的拖欠款=应收款-最新的已收款-减免
		if (debt < 0) {
			debt = 0;
		}
		int credit = creditUsed;//不变
		String uid = PlatformPreference.INSTANCE.getUserId();

		//准备部分参数
		EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
		// The order is identified from orderRecord, but cid is derived from the current user id
		// rather than the order's uid.
		param.uid = orderRecord.uid;
		param.aid = orderRecord.aid;
		param.order_id = orderRecord.orderId;
		param.calcTimeAndSign(this);
		param.cid = param.calCid(uid);

		param.paytype = payType;
		if (debt == 0) {
			param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
		} else {
			param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
		}
		param.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
		//更新品项价格
		param.itemSend = new ArrayList<>();

		// The whole item list is rewritten: receivables kept, debt and received recomputed,
		// deposit and tboxAmount set to 0, benefit set to this discount, creditUsed kept.
		ItemSend receivablesSend = new ItemSend();
		receivablesSend.name = ItemSend.receivables;//应收款金额
		receivablesSend.price = receivables;
		param.itemSend.add(receivablesSend);

		ItemSend debtSend = new ItemSend();
		debtSend.name = ItemSend.debt;//拖欠款金额
		debtSend.price = debt;
		param.itemSend.add(debtSend);

		ItemSend receivedSend = new ItemSend();
		receivedSend.name = ItemSend.received;//实收款金额
		receivedSend.price = received;
		param.itemSend.add(receivedSend);


		ItemSend depositSend = new ItemSend();
		depositSend.name = ItemSend.deposit;//押金
		depositSend.price = 0;
		param.itemSend.add(depositSend);

		ItemSend benefitSend = new ItemSend();
		benefitSend.name = ItemSend.benefit;//优惠减免金额
		benefitSend.price = discount;
		param.itemSend.add(benefitSend);

		ItemSend creditUsedSend = new ItemSend();
		creditUsedSend.name = ItemSend.creditUsed;//赊销款
		creditUsedSend.price = credit;
		param.itemSend.add(creditUsedSend);

		ItemSend debtTotalSend = new ItemSend();
		debtTotalSend.name = ItemSend.debtTotal;//拖欠款总计
		// Credit plus remaining debt, e.g. credit 500 and debt 3000 give 3500.
		debtTotalSend.price = credit + debt;
		param.itemSend.add(debtTotalSend);

		ItemSend tboxAmountSend = new ItemSend();
		tboxAmountSend.name = ItemSend.tboxAmount;//t-box金额
		tboxAmountSend.price = 0;
		param.itemSend.add(tboxAmountSend);

		//支付其他信息
		param.wxCouponUse = true;
		// pidMoney carries entered amount plus discount, except for manual write-off, where it is
		// 0.
		if (payType == CardAddMinusParam.PayType.MANUAL_WRITE_OFF.getValue()) {
			param.pidMoney = 0f;
		} else {
			param.pidMoney = (float) total;
		}
		param.pidReward = 0f;
		return param;
	}

	/**
	 * Builds the payment order for this repayment; its price stays 0 because amounts live in the
	 * payment record. It needs modifyParam for the new received total and reads consumptionDetail,
	 * which only a successful loadConsumptionDetail sets. From submitPayment, payAccount is the
	 * current user id and feeds the record's serial number, cid and wxTransactionId.
	 */
	private DCreateOrderMchMixParam buildCreateOrderParam(int enterAmount,
	                                                      int discount,
	                                                      EOrderModifyMchMixParam modifyParam,
	                                                      List<LocalPair<Integer, Integer>> mix,
	                                                      String payAccount
	) {
		String employee = operatorEdit.getText().toString();
		String accountType = PlatformPreference.INSTANCE.getClerkType();

		int received = 0;
		if (modifyParam != null && modifyParam.itemSend != null) {
			for (ItemSend itemSend : modifyParam.itemSend) {
				if (ItemSend.received.equals(itemSend.name)) {
					received = itemSend.price;
				}
			}
		}

		DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
		param.price = 0d;//此次订单金额填0,金额记录在明细里
		param.note1 = orderRecord.note1;;
		//店长为1001 员工为名字/工号
		if (accountType.equals("shopkeeper")) {
			param.note2 = "1001";
		} else if (accountType.equals("clerk")) {
			// A clerk is recorded as account name and employee id joined by a slash.
			AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
			param.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
		}
		param.name = orderRecord.name;
		param.uid = orderRecord.uid;
		param.pid = orderRecord.pid;
		param.aid = orderRecord.getAid();
		param.calcTimeAndSign(this);
		param.cid = param.calCid(payAccount);

		param.paymentRecord = new ArrayList<>();
		PaymentRecord record = buildPaymentRecord(enterAmount, discount, modifyParam, payType, payAccount, mix);
		param.paymentRecord.add(record);
		param.mchId = subShopInfo.mch_id;
		param.orderType = CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue();//支付订单
		// Status follows the record: all verified gives WrittenOff, nothing verified (amount minus
		// verified equals amount) gives NotWriteOff, otherwise partial, e.g. amount 5000 with 3000
		// verified. An amount of 0 with 0 verified takes the first branch.
		if (record.amount - record.verified == 0) {
			param.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();//全部核销
		} else if (record.amount - record.verified == record.amount) {
			param.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();//未核销
		} else {
			param.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();//部分核销
		}
		param.paytype = payType;
		param.tag = CreateOrderMinusMchParam.PaymentTradeType.Payable.getValue();//应收款
		param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(payAccount);

		//跟单分账
		ProfitsharingDataItem item = new ProfitsharingDataItem();
		item.account = orderRecord.getOrderNo();
		item.description = orderRecord.getWxTransactionId();
		// This payment's share: the new received total minus the baseline in this.received.
		item.amount = received - this.received;
		param.wxProfitsharingData = new ArrayList<>();
		param.wxProfitsharingData.add(item);

		// Customer info starts from the order and is then overwritten with detail fields, the
		// operator text (null when empty) and the current time as note2.
		param.customerInfo = orderRecord.getCustomerInfoX();
		param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
		param.customerInfo.sub_openid = consumptionDetail.mchName;
		param.customerInfo.minipro_openid = TextUtils.isEmpty(employee) ? null : employee;
		param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
		param.finishTime = finishTime;
		param.wxCouponUse = true;
		return param;
	}

	/**
	 * Fills the header and amount input; called only after the consumption detail has loaded.
	 */
	private void bindOrder() {
		nameView.setText(orderRecord.name);
		if (consumptionDetail != null) {
			DecimalFormat df = new DecimalFormat("#,##0.00");
			df.setRoundingMode(RoundingMode.FLOOR);
			double money = consumptionDetail.getMoney();
			// The sign of money is flipped for display: money -12345 shows as 欠款 123.45元. When the
			// int part of money is 0 the shown debt is 0.
			String value = "欠款 " + df.format((Math.abs((int) money) > 0 ? -money : 0) / 100) + "元";
			value += " | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
			debtInfoView.setText(value);
			debtInfoView.setVisibility(View.VISIBLE);
		} else {
			debtInfoView.setVisibility(View.GONE);
		}
		amountEdit.setEnabled(true);
		// DebtForwardMode orders lock the input to the prefilled debt.
		if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
			//单拖欠款订单不能修改
			amountEdit.setEnabled(false);
		}
		// The upper bound is debt divided by 100, so a debt of 12345 allows at most 123.45.
		amountEdit.setFilters(new InputFilter[]{new RangeInputFilter(0, debt / 100.0)});
		priceView.setText(NumberFormatUtils.formatPaddedPercent2(orderRecord.getPrice()));
		amountEdit.setText(NumberFormatUtils.formatPercent(debt));
		// A negative debt also keeps the input disabled; because isEnabled is read back, an
		// earlier disable stays in place.
		amountEdit.setEnabled(amountEdit.isEnabled() && debt >= 0);
	}

	/**
	 * Copies each recognised price item into its field and ignores other names, then sets WEPAY
	 * and the current time as defaults and starts the detail load.
	 */
	private void bindItemSends() {
		if (orderRecord.getItemSend() != null) {
			for (ItemSend itemSend : orderRecord.getItemSend()) {
				if (ItemSend.deposit.equals(itemSend.name)) {
					deposit = itemSend.price;
				} else if (ItemSend.debt.equals(itemSend.name)) {
					debt = itemSend.price;
				} else if (ItemSend.receivables.equals(itemSend.name)) {
					receivables = itemSend.price;
				} else if (ItemSend.received.equals(itemSend.name)) {
					received = itemSend.price;
				} else if (ItemSend.receivedNow.equals(itemSend.name)) {
					receivedNow = itemSend.price;
				} else if (ItemSend.benefit.equals(itemSend.name)) {
					benefit = itemSend.price;
				} else if (ItemSend.creditUsed.equals(itemSend.name)) {
					creditUsed = itemSend.price;
				} else if (ItemSend.tboxAmount.equals(itemSend.name)) {
					tboxAmount = itemSend.price;
				}
			}
		}
		setPayType(CardAddMinusParam.PayType.WEPAY.getDescribe());
		setFinishTime(DateUtils.getCurrentTime());
		loadConsumptionDetail(orderRecord.pid);
	}

	/**
	 * The display name is mapped to its value with PayType.getValue while the view shows the name
	 * itself.
	 */
	private void setPayType(String name) {
		payType = CardAddMinusParam.PayType.getValue(name);
		payTypeView.setText(name);
	}

	/**
	 * 根据金额录入
	 */
	private void updateSubmitState() {
		// Submit is enabled only when the scaled and rounded amount is above 0, so empty or
		// unparsable text leaves it disabled.
		boolean enabled = true;

		String price = amountEdit.getText().toString();
		int amount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(price), 100.0), 0);

		if (amount <= 0) {
			//支付金额小于等于0
			enabled = false;
		}
		submitButton.setEnabled(enabled);
	}

	/**
	 * A missing row is turned into an EmptyException so that it reaches the error branch instead
	 * of emitting null.
	 */
	private void loadConsumptionDetail(String pid) {
		addDisposable(
				ApiCompose.create(() -> {
					ConsumptionDetail queryDetail = DaoHelper.getInstance().findConsumptionDetail(pid);
					if (queryDetail == null) {
						throw new EmptyException("该订单未查询到对应的下单客户信息");
					}
					return queryDetail;
				})
						//订阅
						.compose(ApiCompose.rxIoSchedulerHelper())
						.subscribe((consumptionDetail) -> {
							// The detail is stored before bindOrder runs, since bindOrder shows
							// the debt line only when it is set.
							this.consumptionDetail = consumptionDetail;
							detailLayout.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							updateSubmitState();
							bindOrder();
						}, error -> {
							// On failure the empty view is shown, which onClick treats as a retry.
							ToastUtils.showError(this, error);
							detailLayout.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}));
	}

	/**
	 * Stores the time sent by buildCreateOrderParam and shows it with the dateFormat pattern.
	 */
	private void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
		dateView.setText(DateUtils.format(dateFormat, this.finishTime));
	}

	/**
	 * Submit pipeline: the button stays disabled until either the success callback or the error
	 * branch re-enables it.
	 */
	private void submitPayment(String operation,
	                           int enterAmount,
	                           int discount,
	                           List<LocalPair<Integer, Integer>> mix,
	                           View button) {
		button.setEnabled(false);
		showEmptyMessage(operation);
		addDisposable(
				ApiCompose.create(() -> {
					// Modify comes before create because the create step reads the received total
					// from the modify parameter; the list index later becomes each action's
					// serial.
					List<Object> todos = new ArrayList<>();

					//注意这里有依赖关系,需要根据上一次的修改数据计算
					//1.本次支付修改订单
					EOrderModifyMchMixParam modifyParam = buildModifyParam(enterAmount, discount);
					todos.add(modifyParam);
					//2.本次支付新增记录
					DCreateOrderMchMixParam createParam = buildCreateOrderParam(enterAmount,
							discount,
							modifyParam,
							mix,
							PlatformPreference.INSTANCE.getUserId()
					);
					todos.add(createParam);
					return todos;
				}).map(todos -> {
					//结果不用于显示
					//存储任务待以后执行
					String calledFromPageName = getSimpleClassName();
					String currentUid = PlatformPreference.INSTANCE.getUserId();
					List<LocalAction> actions = new ArrayList<>();
					for (int serial = 0; serial < todos.size(); ++serial) {
						Object todo = todos.get(serial);
						if (todo instanceof DCreateOrderMchMixParam) {
							DCreateOrderMchMixParam todoParam = (DCreateOrderMchMixParam) todo;
							DCreateOrderMchMixCIParam cIParam = new DCreateOrderMchMixCIParam(todoParam);
							LocalAction action = new LocalAction();
							action.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
							action.paramJsonData = JsonUtil.parseObject2Str(cIParam);
							action.fromPageName = calledFromPageName;
							action.uid = currentUid;
							action.time = DateUtils.getCurrentNanoTime();
							action.serial = serial;
							actions.add(action);
						} else if (todo instanceof EOrderModifyMchMixParam) {
							EOrderModifyMchMixParam todoParam = (EOrderModifyMchMixParam) todo;
							EOrderModifyMchMixCIParam cIParam = new EOrderModifyMchMixCIParam(todoParam);
							// The order id is copied onto the stored parameter explicitly from
							// order_id.
							cIParam.orderId = todoParam.order_id;
							LocalAction action = new LocalAction();
							action.interfaceType = ContinuousInterface.InterfaceType.EOrderModifyMchMix.getName();
							action.paramJsonData = JsonUtil.parseObject2Str(cIParam);
							action.fromPageName = calledFromPageName;
							action.uid = currentUid;
							action.time = DateUtils.getCurrentNanoTime();
							action.serial = serial;
							actions.add(action);
						}
					}
					// Both actions are saved in one call; the true result only signals that saving
					// finished.
					DaoHelper.getInstance().saveLocalActions(actions);
					return true;
				})
						//订阅
						.compose(ApiCompose.rxIoSchedulerHelper())
						.subscribe((result) -> {
							// Pending actions are processed under the operation label; its
							// callback re-enables the button, posts MSG_ID_PAYMENT_SUCCESS with
							// the order, shows a toast and closes the screen.
							LocalTodo.loadAndCheckout(this, operation, () -> {
								button.setEnabled(true);
								RxBus.getInstance().post(EventId.MSG_ID_PAYMENT_SUCCESS, orderRecord);
								ToastUtils.showResource(R.string.payment_success);
								finish();
							});
						}, error -> {
							// If building or saving fails, the button is re-enabled and the dialog
							// dismissed, leaving the screen open for another submit.
							button.setEnabled(true);
							dismissPauseDialog();
							ToastUtils.showErrorWithTag(this, getString(R.string.retry), error);
						}));
	}
}
