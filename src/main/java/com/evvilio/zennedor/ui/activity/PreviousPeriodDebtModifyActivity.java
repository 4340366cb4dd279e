/*
 * Edits the previous-period debt amount (上期欠款) stored in an existing order's itemSend list.
 * onCreate reads a PageParam holding the consumption detail and order record, binds views, and
 * then parseItemSend pulls the creditUsed, received and debt values out of the order and shows
 * them. Each edit of the amount recomputes the total as entered amount plus stored debt, and
 * submit is enabled only while the amount differs from the original. On confirmation submitModify
 * builds an EOrderModifyMchMixParam via buildModifyParam, saves it as local actions through
 * DaoHelper, and then calls LocalTodo.loadAndCheckout with a PreviousDebtModifySyncRunnable.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.common.DecimalInputFilter;
import app.ui.dialog.ConfirmDialog;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 卡储 上期欠款
public class PreviousPeriodDebtModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All amounts here are ints in hundredths of a yuan, matching the ×100 conversion in the
     * amount watcher; originalAmount is the creditUsed item read from the order and serves as the
     * baseline for the submit button.
     */
    private int originalAmount = 0; // 原有借款
    /**
     * Updated on every edit of the amount field; parseItemSend starts it equal to originalAmount.
     */
    private int inputAmount = 0; // 新输入的一批账款
    /**
     * Recomputed by the watcher, e.g. input 5000 with debtAmount 2000 gives 7000, which is shown
     * as the total and sent as debtTotal.
     */
    private int totalAmount = 0; // inputAmount + debtAmount
    private int receivedAmount = 0; // 已经支付的上期一批
    /**
     * Read from the order's debt item and fixed while editing, so only inputAmount moves the
     * total.
     */
    private int debtAmount = 0; // 上期一批

    /** 页面参数 */
    private PageParam pageParam;
    /** 储值会员卡 */
    private ActivityBrief activityBrief;
    /** 子门店数据 */
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    /**
     * Source of the itemSend values read on this page and of the identifiers copied into the
     * modify request.
     */
    private OrderRecord orderRecord;

    private TextView customerNameView;
    private TextView debtView;
    private View footerView;
    private TextView titleView;

    private EditText amountInput;

    private Button submitButton;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    private TextView totalView;
    private TextView receivedView;

//  ========================初始化========================//

    /** 更新提交按钮状态 */
    private void updateSubmitState() {
        // 金额未修改
        boolean amountZero = inputAmount == originalAmount;

        // Example: with original 5000, typing '50' gives 5000 and keeps submit disabled, while
        // '50.01' gives 5001 and enables it; typing the original value back disables it again.
        submitButton.setEnabled(!amountZero);
    }

    private void showInfo() {
        customerNameView.setText(consumptionDetail.getUsername());

        // Negates the stored money so it shows as a positive debt; magnitudes under 1 become 0
        // through the int cast, and the value goes to formatPaddedPercent as is.
        double money = Math.abs((int) consumptionDetail.getMoney()) > 0 ? - consumptionDetail.getMoney() : 0;
        String qianType = "欠款";
        String debtText = qianType + " "
                + NumberFormatUtils.formatPaddedPercent(money) + "元"
                + " | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
        debtView.setText(debtText);

        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true, 2)});

        // Setting the text fires the amount watcher registered in initViews, which computes
        // inputAmount and totalAmount and refreshes the total label and submit state; that is why
        // showInfo must run after initViews.
        amountInput.setText(NumberFormatUtils.formatPercent(originalAmount));

        receivedView.setText(NumberFormatUtils.formatPercent(receivedAmount) + "元");

    }

    /**
     * Scans the order's itemSend entries by name: a missing name leaves its field at 0, a null
     * list leaves all at 0, and a repeated name keeps the last value; inputAmount is reset to
     * originalAmount so the form starts unchanged.
     */
    private void parseItemSend(){
        if (orderRecord.getItemSend() != null){
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.creditUsed.equals(itemSend.name)){
                    originalAmount = itemSend.price;
                    inputAmount = originalAmount;
                }else if (ItemSend.received.equals(itemSend.name)){
                    receivedAmount = itemSend.price;
                }else if (ItemSend.debt.equals(itemSend.name)){
                    debtAmount = itemSend.price;
                }
            }
        }
        showInfo();
    }

    private void initViews() {
        customerNameView = findViewById(R.id.tv_customer_name);
        debtView = findViewById(R.id.tv_debt);
        footerView = findViewById(R.id.layout_footer);
        titleView = findViewById(R.id.tv_title);

        amountInput = findViewById(R.id.et_previous_debt);
        receivedView = findViewById(R.id.tv_outstanding_temp_number);
        totalView = findViewById(R.id.tv_debt_total);
        submitButton = findViewById(R.id.btn_submit);
        setDebouncedClickById(R.id.btn_submit, this::onClick);
        amountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Converts the text to hundredths with half-up rounding, e.g. '20.5' gives 2050,
                // and the total then adds debtAmount.
                double amountBig = ParseUtil.parseDoubleOrZero(amountInput.getText().toString());
                inputAmount = (int) MathUtils.roundHalfUp(MathUtils.multiply2(amountBig, 100.0), 0);
                totalAmount = inputAmount + debtAmount;
                totalView.setText(NumberFormatUtils.formatPercent(totalAmount) + "元");
                updateSubmitState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            /** 点击提交按钮 */
            case R.id.btn_submit:
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.txt_confirm_prepaid_accounts));
                confirmDialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // inputAmount and totalAmount are read at confirmation time; the
                            // edited inputAmount travels in submitModify's originalAmount slot and
                            // becomes the creditUsed item, while totalAmount becomes debtTotal.
                            Long mchId = subShopInfo.mch_id;
                            submitModify(PreviousPeriodDebtModifyActivity.this, activityBrief, mchId, orderRecord, inputAmount, totalAmount, v);
                        }
                    }
                });
                confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                break;
        }
    }

