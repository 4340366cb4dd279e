/*
 * Lets the user pick batch numbers from locally stored goods sort records and returns the chosen
 * ones to the caller. onCreate reads a BatchNumberPageParam and seeds the selection map with
 * previously chosen names. It then runs a sync through SyncHelper and, whatever the outcome,
 * queries the local database filtered by shop, optional card-level tags, optional statuses and the
 * current search text. checkedMap holds the selection: row toggles, the select-all box and the
 * confirm result all read or write it. Typing in the search bar is debounced and re-runs the same
 * query.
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
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.common.order.BatchNumberPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CheckedBatchNumberActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedText> {

    /**
     * Activity 结果返回KEY，被选中的批次号
     */
    public static final String CHECKED_DATA_KEY = "key_checked_data_list";
    /**
     * 库存状态
     */
    public static final String STOCK_STATUS_KEY = "key_stock_status_list";

    private TextView confirmView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private EditText searchEdit;
    private AppCompatCheckBox selectAllCheckBox;

    /**
     * Launch options read in onCreate. names seeds the selection, ids filters by status, tags
     * narrow by card level, and conditions is passed through to the DAO query. It must be
     * non-null, since onCreate dereferences it.
     */
    private BatchNumberPageParam pageParam;
    private ListDataAdapter adapter;
    /**
     * Kept in a field so it can be detached while the box is set from code and then reattached.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private List<String> checkedList;
    private List<Integer> statusList;
    /**
     * 所有选中项
     */
    private ArrayMap<String, CheckedText> checkedMap = new ArrayMap<>();

    /**
     * 更新确定按钮状态
     */
    private void updateConfirmState() {
        confirmView.setEnabled(checkedMap.size() > 0);
    }

    /**
     * 初始化之前选过的项
     */
    private void initCheckedItems() {
        // Previously chosen names go into the map before the first query, so matching rows come
        // back checked. Names that no row matches stay selected and are still returned on confirm.
        if (checkedList != null && checkedList.size() > 0) {
            for (String s : checkedList) {
                checkedMap.put(s, new CheckedText(s, true));
            }
        }
        // loadData only starts the asynchronous sync, so the confirm state set next reflects the
        // seeded names alone.
        loadData();
        updateConfirmState();
    }

    private void initRecyclerView() {
        confirmView = findViewById(R.id.confirm);
        refreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is disabled; the layout serves only as a loading indicator that the
        // query code turns on and off.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(CheckedText.class, new CheckableTextAdapter(this, false));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.text_batch_number);
        searchEdit = findViewById(R.id.search_bar);
        searchEdit.setHint(R.string.text_batch_number_hint);

        selectAllCheckBox = findViewById(R.id.cb_select_all);
        // Select-all applies only to the rows currently shown, which after a search are the
        // filtered rows. Selections outside the current results stay in checkedMap when the box is
        // unchecked.
        checkedListener = (buttonView, isChecked) -> {
            List<CheckedText> list = (List<CheckedText>) (List<?>) adapter.getItems();
            for (CheckedText item : list) {
                item.checked = isChecked;
                updateChecked(item);
            }
            adapter.notifyDataSetChanged();
            updateConfirmState();
        };
        selectAllCheckBox.setOnCheckedChangeListener(checkedListener);
        // Searches 300 ms after the last keystroke. skipInitialValue avoids an extra query at
        // setup, because fetchData starts the initial load.
        addDisposable(RxTextView.textChangeEvents(searchEdit)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textView) {
                        String text = textView.text().toString();
                        search(text);
                    }
                }));

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString());
            }
            // Returns true for every action, so the field consumes all editor actions, not just
            // search.
            return true;
        });
        initRecyclerView();
    }

    private void loadData() {
        fetchData();
    }

    private void fetchData() {
        final String aid = memberCard.getAid();
        final Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // Local data is queried after the sync completes even if it fails, so the list still shows
        // whatever is already stored; a failure only adds an error toast.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_ORDER_AND_SORT, null, (aBoolean, throwable) -> {
            if (aBoolean == null || !aBoolean) {
                ToastUtils.showErrorWithTag(this, getString(R.string.title_fetch_batch_number), throwable);
            }
            // Reads the field at completion time, so text typed during the sync is used for the
            // first query.
            String text = searchEdit.getText().toString();
            search(text);
        });
    }

    /**
     * 根据条件查询商品批次号
     */
    private void queryItems(String search) {
        SubShopInfo info = subShopInfo;
        Long mch_id = info.mch_id;
        QueryBuilder<GoodsSort> queryBuilder = DaoHelper.getInstance()
                .getGoodsSortDao()
                .queryBuilder();

        List<WhereCondition> conditions = new ArrayList<>();
        // Matches sort rows for this shop as well as rows with no shop set.
        conditions.add(queryBuilder.or(GoodsSortDao.Properties.MchId.eq(mch_id), GoodsSortDao.Properties.MchId.isNull()));
        // With card-level tags, rows are limited to those whose WhNo is the prize id of a
        // consumption detail for this shop. That detail must have MchMode 3, a card that is not
        // frozen, and a card level among the tags.
        if (pageParam.tags != null && !pageParam.tags.isEmpty()) {
            List<WhereCondition> details = new ArrayList<>();
            details.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
            details.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
            details.add(ConsumptionDetailDao.Properties.CardLevel.in(pageParam.tags));
            List<ConsumptionDetail> detailList = DaoHelper.getInstance().findConsumptionDetails(mch_id, details.toArray(new WhereCondition[0]));
            List<String> prizeIds = new ArrayList<>();
            for (ConsumptionDetail detail : detailList) {
                prizeIds.add(detail.getPrizeId());
            }
            conditions.add(GoodsSortDao.Properties.WhNo.in(prizeIds));
        }
        // The status filter is applied only when a non-empty list of ids was passed.
        if (statusList != null && statusList.size() > 0) {
            conditions.add(GoodsSortDao.Properties.Status.in(statusList));
        }
        addDisposable(DaoHelper.getInstance().loadGoodsSortsByConditions(conditions, search, pageParam.conditions)
                .map(goodsSorts -> {
                    List<CheckedText> list = new ArrayList<>();
                    for (GoodsSort goodsSort : goodsSorts) {
                        // Rows without an exp value have nothing to show and are skipped. Several
                        // rows sharing one exp each produce a row, and those rows share one map
                        // key.
                        if (TextUtils.isEmpty(goodsSort.exp)) {
                            continue;
                        }
                        CheckedText checkedText = new CheckedText(goodsSort.exp);
                        // Checked state comes from map membership, so the selection survives
                        // re-querying with a different search.
                        checkedText.checked = checkedMap.get(goodsSort.exp) != null;
                        list.add(checkedText);
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(checkedTexts -> {
                    // checkAll ends true only if every row is checked; for example, three rows
                    // with two checked give false. An empty list leaves it true, but the box is
                    // then hidden below.
                    boolean checkAll = true;
                    for (CheckedText text : checkedTexts) {
                        if (checkAll && text.isChecked()) {
                            checkAll = true;
                        } else {
                            checkAll = false;
                        }
                    }
                    // Detaching the listener stops it from firing on the programmatic change and
                    // overwriting every row's checked state with the computed value.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(checkAll);
                    selectAllCheckBox.setOnCheckedChangeListener(checkedListener);
                    selectAllCheckBox.setVisibility(checkedTexts.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter.refreshItem(checkedTexts);
                    refreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * 刷新搜索结果
     */
    public void search(String key) {
        // Shows the loading indicator; the query's success and error handlers both clear it.
        refreshLayout.setRefreshing(true);
        queryItems(key);
    }

    private void initEmpty() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            //确定选择
            ArrayList<String> data = new ArrayList<>(checkedMap.keySet());
            setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, CHECKED_DATA_KEY, data));
            finish();
        } else if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checked_persistent);
        LocalIntent localIntent = new LocalIntent(getIntent());
        // The parameter is expected from start(); a null one makes the names and ids reads below
        // throw.
        pageParam = (BatchNumberPageParam) localIntent.getLocal("key_page_param");
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        checkedList = pageParam.names;
        statusList = pageParam.ids;
        // initViews must run before initCheckedItems, because loading uses the refresh layout,
        // search field, checkbox and adapter it sets up.
        initViews();
        initEmpty();
        initCheckedItems();
    }

    public static void start(Activity activity, BatchNumberPageParam stock) {
        LocalIntent localIntent = new LocalIntent(activity, CheckedBatchNumberActivity.class);
        localIntent.putLocal("key_page_param", stock);
        // The caller receives request code 25, with the chosen batch numbers under
        // CHECKED_DATA_KEY.
        activity.startActivityForResult(localIntent, 25);
    }

    private void updateChecked(CheckedText t) {
        String key = t.text;
        // Keyed by text, so checking the same text twice keeps one entry, and unchecking removes
        // it whichever row instance is passed.
        if (t.checked) {
            checkedMap.put(key, t);
        } else {
            checkedMap.remove(key);
        }
    }

    @Override
    public void accept(CheckedText t) {
        // Updates the map and the confirm button for one row, but leaves the select-all box
        // unchanged until the next query.
        updateChecked(t);
        updateConfirmState();
    }

}
