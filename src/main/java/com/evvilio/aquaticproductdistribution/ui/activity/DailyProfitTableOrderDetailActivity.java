/*
 * Shows one finished order as a per-goods daily profit table, with kind and sub-kind chips that
 * filter the rows and a summary line of counts, amounts, discount, profit and profit rate. Control
 * runs from onCreate to loadOrder, showOrder and loadNotes, then loadKinds, whose callback fills
 * the chip rows and calls filterNotes, which refreshes the rows and calls showTotals. The full
 * aggregated list lives in itemNotes and is never trimmed; filtering reads it together with
 * selectedKind and selectedSubKind, which are written by showKinds, showSubKinds and the loadNotes
 * callback. Tabs let the user export the table to an Excel file and share it, or void the order on
 * the server after a confirmation.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter7;
import com.evvilio.zennedor.ui.adapter.MchSubKindDelegate;
import com.evvilio.aquaticproductdistribution.R;
import com.evvilio.aquaticproductdistribution.ui.model.DailyProfitTableItemNote;
import com.evvilio.common.order.PageParam;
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
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import app.order.print.PermissionHelper;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.util.DensityUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;
import app.adapter.DailyProfitNoteDelegate;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Background work is registered through addDisposable, and each pipeline's subscribe callbacks
 * write to views, so initViews must have bound every view field before any load starts.
 */
