/*
 * Shows one inventory-count order record and its goods, filterable by kind and sub-kind. onCreate
 * reads a PageParam, builds the views and bus subscriptions, then calls reloadOrder. reloadOrder
 * loads the record, and bindOrderInfo fills the header and starts loadInventoryGoods. That builds
 * goods rows from the record's item notes, names them by kind, loads the kind bars through
 * loadKindsForGoods, and ends in refreshGoodsFilter. The shared fields orderRecord,
 * currencySymbol, goodsItems, selectedKind and selectedSubKind carry state between these async
 * steps. Menu actions share the goods as an image, export them to Excel, or mark the order
 * invalid; bus events resync and reload.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.poultry.R;

import recycler.adapter.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import app.util.ExcelWriter;
import com.evvilio.zennedor.common.helper.ShareImageManager;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.activity.MainActivity;
import com.evvilio.zennedor.ui.activity.OrderOperationRecordActivity;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.util.DateUtils;
import com.evvilio.common.order.PageParam;
import com.evvilio.poultry.model.InventoryCountGidItem;

import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.export.report.InventoryCountRows;
import app.export.report.ExportDataBuilder;
import app.util.DensityUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;
import app.order.print.PermissionHelper;
import app.order.print.SortOrderUtil;
import app.common.listener.InventoryCountAdapter;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Every Rx chain started here is handed to addDisposable, and results are applied to the shared
 * fields below from subscriber callbacks.
 */