//    ========================生命周期========================//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_previous_debt_modify);

        // Reads the PageParam under key_page_param as written by start(); a missing param shows an
        // error and skips all view setup.
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (PageParam) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;
        orderRecord = pageParam.orderRecord;

        /** 初始化控件 */
        initViews();
        initExtra();
        // Runs after initViews so the amount watcher already exists when showInfo sets the amount
        // text.
        parseItemSend();
    }

    public static void start(Context context, PageParam param) {
        LocalIntent in = new LocalIntent(context, PreviousPeriodDebtModifyActivity.class);
        in.putLocal("key_page_param", param);
        context.startActivity(in);
    }

    /**
     * Static builder for the modify request: it copies uid, aid, pid, order id and mch id from the
     * order record, signs via calcTimeAndSign and derives cid from the logged-in user. Stored
     * itemSend values are carried forward, except creditUsed and debtTotal, which take the two
     * amount arguments, and one operation record is appended.
     */
    public static EOrderModifyMchMixParam buildModifyParam(BaseActivity activity, OrderRecord orderRecord, int originalAmount, int totalAmount) throws IllegalException {
        String userId = PlatformPreference.INSTANCE.getUserId();

        EOrderModifyMchMixParam mixParam = new EOrderModifyMchMixParam();
        mixParam.uid = orderRecord.uid;
        mixParam.aid = orderRecord.aid;
        mixParam.pid = orderRecord.pid;
        mixParam.order_id = orderRecord.orderId;
        mixParam.mch_id = orderRecord.mchId;

        mixParam.calcTimeAndSign(activity);
        mixParam.cid = mixParam.calCid(userId);

        int receivables = 0;
        int debt = 0;
        int received = 0;
        // Null rather than 0 marks an absent receivedNow item, so it is re-sent only when the
        // order had one; the other items default to 0 and are always sent.
        Integer receivedNow = null;
        int deposit = 0;
        int benefit = 0;

        int tboxAmount = 0;
        int grossMargin = 0;

        // Only the eight names tested here are read; entries with other names, including any
        // stored creditUsed or debtTotal, are not copied into the new list.
        if (orderRecord.getItemSend() != null) {
            for (ItemSend item : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(item.name)) {
                    receivables = item.price;
                } else if (ItemSend.debt.equals(item.name)) {
                    debt = item.price;
                } else if (ItemSend.received.equals(item.name)) {
                    received = item.price;
                } else if (ItemSend.receivedNow.equals(item.name)) {
                    receivedNow = item.price;
                } else if (ItemSend.deposit.equals(item.name)) {
                    deposit = item.price;
                } else if (ItemSend.benefit.equals(item.name)) {
                    benefit = item.price;
                } else if (ItemSend.tboxAmount.equals(item.name)) {
                    tboxAmount = item.price;
                } else if (ItemSend.grossMargin.equals(item.name)) {
                    grossMargin = item.price;
                }
            }
        }

        // Rebuilds the list in a fixed order with nine or ten entries, depending on whether
        // receivedNow was present.
        mixParam.itemSend = new ArrayList<>();
        mixParam.itemSend.add(new ItemSend(ItemSend.receivables, receivables));
        mixParam.itemSend.add(new ItemSend(ItemSend.debt, debt));
        mixParam.itemSend.add(new ItemSend(ItemSend.received, received));
        if (receivedNow != null) {
            mixParam.itemSend.add(new ItemSend(ItemSend.receivedNow, receivedNow));
        }
        mixParam.itemSend.add(new ItemSend(ItemSend.deposit, deposit));
        mixParam.itemSend.add(new ItemSend(ItemSend.benefit, benefit));
        mixParam.itemSend.add(new ItemSend(ItemSend.creditUsed, originalAmount));
        mixParam.itemSend.add(new ItemSend(ItemSend.debtTotal, totalAmount));
        //tbox金额
        mixParam.itemSend.add(new ItemSend(ItemSend.tboxAmount, tboxAmount));
        //毛利
        mixParam.itemSend.add(new ItemSend(ItemSend.grossMargin, grossMargin));

        mixParam.record_data = new ArrayList<>();
        OrderRecordData data = new OrderRecordData();
        // userId must be a numeric string, since Long.parseLong throws NumberFormatException
        // otherwise.
        data.operator = Long.parseLong(userId);
        data.type = OrderModifyMchParam.RecordModifyType.ModifyPreviousPeriodDebt.getValue();
        data.time = String.valueOf(DateUtils.getCurrentTime());
        // Logs the change as a ModifyPreviousPeriodDebt entry stamped with the current time, with
        // both amount fields set to 0.
        data.op_type = OrderRecordData.OP_TYPE_ADD;
        data.amount = 0;
        data.amount1 = 0;
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // Shopkeepers are recorded with the lend_card string and their user id, clerks with their
        // login name and employee id; when neither case matches, note1 and note2 stay unset.
        if (clerkType.equals("shopkeeper")){
            data.note1 = activity.getString(R.string.lend_card);
            data.note2 = PlatformPreference.INSTANCE.getUserId();
        }else if (clerkType.equals("clerk") && accountItem != null){
            data.note1 = accountItem.name;
            data.note2 = accountItem.employeeId;
        }
        mixParam.record_data.add(data);

        return mixParam;
    }

