/*
 * Lets the user choose how long order, credit-order, to-do and goods-sort data is kept, and
 * whether the cache clears automatically. onCreate first reads the member card and sub-shop from
 * PlatformPreference. initViews then labels each option box with a DataReserve description, and
 * loadSettings restores the stored choices for the card's aid and attaches the listeners.
 * onCheckedChanged makes each group of boxes behave like a radio group. Confirm writes the chosen
 * labels and flags through ConsumptionKeyBuilder.setDataReserve. clearCache deletes local order,
 * sort-order and goods-sort rows older than their cutoffs inside one database transaction, then
 * clears the app cache.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.OrderRecordIdDao;
import com.evvilio.common.model.enums.DataReserve;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import app.order.print.ConsumptionKeyBuilder;
import app.util.CacheUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Serves as the checked-change listener for all eleven option boxes, which loadSettings registers.
 * It also handles clicks on the close and confirm ids.
 */
public class ClearCacheSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View loadingView;
    private TextView hintText;
    private TextView confirmButton;
    /**
     * Bound to R.id.setting; its checked state is the auto-clear flag that confirm saves.
     */
    private SwitchButton autoClearSwitch;
    /**
     * Order-retention group: 45 days, 3 months, 1 year or keep forever, with at most one meant to
     * be checked.
     */
    private OnlyCheckedCheckbox checkBoxOrder45Day;
    private OnlyCheckedCheckbox checkBoxOrder3Month;
    private OnlyCheckedCheckbox checkBoxOrder1Year;
    private OnlyCheckedCheckbox checkBoxOrderForever;
    /**
     * Yes/No pair for keeping unpaid credit orders; only the Yes box is read when saving.
     */
    private OnlyCheckedCheckbox checkBoxUncollectedYes;
    private OnlyCheckedCheckbox checkBoxUncollectedNo;
    /**
     * Yes/No pair for keeping to-do data; only the Yes box is read when saving.
     */
    private OnlyCheckedCheckbox checkBoxTodoYes;
    private OnlyCheckedCheckbox checkBoxTodoNo;
    /**
     * Goods-sort retention group: 3, 15 or 45 days.
     */
    private OnlyCheckedCheckbox checkBoxSort3Day;
    private OnlyCheckedCheckbox checkBoxSort15Day;
    private OnlyCheckedCheckbox checkBoxSort45Day;

    /**
     * The aid from memberCard keys both the stored settings and the deletions; subShopInfo.mch_id
     * scopes the record queries in clearCache.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    public static void start(BaseActivity context) {
        LocalIntent intent = new LocalIntent(context, ClearCacheSettingActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_clearcope_setting);
        new LocalIntent(getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // initViews must run before loadSettings, because loadSettings sets checked states on the
        // fields initViews assigns. The labels set there are also the strings the getSelected
        // methods read back.
        initViews();
        reserved();
        loadSettings();
    }

    private void updateConfirmButton() {
        // Enables confirm only when one order box and one sort box are checked; the credit and
        // to-do pairs are ignored. Only loadSettings calls this method, so the state reflects the
        // loaded settings, not later taps.
        boolean enable = (this.checkBoxOrder45Day.isChecked() || this.checkBoxOrder3Month.isChecked() || this.checkBoxOrder1Year.isChecked() || this.checkBoxOrderForever.isChecked()) && (this.checkBoxSort3Day.isChecked() || this.checkBoxSort15Day.isChecked() || this.checkBoxSort45Day.isChecked());
        this.confirmButton.setEnabled(enable);
    }

    /**
     * Returns the label of the first checked order box, which initViews set to a DataReserve
     * description. For example, with 3 months checked it returns
     * DataReserve.In3month.getDescribe(). With nothing checked it falls back to the 45-day
     * description.
     */
    private String getSelectedOrderReserve() {
        if (this.checkBoxOrder45Day.isChecked())
            return this.checkBoxOrder45Day.getText().toString();
        if (this.checkBoxOrder3Month.isChecked())
            return this.checkBoxOrder3Month.getText().toString();
        if (this.checkBoxOrder1Year.isChecked())
            return this.checkBoxOrder1Year.getText().toString();
        if (this.checkBoxOrderForever.isChecked())
            return this.checkBoxOrderForever.getText().toString();
        return DataReserve.In45day.getDescribe();
    }

    /**
     * Same as the order lookup, but for the sort group, falling back to the 15-day description.
     * The 45-day sort label is the same string as the 45-day order label.
     */
    private String getSelectedSortReserve() {
        if (this.checkBoxSort3Day.isChecked())
            return this.checkBoxSort3Day.getText().toString();
        if (this.checkBoxSort15Day.isChecked())
            return this.checkBoxSort15Day.getText().toString();
        if (this.checkBoxSort45Day.isChecked())
            return this.checkBoxSort45Day.getText().toString();
        return DataReserve.In15day.getDescribe();
    }
    
    private void loadSettings() {
        String aid = memberCard.getAid();
        // Defaults when nothing is stored: orders kept 45 days, auto-clear off, credit orders and
        // to-do kept, sort data kept 15 days.
        AidSomeThing someThing = DaoHelper.getInstance().findAidSomeThing(aid);
        String preferOrderReserve = AidSomeThing.getOrderReserve(someThing, DataReserve.In45day.getDescribe());
        boolean autoClearCache = AidSomeThing.getAutoClearCache(someThing, false);
        boolean reserveUncollected = AidSomeThing.getUncollectedOrderReserve(someThing, true);
        boolean reserveToDo = AidSomeThing.getToDoListReserve(someThing, true);
        String preferSortReserve = AidSomeThing.getSortDataReserve(someThing, DataReserve.In15day.getDescribe());
        // States are restored before any listener is attached, so setting them does not trigger
        // the uncheck cascade in onCheckedChanged.
        this.autoClearSwitch.setChecked(autoClearCache);
        // A box is checked only when its description equals the stored string. A stored value
        // matching no option leaves the whole group unchecked, and updateConfirmButton then
        // disables confirm.
        this.checkBoxOrder45Day.setChecked(DataReserve.In45day.getDescribe().equals(preferOrderReserve));
        this.checkBoxOrder3Month.setChecked(DataReserve.In3month.getDescribe().equals(preferOrderReserve));
        this.checkBoxOrder1Year.setChecked(DataReserve.OneYear.getDescribe().equals(preferOrderReserve));
        this.checkBoxOrderForever.setChecked(DataReserve.Reserve.getDescribe().equals(preferOrderReserve));
        // 赊账数据
        this.checkBoxUncollectedYes.setChecked(reserveUncollected);
        this.checkBoxUncollectedNo.setChecked(!reserveUncollected);
        // 待办数据
        this.checkBoxTodoYes.setChecked(reserveToDo);
        this.checkBoxTodoNo.setChecked(!reserveToDo);
        // 货品整理数据
        this.checkBoxSort3Day.setChecked(DataReserve.In3day.getDescribe().equals(preferSortReserve));
        this.checkBoxSort15Day.setChecked(DataReserve.In15day.getDescribe().equals(preferSortReserve));
        this.checkBoxSort45Day.setChecked(DataReserve.In45day.getDescribe().equals(preferSortReserve));
        // 监听
        this.checkBoxOrder45Day.setOnCheckedChangeListener(this);
        this.checkBoxOrder3Month.setOnCheckedChangeListener(this);
        this.checkBoxOrder1Year.setOnCheckedChangeListener(this);
        this.checkBoxOrderForever.setOnCheckedChangeListener(this);
        this.checkBoxUncollectedYes.setOnCheckedChangeListener(this);
        this.checkBoxUncollectedNo.setOnCheckedChangeListener(this);
        this.checkBoxTodoYes.setOnCheckedChangeListener(this);
        this.checkBoxTodoNo.setOnCheckedChangeListener(this);
        this.checkBoxSort3Day.setOnCheckedChangeListener(this);
        this.checkBoxSort15Day.setOnCheckedChangeListener(this);
        this.checkBoxSort45Day.setOnCheckedChangeListener(this);
        updateConfirmButton();
    }

    // 同一组内的选项互斥
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a box unchecks the others in its group; unchecking a box does nothing here.
        // Each sibling's setChecked(false) calls this method again with isChecked false, which
        // falls through without action, so the calls do not loop.
        switch (buttonView.getId()) {
        case R.id.checkBoxOrder45Day:
            if (isChecked) {
                // Inside this branch !isChecked is always false, so every sibling is cleared.
                this.checkBoxOrder3Month.setChecked(!isChecked);
                this.checkBoxOrder1Year.setChecked(!isChecked);
                this.checkBoxOrderForever.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxOrder3Month:
            if (isChecked) {
                this.checkBoxOrder45Day.setChecked(!isChecked);
                this.checkBoxOrder1Year.setChecked(!isChecked);
                this.checkBoxOrderForever.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxOrder1Year:
            if (isChecked) {
                this.checkBoxOrder45Day.setChecked(!isChecked);
                this.checkBoxOrder3Month.setChecked(!isChecked);
                this.checkBoxOrderForever.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxOrderForever:
            if (isChecked) {
                this.checkBoxOrder45Day.setChecked(!isChecked);
                this.checkBoxOrder3Month.setChecked(!isChecked);
                this.checkBoxOrder1Year.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxUncollectedYes:
            if (isChecked) {
                this.checkBoxUncollectedNo.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxUncollectedNo:
            if (isChecked) {
                this.checkBoxUncollectedYes.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxTodoYes:
            if (isChecked) {
                this.checkBoxTodoNo.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxTodoNo:
            if (isChecked) {
                this.checkBoxTodoYes.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxSort3Day:
            if (isChecked) {
                this.checkBoxSort15Day.setChecked(!isChecked);
                this.checkBoxSort45Day.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxSort15Day:
            if (isChecked) {
                this.checkBoxSort3Day.setChecked(!isChecked);
                this.checkBoxSort45Day.setChecked(!isChecked);
            }
            break;
        case R.id.checkBoxSort45Day:
            if (isChecked) {
                this.checkBoxSort3Day.setChecked(!isChecked);
                this.checkBoxSort15Day.setChecked(!isChecked);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            finish();
            break;
        case R.id.confirm:
            // Reads each group's current selection and saves it for this aid, then closes the
            // screen. Nothing is deleted here.
            String aid = memberCard.getAid();
            String orderReserve = this.getSelectedOrderReserve();
            // True means unpaid credit orders are kept; it comes from the Yes box alone.
            boolean reserveUncollected = this.isUncollectedChecked();
            boolean autoClearCache = this.isAutoClearChecked();
            boolean reserveToDo = this.isTodoChecked();
            String sortReserve = this.getSelectedSortReserve();
            // Argument order is aid, order label, credit flag, sort label, auto-clear flag, to-do
            // flag.
            ConsumptionKeyBuilder.setDataReserve(aid, orderReserve, reserveUncollected, sortReserve, autoClearCache, reserveToDo);
            finish();
            break;
        }
    }

    private boolean isAutoClearChecked() {
        return this.autoClearSwitch.isChecked();
    }

    private boolean isUncollectedChecked() {
        return this.checkBoxUncollectedYes.isChecked();
    }

    private boolean isTodoChecked() {
        return this.checkBoxTodoYes.isChecked();
    }
    
    private void initViews() {
        this.loadingView = this.findViewById(R.id.loading);
        this.hintText = this.findViewById(R.id.hintText);
        this.confirmButton = this.findViewById(R.id.confirm);
        this.autoClearSwitch = this.findViewById(R.id.setting);
        this.checkBoxOrder45Day = this.findViewById(R.id.checkBoxOrder45Day);
        this.checkBoxOrder3Month = this.findViewById(R.id.checkBoxOrder3Month);
        this.checkBoxOrder1Year = this.findViewById(R.id.checkBoxOrder1Year);
        this.checkBoxOrderForever = this.findViewById(R.id.checkBoxOrderForever);
        this.checkBoxUncollectedYes = this.findViewById(R.id.checkBoxUncollectedYes);
        this.checkBoxUncollectedNo = this.findViewById(R.id.checkBoxUncollectedNo);
        this.checkBoxTodoYes = this.findViewById(R.id.checkBoxTodoYes);
        this.checkBoxTodoNo = this.findViewById(R.id.checkBoxTodoNo);
        this.checkBoxSort3Day = this.findViewById(R.id.checkBoxSort3Day);
        this.checkBoxSort15Day = this.findViewById(R.id.checkBoxSort15Day);
        this.checkBoxSort45Day = this.findViewById(R.id.checkBoxSort45Day);
        this.checkBoxOrder45Day.setText(DataReserve.In45day.getDescribe());
        this.checkBoxOrder3Month.setText(DataReserve.In3month.getDescribe());
        this.checkBoxOrder1Year.setText(DataReserve.OneYear.getDescribe());
        this.checkBoxOrderForever.setText(DataReserve.Reserve.getDescribe());
        this.checkBoxSort3Day.setText(DataReserve.In3day.getDescribe());
        this.checkBoxSort15Day.setText(DataReserve.In15day.getDescribe());
        this.checkBoxSort45Day.setText(DataReserve.In45day.getDescribe());
    }
    
    /**
     * Turns the two retention labels into cutoffs with DataReserve.getTime. It collects the ids of
     * expired regular orders and expired sort orders, deletes them and the old goods-sort rows in
     * one transaction, then clears the app cache and closes. A failure shows an error and leaves
     * the screen open.
     */
    private void clearCache(String orderReserve, boolean reserveUncollected, String sortReserve) {
        Long orderCutoff = DataReserve.getTime(orderReserve);
        Long sortCutoff = DataReserve.getTime(sortReserve);
        // A null order cutoff is an error only when the label is not keep-forever; the sort label
        // must always resolve to a cutoff.
        if (!DataReserve.Reserve.getDescribe().equals(orderReserve)) {
            if (orderCutoff == null) {
                ToastUtils.showResource(R.string.cache_clean_faile_for_save_style);
                return;
            }
        }
        if (sortCutoff == null) {
            ToastUtils.showResource(R.string.cache_clean_faile_for_clean_save_style);
            return;
        }
        // GoodsSort.OrderTime is compared against sortCutoff times 10^9, while order FinishTime uses
        // sortCutoff unscaled. For example, sortCutoff = 3 gives 3,000,000,000. A sortCutoff above about 9.2e9
        // overflows the long.
        Long  scaledSortCutoff = sortCutoff * 1000L * 1000000L;
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        String hint = getString(R.string.cacheClean);
        // Shows a progress message built from the cacheClean string; both subscriber callbacks
        // dismiss it.
        showEmptyMessage((CharSequence) getString(R.string.dispose_hint, hint));
        Flowable<List<String>> orderIdsFlowable;
        // 永久保留时不清理订单
        if (DataReserve.Reserve.getDescribe().equals(orderReserve)) {
            // For keep-forever an empty id list is emitted, so zip still gets a value from this
            // side and the sort cleanup still runs.
            orderIdsFlowable = Flowable.just(new ArrayList<>());
        } else {
            // Sort orders are left out here; the sort query below handles them against sortCutoff.
            WhereCondition notSortWhere = OrderRecordIdDao.Properties.OrderType.notEq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
            // Selects non-sort orders for this aid and mch_id whose FinishTime is below the order
            // cutoff.
            WhereCondition orderCutoffWhere = OrderRecordIdDao.Properties.FinishTime.lt(orderCutoff);
             orderIdsFlowable = DaoHelper.getInstance().observeOrderRecordIds(aid, mchId, notSortWhere, orderCutoffWhere)
                .map(new Function<List<OrderRecordId>, List<String>>() {
                    @Override
                    public List<String> apply(List<OrderRecordId> t) throws Exception {
                        List<String> orderIds = new ArrayList<>();
                        for (OrderRecordId orderRecordId : t) {
                            // When credit orders are kept, receivable-mode orders still in
                            // unreceived-payment status are skipped, so their ids are never
                            // deleted.
                            if (reserveUncollected 
                                    && orderRecordId.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                                    && orderRecordId.getOrderStatus() == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                                continue;
                            }
                            orderIds.add(orderRecordId.getOrderId());
                        }
                        return orderIds;
                    }
                });
        }
        // Sort orders use their own cutoff: OrderType equals SortOrder and FinishTime is below
        // sortCutoff.
        WhereCondition sortOrderWhere = OrderRecordIdDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
        WhereCondition sortCutoffWhere = OrderRecordIdDao.Properties.FinishTime.lt(sortCutoff);
        Flowable<List<String>> sortIdsFlowable = DaoHelper.getInstance().observeOrderRecordIds(aid, mchId, sortOrderWhere, sortCutoffWhere)
                .map(new Function<List<OrderRecordId>, List<String>>() {
                    @Override
                    public List<String> apply(List<OrderRecordId> t) throws Exception {
                        List<String> sortIds = new ArrayList<>();
                        for (OrderRecordId orderRecordId : t) {
                            sortIds.add(orderRecordId.getOrderId());
                        }
                        return sortIds;
                    }
                });
        // zip takes one list from each source and pairs them, with regular order ids first and
        // sort order ids second; the delete step runs once per pair.
        Disposable disposable = Flowable.zip(orderIdsFlowable, sortIdsFlowable, new BiFunction<List<String>, List<String>, LocalPair>() {
            @Override
            public LocalPair apply(List<String> orderIds, List<String> sortIds) throws Exception {
                return new LocalPair(orderIds, sortIds);
            }
        }).map(new Function<LocalPair, Boolean>() {
            @Override
            public Boolean apply(final LocalPair localPair) throws Exception {
                // All three deletions run in a single DAO-session transaction. If any of them
                // throws, the whole transaction is rolled back and the error reaches the error
                // consumer.
                return App.getInstance().getDaoSession().callInTx(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Regular orders are removed with deleteAllByOrderIds, sort orders with
                        // deleteRelatedByOrderIds.
                        DaoHelper.getInstance().deleteAllByOrderIds((List) localPair.first);
                        DaoHelper.getInstance().deleteRelatedByOrderIds((List) localPair.second);
                        // Deletes goods-sort rows older than the scaled cutoff unless their status
                        // is InStock; in-stock rows are kept at any age.
                        DaoHelper.getInstance().deleteGoodsSorts(new WhereCondition[]{GoodsSortDao.Properties.OrderTime.lt(scaledSortCutoff), GoodsSortDao.Properties.Status.notEq(GoodsSort.SortStatus.InStock.getValue())});
                        return true;
                    }
                });
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Runs only after the transaction returns; it then clears the app cache,
                        // reports success and closes the screen.
                        CacheUtils.clearCache(ClearCacheSettingActivity.this);
                        dismissPauseDialog();
                        ToastUtils.show(getString(R.string.dispose_success, hint));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On failure the screen stays open, with an error toast tagged with this
                        // activity.
                        dismissPauseDialog();
                        ToastUtils.showErrorWithTag(ClearCacheSettingActivity.this, getString(R.string.dispose_faile, hint), e);
                    }
                });
        // Registers the subscription with BaseActivity's disposable tracking.
        addDisposable(disposable);
    }
    
    private void reserved() {
    }
    
}
