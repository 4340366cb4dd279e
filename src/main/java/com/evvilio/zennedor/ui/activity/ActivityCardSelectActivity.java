/*
 * Shows a paged, pull-to-refresh list of locally stored consumption details for the current sub
 * shop, limited to MchMode 4, and returns the tapped one to the caller. onCreate reads the member
 * card and sub shop from PlatformPreference and builds the list. refreshData then syncs
 * consumption data for the card's aid and the shop's mch_id, and page 0 is loaded from the
 * database whether or not that sync succeeds. Later pages come from the adapter's load-more hook,
 * which reads the pageIndex field that queryDetails advances after each full page.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.ToastUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;

import app.common.ComposeResult;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ActivityCardSelectActivity extends BaseActivity implements View.OnClickListener {

    // region Views

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    // endregion

    public static final String EXTRA_CARD = "key_card";

    /**
     * Rows per query; a page that returns fewer rows marks the end of the list.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Page the load-more hook asks for next. queryDetails sets it to the requested page and adds
     * one after a full page, so page 0 returning 10 rows leaves it at 1.
     */
    private int pageIndex = 0;

    /**
     * Both are read once in onCreate, and loadActivityData dereferences them without a check, so a
     * missing card or shop makes it throw.
     */
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;

    // region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.view_comm_recycler_view);
        // initToolbar also runs initViews, so refreshLayout and adapter exist before refreshData
        // touches them.
        initToolbar();
        initLoader();
        refreshData();
    }

    // endregion

    // region Ui

    private void initToolbar() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        title.setText(R.string.string_member_card);
        initViews();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ListDataAdapter();

        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter8(this::onClick));

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::refreshData);

        // The lambda reads pageIndex when load-more fires, so it asks for whatever page
        // queryDetails last recorded.
        adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex)));
    }

    // endregion

    private void initLoader() {

    }

    private void refreshData() {
        loadActivityData();
    }

    // Syncs the card's consumption data first, then reloads the first page.
    private void loadActivityData() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // A null or false result shows an error toast with the throwable, but page 0 is still
        // loaded so the stored rows appear anyway.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_CONSUMPTION, null, (aBoolean, throwable) -> {
            if (aBoolean == null || !aBoolean) {
                ToastUtils.showErrorWithTag(this, getString(R.string.string_consumption_query_card_detail_cancel), throwable);
            }
            loadPage(0);
        });
    }

    /**
     * Page 0 counts as a refresh and replaces the rows; any other page is appended. The parameter
     * shadows the field, which queryDetails then updates.
     */
    public void loadPage(int pageIndex) {
        refreshLayout.setRefreshing(true);
        queryDetails(pageIndex == 0, pageIndex);
    }

    public static void start(BaseActivity context) {
        Intent intent = new LocalIntent(context, ActivityCardSelectActivity.class);
        // The chosen ConsumptionDetail comes back under EXTRA_CARD with RESULT_OK, so the caller
        // matches request code 39.
        context.startActivityForResult(intent, 39);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation:
                finish();
                break;
            case R.id.body:
                // Rows are registered with this onClick, and the cast takes the row's
                // ConsumptionDetail from the body view's tag.
                ConsumptionDetail detail = (ConsumptionDetail) v.getTag();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CARD, detail);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void queryDetails(boolean isRefresh, int page) {
        pageIndex = page;
        List<WhereCondition> filters = new ArrayList<>();
        filters.add(ConsumptionDetailDao.Properties.MchMode.eq(4));
        // The DAO gets the shop's mch_id, the page number and PAGE_SIZE; map packs the list and
        // its size into a ComposeResult for the subscriber.
        addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByRange(subShopInfo.mch_id, page, PAGE_SIZE, filters.toArray(new WhereCondition[]{}))
                .map(list -> {
                    ComposeResult result = new ComposeResult();
                    result.first = list.size();
                    result.second = list;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<ComposeResult>) composeResult -> {
                    List<ConsumptionDetail> list = (List<ConsumptionDetail>) composeResult.second;
                    int count = (Integer) composeResult.first;
                    if (isRefresh) {
                        adapter.refreshItem(list);
                    } else {
                        adapter.addItems(list);
                    }
                    refreshLayout.setRefreshing(false);
                    // A refresh that returns zero rows leaves the no-more flag as it was.
                    // Otherwise 4 rows set no-more, while 10 rows clear it and move pageIndex from
                    // page to page plus one.
                    if ((count != 0) || !isRefresh) {
                        if (count < PAGE_SIZE) {
                            adapter.setNoMoreData(true);
                        } else {
                            adapter.setNoMoreData(false);
                            pageIndex++;
                        }
                    }
                }, (Consumer<Throwable>) throwable -> {
                    // On failure the rows and pageIndex stay as they were; only the spinner stops.
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }
}
