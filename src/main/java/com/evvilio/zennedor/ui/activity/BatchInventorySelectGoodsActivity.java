/*
 * Lets the user pick goods for a batch inventory checkout, category by category, keeping one
 * selection map across all categories. onCreate takes the InventoryCheckoutParam passed through
 * LocalIntent and uses its goodsMap, or a new map, as the shared selection. syncAndLoadKinds then
 * runs a sync, loads the default categories, and lets selectKind choose one; that drives loadGoods
 * to fetch the category's goods and merge the stored selection into them. Row toggles arrive
 * through accept and the select-all box through onCheckedChanged, and both update the map and the
 * summary. The checkout button passes the map on inside the checkout param, and results from the
 * search and checkout screens replace the map and reload the current category.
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InventoryCheckoutParam;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BatchInventorySelectGoodsActivity extends BaseActivity implements View.OnClickListener,
                                                                 ValueCallback<GoodsItem>,
                                                                 CompoundButton.OnCheckedChangeListener {

    /**
     * onActivityResult uses this key, together with the returning activity's class, to read back
     * the selection map that screen sent.
     */
    public static final String GOODS_ITEM_KEY     = "key_goods_item";
    public static final String CHECKOUT_PARAM_KEY = "key_checkout_param";

    private ActivityBrief memberCard;
    private SubShopInfo   subShopInfo;

    /// UI 控件
    private RecyclerView     kindRecycler, goodsRecycler;
    private MchKindAdapter8  kindAdapter     = null;
    private MultiTypeAdapter goodsAdapter    = null;
    private Disposable       loadDisposable;
    private View             contentLayout;
    private TextView         errorView;
    private TextView         checkoutButton;
    private TextView         selectedCountView;
    private AppCompatCheckBox selectAllCheckBox;

    private InventoryCheckoutParam checkoutParam;
    /**
     * Selected goods keyed by goods mid and shared by every category. A mid appears at most once,
     * so a later put for the same goods replaces the earlier entry. Its size is the count the
     * summary shows.
     */
    private ArrayMap<Integer, GoodsItem> selectedGoods;
    /**
     * Categories from the last successful load. Until then it is null, and a category click
     * selects nothing and shows an empty goods list.
     */
    private List<MchKindItem>            kindItems;
    /**
     * The category whose goods are on screen. It is reloaded after returning from the search or
     * checkout screen.
     */
    private MchKindItem                  selectedKind;

    /**
     * Passes the param through LocalIntent under CHECKOUT_PARAM_KEY. onCreate reads it back with
     * the same key and dereferences it, so it must not be null.
     */
    public static void start(BaseActivity activity, InventoryCheckoutParam checkoutParam) {
        LocalIntent localIntent = new LocalIntent(activity, BatchInventorySelectGoodsActivity.class);
        localIntent.putLocal(CHECKOUT_PARAM_KEY, checkoutParam);
        activity.startActivity(localIntent);
    }

    /**
     * Checkout is enabled only while at least one goods item is selected. For example, 0 selected
     * disables it, and 3 selected shows "3" and enables it.
     */
    private void updateSummary() {
        selectedCountView.setText(String.valueOf(selectedGoods.size()));
        checkoutButton.setEnabled(selectedGoods.size()>0);
    }

    private void initRecyclers() {
        kindRecycler = findViewById(R.id.goods_category_recycler_view);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // Clicks are resolved against kindItems, so before the categories load a click only clears
        // the goods list.
        kindAdapter.setOnItemClickListener(kindItem -> {
            selectKind(kindItems, kindItem);
        });
        kindRecycler.setAdapter(kindAdapter);

        goodsRecycler = findViewById(R.id.goods_recycler);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new MultiTypeAdapter();
        // Goods rows report check changes back through this activity's accept.
        goodsAdapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        goodsRecycler.setAdapter(goodsAdapter);
    }

    private void initViews() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        title.setText(R.string.select_common_goods);
        contentLayout = findViewById(R.id.content_layout);
        errorView = findViewById(R.id.error_tips);
        checkoutButton = findViewById(R.id.button_checkout);
        selectedCountView = findViewById(R.id.selected_goods_count_view);
        selectAllCheckBox = findViewById(R.id.select_all_check_box);
        initRecyclers();
    }

    private void initState() {

    }

    /**
     * The category list loads only after the sync emits, and the sync's emitted value is ignored.
     * A failure in either step hides the content and shows the error tips, whose click retries
     * this method.
     */
    private void syncAndLoadKinds() {
        showLoadingDialog();
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        addDisposable(SyncHelper.syncPidConsumptionFlow(aid, mchId, 6, null)
                .flatMap((flowable) -> {
                    return DaoHelper.getInstance().loadKindItems(mchId,
                            MchKindItem.KindType.Default.getValue(), true);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<MchKindItem> kindItemList) -> {
                    dismissLoadingDialog();
                    contentLayout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    kindItems = kindItemList;
                    // A null target makes selectKind pick the default category.
                    selectKind(kindItems, null);
                }, error -> {
                    ToastUtils.showError(this, error);
                    dismissLoadingDialog();
                    contentLayout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Each call disposes the pending load, so a slow reply for a previously chosen category cannot
     * overwrite the list of the current one.
     */
    private void loadGoods(MchKindItem kindItem) {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        removeDisposable(loadDisposable);
        // A category without a mid has no goods to query here, so it shows an empty list.
        if (kindItem.mid == null) {
            refreshGoods(new ArrayList<>());
            return;
        }
        loadDisposable = DaoHelper.getInstance().loadGoodsItemsByTime(mchId, 1, kindItem.mid.longValue())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(list -> {
                    // The loaded goods are separate objects from those in the selection map, so
                    // price, total quantity and checked state are copied over by mid. Goods not in
                    // the map get a null price and a zero total.
                    GoodsItem selectedItem;
                    for (GoodsItem item : list) {
                        selectedItem = selectedGoods.get(item.mid);
                        if(selectedItem != null) {
                            item.price = selectedItem.price;
                            item.numTotal = selectedItem.numTotal;
                            item.setChecked(selectedItem.isChecked());
                        } else {
                            item.price = null;
                            item.numTotal = 0L;
                        }
                    }
                    return list;
                })
                .subscribe((list) -> {
                    refreshGoods(list);
                }, (error) -> {
                    ToastUtils.showError(this, error);
                });
        addDisposable(loadDisposable);
    }

    /**
     * The select-all state stays checked only if every item is checked; for example, 3 items with
     * one unchecked leave it unchecked. An empty list leaves it checked, but the box is hidden.
     */
    private void refreshGoods(@Nullable List<GoodsItem> list) {
        if(list == null) {
            return;
        }
        boolean allChecked = true;
        for (GoodsItem item : list) {
            if(allChecked && item.isChecked()) {

            } else {
                allChecked = false;
                break;
            }
        }
        // The listener is detached while the state is set in code. Otherwise onCheckedChanged
        // would fire and push the computed state onto every row and into the selection map.
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(allChecked);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        selectAllCheckBox.setVisibility(list.size()>0 ? View.VISIBLE : View.GONE);

        goodsAdapter.setItems(list);
        updateSummary();
    }

    /**
     * Marks the category to show, then loads its goods. With no target, index 0 is chosen if it
     * has a mid or its name equals R.string.can_take_goods; otherwise index 1 is chosen if it has
     * a mid. A target with that name follows the same index 0 rule, and any other target is
     * matched by mid. Example with no target: [X (no mid, other name), Y (mid 5)] skips X and
     * chooses Y.
     */
    private void selectKind(List<MchKindItem> kindList, @Nullable MchKindItem targetKind) {
        selectedKind = null;
        if (kindList != null) {
            MchKindItem item;
            Long mid;
            for (int index = 0; index < kindList.size(); index++) {
                item = kindList.get(index);
                mid = item.mid;
                if ((mid != null || item.name.equals(getString(R.string.can_take_goods))) &&
                        (targetKind == null || targetKind.name.equals(getString(R.string.can_take_goods)))
                                && index == 0) {
                    /// 默认进入 可取货
                    item.selected = true;
                    selectedKind = item;
                } else if (mid != null && selectedKind == null && targetKind == null && index==1) {
                    item.selected = true;
                    selectedKind = item;
                } else if (targetKind != null && mid != null && mid.equals(targetKind.mid)) {
                    item.selected = true;
                    selectedKind = item;
                } else {
                    item.selected = false;
                }
            }
        }
        // The category list is redrawn with the new selected flags before the goods load.
        showKinds(kindList, true);

        // When no category was chosen, for example with an empty or null list, the goods list is
        // cleared and the summary is updated.
        if (selectedKind != null) {
            loadGoods(selectedKind);
        } else {
            refreshGoods(new ArrayList<>());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_inventory_select_goods);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        /// 分类
        checkoutParam = (InventoryCheckoutParam) intent.getLocal(CHECKOUT_PARAM_KEY);
        // The map is the same object as checkoutParam.goodsMap, so edits show through the param
        // until a returned result replaces the map.
        selectedGoods = checkoutParam.goodsMap;
        if(selectedGoods == null) {
            selectedGoods = new ArrayMap<>();
        }

        // Views are bound before loading starts because the load callbacks write to them.
        initViews();
        initState();
        syncAndLoadKinds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case org.angmarch.views.R.id.search_bar:
                CheckedSearchGoodsActivity.start(this, subShopInfo, selectedGoods, null);
                break;
            case R.id.button_checkout:
                // The map is written back because onActivityResult may have replaced it with a
                // different object.
                checkoutParam.goodsMap = selectedGoods;
                BatchInventoryCheckoutActivity.start(self(), checkoutParam);
                break;
            case R.id.return_button:
                finish();
                break;
            case R.id.error_tips:
                // Tapping the error tips retries the sync and the category load.
                syncAndLoadKinds();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is used. Both branches replace the whole selection map
        // with the returned one and reload the current category so its rows show the returned
        // state.
        if(resultCode == Activity.RESULT_OK) {
            LocalIntent localIntent;
            switch (requestCode) {
                case 3004:
                    if(data == null) {
                        return;
                    }
                    localIntent = new LocalIntent(data);
                    // The map is read with this class's key under the returning activity's class.
                    selectedGoods = (ArrayMap<Integer, GoodsItem>) localIntent.getLocalForClass(CheckedSearchGoodsActivity.class, GOODS_ITEM_KEY);
                    if(selectedKind != null) {
                        loadGoods(selectedKind);
                    }
                    break;
                case 3005:
                    if(data == null) {
                        return;
                    }
                    localIntent = new LocalIntent(data);
                    selectedGoods = (ArrayMap<Integer, GoodsItem>) localIntent.getLocalForClass(BatchInventoryCheckoutActivity.class, GOODS_ITEM_KEY);
                    if(selectedKind != null) {
                        loadGoods(selectedKind);
                    }
                    break;
            }
        }
    }

    /**
     * A checked item is stored, replacing any entry with the same mid, and an unchecked one is
     * removed. So goods passed through here stay in the map only while checked.
     */
    private void updateGoodsSelection(GoodsItem goodsItem) {
        Integer goodsMid = goodsItem.mid;
        if(goodsItem.isChecked()) {
            selectedGoods.put(goodsMid, goodsItem);
        } else {
            selectedGoods.remove(goodsMid);
        }
    }

    /**
     * Only the select-all box fires this. It applies the state to the goods of the current
     * category alone and leaves selections in other categories as they are.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object object;
        GoodsItem itemInfo;

        itemInfo = null;
        for (Object o : goodsAdapter.getItems()) {
            object = o;
            if(!(object instanceof GoodsItem)) {
                continue;
            }
            itemInfo = (GoodsItem) object;
            itemInfo.setChecked(isChecked);
            updateGoodsSelection(itemInfo);
        }
        // The whole list is rebound so every row's check box shows the new state.
        goodsAdapter.notifyDataSetChanged();
        updateSummary();
    }

    @Override
    public void accept(GoodsItem item) {
        updateGoodsSelection(item);
        updateSummary();
    }

    /**
     * With refresh set, the adapter data is replaced; otherwise the list is appended. A null list
     * leaves the adapter unchanged.
     */
    private void showKinds(List<MchKindItem> list, boolean refresh) {
        if(list!=null) {
            if(refresh) {
                kindAdapter.setData(list);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(list);
            }
        }
    }
}
