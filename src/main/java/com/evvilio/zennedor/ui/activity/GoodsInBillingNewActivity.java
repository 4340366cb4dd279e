/*
 * Runs a goods-in billing screen for one customer record passed in the launch intent. The screen
 * syncs and loads candidate goods, lets the user filter them by keyword and kind, sends each
 * tapped item to a per-unit edit screen, and submits a purchase order. Data flows from reloadData
 * to loadGoods, which builds goodsList; searchGoods narrows that list into filteredGoods and
 * kindList, and selectKind picks the grid contents. updateSummary rebuilds billingGoods from
 * goodsList items that have a positive piece count, and that list feeds the cart overlay,
 * buildOrderParam and createOrder. After a successful order, createOrder stores study and price
 * records, and the next loadGoods reads those studies back.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsInGoodsItem;
import com.evvilio.zennedor.model.GoodsInStudy;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter;
import com.evvilio.zennedor.ui.adapter.GoodsInGoodsAdapter;
import com.evvilio.zennedor.ui.adapter.GoodsInGoodsAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.ui.dialog.ConfirmDialog;
import app.util.callback.ValueAction;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the back, cart, overlay, confirm and title views, and onClick
 * dispatches on view id.
 */
public class GoodsInBillingNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra under which start() puts the ConsumptionDetail and from which onCreate reads it
     * back with getParcelableExtra.
     */
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_BILLING_RECORD = "key_billing_record";


    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Customer record from the launch intent. It supplies the card goods that seed the goods list,
     * the prize id used for study lookups and edit screens, and the customer fields copied into
     * the order.
     */
    private ConsumptionDetail consumptionDetail;

    private View panelView;

    private TextView refreshText;


    //计费商品
    private List<GoodsInGoodsItem> billingGoods = new ArrayList<>();

    /**
     * Adapter of the cart overlay list; refreshGoodsOverlay replaces its items with a snapshot of
     * billingGoods.
     */
    private MultiTypeAdapter goodsAdapter;
    /**
     * Every goods item built by the last successful loadGoods. It stays null until that load
     * succeeds, and it is the source for both keyword search and updateSummary.
     */
    private List<GoodsInGoodsItem> goodsList;

    private List<GoodsInGoodsItem> filteredGoods; //是过滤的全部商品
    //当前选中的分类
    private MchKindItem selectedKind;
    private MchKindAdapter kindAdapter;
    /**
     * Two-column grid showing the goods of the selected kind; tapping a tile opens the standard or
     * the weight edit screen.
     */
    private GoodsInGoodsAdapter gridAdapter = null;
    private EditText searchEdit;
    private RecyclerView gridRecycler;
    private RecyclerView listRecycler;
    private List<MchKindItem> kindList;    //条件筛选后的kindList
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Latest search pipeline. searchGoods passes it to removeDisposable before building a new one
     * and then registers the new one, so only one search is tracked at a time.
     */
    private Disposable subscription;


    //概览
    //显示的购物车
    private View cartOverlay;
    private View summaryView;
    private TextView countText;
    private TextView amountText;
    private Button confirmButton;

    /**
     * Rebuilds billingGoods from scratch and refreshes the count, the amount and the confirm
     * button. The count is of lines, not pieces: three items with 2, 5 and 1 pieces show a count
     * of 3. Amounts are held in hundredths, so a total of 123456 shows as "1,234.56" and 1500 as
     * "15", both rounded down. Before the first load goodsList is null, which leaves the count at
     * 0 and the button disabled.
     */
    private void updateSummary() {
        double number = 0D;
        int totalConsume = 0;
        // Clearing first is what drops lines whose piece count went back to zero or null since the
        // last call.
        billingGoods.clear();
        if (null != goodsList) {
            for (GoodsInGoodsItem y : goodsList) {
                // A null piece count counts as zero, so goods that were never edited never reach
                // billingGoods.
                if (null != y.goodsInPieceNumber && y.goodsInPieceNumber > 0) {
                    number += 1;
                    totalConsume += y.subtotalAmount;
                    billingGoods.add(y);
                }
            }
        }
        // Ascending billing time fixes both the cart order and the order in which buildOrderParam
        // writes item notes.
        Collections.sort(billingGoods, new GoodsInGoodsItem.BillingTimeAscComparator());

        DecimalFormat format = new DecimalFormat("#,###.##");
        format.setRoundingMode(RoundingMode.FLOOR);
        String amountString = format.format(MathUtils.divide2(totalConsume, 100.0));
        DecimalFormat numberFormat = new DecimalFormat("#######.##");
        numberFormat.setRoundingMode(RoundingMode.FLOOR);
        String numberString = numberFormat.format(Double.valueOf(number));

        countText.setText(numberString);
        amountText.setText(amountString);
        // The confirm button is the only path to createOrder, so a cart with no lines cannot be
        // submitted.
        confirmButton.setEnabled(number > 0 ? true : false);
    }


    /**
     * Sets up the cart overlay list. The end-of-list layout is attached through the adapter's
     * addHeaderView before the adapter is bound to the RecyclerView.
     */
    private void initListRecycler() {
        listRecycler = (RecyclerView) findViewById(R.id.goodsListRecyclerView);
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(GoodsInGoodsItem.class, new GoodsInGoodsAdapter2());
        listRecycler.setLayoutManager(new LinearLayoutManager(this));

        View v = LayoutInflater.from(this).inflate(R.layout.item_end_of_recycler, listRecycler, false);
        goodsAdapter.addHeaderView(v);

        listRecycler.setAdapter(goodsAdapter);

    }

    /**
     * Binds the summary views, then wires the kind bar, the goods grid, the cart list and the
     * search box. Both the debounced text watcher and the keyboard search action call searchGoods
     * without a loading dialog. They always search the full goodsList, so an earlier filter never
     * narrows a later search.
     */
    private void initContent() {

        summaryView = findViewById(R.id.summaryView);
        countText = findViewById(R.id.countText);
        amountText = findViewById(R.id.stockCountText);
        confirmButton = findViewById(R.id.addButton);

        RecyclerView kindRecycler = (RecyclerView) findViewById(R.id.kindsRecyclerView);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter(GoodsInBillingNewActivity.this);
        // A kind click re-runs selection against the current kindList field, not against the
        // adapter's own copy.
        kindAdapter.setOnItemClickListener((MchKindItem k) -> {
            selectKind(kindList, k);
        });
        kindRecycler.setAdapter(kindAdapter);

        gridRecycler = (RecyclerView) findViewById(R.id.gridRecyclerView);
        GridLayoutManager gm = new GridLayoutManager(this, 2);
        gridRecycler.setLayoutManager(gm);
        gridAdapter = new GoodsInGoodsAdapter(this);
        // Chooses the edit screen by unit: standard units open the piece-based editor, and other
        // units open the weight editor. Both receive the customer's prize id and the tapped item.
        gridAdapter.setOnItemClickListener(new ValueAction<GoodsInGoodsItem>() {
            @Override
            public void accept(GoodsInGoodsItem item) {
                //选择了其中的一个商品
                if (GoodsItem.NumberUnit.isStandard(item.getUnit())) {
                    //进入标品商品操作页面
                    GoodsInBillingEditStandardActivity.start(GoodsInBillingNewActivity.this, consumptionDetail.getPrizeId(), item);
                } else {
                    //进入非标品操作界面
                    GoodsInBillingEditWeightActivity.startEditWeight(GoodsInBillingNewActivity.this,
                            consumptionDetail.getPrizeId(), item);
                }
            }
        });
        gridRecycler.setAdapter(gridAdapter);

        initListRecycler();

        searchEdit = (EditText) findViewById(org.angmarch.views.R.id.search_bar);

        // Searches after 300 ms without typing. skipInitialValue keeps the box's current text from
        // firing a search on subscription, and loadGoods runs the first search itself.
        addDisposable(RxTextView.textChangeEvents(searchEdit)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent onTextChangeEvent) {
                        String keyword = onTextChangeEvent.text().toString();
                        searchGoods(false, keyword, goodsList);
                    }
                }));

        // Searches at once on the keyboard search action. Returning true consumes every editor
        // action, including actions other than search.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoods(false, v.getText().toString(), goodsList);
            }
            return true;
        });

        initPlaceholder();
    }

    /**
     * Looks up the header and overlay views, then hands the rest of the setup to initContent.
     * onCreate calls it before updateSummary, which needs countText, amountText and confirmButton
     * to be bound.
     */
    private void initViews() {
        panelView = findViewById(R.id.panelView);
        refreshText = findViewById(R.id.titleTV);
        cartOverlay = findViewById(R.id.cartOverlayView);
        initContent();
    }

    private void initPlaceholder() {
    }


    /**
     * Gives the adapter a new list copied from billingGoods, so the clear() in a later
     * updateSummary does not empty the list the overlay was given.
     */
    private void refreshGoodsOverlay() {
        ArrayList<GoodsInGoodsItem> payGoods = new ArrayList<>(billingGoods);
        goodsAdapter.setItems(payGoods);
    }

    /**
     * Builds the purchase order request from the given lines and the customer record, with all
     * money values as integers in hundredths. Because received is always 0, the whole total
     * becomes debt. For example, a total of 5000 gives debt 5000, pidMoney -5000 and an
     * unreceived-payment status. If the record also has a uid and money 2000, debtTotal is 7000.
     */
    private DCreateOrderMchMixParam buildOrderParam(List<GoodsInGoodsItem> billingGoods) {
        String userId = PlatformPreference.INSTANCE.getUserId();

        // Captured once, so finishTime and the delivery-time calculation use the same instant.
        long currentTime = DateUtils.getCurrentTime();
        int totalConsume = 0;
        // Repeats the positive-piece filter, so the total counts only billed lines even if the
        // caller passes unfiltered goods.
        if (null != billingGoods) {
            for (GoodsInGoodsItem y : billingGoods) {
                if (null != y.goodsInPieceNumber && y.goodsInPieceNumber > 0) {
                    totalConsume += y.subtotalAmount;
                }
            }
        }
        int receivedAmount = getReceivedAmount();
        // Unpaid part of the total. getReceivedAmount returns 0, so this equals totalConsume.
        int creditNeeded = totalConsume - receivedAmount;
        String type = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = Double.valueOf(totalConsume);
        param.note = null;

        int money = 0;
        // money is read only when the record has a uid; otherwise creditUsed and debtTotal are
        // built with 0 for it.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
            money = (int) consumptionDetail.getMoney();
        }
        // 收银员
        if (type.equals("shopkeeper")) {
            // Shopkeepers get a fixed marker in note2 and clerks get name/employeeId. Any other
            // clerk type leaves note2 unassigned here.
            param.note2 = "1001";
        } else if (type.equals("clerk")) {
            AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = account.name + "/" + account.employeeId;
        }

        param.name = consumptionDetail.getUsername();
        // Falls back to the logged-in user's id when the customer record has no uid.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            param.uid = userId;
        }

        // pid is assigned only for a non-empty prize id; item notes and the studies saved later
        // read it from here.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }
        param.aid = activityBrief.getAid();

        param.calcTimeAndSign(this);
        // cid is derived from the logged-in user id, even when uid holds the customer's id.
        param.cid = param.calCid(userId);
        param.paytype = CardAddMinusParam.PayType.WEPAY.getValue();

        //addItemFields
        param.itemNote = new ArrayList<>();
        if (null != billingGoods) {
            for (GoodsInGoodsItem y : billingGoods) {
                ItemNote note = new ItemNote();
                note.name = y.getName();
                note.type = y.type;
                note.count = y.goodsInPieceNumber;

                note.net = y.net;
                note.price = Double.valueOf(y.subtotalAmount);
                note.uprice = Double.valueOf(y.goodsInPriceInLocal);
                note.gid = y.getMid();
                note.introduce = y.goodsInUnit;
                // tboxNote joins pid, gid and the current milliseconds into one string.
                note.tboxNote = param.pid + note.gid + System.currentTimeMillis();
                // Per-piece price, truncated to an int: a subtotal of 1000 over 3 pieces gives
                // 333.
                note.tboxPrice = (int) MathUtils.divide2(note.price.doubleValue(), note.count);
                // Standard goods send netpbox as tbox. Weighed goods send net per piece as tbox,
                // so net 900 over 3 pieces gives 300, and they put netpbox into tboxWeight
                // instead.
                if (GoodsItem.NumberUnit.isStandard(y.getUnit())) {
                    note.tbox = y.netpbox;//standard
                } else {
                    note.tbox = (int) MathUtils.divide2(note.net.intValue(), note.count);
                    note.tboxWeight = y.netpbox;
                }

                note.hs_code = y.getHsCode();
                note.specification = y.specification;
                note.unit = y.unit;
                note.sort = y.billingTime;

                param.itemNote.add(note);
            }
        }

        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue();
        // Only a zero total is marked as received; any other total is unreceived, because the
        // received amount is always 0.
        if (creditNeeded == 0) {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue();
        } else {
            param.orderStatus = CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue();
        }
        param.tag = CreateOrderMinusMchParam.HairyBirdTradeType.NormalGoodsInOrder.getValue();
        param.printerSignal = CreateOrderMinusMchParam.PrinterAvailable.UnAvailable.getValue();

        //设置创建订单的结算结果
        param.itemSend = new ArrayList<>();
        // The settlement summary is nine named entries in a fixed order. receivables repeats the
        // total rounded down, debt and received reflect the split above, creditUsed is the
        // record's money, and debtTotal adds that money to the new debt.
        ItemSend is = new ItemSend();
        is.name = ItemSend.deposit;
        is.price = 0;
        param.itemSend.add(is);

        is = new ItemSend();
        is.name = ItemSend.receivables;
        is.price = (int) Math.floor(param.price);
        param.itemSend.add(is);

        is = new ItemSend();
        is.name = ItemSend.debt;
        is.price = creditNeeded;
        param.itemSend.add(is);

        is = new ItemSend();
        is.name = ItemSend.received;
        is.price = getReceivedAmount();
        param.itemSend.add(is);

        is = new ItemSend();
        is.name = ItemSend.benefit;
        is.price = 0;
        param.itemSend.add(is);

        is = new ItemSend();
        is.name = ItemSend.creditUsed;
        is.price = money;
        param.itemSend.add(is);

        is = new ItemSend();
        is.name = ItemSend.debtTotal;
        is.price = money + creditNeeded;
        param.itemSend.add(is);

        is = new ItemSend();
        is.name = ItemSend.tboxAmount;
        is.price = 0;
        param.itemSend.add(is);

        is = new ItemSend();
        is.name = ItemSend.returnText;
        is.price = 0;
        param.itemSend.add(is);

        // pidMoney carries the new debt as a negative value, for example -5000 for an unpaid total
        // of 5000.
        param.pidMoney = (float) -creditNeeded;
        param.pidReward = 0F;// 额外奖励

        param.customerInfo = new CustomerInfo();
        DecimalFormat format = new DecimalFormat("###0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        // Credit used is shown with two decimals and rounded down, so 12345 becomes "123.45" and
        // then "123.45元" in note1.
        String creditValue = format.format(consumptionDetail.getCreditUsed() / 100.0);
        // Contact fields are copied only when the record has a prize id. Nickname, credit text and
        // timestamp are set in every case.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.customerInfo.uid = consumptionDetail.getUid();
            param.customerInfo.telephone1 = consumptionDetail.getMobile();
            param.customerInfo.address1 = consumptionDetail.remark;

        }
        param.customerInfo.nickname = consumptionDetail.getUsername();
        param.customerInfo.note1 = creditValue + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        // The delivery time is computed from the customer record and the instant captured at the
        // start.
        param.deliveryTime = new DeliveryTime(OrderDisplayHelper.nextPaymentTime(consumptionDetail, currentTime));

        param.finishTime = currentTime;

        return param;
    }


    //重新更新 满足搜索条件的商品
    private void showGridGoods(List<GoodsInGoodsItem> list) {
        // The grid is redrawn whole on each kind or search change, so it shows exactly the list
        // passed in, including an empty one.
        gridAdapter.setData(list);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Builds goodsList from the local database. Gids come first from the customer's card goods,
     * and then from the recent studies for the prize id. Only gids that come from studies alone
     * are marked common used and take the study time. Each item then takes netpbox and goods-in
     * unit from the first study returned for its gid. On success a search runs with the current
     * keyword; on failure the error is shown and goodsList is left as it was.
     */
    private void loadGoods(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }

        addDisposable(ApiCompose.create(() -> {
            List<GoodsInGoodsItem> list = new ArrayList<>();

            List<CardGoods> cardGoods = consumptionDetail.getGoods();
            List<Integer> mids = new ArrayList<>();
            if (null != cardGoods) {
                for (CardGoods x : cardGoods) {
                    // Checking the list first keeps each gid once, so duplicate card goods do not
                    // create duplicate items.
                    if (!mids.contains(x.pgid)) {
                        mids.add(x.pgid);
                    }
                }
            }
            final ArrayMap<Integer, GoodsInStudy> idToStudy = new ArrayMap<>();
            List<GoodsInStudy> studies = DaoHelper.getInstance().listRecentGoodsInStudy(consumptionDetail.getPrizeId(), 30);
            for (GoodsInStudy item : studies) {
                // A gid already taken from the card or from an earlier study is skipped, so the
                // first study seen for a gid is the one kept in idToStudy.
                if (!mids.contains(item.gid)) {
                    mids.add(item.gid);
                    idToStudy.put(item.getGid(), item);
                }
            }
            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
            for (GoodsItem item : goodsItems) {
                GoodsInGoodsItem goodsInItem = new GoodsInGoodsItem(item);

                GoodsInStudy goodsIn = idToStudy.get(item.getMid());
                if (null != goodsIn) {
                    goodsInItem.commonUsed = true;
                    goodsInItem.usedTime = goodsIn.time;
                }

                // One extra database query per item, made inside the same background callable.
                List<GoodsInStudy> igss = DaoHelper.getInstance().findGoodsInStudies(item.getMid(), 1);
                if (igss.size() > 0) {
                    GoodsInStudy goodsInStudy = igss.get(0);
                    goodsInItem.netpbox = goodsInStudy.netpbox;
                    goodsInItem.goodsInUnit = goodsInStudy.unit;
                }
                list.add(goodsInItem);
            }

            return list;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<GoodsInGoodsItem> list) -> {
                    goodsList = list;
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    // An empty result still runs the search, which empties both the kind bar and
                    // the grid.
                    if (list.isEmpty()) {
                        ToastUtils.showResource(R.string.no_available_goods);
                    }
                    // Searching with the box's current text keeps an active filter after a reload.
                    searchGoods(true, searchEdit.getText().toString(), goodsList);
                }, (Throwable throwable) -> {
                    ToastUtils.showError(GoodsInBillingNewActivity.this, throwable);
                    if (showLoading) {
                        dismissLoadingDialog();
                    }

                }));
    }


    /**
     * Runs the sync through SyncHelper and then calls loadGoods whatever the outcome, because the
     * callback ignores both the result and the error.
     */
    private void reloadData(boolean showLoading) {
        //重新加载
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(
                GoodsInBillingNewActivity.this,
                aid,
                mchId,
                6,
                null,
                (result, throwable) -> loadGoods(showLoading));
    }


    /**
     * Only RESULT_OK with non-null data for request code 16 triggers a refresh. The returned
     * intent is not read: the grid and the summary are redrawn from the items already held in
     * goodsList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 16
                && data != null) {
            gridAdapter.notifyDataSetChanged();
            updateSummary();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.cartView:
                // The overlay opens only when it is hidden and the cart has lines; every other
                // tap, including one on an empty cart, hides it.
                if (cartOverlay.getVisibility() == View.INVISIBLE && billingGoods.size() > 0) {
                    cartOverlay.setVisibility(View.VISIBLE);
                    refreshGoodsOverlay();
                } else {
                    cartOverlay.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.cartOverlayView:
                cartOverlay.setVisibility(View.INVISIBLE);
                break;

            case R.id.addButton: {
                final String TAG = ConfirmDialog.TAG;
                // Order creation waits for the confirm dialog and uses billingGoods as it stands
                // when the user confirms. The tapped button is passed on so createOrder can
                // disable it while the request runs.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_to_create_order));
                dialog.setResultCallback(isConfirmed -> {
                    if (isConfirmed) {
                        createOrder(billingGoods, v);
                    }
                });
                dialog.show(getFragmentManagerCompat(), TAG);
            }
            break;
            case R.id.titleTV:
                // Tapping the title repeats the full sync and load with the loading dialog.
                reloadData(true);
                break;
        }
    }

    /**
     * Reads the member card and the shop from preferences and the customer record from the intent
     * before building views. updateSummary then runs on empty data to set the disabled state, and
     * reloadData starts the first sync and load.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_billing_new);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = getIntent().getParcelableExtra(KEY_CARD_INFO);
        initViews();
        updateSummary();
        reloadData(true);
    }

    /**
     * Launches this screen for one customer record, stored under KEY_CARD_INFO.
     */
    public static void start(Context context, ConsumptionDetail consumptionDetail) {
        Intent intent = new Intent(context, GoodsInBillingNewActivity.class);
        intent.putExtra(GoodsInBillingNewActivity.KEY_CARD_INFO, consumptionDetail);
        context.startActivity(intent);
    }


    /**
     * Filters goodsList by keyword, works out the kinds present in the result, and then selects
     * the first kind. An item matches when the key is empty or is contained, case-sensitively, in
     * its count value, its name or its name initials. For example, key "12" matches an item whose
     * count is 120. The matches are zipped with the shop's default kinds from the database so that
     * each match's mainKindMid can be mapped to a kind.
     */
    private void searchGoods(boolean showLoading, String key, List<GoodsInGoodsItem> goodsList) {
        if (showLoading) {
            showLoadingDialog();
        }

        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // 所有分类
        Flowable<List<MchKindItem>> kindFlowable =
                DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), false)
                        .map((List<MchKindItem> list) -> {
                            // This entry enters the lookup map under mid 0 like any other kind.
                            // The common-used tab at the front of the bar comes from
                            // getCommonUsedItem instead.
                            MchKindItem commonKind = new MchKindItem(0L, getString(R.string.common_used));
                            commonKind.sn = 1000L;
                            list.add(commonKind);
                            return list;
                        });

        // Drops tracking of the previous search before the new pipeline replaces the field.
        removeDisposable(subscription);

        subscription = Flowable.just(goodsList)
                // 匹配所有的商品
                .map((List<GoodsInGoodsItem> sourceList) -> {
                    List<GoodsInGoodsItem> output = new ArrayList<>();
                    for (GoodsInGoodsItem g : sourceList) {
                        if (TextUtils.isEmpty(key)
                                || String.valueOf(g.getCountX()).contains(key)
                                || g.name.contains(key)
                                || g.nameFirstLetter.contains(key)) {
                            output.add(g);
                        }
                    }
                    return output;
                })
                .zipWith(kindFlowable, (List<GoodsInGoodsItem> matchList, List<MchKindItem> allKinds) -> {

                    // 转换成为 map
                    ArrayMap<Long, MchKindItem> mchKindItemArrayMap = new ArrayMap<>();
                    for (MchKindItem k : allKinds) {
                        mchKindItemArrayMap.put(k.mid, k);
                    }

                    // 转换成为匹配的分类
                    List<MchKindItem> availableKindList = new ArrayList<>();
                    for (GoodsItem g : matchList) {
                        MchKindItem k = mchKindItemArrayMap.get(g.mainKindMid);
                        // Kinds are collected in order of first match with duplicates skipped.
                        // Goods whose mainKindMid has no entry in the map add no kind.
                        if (k != null && !availableKindList.contains(k)) {
                            availableKindList.add(k);
                        }
                    }

                    // sort
                    Collections.sort(availableKindList, new MchKindItem.MchKindComparator());
                    boolean hasCommonUsed = false;
                    for (GoodsInGoodsItem goods : matchList) {
                        if (goods.commonUsed) {
                            hasCommonUsed = true;
                        }
                    }
                    if (hasCommonUsed) {
                        availableKindList.add(0, MchKindItem.getCommonUsedItem());
                    }
                    // kindList is replaced inside the zip step, before the subscriber reads it.
                    kindList = availableKindList;
                    return matchList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<GoodsInGoodsItem> gList) -> {
                    // filteredGoods and kindList are both replaced before selectKind runs, and
                    // selectKind picks the first kind because none is passed.
                    filteredGoods = gList;

                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    // 默认选中第一个
                    selectKind(kindList, null);
                }, (Throwable throwable) -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(GoodsInBillingNewActivity.this, throwable);
                });

        addDisposable(subscription);
    }

    //点击分类,查看对应分类下的商品
    private void selectKind(List<MchKindItem> list, MchKindItem selectedKind) {
        // The selectedKind parameter shadows the field. The field is reset here and set again only
        // when a list entry matches.
        this.selectedKind = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MchKindItem item = list.get(i);

                // With no kind given, the first entry is selected. Otherwise an entry matches by
                // an equal non-null mid or, for the uncategorized kind whose mid is null, by an
                // equal name. Every other entry is deselected, so a kind missing from a new list
                // leaves nothing selected and the grid empty.
                if (selectedKind == null && i == 0) {
                    // 默认选中第一个
                    item.selected = true;
                    this.selectedKind = item;
                } else if (selectedKind != null
                        && ((null != item.mid && item.mid.equals(selectedKind.mid))
                        || (selectedKind.name.equals(item.name)
                        && selectedKind.mid == null
                        && selectedKind.name.equals(getString(R.string.uncategorized))))) {
                    item.selected = true;
                    this.selectedKind = item;
                } else {
                    item.selected = false;
                }
            }
        }

        // The kind bar is refreshed even when nothing is selected, so its highlight always follows
        // the flags set above.
        updateKindList(list, true);

        if (this.selectedKind != null) {
            // 再筛选出对应的分类
            List<GoodsInGoodsItem> showList = new ArrayList<>();

            // The common-used tab shows every filtered item with that flag, ordered by
            // UsedTimeComparator. Other kinds show items with the same mainKindMid, where a null
            // kind mid matches goods with no kind, ordered by CountComparator.
            if (this.selectedKind.isCommonUsedItem(this)) {
                for (GoodsInGoodsItem g : filteredGoods) {
                    if (g.commonUsed) {
                        showList.add(g);
                    }
                }
                Collections.sort(showList, new GoodsInGoodsItem.UsedTimeComparator());
            } else {
                for (GoodsInGoodsItem g : filteredGoods) {
                    if (this.selectedKind.mid == null ? g.mainKindMid == null : this.selectedKind.mid.equals(g.mainKindMid)) {
                        showList.add(g);
                    }
                }
                Collections.sort(showList, new GoodsItem.CountComparator());
            }


            showGridGoods(showList);
        } else {
            // No list or no match clears the grid.
            showGridGoods(new ArrayList<>());
        }
    }


    /**
     * A true isUpdateSelect replaces the adapter's items and refreshes; false appends to them.
     * selectKind always passes true.
     */
    private void updateKindList(List<MchKindItem> list, boolean isUpdateSelect) {
        if (list != null) {
            if (isUpdateSelect) {
                kindAdapter.setItems(list);
                kindAdapter.refresh();
            } else {
                kindAdapter.addItems(list);
            }
        }
    }

    //创建订单
    private void createOrder(final List<GoodsInGoodsItem> billingGoods, final View clickView) {
        // The clicked button stays disabled until success or failure re-enables it, which blocks a
        // second submit while the request is pending.
        final DCreateOrderMchMixParam param = buildOrderParam(billingGoods);
        clickView.setEnabled(false);

        //submit
        addDisposable(
                IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((CreateorderMinusResponse createorderMinusResponse) -> {
                            // On success the screen posts the goods-in event, records one study
                            // and one purchase price per billed line, and opens the checkout
                            // result screen with the returned order id.
                            String aid = activityBrief.getAid();
                            Long mchId = subShopInfo.mch_id;
                            clickView.setEnabled(true);
                            //账户发生变化，发送刷新通知。
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_GOODS_IN_SUCCESS);
                            //goods in studies
                            List<GoodsInStudy> studies = new ArrayList<>();
                            // These studies are what loadGoods reads later to mark common goods
                            // and to prefill netpbox and unit.
                            for (GoodsInGoodsItem item : billingGoods) {
                                GoodsInStudy study = new GoodsInStudy();
                                study.aid = aid;
                                study.mchId = mchId;

                                // pid falls back to an empty string, so the stored pid is never
                                // null.
                                study.pid = "";
                                if (!TextUtils.isEmpty(param.pid)) {
                                    study.pid = param.pid;
                                }
                                study.gid = item.getMid();

                                //标品则是用一份
                                //非标品另外设置.
                                if (GoodsItem.NumberUnit.isStandard(item.getUnit())) {
                                    // For standard goods the piece count is stored as gross,
                                    // alongside net and netpbox.
                                    study.gross = item.goodsInPieceNumber;
                                    study.net = item.net;
                                    study.netpbox = item.netpbox;
                                } else {
                                    study.gross = item.grossWeight;
                                    study.net = item.net;
                                    // rate is net as a whole percentage of gross, truncated: net
                                    // 900 over gross 1000 gives 90.
                                    study.rate = (int) MathUtils.multiply2(MathUtils.divide2((double) study.net.intValue(), (double) study.gross.intValue()), 100.0);
                                    study.order = OrderDisplayHelper.formatGoodsNumber(item.getUnit(), (long) study.net.intValue()) + item.getUnit();

                                    // netpbox is net divided by the piece count, and
                                    // boxWeightTotal multiplies the item's per-box weight by that
                                    // same count.
                                    study.boxNum = item.goodsInPieceNumber;
                                    study.netpbox = study.net / study.boxNum;
                                    study.boxWeightUnit = item.netpbox;
                                    study.boxWeightTotal = study.boxWeightUnit * study.boxNum;
                                }

                                study.uprice = item.goodsInPrice;
                                study.unit = item.goodsInUnit;
                                study.time = System.currentTimeMillis();

                                studies.add(study);
                            }
                            // Studies are saved before the price items, and both are saved before
                            // the result screen opens.
                            DaoHelper.getInstance().saveGoodsInStudies(studies);
                            //保存单价
                            List<OrderGoodsPriceItem> goodsPriceItems = new ArrayList<>();
                            for (GoodsInGoodsItem goods : billingGoods) {
                                OrderGoodsPriceItem goodsPriceItem = new OrderGoodsPriceItem();
                                goodsPriceItem.aid = aid;
                                goodsPriceItem.mchId = String.valueOf(mchId);
                                goodsPriceItem.type = OrderGoodsPriceItem.TYPE_PURCHASE;
                                goodsPriceItem.gid = goods.getMid();
                                goodsPriceItem.price = goods.goodsInPrice;
                                goodsPriceItem.unit = goods.goodsInUnit;
                                goodsPriceItem.orderTime = System.currentTimeMillis();
                                // Uses the same empty-string fallback for pid as the studies
                                // above.
                                goodsPriceItem.pid = TextUtils.isEmpty(param.pid) ? "" : param.pid;
                                goodsPriceItems.add(goodsPriceItem);
                            }
                            DaoHelper.getInstance().saveOrderGoodsPriceItems(goodsPriceItems);

                            //通知结算界面
                            CheckoutResultParam checkoutParam = new CheckoutResultParam();
                            checkoutParam.title = getString(R.string.goods_in_billing_success);
                            checkoutParam.seeOrderCls = GoodsInOrderDetailActivity.class;
                            checkoutParam.orderId = createorderMinusResponse.oid;
                            checkoutParam.completeAction = CheckoutResultParam.CompleteAction.ToOrderActivity;
                            checkoutParam.buttonList = checkoutParam.getGoodsInButtonList(this);
                            checkoutParam.firstPrint = false;    //不要自动打印
                            // this inside the lambda is the activity, so the result screen is
                            // started from it.
                            CheckoutResultActivity.start(this, checkoutParam);
                        }, (Throwable throwable) -> {
                            // On failure nothing is stored locally; the button becomes usable
                            // again and the error is shown.
                            clickView.setEnabled(true);
                            ToastUtils.showError(GoodsInBillingNewActivity.this, throwable);
                        }));
    }

    /**
     * Always returns 0, so buildOrderParam records 0 as received and treats the full total as
     * debt.
     */
    private int getReceivedAmount() {
        int receivedAmount = 0;

        return receivedAmount;
    }
}
