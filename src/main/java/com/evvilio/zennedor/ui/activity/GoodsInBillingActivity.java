/*
 * Builds a goods-in billing record on a screen with a kind list, a two-column goods grid, a count
 * and amount summary, and a collapsible panel of selected lines. On create it takes an optional
 * BillingRecord and ConsumptionDetail from the LocalIntent and runs a sync. It then creates the
 * record if none was passed, zips the supplier detail with the kind list, selects a kind and loads
 * that kind's goods. Goods are decorated from the record's lines, matching gid against mid, before
 * being sorted and shown. Confirm, search and list screens hand an edited record back through
 * onActivityResult, where applyBillingRecord merges it into the grid and recomputes the totals.
 * All these steps share billingRecord, kinds and consumptionDetail, so the record must exist
 * before goods are loaded or tapped.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.BillingAmountAdapter;
import com.evvilio.zennedor.ui.adapter.GoodsAdapter2;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.MathUtils;
import app.util.ToastUtils;
import app.util.callback.ValueAction;
import app.util.callback.VoidAction;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 送货入库新增记录 - 商品列表页
 *
 */
public class GoodsInBillingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the BillingRecord, read from the LocalIntent on create and from result Intents
     * returned by child screens.
     */
    public static final String KEY_BILLING_RECORD = "key_billing_record";
    /**
     * Extra key for the ConsumptionDetail passed in. It may be absent, in which case
     * loadConsumptionDetail supplies a fallback detail.
     */
    public static final String KEY_CARD_INFO = "key_card_info";

    //进货单头部统计
    private View summaryPanel;
    /**
     * Shows how many record lines have a positive purchase amount; updateTotals sets it.
     */
    private TextView countView;
    /**
     * Shows the summed sumMoney of all record lines divided by 100, floored to two decimals.
     */
    private TextView amountView;
    private Button checkoutButton;

    //商品分类
    private RecyclerView kindRecycler;
    /**
     * Kind currently highlighted in the kind list. It is reset to null at the start of every
     * selectKind call.
     */
    private MchKindItem selectedKind;
    private MchKindAdapter8 kindAdapter;

    //商品列表
    private RecyclerView goodsRecycler;
    private GoodsAdapter2 goodsAdapter;


    //底部进货单列表
    private RecyclerView billingRecycler;
    /**
     * Bottom-panel adapter whose items are a kind-sorted copy of the selected lines. Its amount
     * listener writes edits back into billingRecord.
     */
    private MultiTypeAdapter billingAdapter;
    //进货单记录列表
    private List<BillingRecord.BillingGoodRecord> selectedGoodRecords = new ArrayList<>();
    //进货单记录列表容器
    private View goodsPanel;

    //查询相关
    private Disposable kindsSubscription;
    /**
     * Made visible after a successful kinds load and hidden on failure, while errorView does the
     * reverse so a tap can reload.
     */
    private View loadingView;
    private TextView errorView;
    private TextView clientNameView;
    private View saveButton;

    /**
     * Read from PlatformPreference in onCreate; it supplies the aid used for syncing.
     */
    private ActivityBrief activityBrief;
    /**
     * Its mch_id scopes the sync, the kind query and every goods query, so it must be present
     * before loadData runs.
     */
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    private BillingRecord billingRecord;
    /**
     * Kinds from the last successful load. Both comparators use them to order goods and record
     * lines by kind.
     */
    private List<MchKindItem> kinds;

    /**
     * Rebuilds selectedGoodRecords and refreshes the summary. A null record or null line list
     * leaves both values at zero.
     */
    private void updateTotals() {

        selectedGoodRecords.clear();
        int count = 0;
        int sum = 0;
        if (billingRecord != null && billingRecord.billingGoodRecord != null) {
            for (BillingRecord.BillingGoodRecord record : billingRecord.billingGoodRecord) {
                //如果购买数大于0，则包含在单据内
                if (record.purchaseAmount > 0) {
                    count += 1;
                    selectedGoodRecords.add(record);
                }
                // Unlike the count, the money sum includes every line, even those with a zero or
                // negative purchase amount.
                sum += record.sumMoney;
            }
        }
        //显示统计值
        DecimalFormat formatter = new DecimalFormat("#,###.##");
        // FLOOR truncates instead of rounding. A sum of 123456 becomes 1234.56 and prints
        // "1,234.56"; a sum of 5 prints "0.05".
        formatter.setRoundingMode(RoundingMode.FLOOR);
        String formattedSum = formatter.format(sum / 100.0);

        DecimalFormat countFormatter = new DecimalFormat("#######.##");
        countFormatter.setRoundingMode(RoundingMode.FLOOR);
        // count is a whole number, so this prints it with no decimals or grouping: 3 becomes "3".
        String formattedNumber = countFormatter.format((double) count);


        // countView and amountView must already be bound, so initViews has to run before the first
        // call.
        countView.setText(formattedNumber);
        amountView.setText(formattedSum);


    }

    /*
        初始化底部进货列表
     */
    private void initBillingList() {
        // Sets up the collapsible panel that lists the selected record lines with editable
        // amounts.
        billingRecycler = findViewById(R.id.root_billing);

        billingAdapter = new MultiTypeAdapter();

        BillingAmountAdapter<BillingRecord.BillingGoodRecord> amountAdapter = new BillingAmountAdapter<>();
        amountAdapter.setListener(new VoidAction() {
            @Override
            public void perform() {
                //更新记录
                List<BillingRecord.BillingGoodRecord> datas = (List<BillingRecord.BillingGoodRecord>) (List<?>) billingAdapter.getItems();
                // Keeps only lines whose purchase amount is not 0. This filtered list replaces the
                // record's whole line list, so any line not among the panel's items is dropped.
                List<BillingRecord.BillingGoodRecord> newDatas = new ArrayList<>();
                for (BillingRecord.BillingGoodRecord element : datas) {
                    if (element.purchaseAmount != 0) {
                        newDatas.add(element);
                    }
                }

                // billingRecord is non-null here: the panel only opens when selectedGoodRecords is
                // non-empty, and that list is built from the record.
                billingRecord.billingGoodRecord = newDatas;

                // Stamps the modification time. The stored checkout page info is then dropped for
                // the edited record.
                billingRecord.billingModifyTime = System.currentTimeMillis();
                //重置checkout的值，清零
                billingRecord.checkoutPageInfo = null;
                // Reapplying resets and redecorates the grid's delta counts and prices, then
                // recomputes the totals from the new line list.
                applyBillingRecord(billingRecord);
            }
        });
        // Every BillingGoodRecord item in the panel is rendered by the amount adapter.
        billingAdapter.register(BillingRecord.BillingGoodRecord.class, amountAdapter);
        billingRecycler.setLayoutManager(new LinearLayoutManager(this));

        View footer = LayoutInflater.from(GoodsInBillingActivity.this)
                .inflate(R.layout.view_addview_billing, billingRecycler, false);
        // The footer is inflated against the RecyclerView for layout params but not attached to
        // it; the adapter places it.
        billingAdapter.addFooterView(footer);

        billingRecycler.setAdapter(billingAdapter);
    }

    //准备销货单
    private void prepareBillingRecord() {

        // A record is created only when none exists. A record passed in or returned by a child
        // screen is kept as it is.
        if (billingRecord == null) {
            // The new id joins the creation millis and a random number as strings, so 5000 and 42
            // give "500042". New records start with addableGoods set.
            billingRecord = new BillingRecord();
            //创建时间
            billingRecord.billingCreateTime = System.currentTimeMillis();
            //单据id
            billingRecord.id = billingRecord.billingCreateTime + String.valueOf(MathUtils.randomInt(10000));
            //标识新增状态为true,默认
            billingRecord.addableGoods = true;
        }

        // In order edit mode the supplier button is disabled, so the supplier cannot be changed.
        saveButton.setEnabled(!billingRecord.orderEditMode);
        //加载消费者信息
        loadConsumptionDetail(billingRecord.pid);
    }

    /**
     * Binds the summary, kind list, goods grid and bottom panel. The click listeners read kinds,
     * consumptionDetail and billingRecord when clicked, not when bound.
     */
    private void initSubViews() {

        summaryPanel = findViewById(R.id.ll_checkout_summary);
        countView = findViewById(R.id.tv_checkout_num);
        amountView = findViewById(R.id.tv_actual_price);
        checkoutButton = findViewById(R.id.btn_add_shipment);

        //商品种类
        kindRecycler = findViewById(R.id.rv_goodsindetail_kind);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        kindAdapter.setOnItemClickListener(new ValueAction<MchKindItem>() {
            @Override
            public void accept(MchKindItem value) {
                // Passes the current kinds list. selectKind clears every other kind's flag and
                // loads the tapped kind's goods without refreshing record counts.
                GoodsInBillingActivity.this.selectKind(kinds, value);

            }
        });
        kindRecycler.setAdapter(kindAdapter);

        //商品列表
        goodsRecycler = findViewById(R.id.rv_goodsalldetail_goods);

        // Goods are shown two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(GoodsInBillingActivity.this, 2);
        goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter = new GoodsAdapter2(this);
        // Makes the grid show each item's deltaCount, which applyRecordsToGoods and
        // applyBillingRecord fill from the record.
        goodsAdapter.setShowDelta(true);
        goodsAdapter.setOnItemClickListener(new ValueAction<GoodsItem>() {
            @Override
            public void accept(GoodsItem value) {
                // Opens the confirm screen with the current supplier detail, the tapped item and
                // the record. A record returned under its REQUEST_CODE is merged in
                // onActivityResult.
                GoodsInBillingConfirmActivity.start(GoodsInBillingActivity.this, consumptionDetail, value, billingRecord);
            }
        });
        goodsRecycler.setAdapter(goodsAdapter);

        //进货列表
        initBillingList();

        //占位
        initPlaceholder();
    }

    /**
     * Binds the title bar, loading and error views, client name and save button, then the
     * sub-views. The title id comes from the org.angmarch.views resource class, not this app's R.
     */
    private void initViews() {
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        TextView rightView = findViewById(R.id.right_button_text);
        titleView.setText(R.string.goods_restock);
        rightView.setText(R.string.goods_in_select_channel);

        loadingView = findViewById(R.id.root_loading);
        errorView = findViewById(R.id.tv_reload_error);

        clientNameView = findViewById(R.id.tv_client_name);

        saveButton = findViewById(R.id.tv_save);

        goodsPanel = findViewById(R.id.vw_root_checkout_relect);

        initSubViews();
    }


    /*
        按分类排序已选记录并显示在底部列表
     */
    private void sortSelectedRecords() {
        // Sorts a copy, so selectedGoodRecords keeps record order; lines are ordered by kind using
        // the current kinds list.
        List<BillingRecord.BillingGoodRecord> recordList = new ArrayList<>(selectedGoodRecords);
        Collections.sort(recordList, new BillingRecord.BillingGoodRecord.GoodsKindComparator(kinds));
        billingAdapter.setItems(recordList);
    }

    /**
     * 加载默认数据
     */
    private void loadData(boolean showLoading) {
        // Assumes activityBrief and subShopInfo were found in preferences. The reload tap on the
        // error view also calls this.
        String aid = activityBrief.getAid();
        Long mchid = subShopInfo.mch_id;
        if(showLoading) {
            showLoadingDialog();
        }

        // The callback ignores success and error, so the record is prepared and supplier and kinds
        // are loaded even after a failed sync.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchid,
                7, null, (success, error) -> {
                    if (showLoading){
                        dismissLoadingDialog();
                    }

                    prepareBillingRecord();
                });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child screens return their edited record with RESULT_CANCELED. RESULT_OK with request
        // code 1 carries a newly chosen supplier detail.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                // All three record-returning screens are handled the same way. A missing Intent or
                // extra leaves the current record, because applyBillingRecord ignores null.
                case GoodsInBillingConfirmActivity.REQUEST_CODE: {
                    if (data != null) {
                        BillingRecord record = data.getParcelableExtra(KEY_BILLING_RECORD);
                        applyBillingRecord(record);
                    }

                    break;
                }
                case GoodsInBillingSearchActivity.REQUEST_CODE: {
                    if (data != null) {
                        BillingRecord record = data.getParcelableExtra(KEY_BILLING_RECORD);
                        applyBillingRecord(record);
                    }
                    break;
                }
                case GoodsInListActivity.REQUEST_CODE_LIST: {
                    if (data != null) {
                        BillingRecord record = data.getParcelableExtra(KEY_BILLING_RECORD);
                        applyBillingRecord(record);
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (resultCode == RESULT_OK) {
            // Stores the chosen detail. Passing null then makes loadConsumptionDetail reuse it
            // instead of fetching by id, and kinds and goods reload.
            if (requestCode == 1) {
                if (data != null) {
                    ConsumptionDetail detail = data.getParcelableExtra("key_card");
                    consumptionDetail = detail;
                    loadConsumptionDetail(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed here have no effect.
        if (v.getId() == R.id.iv_goods_indepot_back) {
            //返回
            this.finish();
        } else if (v.getId() == R.id.list_search) {
            //搜索
            GoodsInBillingSearchActivity.startBillingSearch(this, this.consumptionDetail, this.billingRecord);
        } else if (v.getId() == R.id.tv_save) {
            //供应商
            SelectSupplierActivity.start(this);
        } else if (v.getId() == R.id.btn_add_shipment) {
            //确定
            if (this.consumptionDetail == null) {
                // A supplier detail is required before moving on to the list screen with the
                // record.
                ToastUtils.show("请先选择供应商");
                return;
            }
            // Whatever record the list screen returns under REQUEST_CODE_LIST is merged back in
            // onActivityResult.
            GoodsInListActivity.start(this, this.consumptionDetail, billingRecord);
        } else if (v.getId() == R.id.ll_monthbill_root_checkout) {
            //展开底部的视图
            if (goodsPanel.getVisibility() == View.INVISIBLE && selectedGoodRecords.size() > 0) {
                //如果不可见而且选中的菜单列表大于0，则添加集合到recycler
                goodsPanel.setVisibility(View.VISIBLE);
                // The panel opens only when hidden with something selected, and its list is
                // rebuilt sorted each time. Any other tap hides it, so with no selections it stays
                // hidden.
                this.sortSelectedRecords();
            } else {
                //否则直接设置不可见
                goodsPanel.setVisibility(View.INVISIBLE);
            }
        } else if (v.getId() == R.id.vw_root_checkout_relect) {
            //隐藏底部视图
            goodsPanel.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.tv_reload_error) {
            //重新加载
            loadData(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_goods_indepot);
        LocalIntent intent = new LocalIntent(getIntent());
        // Member card and sub-shop come from preferences. The record and supplier detail may be
        // missing from the intent; prepareBillingRecord and loadConsumptionDetail cover those
        // cases.
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        this.billingRecord = (BillingRecord) intent.getLocal(KEY_BILLING_RECORD);
        this.consumptionDetail = (ConsumptionDetail) intent.getLocal(KEY_CARD_INFO);

        // Views must exist before updateTotals writes the summary. Showing totals now displays a
        // passed-in record before the sync finishes.
        initViews();

        updateTotals();
        loadData(true);

    }

    /**
     * Resets each item's delta and price, then copies them from every record line whose gid equals
     * the item's mid. The line in turn receives the item's main kind and count. Every match is
     * applied in turn, so if two lines share a gid the later one's values remain. Requires
     * billingRecord to be non-null.
     */
    private void applyRecordsToGoods(List<GoodsItem> goods) {
        for (GoodsItem item : goods) {
            item.deltaCount = 0;
            item.price = 0.0;
            if (this.billingRecord.billingGoodRecord != null) {
                //销货单
                List<BillingRecord.BillingGoodRecord> records = this.billingRecord.billingGoodRecord;
                for (BillingRecord.BillingGoodRecord r : records) {
                    // gid is boxed, so it is null-checked before being compared by int value: gid
                    // 12 matches mid 12L.
                    if (r.gid != null && item.mid != null && r.gid == item.mid.intValue()) {
                        item.deltaCount = r.purchaseAmount;
                        item.price = (double) r.normalPrice;
                        //查找对应菜单id
                        r.mainKindMid = item.mainKindMid;
                        r.count = item.count;
                    }
                }
            }
        }
    }

    /**
     * Has no body; initSubViews calls it after the bottom list is set up.
     */
    private void initPlaceholder() {

    }

    /**
     * Launches this screen with an optional record and supplier detail, both carried as local
     * extras under the two keys.
     */
    public static void start(Context context, BillingRecord billingRecord, ConsumptionDetail consumptionDetail) {
        LocalIntent intent = new LocalIntent(context, GoodsInBillingActivity.class);
        intent.putLocal(KEY_BILLING_RECORD, billingRecord);
        intent.putLocal(KEY_CARD_INFO, consumptionDetail);
        context.startActivity(intent);

    }

    /**
     * A null or empty id uses the current detail, or ConsumptionDetail.getFit() if there is none.
     * Any other id is fetched from the DAO.
     */
    private void loadConsumptionDetail(String id) {
        Flowable<ConsumptionDetail> detailFlowable = null;
        if (TextUtils.isEmpty(id)) {
            ConsumptionDetail consumptionDetail = this.consumptionDetail;
            if (null == this.consumptionDetail) {
                consumptionDetail = ConsumptionDetail.getFit();
            }
            detailFlowable = Flowable.just(consumptionDetail);
        } else {
            detailFlowable = DaoHelper.getInstance().fetchConsumptionDetail(id);
        }
        Long mchId = this.subShopInfo.mch_id;

        Flowable<List<MchKindItem>> kindsFlowable = DaoHelper.getInstance().loadKindItems(mchId,
                MchKindItem.KindType.Default.getValue(), true);

        // zip pairs the one detail with the one kinds list. The detail is stored into the field
        // before the kinds are emitted, so the subscriber sees it.
        Flowable<List<MchKindItem>> zippedFlowable = Flowable.zip(detailFlowable, kindsFlowable, new BiFunction<ConsumptionDetail, List<MchKindItem>, List<MchKindItem>>() {
            @Override
            public List<MchKindItem> apply(ConsumptionDetail consumptionDetail, List<MchKindItem> mchKindItems) {
                GoodsInBillingActivity.this.consumptionDetail = consumptionDetail;
                return mchKindItems;
            }
        });

        addDisposable(zippedFlowable.compose(ApiCompose.rxIoSchedulerHelper()).subscribe(new Consumer<List<MchKindItem>>() {
            @Override
            public void accept(List<MchKindItem> kindItems) {
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                // Copies the supplier's name and prize id into the record, which must already
                // exist. That is why prepareBillingRecord creates the record before calling here.
                if (consumptionDetail != null) {
                    String name = consumptionDetail.getUsername();
                    clientNameView.setText(name);
                    billingRecord.clientName = name;
                    billingRecord.pid = consumptionDetail.getPrizeId();
                }
                GoodsInBillingActivity.this.kinds = kindItems;

                // Passing null selects the first kind and refreshes the record lines' counts.
                selectKind(GoodsInBillingActivity.this.kinds, null);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // On failure the error view is shown; tapping it runs loadData(true) again.
                ToastUtils.showError(GoodsInBillingActivity.this, throwable);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }));


    }

    /**
     * With replace, the list is swapped in and redrawn; otherwise items are appended. A null list
     * changes nothing.
     */
    private void updateKindList(List<MchKindItem> itemList, boolean replace) {
        if (itemList != null) {
            if (replace) {
                kindAdapter.setData(itemList);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(itemList);
            }
        }
    }

    /**
     * Makes a returned or panel-edited record current; null is ignored. The grid's items are reset
     * and redecorated, stopping at the first matching line per item. For example, a line with gid
     * 12, purchaseAmount 3 and normalPrice 500 gives item mid 12 a delta of 3 and a price of
     * 500.0.
     */
    private void applyBillingRecord(BillingRecord record) {
        if (record != null) {
            billingRecord = record;
            //merge 销货记录
            //查找已经添加的商品，然后清零
            //然后再遍历销货商品，如果gid与id相等，则设置数量
            List<GoodsItem> goods = new ArrayList<>(goodsAdapter.getData());

            for (GoodsItem item : goods) {
                item.deltaCount = 0;
                item.price = 0.0;
                if (this.billingRecord.billingGoodRecord != null) {
                    //销货单
                    List<BillingRecord.BillingGoodRecord> records = this.billingRecord.billingGoodRecord;
                    for (BillingRecord.BillingGoodRecord r : records) {
                        if (r.gid != null && item.mid != null && r.gid == item.mid.intValue()) {
                            item.deltaCount = r.purchaseAmount;
                            item.price = (double) r.normalPrice;
                            //查找对应菜单id
                            r.mainKindMid = item.mainKindMid;
                            r.count = item.count;

                            break;
                        }
                    }
                }
            }
            // Redraws the grid from the decorated copy, then recounts the totals from the new
            // record.
            this.updateGoodsList(goods, true);
            this.updateTotals();
        }
    }

    /**
     * Selects the first kind when selected is null, otherwise the kind whose mid equals selected's
     * mid; all others are cleared. For A(mid 1), B(mid 2): null selects A and loads kind 1 with a
     * count refresh, while passing B selects B and loads kind 2 without one. If nothing matches,
     * or the first kind's mid is null, the grid is emptied.
     */
    private void selectKind(List<MchKindItem> items, MchKindItem selected) {
        selectedKind = null;
        if (items != null) {

            for (int i = 0; i < items.size(); ++i) {
                MchKindItem k = items.get(i);
                if (k.mid != null && selectedKind == null && selected == null && i == 0) {
                    k.selected = true;
                    selectedKind = k;
                } else {
                    if (selected != null && k.mid != null && k.mid.equals(selected.mid)) {
                        k.selected = true;
                        selectedKind = k;
                    } else {
                        k.selected = false;
                    }
                }
            }
        }

        updateKindList(items, true);

        if (selectedKind != null) {
            // The count refresh runs only for the default selection made after each kinds load.
            loadGoodsByKind(selectedKind.mid, (selected == null));
        } else {
            updateGoodsList(new ArrayList<GoodsItem>(), true);
        }
    }

    /**
     * Fetches goods whose main kind equals mid. When updateDelta is set, record line counts are
     * refreshed from stored goods before the list is decorated and shown.
     */
    private void loadGoodsByKind(Long mid, boolean updateDelta) {
        addDisposable(kindsSubscription);


        Long mchid = this.subShopInfo.mch_id;
        Flowable<List<GoodsItem>> goodsFlowable = DaoHelper.getInstance().fetchGoodsItems(mchid, 1, GoodsItemDao.Properties.MainKindMid.eq(mid));
        Flowable<List<GoodsItem>> updatedGoodsFlowable = goodsFlowable.map(new Function<List<GoodsItem>, List<GoodsItem>>() {
            @Override
            public List<GoodsItem> apply(List<GoodsItem> goodsItems) {
                if (updateDelta) {
                    ArrayList<Integer> gids = new ArrayList<>();

                    List<BillingRecord.BillingGoodRecord> records = billingRecord.billingGoodRecord;
                    if (records != null) {
                        for (BillingRecord.BillingGoodRecord r : records) {
                            if (r.gid != null) {
                                gids.add(r.gid);
                            }
                        }

                    }

                    // Looks up stored goods for the gids gathered from lines that have one and
                    // keys them by getMid(). A line whose gid finds no entry keeps its count.
                    List<GoodsItem> latestItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                    ArrayMap<Object, GoodsItem> searchMap = new ArrayMap<>();
                    for (GoodsItem li : latestItems) {
                        searchMap.put(li.getMid(), li);
                    }

                    if (records != null) {
                        for (BillingRecord.BillingGoodRecord r : records) {
                            GoodsItem li = searchMap.get(r.gid);
                            if (li != null) {
                                r.count = li.count;
                            }
                        }

                    }
                }
                return goodsItems;
            }
        });

        // On success the goods are decorated from the record, then sorted and shown. Errors only
        // raise a toast, leaving the previous grid in place.
        GoodsInBillingActivity.this.kindsSubscription = updatedGoodsFlowable.compose(ApiCompose.rxIoSchedulerHelper()).subscribe(new Consumer<List<GoodsItem>>() {
            @Override
            public void accept(List<GoodsItem> goodsItems) {
                applyRecordsToGoods(goodsItems);
                updateGoodsList(goodsItems, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.showError(GoodsInBillingActivity.this, throwable);
            }
        });

        addDisposable(kindsSubscription);
    }

    /**
     * Sorts items in place by kind using kinds, so the caller's list is reordered, then replaces
     * or appends them in the grid.
     */
    private void updateGoodsList(List<GoodsItem> items, boolean replace) {
        if (items != null) {
            Collections.sort(items, new GoodsItem.GoodsKindComparator(kinds));
            if (replace) {
                goodsAdapter.setData(items);
                goodsAdapter.notifyDataSetChanged();
            } else {
                goodsAdapter.addAll(items);
            }
        }
    }
}
