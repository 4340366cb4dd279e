/*
 * Shows one inventory order: the header figures, a status label and the goods lines, with print
 * and share actions. onCreate takes the PageParam from the launching intent and must build the
 * views (initLayout, initViews, bindHeader) before loadOrderDetail. That matters because the chain
 * loadOrderDetail, bindOrderInfo, loadSalesItems, sortItems writes into those views. The record is
 * re-read from the local database, and each item note is joined to its goods row. The lines are
 * then ordered by kind or by mid according to a cached preference. Print and both share actions
 * send a clone of the record whose notes follow the displayed order.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.SalesItemAdapter;
import com.evvilio.common.model.enums.InventoryMode;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.order.print.PrintOrderHelper;
import app.order.print.SortOrderUtil;
import app.util.callback.IndexedPredicate;
import app.ui.dialog.ListPickerDialog;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 盘存单详情
 */
public class InventoryOrderDetailActivity extends BaseActivity implements View.OnClickListener{

    //common component
    private LinearLayout sortContainer;

    //bind the header info
    private TextView titleView;

    private TextView orderNoView;
    private TextView dateView;
    private TextView countView;
    private TextView priceView;
    private TextView payTypeView;
    private TextView rewardView;
    private TextView nameView;

    /**
     * Feeds the horizontal status-label strip in the header; bindHeader creates it and
     * bindOrderInfo fills it.
     */
    private MultiTypeAdapter labelAdapter;

    /**
     * Binds each SalesItem row, and receives the print unit once loadOrderDetail has resolved it.
     */
    private SalesItemAdapter itemAdapter;
    private MultiTypeAdapter itemListAdapter; //contain the header and so on.
    private ImageView menuButton;

    /**
     * The launch argument; its orderRecord is the starting record until the database copy replaces
     * it.
     */
    private PageParam pageParam;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;

    private OrderRecord orderRecord; //要呈现的主体订单
    private ArrayList<SalesItem> salesItems;//要呈现的订单明细
    /**
     * The current sort choice, matched against the Kind and Order describe strings; it is seeded
     * from the cache and changed by the sort dialog.
     */
    private String sortType;
    /**
     * Holds the print unit from UnitUtils.getPrintUnit, which is passed to the item adapter and
     * into the print and share data.
     */
    private String pageId;

    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (PageParam) localIntent.getLocal("key_page_param");
        // Without a page param the error is shown and setContentView is never reached, so none of
        // the later view setup runs.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = pageParam.orderRecord;

