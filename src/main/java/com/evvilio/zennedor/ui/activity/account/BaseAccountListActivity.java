/*
 * Shows the accounts that hold one role, as given in the starting intent, and flags which of them
 * are authority users. onCreate reads the member card and the role, builds the title and list
 * views, subscribes to account events, then shows the passed list once. Later refreshes go to the
 * server through loadAccountList. Both load paths keep only the items whose role list contains the
 * current role, wrap them as AccountItemX, then fetch the authority users and mark each wrapped
 * item before the adapter's items are replaced. Edit taps come back through onClick with the
 * tapped item in the view tag.
 */
package com.evvilio.zennedor.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.AccountAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountListParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AccountItemX;
import com.evvilio.network.response.data.UserInfoObj;

import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class BaseAccountListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding the ArrayList of AccountItem that onCreate reads and start writes.
     */
    public static final String KEY_DATA_LIST = "key_data_list";
    /**
     * Intent extra for the role; onCreate falls back to the BASE value when it is absent.
     */
    public static final String KEY_ROLE = "key_role";

    private TextView refreshButton;
    private ImageView addButton;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Holds the AccountItemX rows drawn by AccountAdapter; setItems replaces its whole content on
     * each successful load.
     */
    private recycler.adapter.MultiTypeAdapter adapter;

    private ArrayList<AccountItem> accountList;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    /**
     * The role that every list filter and the title choice compare against; it is set once in
     * onCreate from the intent.
     */
    private int role;

    /**
     * Fetches accounts for the member card's aid, filters them to the current role, then chains a
     * request for authority users, so the adapter only receives the marked list. If either request
     * fails, the error handler shows a toast and stops the spinner, and the old items stay on
     * screen. onCreate must have set memberCard and the views before this runs.
     */
    private void loadAccountList() {
        swipeRefresh.setRefreshing(true);
        AccountListParam param = new AccountListParam(this.memberCard.getAid());
        addDisposable(
                IApi.getPlatformService().cAccountList(
                        IApi.getSharedToken(), param
                ).compose(ApiCompose.handleBasePlatformCode())
                        .map(items -> {
                            List<AccountItemX> xItems = new ArrayList<>();
                            for (AccountItem item : items) {
                                boolean has = false;
                                // An item is kept if any entry equals role: for role 3, an item
                                // with roles [1, 3] is kept and one with [2] is dropped. Each
                                // Integer is unboxed for the comparison.
                                for (Integer i : item.role) {
                                    if (i == role) {
                                        has = true;
                                    }
                                }
                                if (has) {
                                    AccountItemX itemX = new AccountItemX(item);
                                    xItems.add(itemX);
                                }
                            }
                            return xItems;
                        })
                        .flatMap(list -> IApi.getPlatformService().listAuthorityUser(
                                IApi.getSharedToken())
                                .compose(ApiCompose.handleBasePlatformCode())
                                .map(users -> markAuthorityForMerge(list, users))
                        )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(itemxes -> {
                            adapter.setItems(itemxes);
                            swipeRefresh.setRefreshing(false);
                        }, throwable -> {
                            ToastUtils.showError(BaseAccountListActivity.this, throwable);
                            swipeRefresh.setRefreshing(false);
                        })
        );

    }

    /**
     * Marks each account whose uid belongs to one of the given authority users.
     */
    static List markAuthorityForMerge(List accounts, List authorityUsers) throws Exception {
        // Collects the distinct non-null uids, so users with uids [a, a, null] give [a]. Because
        // the lists are raw, their elements are cast to UserInfoObj and AccountItemX where they
        // are used.
        List uids = ((List<UserInfoObj>) authorityUsers).stream()
                .map(UserInfoObj::getUid)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
        // Sets the flag on every account, to false as well as true, so a row whose user lost
        // authority is cleared on refresh. The same list instance is changed in place and
        // returned.
        accounts.forEach(o -> {
            boolean has = uids.contains(((AccountItemX) o).getUid());
            ((AccountItemX) o).setAuthority(has);
        });
        return accounts;
    }

    /**
     * Sets each account's flag to true when its uid is among the authority users' uids and to
     * false otherwise, by the same steps as markAuthorityForMerge; the first load from the intent
     * list uses it.
     */
    static List markAuthorityForRemove(List accounts, List authorityUsers) throws Exception {
        List uids = ((List<UserInfoObj>) authorityUsers).stream()
                .map(UserInfoObj::getUid)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
        accounts.forEach(o -> {
            boolean has = uids.contains(((AccountItemX) o).getUid());
            ((AccountItemX) o).setAuthority(has);
        });
        return accounts;
    }

    /**
     * The MultiTypeAdapter registers only AccountItemX, so items must be wrapped before setItems.
     * AccountAdapter receives this activity's onClick, which is how edit taps reach it.
     */
    private void initViews() {
        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new recycler.adapter.MultiTypeAdapter();
        adapter.register(AccountItemX.class, new AccountAdapter(this::onClick));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh always reloads from the server, not from the intent list.
        swipeRefresh.setOnRefreshListener(() -> {
            refreshAccountList();
        });
    }

    /**
     * Picks the title string by comparing role with each Account value in turn; a role that
     * matches none keeps the layout's own title text. It ends by calling initViews, so the list
     * exists once this returns.
     */
    private void initTitleViews() {
        TextView title = findViewById(R.id.title);
        if (role == AccountItem.Account.BASE.getValue()) {
            title.setText(R.string.action_basic);
        } else if (role == AccountItem.Account.BILLING.getValue()) {
            title.setText(R.string.action_billing);
        } else if (role == AccountItem.Account.FinanceAccount.getValue()) {
            title.setText(R.string.transaction_print);
        } else if (role == AccountItem.Account.SORT.getValue()) {
            title.setText(R.string.sort);
        } else if (role == AccountItem.Account.SelfPickupWeighingAccount.getValue()) {
            title.setText(R.string.self_picking_and_printing_account);
        } else if (role == AccountItem.Account.ScanCodeShippingAccount.getValue()) {
            title.setText(R.string.scanning_flow_account);
        } else if (role == AccountItem.Account.StockManageAccount.getValue()) {
            title.setText(R.string.inventory_management_account);
        } else if (role == AccountItem.Account.TieredAccount.getValue()) {
            title.setText(R.string.tiered_distribution);
        } else if (role == AccountItem.Account.SingleTieredAccount.getValue()) {
            title.setText(R.string.single_account);
        } else if (role == AccountItem.Account.PhoneSortAccount.getValue()) {
            title.setText(R.string.phone_sorting);
        }
        emptyView = findViewById(R.id.empty);
        refreshButton = findViewById(R.id.retry);
        addButton = findViewById(R.id.add);
        initViews();
    }

    /**
     * Shared entry point for retry, pull-to-refresh and the bus events.
     */
    private void refreshAccountList() {
        swipeRefresh.setRefreshing(true);
        loadAccountList();
    }

    /**
     * Four subscriptions reload the list when an account is added or edited, or when authority is
     * granted or cancelled; CreateAccountActivity posts MSG_ID_ADD_ACCOUNT after a successful
     * create. Binding each one to DESTROY ends it when this activity is destroyed.
     */
    private void subscribeRefreshEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_ACCOUNT)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> msg) throws Exception {
                        refreshAccountList();
                    }
                }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ACCOUNT)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> msg) throws Exception {
                        refreshAccountList();
                    }
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CANCEL_AUTHORITY_USER)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> msg) throws Exception {
                        refreshAccountList();
                    }
                }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_AUTHORITY_USER)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> msg) throws Exception {
                        refreshAccountList();
                    }
                }).build();
    }


    /**
     * Shows the given accounts that have the current role, each marked with its authority state.
     */
    private void loadAuthorizedAccounts(List<AccountItem> accounts) {
        // Starts from the intent list rather than a network call, and leaves the refresh spinner
        // alone; only the authority lookup is a request.
        addDisposable(
                Flowable.just(accounts)
                        .map(items -> {
                            List<AccountItemX> xItems = new ArrayList<>();
                            for (AccountItem item : items) {
                                boolean has = false;
                                for (Integer i : item.role) {
                                    if (i == role) {
                                        has = true;
                                    }
                                }
                                if (has) {
                                    AccountItemX itemX = new AccountItemX(item);
                                    xItems.add(itemX);
                                }
                            }
                            return xItems;
                        })
                        .flatMap(list -> IApi.getPlatformService().listAuthorityUser(
                                IApi.getSharedToken())
                                .compose(ApiCompose.handleBasePlatformCode())
                                .map(users -> markAuthorityForRemove(list, users))
                        )
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(items -> {
                            adapter.setItems(items);
                        }, throwable -> {
                            ToastUtils.showError(BaseAccountListActivity.this, throwable);
                        })
        );
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. The edit branch casts the view tag, so the edit icon must carry
        // its AccountItemX as the tag.
        int i = view.getId();
        if (i == R.id.retry) {
            refreshAccountList();
        } else if (i == R.id.add) {
            CreateAccountActivity.start(this, role);
        } else if (i == R.id.icon_edit) {
            AccountItemX item = (AccountItemX) view.getTag();
            EditAccountActivity.start(BaseAccountListActivity.this, role, item);
        } else if (i == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // memberCard must be set before any refresh, since loadAccountList reads its aid.
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        accountList = getIntent().getParcelableArrayListExtra(KEY_DATA_LIST);
        // role must be set before initTitleViews picks the title from it and before the first load
        // filters by it.
        role = getIntent().getIntExtra(KEY_ROLE, AccountItem.Account.BASE.getValue());
        setContentView(R.layout.activity_account_list);
        initTitleViews();
        subscribeRefreshEvents();
        // The first list shown comes from the intent, not from the server.
        loadAuthorizedAccounts(accountList);
    }

    /**
     * Callers pass the accounts to show and a role value; both travel as intent extras.
     */
    public static void start(Context context, ArrayList<AccountItem> list, int role) {
        Intent starter = new Intent(context, BaseAccountListActivity.class);
        starter.putParcelableArrayListExtra(KEY_DATA_LIST, list);
        starter.putExtra(KEY_ROLE, role);
        context.startActivity(starter);
    }

}
