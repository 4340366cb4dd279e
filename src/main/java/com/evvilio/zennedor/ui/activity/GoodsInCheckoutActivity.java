/*
 * Finalizes a goods-in order, either creating a new one or modifying an existing one, from the
 * BillingRecord and ConsumptionDetail passed in the launching Intent. onCreate reads the extras
 * and preferences and waits for LocalTodo.loadAndCheckout. Then loadRecordDetails fetches the
 * member card and/or merchant, and bindBillingRecord fills the total, pay type, note and order
 * time. The user may set a paid amount, pay type and date. Confirming turns the shared fields
 * totalPrice, discountAmount, payType and orderTime into order params, plus an optional payment
 * order and an optional goods price update, and queues them as LocalAction rows. LocalTodo
 * processes those rows before the order detail screen opens. The builders also read subShopInfo
 * and consumptionDetail, which the network loads replace, so both must be populated before
 * submission.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.ciparam.CIParam;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.CreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.MchUpdateCIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AidPidParam;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import app.order.print.SalesOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.NumberInputDialog;
import app.util.callback.IndexedPredicate;
import app.util.ToastUtils;
import app.util.IdUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as both click and checkbox listener; initViews registers only the two checkbox listeners,
 * so the views handled in onClick must get this listener from outside this class.
 */
