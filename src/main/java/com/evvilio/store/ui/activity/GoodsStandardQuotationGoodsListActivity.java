/*
 * Lists the goods that have GidHistory entries for the current merchant, grouped under category
 * headers, with a horizontal strip of category tabs and a debounced keyword search. On start,
 * syncGoods runs SyncHelper, then refresh calls loadHistory, which reads the histories on an IO
 * thread. filterHistory then filters them by keyword, zips them with the merchant's default
 * categories, groups and sorts them, and fills the vertical list. highlightKind then marks a tab
 * and rebuilds the strip. The fields histories, kindItems and selectedKind carry state between
 * these steps. Deleting a row updates the database, the adapter and histories, and an add-success
 * bus event triggers a reload.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GidHistory;
import com.evvilio.zennedor.ui.adapter.GidHistoryAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.GoodsStandardQuotationSelectGoodsPP;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class GoodsStandardQuotationGoodsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Drives the horizontal tab strip in goodsRecycler; its data is the kindItems list built by
     * filterHistory.
     */
    private MchKindAdapter4 goodsAdapter = null;
    /**
     * Vertical mixed list holding MchKindItem headers followed by their GidHistory rows, with one
     * delegate registered per item class.
     */
    private ListDataAdapter kindAdapter = null;

    private void initRecyclerViews() {
        RecyclerView rv = this.goodsRecycler = (RecyclerView) findViewById(R.id.grid_list);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        MchKindAdapter4 adapter = this.goodsAdapter = new MchKindAdapter4(this);
        // Tapping a tab passes the tapped item to highlightKind, which marks it, rebuilds the
        // strip and scrolls the vertical list to that category's header.
        adapter.setOnItemClickListener(mchKindItem -> highlightKind(kindItems, mchKindItem));
        rv.setAdapter(goodsAdapter);

        rv = this.kindRecycler = (RecyclerView) findViewById(R.id.recycler_view);

        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListDataAdapter kindAdapter = this.kindAdapter = new ListDataAdapter();
        kindAdapter.replaceExistingItem(MchKindItem.class, new MchKindDelegate(null));
        // Rows route clicks to this activity's onClick, whose deleteLayout case casts the clicked
        // view's tag to GidHistory.
        kindAdapter.replaceExistingItem(GidHistory.class, new GidHistoryAdapter(this::onClick));

        rv.setAdapter(kindAdapter);
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.menu_print_label));

        this.emptyView = findViewById(R.id.empty_view);
        this.countText = findViewById(R.id.goods_count);
        EditText et = this.searchEdit = findViewById(R.id.search_bar);
        // skipInitialValue stops a filter on subscribe, before histories is loaded; the 300 ms
        // debounce means quickly typing "ab" runs one filter for "ab" rather than two, and passing
        // false keeps the loading dialog hidden while typing.
        addDisposable(RxTextView.textChangeEvents(et).skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent t) {
                        String keyword = t.text().toString();
                        filterHistory(false, keyword, histories);
                    }
                }));
        // Returning true consumes every editor action, not only search, so the keyboard's default
        // handling of other actions does not run.
        et.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                filterHistory(false, keyword, histories);
            }
            return true;
        });
        initRecyclerViews();
    }

    private void observeAddGoodsSuccess() {
        // The subscription is bound to ACTIVITY DESTROY, so it stops when the screen is destroyed;
        // each add-success event reloads the histories with a loading dialog.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_STANDARD_QUOTATION_ADD_GOODS_SUCCESS)
                .setOnNext(rxEvent -> {
                    refresh(true);
                }).build();
    }

    /**
     * Set by highlightKind to the tab that is marked, or null when no tab qualifies.
     */
    private MchKindItem selectedKind;

    private void syncGoods() {
        String aid = this.activityBrief.getAid();
        Long mid = this.subShopInfo.mch_id;

        showLoadingDialog();

        // The callback ignores ok and e, so the list is reloaded from the local database whether
        // or not the sync succeeded.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mid, 6, null, (ok, e) -> {
            dismissLoadingDialog();
            refresh(true);
        });
    }


    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private List<MchKindItem> kindItems;
    private List<GidHistory> histories;
    private TextView countText;
    /**
     * Set to 1 in onCreate; it filters the DAO history query and is passed on to the goods
     * selection screen.
     */
    private int mchType;

    private void loadHistory(boolean bShowDialog) {
        String aid = this.activityBrief.getAid();
        Long mid = this.subShopInfo.mch_id;
        if (bShowDialog) {
            showLoadingDialog();
        }
        addDisposable(ApiCompose.create(() -> {
            // Runs on an IO thread through rxIoSchedulerHelper, so the DAO query does not block
            // the UI.
            List<GidHistory> list = DaoHelper.getInstance().listGidHistories(aid, mid, mchType);
            if (list != null) {
                for (GidHistory gh : list) {
                    // Stores each name's initials so filterHistory can match a keyword against
                    // either the name or its initials.
                    gh.setNameFirstLetter(StringUtils.getInitials(gh.getGoodsName()));
                }
            }
            return list;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    this.histories = list;
                    if (bShowDialog) {
                        dismissLoadingDialog();
                    }
                    if (list.size() < 1) {
                        ToastUtils.showResource(R.string.msg_no_goods_data);
                    }
                    // Passing true makes filterHistory show and dismiss its own loading dialog,
                    // and reusing the current search text keeps an active search after a reload.
                    filterHistory(true, searchEdit.getText().toString(), histories);
                }, e -> {
                    ToastUtils.showError(this, e);
                    if (bShowDialog) {
                        dismissLoadingDialog();
                    }
                }));
    }

    private EditText searchEdit;
    private View emptyView;
    private RecyclerView goodsRecycler, kindRecycler;

    private void refresh(boolean bShowDialog) {
        loadHistory(bShowDialog);
    }

    protected void loadData() {
        syncGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back://返回
                finish();
                break;
            case R.id.add:
                // The gids already on this list go to the selection screen; the list is null when
                // histories has not loaded yet.
                List<Integer> gids = this.histories == null ? null :
                        this.histories.stream().map(h -> h.gid).collect(Collectors.toList());
                GoodsStandardQuotationSelectGoodsPP goodsPP = new GoodsStandardQuotationSelectGoodsPP(mchType, gids);
                GoodsStandardQuotationSelectGoodsActivity.start(this, goodsPP);
                break;
            case R.id.deleteLayout:
                GidHistory goodsHistory = (GidHistory) v.getTag();
                showConfirmDialog(this.getString(R.string.print_label_delete_all_confirm_text, goodsHistory.getGoodsName()), ok -> {
                    if (ok) {
                        // After the database delete succeeds, the entry is removed from both the
                        // adapter and histories, so a later keyword filter does not bring it back.
                        deleteHistory(goodsHistory, () -> {
                            kindAdapter.removeItem(goodsHistory);
                            List<GidHistory> hs = this.histories;
                            if (hs != null) {
                                hs.remove(goodsHistory);
                            }
                        }, v);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LocalIntent(getIntent());
        setContentView(R.layout.activity_goodsstandardquotation_list);
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.mchType = 1;

        initViews();
        loadData();
        observeAddGoodsSuccess();
    }

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, GoodsStandardQuotationGoodsListActivity.class));
    }

    private void deleteHistory(GidHistory goodsHistory, Runnable runnable, View view) {
        // Disabling the tapped view blocks repeat deletes of the same row until the call succeeds
        // or fails, and both paths enable it again.
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.msg_goods_deleting));
        addDisposable(ApiCompose.create(() -> {
            DaoHelper.getInstance().deleteGidHistory(goodsHistory);
            return true;
        }).subscribe(ok -> {
            view.setEnabled(true);
            dismissPauseDialog();
            // 发送商品删除信息
            RxBus.getInstance().post(EventId.MSG_ID_GOODS_STANDARD_QUOTATION_DEL_GOODS_SUCCESS, goodsHistory);

            ToastUtils.show(getString(R.string.msg_goods_deleted));
            if (runnable != null) runnable.run();
        }, e -> {
            view.setEnabled(true);
            dismissPauseDialog();
            ToastUtils.showErrorWithTag(this, getString(R.string.msg_failure_goods_delete), e);
        }));
    }

    /**
     * With all true the strip's data is replaced and redrawn; with false the items are appended; a
     * null list leaves the strip unchanged.
     */
    private void refreshKinds(List<MchKindItem> kindItems, boolean all) {
        if (kindItems != null) {
            if (all) {
                goodsAdapter.setData(kindItems);
                goodsAdapter.notifyDataSetChanged();
            } else {
                goodsAdapter.addAll(kindItems);
            }
        }
    }

    /**
     * With a null target, only the item at index 0 is marked, and only if its mid is non-null.
     * Otherwise the item whose mid equals the target's is marked, and every other item is cleared.
     * Example: tabs with mids [5, 9] and a tap on 9 leave 5 unmarked and 9 marked, with
     * selectedKind set to 9.
     */
    private void highlightKind(List<MchKindItem> kindItems, MchKindItem mchKindItem) {
        selectedKind = null;
        if (kindItems != null) {
            for (int idx = 0; idx < kindItems.size(); idx++) {
                MchKindItem mk = kindItems.get(idx);
                if (mk.mid != null && mchKindItem == null && idx == 0) {
                    mk.selected = true;
                    selectedKind = mk;
                } else if (mchKindItem != null && mk.mid != null && mk.mid.equals(mchKindItem.mid)) {
                    mk.selected = true;
                    selectedKind = mk;
                } else {
                    mk.selected = false;
                }
            }
        }
        refreshKinds(kindItems, true);

        if (selectedKind != null) {
            // The header objects in kindAdapter are the same MchKindItem instances as in
            // kindItems, so indexOf finds the header's row and the vertical list scrolls to it.
            int pos = kindAdapter.getItems().indexOf(selectedKind);
            if (pos != -1) {
                kindRecycler.scrollToPosition(pos);
            }
        }
    }

    @SuppressWarnings("all")
    private void filterHistory(boolean skipCategory, String keyword, List<GidHistory> histories) {
        final String aid = this.activityBrief.getAid();
        final Long mid = this.subShopInfo.mch_id;

        if (skipCategory) {
            showLoadingDialog();
        }

        // Adds a category with mid 0 and sn 1000 to the default categories, so goods whose main
        // kind is 0 get a header of their own.
        Flowable<List<MchKindItem>> kindFlowable = DaoHelper.getInstance()
                .loadKindItems(mid, MchKindItem.KindType.Default.getValue(), false)
                .map(kinds -> {
                    // 加上“其他”分类
                    MchKindItem kind = new MchKindItem(Long.valueOf(0), getString(R.string.seller_goods_other));
                    kind.sn = 1000L;
                    kinds.add(kind);
                    return kinds;
                });


        final Long activityId = mid;
        final String k = keyword;
        // Disposing the previous search first stops an older, slower filter from overwriting the
        // result for a newer keyword.
        removeDisposable(searchDisposable);
        // An empty keyword keeps every entry; otherwise an entry stays if the keyword appears in
        // its name or in its stored initials, and the match is case-sensitive.
        searchDisposable = Flowable.just(histories == null ? new ArrayList<GidHistory>() : histories)
                .map(hs -> {
                    List<GidHistory> sub = new ArrayList<>();
                    for (GidHistory h : hs) {
                        if (TextUtils.isEmpty(keyword) || h.goodsName.contains(k) ||
                                (h.getNameFirstLetter() != null && h.getNameFirstLetter().contains(k))) {
                            sub.add(h);
                        }
                    }
                    return sub;
                })
                .zipWith(kindFlowable, (hs, kinds) -> {
                    Map<Long, MchKindItem> kindMap = new ArrayMap<>();
                    Map<MchKindItem, List<GidHistory>> historyMap = new ArrayMap<>();
                    List<MchKindItem> goodsKinds = new ArrayList<>();
                    List<GidHistory> othersHistories = null;

                    // The histories' gids are looked up as GoodsItem Mid values under this
                    // merchant, and the matches are mapped by Mid so each history can find its
                    // goods item.
                    List<Integer> mids = hs.stream().map(GidHistory::getGid).filter(Objects::nonNull).collect(Collectors.toList());
                    List<GoodsItem> goodsItems = DaoHelper.getInstance()
                            .findGoodsItems(activityId, GoodsItemDao.Properties.Mid.in(mids));

                    // gid --> goodsItem
                    Map<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                    for (GoodsItem gi : goodsItems) {
                        goodsItemMap.put(gi.getMid(), gi);
                    }
                    for (MchKindItem mk : kinds) {
                        kindMap.put(mk.mid, mk);
                    }

                    // A history goes under its goods item's main category when both exist. If the
                    // goods item or category is missing, it goes to othersHistories, which is
                    // appended after all groups with no header. Example: gids 1 and 2 in category
                    // 7 and gid 3 with no goods item give [kind 7, 1, 2, 3].
                    for (GidHistory h : hs) {
                        GoodsItem os = goodsItemMap.get(h.getGid());
                        MchKindItem kind = null;
                        if (os != null) {
                            kind = kindMap.get(os.mainKindMid);
                        }
                        if (kind != null) {
                            if (!goodsKinds.contains(kind)) {
                                goodsKinds.add(kind);
                            }
                            List<GidHistory> goodsHistories = historyMap.get(kind);
                            if (goodsHistories == null) {
                                goodsHistories = new ArrayList<>();
                                historyMap.put(kind, goodsHistories);
                            }
                            goodsHistories.add(h);
                        } else {
                            if (othersHistories == null) {
                                othersHistories = new ArrayList<>();
                            }
                            othersHistories.add(h);
                        }
                    }

                    // Categories are ordered by MchKindComparator, and the rows in each group and
                    // the ungrouped tail are ordered by CountComparator, which is built from the
                    // fetched goods items.
                    goodsKinds.sort(new MchKindItem.MchKindComparator());
                    List<Object> objects = new ArrayList<>();
                    for (MchKindItem kind : goodsKinds) {
                        List<GidHistory> subH = historyMap.get(kind);
                        if (subH != null) {
                            subH.sort(new GidHistory.CountComparator(goodsItems));
                        }
                        objects.add(kind);
                        if (subH != null) objects.addAll(subH);
                    }
                    if (othersHistories != null && othersHistories.size() > 0) {
                        othersHistories.sort(new GidHistory.CountComparator(goodsItems));
                        objects.addAll(othersHistories);
                    }
                    // The field is replaced inside the zip function before the subscriber reads
                    // it, so the strip and the list use the same category instances.
                    kindItems = goodsKinds;
                    return objects;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(objects -> {
                    if (skipCategory) {
                        dismissLoadingDialog();
                    }
                    // The list is replaced as a whole, then highlightKind with a null target marks
                    // the first category tab.
                    this.kindAdapter.refreshItem(objects);
                    kindAdapter.setLoadComplete(true);
                    highlightKind(kindItems, null);
                }, e -> {
                    if (skipCategory) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(this, e);
                });
        addDisposable(searchDisposable);
    }

    private Disposable searchDisposable;
}
