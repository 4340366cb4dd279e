/*
 * Lets the user search the current shop's general goods by text, marks each hit with any earlier
 * selection, and returns the selection map to the caller. start() sends the map in through
 * LocalIntent, and onCreate reads it back. setupSearch sends debounced text changes and the
 * keyboard search action to searchGoods. searchGoods queries the goods, sorts them by kind, wraps
 * each one in a PrParsedGoodsItem and hands the list to the adapter. Row toggles come back through
 * accept into updateSelection, which edits the map. Both back paths put the map in the result with
 * RESULT_OK.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.ui.adapter.PrParsedGoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * to search goods by name.
 *
 */
public class PrTestSearchGoodsActivity extends BaseActivity implements
    View.OnClickListener, ValueCallback<PrParsedGoodsItem> {

  /**
   * Key for the selection map in both directions: start() puts it in the launch intent, and the
   * back paths put it in the result.
   */
  public static final String KEY_GOODS_ITEM = "key_goods_item";
  /**
   * PrTestSelectGoodsActivity matches this code in onActivityResult to know a search result has
   * arrived.
   */
  public static final int REQUEST_CODE_SEARCH = 3004;

  /**
   * Its mch_id limits every query to the current shop.
   */
  private SubShopInfo subShopInfo;
  private RecyclerView resultRecyclerView;
  /**
   * Selected goods keyed by goods mid; each value keeps absorbance, inhibitionRate and selected,
   * so a new search can restore them on matching rows.
   */
  private ArrayMap<Integer, PrParsedGoodsItem> selectedGoodsMap;
  private EditText searchBar;
  /**
   * Replaced on each search; the previous one is removed first so an older query cannot overwrite
   * newer results.
   */
  private Disposable searchDisposable;

  private MultiTypeAdapter adapter = null;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_goods);

    LocalIntent intent = new LocalIntent(getIntent());
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

    // A missing map becomes an empty one, so updateSelection and searchGoods never need a null
    // check.
    selectedGoodsMap = (ArrayMap<Integer, PrParsedGoodsItem>)intent.getLocal(KEY_GOODS_ITEM);
    if (selectedGoodsMap == null) {
      selectedGoodsMap = new ArrayMap<>();
    }

    // Passes null, so no earlier text is restored on first creation.
    setupSearch(null);

    reserved();
  }

  /**
   * Uses startActivityForResult so the caller gets the edited map back under REQUEST_CODE_SEARCH.
   */
  public static void start(BaseActivity activity,
      ArrayMap<Integer, PrParsedGoodsItem> selectedGoodsMap){
    LocalIntent intent = new LocalIntent(activity, PrTestSearchGoodsActivity.class);
    intent.putLocal(KEY_GOODS_ITEM, selectedGoodsMap);
    activity.startActivityForResult(intent, REQUEST_CODE_SEARCH);
  }

  private void reserved(){
  }

  @Override
  public void onBackPressed() {
    // The result must be set before super.onBackPressed finishes the activity, or the caller would
    // not receive it.
    setResult(Activity.RESULT_OK,
        new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoodsMap));
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_image_view:
        setResult(Activity.RESULT_OK,
            new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, selectedGoodsMap));
        finish();
        break;
    }
  }

  /**
   * When oldSearchBar is given, its text is copied after the listeners are attached, so that
   * setText itself starts a search through the text-change stream.
   */
  private void setupSearch(EditText oldSearchBar) {
    searchBar = findViewById(R.id.search_bar);
    //auto show soft keyboard
    searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, searchBar), 200);

    // skipInitialValue stops a search with the empty starting text. Debounce waits for 300 ms with
    // no typing, so typing "abc" quickly runs one search, not three. Results are observed on the
    // main thread because searchGoods touches the adapter and the map.
    addDisposable(RxTextView.textChangeEvents(searchBar)
        .skipInitialValue()
        .debounce(300, TimeUnit.MILLISECONDS)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
          @Override public void onNext(TextViewTextChangeEvent textChangeEvent) {
            String key = textChangeEvent.text().toString();
            searchGoods(key);
          }
        })
    );

    // The search key runs the query at once, without the debounce. Returning true for every action
    // consumes all editor actions.
    searchBar.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        searchGoods(v.getText().toString());
      }
      return true;
    });

    setupRecyclerView();

    if (oldSearchBar != null) {
      searchBar.setText(oldSearchBar.getText().toString());
    }
  }

  /**
   * Each row adapter gets this activity as its ValueCallback, so a row toggle reaches accept.
   */
  private void setupRecyclerView() {
    resultRecyclerView = findViewById(R.id.recycler_view);
    resultRecyclerView.setLayoutManager(new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false));
    adapter = new MultiTypeAdapter();
    adapter.register(PrParsedGoodsItem.class, new PrParsedGoodsAdapter(this));
    resultRecyclerView.setAdapter(adapter);
  }

  /**
   * A selected item is put under its mid, replacing any older entry. A deselected item is removed,
   * and removing an absent mid does nothing.
   */
  private void updateSelection(PrParsedGoodsItem goodsItem) {
    Integer mid = goodsItem.goodsItem.mid;
    if (goodsItem.isSelected()) {
      selectedGoodsMap.put(mid, goodsItem);
    } else {
      selectedGoodsMap.remove(mid);
    }
  }

  /**
   * A null list leaves the current results on screen.
   */
  private void updateResults(List<PrParsedGoodsItem> items){
    if (items != null) {
      adapter.setItems(items);
    }
  }

  private void searchGoods(String key){
    Long mid = subShopInfo.mch_id;
    removeDisposable(searchDisposable);
    // Only GeneralGoods ad-mode items match the key. The result is zipped with the shop's kinds so
    // sortByKind can order the goods by kind, and each goods row is then rebuilt as a fresh
    // PrParsedGoodsItem.
    searchDisposable = DaoHelper.getInstance().fetchGoodsItemsByCondition(mid, key,
        new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())})
        .zipWith(DaoHelper.getInstance().fetchMchKindItems(mid), PrTestSearchGoodsActivity::sortByKind)
        .map(list -> {
          //mark selected
          List<PrParsedGoodsItem> results = new ArrayList<>();
          for (GoodsItem goodsItem : list) {
            // A hit in the map means this goods was chosen earlier, so its test values and checked
            // state are copied onto the new row.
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
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(this::updateResults, (throwable) -> {
          // On failure only a toast is shown, and the previous results stay on screen.
          ToastUtils.showError(this, throwable);
        });
    addDisposable(searchDisposable);
  }

  /**
   * Sorts the given list in place and returns that same list. Its signature matches zipWith's
   * combiner, so it can be used as a method reference.
   */
  static List<GoodsItem> sortByKind(List<GoodsItem> goodsItems, List<MchKindItem> mchKindItems) throws Exception {
    //自定义排序
    Collections.sort(goodsItems, new GoodsItem.GoodsKindComparator(mchKindItems));
    return goodsItems;
  }

  /**
   * PrParsedGoodsAdapter calls this when a row's selection changes.
   */
  @Override public void accept(PrParsedGoodsItem goodsItem) {
    updateSelection(goodsItem);
  }
}