//region 提交订单
    /**
     * 提交订单 (修改上期欠款一批)
     * */
    public void submitModify(
            BaseActivity activity,
            ActivityBrief activityBrief,
            Long mchId,
            OrderRecord orderRecord,
            int originalAmount,
            int totalAmount,
            View submit) {

        String aid = activityBrief.getAid();
        String userId = PlatformPreference.INSTANCE.getUserId();

        // Submit stays disabled until the local save finishes or fails; both callbacks re-enable
        // it.
        submit.setEnabled(false);

        String actionName = getString(R.string.txt_previous_period_debt);

        String msgBlank = activity.getString(R.string.txt_wait_moment);
        activity.showEmptyMessage(msgBlank);

        {
            activity.addDisposable(
                    ApiCompose.create(() -> {
                        // The single modify param is wrapped as an EOrderModifyMchMixCIParam keyed
                        // by its order id, in a one-element input list.
                        List<CIParam<?>> input = new ArrayList<>();
                        {
                            EOrderModifyMchMixParam param = buildModifyParam(activity, orderRecord, originalAmount, totalAmount);
                            input.add(new EOrderModifyMchMixCIParam(param, param.order_id));
                        }

                        return input;
                    }).map(input -> {
                        // Converts the inputs into LocalAction entries tagged with this class name
                        // and the user id and persists them through DaoHelper; no network call is
                        // made in this chain.
                        List<LocalAction> actions = LocalAction.getActionList(
                                getSimpleClassName(),
                                userId,
                                input);

                        {
                            DaoHelper.getInstance().saveLocalActions(actions);
                        }

                        return actions;
                    })
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe((actions) -> {
                                        submit.setEnabled(true);

                                        activity.dismissPauseDialog();

                                        // After the save, LocalTodo.loadAndCheckout is handed a
                                        // PreviousDebtModifySyncRunnable carrying aid, mchId and
                                        // the action name.
                                        LocalTodo.loadAndCheckout(activity, msgBlank,
                                                new PreviousDebtModifySyncRunnable(this, aid, mchId, actionName));

                                    },
                                    (throwable) -> {
                                        submit.setEnabled(true);

                                        activity.dismissPauseDialog();

                                        // IllegalException and EmptyException show their own
                                        // message text; any other error goes through
                                        // ToastUtils.showError.
                                        if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                            ToastUtils.show(throwable.getMessage());
                                        } else {
                                            ToastUtils.showError(activity.self(), throwable);
                                        }
                                    })
            );
        }
    }
//endregion

    private void initExtra() {
    }
}
