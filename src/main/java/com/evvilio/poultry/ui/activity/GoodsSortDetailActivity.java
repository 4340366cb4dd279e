/*
 * Shows a per-batch breakdown of one goods sort statistic item passed in through the intent.
 * onCreate reads the item and a time tag, binds the views and registers a GoodsSortDetailAdapter
 * for DetailItem rows. loadSortDetails then copies the item's goodsSortList, fills it in through
 * SortOrderUtil, and groups the records by note1 into DetailItem totals with a progress and a
 * status. It sorts the groups by earliest order time and hands them to the adapter. Tapping a row
 * opens PoultrySortListActivity with that group's records, and a landscape or portrait change
 * rebuilds the layout and reloads.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.poultry.R;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.TextPair;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.SortOrderUtil;
import app.util.ToastUtils;
import app.common.listener.GoodsSortDetailAdapter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoodsSortDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys written by start and read back in onCreate, so both sides must use these
     * constants.
     */
    public static final String KEY_SORT_STA_ITEM = "key_sort_sta_item";
    public static final String KEY_TIME_TAG = "key_time_tag";

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private GoodsSortStaItem goodsSortStaItem;
    private String timeTag;

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;

    private View emptyView;
    private TextView titleView;
    private TextView timeTagView;

    /**
     * Must run after goodsSortStaItem is set, because the row binder takes its unit from that
     * item.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view_093d);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        // Row clicks come back to onClick, where the get_tag_05fc case reads the clicked
        // DetailItem from the view tag.
        GoodsSortDetailAdapter itemAdapter = new GoodsSortDetailAdapter(this::onClick);
        itemAdapter.setUnit(goodsSortStaItem.unit);

        adapter.register(GoodsSortStaItem.DetailItem.class, itemAdapter);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        // This local variable only sets the goods name on the toolbar title; the titleView field
        // is bound separately to a different view below.
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        titleView.setText(goodsSortStaItem.goodsName);

        emptyView = findViewById(R.id.content_view_022c);
        this.titleView = findViewById(R.id.title_view_0941);
        timeTagView = findViewById(R.id.v_title_0bbf);
        timeTagView.setText(timeTag);

        initRecyclerView();
    }

    private void initNothing() {

    }

    private void loadSortDetails() {
        // A fresh list is built, so a null goodsSortList turns into an empty list and ends as an
        // empty screen rather than an error.
        Disposable disposable = ApiCompose.create(() -> {
            List<GoodsSort> goodsSortList = new ArrayList<>();
            List<GoodsSort> components = goodsSortStaItem.goodsSortList;
            if (components != null) {
                goodsSortList.addAll(components);
            }
            return goodsSortList;
        }).map(goodsSortList -> {
            // 获取消费项目信息
            SortOrderUtil.mapPidToConsumptionDetail(goodsSortList);
            // 获取分拣商品详情，商品的计量方式，和基础支数重量信息
            Map<Integer, GoodsItem> goodsItemMap;
            // Goods looked up by gid; a record whose goods is missing from this map is treated as
            // not counted in whole zhi.
            goodsItemMap = SortOrderUtil.mapGidToGoodsFromSorts(goodsSortList);

            // 按分拣批次信息分拣数据
            ArrayMap<TextPair, GoodsSortStaItem.DetailItem> detailMap = new ArrayMap<>();
            for (GoodsSort goodsSort : goodsSortList) {
                // Records are grouped by note1; records with equal keys share one DetailItem,
                // whose pid, pidName and cardLevel come from the first record of that group.
                TextPair key = new TextPair(goodsSort.note1, null);
                GoodsSortStaItem.DetailItem detailItem = detailMap.get(key);

                GoodsItem goodsItem = goodsItemMap.get(goodsSort.getGid());
                boolean isEntireZhi = goodsItem != null && goodsItem.isEntireZhi();
                boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit());

                // Zhi counts only apply to goods counted in whole zhi; for example getNumX 3 adds
                // 3 to the zhi totals below, while any other goods adds 0.
                int zhi = isEntireZhi ? goodsSort.getNumX() : 0;
                if (detailItem == null) {
                    detailItem = new GoodsSortStaItem.DetailItem();
                    detailItem.pid = goodsSort.pid;
                    detailItem.pidName = goodsSort.note1;
                    detailItem.cardLevel = goodsSort.note2;
                    detailItem.isEntireZhi = isEntireZhi;
                    detailItem.sortList = new ArrayList<>();
                    detailMap.put(key, detailItem);
                }
                detailItem.sortList.add(goodsSort);
                if (goodsSort.orderTime != null) {
                    // A minOrderTime of 0 means not yet set, so the first time is taken and later
                    // ones only replace it when earlier; times 500 then 300 leave 300.
                    if (detailItem.minOrderTime == 0 || detailItem.minOrderTime > goodsSort.orderTime) {
                        detailItem.minOrderTime = goodsSort.orderTime;
                    }
                }

                // Billing totals take every record, canceled or not, and each record counts as one
                // piece.
                detailItem.billingOrderNet += goodsSort.getOrderNetX();
                detailItem.billingZhiNumber += zhi;
                detailItem.billingPieceNumber += 1;

                if (goodsSort.getCancelStatusX()) {
                    detailItem.canceledOrderNet += goodsSort.getOrderNetX();
                    detailItem.canceledZhiNumber += zhi;
                    detailItem.canceledPieceNumber += 1;
                }

                // Sorted totals use the actual net, zhi and box numbers, and leave out records
                // whose status is TransferWriteOff.
                if (goodsSort.isSorted() && !GoodsSort.SortStatus.TransferWriteOff.getValue().equals(goodsSort.getStatus())) {
                    detailItem.sortActualNet += goodsSort.getActualNetX();
                    detailItem.sortZhiNumber += goodsSort.getZhiNumber();
                    detailItem.sortPieceNumber += goodsSort.getBoxNumber();
                }
                // Unsorted totals count only records that are neither sorted nor canceled.
                if (!goodsSort.isSorted() && !goodsSort.getCancelStatusX()) {
                    detailItem.unsortedOrderNet += goodsSort.getOrderNetX();
                    detailItem.unsortedZhiNumber += zhi;
                    detailItem.unsortedPieceNumber += 1;
                }

                detailItem.singleZhiRemoveWaterWeight += goodsSort.getPrintNumX();
            }

            List<GoodsSortStaItem.DetailItem> detailList = new ArrayList<>();
            for (GoodsSortStaItem.DetailItem detailItem : detailMap.values()) {
                // The average is only computed for whole-zhi goods with a nonzero sorted zhi
                // count, which keeps the division from dividing by zero.
                if (detailItem.isEntireZhi && detailItem.sortZhiNumber != 0) {
                    detailItem.sortAverageWeight = detailItem.sortActualNet / detailItem.sortZhiNumber;
                }

                // Progress ignores canceled records; with 4 live records of which 3 are sorted,
                // the integer math gives 3 * 100 / 4 = 75, which maps to Started.
                int totalItem = 0;
                int sortedItem = 0;
                if (detailItem.sortList != null) {
                    for (GoodsSort goodsSort : detailItem.sortList) {
                        if (!goodsSort.getCancelStatusX()) {
                            if (goodsSort.isSorted()) {
                                sortedItem += 1;
                            }
                            totalItem += 1;
                        }
                    }
                }
                if (totalItem != 0) {
                    detailItem.sortProgress = sortedItem * 100 / totalItem;
                }
                // When every record is canceled, both counts are 0, so the group is marked Sorted
                // and sortProgress is left unset.
                if (totalItem == sortedItem) {
                    detailItem.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
                } else {
                    // A progress of 0, or one that was never set, falls through to Unsorted.
                    if (detailItem.sortProgress != null && detailItem.sortProgress > 0 && detailItem.sortProgress < 100) {
                        detailItem.sortStatus = GoodsSort.SortStatus.Started.getValue();
                    } else {
                        detailItem.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                    }
                }
                detailList.add(detailItem);
            }
            return detailList;
        }).map(GoodsSortDetailActivity::sortByMinOrderTime)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(detailItems -> {
                    // Each load replaces the whole row list rather than merging into it.
                    adapter.setItems(detailItems);
                    adapter.notifyDataSetChanged();
                }, error -> {
                    // Any failure in loading, grouping or sorting ends up here as an error toast.
                    ToastUtils.showError(this, error);
                });
        // The subscription is handed to BaseActivity through addDisposable.
        addDisposable(disposable);
    }

    /**
     * Sorts the list in place with MinOrderTimeComparator and returns that same list, so it can
     * serve as a map step in the chain above.
     */
    static List<GoodsSortStaItem.DetailItem> sortByMinOrderTime(List<GoodsSortStaItem.DetailItem> detailItems) throws Exception {
        Collections.sort(detailItems, new GoodsSortStaItem.DetailItem.MinOrderTimeComparator());
        return detailItems;
    }

    /**
     * The item goes in as a parcelable extra, matching the getParcelableExtra call in onCreate.
     */
    public static void start(Context context, GoodsSortStaItem goodsSortStaItem, String timeTag) {
        Intent intent = new Intent(context, GoodsSortDetailActivity.class);
        intent.putExtra(KEY_SORT_STA_ITEM, goodsSortStaItem);
        intent.putExtra(KEY_TIME_TAG, timeTag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The item must be present, because initViews reads goodsName and initRecyclerView reads
        // unit.
        goodsSortStaItem = getIntent().getParcelableExtra(KEY_SORT_STA_ITEM);
        timeTag = getIntent().getStringExtra(KEY_TIME_TAG);
        setContentView(R.layout.goods_sort_detail_activity_0189);
        initViews();
        initNothing();
        loadSortDetails();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change to landscape or portrait inflates the layout again, so the views, the adapter
        // and the data are all rebuilt.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.goods_sort_detail_activity_0189);
            initViews();
            loadSortDetails();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_010c:
                finish();
                break;

            case R.id.get_tag_05fc: {
                GoodsSortStaItem.DetailItem detailItem = (GoodsSortStaItem.DetailItem) view.getTag();
                // Opens the record list for the tapped group, using this screen's goods name as
                // its title.
                PoultrySortListActivity.start(this, goodsSortStaItem.goodsName, detailItem.sortList);
            }
            break;
        }
    }
}
