/*
 * Shows the goods lines of one billing record for a client, with total gross profit, total amount
 * and the client's outstanding debt. Its actions add goods, delete a line, apply prices from a
 * quotation order, save and leave, or go to checkout. onCreate reads the record and consumption
 * detail from the intent, and the member card and sub shop from PlatformPreference. It then builds
 * the views, subscribes to bus events, and runs a sync whose callback calls loadGoods. Edits save
 * the record through OrderDisplayHelper and post MSG_ID_BILLING_RECORD_CHANGE. This screen's own
 * handler then re-reads the saved record and calls loadGoods again.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsItemAndKind;
import com.evvilio.zennedor.ui.adapter.BillingGoodAdapter3;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;

import app.order.print.MchKindRepository;
import app.ui.dialog.ConfirmDialog;
import app.util.callback.ValueAction;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ShippingListActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_BILLING_RECORD = "key_billing_record";
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * The record being edited. The bus handlers replace it with the saved copy. Delete and
     * applyOrderRecord change its lines directly before saving.
     */
    private BillingRecord billingRecord = null;
    private PullRefreshLoadRecyclerView listView;
    private BillingGoodAdapter3 recordAdapter;
    private View contentView;
    private TextView emptyView;
    private TextView pidView;
    private Button checkoutButton;
    private Button floatCheckoutButton;
    private TextView clientNameView;
    private TextView oweView;
    private TextView grossProfitView;
    private TextView sumView;

    /**
     * Adds up gross profit and amount over all lines, then divides each total by 100 for display.
     * Example: lines with sumMoney 1234 and 50 give 1284, shown as 12.84. A total of 123456 is
     * shown as 1,234.56. With a null line list both totals show 0.
     */
    private void bindTotals() {
        int grossProfitValue = 0;
        int sumMoneyValue = 0;
        List<BillingRecord.BillingGoodRecord> goodRecordList = billingRecord.billingGoodRecord;
        if (goodRecordList != null) {
            for (BillingRecord.BillingGoodRecord item : goodRecordList) {
                grossProfitValue += item.grossProfit;
                sumMoneyValue += item.sumMoney;
            }
        }

        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        grossProfitView.setText(getString(R.string.price, df.format(grossProfitValue / 100.0)));
        sumView.setText(getString(R.string.price, df.format(sumMoneyValue / 100.0)));
    }

    private void initRecycler() {
        listView = findViewById(R.id.refresh_list);

        recordAdapter = new BillingGoodAdapter3(this);
        recordAdapter.setClickListener(this);
        // Tapping a line looks up its goods item in the local database by the line's gid. If no
        // item is found, the tap does nothing. Otherwise it opens the billing confirm screen with
        // the detail, the item and the whole record.
        recordAdapter.setOnItemClickListener(new ValueAction<BillingRecord.BillingGoodRecord>() {
            @Override
            public void accept(BillingRecord.BillingGoodRecord value) {
                GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(value.gid, new WhereCondition[0]);
                if (goodsItem != null) {
                    GoodsBillingConfirmActivity.start(
                            ShippingListActivity.this,
                            consumptionDetail,
                            goodsItem,
                            billingRecord);
                }
            }
        });

        listView.init();
        listView.getRecyclerView().setItemAnimator(null);
        listView.setAdapter(recordAdapter);
        // Refresh, load-more and their views are all turned off, so the list only shows the
        // record's lines.
        listView.setLoadRefreshListener(null);
        listView.setRefreshView(null);
        listView.setLoadMoreView(null);
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view);
        emptyView = findViewById(R.id.empty);
        pidView = findViewById(R.id.pid);
        floatCheckoutButton = findViewById(R.id.checkout);
        checkoutButton = findViewById(R.id.checkout_2);
        clientNameView = findViewById(R.id.client_name);
        oweView = findViewById(R.id.owe);
        grossProfitView = findViewById(R.id.gross_profit);
        sumView = findViewById(R.id.sum);
        // billingRecord and consumptionDetail must already be read from the intent, because both
        // are used here.
        clientNameView.setText(billingRecord.clientName);
        // The debt line appears only when the detail has a prize id. The money is negated, so a
        // negative stored balance reads as positive debt. Any value whose integer part is 0 shows
        // 0.00. Example: money -12345 gives 123.45, and -50 gives 0.50. The text is followed by
        // the settlement date from OrderDisplayHelper.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            DecimalFormat df = new DecimalFormat("#,##0.00");
            df.setRoundingMode(RoundingMode.FLOOR);
            String owe = "欠款 " + df.format((Math.abs((int) consumptionDetail.getMoney()) > 0 ? -consumptionDetail.getMoney() : 0.0) / 100.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
            oweView.setText(owe);
            oweView.setVisibility(View.VISIBLE);
        } else {
            oweView.setVisibility(View.GONE);
        }

        pidView.setVisibility(View.VISIBLE);
        // The floating checkout button stays hidden. checkout_2 is the checkout button in use.
        floatCheckoutButton.setVisibility(View.GONE);

        initRecycler();
    }

    private void registerEvents() {
        // Each of the three subscriptions ends when the activity is destroyed. For add and change
        // events, the saved record for the current account and user is looked up, with the current
        // record passed in. Goods reload only when a record is found.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BILLING_RECORD_ADD)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        String aid = memberCard.getAid();
                        String userId = PlatformPreference.INSTANCE.getUserId();
                        BillingRecord record = OrderDisplayHelper.findBillingRecord(aid, userId, billingRecord);
                        if (record != null) {
                            billingRecord = record;
                            loadGoods();
                        }
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BILLING_RECORD_CHANGE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        String aid = memberCard.getAid();
                        String userId = PlatformPreference.INSTANCE.getUserId();
                        BillingRecord record = OrderDisplayHelper.findBillingRecord(aid, userId, billingRecord);
                        if (record != null) {
                            billingRecord = record;
                            loadGoods();
                        }
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        // Only the cached sub shop is refreshed here. The next loadGoods or reload
                        // uses its mch_id, and nothing is reloaded at this point.
                        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
                    }
                })
                .build();
    }

    private void addFooter() {
        if (recordAdapter != null) {
            // Reuses the adapter's existing footer, so only the first call inflates one. The add
            // button's click listener is set on every call.
            View footerView = recordAdapter.getFooterView();
            if (footerView == null) {
                footerView = LayoutInflater.from(this)
                        .inflate(R.layout.billing_good_list_footer_item, listView.getRecyclerView(), false);
            }

            View addButton = footerView.findViewById(R.id.add_button);
            addButton.setOnClickListener(this);
            recordAdapter.setFooterView(footerView);
        }
    }

    private void loadGoods() {
        String aid = memberCard.getAid();
        Long mochaId = subShopInfo.mch_id;
        // Queries the sub shop's kind list and its goods together. zip pairs their results into
        // one GoodsItemAndKind. If either source fails, the error branch runs.
        Flowable<GoodsItemAndKind> original = Flowable.zip(
                MchKindRepository.getMchKinds(mochaId),
                SyncHelper.queryGoodsByAdMode(aid, mochaId, 1),
                GoodsItemAndKind::new);

        addDisposable(original
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(values -> {
                    List<MchKindItem> mchKindItems = values.kindList;
                    List<GoodsItem> goodsItems = values.goodsList;
                    List<BillingRecord.BillingGoodRecord> goodRecordList = new ArrayList<>();
                    // Lines are filled in on the record's own objects, so unit, main kind and
                    // count stay on billingRecord afterwards. A line matches a goods item when its
                    // gid equals the item's mid as an int, and null ids never match. The first
                    // match wins.
                    List<BillingRecord.BillingGoodRecord> originalList = billingRecord.billingGoodRecord;
                    if (originalList != null) {
                        for (BillingRecord.BillingGoodRecord goodRecord : originalList) {
                            for (GoodsItem goodsItem : goodsItems) {
                                if (goodRecord.gid != null && goodsItem.mid != null && goodRecord.gid.intValue() == goodsItem.mid.intValue()) {
                                    goodRecord.unit = goodsItem.unit;
                                    goodRecord.mainKindMid = goodsItem.mainKindMid;
                                    goodRecord.count = goodsItem.count;
                                    break;
                                }
                            }
                        }
                        // If the record has no lines, the list stays empty, and bindTotals shows
                        // zero totals.
                        goodRecordList.addAll(billingRecord.billingGoodRecord);
                    }

                    // Sorting happens after the lines are filled in, so the comparator built from
                    // the kind list can see each line's mainKindMid.
                    Collections.sort(goodRecordList, new BillingRecord.BillingGoodRecord.GoodsKindComparator(mchKindItems));
                    showRecords(goodRecordList);
                    bindTotals();

                    contentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }, error -> {
                    // On failure the content is hidden and the empty view shown. Tapping the empty
                    // view (R.id.empty) calls loadGoods again.
                    ToastUtils.showError(this, error);
                    dismissPauseDialog();
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                })
        );
    }

    /**
     * Syncs the data for the account and the sub shop's mch_id first. The callback ignores both
     * the result and the error, so goods always load after the sync, whether it succeeded or not.
     */
    private void reload(final boolean showLoading) {
        String aid = memberCard.getAid();
        Long versionId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }

        SyncHelper.runSyncWithCallback(this, aid, versionId, (result, e) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }

            loadGoods();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the quotation order picker are handled. A missing intent or a missing
        // order is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == SelectQuotationOrderForPidActivity.REQUEST_CODE) {
            if (data == null) {
                return;
            }

            LocalIntent intent = new LocalIntent(data);
            OrderRecord orderRecord = (OrderRecord) intent.getLocalForClass(SelectQuotationOrderForPidActivity.class, "key_order_record");
            if (orderRecord != null) {
                applyOrderRecord(orderRecord);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.add_button:
                // If the goods billing screen is already open, it is brought back to the front.
                // Otherwise this screen finishes and a new billing screen opens with the record
                // and detail.
                if (App.getInstance().hasActivity(GoodsBillingActivity.class)) {
                    GoodsBillingActivity.startClearTop(this);
                } else {
                    finish();
                    GoodsBillingActivity.startWithCard(this, billingRecord, consumptionDetail);
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.slrdtyswc));
                dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean value) {
                        if (value) {
                            // Each delete button carries its line as the view's tag. Only the
                            // first line with the same gid is removed, so lines with duplicate
                            // gids are removed one at a time.
                            BillingRecord.BillingGoodRecord target = (BillingRecord.BillingGoodRecord) view.getTag();
                            Iterator<BillingRecord.BillingGoodRecord> iterator = billingRecord.billingGoodRecord.iterator();
                            while (iterator.hasNext()) {
                                BillingRecord.BillingGoodRecord item = iterator.next();
                                if (item.gid != null && target.gid != null && item.gid.intValue() == target.gid.intValue()) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            String aid = memberCard.getAid();
                            String userId = PlatformPreference.INSTANCE.getUserId();
                            // Clearing checkoutPageInfo before saving drops any checkout state
                            // worked out for the old lines. The change event then makes this
                            // screen re-read and reload the record.
                            billingRecord.checkoutPageInfo = null;
                            OrderDisplayHelper.saveBillingRecord(aid, userId, billingRecord);
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_BILLING_RECORD_CHANGE);
                        }
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.checkout: {
                String aid = memberCard.getAid();
                String userId = PlatformPreference.INSTANCE.getUserId();
                // Saves the record as it stands, posts the change, and restarts the main task,
                // which leaves this screen.
                billingRecord.checkoutPageInfo = null;
                OrderDisplayHelper.saveBillingRecord(aid, userId, billingRecord);
                RxBus.getInstance().postEmpty(EventId.MSG_ID_BILLING_RECORD_CHANGE);
                MainActivity.restartTask(this);
                break;
            }
            case R.id.empty:
                loadGoods();
                break;
            case R.id.checkout_2:
                // Checkout is blocked with a toast if any line has a negative net weight.
                if (billingRecord.billingGoodRecord != null) {
                    for (int i = 0; i < billingRecord.billingGoodRecord.size(); i++) {
                        if (billingRecord.billingGoodRecord.get(i).netWeight < 0) {
                            ToastUtils.showResource(R.string.jszbyxyle);
                            return;
                        }
                    }
                }
                // A fresh CheckoutPageInfo is attached before checkout opens. Save paths set this
                // field to null instead.
                billingRecord.checkoutPageInfo = new BillingRecord.CheckoutPageInfo();
                CheckoutActivity.start(this, consumptionDetail, billingRecord, false, null);
                break;
            case R.id.pid:
                SelectQuotationOrderForPidActivity.start(this, consumptionDetail);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_list_activity_layout);

        // Member card and sub shop come from PlatformPreference. Later steps read them directly,
        // including the first reload below.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = getIntent().getParcelableExtra(KEY_CARD_INFO);
        billingRecord = getIntent().getParcelableExtra(KEY_BILLING_RECORD);

        initViews();
        registerEvents();

        // This first load shows a loading dialog while the sync runs. The dialog closes before the
        // goods are queried.
        reload(true);
    }

    private void showRecords(List<BillingRecord.BillingGoodRecord> list) {
        recordAdapter.setData(list);
        // The footer is set after the data and before the notify call, so one redraw shows both.
        addFooter();
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * The detail and record are sent as parcelable extras. The opened screen works on its own copy
     * from the intent until it saves.
     */
    public static void start(Context context, ConsumptionDetail consumptionDetail, BillingRecord billingRecord) {
        Intent intent = new Intent(context, ShippingListActivity.class);
        intent.putExtra(KEY_CARD_INFO, consumptionDetail);
        intent.putExtra(KEY_BILLING_RECORD, billingRecord);
        context.startActivity(intent);
    }

    /**
     * Applies prices from the chosen quotation order. Its notes are indexed by gid, and a later
     * note with the same gid replaces an earlier one. Each line with a matching note gets that
     * note's unit price.
     */
    private void applyOrderRecord(OrderRecord orderRecord) {
        List<BillingRecord.BillingGoodRecord> list = billingRecord.billingGoodRecord;
        boolean changed = false;
        ArrayMap<Integer, ItemNote> map = new ArrayMap<>();
        if (orderRecord.getItemNote() != null) {
            for (ItemNote itemNote : orderRecord.getItemNote()) {
                map.put(itemNote.gid, itemNote);
            }
        }

        if (list != null) {
            for (BillingRecord.BillingGoodRecord goodRecord : list) {
                ItemNote itemNote = map.get(goodRecord.gid);
                if (itemNote != null) {
                    changed = true;
                    goodRecord.normalPrice = itemNote.getUpriceX().intValue();
                    // sumMoney combines the new price with the net weight through
                    // MathUtils.multiply2. Gross profit is sumMoney minus the same combination
                    // applied to goodsInPrice.
                    goodRecord.sumMoney = (long) MathUtils.multiply2(goodRecord.normalPrice, goodRecord.getNetWeightSimple());
                    goodRecord.grossProfit = (int) (goodRecord.sumMoney - MathUtils.multiply2(goodRecord.goodsInPrice.intValue(), goodRecord.getNetWeightSimple()));
                }
            }
        }

        // Nothing is saved or posted if no line matched a note. Otherwise the saved record and the
        // change event cause a reload.
        if (changed) {
            String aid = memberCard.getAid();
            String userId = PlatformPreference.INSTANCE.getUserId();
            billingRecord.checkoutPageInfo = null;
            OrderDisplayHelper.saveBillingRecord(aid, userId, billingRecord);
            RxBus.getInstance().postEmpty(EventId.MSG_ID_BILLING_RECORD_CHANGE);
        }
    }
}
