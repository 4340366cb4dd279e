/*
 * Lets the user edit the lines and total price of an existing sales order, then sends the changes
 * to the platform service. Lines are loaded from the local database and wrapped as EditItemNote
 * objects; they are sorted as the page parameter asks and kept in items, and a filtered copy is
 * shown in the list. Every edit, addition, deletion or repricing recalculates the settled total in
 * the price box and refreshes whether saving is allowed. Saving turns the changed lines plus
 * recomputed receivable, debt and record rows into one modify request. On success it stores the
 * new goods prices locally and starts an order and card data sync.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import app.common.DecimalInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.EditItemNote;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.TextId;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.model.pp.ChooseItemXDialogDP;
import com.evvilio.zennedor.model.pp.EditSalesOrderPP;
import com.evvilio.zennedor.ui.adapter.EditItemNoteAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.params.RequestGBTextPP;
import com.evvilio.poultry.ui.activity.RequestGBTextActivity;

import androidx.core.util.Pair;

import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.callback.ValueCallback;
import app.ui.dialog.ChooseItemDialog;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.ViewUtils;


import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 编辑开单
 */
public class EditSalesOrderActivity extends BaseActivity implements View.OnClickListener, ValueCallback<EditItemNote> {
    /**
     * Key under which start stores the page parameter in the LocalIntent and onCreate reads it
     * back.
     */
    private static final String KEY_PAGE_PARAM = "key_page_param";

    private TextView saveButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private EditText priceEdit;
    private EditText searchBar;
    /**
     * The latest filter job; filterItems disposes it before starting another so an older, slower
     * result cannot overwrite a newer one.
     */
    private Disposable searchDisposable;
    /**
     * Shows the filtered view of items, not the full list; lines marked for deletion stay in items
     * but are never handed to it.
     */
    private ListDataAdapter adapter;

    /**
     * Order price when the screen opened, in the same hundredths unit that formatPercent displays;
     * the baseline for priceChanged and for the price difference sent on save.
     */
    private int initPrice = 0;
    /**
     * Current settled total, set either from the summed line subtotals or from what the user typed
     * into the price box.
     */
    private int totalPrice = 0;
    /**
     * True while totalPrice differs from initPrice. It alone can enable saving even when no line
     * changed.
     */
    private boolean priceChanged = false;

    private EditSalesOrderPP pageParam;
    private ActivityBrief activityBrief;
    private OrderRecord orderRecord;
    private SubShopInfo subShopInfo;
    private String pid;
    /**
     * Every line of the order, including deleted ones that still have a stored ItemNote. It stays
     * null until fetchData finishes, and the save and total checks treat null as having no lines.
     */
    private List<EditItemNote> items;

