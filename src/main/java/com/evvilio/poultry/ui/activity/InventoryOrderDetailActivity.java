/*
 * Shows one finished poultry inventory order as a list grouped by goods kind, and exports that
 * list for printing, as an image or as a spreadsheet file. The order record arrives through the
 * launching LocalIntent. loadOrderDetails merges the order's noted lines and sorted lines into one
 * section per goods id, and looks up goods and merchant kinds through DaoHelper inside an RxJava
 * Single. It then builds a flat list in which each kind header entry is followed by its goods
 * rows, and fills totals into each header. The adapter holds that list, and buildPrintData reads
 * it back later, so every export mirrors what is displayed.
 */
package com.evvilio.poultry.ui.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PmPoultryInventoryOrder.DataBar;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.network.api.ApiComposeSingle;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItem.NumberUnit;
import com.evvilio.network.api.bean.GoodsItem.WeightUnit;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsSection;

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.config.AppConstants;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.GoodsSummaryDelegate;
import app.common.listener.TitleSubtitleItem;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class InventoryOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which start() stores the OrderRecord in the LocalIntent and onCreate reads it
     * back; both sides must use this same constant.
     */
    public static final String ORDER_RECORD_KEY = "key_order_record";

    /**
     * Member card from PlatformPreference; its brief unit labels weighed goods and the kind
     * totals.
     */
    private ActivityBrief memberCard;

    /**
     * The order being shown; loading, the title and every export read from it, and buildPrintData
     * passes a clone of it into the export data.
     */
    private OrderRecord orderRecord;
    /**
     * Supplies mch_id, used both to look up the merchant's kinds and as the merchant field of the
     * export data.
     */
    private SubShopInfo subShopInfo;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    /**
     * Holds the flat mixed list of kind entries and goods sections; buildPrintData reads its items
     * back, so exports follow its contents and order.
     */
    private ListDataAdapter adapter;
    private ViewGroup tabContainer;
    /**
     * Tab buttons are assigned while the tabs are inflated in initViews; loadOrderDetails disables
     * them, and only a successful load enables them again.
     */
    private TextView printButton;
    private TextView imageButton;
    private TextView excelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_order_detail);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Must be present: initViews and loadOrderDetails dereference it without a null check, so
        // launching through start() is expected.
        orderRecord = (OrderRecord) intent.getLocal(ORDER_RECORD_KEY);

        // initViews must run before loadOrderDetails, because the load uses the refresh layout and
        // the three tab buttons that initViews creates.
        initViews();
        setupListeners();
        loadOrderDetails();
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        // Formats the finish time for the title using a year-month-day pattern written with
        // Chinese characters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        String dateText = DateUtils.format(dateFormat, orderRecord.getFinishTime());
        titleView.setText(dateText);

        tabContainer = findViewById(R.id.tab_container);
        List<TextAndId> tabItems = new ArrayList<>();
        tabItems.add(new TextAndId(R.string.action_print, R.id.btn_print_order));
        tabItems.add(new TextAndId(R.string.action_image, R.id.btn_output_image));
        tabItems.add(new TextAndId(R.string.action_excel, R.id.btn_output_excel));
        for (TextAndId item : tabItems) {
            // Each tab is inflated without being attached, given the id that onClick switches on,
            // and then added to the container explicitly.
            TextView tab = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.bar_item_tab, tabContainer, false);
            tab.setText(item.text);
            tab.setId(item.id);
            // The id decides which field keeps the tab, so the load can later enable or disable
            // each one.
            if (R.id.btn_print_order == item.id) {
                printButton = tab;
            } else if (R.id.btn_output_image == item.id) {
                imageButton = tab;
            } else if (R.id.btn_output_excel == item.id) {
                excelButton = tab;
            }
            tabContainer.addView(tab);
        }

        initRecyclerView();
    }

    private void initRecyclerView() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the layout serves only as the loading indicator driven by
        // loadOrderDetails.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Kind entries render as title/subtitle rows and goods sections as summary rows; these are
        // the only two item types in the list that loadOrderDetails builds.
        adapter.register(GoodsSection.KindEntry.class, new TitleSubtitleItem());
        adapter.register(GoodsSection.class, new GoodsSummaryDelegate());
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
    }

    @Override
    public void onClick(View v) {
        // A tab bar with non-zero height counts as visible and is toggled before the id is
        // handled.
        if (tabContainer.getHeight() > 0) toggleViewVisibility(tabContainer);
        int id = v.getId();
        switch (id) {
            case R.id.yun_view_title_bar_left_button:
                finish();
                break;
            case R.id.btn_print_order:
                // Each export builds fresh data from the adapter with its own purpose, and the
                // returned disposable is tracked through addDisposable.
                PmData.PmPoultryInventoryOrderData poultryData = buildPrintData(PmData.DataPurpose.PRINT);
                addDisposable(PrintOrderHelper.printWithPaperFormat((FragmentActivity) this, (PmData) poultryData));
                break;
            case R.id.btn_output_image:
                PmData.PmPoultryInventoryOrderData poultryImageData = buildPrintData(PmData.DataPurpose.IMAGE);
                addDisposable(ShareHelper2.getInstance().shareData(this, poultryImageData, v));
                break;
            case R.id.btn_output_excel:
                // Spreadsheet export needs storage permission; the directory is created and the
                // data is built only inside the granted callback.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    String savePath = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(savePath);
                    PmData.PmPoultryInventoryOrderData poultryExcelData = buildPrintData(PmData.DataPurpose.EXCEL);
                    addDisposable(ShareHelper2.getInstance().shareDataToFile(this, poultryExcelData, savePath, v));
                });
                break;
            case R.id.btn_more_function:
                toggleViewVisibility(tabContainer);
                break;
        }
    }

    /**
     * Turns the displayed list into one DataBar per row. Columns line up across row types: a goods
     * row's in-stock columns hold its sorted-line weight, zhi and box totals, and a kind row puts
     * the matching sums (sortIndex, rank, sortValue) in the same columns; the diff columns
     * likewise hold noted-line net weight, zhi and box totals, or the kind sums kindSn, subCount
     * and subSn.
     */
    private PmData.PmPoultryInventoryOrderData buildPrintData(PmData.DataPurpose purpose) {

        Long mch_id = subShopInfo.mch_id;
        String opt_id = PlatformPreference.INSTANCE.getUserId();
        int module = PrintModule.ModuleType.PoultryInventoryOrder.getValue();
        OrderRecord record = orderRecord.clone();

        String briefUnit = UnitUtils.getBriefUnit(memberCard);

        List<DataBar> data_bar = new ArrayList<>();
        // A null item list yields export data with no rows.
        List<Object> items = adapter.getItems();
        if (items != null) {
            int line = 0;
            for (Object item : items) {
                if (item instanceof GoodsSection.KindEntry) {
                    GoodsSection.KindEntry entry = (GoodsSection.KindEntry) item;
                    DataBar bar = new DataBar();
                    // Kind rows and goods rows share one pre-incremented counter starting at 1, so
                    // a kind row followed by two goods rows is numbered 1, 2, 3.
                    bar.lineNumber = String.valueOf(++line);
                    bar.goodsName = entry.label;
                    bar.goodsName2 = "";
                    // A main kind entry has no sub kind; the unit column labels the row either as
                    // a main kind header or as a main/sub kind header.
                    if (entry.subKind==null) {
                        bar.unit = "主分类";
                    } else {
                        bar.unit = "主分类/子分类";
                    }

                    // Weight values pass through roundWeightDown for the brief unit and are
                    // formatted with two padded decimals; the count columns are plain integers.
                    bar.numberInStock = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(briefUnit, entry.getSortIndex()));
                    bar.zhiNumberInStock = String.valueOf(entry.getRank());
                    bar.pieceNumberInStock = String.valueOf(entry.getSortValue());
                    bar.numberDiff = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(briefUnit, entry.getKindSn()));
                    bar.zhiNumberDiff = String.valueOf(entry.getSubCount());
                    bar.pieceNumberDiff = String.valueOf(entry.getSubSn());

                    data_bar.add(bar);
                } else if (item instanceof GoodsSection) {
                    GoodsSection goodsSection = (GoodsSection) item;
                    // The section's name is the unit label chosen in loadOrderDetails, and it
                    // drives the weight rounding for this row.
                    String unit = goodsSection.getName();
                    DataBar bar = new DataBar();
                    bar.lineNumber = String.valueOf(++line);
                    bar.goodsName = goodsSection.title;
                    // The second name is the goods agent number when the goods is known and has
                    // one; otherwise it is empty.
                    bar.goodsName2 = goodsSection.goodsItem != null && goodsSection.goodsItem.getAgentNo() != null ? goodsSection.goodsItem.getAgentNo() : "";
                    bar.unit = unit;

                    bar.numberInStock = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit, goodsSection.getSoldCount()));
                    bar.zhiNumberInStock = String.valueOf(goodsSection.getPendingCount());
                    bar.pieceNumberInStock = String.valueOf(goodsSection.getStockCount());
                    bar.numberDiff = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit, goodsSection.getNetWeight()));
                    bar.zhiNumberDiff = String.valueOf(goodsSection.getTareWeight());
                    bar.pieceNumberDiff = String.valueOf(goodsSection.getGrossWeight());

                    data_bar.add(bar);
                }
            }
        }

        return new PmData.PmPoultryInventoryOrderData(mch_id, opt_id, module, record, data_bar, memberCard, purpose);
    }

    /**
     * Builds the display list in three stages: merge order lines per goods id, group the sections
     * under kind entries, then total each entry. The busy state is set first; success shows the
     * list and enables the export tabs, while failure only stops the indicator and shows an error,
     * leaving the exports disabled.
     */
    private void loadOrderDetails() {

        Long mch_id = subShopInfo.mch_id;
        swipeRefreshLayout.setRefreshing(true);
        printButton.setEnabled(false);
        imageButton.setEnabled(false);
        excelButton.setEnabled(false);

        addDisposable(Single.fromCallable(() -> {

            // Sum up the order's noted and sorted lines per goods id
            List<Integer> pendingGids = new ArrayList<>();
            List<ItemNote> itemNote = orderRecord.getItemNote();
            List<GoodsSort> sortedList = orderRecord.getSortedList();

            if (itemNote!=null) {
                for (ItemNote orderItem : itemNote) {
                    if (!pendingGids.contains(orderItem.gid))
                        pendingGids.add(orderItem.gid);
                }
            }
            if (sortedList!=null) {
                for (GoodsSort orderItem : sortedList) {
                    if (!pendingGids.contains(orderItem.gid))
                        pendingGids.add(orderItem.gid);
                }
            }

            // Goods are keyed by mid; an id with no stored goods has no entry and falls back to
            // the order line's own name and unit below.
            List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(pendingGids);
            ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
            for (GoodsItem item : goodsItemList) {
                goodsMap.put(item.mid, item);
            }

            // One section per goods id; the first line seen for an id fixes the section's title
            // and unit name, and later lines only add to its totals.
            ArrayMap<Integer, GoodsSection> sectionMap = new ArrayMap<>();
            if (itemNote!=null) {
                for (ItemNote orderItem : itemNote) {
                    Integer gid = orderItem.getGid();
                    GoodsSection section = sectionMap.get(gid);
                    if (section == null) {
                        GoodsItem goodsItem = goodsMap.get(gid);
                        section = new GoodsSection();
                        section.id = gid;
                        section.goodsItem = goodsItem;
                        section.title = orderItem.getName();
                        if (goodsItem != null) {
                            // Weighed goods use the member card's brief unit and other goods use
                            // their own unit; unknown goods use the line's unit, replaced by the
                            // brief unit when NumberUnit classifies it as a number unit.
                            section.name = goodsItem.isWeighingGoods() ? UnitUtils.getBriefUnit(memberCard) : goodsItem.getUnit();
                        }else {
                            section.name = NumberUnit.isNumberUnit(orderItem.getUnit()) ? UnitUtils.getBriefUnit(memberCard) : orderItem.getUnit();
                        }
                        sectionMap.put(gid, section);
                    }

                    // Noted lines fill the net, gross and tare totals. Net weight is truncated to
                    // an integer per line, so lines of 1.8 and 2.6 add up to 3; box count goes to
                    // gross and zhi count to tare.
                    section.netWeight += orderItem.getNetX().intValue();
                    section.grossWeight += orderItem.getBoxNumber();
                    section.tareWeight += orderItem.getZhiNumber();
                }
            }
            if (sortedList!=null) {
                for (GoodsSort orderItem : sortedList) {
                    Integer gid = orderItem.getGid();
                    GoodsSection section = sectionMap.get(gid);
                    if (section == null) {
                        GoodsItem goodsItem = goodsMap.get(gid);
                        section = new GoodsSection();
                        section.id = gid;
                        section.goodsItem = goodsItem;
                        section.title = orderItem.getName();
                        if (goodsItem != null) {
                            section.name = goodsItem.isWeighingGoods() ? UnitUtils.getBriefUnit(memberCard) : goodsItem.getUnit();
                        }else {
                            section.name = NumberUnit.isNumberUnit(orderItem.getUnit()) ? UnitUtils.getBriefUnit(memberCard) : orderItem.getUnit();
                        }
                        sectionMap.put(gid, section);
                    }

                    // Sorted lines fill the sold, stock and pending totals from actual net weight,
                    // box count and zhi count, so a goods that appears in both lists carries both
                    // sets of totals.
                    section.soldCount += orderItem.getActualNetX();
                    section.stockCount += orderItem.getBoxNumber();
                    section.pendingCount += orderItem.getZhiNumber();
                }
            }

            return new ArrayList<>(sectionMap.values());

        }).map(list -> {
            // Group the goods rows under their main kind and sub kind entries
            List<MchKindItem> mchKindItems = DaoHelper.getInstance().findKindItems(mch_id);
            // Kind entries are keyed by (main kind mid, sub kind mid), with 0 as the sub id for
            // the main kind itself; sub kinds without a positive mid get no entry.
            ArrayMap<LocalPair<Long, Long>, GoodsSection.KindEntry> kindEntryMap = new ArrayMap<>();
            ArrayMap<GoodsSection.KindEntry, List<GoodsSection>> sectionBindedMap = new ArrayMap<>();
            for (MchKindItem mchKindItem : mchKindItems) {
                kindEntryMap.put(new LocalPair<>(mchKindItem.mid, 0L), new GoodsSection.KindEntry(mchKindItem, null));
                List<MchKindItem.MchSubKindItem> sub_kind = mchKindItem.sub_kind;
                if (sub_kind != null) {
                    for (MchKindItem.MchSubKindItem t : sub_kind) {
                        if (t.mid != null && t.mid > 0) {
                            kindEntryMap.put(new LocalPair<>(mchKindItem.mid, t.mid), new GoodsSection.KindEntry(mchKindItem, t));
                        }
                    }
                }
            }
            // Holds the kind entries that actually have goods, in first-seen order until sorting;
            // the contains checks keep each entry once.
            List<GoodsSection.KindEntry> sectionList = new ArrayList<>();
            for (GoodsSection section : list) {
                GoodsItem goodsItem = section.goodsItem;
                // Sections whose goods was not found in the DAO have no kind, so they are left out
                // of the display list entirely.
                if (goodsItem != null) {
                    // A main entry is listed whenever its goods' main kind is found, but the
                    // section itself is attached only to its sub kind entry; a goods without a
                    // matching sub kind entry shows its main header but no row.
                    GoodsSection.KindEntry mainKindEntry = kindEntryMap.get(new LocalPair<>(goodsItem.getMainKindMid(), 0L));
                    if (mainKindEntry != null) {
                        if (!sectionList.contains(mainKindEntry))
                            sectionList.add(mainKindEntry);
                        sectionBindedMap.computeIfAbsent(mainKindEntry, k -> new ArrayList<>());
                    }
                    GoodsSection.KindEntry subKindEntry = kindEntryMap.get(new LocalPair<>(goodsItem.getMainKindMid(), goodsItem.getSubKindMidX()));
                    if (subKindEntry != null) {
                        if (!sectionList.contains(subKindEntry))
                            sectionList.add(subKindEntry);
                        List<GoodsSection> sections = sectionBindedMap.computeIfAbsent(subKindEntry, k -> new ArrayList<>());
                        sections.add(section);
                    }
                }
            }
            // Kind headers are ordered by KindSnComparator, and the goods under each kind by
            // GoodsCountComparator.
            Collections.sort(sectionList, new GoodsSection.KindEntry.KindSnComparator());

            List<Object> dataList = new ArrayList<>();
            for (GoodsSection.KindEntry kindEntry : sectionList) {
                dataList.add(kindEntry);
                List<GoodsSection> kindSections = sectionBindedMap.get(kindEntry);
                List<GoodsSection> selectedSections = new ArrayList<>();
                if (kindSections != null) {
                    Collections.sort(kindSections, new GoodsSection.GoodsCountComparator());
                    for (int i = 0; i < kindSections.size(); i++) {
                        GoodsSection section = kindSections.get(i);
                        // Each placed section is marked selected and bound to its entry;
                        // collectKindRows relies on both when computing totals.
                        section.selected = true;
                        section.kindEntry = kindEntry;
                        section.enabled = i==selectedSections.size()-1;
                        dataList.add(section);
                    }
                }
            }

            return dataList;

        }).map(list -> {
            // Totals are computed after flattening, from the sections bound to each entry; the
            // list is returned as-is, with only the entries' fields filled in.
            List<GoodsSection.KindEntry> kindEntries = new ArrayList<>();
            List<GoodsSection> goodsSections = new ArrayList<>();
            if (list != null) {
                for (Object item : list) {
                    if (item instanceof GoodsSection.KindEntry) {
                        kindEntries.add((GoodsSection.KindEntry) item);
                    } else if (item instanceof GoodsSection) {
                        GoodsSection goodsSection = (GoodsSection) item;
                        goodsSections.add(goodsSection);
                    }
                }
            }
            for (GoodsSection.KindEntry entry : kindEntries) {
                List<GoodsSection> enableSections = collectKindRows(entry, goodsSections);
                fillKindTotals(entry, enableSections);
            }

            return list;

        }).compose(ApiComposeSingle.rxIoSchedulerHelper()).subscribe(list -> {
            swipeRefreshLayout.setRefreshing(false);
            // The export tabs are enabled only after the items are set, because buildPrintData
            // reads the adapter's items.
            adapter.setItems(list);
            adapter.setNoMoreData(true);
            printButton.setEnabled(true);
            imageButton.setEnabled(true);
            excelButton.setEnabled(true);

        }, error -> {
            // On error the tabs are not re-enabled, so no export can run against an empty list.
            swipeRefreshLayout.setRefreshing(false);
            ToastUtils.showError(this, error);
        }));
    }

    // A main kind entry collects the rows of all its sub kinds, a sub kind entry only its own rows
    private List<GoodsSection> collectKindRows(GoodsSection.KindEntry entry, List<GoodsSection> sections) {
        // Matching uses reference comparison (==): a main entry matches sections whose bound entry
        // has the same kind object, and a sub entry matches only sections bound to that exact
        // entry; unselected sections are skipped.
        List<GoodsSection> enabled = new ArrayList<>();
        for (GoodsSection section : sections) {
            if (!section.isSelected())
                continue;
            if (entry.subKind == null) {
                if (entry.kind==section.kindEntry.kind)
                    enabled.add(section);
            } else {
                if (entry==section.kindEntry)
                    enabled.add(section);
            }
        }
        return enabled;
    }

    /**
     * Sums a kind's rows into the six entry totals that buildPrintData exports. It then builds the
     * title text (sales: boxes, zhi, sold weight) and the subtitle text (inventory: boxes, zhi,
     * net weight), with numbers highlighted in red.
     */
    private void fillKindTotals(GoodsSection.KindEntry entry, List<GoodsSection> list) {
        int sortIndex = 0;
        int sortValue = 0;
        int rank = 0;
        int kindSn = 0;
        int subSn = 0;
        int subCount = 0;

        // With no rows both texts are cleared and every total stays 0.
        if (list == null || list.isEmpty()) {
            entry.titleText = null;
            entry.subtitleText = null;
        } else {
            String unit = UnitUtils.getBriefUnit(memberCard);
            for (GoodsSection section : list) {
                // Weights are added only for rows whose unit name NumberUnit accepts, while box
                // and zhi counts are added for every row; rows with sold 500 (accepted unit) and
                // 200 (other unit) and boxes 2 and 3 give sortIndex 500 and sortValue 5.
                if (NumberUnit.isNumberUnit(section.getName()))
                    sortIndex += section.getSoldCount();
                sortValue += section.getStockCount();
                rank += section.getPendingCount();
                if (NumberUnit.isNumberUnit(section.getName()))
                    kindSn += section.getNetWeight();
                subSn += section.getGrossWeight();
                subCount += section.getTareWeight();
            }
            entry.titleText = OrderDisplayHelper.buildHighlightedSpannable(this,
                    this.getString(R.string.desc_stock_summary,
                            this.getString(R.string.title_sales),
                            sortValue + WeightUnit.JIAN.getValue(),
                            rank + WeightUnit.ZHI.getValue(),
                            OrderDisplayHelper.formatGoodsNumber(unit, (long) sortIndex) + unit), "[-+]?[\\d,]+(?:\\.\\d+)?",
                    R.color.colorRedSolid);
            // Positive inventory values get an explicit plus sign and zero or negative values
            // none, so 3 boxes read +3, 0 reads 0 and -2 reads -2; the highlight pattern allows
            // the sign, commas and decimals.
            entry.subtitleText = OrderDisplayHelper.buildHighlightedSpannable(this,
                    this.getString(R.string.desc_stock_summary,
                            this.getString(R.string.title_inventory),
                            ((subSn <= 0) ? "" : "+") + subSn + WeightUnit.JIAN.getValue(),
                            ((subCount <= 0) ? "" : "+") + subCount + WeightUnit.ZHI.getValue(),
                            ((kindSn <= 0) ? "" : "+") + OrderDisplayHelper.formatGoodsNumber(unit, (long) kindSn) + unit), "[-+]?[\\d,]+(?:\\.\\d+)?",
                    R.color.colorRedSolid);
        }

        // Totals are written even for an empty row list, resetting the entry to zeros.
        entry.sortIndex = sortIndex;
        entry.sortValue = sortValue;
        entry.rank = rank;
        entry.kindSn = kindSn;
        entry.subSn = subSn;
        entry.subCount = subCount;
    }

    /**
     * Passes the record through a LocalIntent under ORDER_RECORD_KEY; onCreate reads it back from
     * there.
     */
    public static void start(BaseActivity context, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(context, InventoryOrderDetailActivity.class);
        intent.putLocal(ORDER_RECORD_KEY, orderRecord);
        context.startActivity(intent);
    }
}
