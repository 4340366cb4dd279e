/*
 * Builds or continues a sales BillingRecord for one client. onCreate reads the record and the
 * client from the intent, sets up a kind list and a two-column goods grid, and subscribes to
 * record add and change events. It then loads the client detail and the kinds together. The first
 * kind's goods are loaded, and each goods item is overlaid with the quantity and price of its line
 * in the record. Events and new intents reload the stored record and redraw the goods and totals.
 * A result with request code 1 that carries "key_card" replaces the client and reloads the kinds.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.zennedor.R;
import com.lorvinix.library.rxbus.EventId;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsAdapter2;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import io.reactivex.Flowable;

/**
 * Sales billing: goods of the picked kind for one client. A tapped goods item opens
 * GoodsBillingConfirmActivity, which saves the record and posts MSG_ID_BILLING_RECORD_ADD; the
 * confirm button goes on to ShippingListActivity with the record.
 */
public class GoodsBillingActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_BILLING_RECORD = "key_billing_record";
    public static final String KEY_CARD_INFO = "key_card_info";

    private TextView countView;
    private TextView amountView;
    private TextView clientNameView;
    private View loadingView;
    private TextView errorView;

    private MchKindAdapter8 kindAdapter;
    private GoodsAdapter2 goodsAdapter;

    /**
     * The member card and the shop are read from preferences once, in onCreate.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Null until a client is passed in or loaded; after loadConsumptionDetail succeeds it holds
     * the loaded detail.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Null only until prepareBillingRecord creates one. reloadRecord can later swap it for the
     * stored copy.
     */
    private BillingRecord billingRecord;
    /**
     * Kinds from the last load; kind clicks and the goods sort both use this list.
     */
    private List<MchKindItem> kinds;
    private MchKindItem selectedKind;

    public static void start(Context context, BillingRecord billingRecord) {
        startWithCard(context, billingRecord, null);
    }

    /**
     * consumptionDetail may be null, and start always passes null.
     */
    public static void startWithCard(Context context, BillingRecord billingRecord, ConsumptionDetail consumptionDetail) {
        LocalIntent intent = new LocalIntent(context, GoodsBillingActivity.class);
        intent.putLocal(KEY_BILLING_RECORD, billingRecord);
        intent.putLocal(KEY_CARD_INFO, consumptionDetail);
        context.startActivity(intent);
    }

    /** Brings back the screen already in the stack, closing the ones above it. */
    public static void startClearTop(Context context) {
        // A plain Intent carries no locals. If no instance exists yet, the new screen sees a null
        // record and client and starts a fresh record. If an instance is already in the stack,
        // that instance gets onNewIntent instead.
        Intent intent = new Intent(context, GoodsBillingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_goods_billing);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        billingRecord = (BillingRecord) intent.getLocal(KEY_BILLING_RECORD);
        consumptionDetail = (ConsumptionDetail) intent.getLocal(KEY_CARD_INFO);

        // The views and adapters must exist first, because the event and load callbacks write to
        // them.
        initViews();
        registerEvents();
        prepareBillingRecord();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Back from the shipping list: the stored copy of the record holds its latest lines.
        reloadRecord();
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.action_billing);
        countView = findViewById(R.id.tv_checkout_num);
        amountView = findViewById(R.id.tv_actual_price);
        clientNameView = findViewById(R.id.tv_client_name);
        loadingView = findViewById(R.id.root_loading);
        errorView = findViewById(R.id.tv_reload_error);

        RecyclerView kindRecycler = findViewById(R.id.rv_goodsindetail_kind);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        kindAdapter.setOnItemClickListener(value -> selectKind(kinds, value));
        kindRecycler.setAdapter(kindAdapter);

        RecyclerView goodsRecycler = findViewById(R.id.rv_goodsalldetail_goods);
        goodsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        goodsAdapter = new GoodsAdapter2(this);
        goodsAdapter.setShowDelta(true);
        // Passes whatever record object the field holds at tap time, which after a reload is the
        // stored copy.
        goodsAdapter.setOnItemClickListener(value ->
                GoodsBillingConfirmActivity.start(this, consumptionDetail, value, billingRecord));
        goodsRecycler.setAdapter(goodsAdapter);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_client_name).setOnClickListener(this);
        findViewById(R.id.btn_add_shipment).setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    private void registerEvents() {
        // Both subscriptions end on DESTROY, and each event reloads the record from storage.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BILLING_RECORD_ADD)
                .setOnNext(event -> reloadRecord())
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BILLING_RECORD_CHANGE)
                .setOnNext(event -> reloadRecord())
                .build();
    }

    private void reloadRecord() {
        if (billingRecord == null) {
            return;
        }
        // The lookup uses the member card's aid, the user id and the current record. A null result
        // leaves the screen as it was, because applyBillingRecord ignores null.
        BillingRecord record = OrderDisplayHelper.findBillingRecord(activityBrief.getAid(),
                PlatformPreference.INSTANCE.getUserId(), billingRecord);
        applyBillingRecord(record);
    }

    private void prepareBillingRecord() {
        // A new record gets an id made of its creation time followed by random digits.
        if (billingRecord == null) {
            billingRecord = new BillingRecord();
            billingRecord.billingCreateTime = System.currentTimeMillis();
            // The random digits are not padded, so a random value of 42 adds two digits and 4242
            // adds four; a creation time of 1234 with 42 gives "123442".
            billingRecord.id = billingRecord.billingCreateTime + String.valueOf(MathUtils.randomInt(10000));
            billingRecord.addableGoods = true;
        }
        // A client passed in wins over the one the record names.
        loadConsumptionDetail(consumptionDetail != null ? null : billingRecord.pid);
    }

    private void loadConsumptionDetail(String pid) {
        Flowable<ConsumptionDetail> detailFlow;
        if (TextUtils.isEmpty(pid)) {
            detailFlow = Flowable.just(consumptionDetail != null ? consumptionDetail : ConsumptionDetail.getFit());
        } else {
            detailFlow = DaoHelper.getInstance().fetchConsumptionDetail(pid);
        }
        // Only kinds of the Default kind type for this shop are loaded.
        Flowable<List<MchKindItem>> kindFlow = DaoHelper.getInstance().loadKindItems(subShopInfo.mch_id,
                MchKindItem.KindType.Default.getValue(), true);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // zip waits for both the detail and the kinds. It stores the detail inside the zip
        // function, so the success callback already reads the new consumptionDetail. If either
        // load fails, the error view shows, and tapping it retries with the record's pid.
        addDisposable(Flowable.zip(detailFlow, kindFlow, (detail, ks) -> {
            consumptionDetail = detail;
            return ks;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(ks -> {
            loadingView.setVisibility(View.GONE);
            String name = consumptionDetail.getUsername();
            clientNameView.setText(name);
            // The record takes the client's name and prize id as its pid, so later retries fetch
            // this same client.
            billingRecord.clientName = name;
            billingRecord.pid = consumptionDetail.getPrizeId();
            kinds = ks;
            // Passing null selects the first kind and loads its goods.
            selectKind(kinds, null);
        }, throwable -> {
            ToastUtils.showError(this, throwable);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }));
    }

    /** With no kind given the first one is selected; else the kind of the same mid. */
    private void selectKind(List<MchKindItem> items, MchKindItem selected) {
        // Reset first, so no earlier selection survives when no item matches.
        selectedKind = null;
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                MchKindItem k = items.get(i);
                // With no selection, only index 0 matches; otherwise an item matches when its mid
                // equals the selected one's. An item with a null mid is never selected.
                boolean match = selected == null ? i == 0 : k.mid != null && k.mid.equals(selected.mid);
                k.selected = match && k.mid != null;
                if (k.selected) {
                    // If several items share the same mid, the last one becomes selectedKind.
                    selectedKind = k;
                }
            }
            kindAdapter.setData(items);
            kindAdapter.notifyDataSetChanged();
        }
        if (selectedKind != null) {
            loadGoodsByKind(selectedKind.mid);
        } else {
            // With no kind selected, an empty list still clears the grid and updates the totals.
            showGoods(new ArrayList<>());
        }
    }

    private void loadGoodsByKind(Long kindMid) {
        // Fetches this shop's goods whose main kind mid equals the selected kind's mid.
        addDisposable(DaoHelper.getInstance().fetchGoodsItems(subShopInfo.mch_id, 1,
                        GoodsItemDao.Properties.MainKindMid.eq(kindMid))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(this::showGoods, throwable -> ToastUtils.showError(this, throwable)));
    }

    private void showGoods(List<GoodsItem> goods) {
        // The overlay runs before the sort and before the adapter gets the list, so the grid shows
        // the record's quantities.
        applyRecordsToGoods(goods);
        Collections.sort(goods, new GoodsItem.GoodsKindComparator(kinds));
        goodsAdapter.setData(goods);
        goodsAdapter.notifyDataSetChanged();
        updateTotals();
    }

    /** Each goods item shows the amount and price its line in the record holds, else zero. */
    private void applyRecordsToGoods(List<GoodsItem> goods) {
        for (GoodsItem item : goods) {
            // Clearing first means goods whose line has left the record show zero, not stale
            // values.
            item.deltaCount = 0;
            item.price = 0.0;
            if (billingRecord.billingGoodRecord == null) {
                continue;
            }
            for (BillingRecord.BillingGoodRecord r : billingRecord.billingGoodRecord) {
                // The line's gid is unboxed and compared with the goods mid as an int: a line with
                // gid 7 matches goods mid 7L. The break keeps only the first matching line.
                if (r.gid != null && item.mid != null && r.gid == item.mid.intValue()) {
                    item.deltaCount = r.purchaseAmount;
                    item.price = (double) r.normalPrice;
                    // The line also takes the goods' main kind mid.
                    r.mainKindMid = item.mainKindMid;
                    break;
                }
            }
        }
    }

    private void applyBillingRecord(BillingRecord record) {
        if (record != null) {
            billingRecord = record;
            // Copies the adapter's current goods so that the re-sort runs on a new list; if the
            // adapter has no data, an empty list is used.
            List<GoodsItem> goods = goodsAdapter.getData() != null ? new ArrayList<>(goodsAdapter.getData()) : new ArrayList<>();
            showGoods(goods);
        }
    }

    /** Lines with a positive amount count; the sum is kept in cents. */
    private void updateTotals() {
        // count counts only lines with a positive amount, while sum adds the sumMoney of every
        // line.
        int count = 0;
        int sum = 0;
        if (billingRecord != null && billingRecord.billingGoodRecord != null) {
            for (BillingRecord.BillingGoodRecord record : billingRecord.billingGoodRecord) {
                if (record.purchaseAmount > 0) {
                    count += 1;
                }
                sum += record.sumMoney;
            }
        }
        // FLOOR rounding never rounds up a fraction of a cent, and 1234567 cents show as
        // 12,345.67.
        DecimalFormat formatter = new DecimalFormat("#,###.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        countView.setText(String.valueOf(count));
        amountView.setText(formatter.format(sum / 100.0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            // With consumptionDetail set, loadConsumptionDetail(null) uses it as it is, without
            // fetching it again.
            consumptionDetail = data.getParcelableExtra("key_card");
            loadConsumptionDetail(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_client_name) {
            SelectClientActivity.start(this, ConsumptionDetail.ClientFit.Fit);
        } else if (id == R.id.btn_add_shipment) {
            // The shipping list opens only when the record has at least one line.
            if (billingRecord.billingGoodRecord == null || billingRecord.billingGoodRecord.isEmpty()) {
                ToastUtils.show("请先选择商品");
                return;
            }
            ShippingListActivity.start(this, consumptionDetail, billingRecord);
        } else if (id == R.id.tv_reload_error) {
            // Retries with the record's pid; an empty pid falls back to the current client or
            // getFit().
            loadConsumptionDetail(billingRecord.pid);
        }
    }
}
