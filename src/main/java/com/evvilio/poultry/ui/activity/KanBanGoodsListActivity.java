/*
 * Lists the goods attached to one ConsumptionDetail, joining its CardGoods entries with the
 * GoodsItem records stored locally, sorting them by merchant kind and filtering them by the search
 * text. onCreate reads the member card and sub-shop from PlatformPreference, builds the views,
 * runs a sync through SyncHelper and then subscribes to the RxBus add and delete events. Every
 * refresh path ends in filterGoods, which rebuilds the whole list from the current
 * consumptionDetail and swaps out the previous query's subscription. Removing an entry calls the
 * platform service, deletes the local CardGoods and posts the delete event, and that event reloads
 * consumptionDetail from the DAO and filters again.
 */
package com.evvilio.poultry.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.ui.adapter.SupplyGoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.poultry.R;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 *
 * 看板项目的商品列表界面
 *
 */
public class KanBanGoodsListActivity extends BaseActivity implements View.OnClickListener {
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    private ConsumptionDetail consumptionDetail;
    private MultiTypeAdapter adapter;
    private EditText searchBar;
    private RecyclerView recyclerView;
    /**
     * The joined, unfiltered list from the latest filterGoods run, set before the search text is
     * applied. It stays null until the first run reaches that step, which is why the add button is
     * disabled while it is null.
     */
    private List<SupplyGoodsItem> supplyGoodsItems;
    private ImageView addButton;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MultiTypeAdapter();
        // Row clicks are passed to onClick. Its del case casts the clicked view's tag to
        // SupplyGoodsItem, so the rows must carry their item as the tag.
        adapter.register(SupplyGoodsItem.class, new SupplyGoodsAdapter(this::onClick));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.v1714_kan_ban_goods_list_title));
        addButton = findViewById(R.id.add);
        searchBar = findViewById(R.id.search_bar);
        // 延时弹出键盘
        searchBar.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, searchBar), 200);
        // skipInitialValue stops the starting text from firing a search, because reload already
        // filters once. The 300 ms debounce turns quick typing such as "a" then "ab" into one
        // filterGoods("ab") call.
        addDisposable(RxTextView.textChangeEvents(searchBar).skipInitialValue()
                // 停止输入后开始搜索
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        CharSequence text = textChangeEvent.text();
                        filterGoods(text.toString());
                    }
                }));
        // The keyboard's search action filters at once instead of waiting for the debounce.
        // Returning true consumes every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(v.getText().toString());
            }
            return true;
        });
        initRecyclerView();
    }

    /**
     * Looks the detail up again by prize id so that goods added or removed elsewhere are
     * reflected. If the DAO returns null, the old object is kept and the list is rebuilt from it.
     */
    private void refreshConsumptionDetail() {
        // 需要把最新的ConsumptionDetail的值更新进来
        ConsumptionDetail detail = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getPrizeId(),
                new WhereCondition[0]);
        if (detail != null) {
            consumptionDetail = detail;
        }
        // 刷新页面
        filterGoods(searchBar.getText().toString());
    }

    /**
     * Both subscriptions end when the activity is destroyed. Each event rereads the detail and
     * filters with the current search text.
     */
    private void registerEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_SUPPLY_GOODS_SUCCESS)
                .setOnNext(event -> refreshConsumptionDetail())
                .build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SUPPLY_GOODS_SUCCESS)
                .setOnNext(event -> refreshConsumptionDetail())
                .build();
    }

    /**
     * The sync callback ignores its result and its error, so the list is filtered from local data
     * whether or not the sync succeeded. The loading dialog is dismissed only if this call showed
     * it.
     */
    private void loadGoods(boolean showLoading) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 6,
                null,
                (bool, throwable) -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    filterGoods(searchBar.getText().toString());
                });
    }

    protected void reload() {
        loadGoods(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Collects the mids of every joined item, not just the filtered ones, so the add
                // screen can tell which goods are already attached. If the list is still null, an
                // empty list is passed.
                List<Integer> mids = new ArrayList<>();
                List<SupplyGoodsItem> itemList = supplyGoodsItems;
                if (itemList != null) {
                    for (SupplyGoodsItem item : itemList) {
                        mids.add(item.goodsItem.getMid());
                    }
                }
                AddKanBanGoodsActivity.start(this, consumptionDetail, mids);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.del:
                String tag = ConfirmDialog.TAG;
                // The removal runs only after the user confirms. The confirm callback reuses the
                // clicked view, so removeGoods can disable it while the request runs.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.remove_goods, getString(R.string.goods)));
                dialog.setResultCallback(bool -> {
                    if (bool) {
                        removeGoods(((SupplyGoodsItem) v.getTag()).cardGoods, v);
                    }
                });
                dialog.showInActivity(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The key must match the one used in start(). consumptionDetail is read without a null
        // check throughout this class, so this screen needs to be opened through start().
        consumptionDetail = (ConsumptionDetail) intent.getLocal("key_consumption_detail");
        setContentView(R.layout.activity_kan_ban_goods_list);
        // initViews must run before reload, because filterGoods uses searchBar, addButton and
        // adapter.
        initViews();
        reload();
        registerEvents();
    }

    public static void start(Context context, ConsumptionDetail cardInfo) {
        LocalIntent intent = new LocalIntent(context, KanBanGoodsListActivity.class);
        intent.putLocal("key_consumption_detail", cardInfo);
        context.startActivity(intent);
    }

    /**
     * The current filterGoods subscription. It is passed to removeDisposable before each new query
     * replaces it.
     */
    private Disposable disposable;

    /**
     * Rebuilds the list in three steps. First it deduplicates the pgids, for example [5, 5, 9]
     * becomes [5, 9], and loads the matching GoodsItems in one DAO call. Then it walks the
     * original CardGoods list, so the duplicate 5 still gives two rows, and skips any pgid with no
     * local GoodsItem. Finally it keeps the entries whose count, name or nameFirstLetter contains
     * p.
     */
    private void filterGoods(String p) {
        Long mchId = subShopInfo.mch_id;
        // 加载中的时候禁用添加按钮
        addButton.setEnabled(supplyGoodsItems != null);
        Flowable<List<SupplyGoodsItem>> goodsFlowable = ApiCompose.create(() -> {
            List<SupplyGoodsItem> goodsList = new ArrayList<>();
            // If the detail has no goods list, the result is an empty list rather than an error.
            List<CardGoods> cardGoodsList = consumptionDetail.getGoods();
            if (cardGoodsList != null) {
                // 如果有订阅的商品，则获取这部分商品
                List<Integer> mids = new ArrayList<>();
                for (CardGoods goods : cardGoodsList) {
                    if (!mids.contains(goods.pgid)) {
                        mids.add(goods.pgid);
                    }
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                // 构建mid-index的表
                ArrayMap<Integer, GoodsItem> midIndexMap = new ArrayMap<>();
                for (GoodsItem goodsItem : goodsItems) {
                    midIndexMap.put(goodsItem.getMid(), goodsItem);
                }
                for (CardGoods cardGoods : cardGoodsList) {
                    GoodsItem goodsItem = midIndexMap.get(cardGoods.pgid);
                    if (goodsItem != null) {
                        goodsList.add(new SupplyGoodsItem(goodsItem, cardGoods));
                    }
                }
            }
            return goodsList;
        }).map(items -> {
            // This runs before filtering, so the add button always works from the full joined
            // list.
            supplyGoodsItems = items;
            // An empty or null search text returns every joined item unchanged.
            if (TextUtils.isEmpty(p)) {
                return items;
            }
            // 需要过滤
            List<SupplyGoodsItem> goodsList = new ArrayList<>();
            for (SupplyGoodsItem supplyGoodsItem : items) {
                GoodsItem goodsItem = supplyGoodsItem.goodsItem;
                // 这里也可以数字过滤
                if (String.valueOf(goodsItem.getCountX()).contains(p)
                        || goodsItem.name.contains(p)
                        || goodsItem.nameFirstLetter.contains(p)) {
                    goodsList.add(supplyGoodsItem);
                }
            }
            return goodsList;
        });
        // Zips the filtered goods with the merchant's kind list and sorts them, so the adapter
        // receives them already in kind order.
        removeDisposable(disposable);
        // 给SupplyGoodsItem排序
        disposable = goodsFlowable.zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId),
                KanBanGoodsListActivity::sortByKind)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List>) list -> {
                    // The whole list is replaced and fully redrawn on each run.
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                    addButton.setEnabled(supplyGoodsItems != null);
                }, throwable -> {
                    addButton.setEnabled(supplyGoodsItems != null);
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(disposable);
    }

    /**
     * Sorts source in place with GoodsKindComparator built from the kind list, and returns that
     * same list.
     */
    static List sortByKind(List source, List mchKinds) throws Exception {
        Collections.sort(source, new SupplyGoodsItem.GoodsKindComparator(mchKinds));
        return source;
    }

    /**
     * 解除订阅商品
     */
    private void removeGoods(CardGoods cardGoods, View view) {
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.vUpdating));
        CardUserParam cardUserParam = buildRemoveParam(cardGoods);
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), cardUserParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(response -> {
                    DaoHelper.getInstance().deleteCardGoods(cardGoods);
                    return response;
                })
                .subscribe((Consumer<BasePlatformResponse>) basePlatformResponse -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_DEL_SUPPLY_GOODS_SUCCESS);
                    ToastUtils.show(getString(R.string.delete_success));
                }, throwable -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.delete_failure), throwable);
                }));
    }

    /**
     * Builds a request holding a single CardGoods whose op_type is OP_TYPE_DEL and whose mid is
     * taken from the removed entry. No other fields are set.
     */
    private CardUserParam buildRemoveParam(CardGoods cardGoods) {
        CardUserParam param = new CardUserParam();
        param.goods = new ArrayList<>();
        CardGoods removeParam = new CardGoods();
        removeParam.op_type = GoodsItem.OP_TYPE_DEL;
        removeParam.mid = cardGoods.getMid();
        param.goods.add(removeParam);
        return param;
    }
}
