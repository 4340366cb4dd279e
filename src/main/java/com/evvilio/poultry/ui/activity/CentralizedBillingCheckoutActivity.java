/*
 * Lets an operator review one billing card per customer, add, edit or remove goods on each card,
 * choose a billing type and a time mode, and then place or extend sort orders for every card in
 * one batch. The cards arrive in the page parameter and are ordered off the main thread by
 * sortCardsAsync. filterCards then derives the visible subset and the summary line from the shared
 * cardList. Every edit writes into cardList and billingSetting, then refilters, updates the
 * checkout button and saves a draft through savePendingData, so an interrupted session can be
 * restored. Checkout turns the cards into BillingBundle objects, and submitBills runs a chain on a
 * worker thread: it looks up existing orders, builds create or modify parameters, checks the order
 * limit, saves the parameters and records local actions. When that chain succeeds, the draft is
 * cleared and the result screen opens.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX.BillingDataX;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.SinglePendingData;
import com.evvilio.zennedor.model.SinglePendingData.CentralizedBillingCache;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.ui.activity.CheckoutResultActivity;
import com.evvilio.zennedor.ui.activity.MainActivity;
import com.evvilio.common.order.CentralizedBillingGoodsItemInputDP;
import com.evvilio.common.order.PageParam2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.BillingTime;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.pork.ui.activity.PorkBatchBillingCreateItemActivity;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.CentralizedBilling.BillingBundle;
import com.evvilio.poultry.model.CentralizedBilling.BillingCardInfo;
import com.evvilio.poultry.model.CentralizedBilling.BillingGoodsItem;
import com.evvilio.poultry.model.CentralizedBilling.BillingSetting;
import com.evvilio.poultry.model.CentralizedBilling.BillingType;
import com.evvilio.poultry.model.CentralizedBilling.PidAdd;
import com.evvilio.poultry.model.CentralizedBilling.SortType;
import com.evvilio.poultry.model.params.BillingCardPP;
import com.evvilio.poultry.model.params.BillingSettingPP;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.OrderBuilder;
import app.order.print.SalesOrderHelper;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.GoodsItemInputDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.BillingCardGoodsItem;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Serves as both the checkbox listener and the click listener. Card rows receive this::onClick, so
 * buttons inside the list also arrive in onClick, with the card or goods item attached as the view
 * tag.
 */
public class CentralizedBillingCheckoutActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Holds only the filtered subset built by filterCards, never cardList itself.
     */
    private ListDataAdapter adapter;
    private TextView settingText;
    private View shiftModeView;
    private TextView summaryText;
    private EditText searchBar;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Read from the launching intent in onCreate; its cards seed cardList, and its optional
     * billingSetting overrides the stored preferences.
     */
    private BillingCardPP pageParam;
    /**
     * Shared mutable setting read by sorting, checkout and the picker. It is replaced as a whole
     * when a setting result comes back in onActivityResult.
     */
    private BillingSetting billingSetting;
    /**
     * Unit label passed to the card rows and appended to the summary total.
     */
    private String totalUnit;
    /**
     * Full unfiltered card list and the single source of truth for edits and checkout. It is null
     * after clearPendingCache, which makes every reader treat it as empty.
     */
    private List<BillingCardInfo> cardList;
    private View footerView;
    private TextView headerTextView;
    private TextView checkoutButton;
    /**
     * The next three boxes form one exclusive billing-type group, and the three after them form
     * one exclusive time group. Exclusivity is enforced in onCheckedChanged.
     */
    private OnlyCheckedCheckbox addNewCheckbox;
    private OnlyCheckedCheckbox additionalOrderCheckbox;
    private OnlyCheckedCheckbox scheduledCheckbox;
    private OnlyCheckedCheckbox currentTimeCheckbox;
    private OnlyCheckedCheckbox dayShiftCheckbox;
    private OnlyCheckedCheckbox nightShiftCheckbox;

    /**
     * The button needs at least one usable goods item and a setting that reports a time range.
     * Because of this, every path that changes goods or the setting calls back here.
     */
    private void updateCheckoutEnabled() {
        checkoutButton.setEnabled(hasValidGoods() && billingSetting != null && billingSetting.hasTimeRange());
    }

    /**
     * Checks the boxes in a fixed precedence. If the group momentarily has nothing checked,
     * CurrentTime is returned rather than null.
     */
    private BillingTime getBillingTime() {
        if (currentTimeCheckbox.isChecked()) {
            return BillingTime.CurrentTime;
        } else if (dayShiftCheckbox.isChecked()) {
            return BillingTime.DayShift;
        } else if (nightShiftCheckbox.isChecked()) {
            return BillingTime.NightShift;
        }
        // Default return CurrentTime
        return BillingTime.CurrentTime;
    }

    /**
     * Same precedence pattern as getBillingTime, falling back to AddNew when no box is checked.
     */
    private BillingType getBillingType() {
        if (addNewCheckbox.isChecked()) {
            return BillingType.AddNew;
        } else if (additionalOrderCheckbox.isChecked()) {
            return BillingType.AdditionalOrder;
        } else if (scheduledCheckbox.isChecked()) {
            return BillingType.Scheduled;
        }
        return BillingType.AddNew;
    }

    /**
     * Saving and deleting both use this one type key, so at most one draft of this screen exists
     * in the pending store.
     */
    private int getPendingType() {
        return SinglePendingData.PendingType.CentralizedBillingCheckout.getValue();
    }

    /**
     * An item counts when it carries full billing data from the item editor, or when the input
     * dialog gave it a positive amount. The scan returns on the first hit and yields false for a
     * null or empty list.
     */
    private boolean hasValidGoods() {
        if (cardList != null) {
            for (BillingCardInfo cardInfo : cardList) {
                if (cardInfo.goodsItems != null) {
                    for (BillingGoodsItem goodsItem : cardInfo.goodsItems) {
                        if (goodsItem.billingData != null || (goodsItem.amount != null && goodsItem.amount > 0)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Assigns the unsorted cards straight away so the button state and setting text are correct
     * while the sort runs. The sorted list replaces cardList only on success; on error the
     * unsorted list stays.
     */
    private void loadCardList() {
        if (pageParam.cards != null) {
            // totalNumber is cached on each card because filterCards only sums the cached values
            // and never recounts them.
            pageParam.cards.forEach(cardInfo -> cardInfo.totalNumber = cardInfo.totalNumberCount());
        }
        cardList = pageParam.cards;
        refreshSettingText();
        updateCheckoutEnabled();
        showLoadingDialog();
        addDisposable(sortCardsAsync(cardList)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(cardList -> {
                    dismissLoadingDialog();
                    this.cardList = cardList;
                    // Reapplies whatever is already typed in the search bar so the visible list
                    // keeps its current filter after the reorder.
                    filterCards(searchBar.getText().toString());
                    // Saves the draft at once so that cards opened from the page parameter survive
                    // even before any edit.
                    savePendingData();
                }, e -> {
                    dismissLoadingDialog();
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * The adapter shows BillingCardInfo rows only; the rows are given totalUnit and the shared
     * click handler.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(BillingCardInfo.class, new BillingCardGoodsItem(this, totalUnit, this::onClick));
        recyclerView.setAdapter(adapter);
    }

    private void initPlaceholder() {
    }

    private void initViews() {
        footerView = findViewById(R.id.footerView);
        headerTextView = findViewById(R.id.headerTextView);
        checkoutButton = findViewById(R.id.checkoutButton);
        shiftModeView = findViewById(R.id.shiftModeView);
        addNewCheckbox = findViewById(R.id.addNewCheckbox);
        additionalOrderCheckbox = findViewById(R.id.additionalOrderCheckbox);
        scheduledCheckbox = findViewById(R.id.scheduledCheckbox);
        currentTimeCheckbox = findViewById(R.id.currentTimeCheckbox);
        dayShiftCheckbox = findViewById(R.id.dayShiftCheckbox);
        nightShiftCheckbox = findViewById(R.id.nightShiftCheckbox);
        summaryText = findViewById(R.id.summaryText);
        settingText = findViewById(R.id.settingText);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // Waits 300 ms after the last keystroke before filtering. skipInitialValue stops the empty
        // initial text from triggering a refilter during setup.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String text = textChangeEvent.text().toString();
                        filterCards(text);
                    }
                }));
        // The keyboard search action filters at once without waiting for the debounce. Returning
        // true consumes every editor action, not only the search action.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterCards(v.getText().toString());
            }
            return true;
        });
        // The shift row is shown only when the flag in psfFree reports that morning/evening shift
        // mode is open.
        boolean isShiftModeOpen = ActivityBrief.PsfFreeField.isMorningEveningShiftModeOpen(activityBrief.getPsfFree());
        shiftModeView.setVisibility(isShiftModeOpen ? View.VISIBLE : View.GONE);
        // Boxes are checked from the setting before any listener is attached. Setting the initial
        // state therefore cannot run onCheckedChanged and reset the setting.
        addNewCheckbox.setChecked(billingSetting.billingType == BillingType.AddNew.getValue());
        additionalOrderCheckbox.setChecked(billingSetting.billingType == BillingType.AdditionalOrder.getValue());
        scheduledCheckbox.setChecked(billingSetting.billingType == BillingType.Scheduled.getValue());
        currentTimeCheckbox.setChecked(billingSetting.timeType == BillingTime.CurrentTime.getValue());
        dayShiftCheckbox.setChecked(billingSetting.timeType == BillingTime.DayShift.getValue());
        nightShiftCheckbox.setChecked(billingSetting.timeType == BillingTime.NightShift.getValue());
        addNewCheckbox.setOnCheckedChangeListener(this);
        additionalOrderCheckbox.setOnCheckedChangeListener(this);
        scheduledCheckbox.setOnCheckedChangeListener(this);
        currentTimeCheckbox.setOnCheckedChangeListener(this);
        dayShiftCheckbox.setOnCheckedChangeListener(this);
        nightShiftCheckbox.setOnCheckedChangeListener(this);
        // Must run after totalUnit is set in onCreate, because the row binder captures that unit.
        initRecyclerView();
    }

    /**
     * Called after a successful submit. It empties the list and the on-screen summary and then
     * removes the stored draft.
     */
    private void clearPendingCache() {
        cardList = null;
        filterCards(searchBar.getText().toString());
        DaoHelper.getInstance().deletePendingDataByType(getPendingType());
    }

    /**
     * Stores the cards together with the setting, but the setting only when it is valid for
     * billing, so a restored draft never carries an unusable setting. With no usable goods the
     * draft is deleted instead, so an empty draft is never kept.
     */
    private void savePendingData() {
        if (hasValidGoods()) {
            CentralizedBillingCache cache = new CentralizedBillingCache();
            cache.cardList = cardList;
            if (billingSetting != null && billingSetting.isValidForBilling()) {
                cache.setting = billingSetting;
            }
            SinglePendingData pendingData = new SinglePendingData();
            pendingData.type = getPendingType();
            pendingData.time = System.currentTimeMillis();
            // The cache is serialized with its own converter into the pending record's data field.
            pendingData.data = new CentralizedBillingCache.Converter().convertToDatabaseValue(cache);
            DaoHelper.getInstance().saveSinglePendingData(pendingData);
        } else {
            DaoHelper.getInstance().deletePendingDataByType(getPendingType());
        }
    }

    private void refreshSettingText() {
        settingText.setText(billingSetting.buildDisplayText(this));
    }

    /**
     * The activity finishes only when the operator confirms; cancelling keeps the unsaved cards on
     * screen.
     */
    private void showExitConfirm() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.exit_centralized_billing_confirm));
        confirmDialog.setResultCallback(confirm -> {
            if (confirm) {
                finish();
            }
        });
        confirmDialog.showInActivity(this);
    }

    /**
     * Returns the setting to its defaults. The toast flag lets the billing-type switch tell the
     * operator that the time frame was reset.
     */
    private void resetSetting(boolean toast) {
        billingSetting.reset();
        refreshSettingText();
        updateCheckoutEnabled();

        if (toast) {
            ToastUtils.show(getString(R.string.following_have_been_restored_to_default_settings, getString(R.string.timeframe)));
        }
    }

    /**
     * Recomputes the billing window from the current setting plus the psfFree, BptmX and recharge
     * fields. It then refreshes the text and the button, which depend on that window.
     */
    public void applySettingChange() {
        billingSetting.refreshWindow(activityBrief.getPsfFree(), activityBrief.getBptmX(), activityBrief.getIsRechargeYhX());
        refreshSettingText();
        updateCheckoutEnabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 49:
                if (data == null) {
                    return;
                }
                // A returned setting replaces the current one, but its billing type is overwritten
                // from the checkboxes, so the on-screen type choice wins.
                BillingSetting setting = data.getParcelableExtra("key_billing_setting");
                if (setting == null) {
                    return;
                }
                this.billingSetting = setting;
                billingSetting.billingType = getBillingType().getValue();
                if (cardList == null) {
                    return;
                }
                final String aid = activityBrief.getAid();
                Long mch_id = subShopInfo.mch_id;
                showLoadingDialog();
                // The sort type may have changed in the returned setting, so the cards are
                // re-sorted and renumbered, then refiltered and saved.
                addDisposable(sortCardsAsync(cardList)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(cardList -> {
                            dismissLoadingDialog();
                            this.cardList = cardList;
                            filterCards(searchBar.getText().toString());
                            savePendingData();
                        }, e -> {
                            dismissLoadingDialog();
                            ToastUtils.showError(this, e);
                        }));
                break;
            case 24:
                if (data == null) {
                    return;
                }
                // The key must be read for the same editor activity that the itemView click
                // launched for the current mode; otherwise the lookup finds nothing.
                LocalIntent localIntent = new LocalIntent(data);
                BillingDataX billingDataX;
                if (activityBrief.isFoodMode()
                        || activityBrief.isDeliveryMode()
                        || activityBrief.isPorkWholesaleDistributionMode()) {
                    billingDataX = (BillingDataX) localIntent.getLocalForClass(PorkBatchBillingCreateItemActivity.class, "key_billing_data");
                } else {
                    billingDataX = (BillingDataX) localIntent.getLocalForClass(BatchBillingCreateItemActivity.class, "key_billing_data");
                }
                // Data without a pid cannot be tied to a customer, so it is discarded.
                if (billingDataX == null || billingDataX.pid == null) {
                    return;
                }
                BillingGoodsItem billingGoodsItem = toBillingGoodsItem(billingDataX);
                if (cardList == null) {
                    return;
                }
                for (BillingCardInfo cardInfo : cardList) {
                    // Cards are matched by note against the uuid that the itemView click copied
                    // from the card's note. The new item is appended to the first matching card
                    // only; if no card matches, nothing changes.
                    if (cardInfo.note.equals(billingDataX.uuid)) {
                        if (cardInfo.goodsItems == null) {
                            cardInfo.goodsItems = new ArrayList<>();
                        }
                        cardInfo.goodsItems.add(billingGoodsItem);
                        // The cached total must be recounted here, because filterCards only sums
                        // totalNumber.
                        cardInfo.totalNumber = cardInfo.totalNumberCount();
                        filterCards(searchBar.getText().toString());
                        updateCheckoutEnabled();
                        savePendingData();
                        break;
                    }
                }
                break;
            case 50:
                if (data == null) {
                    return;
                }
                LocalIntent ii = new LocalIntent(data);
                // Items chosen in the add screen come back as one PidAdd. Its extraInfo is
                // compared with card notes to find the target card.
                PidAdd pidAdd = (PidAdd) ii.getLocalForClass(CentralizedBillingAddActivity.class, "key_pid_add");
                if (pidAdd == null || pidAdd.pid == null) {
                    return;
                }
                List<BillingDataX> billingDataList = pidAdd.billingDataList;
                if (billingDataList == null || billingDataList.size() <= 0) {
                    return;
                }
                List<BillingGoodsItem> goodsItems = toBillingGoodsItems(pidAdd);
                if (goodsItems == null || goodsItems.size() <= 0) {
                    return;
                }
                if (cardList == null) {
                    return;
                }
                for (BillingCardInfo cardInfo : cardList) {
                    // All converted items go into the first card whose note equals extraInfo. The
                    // cached total, the list, the button and the draft are then refreshed in the
                    // same order as the single-item case.
                    if (cardInfo.note.equals(pidAdd.extraInfo)) {
                        if (cardInfo.goodsItems == null) {
                            cardInfo.goodsItems = new ArrayList<>();
                        }
                        cardInfo.goodsItems.addAll(goodsItems);
                        cardInfo.totalNumber = cardInfo.totalNumberCount();
                        filterCards(searchBar.getText().toString());
                        updateCheckoutEnabled();
                        savePendingData();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with usable goods asks for confirmation; with none, back behaves normally.
        if (hasValidGoods()) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks its siblings. Each uncheck re-enters this listener with
        // isChecked false, which does nothing, so only the newly checked box updates the setting.
        switch (buttonView.getId()) {
            case R.id.addNewCheckbox:
                // 新增订单
                if (isChecked) {
                    additionalOrderCheckbox.setChecked(!isChecked);
                    scheduledCheckbox.setChecked(!isChecked);
                    // Writes the new type and silently resets to defaults before recomputing the
                    // window for that type.
                    billingSetting.billingType = getBillingType().getValue();
                    resetSetting(false);
                    applySettingChange();
                }
                break;
            case R.id.additionalOrderCheckbox:
                // 追加订单
                if (isChecked) {
                    addNewCheckbox.setChecked(!isChecked);
                    scheduledCheckbox.setChecked(!isChecked);
                    billingSetting.billingType = getBillingType().getValue();
                    resetSetting(false);
                    applySettingChange();
                }
                break;
            case R.id.scheduledCheckbox:
                // 预约订单
                if (isChecked) {
                    addNewCheckbox.setChecked(!isChecked);
                    additionalOrderCheckbox.setChecked(!isChecked);
                    billingSetting.billingType = getBillingType().getValue();
                    // The scheduled type resets with a toast and does not recompute the window
                    // here. A window appears only after a date is picked with the time picker.
                    resetSetting(true);
                }
                break;
            case R.id.currentTimeCheckbox:
                // 当前时间
                if (isChecked) {
                    dayShiftCheckbox.setChecked(!isChecked);
                    nightShiftCheckbox.setChecked(!isChecked);
                    // Persists the checked box's visible label as the page's preferred time mode.
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    billingSetting.timeType = getBillingTime().getValue();
                    applySettingChange();
                }
                break;
            case R.id.dayShiftCheckbox:
                // 白班
                if (isChecked) {
                    currentTimeCheckbox.setChecked(!isChecked);
                    nightShiftCheckbox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    billingSetting.timeType = getBillingTime().getValue();
                    applySettingChange();
                }
                break;
            case R.id.nightShiftCheckbox:
                // 晚班
                if (isChecked) {
                    currentTimeCheckbox.setChecked(!isChecked);
                    dayShiftCheckbox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    billingSetting.timeType = getBillingTime().getValue();
                    applySettingChange();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                if (hasValidGoods()) {
                    showExitConfirm();
                } else {
                    finish();
                }
                break;
            case R.id.checkoutButton:
                // All bundle building happens inside the confirm callback, so cancelling builds
                // nothing.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.centralized_billing_checkout_confirm));
                confirmDialog.setResultCallback(confirm -> {
                    if (confirm) {
                        if (cardList == null) {
                            return;
                        }
                        List<BillingBundle> billingBundles = new ArrayList<>();
                        // Every billing data item across all cards gets a distinct, increasing
                        // time from this base. For example, three items get nt, nt+1000000 and
                        // nt+2000000 in card and item order.
                        long nt = DateUtils.getCurrentNanoTime();
                        int seq = 0;
                        for (BillingCardInfo cardInfo : cardList) {
                            if (cardInfo.goodsItems == null || cardInfo.goodsItems.size() <= 0) {
                                continue;
                            }
                            ConsumptionDetail consumptionDetail = cardInfo.consumptionDetail;
                            String pid = consumptionDetail.getPrizeId();
                            Long mch_id = consumptionDetail.getBranchIdX();
                            // selected is true only for AddNew; submitBills then always creates a
                            // new order instead of appending to an existing one.
                            BillingBundle billingBundle = new BillingBundle(consumptionDetail, cardInfo.comment, new ArrayList<>());
                            billingBundle.beginTime = billingSetting.startTime;
                            billingBundle.endTime = billingSetting.endTime;
                            billingBundle.selected = (billingSetting.billingType == BillingType.AddNew.getValue());
                            billingBundle.dataSource = DataSources.CentralizedBilling;
                            for (BillingGoodsItem item : cardInfo.goodsItems) {
                                BillingDataX billingData = item.billingData;
                                if (billingData != null) {
                                    // The clone takes the timestamp, so the item's own billing
                                    // data inside cardList stays untouched.
                                    BillingDataX apiBillingData = billingData.clone();
                                    apiBillingData.time = nt + (seq * 1000000);
                                    billingBundle.billingDataList.add(apiBillingData);
                                    seq++;
                                } else if (item.amount != null && item.amount > 0) {
                                    // Auto generate billing data
                                    BillingDataX newBillingData = item.createBillingData(activityBrief, pid, mch_id, activityBrief.getActivityMode());
                                    if (newBillingData == null) {
                                        ToastUtils.show(String.format(Locale.CHINA, "数据异常(billingData == null,客户名称:%s,商品名称:%s)", consumptionDetail.getUsername(), item.goodsItem.getName()));
                                        return;
                                    }
                                    newBillingData.time = nt + (seq * 1000000);
                                    billingBundle.billingDataList.add(newBillingData);
                                    seq++;
                                }
                                // When quotations are forced, a single unquoted item aborts the
                                // entire batch, including bundles already built for earlier cards.
                                if (billingSetting.isForceQuotation() && item.quotation == null) {
                                    ToastUtils.show(String.format(Locale.CHINA, "%s %s未报价", consumptionDetail.getUsername(), item.goodsItem.getName()));
                                    return;
                                }
                            }
                            // Cards whose items produced no billing data add no bundle.
                            if (billingBundle.hasBillingData()) {
                                billingBundles.add(billingBundle);
                            }
                        }
                        if (billingBundles.isEmpty()) {
                            ToastUtils.show("无可下单数据");
                            return;
                        }
                        submitBills(billingBundles, v);
                    }
                });
                confirmDialog.showInActivity(this);
                break;
            case R.id.billing_setting_pp_013a:
                BillingSettingPP pp = new BillingSettingPP();
                pp.billingSetting = billingSetting;
                CentralizedBillingSettingActivity.start(this, pp);
                break;
            // The scheduled type picks only year, month and day into baseTime and recomputes the
            // window. Other types pick down to the minute into endTime and only refresh the text.
            // Stored times are in seconds, hence the conversion by 1000 for Calendar.
            case R.id.get_value_02da: {
                // 预约订单只选日期，其余选择截止时间
                Calendar calendar = null;
                if (billingSetting.billingType == BillingType.Scheduled.getValue()) {
                    if (billingSetting.baseTime != null) {
                        calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(billingSetting.baseTime * 1000L);
                    }
                    createTimePicker(calendar, Calendar.getInstance(), null, new boolean[]{true, true, true, false, false, false},
                            time -> {
                                billingSetting.baseTime = time;
                                applySettingChange();
                            }).show();
                    break;
                }
                if (billingSetting.endTime != null) {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(billingSetting.endTime * 1000L);
                }
                createTimePicker(calendar, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false},
                        time -> {
                            billingSetting.endTime = time;
                            refreshSettingText();
                        }).show();
                break;
            }
            // The add button's tag is the card; its note is passed as the label so the result can
            // be routed back to this card.
            case org.angmarch.views.R.id.add:
                Object addObj = v.getTag();
                if (addObj instanceof BillingCardInfo) {
                    BillingCardInfo billingCardInfo = (BillingCardInfo) addObj;
                    PageParam2 pageParam2 = new PageParam2(billingCardInfo.consumptionDetail);
                    pageParam2.label = billingCardInfo.getNote();
                    CentralizedBillingAddActivity.start(this, pageParam2);
                }
                break;
            case R.id.goBackButton:
                Object backObj = v.getTag();
                // The goBack button's tag is the goods item. After confirmation, any linked sort
                // record is flagged with the CentralizedBillingDel bit, and the item is removed
                // locally without waiting for that update.
                if (backObj instanceof BillingGoodsItem) {
                    BillingGoodsItem item = (BillingGoodsItem) backObj;
                    GoodsSort goodsSort = item.goodsSort;
                    ConfirmDialog confirmDialog1 = ConfirmDialog.newInstance(getString(R.string.remove_recyclable_order_confirm, item.getGoodsName()));
                    confirmDialog1.setResultCallback(confirm -> {
                        if (confirm) {
                            if (goodsSort != null) {
                                String tip = getString(R.string.go_back_operation);
                                SortOrderUtil.updateSortCoType(CentralizedBillingCheckoutActivity.this, goodsSort, GoodsSort.CoTypeField.setData(goodsSort.getCoType(), GoodsSort.CoTypeField.CentralizedBillingDel), tip, true, null, v);
                            }
                            removeGoodsItem(item);
                        }
                    });
                    confirmDialog1.showInActivity(this);
                }
                break;
            // Opens a fresh editor for the tapped goods instead of the item's existing data. The
            // editor's result is appended as a new item through the matching onActivityResult
            // branch.
            case R.id.itemView:
                Object tag = v.getTag();
                if (tag instanceof BillingGoodsItem) {
                    BillingGoodsItem item = (BillingGoodsItem) tag;
                    BillingCardInfo cardInfo = findCardOfItem(item);
                    if (cardInfo == null) {
                        return;
                    }
                    ConsumptionDetail consumptionDetail = cardInfo.consumptionDetail;
                    String pid = consumptionDetail.getPrizeId();
                    Long consumerMchId = consumptionDetail.getBranchIdX();
                    GoodsItem goodsItem = item.goodsItem;
                    BillingDataX billingData = BillingDataX.getInstance(activityBrief, pid, consumerMchId, goodsItem);
                    // Copying the card note into uuid is what lets the result find its card again.
                    billingData.uuid = cardInfo.getNote();
                    if (activityBrief.isFoodMode()
                            || activityBrief.isDeliveryMode()
                            || activityBrief.isPorkWholesaleDistributionMode()) {
                        PorkBatchBillingCreateItemActivity.start(this, billingData, pid);
                    } else {
                        BatchBillingCreateItemActivity.startWithBillingData(this, billingData, pid);
                    }
                }
                break;
            case R.id.summaryDeleteText:
                Object summaryObj = v.getTag();
                if (summaryObj instanceof BillingGoodsItem) {
                    BillingGoodsItem item = (BillingGoodsItem) summaryObj;
                    BillingCardInfo cardInfo = findCardOfItem(item);
                    if (cardInfo == null) {
                        return;
                    }
                    GoodsItem goodsItem = item.goodsItem;
                    CentralizedBillingGoodsItemInputDP itemInputDP = new CentralizedBillingGoodsItemInputDP();
                    itemInputDP.title = goodsItem.getName();
                    itemInputDP.content = cardInfo.consumptionDetail.getPrizeId();
                    // The dialog edits a clone, and its values are copied back onto the real item
                    // only on confirm. Cancelling therefore leaves the card untouched.
                    itemInputDP.billingGoodsItem = item.clone();
                    GoodsItemInputDialog goodsItemInputDialog = GoodsItemInputDialog.newInstance(itemInputDP);
                    goodsItemInputDialog.setOnConfirmListener(result -> {
                        item.amount = result.amount;
                        item.quotation = result.quotation;
                        item.notes = result.notes;
                        item.standardWeightMode = result.standardWeightMode;
                        item.giveAway = result.giveAway;
                        // Only this card's row is redrawn; the summary line is not recomputed
                        // here.
                        adapter.refreshItem(cardInfo);
                        updateCheckoutEnabled();
                        savePendingData();
                    });
                    goodsItemInputDialog.show(getSupportFragmentManager(), GoodsItemInputDialog.TAG);
                }
                break;
            // Saves the draft before restarting the main task, so the cards can be restored later.
            case R.id.has_valid_goods_0b92:
                if (hasValidGoods()) {
                    savePendingData();
                    MainActivity.restartTask(this);
                }
                break;
        }
    }

    /**
     * Returns at most the first page of 10 of this customer's order records, using the conditions
     * built by buildOrderConditions.
     */
    public List<OrderRecord> findOrderRecords(ConsumptionDetail consumptionDetail) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        List<WhereCondition> records = buildOrderConditions(consumptionDetail);
        List<OrderRecord> orderRecords = DaoHelper.getInstance().findOrderRecordsPaged(aid, mch_id, 0, 10, records.toArray(new WhereCondition[0]));
        return orderRecords;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centralized_billing_checkout);
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (BillingCardPP) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            // Without a page parameter the screen stops here, before any view or field is set up.
            showNullParamError();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // This default type is used only when the page parameter brings no setting of its own.
        int defaultBillingType = ActivityBrief.PsfFreeField.getDefaultBillingType(activityBrief.getPsfFree(), BillingType.AddNew.getValue());
        if (pageParam != null && pageParam.billingSetting != null) {
            billingSetting = pageParam.billingSetting;
        } else {
            billingSetting = BillingSetting.fromPreferences(activityBrief.getPsfFree(), activityBrief.getBptmX(), activityBrief.getIsRechargeYhX(), defaultBillingType);
        }
        // Must be set before initViews, because the list rows are bound with this unit.
        totalUnit = UnitUtils.getBriefUnit(activityBrief);
        initViews();
        initPlaceholder();
        // Runs last because it needs the search bar, the adapter and the setting to be ready.
        loadCardList();
    }

    /**
     * The page parameter travels as a local extra under the same key that onCreate reads.
     */
    public static void start(Context context, BillingCardPP pageParam) {
        LocalIntent localIntent = new LocalIntent(context, CentralizedBillingCheckoutActivity.class);
        localIntent.putLocal("key_page_param", pageParam);
        context.startActivity(localIntent);
    }

    /**
     * A card matches when the keyword is empty, or is contained case-sensitively in the username,
     * the name's first letters or the mobile number. Matching cards also get their goods
     * renumbered from 1.
     */
    private void filterCards(String keyword) {
        List<BillingCardInfo> list = cardList;
        List<String> customerList = new ArrayList<>();
        List<BillingCardInfo> resultList = new ArrayList<>();
        int totalNumber = 0;
        if (list != null) {
            for (BillingCardInfo cardInfo : list) {
                ConsumptionDetail consumptionDetail = cardInfo.consumptionDetail;
                // keyword 为 null 或为 "" 时都会满足条件
                if (TextUtils.isEmpty(keyword)
                        || ((consumptionDetail.getUsername() != null && consumptionDetail.getUsername().contains(keyword))
                        || (consumptionDetail.userNameFirstLetter != null && consumptionDetail.userNameFirstLetter.contains(keyword))
                        || (consumptionDetail.mobile != null && consumptionDetail.mobile.contains(keyword)))) {
                    resultList.add(cardInfo);
                    if (cardInfo.goodsItems != null) {
                        int index = 1;
                        for (BillingGoodsItem goodsItem : cardInfo.goodsItems) {
                            goodsItem.sequence = index;
                            index++;
                        }
                    }
                    // Customers are counted by distinct prize id. For example, two cards with the
                    // same pid holding 5 and 3 units give "1家" and a total of 8.
                    if (!customerList.contains(consumptionDetail.getPrizeId())) {
                        customerList.add(consumptionDetail.getPrizeId());
                    }
                    totalNumber += cardInfo.totalNumber;
                }
            }
        }
        String unit = totalUnit;
        String customerText = customerList.size() + "家";
        // The summary reflects only the filtered cards, not the whole list.
        String totalText = OrderDisplayHelper.formatGoodsNumber(unit, (long) (totalNumber)) + unit;
        summaryText.setText(getString(R.string.centralized_billing_summary, TextUtils.join("/", Arrays.asList(customerText, totalText))));
        adapter.setItems(resultList);
        adapter.notifyDataChanged(true);
        updateCheckoutEnabled();
    }

    /**
     * The input is copied first, so the caller's list object is not reordered; the cards
     * themselves are shared. Time sort works in place, and route sort first queries the route
     * label items. Any other sort type keeps the incoming order, and numbering always runs last on
     * the final order.
     */
    public io.reactivex.Flowable<List<BillingCardInfo>> sortCardsAsync(List<BillingCardInfo> cardInfoList) {
        return ApiCompose.create(() -> {
                    List<BillingCardInfo> list = new ArrayList<>();
                    if (cardInfoList != null) {
                        list.addAll(cardInfoList);
                    }
                    return list;
                })
                .flatMap(list -> {
                    if (billingSetting.sortType == SortType.ByTime.getValue()) {
                        list.sort(new BillingCardInfo.BillingCardTimeComparator());
                    } else if (billingSetting.sortType == SortType.ByRoute.getValue()) {
                        return ConsumptionKeyBuilder.queryItemInfos(activityBrief.getAid(), ItemInfo.LabelType.RouteManage.getValue())
                                .map(itemInfos -> sortCardsByRoute(list, itemInfos));
                    }
                    return io.reactivex.Flowable.just(list);
                })
                .map(CentralizedBillingCheckoutActivity::numberCards);
    }

    /**
     * Orders the cards in place by their position in the queried route list, using the card's
     * item-order comparator.
     */
    static List<BillingCardInfo> sortCardsByRoute(List<BillingCardInfo> cardList, List sortedList) throws Exception {
        cardList.sort(new BillingCardInfo.BillingCardItemOrderComparator(sortedList));
        return cardList;
    }

    // 按顺序从 1 开始编号
    static List<BillingCardInfo> numberCards(List<BillingCardInfo> cardList) throws Exception {
        // Indexes are rewritten on every sort, so three cards always read 1, 2 and 3 in their
        // current order.
        int index = 1;
        for (BillingCardInfo billingCardInfo : cardList) {
            billingCardInfo.index = index++;
        }
        return cardList;
    }

    // 该客户已生效或已审核的分拣订单的查询条件
    public List<WhereCondition> buildOrderConditions(ConsumptionDetail consumptionDetail) {
        QueryBuilder<OrderRecord> qb = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
        List<WhereCondition> whereConditions = new ArrayList<>();
        whereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        whereConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        // A customer with branch id 0 also matches records whose branch is null, while any other
        // id must match exactly. For example, id 0 finds records with branch 0 or with no branch,
        // and id 12 finds only branch 12.
        WhereCondition mchCondition = (consumptionDetail.getBranchIdX() == 0
                ? qb.or(OrderRecordDao.Properties.BranchId.eq(consumptionDetail.getBranchIdX()), OrderRecordDao.Properties.BranchId.isNull())
                : OrderRecordDao.Properties.BranchId.eq(consumptionDetail.getBranchIdX()));
        whereConditions.add(qb.and(OrderRecordDao.Properties.Pid.eq(consumptionDetail.getPrizeId()), mchCondition));
        return whereConditions;
    }

    /**
     * Compares by identity, so a clone of an item is never found. The first card holding that
     * exact object is returned.
     */
    private BillingCardInfo findCardOfItem(BillingGoodsItem item) {
        if (cardList == null) {
            return null;
        }

        for (BillingCardInfo cardInfo : cardList) {
            if (cardInfo.goodsItems != null) {
                for (BillingGoodsItem goodsItem : cardInfo.goodsItems) {
                    if (goodsItem == item) {
                        return cardInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes every occurrence of the object by identity from all cards. It refilters and saves
     * only when something was actually removed.
     */
    private void removeGoodsItem(BillingGoodsItem someItem) {
        if (cardList != null) {
            boolean del = false;
            for (BillingCardInfo cardInfo : cardList) {
                if (cardInfo.goodsItems != null) {
                    for (Iterator<BillingGoodsItem> iter = cardInfo.goodsItems.iterator(); iter.hasNext(); ) {
                        BillingGoodsItem goodsItem = iter.next();
                        if (goodsItem == someItem) {
                            del = true;
                            iter.remove();
                        }
                    }
                }
            }

            if (del) {
                filterCards(searchBar.getText().toString());
                savePendingData();
            }
        }
    }

    // 构造常用商品
    private List<CommonUsedGoodsItem> buildCommonUsedGoods(String pid, List<BillingDataX> billingDataList) {
        // Goods are deduplicated by mid, and each kept item gets a time of now plus its position.
        // For example, mids 5, 7 and 5 give two entries with times now and now+1.
        long now = System.currentTimeMillis();
        List<CommonUsedGoodsItem> commonUsedGoods = new ArrayList<>();
        List<Integer> tempMids = new ArrayList<>();
        int index = 0;
        for (BillingDataX billingData : billingDataList) {
            Integer mid = billingData.goodsItem.getMid();
            if (tempMids.contains(mid)) {
                continue;
            }
            CommonUsedGoodsItem commonUsedGoodsItem = new CommonUsedGoodsItem();
            commonUsedGoodsItem.aid = activityBrief.getAid();
            commonUsedGoodsItem.mchId = subShopInfo.mch_id;
            commonUsedGoodsItem.gid = billingData.goodsItem.getMid();
            commonUsedGoodsItem.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
            commonUsedGoodsItem.pid = pid;
            commonUsedGoodsItem.time = now + index;
            commonUsedGoods.add(commonUsedGoodsItem);
            tempMids.add(mid);
            index++;
        }
        return commonUsedGoods;
    }

    // 开单数据转为集中开单商品
    public BillingGoodsItem toBillingGoodsItem(BillingDataX billingData) {
        GoodsItem goodsItem = billingData.goodsItem;
        BillingGoodsItem billingGoodsItem = new BillingGoodsItem(goodsItem);
        String amountUnit;
        Double amount;
        // Whole-zhi goods entered by zhi or by piece are shown in ZHI units with zhiNumber as the
        // amount. Otherwise the order amount and its unit are used.
        if (goodsItem.isEntireZhi()) {
            if (billingData.enterByZhi || billingData.enterByPiece) {
                amountUnit = GoodsItem.WeightUnit.ZHI.getValue();
                // intValue drops any fraction before the count is widened to double.
                amount = (double) billingData.zhiNumber.intValue();
            } else {
                amountUnit = billingData.orderAmountUnit;
                amount = billingData.orderAmount;
            }
        } else if (goodsItem.isWeighingGoods()) {
            if (billingData.enterByWeight) {
                amountUnit = billingData.orderAmountUnit;
            } else if (billingData.enterCustomUnit) {
                amountUnit = billingData.customUnit;
            } else {
                amountUnit = null;
            }
            amount = billingData.orderAmount;
        } else {
            amountUnit = billingData.orderAmountUnit;
            amount = billingData.orderAmount;
        }
        String quotationUnit = billingData.quotationUnit;
        Double quotation = billingData.quotation;
        String notes = billingData.note;
        // 将 notes 分割成标签列表
        List<String> labels = new ArrayList<>();
        if (!TextUtils.isEmpty(notes)) {
            // Line breaks are stripped and the text is split on single spaces, with empty pieces
            // dropped. For example, "spicy  extra\n" becomes ["spicy", "extra"].
            for (String name : notes.replace("\r", "").replace("\n", "").split(" ")) {
                if (!TextUtils.isEmpty(name)) {
                    labels.add(name);
                }
            }
        }
        // Keeping the original billing data on the item is what makes hasValidGoods and checkout
        // treat the item as fully entered.
        billingGoodsItem.billingData = billingData;
        billingGoodsItem.amount = amount;
        billingGoodsItem.unit = amountUnit;
        billingGoodsItem.quotationUnit = quotationUnit;
        billingGoodsItem.quotation = quotation;
        billingGoodsItem.standardWeightMode = billingData.standardWeightMode;
        billingGoodsItem.giveAway = billingData.giveAway;
        billingGoodsItem.clientReturn = billingData.getClientReturnX();
        billingGoodsItem.notes = labels;
        return billingGoodsItem;
    }

    /**
     * Converts one to one in input order; no entry is filtered out.
     */
    public List<BillingGoodsItem> toBillingGoodsItems(PidAdd pidAdd) {
        List<BillingDataX> billingDataXList = pidAdd.billingDataList;
        List<BillingGoodsItem> billingGoodsItems = new ArrayList<>();
        for (BillingDataX billingDataX : billingDataXList) {
            BillingGoodsItem billingGoodsItem = toBillingGoodsItem(billingDataX);
            billingGoodsItems.add(billingGoodsItem);
        }
        return billingGoodsItems;
    }

    private void submitBills(List<BillingBundle> billingBundles, View v) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        // The button stays disabled until the chain ends, so a second tap cannot submit the same
        // batch twice.
        showEmptyMessage(getString(R.string.checking_sort_order_limit));
        v.setEnabled(false);
        // 用于统计新建订单的数量
        AtomicInteger successCounter = new AtomicInteger();
        addDisposable(ApiCompose
                .create(() -> {
                    // 查找可追加的已有订单
                    for (BillingBundle billingBundle : billingBundles) {
                        ConsumptionDetail consumptionDetail = billingBundle.consumptionDetail;
                        long endTime = billingBundle.endTime;
                        String activityName = billingBundle.label;
                        // For each bundle, an existing order for this customer, end time and label
                        // is looked up; it is null when none exists.
                        billingBundle.orderRecord = SortOrderUtil.findActivityOrderRecord(activityBrief, mch_id, endTime, consumptionDetail, activityName);
                    }
                    return billingBundles;
                })
                .flatMap(bundles -> {
                    ArrayList<CommonUsedGoodsItem> commonUsedGoodsItems = new ArrayList<>();
                    List<CIParam> ciParams = new ArrayList<>();
                    int maxOrderGoodsNum = 0;
                    for (BillingBundle billingBundle : billingBundles) {
                        ConsumptionDetail consumptionDetail = billingBundle.consumptionDetail;
                        List<BillingDataX> billingDataList = billingBundle.getBillingDataList();
                        long beginTime = billingBundle.beginTime;
                        long endTime = billingBundle.endTime;
                        DataSources dataSource = billingBundle.dataSource;
                        String activityName = billingBundle.label;
                        int orderGoodsNum;
                        // An order is extended only when the type is not AddNew and an existing
                        // order was found. An order that used a WeChat coupon cannot be extended,
                        // and the whole batch stops with a message.
                        if (!billingBundle.selected && billingBundle.orderRecord != null) {
                            if (billingBundle.orderRecord.getWxCouponUse()) {
                                throw new IllegalException(getString(R.string.wx_add_order_restriction_hint));
                            }
                            EOrderModifyMchMixParam modifyParam = OrderBuilder.buildModifyOrderParam(this, billingBundle.orderRecord, consumptionDetail, billingDataList);
                            EOrderModifyMchMixCIParam modifyCIParam = new EOrderModifyMchMixCIParam(modifyParam);
                            modifyCIParam.orderId = modifyParam.order_id;
                            ciParams.add(modifyCIParam);
                            commonUsedGoodsItems.addAll(buildCommonUsedGoods(consumptionDetail.getPrizeId(), billingDataList));
                            orderGoodsNum = modifyParam.sortedList.size();
                        } else {
                            DCreateOrderMchMixParam createParam = OrderBuilder.buildCreateOrderParamFromValues(this, aid, mch_id, beginTime, endTime, consumptionDetail, billingDataList, dataSource.getValue(), activityName);
                            ciParams.add(new DCreateOrderMchMixCIParam(createParam));
                            commonUsedGoodsItems.addAll(buildCommonUsedGoods(consumptionDetail.getPrizeId(), billingDataList));
                            orderGoodsNum = createParam.sortedList.size();
                        }
                        // Only the largest goods count of any single order is sent to the limit
                        // check, so one check covers the whole batch.
                        if (orderGoodsNum > maxOrderGoodsNum) {
                            maxOrderGoodsNum = orderGoodsNum;
                        }
                    }
                    return SalesOrderHelper.checkOrderLimitAsync(this, activityBrief, mch_id, maxOrderGoodsNum)
                            .map(checked -> saveCommonUsedGoods(commonUsedGoodsItems, ciParams, checked));
                })
                .map(params -> handleCiParams(successCounter, params))
                .map(checkoutResults -> {
                    // The results are cast to a raw list so they can be turned into local actions
                    // under this screen's name and the current user.
                    List<LocalAction> actionList = LocalAction.getActionList(CentralizedBillingCheckoutActivity.this.getSimpleClassName(), userId, (List) checkoutResults);
                    DaoHelper.getInstance().saveLocalActions(actionList);
                    return actionList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // The draft is cleared before the result screen opens, so a completed batch is
                    // never restored.
                    clearPendingCache();
                    dismissPauseDialog();
                    v.setEnabled(true);
                    LocalTodo.loadAndCheckout(self(), getString(R.string.local_todo_orders_waiting), () -> {
                        CheckoutResultParam hint = new CheckoutResultParam((String) null);
                        hint.title = getString(R.string.order_placed);
                        hint.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                        hint.buttonList = hint.getCentralizedBillingButtonList(this);
                        hint.hintList = hint.getCentralizedBillingHintList(successCounter.get());
                        CheckoutResultActivity.start(this, hint);
                    });
                }, e -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // These two exception types carry text meant for the operator and are shown as
                    // is; other errors get the generic checkout hint.
                    if (e instanceof EmptyException || e instanceof IllegalException) {
                        ToastUtils.show(e.getMessage());
                        return;
                    }
                    ToastUtils.showErrorWithTag(this, getString(R.string.checkout_error_hint), e);
                }));
    }

    /**
     * Persists the collected common-goods entries and passes the order parameters on unchanged.
     */
    static List<CIParam> saveCommonUsedGoods(ArrayList<CommonUsedGoodsItem> commonUsedGoodsItems, List<CIParam> ciParams, Boolean checked) throws Exception {
        DaoHelper.getInstance().saveCommonUsedGoodsItems(commonUsedGoodsItems);
        return ciParams;
    }

    // 处理待提交的订单参数，并统计新建订单的数量
    static List<CIParam> handleCiParams(AtomicInteger createdCounter, List<CIParam> ciParams) throws Exception {
        // Create parameters save their sorted goods and raise the counter; modify parameters save
        // their changed prices and are not counted. For example, 3 creates and 2 modifies report
        // 3.
        for (CIParam ciParam : ciParams) {
            if (ciParam instanceof DCreateOrderMchMixCIParam) {
                OrderDisplayHelper.saveSortedOrderGoods((DCreateOrderMchMixParam) ciParam.param);
                createdCounter.incrementAndGet();
                continue;
            }
            if (ciParam instanceof EOrderModifyMchMixCIParam) {
                OrderDisplayHelper.saveModifiedOrderPrices((EOrderModifyMchMixParam) ciParam.param);
            }
        }
        return ciParams;
    }

}
