/*
 * Lets the user pick one customer account from the local database and returns it to the caller as
 * an activity result. start() launches the page for a result with request code 43 and a oneToMulti
 * flag. onCreate runs a sync, and each search after that filters by name, name initials or mobile.
 * When the flag is set, branch-mode customers expand into one row per branch. Tapping a row puts
 * its ConsumptionDetail in the result intent under key_card and finishes.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter7;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SelectCorrespondenceUnitActivity extends BaseActivity implements View.OnClickListener {

    public static final String CHECKED_DATA_LIST_KEY = "key_checked_data_list";
    /**
     * Key for the oneToMulti flag. start() writes it and onCreate reads it back.
     */
    public static final String ONE_TO_MULTI_KEY = "key_one_to_multi";

    /** 会员卡信息 */
    private ActivityBrief memberCard;
    /** 店铺信息 */
    private SubShopInfo subShopInfo;

    private boolean oneToMulti;

    private EditText searchEdit;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ListDataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_correspondence_unit);
        LocalIntent intent = new LocalIntent(getIntent());
        // 会员卡信息
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        // 店铺信息
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The stored Object is cast and unboxed, so start() must have put a Boolean under this
        // key.
        oneToMulti = (Boolean)intent.getLocal(ONE_TO_MULTI_KEY);

        // initSearchBar also sets up refreshLayout through initRecyclerView, and syncCustomerList
        // needs it when reloadData runs next.
        initSearchBar();
        initEmptyState();
        reloadData();
    }

    private void reloadData() {
        refreshCustomerList();
    }

    private void initSearchBar() {
        ((TextView)findViewById(R.id.title)).setText(R.string.title_select_account);
        searchEdit = findViewById(R.id.search_bar);
        searchEdit.setHint(R.string.hint_cardNo_customer);
        // 绑定搜索栏
        addDisposable(RxTextView.textChangeEvents(searchEdit)     //绑定一个editText文本变化监听的观察者
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                    @Override
                    public void onNext(TextViewTextChangeEvent t) {
                        // A search runs after typing pauses for 300 ms. The initial empty value is
                        // skipped, so the first list comes from the sync callback.
                        String text = t.text().toString();
                        searchCustomers(text);
                    }

                }));
        // The search key searches at once, without waiting for the debounce. Returning true
        // consumes every editor action.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchCustomers(v.getText().toString());
            }
            return true;
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is disabled. The layout only shows the spinner during sync and query.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(ConsumptionDetail.class,
                new ConsumptionDetailAdapter7(false,this::onClick));
        // A tap puts the row's ConsumptionDetail (a branch clone when expanded) in a plain Intent
        // under key_card, sets RESULT_OK and closes the page.
        adapter.setOnItemClickListener(new recycler.event.ItemClickListener() {
            @Override
            public void onItemClick(recycler.adapter.base.ItemViewHolder holder) {
                Object data = holder.item;
                if (data instanceof ConsumptionDetail) {
                    ConsumptionDetail cardUserInfo = (ConsumptionDetail) data;
                    Intent intent = new Intent();
                    intent.putExtra("key_card", cardUserInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initEmptyState() {

    }

    private void refreshCustomerList() {
        syncCustomerList();
    }

    /**
     * Syncs without a progress callback. The completion callback then re-runs the current search
     * text even when the sync failed, so local data is still listed.
     */
    private void syncCustomerList() {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id,
                1,
                null,
                (success, error) -> {
                    if (success == null || !success) {
                        ToastUtils.showErrorWithTag(this,getString(R.string.toast_sync_data_failed),error);
                    }
                    String text = searchEdit.getText().toString();
                    searchCustomers(text);
                });
    }

    public static void start(Activity activity,boolean oneToMulti) {
        LocalIntent intent = new LocalIntent(activity, SelectCorrespondenceUnitActivity.class);
        intent.putLocal(ONE_TO_MULTI_KEY,oneToMulti);
        // The caller's onActivityResult identifies this picker's result by request code 43.
        activity.startActivityForResult(intent,43);
    }

    // 根据姓名/姓名首字母/手机号搜索
    private void queryByKeyword(String keyword) {
        // The builder only creates the OR condition. The query itself runs through
        // asyncListConsumptionDetails.
        QueryBuilder<ConsumptionDetail> builder = DaoHelper.getInstance().getConsumptionDetailDao()
                .queryBuilder();
        List<WhereCondition> conditions = new ArrayList<>();
        // Unlike the go-next list, this filter also includes MchMode 2 and applies no prize-id
        // filter.
        conditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1, 2));
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.eq(
                CardUserParam.CardStatus.EFFECTIVE.getValue()));
        // An empty keyword lists every customer that passes the mode and status filters. Otherwise
        // the keyword matches as a substring of username, initials or mobile; for example, "13"
        // matches any mobile containing 13.
        if (!TextUtils.isEmpty(keyword)) {
            conditions.add(builder.or(
                    ConsumptionDetailDao.Properties.Username.like("%" + keyword + "%"),
                    ConsumptionDetailDao.Properties.UserNameFirstLetter.like("%" + keyword + "%"),
                    ConsumptionDetailDao.Properties.Mobile.like("%" + keyword + "%")));
        }

        // Results replace the adapter items and notifyDataSetChanged redraws them. The success and
        // error handlers both stop the spinner.
        Disposable disposable = DaoHelper.getInstance().asyncListConsumptionDetails(subShopInfo.mch_id,
                conditions.toArray(new WhereCondition[0]))
                .map(customers -> {
                    List<ConsumptionDetail> clients = new ArrayList<>();
                    for (ConsumptionDetail customer : customers) {
                        if (oneToMulti && customer.getBranchModeX()
                                && customer.getBranch() != null && customer.getBranch().size() > 0) {
                            for (BranchItem branchItem : customer.getBranch()) {
                                clients.add(customer.getClone(branchItem.mid, branchItem.name, branchItem.tel));
                            }
                        } else {
                            clients.add(customer);
                        }
                    }
                    return clients;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(customers -> {
                    adapter.setItems(customers);
                    adapter.notifyDataSetChanged();
                    // 结束刷新动画
                    refreshLayout.setRefreshing(false);
                }, (error) -> {
                    ToastUtils.showError(this, error);
                    // 结束刷新动画
                    refreshLayout.setRefreshing(false);
                });
        addDisposable(disposable);
    }

    public void searchCustomers(String keyword) {
        // Shows the spinner before querying. queryByKeyword's success and error handlers hide it
        // again.
        refreshLayout.setRefreshing(true);
        queryByKeyword(keyword);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here. Row selection goes through the item click
        // listener.
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }
}
