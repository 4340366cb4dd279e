/*
 * Shows one inventory order: a summary header, its item notes merged into rows, and for some trade
 * types main-kind and sub-kind chips that filter those rows. onCreate takes the order from the
 * launching PageParam. loadOrderDetail then re-reads it from the local DAO, and bindOrderInfo
 * fills the header and, after a sync, loads rows either by goods id with kind chips or by note
 * text with a trade-type sort. Rows live in allItems, and refreshFilteredItems narrows them by
 * selectedMainKind and selectedSubKind whenever a chip changes. The action menu prints, shares or
 * saves the order, each from a clone holding a sorted copy of its item notes.
 */
package com.evvilio.store.ui.activity;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.common.model.enums.InventoryMethod;
import com.evvilio.common.model.enums.InventoryType;
import com.evvilio.common.order.PageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.InventoryItemNoteItem;

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.util.DensityUtils;
import app.util.FileUtils;
import app.util.UnitUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import stock.ui.InventoryNoteDelegate;
import app.text.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Its onClick handles the ids of the back button, the menu button and the inflated menu entries.
 * It is also handed to the item-list delegate in initItemList.
 */
public class InventoryOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same string is read back as a literal in onCreate, so both must change together.
     */
    private static final String KEY_PAGE_PARAM = "key_page_param";

    private View headerView;
    private LinearLayout actionMenu;
    private TextView titleText;
    private ImageView menuArrow;
    /**
     * Starts as the record from the PageParam and is replaced by the DAO copy in loadOrderDetail
     * when that copy is non-null. The loaders, the header and the menu actions all read it.
     */
    private OrderRecord orderRecord;
    private PageParam pageParam;
    private SubShopInfo subShop;
    /**
     * Read from PlatformPreference in onCreate. It supplies the print unit in loadOrderDetail, the
     * aid for the sync in withLoading and the card passed with print and share data.
     */
    private ActivityBrief memberCard;
    /**
     * Filled by loadOrderDetail from UnitUtils.getPrintUnit and null before that. loadItemsByGoods
     * uses it as the unit name for number units, loadItemsByNote uses it for every row, and the
     * menu actions pass it along.
     */
    private String shopName;

    private MultiTypeAdapter labelAdapter;
    private TextView orderNoText;
    private TextView finishTimeText;
    private TextView orderNameText;
    private TextView itemCountText;
    private TextView priceText;
    private TextView payTypeText;
    private TextView tradeTypeText;
    private TextView rewardText;

    private InventoryNoteDelegate itemNoteDelegate;
    private ListDataAdapter itemNoteAdapter;
    private ListDataAdapter mainKindAdapter;
    private ListDataAdapter subKindAdapter;

    private RecyclerView mainKindList;
    private RecyclerView subKindList;

    /**
     * All grouped rows before filtering, null until a loader finishes. refreshFilteredItems reads
     * it and shows an empty list while it is null.
     */
    private List<InventoryItemNoteItem> allItems;
    /**
     * Current chip selections read by matchesFilter. A null or entire-item selection lets every
     * row pass that level of the filter.
     */
    private MchKindItem.MchSubKindItem selectedSubKind;
    private MchKindItem selectedMainKind;

    /**
     * The PageParam travels through LocalIntent.putLocal, and its orderRecord must be set, because
     * onCreate copies it and loadOrderDetail reads its order id.
     */
    public static void launch(Context context, PageParam pageParam) {
        LocalIntent intent = new LocalIntent(context, InventoryOrderDetailActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, pageParam);
        context.startActivity(intent);
    }

    /**
     * Sends no PageParam. With CLEAR_TOP and SINGLE_TOP, an instance already in the task is
     * brought to the front with the activities above it closed and is not recreated, so it keeps
     * its loaded order. If none exists, a new instance starts without a PageParam.
     */
    public static void launchClearTop(Context context) {
        Intent intent = new Intent(context, InventoryOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns a new list so the sort by MidComparator does not reorder the record's own notes,
     * which the screen keeps using. The ItemNote objects themselves are shared, not copied. A null
     * note list yields an empty list.
     */
    private List<ItemNote> copyItemNotes() {
        ArrayList<ItemNote> copiedNotes = new ArrayList();
        List<ItemNote> itemNotes = this.orderRecord.getItemNote();
        if (itemNotes != null) {
            copiedNotes.addAll(itemNotes);
        }

        copiedNotes.sort(new ItemNote.MidComparator());
        return copiedNotes;
    }

    @Override
    public void onClick(View view) {
        // A menu with a measured height counts as open and is toggled first. Choosing a menu
        // entry, or any other click through this listener, therefore closes it before the action
        // runs.
        if (this.actionMenu.getHeight() > 0) {
            toggleViewVisibility(this.actionMenu);
        }

        switch (view.getId()) {
            case R.id.iv_back:
                InventoryOrderDetailActivity.this.finish();
                break;
            case R.id.iv_menu:
                toggleViewVisibility(this.actionMenu);
                break;
            case R.id.menu_print:
                // The clone leaves the displayed record untouched while its itemNote is swapped
                // for the sorted copy. The returned disposable goes to addDisposable like every
                // other subscription here.
                Long mchId = InventoryOrderDetailActivity.this.subShop.mch_id;
                String userId = PlatformPreference.INSTANCE.getUserId();
                int moduleType = PrintModule.ModuleType.InventoryOrder.getValue();
                OrderRecord copyOrder = InventoryOrderDetailActivity.this.orderRecord.clone();
                copyOrder.itemNote = this.copyItemNotes();
                this.addDisposable(PrintOrderHelper.printWithPaperFormat((FragmentActivity) this,
                        (PmData) new PmData.PmInventoryOrderData(mchId, userId, moduleType, copyOrder, memberCard,
                                shopName)));
                break;
            case R.id.menu_share:
                // Builds the same payload as printing, and the clicked menu view goes to
                // ShareHelper2 along with it.
                Long mchIdForShare = InventoryOrderDetailActivity.this.subShop.mch_id;
                String userIdForShare = PlatformPreference.INSTANCE.getUserId();
                int moduleTypeForShare = PrintModule.ModuleType.InventoryOrder.getValue();
                OrderRecord shareOrder = InventoryOrderDetailActivity.this.orderRecord.clone();
                shareOrder.itemNote = this.copyItemNotes();
                PmData.PmInventoryOrderData shareData = new PmData.PmInventoryOrderData(mchIdForShare, userIdForShare,
                        moduleTypeForShare, shareOrder, memberCard, shopName);
                this.addDisposable(ShareHelper2.getInstance().shareData(this, shareData, view));
                break;
            case R.id.menu_share_file:
                // Everything inside the lambda runs only once the storage permission callback
                // fires, so the order and shopName are read at that moment. The root directory is
                // ensured first so the file can be written under it.
                PermissionHelper.requestStoragePermission(this.self(), () -> {
                    String rootPath = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(rootPath);
                    Long fileMchId = this.subShop.mch_id;
                    String fileUserId = PlatformPreference.INSTANCE.getUserId();
                    int fileModuleType = PrintModule.ModuleType.InventoryOrder.getValue();
                    OrderRecord fileOrder = this.orderRecord.clone();
                    fileOrder.itemNote = copyItemNotes();
                    PmData.PmInventoryOrderData fileData = new PmData.PmInventoryOrderData(fileMchId, fileUserId,
                            fileModuleType, fileOrder, memberCard, shopName);
                    this.addDisposable(ShareHelper2.getInstance().shareDataToFile(this, fileData, rootPath, view));
                });
                break;
            default:
        }

    }

    /**
     * Order matters here. Preferences are read before loading because withLoading and the loaders
     * use memberCard and subShop. setContentView must precede the findViewById calls in initViews,
     * and loadOrderDetail comes last because its result binds into those views. Without a
     * PageParam only the error is shown and no layout is set.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The literal equals KEY_PAGE_PARAM, and a missing param takes the error branch.
        this.pageParam = (PageParam) (new LocalIntent(this.getIntent())).getLocal("key_page_param");
        if (this.pageParam == null) {
            this.showNullParamError();
        } else {
            this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
            this.subShop = PlatformPreference.INSTANCE.getSubShopInfo();
            this.orderRecord = this.pageParam.orderRecord;
            this.setContentView(R.layout.activity_inventory_order_detail);
            this.initViews();
            this.initListeners();
            this.loadOrderDetail();
        }
    }

    /**
     * Each menu entry's TextView takes the id from its TextAndId, which is how onClick's switch
     * tells print, share and share-to-file apart.
     */
    private void initViews() {
        this.headerView = this.findViewById(R.id.sl_header);
        this.titleText = this.findViewById(R.id.tv_title);
        this.menuArrow = this.findViewById(R.id.iv_menu);
        this.actionMenu = this.findViewById(R.id.vwg_action_menu);
        List<TextAndId> menuItems = new ArrayList();
        menuItems.add(new TextAndId(R.string.order_print, R.id.menu_print));
        menuItems.add(new TextAndId(R.string.order_share, R.id.menu_share));
        menuItems.add(new TextAndId(R.string.order_share_file, R.id.menu_share_file));
        Iterator menuItem = menuItems.iterator();

        while (menuItem.hasNext()) {
            TextAndId item = (TextAndId) menuItem.next();
            // Inflated against actionMenu without attaching, so it gets that parent's layout
            // params and is added explicitly below.
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_menu_bpp, this.actionMenu, false);
            textView.setText(item.text);
            textView.setId(item.id);
            this.actionMenu.addView(textView);
        }

        this.initSummaryViews();
        this.initItemList();
        this.initMainKindList();
        this.initSubKindList();
    }

    private void initSummaryViews() {
        this.orderNoText = this.findViewById(R.id.tv_order_no);
        this.finishTimeText = this.findViewById(R.id.tv_finish_time);
        this.itemCountText = this.findViewById(R.id.tv_goods_counts);
        this.priceText = this.findViewById(R.id.tv_order_price);
        this.payTypeText = this.findViewById(R.id.tv_pay_way);
        this.tradeTypeText = this.findViewById(R.id.tv_trade_type);
        this.rewardText = this.findViewById(R.id.tv_order_reward);
        this.orderNameText = this.findViewById(R.id.tv_order_name);
        // Horizontal row that shows the status badges set by bindOrderInfo.
        RecyclerView labelList = this.findViewById(R.id.rv_label);
        labelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.labelAdapter = new MultiTypeAdapter();
        this.labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelList.setAdapter(this.labelAdapter);
    }

    private void initMainKindList() {
        this.mainKindList = this.findViewById(R.id.rv_estimate_kinds);
        this.mainKindList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.mainKindList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F), 0, 0, 0));
        this.mainKindAdapter = new ListDataAdapter();
        // The delegate must put the MchKindItem in each chip's tag. The listener fires on both
        // check and uncheck, but selectMainKind ignores an item that is already selected, so only
        // a new choice re-filters the rows.
        this.mainKindAdapter.register(MchKindItem.class, new MchKindDelegate(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                MchKindItem item = (MchKindItem) v.getTag();
                if (InventoryOrderDetailActivity.this.selectMainKind(item)) {
                    InventoryOrderDetailActivity.this.refreshFilteredItems();
                }

            }
        }));
        this.mainKindList.setAdapter(this.mainKindAdapter);
    }

    private void initItemList() {
        RecyclerView itemList = this.findViewById(R.id.rv_items);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        this.itemNoteAdapter = new ListDataAdapter();
        // Row clicks go to the activity's onClick. There they close an open action menu and match
        // no case unless the clicked view carries one of the switch's ids.
        this.itemNoteDelegate = new InventoryNoteDelegate<>(1, this::onClick);
        this.itemNoteAdapter.register(InventoryItemNoteItem.class, this.itemNoteDelegate);

        itemList.setAdapter(this.itemNoteAdapter);
    }

    private void initSubKindList() {
        this.subKindList = this.findViewById(R.id.rv_estimate_sub_kinds);
        this.subKindList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.subKindList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F), 0, 0, 0));
        this.subKindAdapter = new ListDataAdapter();
        // As with main kinds, the sub-kind item comes from the clicked view's tag, and a click on
        // the already selected sub kind skips the refresh.
        this.subKindAdapter.register(MchKindItem.MchSubKindItem.class, new MchSubKindDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tmpTag = v.getTag();
                MchKindItem.MchSubKindItem subKindItem = (MchKindItem.MchSubKindItem) tmpTag;
                if (InventoryOrderDetailActivity.this.selectSubKind(subKindItem)) {
                    InventoryOrderDetailActivity.this.refreshFilteredItems();
                }

            }
        }));
        this.subKindList.setAdapter(this.subKindAdapter);
    }

    /**
     * False for GoodsAgentNo, PrimaryKind and SecondaryKind orders, whose rows are grouped by note
     * text in loadItemsByNote. Any other trade type groups by goods and uses the kind chips.
     */
    private boolean isKindFilterable() {
        return !InventoryType.GoodsAgentNo.getValue().equals(this.orderRecord.getTradeType()) &&
                !InventoryType.PrimaryKind.getValue().equals(this.orderRecord.getTradeType()) &&
                !InventoryType.SecondaryKind.getValue().equals(this.orderRecord.getTradeType());
    }

    private void refreshFilteredItems() {
        // Filtering runs through ApiCompose's computation scheduler helper, and the adapter is
        // refreshed in the subscriber. Example: with main kind mid 5 and the entire sub kind
        // selected, only rows whose goods have mainKindMid 5 remain. Rows without goods are
        // dropped unless both selections are null or entire items.
        this.addDisposable(ApiCompose.create(() -> {
            List<InventoryItemNoteItem> results = new ArrayList();
            if (this.allItems == null) {
                return results;
            } else {
                if (this.isKindFilterable()) {
                    Iterator itemIterator = this.allItems.iterator();

                    while (itemIterator.hasNext()) {
                        InventoryItemNoteItem item = (InventoryItemNoteItem) itemIterator.next();
                        if (this.matchesFilter(item)) {
                            results.add(item);
                        }
                    }
                } else {
                    // For note-grouped orders the chip selection is ignored and every row is
                    // shown.
                    results.addAll(this.allItems);
                }

                return results;
            }
        }).compose(ApiCompose.rxComputationScheduleHelper()).subscribe((results) -> {
            this.itemNoteAdapter.refreshItem(results);
        }, (e) -> {
            ToastUtils.showError(this.self(), e);
        }));
    }

    private void loadOrderDetail() {
        // The record is re-read by order id and paired with the print unit derived from the member
        // card and the record's pid.
        this.addDisposable(DaoHelper.getInstance().fetchOrderRecord(this.orderRecord.getOrderId()).map((record) -> {
            String matchedShopName = UnitUtils.getPrintUnit(this.memberCard, record.getPid());
            return new LocalPair<>(matchedShopName, record);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((result) -> {
            // shopName is stored before bindOrderInfo runs, so the loaders it starts can use it as
            // a unit name.
            this.shopName = (String) result.first;

            Object fetchRecord = result.second;
            if (fetchRecord != null) {
                this.orderRecord = (OrderRecord) fetchRecord;
            }

            this.bindOrderInfo();
        }, (e) -> {
            ToastUtils.showError(this, e);
        }));
    }

    /**
     * Merges notes that share a gid into one row and totals them, then adds the matching
     * sorted-list totals, joins goods and kind data, and builds the kind chips. The row's price
     * field receives the gid and serves as the goods key in every later lookup.
     */
    private void loadItemsByGoods() {
        Long mchId = this.subShop.mch_id;
        this.showLoadingDialog();
        this.addDisposable(ApiCompose.create(() -> {
            List<ItemNote> itemNotes = this.orderRecord.getItemNote();
            List<GoodsSort> sortedList = this.orderRecord.getSortedList();
            ArrayMap<Integer, InventoryItemNoteItem> resultMap = new ArrayMap();
            ArrayMap<Integer, List<GoodsSort>> groupedSortMap = new ArrayMap();
            if (itemNotes != null) {
                Iterator noteIterator = itemNotes.iterator();

                while (noteIterator.hasNext()) {
                    ItemNote itemNote = (ItemNote) noteIterator.next();
                    InventoryItemNoteItem noteItem = resultMap.get(itemNote.getGid());
                    if (noteItem == null) {
                        noteItem = new InventoryItemNoteItem();
                        noteItem.price = itemNote.getGid();
                        // Number units are shown with shopName, and any other unit keeps the
                        // note's own text.
                        noteItem.unitName = GoodsItem.NumberUnit.isNumberUnit(itemNote.getUnit()) ?
                                shopName :
                                itemNote.getUnit();
                        noteItem.code = itemNote.getName();
                        noteItem.notes = new ArrayList();
                        resultMap.put(itemNote.getGid(), noteItem);
                    }

                    noteItem.notes.add(itemNote);
                    noteItem.totalCount += itemNote.getNetX().intValue();
                    noteItem.zhiCount += itemNote.getZhiNumber();
                    noteItem.jianCount += itemNote.getBoxNumber();
                    // amount is truncated to int after every addition, so fractions are lost step
                    // by step. For example, priceX 1.6 and 1.6 give (int)1.6 = 1, then (int)2.6 =
                    // 2, not 3.
                    noteItem.amount = (int) ((double) noteItem.amount + itemNote.getPriceX());
                }
            }

            // Unlike loadItemsByNote, every sorted-list entry is grouped here regardless of its
            // order type.
            if (sortedList != null) {
                Iterator sortIterator = sortedList.iterator();

                while (sortIterator.hasNext()) {
                    GoodsSort sort = (GoodsSort) sortIterator.next();
                    groupedSortMap.computeIfAbsent(sort.getGid(), (gid) -> {
                        return new ArrayList();
                    }).add(sort);
                }
            }

            List<InventoryItemNoteItem> mergedItems = new ArrayList(resultMap.values());
            Iterator itemIterator = mergedItems.iterator();

            while (itemIterator.hasNext()) {
                InventoryItemNoteItem mergedItem = (InventoryItemNoteItem) itemIterator.next();
                List<GoodsSort> matchedSorts = groupedSortMap.get(mergedItem.price);
                // A gid with no sorted-list entries gets zero for all four totals. stockCount is
                // the sum of amountX.
                mergedItem.unitPrice = matchedSorts != null ? matchedSorts.stream().mapToInt(GoodsSort::getActualNetX).sum() : 0;
                mergedItem.jianTotal = matchedSorts != null ?
                        matchedSorts.stream().mapToInt(GoodsSort::getBoxNumber).sum() :
                        0;
                mergedItem.zhiTotal = matchedSorts != null ?
                        matchedSorts.stream().mapToInt(GoodsSort::getZhiNumber).sum() :
                        0;
                int amountTotal = matchedSorts != null ?
                        matchedSorts.stream().mapToInt(GoodsSort::getAmountX).sum() :
                        0;
                mergedItem.stockCount = amountTotal;
            }

            return mergedItems;
        }).flatMap((items) -> {
            // resultMap already has one row per gid, so this list holds each gid once and feeds
            // the goods lookup.
            List<Integer> goodsIds = new ArrayList();
            Iterator itemIterator = items.iterator();

            while (itemIterator.hasNext()) {
                InventoryItemNoteItem goodsItem = (InventoryItemNoteItem) itemIterator.next();
                if (!goodsIds.contains(goodsItem.price)) {
                    goodsIds.add(goodsItem.price);
                }
            }

            // zip waits for both the merchant's kinds and the goods for these ids, then
            // attachGoodsInfo links them to the rows.
            return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                    DaoHelper.getInstance().loadGoodsItemsByIds(goodsIds),
                    (kinds, goods) -> attachGoodsInfo(items, (List) kinds, (List) goods));
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((result) -> {
            this.dismissLoadingDialog();
            this.allItems = result;
            // allItems is set before the chips load, so the final refresh has rows to filter.
            this.loadMainKinds(this.allItems, (filterItems) -> {
                this.mainKindAdapter.refreshItem(filterItems);
                Iterator kindIterator = filterItems.iterator();

                while (kindIterator.hasNext()) {
                    MchKindItem item = (MchKindItem) kindIterator.next();
                    // selectAllEntries has marked the entire entry and its entire sub kind. This
                    // loop copies those marks into selectedMainKind and selectedSubKind and shows
                    // that entry's sub kinds, so the first refresh shows every row.
                    if (item.isSelected()) {
                        this.selectedMainKind = item;
                        List<MchKindItem.MchSubKindItem> subKindItems = item.sub_kind;
                        if (subKindItems != null) {
                            Iterator subKindIterator = subKindItems.iterator();

                            while (subKindIterator.hasNext()) {
                                MchKindItem.MchSubKindItem subKindItem = (MchKindItem.MchSubKindItem) subKindIterator.next();
                                if (subKindItem.isSelected()) {
                                    this.selectedSubKind = subKindItem;
                                    break;
                                }
                            }
                        }

                        this.subKindAdapter.refreshItem(item.sub_kind);
                    }
                }

                // Runs even when loadMainKinds failed and passed an empty list, leaving the
                // previous selections in place.
                this.refreshFilteredItems();
            });
        }, (e) -> {
            this.dismissLoadingDialog();
            ToastUtils.showError(this, e);
        }));
    }

    /**
     * Groups notes by their note text instead of gid, totals each group, then orders the groups
     * with sortItemsByTradeType. No kind chips are built.
     */
    private void loadItemsByNote() {
        final int tradeType = this.orderRecord.getTradeType();
        Long mchId = this.subShop.mch_id;
        this.showLoadingDialog();
        this.addDisposable(ApiCompose.create(() -> {
            List<ItemNote> itemNotes = this.orderRecord.getItemNote();
            List<GoodsSort> sortedList = this.orderRecord.getSortedList();
            ArrayMap<String, InventoryItemNoteItem> resultMap = new ArrayMap();
            ArrayMap<Integer, List<GoodsSort>> groupedSortMap = new ArrayMap();
            if (itemNotes != null) {
                Iterator noteIterator = itemNotes.iterator();

                while (noteIterator.hasNext()) {
                    ItemNote itemNote = (ItemNote) noteIterator.next();
                    String noteKey = itemNote.getNote();
                    InventoryItemNoteItem noteItem = (InventoryItemNoteItem) resultMap.get(noteKey);
                    if (noteItem == null) {
                        noteItem = new InventoryItemNoteItem();
                        // Every group uses shopName as its unit and the note text as its code.
                        noteItem.unitName = this.shopName;
                        noteItem.code = noteKey;
                        // Only GoodsAgentNo orders carry a startTime. It comes from the group's
                        // first note's factor as a Long, or is null when that factor is null.
                        if (Objects.equals(Integer.valueOf(tradeType), InventoryType.GoodsAgentNo.getValue())) {
                            noteItem.startTime = itemNote.getFactor() != null ?
                                    Long.valueOf(itemNote.getFactor().intValue()) :
                                    null;
                        }

                        noteItem.notes = new ArrayList();
                        resultMap.put(noteKey, noteItem);
                    }

                    noteItem.notes.add(itemNote);
                    noteItem.totalCount += itemNote.getNetX().intValue();
                    noteItem.zhiCount += itemNote.getZhiNumber();
                    noteItem.jianCount += itemNote.getBoxNumber();
                    noteItem.amount = (int) ((double) noteItem.amount + itemNote.getPriceX());
                }
            }

            if (sortedList != null) {
                Iterator sortIterator = sortedList.iterator();

                while (sortIterator.hasNext()) {
                    GoodsSort sort = (GoodsSort) sortIterator.next();
                    // Only sorted-list entries whose order type is InventoryOrder count here, and
                    // entries with a null order type are skipped.
                    if (sort.getOrderType() != null && CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue() == sort.getOrderType().longValue()) {
                        groupedSortMap.computeIfAbsent(sort.getGid(), (gid) -> {
                            return new ArrayList();
                        }).add(sort);
                    }
                }
            }

            List<InventoryItemNoteItem> mergedItems = new ArrayList(resultMap.values());
            Iterator itemIterator = mergedItems.iterator();

            while (itemIterator.hasNext()) {
                InventoryItemNoteItem mergedItem = (InventoryItemNoteItem) itemIterator.next();
                // Each distinct gid in the group is counted once. Example: notes with gids 3, 3
                // and 7 add the sorted-list totals of gid 3 and gid 7 once each. A gid shared by
                // two groups adds its totals to both.
                Iterator gidIterator = mergedItem.notes.stream().map(ItemNote::getGid).distinct().collect(Collectors.toList()).iterator();

                while (gidIterator.hasNext()) {
                    Integer gid = (Integer) gidIterator.next();
                    List<GoodsSort> matchedSorts = groupedSortMap.get(gid);
                    mergedItem.unitPrice = mergedItem.unitPrice +
                            (matchedSorts != null ?
                                    matchedSorts.stream().mapToInt(GoodsSort::getActualNetX).sum() :
                                    0);
                    mergedItem.jianTotal = mergedItem.jianTotal +
                            (matchedSorts != null ?
                                    matchedSorts.stream().mapToInt(GoodsSort::getBoxNumber).sum() :
                                    0);
                    mergedItem.zhiTotal = mergedItem.zhiTotal +
                            (matchedSorts != null ?
                                    matchedSorts.stream().mapToInt(GoodsSort::getZhiNumber).sum() :
                                    0);
                    int stockCount = mergedItem.stockCount;
                    int amountTotal = matchedSorts != null ?
                            matchedSorts.stream().mapToInt(GoodsSort::getAmountX).sum() :
                            0;
                    mergedItem.stockCount = stockCount + amountTotal;
                }
            }

            return mergedItems;
        }).map((items) -> sortItemsByTradeType(tradeType, mchId, items)).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((result) -> {
            this.dismissLoadingDialog();
            this.allItems = result;
            this.refreshFilteredItems();
        }, (e) -> {
            this.dismissLoadingDialog();
            ToastUtils.showError(this, e);
        }));
    }

    /**
     * Fills the header from orderRecord, then, after the sync in withLoading, starts the loader
     * that isKindFilterable picks.
     */
    private void bindOrderInfo() {
        ArrayList<IconAndTextLabel> labels = new ArrayList();
        // Only Valid and Invalid statuses get a badge; any other status leaves the label row
        // empty.
        if (this.orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.img_lab_full_lzx, this.getString(R.string.order_status_valid)));
        } else if (this.orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.ic_order_invalid, this.getString(R.string.order_status_invalid)));
        }

        this.labelAdapter.setItems(labels);
        String orderNo = StringUtils.nullToEmpty(this.orderRecord.getOrderNoX());
        this.orderNoText.setText(orderNo);
        // The finish time is shown as year-month-day only.
        this.finishTimeText.setText(this.getString(R.string.order_finish_time_with_colon, DateUtils.format("yyyy-MM-dd", this.orderRecord.getFinishTime())));
        this.orderNameText.setText(this.orderRecord.name);
        // The goods count is the number of raw item notes, not the merged rows shown below.
        int goodsCount = this.orderRecord.getItemNote() == null ? 0 : this.orderRecord.getItemNote().size();
        double orderPrice = this.orderRecord.getPrice();
        double orderReward = this.orderRecord.getReward();
        String priceDesc = NumberFormatUtils.formatGroupedPercent(orderPrice) + "元";
        String payType = InventoryMethod.getDescribe(this.orderRecord.getPaytype());
        String tradeType = StringUtils.nullToEmpty(InventoryType.getDescribe(this.orderRecord.getTradeType()));
        // The reward text is signPrefix's output followed by the grouped amount and 元.
        String rewardDesc = NumberFormatUtils.signPrefix(Double.valueOf(orderReward)) + NumberFormatUtils.formatGroupedPercent(orderReward) + "元";
        this.itemCountText.setText(this.getString(R.string.order_counts, goodsCount));
        OrderDisplayHelper.setHighlightedText(this.priceText, this.getString(R.string.order_price, priceDesc), "[-+￥\\d,]+(?:\\.\\d+)?", true, R.color.cl7f000000);
        this.payTypeText.setText(this.getString(R.string.order_pay_type, StringUtils.nullToEmpty(payType)));
        this.tradeTypeText.setText(this.getString(R.string.order_trade_type, StringUtils.nullToEmpty(tradeType)));
        // A reward of exactly 0 counts as a reward, not a loss, and the two branches pick both the
        // string and the highlight color. The pattern highlights runs of digits, commas, signs and
        // ￥ with an optional decimal part.
        OrderDisplayHelper.setHighlightedText(this.rewardText, this.getString(orderReward >= 0.0D ? R.string.order_reward : R.string.order_loss, rewardDesc), "[-+￥\\d,]+(?:\\.\\d+)?", true, orderReward >= 0.0D ? R.color.cl7f000000 : R.color.cl259361);
        // Computed before the sync, so the branch follows the trade type bound here.
        boolean filterable = this.isKindFilterable();
        this.withLoading(true, () -> {
            if (filterable) {
                this.loadItemsByGoods();
            } else {
                this.loadItemsByNote();
            }

        });
    }

    /**
     * Loads the merchant's default kinds and keeps only the main kinds that the rows' goods point
     * to. It sorts them, puts the entire item first, then trims sub kinds and marks the entire
     * entries. Example: rows whose goods have mainKindMid 2, 2 and 9 give the entire item followed
     * by kinds 2 and 9 in comparator order. On error a toast is shown and the callback still gets
     * an empty list.
     */
    private void loadMainKinds(List<InventoryItemNoteItem> items, Consumer<List<MchKindItem>> callback) {
        Long mchId = this.subShop.mch_id;
        this.addDisposable(DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), false).map((kinds) -> {
            // Kinds are indexed by mid so each row's goods can find its main kind.
            ArrayMap<Long, MchKindItem> kindMap = new ArrayMap();
            Iterator kindIterator = kinds.iterator();

            while (kindIterator.hasNext()) {
                MchKindItem kindItem = (MchKindItem) kindIterator.next();
                kindMap.put(kindItem.mid, kindItem);
            }

            List mainKinds = new ArrayList();
            Iterator itemIterator = items.iterator();

            while (itemIterator.hasNext()) {
                InventoryItemNoteItem item = (InventoryItemNoteItem) itemIterator.next();
                GoodsItem goodsItem = item.goods;
                if (goodsItem != null) {
                    MchKindItem kind = (MchKindItem) kindMap.get(goodsItem.mainKindMid);
                    if (kind != null && !mainKinds.contains(kind)) {
                        mainKinds.add(kind);
                    }
                }
            }

            mainKinds.sort(new MchKindItem.MchKindComparator());
            // Added after sorting, so the entire item stays first and never moves with the
            // comparator.
            mainKinds.add(0, MchKindItem.getEntireItem());
            return mainKinds;
        }).map((kinds) -> attachSubKinds(items, kinds)).map((kinds) -> selectAllEntries(kinds)).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((kinds) -> {
            if (callback != null) {
                callback.accept(kinds);
            }

        }, (e) -> {
            ToastUtils.showError(this.self(), e);
            if (callback != null) {
                callback.accept(new ArrayList());
            }

        }));
    }

    private boolean matchesMainKind(InventoryItemNoteItem item) {
        // Example: a selected main kind with mid 4 passes a row only when its goods exist and have
        // mainKindMid 4. A row without goods fails any specific kind.
        return this.selectedMainKind == null || this.selectedMainKind.isAll() || this.selectedMainKind != null && item.goods != null && this.selectedMainKind.mid.equals(item.goods.mainKindMid);
    }

    private boolean matchesSubKind(InventoryItemNoteItem item) {
        return this.selectedSubKind == null || this.selectedSubKind.isAll() || this.selectedSubKind != null && item.goods != null && this.selectedSubKind.mid.equals(item.goods.subKindMid);
    }

    /**
     * Both levels must pass, and each passes on its own when its selection is null or the entire
     * item.
     */
    private boolean matchesFilter(InventoryItemNoteItem item) {
        return this.matchesMainKind(item) && this.matchesSubKind(item);
    }

    private boolean selectMainKind(MchKindItem kindItem) {
        // Already-selected chips return false so callers skip a needless refresh. Otherwise the
        // whole current chip list is re-marked around the new choice.
        if (kindItem.isSelected()) {
            return false;
        } else {
            this.updateMainSelection(SortOrderUtil.toList(this.mainKindAdapter), kindItem);
            return true;
        }
    }

    private boolean selectSubKind(MchKindItem.MchSubKindItem subKindItem) {
        // Sub kinds are re-marked within selectedMainKind's list, which the chip row was filled
        // from.
        if (subKindItem.isSelected()) {
            return false;
        } else {
            this.updateSubSelection(this.selectedMainKind, subKindItem);
            return true;
        }
    }

    /**
     * Marks the matching kinds selected and every other kind unselected, and stores the last match
     * in selectedMainKind. It then resets the sub-kind selection to the first sub kind of that
     * match.
     */
    private void updateMainSelection(List<MchKindItem> kinds, MchKindItem targetKind) {
        MchKindItem selected = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); ++i) {
                MchKindItem kind = (MchKindItem) kinds.get(i);
                boolean isKindSelected;
                // A null target selects the first entry, which loadMainKinds makes the entire
                // item.
                if (targetKind == null && i == 0) {
                    isKindSelected = true;
                } else if (targetKind == null) {
                    isKindSelected = false;
                } else {
                    // Kinds match by non-null mid, or by name when the target is an entire item.
                    // Example: for kinds [entire, mid 4, mid 7] and a target with mid 7, only the
                    // third is marked. If nothing matches, selected stays null and no main-kind
                    // filter applies.
                    isKindSelected = kind.mid != null && kind.mid.equals(targetKind.mid) || targetKind.name.equals(kind.name) && targetKind.isAll();
                }

                kind.selected = isKindSelected;
                if (isKindSelected) {
                    selected = kind;
                }
            }
        }

        this.setMainKinds(selected, kinds);
        // Passing null selects the first sub kind of the new main kind, which attachSubKinds makes
        // its entire item, so switching main kind clears the sub-kind filter.
        this.updateSubSelection(selected, null);
    }

    private void updateSubSelection(MchKindItem kind, MchKindItem.MchSubKindItem targetSubKind) {
        // A null main kind leaves no sub kinds, so selectedSubKind becomes null and the sub-kind
        // row is refreshed with null.
        List<MchKindItem.MchSubKindItem> subKinds = kind == null ? null : kind.sub_kind;
        MchKindItem.MchSubKindItem selected = null;
        if (subKinds != null) {
            for (int i = 0; i < subKinds.size(); ++i) {
                MchKindItem.MchSubKindItem subKind = (MchKindItem.MchSubKindItem) subKinds.get(i);
                boolean isSubKindSelected;
                if (targetSubKind == null && i == 0) {
                    isSubKindSelected = true;
                } else if (targetSubKind == null) {
                    isSubKindSelected = false;
                } else {
                    isSubKindSelected = subKind.mid != null && subKind.mid.equals(targetSubKind.mid) || targetSubKind.name.equals(subKind.name) && targetSubKind.isAll();
                }

                subKind.selected = isSubKindSelected;
                if (isSubKindSelected) {
                    selected = subKind;
                }
            }
        }

        this.setSubKinds(selected, subKinds);
    }

    /**
     * Keeps selectedMainKind and the chips in step; matchesMainKind reads the field, not the
     * adapter.
     */
    private void setMainKinds(MchKindItem selectedKind, List<MchKindItem> kinds) {
        this.selectedMainKind = selectedKind;
        this.mainKindAdapter.refreshItem(kinds);
    }

    /**
     * Same for sub kinds, whose field matchesSubKind reads.
     */
    private void setSubKinds(MchKindItem.MchSubKindItem selectedSubKind, List<MchKindItem.MchSubKindItem> subKinds) {
        this.selectedSubKind = selectedSubKind;
        this.subKindAdapter.refreshItem(subKinds);
    }

    // Runs the sync for the current shop, then the given action whatever the result.
    private void withLoading(boolean showLoading, Runnable action) {
        String aid = this.memberCard.getAid();
        Long mchId = this.subShop.mch_id;
        // The dialog is shown and dismissed under the same flag, so both checks must stay in step.
        if (showLoading) {
            this.showLoadingDialog();
        }

        // The dialog is dismissed before the action runs. The action passed by bindOrderInfo then
        // shows its own loading dialog for the item load.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 6, null, (result, error) -> {
            if (showLoading) {
                this.dismissLoadingDialog();
            }

            if (action != null) {
                action.run();
            }

        });
    }

    private void initListeners() {
    }

    // Marks the first "all" main kind and its first "all" sub kind as selected.
    static List selectAllEntries(List kinds) throws Exception {
        Iterator kindIterator = kinds.iterator();

        while (kindIterator.hasNext()) {
            MchKindItem item = (MchKindItem) kindIterator.next();
            // loadMainKinds inserts the entire item at index 0, so that is the entry found here.
            if (item.isAll()) {
                item.selected = true;
                List<MchKindItem.MchSubKindItem> subKinds = item.sub_kind;
                if (subKinds != null) {
                    Iterator subKindIterator = subKinds.iterator();

                    while (subKindIterator.hasNext()) {
                        MchKindItem.MchSubKindItem subKind = (MchKindItem.MchSubKindItem) subKindIterator.next();
                        if (subKind.isAll()) {
                            subKind.selected = true;
                            break;
                        }
                    }
                }
                // Stopping here leaves any later entire entries unmarked, and the inner break does
                // the same for sub kinds.
                break;
            }
        }

        return kinds;
    }

    // Keeps only the sub kinds that contain goods of the order and puts an "all" entry first.
    static List attachSubKinds(List items, List mainKinds) throws Exception {
        ArrayMap<LocalPair<Long, Long>, List<GoodsItem>> goodsByKind = new ArrayMap();
        Iterator itemIterator = items.iterator();

        while (itemIterator.hasNext()) {
            InventoryItemNoteItem noteItem = (InventoryItemNoteItem) itemIterator.next();
            GoodsItem goods = noteItem.goods;
            if (goods != null) {
                // Rows are indexed by the pair of main and sub kind mid of their goods, and rows
                // without goods are left out.
                goodsByKind.computeIfAbsent(new LocalPair(goods.mainKindMid, goods.subKindMid), (kindKey) -> {
                    return new ArrayList();
                }).add(noteItem.goods);
            }
        }

        Iterator kindIterator = mainKinds.iterator();

        while (kindIterator.hasNext()) {
            MchKindItem kindItem = (MchKindItem) kindIterator.next();
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList();
            // Every main kind, including one with no sub kinds, ends up with the entire sub kind
            // first.
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> sourceSubKinds = kindItem.sub_kind;
            if (sourceSubKinds != null && sourceSubKinds.size() > 0) {
                // removeIf changes the kind's own sub_kind list before its survivors are copied.
                // Example: a kind with mid 2 and sub kinds 10 and 11, where the order's goods only
                // use (2, 11), ends with [entire, 11].
                kindItem.sub_kind.removeIf((subKindItem) -> {
                    LocalPair kindKey = new LocalPair(kindItem.mid, subKindItem.mid);
                    List goodsItems = (List) goodsByKind.get(kindKey);
                    return goodsItems == null || goodsItems.isEmpty();
                });
                kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(kindItem.sub_kind);
            }

            kindItem.sub_kind = subKinds;
        }

        return mainKinds;
    }

    // Links each note group to its goods and kind names, then sorts by kind.
    static List attachGoodsInfo(List items, List kinds, List goodsItems) throws Exception {
        // Names are indexed by mid, so a later kind or sub kind with the same mid replaces an
        // earlier one.
        ArrayMap goodsMap = new ArrayMap<>();
        ArrayMap<Long, String> mainKindNames = new ArrayMap<>();
        ArrayMap<Long, String> subKindNames = new ArrayMap<>();
        Iterator kindIterator = kinds.iterator();

        while (kindIterator.hasNext()) {
            MchKindItem kindItem = (MchKindItem) kindIterator.next();
            mainKindNames.put(kindItem.mid, kindItem.getName());
            List<MchKindItem.MchSubKindItem> subKinds = kindItem.sub_kind;
            if (subKinds != null && !subKinds.isEmpty()) {
                Iterator subKindIterator = kindItem.sub_kind.iterator();

                while (subKindIterator.hasNext()) {
                    MchKindItem.MchSubKindItem subKind = (MchKindItem.MchSubKindItem) subKindIterator.next();
                    subKindNames.put(subKind.mid, subKind.getName());
                }
            }
        }

        Iterator goodsIterator = goodsItems.iterator();

        while (goodsIterator.hasNext()) {
            GoodsItem goodsItem = (GoodsItem) goodsIterator.next();
            goodsMap.put(goodsItem.mid, goodsItem);
        }

        Iterator itemIterator = items.iterator();

        while (itemIterator.hasNext()) {
            InventoryItemNoteItem noteItem = (InventoryItemNoteItem) itemIterator.next();
            // The row's price field holds the gid, which is looked up against goods mid here. A
            // row whose goods were not loaded keeps goods null.
            GoodsItem goods = (GoodsItem) goodsMap.get(noteItem.price);
            if (goods != null) {
                String mainKindName = mainKindNames.get(goods.getMainKindMid()) != null ? mainKindNames.get(goods.getMainKindMid()) : "";
                String subKindName = subKindNames.get(goods.getSubKindMid()) != null ? subKindNames.get(goods.getSubKindMid()) : "";
                noteItem.goods = goods;
                // goodsName receives the main kind's name and remark the sub kind's name, each an
                // empty string when the mid has no entry.
                noteItem.goodsName = mainKindName;
                noteItem.remark = subKindName;
            }
        }

        // Sorts the list passed in, in place, and returns that same list.
        items.sort(new InventoryItemNoteItem.MainKindComparator(kinds, goodsItems));
        return items;
    }

    // Sorts note groups by agent factor or by the order of the kinds they are named after.
    static List sortItemsByTradeType(int tradeType, Long mchId, List items) throws Exception {
        // GoodsAgentNo rows are sorted by XComparator without any kind lookup.
        if (Objects.equals(Integer.valueOf(tradeType), InventoryType.GoodsAgentNo.getValue())) {
            items.sort(new InventoryItemNoteItem.XComparator());
        } else if (Objects.equals(Integer.valueOf(tradeType), InventoryType.PrimaryKind.getValue())) {
            // Synchronous DAO read. A PrimaryKind row's code, which is its note text, is looked up
            // as a main kind name, and rows with no such kind keep their default mainKindSn.
            List<MchKindItem> kinds = DaoHelper.getInstance().findKindItems(mchId);
            ArrayMap<String, MchKindItem> kindByName = new ArrayMap<>();
            ArrayMap<String, MchKindItem.MchSubKindItem> subKindByName = new ArrayMap<>();
            for (MchKindItem kindItem : kinds) {
                kindByName.put(kindItem.getName(), kindItem);
                List<MchKindItem.MchSubKindItem> subKinds = kindItem.sub_kind;
                if (subKinds != null && !subKinds.isEmpty()) {
                    for (MchKindItem.MchSubKindItem subKind : kindItem.sub_kind) {
                        subKindByName.put(subKind.getName(), subKind);
                    }
                }
            }

            for (InventoryItemNoteItem noteItem : (List<InventoryItemNoteItem>) items) {
                MchKindItem kindItem = kindByName.get(noteItem.getCode());
                if (kindItem != null) {
                    noteItem.mainKindSn = kindItem.getSn();
                }
            }

            items.sort(new InventoryItemNoteItem.MainKindSnComparator());
        } else if (Objects.equals(Integer.valueOf(tradeType), InventoryType.SecondaryKind.getValue())) {
            List<MchKindItem> kinds = DaoHelper.getInstance().findKindItems(mchId);
            ArrayMap<String, MchKindItem> mainKindBySubName = new ArrayMap<>();
            ArrayMap<String, MchKindItem.MchSubKindItem> subKindByName = new ArrayMap<>();
            for (MchKindItem kindItem : kinds) {
                List<MchKindItem.MchSubKindItem> subKinds = kindItem.sub_kind;
                if (subKinds != null && !subKinds.isEmpty()) {
                    for (MchKindItem.MchSubKindItem subKind : kindItem.sub_kind) {
                        mainKindBySubName.put(subKind.getName(), kindItem);
                        subKindByName.put(subKind.getName(), subKind);
                    }
                }
            }

            for (InventoryItemNoteItem noteItem : (List<InventoryItemNoteItem>) items) {
                MchKindItem.MchSubKindItem subKind = subKindByName.get(noteItem.getCode());
                if (subKind != null) {
                    MchKindItem kindItem = mainKindBySubName.get(noteItem.getCode());
                    noteItem.mainKindSn = kindItem != null ? kindItem.getSn() : null;
                    noteItem.subKindSn = subKind.getSn();
                }
            }

            items.sort(new InventoryItemNoteItem.SubKindSnComparator());
        }

        // Any other trade type returns the rows in their grouped order.
        return items;
    }
}
