/*
 * Loads the stock recorded for a warehouse card, lets the user filter it by kind, sub-kind and
 * keyword, mark entries, and submit them as a store settlement. onCreate reads the page parameter,
 * builds the views, and hands reloadAll to LocalTodo.loadAndCheckout. loadStock syncs, joins
 * inventory entries with their goods, and then feeds loadKinds and filterStock, which fill the
 * kind bars, the list and the totals. stockItems, selectedItems, selectedKind and selectedSubKind
 * are shared by the filter, summary and submit paths. Submitting syncs again and compares every
 * loaded entry with a freshly built inventory map; any difference stops the submit and
 * applyRemoteStock merges the new values.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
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

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsInventoryStockItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.TextPair;
import com.evvilio.zennedor.model.pp.GoodsInventoryCheckoutPP;
import com.evvilio.zennedor.ui.adapter.IndexedTextPairAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter7;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.common.model.enums.InventoryMethod;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.IllegalUIException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;

import app.main.core.order.InventoryStockHelper;
import app.order.print.SortOrderUtil;
import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import stock.ui.InventoryStockDelegate;
import app.common.ComposeResult;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class GoodsNameInventoryCheckoutXActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Unit string from UnitUtils.getBriefUnit, set in onCreate. filterStock uses it both to round
   * the number total and as that total's suffix.
   */
  private String KEY_ORDER_RECORD;

  private ActivityBrief activityBrief;
  private SubShopInfo subShopInfo;
  private TextView itemNotes;
  private View sortTabContainer;
  private TextView countView;
  private TextView noteView;
  private EditText sortType;
  private TextView searchButton;
  private TextView purchaseMap;
  /**
   * Page parameter passed in by start(). It supplies the inventory method, warehouseCardInfo and
   * an optional goodsNameList. When it is null, onCreate stops early and no view is set up.
   */
  private GoodsInventoryCheckoutPP checkoutParam;
  private ListDataAdapter goodsAdapter;
  private MchKindItem selectedKind;
  private MchKindItem.MchSubKindItem selectedSubKind;
  private ListDataAdapter colorLabels;
  private ListDataAdapter customerNameView;
  private InventoryStockDelegate colorAdapter;
  /**
   * Full, unfiltered result of the last successful loadStock, already sorted. filterStock derives
   * the shown list from it. It stays null until the first load succeeds.
   */
  private List<GoodsInventoryStockItem> stockItems;

  /**
   * Selected entries keyed by gid, so each goods id appears at most once and putting it again
   * replaces the earlier entry.
   */
  private androidx.collection.ArrayMap<Integer, GoodsInventoryStockItem> selectedItems = new androidx.collection.ArrayMap<>();

  /**
   * The submit button is enabled under the All method when any stock is loaded, and under Partial
   * when anything is selected. Any other method value leaves it disabled.
   */
  private void updateSummary() {
    itemNotes.setText(String.valueOf(selectedItems.size()));
    boolean noteEnabled = false;
    if (InventoryMethod.All.getValue().equals(checkoutParam.getInventoryMethod())) {
      if (stockItems != null && stockItems.size() > 0) {
        noteEnabled = true;
      }
    } else if (InventoryMethod.Partial.getValue().equals(checkoutParam.getInventoryMethod())) {
      if (!selectedItems.isEmpty()) {
        noteEnabled = true;
      }
    }
    noteView.setEnabled(noteEnabled);
  }

  /**
   * Horizontal kind bar. The clicked item comes from the view tag, and selectKind returns false
   * for an already selected kind, so clicking it again does not refilter.
   */
  private void setupKindList() {
    RecyclerView mKindsRv = findViewById(R.id.rv_kinds);
    mKindsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    mKindsRv.addItemDecoration(
        new SpaceItemDecoration(DensityUtils.dipToPx(this, 10.0F), 0, 0, 0));
    colorLabels = new ListDataAdapter();
    colorLabels.register(MchKindItem.class, new MchKindAdapter7((view) -> {
      MchKindItem item = (MchKindItem) view.getTag();
      // Refilters with whatever keyword is currently in the search box, so a kind switch keeps the
      // text filter.
      if (selectKind(item)) {
        String keyWord = sortType.getText().toString();
        filterStock(keyWord);
      }
    }));
    mKindsRv.setAdapter(colorLabels);
  }

  private void setupStockList() {
    RecyclerView stockRecycler = findViewById(R.id.rv_entries);
    stockRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    goodsAdapter = new ListDataAdapter();
    // Each tap re-evaluates the entry's selection from its entered inventory values, then
    // refreshes the count and the button state.
    colorAdapter = new InventoryStockDelegate<>((GoodsInventoryStockItem entryItem) -> {
      toggleSelection(entryItem);
      updateSummary();
    });
    goodsAdapter.register(GoodsInventoryStockItem.class, colorAdapter);
    stockRecycler.setAdapter(goodsAdapter);
  }

  /**
   * Horizontal sub-kind bar. selectSubKind resolves the click against the sub_kind list of
   * selectedKind, so this bar always shows the current kind's sub-kinds.
   */
  private void setupSubKindList() {
    RecyclerView mSubKindsRv = findViewById(R.id.rv_customers);
    mSubKindsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    mSubKindsRv.addItemDecoration(
        new SpaceItemDecoration(DensityUtils.dipToPx(this, 10.0F), 0, 0, 0));
    customerNameView = new ListDataAdapter();
    customerNameView.register(MchKindItem.MchSubKindItem.class, new MchSubKindDelegate((view) -> {
      MchKindItem.MchSubKindItem subKindItem = (MchKindItem.MchSubKindItem) view.getTag();
      if (selectSubKind(subKindItem)) {
        String keyWord = sortType.getText().toString();
        filterStock(keyWord);
      }
    }));
    mSubKindsRv.setAdapter(customerNameView);
  }

  private void initViews() {

    TextView userNameText = findViewById(R.id.title);
    // Reads warehouseCardInfo, which is why onCreate must set checkoutParam before calling
    // initViews.
    userNameText.setText(checkoutParam.warehouseCardInfo.getUsername());

    sortTabContainer = findViewById(R.id.filter_bar);

    countView = findViewById(R.id.tv_count);

    noteView = findViewById(R.id.tv_note);

    sortType = findViewById(R.id.search_bar);

    searchButton = findViewById(R.id.tv_search_button);

    purchaseMap = findViewById(R.id.tv_purchase_map);

    itemNotes = findViewById(R.id.tv_notes);

    // skipInitialValue stops the empty starting text from filtering before stock exists, and the
    // 300 ms debounce waits for typing to pause.
    addDisposable(RxTextView.textChangeEvents(sortType).skipInitialValue().debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
          @Override
          public void onNext(TextViewTextChangeEvent textChangeEvent) {
              // A keyword search covers every kind: a specific kind is switched back to the "all"
              // kind first. That also resets the sub-kind through updateKindSelection.
              if (selectedKind != null && !selectedKind.isAll()) {
                  selectAllKind();
              }
              String keyWord = textChangeEvent.text().toString();
              filterStock(keyWord);
          }
        }));

    // The IME search action runs the same steps at once, without the debounce. Returning true
    // consumes every editor action, not only search.
    sortType.setOnEditorActionListener(((v, actionId, event) -> {

      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          if (selectedKind != null && !selectedKind.isAll()) {
              selectAllKind();
          }
          filterStock(v.getText().toString());
      }

      return true;
    }));

    // Stays disabled until loadStock's kind callback enables it, so typing cannot filter before
    // stockItems is filled.
    sortType.setEnabled(false);

    setupStockList();

    setupKindList();

    setupSubKindList();

  }

  /**
   * Picks the first kind in the bar whose isAll is true. Nothing happens when the bar has no items
   * or no such kind, and selectKind ignores it if it is already selected.
   */
  private void selectAllKind() {
    List<Object> kindList = colorLabels.getItems();
    MchKindItem allKind = null;
    if (kindList != null) {
      for (Object rawKind : kindList) {
        MchKindItem kind = (MchKindItem) rawKind;
        if (kind.isAll()) {
          allKind = kind;
          break;
        }
      }
    }
    if (allKind != null) {
      this.selectKind(allKind);
    }
  }

  /**
   * Sync first, then build the inventory map, then resolve goods and kinds, then sort. The loading
   * dialog is swapped for a progress dialog whenever the sync reports progress. On failure the
   * filter bar is hidden and tv_count is shown; onClick maps tv_count back to loadStock as a
   * retry.
   */
  private void loadStock() {
    String aid = this.activityBrief.getAid();
    Long direct_mch_id = this.subShopInfo.mch_id;
    showLoadingDialog();
    addDisposable(SyncHelper.syncByFlags(aid, direct_mch_id, 31, (finished) ->
        runOnUiThread(() -> {
          dismissLoadingDialog();
          showProgressDialog(finished);
        }
    )).map(ignore -> InventoryStockHelper.buildGoodsInventoryMap(activityBrief, direct_mch_id, checkoutParam.warehouseCardInfo)).map(map -> new ArrayList<>(map.values())).flatMap(entryList -> {
      // Collects each gid once, so the goods lookup receives a list without duplicates.
      List<Integer> goodsMids = new ArrayList<>();
      for (GoodsInventoryStockItem inventory : entryList) {
        if (!goodsMids.contains(inventory.gid)) {
          goodsMids.add(inventory.gid);
        }
      }
      // Waits for both the merchant kinds and the goods for those ids, then joins them with the
      // entries in one step. goodsMap gives a lookup by goods mid.
      return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(direct_mch_id), DaoHelper.getInstance().loadGoodsItemsByIds(goodsMids), (kindItems, goodsItems) -> {
        ArrayMap<Long, MchKindItem> kindsMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
        for (MchKindItem mchKindItem : kindItems) {
          kindsMap.put(mchKindItem.mid, mchKindItem);
        }
        for (GoodsItem goodsItem : goodsItems) {
          goodsMap.put(goodsItem.mid, goodsItem);
        }
        for (GoodsInventoryStockItem entry : entryList) {
          GoodsItem resolveGoodsItem = goodsMap.get(entry.gid);
          if (resolveGoodsItem != null) {
            entry.goodsItem = resolveGoodsItem;
          }
          // Display modes come from the resolved goods. Live chicken is zhi mode only; entire zhi
          // is both zhi and piece mode; weight goods whose distribution is neither EntireZhi nor
          // LiveChicken are piece mode only. An entry without resolved goods gets false for all
          // three flags.
          entry.isEntireZhi = resolveGoodsItem != null && resolveGoodsItem.isEntireZhi();
          entry.isZhiMode = resolveGoodsItem != null && (resolveGoodsItem.isLiveChicken() || resolveGoodsItem.isEntireZhi());
          entry.isPieceMode = resolveGoodsItem != null && (
                  resolveGoodsItem.isEntireZhi() ||
                          (resolveGoodsItem.isWeight()
                                  && !PoultryGoodsDistribution.EntireZhi.getValue().equals(resolveGoodsItem.getDistributionX())
                                  && !PoultryGoodsDistribution.LiveChicken.getValue().equals(resolveGoodsItem.getDistributionX())));
        }
        // Entries without goods are dropped because the goodsNameList filter below, matchesKind,
        // matchesSubKind and loadKinds all read entry.goodsItem.
        entryList.removeIf(entryItem -> entryItem.goodsItem == null);
        // An optional restriction to the goods named in the page parameter, matched by mid. A null
        // or empty list keeps everything.
        if (checkoutParam.goodsNameList != null && !checkoutParam.goodsNameList.isEmpty()) {
          List<Integer> paramGoodsMids = checkoutParam.goodsNameList.stream().map(GoodsItem::getMid).collect(Collectors.toList());
          entryList.removeIf(entryItem -> !paramGoodsMids.contains(entryItem.goodsItem.getMid()));
        }
        // Entries are ordered with the kind and goods lists, and each entry's sortList is put in
        // ascending finish-time order.
        entryList.sort(new GoodsInventoryStockItem.GoodsComparator(kindItems, goodsItems));
        for (GoodsInventoryStockItem entry : entryList) {
          entry.sortList.sort(new GoodsSort.FinishTimeAscComparator());
        }
        return entryList;
      });
    }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(entries -> {
      dismissLoadingDialog();
      sortTabContainer.setVisibility(View.VISIBLE);
      countView.setVisibility(View.GONE);
      stockItems = entries;
      loadKinds(stockItems, (kindList) -> {
        colorLabels.refreshItem(kindList);
        // Takes the kind marked by selectDefaultKind as selectedKind, with its first selected
        // sub-kind, and shows that kind's sub-kinds.
        for (MchKindItem mchKindItem : kindList) {
          if (mchKindItem.isSelected()) {
            selectedKind = mchKindItem;
            List<MchKindItem.MchSubKindItem> subKindItems = mchKindItem.sub_kind;
            if (subKindItems != null) {
              for (MchKindItem.MchSubKindItem subKindItem : subKindItems) {
                if (subKindItem.isSelected()) {
                  selectedSubKind = subKindItem;
                  break;
                }
              }
            }
            customerNameView.refreshItem(mchKindItem.sub_kind);
          }
        }
        sortType.setEnabled(true);
        String keyWord = sortType.getText().toString();
        filterStock(keyWord);
      });
    }, error -> {
      dismissLoadingDialog();
      ToastUtils.showError(this, error);
      sortTabContainer.setVisibility(View.GONE);
      countView.setVisibility(View.VISIBLE);
    }));
  }

  private void refreshStock() {
    loadStock();
  }

  /**
   * Read-only dialog with one row per entry: its name and its inventory number and amount text.
   */
  private void showStockList(List<GoodsInventoryStockItem> batchItems) {
    List<TextPair> list = new ArrayList<>();
    for (GoodsInventoryStockItem batchItem : batchItems) {
      TextPair textPair = new TextPair(batchItem.getName(), batchItem.getInventoryNumberAndAmount());
      list.add(textPair);
    }

    SelectListDialog listDialog = SelectListDialog.newInstance(getString(R.string.page_title_inventory_batch_list));
    listDialog.initAdapter(TextPair.class, new IndexedTextPairAdapter(null, 1), list);
    listDialog.showInActivity(this);
  }

  /**
   * No sub-kind, or the "all" sub-kind, lets every entry through. Otherwise the goods' subKindMid
   * must equal the selected sub-kind's mid.
   */
  private boolean matchesSubKind(GoodsInventoryStockItem entry) {
    if (selectedSubKind == null || selectedSubKind.isAll()) {
      return true;
    } else if (selectedSubKind == null || entry.goodsItem == null) {
      return false;
    }
    return selectedSubKind.mid.equals(entry.goodsItem.subKindMid);
  }

  /**
   * refreshStock only starts an asynchronous load, so this updateSummary reflects the current
   * selection, not the reloaded stock.
   */
  protected void reloadAll() {
    refreshStock();
    updateSummary();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_header_back:
        finish();
        break;
      case R.id.layout_notes: {
        // The selected entries, ordered with TimeComparator, are shown in the batch list dialog.
        List<GoodsInventoryStockItem> stockList = new ArrayList<>(selectedItems.values());
        stockList.sort(new GoodsInventoryStockItem.TimeComparator());
        showStockList(stockList);
        break;
      }
      case R.id.tv_count:
        loadStock();
        break;
      case R.id.tv_note: {
        List<GoodsInventoryStockItem> submitItems = new ArrayList<>();
        // All submits every loaded entry regardless of selection; Partial submits only the
        // selected ones. Nothing happens when the resulting list is empty.
        if (InventoryMethod.All.getValue().equals(checkoutParam.getInventoryMethod())) {
          submitItems.addAll(stockItems);
        } else if (InventoryMethod.Partial.getValue().equals(checkoutParam.getInventoryMethod())) {
          if (!selectedItems.isEmpty()) {
            submitItems.addAll(selectedItems.values());
          }
        }
        if (submitItems.size() > 0) {
          showConfirmDialog(getString(R.string.tip_of_committ_store_settlement), (ok) -> {
            if (!ok) {
              return;
            }
            // Checked again inside the confirm callback because the callback runs later than the
            // click.
            if (stockItems == null || checkoutParam == null) {
              return;
            }
            showEmptyMessage(getString(R.string.developing));
            String aid = activityBrief.getAid();
            Long dmid = subShopInfo.mch_id;
            // Syncs again and rebuilds the inventory map. Each loaded entry is compared by gid: it
            // fails if it is missing, if its piece count differs in piece mode, if its zhi count
            // differs in zhi mode, or if its net or amount differs. Example: loaded net 500, fresh
            // net 480, so the exception carries the fresh map and nothing is submitted.
            addDisposable(SyncHelper.syncByFlags(aid, dmid, 24, null).map(needSync -> {
              Map<Integer, GoodsInventoryStockItem> batchMap = InventoryStockHelper.buildGoodsInventoryMap(activityBrief, dmid, checkoutParam.warehouseCardInfo);
              for (GoodsInventoryStockItem batchItem : stockItems) {
                GoodsInventoryStockItem pullItem = batchMap.get(batchItem.getGid());
                if (pullItem == null || (batchItem.isPieceMode && batchItem.getPieceNumber() != pullItem.getPieceNumber())
                        || (batchItem.isZhiMode && batchItem.getZhiNumber() != pullItem.getZhiNumber())
                        || batchItem.getActualNet() != pullItem.getActualNet()
                        || batchItem.getRmbAmount() != pullItem.getRmbAmount()) {
                  throw new IllegalUIException(getString(R.string.tip_of_stock_changed_please_reload), batchMap);
                }
              }
              return needSync;
            }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(ok2 -> {
              dismissPauseDialog();
              submitCheckout(getString(R.string.tip_of_committing_store_settlement), checkoutParam, submitItems, () -> {
                ToastUtils.showResource(R.string.tip_of_committ_success);
                finish();
              }, v);
            }, error -> {
              dismissPauseDialog();
              // On a stock mismatch the fresh map from the exception is merged into the loaded
              // entries, so the user sees the changed values before trying again.
              if (error instanceof IllegalUIException) {
                ToastUtils.show(error.getMessage());
                IllegalUIException illegal = (IllegalUIException) error;
                @SuppressWarnings("unchecked")
                Map<Integer, GoodsInventoryStockItem> remoteBatchMap = (Map<Integer, GoodsInventoryStockItem>) illegal.dataObject;
                applyRemoteStock(remoteBatchMap);
              } else if (error instanceof EmptyException) {
                ToastUtils.show(error.getMessage());
              } else {
                ToastUtils.showErrorWithTag(this, getString(R.string.title_of_store_settlement), error);
              }
            }));
          });
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_goods_name_inventory_checkout_xactivity);
    LocalIntent intent = new LocalIntent(getIntent());
    checkoutParam = (GoodsInventoryCheckoutPP) intent.getLocal("key_page_param");
    if (checkoutParam == null) {
      showNullParamError();
      return;
    }
    activityBrief = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    KEY_ORDER_RECORD = UnitUtils.getBriefUnit(activityBrief);
    initViews();
    prepareData();
    LocalTodo.loadAndCheckout(this, this::reloadAll);
  }

  /**
   * Marks the first "all" kind and its first "all" sub-kind as selected.
   */
  static List selectDefaultKind(List kindList) throws Exception {
    for (Object rawEntry : kindList) {
      MchKindItem kindItem = (MchKindItem) rawEntry;
      if (!kindItem.isAll()) {
        continue;
      }
      // Only the first matching kind is marked, and within it only the first "all" sub-kind.
      kindItem.selected = true;
      List<MchKindItem.MchSubKindItem> subKindItems = kindItem.sub_kind;
      if (subKindItems != null) {
        for (MchKindItem.MchSubKindItem subKindItem : subKindItems) {
          if (subKindItem.isAll()) {
            subKindItem.selected = true;
            break;
          }
        }
      }
      // Stops after the first "all" kind, so at most one kind ends up selected and the loop in
      // loadStock finds a single one.
      break;
    }
    return kindList;
  }

  /**
   * The parameter goes under the same key that onCreate reads back.
   */
  public static void start(Activity context, GoodsInventoryCheckoutPP checkoutParam) {
    LocalIntent startIntent = new LocalIntent(context, GoodsNameInventoryCheckoutXActivity.class);
    startIntent.putLocal("key_page_param", checkoutParam);
    context.startActivity(startIntent);
  }

  /**
   * Filtering runs in two stages on the computation scheduler: kind and sub-kind first, then the
   * keyword. The totals come from the kind-filtered list, so changing the keyword changes the rows
   * but not the totals.
   */
  private void filterStock(String keyWord) {
    addDisposable(ApiCompose.<List<GoodsInventoryStockItem>>create(() -> {
      List<GoodsInventoryStockItem> subList = new ArrayList<>();
      if (stockItems != null) {
        for (GoodsInventoryStockItem entry : stockItems) {
          boolean valid = matchesFilters(entry);
          if (valid) {
            subList.add(entry);
          }
        }
      }
      return subList;
    }).map(supList -> {
      List<Integer> goodsMids = new ArrayList<>();
      for (GoodsInventoryStockItem entry : supList) {
        if (!goodsMids.contains(entry.gid)) {
          goodsMids.add(entry.gid);
        }
      }
      List<GoodsInventoryStockItem> resultList = new ArrayList<>();
      for (GoodsInventoryStockItem entry : supList) {
        GoodsItem goodsItem = entry.goodsItem;
        // An empty keyword keeps every row. Otherwise a row matches when its name, or the goods'
        // nameFirstLetter, contains the keyword as a case-sensitive substring.
        if (TextUtils.isEmpty(keyWord) || entry.name.contains(keyWord) || (goodsItem != null && goodsItem.nameFirstLetter != null && goodsItem.nameFirstLetter.contains(keyWord))) {
          resultList.add(entry);
        }
      }
      int numberTotal = 0;
      int amountTotal = 0;

      int zhiTotal = 0;
      int pieceTotal = 0;

      // Example: an entry in a number unit with net 3 and amount 1000, plus a weight entry with
      // net 2000 and amount 500, gives numberTotal 3 and amountTotal 1500. Zhi and piece counts
      // are added only for entries in those modes.
      for (GoodsInventoryStockItem entry : supList) {
        if (GoodsItem.NumberUnit.isNumberUnit(entry.getUnit())) {
          numberTotal += entry.getActualNet();
        }
        if (entry.isZhiMode()) {
          zhiTotal += entry.getZhiNumber();
        }
        if (entry.isPieceMode()) {
          pieceTotal += entry.getPieceNumber();
        }
        amountTotal += entry.getRmbAmount();
      }

      // first holds the rows to show; second through fifth hold the number, amount, zhi and piece
      // totals read on the main thread.
      ComposeResult composeResult = new ComposeResult();
      composeResult.first = resultList;

      composeResult.second = numberTotal;
      composeResult.third = amountTotal;

      composeResult.fourth = zhiTotal;
      composeResult.fifth = pieceTotal;

      return composeResult;
    }).compose(ApiCompose.rxComputationScheduleHelper()).subscribe((composeResult) -> {
      @SuppressWarnings("unchecked")
      List<GoodsInventoryStockItem> resultList = (List<GoodsInventoryStockItem>) composeResult.first;
      String recordUnit = KEY_ORDER_RECORD;

      String zhiText = composeResult.fourth + GoodsItem.WeightUnit.ZHI.getValue();
      String pieceText = composeResult.fifth + GoodsItem.WeightUnit.ZHI.getValue();

      // The number total is rounded down for the record unit, formatted with three decimals, and
      // suffixed with that unit.
      String numberText = NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(recordUnit, (int) composeResult.second)) + recordUnit;

      List<String> detailList = new ArrayList<>();
      detailList.add(numberText);
      detailList.add(zhiText);
      detailList.add(pieceText);

      // The amount total is formatted with formatPercent and given a fixed suffix character.
      String purchaseText = NumberFormatUtils.formatPercent((int) composeResult.third) + "\u5143";
      // The details are joined with "/", and every integer or decimal in the text is highlighted.
      OrderDisplayHelper.setHighlightedText(searchButton, TextUtils.join("/", detailList), "\\d+(?:\\.\\d+)?", true, R.color.amber_pressed);
      OrderDisplayHelper.setHighlightedText(purchaseMap, purchaseText, "\\d+(?:\\.\\d+)?", true, R.color.amber_pressed);
      goodsAdapter.refreshItem(resultList);
    }, error -> {
      ToastUtils.showError(self(), error);
    }));
  }

  /**
   * Selection follows entered values rather than flipping. A zhi-mode entry counts as selected
   * when inventoryZhiNumber is set; any other entry counts when inventoryActualNet is set. The
   * click time is kept from the first selection, so TimeComparator orders entries by when they
   * were first picked. An entry without a value is cleared and removed.
   */
  protected void toggleSelection(GoodsInventoryStockItem entry) {
    if (entry.isZhiMode() && entry.getInventoryZhiNumber() != null) {
      if (entry.getClickTime() == null) {
        entry.setClickTime(DateUtils.getCurrentTime());
      }
      selectedItems.put(entry.getGid(), entry);
    } else if (!entry.isZhiMode() && entry.getInventoryActualNet() != null) {
      if (entry.getClickTime() == null) {
        entry.setClickTime(DateUtils.getCurrentTime());
      }
      selectedItems.put(entry.getGid(), entry);
    } else {
      entry.setClickTime(null);
      selectedItems.remove(entry.getGid());
    }
  }

  private boolean matchesFilters(GoodsInventoryStockItem entry) {
    return matchesKind(entry) && matchesSubKind(entry);
  }

  /**
   * No kind, or the "all" kind, passes every entry. Otherwise the goods' mainKindMid must equal
   * the selected kind's mid.
   */
  private boolean matchesKind(GoodsInventoryStockItem entry) {
    if (selectedKind == null || selectedKind.isAll()) {
      return true;
    } else if (selectedKind == null || entry.goodsItem == null) {
      return false;
    }
    return selectedKind.mid.equals(entry.goodsItem.mainKindMid);
  }

  /**
   * An entry missing from the fresh map leaves both the list and the selection. A changed entry
   * takes the fresh piece, zhi, net and amount values and loses its four entered inventory values,
   * so toggleSelection then deselects it. Unchanged entries keep their input.
   */
  protected void applyRemoteStock(Map<Integer, GoodsInventoryStockItem> remoteBatchMap) {
    for (Iterator<GoodsInventoryStockItem> iterator = stockItems.iterator(); iterator.hasNext(); ) {
      GoodsInventoryStockItem batchItem = iterator.next();
      GoodsInventoryStockItem pullItem = remoteBatchMap.get(batchItem.getGid());
      if (pullItem == null) {
        iterator.remove();
        selectedItems.remove(batchItem.getGid());
      } else {
        if ((batchItem.isPieceMode && batchItem.getPieceNumber() != pullItem.getPieceNumber())
            || (batchItem.isZhiMode && batchItem.getZhiNumber() != pullItem.getZhiNumber())
            || batchItem.getActualNet() != pullItem.getActualNet()
            || batchItem.getRmbAmount() != pullItem.getRmbAmount()) {
          batchItem.pieceNumber = pullItem.getPieceNumber();
          batchItem.zhiNumber = pullItem.getZhiNumber();
          batchItem.actualNet = pullItem.getActualNet();
          batchItem.rmbAmount = pullItem.getRmbAmount();
          batchItem.inventoryPieceNumber = null;
          batchItem.inventoryZhiNumber = null;
          batchItem.inventoryActualNet = null;
          batchItem.inventoryAmount = null;
          this.toggleSelection(batchItem);
        }
      }
    }
    String keyWord = sortType.getText().toString();
    filterStock(keyWord);
    updateSummary();
  }

  /**
   * Prepends the "all" sub-kind to every kind and keeps only the sub-kinds that contain stocked goods.
   */
  static List buildSubKinds(List stockList, List kindList) throws Exception {
    // Goods are grouped by their (main kind, sub kind) pair; only whether a group is non-empty is
    // used below.
    ArrayMap<LocalPair<Long, Long>, List<GoodsItem>> goodsMap = new ArrayMap<>();
    for (Object rawEntry : stockList) {
      GoodsInventoryStockItem entry = (GoodsInventoryStockItem) rawEntry;
      GoodsItem goodsItem = entry.goodsItem;
      if (goodsItem != null) {
        List<GoodsItem> goodsList = goodsMap.computeIfAbsent(new LocalPair<>(goodsItem.mainKindMid, goodsItem.subKindMid), (pair) -> new ArrayList<>());
        goodsList.add(entry.goodsItem);
      }
    }
    for (Object rawEntry : kindList) {
      MchKindItem kindItem = (MchKindItem) rawEntry;
      List<MchKindItem.MchSubKindItem> resultList = new ArrayList<>();
      resultList.add(0, MchKindItem.MchSubKindItem.getEntireItem());
      if (kindItem.sub_kind != null && kindItem.sub_kind.size() > 0) {
        // A sub-kind is removed when no loaded goods carry this kind's mid together with that
        // sub-kind's mid.
        kindItem.sub_kind.removeIf((subItem) -> {
          LocalPair<Long, Long> key = new LocalPair<>(kindItem.mid, subItem.mid);
          List<GoodsItem> subList = goodsMap.get(key);
          return subList == null || subList.isEmpty();
        });
        kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
        resultList.addAll(kindItem.sub_kind);
      }
      // The "all" sub-kind stays first even when every real sub-kind was removed, so each kind's
      // bar has at least one item.
      kindItem.sub_kind = resultList;
    }
    return kindList;
  }

  /**
   * Only the main kinds of loaded goods are listed, each once, in MchKindComparator order with the
   * entire item at index 0. buildSubKinds and selectDefaultKind then run on that list. On error
   * the callback gets an empty list, so loadStock still enables search and filters.
   */
  private void loadKinds(List<GoodsInventoryStockItem> supList, Consumer<List<MchKindItem>> callback) {
    Long dmid = this.subShopInfo.mch_id;
    addDisposable(DaoHelper.getInstance().loadKindItemsByFlag(dmid, MchKindItem.KindType.Default.getValue(), false).map(kindItems -> {
      ArrayMap<Long, MchKindItem> kindsMap = new ArrayMap<>();
      for (MchKindItem mchKindItem : kindItems) {
        kindsMap.put(mchKindItem.mid, mchKindItem);
      }
      List<MchKindItem> odrKindItems = new ArrayList<>();
      for (GoodsInventoryStockItem entry : supList) {
        GoodsItem goodsItem = entry.goodsItem;
        if (goodsItem != null) {
          MchKindItem odrKindItem = kindsMap.get(goodsItem.mainKindMid);
          if (odrKindItem != null && !odrKindItems.contains(odrKindItem)) {
            odrKindItems.add(odrKindItem);
          }
        }
      }
      odrKindItems.sort(new MchKindItem.MchKindComparator());
      odrKindItems.add(0, MchKindItem.getEntireItem());
      return odrKindItems;
    }).map(kindList -> buildSubKinds(supList, kindList))
        .map(GoodsNameInventoryCheckoutXActivity::selectDefaultKind)
        .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(e -> {
      if (callback != null) {
        callback.accept(e);
      }
    }, error -> {
      ToastUtils.showError(self(), error);
      if (callback != null) {
        callback.accept(new ArrayList<>());
      }
    }));
  }

  /**
   * Returns false for an already selected kind so callers skip a needless refilter. Otherwise it
   * reselects over the items currently in the bar.
   */
  private boolean selectKind(MchKindItem item) {
    if (item.isSelected()) {
      return false;
    }
    List<MchKindItem> kindDao = SortOrderUtil.toList(colorLabels);
    updateKindSelection(kindDao, item);
    return true;
  }

  private boolean selectSubKind(MchKindItem.MchSubKindItem item) {
    if (item.isSelected()) {
      return false;
    }
    updateSubKindSelection(selectedKind, item);
    return true;
  }

  /**
   * With a null kindItem the first item is selected and the rest are cleared. Otherwise items
   * match by mid, or by name when the target is an "all" item. Example: in [All, Fruit, Meat],
   * clicking Meat selects only Meat. The sub-kind selection then resets to index 0 of that kind's
   * list.
   */
  private void updateKindSelection(List<MchKindItem> kindItems, MchKindItem kindItem) {
    MchKindItem isSelected = null;
    if (kindItems != null) {
      for (int pp = 0; pp < kindItems.size(); pp++) {
        MchKindItem entity = kindItems.get(pp);
        if (kindItem != null || pp != 0) {
          if (kindItem == null) {
            entity.selected = false;
          } else if ((entity.mid != null && entity.mid.equals(kindItem.mid))
                  || (kindItem.name.equals(entity.name) && kindItem.isAll())) {
            isSelected = entity;
            entity.selected = true;
          } else {
            entity.selected = false;
          }
        } else {
          isSelected = entity;
          entity.selected = true;
        }
      }
    }
    this.setSelectedKind(isSelected, kindItems);
    this.updateSubKindSelection(isSelected, (MchKindItem.MchSubKindItem) null);
  }

  /**
   * Same rules for sub-kinds: a null subKindItem selects index 0, which is the "all" item that
   * buildSubKinds places first. A null kind leaves the sub-kind bar empty and selectedSubKind
   * null.
   */
  private void updateSubKindSelection(MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem) {
    List<MchKindItem.MchSubKindItem> subKindItems = null;
    MchKindItem.MchSubKindItem isSelected = null;
    if (kindItem != null) {
      subKindItems = kindItem.sub_kind;
      if (subKindItems != null) {
        for (int ii = 0; ii < subKindItems.size(); ii++) {
          MchKindItem.MchSubKindItem entity = subKindItems.get(ii);
          if (subKindItem != null || ii != 0) {
            if (subKindItem == null) {
              entity.selected = false;
            } else if ((entity.mid != null && entity.mid.equals(subKindItem.mid))
                    || (subKindItem.name.equals(entity.name) && subKindItem.isAll())) {
              isSelected = entity;
              entity.selected = true;
            } else {
              entity.selected = false;
            }
          } else {
            isSelected = entity;
            entity.selected = true;
          }
        }
      }
    }

    this.setSelectedSubKind(isSelected, subKindItems);
  }

  /**
   * The adapter is refreshed so the changed selected flags are redrawn.
   */
  private void setSelectedKind(MchKindItem kindItem, List<MchKindItem> kindItems) {
    this.selectedKind = kindItem;
    colorLabels.refreshItem(kindItems);
  }

  private void setSelectedSubKind(MchKindItem.MchSubKindItem subKindItem, List<MchKindItem.MchSubKindItem> subKindItems) {
    this.selectedSubKind = subKindItem;
    customerNameView.refreshItem(subKindItems);
  }

  /**
   * The commit view is disabled to block repeated submits and is enabled again only on error. The
   * checkout forms are built off the main thread, turned into LocalAction records tagged with this
   * class's simple name and the user id, and saved. Then LocalTodo.loadAndCheckout runs with the
   * title and the success callback.
   */
  private void submitCheckout(String title, GoodsInventoryCheckoutPP param, List<GoodsInventoryStockItem> submitItems, Action callback, View commitView) {
    String aid = activityBrief.getAid();
    Long dmid = subShopInfo.mch_id;
    String userId = PlatformPreference.INSTANCE.getUserId();
    showEmptyMessage(title);
    commitView.setEnabled(false);
    addDisposable(ApiCompose.create(() -> SortOrderUtil.buildInventoryCheckout(this, aid, dmid, param, submitItems)).map(orderForms -> {
      List<LocalAction> actionList = LocalAction.getActionList(getSimpleClassName(), userId, orderForms);
      DaoHelper.getInstance().saveLocalActions(actionList);
      return actionList;
    }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((actions) -> {
      updateSummary();
      LocalTodo.loadAndCheckout(this, title, callback);
    }, error -> {
      commitView.setEnabled(true);
      dismissPauseDialog();
      if (error instanceof EmptyException || error instanceof IllegalException) {
        ToastUtils.show(error.getMessage());
      } else {
        ToastUtils.showErrorWithTag(this, getString(R.string.tip_of_committ_failure), error);
      }
    }));
  }

  private void prepareData() {
  }

}
