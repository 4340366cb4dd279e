/*
 * Lets the user pick consumption-detail records for the current sub-shop from the local database
 * and returns the picked set to the caller. onCreate reads the preselected list from the launching
 * LocalIntent and builds the views. It then seeds checkedDetails keyed by prize id and starts a
 * sync followed by a local query. Every query rebuilds its rows from scratch and takes each row's
 * checked flag from checkedDetails, so the selection lives in the map and survives new searches.
 * Row toggles arrive through accept, and the header box toggles every visible row. The confirm
 * button returns the map's values under "key_checked_data_list".
 */
package com.evvilio.zennedor.ui.activity;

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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter4;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CheckedSupplierActivity extends BaseActivity
    implements View.OnClickListener, ValueCallback<CheckedConsumptionDetail> {
  /**
   * Passed to the row adapter, and when true it also keeps the select-all box hidden.
   */
  public static final String KEY_ONLY_CHECKED = "key_only_checked";
  /**
   * Single-selection mode: only the first preselected entry is seeded, and checking a row unchecks
   * every other one. It also keeps the select-all box hidden.
   */
  public static final String KEY_ONLY_PERMIT_CHECKED_ONE = "key_only_permit_checked_one";
  private ActivityBrief memberCard;
  private SubShopInfo subShopInfo;
  private List<ConsumptionDetail> consumptionDetails;
  private boolean onlyChecked;
  private boolean onlyPermitCheckedOne;
  private TextView confirmButton;
  private SwipeRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private ListDataAdapter adapter;
  private EditText searchBar;
  private AppCompatCheckBox checkAllBox;
  /**
   * Current selection keyed by prize id; it is the source of truth, because each query replaces
   * the row objects.
   */
  private ArrayMap<String, CheckedConsumptionDetail> checkedDetails = new ArrayMap<>();
  /**
   * Kept in a field so queryDetails can detach and reattach it around programmatic setChecked
   * calls.
   */
  private CompoundButton.OnCheckedChangeListener checkedChangeListener;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checked_supplier);

    LocalIntent intent = new LocalIntent(getIntent());

    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    // May be null or empty; initCheckedDetails then seeds nothing and loading still runs.
    consumptionDetails = (List<ConsumptionDetail>) intent.getLocal("key_checked_data_list");
    onlyChecked = intent.getBooleanExtra(KEY_ONLY_CHECKED, false);
    onlyPermitCheckedOne = intent.getBooleanExtra(KEY_ONLY_PERMIT_CHECKED_ONE, false);

    // initViews must run first: initCheckedDetails calls refreshData and updateConfirmButton,
    // which use refreshLayout, searchBar and confirmButton.
    initViews();
    onDataReady();
    initCheckedDetails();
  }

  private void initCheckedDetails() {
    if (consumptionDetails != null && consumptionDetails.size() > 0) {
      // With three preselected records in single mode, only index 0 enters the map and the other
      // two start unchecked.
      if (onlyPermitCheckedOne) {
        ConsumptionDetail detail = consumptionDetails.get(0);
        checkedDetails.put(detail.getPrizeId(), new CheckedConsumptionDetail(detail, true));
      } else {
        for (ConsumptionDetail detail : consumptionDetails) {
          checkedDetails.put(detail.getPrizeId(), new CheckedConsumptionDetail(detail, true));
        }
      }
    }
    // Runs even when nothing was preselected, so the list always loads on open.
    refreshData();
    updateConfirmButton();
  }

  private void onDataReady() {

  }

  private void initViews() {
    searchBar = findViewById(R.id.search_bar);
    checkAllBox = findViewById(R.id.check_box);
    checkedChangeListener = (buttonView, isChecked) -> {
      // The raw double cast assumes the adapter holds only CheckedConsumptionDetail items, which
      // is what queryDetails sets.
      List<CheckedConsumptionDetail> details =
          (List<CheckedConsumptionDetail>) (List) adapter.getItems();
      for (CheckedConsumptionDetail detail : details) {
        // Each visible row goes through updateChecked, so the map follows the box. Unchecking
        // removes only visible rows, so selections hidden by the current search filter stay
        // selected.
        detail.checked = isChecked;
        updateChecked(detail);
      }

      adapter.notifyDataSetChanged();
      updateConfirmButton();
    };
    checkAllBox.setOnCheckedChangeListener(checkedChangeListener);
    // skipInitialValue stops the starting empty text from firing a query, and debounce waits for
    // 300 ms without typing before searching.
    addDisposable(RxTextView.textChangeEvents(searchBar)
        .skipInitialValue()
        .debounce(300, TimeUnit.MILLISECONDS)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
          @Override public void onNext(TextViewTextChangeEvent onTextChangeEvent) {
            CharSequence text = onTextChangeEvent.text();
            searchWithParam(text.toString());
          }
        }));
    // Returns true for every action, so the bar consumes all editor actions; only the search
    // action runs a query.
    searchBar.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        searchWithParam(v.getText().toString());
      }
      return true;
    });
    initRecyclerView();
  }

  private void initRecyclerView() {
    confirmButton = findViewById(R.id.confirm_button);
    refreshLayout = findViewById(R.id.refresh_layout);
    // Swipe-to-refresh is disabled, so the refresh listener below never fires from a gesture;
    // setRefreshing is used only as a loading indicator.
    refreshLayout.setEnabled(false);
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ListDataAdapter();
    adapter.replaceExistingItem(CheckedConsumptionDetail.class,
        new CheckedConsumptionAdapter4(this, onlyChecked));
    recyclerView.setAdapter(adapter);
    refreshLayout.setOnRefreshListener(this::refreshData);
    // Load-more re-runs the search with the current text; queryDetails takes no offset, so the
    // whole filtered list is reloaded.
    adapter.setLoadMore(new NoopAdapter(() -> searchWithParam(searchBar.getText().toString())));
  }

  private void refreshData() {
    requestConsumptionDetails();
  }

  /**
   * Syncs consumption data for the member card's aid and the shop's mch_id, then searches the
   * local table.
   */
  private void requestConsumptionDetails() {
    String aid = memberCard.getAid();
    Long bid = subShopInfo.mch_id;
    refreshLayout.setRefreshing(true);
    SyncHelper.runSyncFlagsWithCallback(this, aid, bid, SyncHelper.FLAG_CONSUMPTION, null, (done, error) -> {
      // A null result counts as failure. The search below runs either way, so stored rows are
      // still shown after a failed sync.
      if (done == null || !done) {
        ToastUtils.showErrorWithTag(this, getString(R.string.sync_consumption_failed), error);
      }
      searchWithParam(searchBar.getText().toString());
    });
  }

  /**
   * Always filters on MchMode 2. A non-empty keyword adds a substring LIKE on username, first
   * letter or mobile; for example, "ab" becomes "%ab%" on each of the three columns.
   */
  private void queryDetails(String keyword) {
    QueryBuilder<ConsumptionDetail> builder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
    List<WhereCondition> conditions = new ArrayList<>();
    if (TextUtils.isEmpty(keyword)) {
      conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(2));
    } else {
      conditions.add(builder.and(ConsumptionDetailDao.Properties.MchMode.eq(2),
          builder.or(ConsumptionDetailDao.Properties.Username.like("%" + keyword + "%"),
              ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + keyword + "%"),
              ConsumptionDetailDao.Properties.Mobile.like("%" + keyword + "%"))));
    }
    addDisposable(DaoHelper.getInstance()
        .fetchConsumptionDetails(subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]))
        .map(consumptionDetails -> {
          List<CheckedConsumptionDetail> list = new ArrayList<>();

          for (ConsumptionDetail details : consumptionDetails) {
            CheckedConsumptionDetail detail = new CheckedConsumptionDetail(details);
            // A row is checked when its prize id is present in the map, regardless of which search
            // produced it.
            detail.checked = checkedDetails.get(detail.getPrizeId()) != null;
            list.add(detail);
          }

          return list;
        })
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(new Consumer<List<CheckedConsumptionDetail>>() {
          @Override
          public void accept(List<CheckedConsumptionDetail> consumptionDetails) {
            // Starts true and drops to false at the first row that is not selected; an empty list
            // leaves it true, but the box is then hidden.
            boolean checkAllBoxState = true;
            for (CheckedConsumptionDetail detail : consumptionDetails) {
              if (!(checkAllBoxState && detail.isSelected())) {
                checkAllBoxState = false;
                break;
              }
            }
            boolean showCheckBox = !onlyChecked && !onlyPermitCheckedOne;
            // Without detaching, setChecked would run checkedChangeListener and overwrite the
            // stored selection with the box state.
            checkAllBox.setOnCheckedChangeListener(null);
            checkAllBox.setChecked(checkAllBoxState);
            checkAllBox.setOnCheckedChangeListener(checkedChangeListener);
            checkAllBox.setVisibility(consumptionDetails.size() > 0 && showCheckBox ? View.VISIBLE : View.GONE);
            adapter.setItems(consumptionDetails);
            refreshLayout.setRefreshing(false);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            ToastUtils.showError(CheckedSupplierActivity.this, throwable);
            refreshLayout.setRefreshing(false);
          }
        })
    );
  }

  /**
   * Turns the indicator on; both the success and error branches of queryDetails turn it off.
   */
  public void searchWithParam(String param) {
    refreshLayout.setRefreshing(true);
    queryDetails(param);
  }

  @Override public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.confirm_button) {
      // Returns every selected record, including ones filtered out of the current list.
      ArrayList<CheckedConsumptionDetail> detailArrayList = new ArrayList<>(checkedDetails.values());
      setResult(Activity.RESULT_OK,
          new LocalIntent()
              .putLocalForActivity(this, "key_checked_data_list", detailArrayList));
      finish();
    } else if (id == R.id.back_button) {
      finish();
    }
  }

  public static void start(Activity context, List<ConsumptionDetail> data) {
    start(context, data, false, false);
  }

  public static void start(Activity context, List<ConsumptionDetail> data, boolean onlyChecked,
      boolean onlyPermitCheckedOne) {
    LocalIntent intent = new LocalIntent(context, CheckedSupplierActivity.class);
    intent.putLocal("key_checked_data_list", data);
    intent.putExtra(KEY_ONLY_CHECKED, onlyChecked);
    intent.putExtra(KEY_ONLY_PERMIT_CHECKED_ONE, onlyPermitCheckedOne);
    // Uses the fixed request code 6, so the caller's onActivityResult must match 6.
    context.startActivityForResult(intent, 6);
  }

  /**
   * Row toggles arrive here; the activity is passed to the row adapter as its callback.
   */
  @Override public void accept(CheckedConsumptionDetail checkedConsumptionDetail) {
    updateChecked(checkedConsumptionDetail);
    updateConfirmButton();
  }

  /**
   * In single mode, checking B while A is selected sets A.checked to false in both the map and the
   * visible rows and leaves the map holding only B. notifyDataSetChanged redraws A.
   */
  private void updateChecked(CheckedConsumptionDetail item) {
    String id = item.prizeId;
    if (item.checked) {
      if (onlyPermitCheckedOne) {
        for (Map.Entry<String, CheckedConsumptionDetail> entry : checkedDetails.entrySet()) {
          CheckedConsumptionDetail value = entry.getValue();
          if (!value.getPrizeId().equals(item.getPrizeId())) {
            value.checked = false;
          }
        }
        for (CheckedConsumptionDetail row
            : (List<CheckedConsumptionDetail>) (List) adapter.getItems()) {
          if (!row.getPrizeId().equals(item.getPrizeId())) {
            row.checked = false;
          }
        }
        checkedDetails.clear();
        checkedDetails.put(id, item);
        adapter.notifyDataSetChanged();
      } else {
        checkedDetails.put(id, item);
      }
    } else {
      // Unchecking removes by prize id; removing an id that is absent changes nothing.
      checkedDetails.remove(id);
    }
  }

  private void updateConfirmButton() {
    // Confirm is enabled only while at least one record is selected.
    confirmButton.setEnabled(checkedDetails.size() > 0);
  }
}
