/*
 * Shows the goods attached to one consumption detail as a searchable list grouped by kind, and
 * moves that list to and from spreadsheets. loadGoods joins the detail's card goods with locally
 * stored goods by pgid. searchGoods filters the result by keyword, groups it under main kinds and
 * fills both the horizontal kind bar and the vertical goods list; selectKind links the two. Import
 * reads the first sheet of a picked file, finds a marker row, a header row and data rows, merges
 * them with the stored card goods and submits them page by page; export writes the stored card
 * goods in that same layout. memberCard, subShopInfo and consumptionDetail are set in onCreate and
 * read by every loading path. A successful import and each bus event run a sync and then reload
 * the list.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.store.R;

import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ExportCardGoods;
import com.evvilio.zennedor.model.ImportCardGoods;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.config.AppConstants;
import app.util.MathUtils;
import stock.ui.SupplyGoodsAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.renranex.filepicker.config.FilePickerManager;

import org.reactivestreams.Publisher;

/**
 * Also acts as the click listener for the filter entries and, through SupplyGoodsAdapter, for
 * goods rows; onClick dispatches by view id.
 */
public class PidGoodsOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Upper bound in bytes for an import file (500 × 1024 = 512000). A file of exactly this size
     * is still read; one byte more is rejected before any parsing.
     */
    private static final int MAX_FILE_SIZE = 500 * 1024;
    /**
     * Number of card goods sent in one cardRename request; buildUserParams cuts the merged list
     * into slices of at most this many.
     */
    private static final int PAGE_SIZE = 200;

    /**
     * Adapter of the horizontal kind bar (kindRecycler). It holds the kinds found by the last
     * search and reports kind taps to selectKind.
     */
    private MchKindAdapter4 goodsAdapter = null;
    /**
     * Adapter of the vertical goods list (goodsRecycler). It holds a mixed list of MchKindItem
     * headers and SupplyGoodsItem rows.
     */
    private ListDataAdapter kindAdapter = null;

    private Disposable importDisposable;

    /**
     * Subscription of the latest search; searchGoods removes the previous one before it creates
     * the next.
     */
    private Disposable searchDisposable;
    private View headerView;
    private TextView titleView;
    private ImageView filterIcon;
    private LinearLayout filterLayout;
    private TextView importView;
    private TextView addGoodsView;
    private EditText searchEdit;
    private RecyclerView kindRecycler;
    private RecyclerView goodsRecycler;
    /**
     * Parameter handed over by start; onCreate stops early when it is absent.
     */
    private CardOrderParamWrapper pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Detail whose prize id keys every database read, export and import request in this activity.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Kinds that have at least one goods in the last search result, in MchKindComparator order.
     * searchGoods writes it; selectKind and kind taps read it.
     */
    private List<MchKindItem> kindItems;
    /**
     * Unfiltered goods from the last loadGoods. Each search filters this list, so typing never
     * reloads from the database.
     */
    private List<SupplyGoodsItem> goodsItems;
    /**
     * Kind marked selected by the last selectKind call, or null when no kind qualifies.
     */
    private MchKindItem selectedKind;

    /**
     * Builds the filter menu and the search box, then the two lists. Each filter entry takes its
     * view id from its TextAndId pair so that onClick can dispatch it by id.
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        titleView = findViewById(R.id.title);
        filterIcon = findViewById(R.id.filterIcon);

        filterLayout = findViewById(R.id.supplyFilterLayout);
        List<TextAndId> textAndIdList = new ArrayList<>();
        textAndIdList.add(new TextAndId(R.string.pid_map_goods_title, R.id.addGoods));
        textAndIdList.add(new TextAndId(R.string.pid_goods_associate_title, R.id.associateGoods));
        textAndIdList.add(new TextAndId(R.string.pid_goods_management, R.id.goodsManage));
        textAndIdList.add(new TextAndId(R.string.import_goods, R.id.importGoods));
        textAndIdList.add(new TextAndId(R.string.export_moods, R.id.exportGoods));

        for (TextAndId textAndId : textAndIdList) {
            // attachToRoot is false so the view comes back unattached and can get its text and id
            // before addView places it in the menu.
            TextView supplyFilterView = (TextView) LayoutInflater.from(this).inflate(R.layout.supplier_filter_goods_item,
                    filterLayout, false);
            supplyFilterView.setText(textAndId.text);
            supplyFilterView.setId(textAndId.id);
            // addGoodsView and importView are kept; importView is the view importGoods re-enables
            // when an import ends.
            if (R.id.addGoods == textAndId.id) {
                addGoodsView = supplyFilterView;
            }
            if (R.id.importGoods == textAndId.id) {
                importView = supplyFilterView;
            }
            filterLayout.addView(supplyFilterView);
        }

        searchEdit = findViewById(R.id.search_bar);
        // A search runs only after 300 ms without further typing; skipInitialValue keeps the text
        // present at subscription time from firing a search during setup.
        addDisposable(RxTextView.textChangeEvents(searchEdit).skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String keyword = textChangeEvent.text().toString();
                        // goodsItems is read when the event arrives, so the search always filters
                        // the latest loaded list; createKinds false means no loading dialog.
                        searchGoods(false, keyword, goodsItems);
                    }
                }));
        // Returning true consumes every editor action, whether or not it is the search action.
        searchEdit.setOnEditorActionListener((textView, actionId, event) -> {
            //搜索btn监听
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                searchGoods(false, textView.getText().toString(), goodsItems);
            }
            return true;
        });
        initRecyclers();
    }

    private void initRecyclers() {
        kindRecycler = findViewById(R.id.kindRecycler);
        // Kind bar is horizontal; the goods list below is vertical.
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        goodsAdapter = new MchKindAdapter4(this);
        // A tapped kind goes to selectKind, which marks it and scrolls the goods list to that
        // kind's header.
        goodsAdapter.setOnItemClickListener(itemTap -> {
            selectKind(kindItems, itemTap);
        });
        kindRecycler.setAdapter(goodsAdapter);
        goodsRecycler = findViewById(R.id.goodsRecycler);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new ListDataAdapter();
        // The two delegates match the two element types searchGoods puts in its result list. Goods
        // rows get this::onClick, so taps on them arrive in onClick under R.id.root.
        kindAdapter.register(MchKindItem.class, new MchKindDelegate(null));
        kindAdapter.register(SupplyGoodsItem.class, new SupplyGoodsAdapter<>(this::onClick));
        goodsRecycler.setAdapter(kindAdapter);
    }

    /**
     * The added, saved and deleted events all lead to the same refreshAfterSave; each subscription
     * ends with this activity's DESTROY event.
     */
    private void registerBusEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PID_GOODS_ORDER_ADD_GOODS_SUCCESS)
                .setOnNext(rxEvent -> refreshAfterSave())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PID_GOODS_ORDER_SAVE_GOODS_SUCCESS)
                .setOnNext(rxEvent -> refreshAfterSave())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_PID_GOODS_ORDER_DEL_GOODS_SUCCESS)
                .setOnNext(rxEvent -> refreshAfterSave())
                .build();
    }

    /**
     * Runs a sync with flag value 7 for the current aid and merchant, then reloads the goods with
     * a progress dialog. The callback ignores bitFlags and throwable, so the list is reloaded even
     * when the sync reports an error.
     */
    private void refreshAfterAdd() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 7, null, (bitFlags, throwable) -> {
            dismissLoadingDialog();
            reloadGoods(true);
        });
    }

    /**
     * Same sync and reload as refreshAfterAdd, with a different dialog pair; used when a bus event
     * arrives.
     */
    private void refreshAfterSave() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        showBlankDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 7, null, (bitFlags, throwable) -> {
            dismissPauseDialog();
            reloadGoods(true);
        });
    }

    /**
     * Builds the rows for the list from local data off the result callback, stores them in
     * goodsItems and hands them to searchGoods. The progress dialog is shown and dismissed only
     * when showProgress is true.
     */
    private void loadGoods(boolean showProgress) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showProgress) {
            showLoadingDialog();
        }
        addDisposable(ApiCompose.create(() -> {
            List<SupplyGoodsItem> cardList = new ArrayList<>();
            // The detail is read again from the database by prize id, so changes made since the
            // page opened are included; when none is found the result is an empty list.
            ConsumptionDetail detail = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getPrizeId());
            if (detail != null) {
                List<CardGoods> goods = detail.getGoods();
                if (goods != null) {
                    // Collects distinct pgids so each stored goods is queried once, even when
                    // several card goods share a pgid.
                    List<Integer> pgids = new ArrayList<>();
                    for (CardGoods cardGoods : goods) {
                        if (cardGoods.getPgid() != null && !pgids.contains(cardGoods.getPgid())) {
                            pgids.add(cardGoods.getPgid());
                        }
                    }
                    List<GoodsItem> allGoods = DaoHelper.getInstance().getGoodsItemsByMid(pgids);
                    ArrayMap<Integer, GoodsItem> allGoodsMap = new ArrayMap<>();
                    for (GoodsItem item : allGoods) {
                        allGoodsMap.put(item.getMid(), item);
                    }
                    // Card goods are walked again in stored order. Those whose pgid has no stored
                    // GoodsItem are dropped, while card goods sharing a pgid each yield a row.
                    // Example: pgids 12, 12, 40 with only mid 12 stored give two rows.
                    for (CardGoods cardGoods : goods) {
                        GoodsItem item = allGoodsMap.get(cardGoods.getPgid());
                        if (item != null) {
                            SupplyGoodsItem goodsItem = new SupplyGoodsItem(item, cardGoods);
                            // Name initials feed the initials match in searchGoods; an empty name
                            // gets "" so the match never sees null.
                            goodsItem.nameFirstLetter = !TextUtils.isEmpty(cardGoods.name) ? StringUtils.getInitials(cardGoods.name) : "";
                            cardList.add(goodsItem);
                        }
                    }
                }
            }
            return cardList;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(cardList -> {
                    // Stored before the search so that later text changes filter this new list.
                    this.goodsItems = cardList;
                    if (showProgress) {
                        dismissLoadingDialog();
                    }
                    if (cardList.isEmpty()) {
                        ToastUtils.showResource(R.string.empty_goods_hint);
                    }
                    // Reapplies the current search text so a reload keeps the filter; createKinds
                    // true makes searchGoods show its own loading dialog.
                    searchGoods(true, searchEdit.getText().toString(), this.goodsItems);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    if (showProgress) {
                        dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Initial load goes through a sync first, then the reload.
     */
    protected void initData() {
        refreshAfterAdd();
    }

    private void reloadGoods(boolean showProgress) {
        loadGoods(showProgress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10401 with RESULT_OK is handled. When several files come back, only
        // the first path is imported.
        if (requestCode == 10401 && resultCode == Activity.RESULT_OK) {
            List<String> docPaths = FilePickerManager.INSTANCE.obtainData();
            if (docPaths.size() > 0) {
                importGoods(docPaths.get(0), consumptionDetail, importView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap first closes the filter menu while it is showing, so choosing an entry also
        // collapses the menu.
        if (filterLayout.getHeight() > 0) {
            toggleViewVisibility(filterLayout);
        }
        switch (v.getId()) {
            case R.id.addGoods:
                PidGoodsOrderAddGoodsActivity.start(this, new CardOrderParamWrapper(consumptionDetail));
                break;
            case R.id.associateGoods:
                PidGoodsOrderAssociateActivity.start(this, new CardOrderParamWrapper(consumptionDetail));
                break;
            case R.id.goodsManage:
                PidGoodsOrderGoodsShelfManagementActivity.start(this, new CardOrderParamWrapper(consumptionDetail));
                break;
            case R.id.filterIcon:
                toggleViewVisibility(filterLayout);
                break;
            case R.id.importGoods:
                FileUtils.openFilePickerForActivity(this);
            break;
            case R.id.root:
                // Expects the tag of the row's root view to be its SupplyGoodsItem.
                PidGoodsOrderEditItemActivity.start(this, (SupplyGoodsItem) v.getTag());
                break;
            case R.id.exportGoods:
                // The export directory is created first so exportGoods can write into it.
                String path = AppConstants.EXPORT_DIR;
                FileUtils.ensureDirectory(path);
                exportGoods(path, consumptionDetail, v);
            break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pid_goods_order);
        // LocalIntent carries the parameter under "key_page_param", the same key start uses.
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (CardOrderParamWrapper) intent.getLocal("key_page_param");
        // Without a parameter no views are wired, nothing is loaded and no bus subscription is
        // made.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // aid and mch_id from these preferences drive every sync and the kind lookup.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;

        // initViews must precede initData, because the load path reads searchEdit and both
        // adapters.
        initViews();
        initData();
        registerBusEvents();
    }

    /**
     * Passes the parameter through LocalIntent under the key onCreate reads back.
     */
    public static void start(Context context, CardOrderParamWrapper param) {
        LocalIntent intent = new LocalIntent(context, PidGoodsOrderActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    /**
     * Works in three passes over the sheet rows. It finds the marker row exportGoods writes first,
     * then the first later non-empty row that parseTitleRow accepts as a complete header, then
     * turns every later non-empty row into an ImportCardGoods. Missing marker, missing header or
     * zero valid rows each throw IllegalException.
     */
    private List<ImportCardGoods> parseImportRows(List<Map<Integer, Object>> rows) throws IllegalException {
        List<ImportCardGoods> goodsList = new ArrayList<>();
        Integer headerFrom = null;
        for (int i = 0; i < rows.size(); i++) {
            Map<Integer, Object> row = rows.get(i);
            // Only the first row holding the marker counts; anything above it is ignored.
            if (!row.isEmpty() && ImportCardGoods.contains(row, "客户商品列表")) {
                headerFrom = i;
                break;
            }
        }
        if (headerFrom == null) {
            throw new IllegalException("文档格式错误");
        }
        ImportCardGoods item = null;
        Integer titleIndex = null;
        // Non-empty rows between the marker and a complete header are skipped without error.
        for (int i = headerFrom + 1; i < rows.size(); i++) {
            Map<Integer, Object> row = rows.get(i);
            if (!row.isEmpty()) {
                item = parseTitleRow(row);
                if (item != null) {
                    titleIndex = i;
                    break;
                }
            }
        }
        if (item == null || titleIndex == null) {
            throw new IllegalException("文档格式错误");
        }
        for (int i = titleIndex + 1; i < rows.size(); i++) {
            Map<Integer, Object> row = rows.get(i);
            if (!row.isEmpty()) {
                ImportCardGoods goods = parseDataRow(item, row);
                // i + 1 gives the one-based row number used in messages; list index 5 is reported
                // as row 6.
                if (goods.isDataOk(i + 1)) {
                    goods.rowNumber = (i + 1);
                    goodsList.add(goods);
                } else {
                    // The first invalid row stops the whole import with its message; no partial
                    // list is returned.
                    throw new IllegalException(goods.errMsg);
                }
            }
        }
        if (goodsList.isEmpty()) {
            throw new IllegalException("有效商品列表为空");
        }
        return goodsList;
    }

    /**
     * Filters inputData by keyword, groups the hits under their main kind and shows the result in
     * both lists. The previous search's subscription is removed first, so only the latest search
     * is tracked.
     */
    private void searchGoods(boolean createKinds, String keyword, List<SupplyGoodsItem> inputData) {
        if (createKinds) {
            showLoadingDialog();
        }
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        Flowable<List<MchKindItem>> kindsFlowable = DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), false);
        removeDisposable(searchDisposable);
        // A null list becomes an empty one, so a search before any load yields empty lists rather
        // than an error.
        searchDisposable = Flowable.just(inputData != null ? inputData : new ArrayList<SupplyGoodsItem>())
                .map(goodsItems -> {
                    List<SupplyGoodsItem> searchedItems = new ArrayList<>();
                    for (SupplyGoodsItem item : goodsItems) {
                        CardGoods goods = item.cardGoods;
                        // An empty keyword keeps every item. Otherwise an item stays when agentNo,
                        // name or the initials contain the keyword as a case-sensitive substring;
                        // keyword "ab" keeps name "tab" but not "Tab".
                        boolean keywordCheck = TextUtils.isEmpty(keyword)
                                ? true
                                : (goods.getAgentNo() != null && goods.getAgentNo().contains(keyword))
                                || (goods.name != null && goods.name.contains(keyword))
                                || (item.nameFirstLetter != null && item.nameFirstLetter.contains(keyword));
                        if (keywordCheck) {
                            searchedItems.add(item);
                        }
                    }
                    return searchedItems;
                })
                .zipWith(kindsFlowable, (goodsItems, kindItems) -> {
                    ArrayMap<Long, MchKindItem> kindItemMap = new ArrayMap<>();
                    ArrayMap<MchKindItem, List<SupplyGoodsItem>> kindGoodsMap = new ArrayMap<>();
                    for (MchKindItem item : kindItems) {
                        kindItemMap.put(item.mid, item);
                    }
                    List<MchKindItem> goodsKindItems = new ArrayList<>();
                    List<SupplyGoodsItem> unKindedItems = null;
                    // Each goods is placed under the kind whose mid equals its mainKindMid; goods
                    // whose kind is not found go to unKindedItems.
                    for (SupplyGoodsItem item : goodsItems) {
                        GoodsItem goods = item.goodsItem;
                        MchKindItem kind = kindItemMap.get(goods.mainKindMid);
                        if (kind != null) {
                            if (!goodsKindItems.contains(kind)) {
                                goodsKindItems.add(kind);
                            }
                            List<SupplyGoodsItem> sgList = kindGoodsMap.get(kind);
                            if (sgList == null) {
                                sgList = new ArrayList<>();
                                kindGoodsMap.put(kind, sgList);
                            }
                            sgList.add(item);
                        } else {
                            if (unKindedItems == null) {
                                unKindedItems = new ArrayList<>();
                            }
                            unKindedItems.add(item);
                        }
                    }
                    // Result layout: each kind in comparator order followed by its goods sorted by
                    // CountComparator, then goods without a kind at the end with no header.
                    // Example: kinds B and A sorting as A, B give [A, a-goods…, B, b-goods…,
                    // unkinded…].
                    goodsKindItems.sort(new MchKindItem.MchKindComparator());
                    List<Object> dataSource = new ArrayList<>();
                    for (MchKindItem kind : goodsKindItems) {
                        List<SupplyGoodsItem> sgList = kindGoodsMap.get(kind);
                        if (sgList != null) {
                            sgList.sort(new SupplyGoodsItem.CountComparator());
                        }
                        dataSource.add(kind);
                        if (sgList != null) {
                            dataSource.addAll(sgList);
                        }
                    }
                    if (unKindedItems != null && unKindedItems.size() > 0) {
                        unKindedItems.sort(new SupplyGoodsItem.CountComparator());
                        dataSource.addAll(unKindedItems);
                    }
                    // Only kinds present in the result are kept, so the kind bar hides kinds with
                    // no matching goods.
                    this.kindItems = goodsKindItems;
                    return dataSource;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodWithKinds -> {
                    if (createKinds) {
                        dismissLoadingDialog();
                    }
                    kindAdapter.refreshItem(goodWithKinds);
                    kindAdapter.setNoMoreData(true);
                    // With no tapped kind, selectKind selects the first kind, so each search
                    // resets the selection to the top kind.
                    selectKind(kindItems, null);
                }, throwable -> {
                    if (createKinds) {
                        dismissLoadingDialog();
                    }
                    ToastUtils.showError(this, throwable);
                });
        addDisposable(searchDisposable);
    }

    /**
     * Reads and validates the file, syncs, parses, merges with stored card goods and submits the
     * pages one after another. On success it shows the number of goods sent and runs
     * refreshAfterAdd.
     */
    private void importGoods(String path, ConsumptionDetail consumptionDetail, View clickView) {
        addDisposable(importDisposable);
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // 单表数据
        Flowable<List<Map<Integer, Object>>> documentData = Flowable.<List<Map<Integer, Object>>>create(emitter -> {
                    File file = new File(path);
                    // Size is checked before reading so that large files never reach the
                    // spreadsheet reader.
                    if (file.length() > MAX_FILE_SIZE) {
                        emitter.onError(new IllegalException(getString(R.string.error_file_too_large)));
                    } else {
                        List<Map<Integer, Object>> rows = ExcelWriter.readFirstSheet(this, Uri.fromFile(file));
                        if (rows == null) {
                            emitter.onError(new IllegalException(getString(R.string.error_open_doc_file)));
                        } else {
                            emitter.onNext(rows);
                        }
                    }
                    // After onError, RxJava ignores this onComplete, so it only ends the success
                    // path.
                    emitter.onComplete();
                }, BackpressureStrategy.BUFFER)
                .flatMap(rows -> {
                    // Row count rules: none gives EmptyException, one gives an invalid-content
                    // error, more than 2001 gives a too-big error; 2 through 2001 rows pass.
                    if (rows.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.error_doc_empty_content)));
                    } else {
                        if (rows.size() < 2) {
                            return Flowable.error(new IllegalException(getString(R.string.error_doc_invalid_content)));
                        } else if (rows.size() > 2001) {
                            return Flowable.error(new IllegalException(getString(R.string.error_doc_goods_big_size)));
                        } else {
                            return Flowable.just(rows);
                        }
                    }
                });
        // 解析并导入
        clickView.setEnabled(true);
        showEmptyMessage(getString(R.string.hint_importing_email));
        final AtomicInteger counter = new AtomicInteger(0);
        // A sync with flag 3 runs first so buildUserParams reads current goods and card goods.
        // Then the pages are sent one at a time by concatMap, each cardRename call having a
        // RetryWhenHandler built with 2 and a platform code check. toList waits for every page,
        // and a failing page ends the chain without sending later pages.
        importDisposable = SyncHelper.syncByFlags(aid, mchId, 3, null)
                .flatMap(synced -> documentData.map(rows -> parseImportRows(rows)))
                .map(importedGoods -> buildUserParams(importedGoods, consumptionDetail))
                .map(userParams -> {
                    // 统计待提交的商品数量
                    for (CardUserParam userParam : userParams) {
                        // counter ends equal to the number of merged goods; 450 goods across three
                        // pages report 450.
                        for (CardGoods goods : userParam.goods) {
                            counter.incrementAndGet();
                        }
                    }
                    return userParams;
                })
                // 逐步提交数据
                .concatMap((Function<List<CardUserParam>, Flowable<CardUserParam>>) Flowable::fromIterable)
                .concatMap(cardUserParam -> IApi.getPlatformService()
                        .cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), cardUserParam)
                        .retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.handlePlatformCodeIgnoreData()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .toList()
                .subscribe(resultList -> {
                    // Reached only after every page is done; refreshAfterAdd then syncs and
                    // reloads the list.
                    dismissPauseDialog();
                    clickView.setEnabled(true);
                    ToastUtils.show(getString(R.string.hint_import_success, counter.get()));
                    refreshAfterAdd();
                }, throwable -> {
                    dismissPauseDialog();
                    clickView.setEnabled(true);
                    throwable.printStackTrace();
                    // IllegalException and EmptyException carry user-facing text, including the
                    // row-numbered parse errors, so their message is shown as is. Other errors go
                    // through ToastUtils.showError.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                    }
                });
        addDisposable(importDisposable);
    }


    /**
     * A null list is ignored. needClear replaces the data and redraws; otherwise the items are
     * appended.
     */
    private void updateGoodsAdapter(List<MchKindItem> dataItems, boolean needClear) {
        if (dataItems != null) {
            if (needClear) {
                goodsAdapter.setData(dataItems);
                goodsAdapter.notifyDataSetChanged();
            } else {
                goodsAdapter.addAll(dataItems);
            }
        }
    }


    /**
     * Marks the tapped kind, or the first kind when no kind was tapped, as selected and clears the
     * mark on all others. Then it refreshes the kind bar and scrolls the goods list to the
     * selected kind's header.
     */
    private void selectKind(List<MchKindItem> kindItems, MchKindItem itemTap) {
        selectedKind = null;
        if (kindItems != null) {
            for (int i = 0; i < kindItems.size(); i++) {
                MchKindItem item = kindItems.get(i);
                if (item.mid != null) {
                    // Without a tap only index 0 can be chosen; if its mid is null no kind is
                    // selected at all.
                    if (itemTap == null && i == 0) {
                        selectedKind = item;
                        selectedKind.selected = true;
                    } else if (itemTap != null && itemTap.mid != null && itemTap.mid.equals(item.mid)) {
                        selectedKind = item;
                        selectedKind.selected = true;
                    } else {
                        item.selected = false;
                    }
                } else {
                    item.selected = false;
                }
            }
        }
        // The kind bar is always replaced whole, so its marks match kindItems.
        updateGoodsAdapter(kindItems, true);
        if (selectedKind != null) {
            // The kind object itself is a header item in the goods list, so its index is the
            // header position to scroll to.
            int index = kindAdapter.getItems().indexOf(selectedKind);
            if (index != -1) {
                goodsRecycler.scrollToPosition(index);
            }

        }
    }

    /**
     * 解析商品文档字段
     */
    private ImportCardGoods parseTitleRow(Map<Integer, Object> row) {
        // The instance from ImportCardGoods.getInstance carries the title patterns and receives
        // the column index of each matched title.
        ImportCardGoods goods = ImportCardGoods.getInstance();
        // Cells are read as Strings by index from 0 to row.size() - 1 and trimmed. Because of the
        // else-if chain, each cell fills at most one field, and for each field the first matching
        // cell wins.
        for (int index = 0; index < row.size(); ++index) {
            String value = (String) row.get(index);
            if (!TextUtils.isEmpty(value)) {
                value = value.trim();
                if (TextUtils.isEmpty(goods.pgidTitle) && value.matches(goods.pgidTitlePattern)) {
                    goods.pgidTitle = value;
                    goods.pgidIndex = index;
                } else if (TextUtils.isEmpty(goods.snTitle) && value.matches(goods.snTitlePattern)) {
                    goods.snTitle = value;
                    goods.snIndex = index;
                } else if (TextUtils.isEmpty(goods.nameTitle) && value.matches(goods.nameTitlePattern)) {
                    goods.nameTitle = value;
                    goods.nameIndex = index;
                } else if (TextUtils.isEmpty(goods.hsCodeTitle) && value.matches(goods.hsCodeTitlePattern)) {
                    goods.hsCodeTitle = value;
                    goods.hsCodeIndex = index;
                } else if (TextUtils.isEmpty(goods.specificationTitle) && value.matches(goods.specificationTitlePattern)) {
                    goods.specificationTitle = value;
                    goods.specificationIndex = index;
                } else if (TextUtils.isEmpty(goods.noteTitle) && value.matches(goods.noteTitlePattern)) {
                    goods.noteTitle = value;
                    goods.noteIndex = index;
                } else if (TextUtils.isEmpty(goods.unitTitle) && value.matches(goods.unitTitlePattern)) {
                    goods.unitTitle = value;
                    goods.unitIndex = index;
                } else if (TextUtils.isEmpty(goods.introduceTitle) && value.matches(goods.introduceTitlePattern)) {
                    goods.introduceTitle = value;
                    goods.introduceIndex = index;
                } else if (TextUtils.isEmpty(goods.upriceTitle) && value.matches(goods.upriceTitlePattern)) {
                    goods.upriceTitle = value;
                    goods.upriceIndex = index;
                } else if (TextUtils.isEmpty(goods.statusTitle) && value.matches(goods.statusTitlePattern)) {
                    goods.statusTitle = value;
                    goods.statusIndex = index;
                }
            }
        }
        // A null result tells parseImportRows to keep looking at later rows.
        if (goods.isTitleCompleted()) {
            Logger.log(tag, "importItem = " + goods);
            return goods;
        } else {
            return null;
        }
    }

    /**
     * Reads one data row into a copy of the header template, using the column indexes found by
     * parseTitleRow. Empty cells are skipped, and numbers that fail to parse leave their field
     * unchanged.
     */
    private ImportCardGoods parseDataRow(ImportCardGoods goods, Map<Integer, Object> row) throws IllegalException {
        // Each row gets its own copy, so rows never share fields with the template or each other.
        ImportCardGoods data = goods.clone();
        for (int index = 0; index < row.size(); ++index) {
            String value = (String) row.get(index);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            value = value.trim();
            if (data.pgidIndex != null && index == data.pgidIndex) {
                Integer pgid = null;
                try {
                    // pgid tries an integer first and then a double cut to int: "12" and "12.0"
                    // both give 12, "12.7" gives 12, "abc" leaves pgid null.
                    pgid = Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                }
                if (pgid == null) {
                    try {
                        pgid = Double.valueOf(Double.parseDouble(value)).intValue();
                    } catch (NumberFormatException ignored) {
                    }
                }
                data.pgid = pgid;
            } else if (data.snIndex != null && index == data.snIndex) {
                try {
                    // An unparseable number leaves sn as it was, so agentNo is then left untouched
                    // by the merge.
                    data.sn = Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                }
            } else if (data.nameIndex != null && index == data.nameIndex) {
                data.name = value;
            } else if (data.hsCodeIndex != null && index == data.hsCodeIndex) {
                data.hsCode = value;
            } else if (data.specificationIndex != null && index == data.specificationIndex) {
                data.specification = value;
            } else if (data.noteIndex != null && index == data.noteIndex) {
                data.note = value;
            } else if (data.unitIndex != null && index == data.unitIndex) {
                data.unit = value;
            } else if (data.introduceIndex != null && index == data.introduceIndex) {
                data.introduce = value;
            } else if (data.upriceIndex != null && index == data.upriceIndex) {
                try {
                    // An unparseable price leaves uprice as it was, so the stored price is left
                    // untouched by the merge.
                    data.uprice = Double.parseDouble(value);
                } catch (NumberFormatException ignored) {
                }
            } else if (data.statusIndex != null && index == data.statusIndex) {
                data.status = value;
            }
        }
        return data;
    }

    /**
     * Applies one imported row onto a copy of a stored card goods and marks it as an update.
     */
    private CardGoods mergeImportedGoods(CardGoods cardGoods, ImportCardGoods goods) {
        // A clone is changed so the list read from the database is left as it was.
        cardGoods = cardGoods.clone();
        cardGoods.op_type = BranchItem.OP_TYPE_UPDATE;
        if (goods.sn != null) {
            cardGoods.agentNo = String.valueOf(goods.sn);
        }
        // Text fields take whatever the row held, including null when parseDataRow left them
        // unset.
        cardGoods.name = goods.name;
        cardGoods.hsCode = goods.hsCode;
        cardGoods.specification = goods.specification;
        cardGoods.note = goods.note;
        cardGoods.unit = goods.unit;
        cardGoods.introduce = goods.introduce;
        if (goods.uprice != null) {
            // The 100.0 factor pairs with the 100.0 passed to MathUtils.divide2 in exportGoods. Change both
            // together, or an exported sheet will no longer re-import to the same stored price.
            cardGoods.uprice = MathUtils.roundHalfUp(MathUtils.multiply2(goods.uprice.doubleValue(), 100.0), 0);
        }
        // Only the exact text "是", which exportGoods writes for visible goods, gives VISIBLE; "否",
        // an empty cell or any other text gives INVISIBLE.
        cardGoods.status = ("是".equals(goods.status) ? GoodsItem.Visibility.VISIBLE : GoodsItem.Visibility.INVISIBLE)
                .getValue();
        return cardGoods;
    }

    /**
     * Builds an add entry for a row whose pgid exists among stored goods but has no card goods on
     * this detail.
     */
    private CardGoods toNewCardGoods(ImportCardGoods goods) {
        CardGoods cardGoods = new CardGoods();
        cardGoods.op_type = BranchItem.OP_TYPE_ADD;
        cardGoods.name = goods.name;
        cardGoods.pgid = goods.pgid;
        if (goods.sn != null) {
            cardGoods.agentNo = String.valueOf(goods.sn);
        }
        cardGoods.hsCode = goods.hsCode;
        cardGoods.specification = goods.specification;
        cardGoods.note = goods.note;
        cardGoods.unit = goods.unit;
        cardGoods.introduce = goods.introduce;
        if (goods.uprice != null) {
            // Same price scaling as mergeImportedGoods: multiply2 by 100.0, then roundHalfUp to
            // zero places.
            cardGoods.uprice = MathUtils.roundHalfUp(MathUtils.multiply2(goods.uprice.doubleValue(), 100.0), 0);
        }
        cardGoods.status = ("是".equals(goods.status) ? GoodsItem.Visibility.VISIBLE : GoodsItem.Visibility.INVISIBLE)
                .getValue();
        return cardGoods;
    }

    /**
     * Turns each imported row into entries to submit. A pgid with no stored goods throws with the
     * row number. A pgid with card goods yields one update per card goods; otherwise it yields one
     * add.
     */
    private List<CardGoods> matchCardGoods(List<ImportCardGoods> importedGoods, List<GoodsItem> allGoods,
                                           List<CardGoods> cardGoods) throws IllegalException {
        List<CardGoods> matchedGoods = new ArrayList<>();
        ArrayMap<Integer, GoodsItem> allGoodsMap = new ArrayMap<>();
        for (GoodsItem item : allGoods) {
            allGoodsMap.put(item.getMid(), item);
        }
        ArrayMap<Integer, List<CardGoods>> cardGoodsMap = new ArrayMap<>();
        // Card goods without a pgid cannot be matched and are left out.
        for (CardGoods goods : cardGoods) {
            if (goods.pgid != null) {
                List<CardGoods> sameIdGoods = cardGoodsMap.get(goods.pgid);
                if (sameIdGoods == null) {
                    sameIdGoods = new ArrayList<>();
                    cardGoodsMap.put(goods.pgid, sameIdGoods);
                }
                sameIdGoods.add(goods);
            }
        }
        for (ImportCardGoods importCardGoods : importedGoods) {
            GoodsItem item = allGoodsMap.get(importCardGoods.pgid);
            if (item == null) {
                // Locale.CHINA only sets how the row number is formatted in the message.
                throw new IllegalException(String.format(Locale.CHINA, "第%d行系统编码错误", importCardGoods.rowNumber));
            } else {
                List<CardGoods> sameIdGoods = cardGoodsMap.get(importCardGoods.pgid);
                if (sameIdGoods != null && sameIdGoods.size() > 0) {
                    // Example: pgid 12 held by two card goods gives two updates from one row; a
                    // row repeated twice in the sheet gives four.
                    for (CardGoods goods : sameIdGoods) {
                        matchedGoods.add(mergeImportedGoods(goods, importCardGoods));
                    }
                } else {
                    matchedGoods.add(toNewCardGoods(importCardGoods));
                }
            }
        }
        return matchedGoods;
    }

    /**
     * Loads the stored goods for the distinct imported pgids and the card goods of this detail,
     * merges them through matchCardGoods and splits the result into pages.
     */
    private List<CardUserParam> buildUserParams(List<ImportCardGoods> importedGoods, ConsumptionDetail consumptionDetail) throws IllegalException {
        List<Integer> importPgids = new ArrayList<>();
        for (ImportCardGoods goods : importedGoods) {
            if (!importPgids.contains(goods.pgid)) {
                importPgids.add(goods.pgid);
            }
        }
        List<GoodsItem> allGoods = DaoHelper.getInstance().getGoodsItemsByMid(importPgids);
        ArrayMap<Integer, GoodsItem> allGoodsMap = new ArrayMap<>();
        for (GoodsItem item : allGoods) {
            allGoodsMap.put(item.getMid(), item);
        }
        List<CardGoods> cardGoods = DaoHelper.getInstance().findCardGoods(consumptionDetail.getPrizeId());
        List<CardUserParam> userParams = new ArrayList<>();
        List<CardGoods> matchedGoods = matchCardGoods(importedGoods, allGoods, cardGoods);
        // Example: 450 merged goods give slices [0,200), [200,400) and [400,450), three params. An
        // empty list gives none.
        for (int cursor = 0; cursor < matchedGoods.size(); cursor += PAGE_SIZE) {
            List<CardGoods> goods = matchedGoods.subList(cursor, Math.min(cursor + PAGE_SIZE, matchedGoods.size()));
            CardUserParam userParam = new CardUserParam();
            userParam.goods = goods;
            userParams.add(userParam);
        }
        return userParams;
    }


    /**
     * Syncs, then writes the detail's card goods to an .xlsx file in path. The sheet has a marker
     * row, a header row and one row per card goods, the layout parseImportRows expects. clickView
     * stays disabled until the chain ends.
     */
    private void exportGoods(String path, ConsumptionDetail consumptionDetail, View clickView) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage(getString(R.string.hint_exporting_file));
        // 导出商品列表
        clickView.setEnabled(false);
        // A sync with flag 1 runs first so the export reflects current card goods.
        addDisposable(SyncHelper.syncByFlags(aid, mchId, 1, null)
                .map(synced -> DaoHelper.getInstance().findCardGoods(consumptionDetail.getPrizeId()))
                .map(cardGoods -> {
                    List<Map<Integer, Object>> rows = new ArrayList<>();
                    List<ExportCardGoods> goodsList = new ArrayList<>();
                    ExportCardGoods title = new ExportCardGoods();
                    // Columns 0 to 9 hold the same fields parseTitleRow looks for.
                    title.pgidIndex = 0;
                    title.pgidTitle = "系统编码";

                    title.snIndex = 1;
                    title.snTitle = "商品编号";

                    title.nameIndex = 2;
                    title.nameTitle = "商品名称";

                    title.hsCodeIndex = 3;
                    title.hsCodeTitle = "商品编码";

                    title.specificationIndex = 4;
                    title.specificationTitle = "商品规格";

                    title.noteIndex = 5;
                    title.noteTitle = "商品说明";

                    title.unitIndex = 6;
                    title.unitTitle = "商品单位";

                    title.introduceIndex = 7;
                    title.introduceTitle = "报价单位";

                    title.upriceIndex = 8;
                    title.upriceTitle = "单价";

                    title.statusIndex = 9;
                    title.statusTitle = "是否上架";
                    title.isTitle = true;
                    for (CardGoods goods : cardGoods) {
                        // Each data row clones the header template so it keeps the column indexes,
                        // then clears isTitle.
                        ExportCardGoods exportCardGoods = title.clone();
                        exportCardGoods.isTitle = false;
                        exportCardGoods.pgid = goods.pgid != null ? String.valueOf(goods.pgid) : null;
                        exportCardGoods.sn = goods.agentNo;
                        exportCardGoods.name = goods.name;
                        exportCardGoods.hsCode = goods.hsCode;
                        exportCardGoods.specification = goods.specification;
                        exportCardGoods.note = goods.note;
                        exportCardGoods.unit = goods.unit;
                        exportCardGoods.introduce = goods.introduce;
                        // divide2 by 100.0 reverses the import scaling; a stored 1235 is written
                        // as 12.35.
                        exportCardGoods.uprice = goods.uprice != null ? MathUtils.divide2(goods.getUprice().doubleValue(), 100.0) : null;
                        // Writes "是" only for VISIBLE, so a re-import restores the same
                        // visibility.
                        exportCardGoods.status = GoodsItem.Visibility.VISIBLE.getValue().equals(goods.status) ? "是" : "否";
                        goodsList.add(exportCardGoods);
                    }
                    // Header goes first in goodsList, and the marker row goes first in rows,
                    // giving the order marker, header, data.
                    goodsList.add(0, title);
                    rows.add(ExportCardGoods.getMapItem("客户商品列表", 10));
                    for (ExportCardGoods item : goodsList) {
                        rows.add(item.getMapItem());
                    }
                    return rows;
                })
                .flatMap(rows -> {
                    // File name is the detail's username, a fixed middle text and today's date as
                    // yyyyMMdd.
                    String exportPath = String.format("%s_下单商品列表_%s.xlsx",
                            consumptionDetail.getUsername(), DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()));
                    File file = new File(path, exportPath);
                    Uri fileUri = Uri.fromFile(new File(path, exportPath));
                    try {
                        // A failure while writing becomes an error event, so the error handler
                        // below still re-enables the view.
                        return Flowable.just(Boolean.valueOf(ExcelWriter.exportToFile(rows, file)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    dismissPauseDialog();
                    clickView.setEnabled(true);
                    ToastUtils.show(getString(R.string.hint_export_success));
                }, throwable -> {
                    dismissPauseDialog();
                    clickView.setEnabled(true);
                    // IllegalException and EmptyException messages are shown as they are; other
                    // errors go through ToastUtils.showError.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                }));
    }


}
