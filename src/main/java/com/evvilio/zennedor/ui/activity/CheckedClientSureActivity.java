/*
 * Lets the user pick consumption-detail rows from the local database, one or many depending on the
 * page parameter, and then binds the chosen card through SortOrderUtil. onCreate reads a
 * CheckedClientSurePP, seeds selectedItems from its preselected list and starts a consumption
 * sync. Every sync or search ends in queryConsumptionDetails, which rebuilds the row list and
 * re-marks each row as checked by looking up its PrizeIdAndBranchId in selectedItems. Row taps
 * arrive through accept and select-all toggles through selectAllListener; both go to
 * updateSelection, which keeps selectedItems and the rows' checked flags in step, and the sure
 * button is enabled only while selectedItems is non-empty.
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
import com.evvilio.zennedor.model.PrizeIdAndBranchId;
import com.evvilio.zennedor.model.pp.CheckedClientSurePP;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.order.print.SortOrderUtil;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements ValueCallback so the row adapter, which is given this activity, can report row
 * checked-state changes back through accept.
 */
public class CheckedClientSureActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedConsumptionDetail> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    private AppCompatCheckBox selectAllCheckBox;
    /**
     * Current selection keyed by prize id plus branch id. Rows are rebuilt on every query, so a
     * row's checked state is restored by looking up a freshly built key rather than by object
     * identity, and stored values may be row objects from an earlier result.
     */
    private ArrayMap<PrizeIdAndBranchId, CheckedConsumptionDetail> selectedItems = new ArrayMap<>();
    private TextView sureButton;
    private EditText searchBar;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private CheckedClientSurePP pageParam;

    private List<ConsumptionDetail> checkedDataList;
    /**
     * Passed to the row adapter and, together with onlyPermitCheckedOne, hides the select-all box;
     * onlyPermitCheckedOne limits the selection to a single entry.
     */
    private boolean onlyChecked;
    private boolean onlyPermitCheckedOne;

    /**
     * Kept in a field so the query result handler can detach it while setting the box's state
     * programmatically and then attach it again.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener;

    /**
     * Passes the page parameter in a LocalIntent under key_page_param, which onCreate reads back;
     * if it is missing, the screen shows an error and stops initialising.
     */
    public static void start(Activity context, CheckedClientSurePP pageParam) {
        LocalIntent intent = new LocalIntent(context, CheckedClientSureActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    private void updateSureButton() {
        sureButton.setEnabled(!selectedItems.isEmpty());
    }

    /**
     * Seeds the selection before the first load so queried rows come back already checked. In
     * single-choice mode only the first preselected entry is kept, so a list of three preselected
     * details yields one selected key. It then starts the sync and query and sets the button
     * state.
     */
    private void initSelection() {
        if(checkedDataList!=null && !checkedDataList.isEmpty()) {
            if(onlyPermitCheckedOne){
                ConsumptionDetail detail = checkedDataList.get(0);
                selectedItems.put(new PrizeIdAndBranchId(detail.getPrizeId(), detail.getBranchIdX()), new CheckedConsumptionDetail(detail, true));
            }else {
                for (ConsumptionDetail detail : checkedDataList) {
                    selectedItems.put(new PrizeIdAndBranchId(detail.getPrizeId(), detail.getBranchIdX()), new CheckedConsumptionDetail(detail, true));
                }
            }
        }
        reload();
        updateSureButton();
    }

    private void initRecyclerView() {
        sureButton = findViewById(R.id.surebutton);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is disabled; the layout serves only as a loading indicator, which the
        // sync and query steps switch on and off.
        swipeRefreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // The row binder receives this activity as its ValueCallback, so row changes reach accept,
        // along with the onlyChecked flag.
        adapter.register(CheckedConsumptionDetail.class, new CheckedConsumptionAdapter4(this, onlyChecked));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            reload();
        });
    }

    private void initViews() {
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        // Applies the box's state to every displayed row and routes each through updateSelection,
        // so selectedItems gains or loses each row's key; the full redraw then shows the new
        // flags. Rows filtered out by the current search are not affected.
        selectAllListener = (compoundButton, isChecked) -> {
            for (CheckedConsumptionDetail detail : (List<CheckedConsumptionDetail>) (List) adapter.getItems()) {
                detail.checked = isChecked;
                updateSelection(detail);
            }
            adapter.notifyDataSetChanged();
            updateSureButton();
        };

        selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);

        // Search as you type: skipInitialValue avoids a query for the text present at
        // subscription, because the first load comes from the sync callback, and the 300 ms
        // debounce collapses fast typing into one query delivered on the main thread.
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
     * Runs the consumption sync for the current card and shop, then always re-queries the local
     * table with the current search text. A null or false sync result only shows an error toast,
     * so rows already stored locally are still listed.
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

    /**
     * Filters on MchMode 0 or 1 and effective card status, plus, when a keyword is given, a
     * substring match on user name, name first letter or mobile. The fetched details are mapped to
     * rows off the main thread and delivered on it through ApiCompose.rxIoSchedulerHelper,
     * replacing the adapter's items.
     */
    private void queryConsumptionDetails(String keyword) {
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> whereConditions = new ArrayList<>();
        whereConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0,1));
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
                        // expands to one row per branch, each cloned with that branch's mid, name
                        // and tel. For example, a detail with 3 branches shows 3 rows, each
                        // checked only if its own key is in selectedItems; otherwise the detail
                        // becomes a single row.
                        if (pageParam.oneToMulti && detail.getBranchModeX() && detail.getBranch() != null && detail.getBranch().size() > 0) {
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
                    /* 检查所有会员是否都被选中 */
                    boolean allChecked = true;
                    // allChecked stays true only while every row is selected; the first unselected
                    // row sets it to false, and the && keeps it false for the rest. An empty list
                    // leaves it true, but the box is then hidden.
                    for (CheckedConsumptionDetail detail : checkedDataList) {
                        if (allChecked && detail.isSelected()) {
                            continue;
                        }
                        allChecked = false;
                    }

                    /* 是否显示”全选“功能 */
                    boolean isShowSelectAll = true;
                    if (onlyChecked || onlyPermitCheckedOne) {
                        isShowSelectAll = false;
                    }

                    // Detaching the listener keeps setChecked from firing selectAllListener, which
                    // would otherwise overwrite every row's flag and the selection.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(allChecked);
                    selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);

                    selectAllCheckBox.setVisibility(checkedDataList.size() > 0 && isShowSelectAll ? View.VISIBLE : View.GONE);
                    adapter.setItems(checkedDataList);
                    swipeRefreshLayout.setRefreshing(false);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Shows the loading indicator at once; the query's success or error handler clears it.
     */
    public void search(String keyword) {
        swipeRefreshLayout.setRefreshing(true);
        queryConsumptionDetails(keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checked_client_sure);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        pageParam = (CheckedClientSurePP) intent.getLocal("key_page_param");
        // Without a page parameter nothing below runs, so the views, flags and selection stay
        // unset.
        if(pageParam==null){
            showNullParamError();
            return;
        }

        checkedDataList = pageParam.checkedDataList;
        onlyChecked = pageParam.onlyChecked;
        onlyPermitCheckedOne = pageParam.onlyPermitCheckedOne;

        // Order matters: initViews finds the refresh layout, search bar and sure button that
        // initSelection's reload and button update use.
        initViews();
        initListeners();
        initSelection();
    }

    private void initListeners() {

    }

    /**
     * Adds or removes the row's key according to its checked flag. Unchecking removes by key, so
     * it also drops an entry whose stored object came from an earlier query.
     */
    private void updateSelection(CheckedConsumptionDetail detail) {
        PrizeIdAndBranchId id = new PrizeIdAndBranchId(detail.prizeId, detail.getBranchIdX());
        if (detail.checked) {
            // Single-choice mode: clears the checked flag on previously selected rows with a
            // different prize id and on every other displayed row, then keeps only this entry. The
            // full redraw shows the old row as unchecked.
            if(onlyPermitCheckedOne){
                for(Map.Entry<PrizeIdAndBranchId, CheckedConsumptionDetail> entry: selectedItems.entrySet()){
                    CheckedConsumptionDetail checkedConsumptionDetail = entry.getValue();
                    if(!checkedConsumptionDetail.getPrizeId().equals(detail.getPrizeId())){
                        checkedConsumptionDetail.checked = false;
                    }
                }
                for (CheckedConsumptionDetail row : (List<CheckedConsumptionDetail>) (List) adapter.getItems()) {
                    if (row != detail) {
                        row.checked = false;
                    }
                }
                selectedItems.clear();
                selectedItems.put(id, detail);
                adapter.notifyDataSetChanged();
            }else {
                selectedItems.put(id, detail);
            }
        } else {
            selectedItems.remove(id);
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the configured back screen by class name, if one is set, before closing; the back
        // button in onClick does the same.
        if(pageParam.backCls!=null){
            startActivityByName(pageParam.backCls.getName());
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                if(pageParam.backCls!=null){
                    startActivityByName(pageParam.backCls.getName());
                }
                finish();
                break;
            case R.id.surebutton:
                // Copies the selected rows, CheckedConsumptionDetail values, into a list of
                // ConsumptionDetail. Only sureType 0 acts, using the first entry; because the
                // button is enabled only with a non-empty selection, the list has at least one
                // element when the click arrives.
                ArrayList<ConsumptionDetail> checkedDataList = new ArrayList<>(selectedItems.values());
                if(pageParam.sureType==0){
                    launchQuotation(checkedDataList.get(0));
                }
                break;
        }
    }

    @Override
    public void accept(CheckedConsumptionDetail checkedConsumptionDetail) {
        updateSelection(checkedConsumptionDetail);
        updateSureButton();
    }

    /**
     * Binds the chosen detail to the shop in CLIENT_QUOTATION_TABLE mode for the current card; the
     * screen closes from the success callback, and null is passed as the last argument.
     */
    private void launchQuotation(ConsumptionDetail checkedConsumptionDetail){
        SortOrderUtil.bindCardToMch(this, memberCard.getAid(),CardUserParam.CardMchMode.CLIENT_QUOTATION_TABLE, checkedConsumptionDetail, subShopInfo,
                () -> finish()
                ,null);
    }
}