    /**
     * Views are wired only after the page parameter, order, member card and sub-shop are known,
     * because the list adapter and later loads read them. With no parameter the page shows an
     * error and stops before any view is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sales_order);

        // 初始化页面所需参数
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (EditSalesOrderPP) intent.getLocal(KEY_PAGE_PARAM);
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        orderRecord = pageParam.orderRecord;
        pid = orderRecord.getPid();
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        bindOrderData();
    }

    /**
     * Receives lines picked in the screen started by the add action with the same request code,
     * 81. Each returned billing entry becomes a new EditItemNote bound to the current card and pid
     * and is appended to items.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 81) {
            if (data != null) {
                ArrayList<BatchBillingItemX.BillingDataX> list = data.getParcelableArrayListExtra("key_request_list");
                if (list != null) {
                    List<EditItemNote> arr = list.stream()
                            .map(e -> new EditItemNote(activityBrief, pid, e))
                            .collect(Collectors.toList());
                    if (items == null) {
                        items = arr;
                    } else {
                        items.addAll(arr);
                    }

                    // Clearing a non-empty search box fires the search watcher, which refilters
                    // with an empty keyword. An explicit filter call is only needed when the box
                    // was already empty.
                    String keyword = searchBar.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        // 去除搜索条件, 重新绑定
                        searchBar.setText(null);
                    } else {
                        filterItems(keyword, items);
                    }
                    // The new lines carry subtotals, so the total and the save state must be
                    // recomputed.
                    recalcTotal();
                }
            }
        }
    }

    /**
     * Behaves like the back button. With saveable changes it asks first: confirming saves without
     * a second prompt and finishes only when the save succeeds, and cancelling finishes without
     * saving.
     */
    @Override
    public void onBackPressed() {
        if (isSaveEnabled()) {
            showSaveConfirmDialog(new g3.w.d.d.b() {
                @Override
                public void a() {
                    saveIfChanged(false, () -> finish(), null);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the editor for one order. The parameter is kept in a LocalIntent, so it never passes
     * through intent extras.
     */
    public static void start(Activity activity, EditSalesOrderPP param) {
        LocalIntent intent = new LocalIntent(activity, EditSalesOrderActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, param);
        activity.startActivity(intent);
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        saveButton = findViewById(R.id.done);
        priceEdit = findViewById(R.id.price);
        searchBar = findViewById(R.id.search_bar);
        // Every keystroke refilters the full list. The filter runs off the main thread and
        // replaces any filter still pending.
        searchBar.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                filterItems(keyword, items);
            }
        });
        // The search key refilters on a non-empty keyword and shows a toast otherwise. Returning
        // true consumes every editor action, not just search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    filterItems(keyword, items);
                } else {
                    ToastUtils.showResource(R.string.toast_failure_search);
                }
            }
            return true;
        });
        setDebouncedClickById(R.id.back_button, this);
        setDebouncedClickById(R.id.done, this);
        initRecyclerView();
        initHook();
    }

    private void initHook() {
    }

    /**
     * The line adapter reports clicks to onClick and field edits to accept. Its third callback
     * recomputes the total whenever a line's amount changes.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(EditItemNote.class, new EditItemNoteAdapter<>(activityBrief, orderRecord.getPid(), 1,
                this::onClick, this::accept, (d) -> recalcTotal()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the order's stored lines on a worker thread. Lines whose unit price is zero get a
     * quoted amount from the quotation data, keyed by line mid; lines not in the quote map get
     * null.
     */
    private void fetchData() {
        Long mch_id = subShopInfo.mch_id;
        showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
            UnitUtils.getPrintUnit(activityBrief, orderRecord.getPid());
            ArrayList<EditItemNote> result = new ArrayList<>();
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(OrderRecordDao.Properties.OrderId.eq(orderRecord.getOrderId()));
            List<ItemNote> items = DaoHelper.getInstance().findItemNotes(null, conditions);
            if (items != null) {
                List<ItemNote> filteredItems = items.stream()
                        .filter(n -> n.getUpriceX().doubleValue() == 0.0)
                        .collect(Collectors.toList());
                Map<Long, Integer> quotationMap = !filteredItems.isEmpty() ? ConsumptionKeyBuilder.calculateQuotedAmounts(activityBrief, mch_id, orderRecord, filteredItems) : null;
                List<Integer> gidList = SortOrderUtil.collectNoteGids(items);
                List<GoodsItem> gitemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                ArrayMap<Integer, GoodsItem> thashm = new ArrayMap<>();
                for (GoodsItem item : gitemList) {
                    thashm.put(item.mid, item);
                }
                for (ItemNote e : items) {
                    // Initials are stored on each note so the search can match them as well as the
                    // full name.
                    e.nameFL = StringUtils.getInitials(e.name);

                    // 智能报价
                    Integer iq = null;
                    if (quotationMap != null) {
                        iq = quotationMap.get(e.getMid());
                    }
                    EditItemNote editNote = new EditItemNote(e, iq);
                    result.add(editNote);
                }
            }
            return result;
        }).map(result -> {
            // Kind ordering groups lines by goods category, using the kinds of this merchant and
            // the goods for each distinct non-null gid. Order ordering sorts by mid, and any other
            // sort type keeps the database order.
            if (pageParam.sortType.equals(SortType.OrderGoods.Kind.getDescribe())) {
                List<MchKindItem> goodsKinds = DaoHelper.getInstance().findKindItems(mch_id);
                ArrayList<Integer> array = new ArrayList<>();
                for (EditItemNote e : result) {
                    ItemNote itemNote = e.itemNote;
                    if (itemNote.gid != null && !array.contains(itemNote.gid)) {
                        array.add(e.itemNote.gid);
                    }
                }
                List<GoodsItem> list = DaoHelper.getInstance().getGoodsItemsByMid(array);
                result.sort(new EditItemNote.GoodsComparator(goodsKinds, list));
            } else if (pageParam.sortType.equals(SortType.OrderGoods.Order.getDescribe())) {
                result.sort(new EditItemNote.MidComparator());
            }
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
                    dismissLoadingDialog();
                    this.items = result;
                    filterItems(searchBar.getText().toString(), this.items);
                    updateSaveButton();
                },
                throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.show(throwable.getMessage());
                    Logger.error(tag, "fetchData failed", throwable);
                }));
    }

    /**
     * Offers two repricing choices. Smart quotation targets only lines whose starting unit price
     * is zero; batch billing targets every line. In both cases a line needs a non-empty input name
     * and unit to qualify.
     */
    public void showSelectItemDialog() {
        List<TextId> source = new ArrayList<>();
        source.add(new TextId(getString(R.string.grid_item_smart_quotation), R.id.text_id_0593));
        source.add(new TextId(getString(R.string.grid_item_batch_billing), R.id.text_id_0591));
        ChooseItemDialog dialog = ChooseItemDialog.newInstance(
                new ChooseItemXDialogDP(getString(R.string.toast_verb_get), source));
        dialog.setOnItemClickListener(view -> {
            switch (view.getId()) {
                case R.id.text_id_0593:
                    List<EditItemNote> items = this.items;
                    List<EditItemNote> filteredItems = new ArrayList<>();
                    if (items != null) {
                        for (EditItemNote e : items) {
                            if (e.initUnitPrice == 0) {
                                if (!TextUtils.isEmpty(e.getInputName()) && !TextUtils.isEmpty(e.getInputUnit())) {
                                    filteredItems.add(e);
                                }
                            }
                        }
                    }
                    fillMissingPrices(filteredItems);
                    break;
                case R.id.text_id_0591:
                    List<EditItemNote> batchItems = this.items;
                    List<EditItemNote> batchFilteredItems = new ArrayList<>();
                    if (batchItems != null) {
                        for (EditItemNote e : batchItems) {
                            if (!TextUtils.isEmpty(e.getInputName()) && !TextUtils.isEmpty(e.getInputUnit())) {
                                batchFilteredItems.add(e);
                            }
                        }
                    }
                    fillMissingPrices(batchFilteredItems);
                    break;
            }
        });
        dialog.showInActivity(this);
    }

    // 按报价表填充单价
    private void fillMissingPrices(List<EditItemNote> list) {
        addDisposable(ApiCompose.create(() -> {
            List<EditItemNote> items = new ArrayList<>();
            if (!list.isEmpty()) {
                String aid = activityBrief.getAid();
                Long mch_id = subShopInfo.mch_id;
                Map<Pair<String, String>, List<AiQuotationTable.QuotationPGoodsItem>> tableMap = ConsumptionKeyBuilder.groupQuotationItems(aid, mch_id, pid);
                for (EditItemNote e : list) {
                    Integer iq = ConsumptionKeyBuilder.queryUnitPriceFromMap(mch_id, tableMap, pid, e.getInputName(), e.getInitUnit());
                    if (iq != null) {
                        e.inputUnitPrice = iq;
                        e.unitPriceChanged = e.initUnitPrice != e.inputUnitPrice;
                        e.inputSubtotal = (int) ConsumptionKeyBuilder.roundSettlementAmount(activityBrief, pid, MathUtils.multiply2(e.inputNetD, e.inputUnitPrice));
                        e.subtotalChanged = e.initSubtotal != e.inputSubtotal;
                        items.add(e);
                    }
                }
            }
            return items;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(newItems -> {
                    // Only the repriced lines are refreshed in the list. The total is recomputed
                    // only when at least one line received a price.
                    adapter.refreshItems(newItems);
                    ToastUtils.showResource(R.string.toast_failure_smart_assist);
                    if (!newItems.isEmpty()) {
                        recalcTotal();
                    }
                },
                throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    @Override
    public void onClick(View v) {
        // The back button and done are bound here with debounce; the other ids arrive through the
        // line adapter's click callback.
        switch (v.getId()) {
            case R.id.back_button:
                boolean isSaveEnabled = isSaveEnabled();
                if (isSaveEnabled) {
                    showSaveConfirmDialog(new g3.w.d.d.b() {
                        @Override
                        public void a() {
                            saveIfChanged(false, () -> finish(), null);
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.add:
                // The customer for newly added goods is the consumption detail of this order's
                // branch. Failing that, it is the first effective card in mode 0 or 1 whose
                // username equals the walk-in label; if neither exists, null is passed on.
                ConsumptionDetail cd = ConsumptionKeyBuilder.findConsumptionDetail(
                        subShopInfo.mch_id, pid, orderRecord.getBranchId(), (String) null);
                // 找不到找散户
                if (cd == null) {
                    List<ConsumptionDetail> arr = DaoHelper.getInstance().findConsumptionDetails(subShopInfo.mch_id,
                            new WhereCondition[]{ConsumptionDetailDao.Properties.MchMode.in(0, 1),
                            ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                            ConsumptionDetailDao.Properties.Username.eq(getString(R.string.grid_item_pedestrian_order))});
                    if (arr != null && !arr.isEmpty()) {
                        cd = arr.get(0);
                    }
                }
                RequestGBTextActivity.start(this, new RequestGBTextPP(cd,
                        false, false), 81);
                break;
            case R.id.category:
                showSelectItemDialog();
                break;
            case R.id.done:
                saveIfChanged(true, () -> finish(), v);
                break;
            case R.id.delete:
                // The delete button carries its line as the view tag.
                EditItemNote item = (EditItemNote) v.getTag();
                // Lines loaded from the order stay in items marked for deletion, so the save
                // request can tell the server to drop them. Lines added on this screen were never
                // stored and are simply discarded. Either way the filter no longer shows them, and
                // the total is recomputed without them.
                showConfirmCallback(getString(R.string.toast_delete_confirm, item.getInputName()), () -> {
                    adapter.removeItemWithRange(item);
                    if (item.itemNote != null) {
                        // 更新状态为待删除，后续可以直接根据opType 来提交，不管是新增，修改，删除
                        item.opType = GoodsItem.OP_TYPE_DEL;
                    } else {
                        items.remove(item);
                    }
                    recalcTotal();
                });
                break;
        }
    }

    // 售价输入框内容变化监听
    private void bindPriceWatcher(EditText priceEdit) {
        // Converts the typed amount into hundredths and applies the settlement rule: typing 12.34
        // gives 1234.0 before settlement. Editing the box by hand therefore overrides the summed
        // line total until the next recalcTotal.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                totalPrice = (int) ConsumptionKeyBuilder.calcSettledPsfFee(activityBrief, pid,
                        MathUtils.multiply2(ParseUtil.parseDoubleOrZero(content), 100.0));
                priceChanged = (totalPrice != initPrice);
                updateSaveButton();
            }
        };
        priceEdit.addTextChangedListener(watcher);
        // The watcher is also kept as the view's tag so it can be reached later from the view
        // itself.
        priceEdit.setTag(watcher);
    }

    private void showSaveConfirmDialog(g3.w.d.d.b action) {
        showConfirmCallback(getString(R.string.dialog_message_confirm_save_detail), action);
    }

    private void updateSaveButton() {
        saveButton.setEnabled(isSaveEnabled());
    }

    /**
     * Saving needs every line to pass itemMatch, and at least one changed line or a changed total.
     * Example: one changed line whose itemMatch fails keeps the button disabled, even if
     * priceChanged is true.
     */
    private boolean isSaveEnabled() {
        boolean detailChangeValid = this.items != null && items.stream().allMatch(EditItemNote::itemMatch);
        boolean detailChanged = this.items != null && items.stream().anyMatch(EditItemNote::isChanged);
        return detailChangeValid && (detailChanged || priceChanged);
    }

    /**
     * Only update and add lines are listed, so deleted ones stay hidden. An empty or null keyword
     * lists them all; otherwise a line is kept when its name or its initials contain the keyword,
     * and String.contains makes that match case-sensitive.
     */
    private void filterItems(String keyword, List<EditItemNote> items) {
        removeDisposable(searchDisposable);
        searchDisposable = ApiCompose.create(() -> {
            List<EditItemNote> filteredList = new ArrayList<>();
            if (items != null) {
                for (EditItemNote e : items) {
                    ItemNote itemNote = e.getItemNote();
                    // Lines added on this screen have no itemNote; their name and its initials
                    // stand in.
                    String name = itemNote != null ? itemNote.name : e.getInitName();
                    String nameFL = itemNote != null ? itemNote.nameFL : StringUtils.getInitials(name);
                    if (e.opType == GoodsItem.OP_TYPE_UPDATE || e.opType == GoodsItem.OP_TYPE_ADD) {
                        if (TextUtils.isEmpty(keyword)) {
                            filteredList.add(e);
                        } else {
                            if ((name != null && name.contains(keyword)) || (nameFL != null && nameFL.contains(keyword))) {
                                filteredList.add(e);
                            }
                        }
                    }
                }
            }
            return filteredList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(newItems -> {
                    adapter.setItems(newItems);
                    adapter.setNoMoreData(true);
                },
                throwable -> {
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(searchDisposable);
    }

    private void saveIfChanged(boolean hint, Runnable runnable, View v) {
        List<EditItemNote> saveItems = new ArrayList<>();
        List<EditItemNote> items = this.items;
        if (items != null) {
            for (EditItemNote e : items) {
                if (e.isChanged()) {
                    saveItems.add(e);
                }
            }
        }
        // Only lines reporting isChanged are submitted. With no changed line and an unchanged
        // total nothing is sent and runnable is never run; an edited total alone is sent with no
        // lines. hint asks for confirmation first; the back-navigation paths pass false and skip it.
        if (!saveItems.isEmpty() || priceChanged) {
            if (hint) {
                showConfirmDialog(getString(R.string.dialog_message_retrieve_validation_code), result -> {
                    if (result) {
                        submitChanges(saveItems, runnable, v);
                    }
                });
            } else {
                submitChanges(saveItems, runnable, v);
            }
        }
    }

    /**
     * Builds the modify request from the changed lines and the current total. It throws
     * IllegalException when the resulting price is zero or less, and submitChanges shows that
     * message as a toast.
     */
    private EOrderModifyMchMixParam buildModifyParam(List<EditItemNote> items) throws IllegalException {
        String currentUserId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.itemNote = new ArrayList<>();
        for (EditItemNote e : items) {
            String name;
            String unit;
            int count;
            double tboxRate;
            double unitPrice;
            double price2;
            int subtotal;
            String notes;
            // Edited lines keep their stored packaging count. The unit price is split into a base
            // price, unitPrice / (tbox/100 + 1), and the packaging charge is net times base price
            // times tbox/100. Example: tbox 10, unit price 110, net 5 gives a base near 100 and a
            // charge near 50.
            if (e.opType == GoodsItem.OP_TYPE_UPDATE) {
                ItemNote itemNote = e.getItemNote();
                name = e.getInputName();
                unit = e.getInputUnit();
                // Count and net are both set to the entered weight converted for the unit, and
                // wastage is zeroed, so the server sees no loss between them.
                count = OrderDisplayHelper.toUnitWeightInt(unit, e.getInputNetD());
                int tboxCount = itemNote.tbox != null ? itemNote.tbox : 0;
                unitPrice = e.getInputUnitPrice();
                tboxRate = tboxCount / 100.0;
                price2 = MathUtils.divide2(unitPrice, MathUtils.divide2(tboxCount, 100.0) + 1.0);
                int tboxTotalPrice = (int) MathUtils.multiplyThree(e.getInputNetD(), price2, tboxRate);
                subtotal = e.getInputSubtotal();
                notes = e.getInputNote();
                ItemNote editItemNote = new ItemNote();
                editItemNote.name = name;
                editItemNote.p_discount = 0.0;
                editItemNote.m_discount = 0.0;
                editItemNote.count = count;
                editItemNote.net = count;
                editItemNote.wastage = 0;
                editItemNote.tbox = tboxCount;
                editItemNote.tboxPrice = tboxTotalPrice;
                editItemNote.tboxNote = itemNote.tboxNote;
                editItemNote.tboxWeight = 0;
                editItemNote.price = (double) subtotal;
                editItemNote.specification = itemNote.specification;
                editItemNote.hs_code = itemNote.hs_code;
                editItemNote.uprice = unitPrice;
                editItemNote.unit = unit;
                editItemNote.type = GoodsItem.MeasurementType.getMeasurementType(unit);
                editItemNote.subMtbp = itemNote.subMtbp;
                editItemNote.gid = itemNote.gid;
                editItemNote.tboxList = itemNote.getTboxList();
                editItemNote.introduceNum = itemNote.introduceNum;
                editItemNote.note = notes;

                editItemNote.sort = itemNote.sort;
                editItemNote.mid = itemNote.mid;
                editItemNote.opType = e.opType;
                param.itemNote.add(editItemNote);
            } else if (e.opType == GoodsItem.OP_TYPE_DEL) {
                // 删除的时候只发新存在的mid给后台
                ItemNote itemNote = e.getItemNote();
                ItemNote deleteItemNote = new ItemNote();
                deleteItemNote.mid = itemNote.mid;
                deleteItemNote.opType = e.opType;
                param.itemNote.add(deleteItemNote);
            } else if (e.opType == GoodsItem.OP_TYPE_ADD) {
                GoodsItem itemNote = e.getGoodsItem();
                name = e.getInputName();
                unit = e.getInputUnit();
                count = OrderDisplayHelper.toUnitWeightInt(unit, e.getInputNetD());
                unitPrice = e.getInputUnitPrice();
                tboxRate = 0;
                price2 = MathUtils.divide2(unitPrice, MathUtils.divide2(tboxRate, 100.0) + 1.0);
                int tboxTotalPrice = (int) MathUtils.multiplyThree(e.getInputNetD(), price2, tboxRate / 100.0);
                subtotal = e.getInputSubtotal();
                notes = e.getInputNote();
                ItemNote addItemNote = new ItemNote();
                addItemNote.name = name;
                addItemNote.p_discount = 0.0;
                addItemNote.m_discount = 0.0;
                addItemNote.count = count;
                addItemNote.net = count;
                addItemNote.wastage = 0;
                addItemNote.tbox = 0;
                addItemNote.tboxPrice = tboxTotalPrice;
                // 不支持添加包装规格
                addItemNote.tboxNote = null;
                addItemNote.tboxWeight = 0;
                addItemNote.price = (double) subtotal;
                addItemNote.specification = itemNote.getSpecification();
                addItemNote.hs_code = itemNote.getHsCode();
                addItemNote.uprice = unitPrice;
                addItemNote.unit = unit;
                addItemNote.type = itemNote.getType();
                addItemNote.gid = itemNote.getMid();
                addItemNote.introduceNum = null;
                addItemNote.note = notes;

                // 新增的时候设置当前时间戳
                addItemNote.sort = System.currentTimeMillis();
                addItemNote.opType = e.opType;
                param.itemNote.add(addItemNote);
            }
        }

        // A changed total is reported as the negated difference. Example: initPrice 10000 and
        // newPrice 9500 give priceDiff -500 and pidMoney 500; an unchanged total leaves pidMoney
        // unset.
        int newPrice = this.totalPrice;
        int priceDiff = newPrice - this.initPrice;
        OrderRecord orderRecord = this.orderRecord;
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.pid = orderRecord.pid;
        param.order_id = orderRecord.orderId;
        param.mch_id = orderRecord.mchId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(currentUserId);
        param.price = (double) newPrice;
        if (priceDiff != 0) {
            param.pidMoney = (float) -priceDiff;
        }
        if (param.price <= 0.0) {
            throw new IllegalException(getString(R.string.illegal_exception_11e1));
        }

        int tBurying = 0;
        int tDeposit = 0;
        int tRemitDebt = 0;
        int tDebt = 0;
        Integer tRemitNow = null;
        int tCredit = 0;
        int tRemitTotalDebt = 0;
        int uniqueCode = 0;
        // Carries over the order's existing settlement rows by name so that they can be rebuilt
        // around the new price. The last row with a given name wins.
        if (this.orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : this.orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    // 应收
                    uniqueCode = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    // 欠款
                    tDebt = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    // 已收
                    tRemitDebt = itemSend.price;
                } else if (ItemSend.receivedNow.equals(itemSend.name)) {
                    tRemitNow = itemSend.price;
                } else if (ItemSend.deposit.equals(itemSend.name)) {
                    tDeposit = itemSend.price;
                } else if (ItemSend.benefit.equals(itemSend.name)) {
                    // 优惠
                    tBurying = itemSend.price;
                } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                    // 赊点
                    tCredit = itemSend.price;
                } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                    // 包装费
                    tRemitTotalDebt = itemSend.price;
                }
            }
        }
        // Debt is recomputed from the new price minus the amount already received. Example:
        // newPrice 9500, received 3000, credit 200 and receivedNow 1000 give debt 6500 and total
        // debt 6500 + 200 - 1000 = 5700. The receivedNow row is sent only if the order had one.
        int newDebt = newPrice - tRemitDebt;
        param.itemSend = new ArrayList<>();
        param.itemSend.add(new ItemSend(ItemSend.receivables, newPrice));
        param.itemSend.add(new ItemSend(ItemSend.debt, newDebt));
        param.itemSend.add(new ItemSend(ItemSend.received, tRemitDebt));
        if (tRemitNow != null) {
            param.itemSend.add(new ItemSend(ItemSend.receivedNow, tRemitNow));
        }
        param.itemSend.add(new ItemSend(ItemSend.deposit, tDeposit));
        param.itemSend.add(new ItemSend(ItemSend.benefit, tBurying));
        param.itemSend.add(new ItemSend(ItemSend.creditUsed, tCredit));
        param.itemSend.add(new ItemSend(ItemSend.debtTotal, newDebt + tCredit - (tRemitNow != null ? tRemitNow : 0)));
        param.itemSend.add(new ItemSend(ItemSend.tboxAmount, tRemitTotalDebt));
        param.record_data = new ArrayList<>();
        OrderRecordData recordPrice = new OrderRecordData();
        // parseLong throws on a user id that is not numeric, which stops the build.
        recordPrice.operator = Long.parseLong(currentUserId);
        recordPrice.type = OrderModifyMchParam.RecordModifyType.ModifyOrder.getValue();
        recordPrice.time = DateUtils.getCurrentTime() + "";
        recordPrice.op_type = OrderRecordData.OP_TYPE_ADD;
        // The record logs how much the debt moved and how much the price moved against the order's
        // stored price.
        recordPrice.amount = newDebt - tDebt;
        recordPrice.amount1 = (int) (param.price - this.orderRecord.getPrice());

        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // Shopkeepers are recorded with a fixed label and their user id. Clerks are recorded with
        // their account name and employee id. For any other clerk type, or a clerk with no account
        // item, both notes stay unset.
        if (clerkType.equals("shopkeeper")) {
            recordPrice.note1 = getString(R.string.popup_item_shopkeeper);
            recordPrice.note2 = PlatformPreference.INSTANCE.getUserId();
        } else if (clerkType.equals("clerk") && accountItem != null) {
            recordPrice.note1 = accountItem.name;
            recordPrice.note2 = accountItem.employeeId;
        }

        param.record_data.add(recordPrice);
        return param;
    }

    /**
     * Builds the request on a worker thread, sends it with the shared token and order id, and
     * treats a platform error code as failure. After a successful response it rebuilds the local
     * goods price records from the non-deleted lines and saves them before returning to the main
     * thread. The button that triggered the save stays disabled until the request succeeds or
     * fails.
     */
    private void submitChanges(List<EditItemNote> saveItems, Runnable runnable, View v) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (v != null) {
            v.setEnabled(false);
        }
        showEmptyMessage(getString(R.string.message_verb_update));
        addDisposable(ApiCompose.create(() -> buildModifyParam(saveItems))
                .flatMap(param -> IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .map(basePlatformResponse -> {
                            List<OrderGoodsPriceItem> items = OrderDisplayHelper
                                    .buildOrderGoodsPriceItems(aid, String.valueOf(mch_id), param.itemNote.stream().filter(e -> e.opType != GoodsItem.OP_TYPE_DEL).collect(Collectors.toList()), orderRecord.getPid());
                            DaoHelper.getInstance().saveOrderGoodsPriceItems(items);
                            return basePlatformResponse;
                        }))
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
                    if (v != null) {
                        v.setEnabled(true);
                    }
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.toast_success_update));
                    // Starts a sync of order and card data tagged with the edit-success event; its
                    // result callback is left empty.
                    new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncOrderAndCardData,
                            new MSIParam(aid, mch_id), EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS).doSync(value -> {
                    });
                    // The runnable runs only after a successful save, so the page never closes
                    // when the request fails.
                    if (runnable != null) {
                        runnable.run();
                    }
                }, throwable -> {
                    if (v != null) {
                        v.setEnabled(true);
                    }
                    dismissPauseDialog();
                    // Validation and empty-result exceptions carry readable messages and are shown
                    // as they are; any other error goes through the generic error display.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                    }
                }));
    }

    /**
     * Sums the input subtotals of update and add lines, so deleted ones drop out, then applies the
     * settlement rule. The price watcher is detached while the box is rewritten so that setText
     * does not run the typed-price path and reparse the formatted text, and it is bound again
     * afterwards.
     */
    private void recalcTotal() {
        int initPrice = (this.items != null ? items.stream().filter(e -> e.opType == GoodsItem.OP_TYPE_UPDATE || e.opType == GoodsItem.OP_TYPE_ADD).mapToInt(EditItemNote::getInputSubtotal).sum() : 0);
        totalPrice = (int) ConsumptionKeyBuilder.calcSettledPsfFee(activityBrief, pid, initPrice);
        priceChanged = (totalPrice != this.initPrice);
        ViewUtils.detachTextWatcher(priceEdit);
        priceEdit.setText(NumberFormatUtils.formatPercent(totalPrice));
        bindPriceWatcher(priceEdit);
        updateSaveButton();
    }

    /**
     * Sets the baseline from the order's stored price before anything is edited, so priceChanged
     * starts false. The line load then runs asynchronously.
     */
    private void bindOrderData() {
        titleView.setText(orderRecord.getName());
        this.initPrice = (int) orderRecord.getPrice();
        this.totalPrice = this.initPrice;
        this.priceChanged = false;
        // Limits what can be typed into the price box; the watcher is bound only after the initial
        // text is set, for the same reason as in recalcTotal.
        priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(9.99999999E06, true, 2)});
        ViewUtils.detachTextWatcher(priceEdit);
        priceEdit.setText(NumberFormatUtils.formatPercent(totalPrice));
        bindPriceWatcher(priceEdit);
        fetchData();
    }

    /**
     * Line edits that change no amount still affect whether saving is allowed, so only the save
     * button is refreshed.
     */
    @Override
    public void accept(EditItemNote item) {
        updateSaveButton();
    }
}
