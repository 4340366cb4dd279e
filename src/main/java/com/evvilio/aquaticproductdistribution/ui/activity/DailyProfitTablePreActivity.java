/*
 * Collects three choices for a daily sales gross profit report (a user account, an order-date type
 * and a sales date) and then opens the report checkout screen. onCreate reads the member card and
 * sub-shop from PlatformPreference, and loadFilters restores the saved order-date type and account
 * id for this page, sets the date to today and runs a background sync. Each picker writes its own
 * view or field and then calls updateSubmitState, so the submit button is enabled only when all
 * three choices are set. Submit saves the filters, syncs again and checks the local order records
 * for a report on the same date before starting DailyProfitTableCheckoutActivity.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.aquaticproductdistribution.R;
import com.evvilio.aquaticproductdistribution.ui.model.pp.DailyProfitPageParam;
import com.evvilio.common.model.enums.OrderDate;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.callback.ValueConsumer;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Click handling for the title back button, the three pickers and submit all goes through onClick,
 * switched on view id.
 */
public class DailyProfitTablePreActivity extends BaseActivity implements View.OnClickListener {

    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private String token;

    private TextView submitButton;
    private TextView usernameView;
    private TextView orderDateView;
    private TextView dateView;

    private ConsumptionDetail selectedDetail;
    /**
     * Keeps the chosen account and the username label in step; null clears the label, which in
     * turn disables submit.
     */
    private void setSelectedDetail(ConsumptionDetail selectedDetail) {
        this.selectedDetail = selectedDetail;
        if (selectedDetail != null) {
            this.usernameView.setText(this.selectedDetail.getUsername());
        } else {
            this.usernameView.setText("");
        }
    }

    /**
     * Day-start time in seconds, as the date picker multiplies it by 1000 to get milliseconds;
     * null until loadFilters sets it.
     */
    public Long selectedDate;
    /**
     * Stores the time and shows it as month and day, so the field and the label never differ.
     */
    private void setSelectedDate(long time) {
        this.selectedDate = time;
        this.dateView.setText(SortOrderUtil.buildDateSpannable(this, time, "MM月dd日"));
    }

