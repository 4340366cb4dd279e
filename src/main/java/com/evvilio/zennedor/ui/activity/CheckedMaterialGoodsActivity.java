/*
 * Shows material kinds in one list and the goods of the selected kind in another, letting the user
 * check goods across kinds and return them. loadKinds syncs, reads kinds from the local database
 * and passes them to selectKind. selectKind marks one kind and loads its goods through
 * loadGoodsForKind into refreshGoodsState. checkedGoods, keyed by goods mid, outlives kind
 * switches and search round trips: row toggles, the select-all box and the search result all
 * update it, and each loaded goods list takes its checkmarks from it. In single-choice mode the
 * select-all box is hidden and checking one goods drops the others from the map.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckedMaterialGoodsActivity extends BaseActivity implements View.OnClickListener, ValueCallback<GoodsItem>, CompoundButton.OnCheckedChangeListener {
    private AppCompatCheckBox selectAllBox;
    private TextView countText;
    private TextView confirmButton;
    /**
     * Last kinds list loaded; selectKind walks it again when a kind row is clicked.
     */
    private List<MchKindItem> kinds;
    private RecyclerView kindRecycler;
    private MchKindAdapter8 kindAdapter = null;
    private RecyclerView goodsRecycler;
    private ListDataAdapter goodsAdapter = null;
    /**
     * Checked goods by mid across all kinds; replaced wholesale when the search screen returns.
     */
    private ArrayMap<Integer, GoodsItem> checkedGoods = new ArrayMap<>();
    /**
     * Read once in onCreate; switches on single-choice mode.
     */
    private boolean onlyOneChecked;
    private MchKindItem selectedKind;
    /**
     * The current goods query, kept so a newer kind selection can drop it before its results
     * arrive.
     */
    private Disposable disposable;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private View emptyView;
    private TextView retryView;

    private void updateCountView() {
        // The count covers checked goods of every kind, not just the ones shown.
        countText.setText(String.valueOf(checkedGoods.size()));

        confirmButton.setEnabled(checkedGoods.size() > 0);
    }

    private void initRecyclers() {
        kindRecycler = findViewById(R.id.kind_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        kindRecycler.setLayoutManager(layoutManager);
        kindAdapter = new MchKindAdapter8(this);
        // A click reruns selection over the whole kinds list with the clicked item.
        kindAdapter.setOnItemClickListener(item -> selectKind(kinds, item));
        kindRecycler.setAdapter(kindAdapter);


        goodsRecycler = findViewById(R.id.goods_list);
        LinearLayoutManager goodsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        goodsRecycler.setLayoutManager(goodsLayoutManager);

        goodsAdapter = new ListDataAdapter();
        GoodsCheckAdapter adapter = new GoodsCheckAdapter(this);
        goodsAdapter.replaceExistingItem(GoodsItem.class, adapter);
        goodsRecycler.setAdapter(goodsAdapter);

    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        retryView = findViewById(R.id.retry);
        confirmButton = findViewById(R.id.confirm);
        countText = findViewById(R.id.count_text);
        selectAllBox = findViewById(R.id.select_all);

        initRecyclers();
    }

    private void loadKinds() {
        showLoadingDialog();
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // The sync must finish before the kinds are read, hence flatMap; the dialog shown above is
        // closed by either handler.
        addDisposable(SyncHelper.syncPidConsumptionFlow(aid, mchId, 6, null)
                .flatMap(b -> DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Material.getValue(), true))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(kinds -> {
                    dismissLoadingDialog();
                    // On success the empty view is shown and retry hidden; on failure the reverse,
                    // and a click on the retry view reruns loadKinds.
                    emptyView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    this.kinds = kinds;
                    selectKind(this.kinds, null);
                }, error -> {
                    ToastUtils.showError(this, error);
                    dismissLoadingDialog();
                    emptyView.setVisibility(View.GONE);
                    retryView.setVisibility(View.VISIBLE);
                }));
    }

    private void refreshGoodsState(List<GoodsItem> result) {
        if (result != null) {
            // Select-all box is checked only when every goods item is checked
            boolean checked = true;
            for (GoodsItem item : result) {
                // Stays false after the first unchecked item; for an empty list it stays true, but
                // the box is then hidden.
                if (!checked || !item.isChecked()) {
                    checked = false;
                }
            }
            if (onlyOneChecked) {
                selectAllBox.setVisibility(View.GONE);
            } else {
                // The listener is removed while setting the box so that this does not fire
                // onCheckedChanged and toggle every row.
                selectAllBox.setOnCheckedChangeListener(null);
                selectAllBox.setChecked(checked);
                selectAllBox.setOnCheckedChangeListener(this);

                selectAllBox.setVisibility(result.size() > 0 ? View.VISIBLE : View.GONE);
            }

            goodsAdapter.refreshItem(result);
            updateCountView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The search screen returns a whole checked map, which replaces the current one;
            // reloading the selected kind then redraws its checkmarks and the count from it. If no
            // kind is selected, the count is not refreshed here.
            if (requestCode == QuotationSearchGoodsActivity.REQUEST_CODE) {
                if (data == null) {
                    return;
                }
                LocalIntent localIntent = new LocalIntent(data);
                ArrayMap<Integer, GoodsItem> result = (ArrayMap<Integer, GoodsItem>) localIntent
                        .getLocalForClass(QuotationSearchGoodsActivity.class, "key_goods_item");

                checkedGoods = result;
                if (selectedKind != null) {
                    loadGoodsForKind(selectedKind);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only rows in the current kind's list are toggled; checked goods from other kinds stay in
        // checkedGoods.
        List<Object> items = goodsAdapter.getItems();
        for (Object obj : items) {
            if (obj instanceof GoodsItem) {
                GoodsItem item = (GoodsItem) obj;
                item.setChecked(isChecked);
                syncGoodsChecked(item);
            }
        }
        goodsAdapter.notifyDataSetChanged();

        updateCountView();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back) {
            finish();
        } else if (vId == R.id.search_bar) {
            // The search screen gets the live map, and its result replaces it in onActivityResult.
            QuotationSearchGoodsActivity.start(this, checkedGoods, null);
        } else if (vId == R.id.confirm) {
            // Returned under the same key that start uses for the initial list, so a caller can
            // pass the result straight back in.
            ArrayList checkedResult = new ArrayList(checkedGoods.values());
            setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_checked_data_list", checkedResult));
            finish();
        } else if (vId == R.id.retry) {
            loadKinds();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_choice_goods);

        LocalIntent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Unboxed directly, so the caller must supply this flag; start always does.
        onlyOneChecked = (Boolean) intent.getLocal("key_only_permit_checked_one");
        List<GoodsItem> alreadyChecked = (List<GoodsItem>) intent.getLocal("key_checked_data_list");
        if (alreadyChecked != null && alreadyChecked.size() > 0) {
            // In single-choice mode only the first preset item is kept. The passed items
            // themselves are marked checked and stored in the map.
            if (onlyOneChecked) {
                GoodsItem item = alreadyChecked.get(0);
                item.checked = true;
                checkedGoods.put(item.getMid(), item);
            } else {
                for (GoodsItem item : alreadyChecked) {
                    item.checked = true;
                    checkedGoods.put(item.getMid(), item);
                }
            }
        }

        initViews();
        initExtras();

        loadKinds();
    }

    private void initExtras() {
    }

    private void loadGoodsForKind(MchKindItem kind) {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // Dropping the previous query keeps a slower, earlier kind's goods from overwriting the
        // newer list.
        removeDisposable(disposable);
        disposable = DaoHelper.getInstance()
                .loadGoodsItemsByTime(mchId, GoodsItem.AdModeType.MaterialGoods.getValue(), kind.mid)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(goods -> {
                    for (GoodsItem item : goods) {
                        // Checkmarks come from checkedGoods by mid: an item with mid 12 is checked
                        // only if entry 12 exists and is itself checked.
                        GoodsItem acItem = checkedGoods.get(item.mid);
                        boolean checked = acItem != null && acItem.isChecked();
                        item.checked = checked;
                    }

                    return goods;
                })
                .subscribe(this::refreshGoodsState, error -> ToastUtils.showError(this, error));
        addDisposable(disposable);
    }

    public static void start(Activity activity, boolean onlyOneChecked, List<GoodsItem> checkedResult) {
        LocalIntent intent = new LocalIntent(activity, CheckedMaterialGoodsActivity.class);
        intent.putLocal("key_only_permit_checked_one", onlyOneChecked);
        intent.putLocal("key_checked_data_list", checkedResult);
        // The result comes back with request code 4.
        activity.startActivityForResult(intent, 4);
    }

    private void selectKind(List<MchKindItem> types, MchKindItem selected) {
        // Cleared first so the branches below can tell whether index 0 already took the selection.
        selectedKind = null;
        if (types != null) {
            for (int idx = 0; idx < types.size(); idx++) {
                MchKindItem item = types.get(idx);

                // With no clicked kind, or with the all-goods kind clicked, index 0 is chosen if
                // it has a mid or is the all-goods entry. Otherwise, with no click, index 1 is
                // chosen if it has a mid, and a clicked kind with a mid is matched by mid.
                // Example: kinds [All (no mid), A (mid 3), B (mid 5)]: a click on B selects B, and
                // no click selects All.
                if ((item.mid != null || item.name.equals(getString(R.string.goods_all))) &&
                        (selected == null || selected.name.equals(getString(R.string.goods_all))) &&
                        idx == 0) {
                    item.selected = true;
                    selectedKind = item;
                } else {
                    if (item.mid != null && selectedKind == null && selected == null && idx == 1) {
                        item.selected = true;
                        selectedKind = item;
                    } else if (selected != null && item.mid != null && item.mid.equals(selected.mid)) {
                        item.selected = true;
                        selectedKind = item;
                    } else {
                        item.selected = false;
                    }
                }
            }
        }

        // The list is always replaced, so every kind row redraws its new selected flag.
        applyKinds(types, true);

        if (selectedKind != null) {
            loadGoodsForKind(selectedKind);
        } else {
            // With no selectable kind the goods list is emptied and the count refreshed.
            refreshGoodsState(new ArrayList<>());
        }
    }

    private void syncGoodsChecked(GoodsItem gs) {
        Integer mid = gs.mid;
        if (gs.isChecked()) {
            // Single-choice mode: any other checked entry is unchecked, removed from the map and
            // its row redrawn before the new one is stored.
            if (onlyOneChecked) {
                for (Map.Entry<Integer, GoodsItem> item : checkedGoods.entrySet()) {
                    GoodsItem itemInMap = item.getValue();
                    if (itemInMap.isChecked()) {
                        if (!itemInMap.getMid().equals(gs.getMid())) {
                            itemInMap.checked = false;
                            checkedGoods.remove(itemInMap.getMid());
                            goodsAdapter.refreshItem(itemInMap);
                        }
                    }
                }

                checkedGoods.put(mid, gs);
            } else {
                checkedGoods.put(mid, gs);
            }
        } else {
            // Removal is by mid, so unchecking works whichever object for that goods is stored.
            checkedGoods.remove(mid);
        }
    }

    /**
     * isRefresh true replaces the adapter's data and false appends; selectKind always passes true.
     */
    private void applyKinds(List<MchKindItem> kinds, boolean isRefresh) {
        if (kinds != null) {
            if (isRefresh) {
                kindAdapter.setData(kinds);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(kinds);
            }
        }
    }

    @Override
    public void accept(GoodsItem goodsItem) {
        // Reached through GoodsCheckAdapter, which is given this activity as its callback; the
        // select-all box is not updated here.
        syncGoodsChecked(goodsItem);

        updateCountView();
    }
}
