/*
 * Lets the user pick clients from the locally stored consumption details and link each one to the
 * product in the page parameter by queuing local actions. onCreate reads the parameter, builds the
 * views and starts a sync through fetchDetails. When the sync ends, search runs loadLocalDetails,
 * which queries the database, applies the label and history-order filters, groups rows by route
 * and hands them to the adapter. Checked rows live in checkedDetails, keyed by prize id and branch
 * id, so selections survive every reload and filter change. Submitting turns the map's values into
 * saved local actions, checks them out and closes the page.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.network.api.bean.ItemInfo;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PrizeIdAndBranchId;
import com.evvilio.zennedor.model.ciparam.CCRenameParamCIParam;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter2;
import com.evvilio.zennedor.ui.adapter.TextAndColorAdapter;
import com.evvilio.zennedor.ui.fragment.ClientFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.param.TextAndColorId;
import com.evvilio.store.R;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PidGoodsOrderAssociateActivity extends BaseActivity
    implements View.OnClickListener, ValueCallback<CheckedConsumptionDetail> {
  /**
   * Selected rows keyed by prize id plus branch id. The map outlives each adapter reload, so
   * loadLocalDetails restores check marks from it, and submit sends all its values, including rows
   * hidden by the current filter.
   */
  private ArrayMap<PrizeIdAndBranchId, CheckedConsumptionDetail> checkedDetails = new ArrayMap<>();
  private SubShopInfo subShopInfo;
  private ActivityBrief memberCard;
  private ListDataAdapter adapter;
  private EditText searchBar;
  private TextView submitButton;
  private AppCompatCheckBox selectAllCheckBox;
  private DrawerLayoutX drawerLayout;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Carries the detail whose prize id every submitted association points to; onCreate stops early
   * when it is absent.
   */
  private CardOrderParamWrapper pageParam;
  /**
   * Applies the header checkbox state to every client row currently in the adapter and syncs the
   * map through updateCheckState; header rows are skipped. Code that sets the checkbox itself
   * detaches this listener first, or a refresh would check or clear every row.
   */
  private CompoundButton.OnCheckedChangeListener selectAllListener = (view, checked) -> {
    Iterator<Object> iterator = adapter.getItems().iterator();
    while(iterator.hasNext()) {
      Object o = iterator.next();
      if (o instanceof CheckedConsumptionDetail) {
        CheckedConsumptionDetail detail = (CheckedConsumptionDetail)o;
        detail.checked = checked;
        updateCheckState(detail);
      }
    }
    adapter.notifyDataSetChanged();
    updateSubmitState();
  };

  private void updateSubmitState() {
    // Submit is enabled only while at least one row is in checkedDetails, whether or not that row
    // is visible.
    submitButton.setEnabled(checkedDetails.size() > 0);
  }
  private void refreshViews() {
    reloadList();
    updateSubmitState();
  }

  private void initRecyclerView() {
    refreshLayout = findViewById(R.id.refresh_checked_consumptions);
    // Pull-to-refresh is turned off; the layout only serves as the spinner shown during sync and
    // local queries.
    refreshLayout.setEnabled(false);
    recyclerView = findViewById(R.id.rv_checked_consumptions);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ListDataAdapter();
    // Two row kinds share the list: route headers from groupByRoute and client rows, whose adapter
    // reports each toggle back through accept.
    adapter.register(TextAndColorId.class, new TextAndColorAdapter());
    adapter.register(CheckedConsumptionDetail.class, new CheckedConsumptionAdapter2(this));
    recyclerView.setAdapter(adapter);
  }

  private void initView() {
    submitButton = findViewById(R.id.btn_submit);
    drawerLayout = findViewById(R.id.dl_product_order);
    TextView changeClientView = findViewById(R.id.tv_title_bar_end);
    searchBar = findViewById(org.angmarch.views.R.id.search_bar);
    selectAllCheckBox = findViewById(R.id.cb_select_all);
    selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
    // 输入停止300毫秒后再搜索
    addDisposable(RxTextView.afterTextChangeEvents(searchBar).skipInitialValue()
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(new EmptyRxObserver<TextViewAfterTextChangeEvent>() {
          @Override
          public void onNext(TextViewAfterTextChangeEvent event) {
            search(event.editable().toString());
          }
        }));
    // The search key searches at once without waiting for the debounce; returning true consumes
    // every editor action, not only search.
    searchBar.setOnEditorActionListener((textView, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        search(textView.getText().toString());
      }
      return true;
    });
    refreshLayout = findViewById(R.id.refresh_checked_consumptions);
    // The label starts from a default cached under this class name, the same key handed to the
    // filter fragment, so both read the same saved choice.
    clientLabel = ClientLabel.getDefault(getSimpleClassName());
    changeClientView.setVisibility(View.VISIBLE);
    // 客户筛选
    ClientFilterPP filterParam = new ClientFilterPP();
    filterParam.clientLabel = clientLabel;
    filterParam.labelCacheKey = getSimpleClassName();
    filterParam.showHistoryOrder = true;
    filterParam.showRoute = false;
    filterParam.showArea = false;
    filterParam.showSeller = false;
    clientFilterFragment = ClientFilterFragment.newInstance(filterParam);
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_client_filter, clientFilterFragment).commit();

    initRecyclerView();
  }

  private void reloadList() {
    fetchDetails();
  }

  private ClientLabel clientLabel;
  private ClientFilterFragment clientFilterFragment;
  private void subscribeClientLabel() {
    // When the filter fragment publishes a label, the drawer is locked again and the list is
    // re-queried with the current search text, so the new filter applies without clearing the
    // search.
    addDisposable(RxBus.with(this)
        .setEventId(EventId.MSG_ID_CLIENT_LABEL)
        .setOnNext(event -> {
          drawerLayout.lockDrawer();
          clientLabel = (ClientLabel) event.getPayload();
          search(searchBar.getText().toString());
        }).build());
  }

  /**
   * Only rows present in the adapter are cleared. The header checkbox is reset with its listener
   * detached so the reset does not loop back into selectAllListener.
   */
  private void uncheckAll() {
    Iterator<Object> iterator = adapter.getItems().iterator();
    while(iterator.hasNext()) {
      Object object = iterator.next();
      if (object instanceof CheckedConsumptionDetail) {
        CheckedConsumptionDetail detail = (CheckedConsumptionDetail) object;
        if (detail.checked) {
          detail.checked = false;
          updateCheckState(detail);
        }
      }
    }
    adapter.notifyDataSetChanged();
    updateSubmitState();
    // 全选
    selectAllCheckBox.setOnCheckedChangeListener(null);
    selectAllCheckBox.setChecked(false);
    selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
  }


  private void fetchDetails() {
    String aid = memberCard.getAid();
    Long mch_id = subShopInfo.mch_id;

    // 设置状态
    refreshLayout.setRefreshing(true);
    // Runs a sync for the card and shop with the number 25. The first callback reports progress,
    // so the spinner gives way to a progress dialog; the second runs when the sync ends.
    SyncHelper.runSyncFlagsWithCallback(
        PidGoodsOrderAssociateActivity.this,
        aid, mch_id, 25,
        num -> {
          self().runOnUiThread(() -> {
            if (refreshLayout.isRefreshing()) {
              refreshLayout.setRefreshing(false);
            }
            showProgressDialog(num.intValue());
          });
        }, (bg, throwableAction) -> {
          // A null or false flag is treated as a failed sync and reported, but the local list is
          // loaded either way.
          if (bg == null || !bg) {
            ToastUtils.showErrorWithTag(PidGoodsOrderAssociateActivity.this, getString(R.string.tip_sync_failure), throwableAction);
          }

          // 关闭状态
          refreshLayout.setRefreshing(false);
          // 加载本地数据
          search(searchBar.getText().toString());
        });

  }

  private void loadLocalDetails(String searchStr) {
    String aid = memberCard.getAid();
    Long mch_id = subShopInfo.mch_id;
    QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
    List<WhereCondition> conditions = new ArrayList<>();
    // Base filter is mch mode 0 or 1 and an effective card; the search and label conditions below
    // are ANDed onto it.
    conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
    conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
    // A non-empty search adds one OR group that matches a substring of the name, the name initials
    // or the mobile, so "13" matches any mobile containing 13.
    if (!TextUtils.isEmpty(searchStr)) {
      // 搜索用户名、用户名首字母、手机号码
      conditions.add(queryBuilder.or(
          ConsumptionDetailDao.Properties.Username.like("%" + searchStr + "%"),
          ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + searchStr + "%"),
          ConsumptionDetailDao.Properties.Mobile.like("%" + searchStr + "%")));
    }
    if (clientLabel != null) {
      // Route, area and seller each filter only when set and not the All value; route is compared
      // with Mch_auth, area with Address2 and seller with MchName.
      if (!TextUtils.isEmpty(clientLabel.route)
          && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.route)) {
        conditions.add(ConsumptionDetailDao.Properties.Mch_auth.eq(clientLabel.route));
      }
      if (!TextUtils.isEmpty(clientLabel.area)
          && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.area)) {
        conditions.add(ConsumptionDetailDao.Properties.Address2.eq(clientLabel.area));
      }
      if (!TextUtils.isEmpty(clientLabel.seller)
          && !OrderTimeLabel.Route.All.getDescribe().equals(clientLabel.seller)) {
        conditions.add(ConsumptionDetailDao.Properties.MchName.eq(clientLabel.seller));
      }
    }
    // The label's item list goes to the DAO apart from the where conditions; it is null when no
    // label is set.
    List<ItemInfo> clientLabelList = clientLabel != null ? clientLabel.clientLabel : null;

    PidGoodsOrderAssociateActivity theActivity = this;
    addDisposable(DaoHelper.getInstance()
        .observeConsumptionDetailsByItems(subShopInfo.mch_id, clientLabelList,
            conditions.toArray(new WhereCondition[0]))
        .map(details -> {
          List<CheckedConsumptionDetail> sorted = new ArrayList<>();
          for (ConsumptionDetail detail : details) {
            CheckedConsumptionDetail checkedDetail = new CheckedConsumptionDetail(detail);
            PrizeIdAndBranchId idAndBranchId = new PrizeIdAndBranchId(
                checkedDetail.prizeId, checkedDetail.getBranchIdX());
            // A fresh wrapper is built for each row, and its check mark is restored by looking up
            // the same prize id and branch id key in checkedDetails.
            checkedDetail.checked = checkedDetails.get(idAndBranchId) != null;
            sorted.add(checkedDetail);
          }
          return sorted;
        })
        // 按历史订单筛选客户
        .flatMap(details -> {
          Integer hot = ClientLabel.HistoryOrderFilter.getValue(clientLabel.historyOrderFilter);
          // With no history-order filter, or a value of 0, the rows pass through without any
          // order-record query.
          if (hot == null || hot == 0) {
            return Flowable.just(details);
          }

          // 查询该时间段内已生效或已核对的分拣订单
          return SyncHelper.fetchServerTime().flatMap(now -> {
            List<String> pids = new ArrayList<>();
            ArrayList<String> sortPids = new ArrayList<>();
            ArrayList<Object> branchIds = new ArrayList<>();
            for (Iterator iterator = details.iterator(); iterator.hasNext();) {
              ConsumptionDetail detail = (ConsumptionDetail) iterator.next();
              pids.add(detail.getPrizeId());
            }
            long bptm = memberCard.getBptmX();
            // The window ends at server time and reaches back hot days plus bptm hours, counted in
            // seconds; with hot 7 and bptm 2 it starts 604800 + 7200 = 612000 seconds before now.
            PeriodTime periodTime = new PeriodTime(now - hot * 24 * 60 * 60 - bptm * 60 * 60, now);
            List<WhereCondition> condition1 = new ArrayList<>();
            condition1.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            condition1.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
            condition1.add(OrderRecordDao.Properties.Pid.in(pids));
            condition1.add(OrderRecordDao.Properties.FinishTime.between(
                periodTime.getStart(), periodTime.getEnd()));

            List<WhereCondition> condition2 = new ArrayList<>();
            condition2.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            condition2.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
            condition2.add(OrderRecordDao.Properties.Pid.in(sortPids));
            condition2.add(OrderRecordDao.Properties.BranchId.in(branchIds));
            condition2.add(OrderRecordDao.Properties.FinishTime.between(
                periodTime.getStart(), periodTime.getEnd()));
            // The three order-record queries are zipped, so filtering runs once all have returned;
            // only the first, sort orders for these pids finished inside the window, decides which
            // rows are kept.
            return Flowable.zip(
                DaoHelper.getInstance().fetchOrderRecordsByPeriodAndProperty(aid, mch_id, (PeriodTime) null, condition1, OrderRecordDao.Properties.Pid),
                DaoHelper.getInstance().fetchOrderRecordsByPeriodAndProperty(aid, mch_id, (PeriodTime) null, condition2, OrderRecordDao.Properties.Pid),
                DaoHelper.getInstance().fetchOrderRecordsByPeriodAndProperty(aid, mch_id, (PeriodTime) null, condition2, OrderRecordDao.Properties.BranchId),
                (salePidList, returnPidList, sellOutPidList) ->
                    filterByOrderRecords(details, salePidList, returnPidList, sellOutPidList)
            );
          });
        })
        .map(details -> theActivity.groupByRoute(details))
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(details -> {
          // The header checkbox shows checked only when every client row reports isSelected; with
          // no rows the flag stays true, but the checkbox is hidden.
          boolean isAll = true;
          for (Object detail : details) {
            if (detail instanceof CheckedConsumptionDetail) {
              CheckedConsumptionDetail checkedDetail = (CheckedConsumptionDetail) detail;
              isAll = isAll && checkedDetail.isSelected();
            }
          }
          // 设置全选
          selectAllCheckBox.setOnCheckedChangeListener(null);
          selectAllCheckBox.setChecked(isAll);
          selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
          // 全选按钮是否可见
          selectAllCheckBox.setVisibility(details.size() > 0 ? View.VISIBLE : View.GONE);

          adapter.setItems(details);
          refreshLayout.setRefreshing(false);
        }, error -> {
          // Errors from any stage, including the history filter, end here with a toast and the
          // spinner stopped.
          ToastUtils.showError(this, error);
          refreshLayout.setRefreshing(false);
        }));
  }

  /**
   * 按关键字搜索本地客户列表
   */
  public void search(String contains) {
    // 开启刷新
    refreshLayout.setRefreshing(true);

    // 加载本地详情列表
    loadLocalDetails(contains);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_title_bar_start:
        finish();
        break;

      case R.id.tv_title_bar_end:
        drawerLayout.unlockDrawer();
        // The drawer is unlocked here and locked again when a label event arrives in
        // subscribeClientLabel.
        clientFilterFragment.clearDisposables();
        break;

      case R.id.btn_submit:
        // Copies the map's values so later changes to the map, such as uncheckAll after success,
        // do not alter the list being submitted.
        List<CheckedConsumptionDetail> clientList = new ArrayList(checkedDetails.values());
        submitAssociation(clientList, view);
        break;

      default:
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pid_goods_order_associate);
    // Reads the parameter under the same key that start writes; without it the page shows an error
    // and skips all setup, so no view or subscription is created.
    pageParam = (CardOrderParamWrapper) new LocalIntent(getIntent()).getLocal("key_page_param");
    if (pageParam == null) {
      showNullParamError();
      return;
    }

    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    // Order matters: initView creates the views and the label that subscribeClientLabel and the
    // sync callback use, and refreshViews then starts the first sync.
    initView();
    subscribeClientLabel();
    refreshViews();
  }

  public static void start(Activity activity, CardOrderParamWrapper paramWrapper) {
    LocalIntent intenet = new LocalIntent(activity, PidGoodsOrderAssociateActivity.class);
    intenet.putLocal("key_page_param", paramWrapper);
    activity.startActivity(intenet);
  }

  private void updateCheckState(CheckedConsumptionDetail detail) {
    PrizeIdAndBranchId idAndBranchId = new PrizeIdAndBranchId(
        detail.prizeId, detail.getBranchIdX());
    // Checking stamps the current time and stores the row under its key, replacing any earlier
    // entry with that key; unchecking zeroes the time and drops the key.
    if (detail.checked) {
      detail.checkedTime = System.currentTimeMillis();
      checkedDetails.put(idAndBranchId, detail);
    } else {
      detail.checkedTime = 0L;
      checkedDetails.remove(idAndBranchId);
    }
  }

  /**
   * Headers are inserted only under route sorting. A header appears when a route is first seen and
   * rows keep their input order, so grouping holds when input arrives sorted by route. Rows with
   * no route go last under a no-route header, sorted by MchSnComparator. Example: routes A, A,
   * empty, B give A header, row1, row2, B header, row4, no-route header, row3.
   */
  private List<Object> groupByRoute(List<CheckedConsumptionDetail> details) {
    List<Object> list = new ArrayList<>();
    // 按路线排序时按路线分组
    if (clientLabel != null && ClientSortType.ByRoute.getDescribe().equals(clientLabel.clientSortType)) {
      List<ConsumptionDetail> emptyList = new ArrayList<>();
      List<String> route = new ArrayList<>();
      // 查出路线
      for (ConsumptionDetail detail : details) {
        String r = detail.getMch_auth();
        if (TextUtils.isEmpty(r)) {
          emptyList.add(detail);
        } else {
          if (!route.contains(r)) {
            route.add(r);
            list.add(new TextAndColorId(r));
          }
          list.add(detail);
        }
      }
      // 添加未属于路线
      if (emptyList.size() > 0) {
        list.add(new TextAndColorId(getString(R.string.title_no_route)));
        emptyList.sort(new ConsumptionDetail.MchSnComparator());
        list.addAll(emptyList);
      }
    } else {
      list.addAll(details);
    }
    return list;
  }

  static List<CheckedConsumptionDetail> filterByOrderRecords(
      List<CheckedConsumptionDetail> allDetails,
      List<OrderRecord> salePidList,
      List<OrderRecord> returnPidList,
      List<OrderRecord> sellOutPidList) throws Exception {
    List<Object> salePids = new ArrayList<>();
    List<Object> returnPids = new ArrayList<>();
    List<Object> sellOutPids = new ArrayList<>();
    for (OrderRecord orderRecord : salePidList) {
      salePids.add(orderRecord.getPid());
    }
    for (OrderRecord orderRecord : returnPidList) {
      returnPids.add(orderRecord.getPid());
    }
    for (OrderRecord orderRecord : sellOutPidList) {
      sellOutPids.add(orderRecord.getBranchIdX());
    }
    // Removes in place every row whose prize id is not among the pids of the first query; the
    // returned list is the same instance.
    allDetails.removeIf(detail -> !salePids.contains(detail.getPrizeId()));
    return allDetails;
  }

  @Override
  public void accept(CheckedConsumptionDetail value) {
    updateCheckState(value);
    updateSubmitState();
  }

  private void submitAssociation(List<CheckedConsumptionDetail> clients, View view) {
    memberCard.getAid();
    Long mch_id = subShopInfo.mch_id;
    String userId = PlatformPreference.INSTANCE.getUserId();
    String message = getString(R.string.message_batch_operation);
    showEmptyMessage(message);
    // The submit button stays disabled until the work ends, so the same selection cannot be sent
    // twice meanwhile.
    view.setEnabled(false);
    addDisposable(ApiCompose.create(() -> {
      // 参数
      List<CIParam<?>> paramCIParams = new ArrayList<>();
      // Each selected client becomes one rename parameter keyed by its prize id, with mapping pid
      // set to the page's detail, so N selected rows give N parameters.
      for (CheckedConsumptionDetail detail : clients) {
        String sn = detail.getPrizeId();
        CardUserParam param = new CardUserParam();
        param.mapping = new Mapping();
        param.mapping.pid = pageParam.detail.getPrizeId();
        paramCIParams.add(new CCRenameParamCIParam(param, sn));
      }
      return paramCIParams;
    }).map(params -> {
      List<LocalAction> actions = LocalAction.getActionList(
          getSimpleClassName(), userId, params);
      // 保存操作到数据库
      DaoHelper.getInstance().saveLocalActions(actions);
      return actions;
    }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(actions -> {
      // 清空选择
      uncheckAll();
      view.setEnabled(true);
      // Only after checkout completes does it toast the action count, announce the association
      // event and close the page.
      LocalTodo.loadAndCheckout(self(), message, () -> {
        ToastUtils.show(
            getString(R.string.format_message_operation_success, actions.size()));
        RxBus.getInstance().postEmpty(EventId.MSG_ID_PID_GOODS_ORDER_ASSOCIATE_CLIENT_SUCCESS);
        // 关闭页面
        finish();
      });
    }, error -> {
      view.setEnabled(true);
      dismissPauseDialog();
      // Empty and illegal errors show their own message; any other error gets the generic
      // pending-order error text with the cause attached.
      if(error instanceof EmptyException || error instanceof IllegalException) {
        ToastUtils.show(error.getMessage());
      } else {
        ToastUtils.showErrorWithTag(this, getString(R.string.message_pendi_order_error), error);
      }
    }));
  }
}
