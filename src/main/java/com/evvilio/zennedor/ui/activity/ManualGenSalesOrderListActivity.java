/*
 * Shows the goods lines of a manual sales order so the user can sort, search, edit, delete,
 * replace or add them before checkout. onCreate reads a ManualGenSalesOrderPP stored under
 * "key_page_param" by launchPage or launchPageWithParams. loadSortedGoods then sorts a copy of the
 * order list by goods kind or by order time and hands it to filterGoods, which fills the adapter
 * with the items matching the search text. sortGoodsItems is the working list the handlers share:
 * swipe actions open other activities, and onActivityResult splices their returned items into it,
 * using pendingReplaceItem to drop the line being replaced. After each change refreshTotals and
 * updateCheckoutButton recompute money, profit and checkout state, and checkout writes the list
 * back into staItem.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.pp.ManualGenSalesOrderCheckoutPP;
import com.evvilio.zennedor.model.pp.ManualGenSalesOrderPP;
import com.evvilio.zennedor.ui.adapter.SortGoodsEditAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 *  手动生成销售订单
 */
public class ManualGenSalesOrderListActivity extends BaseActivity implements View.OnClickListener{

    public static final int SORT_BY_KIND = 0;
    public static final int SORT_BY_ORDER = 1;

    private View footerView;
    private TextView headerText;
    private View summaryView, syncQuotationView;

    private Button checkoutButton;
    private TextView customerNameText, debtText, profitText, totalText;

    private ImageView addImageView;
    private EditText searchEditText;
    /**
     * Subscription of the latest filterGoods run; each run registers it through addDisposable.
     */
    private Disposable searchDisposable;
    private IntelliSalesStaItem staItem;
    private IntelliSalesLabel filterLabel;
    private Integer pageFrom;

    //数据列表适配器
    private ListDataAdapter adapter;
    /**
     * Working list of order lines. It starts as staItem.sortList, but loadSortedGoods replaces it
     * with a sorted copy, so changes reach staItem only when checkout assigns it back.
     */
    private List<IntelliSalesStaItem.SortGoodsItem> sortGoodsItems;
    private ManualGenSalesOrderPP pageParam;
    private String sortType;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Line being replaced or synced while another activity is open; onActivityResult removes it by
     * reference (==) before adding the returned items, then clears it.
     */
    private IntelliSalesStaItem.SortGoodsItem pendingReplaceItem;
    /**
     * Set only in the four memberCard modes tested in this class, on a delete or on an edited
     * composed item; when set, the back button asks before leaving.
     */
    private boolean dataChanged;//是否修改过数据

