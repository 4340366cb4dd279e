/*
 * Shows an inventory summary built from the order records passed in through a LocalIntent, grouped
 * by goods kind, and exports it to a spreadsheet file. onCreate reads the page parameter and
 * cached preferences, builds the tab bar and list, then calls loadSummary. loadSummary runs a
 * three-stage RxJava Single off the main thread: merge the records per goods id, arrange the goods
 * under kind entries, then write per-kind totals into those entries before the adapter shows them.
 * buildExportData reads back the rows the adapter holds, so the export button stays disabled until
 * a load succeeds.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.evvilio.zennedor.model.PmInventorySummaryStaOrder;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.network.api.ApiComposeSingle;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsSection;
import com.evvilio.poultry.model.params.OrderRecordPP;

import app.order.print.PermissionHelper;
import app.config.AppConstants;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.GoodsSummaryDelegate;
import app.common.listener.TitleSubtitleItem;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 库存统计：统计报表
 */
public class InventorySummaryStaActivity extends BaseActivity implements View.OnClickListener {
    public final static String KEY_ORDER_RECORD = "key_order_record";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;

    private ViewGroup tabContainer;
    private TextView exportButton;

    /**
     * Order records taken from the page parameter; when null, the first load stage gathers no
     * notes or sorts from them.
     */
    private List<OrderRecord> records;
    /**
     * Page parameter from start; besides the records it supplies the name and remark written into
     * the export.
     */
    private OrderRecordPP pageParam;
    /**
     * Passed to UnitUtils.getBriefUnit wherever the summary needs the weighing unit label.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id selects the kind items during loading and is written into the export data.
     */
    private SubShopInfo subShopInfo;

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.ly_refresh);
        // Swipe is turned off; the layout only serves as a loading indicator through
        // setRefreshing.
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.yw_x_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // The adapter's list mixes two row types: KindEntry rows drawn by TitleSubtitleItem and
        // GoodsSection rows drawn by GoodsSummaryDelegate.
        adapter.replaceExistingItem(GoodsSection.KindEntry.class, new TitleSubtitleItem());
        adapter.replaceExistingItem(GoodsSection.class, new GoodsSummaryDelegate());
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        TextView title_tv = findViewById(org.angmarch.views.R.id.title);
        title_tv.setText(R.string.inventory_summary_title);

        tabContainer = findViewById(R.id.tab_container);
        // The tab list holds only the export tab, and the loop stores it in exportButton, which
        // loadSummary and onClick use without a null check.
        List<TextAndId> tabList = new ArrayList<>();
        tabList.add(new TextAndId(R.string.common_export, R.id.btn_export));

        LayoutInflater inflater = LayoutInflater.from(this);
        for (TextAndId e : tabList) {
            TextView tv = (TextView) inflater.inflate(
                    R.layout.widget_page_tab, tabContainer, false);
            tv.setText(e.text);
            tv.setId(e.id);
            if (e.id == R.id.btn_export) {
                this.exportButton = tv;
            }
            tabContainer.addView(tv);
        }
        // The list is set up after the tabs, so both exist before loadSummary runs.
        this.initRecyclerView();
    }

    private void loadSummary() {
        Long mch_id = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        // Re-enabled only in the success callback; after an error the export stays disabled.
        exportButton.setEnabled(false);

        // 获取数据
        Single<List<GoodsSection>> section_X = Single.fromCallable(() -> {
            List<Integer> gid_X = new ArrayList<>();
            List<ItemNote> itemNote_X = new ArrayList<>();
            List<GoodsSort> finalSort_X = new ArrayList<>();

            // 统计数据
            if (records != null) {
                // Groups every GoodsSort from every record by goods id.
                Map<Integer,List<GoodsSort>> sortMap = new ArrayMap<>();
                for (OrderRecord record : records) {
                    List<ItemNote> itemNotes = record.getItemNote();
                    List<GoodsSort> sortedGoods = record.getSortedList();

                    // Notes are kept in full, not deduplicated, so each note of each record is
                    // later added into its goods' totals.
                    if (itemNotes != null)
                        itemNote_X.addAll(itemNotes);
                    if (sortedGoods != null) {
                        for (GoodsSort sort : sortedGoods) {
                            List<GoodsSort> gidSort = sortMap.computeIfAbsent(sort.getGid(),
                                    k -> new ArrayList<GoodsSort>());
                            gidSort.add(sort);
                        }
                    }
                }
                // For each goods id only the element ordered last by OnlyOrderTimeComparator is
                // kept; for example three sorts for goods 5 leave one, so stock values come from a
                // single sort rather than a sum.
                for (List<GoodsSort> gidSort : sortMap.values()) {
                    if (gidSort.size() > 0) {
                        gidSort.sort(new GoodsSort.OnlyOrderTimeComparator());
                        GoodsSort finalSort = gidSort.get(gidSort.size()-1);
                        finalSort_X.add(finalSort);
                    }
                }
            }

            // Collects distinct goods ids, notes first and then sorts, in first-seen order;
            // contains is a linear scan.
            for (ItemNote note : itemNote_X) {
                if (gid_X.contains(note.gid)) continue;
                gid_X.add(note.gid);
            }
            for (GoodsSort sort : finalSort_X) {
                if (gid_X.contains(sort.gid)) continue;
                gid_X.add(sort.gid);
            }

            List<GoodsItem> goodsItem_X = DaoHelper.getInstance()
                    .getGoodsItemsByMid(gid_X);
            // Keyed by item.mid, so a goods id finds its item only when mid holds the same id.
            ArrayMap<Integer, GoodsItem> gid_goodsMap = new ArrayMap<>();
            for (GoodsItem item : goodsItem_X) {
                gid_goodsMap.put(item.mid, item);
            }

            // One section per goods id; the first note or sort for that id creates it.
            ArrayMap<Integer, GoodsSection> gid_sectionMap = new ArrayMap<>();
            for (ItemNote note : itemNote_X) {
                GoodsSection section;
                Integer gid = note.getGid();

                section = gid_sectionMap.get(gid);
                if (section == null) {
                    GoodsItem item = gid_goodsMap.get(gid);
                    section = new GoodsSection();
                    section.id = gid;
                    section.goodsItem = item;
                    section.title = note.getName();
                    // Weighing goods and number-unit notes take the member's brief unit; otherwise
                    // the goods' or note's own unit is the section name.
                    if (item != null) {
                        section.name = item.isWeighingGoods()
                                ? UnitUtils.getBriefUnit(memberCard) : item.getUnit();
                    }
                    else {
                        section.name = GoodsItem.NumberUnit.isNumberUnit(note.getUnit())
                                ? UnitUtils.getBriefUnit(memberCard) : note.getUnit();
                    }

                    gid_sectionMap.put(gid, section);
                }

                // 数据累加
                section.netWeight += note.getNetX().intValue();
                section.grossWeight += note.getBoxNumber();
                section.tareWeight += note.getZhiNumber();
            }
            // Sorts fill the stock fields; a goods that has a sort but no note gets its section
            // created here with the sort's name and unit.
            for (GoodsSort sort : finalSort_X) {
                GoodsSection section;
                Integer gid = sort.getGid();

                section = gid_sectionMap.get(gid);
                if (section == null) {
                    GoodsItem item = gid_goodsMap.get(gid);
                    section = new GoodsSection();
                    section.id = gid;
                    section.goodsItem = item;
                    section.title = sort.getName();
                    if (item != null) {
                        section.name = item.isWeighingGoods()
                                ? UnitUtils.getBriefUnit(memberCard) : item.getUnit();
                    }
                    else {
                        section.name = GoodsItem.NumberUnit.isNumberUnit(sort.getUnit())
                                ? UnitUtils.getBriefUnit(memberCard) : sort.getUnit();
                    }

                    gid_sectionMap.put(gid, section);
                }

                // 数据累加
                section.soldCount += sort.getActualNetX();
                section.stockCount += sort.getBoxNumber();
                section.pendingCount += sort.getZhiNumber();
            }

            // Section order here does not matter, since stage two re-sorts them within each kind.
            return new ArrayList<>(gid_sectionMap.values());
        });
        Single<List<Object>> single = section_X
        // 组织数据：分类 -> 商品
        .map(sections -> {
            List<MchKindItem> kindItems = DaoHelper.getInstance().findKindItems(mch_id);
            ArrayMap<LocalPair<Long, Long>, GoodsSection.KindEntry> kindMap = new ArrayMap<>();
            ArrayMap<GoodsSection.KindEntry, List<GoodsSection>> sectionMap = new ArrayMap<>();

            for (MchKindItem kindItem : kindItems) {
                kindMap.put(new LocalPair<>(kindItem.mid, 0L),
                        new GoodsSection.KindEntry(kindItem, null));
                if (kindItem.sub_kind == null) continue;

                for (MchKindItem.MchSubKindItem item : kindItem.sub_kind) {
                    // Sub kinds with a null or non-positive id are skipped, so the 0 key stays
                    // reserved for the main kind.
                    if (item.mid == null || item.mid <= 0) continue;

                    kindMap.put(new LocalPair<>(kindItem.mid, item.mid),
                            new GoodsSection.KindEntry(kindItem, item));
                }
            }

            List<GoodsSection.KindEntry> entryList = new ArrayList<>();
            for (GoodsSection section : sections) {
                // Sections with no local goods item have no kind and are left out of the displayed
                // list.
                if (section.goodsItem == null) continue;

                // The main kind is listed whenever one of its goods appears, but goods rows are
                // attached only through the sub-kind lookup below.
                GoodsSection.KindEntry mainKind = kindMap.get(
                        new LocalPair<>(section.goodsItem.getMainKindMid(), 0L));
                if (mainKind != null) {
                    if (!entryList.contains(mainKind)) {
                        entryList.add(mainKind);
                    }
                    sectionMap.computeIfAbsent(mainKind,
                            k -> new ArrayList<>());
                }

                // When the sub-kind id equals 0 this key matches the main-kind entry, so the goods
                // is listed directly under its main kind.
                GoodsSection.KindEntry subKind = kindMap.get(
                        new LocalPair<>(section.goodsItem.getMainKindMid(), section.goodsItem.getSubKindMidX()));
                if (subKind != null) {
                    if (!entryList.contains(subKind)) {
                        entryList.add(subKind);
                    }

                    List<GoodsSection> sectionList = sectionMap.computeIfAbsent(subKind,
                            k -> new ArrayList<>());
                    sectionList.add(section);
                }
            }

            // Kind entries are ordered by KindSnComparator, and the goods within each kind by
            // GoodsCountComparator.
            Collections.sort(entryList, new GoodsSection.KindEntry.KindSnComparator());
            List<Object> result = new ArrayList<>();
            for (GoodsSection.KindEntry e : entryList) {
                result.add(e);

                List<GoodsSection> sectionList = sectionMap.get(e);
                if (sectionList != null) {
                    Collections.sort(sectionList, new GoodsSection.GoodsCountComparator());
                    for (int i = 0; i < sectionList.size(); i++) {
                        GoodsSection section = sectionList.get(i);
                        // Marked selected so filterGoodsFor counts it in stage three; kindEntry
                        // links each row back to its kind for the same filter.
                        section.selected = true;
                        section.kindEntry = e;
                        // marks the last goods of the kind
                        section.enabled = i == sectionList.size() - 1;
                        result.add(section);
                    }
                }
            }
            return result;
        })
        // 计算汇总
        .map(objects -> {
            List<GoodsSection.KindEntry> entries = new ArrayList<>();
            List<GoodsSection> sections = new ArrayList<>();

            if (objects != null) {
                for(Object o : objects) {
                    if (o instanceof GoodsSection.KindEntry) {
                        entries.add((GoodsSection.KindEntry)o);
                    }
                    else if (o instanceof GoodsSection) {
                        sections.add((GoodsSection)o);
                    }
                }
            }
            for (GoodsSection.KindEntry entry : entries) {
                // A main kind gathers the goods of all its sub kinds, so its totals include
                // theirs.
                List<GoodsSection> goodsList = this.filterGoodsFor(entry, sections);
                this.computeTotals(entry, goodsList);
            }
            return objects;
        });

        // The stages run on the scheduler chosen by rxIoSchedulerHelper; the subscription is held
        // through addDisposable.
        addDisposable(single.compose(ApiComposeSingle.rxIoSchedulerHelper())
        .subscribe(list -> {
            this.refreshLayout.setRefreshing(false);
            // The adapter receives the kind entries and goods sections interleaved in display
            // order.
            this.adapter.refreshItem((List<Object>)list);
            this.adapter.setLoadComplete(true);

            this.exportButton.setEnabled(true);
        }, throwable -> {
            this.refreshLayout.setRefreshing(false);
            ToastUtils.showError(this, throwable);
        }));
    }

    /**
     * Stores the parameter under the key onCreate reads back from the LocalIntent.
     */
    public static void start(BaseActivity activity, OrderRecordPP param) {
        LocalIntent intent = new LocalIntent(activity, InventorySummaryStaActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Any click first toggles the tab bar while it has a height, before the clicked view is
        // handled.
        if (tabContainer.getHeight() > 0)
            this.toggleViewVisibility(tabContainer);

        switch (v.getId()) {
        case R.id.start_back:
            finish();
            break;
        // This toggle runs after the one above, so when the bar already had a height it is toggled
        // twice.
        case R.id.start_tab:
            this.toggleViewVisibility(tabContainer);
            break;
        case R.id.btn_export:
            // Export runs only after storage permission is granted: it makes sure the app folder
            // exists, builds EXCEL-purpose data from the current rows, and shares it to a file.
            PermissionHelper.requestStoragePermission(self(), () -> {
                String saveFolder = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(saveFolder);

                PmData.PmInventorySummaryStaOrderData printData = buildExportData(PmData.DataPurpose.EXCEL);
                addDisposable(ShareHelper2.getInstance().shareDataToFile(this, printData, saveFolder, v));
            });
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_summary_sta);

        Intent intent = getIntent();
        LocalIntent localIntent = new LocalIntent(intent);
        pageParam = (OrderRecordPP) localIntent.getLocal("key_page_param");
        // With no parameter the method returns before any view is set up, so loadSummary never
        // runs.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // Both values must be set before loadSummary, which reads mch_id and the member unit.
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.records = pageParam.records;

        this.initViews();
        this.initEmpty();
        this.loadSummary();
    }

    /**
     * Turns the adapter's current rows into export lines in display order, numbering kind and
     * goods rows together from 1.
     */
    private PmData.PmInventorySummaryStaOrderData buildExportData(PmData.DataPurpose purpose) {
        // 门店
        Long mch_id = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();

        // 基本信息
        int module = PrintModule.ModuleType.InventorySummaryStaOrder.getValue();
        String refNo = pageParam.name;
        String remark = pageParam.remark;
        String unit = UnitUtils.getBriefUnit(memberCard);

        List<PmInventorySummaryStaOrder.DataBar> barList = new ArrayList<>();
        List<Object> barSrc = adapter.getItems();
        if (barSrc != null) {
            int lineNo = 0;
            for (Object o : barSrc) {
                if (o instanceof GoodsSection.KindEntry) {
                    // 分类
                    GoodsSection.KindEntry kind = (GoodsSection.KindEntry) o;

                    PmInventorySummaryStaOrder.DataBar bar = new PmInventorySummaryStaOrder.DataBar();
                    bar.lineNumber = String.valueOf(++lineNo);
                    bar.goodsName = kind.label;
                    bar.goodsName2 = "";
                    // Entries with no sub kind are main kinds; the unit column holds the kind
                    // label instead of a unit.
                    if (kind.subKind == null)
                        bar.unit = "主分类";
                    else
                        bar.unit = "主分类/子分类";

                    // Kind columns come from the totals computeTotals stored: sortIndex is the
                    // sold total, rank the pending total, sortValue the stock total, kindSn the
                    // net total, subCount the tare total and subSn the gross total; weights are
                    // rounded with the member unit.
                    bar.numberInStock = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit, kind.getSortIndex()));
                    bar.zhiNumberInStock = String.valueOf(kind.getRank());
                    bar.pieceNumberInStock = String.valueOf(kind.getSortValue());
                    bar.numberDiff = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit, kind.getKindSn()));
                    bar.zhiNumberDiff = String.valueOf(kind.getSubCount());
                    bar.pieceNumberDiff = String.valueOf(kind.getSubSn());

                    barList.add(bar);
                }
                else if (o instanceof GoodsSection) {
                    // 商品
                    GoodsSection section = (GoodsSection) o;
                    // Goods rows round their weights with the section's own unit name rather than
                    // the member unit.
                    String goodsUnit = section.getName();

                    PmInventorySummaryStaOrder.DataBar bar = new PmInventorySummaryStaOrder.DataBar();
                    bar.lineNumber = String.valueOf(++lineNo);
                    bar.goodsName = section.title;
                    // Falls back to an empty string when there is no goods item or agent number.
                    bar.goodsName2 = section.goodsItem != null && section.goodsItem.getAgentNo() != null
                            ? section.goodsItem.getAgentNo() : "";

                    bar.unit = goodsUnit;
                    bar.numberInStock = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(goodsUnit, section.getSoldCount()));
                    bar.zhiNumberInStock = String.valueOf(section.getPendingCount());
                    bar.pieceNumberInStock = String.valueOf(section.getStockCount());
                    bar.numberDiff = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(goodsUnit, section.getNetWeight()));
                    bar.zhiNumberDiff = String.valueOf(section.getTareWeight());
                    bar.pieceNumberDiff = String.valueOf(section.getGrossWeight());

                    barList.add(bar);
                }
            }
        }

        return new PmData.PmInventorySummaryStaOrderData(mch_id, userId, module, refNo, remark,
                barList, memberCard, purpose);
    }

    private void initEmpty() {

    }

    /**
     * Picks the selected goods counted toward an entry: a main kind matches every goods whose
     * entry shares its kind object, a sub kind matches only goods attached to that exact entry;
     * for main K with sub kinds A (2 goods) and B (1 goods), K gets 3, A 2 and B 1.
     */
    private List<GoodsSection> filterGoodsFor(final GoodsSection.KindEntry entry,
                                              final List<GoodsSection> sections) {
        List<GoodsSection> result = new ArrayList<>();
        for (GoodsSection e : sections) {
            if (!e.isSelected()) continue;

            if (entry.subKind == null) {
                if (entry.kind == e.kindEntry.kind)
                    result.add(e);
            }
            else if (entry == e.kindEntry) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Totals stock, pending, gross and tare over every goods, but sold and net only over goods
     * whose unit name passes isNumberUnit, then renders two highlighted lines and stores the six
     * sums on the entry.
     */
    private void computeTotals(final GoodsSection.KindEntry kindEntry,
                               final List<GoodsSection> goodsList) {
        int soldCount = 0;
        int sotckCount = 0;
        int pendingCount = 0;
        int netWeight = 0;
        int grossWeight = 0;
        int tareWeight = 0;

        if (goodsList != null && !goodsList.isEmpty()) {
            String unit = UnitUtils.getBriefUnit(memberCard);

            for (GoodsSection e : goodsList) {
                if (GoodsItem.NumberUnit.isNumberUnit(e.getName()))
                    soldCount += e.getSoldCount();

                sotckCount += e.getStockCount();
                pendingCount += e.getPendingCount();

                if (GoodsItem.NumberUnit.isNumberUnit(e.getName()))
                    netWeight += e.getNetWeight();

                grossWeight += e.getGrossWeight();
                tareWeight += e.getTareWeight();
            }
            // The pattern colours each number red, including an optional sign, thousands commas
            // and a decimal part, such as "+1,250.5".
            kindEntry.titleText = OrderDisplayHelper.buildHighlightedSpannable(this,
                    getString(R.string.inventory_summary_inventory,
                            getString(R.string.goods_list),
                            sotckCount + GoodsItem.WeightUnit.JIAN.getValue(),
                            pendingCount + GoodsItem.WeightUnit.ZHI.getValue(),
                            OrderDisplayHelper.formatGoodsNumber(unit, soldCount) + unit),
                    "[-+]?[\\d,]+(?:\\.\\d+)?",
                    R.color.common_red);
            // The second line prefixes positive values with "+"; zero and negative values are
            // shown without it.
            kindEntry.subtitleText = OrderDisplayHelper.buildHighlightedSpannable(this,
                    getString(R.string.inventory_summary_inventory,
                            getString(R.string.goods_list2),
                            (grossWeight > 0 ? "+" : "") + grossWeight + GoodsItem.WeightUnit.JIAN.getValue(),
                            (tareWeight > 0 ? "+" : "") + tareWeight + GoodsItem.WeightUnit.ZHI.getValue(),
                            (netWeight > 0 ? "+" : "") + OrderDisplayHelper.formatGoodsNumber(unit, netWeight) + unit),
                    "[-+]?[\\d,]+(?:\\.\\d+)?",
                    R.color.common_red);
        }
        else {
            // An empty or null list clears both texts, and the stored totals below stay 0.
            kindEntry.titleText = null;
            kindEntry.subtitleText = null;
        }

        // Stored on the entry for buildExportData, which reads them through the matching getters.
        kindEntry.sortIndex = soldCount;
        kindEntry.sortValue = sotckCount;
        kindEntry.rank = pendingCount;

        kindEntry.kindSn = netWeight;
        kindEntry.subSn = grossWeight;
        kindEntry.subCount = tareWeight;
    }
}
