/*
 * Shows one stock-in or stock-out order: a header with status labels, number, date, address, line
 * count, amount, customer and payment type, and a list of the order's line items. onCreate takes
 * the order from a PageParam in the LocalIntent and builds the views. loadOrder then reloads the
 * record from DaoHelper, bindOrderViews fills the header and starts loadSalesItems, and that step
 * sorts the items by the sort type cached in CachePreference. Print, save-image and Excel actions
 * each build a PmData from a copy of the order whose item notes are taken from the list in its
 * on-screen order. salesItems holds the current display order, and both the sort and the export
 * steps depend on it.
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
import com.evvilio.zennedor.ui.adapter.SwipeSalesItemAdapter;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.order.print.PrintOrderHelper;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ListPickerDialog;
import app.util.ValueUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class InAndOutStockOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief memberCard;
    private TextView headerText;
    private View headerView;
    private ImageView expandIcon;
    private LinearLayout toolbarPanel;
    private SubShopInfo subShopInfo;
    /**
     * itemAdapter drives the main list with the order header as a header view; labelAdapter drives
     * the horizontal status label row inside that header.
     */
    private MultiTypeAdapter itemAdapter, labelAdapter;
    private SwipeSalesItemAdapter<SalesItem> salesAdapter;
    /**
     * Line items in current display order; stays null until loadSalesItems finishes, and
     * sortSalesItems does nothing while it is null.
     */
    private ArrayList<SalesItem> salesItems;
    private PageParam pageParam;
    private OrderRecord orderRecord;
    /**
     * sortType holds a SortType.OrderGoods describe string; shopName is the print unit resolved in
     * loadOrder and is passed to the sales adapter and to PmData.
     */
    private String sortType, shopName;
    private TextView orderNoText;
    private TextView dateText;
    private TextView countText;
    private TextView priceText;
    private TextView customerNameText;
    private TextView payTypeText;
    private TextView addressText;
    private TextView remarkText;

    /**
     * Builds one SalesItem per ItemNote off the main thread. Goods rows are fetched by the ids
     * that SortOrderUtil collects from the notes, then keyed by their mid and looked up by each
     * note's gid. A note without a matching goods row therefore gets a null goodsItem, and a null
     * note list yields an empty item list.
     */
    private void loadSalesItems() {
        this.showLoadingDialog();
        this.addDisposable(ApiCompose.create(() -> {
            ArrayList<SalesItem> salesItems = new ArrayList<>();
            List<ItemNote> noteList = orderRecord.getItemNote();
            if (noteList != null) {
                List<Integer> mids = SortOrderUtil.collectNoteGids(noteList);
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                ArrayMap<Integer, GoodsItem> itemMap = new ArrayMap<>();
                for (GoodsItem goodsItem : goodsItemList) {
                    itemMap.put(goodsItem.mid, goodsItem);
                }
                for (ItemNote note : noteList) {
                    SalesItem salesItem = new SalesItem();
                    salesItem.itemNote = note;
                    salesItem.goodsItem = itemMap.get(note.gid);
                    salesItem.gid = note.gid;
                    salesItem.mid = note.mid;
                    salesItem.sort = note.getSortX();
                    salesItems.add(salesItem);
                }
            }
            return salesItems;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
            this.dismissLoadingDialog();
            this.salesItems = result;
            sortSalesItems(sortType);
        }, error -> {
            this.dismissLoadingDialog();
            ToastUtils.show(error.getMessage());
        }));
    }

    // 从列表上，收集当前订单中的所有销售记录项
    private List<ItemNote> collectItemNotes() {
        // Reads the adapter rather than salesItems, so printed and exported lines follow what the
        // list is showing; entries that are not SalesItem are skipped.
        List<ItemNote> itemNotes = new ArrayList<>();
        List<Object> items = itemAdapter.getItems();
        if (items != null) {
            for (Object obj : items) {
                if (obj instanceof SalesItem) {
                    itemNotes.add(((SalesItem) obj).itemNote);
                }
            }
        }
        return itemNotes;
    }

    /**
     * The header is an adapter header view, so it scrolls with the items; item clicks are routed
     * to this activity's onClick.
     */
    private void initItemList() {
        RecyclerView recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.itemAdapter = new MultiTypeAdapter();
        View headerView = LayoutInflater.from(this).inflate(R.layout.ordre_detail_header, recyclerView, false);
        this.itemAdapter.addHeaderView(headerView);
        this.salesAdapter = new SwipeSalesItemAdapter<>(0, this.memberCard, this::onClick);
        this.itemAdapter.register(SalesItem.class, this.salesAdapter);
        recyclerView.setAdapter(this.itemAdapter);
        // 绑定头部视图中的控件
        this.bindHeaderViews(headerView);
    }

    /**
     * The title depends on the order type, and any type other than stock-out or stock-in leaves it
     * null. Each toolbar entry is inflated as a TextView and given the entry's id, which onClick
     * switches on.
     */
    private void initViews() {
        TextView titleView = this.findViewById(R.id.title);
        String title = null;
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue())
            title = getString(R.string.sale_out_detail);
        else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue())
            title = getString(R.string.replenishment_detail);
        titleView.setText(title);
        this.headerView = this.findViewById(R.id.head_panel);
        this.headerText = this.findViewById(R.id.head_text);
        this.expandIcon = this.findViewById(R.id.expand_icon);
        this.toolbarPanel = this.findViewById(R.id.toolbar_panel);
        List<TextAndId> items = new ArrayList();
        items.add(new TextAndId(R.string.batch_print, R.id.print));
        items.add(new TextAndId(R.string.save_image, R.id.share_image));
        items.add(new TextAndId(R.string.save_excel, R.id.share_excel));
        for (TextAndId item : items) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.toolbar_item, this.toolbarPanel, false);
            textView.setText(item.text);
            textView.setId(item.id);
            this.toolbarPanel.addView(textView);
        }
        this.initItemList();
    }

    /**
     * Callers treat every order that is not stock-out as stock-in.
     */
    private boolean isOutStock() {
        return this.orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
    }

    /**
     * Reloads the record by order id and, in the same background step, resolves the print unit
     * name from the member card and the order's pid. If the reload emits null, the record passed
     * in via PageParam is kept.
     */
    private void loadOrder() {
        this.addDisposable(DaoHelper.getInstance().fetchOrderRecord(orderRecord.getOrderId())
                .map(order -> {
                    String shopName = UnitUtils.getPrintUnit(this.memberCard, order.getPid());
                    return new LocalPair<>(shopName, order);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    this.shopName = result.first;
                    OrderRecord order = result.second;
                    if (order != null) {
                        // 用重新加载的订单替换
                        this.orderRecord = order;
                    }
                    if (this.salesAdapter != null) {
                        // salesAdapter exists once initViews has run, and it then shows the
                        // resolved unit name.
                        this.salesAdapter.setUnitOverride(this.shopName);
                    }
                    this.bindOrderViews();
                }, error -> {
                    ToastUtils.showError(this, error);
                }));
    }

    /**
     * Offers the two sort orders with the current one marked. A choice is stored both on the
     * activity and in CachePreference, so later detail screens open with the same order, and it
     * re-sorts at once.
     */
    private void showSortDialog() {
        String title = getString(R.string.sort_type);
        ArrayList<BeautiTextItem> items = new ArrayList<>();
        items.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(),
                SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        items.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(),
                SortType.OrderGoods.Order.getDescribe().equals(sortType)));
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, items, false);
        dialog.setSelectListener((position, label) -> {
            this.sortType = label.name;
            CachePreference.INSTANCE.setSalesOrderSortType(this.sortType);
            this.sortSalesItems(this.sortType);
            return true;
        });
        dialog.showInActivity(this);
    }

    /**
     * Syncs for this account and merchant and reloads the order only when the result is true; a
     * null or false result shows a load-failure toast.
     */
    private void loadPendingCount() {
        SyncHelper.runSyncFlagsWithCallback(this, this.memberCard.getAid(), this.subShopInfo.mch_id, 25,
                fetchCount -> this.runOnUiThread(() -> this.showProgressDialog(fetchCount)), (result, error) -> {
            if (result != null && result) {
                this.loadOrder();
            } else {
                ToastUtils.showErrorWithTag(this, this.getString(R.string.fail_to_load_data), error);
            }
        });
    }

    /**
     * Both unchecked and checked orders show the complete flag, an invalid order shows the invalid
     * flag, and any other status leaves the label row empty.
     */
    private void bindOrderViews() {
        //状态
        List<Object> statusList = new ArrayList<>();
        if (orderRecord.orderStatus == CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue()
                || orderRecord.orderStatus == CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue()) {
            statusList.add(new IconAndTextLabel(R.drawable.flag_complete, getString(R.string.complete)));
        }else if (orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()) {
            statusList.add(new IconAndTextLabel(R.drawable.flag_invalid, getString(R.string.invalid)));
        }
        this.labelAdapter.setItems(statusList);

        //单号
        String orderNo = ValueUtils.nullToEmpty(orderRecord.getOrderNoX());
        this.orderNoText.setText(orderNo);

        //时间
        this.dateText.setText(this.getString(R.string.order_date,
                DateUtils.format("yyyy-MM-dd", orderRecord.getFinishTime())));

        //地址
        this.addressText.setText(orderRecord.getAddress());

        //销售
        int goodsCount = orderRecord.getItemNote() == null ? 0 : orderRecord.getItemNote().size();
        String saleAmount = NumberFormatUtils.formatGroupedPercent(orderRecord.getPrice()) + "元";
        String customerName = ValueUtils.nullToEmpty(orderRecord.getName());
        String payType = null;
        if (isOutStock()) {
            payType = OutStockType.getDescribe(orderRecord.getPaytype());
        } else {
            payType = InStockType.getDescribe(orderRecord.getPaytype());
        }
        this.countText.setText(getString(R.string.sale_count, goodsCount));
        // The pattern picks out the amount inside the built string, e.g. 1,234.50 in 1,234.50元,
        // and highlights it in colorGreen.
        OrderDisplayHelper.setHighlightedText(this.priceText, getString(isOutStock() ? R.string.sale_total : R.string.replenish_total, saleAmount),
                "[-+￥\\d,]+(?:\\.\\d+)?", true, R.color.colorGreen);
        this.customerNameText.setText(getString(R.string.customer_name, customerName));
        // The payment description comes from OutStockType for stock-out orders and InStockType
        // otherwise, and the label resource differs the same way.
        this.payTypeText.setText(getString(isOutStock() ? R.string.pay_type : R.string.pay, payType));
        // Every header rebind also reloads and re-sorts the item list from the current record.
        loadSalesItems();
    }

    /**
     * Picks the stock-out or stock-in print module type to match the order; shopName is included,
     * so it holds a value only after loadOrder has completed.
     */
    private PmData buildPmData(Long mchId, String aid, OrderRecord orderRecord, PmData.DataPurpose purpose) {
        if (isOutStock()) {
            return new PmData.PmOutStockData(mchId, aid, PrintModule.ModuleType.OutStockOrder.getValue(), orderRecord, memberCard, shopName, purpose);
        } else {
            return new PmData.PmInStockData(mchId, aid, PrintModule.ModuleType.InStockOrder.getValue(), orderRecord, memberCard, shopName, purpose);
        }
    }

    /**
     * The key must match the one onCreate reads the PageParam from.
     */
    public static void startWithParam(Context context, PageParam pageParam) {
        LocalIntent intent = new LocalIntent(context, InAndOutStockOrderDetailActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    /**
     * Kind order runs in the background and replaces salesItems only when the result arrives.
     * Addition order sorts salesItems in place synchronously. A type matching neither option
     * leaves the list and the adapter untouched.
     */
    private void sortSalesItems(String type) {
        if (this.salesItems == null) {
            return;
        }
        if (type.equals(SortType.OrderGoods.Kind.getDescribe())) {
            Long mchId = this.subShopInfo.mch_id;
            this.addDisposable(DaoHelper.getInstance().fetchMchKindItems(mchId)
                    .map(kindRelations -> {
                        ArrayList<Integer> goodsIds = new ArrayList<>();
                        if (this.salesItems != null) {
                            for (SalesItem item : this.salesItems) {
                                if (item.gid != null && !goodsIds.contains(item.gid)) {
                                    goodsIds.add(item.gid);
                                }
                            }
                        }
                        List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIds);
                        ArrayList<SalesItem> result = new ArrayList<>(this.salesItems);
                        result.sort(new SalesItem.GoodsComparator(kindRelations, goodsItemList));
                        return result;
                    }).compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(items -> {
                        this.salesItems = items;
                        itemAdapter.setItems(salesItems);
                    }, error -> {
                        ToastUtils.showError(this, error);
                    }));

        } else if (type.equals(SortType.OrderGoods.Order.getDescribe())) {
            // 按添加顺序要根据mid排序
            this.salesItems.sort(new SalesItem.MidComparator());
            itemAdapter.setItems(salesItems);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click collapses the toolbar panel first when it currently has height.
        if (this.toolbarPanel.getHeight() > 0) {
            this.toggleViewVisibility(this.toolbarPanel);
        }
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.expand_icon:
                this.toggleViewVisibility(this.toolbarPanel);
                break;
            case R.id.print: {
                Long mchId = this.subShopInfo.mch_id;
                // These actions use the user id from PlatformPreference as aid, not the member
                // card's aid.
                String aid = PlatformPreference.INSTANCE.getUserId();
                PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
                // The item-note list is assigned on the copy, so orderRecord keeps its own note
                // list while the output follows the on-screen order.
                OrderRecord orderClone = this.orderRecord.clone();
                orderClone.itemNote = this.collectItemNotes();
                PmData pmData = this.buildPmData(mchId, aid, orderClone, purpose);
                this.addDisposable(PrintOrderHelper.printWithPaperFormat(this, pmData));
                break;
            }
            case R.id.share_image:{
                Long mchId = this.subShopInfo.mch_id;
                String aid = PlatformPreference.INSTANCE.getUserId();
                PmData.DataPurpose purpose = PmData.DataPurpose.IMAGE;
                OrderRecord orderClone = this.orderRecord.clone();
                orderClone.itemNote = this.collectItemNotes();
                PmData pmData = this.buildPmData(mchId, aid, orderClone, purpose);
                // Save-image and Excel share the same ShareHelper2 call and differ only in the
                // DataPurpose carried by PmData.
                this.addDisposable(ShareHelper2.getInstance().shareData(this, pmData, view));
                break;
            }
            case R.id.share_excel:{
                Long mchId = this.subShopInfo.mch_id;
                String aid = PlatformPreference.INSTANCE.getUserId();
                PmData.DataPurpose purpose = PmData.DataPurpose.EXCEL;
                OrderRecord orderClone = this.orderRecord.clone();
                orderClone.itemNote = this.collectItemNotes();
                PmData pmData = this.buildPmData(mchId, aid, orderClone, purpose);
                this.addDisposable(ShareHelper2.getInstance().shareData(this, pmData, view));
                break;
            }
            case R.id.sort:
                showSortDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The PageParam is checked before setContentView, so a missing one shows the error and returns
     * before any view or preference is set up. The sort type defaults to kind order. initViews
     * must precede loadOrder, because the loaded order is bound into views that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(this.getIntent());
        pageParam = (PageParam) intent.getLocal("key_page_param");
        if (pageParam == null) {
            this.showNullParamError();
            return;
        }
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.orderRecord = pageParam.orderRecord;
        this.sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
        this.setContentView(R.layout.activity_replenish_order_detail);
        this.initViews();
        this.placeholder();
        this.loadOrder();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance to the top instead of stacking a new
     * one; no PageParam is attached here.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InAndOutStockOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Caches the header's text fields and sets up the horizontal status-label list, whose items
     * bindOrderViews supplies.
     */
    private void bindHeaderViews(View panel) {
        this.orderNoText = panel.findViewById(R.id.order_no);
        this.dateText = panel.findViewById(R.id.date);
        this.countText = panel.findViewById(R.id.count);
        this.priceText = panel.findViewById(R.id.price);
        this.customerNameText = panel.findViewById(R.id.customer_name);
        this.payTypeText = panel.findViewById(R.id.pay_type);
        this.addressText = panel.findViewById(R.id.customerAddress);
        this.remarkText = panel.findViewById(R.id.remark);
        //状态
        RecyclerView historyList = panel.findViewById(R.id.label_list);
        historyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.labelAdapter = new MultiTypeAdapter();
        this.labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        historyList.setAdapter(this.labelAdapter);
    }

    private void placeholder() {
    }
}
