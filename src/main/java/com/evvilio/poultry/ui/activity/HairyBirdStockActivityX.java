/*
 * Lists hairy-bird material goods grouped under their kinds, each with a stock total, and opens
 * the in-stock, out-stock and count screens from row buttons. A refresh goes through syncStock,
 * which runs a sync and loads material kinds into kindList. queryStockList then reads kindList to
 * group goods and hand a mixed list of headers and rows to the adapter. Success events from the
 * three child screens trigger the same refresh until the activity is destroyed.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.StockGoodsItem;
import com.evvilio.zennedor.model.StockKindItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.StockKindAdapter;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.common.order.HairyBirdStockParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.HairyBirdStockData;

import app.util.ToastUtils;
import app.common.listener.StockGoodsBinder;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class HairyBirdStockActivityX
        extends BaseActivity
        implements View.OnClickListener
{
    private BaseParcelParam pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private List<Object> dataList;
    /**
     * Set by syncStock before it calls queryStockList, which needs it to turn kind mids into
     * headers.
     */
    private List<MchKindItem> kindList;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MultiTypeAdapter stockAdapter;
    private LinearLayout menuLayout;
    private ImageView addButton;
    private TextView errorView;
    private View emptyView;

    /**
     * reload and refresh both lead to syncStock, so the first load and every later refresh take
     * the same path.
     */
    private void reload()
    {
        refresh();
    }

    /**
     * The adapter picks a binder by item class, so one flat list can mix StockKindItem headers and
     * StockGoodsItem rows. Pull-to-refresh is disabled; refreshing happens only through the menu,
     * the error view and bus events.
     */
    private void initRecyclerView()
    {
        this.recyclerView = this.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        stockAdapter = new MultiTypeAdapter();
        stockAdapter.register(StockKindItem.class, new StockKindAdapter());
        stockAdapter.register(StockGoodsItem.class, new StockGoodsBinder(this));
        this.recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        this.recyclerView.setAdapter(stockAdapter);
        refreshLayout.setEnabled(false);
    }

    /**
     * Builds the pop-up menu from TextAndId entries. Each inflated TextView takes the entry's id,
     * so onClick can match R.id.refresh_button. initRecyclerView runs last because it uses
     * refreshLayout, which is looked up here.
     */
    private void initViews()
    {
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_view);
        addButton = findViewById(R.id.add_button);
        menuLayout = this.findViewById(R.id.menu_layout);
        refreshLayout = this.findViewById(R.id.refresh_layout);
        List<TextAndId> items = new ArrayList<>();
        items.add(new TextAndId(R.string.refresh_text, R.id.refresh_button));
        for (TextAndId item : items)
        {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.menu_item, menuLayout, false);
            TextView textView = (TextView) view;
            textView.setText(item.text);
            textView.setId(item.id);
            menuLayout.addView(textView);
        }
        initRecyclerView();
    }

    /**
     * Shows a blocking dialog and disables the add button while syncing. On success it stores the
     * kinds and calls queryStockList, which shows and dismisses its own dialog. On failure it
     * dismisses the dialog, keeps the add button disabled and shows the error view, which onClick
     * treats like a refresh.
     */
    private void syncStock()
    {
        showBlankDialog();
        String aid = this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;
        this.addButton.setEnabled(false);
        Flowable<Boolean> stockFlowable = SyncHelper.syncByFlags(aid, mchId, 6, null);
        Flowable<List<MchKindItem>> flowable = stockFlowable.flatMap(v ->
        {
            return DaoHelper.getInstance().loadKindItemsByFlag(mchId, MchKindItem.KindType.Material.getValue(), true);
        });
        addDisposable(flowable.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<MchKindItem>>) v ->
                {
                    emptyView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    this.addButton.setEnabled(true);
                    this.kindList = v;
                    this.queryStockList(true);
                }, e ->
                {
                    this.addButton.setEnabled(false);
                    ToastUtils.showError(this, e);
                    dismissPauseDialog();
                    emptyView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    private void refresh()
    {
        syncStock();
    }

    /**
     * Each subscription lives until DESTROY. Any in-stock, out-stock or count success posted by
     * the child screens reloads the whole list.
     */
    private void registerEventListeners()
    {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_HAIRY_BIRD_IN_STOCK_SUCCESS)
                .setOnNext(v ->
                {
                    this.refresh();
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_HAIRY_BIRD_OUT_STOCK_SUCCESS)
                .setOnNext(v ->
                {
                    this.refresh();
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_HAIRY_BIRD_INVENTORY_SUCCESS)
                .setOnNext(v ->
                {
                    this.refresh();
                })
                .build();
    }

    public static void start(Context context, BaseParcelParam pageParam)
    {
        LocalIntent intent = new LocalIntent(context, HairyBirdStockActivityX.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * Groups goods by main kind mid and builds one header per kind with the summed stock. It then
     * outputs each header followed by its goods, with kinds sorted by KindComparator and goods by
     * CountComparator. show is true only from syncStock, and it adds a no-data toast when the list
     * comes out empty.
     */
    private void queryStockList(boolean show)
    {
        Long mch_id = subShopInfo.mch_id;
        final int adMode = GoodsItem.AdModeType.MaterialGoods.getValue();
        final int type = GoodsItem.MeasurementType.HairyBird.getValue();
        Flowable<List<GoodsItem>> flowable = DaoHelper.getInstance().loadGoodsItemsWhere(mch_id, adMode,
                new WhereCondition[]{GoodsItemDao.Properties.Type.eq(type)});
        showBlankDialog();
        addDisposable(flowable.map(goodsItems ->
        {
            List<Integer> mids = new ArrayList<>();
            ArrayMap<Long, List<GoodsItem>> goodsItemsByKindMid = new ArrayMap<>();
            ArrayMap<Long, MchKindItem> kindItemsByKindMid = new ArrayMap<>();
            for (MchKindItem kindItem : this.kindList)
            {
                kindItemsByKindMid.put(kindItem.mid, kindItem);
            }
            ArrayMap<Long, StockKindItem> stockKindItemsByKindMid = new ArrayMap<>();
            for (GoodsItem goods : goodsItems)
            {
                List<GoodsItem> goodsList = goodsItemsByKindMid.get(goods.getMainKindMid());
                if (goodsList == null)
                {
                    goodsList = new ArrayList<>();
                }
                goodsList.add(goods);
                goodsItemsByKindMid.put(goods.getMainKindMid(), goodsList);
                if (!mids.contains(goods.getMid()))
                {
                    mids.add(goods.getMid());
                }
            }
            for (Map.Entry<Long, List<GoodsItem>> e : goodsItemsByKindMid.entrySet())
            {
                MchKindItem kindItem = kindItemsByKindMid.get(
                        e.getKey());
                List<GoodsItem> theItems = e.getValue();
                // Goods whose kind is not in kindList get no header, and so they never appear in
                // the list.
                if (kindItem == null)
                {
                    continue;
                }
                StockKindItem stockKindItem = new StockKindItem();
                stockKindItem.kindItem = kindItem;
                // Null stock totals are skipped. Goods with totals 5, null and 7 give 12, which is
                // formatted as 12 followed by the ZHI unit.
                int totalStock = 0;
                if (theItems != null)
                {
                    for (GoodsItem theItem : theItems)
                    {
                        if (theItem.getNumTotal() != null)
                        {
                            totalStock += theItem.getNumTotal();
                        }
                    }
                }
                stockKindItem.totalStock = totalStock;
                String unit = GoodsItem.WeightUnit.ZHI.getValue();
                stockKindItem.formatTotalStock = getString(R.string.zhi_stock_format,
                        stockKindItem.totalStock + unit);

                stockKindItemsByKindMid.put(e.getKey(), stockKindItem);
            }
            List<StockKindItem> stockKindItemList = new ArrayList<>(stockKindItemsByKindMid.values());
            Collections.sort(stockKindItemList, new StockKindItem.KindComparator());
            List<Object> objects = new ArrayList<>();
            for (StockKindItem kindItem : stockKindItemList)
            {
                objects.add(kindItem);
                // This looks up the goods by the kind item's own mid, which must match the main
                // kind mid used as the grouping key above.
                List<GoodsItem> itemList = goodsItemsByKindMid.get(
                        kindItem.kindItem.getMid());
                if (itemList == null)
                {
                    continue;
                }
                Collections.sort(itemList, new GoodsItem.CountComparator());
                for (GoodsItem item : itemList)
                {
                    StockGoodsItem stockGoodsItem = new StockGoodsItem();
                    stockGoodsItem.goodsItem = item;
                    String unit = GoodsItem.WeightUnit.ZHI.getValue();
                    long total = (item.getNumTotal() == null) ? 0 : item.getNumTotal();
                    stockGoodsItem.formatStock = total + unit;
                    objects.add(stockGoodsItem);
                }
            }
            return objects;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<Object>>) v ->
                {
                    if (show && v.isEmpty())
                    {
                        ToastUtils.showResource(R.string.no_data);
                    }
                    dismissPauseDialog();
                    dataList = v;
                    this.stockAdapter.setItems(v);
                }, e ->
                {
                    ToastUtils.showError(this, e);
                    dismissPauseDialog();
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocalIntent localIntent = new LocalIntent(getIntent());
        // A missing param stops the screen before setContentView, so none of the views below exist
        // in that case.
        this.pageParam = (BaseParcelParam)
                localIntent.getLocal("key_page_param");
        if (this.pageParam == null)
        {
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The views are set up before reload, because the sync callbacks touch emptyView,
        // errorView and the add button.
        this.setContentView(R.layout.activity_hairy_bird_stock_x);
        initViews();
        registerEventListeners();
        reload();
    }

    @Override
    public void onClick(View v)
    {
        // A height above 0 means the menu is open, so any click first toggles it closed.
        if (this.menuLayout.getHeight() > 0)
        {
            toggleViewVisibility(menuLayout);
        }
        StockGoodsItem stockGoodsItem;
        int id = v.getId();
        switch (id)
        {
        case R.id.but_back:
            finish();
            break;
        case R.id.error_view:
        case R.id.refresh_button:
            this.refresh();
            break;
        case R.id.add_button:
            toggleViewVisibility(this.menuLayout);
            break;
        case R.id.btn_purchase_goods:
            // The row buttons carry their StockGoodsItem as the view tag. Purchase and cancel both
            // open HairyBirdInStockActivity and differ only in the StockAction.
            stockGoodsItem = (StockGoodsItem) v.getTag();
            HairyBirdStockData stockData1 = new HairyBirdStockData(stockGoodsItem.goodsItem);
            HairyBirdInStockActivity.start(this,
                    new HairyBirdStockParam(stockData1, StockAction.InStock));
            break;
        case R.id.btn_cancel_order:
            stockGoodsItem = (StockGoodsItem) v.getTag();
            HairyBirdStockData stockData2 = new HairyBirdStockData(
                    stockGoodsItem.goodsItem);
            HairyBirdInStockActivity.start(this, new HairyBirdStockParam(stockData2,
                    StockAction.OutStock));
            break;
        case R.id.btn_review_stock:
            stockGoodsItem = (StockGoodsItem) v.getTag();
            HairyBirdStockData stockData3 = new HairyBirdStockData(
                    stockGoodsItem.goodsItem);
            HairyBirdInventoryActivity.start(this, new HairyBirdStockParam(stockData3));
            break;
        }
    }
}
