/*
 * Lets the user choose how a consumption record is settled and saves that choice to the server:
 * immediately, monthly, weekly, or a chosen 1–10 days after issue. onCreate takes the
 * ConsumptionDetail handed over by start, builds the check boxes and the day labels, and then
 * restoreSelection checks the box that matches the record's current paymentDate. onCheckedChanged
 * keeps the four boxes mutually exclusive, label taps keep at most one day selected, and
 * updateSubmitEnabled decides whether confirm can be pressed. On confirm, buildCardUserParam turns
 * the checked box into a PaymentDate and submit sends it, writing it into the record only after
 * the server accepts it.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.ui.widget.OnlyCheckedCheckbox;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SelectableValueLabel;
import com.evvilio.zennedor.ui.adapter.SelectableLabelAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.util.DensityUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderSettlementMethodActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Key that start uses to put the ConsumptionDetail into a LocalIntent with putLocal and that
     * onCreate uses to read it back with getLocal.
     */
    public static final String EXTRA_CONSUMPTION_DETAIL_PARAM = "key_consumption_detail_param";

    private OnlyCheckedCheckbox       immediateCheckbox;
    private OnlyCheckedCheckbox       monthlyCheckbox;
    private OnlyCheckedCheckbox       weeklyCheckbox;
    private OnlyCheckedCheckbox       daysAfterCheckbox;
    private RecyclerView              daysList;

    private ActivityBrief memberCard;
    private SubShopInfo   subShopInfo;

    private TextView        confirmButton;
    private TextView        resetText;
    private View            headerView;
    /**
     * The record being edited, read in onCreate; it must be non-null because initDayList,
     * restoreSelection and submit all dereference it. Its paymentDate stays as received until a
     * submit succeeds, which is what lets reset return to it.
     */
    private ConsumptionDetail consumptionDetail;
    private List<SelectableValueLabel> dayLabels;
    private ListDataAdapter adapter;

    /**
     * Recomputes whether confirm can be pressed. The immediate, monthly and weekly choices need
     * nothing more, but days-after also needs a selected label, so checking that box alone leaves
     * confirm disabled until a day is tapped. buildCardUserParam depends on this, because it reads
     * the first selected label without checking that one exists.
     */
    private void updateSubmitEnabled() {
        boolean hasSelectedDay = false;
        List<Object> list = adapter.getItems();
        // The double cast reinterprets the adapter's List<Object>; it holds only
        // SelectableValueLabel items because initDayList registers and loads only that type.
        for (SelectableValueLabel obj : (List<SelectableValueLabel>) (List<?>) list) {
            SelectableValueLabel tag = obj;
            if (tag.selected) {
                hasSelectedDay = true;
            }
        }

        boolean enabled;

        enabled = immediateCheckbox.isChecked() ||
                     monthlyCheckbox.isChecked() ||
                     weeklyCheckbox.isChecked() ||
                     (daysAfterCheckbox.isChecked() && hasSelectedDay);

        confirmButton.setEnabled(enabled);
    }

    /**
     * Maps the checked box to a PaymentDate, tested in the order monthly, weekly, immediate,
     * days-after, so only the first checked box counts. Each branch clears the fields it does not
     * use. Monthly gives monthDay {1}, weekly gives weekDay {1}, immediate gives daysAfterIssued 0
     * with both arrays null, and days-after copies the selected label's value, so tapping 3 gives
     * daysAfterIssued 3. If no box is checked, the PaymentDate is returned as constructed.
     */
    private CardUserParam buildCardUserParam() {
        CardUserParam param = new CardUserParam();
        param.paymentDate = new ConsumptionDetail.PaymentDate();
        if (monthlyCheckbox.isChecked()) {
            //monthDay为1表示按月结算
            param.paymentDate.daysAfterIssued = 0;
            param.paymentDate.monthDay = new int[]{1};
            param.paymentDate.weekDay = null;
        } else if (weeklyCheckbox.isChecked()) {
            //weekDay为1表示按周结算
            param.paymentDate.daysAfterIssued = 0;
            param.paymentDate.monthDay = null;
            param.paymentDate.weekDay = new int[]{1};
        } else if (immediateCheckbox.isChecked()) {
            //发卡多久结算,也即立即结算
            param.paymentDate.daysAfterIssued = 0;
            param.paymentDate.monthDay = null;
            param.paymentDate.weekDay = null;
        } else if (daysAfterCheckbox.isChecked()) {
            //自选
            //找到选中的日期
            List<Object> list = adapter.getItems();
            List<SelectableValueLabel> targetList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SelectableValueLabel tag = (SelectableValueLabel) list.get(i);
                if (tag.selected) {
                    targetList.add(tag);
                }
            }
            SelectableValueLabel tag = targetList.get(0);
            param.paymentDate.daysAfterIssued = tag.value;

            param.paymentDate.monthDay = null;
            param.paymentDate.weekDay = null;
        }
        return param;
    }

    /**
     * Builds the 1–10 day picker in a flow layout and preselects the stored day. It must run after
     * consumptionDetail is set and before restoreSelection, which reads both the adapter and
     * daysList.
     */
    private void initDayList() {
        daysList = findViewById(R.id.recycler_view);
        int columnCount = 7;
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        // Spacing is derived from the screen width. For a 1080 px screen at a density where 32 dp
        // is 96 px, (1080 − 96×7) / 14 = 29 px. A narrow screen can make the result zero or
        // negative, so it falls back to 10 dp.
        int mItemChildViewWidth = (DensityUtils.getScreenWidth(this)-DensityUtils.dp2px(this, 32)*columnCount)/(columnCount * 2);
        if (mItemChildViewWidth <= 0) {
            mItemChildViewWidth = DensityUtils.dp2px(this, 10);
        }
        SpaceItemDecoration decoration = new SpaceItemDecoration(mItemChildViewWidth, mItemChildViewWidth, DensityUtils.dp2px(this, 30), 0);
        daysList.addItemDecoration(decoration);
        daysList.setLayoutManager(flowLayoutManager);
        adapter = new ListDataAdapter();
        // The label adapter is given this activity's onClick, so the item clicks it forwards reach
        // the R.id.label case there.
        adapter.register(SelectableValueLabel.class, new SelectableLabelAdapter(OrderSettlementMethodActivity.this::onClick));
        daysList.setAdapter(adapter);

        //固定1-10天
        dayLabels = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            SelectableValueLabel valueLabel = new SelectableValueLabel(i, String.valueOf(i));
            // Only a positive daysAfterIssued preselects a label; with 0, or with no paymentDate,
            // every label starts unselected.
            if (consumptionDetail.paymentDate != null&&consumptionDetail.paymentDate.daysAfterIssued > 0) {
                valueLabel.selected = valueLabel.value == consumptionDetail.paymentDate.daysAfterIssued;
            }
            dayLabels.add(valueLabel);
        }
        adapter.refreshItem(dayLabels);
    }

    /**
     * Finds the four option boxes and makes this activity their single listener. Every setChecked
     * call after this, including those in restoreSelection, runs onCheckedChanged.
     */
    private void initViews() {
        headerView = findViewById(R.id.header_view);
        resetText = findViewById(R.id.reset_button);
        confirmButton = findViewById(R.id.confirm_button);
        immediateCheckbox = findViewById(R.id.immediate_checkbox);
        monthlyCheckbox = findViewById(R.id.monthly_checkbox);
        weeklyCheckbox = findViewById(R.id.weekly_checkbox);
        daysAfterCheckbox = findViewById(R.id.days_after_checkbox);

        immediateCheckbox.setOnCheckedChangeListener(this);
        monthlyCheckbox.setOnCheckedChangeListener(this);
        weeklyCheckbox.setOnCheckedChangeListener(this);
        daysAfterCheckbox.setOnCheckedChangeListener(this);
    }

    private void initPlaceholder() {
    }

    /**
     * Checks the box that matches consumptionDetail.paymentDate and discards unsaved changes; it
     * runs at start and again on reset. monthDay of exactly {1} means monthly, weekDay of exactly
     * {1} means weekly, and a daysAfterIssued from 1 to 10 selects that day's label. Anything else
     * falls back to immediate, including a missing paymentDate or a daysAfterIssued of 15.
     */
    private void restoreSelection() {
        if (consumptionDetail.paymentDate != null&&consumptionDetail.paymentDate.monthDay != null && consumptionDetail.paymentDate.monthDay.length == 1 && consumptionDetail.paymentDate.monthDay[0] == 1) {
            //为1表示按月
            monthlyCheckbox.setChecked(true);
            daysList.setVisibility(View.INVISIBLE);
        } else if (consumptionDetail.paymentDate != null&&consumptionDetail.paymentDate.weekDay != null && consumptionDetail.paymentDate.weekDay.length == 1 && consumptionDetail.paymentDate.weekDay[0] == 1) {
            //为1表示按周
            weeklyCheckbox.setChecked(true);
            daysList.setVisibility(View.INVISIBLE);
        } else if (consumptionDetail.paymentDate != null&&consumptionDetail.paymentDate.daysAfterIssued > 0 && consumptionDetail.paymentDate.daysAfterIssued <= 10) {
            //支持自选1-10天
            List<Object> list = adapter.getItems();
            for (SelectableValueLabel valueLabel : (List<SelectableValueLabel>)(List<?>)list) {
                SelectableValueLabel tag = valueLabel;
                // Reselects the stored day and deselects the rest, undoing any label taps made
                // since.
                tag.selected = tag.value == consumptionDetail.paymentDate.daysAfterIssued;
            }
            adapter.notifyDataSetChanged();
            daysAfterCheckbox.setChecked(true);
            daysList.setVisibility(View.VISIBLE);
        } else {
            immediateCheckbox.setChecked(true);
            daysList.setVisibility(View.INVISIBLE);
        }
        // Called explicitly because reselecting labels does not refresh the button, and
        // setChecked(true) on a box that is already checked fires no change event.
        updateSubmitEnabled();
    }

    /**
     * Opens the screen for one record; the object travels through LocalIntent rather than as a
     * normal extra.
     */
    public static void start(Context context, ConsumptionDetail ConsumptionDetail) {
        LocalIntent intent = new LocalIntent(context, OrderSettlementMethodActivity.class);
        intent.putLocal(EXTRA_CONSUMPTION_DETAIL_PARAM, ConsumptionDetail);
        context.startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.immediate_checkbox:
                if (isChecked) {
                    monthlyCheckbox.setChecked(!isChecked);
                    weeklyCheckbox.setChecked(!isChecked);
                    daysAfterCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                break;
            case R.id.monthly_checkbox:
                if (isChecked) {
                    immediateCheckbox.setChecked(!isChecked);
                    weeklyCheckbox.setChecked(!isChecked);
                    daysAfterCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                break;
            case R.id.weekly_checkbox:
                if (isChecked) {
                    immediateCheckbox.setChecked(!isChecked);
                    monthlyCheckbox.setChecked(!isChecked);
                    daysAfterCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                break;
            case R.id.days_after_checkbox:
                if (isChecked) {
                    immediateCheckbox.setChecked(!isChecked);
                    monthlyCheckbox.setChecked(!isChecked);
                    weeklyCheckbox.setChecked(!isChecked);
                    updateSubmitEnabled();
                }
                daysList.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.label:
                SelectableValueLabel tag = (SelectableValueLabel) v.getTag();
                // Tapping the day that is already selected is ignored, so a day cannot be
                // deselected by tapping it again.
                if (tag.selected) {
                    return;
                }
                List<Object> list = adapter.getItems();
                // Clears every label before selecting the tapped one, keeping at most one day
                // selected, which buildCardUserParam relies on.
                for (SelectableValueLabel obj : (List<SelectableValueLabel>) (List<?>) list) {
                    obj.selected = false;
                }
                tag.selected = true;
                adapter.notifyDataSetChanged();
                updateSubmitEnabled();
                break;
            case R.id.reset_button:
                restoreSelection();
                break;
            case R.id.confirm_button:
                submit(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The record is read before any init step uses it, views are bound
        // before initDayList and restoreSelection touch them, and restoreSelection runs last
        // because it needs the filled adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_settlement_method);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = (ConsumptionDetail) intent.getLocal(EXTRA_CONSUMPTION_DETAIL_PARAM);
        initViews();
        initDayList();
        initPlaceholder();
        restoreSelection();
    }

    /**
     * Starts this screen with CLEAR_TOP and SINGLE_TOP. If an instance is already in the task, the
     * activities above it are closed and that instance is brought forward instead of a new one
     * being created.
     */
    public static void startClearTask(Context orig) {
        Intent intent = new Intent(orig, OrderSettlementMethodActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        orig.startActivity(intent);
    }

    /**
     * The button stays disabled while the request runs, to block a double submit, and is
     * re-enabled on both outcomes. Local data changes only after server success: paymentDate is
     * stored through DaoHelper, broadcast on RxBus for other screens, then the screen closes. On
     * failure nothing local changes.
     */
    private void submit(final View v) {
        v.setEnabled(false);
        showBlankDialog();
        CardUserParam param = buildCardUserParam();
        // The chosen PaymentDate is sent with the record's prize id. param is captured so the
        // success handler stores exactly what the server accepted.
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.text_rename_success_hint2);
                    consumptionDetail.paymentDate = param.paymentDate;
                    DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);
                    RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, consumptionDetail);
                    finish();
                }, throwable -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.text_rename_fail_hint2);
                }));
    }

}
