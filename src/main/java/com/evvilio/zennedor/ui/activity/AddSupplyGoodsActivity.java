/*
 * Lets the user pick goods from a fixed set of goods ids, then adds them as supply goods to a
 * consumption record in one platform request. onCreate reads the record and the ids. loadGoods
 * then fetches those goods from the local database and hands them to filterGoods. filterGoods
 * applies the search text, builds kind tabs from the kinds the matches belong to, and calls
 * selectKind to show the first listed kind's goods. Ticks from the list, the select-all box and
 * kind switches all go through updateSelection into selectedGoods, keyed by goods mid. That map
 * outlives each re-filter and drives both the submit button and the request built by
 * buildRenameParam.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.ui.dialog.ConfirmDialog;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddSupplyGoodsActivity extends BaseActivity implements View.OnClickListener,
        AppCompatCheckBox.OnCheckedChangeListener, ValueCallback<GoodsItem> {


    public static final String KEY_FILTER_GID = "key_filter_gid";
    public static final String KEY_GOODS_ITEM = "key_goods_item";
    public static final String KEY_CONSUMPTION_DETAIL = "key_consumption_detail";
    private View headerView;
    private TextView titleText;
    private TextView submitButton;
    private AppCompatCheckBox selectAllBox;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private ConsumptionDetail consumptionDetail;
    private EditText searchBar;
    private RecyclerView goodsRecycler;
    private MchKindAdapter4 kindAdapter;
    private MultiTypeAdapter goodsAdapter;

    /**
     * Kinds currently shown as tabs. Each filterGoods run replaces it with only the kinds that
     * have matching goods, so it is null until the first run finishes.
     */
    private List<MchKindItem> kindItems;
    /**
     * Goods that passed the latest search, across all kinds. selectKind iterates it whenever a
     * kind is selected, and its first call comes right after this field is assigned.
     */
    private List<GoodsItem> allGoods;

    private MchKindItem selectedKind;
    /**
     * Checked goods keyed by goods mid. Its size alone decides whether submit is enabled, and it
     * keeps ticks across searches and kind switches.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoods;
    /**
     * Goods ids passed in by start; loadGoods loads only these.
     */
    private List<Integer> filterGids;
    /**
     * Subscription of the most recent filterGoods run, kept so the next run can hand it to
     * removeDisposable before starting.
     */
    private Disposable searchDisposable;
    /**
     * Unfiltered goods from loadGoods. Search events pass it to filterGoods, which does nothing
     * while it is still null.
     */
    private List<GoodsItem> goodsList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_supply_goods);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Record whose prize id rename sends; rename dereferences it, so submission needs a
        // non-null detail from start.
        consumptionDetail = (ConsumptionDetail) intent.getLocal(KEY_CONSUMPTION_DETAIL);
        filterGids = (List<Integer>) intent.getLocal(KEY_FILTER_GID);
        selectedGoods = new ArrayMap<>();
        initViews();
        initData();
        // The first load shows the loading dialog; later typed searches re-filter without it.
        loadGoods(true);
    }

    private void initRecyclers() {
        RecyclerView kindRecycler = findViewById(R.id.kindRecycler);
        LinearLayoutManager kindLayoutManager = new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        kindRecycler.setLayoutManager(kindLayoutManager);

        kindAdapter = new MchKindAdapter4(this);
        // Tapping a kind tab re-marks the tabs and swaps the goods list to that kind's goods.
        kindAdapter.setOnItemClickListener(kind -> {
            selectKind(kindItems, kind);
        });
        kindRecycler.setAdapter(kindAdapter);

        goodsRecycler = findViewById(R.id.goodsRecycler);
        LinearLayoutManager goodsLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        goodsRecycler.setLayoutManager(goodsLayoutManager);

        goodsAdapter = new MultiTypeAdapter();
        // GoodsCheckAdapter is given this activity, which implements ValueCallback<GoodsItem>
        // through accept.
        goodsAdapter.register(GoodsItem.class, new GoodsCheckAdapter(AddSupplyGoodsActivity.this));
        goodsRecycler.setAdapter(goodsAdapter);

    }

    private void initViews() {
        headerView = findViewById(R.id.common_header);
        titleText = findViewById(R.id.titleText);
        submitButton = findViewById(R.id.submitButton);
        selectAllBox = findViewById(R.id.selectAllBox);
        searchBar = findViewById(R.id.search_bar);

        // skipInitialValue keeps the starting text from firing a search, and the 300 ms debounce
        // runs one filter after typing pauses. This path and the keyboard search action both pass
        // showDialog false, so no loading dialog appears per keystroke.
        addDisposable(
        RxTextView.textChangeEvents(searchBar).skipInitialValue()
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                @Override
                public void onNext(TextViewTextChangeEvent changeEvent) {
                    String key = changeEvent.text().toString();
                    filterGoods(false, key, goodsList);
                }
            })
        );

        searchBar.setOnEditorActionListener(
                (v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        filterGoods(false, v.getText().toString(), goodsList);
                    }
                    // Returning true consumes every editor action, not only the search action.
                    return true;
                });


        initRecyclers();

    }

    /**
     * Shows a kind's goods and syncs the select-all box, which is ticked only when every item is
     * checked. For example, three items with one unchecked leave it unticked; an empty list leaves
     * it ticked but hidden.
     */
    private void updateSelectAll(List<GoodsItem> currentGoods) {
        if (currentGoods == null) return;

        boolean selectAll = true;

        for (GoodsItem goodsItem : currentGoods) {
            if (!selectAll || !goodsItem.isChecked()) {
                selectAll = false;
            }
        }

        // The listener is detached while the box is set in code; otherwise onCheckedChanged would
        // fire and overwrite every visible item's checked flag.
        selectAllBox.setOnCheckedChangeListener(null);
        selectAllBox.setChecked(selectAll);
        selectAllBox.setOnCheckedChangeListener(this);
        selectAllBox.setVisibility(currentGoods.size() > 0 ? View.VISIBLE : View.GONE);

        goodsAdapter.setItems(currentGoods);
        updateConfirmState();
    }

    /**
     * showDialog controls only the loading dialog. On error the error is shown and goodsList keeps
     * its previous value.
     */
    private void loadGoods(boolean showDialog) {
        if (showDialog)
            showLoadingDialog();

        addDisposable(
        DaoHelper.getInstance().loadGoodsItemsByKeys(filterGids)
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(goodsItems -> {
                goodsList = goodsItems;

                if (showDialog)
                    dismissLoadingDialog();

                if (goodsItems.isEmpty()) {
                    ToastUtils.showResource(R.string.error_filter_goods_is_empty);
                }
                // Re-applies whatever is already in the search bar, so text typed during loading
                // is honoured; filterGoods shows its own loading dialog here too.
                filterGoods(true, searchBar.getText().toString(), goodsList);

            }, throwable -> {
                ToastUtils.showError(AddSupplyGoodsActivity.this, throwable);

                if (showDialog)
                    dismissLoadingDialog();
            })
        );
    }

    /**
     * Launches this screen with cd and gids as local extras. gids limits which goods can be added,
     * and cd must be non-null for submission.
     */
    public static void start(BaseActivity parent,
    ConsumptionDetail cd, List<Integer> gids) {
        LocalIntent intent = new LocalIntent(parent, AddSupplyGoodsActivity.class);
        intent.putLocal(KEY_CONSUMPTION_DETAIL, cd);
        intent.putLocal(KEY_FILTER_GID, gids);
        parent.startActivity(intent);

    }

    private void initData() {

    }

    /**
     * Select-all toggle: applies the state only to goods currently in the adapter, meaning the
     * selected kind's goods, and records each in selectedGoods. Goods of other kinds keep their
     * state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (Object o : goodsAdapter.getItems()) {
            if (!(o instanceof GoodsItem)) continue;
            GoodsItem goodsItem = (GoodsItem) o;
            goodsItem.setChecked(isChecked);
            updateSelection(goodsItem);
        }
        goodsAdapter.notifyDataSetChanged();
        updateConfirmState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_layout:
                finish();
                break;

            case R.id.submitButton:
                String tag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                        getString(R.string.msg_confirm_add_supply_goods));
                // The request runs only after the user confirms; cancelling leaves the selection
                // untouched.
                confirmDialog.setResultCallback( (ConfirmDialog.ConfirmCallback) confirm -> {
                    if (confirm) {
                        rename(v);
                    }
                });
                confirmDialog.showInActivity(this);
                break;

        }
    }

    /**
     * A checked item is put under its mid, replacing any earlier entry for the same mid; an
     * unchecked one is removed.
     */
    private void updateSelection(GoodsItem goodsItem) {
        Integer gid = goodsItem.mid;
        if (goodsItem.isChecked()) {
            selectedGoods.put(gid, goodsItem);
            return;
        }
        selectedGoods.remove(gid);
    }

    /**
     * Records a goods item passed back through ValueCallback, then refreshes the submit button.
     */
    @Override
    public void accept(GoodsItem goodsItem) {
        updateSelection(goodsItem);
        updateConfirmState();
    }

    /**
     * Submit is enabled exactly when at least one goods item is selected.
     */
    private void updateConfirmState() {
        if (selectedGoods.size() > 0) {
            submitButton.setEnabled(true);
            return;
        }

        submitButton.setEnabled(false);
    }

    /**
     * Marks the tab to select and shows its goods. With item null, the first entry is chosen if
     * its mid is set; otherwise the entry whose mid equals item.mid is chosen. For kinds [A mid 5,
     * B mid 7] and item B, A is unmarked and B marked. When nothing is chosen, the list is emptied
     * and the select-all box hidden.
     */
    private void selectKind(List<MchKindItem> kindItems, MchKindItem item) {
        selectedKind = null;

        if (kindItems != null) {
            for (int i = 0; i < kindItems.size(); i++) {
                MchKindItem kindItem = kindItems.get(i);

                // without a requested kind, the first entry is selected
                if (kindItem.mid != null && item == null && i == 0) {
                    kindItem.selected = true;
                    selectedKind = kindItem;
                    continue;
                }

                if ((item != null) && kindItem.mid != null && kindItem.mid.equals(item.mid)) {
                    kindItem.selected = true;
                    selectedKind = kindItem;
                } else {
                    kindItem.selected = false;
                }
            }
        }

        refreshKindList(kindItems, true);

        if (selectedKind != null) {
            List<GoodsItem> filteredGoods = new ArrayList<>();
            for (GoodsItem goodsItem : allGoods) {
                if (!selectedKind.mid.equals(goodsItem.mainKindMid)) continue;

                // Copies the checked flag from the selectedGoods entry with the same mid, so ticks
                // carry over when kinds are switched or a new search runs.
                GoodsItem select = selectedGoods.get(goodsItem.mid);
                if (select != null)
                    goodsItem.setChecked(select.isChecked());

                filteredGoods.add(goodsItem);
            }
            // Goods within a kind are ordered by GoodsItem.CountComparator before display.
            Collections.sort(filteredGoods, new GoodsItem.CountComparator());
            updateSelectAll(filteredGoods);
            return;
        }

        updateSelectAll(new ArrayList<>());
    }

    /**
     * A null list leaves the tabs unchanged; otherwise the adapter gets the list and is fully
     * redrawn.
     */
    private void refreshKindList(List<MchKindItem> kindItems, boolean keepPosition) {
        if (kindItems == null) return;

        if (keepPosition) {
            kindAdapter.setData(kindItems);
            kindAdapter.notifyDataSetChanged();
            return;
        }

        kindAdapter.setData(kindItems);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * Filters goods by searchKeys and pairs the result with the shop's kinds. The matches become
     * allGoods, and the kinds reduced to those with matches become kindItems. selectKind(null)
     * then shows the first tab. A null goodsList, as before loadGoods succeeds, makes the call a
     * no-op.
     */
    private void filterGoods(boolean showDialog, String searchKeys, List<GoodsItem> goodsList) {
        if (goodsList == null) return;

        if (showDialog)
            showLoadingDialog();

        memberCard.getAid();
        Long mid = subShopInfo.mch_id;

        // Loads kinds of the default type for this shop, plus an extra entry with mid 0 labelled
        // as all goods and sn 1000. That entry survives the later step only if some goods' main
        // kind mid looks up key 0.
        Flowable<List<MchKindItem>> kindFlowable =
                DaoHelper.getInstance().loadKindItems(mid,
                        MchKindItem.KindType.Default.getValue(), false)
                .map(mchKindItems -> {
                    MchKindItem allTag = new MchKindItem(0L, getString(R.string.label_all_goods));
                    allTag.sn = 1000L;
                    mchKindItems.add(allTag);

                    return mchKindItems;
                })
                ;

        // The previous run's subscription goes to removeDisposable first, so only the newest
        // search stays tracked among the activity's disposables.
        removeDisposable(searchDisposable);

        searchDisposable =
        Flowable.just(goodsList)
            .map(goodsItems -> {

                List<GoodsItem> searchResult = new ArrayList<>();

                for (GoodsItem goodsItem : goodsItems) {
                    // Empty keys keep every goods item. Otherwise an item stays if the keys appear
                    // in its count text, name or name first letters; with keys "12", a count of
                    // 120 matches through "120".
                    if (!TextUtils.isEmpty(searchKeys)) {
                        if (!String.valueOf(goodsItem.getCountX()).contains(searchKeys)
                         && !goodsItem.name.contains(searchKeys)
                         && !goodsItem.nameFirstLetter.contains(searchKeys)){
                            continue;
                        }
                    }

                    searchResult.add(goodsItem);
                }
                return searchResult;
            })
            .zipWith(kindFlowable, (goodsItems, mchKindItems) -> {
                // keep only the kinds that still have matching goods
                ArrayMap<Long, MchKindItem> mchKindItemArrayMap = new ArrayMap<>();
                for (MchKindItem mchKindItem : mchKindItems) {
                    mchKindItemArrayMap.put(mchKindItem.mid, mchKindItem);
                }

                // Kinds are collected in the order goods first reference them, skipping repeats,
                // and are then sorted. For example, goods with main kinds 7, 5, 7 against kinds 5,
                // 7, 9 give tabs for 5 and 7, and kind 9 is dropped.
                List<MchKindItem> filteredKinds = new ArrayList<>();
                for (GoodsItem goodsItem : goodsItems) {
                    MchKindItem mchKindItem = mchKindItemArrayMap.get(goodsItem.mainKindMid);
                    if (mchKindItem == null) continue;

                    if (!filteredKinds.contains(mchKindItem))
                        filteredKinds.add(mchKindItem);

                }

                Collections.sort(filteredKinds, new MchKindItem.MchKindComparator());
                // kindItems is written here inside the stream, before the subscriber runs
                // selectKind, which reads it.
                kindItems = filteredKinds;
                return goodsItems;
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(result -> {
                allGoods = result;

                if (showDialog)
                    dismissLoadingDialog();

                // Passing null selects the first tab rather than restoring the previously selected
                // kind.
                selectKind(kindItems, null);

            }, throwable -> {
                if (showDialog)
                    dismissLoadingDialog();

                ToastUtils.showError(this, throwable);
            });

        addDisposable(searchDisposable);

    }

    /**
     * Builds one CardGoods per selected goods item, each marked as an add with the goods name, its
     * mid as pgid, and its unit. Order follows the ArrayMap's own key ordering, not the order in
     * which goods were ticked.
     */
    private CardUserParam buildRenameParam() {
        CardUserParam userParam = new CardUserParam();
        userParam.goods = new ArrayList<>();
        List<GoodsItem> goodsItems = new ArrayList<>(selectedGoods.values());
        for (int i = 0; i < goodsItems.size(); i++) {
            GoodsItem goodsItem = goodsItems.get(i);
            CardGoods cardGoods = new CardGoods();

            cardGoods.op_type = BranchItem.OP_TYPE_ADD;
            cardGoods.name = goodsItem.getName();
            cardGoods.pgid = goodsItem.getMid();
            cardGoods.unit = goodsItem.getUnit();

            userParam.goods.add(cardGoods);
        }
        return userParam;
    }

    private void rename(View submitView) {
        // The button stays disabled until the request ends either way, which blocks a second
        // submission meanwhile.
        submitView.setEnabled(false);
        showEmptyMessage(getString(R.string.msg_request_data));
        CardUserParam userParam = buildRenameParam();
        addDisposable(
            IApi.getPlatformService().cardRename(IApi.getSharedToken(),
                consumptionDetail.getPrizeId(), userParam)
            .compose(ApiCompose.handlePlatformCodeIgnoreData())
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe((Consumer<BasePlatformResponse>) response -> {
                submitView.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.showResource(R.string.msg_add_goods_complete);

                // After a successful add, starts a card sync for this member card and shop, tagged
                // with the add-supply-goods event id; its result is ignored.
                new MessageSyncInterface(
                    MessageSyncInterface.InterfaceType.SyncCard,
                    new MSIParam(memberCard.getAid(), subShopInfo.mch_id),
                    EventId.MSG_ID_ADD_SUPPLY_GOODS_SUCCESS
                ).doSync(Integer -> {});

                // Closes right after starting the sync, without waiting for it.
                finish();

            }, throwable -> {
                submitView.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.showErrorWithTag(this, getString(R.string.msg_add_goods_failure),
                        throwable);

            })
        );
    }

}