public class GoodsInCheckoutActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Extra keys shared by startCheckout, which writes them, and onCreate, which reads them back;
     * KEY_CARD_INFO carries a ConsumptionDetail and KEY_BILLING_RECORD a BillingRecord.
     */
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_BILLING_RECORD = "key_billing_record";

    /**
     * Supplies the aid used for member card lookups, order params and saved price items.
     */
    ActivityBrief activityBrief;
    /**
     * Current merchant; replaced by loadMemberCard or loadSubShop on success and re-read from
     * preferences on shop change events, and its mch_id is written into every order param.
     */
    SubShopInfo subShopInfo;
    /**
     * Customer data; may start null from the Intent and is then filled by ConsumptionDetail.getFit
     * or by the member card response, and the builders call its getters without null checks.
     */
    ConsumptionDetail consumptionDetail;

    /**
     * Formats orderTime for dateText; the locale is fixed, so the output does not depend on the
     * device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Read from the Intent in onCreate and dereferenced without null checks in initViews and
     * loadRecordDetails, so a launcher must always pass one.
     */
    private BillingRecord billingRecord = null;

    private TextView clientNameText;
    private TextView memberInfoText;
    private View contentView;
    private TextView errorView;
    private TextView userIdText;
    private TextView totalText;
    private TextView discountText;
    private TextView fullDiscountView;
    private TextView payTypeText;
    private TextView dateText;

    private AppCompatCheckBox printReceiptCheckBox;
    private AppCompatCheckBox autoUpdatePriceCheckBox;
    private Button submitButton;

    private EditText noteEdit;

    /**
     * Order total in currency units, derived in bindBillingRecord from cent amounts divided by 100
     * and possibly truncated by the round-down button.
     */
    private Double totalPrice = 0d;
    /**
     * Amount paid now, in currency units; null means nothing was entered, and discountValue reads
     * it as 0. The builders put it into ItemSend.received and the payment order amount.
     */
    private Double discountAmount;
    /**
     * Order time in seconds since the epoch, set to now by bindBillingRecord and replaced by the
     * date picker; it becomes finishTime and feeds nextPaymentTime.
     */
    private long orderTime = 0;

    /**
     * Starts as the WEPAY value, then is replaced by billingRecord.payType when present and by the
     * pay type chooser.
     */
    private int payType = CardAddMinusParam.PayType.WEPAY.getValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // May be absent; loadRecordDetails substitutes a fallback when there is also no pid.
        consumptionDetail = getIntent().getParcelableExtra(KEY_CARD_INFO);
        billingRecord = getIntent().getParcelableExtra(KEY_BILLING_RECORD);

        // initViews reads billingRecord.orderEditMode, so the extras must be read before it runs.
        initViews();
        subscribeShopChange();

        // Loading is deferred into LocalTodo.loadAndCheckout's callback, the same helper that the
        // submit paths call before they open the detail screen.
        LocalTodo.loadAndCheckout(this, this::loadRecordDetails);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks the load path from billingRecord.pid: a non-empty pid fetches the member card, which
     * replaces consumptionDetail, then the merchant; an empty pid loads only the merchant.
     */
    private void loadRecordDetails() {

        // Without a pid nothing will fetch the customer, and bindBillingRecord and the builders
        // call consumptionDetail getters, so a fallback from getFit is put in its place.
        if (consumptionDetail == null && TextUtils.isEmpty(billingRecord.pid)) {
            consumptionDetail = ConsumptionDetail.getFit();
        }

        if (!TextUtils.isEmpty(billingRecord.pid)) {
            loadMemberCard(activityBrief.getAid(), billingRecord.pid, String.valueOf(subShopInfo.mch_id));
        } else {
            loadSubShop(String.valueOf(subShopInfo.mch_id));
        }
    }

    private void initViews() {
        final TextView title = findViewById(R.id.title);
        clientNameText = findViewById(R.id.text_client_name);
        memberInfoText = findViewById(R.id.text_member_info);
        submitButton = findViewById(R.id.btn_confirm_order);
        contentView = findViewById(R.id.layout_content);
        errorView = findViewById(R.id.text_refresh);
        userIdText = findViewById(R.id.text_user_id);
        totalText = findViewById(R.id.total);
        discountText = findViewById(R.id.discount);
        fullDiscountView = findViewById(R.id.btn_full_discount);
        payTypeText = findViewById(R.id.text_checkout_type);
        dateText = findViewById(R.id.text_date);
        printReceiptCheckBox = findViewById(R.id.cb_print_sell_order);
        autoUpdatePriceCheckBox = findViewById(R.id.cb_update_price);
        noteEdit = findViewById(R.id.text_note);

        // Edit mode and new mode share this screen and differ only in the texts here and in which
        // submit path onClick chooses.
        title.setText(billingRecord.orderEditMode ? R.string.hint_modify_order : R.string.hint_checkout);
        submitButton.setText(billingRecord.orderEditMode ? R.string.hint_modify_order_complete : R.string.order_checkout);

        // setChecked runs before the listener is attached, so restoring the stored state does not
        // write it back to the preference.
        printReceiptCheckBox.setChecked(CachePreference.INSTANCE.getPrintReceipt());
        printReceiptCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);

        // The default of true applies when nothing is stored; the submit paths read this
        // preference with the same default.
        autoUpdatePriceCheckBox.setChecked(CachePreference.INSTANCE.getAutoUpdateGoodsInPrice(true));
        autoUpdatePriceCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    /**
     * Keeps subShopInfo in step with merchant changes posted on the bus; the subscription ends at
     * ActivityEvent.DESTROY, and it replaces the value without rebinding the screen.
     */
    private void subscribeShopChange() {
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
            .setOnNext(new Consumer<RxEvent<?>>() {

                @Override
                public void accept(RxEvent<?> rxEvent) throws Exception {
                    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
                }
            })
            .build();
    }

    /**
     * Clears the paid amount, shows the full-pay button and disables the amount field. The amount
     * can then only be edited after full pay is pressed, which enables it.
     */
    private void resetDiscount() {
        discountAmount = null;
        fullDiscountView.setVisibility(View.VISIBLE);
        discountText.setEnabled(false);
        showDiscount(discountAmount);
    }

    /**
     * Persists each checkbox at once; the submit paths read the stored auto-update preference
     * rather than the checkbox state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_update_price: {
                CachePreference.INSTANCE.setAutoUpdateGoodsInPrice(isChecked);
                break;
            }
            case R.id.cb_print_sell_order: {
                CachePreference.INSTANCE.setPrintReceipt(isChecked);
                break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_close: {
                finish();
                break;
            }
            // Retry from the error view repeats the load choice made in loadRecordDetails; the
            // getFit fallback there has already run if it was needed.
            case R.id.text_refresh: {
                if (!TextUtils.isEmpty(billingRecord.pid)) {
                    loadMemberCard(activityBrief.getAid(), billingRecord.pid, String.valueOf(subShopInfo.mch_id));
                } else {
                    loadSubShop(String.valueOf(subShopInfo.mch_id));
                }
                break;
            }
            case R.id.layout_checkout_type: {
                // Lists the pay type labels; the chosen label is mapped back to its numeric value
                // with getValue, so labels and values must stay matched one to one.
                List<String> labelList = Arrays.asList(CardAddMinusParam.PayType.getDescribeArraySimple1());
                requestPermissionsText("请选择支付方式", new ArrayList<>(labelList), new IndexedPredicate<String>() {
                    @Override
                    public boolean test(int position, String s) {
                        payType = CardAddMinusParam.PayType.getValue(s);
                        payTypeText.setText(s);
                        return true;
                    }
                });
                break;
            }
            case R.id.layout_date: {
                // Passes no start or end bounds to the picker.
                buildDatePicker(null, null).show();
                break;
            }
            case R.id.discount: {
                // The dialog starts from the current paid amount and uses totalPrice as its limit;
                // its Integer result is read as cents, e.g. 1650 becomes 16.5.
                showInputDialog(getString(R.string.hint_discount), discountValue(), totalPrice, new Consumer<Integer>() {
                    @Override
                    public void accept(Integer num) {
                        discountAmount = num / 100d;
                        showDiscount(discountAmount);
                    }
                });
                break;
            }
            case R.id.btn_full_discount: {
                // Sets the paid amount to the full total, e.g. 16.49 of 16.49, which gives a debt
                // of 0 and the ReceivedPayment status in buildCreateOrderParam.
                discountAmount = totalPrice;
                showDiscount(discountAmount);
                v.setVisibility(View.GONE);
                discountText.setEnabled(true);
                break;
            }
            case R.id.text_round_down: {
                // Truncates the total to whole units, e.g. 16.49 becomes 16.0; discountAmount is
                // left as it is.
                totalPrice = (double) totalPrice.intValue();
                showAmount(totalText, totalPrice);
                break;
            }
            case R.id.btn_confirm_order: {
                // A payment order is only added when something has been paid
                boolean doCheckout = (int) (discountValue() * 100) != 0;
                // Both branches ask for confirmation with a message chosen by doCheckout, and
                // submit only on a positive result: submitEdit for an existing order, submitNew
                // otherwise.
                if (billingRecord.orderEditMode) {
                    int messageId = doCheckout
                        ? R.string.hint_confirm_complete_with_payment
                        : R.string.hint_confirm_modify_complete_no_checkout;
                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(messageId));
                    dialog.setResultCallback(b -> {
                        if (b) {
                            submitEdit(doCheckout, v);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                } else {
                    int messageId = doCheckout
                        ? R.string.hint_confirm_complete_with_payment
                        : R.string.hint_confirm_checkout_no_checkout;
                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(messageId));
                    dialog.setResultCallback(b -> {
                        if (b) {
                            submitNew(doCheckout, v);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                }
                break;
            }
        }
    }

    /**
     * Maps the null "nothing entered" state to 0, so every calculation below can treat the paid
     * amount as a plain number.
     */
    private double discountValue() {
        return discountAmount != null
            ? discountAmount
            : 0;
    }

    /**
     * Disables the button for the whole submission, and each outcome re-enables it. The first
     * chain calls eOrderModifyMchMix directly; on success it runs the payment order and price
     * update through ContinuousInterface.doCI, then saves price items and opens the detail screen.
     * Below it, the same param is also queued as LocalActions.
     */
    private void submitEdit(final boolean doCheckout, final View v) {
        v.setEnabled(false);
        // Built on the calling thread before the Rx chain, because buildEditOrderParam reads the
        // note EditText.
        EOrderModifyMchMixParam param = buildEditOrderParam();
        addDisposable(
            IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {

                               @Override
                               public void accept(BasePlatformResponse basePlatformResponse) throws Exception {
                                   String aid = activityBrief.getAid();
                                   String mchId = String.valueOf(subShopInfo.mch_id);
                                   String userId = PlatformPreference.INSTANCE.getUserId();

                                   List<ContinuousInterface> params = new ArrayList<>();

                                   // A payment order is added only when something was paid;
                                   // buildCreateFromEdit ties it to the original order's number
                                   // and debt.
                                   if (doCheckout) {
                                       CreateOrderMchMixParam p = buildCreateFromEdit(param, userId);
                                       CreateOrderMchMixCIParam cp = new CreateOrderMchMixCIParam(p);
                                       params.add(new ContinuousInterface(ContinuousInterface.InterfaceType.CreateOrder, cp, 1));
                                   }

                                   // Reads the stored preference rather than the checkbox; they
                                   // agree because onCheckedChanged writes each change through.
                                   if (CachePreference.INSTANCE.getAutoUpdateGoodsInPrice(true)) {
                                       MchCreateParam p = buildMchCreateParam(param.itemNote);
                                       MchUpdateCIParam cp = new MchUpdateCIParam(p);
                                       cp.mchId = subShopInfo.mch_id;
                                       params.add(new ContinuousInterface(ContinuousInterface.InterfaceType.MchUpdate, cp, 3));
                                   }

                                   // The callback runs per interface; only a MchUpdate that
                                   // finished without an error posts MSG_ID_EDIT_GOODS_PRICE, so
                                   // listeners refresh prices only after a successful update.
                                   ContinuousInterface.doCI(params, (ci, throwable) -> {
                                       if (ci.getType() == ContinuousInterface.InterfaceType.MchUpdate && throwable == null) {
                                           RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS_PRICE, (Object) null);
                                       }
                                   });

                                   v.setEnabled(true);
                                   RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);

                                   // Saves the purchase prices of this order locally, keyed by
                                   // aid, merchant id and the customer's prize id.
                                   List<OrderGoodsPriceItem> itemList = OrderDisplayHelper.buildPurchasePriceItems(aid, mchId, param.itemNote, consumptionDetail.getPrizeId());
                                   DaoHelper.getInstance().saveOrderGoodsPriceItems(itemList);

                                   GoodsInOrderDetailActivity.startClearTop(GoodsInCheckoutActivity.this);
                               }
                           },
                    new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            v.setEnabled(true);
                            ToastUtils.showError(GoodsInCheckoutActivity.this, throwable);
                        }
                    }));


        activityBrief.getAid();
        // Captured here because the order-limit check below needs the merchant id.
        Long mchId = subShopInfo.mch_id;

        v.setEnabled(false);
        String hintText = getString(R.string.hint_submitting);
        // The same hint text is passed to LocalTodo.loadAndCheckout once the actions are saved.
        showEmptyMessage(hintText);

        addDisposable(
            ApiCompose.create(() -> {
                List<Object> list = new ArrayList<>();

                EOrderModifyMchMixCIParam ep = new EOrderModifyMchMixCIParam(param);
                list.add(ep);

                if (doCheckout) {
                    String userId = PlatformPreference.INSTANCE.getUserId();
                    CreateOrderMchMixParam p = buildCreateFromEdit(param, userId);
                    CreateOrderMchMixCIParam cp = new CreateOrderMchMixCIParam(p);
                    list.add(cp);
                }

                if (CachePreference.INSTANCE.getAutoUpdateGoodsInPrice(true)) {
                    MchCreateParam p = buildMchCreateParam(param.itemNote);
                    MchUpdateCIParam cp = new MchUpdateCIParam(p);
                    cp.mchId = subShopInfo.mch_id;
                    list.add(cp);
                }
                return list;
            })
                .flatMap(list -> {
                    int limitSize = param.itemNote.size();
                    return SalesOrderHelper.checkOrderLimitAsync(
                        GoodsInCheckoutActivity.this,
                        activityBrief, mchId, limitSize)
                        .map(aBoolean -> list);
                })
                .map(list -> {
                    String setTag = GoodsInCheckoutActivity.class.getSimpleName();
                    String userBeanId = PlatformPreference.INSTANCE.getUserId();
                    // The double cast reinterprets the List<Object> as CIParam items; this relies
                    // on every element added above being a CIParam subtype.
                    List<LocalAction> actionList = LocalAction.getActionList(setTag, userBeanId, (List<CIParam<?>>) (List<?>) list);
                    DaoHelper.getInstance().saveLocalActions(actionList);
                    return actionList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<?>>() {

                    @Override
                    public void accept(List<?> actions) {
                        dismissPauseDialog();

                        // LocalTodo processes the saved actions; the callback then stores purchase
                        // prices and opens the detail screen with startClearTop.
                        LocalTodo.loadAndCheckout(GoodsInCheckoutActivity.this, hintText, () -> {
                            List<OrderGoodsPriceItem> itemList = OrderDisplayHelper.buildPurchasePriceItems(activityBrief.getAid(),
                                String.valueOf(subShopInfo.mch_id), param.itemNote, consumptionDetail.getPrizeId());
                            DaoHelper.getInstance().saveOrderGoodsPriceItems(itemList);
                            GoodsInOrderDetailActivity.startClearTop(GoodsInCheckoutActivity.this);
                        });
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {
                        v.setEnabled(true);
                        dismissPauseDialog();

                        // Illegal and empty exceptions carry a message meant for the user and are
                        // shown as is; any other error gets the generic checkout failure text.
                        if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showErrorWithTag(self(), getString(R.string.hint_checkout_failure), throwable);
                        }
                    }
                })
        );
    }

    /**
     * Runs two requests in sequence: the member card detail, which replaces consumptionDetail,
     * then the exact merchant match for mchId. The screen binds only if a returned merchant has
     * that id.
     */
    private void loadMemberCard(final String aid, final String pid, final String mchId) {
        showBlankDialog();
        AidPidParam param = new AidPidParam(aid, pid);
        addDisposable(
            IApi.getPlatformService().getMemberCardDetail(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(detail -> {
                    // consumptionDetail is replaced as soon as the card arrives, so it keeps the
                    // new value even if the merchant lookup then fails.
                    consumptionDetail = new ConsumptionDetail(detail);
                    return IApi.getPlatformService().cMchAccuratematch(IApi.getSharedToken(), mchId);
                })
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<SubShopInfo>>() {

                               @Override
                               public void accept(List<SubShopInfo> list) {
                                   dismissPauseDialog();

                                   SubShopInfo ssi = null;
                                   // Linear search; ssi is reset to null on each mismatch, so
                                   // after the loop it is non-null only when a match broke out,
                                   // and an empty list leaves it null.
                                   for (int k = 0; k < list.size(); k++) {
                                       ssi = list.get(k);
                                       if (mchId.equals(String.valueOf(ssi.mch_id))) {
                                           break;
                                       } else {
                                           ssi = null;
                                       }
                                   }

                                   // No matching merchant shows the error view, whose click
                                   // retries through onClick's text_refresh case.
                                   if (ssi == null) {
                                       contentView.setVisibility(View.GONE);
                                       errorView.setVisibility(View.VISIBLE);
                                   } else {
                                       subShopInfo = ssi;
                                       contentView.setVisibility(View.VISIBLE);
                                       errorView.setVisibility(View.GONE);

                                       bindBillingRecord();
                                   }
                               }
                           },
                    new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) {
                            dismissPauseDialog();
                            ToastUtils.showError(GoodsInCheckoutActivity.this, throwable);

                            // Any failure in either request shows the error view for a retry,
                            // after a toast from ToastUtils.showError.
                            contentView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }));
    }

    /**
     * Loads only the merchant, from the cache or from the network as chosen by querySubShopList,
     * and binds the screen when the id matches.
     */
    private void loadSubShop(final String mchId) {
        showBlankDialog();

        addDisposable(
            querySubShopList(mchId)
                .flatMap(new Function<List<SubShopInfo>, Publisher<SubShopInfo>>() {
                    @Override
                    public Publisher<SubShopInfo> apply(List<SubShopInfo> list) {
                        SubShopInfo ssi = null;
                        for (int k = 0; k < list.size(); k++) {
                            ssi = list.get(k);
                            if (mchId.equals(String.valueOf(ssi.mch_id))) {
                                break;
                            } else {
                                ssi = null;
                            }
                        }

                        // A missing merchant is turned into an EmptyException, so the error
                        // consumer below shows its message text instead of a generic error.
                        return ssi != null
                                ? Flowable.just(ssi)
                                : Flowable.error(new EmptyException("获取商户信息失败,请联系服务商"));
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<SubShopInfo>() {

                               @Override
                               public void accept(SubShopInfo ssi) {
                                   dismissPauseDialog();

                                   subShopInfo = ssi;
                                   contentView.setVisibility(View.VISIBLE);
                                   errorView.setVisibility(View.GONE);

                                   bindBillingRecord();
                               }
                           },
                    new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) {
                            dismissPauseDialog();
                            contentView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);

                            if (throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(GoodsInCheckoutActivity.this, throwable);
                            }
                        }
                    }));
    }

    /**
     * When hasMchSort13 holds for the cached merchant, returns a one-item list holding that cached
     * object; otherwise queries the exact merchant match. Both callers build mchId from
     * subShopInfo, so the cached entry matches as long as subShopInfo has not changed in between.
     */
    private Flowable<List<SubShopInfo>> querySubShopList(String mchId) {
        List<SubShopInfo> subShopInfoList = new ArrayList<>();
        subShopInfoList.add(subShopInfo);

        Flowable<List<SubShopInfo>> local = Flowable.just(subShopInfoList);

        Flowable<List<SubShopInfo>> remote = IApi.getPlatformService().cMchAccuratematch(IApi.getSharedToken(), mchId)
            .compose(ApiCompose.handleBasePlatformCode());

        boolean useLocal = OrderDisplayHelper.hasMchSort13(subShopInfo);

        return useLocal ? local : remote;
    }

    /**
     * Entry point for this screen. detail may be null when record has no pid, because
     * loadRecordDetails then substitutes a fallback; record must not be null.
     */
    public static void startCheckout(Context context, ConsumptionDetail detail, BillingRecord record) {
        Intent intent = new Intent(context, GoodsInCheckoutActivity.class);
        intent.putExtra(KEY_CARD_INFO, detail);
        intent.putExtra(KEY_BILLING_RECORD, record);
        context.startActivity(intent);
    }

    /**
     * Fills the screen from billingRecord after a successful load, and resets the paid amount and
     * the order time each time it runs.
     */
    private void bindBillingRecord() {
        String userId = PlatformPreference.INSTANCE.getUserId();

        int total = 0;
        List<BillingRecord.BillingGoodRecord> recordList = billingRecord.billingGoodRecord;
        if (recordList != null) {
            for (BillingRecord.BillingGoodRecord goodRecord : recordList) {
                // sumMoney is in cents and summed as an int, e.g. 1250 + 399 = 1649, giving a
                // total of 16.49; a sum beyond the int range would overflow.
                total += goodRecord.sumMoney;
            }
        }

        totalPrice = total / 100d;
        Integer pt = billingRecord.payType;
        // A record without a pay type keeps the current payType, which is either the default or an
        // earlier choice.
        if (pt != null) {
            payType = pt;
        }
        String note = billingRecord.note;

        userIdText.setText(userId);
        clientNameText.setText(billingRecord.clientName);
        // The settlement description appears only for customers with a prize id.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            String hintText = OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
            memberInfoText.setText(hintText);
            memberInfoText.setVisibility(View.VISIBLE);
        } else {
            memberInfoText.setVisibility(View.GONE);
        }

        showAmount(totalText, totalPrice);
        resetDiscount();
        payTypeText.setText(CardAddMinusParam.PayType.getDescribe(payType));

        noteEdit.setText(note);

        // Taking now as the order time on every bind also discards a date picked before a retry.
        orderTime = (new Date()).getTime() / 1000;
        dateText.setText(DateUtils.format(dateFormat, orderTime));
    }

    /**
     * "####.##" prints up to two decimals without grouping and drops trailing zeros, e.g. 16.50
     * gives "16.5" and 16.0 gives "16"; DecimalFormat's default rounding is HALF_EVEN.
     */
    private void showAmount(TextView view, Double value) {
        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        view.setText(decimalFormat.format(value));
    }

    private void showDiscount(Double value) {
        if (value != null) {
            DecimalFormat decimalFormat = new DecimalFormat("####.##");
            discountText.setText(decimalFormat.format(value));
        } else {
            // A null amount shows an empty field.
            discountText.setText(null);
        }
    }

    /**
     * Builds the payment order that follows a new goods-in order. It reads received and
     * receivables in cents from the parent's itemSend and writes one PaymentRecord with one
     * payment entry. The entry links to the parent through its wxTransactionId and finishTime, so
     * param must be fully built first.
     */
    private DCreateOrderMchMixParam buildPaymentParam(DCreateOrderMchMixParam param, String userId) {
        int debt = 0;
        int received = 0;
        int debtTotal = 0;

        List<ItemSend> itemSend = param.itemSend;
        if (itemSend != null) {
            for (ItemSend is : itemSend) {
                // Entries are matched by name; if a name repeated, the later entry's price would
                // win.
                if (ItemSend.debt.equals(is.name)) {
                    debt = is.price;
                } else if (ItemSend.received.equals(is.name)) {
                    received = is.price;
                } else if (ItemSend.receivables.equals(is.name)) {
                    debtTotal = is.price;
                }
            }
        }

        DCreateOrderMchMixParam newOrderParam = new DCreateOrderMchMixParam();

        // The payment order carries no goods value; the paid amount travels in paymentRecord
        // instead.
        newOrderParam.price = 0.0;
        newOrderParam.note1 = param.note1;
        newOrderParam.note2 = param.note2;

        newOrderParam.name = param.name;
        newOrderParam.uid = param.uid;
        newOrderParam.pid = param.pid;
        newOrderParam.aid = param.aid;

        newOrderParam.calcTimeAndSign(this);
        newOrderParam.cid = newOrderParam.calCid(userId);
        newOrderParam.paytype = param.paytype;
        newOrderParam.paymentRecord = new ArrayList<>();
        PaymentRecord pr = new PaymentRecord();
        pr.paymentList = new ArrayList<>();
        pr.payacccount = IdUtils.generateFormattedId(userId, 3);
        pr.paytype = param.paytype.longValue();
        PaymentRecord.PaymentList pl = new PaymentRecord.PaymentList();
        pl.amount = received;
        pl.paytype = param.paytype;
        pr.paymentList.add(pl);
        pr.debtTotal = debtTotal;

        for (PaymentRecord.PaymentList paymentList : pr.paymentList) {
            pr.amount += paymentList.amount;
        }
        // The verified part is the payment capped in magnitude by the receivables. E.g.
        // receivables 1649 and payment 1000 give verified 1000 and unverified 0; a payment of 2000
        // gives verified 1649 and unverified 351.
        if (Math.abs(pr.amount) <= Math.abs(pr.debtTotal)) {
            pr.verified = pr.amount;
        } else {
            pr.verified = pr.debtTotal;
        }
        pr.unverified = pr.amount - pr.verified;
        pr.orderList = new ArrayList<>();
        PaymentRecord.OrderList ol = new PaymentRecord.OrderList();
        ol.orderNo = param.wxTransactionId;
        ol.verified = pr.verified;
        ol.amount = debtTotal;
        ol.time = param.finishTime;
        pr.orderList.add(ol);

        newOrderParam.paymentRecord.add(pr);

        newOrderParam.mchId = subShopInfo.mch_id;
        newOrderParam.orderType = CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue();
        // Status follows the unverified rest. 0 means WrittenOff, including a payment of 0. Equal
        // to the whole payment means NotWriteOff, e.g. receivables 0 and payment 1000 give
        // verified 0. Anything else means PartialWriteOff.
        if (pr.unverified == 0) {
            newOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (pr.unverified == pr.amount) {
            newOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            newOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }
        newOrderParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Payable.getValue();
        newOrderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(userId);
        newOrderParam.customerInfo = new CustomerInfo();


        // Customer id, phone and address are copied only for customers with a prize id; the
        // nickname and a timestamp are always set.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            newOrderParam.customerInfo.uid = consumptionDetail.getUid();
            newOrderParam.customerInfo.telephone1 = consumptionDetail.getMobile();
            newOrderParam.customerInfo.address1 = consumptionDetail.remark;
        }
        newOrderParam.customerInfo.nickname = consumptionDetail.getUsername();
        newOrderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        newOrderParam.finishTime = param.finishTime;
        newOrderParam.wxCouponUse = true;
        return newOrderParam;
    }

    /**
     * Disables the button and queues the new order, then the optional payment order, then an
     * optional status change from billingRecord.modifyParam, then the optional price update, all
     * as LocalActions. LocalTodo then processes them before the detail screen opens.
     */
    private void submitNew(final boolean doCheckout, final View v) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        v.setEnabled(false);
        String hintText = getString(R.string.hint_submitting);
        showEmptyMessage(hintText);

        // Built on the calling thread before the Rx chain, because buildCreateOrderParam reads the
        // note EditText.
        DCreateOrderMchMixParam param = buildCreateOrderParam();

        addDisposable(
            ApiCompose.create(() -> {
                List<Object> list = new ArrayList<>();
                DCreateOrderMchMixCIParam cp = new DCreateOrderMchMixCIParam(param);
                list.add(cp);

                // The payment order is built from the finished create param, whose receivables,
                // received amount, transaction id and finish time it reads.
                if (doCheckout) {
                    String userId = PlatformPreference.INSTANCE.getUserId();
                    DCreateOrderMchMixParam p = buildPaymentParam(param, userId);
                    DCreateOrderMchMixCIParam pc = new DCreateOrderMchMixCIParam(p);
                    list.add(pc);
                }

                OrderStatusModifyParam modifyParam = billingRecord.modifyParam;
                // The status change is added only when the record carries one; the aid and
                // merchant id are filled in here from the current screen state.
                if (modifyParam != null) {
                    OrderStatusModifyCIParam op = new OrderStatusModifyCIParam(modifyParam);
                    op.aid = aid;
                    op.mchId = String.valueOf(mchId);
                    list.add(op);
                }

                // Reads the stored preference, which the auto-update checkbox writes through.
                if (CachePreference.INSTANCE.getAutoUpdateGoodsInPrice(true)) {
                    MchCreateParam p = buildMchCreateParam(param.itemNote);
                    MchUpdateCIParam mp = new MchUpdateCIParam(p);
                    mp.mchId = subShopInfo.mch_id;
                    list.add(mp);
                }
                return list;
            })
                .flatMap(list -> {
                    // As in submitEdit, the limit check counts goods lines, and only an error from
                    // it stops the submission.
                    int limitSize = param.itemNote.size();
                    return SalesOrderHelper.checkOrderLimitAsync(
                        GoodsInCheckoutActivity.this,
                        activityBrief, mchId, limitSize)
                        .map(aBoolean -> list);
                })
                .map(list -> {
                    String setTag = GoodsInCheckoutActivity.class.getSimpleName();
                    String userBeanId = PlatformPreference.INSTANCE.getUserId();
                    List<LocalAction> actionList = LocalAction.getActionList(setTag, userBeanId, (List<CIParam<?>>) (List<?>) list);
                    DaoHelper.getInstance().saveLocalActions(actionList);
                    return actionList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<?>>() {

                               @Override
                               public void accept(List<?> actions) {
                                   dismissPauseDialog();
                                   LocalTodo.loadAndCheckout(GoodsInCheckoutActivity.this, hintText, () -> {
                                       List<OrderGoodsPriceItem> itemList = OrderDisplayHelper.buildPurchasePriceItems(activityBrief.getAid(),
                                           String.valueOf(subShopInfo.mch_id), param.itemNote, consumptionDetail.getPrizeId());
                                       DaoHelper.getInstance().saveOrderGoodsPriceItems(itemList);
                                       GoodsInOrderDetailActivity.startClearTop(GoodsInCheckoutActivity.this);
                                   });
                               }
                           },
                    new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) {
                            // Re-enables the button so the user can retry; the actions are saved
                            // only after the limit check passes, so an error before that leaves
                            // nothing queued.
                            v.setEnabled(true);
                            dismissPauseDialog();

                            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showErrorWithTag(self(), getString(R.string.hint_checkout_failure), throwable);
                            }
                        }
                    }));
    }

    /**
     * Turns each goods line into an update GoodsItem keyed by gid. The purchase price is
     * p_discount multiplied by 100 and rounded up per the line's unit by roundWeightUp. Both
     * builders set p_discount from priceAfterLoss on every line.
     */
    private MchCreateParam buildMchCreateParam(List<ItemNote> list) {

        MchCreateParam param = new MchCreateParam();

        param.mch_goods = new ArrayList<>();

        for (ItemNote itemNote : list) {
            GoodsItem item = buildGoodsItem(
                Integer.valueOf((int) OrderDisplayHelper.roundWeightUp(itemNote.unit, MathUtils.multiply2(itemNote.getP_discount().doubleValue(), 100d))),
                itemNote.gid,
                GoodsItem.OP_TYPE_UPDATE);
            param.mch_goods.add(item);
        }

        return param;
    }

    /**
     * pPrice is the given price as a double, and expireTime is the current time in whole seconds,
     * as a string.
     */
    private GoodsItem buildGoodsItem(Integer price, Integer mid, int type) {
        GoodsItem item = new GoodsItem();
        item.mid = mid;
        item.op_type = type;
        item.pPrice = (double) price.intValue();
        item.expireTime =  String.valueOf((System.currentTimeMillis() / 1000l));
        return item;
    }

    /**
     * Builds the new goods-in order. Amounts are in cents; goods lines come from billingRecord;
     * debt, received and credit totals come from the screen fields and consumptionDetail.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam() {
        String userId = PlatformPreference.INSTANCE.getUserId();
        // Unpaid rest in cents, truncated: total 16.49 and paid 10 give 649.
        int debt = (int) MathUtils.multiply2(MathUtils.subtract2(totalPrice, discountValue()), 100d);

        String yi = PlatformPreference.INSTANCE.getClerkType();
        String desc = noteEdit.getText().toString();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();

        param.price = MathUtils.multiply2(totalPrice, 100d);

        param.note = desc;

        int creditUsed = 0;
        // A customer uid sets note1 and the credit already used, truncated to an int; with no uid
        // the credit stays 0.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
            creditUsed = (int) consumptionDetail.getMoney();
        }

        // The clerk type decides note2: "shopkeeper" gets the fixed "1001", "clerk" gets
        // name/employeeId, and any other value leaves it unset.
        if (yi.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (yi.equals("clerk")) {
            AccountItem ai = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = ai.name + '/' + ai.employeeId;
        }

        param.name = consumptionDetail.getUsername();

        // Without a customer uid the order is attributed to the logged-in user's id.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }

        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }

        param.aid = activityBrief.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(userId);
        param.paytype = payType;

        param.itemNote = new ArrayList<>();

        // optionMaps merges crate options by name across all goods lines, summing their numbers
        // into dstTboxList, while each line's tboxList keeps that line's own options.
        List<CrateOption> dstTboxList = new ArrayList<>();
        ArrayMap<String, CrateOption> optionMaps = new ArrayMap<>();

        List<BillingRecord.BillingGoodRecord> recordList = billingRecord.billingGoodRecord;
        if (recordList != null) {
            for (BillingRecord.BillingGoodRecord goodRecord : recordList) {
                int count = OrderDisplayHelper.toUnitWeightInt(goodRecord.unit, goodRecord.getPurchaseAmountSimple());
                // Lines whose purchase amount converts to 0 in their unit are left out of the new
                // order.
                if (count == 0) {
                    continue;
                }

                int net = OrderDisplayHelper.toUnitWeightInt(goodRecord.unit, goodRecord.getNetWeightSimple());

                ItemNote itemNote = new ItemNote();

                itemNote.name = goodRecord.goodsName;
                itemNote.type = goodRecord.measurementType;
                itemNote.count = count;
                itemNote.net = net;
                itemNote.wastage = OrderDisplayHelper.toUnitWeightInt(goodRecord.unit, goodRecord.getLossWeightSimple());

                // Crate count, price, summary and weight are filled only for weighed goods.
                if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodRecord.measurementType)) {
                    itemNote.tbox = OrderDisplayHelper.sumCrateNumbers(goodRecord.crateOptionList);
                    itemNote.tboxPrice = OrderDisplayHelper.sumCratePrice(goodRecord.crateOptionList);
                    itemNote.tboxNote = OrderDisplayHelper.buildCrateOptionSummary(GoodsInCheckoutActivity.this, goodRecord.crateOptionList);
                    itemNote.tboxWeight = OrderDisplayHelper.sumCrateWeight(goodRecord.crateOptionList);
                }

                itemNote.factor = goodRecord.factor;
                itemNote.subMtbp = goodRecord.subMtbp;
                itemNote.note = goodRecord.note;

                List<CrateOption> tboxList = new ArrayList<>();

                List<CrateOption> goodTboxList = goodRecord.crateOptionList;
                if (goodTboxList != null) {
                    for (CrateOption option : goodTboxList) {
                        // Any non-zero crate number counts here, negative ones included.
                        if (Math.abs(option.getNumberX()) > 0) {
                            CrateOption fit = optionMaps.get(option.name);
                            if (fit == null) {
                                fit = new CrateOption();
                                CrateOption.copyExceptNumber(fit, option);
                                optionMaps.put(option.name, fit);
                                dstTboxList.add(fit);
                            }
                            fit.number = fit.getNumberX() + option.getNumberX();

                            tboxList.add(option);
                        }
                    }
                }

                // sumMoney, normalPrice and priceAfterLoss are cent amounts copied as doubles;
                // sort keeps the time each line was billed.
                itemNote.price = (double) goodRecord.sumMoney;

                itemNote.uprice = (double) goodRecord.normalPrice;
                itemNote.p_discount = (double) goodRecord.priceAfterLoss;
                itemNote.hs_code = goodRecord.hs_code;
                itemNote.specification = goodRecord.specification;
                itemNote.unit = goodRecord.unit;
                itemNote.gid = goodRecord.gid;
                itemNote.sort = goodRecord.billingGoodsTime;

                itemNote.tboxList = tboxList;

                param.itemNote.add(itemNote);
            }
        }

        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue();
        // Status depends on the unpaid rest: a full payment gives debt 0 and ReceivedPayment,
        // anything else gives UnReceivedPayment.
        if (debt == 0) {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        param.tag = CreateOrderMinusMchParam.HairyBirdTradeType.NormalGoodsInOrder.getValue();
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        param.itemSend = new ArrayList<>();

        // itemSend is a fixed set of named cent amounts, which buildPaymentParam reads back by
        // name. E.g. price 1649, paid 10 and credit 200 give receivables 1649, received 1000, debt
        // 649 and debtTotal 849; deposit, benefit, crate and return amounts are 0.
        ItemSend depositSend = new ItemSend();
        depositSend.name = ItemSend.deposit;
        depositSend.price = 0;
        param.itemSend.add(depositSend);
        ItemSend also = new ItemSend();
        also.name = ItemSend.receivables;
        also.price = (int) Math.floor(param.price);
        param.itemSend.add(also);
        ItemSend creditSend = new ItemSend();
        creditSend.name = ItemSend.debt;
        creditSend.price = debt;
        param.itemSend.add(creditSend);
        ItemSend received = new ItemSend();
        received.name = ItemSend.received;
        received.price = (int) Math.floor(MathUtils.multiply2(discountValue(), 100d));
        param.itemSend.add(received);
        ItemSend benefit = new ItemSend();
        benefit.name = ItemSend.benefit;
        benefit.price = 0;
        param.itemSend.add(benefit);
        ItemSend creditUsedSend = new ItemSend();
        creditUsedSend.name = ItemSend.creditUsed;
        creditUsedSend.price = creditUsed;
        param.itemSend.add(creditUsedSend);
        ItemSend debtTotal = new ItemSend();
        debtTotal.name = ItemSend.debtTotal;
        debtTotal.price = creditUsed + debt;
        param.itemSend.add(debtTotal);
        ItemSend tboxAmount = new ItemSend();
        tboxAmount.name = ItemSend.tboxAmount;
        tboxAmount.price = 0;
        param.itemSend.add(tboxAmount);
        ItemSend returnAmount = new ItemSend();
        returnAmount.name = ItemSend.returnText;
        returnAmount.price = 0;
        param.itemSend.add(returnAmount);

        // The order's pidMoney is the debt negated, e.g. 649 becomes -649.0.
        param.pidMoney = (float) (debt * -1);

        param.customerInfo = new CustomerInfo();

        // Formats the customer's used credit as two decimals rounded down, e.g. 1500 cents gives
        // "15.00", so note1 reads "15.00元".
        DecimalFormat format = new DecimalFormat("###0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        String creditUsedConvert = format.format(consumptionDetail.getCreditUsed() / 100d);

        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.customerInfo.uid = consumptionDetail.getUid();
            param.customerInfo.telephone1 = consumptionDetail.getMobile();
            param.customerInfo.address1 = consumptionDetail.remark;
        }
        param.customerInfo.nickname = consumptionDetail.getUsername();
        param.customerInfo.note1 = creditUsedConvert + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        // The next payment date is derived from the customer data and the chosen order time.
        DeliveryTime dt = new DeliveryTime(Long.valueOf(OrderDisplayHelper.nextPaymentTime(consumptionDetail, orderTime)));
        param.deliveryTime = dt;
        param.finishTime = orderTime;

        return param;
    }

    /**
     * Builds the modify param for the existing order in billingRecord.orderRecordSimple, which is
     * dereferenced without a check and so must be present. The goods lines and itemSend are built
     * much as in buildCreateOrderParam. The stock list holds the per-goods change against the
     * original order.
     */
    private EOrderModifyMchMixParam buildEditOrderParam() {
        // Unpaid rest in cents, truncated: total 16.49 and paid 10 give 649.
        int pidMoney = (int) MathUtils.multiply2(MathUtils.subtract2(totalPrice, discountValue()), 100d);

        int creditUsed = 0;
        // Edit mode reuses the credit stored on the original order; otherwise the customer's
        // current amount is used, truncated to an int.
        if (billingRecord.orderEditMode) {
            creditUsed = billingRecord.orderRecordSimple.creditUsed;
        } else {
            creditUsed = (int) consumptionDetail.getMoney();
        }

        String desc = noteEdit.getText().toString();
        String userId = PlatformPreference.INSTANCE.getUserId();

        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        // uid, aid and order id come from the original order so the server updates that order
        // rather than creating one.
        param.uid = billingRecord.orderRecordSimple.uid;
        param.aid = billingRecord.orderRecordSimple.aid;
        param.order_id = billingRecord.orderRecordSimple.order_id;

        param.price = MathUtils.multiply2(totalPrice, 100d);

        param.note = desc;

        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);

        param.paytype = payType;
        param.itemNote = new ArrayList<>();

        List<CrateOption> dstTboxList = new ArrayList<>();
        ArrayMap<String, CrateOption> optionMaps = new ArrayMap<>();

        List<BillingRecord.BillingGoodRecord> recordList = billingRecord.billingGoodRecord;
        if (recordList != null) {
            for (BillingRecord.BillingGoodRecord goodRecord : recordList) {
                // Unlike the create builder, lines with a count of 0 are kept, so every goods line
                // of the record is sent.
                int count = OrderDisplayHelper.toUnitWeightInt(goodRecord.unit, goodRecord.getPurchaseAmountSimple());
                int net = OrderDisplayHelper.toUnitWeightInt(goodRecord.unit, goodRecord.getNetWeightSimple());

                ItemNote itemNote = new ItemNote();

                itemNote.name = goodRecord.goodsName;
                itemNote.type = goodRecord.measurementType;
                itemNote.count = count;
                itemNote.net = net;
                itemNote.wastage = OrderDisplayHelper.toUnitWeightInt(goodRecord.unit, goodRecord.getLossWeightSimple());

                if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodRecord.measurementType)) {
                    itemNote.tbox = OrderDisplayHelper.sumCrateNumbers(goodRecord.crateOptionList);
                    itemNote.tboxPrice = OrderDisplayHelper.sumCratePrice(goodRecord.crateOptionList);
                    itemNote.tboxNote = OrderDisplayHelper.buildCrateOptionSummary(GoodsInCheckoutActivity.this, goodRecord.crateOptionList);
                    itemNote.tboxWeight = OrderDisplayHelper.sumCrateWeight(goodRecord.crateOptionList);
                }

                itemNote.factor = goodRecord.factor;
                itemNote.subMtbp = goodRecord.subMtbp;
                itemNote.note = goodRecord.note;

                List<CrateOption> tboxList = new ArrayList<>();

                List<CrateOption> goodTboxList = goodRecord.crateOptionList;
                if (goodTboxList != null) {
                    for (CrateOption option : goodTboxList) {
                        // Only positive crate numbers are kept here.
                        if (option.getNumberX() > 0) {
                            CrateOption fit = optionMaps.get(option.name);
                            if (fit == null) {
                                fit = new CrateOption();
                                CrateOption.copyExceptNumber(fit, option);
                                optionMaps.put(option.name, fit);
                                dstTboxList.add(fit);
                            }
                            fit.number = fit.getNumberX() + option.getNumberX();

                            tboxList.add(option);
                        }
                    }
                }

                itemNote.price = (double) goodRecord.sumMoney;

                itemNote.uprice = (double) goodRecord.normalPrice;
                itemNote.p_discount = (double) goodRecord.priceAfterLoss;
                itemNote.hs_code = goodRecord.hs_code;
                itemNote.specification = goodRecord.specification;
                itemNote.unit = goodRecord.unit;
                itemNote.gid = goodRecord.gid;
                itemNote.sort = goodRecord.billingGoodsTime;

                itemNote.tboxList = tboxList;

                param.itemNote.add(itemNote);
            }
        }

        param.orderType = CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue();
        // Status depends on the new unpaid rest: 0 gives ReceivedPayment, anything else
        // UnReceivedPayment.
        if (pidMoney == 0) {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        // The edit is tagged AlreadyOutStock, not the goods-in trade type that the create builder
        // uses.
        param.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();

        param.itemSend = new ArrayList<>();

        ItemSend depositSend = new ItemSend();
        depositSend.name = ItemSend.deposit;
        depositSend.price = 0;
        param.itemSend.add(depositSend);
        ItemSend also = new ItemSend();
        also.name = ItemSend.receivables;
        also.price = (int) Math.floor(param.price);
        param.itemSend.add(also);
        ItemSend creditSend = new ItemSend();
        creditSend.name = ItemSend.debt;
        creditSend.price = pidMoney;
        param.itemSend.add(creditSend);
        ItemSend received = new ItemSend();
        received.name = ItemSend.received;
        received.price = (int) Math.floor(MathUtils.multiply2(discountValue(), 100d));
        param.itemSend.add(received);
        ItemSend benefit = new ItemSend();
        benefit.name = ItemSend.benefit;
        benefit.price = 0;
        param.itemSend.add(benefit);
        ItemSend creditUsedSend = new ItemSend();
        creditUsedSend.name = ItemSend.creditUsed;
        creditUsedSend.price = creditUsed;
        param.itemSend.add(creditUsedSend);
        ItemSend debtTotal = new ItemSend();
        debtTotal.name = ItemSend.debtTotal;
        // debtTotal is the credit used plus the new unpaid rest, e.g. 200 + 649 = 849.
        debtTotal.price = creditUsed + pidMoney;
        param.itemSend.add(debtTotal);
        ItemSend tboxAmount = new ItemSend();
        tboxAmount.name = ItemSend.tboxAmount;
        tboxAmount.price = 0;
        param.itemSend.add(tboxAmount);
        ItemSend returnAmount = new ItemSend();
        returnAmount.name = ItemSend.returnText;
        returnAmount.price = 0;
        param.itemSend.add(returnAmount);

        param.customerInfo = new CustomerInfo();

        DecimalFormat format = new DecimalFormat("###0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        String creditUsedConvert = format.format(consumptionDetail.getCreditUsed() / 100d);

        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.customerInfo.uid = consumptionDetail.getUid();
            param.customerInfo.telephone1 = consumptionDetail.getMobile();
            param.customerInfo.address1 = consumptionDetail.remark;
        }
        param.customerInfo.nickname = consumptionDetail.getUsername();
        param.customerInfo.note1 = creditUsedConvert + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        DeliveryTime dt = new DeliveryTime(Long.valueOf(OrderDisplayHelper.nextPaymentTime(consumptionDetail, orderTime)));
        param.deliveryTime = dt;
        param.finishTime = orderTime;
        // pidMoney is the change in debt, negated: original debt 1000 and new rest 649 give -(649
        // - 1000) = 351.
        param.pidMoney = (float) -(pidMoney - billingRecord.orderRecordSimple.debt);

        // Stock change per goods: new quantities minus those of the original order
        ArrayMap<Integer, GoodsAddMinusParam.MidNumParam> midNumParamMap = new ArrayMap<>();
        // First pass: one entry per gid holding the new net amount; if a gid appears twice, the
        // later line overwrites the earlier one instead of adding to it.
        for (ItemNote itemNote : param.itemNote) {
            GoodsAddMinusParam.MidNumParam p = midNumParamMap.get(itemNote.gid);
            if (p == null) {
                p = new GoodsAddMinusParam.MidNumParam();
                midNumParamMap.put(itemNote.gid, p);
            }

            p.mid = itemNote.gid;
            p.name = itemNote.name;
            p.amount = itemNote.price;
            p.num = itemNote.net;
            p.gift = 0;
            if (itemNote.uprice != null) {
                p.price = itemNote.uprice.intValue();
            } else {
                p.price = 0;
            }
        }
        // Second pass subtracts the original net per gid. New 8 and original 5 give 3. Goods
        // removed from the order get a new entry, e.g. original 5 gives -5.
        for (ItemNote itemNote : billingRecord.orderRecordSimple.itemNote) {
            GoodsAddMinusParam.MidNumParam p = midNumParamMap.get(itemNote.gid);
            if (p == null) {
                p = new GoodsAddMinusParam.MidNumParam();
                p.mid = itemNote.gid;
                p.name = itemNote.name;
                p.amount = itemNote.price;
                p.gift = 0;
                if (itemNote.uprice != null) {
                    p.price = itemNote.uprice.intValue();
                } else {
                    p.price = 0;
                }
                midNumParamMap.put(itemNote.gid, p);
            }
            p.num = p.getNum() - itemNote.getNetX();
        }
        // Iterates in ArrayMap order, which is sorted by key hash; for Integer gids that is
        // ascending numeric order, not the order of the lines.
        param.goodsStocked = new ArrayList<>();
        for (Map.Entry<Integer, GoodsAddMinusParam.MidNumParam> entry : midNumParamMap.entrySet()) {
            param.goodsStocked.add(entry.getValue());
        }
        // True only when something was paid, the same test onClick uses for doCheckout.
        param.wxCouponUse = (int) (discountValue() * 100) != 0;
        return param;
    }

    /**
     * Builds the payment order for an edited order. The amount is the paid value in cents,
     * truncated, measured against the original order's debt. The order link carries the original
     * number, receivables and finish time. Each of these reads is guarded by a null check on
     * orderRecordSimple.
     */
    private CreateOrderMchMixParam buildCreateFromEdit(EOrderModifyMchMixParam param, String userId) {
        double discountMoney = discountValue();
        int debt = 0;
        int also = 0;
        if (billingRecord.orderRecordSimple != null) {
            debt += billingRecord.orderRecordSimple.debt;
            also += billingRecord.orderRecordSimple.receivables;
        }

        String yi = PlatformPreference.INSTANCE.getClerkType();

        CreateOrderMchMixParam newOrderParam = new CreateOrderMchMixParam();

        newOrderParam.price = 0.0;

        if (billingRecord.orderRecordSimple != null) {
            newOrderParam.note1 = billingRecord.orderRecordSimple.note1;
        }

        if (yi.equals("shopkeeper")) {
            newOrderParam.note2 = "1001";
        } else if (yi.equals("clerk")) {
            AccountItem ai = PlatformPreference.INSTANCE.getAccountLoginItem();
            newOrderParam.note2 = ai.name + '/' + ai.employeeId;
        }

        if (billingRecord.orderRecordSimple != null) {
            newOrderParam.name = billingRecord.orderRecordSimple.name;
            newOrderParam.uid = billingRecord.orderRecordSimple.uid;
            newOrderParam.pid = billingRecord.orderRecordSimple.pid;
            newOrderParam.aid = billingRecord.orderRecordSimple.aid;
        }

        newOrderParam.calcTimeAndSign(this);
        newOrderParam.paymentRecord = new ArrayList<>();
        PaymentRecord pr = new PaymentRecord();
        pr.paymentList = new ArrayList<>();
        pr.payacccount = IdUtils.generateFormattedId(userId, 3);
        pr.paytype = param.paytype.longValue();
        PaymentRecord.PaymentList pl = new PaymentRecord.PaymentList();
        pl.amount = (int) MathUtils.multiply2(discountMoney, 100d);
        pl.paytype = param.paytype;
        pr.paymentList.add(pl);
        pr.debtTotal = debt;

        for (PaymentRecord.PaymentList paymentList : pr.paymentList) {
            pr.amount += paymentList.amount;
        }
        // The verified part is the payment capped by the original debt. Debt 1649 and payment 1000
        // give verified 1000, unverified 0 and WrittenOff. With no original record the debt is 0,
        // so verified is 0, unverified equals the payment and the status is NotWriteOff.
        if (Math.abs(pr.amount) <= Math.abs(pr.debtTotal)) {
            pr.verified = pr.amount;
        } else {
            pr.verified = pr.debtTotal;
        }
        pr.unverified = pr.amount - pr.verified;
        pr.orderList = new ArrayList<>();
        PaymentRecord.OrderList ol = new PaymentRecord.OrderList();

        if (billingRecord.orderRecordSimple != null) {
            ol.orderNo = billingRecord.orderRecordSimple.orderNo;
        }
        ol.verified = pr.verified;
        ol.amount = also;

        if (billingRecord.orderRecordSimple != null) {
            ol.time = billingRecord.orderRecordSimple.finishTime;
        }
        pr.orderList.add(ol);

        newOrderParam.paymentRecord.add(pr);

        newOrderParam.mchId = subShopInfo.mch_id;
        newOrderParam.orderType = CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue();
        if (pr.unverified == 0) {
            newOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue();
        } else if (pr.unverified == pr.amount) {
            newOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.NotWriteOff.getValue();
        } else {
            newOrderParam.orderStatus = CreateOrderMinusMchParam.WriteOffStatus.PartialWriteOff.getValue();
        }

        newOrderParam.tag = CreateOrderMinusMchParam.PaymentTradeType.Receivable.getValue();
        newOrderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(userId);
        if (billingRecord.orderRecordSimple != null) {
            // The original order's CustomerInfo object is shared, not copied, so setting note2
            // below also changes it on orderRecordSimple.
            newOrderParam.customerInfo = billingRecord.orderRecordSimple.customerInfo;
        }
        if (newOrderParam.customerInfo == null) {
            newOrderParam.customerInfo = new CustomerInfo();
        }
        newOrderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // Unlike the create path, the payment time is now rather than the chosen orderTime.
        newOrderParam.finishTime = DateUtils.getCurrentTime();

        newOrderParam.wxCouponUse = true;

        return newOrderParam;
    }

    /**
     * Shows the numeric dialog with the current amount and an upper limit, and hands its Integer
     * result to consumer.
     */
    private void showInputDialog(String title, Double amount, Double limitMax, Consumer<Integer> consumer) {
        NumberInputDialog dialog = NumberInputDialog.newInstance(title, amount, limitMax);
        dialog.setResultCallback(consumer);
        dialog.show(getSupportFragmentManager(), NumberInputDialog.TAG);
    }

    private TimePickerView buildDatePicker(Calendar s, Calendar e) {


        // The selection is stored as whole seconds and shown at once; the order params read
        // orderTime only at submit time.
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date, View v) {
                orderTime = date.getTime() / 1000;
                dateText.setText(DateUtils.format(dateFormat, orderTime));
            }
        });

        // The flags pick year, month, day, hour and minute and leave out seconds, matching the
        // minute-level dateFormat.
        builder.setType(new boolean[]{true, true, true, true, true, false})
            .setSubmitColor(Color.rgb(68, 217, 167))
            .setCancelColor(Color.rgb(68, 217, 167))
            .setRangDate(s, e)
            .isDialog(true);

        TimePickerView pickerView = builder.build();

        // A dialog exists only in dialog mode; its container is stretched to full width and pinned
        // to the bottom like a sheet.
        final Dialog dialog = pickerView.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            // The window may be null, so the animation and bottom gravity are applied only when it
            // exists.
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_dialog_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }

        return pickerView;
    }
}
