/*
 * Shows one client's stored AI quotation table, keyed by the member card aid, the sub-shop mch_id
 * and the detail's prizeId, as a goods list that can be filtered by kind chips and by search text.
 * onCreate reads the page parameter, builds the views and calls loadData; that sync ends in
 * loadQuotation, which reads the table on an IO thread and attaches goods records. loadKinds then
 * builds the kind chips and filterGoods fills the goods adapter. The full item list, the table and
 * the selected kind live in fields shared by these steps, and every filter starts again from the
 * full list. Header tabs send the table, export and share it as an Excel file, or clear it; row
 * buttons edit a price or delete an item. RxBus events, a new intent and sync callbacks all go
 * back through reload, while an Excel price import runs from the file picker result.
 */
package com.evvilio.store.ui.activity;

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

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.excel.customerimport.ExcelImportParser;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.ImportHistoryPriceItem;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.QuotationAdjustmentParam;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter7;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.SelectGoodsPP;

import app.common.ComposeResult;
import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.ui.dialog.PriceAdjustmentDialog;
import app.util.DensityUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.quotation.adapter.SwipeQuotGoodsItem;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.renranex.filepicker.config.FilePickerManager;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * One onClick handles the header buttons, the three inflated tabs and the row buttons passed to
 * the goods adapter, and it tells them apart by view id.
 */
public class ClientAiQuotationDetailTableActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Holds the three action tabs that initViews inflates; onClick checks its height and collapses
     * it before it handles a click.
     */
    private LinearLayout tabContainer;
    private ImageView toggleImage;

    private TextView timeText;
    private TextView nameText;
    private ImageView actionImage;

    private RecyclerView goodsList;
    private ListDataAdapter goodsAdapter;

    private ListDataAdapter kindAdapter;

    private EditText searchEdit;

    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;

    /**
     * The table from the last successful load, or null when nothing is stored for this aid, shop
     * and prizeId; export and clear are enabled only while it is non-null.
     */
    private ClientAiQuotationTable quotationTable;
    /**
     * The full list from the last load, holding only items with non-empty names, each linked to
     * its goods record and sorted by SnComparator; filterGoods filters from this list and never
     * from the adapter's contents.
     */
    private List<AiQuotationTable.QuotationPGoodsItem> quotationItems;
    /**
     * The kind whose chip is selected; null or the entire item means no kind filtering in
     * isKindMatched.
     */
    private MchKindItem selectedKind;
    /**
     * The subscription of the running Excel import, kept so importExcel can register it with the
     * activity's disposables.
     */
    private Disposable importDisposable;
    private Disposable disposable;

    /**
     * Read from PlatformPreference in onCreate; its aid, together with subShop.mch_id, keys every
     * database query and sync here.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShop;
    private ConsumptionDetail detail;
    /**
     * Carries the ConsumptionDetail whose prizeId and username this screen uses; it is passed in
     * by start under key_page_param.
     */
    private CardOrderParamWrapper pageParam;
    private TextView subtitleView;
    private View headerView;

    /**
     * The kind chips scroll sideways and get a 10 dp decoration value; the click listener
     * refilters only when selectKind reports that the selection really moved.
     */
    private void initKindList() {
        RecyclerView kindList = findViewById(R.id.kind_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        kindList.setLayoutManager(layoutManager);
        int spacing = DensityUtils.dpToPx(this, 10.0F);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spacing, 0, 0, 0);
        kindList.addItemDecoration(itemDecoration);

        kindAdapter = new ListDataAdapter();
        MchKindAdapter7 kindViewBean = new MchKindAdapter7(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip view carries its MchKindItem as its tag, so no position lookup is
                // needed.
                MchKindItem kind = (MchKindItem) v.getTag();
                boolean changed = selectKind(kind);
                if (changed) {
                    // The current search text is passed along, so the kind filter and the text
                    // filter combine and picking a chip does not clear the search.
                    String specify = searchEdit.getText().toString();
                    filterGoods(specify);
                }
            }
        });
        kindAdapter.register(MchKindItem.class, kindViewBean);
        kindList.setAdapter(kindAdapter);
    }

    /**
     * The row view bean gets this::onClick, so row delete and edit clicks reach onClick with the
     * quotation item in the view tag.
     */
    private void initGoodsList() {
        goodsList = findViewById(R.id.goods_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        goodsList.setLayoutManager(layoutManager);

        goodsAdapter = new ListDataAdapter();
        SwipeQuotGoodsItem viewBean = new SwipeQuotGoodsItem(true, this::onClick);
        goodsAdapter.register(AiQuotationTable.QuotationPGoodsItem.class, viewBean);
        // The item touch listener lets the swipeable row layouts react to drag gestures inside the
        // RecyclerView.
        goodsList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        goodsList.setAdapter(goodsAdapter);
    }

    /**
     * Needs detail to be set already, because the title is filled from detail.getUsername();
     * onCreate assigns detail before calling this.
     */
    private void initViews() {
        TextView textView = findViewById(org.angmarch.views.R.id.title);
        textView.setText(detail.getUsername());

        headerView = findViewById(R.id.header2);
        subtitleView = findViewById(R.id.subtitle_view);
        toggleImage = findViewById(R.id.toggle_view);
        tabContainer = findViewById(R.id.tab_container);
        timeText = findViewById(R.id.time_text);
        nameText = findViewById(R.id.name_text);
        actionImage = findViewById(R.id.action_image);

        // Each tab is a string and id pair; onClick dispatches on these ids and the loop below
        // keeps a reference to each tab.
        List<TextAndId> textList = new ArrayList<>();
        textList.add(new TextAndId(R.string.text_bill_send_to_client, R.id.first_tab));
        textList.add(new TextAndId(R.string.text_export_to_excel1, R.id.second_tab));
        textList.add(new TextAndId(R.string.text_order_clear, R.id.third_tab));
        for (TextAndId tab : textList) {
            TextView textView1 = (TextView) LayoutInflater.from(this).inflate(R.layout.list_item, tabContainer, false);
            textView1.setText(tab.text);
            textView1.setId(tab.id);
            // The references are kept so loadQuotation can disable all three tabs during a load
            // and enable them again based on what it found.
            if (R.id.first_tab == tab.id) {
                firstTab = textView1;
            } else if (R.id.second_tab == tab.id) {
                secondTab = textView1;
            } else if (R.id.third_tab == tab.id) {
                thirdTab = textView1;
            }
            tabContainer.addView(textView1);
        }

        searchEdit = findViewById(org.angmarch.views.R.id.search_bar);


        // skipInitialValue stops a filter from running on subscribe before any data is loaded; the
        // 300 ms debounce turns a quick burst of keystrokes into one filter after the pause.
        addDisposable(RxTextView.textChangeEvents(searchEdit)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        // A text search always covers every kind, so a specific chip is first
                        // switched back to the entire item.
                        if (selectedKind != null && !selectedKind.isAll()) {
                            selectAllKind();
                        }
                        String specify = event.text().toString();
                        filterGoods(specify);
                    }
                }));
        // The keyboard search action filters at once, without the debounce, with the same reset to
        // all kinds; returning true consumes every editor action, not just search.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                if (selectedKind != null && !selectedKind.isAll()) {
                    selectAllKind();
                }
                String specify = v.getText().toString();
                filterGoods(specify);
            }
            return true;
        });

        initKindList();
        initGoodsList();
    }

    /**
     * Looks for the first chip whose isAll is true; if the chips are not loaded yet, nothing is
     * found and the selection stays as it is.
     */
    private void selectAllKind() {
        MchKindItem selectKind = null;
        List<Object> kinds = kindAdapter.getItems();
        if (kinds != null) {
            for (Object item : kinds) {
                MchKindItem kind = (MchKindItem) item;
                if (kind.isAll()) {
                    selectKind = kind;
                    break;
                }
            }
        }
        if (selectKind != null) {
            selectKind(selectKind);
        }
    }

    /**
     * Both subscriptions end at ACTIVITY DESTROY. After a clear, the reload passes
     * toastIfHasNothing as false because an empty table is expected; after goods are added, it
     * passes true.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CLEAR_QUOTATION_TABLE_SUCCESS)
                .setOnNext(msg -> reload(true, false))
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_GOODS_QUOTATION_SUCCESS)
                .setOnNext(msg -> reload(true, true))
                .build();
    }

    // Runs the sync, then reloads the quotation table.
    private void clearQuotation() {
        // The aid and mch_id scope the sync to the current member card and sub-shop.
        String aid = memberCard.getAid();
        Long mch_id = subShop.mch_id;

        showLoadingDialog();
        // Five single-bit flags are OR-ed into one mask. The callback ignores code and error and
        // reloads in every case, so the stored table is shown even when the sync fails.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 1 | 2 | 4 | 8 | 16, null, (code, error) -> {
            dismissLoadingDialog();
            reload(true, true);
        });
    }

    // Marks the "all" kind item as selected.
    static List markAllSelected(List kinds) throws Exception {
        // The entire item is inserted at index 0 in loadKinds, so the loop stops at the first
        // element; the throws clause lets this serve as an Rx map function.
        for (Object item : kinds) {
            MchKindItem kind = (MchKindItem) item;
            if (kind.isAll()) {
                kind.selected = true;
                break;
            }
        }
        return kinds;
    }


    /**
     * Works in two passes on the computation scheduler: keep the items whose kind matches, then
     * keep the items whose name or initials contain the text, then hand the result to the adapter
     * on the main thread.
     */
    private void filterGoods(String specify) {
        addDisposable(ApiCompose.create(() -> {
            // Reads the field when the job runs, so the latest loaded list is used, and a null
            // list gives an empty result rather than an error.
            List<AiQuotationTable.QuotationPGoodsItem> all = quotationItems;
            List<AiQuotationTable.QuotationPGoodsItem> kindMatchItems = new ArrayList<>();
            if (all != null) {
                for (AiQuotationTable.QuotationPGoodsItem item : all) {
                    boolean match = isFilterMatched(item);
                    if (match) {
                        kindMatchItems.add(item);
                    }
                }
            }
            return kindMatchItems;
        }).map(kindMatchItems -> {
            List<AiQuotationTable.QuotationPGoodsItem> searchedItems = new ArrayList<>();
            for (AiQuotationTable.QuotationPGoodsItem item : kindMatchItems) {
                // Empty text keeps every kind-matched item. Otherwise String.contains matches
                // substrings case-sensitively: text "ab" keeps a goods name "cabbage", or an item
                // whose initials contain "ab".
                if (!TextUtils.isEmpty(specify)) {
                    String goodsName = item.goodsName;
                    if (goodsName == null || !goodsName.contains(specify)) {
                        String firstLetter = item.goodsNameFirstLetter;
                        if (firstLetter == null || !firstLetter.contains(specify)) {
                            continue;
                        }
                    }
                }
                searchedItems.add(item);
            }
            return searchedItems;
        }).compose(ApiCompose.rxComputationScheduleHelper()).subscribe((uiItems) -> {
            goodsAdapter.refreshItem(uiItems);
        }, (e) -> {
            ToastUtils.showError(self(), e);
        }));
    }

    /**
     * Saves the price histories and returns the same list, so the import subscriber can report how
     * many records were saved.
     */
    static List saveGoods(List goods) throws Exception {
        DaoHelper.getInstance().savePriceHistories2(goods);
        return goods;
    }

    protected void loadData() {
        clearQuotation();
    }

    /**
     * Handles request code 10401 from the file picker; only the first chosen path is imported, and
     * firstTab is the view disabled while the import runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10401: {
                if (resultCode == RESULT_OK) {
                    List<String> recentDirs = FilePickerManager.INSTANCE.obtainData();
                    if (recentDirs.size() > 0) {
                        importExcel(recentDirs.get(0), firstTab);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Any click collapses the tab panel when it is expanded.
        if (tabContainer.getHeight() > 0) {
            toggleViewVisibility(tabContainer);
        }
        switch (v.getId()) {
            case R.id.save_image_btn:
                finish();
                break;
            case R.id.first_tab: {
                // Sends the quotation for this aid, shop and prizeId through
                // ConsumptionKeyBuilder, with the clicked view passed along.
                ConsumptionKeyBuilder.createClientAiQuotationOrder(this, memberCard.getAid(),
                        subShop.mch_id, detail.getPrizeId(), null, v);
                break;
            }
            case R.id.iv_delete: {
                deleteGoods((AiQuotationTable.QuotationPGoodsItem) v.getTag(), v);
                break;
            }
            case R.id.second_tab: {
                // The export runs only after storage permission is granted; the table is read at
                // that moment and the full quotationItems list is exported, not the filtered rows.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    ClientAiQuotationTable table = quotationTable;
                    if (table != null) {
                        String dir = AppConstants.APP_ROOT_DIR;
                        FileUtils.ensureDirectory(dir);
                        exportExcel(this, detail, table, quotationItems, dir, v);
                    }
                });
                break;
            }

            case R.id.third_tab: {
                // Deletes on confirm and posts the clear event; registerEvents turns that event
                // into reload(true, false), which empties the list and disables export and clear.
                showConfirmDialog(getString(R.string.warning_confirm_clear_quotation, getString(R.string.text_order_clear)), ok -> {
                    if (!ok) return;
                    String aid = memberCard.getAid();
                    Long mch_id = subShop.mch_id;
                    String prizeId = detail.getPrizeId();
                    DaoHelper.getInstance().deleteClientAiQuotations(aid, mch_id, prizeId);
                    ToastUtils.show(getString(R.string.debug_deleted));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_CLEAR_QUOTATION_TABLE_SUCCESS);
                });
                break;
            }

            case R.id.toggle_view:
                toggleViewVisibility(tabContainer);
                break;

            case R.id.action_image: {
                // The ids of the InfoMch records linked to this prizeId, as strings, go into
                // excludedNames; a null query result stays null.
                List<InfoMch> mches = DaoHelper.getInstance().findInfoMchs(detail.getPrizeId());
                List<String> excludedMidList = (mches != null)
                        ? mches.stream().map(InfoMch::getMchId).filter(Objects::nonNull)
                        .map(String::valueOf).collect(Collectors.toList())
                        : null;
                List<String> quotItems;
                // The distinct names of the quoted goods are passed to the selector; the new
                // intent that follows is reloaded by onNewIntent.
                if (quotationItems != null) {
                    quotItems = quotationItems.stream()
                            .map(AiQuotationTable.QuotationPGoodsItem::getGoodsName)
                            .distinct().collect(Collectors.toList());
                } else {
                    quotItems = null;
                }
                SelectGoodsPP param = new SelectGoodsPP(detail, null, quotItems);
                param.selectionMode = 1;
                param.excludedNames = excludedMidList;
                param.multiSelect = true;
                param.keyword = ClientAiQuotationDetailTableActivity.class.getName();
                SelectGoodsActivity.start(this, param);
                break;
            }

            case R.id.gross_order_right_header_image: {
                SamePriceClientGroupClientListActivity.start(this, new CardOrderParamWrapper(detail));
                break;
            }

            case R.id.client_quotation_btn: {
                ClientQuotationQuotationTableActivity.start(this,
                        new CardOrderParamWrapper(detail, ClientAiQuotationDetailTableActivity.class.getName()));
                break;
            }

            // The dialog works on the integer form of the unit price from toPercentInt, and its
            // second text field is limited to 5 characters.
            case R.id.btn_edit: {
                String aid = memberCard.getAid();
                Long mch_id = subShop.mch_id;
                String prizeId = detail.getPrizeId();
                AiQuotationTable.QuotationPGoodsItem item = (AiQuotationTable.QuotationPGoodsItem) v.getTag();
                QuotationAdjustmentParam param = new QuotationAdjustmentParam();
                param.title = item.getGoodsName();
                param.unit = item.getUnit();
                param.unitPrice = NumberFormatUtils.toPercentInt(item.getUnitPriceX());
                param.text2MaxLength = 5;
                PriceAdjustmentDialog dialog = PriceAdjustmentDialog.newInstance(param);
                dialog.setResultCallback((value, remark) -> {
                    // The integer result from the dialog is converted back with
                    // roundPercentTwoDecimals before it is stored.
                    double newValue = NumberFormatUtils.roundPercentTwoDecimals((double) value.intValue());
                    try {
                        // On success the list is redrawn and the dialog closes; on
                        // IllegalException the dialog stays open and the message is shown.
                        ConsumptionKeyBuilder.updateClientQuotationItemPrice(aid, mch_id, prizeId, item, newValue, remark);
                        goodsAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } catch (IllegalException e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
                dialog.showInActivity(this);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parameter object is passed in memory through LocalIntent; if it is missing, the
        // method returns before setContentView, so no views are built and no loading starts.
        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (CardOrderParamWrapper) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        setContentView(R.layout.activity_client_ai_quone);

        // The order matters: detail must be set before initViews, and the views must exist before
        // loadData, because loadQuotation enables and disables the tabs; the events are registered
        // last.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        detail = pageParam.detail;

        initViews();
        loadData();
        registerEvents();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Any new intent reloads the table with a loading dialog and a toast if it is empty.
        reload(true, true);
    }

    /**
     * showLoading controls the loading dialog; toastIfHasNothing controls the empty-table toast in
     * loadQuotation.
     */
    private void reload(boolean showLoading, boolean toastIfHasNothing) {
        loadQuotation(showLoading, toastIfHasNothing);
    }

    /**
     * True when no kind or the entire item is selected; otherwise the item's goods record must
     * exist and its mainKindMid must equal the kind's mid, so items with no matching goods record
     * show only under the entire item.
     */
    private boolean isKindMatched(AiQuotationTable.QuotationPGoodsItem item) {
        return (selectedKind == null || selectedKind.isAll())
                || (selectedKind != null && item.goodsItem != null
                && selectedKind.mid.equals(item.goodsItem.mainKindMid));
    }


    /**
     * Puts the parameter under key_page_param, the key onCreate reads back.
     */
    public static void start(Context context, CardOrderParamWrapper param) {
        LocalIntent intent = new LocalIntent(context, ClientAiQuotationDetailTableActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    /**
     * The single filter hook used by filterGoods; at present it checks only the kind.
     */
    private boolean isFilterMatched(AiQuotationTable.QuotationPGoodsItem item) {
        return isKindMatched(item);
    }

    /**
     * The tabs stay disabled until the load finishes; on an error they stay disabled and only the
     * loading dialog is dismissed.
     */
    private void loadQuotation(boolean showLoading, boolean toastIfHasNothing) {
        String aid = memberCard.getAid();
        Long mch_id = subShop.mch_id;

        if (showLoading) {
            showLoadingDialog();
        }
        firstTab.setEnabled(false);
        secondTab.setEnabled(false);
        thirdTab.setEnabled(false);

        // On an IO thread: read the table, drop items with empty names, fetch the general goods
        // for all names in one IN query, then attach the goods record and the name initials to
        // each item.
        addDisposable(ApiCompose.create(() -> {
            String prizeId = detail.getPrizeId();
            ClientAiQuotationTable quotationTable = DaoHelper.getInstance().findClientAiQuotation(aid, mch_id, prizeId);
            List<AiQuotationTable.QuotationPGoodsItem> quotationItems = new ArrayList<>();
            if (quotationTable != null) {
                List<AiQuotationTable.QuotationPGoodsItem> tempList = quotationTable.getQuotationList();
                for (AiQuotationTable.QuotationPGoodsItem quotItem : tempList) {
                    if (!TextUtils.isEmpty(quotItem.getGoodsName())) {
                        quotationItems.add(quotItem);
                    }
                }
            }
            List<String> nameList = quotationItems.stream()
                    .map(AiQuotationTable.QuotationPGoodsItem::getGoodsName)
                    .distinct()
                    .collect(Collectors.toList());
            List<GoodsItem> goodsItems = DaoHelper.getInstance()
                    .queryGoodsItems(mch_id, GoodsItem.AdModeType.GeneralGoods.getValue(),
                            new WhereCondition[]{GoodsItemDao.Properties.Name.in(nameList)});
            // Goods are mapped by name, so when two goods share a name the one that comes later in
            // the query result wins.
            ArrayMap<String, GoodsItem> goodsItemMap = new ArrayMap<>();
            for (GoodsItem item : goodsItems) {
                goodsItemMap.put(item.getName(), item);
            }
            for (AiQuotationTable.QuotationPGoodsItem quotItem : quotationItems) {
                GoodsItem item = goodsItemMap.get(quotItem.getGoodsName());
                quotItem.goodsItem = item;
                String firstLetter = StringUtils.getInitials(quotItem.getGoodsName());
                quotItem.goodsNameFirstLetter = firstLetter;
            }

            // Sorting here means both the adapter and the export see the items in SnComparator
            // order.
            quotationItems.sort(new AiQuotationTable.QuotationPGoodsItem.SnComparator());

            ComposeResult apiResult = ComposeResult.obtain();
            apiResult.first = quotationItems;
            apiResult.second = quotationTable;
            return apiResult;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((apiResult) -> {
            List<AiQuotationTable.QuotationPGoodsItem> quotationItems = (List<AiQuotationTable.QuotationPGoodsItem>) apiResult.first;
            ClientAiQuotationTable quotationTable = (ClientAiQuotationTable) apiResult.second;
            // The fields are replaced only on the main thread, after the background work is done,
            // so filterGoods never sees a half-built list.
            ClientAiQuotationDetailTableActivity.this.quotationTable = quotationTable;
            ClientAiQuotationDetailTableActivity.this.quotationItems = quotationItems;

            if (showLoading) {
                dismissLoadingDialog();
            }

            if (quotationItems.isEmpty() && toastIfHasNothing) {
                ToastUtils.showResource(R.string.toast_available_quotation_not_found);
            }

            // Sending needs at least one item, while export and clear need only a stored table,
            // even an empty one; the add-goods image is hidden when there is no table.
            firstTab.setEnabled(!quotationItems.isEmpty());
            secondTab.setEnabled(quotationTable != null);
            thirdTab.setEnabled(quotationTable != null);
            actionImage.setVisibility(quotationTable != null ? View.VISIBLE : View.GONE);

            if (quotationTable != null) {
                // The time is formatted as relative text and highlighted inside the effective-from
                // string; a null client name shows as an empty highlight.
                String updatedAt = NumberFormatUtils.formatRelativeTimeNullable(this, quotationTable.getTime().longValue());
                String clientName = quotationTable.getName() != null ? quotationTable.getName() : "";
                OrderDisplayHelper.highlightText(timeText, getString(R.string.format_effective_from, updatedAt), updatedAt, true, R.color.colorPrimary);
                OrderDisplayHelper.highlightText(nameText, getString(R.string.format_label_client, clientName), clientName, true, R.color.line_color);
            } else {
                timeText.setText(null);
                nameText.setText(null);
            }

            // The chips are rebuilt after each load. On success, markAllSelected leaves the entire
            // item as the selected one, so the kind filter resets to all while the search text is
            // kept.
            loadKinds(quotationItems, (kinds) -> {
                kindAdapter.refreshItem(kinds);
                for (MchKindItem kind : kinds) {
                    if (kind.isSelected()) {
                        selectedKind = kind;
                    }
                }
                searchEdit.setEnabled(true);
                String specify = searchEdit.getText().toString();
                filterGoods(specify);
            });
        }, (e) -> {
            ToastUtils.showError(this, e);
            if (showLoading) {
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * Loads the shop's default-type kinds and keeps only those that are the main kind of some
     * quoted goods, sorted by MchKindComparator, with the entire item first. Example: goods in
     * kinds A, B, A give [entire, A, B] in comparator order.
     */
    private void loadKinds(List<AiQuotationTable.QuotationPGoodsItem> quotationGoods, Consumer<List<MchKindItem>> callback) {
        Long mch_id = subShop.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItemsByFlag(mch_id, MchKindItem.KindType.Default.getValue(), false)
                .map(kindItems -> {
                    ArrayMap<Long, MchKindItem> kindItemMap = new ArrayMap<>();
                    for (MchKindItem kindItem : kindItems) {
                        kindItemMap.put(kindItem.mid, kindItem);
                    }
                    List<MchKindItem> validKinds = new ArrayList<>();
                    for (AiQuotationTable.QuotationPGoodsItem quoItem : quotationGoods) {
                        GoodsItem goodsItem = quoItem.goodsItem;
                        if (goodsItem != null) {
                            MchKindItem kindItem = kindItemMap.get(goodsItem.mainKindMid);
                            // Kinds come from the same map, so contains catches a repeated
                            // instance and each kind appears once.
                            if (kindItem != null && !validKinds.contains(kindItem)) {
                                validKinds.add(kindItem);
                            }
                        }
                    }
                    validKinds.sort(new MchKindItem.MchKindComparator());
                    validKinds.add(0, MchKindItem.getEntireItem());
                    return validKinds;
                }).map(ClientAiQuotationDetailTableActivity::markAllSelected)
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe((uiKinds) -> {
                    if (callback != null) {
                        callback.accept(uiKinds);
                    }
                }, (e) -> {
                    ToastUtils.showError(self(), e);
                    if (callback != null) {
                        callback.accept(new ArrayList<>());
                    }
                }));
    }

    /**
     * The view is disabled and a progress message is shown; both the success path and the error
     * path dismiss the message and enable the view again.
     */
    private void exportExcel(Context context, ConsumptionDetail detail, ClientAiQuotationTable quotationTable,
                             List<AiQuotationTable.QuotationPGoodsItem> quotationItems, String dir, View v) {
        showEmptyMessage(getString(R.string.text_generating_excel));
        v.setEnabled(false);
        // The form is built from the table and items off the main thread; its rows are then
        // written to an .xlsx file inside dir.
        addDisposable(ApiCompose.create(() -> ExcelFormBuilder.buildQuotationForm(context, detail, quotationTable,
                quotationItems, true).getReadExcelListX()).flatMap(readExcelListX -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String dateTimeText = DateUtils.format(sdf, quotationTable.getTime().longValue());
            // The file name joins a fixed prefix, the client username and the table time as
            // yyyyMMdd, so a second export of the same table on the same day uses the same name.
            String fileName = String.format("报价表_%s_%s.xlsx", detail.getUsername(), dateTimeText);
            File excelTarget = new File(dir, fileName);
            Uri.fromFile(excelTarget);
            try {
                ExcelWriter.exportToFile(readExcelListX, excelTarget);
                return Flowable.just(excelTarget);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(e);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((excelTarget) -> {
            dismissPauseDialog();
            v.setEnabled(true);
            // The written file is handed to WeChatShare for sharing.
            WeChatShare.shareExcelWithFileName(this, excelTarget, "报价表");
        }, (e) -> {
            dismissPauseDialog();
            v.setEnabled(true);
            // IllegalException and EmptyException carry messages meant for the user and are shown
            // as they are; other errors go through showError and are printed.
            if (e instanceof IllegalException || e instanceof EmptyException) {
                ToastUtils.show(e.getMessage());
            } else {
                ToastUtils.showError(self(), e);
                e.printStackTrace();
            }
        }));
    }

    /**
     * Runs a sync with flag 2, then reads the sheet rows and the client-type labels together,
     * parses the rows into price items, expands them into PriceHistory records, saves them and
     * reports the count.
     */
    private void importExcel(String excelPath, View v) {
        addDisposable(importDisposable);

        String aid = memberCard.getAid();
        Long mch_id = subShop.mch_id;

        // Only labels whose type equals CLIENT_TYPE are kept for matching rows to clients.
        Flowable<List<ItemInfo>> itemInfoListX = IApi.getPlatformService().getAQuery(IApi.getSharedToken(), aid)
                .compose(ApiCompose.handleBasePlatformCode())
                .map(itemInfos -> {
                    ArrayList<ItemInfo> customerLabels = new ArrayList<>();
                    for (ItemInfo label : itemInfos) {
                        if (label.type == ItemInfo.LabelType.CLIENT_TYPE.getValue()) {
                            customerLabels.add(label);
                        }
                    }
                    return customerLabels;
                });
        // Checks the sheet before parsing: a null result fails as unreadable, no rows fails as
        // empty, and a single row, such as a header alone, fails as incomplete because at least 2
        // rows are needed.
        Flowable<List<Map<Integer, Object>>> rowsX = Flowable.create((emitter) -> {
            File excelFile = new File(excelPath);
            Uri uri = Uri.fromFile(excelFile);
            List<Map<Integer, Object>> rows = ExcelWriter.readRowMaps(this, uri);
            if (rows == null) {
                emitter.onError(new IllegalException(getString(R.string.read_excel_file_failed)));
            } else if (rows.isEmpty()) {
                emitter.onError(new EmptyException(getString(R.string.empty_excel_file)));
            } else if (rows.size() < 2) {
                emitter.onError(new IllegalException(getString(R.string.excel_file_cols_not_completed)));
            } else {
                emitter.onNext(rows);
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
        v.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.importing));
        importDisposable = SyncHelper.syncByFlags(aid, mch_id, 2, null)
                .flatMap(importSource -> {
                    // zip waits for one value from each source, so both the file rows and the
                    // label request must succeed, and either error stops the import.
                    return Flowable.zip(rowsX, itemInfoListX, (rows, customerLabels) -> {
                        ComposeResult composeResult = new ComposeResult();
                        composeResult.first = rows;
                        composeResult.second = customerLabels;
                        return composeResult;
                    });
                }).map(composeResult -> {
                    List<Map<Integer, Object>> rows = (List<Map<Integer, Object>>) composeResult.first;
                    List<ItemInfo> customerLabels = (List<ItemInfo>) composeResult.second;
                    List<ImportHistoryPriceItem.RowItem> validItems = ExcelImportParser.buildPriceItems(mch_id, rows, customerLabels);
                    List<PriceHistory> historyPrizes = new ArrayList<>();
                    for (ImportHistoryPriceItem.RowItem item : validItems) {
                        // One row may yield several history records, so the toast count can be
                        // larger than the number of rows.
                        List<PriceHistory> history4Items = item.getPriceHistory(this);
                        historyPrizes.addAll(history4Items);
                    }
                    return historyPrizes;
                }).map(ClientAiQuotationDetailTableActivity::saveGoods)
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe((uiData) -> {
                    dismissPauseDialog();
                    v.setEnabled(true);

                    ToastUtils.show(getString(R.string.text_import_clients_fmt, uiData.size()));
                }, (e) -> {
                    dismissPauseDialog();
                    v.setEnabled(true);

                    Logger.error(tag, "readExcelAndImportPrice", e);
                    if (e instanceof IllegalException || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showError(self(), e);
                    }
                });
        addDisposable(importDisposable);
    }

    /**
     * After confirmation the item is removed from storage first and only then from the adapter; on
     * IllegalException the list is left as it is and the message is shown.
     */
    private void deleteGoods(AiQuotationTable.QuotationPGoodsItem item, View v) {
        showConfirmDialog(getString(R.string.text_whether2delete1, item.getGoodsName()), ok -> {
            if (!ok) return;
            try {
                ConsumptionKeyBuilder.removeClientQuotationItem(memberCard.getAid(),
                        subShop.mch_id, detail.getPrizeId(), item);
                goodsAdapter.removeItem(item);
            } catch (IllegalException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * @return 是否改变
     */
    private boolean selectKind(MchKindItem kind) {
        boolean changed = !kind.isSelected();
        if (changed) {
            updateKindSelection(SortOrderUtil.toList(kindAdapter), kind);
        }
        return changed;
    }

    // Without a target kind, only the first item is selected.
    private void updateKindSelection(List<MchKindItem> items, MchKindItem toKind) {
        MchKindItem toSelectItem = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MchKindItem item = items.get(i);
                if (toKind != null || 0 != i) {
                    if (toKind == null) {
                        item.selected = false;
                    } else if ((item.mid != null && item.mid.equals(toKind.mid))
                            || (toKind.name.equals(item.name) && toKind.isAll())) {
                        item.selected = true;
                        toSelectItem = item;
                    } else {
                        item.selected = false;
                    }
                } else {
                    item.selected = true;
                    toSelectItem = item;
                }
            }
        }
        setKindSelection(toSelectItem, items);
    }

    /**
     * Stores the chosen kind for isKindMatched and redraws the chips so their selected flags show.
     */
    private void setKindSelection(MchKindItem toKind, List<MchKindItem> items) {
        selectedKind = toKind;
        kindAdapter.refreshItem(items);
    }
}
