/*
 * Shows the accounts of the current member card that hold one role, and reloads them from the
 * platform service. onCreate reads the member card and the role from the intent, sets the title,
 * builds the list, subscribes to the add, edit and remove account bus events, then filters the
 * list passed in the intent down to that role and shows it. A pull to refresh, the retry id or any
 * of those three bus events calls refresh, which fetches the full account list for the card's aid
 * and applies the same role filter. onClick sends the add id to the account creator for the
 * current role and a tapped row to the editor for that row's account.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.ToastUtils;
import recycler.adapter.MultiTypeAdapter;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.AccountItemViewBinder;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountListParam;
import com.evvilio.network.response.data.AccountItem;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen for one account role; the role is chosen by the caller through start and decides
 * both the title and which accounts pass the filter.
 */
public class BaseAccountListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the role value; start writes it and onCreate reads it, falling back to the
     * BASE role when absent.
     */
    public static final String EXTRA_ROLE = "key_role";
    /**
     * Intent key for the parcelable account list handed over by start and shown before any network
     * reload.
     */
    public static final String EXTRA_DATA_LIST = "key_data_list";

    private ActivityBrief brief;
    private SubShopInfo subShopInfo;
    /**
     * Accounts passed in the intent; used once in onCreate for the first display and not updated
     * by later reloads.
     */
    private ArrayList<AccountItem> dataList;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private View emptyView;
    private TextView retryText;
    private ImageView addButton;

    /**
     * Role value that every shown account must contain in its role list; also picks the title
     * text.
     */
    private int role;

    /**
     * Creates the adapter with a single binder for AccountItem rows and hands it this::onClick, so
     * row taps reach the same switch as the other buttons; a pull gesture calls refresh.
     */
    private void setupRecycler() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        adapter.register(AccountItem.class, new AccountItemViewBinder(this::onClick));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::refresh);
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        // Maps the role to its title string; a role matching none of these branches leaves the
        // title as the layout defines it.
        if (role == AccountItem.Account.BASE.getValue()) {
            title.setText(R.string.base_account);
        } else if (role == AccountItem.Account.BILLING.getValue()) {
            title.setText(R.string.billing_and_check_account);
        } else if (role == AccountItem.Account.FinanceAccount.getValue()) {
            title.setText(R.string.finance_account);
        } else if (role == AccountItem.Account.SORT.getValue()) {
            title.setText(R.string.sort_account);
        } else if (role == AccountItem.Account.SelfPickupWeighingAccount.getValue()) {
            title.setText(R.string.self_pickup_weighing_account);
        } else if (role == AccountItem.Account.ScanCodeShippingAccount.getValue()) {
            title.setText(R.string.scan_code_shipping_account);
        } else if (role == AccountItem.Account.StockManageAccount.getValue()) {
            title.setText(R.string.stock_manage_account);
        } else if (role == AccountItem.Account.TieredAccount.getValue()) {
            title.setText(R.string.tiered_account);
        } else if (role == AccountItem.Account.SingleTieredAccount.getValue()) {
            title.setText(R.string.single_tiered_account);
        }

        emptyView = findViewById(R.id.empty_view);
        retryText = findViewById(R.id.retry);
        addButton = findViewById(R.id.add);
        setupRecycler();
    }

    /**
     * Turns the spinner on and reloads; used by the pull gesture, the retry id and every bus
     * event, so all reloads go through the network path.
     */
    private void refresh() {
        refreshLayout.setRefreshing(true);
        loadAccounts();
    }

    // 账号新增、编辑、删除后刷新列表
    private void registerRxBusEvents() {
        // Each subscription is bound to ActivityEvent.DESTROY so it ends with the activity; all
        // three events lead to the same refresh, because a change made in the create or edit
        // screen is only visible here after a full reload.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_ACCOUNT)
                .onNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refresh();
                    }
                })
                .create();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ACCOUNT)
                .onNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refresh();
                    }
                })
                .create();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_ACCOUNT)
                .onNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refresh();
                    }
                })
                .create();
    }

    /**
     * Fetches every account for the member card's aid, then keeps only those whose role list
     * contains this screen's role; the adapter's items are replaced on success, and the refresh
     * indicator is cleared on both success and failure so it never keeps spinning.
     */
    private void loadAccounts() {
        refreshLayout.setRefreshing(true);
        AccountListParam param = new AccountListParam(brief.getAid());
        addDisposable(IApi.getPlatformService()
                .cAccountList(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleBasePlatformCode())
                .map(accountItems -> {
                    // 只保留拥有当前角色的账号
                    List<AccountItem> resultList = new ArrayList<>();
                    // Example: with role 3, an item whose roles are [1, 3] is kept, while one with
                    // [1, 2] or an empty list is dropped.
                    for (AccountItem item : accountItems) {
                        boolean showFlag = false;
                        // The loop does not stop at the first match, but the flag means an item
                        // listed with the same role twice is still added only once.
                        for (Integer i : item.role) {
                            if (i == role) {
                                showFlag = true;
                            }
                        }
                        if (showFlag) {
                            resultList.add(item);
                        }
                    }
                    return resultList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<AccountItem>>() {
                    @Override
                    public void accept(List<AccountItem> accountItems) throws Exception {
                        // The whole item list is swapped and the full data set is redrawn, so rows
                        // removed on the server disappear as well.
                        adapter.setItems(accountItems);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Errors from the request or from the filter end up here; a toast reports
                        // them and the old list stays shown.
                        ToastUtils.showError(BaseAccountListActivity.this, e);
                        refreshLayout.setRefreshing(false);
                    }
                }));
    }

    /**
     * Applies the same role filter as loadAccounts to a list that is already in memory, without a
     * network call and without touching the refresh indicator.
     */
    private void showAccounts(List<AccountItem> accountItems) {
        addDisposable(Flowable.just(accountItems)
                .map(items -> {
                    List<AccountItem> resultList = new ArrayList<>();
                    for (AccountItem item : items) {
                        boolean showFlag = false;
                        for (Integer i : item.role) {
                            if (i == role) {
                                showFlag = true;
                            }
                        }
                        if (showFlag) {
                            resultList.add(item);
                        }
                    }
                    return resultList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<AccountItem>>() {
                    @Override
                    public void accept(List<AccountItem> accountItems) throws Exception {
                        adapter.setItems(accountItems);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showError(BaseAccountListActivity.this, e);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Switches on the clicked view's id; rows from the adapter also arrive here through the
        // binder callback.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add:
                CreateAccountActivity.start(this, role);
                break;
            case R.id.row:
                // Expects the row view's tag to carry the AccountItem it shows; that item and the
                // current role are passed to the editor.
                AccountItem item = (AccountItem) v.getTag();
                EditAccountActivity.start(this, role, item);
                break;
            case R.id.retry:
                refresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The member card must be loaded before any reload, because loadAccounts takes its aid for
        // the request.
        brief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        dataList = getIntent().getParcelableArrayListExtra(EXTRA_DATA_LIST);
        role = getIntent().getIntExtra(EXTRA_ROLE, AccountItem.Account.BASE.getValue());
        // The content view is set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_base_account_list);
        initViews();
        registerRxBusEvents();
        // The first display uses the list from the intent; the server is queried only after a
        // refresh is triggered.
        showAccounts(dataList);
    }

    /**
     * Packs the account list and the role under the two extras keys read in onCreate, then opens
     * the screen.
     */
    public static void start(Context context, ArrayList<AccountItem> dataList, int role) {
        Intent intent = new Intent(context, BaseAccountListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_DATA_LIST, dataList);
        intent.putExtra(EXTRA_ROLE, role);
        context.startActivity(intent);
    }
}