public class DailyProfitTableOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ViewGroup tabContainer;
    private View contentView;
    private TextView orderNoText;
    private TextView dateText;
    private View loadButton;
    private TextView noteText;

    private TextView countText;
    private TextView amountText;
    private TextView discountText;
    private TextView profitText;
    private TextView profitRateText;
    private RecyclerView noteList;
    private ListDataAdapter kindAdapter;
    private ListDataAdapter subKindAdapter;
    /**
     * Created in initViews from the tab list rather than found in the layout; exportButton is
     * enabled only while the aggregated list is non-empty.
     */
    private TextView shareButton;
    private TextView exportButton;

    private View headerView;

    private ListDataAdapter noteAdapter;

    /**
     * Read in onCreate: the member card and sub shop come from PlatformPreference and the page
     * param from the launching intent; the sub shop's mch_id keys every kind and goods query.
     */
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    private PageParam pageParam;
    /**
     * Current sub-kind chip; null or an isAll entry lets every row through matchesSubKind.
     */
    private MchKindItem.MchSubKindItem selectedSubKind;

    /**
     * Starts as the record passed in the page param and is replaced by the copy loadOrder reads by
     * order id, so later steps see the stored version.
     */
    private OrderRecord orderRecord;

    /**
     * One row per goods id, built by loadNotes; kept whole so each re-filter starts from the full
     * set.
     */
    private List<DailyProfitTableItemNote> itemNotes;
    /**
     * Current kind chip; null or an isAll entry turns kind filtering off, and its sub_kind list
     * feeds the sub-kind row.
     */
    private MchKindItem selectedKind;

    /**
     * Brief unit of the member card, stored when loadOrder succeeds.
     */
    private String unitName;

    /**
     * Looks up the summary views of the inflated layout, so it must run after setContentView; the
     * load button is routed to the shared onClick dispatcher.
     */
    private void bindSummaryViews() {
        this.orderNoText = findViewById(R.id.tv_order_no);
        this.dateText = findViewById(R.id.tv_order_date);
        this.noteText = findViewById(R.id.tv_note);
        this.countText = findViewById(R.id.tv_cols);
        this.amountText = findViewById(R.id.tv_order_amount);
        this.discountText = findViewById(R.id.tv_discount);
        this.contentView = findViewById(R.id.ll_table_list);
        this.loadButton = findViewById(R.id.tv_btn_load_order);
        this.profitText = findViewById(R.id.tv_profit_amount);
        this.profitRateText = findViewById(R.id.tv_profit_percent);
        this.loadButton.setOnClickListener(this::onClick);
    }

    private void initPlaceholder() {
    }

    /**
     * Sets up the horizontal kind chip row with 10 dp spacing converted to pixels. A click reads
     * the MchKindItem back from the view tag and refilters only when selectKind reports a change,
     * so tapping the chip that is already selected does no work.
     */
    private void initKindList() {
        RecyclerView recyclerView = findViewById(R.id.rv_kind);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int kindSpaceSize = DensityUtils.dp2px(this, 10f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(kindSpaceSize, 0, 0, 0));

        this.kindAdapter = new ListDataAdapter();
        this.kindAdapter.register(MchKindItem.class, new MchKindAdapter7(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MchKindItem kindItem = (MchKindItem) v.getTag();
                boolean selected = selectKind(kindItem);
                if (selected) {
                    filterNotes(null);
                }
            }
        }));
        recyclerView.setAdapter(this.kindAdapter);
    }

    /**
     * Vertical list of aggregated rows, one DailyProfitTableItemNote per goods id, drawn by
     * DailyProfitNoteDelegate.
     */
    private void initNoteList() {
        this.noteList = findViewById(R.id.rv_notes);
        this.noteList.setLayoutManager(new LinearLayoutManager(this));
        this.noteAdapter = new ListDataAdapter();
        this.noteAdapter.register(DailyProfitTableItemNote.class, new DailyProfitNoteDelegate(null));
        this.noteList.setAdapter(this.noteAdapter);
    }

    /**
     * Same layout and spacing as the kind row; a click goes through selectSubKind, which applies
     * the choice within the current selectedKind, and refilters only on an actual change.
     */
    private void initSubKindList() {
        RecyclerView recyclerView = findViewById(R.id.rv_sub_kind);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int kindSpaceSize = DensityUtils.dp2px(this, 10f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(kindSpaceSize, 0, 0, 0));

        this.subKindAdapter = new ListDataAdapter();
        this.subKindAdapter.register(MchKindItem.MchSubKindItem.class, new MchSubKindDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MchKindItem.MchSubKindItem kindItem = (MchKindItem.MchSubKindItem) v.getTag();
                boolean selected = selectSubKind(kindItem);
                if (selected) {
                    filterNotes(null);
                }
            }
        }));
        recyclerView.setAdapter(this.subKindAdapter);
    }

    /**
     * Builds the two tabs by inflating tab_list_item for each TextAndId, setting the view id so
     * onClick can switch on it, and keeping references to the export and share tabs. The note list
     * is created before the chip rows, and all three adapters exist before loadOrder can deliver
     * data.
     */
    private void initViews() {
        this.headerView = findViewById(R.id.cl_header);
        this.titleText = findViewById(R.id.tv_title);

        this.tabContainer = findViewById(R.id.ll_tab_contain);
        List<TextAndId> tabMapList = new ArrayList<>();
        tabMapList.add(new TextAndId(R.string.text_title_export_excel, R.id.tv_download_excel));
        tabMapList.add(new TextAndId(R.string.text_title_share, R.id.tv_btn_share_text));
        for (TextAndId textAndId : tabMapList) {
            TextView line = (TextView) LayoutInflater.from(this)
                            .inflate(R.layout.tab_list_item, tabContainer, false);
            line.setText(textAndId.text);
            // The id is what onClick matches on, so each text and id must stay paired in the
            // TextAndId list.
            line.setId(textAndId.id);
            if (textAndId.id == R.id.tv_download_excel) {
                this.exportButton = line;
            }
            if (textAndId.id == R.id.tv_btn_share_text) {
                this.shareButton = line;
            }

            tabContainer.addView(line);
        }

        bindSummaryViews();

        initNoteList();
        initKindList();
        initSubKindList();
    }

    /**
     * Finds the first kind in the adapter whose isAll is true and selects it through selectKind;
     * with no such entry, or no items at all, the selection is left unchanged.
     */
    private void selectAllKind() {
        List<Object> kindItemList = this.kindAdapter.getItems();
        MchKindItem allKindItem = null;
        if (kindItemList != null) {
            for (Object kind : kindItemList) {
                MchKindItem kindItem = (MchKindItem) kind;
                if (kindItem.isAll()) {
                    allKindItem = kindItem;
                    break;
                }
            }
        }
        if (allKindItem != null) {
            selectKind(allKindItem);
        }
    }

    /**
     * Reads the order record by id from the local store, pairs it with the member card's brief
     * unit, and hands both to showOrder. A voided record is turned into an IllegalException inside
     * map, so the error branch shows its message instead of the table.
     */
    private void loadOrder() {
        addDisposable(
                DaoHelper.getInstance()
                        .fetchOrderRecord(this.orderRecord.getOrderId())
                        .map(record -> {
                            // Status is compared with the Invalid value of NormalOrderStatus; the
                            // throw stops the chain before showOrder can run.
                            if (record.getOrderStatus() == CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()) {
                                throw new IllegalException("该单据已作废");
                            }
                            String unitName = UnitUtils.getBriefUnit(memberCard);

                            return new LocalPair<>(unitName, record);
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(pairItem -> {
                            this.unitName = (String) pairItem.first;

                            this.orderRecord = (OrderRecord) pairItem.second;
                            showOrder();
                        }, throwable -> {
                            // IllegalException and EmptyException carry a message meant for
                            // display, so it is toasted as is; any other error goes through
                            // showError and prints a stack trace.
                            if (throwable instanceof IllegalException
                                    || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Aggregates the order's item notes into one row per goods id, zips those rows with the
     * merchant's kind items and the goods found for those ids, then loads the kind chips and
     * filters. A loading dialog stays up until the result or the error arrives.
     */
    private void loadNotes() {
        Long mchId = this.subShopInfo.mch_id;
        this.memberCard.getBptmX();
        this.memberCard.getIsRechargeYhX();
        showLoadingDialog();

        addDisposable(
                ApiCompose.create(() -> {
                    // Copies the record's notes into a new list, so a null getItemNote gives an
                    // empty table instead of a failure.
                    List<ItemNote> itemNotes = new ArrayList<>();
                    List<ItemNote> recordNotes = this.orderRecord.getItemNote();
                    if (recordNotes != null) {
                        itemNotes.addAll(recordNotes);
                    }
                    return itemNotes;
                })
                        .map(itemNotes -> {
                            // Groups by goods id: the first note of a gid creates the row and
                            // fixes its name and memo, and every note of that gid is appended and
                            // added into the running sums. For example, two notes of gid 12 with
                            // amounts 30 and 20 give one row whose year is 50 and whose itemNotes
                            // hold both notes.
                            Map<Integer, DailyProfitTableItemNote> noteMap = new ArrayMap<>();
                            for (ItemNote itemNote : itemNotes) {
                                DailyProfitTableItemNote tableNote = noteMap.get(itemNote.getGid());
                                if (tableNote == null) {
                                    tableNote = new DailyProfitTableItemNote();
                                    tableNote.gid = itemNote.getGid();
                                    // A number unit is replaced with the member card's brief unit;
                                    // any other unit string is kept as it came.
                                    tableNote.memo = GoodsItem.NumberUnit.isNumberUnit(itemNote.getUnit()) ? UnitUtils.getBriefUnit(this.memberCard) : itemNote.getUnit();
                                    tableNote.name = itemNote.getName();
                                    tableNote.itemNotes = new ArrayList<>();
                                    noteMap.put(itemNote.getGid(), tableNote);
                                }
                                tableNote.itemNotes.add(itemNote);
                                // getNetX is truncated to int before it is added, so each note
                                // loses its fractional part separately.
                                tableNote.bizType += itemNote.getNetX().intValue();
                                tableNote.shiftIndex += itemNote.getZhiNumber();
                                tableNote.status += itemNote.getBoxNumber();
                                tableNote.rank += itemNote.getPriceX();
                                tableNote.sourceType += itemNote.getP_discount();
                                tableNote.year += itemNote.getAmount();
                            }
                            // Row order here follows the map's iteration order, not the order of
                            // the notes.
                            List<DailyProfitTableItemNote> tableNoteList = new ArrayList<>(noteMap.values());

                            for (DailyProfitTableItemNote tableItemNote : tableNoteList) {
                                // printCount and period are derived from the summed bizType with
                                // rank and with sourceType respectively, using the row's memo as
                                // the unit.
                                tableItemNote.printCount =
                                        UnitUtils.convertToInt(tableItemNote.bizType,
                                                tableItemNote.rank,
                                                tableItemNote.memo);
                                tableItemNote.period = UnitUtils.convertToInt(tableItemNote.bizType,
                                        tableItemNote.sourceType, tableItemNote.memo);

                                // When roundToDecimals returns null, the row's month is 0;
                                // otherwise the ratio is scaled by 100 and the int cast truncates,
                                // so a product of 25.6 is stored as 25.
                                Double ratio = NumberFormatUtils.roundToDecimals(tableItemNote.year, tableItemNote.rank);
                                tableItemNote.month = ratio != null ? (int) MathUtils.multiply2(ratio, 100d) : 0;
                            }
                            return tableNoteList;
                        })
                        .flatMap(tableNoteList -> {
                            // Distinct goods ids, kept in first-seen order, restrict the goods
                            // query to what this order contains.
                            List<Integer> goodsIdList = new ArrayList<>();
                            for (DailyProfitTableItemNote tableItemNote : tableNoteList) {
                                if (!goodsIdList.contains(tableItemNote.gid)) {
                                    goodsIdList.add(tableItemNote.gid);
                                }
                            }

                            // zip emits only once both the kind query and the goods query have
                            // produced a result, and hands them to the combiner together with the
                            // rows.
                            return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mchId),
                                    DaoHelper.getInstance().loadGoodsItemsByIds(goodsIdList),
                                    new DailyProfitOrderDetailCombiner(tableNoteList));
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(response -> {
                            dismissLoadingDialog();
                            this.itemNotes = response;

                            // Export needs at least one row; an empty order leaves the export tab
                            // disabled.
                            this.exportButton.setEnabled(this.itemNotes != null && this.itemNotes.size() > 0);

                            // Chip state is set only after the kinds arrive, and filterNotes runs
                            // last so that it reads the new selection.
                            loadKinds(this.itemNotes, kindItemList -> {
                                // 刷新主品类列表
                                this.kindAdapter.refreshItem(kindItemList);

                                // The loop does not stop at the first selected kind, so if several
                                // are marked, the last one becomes selectedKind; inside it, the
                                // first selected sub kind is taken. When no kind is marked, both
                                // selection fields keep their earlier values.
                                for (MchKindItem kindItem : kindItemList) {
                                    if (kindItem.isSelected()) {
                                        this.selectedKind = kindItem;
                                        if (kindItem.sub_kind != null) {
                                            for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                                                if (subKindItem.isSelected()) {
                                                    this.selectedSubKind = subKindItem;
                                                    break;
                                                }
                                            }
                                        }
                                        // The sub-kind row is refilled from the selected kind's
                                        // own list, so it shows only that kind's sub kinds.
                                        this.subKindAdapter.refreshItem(kindItem.sub_kind);
                                    }
                                }

                                filterNotes(null);
                            });
                        }, throwable -> {
                            dismissLoadingDialog();
                            ToastUtils.showError(this, throwable);
                        })
        );
    }

    /**
     * Fills the header from orderRecord and then calls loadNotes, so every call rebuilds the rows,
     * the chips and the totals.
     */
    private void showOrder() {
        this.orderRecord.getItemNote();

        // The note line is hidden when the record's note is null or empty, so no blank line is
        // left in the header.
        if (!TextUtils.isEmpty(this.orderRecord.getNote())) {
            this.noteText.setVisibility(View.VISIBLE);
            this.noteText.setText(this.orderRecord.getNote());
        } else {
            this.noteText.setVisibility(View.GONE);
        }
        // The order number is shown unless the customer info has a non-empty gzh_appid, which then
        // takes its place.
        String wxid = this.orderRecord.getOrderNo();
        if (this.orderRecord.getCustomerInfoX() != null
                && !TextUtils.isEmpty(this.orderRecord.getCustomerInfoX().gzh_appid)) {
            wxid = this.orderRecord.getCustomerInfoX().gzh_appid;
        }
        this.orderNoText.setText(wxid);
        this.dateText.setText(getString(R.string.text_msg_order_date, DateUtils.format("yyyy-MM-dd", this.orderRecord.finishTime)));

        // Hiding the load button and showing the content together switch the screen from its
        // loading state to the table.
        this.loadButton.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
        loadNotes();
    }

    /**
     * Marks as selected the first kind whose isAll is true and, within it, the first isAll sub
     * kind, then stops. Flags on all other entries are left as they were, and the same list object
     * is returned after an unchecked cast to MchKindItem.
     */
    static List markAllSelected(List itemList) throws Exception {
        List<MchKindItem> newKindItems = (List<MchKindItem>) itemList;
        for (MchKindItem kindItem : newKindItems) {
            if (kindItem.isAll()) {
                kindItem.selected = true;
                if (kindItem.sub_kind != null) {
                    for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                        if (subKindItem.isAll()) {
                            subKindItem.selected = true;
                            break;
                        }
                    }
                }
                break;
            }
        }
        return itemList;
    }

    /**
     * Single dispatcher for the back, more and export tabs and for the tv_btn_share_text tab, with
     * the action chosen by view id.
     */
    @Override
    public void onClick(View view) {
        // Any click first toggles the tab container when it currently has a laid-out height, so
        // the toggle happens before the chosen action runs.
        if (this.tabContainer.getHeight() > 0) {
            toggleViewVisibility(this.tabContainer);
        }

        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_download_excel:
                // Export is skipped until loadNotes has stored a list; storage permission is
                // requested first, and the directory is created inside its callback before the
                // file is written.
                if (this.itemNotes != null) {

                    PermissionHelper.requestStoragePermission(self(), () -> {
                        String rootPath = AppConstants.APP_ROOT_DIR;
                        FileUtils.ensureDirectory(rootPath);

                        String excelTitle = getString(R.string.text_title_table_daily_profit);
                        // The date in the sheet is the order's finish time, not the day of the
                        // export.
                        String dateText = DateUtils.format("yyyy-MM-dd", this.orderRecord.getFinishTime());
                        String unit = UnitUtils.getBriefUnit(this.memberCard);

                        exportExcel(this, excelTitle, this.itemNotes, dateText, unit, rootPath, view);
                    });

                }
                break;
            case R.id.tv_btn_share_text:
                // This tab asks for confirmation and, on confirm, voids the order through
                // invalidateOrder; declining does nothing.
                showConfirmDialog(getString(R.string.text_tip_void_the_order), (confirm) -> {
                    if (confirm) {
                        // 作废订单
                        invalidateOrder(this.orderRecord, view);
                    }
                });
                break;
            case R.id.tv_btn_more:
                toggleViewVisibility(this.tabContainer);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the preferences and the page param before any view exists. Without a page param it
     * shows the error and returns before setContentView, so no view is bound and no load starts;
     * otherwise the layout is set, the views are built, and loadOrder starts the load chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent localIntent = new LocalIntent(getIntent());
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.pageParam = (PageParam) localIntent.getLocal("key_page_param");
        if (this.pageParam == null) {
            // 显示空参数错误
            showNullParamError();
            return;
        } else {
            this.orderRecord = this.pageParam.orderRecord;
        }

        setContentView(R.layout.activity_daily_profit_table_order_detail);
        initViews();
        initPlaceholder();

        loadOrder();
    }

    /**
     * Passes the page param as a local extra under the key that onCreate reads, so both sides must
     * use the same key string.
     */
    public static void start(Activity act, PageParam param) {
        LocalIntent intent = new LocalIntent(act, DailyProfitTableOrderDetailActivity.class);
        intent.putLocal("key_page_param", param);
        act.startActivity(intent);
    }

    /**
     * Rebuilds the visible rows from the full itemNotes list: a row must pass matchesFilter and
     * then, when nameOrShortName is non-empty, must contain it in its name or in the goods
     * nameFirstLetter. Every caller in this class passes null, so every kind-matched row is shown.
     */
    private void filterNotes(String nameOrShortName) {
        addDisposable(
                ApiCompose.create(() -> {
                    List<DailyProfitTableItemNote> itemNotes = new ArrayList<>();
                    if (this.itemNotes != null) {
                        for (DailyProfitTableItemNote note : this.itemNotes) {
                            if (matchesFilter(note)) {
                                itemNotes.add(note);
                            }
                        }
                    }

                    return itemNotes;
                })
                        .map(itemNotes -> {
                            List<Integer> goodsIdList = new ArrayList<>();
                            for (DailyProfitTableItemNote tableItemNote : itemNotes) {
                                if (!goodsIdList.contains(tableItemNote.gid)) {
                                    goodsIdList.add(tableItemNote.gid);
                                }
                            }
                            List<DailyProfitTableItemNote> displayNotes = new ArrayList<>();
                            // Children of every kind-matched row are collected even when the name
                            // test drops that row, so the totals follow the kind filter only.
                            List<ItemNote> allChildNotes = new ArrayList<>();
                            for (DailyProfitTableItemNote itemNote : itemNotes) {
                                // A row whose name lacks the text can still pass on the goods
                                // nameFirstLetter; a row without goods info is then dropped.
                                GoodsItem goods = itemNote.goodsItem;
                                // 1 多级匹配：先按商品名称
                                if (!TextUtils.isEmpty(nameOrShortName) && !itemNote.name.contains(nameOrShortName)) {
                                    // 2 多级匹配：后按商品简称
                                    if (goods != null && goods.nameFirstLetter != null
                                            && goods.nameFirstLetter.contains(nameOrShortName)) {
                                        displayNotes.add(itemNote);
                                    }
                                } else {
                                    displayNotes.add(itemNote);
                                }

                                if (itemNote.itemNotes != null) {
                                    allChildNotes.addAll(itemNote.itemNotes);
                                }
                            }

                            // Both lists travel in one ComposeResult, so the subscriber refreshes
                            // the rows and the totals from the same pass.
                            ComposeResult composeResult = new ComposeResult();
                            composeResult.first = displayNotes;
                            composeResult.second = allChildNotes;
                            return composeResult;
                        })
                        .compose(ApiCompose.rxComputationScheduleHelper())
                        .subscribe(composeResult -> {
                            List<DailyProfitTableItemNote> displayNotes = (List<DailyProfitTableItemNote>) composeResult.first;
                            List<ItemNote> allChildNotes = (List<ItemNote>) composeResult.second;

                            this.noteAdapter.refreshItem(displayNotes);

                            showTotals(allChildNotes);
                        }, throwable -> {
                            ToastUtils.showError(self(), throwable);
                        })
        );
    }

    /**
     * Passes every row while no kind, or the isAll kind, is selected. Otherwise a row passes only
     * if its goods info exists and its mainKindMid equals the selected kind's mid, so rows whose
     * goods were not found drop out under any specific kind.
     */
    private boolean matchesKind(DailyProfitTableItemNote note) {
        if (this.selectedKind == null || this.selectedKind.isAll()) {
            return true;
        }
        boolean matches = false;
        if (this.selectedKind == null) {
            // do nothing
        } else {
            GoodsItem goods = note.goodsItem;
            if (goods == null) {
                // do nothing
            } else if (this.selectedKind.mid.equals(goods.mainKindMid)) {
                matches = true;
            }
        }
        return matches;
    }

    /**
     * Same rule as matchesKind, applied to the selected sub kind's mid and the goods subKindMid.
     */
    private boolean matchesSubKind(DailyProfitTableItemNote note) {
        if (this.selectedSubKind == null || this.selectedSubKind.isAll()) {
            return true;
        }
        boolean matches = false;
        if (this.selectedSubKind == null) {
            // do nothing
        } else {
            GoodsItem goods = note.goodsItem;
            if (goods == null) {
                // do nothing
            } else if (this.selectedSubKind.mid.equals(goods.subKindMid)) {
                matches = true;
            }
        }
        return matches;
    }

    /**
     * Builds the daily profit form from the rows, writes it to an xlsx file under rootPath, and
     * shares the file through shareExcelWithFileName. The button is disabled for the whole run and
     * re-enabled on both success and failure, so it cannot be used again until the run ends.
     */
    private void exportExcel(Context context, String excelTitle, List<DailyProfitTableItemNote> tableItemNoteList,
                             String dateText, String unit, String rootPath,
                             View button) {
        showEmptyMessage(getString(R.string.text_progress_exporting));
        button.setEnabled(false);
        addDisposable(
                ApiCompose.create(() -> {
                    return ExcelFormBuilder.buildDailyProfitForm(context, excelTitle, tableItemNoteList, dateText,
                                    unit, true)
                            .getReadExcelListX();
                })
                        .flatMap(response -> {
                            // The file name is the title, an underscore, the current day as
                            // yyyyMMdd, and .xlsx, so two exports on the same day use the same
                            // name.
                            String excelName = String.format("%s_%s.xlsx",
                                    excelTitle,
                                    DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA),
                                            DateUtils.getCurrentTime()));
                            File file = new File(rootPath, excelName);
                            // A write failure becomes an error item, so the subscriber's error
                            // branch runs and the share step is skipped.
                            try {
                                ExcelWriter.exportToFile(response, file);

                                return Flowable.just(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return Flowable.error(e);
                            }
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(response -> {
                            dismissPauseDialog();
                            button.setEnabled(true);
                            WeChatShare.shareExcelWithFileName(this, response, "分享" + excelTitle);
                        }, throwable -> {
                            dismissPauseDialog();
                            button.setEnabled(true);
                            if (throwable instanceof IllegalException
                                    || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Trims each kind's sub kinds to those that have goods in the rows and puts an all entry
     * first. Goods are grouped by their (mainKindMid, subKindMid) pair, and a sub kind is kept
     * only if the pair (kind mid, sub mid) has goods. For example, kind 5 with sub kinds 51 and
     * 52, and goods only in (5, 51), ends up with [all, 51]; a kind with no sub kinds ends up with
     * just [all].
     */
    static List filterSubKinds(List itemNotes, List kindItems) throws Exception {
        List<DailyProfitTableItemNote> itemNoteList = (List<DailyProfitTableItemNote>) itemNotes;
        List<MchKindItem> kindList = (List<MchKindItem>) kindItems;
        Map<LocalPair, List<GoodsItem>> pairListMap = new ArrayMap<>();
        for (DailyProfitTableItemNote tableItemNote : itemNoteList) {
            GoodsItem goodsItem = tableItemNote.goodsItem;
            if (goodsItem != null) {
                LocalPair pair = new LocalPair(goodsItem.mainKindMid, goodsItem.subKindMid);
                List<GoodsItem> list = pairListMap.computeIfAbsent(pair, (pair2) -> {
                    return new ArrayList();
                });
                list.add(tableItemNote.goodsItem);
            }
        }
        for (MchKindItem kindItem : kindList) {
            // 首位为“全部”小类
            List<MchKindItem.MchSubKindItem> allSubKinds = new ArrayList<>();
            allSubKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());

            List<MchKindItem.MchSubKindItem> itemList = kindItem.sub_kind;
            if (itemList != null && itemList.size() > 0) {
                // 过滤销售记录不匹配的小类
                itemList.removeIf(item -> {
                    LocalPair pair = new LocalPair(kindItem.mid, (item).mid);
                    List<GoodsItem> goodsItems = pairListMap.get(pair);
                    if (goodsItems == null || goodsItems.isEmpty()) {
                        return true;
                    } else {
                        return false;
                    }
                });
                // The all entry sits in a separate list while sorting runs, so the comparator
                // never moves it from the front.
                kindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                allSubKinds.addAll(kindItem.sub_kind);
            }

            kindItem.sub_kind = allSubKinds;
        }

        return kindItems;
    }

    /**
     * Sums the given child notes into the summary: distinct goods count and note count, priceX as
     * the total, PDiscountX as the discount, and the ItemAmountMapper value as the profit. Each
     * sum is cast to int, so 12.7 plus 3.6 shows as 16. Profit and rate get a + prefix when not
     * negative and are coloured green or red2 by the sign of the profit sum.
     */
    private void showTotals(List<ItemNote> itemNotes) {
        List<Integer> goodsIdList = new ArrayList<>();
        if (itemNotes != null) {
            for (ItemNote note : itemNotes) {
                if (!goodsIdList.contains(note.getGid())) {
                    goodsIdList.add(note.getGid());
                }
            }
        }

        // For example, five notes over three goods ids pass 3 and 5 to text_msg_order_items; null
        // input passes 0 and 0.
        int count = itemNotes == null ? 0 : itemNotes.size();
        int goodsCount = goodsIdList.size();

        this.countText.setText(getString(R.string.text_msg_order_items, goodsCount, count));

        int totalNet = itemNotes == null ? 0 :
                (int) itemNotes.stream()
                        .mapToDouble(ItemNote::getPriceX).sum();

        int totalDiscount = itemNotes == null ? 0 :
                (int) itemNotes.stream()
                        .mapToDouble(ItemNote::getPDiscountX).sum();

        int totalProfit = itemNotes == null ? 0 :
                (int) itemNotes.stream()
                        .mapToDouble(ItemAmountMapper.INSTANCE).sum();
        // The rate is roundToDecimals of profit and total, scaled by 100 and truncated; a null
        // result shows as 0.
        Double res = NumberFormatUtils.roundToDecimals(totalProfit, totalNet);
        // 利润率
        int profitRate = res == null ? 0 : (int) MathUtils.multiply2(res, 100.0d);

        String outValue = getString(R.string.bpt_rmb_with_n, NumberFormatUtils.formatGroupedPercent(totalNet));
        String outDiscount = getString(R.string.bpt_rmb_with_n, NumberFormatUtils.formatGroupedPercent(totalDiscount));
        OrderDisplayHelper.setHighlightedText(amountText, getString(R.string.text_msg_total_money, outValue),
                outValue, true, R.color.color_primary);
        OrderDisplayHelper.setHighlightedText(discountText, getString(R.string.text_msg_discount, outDiscount),
                outDiscount, true, R.color.color_primary);

        // 利润金额
        String outProfit = totalProfit >= 0 ? "+" : "";
        outProfit += NumberFormatUtils.formatGroupedPercent(totalProfit);
        String outProfitDisplay = getString(R.string.text_msg_total_profit, outProfit);
        SpannableString profitSpannable = new SpannableString(outProfitDisplay);
        ForegroundColorSpan profitSpan = new ForegroundColorSpan(ContextCompat.getColor(this,
                        totalProfit >= 0 ? R.color.color_green :
                                R.color.color_red2));
        // The colour span covers the first place where the signed value appears inside the
        // formatted string.
        profitSpannable.setSpan(profitSpan, outProfitDisplay.indexOf(outProfit),
                        outProfitDisplay.indexOf(outProfit) + outProfit.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.profitText.setText(profitSpannable);

        // 利润率
        String profitRateText = profitRate >= 0 ? "+" : "";
        profitRateText += profitRate;
        String profitRateTextDisplay = getString(R.string.text_msg_total_profit_rate, profitRateText + "%");
        SpannableString profitRateSpannable = new SpannableString(profitRateTextDisplay);
        ForegroundColorSpan profitRateSpan = new ForegroundColorSpan(ContextCompat.getColor(this,
                        totalProfit >= 0 ? R.color.color_green :
                                R.color.color_red2));
        // The same span rule is applied to the rate, whose text has a percent sign after the
        // number.
        profitRateSpannable.setSpan(profitRateSpan, profitRateTextDisplay.indexOf(profitRateText),
                        profitRateTextDisplay.indexOf(profitRateText) + profitRateText.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.profitRateText.setText(profitRateSpannable);
    }

    /**
     * Sends a status change to Invalid for this order to the platform service, and
     * OrderModifyFunction maps the response. On success it redraws the order, shows a toast, posts
     * MSG_ID_INVALID_ORDER_SUCCESS and closes the screen; on failure it re-enables the button and
     * shows a tagged error.
     */
    private void invalidateOrder(OrderRecord orderRecord, View button) {
        String openId = PlatformPreference.INSTANCE.getUserId();
        button.setEnabled(false);
        showBlankDialog();
        addDisposable(
                ApiCompose.create(() -> {
                            // 构造请求参数
                            EOrderModifyMchMixParam sub = new EOrderModifyMchMixParam();
                            sub.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue();
                            sub.uid = orderRecord.uid;
                            sub.aid = orderRecord.aid;
                            sub.order_id = orderRecord.orderId;
                            sub.calcTimeAndSign(this);
                            sub.cid = sub.calCid(openId);

                            return sub;
                        })
                        .flatMap(param -> {
                            // The shared token and the order id go into the call, and the built
                            // param is handed on to OrderModifyFunction together with the record.
                            return IApi.getPlatformService()
                                    .eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, param)
                                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                    .map(new OrderModifyFunction(orderRecord, param));
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(bptOrderRecord -> {
                            button.setEnabled(true);
                            dismissPauseDialog();
                            // 刷新主界面
                            showOrder();
                            // 作废成功
                            ToastUtils.showResource(R.string.text_tip_invalid_success);

                            // Posts true under MSG_ID_INVALID_ORDER_SUCCESS on the shared RxBus
                            // before the screen closes.
                            RxBus.getInstance().post(EventId.MSG_ID_INVALID_ORDER_SUCCESS, true);

                            finish();
                        }, throwable -> {
                            button.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.text_tip_invalid_fail), throwable);
                        })
        );
    }

    /**
     * 将作废结果写回订单记录并保存
     */
    static BasePlatformResponse applyOrderModify(OrderRecord orderRecord, EOrderModifyMchMixParam param,
                                                 BasePlatformResponse response) throws Exception {
        // Copies the status, t and auth from the sent param into the local record and saves it, so
        // the stored copy matches what was sent; the response is returned unchanged.
        orderRecord.orderStatus = param.orderStatus;
        orderRecord.t = param.t;
        orderRecord.auth = param.auth;
        DaoHelper.getInstance().saveOrderRecord(orderRecord);
        return response;
    }

    /**
     * The kind test runs first, and the sub-kind test runs only for rows that pass it; both must
     * hold.
     */
    private boolean matchesFilter(DailyProfitTableItemNote itemNote) {
        // 1 按大类过滤
        boolean passByKind = matchesKind(itemNote);
        if (!passByKind) {
            return false;
        }
        boolean passBySubKind = matchesSubKind(itemNote);
        return passBySubKind;
    }

    /**
     * Fills each row's goodsItem, kindName and subKindName from lookups keyed by goods id and kind
     * mids, then sorts the rows with DailyProfitKindComparator and each row's child notes with
     * MidDescComparator. Rows whose goods are not found keep their old fields, and a kind or sub
     * kind with no name entry gives an empty string. The input list is sorted in place and
     * returned.
     */
    static List attachGoodsInfo(List itemNotes, List kindItems, List goodsItems) throws Exception {
        List<DailyProfitTableItemNote> tableNotes = (List<DailyProfitTableItemNote>) itemNotes;
        List<MchKindItem> kindList = (List<MchKindItem>) kindItems;
        List<GoodsItem> goodsList = (List<GoodsItem>) goodsItems;
        ArrayMap<Object, GoodsItem> goodsItemArrayMap = new ArrayMap<>();
        ArrayMap<Long, String> kindItemArrayMap = new ArrayMap<>();
        ArrayMap<Long, String> subKindItemArrayMap = new ArrayMap<>();
        for (MchKindItem kindItem : kindList) {
            kindItemArrayMap.put(kindItem.mid, kindItem.getName());
            List<MchKindItem.MchSubKindItem> itemList = kindItem.sub_kind;
            if (itemList != null && itemList.size() > 0) {
                for (MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind) {
                    subKindItemArrayMap.put(subKindItem.mid, subKindItem.getName());
                }
            }
        }
        for (GoodsItem goodsItem : goodsList) {
            goodsItemArrayMap.put(goodsItem.mid, goodsItem);
        }
        for (DailyProfitTableItemNote tableItemNote : tableNotes) {
            GoodsItem goods = goodsItemArrayMap.get(tableItemNote.gid);
            if (goods != null) {
                String kindName = "";
                String subKindName = "";
                if (kindItemArrayMap.get(goods.getMainKindMid()) != null) {
                    kindName = kindItemArrayMap.get(goods.getMainKindMid());
                }
                if (subKindItemArrayMap.get(goods.getSubKindMid()) != null) {
                    subKindName = subKindItemArrayMap.get(goods.getSubKindMid());
                }
                tableItemNote.goodsItem = goods;
                tableItemNote.kindName = kindName;
                tableItemNote.subKindName = subKindName;
            }
        }
        // Rows are sorted only after goods info is attached, and the comparator receives the kind
        // and goods lists.
        tableNotes.sort(new DailyProfitTableItemNote.DailyProfitKindComparator(kindList, goodsList));

        // 进一步排序单据
        for (DailyProfitTableItemNote tableItemNote2 : tableNotes) {
            // Child notes are sorted within each row, so each row's details come in a fixed order.
            tableItemNote2.itemNotes.sort(new ItemNote.MidDescComparator());
        }

        return itemNotes;
    }

    /**
     * Loads the merchant's default kinds, keeps only those that are main kinds of goods in the
     * rows, sorts them, puts the all entry first, and runs two more mapping steps before handing
     * the list to the consumer. On failure the consumer still receives an empty list after the
     * error toast, so the caller's follow-up work runs in either case.
     */
    private void loadKinds(List<DailyProfitTableItemNote> itemNotes,
                           Consumer<List<MchKindItem>> listConsumer2) {
        Long mchId = this.subShopInfo.mch_id;
        addDisposable(
                DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), false)
                        .map(itemList -> {
                            // 大类id映射到大类对象
                            Map<Long, MchKindItem> mchKindItemMap = new ArrayMap<>();
                            for (MchKindItem kindItem : itemList) {
                                mchKindItemMap.put(kindItem.mid, kindItem);
                            }
                            List<MchKindItem> resultKindItems = new ArrayList<>();
                            // 收集销售记录中出现的大类
                            for (DailyProfitTableItemNote tableItemNote : itemNotes) {
                                GoodsItem goodsItem = tableItemNote.goodsItem;
                                if (goodsItem == null) {
                                    continue;
                                }
                                MchKindItem kindItem = mchKindItemMap.get((goodsItem).mainKindMid);
                                // contains keeps each kind only once, even when many rows share
                                // it.
                                if (kindItem != null && !resultKindItems.contains(kindItem)) {
                                    resultKindItems.add(kindItem);
                                }
                            }
                            // 主品类排序
                            resultKindItems.sort(new MchKindItem.MchKindComparator());
                            // 添加“全部”大类
                            resultKindItems.add(0, MchKindItem.getEntireItem());
                            // The all entry is added after sorting, so it stays at index 0, where
                            // the null case of updateKindSelection selects by default.
                            return resultKindItems;
                        })
                        .map(new DailyProfitOrderDetailListFunction(itemNotes))
                        .map(DailyProfitOrderDetailFunction.INSTANCE)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(response -> {
                            if (listConsumer2 != null) {
                                listConsumer2.accept(response);
                            }
                        }, throwable -> {
                            ToastUtils.showError(self(), throwable);
                            if (listConsumer2 != null) {
                                listConsumer2.accept(new ArrayList<>());
                            }
                        })
        );
    }

    /**
     * Returns false for a chip that is already selected, so callers skip refiltering; otherwise it
     * updates the selection across the kind adapter's items and returns true.
     */
    private boolean selectKind(MchKindItem kindItem) {

        boolean selected = kindItem.isSelected();

        if (selected) {
            return false;
        }
        List<MchKindItem> kindItemList = (List) this.kindAdapter.getItems();
        updateKindSelection(kindItemList, kindItem);
        return true;
    }

    /**
     * Same contract for sub kinds, applied within selectedKind; with no selected kind, the
     * sub-kind row is refreshed with no list and its selection is cleared.
     */
    private boolean selectSubKind(MchKindItem.MchSubKindItem subKindItem) {

        boolean selected = subKindItem.isSelected();

        if (selected) {
            return false;
        }
        MchKindItem kindItem = this.selectedKind;
        updateSubKindSelection(kindItem, subKindItem);
        return true;
    }

    /**
     * With a null choice, the first entry is selected and the rest are cleared. Otherwise an entry
     * is selected when its mid equals the choice's, or when the choice isAll and the names match.
     * For example, clicking a kind with mid 7 in [all, 5, 7], where the names differ, clears the
     * first two entries and selects the third. The last selected entry becomes selectedKind.
     */
    private void updateKindSelection(List<MchKindItem> kindItemList, MchKindItem kindItem) {

        MchKindItem selectedKind = null;
        if (kindItemList != null) {
            for (int i = 0; i < kindItemList.size(); i++) {
                MchKindItem entry = kindItemList.get(i);
                if (kindItem == null && i == 0) {
                    entry.selected = true;
                } else if (kindItem == null) {
                    entry.selected = false;
                } else if ((entry.mid == null || !entry.mid.equals(kindItem.mid))
                        && (!kindItem.name.equals(entry.name) || !kindItem.isAll())) {
                    (entry).selected = false;
                } else {
                    (entry).selected = true;
                }
                if (entry.selected) {
                    selectedKind = entry;
                }
            }
        }

        showKinds(selectedKind, kindItemList);
        // Passing null resets the sub-kind choice to the first entry of the newly selected kind.
        updateSubKindSelection(selectedKind, null);
    }

    /**
     * Applies the same selection rule to the sub kinds of the given kind; with a null kind, both
     * the list and the selection become null.
     */
    private void updateSubKindSelection(MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem) {

        List<MchKindItem.MchSubKindItem> subKindItems = null;
        MchKindItem.MchSubKindItem selectedSubKind = null;
        if (kindItem != null) {
            subKindItems = kindItem.sub_kind;
            if (subKindItems != null) {
                for (int i = 0; i < subKindItems.size(); i++) {
                    MchKindItem.MchSubKindItem subEntry = subKindItems.get(i);
                    if (subKindItem == null && i == 0) {
                        (subEntry).selected = true;
                    } else if (subKindItem == null) {
                        (subEntry).selected = false;
                    } else if ((subEntry.mid == null || !subEntry.mid.equals(subKindItem.mid))
                            && (!(subKindItem).name.equals((subEntry).name) || !(subKindItem).isAll())) {
                        (subEntry).selected = false;
                    } else {
                        (subEntry).selected = true;
                    }
                    if ((subEntry).selected) {
                        selectedSubKind = subEntry;
                    }
                }
            }
        }
        showSubKinds(selectedSubKind, subKindItems);
    }

    /**
     * Stores the selection that matchesKind reads and redraws the kind row; it does not start
     * filtering itself.
     */
    private void showKinds(MchKindItem kindItem, List<MchKindItem> kindItemList) {
        this.selectedKind = kindItem;
        this.kindAdapter.refreshItem(kindItemList);
    }

    /**
     * Stores the selection that matchesSubKind reads and redraws the sub-kind row.
     */
    private void showSubKinds(MchKindItem.MchSubKindItem subKindItem, List<MchKindItem.MchSubKindItem> subKindItems) {
        this.selectedSubKind = subKindItem;
        this.subKindAdapter.refreshItem(subKindItems);
    }
}
