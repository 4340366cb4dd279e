/*
 * Shows per-goods sorting detail for one client, built from the ClientSortStaItem it is given.
 * Each row covers one goods id and unit and holds sales, sorted and unsorted tallies plus a
 * progress percentage and a status. onCreate reads the item and a time tag from the intent and
 * builds the views. loadData then groups the item's GoodsSort records inside an ApiCompose stream,
 * computeSortStatus finishes each row and orders the rows by earliest order time, and the
 * subscriber hands the list to a MultiTypeAdapter drawn by ClientSortDetailDelegate. Tapping a row
 * opens PoultrySortListActivity with that row's records, and an orientation change re-inflates the
 * layout and repeats the load.
 */
package com.evvilio.poultry.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.NumberAndTextPair;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;

import app.order.print.SortOrderUtil;
import app.util.ToastUtils;
import app.common.listener.ClientSortDetailDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ClientSortDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by start and onCreate; the sort item travels as a parcelable and
     * the time tag as a string.
     */
    public final static String SORT_STA_ITEM_KEY = "key_sort_sta_item";
    public final static String TIME_TAG_KEY = "key_time_tag";
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private TextView timeTagText;
    private TextView summaryText;
    private ImageView titleIcon;
    private View panelView;
    private View detailPanel;
    private ClientSortStaItem sortStaItem;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private String timeTag;


    private void initRecyclerView() {
        recyclerView = findViewById(R.id.swipe_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A fresh adapter is created whenever the views are rebuilt, so old rows are not carried
        // over and the list stays empty until loadData delivers again.
        adapter = new MultiTypeAdapter();
        adapter.register(ClientSortStaItem.DetailItem.class, new ClientSortDetailDelegate(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs sortStaItem and timeTag to be read from the intent first, because the title and the
     * time tag label are filled from them.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(sortStaItem.pidName);
        panelView = findViewById(R.id.if_minimized_view_panel);
        summaryText = findViewById(R.id.result_summary);
        titleIcon = findViewById(R.id.if_minimized_view_icon);
        detailPanel = findViewById(R.id.if_minimized_view_detail_panel);
        timeTagText = findViewById(R.id.time_tag);
        timeTagText.setText(timeTag);
        titleIcon.setVisibility(View.GONE);

        initRecyclerView();
    }


    private void loadData() {

        Long mch_id = subShopInfo.mch_id;
        addDisposable(ApiCompose.create(() -> {

            List<GoodsSort> goodsSortList = sortStaItem.goodsSortList;

            Map<Integer, GoodsItem> idToGoods = SortOrderUtil.mapGidToGoodsFromSorts(goodsSortList);

            // Records are grouped by the gid and unit pair, so the same goods sold in two units
            // gives two rows; the map's iteration order does not matter because computeSortStatus
            // re-sorts the rows.
            Map<NumberAndTextPair, ClientSortStaItem.DetailItem> detailsMap = new ArrayMap<>();

            if (goodsSortList != null) {
                for (GoodsSort sort : goodsSortList) {

                    GoodsItem goods = idToGoods.get(sort.getGid());

                    NumberAndTextPair p = new NumberAndTextPair(sort.getGid(), sort.getUnit());
                    ClientSortStaItem.DetailItem tmpItem = detailsMap.get(p);
                    if (tmpItem == null) {
                        tmpItem = new ClientSortStaItem.DetailItem();
                        tmpItem.gid = sort.getGid();
                        tmpItem.goodsName = sort.getName();
                        tmpItem.unit = sort.getUnit();
                        // The counting mode is fixed by the first record of a group, and goods
                        // missing from the gid lookup are counted as weight-based.
                        tmpItem.isEntireZhi = goods != null && goods.isEntireZhi();
                        tmpItem.sortList = new ArrayList<>();
                        detailsMap.put(p, tmpItem);
                    }
                    List<GoodsSort> detailSort = tmpItem.sortList;
                    detailSort.add(sort);

                    Long orderTime = sort.orderTime;
                    // Zero marks an unset minimum and records without an order time are skipped,
                    // so order times 500, none and 300 leave 300.
                    if (orderTime !=null && (tmpItem.minOrderTime == 0 || tmpItem.minOrderTime > orderTime)) {
                        tmpItem.minOrderTime = sort.orderTime;
                    }


                    if (tmpItem.isEntireZhi) { // 品名为数数类型
                        // 纳入实际销售统计
                        if (!sort.getCancelStatusX()) {
                            tmpItem.actualBillingZhiNumber += sort.getNumX();
                            tmpItem.actualBillingPieceNumber++;
                        }

                        // 纳入已分货统计
                        if (sort.isSorted() && !GoodsSort.SortStatus.TransferWriteOff.getValue().equals(sort.getStatus())) {
                            // The sorted tallies leave out transfer write-offs but do not check
                            // cancellation, while the sales and unsorted tallies skip cancelled
                            // records.
                            tmpItem.sortActualNet += sort.getActualNetX();
                            tmpItem.sortZhiNumber += sort.getZhiNumber();
                            tmpItem.sortPieceNumber += sort.getBoxNumber();
                        } else
                        // 纳入未分货统计
                        if (!sort.isSorted() && !sort.getCancelStatusX()) {
                            tmpItem.unsortedZhiNumber += sort.getNumX();
                            tmpItem.unsortedPieceNumber++;
                        }
                    } else { // 品名为重扣类型
                        // 纳入实际销售统计
                        if (!sort.getCancelStatusX()) {
                            // Weight-based rows total the ordered net instead of a head count, and
                            // each non-cancelled record still adds one piece.
                            tmpItem.actualBillingOrderNet += sort.getOrderNetX();
                            tmpItem.actualBillingPieceNumber++;
                        }
                        // 纳入已分货统计
                        if (sort.isSorted() && !GoodsSort.SortStatus.TransferWriteOff.getValue().equals(sort.getStatus())) {
                            tmpItem.sortActualNet += sort.getActualNetX();
                            tmpItem.sortPieceNumber += sort.getBoxNumber();
                        }
                        // 纳入未分货统计
                        if (!sort.isSorted() && !sort.getCancelStatusX()) {
                            tmpItem.unsortedOrderNet += sort.getOrderNetX();
                            // Unsorted weight-based rows track the ordered net and the head count
                            // together.
                            tmpItem.unsortedZhiNumber += sort.getNumX();
                            tmpItem.unsortedPieceNumber++;
                        }
                    }

                }
            }

            return new ArrayList<>(detailsMap.values());

        })
                .map(ClientSortDetailActivity::computeSortStatus)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(data -> {


                    // The computed rows replace the adapter's whole list, and a failure in either
                    // the grouping or the status step is shown as an error toast.
                    adapter.setItems(data);
                    adapter.notifyDataSetChanged();

                }, error -> {
                    ToastUtils.showError(this, error);
                }));
    }

    public static void start(Context context, ClientSortStaItem sortStaItem, String timeTag) {
        Intent intent = new Intent(context, ClientSortDetailActivity.class);
        intent.putExtra(SORT_STA_ITEM_KEY, sortStaItem);
        intent.putExtra(TIME_TAG_KEY, timeTag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        sortStaItem = getIntent().getParcelableExtra(SORT_STA_ITEM_KEY);
        timeTag = getIntent().getStringExtra(TIME_TAG_KEY);

        setContentView(R.layout.zn_activity_client_sort_detail);

        initViews();
        initData();
        loadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:

                // Re-inflating the layout replaces every view, so the fields are looked up again
                // and the rows are recomputed from the same sortStaItem; initData is not repeated
                // here.
                setContentView(R.layout.zn_activity_client_sort_detail);

                initViews();
                loadData();
                break;
        }
    }

    // 计算每行的平均重量、分货进度和状态，再按最早下单时间排序
    static List computeSortStatus(List data) throws Exception {

        int sortProgress;
        int total;
        for (ClientSortStaItem.DetailItem item : (List<ClientSortStaItem.DetailItem>) data) {
            // Average weight is worked out only for head-count goods that have sorted heads; for
            // example, a net of 36 over 12 heads gives 3.
            if (item.isEntireZhi && item.sortZhiNumber != 0) {
                item.sortAverageWeight = item.sortActualNet / item.sortZhiNumber;
            }

            total = 0;
            sortProgress = 0;
            List<GoodsSort> sortList = item.sortList;
            if (sortList != null) {
                for (GoodsSort s : sortList) {
                    // Cancelled records are left out of both counts, so progress is the sorted
                    // non-cancelled records over all non-cancelled records.
                    if (!s.getCancelStatusX()) {
                        if (s.isSorted()) {
                            sortProgress++;
                        }
                        total++;
                    }
                }
            }

            if (total != 0) { // 防止除数为0
                // The percentage is an integer that rounds down, so 2 sorted out of 3 gives 66.
                item.sortProgress = sortProgress * 100 / total;
            }


            // Equal counts include zero of zero, so a row whose records are all cancelled is
            // marked sorted and keeps whatever sortProgress it already had.
            if (total == sortProgress) { // 全部已分货
                item.sortStatus = GoodsSort.SortStatus.Sorted.getValue();
            } else {
                // Because progress rounds down, 1 sorted out of 300 gives 0 and the row is marked
                // unsorted; only a progress of 1 to 99 marks it started.
                if (item.sortProgress != null && item.sortProgress > 0 && item.sortProgress < 100) { // 部分已分货
                    item.sortStatus = GoodsSort.SortStatus.Started.getValue();
                } else { // 未分货
                    item.sortStatus = GoodsSort.SortStatus.Unsorted.getValue();
                }
            }

        }

        // Rows are ordered by MinOrderTimeComparator, which works on the minOrderTime each row
        // collected during grouping.
        Collections.sort(data, new ClientSortStaItem.DetailItem.MinOrderTimeComparator());

        return data;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.header_back:
                finish();
                break;


            case R.id.ll_info: // 明细行点击
                // Relies on the clicked view's tag holding that row's DetailItem, whose goods name
                // and records are passed to the sort list screen.
                ClientSortStaItem.DetailItem tag = (ClientSortStaItem.DetailItem) v.getTag();
                PoultrySortListActivity.start(this, tag.goodsName, tag.sortList);
                break;
        }
    }

    private void initData() {

    }
}
