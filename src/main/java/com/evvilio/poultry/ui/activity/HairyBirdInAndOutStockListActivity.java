/*
 * Lists hairy-bird out-stock, in-stock and inventory orders from the local database, ten at a
 * time, grouped under date headers. onCreate calls onRefresh, and loadOrders first runs a sync
 * through SyncHelper and then loads page 0. The adapter's load-more hook calls loadPage with the
 * current pageIndex. fetchOrders filters orders by type and status and groups them by finish date.
 * It builds one text row per item line, then either replaces or appends the adapter's items.
 * pageIndex is shared by these steps: fetchOrders sets it and advances it only after a full page.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextTreble;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.supplyhk.model.OrderRecordHolder;

import app.ui.stockquery.adapter.OrderRecordDelegate;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class HairyBirdInAndOutStockListActivity extends BaseActivity implements View.OnClickListener {
    public static final String SORT_LIST_KEY = "key_sort_list";

    /**
     * One page holds ten records. A page with fewer records than this ends paging.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The next page the load-more hook will request.
     */
    private int pageIndex = 0;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;

    private BaseParcelParam pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShop;

    private void bindViews() {
        this.refreshLayout = findViewById(R.id.refreshLayout);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(OrderRecordHolder.class, new OrderRecordDelegate(this));
        this.recyclerView.setAdapter(adapter);
        // A pull-to-refresh resyncs and reloads from page 0.
        this.refreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
        // Loading more relies on fetchOrders having already advanced pageIndex past the last full
        // page.
        adapter.setLoadMore(new NoopAdapter(() -> {
            this.loadPage(pageIndex);
        }));
    }

    private void initViews() {
        this.bindViews();
    }

    private void onRefresh() {
        loadOrders();
    }

    private void loadOrders(){
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;
        // The swipe spinner is shown while the sync runs. The first progress update stops it and
        // switches to a progress dialog that shows the flag value.
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31, (flag) -> {
            runOnUiThread(() -> {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showProgressDialog(flag.intValue());
            });
        }, (success, err) -> {
            // A null or false result shows an error toast. Either way page 0 is then loaded, so
            // the local data is still shown.
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.msg_load_order_failed), err);
            }
            loadPage(0);
        });
    }

    public static void start(Context context, BaseParcelParam param) {
        LocalIntent intent = new LocalIntent(context, HairyBirdInAndOutStockListActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    public void loadPage(int pageIndex) {
        // Page 0 replaces the list, and any other page appends to it.
        boolean isRefreshAction = (pageIndex == 0);
        this.fetchOrders(isRefreshAction, pageIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv: {
                this.finish();
                break;
            }
            case R.id.statisticsView: {
                HairyBirdInAndOutStockStaActivity.start(this, new BaseParcelParam());
                break;
            }
            case R.id.cancelOrderButton: {
                // The tapped row's record is carried in the button's tag. Out-stock and in-stock
                // orders get their own confirmation text, and other types keep an empty string.
                OrderRecord detail = (OrderRecord) view.getTag();
                String content = "";
                if (detail.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue()) {
                    content = getString(R.string.confirm_cancel_hatchery_outstock_order);
                } else if(detail.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue()){
                    content = getString(R.string.confirm_cancel_hatchery_instock_order);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hairybird_in_and_out_list);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (BaseParcelParam) intent.getLocal("key_page_param");
        // On a missing parameter the error is shown and setup stops before any loading.
        if (pageParam == null) {
            this.showNullParamError();
            return;
        }
        // These values must be set before onRefresh, because loadOrders and fetchOrders read aid
        // and mch_id from them.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        // Views are bound before onRefresh, which uses refreshLayout and the adapter.
        this.initViews();
        this.initData();
        this.onRefresh();
    }

    private void fetchOrders(boolean isRefresh, int pageIndex) {
        // The requested page is recorded first, and the success handler increments it after a full
        // page.
        this.pageIndex = pageIndex;
        List<WhereCondition> conditions = new ArrayList<>();
        Collection<Integer> orderTypes = new ArrayList<>();
        orderTypes.add(CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.HairyBirdInventoryOrder.getValue());
        Collection<Integer> orderStatuss = new ArrayList<>();
        orderStatuss.add(CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue());
        orderStatuss.add(CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue());
        // Only the three hairy-bird order types with unchecked or checked status are included. The
        // query is also scoped to the current aid and mch_id.
        conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatuss));
        WhereCondition[] cs = new WhereCondition[conditions.size()];
        conditions.toArray(cs);
        this.addDisposable(DaoHelper.getInstance().fetchOrderRecords(memberCard.getAid(), subShop.mch_id, pageIndex, PAGE_SIZE, cs)
                .map(orderDetails -> {
                    List<String> dates = new ArrayList<>();
                    // When appending, dates that already carry a header in the adapter are passed
                    // as exclusions so that a date is not shown twice.
                    if (!isRefresh) {
                        // 追加加载时，已显示过的日期不再重复显示
                        List<OrderRecordHolder> currList = (List<OrderRecordHolder>) (List) adapter.getItems();
                        for (OrderRecordHolder holder : currList) {
                            if (!TextUtils.isEmpty(holder.remark)) {
                                dates.add(holder.remark);
                            }
                        }
                    }
                    return groupByDate(orderDetails, dates);
                })
                .map(holders -> {
                    for (OrderRecordHolder holder : holders) {
                        List<TextTreble> texts = new ArrayList<>();
                        OrderRecord orderRecord = holder.orderRecord;
                        List<ItemNote> itemDetailParams = orderRecord.getItemNote();
                        if (itemDetailParams != null) {
                            // Item lines are sorted with MidComparator before rows are built.
                            Collections.sort(itemDetailParams, new ItemNote.MidComparator());
                            for (ItemNote itemDetailParam : itemDetailParams) {
                                // The count is rounded to a whole number and given the unit label.
                                // The net value is cut to an int before being formatted for the
                                // item's unit. Price text stays empty when there is no price.
                                String countText = (int) NumberFormatUtils.roundToDecimals(itemDetailParam.count, 0) + GoodsItem.WeightUnit.ZHI.getValue();
                                String netText = OrderDisplayHelper.formatGoodsNumber(itemDetailParam.unit, (long) itemDetailParam.getNetX().intValue()) + itemDetailParam.unit;
                                String priceText = "";
                                if (itemDetailParam.getPrice() != null) {
                                    priceText = NumberFormatUtils.formatPrice(itemDetailParam.getPrice().doubleValue()) + "元";
                                }
                                TextTreble textTreble = new TextTreble(new SpannableString(itemDetailParam.getName()), new SpannableString(this.getString(R.string.place_holder_count_net, countText, netText, priceText)));
                                // Inventory orders also get the tag's description as a third text:
                                // red for a loss, green for a profit and uncoloured for no
                                // difference.
                                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdInventoryOrder.getValue()) {
                                    String exp = InventoryStatus.getDescribe(orderRecord.tag);
                                    if (!TextUtils.isEmpty(exp)) {
                                        SpannableString span = new SpannableString(exp);
                                        if (orderRecord.tag == InventoryStatus.InventoryLost.getValue()) {
                                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorRed)), 0, exp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                        } else if (orderRecord.tag == InventoryStatus.InventoryZero.getValue()) {
                                            // 盘点无差异时不着色
                                        } else if (orderRecord.tag == InventoryStatus.InventoryProfit.getValue()) {
                                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dataGreenColor)), 0, exp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                        }
                                        textTreble.text3 = span;
                                    }
                                }
                                texts.add(textTreble);
                            }
                        }
                        holder.textList = texts;
                    }
                    return holders;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // There is one holder per fetched record, so the list size equals the number
                    // of records on this page.
                    if (isRefresh) {
                        adapter.setItems(list);
                    } else {
                        adapter.addItems(list);
                    }
                    refreshLayout.setRefreshing(false);
                    // Paging state is left unchanged for an empty refresh. Otherwise fewer than
                    // ten rows ends paging, and exactly ten moves pageIndex on. For example, a
                    // refresh of 10 rows makes the next load-more request page 1.
                    if (list.size() == 0 && isRefresh) {
                        // 刷新结果为空时不更新加载状态
                    } else {
                        if (list.size() < PAGE_SIZE) {
                            adapter.setLoadFinished(true);
                        } else {
                            adapter.setLoadFinished(false);
                            this.pageIndex++;
                        }
                    }
                }, error -> {
                    // On an error the list and pageIndex are left as they were, and only the
                    // spinner is stopped.
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                })
        );
    }

    private void initData() {

    }

    /**
     * Groups orders by the yyyy-MM-dd date of finishTime. The dates keep the order in which they
     * are first seen, and orders with the same date are placed together. For example, dates A, B,
     * A come out as A, A, B. The first holder of each date gets that date as its header remark,
     * unless the date is in excludedDates; a null excludedDates excludes nothing.
     */
    public static List<OrderRecordHolder> groupByDate(List<OrderRecord> orders, List<String> excludedDates) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<String> keyList = new ArrayList<>();
        List<OrderRecordHolder> itemList = new ArrayList<>();
        Map<String, List<OrderRecordHolder>> map = new ArrayMap<>();
        for (OrderRecord order : orders) {
            String key = DateUtils.format(sdf, order.finishTime);
            List<OrderRecordHolder> list = map.get(key);
            OrderRecordHolder holder = new OrderRecordHolder(order);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
                if (excludedDates == null || !excludedDates.contains(key)) {
                    holder.remark = key;
                }
                // ArrayMap does not keep insertion order, so keyList records the date order for
                // the output.
                keyList.add(key);
            }
            list.add(holder);
        }
        for (String key : keyList) {
            itemList.addAll(map.get(key));
        }
        return itemList;
    }
}
