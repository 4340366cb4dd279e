/*
 * Shows one supplier's suggested purchase items as a list grouped under goods categories, with a
 * horizontal category bar above it. The items come from the IntelliPurchaseStaItem passed through
 * launch, and loadGoods filters them by the search text and groups them under the shop's
 * categories into one flat list of headers and items. Checkbox changes, edits returned from
 * EditPurchaseFormItemActivity and each finished load all call updateSelectedCount, which rebuilds
 * selectedItems and the count shown on the button. Clicking a category runs selectKind, which
 * marks it and scrolls the goods list to its header.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliPurchaseStaItem;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.adapter.PrePurchaseFormAdapter;
import com.evvilio.zennedor.ui.adapter.PurchaseItemAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.MchKindRepository;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IntelliPurchaseGoodsListActivity extends BaseActivity implements View.OnClickListener {

  /**
   * The order matters: staItem must be read before initViews, which sets the title from
   * supplierName, and initViews must run before refreshGoods, which reads the search bar's text.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intelli_purchase_goods_list);
    LocalIntent intent = new LocalIntent(getIntent());
    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    staItem = (IntelliPurchaseStaItem) intent.getLocal(EXTRA_STA_ITEM);
    purchaseItems = staItem.getDataList();
    initViews();
    refreshGoods();
    initHook();
  }

  private void initHook()
  {
  }

  /**
   * The item travels under EXTRA_STA_ITEM, which is the same key onCreate reads it back with.
   */
  public static void launch(Context context, IntelliPurchaseStaItem item) {
    LocalIntent intent = new LocalIntent(context, IntelliPurchaseGoodsListActivity.class);
    intent.putLocal(EXTRA_STA_ITEM, item);
    context.startActivity(intent);
  }

  public static final String EXTRA_STA_ITEM = "key_intelli_purchase_sta_item";

  private EditText searchBar;

  private ActivityBrief memberCard;
  private SubShopInfo subShopInfo;
  private IntelliPurchaseStaItem staItem;

  private RecyclerView goodsRecyclerView;
  private RecyclerView kindRecyclerView;
  private ListDataAdapter goodsAdapter;
  private MchKindAdapter4 kindAdapter = null;

  private TextView selectedCountView;
  /**
   * The list taken from staItem that every search filters. Its items' checked flags are changed in
   * place by the row checkboxes.
   */
  private List<PrePurchaseFormItem> purchaseItems;
  /**
   * Rebuilt by updateSelectedCount and handed to the selected-goods dialog.
   */
  private List<PrePurchaseFormItem> selectedItems = new ArrayList<PrePurchaseFormItem>();

  /**
   * The current load, which is dropped before each new one starts so an older search result cannot
   * land after a newer one.
   */
  private Disposable requestDisposable;

  /**
   * Rebuilds selectedItems from the checked items that have either non-empty orderAmountText or an
   * orderAmount of at least zero. For example, three checked items where one has empty text and a
   * null amount give a count of 2.
   */
  private void updateSelectedCount()
  {
    selectedItems.clear();
    if (purchaseItems != null)
      for (PrePurchaseFormItem item : purchaseItems)
      {
        if (item.isChecked())
        {
          if (!TextUtils.isEmpty(item.orderAmountText) ||
                  (item.orderAmount != null && item.orderAmount >= 0))
          {
            if (item.isChecked())
            {
              selectedItems.add(item);
            }
          }
        }
      }
    selectedCountView.setText(String.valueOf(selectedItems.size()));
  }

  private void initViews() {
    final TextView title = findViewById(org.angmarch.views.R.id.title);
    title.setText(staItem.supplierName);
    selectedCountView = findViewById(R.id.button);
    searchBar = findViewById(org.angmarch.views.R.id.search_bar);
    // skipInitialValue keeps the starting empty text from firing a second load alongside
    // refreshGoods. The 300 ms debounce runs one search after typing pauses, and searches run
    // without the loading dialog.
    addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue().debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
          @Override public void onNext(TextViewTextChangeEvent p) {
            String sb = p.text().toString();
            loadGoods(false, sb, purchaseItems);
          }
        }));

    searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          loadGoods(false, v.getText().toString(), purchaseItems);
        }
        // Returning true consumes every editor action, not only the search action.
        return true;
      }
    });

    initRecyclerViews();
  }

  private void initRecyclerViews() {
    kindRecyclerView = findViewById(R.id.kind_recycler_view);
    kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    kindAdapter = new MchKindAdapter4(this);
    // Clicks use the kinds field, so they act on the categories produced by the most recent load.
    kindAdapter.setOnItemClickListener(item -> selectKind(kinds, item));
    kindRecyclerView.setAdapter(kindAdapter);

    goodsRecyclerView = findViewById(R.id.goods_recycler_view);
    goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    goodsAdapter = new ListDataAdapter();
    // The goods list holds two row types: category headers and purchase items, in the order
    // loadGoods builds them.
    goodsAdapter.register(MchKindItem.class, new MchKindDelegate(null));
    goodsAdapter.register(PrePurchaseFormItem.class, new PrePurchaseFormAdapter(this, new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        // Only the row checkbox counts. The row item is read from the button's tag and its flag is
        // updated before counting.
        if(buttonView.getId()!= R.id.check_box) return;
        PrePurchaseFormItem item = (PrePurchaseFormItem) buttonView.getTag();
        item.isChecked = isChecked;

        int selectedCount = 0;
        if (purchaseItems != null)
          for (PrePurchaseFormItem p : purchaseItems)
          {
            if (p.isChecked()) selectedCount++;
          }
        // 至少保留一个选中项，取消最后一个时恢复选中
        if(selectedCount==0&&!isChecked)
        {
          ToastUtils.showResource(R.string.hang_toast_least_one);
          buttonView.post(new Runnable()
          {
            @Override public void run()
            {
              buttonView.setChecked(!isChecked);;
            }
          });
        }

        updateSelectedCount();

      }
    }));
    goodsRecyclerView.setAdapter(goodsAdapter);
  }

  private void showSelectedDialog(List<PrePurchaseFormItem> selectedItems) {
    String title = getString(R.string.selected_goods);
    String tag = SelectListDialog.TAG;
    SelectListDialog dialog = SelectListDialog.newInstance(title);
    dialog.initAdapter(PrePurchaseFormItem.class, new PurchaseItemAdapter(), selectedItems);
    dialog.show(getSupportFragmentManager(), tag);
  }

  /**
   * The first load shows the loading dialog and uses whatever text the search bar holds.
   */
  protected void refreshGoods() {
    loadGoods(true, searchBar.getText().toString(), purchaseItems);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a confirmed result from the edit screen is handled. The edited item replaces its row
    // and the count is redone, since its amount may have changed.
    if (resultCode == Activity.RESULT_OK && requestCode == EditPurchaseFormItemActivity.REQUEST_CODE) {
      if (data == null) return;
      LocalIntent intent = new LocalIntent(data);
      PrePurchaseFormItem formItem = (PrePurchaseFormItem) intent.getLocalForClass(EditPurchaseFormItemActivity.class,
              "key_pre_purchase_form_item");
      if (formItem != null) {
        goodsAdapter.refreshItem(formItem);
        updateSelectedCount();
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_back:
        finish();
        break;
      case R.id.btn_selected_goods:
        showSelectedDialog(selectedItems);
        break;

      case R.id.rlItemContent:
        // The row's tag holds the item that gets opened for editing.
        EditPurchaseFormItemActivity.start(this, null, (PrePurchaseFormItem) v.getTag(), true);
        break;

      case R.id.purchase_only_one_by_one_setting:
      {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.select_goods_by_select_mode));
        titles.add(getString(R.string.select_goods_by_only_one_mode));
        // Offers two setting modes over all purchase items, whatever the filter: index 0 opens the
        // batch select screen and index 1 the one-by-one screen.
        requestPermissionsText(getString(R.string.please_choice_settings_mode), new ArrayList<String>(titles),
                (index, who) -> {
                    List<GoodsItem> goodsItems = new ArrayList<>();
                    if(purchaseItems!=null)
                    for (PrePurchaseFormItem item : purchaseItems) {
                      goodsItems.add(item.goodsItem);
                    }
                    if (index == 0) {
                      SupplierBatchSettingSelectGoodsActivity.start(self(), goodsItems);
                    } else if (index == 1) {
                      SupplierOneByOneSettingActivity.start(self(), goodsItems);
                    }
                    return true;
                });
        break;
      }
    }
  }


  private List<MchKindItem> kinds = null;
  /**
   * Filters ori by inputKey, pairs the result with the shop's categories and builds the flat list
   * the goods adapter shows.
   */
  private void loadGoods(boolean showLoading, String inputKey, final List<PrePurchaseFormItem> ori)
  {
    if (showLoading)
    {
      showLoadingDialog();
    }

    //加载商品类目列表，并追加“无分类”类目
    Flowable<List<MchKindItem>> kindsFlowable =
            MchKindRepository.getMchKindsByType(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
                    .map(list -> {
                        // An extra category with mid 0 and sn 1000 is added, so goods whose
                        // mainKindMid is 0 are grouped under this "no category" entry.
                        final MchKindItem otherClassify = new MchKindItem(0L, getString(R.string.no_goods_category));
                        otherClassify.sn=1000L;
                        list.add(otherClassify);
                        return list;
                    });

    removeDisposable(requestDisposable);

    requestDisposable = Flowable.just(ori).map(items -> {
        List<PrePurchaseFormItem> results = new ArrayList<>();
        // An empty key returns the given list itself rather than a filtered copy.
        if (TextUtils.isEmpty(inputKey)) {
          return items;
        }
        for (PrePurchaseFormItem item : items) {
          GoodsItem goodsItem = item.goodsItem;
          // The match is a substring test on the count text, name or nameFirstLetter, and it is
          // case-sensitive. For example, key "12" matches an item whose count is 312.
          if (String.valueOf(goodsItem.getCountX()).contains(inputKey) ||
                  goodsItem.name.contains(inputKey) ||
                  goodsItem.nameFirstLetter.contains(inputKey)) {
            results.add(item);
          }
        }
        return results;
    }).zipWith(kindsFlowable, (items, loadedKinds) -> {
        List<Object> results = new ArrayList<Object>();
        Map<Long,MchKindItem> _idKindMap = new ArrayMap<>();
        Map<MchKindItem,List<PrePurchaseFormItem> > goodsMap = new ArrayMap<>();
        for (MchKindItem kind : loadedKinds) {
          _idKindMap.put(kind.mid,kind);
        }
        List<MchKindItem> optionKinds = new ArrayList<>();//option中商品父类目

        List<PrePurchaseFormItem> noKindGoodsList = null;
        // Items whose mainKindMid matches a loaded category are grouped under it. The rest go into
        // noKindGoodsList, which is shown last and has no header.
        for (PrePurchaseFormItem item : items) {
          MchKindItem classify = _idKindMap.get(item.goodsItem.mainKindMid);
          if(classify!=null)
          {
            if(!optionKinds.contains(classify)) optionKinds.add(classify);
            List<PrePurchaseFormItem> goodsList = goodsMap.get(classify);
            if(goodsList==null)
            {
              goodsList = new ArrayList<PrePurchaseFormItem>();
              goodsMap.put(classify,goodsList);
            }
            goodsList.add(item);
          }
          else
          {
            if(noKindGoodsList==null)
              noKindGoodsList = new ArrayList<PrePurchaseFormItem>();
            noKindGoodsList.add(item);
          }
        }

        //optionKinds排序
        Collections.sort(optionKinds,new MchKindItem.MchKindComparator());
        for (MchKindItem kind : optionKinds) {
          List<PrePurchaseFormItem> goodsList = goodsMap.get(kind);
          if(goodsList!=null) Collections.sort(goodsList,new PrePurchaseFormItem.CountComparator());
          if(goodsList!=null)
          {
            boolean allSelected = true;
            for (PrePurchaseFormItem goodsItem : goodsList) {
              for (GoodsSort sort : goodsItem.sortList) {
                allSelected = allSelected&&sort.getSelectedX();
              }
            }
          }

          // The result has each category header followed by its goods sorted by CountComparator,
          // for example [KindA, a1, a2, KindB, b1, unmatched items]. Only categories that have
          // goods appear.
          results.add(kind);
          if(goodsList!=null)
          results.addAll(goodsList);
        }
        if(noKindGoodsList!=null&&noKindGoodsList.size()>0)
        {
          Collections.sort(noKindGoodsList,new PrePurchaseFormItem.CountComparator());
          results.addAll(noKindGoodsList);
        }
        // kinds is set here so that selectKind and category clicks see only the categories that
        // appear in the list.
        kinds = optionKinds;
        return results;
    })
            .compose(ApiCompose.<List<Object>>rxIoSchedulerHelper())
            .subscribe((Consumer<List<Object>>) result -> {
                // The dialog is dismissed only when this load showed it.
                if (showLoading) dismissLoadingDialog();
                goodsAdapter.refreshItem(result);
                goodsAdapter.setLoaded(true);
                // Passing null resets the category selection after each load.
                selectKind(kinds, null);
                updateSelectedCount();
            },
                    (Consumer<Throwable>) throwable -> {
                        if (showLoading) dismissLoadingDialog();
                        ToastUtils.showError(IntelliPurchaseGoodsListActivity.this, throwable);
                    });
    addDisposable(requestDisposable);
  }

  /**
   * Marks the category whose mid equals selectedItem's. With null it clears all of them, except
   * that a first kind with a null mid stays selected. defaultItem ends up as the last selected
   * kind.
   */
  private void selectKind(List<MchKindItem> kinds, MchKindItem selectedItem) {
    MchKindItem defaultItem = null;
    if (kinds != null) {
      for (int i =0;i<kinds.size();i++) {
        MchKindItem kind = kinds.get(i);
        if(kind.mid!=null||selectedItem!=null||i!=0)
        {
          if (selectedItem == null) {
            kind.selected = false;
          } else {
            if (kind.mid != null && kind.mid.equals(selectedItem.mid)) {
              kind.selected = true;
            } else {
              kind.selected = false;
            }
          }
        }
        else
        {
          kind.selected =true;
        }
        if(kind.selected)defaultItem=kind;
      }
    }
    // The whole category bar is reloaded so every selected flag is redrawn.
    refreshKinds(kinds, true);
    if (defaultItem != null) {
      final List<Object> items = goodsAdapter.getItems();
      if (items != null)
        for (int i = 0; i< items.size(); i++) {
          Object object = items.get(i);
          if(object instanceof MchKindItem)
          {
            // Scrolls the goods list to the header with the same mid. For example, clicking the
            // kind with mid 5 moves the list to that kind's header row. A selected kind with a
            // null mid causes no scroll.
            if (defaultItem.mid != null && defaultItem.mid.equals(((MchKindItem)object).mid)) {
              goodsRecyclerView.scrollToPosition(i);
              break;
            }
          }
        }
    }
  }

  /**
   * With notify set, the adapter's data is replaced and fully redrawn; otherwise each kind is
   * refreshed one by one. Null kinds leave the bar unchanged.
   */
  private void refreshKinds(List<MchKindItem> kinds, boolean notify) {
    if (kinds != null) {
      if (notify) {
        kindAdapter.setData(kinds);
        kindAdapter.notifyDataSetChanged();
      } else {
        for (MchKindItem kind : kinds) {
          kindAdapter.refreshItem(kind);
        }
      }
    }
  }
}
