/*
 * Lets the user review and edit the sort input of each goods row passed in through the page
 * parameter, then submit the changed rows to the platform service. onCreate reads the parameter
 * and builds the views, then refreshHeader shows the counts and calls loadItems, which turns the
 * parameter's GoodsSort list into ManualSortItem rows filtered by the current status label.
 * filterItems then narrows those rows by the search text into the adapter. Status labels arrive
 * over RxBus from the drawer fragment and trigger a reload. The shared items list drives
 * hasChanges, which gates the submit button, the back and close confirmations, and which rows
 * submitSort uploads, saves locally and reports back over RxBus.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ManualSortItem;
import com.evvilio.zennedor.model.SortStatusLabel;
import com.evvilio.zennedor.model.pp.ManualSortPP;
import com.evvilio.zennedor.model.pp.SortLabelDetailXPP;
import com.evvilio.zennedor.ui.adapter.ManualSortAdapter;
import com.evvilio.zennedor.ui.fragment.SortStatusFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.network.api.ApiCode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.DGoodsSortParam;

import app.order.print.SalesOrderHelper;
import app.util.callback.Action;
import app.util.callback.ValueCallback;
import app.ui.dialog.ConfirmDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.goods.GoodsSortFactory;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.reactivestreams.Publisher;

public class ManualSortActivity extends BaseActivity implements View.OnClickListener, ValueCallback<ManualSortItem> {

  private TextView titleView;
  private TextView countView;
  private TextView submitButton;
  private DrawerLayoutX drawerLayout;

  private RecyclerView recyclerView;
  private EditText searchEditText;

  private ActivityBrief activityBrief;
  private SubShopInfo subShopInfo;
  private SortStatusLabel sortStatusLabel;

  private ListDataAdapter adapter;
  private ManualSortPP pageParam;

  /**
   * Full row list for the current status label, before the keyword filter; it stays null until the
   * first loadItems result arrives.
   */
  private List<ManualSortItem> items;
  /**
   * Held so that a new search can cancel the previous one before it delivers.
   */
  private Disposable searchDisposable;

  /**
   * Called after every edit, clear or reload of a row so the button reflects whether any row is
   * marked changed.
   */
  private void updateSubmitState() {
    submitButton.setEnabled(hasChanges());
  }

  /**
   * Rebuilds the rows off the main thread and then reapplies the current search text. Each call
   * makes fresh ManualSortItem objects from pageParam.sortedList, so row state held only in the
   * previous items is replaced.
   */
  private void loadItems() {
    addDisposable(ApiCompose.create(() -> {
          String unitName = UnitUtils.getPrintUnit(activityBrief, pageParam.getPid());
          List<ManualSortItem> itemList = new ArrayList<>();

          List<GoodsSort> sortedList = pageParam.sortedList;
          if (sortedList != null) {
            for (GoodsSort item : sortedList) {
              item.nameFL = StringUtils.getInitials(item.name);
              ManualSortItem sortItem = new ManualSortItem(item);
              // Rows whose unit is a number unit show the print unit for this member card and pid;
              // other rows keep their own unit.
              sortItem.targetUnit = GoodsItem.NumberUnit.isNumberUnit(item.getUnit()) ? unitName : item.getUnit();
              sortItem.initSortInputValue = item.getActualNetX();
              // An actual net of 0 leaves the input empty rather than showing 0.
              sortItem.sortInputValue = item.getActualNetX() == 0 ? null : item.getActualNetX();
              // A row starts as changed only when its input is non-null and the != test against
              // the initial value holds.
              sortItem.changed = sortItem.sortInputValue != null && sortItem.initSortInputValue != sortItem.sortInputValue;
              // Keep only the rows matching the selected sort status
              if (sortStatusLabel.sortStatus.equals(SortStatusLabel.SortStatus.Unsorted.getDescribe())) {
                if (!item.getSortedStatusX()) {
                  itemList.add(sortItem);
                }
              } else if (sortStatusLabel.sortStatus.equals(SortStatusLabel.SortStatus.Sorted.getDescribe())) {
                if (item.getSortedStatusX()) {
                  itemList.add(sortItem);
                }
              } else {
                itemList.add(sortItem);
              }
            }
          }
          return itemList;
        }).compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(itemList -> {
          // Items are stored before filtering so later keyword changes can filter this same list.
          ManualSortActivity.this.items = itemList;
          this.filterItems(searchEditText.getText().toString(), ManualSortActivity.this.items);
        }, err -> {
          if (err instanceof IllegalException) {
            ToastUtils.show(err.getMessage());
          } else {
            ToastUtils.showError(this, err);
          }
        }));
  }

  /**
   * False when items is still null, so an unloaded page never asks for confirmation.
   */
  private boolean hasChanges() {
    return items != null && items.stream().anyMatch(ManualSortItem::isChanged);
  }

  /**
   * The header counts come from the whole parameter list, not the status-filtered rows. For
   * example, 3 sorted rows out of 10 show 3/10 whatever label is selected.
   */
  private void refreshHeader() {
    int sortedCount;
    List<GoodsSort> sortedList = pageParam.sortedList;
    if (sortedList != null) {
      sortedCount = (int) sortedList.stream().filter(GoodsSort::getSortedStatusX)
          .count();
    } else {
      sortedCount = 0;
    }
    List<GoodsSort> allSorts = pageParam.sortedList;
    int allSortCount = (allSorts == null ? 0 : allSorts.size());
    if (!TextUtils.isEmpty(pageParam.title)) {
      titleView.setText(pageParam.title);
    }
    countView.setText(String.format(Locale.CHINA, "商品  %d/%d项", sortedCount, allSortCount));

    loadItems();
  }

  private void initRecyclerView() {
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ListDataAdapter();
    // The adapter receives this activity as click listener and value callback, so row buttons
    // reach onClick and row edits reach accept.
    adapter.register(ManualSortItem.class,
        new ManualSortAdapter<>(1,
            this.pageParam.detailBtnVisible, this.pageParam.itemNameNote1, this::onClick, this::accept));
    recyclerView.setAdapter(adapter);
  }

  private void initViews() {
    this.titleView = findViewById(org.angmarch.views.R.id.title);
    this.countView = findViewById(R.id.sort_number);
    this.submitButton = findViewById(R.id.btn_payment);
    this.searchEditText = findViewById(org.angmarch.views.R.id.search_bar);
    // Every text change refilters the loaded rows; an empty text restores the full list.
    this.searchEditText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        ManualSortActivity.this.filterItems(text, items);
      }
    });
    // The search key also filters but rejects empty text with a toast. Returning true consumes
    // every editor action, not only search.
    this.searchEditText.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        String text = v.getText().toString();
        if (!TextUtils.isEmpty(text)) {
          ManualSortActivity.this.filterItems(text, items);
        } else {
          ToastUtils.showResource(R.string.common_content_required);
        }
      }
      return true;
    });
    this.drawerLayout = findViewById(R.id.drawer_layout);
    SortStatusFragment sortStatusFragment = SortStatusFragment.newInstance();
    // The fragment placed in the drawer is what sends the status label events handled below.
    getSupportFragmentManager().beginTransaction().replace(R.id.drawer_container, sortStatusFragment).commit();

    initRecyclerView();
    subscribeStatusEvent();
  }

  /**
   * The subscription is tied to the destroy event. Each label locks the drawer again, which the
   * filter bar unlocks, and reloads the rows with the new status.
   */
  private void subscribeStatusEvent() {
    RxBus.with(this)
        .setActivityEvent(ActivityEvent.DESTROY)
        .setEventId(EventId.MSG_ID_SORT_STATUS_SELECT_LABEL)
        .setOnNext(rxEvent -> {
          this.drawerLayout.lockDrawer();
          sortStatusLabel = (SortStatusLabel) rxEvent.getPayload();
          loadItems();
        }).build();
  }

  @Override
  public void onBackPressed() {
    // Unsubmitted changes require confirmation before leaving.
    if (hasChanges()) {
      showConfirmDialog(() -> super.onBackPressed());
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_back:
        if (hasChanges()) {
          showConfirmDialog(this::finish);
        } else {
          finish();
        }
        break;
      case R.id.filter_bar:
        drawerLayout.unlockDrawer();
        break;
      case R.id.btn_clear:
        // The clear button's tag carries its row. The row is reset to its order net only when that
        // is above 0; otherwise nothing changes.
        ManualSortItem manualItem = (ManualSortItem) v.getTag();
        if (manualItem.getGoodsSort().getOrderNetX() > 0) {
          manualItem.sortInputValue = manualItem.getGoodsSort().getOrderNetX();
          manualItem.changed = manualItem.sortInputValue != null && manualItem.initSortInputValue != manualItem.sortInputValue;
          adapter.refreshItem(manualItem);
          updateSubmitState();
        }
        break;
      case R.id.separateBtn:
        // Opens the label detail page for this row's goods with its right button hidden.
        ManualSortItem item_manualItem = (ManualSortItem) v.getTag();
        SortLabelDetailXPP pageParam = new SortLabelDetailXPP();
        pageParam.goodsSort = item_manualItem.getGoodsSort();
        pageParam.rightBtnVisible = false;
        SortLabelDetailXActivity.start(this, pageParam);
        break;
      // Resets every loaded row, including rows hidden by the search, to its order net where that
      // is above 0, then redraws the whole list.
      case R.id.btn_clear_all:
        if (this.items != null) {
          for (ManualSortItem item : this.items) {
            if (item.getGoodsSort().getOrderNetX() > 0) {
              item.sortInputValue = item.getGoodsSort().getOrderNetX();
              item.changed = item.sortInputValue != null && item.initSortInputValue != item.sortInputValue;
            }
          }
        }
        adapter.notifyDataSetChanged();
        updateSubmitState();
        break;
      case R.id.btn_payment:
        // Only rows flagged changed are submitted; with none, the button does nothing.
        List<ManualSortItem> changedItems = new ArrayList<>();
        if (this.items != null) {
          for (ManualSortItem item : this.items) {
            if (item.changed) {
              changedItems.add(item);
            }
          }
        }
        if (changedItems.size() > 0) {
          showConfirmDialog(getString(R.string.sort_submit_confirm_message), confirm -> {
            if (confirm) {
              submitSort(changedItems, v);
            }
          });
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_manual_sort_commodity);
    this.pageParam = (ManualSortPP) new LocalIntent(getIntent())
        .getLocal("key_page_param");
    // Without a page parameter the page shows an error and stops, so no view or list field is set.
    if (this.pageParam == null) {
      showNullParamError();
      return;
    }
    this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
    this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    this.sortStatusLabel = SortStatusLabel.getDefault();
    initViews();
    refreshHeader();
  }

  /**
   * The parameter is stored under the same key that onCreate reads.
   */
  public static void start(Activity activity, ManualSortPP pageParam) {
    LocalIntent intent = new LocalIntent(activity, ManualSortActivity.class);
    intent.putLocal("key_page_param", pageParam);
    activity.startActivity(intent);
  }

  /**
   * The action runs only on confirm and is skipped if null; cancelling just closes the dialog.
   */
  private void showConfirmDialog(Action confirmAction) {
    String tag = ConfirmDialog.TAG;
    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.action_cancel_tip_message));
    dialog.setResultCallback(confirm -> {
      if (confirm && confirmAction != null) {
        confirmAction.run();
      }
    });
    dialog.showInActivity(this);
  }

  private void filterItems(String keyword, List<ManualSortItem> items) {
    // Disposing the previous search first keeps a slower earlier filter from overwriting a newer
    // result.
    removeDisposable(searchDisposable);
    searchDisposable = ApiCompose.create(() -> {
      List<ManualSortItem> filterItems = new ArrayList<>();
      if (items != null) {
        for (ManualSortItem item : items) {
          GoodsSort goods = item.getGoodsSort();
          // An empty keyword keeps every row; otherwise the name or its initials must contain the
          // keyword as typed, since contains is case-sensitive.
          if (TextUtils.isEmpty(keyword) || (goods.name != null && goods.name.contains(keyword)) || (goods.nameFL != null && goods.nameFL.contains(keyword))) {
            filterItems.add(item);
          }
        }
      }
      return filterItems;
    }).compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(list -> {
          adapter.setItems(list);
          // The whole filtered list is shown at once, so the adapter is told there is nothing more
          // to load.
          adapter.setNoMoreData(true);
        }, err -> {
          ToastUtils.showError(this, err);
        });
    addDisposable(searchDisposable);
  }

  private void submitSort(List<ManualSortItem> chosenItems, final View button) {
    // The submit button stays disabled until the request fails, and on success the page finishes.
    showEmptyMessage(getString(R.string.sort_submit_progress_message));
    DGoodsSortParam searchParam = new DGoodsSortParam();
    button.setEnabled(false);
    addDisposable(ApiCompose.create(() -> {
          searchParam.sortedList = new ArrayList<>();
          for (ManualSortItem item : chosenItems) {
            DGoodsSortParam.DGoodsSortItemParam itemParam =
                GoodsSortFactory.createManualSortParam(item.getGoodsSort(), item.sortInputValue, false);
            searchParam.sortedList.add(itemParam);
          }
          return searchParam;
        })
        .flatMap(p -> {
          final int totalCount = p.sortedList.size();
          // The remaining check receives the number of rows to submit, and its result is mapped
          // back to the same parameter.
          return SalesOrderHelper.checkRemainingAsync(this, activityBrief, totalCount)
              .map(confirmed -> p);
        })
        .flatMap((Function) ((Function<DGoodsSortParam, Publisher>) p -> {
          int totalCount = p.sortedList.size();
          if (p.sortedList.size() > 0) {
            // Upload in batches of 500 items
            List<DGoodsSortParam> pagedParamList = new ArrayList<>();
            // Example: 1200 rows give sublists 0 to 500, 500 to 1000 and 1000 to 1200, so three
            // requests of 500, 500 and 200 rows.
            for (int currentIndex = 0; currentIndex < totalCount; currentIndex = currentIndex + 500) {
              List<DGoodsSortParam.DGoodsSortItemParam> sublist = p.sortedList.subList(currentIndex, Math.min(totalCount, currentIndex + 500));
              DGoodsSortParam pagedParam = new DGoodsSortParam(sublist);
              pagedParamList.add(pagedParam);
            }
            // Batches are sent through flatMap, so an error from any batch reaches the error
            // handler below and stops the save step.
            return Flowable.fromIterable(pagedParamList).flatMap(batchParam ->
                IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), batchParam)
                    .retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handlePlatformCodeIgnoreData())
            );
          }
          // An empty list still emits one success response, so the later steps run.
          return Flowable.just(new BasePlatformResponse(ApiCode.PlatformCode.SUCCESS, "ok"));
        }))
        .toList().toFlowable()
        .map(s -> {
          List<GoodsSort> sl = new ArrayList<>();
          // Rows are matched by mid. If two parameters share a mid, the later one replaces the
          // earlier in the map.
          ArrayMap<Object, DGoodsSortParam.DGoodsSortItemParam> mparam = new ArrayMap<>();
          for (DGoodsSortParam.DGoodsSortItemParam sp : searchParam.sortedList) {
            mparam.put(sp.mid, sp);
          }
          for (ManualSortItem msi : chosenItems) {
            GoodsSort goodsSort;
            DGoodsSortParam.DGoodsSortItemParam itemParam = mparam.get(msi.goodsSort.getMid());
            if (itemParam != null) {
              goodsSort = msi.getGoodsSort();
              // Submitted values are applied to the row's own GoodsSort before it is saved through
              // DaoHelper, so the saved list holds the updated objects.
              GoodsSortFactory.applySortUpdate(goodsSort, itemParam);
              sl.add(goodsSort);
            }
          }
          DaoHelper.getInstance().saveGoodsSorts(sl);
          return sl;
        })
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe((Consumer<List>) s -> {
          dismissPauseDialog();
          // Other screens are told of the edit, and the toast reports how many rows were saved.
          RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_SORT_SUCCESS);
          ToastUtils.show(getString(R.string.message_sort_info_updated, s.size()));
          finish();
        }, (Consumer<Throwable>) err -> {
          // Re-enabling the button lets the user retry. Illegal and empty errors show their own
          // message; other errors get the generic update-failed text.
          button.setEnabled(true);
          dismissPauseDialog();
          if (err instanceof IllegalException || err instanceof EmptyException) {
            ToastUtils.show(err.getMessage());
          } else {
            ToastUtils.showErrorWithTag(self(), getString(R.string.message_update_sort_fail), err);
          }
        }));
  }

  /**
   * Called by the adapter when a row's value changes; it only updates the submit button.
   */
  @Override
  public void accept(ManualSortItem manualSortItem) {
    updateSubmitState();
  }
}
