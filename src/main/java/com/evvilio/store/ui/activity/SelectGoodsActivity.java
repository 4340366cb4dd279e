/*
 * Lets a merchant pick goods to add to one client's quotation. It first syncs goods data, then
 * lists the main kinds of matching local goods on the left and the goods of the chosen kind as
 * checkable rows. Checks made in rows, in the select-all box and on the search page all land in
 * selectedGoodsMap, keyed by goods mid. That map survives kind switches and restores check marks
 * whenever a kind's goods are reloaded. Confirming checks a cap on the combined count, then either
 * saves the goods to the card here (selectionMode 0) or hands them to a checkout page
 * (selectionMode 1). Without a page parameter from start, the screen shows a null-parameter error
 * and builds nothing.
 */
package com.evvilio.store.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.model.pp.QuotationSearchGoodsPP;
import com.evvilio.zennedor.ui.activity.QuotationSearchGoodsActivity;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.ClientQuotationAddGoodsListCheckoutPP;
import com.evvilio.store.model.pp.SelectGoodsPP;

import app.order.print.ConsumptionKeyBuilder;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 商家版-客户报价-选择商品
 */

public class SelectGoodsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ValueCallback<GoodsItem> {
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    private AppCompatCheckBox selectAllCheckBox;
    private TextView selectedCountText;
    private List<MchKindItem> mchKindList;
    /**
     * Selected goods keyed by goods mid. An item is present only while it is checked, so size() is
     * the number shown and decides whether confirm is enabled. The search page's result replaces
     * this map as a whole.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoodsMap;
    private RecyclerView kindRecyclerView;
    private RecyclerView goodsRecyclerView;
    private View contentView;
    private TextView errorView, confirmButton;
    private MchKindAdapter8 kindAdapter = null;
    private MultiTypeAdapter goodsAdapter = null;
    /**
     * Kind whose goods are currently listed; stays null when no kind matched in selectKind.
     */
    private MchKindItem selectedKind;
    /**
     * Query for the current kind's goods. It is removed before a new kind query starts, so an
     * older, slower query cannot overwrite a newer list.
     */
    private Disposable kindSubscription;
    /**
     * Parameter passed through start. Its goodsIds or selectedNames identify goods already on the
     * quotation; those are excluded from every query and counted against the cap.
     */
    private SelectGoodsPP pageParam;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3004: 搜索商品页返回
        if (resultCode == RESULT_OK && requestCode == QuotationSearchGoodsActivity.REQUEST_CODE) {
            if (data == null) {
                return;
            }
            LocalIntent localIntent = new LocalIntent(data);
            // The search page returns the full selection, so it replaces the local map rather than
            // merging into it. Reloading the current kind then re-applies check marks from the new
            // map.
            selectedGoodsMap = (ArrayMap<Integer, GoodsItem>) localIntent.getLocalForClass(QuotationSearchGoodsActivity.class, "key_goods_item");
            if (selectedKind != null) {
                loadGoodsOfKind(selectedKind);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select-all only touches rows of the current kind. Each row is set and then added to or
        // removed from the map, so goods checked under other kinds stay selected.
        List<?> list = goodsAdapter.getItems();
        for (Object obj : list) {
            if (obj instanceof GoodsItem) {
                GoodsItem goodsItem = (GoodsItem) obj;
                goodsItem.setChecked(isChecked);
                updateSelection(goodsItem);
            }
        }
        goodsAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.refresh_failed_hint:
                refreshAll(false);
                break;
            case R.id.single_right_menu_text:
                List<GoodsItem> list = new ArrayList<>(selectedGoodsMap.values());
                // 限制已有与新选商品的总数
                int maxNumber = 500;
                // Existing goods are counted from selectedNames when it is set, otherwise from
                // goodsIds. For example, 480 existing plus 25 new gives 505, which is over 500, so
                // a toast is shown and nothing is sent.
                int currentNumber = 0;
                if (pageParam.selectedNames != null) {
                    currentNumber = pageParam.selectedNames.size();
                } else if (pageParam.goodsIds != null) {
                    currentNumber = pageParam.goodsIds.size();
                }
                if (currentNumber + list.size() > maxNumber) {
                    ToastUtils.show(getString(R.string.hint_max_quotation_submit, maxNumber));
                    return;
                }
                // Mode 0 writes to the card directly, mode 1 opens checkout with the list and
                // keyword, and any other mode does nothing.
                if (pageParam.selectionMode == 0) {
                    submitGoods(consumptionDetail, list, v);
                } else if (pageParam.selectionMode == 1){
                    ClientQuotationAddGoodsListCheckoutPP pp = new ClientQuotationAddGoodsListCheckoutPP(consumptionDetail, list, pageParam.keyword);
                    ClientQuotationAddGoodsListCheckoutActivity.start(this, pp);
                }
                break;
            case R.id.search_bar:
                QuotationSearchGoodsPP param = new QuotationSearchGoodsPP();
                // The search page starts from this page's selection and receives both exclusion
                // lists, so it also hides goods already on the quotation.
                param.goodsMap = selectedGoodsMap;
                param.forbiddenGidList = pageParam.goodsIds;
                param.forbiddenGoodsNameList = pageParam.selectedNames;
                QuotationSearchGoodsActivity.startWithPageParam(this, param);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageParam = (SelectGoodsPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        setContentView(R.layout.activity_select_goods);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.consumptionDetail;
        // The map must exist before initViews and loading start, because row callbacks and the
        // counter read it.
        selectedGoodsMap = new ArrayMap<>();
        initViews();
        initData();
        reloadData();
    }

    public static void start(Context context, SelectGoodsPP param) {
        LocalIntent intent = new LocalIntent(context, SelectGoodsActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    /**
     * Builds the goods stream for one kind; a normal kind is filtered by its main kind mid. The
     * uncategorized entry has a null mid and the uncategorized name, so it has no mid to filter
     * on. When excludedNames is non-empty, its goods are restricted to the ids from
     * ConsumptionKeyBuilder.listSortedGoodsIds. Otherwise it yields an empty list without querying
     * the database.
     */
    private Flowable<List<GoodsItem>> queryGoods(MchKindItem item) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        List<WhereCondition> conditions = buildQueryConditions(item, null);

        if (item.mid == null && item.name.equals(getString(R.string.hint_uncategorized))) {
            // 无分类
            if (pageParam.excludedNames != null && !pageParam.excludedNames.isEmpty()) {
                List<Integer> sortedGids = ConsumptionKeyBuilder.listSortedGoodsIds(activityBrief, mchId, pageParam.goodsIds, pageParam.excludedNames);
                conditions.add(GoodsItemDao.Properties.Mid.in(sortedGids));
                return DaoHelper.getInstance().fetchGoodsItems(mchId, null, conditions.toArray(new WhereCondition[]{}));
            } else {
                List<GoodsItem> emptyList = new ArrayList<>();
                return Flowable.just(emptyList);
            }
        }
        return DaoHelper.getInstance().fetchGoodsItems(mchId, null, conditions.toArray(new WhereCondition[]{}));
    }

    /**
     * With a null target the first kind is selected. Otherwise a kind is selected when its mid
     * equals the target's mid; a null-mid target matches by name only if it is the uncategorized
     * entry. All other kinds are unselected and the kind list is reset. The goods of the last
     * matching kind are then loaded, or an empty list is shown when none matched.
     */
    private void selectKind(List<MchKindItem> dataList, MchKindItem position) {
        // Cleared first so that a target with no match leaves no kind selected and no goods shown.
        selectedKind = null;

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                MchKindItem item = dataList.get(i);

                if (position == null && i == 0) {
                    item.selected = true;
                    selectedKind = item;
                } else if (position != null && ((item.mid != null && item.mid.equals(position.mid)) || (position.name.equals(item.name) && position.mid == null && position.name.equals(getString(R.string.hint_uncategorized))))) {
                    item.selected = true;
                    selectedKind = item;
                } else {
                    item.selected = false;
                }
            }
        }

        updateKindAdapter(dataList, true);

        if (selectedKind != null) {
            loadGoodsOfKind(selectedKind);
        } else {
            showGoods(new ArrayList<GoodsItem>());
        }
    }

    /**
     * Called by a goods row when its check changes. It keeps the map and the counter in step for
     * that one item.
     */
    @Override
    public void accept(GoodsItem goodsItem) {
        updateSelection(goodsItem);
        updateSelectedCount();
    }

    /**
     * Goods are keyed by mid, so checking the same mid again overwrites the entry instead of
     * adding a duplicate.
     */
    private void updateSelection(GoodsItem goodsItem) {
        Integer mid = goodsItem.mid;
        if (goodsItem.isChecked()) {
            selectedGoodsMap.put(mid, goodsItem);
        } else {
            selectedGoodsMap.remove(mid);
        }
    }

    private void updateSelectedCount() {
        selectedCountText.setText(String.valueOf(selectedGoodsMap.size()));
        confirmButton.setEnabled(selectedGoodsMap.size() > 0);
    }

    /**
     * clearOld replaces the adapter's data and redraws it; otherwise the list is appended. A null
     * list leaves the adapter unchanged.
     */
    private void updateKindAdapter(List<MchKindItem> list, boolean clearOld) {
        if (list != null) {
            if (clearOld) {
                kindAdapter.setData(list);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(list);
            }
        }
    }

    private void initData() {
    }

    private void reloadData() {
        refreshAll(true);
    }

    private void initRecyclerViews() {
        // kind
        kindRecyclerView = findViewById(R.id.mch_sub_kind_list);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // A kind click reruns selection over the current kind list, with the clicked item as the
        // target.
        kindAdapter.setOnItemClickListener(mchKindItem -> {
            selectKind(mchKindList, mchKindItem);
        });
        kindRecyclerView.setAdapter(kindAdapter);
        // goods
        goodsRecyclerView = findViewById(R.id.goods_list);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new MultiTypeAdapter();
        // Rows receive this activity as their ValueCallback, so each toggle reaches accept.
        goodsAdapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText(consumptionDetail.getUsername());
        contentView = findViewById(R.id.container);
        errorView = findViewById(R.id.refresh_failed_hint);
        confirmButton = findViewById(R.id.single_right_menu_text);
        selectedCountText = findViewById(R.id.count_text);
        selectAllCheckBox = findViewById(R.id.goods_checkbox_all);
        // In mode 1 confirming leads to checkout rather than saving, hence the "next" label.
        if (pageParam.selectionMode == 1) {
            confirmButton.setText(R.string.action_next);
        }
        initRecyclerViews();
    }

    /**
     * Waits for SyncHelper.syncByFlags to finish, then reads the MainKindMid of every matching
     * goods item and resolves those mids to kind items. The kinds are sorted, and in multiSelect
     * mode the order-goods kind is put first. On success the content is shown and the first kind
     * selected; on failure the content is hidden and the retry hint shown, which calls refreshAll
     * when clicked.
     */
    private void loadMchKinds() {
        showLoadingDialog();
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        List<WhereCondition> conditions = buildQueryConditions(null, null);
        // This local query is only built here. It runs when flatMap subscribes to it after the
        // sync emits, so it reads the data the sync wrote.
        Flowable<List<MchKindItem>> sqliteRequest = DaoHelper.getInstance().loadGoodsItemsByProperty(mchId, GoodsItemDao.Properties.MainKindMid, conditions.toArray(new WhereCondition[]{})).map(mGoodsItems -> {
            List<Long> mainKindIds = new ArrayList<>();
            for (GoodsItem goodsItem : mGoodsItems) {
                // Goods with no main kind contribute no kind id.
                if (goodsItem.getMainKindMid() != null) {
                    mainKindIds.add(goodsItem.getMainKindMid());
                }
            }
            return DaoHelper.getInstance().findMchKindItemsByMids(mainKindIds);
        }).map(mchMainKindItems -> {
            // 排序
            mchMainKindItems.sort(new MchKindItem.MchKindComparator());
            // 需要时在首位加入订单商品分类
            if (pageParam.multiSelect) {
                mchMainKindItems.add(0, MchKindItem.getOrderGoodsItem());
            }
            return mchMainKindItems;
        });

        addDisposable(SyncHelper.syncByFlags(aid, mchId, 6, null)
                .flatMap(result -> sqliteRequest)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(mchMainKindItems -> {
                    dismissLoadingDialog();
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    mchKindList = mchMainKindItems;
                    selectKind(mchKindList, null);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    dismissLoadingDialog();
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    private void loadGoodsOfKind(MchKindItem item) {
        removeDisposable(kindSubscription);
        kindSubscription = queryGoods(item)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(mGoodsItems -> {
                    // Rows read from the database carry no check state of their own. Each row
                    // copies the checked flag of the map entry with the same mid; rows not in the
                    // map keep their default.
                    for (GoodsItem goodsItem : mGoodsItems) {
                        GoodsItem cacheItem = selectedGoodsMap.get(goodsItem.mid);

                        if (cacheItem != null) {
                            goodsItem.setChecked(cacheItem.isChecked());
                        }
                    }
                    return mGoodsItems;
                })
                .subscribe(mGoodsItems -> {
                    showGoods(mGoodsItems);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(kindSubscription);
    }

    private void refreshAll(boolean silent) {
        fetchGoodsCount(silent);
    }

    /**
     * Shows a loading dialog and runs the goods sync; progress updates swap it for a progress
     * dialog on the UI thread. Kinds are loaded from the local database whatever the sync outcome.
     * A failed sync therefore only adds an error toast, and the page still lists the goods already
     * stored.
     */
    private void fetchGoodsCount(final boolean silent) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        // 30: 同步商品
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 30,
                progress -> self().runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showProgressDialog(progress);
                }),
                (isSuccess, throwable) -> {
                    // A null result is treated as a failure.
                    if (isSuccess == null || !isSuccess) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.svr_failed_fetch_goods_list), throwable);
                    }
                    dismissLoadingDialog();
                    loadMchKinds();
                });
    }