        // Falls back to sorting by kind when nothing is cached.
        sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());

        setContentView(R.layout.activity_sales_order_detail);

        // The views must exist before loadOrderDetail, because its callbacks bind into them.
        initLayout();

        initPrintState();

        loadOrderDetail();
    }

    /**
     * 初始化顶部组件和操作按钮
     */
    private void initLayout() {
        headerView = findViewById(R.id.header_view);
        titleView = findViewById(R.id.title);
        menuButton = findViewById(R.id.btn_more);
        sortContainer = findViewById(R.id.tab_container);
        List<TextAndId> infos = new ArrayList<>();
        infos.add(new TextAndId(R.string.text_print, R.id.btn_print));
        infos.add(new TextAndId(R.string.text_share, R.id.btn_share));
        infos.add(new TextAndId(R.string.text_share_image, R.id.btn_share_image));

        //add buttons into the container
        for (TextAndId info: infos) {
            // Each action button reuses the bordered text style; the ids set here are the cases
            // onClick handles.
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.shape_borded_text_view, sortContainer, false);
            view.setText(info.text);
            view.setId(info.id);
            sortContainer.addView(view);
        }

        initViews();
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.main_recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        itemListAdapter = new MultiTypeAdapter();

        //构建、绑定 header
        View header = LayoutInflater.from(this).inflate(R.layout.header_inventory_order_detail, recyclerView, false);
        // The header sits above the goods rows in the same list and scrolls with them.
        itemListAdapter.addHeaderView(header);
        // Row clicks are routed to this activity's onClick.
        itemAdapter = new SalesItemAdapter<>(0, activityBrief, this::onClick);
        itemListAdapter.register(SalesItem.class, itemAdapter);

        recyclerView.setAdapter(itemListAdapter);

        // bindHeader must run here, before any load, because bindOrderInfo writes into the views
        // and the labelAdapter it assigns.
        bindHeader(header);//绑定、初始化subview
    }

    private void initPrintState() {
    }

    private void loadOrderDetail() {
        addDisposable(
                DaoHelper.getInstance().fetchOrderRecord(orderRecord.getOrderId())
                        .map((fetchRecord) -> new LocalPair<>(UnitUtils.getPrintUnit(activityBrief, fetchRecord.getPid()), fetchRecord))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((pair) -> {
                            pageId = (String) pair.first;
                            OrderRecord fetchRecord = (OrderRecord) pair.second;
                            // A null fetch keeps the record from the page param, so the screen
                            // still shows the launching data.
                            if (fetchRecord != null) {
                                orderRecord = fetchRecord;
                            }

                            if (itemAdapter != null) {
                                itemAdapter.setUnitOverride(pageId);
                            }

                            // Binding the header also starts loading the goods lines.
                            bindOrderInfo();
                        }, (error) -> {
                            ToastUtils.showError(this, error);
                        })
        );
    }

    /**
     * Notes are gathered in adapter order, skipping the header, so print and share output follows
     * the sort the user sees; an empty or unset item list yields an empty list.
     */
    private List<ItemNote> collectItemNotes() {
        List<ItemNote> notes = new ArrayList<>();
        List<Object> items = itemListAdapter.getItems();
        if (items != null) {
            for (Object obj: items) {
                if (obj instanceof SalesItem) {
                    notes.add(((SalesItem) obj).itemNote);
                }
            }
        }

        return notes;
    }

    /**
     * 展示商品排序方式的对话框
     */
    private void showSortDialog() {
        String title = getString(R.string.goods_sort_dialog_title);

        ArrayList<BeautiTextItem> items = new ArrayList<>();
        // Two options are offered, each marked as selected when its describe string equals the
        // current sortType.
        items.add(new BeautiTextItem(
                SortType.OrderGoods.Kind.getDescribe(),
                SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        items.add(new BeautiTextItem(
                SortType.OrderGoods.Order.getDescribe(),
                SortType.OrderGoods.Order.getDescribe().equals(sortType)));

        ListPickerDialog dialog = ListPickerDialog.newInstance(title, items, false);
        dialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (pos, item) -> {
            sortType = item.name;

            // Persisted so that the next detail screen opens with the same order.
            CachePreference.INSTANCE.setSalesOrderSortType(sortType);
            sortItems(sortType);

            return true;
        });

        dialog.showInActivity(this);
    }

    private void loadSummary() {
        // Syncs, then reloads this order only on success; on failure the sync error is shown
        // instead.
        SyncHelper.runSyncFlagsWithCallback(this,
                activityBrief.getAid(), subShopInfo.mch_id,
                25,
                (steps -> runOnUiThread(() -> {
                    showProgressDialog(steps);
                })),
                ((succ, error) -> {
                    if (succ != null && succ) {
                       loadOrderDetail();
                    } else {
                        //警告来自同步
                        ToastUtils.showErrorWithTag(this, getString(R.string.fatal_error_sync_data), error);
                    }
                }));
    }

    /**
     * 展示订单的信息
     */
    private void bindOrderInfo() {
        //订单状态的绑定
        List<IconAndTextLabel> labelList = new ArrayList<>();
        // Valid and Invalid get a warning or an alarm label; any other status leaves the list
        // empty, which clears an earlier label.
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()) {
            labelList.add(new IconAndTextLabel(R.drawable.image_balance_warning, getString(R.string.order_valid)));
        } else if (orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()) {
            labelList.add(new IconAndTextLabel(R.drawable.image_balance_alarm, getString(R.string.order_invalid)));
        }

        labelAdapter.setItems(labelList);

        // A null order number shows as empty text.
        String orderNo = ValueUtils.nullToEmpty(orderRecord.getOrderNoX());

        orderNoView.setText(orderNo);

        /**
         * mch name, order date
         */
        dateView.setText(getString(R.string.order_date_formatter, DateUtils.format("yyyy-MM-dd", orderRecord.getFinishTime())));
        nameView.setText(orderRecord.name);

        //商品条目数
        final int itemCount = orderRecord.getItemNote() == null ? 0 : orderRecord.getItemNote().size();

        //设置具体的数值
        double totalPrice = orderRecord.getPrice();
        // Price and reward are each formatted and suffixed with the yuan unit before going into
        // their templates.
        double totalReward = orderRecord.getReward();
        final String priceValue = NumberFormatUtils.format(totalPrice) + "元";
        final String payTypeTxt = InventoryMode.getDescribe(orderRecord.getPaytype());
        final String rewardValue = NumberFormatUtils.format(totalReward) + "元";

        countView.setText(getString(R.string.order_item_count_formatter, itemCount));
        // The pattern matches runs of signs, the fullwidth yen sign, digits and commas, with an
        // optional decimal part, and those runs are coloured common_number.
        OrderDisplayHelper.highlightMatches(priceView, getString(R.string.pay_price_formatter, priceValue), "[-+\uffe5\\d,]+(?:\\.\\d+)?", true, R.color.common_number);
        payTypeView.setText(getString(R.string.pay_type_formatter, ValueUtils.nullToEmpty(payTypeTxt)));
        // The reward's sign picks both the text and the colour: 0 or more uses
        // has_rebate_value_formatter in common_number, while -12.5 uses is_rebate_value_formatter
        // in body_red.
        OrderDisplayHelper.highlightMatches(rewardView,
                getString(totalReward >= 0 ? R.string.has_rebate_value_formatter : R.string.is_rebate_value_formatter, rewardValue),
                "[-+\uffe5\\d,]+(?:\\.\\d+)?", true, totalReward >= 0 ? R.color.common_number : R.color.body_red);

        loadSalesItems();
    }

    private void loadSalesItems() {
        // The loading dialog is dismissed on both success and error.
        showLoadingDialog();
        addDisposable(
                ApiCompose.create(() -> {
                    ArrayList<SalesItem> items = new ArrayList<>();
                    List<ItemNote> notes = orderRecord.getItemNote();
                    if (notes != null) {
                        // Goods rows for all notes are fetched in one query rather than one per
                        // note.
                        List<Integer> gids = SortOrderUtil.collectNoteGids(notes); //get goods id and data.
                        List<GoodsItem> fetchItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                        // Keyed by mid and looked up by note gid, which matches getGoodsItemsByMid
                        // being queried with the gids; a note with no matching row gets a null
                        // goodsItem.
                        Map<Integer, GoodsItem> itemMap = new ArrayMap<>();
                        for (GoodsItem item: fetchItems) {
                            itemMap.put(item.mid, item);
                        }

                        // One SalesItem is made per note, in note order, so duplicate notes stay
                        // as separate rows.
                        for (ItemNote note: notes) {
                            SalesItem mirrorItem = new SalesItem();
                            mirrorItem.itemNote = note;
                            mirrorItem.goodsItem = itemMap.get(note.gid);

                            mirrorItem.gid = note.gid;
                            mirrorItem.mid = note.mid;
                            mirrorItem.sort = note.getSortX(); //获取排序数据...

                            items.add(mirrorItem);
                        }
                    }

                    return items;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((salesItems) -> {
                    dismissLoadingDialog();
                    this.salesItems = salesItems;

                    // The stored list is sorted and shown by the current choice rather than in
                    // note order.
                    sortItems(sortType);
                }, (error) -> {
                    dismissLoadingDialog();
                    ToastUtils.show(error.getMessage());
                })
        );
    }


    public static void start(Context context, PageParam pageParam) {
        LocalIntent localIntent = new LocalIntent(context, InventoryOrderDetailActivity.class);
        // Stored under the key that onCreate reads back.
        localIntent.putLocal("key_page_param", pageParam);
        context.startActivity(localIntent);
    }

    private void sortItems(String sortType) {
        // The parameter shadows the field; a value matching neither option leaves the list as it
        // is.
        if (sortType.equals(SortType.OrderGoods.Kind.getDescribe())) {
            //此处考虑子商户的id
            Long subMid = subShopInfo.mch_id;
            // Sorting by kind needs the sub-shop's kind list and the goods rows, both read inside
            // the Rx chain.
            addDisposable(DaoHelper.getInstance()
                    .fetchMchKindItems(subMid)
                    .map((kindItems) -> {
                        ArrayList<Integer> gids = new ArrayList<>();
                        if (salesItems != null) {
                            for (SalesItem item: salesItems) {
                                // Collects distinct, non-null gids only, so each goods row is
                                // fetched once.
                                if (item.gid != null && !gids.contains(item.gid)) {
                                    gids.add(item.gid);
                                }
                            }
                        }

                        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                        // Sorts a copy, so the shown list is swapped in only when the sorted
                        // result reaches the subscriber.
                        ArrayList<SalesItem> copied = new ArrayList<>(salesItems);
                        copied.sort(new SalesItem.GoodsComparator(kindItems, goodsItems));
                        return copied;
                    }).compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe((sortedItems) -> {
                        salesItems = sortedItems;
                        itemListAdapter.setItems(salesItems);
                    }, (error) -> {
                        ToastUtils.showError(this, error);
                    })
           );
        } else if (sortType.equals(SortType.OrderGoods.Order.getDescribe())) {
            // Sorting by mid needs no lookup, so the list is sorted in place and shown at once.
            salesItems.sort(new SalesItem.MidComparator());
            itemListAdapter.setItems(salesItems);
        }
    }

    @Override
    public void onClick(View view) {
        // While the action bar has a height, every click toggles it first, so choosing an action
        // also collapses it.
        if (sortContainer.getHeight() > 0) {
            toggleViewVisibility(sortContainer);
        }

        switch (view.getId()) {
            case R.id.btn_back:
                  finish();
                  break;
            case R.id.btn_print:
                Long mid = subShopInfo.mch_id;
                String code = PlatformPreference.INSTANCE.getUserId();

                int moduleType = PrintModule.ModuleType.InventoryOrder.getValue();
                // The clone takes the displayed notes, so the bound record keeps its own note
                // list.
                OrderRecord orderRecord = this.orderRecord.clone();
                orderRecord.itemNote = collectItemNotes();
                PmData.PmInventoryOrderData data = new PmData.PmInventoryOrderData(mid, code, moduleType, orderRecord, activityBrief, pageId);
                PrintOrderHelper.printOrder(this, data);
                break;
            case R.id.btn_more:
                toggleViewVisibility(sortContainer);
                break;
            case R.id.btn_sort:
                showSortDialog();
                break;
            case R.id.btn_share_image:
                Long auid = subShopInfo.mch_id;
                String ucode = PlatformPreference.INSTANCE.getUserId();
                int mType = PrintModule.ModuleType.InventoryOrder.getValue();
                // Builds the same data as print; the clicked view is also passed to ShareHelper2.
                OrderRecord rec = this.orderRecord.clone();
                rec.itemNote = collectItemNotes();
                PmData.PmInventoryOrderData pmData = new PmData.PmInventoryOrderData(auid, ucode, mType, rec, activityBrief, pageId);
                addDisposable(ShareHelper2.getInstance().shareData(this, pmData, view));
                break;
            case R.id.btn_share:
                Long subId = subShopInfo.mch_id;
                String userCode = PlatformPreference.INSTANCE.getUserId();
                int moduleTp = PrintModule.ModuleType.InventoryOrder.getValue();
                OrderRecord orderCopy = this.orderRecord.clone();
                orderCopy.itemNote = collectItemNotes();
                // Same payload as the image share; both go through ShareHelper2.shareData with the
                // clicked view.
                PmData.PmInventoryOrderData pd = new PmData.PmInventoryOrderData(subId, userCode, moduleTp, orderCopy, activityBrief, pageId);
                addDisposable(ShareHelper2.getInstance().shareData(this, pd, view));
                break;
        }
    }

    private void bindHeader(View header) {
        orderNoView = header.findViewById(R.id.sales_order_id);
        dateView = header.findViewById(R.id.sales_order_date);
        countView = header.findViewById(R.id.item_count);
        priceView = header.findViewById(R.id.sales_order_price);
        payTypeView = header.findViewById(R.id.sales_order_pay_type);
        rewardView = header.findViewById(R.id.sales_order_reward);
        nameView = header.findViewById(R.id.mch_name);

        RecyclerView labelsRv = header.findViewById(R.id.tab_label_list);
        // The labels run horizontally in a strip inside the header.
        labelsRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelsRv.setAdapter(labelAdapter);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, InventoryOrderDetailActivity.class);
        // With these flags, an instance already in the task is brought to the top and the
        // activities above it are cleared, instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
