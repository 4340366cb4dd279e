/*
 * Lets the user pick one or more consumption-detail rows from the local database, titled here as
 * corresponding units, and hands them back to the caller as an activity result. start passes the
 * preselected list and the one-to-multi flag. onCreate seeds selectedItems from that list, syncs
 * consumption data and then queries, and each query rebuilds the rows and re-marks them by their
 * PrizeIdAndBranchId key. Row callbacks through accept and the select-all box both update
 * selectedItems through updateSelection, and the sure button returns its values under
 * KEY_CHECKED_DATA_LIST.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.evvilio.zennedor.model.PrizeIdAndBranchId;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 用于获得领用单位
 */
public class CheckedCorrespondenceUnitActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedConsumptionDetail> {

    /**
     * Used both for the preselected list passed in and for the selection returned in the result
     * intent.
     */
    public static final String KEY_CHECKED_DATA_LIST = "key_checked_data_list";
    public static final String KEY_ONE_TO_MULTI = "key_one_to_multi";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    /**
     * Selection keyed by prize id plus branch id. Lookups use freshly built keys, so each reloaded
     * row is re-checked by key match rather than by object identity.
     */
    private ArrayMap<PrizeIdAndBranchId, CheckedConsumptionDetail> selectedItems = new ArrayMap<>();
    private EditText searchBar;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private List<ConsumptionDetail> checkedDataList;
    private boolean oneToMulti;
    private AppCompatCheckBox selectAllCheckBox;
    private TextView sureButton;

    private void updateSureButton() {
        sureButton.setEnabled(selectedItems.size() > 0);
    }

    /**
     * Stores every preselected detail, with no single-choice limit, before the first load so that
     * matching rows come back checked.
     */
    private void initSelection() {
        if (checkedDataList != null && checkedDataList.size() > 0) {
            for (ConsumptionDetail detail : checkedDataList) {
                PrizeIdAndBranchId id = new PrizeIdAndBranchId(detail.prizeId, detail.getBranchIdX());
                selectedItems.put(id, new CheckedConsumptionDetail(detail, true));
            }
        }

        reload();
        updateSureButton();
    }

    private void initRecyclerView() {
        sureButton = findViewById(R.id.surebutton);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is off; the layout only shows loading progress during sync and query.
        swipeRefreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // Rows are bound with the flag false, and the adapter reports checked changes to this
        // activity through accept.
        adapter.register(CheckedConsumptionDetail.class, new CheckedConsumptionAdapter4(this, false));
        recyclerView.setAdapter(adapter);
    }



