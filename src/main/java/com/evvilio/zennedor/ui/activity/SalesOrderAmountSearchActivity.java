/*
 * Searches order records whose price contains a typed amount, lists them page by page, and opens
 * the matching detail screen on tap. A keyboard search stores the keyword and loads page 0.
 * Pull-to-refresh reloads page 0 with that keyword, and the load-more footer requests pageIndex,
 * which loadOrders advances after each full page. Only receivable and payable order types are
 * searched. When the logged-in account has tasks, results are further limited to pids of
 * consumption details in the account's areas.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.response.data.AccountItem;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesOrderAmountSearchActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Page length. A page shorter than this marks the end of the results.
   */
  private static final int PAGE_SIZE = 10;
  private SwipeRefreshLayout swipeRefreshLayout;
  private RecyclerView recyclerView;
  private MultiTypeAdapter adapter;
  private ActivityBrief activityBrief;
  private SubShopInfo subShopInfo;
  private Disposable searchDisposable;
  /**
   * Next page to request. loadOrders sets it to the requested page and adds one only after a full
   * page.
   */
  private int pageIndex = 0;
  /**
   * Last keyword submitted from the keyboard. It is null until then, so refresh and load-more do
   * nothing before the first search.
   */
  private String keyword;

  public static void start(Context ctx) {
    LocalIntent intent = new LocalIntent(ctx, SalesOrderAmountSearchActivity.class);
    ctx.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_amount_serach);
    new LocalIntent(getIntent());
    activityBrief = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    initSearchBar();
  }

  private void initRecyclerView() {
    recyclerView = findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new MultiTypeAdapter();
    adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
    recyclerView.setAdapter(adapter);
    swipeRefreshLayout = findViewById(R.id.pull_layout);
    // Refresh always restarts at page 0, which replaces the list instead of appending to it.
    swipeRefreshLayout.setOnRefreshListener(() -> search(keyword, 0));
    adapter.setLoadMore(new NoopAdapter(() -> {
      search(keyword, pageIndex);
    }));
  }

  // No empty view is set up for this page.
  private void initEmptyView() {
  }

  private void initSearchBar() {
    EditText searchBar = findViewById(org.angmarch.views.R.id.search_bar);
    searchBar.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        String keyword = v.getText().toString();
        // Only a non-empty keyword is stored, so an empty submit keeps the previous keyword for
        // refresh and paging.
        if (!TextUtils.isEmpty(keyword)) {
          this.keyword = keyword;
          search(this.keyword, 0);
        } else
          ToastUtils.showResource(R.string.hint_forbid_empty_add_note);
      }
      return true;
    });
    initRecyclerView();
    initEmptyView();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_close_page:
        finish();
        break;
      case R.id.card_view:
        // Rows carry their OrderRecord as the tag. The order type picks which detail screen opens,
        // with the sales detail screen as the fallback.
        OrderRecord record = (OrderRecord) v.getTag();
        if (record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue() || record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
          GoodsInOrderDetailActivity.start(this, record);
        } else if (record.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue() || record.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
          GoodsInReturnOrderDetailActivity.start(this, record);
        } else if (record.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
          DebtForwardOrderDetaillActivity.start(this, record);
        } else if (record.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
          ReturnOrderDetailActivity.start(this, record);
        } else {
          SalesOrderDetailActivity.launch(this, record);
        }
        break;
    }
  }

  public void search(String keyword, int index) {
    // Stops the refresh spinner when there is no keyword, because no load will run to clear it.
    if (TextUtils.isEmpty(keyword)) {
      swipeRefreshLayout.setRefreshing(false);
      return;
    }
    // Page 0 means refresh: the list is replaced, and existing time tags are not passed on.
    loadOrders(keyword, index == 0, index);
  }

  private void loadOrders(String keyword, boolean refresh, int pageIndex) {
    // Dropping the previous query first keeps a stale page from landing after a newer refresh.
    removeDisposable(searchDisposable);
    this.pageIndex = pageIndex;
    String aid = activityBrief.getAid();
    Long mch_id = subShopInfo.mch_id;
    List<WhereCondition> conditions = new ArrayList<>();
    List<Integer> orderType = new ArrayList<>();
    orderType.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
    orderType.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
    conditions.add(OrderRecordDao.Properties.OrderType.in(orderType));
    // SQL LIKE with wildcards on both sides, so this is a substring match on the price column.
    conditions.add(OrderRecordDao.Properties.Price.like("%" + keyword + "%"));
    List<WhereCondition> consumptionCondition = new ArrayList<>();
    AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
    // The area limit applies only when the account has at least one task. Then only consumption
    // details in its area list with MchMode 0 or 1 supply allowed pids, and if none match, no
    // order can match.
    if (accountItem != null && accountItem.task != null && accountItem.task.size() > 0) {
      consumptionCondition.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
    }
    if (consumptionCondition.size() > 0) {
      consumptionCondition.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
      List<ConsumptionDetail> list = DaoHelper.getInstance().findConsumptionDetails(mch_id, consumptionCondition.toArray(new WhereCondition[]{}));
      List<String> allPid = new ArrayList<>();
      for (ConsumptionDetail consumptionDetail : list) allPid.add(consumptionDetail.getPrizeId());
      conditions.add(OrderRecordDao.Properties.Pid.in(allPid));
    }
    searchDisposable = DaoHelper.getInstance().fetchOrderRecordsPaged(aid, mch_id, pageIndex, PAGE_SIZE, conditions.toArray(new WhereCondition[]{}))
        .map(orders -> {
          List<String> sortList = new ArrayList<>();
          // When appending, the time tags already in the list are passed with the new orders to
          // buildSimpleOrderInfos.
          if (!refresh) {
            for (SimpleOrderInfo info : (List<SimpleOrderInfo>) (List) adapter.getItems()) {
              if (!TextUtils.isEmpty(info.timeTag)) sortList.add(info.timeTag);
            }
          }
          return OrderDisplayHelper.buildSimpleOrderInfos(this, orders, sortList);
        })
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(orders -> {
          if (refresh)
            adapter.setItems(orders);
          else
            adapter.addItems(orders);
          swipeRefreshLayout.setRefreshing(false);
          // An empty first page returns before the no-more-data flag is touched.
          if (orders.size() == 0 && refresh) {
            return;
          }
          // Worked example with 25 matches. Pages 0 and 1 return 10 each and move pageIndex to 1,
          // then 2. Page 2 returns 5, sets no more data and leaves pageIndex at 2.
          if (orders.size() < PAGE_SIZE) {
            adapter.setNoMoreData(true);
          } else {
            adapter.setNoMoreData(false);
            this.pageIndex++;
          }
        }, ex -> {
          // On failure the list is unchanged, and pageIndex keeps the requested page that
          // loadOrders set before querying.
          ToastUtils.showError(this, ex);
          swipeRefreshLayout.setRefreshing(false);
        });
    addDisposable(searchDisposable);
  }
}
