/*
 * Lets the user attach a supplier card to each goods item, one by one, and send all assignments in
 * one update request. The goods list is passed in through LocalIntent. loadGoods wraps each
 * GoodsItem in a GoodsItemAndCard once, and filterGoods then filters those same wrappers by
 * keyword, groups them under kind headers and fills the adapter. Tapping a goods row stores it in
 * pendingCardItem and opens SelectSupplierActivity; the result sets that wrapper's cardInfo, and
 * refreshSelection recomputes which rows are assigned. After the user confirms, submit sends the
 * assigned rows, saves them locally and opens IntelliPurchaseCheckoutActivity.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsItemAndCard;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.adapter.GoodsCardAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.MchKindRepository;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SupplierOneByOneSettingActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_GOODS_LIST = "key_goods_list";

    private SubShopInfo subShopInfo; // 商户信息
    private ActivityBrief memberCard; // 会员卡信息

    private TextView confirmButton;
    private EditText searchBar;

    private RecyclerView kindRecyclerView;
    private RecyclerView contentRecyclerView;

    private ListDataAdapter contentAdapter;

    private List<GoodsItem> goodsItems;
    /**
     * Wrappers built once per screen by loadGoods; every later search filters this same list, so a
     * cardInfo set on a wrapper survives further searches.
     */
    private List<GoodsItemAndCard> filteredGoods;

    /**
     * Rows now in the adapter that have a cardInfo; rebuilt by refreshSelection and read by
     * submit.
     */
    private List<GoodsItemAndCard> selectedGoods = new ArrayList<>();

    /**
     * Row whose supplier is being picked; set before SelectSupplierActivity opens and read back in
     * onActivityResult.
     */
    private GoodsItemAndCard pendingCardItem;

    private MchKindAdapter4 kindTabAdapter = null;
    /**
     * Kind headers in display order from the latest filterGoods result; used by selectKind when a
     * tab is clicked.
     */
    private List<MchKindItem> kindItems = null;

    /**
     * Latest search pipeline, kept so that a new search can dispose the previous one before that
     * one delivers.
     */
    private Disposable searchDisposable;

    /**
     * Scans only the items currently in the adapter, so while a keyword narrows the list, hidden
     * rows are left out of selectedGoods and are not submitted. Confirm is enabled once at least
     * one visible row has a card.
     */
    private void refreshSelection(){
        selectedGoods.clear();
        List<Object> dataList = contentAdapter.getItems();
        for (Object o : dataList){
            if (o instanceof GoodsItemAndCard){
                GoodsItemAndCard goodsItemAndCard = (GoodsItemAndCard) o;
                if (goodsItemAndCard.cardInfo != null){
                    selectedGoods.add(goodsItemAndCard);
                }
            }
        }
        confirmButton.setEnabled(selectedGoods.size() > 0);
    }

    /**
     * A null goods list gives an empty wrapper list and still runs filterGoods, which then shows
     * an empty content list. Reads searchBar, so initViews must have run first.
     */
    protected void loadGoods() {
        filteredGoods = new ArrayList<>();
        if (goodsItems != null){
            for (GoodsItem goodsItem : goodsItems){
                filteredGoods.add(new GoodsItemAndCard(goodsItem));
            }
        }
        filterGoods(true, searchBar.getText().toString(), filteredGoods);
    }

    private void initRecyclerViews() {
        // 商品类目栏
        kindRecyclerView = findViewById(R.id.rv_tab);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(
                SupplierOneByOneSettingActivity.this, LinearLayoutManager.HORIZONTAL, false));
        kindTabAdapter = new MchKindAdapter4(this);
        // A kind tab click selects that tab and scrolls the content list to its header.
        kindTabAdapter.setOnItemClickListener(itemBean ->{
            selectKind(kindItems, itemBean);
        });
        kindRecyclerView.setAdapter(kindTabAdapter);

        // 商品列表
        contentRecyclerView = findViewById(R.id.rv_item);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(
                SupplierOneByOneSettingActivity.this, LinearLayoutManager.VERTICAL, false));
        contentAdapter = new ListDataAdapter();
        // The content list mixes MchKindItem header rows and GoodsItemAndCard rows; goods row
        // clicks are routed back to onClick.
        contentAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        contentAdapter.register(GoodsItemAndCard.class, new GoodsCardAdapter(this::onClick));
        contentRecyclerView.setAdapter(contentAdapter);
    }

    private void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);

        // 输入监听
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        String keyword = textViewTextChangeEvent.text().toString();
                        filterGoods(false, keyword, filteredGoods);
                    }
                }));
        // 输入完成监听
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                String keyword = v.getText().toString();
                filterGoods(false, keyword, filteredGoods);
            }
            return true;
        });

        initRecyclerViews();
    }

    private void setupListeners() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                // Submission happens only after the user accepts the dialog; the confirm view is
                // handed through to submit.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_submit_setting));
                dialog.setResultCallback((ConfirmDialog.ConfirmCallback) result -> {
                    if (result) {
                        submit(view);
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.get_tag_05fc: // the row view that GoodsCardAdapter tags
                // The tag holds the row's wrapper, remembered so onActivityResult knows which row
                // receives the chosen card.
                pendingCardItem = (GoodsItemAndCard)view.getTag();
                SelectSupplierActivity.start(SupplierOneByOneSettingActivity.this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with requestCode 1 and non-null data is handled, and the card is read
        // from the key_card extra. If pendingCardItem is null, the result is dropped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null) {
                ConsumptionDetail consumptionDetail = data.getParcelableExtra("key_card");

                if (pendingCardItem != null) {
                    pendingCardItem.cardInfo = consumptionDetail;
                    // refreshItem redraws that row, then refreshSelection re-evaluates the confirm
                    // button.
                    contentAdapter.refreshItem(pendingCardItem);
                    refreshSelection();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_by_one_setting);

        LocalIntent localIntent = new LocalIntent(getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Read back with the same key that start stores the list under.
        this.goodsItems = (List<GoodsItem>) localIntent.getLocal(KEY_GOODS_LIST);

        // initViews must come before loadGoods, because loadGoods reads searchBar and filterGoods
        // fills contentAdapter.
        initViews();
        loadGoods();
        setupListeners();
    }

    public static void start(Context context, List<GoodsItem> goodsItemList) {
        LocalIntent localIntent = new LocalIntent(context, SupplierOneByOneSettingActivity.class);
        localIntent.putLocal(KEY_GOODS_LIST, goodsItemList);
        context.startActivity(localIntent);
    }

    /**
     * Builds one OP_TYPE_UPDATE GoodsItem per assigned row, carrying only mid and comDetail.
     * supplierName comes from the card's username and supplierSn from its prizeId.
     */
    private void submit(View target){
        List<GoodsItem> goods = new ArrayList<>();
        MchCreateParam param = new MchCreateParam();
        param.mch_goods = new ArrayList<>();
        for (GoodsItemAndCard goodsItemAndCard : selectedGoods){
            GoodsItem goodsItem = goodsItemAndCard.goodsItem;
            ConsumptionDetail consumptionDetail = goodsItemAndCard.cardInfo;
            GoodsItem apiGoodsItem = new GoodsItem();
            apiGoodsItem.mid = goodsItem.getMid();
            apiGoodsItem.op_type = GoodsItem.OP_TYPE_UPDATE;
            if (goodsItem.getComDetailX() != null){
                apiGoodsItem.comDetail = goodsItem.getComDetailX();
            } else{
                apiGoodsItem.comDetail = new ComDetail();
            }
            // The local item is pointed at the same ComDetail before the request, so the supplier
            // fields set next also land on it, and those are what saveGoodsItemsWithDetails stores
            // on success.
            goodsItem.comDetail = apiGoodsItem.comDetail;
            apiGoodsItem.comDetail.supplierName = consumptionDetail.getUsername();
            apiGoodsItem.comDetail.supplierSn = consumptionDetail.getPrizeId();
            param.mch_goods.add(apiGoodsItem);

            goods.add(goodsItem);
        }

        showBlankDialog();

        // On success the local goods are saved, MSG_ID_EDIT_GOODS is posted and the checkout
        // screen opens. On failure only the dialog is dismissed and an error toast is shown.
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(resp->{
                    dismissPauseDialog();
                    DaoHelper.getInstance().saveGoodsItemsWithDetails(goods);
                    ToastUtils.showResource(R.string.check_if_save_success);

                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_GOODS);
                    startActivityByName(IntelliPurchaseCheckoutActivity.class.getName());

                }, e->{
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(SupplierOneByOneSettingActivity.this, getString(R.string.save_filed), e);
                }));

    }

    /**
     * Filters goodsItemAndCards by keyword, zips the result with the shop's default kind list, and
     * rebuilds the adapter as header-then-goods blocks. showLoading shows the loading dialog
     * around the work; only loadGoods passes true.
     */
    private void filterGoods(boolean showLoading, String keyword, final List<GoodsItemAndCard> goodsItemAndCards){
        if (showLoading){
            showLoadingDialog();
        }

        Flowable<List<MchKindItem>> mchKindItemListFlowable = MchKindRepository.getMchKindsByType(
                subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
            .map(kindItemList -> {
                // 添加未关联字段
                MchKindItem unkind = new MchKindItem(0L, getString(R.string.text_no_kind));
                unkind.sn = 1000L;
                kindItemList.add(unkind);
                return kindItemList;
            });


        // Disposing the previous search first stops an older, slower result from overwriting a
        // newer one.
        removeDisposable(searchDisposable);

        searchDisposable = Flowable.just(goodsItemAndCards)
            .map(goodsItemList->{
                // An empty keyword passes the list through unchanged. Otherwise a row matches on a
                // plain, case-sensitive substring test of its count, name or nameFirstLetter; for
                // example, keyword 12 matches a count of 112.
                if (TextUtils.isEmpty(keyword)){
                    return goodsItemList;
                }
                List<GoodsItemAndCard> filtered = new ArrayList<>();
                for (GoodsItemAndCard item : goodsItemList){
                    GoodsItem goodsItem =  item.goodsItem;
                    if (String.valueOf(goodsItem.getCountX()).contains(keyword)
                        || goodsItem.name.contains(keyword)
                        || goodsItem.nameFirstLetter.contains(keyword)){
                        filtered.add(item);
                    }
                }
                return filtered;
            })
            .zipWith(mchKindItemListFlowable, (goodsList, mchKindItems) -> {
                Map<Long, MchKindItem> itemsMap = new ArrayMap<>();
                Map<MchKindItem, List<GoodsItemAndCard>> tabMap = new ArrayMap<>();

                for (MchKindItem item : mchKindItems){
                    itemsMap.put(item.mid, item);
                }

                List<MchKindItem> tabList = new ArrayList<>();
                List<GoodsItemAndCard> noKindGoodsList = null;
                for (GoodsItemAndCard goods : goodsList){
                    // Goods are grouped by mainKindMid. A kind becomes a tab only if at least one
                    // filtered goods belongs to it, so kinds with no goods get neither a header
                    // nor a tab.
                    MchKindItem tab = itemsMap.get(goods.goodsItem.mainKindMid);
                    if (tab != null){
                        if (!tabList.contains(tab)){
                            tabList.add(tab);
                        }
                        List<GoodsItemAndCard> itemOfTab = tabMap.get(tab);
                        if (itemOfTab == null){
                            itemOfTab = new ArrayList<>();
                            tabMap.put(tab, itemOfTab);
                        }
                        itemOfTab.add(goods);
                    } else{
                        if (noKindGoodsList == null){
                            noKindGoodsList = new ArrayList<>();
                        }
                        noKindGoodsList.add(goods);
                    }
                }

                // Headers are ordered by MchKindComparator, and each block's goods by
                // CountComparator.
                Collections.sort(tabList, new MchKindItem.MchKindComparator());
                List<Object> DataList = new ArrayList<>();
                for (MchKindItem tab : tabList){
                    List<GoodsItemAndCard> itemList = tabMap.get(tab);
                    if (itemList != null) {
                        Collections.sort(itemList, new GoodsItemAndCard.CountComparator());
                    }
                    DataList.add(tab);
                    if (itemList != null) {
                        DataList.addAll(itemList);
                    }
                }

                // Goods whose kind is not in the list go last, sorted by count, with no header row
                // above them and no tab.
                if (noKindGoodsList != null && noKindGoodsList.size() > 0){
                    Collections.sort(noKindGoodsList, new GoodsItemAndCard.CountComparator());
                    DataList.addAll(noKindGoodsList);
                }

                // Stored here so that the subscriber's selectKind call uses the tab list matching
                // the new adapter items.
                kindItems = tabList;

                return DataList;
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(list -> {
                if (showLoading){
                    dismissLoadingDialog();
                }
                // After the items are replaced, the first tab is selected again, which scrolls to
                // its header, and the selection is recomputed from the new rows.
                contentAdapter.setItems(list);
                contentAdapter.notifyChanged(true);

                selectKind(kindItems, null);
                refreshSelection();

            }, e->{
                if (showLoading){
                    dismissLoadingDialog();
                }
                ToastUtils.showError(SupplierOneByOneSettingActivity.this, e);
            });

        addDisposable(searchDisposable);
    }

    /**
     * With a null selectedTabItem, the first tab is selected if its mid is non-null and all others
     * are cleared. Otherwise the tab whose mid equals the chosen one is selected; for example,
     * with tabs of mids 5, 8 and 9, a click on 8 marks only the second. The content list then
     * scrolls to the header with that mid.
     */
    private void selectKind(List<MchKindItem> tabList, MchKindItem selectedTabItem) {
        MchKindItem activeTab = null;
        if (tabList != null) {
            for (int i = 0; i < tabList.size(); i ++) {
                MchKindItem tab = tabList.get(i);

                if (tab.mid != null && selectedTabItem == null && i == 0){
                    // 没有指定，则选第一个
                    tab.selected = true;
                } else{
                    if (selectedTabItem == null) {
                        tab.selected = false;
                        continue;
                    }

                    if (tab.mid == null || !tab.mid.equals(selectedTabItem.mid)) {
                        tab.selected = false;
                        continue;
                    }

                    tab.selected = true;
                }
                // Reached only for a tab just marked selected; if several tabs match, the last one
                // wins.
                activeTab = tab;
            }
        }
        // 更新类目页签
        updateKindTabs(tabList, true);

        // When no tab was selected, the content list is not scrolled.
        if (activeTab != null) {
            // 显示页签对应的商品列表
            List<Object> dataList = contentAdapter.getItems();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    Object item = dataList.get(i);
                    if (item instanceof MchKindItem && activeTab.mid != null){
                        if (activeTab.mid.equals(((MchKindItem) item).mid)) {
                            contentRecyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * force replaces the adapter data and redraws all tabs; otherwise tabList is appended.
     * selectKind always forces this, since the selection flags have changed.
     */
    private void updateKindTabs(List<MchKindItem> tabList, boolean force) {
        if (tabList != null) {
            if (force) {
                kindTabAdapter.setData(tabList);
                // 通知选中
                kindTabAdapter.notifyDataSetChanged();
            } else{
                kindTabAdapter.addAll(tabList);
            }
        }
    }
}