    private void initViews() {
        ((TextView)findViewById(org.angmarch.views.R.id.title)).setText(R.string.title_corresponding_unit);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        searchBar.setHint(R.string.et_tip_unit);
        selectAllCheckBox = findViewById(R.id.cb_select_all);

        // Sets every displayed row to the box's state and updates the selection for each row, then
        // redraws. Only rows shown by the current search are affected.
        selectAllCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            for (CheckedConsumptionDetail detail : (List<CheckedConsumptionDetail>) (List) adapter.getItems()) {
                detail.checked = isChecked;
                updateSelection(detail);
            }
            adapter.notifyDataSetChanged();
            updateSureButton();
        });

        // Search as you type: the initial text is skipped because the first query comes from the
        // sync callback, and the 300 ms debounce turns a burst of keystrokes into one query on the
        // main thread.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String text = textChangeEvent.text().toString();
                        search(text);
                    }
                }));

        // Returning true consumes every editor action, not only the search key.
        searchBar.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {   //点击搜索按键后的动作
                search(textView.getText().toString());
            }
            return true;
        });

        initRecyclerView();
    }

    private void reload() {
        fetchMemberData();
    }

    /**
     * Syncs consumption data for the current card and shop, then always queries with the current
     * search text; a null or false result only adds an error toast.
     */
    private void fetchMemberData() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_CONSUMPTION, null, (aBoolean, error) -> {
            if (aBoolean == null || !aBoolean.booleanValue()) {
                ToastUtils.showErrorWithTag(this, getString(R.string.err_sync_card_user_list), error);
            }
            search(searchBar.getText().toString());
        });
    }

    private void queryConsumptionDetails(String keyword) {
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> whereConditions = new ArrayList<>();
        // Unlike a plain client list, MchMode 2 is also accepted here, along with effective card
        // status and an optional substring match on name, name first letter or mobile.
        whereConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1, 2));
        whereConditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (!TextUtils.isEmpty(keyword)) {
            whereConditions.add(queryBuilder.or(
                    ConsumptionDetailDao.Properties.Username.like("%" + keyword + "%"),
                    ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + keyword + "%"),
                    ConsumptionDetailDao.Properties.Mobile.like("%" + keyword + "%")
            ));
        }

        addDisposable(DaoHelper.getInstance().fetchConsumptionDetails(subShopInfo.mch_id,
                whereConditions.toArray(new WhereCondition[0]))
                .map(data -> {
                    List<CheckedConsumptionDetail> checkedDataList = new ArrayList<>();
                    for (ConsumptionDetail detail : data) {

                        // With oneToMulti on, a branch-mode detail with at least one branch
                        // becomes one row per branch, cloned with that branch's mid, name and tel.
                        // For example, 2 branches give 2 rows, each checked only if its own key is
                        // already selected.
                        if (oneToMulti && detail.getBranchModeX() && detail.getBranch() != null && detail.getBranch().size() > 0) {
                            for (BranchItem item : detail.getBranch()) {
                                CheckedConsumptionDetail detailClone = new CheckedConsumptionDetail(detail.getClone(item.mid, item.name, item.tel));
                                PrizeIdAndBranchId id = new PrizeIdAndBranchId(detailClone.prizeId, detailClone.getBranchIdX());
                                detailClone.checked = selectedItems
                                        .get(id)
                                        != null;
                                checkedDataList.add(detailClone);
                            }
                        } else {
                            CheckedConsumptionDetail checkedORItemDetail = new CheckedConsumptionDetail(detail);
                            PrizeIdAndBranchId id = new PrizeIdAndBranchId(checkedORItemDetail.prizeId, checkedORItemDetail.getBranchIdX());
                            checkedORItemDetail.checked = selectedItems.get(id) != null;
                            checkedDataList.add(checkedORItemDetail);
                        }
                    }



                    return checkedDataList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(checkedDataList -> {
                    adapter.setItems(checkedDataList);
                    swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    public void search(String keyword) {
        swipeRefreshLayout.setRefreshing(true);
        queryConsumptionDetails(keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_select_client);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Both values come from start. oneToMulti is unboxed directly, so the intent must carry
        // KEY_ONE_TO_MULTI, which start always puts.
        checkedDataList = (List<ConsumptionDetail>) intent.getLocal(KEY_CHECKED_DATA_LIST);
        oneToMulti = (Boolean) intent.getLocal(KEY_ONE_TO_MULTI);

        // initViews must run first, because it finds the views that initSelection's reload and
        // button update use.
        initViews();
        initListeners();
        initSelection();
    }

    private void initListeners() {

    }

    /**
     * Adds or removes the row's key according to its checked flag; removal by key also drops an
     * entry stored from an earlier query.
     */
    private void updateSelection(CheckedConsumptionDetail detail) {
        PrizeIdAndBranchId id = new PrizeIdAndBranchId(detail.prizeId, detail.getBranchIdX());
        if (detail.checked) {
            selectedItems.put(id, detail);
        } else {
            selectedItems.remove(id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.surebutton:
                // Returns the selection in ArrayMap iteration order with RESULT_OK under
                // KEY_CHECKED_DATA_LIST, then closes; the button is enabled only when at least one
                // row is selected.
                ArrayList<CheckedConsumptionDetail> checkedDataList = new ArrayList<>(selectedItems.values());
                setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_CHECKED_DATA_LIST, checkedDataList));
                finish();
                break;
        }
    }

    @Override
    public void accept(CheckedConsumptionDetail checkedConsumptionDetail) {
        updateSelection(checkedConsumptionDetail);
        updateSureButton();
    }

    /**
     * Starts for a result with request code 22, so the caller's onActivityResult must check that
     * code before reading KEY_CHECKED_DATA_LIST.
     */
    public static void start(Activity activity, List<ConsumptionDetail> checkedDataList, boolean oneToMulti){
        LocalIntent intent = new LocalIntent(activity, CheckedCorrespondenceUnitActivity.class);
        intent.putLocal(CheckedCorrespondenceUnitActivity.KEY_CHECKED_DATA_LIST, checkedDataList);
        intent.putLocal(CheckedCorrespondenceUnitActivity.KEY_ONE_TO_MULTI, oneToMulti);
        activity.startActivityForResult(intent, 22);
    }
}
