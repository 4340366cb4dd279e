/*
 * Turns a parsed poultry order into per-row sales orders and queues them as local actions for a
 * chosen billing shift. onCreate reads the passed order, restores the piece mode and cached shift,
 * and then syncs shop data before building the rows. Checking the day or night shift runs
 * updatePeriod, which sets startTime, endTime and period. The submit button is enabled only once
 * endTime, period and a non-empty rowOrders are all set. Submitting runs importSortOrders, which
 * creates or modifies one order per row, saves the local actions and then restarts the main task.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ParsedPoultryOrder;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.ui.activity.LoadExcelActivity;
import com.evvilio.zennedor.ui.activity.MainActivity;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.BillingTime;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;

import app.order.print.SalesOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.common.listener.OrderRowDelegate;

import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PoultryOrderStaActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Submitting asks for confirmation first and passes the current endTime to
        // importSortOrders as the order expiry.
        if (vId == R.id.ll_back) {
            finish();
        } else if (vId == R.id.id_tv_submit) {
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.hint_submit_records));
            dialog.setResultCallback(result -> {
                if (result) {
                    importSortOrders(startTime, endTime, rowOrders, v);
                }
            });
            dialog.showInActivity(this);
        } else if (vId == R.id.l_pick_date) {
            // 时间选择
            Calendar c = Calendar.getInstance();
            // endTime holds seconds, so it is scaled to milliseconds for the Calendar. The picker
            // result replaces endTime without recomputing period.
            c.setTimeInMillis(endTime * 1000);

            Calendar minCalendar = Calendar.getInstance();

            createTimePicker(c, minCalendar, null, new boolean[]{true, true, true, true, true, false}, result -> {
                endTime = result;
                updateDateText();
            }).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int bvId = buttonView.getId();
        // The piece-mode boxes do not switch straight away. The posted setChecked reverts the tap,
        // and only a confirmed dialog sets both boxes silently and rebuilds the rows with the new
        // mode.
        if (bvId == R.id.rb_multi_piece) {
            if (isChecked) {
                buttonView.post(() -> buttonView.setChecked(!isChecked));
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.hint_switch_multi_piece));
                dialog.setResultCallback(result -> {
                    if (result) {
                        setCheckedSilently(multiPieceCheckbox, true, this);
                        setCheckedSilently(singlePieceCheckbox, false, this);
                        loadRowOrders();
                    }
                });
                dialog.showInActivity(this);
            }
        } else if (bvId == R.id.rb_single_piece) {
            if (isChecked) {
                buttonView.post(() -> buttonView.setChecked(!isChecked));
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.hint_switch_single_piece));
                dialog.setResultCallback(result -> {
                    if (result) {
                        setCheckedSilently(multiPieceCheckbox, false, this);
                        setCheckedSilently(singlePieceCheckbox, true, this);
                        loadRowOrders();
                    }
                });
                dialog.showInActivity(this);
            }
        } else if (bvId == R.id.rb_day_shift) {
            // The day and night boxes act as a pair. Unchecking the other box calls back here with
            // isChecked false, which does nothing. The chosen shift's label is cached per page
            // before updatePeriod reads it back.
            if (isChecked) {
                nightShiftCheckbox.setChecked(!isChecked);
                CachePreference.INSTANCE.setPageBatchBillingType(getClassName(), buttonView.getText().toString());

                updatePeriod();
                updateSubmitState();
            }
        } else if (bvId == R.id.rb_night_shift) {
            if (isChecked) {
                dayShiftCheckbox.setChecked(!isChecked);
                CachePreference.INSTANCE.setPageBatchBillingType(getClassName(), buttonView.getText().toString());

                updatePeriod();
                updateSubmitState();
            }
        }
    }

    /**
     * This is the normal entry point. The composed order travels as a local extra under
     * key_page_param, which onCreate requires.
     */
    public static void start(Context context, ParsedPoultryOrder.ComposedPoultryOrder composedPoultryOrder) {
        LocalIntent i = new LocalIntent(context, PoultryOrderStaActivity.class);
        i.putLocal("key_page_param", composedPoultryOrder);
        context.startActivity(i);
    }

    /**
     * When an instance already exists in the task, the CLEAR_TOP and SINGLE_TOP flags bring it
     * back instead of stacking a new one. A new instance started this way carries no page param
     * and stops at the null check in onCreate.
     */
    public static void startFresh(Context context) {
        Intent i = new Intent(context, PoultryOrderStaActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ParsedPoultryOrder.ComposedPoultryOrder composedOrder;
    /**
     * This is null until loadRowOrders finishes, and updateSubmitState treats null like an empty
     * list.
     */
    private List<ParsedPoultryOrder.RowOrder> rowOrders;

    private View headerView;
    private TextView titleText;
    private TextView submitButton;
    private OnlyCheckedCheckbox multiPieceCheckbox;
    private OnlyCheckedCheckbox singlePieceCheckbox;
    private OnlyCheckedCheckbox dayShiftCheckbox;
    private OnlyCheckedCheckbox nightShiftCheckbox;
    private TextView dateText;
    private TextView summaryText;
    private MultiTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pois_sort_order_simple);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        composedOrder = (ParsedPoultryOrder.ComposedPoultryOrder) intent.getLocal("key_page_param");
        // Without the page param the views are never initialised, so nothing below may run.
        if (composedOrder == null) {
            showNullParamError();
            return;
        }

        initViews();
        initExtras();
        refresh();
    }

    /**
     * The rows load only after the shop sync callback. The callback runs the completion even when
     * the sync reports an error. The submit state is updated here before the rows exist, so it
     * normally stays disabled until loadRowOrders finishes.
     */
    private void refresh() {
        fetchShopData(true, () -> {
            loadRowOrders();
        });

        updateSubmitState();
    }

    private void initExtras() {

    }

    private void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(ParsedPoultryOrder.RowOrder.class, new OrderRowDelegate());
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        headerView = findViewById(R.id.include_header);
        titleText = findViewById(R.id.tv_title);
        submitButton = findViewById(R.id.id_tv_submit);
        multiPieceCheckbox = findViewById(R.id.rb_multi_piece);
        singlePieceCheckbox = findViewById(R.id.rb_single_piece);
        dayShiftCheckbox = findViewById(R.id.rb_day_shift);
        nightShiftCheckbox = findViewById(R.id.rb_night_shift);
        dateText = findViewById(R.id.tv_date);
        summaryText = findViewById(R.id.tv_summary);

        // 初始化单双分单状态
        int pieceMode = ActivityBrief.PsfFreeField.getPieceMode(memberCard.getPsfFree(), PieceMode.MultiPieceMode.getValue());
        singlePieceCheckbox.setChecked(PieceMode.SinglePieceMode.getValue() == pieceMode);
        multiPieceCheckbox.setChecked(PieceMode.MultiPieceMode.getValue() == pieceMode);

        multiPieceCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        singlePieceCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        dayShiftCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        nightShiftCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);

        // The shift boxes are restored after the listeners are attached, so restoring the cached
        // shift can run the same handling that computes the period. With no cached value the night
        // shift is used.
        String pageBatchBillingType = CachePreference.INSTANCE.getPageBatchBillingType(getClassName(), BillingTime.NightShift.getDescribe());
        dayShiftCheckbox.setChecked(BillingTime.DayShift.getDescribe().equals(pageBatchBillingType));
        nightShiftCheckbox.setChecked(BillingTime.NightShift.getDescribe().equals(pageBatchBillingType));

        initRecycler();
    }

    private void loadRowOrders() {
        // The mode is read on the main thread before the background work starts. The background
        // work builds one RowOrder per parsed row item and copies the order's dataSources onto
        // each. A null rowItemList yields an empty list, which keeps submit disabled.
        boolean multiPiece = multiPieceCheckbox.isChecked();

        showBlankDialog();
        addDisposable(ApiCompose.create(() -> {
            List<ParsedPoultryOrder.RowOrder> list = new ArrayList<>();
            List<ParsedPoultryOrder.ParsedRowItem> rowItems = composedOrder.rowItemList;
            if (rowItems != null) {
                for (ParsedPoultryOrder.ParsedRowItem rowItem : rowItems) {
                    ParsedPoultryOrder.RowOrder obj = rowItem.getRowOrder(multiPiece);
                    obj.dataSources = composedOrder.dataSources;
                    list.add(obj);
                }
            }

            return list;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    dismissPauseDialog();

                    rowOrders = result;
                    adapter.setItems(result);

                    updateSubmitState();
                }, error -> {
                    dismissPauseDialog();

                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                        error.printStackTrace();
                    }
                })
        );
    }

    /**
     * The billing day starts bptmX hours after midnight, so todayLongTime is the start of the day
     * containing now minus bptmX hours. The day window is [day + bptmX h, that + isRechargeYhX s],
     * and the night window runs from the day window's end to day + bptmX h + 24 h. For example,
     * with bptmX 6 and isRechargeYhX 43200, day is 06:00 to 18:00 and night is 18:00 to 06:00 the
     * next morning.
     */
    private void updatePeriod() {
        long bptmX = memberCard.getBptmX();
        int isRechargeYhX = memberCard.getIsRechargeYhX();
        long currentTime = DateUtils.getCurrentTime();
        long todayLongTime = DateUtils.getTimeStartTime((currentTime - bptmX * 3600) * 1000);

        String pageBatchBillingType = CachePreference.INSTANCE.getPageBatchBillingType(getClassName(), BillingTime.NightShift.getDescribe());
        if (BillingTime.DayShift.getDescribe().equals(pageBatchBillingType)) {
            // Inside the day window, startTime is now and endTime is today's 18:00 in the example.
            // Otherwise both move to the next day's window, from 06:00 to 18:00 tomorrow.
            if (DateUtils.isInDayShift(currentTime, todayLongTime, bptmX, isRechargeYhX)) {
                startTime = currentTime;
                endTime = todayLongTime + bptmX * 3600 + isRechargeYhX;
                period = new PeriodTime(todayLongTime + bptmX * 3600, todayLongTime + bptmX * 3600 + isRechargeYhX);
            } else {
                startTime = todayLongTime + bptmX * 3600 + 24 * 3600;
                endTime = todayLongTime + bptmX * 3600 + isRechargeYhX + 24 * 3600;
                period = new PeriodTime(todayLongTime + bptmX * 3600 + 24 * 3600, todayLongTime + bptmX * 3600 + isRechargeYhX + 24 * 3600);
            }
            updateDateText();
        } else {
            // The night endTime is always the next 06:00 in the example. startTime is now while
            // inside the night window, and otherwise it is today's 18:00. period is the same night
            // window in both branches.
            if (DateUtils.isInNightShift(currentTime, todayLongTime, bptmX, isRechargeYhX)) {
                startTime = currentTime;
                endTime = todayLongTime + bptmX * 3600 + 24 * 3600;
                period = new PeriodTime(todayLongTime + bptmX * 3600 + isRechargeYhX, todayLongTime + bptmX * 3600 + 24 * 3600);
            } else {
                startTime = todayLongTime + bptmX * 3600 + isRechargeYhX;
                endTime = todayLongTime + bptmX * 3600 + 24 * 3600;
                period = new PeriodTime(todayLongTime + bptmX * 3600 + isRechargeYhX, todayLongTime + bptmX * 3600 + 24 * 3600);
            }
            updateDateText();
        }
    }

    private PeriodTime period;
    /**
     * Both are seconds. Only endTime has an explicit initialiser, but both long fields start at
     * zero.
     */
    private long startTime, endTime = 0;

    private void updateDateText() {
        String dateString = DateUtils.format("MM月dd日 HH:mm", endTime);

        // Expiries today or tomorrow get a bold 16dp coloured prefix ahead of the formatted date,
        // with a different colour for each day. Any other day shows the plain date.
        if (DateUtils.inToday(endTime)) {
            String prefix = getString(R.string.hint_expire_today);
            SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + "  " + dateString);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.hint_default));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16f));

            ssb.setSpan(colorSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(styleSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(sizeSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            dateText.setText(ssb);
        } else if (DateUtils.inTomorrow(endTime)) {
            String prefix = getString(R.string.hint_expire_tomorrow);
            SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + "  " + dateString);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green_9));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 16f));

            ssb.setSpan(colorSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(styleSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(sizeSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            dateText.setText(ssb);
        } else {
            dateText.setText(dateString);
        }
    }

    private void updateSubmitState() {
        // period is set only by updatePeriod, so submitting also requires a shift to have been
        // handled.
        submitButton.setEnabled(endTime > 0 && period != null && rowOrders != null && rowOrders.size() > 0);
    }

    //** 拉取基础资源 **//
    private void fetchShopData(boolean showDialog, Action complete) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showDialog) {
            showBlankDialog();
        }

        // The callback ignores the throwable and always dismisses the dialog and runs complete.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 24, null, (t, throwable) -> {
            if (showDialog) {
                dismissPauseDialog();
            }
            if (complete != null) {
                complete.run();
            }
        });
    }

    private void importSortOrders(long startTime, long expireTime, List<ParsedPoultryOrder.RowOrder> rowOrders, View v) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // The pipeline is as follows. First, recent orders within period are looked up for each
        // row. Each row then becomes a create param when it has no recent order record, or
        // otherwise a modify param that targets that record's order id. A modify param that comes
        // back null drops its row. Next, a deadline check runs, and then every param is saved as a
        // local action. All of this happens off the main thread.
        showEmptyMessage((CharSequence) getString(R.string.hint_on_prepare_data));
        addDisposable(ApiCompose.create(() -> {
                    ParsedPoultryOrder.queryRecentOrderRecord(this, aid, mchId, period, rowOrders);
                    return rowOrders;
                })
                .map(rowOrders1 -> {
                    // 无最近订单记录则新建订单, 否则修改该订单
                    List<CIParam> params = new ArrayList<>();
                    for (int i = 0; i < rowOrders1.size(); i++) {
                        ParsedPoultryOrder.RowOrder rowOrder = rowOrders1.get(i);
                        if (rowOrder.recentOrderRecord == null) {
                            DCreateOrderMchMixParam param = ParsedPoultryOrder.constructCreateOrderMchMixParam(getContext(), aid, mchId, startTime, expireTime, rowOrder);
                            params.add(new DCreateOrderMchMixCIParam(param));
                        } else {
                            EOrderModifyMchMixParam param = ParsedPoultryOrder.constructOrderModifyMchMixParam(getContext(), false, rowOrder);
                            if (param != null) {
                                EOrderModifyMchMixCIParam ciParam = new EOrderModifyMchMixCIParam(param, param.order_id);
                                ciParam.orderId = rowOrder.recentOrderRecord.getOrderId(); // 配置orderID
                                params.add(ciParam);
                            }
                        }
                    }
                    return params;
                })
                .flatMap(params -> {
                    // This finds the param with the longest sortedList. A create param supplies
                    // its name, while a modify param resets name to null. For example, a create
                    // with 3 sorts named X and then a modify with 5 sorts gives maxCount 5 and
                    // name null.
                    int maxCount = 0;
                    String name = null;

                    for (CIParam param : params) {
                        if (param instanceof DCreateOrderMchMixCIParam) {
                            DCreateOrderMchMixParam mixParam = (DCreateOrderMchMixParam) param.param;
                            if (mixParam.sortedList.size() > maxCount) {
                                maxCount = mixParam.sortedList.size();
                                name = mixParam.name;
                            }
                        } else if (param instanceof EOrderModifyMchMixCIParam) {
                            EOrderModifyMchMixParam mixParam = (EOrderModifyMchMixParam) param.param;
                            if (mixParam.sortedList.size() > maxCount) {
                                maxCount = mixParam.sortedList.size();
                                name = null;
                            }
                        }
                    }

                    // The check's result is discarded and the params pass on unchanged. A failure
                    // in the check goes to the error handler, so no actions are saved.
                    return SalesOrderHelper.checkVoteDeadlineAsync(this, memberCard, mchId, params.size(), maxCount, name).map(result -> params);
                })
                .map(PoultryOrderStaActivity::saveLocalActions)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(recognitions -> {
                    dismissPauseDialog();
                    v.setEnabled(true);

                    // Once the actions are saved, the local job runs, and when it completes the
                    // main task is restarted and this page closes.
                    LocalTodo.loadAndCheckout(self(), getString(R.string.hint_local_job), () -> {
                        MainActivity.restartTask(this);
                        finish();
                    });
                }, error -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    Logger.error(tag, "readExcelAndImportSortOrder", error);

                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                    }
                })
        );
    }

    /**
     * The actions are keyed by LoadExcelActivity's simple name and the current user id. The same
     * list is returned so that the chain continues with the params.
     */
    static List saveLocalActions(List params) throws Exception {
        List<LocalAction> localActions = LocalAction.getActionList(LoadExcelActivity.class.getSimpleName(), PlatformPreference.INSTANCE.getUserId(), params);
        DaoHelper.getInstance().saveLocalActions(localActions);

        return params;
    }
}
