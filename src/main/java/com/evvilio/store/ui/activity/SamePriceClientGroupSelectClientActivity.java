/*
 * Lets the user pick clients from the local database and add them in one request to the same-price
 * group named by the page parameter's consumption detail. onCreate reads that parameter, wires the
 * views and event subscriptions, then refresh runs a sync, preselects the clients listed in the
 * parameter and runs the first query. queryClients turns the search text and filter label into
 * database conditions and rebuilds the list, taking each row's checked state from selectedClients.
 * selectedClients is shared by the row callbacks, the select-all box and the confirm button, so
 * selections survive new searches and filters. Confirm sends the selection through cardRename,
 * starts a card message sync and closes the screen.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.network.api.bean.ItemInfo;
import app.util.callback.ValueCallback;
import recycler.adapter.MultiTypeAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.PrizeIdAndBranchId;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.ui.adapter.TextAndColorAdapter;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter2;
import com.evvilio.zennedor.ui.fragment.ClientFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.common.order.ClientFilterPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.TextAndColorId;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.SamePriceClientGroupSelectClientPP;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements ValueCallback so that each client row can report its own check toggles back through
 * accept.
 */
public class SamePriceClientGroupSelectClientActivity extends BaseActivity implements View.OnClickListener,
    ValueCallback<CheckedConsumptionDetail> {
  private MultiTypeAdapter adapter;
  private SwipeRefreshLayout refreshLayout;
  private EditText searchEditText;
  private AppCompatCheckBox selectAllCheckBox;
  private TextView confirmButton;
  private ClientFilterFragment clientFragment;
  private SubShopInfo subShopInfo;
  private ActivityBrief activity;
  private SamePriceClientGroupSelectClientPP pageParam;
  /**
   * When true, queryClients turns a branch-mode client with branches into one row per branch
   * instead of a single row.
   */
  private boolean splitByBranch;
  /**
   * Holds the running list query so a new search can dispose it, and only the latest query then
   * updates the list.
   */
  private Disposable currentQuery;
  /**
   * Null means no label filter; it starts as the default label and is replaced by each label event
   * sent from the filter drawer.
   */
  private ClientLabel filterLabel;
  private RecyclerView clientList;
  /**
   * Keyed by prize id plus branch id, so a branch row and its parent client are selected
   * separately; this map, not the rows, is what confirm submits.
   */
  private ArrayMap<PrizeIdAndBranchId, CheckedConsumptionDetail> selectedClients = new ArrayMap<>();
  private DrawerLayoutX drawerLayout;
  /**
   * Kept in a field so it can be detached while the query result sets the checkbox in code, then
   * attached again.
   */
  private CompoundButton.OnCheckedChangeListener selectAllListener;

  /**
   * The page parameter travels inside LocalIntent under the same key that onCreate reads back.
   */
  public static void start(Activity activity, SamePriceClientGroupSelectClientPP page) {
    LocalIntent intent = new LocalIntent(activity, SamePriceClientGroupSelectClientActivity.class);
    intent.putLocal("key_page_param", page);
    activity.startActivity(intent);
  }


  /**
   * Enabled only while at least one client is selected, so confirm never sends an empty list.
   */
  private void updateConfirmButton() {
    confirmButton.setEnabled(!selectedClients.isEmpty());
  }

  /**
   * fetchSelection finishes later through its callback, so this button update shows the state
   * before the sync, and the callback updates it again.
   */
  private void refresh() {
    loadSelection();
    updateConfirmButton();
  }

  private void initRecyclerView() {
    refreshLayout = findViewById(R.id.refreshLayout);
    // Pull-to-refresh is turned off; the layout is used only as a loading spinner.
    refreshLayout.setEnabled(false);
    clientList = findViewById(R.id.clientList);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    clientList.setLayoutManager(layoutManager);
    // Two row types share the list: TextAndColorId route headers and CheckedConsumptionDetail
    // client rows, which report toggles to this activity.
    adapter = new ListDataAdapter();
    adapter.register(TextAndColorId.class, new TextAndColorAdapter());
    adapter.register(CheckedConsumptionDetail.class, new CheckedConsumptionAdapter2(this));
    clientList.setAdapter(adapter);
  }

  private void initViews() {

    TextView titleView = findViewById(R.id.title);
    titleView.setText(pageParam.consumptionDetail.getUsername());

    confirmButton = findViewById(R.id.confirm);
    drawerLayout = findViewById(R.id.drawer);
    TextView filterMenuItem = findViewById(R.id.menu_item);
    searchEditText = findViewById(R.id.search_bar);
    selectAllCheckBox = findViewById(R.id.all_select);
    // Acts only on rows now in the adapter, so clients hidden by the current search or filter keep
    // whatever selection they had.
    selectAllListener = (buttonView, isChecked) -> {
      for (Object o : adapter.getItems()) {
        if (o instanceof CheckedConsumptionDetail) {
          CheckedConsumptionDetail elem = (CheckedConsumptionDetail) o;
          elem.checked = isChecked;
          updateCheckedState(elem);
        }
      }
      adapter.notifyDataSetChanged();
      updateConfirmButton();
    };
    selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);

    // skipInitialValue stops a query when the subscription starts, because the first query comes
    // from fetchSelection; the 300 ms debounce queries once after typing stops.
    addDisposable(RxTextView.textChangeEvents(searchEditText)
        .skipInitialValue()
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
          @Override
          public void onNext(TextViewTextChangeEvent textChangeEvent) {
            String keyword = textChangeEvent.text().toString();
            queryClients(keyword);
          }
        }));
    // The search key runs the query at once without the debounce; returning true consumes every
    // editor action, not just search.
    searchEditText.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        String keyword = v.getText().toString();
        queryClients(keyword);
      }
      return true;
    });

    refreshLayout = findViewById(R.id.refreshLayout);
    filterLabel = ClientLabel.getDefault();

    filterMenuItem.setVisibility(View.VISIBLE);
    // The filter fragment shows only the route option; area, client status and seller are hidden,
    // and it starts from the same default label.
    ClientFilterPP clientFilterPP = new ClientFilterPP();
    clientFilterPP.clientLabel = filterLabel;
    clientFilterPP.showArea = false;
    clientFilterPP.showRoute = true;
    clientFilterPP.showClientStatus = false;
    clientFilterPP.showSeller = false;
    clientFragment = ClientFilterFragment.newInstance(clientFilterPP);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.right_layout, clientFragment)
        .commit();

    initRecyclerView();
  }

  /**
   * Reruns the query with the text now in the box, so a filter change or a new customer keeps the
   * user's search.
   */
  private void applySearchText() {
    String searchText = searchEditText.getText().toString();
    queryClients(searchText);
  }

  private void loadSelection() {
    fetchSelection();
  }

  /**
   * A label event closes the drawer, stores the new label and requeries; the add-customer
   * subscription ends at DESTROY and also requeries.
   */
  private void subscribeEvents() {
    addDisposable(RxBus.with(this)
        .setEvent(EventId.MSG_ID_CLIENT_LABEL)
        .onNext(s -> {
          drawerLayout.closeDrawer();
          filterLabel = (ClientLabel) s.getPayload();
          applySearchText();
        })
        .create());

    addDisposable(RxBus.with(this)
        .setActivityEvent(ActivityEvent.DESTROY)
        .setEvent(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS)
        .onNext(s -> {
          applySearchText();
        })
        .create());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.menu_item:
        drawerLayout.openDrawer();
        clientFragment.clearDisposables();
        break;
      case R.id.confirm:
        // Copies the selection in map order. With more than 1000 clients, for example 1001, a
        // toast is shown and no request is made.
        List<CheckedConsumptionDetail> consumptionDetails = new ArrayList<>(selectedClients.values());
        if (consumptionDetails.size() > 1000) {
          ToastUtils.show(getString(R.string.show_0530, Integer.valueOf(1000)));
          return;
        }
        submitCardRename(pageParam.consumptionDetail, consumptionDetails, v);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.same_price_client_group_select_client_ac_01f2);
    // Without the null check and early return, initViews would fail on
    // pageParam.consumptionDetail.
    pageParam = (SamePriceClientGroupSelectClientPP) new LocalIntent(getIntent()).getLocal("key_page_param");
    if (pageParam == null) {
      showNullParamError();
      return;
    }

    // The member card's aid and the sub-shop's mch_id are read later by fetchSelection,
    // queryClients and the success path of submitCardRename.
    activity = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    initViews();
    subscribeEvents();
    refresh();
  }

  @Override
  public void accept(CheckedConsumptionDetail checkedConsumptionDetail) {
    updateCheckedState(checkedConsumptionDetail);
    updateConfirmButton();
  }

  /**
   * Always keeps clients whose MchMode is 0 or 1 and whose card is effective. A keyword adds an OR
   * of substring matches on name, name first letters and mobile. For example "13" with route set
   * to the All description adds only LIKE '%13%' on those three columns. Route and seller filters
   * apply unless empty or All. With no label, an account that has tasks is still limited to its
   * area list.
   */
  public void queryClients(String keyword) {
    String aid = activity.getAid();
    Long mchId = subShopInfo.mch_id;
    QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();

    List<WhereCondition> conditions = new ArrayList<>();
    conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
    conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
    if (!TextUtils.isEmpty(keyword)) {
      conditions.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.like("%" + keyword + "%"),
          ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + keyword + "%"),
          ConsumptionDetailDao.Properties.Mobile.like("%" + keyword + "%")));
    }

    if (filterLabel != null) {
      if (!TextUtils.isEmpty(filterLabel.route)
          && !OrderTimeLabel.Route.All.getDescribe().equals(filterLabel.route)) {
        conditions.add(ConsumptionDetailDao.Properties.Mch_auth.eq(filterLabel.route));
      }

      AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
      boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();
      // For an account with tasks, an All area limits results to the account's own areas, while a
      // named area must match exactly; without tasks, All adds no area condition.
      if (account != null && account.task != null && account.task.size() > 0) {
        if (!TextUtils.isEmpty(filterLabel.area)) {
          if (OrderTimeLabel.Route.All.getDescribe().equals(filterLabel.area)) {
            conditions.add(ConsumptionDetailDao.Properties.Address2.in(account.getAreaList()));
          } else {
            conditions.add(ConsumptionDetailDao.Properties.Address2.eq(filterLabel.area));
          }
        }
      } else {
        if (!TextUtils.isEmpty(filterLabel.area)
            && !OrderTimeLabel.Route.All.getDescribe().equals(filterLabel.area)) {
          conditions.add(ConsumptionDetailDao.Properties.Address2.eq(filterLabel.area));
        }
      }

      if (!TextUtils.isEmpty(filterLabel.seller)
          && !OrderTimeLabel.Route.All.getDescribe().equals(filterLabel.seller)) {
        conditions.add(ConsumptionDetailDao.Properties.MchName.eq(filterLabel.seller));
      }
    } else {
      AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
      boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();
      if (account != null && account.task != null && account.task.size() > 0) {
        conditions.add(ConsumptionDetailDao.Properties.Address2.in(account.getAreaList()));
      }
    }
    List<ItemInfo> label = filterLabel != null ? filterLabel.clientLabel : null;
    WhereCondition[] wheres = conditions.toArray(new WhereCondition[0]);
    // The earlier query is disposed first so a slower old result cannot overwrite a newer one.
    if (currentQuery != null) {
      currentQuery.dispose();
    }
    refreshLayout.setRefreshing(true);
    currentQuery = DaoHelper.getInstance()
        .observeConsumptionDetailsByItems(subShopInfo.mch_id, label, wheres)
        .map(details -> {
          List<CheckedConsumptionDetail> checkedConsumptionDetails = new ArrayList<>();
          for (ConsumptionDetail detail : details) {
            // Each branch clone gets its own branch id, so its key in selectedClients differs from
            // its parent's and from its sibling branches.
            if (splitByBranch && detail.getBranchModeX()
                && detail.getBranch() != null && detail.getBranch().size() > 0) {
              for (BranchItem branchItem : detail.getBranch()) {
                ConsumptionDetail clone = detail.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                CheckedConsumptionDetail checkedElem = new CheckedConsumptionDetail(clone);
                PrizeIdAndBranchId selKey = new PrizeIdAndBranchId(checkedElem.prizeId,
                    checkedElem.getBranchIdX());
                // Checked state comes from selectedClients, not from the database, so selections
                // made before a search show again when their rows return.
                boolean checked = selectedClients.get(selKey) != null;
                checkedElem.checked = checked;
                checkedConsumptionDetails.add(checkedElem);
              }
            } else {
              CheckedConsumptionDetail checkedElem = new CheckedConsumptionDetail(detail);
              PrizeIdAndBranchId selKey = new PrizeIdAndBranchId(checkedElem.prizeId,
                  checkedElem.getBranchIdX());
              boolean checked = selectedClients.get(selKey) != null;
              checkedElem.checked = checked;
              checkedConsumptionDetails.add(checkedElem);
            }
          }
          return checkedConsumptionDetails;
        })
        .map(checkedConsumptionDetails ->
            buildDisplayItems(checkedConsumptionDetails))
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(dataItems -> {
          // "select all" is checked only when every listed client is selected
          boolean checkAll = true;
          for (Object o : dataItems) {
            if (o instanceof CheckedConsumptionDetail) {
              CheckedConsumptionDetail e = (CheckedConsumptionDetail) o;
              checkAll = checkAll && e.isSelected();
            }
          }
          // The listener is detached while setting the box, or setting it would run
          // selectAllListener and check or clear every row. An empty result gives checkAll true,
          // but the box is hidden then.
          selectAllCheckBox.setOnCheckedChangeListener(null);
          selectAllCheckBox.setChecked(checkAll);
          selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
          selectAllCheckBox.setVisibility(dataItems.size() > 0 ? View.VISIBLE : View.GONE);
          adapter.setItems(dataItems);
          refreshLayout.setRefreshing(false);
        }, throwable -> {
          ToastUtils.showError(SamePriceClientGroupSelectClientActivity.this, throwable);
          refreshLayout.setRefreshing(false);
        });
    addDisposable(currentQuery);
  }

  /**
   * Checking stamps checkedTime and stores the row under its prize and branch key; unchecking
   * resets checkedTime to 0 and removes the key.
   */
  private void updateCheckedState(CheckedConsumptionDetail data) {
    PrizeIdAndBranchId selKey = new PrizeIdAndBranchId(data.prizeId, data.getBranchIdX());
    if (data.checked) {
      data.checkedTime = System.currentTimeMillis();
      selectedClients.put(selKey, data);
    } else {
      data.checkedTime = 0;
      selectedClients.remove(selKey);
    }
  }

  /**
   * Runs the sync with progress and completion callbacks. Progress hides the spinner and shows a
   * progress dialog instead, on the UI thread. On completion a failure only shows a toast, and the
   * screen goes on with local data: it preselects clients, queries and updates the button.
   */
  private void fetchSelection() {
    String aid = activity.getAid();
    Long mchId = subShopInfo.mch_id;
    refreshLayout.setRefreshing(true);

    SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, progress -> {
      runOnUiThread(() -> {
        if (refreshLayout.isRefreshing()) {
          refreshLayout.setRefreshing(false);
        }
        showProgressDialog(progress);
      });
    }, (success, throwable) -> {
      if (success == null || !success) {
        ToastUtils.showErrorWithTag(SamePriceClientGroupSelectClientActivity.this,
            getString(R.string.show_error_with_tag_1122), throwable);
      }
      refreshLayout.setRefreshing(false);

      // clientNames is used as a list of prize ids, both for the database lookup and as map keys.
      List<String> prizeIds = pageParam.clientNames;
      if (prizeIds != null && !prizeIds.isEmpty()) {
        List<ConsumptionDetail> details =
            DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pageParam.clientNames);
        // Indexing the loaded details by prize id lets the loop below follow clientNames order
        // without a nested scan; a repeated id just writes the same key again.
        Map<String, ConsumptionDetail> map = new ArrayMap<>();
        for (ConsumptionDetail detail : details) {
          map.put(detail.getPrizeId(), detail);
        }
        for (String prizeId : pageParam.clientNames) {
          ConsumptionDetail consumptionDetail = map.get(prizeId);
          // Only clients found locally with an effective card are preselected, so ids that are
          // missing or not effective are dropped from the selection.
          if (consumptionDetail != null && CardUserParam.CardStatus.EFFECTIVE.getValue().equals(consumptionDetail.getCardStatus())) {
            CheckedConsumptionDetail checkedConsumptionDetail =
                new CheckedConsumptionDetail(consumptionDetail, true);
            PrizeIdAndBranchId selKey =
                new PrizeIdAndBranchId(prizeId, consumptionDetail.getBranchIdX());
            selectedClients.put(selKey, checkedConsumptionDetail);
          }
        }
      }

      applySearchText();
      updateConfirmButton();
    });
  }

  /**
   * When the label sorts by route, a header is added where each mch_auth value first appears, and
   * rows keep their input order. For example A(r1), B(none), C(r2), D(r1) gives header r1, A,
   * header r2, C, D, then the no-route header and B. Rows without mch_auth go last, sorted by
   * MchSnComparator.
   */
  private List<Object> buildDisplayItems(List<CheckedConsumptionDetail> details) {
    List<Object> dataItems = new ArrayList<>();
    if (filterLabel != null && ClientSortType.ByRoute.getDescribe().equals(filterLabel.clientSortType)) {
      List<ConsumptionDetail> noMchList = new ArrayList<>();
      List<String> mchAuthList = new ArrayList<>();
      for (CheckedConsumptionDetail datum : details) {
        ConsumptionDetail data = datum;
        String mchAuth = data.getMch_auth();
        if (!TextUtils.isEmpty(mchAuth)) {
          if (!mchAuthList.contains(mchAuth)) {
            mchAuthList.add(mchAuth);
            dataItems.add(new TextAndColorId(mchAuth));
          }
          dataItems.add(data);
        } else {
          noMchList.add(data);
        }
      }

      if (noMchList.size() > 0) {
        dataItems.add(new TextAndColorId(getString(R.string.text_and_color_id_1211)));
        noMchList.sort(new ConsumptionDetail.MchSnComparator());
        dataItems.addAll(noMchList);
      }
    } else {
      dataItems.addAll(details);
    }

    return dataItems;
  }

  /**
   * Each selected client becomes an InfoMch entry; Long.valueOf throws NumberFormatException if a
   * prize id is not numeric, and that happens before any request is sent.
   */
  private CardUserParam buildCardParam(List<CheckedConsumptionDetail> details) {
    CardUserParam cardApiParam = new CardUserParam();
    cardApiParam.infoMch = new ArrayList<>();
    for (ConsumptionDetail detail : details) {
      InfoMch em = new InfoMch();
      em.mchName = detail.getUsername();
      em.mchId = Long.valueOf(detail.getPrizeId());
      em.note = detail.getUid();
      cardApiParam.infoMch.add(em);
    }

    return cardApiParam;
  }

  /**
   * The button is disabled during the request to block double submits. Both outcomes enable it
   * again; only success closes the screen, so after a failure the selection is still there for a
   * retry.
   */
  private void submitCardRename(ConsumptionDetail consumptionDetail,
                                List<CheckedConsumptionDetail> details, View v) {
    v.setEnabled(false);
    showEmptyMessage((CharSequence) getString(R.string.show_wait_dialog_with_title_0eaf));
    CardUserParam param = buildCardParam(details);
    addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), param)
        .compose(ApiCompose.handlePlatformCodeIgnoreData())
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe((Consumer<BasePlatformResponse>) result -> {
          v.setEnabled(true);
          ToastUtils.showResource(R.string.show_resource_0eb3);
          String aid = activity.getAid();
          Long mchId = subShopInfo.mch_id;
          // The card sync is started with an empty progress callback, and finish runs without
          // waiting for it; the success event id it carries is what other screens receive.
          new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncCard,
              new MSIParam(aid, mchId), EventId.MSG_ID_SAME_PRICE_CLIENT_GROUP_ADD_CLIENT_SUCCESS)
              .doSync(progress -> {
              });
          finish();
        }, (Consumer<Throwable>) throwable -> {
          v.setEnabled(true);
          ToastUtils.showErrorWithTag(SamePriceClientGroupSelectClientActivity.this,
              getString(R.string.show_error_with_tag_0ead), throwable);
        }));
  }
}
