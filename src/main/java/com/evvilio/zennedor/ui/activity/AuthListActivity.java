/*
 * Shows a list of activities the user can switch to, leaving out the activity of the member card
 * held in PlatformPreference. onCreate reads that card, wires the views and runs a cache-first
 * load. The refresh button forces a server load that fetches activities of three modes, then
 * queries each activity's shops in turn to pair it with its "main" shop. Loaded pairs become
 * ActivityBriefInfo rows kept in activityList, which the search bar filters locally without new
 * requests. Tapping a row that has not expired stores its card and shop in PlatformPreference and
 * calls AppHelper.enterActivity.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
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
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ActivityBriefInfo;
import com.evvilio.zennedor.model.UidSomeThing;
import com.evvilio.zennedor.ui.adapter.ActivityBriefAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.response.data.GoodsCategoryParam;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import lib.app.core.helper.AppHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class AuthListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size for both server calls; only page 1 is requested, so at most 100 activities and 100
     * shops per activity are seen.
     */
    private static final int PAGE_SIZE = 100;
    private MultiTypeAdapter adapter;
    /**
     * The current activity's card, read in onCreate; search and loadActivities call getAid on it
     * to drop that activity from the list, so it must be set before any load runs.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private TextView titleView;
    private RecyclerView recyclerView;
    private EditText searchBar;
    /**
     * Last successfully loaded rows, without the current activity; search filters this list and
     * leaves it unchanged, so clearing the text restores every row. It stays null until the first
     * load succeeds, and searching before then shows an empty list.
     */
    private List<ActivityBriefInfo> activityList;

    /**
     * Initial load: shows the spinner, tries the cache first and shows no success toast.
     */
    private void refreshData() {
        loadActivities(true, false);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_select_activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(ActivityBriefInfo.class, new ActivityBriefAdapter(this, false));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is turned off; the layout serves only as a spinner that loadActivities
        // switches on and off, and refreshing is done through btn_refresh.
        refreshLayout.setEnabled(false);
    }

    private SwipeRefreshLayout refreshLayout;
    private View emptyView;

    private void initViews() {
        emptyView = findViewById(R.id.empty);
        titleView = findViewById(R.id.title_summer);
        refreshLayout = findViewById(R.id.refresh_layout);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // skipInitialValue stops a search on the starting empty text, and the 300 ms debounce
        // means typing "ab" quickly runs one search for "ab" rather than one per key.
        addDisposable(RxTextView.textChangeEvents(searchBar)
               .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String text = event.text().toString();
                        search(text);
                    }
                })
        );
        // The keyboard search action filters at once without waiting for the debounce; returning
        // true consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = v.getText().toString();
                search(text);
            }
            return true;
        });
        // The refresh button goes through the shared debounced click handler into onClick.
        setDebouncedClickById(R.id.btn_refresh, AuthListActivity.this);
        initRecyclerView();
    }

    /**
     * Filters activityList on a background Flowable: an empty text keeps every row, otherwise a
     * row stays when its aid or activity name contains the text (case-sensitive substring). The
     * result replaces the adapter's items.
     */
    private void search(String text) {
        addDisposable(ApiCompose.create(() -> {
                    final List<ActivityBriefInfo> newList = new ArrayList<>();
                    if (activityList != null) {
                        for (ActivityBriefInfo it : activityList) {
                            if (!memberCard.getAid().equals(it.memberCard.getAid())) {
                                if (TextUtils.isEmpty(text) || it.memberCard.getAid().contains(text) || it.memberCard.getActivityName().contains(text)) {
                                    newList.add(it);
                                }
                            }
                        }
                    }
                    return newList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    List<ActivityBriefInfo> newList = result;
                    adapter.setItems(newList);
                    adapter.notifyDataSetChanged();
                }, error -> {
                    ToastUtils.showError(this, error);
                }));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_refresh:
                loadActivities(true, true);
                break;
            case R.id.content:
                // The row view is expected to carry its ActivityBriefInfo as its tag.
                ActivityBriefInfo info = (ActivityBriefInfo) view.getTag();
                // Rows whose vote deadline has passed (see toBriefInfo) cannot be chosen; a row
                // without a deadline is never marked expired.
                if (info.expired) {
                    ToastUtils.showResource(R.string.prompt_invalid_activity_to_add);
                } else {
                    // Card and shop are committed to preferences before enterActivity, so the next
                    // screen reads the new choice.
                    PlatformPreference.INSTANCE.setMemberCardCommit(info.memberCard);
                    PlatformPreference.INSTANCE.setSubShopInfoCommit(info.subShopInfo);
                    AppHelper.enterActivity(this);
                }
                break;
            case R.id.toolbar_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before initViews and refreshData because search and loading
        // dereference memberCard; setContentView must precede initViews so findViewById finds the
        // views.
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(com.evvilio.zennedor.R.layout.activity_select_activity);
        initViews();
        initData();
        refreshData();
    }

    private void initData() {
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, AuthListActivity.class);
        context.startActivity(starter);
    }

    /**
     * refresh controls only the spinner; feedback forces a server load and switches on result
     * toasts. Only the refresh button passes feedback as true.
     */
    private void loadActivities(boolean refresh, boolean feedback) {
        if (refresh) {
            refreshLayout.setRefreshing(true);
        }
        final String uid = PlatformPreference.INSTANCE.getUserId();
        final Flowable<List<ActivityBrief.ActivityBriefAndSubShopInfo>> cache = ApiCompose.create(() -> {
            UidSomeThing someThing = DaoHelper.getInstance().findUidRecord(uid);
            List<ActivityBrief.ActivityBriefAndSubShopInfo> res = UidSomeThing.getActivityCache(someThing);
            // A missing record or cache becomes an empty list, which makes the flatMap below go to
            // the server.
            return res == null ? new ArrayList<>() : res;
        });
        final Flowable<List<ActivityBrief.ActivityBriefAndSubShopInfo>> remote = IApi.getPlatformService()
                .getCActivityList(IApi.getSharedToken(), 1, PAGE_SIZE, 8, null)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(it -> {
                    // data is treated as a list of ActivityBrief and edited in place by removeIf,
                    // so the returned list is that same object.
                    List<ActivityBrief> record = (List<ActivityBrief>) it.data;
                    // only activity modes 1100, 1101 and 1102 are listed
                    record.removeIf(brief -> brief.getActivityMode() != 1100
                    && brief.getActivityMode() != 1101
                    && brief.getActivityMode() != 1102
                    );
                    return record;
                })
                .concatMap((Function<List<ActivityBrief>, Publisher<ActivityBrief.ActivityBriefAndSubShopInfo>>) list -> {
                    // concatMap runs one shop query at a time, so pairs come out in the server's
                    // activity order; toList then gathers them into a single list passed to
                    // AuthListFunction with the uid.
                    return Flowable.fromIterable(list).concatMap((Function<ActivityBrief, Publisher<ActivityBrief.ActivityBriefAndSubShopInfo>>) activityBrief ->
                            IApi.getPlatformService()
                                    .cMchQuery(IApi.getSharedToken(), activityBrief.getAid(), 1, PAGE_SIZE)
                                    .retryWhen(new RetryWhenHandler(1))
                                    .compose(ApiCompose.handleBasePlatformCode())
                                    .map(shopInfos -> {
                                        // pair each activity with its "main" shop, or null if it has none
                                        SubShopInfo mainSubShopInfo = null;
                                        // The first shop whose mch_auth is "main" wins; with none,
                                        // the pair holds a null shop.
                                        for (int i = 0; i < shopInfos.size(); i++) {
                                            SubShopInfo shopInfo = shopInfos.get(i);
                                            if ("main".equals(shopInfo.mch_auth)) {
                                                mainSubShopInfo = shopInfo;
                                                break;
                                            }
                                        }
                                        return new ActivityBrief.ActivityBriefAndSubShopInfo(activityBrief, mainSubShopInfo);
                                    }));
                })
                .toList()
                .toFlowable()
                .map(new AuthListFunction(uid));

        // a forced refresh goes to the server; otherwise the cache is used unless it is empty
        addDisposable((feedback ? remote : cache.flatMap((Function<List<ActivityBrief.ActivityBriefAndSubShopInfo>, Publisher<List<ActivityBrief.ActivityBriefAndSubShopInfo>>>) cc -> cc.isEmpty() ? remote : Flowable.just(cc)))
                .map(list -> {
                    // Rows for the current card's aid are skipped; every other pair is converted
                    // by toBriefInfo on the same thread as the mapping.
                    final List<ActivityBriefInfo> briefs = new ArrayList<>();
                    for (ActivityBrief.ActivityBriefAndSubShopInfo it : list) {
                        if (memberCard.getAid().equals(it.memberCard.getAid())) {
                            continue;
                        }
                        briefs.add(toBriefInfo(it));
                    }
                    return briefs;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(it -> {
                    if (feedback) {
                        ToastUtils.showResource(R.string.prompt_refresh_suc);
                    }
                    // activityList is replaced only on success, so a failed load keeps the
                    // previous rows searchable.
                    activityList = it;
                    adapter.setItems(it);
                    // The spinner is stopped on both success and error, even when this call did
                    // not start it.
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }, error -> {
                    if (feedback) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.prompt_refresh_failed), error);
                    } else {
                        ToastUtils.showError(this, error);
                    }
                    refreshLayout.setRefreshing(false);
                }));
    }

    static List filterValidInfos(String uid, List<ActivityBrief.ActivityBriefAndSubShopInfo> infos) throws Exception {
        // Pairs lacking a card or a shop are dropped, e.g. an activity whose shop list had no
        // "main" entry. The same mutated list is cached for the uid and returned.
        infos.removeIf(it -> it.memberCard == null || it.subShopInfo == null);
       AppHelper.saveActivityCache(uid, infos);
        return infos;
    }

    private ActivityBriefInfo toBriefInfo(ActivityBrief.ActivityBriefAndSubShopInfo info) {
        ActivityBrief memberCard = info.memberCard;
        ActivityBriefInfo item = new ActivityBriefInfo();
        // Deadline text is formatted as yyyy-MM-dd, or left empty when the activity has none.
        String deadline = memberCard.getVoteDeadlineX() == null ? "" : DateUtils.format("yyyy-MM-dd", memberCard.getVoteDeadlineX());
        item.name = memberCard.getActivityName();
        item.deadline = getString(R.string.register_deadline, deadline);
        item.recommendationNumber = getString(R.string.desc_max_orders_per_user, memberCard.getActivityRule());
        String sortDesc = "";
        // The address joins the first category's sort_1 and sort_6: "A" and "B" give "AB", and
        // only sort_6 "B" gives "B".
        if (memberCard.getSort() != null && !memberCard.getSort().isEmpty()) {
            GoodsCategoryParam firstSort = memberCard.getSort().get(0);
            if (!TextUtils.isEmpty(firstSort.sort_1)) {
                sortDesc = firstSort.sort_1;
            }
            if (!TextUtils.isEmpty(firstSort.sort_6)) {
                sortDesc = sortDesc + firstSort.sort_6;
            }
        }
        item.address = getString(R.string.activity_address_format, sortDesc);
        // Without a deadline no status is added and the row stays selectable.
        if (memberCard.getVoteDeadlineX() != null) {
            // the deadline is in seconds
            if (memberCard.getVoteDeadlineX() > System.currentTimeMillis() / 1000) {
                // The comparison is strict, so a deadline equal to the current second already
                // counts as expired.
                item.addOrderStatus(getString(R.string.activity_signup), R.mipmap.ic_activity_signup);
            } else {
                item.expired = true;
                item.addOrderStatus(getString(R.string.activity_signout), R.mipmap.ic_activity_signout);
            }
        }
        // The original card and shop objects are kept on the row so onClick can commit them to
        // preferences.
        item.memberCard = memberCard;
        item.subShopInfo = info.subShopInfo;
        return item;
    }
}
