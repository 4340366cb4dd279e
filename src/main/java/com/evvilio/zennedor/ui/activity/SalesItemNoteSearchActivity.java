/*
 * Shows a searchable list of one order's sales lines, lets the user open a line for editing, and
 * lets them enter a damaged quantity against it. The caller passes the order, an initial list and
 * an editable flag through start. onCreate builds the search bar, the list and an event
 * subscription, then loads the print unit, and that load triggers the first filtered display.
 * Every display goes through filterItems over the salesItems field. loadSalesItems replaces that
 * field with a rebuilt, sorted list after an edit-success event reloads the order from the
 * database.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.pp.PoultryDamagedInputDP;
import com.evvilio.zennedor.model.pp.SalesItemEditPP;
import com.evvilio.zennedor.ui.adapter.ItemNoteAdapter3;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.util.DateUtils;

import app.order.print.SortOrderUtil;
import app.ui.dialog.DamagedPoultryInputDialog;
import app.ui.dialog.PoultryDamagedInputDialog;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SalesItemNoteSearchActivity extends BaseActivity implements View.OnClickListener {
  public static final String ORDER_RECORD_KEY = "key_order_record";
  public static final String ITEM_NOTE_LIST_KEY = "key_item_note_list";
  public static final String EDITABLE_KEY = "key_editable";
  private RecyclerView recyclerView;
  private ListDataAdapter adapter;
  private ItemNoteAdapter3 salesItemAdapter;
  private EditText searchBar;
  private OrderRecord orderRecord;
  /**
   * Unfiltered lines. filterItems scans this list in the background, and loadSalesItems swaps it
   * for a freshly built and sorted list.
   */
  private ArrayList<SalesItem> salesItems;
  /**
   * Latest filter subscription. It is disposed before each new filter, so an older, slower result
   * cannot overwrite the list for a newer keyword.
   */
  private Disposable searchDisposable;
  private boolean editable;
  private ActivityBrief activityBrief;
  private SubShopInfo subShopInfo;
  /**
   * Print unit for the order, null until loadTargetUnit succeeds. It is passed to the adapter, the
   * edit screen and both input dialogs.
   */
  private String targetUnit;

  /**
   * Values travel through LocalIntent rather than Bundle extras, so onCreate reads them back with
   * getLocal and casts. The passed list is what is shown until the first reload.
   */
  public static void start(Context ctx, OrderRecord orderRecord, ArrayList<SalesItem> salesItem,
                           boolean editable) {
    LocalIntent intent = new LocalIntent(ctx, SalesItemNoteSearchActivity.class);
    intent.putLocal(ORDER_RECORD_KEY, orderRecord);
    intent.putLocal(ITEM_NOTE_LIST_KEY, salesItem);
    intent.putLocal(EDITABLE_KEY, editable);
    ctx.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sales_item_note_serach);
    LocalIntent intent = new LocalIntent(getIntent());
    activityBrief = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    orderRecord = (OrderRecord) intent.getLocal(ORDER_RECORD_KEY);
    salesItems = (ArrayList<SalesItem>) intent.getLocal(ITEM_NOTE_LIST_KEY);
    editable = (Boolean) intent.getLocal(EDITABLE_KEY);
    // Also builds the list and subscribes to edit events, so the adapter exists before any text
    // change or bus message triggers filtering.
    initSearchBar();
    // Fills nameFL, which filterItems matches alongside the full name, for the lines passed in
    // before any reload.
    if (salesItems != null) {
      for (SalesItem item : salesItems) {
        item.itemNote.nameFL = StringUtils.getInitials(item.itemNote.name);
      }
    }
    // The first display waits for LocalTodo.loadAndCheckout to run this callback. loadTargetUnit
    // then refreshes the list whether the unit lookup succeeds or fails.
    LocalTodo.loadAndCheckout(this, () -> {
      loadTargetUnit();
    });
  }

  /**
   * Rebuilds the line list in the background in three steps. First it maps (gid, record price1) to
   * history descriptions taken from damaged/return records. Then it makes one SalesItem per item
   * note, with its goods row and up to three matching descriptions. Finally it sorts the list with
   * sortItems. The loading dialog closes on success and on error.
   */
  private void loadSalesItems() {
    activityBrief.getAid();
    Long mch_id = subShopInfo.mch_id;
    showLoadingDialog();
    Disposable disposable = ApiCompose.create(() -> {
      List<OrderRecordData> recordDataList = orderRecord.getRecordData();
      List<OrderRecordData> damagedRecords = new ArrayList<>();
      ArrayMap<LocalPair, List<String>> map = new ArrayMap<>();
      if (recordDataList != null) {
        for (OrderRecordData data : recordDataList) {
          // Only records of the DamagedAndReturn modify type add history. TimeComparator orders
          // them, so each line's descriptions follow that order.
          if (data.type != null && data.type == OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue()) {
            damagedRecords.add(data);
          }
        }
        damagedRecords.sort(new OrderRecordData.TimeComparator());
      }
      for (OrderRecordData record : damagedRecords) {
        if (record.list_modify == null) continue;
        // A missing or unparseable time stays 0, so the description is formatted from 0 instead of
        // the whole load failing.
        long time = 0;
        try {
          if (!TextUtils.isEmpty(record.time))
            time = Long.parseLong(record.time);
        } catch (Exception ignore) {
        }
        for (OrderModifyMchParam.ModifyItem item : record.list_modify) {
          List<String> array = new ArrayList<>();
          String timeString = DateUtils.format("MM月dd日 HH:mm", time);
          // The first part is a label chosen by the item's modify type, or empty for other types.
          // The parts are then joined with spaces: label, net with unit, optional wastage count,
          // time.
          if (OrderModifyMchParam.ItemModifyType.DamagedGoods.getValue().equals(item.type))
            array.add("报损操作:");
          else if (OrderModifyMchParam.ItemModifyType.ReturnGoods.getValue().equals(item.type))
            array.add("退货操作:");
          else
            array.add("");
          array.add(OrderDisplayHelper.formatGoodsNumber(item.unit, item.net != null ? item.net.intValue() : 0L) + item.unit);
          // The wastage count is added only in poultry sort or store mode, and only when the item
          // has one.
          if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()) {
            if (item.wastage != null) array.add(item.wastage + "只");
          }
          array.add(timeString);
          String desc = StringUtils.joinList(array, " ");
          // Keyed by gid and the record's price1. Lines look this up with their gid and getMid(),
          // so history attaches only when both values are equal.
          LocalPair pair = new LocalPair<>(item.gid, record.price1);
          List<String> desc_list = map.get(pair);
          if (desc_list == null) {
            desc_list = new ArrayList<>();
            map.put(pair, desc_list);
          }
          desc_list.add(desc);
        }
      }
      ArrayList<SalesItem> list = new ArrayList<>();
      List<ItemNote> sales = orderRecord.getItemNote();
      if (sales != null) {
        List<Integer> gids = SortOrderUtil.collectNoteGids(sales);
        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
        // Goods rows are indexed by mid and looked up by each note's gid. A line whose gid matches
        // no row gets a null goodsItem, and onClick then refuses to open the edit screen for it.
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
        for (GoodsItem item : goodsItems) {
          goodsMap.put(item.mid, item);
        }
        for (ItemNote sale : sales) {
          List<String> desc = map.get(new LocalPair<>(sale.gid, sale.getMid()));
          SalesItem item = new SalesItem();
          item.itemNote = sale;
          item.itemNote.nameFL = StringUtils.getInitials(item.itemNote.name);
          item.goodsItem = goodsMap.get(sale.gid);
          item.gid = sale.gid;
          item.mid = sale.mid;
          item.sort = sale.getSortX();
          // Keeps at most the first three descriptions in record order. For example, five matches
          // give three, and no match gives null.
          item.damagedOrReturnList = desc != null && desc.size() > 0 ? desc.subList(0, Math.min(3, desc.size())) : null;
          list.add(item);
        }
      }
      return list;
    }).map(items -> sortItems(mch_id, items)).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(salesItems -> {
      dismissLoadingDialog();
      this.salesItems = salesItems;
      refreshList();
    }, error -> {
      dismissLoadingDialog();
      ToastUtils.show(error.getMessage());
    });
    addDisposable(disposable);
  }

  /**
   * Rows are SalesItem objects drawn by ItemNoteAdapter3 with this activity's onClick, which
   * expects the clicked SalesItem as the view's tag.
   */
  private void initRecyclerView() {
    recyclerView = findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ListDataAdapter();
    salesItemAdapter = new ItemNoteAdapter3(this::onClick, activityBrief);
    adapter.register(SalesItem.class, salesItemAdapter);
    // Row swipe gestures are handled only when the screen was opened as editable.
    if (editable) {
      recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    }
    recyclerView.setAdapter(adapter);
  }

  private void initSearchBar() {
    searchBar = findViewById(org.angmarch.views.R.id.search_bar);
    // Filters on every text change, including clearing the box, which shows every line again.
    searchBar.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        filterItems(keyword);
      }
    });
    searchBar.setOnEditorActionListener((v, actionId, event) -> {
      // The search key also filters but rejects an empty keyword with a hint. Returning true
      // consumes every editor action.
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        String keyword = v.getText().toString();
        if (!TextUtils.isEmpty(keyword))
          filterItems(keyword);
        else
          ToastUtils.showResource(R.string.hint_forbid_empty_add_note);
      }
      return true;
    });
    initRecyclerView();
    subscribeEvents();
  }

  /**
   * Resolves the print unit for the order's pid. On success the adapter shows that unit, and both
   * outcomes refresh the list, so the first display happens either way.
   */
  private void loadTargetUnit() {
    addDisposable(
        ApiCompose.create(() -> UnitUtils.getPrintUnit(activityBrief, orderRecord.getPid()))
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(unit -> {
              this.targetUnit = unit;
              if (salesItemAdapter != null) {
                salesItemAdapter.setUnitOverride(targetUnit);
              }
              refreshList();
            }, error -> {
              ToastUtils.showError(this, error);
              refreshList();
            })
    );
  }

  private void reloadOrderRecord() {
    // Re-reads the order by id after an edit. If the order is not found, the screen keeps the old
    // order and list.
    OrderRecord item = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
    if (item != null) {
      orderRecord = item;
      loadSalesItems();
    }
  }

  private void subscribeEvents() {
    // The subscription is bound to the activity's DESTROY event, so reloads stop once the screen
    // is destroyed.
    RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
        .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
        .setOnNext(msg -> reloadOrderRecord()).build();
  }

  private void refreshList() {
    String keyword = searchBar.getText().toString();
    filterItems(keyword);
  }

  private void filterItems(String keyword) {
    removeDisposable(searchDisposable);
    searchDisposable = ApiCompose.create(() -> {
      List<SalesItem> filterItems = new ArrayList<>();
      // Matching is a case-sensitive substring test on the name or on nameFL, and an empty keyword
      // keeps every line. For example, keyword "ab" keeps a line whose nameFL contains "ab" even
      // when the name does not.
      for (SalesItem item : salesItems) {
        if (TextUtils.isEmpty(keyword) ||
            (item.itemNote.name != null && item.itemNote.name.contains(keyword)) ||
            (item.itemNote.nameFL != null && item.itemNote.nameFL.contains(keyword))) {
          filterItems.add(item);
        }
      }
      return filterItems;
    }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(filterItems -> {
      adapter.setItems(filterItems);
      adapter.setLoadMoreEnabled(true);
    }, ex -> ToastUtils.showError(this, ex));
    addDisposable(searchDisposable);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pp_sale_edit_container:
      // The edit container and the damaged button both open the input dialog with damaged set to
      // true.
      case R.id.button_damaged: {
        // Input is refused for orders flagged wxCouponUse or in invalid mode. The detail and swipe
        // branches repeat the same two checks.
        if (orderRecord.wxCouponUse) {
          ToastUtils.showResource(R.string.hint_forbid_modify_wx_coupon);
          return;
        }
        if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
          ToastUtils.showResource(R.string.hint_forbid_modify_invalid_order);
          return;
        }
        if (v.getTag() instanceof SalesItem) {
          SalesItem salesItem = (SalesItem) v.getTag();
          ItemNote itemNote = salesItem.itemNote;
          showItemNoteDialog(itemNote, true, v);
        }
        break;
      }
      case R.id.pp_sale_detail_container: {
        if (v.getTag() instanceof SalesItem) {
          SalesItem salesItem = (SalesItem) v.getTag();
          ItemNote itemNote = salesItem.itemNote;
          if (orderRecord.wxCouponUse) {
            ToastUtils.showResource(R.string.hint_forbid_modify_wx_coupon);
            return;
          }
          if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
            ToastUtils.showResource(R.string.hint_forbid_modify_invalid_order);
            return;
          }
          // Editing needs the goods row found during loading. Without it a toast is shown and
          // nothing opens.
          if (salesItem.goodsItem == null) {
            ToastUtils.show("请先同步数据");
            return;
          }
          SalesItemEditPP pp = new SalesItemEditPP(activityBrief, subShopInfo);
          pp.orderRecord = orderRecord;
          pp.itemNote = itemNote;
          pp.goodsItem = salesItem.goodsItem;
          pp.targetUnit = targetUnit;
          SalesItemEditActivity.start(this, pp);
        }
        break;
      }
      case R.id.pp_swipe_damaged: {
        if (orderRecord.wxCouponUse) {
          ToastUtils.showResource(R.string.hint_forbid_modify_wx_coupon);
          return;
        }
        if (orderRecord.getOrderType() == CreateOrderMinusMchParam.OrderType.InvalidMode.getValue()) {
          ToastUtils.showResource(R.string.hint_forbid_modify_invalid_order);
          return;
        }
        if (v.getTag() instanceof SalesItem) {
          SalesItem salesItem = (SalesItem) v.getTag();
          ItemNote itemNote = salesItem.itemNote;
          showItemNoteDialog(itemNote, false, v);
        }
        break;
      }
      case R.id.iv_close_page: {
        finish();
        break;
      }
      default:
        break;
    }
  }

  /**
   * Sorts the given list in place using the cached sort type and returns that same list. Kind, the
   * value passed as default, orders by merchant kinds and by goods rows fetched for the distinct
   * gids. Order uses MidComparator. Any other value leaves the order unchanged.
   */
  static ArrayList sortItems(Long mch_id, ArrayList salesItems) throws Exception {
    String sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
    if (sortType.equals(SortType.OrderGoods.Kind.getDescribe())) {
      List<Integer> allInt = new ArrayList<>();
      if (salesItems != null) {
        for (Object salesItem : salesItems) {
          SalesItem item = (SalesItem) salesItem;
          // Only distinct, non-null gids are collected, so each goods row is requested once.
          if (item.getGid() != null && !allInt.contains(item.getGid())) {
            allInt.add(item.getGid());
          }
        }
      }
      List<MchKindItem> kindItems = DaoHelper.getInstance().findKindItems(mch_id);
      List<GoodsItem> goods = DaoHelper.getInstance().getGoodsItemsByMid(allInt);
      Collections.sort(salesItems, new SalesItem.GoodsComparator(kindItems, goods));
    } else if (sortType.equals(SortType.OrderGoods.Order.getDescribe())) {
      Collections.sort(salesItems, new SalesItem.MidComparator());
    }
    return salesItems;
  }

  /**
   * Chooses the dialog by the note's zhi number. Above zero, the poultry dialog also collects a
   * per-box count and forwards zhiNumber. Otherwise the plain dialog passes null for both. Either
   * result goes to SortOrderUtil.modifyOrderAndCheckout, with this class's simple name as the
   * source tag and the clicked view.
   */
  private void showItemNoteDialog(ItemNote itemNote, boolean damaged, View v) {
    activityBrief.getAid();
    Long mchId = subShopInfo.mch_id;
    Integer zhiNumber = itemNote.getZhiNumber();
    String purTag = getSimpleClassName();
    if (zhiNumber > 0) {
      String tag = DamagedPoultryInputDialog.TAG;
      PoultryDamagedInputDP dp = new PoultryDamagedInputDP();
      dp.itemNote = itemNote;
      dp.zhiNumber = zhiNumber;
      dp.damaged = damaged;
      dp.targetUnit = targetUnit;
      PoultryDamagedInputDialog damagedDialog = PoultryDamagedInputDialog.newInstance(dp);
      damagedDialog.setResultCallback((price, number, numPerBox, remark, checked, detail) ->
          SortOrderUtil.modifyOrderAndCheckout(SalesItemNoteSearchActivity.this, activityBrief, mchId, orderRecord,
              itemNote, price, zhiNumber, number, numPerBox, remark, damaged, checked.booleanValue(), detail, purTag, v));
      damagedDialog.show(getSupportFragmentManager(), tag);
    } else {
      String tag = DamagedPoultryInputDialog.TAG;
      PoultryDamagedInputDP dp = new PoultryDamagedInputDP();
      dp.itemNote = itemNote;
      dp.damaged = damaged;
      dp.targetUnit = targetUnit;
      DamagedPoultryInputDialog damagedDialog = DamagedPoultryInputDialog.newInstance(dp);
      damagedDialog.setCallback((price, number, remark, checked, detail) ->
          SortOrderUtil.modifyOrderAndCheckout(SalesItemNoteSearchActivity.this, activityBrief, mchId, orderRecord,
              itemNote, price, null, number, null, remark, damaged, checked.booleanValue(), detail, purTag, v));
      damagedDialog.show(getSupportFragmentManager(), tag);
    }
  }
}