    /**
     * Sums sumMoney, and sumMoney minus sumGoodsInMoney, over the whole working list, not only the
     * filtered rows, treating amounts as cents. Example: items of 12000 and 3050 with goods-in
     * 9000 and 2000 give a total of 15050, shown as "150.5", and a profit of 4050, shown as
     * "40.5"; the pattern drops trailing zeros and groups thousands, so 123456 shows as
     * "1,234.56". Returns the raw cent total for updateCheckoutButton.
     */
    private int refreshTotals() {
        int totalMoney = 0, totalProfit = 0;

        if (this.sortGoodsItems != null) {
            for (IntelliSalesStaItem.SortGoodsItem item : this.sortGoodsItems) {
                totalMoney += item.sumMoney;
                totalProfit += (item.sumMoney - item.sumGoodsInMoney);
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        this.profitText.setText(getString(R.string.price, decimalFormat.format(totalProfit / 100D)));
        this.totalText.setText(getString(R.string.price, decimalFormat.format(totalMoney / 100D)));

        return totalMoney;
    }

    private void initData() {
    }

    /**
     * Reads the saved sort choice, defaulting to the kind order. It must run after initViews,
     * because loadSortedGoods reads searchEditText and filterGoods fills the adapter.
     */
    private void initSortState() {
        this.sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
        this.sortGoodsItems = this.staItem.sortList;

        this.addImageView.setVisibility(View.VISIBLE);

        this.loadSortedGoods(this.sortType);

        this.showCardInfo();
    }

    /**
     * SortGoodsEditAdapter receives memberCard, so onCreate must load memberCard before initViews.
     * Its click listener is this activity's onClick, which is how the swipe delete, edit, sync and
     * replace views reach this class with their tagged items; its second callback recomputes
     * totals and checkout state after an inline change to a row.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.list_view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        adapter.register(IntelliSalesStaItem.SortGoodsItem.class, new SortGoodsEditAdapter(memberCard, this::onClick, () -> {
            int totalMoney = ManualGenSalesOrderListActivity.this.refreshTotals();
            ManualGenSalesOrderListActivity.this.updateCheckoutButton(totalMoney);
        }));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        this.footerView = findViewById(R.id.layout_bottom_bar);
        this.headerText = findViewById(R.id.view_tool_bar_left_text);
        this.summaryView = findViewById(R.id.layout_card_info);
        this.checkoutButton = findViewById(R.id.btn_checkout);
        this.customerNameText = findViewById(R.id.text_member_name);
        this.debtText = findViewById(R.id.text_credit);
        this.profitText = findViewById(R.id.text_profit);
        this.syncQuotationView = this.findViewById(R.id.layout_sync_quotations);
        this.totalText = findViewById(R.id.text_total);
        this.addImageView = findViewById(R.id.add);

        this.searchEditText = findViewById(R.id.search_bar);
        // Filters 300 ms after the last keystroke; skipInitialValue keeps the initial text from
        // firing on subscribe, and results are observed on the main thread so filterGoods starts
        // from the UI thread.
        this.addDisposable(RxTextView.textChangeEvents(this.searchEditText)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                    @Override
                    public void onNext(TextViewTextChangeEvent queryTextEvent) {

                        String searchStr = queryTextEvent.text().toString();
                        filterGoods(false, searchStr, ManualGenSalesOrderListActivity.this.sortGoodsItems);
                    }
                })
        );

        // The keyboard search key filters at once without waiting for the debounce; returning true
        // consumes every editor action, not only search.
        this.searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(false, v.getText().toString(), ManualGenSalesOrderListActivity.this.sortGoodsItems);
            }
            return true;
        });

        // In any of the four memberCard modes the sync-quotation bar is always hidden; otherwise
        // the caller's syncQuotationVisible flag decides.
        if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) {
            this.syncQuotationView.setVisibility(View.GONE);
        } else {
            this.syncQuotationView.setVisibility(this.pageParam.syncQuotationVisible ? View.VISIBLE : View.GONE);
        }

        this.initRecyclerView();
    }

    /**
     * Offers the two SortType.OrderGoods choices with the current one marked. Picking one stores
     * item.name as sortType and persists it in CachePreference, so initSortState reuses it next
     * time, then re-sorts the list.
     */
    private void showSortDialog() {
        final String dialogTitle = getString(R.string.order_seq);
        final String fragTag = ListPickerDialog.TAG;
        ArrayList<BeautiTextItem> items = new ArrayList<>();
        items.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(),
                SortType.OrderGoods.Kind.getDescribe().equals(this.sortType)));
        items.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(),
                SortType.OrderGoods.Order.getDescribe().equals(this.sortType)));
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(dialogTitle, items, false);

        dialog.setSelectListener((index, item) -> {
            ManualGenSalesOrderListActivity.this.sortType = item.name;
            CachePreference.INSTANCE.setSalesOrderSortType(ManualGenSalesOrderListActivity.this.sortType);

            ManualGenSalesOrderListActivity.this.loadSortedGoods(ManualGenSalesOrderListActivity.this.sortType);
            return true;
        });
        dialog.show(getSupportFragmentManager(), fragTag);
    }

    /**
     * Nothing is shown when staItem.cardInfo is null, and the debt line appears only when the card
     * has a prize id.
     */
    private void showCardInfo() {
        final ConsumptionDetail cardInfo = this.staItem.cardInfo;

        if (cardInfo != null) {
            this.customerNameText.setText(cardInfo.getUsername());

            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                // Money is in cents and shown negated, so a balance of -2550 reads "欠款 25.50元 | "
                // followed by the settlement date text. The (int) cast means a value whose integer
                // part is 0, such as 0.4, shows 0.00 instead.
                String debtStr = "欠款 "
                        + decimalFormat.format(((Math.abs((int) cardInfo.getMoney()) > 0) ? -cardInfo.getMoney() : 0D) / 100D)
                        + "元 | "
                        + OrderDisplayHelper.describeSettlementDate(this, cardInfo);

                this.debtText.setText(debtStr);
                this.debtText.setVisibility(View.VISIBLE);
            } else {
                this.debtText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回的时候，提示是否未保存
     */
    private void showExitConfirm() {
        // Finishes only when the dialog returns true; a false result leaves the page open.
        final String fragTag = ConfirmDialog.TAG;
        final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.circle_time_is_not_save_confirm));

        dialog.setResultCallback(value->{
            if(value){
                this.finish();
            }
        });

        dialog.showInActivity(this);
    }

    /**
     * Enabled when the working list has at least one item and the cent total is not negative. A
     * total of 0 still enables it; an empty or null list disables it.
     */
    private void updateCheckoutButton(int totalMoney) {
        int size = 0;
        if (this.sortGoodsItems != null) {
            size = this.sortGoodsItems.size();
        }
        this.checkoutButton.setEnabled(size > 0 && totalMoney >= 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            // Result of ManualGenSalesOrderAddGoodsXActivity, opened by the add button. The same
            // removal step runs as in the replace cases, matching pendingReplaceItem by reference.
            case 66:
                if(data == null){return;}
                List<IntelliSalesStaItem.SortGoodsItem> bigSaleOrderGoodsList = (List<IntelliSalesStaItem.SortGoodsItem>) new LocalIntent(data).getLocalForClass
                        (ManualGenSalesOrderAddGoodsXActivity.class, "key_sort_goods_item_list");
                if(bigSaleOrderGoodsList == null || bigSaleOrderGoodsList.size() <= 0){
                    return;
                }
                Iterator<IntelliSalesStaItem.SortGoodsItem> it = sortGoodsItems.iterator();
                while(it.hasNext()){
                    IntelliSalesStaItem.SortGoodsItem item = it.next();
                    if(item == pendingReplaceItem){
                        it.remove();
                    }
                }
                // Appends to the current working list, so the new items are already in
                // sortGoodsItems when loadSortedGoods copies and sorts it.
                sortGoodsItems.addAll(bigSaleOrderGoodsList);
                this.loadSortedGoods(this.sortType);
                int totalMoney = ManualGenSalesOrderListActivity.this.refreshTotals();
                ManualGenSalesOrderListActivity.this.updateCheckoutButton(totalMoney);
                if(pendingReplaceItem != null){
                    pendingReplaceItem = null;
                }
                break;
            // Single edited item from ManualGenSalesOrderEditActivity. Only its adapter row is
            // refreshed, with no re-sort, and in the four modes an edited composed item marks the
            // page as changed.
            case 11:
                if(data == null){return;}
                IntelliSalesStaItem.SortGoodsItem item = (IntelliSalesStaItem.SortGoodsItem)
                        new LocalIntent(data).getLocalForClass(ManualGenSalesOrderEditActivity.class, "key_sort_goods_item");

                if(item != null) {

                    if((memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) && item.composedItem){
                        dataChanged = true;
                    }

                    adapter.refreshItem(item);
                    int totalMoneys = ManualGenSalesOrderListActivity.this.refreshTotals();
                    ManualGenSalesOrderListActivity.this.updateCheckoutButton(totalMoneys);
                }
                break;
            // Result of ManualGenSalesOrderAddGoodsActivity, opened from the swipe replace view. A
            // missing or empty list leaves the data unchanged and pendingReplaceItem still set.
            case 12:
                if(data == null){return;}
                List<IntelliSalesStaItem.SortGoodsItem> goodsList = (List<IntelliSalesStaItem.SortGoodsItem>) new LocalIntent(data).getLocalForClass
                        (ManualGenSalesOrderAddGoodsActivity.class, "key_sort_goods_item_list");
                if(goodsList != null && goodsList.size() > 0){
                    Iterator<IntelliSalesStaItem.SortGoodsItem> iterator = sortGoodsItems.iterator();
                    while (iterator.hasNext()) {
                        IntelliSalesStaItem.SortGoodsItem dataItem = iterator.next();
                        if(dataItem == pendingReplaceItem){
                            iterator.remove();
                        }

                    }
                    sortGoodsItems.addAll(goodsList);
                    this.loadSortedGoods(this.sortType);
                    int totalMoneys = ManualGenSalesOrderListActivity.this.refreshTotals();
                    ManualGenSalesOrderListActivity.this.updateCheckoutButton(totalMoneys);
                    if(pendingReplaceItem != null){
                        pendingReplaceItem = null;
                    }
                }
                break;
            // Result of GoodsNameReplaceActivity, opened from the swipe sync view; the returned
            // items take the place of the synced line.
            case 15:
                if(data == null){return;}
                List<IntelliSalesStaItem.SortGoodsItem> list = (List<IntelliSalesStaItem.SortGoodsItem>) new LocalIntent(data).getLocalForClass
                        (GoodsNameReplaceActivity.class, "key_sort_goods_item_list");
                if(list != null && list.size() > 0){
                    //删除原先的配货单子项
                    Iterator<IntelliSalesStaItem.SortGoodsItem> iterator = sortGoodsItems.iterator();
                    while (iterator.hasNext()) {
                        IntelliSalesStaItem.SortGoodsItem dataItem = iterator.next();
                        if(dataItem == pendingReplaceItem){
                            iterator.remove();
                        }
                    }
                    //增加生成的子项
                    sortGoodsItems.addAll(list);

                    this.loadSortedGoods(this.sortType);
                    int totalMoneys = ManualGenSalesOrderListActivity.this.refreshTotals();
                    ManualGenSalesOrderListActivity.this.updateCheckoutButton(totalMoneys);
                    if(pendingReplaceItem != null){
                        pendingReplaceItem = null;
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Handles toolbar buttons and the swipe views of each row, whose tag holds that row's
     * SortGoodsItem.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sort:
                this.showSortDialog();
                break;
            case R.id.btn_checkout:
                // loadSortedGoods swaps in a sorted copy, so the working list is written back into
                // staItem before staItem goes to checkout.
                this.staItem.sortList = this.sortGoodsItems;
                ManualGenSalesOrderCheckoutPP checkoutPP = new ManualGenSalesOrderCheckoutPP();
                checkoutPP.staItem = this.staItem;
                checkoutPP.pageFrom = pageFrom;
                ManualGenSalesOrderCheckoutActivity.start(this, checkoutPP);
                break;
            case R.id.add:
                // Passes null as the item to replace and leaves pendingReplaceItem as it is.
                ManualGenSalesOrderAddGoodsXActivity.startWithFilter(this, staItem, filterLabel, null);
                break;
            case R.id.swipe_delete_view:
                final IntelliSalesStaItem.SortGoodsItem item = (IntelliSalesStaItem.SortGoodsItem) v.getTag();
                // Outside the four memberCard modes a composed item cannot be deleted; inside them
                // it can.
                if(!memberCard.isPoultrySortMode() && !memberCard.isStoreMode() && !memberCard.isSupplyHkMode() && !memberCard.isPorkWholesaleDistributionMode() && item.composedItem){
                    ToastUtils.show("此为合并项无法执行该操作");
                    return;
                }
                final String fragTag = ConfirmDialog.TAG;
                final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.delete_item_confirm));
                dialog.setResultCallback(value->{
                    if(value){
                        // Removes the item from both the adapter rows and the working list,
                        // because the adapter holds a filtered copy; List.remove matches by
                        // equals.
                        adapter.removeItem(item);
                        sortGoodsItems.remove(item);
                        // In the four modes a delete only marks the page as changed; otherwise
                        // ConsumptionKeyBuilder.markManualEditsDeleted records it on the item. The
                        // RxBus event then tells other subscribers that the manual order changed.
                        if(memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()){
                            dataChanged = true;
                        }else {
                            ConsumptionKeyBuilder.markManualEditsDeleted(item);
                        }

                        RxBus.getInstance().postEmpty(EventId.MSG_ID_MANUAL_GEN_CHANGED);
                        int totalMoneys = ManualGenSalesOrderListActivity.this.refreshTotals();
                        ManualGenSalesOrderListActivity.this.updateCheckoutButton(totalMoneys);
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.swipe_edit_view:
                final IntelliSalesStaItem.SortGoodsItem editItem = (IntelliSalesStaItem.SortGoodsItem) v.getTag();
                // The prize id comes from staItem.cardInfo; the edited item comes back in
                // onActivityResult under the ManualGenSalesOrderEditActivity key.
                ManualGenSalesOrderEditActivity.start(this, this.staItem.cardInfo.getPrizeId(), editItem);
                break;
            case R.id.swipe_sync_view:
                final IntelliSalesStaItem.SortGoodsItem syncItem = (IntelliSalesStaItem.SortGoodsItem) v.getTag();
                // Composed items cannot be synced or replaced in any mode, unlike delete, which
                // allows them in the four modes.
                if(syncItem.composedItem){
                    ToastUtils.show("此为合并项无法执行该操作");
                    return;
                }
                // Remembered so the returned result can drop this line and insert the new ones in
                // its place.
                pendingReplaceItem = syncItem;
                GoodsNameReplaceActivity.start(this, this.staItem, this.filterLabel, syncItem);
                break;
            case R.id.swipe_replace_view:
                final IntelliSalesStaItem.SortGoodsItem replaceItem = (IntelliSalesStaItem.SortGoodsItem) v.getTag();
                if(replaceItem.composedItem){
                    ToastUtils.show("此为合并项无法执行该操作");
                    return;
                }
                //跳转替换商品
                pendingReplaceItem = replaceItem;
                ManualGenSalesOrderAddGoodsActivity.startWithFilter(this, staItem, filterLabel, replaceItem);
                break;
            // Back asks for confirmation only when dataChanged is set; otherwise it closes at
            // once.
            case R.id.goods_iv_back:
                if(dataChanged){
                    showExitConfirm();
                }else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without the page parameter it shows an error and stops before any view is set up. memberCard
     * and subShopInfo come from PlatformPreference and must be set before initViews and
     * loadSortedGoods use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_manual_gen_sales_order_list);
        LocalIntent localIntent = new LocalIntent(this.getIntent());
        this.pageParam = (ManualGenSalesOrderPP) localIntent.getLocal("key_page_param");
        if (this.pageParam == null) {
            this.showNullParamError();
            return;
        }
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.staItem = this.pageParam.staItem;
        this.filterLabel = this.pageParam.filterLabel;
        this.pageFrom = this.pageParam.pageFrom;

        this.initViews();
        this.initData();
        this.initSortState();
    }

    /**
     * Sorts a copy of the working list off the UI thread, replaces sortGoodsItems with the result,
     * then reapplies the current search text through filterGoods. The kind order uses the merchant
     * kind list fetched for subShopInfo.mch_id; any other sortType value falls back to order-time
     * order. The loading dialog shown here is closed by filterGoods on success or by the error
     * handler.
     */
    private void loadSortedGoods(String sortType) {

        this.showLoadingDialog();

        // Both flows are built on each call, but only the one chosen by sortType is subscribed.
        Flowable mchKindFl = DaoHelper.getInstance().fetchMchKindItems(subShopInfo.mch_id).map(list->{
            List<IntelliSalesStaItem.SortGoodsItem> items = new ArrayList<>(this.sortGoodsItems);
            Collections.sort(items, new IntelliSalesStaItem.SortGoodsItem.KindComparator(list));
            return items;
        });

        Flowable orderFl = ApiCompose.create(() -> {
            List<IntelliSalesStaItem.SortGoodsItem> items = new ArrayList<>(this.sortGoodsItems);
            Collections.sort(items, new IntelliSalesStaItem.SortGoodsItem.OrderTimeComparator());
            return items;
        });

        Flowable sortFl;
        if (sortType.equals(SortType.OrderGoods.Kind.getDescribe())) {
            sortFl = mchKindFl;
        } else {
            sortFl = orderFl;
        }

        this.addDisposable(sortFl.compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<List>) items -> {
            this.sortGoodsItems = items;
            this.filterGoods(true, this.searchEditText.getText().toString(), this.sortGoodsItems);
        }, (Consumer<Throwable>) e -> {
            this.dismissLoadingDialog();
            ToastUtils.showError(this, e);
        }));
    }

    /**
     * Packs the arguments into a ManualGenSalesOrderPP. launchPageWithParams stores it under
     * "key_page_param", the key onCreate reads, and starts the page with startActivity.
     */
    public static void launchPage(BaseActivity context, IntelliSalesStaItem staItem, IntelliSalesLabel filterLabel, Integer pageFrom, boolean syncQuotationVisible) {
        ManualGenSalesOrderPP pp = new ManualGenSalesOrderPP();
        pp.staItem = staItem;
        pp.filterLabel = filterLabel;
        pp.pageFrom = pageFrom;
        pp.syncQuotationVisible = syncQuotationVisible;
        launchPageWithParams(context, pp);
    }

    public static void launchPageWithParams(BaseActivity context, ManualGenSalesOrderPP pp) {
        LocalIntent localIntent = new LocalIntent(context, ManualGenSalesOrderListActivity.class);
        localIntent.putLocal("key_page_param", pp);
        context.startActivity(localIntent);
    }

    /**
     * Keeps the items whose goodsSort name or nameFL contains filterStr as a case-sensitive
     * substring; a null or empty string keeps every item. Example: "鸡" keeps "鸡腿" but drops "鸭掌".
     * Only the adapter sees the filtered list; totals still cover the whole working list.
     * showLoading makes this run open and close the loading dialog.
     */
    private void filterGoods(boolean showLoading, String filterStr, List<IntelliSalesStaItem.SortGoodsItem> sortGoodsItems) {
        if (showLoading) {
            this.showLoadingDialog();
        }
        this.addDisposable(this.searchDisposable);
        this.searchDisposable = Flowable.just(sortGoodsItems)
                .map(goodsItems -> {
                    List<IntelliSalesStaItem.SortGoodsItem> filtered = new ArrayList<>();
                    GoodsSort goods;
                    for (IntelliSalesStaItem.SortGoodsItem item : goodsItems) {
                        goods = item.goodsSort;

                        if (!TextUtils.isEmpty(filterStr)) {
                            if (goods.name != null && goods.name.contains(filterStr) ||
                                    goods.nameFL != null && goods.nameFL.contains(filterStr)
                            ) {
                                filtered.add(item);
                            }
                        } else {
                            filtered.add(item);
                        }
                    }

                    return filtered;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) result -> {
                    if (showLoading) {
                        ManualGenSalesOrderListActivity.this.dismissLoadingDialog();
                    }
                    // The whole filtered list is set at once, so the adapter is told that no more
                    // pages follow.
                    ManualGenSalesOrderListActivity.this.adapter.setItems(result);
                    ManualGenSalesOrderListActivity.this.adapter.setNoMoreData(true);
                    int totalMoney = ManualGenSalesOrderListActivity.this.refreshTotals();
                    ManualGenSalesOrderListActivity.this.updateCheckoutButton(totalMoney);
                }, (Consumer<Throwable>) e -> {
                    if (showLoading) {
                        ManualGenSalesOrderListActivity.this.dismissLoadingDialog();
                    }

                    ToastUtils.showError(ManualGenSalesOrderListActivity.this, e);
                });
        this.addDisposable(this.searchDisposable);
    }

}