    private void showGoods(List<GoodsItem> list) {
        if (list != null) {
            // allSelected stays true only while every row is checked. For example, checked,
            // unchecked, checked ends as false. An empty list leaves it true, but the box is
            // hidden in that case.
            boolean allSelected = true;

            for (GoodsItem goodsItem : list) {
                if (allSelected && goodsItem.isChecked()) {
                    allSelected = true;
                } else {
                    allSelected = false;
                }
            }

            // The listener is detached while the state is set; otherwise setChecked would fire
            // onCheckedChanged and check or uncheck every row.
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(allSelected);
            selectAllCheckBox.setOnCheckedChangeListener(this);
            selectAllCheckBox.setVisibility(list.size() <= 0 ? View.GONE : View.VISIBLE);
            goodsAdapter.setItems(list);
            updateSelectedCount();
        }
    }

    /**
     * Shared filters for goods queries: an optional main kind mid, an optional sub kind mid,
     * visible goods only and general goods only. Goods already on the quotation are excluded by
     * mid when goodsIds is non-empty, otherwise by name.
     */
    private List<WhereCondition> buildQueryConditions(MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem) {
        DaoHelper.getInstance().getGoodsItemDao().queryBuilder();
        List<WhereCondition> conditions = new ArrayList<>();
        if (kindItem != null && kindItem.getMid() != null) {
            conditions.add(GoodsItemDao.Properties.MainKindMid.eq(kindItem.getMid()));
        }
        if (subKindItem != null && subKindItem.getMid() != null) {
            conditions.add(GoodsItemDao.Properties.SubKindMid.eq(subKindItem.getMid()));
        }
        conditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        conditions.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()));
        if (pageParam.goodsIds != null && !pageParam.goodsIds.isEmpty()) {
            conditions.add(GoodsItemDao.Properties.Mid.notIn(pageParam.goodsIds));
        } else if (pageParam.selectedNames != null && !pageParam.selectedNames.isEmpty()) { // 没有goodsIds的时候才使用
            conditions.add(GoodsItemDao.Properties.Name.notIn(pageParam.selectedNames));
        }
        return conditions;
    }

    /**
     * Sends each chosen goods item as an add operation, carrying its name and mid, to the card
     * update for the client's prize id. The button is disabled until the call ends. On success a
     * card sync is started and the page closes; on failure the button is re-enabled and an error
     * toast is shown.
     */
    private void submitGoods(final ConsumptionDetail consumptionDetail, List<GoodsItem> goods, final View v) {
        v.setEnabled(false);
        showWaitDialogWithTitle(getString(R.string.state_saving));
        CardUserParam param = new CardUserParam();
        List<CardGoods> data = new ArrayList<>();
        param.goods = data;
        if (goods != null) {
            for (GoodsItem baseItem : goods) {
                CardGoods cardGoods = new CardGoods();
                cardGoods.op_type = BranchItem.OP_TYPE_ADD;
                cardGoods.name = baseItem.getName();
                cardGoods.pgid = baseItem.getMid();
                data.add(cardGoods);
            }
        }
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(res -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.cmn_db_update_success);
                    String aid = activityBrief.getAid();
                    Long mchId = subShopInfo.mch_id;
                    // Starts a card sync tagged with the add-goods-success event id; its result is
                    // ignored.
                    new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncCard, new MSIParam(aid, mchId), EventId.MSG_ID_SAME_PRICE_CLIENT_GROUP_ADD_GOODS_SUCCESS).doSync(result -> {});
                    finish();
                }, throwable -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.svr_failed_modify_card), throwable);
                }));
    }
}
