/*
 * Lets the user pick goods for a test, kind by kind, starting from the items already in the
 * checkout param. onCreate seeds the selection map from checkoutParam.dataList. loadKinds syncs
 * and loads the kinds, chooseKind picks the kind to show, loadGoodsForKind loads its goods with
 * selections marked, and showGoods updates the select-all box and the count. Row toggles and
 * select-all edit the same map. The search and batch-checkout screens return a replacement map,
 * after which the current kind is reloaded. Back returns the selected items as a list; confirm
 * hands the map to BatchPrTestCheckoutActivity.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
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
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.model.PrTestReportCheckoutParam;
import com.evvilio.zennedor.ui.adapter.PrParsedGoodsAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * to select goods for pr-test.
 */
public class PrTestSelectGoodsActivity extends BaseActivity implements
    View.OnClickListener, ValueCallback<PrParsedGoodsItem>, CompoundButton.OnCheckedChangeListener {

  public static final String KEY_CHECKOUT_PARAM = "key_checkout_param";
  /**
   * Result key whose value is an ArrayList copy of the selected items.
   */
  public static final String KEY_PR_CHECK_LIST = "key_pr_check_list";

  /**
   * Request code start() passes to startActivityForResult.
   */
  public static final int REQUEST_CODE_SELECT = 3004;

  private SubShopInfo subShopInfo;
  private ActivityBrief activityBrief;

  private View contentView;
  private TextView confirmButton, errorView, selectedCountText;
  private Disposable loadDisposable;

  private RecyclerView goodsRecyclerView, selectedRecyclerView;

  /**
   * Selections across all kinds, keyed by goods mid. Search and checkout results replace the whole
   * map.
   */
  private ArrayMap<Integer, PrParsedGoodsItem> selectedGoodsMap;
  private MultiTypeAdapter goodsAdapter = null;
  private MchKindAdapter8 kindAdapter = null;

  private PrTestReportCheckoutParam checkoutParam;
  private AppCompatCheckBox selectAllCheckBox;

  /**
   * Kind whose goods are shown, or null if none matched. onActivityResult reloads it so the
   * checkmarks follow a replaced map.
   */
  private MchKindItem selectedKind;
  /**
   * Last loaded kinds; kind clicks pass this list back to chooseKind.
   */
  private List<MchKindItem> mchKindList;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pr_split_goods_selection);
    LocalIntent intent = new LocalIntent(getIntent());
    activityBrief = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

    // checkoutParam must be present, since its dataList is read right away.
    checkoutParam = (PrTestReportCheckoutParam) intent.getLocal(KEY_CHECKOUT_PARAM);
    selectedGoodsMap = new ArrayMap<>();
    // Each preloaded item is marked selected so its row shows as checked and the count starts at
    // the number of items.
    if(checkoutParam.dataList != null) {
      for (PrParsedGoodsItem goodsItem : checkoutParam.dataList) {
        goodsItem.selected = true;
        selectedGoodsMap.put(goodsItem.goodsItem.mid, goodsItem);
      }
    }

    // Views must exist before loadKinds, because its callbacks bind kinds and goods into them.
    initViews();
    initExtras();
    loadKinds();
  }

  public static void start(BaseActivity activity,
      PrTestReportCheckoutParam checkoutParam){
    LocalIntent intent = new LocalIntent(activity, PrTestSelectGoodsActivity.class);
    intent.putLocal(KEY_CHECKOUT_PARAM, checkoutParam);
    activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
  }

  private void initViews(){
    TextView textView = findViewById(R.id.title);
    textView.setText(R.string.selectable_goods);

    contentView = findViewById(R.id.content_view);
    errorView = findViewById(R.id.error_view);
    confirmButton = findViewById(R.id.confirm_button);
    selectedCountText = findViewById(R.id.selected_count_text);
    selectAllCheckBox = findViewById(R.id.select_all_checkbox);

    initRecyclerViews();
  }

  /**
   * goodsRecyclerView shows the kind list through kindAdapter, and selectedRecyclerView shows the
   * chosen kind's goods.
   */
  private void initRecyclerViews(){
    goodsRecyclerView = findViewById(R.id.goods_recycler_view);
    goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false));
    kindAdapter = new MchKindAdapter8(this);
    // A click re-runs chooseKind with the clicked item as oldKind, and that item becomes the
    // selected kind.
    kindAdapter.setOnItemClickListener(item -> {
      chooseKind(mchKindList, item);
    });
    goodsRecyclerView.setAdapter(kindAdapter);

    selectedRecyclerView = findViewById(R.id.selected_recycler_view);
    selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false));
    goodsAdapter = new MultiTypeAdapter();
    goodsAdapter.register(PrParsedGoodsItem.class, new PrParsedGoodsAdapter(this));
    selectedRecyclerView.setAdapter(goodsAdapter);
  }

  private void initExtras(){
  }

  /**
   * With forced set, the adapter's data is replaced and refreshed; otherwise the kinds are
   * appended. chooseKind always passes true.
   */
  private void bindKinds(List<MchKindItem> mchKindItems, boolean forced){

    if (mchKindItems != null) {
      if(forced) {
        kindAdapter.setData(mchKindItems);
        kindAdapter.notifyDataSetChanged();
      } else {
        kindAdapter.addAll(mchKindItems);
      }
    }
  }

  /**
   * Counts the whole map, not only the visible rows; confirm stays disabled while nothing is
   * selected.
   */
  private void updateSelectionSummary() {
    selectedCountText.setText(String.valueOf(selectedGoodsMap.size()));
    confirmButton.setEnabled(selectedGoodsMap.size() > 0);
  }

  /**
   * Shows a loading dialog, syncs, then loads the shop's Default-type kinds. Success reveals the
   * content and picks the default kind. Failure shows the error view, which retries through
   * onClick.
   */
  private void loadKinds() {
    showLoadingDialog();
    String aid = activityBrief.getAid();
    Long shopId = subShopInfo.mch_id;
    // The sync's emitted value is ignored; the kind load starts only once the sync emits.
    addDisposable(SyncHelper.syncByFlags(aid, shopId, 6, null)
        .flatMap(integer ->
            DaoHelper.getInstance().loadKindItems(shopId, MchKindItem.KindType.Default.getValue(), true))
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(kinds -> {
          dismissLoadingDialog();
          contentView.setVisibility(View.VISIBLE);
          errorView.setVisibility(View.GONE);

          mchKindList = kinds;
          chooseKind(mchKindList, null);
        }, throwable -> {
          ToastUtils.showError(this, throwable);
          dismissLoadingDialog();
          contentView.setVisibility(View.GONE);
          errorView.setVisibility(View.VISIBLE);
        }));
  }

  /**
   * Loads goods whose main kind mid equals the kind's mid and marks those already in the map, as
   * searchGoods does.
   */
  private void loadGoodsForKind(MchKindItem kindItem) {
    Long mid = subShopInfo.mch_id;
    removeDisposable(loadDisposable);
    loadDisposable = DaoHelper.getInstance()
            .fetchGoodsItems(mid, 1, GoodsItemDao.Properties.MainKindMid.eq(kindItem.mid))
            .map(list -> {
              //mark selected
              List<PrParsedGoodsItem> results = new ArrayList<>();
              for (GoodsItem goodsItem : list) {
                // A hit copies the stored test values and checked state, so they survive a switch
                // between kinds.
                PrParsedGoodsItem selectedGoods = selectedGoodsMap.get(goodsItem.mid);
                PrParsedGoodsItem parsedItem = new PrParsedGoodsItem();
                parsedItem.goodsItem = goodsItem;
                if (selectedGoods != null) { //mark selected
                  parsedItem.absorbance = selectedGoods.absorbance;
                  parsedItem.inhibitionRate = selectedGoods.inhibitionRate;
                  parsedItem.selected = selectedGoods.selected;
                }
                results.add(parsedItem);
              }
              return results;
            })
            .subscribe(this::showGoods, throwable -> {
          ToastUtils.showError(this, throwable);
        });
    addDisposable(loadDisposable);
  }

  /**
   * Both handled results replace the selection map and then reload the current kind so the rows
   * match it. Null data leaves the map as it is.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case PrTestSearchGoodsActivity.REQUEST_CODE_SEARCH:
          if (data == null) {
            return;
          }
          selectedGoodsMap = (ArrayMap<Integer, PrParsedGoodsItem>) new LocalIntent(data)
              .getLocalForClass(PrTestSearchGoodsActivity.class, PrTestSearchGoodsActivity.KEY_GOODS_ITEM);
          if (selectedKind != null) {
            loadGoodsForKind(selectedKind);
          }
          break;
        // Result from the batch checkout screen, read under that screen's "key_goods_item" key.
        case 3005:
          if (data == null) {
            return;
          }
          selectedGoodsMap = (ArrayMap<Integer, PrParsedGoodsItem>) new LocalIntent(data)
              .getLocalForClass(BatchPrTestCheckoutActivity.class, "key_goods_item");
          if (selectedKind != null) {
            loadGoodsForKind(selectedKind);
          }
          break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Returns a copy of the map's values as an ArrayList, so the caller gets a list, not the map.
    setResult(Activity.RESULT_OK,
        new LocalIntent().putLocalForActivity(this, KEY_PR_CHECK_LIST,
            new ArrayList<>(selectedGoodsMap.values())));
    super.onBackPressed();
  }

  /**
   * Select-all applies only to the rows of the shown kind. Each row updates the map, then all rows
   * and the count refresh once.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    for (Object object : goodsAdapter.getItems()) {
      if (object instanceof PrParsedGoodsItem) {
        PrParsedGoodsItem goodsItem = (PrParsedGoodsItem) object;
        goodsItem.setSelected(isChecked);
        updateGoodsSelection(goodsItem);
      }
    }
    goodsAdapter.notifyDataSetChanged();
    updateSelectionSummary();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_image_view:
        setResult(Activity.RESULT_OK,
            new LocalIntent().putLocalForActivity(this, KEY_PR_CHECK_LIST,
                new ArrayList<>(selectedGoodsMap.values())));
        finish();
        break;
      case R.id.confirm_button:
        // The map goes into the checkout param so the checkout screen works on the current
        // selection.
        checkoutParam.goodsMap = selectedGoodsMap;
        BatchPrTestCheckoutActivity.start(self(), checkoutParam);
        break;
      // The error view acts as a retry for loading kinds.
      case R.id.error_view:
        loadKinds();
        break;
      case R.id.search_bar:
        PrTestSearchGoodsActivity.start(this, selectedGoodsMap);
        break;
    }
  }

  private void updateGoodsSelection(PrParsedGoodsItem goodsItem) {
    Integer mid = goodsItem.goodsItem.mid;
    if (goodsItem.isSelected()) {
      selectedGoodsMap.put(mid, goodsItem);
    } else {
      selectedGoodsMap.remove(mid);
    }
  }

  /**
   * checkAll stays true only if every row is selected; with three rows and the second unselected,
   * it ends false. An empty list leaves checkAll true, but the box is then hidden.
   */
  private void showGoods(List<PrParsedGoodsItem> goodsItems){
    if (goodsItems != null) {
      boolean checkAll = true;
      for (PrParsedGoodsItem goodsItem : goodsItems) {
        if (checkAll) {
          if (!goodsItem.isSelected()) {
            checkAll = false;
          }
        }
      }
      // The listener is detached while setting the state; otherwise setChecked would call
      // onCheckedChanged and select or clear every row.
      selectAllCheckBox.setOnCheckedChangeListener(null);
      selectAllCheckBox.setChecked(checkAll);
      selectAllCheckBox.setOnCheckedChangeListener(this);

      selectAllCheckBox.setVisibility(goodsItems.size() > 0 ? View.VISIBLE : View.GONE);
      goodsAdapter.setItems(goodsItems);
      updateSelectionSummary();
    }
  }

  private void chooseKind(List<MchKindItem> mchKindItems, MchKindItem oldKind) {
    // Reset first, so a kind chosen on an earlier pass is never reloaded by mistake.
    selectedKind = null;
    if (mchKindItems != null) {
      for (int i = 0; i < mchKindItems.size(); i++) {
        MchKindItem kindItem = mchKindItems.get(i);
        // Index 0 is chosen when it has a mid or is named kind_all, and either there is no oldKind
        // or oldKind is the kind_all entry.
        if (!((kindItem.mid == null && !kindItem.name.equals(getString(R.string.kind_all)))
            || (oldKind != null && !oldKind.name.equals(getString(R.string.kind_all)))
            || i != 0)) {
          kindItem.selected = true;
          selectedKind = kindItem;
        } else if (kindItem.mid != null && selectedKind == null
            && oldKind == null && i == 1) {
          // On first load (oldKind null), if index 0 was not chosen, index 1 is chosen when it has
          // a mid. Example: [nameless placeholder, Fruit] selects Fruit.
          kindItem.selected = true;
          selectedKind = kindItem;
        } else if (oldKind == null
            || kindItem.mid == null
            || !kindItem.mid.equals(oldKind.mid)) {
          // Any entry whose mid does not match oldKind's mid is cleared, and so is every such
          // entry when there is no oldKind.
          kindItem.selected = false;
        } else {
          // The entry with the same mid as the clicked kind becomes selected.
          kindItem.selected = true;
          selectedKind = kindItem;
        }
      }
    }
    // Rebinding the whole list refreshes the selected flags in the kind list.
    bindKinds(mchKindItems, true);
    // If no kind matched, an empty goods list is shown, which hides select-all and refreshes the
    // count.
    if (selectedKind != null) {
      loadGoodsForKind(selectedKind);
    } else {
      showGoods(new ArrayList<PrParsedGoodsItem>());
    }
  }

  /**
   * A single row toggle updates the map and then the count and confirm button.
   */
  @Override public void accept(PrParsedGoodsItem goodsItem) {
    updateGoodsSelection(goodsItem);
    updateSelectionSummary();
  }
}
