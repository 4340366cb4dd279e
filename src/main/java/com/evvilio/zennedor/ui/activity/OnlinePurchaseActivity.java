/*
 * Lets staff pick goods for a ticket holder, browsing by kind, and submits the picked goods as two
 * zero-priced orders. Startup syncs data through SyncHelper, then reads kinds and goods from the
 * local database via DaoHelper and shows them in two linked lists. A kind click reloads the goods
 * list. A weighing item click opens OnlinePurchaseConfirmActivity, whose result (request code
 * 2001) updates both the visible row and the selectedItems cart. Confirming the submit dialog
 * first sends an inner-system order built from ticketDetail; only when that succeeds is a
 * procurement order built from cardInfo and the saved sub-shop sent, and the screen closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputGoodsItem;
import com.evvilio.zennedor.ui.adapter.InputGoodsAdapter;
import com.evvilio.zennedor.ui.adapter.InputGoodsAdapter3;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.api.bean.TicketDetail;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.util.callback.ValueAction;
import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class OnlinePurchaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read once in onCreate; start writes all four, while startClearTop writes
     * none of them.
     */
    public static final String EXTRA_CARD_INFO = "key_card_info";

    public static final String EXTRA_TICKET_DETAIL = "key_ticket_detail";

    public static final String EXTRA_BILLING_TIME = "key_billing_time";

    public static final String EXTRA_NOTE = "key_note";

    private RecyclerView mchKindRecycler;

    private RecyclerView goodsRecycler;

    private MchKindAdapter8 mchKindAdapter = null;

    private InputGoodsAdapter goodsListAdapter = null;

    /**
     * Kinds from the last successful load, with the synthetic "all goods" entry at index 0;
     * GoodsKindComparator also uses it to order the unfiltered goods list.
     */
    private List<MchKindItem> mchKinds;

    /**
     * The goods query that is still running, kept so that picking another kind can cancel it
     * before starting a new one.
     */
    private Disposable loadGoodsDisposable;

    private TextView totalCountText;

    private TextView errorView;

    private RecyclerView selectedRecycler;

    private View cartPanel;

    private View headerView;

    private Button submitButton;

    private View contentView;

    private MultiTypeAdapter selectedAdapter;

    /**
     * The cart: one entry per goods mid with its entered value; both order builders and the total
     * count read from it.
     */
    private List<InputGoodsItem> selectedItems = new ArrayList<>();

    /**
     * Set by selectMchKind; null when no kind matched, in which case the goods list is shown
     * empty.
     */
    private MchKindItem selectedMchKind;

    private ActivityBrief memberCard;

    private SubShopInfo subShopInfo;

    private ConsumptionDetail cardInfo;

    private TicketDetail ticketDetail;

    /**
     * Becomes the finishTime of both orders; 0 when the extra is absent.
     */
    private long billingTime;

    private String note;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_purchase);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        cardInfo = getIntent().getParcelableExtra(EXTRA_CARD_INFO);
        ticketDetail = getIntent().getParcelableExtra(EXTRA_TICKET_DETAIL);
        billingTime = getIntent().getLongExtra(EXTRA_BILLING_TIME, 0);
        note = getIntent().getStringExtra(EXTRA_NOTE);
        // initToolbar binds totalCountText and submitButton (through initViews), so it must run
        // before updateTotal, which writes to both views. refreshData comes last because its
        // callback fills the adapters created here.
        initToolbar();
        updateTotal();
        initData();
        refreshData(true);
    }

    /**
     * Packs the card, ticket, billing time and note as extras; the two beans go in as Parcelables
     * and come back out through getParcelableExtra.
     */
    public static void start(Context context, ConsumptionDetail cardInfo, TicketDetail ticketDetail, long billingTime, String note) {
        Intent intent = new Intent(context, OnlinePurchaseActivity.class);
        intent.putExtra(EXTRA_CARD_INFO, cardInfo);
        intent.putExtra(EXTRA_TICKET_DETAIL, ticketDetail);
        intent.putExtra(EXTRA_BILLING_TIME, billingTime);
        intent.putExtra(EXTRA_NOTE, note);
        context.startActivity(intent);
    }

    private void initData() {

    }

    /**
     * The title is the ticket's activity name, so ticketDetail must be present in the intent
     * extras.
     */
    private void initToolbar() {
        TextView title = findViewById(R.id.title);
        title.setText(ticketDetail.getActivity_name());
        contentView = findViewById(R.id.id_content);
        errorView = findViewById(R.id.tv_error);
        cartPanel = findViewById(R.id.id_cart_panel);
        initViews();
    }

    private void initViews() {
        headerView = findViewById(R.id.id_header);
        totalCountText = findViewById(R.id.id_total_count_text);
        submitButton = findViewById(R.id.submit_order);
        mchKindRecycler = findViewById(R.id.recycler_view_kind);
        mchKindRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mchKindAdapter = new MchKindAdapter8(this);
        // A click on a kind re-runs the selection over the whole cached list, which also reloads
        // the goods for that kind.
        mchKindAdapter.setOnItemClickListener(new ValueAction<MchKindItem>() {
            @Override
            public void accept(MchKindItem data) {
                selectMchKind(mchKinds, data);
            }
        });
        mchKindRecycler.setAdapter(mchKindAdapter);
        goodsRecycler = findViewById(R.id.recycler_view_goods);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsListAdapter = new InputGoodsAdapter(this);
        goodsListAdapter.setOnItemClickListener(new ValueAction<InputGoodsItem>() {
            @Override
            public void accept(InputGoodsItem data) {
                // Only weighing goods can be entered: count goods show an unsupported-function
                // toast, and any other type does nothing.
                if (GoodsItem.MeasurementType.Count.getValue().equals(data.type)) {// 数量录入
                    ToastUtils.showResource(R.string.function_unsupported);
                } else if (GoodsItem.MeasurementType.Weighing.getValue().equals(data.type)) {// 重量录入
                    OnlinePurchaseConfirmActivity.start(OnlinePurchaseActivity.this, data);
                }
            }
        });
        goodsRecycler.setAdapter(goodsListAdapter);
        initSelectedRecycler();
    }

    /**
     * The cart list uses a multi-type adapter that renders InputGoodsItem rows through
     * InputGoodsAdapter3, below a fixed header view.
     */
    private void initSelectedRecycler() {
        selectedRecycler = findViewById(R.id.id_selected_items);
        selectedAdapter = new MultiTypeAdapter();
        InputGoodsAdapter3 inputGoodsAdapter3 = new InputGoodsAdapter3();
        selectedAdapter.register(InputGoodsItem.class, inputGoodsAdapter3);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this));
        View header = LayoutInflater.from(this).inflate(R.layout.recycler_item_online_purchase_header, selectedRecycler, false);
        selectedAdapter.addHeaderView(header);
        selectedRecycler.setAdapter(selectedAdapter);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.id_close:
                finish();
                break;
            case R.id.submit_order:
                String tag = ConfirmDialog.TAG;
                // Submitting is gated behind a confirmation dialog; only a positive answer sends
                // the orders, with the clicked view passed along so it can be disabled during the
                // request.
                final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_submit_online_procurement_params));
                dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            submitInnerOrder(v);

                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), tag);
                break;
            case R.id.id_cart_panel:
                // Tapping the panel area hides the cart overlay.
                cartPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.id_clear_selected:
                // Toggles the cart: it opens only when hidden and not empty, and it is refreshed
                // and sorted each time it opens; in every other case it is hidden.
                if (cartPanel.getVisibility() == View.INVISIBLE && selectedItems.size() > 0) {
                    cartPanel.setVisibility(View.VISIBLE);
                    sortSelectedItems();
                } else {
                    cartPanel.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_error:
                // The error view acts as a retry button and runs the full sync and reload again.
                refreshData(true);
                break;
            default:
                break;
        }
    }

    /**
     * Sorts a copy by billing time so the order of selectedItems itself is left unchanged; only
     * the adapter sees the sorted list.
     */
    private void sortSelectedItems() {
        List<InputGoodsItem> sortedItems = new ArrayList<>(selectedItems);
        Collections.sort(sortedItems, new InputGoodsItem.BillingGoodsTimeComparator());
        selectedAdapter.setItems(sortedItems);
    }

    private void refreshData(boolean showLoading) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        // The kinds are loaded from the local database whether the sync succeeded or failed,
        // because the callback ignores result and error; the loading dialog is always dismissed
        // first.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 6, null, (result, error) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            loadMchKinds();
        });
    }

    /**
     * Carries cart state into freshly loaded rows so that switching kinds keeps what was entered.
     * Every row's deltaCount is reset to 0, and the first cart entry with the same mid (compared
     * by int value) supplies inputValue, useBatch and billingGoodsTime. Rows or cart entries with
     * a null mid never match.
     */
    private void restoreInputValues(List<InputGoodsItem> newItems) {
        for (InputGoodsItem newItem : newItems) {
            newItem.deltaCount = 0;
            for (InputGoodsItem selectedItem : selectedItems) {
                Integer selectedId = selectedItem.mid;
                if (selectedId != null) {
                    if (newItem.mid != null && selectedId.intValue() == newItem.mid.intValue()) {
                        newItem.inputValue = selectedItem.inputValue;
                        newItem.useBatch = selectedItem.useBatch;
                        newItem.billingGoodsTime = selectedItem.billingGoodsTime;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Merges a confirmed item into the cart by mid. A matching entry takes the new value when it
     * is above 0 and is removed otherwise. The loop does not stop at the first match, so each
     * matching entry is handled.
     */
    private void addOrUpdateSelected(InputGoodsItem data) {
        boolean replaced = false;
        Iterator<InputGoodsItem> iter = selectedItems.iterator();
        while (iter.hasNext()) {
            InputGoodsItem item = iter.next();
            if (item.mid.equals(data.mid)) {
                replaced = true;
                if (data.getInputValue() > 0) {
                    item.inputValue = data.inputValue;
                    item.useBatch = data.useBatch;
                    item.billingGoodsTime = data.billingGoodsTime;
                } else {
                    iter.remove();
                }
            }
        }

        // With no matching mid, the incoming item is appended as is, whatever its input value.
        if (!replaced) {
            selectedItems.add(data);
        }
        updateTotal();
    }

    /**
     * Writes the confirmed values into the first visible row with the same mid and redraws only
     * that row; if the item's kind is not on screen, nothing changes.
     */
    private void refreshGoodsItem(InputGoodsItem data) {
        for (InputGoodsItem item : goodsListAdapter.getData()) {
            if (item.mid.equals(data.mid)) {
                item.inputValue = data.getInputValue();
                item.useBatch = data.useBatch;
                item.billingGoodsTime = data.billingGoodsTime;
                goodsListAdapter.refreshItem(item);
                break;
            }
        }
    }

    /**
     * Shows the number of distinct cart entries, not the summed quantity: three goods show "3".
     * The submit button is enabled only while the cart has at least one entry.
     */
    private void updateTotal() {
        DecimalFormat df = new DecimalFormat("#######.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        String txt = df.format(selectedItems.size());
        totalCountText.setText(txt);
        submitButton.setEnabled(selectedItems.size() > 0);
    }

    /**
     * A null result leaves the list unchanged; refresh replaces the data, otherwise it is
     * appended.
     */
    private void updateMchKindList(List<MchKindItem> result, boolean refresh) {
        if (result != null) {
            if (refresh) {
                mchKindAdapter.setData(result);
                mchKindAdapter.notifyDataSetChanged();
            } else {
                mchKindAdapter.addAll(result);
            }
        }
    }

    /**
     * Same replace-or-append rule as for kinds; selectMchKind passes an empty list to clear the
     * goods.
     */
    private void updateGoodsList(List<InputGoodsItem> result, boolean refresh) {
        if (result != null) {
            if (refresh) {
                goodsListAdapter.setData(result);
                goodsListAdapter.notifyDataSetChanged();
            } else {
                goodsListAdapter.addAll(result);
            }
        }
    }

    /**
     * Loads the goods of one kind from the local database, converts them to input rows and
     * restores cart values before replacing the list.
     */
    private void loadGoodsForKind(final MchKindItem data) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // Cancels the previous query so that a slower earlier load cannot overwrite the goods of
        // the kind picked last.
        removeDisposable(loadGoodsDisposable);
        Integer queryType = 1;
        // Default query: every goods row of the sub-shop with query type 1, sorted so goods follow
        // the order of the cached kind list.
        Flowable<List<GoodsItem>> allObservable = DaoHelper.getInstance().loadGoodsItemsWhere(mchId,
                queryType, new WhereCondition[]{}).map(goodsItems -> {
            Collections.sort(goodsItems, new GoodsItem.GoodsKindComparator(mchKinds));
            return goodsItems;
        });
        Flowable<List<GoodsItem>> observable = allObservable;
        // The filtered query is used unless the kind is the "all goods" entry with no mid. It
        // matches on MainKindMid and also keeps only visible goods, which the unfiltered query
        // does not check.
        if (!data.name.equals(getString(R.string.all_goods)) || data.mid != null) {
            observable = DaoHelper.getInstance().fetchGoodsItems(mchId,
                    queryType,
                    new WhereCondition[]{GoodsItemDao.Properties.MainKindMid.eq(data.mid),
                            GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())}
            );
        }
        loadGoodsDisposable = observable.map(goodsItems -> {
            List<InputGoodsItem> queryLists = new ArrayList<>();
            for (GoodsItem item : goodsItems) {
                queryLists.add(new InputGoodsItem(item));
            }
            return queryLists;
        }).compose(ApiCompose.<List<InputGoodsItem>>rxIoSchedulerHelper()).
                subscribe(new Consumer<List<InputGoodsItem>>() {
                    @Override
                    public void accept(List<InputGoodsItem> result) {
                        // The restore runs on the converted rows before they reach the adapter, so
                        // rows already show their cart values when first drawn.
                        restoreInputValues(result);
                        updateGoodsList(result, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showError(OnlinePurchaseActivity.this, throwable);
                    }
                });
        addDisposable(loadGoodsDisposable);
    }

    /**
     * Kinds come from ticketDetail's merchant, while goods and the procurement order use the saved
     * sub-shop's mch_id.
     */
    private void loadMchKinds() {
        Long mchId = ticketDetail.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), true)
                .map(result -> {
                    // A synthetic "all goods" kind, built from the name only, goes at index 0;
                    // selectMchKind and loadGoodsForKind recognise it by that name.
                    result.add(0, new MchKindItem(getString(R.string.all_goods)));
                    return result;
                })
                .compose(ApiCompose.<List<MchKindItem>>rxIoSchedulerHelper()).subscribe(
                        new Consumer<List<MchKindItem>>() {
                            @Override
                            public void accept(List<MchKindItem> result) {
                                // A successful load swaps the error view for the content and
                                // selects the default kind (no requested item).
                                contentView.setVisibility(View.VISIBLE);
                                errorView.setVisibility(View.GONE);
                                mchKinds = result;
                                selectMchKind(mchKinds, null);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                ToastUtils.showError(OnlinePurchaseActivity.this, throwable);
                                // A failed load hides the content and shows the error view, which
                                // retries through onClick.
                                contentView.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }
                ));
    }

    /**
     * Marks exactly the kinds that should appear selected, stores the chosen one, refreshes the
     * kind list and loads or clears the goods. The selected flag is rewritten on every entry, so
     * no stale mark survives.
     */
    private void selectMchKind(List<MchKindItem> mchKinds, MchKindItem itemToSelect) {
        selectedMchKind = null;
        if (mchKinds != null) {
            for (int i = 0; i < mchKinds.size(); i++) {
                MchKindItem item = mchKinds.get(i);
                // The first entry is selected unless a named kind was requested
                boolean needSelect = (i == 0)
                        && !((item.mid == null) && (!item.name.equals(getString(R.string.all_goods))))
                        && !((itemToSelect != null) && (!itemToSelect.name.equals(getString(R.string.all_goods))));
                if (needSelect) {
                    item.selected = true;
                    selectedMchKind = item;
                } else if (item.mid != null && selectedMchKind == null && itemToSelect == null && i == 1) {
                    // 如果找不到，选择第一个非全部的分类
                    item.selected = true;
                    selectedMchKind = item;
                } else {
                    // Otherwise an entry is selected only when its mid equals the requested kind's
                    // mid; if several match, the last one becomes selectedMchKind.
                    needSelect = (itemToSelect != null) && (item.mid != null) && (item.mid.equals(itemToSelect.mid));
                    if (needSelect) {
                        item.selected = true;
                        selectedMchKind = item;
                    } else {
                        item.selected = false;
                    }
                }
            }
        }
        updateMchKindList(mchKinds, true);
        if (selectedMchKind != null) {
            loadGoodsForKind(selectedMchKind);
        } else {
            updateGoodsList(new ArrayList<InputGoodsItem>(), true);
        }
    }

    /**
     * Builds the procurement order for the saved sub-shop from the cart, with the customer taken
     * from cardInfo. All prices are 0.
     */
    private DCreateOrderMchMixParam buildProcurementParam() {
        String identity = PlatformPreference.INSTANCE.getUserId();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0d;
        if (!TextUtils.isEmpty(note)) {
            param.note = note;
        }
        param.note1 = memberCard.getAid();
        // note2 records who placed the order: a fixed string for a shopkeeper, "name/employeeId"
        // of the logged-in account for a clerk, and nothing for any other clerk type.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name + "/" + item.employeeId;
        }
        param.name = cardInfo.getUsername();
        param.uid = cardInfo.getUid();
        param.pid = cardInfo.getPrizeId();
        param.aid = memberCard.getAid();
        // The time-and-sign step runs on the param before the cid is derived from the user id;
        // this order is the same in both builders.
        param.calcTimeAndSign(this);
        param.cid = param.calCid(identity);
        param.itemNote = new ArrayList<>();
        // Each cart entry gives either a batch value or a converted count, never both.
        for (InputGoodsItem item : selectedItems) {
            int count = 0;
            int introduceNum = 0;
            if (item.useBatch) {
                introduceNum = item.getInputValue();
            } else {
                // The entered value is divided by 1000 before conversion: an input of 2500 is
                // passed as 2.5 together with the item's unit.
                count = OrderDisplayHelper.toCountValue(item.unit, (double) item.getInputValue() / 1000.0);
            }
            // Entries whose count and batch value are both 0 add no item line, including weighed
            // entries whose conversion yields 0.
            if (Math.abs(count) <= 0 && Math.abs(introduceNum) <= 0) {
                // 如果计数和批次号的录入都为0，则忽略
                continue;
            }
            ItemNote note = new ItemNote();
            note.name = item.name;
            note.type = item.type;
            note.count = count;
            note.net = count;
            note.wastage = 0;
            // Weighing lines get their tbox fields from OrderDisplayHelper with null passed in;
            // other types leave them unset.
            if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.type)) {
                note.tbox = OrderDisplayHelper.calcTbox(null);
                note.tboxPrice = OrderDisplayHelper.calcTboxPrice(null);
                note.tboxNote = OrderDisplayHelper.buildTboxNote(this, null);
                note.tboxWeight = OrderDisplayHelper.calcTboxWeight(null);
            }
            note.introduce = item.introduce;
            note.introduceNum = introduceNum;
            note.subMtbp = item.subMtbp;
            note.note = item.note;
            note.price = 0d;
            note.uprice = 0d;
            note.hs_code = item.hsCode;
            note.specification = item.specification;
            note.unit = item.unit;
            note.gid = item.mid;
            // The billing time of the entry becomes the line's sort key.
            note.sort = item.billingGoodsTime;
            param.itemNote.add(note);
        }
        param.mchId = subShopInfo.mch_id;
        // 设置订单类型为采购单
        param.orderType = CreateOrderMinusMchParam.OrderType.ProcurementOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue();
        param.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        param.customerInfo = new CustomerInfo();
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        // The used credit is divided by 100 and floored to two decimals: 1050 becomes "10.50".
        String balance = df.format((double) cardInfo.getCreditUsed() / 100.0);
        // uid, phone and address are added only when the card has a prize id; the nickname,
        // balance and current-time text are always set.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            // 领奖消费，添加客人信息
            param.customerInfo.uid = cardInfo.getUid();
            param.customerInfo.telephone1 = cardInfo.getMobile();
            param.customerInfo.address1 = cardInfo.remark;
        }
        param.customerInfo.nickname = cardInfo.getUsername();
        param.customerInfo.note1 = balance + "";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.finishTime = billingTime;

        // The sorted list collects the sortedItemList of every cart entry, including entries that
        // were left out of itemNote above.
        param.sortedMode = true;
        param.sortedList = new ArrayList<>();
        for (InputGoodsItem item : selectedItems) {
            List<GoodsSort> items = item.sortedItemList;
            if (items != null) {
                param.sortedList.addAll(items);
            }
        }
        param.printNum = 0;
        return param;
    }

    /**
     * Same layout as the procurement param, but the customer, activity id and merchant come from
     * ticketDetail, the order type is inner-system and branchId is set. The balance text still
     * comes from cardInfo.
     */
    private DCreateOrderMchMixParam buildInnerOrderParam() {
        String identity = PlatformPreference.INSTANCE.getUserId();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0d;
        if (!TextUtils.isEmpty(note)) {
            param.note = note;
        }
        param.note1 = memberCard.getAid();
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name + "/" + item.employeeId;
        }
        param.name = ticketDetail.getUsername();
        param.uid = ticketDetail.getUid();
        param.pid = ticketDetail.getPrizeId();
        param.aid = ticketDetail.getActivityId();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(identity);
        param.itemNote = new ArrayList<>();
        for (InputGoodsItem item : selectedItems) {
            int count = 0;
            int introduceNum = 0;
            if (item.useBatch) {
                introduceNum = item.getInputValue();
            } else {
                count = OrderDisplayHelper.toCountValue(item.unit, (double) item.getInputValue() / 1000.0);
            }
            if (Math.abs(count) <= 0 && Math.abs(introduceNum) <= 0) {
                // 如果计数和批次号的录入都为0，则忽略
                continue;
            }
            ItemNote note = new ItemNote();
            note.name = item.name;
            note.type = item.type;
            note.count = count;
            note.net = count;
            note.wastage = 0;
            if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.type)) {
                note.tbox = OrderDisplayHelper.calcTbox(null);
                note.tboxPrice = OrderDisplayHelper.calcTboxPrice(null);
                note.tboxNote = OrderDisplayHelper.buildTboxNote(this, null);
                note.tboxWeight = OrderDisplayHelper.calcTboxWeight(null);
            }
            note.introduce = item.introduce;
            note.introduceNum = introduceNum;
            note.subMtbp = item.subMtbp;
            note.note = item.note;
            note.price = 0d;
            note.uprice = 0d;
            note.hs_code = item.hsCode;
            note.specification = item.specification;
            note.unit = item.unit;
            note.gid = item.mid;
            note.sort = item.billingGoodsTime;
            param.itemNote.add(note);
        }
        // The inner order goes to the ticket's merchant, unlike the procurement order, which goes
        // to the sub-shop.
        param.mchId = ticketDetail.mch_id;
        // 设置订单类型为内部单
        param.orderType = CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue();
        param.tag = CreateOrderMinusMchParam.TagStatus.AlreadyOutStock.getValue();
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();
        param.customerInfo = new CustomerInfo();
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        String balance = df.format((double) cardInfo.getCreditUsed() / 100.0);
        if (!TextUtils.isEmpty(ticketDetail.getPrizeId())) {
            // 领奖消费，添加客人信息
            param.customerInfo.uid = ticketDetail.getUid();
            param.customerInfo.telephone1 = ticketDetail.getMobile();
            param.customerInfo.address1 = ticketDetail.remark;
        }
        param.customerInfo.nickname = ticketDetail.getUsername();
        param.customerInfo.note1 = balance + "";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.finishTime = billingTime;

        param.sortedMode = true;
        param.branchId =  ticketDetail.branchId;
        param.sortedList = new ArrayList<>();
        for (InputGoodsItem item : selectedItems) {
            List<GoodsSort> items = item.sortedItemList;
            if (items != null) {
                param.sortedList.addAll(items);
            }
        }
        param.printNum = 0;
        return param;
    }

    /**
     * Sends the inner order, then, on success, the procurement order.
     */
    private void submitInnerOrder(final View source) {
        // The submit button stays disabled while the request runs, blocking a second submission;
        // both outcomes enable it again.
        source.setEnabled(false);
        DCreateOrderMchMixParam param = buildInnerOrderParam();
        addDisposable(IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                .compose(ApiCompose.<CreateorderMinusResponse>handleOriginPlatformCode()).compose(ApiCompose.<CreateorderMinusResponse>rxIoSchedulerHelper())
                .subscribe(new Consumer<CreateorderMinusResponse>() {
                    @Override
                    public void accept(CreateorderMinusResponse response) {
                        // The procurement request starts only after the inner order succeeded, and
                        // the screen closes right away without waiting for it.
                        submitProcurementOrder();
                        source.setEnabled(true);
                        ToastUtils.showResource(R.string.offline_coupon_detail_submit_order_success);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        source.setEnabled(true);
                        ToastUtils.showError(OnlinePurchaseActivity.this, throwable);
                    }
                }));
    }

    /**
     * This subscription is not added to the disposables, so closing the screen does not cancel it.
     * Success is ignored and only a failure shows a toast.
     */
    private void submitProcurementOrder() {
        DCreateOrderMchMixParam param = buildProcurementParam();
        IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                .compose(ApiCompose.<CreateorderMinusResponse>handleOriginPlatformCode()).compose(ApiCompose.<CreateorderMinusResponse>rxIoSchedulerHelper())
                .subscribe(new Consumer<CreateorderMinusResponse>() {
                    @Override
                    public void accept(CreateorderMinusResponse response) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showError(OnlinePurchaseActivity.this, throwable);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cancelled results are handled; the confirm screen's item arrives under request code
        // 2001 in the "key_goods_item" extra.
        if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 2001:
                    if (data != null) {
                        InputGoodsItem goodsItem = data.getParcelableExtra("key_goods_item");
                        refreshGoodsItem(goodsItem);
                        // The visible row is updated before the cart merge; both copy the same
                        // values keyed by mid.
                        addOrUpdateSelected(goodsItem);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought forward and the
     * activities above it are closed; this intent carries no extras.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, OnlinePurchaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
