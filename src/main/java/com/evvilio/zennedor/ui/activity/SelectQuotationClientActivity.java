/*
 * Shows the clients who still need a quotation and lets the user pick them before going on to
 * checkout. On create it reads the activity brief and sub-shop from preferences and runs a sync.
 * It then builds the full client list from local orders: sort orders that finished inside the
 * current business-day window, minus the pid/gid pairs that already have a quotation order,
 * grouped by prize id into items that all start checked. That list is kept in `items`, and
 * `filterClients` narrows it into the adapter using the search text and the drawer's filter label,
 * which arrives over RxBus. Confirm passes the checked rows and the window to
 * IntelliQuotationCheckoutActivity; each load also offers to refresh in-prices for goods whose
 * expiry has passed.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.QuotationClientLabel;
import com.evvilio.zennedor.model.QuotationClientStaItem;
import com.evvilio.zennedor.model.pp.IntelliQuotationCheckoutPP;
import com.evvilio.zennedor.ui.adapter.ClientCardCheckAdapter;
import com.evvilio.zennedor.ui.fragment.QuotationClientFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;
import app.util.callback.ValueCallback;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectQuotationClientActivity extends BaseActivity implements View.OnClickListener, ValueCallback<QuotationClientStaItem> {

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private View contentView;
    private TextView errorText;
    private TextView confirmButton;
    private AppCompatCheckBox selectAllCheckBox;

    /**
     * Created in initViews but only attached to the checkbox after a load completes, so the
     * checkbox does nothing until data exists.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener;

    /**
     * 搜索
     */
    private EditText searchEdit;

    /**
     * Holds the running filter job so a newer search can drop it before its stale result reaches
     * the adapter.
     */
    private Disposable searchDisposable;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private DrawerLayout drawerLayout;
    private ListDataAdapter adapter;
    private List<QuotationClientStaItem> items;

    /**
     * Business-day window computed during the last load; it filters sort orders and is passed on
     * to checkout.
     */
    private PeriodTime periodTime;

    /**
     * Current drawer filter. It starts as the default label and is replaced by each label event.
     */
    private QuotationClientLabel filterLabel;
    private QuotationClientFilterFragment drawerFragment;

    private void initList() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is disabled; the spinner is only driven from code while a filter is
        // running.
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        adapter.register(QuotationClientStaItem.class, new ClientCardCheckAdapter(this));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {

        contentView = findViewById(R.id.content_layout);
        errorText = findViewById(R.id.error_text);
        confirmButton = findViewById(R.id.confirm);

        selectAllCheckBox = findViewById(R.id.select_all);
        // Applies the box's state to every row now in the adapter, which may be the filtered
        // subset, then refreshes the rows and the confirm button.
        selectAllListener = (buttonView, isChecked) -> {
            List<Object> data = adapter.getItems();
            for (Object object : data) {
                if (object instanceof QuotationClientStaItem) {
                    QuotationClientStaItem item = (QuotationClientStaItem) object;
                    item.isChecked = isChecked;
                }
            }
            adapter.notifyDataSetChanged();
            updateConfirmButton();
        };

        drawerLayout = findViewById(R.id.drawer);
        // The right drawer stays locked closed so a swipe cannot open it; openFilterDrawer unlocks
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 is taken as the main content. It is moved left by the drawer width times
                // the slide offset, so at offset 0.5 with a 600px drawer it shifts by -300px and
                // appears pushed by the drawer.
                View parent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("right")) {
                    float scale = slideOffset;
                    float shift = -drawerView.getMeasuredWidth() * scale;
                    com.nineoldandroids.view.ViewHelper.setTranslationX(parent, shift);
                    parent.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks after any close, including a user swipe, so the drawer can again only be
                // opened from the client-label button.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });

        searchEdit = findViewById(org.angmarch.views.R.id.search_bar);
        // Initial text is skipped and typing is debounced by 300 ms, so a burst of keystrokes
        // causes only one filter pass, run on the main thread.
        addDisposable(RxTextView.textChangeEvents(searchEdit)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent value) {
                        String keyword = value.text().toString();
                        filterClients(keyword);
                    }
                }));

        // The search key filters at once without waiting for the debounce. Returning true consumes
        // every editor action, not just search.
        searchEdit.setOnEditorActionListener((view, actionId, notifyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = view.getText().toString();
                filterClients(keyword);
            }
            return true;
        });

        // Needs filterLabel to be set already, which is why onCreate assigns it before calling
        // initViews.
        drawerFragment = QuotationClientFilterFragment.newInstance(filterLabel, null, false, true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.drawer_content, drawerFragment)
                .commit();

        initList();
    }

    private void registerEvents() {
        // The subscription lives until the activity's DESTROY event.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_QUOTATION_CLIENT_LABEL)
                .setOnNext(notifyEvent -> {
                    closeFilterDrawer();

                    // The payload replaces the whole filter, then the list is re-filtered with
                    // whatever search text is present.
                    filterLabel = (QuotationClientLabel) notifyEvent.getPayload();
                    filterClients(searchEdit.getText().toString());
                }).build();
    }

    private void updateConfirmButton() {
        // Only rows in the adapter are counted, so a checked client hidden by the current filter
        // does not enable confirm.
        int count = 0;
        List<Object> data = adapter.getItems();
        if (data != null) {
            for (Object object : data) {
                if (object instanceof QuotationClientStaItem) {
                    QuotationClientStaItem item = (QuotationClientStaItem) object;
                    if (item.isChecked()) {
                        count += 1;
                    }
                }
            }
        }
        confirmButton.setEnabled(count > 0);
    }

    /**
     * Every reload goes through a sync first, then reads local data.
     */
    private void reload(boolean withProgressBar) {
        fetchTimeThenLoad(withProgressBar);
    }

    private void loadQuotationItems(boolean withProgressBar) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (withProgressBar) {
            showLoadingDialog();
        }
        // The server clock is used instead of the device clock to place the business day.
        addDisposable(SyncHelper.fetchServerTime().flatMap(serverTime -> {
            long bptmX = activityBrief.getBptmX();
            // bptmX is an hour offset. Subtracting it before taking the day start moves an
            // early-morning time into the previous day's window.
            long bptmSeconds = 3600 * bptmX;
            long bptmTime = serverTime - bptmSeconds;
            long bptmTimeStart = DateUtils.getTimeStartTime(bptmTime * 1000);
            // The end minus the start is 3600*24-1 = 86399, one day inclusive. With bptmX = 6, and
            // taking getTimeStartTime as the day start, a server time of 03:00 gives bptmTime at
            // 21:00 the day before, so the window runs from 06:00 that day to 05:59:59 today.
            periodTime = new PeriodTime(bptmTimeStart + bptmSeconds,
                    bptmTimeStart + (3600 * (bptmX + 24)) - 1);

            List<WhereCondition> orderFilter = new ArrayList<>();
            orderFilter.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            orderFilter.add(OrderRecordDao.Properties.OrderStatus.in(
                    CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                    CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));

            List<WhereCondition> infoFilter = new ArrayList<>();
            List<String> auTaskRemarks = ConsumptionKeyBuilder.getAccountTaskRemarks(PlatformPreference.INSTANCE.getAccountLoginItem());
            // The pid restriction is added only when the account has task remarks; otherwise sort
            // orders are not limited by client.
            if (auTaskRemarks.size() > 0) {
                infoFilter.add(ConsumptionDetailDao.Properties.Address2.in(auTaskRemarks));
            }
            if (infoFilter.size() > 0) {
                // Client pids come from consumption details whose Address2 is one of the remarks
                // and whose MchMode is 0 or 1.
                infoFilter.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                List<ConsumptionDetail> infoCardList = DaoHelper.getInstance()
                        .findConsumptionDetails(mch_id, infoFilter.toArray(new WhereCondition[0]));
                List<String> infoPidList = new ArrayList<>();
                for (ConsumptionDetail info : infoCardList) {
                    infoPidList.add(info.getPrizeId());
                }
                orderFilter.add(OrderRecordDao.Properties.Pid.in(infoPidList));
            }
            orderFilter.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));

            List<WhereCondition> quotaFilter = new ArrayList<>();
            quotaFilter.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
            quotaFilter.add(OrderRecordDao.Properties.OrderStatus.in(
                    CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

            // Combines the sort lines from the first query with the already-quoted pid/gid pairs
            // from the second.
            return Flowable.zip(
                    DaoHelper.getInstance().observeOrderRecords(aid, mch_id, orderFilter.toArray(new WhereCondition[0]))
                            .map(orderRecords -> {
                                List<GoodsSort> kusdList = new ArrayList<>();
                                for (OrderRecord orderRecord : orderRecords) {
                                    if (orderRecord.getSortedList() != null) {
                                        for (GoodsSort sort : orderRecord.getSortedList()) {
                                            // Lines missing mid, pid or gid are dropped because
                                            // later steps key on pid and gid.
                                            if (sort.mid != null && sort.pid != null && sort.gid != null) {
                                                kusdList.add(sort);
                                            }
                                        }
                                    }
                                }
                                return kusdList;
                            }),
                    DaoHelper.getInstance().observeOrdersSince(aid, mch_id, serverTime - bptmSeconds, quotaFilter.toArray(new WhereCondition[0]))
                            .map(orderRecords -> {
                                // pid/gid pairs that already have a quotation order
                                List<PidAndGid> hasReportPidAndGids = new ArrayList<>();
                                for (OrderRecord orderRecord : orderRecords) {
                                    if (orderRecord.getPid() != null && orderRecord.getItemNote() != null) {
                                        for (ItemNote itemNote : orderRecord.getItemNote()) {
                                            if (itemNote.gid != null) {
                                                PidAndGid pidAndGid = new PidAndGid(orderRecord.getPid(), itemNote.getGid());
                                                // Duplicates are skipped. The contains check depends
                                                // on PidAndGid equality.
                                                if (!hasReportPidAndGids.contains(pidAndGid)) {
                                                    hasReportPidAndGids.add(pidAndGid);
                                                }
                                            }
                                        }
                                    }
                                }
                                return hasReportPidAndGids;
                            }),
                    (sortItemList, hasReportPidAndGids) -> {
                        //把下报价单的客户pid出除去
                        Iterator<GoodsSort> iterator = sortItemList.iterator();
                        // Removes every sort line whose pid/gid pair already has a quotation. A
                        // client with some goods quoted keeps only the unquoted goods.
                        while (iterator.hasNext()) {
                            GoodsSort item = iterator.next();
                            if (hasReportPidAndGids.contains(new PidAndGid(item.getPid(), item.getGid()))) {
                                iterator.remove();
                            }
                        }

                        ArrayMap<String, List<GoodsSort>> map = new ArrayMap<>();
                        List<String> pidList = new ArrayList<>();
                        // Groups lines by pid while pidList keeps first-seen order. Example:
                        // (p1,g1), (p1,g2), (p1,g1), (p2,g3) with (p2,g3) quoted leaves p1 with
                        // three lines and drops p2.
                        for (GoodsSort item : sortItemList) {
                            if (!pidList.contains(item.getPid())) {
                                pidList.add(item.getPid());
                            }
                            List<GoodsSort> sortItems = map.get(item.getPid());
                            if (sortItems == null) {
                                sortItems = new ArrayList<>();
                                map.put(item.getPid(), sortItems);
                            }
                            sortItems.add(item);
                        }
                        // A pid with no stored consumption detail produces no row.
                        List<ConsumptionDetail> consumers = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList);
                        List<QuotationClientStaItem> dataList = new ArrayList<>();
                        for (ConsumptionDetail consumer : consumers) {
                            List<GoodsSort> goodsSortItems = map.get(consumer.getPrizeId());
                            if (goodsSortItems != null && goodsSortItems.size() > 0) {
                                // Distinct gids per client. In the example above p1 gets [g1, g2],
                                // so the label shows a count of 2.
                                List<Integer> gidList = new ArrayList<>();
                                for (GoodsSort goodsSortItem : goodsSortItems) {
                                    if (!gidList.contains(goodsSortItem.getGid())) {
                                        gidList.add(goodsSortItem.getGid());
                                    }
                                }
                                QuotationClientStaItem item = new QuotationClientStaItem();
                                item.cardInfo = consumer;
                                item.sortList = goodsSortItems;
                                // New rows start checked, so by default every client is selected.
                                item.isChecked = true;
                                item.gidList = gidList;
                                item.quotationGoodsType = getString(R.string.rt_count_with_arg,
                                        gidList.size());
                                dataList.add(item);
                            }
                        }
                        Collections.sort(dataList, new QuotationClientStaItem.PrizeIdAscendingComparator());
                        return dataList;
                    });
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(dataList -> {
            contentView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            // The unfiltered list is stored; the adapter is only filled through filterClients
            // below.
            items = dataList;

            // Expired-goods checking runs on each successful load, so the price prompt can appear
            // again after a retry.
            checkExpiredGoods(dataList);

            if (withProgressBar) {
                dismissLoadingDialog();
            }

            if (dataList.isEmpty()) {
                ToastUtils.showResource(R.string.tip_data_is_empty);
            }

            boolean isAllChecked = true;
            // Stays true only if every row is checked, including when the list is empty.
            for (QuotationClientStaItem item : dataList) {
                if (isAllChecked && item.isChecked()) {
                } else {
                    isAllChecked = false;
                }
            }
            // The listener is detached while the box is set from code; otherwise setChecked would
            // rewrite every row's state.
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(isAllChecked);
            selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);

            filterClients(searchEdit.getText().toString());
        }, throwable -> {
            ToastUtils.showError(this, throwable);
            contentView.setVisibility(View.GONE);
            // The error text is shown in place of the content, and tapping it retries the load
            // (see onClick).
            errorText.setVisibility(View.VISIBLE);
            if (withProgressBar) {
                dismissLoadingDialog();
            }
        }));
    }

    private void fetchTimeThenLoad(boolean withProgressBar) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (withProgressBar) {
            showLoadingDialog();
        }
        // Sync flags are passed as the fixed value 31.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id,
                31,
                progress -> runOnUiThread(() -> {
                    if (withProgressBar) {
                        dismissLoadingDialog();
                    }
                    // This path hides its own dialog first, then lets a non-zero progress decide
                    // whether the load shows a dialog.
                    loadQuotationItems(progress != 0);
                }),
                (success, throwable) -> {
                    // A null result or an error shows a toast, but the list is still loaded from
                    // whatever local data exists.
                    if (success == null || throwable != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.tip_failed_to_load_data), throwable);
                    }
                    loadQuotationItems(withProgressBar);
                });
    }

    private void promptPriceUpdate(List<GoodsItem> goodsItems) {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.tip_load_latest_in_prices, goodsItems.size()));
        // Only a positive answer opens the price update screen with the given goods; cancelling
        // does nothing.
        dialog.setResultCallback(confirmed -> {
            if (confirmed) {
                GoodsInPriceUpdateActivity.start(this, goodsItems);
            }
        });
        dialog.showInActivity(this);
    }

    public void closeFilterDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        // Unlocked while open so the user can swipe it shut; onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        // Reloads the fragment's options every time the drawer opens.
        drawerFragment.refresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.client_label:
                openFilterDrawer();
                break;
            case R.id.error_text:
                // Retries the local load only; it does not sync again.
                loadQuotationItems(true);
                break;
            case R.id.confirm:
                // Only checked rows in the adapter are sent, so clients hidden by the search or
                // the filter are left out even if checked.
                List<QuotationClientStaItem> dataList = new ArrayList<>();
                List<Object> all = adapter.getItems();
                if (all != null) {
                    for (Object object : all) {
                        if (object instanceof QuotationClientStaItem) {
                            QuotationClientStaItem item = (QuotationClientStaItem) object;
                            if (item.isChecked()) {
                                dataList.add(item);
                            }
                        }
                    }
                }
                IntelliQuotationCheckoutPP pp = new IntelliQuotationCheckoutPP(activityBrief, subShopInfo);
                pp.dataList = dataList;
                pp.fromClsName = MainActivity.class.getName();
                // Checkout gets the origin screen, the temporary-save flag and the same window
                // used to pick the orders.
                pp.temporarySave = true;
                pp.orderFilterPeriodTime = periodTime;
                IntelliQuotationCheckoutActivity.start(this, pp);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_client);

        LocalIntent intent = new LocalIntent(getIntent());
        // Brief and shop come from preferences, not from the intent.
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.filterLabel = QuotationClientLabel.getDefault();

        initViews();
        registerEvents();

        reload(true);
    }

    @Override
    public void accept(QuotationClientStaItem item) {
        // Called through the ClientCardCheckAdapter built with this activity as its callback, so
        // it recounts when a row changes.
        updateConfirmButton();
    }

    private void checkExpiredGoods(List<QuotationClientStaItem> dataList) {
        // Gids are collected from all loaded clients, not just the filtered ones.
        List<Integer> gidList = new ArrayList<>();
        if (dataList != null) {
            for (QuotationClientStaItem item : dataList) {
                List<Integer> itemGidList = item.gidList;
                if (itemGidList != null) {
                    for (Integer gid : itemGidList) {
                        if (!gidList.contains(gid)) {
                            gidList.add(gid);
                        }
                    }
                }
            }
        }
        addDisposable(DaoHelper.getInstance().loadGoodsItemsByIds(gidList).map(goodsItems -> {
            long bptmHours = activityBrief.getBptmX();
            // If the current time falls in the early-hours range for this bptm offset, the
            // business day started yesterday, so yesterday's day start is used.
            boolean between0000to0600 = DateUtils.between0000and0600((int) bptmHours, System.currentTimeMillis());
            long startDayTime;
            if (between0000to0600) {
                startDayTime = DateUtils.getDayStartTime(-1);
            } else {
                startDayTime = DateUtils.getDayStartTime(0);
            }
            long startSecondsOfDay = 3600 * bptmHours;
            // Business-day start: day start plus bptmX hours in seconds.
            long startTimeOfDay = startDayTime + startSecondsOfDay;

            Iterator<GoodsItem> iterator = goodsItems.iterator();
            while (iterator.hasNext()) {
                GoodsItem goods = iterator.next();
                // Goods with an empty expireTime stay in the list. A non-numeric value throws here
                // and ends in the error toast.
                Long expireNs = !TextUtils.isEmpty(goods.expireTime) ? Long.parseLong(goods.expireTime) : null;
                // Goods expiring after the business-day start are removed. Those left have
                // expired, and their count is shown in the prompt.
                if (expireNs != null && expireNs > startTimeOfDay) {
                    iterator.remove();
                }
            }
            return goodsItems;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(goodsItems -> {
            if (goodsItems.size() > 0) {
                promptPriceUpdate(goodsItems);
            }
        }, throwable -> {
            ToastUtils.showError(this, throwable);
        }));
    }

    public static void start(Activity activity) {
        activity.startActivity(new LocalIntent(activity, SelectQuotationClientActivity.class));
    }

    private void filterClients(String keyword) {
        Long mch_id = subShopInfo.mch_id;

        // Select-all is hidden while a keyword is present and shown again when it is empty.
        if (TextUtils.isEmpty(keyword)) {
            selectAllCheckBox.setVisibility(View.VISIBLE);
        } else {
            selectAllCheckBox.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(true);
        // Cancels the previous filter pass so only the latest keyword and label decide what the
        // adapter shows.
        removeDisposable(searchDisposable);
        searchDisposable = ApiCompose.create(() -> {
            List<QuotationClientStaItem> dataList = new ArrayList<>();

            // Reads the full list from the last load, so it needs loadQuotationItems to have set
            // items.
            for (QuotationClientStaItem item : items) {
                ConsumptionDetail cardItem = item.cardInfo;
                if (!TextUtils.isEmpty(keyword)) {
                    // The match is case-sensitive. A row is skipped when none of name, name
                    // initials, remark, remark initials or mobile contains the keyword, and empty
                    // fields never match.
                    if ((TextUtils.isEmpty(cardItem.username) || !cardItem.username.contains(keyword))
                            && (TextUtils.isEmpty(cardItem.userNameFirstLetter) || !cardItem.userNameFirstLetter.contains(keyword))
                            && (TextUtils.isEmpty(cardItem.remark) || !cardItem.remark.contains(keyword))
                            && (TextUtils.isEmpty(cardItem.remarkFirstLetter) || !cardItem.remarkFirstLetter.contains(keyword))
                            && (TextUtils.isEmpty(cardItem.mobile) || !cardItem.mobile.contains(keyword))) {
                        continue;
                    }
                }
                boolean levelLabelMatch = false;
                // The level passes when the filter is set to all clients or when the filter
                // level's value equals the card level.
                if (ClientLabel.ClientLevel.AllClient.getDescribe().equals(filterLabel.clientLevel) ||
                        ClientLabel.ClientLevel.getValue(filterLabel.clientLevel).equals(cardItem.cardLevel)) {
                    levelLabelMatch = true;
                }
                boolean customerLabelMatch = levelLabelMatch;
                if (filterLabel.customerLabel != null) {
                    List<Integer> infoMchIdList = new ArrayList<>();
                    if (cardItem.getInfoMch() != null) {
                        for (InfoMch mch : cardItem.getInfoMch()) {
                            infoMchIdList.add(mch.getMchId().intValue());
                        }
                    }
                    // Every label id must be among the card's InfoMch ids. Labels [3,5] against
                    // ids [3] fail on 5. An empty label list keeps the level result.
                    for (ItemInfo itemInfo : filterLabel.customerLabel) {
                        if (!customerLabelMatch || !infoMchIdList.contains(itemInfo.itemId)) {
                            customerLabelMatch = false;
                        } else {
                            customerLabelMatch = true;
                        }
                    }
                }
                boolean batchLabelMatch = customerLabelMatch;
                // The route check runs only for a specific route; then the card's prize id must be
                // among the details for that Mch_auth.
                if (!TextUtils.isEmpty(filterLabel.route) &&
                        !OrderTimeLabel.Route.All.getDescribe().equals(filterLabel.route)) {
                    // This query runs once for each remaining row, inside the loop.
                    List<ConsumptionDetail> infoCardList = DaoHelper.getInstance()
                            .findConsumptionDetails(mch_id, new WhereCondition[]{
                                    ConsumptionDetailDao.Properties.MchMode.in(0, 1),
                                    ConsumptionDetailDao.Properties.Mch_auth.eq(filterLabel.route),
                            });
                    List<String> infoPidList = new ArrayList<>();
                    for (ConsumptionDetail info : infoCardList) {
                        infoPidList.add(info.getPrizeId());
                    }

                    if (!batchLabelMatch || !infoPidList.contains(cardItem.getPrizeId())) {
                        batchLabelMatch = false;
                    } else {
                        batchLabelMatch = true;
                    }
                }

                // The results chain from level to customer label to route, so only a row that
                // passes every active test is kept.
                if (batchLabelMatch) {
                    dataList.add(item);
                }
            }
            return dataList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(dataList -> {
                    adapter.setItems(dataList);
                    // The whole filtered list is delivered at once, so no more pages are loaded.
                    adapter.setNoMoreData(true);
                    refreshLayout.setRefreshing(false);

                    // Recounts after the visible rows change, since checked rows may have been
                    // filtered out.
                    updateConfirmButton();
                },
                throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                });
        addDisposable(searchDisposable);
    }
}
