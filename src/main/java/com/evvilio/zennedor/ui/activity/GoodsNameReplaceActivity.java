/*
 * Lets the user pick one local general-mode goods item to replace the goods line passed in through
 * the intent's SortGoodsItem. Typing in the search bar (debounced) or pressing search queries the
 * current merchant's goods and sorts them by merchant kind order. checkedItems keeps the user's
 * choice across searches and is updated through accept. On confirm, each selected item must match
 * the replaced line's unit type. The selection then becomes new GoodsSort lines, enriched with
 * priced notes from valid quotation orders and with price history, and priced. Those lines are
 * saved as ManualEdit records and returned as the activity result.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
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
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.IntelliSalesStaItem.SortGoodsItem;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndHsCode;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.ui.adapter.GoodsCheckAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.ConsumptionKeyBuilder;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class GoodsNameReplaceActivity extends BaseActivity
        implements View.OnClickListener, ValueCallback<GoodsItem> {

    /**
     * Keys for objects carried by LocalIntent; the first three are read back in onCreate, and the
     * last one carries the result list to the caller.
     */
    public static final String KEY_STA_ITEM = "key_sta_item";
    public static final String KEY_ORDER_TIME_LABEL = "key_order_time_label";
    public static final String KEY_SORT_GOODS_ITEM = "key_sort_goods_item";
    public static final String KEY_SORT_GOODS_ITEM_LIST = "key_sort_goods_item_list";
    public static final int REQUEST_CODE = 3004;

    private TextView confirmButton;
    private TextView replaceTitle;
    private EditText searchBar;
    private RecyclerView recyclerView;

    private ListDataAdapter adapter = null;
    /**
     * Checked goods keyed by mid. toggleItem leaves at most one entry, and searchGoods copies
     * price and checked state from it onto fresh query results so that a choice survives a new
     * keyword.
     */
    private ArrayMap<Integer, GoodsItem> checkedItems;
    /**
     * Disposable of the most recent search query.
     */
    private Disposable subscription;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private IntelliSalesStaItem staItem;
    private IntelliSalesLabel orderTimeLabel;
    private SortGoodsItem sortGoodsItem;
    private GoodsSort goodsSort;

    /**
     * Confirm is enabled only while some entry is still checked; with an empty map, as right after
     * onCreate, it stays disabled.
     */
    private void updateConfirmEnabled() {
        boolean anyChecked = false;
        for (GoodsItem goodsItem : checkedItems.values()) {
            if (goodsItem.isChecked()) {
                anyChecked = true;
                break;
            }
        }
        confirmButton.setEnabled(anyChecked);
    }

    private void placeholder() {}

    /**
     * Vertical list whose GoodsItem rows are bound by GoodsCheckAdapter, which is given this
     * activity as its ValueCallback so items come back through accept.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.content_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ListDataAdapter();
        adapter.register(GoodsItem.class, new GoodsCheckAdapter(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Queries general-mode goods of the current merchant matching keyword, zips them with the
     * merchant's kind list so sortByKind can order them, then reapplies saved state and hands the
     * list to showGoods. Errors become a toast.
     */
    private void searchGoods(String keyword) {
        Long mchId = subShopInfo.mch_id;
        addDisposable(subscription);
        subscription = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(mchId, keyword,
                        new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())})
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId), GoodsNameReplaceActivity::sortByKind)
                .map(goodsItems -> {
                    // Query results are new objects, so state is restored by mid: an item with mid
                    // 7 checked earlier at price 350 comes back checked at price 350.
                    for (GoodsItem goodsItem : goodsItems) {
                        GoodsItem checked = checkedItems.get(goodsItem.mid);
                        if (checked != null) {
                            goodsItem.price = checked.price;
                            goodsItem.setChecked(checked.isChecked());
                        }
                    }
                    return goodsItems;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) goodsItems -> {
                    showGoods(goodsItems);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(this.subscription);
    }

    /**
     * Builds one new GoodsSort per selected item. Unit price, count and amount are zero. Name,
     * unit, specification and hs code come from the item, the net weights from the replaced line,
     * and customer fields from staItem.cardInfo. The oid is the replaced line's, or the first of
     * staItem.orderIdList when goodsSort is null. A null list gives an empty list.
     */
    private List<GoodsSort> toGoodsSorts(List<GoodsItem> goodsItems) {
        ConsumptionDetail consumptionDetail = staItem.cardInfo;
        String oid = (goodsSort != null) ? goodsSort.oid : staItem.orderIdList.get(0);
        List<GoodsSort> goodsSorts = new ArrayList<>();

        if (goodsItems != null) {
            long now = DateUtils.getCurrentNanoTime();
            long prevTime = 0;
            for (GoodsItem goodsItem : goodsItems) {
                GoodsSort goodsSort = new GoodsSort();
                goodsSort.name = goodsItem.name;
                goodsSort.setOrderNet(this.goodsSort.getOrderNetX());
                goodsSort.setActualNet(this.goodsSort.getActualNetX());
                goodsSort.setUprice(0);
                goodsSort.unit = goodsItem.unit;
                goodsSort.setNum(0);
                goodsSort.specification = goodsItem.specification;
                goodsSort.hsCode = goodsItem.hsCode;
                goodsSort.setAmount(0);
                goodsSort.gid = goodsItem.mid;
                goodsSort.note1 = consumptionDetail.getUsername();
                goodsSort.note3 = null;
                goodsSort.pid = consumptionDetail.getPrizeId();
                goodsSort.pidName = consumptionDetail.getUsername();
                goodsSort.branchId = consumptionDetail.getBranchIdX();
                goodsSort.oid = oid;
                goodsSort.orderNo = goodsSort.calcOrderNo();
                // Reuses the replaced line's order time when it has one; otherwise each line gets
                // now plus its index, so three items get now, now+1 and now+2 and stay distinct
                // and ordered.
                goodsSort.orderTime = this.goodsSort != null && this.goodsSort.orderTime != null
                        ? this.goodsSort.orderTime
                        : now + prevTime;
                prevTime += 1;
                goodsSort.status = 0;
                goodsSort.printNum = 0;
                // ADD op type and a null mid mark each line as newly added, with status and print
                // count starting at zero.
                goodsSort.opType = ClerkItem.OP_TYPE_ADD;
                goodsSort.mid = null;
                goodsSorts.add(goodsSort);
            }
        }
        return goodsSorts;
    }

    /**
     * A null list leaves the current rows untouched.
     */
    private void showGoods(List<GoodsItem> goodsItems) {
        if (goodsItems != null) {
            adapter.refreshItem(goodsItems);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            // An empty selection does nothing. A single selected item whose unit type differs from
            // the replaced line's unit shows a toast and aborts the whole confirm.
            case R.id.confirm_text:
                List<GoodsItem> selected = new ArrayList<>(checkedItems.values());
                if (selected.size() > 0) {
                    for (GoodsItem goodsItem : selected) {
                        if (!GoodsItem.NumberUnit.isUnitTypeTheSame(goodsItem.unit, this.goodsSort.unit)) {
                            ToastUtils.showResource(R.string.goods_replace_unit_type_invalid);
                            return;
                        }
                    }
                    confirmSelection(true, selected);
                }
                break;
        }
    }

    /**
     * goodsSort must be set before setupSearchBar, which writes the title from its name and builds
     * the list; the confirm button then starts disabled because checkedItems is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_name_replace);
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        staItem = (IntelliSalesStaItem) localIntent.getLocal(KEY_STA_ITEM);
        orderTimeLabel = (IntelliSalesLabel) localIntent.getLocal(KEY_ORDER_TIME_LABEL);
        sortGoodsItem = (SortGoodsItem) localIntent.getLocal(KEY_SORT_GOODS_ITEM);
        goodsSort = sortGoodsItem.goodsSort;
        checkedItems = new ArrayMap<>();
        setupSearchBar(null);
        placeholder();
        updateConfirmEnabled();
    }

    /**
     * Launches the screen for a result, passing the three objects under the keys onCreate reads;
     * on success the caller gets KEY_SORT_GOODS_ITEM_LIST with RESULT_OK.
     */
    public static void start(BaseActivity activity, IntelliSalesStaItem staItem,
            IntelliSalesLabel orderTimeLabel, SortGoodsItem sortGoodsItem) {
        LocalIntent localIntent = new LocalIntent(activity, GoodsNameReplaceActivity.class);
        localIntent.putLocal(KEY_STA_ITEM, staItem);
        localIntent.putLocal(KEY_ORDER_TIME_LABEL, orderTimeLabel);
        localIntent.putLocal(KEY_SORT_GOODS_ITEM, sortGoodsItem);
        activity.startActivityForResult(localIntent, 15);
    }

    /**
     * Fetches server time first and derives the quotation time from orderTimeLabel using the
     * card's begin time and recharge flag. Only valid quotation orders since that time are
     * searched for earlier prices. needDialog decides whether a blank dialog is shown here and
     * dismissed on success or error.
     */
    private void confirmSelection(boolean needDialog, List<GoodsItem> selected) {
        String aid = this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;
        if (needDialog) {
            showBlankDialog();
        }
        addDisposable(SyncHelper.fetchServerTime().flatMap(currentTime -> {
            long now = currentTime;
            long beginTime = memberCard.getBptmX();
            int isRechargeYhX = memberCard.getIsRechargeYhX();
            long quotationTime = orderTimeLabel.getGenSalesOrderTime((int) beginTime, now, isRechargeYhX).quotationTime;
            List<WhereCondition> orderConditions = new ArrayList<>();
            orderConditions.add(OrderRecordDao.Properties.OrderType
                    .eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
            orderConditions.add(OrderRecordDao.Properties.OrderStatus
                    .in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
            // toGoodsSorts is wrapped as a Flowable so Flowable.zip can combine it with the two
            // order queries.
            Flowable<List<GoodsSort>> goodsFlow = ApiCompose.create(() -> toGoodsSorts(selected));
            Flowable<ArrayMap<PidAndGid, List<ItemNote>>> noteList = DaoHelper.getInstance()
                    .observeOrdersSince(aid, mchId, quotationTime, orderConditions.toArray(new WhereCondition[0]))
                    .map(orderRecords -> {
                        // Groups notes that have a gid and a positive unit price by order pid and
                        // gid, skipping orders without a pid or notes. Two orders for pid 5 that
                        // both priced gid 9 give one key (5, 9) holding two notes.
                        ArrayMap<PidAndGid, List<ItemNote>> map = new ArrayMap<>();
                        for (OrderRecord orderRecord : orderRecords) {
                            if (orderRecord.getPid() != null
                                    && orderRecord.getItemNote() != null
                                    && orderRecord.getItemNote().size() > 0) {
                                for (ItemNote itemNote : orderRecord.getItemNote()) {
                                    if (itemNote.getGid() != null && itemNote.getUpriceX() > 0.0) {
                                        PidAndGid key = new PidAndGid(orderRecord.getPid(), itemNote.getGid());
                                        List<ItemNote> list = map.get(key);
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            map.put(key, list);
                                        }
                                        list.add(itemNote);
                                    }
                                }
                            }
                        }
                        return map;
                    });
            Flowable<ArrayMap<PidAndHsCode, List<ItemNote>>> hsCodeNoteList = DaoHelper.getInstance()
                    .observeOrdersSince(aid, mchId, quotationTime, orderConditions.toArray(new WhereCondition[0]))
                    .map(orderRecords -> {
                        // Same grouping keyed by pid and non-empty hs code, so a note can be
                        // matched by hs code regardless of gid.
                        ArrayMap<PidAndHsCode, List<ItemNote>> map = new ArrayMap<>();
                        for (OrderRecord orderRecord : orderRecords) {
                            if (orderRecord.getPid() != null
                                    && orderRecord.getItemNote() != null
                                    && orderRecord.getItemNote().size() > 0) {
                                for (ItemNote itemNote : orderRecord.getItemNote()) {
                                    if (!TextUtils.isEmpty(itemNote.getHs_code()) && itemNote.getUpriceX() > 0.0) {
                                        PidAndHsCode key = new PidAndHsCode(orderRecord.getPid(), itemNote.getHs_code());
                                        List<ItemNote> list = map.get(key);
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            map.put(key, list);
                                        }
                                        list.add(itemNote);
                                    }
                                }
                            }
                        }
                        return map;
                    });
            return Flowable.zip(goodsFlow, noteList, hsCodeNoteList,
                    (sortGoodsItemFlow, normalNoteMap, hsCodeNoteMap) -> {
                        // Selected items indexed by mid, which toGoodsSorts copied into each
                        // line's gid.
                        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                        for (GoodsItem goodsItem : selected) {
                            goodsMap.put(goodsItem.getMid(), goodsItem);
                        }
                        List<SortGoodsItem> sortGoodsItems = new ArrayList<>();
                        for (GoodsSort goodsSort : sortGoodsItemFlow) {
                            SortGoodsItem sortGoodsItem = new SortGoodsItem(goodsSort);
                            Integer gid = goodsSort.getGid();
                            List<ItemNote> normalNotes = normalNoteMap.get(new PidAndGid(goodsSort.getPid(), gid));
                            List<ItemNote> hsCodeNotes = hsCodeNoteMap.get(new PidAndHsCode(goodsSort.getPid(), goodsSort.getHsCode()));
                            // Each list is sorted with MidComparator and its last element kept;
                            // the hs code note and the gid note are stored in separate fields.
                            if (hsCodeNotes != null && hsCodeNotes.size() > 0) {
                                Collections.sort(hsCodeNotes, new ItemNote.MidComparator());
                                sortGoodsItem.hsCodeItemNote = hsCodeNotes.get(hsCodeNotes.size() - 1);
                            }
                            if (normalNotes != null && normalNotes.size() > 0) {
                                Collections.sort(normalNotes, new ItemNote.MidComparator());
                                sortGoodsItem.normalItemNote = normalNotes.get(normalNotes.size() - 1);
                            }
                            GoodsItem goodsItem = goodsMap.get(gid);
                            if (goodsItem != null) {
                                sortGoodsItem.goodsItem = goodsItem;
                                // Purchase price as an int, 0 when absent.
                                int pPrice = goodsItem.getPPrice() != null ? goodsItem.getPPrice().intValue() : 0;
                                sortGoodsItem.goodsInPrice = pPrice;
                            }
                            // Price history is used only when the customer has a non-empty
                            // address1, taking the first match and only if its unit type matches
                            // the line. The price is rounded for the item's unit, converted to the
                            // line's unit and scaled by 100: a converted 12.5 becomes 1250.
                            if (goodsItem != null && staItem.cardInfo != null && !TextUtils.isEmpty(staItem.cardInfo.address1)) {
                                String address = staItem.cardInfo.address1;
                                List<PriceHistory> priceHistories = DaoHelper.getInstance().findPriceHistories(gid, address);
                                if (priceHistories.size() > 0) {
                                    PriceHistory priceHistory = priceHistories.get(0);
                                    Integer price = priceHistory.price;
                                    if (price != null && GoodsItem.NumberUnit.isUnitTypeTheSame(goodsSort.getUnit(), goodsItem.unit)) {
                                        double numberInput = UnitUtils.convertUnit(goodsItem.unit, goodsSort.getUnit(),
                                                OrderDisplayHelper.roundWeight(goodsItem.unit, price.intValue()));
                                        sortGoodsItem.programQuotationPrice = (int) MathUtils.multiply2(numberInput, 100.0);
                                    }
                                }
                            }
                            sortGoodsItems.add(sortGoodsItem);
                        }
                        // Quotation prices are computed only after every line has its notes, goods
                        // item and program price, using the order setting's price import and
                        // settlement methods.
                        IntelliSalesStaItem.OrderSetting orderSetting = staItem.orderSetting;
                        int priceImportMethod = orderSetting.priceImportMethod;
                        int settlementMethod = orderSetting.settlementMethod;
                        for (SortGoodsItem sortGoodsItem : sortGoodsItems) {
                            sortGoodsItem.calcQuotationPrice(priceImportMethod, settlementMethod, false, memberCard);
                        }
                        return sortGoodsItems;
                    });
        }).compose(ApiCompose.rxIoSchedulerHelper()).map(sortGoodsItems -> {
            // Saves one ManualEdit per new line, not deleted and stamped with the wall-clock time.
            // When a line was passed in, its manual edits are then marked deleted through
            // ConsumptionKeyBuilder.
            List<ManualEdit> manualEdits = new ArrayList<>();
            for (SortGoodsItem sortGoodsItem : sortGoodsItems) {
                ManualEdit manualEdit = new ManualEdit(sortGoodsItem);
                manualEdit.delStatus = false;
                manualEdit.createTime = System.currentTimeMillis();
                manualEdits.add(manualEdit);
            }
            DaoHelper.getInstance().saveManualEdits(manualEdits);
            if (sortGoodsItem != null) {
                ConsumptionKeyBuilder.markManualEditsDeleted(sortGoodsItem);
            }
            return sortGoodsItems;
        }).subscribe((Consumer<List<SortGoodsItem>>) sortGoodsItems -> {
            if (needDialog) {
                dismissPauseDialog();
            }
            // Listeners are notified before the result is set.
            RxBus.getInstance().postEmpty(EventId.MSG_ID_MANUAL_GEN_CHANGED);
            setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_SORT_GOODS_ITEM_LIST, sortGoodsItems));
            finish();
        }, (Consumer<Throwable>) throwable -> {
            // On failure nothing is returned and the screen stays open, so confirm can be pressed
            // again.
            ToastUtils.showError(this, throwable);
            if (needDialog) {
                dismissPauseDialog();
            }
        }));
    }

    /**
     * Binds header views and the search bar and opens the keyboard after 200 ms. Wires two
     * triggers that both call searchGoods with the whole text: text changes, skipping the initial
     * value and debounced by 300 ms, and the keyboard search action. The list is created here too.
     * A non-null number pre-fills the bar; onCreate passes null.
     */
    private void setupSearchBar(EditText number) {
        confirmButton = findViewById(R.id.confirm_text);
        replaceTitle = findViewById(R.id.replace_title);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, searchBar), 200L);
        addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String s = textChangeEvent.text().toString();
                        searchGoods(s);
                    }
                }));
        // Returning true consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(v.getText().toString());
            }
            return true;
        });
        initRecyclerView();
        // The title is formatted around the replaced line's name.
        replaceTitle.setText(String.format("替换\"%s\"", goodsSort.getName()));
        // setText here emits a text change, so the debounced search runs for the pre-filled value.
        if (number != null) {
            searchBar.setText(number.getText().toString());
        }
    }

    /**
     * Checking an item stores it, then unchecks, refreshes and drops every other checked entry
     * through the iterator, so the loop can remove while walking. Unchecking removes the item.
     * Confirm availability is then recomputed.
     */
    private void toggleItem(GoodsItem goodsItem) {
        Integer id = goodsItem.mid;
        if (goodsItem.isChecked()) {
            checkedItems.put(id, goodsItem);
            // Single selection: uncheck every other checked item.
            Iterator<Map.Entry<Integer, GoodsItem>> iterator = checkedItems.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, GoodsItem> entry = iterator.next();
                GoodsItem item = entry.getValue();
                if (!goodsItem.getMid().equals(item.getMid()) && item.isChecked()) {
                    item.setChecked(false);
                    adapter.refreshItem(item);
                    iterator.remove();
                }
            }
        } else {
            checkedItems.remove(id);
        }
        updateConfirmEnabled();
    }

    /**
     * Sorts in place by the merchant's kind order and returns the same list, so it can serve as
     * the zip function in searchGoods.
     */
    static List<GoodsItem> sortByKind(List<GoodsItem> goodsItemList, List<MchKindItem> orderList) throws Exception {
        Collections.sort(goodsItemList, new GoodsItem.GoodsKindComparator(orderList));
        return goodsItemList;
    }

    /**
     * ValueCallback entry; forwards the item with its new checked state to toggleItem.
     */
    @Override
	public void accept(GoodsItem goodsItem) {
		toggleItem(goodsItem);
	}
}
