/*
 * Displays a sales order's goods with the customer's name, debt line, discount and total, and lets
 * the user search, sort and delete goods. onCreate takes the order from the LocalIntent local that
 * start writes. It then binds views and fills the header; without an order it shows an error and
 * skips all view setup. The goodsItems list is the shared source: filterGoods copies matching
 * entries into the adapter, while updateTotals and updateConfirmState read the list directly.
 * Deleting removes an entry from both the adapter and goodsItems, then recomputes the totals and
 * the confirm button state.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.EditSalesOrderItem;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.ui.adapter.SalesGoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows the goods of a sales order.
 */
public class SalesOrderGoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start stores the order as a local and onCreate reads it back.
     */
    public static final String KEY_STA_ITEM = "key_sta_item";
    // View
    private ListDataAdapter adapter;
    private TextView headerText;
    private TextView nameText;
    private TextView debtText;
    private TextView discountText;
    private TextView totalText;
    private View footerView;
    private Button confirmButton;
    private View panelView;
    private EditText searchBar;

    // filter data
    private List<EditSalesOrderItem.SalesGoodsItem> goodsItems;
    /**
     * Current filter subscription; filterGoods removes it before starting a new one, so only the
     * newest search can set the adapter items.
     */
    private Disposable searchDisposable;
    /**
     * Description of the chosen SortType.OrderGoods entry, read from and written back to
     * CachePreference.
     */
    private String sortType;

    private boolean isDirty;

    //data
    private EditSalesOrderItem salesOrder;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Restores the cached sort type, passing Kind's description to the lookup, then fills the card
     * header and totals; it must run after bindViews because it writes to the bound text views.
     */
    private void initSortAndData() {
        sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
        applySortType(sortType);

        updateCardInfo();
        updateTotals();
    }

    /**
     * A null goodsItems counts as empty, so confirm is enabled only when at least one goods entry
     * exists.
     */
    private void updateConfirmState() {
        int size = 0;
        if (goodsItems != null) {
            size = goodsItems.size();
        }

        confirmButton.setEnabled(size > 0);
    }

    /**
     * Total is the sum of sumMoney and discount is the sum of sumMoney minus sumGoodsInMoney over
     * goodsItems, both as integer cents; a null list shows zero for both.
     */
    private void updateTotals() {
        int total = 0;
        int discount = 0;
        if (goodsItems != null) {
            for (EditSalesOrderItem.SalesGoodsItem item : goodsItems) {
                total += item.sumMoney;
                discount += (item.sumMoney - item.sumGoodsInMoney);
            }
        }

        // Dividing by 100D turns cents into units with up to two decimals and thousands grouping,
        // e.g. 123456 cents shows as 1,234.56 and 1500 cents as 15 because optional decimals drop
        // trailing zeros.
        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        discountText.setText(getString(R.string.string_1259, format.format(discount / 100D)));
        totalText.setText(getString(R.string.string_1259, format.format(total / 100D)));
    }

    /**
     * Registers SalesGoodsAdapter for SalesGoodsItem rows with this activity's onClick as the
     * handler, so row buttons end up in onClick; SwipeItemLayout's touch listener handles row
     * swipes.
     */
    private void initRecyclerView() {
        RecyclerView listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.replaceExistingItem(EditSalesOrderItem.SalesGoodsItem.class, new SalesGoodsAdapter(this::onClick));
        listView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        listView.setAdapter(adapter);
    }

    /**
     * Looks up every view and wires the search bar; nothing may write to the text views before
     * this runs.
     */
    private void bindViews() {
        panelView = findViewById(R.id.main);
        headerText = findViewById(R.id.header);
        footerView = findViewById(R.id.footer);
        confirmButton = findViewById(R.id.confirm);
        nameText = findViewById(R.id.name);
        debtText = findViewById(R.id.debt);
        discountText = findViewById(R.id.discount);
        totalText = findViewById(R.id.total);
        searchBar = findViewById(R.id.search_bar);
        // filter the list 300 ms after the search text stops changing
        addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue().debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textEvent) {
                        // Filters against the full goodsItems list, not the shown rows, so each
                        // search starts from all goods, and without the loading dialog.
                        String text = textEvent.text().toString();
                        filterGoods(false, text, goodsItems);
                    }
                }));
        // The search key filters at once, bypassing the debounce; returning true consumes every
        // editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(false, v.getText().toString(), goodsItems);
            }
            return true;
        }); initRecyclerView();
    }

    private void setupListeners() {
    }

    /**
     * Offers Kind and Order, marking the one equal to the current sortType as selected; a pick
     * saves the name to CachePreference and reapplies it, so initSortAndData restores it on the
     * next open.
     */
    private void showSortDialog() {
        String title = getString(R.string.title_0f2a);
        String tag = ListPickerDialog.TAG;
        ArrayList<BeautiTextItem> items = new ArrayList<>();
        items.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(),
            SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        items.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(),
            SortType.OrderGoods.Order.getDescribe().equals(sortType)));
        ListPickerDialog<BeautiTextItem> sortDialog = ListPickerDialog.newInstance(title, items, false);
        sortDialog.setSelectListener((position, item) -> {
            sortType = item.name;
            CachePreference.INSTANCE.setSalesOrderSortType(sortType);
            applySortType(sortType);
            return true;
        });
        sortDialog.show(getSupportFragmentManager(), tag);
    }

    private void applySortType(String sortType) {
    }

    /**
     * Shows the card holder's name; the debt line is visible only when the card has a non-empty
     * prize id and hidden otherwise. A null cardInfo leaves both views untouched.
     */
    private void updateCardInfo() {
        ConsumptionDetail cardInfo = salesOrder.cardInfo;
        if (cardInfo != null) {
            nameText.setText(cardInfo.getUsername());
            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                DecimalFormat format = new DecimalFormat("#,##0.00");
                format.setRoundingMode(RoundingMode.FLOOR);
                // The int cast is used only for the nonzero test and the sign is flipped: money
                // -250050 gives qf 250050, formatted as 2,500.50 in the debt text; a money value
                // whose magnitude is below 1 gives 0.
                double qf = Math.abs((int)cardInfo.getMoney()) > 0 ? -cardInfo.getMoney() : 0;
                String qianfei = "欠款 " + format.format(qf / 100D) + "元" + " | " + OrderDisplayHelper.describeSettlementDate(this, cardInfo);
                debtText.setText(qianfei);
                debtText.setVisibility(View.VISIBLE);
            } else {
                debtText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Request code for the goods edit screen; onActivityResult acts only on results carrying it.
     */
    public static final int REQ_EDIT_GOODS = 0x0b;

    /**
     * Only a RESULT_OK result for REQ_EDIT_GOODS with non-null data counts. The edited item comes
     * back as a local under ManualGenSalesOrderEditActivity's class and key_sort_goods_item. It
     * replaces its adapter row, and the totals are then recomputed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && REQ_EDIT_GOODS == requestCode) {
            if (data == null) {
                return;
            }
            LocalIntent intent = new LocalIntent(data);
            IntelliSalesStaItem.SortGoodsItem goodsItem = (IntelliSalesStaItem.SortGoodsItem) intent.getLocalForClass(
                ManualGenSalesOrderEditActivity.class, "key_sort_goods_item");
            if (goodsItem != null) {
                adapter.refreshItem(goodsItem);
                updateTotals();
            }
        }
    }

    /**
     * Row buttons carry their row item in the view tag; the sort and back buttons come from the
     * screen itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add: {
                // Scans goodsItems for the largest goodsSort.mid, starting from 0 and skipping
                // entries without a goodsSort.
                long mid = 0;
                if (goodsItems != null) {
                    for (EditSalesOrderItem.SalesGoodsItem goodsItem : goodsItems) {
                        if (goodsItem.goodsSort != null && goodsItem.goodsSort.mid > mid) {
                            mid = goodsItem.goodsSort.mid;
                        }
                    }
                }
            }
            break;
            case R.id.edit: {
                IntelliSalesStaItem.SortGoodsItem goodsItem = (IntelliSalesStaItem.SortGoodsItem) v.getTag();
            }
            break;
            // Nothing is deleted until the user confirms; the row item is read from the view tag
            // inside the callback.
            case R.id.button_delete: {
                String tag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.show_confirm_dialog_0c5c));
                confirmDialog.setResultCallback(confirm -> {
                    if (confirm) {
                        IntelliSalesStaItem.SortGoodsItem goodsItem = (IntelliSalesStaItem.SortGoodsItem) v.getTag();
                        adapter.removeItem(goodsItem);
                        // goodsItems must drop the entry as well, because totals, confirm state
                        // and later searches all read this list rather than the adapter.
                        goodsItems.remove(goodsItem);
                        updateTotals();
                        updateConfirmState();
                    }
                });
                confirmDialog.showInActivity(this);
            }
            break;
            case R.id.print_goods: {
                IntelliSalesStaItem.SortGoodsItem goodsItem = (IntelliSalesStaItem.SortGoodsItem) v.getTag();
            }
            break;
            case R.id.show_images: {
                GoodsSort thisSort = ((IntelliSalesStaItem.SortGoodsItem) v.getTag()).goodsSort;

            }
            break;
            case R.id.goods_history: {
                GoodsSort goodsSort = ((IntelliSalesStaItem.SortGoodsItem) v.getTag()).goodsSort;
                Long mid = (goodsSort != null) ? goodsSort.mid : null;

            }
            break;
            case R.id.sort_type:
                showSortDialog();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the order before any view setup; when it is missing, showNullParamError runs and no
     * views, listeners or totals are set up. Otherwise bindViews must precede initSortAndData,
     * which writes to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_order_goods_activity_0147);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        salesOrder = (EditSalesOrderItem) intent.getLocal(KEY_STA_ITEM);
        if (salesOrder == null) {
            showNullParamError();
            return;
        }
        bindViews();
        setupListeners();
        initSortAndData();
    }

    /**
     * Passes the order as a local under KEY_STA_ITEM so onCreate can read it back.
     */
    public static void start(BaseActivity activity, EditSalesOrderItem staOrderItem) {
        LocalIntent intent = new LocalIntent(activity, SalesOrderGoodsActivity.class);
        intent.putLocal(KEY_STA_ITEM, staOrderItem);
        activity.startActivity(intent);
    }

    /**
     * Maps the record's notes by gid, with a later duplicate gid replacing an earlier one. Each
     * goods entry with a matching note takes the note's unit price as its quotation price, and
     * sumMoney is recomputed from that price and the net weight rounded down by roundWeightDown.
     * Entries without a note keep their values; the list is then redrawn and the totals updated.
     */
    private void applyItemNotes(OrderRecord item) {
        ArrayMap<Integer, ItemNote> itemNoteArrayMap = new ArrayMap<>();
        if (item.getItemNote() != null) {
            for (ItemNote note : item.getItemNote()) {
                itemNoteArrayMap.put(note.gid, note);
            }
        }

        if (goodsItems != null) {
            for (EditSalesOrderItem.SalesGoodsItem goodsItem : goodsItems) {
                ItemNote itemNote = itemNoteArrayMap.get(goodsItem.goodsSort.gid);
                if (itemNote != null) {
                    goodsItem.itemNote = itemNote;
                    // intValue drops any fractional part of the note's price.
                    goodsItem.quotationPrice = itemNote.getUpriceX().intValue();
                    double netWeight = OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), goodsItem.settlementNet);
                    goodsItem.sumMoney = (int) MathUtils.multiply2(goodsItem.quotationPrice, netWeight);
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * Filters on a stream composed with ApiCompose.rxIoSchedulerHelper and puts the matches into
     * the adapter; a null source list is treated as empty.
     */
    private void filterGoods(boolean showLoadingDialog, String text,
                             List<EditSalesOrderItem.SalesGoodsItem> derivedStaItems) {
        if (showLoadingDialog) {
            showLoadingDialog();
        }

        // Cancels the previous search so an older, slower one cannot overwrite newer results.
        removeDisposable(searchDisposable);

        searchDisposable = Flowable.just(derivedStaItems != null ? derivedStaItems : new ArrayList<EditSalesOrderItem.SalesGoodsItem>())
                .map(items -> {
                    List<EditSalesOrderItem.SalesGoodsItem> datas = new ArrayList<>();
                    // Matching is a case-sensitive substring test on name or on nameFL.
                    for (EditSalesOrderItem.SalesGoodsItem portion : items) {
                        GoodsSort goodsSort = portion.goodsSort;
                        // keep everything for an empty text, else only items whose name or nameFL contains it
                        if (TextUtils.isEmpty(text)
                                || ((goodsSort.name != null && goodsSort.name.contains(text))
                                || (goodsSort.nameFL != null && goodsSort.nameFL.contains(text)))) {
                            datas.add(portion);
                        }
                    }
                    return datas;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((datas) -> {
                    if (showLoadingDialog) {
                        dismissLoadingDialog();
                    }
                    // Only the matches are shown, while goodsItems stays the full list, so the
                    // confirm state reflects all goods rather than the filtered count.
                    adapter.setItems(datas);
                    adapter.setNoMoreData(true);
                    updateConfirmState();
                }, throwable -> {
                    // On failure the adapter keeps its previous items and the error is shown as a
                    // toast.
                    if (showLoadingDialog) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(this, throwable);
                });
        // Added to the activity's disposables, from which the next filterGoods call removes it
        // again.
        addDisposable(searchDisposable);
    }
}
