/*
 * Lets the user pick goods and quantities for a manually generated sales order and returns the
 * result to the page that opened it. A kind list and a sub-kind list choose which goods rows are
 * shown. Each goods row collects supply data entries, which are created in an item page or
 * replaced in bulk by a search page. supplyMap keeps the entries by goods mid, and refreshSummary
 * flattens them into selectedSupplies and sets whether submit is enabled. On submit the entries
 * become GoodsSort records and are priced from recent quotation order notes and local price
 * histories. The resulting SortGoodsItem list is saved as ManualEdit rows, posted on the RxBus and
 * returned as the activity result.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CommonUsedGoodsItem;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.IntelliSalesStaItem.SortGoodsItem;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndHsCode;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.model.pp.ManualGenSalesOrderAddGoodsPP;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.zennedor.ui.adapter.SalesSupplyAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.params.SalesSupplyListPP;
import com.evvilio.poultry.model.params.SalesSupplyPP;
import com.evvilio.poultry.ui.activity.SalesSupplyOrderCreateItemActivity;

import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.SalesSupplyDataAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Most methods read memberCard, subShop, staItem and pageParam, so they assume onCreate found a
 * page parameter; without one, onCreate sets up no views and loads no data.
 */
public class ManualGenSalesOrderAddGoodsXActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitButton;
    private MchKindAdapter8 kindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    private MchKindItem selectedKind;
    private List<MchKindItem> kinds = null;
    private ListDataAdapter supplyAdapter = null;
    private TextView selectedCountView;
    /**
     * Flattened, sorted snapshot of every entry in supplyMap, rebuilt by refreshSummary; null
     * until the first refresh and again after clearSelection.
     */
    private List<SalesSupplyItem.SalesSupplyData> selectedSupplies = null;
    /**
     * Keyed by goods mid. The value for a goods is the same SalesSupplyItem object that its
     * visible row shows, because loading and result handling replace the entry with the row's
     * item. Edits made through a row therefore reach the map.
     */
    private final androidx.collection.ArrayMap<Integer, SalesSupplyItem> supplyMap = new androidx.collection.ArrayMap<>();
    /**
     * Copied from staItem.cardInfo in onCreate. While it is null, search and new-item taps show a
     * wait message and submit stays disabled.
     */
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief memberCard;
    private SubShopInfo subShop;
    private ManualGenSalesOrderAddGoodsPP pageParam;
    private IntelliSalesStaItem staItem;
    private IntelliSalesLabel filterLabel;
    /**
     * Optional sort item the page was opened for. When set, its goodsSort supplies the order id
     * and order time for new sorts, and its manual edits are marked deleted after the new ones are
     * saved.
     */
    private SortGoodsItem sortGoodsItem;

    /**
     * Packs the statistics item, filter label and optional sort item into a page parameter and
     * opens the page through startPage.
     */
    public static void startWithFilter(BaseActivity activity, IntelliSalesStaItem staItem,
                                       IntelliSalesLabel filter, SortGoodsItem sortItem) {
        ManualGenSalesOrderAddGoodsPP pp = new ManualGenSalesOrderAddGoodsPP();
        pp.staItem = staItem;
        pp.filterLabel = filter;
        pp.sortGoodsItem = sortItem;
        startPage(activity, pp);
    }

    /**
     * Rebuilds selectedSupplies from every non-empty map entry and shows how many entries there
     * are. It enables submit only when a card is set, at least one entry exists and the entry
     * amounts add up to more than zero. For example, goods A with amounts 2 and 0 plus goods B
     * with amount 0 show a count of 3 and a total of 2, so submit is enabled. If every amount were
     * 0, the count would still be 3 but submit would stay disabled.
     */
    private void refreshSummary() {
        List<SalesSupplyItem.SalesSupplyData> dataList = new ArrayList<>();
        for (SalesSupplyItem value : supplyMap.values()) {
            if (!value.isEmpty()) dataList.addAll(value.getDataList());
        }
        // Sorting with SupplyDataKeyComparator gives the dialog and the submission a fixed order
        // that does not depend on the map's iteration order.
        dataList.sort(new SalesSupplyItem.SupplyDataKeyComparator());
        selectedSupplies = dataList;
        selectedCountView.setText(String.valueOf((selectedSupplies.size())));
        int totalPieces = 0;
        for (SalesSupplyItem.SalesSupplyData data : selectedSupplies) {
            totalPieces += data.amount;
        }
        submitButton.setEnabled(consumptionDetail != null &&
                selectedSupplies.size() > 0 && totalPieces > 0);
    }

    /**
     * Used by the back button to decide whether leaving needs a confirmation.
     */
    private boolean hasSelectedSupplies() {
        return selectedSupplies != null && selectedSupplies.size() > 0;
    }

    private void initSupplyList() {
        RecyclerView rv = findViewById(R.id.supply_item_list);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        supplyAdapter = new ListDataAdapter();
        // Row clicks reach onClick, which handles the item_layout id (new entry) and the tag id
        // (existing entry) by reading the view tag.
        supplyAdapter.register(SalesSupplyItem.class, new SalesSupplyAdapter(this::onClick));
        rv.setAdapter(supplyAdapter);
    }

    private void initKindList() {
        RecyclerView rv = findViewById(R.id.main_kind_list);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        // Re-runs the full kind selection against the current kinds list, which also resets the
        // sub-kind selection and reloads the goods.
        kindAdapter.setOnItemClickListener(data -> selectKind(kinds, data));
        rv.setAdapter(kindAdapter);
    }

    private void initSubKindList() {
        RecyclerView rv = findViewById(R.id.sub_main_kind_list);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(this);
        subKindAdapter.setOnItemClickListener(data -> {
            // selectedKind is set by showSubKinds and is null when no kind matched, so sub-kind
            // taps are ignored in that state.
            if (selectedKind != null) {
                selectSubKind(selectedKind, data);
            }
        });
        rv.setAdapter(subKindAdapter);
    }

    private void initViews() {
        submitButton = findViewById(R.id.submit_button);
        selectedCountView = findViewById(R.id.selected_goods_num);
        setDebouncedClickById(R.id.search_goods_button, this::onClick);
        initKindList();
        initSubKindList();
        initSupplyList();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The row ids carry their model object in the view tag: a
        // SalesSupplyData for tag, a SalesSupplyItem for item_layout.
        switch (v.getId()) {
            case R.id.back_button:
                // Leaving without any selected entry finishes at once; otherwise the user must
                // confirm and lose the selection.
                if (hasSelectedSupplies()) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
            case R.id.selected_goods_card:
                showSelectedSupplies(selectedSupplies);
                break;
            case R.id.submit_button: {
                List<SalesSupplyItem.SalesSupplyData> dataList = selectedSupplies;
                // Submit runs with report true, so a blocking dialog is shown while pricing and
                // saving run.
                if (dataList != null && dataList.size() > 0) {
                    submitSupplies(true, selectedSupplies);
                }
                break;
            }
            case R.id.search_goods_button: {
                if (consumptionDetail == null) {
                    ToastUtils.showResource(R.string.msg_please_wait_for_data_processing);
                    return;
                }
                SalesSupplyListPP pp = new SalesSupplyListPP();
                pp.pid = consumptionDetail.getPrizeId();
                // The search page receives the card's prize id and a new list holding the current
                // map items, so it can start from the existing selection. Its answer comes back
                // under request code 64.
                pp.items = new ArrayList<>(supplyMap.values());
                pp.enabled = false;
                ManualGenSalesOrderAddGoodsGoodsSearchActivity.start(this, pp);
                break;
            }
            case R.id.tag: {
                // Opens the item page to edit an existing entry taken from the view tag; the
                // edited entry returns under request code 34.
                SalesSupplyItem.SalesSupplyData data = (SalesSupplyItem.SalesSupplyData) v.getTag();
                String pid = consumptionDetail.getPrizeId();
                SalesSupplyPP pp = new SalesSupplyPP(memberCard, subShop);
                pp.data = data;
                pp.remark = pid;
                pp.enabled = false;
                SalesSupplyOrderCreateItemActivity.start(this, pp);
            }
                break;
            case R.id.item_layout: {
                if (consumptionDetail == null) {
                    ToastUtils.showResource(R.string.msg_please_wait_for_data_processing);
                    return;
                }
                String pid = consumptionDetail.getPrizeId();
                // Starts a blank entry for the tapped goods, with its unit label resolved by
                // UnitUtils.resolvePrintUnit from the member card, prize id and goods unit. It is
                // not added to any row until the item page returns it under request code 34.
                SalesSupplyItem si = (SalesSupplyItem) v.getTag();
                SalesSupplyItem.SalesSupplyData data = new SalesSupplyItem.SalesSupplyData();
                // create a new order data item
                GoodsItem goods = si.goods;
                String unit = UnitUtils.resolvePrintUnit(memberCard, pid, goods.getUnit());
                data.goods = goods;
                data.unitLabel = unit;
                SalesSupplyPP pp = new SalesSupplyPP(memberCard, subShop);
                pp.data = data;
                pp.remark = pid;
                pp.enabled = false;
                SalesSupplyOrderCreateItemActivity.start(this, pp);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Empties every map item so visible rows lose their entries, then drops all map entries, the
     * snapshot and the card. It reselects the first kind, which reloads goods. After this, submit
     * stays disabled because consumptionDetail is null.
     */
    private void clearSelection() {
        for (SalesSupplyItem value : supplyMap.values()) {
            if (!value.isEmpty()) value.clear();
        }
        supplyMap.clear();
        selectedSupplies = null;
        consumptionDetail = null;
        selectKind(kinds, null); // set initial selection and show corresponding data
        refreshSummary();
    }

    /**
     * Finishes only when the user confirms; cancelling keeps the page and its selection.
     */
    private void confirmExit() {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dlg = ConfirmDialog.newInstance(getString(R.string.msg_confirm_exit));
        dlg.setResultCallback(ok -> {
            if (ok) finish();
        });
        dlg.showInActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_generate_sales_order_add_goods);
        // Reads the parameter that startPage stored under the same "key_page_param" key.
        pageParam = (ManualGenSalesOrderAddGoodsPP) new LocalIntent(getIntent())
                .getLocal("key_page_param");
        // Without a parameter no views are initialised and nothing loads, so the other methods
        // must not run.
        if (pageParam == null) {
            showNullParamError();
        } else {
            memberCard = PlatformPreference.INSTANCE.getMemberCard();
            subShop = PlatformPreference.INSTANCE.getSubShopInfo();
            staItem = pageParam.staItem;
            filterLabel = pageParam.filterLabel;
            sortGoodsItem = pageParam.sortGoodsItem;
            // The card comes from the statistics item and may be null; later steps check it before
            // using it, except the tag row click and buildGoodsSorts.
            consumptionDetail = staItem.cardInfo;
            noop();
            // Views must exist before reloadData, because refreshSummary writes to
            // selectedCountView and submitButton.
            initViews();
            reloadData();
        }
    }

    /**
     * Loads the default kinds for the merchant and inserts the common-used entry at index 0 and
     * the recommend entry at index 1. sortSubKinds then gives every kind an entire item at the
     * head of its sub kinds. The finished list is stored in kinds, and the first entry,
     * common-used, is selected.
     */
    private void loadKinds() {
        Long mchId = subShop.mch_id;
        addDisposable(DaoHelper.getInstance()
                .loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), true)
                .map(result -> {
                    result.add(0, MchKindItem.getCommonUsedItem());
                    result.add(1, new MchKindItem(getString(R.string.label_recommend)));
                    return result;
                })
                .map(ManualGenSalesOrderAddGoodsXActivity::sortSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    kinds = result;
                    // A null kind makes selectKind select index 0, which is the common-used entry
                    // inserted above.
                    selectKind(kinds, null);
                }, it -> {
                    ToastUtils.showError(this, it);
                    Logger.error(tag, "kindQuery", it);
                }));
    }

    /**
     * Builds fresh row items for the chosen kind and sub kind. A goods that already has entries in
     * supplyMap gets them moved onto the new item, which also replaces the map entry, so an
     * earlier selection survives switching kinds.
     */
    private void loadGoodsForSubKind(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        addDisposable(queryGoods(kind, subKind)
                .map(gs -> {
                    List<SalesSupplyItem> dataList = new ArrayList<>();
                    for (SupplyGoodsItem g : gs) {
                        GoodsItem goods = g.goodsItem;
                        SalesSupplyItem old = supplyMap.get(goods.getMid());
                        SalesSupplyItem item = new SalesSupplyItem(goods);
                        item.cardGoods = g.cardGoods;
                        // Goods without existing entries are only listed and are not put into the
                        // map here.
                        if (old != null && !old.isEmpty()) {
                            for (SalesSupplyItem.SalesSupplyData d : old.getDataList()) {
                                // Entries are pointed at the freshly loaded goods object so later
                                // unit and price reads use the current record.
                                d.goods = goods; // update object reference
                                item.addData(d);
                            }
                            supplyMap.put(goods.getMid(), item); // update record
                        }
                        dataList.add(item);
                    }
                    return dataList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(this::updateSupplies, it -> {
                    ToastUtils.showError(this, it);
                }));
    }

    /**
     * Stores the parameter under "key_page_param", which onCreate reads back, and starts the page
     * for a result with request code 66.
     */
    public static void startPage(BaseActivity activity, ManualGenSalesOrderAddGoodsPP pp) {
        LocalIntent intent = new LocalIntent(activity, ManualGenSalesOrderAddGoodsXActivity.class);
        intent.putLocal("key_page_param", pp);
        activity.startActivityForResult(intent, 66);
    }

    /**
     * Gets server time and computes the quotation time t1. It then queries quotation orders since
     * t1 twice and indexes their item notes once by prize id and gid and once by prize id and hs
     * code. These maps are zipped with the GoodsSorts built from dataList, and each sort becomes a
     * priced SortGoodsItem. The items are saved as ManualEdits on the way to the subscriber, which
     * returns them as the result.
     */
    private void submitSupplies(boolean report, List<SalesSupplyItem.SalesSupplyData> dataList) {
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;
        // report decides whether the blank dialog is shown here and dismissed on success or error.
        if (report) showBlankDialog();
        addDisposable(SyncHelper.fetchServerTime()
                .flatMap(timesec -> {
                    // filterLabel turns server time and the member card settings into the
                    // quotation time; only orders after it supply notes.
                    long t1 = filterLabel.getGenSalesOrderTime(memberCard.getBptmX(),
                            timesec, memberCard.getIsRechargeYhX()).quotationTime;
                    // Both order queries use the same conditions: quotation order type and valid
                    // status.
                    List<WhereCondition> sortConditions = new ArrayList<>();
                    sortConditions.add(OrderRecordDao.Properties.OrderType.eq(
                            CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
                    sortConditions.add(OrderRecordDao.Properties.OrderStatus.in(
                            CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

                    // Wraps buildGoodsSorts in a Flowable so it can be zipped with the two note
                    // queries.
                    Flowable<List<GoodsSort>> fGoodsSort = ApiCompose.create(() -> buildGoodsSorts(dataList));

                    Flowable<ArrayMap<PidAndGid, List<ItemNote>>> fttNotes = DaoHelper.getInstance()
                            .observeOrdersSince(aid, mchId, t1, sortConditions.toArray(new WhereCondition[0]))
                            .map(orders -> {
                                // Groups item notes by prize id and gid, skipping notes with no
                                // gid or a unit price of zero or less. For example, two orders for
                                // prize P that each note gid 7 with a positive price give one key
                                // (P, 7) holding two notes.
                                ArrayMap<PidAndGid, List<ItemNote>> noteMap = new ArrayMap<>();
                                for (OrderRecord order : orders) {
                                    if (order.getPid() != null && order.getItemNote() != null && order.getItemNote().size() > 0) {
                                        for (ItemNote note : order.getItemNote()) {
                                            if (note.getGid() != null && note.getUpriceX() > 0) {
                                                PidAndGid key = new PidAndGid(order.getPid(), note.getGid());
                                                List<ItemNote> v = noteMap.get(key);
                                                if (v == null) {
                                                    v = new ArrayList<>();
                                                    noteMap.put(key, v);
                                                }
                                                v.add(note);
                                            }
                                        }
                                    }
                                }
                                return noteMap;
                            });
                    Flowable<ArrayMap<PidAndHsCode, List<ItemNote>>> ftHsCodeNotes = DaoHelper.getInstance()
                            .observeOrdersSince(aid, mchId, t1, sortConditions.toArray(new WhereCondition[0]))
                            .map(orders -> {
                                // Same grouping keyed by prize id and hs code instead; notes with
                                // an empty hs code or no positive unit price are skipped.
                                ArrayMap<PidAndHsCode, List<ItemNote>> hsNoteMap = new ArrayMap<>();
                                for (OrderRecord order : orders) {
                                    if (order.getPid() != null && order.getItemNote() != null && order.getItemNote().size() > 0) {
                                        for (ItemNote note : order.getItemNote()) {
                                            if (!TextUtils.isEmpty(note.getHs_code()) && note.getUpriceX() > 0) {
                                                PidAndHsCode key = new PidAndHsCode(order.getPid(), note.getHs_code());
                                                List<ItemNote> v = hsNoteMap.get(key);
                                                if (v == null) {
                                                    v = new ArrayList<>();
                                                    hsNoteMap.put(key, v);
                                                }
                                                v.add(note);
                                            }
                                        }
                                    }
                                }
                                return hsNoteMap;
                            });

                    // Flowable.zip pairs the n-th emission of each source, so each result combines
                    // one sort list with the note maps emitted at the same position.
                    return Flowable
                            .zip(fGoodsSort, fttNotes, ftHsCodeNotes, (goodsSortList, noteListMap, hsCodeMap) -> {
                                // Collects each distinct gid once, loads those goods in one query
                                // and indexes them by mid for the loop below.
                                List<Integer> goodsMids = new ArrayList<>();
                                for (GoodsSort goodsSort : goodsSortList) {
                                    if (!goodsMids.contains(goodsSort.getGid())) {
                                        goodsMids.add(goodsSort.getGid());
                                    }
                                }
                                List<GoodsItem> goodsItems = DaoHelper.getInstance()
                                        .getGoodsItemsByMid(goodsMids);
                                ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                                for (GoodsItem goodsItem : goodsItems) {
                                    goodsItemMap.put(goodsItem.getMid(), goodsItem);
                                }

                                List<SortGoodsItem> sortGoodsItems = new ArrayList<>();
                                for (GoodsSort goodsSort : goodsSortList) {
                                    SortGoodsItem si = new SortGoodsItem(goodsSort);
                                    Integer gid = goodsSort.getGid();
                                    PidAndGid key = new PidAndGid(goodsSort.getPid(), gid);
                                    List<ItemNote> noteList = noteListMap.get(key);
                                    PidAndHsCode hsCodeKey =
                                            new PidAndHsCode(goodsSort.getPid(), goodsSort.getHsCode());
                                    List<ItemNote> hsCodeNotes = hsCodeMap.get(hsCodeKey);
                                    // the latest note (by mid) is used
                                    if (hsCodeNotes != null && hsCodeNotes.size() > 0) {
                                        // Sorting with MidComparator reorders the list held in the
                                        // map, so another sort with the same key reuses an already
                                        // ordered list.
                                        Collections.sort(hsCodeNotes, new ItemNote.MidComparator());
                                        si.hsCodeItemNote = hsCodeNotes.get(hsCodeNotes.size() - 1);
                                    }
                                    if (noteList != null && noteList.size() > 0) {
                                        Collections.sort(noteList, new ItemNote.MidComparator());
                                        si.normalItemNote = noteList.get(noteList.size() - 1);
                                    }
                                    GoodsItem goodsItem = goodsItemMap.get(gid);
                                    if (goodsItem != null) {
                                        si.goodsItem = goodsItem; // put back reference
                                        // A null purchase price gives an in-price of 0.
                                        si.goodsInPrice = goodsItem.getPPrice() != null ? goodsItem.getPPrice().intValue() : 0;
                                    }
                                    // Set quotation price based on program
                                    if (goodsItem != null) {
                                        // The card's address1 is used as the position code for
                                        // price history lookup; without a card or with an empty
                                        // address1 no program price is set.
                                        if (staItem.cardInfo != null && !TextUtils.isEmpty(staItem.cardInfo.address1)) {
                                            String posCode = staItem.cardInfo.address1;
                                            List<PriceHistory> phList = DaoHelper.getInstance().findPriceHistories(gid, posCode);
                                            if (phList.size() > 0) {
                                                Integer historyPrice = phList.get(0).price;
                                                // A program price is set only when the sort unit and
                                                // goods unit are of the same type. The first history
                                                // price is rounded for the goods unit, converted to
                                                // the sort unit and passed to MathUtils.multiply2
                                                // with 100.0, and the cast to int truncates the
                                                // result.
                                                if (historyPrice != null && GoodsItem.NumberUnit.isUnitTypeTheSame(goodsSort.getUnit(), goodsItem.unit)) {
                                                    si.programQuotationPrice = (int) MathUtils.multiply2(
                                                            UnitUtils.convertUnit(goodsItem.unit, goodsSort.getUnit(),
                                                                    OrderDisplayHelper.roundWeight(goodsItem.unit, historyPrice.intValue())),
                                                            100.0);
                                                }
                                            }
                                        }
                                    }
                                    sortGoodsItems.add(si);
                                }
                                // Every item is priced with the same import method and settlement
                                // method taken from the statistics item's order setting, which
                                // must be present.
                                IntelliSalesStaItem.OrderSetting os = staItem.orderSetting;
                                int priceBy = os.priceImportMethod;
                                int payBy = os.settlementMethod;
                                for (SortGoodsItem si : sortGoodsItems) {
                                    si.calcQuotationPrice(priceBy, payBy, false, memberCard);
                                }
                                return sortGoodsItems;
                            });
                })
                .map(result -> {
                    // One ManualEdit per priced item, with delStatus false and the current device
                    // time, saved in a single call before the result reaches the UI thread.
                    List<ManualEdit> manualEdits = new ArrayList<>();
                    for (SortGoodsItem item : result) {
                        ManualEdit ed = new ManualEdit(item);
                        ed.delStatus = false;
                        ed.createTime = System.currentTimeMillis();
                        manualEdits.add(ed);
                    }
                    DaoHelper.getInstance().saveManualEdits(manualEdits);
                    // When the page was opened for an existing sort item, that item's edits are
                    // handed to markManualEditsDeleted after the new edits are saved.
                    if (sortGoodsItem != null) {
                        ConsumptionKeyBuilder.markManualEditsDeleted(sortGoodsItem);
                    }
                    return result; // pass on to next stage
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (report) dismissPauseDialog();
                    // The bus event lets other subscribers refresh. The priced list goes back to
                    // the caller under "key_sort_goods_item_list" with RESULT_OK, and the page
                    // closes.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MANUAL_GEN_CHANGED);

                    Intent i = new LocalIntent().putLocalForActivity(
                            this, "key_sort_goods_item_list", result);
                    setResult(RESULT_OK, i);
                    finish();
                }, it -> {
                    // On any failure the page stays open with the selection intact, so the user
                    // can retry submit.
                    ToastUtils.showError(this, it);
                    if (report) dismissPauseDialog();
                }));
    }

    /**
     * Turns each selected entry into one GoodsSort for the card's prize id, copying name, unit,
     * gid and identifiers. The order id comes from sortGoodsItem when present, otherwise from the
     * first id in staItem.orderIdList, which must then be non-empty. A null dataList gives an
     * empty list.
     */
    private List<GoodsSort> buildGoodsSorts(List<SalesSupplyItem.SalesSupplyData> dataList) {
        GoodsSort tSort = sortGoodsItem != null ? sortGoodsItem.goodsSort : null;
        // Order id comes from the existing sort item, else from the first order of the statistics item
        String oid = tSort != null ? tSort.oid : staItem.orderIdList.get(0);

        ConsumptionDetail cd = staItem.cardInfo;
        List<GoodsSort> goodsSortList = new ArrayList<>();
        if (dataList != null) {
            // Without an existing order time, each sort gets baseTime plus its index, so times are
            // distinct and follow list order: base B gives B, B+1, B+2.
            long baseTime = DateUtils.getCurrentNanoTime();
            int index = 0;
            for (SalesSupplyItem.SalesSupplyData data : dataList) {
                GoodsItem good = data.goods;
                int mNet = data.weight;
                // The entry's position value is converted from the entry's unit label to the goods
                // unit and truncated to int to give the unit price.
                int mPrice = (int) UnitUtils.convertUnit(data.unitLabel, good.getUnit(), data.position);

                GoodsSort g = new GoodsSort();

                g.name = good.name;
                // Order net and actual net both take the entry weight, while num and amount are
                // set to zero.
                g.setOrderNet(mNet);
                g.setActualNet(mNet);
                g.setUprice(mPrice);
                g.unit = good.getUnit();
                g.setNum(0);
                // A non-empty entry note replaces the goods specification, and a non-empty extra
                // replaces the goods hs code.
                g.specification = !TextUtils.isEmpty(data.note) ? data.note : good.getSpecification();
                g.hsCode = !TextUtils.isEmpty(data.extra) ? data.extra : good.getHsCode();
                g.setAmount(0);
                // MID from goodsItem
                g.gid = good.getMid();
                g.note1 = cd.getUsername();
                g.note3 = data.getRemark();
                g.pid = cd.getPrizeId();
                g.pidName = cd.getUsername();
                g.branchId = cd.getBranchIdX();
                g.oid = oid;
                g.orderNo = g.calcOrderNo();
                // An existing sort item's order time is reused for every new sort, which then all
                // share the same time.
                g.orderTime = tSort != null && tSort.orderTime != null ? tSort.orderTime
                        : (baseTime + index++);
                g.status = 0;
                // printNum takes the entry's pieces; opType marks the record as an addition.
                g.printNum = data.pieces;
                g.opType = ClerkItem.OP_TYPE_ADD;
                g.mid = null;
                goodsSortList.add(g);
            }
        }
        return goodsSortList;
    }

    /**
     * Replaces each kind's sub_kind with a new list whose first element is the entire item,
     * followed by the kind's own sub kinds sorted with MchSubKindComparator. For example, sub
     * kinds [B, A] sorted to [A, B] become [Entire, A, B], and a kind with none gets [Entire]. The
     * raw List signature lets it be passed to Flowable.map as a method reference.
     */
    static List sortSubKinds(List kindList) throws Exception {
        // Prepend the "entire" option to each kind's sorted sub kinds
        for (Object o : kindList) {
            MchKindItem kindItem = (MchKindItem) o;
            List<MchKindItem.MchSubKindItem> newSubKinds = new ArrayList<>();
            newSubKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            if (kindItem.sub_kind != null && kindItem.sub_kind.size() > 0) {
                kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                newSubKinds.addAll(kindItem.sub_kind);
            }
            kindItem.sub_kind = newSubKinds;
        }
        return kindList;
    }

    /**
     * Marks one kind selected and clears the rest, then shows it. A null newKind selects index 0.
     * A given newKind matches by mid, or by name for the common-used and recommend entries, whose
     * mid is null. When nothing matches or kinds is null, the sub-kind list and goods list are
     * emptied.
     */
    private void selectKind(List<MchKindItem> kinds, MchKindItem newKind) {
        MchKindItem found = null;
        if (kinds != null) {
            for (int i = 0; i < kinds.size(); i++) {
                MchKindItem kind = kinds.get(i);
                // The outer test is false only for index 0 with no requested kind, which is the
                // default branch below.
                if (newKind != null || i != 0) {
                    if (newKind != null) {
                        // match by id, or by name for the common-used and recommended items
                        if ((kind.mid != null && kind.mid.equals(newKind.mid))
                                || (newKind.name.equals(kind.name)
                                && (newKind.mid == null && newKind.name.equals(getString(R.string.label_common_used))))
                                || (newKind.name.equals(kind.name)
                                && (newKind.mid == null && newKind.name.equals(getString(R.string.label_recommend))))) {
                            kind.selected = true;
                            found = kind;
                        } else {
                            kind.selected = false;
                        }
                    } else {
                        kind.selected = false;
                    }
                } else {
                    kind.selected = true; // first item is selected by default
                    found = kind;
                }

            }
        }
        // The adapter is updated even when kinds is null, so the list is cleared while loading has
        // not finished.
        updateKinds(kinds);

        if (found != null) {
            // Passing null selects the first sub kind, the entire item prepended by sortSubKinds.
            selectSubKind(found, null); // select the default sub kind
        } else {
            showSubKinds(null, new ArrayList<>());
            updateSupplies(new ArrayList<>());
        }
    }

    /**
     * Same selection pattern as selectKind, one level down. A null newSubKind selects index 0. A
     * given one matches by mid, or by name for the all item with a null mid. A match loads its
     * goods, and no match empties the goods list.
     */
    private void selectSubKind(MchKindItem kind, MchKindItem.MchSubKindItem newSubKind) {
        List<MchKindItem.MchSubKindItem> subKinds = kind.sub_kind;

        MchKindItem.MchSubKindItem found = null;
        if (subKinds != null) {
            for (int i = 0; i < subKinds.size(); i++) {
                MchKindItem.MchSubKindItem subKind = subKinds.get(i);
                if (newSubKind != null || i != 0) {
                    if (newSubKind != null) {
                        // match by id, or by name for the "all" item
                        if ((subKind.mid != null && subKind.mid.equals(newSubKind.mid))
                                || (newSubKind.name.equals(subKind.name)
                                && newSubKind.mid == null && newSubKind.name.equals(getString(R.string.label_all)))) {
                            subKind.selected = true;
                            found = subKind;
                        } else {
                            subKind.selected = false;
                        }
                    } else {
                        subKind.selected = false;
                    }
                } else {
                    subKind.selected = true; // first item is selected by default
                    found = subKind;
                }
            }
        }
        // showSubKinds must run before loading so selectedKind already points at the kind whose
        // goods are being fetched.
        showSubKinds(kind, subKinds);
        if (found != null) {
            loadGoodsForSubKind(kind, found);
        } else {
            updateSupplies(new ArrayList<>());
        }
    }

    /**
     * Records the kind owning the shown sub kinds, which may be null when none is shown, so
     * sub-kind taps know their parent.
     */
    private void showSubKinds(MchKindItem kind, List<MchKindItem.MchSubKindItem> subKinds) {
        this.selectedKind = kind;
        subKindAdapter.setData(subKinds);
        subKindAdapter.notifyDataSetChanged();
    }

    /**
     * Queries the goods of the selected kind: the common-used items, the recommended items,
     * or the goods of the main kind and sub kind.
     *
     * @param kind    kind type
     * @param subKind sub_kind type
     * @return flow
     */
    private Flowable<List<SupplyGoodsItem>> queryGoods(MchKindItem kind, MchKindItem.MchSubKindItem subKind) {
        // Builds both the common-used and recommended sources and returns the one matching the
        // kind. Any other kind becomes a database query on its main kind and sub kind. Every path
        // yields rows without card goods except the recommended one.
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;

        Flowable<List<SupplyGoodsItem>> fCommon = ApiCompose.create(() -> {
            List<Integer> goodsList = new ArrayList<>();
            // Without a card there are no common-used ids, so the lookup runs with an empty list.
            // Duplicate gids are kept once in first-seen order.
            if (consumptionDetail != null) {
                List<CommonUsedGoodsItem> commonUsedGoodsItems =
                        DaoHelper.getInstance().listCommonUsedGoods(aid, mchId,
                                CommonUsedGoodsItem.CommonType.Normal.getValue(), consumptionDetail.getPrizeId(), 300);
                for (CommonUsedGoodsItem cg : commonUsedGoodsItems) {
                    if (!goodsList.contains(cg.gid)) {
                        goodsList.add(cg.gid);
                    }
                }
            }
            List<GoodsItem> gp = DaoHelper.getInstance()
                    .findGoodsItemsByMids(goodsList, new WhereCondition[]{
                            GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
            return gp.stream().map(g -> new SupplyGoodsItem(g, null))
                    .collect(Collectors.toList());
        });
        Flowable<List<SupplyGoodsItem>> fRm = ApiCompose.create(() -> {
            List<SupplyGoodsItem> result = new ArrayList<>();
            // The card is reloaded from the database. If it maps to another card whose goods list
            // is non-empty, that card's goods are used; otherwise the card's own goods are used.
            ConsumptionDetail mc = null;
            if (consumptionDetail != null) {
                mc = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getPrizeId(),
                        new WhereCondition[0]);
            }
            if (mc != null) {
                List<CardGoods> rmList = null;
                if (mc.getMappingX() != null && !TextUtils.isEmpty(mc.getMappingX().getPid())) {
                    ConsumptionDetail mappedCard = DaoHelper.getInstance().findConsumptionDetail(mc.getMappingX().getPid(),
                            new WhereCondition[0]);
                    if (mappedCard != null) {
                        rmList = mappedCard.getGoods();
                    }
                }
                if (rmList == null || rmList.isEmpty()) {
                    rmList = mc.getGoods();
                }
                if (rmList != null) {
                    List<Integer> goodsIds = new ArrayList<>();
                    for (CardGoods cardGoods : rmList) {
                        // Only card goods whose status equals the visible value and whose pgid is
                        // set contribute an id, each id once.
                        if (GoodsItem.Visibility.VISIBLE.getValue().equals(cardGoods.status)) {
                            if (cardGoods.getPgid() != null && !goodsIds.contains(cardGoods.getPgid())) {
                                goodsIds.add(cardGoods.getPgid());
                            }
                        }
                    }

                    List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(goodsIds,
                            new WhereCondition[]{
                                    GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())});
                    androidx.collection.SimpleArrayMap<Integer, GoodsItem> gpm = new androidx.collection.ArrayMap<>();
                    for (GoodsItem g : goodsItems) {
                        gpm.put(g.getMid(), g);
                    }

                    // Rows follow the card's goods order, one row per card goods entry whose pgid
                    // resolves to a loaded visible goods, carrying that card goods.
                    for (CardGoods cardGoods : rmList) {
                        GoodsItem g = gpm.get(cardGoods.getPgid()); // may be null
                        if (g != null) {
                            result.add(new SupplyGoodsItem(g, cardGoods));
                        }
                    }
                }
            }
            return result;
        });

        if (kind.isCommonUsedItem(this)) {
            return fCommon;
        } else if (kind.isRecommendedItem(this)) {
            return fRm;
        } else {
            List<WhereCondition> cs = new ArrayList<>();
            cs.add(GoodsItemDao.Properties.MainKindMid.eq(kind.mid));
            // A sub kind with a null mid adds no sub-kind filter, so every visible goods of the
            // main kind is listed.
            if (subKind.mid != null) {
                cs.add(GoodsItemDao.Properties.SubKindMid.eq(subKind.mid));
            }
            cs.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
            return DaoHelper.getInstance()
                    .loadGoodsItemsWhere(mchId, 1, cs.toArray(new WhereCondition[0]))
                    .map(result -> result.stream()
                            .map(it -> new SupplyGoodsItem(it, null))
                            .collect(Collectors.toList()));
        }
    }

    private void updateKinds(List<MchKindItem> kinds) {
        kindAdapter.setData(kinds);
        kindAdapter.notifyDataSetChanged();
    }

    /**
     * Hands the full row list to the adapter in place of the old one.
     */
    private void updateSupplies(List<SalesSupplyItem> dataList) {
        supplyAdapter.refreshItem(dataList);
    }

    /**
     * Runs the sync helper for the account and merchant, then loads kinds in its callback whether
     * or not the sync reported an error, so the kind list still loads from local data.
     */
    private void loadData(boolean report) {
        String aid = memberCard.getAid();
        Long mchId = subShop.mch_id;
        if (report) showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 6,
                null, (result, e) -> {
                    if (report) dismissLoadingDialog();
                    loadKinds();
                });
    }

    /**
     * The summary is refreshed first so the count reads 0 and submit is disabled while loading
     * runs.
     */
    protected void reloadData() {
        refreshSummary();
        loadData(true);
    }

    /**
     * Lists the selected entries in a dialog. Deleting one removes it from the dialog, from its
     * goods item and, when that item becomes empty, from supplyMap. The goods row and the summary
     * are then refreshed.
     */
    private void showSelectedSupplies(List<SalesSupplyItem.SalesSupplyData> dataList) {
        String title = getString(R.string.title_selected_gen_sales_supply_goods);
        final String tag = SelectListDialog.TAG;
        SelectListDialog dlg = SelectListDialog.newInstance(title);
        SalesSupplyDataAdapter dataAdapter = new SalesSupplyDataAdapter(v -> {
            SalesSupplyItem.SalesSupplyData data =
                    (SalesSupplyItem.SalesSupplyData) v.getTag();
            // Remove from the dialog list immediately
            dlg.getAdapter().removeItem(data);
            // The goods mid finds the map item holding this entry; an entry whose goods is absent
            // from the map only leaves the dialog.
            SalesSupplyItem si = supplyMap.get(data.goods.getMid());
            if (si != null) {
                si.removeData(data);
                if (si.isEmpty()) {
                    supplyMap.remove(data.goods.getMid());
                }
                supplyAdapter.refreshItem(si);
            }
            refreshSummary();
        }, 1);
        dlg.initAdapter(SalesSupplyItem.SalesSupplyData.class, dataAdapter, dataList);
        dlg.show(getSupportFragmentManager(), tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // An entry returned by SalesSupplyOrderCreateItemActivity. It replaces a matching
                // entry or is appended, but only when its goods is among the rows currently
                // listed; otherwise nothing changes.
                case 34:
                    if (data == null) return;
                    SalesSupplyItem.SalesSupplyData d =
                            (SalesSupplyItem.SalesSupplyData) new LocalIntent(data)
                                    .getLocalForClass(
                                            SalesSupplyOrderCreateItemActivity.class,
                                            "key_sales_supply_data");
                    if (d == null || d.goods == null) return;
                    SalesSupplyItem exist = null;
                    List<SalesSupplyItem> list = (List<SalesSupplyItem>) (List) supplyAdapter.getItems();
                    for (SalesSupplyItem si : list) {
                        if (d.goods.getMid().equals(si.goods.getMid())) {
                            exist = si;
                            break;
                        }
                    }
                    if (exist != null) {
                        // A non-negative index means an existing entry was edited and is replaced
                        // in place; otherwise the entry is new and is appended.
                        int pos = exist.indexOfData(d);

                        if (pos >= 0) {
                            exist.getDataList().set(pos, d);
                        } else {
                            exist.addData(d);
                        }

                        // Putting the row item back ensures a goods that just got its first entry
                        // is now in the map.
                        supplyMap.put(exist.goods.getMid(), exist);
                        supplyAdapter.refreshItem(exist);
                        refreshSummary();
                    }
                    break;
                // A full selection returned by the search page. A non-empty list replaces
                // supplyMap entirely; a null or empty list leaves the selection unchanged.
                case 64:
                    if (data == null) return;
                    List<SalesSupplyItem> dl = (List<SalesSupplyItem>)
                            new LocalIntent(data).getLocalForClass(
                                    ManualGenSalesOrderAddGoodsGoodsSearchActivity.class,
                                    "key_sales_supply_data_list");
                    if (dl != null) {
                        if (dl.size() > 0) {
                            supplyMap.clear();
                            for (SalesSupplyItem si : dl) {
                                supplyMap.put(si.goods.getMid(), si);
                            }

                            List<Object> items = supplyAdapter.getItems();
                            // Visible rows take the result's data for their goods, or are emptied
                            // when absent from it, and replace the map entry, so the list shows
                            // the new selection without a reload.
                            for (int i = 0; i < items.size(); i++) {
                                SalesSupplyItem s = (SalesSupplyItem) items.get(i);
                                SalesSupplyItem updated = supplyMap.get(s.goods.getMid());
                                // Identity comparison finds rows whose object differs from the new
                                // map entry. Such rows are emptied and refilled from the result,
                                // so they keep the object that the map now points at.
                                if (updated != s) {
                                    s.clear();
                                    if (updated != null) {
                                        s.addAllData(updated.getDataList());
                                        supplyMap.put(s.goods.getMid(), s);
                                    }
                                }
                            }

                            // All rows may have changed, so the whole list is redrawn before the
                            // summary is rebuilt.
                            supplyAdapter.notifyDataSetChanged();
                            refreshSummary();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Has an empty body; the call in onCreate does nothing.
     */
    private void noop() {

    }
}