public class InventoryCountDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * contentView and retryView are shown alternately: content after a successful reload, the
     * retry text after a failed one.
     */
    private View contentView;
    private TextView retryView;
    private TextView orderNoText;
    private TextView finishTimeText;
    private TextView recordNameText;
    private TextView hintText;
    private TextView amountText;
    private TextView statusText;
    /**
     * Holds the inflated action view whose id is text_and_id_04fc, which onClick routes to the
     * Excel export; it is enabled only while goodsItems is non-empty.
     */
    private TextView shareButton;
    /**
     * Holds the action view with id text_and_id_0523, which opens the confirm-and-invalidate flow;
     * it is enabled only while orderRecord is non-null.
     */
    private TextView invalidButton;
    /**
     * Container for the three inflated action views; onClick toggles it whenever it currently has
     * a height, so any click collapses an open menu.
     */
    private LinearLayout labelContainer;
    private ImageView expandIcon;
    private RecyclerView labelRecycler;
    private MultiTypeAdapter labelAdapter;
    private MultiTypeAdapter kindAdapter;
    private MultiTypeAdapter subKindAdapter;
    private MultiTypeAdapter goodsAdapter;
    private InventoryCountAdapter goodsBinder;
    /**
     * Read from the launching intent in onCreate; its orderRecord, code and name decide how
     * loadOrderRecord finds the record and how navigateBack leaves the page.
     */
    private PageParam pageParam;
    /**
     * Starts as pageParam.orderRecord and is replaced by each successfully reloaded record; a
     * failed reload keeps the old value.
     */
    private OrderRecord orderRecord;
    /**
     * Brief unit string from UnitUtils.getBriefUnit, set in reloadOrder; it becomes the unit of
     * number-unit goods rows and is appended to the header total.
     */
    private String currencySymbol;
    /**
     * Full, unfiltered goods rows; goodsAdapter only ever shows the subset that passes
     * matchesFilter.
     */
    private List<InventoryCountGidItem> goodsItems;
    /**
     * Current filter selection; a null value or an "all" item matches every goods row.
     */
    private MchKindItem selectedKind;
    private MchKindItem.MchSubKindItem selectedSubKind;
    /**
     * memberCard and subShopInfo come from PlatformPreference in onCreate and supply the aid and
     * mch_id for every database lookup and sync.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * A page opened without a code or name only finishes; one opened by code or name restarts the
     * main task through MainActivity.restartTask instead.
     */
    private void navigateBack() {
        PageParam pageParam = this.pageParam;
        if (pageParam.code == null && pageParam.name == null) {
            this.finish();
        } else {
            MainActivity.restartTask(this);
        }
    }
    // Fills in the kind and sub-kind names of each goods item, then sorts the items.
    static List fillGoodsNames(List goods, List kinds, List sorts) throws Exception {
        // Builds mid-to-name lookups for kinds and sub-kinds; when two entries share a mid, the
        // later one overwrites the earlier.
        ArrayMap kindNames = new ArrayMap();
        ArrayMap subKindNames = new ArrayMap();
        Iterator iterator = kinds.iterator();
        while(iterator.hasNext()) {
            MchKindItem kind = (MchKindItem)iterator.next();
            kindNames.put(kind.mid, kind.getName());
            List subKinds = kind.sub_kind;
            if (subKinds != null && !subKinds.isEmpty()) {
                Iterator subIterator = kind.sub_kind.iterator();
                while(subIterator.hasNext()) {
                    MchKindItem.MchSubKindItem subKind = (MchKindItem.MchSubKindItem)subIterator.next();
                    subKindNames.put(subKind.mid, subKind.getName());
                }
            }
        }
        // Rows whose goods is null (no local goods record) keep their kind names unset and are
        // left to the comparator as they are.
        iterator = goods.iterator();
        while(iterator.hasNext()) {
            InventoryCountGidItem item = (InventoryCountGidItem)iterator.next();
            GoodsItem goodsItem = item.goods;
            if (goodsItem != null) {
                // A mid missing from the maps yields an empty name rather than null, e.g. goods
                // whose main kind mid is not in kinds gets mainKindName "".
                String subKindName = "";
                String kindName;
                if (kindNames.get(goodsItem.getMainKindMid()) != null) {
                    kindName = (String)kindNames.get(goodsItem.getMainKindMid());
                } else {
                    kindName = "";
                }

                if (subKindNames.get(goodsItem.getSubKindMid()) != null) {
                    subKindName = (String)subKindNames.get(goodsItem.getSubKindMid());
                }

                item.mainKindName = kindName;
                item.subKindName = subKindName;
            }
        }

        // Sorts the same list in place with GoodsComparator built from the kinds and the goods
        // loaded by id, and returns that same list.
        goods.sort(new InventoryCountGidItem.GoodsComparator(kinds, sorts));
        return goods;
    }
    /**
     * Runs in three stages: build rows from the item notes, then in parallel load the merchant's
     * kinds and the goods by id to name and sort the rows, then load the kind bars and apply the
     * filter on the result.
     */
    private void loadInventoryGoods() {
        this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;
        // Reflects the rows held from any earlier load until the new list arrives at the success
        // callback.
        this.shareButton.setEnabled(this.goodsItems != null && !this.goodsItems.isEmpty());
        this.showLoadingDialog();
        this.addDisposable(ApiCompose.create(() -> {
            ArrayList items = new ArrayList();
            List notes = this.orderRecord.getItemNote();
            if (notes != null) {
                // Goods are fetched once for all note gids and indexed by mid, so each note below
                // is matched without another database call.
                List gids = SortOrderUtil.collectNoteGids(notes);
                List goodsList = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                ArrayMap goodsMap = new ArrayMap();
                Iterator iterator = goodsList.iterator();

                while(iterator.hasNext()) {
                    GoodsItem goods = (GoodsItem)iterator.next();
                    goodsMap.put(goods.mid, goods);
                }

                iterator = notes.iterator();

                // One row per item note, in note order; goods stays null when no local goods
                // record has the note's gid.
                while(iterator.hasNext()) {
                    ItemNote note = (ItemNote)iterator.next();
                    GoodsItem goods = (GoodsItem)goodsMap.get(note.gid);
                    InventoryCountGidItem item = new InventoryCountGidItem();
                    item.goods = goods;
                    item.gid = note.getGid();
                    // Number-unit notes take the brief unit in currencySymbol; other notes keep
                    // their own unit text.
                    item.unit = GoodsItem.NumberUnit.isNumberUnit(note.getUnit()) ? this.currencySymbol : note.getUnit();
                    item.name = note.getName();
                    item.specification = note.getSpecification();
                    item.hsCode = note.getHs_code();
                    item.itemNote = note;
                    item.netX = note.getNetX();
                    item.zhiNumber = note.getZhiNumber();
                    item.boxNumber = note.getBoxNumber();
                    items.add(item);
                }
            }

            return items;
        }).flatMap((items) -> {
            ArrayList gids = new ArrayList();
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                InventoryCountGidItem item = (InventoryCountGidItem)iterator.next();
                if (!gids.contains(item.gid)) {
                    gids.add(item.gid);
                }
            }

            // zip waits until both the kinds and the goods-by-id lists have emitted, then passes
            // them to fillGoodsNames as the kinds and sort source.
            return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId), DaoHelper.getInstance().loadGoodsItemsByIds(gids), (kinds, sorts) -> fillGoodsNames((List) items, (List) kinds, (List) sorts));
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<List>) (items) -> {
            // The loading dialog shown by reloadOrder is also dismissed here or in the error
            // branch, so these two callbacks end that dialog.
            this.dismissLoadingDialog();
            this.goodsItems = items;
            this.shareButton.setEnabled(this.goodsItems != null && !this.goodsItems.isEmpty());
            // After the kind bar is set, each kind flagged selected (markAllSelected flags only
            // the first "all" kind) becomes selectedKind, its first selected sub-kind becomes
            // selectedSubKind, and its sub-kinds fill the sub-kind bar; when the iterator runs
            // out, the filter is applied.
            this.loadKindsForGoods(this.goodsItems, (kinds) -> {
                this.kindAdapter.setItems(kinds);
                Iterator iterator = kinds.iterator();

                while(true) {
                    MchKindItem kind;
                    do {
                        if (!iterator.hasNext()) {
                            this.refreshGoodsFilter();
                            return;
                        }

                        kind = (MchKindItem)iterator.next();
                    } while(!kind.isSelected());

                    this.selectedKind = kind;
                    List subKinds = kind.sub_kind;
                    if (subKinds != null) {
                        Iterator subIterator = subKinds.iterator();

                        while(subIterator.hasNext()) {
                            MchKindItem.MchSubKindItem subKind = (MchKindItem.MchSubKindItem)subIterator.next();
                            if (subKind.isSelected()) {
                                this.selectedSubKind = subKind;
                                break;
                            }
                        }
                    }

                    this.subKindAdapter.setItems(kind.sub_kind);
                }
            });
        }, (Consumer<Throwable>) (error) -> {
            this.dismissLoadingDialog();
            ToastUtils.show(error.getMessage());
        }));
    }
    private Flowable<OrderRecord> loadOrderRecord() {
        // Lookup order: an existing record is re-read by its order id; otherwise code wins
        // over name. Each key path syncs stock first so a record created elsewhere is found
        // locally.
        String aid = this.memberCard.getAid();
        Long mchId = this.subShopInfo.mch_id;
        // An already known record is re-read by its order id without any sync.
        if (this.orderRecord != null) {
            return DaoHelper.getInstance().fetchOrderRecord(this.orderRecord.getOrderId());
        } else {
            PageParam pageParam = this.pageParam;
            if (pageParam.code != null) {
                return SyncHelper.syncByFlags(aid, mchId, 24, null).map((synced) -> {
                    // When several records share the code, the first returned is used; none at all
                    // becomes an EmptyException, which reloadOrder shows as a toast with the retry
                    // view.
                    List records = DaoHelper.getInstance().findOrderRecordsByOrderNo(aid, mchId, this.pageParam.code);
                    if (records.isEmpty()) {
                        throw new EmptyException(this.getString(R.string.empty_exception_0b3c));
                    } else {
                        return (OrderRecord)records.get(0);
                    }
                });
            } else if (pageParam.name != null) {
                return SyncHelper.syncByFlags(aid, mchId, 24, null).map((synced) -> {
                    OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(this.pageParam.name);
                    if (record == null) {
                        throw new EmptyException(this.getString(R.string.empty_exception_0b3c));
                    } else {
                        return record;
                    }
                });
            } else {
                // With no record, code or name there is nothing to look up, so the Flowable fails
                // at once.
                return Flowable.error(new EmptyException(this.getString(R.string.empty_exception_0b3c)));
            }
        }
    }
    /**
     * Binds the header views; the record entry's clicks go to onClick, and the status labels are
     * shown in a horizontal list through IconTextLabelAdapter.
     */
    private void bindOrderViews() {
        this.orderNoText = (TextView)this.findViewById(R.id.order_no_view_07c2);
        this.finishTimeText = (TextView)this.findViewById(R.id.finish_time_view_07e7);
        this.recordNameText = (TextView)this.findViewById(R.id.tv_title_06fe);
        View recordEntry = this.findViewById(R.id.get_instance_0705);
        this.hintText = (TextView)this.findViewById(R.id.get_value_02da);
        this.amountText = (TextView)this.findViewById(R.id.amount_text_0b0b);
        recordEntry.setOnClickListener(this::onClick);
        this.statusText = (TextView)this.findViewById(R.id.title_label_093f);
        this.labelRecycler = (RecyclerView)this.findViewById(R.id.label_list_0627);
        this.labelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.labelAdapter = new MultiTypeAdapter();
        this.labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        this.labelRecycler.setAdapter(this.labelAdapter);
    }
    /**
     * Builds the horizontal kind bar with 10dp item spacing from SpaceItemDecoration.
     */
    private void initKindRecycler() {
        RecyclerView kindRecycler = (RecyclerView)this.findViewById(R.id.kind_recycler_067d);
        kindRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        kindRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 10.0F), 0, 0, 0));
        this.kindAdapter = new ListDataAdapter();
        // The checked view's tag is the kind it shows; selectKind returns false for a kind that is
        // already selected, so re-checking it does not refilter the goods.
        this.kindAdapter.register(MchKindItem.class, new MchKindDelegate(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                MchKindItem kind = (MchKindItem)v.getTag();
                if (InventoryCountDetailActivity.this.selectKind(kind)) {
                    InventoryCountDetailActivity.this.refreshGoodsFilter();
                }

            }
        }));
        kindRecycler.setAdapter(this.kindAdapter);
    }
    /**
     * The row binder receives this activity's onClick, so clicks inside goods rows arrive in the
     * same switch as the menu actions.
     */
    private void initGoodsRecycler() {
        RecyclerView goodsRecycler = (RecyclerView)this.findViewById(R.id.recycler_view_093d);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.goodsAdapter = new ListDataAdapter();
        this.goodsBinder = new InventoryCountAdapter<>(this::onClick);
        this.goodsAdapter.register(InventoryCountGidItem.class, this.goodsBinder);
        goodsRecycler.setAdapter(this.goodsAdapter);
    }
    private void initSubKindRecycler() {
        RecyclerView subKindRecycler = (RecyclerView)this.findViewById(R.id.recycler_view_0b2c);
        subKindRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        subKindRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 10.0F), 0, 0, 0));
        this.subKindAdapter = new ListDataAdapter();
        // The clicked view's tag is its sub-kind; the selection is made inside the current
        // selectedKind, and the goods are refiltered only when it changed.
        this.subKindAdapter.register(MchKindItem.MchSubKindItem.class, new MchSubKindDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MchKindItem.MchSubKindItem subKind = (MchKindItem.MchSubKindItem)v.getTag();
                if (InventoryCountDetailActivity.this.selectSubKind(subKind)) {
                    InventoryCountDetailActivity.this.refreshGoodsFilter();
                }

            }
        }));
        subKindRecycler.setAdapter(this.subKindAdapter);
    }
    /**
     * Inflates one menu view per TextAndId entry into labelContainer, giving each the entry's id
     * so onClick can switch on it, and keeps references to the export and invalidate views.
     */
    private void initViews() {
        this.contentView = this.findViewById(R.id.content_view_022c);
        this.retryView = (TextView)this.findViewById(R.id.title_view_0941);
        this.expandIcon = (ImageView)this.findViewById(R.id.toggle_view_visibility_06d4);
        this.labelContainer = (LinearLayout)this.findViewById(R.id.label_container_06d5);
        ArrayList actions = new ArrayList();
        actions.add(new TextAndId(R.string.text_and_id_0707, R.id.share_button));
        actions.add(new TextAndId(R.string.text_and_id_0718, R.id.text_and_id_04fc));
        actions.add(new TextAndId(R.string.text_and_id_0890, R.id.text_and_id_0523));
        Iterator iterator = actions.iterator();

        while(iterator.hasNext()) {
            TextAndId action = (TextAndId)iterator.next();
            TextView actionView = (TextView)LayoutInflater.from(this).inflate(R.layout.menu_item_0390, this.labelContainer, false);
            actionView.setText(action.text);
            actionView.setId(action.id);
            this.labelContainer.addView(actionView);
            int actionId = action.id;
            if (R.id.text_and_id_0523 == actionId) {
                this.invalidButton = actionView;
            } else if (R.id.text_and_id_04fc == actionId) {
                this.shareButton = actionView;
            }
        }

        // These bindings must exist before reloadOrder runs, because its callbacks write into the
        // header views and the three adapters.
        this.bindOrderViews();
        this.initGoodsRecycler();
        this.initKindRecycler();
        this.initSubKindRecycler();
    }
    /**
     * Picks the first kind flagged isAll from the kind adapter and selects it; nothing happens
     * when the list is null or has no such kind, and the goods are not refiltered here.
     */
    private void selectAllKind() {
        List items = this.kindAdapter.getItems();
        MchKindItem allKind = null;
        if (items != null) {
            for(Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                MchKindItem kind = (MchKindItem)iterator.next();
                if (kind.isAll()) {
                    allKind = kind;
                    break;
                }
            }
        }

        if (allKind != null) {
            this.selectKind(allKind);
        }

    }
    /**
     * Filters goodsItems on the computation scheduler with the current kind and sub-kind; a null
     * goodsItems gives an empty list, and the result replaces the goods adapter's items.
     */
    private void refreshGoodsFilter() {
        this.addDisposable(ApiCompose.create(() -> {
            ArrayList filtered = new ArrayList();
            List items = this.goodsItems;
            if (items != null) {
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    InventoryCountGidItem item = (InventoryCountGidItem)iterator.next();
                    if (this.matchesFilter(item)) {
                        filtered.add(item);
                    }
                }
            }

            return filtered;
        }).compose(ApiCompose.rxComputationScheduleHelper()).subscribe((Consumer<List>) (filtered) -> {
            this.goodsAdapter.setItems(filtered);
        }, (Consumer<Throwable>) (error) -> {
            ToastUtils.showError(this.self(), error);
        }));
    }
    private void reloadOrder() {
        // Disabled for the whole load when no record is known yet, and set again from the result
        // in the success callback.
        this.invalidButton.setEnabled(this.orderRecord != null);
        this.showLoadingDialog();
        // Pairs the brief unit with the loaded record so both reach the callback together; the
        // pair is built on the IO scheduler.
        this.addDisposable(this.loadOrderRecord().map((record) -> {
            String unit = UnitUtils.getBriefUnit(this.memberCard);
            return new LocalPair(unit, record);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<LocalPair>) (pair) -> {
            this.currencySymbol = (String)pair.first;
            Object second = pair.second;
            // A null record in the pair keeps the previous orderRecord rather than clearing it.
            if (second != null) {
                this.orderRecord = (OrderRecord)second;
            }

            this.contentView.setVisibility(View.VISIBLE);
            this.retryView.setVisibility(View.GONE);
            // bindOrderInfo continues into loadInventoryGoods, whose callbacks dismiss the loading
            // dialog on this path.
            if (this.orderRecord != null) {
                this.bindOrderInfo();
            }

            this.invalidButton.setEnabled(this.orderRecord != null);
        }, (Consumer<Throwable>) (error) -> {
            this.dismissLoadingDialog();
            if (!(error instanceof IllegalException) && !(error instanceof EmptyException)) {
                ToastUtils.showError(this.self(), error);
            } else {
                ToastUtils.show(error.getMessage());
            }

            this.contentView.setVisibility(View.GONE);
            this.retryView.setVisibility(View.VISIBLE);
        }));
    }
    /**
     * The PageParam travels as a local extra under "key_page_param", the same key onCreate reads
     * back.
     */
    public static void start(Context context, PageParam param) {
        LocalIntent intent = new LocalIntent(context, InventoryCountDetailActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }
    /**
     * All four subscriptions end at ActivityEvent.DESTROY. Order edits resync unconditionally,
     * invalid and recover events resync only when the payload is Boolean true, and item note edits
     * reload without a sync.
     */
    private void registerBusEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS).setOnNext((message) -> {
            this.refreshAfterChange();
        }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS).setOnNext((message) -> {
            Object payload = message.getPayload();
            if (payload instanceof Boolean && (Boolean)payload) {
                this.refreshAfterChange();
            }

        }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECOVER_ORDER_SUCCESS).setOnNext((message) -> {
            Object payload = message.getPayload();
            if (payload instanceof Boolean && (Boolean)payload) {
                this.refreshAfterChange();
            }

        }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS).setOnNext((message) -> {
            this.reloadOrder();
        }).build();
    }
    /**
     * Runs a sync with flags 25 and shows its progress on the main thread through runOnUiThread; a
     * success of exactly true reloads the order, while null or false shows the tagged error.
     */
    private void refreshAfterChange() {
        SyncHelper.runSyncFlagsWithCallback(this, this.memberCard.getAid(), this.subShopInfo.mch_id, 25, (progress) -> {
            this.runOnUiThread(() -> {
                this.showProgressDialog(progress);
            });
        }, (success, error) -> {
            if (success != null && success) {
                this.reloadOrder();
            } else {
                ToastUtils.showErrorWithTag(this, this.getString(R.string.show_error_with_tag_1122), error);
            }

        });
    }
    /**
     * Sets the page title, the status label and the header texts, then loads the goods rows, which
     * need orderRecord's item notes and currencySymbol already in place.
     */
    private void bindOrderInfo() {
        ((TextView)this.findViewById(org.angmarch.views.R.id.title)).setText(R.string.string_08a1);
        this.statusText.setText(R.string.status_text_text_1068);
        ArrayList labels = new ArrayList();
        // Unchecked and Checked orders get the first label and Invalid orders the second; any
        // other status shows no label.
        if (this.orderRecord.orderStatus == CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue() || this.orderRecord.orderStatus == CreateOrderMinusMchParam.CheckOrderStatus.Checked.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0192, this.getString(R.string.icon_and_text_label_00e4)));
        } else if (this.orderRecord.orderStatus == CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()) {
            labels.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0171, this.getString(R.string.icon_and_text_label_00d8)));
        }

        List<ItemNote> itemNotes = this.orderRecord.getItemNote();
        List<ItemNote> numberNotes = null;
        if (itemNotes != null) {
            // Only number-unit notes count toward the total, and their netX values are summed as
            // ints, e.g. number-unit notes with netX 3 and 5 plus a note in another unit with netX
            // 10 give 8.
            numberNotes = (List)itemNotes.stream().filter((note) -> {
                return GoodsItem.NumberUnit.isNumberUnit(note.getUnit());
            }).collect(Collectors.toList());
        }

        int total = 0;
        if (numberNotes != null) {
            total = numberNotes.stream().mapToInt(ItemNote::getNetX).sum();
        }

        String unit = this.currencySymbol;
        String amount = OrderDisplayHelper.formatAmount(unit, (long)total);
        // The unit is appended after formatAmount's result, whatever that result already holds.
        amount = amount + unit;
        // Shows the customer's gzh_appid when the customer info has a non-empty one, otherwise the
        // order number.
        String orderNo = this.orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(this.orderRecord.getCustomerInfoX().gzh_appid) ? this.orderRecord.getCustomerInfoX().gzh_appid : this.orderRecord.getOrderNo();
        this.orderNoText.setText(orderNo);
        String finishTime = DateUtils.format("yyyy-MM-dd HH:mm", this.orderRecord.getFinishTime());
        this.finishTimeText.setText(this.getString(R.string.string_069c, new Object[]{finishTime}));
        this.labelAdapter.setItems(labels);
        this.recordNameText.setText(this.orderRecord.name);
        // The amount text is colored inside the full label string through setColoredText.
        OrderDisplayHelper.setColoredText(this.amountText, this.getString(R.string.set_colored_text_069e, new Object[]{amount}), amount, true, R.color.set_colored_text_0051);
        this.loadInventoryGoods();
    }
    // Selects the first "all" kind and its first "all" sub-kind.
    static List markAllSelected(List kinds) throws Exception {
        Iterator iterator = kinds.iterator();

        // Skips kinds until the first isAll one, flags it and its first isAll sub-kind, then
        // stops, so later "all" entries are never touched. Kinds with no "all" entry come back
        // unchanged.
        while(true) {
            MchKindItem kind;
            do {
                if (!iterator.hasNext()) {
                    return kinds;
                }

                kind = (MchKindItem)iterator.next();
            } while(!kind.isAll());

            // Only sets flags to true; selected flags already on other kinds are left as they
            // were.
            kind.selected = true;
            List subKinds = kind.sub_kind;
            if (subKinds != null) {
                Iterator subIterator = subKinds.iterator();

                while(subIterator.hasNext()) {
                    MchKindItem.MchSubKindItem subKind = (MchKindItem.MchSubKindItem)subIterator.next();
                    if (subKind.isAll()) {
                        subKind.selected = true;
                        break;
                    }
                }
            }
            break;
        }

        return kinds;
    }
    /**
     * Back uses the same exit rule as the finish button.
     */
    @Override
    public void onBackPressed() {
        this.navigateBack();
    }
    @Override
    public void onClick(View view) {
        // Any click first collapses the action menu when it is open, before the action itself
        // runs.
        if (this.labelContainer.getHeight() > 0) {
            this.toggleViewVisibility(this.labelContainer);
        }

        switch(view.getId()) {
            case R.id.finish_010c:
                this.navigateBack();
                break;
            case R.id.get_tag_033d:
                view.getTag();
                break;
            // After storage permission is granted, the image share runs only once goodsItems has
            // loaded.
            case R.id.share_button:
                PermissionHelper.requestStoragePermission(this.self(), () -> {
                    if (this.goodsItems != null) {
                        shareInventoryImage(this, this.orderRecord, this.goodsItems, this.currencySymbol, view);
                    }

                });
                break;
            // Ensures the app root directory exists, then exports the loaded rows there as an
            // Excel file.
            case R.id.text_and_id_04fc:
                PermissionHelper.requestStoragePermission(this.self(), () -> {
                    String dir = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(dir);
                    if (this.goodsItems != null) {
                        exportInventoryExcel(this, this.orderRecord, this.goodsItems, this.currencySymbol, dir, view);
                    }

                });
                break;
            // Captures the record at click time and invalidates it only after the confirm dialog
            // reports true; with no record loaded, the click does nothing.
            case R.id.text_and_id_0523:
                OrderRecord record = this.orderRecord;
                if (record != null) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance(this.getString(R.string.dialog_12ab));
                    dialog.setResultCallback((ConfirmDialog.ConfirmCallback) (confirmed) -> {
                        if (confirmed) {
                            this.invalidateOrder(record, view);
                        }

                    });
                    dialog.showInActivity(this);
                }
                break;
            case R.id.get_tag_05fc:
                Object tag = view.getTag();
                if (tag instanceof InventoryCountGidItem) {
                    InventoryCountGidItem item = (InventoryCountGidItem)tag;
                }
                break;
            case R.id.toggle_view_visibility_06d4:
                this.toggleViewVisibility(this.labelContainer);
                break;
            // Opens the operation record list for all of the order's record data except the
            // CompareAddItem and CompareSubItem entries; this case reads orderRecord directly, so
            // it needs a loaded record.
            case R.id.get_record_data_0798:
                List recordData = this.orderRecord.getRecordData();
                ArrayList records = new ArrayList();
                if (recordData != null) {
                    Iterator iterator = recordData.iterator();

                    while(iterator.hasNext()) {
                        OrderRecordData data = (OrderRecordData)iterator.next();
                        if (data.type.intValue() != OrderModifyMchParam.RecordModifyType.CompareAddItem.getValue() && data.type.intValue() != OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) {
                            records.add(data);
                        }
                    }
                }

                OrderOperationRecordActivity.start(this, records);
                break;
            // The retry view reruns the whole load from the record lookup.
            case R.id.title_view_0941:
                this.reloadOrder();
                break;
            default:
                break;
        }

    }
    /**
     * Without a PageParam only the null-param error is shown and no views, bus events or loads are
     * set up. Otherwise the preferences and record are read before initViews, and
     * registerBusEvents runs before the first reloadOrder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageParam = (PageParam)(new LocalIntent(this.getIntent())).getLocal("key_page_param");
        if (this.pageParam == null) {
            this.showNullParamError();
        } else {
            this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
            this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            this.orderRecord = this.pageParam.orderRecord;
            this.setContentView(R.layout.inventory_count_detail_activity_0131);
            this.initViews();
            this.registerBusEvents();
            this.reloadOrder();
        }
    }
    /**
     * With SINGLE_TOP and CLEAR_TOP, activities above an existing instance of this page in the
     * task are cleared instead of a second instance being stacked.
     */
    public static void startClearTop(Context context, PageParam param) {
        LocalIntent intent = new LocalIntent(context, InventoryCountDetailActivity.class);
        intent.putLocal("key_page_param", param);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * True when no sub-kind is selected or the selected one is "all"; otherwise the row's goods
     * must exist and its subKindMid equal the selected mid, e.g. selected mid 9 keeps only goods
     * with subKindMid 9.
     */
    private boolean matchesSubKind(InventoryCountGidItem item) {
        return this.selectedSubKind != null && !this.selectedSubKind.isAll() ? this.selectedSubKind != null && this.selectedSubKind != null && item.goods != null && this.selectedSubKind.mid.equals(item.goods.subKindMid) : true;
    }
    // Keeps only the sub-kinds that have goods and puts the "all" sub-kind first.
    static List filterKindsByGoods(List goods, List kinds) throws Exception {
        // Groups the goods of each row by a LocalPair of main and sub kind mid; the removeIf below
        // looks groups up with a pair built the same way from kind.mid and subKind.mid.
        ArrayMap goodsByKind = new ArrayMap();
        Iterator iterator = goods.iterator();

        while(iterator.hasNext()) {
            InventoryCountGidItem item = (InventoryCountGidItem)iterator.next();
            GoodsItem goodsItem = item.goods;
            if (goodsItem != null) {
                ((List)goodsByKind.computeIfAbsent(new LocalPair(goodsItem.mainKindMid, goodsItem.subKindMid), (key) -> {
                    return new ArrayList();
                })).add(item.goods);
            }
        }

        iterator = kinds.iterator();

        while(iterator.hasNext()) {
            MchKindItem kind = (MchKindItem)iterator.next();
            ArrayList subKinds = new ArrayList();
            // Every kind gets a fresh list that begins with the entire item, so even a kind
            // without sub-kinds shows an "all" entry.
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List oldSubKinds = kind.sub_kind;
            if (oldSubKinds != null && oldSubKinds.size() > 0) {
                // removeIf and sort change the kind's existing sub_kind list in place before it is
                // copied behind the entire item. Example: kind K with sub-kinds A and B and goods
                // only under (K, A) ends as [entire, A].
                kind.sub_kind.removeIf((subKind) -> {
                    LocalPair key = new LocalPair(kind.mid, subKind.mid);
                    List kindGoods = (List)goodsByKind.get(key);
                    return kindGoods == null || kindGoods.isEmpty();
                });
                kind.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(kind.sub_kind);
            }

            kind.sub_kind = subKinds;
        }

        return kinds;
    }
    /**
     * Disables the pressed view to block repeat taps, builds a signed modify param on the IO
     * scheduler, sends it, stores the returned state locally, then rebinds, posts
     * MSG_ID_INVALID_ORDER_SUCCESS with true and finishes. A failure only re-enables the view and
     * shows the tagged error.
     */
    private void invalidateOrder(OrderRecord record, View view) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        view.setEnabled(false);
        this.showBlankDialog();
        this.addDisposable(ApiCompose.create(() -> {
            EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
            param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue();
            param.uid = record.uid;
            param.aid = record.aid;
            param.order_id = record.orderId;
            // The time and signature are calculated before cid, which is then derived from the
            // current user id.
            param.calcTimeAndSign(this);
            param.cid = param.calCid(userId);
            return param;
        }).flatMap((param) -> {
            // handlePlatformCodeIgnoreData checks the response code before updateLocalOrder writes
            // the new status into the local record.
            return IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), record.orderId, param).compose(ApiCompose.handlePlatformCodeIgnoreData()).map((response) -> updateLocalOrder(record, param, response));
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<BasePlatformResponse>) (response) -> {
            view.setEnabled(true);
            this.dismissPauseDialog();
            this.bindOrderInfo();
            ToastUtils.showResource(R.string.show_resource_0b5b);
            RxBus.getInstance().post(EventId.MSG_ID_INVALID_ORDER_SUCCESS, true);
            this.finish();
        }, (Consumer<Throwable>) (error) -> {
            view.setEnabled(true);
            this.dismissPauseDialog();
            ToastUtils.showErrorWithTag(this, this.getString(R.string.show_error_with_tag_0b5a), error);
        }));
    }
    // Applies the new status and signature to the local copy of the order.
    static BasePlatformResponse updateLocalOrder(OrderRecord record, EOrderModifyMchMixParam param, BasePlatformResponse response) throws Exception {
        record.orderStatus = param.orderStatus;
        record.t = param.t;
        record.auth = param.auth;
        // Saved before the response moves on, so the success callback and any bus subscriber
        // reading the database see the new status; an exception from the save goes to the error
        // callback.
        DaoHelper.getInstance().saveOrderRecord(record);
        return response;
    }
    /**
     * True when no kind is selected or the selected one is "all"; otherwise the row's goods must
     * exist and its mainKindMid equal the selected kind's mid.
     */
    private boolean matchesKind(InventoryCountGidItem item) {
        return this.selectedKind != null && !this.selectedKind.isAll() ? this.selectedKind != null && this.selectedKind != null && item.goods != null && this.selectedKind.mid.equals(item.goods.mainKindMid) : true;
    }
    /**
     * Builds one sheet of the rows on the IO scheduler, renders it to an image file in the image
     * directory and passes the file to WeChatShare.shareImage; the pressed view stays disabled
     * until either callback runs.
     */
    private void shareInventoryImage(Context context, OrderRecord record, List<InventoryCountGidItem> items, String unit, View view) {
        Long mchId = this.subShopInfo.mch_id;
        String dir = AppConstants.getImageDir();
        FileUtils.ensureDirectory(dir);
        this.showEmptyMessage((CharSequence)this.getString(R.string.show_empty_message_071c));
        view.setEnabled(false);
        this.addDisposable(ApiCompose.create(() -> {
            List<ExportDataBuilder<InventoryCountGidItem>> sheets = new ArrayList<>();
            ExportDataBuilder<InventoryCountGidItem> sheet = new InventoryCountRows(context, "Sheet1", "\u5e93\u5b58\u6e05\u70b9\u8868", false, this.memberCard, mchId, record, unit);
            // The footer, record rows, extra rows and subtotal are applied in this order on the
            // same sheet before it is rendered.
            sheet.appendFooter();
            sheet.addRecords(items);
            sheet.addExtraRows();
            sheet.recalcSubtotal();
            sheets.add(sheet);
            return sheets;
        }).map((sheets) -> {
            // An empty sheet list becomes an IllegalException, whose message the error callback
            // shows as a plain toast.
            if (sheets.isEmpty()) {
                throw new IllegalException("\u65e0\u6570\u636e\u53ef\u5206\u4eab");
            }
            return sheets.get(0);
        }).map((sheet) -> {
            return ShareImageManager.getInstance().exportImage(this, dir, sheet);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<File>) (file) -> {
            this.dismissPauseDialog();
            view.setEnabled(true);
            WeChatShare.shareImage(context, file, "\u8ba2\u5355\u56fe\u7247\u5206\u4eab");
        }, (Consumer<Throwable>) (error) -> {
            this.dismissPauseDialog();
            view.setEnabled(true);
            if (!(error instanceof IllegalException) && !(error instanceof EmptyException)) {
                ToastUtils.showError(this.self(), error);
                error.printStackTrace();
            } else {
                ToastUtils.show(error.getMessage());
            }

        }));
    }
    /**
     * Builds the stock check rows with ExcelFormBuilder, writes them to an .xlsx file in dir and
     * shares that file; the pressed view stays disabled until either callback runs.
     */
    private void exportInventoryExcel(Context context, OrderRecord record, List<InventoryCountGidItem> items, String unit, String dir, View view) {
        this.showEmptyMessage((CharSequence)this.getString(R.string.show_empty_message_071c));
        view.setEnabled(false);
        this.addDisposable(ApiCompose.create(() -> ExcelFormBuilder.buildStockCheckExcelForm(context, record, items, unit, true).getReadExcelListX()).flatMap((rows) -> {
            // The file name holds the record name, then the finish date as yyyyMMdd followed by
            // four random digits, so repeated exports of one record get different names.
            String fileName = String.format("库存清单_%s_%s.xlsx", record.getName(), DateUtils.format("yyyyMMdd", record.getFinishTime()) + MathUtils.randomNumericString(4));
            File file = new File(dir, fileName);

            // A write failure is passed on as Flowable.error, so it reaches the error callback
            // instead of escaping flatMap.
            try {
                ExcelWriter.exportToFile(rows, file);
                return Flowable.just(file);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(e);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<File>) (file) -> {
            this.dismissPauseDialog();
            view.setEnabled(true);
            WeChatShare.shareExcel(this, file, "\u5206\u4eab\u5e93\u5b58\u6e05\u5355\u8868");
        }, (Consumer<Throwable>) (error) -> {
            this.dismissPauseDialog();
            view.setEnabled(true);
            if (!(error instanceof IllegalException) && !(error instanceof EmptyException)) {
                ToastUtils.showError(this.self(), error);
                error.printStackTrace();
            } else {
                ToastUtils.show(error.getMessage());
            }

        }));
    }
    /**
     * Loads the merchant's Default kinds and keeps, without duplicates, those that are the main
     * kind of at least one row's goods. They are sorted with MchKindComparator, the entire item is
     * put first, then sub-kinds are pruned and the "all" entries flagged. Example: rows under K2,
     * K1, K2 give K1 and K2 in comparator order behind the entire item.
     */
    private void loadKindsForGoods(List<InventoryCountGidItem> items, Consumer<List<MchKindItem>> callback) {
        Long mchId = this.subShopInfo.mch_id;
        this.addDisposable(DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), false).map((kinds) -> {
            ArrayMap kindMap = new ArrayMap();
            Iterator iterator = kinds.iterator();

            while(iterator.hasNext()) {
                MchKindItem kind = (MchKindItem)iterator.next();
                kindMap.put(kind.mid, kind);
            }

            ArrayList usedKinds = new ArrayList();
            Iterator itemIterator = items.iterator();

            while(itemIterator.hasNext()) {
                InventoryCountGidItem item = (InventoryCountGidItem)itemIterator.next();
                GoodsItem goods = item.goods;
                if (goods != null) {
                    MchKindItem kind = (MchKindItem)kindMap.get(goods.mainKindMid);
                    if (kind != null && !usedKinds.contains(kind)) {
                        usedKinds.add(kind);
                    }
                }
            }

            usedKinds.sort(new MchKindItem.MchKindComparator());
            usedKinds.add(0, MchKindItem.getEntireItem());
            return usedKinds;
        }).map((kinds) -> filterKindsByGoods(items, kinds)).map(InventoryCountDetailActivity::markAllSelected).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<List>) (kinds) -> {
            if (callback != null) {
                callback.accept(kinds);
            }

        }, (Consumer<Throwable>) (error) -> {
            ToastUtils.showError(this.self(), error);
            if (callback != null) {
                callback.accept(new ArrayList());
            }

        }));
    }
    /**
     * A row passes only when both the kind and the sub-kind tests pass.
     */
    private boolean matchesFilter(InventoryCountGidItem item) {
        return this.matchesKind(item) && this.matchesSubKind(item);
    }
    /**
     * Returns false for a kind that is already selected so callers skip the refilter; otherwise
     * updates the flags, which also resets the sub-kind selection.
     */
    private boolean selectKind(MchKindItem kind) {
        if (kind.isSelected()) {
            return false;
        } else {
            this.updateKindSelection(SortOrderUtil.getKindItems(this.kindAdapter), kind);
            return true;
        }
    }
    /**
     * The sub-kind is looked up within the current selectedKind; false means it was already
     * selected and nothing changed.
     */
    private boolean selectSubKind(MchKindItem.MchSubKindItem subKind) {
        if (subKind.isSelected()) {
            return false;
        } else {
            this.updateSubKindSelection(this.selectedKind, subKind);
            return true;
        }
    }
    /**
     * With a null target, index 0 (the entire item) is selected and the rest cleared. With a
     * target, a kind is selected when its mid equals the target's, or when the target is "all" and
     * the names match. Example: kinds [entire, K1, K2] with target K2 select only K2.
     */
    private void updateKindSelection(List kinds, MchKindItem target) {
        MchKindItem matched = null;
        if (kinds != null) {
            for(int i = 0; i < kinds.size(); ++i) {
                MchKindItem kind = (MchKindItem)kinds.get(i);
                if (target != null || i != 0) {
                    if (target == null) {
                        kind.selected = false;
                    } else if ((kind.mid == null || !kind.mid.equals(target.mid)) && (!target.name.equals(kind.name) || !target.isAll())) {
                        kind.selected = false;
                    } else {
                        kind.selected = true;
                        matched = kind;
                    }
                } else {
                    kind.selected = true;
                    matched = kind;
                }
            }
        }

        // With no match, selectedKind becomes null, which matchesKind treats as matching every
        // row; the sub-kind selection then resets to the matched kind's first entry.
        this.setSelectedKind(matched, kinds);
        this.updateSubKindSelection(matched, (MchKindItem.MchSubKindItem)null);
    }
    /**
     * Applies the same rules to the sub-kinds of kind: a null target selects index 0, otherwise
     * the entry is matched by mid or by name for an "all" target. A null kind leaves the sub-kind
     * bar with null items.
     */
    private void updateSubKindSelection(MchKindItem kind, MchKindItem.MchSubKindItem target){
        MchKindItem.MchSubKindItem matched = null;
        List subKinds = null;
        if(kind != null) {
            subKinds = kind.sub_kind;
            if(subKinds != null) {
                for(int i = 0; i < subKinds.size(); ++i) {
                    MchKindItem.MchSubKindItem item = (MchKindItem.MchSubKindItem)subKinds.get(i);
                    if(target != null || i != 0) {
                        if(target == null) {
                            item.selected = false;
                        } else if((item.mid == null || !item.mid.equals(target.mid)) && (!target.name.equals(item.name) || !target.isAll())) {
                            item.selected = false;
                        } else {
                            item.selected = true;
                            matched = item;
                        }
                    } else {
                        item.selected = true;
                        matched = item;
                    }
                }
            }
        }

        setSelectedSubKind(matched, subKinds);
    }

    /**
     * Updates the field and resets the kind adapter's items together, so the bar's check states
     * follow the flags set just before.
     */
    private void setSelectedKind(MchKindItem kind, List list) {
        this.selectedKind = kind;
        this.kindAdapter.setItems(list);
    }

    /**
     * Updates the field and resets the sub-kind adapter's items together, so the sub-kind bar
     * shows the list whose flags were just set.
     */
    private void setSelectedSubKind(MchKindItem.MchSubKindItem subKind, List subKinds) {
        this.selectedSubKind = subKind;
        this.subKindAdapter.setItems(subKinds);
    }

}
