/*
 * Lets the user pick goods by main kind and sub kind, attach billing entries to them, and return
 * the collected entries to the caller, either as one newline-joined text or as a parcelable list.
 * On create it reads the page parameters and runs a sync. It then loads kinds from the local DAO,
 * adds a common-used kind in front and an entire sub kind at the head of every kind, and
 * auto-selects the first of each, which loads the goods rows. billingByGoodsId is the shared store
 * of billed goods keyed by goods mid. refreshSummary flattens it into selectedBillings, which
 * drives the count view, the submit button, deletion and submission. The billing dialog, the
 * delete dialog and the search screen's result all write into that store.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.pp.BatchBillingInputDP;
import com.evvilio.zennedor.ui.adapter.BatchBillingAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.params.BatchBillingPP;
import com.evvilio.poultry.model.params.RequestGBTextPP;

import app.ui.dialog.BatchBillingDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.NumberFormatUtils;
import app.util.ToastUtils;
import app.common.listener.BillingDataAdapter;

import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Registered as the click listener for the add and submit views and handed to BatchBillingAdapter,
 * so every click reaches onClick, which dispatches by view id.
 */
public class RequestGBTextActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Read from the intent in onCreate. Its checked flag is forwarded to the row adapter, the
     * billing dialogs and the search screen. Its confirmed flag chooses text or list submission,
     * and its detail fills consumptionDetail.
     */
    private RequestGBTextPP pageParam;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    
    /**
     * May be null. When it is, the common-used query loads goods for an empty mid list and
     * submission skips saving common-used records.
     */
    private ConsumptionDetail consumptionDetail;
    
    private MchKindAdapter8 mainKindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    private TextView submitButton;
    private TextView billingCountView;
    private TextView summaryView;
    
    /**
     * Null until loadMainKinds delivers. selectMainKind accepts null and then clears the sub kinds
     * and goods rows.
     */
    private List<MchKindItem> mainKinds = null;
    /**
     * Set by showSubKinds. A sub-kind click is ignored while this is null.
     */
    private MchKindItem selectedMainKind;
    
    /**
     * Holds one BatchBillingItemX row per goods of the currently selected kind. It is rebuilt on
     * every kind load.
     */
    private ListDataAdapter billingAdapter = null;
    /**
     * Flat list of every billing entry, sorted by TimeComparator. refreshSummary rebuilds it after
     * each change, and it is null only between a reset and the following refreshSummary.
     */
    private List<BatchBillingItemX.BillingDataX> selectedBillings = null;
    /**
     * Keyed by goods mid and kept across kind switches, so entries made under one kind survive
     * when another kind's goods are shown and are reattached when that goods reappears.
     */
    private androidx.collection.ArrayMap<Integer, BatchBillingItemX> billingByGoodsId = new androidx.collection.ArrayMap<>();
    
    /**
     * Passed into BatchBillingInputDP so the billing dialog knows which page opened it.
     */
    private String getPageName() {
        return PageName.BatchBilling.name();
    }
    
    /**
     * True only when the list exists and has at least one entry. This gates the discard
     * confirmation on back.
     */
    private boolean hasSelectedBillings() {
        return selectedBillings != null && selectedBillings.size() > 0;
    }
    
    /**
     * Gathers the entries of every stored goods that has any, sorts them by time and publishes
     * them. For example, two goods holding 2 and 1 entries give a count of 3 and an enabled submit
     * button, while an empty map gives 0 and a disabled one. It touches the views, so it must run
     * after initViews.
     */
    private void refreshSummary() {
        ArrayList<BatchBillingItemX.BillingDataX> billingDataXList = new ArrayList<>();
        for (BatchBillingItemX item: billingByGoodsId.values()) {
            if (!item.isBillingListEmpty()) {
                billingDataXList.addAll(item.getBillingList());
            }
        }
        billingDataXList.sort(new BatchBillingItemX.BillingDataX.TimeComparator());
        selectedBillings = billingDataXList;
        billingCountView.setText(String.valueOf(selectedBillings.size()));
        submitButton.setEnabled(hasSelectedBillings());
    }
    
    private void initPlaceholder() {
    }
    
    /**
     * Clicking a main kind re-runs selectMainKind over the whole kind list, so the highlight moves
     * and the sub kinds and goods cascade from the clicked kind.
     */
    private void initMainKindList() {
        RecyclerView recyclerView = findViewById(R.id.rv_kind_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        
        mainKindAdapter = new MchKindAdapter8(this);
        mainKindAdapter.setOnItemClickListener(data -> {
            selectMainKind(mainKinds, data);
        });
        recyclerView.setAdapter(mainKindAdapter);
    }
    
    /**
     * A sub-kind click needs a selected main kind, because selectSubKind reads that kind's
     * sub_kind list.
     */
    private void initSubKindList() {
        RecyclerView recyclerView = findViewById(R.id.rv_kind_sub);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        
        subKindAdapter = new MchSubKindAdapter2(this);
        subKindAdapter.setOnItemClickListener(data -> {
            if (selectedMainKind == null) {
                return;
            }
            selectSubKind(selectedMainKind, data);
        });
        recyclerView.setAdapter(subKindAdapter);
    }
    
    /**
     * Rows are BatchBillingItemX only. Their clicks go to this::onClick, and the checked flag is
     * given to the row adapter.
     */
    private void initBillingRecycler() {
        RecyclerView recyclerView = findViewById(R.id.rv_billing_items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        
        billingAdapter = new ListDataAdapter();
        BatchBillingAdapter batchBillingAdapter = new BatchBillingAdapter(this::onClick, pageParam.checked);
        billingAdapter.register(BatchBillingItemX.class, batchBillingAdapter);
        recyclerView.setAdapter(billingAdapter);
    }
    
    /**
     * Records the owning main kind before showing its sub kinds, even when the list is empty or
     * the kind is null.
     */
    private void showSubKinds(MchKindItem selectedMainKind, List<MchKindItem.MchSubKindItem> subKinds) {
        this.selectedMainKind = selectedMainKind;
        subKindAdapter.setData(subKinds);
        subKindAdapter.notifyDataSetChanged();
    }
    
    /**
     * Returns the common-used query only for the common-used main kind. Any other kind gets a DAO
     * query filtered by main kind mid, by sub kind mid when it is non-null, and by visibility. A
     * sub kind without a mid, such as one matched by name only, therefore shows every visible
     * goods of the main kind.
     */
    private Flowable<List<GoodsItem>> queryGoods(MchKindItem mainKind, MchKindItem.MchSubKindItem subKind) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        // Builds the common-used goods by reading stored common-used records for this aid,
        // merchant and prize, collecting their gids in stored order without duplicates, and
        // loading the visible goods with those mids. With no consumption detail the mid list stays
        // empty.
        Flowable<List<GoodsItem>> query = ApiCompose.create(() -> {
            List<Integer> commons = new ArrayList<>();
            if (consumptionDetail != null) {
                List<CommonUsedGoodsItem> commonUsedGoodsItems = DaoHelper.getInstance().listCommonUsedGoods(aid, mchId,
                        CommonUsedGoodsItem.CommonType.Normal.getValue(),
                        consumptionDetail.getPrizeId(), 300);
                for (CommonUsedGoodsItem item: commonUsedGoodsItems) {
                    // List.contains keeps the first occurrence, so a gid seen twice such as 4, 9,
                    // 4 yields 4, 9.
                    if (!commons.contains(item.gid)) {
                        commons.add(item.gid);
                    }
                }
            }
            return DaoHelper.getInstance().findGoodsItemsByMids(commons
                    , new WhereCondition[]{GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
        });
        // The common-used item is recognised by MchKindItem itself, not by its mid.
        if (mainKind.isCommonUsedItem(this)) {
            return query;
        }
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(GoodsItemDao.Properties.MainKindMid.eq(mainKind.mid));
        if (subKind.mid != null) {
            conditions.add(GoodsItemDao.Properties.SubKindMid.eq(subKind.mid));
        }
        conditions.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        return DaoHelper.getInstance().fetchGoodsItems(mchId,
                Integer.valueOf(1), conditions.toArray(new WhereCondition[0]));
    }
    
    private void updateMainKinds(List<MchKindItem> mainKinds) {
        mainKindAdapter.setData(mainKinds);
        mainKindAdapter.notifyDataSetChanged();
    }
    
    /**
     * With a null selection the first kind is selected and all others are cleared. Otherwise a
     * kind matches by equal non-null mid, or by equal name when the selection has no mid and is
     * the common-used or default entry. The matched kind then cascades to its first sub kind. If
     * nothing matched, for example on a null or empty list, the sub kinds and goods rows are
     * cleared.
     */
    private void selectMainKind(List<MchKindItem> kinds, MchKindItem selectedItem) {
        MchKindItem selectedResult = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem kindItem = kinds.get(i);
                if (selectedItem == null && i == 0) {
                    selectedResult = kindItem;
                    selectedResult.selected = true;
                    continue;
                }
                if (selectedItem == null) {
                    kindItem.selected = false;
                    continue;
                }
                // The name fallback lets mid-less built-in entries match, since mid equality would
                // fail for them. For example, a selection named lc_common_used with a null mid
                // matches the list entry of that same name.
                if ((kindItem.mid != null && kindItem.mid.equals(selectedItem.mid))
                        || (selectedItem.name.equals(kindItem.name)
                        && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.lc_common_used)))
                        || (selectedItem.name.equals(kindItem.name)
                        && selectedItem.mid == null && selectedItem.name.equals(getString(R.string.lc_default_value)))) {
                    selectedResult = kindItem;
                    selectedResult.selected = true;
                    continue;
                }
                kindItem.selected = false;
            }
        }
        // The main list is redrawn before the cascade so its highlight updates even when no kind
        // matched.
        updateMainKinds(kinds);
        if (selectedResult != null) {
            // A null sub selection makes selectSubKind pick the first sub kind, which the loader
            // placed at index 0 as the entire item.
            selectSubKind(selectedResult, null);
        } else {
            showSubKinds(null, new ArrayList<>());
            updateBillingAdapter(new ArrayList<>());
        }
    }
    
    private void updateBillingAdapter(List<BatchBillingItemX> data) {
        billingAdapter.refreshItem(data);
    }
    
    /**
     * Follows the same rules as selectMainKind: a null selection picks index 0, otherwise matching
     * is by mid, or by name for the mid-less entire item. A found sub kind triggers the goods
     * load, and otherwise the rows are emptied.
     */
    private void selectSubKind(MchKindItem main, MchKindItem.MchSubKindItem selectedSubItem) {
        List<MchKindItem.MchSubKindItem> subKinds = main.sub_kind;
        MchKindItem.MchSubKindItem selectedResult = null;
        if (subKinds != null) {
            for (int i = 0; i < subKinds.size(); i++) {
                MchKindItem.MchSubKindItem kindItem = subKinds.get(i);
                if (selectedSubItem == null && i == 0) {
                    selectedResult = kindItem;
                    selectedResult.selected = true;
                    continue;
                }
                if (selectedSubItem == null) {
                    kindItem.selected = false;
                    continue;
                }
                if ((kindItem.mid != null && kindItem.mid.equals(selectedSubItem.mid))
                        || (selectedSubItem.name.equals(kindItem.name)
                        && selectedSubItem.mid == null && selectedSubItem.name.equals(getString(R.string.lc_entire)))) {
                    selectedResult = kindItem;
                    selectedResult.selected = true;
                    continue;
                }
                kindItem.selected = false;
            }
        }
        // Shown before loading goods, so the sub list updates while the goods query is still
        // running.
        showSubKinds(main, subKinds);
        if (selectedResult != null) {
            loadGoodsForKind(main, selectedResult);
        } else {
            updateBillingAdapter(new ArrayList<>());
        }
    }
    
    /**
     * Wraps each loaded goods in a new row. If the store already holds entries for that mid, the
     * entries move onto the new row, are pointed at the freshly loaded goods and the row replaces
     * the store entry. After this the store and the visible row are the same object, so later
     * edits on the row update the store too. A load error is shown as a toast and leaves the rows
     * unchanged.
     */
    private void loadGoodsForKind(MchKindItem mainKind, MchKindItem.MchSubKindItem subKind) {
        addDisposable(queryGoods(mainKind, subKind)
                .map(list -> {
                    List<BatchBillingItemX> result = new ArrayList<>();
                    for (GoodsItem goodsItem: list) {
                        BatchBillingItemX oldItem = billingByGoodsId.get(goodsItem.getMid());
                        BatchBillingItemX newItem = new BatchBillingItemX(goodsItem);
                        if (oldItem != null && !oldItem.isBillingListEmpty()) {
                            for (BatchBillingItemX.BillingDataX dataX: oldItem.getBillingList()) {
                                dataX.goodsItem = goodsItem;
                                newItem.addBillingData(dataX);
                            }
                            billingByGoodsId.put(goodsItem.getMid(), newItem);
                        }
                        result.add(newItem);
                    }
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<BatchBillingItemX>>) this::updateBillingAdapter
                        , (Consumer<Throwable>) e -> {
                            ToastUtils.showError(this, e);
                        }));
    }
    
    /**
     * Empties the entry lists of the stored rows, which are also the rows on screen, then empties
     * the store. It returns the kinds to their first entries and rebuilds the summary, giving a
     * count of 0 and a disabled submit button.
     */
    private void clearSelection() {
        for (BatchBillingItemX item: billingByGoodsId.values()) {
            if (!item.isBillingListEmpty()) {
                item.clear();
            }
        }
        billingByGoodsId.clear();
        selectedBillings = null;
        selectMainKind(mainKinds, null);
        refreshSummary();
    }
    
    /**
     * Shows the discard confirmation. The activity finishes only when the callback receives true.
     */
    private void confirmDiscard() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.lb_confirm_discard_billing_data));
        dialog.setResultCallback(isCancel -> {
            if (isCancel) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }
    
    @SuppressWarnings("unchecked")
    private void onBillingEdited(BatchBillingItemX.BillingDataX editedData) {
        if (editedData == null || editedData.goodsItem == null) {
            return;
        }
        BatchBillingItemX linked = null;
        // The raw double cast is needed because the adapter's data list is not typed. Only
        // BatchBillingItemX rows are registered with it.
        List<BatchBillingItemX> billingItemList = (List<BatchBillingItemX>) (List) billingAdapter.getData();
        for (BatchBillingItemX item: billingItemList) {
            if (editedData.goodsItem.getMid().equals(item.goodsItem.getMid())) {
                linked = item;
                break;
            }
        }
        if (linked != null) {
            int index = linked.indexOf(editedData);
            if (index >= 0) {
                linked.getBillingList().set(index, editedData);
            } else {
                linked.addBillingData(editedData);
            }
            billingByGoodsId.put(linked.goodsItem.getMid(), linked);
            billingAdapter.refreshItem(linked);
            refreshSummary();
        }
    }
    
    /**
     * Optionally shows a loading dialog and runs SyncHelper with the flag value 31 for this aid
     * and merchant. In the callback it hides the dialog and runs success. The error argument is
     * not checked, so success runs after a failed sync too and works from local data.
     */
    private void fetchThen(boolean showLoading, io.reactivex.functions.Action success) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId,
                31,
                null, (sync, e) -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    if (success != null) {
                        success.run();
                    }
                });
    }
    
    @SuppressWarnings("unchecked")
    private void loadMainKinds() {
        addDisposable(DaoHelper.getInstance().loadKindItemsByFlag(subShopInfo.mch_id,
                MchKindItem.KindType.Default.getValue(), true)
                .map(RequestGBTextActivity::prependCommonItem)
                .map(RequestGBTextActivity::prependEntireSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) data -> {
                    mainKinds = data;
                    selectMainKind(mainKinds, null);
                }
                        , (Consumer<Throwable>) e -> {
                            ToastUtils.showError(this, e);
                            Logger.error(tag, "kindQuery", e);
                        }));
    }
    
    @SuppressWarnings("unchecked")
    private void submitAsText(ConsumptionDetail detail, List<BatchBillingItemX.BillingDataX> data, View view) {
        showEmptyMessage(getString(R.string.lc_processing));
        view.setEnabled(false);
        addDisposable(ApiCompose
                .<String>create(() -> {
                    List<String> list = new ArrayList<>();
                    if (data != null) {
                        for (BatchBillingItemX.BillingDataX billingDataX: data) {
                            String name = billingDataX.getName();
                            // 进行拼接
                            String amountPart = billingDataX.pieceNumber != null
                                    && billingDataX.pieceNumber > 0
                                    ? billingDataX.pieceNumber
                                    + GoodsItem.WeightUnit.JIAN.getValue()
                                    : NumberFormatUtils
                                    .formatTwoDecimals(billingDataX.orderAmount.doubleValue())
                                            + billingDataX.orderAmountUnit;
                            String price = billingDataX.quotation != null
                                    ? NumberFormatUtils.formatTwoDecimals(billingDataX.quotation
                                    .doubleValue()) + "元"
                                    : "";
                            String note = billingDataX.note;
                            if (note == null) {
                                note = "";
                            }
                            String format = String.format("%s%s%s%s", name, amountPart, price, note);
                            list.add(format);
                        }
                    }
                    return String.join("\n", list);
                })
                .map(it -> {
                    // 更新常用项
                    if (detail != null) {
                        // Saves one common-used record per distinct goods, in the order of
                        // selectedBillings, each stamped with the current time plus its running
                        // index. For example, gids 5, 7, 5 give two records with times t and t+1,
                        // which keeps their order distinct.
                        int sequence = 0;
                        long timestamp = System.currentTimeMillis();
                        List<CommonUsedGoodsItem> commons = new ArrayList<>();
                        List<Integer> alreadyHasGid = new ArrayList<>();
                        // Iterates the field rather than the data parameter. The submit click
                        // passes that same field.
                        for (BatchBillingItemX.BillingDataX x: selectedBillings) {
                            Integer gid = x.goodsItem.getMid();
                            if (!alreadyHasGid.contains(gid)) {
                                CommonUsedGoodsItem item = new CommonUsedGoodsItem();
                                item.aid = activityBrief.getAid();
                                item.mchId = subShopInfo.mch_id;
                                
                                item.gid = x.goodsItem.getMid();
                                item.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                                item.pid = detail.getPrizeId();
                                item.time = sequence + timestamp;
                                
                                commons.add(item);
                                alreadyHasGid.add(gid);
                                sequence++;
                            }
                        }
                        DaoHelper.getInstance().saveCommonUsedGoodsItems(commons);
                    }
                    return it;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<String>) it -> {
                    // The selection is cleared before finishing, and the text is returned under
                    // key_request_text.
                    clearSelection();
                    dismissPauseDialog();
                    setResult(RESULT_OK, new Intent().putExtra("key_request_text", it));
                    finish();
                }, (Consumer<Throwable>) e -> {
                    // The button is enabled again so the user can retry. IllegalException and
                    // EmptyException show only their message, and other errors go through the
                    // tagged failure toast.
                    view.setEnabled(true);
                    dismissPauseDialog();
                    if (e instanceof IllegalException
                            || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                        return;
                    }
                    ToastUtils.showErrorWithTag(self(), getString(R.string.msg_request_text_failed), e);
                }));
    }
    
    @SuppressWarnings("unchecked")
    private void submitAsList(ConsumptionDetail detail, List<BatchBillingItemX.BillingDataX> data, View view) {
        showEmptyMessage(getString(R.string.lc_processing));
        view.setEnabled(false);
        addDisposable(ApiCompose
                .<ArrayList<BatchBillingItemX.BillingDataX>>create(() -> {
                    ArrayList<BatchBillingItemX.BillingDataX> list = new ArrayList<>();
                    if (data != null) {
                        list.addAll(data);
                    }
                    return list;
                })
                .map(it -> {
                    // 更新常用项
                    if (detail != null) {
                        int sequence = 0;
                        long timestamp = System.currentTimeMillis();
                        List<CommonUsedGoodsItem> commons = new ArrayList<>();
                        List<Integer> alreadyHasGid = new ArrayList<>();
                        for (BatchBillingItemX.BillingDataX x: selectedBillings) {
                            Integer gid = x.goodsItem.getMid();
                            if (!alreadyHasGid.contains(gid)) {
                                CommonUsedGoodsItem item = new CommonUsedGoodsItem();
                                item.aid = activityBrief.getAid();
                                item.mchId = subShopInfo.mch_id;
                                
                                item.gid = x.goodsItem.getMid();
                                item.type = CommonUsedGoodsItem.CommonType.Normal.getValue();
                                item.pid = detail.getPrizeId();
                                item.time = sequence + timestamp;
                                
                                commons.add(item);
                                alreadyHasGid.add(gid);
                                sequence++;
                            }
                        }
                        DaoHelper.getInstance().saveCommonUsedGoodsItems(commons);
                    }
                    return it;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<ArrayList<BatchBillingItemX.BillingDataX>>) it -> {
                    clearSelection();
                    dismissPauseDialog();
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("key_request_list", it));
                    finish();
                }, (Consumer<Throwable>) e -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    if (e instanceof IllegalException
                            || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                        return;
                    }
                    ToastUtils.showErrorWithTag(self(), getString(R.string.msg_request_text_failed), e);
                }));
    }
    
    private void showDeleteDialog(List<BatchBillingItemX.BillingDataX> data) {
        // Lists the given entries. Tapping one removes it from the dialog list and from its stored
        // row, drops the store entry once that row has no entries, redraws the row and rebuilds
        // the summary. A null store lookup still rebuilds the summary.
        SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.lb_delete_confirm));
        dialog.initAdapter(BatchBillingItemX.BillingDataX.class, new BillingDataAdapter(it -> {
            BatchBillingItemX.BillingDataX target = (BatchBillingItemX.BillingDataX) it.getTag();
            dialog.getAdapter().removeItem(target);
            // 找出其在主列表的item中，并移除
            BatchBillingItemX batchBillingItemX = billingByGoodsId.get(target.goodsItem.getMid());
            if (batchBillingItemX != null) {
                batchBillingItemX.removeBillingData(target);
                if (batchBillingItemX.isBillingListEmpty()) {
                    billingByGoodsId.remove(target.goodsItem.getMid());
                }
                billingAdapter.refreshItem(batchBillingItemX);
            }
            refreshSummary();
        }, 1), data);
        dialog.showInActivity(this);
    }
    
    /**
     * Opens this screen for a result, with the parameters under key_page_param. The caller gets
     * key_request_text or key_request_list back with RESULT_OK.
     */
    public static void start(BaseActivity context, RequestGBTextPP param, int requestCode) {
        Intent intent = new LocalIntent(context, RequestGBTextActivity.class);
        intent.putExtra("key_page_param", param);
        context.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Runs the same steps as clearSelection: empty the stored rows, empty the store, select the
     * first kinds and rebuild the summary. It is used after onNewIntent resyncs.
     */
    private void resetSelection() {
        for (BatchBillingItemX item: billingByGoodsId.values()) {
            if (!item.isBillingListEmpty()) {
                item.clear();
            }
        }
        billingByGoodsId.clear();
        selectedBillings = null;
        selectMainKind(mainKinds, null);
        refreshSummary();
    }
    
    /**
     * Binds the submit button and count view before any refreshSummary call, then sets debounced
     * clicks for add and submit and prepares the three lists.
     */
    private void initViews() {
        submitButton = findViewById(R.id.tv_submit);
        billingCountView = findViewById(R.id.tv_billing_count);
        
        setDebouncedClickById(R.id.tv_add_goods, this);
        setDebouncedClickById(R.id.tv_submit, this);
        
        initMainKindList();
        initSubKindList();
        initBillingRecycler();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_request_gb_text);
        
        Intent intent = new LocalIntent(getIntent());
        pageParam = intent.getParcelableExtra("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;
        
        initPlaceholder();
        initViews();
        
        // Starts the initial sync, and the kind load follows when it completes.
        reloadData();
    }
    
    /**
     * Inserts in place at index 0, so the DAO must hand over a mutable list.
     */
    static List prependCommonItem(List list) throws Exception {
        list.add(0, MchKindItem.getCommonUsedItem());
        return list;
    }
    
    @SuppressWarnings("unchecked")
    static List prependEntireSubKinds(List list) throws Exception {
        for (MchKindItem kind: (List<MchKindItem>) list) {
            List<MchKindItem.MchSubKindItem> subs = new ArrayList<>();
            subs.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            if (kind.sub_kind != null && !kind.sub_kind.isEmpty()) {
                kind.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subs.addAll(kind.sub_kind);
            }
            kind.sub_kind = subs;
        }
        return list;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fetchThen(true, this::resetSelection);
    }
    
    /**
     * The summary is shown first, with count 0 and submit disabled, before the sync and kind load.
     */
    protected void reloadData() {
        refreshSummary();
        fetchThen(true, this::loadMainKinds);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 79:
                    if (data == null) {
                        return;
                    }
                    List<BatchBillingItemX> list = (List<BatchBillingItemX>) new LocalIntent(data).getLocalForClass(RequestGBSearchActivity.class
                            , "key_billing_data_list");
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    // The store is replaced rather than merged. The add-goods click sends every
                    // stored row to the search screen, and its result is treated as the full
                    // selection.
                    billingByGoodsId.clear();
                    for (BatchBillingItemX item: list) {
                        billingByGoodsId.put(item.goodsItem.getMid(), item);
                    }
                    // 更新数据
                    List<BatchBillingItemX> billingItemList = (List<BatchBillingItemX>) (List) billingAdapter.getData();
                    for (int i = 0; i < billingItemList.size(); i++) {
                        BatchBillingItemX item = billingItemList.get(i);
                        BatchBillingItemX x = billingByGoodsId.get(item.goodsItem.getMid());
                        if (x != null) {
                            item.clear();
                            item.addBillingData(x.getBillingList());
                        }
                    }
                    billingAdapter.notifyDataChanged();
                    
                    refreshSummary();
                    break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        if (hasSelectedBillings()) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                if (hasSelectedBillings()) {
                    confirmDiscard();
                } else {
                    finish();
                }
                break;
            
            case R.id.tv_submit:
                // Only a true result submits. pageParam.confirmed selects text output, and
                // otherwise a parcelable list is returned.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.lb_confirm_submit_list_sth));
                dialog.setResultCallback(isCancel -> {
                    if (isCancel) {
                        if (pageParam.confirmed) {
                            submitAsText(consumptionDetail, selectedBillings, view);
                        } else {
                            submitAsList(consumptionDetail, selectedBillings, view);
                        }
                    }
                });
                dialog.showInActivity(this);
                break;
            
            case R.id.tv_add_goods:
                // Passes the consumption detail, every stored row and the checked flag to the
                // search screen. Its result comes back through onActivityResult.
                BatchBillingPP param = new BatchBillingPP();
                param.detail = consumptionDetail;
                param.items = new ArrayList<>(billingByGoodsId.values());
                param.checked = pageParam.checked;
                RequestGBSearchActivity.start(this, param);
                break;
            
            case R.id.tv_delete:
                showDeleteDialog(selectedBillings);
                break;
            
            case R.id.tag:
                // The tag holds an existing entry, so the dialog edits it. onBillingEdited then
                // finds it by index and replaces it.
                BatchBillingItemX.BillingDataX dataItem = (BatchBillingItemX.BillingDataX) view.getTag();
                BatchBillingDialog billingDialog = BatchBillingDialog.newInstance(new BatchBillingInputDP(getPageName(), dataItem, false, pageParam.checked));
                billingDialog.setResultCallback(this::onBillingEdited);
                billingDialog.showInActivity(this);
                break;
            
            case R.id.layout_main_order_record:
                // The tag holds a row. A new entry for its goods is built off the UI path, using
                // the prize and branch from the consumption detail, or nulls when there is none.
                // The billing dialog then opens, and onBillingEdited adds the entry to the row. A
                // failure hides the loading dialog and shows a toast.
                showLoadingDialog();
                // Captures the detail at click time for use inside the deferred builder.
                ConsumptionDetail finalConsumptionDetail = consumptionDetail;
                addDisposable(ApiCompose
                        .<BatchBillingItemX.BillingDataX>create(() -> {
                            BatchBillingItemX billingItemX = (BatchBillingItemX) view.getTag();
                            String prizeId = finalConsumptionDetail != null ? finalConsumptionDetail.getPrizeId() : null;
                            Long branchIdX = finalConsumptionDetail != null ? finalConsumptionDetail.getBranchIdX() : null;
                            GoodsItem goodsItem = billingItemX.goodsItem;
                            return BatchBillingItemX.BillingDataX.getEasyInstance(activityBrief, prizeId
                                    , branchIdX, goodsItem);
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<BatchBillingItemX.BillingDataX>) item -> {
                            dismissLoadingDialog();
                            BatchBillingDialog billingDialog0 = BatchBillingDialog.newInstance(new BatchBillingInputDP(getPageName(), item, false, pageParam.checked));
                            billingDialog0.setResultCallback(this::onBillingEdited);
                            billingDialog0.showInActivity(this);
                        }, (Consumer<Throwable>) e -> {
                            ToastUtils.showError(this, e);
                            dismissLoadingDialog();
                        }));
                break;
            
            default:
                break;
        }
    }
}