    private void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_profit_table_pre);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        token = UnitUtils.getBriefUnit(activityBrief);

        // bindViews must run before loadFilters, because loadFilters writes to the views it looks
        // up.
        initData();
        bindViews();
        loadFilters();
    }

    private void bindViews() {
        submitButton = findViewById(R.id.activity_daily_profit_table_pre_submit);
        usernameView = findViewById(R.id.activity_daily_profit_table_pre_show_user);
        orderDateView = findViewById(R.id.activity_daily_profit_table_pre_show_order_date);
        dateView = findViewById(R.id.activity_daily_profit_table_pre_show_date);

        // Only the submit click is registered here, with debouncing, which stops a fast double tap
        // from starting two syncs and two checkout screens.
        setDebouncedClickById(R.id.activity_daily_profit_table_pre_submit, this::onClick);
    }

    public static void start(Activity activity) {
        LocalIntent localIntent = new LocalIntent(activity, DailyProfitTablePreActivity.class);
        activity.startActivity(localIntent);
    }

    /**
     * The order-date label text is turned back into its value, so a label that maps to no value
     * keeps submit disabled.
     */
    private void updateSubmitState() {
        Integer orderDate = OrderDate.getValue(this.orderDateView.getText().toString());
        submitButton.setEnabled(selectedDetail != null && null != selectedDate && null != orderDate);
    }

    /**
     * Saved filters are looked up by member id plus page name, the same key the submit branch
     * writes to.
     */
    private void loadFilters() {
        String memberId = activityBrief.getAid();
        Long shopId = subShopInfo.mch_id;
        String pageName = getPageName();
        PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(memberId, pageName);
        // With no saved record, the order-date type defaults to OrderDate.OrderDate and the
        // account id defaults to an empty string.
        Integer orderDate = PageSomeThing.getSalesFilterOrderDate(pageSomeThing, OrderDate.OrderDate.getValue());
        String detailId = PageSomeThing.getSalesFilterPid(pageSomeThing, "");
        this.orderDateView.setText(OrderDate.getDescribe(orderDate));

        // 时间默认为当天
        long selectedDate = DateUtils.getTodayStartTime();
        this.setSelectedDate(selectedDate);

        // An empty saved id leaves no account selected instead of running a lookup.
        this.setSelectedDetail(!TextUtils.isEmpty(detailId) ? DaoHelper.getInstance().findConsumptionDetail(detailId, new WhereCondition[0]) : null);

        updateSubmitState();
        // Runs a sync with the loading dialog shown, and does nothing further when it finishes.
        fetchData(true, () -> {

        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_title_back:
                finish();
                break;
            // Lists this shop's locally stored accounts that have MchMode 4 and an effective card
            // status; the blank dialog stays up until the query returns or fails.
            case R.id.activity_daily_profit_table_pre_select_account: {
                showBlankDialog();
                List<WhereCondition> conditionList = new ArrayList<>();
                conditionList.add(ConsumptionDetailDao.Properties.MchMode.eq(4));
                conditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(subShopInfo.mch_id, conditionList.toArray(new WhereCondition[0]))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(details -> {
                            dismissPauseDialog();
                            // A pick replaces the current account and then re-evaluates the submit
                            // button.
                            showDetailPicker(getString(R.string.prompt_select_user_account), details, detail -> {
                                setSelectedDetail(detail);
                                updateSubmitState();
                            });
                        }, throwable -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, throwable);
                        }));
                break;
            }
            case R.id.activity_daily_profit_table_pre_select_order_date: {
                List<String> orderDateList = Arrays.asList(OrderDate.getDescribeArray());
                // Shows every order-date description; the chosen text is written into the label,
                // which is what submit and updateSubmitState later read back.
                requestPermissionsText(getString(R.string.premise_have_call_phone_or_reading_phone_file_data_permission, getString(R.string.prompt_select_order_date)), new ArrayList<>(orderDateList), (index, selectedItem) -> {
                    this.orderDateView.setText(selectedItem);
                    updateSubmitState();
                    return true;
                });
                break;
            }
            case R.id.activity_daily_profit_table_pre_select_date: {
                // When no date is set, a null calendar is passed to the picker.
                Calendar selectedCalendar = null;
                if (null != selectedDate) {
                    selectedCalendar = Calendar.getInstance();
                    selectedCalendar.setTimeInMillis(selectedDate * 1000L);
                }

                Calendar startCalendar = Calendar.getInstance();
                // Bounds come from DateUtils.getDayStartTime with offsets of -45 and 45 (15 * 3);
                // those second values are converted to milliseconds for Calendar.
                startCalendar.setTimeInMillis(DateUtils.getDayStartTime(-15 * 3) * 1000L);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(DateUtils.getDayStartTime(15 * 3) * 1000L);

                createTimePicker(selectedCalendar
                        , startCalendar
                        , endCalendar
                        , new boolean[]{true, true, true, false, false, false}, selectedTime -> {
                            // The picked seconds are converted to milliseconds and cut back to the
                            // start of that day, so any time picked on one day stores the same
                            // value.
                            this.setSelectedDate(DateUtils.getTimeStartTime(selectedTime * 1000L));
                            updateSubmitState();
                        })
                        .show();
                break;
            }
            case R.id.activity_daily_profit_table_pre_submit: {
                String memberId = activityBrief.getAid();
                Long shopId = subShopInfo.mch_id;
                String pageName = getPageName();
                Integer orderDate = OrderDate.getValue(orderDateView.getText().toString());
                // selectedDetail is not null-checked here, because submit is only enabled once an
                // account is set.
                String detailId = this.selectedDetail.getPrizeId();

                // Saves the current choices so that loadFilters restores them the next time this
                // screen opens.
                ConsumptionKeyBuilder.setSalesFilterOrderDate(memberId, pageName, orderDate);
                ConsumptionKeyBuilder.setSalesFilterPid(memberId, pageName, detailId);

                showEmptyMessage((CharSequence) getString(R.string.login_in));
                // Sync flags 24 run before the duplicate check, so the count below sees freshly
                // synced orders.
                addDisposable(SyncHelper.syncByFlags(memberId, shopId, 24, null)
                        .map(aBoolean -> {
                            // 当天已有未作废的日销售毛利报表单时不允许重复创建
                            List<WhereCondition> whereConditions = new ArrayList<>();
                            // The report date is matched against the Address column as a
                            // yyyy-MM-dd string built from selectedDate.
                            whereConditions.add(OrderRecordDao.Properties.Address.eq(DateUtils.format("yyyy-MM-dd", selectedDate)));
                            whereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.DailySalesGrossProfitReportOrder.getValue()));
                            whereConditions.add(OrderRecordDao.Properties.OrderStatus.notEq(CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()));

                            // A count of 1 or more means a report for that date already exists;
                            // the exception thrown inside map reaches the error handler as an
                            // IllegalException.
                            long count = DaoHelper.getInstance().countOrdersByDeliveryTime2(memberId, shopId, null, whereConditions.toArray(new WhereCondition[0]));
                            if (count > 0) {
                                throw new IllegalException(getString(R.string.prompt_exists_daily_sales_gross_profit_order));
                            }

                            return true;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(aBoolean -> {
                            // Reached only when no matching report was found; the param carries
                            // the account, the order-date type and the date, and type marks this
                            // screen as the source.
                            dismissPauseDialog();
                            DailyProfitPageParam param = new DailyProfitPageParam();
                            param.consumptionDetail = selectedDetail;
                            param.dateType = orderDate;
                            param.salesDate = selectedDate;
                            param.type = DailyProfitTablePreActivity.class;
                            DailyProfitTableCheckoutActivity.start(DailyProfitTablePreActivity.this, param);
                        }, throwable -> {
                            dismissPauseDialog();
                            // IllegalException and EmptyException carry messages meant for the
                            // user, so only their text is shown; any other error gets the
                            // submit-failed toast and a stack trace.
                            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showErrorWithTag(this, getString(R.string.submit_order_fail), throwable);
                                throwable.printStackTrace();
                            }
                        }));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs sync flags 1 for the current member and shop; the callback closes the loading dialog
     * only if this call opened it, and then runs the optional runnable.
     */
    private void fetchData(boolean showLoading, Runnable runnable) {
        String memberId = this.activityBrief.getAid();
        Long shopId = this.subShopInfo.mch_id;

        if (showLoading) {
            showLoadingDialog();
        }

        SyncHelper.runSyncFlagsWithCallback(DailyProfitTablePreActivity.this, memberId, shopId
                , 1, null, (receipts1, complexity1) -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    if (null != runnable) {
                        runnable.run();
                    }
                });
    }

    /**
     * Shows the accounts in a list dialog; a click on an item row reads the account from the row's
     * tag, passes it to the consumer if one was given, and closes the dialog.
     */
    private void showDetailPicker(String title, List<ConsumptionDetail> details, ValueConsumer<ConsumptionDetail> valueConsumer) {
        SelectListDialog selectListDialog = SelectListDialog.newInstance(title);
        selectListDialog.initAdapter(ConsumptionDetail.class, new ConsumptionDetailAdapter8(view -> {
            if (view.getId() == R.id.item_consumption_detail) {
                ConsumptionDetail temp = (ConsumptionDetail) view.getTag();
                if (null != valueConsumer) {
                    valueConsumer.accept(temp);
                }
                selectListDialog.dismiss();
            }
        }), details);
        selectListDialog.showInActivity(this);
    }

    /**
     * This value is the per-page key under which the sales filters are loaded and saved.
     */
    private String getPageName() {
        return PageName.DailyProfitTablePre.name();
    }
}
